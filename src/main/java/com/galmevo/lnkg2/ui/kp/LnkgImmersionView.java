/*
 * Shows an on/off device tile whose single visible button toggles a water state. When on, the icon
 * plays a looping frame animation and the button is tinted white. When off, the animation stops,
 * the icon shows the first still frame and the button is dimmed. prepareBindViewData builds the
 * bitmaps and the animation, and onViewResume calls it whenever onViewPause has discarded the
 * animation. Each click and each resume ends in refreshImage, which sets the widgets from
 * mHaveWater.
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

public class LnkgImmersionView extends AbsDevTipsView {
    private ImageView mImgVIcon;
    private ImageView mImgVBg;
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;

    private AnimationDrawable mAnimationDrawable;
    /**
     * Ten frames rise to the alarm images and fall back in mirror order; prepareBindViewData
     * decodes only the first six and reuses them for the last four.
     */
    private int[] mAnimRids = new int[] {
            R.drawable.lnkg_kp_water_1, R.drawable.lnkg_kp_water_2,
            R.drawable.lnkg_kp_water_3, R.drawable.lnkg_kp_water_4,
            R.drawable.lnkg_kp_water_alarm_1, R.drawable.lnkg_kp_water_alarm_2, R.drawable.lnkg_kp_water_alarm_1,
            R.drawable.lnkg_kp_water_4, R.drawable.lnkg_kp_water_3, R.drawable.lnkg_kp_water_2
    };
    private boolean mHaveWater = true;

    LnkgImmersionView(Context ctx) {
        super(ctx, R.layout.lnkg_layout_kp_dev_immersion);

        mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
        mImgVBg = (ImageView) findViewById(R.id.imgv_dev_bg);
        mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
        mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);

        mBtnLeft.setBackgroundResource(R.drawable.lnkg_selector_btn_power_bg);
        mBtnLeft.setSelected(mHaveWater);
        // Only the left button is used; the right one is hidden but still gets the click listener
        // below.
        mBtnRight.setVisibility(View.GONE);
        mBtnLeft.setImageResource(R.drawable.lnkg_kp_hum);

        setOnClickListener(mBtnLeft, mBtnRight);
    }

    private void refreshImage() {
        mBtnLeft.setSelected(mHaveWater);
        if (mHaveWater) {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);

            mImgVIcon.setImageDrawable(mAnimationDrawable);

            if (mAnimationDrawable != null
                    && !mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);

            if (mAnimationDrawable != null
                    && mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }

            // Index 0 holds the first water frame, so the off state shows a still image of it.
            mImgVIcon.setImageBitmap(mAnimBitmaps[0]);
        }
    }

    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);

        if (view == mBtnLeft) {
            mHaveWater = !mHaveWater;
        }

        refreshImage();
    }

    @Override
    public void onViewPause() {
        if (mAnimationDrawable != null
                && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        // Setting the drawable to null tells onViewResume to rebuild it through
        // prepareBindViewData.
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
            // One slot beyond the frames holds the background bitmap at the last index.
            mAnimBitmaps = new Bitmap[mAnimRids.length + 1];
            for (int i = 0; i < mAnimRids.length; i++) {
                // With 10 ids the cutoff is 10/2+1 = 6, so indices 0..5 are decoded. For i = 6..9,
                // index 10-i gives 4, 3, 2 and 1, whose ids match those at 6..9.
                if (i < ((mAnimRids.length / 2) + 1)) {
                    mAnimBitmaps[i] = decodeResDrawable(mAnimRids[i]);
                } else {
                    mAnimBitmaps[i] = mAnimBitmaps[mAnimRids.length - i];
                }
                // Each frame lasts 600 ms, and setOneShot(false) below makes the sequence loop.
                mAnimationDrawable.addFrame(new BitmapDrawable(mAnimBitmaps[i]), 600);
            }
            mAnimBitmaps[mAnimBitmaps.length - 1] = decodeResDrawable(R.drawable.lnkg_kp_water_bg);
            mImgVBg.setImageBitmap(mAnimBitmaps[mAnimBitmaps.length - 1]);
        }
        mAnimationDrawable.setOneShot(false);
    }
}
