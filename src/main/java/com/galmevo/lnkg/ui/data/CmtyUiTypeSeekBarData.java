/*
 * Builds a slider entry: its two bounds may come in either order, and the current progress must
 * lie between them. The holder shows the value with an optional unit, shows the side labels only
 * when they have text, and sets up the seek bar from the data. When the holder's finish listener
 * fires, it sends the seek bar and the bound item to the item click listener. `onClickItem` reads
 * the progress from that view, stores it, passes it to `invokeSetValue` and reports the change.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.custom.CustomProgressTextSeekBar;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyUiTypeSeekBarData extends CmtyUiTypeBaseChildData {
    public String unit;
    public int leftPrg;
    public String leftDesc;
    public int rightPrg;
    public String rightDesc;
    public int curPrg;

    CmtyUiTypeSeekBarData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        if(SysUtils.Text.isEmpty(title)) {
            return false;
        }
        // The check uses min and max, so the bounds may be in either order. For example, left 100
        // and right 0 accept `curPrg` 50 but reject 150. An item with an empty title also fails.
        if (curPrg < Math.min(leftPrg, rightPrg) || curPrg > Math.max(leftPrg, rightPrg)) {
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_child_seekbar;
    }

    @Override
    public void onClickItem(View view) {
        // Only a `CustomProgressTextSeekBar` changes the value, so a click from any other view
        // does nothing.
        if(view instanceof CustomProgressTextSeekBar) {
            curPrg = ((CustomProgressTextSeekBar) view).getProgress();
            // `curPrg` is stored before the value is sent and the change is reported, so the data
            // matches what was sent.
            invokeSetValue(curPrg);
            notifyDataChanged();
        }
    }

    /**
     * Binds a slider entry to its row views. It keeps the seek bar and three text views found once
     * at construction.
     */
    public static class CmtyUiTypeSeekBarHolder extends BaseUiTypeChildHolder<CmtyUiTypeSeekBarData> {
        private TextView mTxtDesc;
        private TextView mTxtLeftDesc;
        private TextView mTxtRightDesc;
        private CustomProgressTextSeekBar mPtsProgress;

        public CmtyUiTypeSeekBarHolder(View itemView) {
            super(itemView);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtLeftDesc = (TextView) findViewById(R.id.txt_recv_item_left_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mPtsProgress = (CustomProgressTextSeekBar) findViewById(R.id.pts_recv_item_progress);

            mPtsProgress.setThumbStroke(2, ThemeManager.getColor(R.color.comm_black_10));
            // The seek bar's own progress text is hidden, because `mTxtDesc` shows the value
            // instead.
            mPtsProgress.setIsShowProgressText(false);
            // The bound data is read when the listener fires, not when it is set up, so a reused
            // holder reports for its current item. Nothing happens if no item is bound or no click
            // listener is set.
            mPtsProgress.setProgressChangeFinishListener(new CustomProgressTextSeekBar.CustomHSeekBarProgressListener() {
                @Override
                public void seekBarProgressListener(int progress) {
                    CmtyUiTypeSeekBarData bindData = getBindData();
                    if(bindData != null && bindData.mItemClickListener != null) {
                        bindData.mItemClickListener.onItemClick(mPtsProgress, bindData);
                    }
                }
            });
        }

        @Override
        public void onBindView(CmtyUiTypeSeekBarData itemData, int position) {
            super.onBindView(itemData, position);

            // With progress 42: a null unit shows "42%", an empty unit shows "42", and "cm" shows
            // "42 cm".
            if(itemData.unit == null) {
                mTxtDesc.setText(SysUtils.Text.format("%d%%", itemData.curPrg));
            } else if (SysUtils.Text.isEmpty(itemData.unit)) {
                mTxtDesc.setText(String.valueOf(itemData.curPrg));
            } else {
                mTxtDesc.setText(itemData.curPrg + " " + itemData.unit);
            }

            // Each side label is hidden when it has no text and shown with its text otherwise.
            if(SysUtils.Text.isEmpty(itemData.leftDesc)) {
                mTxtLeftDesc.setVisibility(View.GONE);
            } else {
                mTxtLeftDesc.setVisibility(View.VISIBLE);
                mTxtLeftDesc.setText(itemData.leftDesc);
            }
            if(SysUtils.Text.isEmpty(itemData.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(itemData.rightDesc);
            }

            // The maximum and minimum come from the bounds in either order; left 30 and right 10
            // give maximum 30 and minimum 10. The progress is set after the range.
            mPtsProgress.setMaxProgress(Math.max(itemData.leftPrg, itemData.rightPrg));
            mPtsProgress.setMinProgress(Math.min(itemData.leftPrg, itemData.rightPrg));
            mPtsProgress.setProgress(itemData.curPrg);
            mPtsProgress.setSeekBarEnable(true);
            // The seek bar is always enabled. Only the bar colour shows the check state: the main
            // colour when `checked` is `CHECK_OK`, gray otherwise.
            mPtsProgress.setBarColor(itemData.checked == CHECK_OK ? mMainColor : ThemeManager.getColor(R.color.comm_gray));
        }
    }
}
