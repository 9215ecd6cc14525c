package com.galmevo.ymtaircon.helper;

import com.galmevo.mymt.helper.McbYmtC8Util;

/**
 * The value helpers of this aircon: the same readings as the gateway's fresh-air unit, so it
 * uses {@link McbYmtC8Util}'s (getXfSupportPm25 ...).
 */
public class YmtAirconUtil extends McbYmtC8Util {
}
