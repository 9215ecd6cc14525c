/*
 * Builds the header rows that split a rule's "if" part from its "then" part. Each header shows a
 * localized title from ThemeManager. Only the "then" header shows a divider line above its
 * content. The holder copies both values onto its views on every bind.
 */
package com.galmevo.lnkg2.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg2.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 规则的分割if和then的adapter数据类.
 */
public class RuleThenIfData extends BaseHolderData {
    private String title;
    /**
     * Controls whether view_item_line is shown: true only for the then header.
     */
    private boolean showDivLine;

    private RuleThenIfData(String title, boolean showDivLine) {
        this.title = title;
        this.showDivLine = showDivLine;
    }

    public static RuleThenIfData buildIfData() {
        // The "if" header, created without a divider line.
        return new RuleThenIfData(ThemeManager.getString(R.string.lnkg_if), false);
    }

    public static RuleThenIfData buildThenData() {
        // The "then" header, created with a divider line.
        return new RuleThenIfData(ThemeManager.getString(R.string.lnkg_then), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_rule_then_if;
    }

    public static class RuleThenIfHolder extends BaseHolder<RuleThenIfData> {
        private TextView mTxtTitle;
        private View mDivLine;

        /**
         * 根据指定的itemView构造对象.
         *
         * @param itemView 视图对象
         */
        public RuleThenIfHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_item_title);
            mDivLine = findViewById(R.id.view_item_line);
        }

        @Override
        public void onBindView(RuleThenIfData bindData, int position) {
            super.onBindView(bindData, position);
            // stringNotNull guards against a null title from the resource lookup.
            mTxtTitle.setText(SysUtils.Text.stringNotNull(bindData.title));
            // GONE rather than INVISIBLE, so the if header takes no space for the line.
            mDivLine.setVisibility(bindData.showDivLine ? View.VISIBLE : View.GONE);
        }
    }
}
