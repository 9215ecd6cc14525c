/*
 * Carries the user card shown on the community home page, with the holder that binds it. The item
 * supplies the name, email, phone, portrait resource and up to five click listeners. The holder
 * shows a menu entry only when its listener is set, and for SMS push and history setting also
 * needs a non-zero icon. It counts the shown entries to choose the menu container's side padding,
 * and routes each click back to the matching listener together with the bound item.
 */
package com.galmevo.community.ui.home.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.view.custom.CustomCircleImageView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 社区首页个人信息区的相关数据
 *
 */

public class CmtyHomeUserItemData extends BaseHolderData {

    // 用户名称
    public String userName;
    public String userEmail;
    public String userPhone;
    // 用户头像
    @DrawableRes
    public int userPortraitRid;

    // 家庭管理项对应的点击回调
    public IItemClickListener<CmtyHomeUserItemData> homeManageClickListener;
    // 用户信息项对应的点击回调
    public IItemClickListener<CmtyHomeUserItemData> userInfoClickListener;
    // 短信推送的点击回调
    public IItemClickListener<CmtyHomeUserItemData> smsPushClickListener;
    // 历史设置项的点击回调
    public IItemClickListener<CmtyHomeUserItemData> historySetClickListener;
    // 文字设置项的点击回调
    public IItemClickListener<CmtyHomeUserItemData> textSettingClickListener;

    public int historySetRid;   // 历史设置资源Id
    public String historySetText; // 历史设置项中的文本

    public int smsPushIconRid; // 短信推送的图标资源Id
    public String smsPushText;  // 短信推送项中的文本
    @Override
    public int getLayoutId() {
        return R.layout.cmty_home_item_user_info;
    }

    /**
     * 用户信息项
     */
    public static class CmtyHomeUserHolder extends BaseHolder<CmtyHomeUserItemData> implements View.OnClickListener {

        /**
         * These lookups run as field initializers. Java runs them after super(itemView) returns
         * and before the rest of the constructor body, so the fields are set before the click
         * listeners are attached.
         */
        private MediumBoldTextView mTxtName = (MediumBoldTextView) findViewById(R.id.txt_user_name);
        private MediumBoldTextView mTxtEmail = (MediumBoldTextView) findViewById(R.id.txt_user_email);
        private TextView mTxtPhone = (TextView) findViewById(R.id.txt_user_phone);
        private CustomCircleImageView mCivPortrait = (CustomCircleImageView) findViewById(R.id.civ_user_portrait);
        private TextView mTxtHomeManage = (TextView) findViewById(R.id.txt_home_manage);
        private TextView mTxtUserInfo = (TextView) findViewById(R.id.txt_user_info);
        private TextView mTxtSmsPush = (TextView) findViewById(R.id.txt_sms_push);
        private TextView mTxtHistorySet = (TextView) findViewById(R.id.txt_history_set);
        private MediumBoldTextView mTxtSetting = (MediumBoldTextView) findViewById(R.id.txt_item_setting);

        private LinearLayout mLlSmsPush = (LinearLayout) findViewById(R.id.ll_sms_push);
        private LinearLayout mLlHistorySet = (LinearLayout) findViewById(R.id.ll_history_set);
        private ImageView mImgvHistorySet = (ImageView) findViewById(R.id.imgv_history_set);
        private ImageView mImgvSmsPush = (ImageView) findViewById(R.id.imgv_sms_push);
        private LinearLayout mLlHomeManage = (LinearLayout) findViewById(R.id.ll_home_manage);
        private LinearLayout mLlUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        private LinearLayout mLlMenuContaner = (LinearLayout) findViewById(R.id.ll_menu_container);

        public CmtyHomeUserHolder(View itemView) {
            super(itemView);

            // The same theme color is used for both the portrait's border and its circle
            // background.
            int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_icon, 0x33FFFFFF);
            mCivPortrait.setBorderColor(color);
            mCivPortrait.setCircleBgColor(color);
            mLlHomeManage.setOnClickListener(this);
            mLlUserInfo.setOnClickListener(this);
            mLlSmsPush.setOnClickListener(this);
            mLlHistorySet.setOnClickListener(this);
            // The settings text and the portrait get the click listener too. In onClick, the
            // portrait shares the user-info callback.
            mTxtSetting.setOnClickListener(this);
            mCivPortrait.setOnClickListener(this);
        }

        @Override
        public void onBindView(CmtyHomeUserItemData itemData, int position) {
            super.onBindView(itemData, position);
            mTxtName.setText(SysUtils.Text.stringNotNull(itemData.userName));
            mTxtEmail.setText(SysUtils.Text.stringNotNull(itemData.userEmail));

            // A zero resource id means no portrait was given, so a bundled default drawable is
            // shown instead.
            mCivPortrait.setImageResource(itemData.userPortraitRid != 0 ? itemData.userPortraitRid : R.drawable.cmty_ic_role_elder_borther);

            // 设置手机号码
            if (SysUtils.Text.isPhoneValid(itemData.userPhone)) {
                mTxtPhone.setText(itemData.userPhone);
                mTxtPhone.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the phone row's space, so the layout doesn't
                // shift when the number is missing or fails the validity check.
                mTxtPhone.setVisibility(View.INVISIBLE);
            }

            // 计算要显示的菜单项个数
            int num = 0;

            // num counts the visible menu entries. Home manage and user info need only their
            // listener, while SMS push and history setting below also need a non-zero icon id.
            if (itemData.homeManageClickListener != null) {
                mTxtHomeManage.setVisibility(View.VISIBLE);
                num++;
            } else {
                mTxtHomeManage.setVisibility(View.GONE);
            }

            if (itemData.userInfoClickListener != null) {
                mTxtUserInfo.setVisibility(View.VISIBLE);
                num++;
            } else {
                mTxtUserInfo.setVisibility(View.GONE);
            }

            // A listener alone isn't enough here: with a zero icon id the row stays GONE and isn't
            // counted toward num.
            if (itemData.smsPushClickListener != null && itemData.smsPushIconRid != 0) {
                mTxtSmsPush.setText(SysUtils.Text.stringNotNull(itemData.smsPushText));
                mImgvSmsPush.setImageResource(itemData.smsPushIconRid);
                mLlSmsPush.setVisibility(View.VISIBLE);
                num++;
            } else {
                mLlSmsPush.setVisibility(View.GONE);
            }

            // 历史设置项
            if (itemData.historySetClickListener != null && itemData.historySetRid != 0) {
                mTxtHistorySet.setText(SysUtils.Text.stringNotNull(itemData.historySetText));
                mImgvHistorySet.setImageResource(itemData.historySetRid);
                mLlHistorySet.setVisibility(View.VISIBLE);
                num++;
            } else {
                mLlHistorySet.setVisibility(View.GONE);
            }

            int margin;
            // Fewer entries get wider side padding: four gives fmwk_dimen_4, three fmwk_dimen_10
            // and two fmwk_dimen_20, while one or none leaves 0. For example, setting only user
            // info and history setting gives num 2, so both sides get fmwk_dimen_20.
            if (num == 4) {
                margin = ThemeManager.getDimens(R.dimen.fmwk_dimen_4);
            } else if (num == 3) {
                margin = ThemeManager.getDimens(R.dimen.fmwk_dimen_10);
            } else if (num == 2) {
                margin = ThemeManager.getDimens(R.dimen.fmwk_dimen_20);
            } else {
                margin = 0;
            }

            mLlMenuContaner.setPadding(margin, 0, margin, 0);
        }

        @Override
        public void onClick(View v) {
            // The item comes from the holder's current binding. If nothing is bound, the click is
            // ignored.
            CmtyHomeUserItemData itemData = getBindData();
            if (itemData == null) {
                return;
            }

            IItemClickListener<CmtyHomeUserItemData> listener = null;
            // Both the user-info row and the portrait map to userInfoClickListener. Each branch
            // also checks that its listener is set, so a click on a view without one ends with no
            // call.
            if ((v == mLlUserInfo || v == mCivPortrait) && itemData.userInfoClickListener != null) {
                listener = itemData.userInfoClickListener;
            } else if (v == mLlHomeManage && itemData.homeManageClickListener != null) {
                listener = itemData.homeManageClickListener;
            } else if (v == mLlSmsPush && itemData.smsPushClickListener != null) {
                listener = itemData.smsPushClickListener;
            } else if (v == mLlHistorySet && itemData.historySetClickListener != null) {
                listener = itemData.historySetClickListener;
            } else if (v == mTxtSetting && itemData.textSettingClickListener != null) {
                listener = itemData.textSettingClickListener;
            }

            if (listener != null) {
                // The clicked view is passed along, so the receiver can tell the portrait apart
                // from the user-info row.
                listener.onItemClick(v, itemData);
            }
        }
    }
}
