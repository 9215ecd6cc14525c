/*
 * Abstract base screen for air-conditioner control. It builds a three-column grid list, listens
 * for kit event 4 while resumed, and sends each control action to a per-type hook that subclasses
 * override. initView wires the grid and adapter. onCompatResume and onCompatPause register and
 * unregister this fragment with the shared event dispatcher. A received event 4 goes to
 * mCmdHandler.doCmdRefresh. mCmdHandler.doAction dispatches on the control type: the seven
 * built-in types reach the ctrlXxx hooks, and any other id, such as a masked custom key, reaches
 * ctrlCustomKey. Built-in types are small values from 0x01 to 0x07, and custom key ids are OR-ed
 * with 0x1000 so the two sets never collide.
 */
package com.galmevo.commonaircon.ui;

import android.support.v7.widget.GridLayoutManager;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * 空调（通用）控制基页
 */
public abstract class TmcCtrl60Fragment extends BaseListFragment implements IItemClickListener, IItemLongClickListener, KitEventHandler {
    // 自定义按键id与该掩码组合，以区别于以下内置控制类型

    protected static final int SF_CTRL_TYPE_CUSTOM_MASK = 0x1000;
    /** 快捷控制 */
    protected static final int SF_CTRL_TYPE_SHORTCUT = 0x01;
    /** 电源开关 */
    protected static final int SF_CTRL_TYPE_POWER = 0x02;
    /** 风向 */
    protected static final int SF_CTRL_TYPE_WIND_DIRECTION = 0x03;
    /** 定时 */
    protected static final int SF_CTRL_TYPE_TIMER = 0x04;
    /** 运行模式 */
    protected static final int SF_CTRL_TYPE_MODE = 0x05;
    /** 风速 */
    protected static final int SF_CTRL_TYPE_WIND = 0x06;
    /** 温度 */
    protected static final int SF_CTRL_TYPE_TEMP = 0x07;


    /** 默认的控制类网格数 */
    protected static final int SF_DEF_GRID = 3;

    @Override
    protected void initView() {
        super.initView();

        getBarHelper().setTitleBarNewStyle();

        // The theme lookup passes -1 as its fallback value, used when the theme does not define
        // the settings background colour.
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, -1));

        // 创建网格布局管理器
        GridLayoutManager glm = new GridLayoutManager(getContext(), SF_DEF_GRID);
        // The same adapter instance goes to SimpleGridSpan and to setAdapter, so span sizes are
        // looked up against the items that are actually shown.
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        // 设置网格（列）大小
        glm.setSpanSizeLookup(new SimpleGridSpan(adapter, SF_DEF_GRID));

        setLayoutManager(glm);
        setAdapter(adapter);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Unregistering on pause means a paused screen receives no further device events; resume
        // registers again.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        // Group control never registers for event 4, so onKitEventReceived gets no event-4
        // refreshes in that mode. Registration happens before super.onCompatResume.
        if (!isGroupControl()) {
            // 注册设备事件4
            ShareData.sKitEventDispatcher.registerEvent(this,
                    mHandle, 4);
        }

        super.onCompatResume();
    }

    /**
     * 格式化自定义按键类型
     */
    protected int maskCustomKeyId(byte keyId) {
        // For example, keyId 5 becomes 0x1005 (4101). That matches none of the built-in cases in
        // doAction, so it goes to ctrlCustomKey.
        return keyId | SF_CTRL_TYPE_CUSTOM_MASK;
    }

    /**
     * Receives any keyId that doAction does not match as a built-in type. That is normally an id
     * masked with SF_CTRL_TYPE_CUSTOM_MASK, which getKeyIdFromMaskedId can turn back into the raw
     * key byte.
     */
    protected void ctrlCustomKey(int id, Object data) {}

    /**
     * 去掉掩码还原自定义按键id
     */
    protected byte getKeyIdFromMaskedId(int id) {
        // This reverses maskCustomKeyId by clearing bit 0x1000 and narrowing to a byte. For
        // example, 0x1005 gives back 5.
        return (byte) (id & ~SF_CTRL_TYPE_CUSTOM_MASK);
    }

    /**
     * 获取A/C面板控制组图标
     * @param type 控制类型
     * @param isPowerOn 电源开关状态
     * @param goalWindSpeed 风速
     * @return 返回图标资源id
     */
    protected int getAcCtrlPanelIc(int type, boolean isPowerOn, byte goalWindSpeed) {
        // Picks the grid icon for a control type. Power, mode, timer and wind direction have fixed
        // icons. Wind speed and shortcut depend on the arguments. SF_CTRL_TYPE_TEMP, masked custom
        // ids and unknown types fall through to the add icon.
        switch (type) {
            case SF_CTRL_TYPE_POWER:
                return R.drawable.cmac_ic_ctrl_power;
            case SF_CTRL_TYPE_MODE:
                return R.drawable.cmac_ic_ctrl_mode;
            case SF_CTRL_TYPE_TIMER:
                return R.drawable.cmac_ic_ctrl_timer;
            case SF_CTRL_TYPE_WIND:
                // 3：低风，2：中风，1：高风，其他：自动
                if (goalWindSpeed == 3) {
                    return R.drawable.cmac_ic_mode_speed_ic_low;
                }
                if (goalWindSpeed == 2) {
                    return R.drawable.cmac_ic_mode_speed_ic_midd;
                }
                // Any goalWindSpeed other than 1, 2 or 3, including 0 and negative values, gets
                // the auto icon.
                if (goalWindSpeed == 1) {
                    return R.drawable.cmac_ic_mode_speed_ic_hight;
                }
                return R.drawable.cmac_ic_mode_speed_ic_auto;
            case SF_CTRL_TYPE_WIND_DIRECTION:
                return R.drawable.cmac_ic_ctrl_fan;
            case SF_CTRL_TYPE_SHORTCUT:
                // The icon is the reverse of the power state: a powered-on unit shows the
                // timer-off icon, and a powered-off unit shows the timer-on icon.
                return isPowerOn ?
                        R.drawable.cmac_ic_ctrl_timer_off : R.drawable.cmac_ic_ctrl_timer_on;
            default:
                break;
        }

        return R.drawable.cmac_ic_ctrl_add;
    }

    /**
     * 控制回调
     */
    protected CommCmdHandler mCmdHandler = new CommCmdHandler() {

        @Override
        public void doAction(int keyId, boolean on, Object value) {
             // The on flag is not used here; only keyId and value reach the hooks.
             switch (keyId) {
                case SF_CTRL_TYPE_POWER:
                    ctrlPower(value);
                    break;
                 case SF_CTRL_TYPE_MODE:
                     ctrlMode(value);
                     break;
                 case SF_CTRL_TYPE_WIND:
                     ctrlWindSpeed(value);
                     break;
                 case SF_CTRL_TYPE_TIMER:
                     ctrlTimer(value);
                     break;
                 case SF_CTRL_TYPE_WIND_DIRECTION:
                     ctrlWindDirect(value);
                     break;
                 case SF_CTRL_TYPE_SHORTCUT:
                     ctrlShortcut(value);
                     break;
                 case SF_CTRL_TYPE_TEMP:
                     ctrlTemp(value);
                     break;
                 default:
                     ctrlCustomKey(keyId, value);
                     break;
             }
        }

        @Override
        public void doRefresh() {
            // A refresh request from the command handler is forwarded to the fragment's
            // data-and-UI refresh.
            onRefreshDataAndUiEvent();
        }
    };

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(TmcCtrl60Fragment.this, event, handle, err);
        // Every event is logged first, but only event 4 triggers a command refresh.
        if (event == 4) {
            // 交给命令解析器
            mCmdHandler.doCmdRefresh();
        }
    }

    protected void ctrlPower(Object value) {}
    protected void ctrlMode(Object value) {}
    protected void ctrlWindSpeed(Object value) {}
    protected void ctrlTimer(Object value) {}
    protected void ctrlWindDirect(Object value) {}
    protected void ctrlShortcut(Object value) {}
    protected void ctrlTemp(Object value) {}

}
