/*
 * Device object for a speech panel slave on the Macbee gateway, wrapping a McbSpeechPanelInfo that
 * its accessors read with null checks. It reports type, rank, icons and names, and derives its
 * status text and colour from getCommDevStatusRes. It opens MbspControlPageFragment only on
 * automatic actions. For templates, it reads the state in the info to choose a language key, and
 * forwards MbspTemplateParam fields to the native voice template query, mapping the result through
 * KitRs.clibRsMap.
 */
package com.galmevo.mcbspeechpanel.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.mcbspeechpanel.ui.MbspControlPageFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

/**
 * @see McbSpeechPanelInfo
 * @see McbSpeechPanelBranchDev
 */
public class McbSpeechPanelSlave extends MacbeeSlave {

    // 支持的滑动菜单
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    /**
     * Typed copy of the info passed to super, so template state and common info are read without
     * casts.
     */
    private McbSpeechPanelInfo mInfo;

    public McbSpeechPanelSlave(McbSpeechPanelInfo devInfo) {
        super(devInfo);
        mInfo = devInfo;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_SPEECH_PANEL;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.SPEECH_PANEL;
    }

    @Override
    public int getDevAttr() {
        // 设备支持的全部属性类型
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment parent, int code, int attr) {
        // 设备控制接口，本设备不支持
        return -2;
    }


    @Override
    @NonNull
    public CharSequence getShortDesc() {
        // When getCommDevStatusRes returns 0, the online string is used in its place.
        int statRes = getCommDevStatusRes(false);
        return ThemeManager.getString(statRes == 0 ? R.string.bsvw_comm_online : statRes);
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // The same bit set is cleared and refilled on each call, so a set returned earlier changes
        // too; only bit 17 is set.
        mSwipeBitSet.clear();
        mSwipeBitSet.set(17);

        return mSwipeBitSet;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mbsp_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mbsp_dev_icon_in_gw;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.mbsp_dev_icon_colorful;
    }

    @Override
    public int getNameRid() {
        return R.string.mbsp_dev_name;
    }

    @Override
    public int getMasterHandle() {
        // Returns 0 when the info or its common info is missing.
        if (mInfo == null || mInfo.mCommonInfo == null) {
            return 0;
        }
        return mInfo.mCommonInfo.getMasterHandle();
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean autoAction) {
        // Only automatic actions open the control page for this handle; otherwise false is
        // returned and nothing is opened.
        if (autoAction) {
            MbspControlPageFragment.showThisPage(context, getHandle());
            return true;
        }
        return false;
    }

    @Override
    public int getMajorColorRid() {
        // Called with true, unlike the text methods, and a result of 0 falls back to the main
        // colour.
        final int statRes = getCommDevStatusRes(true);
        return statRes == 0 ? R.color.comm_main : statRes;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final int statRes = getCommDevStatusRes(false);
        // 显示设备状态，无状态时显示在线
        builder.append(ThemeManager.getString(statRes == 0 ? R.string.bsvw_comm_online : statRes));
        // Colours the whole appended text, from 0 to its length, with the major colour.
        builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public String branchId() {
        // Unbound slaves go to the shared unbind branch instead of this device's branch.
        return isUnBound() ? "branch.MacbeeUnbindSlave" : McbSpeechPanelBranchDev.sBranchId;
    }

    @Nullable
    public ClibMbspTemplateState getTemplateState() {
        return mInfo != null ? mInfo.mState : null;
    }

    public String getTempLanguage() {
        // Defaults to cn when the info or state is missing, or when the language byte is neither
        // LANGUAGE_TYPE_CN nor LANGUAGE_TYPE_EN. For example, byte 2 yields "cn" and byte 1 yields
        // "en".
        String language = MbspTemplateJson.KEY_LANGUAGE_CN;
        if (mInfo != null && mInfo.mState != null) {
            if (mInfo.mState.getLanguage() == ClibMbspTemplateState.LANGUAGE_TYPE_CN) {
                language = MbspTemplateJson.KEY_LANGUAGE_CN;
            } else if (mInfo.mState.getLanguage() == ClibMbspTemplateState.LANGUAGE_TYPE_EN) {
                language = MbspTemplateJson.KEY_LANGUAGE_EN;
            }
        }
        return language;
    }

    public int queryVoiceTemplate(MbspTemplateParam param) {
        // The raw native return code is translated by KitRs.clibRsMap before it reaches the
        // caller; param is dereferenced, so it must be non-null.
        return KitRs.clibRsMap(McbSpeechPanelInfo.jniQueryVoiceTemplate(param.getVendorId(),
                param.getDeviceId(), param.getMajor(), param.getMinor()));
    }

}
