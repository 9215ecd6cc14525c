/*
 * Shows the settings list for one device, delegating item content and most behaviour to a
 * device-supplied DefaultDevSettingImpl. The device's own implementation is used when present,
 * otherwise Default60DevSettingImpl. initDatas binds that implementation to the device handle and
 * a shared command handler. While resumed, the fragment listens for kit events on several ranges.
 * The implementation gets first claim on each event, and selected leftover codes trigger a
 * refresh. Commands the implementation does not accept, and refresh requests, flow through
 * mCmdHandler, which rebuilds the list via refreshPageUi.
 */
package com.galmevo.base.cmpg;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.api.impl.DevSettingItemDecoration;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class CmpgDeviceSettingFragment extends BaseListFragment implements KitEventHandler {
    protected BaseDev mBaseDev = null;
    private DefaultDevSettingImpl mDevSetInterface = null;

    @Override
    protected boolean initDatas() {
        // Without a device the method returns false and nothing else is set up.
        mBaseDev = getBaseDev();

        if (mBaseDev == null) {
            return false;
        }

        // An implementation set by an earlier call is kept, so repeated initialisation does not
        // replace it.
        if (mDevSetInterface == null) {
            mDevSetInterface = mBaseDev.getDevSettingInterface();
        }

        if (mDevSetInterface == null) {
            mDevSetInterface = new Default60DevSettingImpl();
        }
        mDevSetInterface.setHandle(mHandle);
        // 加入刷新延时为3s
        mCmdHandler.setRefreshDexDelayMs(3000);
        mDevSetInterface.setCmdHandler(mCmdHandler);

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mBaseDev));
        }
        return true;
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {
        super.initView();

        RecyclerView.ItemDecoration itemDecoration = null;
        // Decoration and background depend on which implementation is active. Only the Default60
        // fallback gets the themed settings background and plain spacing. If mDevSetInterface is
        // still null, the else branch applies.
        if (mDevSetInterface instanceof Default60DevSettingImpl) {
            setBackgroundColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_bg_set, Color.WHITE));
            itemDecoration = new SimpleSpaceItemDecoration();
        } else {
            itemDecoration = new DevSettingItemDecoration(getContext());
        }
        setItemDecoration(itemDecoration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDevSetInterface != null) {
            mDevSetInterface.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Event registrations are made in onCompatResume and removed here, so each pause and
        // resume cycle adds them only once.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mCmdHandler.releaseAll();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                0, 99);
        // A slave device also listens to the 0–99 range on its master's handle, so master events
        // reach this page as well.
        if (mBaseDev instanceof Slave) {
            Slave slave = (Slave) mBaseDev;
            ShareData.sKitEventDispatcher.registerEvent(this, slave.getMasterHandle(),
                    0, 99);
        }
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1400, 1499);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1700, 1799);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                100, 199);
        checkDevOffline();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mDevSetInterface != null) {
            return mDevSetInterface.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Events the implementation reports as handled stop here. Of the rest, codes 1 to 4 and 12
     * request a refresh through the command handler, and any other code is ignored.
     */
    @Override
    public void onKitEventReceived(int hEvent, int hSession, int hObject) {
        UiUtils.Dev.logKitEvent(this, hEvent, hSession, hObject);
        /* 优先交给业务接口处理 */
        if (mDevSetInterface != null
                && mDevSetInterface.onKitEventReceived(hEvent, hSession, hObject)) {
            Log.Fragment.i("the event has handled by interface : event = %d.",
                    hEvent);
            return;
        }

        switch (hEvent) {
            case 1:
            case 2:
            case 3:
            case 4:
                mCmdHandler.doCmdRefresh();
                break;
            case 12:
                mCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDevSetInterface != null) {
            mDevSetInterface.setPageFragment(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDevSetInterface != null) {
            mDevSetInterface.releaseAll();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        Log.Fragment.d("prepare to start fresh device setting ui page.");
        // If initData fails, the list is left as it was.
        if (mDevSetInterface == null
                || !mDevSetInterface.initData(this)) {
            return;
        }
        //把设备设置项加入
        List<BaseHolderData> listData = mDevSetInterface.callListItemsData(null);
        // An empty result keeps the previous list rather than clearing the page.
        if (!SysUtils.Arrays.isEmpty(listData)) {
            checkRepeatTitleItem(listData);
            updateListDatas(listData);
        }
    }

    /**
     * Scans adjacent pairs of SimpleTextData rows whose extraObj is true. After each removal, i is
     * stepped back so the same index is checked again. For example, titles [A, B, C] followed by
     * item X become [C, X], keeping only the last title before the content.
     */
    private void checkRepeatTitleItem(List<BaseHolderData> data) {
        for (int i = 0; i < data.size() - 1; i++) {
            BaseHolderData first = data.get(i);
            BaseHolderData second = data.get(i + 1);
            if (first instanceof SimpleTextData
                    && second instanceof SimpleTextData) {
                // 过滤掉连续两个标题项
                boolean firstText = first.extraObj instanceof Boolean
                        && (boolean) first.extraObj;
                boolean secondText = second.extraObj instanceof Boolean
                        && (boolean) second.extraObj;
                if (firstText && secondText) {
                    // 删除前一个标题
                    data.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    protected void refreshPageUi(boolean isRefreshDex) {
        super.refreshPageUi(isRefreshDex);
        // A refresh that asks to reload device data also queries the device's state, in addition
        // to the base class refresh.
        if (isRefreshDex) {
            mBaseDev.queryStateInfo();
        }
    }

    /**
     * When an implementation exists but doCmdAction returns false, the page is refreshed at once.
     * With no implementation, actions are ignored.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int action, boolean isStart, Object extra) {
            if (mDevSetInterface != null
                    && !mDevSetInterface.doCmdAction(action, extra)) {
                mCmdHandler.doRefreshNow();
            }
        }

        @Override
        public void doRefresh() {
            refreshPageUi();
        }
    };
}
