package com.galmevo.qswhirt.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote categories (cid) that the infrared remote knows: each has its name and icon. The pager
 * pages use the same ids (PagerViewContainerFactory).
 */
public class QswIrtConst {
    /** Air conditioner */
    public static final byte CID_AC = 1;
    public static final byte CID_TV = 2;
    /** Set top box */
    public static final byte CID_STB = 3;
    /** Network box */
    public static final byte CID_BOX = 4;
    public static final byte CID_IPTV = 5;
    public static final byte CID_DVD = 6;
    public static final byte CID_FAN = 7;
    /** Projector */
    public static final byte CID_PROJECTOR = 8;
    public static final byte CID_AIR_CLEAN = 13;
    public static final byte CID_LIGHT = 20;
    /** Self-made remote: every key is learnt */
    public static final byte CID_DIY = -1;

    private static final byte[] SUPPORT_CIDS = {CID_AC, CID_TV, CID_STB, CID_BOX, CID_IPTV, CID_DVD,
            CID_FAN, CID_PROJECTOR, CID_AIR_CLEAN, CID_LIGHT, CID_DIY};
    private static final int[] TYPE_NAMES = {R.string.wfir_type_ac, R.string.wfir_type_tv,
            R.string.wfir_type_stb, R.string.wfir_type_box, R.string.wfir_type_iptv,
            R.string.wfir_type_dvd, R.string.wfir_type_fan, R.string.wfir_type_pro,
            R.string.wfir_type_airclean, R.string.wfir_type_light, R.string.wfir_type_diy};

    /**
     * One remote category as the type list shows it.
     */
    public static class TypePackage {
        private final byte mType;
        @StringRes
        private final int mDescRid;
        @DrawableRes
        private final int mIcon;

        TypePackage(byte type, @StringRes int descRid, @DrawableRes int icon) {
            mType = type;
            mDescRid = descRid;
            mIcon = icon;
        }

        public byte getType() {
            return mType;
        }

        public String getDesc() {
            return ThemeManager.getString(mDescRid);
        }

        @DrawableRes
        public int getIcon() {
            return mIcon;
        }
    }

    /**
     * Whether the app has a page for this category.
     */
    public static boolean isSupportCategory(byte cid) {
        return indexOf(cid) >= 0;
    }

    /**
     * The packages of the given categories, in the given order; unknown ones are left out.
     */
    public static List<TypePackage> getTypeList(int... cids) {
        List<TypePackage> types = new ArrayList<>(cids.length);
        for (int cid : cids) {
            int idx = indexOf((byte) cid);
            if (idx >= 0) {
                types.add(new TypePackage((byte) cid, TYPE_NAMES[idx], R.drawable.wfir_ic_dev));
            }
        }
        return types;
    }

    private static int indexOf(byte cid) {
        for (int i = 0; i < SUPPORT_CIDS.length; i++) {
            if (SUPPORT_CIDS[i] == cid) {
                return i;
            }
        }
        return -1;
    }
}
