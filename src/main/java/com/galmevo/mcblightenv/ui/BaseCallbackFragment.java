/*
 * Base fragment that inflates the layout id supplied by the subclass in onCreateView, then calls
 * initSubView and then initData, in that order. It tracks two flags: isAttached, set between
 * onAttach and onDetach, and mPageInvalid, cleared once a root view exists and set again in
 * onDestroyView. isPageActive combines these with the Activity, hidden, resumed and view state.
 * Clicks on views registered through setSubViewOnClickListener are forwarded to onSubViewClick.
 */
package com.galmevo.mcblightenv.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCallbackFragment extends Fragment implements View.OnClickListener{
    protected int mHandle;
    protected View mRootView;
    private int mLayoutResId;
    private boolean isAttached = false;
    /**
     * Starts true, so the page reads as uninitialised until onCreateView has produced a root view.
     */
    private boolean mPageInvalid = true;

    public BaseCallbackFragment() {
        super();
    }

    //根据View Id来获取View
    protected  <T extends View> T findViewById(int resId) {
        if (null != mRootView) {
            return (T) mRootView.findViewById(resId);
        }
        return null;
    }

    //这个方法必须为子Fragment提供相应的xml布局
    protected abstract int setContentView();

    //初始化当前页面的组件
    protected abstract void initSubView();

    //加载数据
    protected abstract void initData();

    @Override
    public Context getContext() {
        return super.getContext();
    }

    //点击事件由子Fragment来触发
    protected void onSubViewClick(View v) {}

    /**
     * Return whether the page is attached or not.
     */
    public boolean isAttached() {
        // Being attached alone is not enough here; the page must also pass isPageActive.
        return isAttached && isPageActive();
    }

    /**
     * 当前页面是否激活<br/>
     * 页面在Activity失活状态，View被意外销毁时会调用本方法返回false
     */
    protected final boolean isPageActive() {
        return getActivity() != null && isPageInitSuccess() && !isHidden() && isResumed() && getView() != null;
    }

    protected boolean isPageInitSuccess() {
        return !mPageInvalid;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mLayoutResId = setContentView();
        mRootView = inflater.inflate(mLayoutResId, container, false);

        // initSubView runs before initData, so data loading can use views that were already looked
        // up.
        initSubView();

        initData();

        // The page is marked valid only after both init hooks have run on a non-null root.
        if (mRootView != null) {
            mPageInvalid = false;
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //设置页面无效字段为true
        mPageInvalid = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onClick(View v) {
        onSubViewClick(v);
    }

    public void setHandle(int handle) {
        this.mHandle = handle;
    }

    public abstract void onCallback();

    protected void setSubViewOnClickListener(View view) {
        // Routes the click through onClick to onSubViewClick, which subclasses override.
        view.setOnClickListener(this);
    }

    //提供按back 时数据处理的子类使用
    protected void onBackPressed() {

    }
}
