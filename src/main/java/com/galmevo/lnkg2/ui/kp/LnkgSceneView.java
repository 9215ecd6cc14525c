/*
 * Shows a scene device tile with one power toggle: a click on the left button flips mSwitchOpen,
 * and refreshImage syncs the button's selection, tint and icon bitmap to it. prepareBindViewData
 * registers the scene on/off drawables before the first refresh; the right button is hidden.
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

public class LnkgSceneView extends AbsDevTipsView {
	private ImageView mImgVIcon;
	private ImageButton mBtnLeft;
	private ImageButton mBtnRight;

	/**
	 * Starts true, so the tile first draws as on.
	 */
	private boolean mSwitchOpen = true;

	LnkgSceneView(Context context) {
		super(context, R.layout.lnkg_layout_kp_dev_image_btn);

		mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
		mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
		mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);

		mBtnLeft.setBackgroundResource(R.drawable.lnkg_selector_btn_power_bg);
		mBtnLeft.setImageResource(R.drawable.bsvw_ic_tv_power);
		mBtnLeft.setSelected(mSwitchOpen);
		mBtnRight.setVisibility(View.GONE);

		setOnClickListener(mBtnLeft, mBtnRight);
	}

	private void refreshImage() {
		mBtnLeft.setSelected(mSwitchOpen);

		// Reads from the pair passed to setOnOffDrawable, which prepareBindViewData sets before it
		// refreshes.
		Bitmap bmp = getOnOffBitmap(mSwitchOpen);
		mImgVIcon.setImageBitmap(bmp);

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

		// Refreshes after any click, even one that changed nothing.
		refreshImage();
	}

	@Override
	protected void prepareBindViewData() {
		setOnOffDrawable(R.drawable.lnkg_kp_scene_on, R.drawable.lnkg_kp_scene_off);
		refreshImage();
	}
}
