/*
 * Shows the channel delay of an infrared device in milliseconds and lets the user pick a new one
 * from a wheel of 100 to 900, sending the choice through a native call. The page does not update
 * its label after sending. It reloads channel info and refreshes on resume, and also whenever kit
 * event 4 arrives for this handle, which it listens for only while resumed.
 */
package com.galmevo.qswhirt.ui.ctrl;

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
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

/**
 * @功能描述 红外遥控器频道–延时编辑
 */
public class QswIrDelayEditFragment extends BaseFragment implements KitEventHandler {
    /**
     * Bounds of the wheel entries, each multiplied by 100, giving the nine choices 100, 200, up to
     * 900.
     */
    private static final int DELAY_TIME_MIN = 1;
    private static final int DELAY_TIME_MAX = 9;

    private int mHandle;
    private QswIrtDev mIrtDev;
    private ClibIrtChannelInfo mChannelInfo;
    private View mViewDelay;
    private TextView mDelayTime;
    protected WheelDialogFragment mDialogFragment;

    public static void showThisPage(Context context, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, QswIrDelayEditFragment.class, args);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_btn_delay);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        mHandle = mExtra.getInt("bf.k.handle", 0);
        setTitle(ThemeManager.getString(R.string.wfir_pop_delay));
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev == null || !(baseDev instanceof QswIrtDev)) {
            return false;
        }
        mIrtDev = (QswIrtDev) baseDev;
        mChannelInfo = mIrtDev.getChannelInfo();
        return mChannelInfo != null;
    }

    @Override
    protected void initView() {
        mViewDelay = findViewById(R.id.rel_delay);
        mDelayTime = (TextView) findViewById(R.id.txt_delay_time);
        setOnClickListener(mViewDelay);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onKitEventReceived(int eventCode, int handle, int serial) {
        UiUtils.Dev.logKitEvent(this, eventCode, handle, serial);
        switch (eventCode) {
            // Event code 4 reloads channel info and, if it is still present, redraws the label.
            case 4:
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        int viId = view.getId();
        if (viId == R.id.rel_delay) {
            showDelayDialog();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (initDatas()) {
            refreshPageUi();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Shows the raw delay value with an ms suffix.
        mDelayTime.setText(mChannelInfo.getChannelDelayMs() + "ms");
    }

    private void showDelayDialog() {
        // A dialog that is already visible is kept, so a second tap does not stack another one.
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            return;
        }
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        // The wheel starts at the device's current delay; the id 2 given to buildItem is the same
        // id read back by getSelectedIndex.
        item.currentValue(String.valueOf(mChannelInfo.getChannelDelayMs()));
        item.label(getStringSafely(R.string.wfir_pop_delay_unit));
        for (int i = DELAY_TIME_MIN; i <= DELAY_TIME_MAX; i++) {
            item.addDataSource(String.valueOf(i * 100));
        }

        mDialogFragment = DialogFactory.buildWheelDialog(getStringSafely(R.string.wfir_pop_delay), null);
        mDialogFragment.addItems(item);
        mDialogFragment.setWheelListener(mWheelListener);
        mDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        mDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: choosing the third entry, 300, gives index 2, so index2 is 3 and
                // the value sent is 3*10 = 30. The result is only logged, and the label is
                // refreshed only by event 4 or the next resume.
                byte index2 = (byte) (mDialogFragment.getSelectedIndex(2) + 1);
                int rs = KitRs.clibRsMap(ClibIrtChannelInfo.jniDelayIrtChannel(mHandle, (byte) (index2 * 10)));
                Log.Fragment.d("do send cmd jniDelayIrtChannel, ret=%d, delay=%d", rs, index2);
            }
        });
        mDialogFragment.show(this);
    }

    private WheelDialogFragment.OnWheelListener mWheelListener = new WheelDialogFragment.OnWheelListener() {

        @Override
        public void onScrollFinish(int id, String value, int position) {
            // Puts the settled value and the unit text above the wheel.
            mDialogFragment.setWheelTopDesc(value + BaseFragment.getStringSafely(R.string.wfir_pop_delay_unit));
        }

        @Override
        public void onScrolling(int id, String value, String value1) {
        }
    };
}
