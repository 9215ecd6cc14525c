/*
 * Lists SMS push history rows with alarm and push totals, in one of two modes chosen by the
 * extras. Single-device mode finds the device record in home mHomeId whose SN equals mDevSn and
 * shows all its push items with a full date. All-devices mode walks every home in the phone info
 * and keeps only push items inside mBeginTime..mEndTime. Each kept row is labelled with time, home
 * name, device name and alarm type. initField reads the extras and initDatas snapshots the
 * community list and phone info. refreshPageUi builds WuDevHisDetailData rows, sorts them by
 * orderId descending and passes them to the list together with the counts.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.data.ClibSmsDevAlarmItem;
import com.galmevo.wusms.data.ClibSmsDevPushItem;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.ui.data.WuDevHisDetailData;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 智能短信设备推送明细页面
 */
public class SmsPushDevDetailFragment extends BaseListFragment {
    /**
     * showThisPage writes these keys and initField reads them. Each showThisPage overload sets
     * only the keys its mode needs.
     */
    private static final String KEY_PAGE_TYPE = "k.page.type";
    private static final String KEY_DEV_ID    = "k.dev.id";
    private static final String KEY_HOME_ID   = "k.home.id";
    private static final String KEY_BEGIN_TIME = "k.begin.time";
    private static final String KEY_END_TIME   = "k.end.time";

    /**
     * A missing page-type key reads as 0, which selects the all-devices mode.
     */
    private static final int TYPE_ALL_MSG = 0;
    private static final int TYPE_DEV_MSG = 1;

    //当前页面的模式标记
    private int mPageType = TYPE_ALL_MSG;

    //当前页面内涉及的设备SN号
    private long mDevSn = 0;
    /**
     * Stays 0 in all-devices mode, and then no home info is looked up.
     */
    private int mHomeId;
    // 统计的开始时间
    private int mBeginTime;
    // 统计的结束时间
    private int mEndTime;

    private TextView mTxtAlarmNum;
    private TextView mTxtPushNum;

    /**
     * Kept so refreshPageUi can resolve devices by community handle and SN.
     */
    private WuSmsApiFactory mWuSmsApiFactory;
    //整个推送短信包的信息对象
    private WuSmsPhoneInfo mPhoneInfo;
    //当前家庭详细信息
    private ClibSmsHomeInfo mHomeInfo;
    //家庭信息列表
    private List<CmntyUiInfo> mCmntyUiInfos = new LinkedList<>();

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            mWuSmsApiFactory = (WuSmsApiFactory) UiShareData.sApiFactory;
            //初始化家庭集合
            CmntyUserInterface lnkgInterface = mWuSmsApiFactory.getLnkgInterface();
            if (lnkgInterface != null) {
                // The list is cleared before refilling so repeated initDatas calls do not add
                // duplicate entries. Without a link interface the previous list is kept.
                mCmntyUiInfos.clear();
                mCmntyUiInfos.addAll(lnkgInterface.getCmntyList());
            }

            WuSmsInterface smsInterface = mWuSmsApiFactory.getSmsInterface();
            if (smsInterface != null) {
                WuSmsPhoneInfo phoneInfo = smsInterface.getPhoneInfo();
                if (phoneInfo != null) {
                    mPhoneInfo = phoneInfo;
                    //非全部情况下获取对应的家庭信息
                    if (mHomeId != 0) {
                        // Only single-device mode passes a home id, so mHomeInfo is only needed
                        // there.
                        mHomeInfo = phoneInfo.findHomeInfo(mHomeId);
                    }
                }
            }
        }
        // Success needs only the phone info. mHomeInfo may stay null, and findDevAlarmItems allows
        // for that.
        return mPhoneInfo != null;
    }

    @Override
    protected void initField() {
        // Missing keys read as 0. On the all-devices page, mDevSn and mHomeId are 0, and on the
        // single-device page the time range is 0 to 0.
        mPageType = mExtra.getInt(KEY_PAGE_TYPE);
        mDevSn = mExtra.getLong(KEY_DEV_ID);
        mHomeId = mExtra.getInt(KEY_HOME_ID);
        mBeginTime = mExtra.getInt(KEY_BEGIN_TIME);
        mEndTime = mExtra.getInt(KEY_END_TIME);

        String title = mExtra.getString("bf.k.title");
        // A null title is turned into a non-null string for the title bar.
        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(title));
    }

    @Override
    protected void initView() {
        super.initView();

        mTxtAlarmNum = (TextView) findViewById(R.id.txt_alarm_num);
        mTxtPushNum = (TextView) findViewById(R.id.txt_push_num);

        //添加行间距
        setItemDecoration(new PaddingItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Built fresh on every refresh and replaces the list contents in updateListDatas.
        List<WuDevHisDetailData> datas = new LinkedList<>();
        int alarmNum = 0;
        int pushNum = 0;

        // Any page type other than the two constants leaves the list empty and both counts at 0.
        if (mPageType == TYPE_DEV_MSG) {
            //单设备的界面
            //首先获取单设备的所有推送信息
            //然后获取设备信息
            //然后根据设备信息获取其他的展示数据
            ClibSmsDevAlarmItem alarmItem = findDevAlarmItems();
            // If no record matches, the page shows an empty list with both counts at 0.
            if (alarmItem != null) {
                // Totals come from the record's own counters, not from summing its items as the
                // all-devices branch does.
                alarmNum = alarmItem.getAlarmNums();
                pushNum = alarmItem.getPushNums();

                ClibSmsDevPushItem[] fullDatas = alarmItem.getPushItems();
                if (! SysUtils.Arrays.isEmpty(fullDatas)) {
                    // The device is resolved once for all items. If the home is not in the
                    // community list, baseDev stays null and rows carry no alarm text.
                    CmntyUiInfo info = findCmntyUiInfo(mHomeId);
                    BaseDev baseDev = null;
                    if (info != null) {
                        baseDev = mWuSmsApiFactory.getDevByCmntyHandle(info.getHandle(), mDevSn);
                    }
                    for (ClibSmsDevPushItem info1 : fullDatas) {
                        WuDevHisDetailData tmp = new WuDevHisDetailData(info1.getTimestamp());

                        //时间
                        tmp.timeDesc = SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss",
                                info1.getTimestamp());

                        //推送短信条数
                        tmp.pushNum = info1.getPushNums();

                        // instanceof is false for null, so an unresolved device leaves alarmMsg
                        // unset.
                        if (baseDev instanceof AlarmDev) {
                            //告警信息,获取告警描述
                            tmp.alarmMsg = ((AlarmDev)baseDev)
                                    .parseAlarmType(info1.getPushAlarm(), null);
                        }
                        datas.add(tmp);
                    }
                }
            }
        } else if (mPageType == TYPE_ALL_MSG) {
            //全部设备的界面
            //首先从所有家庭中获取满足条件的推送短信
            //然后根据请求获取家庭信息,然后获取设备信息(可能无法获取设备信息,这种情况下应该使用设备的SN号)
            //然后根据设备信息获取其他的展示数据
            ClibSmsHomeInfo[] homeInfos = mPhoneInfo.getHomeInfos();
            // Totals are computed only from the items that pass the time filter below.
            if (! SysUtils.Arrays.isEmpty(homeInfos)) {
                for (ClibSmsHomeInfo info : homeInfos) {
                    ClibSmsDevAlarmItem[] devAlarmItemses = info.getDevPushs();
                    // Homes without device records are skipped without adding rows.
                    if (SysUtils.Arrays.isEmpty(devAlarmItemses)) {
                        //无数据
                        continue;
                    }

                    //首先获取推送家庭的名称
                    String homeName = ThemeManager.getString(R.string.smsp_unknow_home);
                    // The unknown-home label is kept when the home is not in the community list.
                    // An empty name falls back to the default community name.
                    CmntyUiInfo uiInfo = findCmntyUiInfo(info.getHomeId());
                    if (uiInfo != null) {
                        homeName = uiInfo.getName();
                        //家庭名称为空的话,获取一个兜底的名称
                        if (SysUtils.Text.isEmpty(homeName)) {
                            homeName = ThemeManager.getString(R.string.cmty_default_name);
                        }
                    }

                    //然后获取某个设备的推送情况
                    for (ClibSmsDevAlarmItem info1 : devAlarmItemses) {
                        ClibSmsDevPushItem[] pushItems = info1.getPushItems();
                        // A device with no push items adds no rows and no counts.
                        if (SysUtils.Arrays.isEmpty(pushItems)) {
                            continue;
                        }

                        BaseDev baseDev = null;
                        //然后获取设备的名称和某些细节
                        if (uiInfo != null) {
                            // Looking up a device needs the community handle. If the home is
                            // unknown, baseDev stays null and the name falls back to the formatted
                            // SN.
                            baseDev = mWuSmsApiFactory.getDevByCmntyHandle(uiInfo.getHandle(), info1.getDevSn());
                        }
                        String devName = baseDev == null ? null : UiUtils.Dev.getDevShowName(baseDev);
                        if (SysUtils.Text.isEmpty(devName)) {
                            //获取失败的话,更换为sn号作为设备名
                            devName = BsLogicUtils.Business.formatSnShow(info1.getDevSn());
                        }

                        //获取数据了,然后遍历当前设备所有推送时间
                        for (ClibSmsDevPushItem item : pushItems) {
                            //判断是否满足筛选时间
                            if (item.isHappenInTime(mBeginTime, mEndTime)) {
                                //获取到一条满足条件的数据了
                                WuDevHisDetailData tmp = new WuDevHisDetailData(item.getTimestamp());

                                //第一个 展示只展示时分秒.例如 14:18:12
                                String timeForm = SysUtils.Time.getFormatTime("HH:mm:ss",
                                        item.getTimestamp());

                                //第二个 展示时间和家庭名称
                                tmp.timeDesc = ThemeManager.getString(R.string.smsp_date_detail_push_format,
                                        timeForm, homeName);

                                //第三个 展示设备名称和告警类型
                                String alarmType = "";
                                // Without an alarm-capable device the alarm type stays an empty
                                // string, so the second half of the formatted line is blank.
                                if (baseDev instanceof AlarmDev) {
                                    //告警信息,获取告警描述
                                    alarmType = ((AlarmDev)baseDev)
                                            .parseAlarmType(item.getPushAlarm(), null);
                                }
                                // The same two-part format serves both lines. Here it joins the
                                // device name and the alarm type, while the line above joins the
                                // time and the home name.
                                tmp.alarmMsg = ThemeManager.getString(R.string.smsp_date_detail_push_format,
                                        devName, alarmType);

                                //第四个 推送短信条数
                                tmp.pushNum = item.getPushNums();

                                // Only items that pass isHappenInTime get this far. For example,
                                // two matching items with 3 and 2 pushes give alarmNum 2 and
                                // pushNum 5.
                                datas.add(tmp);

                                //统计最新的信息
                                alarmNum ++;
                                pushNum += item.getPushNums();
                            }
                        }
                    }
                }
            }
        }

        //排序
        Collections.sort(datas, mDataItemComparator);

        // The rows are already sorted newest first by the comparator before they reach the list.
        updateListDatas(datas);
        mTxtAlarmNum.setText(String.valueOf(alarmNum));
        mTxtPushNum.setText(String.valueOf(pushNum));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_dev_push_detail);
    }

    //---------------------------------------------
    // 其他方法
    //---------------------------------------------
    /**
     * 根据家庭id,查询对应的家庭信息
     */
    @Nullable
    private CmntyUiInfo findCmntyUiInfo(int nHomeId) {
        // Linear search over the snapshot taken in initDatas; returns null when the id is absent.
        for (CmntyUiInfo info : mCmntyUiInfos) {
            if (info.getId() == nHomeId) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据设备sn号,查询对应的设备推送信息
     */
    @Nullable
    private ClibSmsDevAlarmItem findDevAlarmItems() {
        // Returns null when there is no home info or no record with a matching SN. The first match
        // wins.
        if (mHomeInfo != null) {
            ClibSmsDevAlarmItem[] devPushs = mHomeInfo.getDevPushs();
            if (! SysUtils.Arrays.isEmpty(devPushs)) {
                for (ClibSmsDevAlarmItem item : devPushs) {
                    if (item.getDevSn() == mDevSn) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sorts by orderId in descending order. For example, with obj0 at 5 and obj1 at 9 the result
     * is 4, so the row with 9 comes first.
     */
    private Comparator<WuDevHisDetailData> mDataItemComparator = new Comparator<WuDevHisDetailData>() {
        @Override
        public int compare(WuDevHisDetailData obj0, WuDevHisDetailData obj1) {
            return obj1.orderId - obj0.orderId;
        }
    };

    //---------------------------------------------
    //  逻辑跳转
    //---------------------------------------------

    /**
     * 展示时间段内全部设备的推送情况
     * @param context context
     * @param title title
     * @param beginTime beginTime
     * @param endTime endTime
     */
    public static void showThisPage(Context context, String title, int beginTime, int endTime) {
        // No home id or device SN is written, so both read back as 0 in initField.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_TYPE, TYPE_ALL_MSG);
        bundle.putString("bf.k.title", title);
        bundle.putInt(KEY_BEGIN_TIME, beginTime);
        bundle.putInt(KEY_END_TIME, endTime);
        SimpleActivity.startFragment(context, SmsPushDevDetailFragment.class, bundle);
    }

    /**
     * 展示单独设备的推送情况
     * @param context context
     * @param title   title
     * @param homeId  homeId
     * @param devSn   devSn
     */
    public static void showThisPage(Context context, String title, int homeId, long devSn) {
        // No time range is written. The single-device branch ignores it and shows every push item.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_TYPE, TYPE_DEV_MSG);
        bundle.putString("bf.k.title", title);
        bundle.putLong(KEY_DEV_ID, devSn);
        bundle.putInt(KEY_HOME_ID, homeId);
        SimpleActivity.startFragment(context, SmsPushDevDetailFragment.class, bundle);
    }
}
