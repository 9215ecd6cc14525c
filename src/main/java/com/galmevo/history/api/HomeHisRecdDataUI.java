package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.ui.data.HisRecdHomeChildData;
import com.galmevo.history.ui.data.HisRecdHomeGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHisRecdDataUI implements IHisRecdDataUI<BaseHisRecdItem> {

    @Override
    public int getLayoutId() {
        return R.layout.hsry_fragment_home_history_record;
    }

    @Override
    public void handExtraView(View layoutView, View.OnClickListener listener) {

    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<BaseHisRecdItem> filter,
                                    IHisRecdParser<BaseHisRecdItem> parser, List<BaseHisRecdItem> al, int filterType) {

        List<BaseGroupHolderData> groupList = new ArrayList<BaseGroupHolderData>();
        String groupText = "";
        HisRecdHomeGroupData groupData = null;
        BaseHisRecdItem curItem;
        HisRecdHomeChildData childData;

        // the filter is not applied here: every valid item is shown
        for (BaseHisRecdItem checkItem : al) {
                curItem = parser.checkHisItem(checkItem);
                if (null != curItem && curItem.mValid) {

                    String date = SysUtils.Time.getFormatTime("yyyyMMdd",
                            curItem.mTimeStamp);
                    if (SysUtils.Text.isEmpty(groupText)) {
                        groupData = new HisRecdHomeGroupData(curItem.mTimeStamp);
                        groupData.setExpanded(true);
                        groupData.setSupportExpand(false);
                        groupText = date;
                    }

                    if (groupText.equals(date)) {
                        childData = new HisRecdHomeChildData();
                        childData.itemData = parser.parseHisItemLv(curItem);
                        if (groupData != null) {
                            groupData.addChildList(childData);
                        }
                    } else {
                        if (groupData != null && !groupData.isChildEmpty()) {
                            if (!groupData.isExpanded()) {
                                groupData.changeExpanded();
                            }
                            groupList.add(groupData);
                        }
                        groupData = new HisRecdHomeGroupData(curItem.mTimeStamp);
                        groupData.setExpanded(true);
                        groupData.setSupportExpand(false);
                        childData = new HisRecdHomeChildData();
                        childData.itemData = parser.parseHisItemLv(curItem);
                        groupData.addChildList(childData);

                        groupText = date;
                    }
                }
        }
        if (groupData != null && !groupData.isChildEmpty()) {
            if (!groupData.isExpanded()) {
                groupData.changeExpanded();
            }
            groupList.add(groupData);
        }

        int groupCount = groupList.size();
        if (groupCount > 0 && !groupList.get(groupCount - 1).isChildEmpty()) {
            for (int i = 0; i < groupList.size(); ++i) {
                List<BaseHolderData> childDatas = groupList.get(i).getChildList();
                if (!childDatas.isEmpty()) {
                    BaseHolderData lastData = childDatas.get(childDatas.size() - 1);
                    if (lastData instanceof HisRecdHomeChildData) {
                        ((HisRecdHomeChildData) lastData).isLastItem = true;
                    }

                    BaseHolderData firstData = childDatas.get(0);
                    if (firstData instanceof HisRecdHomeChildData) {
                        ((HisRecdHomeChildData) firstData).isFirstItem = true;
                    }
                }
            }
        }
        return groupList;
    }
}
