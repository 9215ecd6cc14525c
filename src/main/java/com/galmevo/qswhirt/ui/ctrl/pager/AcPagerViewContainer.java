/*
 * Drives an air-conditioner remote-control page: on-screen buttons edit one QswControlAcParam
 * state object, an LCD-like group of views mirrors that state, and each edit goes through a
 * command handler to JNI calls that send the infrared code. initView must run before refreshUi or
 * any click handling, because it creates every button helper and LCD view. updateIrtDev must
 * supply a device before setActionNormal, onSavePageStatus or detachFrom, since all three read
 * mIrtDev. setActionNormal loads the stored state for the selected remote and fills defaults for
 * optional features; the state is saved back on page save and on detach. Optional features (sleep,
 * display, force, eco, heat type) become extra buttons only when the infrared record reports
 * support for them.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.helper.QswIrtStoreHelper;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.qswhirt.ui.key.CmdExtKeyData;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.view.GroupHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.List;

/**
 * @Description : AC 遥控器页面
 */
public class AcPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {

    /** 带索引按钮控制 */
    private IcTxvViewGroupHelper mGcMode;
    private IcTxvViewGroupHelper mGcTempUp;
    private IcTxvViewGroupHelper mGcTempDown;
    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcModeHot;
    private IcTxvViewGroupHelper mGcModeCold;
    private IcTxvViewGroupHelper mGcWind;
    private IcTxvViewGroupHelper mGcDirect;
    private IcTxvViewGroupHelper mGcFan;
    private IcTxvViewGroupHelper mGcTimer;
    private IcTxvViewGroupHelper mGcSleep;

    /** LCD */
    private GroupHelper mLcdGroup;
    private TextView mLcdTvTemp;
    private ImageView mLcdIvMode;
    private ImageView mLcdIvWind;
    private ImageView mLcdIvDirect;
    private ImageView mLcdIvFan;
    private ImageView mLcdIvTimer;
    private ImageView mLcdIvSleep;
    /** 数据 */
    private ClibQswIrt mIrt;
    private QswIrtDev mIrtDev;
    /**
     * One mutable state shared by both click handlers, refreshUi, the saved status and the JNI
     * send. The click handlers treat power 0 as on and 1 as off.
     */
    private QswControlAcParam mAcParam;
    /** 参数类的 JNI 类名 */
    private String mClsName;

    AcPagerViewContainer() {
        this.mAcParam = QswControlAcParam.buildDefStatus();
        // This JNI class name is passed with mAcParam to both JNI send calls in mCmdHandler.
        this.mClsName = JniUtil.toJniClassName(QswControlAcParam.class);

        // mCmdHandler has a field initializer, so Java runs it before this constructor body even
        // though it is declared at the end of the class.
        this.mCmdHandler.setCmdDelayMs(200);
    }

    /** 通知命令执行 */
    private void doSendCmd() {
        Log.Fragment.d("handle=%d, param=%s", mHandle, mAcParam.toString());
        // A registered click listener gets first refusal with KEY_CMD. If it returns true, the
        // press counts as handled and no infrared command is queued.
        if (mClickListener != null && mClickListener.onKeyClick(this, (byte) KEY_CMD)) {
            return;
        }
        // The command is queued to mCmdHandler, whose delay is set to 200 ms in the constructor.
        mCmdHandler.onHappened(KEY_CMD, null);
    }

    /** 刷新UI */
    private void refreshUi() {
        // Power 0 is the on state, so the LCD group is visible only while on. For example, the
        // first press while off sets power to 0 and the LCD appears.
        final boolean power = mAcParam.getPower() == 0;

        // 开机时显示 LCD
        mLcdGroup.setVisible(power ? View.VISIBLE : View.INVISIBLE);

        // 电源
        mGcPower.setEnable(true);
        // 模式 - 点击在几个模式间切换
        mGcMode.setEnable(true);
        // 冷/热
        mGcModeCold.setEnable(true);
        mGcModeHot.setEnable(true);
        // 风
        mGcWind.setEnable(true);
        // 风扇(风速)
        mGcFan.setEnable(true);
        // 风向
        mGcDirect.setEnable(true);
        // 温度加减
        mGcTempUp.setEnable(true);
        mGcTempDown.setEnable(true);

        // 隐藏定时和睡眠
        mGcTimer.setVisible(false);
        mGcSleep.setVisible(false);

        // 温度与模式
        mLcdTvTemp.setText(String.valueOf(UiUtils.TempHum.getDisplayTemp((int) mAcParam.getTemp() + 16)));
        // The temperature text above adds 16 to the stored 0..14 offset, so a stored 9 is shown
        // through getDisplayTemp(25). The mode icon uses the raw mode 0..4 as its drawable level,
        // and the fan icon uses speed 0..3 the same way.
        mLcdIvMode.setImageLevel(mAcParam.getMode());
        // 设置风
        mLcdIvFan.setImageLevel(mAcParam.getWindSpeed());
        // 扫风状态
        final boolean onOff = !mAcParam.isChangeWindDirect();
        // When the last wind-related key was direction (flag true), the wind icon dims to 0.2 and
        // the direction icon becomes fully transparent. Otherwise both show at full opacity.
        mLcdIvWind.setAlpha(onOff ? 1.0f : 0.2f);
        mLcdIvDirect.setAlpha(onOff ? 1.0f : 0.0f);
        // 定时
        mLcdIvTimer.setVisibility(View.INVISIBLE);
        // 休眠
        mLcdIvSleep.setVisibility(View.INVISIBLE);
    }

    /** 超出范围时回绕到另一端 */
    private byte roundValue(byte val, byte min, byte max) {
        // Wraps to the opposite bound instead of clamping. For example, val 4 with range 0..3
        // gives 0, and val -1 gives 3.
        return val < min ? max : val > max ? min : val;
    }

    /** 超出范围时取边界值 */
    private byte sideValue(byte val, byte min, byte max) {
        // Clamps to the nearest bound. For example, val 15 with range 0..14 gives 14, and val -1
        // gives 0.
        return val < min ? min : val > max ? max : val;
    }

    @Override
    public void onLocalIndexClick(IndexButton indexButton, int index) {

        // Power 1 is the off state. While off, any index button only switches power to 0 and
        // sends; the key code is left as it was, which is 1 after any completed send.
        if (mAcParam.getPower() == 1) {
            // 关机状态下按任意键开机
            mAcParam.setPower((byte) 0);

        } else {
            // Hot and cold carry their target mode as bind value 0 (hot 1, cold 0, set in
            // initView), and it is written directly instead of cycling.
            if (indexButton == mGcModeHot || indexButton == mGcModeCold) {
                // 冷 热
                mAcParam.setKeyCode((byte) 2);
                mAcParam.setMode((byte) indexButton.getBindValue(0));

            } else if (indexButton == mGcPower) {
                // 电源
                mAcParam.setKeyCode((byte) 1);

                // Inside this branch power is not 1, so a power of 0 flips to 1 (off); any other
                // value becomes 0.
                if (mAcParam.getPower() == 0) {
                    // 关闭电源
                    mAcParam.setPower((byte) 1);

                } else {
                    // 打开电源
                    mAcParam.setPower((byte) 0);
                }

            } else if (indexButton == mGcTempDown || indexButton == mGcTempUp) {
                // 温度加/减
                mAcParam.setKeyCode(indexButton == mGcTempDown ? (byte) 4 : (byte) 3);
                // 温度范围 [0,14]
                byte val = (byte) (mAcParam.getTemp() + (byte) indexButton.getBindValue(0));

                // The bind value is +1 for up and -1 for down. For example, temp 14 + 1 = 15 is
                // held at 14 and 0 - 1 = -1 is held at 0, whereas mode and fan wrap around.
                mAcParam.setTemp(sideValue(val, (byte) 0, (byte) 14));

            } else if (indexButton == mGcWind) {
                // 风
                mAcParam.setKeyCode((byte) 6);
                // Wind and direction share one flag: wind clears it and direction sets it, and
                // refreshUi reads it to choose the icon opacities.
                mAcParam.setChangeWindDirect(false);

            } else if (indexButton == mGcDirect) {
                // 风向
                mAcParam.setKeyCode((byte) 7);
                mAcParam.setChangeWindDirect(true);

            } else if (indexButton == mGcFan) {
                // 风扇
                mAcParam.setKeyCode((byte) 5);
                // 风速 [0,3]
                byte val = (byte) (mAcParam.getWindSpeed() + 1);
                // Fan speed cycles through 0,1,2,3: speed 3 + 1 = 4 is above 3, so roundValue
                // returns 0.
                mAcParam.setWindSpeed(roundValue(val, (byte) 0, (byte) 3));

            } else if (indexButton == mGcMode) {
                // 模式
                mAcParam.setKeyCode((byte) 2);
                // Mode cycles through 0..4, so mode 4 + 1 = 5 wraps to 0.
                byte  val = (byte) (mAcParam.getMode() + 1);
                // 模式 [0, 4]
                mAcParam.setMode(roundValue(val, (byte) 0, (byte) 4));

            }
        }

        // 刷新+发命令
        refreshUi();
        // The LCD is refreshed from the edited state before the send is requested, and the click
        // listener may still intercept the send.
        doSendCmd();
    }

    @Override
    void setViewToMatchStat() {
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_ac;
    }

    @Override
    void initView() {
        // 初始化按钮组控件
        mGcMode = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_mode));
        // Each helper wraps one container from wfir_layout_page_ac. All of them must exist before
        // refreshUi, which runs at the end of this method.
        mGcTempUp = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_temp_up));
        mGcTempDown = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_temp_down));
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_power));
        mGcModeHot = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_mode_hot));
        mGcModeCold = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_mode_cold));
        mGcWind = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_wind));
        mGcDirect = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_direct));
        mGcFan = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_fan));
        mGcTimer = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_timer));
        mGcSleep = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_sleep));


        /* 按钮初始 */
        // 电源
        mGcPower
                // 添加监听
                .setOnclickListener(this)
                // 设置文字
                .setTvStr(getString(R.string.wfir_power))
                // 设置图标
                .setIcRes(R.drawable.wfir_ic_power)
                // 设置Tint
                .setImageTint(0xFFFF0000);

        // +
        // 设置 绑定值
        mGcTempUp
                // 添加监听
                .setOnclickListener(this)
                // 设置图标
                .setIcRes(R.drawable.wfir_ic_add)
                // 设置绑定值
                .bindValue(0, 1);

        // -
        // 设置 绑定值
        mGcTempDown
                // 添加监听
                .setOnclickListener(this)
                // 设置图标
                .setIcRes(R.drawable.wfir_ic_sub)
                // 设置绑定值
                .bindValue(0, -1);

        // 模式
        mGcMode
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_mode))
                .setIcRes(R.drawable.wfir_ic_mode);

        // 热
        mGcModeHot
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_mode_hot))
                .setIcRes(R.drawable.wfir_ic_mode_hot)
                .bindValue(0, 1);

        // 冷
        mGcModeCold
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_mode_cold))
                .setIcRes(R.drawable.wfir_ic_cold)
                .bindValue(0, 0);

        // 风
        mGcWind
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_wind))
                .setIcRes(R.drawable.wfir_ic_wind);

        // 风向
        mGcDirect
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_direct))
                .setIcRes(R.drawable.wfir_ic_direct);

        // 风扇
        mGcFan
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_fan))
                .setIcRes(R.drawable.wfir_ic_fan);

        // 定时
        mGcTimer
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_timer))
                .setIcRes(R.drawable.wfir_ic_time);

        // 睡眠
        mGcSleep
                .setOnclickListener(this)
                .setTvStr(getString(R.string.wfir_sleep))
                .setIcRes(R.drawable.wfir_ic_sleep);

        /* LCD */
        mLcdGroup = new GroupHelper((Group) findViewById(R.id.wfir_ac_lcd_group));
        // refreshUi below touches every LCD view, so it can only run after this block has assigned
        // them all.
        mLcdTvTemp = (TextView) findViewById(R.id.wfir_ac_lcd_temp);
        mLcdIvMode = (ImageView) findViewById(R.id.wfir_ac_lcd_mode);
        mLcdIvWind = (ImageView) findViewById(R.id.wfir_ac_lcd_wind);
        mLcdIvDirect = (ImageView) findViewById(R.id.wfir_ac_lcd_direct);
        mLcdIvFan = (ImageView) findViewById(R.id.wfir_ac_lcd_fan);
        mLcdIvTimer = (ImageView) findViewById(R.id.wfir_ac_lcd_time);
        mLcdIvSleep = (ImageView) findViewById(R.id.wfir_ac_lcd_sleep);

        // 初始UI
        refreshUi();
    }

    /**
     * 品类 ID
     */
    @Override
    public byte getCategoryId() {
        // Category 1 marks the AC page. buildExtHoldDatas compares the infrared record's category
        // against this value.
        return 1;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_ac);
    }

    /**
     * 保存页面当前状态
     */
    @Override
    public void onSavePageStatus() {
        // The state is keyed by the device serial number and mIrd, so updateIrtDev with a non-null
        // device must have run first.
        super.onSavePageStatus();
        // 保存AC基础状态值
        QswIrtStoreHelper.getInstance().saveLastAcStatus(mIrtDev.getSn(), mIrd, mAcParam);
    }

    /**
     * 视图从屏幕脱离
     */
    @Override
    public void detachFrom(ViewGroup group) {
        // Saving here as well means leaving the page without an explicit save still keeps the
        // latest values for the next takeLocalAcStatus.
        super.detachFrom(group);
        // 页面离开，也需要保存状态值
        QswIrtStoreHelper.getInstance().saveLastAcStatus(mIrtDev.getSn(), mIrd, mAcParam);
    }

    @Override
    public void buildExtHoldDatas(@NonNull List<ExtraButtonData> holders, @NonNull ClibQswIrt irtInfo) {
        // Only records of category 1 produce extra buttons; any other category leaves the list
        // unchanged.
        if (irtInfo.getCategoryId() != getCategoryId()) {
            // 类型不匹配
            return;
        }

        // A non-zero support value adds the button. isSupportStat then chooses between the
        // stateful key, which toggles and shows a selected state, and the plain key, which always
        // writes a fixed value.
        if (irtInfo.mSupportSleep != 0) {
            // 睡眠开关
            ExtraButtonData bd = new ExtraButtonData();
            bd.mDesc = ThemeManager.getString(R.string.wfir_sleep);
            bd.mOriData = new CmdExtKeyData(ClibQswIrt.isSupportStat(irtInfo.mSupportSleep)
                    ? CmdExtKeyData.AC_KEY_SLEEP_EXIST_STAT : CmdExtKeyData.AC_KEY_SLEEP);
            // Sets the initial selected flag from mAcParam before the entry is added. The same
            // steps repeat below for display, force, eco and heat type, in that fixed order.
            refreshExtKeyUiData(bd);
            holders.add(bd);
        }

        if (irtInfo.mSupportDisplay != 0) {
            // 显示开关
            ExtraButtonData bd = new ExtraButtonData();
            bd.mDesc = ThemeManager.getString(R.string.wfir_ac_display);
            bd.mOriData = new CmdExtKeyData(ClibQswIrt.isSupportStat(irtInfo.mSupportDisplay)
                    ? CmdExtKeyData.AC_KEY_DISPLAY_EXIST_STAT : CmdExtKeyData.AC_KEY_DISPLAY);
            refreshExtKeyUiData(bd);
            holders.add(bd);
        }

        if (irtInfo.mSupportForce != 0) {
            // 超强开关
            ExtraButtonData bd = new ExtraButtonData();
            bd.mDesc = ThemeManager.getString(R.string.wfir_super);
            bd.mOriData = new CmdExtKeyData(ClibQswIrt.isSupportStat(irtInfo.mSupportForce)
                    ? CmdExtKeyData.AC_KEY_FORCE_EXIST_STAT : CmdExtKeyData.AC_KEY_FORCE);
            refreshExtKeyUiData(bd);
            holders.add(bd);
        }

        if (irtInfo.mSupportEco != 0) {
            // 节能开关
            ExtraButtonData bd = new ExtraButtonData();
            bd.mDesc = ThemeManager.getString(R.string.wfir_eco);
            bd.mOriData = new CmdExtKeyData(ClibQswIrt.isSupportStat(irtInfo.mSupportEco)
                    ? CmdExtKeyData.AC_KEY_ECO_EXIST_STAT : CmdExtKeyData.AC_KEY_ECO);
            refreshExtKeyUiData(bd);
            holders.add(bd);
        }

        if (irtInfo.mSupportHeatType != 0) {
            // 加热开关
            ExtraButtonData bd = new ExtraButtonData();
            bd.mDesc = ThemeManager.getString(R.string.wfir_ac_heat);
            bd.mOriData = new CmdExtKeyData(ClibQswIrt.isSupportStat(irtInfo.mSupportHeatType)
                    ? CmdExtKeyData.AC_KEY_HEAT_TYPE_EXIST_STAT : CmdExtKeyData.AC_KEY_HEAT_TYPE);
            refreshExtKeyUiData(bd);
            holders.add(bd);
        }
    }

    @Override
    public boolean isSupportLearnKey() {
        // AC 不支持学习
        return false;
    }

    @Override
    public String getLearnKeyName(byte key) {
        return "";
    }

    @Override
    public void onLocalExtKeyClick(@NonNull BaseHolderData holder) {
        // The press is ignored while isActionMatch is true, or when the holder is not an
        // ExtraButtonData wrapping a CmdExtKeyData.
        if (isActionMatch() || !(holder instanceof ExtraButtonData) || !(holder.mOriData instanceof CmdExtKeyData)) {
            return;
        }

        // While the unit is off (power 1), extra keys only show a reminder toast and send nothing.
        if (mAcParam.getPower() == 1) {
            // 关机状态，额外按键不响应
            AlertToast.showAlertCenter(ThemeManager.getString(R.string.wfir_ac_off_power_remind));
            return;
        }

        // Key code 1 goes with every extra-key command; the feature fields carry the actual
        // change.
        mAcParam.setKeyCode((byte) 1);

        switch (((CmdExtKeyData) holder.mOriData).getKey()) {
            // Plain keys write a fixed value on each press (sleep 1, the others 2). Stateful keys
            // toggle: display 1 becomes 2 and any other value becomes 1, while sleep 2 becomes 1
            // and any other value becomes 2.
            case CmdExtKeyData.AC_KEY_SLEEP:
                mAcParam.setSleep((byte) 1);
                break;
            case CmdExtKeyData.AC_KEY_SLEEP_EXIST_STAT:
                mAcParam.setSleep(mAcParam.getSleep() == 2 ? (byte) 1 : (byte) 2);
                break;
            case CmdExtKeyData.AC_KEY_DISPLAY:
                mAcParam.setDisplay((byte) 2);
                break;
            case CmdExtKeyData.AC_KEY_DISPLAY_EXIST_STAT:
                mAcParam.setDisplay(mAcParam.getDisplay() == 1 ? (byte) 2 : (byte) 1);
                break;
            case CmdExtKeyData.AC_KEY_FORCE:
                mAcParam.setForce((byte) 2);
                break;
            case CmdExtKeyData.AC_KEY_FORCE_EXIST_STAT:
                mAcParam.setForce(mAcParam.getForce() == 1 ? (byte) 2 : (byte) 1);
                break;
            case CmdExtKeyData.AC_KEY_ECO:
                mAcParam.setEco((byte) 2);
                break;
            case CmdExtKeyData.AC_KEY_ECO_EXIST_STAT:
                mAcParam.setEco(mAcParam.getEco() == 1 ? (byte) 2 : (byte) 1);
                break;
            case CmdExtKeyData.AC_KEY_HEAT_TYPE:
                mAcParam.setHeatType((byte) 2);
                break;
            case CmdExtKeyData.AC_KEY_HEAT_TYPE_EXIST_STAT:
                mAcParam.setHeatType(mAcParam.getHeatType() == 1 ? (byte) 2 : (byte) 1);
                break;
            // An unknown key returns before any send or UI refresh.
            default:
                return;
        }

        // 发送命令
        doSendCmd();

        // 刷新按键UI
        refreshExtKeyUiData(holder);
    }

    /**
     * 刷新额外按钮UI数据
     * @param bd 要刷新的数据
     */
    @Override
    public void refreshExtKeyUiData(@NonNull BaseHolderData bd) {
        // The base class handles the holder first; this override only changes the selection for
        // the five stateful keys.
        super.refreshExtKeyUiData(bd);

        if (!(bd instanceof ExtraButtonData)) {
            // 非ExtraButtonData不做处理
            return;
        }

        if (!(bd.mOriData instanceof CmdExtKeyData)) {
            // OriData类型不对也不需要做处理
            return;
        }

        CmdExtKeyData cmdExtKeyData = (CmdExtKeyData) bd.mOriData;

        // 显示
        if (cmdExtKeyData.isKey(CmdExtKeyData.AC_KEY_DISPLAY_EXIST_STAT)) {
            // 根据当前状态决定按钮选中与否
            ExtraButtonData data = (ExtraButtonData) bd;
            // Display 1, sleep 2, and force, eco and heat type 1 count as selected. Plain keys
            // reach the final else and return without notifyDataChanged.
            data.mSelected = mAcParam.getDisplay() == 1;

        } else if (cmdExtKeyData.isKey(CmdExtKeyData.AC_KEY_SLEEP_EXIST_STAT)) {
            // 根据当前状态决定按钮选中与否
            ExtraButtonData data = (ExtraButtonData) bd;
            data.mSelected = mAcParam.getSleep() == 2;

        } else if (cmdExtKeyData.isKey(CmdExtKeyData.AC_KEY_FORCE_EXIST_STAT)) {
            ExtraButtonData data = (ExtraButtonData) bd;
            data.mSelected = mAcParam.getForce() == 1;

        } else if (cmdExtKeyData.isKey(CmdExtKeyData.AC_KEY_ECO_EXIST_STAT)) {
            ExtraButtonData data = (ExtraButtonData) bd;
            data.mSelected = mAcParam.getEco() == 1;

        } else if (cmdExtKeyData.isKey(CmdExtKeyData.AC_KEY_HEAT_TYPE_EXIST_STAT)) {
            ExtraButtonData data = (ExtraButtonData) bd;
            data.mSelected = mAcParam.getHeatType() == 1;

        } else {
            // 其他的默认不处理
            return;
        }

        // 通知数据改变进行UI刷新
        bd.notifyDataChanged();
    }

    @Override
    public void updateIrtDev(QswIrtDev devIrt) {
        super.updateIrtDev(devIrt);
        // A null device still reaches super but is otherwise ignored, keeping the previous mIrtDev
        // and mIrt.
        if (devIrt == null) {
            return;
        }

        // 从devIrt拷贝红外数据
        mIrtDev = devIrt;
        ClibQswIrt clibIrt = mIrtDev.findIrtById(getDid());
        // If the device has no record for getDid(), mIrt keeps its previous value.
        if (clibIrt != null) {
            mIrt = clibIrt;
        }
    }

    /**
     * The single command id, queued to mCmdHandler and offered to the click listener as a byte.
     */
    private static final int KEY_CMD = 0;

    @Override
    public void setActionNormal(byte did, byte devIrtId) {
        // 设置红外dId
        super.setActionNormal(did, devIrtId);
        // Needs mIrtDev from updateIrtDev. mIrd changes only when the record is found; otherwise
        // the state below is loaded for the previous mIrd.
        mIrt = mIrtDev.findIrtById(did);
        if (mIrt != null) {
            // 设备在本地的idx
            this.mIrd = mIrt.getDevIrtId();
        }

        // Replaces the in-memory state with the stored status for this serial number and remote
        // index.
        mAcParam = QswIrtStoreHelper.getInstance().takeLocalAcStatus(mIrtDev.getSn(), mIrd);
        if (mIrt != null) {
            // AC 需要进行默认值的填充
            if (mAcParam.getDisplay() == 0 && ClibQswIrt.isSupportStat(mIrt.mSupportDisplay)) {
                // 状态未赋值, 红外库支持显示
                mAcParam.setDisplay((byte) 1);
            }

            // Zero marks an unset field. Stateful features get a starting value (display and sleep
            // 1; force, eco and heat type 2). For example, sleep starts at 1, which shows as not
            // selected, and the first stateful sleep press sets it to 2.
            if (mAcParam.getSleep() == 0 && ClibQswIrt.isSupportStat(mIrt.mSupportSleep)) {
                // 状态未赋值, 红外库支持睡眠
                mAcParam.setSleep((byte) 1);
            }

            if (mAcParam.getForce() == 0 && ClibQswIrt.isSupportStat(mIrt.mSupportForce)) {
                // 状态未赋值, 红外库支持超强
                mAcParam.setForce((byte) 2);
            }

            if (mAcParam.getEco() == 0 && ClibQswIrt.isSupportStat(mIrt.mSupportEco)) {
                // 状态未赋值, 红外库支持节能
                mAcParam.setEco((byte) 2);
            }

            if (mAcParam.getHeatType() == 0 && ClibQswIrt.isSupportStat(mIrt.mSupportHeatType)) {
                // 状态未赋值, 红外库支持辅热
                mAcParam.setHeatType((byte) 2);
            }
        }
    }

    @Override
    public boolean hasExtKey() {
        // 有则有
        if (mIrt == null) {
            return false;
        }

        // Checks the same non-zero support fields that buildExtHoldDatas checks. A missing record
        // means no extra keys.
        return mIrt.mSupportDisplay != 0
                || mIrt.mSupportSleep != 0
                || mIrt.mSupportForce != 0
                || mIrt.mSupportEco != 0
                || mIrt.mSupportHeatType != 0;
    }

    /** 发送红外命令 */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        protected void doAction(int cmd, boolean isOnUi, Object param) {
            int ret = 0;
            // isActionMatch chooses the try call, which is sent with the remote index mIrd;
            // otherwise the normal send uses mDid. Both results are mapped by KitRs.clibRsMap and
            // only logged.
            if (isActionMatch()) {
                // 尝试发送 学习的 ir
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswTryAcIr(mHandle, mIrd, mClsName, mAcParam));
                Log.Fragment.d("doSendTryAcId rId=%d, ret=%d", mIrd, ret);
            } else {
                // 发送命令下去
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswSendAcIr(mHandle, mDid, mClsName, mAcParam, 0));
                Log.Fragment.d("doSendAcIr did=%d, ret=%d", mDid, ret);
            }

            // 发送后按键码恢复为电源键
            mAcParam.setKeyCode((byte) 1);
            // After each send the key code returns to 1. When a record is present, each feature
            // without stateful support is cleared to 0, so a plain key's fixed value rides only on
            // the command just sent.
            if (mIrt != null) {
                // 不支持的功能状态清零
                if (!ClibQswIrt.isSupportStat(mIrt.mSupportDisplay)) {
                    mAcParam.setDisplay((byte) 0);
                }
                if (!ClibQswIrt.isSupportStat(mIrt.mSupportSleep)) {
                    mAcParam.setSleep((byte) 0);
                }
                if (!ClibQswIrt.isSupportStat(mIrt.mSupportForce)) {
                    mAcParam.setForce((byte) 0);
                }
                if (!ClibQswIrt.isSupportStat(mIrt.mSupportEco)) {
                    mAcParam.setEco((byte) 0);
                }
                if (!ClibQswIrt.isSupportStat(mIrt.mSupportHeatType)) {
                    mAcParam.setHeatType((byte) 0);
                }
            }
        }

        // No state is read back after a send.
        @Override
        protected void doRefresh() {
            // AC 无刷新
        }
    };

}
