/*
 * Holds one selectable label (name, id and selected flag) and binds it in the nested holder, which
 * shows the name and switches the item's selected state, icon tint and text colour between white
 * and the normal label colour.
 */
package com.galmevo.community.ui.label.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabelSelectItemData extends BaseHolderData {

    /**
     * 标签名称
     */
    public String mLabelName;
    /**
     * 标签ID
     */
    public int mLabelId;
    /**
     * 是否被选中
     */
    public boolean isSelected;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_config_labal_flow_item;
    }

    public static class CmtyLabelSelectHolder extends BaseHolder<CmtyLabelSelectItemData> {

        private ImageView mImgLabel;
        private TextView mTvLabelName;
        /**
         * Both colours are resolved once in the constructor and reused on every bind.
         */
        private int mWhite;
        private int mNormal;

        public CmtyLabelSelectHolder(View itemView) {
            super(itemView);
            mImgLabel = (ImageView) findViewById(R.id.cmty_smart_config_labal_imgs);
            mTvLabelName = (TextView) findViewById(R.id.cmty_smart_config_labal_text);
            mWhite = ThemeManager.getColor(R.color.comm_white);
            mNormal = ThemeManager.getColor(R.color.cmty_choise_label_icon);
        }

        @Override
        public void onBindView(CmtyLabelSelectItemData data, int position) {
            super.onBindView(data, position);
            mTvLabelName.setText(SysUtils.Text.stringNotNull(data.mLabelName));
            // Both branches set the selected state, icon filter and text colour, so a recycled
            // view carries nothing over from a prior row; mLabelId is not read while binding.
            if (data.isSelected){
                itemView.setSelected(true);
                mImgLabel.setColorFilter(mWhite);
                mTvLabelName.setTextColor(mWhite);
            }else {
                itemView.setSelected(false);
                mImgLabel.setColorFilter(mNormal);
                mTvLabelName.setTextColor(mNormal);
            }
        }
    }
}
