/*
 * A title row that can span a whole grid row. The constructor stores the text and sets the
 * inherited span size, and the holder shows the title.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbspeechpanel.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 网格列表中占满一行的标题。
 */
public class MbspBindTempTitleData extends BaseHolderData {
    public String title;

    public MbspBindTempTitleData(String title, int spanSize) {
        this.title = title;
        // mItemSpanSize is inherited from BaseHolderData. To fill a row, the caller passes the
        // grid's column count; for example, 4 in a 4-column grid.
        this.mItemSpanSize = spanSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_bind_temp_title;
    }

    public static class MbspBindTempTitleHolder extends BaseHolder<MbspBindTempTitleData> {
        private TextView mTxtTitle;

        public MbspBindTempTitleHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_temp_title_name);
        }

        @Override
        public void onBindView(MbspBindTempTitleData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
        }
    }
}
