/*
 * Wraps a root view, either inflated from a layout or created as an ImageView showing an icon URL,
 * and binds its data lazily. getDisplayView runs the subclass's prepareBindViewDatas only while
 * mHasBind is false, then tags the root with this wrapper so container code can map a child back
 * to it. Every view registered through setOnClickListener reaches the final onClick, which passes
 * it to the overridable onClickView.
 */
package com.galmevo.lnkg2.ui.rule;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.wukit.tools.system.SysUtils;

public abstract class AbsDevRuleView
        implements View.OnClickListener {
    protected @DrawableRes int mIconRid = 0;
    protected String mIconPath = null;
    protected View mRootView;
    private String mConfigDesc;
    /**
     * Becomes true after the first bind, so repeated getDisplayView calls skip
     * prepareBindViewDatas; subclasses clear it to force a rebind.
     */
    protected boolean mHasBind = false;

    AbsDevRuleView(@NonNull Context context, @LayoutRes int rootResId) {
        // With a null parent, the layout attributes on the layout's root are not applied.
        mRootView = LayoutInflater.from(context).inflate(rootResId, null);
    }

    AbsDevRuleView(@NonNull Context context, @NonNull String iconUrl) {
        mRootView = new ImageView(context);
        SysUtils.Bitmap.display(mRootView, iconUrl);
    }

    private void startBindView() {
        if (!mHasBind) {
            prepareBindViewDatas();
            mHasBind = true;
        }
    }

    protected <T extends View> T findViewById(@IdRes int resId) {
        return mRootView.findViewById(resId);
    }

    public String getConfigDesc() {
        return mConfigDesc;
    }

    public View getDisplayView() {
        //初始化界面数据
        startBindView();
        mRootView.setTag(this);
        return mRootView;
    }

    protected void setOnClickListener(View ... views) {
        if (SysUtils.Arrays.isEmpty(views)) return;

        for (View v : views) {
            if (v == null) continue;

            v.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View v) {
        onClickView(v);
    }

    protected void onClickView(View v){}

    protected abstract void prepareBindViewDatas();

    public void setConfigDesc(String configDesc) {
        mConfigDesc = configDesc;
    }

    public void setIconPath(@NonNull String iconPath) {
        mIconPath = iconPath;
    }

    public void setIconRid(@DrawableRes int iconRid) {
        mIconRid = iconRid;
    }
}
