package com.galmevo.commonaircon.data;

/**
 * Smart temperature control parameters, filled in by the control page and handed to the native library.
 */
public class ClibCmacSCT {
}
