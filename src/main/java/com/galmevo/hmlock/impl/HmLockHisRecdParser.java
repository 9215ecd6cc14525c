/*
 * Adapts the shared history parser to this lock's record types: 2 (forced open), 3 (low power) and
 * 4 (lock on/off). checkHisItem keeps only these three. The other overrides give types 2 and 4
 * their own colors, text and list items, while type 3 and anything else fall back to the base
 * class. Type 4 descriptions need the lock device, which is resolved from the handle when
 * setHandle is called and again before each such description.
 */
package com.galmevo.hmlock.impl;

import android.text.SpannableString;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.dev.McbHmLockSlave;

public class HmLockHisRecdParser extends CommMcbHisRecdParser {

    /**
     * Cached device for the current handle; it is left unchanged when the handle does not resolve
     * to a McbHmLockSlave.
     */
    private McbHmLockSlave mMcbHmLockSlave;

    @Override
    public ClibMcbHisRecdItem checkHisItem(ClibMcbHisRecdItem clibHisItem) {
        switch (clibHisItem.mType) {
            case 3: // 低电量
            case 2: // 强开锁
            case 4: // 开关锁
                return super.checkHisItem(clibHisItem);
        }
        // Records of any other type return null instead of the base class result.
        return null;
    }

    @Override
    public int getBgColor(ClibMcbHisRecdItem clibHisItem) {
        switch (clibHisItem.mType) {
            case 4: // 开关锁
                return ThemeManager.getColor(R.color.hmck_his_lock_onoff);
            case 2: // 强开锁
                return ThemeManager.getColor(R.color.hmck_his_lock_force);
        }
        return super.getBgColor(clibHisItem);
    }

    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem clibHisItem) {
        int resId;
        switch (clibHisItem.mType) {
            case 3: // 低电量
                resId = R.string.hsry_comm_low_power;
                return ThemeManager.getString(resId);
            case 2: // 强开锁
                resId = R.string.hmck_his_force_lock;
                return ThemeManager.getString(resId);
            case 4: // 开关锁
                refreshLockSlave();
                // The low 8 bits of mValue select the user whose name becomes the description.
                return McbHmLockSlave.parseUserName(mMcbHmLockSlave, (byte) clibHisItem.mValue);
        }
        return super.parseHisItemDesc(clibHisItem);
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem clibHisItem) {
        HisRecordLvItemData outData = null;
        switch (clibHisItem.mType) {
            case 4: // 开关锁
            case 2: // 强开锁
                outData = new HisRecordLvItemData(clibHisItem.mTimeStamp);
                outData.itemDesc = new SpannableString(parseHisItemDesc(clibHisItem));
                HisRecordLvItemData.DrawableColor colorType = null;
                int resId;
                // Type 2 gets a red marker and the pry label; type 4 gets green and the on label.
                if (clibHisItem.mType == 2) {
                    colorType = HisRecordLvItemData.DrawableColor.RED;
                    resId = R.string.hsry_desc_pry;
                } else {
                    colorType = HisRecordLvItemData.DrawableColor.GREEN;
                    resId = R.string.hsry_desc_on;
                }
                outData.setColorType(colorType);
                outData.itemTypeDesc = ThemeManager.getString(resId);
                break;
            default:
                outData = super.parseHisItemLv(clibHisItem);
                break;
        }
        return outData;
    }

    private void refreshLockSlave() {
        BaseDev mcbSlave = UiShareData.sApiFactory.getDev(mHandle);
        if (mcbSlave instanceof McbHmLockSlave) {
            mMcbHmLockSlave = (McbHmLockSlave) mcbSlave;
        }
    }

    @Override
    public void setHandle(int handle) {
        super.setHandle(handle);
        // The device is resolved again after the base class receives the new handle, so later type
        // 4 descriptions use the device for that handle.
        refreshLockSlave();
    }
}
