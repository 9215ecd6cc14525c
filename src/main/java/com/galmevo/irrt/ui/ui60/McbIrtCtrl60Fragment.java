/*
 * A fragment for controlling an infrared relay air conditioner. It shows a status panel, a
 * temperature slider and four buttons (wind, off, mode, on) in a two-column grid. initDatas picks
 * where commands go: a McbIrrtBranch sends them itself and reads state from its prime slave, while
 * a lone slave found by handle does both jobs. A click or slider drag first updates the slave's
 * local state and redraws the page, then passes the code to mCmdHandler. The ctrl* overrides send
 * values read back from mIrrtSlave through mWukongCtrlImpl. Item holders are created once in
 * onFirstRefreshPageUi and reused by every later refresh.
 */
package com.galmevo.irrt.ui.ui60;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.irrt.R;
import com.galmevo.irrt.dev.McbIrrtBranch;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.irrt.utils.IrrtUtils;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : mcb红外转发器控制
 * </pre>
 */
public class McbIrtCtrl60Fragment extends TmcCtrl60Fragment {
    /**
     * Action codes 8 to 11 share the mOriData value space with 5 (mode) and 6 (wind);
     * changeLocalDataAndRefreshUi, handleSoundPlay and ctrlCustomKeyCmd all branch on them.
     */
    private static final int SF_CTRL_TYPE_POWER_ON = 8;
    private static final int SF_CTRL_TYPE_POWER_OFF = 9;
    private static final int SF_CTRL_TYPE_TEMP_UP = 10;
    private static final int SF_CTRL_TYPE_TEMP_DOWN = 11;
    /**
     * The progress item sets its span to this value so it fills a whole row; the control items are
     * added as two rows of two.
     */
    private static final int SF_GRID_NUM = 2;

    /**
     * Holds control items by mOriData, filled by getCtrlDataFromList, so each refresh reuses the
     * same holder objects.
     */
    private List<Tmc60CtrlData> mCtrlDatas;
    /**
     * 主红外从机
     */
    private McbIrrtSlave mIrrtSlave;
    /**
     * 控制接口，主从接口同是红外的空调控制
     */
    private AcCtrlInterface mWukongCtrlImpl;

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;

    private CommSoundHelper mCommSoundHelper;

    public McbIrtCtrl60Fragment() {
        mCtrlDatas = new ArrayList<>();
    }

    @Override
    protected boolean initDatas() {
        // A branch sends commands through its own implementation but shows state from its prime
        // slave; any other device is looked up as a slave by mHandle and used for both.
        BranchDev branchDev = getBranchDev();
        if (branchDev instanceof McbIrrtBranch) {
            // 是支路
            McbIrrtBranch branch = (McbIrrtBranch) branchDev;
            McbIrrtSlave primeDev = branch.getPrimeDev();
            // 支路的控制器有自己实现
            mWukongCtrlImpl = branch;
            if (primeDev != null) {
                mIrrtSlave = primeDev;
            }
            // When the branch has no prime device this returns false, mIrrtSlave stays unset and
            // mWukongCtrlImpl is still the branch.
            return primeDev != null;
        } else {
            // 主设备
            McbIrrtSlave irrtSlave = IrrtUtils.findIrrtSlave(mHandle);
            if (irrtSlave != null) {
                mIrrtSlave = irrtSlave;
                mWukongCtrlImpl = mIrrtSlave;
            }
            return mIrrtSlave != null;
        }
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        setTitle(R.string.irrt_dev_name);
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, -1));
        // 设置网格管理器
        GridLayoutManager manager = new GridLayoutManager(getContext(), SF_GRID_NUM);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        manager.setSpanSizeLookup(new SimpleGridSpan(adapter, SF_GRID_NUM));
        // 设置布局器
        setLayoutManager(manager);
        // 设置适配器
        setAdapter(adapter);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();

        // The panel and progress holders are created only here; refreshPageUi and refreshPanel
        // dereference them, so this first refresh must run before them.
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        datas.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.mItemSpanSize = SF_GRID_NUM;
        // Every slider change updates the slave's local temperature and the panel. Only a drag by
        // the user plays sound 4 and sends code 7 with the value truncated to int, for example
        // 25.7 becomes 25.
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float value, boolean fromUser) {
                // 由用户拖动产生变化
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, (int) value);
                }
                mIrrtSlave.changeLocalTemp((byte)value);
                mPanelData.setCurTemp((int) value);
                mPanelData.notifyDataChanged();
            }
        };
        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);
        updateListDatas(datas);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The page is rebuilt with the same holder instances and in the same order as on the first
        // refresh, so the adapter keeps its layout.
        checkDevOffline(mIrrtSlave);
        List<BaseHolderData> datas = new ArrayList<>();
        refreshPanel();
        datas.add(mPanelData);

        refreshProgress();
        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);
        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // mOriData must hold an Integer, or the cast throws.
        int originData = (int) data.mOriData;
        // 先进行声音的播放
        handleSoundPlay(originData);
        // 自定义按键不在此处理
        if (originData >= 4096) {
            return;
        }
        // Codes 4096 and above have already returned after their sound. For other codes the local
        // state changes before the handler runs, because the ctrl methods read the value back from
        // mIrrtSlave. For example, power off (9) plays sound 2, calls changePower(false),
        // refreshes the page, then calls onHappened(9, extra).
        changeLocalDataAndRefreshUi(originData, data.extraObj);
        // 其他都交导主页面处理
        mCmdHandler.onHappened(originData, data.extraObj);
    }

    @Override
    public boolean onItemLongClick(View view, BaseHolderData data) {
        return false;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Event 1408 for this handle is subscribed only for a single device; the pause below
        // unsubscribes in either case.
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 模式
     */
    @Override
    protected void ctrlMode(Object extra) {
        // The argument is ignored; the mode sent is whatever changeNextMode already left in the
        // slave.
        mWukongCtrlImpl.setMode(mIrrtSlave.getMode());
    }

    /**
     * 风速
     */
    @Override
    protected void ctrlWindSpeed(Object extra) {
        mWukongCtrlImpl.setWind(mIrrtSlave.getWind());
    }

    /**
     * 温度
     *
     * @param extra 设置的温度值
     */
    @Override
    protected void ctrlTemp(Object extra) {
        // extra must be a boxed Integer, which is narrowed to byte, for example 26 becomes 26.
        byte temp = (byte)(int)extra;
        mWukongCtrlImpl.setTemp(temp);
    }

    /**
     * 电源
     */
    @Override
    protected void ctrlPower(Object extra) {
        mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
    }

    @Override
    protected void ctrlCustomKey(int action, Object extra) {
        ctrlCustomKeyCmd(action);
    }

    /**
     * 发送控制命令，开关机与温度按钮通过mWukongCtrlImpl来控制
     *
     * @param action 按键的动作码
     */
    private void ctrlCustomKeyCmd(int action) {
        // Both power codes send the slave's current power flag, so on versus off comes from the
        // changePower call made before this.
        if (action == SF_CTRL_TYPE_POWER_OFF || action == SF_CTRL_TYPE_POWER_ON) {
            mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
        } else if (action == SF_CTRL_TYPE_TEMP_DOWN || action == SF_CTRL_TYPE_TEMP_UP) {
            mWukongCtrlImpl.setTemp(mIrrtSlave.getTemp());
        }
    }


    private Tmc60CtrlData getCtrlDataFromList(int originData) {
        for (Tmc60CtrlData temp : mCtrlDatas) {
            // An item that already exists gets its icon and mode state refreshed and is returned
            // without being added again.
            if ((int) temp.mOriData == originData) {
                // 更新ic
                temp.setIc(getWkCtrlPanelIc(originData));
                temp.notifyDataChanged();
                // 更新其上次保存的数据
                temp.setAcState(true, true, false, mIrrtSlave.getMode());
                return temp;
            }
        }
        Tmc60CtrlData ctrlData = new Tmc60CtrlData();
        // 长按事件
        if (originData == 2 || originData == 3) {
            ctrlData.mItemLongClickListener = this;
        }
        ctrlData.mOriData = originData;
        ctrlData.setIc(getWkCtrlPanelIc(originData));
        ctrlData.mItemClickListener = this;
        // 更新其上次保存的数据
        ctrlData.setAcState(true, true, false, mIrrtSlave.getMode());
        mCtrlDatas.add(ctrlData);
        return ctrlData;
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        // 第一行
        // 风速调档按钮
        Tmc60CtrlData windTemp = getCtrlDataFromList(6);
        // This repeats the setAcState from getCtrlDataFromList. Only the power-off item passes
        // true as the third flag.
        windTemp.setAcState(true, true, false, mIrrtSlave.getMode());
        datas.add(windTemp);
        // 关机
        Tmc60CtrlData powerOff = getCtrlDataFromList(SF_CTRL_TYPE_POWER_OFF);
        powerOff.setAcState(true, true, true, mIrrtSlave.getMode());
        // The generic icon chosen by getWkCtrlPanelIc is replaced with fixed on and off icons on
        // every refresh.
        powerOff.setIc(R.drawable.irrt_ic_ctrl_off);
        datas.add(powerOff);

        // 第二行
        // 模式切换
        Tmc60CtrlData modeTemp = getCtrlDataFromList(5);
        modeTemp.setAcState(true, true, false, mIrrtSlave.getMode());
        datas.add(modeTemp);
        // 开机
        Tmc60CtrlData powerOn = getCtrlDataFromList(SF_CTRL_TYPE_POWER_ON);
        powerOn.setAcState(true, true, false, mIrrtSlave.getMode());
        powerOn.setIc(R.drawable.irrt_ic_ctrl_on);
        datas.add(powerOn);
    }

    private void refreshPanel() {
        if (isGroupControl()) {
            mPanelData.mStatusDesc = getStringSafely(R.string.cmac_power_off);
        } else {
            // For group control, and for a slave that is invalid or already has a code, the status
            // text is the power-off string. Only a valid slave without a code shows "no match".
            mPanelData.mStatusDesc = (mIrrtSlave.isIrtInvalid() || mIrrtSlave.hasIrtCode()) ? getStringSafely(R.string.cmac_power_off) : getStringSafely(R.string.irrt_no_match);
        }

        // The panel is shown powered off when a single slave is invalid or has no code. Otherwise,
        // including for every group control, it shows the slave's temperature and mode.
        if (!isGroupControl() && (mIrrtSlave.isIrtInvalid() || !mIrrtSlave.hasIrtCode())) {
            mPanelData.setPower(false);
        } else {
            mPanelData.setPower(true);
            mPanelData.setCurTemp(mIrrtSlave.getTemp());
            mPanelData.setAcMode(mIrrtSlave.getMode());
        }
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        mProgressData.setAcState(true, mIrrtSlave.getTemp(), mIrrtSlave.getMode());
        mProgressData.notifyDataChanged();
    }

    private int getWkCtrlPanelIc(int ctrlDataType) {
        // The icon depends on the slave's current wind, so the wind button changes after each
        // changeNextWind.
        return getAcCtrlPanelIc(ctrlDataType, true, mIrrtSlave.getWind());
    }

    /**
     * 在用户按下按键后，更新当前的红外主从数据，再刷新相应的界面
     *
     * @param changeType 改变的类型
     * @param extra 携带的值
     */
    private void changeLocalDataAndRefreshUi(int changeType, Object extra) {
        switch (changeType) {
            case 6:
                mIrrtSlave.changeNextWind();
                break;
            case 5:
                mIrrtSlave.changeNextMode();
                break;
            case SF_CTRL_TYPE_POWER_ON:
                mIrrtSlave.changePower(true);
                break;
            case SF_CTRL_TYPE_POWER_OFF:
                mIrrtSlave.changePower(false);
                break;
            case SF_CTRL_TYPE_TEMP_UP:
                // A step of one with no clamping here, for example 26 becomes 27.
                mIrrtSlave.changeLocalTemp((byte)(mIrrtSlave.getTemp() + 1));
                break;
            case SF_CTRL_TYPE_TEMP_DOWN:
                mIrrtSlave.changeLocalTemp((byte)(mIrrtSlave.getTemp() - 1));
                break;
            // Unknown codes return without calling refreshPageUi.
            default:
                return;
        }
        refreshPageUi();
    }

    /**
     * 播放按键声音
     * @param originData 对应按钮的数据
     */
    private void handleSoundPlay(int originData) {
        // Power on plays sound 3, power off plays sound 2, and every other code, including custom
        // keys, plays sound 4.
        int type;
        if (originData == SF_CTRL_TYPE_POWER_ON) {
            type = 3;
        } else if (originData == SF_CTRL_TYPE_POWER_OFF) {
            type = 2;
        } else {
            type = 4;
        }
        mCommSoundHelper.playSound(type);
    }


}
