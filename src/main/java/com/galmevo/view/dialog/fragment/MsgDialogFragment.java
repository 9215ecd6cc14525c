/*
 * Shows a message dialog made of an optional icon next to or above a line of text. Values come
 * from the setters, from the arguments (read in initArguments, where a message already set wins),
 * and from initSelfStyle, which picks the background and text colour from mStyle. getContentView
 * then lays these out. The icon shows only for a non-zero resource id, and the text is hidden when
 * the message is empty. The text colour is assigned only in initSelfStyle, so that must run before
 * getContentView; otherwise the colour stays 0, which is fully transparent.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 消息对话框：可选的图标（如转动的载入图标）加一段消息，标题和按钮由基类处理。
 * <p>样式{@link #setStyle(byte)}：1 浅色背景深色文字（默认），2 深色背景白色文字。
 */
public class MsgDialogFragment extends BaseDialogFragment {

    private static final String KEY_CONTENT = "key.mdf.content";
    private static final String KEY_IMAGE = "key.mdf.image";
    /**
     * Any mStyle value other than this one takes the light branch in initSelfStyle.
     */
    private static final byte STYLE_DARK = 2;

    /** 图标的资源id，0 表示没有图标 */
    protected int mDrawableRid;
    protected ImageView mImgVIcon;
    /** true 图标在文字左侧，false 图标在文字上方 */
    protected boolean mHorizontalMode = true;
    /**
     * The animation is started only when an icon is shown; without an icon it is ignored.
     */
    protected Animation mAnimation;
    /**
     * Filled from setMsgContent or from the arguments; an empty value hides the text view.
     */
    protected String mMsgContent;
    /** 消息文字大小（sp） */
    protected float mMsgTxtSize = 16;
    @ColorInt
    protected int mMsgTxtColor;
    /** 消息文字的对齐方式，Integer.MAX_VALUE 表示按图标自动对齐 */
    protected int mMsgTxtGravity = Integer.MAX_VALUE;

    /**
     * Defaults to the light style. Only the value 2 switches to the dark style.
     */
    private byte mStyle = 1;
    @ColorInt
    private int mDrawableColor;

    /**
     * An empty message and a zero drawable are left out of the arguments.
     */
    static MsgDialogFragment newInstance(String msg, int drawableRid) {
        MsgDialogFragment fragment = new MsgDialogFragment();
        Bundle bundle = new Bundle();
        // An empty message or a 0 drawable is left out. initArguments then keeps the field values,
        // which are 0 for the drawable and whatever message was set.
        if (!TextUtils.isEmpty(msg)) {
            bundle.putString(KEY_CONTENT, msg);
        }
        if (drawableRid != 0) {
            bundle.putInt(KEY_IMAGE, drawableRid);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.bsvw_dlg_msg, parent, false);
        // mHorizontalMode must be set before the view is built; changing it later doesn't re-lay
        // this layout.
        contentView.setOrientation(mHorizontalMode ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mImgVIcon = (ImageView) contentView.findViewById(R.id.bsvw_dlg_msg_icon);
        TextView txtMsg = (TextView) contentView.findViewById(R.id.bsvw_dlg_msg_text);

        // The tint and the animation apply only inside this branch, so they need a non-zero
        // drawable id.
        if (mDrawableRid != 0) {
            mImgVIcon.setVisibility(View.VISIBLE);
            mImgVIcon.setImageDrawable(ThemeManager.getDrawable(mDrawableRid));
            if (mDrawableColor != 0) {
                mImgVIcon.setColorFilter(mDrawableColor, PorterDuff.Mode.SRC_IN);
            }
            if (mAnimation != null) {
                mImgVIcon.startAnimation(mAnimation);
            }
        }

        if (!TextUtils.isEmpty(mMsgContent)) {
            txtMsg.setText(mMsgContent);
            txtMsg.setTextSize(mMsgTxtSize);
            txtMsg.setTextColor(mMsgTxtColor);
            // The gravity is chosen in this order: an explicit gravity wins; otherwise an icon in
            // horizontal mode gives START|CENTER_VERTICAL; otherwise the text is centred. For
            // example, a loading icon with no gravity set gives start-aligned text beside the
            // icon.
            int gravity = Gravity.CENTER;
            if (mMsgTxtGravity != Integer.MAX_VALUE) {
                gravity = mMsgTxtGravity;
            } else if (mDrawableRid != 0 && mHorizontalMode) {
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            }
            txtMsg.setGravity(gravity);
        } else {
            // With no message, only the icon is left in the layout.
            txtMsg.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * The message from the arguments is used only when none was set through setMsgContent.
     */
    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // A message set in code wins. DailyTipsDialogFragment, for one, sets its tip this way and
        // has no argument message.
        if (TextUtils.isEmpty(mMsgContent)) {
            mMsgContent = arguments.getString(KEY_CONTENT);
        }
        // When the key is absent, the id already in the field is kept.
        mDrawableRid = arguments.getInt(KEY_IMAGE, mDrawableRid);
        return true;
    }

    @Override
    protected void initSelfStyle() {
        // super runs first so that the dark style can then replace the background colour it set.
        super.initSelfStyle();
        if (mStyle == STYLE_DARK) {
            mColorBgRid = UiShareData.sThemeManager.getThemeResId(
                    R.styleable.CustomTheme_color_dialog_background_black, R.color.theme_black_85);
            // The text colour is assigned only here; getContentView applies it as is.
            mMsgTxtColor = ThemeManager.getColor(R.color.theme_white);
        } else {
            mMsgTxtColor = UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_theme_item_title, ThemeManager.getColor(R.color.theme_black_85));
        }
    }

    /**
     * 对话框样式：1 浅色，2 深色
     */
    public void setStyle(byte style) {
        mStyle = style;
    }

    public void setMsgContent(String msg) {
        mMsgContent = msg;
    }

    public void setMsgContent(@StringRes int msgRid) {
        // The resource is turned into text at once, so later theme changes don't alter the stored
        // message.
        setMsgContent(ThemeManager.getString(msgRid));
    }

    /** 消息文字的对齐方式（{@link Gravity}） */
    public void setMsgGravity(int gravity) {
        mMsgTxtGravity = gravity;
    }

    /** 图标的动画，显示时开始 */
    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    /** 图标的着色，0 不着色 */
    public void setDrawableColor(@ColorInt int color) {
        mDrawableColor = color;
    }

    /**
     * 图标与文字横向排列（true）或纵向排列（false），纵向时对话框更窄
     */
    public void setViewHzMode(boolean isHzMode) {
        mHorizontalMode = isHzMode;
        // Vertical mode uses the larger padding, which makes the dialog narrower.
        setAutoPaddingPx(ThemeManager.getDimens(isHzMode ? R.dimen.fmwk_dimen_56 : R.dimen.fmwk_dimen_86));
    }
}
