/*
 * Test page for a strobe (flicker) curve that draws a fixed series of 20 sample values through
 * DynamicLineChartManager. initView finds the chart view, and onStart builds the chart and
 * refreshes the page. The refresh button appends one random point. While the page is resumed, it
 * listens for kit event 4 on its device handle and refreshes on each one. initDatas only checks
 * that the handle resolves to a McbLightEnvSlave and reads nothing from it.
 */
package com.galmevo.mcblightenv.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.helper.DynamicLineChartManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;

/**
 * 频闪曲线测试界面.
 *
 */
public class ChartTestFragment extends BaseFragment implements KitEventHandler {
    private LineChart mLineChart;
    private DynamicLineChartManager mDyChatManager;
    private ArrayList<Float> mData = new ArrayList<Float>();

    private void setChart() {
        // A new manager is built on every call, and setChart runs on each onStart.
        mDyChatManager = new DynamicLineChartManager(mLineChart, "频闪", Color.CYAN, false, null);
        mDyChatManager.setXAxis(20, 0, 10, "ms");
        mDyChatManager.setYAxis(false, 100, 0, 10, "%");
        mDyChatManager.setDescription("频闪图1");

        // The list is cleared first so that repeated onStart calls do not stack old samples on top
        // of the new ones.
        mData.clear();
        mData.add(1f);
        mData.add(3f);
        mData.add(43f);
        mData.add(64f);
        mData.add(54f);
        mData.add(44f);
        mData.add(64f);
        mData.add(2f);
        mData.add(54f);
        mData.add(9f);
        mData.add(99f);
        mData.add(114f);
        mData.add(43f);
        mData.add(64f);
        mData.add(43f);
        mData.add(2f);
        mData.add(95f);
        mData.add(30f);
        mData.add(54f);
        mData.add(33f);
        mDyChatManager.addEntrys(mData, 21);
    }

    /**
     * 显示频闪曲线测试界面
     *
     * @param base   界面跳转之前的Fragment，用来提供context进行页面跳转
     * @param handle 指定跳转到某个具体的设备的控制界面
     */
    public static void showThisPage(BaseFragment base, int handle) {
        Bundle argument = new Bundle();
        // The handle travels in the fragment arguments under this key.
        argument.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(base.getContext(), ChartTestFragment.class, argument);
    }

    @Override
    protected boolean initDatas() {
        // Returns true on every path, so the callers in onStart and onKitEventReceived always
        // refresh.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (null == dev || !(dev instanceof McbLightEnvSlave)) {
            // 找不到对应的设备或设备不是灯光环境传感器时不做处理
            return true;
        }
        McbLightEnvSlave mcbLightEnvSlave = (McbLightEnvSlave) dev;


        return true;
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.lightenv_chart_strobe_title));
        // The refresh button appends one random point to the chart.
        mCtrlBarHelper.addRightButton(R.drawable.lightenv_stat_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        setTitleVisibility(false);
    }

    @Override
    protected void initView() {
        mLineChart = (LineChart) findViewById(R.id.chart_line);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();

        // Unregistering here is paired with registering in onCompatResume, so events reach only a
        // resumed page.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        // 4: 设备状态变化事件
        ShareData.sKitEventDispatcher.registerEvent(this, this.mHandle, 4);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int subId) {
        UiUtils.Dev.logKitEvent(this, event, handle, subId);

        // Only event 4 triggers a refresh, and it passes false as the force flag, unlike onStart.
        if (event == 4) {
            if (initDatas()) {
                refreshPageUi(false);
            }
        }
    }

    public void onRefresh() {
        // Math.random() * 100 gives a value in the range 0 to below 100.
        mDyChatManager.addEntry((float) (Math.random() * 100), 21);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setChart draws into mLineChart, which initView fills from the layout.
        setChart();

        if (initDatas()) {
            refreshPageUi(true);
        }
    }

    @Override
    protected void refreshPageUi(boolean force) {
        super.refreshPageUi(force);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_chart_stroboscopic);
    }

}
