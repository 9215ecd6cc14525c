/*
 * Drives one curtain or projection screen, or a bound curtain-and-screen pair, from a single page,
 * with a mode selector for both, the curtain only or the screen only. initDatas loads the current
 * device, its bound partner or a branch group, and refreshCurtian copies their percents into the
 * curtain view and the 0..10 progress bar. Button presses and bar drags become CmdObj entries
 * queued on mCmdHandler, whose doAction hands them to sendCmd, which calls the device and arms a
 * per-device countdown. Each tick of that countdown re-reads the data and stops early once the
 * device reports the target percent. Every control path first checks trip limits and shows a setup
 * dialog instead of sending a command.
 */
package com.galmevo.curtain.ui.ui60;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.curtain.CurtainDevUtils;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainBranchDev;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.curtain.dev.McbCurtainBatterySlave;
import com.galmevo.curtain.ui.CurtainSetTripLimitFragment;
import com.galmevo.view.custom.CustomCurtainNewView;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Locale;

/**
 * @Desc : 窗帘控制，屏幕控制多版本(支持单独与组合控制)
 * @Note: 控制窗帘、屏幕双模块控制时调用
 */
public class CurtainControl60Fragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		QuitInterface, CustomCurtainNewView.OnCurtainChangeListener, ColorfulProgressView.OnProgressListener,
		KitEventHandler {


	private static final int DEF_REFRESH_DELAY = 20 * 1000; // 自动刷新延时时间
	private static final int CTRL_TYPE_2_IN_1 = 1; // 控制窗帘及屏幕
	private static final int CTRL_TYPE_CURTAIN = 2; // 单控窗帘
	private static final int CTRL_TYPE_SCREEN = 3; // 单控屏幕
	private static final int RATE_CURTAIN_PERCENT = 10; // 百分比与进度条刻度的比例

	/**
	 * One of the CTRL_TYPE_* values; it stays 0 when setDefCtrlType finds no data, and 0 matches
	 * no case, so the buttons and the bar then send nothing.
	 */
	private int mCtrlType;
	private ShadowLayout mShadowProgress;
	private SlashBatteryView mBattery;
	private CustomCurtainNewView mCvCurtain;
	private ImageView mIvWarning;
	private RadioGroup mRgTypes;
	private ImageButton mBtnOpen;
	private ImageButton mBtnClose;
	private ImageButton mBtnPause;
	private LinearLayout mBtnLayout;
	private ColorfulProgressView mCpvProgress;


	/**
     * 设备类型，无绑定设备时由设备数据决定
     */
    private int mType;
    private int mSelPageType = -1;

    /**
     * Last bar position (0..10) that was accepted and sent, so a drag rejected by the trip-limit
     * check snaps back to it; it starts at 0.
     */
    private int mLastSetProgress;
    private int mCurSetPercent; // 单独设置操作中的百分比：0, 100 or 其它百分比，用于延时刷新
    private int mBindSetPercent; // 组合设置操作中的百分比：0, 100 or 其它百分比，用于延时刷新

    private CurtainDev mCurDev;
    private ClibCurtain mCurCurtain;

    /**
     * Handle of the bound partner device; sendCmd and setDelayRefreshTimer compare incoming
     * handles with mHandle and this value to choose the device and its timer.
     */
    private int mBindHandle;
    private CurtainDev mBindDev;
    private ClibCurtain mBindCurtain;

    private String mBranchTitle;
    private int mLeftMargin;
    private boolean isGroupControl = false;


	@Override
	protected void setContent() {
		setContentView(R.layout.crtn_control_60_fragment);
	}


	@Override
	protected void initField() {
		setImmerseTab(true);
		// The 20 s delay is shared with both operation timers, so the periodic refresh and the
		// timed wait after a command run on the same interval.
		mCmdHandler.setRefreshDelayMs(DEF_REFRESH_DELAY);

		if (mShowTitle) {
			mBranchTitle = mExtra.getString("bf.k.title");
		}
    }

	/**
	 * The view's resume reset runs before the immediate refresh, so fresh data is drawn onto a
	 * view that has already been reset.
	 */
	@Override
    public void onResume() {
        super.onResume();
        // 重置窗帘回弹效果
        mCvCurtain.resetByResume();
        // 立即刷新命令
        mCmdHandler.doRefreshNow();
    }


	@Override
	protected void initView() {
		mLeftMargin = ThemeManager.getDimens(R.dimen.bsvw_margin_big);
		mBattery = (SlashBatteryView) findViewById(R.id.battery_curtain);
		mCvCurtain = (CustomCurtainNewView) findViewById(R.id.cv_curtain);
		mIvWarning = (ImageView) findViewById(R.id.iv_curtain_ctrl_warning);
		mRgTypes = (RadioGroup) findViewById(R.id.rg_curtain_ctrl_dev_select);
		mBtnOpen = (ImageButton) findViewById(R.id.curtain_ctrl_open);
		mBtnPause = (ImageButton) findViewById(R.id.curtain_ctrl_pause);
		mBtnClose = (ImageButton) findViewById(R.id.curtain_ctrl_close);
		mBtnLayout = (LinearLayout) findViewById(R.id.ll_curtain_ctrl_button);
		mShadowProgress = (ShadowLayout) findViewById(R.id.shadow_short_ctrl_progress);

		mCpvProgress = (ColorfulProgressView) findViewById(R.id.cpv_progress);
		mCpvProgress.setIconDrawableRes(R.drawable.crtn_colorful_short_left, R.drawable.crtn_colorful_short_right);
		Log.Activity.e("init mCpvProgress ");
		// The bar has 11 positions; position n stands for n * RATE_CURTAIN_PERCENT percent, so 7
		// means 70 %.
		mCpvProgress.setLimit(0, 10);
		mCpvProgress.setShaderColors(new int[]{ThemeManager.getColor(R.color.crtn_prog_start),
				ThemeManager.getColor(R.color.crtn_prog_center),
				ThemeManager.getColor(R.color.crtn_prog_end)});
		// 设置icon起止两端的着色
		mCpvProgress.setIconTintColor(
				ThemeManager.getColor(R.color.crtn_prog_icon_start),
				UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline, ThemeManager.getColor(R.color.crtn_prog_icon_end)));
		mCpvProgress.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));

		mIvWarning.setColorFilter(ThemeManager.getColor(R.color.crtn_warning_color));

		int color = ThemeManager.getColor(R.color.comm_white);
		mBtnOpen.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		mBtnPause.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		mBtnClose.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		// Hidden here and only shown by refreshCurtian for a battery slave device whose power
		// value the view accepts.
		mBattery.setVisibility(View.GONE);
		setOnClickListener(mIvWarning, mBtnOpen, mBtnClose, mBtnPause);
		mRgTypes.setOnCheckedChangeListener(this);
		mCvCurtain.setOnCurtainChangeListener(this);
		mCpvProgress.setOnProgressListener(this);
		mShadowProgress.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider()
				.getMainColorShadowColor()));

		// 设置默认控制模块类型
		setDefCtrlType();
		// 更新RadioButton选中项
		updateCheckedTag();
    }


	@Override
	protected boolean initDatas() {
		// Returns false for any device that is not a CurtainDev, so refreshes and timer ticks then
		// skip all view work.
		BaseDev dev = getBaseDev();
		if (!(dev instanceof CurtainDev)) {
            return false;
        }
        mCurDev = (CurtainDev) dev;
        ClibCurtain curtain = getCurtainData(dev);
        // A null read keeps the previous data, so a temporary gap does not blank the page.
        mCurCurtain = (curtain == null ? mCurCurtain : curtain);
        if (mCurCurtain != null) {
	        // The partner is looked up by the curtain's magic and type; when one is found the
	        // method returns early, so mType and the branch-group handling below are skipped for
	        // bound pairs.
	        BaseDev bindDev = CurtainDevUtils.findBindDev(mHandle, mCurCurtain.mMagic, mCurCurtain.mType);
	        hasBindDev = (bindDev != null);
			if (bindDev != null) {
				mBindDev = (CurtainDev)bindDev;
				mBindHandle = bindDev.getHandle();
				mBindCurtain = getCurtainData(bindDev);
				// For a bound pair, success needs data for both devices; one missing side makes
				// the whole load fail.
				return (mCurCurtain != null && mBindCurtain != null);
			}
			if (mCurCurtain.isTypeDataValid()) {
				this.mType = mCurCurtain.mType;
			}
        }
		// 来自分组控制界面
		if (!SysUtils.Text.isEmpty(mBranchId)) {
			// When opened from a group, the branch device replaces the single device, so later
			// commands go to the whole group through mCurDev.
			BranchDev branchDev = UiShareData.sApiFactory.getBranchDevs(mBranchId);
			if (branchDev instanceof CurtainBranchDev) {
				mCurDev = (CurtainDev)branchDev;
				mCurCurtain = ((CurtainBranchDev)branchDev).getCurtainData();
			}
			if (mShowTitle) {
				mCtrlBarHelper.setTitle(mBranchTitle);
			}
		}

		return (mCurCurtain != null);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
    	// Open, close and pause map to status bytes 0, 1 and 3 in devOpen, devClose and devPause.
    	int vId = v.getId();
    	if (vId == R.id.iv_curtain_ctrl_warning) {
    		showTripLimitWarning();
		} else if (vId == R.id.curtain_ctrl_open) {
			devOpen();
		} else if (vId == R.id.curtain_ctrl_close) {
			devClose();
		} else if (vId == R.id.curtain_ctrl_pause) {
			devPause();
		}
	}

    @Override
    public void quit() {
		QuitFragmentHelper.restoreMainPage(getContext());
		QuitFragmentHelper.cleanShortcutDev();
    }

	@Override
	public void onKitEventReceived(int event, int handle, int param) {
		// Events 1 to 3 only reload the data fields without redrawing; event 4 asks the command
		// handler for a refresh.
		UiUtils.Dev.logKitEvent(this, event, handle, param);
		switch (event) {
			case 1:
			case 2:
			case 3:
				initDatas();
				break;
			case 4:
				mCmdHandler.doCmdRefresh();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Registration is undone in onCompatPause, so events only arrive while the page is in
		// front.
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onDestroyView() {
		// Both timers call initDatas and refreshCurtian on each tick, so they are stopped before
		// the views go away.
		mOpFrefreshTimer.cancel();
		mBindOpFrefreshTimer.cancel();
		super.onDestroyView();
	}

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Unknown ids return early, so the mode is only changed by the three known buttons.
		int type;
		if (R.id.rb_ctrl_type_2_in_1 == checkedId) {
			type = CTRL_TYPE_2_IN_1;
		} else if (R.id.rb_ctrl_type_curtain == checkedId) {
			type = CTRL_TYPE_CURTAIN;
		} else if (R.id.rb_ctrl_type_screen == checkedId) {
			type = CTRL_TYPE_SCREEN;
		} else {
			return;
		}
		updateCtrlType(type);
    }

    @Override
    public void onCurtainChange(int progress) {

    }

    @Override
    public void onCurtainStop(int progress) {
		// The rounded percent is divided into a bar position, for example 60 gives 6; the device
		// is not commanded here.
		progress = CurtainDevUtils.getRoundTenPercent(progress);
		mCpvProgress.setProgress(progress / RATE_CURTAIN_PERCENT);
	}

    @Override
    public void onScreenChange(int progress) {

    }

    @Override
    public void onScreenStop(int progress) {
		progress = CurtainDevUtils.getRoundTenPercent(progress);
		mCpvProgress.setProgress(progress / RATE_CURTAIN_PERCENT);
	}

	// 进度条拖动后的控制，行程有问题时恢复上次的进度
	@Override
	public void onProgress(ColorfulProgressView view, int progress, boolean fromUser) {
		// Only user drags are acted on; the setProgress calls inside this method come back with
		// fromUser false and stop there.
		if (fromUser) {
			if (checkWarning()) {
				if (!isShowingWarning) {
					showTripLimitWarning();
				}
				// While trip limits are unset or too short the drag is undone, and the dialog is
				// shown only if it is not already open.
				mCpvProgress.setProgress(mLastSetProgress);
				return;
			}
			CommSoundHelper.getInstance().playSound(1);
			mCpvProgress.setProgress(progress);
			// The bar position is scaled back to a percent, so position 4 sends location 40.
			handleTrackingStop(progress * RATE_CURTAIN_PERCENT);
			mLastSetProgress = progress;
		}
	}

	// 命令处理器
	private CommCmdHandler mCmdHandler = new CommCmdHandler() {
		@Override
		public void doAction(int index, boolean isBranch, Object o) {
			// Index 0 is skipped; getCurtainHandle and getScreenHandle return 0 when no device of
			// that kind exists, so such commands are dropped.
			if (index != 0 && o instanceof CmdObj) {
				sendCmd(index, (CmdObj)o);
			}
		}

		@Override
		public void doRefresh() {
			// Redraws only after a successful load, so a failed read leaves the last drawing in
			// place.
			if (initDatas()) {
				refreshCurtian();
			}
		}
	};

	private boolean checkWarning() {
		// True when any device lacks a trip limit or has one that is too short; it blocks all
		// commands.
		return !hasSetTripLimit() || isTripLimitTooShort();
	}

	private boolean hasSetTripLimit() {
		if (mCurCurtain != null) {
			// A device without trip-limit support counts as set, so it never raises the warning.
			boolean curSet = !mCurCurtain.isSupportTripLimit() || mCurCurtain.hasSetTripLimit();
			if (mBindCurtain != null) {
				// 如果窗帘或屏幕有一个没有设置，就报警。
				boolean bindSet = !mBindCurtain.isSupportTripLimit() || mBindCurtain.hasSetTripLimit();
				return curSet && bindSet;
			} else {
				return curSet;
			}
		}
		// With no data at all there is nothing to warn about, so the check passes.
		return true;
	}

	private boolean isTripLimitTooShort() {
		if (mCurCurtain != null) {
			// Only devices that support trip limits can count as too short.
			boolean curTooShort = mCurCurtain.isSupportTripLimit() && mCurCurtain.isTripLimitTooShort();
			if (mBindCurtain != null) {
				// 如果窗帘或屏幕有一个过短，就报警。
				boolean bindTooShort = mBindCurtain.isSupportTripLimit() && mBindCurtain.isTripLimitTooShort();
				return curTooShort || bindTooShort;
			} else {
				return curTooShort;
			}
		}
		return false;
	}

	private String getUnsetDev() {
		// Returns the name of the current device first, then the partner, or null; a null name
		// stops the dialog from showing.
		if (mCurCurtain != null && !mCurCurtain.hasSetTripLimit()) {
			return UiUtils.Dev.getDevShowName((BaseDev) mCurDev);
		} else if (mBindCurtain != null && !mBindCurtain.hasSetTripLimit()) {
			return UiUtils.Dev.getDevShowName((BaseDev) mBindDev);
		}
		return null;
	}

	private String getLimitTooShortDev() {
		if (mCurCurtain != null && mCurCurtain.isTripLimitTooShort()) {
			return UiUtils.Dev.getDevShowName((BaseDev) mCurDev);
		} else if (mBindCurtain != null && mBindCurtain.isTripLimitTooShort()) {
			return UiUtils.Dev.getDevShowName((BaseDev) mBindDev);
		}
		return null;
	}

	// 送到设备的命令
    private class CmdObj {
		/**
		 * The command type decides how sendCmd reads cmdParam: a status byte (0 open, 1 close, 3
		 * pause) or a location percent from 0 to 100, which fits in a byte.
		 */
		static final byte CMD_TYPE_STATUS = 1;
		static final byte CMD_TYPE_LOCATION = 2;
		byte cmdType, cmdParam;

		CmdObj(byte cmdType, byte cmdParam) {
    		this.cmdType = cmdType;
    		this.cmdParam = cmdParam;
		}
	}


	/**
     * 上次刷新时的设备类型
     */
	private int mLastType = -1;

	/**
	 * 是否存在绑定设备
	 */
	private boolean hasBindDev = false;

    public void refreshCurtian() {
		//更新控件相关属性
		if (mLastType != mType) {
			// Type 1 draws the curtain one way and every other type the other; because mLastType
			// starts at -1, the first refresh always sets it.
			if (mType == 1) {
				mCvCurtain.setCurtainType(1);
			} else {
				mCvCurtain.setCurtainType(0);
			}
			mLastType = mType;
		}
		// While mSelPageType stays -1, the device type picks the button icons.
		refreshCtrlBtnIcon((mSelPageType == -1) ? mType : mSelPageType);
		// 刷新默认为不显示
		mCvCurtain.setScreenVisible(false);
		// Both parts are hidden first and then shown again only by refreshCurDev and
		// refreshBindDev, so a part that no device backs stays hidden.
		mCvCurtain.setCurtainVisible(false);
		// 行程未设置或过短时显示警告
		mIvWarning.setVisibility(checkWarning() ? View.VISIBLE : View.GONE);
		// The mode selector only appears for a bound pair outside group control.
		mRgTypes.setVisibility((hasBindDev && !isGroupControl) ? View.VISIBLE : View.GONE);
		// 更新当前窗帘
		refreshCurDev();
		// 更新绑定窗帘
		refreshBindDev();
		// A battery slave's level is shown only when setMacbeeV2Power returns true; a false result
		// leaves the earlier visibility unchanged.
		if (mCurDev instanceof McbCurtainBatterySlave) {
			if (mBattery.setMacbeeV2Power(mCurCurtain.getBattery())) {
				mBattery.setVisibility(View.VISIBLE);
			}
		}
		// 控制模块选择更新
		updateCtrlType(mCtrlType);
	}

	private void refreshCurDev() {
		// A device may count as both curtain and screen, and then the same percent drives both
		// parts.
		if (mCurCurtain != null && mCurCurtain.isCurtain()) {
			mCvCurtain.setCurtainVisible(true);
			mCvCurtain.setCurtain(mCurCurtain.getPercent());
		}
		if (mCurCurtain != null && mCurCurtain.isScreen()) {
			mCvCurtain.setScreenVisible(true);
			mCvCurtain.setScreen(mCurCurtain.getPercent());
		}
	}

	private void refreshBindDev() {
		// Runs after refreshCurDev, so if both devices are curtains or both are screens, the
		// partner's percent is the one shown.
		if (mBindCurtain != null && mBindCurtain.isCurtain()) {
			mCvCurtain.setCurtainVisible(true);
			mCvCurtain.setCurtain(mBindCurtain.getPercent());
		}
		if (mBindCurtain != null && mBindCurtain.isScreen()) {
			mCvCurtain.setScreenVisible(true);
			mCvCurtain.setScreen(mBindCurtain.getPercent());
		}
	}

	// 按设备类型更新开/关按钮图标
	private void refreshCtrlBtnIcon(int type) {
		// Types other than 0 and 1 leave the current icons unchanged.
		if (type == 1) {
			mBtnOpen.setImageResource(R.drawable.crtn_ctrl_up);
			mBtnClose.setImageResource(R.drawable.crtn_ctrl_down);
		} else if (type == 0) {
			mBtnOpen.setImageResource(R.drawable.crtn_ctrl_left_right_open);
			mBtnClose.setImageResource(R.drawable.crtn_ctrl_left_right_close);
		}
	}

	private void setDefCtrlType() {
    	// Reads the data fields, so it depends on initDatas having run before initView; a bound
    	// pair defaults to combined control.
    	if (mCurCurtain != null) {
    		if (mBindCurtain != null) {
				mCtrlType = CTRL_TYPE_2_IN_1;
			} else if (mCurCurtain.isCurtain()) {
				mCtrlType = CTRL_TYPE_CURTAIN;
			} else if (mCurCurtain.isScreen()) {
				mCtrlType = CTRL_TYPE_SCREEN;
			}
		}
	}

	private void updateCheckedTag() {
		// 初始化时，选中项同控制类型
		switch (mCtrlType) {
			case CTRL_TYPE_2_IN_1:
				mRgTypes.check(R.id.rb_ctrl_type_2_in_1);
				break;
			case CTRL_TYPE_CURTAIN:
				mRgTypes.check(R.id.rb_ctrl_type_curtain);
				break;
			case CTRL_TYPE_SCREEN:
				mRgTypes.check(R.id.rb_ctrl_type_screen);
				break;
			default:
		}
	}

	private void updateCtrlType(final int type) {
    	// Posted with zero delay, so the bar update runs after the current call and any
    	// radio-group callback have finished. In combined mode the bar follows the current device,
    	// not the partner.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCtrlType = type;
				ClibCurtain curtainData;
				switch (mCtrlType) {
					case CTRL_TYPE_2_IN_1:
						if (mCurCurtain != null && mBindCurtain != null) {
							Log.Activity.e("mCurCurtain mCpvProgress = " + mCurCurtain.getPercent() / RATE_CURTAIN_PERCENT);
							mCpvProgress.setProgress(mCurCurtain.getPercent() / RATE_CURTAIN_PERCENT);
						}
						break;
					case CTRL_TYPE_CURTAIN:
						curtainData = getCurtain();
						if (curtainData != null) {
							Log.Activity.e("curtain mCpvProgress = " + curtainData.getPercent() / RATE_CURTAIN_PERCENT);
							mCpvProgress.setProgress(curtainData.getPercent() / RATE_CURTAIN_PERCENT);
						}
						break;
					case CTRL_TYPE_SCREEN:
						curtainData = getScreen();
						if (curtainData != null) {
							Log.Activity.e("screen mCpvProgress = " + curtainData.getPercent() / RATE_CURTAIN_PERCENT);
							mCpvProgress.setProgress(curtainData.getPercent() / RATE_CURTAIN_PERCENT);
						}
						break;
					default:
						break;
				}
			}
		}, 0);
	}

	// 设置单品刷新定时器
	private void setDelayRefreshTimer(int handle, int percent) {
		// A handle that matches neither device changes nothing.
		CountDownTimer timer = null;
		if (handle == mHandle) {
			mCurSetPercent = percent;
			timer = mOpFrefreshTimer;
		} else if (handle == mBindHandle) {
			mBindSetPercent = percent;
			timer = mBindOpFrefreshTimer;
		}
		// The timer is always cancelled, so a new command replaces any earlier wait. A percent of
		// -1 (pause) leaves it stopped, because no end position is known.
		if (timer != null) {
			// 取消掉操作刷新定时器
			timer.cancel();
			if (percent != PERCENT_INVALID) {
				// 有目标百分比时启动定时器
				timer.start();
			}
		}
	}

	// 单品刷新定时器
	private CountDownTimer mOpFrefreshTimer =
			new CountDownTimer(DEF_REFRESH_DELAY, 1000) {
		// Each second the data is reloaded, and the wait ends early once the device reports the
		// target, for example 100 after an open.
		public void onTick(long millisUntilFinished) {
			// 初始化，看看返回的数据是否和设备指令吻合
			// 如果吻合就直接取消本次的延时
			// 如果不吻合再继续等待
			if (initDatas()) {
				if (mCurSetPercent != -1 && mCurSetPercent == mCurCurtain.getPercent()) {
					cancel();
					refreshCurtian();
				}
			}
		}
		// If the target was never reached within 20 s, an immediate refresh shows whatever the
		// device reports.
		public void onFinish() {
			mCmdHandler.doRefreshNow();
		}
	};

	// 绑定设备刷新定时器
	private CountDownTimer mBindOpFrefreshTimer =
			new CountDownTimer(DEF_REFRESH_DELAY, 1000) {
		public void onTick(long millisUntilFinished) {
			// 初始化，看看返回的数据是否和设备指令吻合
			// 如果吻合就直接取消本次的延时
			// 如果不吻合再继续等待
			if (initDatas()) {
				if (mBindSetPercent != -1 && mBindSetPercent == mBindCurtain.getPercent()) {
					cancel();
					refreshCurtian();
				}
			}
		}
		public void onFinish() {
			mCmdHandler.doRefreshNow();
		}
	};

	// 显示行程设置提示
	private void showTripLimitWarning() {
		// A missing trip limit takes priority over a short one; each message is formatted with the
		// affected device's display name.
		String showDesc = null;
		String promptDesc = null;
		// 1. 行程设置
		if (!hasSetTripLimit()) {
			promptDesc = getUnsetDev();
			showDesc = getString(R.string.crtn_tips_no_trip_limit);
		} else if (isTripLimitTooShort()) {
			promptDesc = getLimitTooShortDev();
			showDesc = getString(R.string.crtn_tips_trip_limit_too_short);
		}
		// 2. 有提示内容则弹出提示对话框
		if (!TextUtils.isEmpty(showDesc) && !TextUtils.isEmpty(promptDesc)) {
			// The flag set after show() is cleared by both buttons, so it reflects whether the
			// dialog is open.
			MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
					String.format(Locale.getDefault(), showDesc, promptDesc),
					0);
			dialog.setTitle(getString(R.string.crtn_dev_setting_trip_limit));
			dialog.setNegativeMsg(R.string.crtn_dialog_text_later, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Cancelling only clears the flag; the next control action shows the dialog
					// again.
					isShowingWarning = false;
				}
			});
			dialog.setPositiveMsg(R.string.crtn_dialog_text_now, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					isShowingWarning = false;
					CurtainSetTripLimitFragment.showThisPage(CurtainControl60Fragment.this, mHandle);
				}
			});
			dialog.show(this);
			// Only onProgress reads this flag; the buttons show the dialog each time regardless.
			isShowingWarning = true;
		}
	}

	// 设备状态设置
	private void setStatusByCtrlType(byte status) {
		// The view is animated at once, before the device answers; the queued command then carries
		// the same status byte.
		if (checkWarning()) {
			showTripLimitWarning();
			return;
		}
		CommSoundHelper.getInstance().playSound(1);
		switch (mCtrlType) {
			case CTRL_TYPE_2_IN_1:
				// Both parts are animated and both commands queued; on a single device that is
				// both curtain and screen, both go to the same handle.
				ctrlCurtain(status);
				ctrlScreen(status);
				// 窗帘控制
				mCmdHandler.onHappened(getCurtainHandle(),
						new CmdObj(CmdObj.CMD_TYPE_STATUS, status));
				// 屏幕控制
				mCmdHandler.onHappened(getScreenHandle(),
						new CmdObj(CmdObj.CMD_TYPE_STATUS, status));
				break;
			case CTRL_TYPE_CURTAIN:
				ctrlCurtain(status);
				// 窗帘控制
				mCmdHandler.onHappened(getCurtainHandle(),
						new CmdObj(CmdObj.CMD_TYPE_STATUS, status));
				break;
			case CTRL_TYPE_SCREEN:
				ctrlScreen(status);
				// 屏幕控制
				mCmdHandler.onHappened(getScreenHandle(),
						new CmdObj(CmdObj.CMD_TYPE_STATUS, status));
				break;
			default:
		}
	}

	private void ctrlCurtain(int status) {
		// Status values other than 0, 1 and 3 change nothing in the view; case 3 falls into the
		// empty default.
		switch (status) {
			case 0:
				mCvCurtain.openCurtain();
				break;
			case 1:
				mCvCurtain.closeCurtain();
				break;
			case 3:
				mCvCurtain.pauseCurtain();
			default:
		}
	}

	private void ctrlScreen(int status) {
		switch (status) {
			case 0:
				mCvCurtain.openScreen();
				break;
			case 1:
				mCvCurtain.closeScreen();
				break;
			case 3:
				mCvCurtain.pauseScreen();
			default:
		}
	}

	// 处理拖拽停止后设置行为
	private void handleTrackingStop(int progress) {
		// The percent arrives already scaled, 0..100, and the view is set straight away while the
		// command is queued.
		switch (mCtrlType) {
			case CTRL_TYPE_2_IN_1:
				// 界面显示
				mCvCurtain.setCurtain(progress);
				mCvCurtain.setScreen(progress);
				// 窗帘控制
				mCmdHandler.onHappened(getCurtainHandle(),
						new CmdObj(CmdObj.CMD_TYPE_LOCATION, (byte) progress));
				// 屏幕控制
				mCmdHandler.onHappened(getScreenHandle(),
						new CmdObj(CmdObj.CMD_TYPE_LOCATION, (byte) progress));
				break;
			case CTRL_TYPE_CURTAIN:
				// 界面显示
				mCvCurtain.setCurtain(progress);
				// 窗帘控制
				mCmdHandler.onHappened(getCurtainHandle(),
						new CmdObj(CmdObj.CMD_TYPE_LOCATION, (byte) progress));
				break;
			case CTRL_TYPE_SCREEN:
				// 界面显示
				mCvCurtain.setScreen(progress);
				// 屏幕控制
				mCmdHandler.onHappened(getScreenHandle(),
						new CmdObj(CmdObj.CMD_TYPE_LOCATION, (byte) progress));
				break;
			default:
		}
	}

	// 设备发送命令
	private void sendCmd(int handle, CmdObj cmdObj) {
		// Any handle other than mHandle is sent to the bound device; a null device drops the
		// command.
		CurtainDev dev = (handle == mHandle ? mCurDev : mBindDev);
		if (dev == null) {
			return ;
		}

		// 设置状态
		if (cmdObj.cmdType == CmdObj.CMD_TYPE_STATUS) {
			// Open (0) targets 100 % and close (1) targets 0 %; any other status, such as pause,
			// keeps -1, so setDelayRefreshTimer does not start a wait.
			int percent = PERCENT_INVALID;
			if (cmdObj.cmdParam == 0) {
				percent = PERCENT_MAX;
			} else if (cmdObj.cmdParam == 1) {
				percent = PERCENT_MIN;
			}
			setDelayRefreshTimer(handle, percent);
			dev.curtainSetStatus(cmdObj.cmdParam);

		}
		// 设置位置
		else if (cmdObj.cmdType == CmdObj.CMD_TYPE_LOCATION) {
			// The location byte is also the target percent the timer waits for.
			setDelayRefreshTimer(handle, cmdObj.cmdParam);
			dev.curtainSetLocation(cmdObj.cmdParam);
		}
	}

	private int getCurtainHandle() {
		// The current device wins over the partner; 0 means no curtain, and doAction skips it.
		if (mCurCurtain != null && mCurCurtain.isCurtain()) {
			return mHandle;
		} else if (mBindCurtain != null && mBindCurtain.isCurtain()) {
			return mBindHandle;
		}
		return 0;
	}

	private int getScreenHandle() {
		if (mCurCurtain != null && mCurCurtain.isScreen()) {
			return mHandle;
		} else if (mBindCurtain != null && mBindCurtain.isScreen()) {
			return mBindHandle;
		}
		return 0;
	}

	private ClibCurtain getCurtain() {
		if (mCurCurtain != null && mCurCurtain.isCurtain()) {
			return mCurCurtain;
		} else if (mBindCurtain != null && mBindCurtain.isCurtain()) {
			return mBindCurtain;
		}
		return null;
	}

	private ClibCurtain getScreen() {
		// Like getScreenHandle, it prefers the current device; combined mode does not use it for
		// the bar.
		if (mCurCurtain != null && mCurCurtain.isScreen()) {
			return mCurCurtain;
		} else if (mBindCurtain != null && mBindCurtain.isScreen()) {
			return mBindCurtain;
		}
		return null;
	}

	private ClibCurtain getCurtainData(BaseDev dev) {
		// Callers pass only CurtainDev instances, because initDatas checks the type first and
		// findBindDev results are cast the same way.
		return ((CurtainDev)dev).getCurtainData();
	}

	private void devOpen() {
		// Status bytes are 0 open, 1 close and 3 pause; ctrlCurtain, ctrlScreen and sendCmd read
		// them with these meanings.
		setStatusByCtrlType((byte)0);
	}

	private void devClose() {
		setStatusByCtrlType((byte)1);
	}

	private void devPause() {
		setStatusByCtrlType((byte)3);
	}

	// 百分比范围
	private static final int PERCENT_MIN = 0;
	/**
	 * sendCmd uses MAX and MIN as targets for open and close; INVALID equals the -1 that the
	 * timers treat as having no target.
	 */
	private static final int PERCENT_MAX = 100;
	private static final int PERCENT_INVALID = -1;

	/**
	 * 行程提示对话框是否正在显示
	 */
	private boolean isShowingWarning = false;
}
