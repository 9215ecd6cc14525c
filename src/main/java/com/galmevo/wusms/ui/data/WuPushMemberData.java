/*
 * Holds one family member in the push member list and binds the name, phone binding status and
 * push checkbox in its view holder. A phone number counts as bound only when
 * SysUtils.Text.isPhoneValid accepts it; it is then passed through WuSmsUtils.parsePhoneNumber
 * into the 'bound' text, and otherwise an 'unbound' text appears. Checkbox clicks are forwarded to
 * the listener stored on the bound item.
 */
package com.galmevo.wusms.ui.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.utils.WuSmsUtils;

/**
 * 联动推送成员列表项目数据.
 */
public class WuPushMemberData extends BaseHolderData {
    /** 成员id. */
    public int userId;
    /** 成员名称. */
    public String memberName;
    /** 成员绑定手机号(无效表示未绑定). */
    public String phoneNumber;
    /** 是否勾选推送. */
    public boolean pushChecked;
    /** 点击回调. */
    public IItemClickListener<WuPushMemberData> pushCheckClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_push_member;
    }

    /**
     * ViewHolder 包装类.
     */
    public static class WuPushMemberHolder extends BaseHolder<WuPushMemberData>
            implements View.OnClickListener {
        private TextView mTxtTitle, mTxtDesc;
        private CheckBox mChbCheck;

        public WuPushMemberHolder(View itemView) {
            super(itemView);
            // 初始化views
            mTxtTitle = (TextView) findViewById(R.id.txt_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
            mChbCheck = (CheckBox) findViewById(R.id.chb_push_check);

            mChbCheck.setOnClickListener(this);
        }

        @Override
        public void onBindView(WuPushMemberData data, int position) {
            super.onBindView(data, position);
            // 更新UI
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.memberName));
            // Null, empty or invalid numbers all fall to the unbound text.
            if (SysUtils.Text.isPhoneValid(data.phoneNumber)) {
                mTxtDesc.setText(ThemeManager.getString(R.string.smsp_has_bind_phone,
                        WuSmsUtils.parsePhoneNumber(data.phoneNumber)));
            } else {
                mTxtDesc.setText(ThemeManager.getString(R.string.smsp_has_unbind_phone));
            }

            // The checkbox is always reset from pushChecked. The holder never writes the user's
            // toggle back, so the listener must update pushChecked for the state to survive a
            // rebind.
            mChbCheck.setChecked(data.pushChecked);
        }

        @Override
        public void onClick(View v) {
            WuPushMemberData data = getBindData();
            // With no bound item or no listener, the click only toggles the box on screen.
            if (data != null && data.pushCheckClickListener != null) {
                data.pushCheckClickListener.onItemClick(v, data);
            }
        }
    }
}
