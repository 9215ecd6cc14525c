/*
 * Control page for a smart socket, where one power button toggles the socket and a text shows its
 * state. Clicks go through mCommCmdHandler, which calls setPower and redraws only when that
 * returns 0. While the page is resumed, device events trigger a handler refresh that calls
 * initDatas again and redraws if the page is active. Event registration happens in onCompatResume
 * and is undone in onCompatPause.
 */
package com.galmevo.switchpanel.ui.yinsu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsSmartSocketSlave;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * 音速智能插座控制页：一个电源键和开关状态；右上角进入设置页
 */
public class SwpnYsSmartScoketControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * This is the command ID passed to onHappened and checked again in doAction.
     */
    private static final int CMD_POWER = 1;

    private SwpnYsSmartSocketSlave mSlave;
    private ImageView mIvPower;
    private TextView mTvState;

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmd, boolean isFirst, Object obj) {
            // The value must be a Boolean, and a non-zero result from setPower leaves the page
            // unchanged.
            if (cmd == CMD_POWER && obj instanceof Boolean && mSlave.setPower((Boolean) obj) == 0) {
                refreshPageUi(false);
            }
        }

        @Override
        public void doRefresh() {
            // Calls initDatas first to pick up the current device object for the handle. initDatas
            // returns true whenever mSlave is set.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.swpn_ys_smart_socket_ctrl_fragment);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof SwpnYsSmartSocketSlave) {
            mSlave = (SwpnYsSmartSocketSlave) dev;
        }
        return mSlave != null;
    }

    @Override
    protected void initView() {
        mCtrlBarHelper.setTitleBarNewStyle();
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mSlave));
        mIvPower = findViewById(R.id.swpn_ys_socket_power);
        mTvState = findViewById(R.id.swpn_ys_socket_state);
        setOnClickListener(mIvPower);
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_more_menu_dev_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleActivity.startFragment(getContext(), CmpgDeviceSettingFragment.class, mHandle);
            }
        });
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mIvPower) {
            // 切换到与当前相反的状态
            mCommCmdHandler.onHappened(CMD_POWER, !mSlave.isPowerOn());
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        boolean on = mSlave.isPowerOn();
        SwitchPanelThemeProvider provider = SwitchPanelThemeProvider.getProvider();
        // On uses a fixed background, while off uses the theme provider's light or dark off
        // background.
        mIvPower.setBackgroundResource(on ? R.drawable.swpn_dev_short_back : provider.getShortOffBg());
        mTvState.setText(on ? R.string.swpn_ys_smart_socket_state_on : R.string.swpn_ys_smart_socket_state_off);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for this handle only while the page is resumed; onCompatPause unregisters.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errNo) {
        // Only events 1 to 4 cause a refresh, and all other events are ignored.
        if (event >= 1 && event <= 4) {
            mCommCmdHandler.doCmdRefresh();
        }
    }
}
