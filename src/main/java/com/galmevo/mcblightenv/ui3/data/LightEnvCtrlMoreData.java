/*
 * A list row that expands or collapses an appendix section. The data holds the title, the current
 * expanded flag and a click listener. The holder shows the title and an action label chosen by the
 * flag, and puts the listener on the whole row. The row never changes mIsExpend itself; the
 * listener and whoever rebuilds the list handle that.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 展开或收起一段附录的行：标题和展开状态，点击交给监听。
 */
public class LightEnvCtrlMoreData extends BaseHolderData {
    public boolean mIsExpend;
    public String mTitle;
    public View.OnClickListener mListener;

    public LightEnvCtrlMoreData(boolean isExpend, String title, View.OnClickListener listener) {
        mIsExpend = isExpend;
        mTitle = title;
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_v3_ctrl_more;
    }

    public static class LightEnvCtrlMoreHolder extends BaseHolder<LightEnvCtrlMoreData> {
        private TextView mTxtTitle;
        private TextView mTxtState;

        public LightEnvCtrlMoreHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_more_title);
            mTxtState = findViewById(R.id.txt_more_state);
        }

        @Override
        public void onBindView(LightEnvCtrlMoreData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.mTitle);
            // The label names the next action: it shows the collapse text while expanded and the
            // expand text while collapsed.
            mTxtState.setText(ThemeManager.getString(data.mIsExpend ? R.string.lightenv_collapse : R.string.lightenv_expand));
            // Set on every bind, so a recycled row gets the current record's listener; a null
            // listener clears the click handler.
            itemView.setOnClickListener(data.mListener);
        }
    }
}
