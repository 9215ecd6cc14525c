/*
 * Describes one device row: public fields on DevListData hold the icon, title, descriptions, right
 * icon and its level, label and arrow flags, plus two optional click listeners, and getLayoutId
 * names the row layout. CommDevListHolder, a swipeable holder, looks up the row's views once in
 * its constructor and styles the left button from the theme. onBindView then copies each field
 * onto its view, hiding views whose value is empty or zero and falling back to theme colors when a
 * color field is zero. Because holders are reused across rows, each bind sets visibility, colors
 * and click listeners again.
 */
package com.galmevo.view.recyview.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeClickListener;

/**
 * 设备列表数据单元
 */
public class DevListData extends BaseHolderData {
    /**
     * Drawable resource for the left button; zero hides the button.
     */
    @DrawableRes
    public int icon = 0; // 左边块图标
    /**
     * Color resource for the left icon; zero selects the theme's offline color.
     */
    @ColorRes
    public int iconColor = 0;
    public CharSequence title = null; // 标题
    /**
     * Color resource for the title text; zero uses the theme's item title color.
     */
    @ColorRes
    public int titleColor = 0;
    public CharSequence desc = null; // 描述
    public CharSequence rightDesc = null; // 右边的描述
    public CharSequence richDesc = null; // 富文描述
    public boolean showLabel = false; // 是否显示标签图标
    @DrawableRes
    public int rightIcon = 0; // 右边图标
    /**
     * Passed to setImageLevel, so a level-list drawable in rightIcon can pick among its states.
     */
    public int level = 0; // 右边图标的 level
    public boolean showArrow = true; // 是否显示右边指示箭头

    /**
     * Carried with the data only; the holder's binding does not read it.
     */
    public boolean isVaild = true; // 设备是否有效

    // 右边文字点击事件监听
    public IItemClickListener<DevListData> rightTextClickListener = null;
    // 右边图标点击事件监听
    public IItemClickListener<DevListData> rightIconClickListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_comm_dev;
    }

    /**
     * Holder for DevListData rows; swipe support comes from BaseSwipeHolder, and the right-side
     * views use OnSwipeClickListener for their clicks.
     */
    public static class CommDevListHolder extends BaseSwipeHolder<DevListData> {

        private TextView mTxtTitle = null; // 标题
        private TextView mTxtDesc = null; // 描述
        private TextView mTxtRightDesc = null; // 右边的描述
        private TextView mTxtRichDesc = null; // 富文描述
        private ImageView mImgvArrow = null; // 右边箭头
        private ImageView mImgvLabel = null; // 标签图标
        private BaseButton mBtnIcon = null; // 左边按钮作为图标显示
        private ImageView mImgvRightIcon = null; // 右边图标

        public CommDevListHolder(View itemView) {
            super(itemView);
            mBtnIcon = (BaseButton) findViewById(R.id.btn_recv_item_icon);
            // 自定义一些属性
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            // Made non-clickable so the button acts only as an icon and does not take taps meant
            // for the row.
            mBtnIcon.setClickable(false);

            // 需要特殊处理一些外边距
            LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) mBtnIcon.getLayoutParams();
            // Copying height into width makes the icon square, sized by the layout's height.
            btnParams.width = btnParams.height;
            btnParams.leftMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
            btnParams.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            btnParams.bottomMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            mBtnIcon.setLayoutParams(btnParams);

            // The tint is read from the theme attribute, with comm_gray passed as the default.
            int iconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_icon_tint, ThemeManager.getColor(R.color.comm_gray));
            mBtnIcon.setColor(iconColor);

            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mTxtRichDesc = (TextView) findViewById(R.id.txt_recv_item_rich_desc);
            mImgvRightIcon = (ImageView) findViewById(R.id.imgv_recv_item_right_icon);
            mImgvArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);
            mImgvLabel = (ImageView) findViewById(R.id.imgv_recv_item_label);

            // SRC_IN recolors the label icon's shape with the theme color from this attribute,
            // with a fixed color literal passed as the default.
            int labelColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_5, 0x33000000);
            mImgvLabel.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(final DevListData data, int position) {
            super.onBindView(data, position);
            // 左边按钮图标
            if (data.icon != 0) {
                mBtnIcon.setVisibility(View.VISIBLE);
                mBtnIcon.setImageRid(data.icon);

                int color;
                if(data.iconColor != 0) {
                    color = ThemeManager.getColor(data.iconColor);
                } else { // 默认离线颜色
                    color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dev_offline, ThemeManager.getColor(R.color.comm_offline_color));
                }
                // 同步刷新图标的默认颜色
                mBtnIcon.setColors(color, color);
            } else {
                mBtnIcon.setVisibility(View.GONE);
            }
            // 标题
            if (TextUtils.isEmpty(data.title)) {
                mTxtTitle.setVisibility(View.GONE);
            } else {
                mTxtTitle.setText(data.title);
                mTxtTitle.setVisibility(View.VISIBLE);
            }

            mTxtTitle.setText(data.title);
            // Text color is set on every bind so a recycled holder does not keep another row's
            // custom title color.
            if(data.titleColor != 0) {
                mTxtTitle.setTextColor(ThemeManager.getColor(data.titleColor));
            } else {
                mTxtTitle.setTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title, ThemeManager.getColor(R.color.comm_black_85)));
            }
            // 描述
            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
            }
            // 右边的描述
            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
                // The listener is rebuilt on each bind and captures this row's data; when there is
                // none, the old listener and clickability are cleared so a reused holder does not
                // fire for a previous row.
                if (data.rightTextClickListener != null) {
                    mTxtRightDesc.setOnClickListener(new OnSwipeClickListener() {
                        @Override
                        public void onCompatClick(View v) {
                            // The field is read again at click time, so setting it to null on the
                            // data after binding silences the click.
                            if (data.rightTextClickListener != null) {
                                data.rightTextClickListener.onItemClick(v, data);
                            }
                        }
                    });
                } else {
                    mTxtRightDesc.setOnClickListener(null);
                    mTxtRightDesc.setClickable(false);
                }
            }
            // 富文描述
            if (TextUtils.isEmpty(data.richDesc)) {
                mTxtRichDesc.setVisibility(View.GONE);
            } else {
                mTxtRichDesc.setText(data.richDesc);
                mTxtRichDesc.setVisibility(View.VISIBLE);
            }
            // 右边图标
            if (data.rightIcon != 0) {
                mImgvRightIcon.setVisibility(View.VISIBLE);
                mImgvRightIcon.setImageResource(data.rightIcon);
                mImgvRightIcon.setImageLevel(data.level);
                if (data.rightIconClickListener != null) {
                    mImgvRightIcon.setOnClickListener(new OnSwipeClickListener() {
                        @Override
                        public void onCompatClick(View v) {
                            if (data.rightIconClickListener != null) {
                                data.rightIconClickListener.onItemClick(v, data);
                            }
                        }
                    });
                } else {
                    mImgvRightIcon.setOnClickListener(null);
                    mImgvRightIcon.setClickable(false);
                }
            } else {
                mImgvRightIcon.setVisibility(View.GONE);
            }
            // 是否显示标签图标
            if (data.showLabel) {
                // Label visibility follows showLabel on every bind.
                mImgvLabel.setVisibility(View.VISIBLE);
            } else {
                mImgvLabel.setVisibility(View.GONE);
            }
            // 是否显示右边箭头(不显示时保持占位)
            if (data.showArrow) {
                mImgvArrow.setVisibility(View.VISIBLE);
            } else {
                mImgvArrow.setVisibility(View.INVISIBLE);
            }
        }

    }

}
