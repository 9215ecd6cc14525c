package com.galmevo.history.api;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.history.R;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.ui.data.HisRecdHomeChildData;
import com.galmevo.history.ui.data.HisRecdHomeFilterData;
import com.galmevo.history.ui.data.HisRecdHomeGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFilterHisRecdDataUI implements IHisRecdDataUI<ClibTmGHisRecdItem>, IItemClickListener<HisRecdHomeFilterData> {
    private List<HisRecdHomeFilterData> mDataList = new ArrayList<>();
    private BaseRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View.OnClickListener mListener;
    private String mSelectedTitle;
    public List<String> mFilterItems;


    private void refreshUIByData() {
        if (SysUtils.Text.isEmpty(mSelectedTitle)) {
            if (mDataList.size() > 0) {
                mDataList.get(0).isSelected = true;
            }
        } else {
            for (HisRecdHomeFilterData data : mDataList) {
                if (data.mFilterTitle.equals(mSelectedTitle)) {
                    data.isSelected = true;
                } else {
                    data.isSelected = false;
                }
            }
        }
        mAdapter.updateAndNotifyData(mDataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hsry_fragment_home_history_record_filterable;
    }

    @Override
    public void handExtraView(View layoutView, View.OnClickListener listener) {
        mListener = listener;
        mRecyclerView = (RecyclerView) layoutView.findViewById(R.id.hsry_home_filter_item_layout);
        if (mAdapter == null) {
            mAdapter = SimpleAdapterHelper.recyclerAdapter();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(layoutView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        refreshUIByData();
    }

    @Override
    public void onItemClick(View view, HisRecdHomeFilterData data) {
        if (mListener != null) {
            mSelectedTitle = data.mFilterTitle;
            view.setTag(mSelectedTitle);
            mListener.onClick(view);
        }
        refreshUIByData();
    }

    @NonNull
    @Override
    public List<BaseGroupHolderData> parseFilterData2UI(IHisRecdFilter<ClibTmGHisRecdItem> filter,
                                    IHisRecdParser<ClibTmGHisRecdItem> parser, List<ClibTmGHisRecdItem> al, int filterType) {

        List<BaseGroupHolderData> groupList = new ArrayList<BaseGroupHolderData>();
        String groupText = "";
        HisRecdHomeGroupData groupData = null;
        ClibTmGHisRecdItem curItem;
        HisRecdHomeChildData childData;

        for (ClibTmGHisRecdItem checkItem : al) {
            if (filter.isFilterType(filterType, checkItem)) {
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

    public void setFilterItem(List<String> filterItems) {
        mFilterItems = filterItems;
        mDataList.clear();
        if (null != mFilterItems) {
            HisRecdHomeFilterData filterData;
            for (String s : mFilterItems) {
                filterData = new HisRecdHomeFilterData();
                filterData.mFilterTitle = s;
                filterData.mItemClickListener = this;
                mDataList.add(filterData);
            }
        }
    }
}
