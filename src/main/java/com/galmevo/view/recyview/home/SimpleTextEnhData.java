package com.galmevo.view.recyview.home;

import android.view.View;
import android.view.ViewGroup;

import com.galmevo.view.recyview.data.SimpleTextData;

/**
 * Text row in the grouped-list style, with margins around the text.
 */
public class SimpleTextEnhData extends SimpleTextData {

    /** Margins of the text, in pixels */
    public int mMarginTop = 0;
    public int mMarginLeft = 0;
    public int mMarginBottom = 0;

    /**
     * Copies every field of the text row
     */
    public SimpleTextEnhData(SimpleTextData another) {
        super(another);
    }

    public static class SimpleTextEnhHolder extends SimpleTextHolder {

        public SimpleTextEnhHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(SimpleTextData data, int position) {
            super.onBindView(data, position);
            SimpleTextEnhData enhData = (SimpleTextEnhData) data;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTxtTitle.getLayoutParams();
            params.topMargin = enhData.mMarginTop;
            params.leftMargin = enhData.mMarginLeft;
            params.bottomMargin = enhData.mMarginBottom;
            mTxtTitle.setLayoutParams(params);
        }
    }
}
