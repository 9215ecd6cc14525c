/*
 * Shows a bottom-anchored dialog holding a wheel picker, an optional title and up to three
 * buttons, styled from BsvwHomeThemeProvider. Callers first set the title, the button texts and
 * listeners, and the visible item count. Those setters only store values, and getContentView
 * applies them when it inflates the layout. getContentView caches the views and colors them from
 * the provider, then configures the wheel in initBaseWheelView and lays out the title and buttons
 * in refreshLocal and initBtnDataUi. When the wheel settles, its position goes into mSelectIndex
 * and, if a listener is set, to mItemClickListener.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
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
import com.galmevo.view.custom.CustomWheelView;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeBottomDialogFragment extends BottomDialogFragment {

    /**
     * Item height as a multiple of the wheel text size. With text at 44 px, an item is (int)(44 *
     * 1.5) = 66 px tall.
     */
    protected static final float RATE_ITEM_HEIGHT = 1.5f;

    private View.OnClickListener mNegaListener;
    private View.OnClickListener mPosiListener;
    private View.OnClickListener mNeutralListener;

    private String mTitle;
    private String mNgaString;
    private String mPosiString;
    private String mNeutralString;
    private String mUnit;

    private TextView mTxtTitle = null;
    /**
     * Holds a color resource ID, not a resolved color. refreshLocal turns it into a color with
     * ThemeManager.getColor.
     */
    private int mTitleColor = 0;
    private Button mLeftBtn;
    private Button mMidBtn;
    private Button mRightBtn;
    private LinearLayout mBtnLayout;
    private View mRootView;
    private boolean showUnit = false;


    /**
     * Field initializers run before the constructor body, so the provider is already set when the
     * constructor reads the title color.
     */
    private BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();
    private View mBtnLeftLine;
    private View mBtnRightLine;
    private RelativeLayout mTitleLayout;
    private LinearLayout mBtnOutLayout;
    private LinearLayout mContener;
    private LinearLayout mContainLayout;
    private CustomWheelView mWheelView;
    /**
     * Number of wheel rows shown. It takes effect only if set before initBaseWheelView runs. The
     * default is 5.
     */
    private int mVisibleItemCount = 5;

    /**
     * Anchors the dialog at the bottom with no dimming behind it, and turns off the base class's
     * automatic layout handling and padding.
     */
    public HomeBottomDialogFragment() {
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setDimAmount(0);
        mTitleColor = mProvider.getMsgTitleColor();
    }

    /**
     * The index is always stored. The icon and text arrays are stored only when they are non-null
     * and non-empty, so an empty array leaves its key out of the arguments.
     */
    static HomeBottomDialogFragment buildInstance(int[] res, String[] text, int index) {
        HomeBottomDialogFragment dialog = new HomeBottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_bdf.select_index", index);
        if (res != null && res.length > 0) {
            bundle.putIntArray("key_bdf.icons", res);
        }
        if (text != null && text.length > 0) {
            bundle.putStringArray("key_bdf.text", text);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Each flag tests a different field from the one its name suggests. nga is true when the
     * positive text is empty, posi when the neutral text is empty, and neutral when the negative
     * text is empty. All eight combinations are handled. For example, positive "OK", negative
     * "Cancel" and neutral empty give nga false, posi true and neutral false. The left-right
     * branch then shows Cancel on the left and OK on the right, and hides the middle button and
     * the left separator.
     */
    private void initBtnDataUi() {
        boolean nga = TextUtils.isEmpty(mPosiString);
        boolean posi = TextUtils.isEmpty(mNeutralString);
        boolean neutral = TextUtils.isEmpty(mNgaString);
        /* 按钮没有初始化时什么也不显示*/
        if (nga && posi && neutral) {
            // With no button text at all, the whole outer button area is hidden and no button
            // receives a listener.
            mBtnOutLayout.setVisibility(View.GONE);
            /*否则显示按钮并调整按钮的显示*/
        } else {
            mBtnOutLayout.setVisibility(View.VISIBLE);
            /*全不为空*/
            if (!nga && !posi && !neutral) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                /*中右*/
            } else if (!nga && !posi && neutral) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                /*左右*/
            } else if (!nga && posi && !neutral) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                /*仅右边*/
            } else if (!nga && posi && neutral) {
                setButtonParams(mRightBtn, mPosiString, mPosiListener);
                mBtnRightLine.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);

                /*左中*/
            } else if (nga && !posi && !neutral) {
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mBtnLeftLine.setVisibility(View.VISIBLE);
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                /*仅左边*/
            } else if (nga && posi && !neutral) {
                setButtonParams(mLeftBtn, mNgaString, mNegaListener);
                mBtnLeftLine.setVisibility(View.GONE);
                mMidBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                /*仅中*/
            } else if (nga && !posi && neutral) {
                setButtonParams(mMidBtn, mNeutralString, mNeutralListener);
                mRightBtn.setVisibility(View.GONE);
                mBtnLeftLine.setVisibility(View.GONE);
                mBtnRightLine.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        mRootView = inflater.inflate(R.layout.bsvw_dialog_home_bottom, parent, false);
        // Clickable, so touches on the dialog body are consumed by the root view and do not pass
        // to the container beneath it.
        mRootView.setClickable(true);
        // Every view is looked up before any styling below, because initBaseWheelView and
        // refreshLocal use these references.
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.bsvw_dialog_home_bottom_top_layout);
        mTxtTitle = (TextView) mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mBtnLayout = (LinearLayout) mRootView.findViewById(R.id.bsvw_home_bottom_btn_layout);
        mLeftBtn = (Button) mRootView.findViewById(R.id.bsvw_home_bottom_btn_left);
        mBtnLeftLine = mRootView.findViewById(R.id.bsvw_home_bottom_btn_left_line);
        mRightBtn = (Button) mRootView.findViewById(R.id.bsvw_home_bottom_btn_right);
        mBtnRightLine = mRootView.findViewById(R.id.bsvw_home_bottom_btn_right_line);
        mMidBtn = (Button) mRootView.findViewById(R.id.bsvw_home_bottom_btn_mid);
        mBtnOutLayout = (LinearLayout) mRootView.findViewById(R.id.bsvw_home_btn_out_layout);
        mContener = (LinearLayout) mRootView.findViewById(R.id.bsvw_dialog_home_bottom_layout);
        mWheelView = (CustomWheelView) mRootView.findViewById(R.id.dialog_home_wheel);
        mContainLayout = (LinearLayout) mRootView.findViewById(R.id.ll_home_bottom);
        /*设置颜色*/
        mBtnLeftLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mBtnRightLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mMidBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        // getDialogNewColor returns a color resource, which setBackgroundResource draws as a solid
        // color.
        mBtnOutLayout.setBackgroundResource( mProvider.getDialogNewColor());
        // The shadow color is applied only when the inflated root is a ShadowLayout.
        if (mRootView instanceof ShadowLayout) {
            ((ShadowLayout) mRootView).setShadowColor(ThemeManager.getColor(mProvider.getShadowColor()));
        }


        // Wheel setup comes first, then title and buttons. Both use whatever the setters stored
        // before the content view was built.
        initBaseWheelView();
        refreshLocal();
        // The button row and the container share the same drawable from the provider.
        mBtnLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mContainLayout.setBackgroundResource(mProvider.getBottomBtnColor());
        mContener.setBackgroundResource(mProvider.getBottomBgColor());
        return mRootView;
    }

    /**
     * Reads mWheelView, so it must run after getContentView has found the wheel, or it fails on a
     * null reference.
     */
    protected void initBaseWheelView() {
        // 初始化轮子参数
        int txtSize = SysUtils.Dimen.dp2px(ShareData.sAppContext, 22);
        int bgColor = ThemeManager.getColor(mProvider.getMsgBgFullColor());
        int txtColor = ThemeManager.getColor(mProvider.getMsgDescColor());
        // Unlike the other colors here, the divider color is read from a theme attribute through
        // UiShareData.sThemeManager, not from the provider.
        int dividerColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dialog_divide_line, 0x33000000);
        mWheelView.setWheelStyle(true);
        mWheelView.setWrapSelectorWheel(false);
        mWheelView.setEnableItemOffset(true);
        mWheelView.setWheelItemCount(mVisibleItemCount);
        mWheelView.setNormalTextSize(txtSize);
        int itemHeight = (int) (txtSize * RATE_ITEM_HEIGHT);
        mWheelView.setItemHeight(itemHeight);
        mWheelView.setBackgroundColor(bgColor);
        mWheelView.setMiddSignEnable(false);
        mWheelView.setNormalLabelColor(txtColor);
        mWheelView.setNormalLineColor(dividerColor);
        mWheelView.setNormalTextColor(txtColor);
        // Disabled items use a color derived from the normal text color, so they follow the same
        // theme.
        int disableColor = Colors.alphaColor(0.5f, txtColor);
        mWheelView.setUnableTextColor(disableColor);
        // 设置滚轮选项
        mWheelView.setDisplayedValues(mTexts);
        // 设置当前选中项
        mWheelView.setValue(mSelectIndex);
        // 监听滚轮的选择结果
        mWheelView.setOnValueChangeFinishListener(new CustomWheelView.OnValueChangeFinishListener() {
            @Override
            public void onValueChange(CustomWheelView wheelView, int position) {
                // mSelectIndex is updated before the callback, so the listener and any later reads
                // see the settled position. With no listener set, only the index changes.
                mSelectIndex = position;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mSelectIndex);
                }
            }
        });
    }

    // 设置了否定按钮的文字信息
    @Override
    public void setNegativeMsg(String msg) {
        // Only the text changes; any listener set earlier is kept.
        mNgaString = msg;
    }

    // 设置了否定按钮的文字信息和点击监听器
    @Override
    public void setNegativeMsg(String text, View.OnClickListener listener) {
        mNgaString = text;
        mNegaListener = listener;
    }

    @Override
    public void setNeutralMsg(String text, View.OnClickListener listener) {
        // Text and listener are only stored. A null or empty text hides the middle button when the
        // view is built.
        mNeutralString = text;
        mNeutralListener = listener;
    }

    @Override
    public void setPositiveMsg(String text, View.OnClickListener listener) {
        // Text and listener are only stored. A null or empty text hides the right button when the
        // view is built.
        mPosiString = text;
        mPosiListener = listener;
    }

    @Override
    public void setTitle(int resid) {
        // The string is resolved now through ThemeManager, not when the view is built.
        mTitle = ThemeManager.getString(resid);
    }

    /** 设置对话框标题 */
    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    private void refreshLocal() {
        // A null or empty title hides the whole title layout, not just the text view. A shown
        // title uses mTitleColor, which was fixed at construction.
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(ThemeManager.getColor(mTitleColor));
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }
        // Buttons are laid out after the title on every call.
        initBtnDataUi();
    }

    public void setVisibleItemCount(int visibleItemCount) {
        // Read only in initBaseWheelView, so it must be set before the content view is created to
        // change the wheel.
        this.mVisibleItemCount = visibleItemCount;
    }
}
