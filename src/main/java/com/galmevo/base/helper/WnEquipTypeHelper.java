package com.galmevo.base.helper;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.galmevo.base.R;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kind of appliance the user says a smart plug (by sn) powers, which gives the plug its
 * name and icons. Kept per sn in a SharedPreferences file; {@link #EQUIP_NONE} when none was
 * chosen.
 */
public final class WnEquipTypeHelper {
    private static final String CONFIG_FILE_NAME = "wn_equip.wukit";
    /** No appliance chosen: the plug keeps its own name and icons */
    public static final int EQUIP_NONE = 0;

    private static volatile WnEquipTypeHelper sInstance;

    /**
     * One kind of appliance.
     */
    public static final class EquipType {
        /** The value kept for a plug */
        public final int mType;
        @StringRes
        public final int mNameRid;
        @DrawableRes
        public final int mIconRid;

        EquipType(int type, @StringRes int nameRid, @DrawableRes int iconRid) {
            mType = type;
            mNameRid = nameRid;
            mIconRid = iconRid;
        }
    }

    private static final List<EquipType> EQUIP_TYPES = Collections.unmodifiableList(Arrays.asList(
            new EquipType(1, R.string.bsvw_equip_lamp, R.drawable.bsvw_equip_lamp),
            new EquipType(2, R.string.bsvw_equip_fan, R.drawable.bsvw_equip_fan),
            new EquipType(3, R.string.bsvw_equip_tv, R.drawable.bsvw_equip_tv),
            new EquipType(4, R.string.bsvw_equip_heater, R.drawable.bsvw_equip_heater)));

    private final ISharedPrf mSharedPrf;

    private WnEquipTypeHelper() {
        mSharedPrf = StoreManager.getInstance().getCustomSharedPrfInterface(CONFIG_FILE_NAME);
    }

    public static WnEquipTypeHelper getInstance() {
        if (sInstance == null) {
            synchronized (WnEquipTypeHelper.class) {
                if (sInstance == null) {
                    sInstance = new WnEquipTypeHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return every kind of appliance a plug can be set to, in display order
     */
    @NonNull
    public List<EquipType> getEquipTypes() {
        return EQUIP_TYPES;
    }

    /**
     * @return the plug's appliance type, {@link #EQUIP_NONE} when none was chosen
     */
    public int getEquipType(long sn) {
        return mSharedPrf.take(String.valueOf(sn), EQUIP_NONE);
    }

    /**
     * @param type one of {@link #getEquipTypes()}'s types, or {@link #EQUIP_NONE} to clear it
     */
    public void setEquipType(long sn, int type) {
        mSharedPrf.save(String.valueOf(sn), type);
    }

    /**
     * @return the icon of the plug's control page: its appliance's, or the plain plug's
     */
    @DrawableRes
    public int getEquipIcon(long sn) {
        EquipType equip = findEquip(sn);
        return equip != null ? equip.mIconRid : R.drawable.bsvw_equip_socket;
    }

    /**
     * @return the plug's list icon, 0 when no appliance was chosen
     */
    @DrawableRes
    public int getEquipDevIconRid(long sn) {
        EquipType equip = findEquip(sn);
        return equip != null ? equip.mIconRid : 0;
    }

    /**
     * @return the plug's coloured list icon, 0 when no appliance was chosen
     */
    @DrawableRes
    public int getEquipColorfulDevIconRid(long sn) {
        EquipType equip = findEquip(sn);
        return equip != null ? equip.mIconRid : 0;
    }

    /**
     * @return the plug's name, 0 when no appliance was chosen
     */
    @StringRes
    public int getEquipDevNameRid(long sn) {
        EquipType equip = findEquip(sn);
        return equip != null ? equip.mNameRid : 0;
    }

    @Nullable
    private EquipType findEquip(long sn) {
        int type = getEquipType(sn);
        for (EquipType equip : EQUIP_TYPES) {
            if (equip.mType == type) {
                return equip;
            }
        }
        return null;
    }
}
