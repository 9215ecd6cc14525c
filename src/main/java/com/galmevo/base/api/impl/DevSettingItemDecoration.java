package com.galmevo.base.api.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleTextData;

/**
 * Divider of the device setting list built by {@link DefaultDevSettingImpl}: an inset line between
 * the items of a section, none below a section title nor below a section's last item.
 */
public class DevSettingItemDecoration extends SimpleItemDecoration {

    public DevSettingItemDecoration(@NonNull Context context) {
        super(context);
        setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16), 0);
    }

    @Override
    protected void drawChildLine(Canvas c, RecyclerView parent, int position) {
        View child = parent.getChildAt(position);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        if (isTitle(holder)) {
            return;
        }
        int adapterPos = parent.getChildAdapterPosition(child);
        RecyclerView.ViewHolder next = parent.findViewHolderForAdapterPosition(adapterPos + 1);
        if (next != null && isTitle(next)) {
            return;
        }
        super.drawChildLine(c, parent, position);
    }

    /**
     * A section title is a {@link SimpleTextData} whose extraObj is Boolean true, as
     * DefaultDevSettingImpl.buildTitleItem makes it.
     */
    private static boolean isTitle(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof BaseHolder)) {
            return false;
        }
        BaseHolderData data = ((BaseHolder<?>) holder).getBindData();
        return data instanceof SimpleTextData && Boolean.TRUE.equals(data.extraObj);
    }
}
