/*
 * Shows the linkage entry page: three tappable rows lead to the device-learning, simple-module and
 * advance-module pages, over a backdrop of six images that drift sideways without end. initField
 * builds the six animations, and initView binds the images. onCompatResume starts each animation
 * on its image, and onCompatPause cancels those that have started, so the motion runs only while
 * the page is in front. Each band (top, center, bottom) uses a pair of images. Their animations
 * share a duration and cover adjacent one-width spans, so as one image leaves a span its partner
 * enters it, giving a seamless loop.
 */
package com.galmevo.lnkg2.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg2.R;

/**
 * <p>联动入口</p>
 * */
public class LnkgGuideMainFragment extends BaseFragment {
    private ImageView mImgVTop;
    private ImageView mImgVCenter;
    private ImageView mImgVBottom;
    private ImageView mImgVTop1;
    private ImageView mImgVCenter1;
    private ImageView mImgVBottom1;
    private TranslateAnimation mTrsAnimTop;
    private TranslateAnimation mTrsAnimTop1;
    private TranslateAnimation mTrsAnimCenter;
    private TranslateAnimation mTrsAnimCenter1;
    private TranslateAnimation mTrsAnimBottom;
    private TranslateAnimation mTrsAnimBottom1;

    @Override
    protected boolean initDatas() {
        // This page needs no data, so setup never fails here.
        return true;
    }

    @Override
    protected void initField() {
        // X moves from 0 to one own width to the right. Y stays at half its own height, a fixed
        // downward offset.
        mTrsAnimTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTrsAnimTop.setInterpolator(new LinearInterpolator());
        // -1 is Animation.INFINITE; with RESTART, each cycle jumps back to its start offset
        // instead of reversing.
        mTrsAnimTop.setRepeatCount(-1);
        mTrsAnimTop.setRepeatMode(Animation.RESTART);
        // 8 seconds per width here, against 12 for the center and 16 for the bottom, so lower
        // bands drift more slowly.
        mTrsAnimTop.setDuration(8000);

        // Partner of mTrsAnimTop: it starts one width to the left and ends where mTrsAnimTop
        // starts, so the two images tile one continuous strip.
        mTrsAnimTop1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTrsAnimTop1.setInterpolator(new LinearInterpolator());
        mTrsAnimTop1.setRepeatCount(-1);
        mTrsAnimTop1.setRepeatMode(Animation.RESTART);
        mTrsAnimTop1.setDuration(8000);

        // The center band drifts the other way. This one goes from one width right back to 0, and
        // its partner goes from 0 to one width left.
        mTrsAnimCenter = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTrsAnimCenter.setInterpolator(new LinearInterpolator());
        mTrsAnimCenter.setRepeatCount(-1);
        mTrsAnimCenter.setRepeatMode(Animation.RESTART);
        mTrsAnimCenter.setDuration(12000);

        mTrsAnimCenter1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTrsAnimCenter1.setInterpolator(new LinearInterpolator());
        mTrsAnimCenter1.setRepeatCount(-1);
        mTrsAnimCenter1.setRepeatMode(Animation.RESTART);
        mTrsAnimCenter1.setDuration(12000);

        // The bottom band repeats the top band's directions at 16 seconds per cycle.
        mTrsAnimBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTrsAnimBottom.setInterpolator(new LinearInterpolator());
        mTrsAnimBottom.setRepeatCount(-1);
        mTrsAnimBottom.setRepeatMode(Animation.RESTART);
        mTrsAnimBottom.setDuration(16000);

        mTrsAnimBottom1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTrsAnimBottom1.setInterpolator(new LinearInterpolator());
        mTrsAnimBottom1.setRepeatCount(-1);
        mTrsAnimBottom1.setRepeatMode(Animation.RESTART);
        mTrsAnimBottom1.setDuration(16000);
    }

    @Override
    protected void initView() {
        mImgVTop = (ImageView) findViewById(R.id.imgv_learn_top);
        mImgVCenter = (ImageView) findViewById(R.id.imgv_learn_center);
        mImgVBottom = (ImageView) findViewById(R.id.imgv_learn_bottom);
        mImgVTop1 = (ImageView) findViewById(R.id.imgv_learn_top_1);
        mImgVCenter1 = (ImageView) findViewById(R.id.imgv_learn_center_1);
        mImgVBottom1 = (ImageView) findViewById(R.id.imgv_learn_bottom_1);

        // The three rows share the base click handling, which forwards to
        // baseViewOnClickListerCallBack.
        setOnClickListener(findViewById(R.id.ll_learn_dev),
                findViewById(R.id.ll_module_simple),
                findViewById(R.id.ll_module_advance));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lnkg_fragment_guide_main);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        final int vId = v.getId();
        if (vId == R.id.ll_learn_dev) {
            // Each target page is started with a null Bundle.
            LnkgLearnDevFragment.showThisPage(getContext(), null);

        } else if (vId == R.id.ll_module_simple) {
            LnkgModuleSimpleFragment.showThisPage(getContext(), null);

        } else if (vId == R.id.ll_module_advance) {
            LnkgModuleAdvanceFragment.showThisPage(getContext(), null);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Only animations that have begun are cancelled; onCompatResume restarts all six from
        // their initial offsets.
        if (mTrsAnimTop.hasStarted()) {
            mTrsAnimTop.cancel();
        }
        if (mTrsAnimTop1.hasStarted()) {
            mTrsAnimTop1.cancel();
        }
        if (mTrsAnimCenter1.hasStarted()) {
            mTrsAnimCenter1.cancel();
        }
        if (mTrsAnimCenter.hasStarted()) {
            mTrsAnimCenter.cancel();
        }
        if (mTrsAnimBottom.hasStarted()) {
            mTrsAnimBottom.cancel();
        }
        if (mTrsAnimBottom1.hasStarted()) {
            mTrsAnimBottom1.cancel();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // startAnimation runs on every resume, so each loop restarts from its start offset rather
        // than resuming mid-cycle.
        mImgVCenter.startAnimation(mTrsAnimCenter);
        mImgVTop.startAnimation(mTrsAnimTop);
        mImgVTop1.startAnimation(mTrsAnimTop1);
        mImgVBottom.startAnimation(mTrsAnimBottom);
        mImgVBottom1.startAnimation(mTrsAnimBottom1);
        mImgVCenter1.startAnimation(mTrsAnimCenter1);
    }
}
