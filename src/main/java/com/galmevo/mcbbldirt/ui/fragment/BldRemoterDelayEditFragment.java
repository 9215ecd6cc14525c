/*
 * Shows the channel delay of a McbBldIrtSlave and lets the user pick a new one from a wheel
 * dialog. initDatas resolves the device and its info from the handle passed in the bundle, and
 * refreshPageUi prints the stored delay. While resumed, the page registers for kit events and
 * reloads its data and display whenever an event of type 4 arrives. Confirming the dialog sends
 * the choice through JNI; the shown text is not set by the dialog and changes only on a later
 * refresh.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

public class BldRemoterDelayEditFragment extends BaseFragment implements KitEventHandler {

    /**
     * Bounds of the wheel's steps; each step i is shown as i * 100, which gives nine entries from
     * 100 to 900.
     */
    private static final int DELAY_TIME_MIN = 1;
    private static final int DELAY_TIME_MAX = 9;

    /**
     * widget
     */
    private View mViewDelay;
    private TextView mDelayTime;
    /**
     * Kept so showDelayDialog can refuse to open a second dialog while one is visible.
     */
    protected WheelDialogFragment mDialogFragment;

    /**
     * data
     */
    private int mHandle;
    private McbBldIrtSlave mBldIrtSlave;
    private McbBldIrtInfo mBldIrtInfo;

    /**
     * 打开延时编辑页
     *
     * @param context, 上下文
     * @param handler, 用来查找设备对象
     */
    public static void showThisPage(Context context, int handler) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handler);
        SimpleActivity.startFragment(context, BldRemoterDelayEditFragment.class, bundle);
    }

    /**
     * @see BaseFragment#setContent()
     */
    @Override
    protected void setContent() {
        setContentView(R.layout.bld_btn_delay);
    }

    /**
     * @see BaseFragment#initField()
     */
    @Override
    protected void initField() {
        getExtras();
        setTitle(ThemeManager.getString(R.string.bldirt_pop_delay));
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    /**
     * @see BaseFragment#initView()
     */
    @Override
    protected void initView() {
        mViewDelay = findViewById(R.id.rel_delay);
        mDelayTime = (TextView) findViewById(R.id.txt_delay_time);
        setOnClickListener(mViewDelay);
    }

    /**
     * @see BaseFragment#initDatas()
     */
    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev != null && baseDev instanceof McbBldIrtSlave) {
            mBldIrtSlave = (McbBldIrtSlave) baseDev;
            mBldIrtInfo = mBldIrtSlave.getBldSlaveInfo();
            if (mBldIrtInfo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see BaseFragment#baseViewOnClickListerCallBack(View)
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.rel_delay) { // 延时选择
            showDelayDialog();
        }
    }

    /**
     * @see BaseFragment#refreshPageUi()
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Reads mBldIrtInfo, so it must only run after initDatas has returned true, as onResume
        // and onKitEventReceived ensure.
        mDelayTime.setText(mBldIrtInfo.getChannelDelayMs() + "ms");
    }

    /**
     * @see BaseFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the device info every time the page becomes visible again, so the display shows
        // the current value.
        if (initDatas()) {
            refreshPageUi();
        }
    }

    /**
     * @see BaseFragment#onCompatPause()
     */
    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume, so events stop reaching this page while
        // it is paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    /**
     * @see BaseFragment#onCompatResume()
     */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    /**
     * @see KitEventHandler#onKitEventReceived(int, int, int)
     */
    @Override
    public void onKitEventReceived(int eventType, int eventId, int ercd) {
        UiUtils.Dev.logKitEvent(this, eventType, eventId, ercd);
        switch (eventType) {
            case 4:
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取传参
     */
    private void getExtras() {
        mHandle = mExtra.getInt("bf.k.handle", 0);
    }

    /**
     * 显示延时
     */
    private void showDelayDialog() {
        //防止重复弹窗
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            return;
        }

        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        // The wheel starts at the stored delay and lists 100 to 900 in steps of 100, labelled with
        // the delay unit.
        item.currentValue(String.valueOf(mBldIrtInfo.getChannelDelayMs()));
        item.label(getStringSafely(R.string.bldirt_pop_delay_unit));
        for (int i = DELAY_TIME_MIN; i <= DELAY_TIME_MAX; i++) {
            item.addDataSource(String.valueOf(i * 100)); //100ms的整数倍
        }

        mDialogFragment = DialogFactory.buildWheelDialog(getStringSafely(R.string.bldirt_pop_delay), null);
        mDialogFragment.addItems(item);
        mDialogFragment.setWheelListener(new WheelDialogFragment.OnWheelListener() {
            @Override
            public void onScrolling(int wheel, String data, String currentValue) {

            }

            @Override
            public void onScrollFinish(int wheel, String currentValue, int position) {
                // Shows the chosen value with its unit above the wheel once scrolling stops.
                mDialogFragment.setWheelTopDesc(currentValue + getStringSafely(R.string.bldirt_pop_delay_unit));
            }
        });
        mDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        mDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected index starts at zero, so adding 1 turns it back into the step
                // count: index 4, shown as 500, gives delay 5, and 100 * 5 / 10 sends 50. The
                // result is only logged; no alert or refresh follows here.
                byte delay = (byte) (mDialogFragment.getSelectedIndex(2) + 1);
                int ret = ClibIrtChannelInfo.jniDelayIrtChannel(mHandle, (byte)(100 * delay/10));
                int rsRet = KitRs.clibRsMap(ret);
                Log.Fragment.d("do send cmd jniDelayIrtChannel, ret=%d, delay=%d", rsRet, delay);

            }
        });
        mDialogFragment.show(this);
    }
}
