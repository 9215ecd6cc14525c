/*
 * Provides the data model and view holder for a group row in a module list. The row either shows
 * an expand or arrow icon, or a tri-state check box when a check listener has been set. A tap on
 * the check box flips the group between all-checked and all-unchecked. It then pushes the same
 * state into every child that implements ICheckStateSet and notifies the listener. The group's own
 * state is stored separately and is not recomputed from its children.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.button.BaseButton;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Group data for one module row; the check state lives here so it survives view recycling and is
 * read back on every bind.
 */
public class CmtyModuleGroupData extends BaseGroupHolderData implements ICheckStateSet {
    public String title;
    @DrawableRes
    public int iconRid;
    @ColorInt
    public int iconColor;
    public boolean expandable = true;
    /**
     * Starts unchecked; it changes only through setChecked, including the toggle in the holder's
     * onClick.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /**
     * When non-null, the row binds in check mode instead of expand mode, and taps on the check
     * icon are forwarded here.
     */
    private ICheckListener mCheckListener;

    public CmtyModuleGroupData(String title, int iconRid, int iconColor) {
        this.title = title;
        this.iconRid = iconRid;
        this.iconColor = iconColor;
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    /**
     * 获取子数据当前选中数量
     */
    public int getCheckedCount() {
        if (isChildEmpty()) {
            return 0;
        }
        int checked = 0;
        for (BaseHolderData childData : getChildList()) {
            if (childData instanceof ICheckStateSet) {
                ICheckStateSet childChecked = (ICheckStateSet) childData;
                checked += childChecked.getChecked() == CheckState.ALL_CHECKED ? 1 : 0;
            }
        }
        return checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_module_group;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener checkListener) {
        mCheckListener = checkListener;
    }

    @Override
    public void setChecked(@NonNull CheckState state) {
        mCheckState = state;
    }

    /**
     * Binds a CmtyModuleGroupData row and handles taps on its check icon; it is registered as the
     * click listener only for that icon.
     */
    public static final class CmtyModuleGroupHolder
            extends BaseGroupHolder<CmtyModuleGroupData>
    		implements View.OnClickListener {
        private BaseButton mBtnIcon;
        private TextView mTxtTitle;
        private ImageView mImgVNext;
        private ImageView mImgVCheck;

        public CmtyModuleGroupHolder(View itemView) {
            super(itemView);
            mBtnIcon = findViewById(R.id.btn_lnkg_module_icon);
            mImgVNext = findViewById(R.id.imgV_lnkg_module_next);
            mTxtTitle = findViewById(R.id.txt_lnkg_module_title);
            mImgVCheck = findViewById(R.id.imgv_recv_item_select);
            mBtnIcon.setShape(3);
            mBtnIcon.setStyle(2);
            mBtnIcon.setClickable(false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnIcon.getLayoutParams();
            // Makes the icon button square by copying its height into its width before the margins
            // are applied.
            params.width = params.height;
            params.gravity = Gravity.CENTER;
            params.leftMargin = ThemeManager.getDimens(com.galmevo.base.R.dimen.fmwk_dimen_16);
            params.topMargin= ThemeManager.getDimens(com.galmevo.base.R.dimen.fmwk_dimen_10);
            params.bottomMargin= ThemeManager.getDimens(com.galmevo.base.R.dimen.fmwk_dimen_10);
            mBtnIcon.setLayoutParams(params);
            mBtnIcon.setColor(ThemeManager.getColor(R.color.comm_gray));
            // Only the check icon is clickable here; the next/expand icon is made non-clickable on
            // bind, so row taps reach the base holder.
            mImgVCheck.setOnClickListener(this);
        }

        @Override
        public void onBindView(CmtyModuleGroupData data, int childIndex) {
            super.onBindView(data, childIndex);
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            mBtnIcon.setColors(data.iconColor, data.iconColor);
            mBtnIcon.setImageRid(data.iconRid);
            // A listener means check mode: the expand arrow is hidden, and the check icon's image
            // level comes from the current CheckState.
            if (data.mCheckListener != null) {
                mImgVNext.setVisibility(View.GONE);
                mImgVCheck.setVisibility(View.VISIBLE);
                mImgVCheck.setImageLevel(data.getChecked().getLevel());
            } else {
                mImgVCheck.setVisibility(View.GONE);
                mImgVNext.setVisibility(View.VISIBLE);
                mImgVNext.setClickable(false);
                // Expandable groups show the expand drawable, tinted with the main color when open
                // and with the theme's next-icon tint when closed; non-expandable groups show a
                // plain arrow.
                if (data.expandable) {
                    mImgVNext.setImageResource(R.drawable.bsvw_comm_expand);
                    if (data.isExpanded()) {
                        mImgVNext.setColorFilter(mMainColor);
                    } else {
                        mImgVNext.setColorFilter(UiShareData.sThemeManager.getColor(
                                R.styleable.CustomTheme_color_next_icon_tint, 0x33000000),
                                PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    mImgVNext.setImageResource(R.drawable.bsvw_comm_arrow);
                    mImgVNext.setColorFilter(UiShareData.sThemeManager.getColor(
                            R.styleable.CustomTheme_color_next_icon_tint, 0x33000000),
                            PorterDuff.Mode.SRC_IN);
                }
            }
        }

        @Override
        public void onClick(View v) {
            CmtyModuleGroupData data = getBindData();
            if (data == null || data.mCheckListener == null) {
                return;
            }
            // Any state other than ALL_CHECKED, including a partial one, toggles to ALL_CHECKED.
            data.setChecked(data.getChecked() == CheckState.ALL_CHECKED ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
            // Cascades the group's new state to each checkable child, so a later getCheckedCount
            // returns either all checkable children or zero.
            if (!data.isChildEmpty()) {
                for (BaseHolderData childData : data.getChildList()) {
                    if (childData instanceof ICheckStateSet) {
                        ((ICheckStateSet) childData).setChecked(data.getChecked());
                    }
                }
            }
            // The listener is called after the group and its children are updated, so it sees the
            // final states.
            data.mCheckListener.onChecked(data);
        }

        /**
         * Expanding or collapsing triggers no extra work here; the expand icon's tint changes only
         * on the next bind through isExpanded.
         */
        @Override
        public void onGroupExpanded(CmtyModuleGroupData groupData) {
        }

        @Override
        public void onGroupCollapsed(CmtyModuleGroupData groupData) {
        }
    }

}
