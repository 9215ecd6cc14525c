/*
 * Drives the motor of a control-box slave with open, stop and close buttons over a curtain
 * animation. A click animates the curtain at once and queues a CmdObj in mCmdHandler, whose
 * doAction calls sendCmd to issue controlCtrlDjDir. For open or close, sendCmd also restarts a
 * 20-second timer that forces a refresh when it runs out. Refreshes go through doRefresh, which
 * reruns initDatas and then refreshPageUi to redraw the error icon, motor type label and curtain
 * from the ClibCtrlBoxStat. Kit events 1 to 4 received while resumed trigger a refresh, and
 * pausing unregisters events and releases queued commands.
 */
package com.galmevo.mcbctrlbox.ui.ui60;

import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.view.custom.CustomCurtainNewView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * 强弱电控制器 电机控制 界面。
 */
public class McbCtrlBoxControlMotor60Fragment extends BaseFragment implements KitEventHandler {
   /**
    * 20 * 1000 = 20000 ms; the timer below ticks every 1000 ms, but onTick does nothing.
    */
   private final static int DEF_REFRESH_DELAY = 20 * 1000; // 发送指令的延时刷新时间，20秒
   /**
    * UI control codes shared by the buttons, CmdObj.cmdParam and ctrlCurtain; sendCmd maps them to
    * the device values 1, 2 and 4.
    */
   private final static byte STAT_OPEN  = 0x00;
   private final static byte STAT_CLOSE = 0x01;
   private final static byte STAT_STOP  = 0x03;
   private static final int PERCENT_MIN = 0;
   private static final int PERCENT_MAX = 100;
   /**
    * Marks a stop command, so the refresh timer is cancelled and not restarted.
    */
   private static final int PERCENT_INVALID = -1;

   private String mBranchTitle;
   private boolean isFirst = true;

   private CustomCurtainNewView mCvCurtain;
   private TextView             mTxtType;
   private ImageButton          mImgBOpen;
   private ImageButton          mImgBPause;
   private ImageButton          mImgBClose;
   private ImageView            mImgError;

   private McbCtrlBoxSlave mcbCtrlBoxSlave;     // 设备指针
   /**
    * Re-read from the slave on every initDatas call, so refreshPageUi draws the latest status.
    */
   private ClibCtrlBoxStat mStat;               // 窗帘状态指针

/* =========================================All Override Method========================================= */
   @Override
   protected void baseViewOnClickListerCallBack(View v) {
      super.baseViewOnClickListerCallBack(v);

      // Any view other than the three motor buttons returns before anything is animated or sent.
      byte type = 0;
      if (v == mImgBOpen) {
         type = STAT_OPEN;
      } else if (v == mImgBPause) {
         type = STAT_STOP;
      } else if (v == mImgBClose) {
         type = STAT_CLOSE;
      } else {
         return;
      }

      setStatusByCtrlType(type);
   }

   @Override
   protected boolean initDatas() {
      BaseDev dev = getBaseDev();
      // The title is first the device name, then replaced by mBranchTitle (read in initField) when
      // mShowTitle is set.
      mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
      mcbCtrlBoxSlave = (McbCtrlBoxSlave) dev;
      // A null device makes the method return false, and mStat then keeps its previous value.
      if(mcbCtrlBoxSlave != null){
         mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
      }

      if (mShowTitle) {
         mCtrlBarHelper.setTitle(mBranchTitle);
      }

      return mcbCtrlBoxSlave != null && mStat != null;
   }

   @Override
   protected void initField() {
      if (mShowTitle) {
         mBranchTitle = mExtra.getString("bf.k.title");
      }
   }

   @Override
   protected void initView() {
      mCvCurtain = (CustomCurtainNewView) findViewById(R.id.cv_curtain);
      mTxtType = (TextView) findViewById(R.id.cbox_txt_type);
      mImgBOpen = (ImageButton) findViewById(R.id.cbox_imgb_motor_open);
      mImgBPause = (ImageButton) findViewById(R.id.cbox_imgb_motor_pause);
      mImgBClose = (ImageButton) findViewById(R.id.cbox_imgb_motor_close);
      mImgError = (ImageView) findViewById(R.id.cbox_img_error);

      setOnClickListener(mImgBOpen, mImgBPause, mImgBClose);

      // The curtain shows half open (50) until the first refresh sets its state.
      mCvCurtain.setCurtainType(0);
      mCvCurtain.setScreenVisible(false);
      mCvCurtain.setCurtainVisible(true);
      mCvCurtain.setCurtain(50);

      int colorWhite = ThemeManager.getColor(R.color.comm_white);
      // SRC_IN tints only the icon shapes white.
      mImgBOpen.setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);
      mImgBPause.setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);
      mImgBClose.setColorFilter(colorWhite, PorterDuff.Mode.SRC_IN);
   }

   @Override
   public void onCompatPause() {
      super.onCompatPause();
      ShareData.sKitEventDispatcher.unRegisterEvent(this);
      // Dropping queued commands here keeps anything from being sent after the page pauses.
      mCmdHandler.releaseAll();
   }

   @Override
   public void onCompatResume() {
      super.onCompatResume();
      ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
   }

   @Override
   public void onKitEventReceived(int event, int handle, int serial) {
      UiUtils.Dev.logKitEvent(this, event, handle, serial);

      switch (event) {
         case 1:
         case 2:
         case 3:
         case 4:
            // initDatas runs first so the refresh reads a current status object.
            initDatas();
            mCmdHandler.doCmdRefresh();
            break;
         default:
            break;
      }
   }

   @Override
   public void refreshPageUi() {
      super.refreshPageUi();

      // 更新错误标识显示
      mImgError.setVisibility(mStat.mSwitchInit != mStat.mSwitchNow ? View.VISIBLE : View.GONE);

      refreshType();
      refreshCurtain();
   }

   @Override
   protected void setContent() {
      setContentView(R.layout.cbox_layout_type_motor_60);
   }

// =========================================Private Method========================================= */
   private void refreshCurtain() {
      int type;
      // Device status 1 maps to open, 2 to close, anything else to stop; e.g. mSwitchStat 2 makes
      // the view run closeCurtain.
      if (1 == mStat.mSwitchStat) {
         type = STAT_OPEN;
      } else if (2 == mStat.mSwitchStat) {
         type = STAT_CLOSE;
      } else {
         type = STAT_STOP;
      }
      ctrlCurtain(type);
   }

   private void refreshType() {
      // mSwitchInit 1 shows the strong-motor label; any other value shows the weak one.
      mTxtType.setText(mStat.mSwitchInit == 1
            ? R.string.cbox_type_motor_strong : R.string.cbox_type_motor_weak);
   }

   private void setStatusByCtrlType(byte type) {
      // Animating first gives immediate feedback; the command is queued under mHandle and reaches
      // the device only when mCmdHandler calls doAction.
      ctrlCurtain(type);
      mCmdHandler.onHappened(mHandle, new CmdObj(CmdObj.CMD_TYPE_STATUS, type));
   }

   private void ctrlCurtain(int ctrl) {
      switch (ctrl) {
         case STAT_OPEN:
            mCvCurtain.openCurtain();
            break;
         case STAT_CLOSE:
            mCvCurtain.closeCurtain();
            break;
         case STAT_STOP:
            mCvCurtain.pauseCurtain();
            break;
         default:
            break;
      }
   }

   private void sendCmd(int event, CmdObj cmd) {
      if (null == mcbCtrlBoxSlave) {
         return;
      }

      if (cmd.cmdType == CmdObj.CMD_TYPE_STATUS) {
         int percent = PERCENT_INVALID;
         // Open (0) becomes device code 1 with percent 100, close (1) becomes 2 with percent 0,
         // and stop or any other value becomes 4 with PERCENT_INVALID; e.g. the close button gives
         // ctrl 2 and restarts the timer.
         int ctrl = 4;
         if (cmd.cmdParam == 0) {
            percent = PERCENT_MAX;
            ctrl = 1;
         } else if (cmd.cmdParam == 1) {
            percent = PERCENT_MIN;
            ctrl = 2;
         }
         setDelayRefreshTimer(event, percent);
         mcbCtrlBoxSlave.controlCtrlDjDir((byte) ctrl);
      }
   }

   private void setDelayRefreshTimer(int event, int percent) {
      if (null == mOpFrefreshTimer) {
         return;
      }

      // Always cancelling means stop clears a pending refresh and each new open or close restarts
      // the full 20-second countdown.
      mOpFrefreshTimer.cancel();
      if (PERCENT_INVALID != percent) {  //  percent最大值 或 percent最小值
         mOpFrefreshTimer.start();
      }
   }

   /**
    * 操作后倒计时，若倒计时结束则刷新控件。
    */
   private CountDownTimer mOpFrefreshTimer = new CountDownTimer(DEF_REFRESH_DELAY, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
         // Reached only when 20 s pass without another open or close, and it refreshes from device
         // state right away.
         mCmdHandler.doRefreshNow();
      }
   };

   private class CmdObj {
      static final byte CMD_TYPE_STATUS = 1;

      byte cmdType;  // 1: 状态
      /**
       * Holds the STAT_* codes, so stop is 3.
       */
      byte cmdParam; // 0: 打开; 1: 关闭; 3: 停止

      CmdObj(byte cmdType, byte cmdParam) {
         this.cmdType = cmdType;
         this.cmdParam = cmdParam;
      }
   }

   private CommCmdHandler mCmdHandler = new CommCmdHandler() {
      @Override
      public void doAction(int what, boolean repeated, Object obj) {
         // A zero what or a payload that is not a CmdObj is ignored; what reaches
         // setDelayRefreshTimer as event, which does not use it.
         if (0 == what || !(obj instanceof CmdObj)) {
            return;
         }
         sendCmd(what, (CmdObj) obj);
      }

      @Override
      public void doRefresh() {
         // The page redraws only when initDatas finds both the slave and its status; otherwise the
         // current UI is left as it is.
         if (initDatas()) {
            refreshPageUi();
         }
      }
   };
}
