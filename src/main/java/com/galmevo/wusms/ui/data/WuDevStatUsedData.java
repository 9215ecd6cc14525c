/*
 * Describes a device that has alarm history and binds it to a row with an icon button, the device
 * name, and one line that combines the alarm and push counts. The holder sets the icon button's
 * shape and style once in the constructor and makes it non-clickable, and each bind then sets the
 * colours, image and text.
 */
package com.galmevo.wusms.ui.data;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;

/**
 * 历史有报警记录的设备统计项目数据.
 */
public class WuDevStatUsedData extends BaseHolderData {
    /** 设备头像图标id. */
    @DrawableRes
    public int devIconRid;
    /** 设备图标背景颜色. */
    @ColorInt
    public int devIconBgColor;
    /** 设备名称. */
    public String devName;
    /** 报警数量. */
    public int alarmNum;
    /** 推送数量. */
    public int pushNum;

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_dev_stat_used;
    }

    /**
     * ViewHolder 包装类.
     */
    public static class WuDevStatUsedHolder extends BaseHolder<WuDevStatUsedData> {
        private BaseButton mBtnIcon;
        private TextView mTxtTitle, mTxtDesc;

        public WuDevStatUsedHolder(View itemView) {
            super(itemView);
            // 初始化views
            mBtnIcon = (BaseButton) findViewById(R.id.btn_item_icon);
            mTxtTitle = (TextView) findViewById(R.id.txt_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);

            // Shape and style codes are passed as given; setClickable(false) keeps the icon button
            // from taking clicks itself.
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false);
        }

        @Override
        public void onBindView(WuDevStatUsedData data, int position) {
            super.onBindView(data, position);
            // 更新UI
            if (data.devIconBgColor != 0) {
                mBtnIcon.setColors(data.devIconBgColor, data.devIconBgColor);
            } else {
                mBtnIcon.setColors(mMainColor, mMainColor);
            }
            mBtnIcon.setImageRid(data.devIconRid);
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.devName));
            // Both counts go into one format string, with the alarm count first.
            mTxtDesc.setText(ThemeManager.getString(R.string.smsp_dev_used_desc_format, data.alarmNum, data.pushNum));
        }
    }
}
