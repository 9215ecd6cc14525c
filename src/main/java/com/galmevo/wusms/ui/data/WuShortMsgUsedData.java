/*
 * Holds one row of the sent-SMS usage list, with a title, a used count and an optional colour
 * swatch. Callers fill the public fields, and the nested holder copies them into the row views on
 * each bind. A colour value of zero means the row has no swatch.
 */
package com.galmevo.wusms.ui.data;

import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

/**
 * 已发短信条数的data.
 */
public class WuShortMsgUsedData extends BaseHolderData{

    public int usedNum;
    public int usedExtra;
    public String usedTitle;
    /**
     * Zero is treated as "no colour" in onBindView, so a colour whose int value is exactly 0 can
     * never be drawn.
     */
    @ColorInt
    public int usedColor;

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_short_msg_used;
    }

    public static class WuShortMsgUsedHolder extends BaseHolder<WuShortMsgUsedData>{

        private TextView mTxtUsedTitle;
        private TextView mTxtUsedNum;
        private View mViewUsedColor;

        public WuShortMsgUsedHolder(View view){
            super(view);
            mTxtUsedTitle = findViewById(R.id.txt_item_title);
            mTxtUsedNum = findViewById(R.id.txt_item_desc);
            mViewUsedColor = findViewById(R.id.view_item_color);
        }

        @Override
        public void onBindView(WuShortMsgUsedData data, int position) {
            super.onBindView(data, position);
            mTxtUsedTitle.setText(SysUtils.Text.stringNotNull(data.usedTitle));
            // Only usedNum is formatted into the count text; usedExtra is not read here.
            mTxtUsedNum.setText(ThemeManager.getString(R.string.smsp_used_num_format, data.usedNum));
            // INVISIBLE rather than GONE keeps the swatch's space in the layout, so the title and
            // count stay in place whether or not a colour is set.
            if(data.usedColor != 0){
                mViewUsedColor.setBackgroundColor(data.usedColor);
                mViewUsedColor.setVisibility(View.VISIBLE);
            }else{
                mViewUsedColor.setVisibility(View.INVISIBLE);
            }
        }
    }
}
