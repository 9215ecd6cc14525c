package com.galmevo.base.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * What the new (6.0) device cards show.
 */
public interface DevNewUiInterface {
    /** 设备最主要的描述信息 */
    @NonNull
    CharSequence getShortDesc();

    /** 额外的标记描述信息，为空时不展示 */
    @Nullable
    CharSequence getExtraDesc();

    /** 设备的特殊状态图标 */
    @Nullable
    int[] getModeIconRids();
}
