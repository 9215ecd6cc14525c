/*
 * Shows a device tile whose single power button turns a blinking icon over a background on or off.
 * prepareBindViewData builds the fade animation and loads the on bitmap as the background and the
 * off bitmap as the icon; refreshImage then shows the icon with the animation while on, or stops
 * and removes it while off. The animation is cancelled and dropped on pause, and onViewResume
 * rebuilds it before refreshing.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class LnkgWunengView extends AbsDevTipsView {
	private ImageView mImgVBg;
	private ImageView mImgVIcon;
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;

	private boolean mWunengOpen = true;
	/**
	 * Null until prepareBindViewData runs, and again after each pause.
	 */
	private AlphaAnimation aAnimation;

	LnkgWunengView(Context context) {
		super(context, R.layout.lnkg_layout_kp_dev_image_btn);

		mImgVBg = (ImageView) findViewById(R.id.imgv_dev_bg);
		mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
		mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);

		mBtnLeft.setBackgroundResource(R.drawable.lnkg_selector_btn_power_bg);
		mBtnLeft.setImageResource(R.drawable.bsvw_ic_tv_power);
		mBtnLeft.setSelected(mWunengOpen);
		mBtnRight.setVisibility(View.GONE);

		setOnClickListener(mBtnLeft, mBtnRight);
	}

	private void refreshImage() {
		mBtnLeft.setSelected(mWunengOpen);
		if (mWunengOpen) {
			mImgVIcon.setVisibility(View.VISIBLE);
			mImgVIcon.setAnimation(aAnimation);
			mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white),
					PorterDuff.Mode.SRC_IN);
		} else {
			mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20),
					PorterDuff.Mode.SRC_IN);
			mImgVIcon.clearAnimation();
			// GONE rather than INVISIBLE, so the icon also gives up its layout space.
			mImgVIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void baseOnClickView(View v) {
		super.baseOnClickView(v);

		if (v == mBtnLeft)
			mWunengOpen = !mWunengOpen;

		refreshImage();
	}

	@Override
	public void onViewPause() {
		if (aAnimation != null) {
			aAnimation.cancel();
		}
		aAnimation = null;
		super.onViewPause();
	}

	@Override
	public void onViewResume(ViewGroup container) {
		super.onViewResume(container);
		if (aAnimation == null) {
			prepareBindViewData();
		}
		refreshImage();
	}

	@Override
	protected void prepareBindViewData() {
		// Fades from transparent to opaque over 1000 ms and back, forever, giving a two-second
		// blink cycle.
		aAnimation = new AlphaAnimation(0.0f, 1.0f);
		aAnimation.setDuration(1000);
		aAnimation.setRepeatCount(Animation.INFINITE);
		aAnimation.setRepeatMode(Animation.REVERSE);

		setOnOffDrawable(R.drawable.lnkg_kp_wuneng_bg, R.drawable.lnkg_kp_wuneng_tv);
		mImgVBg.setImageBitmap(getOnOffBitmap(true));
		// The off bitmap here serves as the icon image, not as an off state of the background.
		mImgVIcon.setImageBitmap(getOnOffBitmap(false));
	}
}
