/*
 * A grid of appliance types for a socket. initDatas reads the sn of the device named by the
 * handle, initView builds one item per type from WnEquipTypeHelper, and refreshChecked marks the
 * type stored for that sn. A tap stores the tapped type for the sn, refreshes the marks and closes
 * the page.
 */
package com.galmevo.base.cmpg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.data.ChoseEquipData;
import com.galmevo.base.helper.WnEquipTypeHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the appliance on a socket; the type sets the device's name and icon.
 */
public class CmpgChoseEquipFragment extends BaseListFragment implements IItemClickListener<ChoseEquipData> {

    /**
     * Four items per grid row.
     */
    private static final int SF_SPAN_COUNT = 4;

    /**
     * Set in initDatas; it is the key under which the chosen type is stored and read.
     */
    private long mSn;
    /**
     * Cleared in initView, so building the view again does not duplicate items.
     */
    private final List<ChoseEquipData> mDatas = new ArrayList<>();

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), CmpgChoseEquipFragment.class, data);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // Without a device there is no sn to store a type for.
        if (dev == null) {
            return false;
        }
        mSn = dev.getSn();
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setTitle(R.string.bsvw_equip_type);
        setLayoutManager(new GridLayoutManager(getContext(), SF_SPAN_COUNT));

        mDatas.clear();
        for (WnEquipTypeHelper.EquipType type : WnEquipTypeHelper.getInstance().getEquipTypes()) {
            ChoseEquipData data = new ChoseEquipData();
            data.iconRid = type.mIconRid;
            data.title = getStringSafely(type.mNameRid);
            // The EquipType is kept so that refreshChecked and onItemClick can cast it back and
            // read mType.
            data.mOriData = type;
            data.mItemClickListener = this;
            mDatas.add(data);
        }
        // Also pushes the list to the adapter, since refreshChecked ends with updateListDatas.
        refreshChecked();
    }

    /**
     * Marks the socket's current appliance type as checked.
     */
    private void refreshChecked() {
        int cur = WnEquipTypeHelper.getInstance().getEquipType(mSn);
        for (ChoseEquipData data : mDatas) {
            // Compares type ids. If the stored type is the third item's mType, only that item is
            // checked; if it matches no item, none is checked.
            data.check = ((WnEquipTypeHelper.EquipType) data.mOriData).mType == cur;
        }
        updateListDatas(mDatas);
    }

    @Override
    public void onItemClick(View view, ChoseEquipData data) {
        // Stored before refreshChecked, so the tapped item becomes the checked one.
        WnEquipTypeHelper.getInstance().setEquipType(mSn, ((WnEquipTypeHelper.EquipType) data.mOriData).mType);
        refreshChecked();
        finish();
    }
}
