/*
 * Wraps a ScpnInfo for one scene panel on a gateway and serves its keys, names, icons, pages,
 * settings and history records to the UI. Key names are read from the info's state and written
 * back both to the local key and to the device dictionary. Icons and local names come from a
 * helper keyed by the serial number and made on first use. Data counts as valid only when the
 * parent's check passes and the state holds at least one key; the control page and the description
 * check this before showing keys.
 */
package com.galmevo.scpn.dev.cp;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.scpn.R;
import com.galmevo.scpn.data.CLibScpnKey;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.impl.ScpnCp60SettingImpl;
import com.galmevo.scpn.impl.ScpnCpHisRecdParser;
import com.galmevo.scpn.impl.ScpnCpLocKeyIconHelper;
import com.galmevo.scpn.impl.ScpnCpSettingImpl;
import com.galmevo.scpn.ui.cp.ScpnCpDevShortFragment;
import com.galmevo.scpn.ui.scpn60.Scpn60CpCtrlFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 中心集控场景面板：每个按键执行绑定的联动规则。按键名字由设备上报（写入设备词典），按键图标和本地名字存在手机上。
 */
public class ScpnCpSlave extends MacbeeSlave implements HistoryRecordDev<ClibMcbHisRecdItem> {
    /**
     * The same object passed to super, kept typed so the state can be read without casting.
     */
    protected ScpnInfo mInfo;
    /**
     * Made on the first call to getKeyIconHelper, with the serial number of that moment.
     */
    private ScpnCpLocKeyIconHelper mKeyIconHelper;
    /**
     * Made once on first use; whether it is the new-UI or old setting is chosen then and kept for
     * later calls.
     */
    private DefaultDevSettingImpl mDevSetting;

    public ScpnCpSlave(ScpnInfo info) {
        super(info);
        mInfo = info;
    }

    /**
     * @return 按键默认名字，如“按键1”
     */
    @NonNull
    public static String getDefaultKeyName(byte keyId) {
        // For key 3 this is the scpn_cp_his_key text followed by "3"; the byte is appended in
        // decimal.
        return ThemeManager.getString(R.string.scpn_cp_his_key) + keyId;
    }

    /**
     * @return 面板上按键的名字，没有时为默认名字
     */
    @NonNull
    public static String getRealOrDefaultKeyName(@Nullable ScpnCpSlave slave, byte keyId) {
        String name = slave != null ? slave.getKeyName(keyId) : null;
        // A null slave, a missing key, or a key with no valid name all fall back to the default
        // name.
        return SysUtils.Text.isEmpty(name) ? getDefaultKeyName(keyId) : name;
    }

    private ScpnCpLocKeyIconHelper getKeyIconHelper() {
        if (mKeyIconHelper == null) {
            mKeyIconHelper = new ScpnCpLocKeyIconHelper(getSn());
        }
        return mKeyIconHelper;
    }

    /**
     * 数据是否有效：有面板状态且按键数大于0
     */
    protected boolean isDataValid() {
        // A state whose mKeyCount is 0 fails even when mKeys has entries.
        return mInfo != null && mInfo.mState != null && mInfo.mState.mKeyCount > 0;
    }

    @Override
    public boolean checkDataValid() {
        return super.checkDataValid() && isDataValid();
    }

    /**
     * @return 按键数，无数据时为0
     */
    public int getKeyCount() {
        // The byte count is widened to int with its sign.
        return mInfo != null && mInfo.mState != null ? mInfo.mState.mKeyCount : 0;
    }

    /**
     * @param keyId 按键ID，从1开始
     * @return 按键，没有时为null
     */
    @Nullable
    public CLibScpnKey getKey(byte keyId) {
        if (mInfo == null || mInfo.mState == null || mInfo.mState.mKeys == null) {
            return null;
        }
        // Matches on mId, not on the array index, so order and gaps in mKeys don't matter; with
        // duplicate ids the first wins.
        for (CLibScpnKey key : mInfo.mState.mKeys) {
            if (key != null && key.mId == keyId) {
                return key;
            }
        }
        return null;
    }

    /**
     * @return 设备上按键的名字，没有名字时为空串
     */
    @NonNull
    public String getKeyName(byte keyId) {
        CLibScpnKey key = getKey(keyId);
        // A key with mIsValid false reads as empty even if mName holds text.
        return key != null && key.mIsValid && key.mName != null ? key.mName : "";
    }

    /**
     * 设置按键名字：写入设备词典，并先改本地按键
     *
     * @return 0成功
     */
    public int setKeyName(byte keyId, String name) {
        CLibScpnKey key = getKey(keyId);
        if (key != null) {
            // The local key changes first so the UI shows the new name at once; it is not restored
            // if the dictionary write returns nonzero.
            key.mName = name;
            // An empty name marks the key invalid, so getRealOrDefaultKeyName then shows the
            // default name.
            key.mIsValid = !SysUtils.Text.isEmpty(name);
        }
        // Written even when no local key has this id; the key id is the dictionary entry and the
        // reset number tags the value, with null sent as a non-null string.
        return ShareData.sExtDataManager.setDictValue(getSn(), keyId, SysUtils.Text.stringNotNull(name),
                mInfo.getDictValidNum());
    }

    /**
     * @return 按键本地名字，没有时为默认名字
     */
    @NonNull
    public String getLocalDefaultKeyName(byte keyId) {
        // Reads the name kept on the phone by the helper, separate from the name the device
        // reports.
        String name = getKeyIconHelper().getKeyIconName(keyId);
        return SysUtils.Text.isEmpty(name) ? getDefaultKeyName(keyId) : name;
    }

    @DrawableRes
    public int getKeyIconResId(byte keyId) {
        return getKeyIconHelper().getKeyIconResId(keyId);
    }

    /**
     * @return 可选的按键图标
     */
    @Nullable
    public int[] getKeyIconResIds() {
        return getKeyIconHelper().getKeyIconResIds();
    }

    public void setKeyIconResId(byte keyId, @DrawableRes int iconResId) {
        getKeyIconHelper().setKeyIconRsId(keyId, iconResId);
    }

    /**
     * @return 控制页按键是否按上下两列排列
     */
    public boolean controlUiVerticalStyle() {
        // Returns false in this class, so keys are not laid out in two columns.
        return false;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isOrNav) {
        // Only navigation is handled; for any other call false lets the caller go on.
        if (isOrNav) {
            if (checkDataValid()) {
                // The dictionary is queried again before the page opens so key names are fresh.
                ShareData.sExtDataManager.forceQueryDict(mInfo);
                Scpn60CpCtrlFragment.showThisPage(context, getHandle());
            } else {
                // With no valid data a toast is shown and true is still returned, as the request
                // was handled.
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_obtain_data));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment baseFragment, boolean asPrimary) {
        // As primary the short page is shown; otherwise the parent decides.
        if (asPrimary) {
            CmpgDevShortFragment.showThisPage(baseFragment, getHandle(), ScpnCpDevShortFragment.class);
            return true;
        }
        return super.showControlPage(baseFragment, asPrimary);
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSetting == null) {
            mDevSetting = UiShareData.sThemeManager.isShowNewUI() ? new ScpnCp60SettingImpl() : new ScpnCpSettingImpl();
        }
        // The handle is set on every call, so the cached setting object follows the current
        // handle.
        mDevSetting.setHandle(getHandle());
        return mDevSetting;
    }

    @Override
    public String branchId() {
        // Unbound devices all share sUnBindBranchId.
        return isUnBound() ? sUnBindBranchId : "branch.ScpnCpSlave";
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        // A new parser is made on each call.
        return new ScpnCpHisRecdParser();
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        return HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false, HisRecdDataType.MCB_DETECT);
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return ClibMcbHisRecdItem.class;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem selectItem) {
        // selectItem is not used; the history list of the whole device opens.
        CommHistoryRecordFragment.showThisPage(context, getHandle());
        return true;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SCENE_PANEL;
    }

    @Override
    public int getNameRid() {
        return R.string.scpn_cp_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.scpn_cp_dev_ic;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.scpn_colorful_cp_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.scpn_cp_dev_ic;
    }

    @Override
    public int getDevAttr() {
        // Reports no attributes.
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        // Returns -2 for any attribute and value, so nothing is controlled.
        return -2;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // 17: edit (rename, unbind)
        EnhBitSet bitSet = new EnhBitSet();
        // Only bit 17 is set, so no other swipe action appears.
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public int getMajorColorRid() {
        // A status of 0 means no communication status applies, so comm_main is used; otherwise the
        // returned resource id is used.
        int status = getCommDevStatusRes(true);
        return status == 0 ? R.color.comm_main : status;
    }

    /**
     * 在线时显示按键数，否则显示通讯状态
     */
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // Checks run in order: communication status first, then data validity, then the key count;
        // online with 4 keys gives scpn_key_count_desc formatted with 4.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            return new SpannableStringBuilder(ThemeManager.getString(status));
        }
        if (!checkDataValid()) {
            return new SpannableStringBuilder(ThemeManager.getString(R.string.bsvw_comm_online));
        }
        // Reached only with valid data, so the count shown is at least 1.
        return new SpannableStringBuilder(ThemeManager.getString(R.string.scpn_key_count_desc, getKeyCount()));
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SCENE_PANEL;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        // Null when there is no info, as with getDigest; getMasterHandle gives 0 instead.
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.mMasterHandle : 0;
    }

    @Override
    public ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }
}
