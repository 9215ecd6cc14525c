/*
 * Shows a bottom-anchored, theme-colored picker for a start and an end time, built from four wheel
 * views, with an optional title and up to three footer buttons. The static builder and the setters
 * only store the title, labels and listeners in fields, and nothing reaches the views until
 * getContentView runs. getContentView inflates the layout, colors it from the shared
 * BsvwHomeThemeProvider, styles and fills the wheels, and then calls refreshLocal. refreshLocal
 * shows or hides the title and then calls initBtnDataUi, which uses the non-empty labels to decide
 * which buttons and separator lines stay visible. So the setters must run before the content view
 * is created for their values to appear.
 */
package com.galmevo.electric.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.R;
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * The title and button overrides here only record values in this class's fields, which the title
 * and footer logic read when the view is built.
 */
public class HomeElecPeakVallyDialog extends ElecPeakVallyDialog implements CustomWheelView.OnValueChangeFinishListener {
    private String mNeutralString;
    private String mNgaString;
    private String mPosiString;
    private View.OnClickListener mNeutralListener;
    private View.OnClickListener mNegaListener;
    private View.OnClickListener mPosiListener;
    private LinearLayout mBtnOutLayout;
    private Button mLeftBtn;
    private Button mRightBtn;
    private Button mMidBtn;
    private LinearLayout mBtnLayout;
    private TextView mTxtTitle;
    private LinearLayout mTopLayout;
    private TextView mStartTime;
    private TextView mEndTime;
    private View mBtnRightLine;
    private View mBtnLeftLine;
    private String mTitle;
    /**
     * Holds a color resource id, not a resolved color; the constructor replaces it with the
     * provider's title color, and refreshLocal resolves it through ThemeManager.
     */
    private int mTitleColor = 0;
    /**
     * Theme provider fetched once per dialog and read for every color and background in the layout
     * and the wheels.
     */
    private BsvwHomeThemeProvider mProvider;
    private LinearLayout mMidLayout;

    public HomeElecPeakVallyDialog() {
        super();
        // The provider is taken first because the title color read at the end of the constructor
        // depends on it.
        mProvider = BsvwHomeThemeProvider.getProvider();
        setContentGravity(Gravity.BOTTOM);
        //不使用默认的布局
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setDimAmount(0F);
        mTitleColor = mProvider.getMsgTitleColor();
    }

    /**
     * Stores the times and title, asks for three wheel rows, and requests a cancel label with no
     * listener and an OK label carrying the caller's listener; the caller still has to show the
     * returned dialog.
     */
    public static HomeElecPeakVallyDialog buildElecPeakValleyDialog(@NonNull BaseFragment baseFragment,
                                                                    @NonNull String title,
                                                                    int startHour,
                                                                    int startMinute,
                                                                    int stopHour,
                                                                    int stopMinute,
                                                                    View.OnClickListener positiveBtnListener) {
        HomeElecPeakVallyDialog dialog = new HomeElecPeakVallyDialog();
        dialog.setStartTime(startHour, startMinute);
        dialog.setEndTime(stopHour, stopMinute);
        dialog.setTitle(title);
        dialog.setVisibleItemCount(3);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, positiveBtnListener);
        return dialog;
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    @Override
    public void setTitle(int resId) {
        // The string is resolved when this is called, so the text used is whatever ThemeManager
        // returns now, not when the dialog is shown.
        mTitle = ThemeManager.getString(resId);
    }


    @Override
    public void setTitle(String title) {
        mTitle = title;
    }


    /**
     * 设置左侧按钮
     *
     * @param negativeString
     * @param neganativeListener
     */
    @Override
    public void setNegativeMsg(String negativeString,
            View.OnClickListener neganativeListener) {
        // Only stored; initBtnDataUi later puts the negative label on the left button, or on the
        // middle button when it is the only label.
        mNgaString = negativeString;
        mNegaListener = neganativeListener;
    }


    /**
     * 设置左侧按钮
     *
     * @param negativeString
     */
    @Override
    public void setNegativeMsg(String negativeString) {
        mNgaString = negativeString;
    }


    /**
     * 中间按钮
     *
     * @param neutralString
     * @param neutralListener
     */
    @Override
    public void setNeutralMsg(String neutralString, View.OnClickListener neutralListener) {
        mNeutralString = neutralString;
        mNeutralListener = neutralListener;
    }

    /**
     * 设置右侧按钮
     *
     * @param neutralString
     * @param neutralListener
     */
    @Override
    public void setPositiveMsg(String neutralString, View.OnClickListener neutralListener) {
        // Despite the parameter names, these values fill the positive fields, and initBtnDataUi
        // puts those on the right button in every case where they are shown.
        mPosiString = neutralString;
        mPosiListener = neutralListener;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, then made clickable so the root consumes taps on its own
        // area.
        ShadowLayout layout = (ShadowLayout) inflater.inflate(R.layout.elec_home_dialog_peak_valley, null);
        layout.setBackgroundColor(ThemeManager.getColor(mColorBgRid));
        layout.setClickable(true);
        // The four wheel fields come from the parent class and must be assigned here before they
        // are styled and filled below.
        mCwvStartHour = (CustomWheelView) layout.findViewById(R.id.cwv_elec_start_hour);
        mCwvStartMinute = (CustomWheelView) layout.findViewById(R.id.cwv_elec_start_minute);
        mCwvEndHour = (CustomWheelView) layout.findViewById(R.id.cwv_elec_end_hour);
        mCwvEndMinute = (CustomWheelView) layout.findViewById(R.id.cwv_elec_end_minute);
        mTxtTitle = (TextView) layout.findViewById(R.id.elec_txt_home_elec_title);
        mLeftBtn = (Button) layout.findViewById(R.id.bsvw_home_wheel_btn_left);
        mRightBtn = (Button) layout.findViewById(R.id.bsvw_home_wheel_btn_right);
        mBtnLeftLine = layout.findViewById(R.id.bsvw_home_wheel_btn_left_line);
        mBtnLayout = (LinearLayout) layout.findViewById(R.id.bsvw_home_wheel_btn_layout);
        mMidBtn = (Button) layout.findViewById(R.id.bsvw_home_wheel_btn_mid);
        mBtnRightLine = layout.findViewById(R.id.bsvw_home_wheel_btn_right_line);
        mBtnOutLayout = (LinearLayout)layout.findViewById(R.id.bsvw_home_btn_out_layout);
        mTopLayout = (LinearLayout)layout.findViewById(R.id.ll_home_elec_out_layout);
        mMidLayout = (LinearLayout)layout.findViewById(R.id.elec_home_elec_wheel_view_layout);
        mStartTime = (TextView) layout.findViewById(R.id.elec_home_eles_start_time_text);
        mEndTime = (TextView) layout.findViewById(R.id.elec_home_eles_end_time_text);


        // Background calls pass provider values straight through as resource ids, while text, line
        // and shadow colors go through ThemeManager.getColor first.
        mTopLayout.setBackgroundResource(mProvider.getBottomBgColor());

        mBtnLeftLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mBtnRightLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mMidBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));

        mStartTime.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mEndTime.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));

        mBtnOutLayout.setBackgroundResource(mProvider.getDialogNewColor());
        mMidLayout.setBackgroundResource(mProvider.getDialogNewColor());
        mBtnLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mStartTime.setBackgroundResource(mProvider.getDialogNewColor());
        mEndTime.setBackgroundResource(mProvider.getDialogNewColor());
        layout.setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));

        // Each wheel is styled by the override below before initCustomWheelViewData runs.
        initSelfCustomWheelView(mCwvStartHour);
        initSelfCustomWheelView(mCwvStartMinute);
        initSelfCustomWheelView(mCwvEndHour);
        initSelfCustomWheelView(mCwvEndMinute);
        initCustomWheelViewData();

        // Runs last because it writes to the title and button views found above.
        refreshLocal();
        return layout;
    }

    private void refreshLocal() {
        // A null or empty title sets the title view to GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(ThemeManager.getColor(mTitleColor));
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
        }

        initBtnDataUi();
    }

    /**
     * 底部栏的布局
     */
    private void initBtnDataUi() {
        // Each label is tested with TextUtils.isEmpty, so null and an empty string both count as
        // absent. The eight possible combinations are covered by the early return below plus the
        // seven else-if branches.
        boolean isPStrEmpty = TextUtils.isEmpty(mPosiString);
        boolean isNStrEmpty = TextUtils.isEmpty(mNeutralString);
        boolean isNgStrEmpty = TextUtils.isEmpty(mNgaString);

        if (isPStrEmpty && isNStrEmpty && isNgStrEmpty) {
            mBtnOutLayout.setVisibility(View.GONE);
            return;
        } else {
            mBtnOutLayout.setVisibility(View.VISIBLE);
        }

        // The positive label goes to the right button and the neutral label to the middle. The
        // right separator shows only when the right button has a neighbour, and the left separator
        // only when the middle and left buttons are both shown. For example, OK and Cancel with no
        // neutral label take the third branch: the right and left buttons are set, the right line
        // is visible, and the middle button and left line are hidden.
        if (!isPStrEmpty && !isNStrEmpty && !isNgStrEmpty) {
            //全部存在
            setButtonParams(mRightBtn, mPosiString, mPosiListener);
            mBtnRightLine.setVisibility(View.VISIBLE);
            setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
            mBtnLeftLine.setVisibility(View.VISIBLE);
            setButtonParams(mLeftBtn, mNgaString, mNegaListener);
        } else if (!isPStrEmpty && !isNStrEmpty && isNgStrEmpty) {
            //右边和中间
            setButtonParams(mRightBtn, mPosiString, mPosiListener);
            mBtnRightLine.setVisibility(View.VISIBLE);
            setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
            mBtnLeftLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
        } else if (!isPStrEmpty && isNStrEmpty && !isNgStrEmpty) {
            //左右两边
            setButtonParams(mRightBtn, mPosiString, mPosiListener);
            mBtnRightLine.setVisibility(View.VISIBLE);
            setButtonParams(mLeftBtn, mNgaString, mNegaListener);
            mBtnLeftLine.setVisibility(View.GONE);
            mMidBtn.setVisibility(View.GONE);
        } else if (!isPStrEmpty && isNStrEmpty && isNgStrEmpty) {
            //右边
            setButtonParams(mRightBtn, mPosiString, mPosiListener);
            mBtnRightLine.setVisibility(View.GONE);
            mBtnLeftLine.setVisibility(View.GONE);
            mMidBtn.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
        } else if (isPStrEmpty && !isNStrEmpty && isNgStrEmpty) {
            //只有中间
            setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
            mRightBtn.setVisibility(View.GONE);
            mBtnLeftLine.setVisibility(View.GONE);
            mBtnRightLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
        } else if (isPStrEmpty && !isNStrEmpty && !isNgStrEmpty) {
            //左边和中间
            setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
            mBtnLeftLine.setVisibility(View.VISIBLE);
            setButtonParams(mLeftBtn, mNgaString, mNegaListener);
            mRightBtn.setVisibility(View.GONE);
            mBtnRightLine.setVisibility(View.GONE);
        } else if (isPStrEmpty && isNStrEmpty && !isNgStrEmpty) {
            //只有左边
            setButtonParams(mMidBtn, mNgaString, mNegaListener);
            // In this branch the negative label and listener are placed on the middle button, and
            // the left button is hidden together with the right button and both lines.
            mBtnLeftLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
            mBtnRightLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initSelfCustomWheelView(CustomWheelView wheelView) {
        // The 22 dp value is run through dp2px and used as the text size; the item height is 1.5
        // times that, truncated to an int, so a result of 44 gives rows of 66.
        int height = SysUtils.Dimen.dp2px(ShareData.sAppContext, 22f);
        int bgColor = ThemeManager.getColor(mProvider.getMsgBgFullColor());
        int txtColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        int unableColor = ThemeManager.getColor(mProvider.getDialogNewColor());
        wheelView.setWheelStyle(true);
        wheelView.setWrapSelectorWheel(false);
        wheelView.setEnableItemOffset(true);
        // The row count is mVisibleItemCount, which the static builder sets to 3.
        wheelView.setWheelItemCount(mVisibleItemCount);
        wheelView.setNormalTextSize(height);
        wheelView.setItemHeight((int) (height * 1.5f));
        wheelView.setBackgroundColor(bgColor);
        wheelView.setNormalLabelColor(txtColor);
        //不要中间那条线
        wheelView.setMiddSignEnable(false);
        wheelView.setNormalTextColor(txtColor);
        // Disabled items use the description color passed through Colors.alphaColor with 0.5.
        wheelView.setUnableTextColor(Colors.alphaColor(0.5f, txtColor));
    }
}
