/*
 * Holds one key of a switch panel shown as an item in a grid RecyclerView, together with the
 * ViewHolder that binds it. getItemSpanSize chooses each item's column span from the total key
 * count and this key's id, so that the keys in a panel share rows. The public style fields are
 * filled by the caller, directly or through setKeyStyle, and the holder reads them in onBindView;
 * a zero value leaves the view's current setting in place.
 */
package com.galmevo.view.custom;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class CustomSwitch60KeyData extends BaseHolderData {

    private static final int SWPN_KEY_SIX = 6;
    private static final int SWPN_KEY_FIVE = 5;
    private static final int SWPN_KEY_FOUR = 4;
    private static final int SWPN_KEY_THREE = 3;
    private static final int SWPN_KEY_TWO = 2;
    private static final int SWPN_KEY_ONE = 1;

    /**
     * Number of keys in the panel; it picks the span layout in getItemSpanSize.
     */
    private int mKeyCount ;
    private RecyclerView mRecycleView;
    /**
     * When false, every item takes the base class span size.
     */
    private boolean mUseSpanSize = true;

    public int mKeyBg;//按钮背景
    public int mKeyColor;//按钮文字颜色
    public byte mKeyId;//按钮的路ID
    public String mDesc;//按钮描述
    public int mKeyIcon;//按钮图标
    public int mKeyDescColor;
    public int mKeyDotColor;//按钮上颜色小圆点色值
    /**
     * Shown as the button text when there is no icon.
     */
    public String mRoadId;//按钮上路ID
    public String mRealKeyName;//真实key名字
    public boolean isShowDot = true;//是否显示颜色小圆点

    public CustomSwitch60KeyData(byte keyId, int keyCount, RecyclerView recyclerView) {
        this.mKeyId = keyId;
        this.mKeyCount = keyCount;
        this.mRecycleView = recyclerView;
    }

    @Override
    public int getItemSpanSize(int position) {
        int spanSize;
        if(!mUseSpanSize){
            return super.getItemSpanSize(position);
        }
        switch (mKeyCount) {
            case SWPN_KEY_ONE:
                spanSize = 12;
                break;
            case SWPN_KEY_FOUR:
                spanSize = 6;
                break;
            case SWPN_KEY_FIVE:
                // With ids counted from 0, five keys give ids 0 to 2 a span of 4 each (4 + 4 + 4)
                // and ids 3 and 4 a span of 6 each (6 + 6).
                spanSize = mKeyId < 3 ? 4 : 6;
                break;
            case SWPN_KEY_SIX:
                // With ids from 0, six keys give ids 0 to 3 a span of 3 each and ids 4 and 5 a
                // span of 6 each.
                spanSize = mKeyId < 4 ? 3 : 6;
                break;
            default:
                // Key counts of 2 and 3, and any other count, fall back to the base class span.
                spanSize = super.getItemSpanSize(position);
        }
        return spanSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_switch_60_item_ctrl;
    }

    public static class CustomSwpn60KeyHolder extends BaseHolder<CustomSwitch60KeyData> {
        private TextView mTxtKeyDesc;//按钮描述
        private ShadowLayout mShadow;//阴影
        private ImageView mImgKeyColor;//按钮上颜色小圆点
        private ImageView mImgKeyIcon;//按钮上icon
        private TextView mBtn;//整个按钮背景、图标、颜色、上路ID

        public CustomSwpn60KeyHolder(View itemView) {
            super(itemView);

            mImgKeyColor = (ImageView) findViewById(R.id.img_swpn_key_color);
            mImgKeyIcon = (ImageView) findViewById(R.id.iv_swpn_icon);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_swpn_ctrl);
            mBtn = (TextView) findViewById(R.id.btn_swpn_key);
            mTxtKeyDesc = (TextView) findViewById(R.id.txt_scpn_key_desc);
            // White is the default text colour; a nonzero mKeyColor replaces it in onBindView.
            mBtn.setTextColor(Color.WHITE);

        }

        /**
         * Returns the wrapped drawable with the tint applied; callers use the returned object,
         * since the tint is set on that wrapper.
         */
        public static Drawable tintDrawable(@NonNull Drawable drawable,
                                            @ColorInt int tint) {
            final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, tint);
            return wrappedDrawable;
        }

        @Override
        public void onBindView(CustomSwitch60KeyData data, int position) {
            super.onBindView(data, position);
            // Without a RecyclerView reference nothing is bound, so the views keep whatever state
            // they already had.
            if (data.mRecycleView == null) {
                return;
            }
            if (data.mKeyIcon != 0) {
                mImgKeyIcon.setImageResource(data.mKeyIcon);
                mImgKeyIcon.setVisibility(View.VISIBLE);
            } else {
                mImgKeyIcon.setVisibility(View.GONE);
                // With no icon, the road id is shown as text, sized at 9 dp converted to pixels.
                mBtn.setText(String.valueOf(data.mRoadId));
                mBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, SysUtils.Dimen.dp2px(9f));
            }

            if (SysUtils.Text.isEmpty(data.mDesc)) {
                mTxtKeyDesc.setVisibility(View.GONE);
            } else {
                mTxtKeyDesc.setVisibility(View.VISIBLE);
                mTxtKeyDesc.setText(data.mDesc);
            }
            // Zero means no background resource, so the view keeps its current one; the same
            // background is applied to both the button and the icon.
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
            // The shadow colour comes from the current theme on every bind, not from the item
            // data.
            mShadow.setShadowColor(ThemeManager.getColor(
                    BsvwThemeProvider.getProvider().getMainColorShadowColor()));
            if (data.isShowDot) {
                mImgKeyColor.setVisibility(View.VISIBLE);
                ((GradientDrawable) mImgKeyColor.getBackground().mutate()).setColor(data.mKeyDotColor);
            } else {
                // INVISIBLE keeps the dot's space in the layout, whereas GONE would collapse it.
                mImgKeyColor.setVisibility(View.INVISIBLE);
            }

            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the button view together with this item's data to the click listener
                    // stored on the data.
                    data.mItemClickListener.onItemClick(mBtn, data);
                }
            });
        }
    }

    /**
     * Sets the four style values read by onBindView; pass zero for any value that should keep the
     * layout's default.
     */
    public void setKeyStyle(int keyBg, int keyColor, int keyDescColor, int keyDotColor) {
        mKeyBg = keyBg;
        mKeyColor = keyColor;
        mKeyDescColor = keyDescColor;
        mKeyDotColor = keyDotColor;
    }
}
