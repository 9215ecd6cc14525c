/*
 * Data item and holder for one key of a multi-key panel shown in a grid RecyclerView. The item's
 * key count and zero-based key id choose its span size, so keys are laid out in rows by panel
 * size. Style values set through setKeyStyle override the holder's defaults only when they are
 * nonzero. On bind, the holder shows either an icon or the 1-based road id, an optional
 * description, and a colored dot chosen by adapter position. It forwards button clicks to the
 * item's click listener.
 */
package com.galmevo.switchpanel.ui.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.ui.helper.Swpn60Helper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class Swpn60KeyData extends BaseHolderData {

    public int mKeyBg;
    public int mKeyColor;
    public int mKeyDescColor;
    public byte mKeyId;//从0开始
    public String mRoadId;//序号，从1开始
    public String mRealKeyName;//名字
    public int mKeyIcon;
    /**
     * When false, the color dot is made INVISIBLE rather than removed.
     */
    public boolean isShowDot = true;

    private static final int SWPN_KEY_ONE = 1;
    private static final int SWPN_KEY_TWO = 2;
    private static final int SWPN_KEY_THREE = 3;
    private static final int SWPN_KEY_FOUR = 4;
    private static final int SWPN_KEY_FIVE = 5;
    private static final int SWPN_KEY_SIX = 6;
    private RecyclerView mRecycleView;
    private int mKeyCount;
    public String mDesc;

    private boolean mUseSpanSize = true;

    /**
     * keyCount drives getItemSpanSize. A null RecyclerView makes the holder skip binding entirely.
     */
    public Swpn60KeyData(byte keyId, int keyCount, RecyclerView mRvPanel) {
        this.mKeyId = keyId;
        this.mKeyCount = keyCount;
        mRecycleView = mRvPanel;
    }

    @Override
    public int getItemSpanSize(int position) {
        if (!mUseSpanSize) {
            return super.getItemSpanSize(position);
        }
        switch (mKeyCount) {
            case SWPN_KEY_ONE:
                return 12;
            case SWPN_KEY_FOUR:
                return 6;
            case SWPN_KEY_FIVE:
                //五键开关前三个一行，后两个一行
                return this.mKeyId < 3 ? 4 : 6;
            case SWPN_KEY_SIX:
                //六键开关前四个一行，后两个一行
                return this.mKeyId < 4 ? 3 : 6;
        }
        return super.getItemSpanSize(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.swpn_60_item_ctrl;
    }

    /**
     * keyIcon is stored as the background resource mKeyBg, not as mKeyIcon. A value of 0 in any
     * argument means the holder leaves that attribute as it is.
     */
    public void setKeyStyle(int keyIcon, int keyColor, int keyDescColor) {
        this.mKeyBg = keyIcon;
        this.mKeyColor = keyColor;
        this.mKeyDescColor = keyDescColor;
    }

    public static class Swpn60KeyHolder extends BaseHolder<Swpn60KeyData> {

        private ImageView mImgKeyColor = (ImageView) findViewById(R.id.img_swpn_key_color);
        private ImageView mImgKeyIcon = (ImageView) findViewById(R.id.iv_swpn_icon);
        private ShadowLayout mShadow = (ShadowLayout) findViewById(R.id.shadow_swpn_ctrl);
        private TextView mBtn = (TextView) findViewById(R.id.btn_swpn_key);
        private TextView mTxtKeyDesc = (TextView) findViewById(R.id.txt_scpn_key_desc);

        public Swpn60KeyHolder(View itemView) {
            super(itemView);
            // 12dp padding and white text are defaults, and mKeyColor may override the text color
            // on bind.
            mBtn.setPadding(SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12),
                    SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12));
            mBtn.setTextColor(Color.WHITE);
        }

        @Override
        public void onBindView(final Swpn60KeyData data, int position) {
            super.onBindView(data, position);

            // With no RecyclerView the whole bind is skipped, and the row keeps whatever it showed
            // before.
            if (data.mRecycleView != null) {
                if (data.mKeyIcon == 0) {
                    mImgKeyIcon.setVisibility(View.GONE);
                    mBtn.setText(String.valueOf(data.mRoadId));
                    // dp2px converts to pixels, so the size is given in COMPLEX_UNIT_PX to avoid
                    // scaling it a second time.
                    mBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SysUtils.Dimen.dp2px(9));
                } else {
                    mImgKeyIcon.setImageResource(data.mKeyIcon);
                    mImgKeyIcon.setVisibility(View.VISIBLE);
                }
                if (SysUtils.Text.isEmpty(data.mDesc)) {
                    mTxtKeyDesc.setVisibility(View.GONE);
                } else {
                    mTxtKeyDesc.setVisibility(View.VISIBLE);
                    mTxtKeyDesc.setText(data.mDesc);
                }

                if (data.mKeyBg != 0) {
                    mBtn.setBackgroundResource(data.mKeyBg);
                    mImgKeyIcon.setBackgroundResource(data.mKeyBg);
                }
                if (data.mKeyColor != 0) {
                    mBtn.setTextColor(data.mKeyColor);
                }
                if (data.mKeyDescColor != 0) {
                    mTxtKeyDesc.setTextColor(data.mKeyDescColor);
                }

                mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor()));

                if (data.isShowDot) {
                    mImgKeyColor.setVisibility(View.VISIBLE);
                    // mutate() gives this view its own drawable state, so recoloring the dot does
                    // not change other rows that share the same background. The background must be
                    // a GradientDrawable for the cast to succeed. The color is picked by adapter
                    // position, not by mKeyId.
                    GradientDrawable drawable = (GradientDrawable) mImgKeyColor.getBackground().mutate();
                    drawable.setColor(ThemeManager.getColor(Swpn60Helper.getKeyColor(position)));
                } else {
                    mImgKeyColor.setVisibility(View.INVISIBLE);
                }

                mBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No null check is made here, so mItemClickListener must be set on the
                        // item before the button can be clicked.
                        data.mItemClickListener.onItemClick(mBtn, data);
                    }
                });
            }
        }


        /**
         * DrawableCompat.wrap may return a different object than the one passed in, so callers
         * must use the returned drawable for the tint to take effect.
         */
        public static Drawable tintDrawable(@NonNull Drawable origin, int tintColor) {
            origin = DrawableCompat.wrap(origin);
            DrawableCompat.setTint(origin, tintColor);
            return origin;
        }
    }
}
