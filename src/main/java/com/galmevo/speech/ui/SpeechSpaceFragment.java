/*
 * Placeholder fragment whose content is a single empty View created on the fragment's context; its
 * init hooks do nothing and initDatas returns true.
 */
package com.galmevo.speech.ui;

import android.view.View;

import com.galmevo.base.ui.BaseFragment;

/**
 * @ClassName: SpeechSpaceFragment
 * @PackageName: com.galmevo.speech.ui
 *
 * <P>
 *     占位界面的Fragment
 * </P>
 */
public class SpeechSpaceFragment extends BaseFragment {
    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContent() {
        setContentView(new View(getContext()));
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

}
