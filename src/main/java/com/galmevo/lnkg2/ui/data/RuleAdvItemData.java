/*
 * Represents one row in the rule list of the edit page and binds it to a swipeable holder. A row
 * is either the add button alone or a titled rule with an optional enable checkbox.
 */
package com.galmevo.lnkg2.ui.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg2.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 编辑界面规则列表选项
 */
public class RuleAdvItemData extends BaseHolderData {
    public String title;
    /**
     * When true, the row shows only the add icon, and the title and checkbox are hidden.
     */
    public boolean isAddItem;
    public boolean enable;
    public int mCacheId;
    public int mBindRuleId;
    /**
     * The checkbox is shown only while this listener is set; otherwise the row has no enable
     * toggle.
     */
    public IItemClickListener<RuleAdvItemData> mCheckListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_rule_adv_item;
    }

    public static class RuleAdvItemHolder extends BaseSwipeHolder<RuleAdvItemData>
            implements View.OnClickListener {
        private CheckBox mChbCheck = findViewById(R.id.chb_item_check);
        private TextView mTxtTitle = findViewById(R.id.txt_item_title);
        private ImageView mImgVAdd = findViewById(R.id.imgv_item_add);

        public RuleAdvItemHolder(View itemView) {
            super(itemView);
            mChbCheck.setOnClickListener(this);
        }

        @Override
        public void onBindView(RuleAdvItemData binData, int position) {
            super.onBindView(binData, position);
            if (binData.isAddItem) {
                mImgVAdd.setVisibility(View.VISIBLE);
                mTxtTitle.setVisibility(View.GONE);
                mChbCheck.setVisibility(View.GONE);
            } else {
                mImgVAdd.setVisibility(View.GONE);
                mTxtTitle.setText(SysUtils.Text.stringNotNull(binData.title));
                mTxtTitle.setVisibility(View.VISIBLE);
                if (binData.mCheckListener != null) {
                    // The checked state is reapplied on every bind, so a reused holder shows this
                    // row's enable flag.
                    mChbCheck.setChecked(binData.enable);
                    mChbCheck.setVisibility(View.VISIBLE);
                } else {
                    mChbCheck.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            RuleAdvItemData binData = getBindData();
            if (binData != null && binData.mCheckListener != null) {
                // enable is updated from the checkbox before the listener runs, so the listener
                // sees the new state. A click from a view that is not a CheckBox sets it to false.
                binData.enable = v instanceof CheckBox && ((CheckBox) v).isChecked();
                binData.mCheckListener.onItemClick(v, binData);
            }
        }
    }
}
