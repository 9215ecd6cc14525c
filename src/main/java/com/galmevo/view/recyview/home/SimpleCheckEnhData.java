package com.galmevo.view.recyview.home;

import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.data.SimpleCheckData;

/**
 * Check row in the grouped-list style: 56dp high by default; in hook style ({@link #mHookStyle}) a
 * mark replaces the box, for single-choice lists.
 */
public class SimpleCheckEnhData extends SimpleCheckData {

    /** Whether a mark shows the checked state */
    public boolean mHookStyle = false;

    public SimpleCheckEnhData() {
        minHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_56);
    }

    /**
     * Copies every field of the check row; 56dp high when none was set
     */
    public SimpleCheckEnhData(SimpleCheckData another) {
        super(another);
        title = another.title;
        desc = another.desc;
        rightDesc = another.rightDesc;
        checked = another.checked;
        checkListener = another.checkListener;
        bgColor = another.bgColor;
        titleSizePx = another.titleSizePx;
        descSizePx = another.descSizePx;
        minHeight = another.minHeight > 0 ? another.minHeight : ThemeManager.getDimens(R.dimen.fmwk_dimen_56);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_check_enh;
    }

    public static class SimpleCheckEnhHolder extends SimpleCheckHolder {

        private View mImgvHook = null;

        public SimpleCheckEnhHolder(View itemView) {
            super(itemView);
            mImgvHook = findViewById(R.id.imgv_recyparts_item_hook);
        }

        @Override
        public void onBindView(SimpleCheckData data, int position) {
            super.onBindView(data, position);
            if (((SimpleCheckEnhData) data).mHookStyle) {
                mChbChecked.setVisibility(View.GONE);
                mImgvHook.setVisibility(data.checked ? View.VISIBLE : View.INVISIBLE);
            } else {
                mChbChecked.setVisibility(View.VISIBLE);
                mImgvHook.setVisibility(View.GONE);
            }
        }
    }
}
