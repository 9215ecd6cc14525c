/*
 * Shows a bottom dialog that lists the weekdays plus an all-days row as selectable items, and
 * keeps the choice in the inherited bitmask mWeekValue. In that mask, bit i stands for the weekday
 * at index i and 0x7F means all seven days. getContentView inflates the layout, applies colors
 * from BsvwHomeThemeProvider and calls refreshLocal, which builds the rows from the current mask,
 * sizes the list and wires both buttons. Row clicks come back through onItemClick, which flips the
 * row, updates the mask and keeps the all-days row in step with it. The text, title and listener
 * setters only store values that refreshLocal reads, so they take effect when called before the
 * content view is built.
 */
package com.galmevo.view.dialog.home;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.home.data.HomeWeekItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeWeekChoseDialogFragment extends WeekChoseDialogFragment implements IItemClickListener<BaseHolderData> {
    /**
     * Number of rows that fit before the list stops growing; the fraction lets the next row show
     * only partly.
     */
    public static final float MAX_SHOW_ITEM_SIZE = 6.54f;

    private RelativeLayout mTitleLayout, mBtnCntLayout;
    private LinearLayout mContentLayout;
    private View mRootView;
    private Button mLeftBtn, mRightBtn;
    private View mMidLine;
    private TextView mTvUnit;
    private float mShowItemSize = MAX_SHOW_ITEM_SIZE;
    private String mTitle;
    private List<BaseHolderData> mDataList = new ArrayList<>();
    private View mTitBotLine;
    private TextView mTxtTitle = null;
    private RecyclerView mRecycleView = null;
    private int mItemH;
    private int mPopMenuMaxHeight;
    private RecyclerView.LayoutManager mManager;
    private int[] mTextResId;
    private int mTitleColor = 0;
    private boolean isShowTitleLine = false;
    private String mPosiString;
    private View.OnClickListener mPosiListener;
    private String mNegaString;
    private View.OnClickListener mNegaListener;
    private String mNeutralString;
    private View.OnClickListener mNeutralListener;
    private boolean showUnit = false;
    private BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();
    private BaseRecyclerAdapter mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();

    /**
     * Sets up a bottom-anchored dialog with no dimming, which closes on an outside touch, and
     * fixes the row height and the list's maximum height once.
     */
    public HomeWeekChoseDialogFragment() {
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPadding(false);
        setTouchCancelEnable(true);
        mItemH = ThemeManager.getDimens(R.dimen.dp_48);
        // Computed here from the default size, so later changes to mShowItemSize would not change
        // the cap.
        mPopMenuMaxHeight = (int) (mShowItemSize * mItemH);
        // The array order sets the row order and the bit index, Sunday being bit 0; the last entry
        // is the all-days row.
        mTextResId = new int[]{
                R.string.bsvw_home_week_sun, R.string.bsvw_home_week_mon, R.string.bsvw_home_week_tue,
                R.string.bsvw_home_week_wed, R.string.bsvw_home_week_thu, R.string.bsvw_home_week_fri,
                R.string.bsvw_home_week_sat, R.string.bsvw_home_week_all,
        };
        setDimAmount(0.f);
    }

    /**
     * Stores the initial week mask in the arguments under the key "k.wcdf.week_value".
     */
    static HomeWeekChoseDialogFragment newInstance(int weekValue) {
        Bundle bundle = new Bundle();
        HomeWeekChoseDialogFragment dialogFragment = new HomeWeekChoseDialogFragment();
        bundle.putInt("k.wcdf.week_value", weekValue);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Needs every view field assigned by getContentView, since it writes to them without null
     * checks.
     */
    private void refreshLocal() {
        mDataList.clear();
        // 添加周的标志数据
        for (int i = 0; i < mTextResId.length; ++i) {
            // Row i is selected when bit i of the mask is set; for a mask of 0x05, the Sunday and
            // Tuesday rows start selected.
            boolean isSelected = (mWeekValue & (1 << i)) != 0;
            HomeWeekItemData data = new HomeWeekItemData();
            data.isSelected = isSelected;
            data.mTitle = ThemeManager.getString(mTextResId[i]);
            // The tag is the enum constant at the same position, so the text array must not be
            // longer than WeekBtTags, and the tag's ordinal later serves as the bit index.
            data.extraObj = WeekBtTags.values()[i];
            data.mItemClickListener = this;
            if (i == 0) {
                data.isFirst = true;
            }else {
                data.isFirst = false;
            }
            // The row whose index is the last index of mButtons is marked last and, instead of its
            // own bit, shows as selected only when all seven day bits are set.
            if (i == mButtons.length - 1) {
                data.isLast = true;
                data.isSelected = mWeekValue == 0x7F;
            } else {
                data.isLast = false;
            }
            mDataList.add(data);
        }
        // A null or empty title hides the whole title bar, not just the text.
        if (!TextUtils.isEmpty(mTitle)) {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setTextColor(mTitleColor);
            mTxtTitle.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            mTxtTitle.setVisibility(View.GONE);
        }
        // dialog 中使用 RecyclerView
        mRecycleView.setAdapter(mRecyclerAdapter);
        // The layout manager is created once and reused on later refreshes.
        if (mManager == null) {
            mManager = new LinearLayoutManager(getContext());
        }
        mRecycleView.setLayoutManager(mManager);
        if (mDataList == null || mDataList.size() == 0) {
            mRecycleView.setVisibility(View.GONE);
        } else {
            mRecycleView.setVisibility(View.VISIBLE);
            mRecyclerAdapter.updateAndNotifyData(mDataList);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecycleView.getLayoutParams();
            // With the default eight rows, the list would need 8 × mItemH, which is more than 6.54
            // × mItemH, so the height is capped and the list scrolls; shorter lists wrap their
            // content.
            if ((mDataList.size() * mItemH) > mPopMenuMaxHeight) {
                params.height = mPopMenuMaxHeight;
            } else {
                // 保持自适应
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            mRecycleView.setLayoutParams(params);
            mRecycleView.scrollToPosition(0);
        }
        // When a unit is shown, the title moves to the left, leaving room for the unit label.
        if (showUnit) {
            mTvUnit.setVisibility(View.VISIBLE);
            mTxtTitle.setGravity(Gravity.LEFT);
        } else {
            mTvUnit.setVisibility(View.GONE);
            mTxtTitle.setGravity(Gravity.CENTER);
        }
        if (isShowTitleLine) {
            mTitBotLine.setVisibility(View.VISIBLE);
        }else {
            mTitBotLine.setVisibility(View.GONE);
        }

        // 文本描述
        if (SysUtils.Text.isEmpty(mNegaString)) {
            mLeftBtn.setText(ThemeManager.getString(R.string.common_cancel));
        } else {
            mLeftBtn.setText(mNegaString);
        }
        // The dialog is dismissed before the optional listener runs; with no custom text, the
        // button reads the common cancel string.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegaListener != null) {
                    mNegaListener.onClick(v);
                }
            }
        });

        if (SysUtils.Text.isEmpty(mPosiString)) {
            mRightBtn.setText(ThemeManager.getString(R.string.bsvw_comm_ok));
        } else {
            mRightBtn.setText(mPosiString);
        }
        // Same order as the left button: dismiss first, then the optional positive listener.
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPosiListener != null) {
                    mPosiListener.onClick(v);
                }
            }
        });
    }

    /**
     * Theme colors are applied before refreshLocal, so the rows and buttons are built on the
     * styled layout.
     */
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        mRootView = inflater.inflate(R.layout.bsvw_dialog_home_week, parent, false);
        mRootView.setClickable(true);
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.bsvw_dialog_home_wheel_top_layout);
        mTxtTitle = (TextView) mRootView.findViewById(R.id.bsvw_txt_dialog_grid_title);
        mRecycleView = (RecyclerView) mRootView.findViewById(R.id.bsvw_hsv_dialog_home_item_recycler);
        mLeftBtn = (Button) mRootView.findViewById(R.id.bsvw_home_wheel_btn_left);
        mRightBtn = (Button) mRootView.findViewById(R.id.bsvw_home_wheel_btn_right);
        mMidLine = mRootView.findViewById(R.id.bsvw_home_wheel_btn_left_line);
        mTvUnit = (TextView) mRootView.findViewById(R.id.bsvw_dialog_home_wheel_unit);
        mTitBotLine = mRootView.findViewById(R.id.bsvw_view_dialog_line_top);
        mContentLayout = (LinearLayout) mRootView.findViewById(R.id.bsvw_dialog_home_wheel_layout);
        mBtnCntLayout = (RelativeLayout) mRootView.findViewById(R.id.bsvw_home_wheel_btn_layout);

        // 设置Theme
        mContentLayout.setBackgroundResource(mProvider.getBottomBgColor());
        mMidLine.setBackgroundColor(ThemeManager.getColor(mProvider.getBottomBtnMidLineColor()));
        mLeftBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mRightBtn.setTextColor(ThemeManager.getColor(mProvider.getBottomBtnTextColor()));
        mBtnCntLayout.setBackgroundResource(mProvider.getBottomBtnColor());

        refreshLocal();
        return mRootView;
    }

    /**
     * A title color of 0 counts as unset and is replaced with the provider's title color, so 0
     * itself cannot be kept as an explicit color.
     */
    @Override
    protected void initSelfStyle() {
        super.initSelfStyle();
        if (mTitleColor == 0) {
            mTitleColor = ThemeManager.getColor(mProvider.getBottomTitTextColor());
        }
    }

    /**
     * Only HomeWeekItemData rows with a WeekBtTags tag change the mask; other rows are just
     * flipped and redrawn.
     */
    @Override
    public void onItemClick(View view, BaseHolderData baseHolderData) {
        if (baseHolderData instanceof HomeWeekItemData) {
            HomeWeekItemData data = (HomeWeekItemData) baseHolderData;
            Object tagObj = data.extraObj;
            boolean isSelected = data.isSelected;
            // The row is flipped first; in the all-days case, the loop below then overwrites it
            // with the same value as every other row.
            data.isSelected = !isSelected;
            if (tagObj instanceof WeekBtTags) {
                WeekBtTags tag = (WeekBtTags) tagObj;
                switch (tag) {
                    // All rows follow the all-days state: from 0x7F everything is cleared to 0,
                    // and from any other mask, such as 0x05, everything becomes selected and the
                    // mask becomes 0x7F.
                    case WEEK_ALL:
                        for (BaseHolderData holderData : mDataList) {
                            if (holderData instanceof HomeWeekItemData)
                                ((HomeWeekItemData) holderData).isSelected = mWeekValue != 0x7F;
                        }
                        mWeekValue = mWeekValue == 0x7F ? 0 : 0x7F;
                        break;
                    default:
                        if (data.isSelected) {
                            mWeekValue |= (1 << tag.ordinal());
                        } else {
                            // Clears the tag's bit by masking with 0x7F minus that bit;
                            // deselecting Tuesday (bit 2) masks with 0x7B, so 0x05 becomes 0x01.
                            // Bits above 6 are cleared as well.
                            mWeekValue &= 0x7F - (1 << tag.ordinal());
                        }
                        // After a single day changes, the all-days row is selected only when the
                        // mask has reached exactly 0x7F.
                        for (BaseHolderData holderData : mDataList) {
                            if (holderData instanceof HomeWeekItemData
                                    && ((HomeWeekItemData) holderData).extraObj == WeekBtTags.WEEK_ALL)
                                ((HomeWeekItemData) holderData).isSelected = mWeekValue == 0x7F;
                        }
                        break;
                }
            }
            // A full refresh is used because one click can change several rows, not just the
            // clicked one.
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The array's length sets how many rows are built and which bits they map to.
     */
    public void setItemTexts(@StringRes int[] textsID) {
        mTextResId = textsID;
    }

    /**
     * Changes only the text and keeps any earlier negative listener.
     */
    @Override
    public void setNegativeMsg(@StringRes int index) {
        mNegaString = ThemeManager.getString(index);
    }

    @Override
    public void setNegativeMsg(@StringRes int index, View.OnClickListener l) {
        mNegaString = ThemeManager.getString(index);
        mNegaListener = l;
    }

    @Override
    public void setNegativeMsg(String negativeMsg) {
        mNegaString = negativeMsg;
    }

    @Override
    public void setNegativeMsg(String negativeMsg, View.OnClickListener l) {
        mNegaString = negativeMsg;
        mNegaListener = l;
    }

    @Override
    public void setPositiveMsg(@StringRes int msgId, View.OnClickListener l) {
        mPosiString = ThemeManager.getString(msgId);
        mPosiListener = l;
    }

    @Override
    public void setPositiveMsg(String positiveMsg, View.OnClickListener l) {
        mPosiString = positiveMsg;
        mPosiListener = l;
    }

    /**
     * Resolves the resource now and stores the text; it is shown only by the next refreshLocal.
     */
    @Override
    public void setTitle(@StringRes int id) {
        setTitle(ThemeManager.getString(id));
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * mTvUnit is assigned in getContentView, so this must run after the content view exists;
     * setting the flag also moves the title to the left on the next refresh.
     */
    public void setUnitShow(String mUnit) {
        showUnit = true;
        mTvUnit.setText(mUnit);
    }
}
