/*
 * Shows one group's lights in a three-column grid. Each cell is selected when its light is online
 * and powered on. Tapping an online light flips its power and redraws that cell; tapping an
 * offline light shows an alert. initDatas loads the group's device list using the id from
 * initField. The first refreshPageUi turns that list into rows that keep each light for the click
 * handler.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.ui.data.HomeGroupLightHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组灯开关单设备列表页面
 */
public class GroupHomeLookFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    /**
     * The same key string as in GroupCreateNameFragment, but this page reads only the id.
     */
    private static final String KEY_GW_GROUP_ID = "gw.group.id";

    private List<?> mLightList;
    private byte mGroupId;

    public static void showThisPage(Context cxt, int hand, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", hand);
        bundle.putByte(KEY_GW_GROUP_ID, groupId);
        SimpleActivity.startFragment(cxt, GroupHomeLookFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        McbGwDev mcbGwDev = (McbGwDev) dev;
        McbGroupDev groupDev = mcbGwDev.getGroup(mGroupId);
        if (groupDev != null) {
            mLightList = groupDev.getDevList();
            setTitle(groupDev.getNickName());
        }
        return mLightList != null && mLightList.size() > 0;
    }

    @Override
    protected void initField() {
        mGroupId = mExtra.getByte(KEY_GW_GROUP_ID);
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
        // Three columns per row.
        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void refreshPageUi(boolean first) {
        super.refreshPageUi(first);
        if (!first) {
            return;
        }
        List<HomeGroupLightHolderData> dataList = new ArrayList<>();
        // Non-light devices and unauthorized lights are skipped, so the grid can end up empty even
        // after initDatas succeeded.
        for (Object devObj : mLightList) {
            if (!(devObj instanceof McbLightSlave)) {
                continue;
            }
            McbLightSlave light = (McbLightSlave) devObj;
            if (!light.isAuthorized()) {
                continue;
            }
            HomeGroupLightHolderData data = new HomeGroupLightHolderData();
            data.mIcRes = light.getIconRid();
            data.mTitle = light.getNickName();
            // An offline light shows as unselected even if its last known power is on.
            data.mSelected = light.isOnline() && light.getPower();
            data.mItemClickListener = this;
            // The light is kept on the row so onItemClick can toggle it directly.
            data.mOriData = light;
            dataList.add(data);
        }

        updateListDatas(dataList);
    }

    @Override
    public void onItemClick(View view, BaseHolderData holdData) {
        HomeGroupLightHolderData data = (HomeGroupLightHolderData) holdData;
        McbLightSlave light = (McbLightSlave) holdData.mOriData;
        if (light.isOnline()) {
            boolean oldPower = light.getPower();
            light.setPower(!oldPower);
            data.mSelected = !oldPower;
            holdData.notifyDataChanged();
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_device_offline));
        }
    }

}
