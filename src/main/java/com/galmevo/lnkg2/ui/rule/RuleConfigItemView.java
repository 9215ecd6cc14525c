/*
 * Renders one configurable item as an icon and a title whose look follows a LnkgManifestCfgItemV2,
 * through its chosen flag and its UI type. DevRuleFactory normally pools it, and setCacheState
 * marks when it sits in the pool and forces a rebind on reuse. Clicks on the item container go to
 * an external listener, or show a toast when editing is disabled. The config item must be set
 * before the view is bound or updated, because binding reads it unconditionally.
 */
package com.galmevo.lnkg2.ui.rule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg2.R;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 变量配置信息条目样式封装
 */
public class RuleConfigItemView
    extends AbsDevRuleView{
    private boolean mCanOnClick = true;
    private boolean mCacheState = false;

    /**
     * Set only through the two-argument setOnClickListener; while mCanOnClick is true, a null
     * listener means clicks do nothing.
     */
    private View.OnClickListener onClickListener;

    private LnkgManifestCfgItemV2 mCfgItemV2;
    private LinearLayout mLlConfig;
    private ImageView mImgVIcon;
    private TextView mTxtTitle;
    private int mGrayColor;


    RuleConfigItemView(Context ctx) {
        super(ctx, R.layout.lnkg_layout_comm_config_view);

        mLlConfig = findViewById(R.id.ll_item_config);
        mImgVIcon = findViewById(R.id.imgv_item_icon);
        mTxtTitle = findViewById(R.id.txt_item_title);

        setOnClickListener(mLlConfig);

        mGrayColor = ThemeManager.getColor(R.color.comm_grayer);
    }

    void setCacheState(boolean cacheState) {
        //如果状态切换为缓存状态，就让它下次重新初始化数据
        if(cacheState) {
            // Clearing the bind flag makes the next getDisplayView run prepareBindViewDatas again;
            // returning to the non-cache state leaves the flag unchanged.
            mHasBind = false;
        }
        mCacheState = cacheState;
    }

    public void setCfgItemV2(LnkgManifestCfgItemV2 cfgItemV2) {
        mCfgItemV2 = cfgItemV2;
    }

    public void setOnClickListener(View.OnClickListener onClick, boolean canOnClick) {
        onClickListener = onClick;
        mCanOnClick = canOnClick;
    }

    public void updateView() {
        // Rebinds at once, bypassing the mHasBind guard that getDisplayView uses.
        prepareBindViewDatas();
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        if(mCanOnClick && onClickListener != null) {
            onClickListener.onClick(v);
        }else if(!mCanOnClick) {
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_lite_scene_panel_edit_not_changed));
        }
    }

    @Override
    protected void prepareBindViewDatas() {
        if(mIconRid != 0) {
            mImgVIcon.setVisibility(View.VISIBLE);
            mImgVIcon.setImageResource(mIconRid);
        }else if(!SysUtils.Text.isEmpty(mIconPath)){
            mImgVIcon.setVisibility(View.VISIBLE);
            SysUtils.Bitmap.display(mImgVIcon, mIconPath);
        }else {
            mImgVIcon.setVisibility(View.GONE);
        }

        String desc = getConfigDesc();
        if(SysUtils.Text.isEmpty(desc)){
            mTxtTitle.setVisibility(View.GONE);
        }else {
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setText(desc);
        }

        // The chosen state overrides the visibility set above: a chosen item hides its icon and
        // shows white text, while an unchosen one shows a grayed icon and hides the title.
        if(mCfgItemV2.isChoosen()) {
            mLlConfig.setBackgroundResource(com.galmevo.lnkg2.R.drawable.lnkg_selector_config_view_bg);
            mLlConfig.setSelected(true);
            mTxtTitle.setTextColor(Color.WHITE);
            mImgVIcon.setVisibility(View.GONE);
        }else {
            mLlConfig.setBackgroundResource(com.galmevo.lnkg2.R.drawable.lnkg_shape_config_view_uncheck);
            mImgVIcon.setVisibility(View.VISIBLE);
            mImgVIcon.setColorFilter(mGrayColor, PorterDuff.Mode.SRC_IN);
            mTxtTitle.setVisibility(View.GONE);
        }

        int uitype = mCfgItemV2.getUiType();
        // rgb 彩灯
        if (uitype == LnkgManifestCfgItemV2.UiType.RGB_L.ordinal()) {
            int value;
            if (mCfgItemV2.isChoosen()) {
                mLlConfig.setBackgroundResource(R.drawable.lnkg_shape_config_view_black);
                // Forces full opacity on the stored colour, so 0x00ff0000 becomes 0xffff0000 for
                // the icon tint.
                value = mCfgItemV2.getIntValue() | 0xff000000;
                mImgVIcon.setColorFilter(value, PorterDuff.Mode.SRC_IN);
            }else {
                mLlConfig.setBackgroundResource(R.drawable.lnkg_shape_config_view_uncheck);
                value = mGrayColor;
                mImgVIcon.setColorFilter(value, PorterDuff.Mode.SRC_IN);
            }
        } else if (uitype == LnkgManifestCfgItemV2.UiType.CHECKBOX.ordinal()) {
            mTxtTitle.setVisibility(View.GONE);
            if (mCfgItemV2.isChoosen()) {
                mImgVIcon.setColorFilter(Color.WHITE);
                int value = mCfgItemV2.getIntValue();
                // When the chosen value equals the value map's entry for 0, the item is drawn like
                // an unselected one even though it is chosen.
                int v = mCfgItemV2.getValueMap().get(0);
                if(value == v) {
                    mLlConfig.setSelected(false);//设置非选中前景色
                    mImgVIcon.setColorFilter(mGrayColor, PorterDuff.Mode.SRC_IN);
                }
            }
        } else if (uitype == LnkgManifestCfgItemV2.UiType.TEMP.ordinal()) {
            mTxtTitle.setText(ThemeManager.getString(R.string.lnkg_lite_text_contact_format, getConfigDesc(), UiUtils.TempHum.getTempUnit()));
            // Temperature and seekbar types return here, so the icon keeps the visibility set
            // above; the title text becomes the description plus the unit, but the title's
            // visibility is unchanged.
            return;
        } else if (uitype == LnkgManifestCfgItemV2.UiType.SEEKBAR.ordinal()) {
            mTxtTitle.setText(ThemeManager.getString(R.string.lnkg_lite_text_contact_format, getConfigDesc(), UiUtils.TempHum.getHumUnit()));
            return;
        } else {
            // Other UI types stop with only the chosen-state styling; just the RGB and checkbox
            // branches fall through to show the icon.
            return;
        }

        mImgVIcon.setVisibility(View.VISIBLE);
    }
}
