/*
 * Lists the devices of one device group, sorted by shown name, and opens a tapped device through
 * DevListHelper. showThisPage passes the title, branch id and handle as arguments. While resumed,
 * the page is registered for kit events and rebuilds the whole list on every event it gets,
 * whatever its kind. Offline devices show the offline text in place of their short description.
 */
package com.galmevo.community.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.ui.helper.DevListHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.DevListData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一类设备（一个设备组）的设备列表页，点击设备进入其控制页
 */
public class CmtyDevTypeFragment extends BaseListFragment implements KitEventHandler {

    /**
     * 打开设备组的设备列表
     *
     * @param fragment 发起的页面
     * @param title 页面标题
     * @param branchId 设备组的分支id
     * @param handle 设备句柄，设备组没有单个设备时为0
     */
    public static void showThisPage(@NonNull BaseFragment fragment, String title, String branchId, int handle) {
        Bundle bundle = new Bundle();
        bundle.putString("bf.k.title", title);
        bundle.putString("bf.k.branch.id", branchId);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(fragment.getContext(), CmtyDevTypeFragment.class, bundle);
    }

    /**
     * Every row here is a single device, so the helper gets isDevItem true, which skips its
     * binding checks for slaves, and ctrlEn true. Rows whose extra object is not a BaseDev are
     * ignored.
     */
    private IItemClickListener<DevListData> mItemClickListener = new IItemClickListener<DevListData>() {
        @Override
        public void onItemClick(View view, DevListData data) {
            if (data.extraObj instanceof BaseDev) {
                DevListHelper.getHelper().onClickItem(CmtyDevTypeFragment.this,
                        (BaseDev) data.extraObj, true, true, null);
            }
        }
    };

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        // The page needs a non-empty branch id; otherwise false is reported to the base class.
        return !SysUtils.Text.isEmpty(mBranchId);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(mExtra.getString("bf.k.title"));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 设备列表和状态的变化
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // This pairs with the registration in onCompatResume, so a page in the background does not
        // rebuild its list.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // The event's kind, handle and error are not inspected; any event leads to a full rebuild.
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        // When the group is not found, an empty list is still passed to updateListDatas, which
        // clears the earlier rows.
        BranchDev branchDev = getBranchDev();
        if (branchDev != null) {
            // The group's list is copied before sorting, so the sort does not reorder the list the
            // group itself holds.
            List<BaseDev> devs = new ArrayList<BaseDev>(branchDev.getDevList());
            Collections.sort(devs, DevListHelper.getHelper().getDevNameComparator());
            for (BaseDev dev : devs) {
                DevListData data = new DevListData();
                data.icon = dev.getSmallIconRid();
                data.iconColor = dev.getIconColorRid();
                data.title = UiUtils.Dev.getDevShowName(dev);
                data.desc = dev.isOnline() ? dev.getShortDesc()
                        : getStringSafely(R.string.bsvw_comm_offline);
                data.extraObj = dev;
                data.mItemClickListener = mItemClickListener;
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }
}
