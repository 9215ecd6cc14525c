/*
 * Shows a switch device tile with a single power toggle; each click on the left button flips
 * mSwitchOpen, and refreshImage redraws selection, tint and icon from it. The right button is
 * registered for clicks but hidden, and prepareBindViewData loads the switch on/off drawables and
 * then refreshes.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class LnkgSwitchView extends AbsDevTipsView {
	private ImageView mImgVIcon;
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;

	private boolean mSwitchOpen = true;

	LnkgSwitchView(Context context) {
		super(context, R.layout.lnkg_layout_kp_dev_image_btn);

		mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
		mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);

		mBtnLeft.setBackgroundResource(R.drawable.lnkg_selector_btn_power_bg);
		mBtnLeft.setImageResource(R.drawable.bsvw_ic_tv_power);
		// The constructor only sets the selection; tint and icon wait for the first refreshImage.
		mBtnLeft.setSelected(mSwitchOpen);
		mBtnRight.setVisibility(View.GONE);

		setOnClickListener(mBtnLeft, mBtnRight);
	}

	private void refreshImage() {
		mBtnLeft.setSelected(mSwitchOpen);

		Bitmap bmp = getOnOffBitmap(mSwitchOpen);
		mImgVIcon.setImageBitmap(bmp);

		// White tint when on, comm_black_20 when off, both applied with SRC_IN so only the glyph's
		// shape is recoloured.
		if (mSwitchOpen)
			mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
		else
			mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
	}

	@Override
	protected void baseOnClickView(View v) {
		super.baseOnClickView(v);

		if (v == mBtnLeft)
			mSwitchOpen = !mSwitchOpen;

		refreshImage();
	}

	@Override
	protected void prepareBindViewData() {
		setOnOffDrawable(R.drawable.lnkg_kp_switch_on, R.drawable.lnkg_kp_switch_off);
		refreshImage();
	}
}
