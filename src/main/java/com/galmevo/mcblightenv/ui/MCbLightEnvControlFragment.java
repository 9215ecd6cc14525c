/*
 * Shows a light-environment device's stored history records as a horizontal pager with one record
 * per page, plus refresh and arrow buttons, a battery indicator and the current record's time.
 * initDatas takes the device for mHandle and its history array. buildState turns the array into
 * LightEnvStateData entries, skips duplicate indices, sorts them by index from high to low and
 * hands the list to the adapter. Kit events 1747 re-read the array and rebuild the list, and 1748
 * stops the refresh spinner. Moving forward onto the last page, by arrow or swipe, calls
 * queryGhjHisItem with that record's index. Events are received only between resume and pause.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.data.LightEnvStateData;
import com.galmevo.mcblightenv.view.PagingScrollHelper;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.layoutmanager.HorizontalPageLayoutManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MCbLightEnvControlFragment extends BaseFragment implements KitEventHandler{
    /**
     * After this many milliseconds the spinner is stopped and a timeout toast shown, unless event
     * 1748 cancels the task first.
     */
    private static final int REFRESH_TIME_OUT = 30 * 1000;//30秒超时
    private ImageView mImgRefresh;

    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * While false, buildState clears the list before each rebuild, so the pages reflect only the
     * current history array.
     */
    private boolean isSupportMoreData = false;
    private RecyclerView mRcStatList;
    private HorizontalPageLayoutManager mPageLayoutManager;
    private BaseRecyclerAdapter mRecyclerAdapter;

    private TextView mTxtTime;
    private ImageView mImgLeft;
    private ImageView mImgRight;
    /**
     * Page shown before the latest move; onPageChange compares it with mCurPageIndex to tell a
     * forward move.
     */
    private int mLastPageIndex = 0;
    private int mCurPageIndex = 0;
    private SlashBatteryView mSbvBattery;

    private ListEmptyData mEmptyData = null;
    private List<BaseHolderData> mStatesList = new ArrayList<>();
    private MsgDialogFragment mDialogFragment;
    private boolean isFirstShow = true;
    /**
     * Snapshot of the device's history array, replaced each time initDatas succeeds.
     */
    private ClibLightEnvItem mStatHisItems [];

    /**
     * A 1x1 page holds exactly one record, which is why the arrows scroll by one RecyclerView
     * width per step.
     */
    private static final int DF_ROW_COUNT = 1;
    private static final int DF_COLUMN_COUNT = 1;

    private static final int CMD_NEW_HIS_COUNT = 1;
    private static final int CMD_NEW_HIS_INDEX = 1;
    private RotateAnimation mRotateAnimation;

    private Handler mHandler = new Handler();
    /**
     * Posted by onClickRefresh and removed when event 1748 arrives, so it only runs if no reply
     * came in time.
     */
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            stopRefresh();
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
        }
    };
    @Override
    protected boolean initDatas() {
        // Returns false when the handle does not resolve to a McbLightEnvSlave; mStatHisItems then
        // keeps its previous value.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave){
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            mStatHisItems = mMcbLightEnvSlave.getLightEnvStatHis();
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_control);
    }

    @Override
    protected void initView() {
        // Placeholder entry shown as the only page when there are no records.
        mEmptyData = new ListEmptyData();
        mEmptyData.desc = ThemeManager.getString(R.string.lightenv_stat_no_data);
        mEmptyData.color = ThemeManager.getColor(R.color.comm_white);
        mSbvBattery = 	(SlashBatteryView) findViewById(R.id.sbv_battery);
        mTxtTime = 		(TextView) findViewById(R.id.txt_ctl_time);
        mImgRefresh = 	(ImageView) findViewById(R.id.img_ctl_refresh);
        mImgLeft = 		(ImageView) findViewById(R.id.img_trl_left);
        mImgRight = 	(ImageView) findViewById(R.id.img_trl_right);
        mRcStatList = 	(RecyclerView) findViewById(R.id.rv_lightenv_status_recycler);
        initStateList();
        initRefreshAnimal();
        setOnClickListener(mImgRefresh, mImgLeft, mImgRight);
    }



    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The sound plays on every click, even when the permission check below rejects the action.
        CommSoundHelper.getInstance().playSound(7);
        if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)){
            return ;
        }

        if(v == mImgRefresh) {//刷新
            onClickRefresh();
        } else if(v == mImgLeft) {//左箭头
            onClickLeft();
        } else if(v == mImgRight) {//右箭头
            onClickRight();
        }
    }

    private void onClickRefresh(){
        // A non-zero return from capGhjHisNo counts as a failure, so no spinner or timeout is
        // started; otherwise the spinner runs until event 1748 or the timeout.
        if (mMcbLightEnvSlave.capGhjHisNo() != 0){
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }else {
            startRefresh();
            mHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
        }
    }

    private void onClickLeft(){
        // At page 0 a left press gives -1, which is reset to 0 with a toast and no scroll.
        mCurPageIndex--;
        if (mCurPageIndex < 0){
            mCurPageIndex = 0;
            AlertToast.showAlert(getStringSafely(R.string.lightenv_stat_no_new_his));
            return;
        }
        setViewByIndex(false);
    }

    private void onClickRight(){
        // With 3 pages, a press on page 2 gives 3, which is clamped back to 2 with a toast; a
        // press on page 1 gives 2, the last page, so a history query is sent before scrolling.
        mCurPageIndex++;
        if (mCurPageIndex >= mRecyclerAdapter.getItemCount()){
            mCurPageIndex = mRecyclerAdapter.getItemCount() - 1;
            AlertToast.showAlert(getStringSafely(R.string.lightenv_stat_no_new_his));
            return;
        }
        if (mCurPageIndex == mRecyclerAdapter.getItemCount() - 1){
            // 最右页，请求新历史
            cmdNewHis();
        }
        setViewByIndex(true);
    }


    private void setViewByIndex(boolean flag){
        // mCurPageIndex is already updated by the caller, so ShowIndexTime reads the record of the
        // page being scrolled to.
        int pageWidth = mRcStatList.getWidth();
        mRcStatList.scrollBy(flag ? pageWidth : -pageWidth, 0);
        ShowIndexTime();
        mLastPageIndex = mCurPageIndex;
    }
    /**
     * The spinner turns around its centre every 2.5 s at constant speed and keeps repeating until
     * stopRefresh clears it.
     */
    private void initRefreshAnimal(){
        mRotateAnimation = new RotateAnimation(0 , 360,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);                // 设置保持动画最后的状态
        mRotateAnimation.setDuration(2500);                 // 设置动画时间
        mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);  // 设置重复次数
        mRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /***
     * 设置空数据时的控件显示
     * @param visibility 控件的显示属性
     */
    private void setEmptyViewsVisible(int visibility){
        mTxtTime.setVisibility(visibility);
        mImgLeft.setVisibility(visibility);
        mImgRight.setVisibility(visibility);
    }

    /**
     * Uses the last entry in the list; when that is the empty placeholder, nothing is sent. A
     * non-zero return from queryGhjHisItem shows a failure toast.
     */
    private void cmdNewHis(){
        BaseHolderData data = mStatesList.get(mRecyclerAdapter.getItemCount() - 1);
        if (data instanceof LightEnvStateData){
            LightEnvStateData mEnvStateData = (LightEnvStateData) data;
            if (mMcbLightEnvSlave.queryGhjHisItem(mEnvStateData.index) != 0){
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        }
    }

    /**
     * Any existing dialog is dismissed first so only one is tracked; buildState (when records
     * exist) or event 1747 closes it.
     */
    private void showWaitDialog(){
        if(mDialogFragment != null){
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(R.string.lightenv_wait), new OnDefaultDialogListener(){
            @Override
            public void onDismiss(BaseDialogFragment fragment, boolean isCancel){
                super.onDismiss(fragment ,isCancel);
            }
        });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.show(this);
    }

    private void startRefresh(){
        mImgRefresh.startAnimation(mRotateAnimation);
    }

    private void stopRefresh(){
        mImgRefresh.clearAnimation();
    }

    private void dismissDialog(){
        if (mDialogFragment != null){
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }

    /**
     * The battery view is visible only when setMacbeeV2Power returns true. The time text changes
     * only when the current index is inside the list and points to a record; on the placeholder it
     * keeps its old text.
     */
    private void ShowIndexTime(){
        mSbvBattery.setVisibility(mSbvBattery.setMacbeeV2Power(mMcbLightEnvSlave.getBattery()) ? View.VISIBLE : View.INVISIBLE);
        if (mStatesList != null && mStatesList.size() > mCurPageIndex && mStatesList.get(mCurPageIndex) != null ){
            BaseHolderData data = mStatesList.get(mCurPageIndex);
            if (data instanceof LightEnvStateData) {
                LightEnvStateData stateData = (LightEnvStateData) data;
                mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", stateData.time));
            }
        }
    }

    /**
     * The adapter is bound to mStatesList, so later calls to updateAndNotifyData pass the same
     * list instance.
     */
    private void initStateList(){
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mPageLayoutManager = new HorizontalPageLayoutManager(DF_ROW_COUNT, DF_COLUMN_COUNT);
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
        mRcStatList.setLayoutManager(mPageLayoutManager);
        mRcStatList.setItemAnimator(null);
        mRcStatList.setAdapter(mRecyclerAdapter);
        PagingScrollHelper pagingScrollHelper = new PagingScrollHelper(mRcStatList);
        // Swipes report page changes here. A query is sent only when the new page is the last one
        // and was reached by moving forward, so settling again on the last page does not resend
        // it.
        pagingScrollHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                mCurPageIndex = index;
                if ((mCurPageIndex == mRecyclerAdapter.getItemCount() - 1) && (mLastPageIndex < mCurPageIndex)){
                    cmdNewHis();
                }
                ShowIndexTime();
                mLastPageIndex = index;
            }
        });
    }

    /**
     * Because the list is cleared first, isSameIndex only filters duplicates within one array:
     * indices 5, 7, 5 give two pages, 7 and 5 after sorting. An empty result shows the placeholder
     * and hides the time and arrows.
     */
    private void buildState(){
        if (!isSupportMoreData){
            mStatesList.clear();
        }
        if (mStatHisItems != null){
            for(int i = 0; i < mStatHisItems.length; i++){
                ClibLightEnvItem statHis = mStatHisItems[i];
                LightEnvStateData data = new LightEnvStateData();
                if (!isSameIndex(statHis.getIndex())) {
                    data.buildStates(statHis.getIndex(), statHis.getTime(), statHis.getIlluminance()
                            , statHis.getColorTemp(), statHis.getCri(), statHis.getTemp(), statHis.getHumi()
                            , statHis.getNoise(), statHis.getUv(), statHis.getFlickerGrade(), statHis.getFlickerDeep(), statHis.getFlickerRate());
                    data.setChartListener(new LightEnvStateData.OnClickChartListener() {
                        @Override
                        public void onClick(View view, Object obj, int index) {
                            McbLightEnvChartsFragment.showThisPage(getRootFragment(), mHandle, index);
                        }
                    });

                    mStatesList.add(data);
                }
            }
        }
        if (mStatesList.size() <= 0){
            mStatesList.add(mEmptyData);
            setEmptyViewsVisible(View.INVISIBLE);
        }else {
            // The placeholder can only still be at position 0 when the list was not cleared; it is
            // dropped once a record has joined it.
            if (mStatesList.get(0) instanceof ListEmptyData){
                if (mStatesList.size() > 1)
                    mStatesList.remove(0);
            }

            setEmptyViewsVisible(View.VISIBLE);
            // The wait dialog closes only when records exist; with no records it stays open until
            // event 1747.
            dismissDialog();
            sortStatIndex(mStatesList);
            ShowIndexTime();
        }
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
    }

    /**
     * The comparator swaps its arguments, giving descending index order: 3, 9, 5 sort to 9, 5, 3,
     * so page 0 holds the highest index. Non-record entries compare equal to everything.
     */
    private List<BaseHolderData> sortStatIndex(List<BaseHolderData> list){
        if (list != null && !list.isEmpty()){
            Collections.sort(list, new Comparator<BaseHolderData>() {
                @Override
                public int compare(BaseHolderData data1, BaseHolderData data2) {
                    if (data1 != null && data2 != null && data1 instanceof LightEnvStateData && data2 instanceof LightEnvStateData){
                        LightEnvStateData lightEnvStateData1 = (LightEnvStateData)data2;
                        LightEnvStateData lightEnvStateData2 = (LightEnvStateData)data1;
                        return lightEnvStateData1.index - lightEnvStateData2.index;
                    }
                    return 0;
                }
            });
        }
        return list;
    }

    /**
     * Linear scan over the current list; placeholders never match.
     */
    public boolean isSameIndex(int index){
        for (BaseHolderData data : mStatesList){
            if ((data instanceof LightEnvStateData) && (((LightEnvStateData) data).index == index)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes to events 1700–1799 for this device handle only; events sent while paused are
        // not received.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        Log.e("--dbg onKit", "handle: " + Integer.toHexString(handle) + ", event: " + event );
        switch (event){
            // Dismisses the dialog, then re-reads the device's history array and rebuilds the
            // pages.
            case 1747:
                dismissDialog();
                if (initDatas()){
                    buildState();
                }
                break;
            // Requests item 0 again, stops the spinner and cancels the pending timeout.
            case 1748:
                mMcbLightEnvSlave.queryGhjHisItem(0);
                stopRefresh();
                mHandler.removeCallbacks(mStopRefreshTask);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a query on every start. The wait dialog appears only on the first start, and the
        // list is built at once from the snapshot already held.
        mMcbLightEnvSlave.queryGhjHisItem(0);
        if (isFirstShow){
            showWaitDialog();
            isFirstShow = false;
        }
        buildState();
    }
}
