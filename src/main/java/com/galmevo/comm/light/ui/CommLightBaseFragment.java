package com.galmevo.comm.light.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * Base of the whole-page light panels: holds the power interface, spaces the commands and reloads
 * the page when the device reports new data (event 4) or a command's refresh time comes.
 */
public abstract class CommLightBaseFragment extends BaseFragment implements KitEventHandler {
    /** Space between two commands, ms */
    private static final int SEND_CMD_SPACE = 300;
    /** Space between two commands to a LAN device, ms */
    private static final int SEND_WIFI_CMD_SPACE = 100;

    private int mCmdSpace = SEND_CMD_SPACE;

    /** The device's power control */
    protected LightPowerInterface mPowerCtrlImpl;

    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int actionType, boolean isSuccess, Object extra) {
        }

        @Override
        public void doRefresh() {
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    /**
     * Reads the light helper the page was opened with ("key.light.ctrl.helper"), takes its power
     * interface and lets the subclass take the rest.
     */
    @Override
    protected boolean initDatas() {
        LightControlHelper helper = mExtra == null ? null
                : (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
        if (helper == null) {
            return false;
        }
        helper.createData();
        mPowerCtrlImpl = helper.getLightImpl(LightPowerInterface.class);
        mCmdSpace = helper.isLanDev() ? SEND_WIFI_CMD_SPACE : SEND_CMD_SPACE;
        return mPowerCtrlImpl != null && initLightData(helper);
    }

    /**
     * Takes the light's data from the helper.
     *
     * @return whether the page has what it shows
     */
    protected abstract boolean initLightData(@NonNull LightControlHelper helper);

    /**
     * A command was sent: the page is reloaded once the device has had time to answer.
     */
    public void onCmdHappened() {
        mCmdHandler.onHappened(0, null);
    }

    protected int getCmdSpace() {
        return mCmdSpace;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mHandle != 0) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, event, arg1, arg2);
        if (event == 4) {
            mCmdHandler.doCmdRefresh();
        }
    }
}
