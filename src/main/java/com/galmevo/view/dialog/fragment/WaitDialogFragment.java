/*
 * Small waiting box: the constructor picks the default ring drawable, box background and white
 * tint, and the setters only store values. refreshDialog copies every stored value onto the views.
 * getContentView looks the views up and calls refreshDialog once, so anything set before showing
 * appears on first display; after that, a change needs an explicit refreshDialog call. The tips
 * text may also come from the arguments when none was set directly.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.progress.CustomDonutProgress;

/**
 * 等待对话框：一个小方框，内有转动的圆环（或进度环）、中心图标或文字，下方是提示语。
 * <p>设置方法只保存数值，对话框显示后调用{@link #refreshDialog()}使其生效。
 */
public class WaitDialogFragment extends BaseDialogFragment {

    /**
     * Key for the tips text; newInstance leaves it out when the text is empty.
     */
    private static final String KEY_CONTENT = "key.wdf.content";

    @DrawableRes
    protected int mRoundRid;
    @DrawableRes
    protected int mCenterRid;
    /** 方框背景的资源id */
    @DrawableRes
    protected int mShapeBgRid;
    /**
     * Optional animations, started on their image only while they have not yet started, so
     * repeated refreshes do not restart them.
     */
    protected Animation mAnimationRound;
    protected Animation mAnimationCenter;
    protected String mContentTips;
    protected String mCenterMsg;
    @ColorInt
    protected int mContentColor;
    /** 圆环的着色，0 不着色 */
    @ColorInt
    protected int mRoundColor;
    /** 中心图标的着色，0 不着色 */
    @ColorInt
    protected int mCenterColor;
    /**
     * When true, the donut progress ring showing mCurProgress out of mMaxProgress takes the place
     * of the round image.
     */
    protected boolean mShowProgress;
    protected int mMaxProgress = 100;
    protected int mCurProgress;

    /**
     * Root of the inflated layout; it is null until getContentView runs, which is how
     * refreshDialog knows the views are ready.
     */
    private View mBoxView;
    protected ImageView mImgVRound;
    protected ImageView mImgVClear;
    protected TextView mTxtTips;
    protected TextView mCenterText;
    protected CustomDonutProgress mDonutProgress;

    public WaitDialogFragment() {
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setTouchCancelEnable(false);
        mRoundRid = R.drawable.comm_loading;
        mShapeBgRid = R.drawable.bsvw_dlg_wait_bg;
        mContentColor = ThemeManager.getColor(R.color.theme_white);
        // mCenterColor stays 0, so the center icon is untinted unless setCenterColor is called.
        mRoundColor = ThemeManager.getColor(R.color.theme_white);
    }

    /**
     * @param tipsText 提示语，为空时不显示
     */
    static WaitDialogFragment newInstance(String tipsText) {
        WaitDialogFragment fragment = new WaitDialogFragment();
        Bundle arg = new Bundle();
        if (!TextUtils.isEmpty(tipsText)) {
            arg.putString(KEY_CONTENT, tipsText);
        }
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.bsvw_dlg_wait, parent, false);
        mBoxView = contentView;
        // Clickable so touches on the box are consumed by it and do not reach views beneath.
        mBoxView.setClickable(true);
        mImgVRound = (ImageView) contentView.findViewById(R.id.bsvw_dlg_wait_round);
        mImgVClear = (ImageView) contentView.findViewById(R.id.bsvw_dlg_wait_center);
        mTxtTips = (TextView) contentView.findViewById(R.id.bsvw_dlg_wait_tips);
        mCenterText = (TextView) contentView.findViewById(R.id.bsvw_dlg_wait_center_text);
        mDonutProgress = (CustomDonutProgress) contentView.findViewById(R.id.bsvw_dlg_wait_progress);
        // Applies values set before the dialog was shown; refreshDialog needs all the views
        // assigned above.
        refreshDialog();
        return contentView;
    }

    /**
     * The tips from the arguments are used only when none was set through setContentTips.
     */
    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        if (TextUtils.isEmpty(mContentTips)) {
            mContentTips = arguments.getString(KEY_CONTENT);
        }
        return true;
    }

    /**
     * 将保存的数值显示到对话框上；视图尚未创建时不做任何事
     */
    public void refreshDialog() {
        if (mBoxView == null) {
            return;
        }
        mBoxView.setBackgroundResource(mShapeBgRid);

        // Each text view hides itself when its text is null or empty and is still given the text,
        // so an empty value clears it.
        mTxtTips.setVisibility(TextUtils.isEmpty(mContentTips) ? View.GONE : View.VISIBLE);
        mTxtTips.setText(mContentTips);
        mTxtTips.setTextColor(mContentColor);
        mCenterText.setVisibility(TextUtils.isEmpty(mCenterMsg) ? View.GONE : View.VISIBLE);
        mCenterText.setText(mCenterMsg);

        // A center resource id of 0, the default, hides the center icon.
        if (mCenterRid != 0) {
            mImgVClear.setVisibility(View.VISIBLE);
            mImgVClear.setImageResource(mCenterRid);
            tint(mImgVClear, mCenterColor);
            if (mAnimationCenter != null && !mAnimationCenter.hasStarted()) {
                mImgVClear.startAnimation(mAnimationCenter);
            }
        } else {
            mImgVClear.setVisibility(View.GONE);
        }

        // The progress ring replaces the spinning round image.
        if (mShowProgress) {
            mDonutProgress.setVisibility(View.VISIBLE);
            mDonutProgress.setMax(mMaxProgress);
            mDonutProgress.setProgress(mCurProgress);
            mImgVRound.setVisibility(View.GONE);
        } else {
            mDonutProgress.setVisibility(View.GONE);
            // Without progress, a round resource id of 0 hides the ring entirely.
            if (mRoundRid != 0) {
                mImgVRound.setVisibility(View.VISIBLE);
                mImgVRound.setImageResource(mRoundRid);
                tint(mImgVRound, mRoundColor);
                if (mAnimationRound != null && !mAnimationRound.hasStarted()) {
                    mImgVRound.startAnimation(mAnimationRound);
                }
            } else {
                mImgVRound.setVisibility(View.GONE);
            }
        }
    }

    private static void tint(ImageView imageView, @ColorInt int color) {
        // A colour of 0 removes any earlier tint; otherwise SRC_IN keeps the drawable's shape and
        // alpha and replaces its colours with the given one.
        if (color != 0) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * This and the setters below only store the value; call refreshDialog after the dialog is
     * shown for the change to appear.
     */
    public void setAnimationCenter(@NonNull Animation animationCenter) {
        mAnimationCenter = animationCenter;
    }

    public void setAnimationRound(@NonNull Animation animRound) {
        mAnimationRound = animRound;
    }

    public void setCenterColor(@ColorInt int centerColor) {
        mCenterColor = centerColor;
    }

    /** 中心的文字，如进度百分比 */
    public void setCenterMsg(String centerMsg) {
        mCenterMsg = centerMsg;
    }

    public void setCenterRid(@DrawableRes int centerRid) {
        mCenterRid = centerRid;
    }

    public void setContentColor(@ColorInt int contentColor) {
        mContentColor = contentColor;
    }

    public void setContentTips(String contentTips) {
        mContentTips = contentTips;
    }

    /**
     * Passed to the progress ring together with the maximum, e.g. 40 of the default 100, at the
     * next refreshDialog while progress is shown.
     */
    public void setCurProgress(int curProgress) {
        mCurProgress = curProgress;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void setRoundColor(@ColorInt int roundColor) {
        mRoundColor = roundColor;
    }

    public void setRoundRid(@DrawableRes int roundRid) {
        mRoundRid = roundRid;
    }

    /** 显示进度环而不是转动的圆环 */
    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
    }
}
