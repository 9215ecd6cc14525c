/*
 * Flattens a list of data into the shown list, putting each expanded group's children right after
 * it and giving groups with no item click listener one that toggles them. Toggling edits mDatas in
 * place and sends fine-grained insert or remove notifications, then tells the group's bound
 * holder. Expansion states of keyed groups are kept in mExpandStates, so a later updateData
 * restores what the user opened.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持可展开分组的 adapter：展开的 {@link BaseGroupHolderData} 后面紧跟它的子 item。
 * <p>
 * 没有 item 点击监听的分组会得到一个展开、收起自己的监听器；设置了 key 的分组
 * （{@link BaseGroupHolderData#setGroupHolderDataKey(int)}）在数据更新后保持用户点出的展开状态。
 */
public class BaseExpandableAdapter extends BaseRecyclerAdapter {

    /** 分组 key 对应用户点出的展开状态 */
    private final SparseBooleanArray mExpandStates = new SparseBooleanArray();

    /**
     * Given to groups whose mItemClickListener is null; a click then reaches toggleGroup through
     * BaseHolder's item click path.
     */
    private final IItemClickListener<BaseGroupHolderData> mExpandListener = new IItemClickListener<BaseGroupHolderData>() {
        @Override
        public void onItemClick(View view, BaseGroupHolderData data) {
            toggleGroup(data);
        }
    };

    public BaseExpandableAdapter(@NonNull BaseHolderFactory factory) {
        super(factory);
    }

    /**
     * 替换列表数据，展开的分组之后插入它的子 item，不通知刷新
     */
    @Override
    public void updateData(@Nullable List<? extends BaseHolderData> datas) {
        // Because updateAndNotifyData calls updateData, a full refresh also passes through this
        // flattening.
        final List<BaseHolderData> shown = new ArrayList<>();
        if (datas != null) {
            for (BaseHolderData data : datas) {
                shown.add(data);
                if (!(data instanceof BaseGroupHolderData)) {
                    continue;
                }
                final BaseGroupHolderData group = (BaseGroupHolderData) data;
                // An existing listener is kept, and then clicks on that group do not toggle it.
                if (group.mItemClickListener == null) {
                    group.mItemClickListener = mExpandListener;
                }
                final int key = group.getGroupHolderDataKey();
                // A remembered state overrides the group's own flag only for a non-zero key, an
                // expandable group, and a key the user has toggled before.
                if (key != 0 && group.isSupportExpand() && mExpandStates.indexOfKey(key) >= 0) {
                    group.setExpanded(mExpandStates.get(key));
                }
                if (group.isExpanded()) {
                    // Children are added as they are; a child that is itself a group is not given
                    // a listener or expanded here.
                    shown.addAll(group.getChildList());
                }
            }
        }
        // The base class only copies the list, so callers must notify the adapter themselves.
        super.updateData(shown);
    }

    /**
     * 展开或收起分组（分组不支持展开或不在列表中时不做任何事），并通知分组的 holder
     */
    @SuppressWarnings("unchecked")
    private void toggleGroup(BaseGroupHolderData group) {
        // The lookup is by identity, so a group from a replaced list gives -1 and nothing happens.
        final int groupPos = indexOf(group);
        if (!group.isSupportExpand() || groupPos < 0) {
            return;
        }
        // The holder is looked up before the list changes, while groupPos still maps to the group
        // row.
        final RecyclerView recyclerView = getAttachedRecycler();
        final RecyclerView.ViewHolder holder = recyclerView == null ? null
                : recyclerView.findViewHolderForAdapterPosition(groupPos);

        group.changeExpanded();
        if (group.getGroupHolderDataKey() != 0) {
            // Recording the new state lets the next updateData restore it.
            mExpandStates.put(group.getGroupHolderDataKey(), group.isExpanded());
        }
        final List<BaseHolderData> children = group.getChildList();
        if (group.isExpanded()) {
            // A group at position 3 with two children puts them at 4 and 5.
            mDatas.addAll(groupPos + 1, children);
            notifyItemRangeInserted(groupPos + 1, children.size());
        } else {
            // 移除紧跟在分组后面的子 item
            int count = 0;
            // Removal stops at the first item that is not one of this group's children; for [g, a,
            // b, x] with children a and b it removes 2 items from groupPos + 1.
            while (groupPos + 1 < mDatas.size() && containsSame(children, mDatas.get(groupPos + 1))) {
                mDatas.remove(groupPos + 1);
                count++;
            }
            notifyItemRangeRemoved(groupPos + 1, count);
        }
        // Rebinds the group row so it can show the new state.
        notifyItemChanged(groupPos);

        // The bound-data check keeps a holder that now shows another item from being told.
        if (holder instanceof BaseGroupHolder && ((BaseGroupHolder) holder).getBindData() == group) {
            if (group.isExpanded()) {
                ((BaseGroupHolder) holder).onGroupExpanded(group);
            } else {
                ((BaseGroupHolder) holder).onGroupCollapsed(group);
            }
        }
    }

    /**
     * Matches by reference, not equals(), so two equal data objects stay distinct.
     */
    private int indexOf(BaseHolderData data) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) == data) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Also uses reference equality, for the same reason as indexOf.
     */
    private static boolean containsSame(List<BaseHolderData> list, BaseHolderData data) {
        for (BaseHolderData item : list) {
            if (item == data) {
                return true;
            }
        }
        return false;
    }
}
