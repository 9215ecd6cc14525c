/*
 * Pairs a fixed layout with a holder that adds no binding of its own, so the row shows only its
 * static layout content.
 */
package com.galmevo.lnkg2.ui.data;

import android.view.View;

import com.galmevo.lnkg2.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 编辑界面更多推荐选项
 */
public class RuleCommendData extends BaseHolderData {
    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_rule_commend;
    }

    public static class RuleCommendHolder extends BaseHolder<RuleCommendData> {
        public RuleCommendHolder(View view) {
            super(view);
        }
    }
}
