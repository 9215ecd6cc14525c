/*
 * Builds and styles a fragment's title bar from an inflated bar view holding a title and two
 * LinearLayout rows of buttons. The constructor applies the new or old style according to the
 * shared theme manager, and buttons added later copy the title's current text colour. Each button
 * is a FrameLayout with the image or text as child 0 and a hidden badge view after it; the tint
 * and badge methods rely on that layout. setStatusSpace pads the bar under the status bar and
 * records the height per instance and in a static read by getTitleSpace. Visibility changes call
 * back into the fragment so it can re-apply its content spacing.
 */
package com.galmevo.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 页面标题栏：左右两组按钮和居中的标题。
 * <p>每个按钮带一个角标，按 {@link BarGravity} 和加入的顺序定位。</p>
 */
public class ControlBarHelper {
    /** 标题栏所在的一侧 */
    public enum BarGravity {
        LEFT,
        RIGHT,
    }

    /** 最近一次创建的标题栏让出的状态栏高度 */
    private static int sStatusSpace;

    private final BaseFragment mFragment;
    private final View mBarView;
    private final TextView mTitleView;
    private final LinearLayout mLeftContainer;
    private final LinearLayout mRightContainer;
    /**
     * Per-instance copy used by getBarHeight, unaffected by other bars.
     */
    private int mStatusSpace;
    /**
     * Kept so addBackButton can tell whether its button is still in the left row.
     */
    private View mBackButton;

    ControlBarHelper(BaseFragment fragment, View barView) {
        mFragment = fragment;
        mBarView = barView;
        mTitleView = (TextView) barView.findViewById(R.id.fmwk_bar_title);
        mLeftContainer = (LinearLayout) barView.findViewById(R.id.fmwk_bar_left);
        mRightContainer = (LinearLayout) barView.findViewById(R.id.fmwk_bar_right);
        // Runs before any button exists, so at this point the style only sets the background and
        // title colour; buttons added later pick up the title colour in addButton.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            setTitleBarNewStyle();
        } else {
            setTitleBarOldStyle();
        }
    }

    /**
     * 标题栏占用的高度（状态栏透明时含状态栏），沉浸式页面用它给内容留出空间
     */
    public static int getTitleSpace() {
        // Example: a bar height of 48 and a status space of 24 give 72, in whatever units
        // ThemeManager.getDimens returns.
        return ThemeManager.getDimens(R.dimen.fmwk_control_bar_height) + sStatusSpace;
    }

    void setStatusSpace(int space) {
        mStatusSpace = space;
        sStatusSpace = space;
        // Top padding pushes the title and buttons below the status bar while the bar's background
        // still extends under it.
        mBarView.setPadding(0, space, 0, 0);
    }

    View getBarView() {
        return mBarView;
    }

    int getBarHeight() {
        return ThemeManager.getDimens(R.dimen.fmwk_control_bar_height) + mStatusSpace;
    }

    boolean isVisible() {
        return mBarView.getVisibility() == View.VISIBLE;
    }

    //------------------------------标题------------------------------//

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(ThemeManager.getString(resId));
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleView.setTextColor(color);
    }

    /** 显示或隐藏整个标题栏 */
    public void setTitleBarVisibility(boolean visible) {
        mBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Lets the fragment re-apply its content spacing now that the bar's visibility has
        // changed.
        mFragment.applyContentSpace();
    }

    /** 同 {@link #setTitleBarVisibility(boolean)} */
    public void setVisibility(boolean visible) {
        setTitleBarVisibility(visible);
    }

    /** 60 新风格：透明背景，主题文字色 */
    public void setTitleBarNewStyle() {
        // Colour value 0 is fully transparent ARGB.
        setBarBackground(0);
        int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_title,
                ThemeManager.getColor(R.color.theme_black_85));
        setTitleColor(color);
        // Tints buttons already added; later buttons copy the title colour set just above.
        setBarImageTintColor(color);
    }

    /** 旧风格：主题色背景，白色文字 */
    public void setTitleBarOldStyle() {
        setBarBackground(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_main_theme_bg,
                ThemeManager.getColor(R.color.theme_main)));
        setTitleColor(ThemeManager.getColor(R.color.theme_white));
        setBarImageTintColor(ThemeManager.getColor(R.color.theme_white));
    }

    /** 标题栏背景色，0 为透明 */
    public void setBarBackground(@ColorInt int color) {
        mBarView.setBackgroundColor(color);
    }

    /** 状态栏颜色 */
    public void setStatusBarColor(@ColorInt int color) {
        Activity activity = mFragment.getActivity();
        // Window.setStatusBarColor exists only from API 21, so on older versions, or when the
        // fragment has no activity, nothing happens.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** 所有按钮的图标和文字着色 */
    public void setBarImageTintColor(@ColorInt int color) {
        tintContainer(mLeftContainer, color);
        tintContainer(mRightContainer, color);
    }

    public void setLeftButtonTintColor(int index, @ColorInt int color) {
        // getChildAt returns null for an index out of range, and tintButton then returns because
        // null is not a FrameLayout.
        tintButton(mLeftContainer.getChildAt(index), color);
    }

    public void setRightButtonTintColor(int index, @ColorInt int color) {
        tintButton(mRightContainer.getChildAt(index), color);
    }

    /** 右侧所有按钮着色 */
    public void setRightButtonTintColor(@ColorInt int color) {
        tintContainer(mRightContainer, color);
    }

    //------------------------------按钮------------------------------//

    /** 返回按钮，点击同返回键；已有时不重复添加 */
    public void addBackButton() {
        // Checking the parent as well as the field means a back button removed by clearLeftAdded
        // is added again rather than skipped.
        if (mBackButton != null && mBackButton.getParent() == mLeftContainer) {
            return;
        }
        // Added through addLeftButton, so it lands after any left buttons already present, not
        // necessarily first.
        View button = addLeftButton(R.drawable.bsvw_comm_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = mFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        ((FrameLayout) button).getChildAt(0).setRotation(180);
        // The arrow image, child 0 of the frame, has just been turned 180 degrees so it points
        // opposite to the drawable's direction.
        mBackButton = button;
    }

    /** 右侧的弹出菜单按钮 */
    public void addPopMenuButton(View.OnClickListener listener) {
        addRightButton(R.drawable.bsvw_ic_pop_menu, listener);
    }

    public View addLeftButton(@DrawableRes int drawableId, View.OnClickListener listener) {
        return addButton(mLeftContainer, buildImage(drawableId), listener);
    }

    public View addLeftTextButton(@StringRes int textId, View.OnClickListener listener) {
        return addLeftTextButton(ThemeManager.getString(textId), listener);
    }

    public View addLeftTextButton(String text, View.OnClickListener listener) {
        return addButton(mLeftContainer, buildText(text), listener);
    }

    public View addRightButton(@DrawableRes int drawableId, View.OnClickListener listener) {
        return addButton(mRightContainer, buildImage(drawableId), listener);
    }

    public View addRightTextButton(@StringRes int textId, View.OnClickListener listener) {
        return addRightTextButton(ThemeManager.getString(textId), listener);
    }

    public View addRightTextButton(String text, View.OnClickListener listener) {
        return addButton(mRightContainer, buildText(text), listener);
    }

    public void clearLeftAdded() {
        mLeftContainer.removeAllViews();
    }

    public void clearRightAdded() {
        mRightContainer.removeAllViews();
    }

    public int getRightContainerCount() {
        return mRightContainer.getChildCount();
    }

    /** 显示或隐藏某一侧第 index 个按钮的角标 */
    public void setBadgeVisible(BarGravity gravity, int index, boolean visible) {
        // An index beyond the row gives null and is ignored; otherwise the badge is found by id
        // inside that button.
        View button = (gravity == BarGravity.LEFT ? mLeftContainer : mRightContainer).getChildAt(index);
        if (button != null) {
            button.findViewById(R.id.fmwk_bar_badge).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private Context getContext() {
        return mBarView.getContext();
    }

    private View buildImage(@DrawableRes int drawableId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableId);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
        image.setPadding(padding, padding, padding, padding);
        return image;
    }

    private View buildText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Starts in the title's current colour so a new text button matches the style already
        // applied.
        textView.setTextColor(mTitleView.getCurrentTextColor());
        int padding = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /** 按钮放在一个带角标的框里，宽至少与标题栏等高 */
    private View addButton(LinearLayout container, View content, View.OnClickListener listener) {
        // The bar height sets both the row height and the button's minimum width, so an image
        // button is at least square.
        int height = ThemeManager.getDimens(R.dimen.fmwk_control_bar_height);
        FrameLayout button = new FrameLayout(getContext());
        button.setMinimumWidth(height);
        // The content is added first so it is child 0, which tintButton and addBackButton expect.
        button.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        View badge = new View(getContext());
        badge.setId(R.id.fmwk_bar_badge);
        badge.setBackgroundResource(R.drawable.fmwk_shape_badge);
        badge.setVisibility(View.GONE);
        int size = ThemeManager.getDimens(R.dimen.fmwk_dimen_8);
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        // Margins equal to the badge size move the badge inward from the top-end corner by one
        // badge width.
        badgeLp.topMargin = size;
        badgeLp.rightMargin = size;
        button.addView(badge, badgeLp);

        button.setOnClickListener(listener);
        // Image buttons are tinted here too, so they match text buttons and the title without a
        // separate tint call.
        tintButton(button, mTitleView.getCurrentTextColor());
        container.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        return button;
    }

    private void tintContainer(LinearLayout container, @ColorInt int color) {
        for (int i = 0; i < container.getChildCount(); i++) {
            tintButton(container.getChildAt(i), color);
        }
    }

    private void tintButton(View button, @ColorInt int color) {
        // Skips anything not built by addButton, including the null that getChildAt returns for a
        // bad index.
        if (!(button instanceof FrameLayout)) {
            return;
        }
        // Only child 0 is tinted; the badge, child 1, keeps its own drawable colours.
        View content = ((FrameLayout) button).getChildAt(0);
        if (content instanceof ImageView) {
            ((ImageView) content).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else if (content instanceof TextView) {
            ((TextView) content).setTextColor(color);
        }
    }
}
