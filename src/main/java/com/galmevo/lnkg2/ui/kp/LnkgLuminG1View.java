/*
 * Shows a two-choice tile, with strong on the left and weak on the right. The chosen button is
 * selected and tinted white, and the other is dimmed. The icon is the bitmap that getOnOffBitmap
 * returns for the current choice. prepareBindViewData registers the strong and weak drawables with
 * setOnOffDrawable and then refreshes, so the icon comes from the pair registered there.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;

public class LnkgLuminG1View extends AbsDevTipsView {
    private ImageView mImgVIcon;
    private ImageButton mBtnLeft;
    private ImageButton mBtnRight;

    /**
     * Starts on strong, so the left button is selected on first display.
     */
    private boolean mLuminStrong = true;

    LnkgLuminG1View(Context ctx) {
        super(ctx, R.layout.lnkg_layout_kp_dev_image_btn);

        mImgVIcon = (ImageView) findViewById(R.id.imgv_dev_icon);
        mBtnLeft = (ImageButton) findViewById(R.id.btn_radio_left);
        mBtnRight = (ImageButton) findViewById(R.id.btn_radio_right);
        setOnClickListener(mBtnLeft, mBtnRight);

        mBtnLeft.setImageResource(R.drawable.lnkg_kp_lumin_type_strong);
        mBtnRight.setImageResource(R.drawable.lnkg_kp_lumin_type_weak);
    }

    private void refreshImage() {
        mBtnLeft.setSelected(mLuminStrong);
        mBtnRight.setSelected(!mLuminStrong);

        mImgVIcon.setImageBitmap(getOnOffBitmap(mLuminStrong));

        if (mLuminStrong) {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
            mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
        } else {
            mBtnLeft.setColorFilter(ThemeManager.getColor(R.color.comm_black_20), PorterDuff.Mode.SRC_IN);
            mBtnRight.setColorFilter(ThemeManager.getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);

        // Left picks strong and right picks weak; the state is set rather than toggled, and any
        // other view leaves it unchanged.
        if (view == mBtnLeft) {
            mLuminStrong = true;
        } else if (view == mBtnRight) {
            mLuminStrong = false;
        }

        refreshImage();
    }

    @Override
    protected void prepareBindViewData() {
        // The icon pair is registered before refreshImage, which reads it through getOnOffBitmap.
        setOnOffDrawable(R.drawable.lnkg_kp_lumin_strong, R.drawable.lnkg_kp_lumin_weak);
        refreshImage();
    }
}
