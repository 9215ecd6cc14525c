/*
 * Curtain tip panel whose slider percent sets how far two curtain halves close over a background.
 * The combined curtain width tops out at 70% of the screen width, and each half gets half of that,
 * scaled by the uncovered share. getDisplayView loads the background and curtain bitmaps, then
 * recalculates the widths. Slider changes recalculate only when the value differs.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.view.CustomHorLightView;
import com.galmevo.wukit.tools.system.SysUtils;

public class LnkgCurtainView extends AbsDevTipsView implements CustomHorLightView.OnProgChangedListener {

    private ImageView mImgVLeft;
    private ImageView mImgVRight;
    private ImageView mImgVBg;
    private CustomHorLightView mHlvPercent;
    private int mCurrentPercent = 50;
    private float mViewMaxWidth;

    LnkgCurtainView(@NonNull Context context) {
        super(context, R.layout.lnkg_layout_kp_dev_curtain);
        mImgVLeft = findViewById(R.id.imgv_item_left);
        mImgVRight = findViewById(R.id.imgv_item_right);
        mImgVBg = findViewById(R.id.imgv_item_bg);
        mHlvPercent = findViewById(R.id.hlv_curtain_percent);
        mViewMaxWidth = SysUtils.Screen.getScreenWidth(context) * 0.7f;
        mHlvPercent.setOnProgChangedListener(this);
        mHlvPercent.setCurrentValue(mCurrentPercent);
        mHlvPercent.setLightDrawable(R.drawable.lnkg_kp_curtain);
    }

    @NonNull
    @Override
    public View getDisplayView() {
        updateImageIcon();
        return super.getDisplayView();
    }

    private void updateImageIcon() {
        // The background goes in the on slot and the curtain image in the off slot, which both
        // halves share.
        setOnOffDrawable(R.drawable.lnkg_kp_curtain_bg, R.drawable.lnkg_kp_curtain_icon);
        mImgVBg.setImageBitmap(getOnOffBitmap(true));
        mImgVLeft.setImageBitmap(getOnOffBitmap(false));
        mImgVRight.setImageBitmap(getOnOffBitmap(false));
    }

    @Override
    protected void prepareBindViewData() {
        // Capping at 98 keeps a sliver of width: on a 1080 px screen a half is 378 × 0.02 ≈ 7 px
        // rather than 0, which ConstraintLayout would treat as a match-constraint width.
        if (mCurrentPercent > 98) {
            mCurrentPercent = 98;
        }
        // 计算当前宽度
        int val = (int) (mViewMaxWidth / 2 * (1 - (float)mCurrentPercent / 100));
        // 更新左边窗帘尺寸
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mImgVLeft.getLayoutParams();
        // E.g. a 756 px maximum width at 50% gives 378 × 0.5 = 189 px per half.
        params.width = val;
        mImgVLeft.setLayoutParams(params);
        // 更新右边窗帘尺寸
        params = (ConstraintLayout.LayoutParams) mImgVRight.getLayoutParams();
        params.width = val;
        mImgVRight.setLayoutParams(params);
    }

    @Override
    public void onProgChanged(int value) {
        if (mCurrentPercent != value) {
            mCurrentPercent = value;
            prepareBindViewData();
        }
    }
}
