/*
 * Holds one label-type tile: title, icon, icon background, shadow colour, and the same identifyId
 * and weight lookup through UpTopDataHelper as the list row data. The nested generic holder binds
 * this data or any subclass of it into a ShadowLayout, an image and a bold text view; a resource
 * id of 0 means not set and skips the matching call.
 */
package com.galmevo.community.ui.label.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.up_top.UpTopDataHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * @brief 标签类型
 */
public class CmtyLabelType60ItemData extends BaseHolderData {

    /**
     * 阴影背景色
     */
    public int bgShadowColor;

    /**
     * 图标背景
     */
    @DrawableRes
    public int iconBg;

    /**
     * 类型对应的图标
     */
    @DrawableRes
    public int iconRid;

    /**
     * 标题
     */
    public String title;
    /**
     * 子类
     */
    public int type = 0;
    /**
     * 子项目对应设备 或者 场景的唯一标识
     */
    public String identifyId;

    /**
     * 权重，为0则说明识别不到
     */
    public int weight;

    /**
     * 切换 identifyid值
     *
     * @param type       类型
     * @param identifyId 子项目对应设备 或者 场景的唯一标识
     * @return 权重不为0时返回 true
     */
    public boolean updateIdentifyId(int type, String identifyId) {
        this.identifyId = identifyId;
        return updateWeight(type);
    }

    /**
     * Stores the weight even when it is 0; the return tells callers whether the item was
     * recognised. identifyId must already be set, as updateIdentifyId does before calling this.
     */
    public boolean updateWeight(int type) {
        weight = UpTopDataHelper.getHelper().getWeight(type, identifyId);
        return weight != 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_type;
    }


    /**
     * @brief 标签类型显示对象
     * <p>
     * 展示类型图标、阴影背景和名称
     */
    public static class CmtyLabelType60ItemHolder<T extends CmtyLabelType60ItemData>
            extends BaseHolder<T> {
        private ImageView imgVIcon;
        private MediumBoldTextView txtName;

        private ShadowLayout mShadow;

        public CmtyLabelType60ItemHolder(View itemView) {
            super(itemView);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_label_type);
            imgVIcon = (ImageView) findViewById(R.id.img_label_type);
            txtName = (MediumBoldTextView) findViewById(R.id.txt_label_type_name);
        }

        /**
         * Icon, shadow colour and background are applied only for non-zero ids, so data with zero
         * ids leaves those views as they were; the title is always set.
         */
        @Override
        public void onBindView(T data, int position) {
            super.onBindView(data, position);

            if (data.iconRid != 0) {
                imgVIcon.setImageResource(data.iconRid);
            }
            if (data.bgShadowColor != 0) {
                // bgShadowColor is a colour resource id resolved through ThemeManager, not a
                // colour value.
                mShadow.setShadowColor(ThemeManager.getColor(data.bgShadowColor));
            }
            if (data.iconBg != 0) {
                mShadow.setShadowBackground(ThemeManager.getDrawable(data.iconBg));
            }
            // 标题
            txtName.setText(SysUtils.Text.stringNotNull(data.title));

        }


    }


}
