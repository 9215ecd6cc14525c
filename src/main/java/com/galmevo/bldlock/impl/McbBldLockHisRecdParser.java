/*
 * Filters, colours and describes history records of this lock, using the first byte of each
 * record's mCurve as the record type. checkHisItem drops records of unsupported types; getBgColor,
 * parseHisItemDesc and parseHisItemLv then render the kept unlock and alarm records and pass other
 * types to the base parser. User names come from the lock slave resolved when setHandle runs, so
 * setHandle must be called before records are described. The type and alarm-kind constants are
 * also used by McbBldLockAlarmParser.
 */
package com.galmevo.bldlock.impl;

import android.text.SpannableString;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbBldLockHisRecdParser extends CommMcbHisRecdParser {

    /**
     * Set by refreshLockSlave; it stays at its previous value, at first null, when the handle does
     * not resolve to a McbBldLockSlave.
     */
    private McbBldLockSlave mMcbHmLockSlave;

    /**
     * Alarm kind codes, read from byte 1 of an alarm history record or from the low four bits of
     * an alarm value.
     */
    public static final byte TYPE_ALARM_TEAR        = 0x01;
    public static final byte TYPE_ALARM_ILLEGAL     = 0x02;
    public static final byte TYPE_ALARM_LOW_POWER   = 0x03;
    public static final byte TYPE_ALARM_COERCION    = 0x04;
    public static final byte TYPE_ALARM_FORCE       = 0x05;
    public static final byte TYPE_ALARM_UNLOCK      = 0x06;
    public static final byte TYPE_ALARM_UNCLOSE     = 0x07;
    public static final byte TYPE_ALARM_HAVE_BODY   = 0x08;
    public static final byte TYPE_ALARM_UNKEY       = 0x09;
    public static final byte TYPE_ALARM_OPEN_LOCK   = 0x0A;
    public static final byte TYPE_ALARM_ERROR       = 0x0B;
    public static final byte TYPE_ALARM_OPEN        = 0x0C;

    /**
     * Record type codes in byte 0 of a history record; every type except the alarm type is a way
     * of unlocking.
     */
    public static final int TYPE_LOCK_ALARM         = 0x11;
    public static final int TYPE_LOCK_FINGER        = 0x0B;
    public static final int TYPE_LOCK_PASSWORD      = 0x0C;
    public static final int TYPE_LOCK_CARD          = 0x0E;
    public static final int TYPE_LOCK_REMOTE        = 0x12;
    public static final int TYPE_LOCK_KEY           = 0x2A;
    public static final int TYPE_LOCK_APP           = 0x8A;

    @Override
    public void setHandle(int handle) {
        super.setHandle(handle);
        // Runs after super.setHandle so mHandle already holds the new handle when the device is
        // looked up.
        this.refreshLockSlave();
    }

    private void refreshLockSlave(){
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbBldLockSlave){
            mMcbHmLockSlave = (McbBldLockSlave) baseDev;
        }
    }

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem hisItem) {
        // 过滤无用记录
        ClibMcbHisRecdItem item = null;
        // Returns null for a record with no curve bytes or an unsupported type; hisItem itself
        // must not be null.
        if (hisItem.mCurve != null && hisItem.mCurve.length > 0) {
            //第一个字节表征事件类型
            switch (getHisRecdType(hisItem.mCurve[0])) {
                case TYPE_LOCK_ALARM:
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                case TYPE_LOCK_APP:
                    item = super.checkHisItem(hisItem);
                    break;
                default:
                    //不支持的事件类型，过滤掉
                    break;
            }
        }
        return item;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem record) {
        int colorType;
        // 首字节
        if (record.mCurve != null && record.mCurve.length > 0) {
            switch (getHisRecdType(record.mCurve[0])) {
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                case TYPE_LOCK_APP:
                    colorType = R.color.bldl_his_lock_onoff;
                    break;
                case TYPE_LOCK_ALARM:
                    colorType = R.color.bldl_his_lock_force;
                    break;
                default:
                    return super.getBgColor(record);
            }
            return ThemeManager.getColor(colorType);
        }

        return 0;
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem record) {
        String desc = null;
        // Requires at least four curve bytes even though only bytes 0 to 2 are read; a shorter
        // record returns null without reaching the base class.
        if (record.mCurve != null && record.mCurve.length > 3) {
            switch (getHisRecdType(record.mCurve[0])) {
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                    String userInfo;
                    // Masking each byte with 0xFF stops sign extension; bytes 0x0B, 0x00, 0x03
                    // give user id 0x0B0003.
                    int userId = ((record.mCurve[0] & 0xFF) << 16) | ((record.mCurve[1] & 0xFF) << 8) | (record.mCurve[2] & 0xFF);
                    userInfo = McbBldLockSlave.parseUserName(mMcbHmLockSlave, userId);
                    String opOnDesc = ThemeManager.getString(R.string.bldl_his_open_lock);
                    desc = SysUtils.Text.format(opOnDesc, userInfo);
                    break;
                case TYPE_LOCK_ALARM:
                    String alarmStr = ThemeManager.getString(R.string.bldl_his_alarm);
                    // Byte 1 is the alarm kind and byte 2 the error code used by the error alarm.
                    desc = SysUtils.Text.format(alarmStr, getAlarmDesc(record.mCurve[1], record.mCurve[2]));
                    break;
                case TYPE_LOCK_APP:
                    opOnDesc = ThemeManager.getString(R.string.bldl_his_open_lock);
                    desc = SysUtils.Text.format(opOnDesc, "");
                    break;
                default:
                    desc = super.parseHisItemDesc(record);
                    break;
            }
        }

        return desc;
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem record) {
        HisRecordLvItemData lvItemData = null;
        // 首字节
        if (record.mCurve != null && record.mCurve.length > 0) {
            int recordType = getHisRecdType(record.mCurve[0]);
            switch (recordType) {
                case TYPE_LOCK_ALARM:
                case TYPE_LOCK_FINGER:
                case TYPE_LOCK_PASSWORD:
                case TYPE_LOCK_CARD:
                case TYPE_LOCK_REMOTE:
                case TYPE_LOCK_KEY:
                case TYPE_LOCK_APP:
                    // The description falls back to an empty string when parseHisItemDesc returns
                    // null, as it does for records shorter than four bytes.
                    lvItemData = new HisRecordLvItemData(record.mTimeStamp);
                    String itemDesc = parseHisItemDesc(record);
                    lvItemData.itemDesc = new SpannableString(itemDesc != null ? itemDesc : "");
                    // Alarm records are red with the alarm label; every unlock type is blue with
                    // the "on" label.
                    if (recordType == TYPE_LOCK_ALARM){
                        lvItemData.setColorType(HisRecordLvItemData.DrawableColor.RED);
                        lvItemData.itemTypeDesc = ThemeManager.getString(R.string.bldl_desc_alarm);
                    }else{
                        lvItemData.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                        lvItemData.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_on);
                    }
                    if (recordType == TYPE_LOCK_FINGER){
                        lvItemData.iconRid = R.drawable.bldl_type_fingerprint;
                    }else if (recordType == TYPE_LOCK_PASSWORD){
                        lvItemData.iconRid = R.drawable.bldl_type_password;
                    }else if (recordType == TYPE_LOCK_CARD){
                        lvItemData.iconRid = R.drawable.bldl_type_card;
                    }else if (recordType == TYPE_LOCK_REMOTE){
                        lvItemData.iconRid = R.drawable.bldl_type_remote;
                    }else if (recordType == TYPE_LOCK_KEY){
                        lvItemData.iconRid = R.drawable.bldl_type_key;
                    }else if (recordType == TYPE_LOCK_APP){
                        lvItemData.iconRid = R.drawable.bldl_type_app;
                    }else{
                        lvItemData.iconRid = 0;
                    }
                    break;
                default:
                    lvItemData = super.parseHisItemLv(record);
                    break;
            }

        }

        return lvItemData;
    }

    /**
     * Masks the signed byte to 0 to 255 so codes above 0x7F match, e.g. byte value -118 becomes
     * 0x8A, TYPE_LOCK_APP.
     */
    private int getHisRecdType(byte mCurve) {
        return mCurve & 0xFF;
    }

    /**
     * Returns an empty string for an unknown alarm kind, so callers always get text to format.
     */
    public static String getAlarmDesc(byte alarmType, byte errorCode){
        switch (alarmType){
            case TYPE_ALARM_TEAR:
                return ThemeManager.getString(R.string.bldl_his_tear_alarm);
            case TYPE_ALARM_ILLEGAL:
                return ThemeManager.getString(R.string.bldl_his_illegal_alarm);
            case TYPE_ALARM_LOW_POWER:
                return ThemeManager.getString(R.string.bldl_his_low_power);
            case TYPE_ALARM_COERCION:
                return ThemeManager.getString(R.string.bldl_his_coercion_alarm);
            case TYPE_ALARM_FORCE:
                return ThemeManager.getString(R.string.bldl_his_force_alarm);
            case TYPE_ALARM_UNLOCK:
                return ThemeManager.getString(R.string.bldl_his_unlock_alarm);
            case TYPE_ALARM_UNCLOSE:
                return ThemeManager.getString(R.string.bldl_his_unclose_alarm);
            case TYPE_ALARM_HAVE_BODY:
                return ThemeManager.getString(R.string.bldl_his_have_body);
            case TYPE_ALARM_UNKEY:
                return ThemeManager.getString(R.string.bldl_his_unkey_alarm);
            case TYPE_ALARM_OPEN_LOCK:
                return ThemeManager.getString(R.string.bldl_his_open_lock_alarm);
            case TYPE_ALARM_ERROR:
                // Prefixes the error code as a signed decimal number, e.g. code 7 gives "7"
                // followed by the error alarm string.
                return (int)errorCode+ThemeManager.getString(R.string.bldl_his_error_alarm);
            case TYPE_ALARM_OPEN:
                return ThemeManager.getString(R.string.bldl_his_open_alarm);
            default:
                break;
        }

        return "";
    }

}
