/*
 * Camera tip panel that plays a looping sweep of four frames (left, mid, right, mid) at 500 ms
 * each, a two-second cycle, over a background image. All five bitmaps sit in the base class's
 * mAnimBitmaps, so onViewPause recycles them together after the animation is stopped and
 * discarded. onViewResume rebuilds the drawable when it is null, installs it and starts it.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;

public class LnkgCameraView extends AbsDevTipsView {

    private ImageView mImgVIcon;
    private ImageView mImgVBg;
    private AnimationDrawable mAnimationDrawable;
    private int[] mAnimRids = new int[]{R.drawable.lnkg_kp_camera_left, R.drawable.lnkg_kp_camera_mid,
            R.drawable.lnkg_kp_camera_right, R.drawable.lnkg_kp_camera_mid };

    LnkgCameraView(@NonNull Context context) {
        super(context, R.layout.lnkg_layout_kp_dev_camera);
        mImgVIcon = findViewById(R.id.imgv_item_icon);
        mImgVBg = findViewById(R.id.imgv_item_bg);
    }

    @Override
    public void onViewPause() {
        if (mAnimationDrawable != null) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
        }
        mAnimationDrawable = null;
        super.onViewPause();
    }

    @Override
    public void onViewResume(ViewGroup parent) {
        super.onViewResume(parent);
        if (mAnimationDrawable == null) {
            prepareBindViewData();
        }
        mImgVIcon.setImageDrawable(mAnimationDrawable);
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    @Override
    protected void prepareBindViewData() {
        mAnimationDrawable = new AnimationDrawable();
        // Frames and background are decoded and attached only when mAnimBitmaps is null, that is,
        // on first use or after a pause released them.
        if (mAnimBitmaps == null) {
            // Four frame slots plus one for the background at index 4.
            mAnimBitmaps = new Bitmap[mAnimRids.length + 1];
            // 先读入需要的序列帧资源
            for (int i = 0; i < mAnimRids.length; i++) {
                mAnimBitmaps[i] = decodeResDrawable(mAnimRids[i]);
                mAnimationDrawable.addFrame(new BitmapDrawable(mAnimBitmaps[i]), 500);
            }
            // 最后一个位置存放背景图片，随其他图片一起在onViewPause里释放
            mAnimBitmaps[mAnimBitmaps.length - 1] = decodeResDrawable(R.drawable.lnkg_kp_camera_bg);
            mImgVBg.setImageBitmap(mAnimBitmaps[mAnimBitmaps.length - 1]);
        }
        // The animation loops instead of stopping on the last frame.
        mAnimationDrawable.setOneShot(false);
    }
}
