/*
 * Shows a temperature-and-humidity tile whose left and right buttons each toggle a pulsing
 * animation on one icon. Each click flips its flag, and refreshImage applies it: a shown icon gets
 * the shared scaleAnim, and a hidden one loses the animation and falls back to its static
 * drawable. The animation is dropped in onViewPause and rebuilt on resume through
 * prepareBindViewData, which also paints the background.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class LnkgTemphumiView extends AbsDevTipsView {
	private ImageView mImgVTemp;
	private ImageView mImgVHum;
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;
	private ImageView mImgVBg;

	private boolean mShowTemp = true;
	private boolean mShowHum = true;

	/**
	 * Shared by both icons; null between a pause and the next resume.
	 */
	private Animation scaleAnim;

	LnkgTemphumiView(@NonNull Context context) {
		super(context, R.layout.lnkg_layout_kp_dev_temphum);

		mImgVTemp = (ImageView) findViewById(R.id.imgv_temphum_temp);
		mImgVHum = (ImageView) findViewById(R.id.imgv_temphum_hum);
		mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);
		mImgVBg = (ImageView) findViewById(R.id.imgv_item_bg);

		setOnClickListener(mBtnLeft, mBtnRight);
	}

	private void refreshImage() {
		mBtnLeft.setSelected(mShowTemp);
		mBtnRight.setSelected(mShowHum);

		if (mShowTemp) {
			mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
			mImgVTemp.setAnimation(scaleAnim);
		} else {
			mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
			mImgVTemp.clearAnimation();
			mImgVTemp.setImageResource(R.drawable.lnkg_kp_temphum_temp);
		}

		if (mShowHum) {
			mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
			mImgVHum.setAnimation(scaleAnim);
		} else {
			mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
			mImgVHum.clearAnimation();
			mImgVHum.setImageResource(R.drawable.lnkg_kp_temphum_hum);
		}
	}

	@Override
	protected void baseOnClickView(View v) {
		super.baseOnClickView(v);

		if (v == mBtnLeft)
			mShowTemp = !mShowTemp;
		else if (v == mBtnRight)
			mShowHum = !mShowHum;

		refreshImage();
	}

	@Override
	public void onViewPause() {
		if (scaleAnim != null)
			scaleAnim.cancel();
		// Nulling the field is what makes onViewResume rebuild the animation.
		scaleAnim = null;
		super.onViewPause();
	}

	@Override
	public void onViewResume(ViewGroup container) {
		super.onViewResume(container);
		if (scaleAnim == null) {
			prepareBindViewData();
		}
		refreshImage();
	}

	@Override
	protected void prepareBindViewData() {
		// Grows to 1.2x and back, with the pivot at the view's bottom-right corner (1.0 relative
		// to self on both axes), each pass lasting 3000 ms and repeating forever.
		scaleAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnim.setDuration(3000);
		scaleAnim.setRepeatCount(Animation.INFINITE);
		scaleAnim.setRepeatMode(Animation.REVERSE);

		// Only the on drawable is given, with 0 for off, since the background uses
		// getOnOffBitmap(true) alone.
		setOnOffDrawable(R.drawable.lnkg_kp_temphum_bg, 0);
		mImgVBg.setImageBitmap(getOnOffBitmap(true));
	}
}
