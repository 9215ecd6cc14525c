/*
 * Shows the device's flicker waveform as a chart, with the wave time in a text view. initDatas
 * copies the sample array and time from the device when the handle resolves to a McbLightEnvSlave;
 * otherwise the built-in 20 samples and a time of 0 stay. refreshPageUi turns the samples into
 * inverted percentages of their peak through getFlickerWavesFloats. It runs on start and on event
 * code 4, which is listened for only between resume and pause. An upward swipe longer than half
 * the chart height redraws the chart.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.view.LightenvStrobeChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbLightEnvStrobeChartFragment extends BaseFragment implements KitEventHandler {
    // 频闪曲线图
    private LightenvStrobeChart mChart;
    private TextView mTxtTime;
    /**
     * Y of the last ACTION_DOWN on the chart, compared with the ACTION_UP position to detect an
     * upward swipe.
     */
    private float mMoveStartY;

    // 频闪数据, 默认20个点
    private int[] mFlickerWaves = {
            9920,
            9803,
            6422,
            12420,
            9942,
            8990,
            10000,
            9140,
            8590,
            8858,
            9505,
            8901,
            9081,
            9021,
            8091,
            8991,
            8888,
            7890,
            8790,
            10020
    };
    /**
     * Stays 0 when the device is not a McbLightEnvSlave; it is shown followed by "ms".
     */
    private float mFickerTime;

    //--------------------------------------------------------------------------------------------
    //                          数据处理，内部数据转UI值
    //--------------------------------------------------------------------------------------------


    private int getMaxYData(int[] datas) {
        // A null or empty array yields Integer.MIN_VALUE, the seed of the running maximum.
        if (datas == null) {
            return Integer.MIN_VALUE;
        }
        int max = Integer.MIN_VALUE;
        for (int data : datas) {
            max = Math.max(max, data);
        }
        return max;
    }

    private int getMinYData(int[] datas) {
        // Mirrors getMaxYData: a null or empty array yields Integer.MAX_VALUE.
        if (datas == null) {
            return Integer.MAX_VALUE;
        }
        int min = Integer.MAX_VALUE;
        for (int data : datas) {
            min = Math.min(min, data);
        }
        return min;
    }

    //--------------------------------------------------------------------------------------------
    //                          启动本页面
    //--------------------------------------------------------------------------------------------

    /**
     * 显示本页面, 启动本页面的入口函数
     */
    public static void showThisPage(BaseFragment frag, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(frag.getContext(), McbLightEnvStrobeChartFragment.class, args);
    }

    //--------------------------------------------------------------------------------------------
    //                          继承类必须复写的方法
    //--------------------------------------------------------------------------------------------
    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_chart_stroboscopic);
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.lightenv_chart_strobe_title));
    }

    @Override
    protected void initView() {
        mChart = (LightenvStrobeChart) findViewById(R.id.chart_strobe);
        mTxtTime = (TextView) findViewById(R.id.txt_strobe_time);

        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMoveStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float lastY = event.getY();
                        // Screen Y grows downward, so start minus end is positive for an upward
                        // swipe; with a 400-pixel chart, moving from 350 to 100 gives 250 > 200
                        // and triggers a redraw.
                        boolean isRefresh = ((mMoveStartY - lastY) > mChart.getHeight() / 2);
                        if(isRefresh) {
                            mChart.invalidate();
                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, is what lets the view receive the
                // matching ACTION_UP.
                return true;
            }
        });
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            McbLightEnvSlave slave = (McbLightEnvSlave) dev;
            mFlickerWaves = slave.getFlickerWaves();
            mFickerTime = slave.getFlickerWaveTime();
        }
        // Always true, so refreshes run even when only the default samples are available.
        return true;
    }

    //--------------------------------------------------------------------------------------------
    //                          Fragment 生命周期中使用函数
    //--------------------------------------------------------------------------------------------

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
                4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (initDatas()) {
            refreshPageUi(true);
        }
    }

    @Override
    protected void refreshPageUi(boolean force) {
        super.refreshPageUi(force);
        // The label is the localized description followed by the time and "ms", for example
        // 12.5ms.
        mTxtTime.setText(getStringSafely(R.string.lightenv_chart_strobe_desc) + mFickerTime + "ms");
        // The constants 0 and 100 match the range that getFlickerWavesFloats produces.
        mChart.setData(1, getFlickerWavesFloats(), 0, 100,
                0, mFickerTime, "", "");
        mChart.invalidate();
    }

    public float[] getFlickerWavesFloats() {
        int max = getMaxYData(mFlickerWaves);
        // A peak of 0 would divide every sample by zero, so 100 is used as the divisor instead.
        if (max == 0 || max == Integer.MAX_VALUE) {
            max = 100;
        }
        float[] fs = null;
        if (mFlickerWaves != null) {
            // The array has one slot per sample.
            fs = new float[mFlickerWaves.length];
            for (int i = 0; i < mFlickerWaves.length; i++) {
                int data = mFlickerWaves[i];
                // Each sample becomes its percentage of the peak, passed through formatFloat with
                // 0 as its second argument, then subtracted from 100. With the default data the
                // peak 12420 maps to 0, and 6422, about 51.7 percent, maps to roughly 48.
                fs[i] = 100f - SysUtils.Format.formatFloat((data * 1.0f) / max * 100f, 0);
            }
        }
        // Null when there are no samples.
        return fs;
    }

    //--------------------------------------------------------------------------------------------
    //                          事件处理相关
    //--------------------------------------------------------------------------------------------

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, event, arg1, arg2);
        switch (event) {
            case 4:
                if (initDatas()) {
                    refreshPageUi(false);
                }
                break;
            default:
                break;
        }
    }
}
