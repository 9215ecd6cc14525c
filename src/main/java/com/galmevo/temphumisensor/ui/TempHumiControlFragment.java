/*
 * Shows one temperature and humidity sensor: its current temperature with unit, its humidity, its
 * battery level and a chart of recent history with a temperature curve and a humidity curve. The
 * device is looked up by the handle in the start bundle. initDatas reloads the device and its
 * history before every forced refresh. Kit events 1 to 4 for the device or its master trigger such
 * a refresh while the page is resumed. refreshPageUi() writes the text fields and battery, then
 * setTempHumiChart rescales both axes and turns the history into chart points, using the views
 * found in initView without null checks.
 */
package com.galmevo.temphumisensor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.temphumisensor.R;
import com.galmevo.temphumisensor.data.ClibChartData;
import com.galmevo.temphumisensor.dev.TempHumiSlave;
import com.galmevo.view.custom.ChartTemperHum;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Calendar;

public class TempHumiControlFragment extends BaseFragment implements KitEventHandler {
    private static final int CHART_LINE_INDEX_TEMPER = 0;
    private static final int CHART_LINE_INDEX_HUM = 1;
    /**
     * Number of temperature labels on the Y axis; the X axis gets one more. Multiplied by
     * CHART_TEMPER_DELTA it gives 5, the narrowest temperature range the chart leaves unpadded.
     */
    private static final int CHART_Y_DESPS_HUM = 5;
    private static final byte CHART_TEMPER_DELTA = 1;
    /**
     * Number of history entries the chart expects; any other length skips the chart update. It
     * also sizes the point arrays (this plus two) and sets the curve count (this divided by six,
     * which is 2).
     */
    private static final int HISTORY_MAX_MUN = 12;

    private TempHumiSlave mTempHumiSlave = null;
    public ClibChartData[] mChartDatas = null;

    private TextView mTxtTempUnit = null;
    private TextView mTxtTemp = null;
    private TextView mTxtHumi = null;
    //电量信息
    private SlashBatteryView mSbvBattery = null;
    private ChartTemperHum mCthChart = null;

    /**
     * Running bounds for the temperature axis. They start inverted at the byte extremes so that
     * the first valid reading replaces both. They are fields kept between refreshes, so each chart
     * update extends the range found by earlier ones rather than starting afresh.
     */
    private byte mTempMin = Byte.MAX_VALUE;
    private byte mTempMax = Byte.MIN_VALUE;

    /**
     * The handle stored under "bf.k.handle" is what initDatas later resolves to the device.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragment(context, TempHumiControlFragment.class, bundle);
    }

    /**
     * Only a valid reading replaces the shown temperature, so an invalid one leaves the previous
     * text; the unit label is rewritten on every call.
     */
    private void setTempData() {
        if (mTempHumiSlave.isTempValid()) {
            float temp = mTempHumiSlave.getCurrentTemp();
            mTxtTemp.setText(SysUtils.Format.formatFloat("#.#", UiUtils.TempHum.getDisplayTemp(temp)));
        }
        mTxtTempUnit.setText(SysUtils.Text.format(ThemeManager.getString(R.string.tmhm_temp_desc),
                UiUtils.TempHum.getTempUnit()));
    }

    private void setTempHumiChart() {
        if (SysUtils.Arrays.isEmpty(mChartDatas) || mChartDatas.length != HISTORY_MAX_MUN) {
            return;
        }

        // Padding subtracted from the minimum and added to the maximum when the range is narrow.
        float delta = 0;

        // check desp
        for (ClibChartData data : mChartDatas) {
            if (data.isTempValid() &&
                    data.getTemp() > mTempMax) {
                mTempMax = data.getTemp();
            }
            if (data.isTempValid() &&
                    data.getTemp() < mTempMin) {
                mTempMin = data.getTemp();
            }
        }

        // Example: valid readings from 22 to 24 give a range of 2, which is under 5, so delta is
        // 1. The minimum becomes 21 and floors to 20; the maximum becomes 25 and ceils to 30.
        if (mTempMax - mTempMin < CHART_TEMPER_DELTA * CHART_Y_DESPS_HUM) {
            // 对于最低和最高温相差不大的情况进行修改合法数值范围，防止出现小数坐标
            delta = 1;
        }

        // check mTempMin, mTempMax and adjust value
        if (mTempMin > Byte.MIN_VALUE + 1) {
            mTempMin -= delta;
            mTempMin = (byte) (Math.floor(mTempMin / 10.0F) * 10);
        }

        if (mTempMax < Byte.MAX_VALUE - 1) {
            mTempMax += delta;
            mTempMax = (byte) (Math.ceil(mTempMax / 10.0F) * 10);
        }

        // With no valid readings the bounds stay at 127 and -128. Padding and rounding turn them
        // into 120 and -120 (126 floors to 120, -127 ceils to -120), and this check replaces them
        // with a default axis from -50 to 50.
        if (mTempMin == 120 &&
                mTempMax == -120) {
            mTempMax = 50;
            mTempMin =  -50;
        }

        // A tenth of the range. Each of the five labels steps two tenths, so the labels mark the
        // top of each fifth: a 20 to 30 axis gives 22, 24, 26, 28 and 30, and a -50 to 50 axis
        // gives -30, -10, 10, 30 and 50.
        int chartTempDelta = (mTempMax - mTempMin) / 10;

        //温度
        String[] TempYDesps = new String[CHART_Y_DESPS_HUM];
        for (int i = 0; i < TempYDesps.length; i++) {
            //温度单位换算
            TempYDesps[i] = UiUtils.TempHum.getCentTempDesc(mTempMin + chartTempDelta * 2 * (i + 1));
        }

        mCthChart.setYLeftDesps(TempYDesps);

        // 从当前小时开始，每个刻度往前两小时
        String[] xDesps = new String[CHART_Y_DESPS_HUM + 1];
        Calendar now = Calendar.getInstance();
        // Filled from the last slot backwards, two hours apart: at 14:xx the labels read 04:00,
        // 06:00, 08:00, 10:00, 12:00 and 14:00.
        for (int i = 0; i < xDesps.length; i++) {
            xDesps[xDesps.length - i - 1] = SysUtils.Format.formatFloat("00", now.get(Calendar.HOUR_OF_DAY)) + ":00";
            now.add(Calendar.HOUR_OF_DAY, -2);
        }

        mCthChart.setXMainDesps(xDesps);

        // History entry i is written at point 12 - i, so entries 1 to 11 land in reverse order at
        // points 11 down to 1, and entry 0 is not read. Points 0, 12 and 13 get Byte.MAX_VALUE,
        // the same value that marks an invalid reading.
        int delta12 = HISTORY_MAX_MUN;
        float[] tempPoints = new float[HISTORY_MAX_MUN + 2];
        float[] humiPoints = new float[HISTORY_MAX_MUN + 2];
        for (int i = 0; i < tempPoints.length; i++) {
            if (i == 0 || i == 12 || i == 13) {
                tempPoints[i] = Byte.MAX_VALUE;
                humiPoints[i] = Byte.MAX_VALUE;
                continue;
            }

            if (mChartDatas[i] == null) {
                continue;
            }

            if (mChartDatas[i].isTempValid()) {
                // Temperature becomes a percentage of the axis range: 25 degrees on a 20 to 30
                // axis gives (25 - 20) * 100 / 10 = 50.
                tempPoints[delta12 - i] = (mChartDatas[i].getTemp() - mTempMin) * 100F / (mTempMax - mTempMin);
            } else {
                tempPoints[delta12 - i] = Byte.MAX_VALUE;
            }

            if (mChartDatas[i].isHumiValid()) {
                // Humidity is already a percentage, so only values above 100 are capped.
                if (mChartDatas[i].getHumi() > 100){
                    humiPoints[delta12 - i] = 100;
                } else {
                    humiPoints[delta12 - i] = mChartDatas[i].getHumi();
                }
            } else {
                humiPoints[delta12 - i] = Byte.MAX_VALUE;
            }
        }

        mCthChart.setData(CHART_LINE_INDEX_TEMPER, tempPoints);
        mCthChart.setData(CHART_LINE_INDEX_HUM, humiPoints);
        mCthChart.setLanguage(ShareData.sLanguageManager.getCurLanguage().name());

        mCthChart.invalidate();
    }

    @Override
    protected boolean initDatas() {
        // Returns false when the handle does not resolve to a TempHumiSlave, which also makes
        // refreshPageUi(boolean) skip the refresh. The history array is read again on each call,
        // so a forced refresh charts the current data.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof TempHumiSlave)) {
            return false;
        }

        mTempHumiSlave = (TempHumiSlave) dev;
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }

        // get chart datas
        mChartDatas = mTempHumiSlave.getHisDatas();
        return true;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.addBackButton();
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each tap, so the FAQ entry appears only while the device
                // reports a FAQ URL. Clicks are matched by the item's title text.
                PopMenu popMenu = new PopMenu(getActivity());
                if (mTempHumiSlave != null && mTempHumiSlave.getFaqUrl() != null) {
                    PopMenuItem helpItem = new PopMenuItem(R.drawable.bsvw_ic_more_menu_help, getString(R.string.bsvw_dev_setting_faq));
                    popMenu.addItem(helpItem);
                }
                PopMenuItem settingItem = new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info,
                        getStringSafely(R.string.bsvw_dev_setting_dev_info));
                popMenu.addItem(settingItem);
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String item) {
                        if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(item)) {
                            CmpgWebViewFragment.showThisPage(getContext(), item, mTempHumiSlave.getFaqUrl());
                        } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(item)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bf.k.handle", mHandle);
                            UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                        }
                    }
                });
                popMenu.show(v);
            }
        });
    }

    @Override
    protected void initView() {
        mTxtTempUnit = (TextView) findViewById(R.id.txt_hmtm_temp_unit);
        mTxtTemp = (TextView) findViewById(R.id.txt_hmtm_temp);
        mTxtHumi = (TextView) findViewById(R.id.txt_hmtm_humi);
        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_tmhm_battery);
        mCthChart = (ChartTemperHum) findViewById(R.id.cth_hmtm_chart);

        if (mCthChart != null) {
            // Two curves, matching the temperature and humidity line indices 0 and 1.
            mCthChart.setCurveCount(HISTORY_MAX_MUN / 6);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Paired with the registrations in onCompatResume, so events stop reaching the page while
        // it is paused.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered for both the device handle and its master's handle, so an event on either one
        // refreshes the page.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, mTempHumiSlave.getMasterHandle(), 0, 99);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        switch (event) {
            // These events force a reload of the device and its history before redrawing; every
            // other event is only logged.
            case 1:
            case 2:
            case 3:
            case 4:
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        checkDevOffline(mTempHumiSlave);

        setTempData();
        // Byte.MAX_VALUE marks a humidity with no reading, and it is shown as 0.
        float humi = mTempHumiSlave.getCurrentHumi();
        if (humi == Byte.MAX_VALUE) {
            humi = 0F;
        }
        mTxtHumi.setText(String.valueOf(SysUtils.Format.formatFloat("#", humi)));

        //电量信息
        mSbvBattery.setVisibility(mSbvBattery.setMacbeeV2Power(mTempHumiSlave.getBattery())
                ? View.VISIBLE : View.INVISIBLE);

        // check data
        setTempHumiChart();
    }

    @Override
    protected void refreshPageUi(boolean isForceRefresh) {
        // The device is resolved again first. If it is gone or of another type, the base refresh
        // is skipped and the page keeps what it showed.
        if (initDatas()) {
            super.refreshPageUi(isForceRefresh);
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.tmhm_fragment_control);
    }
}
