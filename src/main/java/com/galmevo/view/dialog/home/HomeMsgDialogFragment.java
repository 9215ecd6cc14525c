/*
 * Home-themed message dialog that builds one of two layouts, chosen by whether an icon drawable id
 * is set. With an icon it builds a compact, toast-like box holding the icon and message, wrapped
 * in a ShadowLayout on a transparent background. Without one it builds a full dialog with a title,
 * content and a positive button, plus a negative button when negative text is set. Colours come
 * from BsvwHomeThemeProvider, and initSelfStyle fills in the icon box background. The setters only
 * store values that getContentView reads, so they take effect only if called before the content
 * view is built.
 */
package com.galmevo.view.dialog.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeMsgDialogFragment extends MsgDialogFragment {

    /**
     * Shown only by the full layout; the icon layout ignores it.
     */
    private String mTitle;

    private View mBtnMidLine;

    private TextView mLeftBtn;
    private TextView mRightBtn;
    /**
     * Filled by setMsgContent; in the full layout a non-empty mMsgContent from the arguments
     * replaces it.
     */
    private String mContentDesc;
    private String mPositiveString;
    private String mNegativeString;

    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    /**
     * Fetched once in the constructor, so every colour this instance reads comes from the provider
     * active at construction time.
     */
    private BsvwHomeThemeProvider mProvider;

    /**
     * 基本布局 内容
     * */
    private TextView mTvTitle;
    private LinearLayout mWholeView;
    private TextView mTvContent;

    /**
     * 轻提示
     * */
    @DrawableRes
    private int mHomeMsgBg;

    public HomeMsgDialogFragment() {
        super();
        // The provider must be set before anything else here, because initSelfStyle and
        // getContentView read colours from it.
        this.mProvider = BsvwHomeThemeProvider.getProvider();

        this.setContentGravity(Gravity.CENTER);
        this.setAutoHandleLayout(true);
    }

    /**
     * An empty message or a zero drawable id is not put in the bundle at all, so the base
     * arguments keep their defaults for those keys.
     */
    static HomeMsgDialogFragment newInstance(String msg, int drawableRid) {
        HomeMsgDialogFragment instance = new HomeMsgDialogFragment();
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(msg)) {
            bundle.putString("key.mdf.content", msg);
        }

        if (drawableRid != 0) {
            bundle.putInt("key.mdf.image", drawableRid);
        }

        instance.setArguments(bundle);
        return instance;
    }

    /**
     * 创建 ShadowLayout
     *
     * @return ShadowLayout
     */
    @NonNull
    protected ShadowLayout createShadowLayout() {
        // Shadow offsets, radius and distance are fixed dp values converted to pixels; the icon
        // layout later swaps the light shadow colour for the provider's.
        ShadowLayout shadowLayout = new ShadowLayout(ShareData.sAppContext);

        shadowLayout.setShadowColor(ThemeManager.getColor(R.color.shadow_main_light));
        shadowLayout.setShadowDy(SysUtils.Dimen.dp2px(4.0f));
        shadowLayout.setShadowDx(SysUtils.Dimen.dp2px(4.0f));
        shadowLayout.setShadowRadius(SysUtils.Dimen.dp2px(12.0f));
        shadowLayout.setShadowDistance(SysUtils.Dimen.dp2px(4.0f));
        shadowLayout.setIsShadowed(true);

        return shadowLayout;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        // A non-zero icon id selects the compact icon layout; zero selects the full button dialog.
        if (mDrawableRid != 0) {
            // The dialog background is made transparent so only the rounded mHomeMsgBg box and its
            // shadow are visible.
            mColorBgRid = R.color.transparent;
            LinearLayout rlMsgContent = (LinearLayout) inflater.inflate(R.layout.bsvw_dialog_home_fragment_msg, viewGroup, false);
            rlMsgContent.setBackground(ThemeManager.getDrawable(mHomeMsgBg));

            TextView txtMsgView = (TextView) rlMsgContent.findViewById(R.id.bsvw_txt_dialog_msg);
            mImgVIcon = (ImageView) rlMsgContent.findViewById(R.id.bsvw_imgv_dialog_icon);

            // Horizontal mode puts the icon beside the text; otherwise the icon sits above the
            // text.
            if (mHorizontalMode) {
                rlMsgContent.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                rlMsgContent.setOrientation(LinearLayout.VERTICAL);
            }
            rlMsgContent.setClickable(true);

            if (mDrawableRid != 0) {
                mImgVIcon.setVisibility(View.VISIBLE);
                Drawable drawable = ThemeManager.getDrawable(mDrawableRid);
                mImgVIcon.setImageDrawable(drawable);
                // The icon starts mAnimation as soon as it is bound, for example to spin a loading
                // image.
                mImgVIcon.startAnimation(mAnimation);
            } else {
                mImgVIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mMsgContent)) {
                txtMsgView.setVisibility(View.VISIBLE);
                txtMsgView.setText(mMsgContent);
                txtMsgView.setTextSize(mMsgTxtSize);
                txtMsgView.setTextColor(mMsgTxtColor);

                // An explicit mMsgTxtGravity wins unless it still holds the Integer.MAX_VALUE
                // sentinel. Otherwise, with an icon, horizontal mode gives START|CENTER_VERTICAL
                // and vertical mode gives CENTER_HORIZONTAL|TOP.
                int gravity = Gravity.CENTER;
                if (mMsgTxtGravity != Integer.MAX_VALUE) {
                    gravity = mMsgTxtGravity;
                } else if (mDrawableRid != 0) {
                    if (mHorizontalMode) {
                        gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    } else {
                        gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    }
                }
                txtMsgView.setGravity(gravity);
            } else {
                txtMsgView.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ShadowLayout shadowLayout = createShadowLayout();
            shadowLayout.addView(rlMsgContent, params);
            shadowLayout.setLayoutParams(params);
            // Replaces the light default shadow colour set in createShadowLayout with the theme
            // provider's shadow colour.
            shadowLayout.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
            return shadowLayout;
        } else {
            mWholeView = (LinearLayout) inflater.inflate(R.layout.bsvw_dialog_home_full, null);

            mTvTitle = (TextView) mWholeView.findViewById(R.id.bsvw_txt_dialog_home_msg_title);
            mTvContent = (TextView) mWholeView.findViewById(R.id.bsvw_txt_dialog_home_msg_desc);
            mLeftBtn = (TextView) mWholeView.findViewById(R.id.bsvw_dialog_home_left_btn);
            mBtnMidLine = mWholeView.findViewById(R.id.bsvw_dialog_home_middle_line);
            mRightBtn = (TextView) mWholeView.findViewById(R.id.bsvw_dialog_home_right_btn);

            // 颜色
            mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getMsgTitleColor()));
            mTvContent.setTextColor(ThemeManager.getColor(mProvider.getMsgDescColor()));

            // 内容
            mTvTitle.setText(mTitle);
            // Argument content takes precedence: if the bundle supplied a message, any text given
            // to setMsgContent is discarded.
            if (!SysUtils.Text.isEmpty(mMsgContent)) {
                mContentDesc = mMsgContent;
            }
            mTvContent.setText(mContentDesc);

            mRightBtn.setText(mPositiveString);
            // Dismisses before calling the listener, so the listener runs with the dialog already
            // closing and may be null.
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                }
            });

            // With no negative text, both the left button and the divider are hidden, leaving a
            // single full-width positive button.
            if (SysUtils.Text.isEmpty(mNegativeString)) {
                mLeftBtn.setVisibility(View.GONE);
                mBtnMidLine.setVisibility(View.GONE);
            } else {
                mLeftBtn.setVisibility(View.VISIBLE);
                mBtnMidLine.setVisibility(View.VISIBLE);
                mLeftBtn.setText(mNegativeString);
            }

            // When the positive text equals the common delete string, the button gets the delete
            // selector and the divider is hidden, even if a negative button is showing.
            if (getString(R.string.common_delete).equals(mPositiveString)) {
                mRightBtn.setBackgroundResource(R.drawable.bsvw_del_60_selector);
                mBtnMidLine.setVisibility(View.GONE);
            } else if (!SysUtils.Text.isEmpty(mNegativeString)) {
                mBtnMidLine.setVisibility(View.VISIBLE);
            }

            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                }
            });

            // The full layout draws its own background from the provider's full-dialog colour
            // instead of the transparent one used by the icon layout.
            mColorBgRid = mProvider.getMsgBgFullColor();
            return mWholeView;
        }
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        super.initArguments(arguments);
        // After the base reads the arguments, the generic loading image is swapped for the home
        // loading image, for example comm_loading becomes bsvw_home_dialog_loading; any other id
        // passes through unchanged.
        mDrawableRid = HomeReplaceHelper.getLoadingImg(mDrawableRid);

        setAutoPadding(false);
        return true;
    }

    @Override
    protected void initSelfStyle() {
        // mHomeMsgBg is used only as the background of the icon layout box.
        mHomeMsgBg = mProvider.getMsgBgColor();
        mColorLineRid = R.color.bsvw_dialog_seperator_black;
        mMsgTxtColor = ThemeManager.getColor(mProvider.getMsgDescColor());
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Only the icon layout shrinks the window to wrap its content; both layouts get a
            // light 0.1 dim behind them.
            if (mDrawableRid != 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.dimAmount = 0.1f;
            window.setAttributes(params);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setMsgContent(String msg) {
        mContentDesc = msg;
    }

    @Override
    public void setPositiveMsg(String msgxt, View.OnClickListener listener) {
        mPositiveString = msgxt;
        mPositiveListener = listener;
    }

    @Override
    public void setNegativeMsg(String msgxt, View.OnClickListener listener) {
        mNegativeString = msgxt;
        mNegativeListener = listener;
    }

    @Override
    public void setNegativeMsg(String msgxt) {
        mNegativeString = msgxt;
        mNegativeListener = null;
    }

    @Override
    public void setViewHzMode(boolean isHzMode) {
        mHorizontalMode = isHzMode;
        // Horizontal mode uses the fmwk_dimen_56 padding and vertical mode uses fmwk_dimen_86.
        if (mHorizontalMode) {
            setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_56));
        } else {
            setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_86));
        }
    }
}
