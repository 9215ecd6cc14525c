/*
 * Shows a device's latest spectrum as a filled curve and lets the user ask the device for a fresh
 * capture. initDatas takes the device for the page handle, its newest history item and its
 * spectrum array. refreshPageUi redraws only when that item's index changes. A capture request
 * that succeeds opens a wait dialog with a 60-second timeout. Device event 1748 stores the
 * reported time and starts polling every 2 seconds, up to 30 times. Event 1747 reloads the data
 * and, once the newest item is at least as recent as that time, stops polling and redraws; events
 * reach the page only between resume and pause.
 */
package com.galmevo.mcblightenv.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.bitmap.BitmapUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * 光谱
 */
public class McbLightEnvControl3SpectrumFragment extends BaseFragment implements KitEventHandler {
    /**
     * Delay between two polls for the newest history item.
     */
    private static final int QUERY_DELAY_TIME = 2 * 1000; // 查询间隔
    /**
     * Poll limit; at 2 seconds each, 30 polls cover about 60 seconds before the page gives up.
     */
    private static final int QUERY_CNT_MAX = 30;          // 最多查询的次数
    private static final int REFRESH_TIME_OUT = 60 * 1000;// 刷新超时时间
    /**
     * Exclusive upper X bound. With mStartIndex 0x017C (380), the chart spans X 380 to 829, or 450
     * points.
     */
    private static final int GP_DATA_INDEX_MAX = 830;     // 光谱数据最大的长度

    private MsgDialogFragment mDialogFragment;
    private McbLightEnvSlave mMcbLightEnvSlave;
    private ClibLightEnvGp[] mGpDatas;
    /**
     * Used only for its length, which caps how many spectrum values are read.
     */
    private float mFloatDatas[];
    private CustomLineChart mLineChart;              // 光谱图
    private ProgressBar mPrgress;

    private Bitmap bitmapSpectrum;
    private BitmapDrawable mDrawableSpectrum;

    private boolean isFirstShow = true;

    private View mViewAll;

    private ClibLightEnvItem mCurStatHisItem;
    /**
     * Starts below any real index, so the first history item found always triggers a draw.
     */
    private int mLastHisIndex = Integer.MIN_VALUE;
    private int mQueryCnt = 0;
    /**
     * Time carried by the 1748 reply; 0 means no capture is pending.
     */
    private int mQueryTime = 0;
    private int mStartIndex = 0x017C;


    public static void showThisPage(BaseFragment parent, int handle) {
        Bundle data = new Bundle();
        // The device handle travels in the bundle together with the page's transition flags.
        data.putInt("bf.k.handle", handle);
        data.putBoolean("bf.k.nest.anim", false);
        data.putBoolean("bf.k.nest.trans", true);
        SimpleActivity.startFragmentInSameTask(parent, McbLightEnvControl3SpectrumFragment.class, data);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // The instanceof check also rejects a null device; only a McbLightEnvSlave has the history
        // and spectrum getters.
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            //历史数据
            ClibLightEnvItem[] statHis = mMcbLightEnvSlave.getLightEnvStatHis();
            //光谱数据
            mGpDatas = mMcbLightEnvSlave.getLightEnvGp();
            if (!SysUtils.Arrays.isEmpty(statHis)) {
                // Element 0 is taken as the newest record; an empty or null history leaves
                // mCurStatHisItem at its previous value.
                mCurStatHisItem = statHis[0]; // 当前最新的历史数据
                Log.e("---dev init data:", SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.mTime));
            }
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    protected void initField() {
        //隐藏标题栏
        setTitleVisibility(false);
        //光谱背景
        BitmapUtil.DecodeBitmapSize decodeBitmapSizeSpectrum = new BitmapUtil.DecodeBitmapSize();
        // The background is decoded at 50×5 dp and recycled in onDestroy.
        decodeBitmapSizeSpectrum.width = SysUtils.Dimen.dp2px(50);
        decodeBitmapSizeSpectrum.height = SysUtils.Dimen.dp2px(5);
        bitmapSpectrum = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_spec_chart_bg, decodeBitmapSizeSpectrum);

    }

    @Override
    protected void initView() {
        mViewAll = findViewById(R.id.lin_spectrum_detail);
        mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);
        //光谱图
        mLineChart = (CustomLineChart) findViewById(R.id.chart_line);
        mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
        // A tap anywhere on the page area closes it.
        mViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Stops any polling and redraws before the page goes back.
        stopFresh();
        return super.onBackPressed();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.v3_chart_new_spectrum);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens only for events 1700–1799 of this device's handle, and only while the page is
        // resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                1700, 1799);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleBitmapDrawables(mDrawableSpectrum);
        recycleBitmaps(bitmapSpectrum);
    }

    @Override
    public void onKitEventReceived(int eventType, int handle, int kitErr) {
        UiUtils.Dev.logKitEvent(this, eventType, handle, kitErr);
        switch (eventType) {
            case 1747:
                // On the first 1747 the page draws whatever data is already there and closes any
                // dialog, whether or not data loaded.
                if (isFirstShow) {
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    dismissDialog();
                } else {
                    initDatas();
                    // Later 1747 events count as the answer only while a capture is pending and
                    // the newest record is no older than the reported capture time. Until then
                    // polling keeps going.
                    if (mCurStatHisItem != null && mQueryTime != 0 &&
                            mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--dev onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);

                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        dismissDialog();
                        refreshPageUi();   // 收到更新的数据就刷新UI
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;
            case 1748:
                Log.e("--dev onKit", "收到设备回复事件: " + eventType + ", kiterr: " + kitErr);
                // The kitErr argument carries the capture time here; polling starts 2 seconds
                // later and replaces the 60-second timeout, leaving the 30-poll limit in charge.
                mQueryTime = kitErr;
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask);
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mMcbLightEnvSlave != null) {
            // A single query for the newest record on start, whose reply arrives as event 1747.
            mMcbLightEnvSlave.queryGhjHisItem(0); // 查询最新的一条
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // 移除 Handler 中所有的消息,
        // 防止 Activity 结束后, 延迟消息(使用 Handler#postDelayed 添加的消息)仍然会执行的问题
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshPageUi() {
        if (!initDatas()) {
            return;
        }
        if (mCurStatHisItem == null) {
            return;
        }
        // Comparing indices keeps repeated 1747 replies for the same record from redrawing and
        // re-animating the chart.
        if (mCurStatHisItem.getIndex() != mLastHisIndex) {
            //历史记录刷新
            showDiffentView();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }


    protected void showDiffentView() {
        if (mCurStatHisItem == null) {
            return;
        }
        //光谱曲线
        setChart();
    }

    /**
     * 设置图表
     */
    private void setChart() {
        //创建图表管理类
        LineChartManager lineChartManager = new LineChartManager(mLineChart);
        // A new manager resets the chart's base look each time. showLineChart runs before
        // setXAxis, so its forced 450-label count is replaced by an unforced 10.
        lineChartManager.showLineChart(getGpXDatas(), getGpFloatData(true), null,
                ThemeManager.getColor(R.color.comm_black), true, ThemeManager.getDrawable(R.drawable.lightenv_spec_chart_bg));
        lineChartManager.setXAxis(GP_DATA_INDEX_MAX, mStartIndex, 10, 0);
        lineChartManager.setYAxis(1.01f, 0f, 10, ThemeManager.getString(R.string.lightenv_spec_chart_unit));
        // Turns grid lines back on after setYAxis turned them off.
        mLineChart.getAxisLeft().setDrawGridLines(true);
        //设置动画
        mLineChart.animateY(2000);
        mLineChart.invalidate();
    }

    /**
     * @function: 得到光谱数据
     */
    private ArrayList<Float> getGpFloatData(boolean isAbli) {
        ArrayList<Float> dataList = new ArrayList<>();
        if (mGpDatas == null) {
            return dataList;
        } else {
            // The progress bar is hidden as soon as a spectrum array exists, even if it is empty.
            mPrgress.setVisibility(View.GONE);
        }

        // At most 450 values are read, and spectrum item i is plotted at X = mStartIndex + i. A
        // 300-item array yields 300 points over the first 300 X values.
        mFloatDatas = new float[GP_DATA_INDEX_MAX - mStartIndex];
        for (int i = 0; i < mFloatDatas.length; i++) {
            if (mGpDatas.length <= i) {
                break;
            }
            float dat = mGpDatas[i].getAdjustData();
            // When isAbli is set, negative readings are drawn as 0, so the curve never dips below
            // the axis.
            if (isAbli && dat < 0) {
                dataList.add(0f);
            } else {
                dataList.add(dat);
            }
        }

        return dataList;
    }

    // 获取 X 轴数据
    private ArrayList<Float> getGpXDatas() {
        ArrayList<Float> dataList = new ArrayList<>();
        // Builds the X values 380, 381 … 829, one per spectrum slot.
        for (int i = mStartIndex; i < GP_DATA_INDEX_MAX; i++) {
            dataList.add((float)i);
        }
        return dataList;
    }

    //-------------------------------------------------------------------------------------------------
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA_ITEM:
                    // Each message sends one query and schedules the next, so polling continues
                    // until event 1747 or stopFresh removes the message. The 30th unanswered poll
                    // ends with a timeout notice instead.
                    if (mQueryCnt < QUERY_CNT_MAX) {
                        mMcbLightEnvSlave.queryGhjHisItem(0); // 查询最新的一条
                        mQueryCnt++;
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                    } else {
                        AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                        dismissDialog();
                        stopFresh();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    // 刷新
    private View.OnClickListener mRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 播放刷新音效
            CommSoundHelper.getInstance().playSound(7);
            // 管理员权限点击有效
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }
            // 点击刷新按钮才进行查询
            int ret = mMcbLightEnvSlave.capGhjHisNo();
            // A return of 0 means the capture request went out. Any earlier timeout is cancelled
            // before a new 60-second one is posted, so only one is ever pending.
            if (ret == 0) {
                Log.e("--dev onClickRefresh", "onClickRefresh: ");
                mMyHandler.removeCallbacks(mStopRefreshTask);
                mQueryCnt = 0;
                showWaitDialog();
                mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
            } else {
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            }
        }
    };
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            Log.e("---dev mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };

    // 定时查
    private void queryHisTimer(boolean isKill) {
        if (isKill) {
            // 移除消息
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            // 添加消息
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    // 关闭提示窗
    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    // 弹出对话框进行提示
    private void showWaitDialog() {
        if (mDialogFragment != null) {
            dismissDialog();
        }
        // Any dialog already open is closed before the new one is built. Touches outside it do not
        // close it, so it stays up until the reply, a timeout or the poll limit.
        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(R.string.lightenv_wait), new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog, boolean isCancel) {
                super.onDismiss(dialog, isCancel);
            }
        });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    // 停止刷新
    private void stopFresh() {
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        // This redraws only if a newer record has arrived since the last draw; clearing the time
        // and count leaves no capture pending.
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }

    private void recycleBitmapDrawables(BitmapDrawable... drawables) {
        for (BitmapDrawable drawable : drawables) {
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                // Null and already-recycled bitmaps are skipped, so these helpers can run even
                // when decoding never happened.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Message id for the periodic poll.
     */
    private static final int UPDATE_DATA_ITEM = 123;
}
