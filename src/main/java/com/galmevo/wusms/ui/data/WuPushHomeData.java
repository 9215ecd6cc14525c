/*
 * Represents a home in the linked-push home list and binds it in one of two looks. A negative
 * alarmNum means push is off: the row gets theme description colours, a disabled background from
 * WuSmsThemeProvider, a 'closed' text and a black star. Otherwise the row uses the enable
 * selector, which is selected when the user owns the home, plus white text, the count as the
 * description and a white star. Ownership alone controls the title format and whether the star is
 * visible.
 */
package com.galmevo.wusms.ui.data;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.theme.WuSmsThemeProvider;

/**
 * 联动推送主页列表项目数据.
 */
public class WuPushHomeData extends BaseHolderData {
    /** 是否是家庭创建者. */
    public boolean isHomeOwner;
    /** 标题. */
    public String title;
    /** 报警规则数量. <p>为负数时显示为已关闭推送</p> */
    public int alarmNum;

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_push_home;
    }

    /**
     * ViewHolder 包装类.
     */
    public static class WuPushHomeHolder extends BaseHolder<WuPushHomeData> {
        private TextView mTxtTitle, mTxtDesc;
        private ImageView mImgVIcon;
        private ConstraintLayout mCslContainer;

        public WuPushHomeHolder(View itemView) {
            super(itemView);
            // 初始化views
            mTxtTitle = (TextView) findViewById(R.id.txt_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
            mImgVIcon = (ImageView) findViewById(R.id.imgv_item_icon);
            mCslContainer = (ConstraintLayout) findViewById(R.id.csl_item_container);
        }

        @Override
        public void onBindView(WuPushHomeData data, int position) {
            super.onBindView(data, position);
            // 更新UI
            if (data.isHomeOwner) {
                mTxtTitle.setText(ThemeManager.getString(R.string.smsp_home_creator, data.title));
                mImgVIcon.setVisibility(View.VISIBLE);
            } else {
                mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
                mImgVIcon.setVisibility(View.GONE);
            }

            // Zero counts as enabled and is shown as "0".
            if (data.alarmNum < 0) {
                // The given ARGB value is the fallback when the theme lacks this attribute.
                mTxtTitle.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_theme_desc, 0x99000000));
                mTxtDesc.setText(ThemeManager.getString(R.string.smsp_close_push));
                mTxtDesc.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_theme_desc_extra, 0x66000000));
                mCslContainer.setBackgroundResource(WuSmsThemeProvider.getProvider().getHomeDisableRid());
                mImgVIcon.setImageResource(R.drawable.smsp_home_star_black);
            } else {
                mCslContainer.setBackgroundResource(R.drawable.smsp_selector_push_home_enable);
                // The selected state lets the selector drawable show owned homes differently.
                mCslContainer.setSelected(data.isHomeOwner);
                // Both branches set every colour, so a recycled row from the other branch does not
                // keep stale colours.
                mTxtTitle.setTextColor(0xCCffffff);
                mTxtDesc.setTextColor(0xffffffff);
                mTxtDesc.setText(String.valueOf(data.alarmNum));
                mImgVIcon.setImageResource(R.drawable.smsp_home_star_white);
            }
        }
    }
}
