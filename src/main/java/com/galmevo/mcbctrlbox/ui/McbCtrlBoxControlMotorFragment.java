/*
 * Shows a motor control page for a control-box slave device, with a curtain view and open, pause
 * and close buttons. A click animates the curtain at once and queues a direction command through
 * mCmdHandler, whose doAction sends it to the slave and, for open or close, restarts a 20 s
 * countdown that forces a refresh. Kit events 1 to 4 re-read the status and ask the handler to
 * refresh. A refresh redraws the error icon, motor type and curtain from mStat. Events are
 * registered on resume; on pause they are unregistered and the handler's releaseAll is called.
 */
package com.galmevo.mcbctrlbox.ui;

import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.view.custom.CurtainView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * <p>
 * 控制器电机控制页
 * </p>
 *
 */
public class McbCtrlBoxControlMotorFragment extends BaseFragment implements KitEventHandler {
    private static final byte STAT_OPEN = 0;
    private static final byte STAT_CLOSE = 1;
    private static final byte STAT_STOP = 3;

    /**
     * Marks a command with no target position; sendCmd uses it for pause, so setDelayRefreshTimer
     * does not restart the timer.
     */
    private static final int PERCENT_INVALID = -1;
    private static final int PERCENT_MIN = 0;
    private static final int PERCENT_MAX = 100;
    /**
     * Total countdown in milliseconds (20 s) before onFinish forces a refresh.
     */
    private static final int DEF_REFRESH_DELAY = 20000;

    private ClibCtrlBoxStat mStat;
    private McbCtrlBoxSlave mcbCtrlBoxSlave;
    private ImageView mImgVType;        // 窗帘类型图片
    private TextView mTxtType;          // 窗帘类型显示
    private ImageButton mImgBOpen;      // 打开按钮
    private ImageButton mImgBPause;     // 暂停按钮
    private ImageButton mImgBClose;     // 关闭按钮
    private ImageView mImgError;        // 电机无法转动提示
    private CurtainView mCvCurtain;     // 窗帘控件

    private boolean isFirst = true;

    private String mBranchTitle;//副控的标题

    /**
     * Queued commands and refresh requests from this page pass through this handler.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {

        @Override
        public void doAction(int funcId, boolean needConfirm, Object param) {
            // funcId is the fragment's mHandle passed to onHappened; a zero id or a param that is
            // not a CmdObj sends nothing.
            if (funcId != 0 && param instanceof CmdObj) {
                sendCmd(funcId, (CmdObj) param);
            }
        }

        @Override
        public void doRefresh() {
            // initDatas returns false when the slave or its status is missing, so refreshPageUi
            // never runs with a null mStat.
            if (initDatas()) {
                refreshPageUi();
            }
        }
    };

    /************************************ 静态类、回调、接口定义区 **************************************/
    private class CmdObj {
        /**
         * The only command type; cmdParam then holds STAT_OPEN, STAT_CLOSE or STAT_STOP.
         */
        static final byte CMD_TYPE_STATUS = 1;//根据状态 控制 窗帘
        byte cmdType;
        byte cmdParam;

        CmdObj(byte cmdType, byte cmdParam) {
            this.cmdType = cmdType;
            this.cmdParam = cmdParam;
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // The device name is set first and is replaced below by the branch title when mShowTitle
        // is set.
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        // The device is cast directly; mStat is re-read on every call so the page follows the
        // slave's current status object.
        mcbCtrlBoxSlave = (McbCtrlBoxSlave) dev;
        if (mcbCtrlBoxSlave != null) {
            mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
        }
        if (mShowTitle){
            mCtrlBarHelper.setTitle(mBranchTitle);
        }
        // True only when both the slave and its status exist, which is what doRefresh requires
        // before redrawing.
        return (mcbCtrlBoxSlave != null && mStat != null);
    }

    @Override
    protected void initField() {
        if (mShowTitle){
            // The branch title comes from extras under "bf.k.title"; when mShowTitle is false it
            // stays null.
            mBranchTitle = mExtra.getString("bf.k.title");
        }
    }

    @Override
    protected void initView() {
        mCvCurtain = (CurtainView) findViewById(R.id.cbox_motor_curtain);
        // 初始化UI控件
        mImgVType = (ImageView) findViewById(R.id.cbox_imgv_type);
        mTxtType = (TextView) findViewById(R.id.cbox_txt_type);
        mImgBOpen = (ImageButton) findViewById(R.id.cbox_imgb_motor_open);
        mImgBPause = (ImageButton) findViewById(R.id.cbox_imgb_motor_pause);
        mImgBClose = (ImageButton) findViewById(R.id.cbox_imgb_motor_close);
        mImgError = (ImageView) findViewById(R.id.cbox_img_error);
        // 设置事件监听
        setOnClickListener(mImgBOpen, mImgBPause, mImgBClose);

        // Starting curtain settings, shown until refreshCurtain drives the view from the real
        // status.
        mCvCurtain.setCurtainType(0);
        mCvCurtain.setScreenVisible(false);
        mCvCurtain.setCurtainVisible(true);
        mCvCurtain.setCurtain(50);

        // Theme text colour, with comm_black_20 as the fallback; SRC_IN tints the shapes of the
        // three button icons in that colour.
        int iconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_device,
                ThemeManager.getColor(R.color.comm_black_20));
        mImgBOpen.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        mImgBPause.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        mImgBClose.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cbox_layout_type_motor);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mCmdHandler.releaseAll();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册事件范围 0 ~ 99
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onKitEventReceived(int id, int hdl, int ext) {
        UiUtils.Dev.logKitEvent(this, id, hdl, ext);
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Re-reads the slave and status before the handler refreshes, so the redraw uses
                // fresh data.
                initDatas();
                mCmdHandler.doCmdRefresh();
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The error icon is shown whenever mSwitchInit differs from mSwitchNow.
        mImgError.setVisibility(mStat.mSwitchInit != mStat.mSwitchNow ? View.VISIBLE : View.GONE);
        // 刷新窗帘类型
        refreshType();
        refreshCurtain();
    }

    /**
     * 点击动作响应
     *
     * @param v 被点击控件
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // This default is always overwritten; views other than the three buttons return before
        // anything is sent.
        byte cmdParam = STAT_OPEN;
        if (v == mImgBOpen) {
            cmdParam = STAT_OPEN;
        } else if (v == mImgBPause) {
            cmdParam = STAT_STOP;
        } else if (v == mImgBClose) {
            cmdParam = STAT_CLOSE;
        } else {
            return;
        }
        // Runs the curtain animation first, then queues the command, so the view moves before the
        // slave answers.
        setStatusByCtrlType(cmdParam);
    }

    /**
     * * 根据控制命令转为输出控制状态
     *
     * @param onoff
     */
    private void setStatusByCtrlType(byte onoff) {
        // 立即刷新
        ctrlCurtain(onoff);
        // 发送命令
        mCmdHandler.onHappened(mHandle,
                new CmdObj(CmdObj.CMD_TYPE_STATUS, onoff));
    }

    /**
     * 刷新窗帘类型
     */
    private void refreshType() {
        // mSwitchInit equal to 1 selects the strong-motor image and text; any other value selects
        // weak.
        if (mStat.mSwitchInit == 1) {
            mImgVType.setImageResource(R.drawable.cbox_type_motor_strong);
            mTxtType.setText(R.string.cbox_type_motor_strong);
        } else {
            mImgVType.setImageResource(R.drawable.cbox_type_motor_weak);
            mTxtType.setText(R.string.cbox_type_motor_weak);
        }
    }


    /**
     * 根据窗帘状态开关窗帘
     *
     * @param ctrlType
     */
    private void ctrlCurtain(int ctrlType) {
        // Values other than the three STAT_ constants leave the curtain view as it is.
        switch (ctrlType) {
            case STAT_OPEN://打开
                mCvCurtain.openCurtain();
                break;
            case STAT_CLOSE://关闭
                mCvCurtain.closeCurtain();
                break;
            case STAT_STOP:
                mCvCurtain.pauseCurtain();
                break;
        }
    }

    /**
     * 开关窗帘
     */
    private void refreshCurtain() {
        // Maps the device status to a view state: mSwitchStat 1 opens, 2 closes, and any other
        // value (for example 0) pauses.
        int status = STAT_STOP;
        if (mStat.mSwitchStat == 1) {
            status = STAT_OPEN;
        } else if (mStat.mSwitchStat == 2) {
            status = STAT_CLOSE;
        }
        ctrlCurtain(status);
    }


    /**************************************
     * 电机控制函数区
     *
     * @param funcId   控制标识
     * @param srcParam 控制参数
     ***********************************/
    private void sendCmd(int funcId, CmdObj srcParam) {
        if (mcbCtrlBoxSlave == null) {
            return;
        }
        if (srcParam.cmdType == CmdObj.CMD_TYPE_STATUS) {//根据状态 控制 窗帘
            // STAT_OPEN sends direction 1 with percent 100; STAT_CLOSE sends 2 with percent 0;
            // anything else sends 4 and keeps PERCENT_INVALID.
            int ctrlDjDir = 4;
            int percent = PERCENT_INVALID;
            if (srcParam.cmdParam == STAT_OPEN) {//打开
                ctrlDjDir = 1;
                percent = PERCENT_MAX;
            } else if (srcParam.cmdParam == STAT_CLOSE) {//关闭
                ctrlDjDir = 2;
                percent = PERCENT_MIN;
            } else {//暂停
                ctrlDjDir = 4;
            }
            // 设置延时刷新
            setDelayRefreshTimer(funcId, percent);
            mcbCtrlBoxSlave.controlCtrlDjDir((byte) ctrlDjDir);

        }
    }

    /*************************************** 定时器区 *****************************************/

    /**
     * 设置延时刷新定时器
     */
    private void setDelayRefreshTimer(int funcId, int percent) {
        // A pending countdown is always cancelled; it restarts only for open or close, so a pause
        // also cancels the scheduled refresh.
        if (mOpFrefreshTimer != null) {
            mOpFrefreshTimer.cancel();
            if (percent != PERCENT_INVALID) {
                mOpFrefreshTimer.start();
            }
        }
    }

    /**
     * 操作命令发送成功后的延时定时器
     */
    private CountDownTimer mOpFrefreshTimer = new CountDownTimer(DEF_REFRESH_DELAY, 1000) {
        // Ticks arrive every 1000 ms and are ignored; only the end of the countdown matters.
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Forces an immediate refresh through the handler when the 20 s countdown ends.
            mCmdHandler.doRefreshNow();
        }
    };

}
