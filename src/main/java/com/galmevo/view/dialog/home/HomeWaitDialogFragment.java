/*
 * Shows a centered, home-themed wait dialog with optional tip text, a center message, a tinted
 * center icon, and either a donut progress or a round drawable. The constructor sets default
 * drawables and window flags, initSelfStyle sets colors from the provider and theme, and
 * getContentView binds the views and calls refreshDialog. Every setter only stores a value on the
 * base class's fields, so a change shows only after the next refreshDialog call. dismiss cancels
 * both animations before handing off to the base dismiss.
 */
package com.galmevo.view.dialog.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.WaitDialogFragment;
import com.galmevo.view.progress.CustomDonutProgress;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeWaitDialogFragment extends WaitDialogFragment {

    /**
     * Outer container whose background is reset to mShapeBgRid at the end of every refresh.
     */
    private LinearLayout mOutLayout;
    private BsvwHomeThemeProvider mProvider;
    public HomeWaitDialogFragment() {
        // Non-zero defaults, so refreshDialog shows the round and center images unless setRoundRid
        // or setCenterRid pass 0.
        mRoundRid = R.drawable.bsvw_home_dialog_loading;
        mCenterRid = R.drawable.bsvw_comm_dialog_clear;
        setContentGravity(Gravity.CENTER);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        // The padding is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
        setAutoPaddingPx(SysUtils.Screen.getScreenWidth() / 4);
        setTouchCancelEnable(false);
        mProvider = BsvwHomeThemeProvider.getProvider();
    }

    /**
     * 等待中对话框的创建方法，可以使用参数构建对话框.
     *
     * @param tipsText  提示语
     * @return HomeWaitDialogFragment对象
     */
    static HomeWaitDialogFragment newInstance(String tipsText) {
        // The tip text goes under "key.wdf.content", the same key initArguments reads.
        HomeWaitDialogFragment fragment = new HomeWaitDialogFragment();

        Bundle arg = new Bundle();
        if (!TextUtils.isEmpty(tipsText)) {
            arg.putString("key.wdf.content", tipsText);
        }

        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Each animation is cancelled and nulled so that a later refreshDialog finds it null and
        // does not restart it.
        if (mAnimationRound != null) {
            mAnimationRound.cancel();
            mAnimationRound = null;
        }
        if (mAnimationCenter != null) {
            mAnimationCenter.cancel();
            mAnimationCenter = null;
        }
        super.dismiss();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.bsvw_dialog_home_wait,
                container, false);

        mImgVRound = (ImageView) contentView.findViewById(R.id.bsvw_imgv_dialog_round);
        mImgVClear = (ImageView) contentView.findViewById(R.id.bsvw_imgv_dialog_clear);
        mTxtTips = (TextView) contentView.findViewById(R.id.bsvw_txt_dialog_tips);
        mDonutProgress = (CustomDonutProgress) contentView.findViewById(R.id.bsvw_donut_progress);
        mCenterText = (TextView) contentView.findViewById(R.id.bsvw_donut_center_txt);
        mOutLayout = (LinearLayout) contentView.findViewById(R.id.bsvw_home_waiting_out_layout);
        // The shadow color is applied only when the inflated root is a ShadowLayout.
        if (contentView instanceof ShadowLayout) {
            ShadowLayout layout = (ShadowLayout) contentView;
            layout.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        }
        // Binds the stored state now that the view fields are set; before this, refreshDialog
        // returns early.
        refreshDialog();

        return contentView;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // Keeps tip text already given through setContentTips instead of replacing it with the
        // argument.
        if (TextUtils.isEmpty(mContentTips))
            mContentTips = arguments.getString("key.wdf.content");
        return true;
    }

    @Override
    protected void initSelfStyle() {
        // Does not call super; sets the background, shape, text and icon colors from the theme and
        // provider.
        mColorBgRid = UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_dialog_background_black,
                R.color.comm_black_85);
        mShapeBgRid = mProvider.getMsgBgColor();
        mContentColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        mRoundColor = ThemeManager.getColor(R.color.comm_black);
        mCenterColor = ThemeManager.getColor(R.color.comm_main);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog window exists, then sets a light 0.1 dim and
        // wraps the window width to its content.
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.dimAmount = 0.1f;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void refreshDialog() {
        // Called before the content view is built, this does nothing, so values set early are kept
        // and bound later.
        if (mTxtTips == null || mImgVRound == null
                || mImgVClear == null || mDonutProgress == null) {
            return;
        }

        if (!TextUtils.isEmpty(mContentTips)) {
            mTxtTips.setVisibility(View.VISIBLE);
            mTxtTips.setText(mContentTips);
            mTxtTips.setTextColor(mContentColor);
        } else {
            mTxtTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mCenterMsg)) {
            mCenterText.setText(mCenterMsg);
            mCenterText.setVisibility(View.VISIBLE);
        } else {
            mCenterText.setVisibility(View.GONE);
        }

        if (mCenterRid != 0) {
            mImgVClear.setVisibility(View.VISIBLE);
            mImgVClear.setImageResource(mCenterRid);
            // A center color of 0 leaves the icon untinted; otherwise SRC_IN paints the icon's
            // visible pixels in that color.
            if (mCenterColor != 0) {
                mImgVClear.setColorFilter(mCenterColor, PorterDuff.Mode.SRC_IN);
            }
            // The hasStarted check stops each refresh from restarting an animation already
            // running.
            if (mAnimationCenter != null && !mAnimationCenter.hasStarted()) {
                mImgVClear.startAnimation(mAnimationCenter);
            }
        } else {
            mImgVClear.setVisibility(View.GONE);
        }

        // The donut progress and the round image are shown exclusively; with max 100 and current
        // 40 the donut shows 40 of 100 and the round image is hidden.
        if (mShowProgress) {
            mDonutProgress.setVisibility(View.VISIBLE);
            mDonutProgress.setMax(mMaxProgress);
            mDonutProgress.setProgress(mCurProgress);
            mImgVRound.setVisibility(View.GONE);
        } else {
            mDonutProgress.setVisibility(View.GONE);
            // A round resource of 0 hides the round image, and with it its animation.
            if (mRoundRid != 0) {
                mImgVRound.setVisibility(View.VISIBLE);
                mImgVRound.setBackgroundResource(mRoundRid);
                if (mAnimationRound != null && !mAnimationRound.hasStarted()) {
                    mImgVRound.startAnimation(mAnimationRound);
                }
            } else {
                mImgVRound.setVisibility(View.GONE);
            }
        }

        mOutLayout.setBackgroundResource(mShapeBgRid);
    }

    /**
     * Stored only; set before the content view is built so refreshDialog starts it.
     */
    @Override
    public void setAnimationCenter(@NonNull Animation animationCenter) {
        this.mAnimationCenter = animationCenter;
    }

    @Override
    public void setAnimationRound(@NonNull Animation animRound) {
        this.mAnimationRound = animRound;
    }

    @Override
    public void setCenterColor(@ColorInt int centerColor) {
        this.mCenterColor = centerColor;
    }

    @Override
    public void setCenterMsg(String centerMsg) {
        this.mCenterMsg = centerMsg;
    }

    /**
     * Passing 0 makes the next refreshDialog hide the center icon.
     */
    @Override
    public void setCenterRid(@DrawableRes int centerRid) {
        this.mCenterRid = centerRid;
    }

    @Override
    public void setContentColor(@ColorInt int contentColor) {
        this.mContentColor = contentColor;
    }

    @Override
    public void setContentTips(String contentTips) {
        this.mContentTips = contentTips;
    }

    /**
     * Stored only; call refreshDialog afterwards to move the donut.
     */
    @Override
    public void setCurProgress(int curProgress) {
        this.mCurProgress = curProgress;
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    @Override
    public void setRoundColor(@ColorInt int roundColor) {
        this.mRoundColor = roundColor;
    }

    @Override
    public void setRoundRid(@DrawableRes int roundRid) {
        this.mRoundRid = roundRid;
    }

    @Override
    public void setShowProgress(boolean showProgress) {
        // Chooses between the donut and the round image on the next refreshDialog.
        this.mShowProgress = showProgress;
    }


}
