/*
 * Describes the placeholder row shown when a list has no items: a text, an icon, one tint color,
 * and an optional column span for grid layouts. setEmptyData fills the three display values in one
 * chained call. The holder draws both icon and text in that color, and uses a search icon when no
 * icon id is set.
 */
package com.galmevo.base.cmpg.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 列表为空时的数据
 */
public class ListEmptyData extends BaseHolderData {
    /** 默认图标 */
    public int iconRid = 0;
    /** 默认文字 */
    public String desc;
    /** 默认颜色 */
    public int color = 0x33000000;
    /** 占用列 */
    private int mSpanSize = 0;

    public ListEmptyData(){}
    public ListEmptyData(int spanSize) {
        mSpanSize = spanSize;
    }

    @Override
    public int getItemSpanSize(int columnNum) {
        // Zero, the value the no-argument constructor keeps, defers to the base span. For example,
        // new ListEmptyData(3) always spans 3 columns whatever columnNum is.
        return mSpanSize != 0 ? mSpanSize : super.getItemSpanSize(columnNum);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_item_list_empty;
    }

    /**
     * 设置显示的数据内容
     *
     * @param resId     默认文字资源ID
     * @param iconRid   默认图标ID
     * @param color     默认显示颜色
     */
    public ListEmptyData setEmptyData(@StringRes int resId, @DrawableRes int iconRid, @ColorInt int color) {
        // The text is resolved once into a String here, so the stored text does not follow later
        // resource changes.
        this.desc = ThemeManager.getString(resId);
        this.iconRid = iconRid;
        this.color = color;
        return this;
    }

    public static final class ListEmptyHolder extends BaseHolder<ListEmptyData> {
        private ImageView imgVIcon = (ImageView) findViewById(R.id.imgv_item_search);
        private TextView txtDesc = (TextView) findViewById(R.id.txt_item_desc);

        public ListEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean drawDecoration(Canvas c, RecyclerView parent, int spanSize, Paint paint) {
            return true;
        }

        @Override
        public void onBindView(ListEmptyData data, int position) {
            super.onBindView(data, position);
            txtDesc.setText(SysUtils.Text.stringNotNull(data.desc));
            // Zero means no icon was set and the search drawable is used, so a recycled row never
            // keeps an old icon.
            if (data.iconRid != 0) {
                imgVIcon.setImageResource(data.iconRid);
            } else {
                imgVIcon.setImageResource(R.drawable.bsvw_search_icon);
            }
            // SRC_IN replaces the icon's own colors with data.color while keeping its shape, so
            // icon and text share one tint (by default 0x33000000).
            imgVIcon.setColorFilter(data.color, PorterDuff.Mode.SRC_IN);
            txtDesc.setTextColor(data.color);
        }
    }
}
