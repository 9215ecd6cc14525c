package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Locale;

/**
 * Whole-page panel of a colour (RGB) and warm/cold (WC) light, built in code. From top to bottom:
 * <ul>
 * <li>a round {@link LightPanelView}: the colour disc in mode 1 (RGB), the warm/cold page in
 * mode 2 (WC); at its left centre the brightness in percent, at its right centre the colour or
 * the warm/cold value;</li>
 * <li>the inner progress: the brightness bar of the current mode;</li>
 * <li>the quick row of three warm/cold presets (modes 1, 2 and 4: cold 0, 50 and 100), shown in
 * the mode given by {@link #supportExtraMode};</li>
 * <li>the bottom row: the left mode icon, the power button and the right mode icon.</li>
 * </ul>
 * The view only reports taps and picks; the page changes the values and calls
 * {@link #refreshView()}. A value reported with fromUser true is the final one of a drag.
 */
public class CustomWcLightPanelView extends LinearLayout {

    /**
     * Told of brightness picks, per mode.
     */
    public interface OnLightValueChangeListener {
        void onColdLightValueChange(CustomWcLightPanelView view, int value, boolean fromUser);

        void onRGBLightValueChange(CustomWcLightPanelView view, int value, boolean fromUser);
    }

    /**
     * Told of taps and picks on the panel.
     */
    public interface LightPanelClickListener {
        /**
         * The right mode icon: asks for the other mode.
         *
         * @param curStyle the mode asked for, 1 (RGB) or 2 (WC)
         */
        void onClickSwitchPanel(CustomWcLightPanelView view, int curStyle);

        /**
         * The left mode icon, left of the power button.
         */
        void onClickPowerLeft(CustomWcLightPanelView view);

        /**
         * @param curStatus the power before the tap: 1 on, 0 off
         */
        void onClickPower(CustomWcLightPanelView view, int curStatus);

        /**
         * The value at the right centre of the panel.
         */
        void onClickRightCenter(CustomWcLightPanelView view);

        /**
         * A warm/cold value picked on the WC page, 0..100.
         */
        void onChangeCtrlColdValue(CustomWcLightPanelView view, int lightValue, boolean fromUser);

        /**
         * A colour picked on the colour disc.
         */
        void onCtrlRGBColor(CustomWcLightPanelView view, int rgbValue, boolean fromUser);

        /**
         * A brightness picked in either mode.
         */
        void onLightValueChange(CustomWcLightPanelView view, int value, boolean fromUser);

        /**
         * A preset of the quick row: 1, 2 or 4.
         */
        void onClickLightMode(CustomWcLightPanelView view, int modeStatus);

        /**
         * The brightness at the left centre of the panel.
         */
        void onClickLeftCenter(CustomWcLightPanelView view);
    }

    private static final int MODE_RGB = 1;
    private static final int MODE_WC = 2;
    private static final int VALUE_MAX = 100;
    private static final int[] QUICK_MODES = {1, 2, 4};
    private static final int[] QUICK_COLD_VALUES = {0, 50, 100};
    private static final long AUTO_DISMISS_DELAY = 3000;
    private static final float DISABLED_ALPHA = 0.4F;

    /**
     * Whether the brightness at the left centre is written in the main colour.
     */
    public boolean isModeLeftCenterHighLight = false;
    /**
     * The mode (1 or 2) in which the quick row shows; any other value hides it.
     */
    public int supportExtraMode = 0;

    private final LightPanelView mPanel;
    private final TextView mTxtLeftCenter;
    private final TextView mTxtRightCenter;
    private final SeekBar mInnerProgress;
    private final LinearLayout mQuickRow;
    private final TextView[] mTxtQuicks = new TextView[QUICK_MODES.length];
    private final ImageView mImgLeftMode;
    private final TextView mTxtPower;
    private final ImageView mImgRightMode;
    private final int mMainColor;
    private final int mTextColor;
    private final int mOffColor;

    private int mModeStatus = MODE_RGB;
    private boolean mPowerOn = false;
    private int mRgbValue = Color.WHITE;
    private int mRgbLightValue = VALUE_MAX;
    private int mColourTempValue = 0;
    private int mColdLightValue = VALUE_MAX;
    private int mColourTempSelected = 0;
    private int mMinLightValueOffset = 0;
    private boolean mInnerProgressAutoDismiss = true;
    private boolean mTrackingProgress = false;
    private OnLightValueChangeListener mLightValueListener;
    private LightPanelClickListener mPanelClickListener;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            mInnerProgress.setVisibility(INVISIBLE);
        }
    };

    public CustomWcLightPanelView(Context context) {
        this(context, null);
    }

    public CustomWcLightPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMainColor = ThemeManager.getColor(R.color.comm_main);
        mTextColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title,
                ThemeManager.getColor(R.color.comm_black_85));
        mOffColor = ThemeManager.getColor(R.color.comm_gray);

        FrameLayout panelArea = new FrameLayout(context);
        mPanel = new LightPanelView(context);
        mPanel.setIsRound(true);
        mPanel.setCircleColorPick(true);
        mPanel.setCirclIndictEnable(true);
        mPanel.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        int sidePad = dp(64);
        mPanel.setPadding(sidePad, dp(16), sidePad, dp(16));
        panelArea.addView(mPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTxtLeftCenter = createText(context);
        panelArea.addView(mTxtLeftCenter, new FrameLayout.LayoutParams(dp(64), LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        mTxtRightCenter = createText(context);
        panelArea.addView(mTxtRightCenter, new FrameLayout.LayoutParams(dp(64), LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        addView(panelArea, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1F));

        mInnerProgress = new SeekBar(context);
        mInnerProgress.setMax(VALUE_MAX);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.setMargins(dp(32), dp(8), dp(32), dp(8));
        addView(mInnerProgress, progressParams);

        mQuickRow = new LinearLayout(context);
        for (int i = 0; i < mTxtQuicks.length; i++) {
            TextView quick = createText(context);
            quick.setPadding(dp(8), dp(8), dp(8), dp(8));
            LayoutParams quickParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F);
            quickParams.setMargins(dp(8), 0, dp(8), 0);
            mQuickRow.addView(quick, quickParams);
            mTxtQuicks[i] = quick;
        }
        LayoutParams quickRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        quickRowParams.setMargins(dp(16), dp(8), dp(16), dp(8));
        addView(mQuickRow, quickRowParams);

        LinearLayout bottomRow = new LinearLayout(context);
        bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        mImgLeftMode = new ImageView(context);
        mImgLeftMode.setScaleType(ImageView.ScaleType.CENTER);
        bottomRow.addView(mImgLeftMode, new LayoutParams(0, dp(56), 1F));
        mTxtPower = createText(context);
        mTxtPower.setText(R.string.custom_wc_power);
        mTxtPower.setTextColor(Color.WHITE);
        bottomRow.addView(mTxtPower, new LayoutParams(dp(72), dp(56)));
        mImgRightMode = new ImageView(context);
        mImgRightMode.setScaleType(ImageView.ScaleType.CENTER);
        bottomRow.addView(mImgRightMode, new LayoutParams(0, dp(56), 1F));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(72));
        addView(bottomRow, bottomParams);

        initListeners();
        refreshView();
    }

    private int dp(float dp) {
        return SysUtils.Dimen.dp2px(getContext(), dp);
    }

    private TextView createText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(mTextColor);
        return text;
    }

    private void initListeners() {
        mPanel.onValueChangeListener(LightPanelView.IDX_RGB, new LightPanelView.ValueChangeListener() {
            @Override
            public void onValueChange(int idx, int value, boolean isEnd) {
                mRgbValue = value;
                refreshCenterTexts();
                if (mPanelClickListener != null) {
                    mPanelClickListener.onCtrlRGBColor(CustomWcLightPanelView.this, value, isEnd);
                }
            }
        });
        mPanel.onValueChangeListener(LightPanelView.IDX_WARM, new LightPanelView.ValueChangeListener() {
            @Override
            public void onValueChange(int idx, int value, boolean isEnd) {
                mColourTempValue = value;
                refreshCenterTexts();
                if (mPanelClickListener != null) {
                    mPanelClickListener.onChangeCtrlColdValue(CustomWcLightPanelView.this, value, isEnd);
                }
            }
        });

        mInnerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    notifyLightValue(progress + mMinLightValueOffset, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTrackingProgress = true;
                removeCallbacks(mDismissRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTrackingProgress = false;
                notifyLightValue(seekBar.getProgress() + mMinLightValueOffset, true);
                scheduleDismiss();
            }
        });

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChild(v);
            }
        };
        mTxtLeftCenter.setOnClickListener(clickListener);
        mTxtRightCenter.setOnClickListener(clickListener);
        mImgLeftMode.setOnClickListener(clickListener);
        mTxtPower.setOnClickListener(clickListener);
        mImgRightMode.setOnClickListener(clickListener);
        for (TextView quick : mTxtQuicks) {
            quick.setOnClickListener(clickListener);
        }
    }

    private void onClickChild(View v) {
        if (mPanelClickListener == null) {
            return;
        }
        if (v == mTxtPower) {
            mPanelClickListener.onClickPower(this, mPowerOn ? 1 : 0);
        } else if (v == mImgLeftMode) {
            mPanelClickListener.onClickPowerLeft(this);
        } else if (v == mImgRightMode) {
            mPanelClickListener.onClickSwitchPanel(this, mModeStatus == MODE_RGB ? MODE_WC : MODE_RGB);
        } else if (v == mTxtLeftCenter) {
            mPanelClickListener.onClickLeftCenter(this);
        } else if (v == mTxtRightCenter) {
            mPanelClickListener.onClickRightCenter(this);
        } else {
            for (int i = 0; i < mTxtQuicks.length; i++) {
                if (v == mTxtQuicks[i]) {
                    mPanelClickListener.onClickLightMode(this, QUICK_MODES[i]);
                }
            }
        }
    }

    private void notifyLightValue(int value, boolean fromUser) {
        if (mModeStatus == MODE_RGB) {
            mRgbLightValue = value;
            if (mLightValueListener != null) {
                mLightValueListener.onRGBLightValueChange(this, value, fromUser);
            }
        } else {
            mColdLightValue = value;
            if (mLightValueListener != null) {
                mLightValueListener.onColdLightValueChange(this, value, fromUser);
            }
        }
        refreshCenterTexts();
        if (mPanelClickListener != null) {
            mPanelClickListener.onLightValueChange(this, value, fromUser);
        }
    }

    public void setOnLightValueChangeListener(OnLightValueChangeListener listener) {
        mLightValueListener = listener;
    }

    public void setPanelClickListener(LightPanelClickListener listener) {
        mPanelClickListener = listener;
    }

    /**
     * Shows or hides the brightness bar; with auto dismiss on, a shown bar hides again after 3 s
     * without a touch.
     */
    public void setInnerProgressVisible(boolean visible) {
        removeCallbacks(mDismissRunnable);
        mInnerProgress.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            scheduleDismiss();
        }
    }

    /**
     * Shows the brightness bar if hidden, hides it if shown.
     */
    public void setInnerProgressOpposed() {
        setInnerProgressVisible(mInnerProgress.getVisibility() != VISIBLE);
    }

    public void setInnerProgressAutoDismissEnable(boolean enable) {
        mInnerProgressAutoDismiss = enable;
        if (!enable) {
            removeCallbacks(mDismissRunnable);
        }
    }

    private void scheduleDismiss() {
        if (mInnerProgressAutoDismiss && mInnerProgress.getVisibility() == VISIBLE) {
            postDelayed(mDismissRunnable, AUTO_DISMISS_DELAY);
        }
    }

    /**
     * @param modeStatus 1 for RGB, 2 for WC; shown on the next {@link #refreshView()}
     */
    public void setModeStatus(int modeStatus) {
        mModeStatus = modeStatus;
    }

    public int getModeStatus() {
        return mModeStatus;
    }

    /**
     * Lowest brightness the bar gives.
     */
    public void setMinLightValueOffset(int offset) {
        mMinLightValueOffset = Math.max(0, Math.min(VALUE_MAX, offset));
        mInnerProgress.setMax(VALUE_MAX - mMinLightValueOffset);
    }

    /**
     * Icon left of the power button.
     */
    public void setLeftModeDrawable(Drawable drawable) {
        mImgLeftMode.setImageDrawable(drawable);
    }

    /**
     * Icon right of the power button, showing the mode a tap switches to.
     */
    public void setRightModeDrawable(Drawable drawable) {
        mImgRightMode.setImageDrawable(drawable);
    }

    /**
     * Texts of the three presets, warm to cold.
     */
    public void setQuickCtrlDesc(String warm, String neuter, String white) {
        mTxtQuicks[0].setText(warm);
        mTxtQuicks[1].setText(neuter);
        mTxtQuicks[2].setText(white);
    }

    /**
     * Shows the power state: the power button's colour, and the panel, bar and presets usable
     * only while on.
     */
    public void setPowerStatus(boolean on) {
        mPowerOn = on;
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(on ? mMainColor : mOffColor);
        mTxtPower.setBackground(bg);
        float alpha = on ? 1F : DISABLED_ALPHA;
        mPanel.setEnabled(on);
        mPanel.setAlpha(alpha);
        mInnerProgress.setEnabled(on);
        mQuickRow.setAlpha(alpha);
        for (TextView quick : mTxtQuicks) {
            quick.setEnabled(on);
        }
    }

    public int getRGBLightValue() {
        return mRgbLightValue;
    }

    public void setRGBLightValue(int value) {
        mRgbLightValue = value;
    }

    public int getColdLightValue() {
        return mColdLightValue;
    }

    public void setColdLightValue(int value) {
        mColdLightValue = value;
    }

    public int getRgbValue() {
        return mRgbValue;
    }

    public void setRgbValue(int rgb) {
        mRgbValue = rgb;
    }

    public int getColourTempValue() {
        return mColourTempValue;
    }

    public void setColourTempValue(int value) {
        mColourTempValue = value;
    }

    /**
     * Marks the presets whose mode bits (1, 2, 4) are set; 0 marks none.
     */
    public void setColourTempValueSelected(int modeBits) {
        mColourTempSelected = modeBits;
        refreshQuickRow();
    }

    /**
     * The warm/cold value of a preset mode: 0, 50 or 100 for modes 1, 2 and 4, else -1.
     */
    public int getColdValueScale(int modeStatus) {
        for (int i = 0; i < QUICK_MODES.length; i++) {
            if (QUICK_MODES[i] == modeStatus) {
                return QUICK_COLD_VALUES[i];
            }
        }
        return -1;
    }

    /**
     * {@link #refreshView()} once the view is laid out.
     */
    public void postRefreshView() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        });
    }

    /**
     * Shows the stored mode, values and states.
     */
    public void refreshView() {
        boolean rgb = mModeStatus == MODE_RGB;
        mPanel.setCurrentIdx(rgb ? LightPanelView.IDX_RGB : LightPanelView.IDX_WARM);
        mPanel.setCurrentValue(rgb ? mRgbValue : mColourTempValue);
        // A bar under the finger keeps its place.
        if (!mTrackingProgress) {
            mInnerProgress.setProgress((rgb ? mRgbLightValue : mColdLightValue) - mMinLightValueOffset);
        }
        mQuickRow.setVisibility(mModeStatus == supportExtraMode ? VISIBLE : GONE);
        refreshQuickRow();
        refreshCenterTexts();
        setPowerStatus(mPowerOn);
    }

    private void refreshCenterTexts() {
        boolean rgb = mModeStatus == MODE_RGB;
        mTxtLeftCenter.setText(String.format(Locale.ENGLISH, "%d%%", rgb ? mRgbLightValue : mColdLightValue));
        mTxtLeftCenter.setTextColor(isModeLeftCenterHighLight ? mMainColor : mTextColor);
        mTxtRightCenter.setText(rgb ? String.format(Locale.ENGLISH, "#%06X", mRgbValue & 0xFFFFFF)
                : String.format(Locale.ENGLISH, "%d%%", mColourTempValue));
    }

    private void refreshQuickRow() {
        for (int i = 0; i < mTxtQuicks.length; i++) {
            boolean selected = (mColourTempSelected & QUICK_MODES[i]) != 0;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(16));
            if (selected) {
                bg.setColor(mMainColor);
            } else {
                bg.setStroke(Math.max(1, dp(1)), mOffColor);
            }
            mTxtQuicks[i].setBackground(bg);
            mTxtQuicks[i].setTextColor(selected ? Color.WHITE : mTextColor);
        }
    }
}
