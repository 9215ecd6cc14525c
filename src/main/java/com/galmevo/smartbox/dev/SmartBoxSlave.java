/*
 * Presents a smart box to the rest of the app. Its state comes from the SmartBoxInfo given to the
 * constructor: the line count and on/off bits come from its ClibSmartBox, and line names come from
 * the shared dictionary under a serial-based key. Commands go out through SmartBoxInfo's native
 * calls with the device handle, and their results pass through KitRs.clibRsMap, where 0 means
 * success. The remaining methods wire the box into device lists, settings, launcher shortcuts and
 * control pages.
 */
package com.galmevo.smartbox.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.data.SmartBoxInfo;
import com.galmevo.smartbox.impl.SmartBoxDev60SettingImpl;
import com.galmevo.smartbox.ui.SmartBoxDevShortFragment;
import com.galmevo.smartbox.ui.SmartBoxTabFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * 网关子设备－智能盒: up to four switched lines, each named in the device dictionary and paired
 * with remote keys.
 */
public class SmartBoxSlave extends MacbeeSlave implements LauncherInterface {
    /**
     * Typed reference to the info. Every reader below treats a null info as no data.
     */
    private SmartBoxInfo mInfo;
    private DefaultDevSettingImpl mDevSettingImpl;

    public SmartBoxSlave(SmartBoxInfo info) {
        super(info);
        mInfo = info;
    }

    @Override
    protected ClibDevDigest getDigest() {
        // A null info gives a null digest, and getCommMcbInfo below follows the same rule.
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when there is no info or no common info.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SMART_BOX;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.SMART_BOX;
    }

    @Override
    public int getIconRid() {
        return R.drawable.sbox_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.sbox_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.sbox_device_name;
    }

    @Override
    public String branchId() {
        // Unbound devices share sUnBindBranchId; bound ones all use one fixed branch id.
        return isUnBound() ? sUnBindBranchId : "branch.SmartBoxSlave";
    }

    @Override
    public boolean checkDataValid() {
        // The data counts as valid only when the base check passes and the box reports at least
        // one line.
        return super.checkDataValid() && mInfo != null && mInfo.mSmartBox != null && mInfo.mSmartBox.isDataValid();
    }

    public ClibSmartBox getSmartBoxInfo() {
        return mInfo != null ? mInfo.mSmartBox : null;
    }

    public int getDictValidNum() {
        return mInfo != null ? mInfo.getDictValidNum() : 0;
    }

    /** 路数 */
    public byte getLineNum() {
        // Returns 0 without data, so loops over the lines run zero times.
        return mInfo != null && mInfo.mSmartBox != null ? mInfo.mSmartBox.mLineNum : 0;
    }

    public boolean isLineOpen(byte index) {
        return mInfo != null && mInfo.mSmartBox != null && (mInfo.mSmartBox.mLineStat & (1 << index)) != 0;
    }

    public String getLineName(byte index) {
        // The line index is the dictionary item under the device's key, so names can be read even
        // when the box data is missing.
        return ShareData.sExtDataManager.getDictValue(DictUtils.getDefaultKey(getSn()), index);
    }

    public int setLineName(byte index, String name) {
        // The write carries the device's reset count from getDictValidNum.
        return ShareData.sExtDataManager.setDictValue(DictUtils.getDefaultKey(getSn()), index, name,
                getDictValidNum());
    }

    /**
     * @return whether the command was sent
     */
    public boolean ctrlSmartBox(byte index, boolean onoff) {
        // True only when the mapped native result is 0.
        return KitRs.clibRsMap(SmartBoxInfo.jniCtrlLine(getHandle(), index, onoff)) == 0;
    }

    /**
     * @return whether the command was sent
     */
    public boolean ctrlSmartBoxAll(boolean onoff) {
        return KitRs.clibRsMap(SmartBoxInfo.jniCtrlAll(getHandle(), onoff)) == 0;
    }

    /**
     * Starts pairing a remote key to a line.
     */
    public int pairLine(byte index) {
        // Returns the mapped code itself rather than a boolean. As above, 0 means success.
        return KitRs.clibRsMap(SmartBoxInfo.jniPairLine(getHandle(), index));
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // When the common status supplies a string resource, it replaces the line summary.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            ssb.append(ThemeManager.getString(status));
        } else {
            // Otherwise the open lines are counted: a 4-line box with mLineStat 0b0011 reads as 2
            // of 4 on.
            int on = 0;
            for (byte i = 0; i < getLineNum(); i++) {
                if (isLineOpen(i)) {
                    on++;
                }
            }
            ssb.append(ThemeManager.getString(R.string.sbox_lines_on_format, on, getLineNum()));
        }
        // The whole text takes the color from getMajorColorRid, so the text and its color follow
        // the same status.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        // A common status color takes priority; otherwise the main color is used.
        int colorRid = getCommDevStatusRes(true);
        return colorRid != 0 ? colorRid : R.color.comm_main;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // No attribute is reported, and every attribute control call returns -2.
        return -2;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // The setting object is created once and reused. Its handle is set on every call, so it
        // always matches this device's current handle.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new SmartBoxDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean newTask) {
        // Always returns true; newTask is not used.
        SmartBoxTabFragment.showThisPage(context, getHandle());
        return true;
    }

    @Override
    public void createLauncher(@NonNull String name) {
        // The shortcut carries the device serial and icon, and the result of creating it is shown
        // as a toast.
        LauncherHelper helper = new LauncherHelper(name, getIconRid(),
                new LauncherHelper.Builder().setDeviceSn(getSn()));
        LauncherHelper.showCreateToast(helper.create());
    }

    @Override
    public void loadLauncher(Context context) {
        // Opening from a launcher shortcut goes straight to the control page.
        gotoControlPage(context, true);
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean show) {
        if (show) {
            // Showing opens CmpgDevShortFragment with SmartBoxDevShortFragment as its content
            // class; hiding is left to the base class.
            CmpgDevShortFragment.showThisPage(fragment, getHandle(), SmartBoxDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }
}
