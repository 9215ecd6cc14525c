/*
 * Holds one rule row of the linkage list and binds its colours, name, optional last-run time and
 * enable switch. The holder listens to the switch itself and passes each tap, together with the
 * switch view, to the row's checkListener. The switch shows the value of enable from the last
 * bind, so the listener's owner has to update enable and rebind for the new state to stay shown.
 */
package com.galmevo.lnkg.ui.home.data;

import android.support.annotation.ColorRes;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动规则列表中的一条规则：名称、上次执行时间和启用开关。
 */
public class LnkgHomeRuleData extends BaseHolderData {
    /** 上次执行时间（秒），不大于 0 时不显示 */
    public int execTime;
    public String ruleName;
    /** 规则是否启用，开关显示该状态 */
    public boolean enable;
    /** 开关被点击，收到的 view 是开关本身 */
    public IItemClickListener<LnkgHomeRuleData> checkListener;
    /** 排序位置，列表按它升序排列 */
    public int sortId;
    /** 背景与阴影颜色资源，0 表示使用默认 */
    @ColorRes
    public int bgColor;
    @ColorRes
    public int shadowColor;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_home_rule;
    }

    public static final class LnkgHomeRuleHolder extends BaseHolder<LnkgHomeRuleData>
            implements View.OnClickListener {
        private ShadowLayout mShadow = (ShadowLayout) itemView;
        private TextView mTxtName = findViewById(R.id.txt_lnkg_rule_name);
        private TextView mTxtTime = findViewById(R.id.txt_lnkg_rule_time);
        private CheckBox mCheckEnable = findViewById(R.id.cb_lnkg_rule_enable);

        public LnkgHomeRuleHolder(View itemView) {
            super(itemView);
            // Registered once per holder. onClick reads the data bound at tap time, so a recycled
            // holder reports the row it currently shows.
            mCheckEnable.setOnClickListener(this);
        }

        @Override
        public void onBindView(LnkgHomeRuleData data, int position) {
            super.onBindView(data, position);
            // 有背景色的规则用白字，其余用默认背景与深色字
            mShadow.setShadowBackgroundColor(ThemeManager.getColor(
                    data.bgColor != 0 ? data.bgColor : R.color.theme_white));
            // With shadowColor 0 the shadow colour is not set here and stays as the view last had
            // it.
            if (data.shadowColor != 0) {
                mShadow.setShadowColor(ThemeManager.getColor(data.shadowColor));
            }
            // Follows the same rule as the background: any non-zero bgColor gives white text for
            // both the name and the time.
            int textColor = ThemeManager.getColor(
                    data.bgColor != 0 ? R.color.theme_white : R.color.theme_black_85);
            mTxtName.setTextColor(textColor);
            mTxtTime.setTextColor(textColor);
            mTxtName.setText(SysUtils.Text.stringNotNull(data.ruleName));
            // The time view is shown or hidden on every bind, so a recycled row never keeps
            // another rule's time.
            if (data.execTime > 0) {
                mTxtTime.setVisibility(View.VISIBLE);
                // The seconds value goes to getLongDate with true, and the resulting date string
                // fills the format resource.
                mTxtTime.setText(ThemeManager.getString(R.string.lnkg_rule_exe_time_format,
                        UiUtils.TimeEnh.getLongDate(data.execTime, true)));
            } else {
                mTxtTime.setVisibility(View.GONE);
            }
            // Resets the switch from enable on every bind, which overrides any toggle shown before
            // the data was updated.
            mCheckEnable.setChecked(data.enable);
            // 禁用的规则淡化显示
            mTxtName.setAlpha(data.enable ? 1f : 0.5f);
        }

        @Override
        public void onClick(View v) {
            LnkgHomeRuleData data = getBindData();
            // Nothing happens before the first bind or when the row has no listener.
            if (data != null && data.checkListener != null) {
                data.checkListener.onItemClick(v, data);
            }
        }
    }
}
