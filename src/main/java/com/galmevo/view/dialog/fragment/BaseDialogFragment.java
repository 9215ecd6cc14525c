package com.galmevo.view.dialog.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Base of the app's dialogs.
 * <p>A subclass gives its content through {@link #getContentView} and reads its arguments in
 * {@link #initArguments}. With auto handle layout on (the default) the base puts a frame around the
 * content: a title, a button row (negative, neutral, positive) and a rounded background of
 * {@link #mColorBgRid}; with it off the content is shown as it is. The window fills the screen and
 * the content sits at the content gravity; auto padding keeps it {@link #setAutoPaddingPx} away
 * from the left and right edges.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Background colour resource of the frame. */
    protected int mColorBgRid;
    /** Colour resource of the frame's separator lines. */
    protected int mColorLineRid;

    private int mContentGravity = Gravity.CENTER;
    private boolean mAutoHandleLayout = true;
    private boolean mAutoPadding = true;
    private int mAutoPaddingPx;
    private float mDimAmount = 0.5f;
    private boolean mTouchCancelEnable = true;
    private boolean mAutoDismiss = true;

    private String mTitle;
    private String mPositiveText;
    private String mNegativeText;
    private String mNeutralText;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mNeutralListener;
    /** Text colour resources; 0 takes the theme's colour. */
    private int mTitleColorRid;
    private int mPositiveColorRid;
    private int mNegativeColorRid;

    private OnDialogListener mDialogListener;
    /** Set when the user closes the dialog, handed to {@link OnDialogListener#onDismiss}. */
    private boolean mDismissByUser;

    public BaseDialogFragment() {
        mColorBgRid = R.color.theme_white;
        mColorLineRid = R.color.theme_black_10;
        mAutoPaddingPx = ThemeManager.getDimens(R.dimen.bsvw_dlg_auto_padding);
    }

    /**
     * 创建对话框的内容
     *
     * @param inflater 布局加载器
     * @param parent   内容所在的容器，可以作为inflate的root
     * @return 内容view；已经加入parent的view不再重复加入
     */
    protected abstract View getContentView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 读取参数，在对话框创建时调用（没有参数时是一个空的Bundle）
     *
     * @return false 表示对话框无法工作，将被关闭
     */
    protected abstract boolean initArguments(@NonNull Bundle arguments);

    /**
     * 按当前主题初始化对话框的样式，在对话框创建时、读取参数之前调用
     */
    protected void initSelfStyle() {
        mColorBgRid = UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_dialog_background, mColorBgRid);
        mColorLineRid = UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_dialog_divide_line, mColorLineRid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        initSelfStyle();
        Bundle arguments = getArguments();
        if (!initArguments(arguments != null ? arguments : new Bundle())) {
            dismiss();
        }
    }

    /**
     * The dialog fills its window: the content sits at the content gravity, and a tap on the free
     * area around it cancels the dialog when touch cancel is on. Content that must not pass taps
     * to that area is made clickable.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        if (mAutoPadding) {
            rootView.setPadding(mAutoPaddingPx, 0, mAutoPaddingPx, 0);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchCancelEnable && isCancelable() && getDialog() != null) {
                    getDialog().cancel();
                }
            }
        });
        ViewGroup parent = rootView;
        View frame = null;
        if (mAutoHandleLayout) {
            frame = inflater.inflate(R.layout.bsvw_dlg_frame, rootView, false);
            frame.setClickable(true);
            addToRoot(rootView, frame);
            parent = (ViewGroup) frame.findViewById(R.id.bsvw_dlg_content);
        }
        View content = getContentView(inflater, parent);
        if (content != null && content.getParent() == null) {
            if (frame != null) {
                parent.addView(content);
            } else {
                addToRoot(rootView, content);
            }
        }
        // The frame is dressed after getContentView, which may still change the colours.
        if (frame != null) {
            bindFrame(frame);
        }
        return rootView;
    }

    private void addToRoot(FrameLayout rootView, View child) {
        FrameLayout.LayoutParams params = child.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) child.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = mContentGravity;
        rootView.addView(child, params);
    }

    /**
     * Fills the frame: background, title and the buttons that have a text.
     */
    private void bindFrame(View frame) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(ThemeManager.getColor(mColorBgRid));
        background.setCornerRadius(ThemeManager.getDimens(R.dimen.bsvw_dlg_corner));
        frame.setBackground(background);

        TextView txtTitle = (TextView) frame.findViewById(R.id.bsvw_dlg_title);
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(mTitle);
            txtTitle.setTextColor(ThemeManager.getColorStateList(mTitleColorRid != 0 ? mTitleColorRid
                    : UiShareData.sThemeManager.getThemeResId(
                    R.styleable.CustomTheme_color_theme_title, R.color.theme_black_85)));
        }

        TextView btnNegative = (TextView) frame.findViewById(R.id.bsvw_dlg_btn_negative);
        TextView btnNeutral = (TextView) frame.findViewById(R.id.bsvw_dlg_btn_neutral);
        TextView btnPositive = (TextView) frame.findViewById(R.id.bsvw_dlg_btn_positive);
        setButtonParams(btnNegative, mNegativeText, mNegativeListener);
        setButtonParams(btnNeutral, mNeutralText, mNeutralListener);
        setButtonParams(btnPositive, mPositiveText, mPositiveListener);
        int negativeColorRid = mNegativeColorRid != 0 ? mNegativeColorRid
                : UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_theme_desc, R.color.theme_black_60);
        btnNegative.setTextColor(ThemeManager.getColorStateList(negativeColorRid));
        btnNeutral.setTextColor(ThemeManager.getColorStateList(negativeColorRid));
        btnPositive.setTextColor(ThemeManager.getColorStateList(
                mPositiveColorRid != 0 ? mPositiveColorRid : R.color.theme_main));

        boolean hasNegative = !TextUtils.isEmpty(mNegativeText);
        boolean hasNeutral = !TextUtils.isEmpty(mNeutralText);
        boolean hasPositive = !TextUtils.isEmpty(mPositiveText);
        int lineColor = ThemeManager.getColor(mColorLineRid);
        // A divider stands only between two shown buttons.
        View lineLeft = frame.findViewById(R.id.bsvw_dlg_btn_line_left);
        lineLeft.setBackgroundColor(lineColor);
        lineLeft.setVisibility(hasNegative && (hasNeutral || hasPositive) ? View.VISIBLE : View.GONE);
        View lineRight = frame.findViewById(R.id.bsvw_dlg_btn_line_right);
        lineRight.setBackgroundColor(lineColor);
        lineRight.setVisibility(hasNeutral && hasPositive ? View.VISIBLE : View.GONE);

        boolean hasButton = hasNegative || hasNeutral || hasPositive;
        View btnLine = frame.findViewById(R.id.bsvw_dlg_btn_line);
        btnLine.setBackgroundColor(lineColor);
        btnLine.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        frame.findViewById(R.id.bsvw_dlg_btn_layout).setVisibility(hasButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a dialog button: an empty text hides it. A click dismisses the dialog first when auto
     * dismiss is on, then calls the listener (if any).
     */
    protected void setButtonParams(TextView button, String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutoDismiss) {
                    mDismissByUser = true;
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        // Taps around the content are handled by the root view (see onCreateView).
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = mContentGravity;
            params.dimAmount = mDimAmount;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mDismissByUser = true;
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        boolean byUser = mDismissByUser;
        mDismissByUser = false;
        if (mDialogListener != null) {
            mDialogListener.onDismiss(this, byUser);
        }
    }

    /**
     * Closes the dialog; does nothing when it is not shown.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * 在指定的页面上显示对话框；页面尚无宿主或已保存状态时不显示，已显示时不重复显示
     *
     * @param fragment 显示对话框的页面
     */
    public void show(@NonNull Fragment fragment) {
        if (fragment.getHost() == null || getFragmentManager() != null) {
            return;
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getSimpleName());
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mDialogListener = listener;
    }

    /**
     * 点击按钮时是否自动关闭对话框（默认关闭）；关闭后由调用者决定何时dismiss
     */
    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    /** 对话框在屏幕上的位置，{@link Gravity}的值，默认居中 */
    public void setContentGravity(int gravity) {
        mContentGravity = gravity;
    }

    /** 是否由基类处理标题、按钮和背景 */
    public void setAutoHandleLayout(boolean autoHandleLayout) {
        mAutoHandleLayout = autoHandleLayout;
    }

    /** 是否与屏幕左右边缘保持间距 */
    public void setAutoPadding(boolean autoPadding) {
        mAutoPadding = autoPadding;
    }

    /** 与屏幕左右边缘的间距（像素） */
    public void setAutoPaddingPx(int paddingPx) {
        mAutoPaddingPx = paddingPx;
    }

    /** 对话框背后的变暗程度，0 不变暗，1 全黑 */
    public void setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
    }

    /** 点击内容以外的区域是否关闭对话框（对话框可取消时） */
    public void setTouchCancelEnable(boolean enable) {
        mTouchCancelEnable = enable;
    }

    public void setTitle(@StringRes int titleRid) {
        setTitle(ThemeManager.getString(titleRid));
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleTextColorRid(@ColorRes int colorRid) {
        mTitleColorRid = colorRid;
    }

    public void setPositiveMsg(@StringRes int textRid, View.OnClickListener listener) {
        setPositiveMsg(ThemeManager.getString(textRid), listener);
    }

    public void setPositiveMsg(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
    }

    public void setPositiveTextColorRid(@ColorRes int colorRid) {
        mPositiveColorRid = colorRid;
    }

    /** 否定按钮只关闭对话框 */
    public void setNegativeMsg(@StringRes int textRid) {
        setNegativeMsg(ThemeManager.getString(textRid));
    }

    public void setNegativeMsg(String text) {
        setNegativeMsg(text, null);
    }

    public void setNegativeMsg(@StringRes int textRid, View.OnClickListener listener) {
        setNegativeMsg(ThemeManager.getString(textRid), listener);
    }

    public void setNegativeMsg(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
    }

    /** 否定和中立按钮的文字颜色 */
    public void setNegativeTextColorRid(@ColorRes int colorRid) {
        mNegativeColorRid = colorRid;
    }

    public void setNeutralMsg(@StringRes int textRid, View.OnClickListener listener) {
        setNeutralMsg(ThemeManager.getString(textRid), listener);
    }

    public void setNeutralMsg(String text, View.OnClickListener listener) {
        mNeutralText = text;
        mNeutralListener = listener;
    }
}
