/*
 * Turns lock history records into filtered items, description strings and list rows, handling nine
 * lock record type codes and passing other cases to the parent parser. checkHisItem decides which
 * records are kept, parseHisItemDesc maps a type code to a localized string, and parseHisItemLv
 * wraps that string with a colour and a category label. Only the lock-open description needs the
 * lock device for the current handle, which setHandle and refreshHtlLockSlave resolve into
 * mHtlLockSlave.
 */
package com.galmevo.htllock.impl;

import android.text.SpannableString;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.htllock.R;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;

public class HtlLockHisRecdParser extends CommMcbHisRecdParser {
    private HtlLockSlave mHtlLockSlave;

    /**
     * Looks up the device for mHandle and stores it only when it is an HtlLockSlave, so a lookup
     * that yields another type or null leaves the field as it was; the result reports whether a
     * lock is now held.
     */
    private boolean refreshHtlLockSlave() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof HtlLockSlave) {
            mHtlLockSlave = (HtlLockSlave) baseDev;
        }
        return mHtlLockSlave != null;
    }

    /**
     * 强制锁定记录类型。
     */
    public static final byte TYPE_FORCE_LOCK = 2;
    /**
     * 电池电量过低报警
     */
    public static final byte TYPE_LOW_POWER = 3;
    /**
     * 开关锁（门）
     */
    public static final byte TYPE_LOCK_ONOFF = 5;
    /**
     * 未关门报警
     */
    public static final byte TYPE_DOOR_UNLOCK = 6;
    /**
     * 密码错误报警
     */
    public static final byte TYPE_PWD_ERROR = 7;
    /**
     * 挟持报警
     */
    public static final byte TYPE_HIJACK = 8;
    /**
     * 机械钥匙开门报警
     */
    public static final byte TYPE_MECHANICAL = 9;
    /**
     * 指纹错误
     */
    public static final byte TYPE_FINGER_ERROR = 10;
    /**
     * NFC错误
     */
    public static final byte TYPE_CARD_ERROR = 11;

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem item) {
        // Records stamped below this value skip the type filter, so even unknown types reach the
        // parent check.
        if (item.mTimeStamp < 946656000) {
            // 2000年以前的记录交给父类处理
            return super.checkHisItem(item);
        }
        // Newer records of any type other than the nine constants are dropped by returning null;
        // listed types still go through the parent check.
        switch (item.mType) {
            case TYPE_FORCE_LOCK:
            case TYPE_LOW_POWER:
            case TYPE_LOCK_ONOFF:
            case TYPE_DOOR_UNLOCK:
            case TYPE_PWD_ERROR:
            case TYPE_HIJACK:
            case TYPE_MECHANICAL:
            case TYPE_FINGER_ERROR:
            case TYPE_CARD_ERROR:
                return super.checkHisItem(item);
            default:
                return null;
        }
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        int resId;
        switch (item.mType) {
            case TYPE_FORCE_LOCK:
                resId = R.string.hlck_pry_alarm;
                break;
            case TYPE_LOW_POWER:
                resId = R.string.hlck_low_electric_alarm;
                break;
            case TYPE_LOCK_ONOFF:
                /*
                 * 数据结构
                 * 低8位：mExValue
                 * 高8位：mValue
                 */
                refreshHtlLockSlave();
                // E.g. mValue 0x01 and mExValue 0x23 give data 0x0123; the masks keep exactly one
                // byte from each field.
                short data = (short) ((item.mValue << 8 & 0xFF00) | (item.mExValue & 0x00FF));
                short createId = HtlLockHelper.getHtlLockCreateId(mHtlLockSlave, data);
                // With no lock resolved, the name comes from the create id alone; otherwise it is
                // looked up among the lock's user entries.
                String name = mHtlLockSlave == null ? HtlLockHelper.parseLockTypeID(createId) :
                        HtlLockHelper.getNameByCreateId(mHtlLockSlave.getUserManages(), createId);
                // Returns here with the unlock suffix appended, bypassing the resource lookup
                // after the switch.
                return name += ThemeManager.getString(R.string.hlck_l12_unlock);
            case TYPE_DOOR_UNLOCK:
                resId = R.string.hlck_not_lock_alarm;
                break;
            case TYPE_PWD_ERROR:
                resId = R.string.hlck_error_pwd_alarm;
                break;
            case TYPE_HIJACK:
                resId = R.string.hlck_rob_alarm;
                break;
            case TYPE_MECHANICAL:
                resId = R.string.hlck_mechanical_lock_alarm;
                break;
            case TYPE_FINGER_ERROR:
                resId = R.string.hlck_error_finger_alarm;
                break;
            case TYPE_CARD_ERROR:
                resId = R.string.hlck_error_card_alarm;
                break;
            default:
                return super.parseHisItemDesc(item);
        }
        return ThemeManager.getString(resId);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        // The description is built before the type switch, so for unknown types it is computed and
        // then discarded when the parent builds its own row.
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        data.itemDesc = new SpannableString(parseHisItemDesc(item));
        // Alarm types share the yellow danger style; low power and lock open each get their own
        // colour and label.
        switch (item.mType) {
            case TYPE_FORCE_LOCK:
            case TYPE_DOOR_UNLOCK:
            case TYPE_PWD_ERROR:
            case TYPE_HIJACK:
            case TYPE_MECHANICAL:
            case TYPE_FINGER_ERROR:
            case TYPE_CARD_ERROR:
                data.setColorType(HisRecordLvItemData.DrawableColor.YELLOW);
                data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_danger);
                break;
            case TYPE_LOW_POWER:
                data.setColorType(HisRecordLvItemData.DrawableColor.LIGHT_RED);
                data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_power);
                break;
            case TYPE_LOCK_ONOFF:
                data.setColorType(HisRecordLvItemData.DrawableColor.BLUE);
                data.itemTypeDesc = ThemeManager.getString(R.string.hsry_desc_on);
                break;
            default:
                return super.parseHisItemLv(item);
        }

        return data;
    }

    @Override
    public void setHandle(int handle) {
        // The slave is resolved after the parent stores the handle, so the lookup uses the new
        // value.
        super.setHandle(handle);
        refreshHtlLockSlave();
    }
}
