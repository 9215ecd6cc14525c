/*
 * Lists alarm and push counts per device, either for one home or for a chosen set of homes, and
 * opens a device detail page when a row is tapped. The two showThisPage overloads start it with
 * either a single home id plus a handle, or a list of home ids. initDatas gets the phone info from
 * the shared api factory and resolves either that single home info or the matching subset of home
 * infos, failing when neither is found. refreshPageUi collects the device push items and builds
 * one row per item. It uses the device's own name and icon when the device can be found, and it
 * passes the serial to the click listener through extraObj.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.data.ClibSmsDevAlarmItem;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.ui.data.WuDevStatUsedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 短信推送按家庭设备推送界面
 */
public class SmsPushHomeDevFragment extends BaseListFragment {
    private static final String KEY_HOME_ID = "k.home.id";
    private static final String KEY_HOME_IDS = "k.home.ids";

    /**
     * A value of zero means the page was opened with a list of home ids.
     */
    private int mHomeId;
    private WuSmsApiFactory mWuSmsApiFactory;
    private List<ClibSmsHomeInfo> mHomeInfos;
    private ClibSmsHomeInfo mHomeInfo;
    private ArrayList<Integer> mHomeIds;
    private IItemClickListener<WuDevStatUsedData> mItemClickListener = new IItemClickListener<WuDevStatUsedData>() {
        @Override
        public void onItemClick(View view, WuDevStatUsedData uiData) {
            // refreshPageUi stores the device serial in extraObj, boxed as a Long.
            if (uiData.extraObj instanceof Long) {
                long devSn = (long) uiData.extraObj;
                // The detail page receives the shown device name and the home id; in list mode
                // that id is 0.
                SmsPushDevDetailFragment.showThisPage(getContext(), uiData.devName, mHomeId, devSn);
            }
        }
    };

    public static void showThisPage(Context context, String pageName, int homeId, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HOME_ID, homeId);
        bundle.putInt("bf.k.handle", handle);
        bundle.putString("bf.k.title", pageName);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, SmsPushHomeDevFragment.class, bundle);
    }

    public static void showThisPage(Context context, String pageName, ArrayList<Integer> homeIds) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(KEY_HOME_IDS, homeIds);
        bundle.putString("bf.k.title", pageName);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, SmsPushHomeDevFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            mWuSmsApiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
            WuSmsPhoneInfo phoneInfo = mWuSmsApiFactory.getSmsInterface().getPhoneInfo();
            if (phoneInfo != null) {
                // A nonzero single id takes priority; the id list is used only when no single id
                // was given.
                if (mHomeId != 0) {
                    mHomeInfo = phoneInfo.findHomeInfo(mHomeId);
                } else {
                    if (!SysUtils.Arrays.isEmpty(mHomeIds)) {
                        ClibSmsHomeInfo[] infos = phoneInfo.getHomeInfos();
                        if (!SysUtils.Arrays.isEmpty(infos)) {
                            mHomeInfos = new LinkedList<>();
                            for (ClibSmsHomeInfo homeInfo : infos) {
                                // Only infos whose id appears in the list are kept, in phone-info
                                // order. Ids that are not found are skipped. Example: ids [4,7]
                                // with infos 7,9,4 gives mHomeInfos 7,4.
                                if (mHomeIds.contains(homeInfo.getHomeId())) {
                                    mHomeInfos.add(homeInfo);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The method fails only when neither source produced anything, and a filtered list that
        // ends up empty also counts as failure.
        if (mHomeInfo == null
                && SysUtils.Arrays.isEmpty(mHomeInfos)) {
            return false;
        }
        return true;
    }

    @Override
    protected void initField() {
        // A default of 0 selects list mode in initDatas.
        mHomeId = mExtra.getInt(KEY_HOME_ID, 0);
        mHomeIds = mExtra.getIntegerArrayList(KEY_HOME_IDS);
        String title = mExtra.getString("bf.k.title");
        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(title));
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new PaddingItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<WuDevStatUsedData> dataSource = new LinkedList<>();

        List<ClibSmsDevAlarmItem> alarmItems = new LinkedList<>();
        // If the single home has no device pushes, control falls to the else-if branch. With
        // mHomeInfos null, that branch adds no rows.
        if (mHomeInfo != null && !SysUtils.Arrays.isEmpty(mHomeInfo.getDevPushs())) {
            // 家庭信息不为空，优先使用之
            alarmItems.addAll(Arrays.asList(mHomeInfo.getDevPushs()));
        } else if (!SysUtils.Arrays.isEmpty(mHomeInfos)) {
            // 否则遍历家庭集读取设备推送信息
            for (ClibSmsHomeInfo info : mHomeInfos) {
                if (!SysUtils.Arrays.isEmpty(info.getDevPushs())) {
                    // Items from several homes are concatenated, so the same serial in two homes
                    // produces two rows.
                    alarmItems.addAll(Arrays.asList(info.getDevPushs()));
                }
            }
        }

        if (!SysUtils.Arrays.isEmpty(alarmItems)) {
            for (ClibSmsDevAlarmItem alarmItem : alarmItems) {
                WuDevStatUsedData uiData = new WuDevStatUsedData();
                BaseDev dev = null;
                // When mHandle is zero, no lookup happens and every row uses the fallback icon,
                // name and color.
                if (mHandle != 0) {
                    dev = mWuSmsApiFactory.getDevByCmntyHandle(mHandle, alarmItem.getDevSn());
                }

                // Devices that are found keep mMainColor as the background. Devices that are not
                // found get the offline color, the default icon and the formatted serial as their
                // name.
                int defColor = mMainColor;
                if (dev != null) {
                    uiData.devIconRid = dev.getIconRid();
                    uiData.devName = UiUtils.Dev.getDevShowName(dev);
                } else {
                    uiData.devIconRid = R.drawable.smsp_icon_dev_default;
                    uiData.devName = BsLogicUtils.Business.formatSnShow(alarmItem.getDevSn());
                    defColor = ThemeManager.getColor(R.color.comm_offline_color);
                }
                uiData.devIconBgColor = defColor;
                uiData.alarmNum = alarmItem.getAlarmNums();
                uiData.pushNum = alarmItem.getPushNums();
                uiData.mItemClickListener = mItemClickListener;
                uiData.extraObj = alarmItem.getDevSn();
                dataSource.add(uiData);
            }
        }

        // A new list is built on each refresh, so rows never pile up.
        updateListDatas(dataSource);
    }
}
