/*
 * Holds one linkage rule row for a recycler list and binds it to its item layout. onBindView shows
 * the rule name, passes enable to setEnabled on the name text and mirrors selected on the check
 * image. A click on the check image goes to selectedItemClickListener, and any other click on the
 * row goes to bindItemClickListener. Both listeners are read from the data bound at click time.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbspeechpanel.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * 可绑定到语音模板的一条联动规则：点击勾选框切换选中，点击其余部分查看该规则已绑定的模板。
 * 未启用的规则名称显示为灰色。
 */
public class MbspLnkgRuleData extends BaseHolderData {
    public int ruleId;
    public String ruleName;
    /**
     * Applied only through setEnabled on the name text, so the greyed look comes from the layout's
     * disabled state.
     */
    public boolean enable;
    /**
     * Copied to the check image only in onBindView, so a change shows after the row is bound
     * again.
     */
    public boolean selected;
    /** 排序号，小的在前 */
    public int sortId;
    public IItemClickListener<MbspLnkgRuleData> bindItemClickListener;
    public IItemClickListener<MbspLnkgRuleData> selectedItemClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_lnkg_rule;
    }

    public static class MbspLnkgRuleHolder extends BaseHolder<MbspLnkgRuleData>
            implements View.OnClickListener {
        private TextView mTxtName;
        private ImageView mImgVSelect;

        public MbspLnkgRuleHolder(View itemView) {
            super(itemView);
            mTxtName = findViewById(R.id.txt_rule_name);
            mImgVSelect = findViewById(R.id.imgv_rule_select);
            // Both the image and the whole row use this holder as listener, and onClick tells them
            // apart by the clicked view.
            mImgVSelect.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            // Returns this holder, so item clicks that the base class reports through this hook
            // also reach the routing in onClick.
            return this;
        }

        @Override
        public void onBindView(MbspLnkgRuleData data, int position) {
            super.onBindView(data, position);
            mTxtName.setText(data.ruleName);
            mTxtName.setEnabled(data.enable);
            mImgVSelect.setSelected(data.selected);
        }

        @Override
        public void onClick(View v) {
            MbspLnkgRuleData data = getBindData();
            // A click that arrives before any data is bound is dropped.
            if (data == null) {
                return;
            }
            // Only the check image picks selectedItemClickListener; the row itself picks
            // bindItemClickListener, and a null listener means the click does nothing.
            IItemClickListener<MbspLnkgRuleData> listener = v == mImgVSelect
                    ? data.selectedItemClickListener : data.bindItemClickListener;
            if (listener != null) {
                listener.onItemClick(v, data);
            }
        }
    }
}
