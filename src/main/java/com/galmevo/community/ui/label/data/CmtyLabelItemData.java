/*
 * Holds one row of a label list and binds it through the nested swipe holder, which copies title
 * and desc into text views, picks an icon and background selector from type, and tints the icon
 * and arrow from the theme. The weight is looked up from UpTopDataHelper by type and identifyId,
 * so identifyId must be set before updateWeight is called on its own.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.up_top.UpTopDataHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * @ingroup CmtyLabel
 * @brief 标签列表子项数据
 *
 */
public class CmtyLabelItemData extends BaseHolderData {

    /** 子类 */
    public int type = 0;
    /** 标题 */
    public String title;
    /** 描述 */
    public String desc;
    /** 子项目对应设备 或者 场景的唯一标识 */
    public String identifyId;
    /** 权重，为0则说明识别不到 */
    public int weight;
    /** 衍生项系统图标 */
    @DrawableRes
    public int iconRid;

    public CmtyLabelItemData() {
    }

    /**
     * Starts desc at "0/0" so a row made for a type has a count to show; the no-argument
     * constructor leaves desc null.
     */
    public CmtyLabelItemData(int type) {
        this.type = type;
        desc = "0/0";
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_tab;
    }

    /**
     * Sets the field first because updateWeight reads identifyId from it; the type argument only
     * feeds the lookup and does not change this.type.
     */
    public boolean updateIdentifyId(int type, String identifyId) {
        this.identifyId = identifyId;
        return updateWeight(type);
    }

    /**
     * Stores the helper's weight even when it is 0, and returns whether it is non-zero, zero
     * meaning the item was not recognised.
     */
    public boolean updateWeight(int type) {
        weight = UpTopDataHelper.getHelper().getWeight(type, identifyId);
        return weight != 0;
    }

    /**
     * @brief 标签列表项显示对象
     *
     * 展示标签名称、状态/数量描述，并且添加跳转箭头
     */
    public static final class CmtyLabelItemHolder extends BaseSwipeHolder<CmtyLabelItemData> {

        private ImageView imgVIcon;
        private ImageView imgVArrow;
        private TextView txtName;
        private TextView txtDesc;
        private RelativeLayout rlItem;

        public CmtyLabelItemHolder(View itemView) {
            super(itemView);
            imgVIcon = (ImageView) findViewById(R.id.imgv_label_icon);
            imgVArrow = (ImageView) findViewById(R.id.imgv_label_arrow);
            txtName = (TextView) findViewById(R.id.txt_label_name);
            txtDesc = (TextView) findViewById(R.id.txt_label_desc);
            rlItem = (RelativeLayout) findViewById(R.id.rl_label_item);
            imgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable
                            .CustomTheme_color_label_tint, ThemeManager.getColor(R.color.comm_gray)),
                    PorterDuff.Mode.SRC_IN);

        }

        @Override
        public void onBindView(CmtyLabelItemData data, int position) {
            super.onBindView(data, position);

            // 标题
            txtName.setText(SysUtils.Text.stringNotNull(data.title));
            // 状态/数量
            txtDesc.setText(SysUtils.Text.stringNotNull(data.desc));

            // Every branch sets both the icon and the background, so a reused holder keeps nothing
            // from its last row; any type other than 1 to 4, including the default 0, gets the
            // main label look.
            switch (data.type) {
                case 1: // 温控
                    imgVIcon.setImageResource(R.drawable.cmty_item_tab_temp);
                    rlItem.setBackgroundResource(R.drawable.cmty_selector_label_item_temp);
                    break;
                case 2: // 布撤防
                    imgVIcon.setImageResource(R.drawable.cmty_item_tab_defence);
                    rlItem.setBackgroundResource(R.drawable.cmty_selector_label_item_defence);
                    break;
                case 3: // 灯
                    imgVIcon.setImageResource(R.drawable.cmty_item_tab_light);
                    rlItem.setBackgroundResource(R.drawable.cmty_selector_label_item_light);
                    break;
                case 4: // 其他
                    imgVIcon.setImageResource(R.drawable.cmty_item_tab_other);
                    rlItem.setBackgroundResource(R.drawable.cmty_selector_label_item_other);
                    break;
                default: // 标签
                    imgVIcon.setImageResource(R.drawable.cmty_item_tab_label);
                    rlItem.setBackgroundResource(R.drawable.cmty_selector_label_item_main);
                    break;
            }

            // A non-zero iconRid replaces the type icon but keeps the type background chosen
            // above.
            if (data.iconRid != 0) {
                imgVIcon.setImageResource(data.iconRid);
            }
            // The tint is applied after either icon is set, so the type icon and a custom icon get
            // the same filter.
            imgVIcon.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable
                            .CustomTheme_color_label_tint, ThemeManager.getColor(R.color.comm_white_15)),
                    PorterDuff.Mode.SRC_IN);
            //如果是 第一个item 不设置 margin ， 不是第一个item 设置为顶部 margin
            int margin = position == 0 ? 0 : ThemeManager.getDimens(R.dimen.fmwk_dimen_3);
            // The cast needs the row's parent to be a FrameLayout; the margin is rewritten on each
            // bind, so a holder reused from position 3 for position 0 has its top margin reset to
            // 0.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.rlItem
                    .getLayoutParams();
            layoutParams.topMargin = margin;
            rlItem.setLayoutParams(layoutParams);

        }
    }
}
