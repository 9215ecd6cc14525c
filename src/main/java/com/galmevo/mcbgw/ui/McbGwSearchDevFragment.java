/*
 * Lists the gateway's unbound sub-devices and binds one on tap, while the gateway is told to
 * listen for RCU keys. Resume registers for kit events and starts listening; pause unregisters and
 * stops, so listening runs only while the page is in front. Each event 4 rebuilds the list from
 * getAllMacbeeSlaves, so newly reported sub-devices appear and ones that become bound drop out.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.data.DevListData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway device search: while shown the gateway listens for sub-device keys (RCU key listening); lists the unbound sub-devices found, a tap binds one.
 */
public class McbGwSearchDevFragment extends BaseListFragment implements KitEventHandler,
        IItemClickListener<DevListData> {
    /** RCU key listening: start */
    private static final int LISTEN_START = 1;
    /** RCU key listening: stop */
    private static final int LISTEN_STOP = 0;

    /**
     * Set by initDatas; the resume and pause handlers call it without a check.
     */
    private McbGwDev mGwDev;

    public static void showThisPage(@NonNull BaseFragment fragment, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(fragment.getContext(), McbGwSearchDevFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        // The title is set in initField, after super.initField.
        mCtrlBarHelper.setTitle(R.string.mbgw_srd_search_dev);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbGwDev)) {
            return false;
        }
        mGwDev = (McbGwDev) dev;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Shown while the gateway reports no unbound sub-device.
        setEmptyListText(getString(R.string.mbgw_srd_search_tips));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        // The return value of ctrlRcuListenKey is not checked, on start or on stop.
        mGwDev.ctrlRcuListenKey(LISTEN_START);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mGwDev.ctrlRcuListenKey(LISTEN_STOP);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == 4) {
            onRefreshDataAndUiEvent();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<DevListData> datas = new ArrayList<>();
        for (MacbeeSlave slave : mGwDev.getAllMacbeeSlaves()) {
            // Only unbound sub-devices are listed, since tapping a row binds it.
            if (!slave.isUnBound()) {
                continue;
            }
            DevListData item = new DevListData();
            item.icon = slave.getIconRidInGwPage();
            item.title = UiUtils.Dev.getDevShowName(slave);
            item.desc = slave.getShortDesc();
            item.rightDesc = getString(R.string.mbgw_bind_slave);
            item.extraObj = slave;
            item.mItemClickListener = this;
            // The row tap and the right-text tap both go to onItemClick.
            item.rightTextClickListener = this;
            datas.add(item);
        }
        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View view, DevListData data) {
        MacbeeSlave slave = (MacbeeSlave) data.extraObj;
        // bound2Master returning true shows the "binding" toast and false shows the failure toast;
        // the list itself changes only on a later refresh.
        String msg = getString(slave.bound2Master(mHandle) ? R.string.bsvw_comm_binding : R.string.bsvw_comm_fail);
        AlertToast.showAlert(this, msg);
    }
}
