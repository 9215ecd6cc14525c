/*
 * Keeps one floating speech ball in each resumed BaseActivity. On resume it finds or inflates the
 * ball in the content view, remembers it as the current ball, and applies the shared shown and
 * stroke flags to it. show, hide and setStrokeStyle change those flags and restyle only the
 * current ball. Balls in other activities pick up the flags at their next resume. Tapping a ball
 * opens PadSpeechFragment from the top fragment.
 */
package com.galmevo.speech.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmevo.base.api.SpeechBallManager;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseActivity;
import com.galmevo.speech.R;

/**
 * 语音浮球: 显示在应用每个页面的右下角, 点击打开语音页面 ({@link PadSpeechFragment}).
 */
public class SpeechFloatBallManager implements SpeechBallManager, Application.ActivityLifecycleCallbacks {
    /**
     * Visible by default until hide is called.
     */
    private boolean mShown = true;
    private boolean mStroke = false;
    /** 当前显示中的页面的浮球 */
    private View mBall;

    private View.OnClickListener mBallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PadSpeechFragment.showThisPage(ActivityManager.getInstance().getTopFragment());
        }
    };

    public SpeechFloatBallManager(@NonNull Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void show() {
        mShown = true;
        refreshBall();
    }

    @Override
    public void hide() {
        mShown = false;
        refreshBall();
    }

    @Override
    public void setStrokeStyle(boolean stroke) {
        mStroke = stroke;
        refreshBall();
    }

    /**
     * With no BaseActivity resumed there is no current ball, so flag changes wait for the next
     * resume.
     */
    private void refreshBall() {
        if (mBall == null) {
            return;
        }
        mBall.setVisibility(mShown ? View.VISIBLE : View.GONE);
        mBall.setBackgroundResource(mStroke ? R.drawable.spch_float_ball_stroke : R.drawable.spch_float_ball);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Looking up the ball by id reuses the one added on an earlier resume, so each activity
        // holds at most one ball from this manager.
        View ball = content.findViewById(R.id.spch_float_ball);
        if (ball == null) {
            // Inflated without attaching, then added with FrameLayout params that pin it to the
            // bottom end with equal margins on all sides.
            ball = LayoutInflater.from(activity).inflate(R.layout.spch_float_ball, content, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END);
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.spch_float_ball_margin);
            params.setMargins(margin, margin, margin, margin);
            content.addView(ball, params);
            ball.setOnClickListener(mBallClickListener);
        }
        mBall = ball;
        refreshBall();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The ball was inflated from the activity, so its context identifies its owner; only the
        // pausing activity's ball is dropped.
        if (mBall != null && mBall.getContext() == activity) {
            mBall = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
