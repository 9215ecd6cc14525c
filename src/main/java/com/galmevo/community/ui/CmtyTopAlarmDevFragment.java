/*
 * Lists the devices the user interface reports as emergency warnings across all of the user's
 * homes. Each row is titled by the device name and described by the name of the home the device
 * belongs to. While the page is resumed, the list is rebuilt from scratch on every kit event
 * received. A tap opens the control page directly when the device is in the current home, and
 * otherwise goes to TopAlarmHelper's change-home dialog.
 */
package com.galmevo.community.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.helper.TopAlarmHelper;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.DevListData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部低电量提醒的设备列表页：列出各家庭中低电量告警的设备，点击设备进入其控制页，
 * 设备在其他家庭时先询问是否切换家庭
 */
public class CmtyTopAlarmDevFragment extends BaseListFragment implements KitEventHandler {

    public static void showThisPage(@NonNull BaseFragment fragment) {
        SimpleActivity.startFragment(fragment.getContext(), CmtyTopAlarmDevFragment.class);
    }

    private CmntyInterface mCmntyInterface;
    private CmntyUserInterface mUserInterface;

    private IItemClickListener<DevListData> mItemClickListener = new IItemClickListener<DevListData>() {
        @Override
        public void onItemClick(View view, DevListData data) {
            if (!(data.extraObj instanceof BaseDev)) {
                return;
            }
            BaseDev dev = (BaseDev) data.extraObj;
            // The tapped device's home is looked up by the device handle and compared with the
            // handle of the current home interface.
            int handle = mUserInterface.getCmntyHandleByDev(dev.getHandle());
            if (mCmntyInterface.getHandle() != handle) {
                // 切换家庭成功后关闭本页
                TopAlarmHelper.getHelper().showChangeCommunityDialog(CmtyTopAlarmDevFragment.this, dev, true);
            } else {
                dev.gotoControlPage(CmtyTopAlarmDevFragment.this, true);
            }
        }
    };

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
            mUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        // Both interfaces come from the shared api factory and are required, since the click
        // listener and the refresh use them without null checks.
        return mCmntyInterface != null && mUserInterface != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.cmty_low_power_dev_title);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Two event ranges are registered, and the single unRegisterEvent on pause drops both.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // The event values are not inspected; any event rebuilds the whole list.
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        List<BaseDev> devs = mUserInterface.getEmergencyWarningDevs();
        // With no warning devices, an empty list is still passed on, which clears the earlier
        // rows.
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (BaseDev dev : devs) {
                DevListData data = new DevListData();
                data.icon = dev.getSmallIconRid();
                data.iconColor = dev.getIconColorRid();
                data.title = UiUtils.Dev.getDevShowName(dev);
                // The description is the home name, or null when no home in the list has that
                // handle.
                data.desc = getCmntyName(mUserInterface.getCmntyHandleByDev(dev.getHandle()));
                data.extraObj = dev;
                data.mItemClickListener = mItemClickListener;
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }

    /**
     * 家庭的名称，未命名时为默认名称，找不到家庭时为null
     */
    private String getCmntyName(int cmntyHandle) {
        // This is a linear search by handle, and it runs once per row, so the home list is fetched
        // again for every device shown.
        List<CmntyUiInfo> infos = mUserInterface.getCmntyList();
        if (SysUtils.Arrays.isEmpty(infos)) {
            return null;
        }
        for (CmntyUiInfo info : infos) {
            if (info.getHandle() == cmntyHandle) {
                return SysUtils.Text.isEmpty(info.getName())
                        ? getStringSafely(R.string.cmty_default_name) : info.getName();
            }
        }
        return null;
    }
}
