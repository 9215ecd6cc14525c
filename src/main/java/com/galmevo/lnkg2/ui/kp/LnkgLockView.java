/*
 * Shows a lock tile with two radio-style buttons, open on the left and close on the right. While
 * open, the icon loops a two-frame animation, and the open button is tinted white while close is
 * dimmed. While closed, the animation stops, the icon shows the second still bitmap and the tints
 * swap. onViewPause stops and drops the animation, so onViewResume rebuilds it through
 * prepareBindViewData before calling refreshImage.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class LnkgLockView extends AbsDevTipsView {
    private ImageView mImgVIcon;
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;

    private AnimationDrawable mAnimationDrawable;
    /**
     * Frame order matters here: index 1, the off image, is also the still picture for the closed
     * state.
     */
    private int[] mAnimRids = new int[] { R.drawable.lnkg_kp_lock_on, R.drawable.lnkg_kp_lock_off };
    private boolean mLockOpen = true;

    LnkgLockView(Context ctx) {
        super(ctx, R.layout.lnkg_layout_kp_dev_image_btn);

        mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
        mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
        mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);
        setOnClickListener(mBtnLeft, mBtnRight);

        mBtnLeft.setImageResource(R.drawable.lnkg_kp_lock_open);
        mBtnRight.setImageResource(R.drawable.lnkg_kp_lock_close);
    }

    private void refreshImage() {
        mBtnLeft.setSelected(mLockOpen);
        mBtnRight.setSelected(!mLockOpen);

        if (mLockOpen) {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
            mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);

            mImgVIcon.setImageDrawable(mAnimationDrawable);
            if (mAnimationDrawable != null
                    && !mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
            mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);

            if (mAnimationDrawable != null
                    && mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }

            mImgVIcon.setImageBitmap(mAnimBitmaps[1]);
        }
    }

    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);

        // Clicks set the state outright rather than toggling, so pressing the button that is
        // already selected changes nothing but still refreshes.
        if (view == mBtnLeft) {
            mLockOpen = true;
        } else if (view == mBtnRight) {
            mLockOpen = false;
        }

        refreshImage();
    }

    @Override
    public void onViewPause() {
        if (mAnimationDrawable != null
                && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }

        // A null drawable tells onViewResume to build a fresh one with prepareBindViewData.
        mAnimationDrawable = null;

        super.onViewPause();
    }

    @Override
    public void onViewResume(ViewGroup container) {
        super.onViewResume(container);

        if (mAnimationDrawable == null) {
            prepareBindViewData();
        }
        refreshImage();
    }

    @Override
    protected void prepareBindViewData() {
        mAnimationDrawable = new AnimationDrawable();
        if (mAnimBitmaps == null) {
            mAnimBitmaps = new Bitmap[mAnimRids.length];
            for (int i = 0; i < mAnimBitmaps.length; i++) {
                mAnimBitmaps[i] = decodeResDrawable(mAnimRids[i]);
                // Two frames of 1000 ms each, looped, make the icon alternate between the on and
                // off images once a second.
                mAnimationDrawable.addFrame(new BitmapDrawable(mAnimBitmaps[i]), 1000);
            }
        }
        mAnimationDrawable.setOneShot(false);
    }
}
