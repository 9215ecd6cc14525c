/*
 * Shortcut panel for a single power switch. updateDev stores the device and reads the local power
 * flag from isPowerOn. A tap on the switch calls ctrlPower with the opposite state. Only when it
 * returns 0 does the flag flip, the result show and the page repaint. refreshDevPageUi fills up to
 * three state slots from paired icon and text arrays, then styles the switch icon, tint,
 * background and shadow from the flag. After a control, the flag is the panel's own record and is
 * not read back from the device.
 */
package com.galmevo.base.shortcut;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 单开关的快捷控制基类
 *
 */
public abstract class DevShortcutSwitchFragment extends CmpgDevShortFragment {

    /**
     * Assigned in updateDev before isPowerOn is called, so an override of isPowerOn can read it.
     */
    protected BaseDev mBaseDev;

    private LinearLayout mLlStateContainer;  // 状态栏容器
    private LinearLayout mLlStateLeft;
    private ImageView    mImgVStateLeft;
    private TextView     mTxtStateLeft;
    private LinearLayout mLlStateCenter;
    private ImageView    mImgVStateCenter;
    private TextView     mTxtStateCenter;
    private LinearLayout mLlStateRight;
    private ImageView    mImgVStateRight;
    private TextView     mTxtStateRight;
    private ShadowLayout mShadowSwitch;
    private ImageView    mImgVSwitch;

    /**
     * Starts false and is read from isPowerOn in updateDev. It changes only after a successful
     * ctrlPower. The state getters receive this value.
     */
    private boolean mPowerOn = false;

    /**
     * 控制电源的开关
     * @param powerOn 这次是要开还是关
     * @return 0 表示请求成功
     */
    protected abstract int ctrlPower(final boolean powerOn);

    /**
     * 返回当前设备是否已经开机
     * @return true 表示开机
     */
    protected abstract boolean isPowerOn();

    /**
     * 返回设备在开机状态/关机状态下的图标资源
     * @param powerOn 当前开关是否开启(在控制过程中不是最新数据)
     * @return 图标资源ID
     */
    protected @DrawableRes int getPowerDrawableRid(final boolean powerOn) {
        // By default both states use the same icon. On and off differ only in the tint, background
        // and shadow set in refreshDevPageUi.
        return R.drawable.bsvw_colorful_short_power_80;
    }

    /**
     * 返回在电源开机状态的时候,图标的背景形状,默认为蓝色.
     * @return 背景资源ID
     */
    protected @DrawableRes int getPowerOnShapeRid() {
        return R.drawable.bsvw_shape_state_round_blue;
    }

    /**
     * 返回在电源开机状态的时候,阴影的颜色
     * @return 阴影颜色
     */
    protected int getPowerOnShadowColor() {
        return ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
    }

    /**
     * 返回状态栏显示的图标资源(固定顺序:左 中 右)
     * @param powerOn 当前开关是否开启(在控制过程中不是最新数据)
     * @return 为空或者与文字的数量不一致时表示不显示
     */
    protected abstract @Nullable int[] getStateDrawableRids(final boolean powerOn);

    /**
     * 设备处于关机的时候,是否需要将状态栏的图标设置为禁止灰色.
     * @return true 表示设备处于关机的时候,状态栏的图标设置成禁止灰色
     */
    protected boolean isPowerOffDisableState() {
        return false;
    }

    /**
     * 返回状态栏显示的文字(固定顺序:左 中 右)
     * @param powerOn 当前开关是否开启(在控制过程中不是最新数据)
     * @return 为空或者与图标的数量不一致时表示不显示
     */
    protected abstract @Nullable String[] getStateDescTexts(final boolean powerOn);

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout container) {
        // 加载View
        View view = View.inflate(getContext(), R.layout.bsvw_layout_dev_short_switch, container);
        mLlStateContainer = view.findViewById(R.id.ll_state_container);
        mLlStateLeft = view.findViewById(R.id.ll_state_left);
        mImgVStateLeft = view.findViewById(R.id.imgv_state_left);
        mTxtStateLeft = view.findViewById(R.id.txt_state_left);
        mLlStateCenter = view.findViewById(R.id.ll_state_center);
        mImgVStateCenter = view.findViewById(R.id.imgv_state_center);
        mTxtStateCenter = view.findViewById(R.id.txt_state_center);
        mLlStateRight = view.findViewById(R.id.ll_state_right);
        mImgVStateRight = view.findViewById(R.id.imgv_state_right);
        mTxtStateRight = view.findViewById(R.id.txt_state_right);
        mShadowSwitch = view.findViewById(R.id.shadow_short_ctrl_switch);
        mImgVSwitch = view.findViewById(R.id.btn_ctrl_switch);

        // 配置响应TriggerView
        setOnClickListener(mImgVSwitch);
        return true;
    }

    @Override
    protected boolean onClickChildView(View triggerView) {
        if (triggerView == mImgVSwitch) {
            // The request is the inverse of the stored flag, not of a fresh isPowerOn reading.
            int result = ctrlPower(!mPowerOn);
            if (result == 0) {
                // For example, with the flag false, ctrlPower(true) returning 0 sets it true,
                // shows an open result and repaints with the on styling. Any non-zero result
                // leaves the flag and the page unchanged and shows a failure tip.
                mPowerOn = !mPowerOn;
                // 显示控制结果
                showControlResult(mPowerOn);

                // 刷新界面
                refreshDevPageUi();
            } else {
                showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_ctrl_failure_tips));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        int[] drawableRids = getStateDrawableRids(mPowerOn);
        String[] descTexts = getStateDescTexts(mPowerOn);
        // Both arrays must be non-empty and the same length. For example, 3 icons and 2 texts hide
        // the whole bar. 2 icons and 2 texts show the left and center slots and hide the right
        // slot.
        if (SysUtils.Arrays.isEmpty(drawableRids) || SysUtils.Arrays.isEmpty(descTexts) ||
            drawableRids.length != descTexts.length) {
            mLlStateContainer.setVisibility(View.GONE);
        } else {
            mLlStateContainer.setVisibility(View.VISIBLE);

            // Slots beyond the array length are hidden, and entries after the third are
            // ignored. This check always passes here, since empty arrays were handled above.
            if (drawableRids.length > 0) {
                mLlStateLeft.setVisibility(View.VISIBLE);
                mImgVStateLeft.setImageResource(drawableRids[0]);
                mTxtStateLeft.setText(descTexts[0]);
            }
            if (drawableRids.length > 1) {
                mLlStateCenter.setVisibility(View.VISIBLE);
                mImgVStateCenter.setImageResource(drawableRids[1]);
                mTxtStateCenter.setText(descTexts[1]);
            } else {
                mLlStateCenter.setVisibility(View.GONE);
            }
            if (drawableRids.length > 2) {
                mLlStateRight.setVisibility(View.VISIBLE);
                mImgVStateRight.setImageResource(drawableRids[2]);
                mTxtStateRight.setText(descTexts[2]);
            } else {
                mLlStateRight.setVisibility(View.GONE);
            }
        }

        // 刷新开关按钮
        mImgVSwitch.setImageResource(getPowerDrawableRid(mPowerOn));
        // When on, the icon gets a plain white tint through the default mode of
        // ImageView.setColorFilter(int), which is SRC_ATOP. When off, it gets the themed
        // background color with SRC_IN.
        if (mPowerOn) {
            mImgVSwitch.setColorFilter(Color.WHITE);
        } else {
            mImgVSwitch.setColorFilter(UiShareData.sThemeManager.getColor
                    (R.styleable.CustomTheme_color_bg_set,Color.WHITE),
                    PorterDuff.Mode.SRC_IN);
        }

        // 刷新阴影,开关状态的背景
        if (mPowerOn) {
            // Grey set while off is cleared here when the switch is on. Without this, the state
            // icons would stay grey after the device is turned on.
            if (isPowerOffDisableState()) {
                mImgVStateLeft.clearColorFilter();
                mImgVStateCenter.clearColorFilter();
                mImgVStateRight.clearColorFilter();
            }
            mImgVSwitch.setBackgroundResource(getPowerOnShapeRid());
        } else {
            if (isPowerOffDisableState()) {
                mImgVStateLeft.setColorFilter(UiShareData.sThemeManager.getColor
                        (R.styleable.CustomTheme_color_bg_offline_icon, 0x33000000));
                mImgVStateCenter.setColorFilter(UiShareData.sThemeManager.getColor
                        (R.styleable.CustomTheme_color_bg_offline_icon, 0x33000000));
                mImgVStateRight.setColorFilter(UiShareData.sThemeManager.getColor
                        (R.styleable.CustomTheme_color_bg_offline_icon, 0x33000000));
            }
            // When off, the switch uses the theme's disabled button drawable.
            mImgVSwitch.setBackgroundResource(BsvwThemeProvider.getProvider().getDisableBtnDrawable());
        }
        // The shadow is transparent when off, so only the on state shows a visible shadow.
        mShadowSwitch.setShadowColor(mPowerOn ? getPowerOnShadowColor() : ThemeManager.getColor(R.color.comm_transparent));
    }

    /**
     * 当成功控制好后,需要显示OK或者X
     * @param isOPen 当前的操作是否是打开(非实际设备当前的状态)
     */
    protected abstract void showControlResult(boolean isOPen);

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        mBaseDev = dev;
        mPowerOn = isPowerOn();
        // Every device is accepted, whatever its state.
        return true;
    }
}
