/*
 * Player-style shortcut panel with a title and three bottom buttons: left, center (power) and
 * right, each wrapped in a shadow layout. A subclass enables a button by calling setLeftRid,
 * setCenterRid or setRightRid, which also shows the shared bottom container. Other helpers set
 * button and icon sizes, shadow colors and the title. onClickChildView routes taps by view
 * identity to three overridable hooks and returns the hook's boolean as the click result. Every
 * helper dereferences the views bound in createDevChildView, so it must run after that method.
 */
package com.galmevo.base.shortcut;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 设备播放器的快捷控制基类
 *
 */
public abstract class DevShortcutPlayFragment extends CmpgDevShortFragment {

    /**
     * Only the set*Rid methods make this visible, and nothing in this class hides it again.
     */
    private ConstraintLayout mCslBottomContainer;
    private ShadowLayout mShadowBtnLeft;
    private ShadowLayout mShadowBtnCenter;
    private ShadowLayout mShadowBtnRight;
    private ImageView mImgVLeft;
    private ImageView mImgVPower;
    private ImageView mImgVRight;
    private TextView mTxtName;

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // 加载View
        View view = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_play, container);
        mCslBottomContainer = view.findViewById(R.id.csl_bottom_container);
        mImgVLeft = view.findViewById(R.id.imgv_bottom_left);
        mImgVPower = view.findViewById(R.id.imgv_btn_power);
        mImgVRight = view.findViewById(R.id.imgv_bottom_right);
        mTxtName = view.findViewById(R.id.txt_title_name);
        mShadowBtnLeft = view.findViewById(R.id.shadow_bottom_left);
        mShadowBtnCenter = view.findViewById(R.id.shadow_bottom_center);
        mShadowBtnRight = view.findViewById(R.id.shadow_bottom_right);

        // 配置响应TriggerView
        setOnClickListener(mImgVLeft, mImgVPower, mImgVRight);
        return true;
    }

    /**
     * 当点击了中间的按钮触发,不要调用super.
     * @return true 触发了点击事件
     */
    protected boolean onClickCenter() {
        // By default the click is reported as handled but does nothing. An override returns its
        // own result.
        return true;
    }

    @Override
    protected boolean onClickChildView(View triggerView) {
        if (mImgVLeft == triggerView) {
            // The hook's value is returned unchanged, and views that are not one of the three
            // buttons yield false.
            return onClickLeft();
        } else if (mImgVPower == triggerView) {
            return onClickCenter();
        } else if (mImgVRight == triggerView) {
            return onClickRight();
        }
        return false;
    }

    /**
     * 当点击了左边的按钮触发,不要调用super.
     * @return true 触发了点击事件
     */
    protected boolean onClickLeft() {
        return true;
    }

    /**
     * 当点击了右边的按钮触发,不要调用super.
     * @return true 触发了点击事件
     */
    protected boolean onClickRight() {
        return true;
    }

    /**
     * 启用中间的按钮,并配置按钮的资源属性.
     * @param iconRid 按钮的icon,传0表示不修改
     * @param bkGroundRid 背景icon的资源ID,传0表示不修改
     * @param colorFilter 中间icon的颜色,传0表示清除颜色过滤
     */
    protected final void setCenterRid(@DrawableRes int iconRid, @DrawableRes int bkGroundRid,
            @ColorInt int colorFilter) {
        // The container and the button's shadow wrapper both become visible, so the button shows
        // even when no resources are changed.
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mShadowBtnCenter.setVisibility(View.VISIBLE);
        // A 0 icon or background means leave it as it is, but a 0 colorFilter clears the tint. For
        // example, setCenterRid(0, 0, 0) only shows the center button and removes any tint.
        if (iconRid != 0) {
            mImgVPower.setImageResource(iconRid);
        }
        if (bkGroundRid != 0) {
            mImgVPower.setBackgroundResource(bkGroundRid);
        }
        // A color int of 0 is fully transparent, so this method cannot apply a transparent tint. 0
        // always means clear.
        if (colorFilter == 0) {
            mImgVPower.clearColorFilter();
        } else {
            mImgVPower.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置中间按钮的阴影颜色.
     */
    protected void setCenterShadowColor(@ColorInt int shadowColor) {
        mShadowBtnCenter.setShadowColor(shadowColor);
    }

    /**
     * 设置左边按钮的整个大小.
     */
    protected void setLeftBtnSize(int width, int height) {
        // This sizes the shadow wrapper, which is the whole button. The generic LayoutParams work
        // with any parent layout.
        ViewGroup.LayoutParams lpShadow = mShadowBtnLeft.getLayoutParams();
        lpShadow.width = width;
        lpShadow.height = height;
        mShadowBtnLeft.setLayoutParams(lpShadow);
    }

    /**
     * 设置左边按钮的图标的大小.
     */
    protected void setLeftImgSize(int width, int height) {
        // The cast requires the icon's parent in the layout to be a RelativeLayout. With another
        // parent it throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImgVLeft.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImgVLeft.setLayoutParams(lp);
    }

    /**
     * 启用左边的按钮,并配置按钮的资源属性.
     * @param iconRid 按钮的icon,传0表示不修改
     * @param bkGroundRid 背景icon的资源ID,传0表示不修改
     * @param colorFilter 左边icon的颜色,传0表示清除颜色过滤
     */
    protected final void setLeftRid(@DrawableRes int iconRid, @DrawableRes int bkGroundRid,
            @ColorInt int colorFilter) {
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mShadowBtnLeft.setVisibility(View.VISIBLE);
        if (iconRid != 0) {
            mImgVLeft.setImageResource(iconRid);
        }
        if (bkGroundRid != 0) {
            mImgVLeft.setBackgroundResource(bkGroundRid);
        }
        if (colorFilter == 0) {
            mImgVLeft.clearColorFilter();
        } else {
            mImgVLeft.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置左边按钮的阴影颜色.
     */
    protected void setLeftShadowColor(@ColorInt int shadowColor) {
        mShadowBtnLeft.setShadowColor(shadowColor);
    }

    /**
     * 设置右边按钮的整个大小.
     */
    protected void setRightBtnSize(int width, int height) {
        ViewGroup.LayoutParams lpShadow = mShadowBtnRight.getLayoutParams();
        lpShadow.width = width;
        lpShadow.height = height;
        mShadowBtnRight.setLayoutParams(lpShadow);
    }

    /**
     * 设置右边按钮的图标的大小.
     */
    protected void setRightImgSize(int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImgVRight.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImgVRight.setLayoutParams(lp);
    }

    /**
     * 启用右边的按钮,并配置按钮的资源属性.
     * @param iconRid 按钮的icon,传0表示不修改
     * @param bkGroundRid 背景icon的资源ID,传0表示不修改
     * @param colorFilter 右边icon的颜色,传0表示清除颜色过滤
     */
    protected final void setRightRid(@DrawableRes int iconRid, @DrawableRes int bkGroundRid,
            @ColorInt int colorFilter) {
        mCslBottomContainer.setVisibility(View.VISIBLE);
        mShadowBtnRight.setVisibility(View.VISIBLE);
        if (iconRid != 0) {
            mImgVRight.setImageResource(iconRid);
        }
        if (bkGroundRid != 0) {
            mImgVRight.setBackgroundResource(bkGroundRid);
        }
        if (colorFilter == 0) {
            mImgVRight.clearColorFilter();
        } else {
            mImgVRight.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置右边按钮的阴影颜色.
     */
    protected void setRightShadowColor(@ColorInt int shadowColor) {
        mShadowBtnRight.setShadowColor(shadowColor);
    }

    /**
     * 设置所有按钮的阴影颜色.
     */
    protected void setShadowColor(@ColorInt int shadowColor) {
        // The same color goes to all three wrappers, including buttons that have not been enabled.
        setLeftShadowColor(shadowColor);
        setCenterShadowColor(shadowColor);
        setRightShadowColor(shadowColor);
    }

    /**
     * 设置TitleName,为空时隐藏.
     */
    protected void setTitleName(String name) {
        // Null or empty text uses GONE, so the title takes no space.
        if (SysUtils.Text.isNotEmpty(name)) {
            mTxtName.setVisibility(View.VISIBLE);
            mTxtName.setText(SysUtils.Text.stringNotNull(name));
        } else {
            mTxtName.setVisibility(View.GONE);
        }
    }
}
