/*
 * Builds the rows of a device settings list in a grouped style, where each section is a title text
 * row followed by one SimpleVerticalListData group that holds that section's children. The group
 * is drawn on the theme's list background with padded item decorations. Overridden builders wrap
 * the parent's check, text, seek bar and next rows in their Enh variants. Helper methods create
 * groups, attach rows to the last group, and open a wheel picker or a pick-item page.
 * callListItemsData sends the parent's list through compatOldListData, which turns flat lists of
 * flagged titles and loose children into title plus group pairs.
 */
package com.galmevo.base.api.impl;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingPickItemFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SeekBarChoseEnhData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.home.SimpleTextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用分组列表样式的设备设置实现类
 *
 */
public class Default60DevSettingImpl extends DefaultDevSettingImpl {
    /**
     * Callback used by showSelectPage, which passes it on to the pick-item page together with the
     * SimpleCheckEnhData rows it shows.
     */
    public interface OnCheckedItemListener {
        void onChecked(@NonNull SimpleCheckEnhData item);
    }

    @Override
    protected SeekBarChoseData buildCommRingItem(String title, int value,
                                                 int max, View.OnClickListener barClick, SeekBarChoseData.OnSeekBarListener listener) {
        // The parent fills in the fields first; the Enh wrapper is built from that finished item,
        // so every field set by the parent carries over to the grouped style.
        SeekBarChoseData baseItem = super.buildCommRingItem(title, value, max, barClick, listener);
        return new SeekBarChoseEnhData(baseItem);
    }

    @Override
    protected SimpleCheckData buildCheckItem(@NonNull String title, String desc, boolean checked, View.OnClickListener click) {
        SimpleCheckData baseItem = super.buildCheckItem(title, desc, checked, click);
        return new SimpleCheckEnhData(baseItem);
    }

    /**
     * Section titles are shown outside the groups, so they get vertical centering plus theme
     * margins of 12 above and below and 16 on the left.
     */
    @Override
    protected SimpleTextData buildTitleItem(@NonNull String title, String desc, View.OnClickListener click) {
        SimpleTextData baseItem = super.buildTitleItem(title, desc, click);
        SimpleTextEnhData enhData = new SimpleTextEnhData(baseItem);
        enhData.mTextGravity = Gravity.CENTER_VERTICAL;
        enhData.mMarginTop = ThemeManager.getDimens(R.dimen.dp_12);
        enhData.mMarginLeft = ThemeManager.getDimens(R.dimen.dp_16);
        enhData.mMarginBottom = ThemeManager.getDimens(R.dimen.dp_12);
        return enhData;
    }

    /**
     * 构建设备信息栏
     * @param dev 设备对象
     * @return 所有设备信息Item的逻辑Item集合
     */
    @Override
    @NonNull
    protected List<BaseHolderData> buildCommDevInfoItems(@NonNull BaseDev dev) {
        // The returned list holds two entries, the title row and then the group, so callers such
        // as loadCommDevInfoItems can rely on the group being last.
        List<BaseHolderData> itemList = new ArrayList<>(1 + 3);

        // 加一个标题Item
        String title = ThemeManager.getString(R.string.bsvw_dev_setting_dev_info);
        itemList.add(buildTitleItem(title, null, null));

        SimpleVerticalListData groupItem = buildGroupData();
        SimpleNextData deviceFaq = buildCommDeviceFaqItem(dev);
        // Each of the three child builders may return null, and that row is then left out; the
        // group is still added even if all three are null and it ends up empty.
        if (deviceFaq != null) {
            groupItem.addChildData(deviceFaq);
        }
        SimpleNextData devInfo = buildCommDeviceInfoItem(null);
        if (devInfo != null) {
            groupItem.addChildData(devInfo);
        }
        SimpleNextData checkUpgrade = buildCommCheckUpgradeItem(dev);
        if (checkUpgrade != null) {
            groupItem.addChildData(checkUpgrade);
        }

        itemList.add(groupItem);
        return itemList;
    }

    /**
     * The parent calls this factory when it creates next rows, so those rows are built as
     * SimpleNextEnhData without extra wrapping.
     */
    @Override
    protected SimpleNextData createSimpleNextData() {
        return new SimpleNextEnhData();
    }

    /**
     * Appends a title row and then an empty group to itemList in that order, and returns the group
     * so the caller can fill it after it is already in the list.
     */
    protected SimpleVerticalListData loadGroupItem(@NonNull List<BaseHolderData> itemList, @NonNull String title) {
        SimpleVerticalListData groupItem = buildGroupData();
        itemList.add(buildTitleItem(title, null, null));
        itemList.add(groupItem);
        return groupItem;
    }

    /**
     * Every group, whether built here or by compatOldListData, gets the same background and
     * decoration, so all sections look alike.
     */
    protected SimpleVerticalListData buildGroupData() {
        SimpleVerticalListData groupItem = new SimpleVerticalListData();
        // 使用对应主题的列表背景颜色
        int backgroundColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE);

        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        groupItem.mBackgroundColor = backgroundColor;
        groupItem.mItemDecoration = decoration;
        return groupItem;
    }

    /**
     * Adds checkUpgrade to the group at the end of itemList. It returns null when the list is
     * empty or its last entry is not a group; when checkUpgrade is null it returns the group
     * unchanged.
     */
    protected SimpleVerticalListData loadToLastGroup(@NonNull List<BaseHolderData> itemList, BaseHolderData checkUpgrade) {
        if (itemList.size() == 0) {
            return null;
        }

        BaseHolderData groupItem = itemList.get(itemList.size() - 1);
        if (!(groupItem instanceof SimpleVerticalListData)) {
            return null;
        }

        SimpleVerticalListData list = (SimpleVerticalListData) groupItem;
        if (checkUpgrade != null) {
            ((SimpleVerticalListData) groupItem).addChildData(checkUpgrade);
        }
        return list;
    }

    /**
     * This cast only holds while buildCommDevInfoItems returns a list that ends with a
     * SimpleVerticalListData. An override that ends with any other row makes it throw
     * ClassCastException.
     */
    protected SimpleVerticalListData loadCommDevInfoItems(@NonNull List<BaseHolderData> itemList, @NonNull BaseDev dev) {
        List<BaseHolderData> infoItemList = buildCommDevInfoItems(dev);
        itemList.addAll(infoItemList);
        // 默认返回最后一个Item, 也就是分组Item
        return (SimpleVerticalListData) itemList.get(itemList.size() - 1);
    }

    /**
     * Both deprecated expandable builders only delegate to the parent and add no grouped styling.
     */
    @Override
    @Deprecated
    protected SimpleExpChildData buildExpChildItem(@NonNull String title, String desc, boolean isEnabled) {
        return super.buildExpChildItem(title, desc, isEnabled);
    }

    @Deprecated
    @Override
    protected SimpleExpandData buildExpandItem(@NonNull String title, boolean expanded, IItemClickListener<BaseHolderData> listener, IItemClickListener<SimpleExpChildData> clickListener, SimpleExpChildData... datas) {
        return super.buildExpandItem(title, expanded, listener, clickListener, datas);
    }

    @Override
    protected SimpleTextData buildTipsItems(@NonNull String nodeTip) {
        return super.buildTipsItems(nodeTip);
    }

    @Override
    public SimpleNextData buildNextItem(@NonNull String title, String desc, View.OnClickListener click) {
        return super.buildNextItem(title, desc, click);
    }

    /**
     * Builds a standalone check row with hook style switched on and no click listener, for lists
     * such as the one passed to showSelectPage.
     */
    public SimpleCheckEnhData buildSelectItem(@NonNull String title, String desc, boolean checked) {
        SimpleCheckEnhData enhData = new SimpleCheckEnhData();
        enhData.title = title;
        enhData.desc = desc;
        enhData.checked = checked;
        enhData.mHookStyle = true;
        return enhData;
    }

    /**
     * Opens a wheel dialog with one column. The OK handler reports the chosen index and value to
     * the listener, and cancel only closes the dialog.
     */
    protected void showChoseItemDialog(String title, String[] values, String selectedValue,
                                       final OnSelectItemListener<String> listener) {
        final WheelDialogFragment wheel = DialogFactory.buildWheelDialog(title, null);
        // The same column index 2 is used to create the column and later to read the selected
        // value and index, so all three must stay the same.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.addDataSource(values).currentValue(selectedValue);
        wheel.addItems(item);
        wheel.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wheel.dismiss();
                String value = wheel.getSelectedValue(2);
                int selected = wheel.getSelectedIndex(2);
                // A null listener is allowed; OK then just closes the dialog.
                if (listener != null) {
                    listener.onSelectItem(selected, value);
                }
            }
        });
        wheel.setNegativeMsg(R.string.common_cancel);
        // Shown through mBaseFragment, so that fragment must be set before this is called.
        wheel.show(mBaseFragment);
    }

    @Override
    public List<BaseHolderData> callListItemsData(Void nothing) {
        // The parent's rows, including those from older modules, are regrouped here before being
        // returned.
        List<BaseHolderData> oldListData = super.callListItemsData(nothing);
        return compatOldListData(oldListData);
    }

    public void showSelectPage(String title, OnCheckedItemListener listener, List<SimpleCheckEnhData> data) {
        CmpgDeviceSettingPickItemFragment.showThisPage(mBaseFragment, title, listener, data);
    }

    /**
     * 兼容老的小模块提供的列表数据
     * <p>
     *     老的小模块提供的列表数据只有title与子项, 新的则要求使用{@link SimpleVerticalListData}分组进行包裹
     *     此函数用于将老格式的列表数据转换为新格式
     * </p>
     *
     * @param oldListData 老的列表数据
     * @return 转换为新格式的列表数据
     */
    public List<BaseHolderData> compatOldListData(@NonNull List<BaseHolderData> oldListData) {
        // Walks the old list once, keeping a pending flagged title and a buffer of the rows after
        // it. For example, [T1, A, B, T2, C], with T1 and T2 flagged, becomes [T1, group{A, B},
        // T2, group{C}].
        List<BaseHolderData> newListData = new ArrayList<>(oldListData.size());

        SimpleTextData titleItem = null;
        List<BaseHolderData> holderDataList = new ArrayList<>();
        for (BaseHolderData oldData : oldListData) {
            // Only a text row whose extraObj is Boolean true counts as a section title; any other
            // text row is copied straight to the output.
            if (oldData instanceof SimpleTextData) {
                // 标题项, 下一个将是子项分组
                if (oldData.extraObj instanceof Boolean && ((boolean) oldData.extraObj)) {
                    // 当前是标题项

                    if (titleItem != null && holderDataList.size() > 0) {
                        // 上一个已经结束, 将列表数据加进去
                        newListData.add(titleItem);
                        // A new flagged title closes the previous section by writing its title and
                        // then a fresh group holding the buffered rows.
                        SimpleVerticalListData groupData = buildGroupData();
                        groupData.setGroupList(holderDataList);
                        newListData.add(groupData);
                        holderDataList.clear();
                    }

                    titleItem = (SimpleTextData) oldData;
                } else {
                    // 非标题的文本项, 直接添加
                    newListData.add(oldData);
                }
            } else if (oldData instanceof SimpleVerticalListData) {
                // If an old list already has its own group, the pending title and any buffered
                // rows are written ahead of it. For example, [T, A, G] becomes [T, group{A}, G],
                // and [T, G] becomes [T, G].
                if (titleItem != null) {
                    newListData.add(titleItem);
                    if (holderDataList.size() > 0) {
                        SimpleVerticalListData groupData = buildGroupData();
                        groupData.setGroupList(holderDataList);
                        newListData.add(groupData);
                        holderDataList.clear();
                    }
                }
                // After this the title has been used, so later rows are copied straight until
                // another flagged title arrives.
                newListData.add(oldData);
                // 已有分组的标题已被使用, 后续项不再归属于它
                titleItem = null;
            } else {
                // Rows that come after a pending title are buffered into its section; rows that
                // appear before any title are copied through as they are.
                if (titleItem != null) {
                    holderDataList.add(oldData);
                } else {
                    // 当前不是子项, 也没有对应的标题项, 直接添加
                    newListData.add(oldData);
                }
            }
        }

        // The last section has no later title to close it, so it is written here once the loop
        // ends.
        if (titleItem != null && holderDataList.size() > 0) {
            // 最后一个已经结束, 将列表数据加进去
            newListData.add(titleItem);
            SimpleVerticalListData groupData = buildGroupData();
            groupData.setGroupList(holderDataList);
            newListData.add(groupData);
            holderDataList.clear();
        }
        return newListData;
    }
}
