/*
 * Translates raw service event ids into the reply ids the rest of the app listens for, and decides
 * how their error codes are passed on. doMapEvent pairs each raw id from 2214 to 2234 with one
 * reply constant from 2101 to 2121, in order, and every other id yields -2. mapError leaves the
 * error code of those same 21 ids untouched and sends all other ids to the base mapper's rule.
 */
package com.galmevo.wusms.event;

import com.galmevo.wukit.event.BaseClibEventMapper;

public class WuSmsPushMapper extends BaseClibEventMapper {

    /**
     * Reply ids returned by doMapEvent. They run consecutively from 2101, one per raw id from 2214
     * to 2234, so each reply id equals the raw id minus 113.
     */
    public final static int PHONE_IDENTIFY_REPLY = 2101;
    public final static int PACKAGE_LIST_REPLY = 2102;
    public final static int PACKAGE_BALANCE_REPLY = 2103;
    public final static int PACKAGE_STAT_REPLY = 2104;
    public final static int PACKAGE_HISTORY_REPLY = 2105;
    public final static int HOME_PUSH_ONOFF_REPLY = 2106;
    public final static int HOME_PUSH_ONOFF_EDIT_REPLY = 2107;
    public final static int HOME_PUSH_ALARM_REPLY = 2108;
    public final static int HOME_PUSH_ALARM_EDIT_REPLY = 2109;
    public final static int HOME_MEMBER_ALARM_ONOFF_REPLY = 2110;
    public final static int HOME_MEMBER_ALARM_ONOFF_EDIT_REPLY = 2111;
    public final static int IDENTIFY_PHONE_REGISTER_REPLY = 2112;
    public final static int USER_BIND_PHONE_REPLY = 2113;
    public final static int PAY_CONF_UPLOAD_REPLY = 2114;
    public final static int IDENDIFY_CHECK_REPLY = 2115;
    public final static int IDENDIFY_PASSWD_RESET_REPLY = 2116;
    public final static int DEVCONF_MTIME_QUERY_REPLY = 2117;
    public final static int DEVCONF_QUERY_REPLY = 2118;
    public final static int BIND_PHONE_NAME_QUERY_REPLY = 2119;
    public final static int HOME_ALARM_LOG_QUERY_REPLY = 2120;
    public final static int BIND_PHONE_NAME_REPLY = 2121;

    public WuSmsPushMapper(String tag) {
        // The range 2100 to 2299 is handed to BaseClibEventMapper, and both the raw ids 2214 to
        // 2234 and the reply ids 2101 to 2121 lie inside it.
        super(tag, 2100, 2299);
    }

    @Override
    public int mapError(int eventId, int errCode) {
        // For raw ids 2214 to 2234 the service's own error code is returned as it is; only other
        // ids go through the base class's mapping.
        switch (eventId) {
            case 2214:
            case 2215:
            case 2216:
            case 2217:
            case 2218:
            case 2219:
            case 2220:
            case 2221:
            case 2222:
            case 2223:
            case 2224:
            case 2225:
            case 2226:
            case 2227:
            case 2228:
            case 2229:
            case 2230:
            case 2231:
            case 2232:
            case 2233:
            case 2234:
                return errCode;
            default:
                return super.mapError(eventId, errCode);
        }
    }

    @Override
    public int doMapEvent(int eventId, int errCode) {
        // Example: raw 2227 returns PAY_CONF_UPLOAD_REPLY, which is 2114, or 2227 minus 113. The
        // trailing comments give each raw id's service-side name.
        switch (eventId) {
            case 2214: // SmsPhoneIdentifyEventToUI
                return PHONE_IDENTIFY_REPLY;
            case 2215: // SmsRecvechargePacketListEventToUI
                return PACKAGE_LIST_REPLY;
            case 2216: // SmsPacketBalanceqryEventToUI
                return PACKAGE_BALANCE_REPLY;
            case 2217: // SmsRecvechargePacketStateEventToUI
                return PACKAGE_STAT_REPLY;
            case 2218: // SmsRecvechargePacketHistoryEventToUI
                return PACKAGE_HISTORY_REPLY;
            case 2219: // SmsHomePushSwitch EventToUI
                return HOME_PUSH_ONOFF_REPLY;
            case 2220: // SmsHomePushSwitchSetEventToUI
                return HOME_PUSH_ONOFF_EDIT_REPLY;
            case 2221: // SmsHomeAlarmMessageEventToUI
                return HOME_PUSH_ALARM_REPLY;
            case 2222: // SmsHomeAlarmMessageSetEventToUI
                return HOME_PUSH_ALARM_EDIT_REPLY;
            case 2223: // SmsHomeMemberSwitchEventToUI
                return HOME_MEMBER_ALARM_ONOFF_REPLY;
            case 2224: // SmsHomeMemberSwitchSetEventToUI
                return HOME_MEMBER_ALARM_ONOFF_EDIT_REPLY;
            case 2225: // SmsIdentifyPhoneRegisterEventToUI
                return IDENTIFY_PHONE_REGISTER_REPLY;
            case 2226: // SmsUserBindPhoneEventToUI
                return USER_BIND_PHONE_REPLY;
            case 2227: // SmsUserBindOrderEventToUI
                return PAY_CONF_UPLOAD_REPLY;
            case 2228: // SmsIdentifyPhoneCheckEventToUI
                return IDENDIFY_CHECK_REPLY;
            case 2229: // SmsUserResetPasswdEventToUI
                return IDENDIFY_PASSWD_RESET_REPLY;
            case 2230: // SmsDevConfModifyTimeEventToUI
                return DEVCONF_MTIME_QUERY_REPLY;
            case 2231: // SmsDevConfCountAlarmEventToUI
                return DEVCONF_QUERY_REPLY;
            case 2232: // SmsCheckUserBindPhoneEventToUI
                return BIND_PHONE_NAME_QUERY_REPLY;
            case 2233: // SmsHomeAlarmLogEventToUI
                return HOME_ALARM_LOG_QUERY_REPLY;
            case 2234: // SmsCheckUserBindRealNameEventToUI
                return BIND_PHONE_NAME_REPLY;
        }
        // -2 is returned for any id outside 2214 to 2234, including ids inside the constructor's
        // range such as 2101.
        return -2;
    }
}
