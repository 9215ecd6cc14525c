/*
 * Draws the device's GP spectrum data as a chart, reloading it on start and whenever the kit
 * dispatcher reports event code 4 while the page is resumed. refreshPageUi converts the cached
 * ClibLightEnvGp array into floats through getGpFloatData. It hands them to the chart with a start
 * index taken from the first entry. By default negative values are clamped to 0 and the y range
 * starts at 0. After more than three taps on the egg image, the page stays in a mode that shows
 * raw values with a y minimum of -20.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.view.LightenvSpectrumChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

public class McbLightEnvSpectrumChartFragment extends BaseFragment implements KitEventHandler{
    private final static int EGG_CLICK_CNT_MAX = 3;
    private final static int CHART_Y_MAX = 100;
    private final static int CHART_Y_MIN_POSTIVE = 0;
    private final static int CHART_Y_MIN_NEGITIVE = -20;
    // GP 数组的下标最大值
    private final static int GP_DATA_INDEX_MAX = 380 + 450;

    // 用户点击了几次蛋的图标
    private int mEggClickCnt = 0;
    /**
     * Set by initDatas and read by getGpFloatData, which needs it to be non-null.
     */
    private ClibLightEnvGp[] mGpDatas;
    private float[] mFloatDatas;
    /**
     * Index of the first GP entry; it keeps its previous value (initially 0) when the array is
     * empty or its first entry is null.
     */
    private int mStartIndex;

    private ImageView mImgEgg;
    private LightenvSpectrumChart mChart;

    /**
     * 显示本页面, 启动本页面的入口函数
     * @param frag 发起该页面的Fragment
     * @param handle 标识设备的句柄
     */
    public static void showThisPage(BaseFragment frag, int handle, int startY) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putInt("index", startY);
        SimpleActivity.startFragment(frag.getContext(), McbLightEnvSpectrumChartFragment.class, args);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_chart_spectrum);
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.lightenv_chart_title));
        setTitleVisibility(false);
    }

    @Override
    protected void initView() {
        mImgEgg = (ImageView) findViewById(R.id.img_lightenv_egg);
        mChart = (LightenvSpectrumChart) findViewById(R.id.chart_light);

        setOnClickListener(mImgEgg);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            mGpDatas = ((McbLightEnvSlave) dev).getLightEnvGp();
        }
        // True only once GP data is available. If the device is not a McbLightEnvSlave,
        // mGpDatas keeps its previous value.
        return mGpDatas != null;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgEgg) {
            mEggClickCnt++;
            // 点击次数超过上限
            if (mEggClickCnt > EGG_CLICK_CNT_MAX) {
                // 保持计数在上限之上
                mEggClickCnt = EGG_CLICK_CNT_MAX + 1;
                // Raw values with negatives kept, drawn with the floor lowered to -20; because the
                // count stays above 3, later refreshes keep this mode too.
                getGpFloatData(false);
                mChart.setData(mStartIndex, mFloatDatas, CHART_Y_MIN_NEGITIVE, CHART_Y_MAX,
                        getStringSafely(R.string.lightenv_chart_axis_x), "");
                mChart.invalidate();
            }
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Paired with the unregister in onCompatPause, so chart updates arrive only while the page
        // is resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        Log.e("--chart event: ", "dbg---event:" + event);
        UiUtils.Dev.logKitEvent(this, event, arg1, arg2);
        // Only code 4 triggers a reload, and only when initDatas finds GP data.
        if (event == 4 && initDatas()) {
            refreshPageUi(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (initDatas()) {
            // A forced refresh on start draws the chart before any device event arrives.
            refreshPageUi(true);
        }
    }

    @Override
    protected void refreshPageUi(boolean force) {
        super.refreshPageUi(force);
        // The same egg-count test both turns negative clamping on (count at most 3) and picks the
        // y floor of 0 or -20.
        getGpFloatData(mEggClickCnt <= EGG_CLICK_CNT_MAX);
        mChart.setData(mStartIndex, mFloatDatas, mEggClickCnt > EGG_CLICK_CNT_MAX ? CHART_Y_MIN_NEGITIVE : CHART_Y_MIN_POSTIVE, CHART_Y_MAX,
                getStringSafely(R.string.lightenv_chart_axis_x), "");
        mChart.invalidate();
    }

    private float[] getGpFloatData(boolean removeNegitive) {
        if (mGpDatas.length > 0) {
            ClibLightEnvGp firstGp = mGpDatas[0];
            if (firstGp != null) {
                mStartIndex = firstGp.mIndex;
            }
        }
        // Length spans from the start index up to 830 inclusive; with a first mIndex of 380 the
        // array has 451 slots.
        mFloatDatas = new float[GP_DATA_INDEX_MAX - mStartIndex + 1];
        for (int i = 0; i < mFloatDatas.length; i++) {
            // Stops when the GP entries run out, leaving the remaining slots at 0; entries beyond
            // the array length are ignored.
            if (mGpDatas.length <= i) {
                break;
            }
            float data = mGpDatas[i].getAdjustData();
            if (removeNegitive) {
                // Clamps negatives, so -3.5 becomes 0 while 12.0 is kept.
                if (data < 0) {
                    mFloatDatas[i] = 0;
                } else {
                    mFloatDatas[i] = data;
                }
            } else {
                mFloatDatas[i] = data;
            }
        }
        return mFloatDatas;
    }
}
