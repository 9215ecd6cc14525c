/*
 * A list row holding one button. The data object carries the text, the enabled flag and the click
 * listener, and its nested holder copies all three onto the button each time it is bound.
 */
package com.galmevo.view.recyview.data;

import android.view.View;
import android.widget.Button;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A row holding one button
 */
public class SimpleBtnData extends BaseHolderData {

    /** Button text */
    public CharSequence title = null;
    /** Whether the button is enabled */
    public boolean enable = true;
    /** Button click listener */
    public View.OnClickListener onClickListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_simple_btn;
    }

    public static class SimpleBtnHolder extends BaseHolder<SimpleBtnData> {

        private Button mBtn = null;

        public SimpleBtnHolder(View itemView) {
            super(itemView);
            mBtn = findViewById(R.id.btn_recyparts_item);
        }

        @Override
        public void onBindView(SimpleBtnData data, int position) {
            super.onBindView(data, position);
            mBtn.setText(data.title);
            mBtn.setEnabled(data.enable);
            // This is set on every bind, so a recycled holder never keeps an earlier row's
            // listener, and a null listener clears it.
            mBtn.setOnClickListener(data.onClickListener);
        }
    }
}
