/*
 * Turns timestamped history items into day groups for a list view that does not collapse. An item
 * is kept only if the filter accepts it for the given type and the parser's check returns a valid
 * item. Each kept item becomes a child row built by the parser. A new group starts whenever the
 * formatted day differs from the previous kept item's day. The last child of the last group is
 * flagged as the final item.
 */
package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.ui.data.HisRecdChildData;
import com.galmevo.history.ui.data.HisRecdGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultFilterHisRecdDataUI implements IHisRecdDataUI<ClibTmGHisRecdItem> {

    /**
     * No extra view handling; the view and listener are ignored.
     */
    @Override
    public void handExtraView(View extraView, View.OnClickListener listener) {

    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<ClibTmGHisRecdItem> filter,
                                                        IHisRecdParser<ClibTmGHisRecdItem> parser,
                                                        List<ClibTmGHisRecdItem> historyRecord,
                                                        int filterType) {
        // historyRecord must not be null. Each item's day is compared only with the previous kept
        // item's day. The key holds year, month and day, so the 5th of March followed directly
        // by the 5th of April lands in separate groups.
        List<ClibTmGHisRecdItem> temp = historyRecord;
        int item = filterType;
        String srcDt = "";
        HisRecdGroupData group = null;
        HisRecdChildData child = null;
        List<BaseGroupHolderData> dataList = new ArrayList<>();
        for (ClibTmGHisRecdItem src : temp) {
            // 只显示指定的类型
            if (!filter.isFilterType(item, src)) {
                continue;
            }
            // The parser may return another item or null. The filter above sees the original item,
            // while grouping and display use the checked one.
            src = parser.checkHisItem(src);
            if (src == null || !src.mValid) {
                continue;
            }

            String dt = SysUtils.Time.getFormatTime("yyyyMMdd", src.mTimeStamp);
            if (SysUtils.Text.isEmpty(srcDt)) {
                /* 第一条记录创建分组 */
                group = new HisRecdGroupData(src.mTimeStamp);
                group.setExpanded(true);
                group.setSupportExpand(false);
                //  将默认的参数设定为第一个item的值
                srcDt = dt;
            }

            // For the first kept item, the group was just created and srcDt set to its day, so
            // this branch adds the item as that group's first child. Example: kept items on days
            // A, A, B give group A with two children, then group B with one child.
            if (srcDt.equals(dt)) {
                child = new HisRecdChildData();
                child.itemData = parser.parseHisItemLv(src);
                if (group != null) {
                    group.addChildList(child);
                }
            } else {
                /* 添加之前的list */
                if (group != null && !group.isChildEmpty()) {
                    if (!group.isExpanded()) {
                        group.changeExpanded();
                    }
                    dataList.add(group);
                }
                // 新的一天
                group = new HisRecdGroupData(src.mTimeStamp);
                group.setExpanded(true);
                group.setSupportExpand(false);
                // 添加第一条数据
                child = new HisRecdChildData();
                child.itemData = parser.parseHisItemLv(src);
                group.addChildList(child);
                // 更新记录日期
                srcDt = dt;
            }
        }
        // The loop adds a group only when the day changes, so the group still in progress at the
        // end is added here. If no item was kept, group stays null and the result is empty.
        if (null != group) {
            if (!group.isChildEmpty()) {
                // 将最后一组数据添加进去
                if (!group.isExpanded()) {
                    group.changeExpanded();
                }
                dataList.add(group);
            }
        }
        // 标记最后一条记录
        int size = dataList.size();
        // Only the last child of the last group is flagged; the last children of the other groups
        // are not changed.
        if (size > 0 && !dataList.get(size - 1).isChildEmpty()) {
            List<BaseHolderData> childList = dataList.get(size - 1).getChildList();
            if (!childList.isEmpty()) {
                BaseHolderData holderData = childList.get(childList.size() - 1);
                if (holderData instanceof HisRecdChildData) {
                    ((HisRecdChildData) holderData).lastItem = true;
                }
            }
        }
        return dataList;
    }

    @Override
    public int getLayoutId() {
        // Layout for the filterable history page.
        return R.layout.hsry_fragment_history_record_filterable;
    }
}
