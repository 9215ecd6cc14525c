/*
 * Row data and holder for a plain separator. The holder binds nothing beyond what BaseHolder does,
 * so the layout alone draws the line.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A horizontal separator row.
 */
public class LineHolderData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_line;
    }

    public static class LineHolder extends BaseHolder<LineHolderData> {
        public LineHolder(View itemView) {
            super(itemView);
        }
    }
}
