/*
 * Base fragment for pages that show the device's newest history record, which is the first element
 * of its history array. After event 1748, errCode is kept as a time and queryGhjHisItem(0) is
 * polled every 2 s, up to 30 times. Polling stops when an event 1747 brings a first record whose
 * time is at least that time, and refreshPageUi then runs. Subclasses override showNoCurData and
 * showDiffentView, and refreshPageUi calls showDiffentView only when the record's index has
 * changed. Polling stops on pause and resumes on resume while a wait is pending.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbLightEnvBaseFragment extends BaseFragment implements KitEventHandler{
    /**
     * Polls every 2000 ms for at most 30 attempts, so the timeout toast appears after roughly 60 s
     * without a newer record.
     */
    private static final int QUERY_DELAY_TIME = 2000;
    private static final int UPDATE_DATA_ITEM = 123;
    private static final int QUERY_CNT_MAX = 30;

    protected McbLightEnvSlave mMcbLightEnvSlave;
    protected ClibLightEnvItem mCurStatHisItem;
    private boolean isFirstShow = true;

    private int mLastHisIndex = Integer.MIN_VALUE;
    private int mQueryCnt = 0;
    /**
     * Zero means no wait is pending; otherwise it holds the time value taken from event 1748.
     */
    private int mQueryTime = 0;
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM){
                if (mQueryCnt < QUERY_CNT_MAX){
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt++;
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                }else {
                    AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                    stopFresh();
                }
            }
            return true;
        }
    });
    /**
     * Pending ticks are always removed first, so at most one UPDATE_DATA_ITEM message is queued at
     * a time.
     */
    private void queryHisTimer(boolean stopQuery){
        if (stopQuery){
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        }else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }
    /**
     * Clearing mQueryTime and mQueryCnt lets the next 1748 event start a fresh 30-query budget;
     * the page is redrawn from the record already held.
     */
    private void stopFresh(){
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }

    /**
     * When the array is empty, mCurStatHisItem keeps its previous record instead of becoming null.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave){
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            ClibLightEnvItem[] lightEnvStatHis = mMcbLightEnvSlave.getLightEnvStatHis();
            if (!SysUtils.Arrays.isEmpty(lightEnvStatHis)){
                mCurStatHisItem = lightEnvStatHis[0];
            }
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    protected void setContent() {
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        queryHisTimer(true);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
        // Polling resumes only while a wait is pending. mQueryCnt is not reset, so a pause does
        // not restore the query budget.
        if (mQueryTime != 0){
            queryHisTimer(false);
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        switch (event){
            case 1747:
                // On the first 1747, refreshPageUi runs only if the device was resolved; the flag
                // is cleared either way.
                if (isFirstShow){
                    //第一次显示时，执行
                    if (initDatas()){
                        refreshPageUi();
                    }
                    isFirstShow = false;
                }else {
                    //后续都执行这段代码
                    initDatas();
                    if (mCurStatHisItem != null && mQueryTime != 0){
                        //判断最后一个是否是当前时间的数据
                        if (mCurStatHisItem.getTime() >= mQueryTime){
                            Log.e("--dbg onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                            //直到最后一个的时间数据的时间 大于当前时间则代表 上一次获取到的数据是当前时间之后的 则代表是最新的数据可以写死了
                            queryHisTimer(true);
                            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                            refreshPageUi();
                            mQueryTime = 0;
                            mQueryCnt = 0;
                        }
                    }
                }
                break;
            case 1748:
                Log.e("--dbg onKit", "收到设备回复事件: " + event + ", kiterr: " + errCode);
                mQueryTime = errCode;//将回复上来的时间记录下来 当做长定时判断的依据
                // mQueryCnt is not reset here, so a second 1748 during a wait continues the same
                // count.
                queryHisTimer(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards the case where initDatas has not yet found a McbLightEnvSlave.
        if (mMcbLightEnvSlave != null){
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }

    @Override
    public void refreshPageUi(){
        // A missing record calls showNoCurData on every refresh, without touching mLastHisIndex.
        if (mCurStatHisItem == null){
            showNoCurData();
            return;
        }
        // mLastHisIndex starts at Integer.MIN_VALUE, so the first record always triggers
        // showDiffentView.
        if (mCurStatHisItem.getIndex() != mLastHisIndex){
            showDiffentView();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }
    /**
     * Hooks that do nothing by default; subclasses draw the empty and record states.
     */
    protected void showNoCurData(){}
    protected void showDiffentView(){}
}
