/*
 * Shows one error line under a page's title bar, plus an optional clickable dim layer below it.
 * The text comes from three slots by priority: fixed, then network, then device, where an empty
 * string counts as unset. Each setter stores its value and calls refresh, which recomputes the
 * text, both views' visibility and the dim layer's top margin.
 */
package com.galmevo.base.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 页面标题栏下的错误提示条。
 * <p>提示按优先级显示：页面固定的提示（{@link #setFixErrorInfo}）、网络错误、设备离线；都没有时隐藏。
 * 打开半透明层时，有提示就用它盖住标题栏下的内容。</p>
 */
public class InfoBarHelper {
    private final BaseFragment mFragment;
    private final TextView mInfoView;
    private final View mDimView;

    private boolean mForbidden;
    private boolean mEnable = true;
    private boolean mDimEnable;

    private String mFixInfo;
    private String mNetInfo;
    private String mDevInfo;

    InfoBarHelper(BaseFragment fragment, View infoView, View dimView) {
        mFragment = fragment;
        mInfoView = (TextView) infoView;
        mDimView = dimView;
        // A clickable view consumes touches, so the dim layer blocks the content under it even
        // with no listener set.
        mDimView.setClickable(true);
    }

    void setForbidden(boolean forbidden) {
        mForbidden = forbidden;
        refresh();
    }

    void setEnable(boolean enable) {
        mEnable = enable;
        refresh();
    }

    void setDimEnable(boolean enable, View.OnClickListener listener) {
        mDimEnable = enable;
        mDimView.setOnClickListener(listener);
        refresh();
    }

    void setNetErrorInfo(String info) {
        mNetInfo = info;
        refresh();
    }

    void setDevErrorInfo(String info) {
        mDevInfo = info;
        refresh();
    }

    /** 页面固定的提示，null 清除 */
    public void setFixErrorInfo(String info) {
        mFixInfo = info;
        refresh();
    }

    /** 半透明层从标题栏和提示条下方开始 */
    public void resetDimViewPadding() {
        View bar = mFragment.getBarHelper() == null ? null : mFragment.getBarHelper().getBarView();
        // For example, a visible 48 px bar and a 30 px info line give a top margin of 78.
        int top = bar != null && bar.getVisibility() == View.VISIBLE ? mFragment.getBarHelper().getBarHeight() : 0;
        if (mInfoView.getVisibility() == View.VISIBLE) {
            // The view is measured unconstrained because it may not be laid out yet after refresh
            // has just made it visible.
            mInfoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            top += mInfoView.getMeasuredHeight();
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDimView.getLayoutParams();
        // Skipping unchanged values avoids a layout request on every refresh.
        if (lp.topMargin != top) {
            lp.topMargin = top;
            mDimView.setLayoutParams(lp);
        }
    }

    private String currentInfo() {
        if (mFixInfo != null && mFixInfo.length() > 0) {
            return mFixInfo;
        }
        if (mNetInfo != null && mNetInfo.length() > 0) {
            return mNetInfo;
        }
        return mDevInfo != null && mDevInfo.length() > 0 ? mDevInfo : null;
    }

    private void refresh() {
        // Forbidden or disabled hides the line whatever the slots hold.
        String info = mForbidden || !mEnable ? null : currentInfo();
        mInfoView.setText(info);
        mInfoView.setVisibility(info == null ? View.GONE : View.VISIBLE);
        mDimView.setVisibility(info != null && mDimEnable ? View.VISIBLE : View.GONE);
        // This must come after the visibility changes, since it reads the info view's visibility.
        resetDimViewPadding();
    }
}
