/*
 * Lays out a device shortcut page around a progress bar, with a top description row, a bottom row
 * of left, power and right buttons and an optional extra button row. createDevChildView inflates
 * this layout into the base container and caches the views. It also tints the progress shadow from
 * the theme and routes progress changes and button clicks to overridable hooks. Subclasses
 * configure the bar in initProgressParams, react to it in onProgress and fill each section through
 * setters that also make that section visible.
 */
package com.galmevo.base.shortcut;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p>Description : 设备展示页面, 使用带进度条样式的布局.</p>
 */
public abstract class DevShortProgressFragment extends CmpgDevShortFragment
        implements ColorfulProgressView.OnProgressListener {

    // Top部分布局
    private LinearLayout mLlTopContainer;
    private ImageView mImgVTopIcon;
    private TextView mTxtTopDesc;

    // 进度条部分布局
    protected ShadowLayout mShadowProgress;
    private ColorfulProgressView mCpvProgress;

    // Bottom部分布局
    private ConstraintLayout mCslBottomContainer;
    private ImageView mImgVLeft, mImgVPower, mImgVRight;

    // Bottom扩展部分布局
    private ConstraintLayout mCslBottomExtContainer;
    private ImageView mImgVBtnLeft, mImgvBtnRight;

    // 阴影效果
    private ShadowLayout mShadowBottomBtnLeft, mShadowBottomBtnCenter, mShadowBottomBtnRight;

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout llParent) {
        // With a parent, View.inflate attaches the layout and returns the parent, so the lookups
        // below search inside llParent.
        View view = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_progress, llParent);

        mLlTopContainer = (LinearLayout) view.findViewById(R.id.ll_top_container);
        mImgVTopIcon = (ImageView) view.findViewById(R.id.imgv_top_icon);
        mTxtTopDesc = (TextView) view.findViewById(R.id.txt_top_desc);

        mShadowProgress = (ShadowLayout) view.findViewById(R.id.shadow_short_ctrl_progress);
        mCpvProgress = (ColorfulProgressView) view.findViewById(R.id.cpv_progress);

        mCslBottomContainer = (ConstraintLayout) view.findViewById(R.id.csl_bottom_container);
        mImgVLeft = (ImageView) view.findViewById(R.id.imgv_bottom_left);
        mImgVPower = (ImageView) view.findViewById(R.id.imgv_btn_power);
        mImgVRight = (ImageView) view.findViewById(R.id.imgv_bottom_right);

        mCslBottomExtContainer = (ConstraintLayout) view.findViewById(R.id.csl_bottom_ext_container);
        mImgVBtnLeft = (ImageView) view.findViewById(R.id.imgv_btn_left);
        mImgvBtnRight = (ImageView) view.findViewById(R.id.imgv_btn_right);

        mShadowBottomBtnLeft = (ShadowLayout) view.findViewById(R.id.shadow_bottom_left);
        mShadowBottomBtnCenter = (ShadowLayout) view.findViewById(R.id.shadow_bottom_center);
        mShadowBottomBtnRight = (ShadowLayout) view.findViewById(R.id.shadow_bottom_right);

        // 按主题配置设置阴影颜色
        BsvwThemeProvider themeProvider = BsvwThemeProvider.getProvider();
        mShadowProgress.setShadowColor(ThemeManager.getColor(themeProvider.getMainColorShadowColor()));

        // Runs before the listener is attached below.
        initProgressParams(mCpvProgress);
        // Changes go through callbackOnProgress rather than straight to onProgress, so user-made
        // changes also play the press sound after the subclass handles them.
        mCpvProgress.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, int progress, boolean fromUser) {
                callbackOnProgress(view, progress, fromUser);
            }
        });
        // Clicks reach onClickChildView through the base class's click dispatch.
        setOnClickListener(mImgVLeft, mImgVPower, mImgVRight, mImgVBtnLeft, mImgvBtnRight);
        return true;
    }

    protected abstract void initProgressParams(ColorfulProgressView progress);

    protected void callbackOnProgress(ColorfulProgressView view, int progress, boolean fromUser) {
        onProgress(view, progress, fromUser);
        if (fromUser) {
            playPressSound(view);
        }
    }

    @Override
    protected boolean onClickChildView(View v) {
        // The bottom left and extra left buttons share one hook, as do the two right buttons; the
        // power button is the center.
        if (mImgVLeft == v || mImgVBtnLeft == v) {
            return onClickLeft();
        }
        if (mImgVPower == v) {
            return onClickCenter();
        }
        if (mImgVRight == v || mImgvBtnRight == v) {
            return onClickRight();
        }
        return false;
    }

    /**
     * Defaults return true, so these clicks are consumed and play the press sound even when not
     * overridden.
     */
    protected boolean onClickCenter() {
        return true;
    }

    protected boolean onClickLeft() {
        return true;
    }

    protected boolean onClickRight() {
        return true;
    }

    protected void setProgressShadowColor(@ColorInt int color) {
        mShadowProgress.setShadowColor(color);
    }

    /**
     * Right and progress go through their overridable setters, so a subclass override of those
     * also applies here.
     */
    protected void setShadowColor(@ColorInt int color) {
        mShadowBottomBtnLeft.setShadowColor(color);
        mShadowBottomBtnCenter.setShadowColor(color);
        setRightShadowColor(color);
        setProgressShadowColor(color);
    }

    protected void setRightShadowColor(@ColorInt int color) {
        mShadowBottomBtnRight.setShadowColor(color);
    }

    /**
     * Shows the bottom row and the left shadow, while setBottomCenterRid leaves the center shadow
     * alone.
     */
    protected final void setBottomLeftRid(@DrawableRes int imageRid, @DrawableRes int bgRid) {
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mImgVLeft.setImageResource(imageRid);
        mImgVLeft.setBackgroundResource(bgRid);
        mShadowBottomBtnLeft.setVisibility(View.VISIBLE);
    }

    protected final void setBottomLeftColorFilter(@ColorInt int color) {
        // A color of 0 clears the filter instead of applying it. SRC_IN paints the image in the
        // given color and keeps its alpha.
        if (color == 0) {
            mImgVLeft.clearColorFilter();
        } else {
            mImgVLeft.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    protected final void setBottomRightRid(@DrawableRes int imageRid, @DrawableRes int bgRid) {
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mImgVRight.setImageResource(imageRid);
        mImgVRight.setBackgroundResource(bgRid);
        mShadowBottomBtnRight.setVisibility(View.VISIBLE);
    }

    protected final void setBottomRightColorFilter(@ColorInt int color) {
        if (color == 0) {
            mImgVRight.clearColorFilter();
        } else {
            mImgVRight.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    protected final void setBottomCenterRid(@DrawableRes int imageRid, @DrawableRes int bgRid) {
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mImgVPower.setImageResource(imageRid);
        mImgVPower.setBackgroundResource(bgRid);
    }

    protected final void setBottomCenterColorFilter(@ColorInt int color) {
        if (color == 0) {
            mImgVPower.clearColorFilter();
        } else {
            mImgVPower.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Unlike the bottom setters, these also make the button itself visible and leave every shadow
     * alone.
     */
    @Deprecated
    protected void setBottomExtLeftRid(@DrawableRes int imageRid, @DrawableRes int bgRid) {
        mCslBottomExtContainer.setVisibility(View.VISIBLE);
        mImgVBtnLeft.setImageResource(imageRid);
        mImgVBtnLeft.setBackgroundResource(bgRid);
        mImgVBtnLeft.setVisibility(View.VISIBLE);
    }

    @Deprecated
    protected void setBottomExtRightRid(@DrawableRes int imageRid, @DrawableRes int bgRid) {
        mCslBottomExtContainer.setVisibility(View.VISIBLE);
        mImgvBtnRight.setImageResource(imageRid);
        mImgvBtnRight.setBackgroundResource(bgRid);
        mImgvBtnRight.setVisibility(View.VISIBLE);
    }

    /**
     * The top row shows even when imageId is 0; only the icon is removed with GONE.
     */
    protected final void setTopIconRid(@DrawableRes int imageId) {
        mLlTopContainer.setVisibility(View.VISIBLE);
        if (imageId == 0) {
            mImgVTopIcon.setVisibility(View.GONE);
        } else {
            mImgVTopIcon.setVisibility(View.VISIBLE);
            mImgVTopIcon.setImageResource(imageId);
        }
    }

    protected final void setTopDescColor(@ColorInt int color) {
        mTxtTopDesc.setTextColor(color);
    }

    protected final void setTopDescText(String desc) {
        mLlTopContainer.setVisibility(View.VISIBLE);
        mTxtTopDesc.setText(SysUtils.Text.stringNotNull(desc));
    }

}
