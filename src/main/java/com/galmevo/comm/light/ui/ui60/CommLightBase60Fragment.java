/*
 * Abstract base for the full light control screen: a round color panel, a brightness ring and a
 * horizontal list of control items, all tied to one LightControlHelper read from the
 * "key.light.ctrl.helper" extra. initDatas prepares the helper, takes the device handle and the
 * power implementation, sets the command spacing, and then hands over to the subclass's
 * initLightData. refreshPageUi applies the power state to the views and rebuilds the item list
 * through the subclass's initOrRefreshCtrlItems. Kit event 4 is received only between resume and
 * pause, and it leads to the command handler's refresh, which reruns initDatas and then
 * refreshPageUi. Control items are cached by type in mCtrlDatas and reused across refreshes.
 */
package com.galmevo.comm.light.ui.ui60;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightQueryInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommLightBase60Fragment extends BaseListFragment implements
        LightPanelView.ValueChangeListener, ColorfulProgressView.OnProgressListener, IItemClickListener, KitEventHandler {
    protected static final int SF_CTRL_TYPE_CUSTOM_MASK    = 0x1000;

    /**
     * Item type codes are stored in Light60CtrlData.mOriData; they select each item's icon, text
     * and click sound below.
     */
    protected static final int SF_CTRL_TYPE_POWER          = 0x01;
    protected static final int SF_CTRL_TYPE_LIGHT          = 0x02;
    protected static final int SF_CTRL_TYPE_NIGHT          = 0x03;
    protected static final int SF_CTRL_TYPE_PANEL_SWITCH   = 0x04;
    protected static final int SF_CTRL_TYPE_LIGHT_WARM     = 0x05;
    protected static final int SF_CTRL_TYPE_LIGHT_NATURE   = 0x06;
    protected static final int SF_CTRL_TYPE_LIGHT_WHITE    = 0x07;
    protected static final int SF_CTRL_TYPE_AUX            = 0x08;
    protected static final int SF_CTRL_TYPE_LAYER          = 0x09;

    private static final int QUERY_SPACE = 5000; // 设备数据刷新间隔
    private static final int SEND_WIFI_CMD_SPACE = 100; // 控制命令间隔(局域网设备)
    private static final int SEND_CMD_SPACE = 300; // 控制命令间隔(其他设备)
    /**
     * Once the list has more items than this, four and a half items fit across the screen (see
     * resetListWhidth).
     */
    protected static final float DEFALUT_MAX_CTRL_NUM = 4.5f;

    protected LightPanelView mColorPicker;
    protected ShadowLayout mSlayout;
    protected ColorfulProgressView mProgress;

    private LightControlHelper mCtrlHelper;
    private int mCmdSpace = SEND_CMD_SPACE; // 控制设备之间的时间间隔, 默认300

    private CommSoundHelper mCommSoundHelper;

    // 设备电源控制接口
    protected LightPowerInterface       mPowerCtrlImpl;
    // 存放列表
    private List<Light60CtrlData> mCtrlDatas = new ArrayList<>();

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_ctrl_60);
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mCtrlBarHelper.setTitleBarNewStyle();

        // A null helper here makes initDatas return false.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }

        mCtrlHelper.createData();
        setTitle(mCtrlHelper.getName());

        // 获取主设备句柄
        BaseDev primDev = mCtrlHelper.getPrimDev();
        // The handle is taken only while it is still 0, so later initDatas calls from the refresh
        // path keep the handle already used for event registration.
        if (primDev != null && this.mHandle == 0) {
            this.mHandle = primDev.getHandle();
        }

        // 获取智能开关控制接口
        LightPowerInterface powerCtrlImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
        // Without power control the page is rejected, since refreshPageUi and ctrlPower call it
        // unconditionally.
        if (powerCtrlImpl == null) {
            return false;
        } else {
            mPowerCtrlImpl = powerCtrlImpl;
        }
        // 判断是否有局域网设备, 设置相应的命令间间隔时间
        mCmdSpace = mCtrlHelper.isLanDev() ? SEND_WIFI_CMD_SPACE : SEND_CMD_SPACE;

        // 返回数据是否有效
        return mPowerCtrlImpl != null && initLightData(mCtrlHelper);
    }

    @Override
    protected void initView() {
        super.initView();
        // 初始化所需视图
        mColorPicker = (LightPanelView) findViewById(R.id.cmlt_strip_color_picker);
        mSlayout = (ShadowLayout) findViewById(R.id.cmlt_shadow_ctrl_progress);
        mProgress = (ColorfulProgressView) findViewById(R.id.cpv_progress);

        mColorPicker.setIsRound(true);
        mProgress.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low, R.drawable.bsvw_colorful_short_light_high);
        mProgress.setIconTintColor(ThemeManager.getColor(R.color.short_progress_icon_tint_blue), ThemeManager.getColor(R.color.short_progress_icon_tint_white));
        mProgress.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, -1));
        mProgress.setLimit(1, 100);
        mProgress.setOnProgressListener(this);
        mProgress.setShaderColors(BsvwThemeProvider.getProvider().getMainProgressColors());
        mProgress.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
        // Horizontal list whose item widths are set by resetListWhidth on every refresh.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    // 控制操作发生
    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int actionType, boolean isSuccess, Object extra) {

        }

        @Override
        public void doRefresh() {
            // A refresh rebuilds the data first. If initDatas returns false, for example when the
            // power implementation is missing, the UI is left as it is.
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    public void onCmdHappened() {
        mCmdHandler.onHappened(0, null);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // With no handle (0), no kit event is registered, so this page receives no device events.
        if (mHandle != 0) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, event, arg1, arg2);
        switch (event) {
            case 4:
                // Event 4 is the code registered in onCompatResume; it goes through the command
                // handler instead of refreshing the page directly.
                mCmdHandler.doCmdRefresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 检测一次设备离线状态
        BaseDev baseDev = mCtrlHelper != null ? mCtrlHelper.getPrimDev() : null;
        if (baseDev != null) {
            checkDevOffline(baseDev);
        }

        boolean powerValue = mPowerCtrlImpl.getPower();
        mColorPicker.setEnabled(powerValue);
        // When power is off, the panel is dimmed to 40% opacity as well as disabled.
        mColorPicker.setAlpha(powerValue ? 1.0f : 0.4f);
        mProgress.setEnabled(powerValue);
        mSlayout.setShadowColor(CommonLightProvider.getProvider().getShadowColor(powerValue));

        List<BaseHolderData> holderDatas = new ArrayList<>();
        // A new holder list is built on each refresh; subclasses that fetch items through
        // getCtrlDataFromList get the cached instances back.
        initOrRefreshCtrlItems(holderDatas);
        resetListWhidth(holderDatas);
        updateListDatas(holderDatas);
    }

    /** 需要重写数据的初始化 */
    protected abstract void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> holderDatas);

    /**
     * 获取不同类型的文字描述
     */
    protected String getCtrlPanlDesc(int type) {
        switch (type) {
            case SF_CTRL_TYPE_LIGHT_WARM:
                return getString(R.string.cmlt_light_warm);
            case SF_CTRL_TYPE_LIGHT_NATURE:
                return getString(R.string.cmlt_light_nature);
            case SF_CTRL_TYPE_LIGHT_WHITE:
                return getString(R.string.cmlt_light_white);
        }
        // Types without a text, such as POWER or LIGHT, give null.
        return null;
    }

    /**
     * 获取不同类型的图标
     */
    protected int getCtrlPanlIc(int type) {
        switch (type) {
            case SF_CTRL_TYPE_POWER :
                return R.drawable.cmlt_colorful_ctrl_power;
            case SF_CTRL_TYPE_NIGHT:
                return R.drawable.cmlt_colorful_ctrl_night;
            case SF_CTRL_TYPE_AUX : 
                return R.drawable.cmlt_colorful_ctrl_aux;
        }
        // 0 means no icon, which is the case for the light, panel-switch, warm, nature, white and
        // layer types.
        return 0;
    }

    @Override
    protected void refreshPageUi(boolean postUpdate) {
        super.refreshPageUi(postUpdate);
        // 每5s定时查询一次灯状态
        if (postUpdate && mCtrlHelper instanceof LightQueryInterface) {
            postLoop(new Runnable() {
                @Override
                public void run() {
                    if (mCtrlHelper instanceof LightQueryInterface) {
                        int ret = ((LightQueryInterface)mCtrlHelper).queryLightStatus();
                        Log.Fragment.d("do query light status, ret = %d", ret);
                    }
                }
            }, 0, 5000);
        }
    }

    /**
     * 初始化灯光数据
     *
     * @return 是否获取成功
     */
    protected abstract boolean initLightData(@NonNull LightControlHelper ctrlHelper);

    protected int getCmdSpace() {
        return mCmdSpace;
    }

    /** 处理调节灯光的声音 */
    protected void handleSoundPlay(int panelType) {
        // The brightness item gets sound 8; every other type gets sound 7.
        if (panelType == SF_CTRL_TYPE_LIGHT) {
            mCommSoundHelper.playSound(8);
        } else {
            mCommSoundHelper.playSound(7);
        }
    }

    /** 重新计算listview item宽度以平分屏幕 */
    private void resetListWhidth(@NonNull List<BaseHolderData> holderDatas) {
        int size = holderDatas.size();
        int dp_11 = ThemeManager.getDimens(R.dimen.dp_11);
        // Example with a 1080 px screen and dp_11 = 33 px: 6 items exceed 4.5, so each gets
        // (1080-33)/4.5 = 232 px and about four and a half fit on screen. 3 items get (1080-66)/3
        // = 338 px each and fill the width between the two outer margins.
        int itemWidth = size > DEFALUT_MAX_CTRL_NUM ? (int) ((SysUtils.Screen.getScreenWidth() - dp_11) / DEFALUT_MAX_CTRL_NUM)
                                                    : (SysUtils.Screen.getScreenWidth() - dp_11 * 2) / size;
        for (int i = 0; i < size; ++i) {
            ((Light60CtrlData) holderDatas.get(i)).mWidth = itemWidth;
            // Only the first and last items get the dp_11 outer margin; a single item gets both.
            if (i == 0) {
                holderDatas.get(i).mMarginLeft = dp_11;
            }
            if (i == size - 1) {
                holderDatas.get(i).mMarginRight = dp_11;
            }
        }
    }

    /** 根据类型获取实例集合中的对象, 相同类型不作重复创建 */
    protected Light60CtrlData getCtrlDataFromList(int type) {
        Integer sType;
        Light60CtrlData ctrlData;
        for (Light60CtrlData data : mCtrlDatas) {
            sType = (Integer) data.mOriData;
            // mOriData holds the Integer type set at creation, unboxed here for the comparison;
            // the first matching entry is returned.
            if (sType == type) {
                data.setIc(getCtrlPanlIc(type));
                data.setDesc(getCtrlPanlDesc(type));
                data.notifyDataChanged();
                // Reused items get their icon, text and power state refreshed, so a cached item
                // does not keep values from an earlier refresh.
                data.setAcState(mPowerCtrlImpl.getPower(), true, false);
                return data;
            }
        }
        // 创建对象
        ctrlData = new Light60CtrlData();
        ctrlData.mOriData = type;
        ctrlData.setIc(getCtrlPanlIc(type));
        ctrlData.setDesc(getCtrlPanlDesc(type));
        // Clicks on every item created here go to this fragment's IItemClickListener
        // implementation.
        ctrlData.mItemClickListener = this;
        ctrlData.setAcState(mPowerCtrlImpl.getPower(), true, false);
        mCtrlDatas.add(ctrlData);

        return ctrlData;
    }

    /** 图层切换提醒 */
    protected void showLayerSwapRemind(byte layer) {
        // Layers 1 and 2 have their own messages; any other value is shown as the synchronized
        // mode.
        int strId = layer == 1 ? R.string.cmlt_light_mode1
                               : layer == 2 ? R.string.cmlt_light_mode2
                                            : R.string.cmlt_light_mode_sync;
        showAlert(getStringSafely(strId));
    }

    /** 获取图层背景 */
    @DrawableRes
    protected int getLayerDrawableRes(byte layer) {
        int ic;
        if (layer == 1) {
            ic = R.drawable.bsvw_ic_light_layer1;
        } else if (layer == 2) {
            ic = R.drawable.bsvw_ic_light_layer2;
        } else {
            ic = R.drawable.bsvw_ic_light_layer_sync;
        }
        return ic;
    }

    /** 切换设备电源 */
    protected void ctrlPower() {
        // 打开或关闭设备电源
        mPowerCtrlImpl.setPower(!mPowerCtrlImpl.getPower());
        // Reports the command to the handler, then redraws at once from getPower instead of
        // waiting for a device event.
        onCmdHappened();
        refreshPageUi();
    }
}
