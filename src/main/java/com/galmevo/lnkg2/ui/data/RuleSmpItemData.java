/*
 * Shows a simple-mode rule row with trigger and executor icons and a title, plus an optional
 * description and checkbox. Each icon loads through Picasso from a drawable resource id when that
 * id is nonzero, otherwise from a file path. The description and checkbox appear only when the
 * inherited mCheckListener is set. Tapping the checkbox writes its checked state into the
 * inherited enable flag and then notifies that listener.
 */
package com.galmevo.lnkg2.ui.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg2.R;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 简单模式item.
 */
public class RuleSmpItemData extends RuleAdvItemData {
    // 触发类图标
    @DrawableRes
    public int triggerRid;
    // 执行类图标
    @DrawableRes
    public int executorRid;
    // 触发类图标
    public String triggerPath;
    // 执行类图标
    public String executorPath;
    // 描述
    public String desc;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_rule_smp_item;
    }


    public static class RuleSmpItemHolder extends BaseSwipeHolder<RuleSmpItemData> implements View.OnClickListener {

        private ImageView mImgVTrigger;
        private ImageView mImgVExecutor;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private CheckBox mChbCheck;

        public RuleSmpItemHolder(View itemView) {
            super(itemView);

            mImgVTrigger = findViewById(R.id.imgv_item_trigger);
            mImgVExecutor = findViewById(R.id.imgv_item_executor);
            mTxtTitle = findViewById(R.id.txt_item_title);
            mTxtDesc = findViewById(R.id.txt_item_desc);
            mChbCheck = findViewById(R.id.chb_item_check);
            mChbCheck.setOnClickListener(this);
        }

        @Override
        public void onBindView(RuleSmpItemData bindData, int position) {
            super.onBindView(bindData, position);

            // The resource id wins over the path. If both are absent, no image is set and the
            // recycled view keeps whatever it showed before.
            if (bindData.triggerRid != 0) {
                Picasso.get().load(bindData.triggerRid)
                        .placeholder(R.drawable.lnkg_icon_default)
                        .into(mImgVTrigger);
                mImgVTrigger.setImageResource(bindData.triggerRid);
            } else if (!SysUtils.Text.isEmpty(bindData.triggerPath)){
                // Loads the icon from a local file, with the default icon as both placeholder and
                // error fallback.
                Picasso.get().load(new File(bindData.triggerPath))
                        .placeholder(R.drawable.lnkg_icon_default)
                        .error(R.drawable.lnkg_icon_default)
                        .into(mImgVTrigger);
            }

            // Same precedence as the trigger icon. The resource load has a placeholder but no
            // error drawable.
            if (bindData.executorRid != 0) {
                Picasso.get().load(bindData.executorRid)
                        .placeholder(R.drawable.lnkg_icon_default)
                        .into(mImgVExecutor);
            } else if (!SysUtils.Text.isEmpty(bindData.executorPath)){
                Picasso.get().load(new File(bindData.executorPath))
                        .placeholder(R.drawable.lnkg_icon_default)
                        .error(R.drawable.lnkg_icon_default)
                        .into(mImgVExecutor);
            }

            mTxtTitle.setText(SysUtils.Text.stringNotNull(bindData.title));

            // Without a check listener the row is display-only, so both the description and the
            // checkbox are hidden.
            if (bindData.mCheckListener == null) {
                mTxtDesc.setVisibility(View.GONE);
                mChbCheck.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(SysUtils.Text.stringNotNull(bindData.desc));

                mChbCheck.setVisibility(View.VISIBLE);
                // Restores the checkbox from the model so a recycled view does not carry over
                // another row's state.
                mChbCheck.setChecked(bindData.enable);
            }
        }

        @Override
        public void onClick(View v) {
            RuleSmpItemData bindData = getBindData();
            if (bindData != null && bindData.mCheckListener != null) {
                // Only the checkbox registers this listener. Its isChecked already holds the
                // toggled value here, and the model is updated before the listener runs.
                bindData.enable = v instanceof CheckBox && ((CheckBox) v).isChecked();
                bindData.mCheckListener.onItemClick(v, bindData);
            }
        }
    }

}
