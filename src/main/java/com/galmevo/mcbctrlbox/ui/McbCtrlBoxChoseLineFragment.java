/*
 * Lets the user set each of three control box lines to on, off or uncontrolled, and hands the
 * choice back to the caller. showThisPage starts the fragment for a result with a mask byte and a
 * status byte. initDatas copies them into mMask, where a set bit means the line is uncontrolled,
 * and mSetValue, where a set bit means on. Each click edits these bits and calls refreshPageUi,
 * which rebuilds the whole grid from them. Save returns both bytes under the same keys with
 * RESULT_OK, but only if at least one line stays controlled.
 */
package com.galmevo.mcbctrlbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.ui.data.CircleDoubleSelectHolderData;
import com.galmevo.mcbctrlbox.ui.data.LineHolderData;
import com.galmevo.mcbctrlbox.ui.data.NoContentHolderData;
import com.galmevo.mcbctrlbox.ui.data.SingleTitleHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class McbCtrlBoxChoseLineFragment extends BaseListFragment {
    /**
     * Created in initField and cleared and refilled on every refresh, so it always mirrors mMask
     * and mSetValue.
     */
    protected List<BaseHolderData> mHolderDataList;
    /**
     * Three serves both as the grid column count and as the number of lines handled, so each
     * choice row holds one line's three options.
     */
    protected static final int DF_GRID_NUM = 3;  // 九宫格, 分为3列
    /**
     * The same keys are used to pass the bytes in through the Bundle and to return them through
     * the result Intent.
     */
    private static final String KEY_GROUP_STATUS = "mcf.k.g.s";
    private static final String KEY_GROUP_MASK = "mcf.k.g.m";
    private byte mMask;
    private byte mSetValue = 0;
    /**
     * Built once in updateListDatas and reused on later refreshes.
     */
    GridLayoutManager layoutManager;

    /**
     * 构建具体的Item
     */
    protected CircleDoubleSelectHolderData buildItem(int channel, String bottomDesc, String centerDesc,
                                                  boolean showTopRight, boolean centerSelected, boolean topRightSelected,
                                                  IItemClickListener<CircleDoubleSelectHolderData> itemClickListener,
                                                  IItemClickListener<CircleDoubleSelectHolderData> centerClickListener,
                                                  IItemClickListener<CircleDoubleSelectHolderData> topRightClickListener) {
        CircleDoubleSelectHolderData data = new CircleDoubleSelectHolderData();
        data.mIndex = channel;
        data.mBottomDesc = bottomDesc;
        data.mCenterText = centerDesc;
        data.mIsShowTopRight = showTopRight;
        data.mIsCenterSelected = centerSelected;
        data.mIsTopRightSelected = topRightSelected;
        data.mCenterClickListener = centerClickListener;
        data.mItemClickListener = itemClickListener;
        // With no top-right listener given, the top-right area falls back to the center listener.
        if (topRightClickListener == null) {
            data.mTopRightClickListener = centerClickListener;
        } else {
            data.mTopRightClickListener = topRightClickListener;
        }
        return data;
    }

    protected LineHolderData buildHorLine() {
        LineHolderData data = new LineHolderData();
        // Spans the full row of three columns so it never shares a row with grid items.
        data.mItemSpanSize = DF_GRID_NUM;
        return data;
    }

    protected SingleTitleHolderData buildTitle(String title) {
        SingleTitleHolderData data = new SingleTitleHolderData();
        data.mItemSpanSize = DF_GRID_NUM;
        data.mTitleDesc = title;
        return data;
    }

    protected NoContentHolderData buildNoContent(String content) {
        NoContentHolderData data = new NoContentHolderData();
        data.mItemSpanSize = DF_GRID_NUM;
        data.mDesc = content;
        return data;
    }

    private void buildNormalHolderData2() {
        // The first section only summarises the current state: one item per controlled line
        // showing on or off, with no click listeners.
        mHolderDataList.add(buildTitle(getString(R.string.cbox_timer_control)));
        boolean hasValid = false;
        for (int index = 0; index < DF_GRID_NUM; index++) {
            if (isIndexValid(index)) {
                hasValid = true;
                String text = getString(isIndexSelect(index) ? R.string.cmtm_action_on : R.string.cmtm_action_off);
                mHolderDataList.add(buildItem(index, String.valueOf(index + 1), text, false, true, false, null, null, null));
            }
        }

        // When every line is uncontrolled, a no-content notice stands in for the summary items.
        if (!hasValid) {
            mHolderDataList.add(buildNoContent(getString(R.string.cbox_timer_no_control)));
        }
        mHolderDataList.add(buildTitle(getString(R.string.cbox_timer_choise)));

        for (int index = 0; index < DF_GRID_NUM; index++) {
            // A divider goes before each line's row except the first.
            if (index != 0) {
                mHolderDataList.add(buildHorLine());
            }
            boolean valid = isIndexValid(index);
            boolean select = isIndexSelect(index);
            CircleDoubleSelectHolderData data;
            // The "on" choice shows as selected only when the line is controlled and its bit is
            // set. A click clears the mask bit and sets the value bit.
            data = buildItem(index, ThemeManager.getString(R.string.cbox_line_path_format, index + 1), getString(R.string.cmtm_action_on), false, valid && select, false, new IItemClickListener<CircleDoubleSelectHolderData>() {
                @Override
                public void onItemClick(View view, CircleDoubleSelectHolderData mData) {
                    setIndexValid(mData.mIndex, true);
                    setIndexEnable(mData.mIndex, true);
                    refreshPageUi();
                }
            }, null, null);
            data.mIsShowLeftLine = false;
            data.mIsShowRightLine = true;
            mHolderDataList.add(data);

            // The "off" choice shows as selected only when the line is controlled and its bit is
            // clear. A click clears the mask bit and clears the value bit.
            data = buildItem(index, ThemeManager.getString(R.string.cbox_line_path_format, index + 1), getString(R.string.cmtm_action_off), false, valid && !select, false, new IItemClickListener<CircleDoubleSelectHolderData>() {
                @Override
                public void onItemClick(View view, CircleDoubleSelectHolderData mData) {
                    setIndexValid(mData.mIndex, true);
                    setIndexEnable(mData.mIndex, false);
                    refreshPageUi();
                }
            }, null, null);
            data.mIsShowLeftLine = true;
            data.mIsShowRightLine = true;
            mHolderDataList.add(data);

            // The "uncontrolled" choice is selected when the mask bit is set. Its click passes
            // mIsCenterSelected as built here, so it clears the bit on an uncontrolled line and
            // sets it on a controlled one. mSetValue is left alone, so the former on or off state
            // comes back when the line is controlled again.
            data = buildItem(index, getString(R.string.cbox_un_ctrl), null, false, !valid, false, new IItemClickListener<CircleDoubleSelectHolderData>() {
                @Override
                public void onItemClick(View view, CircleDoubleSelectHolderData mData) {
                    setIndexValid(mData.mIndex, mData.mIsCenterSelected);
                    refreshPageUi();
                }
            }, null, null);
            data.mIsShowLeftLine = true;
            data.mIsShowRightLine = false;
            data.mCenterBitmapRes = R.drawable.cbox_slid_disable;
            mHolderDataList.add(data);
        }
    }

    private int getValidCount() {
        int result = 0;
        for (int index = 0; index < DF_GRID_NUM; index++) {
            if (isIndexValid(index)) {
                result ++;
            }
        }
        return result;
    }

    private boolean isIndexValid(int idx){
        // The shift binds tighter than &, so this tests bit idx of mMask. A clear bit means the
        // line is controlled.
        return (mMask & 1 << idx) == 0;
    }

    private boolean isIndexSelect(int idx){
        return (mSetValue & 1 << idx) != 0;
    }

    /**
     * True clears the line's mask bit so the line is controlled. False sets it so the line is
     * uncontrolled.
     */
    private void setIndexValid(int idx, boolean fromCurValues) {
        if (fromCurValues) {
            mMask &= ~(1 << idx);
        } else {
            mMask |= (1 << idx);
        }
    }
    /**
     * True sets the line's value bit (on). False clears it (off).
     */
    private void setIndexEnable(int idx, boolean fromCurValues) {
        if (fromCurValues) {
            mSetValue |= (1 << idx);
        } else {
            mSetValue &= ~(1 << idx);
        }
    }

    public static void showThisPage(BaseFragment parent, int reqCode, byte mask, byte status) {
        Bundle paramsToNextPage = new Bundle();
        paramsToNextPage.putBoolean("bf.k.st", true);
        paramsToNextPage.putByte(KEY_GROUP_MASK, mask);
        paramsToNextPage.putByte(KEY_GROUP_STATUS, status);
        SimpleActivity.startFragmentForResult(parent, McbCtrlBoxChoseLineFragment.class.getName(), paramsToNextPage, reqCode);
    }

    @Override
    protected boolean initDatas() {
        // Both bytes come from the Bundle built in showThisPage. A missing key reads as 0, meaning
        // every line is controlled and off.
        mMask = mExtra.getByte(KEY_GROUP_MASK);
        mSetValue = mExtra.getByte(KEY_GROUP_STATUS);
        return true;
    }

    @Override
    protected void initField() {
        mHolderDataList = new ArrayList<>();
        String title = ThemeManager.getString(R.string.cbox_timer_choise_lines);
        mCtrlBarHelper.setTitle(title);
        // 右侧按钮
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one controlled line. Otherwise a toast is shown and the
                // page stays open.
                if (getValidCount() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_GROUP_MASK, mMask);
                    intent.putExtra(KEY_GROUP_STATUS, mSetValue);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    AlertToast.showAlert(getContext(), getString(R.string.cbox_no_line_choise));
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        // The divider colour comes from the theme attribute, with the common gray colour as the
        // fallback.
        decoration.setLineColor(
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
                                          ThemeManager.getColor(R.color.comm_grayer))
        );
        setItemDecoration(decoration);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The list is cleared before it is rebuilt, so a refresh never duplicates items. The
        // adapter then gets the new list and redraws it.
        mHolderDataList.clear();
        buildNormalHolderData2();
        mRecyclerAdapter.updateData(mHolderDataList);
        mRecyclerAdapter.notifyDataSetChanged();
        updateListDatas(mHolderDataList);
    }

    @Override
    protected void updateListDatas(List<? extends BaseHolderData> mHolderDataList) {
        // Created lazily with a span lookup built on the adapter, so full-width items take a whole
        // row of the three-column grid.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), DF_GRID_NUM);
            SimpleGridSpan lookup = new SimpleGridSpan(mRecyclerAdapter, DF_GRID_NUM);
            layoutManager.setSpanSizeLookup(lookup);
        }
        // The manager is set on every call, so the recycler view always uses the grid layout
        // before the base class updates the data.
        mRecyclerView.setLayoutManager(layoutManager);
        super.updateListDatas(mHolderDataList);
    }
}
