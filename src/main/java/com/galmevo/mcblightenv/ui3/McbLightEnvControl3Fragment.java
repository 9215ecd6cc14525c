/*
 * Shows the newest light-environment measurement from a McbLightEnvSlave device as a list of rows:
 * refresh time, result title, a detail table, spectrum, flicker, environment, and three expandable
 * appendix rows. initDatas reads the first entry of the device's history into mCurStatHisItem, and
 * refreshPageUi rebuilds the rows through showDiffentView when that entry's index changes or
 * nothing real has been shown yet. A manual refresh asks the device to capture (capGhjHisNo),
 * shows a wait dialog and arms a 60 s timeout. Event 1748 then stores a time threshold and starts
 * polling queryGhjHisItem(0) every 2 s, up to 30 times. Event 1747 with an item at or past that
 * threshold ends the polling and redraws; the bitmaps decoded in initField are recycled in
 * onDestroy.
 */
package com.galmevo.mcblightenv.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.data.TotalDesc;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlEnvData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlItem3inData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlItemDetailData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlMoreData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlOtnerDescData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlResultTitleData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlSpectrumData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlSpectrumDescData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlStrobeData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlStrobeDescData;
import com.galmevo.mcblightenv.ui3.data.LightEnvCtrlTimeData;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.bitmap.BitmapUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbLightEnvControl3Fragment extends BaseListFragment implements KitEventHandler {

    /**
     * Message code for the polling loop; it is the only message code mMyHandler's callback acts
     * on.
     */
    private static final int UPDATE_DATA_ITEM = 0x7B;
    /**
     * Delay in milliseconds between history polls, used both by the handler's self-rescheduling
     * and by queryHisTimer(false).
     */
    private static final int QUERY_DELAY_TIME = 2000;
    /**
     * Timeout in milliseconds for mStopRefreshTask, armed after a successful capture request and
     * cancelled when event 1748 arrives.
     */
    private static final int REFRESH_TIME_OUT = 60 * 1000;
    /**
     * Poll limit per refresh: 30 polls at 2 s apart is about 60 s, the same span as
     * REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30;

    /**
     * Placeholder view made visible by refreshPageUi when mListDatas holds no rows.
     */
    private View mViewEmpty;
    /**
     * Set by initDatas; while null, initDatas returns false and refreshPageUi does nothing.
     */
    private McbLightEnvSlave mMcbLightEnvSlave;

    /** 请求历史轮询间隔时间句柄 **/
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM) {
                // Trace: mQueryCnt is 0 after a refresh tap; messages 1 to 30 each poll and raise
                // it to 30; the 31st message falls to the else branch and ends the refresh with a
                // timeout toast.
                if (mQueryCnt < QUERY_CNT_MAX) {
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt += 1;

                    // Removing before re-sending keeps at most one poll pending, so an extra 1748
                    // event cannot double the poll rate.
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                } else {
                    AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                    dismissDialog();
                    // stopFresh cancels polling, redraws from current data and resets mQueryTime
                    // and mQueryCnt.
                    stopFresh();
                }
            }
            // Returns true for every message, so the handler treats each one as consumed.
            return true;
        }
    });

    /**
     * Rows handed to the adapter through updateListDatas; showDiffentView clears and refills it on
     * every rebuild.
     */
    private List<BaseHolderData> mListDatas = new ArrayList<BaseHolderData>();

    /**
     * Expanded state of the three appendix rows, flipped by their click listeners; it lives in
     * fields so it survives every rebuild of the list.
     */
    private boolean mIsExpendSpeum;
    private boolean mIsExpendStrobe;
    private boolean mIsExpendOther;

    /**
     * Header row of the detail table with fixed labels, built once in initField and added again on
     * each rebuild.
     */
    private LightEnvCtrlItemDetailData detailData0;
    private LightEnvCtrlSpectrumDescData spectrumDescData;
    private LightEnvCtrlStrobeDescData strobeDescData;

    private MsgDialogFragment mDialogFragment;

    /**
     * Item being shown: the first history entry, or a blank ClibLightEnvItem when there is none;
     * the 1747 handler compares its text form with a blank item to tell whether real data has
     * arrived.
     */
    private ClibLightEnvItem mCurStatHisItem;

    /**
     * Stays true until a 1747 event brings an item whose text differs from a blank item; while
     * true, each 1747 event redraws unconditionally.
     */
    private boolean isFirstShow = true; // 第一次进来需要显示波形
    /**
     * Index of the last item drawn; refreshPageUi skips the rebuild when the current item has the
     * same index.
     */
    private int mLastHisIndex;

    /**
     * Chart background bitmaps decoded in initField, each wrapped by the matching BitmapDrawable
     * below; both sets are recycled in onDestroy.
     */
    private Bitmap bitmapSpectrum;
    private Bitmap bitmapSpectrumBg;
    private Bitmap bitmapStrobe;
    private Bitmap bitmapStrobeSunshine;
    private Bitmap bitmapStrobeDark;

    private BitmapDrawable mDrawableSpectrum;
    private BitmapDrawable mDrawableSpectrumBg;
    private BitmapDrawable mDrawableStrobe;
    private BitmapDrawable mDrawableStrobeSunshine;
    private BitmapDrawable mDrawableStrobeDark;

    /**
     * Spectrum chart backgrounds in the order added by initField: first the one from
     * lightenv_spec_chart_bg, then lightenv_spec_chart_bg2.
     */
    private List<Drawable> mDrawablesSpectrum = new ArrayList<>();
    /**
     * The four chart point drawables handed to every strobe row.
     */
    public  List<BitmapDrawable> mFiPiontDrawables  = new  ArrayList< >();

    /**
     * mQueryCnt counts polls since the last reset; mQueryTime is the time threshold taken from
     * event 1748, and 0 means no refresh is waiting.
     */
    private int mQueryCnt = 0;
    private int mQueryTime = 0;

    /**
     * Recycles the bitmap behind each drawable in the list, skipping null drawables and bitmaps
     * that are null or already recycled.
     */
    private void recycleBitmapDrawables(List< BitmapDrawable > mFiPiontDrawables ) {

        for (BitmapDrawable drawable  : mFiPiontDrawables ) {

            if (drawable == null) {
                continue;
            }

            Bitmap pont = drawable.getBitmap();
            if (pont != null && !pont.isRecycled()) {
                pont.recycle();
            }
        }
    }

    /**
     * Varargs form of the same loop, used for the five chart drawables; the isRecycled check means
     * a bitmap that reaches more than one recycle call is freed only once.
     */
    private void recycleBitmapDrawables(BitmapDrawable... drawables) {
        for (BitmapDrawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }

            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Recycles the given bitmaps, skipping nulls and ones already recycled.
     */
    private void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected boolean initDatas() {

        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) baseDev;
            ClibLightEnvItem[] mStatHisItems = mMcbLightEnvSlave.getLightEnvStatHis();
            Log.e("--lsj initDatas", "initDatas, mStatHisItems: " +  mStatHisItems);
            if (!SysUtils.Arrays.isEmpty(mStatHisItems)) {
                mCurStatHisItem = mStatHisItems[0];
            }
        }

        // Guarantees a non-null item, so the toString comparison and the getters used while
        // building rows have an object to work on.
        if (mCurStatHisItem == null) {
            mCurStatHisItem = new ClibLightEnvItem();
        }

        Log.e("--lsj initDatas", "initDatas, mCurStatHisItem 000: " +  mCurStatHisItem.toString());

        // True only when the device for mHandle is a McbLightEnvSlave; callers use this to decide
        // whether to draw.
        return mMcbLightEnvSlave != null;
    }

    @Override
    protected void initField() {
        // Header row of the detail table: a blank item with mBase set to 1 and fixed column
        // labels, passed with level 0.
        ClibLightEnvItem item = new ClibLightEnvItem();
        item.mBase = 1;
        detailData0 = new LightEnvCtrlItemDetailData(item, "项目名", "测量值", "参考范围", (byte) 0);
        spectrumDescData = new LightEnvCtrlSpectrumDescData();
        strobeDescData = new LightEnvCtrlStrobeDescData();

        // Requested decode size of 10 dp by 2 dp, shared by all five chart backgrounds.
        BitmapUtil.DecodeBitmapSize size = new BitmapUtil.DecodeBitmapSize();
        size.width = SysUtils.Dimen.dp2px(10);
        size.height = SysUtils.Dimen.dp2px(2);

        this.bitmapSpectrum = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_spec_chart_bg, size);
        mDrawableSpectrum = SysUtils.Bitmap.decodeResDrawable(getContext(), this.bitmapSpectrum,
                R.drawable.lightenv_spec_chart_bg);
        // Order matters: the spectrum rows receive this list and the first entry is the
        // lightenv_spec_chart_bg drawable.
        mDrawablesSpectrum.add(mDrawableSpectrum);


        this.bitmapSpectrumBg = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_spec_chart_bg2, size);
        mDrawableSpectrumBg = SysUtils.Bitmap.decodeResDrawable(getContext(),this.bitmapSpectrumBg,
                R.drawable.lightenv_spec_chart_bg2);
        mDrawablesSpectrum.add(mDrawableSpectrumBg);


        this.bitmapStrobe = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_chart_bg, size);
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(),this.bitmapStrobe,
                R.drawable.lightenv_strobe_chart_bg);

        this.bitmapStrobeSunshine = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_sunsine_chart_bg, size);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(),this.bitmapStrobeSunshine,
                R.drawable.lightenv_strobe_sunsine_chart_bg);

        this.bitmapStrobeDark = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_dark_chart_bg, size);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(),this.bitmapStrobeDark,
                R.drawable.lightenv_strobe_dark_chart_bg);

        // Point drawables are decoded straight from resources, with no separate Bitmap field, so
        // onDestroy recycles them only through their drawables.
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_1));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_2));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_3));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_4));

        Log.e("---lsj life", "initField");
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.v3_list_fragment);
    }

    @Override
    protected void initView() {
        super.initView();
        // Paints the list container with the chart background color.
        findViewById(R.id.fmwk_list_fragment_container_fl).setBackgroundResource(R.color.lightenv_charts_bg);
        mViewEmpty = findViewById(R.id.rel_empty);
    }

    @Override
    public boolean onBackPressed() {
        // Cancels polling and redraws before the base class handles back navigation.
        stopFresh();
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are received only between onCompatResume and onCompatPause; 1747 and 1748 events
        // arriving while paused are missed.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for events 1700 to 1799 for this device handle, the range that contains 1747
        // and 1748.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the drawables' bitmaps first, then the point drawables, then the raw bitmaps;
        // the isRecycled checks skip any bitmap that an earlier call already freed.
        recycleBitmapDrawables(
                this.mDrawableSpectrum,
                this.mDrawableSpectrumBg,
                this.mDrawableStrobe,
                this.mDrawableStrobeSunshine,
                this.mDrawableStrobeDark
        );

        recycleBitmapDrawables(
                this.mFiPiontDrawables
        );

        recycleBitmaps(
                this.bitmapSpectrum,
                this.bitmapSpectrumBg,
                this.bitmapStrobe,
                this.bitmapStrobeSunshine,
                this.bitmapStrobeDark
        );
    }

    @Override
    public void onKitEventReceived(int eventId, int subId, int kitErr) {
        UiUtils.Dev.logKitEvent(this, eventId, subId, kitErr);

        switch (eventId) {
            // History item event; it may be a reply to onStart's query or to a poll.
            case 1747: {

                Log.e("--lsj onKit", "收到COM_UE_GHJ_HIS_ITEM: 1747, isFirst:" + isFirstShow);
                // First-show path: redraws whenever the device yields data, then leaves first-show
                // mode only if the item is no longer blank; a blank item keeps this path active
                // for the next 1747.
                if (isFirstShow) {
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    ClibLightEnvItem item = new ClibLightEnvItem();
                    if (!mCurStatHisItem.toString().equals(item.toString())) {
                        isFirstShow = false; // 收到历史数据
                    }

                    dismissDialog();
                } else {
                    // Refresh path: redraws only when a threshold is set and the item's time has
                    // reached it. Example: 1748 sets mQueryTime to 1000; an item with time 990 is
                    // ignored and polling goes on, an item with time 1000 stops polling, redraws
                    // and clears the threshold and counter.
                    initDatas();
                    if (mCurStatHisItem != null
                            && mQueryTime != 0
                            && mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--lsj onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);

                        dismissDialog();
                        refreshPageUi();
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }

                break;
            }
            // Device reply to the capture request: the kitErr value is kept as the time threshold,
            // polling starts after 2 s, and the 60 s timeout is cancelled so only the 30-poll
            // limit can end the wait.
            case 1748: {
                Log.e("--lsj onKit", "收到设备回复事件: " + eventId + ", kiterr: " + kitErr);
                mQueryTime = kitErr;
                // 收到返回, 重新发
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask);

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends one history query per start; its 1747 reply drives the first draw. The null guard
        // matters because mMcbLightEnvSlave is only set by initDatas.
        if (mMcbLightEnvSlave != null) {
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops every pending message and runnable, both polls and the refresh timeout; nothing
        // restarts polling when the fragment starts again.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshPageUi() {
        // Re-reads the device history before deciding whether to rebuild.
        if (!initDatas()) {
            return;
        }

        if (mCurStatHisItem == null) {
            return;
        }

        // Rebuilds only when a different history entry is current or nothing real has been shown
        // yet; appendix toggles bypass this check by calling showDiffentView directly.
        if (mCurStatHisItem.getIndex() != mLastHisIndex || isFirstShow) {
            showDiffentView();
            mLastHisIndex = mCurStatHisItem.getIndex();
        }

        mViewEmpty.setVisibility(mListDatas.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds every row in a fixed order: time, result title, detail table, spectrum, spectrum
     * appendix with optional description, strobe, strobe appendix with optional description,
     * environment, environment appendix with optional description. It reads mMcbLightEnvSlave
     * without a null check, so it must run only after initDatas has succeeded.
     */
    protected void showDiffentView() {

        if (mCurStatHisItem == null) {
            return;
        }

        TotalDesc totalDesc = LightEnvDataHelper.getTotalDesc(mCurStatHisItem);
        // Clearing first keeps repeated rebuilds from appending duplicate rows.
        mListDatas.clear();

        // 刷新时间
        LightEnvCtrlTimeData timeData;
        // The time row carries mRefreshListener, which starts a manual refresh.
        timeData = new LightEnvCtrlTimeData(
                mMcbLightEnvSlave.getBattery(),
                mCurStatHisItem.getTime(),
                mRefreshListener);
        mListDatas.add(timeData);

        // 测量结果
        LightEnvCtrlResultTitleData resultTitleData;
        resultTitleData = new LightEnvCtrlResultTitleData(
                totalDesc.mDesc,
                mMcbLightEnvSlave.getSn(),
                mCurStatHisItem.getTime()
        );
        mListDatas.add(resultTitleData);

        // 结果+明细表
        setResultList(totalDesc);

        // 光谱显示
        LightEnvCtrlSpectrumData spectrumData;
        spectrumData = new LightEnvCtrlSpectrumData(
                mCurStatHisItem.getGpDatas(),
                mCurStatHisItem.getIlluminance(),
                mCurStatHisItem.getColorTemp(),
                mCurStatHisItem.getCri(),
                mCurStatHisItem.getUv(),
                mDrawablesSpectrum
        );
        // Clicking the spectrum or strobe row opens its detail page through mItemListener.
        spectrumData.mItemClickListener = mItemListener;
        mListDatas.add(spectrumData);

        // 光谱附录
        LightEnvCtrlMoreData speumMoreData;
        speumMoreData = new LightEnvCtrlMoreData(
                mIsExpendSpeum,
                "光谱数据附录",
                mMoreSpeumListener);
        mListDatas.add(speumMoreData);

        // The description row is a single object built in initField, added only while the appendix
        // is expanded.
        if (mIsExpendSpeum) {
            mListDatas.add(spectrumDescData); // 光谱描述
        }

        // 频闪
        LightEnvCtrlStrobeData strobeData;
        strobeData = new LightEnvCtrlStrobeData(
                mCurStatHisItem.isFlickErr(),
                mCurStatHisItem.getLightErr(),
                mCurStatHisItem.getFlickerGrade(),
                mCurStatHisItem.getFlickerDeep(),
                mCurStatHisItem.getFlickerRate(),
                mCurStatHisItem.getFlickerIndex(),
                mCurStatHisItem.getFlickerWaves(),
                mCurStatHisItem.getFlickerWaveCapTime(),
                mCurStatHisItem.getAllFiAmps(),
                mCurStatHisItem.getBase(),
                false,
                mDrawableStrobe,
                mDrawableStrobeSunshine,
                mDrawableStrobeDark,
                mFiPiontDrawables
        );
        strobeData.mItemClickListener = mItemListener;
        mListDatas.add(strobeData);

        // 频闪附录
        LightEnvCtrlMoreData strobeMoreData;
        strobeMoreData = new LightEnvCtrlMoreData(
                mIsExpendStrobe,
                "频闪数据附录",
                mMoreStrobeListener);
        mListDatas.add(strobeMoreData);
        if (mIsExpendStrobe) {
            mListDatas.add(strobeDescData); // 频闪描述
        }

        // 环境
        LightEnvCtrlEnvData envData;
        envData = new LightEnvCtrlEnvData(
                mCurStatHisItem.getTemp(),
                mCurStatHisItem.getHumi(),
                mCurStatHisItem.getNoise());
        mListDatas.add(envData);

        // 环境备注
        LightEnvCtrlMoreData otherMoreData;
        otherMoreData = new LightEnvCtrlMoreData(
                mIsExpendOther,
                "环境数据附录",
                mMoreOtherListener);
        mListDatas.add(otherMoreData);
        if (mIsExpendOther) {
            LightEnvCtrlOtnerDescData otnerDescData;
            // The environment description row is built fresh on each rebuild from the UV level of
            // the current item, minus one.
            otnerDescData = new LightEnvCtrlOtnerDescData(LightEnvDataHelper.getUvLevelByUvi(mCurStatHisItem.getUv()) - 1);
            mListDatas.add(otnerDescData);
        }

        // Hands the rebuilt rows to the base list so the view shows them.
        updateListDatas(mListDatas);
    }

    /**
     * Manual refresh: after the ADMIN permission check, a non-zero result from capGhjHisNo shows a
     * failure toast; zero resets the poll counter, shows the wait dialog and arms the 60 s
     * timeout. Polling itself starts only when event 1748 arrives.
     */
    private View.OnClickListener mRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommSoundHelper.getInstance().playSound(7);

            if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)){
                return;
            }

            int res = mMcbLightEnvSlave.capGhjHisNo();

            if (res != 0) {
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            } else {
                Log.e("--lsj onClickRefresh", "onClickRefresh: ");
                // Cancelling first keeps a single pending timeout when the button is tapped
                // repeatedly.
                mMyHandler.removeCallbacks(mStopRefreshTask);
                mQueryCnt = 0;
                showWaitDialog();
                mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
            }
        }
    };

    /**
     * Fires when no 1748 reply came within REFRESH_TIME_OUT: closes the wait dialog, shows the
     * timeout toast and resets the poll counter.
     */
    private Runnable mStopRefreshTask = new Runnable() {

        @Override
        public void run() {
            dismissDialog();

            Log.e("---lsj mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };

    /**
     * Adds the detail table: the header row, then one row per measurement with label, displayed
     * value, reference-range text and a level byte from LightEnvDataHelper. The depth, rate and
     * index rows show "—" as range and level 0; the last row combines temperature, humidity and
     * noise and carries the overall level from totalDesc.
     */
    private void setResultList(TotalDesc totalDesc) {
        mListDatas.add(detailData0);

        String txt;
        LightEnvCtrlItemDetailData detailData;
        // 照度+电光源
        txt = getStringSafely(R.string.lightenv_stat_illu_new);
        // The value column is text from getZdDesc rather than the raw number, while the level is
        // computed from the raw illuminance against VALUE_ZD_MIN and VALUE_ZD_MAX.
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                txt,
                LightEnvDataHelper.getZdDesc(mCurStatHisItem.getIlluminance()),
                "200~1000",
                LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getIlluminance(), LightEnvDataHelper.VALUE_ZD_MIN, LightEnvDataHelper.VALUE_ZD_MAX));
        mListDatas.add(detailData);

        // 色温K
        txt = getStringSafely(R.string.lightenv_stat_color_temperature_new);
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                txt,
                String.valueOf(mCurStatHisItem.getColorTemp()),
                "2000~7000",
                LightEnvDataHelper.getValueLevelInt(mCurStatHisItem.getColorTemp(), LightEnvDataHelper.VALUE_SW_MIN, LightEnvDataHelper.VALUE_SW_MAX));
        mListDatas.add(detailData);

        // 显色指数
        txt = getStringSafely(R.string.lightenv_stat_rendering_index_new);
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                txt,
                String.valueOf(mCurStatHisItem.getCri()),
                "70~100",
                LightEnvDataHelper.getValueLevelInt(mCurStatHisItem.getCri(), LightEnvDataHelper.VALUE_XZ_MIN, LightEnvDataHelper.VALUE_XZ_MAX));
        mListDatas.add(detailData);

        // 紫外
        txt = getStringSafely(R.string.lightenv_stat_ultraviolet_new);
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                txt,
                String.valueOf(mCurStatHisItem.getUv()),
                "0~2",
                LightEnvDataHelper.getValueLevelInt(mCurStatHisItem.getUv(), LightEnvDataHelper.VALUE_UVI_MIN, LightEnvDataHelper.VALUE_UVI_MAX));

        mListDatas.add(detailData);

        // 频闪等级
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                getStringSafely(R.string.lightenv_stat_strobe_level_new),
                LightEnvDataHelper.getStrobeGrade(mCurStatHisItem),
                getStringSafely(R.string.lightenv_stat_strobe_unit_no),
                LightEnvDataHelper.getValueLevelStrobeGrade(mCurStatHisItem));
        mListDatas.add(detailData);

        // 频闪深度
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                getStringSafely(R.string.lightenv_stat_strobe_deep_new1),
                LightEnvDataHelper.getStrobeDeep(mCurStatHisItem),
                "—",
                (byte) 0);
        mListDatas.add(detailData);

        // 闪烁频率
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                getStringSafely(R.string.lightenv_stat_strobe_fre_new1),
                LightEnvDataHelper.getStrobeRate(mCurStatHisItem),
                "—",
                (byte) 0);
        mListDatas.add(detailData);

        // 频闪指数
        detailData = new LightEnvCtrlItemDetailData(
                mCurStatHisItem,
                getStringSafely(R.string.lightenv_stat_strobe_index_new),
                LightEnvDataHelper.getStrobeIndex(mCurStatHisItem),
                "—",
                (byte) 0);
        mListDatas.add(detailData);

        LightEnvCtrlItem3inData item3inData;
        item3inData = new LightEnvCtrlItem3inData(
                mCurStatHisItem,
                ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_CEN ?
                        getStringSafely(R.string.lightenv_stat_temper_new)
                        : getStringSafely(R.string.lightenv_stat_temper_new2),
                String.valueOf(mCurStatHisItem.getTemp()),
                LightEnvDataHelper.getWdMin() + "~" + LightEnvDataHelper.getWdMax(),
                LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getTemp(),
                        LightEnvDataHelper.getWdMin(),
                        LightEnvDataHelper.getWdMax()),

                getStringSafely(R.string.lightenv_stat_humidity_new),
                String.valueOf(mCurStatHisItem.getHumi()),
                "30~80",
                LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getHumi(), LightEnvDataHelper.VALUE_SD_MIN, LightEnvDataHelper.VALUE_SD_MAX),

                getStringSafely(R.string.lightenv_stat_noise_new),
                String.valueOf(mCurStatHisItem.getNoise()),
                "0~60",
                LightEnvDataHelper.getValueLevelFloat(mCurStatHisItem.getNoise(), LightEnvDataHelper.VALUE_ZY_MIN, LightEnvDataHelper.VALUE_ZY_MAX),
                totalDesc.mLevel);

        mListDatas.add(item3inData);


    }

    /**
     * 光谱附录点击事件
     */
    private View.OnClickListener mMoreSpeumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommSoundHelper.getInstance().playSound(7);

            if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)){
                return;
            }

            mIsExpendSpeum = !mIsExpendSpeum;
            showDiffentView();
        }
    };

    /**
     * 频闪附录点击事件
     */
    private View.OnClickListener mMoreStrobeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommSoundHelper.getInstance().playSound(7);

            if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)){
                return;
            }

            mIsExpendStrobe = !mIsExpendStrobe;
            showDiffentView();
        }
    };

    /**
     * 环境附录点击事件
     */
    private View.OnClickListener mMoreOtherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommSoundHelper.getInstance().playSound(7);

            if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)){
                return;
            }

            mIsExpendOther = !mIsExpendOther;
            showDiffentView();
        }
    };

    /**
     * True cancels the pending poll; false replaces any pending poll with one due in
     * QUERY_DELAY_TIME.
     */
    private void queryHisTimer(boolean isQuery) {
        if (isQuery) { // 停止
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else { // 查询
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    /**
     * Dismisses any earlier dialog before building a new one; the new loading dialog cannot be
     * cancelled by touch, so it stays until dismissDialog runs.
     */
    private void showWaitDialog() {
        if (mDialogFragment != null) {
            dismissDialog();
        }

        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(
                R.string.lightenv_wait), new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment dialog, boolean positive) {
                super.onDismiss(dialog, positive);
            }
        });
        mDialogFragment.setViewHzMode(/*isHZMode*/false);
        mDialogFragment.setStyle((byte) 2);
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    /**
     * mDialogFragment is not cleared after dismissing, so later calls dismiss the same dialog
     * object again.
     */
    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Opens the spectrum or strobe detail page for this device handle; clicks on other rows are
     * ignored.
     */
    private IItemClickListener mItemListener = new IItemClickListener() {
        @Override
        public void onItemClick(View v, BaseHolderData holderData) {
            if (holderData instanceof LightEnvCtrlSpectrumData) {
                McbLightEnvControl3SpectrumFragment.showThisPage(getRootFragment(), mHandle);
            } else if (holderData instanceof LightEnvCtrlStrobeData) {
                McbLightEnvControl3StrobeFragment.showThisPage(getRootFragment(), mHandle);
            }
        }
    };

    /**
     * Ends a refresh: cancels polls, redraws from current data and clears the threshold and
     * counter, so a later 1747 event goes through the normal path instead of ending a refresh.
     */
    private void stopFresh() {
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }
}
