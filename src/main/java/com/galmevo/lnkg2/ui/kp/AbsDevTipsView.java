/*
 * Base for device tip panels that inflate one layout up front and hand out its root view.
 * getDisplayView runs the subclass's prepareBindViewData on every call, then returns the same
 * root. Clicks on views passed to setOnClickListener reach baseOnClickView through the final
 * onClick. onViewResume only records the parent and marks the panel visible, leaving attachment to
 * the caller. onViewPause removes the root from that parent, recycles the bitmaps in mAnimBitmaps
 * and clears the array, so subclasses must decode images again after a pause.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public abstract class AbsDevTipsView implements View.OnClickListener {

    /** 开启状态图片下标 */
    private static final int INDEX_ON = 0;
    /** 关闭状态图片下标 */
    private static final int INDEX_OFF = 1;
    /** Fragment可见标志 */
    private boolean mViewVisible = false;
    /** 根视图内容 */
    private View mRootView;
    /** 提示视图父容器 */
    private ViewGroup mParentView;
    /** 上下文对象 */
    private Context mContext;
    /** 显示的Bitmap信息，注意由于使用的图片比较大容易内存溢出，图片在onViewPause回调里销毁 */
    Bitmap[] mAnimBitmaps;

    AbsDevTipsView(@NonNull Context context, @LayoutRes int layoutId) {
        // Inflation uses the given context, while getContext and bitmap decoding use its
        // application context.
        mContext = context.getApplicationContext();
        mRootView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** 获取Context */
    protected Context getContext() {
        return mContext;
    }

    /** 点击事件，内部处理点击事件调用 */
    protected void baseOnClickView(View view) {

    }

    /** 设置需要点击事件的View */
    void setOnClickListener(View... views) {
        // Null entries are skipped, so optional views can be passed directly.
        if (!SysUtils.Arrays.isEmpty(views)) {
            for (View v : views) {
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 获取显示的View视图，不直接定义在提供的Fragment是为了方便布局更改以及分开复杂的业务
     */
    @NonNull
    public View getDisplayView() {
        prepareBindViewData();
        return mRootView;
    }

    /**
     * 准备绑定数据
     */
    protected abstract void prepareBindViewData();

    /** 按钮点击回调 */
    @Override
    public final void onClick(View v) {
        baseOnClickView(v);
    }

    /** {@link android.app.Fragment} 不可见函数 */
    public void onViewPause() {
        if (mParentView != null) {
            mParentView.removeView(mRootView);
            mParentView = null;
        }
        // 清除加载的图片
        if (mAnimBitmaps != null) {
            // A view still showing one of these bitmaps must be given a new one before it draws
            // again.
            for (Bitmap b : mAnimBitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            mAnimBitmaps = null;
        }
        mViewVisible = false;
        Log.Fragment.v("view on pause!");
        System.gc();
    }

    /** {@link android.app.Fragment} 可见函数 */
    public void onViewResume(ViewGroup parent) {
        mParentView = parent;
        mViewVisible = true;
        Log.Fragment.v("view on resume!");
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        // The cast is unchecked; a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T)mRootView.findViewById(id);
    }

    protected Bitmap getOnOffBitmap(boolean on) {
        // Returns null before setOnOffDrawable, after a pause, or for a slot whose resource id was
        // 0.
        if (mAnimBitmaps != null) {
            return mAnimBitmaps[on ? INDEX_ON : INDEX_OFF];
        }
        return null;
    }

    Bitmap decodeResDrawable(@DrawableRes int resId) {
        return SysUtils.Bitmap.decodeResBitmap(mContext, resId);
    }

    protected void setOnOffDrawable(@DrawableRes int onRes, @DrawableRes int offRes) {
        // Decodes only while the array is null, so repeated calls reuse the loaded pair until
        // onViewPause clears it; an id of 0 leaves that slot null.
        if (mAnimBitmaps == null) {
            mAnimBitmaps = new Bitmap[2];
            if (onRes != 0) {
                mAnimBitmaps[INDEX_ON] = decodeResDrawable(onRes);
            }
            if (offRes != 0) {
                mAnimBitmaps[INDEX_OFF] = decodeResDrawable(offRes);
            }
        }
    }

    boolean isViewVisible() {
        return mViewVisible;
    }
}
