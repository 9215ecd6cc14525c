/*
 * Shows a single power button for a light switch and a ring animation that follows the power
 * state. initDatas builds the helper data, sets the title and handle, and takes the power
 * interface, failing the page when there is none. A button click goes through mCmdHandler:
 * doAction plays a sound, sets power to the value it was given, and refreshes the page when the
 * call returns 0. While resumed, kit event 4 for mHandle triggers doCmdRefresh, which reruns
 * initDatas and refreshes.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.view.widget.DrawRingView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class SmartSwitch60Fragment extends BaseFragment implements KitEventHandler {

    private LightControlHelper mCtrlHelper;
    private DrawRingView mLightRing;

    private LightPowerInterface mPowerImpl;
    private BaseDev mBaseDev;

    public static void showThisPage(Context context, int devHandle, LightControlHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putSerializable("key.light.ctrl.helper", helper);
        SimpleActivity.startFragment(context, SmartSwitch60Fragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        if(mCtrlHelper == null) {
            return false;
        }
        mCtrlHelper.createData();

        setTitle(mCtrlHelper.getName());

        final BaseDev primDev = mCtrlHelper.getPrimDev();
        // The device is kept so that initView can decide whether to offer the settings menu.
        mBaseDev = primDev;
        // The primary device's handle replaces the handle only when none was passed, that is, when
        // mHandle is 0.
        if (primDev != null && mHandle == 0) {
            // 使用主设备句柄
            mHandle = primDev.getHandle();
        }

        LightPowerInterface powerImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
        if(powerImpl != null){
            mPowerImpl = powerImpl;
        }

        // The page fails when the helper has no power interface.
        return powerImpl != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_switch_60);
    }

    @Override
    protected void initView() {
        mLightRing = (DrawRingView) findViewById(R.id.cmlt_drv_anim);
        mLightRing.setRingColor(getColor(R.color.cmlt_smart_switch_btn));
        setOnClickListener(findViewById(R.id.cmlt_btn_power));
        // The menu appears only for a known device that is not under multi-control. It opens the
        // settings page only if the device has a setting interface at click time.
        if(mBaseDev != null && !mCtrlHelper.isMultCtrl()){
            mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBaseDev.getDevSettingInterface() != null){
                        SimpleActivity.startFragment(getContext(), CmpgDeviceSettingFragment.class, mBaseDev.getHandle());
                    }
                }
            });
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        if(view.getId() == R.id.cmlt_btn_power){
            // The requested state is the negation of the current power. The animation is then set
            // from the power state read after the command call.
            mCmdHandler.onHappened(0, !mPowerImpl.getPower());
            if(mPowerImpl.getPower()){
                startAnim();
            }else{
                stopAnim();
            }
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册事件监听器
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 取消事件监听
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int kitEventId, int arg1, int arg2) {
        if (kitEventId == 4) {
            mCmdHandler.doCmdRefresh();
        }
    }

    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int ctrlType, boolean isLongClick, Object ord) {
            CommSoundHelper.getInstance().playSound(7);

            // ord must be a Boolean, as passed by the power button click.
            final boolean on_off = (boolean) ord;
            // 灯光开关
            int ret = mPowerImpl.setPower(on_off);
            // A non-zero result is only logged and does not refresh the page.
            if (ret == 0) {
                // 如果 ret == 0, 立即刷新一次
                refreshPageUi();
            }
            Log.Fragment.d("mcb light switch power set ret=" + ret);
        }

        @Override
        public void doRefresh() {
            // initDatas is run again, so the helper data, handle and power interface are re-read
            // before the UI is refreshed.
            if(initDatas()) {
                refreshPageUi();
            }
        }
    };

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if(mPowerImpl.getPower()){
            startAnim();
        }else{
            stopAnim();
        }
    }

    private void startAnim(){
        mLightRing.startAnim();
    }

    private void stopAnim(){
        if(mLightRing != null){
            mLightRing.stopAnim();
        }
    }
}
