/*
 * Describes a selectable list row with an optional icon button, a title, descriptions and a check
 * image. SimpleSelectData stores the check state and an optional check listener through
 * ICheckStateSet. SimpleSelectHolder shows that state as an image level on each bind. onClick
 * receives taps on the check image, and also on the whole row when the item has a check listener
 * but no item click listener. It then flips between ALL_CHECKED and ALL_UNCHECKED and notifies the
 * listener.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;

/**
 * 简单的列表选择 ui 数据封装，带选中框。
 *
 */
public class SimpleSelectData extends BaseHolderData implements ICheckStateSet {

    /** 选项标题 */
    public CharSequence title = null;
    /** 选项描述 */
    public CharSequence desc = null;
    /** 选项的一些富文本描述 */
    public CharSequence richDesc = null;
    /** 选项的右边描述 */
    public CharSequence rightDesc = null;

    /** 选中状态，默认未选中 */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /** 选中状态监听器 */
    private ICheckListener mCheckListener;

    /** icon 图标资源 id */
    public int icon = 0;
    /** 图标颜色资源 */
    public int iconColor = 0;

    @NonNull
    @Override
    public CheckState getChecked() {
        // Returns the state last passed to setChecked, or ALL_UNCHECKED before any call; the
        // holder turns it into an image level.
        return mCheckState;
    }

    @Override
    public void setChecked(@NonNull CheckState checked) {
        // Only stores the state; no listener is called and the check image changes only on the
        // next onBindView.
        mCheckState = checked;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener checkListener) {
        // A listener changes click routing in the holder: the check image toggles the state
        // instead of forwarding to the item click listener, and so does the row when no item click
        // listener is set.
        mCheckListener = checkListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_select;
    }

    public static class SimpleSelectHolder extends BaseHolder<SimpleSelectData> implements View.OnClickListener {

        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private TextView mTxtRightDesc = null;
        private TextView mTxtRichDesc = null;
        private ImageView mImgvSelect = null;
        private BaseButton mBtnIcon = null;

        public SimpleSelectHolder(View rootView) {
            super(rootView);

            mBtnIcon = (BaseButton) findViewById(R.id.btn_recv_item_icon);
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false); // 使用 item 的点击事件
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnIcon.getLayoutParams();
            // Makes the icon square by copying the layout height into the width before the margins
            // are set.
            params.width = params.height;
            params.leftMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
            params.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            params.bottomMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            mBtnIcon.setLayoutParams(params);
            // Default icon color comes from the theme, with the fallback used when the theme lacks
            // it; onBindView sets it again when iconColor is unset.
            mBtnIcon.setColor(
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dev_offline, 0x66000000));
            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mTxtRichDesc = (TextView) findViewById(R.id.txt_recv_item_rich_desc);
            mImgvSelect = (ImageView) findViewById(R.id.imgv_recv_item_select);

            // The check image always goes to onClick; whether the whole row does is decided in
            // getItemClickListener.
            mImgvSelect.setOnClickListener(this);
        }

        /**
         * Decided per call from the bound data: an item click listener wins, then a check listener
         * makes the row itself toggle, otherwise the base behavior; with no bound data the base
         * listener is returned.
         */
        @Override
        protected View.OnClickListener getItemClickListener() {
            SimpleSelectData data = getBindData();
            if (data != null && data.mItemClickListener != null) {
                return super.getItemClickListener();
            } else if (data != null && data.mCheckListener != null) {
                return this;
            } else {
                return super.getItemClickListener();
            }
        }

        @Override
        public void onBindView(SimpleSelectData data, int position) {
            super.onBindView(data, position);

            // icon 0 hides the icon button; iconColor is a color resource id resolved through
            // ThemeManager.
            if (data.icon != 0) {
                // 设置 icon
                mBtnIcon.setVisibility(View.VISIBLE);
                mBtnIcon.setImageRid(data.icon);
                if (data.iconColor != 0) {
                    int iconColor = ThemeManager.getColor(data.iconColor);
                    mBtnIcon.setColors(iconColor, iconColor);
                } else {
                    // With iconColor 0 the theme default from the constructor is set again, so a
                    // recycled row drops another item's custom color.
                    mBtnIcon.setColor(
                            UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_dev_offline, 0x66000000));
                }
            } else {
                mBtnIcon.setVisibility(View.GONE);
            }

            // 设置标题
            mTxtTitle.setText(data.title);

            // 设置描述
            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
            }

            // 设置右边描述
            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
            }

            // 设置富文本右边描述
            if (TextUtils.isEmpty(data.richDesc)) {
                mTxtRichDesc.setVisibility(View.GONE);
            } else {
                mTxtRichDesc.setText(data.richDesc);
                mTxtRichDesc.setVisibility(View.VISIBLE);
            }

            // 设置选中状态
            mImgvSelect.setImageLevel(data.getChecked().getLevel());
            // The check image is shown on every bind, whether or not a check listener is set.
            mImgvSelect.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            SimpleSelectData data = getBindData();
            // With a check listener, a tap flips the state: ALL_CHECKED becomes ALL_UNCHECKED, and
            // any other state becomes ALL_CHECKED; the image is not refreshed here.
            if (data != null && data.mCheckListener != null) {
                // 切换选中状态并通知监听器
                data.setChecked(data.getChecked() == CheckState.ALL_CHECKED ?
                        CheckState.ALL_UNCHECKED :
                        CheckState.ALL_CHECKED);
                // The listener receives the data after the change, so it reads the new state.
                data.mCheckListener.onChecked(data);
            } else if (data != null && data.mItemClickListener != null) {
                // Reached from the check image when the item has no check listener; the row
                // reaches onClick only when one is set.
                data.mItemClickListener.onItemClick(v, data);
            }
        }

    }

}
