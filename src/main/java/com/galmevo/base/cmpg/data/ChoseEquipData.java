/*
 * Holds one selectable device row (icon resource, title, chosen flag) and binds it to the
 * bsvw_chose_equip_item layout. The holder shows chosen rows with a fully opaque icon and a title
 * color, and dims unchosen rows to 30% icon opacity with a description color.
 */
package com.galmevo.base.cmpg.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 选择设备的数据结构
 */
public class ChoseEquipData extends BaseHolderData {

    // 设备图标
    public int iconRid;

    // 设备名称
    public CharSequence title;

    // 是否已选
    public boolean check;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_chose_equip_item;
    }

    public static class ChoseEquipHolder extends BaseHolder<ChoseEquipData> {

        /**
         * Field initializers run after the BaseHolder constructor returns, so these lookups happen
         * once the item view has been handed to it.
         */
        private ImageView imgVIcon = (ImageView) findViewById(R.id.imgv_chose_equip);
        private TextView txtDesc = (TextView) findViewById(R.id.txt_chose_equip);

        public ChoseEquipHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(ChoseEquipData data, int position) {
            super.onBindView(data, position);
            txtDesc.setText(data.title);
            // A non-positive id skips the call, so a recycled row keeps the image it showed
            // before.
            if (data.iconRid > 0) {
                imgVIcon.setImageResource(data.iconRid);
            }
            if (data.check) {
                imgVIcon.setAlpha(1f);
                // Colors come from the current theme, with a fixed ARGB value passed as the
                // default.
                txtDesc.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_theme_item_title, 0xD9000000));
            } else {
                imgVIcon.setAlpha(0.3f);
                txtDesc.setTextColor(UiShareData.sThemeManager.getColor(
                        R.styleable.CustomTheme_color_theme_item_desc, 0x99000000));
            }
        }
    }

}
