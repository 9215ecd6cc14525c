/*
 * Shows SMS push usage in two modes that two buttons choose between. The per-day mode covers the
 * last ConstValue.MAX_SHOW_DATE days as a list plus a histogram; the per-home mode shows a list
 * plus a rate bar set against the package's SMS total. onStart asks for 15 days of alarm logs and
 * for package statistics, and either reply re-runs initDatas and refreshPageUi, which redraws
 * whichever mode mShowHome selects. Both modes read the same WuSmsPhoneInfo, and home names come
 * from the community list. A day row opens the device detail for that day, and a home row opens
 * that home's device page.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.ConstValue;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.data.ClibSmsDevAlarmItem;
import com.galmevo.wusms.data.ClibSmsDevPushItem;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.ClibSmsPackageRemain;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.ui.data.WuShortMsgUsedData;
import com.galmevo.wusms.utils.WuSmsUtils;
import com.galmevo.wusms.view.WuSmsHistogramView;
import com.galmevo.wusms.view.WuSmsRectRateView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * mShowHome starts false, so the per-day view is shown first.
 */
public class SmsPushUsedStatFragment extends BaseListFragment implements KitEventHandler {
    // 短信接口
    private WuSmsInterface mWuSmsInterface;
    // 短信模块数据源
    private WuSmsPhoneInfo mWuSmsPhoneInfo;
    // 数据源是按家庭展示还是按照日期展示，为 true 按家庭展示。
    private boolean mShowHome = false;

    // 公共信息列表
    private List<CmntyUiInfo> mCmntyUiInfos = new LinkedList<>();

    // 当前找不到对应公共的家庭
    private List<ClibSmsHomeInfo> mNotFindHomeInfos = new LinkedList<>();

    // 显示控件
    private WuSmsHistogramView mWhvHistogram;
    private WuSmsRectRateView mWrvRate;
    private Button mBtnAll;
    private Button mBtnHome;

    /**
     * 跳转此页面
     *
     * @param context 上下文
     */
    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, SmsPushUsedStatFragment.class);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_used_stat);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_used_stat_title));
    }

    @Override
    protected void initView() {
        super.initView();
        mWhvHistogram = (WuSmsHistogramView) findViewById(R.id.whv_sms_histogram);
        mWrvRate = (WuSmsRectRateView) findViewById(R.id.wrv_sms_rate);
        mBtnAll = (Button) findViewById(R.id.btn_used_stat_all);
        mBtnHome = (Button) findViewById(R.id.btn_used_stat_home);

        // 界面参数设置与更新
        mWhvHistogram.setColorShader(ThemeManager.getColor(R.color.smsp_histogram_begin_color),
                mMainColor);
        // Text the rate view shows when it has no data, e.g. when no home had any pushes.
        mWrvRate.setEmptyText(ThemeManager.getColor(R.color.comm_gray),
                ThemeManager.getDimens(R.dimen.bsvw_font_smallest),
                ThemeManager.getString(R.string.smsp_used_no_data));
        mWrvRate.setPadding(0);

        setItemDecoration(new PaddingItemDecoration(getContext()));

        // 注册点击事件
        setOnClickListener(mBtnAll, mBtnHome);
    }

    /**
     * Switching modes only redraws from data already held; it sends no new query.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnAll) {
            mShowHome = false;
            refreshPageUi();
        } else if (v == mBtnHome) {
            mShowHome = true;
            refreshPageUi();
        }
    }

    /**
     * Returns true only when phone info was obtained, and callers redraw only then. The community
     * list is replaced only when its interface exists; otherwise the previous list stays.
     */
    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            mWuSmsInterface = ((WuSmsApiFactory) UiShareData.sApiFactory).getSmsInterface();
            CmntyUserInterface cmntyUserInterface
                    = ((WuSmsApiFactory) UiShareData.sApiFactory).getLnkgInterface();
            if (cmntyUserInterface != null) {
                // Cleared before refilling because initDatas runs on every reply; without it the
                // communities would be listed twice.
                mCmntyUiInfos.clear();
                mCmntyUiInfos.addAll(cmntyUserInterface.getCmntyList());
            }
            mWuSmsPhoneInfo = mWuSmsInterface.getPhoneInfo();
        }
        return mWuSmsPhoneInfo != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Button selection and chart visibility follow mShowHome, and only the matching builder
        // runs, replacing the whole list.
        if (mShowHome) {
            mBtnAll.setSelected(false);
            mBtnHome.setSelected(true);

            mWhvHistogram.setVisibility(View.GONE);
            mWrvRate.setVisibility(View.VISIBLE);
            refreshHomeListAndRateView();
        } else {
            mBtnAll.setSelected(true);
            mBtnHome.setSelected(false);

            mWhvHistogram.setVisibility(View.VISIBLE);
            mWrvRate.setVisibility(View.GONE);
            refreshDateListAndHistogramView();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        // 注册通知
        ShareData.sKitEventDispatcher.registerEvent(this,
                0, WuSmsPushMapper.HOME_ALARM_LOG_QUERY_REPLY);
        ShareData.sKitEventDispatcher.registerEvent(this,
                0, WuSmsPushMapper.PACKAGE_STAT_REPLY);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Removes both event registrations at once.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int notifyType, int handle, int errorType) {
        UiUtils.Dev.logKitEvent(this, notifyType, handle, errorType);

        // Both replies are handled alike, by reloading and redrawing the current mode. errorType
        // is not checked and no wait dialog is involved, so a failed reply just redraws from
        // whatever data is held.
        switch (notifyType) {
            case WuSmsPushMapper.PACKAGE_STAT_REPLY:
            case WuSmsPushMapper.HOME_ALARM_LOG_QUERY_REPLY:
                boolean refresh = initDatas();
                if (refresh) {
                    refreshPageUi();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 15 is the number of days of alarm log requested; both return codes are only logged and
        // no waiting state is shown.
        int ret = mWuSmsInterface.querySmsAlarmLog(15);
        Log.Fragment.w("query sms alarm log, max query day = %d, ret = %d.",
                15, ret);

        ret = mWuSmsInterface.querySmsPackageStatic();
        Log.Fragment.w("query sms package static, ret = %d.", ret);
    }

    @Nullable
    private CmntyUiInfo findCmntyUiInfo(int id) {
        // Matches a community id against a home id and gives null when none matches; homes that
        // get null are pooled as unknown.
        for (CmntyUiInfo uiInfo : mCmntyUiInfos) {
            if (uiInfo.getId() == id) {
                return uiInfo;
            }
        }
        return null;
    }

    /**
     * Counts pushes per local calendar day across every push item of every device of every home,
     * keyed by the day's "yyyy-MM-dd" text. It then builds one row and one bar per day, going back
     * from today. E.g. three items on the same day give that key a count of 3, and days with no
     * items count 0.
     */
    private void refreshDateListAndHistogramView() {
        // 根据设备推送日志记录，统计每天的推送次数
        Map<String, Integer> daySizeMap = new HashMap<>();
        ClibSmsHomeInfo[] homeInfos = mWuSmsPhoneInfo.getHomeInfos();
        if (!SysUtils.Arrays.isEmpty(homeInfos)) {
            for (ClibSmsHomeInfo homeInfo : homeInfos) {
                ClibSmsDevAlarmItem[] devAlarmItems = homeInfo.getDevPushs();
                if (!SysUtils.Arrays.isEmpty(devAlarmItems)) {
                    for (ClibSmsDevAlarmItem devAlarmItem : devAlarmItems) {
                        ClibSmsDevPushItem[] pushItems = devAlarmItem.getPushItems();
                        if (!SysUtils.Arrays.isEmpty(pushItems)) {
                            for (ClibSmsDevPushItem pushItem : pushItems) {
                                String dayText = SysUtils.Time.getFormatTime(
                                        "yyyy-MM-dd", pushItem.getTimestamp());
                                // The first item of a day finds no entry, so its count starts at 0
                                // and becomes 1.
                                Integer size = daySizeMap.get(dayText);
                                if (size == null) {
                                    size = 0;
                                }
                                daySizeMap.put(dayText, size + 1);
                            }
                        }
                    }
                }
            }
        }

        // 准备界面数据
        Calendar calendar = Calendar.getInstance();
        List<WuShortMsgUsedData> dataSrc = new LinkedList<>();
        List<String> histogramX = new ArrayList<>(ConstValue.MAX_SHOW_DATE);
        List<Integer> histogramY = new LinkedList<>();
        // Steps back one day at a time from now, so the list is newest first; e.g. a window of
        // three days ending on the 15th gives rows 15, 14, 13.
        for (int i = 0; i < ConstValue.MAX_SHOW_DATE; i++) {
            // Epoch seconds at the current time of day on that date, formatted the same way as
            // push timestamps, so the day keys match.
            int timestamp = (int) (calendar.getTimeInMillis() / 1000);
            String dayText = SysUtils.Time.getFormatTime(
                    "yyyy-MM-dd", timestamp);
            Integer size = daySizeMap.get(dayText);
            if (size == null) {
                size = 0;
            }
            // 更新列表数据
            WuShortMsgUsedData dateItem = new WuShortMsgUsedData();
            dateItem.usedTitle = dayText;
            dateItem.usedNum = size;
            // 保存时间戳用于日详细界面展示
            dateItem.usedExtra = timestamp;
            dateItem.mItemClickListener = mItemDateClickListener;
            dataSrc.add(dateItem);
            // 更新柱图数据
            histogramY.add(size);
            // X labels carry only the day of month; Calendar.add crosses month ends, so after 1
            // comes e.g. 31.
            histogramX.add(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DATE, -1);
        }

        // 显示列表数据
        updateListDatas(dataSrc);

        // 显示柱形图数据
        Collections.reverse(histogramX);
        Collections.reverse(histogramY);
        int[] arrayY = SysUtils.Arrays.toIntArray(histogramY);
        ArrayList<String> listYDesc = new ArrayList<>();
        // The list this call fills becomes the Y labels, and its return value becomes the
        // histogram's Y maximum.
        int maxYData = WuSmsUtils.parseYAxisDescs(listYDesc, arrayY, ConstValue.MAX_Y_AXIS);
        mWhvHistogram.setAxisDescs(histogramX, listYDesc);
        mWhvHistogram.setMaxYAxisData(maxYData);
        mWhvHistogram.setDatas(arrayY);
    }

    /**
     * Builds one row for each home that has pushes and a matching community, plus one pooled row
     * for homes that have pushes but no community. Counts and colors go to the rate view in row
     * order.
     */
    private void refreshHomeListAndRateView() {
        // 准备界面数据
        List<Integer> datas = new LinkedList<>();
        List<Integer> colors = new LinkedList<>();
        mNotFindHomeInfos.clear();
        // Restarting the color sequence gives each row the same color on every redraw, as long as
        // the set of homes is unchanged.
        ConstValue.resetColors();
        List<WuShortMsgUsedData> dataSrc = new LinkedList<>();
        ClibSmsHomeInfo[] homeInfos = mWuSmsPhoneInfo.getHomeInfos();
        if (!SysUtils.Arrays.isEmpty(homeInfos)) {
            for (ClibSmsHomeInfo homeInfo : homeInfos) {
                int alarmNum = homeInfo.getDevAlarmPushNum();
                // Homes with a count that is not positive are left out of both list and chart, and
                // are only logged.
                if (alarmNum > 0) {
                    // 查找对应的公共
                    CmntyUiInfo uiInfo = findCmntyUiInfo(homeInfo.getHomeId());
                    if (uiInfo != null) {
                        WuShortMsgUsedData usedData = new WuShortMsgUsedData();
                        usedData.usedTitle = uiInfo.getName();
                        if (SysUtils.Text.isEmpty(usedData.usedTitle)) {
                            usedData.usedTitle = ThemeManager.getString(R.string.cmty_default_name);
                        }
                        usedData.usedNum = alarmNum;
                        usedData.usedColor = ConstValue.getNextColor();
                        usedData.mItemClickListener = mItemHomeClickListener;
                        // usedExtra holds the home id and extraObj holds the community; the home
                        // click listener needs both to open a single home.
                        usedData.usedExtra = homeInfo.getHomeId();
                        usedData.extraObj = uiInfo;

                        // datas and colors are parallel lists, and every add to one is paired with
                        // an add to the other and to the rows, so chart index i matches row i.
                        datas.add(usedData.usedNum);
                        colors.add(usedData.usedColor);

                        dataSrc.add(usedData);
                    } else {
                        // Collected here and summed below; the list is rebuilt on every call and
                        // read later by the home click listener.
                        mNotFindHomeInfos.add(homeInfo);
                    }
                } else {
                    Log.Fragment.d("home dev alarm push num is zero, homeId = %d.",
                            homeInfo.getHomeId());
                }
            }
        }

        // E.g. matched home A with 5 pushes, plus unmatched C with 2 and D with 3, gives row A
        // with 5 and the unknown row with 5.
        if (!SysUtils.Arrays.isEmpty(mNotFindHomeInfos)) {
            int total = 0;
            for (ClibSmsHomeInfo homeInfo : mNotFindHomeInfos) {
                total += homeInfo.getDevAlarmPushNum();
            }
            if (total > 0) {
                WuShortMsgUsedData usedData = new WuShortMsgUsedData();
                usedData.usedTitle = ThemeManager.getString(R.string.smsp_unknow_home);
                usedData.usedNum = total;
                usedData.usedColor = ConstValue.getNextColor();
                usedData.mItemClickListener = mItemHomeClickListener;
                // usedExtra 0 and an unset extraObj send this pooled row down the click listener's
                // multi-home branch.
                usedData.usedExtra = 0;

                datas.add(usedData.usedNum);
                colors.add(usedData.usedColor);

                dataSrc.add(usedData);
            }
        }

        // 显示列表数据
        updateListDatas(dataSrc);

        // 显示百分比数据
        ClibSmsPackageRemain remain = mWuSmsPhoneInfo.getPackageRemain();
        if (remain != null) {
            // Without package info, the rate view keeps any total set earlier.
            mWrvRate.setTotalValue(remain.getTotalSmsNums());
        }
        mWrvRate.setDatas(SysUtils.Arrays.toIntArray(datas), SysUtils.Arrays.toIntArray(colors));
    }

    // 列表用户按家庭刷新的时候的点击事件监听器
    private IItemClickListener<WuShortMsgUsedData> mItemHomeClickListener
            = new IItemClickListener<WuShortMsgUsedData>() {
        // A row for a known home opens its device page with the home's id and handle. Any other
        // row, i.e. the pooled one, opens that page with the ids of every unmatched home, and
        // nothing opens if that list is empty.
        @Override
        public void onItemClick(View view, WuShortMsgUsedData data) {
            if (data.usedExtra != 0
                    && data.extraObj instanceof CmntyUiInfo) {
                CmntyUiInfo uiInfo = (CmntyUiInfo) data.extraObj;
                SmsPushHomeDevFragment.showThisPage(getContext(),
                        data.usedTitle, uiInfo.getId(), uiInfo.getHandle());
            } else if (!SysUtils.Arrays.isEmpty(mNotFindHomeInfos)) {
                ArrayList<Integer> homeIds = new ArrayList<>();
                for (ClibSmsHomeInfo homeInfo : mNotFindHomeInfos) {
                    homeIds.add(homeInfo.getHomeId());
                }
                SmsPushHomeDevFragment.showThisPage(getContext(),
                        data.usedTitle, homeIds);
            }
        }
    };

    // 列表用户按日期刷新的时候的点击事件监听器
    private IItemClickListener<WuShortMsgUsedData> mItemDateClickListener
            = new IItemClickListener<WuShortMsgUsedData>() {
        // Turns the row's stored seconds into the first and last second of that day in the device
        // time zone, e.g. a row built at 14:30 gives 00:00:00 and 23:59:59 of the same date. The
        // seconds are widened to long before being multiplied by 1000, which keeps current epoch
        // values from overflowing int.
        @Override
        public void onItemClick(View view, WuShortMsgUsedData data) {
            // 准备起始时间戳和终止时间戳
            Calendar calendar = Calendar.getInstance();
            // 配置起始时间戳
            calendar.setTimeInMillis((long) data.usedExtra * 1000);
            // Milliseconds are not reset here, but the division by 1000 below drops them.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            int beginTimestamp = (int) (calendar.getTimeInMillis() / 1000);
            // 配置终止时间戳
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            int endTimestamp = (int) (calendar.getTimeInMillis() / 1000);
            SmsPushDevDetailFragment.showThisPage(getContext(),
                    data.usedTitle, beginTimestamp, endTimestamp);
        }
    };
}
