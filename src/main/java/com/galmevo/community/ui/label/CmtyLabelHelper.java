/*
 * Static helpers shared by the label pages: they open the label pages, order a label's devices in
 * place, wrap a group list in a card whose inner list can expand, and map preset type numbers to
 * application types. Nothing is stored between calls.
 */
package com.galmevo.community.ui.label;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers of the label pages: opening the label's device pages, the order of a label's devices,
 * the card of a device group and the device application type of each preset label type
 * (1 temperature, 2 defence, 3 light, 4 other).
 */
public final class CmtyLabelHelper {

    /**
     * Private so the class is used only through its static methods.
     */
    private CmtyLabelHelper() {
    }

    /**
     * 打开标签设备控制页
     *
     * @param labelId 自定义标签id，0表示预设类型
     * @param type    预设类型，labelId为0时有效
     */
    public static void showLabelDevControlPage(@NonNull BaseFragment fragment, int labelId, int type) {
        CmtyLabelDevControlFragment.showThisPage(fragment, labelId, type);
    }

    /**
     * 打开标签设备选择页，选择完成后创建或修改标签
     */
    public static void showLabelDevSelectPage(@NonNull BaseFragment fragment, int labelId, String labelName) {
        CmtyLabel60SelectFragment.showThisPage(fragment, labelId, labelName);
    }

    /**
     * 按设备rank排序，同rank的按显示名称排序
     */
    public static void sortLabelDevs(List<BaseDev> devs) {
        if (SysUtils.Arrays.isEmpty(devs)) {
            return;
        }
        // Sorts the caller's list in place; Collections.sort is stable, so devices equal in rank
        // and name keep their order.
        Collections.sort(devs, sDevComparator);
    }

    /**
     * 把一个设备分组（组头及其子设备）包装为一张卡片，卡片内的分组可以展开、收起
     *
     * @param groupList 分组数据
     */
    @NonNull
    public static BaseHolderData createLabelGroupData(@NonNull Context context, List<BaseHolderData> groupList) {
        LabelGroupListData data = new LabelGroupListData();
        data.setGroupList(groupList);
        data.mBackgroundColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_text_set, 0xFFFFFFFF);
        // getDimensionPixelSize returns whole pixels for the device's density, so the margins
        // scale with the screen.
        data.mHorMargin = context.getResources().getDimensionPixelSize(R.dimen.fmwk_dimen_16);
        data.mVerMargin = context.getResources().getDimensionPixelSize(R.dimen.fmwk_dimen_8);
        return data;
    }

    /**
     * 预设标签类型对应的设备应用类型
     *
     * @param type 1温控 2布撤防 3灯 4其他
     */
    @NonNull
    public static DevAppliType parseLabelAppliType(int type) {
        // For example, 3 gives APPLIANCE; 4 and any unknown number, such as 0, give NONE.
        switch (type) {
            case 1:
                return DevAppliType.TEMP_CONTROL;
            case 2:
                return DevAppliType.SECURITY;
            case 3:
                return DevAppliType.APPLIANCE;
            default:
                return DevAppliType.NONE;
        }
    }

    private static final Comparator<BaseDev> sDevComparator = new Comparator<BaseDev>() {
        @Override
        public int compare(BaseDev dev1, BaseDev dev2) {
            // Rank decides first; the display name is compared only when ranks tie.
            int rank = dev1.getDevRank().compareTo(dev2.getDevRank());
            if (rank != 0) {
                return rank;
            }
            return SysUtils.Text.compareTo(UiUtils.Dev.getDevShowName(dev1), UiUtils.Dev.getDevShowName(dev2));
        }
    };

    /**
     * A card whose inner list expands and collapses its groups.
     */
    public static class LabelGroupListData extends SimpleVerticalListData {

        public static class LabelGroupListHolder extends SimpleVerticalListHolder {

            public LabelGroupListHolder(View rootView) {
                super(rootView);
            }

            @Override
            protected BaseRecyclerAdapter getRecyclerAdapter() {
                // This override swaps in the expandable adapter for the card's inner list.
                return SimpleAdapterHelper.recyclerExpandableAdapter();
            }
        }
    }
}
