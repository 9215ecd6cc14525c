/*
 * Drives a control screen for a two-pot tea appliance identified by an integer handle taken from
 * the launch intent. Each onResume and each device callback run refreshData, which reloads teaInfo
 * from TeapotQpDev and redraws the four mode buttons, the power light, the scene grid and the pot
 * banner animations. Touches and clicks go through baseViewOnClickListerCallBack. It dispatches by
 * view id to handlers that either send a command at once or first show a confirm or choice dialog.
 * Those commands go through static QianpaTeaInfo calls using the shared handle, and the device's
 * reply arrives in CallbackHandler, which refreshes the screen again.
 */
package com.galmevo.teapot.qianpa;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.devtype.TeapotQpDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.AutoScaleTextView;
import com.ixnezo.view.CustomGridView;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.GridItem;
import com.ixnezo.view.PotPannelActivityAttach;
import com.ixnezo.view.StripDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.ConfigUtils;
import com.galmevo.airplug.R;

/**
 * refreshData dereferences img_err and the other views, so initSubView must have run before
 * onResume reaches it.
 */
public class TeapotControlActivity extends BaseActivity {
	/**
	 * Button codes choose both the text of the confirm dialog and the command its OK button sends;
	 * the image codes below reuse some of the same numbers but are only read by separate switches.
	 */
	private static final int CLICK_BTN_TYPE_POWER = 0X01;
	private static final int CLICK_BTN_TYPE_XIAODU_JIASHUI_ON = 0X02;
	private static final int CLICK_BTN_TYPE_XIAODU_ZHUSHUI_ON = 0X03;
	private static final int CLICK_BTN_TYPE_XIAODU_ZHUSHUI_OFF = 0X04;
	private static final int CLICK_BTN_TYPE_SHUIHU_JIASHUI_ON = 0X05;
	private static final int CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_ON = 0X06;
	private static final int CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_OFF = 0X07;
	private static final int CLICK_IMG_TYPE_TAP = 0X01;
	private static final int CLICK_IMG_TYPE_LEFT_WORK = 0x04;
	private static final int CLICK_IMG_TYPE_RIGHT_WORK = 0X05;

	/**
	 * The four mode buttons share one color scheme and are shown or hidden together by the arrow
	 * toggle.
	 */
	private AutoScaleTextView autotxt_jiashui_hande;
	private AutoScaleTextView autotxt_zhushui_hande;
	private AutoScaleTextView autotxt_xiaodu_jiashui;
	private AutoScaleTextView autotxt_xiaodu_zhushui;
	private ImageView img_led_power;
	private CustomGridView customGridView;
	private ToggleButton togbtn_left_arrow;
	private PotPannelActivityAttach potTopAnim;
	private SoundUtls soundUtls;
	private ImageView img_err;
	private Bundle Extras;
	/**
	 * Device handle passed to every QianpaTeaInfo command; it stays 0 when the intent carries no
	 * extras.
	 */
	private int handle = 0;
	private DevInfo dev;
	/**
	 * Latest device state; it is null until the first refreshData and whenever TeapotQpDev returns
	 * no data, and most handlers read it without a null check.
	 */
	private QianpaTeaInfo teaInfo;
	private Resources res;
	private int color_disable;
	private int color_on;
	private int color_off;
	/**
	 * Slide-in and slide-out animations used by the toggle to show or hide the mode buttons; their
	 * durations are forced to 1000 ms in initAnims.
	 */
	private Animation alphaAnimationShow;
	private Animation alphaAnimationHide;
/*------- base override -----------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// potTopAnim is created before setContentView so that cleanAllBannerShow, called at the
		// end, already has an object to reset.
		super.onCreate(savedInstanceState);
		
		potTopAnim = new PotPannelActivityAttach(this);
		
        soundUtls = new SoundUtls();
        // Sound and vibration follow the user's saved settings at creation time; later changes to
        // those settings are not picked up by this instance.
        soundUtls.initAirPlugSoundPool(this.getBaseContext());
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        
		// The same Bundle object is kept and later reused, with a scene id added, as the extras
		// for the scene edit screen.
		Extras = this.getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
		}
		setContentView(R.layout.page_tea_control);//页面布局文件
		setTitleVisibility(false);//顶头栏控制,不想要就直接false
		cleanAllBannerShow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading state on every resume makes the screen reflect changes made elsewhere, for
		// example after returning from the scene edit screen.
		refreshData();
	}
	
	/*********data relative**********/
	private void refreshData() {
		// 先获取数据
		getDevInfo();
		// 刷新显示
		refreshDisplay();
	}

	/**
	 * Clears the banner and error icon before fetching, so a stale animation or error never
	 * survives a refresh whose new state does not restart it.
	 */
	private void getDevInfo() {
		cleanAllBannerShow();
		img_err.setVisibility(View.GONE);
		teaInfo = TeapotQpDev.getTeaInfo(isPhoneUser, handle);
	}

	/**
	 * Three display states: no data disables everything including power; device off disables all
	 * but the power light; device on enables all and highlights only the active modes.
	 */
	private void refreshDisplay() {
		// With no data, the grid and banner are left untouched, so only the button styling
		// changes.
		if (teaInfo == null) {
			setAllViewEnable(false);
			setAutoTextsColor(color_disable,R.drawable.shape_stroke_bg_off,autotxt_jiashui_hande,autotxt_zhushui_hande,autotxt_xiaodu_jiashui,autotxt_xiaodu_zhushui);
		} else {
			// setCurStates is called first because the cur_ and mode_ flags read below are taken
			// from teaInfo after it runs.
			teaInfo.setCurStates();

			if (teaInfo.cur_onof) {
				// on mode when on
				setAllViewEnable(true);
				//when on, idle buttons use the off color
				setAutoTextsColor(color_off,R.drawable.shape_stroke_bg_off,autotxt_jiashui_hande,autotxt_zhushui_hande,autotxt_xiaodu_jiashui,autotxt_xiaodu_zhushui);
				// All four buttons were first painted with the off color; each active mode now
				// repaints just its own button, so several can be lit at once.
				if(teaInfo.mode_is_boil_add_water){
					setAutoTextsColor(color_on,R.drawable.shape_stroke_bg,autotxt_jiashui_hande);
				}
				if(teaInfo.mode_is_boil_heat_water){
					setAutoTextsColor(color_on,R.drawable.shape_stroke_bg,autotxt_zhushui_hande);
				}
				if(teaInfo.mode_is_disinfect_add_water){
					setAutoTextsColor(color_on,R.drawable.shape_stroke_bg,autotxt_xiaodu_jiashui);
				}
				if(teaInfo.mode_is_disinfect_heat_water){
					setAutoTextsColor(color_on,R.drawable.shape_stroke_bg,autotxt_xiaodu_zhushui);
				}
				
			} else {
				// off mode
				setAllViewEnable(false);
				// Power is re-enabled after the blanket disable so an off device can still be
				// switched on through ClickPower.
				setAutoTextsColor(color_off,R.drawable.shape_stroke_bg_off,autotxt_jiashui_hande,autotxt_zhushui_hande,autotxt_xiaodu_jiashui,autotxt_xiaodu_zhushui);
				
				img_led_power.setEnabled(true);
			}
			// Grid images are rebuilt from the current state on every refresh, not only at init.
			customGridView.notifySetDataChanged(TeapotQpDev
					.getGridImgIds(teaInfo));
			showBannerAnims();
		}
	}

	/**
	 * Starts banner animations only when the device is on and in a mode; otherwise the cleared
	 * state from getDevInfo remains.
	 */
	private void showBannerAnims() {
		if (teaInfo.cur_onof) {
			if(!teaInfo.mode_is_on){//未模式下的效果
				return;
			}
			// The error icon appears only in this branch, so an error while powered off or with no
			// mode stays hidden.
			if (teaInfo.cur_error != 0) {
				img_err.setVisibility(View.VISIBLE);
			} else {
				img_err.setVisibility(View.GONE);
			}
			//使用右边补充水壶的温度
			potTopAnim.setRightPotTemp(teaInfo.cur_water_temp + "°");
			// Only the right pot's temperature is written; the left pot keeps the empty text set
			// by cleanAllBannerShow.
			if (teaInfo.mode_is_boil_add_water) {// 烧开补水
				potTopAnim.startRightWaterInjectAnim(true);
			}
			// On each pot, heating takes precedence over keeping warm; if both flags are set only
			// the heating animation starts.
			if (teaInfo.mode_is_boil_heat_water) {// 烧开煮水
				potTopAnim.startRightHeatingAnim(true);
			}else if(teaInfo.mode_is_boil_thermal_water){
				potTopAnim.startRightPotAnim(true);
			}
			// The shared tap shows one injection at a time: when both add-water flags are set, the
			// right pot's injection wins and the left one is skipped.
			if ((!teaInfo.mode_is_boil_add_water)
					&& (teaInfo.mode_is_disinfect_add_water)) {
				potTopAnim.startLeftWaterInjectAnim(true);
			}
			if (teaInfo.mode_is_disinfect_heat_water) {
				potTopAnim.startLeftHeatingAnim(true);
			}else if(teaInfo.mode_is_disinfect_thermal_water){
				potTopAnim.startLeftPotAnim(true);
			}
		}
	}

	/*********发送指令控制**********/
	private void onclickImgRight() {
		// While the right pot heats or keeps warm, a tap stops it with action 1; otherwise the
		// user picks a heat option.
		if (teaInfo.mode_is_boil_heat_water||teaInfo.mode_is_boil_thermal_water) {//当前工作
			SendcmdPotStopWork(1);
		} else {
			showChooseWheel(CLICK_IMG_TYPE_RIGHT_WORK);
		}
	}

	private void onclickImgLeft() {
		// Same logic for the left pot, which uses action 2.
		if (teaInfo.mode_is_disinfect_heat_water||teaInfo.mode_is_disinfect_thermal_water) {
			SendcmdPotStopWork(2);
		} else {
			showChooseWheel(CLICK_IMG_TYPE_LEFT_WORK);
		}
	}

	private void onclickImgTap() {
		// If the left side (action 2) is adding water, a tap stops it first; the right side
		// (action 1) is checked only when the left is not adding.
		if (teaInfo.mode_is_disinfect_add_water) {
			potTopAnim.setTapStop();
			SendcmdStopAddWater(2);
		} else if (teaInfo.mode_is_boil_add_water) {
			potTopAnim.setTapStop();
			SendcmdStopAddWater(1);
		} else {
			showChooseWheel(CLICK_IMG_TYPE_TAP);
		}
	}
	
	/**
	 * Builds the two choices for a pot image; an unknown type returns an array with two null
	 * entries.
	 */
	private String[] getChooseImgClickDialogItems(int img_click_type){
		String[] strs = new String[2];
		switch (img_click_type) {
		case CLICK_IMG_TYPE_TAP:
			strs[0] = getString(R.string.tea_img_tap_addwater_shuihu);
			strs[1] = getString(R.string.tea_img_tap_addwater_xiaodu);
			break;
		case CLICK_IMG_TYPE_LEFT_WORK:
			strs[0] =getString(R.string.tea_img_zhushui_heat);
			strs[1] = getString(R.string.tea_img_zhushui_save_heat);
			break;
		case CLICK_IMG_TYPE_RIGHT_WORK:
			strs[0] = getString(R.string.tea_img_xiaodu_heat); 
			strs[1] = getString(R.string.tea_img_xiaodu_save_heat);
			break;
		default:
			break;
		}
		return strs;
	}
	
	/**
	 * The chosen item is matched by its text, not by its index, so the dialog strings and the
	 * comparisons below must use the same resources.
	 */
	private void showChooseWheel(final int img_click_type) {
		final StripDialog dialog = new StripDialog(TeapotControlActivity.this);
		dialog.setItems(getChooseImgClickDialogItems(img_click_type));
        StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
            
            @Override
            public void onItemClick(StripDialog dialog, String item,
                    int witch) {
            	// Mapping: tap options give add water with action 1 or 2; the zhushui pair gives
            	// action 2 and the xiaodu pair action 1, heating only or heating plus keep-warm.
            	if(item.equals(getString(R.string.tea_img_tap_addwater_shuihu))){
                	SendcmdAddWater(1);
        		}else if(item.equals(getString(R.string.tea_img_tap_addwater_xiaodu))){
                	SendcmdAddWater(2);
        		}else if(item.equals(getString(R.string.tea_img_zhushui_heat))){
                	SendcmdZhushui(2,true,false);
        		}else if(item.equals(getString(R.string.tea_img_zhushui_save_heat))){
                	SendcmdZhushui(2,true,true);
        		}else if(item.equals(getString(R.string.tea_img_xiaodu_heat))){
                	SendcmdZhushui(1,true,false);
        		}else if(item.equals(getString(R.string.tea_img_xiaodu_save_heat))){
                	SendcmdZhushui(1,true,true);
        		}
            	// The dialog closes after any choice, including text that matches no branch.
            	dialog.dismiss();
            }
        };
        dialog.setOnClickListener(listener);
        dialog.show();
		
	}
	/**
	 * Index-based form of the same mapping as the text matching in showChooseWheel; choice 0 is
	 * heat only and choice 1 adds keep-warm, while other indexes send nothing.
	 */
	protected void wheelSendDiffCmd(int imgClickType,int chooseIndex){
		switch (imgClickType) {
		case CLICK_IMG_TYPE_TAP:
			if(chooseIndex == 0){
				SendcmdAddWater(1);
			}else if (chooseIndex == 1) {
				SendcmdAddWater(2);
			}
			break;
		case CLICK_IMG_TYPE_LEFT_WORK:
			if(chooseIndex == 0){
				SendcmdZhushui(2,true,false);
			}else if (chooseIndex == 1) {
				SendcmdZhushui(2,true,true);
			}
			break;
		case CLICK_IMG_TYPE_RIGHT_WORK:
			if(chooseIndex == 0){
				SendcmdZhushui(1,true,false);
			}else if (chooseIndex == 1) {
				SendcmdZhushui(1,true,true);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * While heating, the button asks to stop (action 2 with heat off); otherwise it asks to start.
	 */
	private void clickXiaoduZhuishui() {
		if (teaInfo.mode_is_disinfect_heat_water) {
			// 当前正在工作
			showBtnDiffDialog(CLICK_BTN_TYPE_XIAODU_ZHUSHUI_OFF);
		} else {
			showBtnDiffDialog(CLICK_BTN_TYPE_XIAODU_ZHUSHUI_ON);
		}
	}

	/**
	 * Starting water asks for confirmation first, but stopping sends at once with no dialog.
	 */
	private void clickXiaoduJiashui() {
		if (!teaInfo.mode_is_disinfect_add_water) {
			showBtnDiffDialog(CLICK_BTN_TYPE_XIAODU_JIASHUI_ON);
		} else {
			SendcmdStopAddWater(2);
		}
	}

	/**
	 * Same stop or start choice as the left pot, but for action 1.
	 */
	private void clickShuihuZhushui() {
		if (teaInfo.mode_is_boil_heat_water) {
			// 当前正在工作
			showBtnDiffDialog(CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_OFF);
		} else {
			showBtnDiffDialog(CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_ON);
		}
	}

	/**
	 * As clickXiaoduJiashui, but for action 1.
	 */
	private void clickShuihuJiashui() {
		if (!teaInfo.mode_is_boil_add_water) {
			showBtnDiffDialog(CLICK_BTN_TYPE_SHUIHU_JIASHUI_ON);
		} else {
			SendcmdStopAddWater(1);
		}
	}

	/**
	 * Turning on needs no confirmation; turning off goes through the confirm dialog.
	 */
	private void ClickPower() {
		if (!teaInfo.cur_onof) {
			QianpaTeaInfo.QpcpCtrlonoff(handle, true);
		}else{
			showBtnDiffDialog(CLICK_BTN_TYPE_POWER);
		}
	}

	/**
	 * Looks up dialog text for the button type and runs the matching command only when the user
	 * presses OK.
	 */
	private void showBtnDiffDialog(final int clickBtnType) {
		String str_msg = "";
		String str_ok = "";
		String str_cancel = "";
		switch (clickBtnType) {
		case CLICK_BTN_TYPE_POWER:
			str_msg = getString(R.string.tea_power_off_msg);
			str_ok = getString(R.string.tea_power_off_ok);
			str_cancel = getString(R.string.tea_power_off_cancel);
			break;
		case CLICK_BTN_TYPE_XIAODU_JIASHUI_ON:
			str_msg = getString(R.string.tea_xiaodu_jiashui_on_msg);
			str_ok = getString(R.string.tea_xiaodu_jiashui_on_ok);
			str_cancel = getString(R.string.tea_xiaodu_jiashui_on_cancel);
			break;
		case CLICK_BTN_TYPE_XIAODU_ZHUSHUI_ON:
			str_msg = getString(R.string.tea_xiaodu_zhushui_on_msg);
			str_ok = getString(R.string.tea_xiaodu_zhushui_on_ok);
			str_cancel = getString(R.string.tea_xiaodu_zhushui_on_cancel);
			break;
		case CLICK_BTN_TYPE_XIAODU_ZHUSHUI_OFF:
			str_msg = getString(R.string.tea_xiaodu_zhushui_off_msg);
			str_ok = getString(R.string.tea_xiaodu_zhushui_off_ok);
			str_cancel = getString(R.string.tea_xiaodu_zhushui_off_cancel);
			break;
		case CLICK_BTN_TYPE_SHUIHU_JIASHUI_ON:
			str_msg = getString(R.string.tea_shuihu_jiashui_on_msg);
			str_ok = getString(R.string.tea_shuihu_jiashui_on_ok);
			str_cancel = getString(R.string.tea_shuihu_jiashui_on_cancel);
			break;
		case CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_ON:
			str_msg = getString(R.string.tea_shuihu_zhushui_on_msg);
			str_ok = getString(R.string.tea_shuihu_zhushui_on_ok);
			str_cancel = getString(R.string.tea_shuihu_zhushui_on_cancel);
			break;
		case CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_OFF:
			str_msg = getString(R.string.tea_shuihu_zhushui_off_msg);
			str_ok = getString(R.string.tea_shuihu_zhushui_off_ok);
			str_cancel = getString(R.string.tea_shuihu_zhushui_off_cancel);
			break;

		// An unknown type shows empty text, and its OK button only closes the dialog.
		default:
			break;
		}
		final CustomSlidDialog slidDialog = CustomSlidDialog
				.msgDefualtDialog(this);
		slidDialog.setTitle(getString(R.string.v3_list_prompt));
		slidDialog.setMsg(str_msg);
		slidDialog.setPositiveButton(str_ok, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The type is captured as final so the listener, which runs later, still knows
				// which command was confirmed.
				switch (clickBtnType) {
				case CLICK_BTN_TYPE_POWER:
					QianpaTeaInfo.QpcpCtrlonoff(handle, false);
					break;
				case CLICK_BTN_TYPE_XIAODU_JIASHUI_ON:
					SendcmdAddWater(2);
					break;
				case CLICK_BTN_TYPE_XIAODU_ZHUSHUI_ON:
					SendcmdZhushui(2, true, false);
					break;
				case CLICK_BTN_TYPE_XIAODU_ZHUSHUI_OFF:
					SendcmdZhushui(2, false, false);
					break;
				case CLICK_BTN_TYPE_SHUIHU_JIASHUI_ON:
					SendcmdAddWater(1);
					break;
				case CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_ON:
					SendcmdZhushui(1, true, false);
					break;
				case CLICK_BTN_TYPE_SHUIHUI_ZHUSHUI_OFF:
					SendcmdZhushui(1, false, false);
					break;

				default:
					break;
				}
				slidDialog.dismiss();
			}
		});
		slidDialog.setNegativeButton(str_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				slidDialog.dismiss();

			}
		});
		slidDialog.show();
	}

	// is_on is value for heat
	// is_thermal is value for thermal_preserve
	protected void SendcmdZhushui(int action, boolean is_on,
			boolean is_thermal) {
		// Starts from TeapotQpDev's default scene and zeroes only the parts that are not wanted.
		// For example, (2, true, false) keeps the default heating time and sets thermal_time to 0,
		// while (2, false, false) zeroes both, which SendcmdPotStopWork also does.
		QianPaTeaSceneparam sceneparam = TeapotQpDev.setSceneDefualtParams();
		sceneparam.action = action;
		// water_time is always 0 here, so this command never adds water.
		sceneparam.water_time = 0;
		if (!is_on) {
			sceneparam.time = 0;
		}
		if (!is_thermal) {
			sceneparam.thermal_time = 0;
		}
		QianpaTeaInfo.QpcpHandleCtrl(handle, sceneparam);
	}

	// is_on is value for heat
	protected void SendcmdThermal(int action, boolean is_on) {
		// Heating time is always zeroed; keep-warm keeps its default only when is_on is true.
		QianPaTeaSceneparam sceneparam = TeapotQpDev.setSceneDefualtParams();
		sceneparam.action = action;
		sceneparam.water_time = 0;
		sceneparam.time = 0;
		if (!is_on) {
			sceneparam.thermal_time = 0;
		}
		QianpaTeaInfo.QpcpHandleCtrl(handle, sceneparam);
	}

	/**
	 * Zeroes both heating and keep-warm time for the given pot action.
	 */
	protected void SendcmdPotStopWork(int action) {
		QianPaTeaSceneparam sceneparam = TeapotQpDev.setSceneDefualtParams();
		sceneparam.action = action;
		sceneparam.thermal_time = 0;
		sceneparam.time = 0;
		QianpaTeaInfo.QpcpHandleCtrl(handle, sceneparam);
	}

	/**
	 * Add-water and stop share one call; the last argument is 10 to start and 0 to stop.
	 */
	protected void SendcmdAddWater(int action) {
		QianpaTeaInfo.QpcpAddWater(handle, action, 10);
	}

	protected void SendcmdStopAddWater(int action) {
		QianpaTeaInfo.QpcpAddWater(handle, action, 0);
	}

	/**
	 * Shows the text for cur_error; it is only reachable through the error icon, which
	 * refreshDisplay shows only when the error is non-zero.
	 */
	private void onclickImgErr() {
		final CustomSlidDialog slidDialog = CustomSlidDialog
				.msgDefualtDialog(this);
		slidDialog.setTitle(getString(R.string.warn));
		slidDialog.setMsg(TeapotQpDev.getErrDespByErrNo(teaInfo.cur_error));
		slidDialog.setPositiveButton(getString(R.string.known),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						slidDialog.dismiss();

					}
				});
		slidDialog.show();

	}

	/*---------init  relavite ------------*/
	@Override
	protected void initSubView() {
		super.initSubView();
		// res must be set before initColors, which reads colors through it.
		res = getResources();
		initColors();
		initAnims();
		img_err = (ImageView) this.findViewById(R.id.img_err);
		customGridView = (CustomGridView) this.findViewById(R.id.customGridView);
		togbtn_left_arrow = (ToggleButton) this
				.findViewById(R.id.togbtn_left_arrow);
		img_led_power = (ImageView) this.findViewById(R.id.img_led_power);

		autotxt_jiashui_hande = (AutoScaleTextView) this
				.findViewById(R.id.autotxt_jiashui_hande);
		autotxt_zhushui_hande = (AutoScaleTextView) this
				.findViewById(R.id.autotxt_zhushui_hande);
		autotxt_xiaodu_jiashui = (AutoScaleTextView) this
				.findViewById(R.id.autotxt_xiaodu_jiashui);
		autotxt_xiaodu_zhushui = (AutoScaleTextView) this
				.findViewById(R.id.autotxt_xiaodu_zhushui);

		// The grid is built from teaInfo as it is at init time; refreshDisplay later replaces the
		// images through notifySetDataChanged.
		setCustomGridAttr();

		// 添加监听
		addTouchListener(togbtn_left_arrow, img_led_power, img_err,
				autotxt_jiashui_hande, autotxt_zhushui_hande,
				autotxt_xiaodu_jiashui, autotxt_xiaodu_zhushui);

		// 设置左上灯控制按钮的监听
		togbtn_left_arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecked shows the mode buttons and checked hides them; the arrow drawable
				// flips to match.
				if (!isChecked) {
					showLedOpers();
				} else {
					HideLedOpers();
				}
			}
		});
		
		potTopAnim.initSubView();
		potTopAnim.initAnimDrawable(R.drawable.anim_list_pot_water_inject,
				R.drawable.anim_list_pot_heating);
		//手动添加点击监听
		potTopAnim.imgvPotTap.setOnClickListener(this.getBaseOnClickListener());
		// The pot images use click listeners rather than the touch listeners above, but both
		// routes end in baseViewOnClickListerCallBack.
		potTopAnim.simgvLeftPot.setOnClickListener(this.getBaseOnClickListener());
		potTopAnim.simgvRightPot.setOnClickListener(this.getBaseOnClickListener());
		// Sizes the toggle, the power light and the four buttons as equal squares.
		setAutoTextSizeByScreen(togbtn_left_arrow, img_led_power,
				autotxt_jiashui_hande, autotxt_zhushui_hande,
				autotxt_xiaodu_jiashui, autotxt_xiaodu_zhushui);
	}
	
	private void setAutoTextSizeByScreen(View... views) {
		// Side length is a tenth of the guide screen height left after 200 dp. For example, a
		// height of 1920 px with 200 dp equal to 600 px gives (1920 - 600) / 10 = 132 px. The
		// casts assume each view sits in a LinearLayout.
		int h = (MyUtils.getGuideScreenHeight() - MyUtils.dip2px(this, 200)) / 10;
		for (View v : views) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			param.height = h;
			param.width = h;
			v.setLayoutParams(param);
		}
	}

	private void setCustomGridAttr() {
		customGridView.setArrayResource(TeapotQpDev.getGridImgIds(teaInfo));
		// Lays the scene grid out as 3 by 2 cells.
		customGridView.setGridNum(3, 2);
		customGridView.setGridItemClickListener(new CustomGridView.GridItemClickListener() {

			@Override
			public void onGridItemClickListener(CustomGridView gridView,
					GridItem gridItem, int position) {
				showItemMenu(gridItem);
			}
		});
		customGridView.initializeDataSetFinish();

	}

	/********sub init relative*************/
	protected void showItemMenu(final GridItem gridItem) {
		// Ids that are non-zero and below 5000 get execute and edit only; id 0 or any id of 5000
		// or more also gets delete. So 4999 gives two items and 5000 gives three.
		if (gridItem == null) {
			return;
		}
		CustomSlidDialog dialog = CustomSlidDialog
				.itemMenuDialogDefult(TeapotControlActivity.this);
		dialog.setTitle(gridItem.img_name + "");
		String[] item_opers_desp = null;
		int[] item_opers_img = null;
		if (gridItem.id != 0 && gridItem.id < 5000) {
			item_opers_desp = new String[] { "执行", "编辑" };
			item_opers_img = new int[] { R.drawable.menu_oper_exe,
					R.drawable.air_plug_phone_set_name };
		} else {
			item_opers_desp = new String[] { "执行", "编辑", "删除" };
			item_opers_img = new int[] { R.drawable.menu_oper_exe,
					R.drawable.air_plug_phone_set_name,
					R.drawable.air_plug_list_del_dev };
		}

		dialog.setIconItems(item_opers_desp, item_opers_img,
				new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

					@Override
					public void onItemClick(CustomSlidDialog dialog,
							String item, int witch) {
						// The chosen item's text is compared with string resources, so only
						// entries whose text equals one of these resources trigger an action; any
						// other choice just closes the menu.
						if (item.equals(getString(R.string.scene_exe_info_ok))) {
							QianpaTeaInfo.QpcpSceneExecute(handle, gridItem.id,
									(QianPaTeaSceneparam) gridItem.obj_res);
						} else if (item
								.equals(getString(R.string.tea_oper_edit))) {
							Intent i1 = new Intent(TeapotControlActivity.this,
									TeaPotSceneEditActivity.class);
							// This writes into the bundle received at launch (or a new one), which
							// holds "handle". The edit screen gets both keys, and the scene id stays in
							// that bundle for later launches.
							if (Extras == null) {
								Extras = new Bundle();
								Extras.putInt("handle", handle);
							}
							Extras.putInt("tea_scene_id", gridItem.id);
							i1.putExtras(Extras);
							TeapotControlActivity.this.startActivity(i1);
						} else if (item
								.equals(getString(R.string.common_del_dev))) {
							// Deletion sends the command only; the grid changes once a later
							// refresh reloads the state.
							QianpaTeaInfo.QpcpDelScene(
									TeapotControlActivity.this.handle,
									gridItem.id);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Makes each view visible before animating it, so the slide-in is seen.
	 */
	private void opersShowAnims(View... views) {
		for (View v : views) {
			v.setVisibility(View.VISIBLE);
			v.startAnimation(alphaAnimationShow);
		}
	}
	/**
	 * Hides each view at once and then starts the slide-out on it.
	 */
	private void opersHideAnims(View... views) {
		for (View v : views) {
			v.setVisibility(View.GONE);
			v.startAnimation(alphaAnimationHide);
		}
	}
	private void showLedOpers() {
		togbtn_left_arrow
				.setBackgroundResource(R.drawable.arrow_left_thin);
		opersShowAnims(autotxt_jiashui_hande, 
				autotxt_zhushui_hande, autotxt_xiaodu_jiashui,autotxt_xiaodu_zhushui);
	}

	private void HideLedOpers() {
		togbtn_left_arrow
				.setBackgroundResource(R.drawable.arrow_right_thin);
		opersHideAnims(autotxt_jiashui_hande, 
				autotxt_zhushui_hande, autotxt_xiaodu_jiashui,autotxt_xiaodu_zhushui);
	}
	
	/**
	 * Both loaded animations get a fixed 1000 ms duration, replacing the one set in their
	 * resources.
	 */
	private void initAnims() {
		alphaAnimationShow = AnimationUtils.loadAnimation(this,
				R.anim.activity_anim_in_from_left);
		alphaAnimationShow.setDuration(1000);
		alphaAnimationHide = AnimationUtils.loadAnimation(this,
				R.anim.activity_anim_out_to_left);
		alphaAnimationHide.setDuration(1000);
	}

	/**
	 * Touch handling goes to baseOnTouchListenerCallBack, which turns ACTION_UP into a click.
	 */
	private void addTouchListener(View... views) {
		for (View v : views) {
			v.setOnTouchListener(this.getBaseOnTouchListener());
		}
	}

	/**
	 * Stops every banner animation and clears both pot temperatures; onCreate and each getDevInfo
	 * call it.
	 */
	private void cleanAllBannerShow() {
		potTopAnim.stopAllAnim();
		potTopAnim.setTapStop();
		potTopAnim.setLeftPotTemp("");
		potTopAnim.setRightPotTemp("");
	}

	/**
	 * Applies one text color and one background to each given button; later calls overwrite
	 * earlier ones, which is how refreshDisplay lights active modes.
	 */
	private void setAutoTextsColor(int color,int rs_bg,AutoScaleTextView... autoScaleTextViews) {
		for (AutoScaleTextView autoScaleTextView : autoScaleTextViews) {
			autoScaleTextView.setTextColor(color);
			autoScaleTextView.setBackgroundResource(rs_bg);
		}
	}
	
	/**
	 * Covers the power light and the four mode buttons, not the toggle or the pot images.
	 */
	private void setAllViewEnable(boolean enable){
		img_led_power.setEnabled(enable);
		autotxt_jiashui_hande.setEnabled(enable);
		autotxt_zhushui_hande.setEnabled(enable);
		autotxt_xiaodu_jiashui.setEnabled(enable);
		autotxt_xiaodu_zhushui.setEnabled(enable);
	}
	
	private void initColors() {
		color_disable = res.getColor(R.color.tea_disbale);
		color_on = res.getColor(R.color.tea_on);
		color_off = res.getColor(R.color.tea_off);
	}
	
	/*******extend request *****/
	@Override
	protected void baseOnTouchListenerCallBack(View v, MotionEvent event) {
		// Only a finger lift counts as a click; down and move events are passed to the base class
		// only.
		super.baseOnTouchListenerCallBack(v, event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			baseViewOnClickListerCallBack(v);
			break;
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// Without device data, every touch is ignored, including the sound; this guard lets the
		// handlers read teaInfo freely.
		if (teaInfo != null) {
			// The sound plays for any touched view, even the arrow toggle, whose id matches none
			// of the branches below.
			soundUtls.playSound(1);
			int view_id = v.getId();
			if (view_id == R.id.img_led_power) {
				ClickPower();
			} else if (view_id == R.id.autotxt_jiashui_hande) {
				clickShuihuJiashui();
			} else if (view_id == R.id.autotxt_zhushui_hande) {
				clickShuihuZhushui();
			} else if (view_id == R.id.autotxt_xiaodu_jiashui) {
				clickXiaoduJiashui();
			} else if (view_id == R.id.autotxt_xiaodu_zhushui) {
				clickXiaoduZhuishui();
			} else if (view_id == R.id.imgv_pot_tap_action) {
				onclickImgTap();
			} else if (view_id == R.id.simgv_pot_left) {
				onclickImgLeft();
			} else if (view_id == R.id.simgv_pot_right) {
				onclickImgRight();
			} else if (view_id == R.id.img_err) {
				onclickImgErr();
			}
		}
	}


	/*---------call back ------------*/
	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		switch (event) {
		// Event 4 runs checkStatus on fresh device info before the refresh.
		case 4:
			this.checkStatus(event, obj_handle,TeapotQpDev.getTeaDevInfo(isPhoneUser, this.handle));
			refreshData();
			break;
		// 1297 and 1298 both refresh and then show a success or failure toast for the last
		// command.
		case 1297:
			refreshData();
			AlertToast.showAlert(TeapotControlActivity.this,
					"控制成功");
			break;
		case 1298:
			refreshData();
			AlertToast.showAlert(TeapotControlActivity.this,
					"控制失败");
			break;
		}
	}
}
