/*
 * Base for remote panels: initField reads the category, device id, edit flag and link flag from
 * the extras, and initDatas resolves the device and its info. It also adds long press to the
 * volume buttons that subclasses assign. ACTION_DOWN schedules a message for 600 later; if it
 * fires, a duration command is sent and a repeating TimeCounter resends the duration. A release
 * before the message fires cancels it and lets the normal click send one key. A release after it
 * sends a zero duration and stops the counter.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 具备长按功能的按键界面基类
 *
 */
public class RemoterLongClickBaseFragment extends BaseFragment {

    // 长按时长
    private static final byte DEF_LONG_DURATION = 40;
    private static final int MSG_WHAT_TOUCH = 123;

    private McbBldIrtSlave mBldIrtSlave;
    private McbBldIrtInfo mBldIrtInfo;

    protected ImageButton   mBtnVoiceMinus;
    protected ImageButton   mBtnVoicePlus;

    protected byte          mCategory;
    protected byte          mDevId;
    /**
     * Shared by clicks, touches, the delayed message and the repeat callback; each sends whatever
     * value was last written.
     */
    protected byte          mKeyId          = 0;
    protected boolean       mIsEditState;
    protected boolean       mIsLink;
    // 需要统一设置样式的按钮
    protected List<ImageButton> mImgBtns = new ArrayList<>();

    /**
     * Built with a callback and no looper, so messages run on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // Arrives only if the button was not released within 600 of ACTION_DOWN; it sends
                // duration 40 and starts the repeat counter.
                case MSG_WHAT_TOUCH:
                    // 发送长按时长指令
                    int result = KitRs.clibRsMap(McbBldIrtInfo.jniCtrlIrtDuration(mHandle, mDevId, mKeyId, DEF_LONG_DURATION));
                    Log.Fragment.d("do send cmd duration, ret=%d, keyId=%d", result, mKeyId);
                    //长按发送时长满足后，开启一个定时器，
                    mTimeCounter.start();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void setContent() {

    }

    private void getExtras() {
        // With no extras the panel uses category 2, device 0, and both flags false.
        mCategory = mExtra.getByte("type", (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mIsEditState = mExtra.getBoolean("is_edit", false);
        mIsLink = mExtra.getBoolean("is_lnk", false);
    }


    @Override
    protected void initView() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending long-press message so it cannot fire after the fragment stops.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initField() {
        setTitleVisibility(false);
        getExtras();
    }

    private Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            // 发送长按时长指令
            int result = KitRs.clibRsMap(McbBldIrtInfo.jniCtrlIrtDuration(mHandle,
                    mDevId, mKeyId, DEF_LONG_DURATION));
            Log.Fragment.d("do send cmd duration, ret=%d, keyId=%d", result, mKeyId);
            //长按发送时长满足后，开启一个定时器，
            mTimeCounter.start();
        }
    };

    @Override
    protected boolean baseViewOnTouchListenerCallBack(View v, MotionEvent event) {

        int result = 0;
        // Only the two volume buttons get long-press handling; any other view goes to the base
        // class.
        if (v != null && (v == mBtnVoiceMinus || v == mBtnVoicePlus)){
            // 根据id和view对键值进行匹配
            if (v == mBtnVoiceMinus) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal();
            } else if (v == mBtnVoicePlus) {
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal();
            }
            if(v instanceof ImageButton) {
                // 初始化长按定时器
                longPressTimer();
                // Clears any stale pending message before scheduling a new one, then vibrates.
                // Returning false lets the click path still see the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 清除之前的长按请求
                    mMyHandler.removeMessages(MSG_WHAT_TOUCH);
                    //长按按钮时，延时发送时长
                    mMyHandler.sendEmptyMessageDelayed(MSG_WHAT_TOUCH, 600);
                    //开启长按的震动
                    CommSoundHelper.getInstance().playVibrator();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    // 长按时抬起
                    if (mMyHandler.hasMessages(MSG_WHAT_TOUCH)) {
                        //如果还没来得及发送时长直接抬起，不发送让其执行短按动作
                        Log.Fragment.d("do duration ACTION_UP hasMessages ");
                        // Released before the long press began: the pending message is removed and
                        // false lets the normal click send a single key.
                        mMyHandler.removeMessages(MSG_WHAT_TOUCH);
                        return false;
                    } else {
                        //如果发生了长按，松手时发送抬起指令，并停止定时器
                        byte keyDuration = 0;
                        // A long press was under way, so a zero duration is sent and the repeat
                        // counter stops.
                        result = KitRs.clibRsMap(McbBldIrtInfo.jniCtrlIrtDurationAgain(mHandle, keyDuration));
                        mTimeCounter.stop();
                        Log.Fragment.d("do send cmd duration stop, ret=%d, keyId=%d", result, mKeyId);
                        // The release is consumed: no click follows, and the pressed state ends here.
                        v.setPressed(false);
                        return true;
                    }
                }
                // Other actions, such as ACTION_MOVE, are not consumed.
                return false;
            }else return true;
        }
        return super.baseViewOnTouchListenerCallBack(v, event);
    }

    private void longPressTimer() {
        // The counter is created once on first touch and reused, so its interval and callback are
        // fixed from then on.
        if (mTimeCounter != null){
            return;
        }
        mTimeCounter = new TimeCounter();
        // Sets the repeat interval to 2000 in the units TimeCounter uses.
        mTimeCounter.setTimeInterval(2000);
        mTimeCounter.setTimeCallBack(new TimeCounter.ITimeCallBack() {
            @Override
            public void timeCallBack(int usedTime) {
                //根据配置表存储的延时时间进行发送时长
                byte channelDelay = mBldIrtInfo.getChannelDelay();
                // Uses the channel delay stored for the device; a stored 0 falls back to 40.
                if(channelDelay == 0){
                    //万一为0 发送默认值
                    channelDelay = DEF_LONG_DURATION;
                }
                int result = KitRs.clibRsMap(McbBldIrtInfo.jniCtrlIrtDuration(mHandle, mDevId, mKeyId, channelDelay));
                Log.Fragment.d("do send cmd duration again, ret=%d, devId = %d, keyId=%d, " +
                        "channelDelay = %d", result, mDevId, mKeyId, channelDelay);
            }
        });
    }
    private TimeCounter mTimeCounter = null;

    @Override
    protected boolean initDatas() {
        // 获取设备对象
        BaseDev tempDev = UiShareData.sApiFactory.getDev(mHandle);
        //不是McbBldIrtSlave的返回错误
        if (! (tempDev != null && tempDev instanceof McbBldIrtSlave)) {
            // Fails unless the handle resolves to a McbBldIrtSlave.
            return false;
        }
        mBldIrtSlave = (McbBldIrtSlave) tempDev;
        mBldIrtInfo = mBldIrtSlave.getBldSlaveInfo();
        if (mBldIrtInfo == null) {
            // Also fails without slave info, which the repeat callback reads for the channel
            // delay.
            return false;
        }

        return true;
    }

    /**
     * 清理样式并设置当前键值
     * @param keyId 发送指令码
     */
    @Override
    public void doSomeTask(int keyId) {
        // 清理之前设置的符合链接状态的样式
        BldHelper.setViewsColorFiter(mImgBtns);
        // Resets the link-mode highlight of mImgBtns and stores keyId truncated to a byte.
        mKeyId = (byte)keyId;
    }
}
