package com.galmevo.view.recyview;

import com.galmevo.view.recyview.impl.IGroupClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开分组的数据基类，持有分组的子 item 数据。
 * <p>
 * 在 {@link BaseExpandableAdapter} 中，展开的分组后面紧跟着它的子 item；点击分组行（没有设置
 * {@link #mGroupClickListener} 时）或调用分组的 {@link #mItemClickListener} 会展开或收起分组。
 */
public abstract class BaseGroupHolderData extends BaseHolderData {

    /** 分组行点击监听，设置后分组行的点击交给它，不再默认展开或收起 */
    @SuppressWarnings("rawtypes")
    public IGroupClickListener mGroupClickListener = null;

    private final List<BaseHolderData> mChildList = new ArrayList<>();
    private boolean mExpanded = false;
    private boolean mSupportExpand = true;
    /** 分组的 key，列表重建时 adapter 用它保留分组的展开状态；0 表示不保留 */
    private int mGroupHolderDataKey = 0;

    /**
     * @return 子 item 数据列表，不为 null
     */
    public List<BaseHolderData> getChildList() {
        return mChildList;
    }

    /**
     * 替换全部子 item 数据，null 表示清空
     */
    public void setChildList(List<? extends BaseHolderData> childList) {
        mChildList.clear();
        if (childList != null) {
            mChildList.addAll(childList);
        }
    }

    /**
     * 添加一个子 item 数据，null 被忽略
     */
    public void addChildList(BaseHolderData childData) {
        if (childData != null) {
            mChildList.add(childData);
        }
    }

    public boolean isChildEmpty() {
        return mChildList.isEmpty();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * 切换展开状态
     */
    public void changeExpanded() {
        mExpanded = !mExpanded;
    }

    /**
     * @return 是否支持点击展开、收起，默认支持
     */
    public boolean isSupportExpand() {
        return mSupportExpand;
    }

    public void setSupportExpand(boolean supportExpand) {
        mSupportExpand = supportExpand;
    }

    /**
     * 设置分组的 key：同一个 adapter 中 key 相同的分组在列表重建后保持用户点出的展开状态。
     */
    public void setGroupHolderDataKey(int key) {
        mGroupHolderDataKey = key;
    }

    int getGroupHolderDataKey() {
        return mGroupHolderDataKey;
    }
}
