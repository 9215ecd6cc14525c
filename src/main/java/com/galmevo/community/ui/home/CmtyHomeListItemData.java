/*
 * Carries one home-page list refresh: an int page type and an item list that is copied at
 * construction.
 */
package com.galmevo.community.ui.home;

import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区主页一个列表（页）的刷新数据：页面类型和该页的条目。
 * 条目在构造时复制，生产者可以在发送后继续复用自己的列表。
 */
public class CmtyHomeListItemData {

    private final int mType;
    /** 该页的条目，构造时的快照 */
    public final List<BaseHolderData> mDataSource;

    public CmtyHomeListItemData(int type, List<? extends BaseHolderData> dataSource) {
        mType = type;
        // A null source gives an empty list, so mDataSource is never null; the copy is shallow, so
        // the items themselves are still shared.
        mDataSource = dataSource != null ? new ArrayList<BaseHolderData>(dataSource)
                : new ArrayList<BaseHolderData>();
    }

    /** 页面类型 */
    public int type() {
        return mType;
    }
}
