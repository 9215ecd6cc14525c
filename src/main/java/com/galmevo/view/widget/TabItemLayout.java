/*
 * Builds one tab entry from an inflated layout holding a background image, a tintable icon, a
 * label and a line. Instances come only from build, which sets icon, text, visibility and
 * background and skips zero resource ids. The stored icon id and text let callers match a tab by
 * identity or label.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * tab 项
 */
public final class TabItemLayout extends FrameLayout {
    private FreeTintImageView mIcon;
    private TextView mText;
    private ImageView mIvBg;
    private View      mViewLine;
    private ViewGroup mTabContent;

    private String mTextStr;
    private int    mIconRes;
    private int    mIndex;

    /**
     * Inflates the tab layout into this frame and caches its views; callers go through build.
     */
    private TabItemLayout(Context context) {
        super(context);
        inflate(getContext(), R.layout.fmwk_layout_tab_item, this);
        mTabContent = findViewById(R.id.fmwk_tab_content);
        mIvBg = findViewById(R.id.fmwk_tab_item_bg);
        mViewLine = findViewById(R.id.fmwk_tab_line);
        mIcon = (FreeTintImageView) findViewById(android.R.id.icon);
        mText = (TextView) findViewById(android.R.id.text1);
    }

    public static TabItemLayout build(@NonNull Context context,
                                      @DrawableRes int icon,
                                      @StringRes int text,
                                      boolean isTextVisible,
                                      @DrawableRes int imageBackground) {
        TabItemLayout tItemLayout = new TabItemLayout(context);
        // An icon id of 0 hides the icon view rather than leaving an empty slot.
        tItemLayout.setIconVisible(icon != 0);
        if (icon != 0) {
            tItemLayout.setIcon(icon);
        }
        // 初始化文本
        if (text != 0) {
            tItemLayout.setText(ThemeManager.getString(text));
        }
        tItemLayout.setTextVisible(isTextVisible);

        // 初始化背景
        if (imageBackground != 0) {
            tItemLayout.setImageBackground(imageBackground);
        }

        return tItemLayout;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getText() {
        return mTextStr;
    }

    /**
     * An id of 0 matches only a tab whose text was never set; otherwise the resolved string is
     * compared with the stored text.
     */
    public boolean isTabText(@StringRes int text) {
        if (text == 0) {
            return getText() == null;
        }
        return ThemeManager.getString(text).equals(getText());
    }

    public boolean isThisTab(@NonNull TabItemLayout item) {
        // 当资源id和文本一致时，默认就是这个TAB项
        return this.mIconRes == item.mIconRes && this.getText() != null && this.getText().equals(item.getText());
    }

    public void setBadgeText(String text) {
        mIcon.setBadgeText(text);
    }

    public void setColorStateList(@NonNull ColorStateList colorStateList) {
        mIcon.setTintColor(colorStateList);
        mText.setTextColor(colorStateList);
    }

    public void setIcon(@DrawableRes int icon) {
        if (icon != 0) {
            mIcon.setImageResource(icon);
            // A 0 id is ignored, so the previous icon and its stored id stay in place.
            mIconRes = icon;
        }
    }

    public void setIconVisible(boolean isVisible) {
        mIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setImageBackground(@DrawableRes int background) {
        if (background != 0) {
            mIvBg.setImageResource(background);
        }
    }

    /**
     * Package-private so only code in this package assigns the tab position.
     */
    void setIndex(int index) {
        mIndex = index;
    }

    public void setLineColor(@ColorInt int color) {
        mViewLine.setBackgroundColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is forwarded to the inner content view, whose children react to it; this
        // frame's own selected state is not changed.
        mTabContent.setSelected(selected);
    }

    public void setText(@Nullable String text) {
        // A null text is ignored, keeping the previous label and stored string.
        if (text != null) {
            mText.setText(text);
            mTextStr = text;
        }
    }

    public void setTextVisible(boolean isVisible) {
        mText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
