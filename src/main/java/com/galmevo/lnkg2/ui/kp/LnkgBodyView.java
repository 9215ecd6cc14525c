/*
 * Motion-sensor tip panel with two buttons that choose between a detected state and an empty
 * state. A click sets mHaveBody, and refreshImage then updates button selection and tint and swaps
 * the enabled or disabled background bitmap. In the detected state only, it shows a scan-line icon
 * moving with an endless up-and-down TranslateAnimation. onViewPause cancels and drops the
 * animation before the base class recycles the bitmaps; onViewResume rebuilds both through
 * prepareBindViewData when needed and then refreshes.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class LnkgBodyView extends AbsDevTipsView {

    private boolean mHaveBody = true;
    private ImageView mImgVBg;
    private ImageView mImgVIcon;
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;
    private Animation tAnimation;

    LnkgBodyView(Context context) {
        super(context, R.layout.lnkg_layout_kp_dev_image_btn);
        mImgVBg = findViewById(R.id.imgv_dev_bg);
        mImgVIcon = findViewById(R.id.imgv_dev_icon);
        mBtnLeft = findViewById(R.id.btn_radio_left);
        mBtnRight = findViewById(R.id.btn_radio_right);
        setOnClickListener(mBtnLeft, mBtnRight);
        mBtnLeft.setImageResource(R.drawable.lnkg_kp_body_have);
        mBtnRight.setImageResource(R.drawable.lnkg_kp_body_no);
        // 更新扫描线条高度
        ViewGroup.LayoutParams params = mImgVIcon.getLayoutParams();
        // A full-height icon with CENTER scaling keeps the scan line at its natural size, while
        // the animation's self-relative offsets are measured against the whole panel height.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mImgVIcon.setLayoutParams(params);
        mImgVIcon.setScaleType(ImageView.ScaleType.CENTER);
        mImgVIcon.setImageResource(R.drawable.lnkg_kp_body_scan);
    }


    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);
        if (view == mBtnLeft) {
            mHaveBody = true;
        } else if (view == mBtnRight) {
            mHaveBody = false;
        }
        refreshImage();
    }

    @Override
    public void onViewPause() {
        if (tAnimation != null) {
            // mImgVBg keeps pointing at the recycled background until the next refreshImage, which
            // onViewResume performs.
            tAnimation.cancel();
        }
        tAnimation = null;
        super.onViewPause();
    }

    @Override
    public void onViewResume(ViewGroup parent) {
        super.onViewResume(parent);
        // A null animation means the panel was paused or never bound, so animation and bitmaps are
        // rebuilt; otherwise the ones created by getDisplayView are reused.
        if (tAnimation == null) {
            prepareBindViewData();
        }
        refreshImage();
    }

    @Override
    protected void prepareBindViewData() {
        // Y moves from -20% to +40% of the icon's own height; on a 300 px icon that is -60 px to
        // +120 px, two seconds each way.
        tAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, 0.4f);
        tAnimation.setDuration(2000);
        tAnimation.setRepeatCount(Animation.INFINITE);
        tAnimation.setRepeatMode(Animation.REVERSE);
        setOnOffDrawable(R.drawable.lnkg_kp_body_enable, R.drawable.lnkg_kp_body_diable);
    }

    private void refreshImage() {
        mBtnLeft.setSelected(mHaveBody);
        mBtnRight.setSelected(!mHaveBody);
        mImgVBg.setImageBitmap(getOnOffBitmap(mHaveBody));
        if (mHaveBody) {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
            mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
            mImgVIcon.setVisibility(View.VISIBLE);
            mImgVIcon.setAnimation(tAnimation);
        } else {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
            mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
            mImgVIcon.clearAnimation();
            mImgVIcon.setVisibility(View.GONE);
        }
    }
}
