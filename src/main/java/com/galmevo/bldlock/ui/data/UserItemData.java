/*
 * Holds one lock user's name, fallback description and per-type key counts, and UserItemHolder
 * binds them to a swipeable row. The row shows the three counts only when the user's key total is
 * above 1, the same threshold McbBldLockUserManageFragment uses for the tap handler and the delete
 * entry. Otherwise the row shows the description.
 */
package com.galmevo.bldlock.ui.data;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

public class UserItemData extends BaseHolderData {

    public String userName;
    public String desc;
    public int pwdNum;
    public int fpNum;
    public int cardNum;
    /**
     * The key id of the user's key, used by the fragment to open the key and rename screens for
     * this row.
     */
    public int userId;

    @Override
    public int getLayoutId() {
        return R.layout.bldl_item_user_item;
    }

    public static final class UserItemHolder extends BaseSwipeHolder<UserItemData> {

        private TextView mTxtName;
        private TextView mTxtDesc;
        private LinearLayout mLinKey;
        private TextView mTxtPwd;
        private TextView mTxtCard;
        private TextView mTxtFp;
        private ImageView mImgVPwd;
        private ImageView mImgVCard;
        private ImageView mImgvFp;

        public UserItemHolder(View itemView) {
            super(itemView);
            mTxtDesc = (TextView) findViewById(R.id.txt_item_desc);
            mTxtName = (TextView) findViewById(R.id.txt_item_name);
            mLinKey = (LinearLayout) findViewById(R.id.bldl_lin_key);
            mTxtPwd = (TextView) findViewById(R.id.txt_type_password);
            mTxtCard = (TextView) findViewById(R.id.txt_type_room_card);
            mTxtFp = (TextView) findViewById(R.id.txt_type_fingerprint);
            mImgVPwd = (ImageView) findViewById(R.id.imgv_type_password);
            mImgVCard = (ImageView) findViewById(R.id.imgv_type_room_card);
            mImgvFp = (ImageView) findViewById(R.id.imgv_type_fingerprint);

            // Sets the corner background from the theme provider once, when the holder is created,
            // rather than on each bind.
            itemView.setBackgroundResource(McbGwThemeProvider.getProvider().getRectCornerItemBgRid());
        }

        @Override
        public void onBindView(UserItemData itemData, int pos) {
            super.onBindView(itemData, pos);
            // When SysUtils.Text.isEmpty reports the name as empty, the row shows the localized
            // unknown-name text instead.
            if (SysUtils.Text.isEmpty(itemData.userName)) {
                mTxtName.setText(ThemeManager.getString(R.string.bldl_name_unknow));
            } else {
                mTxtName.setText(SysUtils.Text.stringNotNull(itemData.userName));
            }
            // For example, 2 passwords, 1 fingerprint and 0 cards sum to 3, so the count row is
            // shown and the description is hidden; a total of 0 or 1 shows the description
            // instead.
            if (itemData.pwdNum + itemData.fpNum + itemData.cardNum > 1) {
                mLinKey.setVisibility(View.VISIBLE);
                mTxtDesc.setVisibility(View.GONE);

                // Tints each type icon with the holder's mMainColor in SRC_IN mode, which keeps
                // the icon's shape and replaces its colors.
                mImgVPwd.setColorFilter(mMainColor, PorterDuff.Mode.SRC_IN);
                mTxtPwd.setText(ThemeManager.getString(R.string.bldl_user_type_format, itemData.pwdNum));
                mImgvFp.setColorFilter(mMainColor, PorterDuff.Mode.SRC_IN);
                mTxtFp.setText(ThemeManager.getString(R.string.bldl_user_type_format, itemData.fpNum));
                mImgVCard.setColorFilter(mMainColor, PorterDuff.Mode.SRC_IN);
                mTxtCard.setText(ThemeManager.getString(R.string.bldl_user_type_format, itemData.cardNum));
            } else {
                // Both branches set the visibility of the key row and the description, so a reused
                // holder never keeps the other layout.
                mLinKey.setVisibility(View.GONE);
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(SysUtils.Text.stringNotNull(itemData.desc));
            }
        }
    }
}
