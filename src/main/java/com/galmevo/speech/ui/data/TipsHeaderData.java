/*
 * Header row of the speech command help list; its holder binds nothing, so the row shows only what
 * its layout holds.
 */
package com.galmevo.speech.ui.data;

import android.view.View;

import com.galmevo.speech.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 语音指令帮助列表的表头
 */
public class TipsHeaderData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.spch_item_tips_header;
    }

    public static final class TipsHeaderHolder extends BaseHolder<TipsHeaderData> {
        public TipsHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
