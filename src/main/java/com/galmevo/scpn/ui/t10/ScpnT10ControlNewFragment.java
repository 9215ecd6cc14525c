/*
 * Shows a scene panel's keys as a grid and runs the linkage rules bound to a tapped key. initDatas
 * resolves the device for mHandle and the linkage community interface. refreshPageUi then rebuilds
 * one ScpnKeyData per key from the device's key names and the gateway's rule bindings, fills the
 * circle status view, reorders items for the vertical style and hands them to the adapter. A tap
 * either executes the bound rules through mCommCmdHandler, shows a hint, or opens the rule binding
 * dialog. Kit events received while the page is resumed reload the data and redraw it.
 */
package com.galmevo.scpn.ui.t10;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.data.ScpnKeyData;
import com.galmevo.scpn.ui.t10.view.ScpnT10CircleStatusView;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.decoration.GridItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements KitEventHandler so that onCompatResume can register the page for device and linkage
 * events.
 */
public class ScpnT10ControlNewFragment extends BaseFragment implements KitEventHandler {
    private ScpnT10Slave mSlave;
    private int mKeyCount;
    /**
     * Key count the grid was last built for; refreshPageUi compares it with the device's current
     * count so the spans are rebuilt only when the count changes.
     */
    private int mLayoutKeyCount;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private BaseRecyclerAdapter mBaseRecyclerAdapter;
    private GridItemDecoration mGridItemDecoration;
    private RecyclerView mRecyclerView;
    private ScpnT10CircleStatusView mScpnT10CircleStatusView;
    /**
     * Reused on every refresh: it is cleared and refilled in key id order, then may be reordered
     * by convertScpnKeyDatas before it goes to the adapter.
     */
    private List<ScpnKeyData> mHolderDataList = new LinkedList<>();
    /**
     * Command type for running bound rules; sendCmd treats the object sent with it as the list of
     * rule ids.
     */
    private static final int KEY_EXE_RULE = 0x01;

    /**
     * doAction forwards commands to sendCmd, and doRefresh redraws only when initDatas finds valid
     * data and the page is active.
     */
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmdType, boolean isShowLoading, Object cmdObj) {
            sendCmd(cmdType, cmdObj);
        }

        @Override
        public void doRefresh() {
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    private IItemClickListener<ScpnKeyData> mItemClickListener = new IItemClickListener<ScpnKeyData>() {

        @Override
        public void onItemClick(View view, ScpnKeyData data) {
            onClickKey(data);
        }
    };

    private void convertScpnKeyDatas() {
        // Runs only for the vertical style with more than three keys. It moves every even key id
        // behind the odd ones and keeps their relative order, so keys 1 to 6 become 1, 3, 5, 2, 4,
        // 6; otherwise the list is left as built.
        if (!mSlave.controlUiVerticalStyle() || mHolderDataList.size() <= 3) return;
        List<ScpnKeyData> evenIdList = new LinkedList<>();
        Iterator<ScpnKeyData> iterator = mHolderDataList.iterator();
        while (iterator.hasNext()) {
            ScpnKeyData scpnKeyData = iterator.next();
            if (scpnKeyData.mKeyId % 2 == 0) {
                evenIdList.add(scpnKeyData);
                iterator.remove();
            }
        }
        mHolderDataList.addAll(evenIdList);
    }

    private void initLocRecyclerView(int keyCount) {
        mLayoutKeyCount = keyCount;
        int spanCount;
        // Span choice: 1 to 3 keys get one span per key, 0 or 4 to 6 keys get 6, 7 or 8 keys get
        // 12, and more than 8 get 1. For example, 2 keys give 2 spans, 5 give 6, 8 give 12 and 10
        // give 1.
        if (keyCount <= 0 || keyCount > 3) {
            if (keyCount <= 6) {
                spanCount = 6;
            } else if (keyCount <= 8) {
                spanCount = 12;
            } else {
                spanCount = 1;
            }
        } else {
            spanCount = keyCount;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        // 设置为垂直滚动
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // 设置合并
        gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mBaseRecyclerAdapter, spanCount));

        mRecyclerView.setLayoutManager(gridLayoutManager);
        // This runs again whenever the key count changes, so the previous decoration is removed
        // first to keep only one decoration on the view.
        mRecyclerView.removeItemDecoration(mGridItemDecoration);
        mGridItemDecoration = new GridItemDecoration();
        mRecyclerView.addItemDecoration(mGridItemDecoration);
    }

    private void onClickKey(ScpnKeyData data) {
        // The first matching case wins: bound rules are executed, a key with a device name but no
        // rules only gets a hint, and an unnamed, unbound key opens the rule binding dialog for
        // its key id.
        if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
            // 该按钮绑定有场景，按场景发送执行场景命令
            mCommCmdHandler.onHappened(KEY_EXE_RULE, data.mBindRuleIds);
        } else if (!TextUtils.isEmpty(data.mRealKeyName)) {
            //按键没有场景但是已经有名称时弹出提示框
            AlertToast.showShortAlert(this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            // 该按钮没有绑定场景，并且名字为空，进入绑定场景页面
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, data.mKeyId, null, ScpnT10NameFragment.class.getName());
        }
    }

    private void onExeRuleCmd(@NonNull List<Integer> ruleIds) {
        int result = LnkgRuleBindInfo.exeRule(ruleIds);
        // An exeRule result of 0 is shown as success; any other value is shown as failure.
        String alertStr = getStringSafely(result == 0 ? R.string.lnkg_exe_success : R.string.lnkg_exe_failed);
        AlertToast.showShortAlert(this, alertStr);
    }

    private void refreshTitle() {
        String title = UiUtils.Dev.getDevShowName(mSlave);
        // Falls back to the module's default device name when the device has no display name.
        if (SysUtils.Text.isEmpty(title)) {
            title = ThemeManager.getString(R.string.scpn_cp_dev_name);
        }
        mCtrlBarHelper.setTitle(title);
    }

    private void sendCmd(int cmdType, Object cmdObj) {
        // Only KEY_EXE_RULE is handled and other command types are ignored; the cast relies on
        // onClickKey sending the rule id list with this type.
        switch (cmdType) {
            case KEY_EXE_RULE:
                onExeRuleCmd((List<Integer>) cmdObj);
                break;
            default:break;
        }
    }

    public static void showThisPage(Context ctx, int handle) {
        SimpleActivity.startFragment(ctx, ScpnT10ControlNewFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // If the handle does not resolve to a ScpnT10Slave, mSlave keeps any device found on an
        // earlier call.
        if (dev instanceof ScpnT10Slave) {
            mSlave = (ScpnT10Slave) dev;
            mKeyCount = mSlave.getKeyCount();
            refreshTitle();
        }
        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // A null lookup keeps the interface found on an earlier call.
        if (lnkgCmntyInterface != null) {
            mLnkgCmntyInterface = lnkgCmntyInterface;
        }
        // The page counts as usable only with a device, valid device data and a community
        // interface; doRefresh relies on this result to skip redrawing.
        return mSlave != null && mSlave.checkDataValid() && mLnkgCmntyInterface != null;
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {
        mScpnT10CircleStatusView = (ScpnT10CircleStatusView) findViewById(R.id.scpn_t10_ctrl_csv);

        mRecyclerView = (RecyclerView) findViewById(R.id.scpn_t10_ctrl_recycler);

        mBaseRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerView.setAdapter(mBaseRecyclerAdapter);

        // Builds the first grid for the count read in initDatas, which also records
        // mLayoutKeyCount for later comparison.
        initLocRecyclerView(mKeyCount);

        mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(getActivity());
                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_comm_edit, getString(R.string.scpn_t10_edit_title)));
                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info, getStringSafely(R.string.bsvw_dev_setting_dev_info)));
                popMenu.addItem(new PopMenuItem(R.drawable.bsvw_ic_more_menu_help, getString(R.string.bsvw_dev_setting_faq)));
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String title) {
                        // A menu pick is matched by comparing the chosen title with the item
                        // strings, so the text used when adding items must match the text compared
                        // here.
                        if (getStringSafely(R.string.scpn_t10_edit_title).equals(title)) {
                            ScpnT10EditKeyNewFragment.showThisPage(getContext(), mHandle);
                        } else if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(title)) {
                            // The FAQ page opens only once a device has been resolved.
                            if (mSlave != null) {
                                CmpgWebViewFragment.showThisPage(getContext(), title, mSlave.getFaqUrl());
                            }
                        } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(title)) {
                            Bundle data = new Bundle();
                            data.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), data);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause and registering on resume means events are handled only while the
        // page is in the foreground.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to events 0 to 99 with handle 0, and to ranges 500 to 699 and 700 to 799 under
        // the community interface's handle.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, mLnkgCmntyInterface.getHandle(), 500, 699);
        ShareData.sKitEventDispatcher.registerEvent(this, mLnkgCmntyInterface.getHandle(), 700, 799);
    }

    @Override
    public void onKitEventReceived(int event, int serial, int sn) {
        UiUtils.Dev.logKitEvent(this, event, serial, sn);
        // Only events 1 to 4, 501, 502, 707 and 708 trigger a refresh; all other events are only
        // logged.
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 501:
            case 502:
            case 707:
            case 708:
                /*收到相关事件时刷新界面*/
                mCommCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.scpn_t10_layout_fragment_control);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        /* 重绘Recycler */
        int keyCount = mSlave.getKeyCount();
        // The layout manager is rebuilt only when the device reports a count that differs from the
        // current grid, for example after the count changes from 4 to 6.
        if (mLayoutKeyCount != keyCount) {
            mKeyCount = keyCount;
            initLocRecyclerView(mKeyCount);
        }
        mHolderDataList.clear();

        // A gateway serial of 0 is used when the device has no master.
        long hgwSn = 0;
        McbGwDev master = mSlave.getMaster();
        if (master != null) {
            hgwSn = master.getSn();
        }
        List<LnkgRuleBindInfo> lnkgRuleBindInfoList = LnkgRuleBindInfo.getKeyBindInfos(hgwSn, mSlave.getSn(), keyCount, true);
        int validKeyCount = 0;
        // keyStatus holds one flag per key, set for keys that have bound rules or a device name;
        // validKeyCount counts the same keys.
        boolean[] keyStatus = new boolean[keyCount];
        // Key ids start at 1, while the bind info list and keyStatus are indexed by keyId - 1.
        for (byte keyId = 1; keyId <= keyCount; keyId++) {
            ScpnKeyData scpnKeyData = new ScpnKeyData(keyId, mKeyCount, mRecyclerView);
            // 按钮绑定信息
            if (lnkgRuleBindInfoList != null && keyId - 1 < lnkgRuleBindInfoList.size() && lnkgRuleBindInfoList.get(keyId - 1) != null) {
                scpnKeyData.mBindRuleIds = lnkgRuleBindInfoList.get(keyId - 1).getBindRuleIds();
                scpnKeyData.mBindRuleType = lnkgRuleBindInfoList.get(keyId - 1).getBindType();
            }
            // 设备给出的按键名
            scpnKeyData.mRealKeyName = mSlave.getKeyName(keyId);
            // 默认为本地默认的按键名，如果设备给出的按键名非空，则以设备给出的按键名为准
            scpnKeyData.mDesc = !TextUtils.isEmpty(scpnKeyData.mRealKeyName) ? scpnKeyData.mRealKeyName : mSlave.getLocalDefaultKeyName(keyId);
            ScenePanelThemeProvider provider = ScenePanelThemeProvider.getProvider();
            // Each of the three states sets text, color and background; only the unbound, unnamed
            // state passes a text resource, and the other two pass -1.
            if (!SysUtils.Arrays.isEmpty(scpnKeyData.mBindRuleIds)) {
                // 绑定联动规则
                scpnKeyData.setTxtShowRid(-1,
                        provider.getT10DisableColorRid(), R.drawable.bsvw_selector_oval_nor_main_pre_mainlight);
                keyStatus[keyId - 1] = true;
                validKeyCount++;
            } else if (SysUtils.Text.isEmpty(scpnKeyData.mRealKeyName)) {
                // 未绑定联动规则，并且没有按键名
                scpnKeyData.setTxtShowRid(provider.getNoRuleNoNameCtrlTextRid(),
                        provider.getT10EnableColorRid(), provider.getNoRuleNoNameCtrlBgRid());
            } else {
                // 未绑定联动规则，但是有按键名
                scpnKeyData.setTxtShowRid(-1,
                        provider.getT10DisableColorRid(), provider.getNoRuleHasNameCtrlBgRid());
                keyStatus[keyId - 1] = true;
                validKeyCount++;
            }
            scpnKeyData.mItemClickListener = mItemClickListener;
            mHolderDataList.add(scpnKeyData);
        }
        // The center text shows configured keys out of all keys; for example, 3 bound or named
        // keys out of 6 give "3/6".
        mScpnT10CircleStatusView.setCenterText(validKeyCount + "/" + keyCount);
        mScpnT10CircleStatusView.setKeyStatus(keyStatus);

        // Reordering comes after the status view is filled, so keyStatus stays in key id order and
        // only the grid items move.
        convertScpnKeyDatas();

        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);
    }
}
