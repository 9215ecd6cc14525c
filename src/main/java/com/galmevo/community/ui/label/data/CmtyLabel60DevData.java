/*
 * Describes one device tile on a label screen and binds it to the cmty_item_label_60_dev layout.
 * The holder styles the tile from the online flag and shows a select box only once a check
 * listener is set. A tap on that box passes the data to the listener and then calls
 * notifyDataChanged on it. The check state lives on the data object, not the holder, so each bind
 * reads it fresh.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabel60DevData extends BaseHolderData implements ICheckStateSet {
    public boolean isOnline;
    public String devName;
    public int iconRid;
    public CharSequence devDesc;
    /**
     * Initial state; of all states only ALL_CHECKED is drawn as selected.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /**
     * Null until setCheckListener is called. It controls both whether the select box is visible
     * and whether the holder handles taps on it.
     */
    private ICheckListener mCheckListener;

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_dev;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        this.mCheckListener = listener;
    }

    @Override
    public void setChecked(@NonNull CheckState state) {
        this.mCheckState = state;
    }

    public static class CmtyLabel60DevHolder extends BaseHolder<CmtyLabel60DevData>
            implements View.OnClickListener {
        private ShadowLayout mShadowLayout;
        private LinearLayout mLlContainer;
        private ImageView mImgVIcon;
        private ImageView mImgVSelect;
        private TextView mTxtName;
        private TextView mTxtDesc;

        public CmtyLabel60DevHolder(View itemView) {
            super(itemView);
            this.mShadowLayout = (ShadowLayout) findViewById(R.id.shadow_label_default);
            this.mLlContainer = (LinearLayout) findViewById(R.id.ll_label_dev_container);
            this.mImgVIcon = (ImageView) findViewById(R.id.imgv_label_device_icon);
            this.mImgVSelect = (ImageView) findViewById(R.id.imgv_recv_item_select);
            this.mTxtName = (TextView) findViewById(R.id.txt_label_device_name);
            this.mTxtDesc = (TextView) findViewById(R.id.txt_label_device_desc);

            // This is only the initial shadow color. onBindView replaces it on every bind with
            // either the main shadow color or transparent.
            mShadowLayout.setShadowColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set,0xFFFFFFFF));
            mLlContainer.setBackgroundResource(CmntyThemeProvider.getProvider().getLabelDevBgRid());
            // One listener per holder; onClick gets whichever data is bound at tap time through
            // getBindData.
            mImgVSelect.setOnClickListener(this);
        }

        @Override
        public void onBindView(CmtyLabel60DevData data, int position) {
            super.onBindView(data, position);

            if (data.iconRid != 0) {
                mImgVIcon.setImageResource(data.iconRid);
            } else {
                // Cleared so that the previous bind's icon does not remain when iconRid is 0.
                mImgVIcon.setImageDrawable(null);
            }

            // 名称
            mTxtName.setText(SysUtils.Text.stringNotNull(data.devName));
            if (data.isOnline) {
                // Online tiles mark the container selected and use the main shadow color. Offline
                // tiles reverse both, with a transparent shadow and a tinted icon.
                mLlContainer.setSelected(true);
                mShadowLayout.setShadowColor(
                        BsvwThemeProvider.getProvider().getMainColorShadowColor());
                mImgVIcon.clearColorFilter();
                mTxtName.setTextColor(UiShareData.sThemeManager.
                        getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000));
            } else {
                mLlContainer.setSelected(false);
                mShadowLayout.setShadowColor(Color.TRANSPARENT);
                mImgVIcon.setColorFilter(UiShareData.sThemeManager.
                        getColor(R.styleable.CustomTheme_color_ui_text_6, Color.TRANSPARENT));
                mTxtName.setTextColor(UiShareData.sThemeManager.
                        getColor(R.styleable.CustomTheme_color_ui_text_4, 0xD9000000));
            }

            // 描述信息
            if (data.devDesc != null) {
                mTxtDesc.setText(data.devDesc);
            } else {
                mTxtDesc.setText(null);
            }

            // 选择框
            if (data.mCheckListener != null) {
                mImgVSelect.setVisibility(View.VISIBLE);
                // Only ALL_CHECKED draws as selected.
                mImgVSelect.setSelected(data.getChecked() == CheckState.ALL_CHECKED);
            } else {
                mImgVSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            CmtyLabel60DevData data = getBindData();
            // The tap is ignored when no data is bound or the row is not in check mode; in that
            // mode the box is GONE anyway.
            if (data == null || data.mCheckListener == null) {
                return;
            }
            // The listener runs first, so any state it changes is in place before
            // notifyDataChanged is called.
            data.mCheckListener.onChecked(data);
            data.notifyDataChanged();
        }
    }
}
