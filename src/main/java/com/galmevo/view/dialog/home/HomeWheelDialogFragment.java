/*
 * Builds a bottom-anchored three-wheel picker dialog on top of WheelDialogFragment, with every
 * colour and background taken from the BsvwHomeThemeProvider. Callers set the title, unit and up
 * to three button texts and listeners, and these are only stored in fields. getContentView
 * inflates the layout, looks up the views, runs the base wheel setup and then calls refreshLocal,
 * which copies the stored values into the views. Title and description can also arrive through the
 * argument Bundle built by newInstance and read back in initArguments. The button row adapts to
 * which of the three texts are non-empty, hiding unused buttons and separators.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 底部三联
 *
 */
public class HomeWheelDialogFragment extends WheelDialogFragment {
    //是否展示单位
    private boolean showUnit = false;

    /**
     * Fetched once in the constructor; each colour and background resource used below is read from
     * it.
     */
    private BsvwHomeThemeProvider mProvider;
    private TextView mTxtTitle = null;
    private View mRootView;
    /** 标题文字颜色id*/
    private int mTitleColor = 0;
    /**
     * Title text applied by refreshLocal; when it is empty the whole title layout is hidden.
     */
    private String mTitle;
    private LinearLayout mContener;
    private LinearLayout mBtnOutLayout;
    private String mUnit;
    private TextView mTvUnit;
    private LinearLayout mBtnLayout;
    private Button mLeftBtn;
    private Button mMidBtn;
    private Button mRightBtn;
    private View mBtnLeftLine;
    private View mBtnRightLine;
    /**
     * Divider under the title. refreshLocal shows it according to isShowTitleLine, but
     * initBtnDataUi hides it again when there are no button texts.
     */
    private View mTitBotLine;
    private boolean isShowTitleLine = false;
    /**
     * Button texts; an empty or null text means that button is not wanted. mPosiString goes to the
     * right button, mNeutralString to the middle one and mNgaString to the left one, except when
     * it is the only text, where it goes to the middle button.
     */
    private String mNeutralString;
    private String mPosiString;
    private String mNgaString;
    /**
     * Each listener is paired with the text of the same role and handed to setButtonParams
     * together with it.
     */
    private View.OnClickListener mNegaListener;
    private View.OnClickListener mNeutralListener;
    private View.OnClickListener mPosiListener;
    private RelativeLayout mTitleLayout;


    /**
     * Runs before any view exists, so only window options (bottom gravity, no automatic layout or
     * padding, dim amount 0) and the title colour id are set here.
     */
    public HomeWheelDialogFragment() {
        mProvider = BsvwHomeThemeProvider.getProvider();
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setDimAmount(0);
        mTitleColor = mProvider.getMsgTitleColor();
    }

    /**
     * 初始化按钮标题内容等
     */
    private void initBtnDataUi() {
        // isNegaEmpty is computed from mPosiString and isPosiEmpty from mNgaString; read the
        // branches below by the strings passed to setButtonParams, not by the flag names.
        boolean isNegaEmpty = TextUtils.isEmpty(mPosiString);
        boolean isNeuEmpty = TextUtils.isEmpty(mNeutralString);
        boolean isPosiEmpty = TextUtils.isEmpty(mNgaString);

        //3者均为空的情况下隐藏按钮布局和上部布局
        if (isNegaEmpty && isNeuEmpty && isPosiEmpty) {
            mTitBotLine.setVisibility(View.GONE);
            mBtnOutLayout.setVisibility(View.GONE);
        } else {
            mBtnOutLayout.setVisibility(View.VISIBLE);
            //三个按钮都显示的情况下
            if (!isNegaEmpty && !isNeuEmpty && !isPosiEmpty) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
            } else if (!isNegaEmpty && !isNeuEmpty && isPosiEmpty) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            } else if (!isNegaEmpty && isNeuEmpty && !isPosiEmpty) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
            } else if (!isNegaEmpty && isNeuEmpty && isPosiEmpty) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            } else if (isNegaEmpty && !isNeuEmpty && !isPosiEmpty) {
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnRightLine.setVisibility(View.GONE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
            } else if (isNegaEmpty && isNeuEmpty && !isPosiEmpty) {
                setButtonParams(mMidBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
            } else if (isNegaEmpty && !isNeuEmpty) {
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores only a non-empty title and description, so for an omitted one initArguments reads
     * null and leaves the current value alone. Returns the base type.
     */
    static WheelDialogFragment newInstance(String title, String desc) {
        HomeWheelDialogFragment fmWheel = new HomeWheelDialogFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            args.putString("key.wdf.title", title);
        }
        if (!TextUtils.isEmpty(desc)) {
            args.putString("key.wdf.desc", desc);
        }
        fmWheel.setArguments(args);
        return fmWheel;
    }

    /**
     * Copies stored state into the views found in getContentView, so it must not run before those
     * lookups. The order matters because initBtnDataUi, called last, may undo the divider choice
     * made here.
     */
    private void refreshLocal() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(ThemeManager.getColor(mTitleColor));
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            // With no title the entire title row collapses, not only the text.
            mTitleLayout.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }
        // The top description is always hidden, and setWheelTopDesc ignores its input, so this
        // dialog never shows one.
        wheelTopDesc.setVisibility(View.GONE);
        //单位控制
        if (showUnit) {
            mTvUnit.setVisibility(View.VISIBLE);
            mTxtTitle.setGravity(Gravity.START);
            mTvUnit.setText(mUnit);
        } else {
            mTvUnit.setVisibility(View.GONE);
            mTxtTitle.setGravity(Gravity.CENTER);
        }

        if (isShowTitleLine) {
            mTitBotLine.setVisibility(View.VISIBLE);
        } else {
            mTitBotLine.setVisibility(View.GONE);
        }
        initBtnDataUi();
    }

    /**
     * Builds the view tree in a fixed order: find every view, apply provider colours, run the base
     * wheel setup, load wheel data, then push title, unit and button state via refreshLocal.
     * Within this class the stored texts reach the views only through that call, so setters called
     * afterwards change fields alone.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {

        mRootView = inflater.inflate(R.layout.bsvw_dialog_home_wheel_bottom, container, false);
        // A clickable root consumes touches on the panel instead of letting them pass to views
        // behind it.
        mRootView.setClickable(true);
        mTitleLayout = mRootView.findViewById(R.id.bsvw_dialog_home_wheel_top_layout);
        mTxtTitle = mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mLeftBtn = mRootView.findViewById(R.id.bsvw_home_wheel_btn_left);
        mRightBtn = mRootView.findViewById(R.id.bsvw_home_wheel_btn_right);
        mBtnLeftLine = mRootView.findViewById(R.id.bsvw_home_wheel_btn_left_line);
        mTvUnit = mRootView.findViewById(R.id.bsvw_dialog_home_wheel_unit);
        mTitBotLine = mRootView.findViewById(R.id.bsvw_view_dialog_line_top);
        // mContentView is a base-class field that initBaseWheelView paints, so it must be assigned
        // before that hook dereferences it.
        mContentView = mRootView.findViewById(R.id.bsvw_dialog_home_item_container);
        mBtnLayout = mRootView.findViewById(R.id.bsvw_home_wheel_btn_layout);
        mMidBtn = mRootView.findViewById(R.id.bsvw_home_wheel_btn_mid);
        mBtnRightLine = mRootView.findViewById(R.id.bsvw_home_wheel_btn_right_line);
        mBtnOutLayout = mRootView.findViewById(R.id.bsvw_home_btn_out_layout);
        mContener = mRootView.findViewById(R.id.bsvw_dialog_home_wheel_layout);
        mBtnLeftLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mBtnRightLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mMidBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mBtnOutLayout.setBackgroundResource(mProvider.getDialogNewColor());

        // The shadow colour is applied only when the layout's root is a ShadowLayout.
        if(mRootView instanceof ShadowLayout){
            ((ShadowLayout) mRootView).setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        }

        initWheelView(mRootView);
        initWheelData();
        wheel1.setMiddSignEnable(false);
        wheel2.setMiddSignEnable(false);
        wheel3.setMiddSignEnable(false);
        refreshLocal();
        mBtnLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mContener.setBackgroundResource(mProvider.getBottomBgColor());
        return mRootView;
    }

    /**
     * A title from the arguments replaces the current one only if it is non-empty. The description
     * is taken only while mWheelDesc is still empty, so a description set earlier wins. Always
     * returns true.
     */
    @Override
    protected boolean initArguments(@NonNull Bundle args) {
        String title = args.getString("key.wdf.title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        if (TextUtils.isEmpty(mWheelDesc)) {
            mWheelDesc = args.getString("key.wdf.desc");
        }
        return true;
    }

    /**
     * Keeps any listener set earlier; only the text changes.
     */
    @Override
    public void setNegativeMsg(String msg) {
        mNgaString = msg;
    }

    @Override
    public void setNegativeMsg(String msg, View.OnClickListener listner) {
        mNgaString = msg;
        mNegaListener = listner;
    }

    @Override
    public void setNeutralMsg(String msg, View.OnClickListener listner) {
        mNeutralString = msg;
        mNeutralListener = listner;
    }

    @Override
    public void setPositiveMsg(String msg, View.OnClickListener listner) {
        mPosiString = msg;
        mPosiListener = listner;
    }

    @Override
    public void setTitle(int resId) {
        mTitle = ThemeManager.getString(resId);
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Ignores its argument; refreshLocal hides the top description regardless.
     */
    @Override
    public void setWheelTopDesc(String topDesc) {
    }

    /**
     * Gives all three wheels one identical style: 22 dp text, item height 1.5 times that, provider
     * background and text colours, and a disabled-text colour from Colors.alphaColor with 0.50
     * applied to the text colour. For example, at a density of 2.0, 22 dp gives 44 px text and
     * (int)(44 × 1.5) = 66 px items; the cast drops any fraction.
     */
    @Override
    protected void initBaseWheelView() {
        int textHeight = SysUtils.Dimen.dp2px(ShareData.sAppContext, 22);
        int bgColor = ThemeManager.getColor(mProvider.getMsgBgFullColor());
        int textColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        // The divider colour comes from the theme attribute, with 0x33000000 passed as the default
        // value.
        int lineColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dialog_divide_line, 0x33000000);

        mContentView.setBackgroundColor(bgColor);
        wheelContainer1.setBackgroundColor(bgColor);
        wheelContainer2.setBackgroundColor(bgColor);
        wheelContainer3.setBackgroundColor(bgColor);

        // 初始化一级滚轮的配置属性
        wheel1.setWheelStyle(true);
        wheel1.setWrapSelectorWheel(false);
        wheel1.setEnableItemOffset(true);
        wheel1.setWheelItemCount(mVisibleItemCount);
        wheel1.setNormalTextSize(textHeight);
        wheel1.setItemHeight((int) (textHeight * 1.5f));
        wheel1.setBackgroundColor(bgColor);
        wheel1.setNormalLabelColor(textColor);
        wheel1.setNormalLineColor(lineColor);
        wheel1.setNormalTextColor(textColor);
        wheel1.setUnableTextColor(Colors.alphaColor(0.50f, textColor));
        // 初始化二级滚轮的配置属性
        wheel2.setWheelStyle(true);
        wheel2.setWrapSelectorWheel(false);
        wheel2.setEnableItemOffset(true);
        wheel2.setWheelItemCount(mVisibleItemCount);
        wheel2.setNormalTextSize(textHeight);
        wheel2.setItemHeight((int) (textHeight * 1.5f));
        wheel2.setBackgroundColor(bgColor);
        wheel2.setNormalLabelColor(textColor);
        wheel2.setNormalLineColor(lineColor);
        wheel2.setNormalTextColor(textColor);
        wheel2.setUnableTextColor(Colors.alphaColor(0.50f, textColor));
        // 初始化三级滚轮的配置属性
        wheel3.setWheelStyle(true);
        wheel3.setWrapSelectorWheel(false);
        wheel3.setEnableItemOffset(true);
        wheel3.setWheelItemCount(mVisibleItemCount);
        wheel3.setNormalTextSize(textHeight);
        wheel3.setItemHeight((int) (textHeight * 1.5f));
        wheel3.setBackgroundColor(bgColor);
        wheel3.setNormalLabelColor(textColor);
        wheel3.setNormalLineColor(lineColor);
        wheel3.setNormalTextColor(textColor);
        wheel3.setUnableTextColor(Colors.alphaColor(0.50f, textColor));
    }

    /**
     * Runs the base initialisation first, then gives the three description labels the same
     * provider background as the outer button layout.
     */
    @Override
    protected void initWheelView(View rootView) {
        super.initWheelView(rootView);
        wheelDesc1.setBackgroundResource(mProvider.getDialogNewColor());
        wheelDesc2.setBackgroundResource(mProvider.getDialogNewColor());
        wheelDesc3.setBackgroundResource(mProvider.getDialogNewColor());
    }

    /**
     * Turns unit display on for good, since nothing in this class sets showUnit back to false. It
     * must be called before the view is built for refreshLocal to use it.
     */
    public void setUnitShow(String unit) {
        this.showUnit = true;
        this.mUnit = unit;
    }
}
