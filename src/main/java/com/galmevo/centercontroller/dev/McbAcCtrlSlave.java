/*
 * Drives a controller slave of type MCB_AC_CTRL that holds a list of sub-units (ClibAcCtrlDev
 * records). It reads all of its state at call time from the McbAcCtrlInfo given to the
 * constructor. It sends commands through CenterCtrlInfo native calls using this slave's handle,
 * and each raw result is passed through KitRs.clibRsMap. Two checks drive the swipe menu, the
 * attribute mask, the page choice and the status text: isSetBrandCode (one of three known brands)
 * and isAllSubCtrlDevOpen. Sub-units are exposed as McbSubCtrlAirconSlave objects that
 * getSubCtrlAirconDev builds anew on every request; each shares this slave's digest and its
 * ClibAcCtrlDev record.
 */
package com.galmevo.centercontroller.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.DevUiInterface;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.CenterCtrlInfo;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.McbAcCtrlInfo;
import com.galmevo.centercontroller.data.McbSubCtrlAirconInfo;
import com.galmevo.centercontroller.help.SubCtrlDevDataHelper;
import com.galmevo.centercontroller.impl.AcCtrlDetailInfoImpl;
import com.galmevo.centercontroller.impl.AcCtrlDev60SettingImpl;
import com.galmevo.centercontroller.ui.AcCtrlDevShortFragment;
import com.galmevo.centercontroller.ui.AcCtrlSelectTypeFragment;
import com.galmevo.centercontroller.ui.AcCtrlTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class McbAcCtrlSlave extends MacbeeSlave implements AbsAcCtrlDev, WuSpeechController {

    /**
     * Holds all of this slave's state; the getters below test it for null and fall back to null, 0
     * or a default text.
     */
    private McbAcCtrlInfo mInfo;
    private DefaultDevSettingImpl mDevSettingImpl;
    private DetailInfoInterface mDevInfoImpl;
    /**
     * One instance is reused and returned by getSwipeActions, so each call rewrites the same bits
     * callers already hold.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public McbAcCtrlSlave(McbAcCtrlInfo info) {
        super(info);
        mInfo = info;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_AC_CTRL;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_CENTER_CTRL;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new AcCtrlDev60SettingImpl();
        }
        // The handle is set on every call, not only when the instance is created, so the cached
        // setting object always carries the current getHandle().
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        if (mDevInfoImpl == null) {
            mDevInfoImpl = new AcCtrlDetailInfoImpl(this);
        }
        return mDevInfoImpl;
    }

    // Swipe actions: 14 turn on, 15 turn off, 16 policy, 17 setting
    @Override
    public EnhBitSet getSwipeActions() {
        // Bits 14 to 16 are offered only when online with a known brand. All on offers 15 and 16,
        // all off offers only 14, and a mixed state offers all three.
        if (isOnline() && isSetBrandCode()) {
            // With a null or empty sub-unit list both open checks return true, so this first
            // branch wins.
            if (isAllSubCtrlDevOpen(true)){
                mSwipeBitSet.clear(14);
                mSwipeBitSet.set(15);
                mSwipeBitSet.set(16);
            }else if (isAllSubCtrlDevOpen(false)){
                mSwipeBitSet.set(14);
                mSwipeBitSet.clear(15);
                mSwipeBitSet.clear(16);
            }else {
                mSwipeBitSet.set(14);
                mSwipeBitSet.set(15);
                mSwipeBitSet.set(16);
            }
        } else {
            mSwipeBitSet.clear(14);
            mSwipeBitSet.clear(15);
            mSwipeBitSet.clear(16);
        }
        // Bit 17 is set in every state, including offline.
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }


    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int swipeAction) {
        // The handled actions return 0 whatever the control call reports.
        switch (swipeAction) {
            case 14:
                ctrlAllDevOnOff(true);
                return 0;
            case 15:
                ctrlAllDevOnOff(false);
                return 0;
            case 16:
                ctrlAllDevPolicy((byte) 1);
                return 0;
            default:
                break;
        }
        // Bit 17 and any other value fall through to the parent handling.
        return super.doSwipeAction(fragment, swipeAction);
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.CENTER_CONTROL;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean showTip) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", getHandle());
        bundle.putBoolean("bf.k.st", true);

        Class clazz;
        // With showTip, the brand decides the target: an unset brand opens the type selection
        // page. A set brand opens the tab page after forcing a dictionary query on mInfo.
        if (showTip) {
            UserAnalysisAgent.Dev.camera(context);
            clazz = !isSetBrandCode() ?
                    AcCtrlSelectTypeFragment.class : AcCtrlTabFragment.class;
            if (isSetBrandCode()){
                ShareData.sExtDataManager.forceQueryDict(mInfo);
            }
        } else {
            clazz = AcCtrlTabFragment.class;
        }
        SimpleActivity.startFragmentSingleTop(context, clazz, bundle);
        // The return value reflects only showTip, not whether the page opened.
        return showTip;
    }

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean needUpdateDev) {
        boolean isOk = false;
        // The short page is shown only with a known brand, yet true is returned even when nothing
        // was shown.
        if (needUpdateDev) {
            if (mInfo != null && isSetBrandCode()) {
                CmpgDevShortFragment.showThisPage(fragment, getHandle(),
                        AcCtrlDevShortFragment.class);
            }
            isOk = true;
        } else {
            isOk = super.showControlPage(fragment, false);
        }
        return isOk;
    }

    // ---------------------- speech begin ----------------------

    @Override
    public void speechControl(@NonNull SpeechData data) {
        // 执行语音控制
        if (data.hasAction(ActionType.ACTION_POWER)) {
            int ret = ctrlAllDevOnOff(data.getPower());
            data.addResult(this, ActionType.ACTION_POWER, ret);
            Log.Speech.d("allControl[%d] power[%b] ret=%d", getSn(),
                    data.getPower(), ret);
        } else if (data.hasAction(ActionType.ACTION_AIRCON_MODE)) {
            int ecoMode = data.getTempMode();
            // Only mode 9 is acted on, by sending policy 1. Any other mode reports -2 without
            // sending anything.
            int ret = -2;
            if (ecoMode == 9){
                ret = ctrlAllDevPolicy((byte) 1);
            }
            data.addResult(this, ActionType.ACTION_AIRCON_MODE, ret);
            Log.Speech.d("allControl[%d] ecoMode[%d] ret=%d", getSn(),
                    ecoMode, ret);
        }
    }

    // ---------------------- speech end ----------------------

    @Override
    public int getDevAttr() {
        // 36864 is 32768 + 4096, 40960 is 32768 + 8192 and 49152 is 32768 + 16384. An empty or
        // null sub-unit list counts as all on and yields 36864.
        if (isAllSubCtrlDevOpen(true)) {
            return 36864;
        } else if (isAllSubCtrlDevOpen(false)) {
            return 40960;
        }
        return 49152;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int devAttr, int freshTime) {
        // 1 and 4096 both map to all on, 2 and 8192 to all off, and 32768 to policy 1. Every other
        // value returns -2 without a call.
        switch (devAttr) {
            case 1:
            case 4096:
                return ctrlAllDevOnOff(true);
            case 2:
            case 8192:
                return ctrlAllDevOnOff(false);
            case 32768:
                return ctrlAllDevPolicy((byte) 1);
            default:
                return -2;
        }
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        if (mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Override
    public ClibAcCtrlStat getAcCtrlStat() {
        if (mInfo != null) {
            return mInfo.mStat;
        }
        return null;
    }

    @Override
    public ClibAcCtrlDev[] getClibAcCtrlDevs() {
        if (mInfo != null && mInfo.mDevs != null) {
            return mInfo.mDevs;
        }
        return null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    @Override
    public BaseDev getSubCtrlDevById(byte sdId) {
        // This is a linear scan that stops at the first record whose getId() matches. Each hit
        // returns a newly built wrapper, not a cached one.
        if (mInfo != null && mInfo.mDevs != null && mInfo.mDevs.length > 0) {
            for (ClibAcCtrlDev device : mInfo.mDevs) {
                if (device.getId() == sdId) {
                    return getSubCtrlAirconDev(device);
                }
            }
        }
        return null;
    }

    @Override
    public List<BaseDev> getSubCtrlDevs() {
        // An absent or empty list gives null rather than an empty list, so callers must test for
        // null.
        if (mInfo != null && mInfo.mDevs != null && mInfo.mDevs.length > 0) {
            final List<BaseDev> devs = new ArrayList<>();
            for (ClibAcCtrlDev device : mInfo.mDevs) {
                devs.add(getSubCtrlAirconDev(device));
            }
            return devs;
        }
        return null;
    }

    @NonNull
    private McbSubCtrlAirconSlave getSubCtrlAirconDev(ClibAcCtrlDev device) {
        McbSubCtrlAirconInfo airconInfo = new McbSubCtrlAirconInfo();
        // The digest object is shared with this slave, while the common info is taken from
        // mCommonInfo.clone().
        airconInfo.mDigest = getDigest();
        try {
            airconInfo.mCommonInfo = mInfo.mCommonInfo.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the stack trace is printed and the wrapper keeps no common info.
            e.printStackTrace();
        }
        airconInfo.mDev = device;
        SubCtrlDevDataHelper.SubCtrlDevDataItem dataItem =
                SubCtrlDevDataHelper.getHelper().queryItem(getSn(), device.mId);
        if (dataItem != null && dataItem.isShowMain) {
            // airconInfo.mDev is the same object as the record in mInfo.mDevs, so this flag change
            // shows up on the master's record too. Here it is only ever set to true.
            airconInfo.mDev.mIsShowMain = true;
        }

        // Brand and mode are copied only when a stat exists; otherwise the wrapper keeps whatever
        // McbSubCtrlAirconInfo starts with.
        if (mInfo.mStat != null) {
            airconInfo.mBrandCode = mInfo.mStat.mBrandCode;
            airconInfo.mModeCode = mInfo.mStat.mModeCode;
        }
        return new McbSubCtrlAirconSlave(airconInfo);
    }

    @Override
    public List<DevUiInterface> getDevUIInterface() {
        List<DevUiInterface> retUiDevList = super.getDevUIInterface();

        // Sub-units are added only when the info is active and has at least one record; otherwise
        // the parent's list is returned as is.
        if (mInfo == null || !mInfo.isActive() || mInfo.mDevs == null
                || mInfo.mDevs.length <= 0) {
            return retUiDevList;
        }
        for (ClibAcCtrlDev device : mInfo.mDevs) {
            McbSubCtrlAirconSlave airconDev = getSubCtrlAirconDev(device);
            // Only sub-units flagged to show on the main list are appended after the parent's
            // entries.
            if (airconDev.getIsShowMain()){
                retUiDevList.add(airconDev);
            }
        }
        return retUiDevList;
    }

    @Override
    public int ctrlAcCode(byte stb, byte code) {
        // Like the other control methods, this returns the code mapped by clibRsMap, not the raw
        // native result.
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlAcCode(getHandle(), stb, code));
    }

    @Override
    public int ctrlAllDevOnOff(boolean onOff) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlOnOff
                (getHandle(), (byte) 0, onOff));
    }

    @Override
    public int ctrlAllDevPolicy(byte policy) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlPolicy
                (getHandle(), (byte) 0, policy));
    }

    @Override
    public int ctrlPolicyParam(byte type, byte param) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlPolicyParam
                (getHandle(), type, param));
    }

    @Override
    public String branchId() {
        // An unbound slave is grouped under the unbind branch; a bound one joins AcCtrlBranchDev's
        // group.
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return AcCtrlBranchDev.sBranchId;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-zero common status resource replaces the whole description.
        int contentRid = getCommDevStatusRes(false);
        if (contentRid != 0) {
            ssb.append(ThemeManager.getString(contentRid));
        } else {
            if (mInfo != null && isSetBrandCode()) {
                // The text is the count, the unit and a space, followed by a brand label. For
                // example, 3 records with brand GELI give "3", the unit, " ", then the
                // ctrl_type_geli text.
                ssb.append((getClibAcCtrlDevs() != null ?
                        getClibAcCtrlDevs().length : 0)
                        + ThemeManager.getString(R.string.ctrl_sub_dev_num_unit)
                        + " ");
                if (mInfo.mStat != null) {
                    if (mInfo.mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN) {
                        // A DAJIN brand whose mode matches neither known value adds no label,
                        // leaving only the count.
                        if (mInfo.mStat.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_OLD) {
                            ssb.append(ThemeManager.getString(R.string.ctrl_type_old_dajin));
                        } else if (mInfo.mStat.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_NEW) {
                            ssb.append(ThemeManager.getString(R.string.ctrl_type_new_dajin));
                        }
                    } else if (mInfo.mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
                        ssb.append(ThemeManager.getString(R.string.ctrl_type_geli));
                    } else if (mInfo.mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
                        ssb.append(ThemeManager.getString(R.string.ctrl_type_dongzhi));
                    }
                }
            }
            // The text is empty only when the brand is unset or mInfo is null, and then it falls
            // back to the not-set-type text.
            if (ssb.toString().isEmpty()) {
                ssb.append(ThemeManager.getString(R.string.ctrl_no_set_type));
            }
        }
        // The color span covers the whole text, whichever branch produced it.
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0,
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // The status resource takes priority; otherwise the text is the count and unit, without
        // the brand label used in getMajorDesc.
        int contentRid = getShortDevStatusRes(false);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (contentRid != 0) {
            ssb.append(ThemeManager.getString(contentRid));
        } else {
            if (mInfo != null && isSetBrandCode()) {
                String num = ThemeManager.getString(R.string.ctrl_sub_dev_num_unit);
                ssb.append((getClibAcCtrlDevs() != null ?
                        getClibAcCtrlDevs().length : 0) + num);
            }
            if (ssb.toString().isEmpty()) {
                ssb.append(ThemeManager.getString(R.string.ctrl_no_set_type));
            }
        }
        // The color comes from the status resource query with true, whichever text was chosen.
        int redRid = getShortDevStatusRes(true);
        ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(redRid)), 0,
                ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        int redRid = getCommDevStatusRes(true);
        // If there is no status color, the main theme color is used.
        if (redRid == 0) {
            redRid = R.color.comm_main;
        }
        return redRid;
    }

    @Override
    public boolean isAllSubCtrlDevOpen(boolean isOn) {
        // The check stops at the first record in the other state. A null or empty list returns
        // true for both isOn values, so all on and all off can both hold.
        if (mInfo != null && mInfo.mDevs != null) {
            for (ClibAcCtrlDev device : mInfo.mDevs) {
                if (device.isOnOff() != isOn) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isSetBrandCode() {
        // Only the three listed brand codes count as set; any other code, or a missing stat,
        // returns false.
        if (getAcCtrlStat() != null) {
            if (getAcCtrlStat().getBrandCode() != ClibAcCtrlStat.TYPE_BRAND_DAJIN
                    && getAcCtrlStat().getBrandCode() != ClibAcCtrlStat.TYPE_BRAND_GELI
                    && getAcCtrlStat().getBrandCode() != ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ctrl_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.ctrl_dev_icon_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.ctrl_colorful_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.ctrl_dev_name;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when the info or its common info is absent.
        if (mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }

}
