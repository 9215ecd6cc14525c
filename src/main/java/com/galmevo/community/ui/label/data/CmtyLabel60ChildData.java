/*
 * Holds one device row shown under a label group and binds it to the cmty_item_label_60_child
 * layout. Callers fill the public fields and CmtyLabel60ChildHolder reads them in onBindView. The
 * holder only draws the check state set through setChecked and never changes it, and it shows the
 * select box only once setCheckListener has been called.
 */
package com.galmevo.community.ui.label.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabel60ChildData extends BaseHolderData implements ICheckStateSet {
    public SpannableStringBuilder devDesc;
    public String devName;
    public String iconPath;
    @DrawableRes
    public int iconRid;
    public boolean online;
    public BaseHolderData groupData;
    /**
     * Starts unchecked; getChecked reports it and only setChecked replaces it.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /**
     * Null until setCheckListener is called. The holder checks only whether it is set, to decide
     * whether the select box appears. The nested holder reads it directly, which Java allows for
     * private members of the enclosing class.
     */
    private ICheckListener mCheckListener;

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_child;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener listener) {
        this.mCheckListener = listener;
    }

    @Override
    public void setChecked(@NonNull CheckState state) {
        this.mCheckState = state;
    }

    public static class CmtyLabel60ChildHolder extends BaseHolder<CmtyLabel60ChildData> {
        private ImageView mImgVSelect;
        private ImageView mImgVIcon;
        private TextView mTxtName;
        private TextView mTxtDesc;

        public CmtyLabel60ChildHolder(View itemView) {
            super(itemView);
            this.mImgVSelect = (ImageView) findViewById(R.id.imgv_recv_item_select);
            this.mImgVIcon = (ImageView) findViewById(R.id.imgv_label_icon);
            this.mTxtName = (TextView) findViewById(R.id.txt_label_device_name);
            this.mTxtDesc = (TextView) findViewById(R.id.txt_label_device_desc);
        }

        @Override
        public void onBindView(CmtyLabel60ChildData data, int position) {
            super.onBindView(data, position);
            // 设备名称
            mTxtName.setText(SysUtils.Text.stringNotNull(data.devName));
            // 描述信息
            mTxtDesc.setText(data.devDesc);
            // 图标
            if (data.iconRid != 0) {
                // A resource id wins over iconPath, so with both set only iconRid is shown. With
                // neither set the icon is INVISIBLE, so it still keeps its space in the row.
                mImgVIcon.setVisibility(View.VISIBLE);
                mImgVIcon.setImageResource(data.iconRid);
            } else if (!SysUtils.Text.isEmpty(data.iconPath)) {
                mImgVIcon.setVisibility(View.VISIBLE);
                SysUtils.Bitmap.display(mImgVIcon, data.iconPath);
            } else {
                mImgVIcon.setVisibility(View.INVISIBLE);
            }
            if (data.online) {
                // 在线
                mImgVIcon.clearColorFilter();
                // Online rows clear any tint that an earlier offline bind of this holder left on
                // the icon.
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_2, 0xFFFFFFFF));
            } else {
                // 不在线
                mTxtName.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_text_4, 0xFFFFFFFF));
                // Offline rows tint the icon that was set above, and use a different theme text
                // color for the name.
                mImgVIcon.setColorFilter(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_ui_other_5, 0x33000000));
            }
            // 选择框
            if (data.mCheckListener != null) {
                mImgVSelect.setVisibility(View.VISIBLE);
                // Only ALL_CHECKED draws as selected; any other CheckState value draws an
                // unselected box.
                mImgVSelect.setSelected(data.getChecked() == CheckState.ALL_CHECKED);
            } else {
                // GONE rather than INVISIBLE, so rows without a check listener take no space for
                // the box.
                mImgVSelect.setVisibility(View.GONE);
            }
        }
    }
}
