/*
 * Models a scene-panel slave device with one to eight keys, giving the device framework its name,
 * icons, rank, slave type, per-key icons and default key names. Navigation opens either a full
 * control page, after a data check, or a shortcut fragment. History records are switched off, so
 * every history hook returns null or false. Key icons come from a fixed table of eight drawables,
 * read by one-based key id.
 */
package com.galmevo.scpn.dev.t10;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.scpn.R;
import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.ui.scpn60.Scpn60T10CtrlFragment;
import com.galmevo.scpn.ui.t10.ScpnT10DevShortFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;

public class ScpnT10Slave extends ScpnCpSlave {

    /**
     * Read at index keyId - 1, so key 1 maps to index 0 and key 8 to index 7. Entries alternate
     * between an up and a bottom icon for keys 1 to 4.
     */
    @DrawableRes
    private int[] mKeyIconResIds = new int[]{ R.drawable.scpn_t10_ic_key1_up, R.drawable.scpn_t10_ic_key1_bottom,
            R.drawable.scpn_t10_ic_key2_up, R.drawable.scpn_t10_ic_key2_bottom,
            R.drawable.scpn_t10_ic_key3_up, R.drawable.scpn_t10_ic_key3_bottom,
            R.drawable.scpn_t10_ic_key4_up, R.drawable.scpn_t10_ic_key4_bottom };

    public ScpnT10Slave(ScpnInfo info) {
        super(info);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean isOrNav) {
        // When navigation is not asked for, nothing happens and false is returned. Once it is
        // asked for, the method reports true whether the page opens or only an alert is shown.
        if (isOrNav) {
            if (checkDataValid()) {
                UserAnalysisAgent.Dev.mcbT10Panel(context);
                // Runs on this device's info before the control page is opened with the device
                // handle.
                ShareData.sExtDataManager.forceQueryDict(mInfo);
                Scpn60T10CtrlFragment.showThisPage(context, getHandle());
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_obtain_data));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment baseFragment, boolean asPrimary) {
        // A primary request opens the shortcut fragment for this handle; any other request goes to
        // the parent with asPrimary forced to false.
        if (asPrimary) {
            CmpgDevShortFragment.showThisPage(baseFragment, getHandle(), ScpnT10DevShortFragment.class);
            return true;
        }
        return super.showControlPage(baseFragment, false);
    }

    @Override
    protected boolean isDataValid() {
        // The key count must lie in 1..8, matching the eight entries of the icon table. A missing
        // info or state object counts as invalid.
        return mInfo != null && mInfo.mState != null
                && 1 <= mInfo.mState.mKeyCount
                && 8 >= mInfo.mState.mKeyCount;
    }

    @Override
    public String branchId() {
        // Unbound devices route to a different branch id than bound ones.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        } else {
            return "branch.ScpnSlave";
        }
    }

    @Override
    public boolean isSupportHisRecd() {
        // History is off for this panel, so the parser, UI and item-class getters below return
        // null and the history page is never opened.
        return false;
    }

    @Override
    public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
        return null;
    }

    @Override
    public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
        return null;
    }

    @Override
    public Class<ClibMcbHisRecdItem> getHisItemClass() {
        return null;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem selectItem) {
        return false;
    }

    @Override
    public boolean controlUiVerticalStyle() {
        return true;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.SCENE_PANEL_T10;
    }

    @Override
    public int getNameRid() {
        return R.string.scpn_t10_dev_name;
    }

    @Override
    public int getIconRid() {
        return R.drawable.scpn_t10_dev_ic;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.scpn_colorful_t10_dev_ic;
    }

    @Override
    public int getKeyIconResId(byte keyId) {
        // 默认都使用箭头向上的图片
        int res = R.drawable.scpn_t10_ic_key1_up;
        // Out-of-range ids, including zero and negative bytes, keep the default. For example,
        // keyId 3 reads index 2, the key-2 up icon, while keyId 9 falls back to the key-1 up icon.
        if (mKeyIconResIds != null && keyId > 0 && keyId <= mKeyIconResIds.length) {
            res = mKeyIconResIds[keyId - 1];
        }
        return res;
    }

    @Nullable
    @Override
    public int[] getKeyIconResIds() {
        return mKeyIconResIds;
    }

    @Override
    public void setKeyIconResId(byte keyId, int iconResId) {
        // Icons here are fixed by the table, so every call throws; callers must not try to change
        // this panel's key icons.
        throw new UnsupportedOperationException("Not support the method.");
    }

    @NonNull
    @Override
    public String getLocalDefaultKeyName(byte keyId) {
        String [] names = ThemeManager.getStringArray(R.array.scpn_ys_ctrl_default_key_name);

        // Ids outside the string array get a generated name: the localized key label followed by
        // the id as a decimal number, so keyId 0 yields that label plus "0".
        if (keyId <=0 || keyId > names.length) {
            return ThemeManager.getString(R.string.scpn_cp_his_key) + keyId;
        }
        return names[keyId - 1];
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.SCENE_PANEL_T10;
    }

    /**
     * 特殊字段，该面板是否具备红外转发模块（数据操作）
     */
    public boolean isSupportRcu() {
        // Without info or state, the panel is reported as lacking the feature.
        if (mInfo != null && mInfo.mState != null) {
            return mInfo.mState.mSupportRcu;
        }
        return false;
    }
}
