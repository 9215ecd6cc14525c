/*
 * Base for list-style settings screens that assemble rows from ready-made row data objects.
 * initView switches the title bar to the new style. The helpers then build a group container that
 * takes its background color from the theme and uses padded divider lines. They also build
 * navigation rows that adapt a plain View.OnClickListener, and checkbox rows.
 */
package com.galmevo.commonaircon.ui;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;

public abstract class CmacBaseSmartFragment extends BaseListFragment {

    @Override
    protected void initView() {
        super.initView();
        // super.initView runs first so the bar helper and base views exist before the style is
        // changed.
        getBarHelper().setTitleBarNewStyle();
    }

    /**
     * 构建一个分组数据
     */
    protected SimpleVerticalListData buildGroupData() {
        // The theme attribute falls back to white when the current theme does not define it.
        SimpleVerticalListData data = new SimpleVerticalListData();
        // 设置背景色
        @ColorInt int bgColor = UiShareData.sThemeManager
                .getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE);
        // 设置间隔线
        SimpleItemDecoration decor = new SimpleItemDecoration(getContext());
        // The same 16-unit dimension is used as the vertical padding of every divider in the
        // group.
        int pading = ThemeManager.getDimens(R.dimen.fmwk_dimen_16);
        decor.setVerticalPadding(pading);
        data.mBackgroundColor = bgColor;
        data.mItemDecoration = decor;
        return data;
    }

    /**
     * 构建一个next条目数据
     */
    protected SimpleNextData buildNextItem(@NonNull String title, final String rightDesc,
                                           final View.OnClickListener onClickListener) {
        // A SimpleNextEnhData instance is created but returned as its base type SimpleNextData.
        SimpleNextData simpleNextData = new SimpleNextEnhData();
        simpleNextData.title = title;
        simpleNextData.rightDesc = rightDesc;
        // The arrow is always hidden, even for rows that have a click listener.
        simpleNextData.showArrow = false;
        // Without a listener, the row gets no item click handler.
        if (onClickListener != null) {
            simpleNextData.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData holderData) {
                    // The clicked row's data is stored as the view tag, so a plain OnClickListener
                    // can identify the row through view.getTag().
                    view.setTag(holderData);
                    onClickListener.onClick(view);
                }
            };
        }
        return simpleNextData;
    }

    /**
     * 构建一个勾选数据
     */
    protected SimpleCheckEnhData buildCheckItem(@NonNull String title, boolean check,
                                                View.OnClickListener checkListener) {
        SimpleCheckEnhData checkEnhData = new SimpleCheckEnhData();
        checkEnhData.title = title;
        // Checkbox rows carry no right-side description.
        checkEnhData.rightDesc = null;
        checkEnhData.checked = check;
        checkEnhData.checkListener = checkListener;
        return checkEnhData;
    }
}
