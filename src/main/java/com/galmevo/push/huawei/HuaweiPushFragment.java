/*
 * Empty fragment that gives HuaweiPushActivity a root to display; it shows a blank View and does
 * no setup.
 */
package com.galmevo.push.huawei;

import android.view.View;

import com.galmevo.base.ui.BaseFragment;

/**
 * Huawei Push接收消息的空Fragment.
 *
 */
public class HuaweiPushFragment extends BaseFragment {

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        ;
    }

    @Override
    protected void setContent() {
        // A bare View with no content.
        View view = new View(getContext());
        setContentView(view);
    }

    @Override
    protected void initView() {
        ;
    }
}
