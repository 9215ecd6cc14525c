/*
 * Shows a control screen for one light sub-block of a gateway device. It has a warm/cold
 * brightness panel, an RGB colour wheel and five group tabs, and it turns taps, slider moves and
 * menu picks into lamp commands. Every command passes through sendCb2Cmd, which first re-runs
 * initDatas to find the sub-block by mZkId in the device's CB2 info. If the sub-block is found,
 * sendCb2Cmd hands the command, the handle, the selected group mTagId and the sub-block id to
 * CbenHelper. The shared fields mTagId and mRgbModel decide which group a command targets and
 * which panel is shown and allowed to send.
 */
package com.galmevo.mcbgw.cben.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.view.CountDownDialog;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * 60路控制开关界面。
 */
public class CbenGw60ZkLightFragment extends BaseFragment {
	/** 下发控制的最少间隔时间，单位：ms */
	private static final int SEND_CTRL_SIGN_SPACE_WLANDEV = 1000;
	/** 暖光和冷光进度最小值*/
	private static final int PROCESS_BOTH_MIN = 15;
	/** 亮度最大值*/
	private static final int LIGHT_MAX_VALUE = 100;
	/** 亮度最小值*/
	private static final int LIGHT_MIN_VALUE = 0;
	/**
	 * Serial number of the matched device, set by initDatas and read only for the page title
	 * lookup; it keeps its previous value when the device is neither supported type.
	 */
	private long mDevSn;
	/**
	 * Sub-block id from the launch bundle; initDatas matches it against each ClibScmCb2Dev.mId,
	 * and every command carries it as the idx argument.
	 */
	private byte mZkId;

	/** 设备 */
	private McbGwS0CbenDev mS0CbenDev;
	/**
	 * Set when the handle's device is a CbenGwDev; this branch runs after the S0 branch, so for a
	 * device of both types its info and serial overwrite the S0 values.
	 */
	private CbenGwDev mCbGwDev;
	/** CB2子块 */
	private ClibScmCb2Dev mCbZk;
	/** 提示框 */
	private CountDownDialog mPrompDialog;

	/** 界面组件 */
	private LinearLayout[] mLlGroups;
	/**
	 * Parallel to mLlGroups: indexes 0 to 3 are tabs A to D and index 4 is the all-groups tab;
	 * setClickTab recolours this text and shows the matching mViewGroups indicator.
	 */
	private TextView[] mTxtGroups;
	private View[] mViewGroups;

	/**
	 * Warm/cold panel, visible only while mRgbModel is false.
	 */
	private LinearLayout mLlLightWc;
	private ShadowLayout mShawWcOpen;
	private ShadowLayout mShawWcClose;
	private ShadowLayout mShawWcRgb;
	private ShadowLayout mShawWcNight;
	private ShadowLayout mShawWcWarn;
	private ShadowLayout mShawWcCold;
	private ShadowLayout mShawWcProgWarn;
	private ShadowLayout mShawWcProgCold;
	private ColorfulProgressView mCpvWcProgWarn;
	private ColorfulProgressView mCpvWcProgCold;
	private ImageView mImgVWcClose;

	/**
	 * RGB panel, visible only while mRgbModel is true; its colour picker sends nothing in the
	 * other mode.
	 */
	private LinearLayout mLlLightRgb;
	private LightPanelView mLpvRgbColor;
	private ShadowLayout mShawRgbOpen;
	private ShadowLayout mShawRgbClose;
	private ShadowLayout mShawRgbWc;
	private ImageView mImgVRgbClose;
	/** 当前选中的分组 */
	private byte mTagId = 0;
	/** 是否是RGB模式，默认是暖冷模式 */
	private boolean mRgbModel = false;

	@Override
	protected void setContent() {
		setContentView(R.layout.cbgw_fragment_light_60);
	}

	@Override
	protected void initField() {
		mZkId = mExtra.getByte("cbgw.k.zk_id");

		// initGroupViews writes into these three arrays by index, so they must be allocated before
		// it runs.
		mLlGroups = new LinearLayout[5];
		mTxtGroups = new TextView[5];
		mViewGroups = new View[5];

		mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
		// The overflow menu is rebuilt on every tap, and items are matched back by their localized
		// title, so all eight titles must stay distinct.
		mCtrlBarHelper.addRightButton(R.drawable.bsvw_ic_pop_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopMenu popMenu = new PopMenu(getActivity());
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_code, getString(R.string.cbgw_ctrl_more_code)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_code_clean, getString(R.string.cbgw_ctrl_more_code_clean)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_start, getString(R.string.cbgw_ctrl_more_rgb_auto_start)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_stop, getString(R.string.cbgw_ctrl_more_rgb_auto_stop)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_1open, getString(R.string.cbgw_ctrl_1open)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_1close, getString(R.string.cbgw_ctrl_1close)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_2open, getString(R.string.cbgw_ctrl_2open)));
				popMenu.addItem(new PopMenuItem(R.drawable.cbgw_ctrl_2close, getString(R.string.cbgw_ctrl_2close)));
				popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
					@Override
					public void onItemClick(String s) {
						// Each of the eight items sends a parameterless command for the current
						// group and sub-block; only the first one also opens the countdown prompt.
						if (getString(R.string.cbgw_ctrl_more_code).equals(s)) {
							sendSimpleCmd((byte) 0);
							showPromptDialog();
						} else if (getString(R.string.cbgw_ctrl_more_code_clean).equals(s)) {
							sendSimpleCmd((byte) 16);
						} else if (getString(R.string.cbgw_ctrl_more_rgb_auto_start).equals(s)) {
							sendSimpleCmd((byte) 9);
						} else if (getString(R.string.cbgw_ctrl_more_rgb_auto_stop).equals(s)) {
							sendSimpleCmd((byte) 10);
						} else if (getString(R.string.cbgw_ctrl_1open).equals(s)) {
							sendSimpleCmd((byte) 12);
						} else if (getString(R.string.cbgw_ctrl_1close).equals(s)) {
							sendSimpleCmd((byte) 13);
						} else if (getString(R.string.cbgw_ctrl_2open).equals(s)) {
							sendSimpleCmd((byte) 14);
						} else if (getString(R.string.cbgw_ctrl_2close).equals(s)) {
							sendSimpleCmd((byte) 15);
						}
					}
				});
				popMenu.show(v);
			}
		});
	}

	@Override
	protected void initView() {
		mCtrlBarHelper.setTitleBarNewStyle();

		initGroupViews();

		mLlLightWc = (LinearLayout) findViewById(R.id.ll_light_wc);
		mShawWcOpen = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_open);
		mShawWcClose = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_close);
		mShawWcRgb = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_rgb);
		mShawWcNight = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_night);
		mShawWcWarn = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_warn);
		mShawWcCold = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_cold);
		mShawWcProgWarn = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_warn_prog);
		mShawWcProgCold = (ShadowLayout) findViewById(R.id.shadow_cbgw_wc_cold_prog);
		mCpvWcProgWarn = (ColorfulProgressView) findViewById(R.id.cpv_cbgw_wc_warn_prog);
		mCpvWcProgCold = (ColorfulProgressView) findViewById(R.id.cpv_cbgw_wc_cold_prog);
		mImgVWcClose = (ImageView) findViewById(R.id.imgv_cbgw_wc_close);
		// These ids, together with the tab and RGB ids, are the ones dispatched in
		// baseViewOnClickListerCallBack.
		setOnClickListener(mShawWcOpen, mShawWcClose, mShawWcRgb,
				mShawWcNight, mShawWcWarn, mShawWcCold);
		initWcProgressViews();
		mShawWcProgWarn.setShadowColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_button_shadow, mMainColor));
		mShawWcProgCold.setShadowColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_button_shadow, mMainColor));
		mImgVWcClose.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_11, Color.WHITE));

		mLlLightRgb = (LinearLayout) findViewById(R.id.ll_light_rgb);
		mLpvRgbColor = (LightPanelView) findViewById(R.id.lpv_rgb_color_picker);
		mShawRgbOpen = (ShadowLayout) findViewById(R.id.shadow_cbgw_rgb_open);
		mShawRgbClose = (ShadowLayout) findViewById(R.id.shadow_cbgw_rgb_close);
		mShawRgbWc = (ShadowLayout) findViewById(R.id.shadow_cbgw_rgb_wc);
		mImgVRgbClose = (ImageView) findViewById(R.id.imgv_cbgw_rgb_close);
		setOnClickListener(mShawRgbOpen, mShawRgbClose, mShawRgbWc);
		mImgVRgbClose.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_11, Color.WHITE));

		mLpvRgbColor.setCircleColorPick(true); // 设置为圆盘RGB颜色拾取
		// 打开圆盘上的指示角标
		mLpvRgbColor.setCirclIndictEnable(true);
		mLpvRgbColor.onValueChangeListener(LightPanelView.IDX_RGB, new LightPanelView.ValueChangeListener() {
			@Override
			public void onValueChange(int idx, int value, boolean isEnd) {
				// Only the final value of a drag is sent, and only in RGB mode, so intermediate
				// wheel positions create no traffic.
				if (!isEnd || !mRgbModel) {
					return;
				}
				// The packed colour is split into red, green and blue, each 0 to 255; the byte
				// cast keeps the bits, so 200 is stored as -56.
				sendCb2Cmd((byte) 11, mHandle, mTagId, mZkId, (byte)Color.red(value),
						(byte)Color.green(value), (byte)Color.blue(value));
			}
		});
	}

	/** 初始化 top tab View */
	private void initGroupViews() {
		// Array order must agree with the tag numbers used by the click handler and setClickTab: A
		// to D are 0 to 3, and the all-groups tab is 4.
		mLlGroups[0] = (LinearLayout) findViewById(R.id.ll_tab_group_a);
		mLlGroups[1] = (LinearLayout) findViewById(R.id.ll_tab_group_b);
		mLlGroups[2] = (LinearLayout) findViewById(R.id.ll_tab_group_c);
		mLlGroups[3] = (LinearLayout) findViewById(R.id.ll_tab_group_d);
		mLlGroups[4] = (LinearLayout) findViewById(R.id.ll_tab_group_all);

		mTxtGroups[0] = (TextView) findViewById(R.id.txt_tab_group_a);
		mTxtGroups[1] = (TextView) findViewById(R.id.txt_tab_group_b);
		mTxtGroups[2] = (TextView) findViewById(R.id.txt_tab_group_c);
		mTxtGroups[3] = (TextView) findViewById(R.id.txt_tab_group_d);
		mTxtGroups[4] = (TextView) findViewById(R.id.txt_tab_group_all);

		mViewGroups[0] = findViewById(R.id.view_tab_group_a);
		mViewGroups[1] = findViewById(R.id.view_tab_group_b);
		mViewGroups[2] = findViewById(R.id.view_tab_group_c);
		mViewGroups[3] = findViewById(R.id.view_tab_group_d);
		mViewGroups[4] = findViewById(R.id.view_tab_group_all);

		setOnClickListener(mLlGroups);
	}

	private void initWcProgressViews() {
		// 暖光选择器
		mCpvWcProgWarn.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
			@Override
			public void onProgress(ColorfulProgressView pgv, int progress, boolean byUser) {
				// When both the view's reported progress and the new value are at or below
				// PROCESS_BOTH_MIN, the value is lifted to 15 and written back to the slider. For
				// example, 10 becomes 15, which toLight255 sends as 38.
				if (pgv.getProgress() <= PROCESS_BOTH_MIN && progress < PROCESS_BOTH_MIN) {
					progress = PROCESS_BOTH_MIN;
					mCpvWcProgWarn.setProgress(progress);
				}
				// The sound plays on every progress callback, before the throttle and mode checks
				// decide whether anything is sent.
				CommSoundHelper.getInstance().playSound(8);
				// 已不是拖动动作并且还没过重新下发的时间间隔则不执行
				if (!byUser && BsLogicUtils.IntervalTime.spaceInTime(SEND_CTRL_SIGN_SPACE_WLANDEV)) {
					return;
				}
				// 不是暖冷模式不执行以下操作
				if (mRgbModel) {
					return;
				}
				// Both channels go out together: the new warm value and the cold slider's current
				// value, each scaled to 0 to 255, with the third parameter fixed at 0.
				sendCb2Cmd((byte) 8, mHandle, mTagId, mZkId,
						toLight255(progress), toLight255(mCpvWcProgCold.getProgress()), (byte)0);
			}
		});
		mCpvWcProgWarn.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low, R.drawable.bsvw_colorful_short_light_high);
		mCpvWcProgWarn.setShaderColors(BsvwThemeProvider.getProvider().getWcColdProgressColors());
		mCpvWcProgWarn.setIconTintColor(Color.WHITE,
				UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_6, 0x33000000));
		mCpvWcProgWarn.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_13, Color.WHITE));
		mCpvWcProgWarn.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
		mCpvWcProgWarn.setLimit(LIGHT_MIN_VALUE, LIGHT_MAX_VALUE);
		// Range 0 to 100 matches the divisor in toLight255; the starting value 50 maps to 127.
		mCpvWcProgWarn.setProgress(50);

		// 冷光选择器
		mCpvWcProgCold.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
			@Override
			public void onProgress(ColorfulProgressView pgv, int progress, boolean byUser) {
				// Same clamp as the warm slider, written back to the cold slider instead.
				if (pgv.getProgress() <= PROCESS_BOTH_MIN && progress < PROCESS_BOTH_MIN) {
					progress = PROCESS_BOTH_MIN;
					mCpvWcProgCold.setProgress(progress);
				}
				CommSoundHelper.getInstance().playSound(8);
				// 已不是拖动动作并且还没过重新下发的时间间隔则不执行
				if (!byUser && BsLogicUtils.IntervalTime.spaceInTime(SEND_CTRL_SIGN_SPACE_WLANDEV)) {
					return;
				}
				// 不是暖冷模式不执行以下操作
				if (mRgbModel) {
					return;
				}
				// Mirrors the warm handler with the channels swapped: the warm slider's current
				// value goes first and the new cold value second.
				sendCb2Cmd((byte) 8, mHandle, mTagId, mZkId,
						toLight255(mCpvWcProgWarn.getProgress()), toLight255(progress), (byte)0);
			}
		});
		mCpvWcProgCold.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low, R.drawable.bsvw_colorful_short_light_high);
		mCpvWcProgCold.setShaderColors(BsvwThemeProvider.getProvider().getMainProgressColors());
		mCpvWcProgCold.setIconTintColor(Color.WHITE,
				UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_6, 0x33000000));
		mCpvWcProgCold.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_13, Color.WHITE));
		mCpvWcProgCold.setUnableColor(BsvwThemeProvider.getProvider().getDisableProgressColors());
		mCpvWcProgCold.setLimit(LIGHT_MIN_VALUE, LIGHT_MAX_VALUE);
		mCpvWcProgCold.setProgress(50);
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		// The title lookup uses mDevSn, so it reflects whatever the last initDatas call resolved.
		setTitle(CbenHelper.getZkName(mDevSn, mZkId));
		// The two panels are always toggled as a pair, so exactly one of them is visible.
		if (mRgbModel) {
			mLlLightRgb.setVisibility(View.VISIBLE);
			mLlLightWc.setVisibility(View.GONE);
		} else {
			mLlLightRgb.setVisibility(View.GONE);
			mLlLightWc.setVisibility(View.VISIBLE);
		}

		// 设置Tab的状态
		setClickTab(mTagId);
	}

	@Override
	protected boolean initDatas() {
		// This runs again before every command, so the device and sub-block are resolved fresh
		// from the shared API factory each time.
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		ClibScmCb2Info cb2Info = null;
		if (dev instanceof McbGwS0CbenDev) {
			mS0CbenDev = (McbGwS0CbenDev) dev;
			if (mS0CbenDev.getMcbGwInfo() != null) {
				cb2Info = mS0CbenDev.getMcbGwInfo().mScmCb2Info;
			}
			mDevSn = mS0CbenDev.getSn();
		}
		if (dev instanceof CbenGwDev) {
			mCbGwDev = (CbenGwDev) dev;
			if (mCbGwDev.getMcbGwInfo() != null) {
				cb2Info = mCbGwDev.getMcbGwInfo().mScmCb2Info;
			}
			mDevSn = mCbGwDev.getSn();
		}
		// Reset first so that a sub-block missing since the last call makes this return false
		// instead of leaving a stale reference.
		mCbZk = null;
		if (cb2Info != null && cb2Info.mDevs != null) {
			for (ClibScmCb2Dev zk : cb2Info.mDevs) {
				// The first entry with a matching id wins; any later duplicates are ignored.
				if (zk.mId == mZkId) {
					mCbZk = zk;
					break;
				}
			}
		}
		return mCbZk != null;
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int viewId = v.getId();
		// group 点击
		if (viewId == R.id.ll_tab_group_a) {
			setClickTab((byte)0);
		} else if (viewId == R.id.ll_tab_group_b) {
			setClickTab((byte)1);
		} else if (viewId == R.id.ll_tab_group_c) {
			setClickTab((byte)2);
		} else if (viewId == R.id.ll_tab_group_d) {
			setClickTab((byte)3);
		} else if (viewId == R.id.ll_tab_group_all) {
			// The all-groups tab stores -1 in mTagId, and that is the gp value later sent with
			// commands.
			setClickTab((byte) -1);
		}
		// 打开
		else if (viewId == R.id.shadow_cbgw_wc_open || viewId == R.id.shadow_cbgw_rgb_open) {
			onClickPower(true);
		}
		// 关闭
		else if (viewId == R.id.shadow_cbgw_wc_close || viewId == R.id.shadow_cbgw_rgb_close) {
			onClickPower(false);
		}
		// 切换模式
		else if (viewId == R.id.shadow_cbgw_wc_rgb || viewId == R.id.shadow_cbgw_rgb_wc) {
			onClickSwitchModel();
		}
		// 夜灯
		else if (viewId == R.id.shadow_cbgw_wc_night) {
			// Night light plays the same click sound as power; the warm and cold preset buttons
			// below send without a sound.
			CommSoundHelper.getInstance().playSound(7);
			sendSimpleCmd((byte) 7);
		}
		// 暖
		else if (viewId == R.id.shadow_cbgw_wc_warn) {
			sendSimpleCmd((byte) 6);
		}
		// 冷
		else if (viewId == R.id.shadow_cbgw_wc_cold) {
			sendSimpleCmd((byte) 5);
		}
	}

	/** 点击电源开关 */
	private void onClickPower(boolean open) {
		CommSoundHelper.getInstance().playSound(7);
		// Power on and power off are separate parameterless commands, not a toggle, so repeated
		// taps resend the same state.
		byte cmd = open ? (byte) 1 : (byte) 2;
		sendSimpleCmd(cmd);
	}

	/** 点击切换模式 */
	private void onClickSwitchModel() {
		CommSoundHelper.getInstance().playSound(7);
		// 切换模式
		mRgbModel = !mRgbModel;
		refreshPageUi();
	}

	/** 设置点击的标签页 */
	private void setClickTab(byte tag) {
		// mTagId keeps -1 for all groups, while the local tag is remapped to 4 only for
		// highlighting. For example, tag -1 highlights index 4, but commands still go out with gp
		// -1.
		mTagId = tag;
		int normal = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_4, 0x99000000);
		int selected = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_1, 0xD9000000);
		// -1 表示全部分组，对应最后一个标签
		if (tag == -1) {
			tag = 4;
		}
		// Exactly one tab is highlighted with its indicator visible; the others use INVISIBLE so
		// the row layout does not shift.
		for (int idx = 0; idx < 5; idx ++) {
			if (tag == idx) {
				mTxtGroups[idx].setTextColor(selected);
				mViewGroups[idx].setVisibility(View.VISIBLE);
			} else {
				mTxtGroups[idx].setTextColor(normal);
				mViewGroups[idx].setVisibility(View.INVISIBLE);
			}
		}
	}

	/** 将 0~100 的亮度转换为 0~255 */
	private byte toLight255(int progress) {
		// Uses float math and then truncates: 50 gives 127.5, which becomes 127, and 15 gives 38.
		// 100 gives 255, which as a byte reads -1 but keeps the bits 0xFF.
		return (byte) (((float) progress / LIGHT_MAX_VALUE * 255));
	}

	/**
	 * 发送CB2开关控制命令
	 * @param cmd 命令
	 * @param handle 发送句柄
	 * @param gp gp值
	 * @param idx id
	 * @param p0-p2 参数
	 */
	private void sendCb2Cmd(byte cmd, int handle, byte gp, byte idx, byte p0, byte p1, byte p2) {
		// Drops the command when initDatas can no longer find the sub-block for mZkId on the
		// current device.
		if (!initDatas()) {
			return;
		}
		CbenHelper.sendCb2LampSimpleCmd(cmd, handle, gp, idx, p0, p1, p2);
	}

	/** 发送简单的命令，即没有命令参数的命令 */
	private void sendSimpleCmd(byte cmd) {
		// Targets the currently selected group and sub-block, with all three parameters set to
		// zero.
		sendCb2Cmd(cmd, mHandle, mTagId, mZkId, (byte)0, (byte)0, (byte)0);
	}

	private void showPromptDialog() {
		// The dialog is created once and reused; its text is reset on each call, and show is
		// skipped if it is already open, so repeated menu taps do not stack dialogs.
		if (mPrompDialog == null) {
			mPrompDialog = new CountDownDialog(getContext());
		}
		mPrompDialog.setContentShow(
				getString(R.string.cbgw_ctrl_code_ing),
				getString(R.string.cbgw_ctrl_code_ok));
		if (!mPrompDialog.isShowing()) {
			mPrompDialog.show();
		}
	}

	public static void showThisPage(Context context, int handle, byte zk) {
		Bundle bundle = new Bundle();
		bundle.putInt("bf.k.handle", handle);
		bundle.putBoolean("bf.k.st", true);
		// initField reads this byte back into mZkId under the same key.
		bundle.putByte("cbgw.k.zk_id", zk);
		bundle.putInt("bf.k.soft.input", 18);
		SimpleActivity.startFragment(context, CbenGw60ZkLightFragment.class, bundle);
	}
}
