package com.galmevo.base.entity;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;

/**
 * One entry of a device's edit dialog (opened from the swipe menu): its label and colour, the
 * device it acts on and the permission level it needs.
 */
public class SwipeEditItem {

    /** Tap on an entry. */
    public interface OnItemClickListener {
        /**
         * @param fragment the page the dialog was shown on
         * @param dev      the device the entry acts on
         */
        void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev);
    }

    private final String mTitle;
    @ColorInt
    private final int mColor;
    /** Handle of the device the entry acts on; -1 for the dialog's device */
    private int mHandle = -1;
    /** Ordinal of the {@link com.galmevo.wukit.permission.PermissionLevel} the entry needs */
    private int mLevel = 0;
    private OnItemClickListener mListener;

    public SwipeEditItem(String title, @ColorInt int color) {
        mTitle = title;
        mColor = color;
    }

    public SwipeEditItem setHandle(int handle) {
        mHandle = handle;
        return this;
    }

    /**
     * @param level ordinal of the permission level the entry needs: 0 any member, 1 admin
     */
    public SwipeEditItem setLevel(int level) {
        mLevel = level;
        return this;
    }

    public SwipeEditItem setOnClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }

    public int getHandle() {
        return mHandle;
    }

    public int getLevel() {
        return mLevel;
    }

    public OnItemClickListener getOnClickListener() {
        return mListener;
    }
}
