/*
 * Describes one channel row for a recycler list and binds it to a swipeable holder. The data class
 * carries an id, a name, value text and a validity flag. The holder looks up its views once and
 * tints its shadow from the home theme provider when built. On each bind it switches the left bar,
 * the right background and the name color between a valid look and a default look.
 */
package com.galmevo.qswhirt.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.theme.QswIrtThemeProvider;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.widget.ShadowLayout;

public class ChannelItemHolderData extends BaseHolderData {
    public byte mId;                    // ID
    public String mName;                // 名称
    public String mValue;               // 值描述
    public boolean mVaild;              // 是否有效

    @Override
    public int getLayoutId() {
        return R.layout.wfir_remoter_channel_item;
    }

    public static class ChannelItemHolder extends BaseSwipeHolder<ChannelItemHolderData> {

        /**
         * These initializers run after super(itemView) returns and before the constructor body, so
         * the view lookups happen once per holder and are reused on every bind.
         */
        private TextView mTvName = (TextView) findViewById(R.id.txt_channel_desc);
        private TextView mTvValue = (TextView) findViewById(R.id.txt_channel_value);
        private View mViewRight = findViewById(R.id.rel_item_right);
        private View mViewBarLeft = findViewById(R.id.rel_channel_left);
        private ShadowLayout mShadow = (ShadowLayout) findViewById(R.id.shadow_channel);
        private QswIrtThemeProvider mThemeProvider;

        public ChannelItemHolder(View itemView) {
            super(itemView);

            mThemeProvider = QswIrtThemeProvider.getProvider();
            mShadow.setShadowColor(ThemeManager.getColor(
                    BsvwHomeThemeProvider.getProvider().getShadowColor()));
        }

        @Override
        public void onBindView(ChannelItemHolderData data, int position) {
            super.onBindView(data, position);
            // String.valueOf turns a null name or value into the text null instead of throwing.
            mTvName.setText(String.valueOf(data.mName));
            mTvValue.setText(String.valueOf(data.mValue));
            // Both branches set all three views, so a recycled holder never keeps the look of the
            // item it showed before.
            if (data.mVaild) {
                mViewBarLeft.setBackgroundResource(mThemeProvider.getIrtChannelLeftVaildRes());
                mViewRight.setBackgroundResource(R.drawable.wfir_shape_rectangle_white20_right);
                mTvName.setTextColor(mMainColor);
            } else {
                mViewBarLeft.setBackgroundResource(mThemeProvider.getIrtChannelLeftDefaultRes());
                mViewRight.setBackgroundResource(R.drawable.wfir_shape_rectangle_main20_right);
                mTvName.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_6,
                        ThemeManager.getColor(R.color.comm_white)));
            }

        }
    }
}
