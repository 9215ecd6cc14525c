/*
 * Describes one default label tile and binds it to the cmty_item_label_60_default layout. It has a
 * copy constructor for duplicating an entry and a weight looked up from UpTopDataHelper by type
 * and identifyId. The generic holder lets subclasses of this data reuse the same binding: it draws
 * the title and icon, picks a light or default background and shadow, and fades tiles whose
 * isVaild is false.
 */
package com.galmevo.community.ui.label.data;

import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.up_top.UpTopDataHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyLabel60ItemData extends BaseHolderData {
    public String title;
    @DrawableRes
    public int iconRid;
    public int type = 0;
    public boolean isLightType = false;

    public int weight;
    public String identifyId;
    public boolean isVaild = true;

    public CmtyLabel60ItemData() {

    }

    /**
     * Copies field by field, including the inherited click listener and extraObj. Objects that
     * fields refer to are not duplicated, so the copy and root share them.
     */
    public CmtyLabel60ItemData(CmtyLabel60ItemData root) {
        title = root.title;
        iconRid = root.iconRid;
        type = root.type;
        isLightType = root.isLightType;
        weight = root.weight;
        identifyId = root.identifyId;
        isVaild = root.isVaild;
        mItemClickListener = root.mItemClickListener;
        extraObj = root.extraObj;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_label_60_default;
    }

    /**
     * identifyId is set first because updateWeight looks the weight up by it.
     */
    public boolean updateIdentifyId(int type, String identifyId) {
        this.identifyId = identifyId;
        return updateWeight(type);
    }

    /**
     * The lookup uses the type argument, not the type field. Returns true only when the helper
     * gives a nonzero weight; a result of 0 still overwrites any earlier weight.
     */
    public boolean updateWeight(int type) {
        weight = UpTopDataHelper.getHelper().getWeight(type, identifyId);
        return weight != 0;
    }

    public static class CmtyLabel60ItemHolder<T extends CmtyLabel60ItemData> extends BaseHolder<T> {
        private ShadowLayout mShadow;
        private ImageView imgVIcon;
        private MediumBoldTextView txtName;

        public CmtyLabel60ItemHolder(View itemView) {
            super(itemView);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_label_default);
            imgVIcon = (ImageView) findViewById(R.id.img_label_default_name);
            txtName = (MediumBoldTextView) findViewById(R.id.txt_label_default_name);

            // Set once here, so every icon bound to this holder gets the same SRC_IN tint, which
            // keeps the icon's shape and replaces its colors.
            imgVIcon.setColorFilter(ThemeManager.getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(T data, int position) {
            super.onBindView(data, position);
            if (data.iconRid != 0) {
                imgVIcon.setImageResource(data.iconRid);
            }
            txtName.setText(SysUtils.Text.stringNotNull(data.title));

            if (data.isLightType) {
                mShadow.setShadowBackground(ThemeManager.getDrawable(R.color.cmty_home_label_light));
                mShadow.setShadowColor(ThemeManager.getColor(CmntyThemeProvider.
                        getProvider().getLabelLightShadowColor()));
            } else {
                mShadow.setShadowBackground(ThemeManager.getDrawable(
                        R.drawable.cmty_shape_gradient_label_default));
                mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.
                        getProvider().getMainColorShadowColor()));
            }

            // Invalid tiles are drawn at 0.4 alpha and valid ones are set back to 1, so a tile
            // does not stay faded after it becomes valid.
            mShadow.setAlpha(data.isVaild ? 1f : 0.4f);
        }
    }

}
