/*
 * Describes one rule-list row that can show an add button, a delay icon, or a delay label with a
 * delete button. Which of these appear depends on the listeners and delay value chosen by the
 * three static builders. The nested holder reads those fields on each bind to set view visibility.
 * Clicks go back to the matching listener along with the row's own data object. setAddEnable
 * changes a flag that the holder only reads on the next bind.
 */
package com.galmevo.lnkg2.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.lnkg2.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 延时、添加按钮的adapter数据类.
 *
 * widget id: imgv_item_add, imgv_item_delay, ll_item_delay, txt_item_delay, imgv_item_delete
 *
 */
public class RuleDelayAddData extends BaseHolderData {
    /**
     * A null addClickListener hides the add button. A null delayClickListener hides the delay icon
     * only while delayMs is 0. deleteClickListener only affects click routing.
     */
    private IItemClickListener<RuleDelayAddData> addClickListener;
    private IItemClickListener<RuleDelayAddData> delayClickListener;
    private IItemClickListener<RuleDelayAddData> deleteClickListener;

    /**
     * Zero means no delay is set, so the row shows the delay icon (if a delay listener exists)
     * instead of the label. Any other value shows the label text formatted by
     * SysUtils.Time.formatSeconds.
     */
    public int delayMs;
    // 添加按钮默认可用
    private boolean mAddEnable = true;

    /**
     * Private, so instances only come from the builders below, which fix which listener
     * combinations exist.
     */
    private RuleDelayAddData(int delayMs,
                             IItemClickListener<RuleDelayAddData> delayListener,
                             IItemClickListener<RuleDelayAddData> deleteListener,
                             IItemClickListener<RuleDelayAddData> addListener) {
        this.delayMs = delayMs;
        this.deleteClickListener = deleteListener;
        this.delayClickListener = delayListener;
        this.addClickListener = addListener;
    }

    public static RuleDelayAddData buildAddIfData(IItemClickListener<RuleDelayAddData> addClickListener) {
        // Only the add button shows here: delay is 0 and there is no delay listener, so the delay
        // icon and label are both hidden.
        return new RuleDelayAddData(0, null, null, addClickListener);
    }

    public static RuleDelayAddData buildAddThenData(IItemClickListener<RuleDelayAddData> addClickListener,
                                                    IItemClickListener<RuleDelayAddData> delayClickListener) {
        // The add button plus the delay icon, because delayMs is 0 and a delay listener is
        // present.
        return new RuleDelayAddData(0, delayClickListener, null, addClickListener);
    }

    public static RuleDelayAddData buildDelayData(int delayMs,
                                                  IItemClickListener<RuleDelayAddData> delayClickListener,
                                                  IItemClickListener<RuleDelayAddData> deleteClickListener) {
        // There is no add listener, so the add button is gone. Passing delayMs 0 would show the
        // delay icon instead of the label.
        return new RuleDelayAddData(delayMs, delayClickListener, deleteClickListener, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_delay_add;
    }

    /**
     * Returns this for chaining. The flag only reaches mImgVAdd.setEnabled on the next onBindView.
     */
    public RuleDelayAddData setAddEnable(boolean enable) {
        this.mAddEnable = enable;
        return this;
    }

    public static class RuleDelayAddHolder extends BaseHolder<RuleDelayAddData> implements View.OnClickListener {
        private ImageView mImgVAdd;
        private ImageView mImgVDelay;
        private LinearLayout mLlDelay;
        private TextView mTxtDelay;
        private ImageView mImgVDelete;

        public RuleDelayAddHolder(View itemView) {
            super(itemView);

            mImgVAdd = findViewById(R.id.imgv_item_add);
            mImgVDelay = findViewById(R.id.imgv_item_delay);
            mLlDelay = findViewById(R.id.ll_item_delay);
            mTxtDelay = findViewById(R.id.txt_item_delay);
            mImgVDelete = findViewById(R.id.imgv_item_delete);
            // All four clickable views share this holder as their listener, and onClick tells them
            // apart by identity.
            mImgVAdd.setOnClickListener(this);
            mImgVDelay.setOnClickListener(this);
            mLlDelay.setOnClickListener(this);
            mImgVDelete.setOnClickListener(this);
        }

        @Override
        public void onBindView(RuleDelayAddData bindData, int position) {
            super.onBindView(bindData, position);

            if (bindData.addClickListener != null) {
                mImgVAdd.setVisibility(View.VISIBLE);
                mImgVAdd.setEnabled(bindData.mAddEnable);
            } else {
                mImgVAdd.setVisibility(View.GONE);
            }
            if (bindData.delayMs == 0) {
                if (bindData.delayClickListener != null) {
                    mImgVDelay.setVisibility(View.VISIBLE);
                } else {
                    mImgVDelay.setVisibility(View.GONE);
                }
                mLlDelay.setVisibility(View.GONE);
            } else {
                mImgVDelay.setVisibility(View.GONE);
                mLlDelay.setVisibility(View.VISIBLE);
                mTxtDelay.setText(SysUtils.Time.formatSeconds(bindData.delayMs, true));
            }
        }

        @Override
        public void onClick(View v) {
            // Null when nothing is bound yet, in which case the click is ignored.
            RuleDelayAddData bindData = getBindData();
            if (bindData != null) {
                if (mImgVAdd == v && bindData.addClickListener != null) {
                    bindData.addClickListener.onItemClick(v, bindData);
                } else if (mImgVDelete == v && bindData.deleteClickListener != null){
                    bindData.deleteClickListener.onItemClick(v, bindData);
                } else if (bindData.delayClickListener != null) {
                    bindData.delayClickListener.onItemClick(v, bindData);
                }
            }

        }
    }
}
