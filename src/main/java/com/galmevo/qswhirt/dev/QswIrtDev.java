/*
 * Wraps the device info of an infrared remote hub as a WifiDev, casting it once to QswIrtInfo and
 * answering every lookup from that cached object. Remotes are found by a linear scan of the remote
 * array, and keys by a second scan of the matching remote's key array, so the key, name and list
 * helpers all build on findIrtById. Getters tolerate a missing info object or missing arrays by
 * returning null, an empty list, an empty string or a fixed default instead of throwing. Light
 * subclasses override the rank, name, supported types and control page but keep these lookups.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.ui.ctrl.QswIrControlFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;

import java.util.ArrayList;
import java.util.List;

public class QswIrtDev extends WifiDev {
    public static final String QSW_IRT_BRANCHID = "branch.qswirt";

    /**
     * Same object as the constructor argument, kept with its concrete type so the remote list,
     * channel info, common info and digest can be read without casting again.
     */
    private QswIrtInfo mIrtInfo;
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    public QswIrtDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The cast throws ClassCastException if the info is of another type, while a null info
        // leaves the field null, which the accessors below check.
        mIrtInfo = (QswIrtInfo) devInfo;
    }

    @Override
    public String branchId() {
        return QSW_IRT_BRANCHID;
    }

    @Override
    public boolean checkDataValid() {
        // A device counts as usable only when the parent's checks pass and the info object is
        // present and flagged valid.
        return super.checkDataValid() && mIrtInfo != null && mIrtInfo.mValid;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return 0;
    }

    public ClibQswIrt findIrtById(byte devId) {
        if (mIrtInfo == null || mIrtInfo.mIrts == null) {
            return null;
        }

        // The first remote with a matching id wins; the result is null when nothing matches or
        // when the info or array is absent.
        for (ClibQswIrt light : mIrtInfo.mIrts) {
            if (light.getDevId() == devId) {
                return light;
            }
        }

        return null;
    }

    public ClibQswIrtExtKey findIrtKey(byte devId, byte keyId) {
        ClibQswIrt irt = findIrtById(devId);
        if (irt == null || irt.getExtKeys() == null) {
            return null;
        }

        // Only the keys of the remote found above are scanned, so the same key id under a
        // different remote is never returned.
        for (ClibQswIrtExtKey key : irt.mExtKeys) {
            if (key.getKeyId() == keyId) {
                return key;
            }
        }

        return null;
    }

    public List<ClibQswIrt> getAllIrts() {
        List<ClibQswIrt> irts = new ArrayList<>();

        if (mIrtInfo == null || mIrtInfo.mIrts == null) {
            return irts;
        }

        for (ClibQswIrt irt : mIrtInfo.mIrts) {
            // Entries not flagged valid, or whose category QswIrtConst does not support, are
            // skipped; the result is a fresh list, empty rather than null when there is no data.
            if (irt.isValid() && QswIrtConst.isSupportCategory(irt.getCategoryId())) {
                irts.add(irt);
            }
        }

        return irts;
    }

    public List<ClibQswIrtExtKey> getAllRmtKey(byte devId) {
        ClibQswIrt irt = findIrtById(devId);
        if (irt == null || irt.mExtKeys == null) {
            // An empty list instead of null lets callers iterate without a check; only keys
            // flagged valid are copied.
            return new ArrayList<>(0);
        }

        List<ClibQswIrtExtKey> keys = new ArrayList<>();

        for (ClibQswIrtExtKey key : irt.mExtKeys) {
            if (key.isValid()) {
                keys.add(key);
            }
        }

        return keys;
    }

    public byte getChannelDelayMills() {
        ClibIrtChannelInfo info = getChannelInfo();
        if (info != null) {
            return info.getChannelDelay();
        }

        // Falls back to 100 when no channel info is present.
        return 100;
    }

    public ClibIrtChannelInfo getChannelInfo() {
        return mIrtInfo != null ? mIrtInfo.mChannelInfo : null;
    }

    public ClibIrtChannelData[] getChannels() {
        ClibIrtChannelInfo info = getChannelInfo();
        // Null both when there is no channel info and when it reports channels as unsupported, so
        // callers cannot tell these cases apart from the result.
        if (info == null || !info.isSupportChannel()) {
            return null;
        }

        return info.getChannels();
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mIrtInfo != null ? mIrtInfo.mCommonInfo : null;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.QSW_REMOTE;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mIrtInfo != null ? mIrtInfo.getDigest() : null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.wfir_ic_dev;
    }

    public String getKeyName(byte devId, byte keyId) {
        ClibQswIrtExtKey key = findIrtKey(devId, keyId);
        if (key != null) {
            // A missing key and a key with no name both yield an empty string, never null.
            String keyName = key.mName == null ? "" : key.mName;

            return keyName;
        }

        return "";
    }

    @Override
    public int getMajorColorRid() {
        int rid = getCommDevStatusRes(true);
        // A nonzero common status resource takes priority. Otherwise, an existing remote array
        // selects the title color and a missing one selects the offline color, each resolved
        // through the current theme.
        if (rid == 0) {
            if (mIrtInfo != null && mIrtInfo.mIrts != null) {
                int resId = UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_theme_item_title, com.galmevo.base.R.color.comm_black_85);
                rid = resId;
            } else {
                int resId = UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_dev_offline, com.galmevo.base.R.color.comm_offline_color);
                rid = resId;
            }
        }
        return rid;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();

        int status = getCommDevStatusRes(false);
        // Status 0 shows the online text and any other status shows its parsed description; the
        // whole text is then tinted with the color from getMajorColorRid.
        String str = (status == 0) ? ThemeManager.getString(R.string.bsvw_comm_online) : parseCommDevStatusText(status);
        desc.append(str);

        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, desc.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        return desc;
    }

    @Override
    public int getNameRid() {
        return R.string.wfir_dev_name;
    }

    public String getRmtName(byte devId) {
        ClibQswIrt irt = findIrtById(devId);
        if (irt != null) {
            // Returns an empty string both for an unknown id and for a remote with no name.
            String name = irt.mName == null ? "" : irt.mName;

            return name;
        }

        return "";
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.wfir_colorful_ic_dev;
    }

    public List<QswIrtConst.TypePackage> getSupportTypes() {
        // Light subclasses pass the same list without CID_LIGHT.
        return QswIrtConst.getTypeList(QswIrtConst.CID_AC, QswIrtConst.CID_TV, QswIrtConst.CID_STB,
                QswIrtConst.CID_BOX, QswIrtConst.CID_IPTV, QswIrtConst.CID_DVD,
                QswIrtConst.CID_AIR_CLEAN, QswIrtConst.CID_LIGHT, QswIrtConst.CID_FAN,
                QswIrtConst.CID_PROJECTOR, QswIrtConst.CID_DIY);
    }

    @Override
    public EnhBitSet getSwipeActions() {
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean subCtrl) {
        // The page opens only when subCtrl is set, but true is returned either way.
        if (subCtrl) {
            QswIrControlFragment.showThisPage(context, getHandle());
        }
        return true;
    }

    public boolean supportChannel() {
        ClibIrtChannelInfo info = getChannelInfo();
        if (info != null) {
            return info.isSupportChannel();
        }

        return false;
    }
}
