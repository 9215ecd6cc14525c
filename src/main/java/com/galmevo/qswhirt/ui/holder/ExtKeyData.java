/*
 * Wraps an extension key as a list item two spans wide and shows it in a holder whose root view is
 * the text view itself. Binding checks whether the key has been learnt. A learnt key gets a
 * selector background, a state color list and just its name. An unlearnt key gets the theme's
 * unlearnt background, the theme text color (black as fallback) and a second line from a string
 * resource.
 */
package com.galmevo.qswhirt.ui.holder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.theme.QswIrtThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class ExtKeyData extends BaseHolderData{
    public ClibQswIrtExtKey mExtKey;

    public ExtKeyData(@NonNull ClibQswIrtExtKey extKey) {
        mExtKey = extKey;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wfir_list_ext_key_item;
    }

    @Override
    public int getItemSpanSize(int allSpanCount) {
        return 2;
    }

    public String getKeyName() {
        // A missing name becomes an empty string, so the unlearnt label starts with a line break
        // rather than the text null.
        return mExtKey.mName == null ? "" : mExtKey.mName;
    }

    public static class ExtKeyHolder extends BaseHolder<ExtKeyData> {
        private TextView mTextView;

        public ExtKeyHolder(View itemView) {
            super(itemView);
            // The cast requires the item layout's root view to be a TextView.
            mTextView = (TextView)itemView;
        }

        @Override
        public void onBindView(ExtKeyData data, int position) {
            super.onBindView(data, position);
            if (data.mExtKey.isHasLearnt()) {
                mTextView.setBackgroundResource(R.drawable.wfir_selector_ext_key_item);
                mTextView.setTextColor(
                        ThemeManager.getColorStateList(R.color.bsvw_color_state_main_or_white));
                mTextView.setText(data.getKeyName());
            } else {
                mTextView.setBackgroundResource(QswIrtThemeProvider.getProvider().getQswIrtUnlearnKeyBgRes());
                mTextView.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_1, Color.BLACK));
                mTextView.setText(data.getKeyName() + "\n" + ThemeManager.getString(R.string.wfir_key_learn_noting));
            }
        }
    }
}
