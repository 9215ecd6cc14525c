/*
 * Shows a magnet tile with two plain text buttons that select open or closed. While open, the icon
 * loops between the off and on images once a second. While closed, the animation stops and the
 * icon holds index 0, the off image. onViewPause stops and discards the animation, and
 * onViewResume rebuilds it through prepareBindViewData before refreshImage, which also runs after
 * each click.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;

public class LnkgMagnetView extends AbsDevTipsView {
    private ImageView mImgVIcon;
    /**
     * These are plain Buttons, so unlike the image-button tiles no tint is applied and only the
     * selected state marks the choice.
     */
    private Button mBtnLeft;
    private Button mBtnRight;

    private AnimationDrawable mAnimationDrawable;
    /**
     * Index 0, the off image, doubles as the still picture for the closed state.
     */
    private int[] mAnimRids = new int[] { R.drawable.lnkg_kp_magnet_off, R.drawable.lnkg_kp_magnet_on };
    private boolean mMagnetOpen = true;

    LnkgMagnetView(Context ctx) {
        super(ctx, R.layout.lnkg_layout_kp_dev_magnet);

        mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
        mBtnLeft = (Button) findViewById(R.id.btn_radio_left);
        mBtnRight = (Button) findViewById(R.id.btn_radio_right);
        setOnClickListener(mBtnLeft, mBtnRight);
    }

    private void refreshImage() {
        mBtnLeft.setSelected(mMagnetOpen);
        mBtnRight.setSelected(!mMagnetOpen);

        if (mMagnetOpen) {
            mImgVIcon.setImageDrawable(mAnimationDrawable);
            if (mAnimationDrawable != null
                    && !mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            if (mAnimationDrawable != null
                    && mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }

            mImgVIcon.setImageBitmap(mAnimBitmaps[0]);
        }
    }

    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);

        // Each button sets its state directly, so a repeated press changes nothing but still
        // refreshes.
        if (view == mBtnLeft) {
            mMagnetOpen = true;
        } else if (view == mBtnRight) {
            mMagnetOpen = false;
        }

        refreshImage();
    }

    @Override
    public void onViewPause() {
        if (mAnimationDrawable != null
                && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }

        // A null drawable makes onViewResume rebuild the animation.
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
                // Two frames of 1000 ms each, looped by setOneShot(false) below.
                mAnimationDrawable.addFrame(new BitmapDrawable(mAnimBitmaps[i]), 1000);
            }
        }
        mAnimationDrawable.setOneShot(false);
    }
}
