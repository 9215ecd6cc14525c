/*
 * Drives the SMS alarm push service page: used and total message counts, a daily histogram of
 * pushed alarms while the package is valid, and a two-column grid of homes that each open a push
 * configuration page. initDatas pulls the SMS interface, the community interface and the phone
 * info from the shared API factory. onStart sends the package, alarm log and bound phone queries,
 * and their replies arrive through onKitEventReceived, which redraws the whole page or only the
 * home list. mQueriedHomeIds records homes whose push on/off query was accepted, so each home is
 * queried once per start.
 */
package com.galmevo.wusms.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.ConstValue;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.api.WuSmsPhoneManager;
import com.galmevo.wusms.data.ClibSmsDevAlarmItem;
import com.galmevo.wusms.data.ClibSmsDevPushItem;
import com.galmevo.wusms.data.ClibSmsHomeInfo;
import com.galmevo.wusms.data.ClibSmsPackageRemain;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.event.WuSmsPushMapper;
import com.galmevo.wusms.ui.data.WuPushHomeData;
import com.galmevo.wusms.utils.WuSmsUtils;
import com.galmevo.wusms.view.WuSmsHistogramView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 短信推送主界面
 */
public class SmsPushMainFragment extends BaseListFragment implements KitEventHandler {
	private LinearLayout mLlGraphContainer;
	private TextView mTxtUsed;
	private TextView mTxtTotal;
	private TextView mTxtDesc;
	private Button mBtnOpen;
	private WuSmsHistogramView mHgvMsg;

	/**
	 * Ids of homes whose push on/off query returned 0; cleared in onStart and filled in
	 * refreshHomeList, so a failed query is retried on the next list refresh.
	 */
	private Set<Integer> mQueriedHomeIds = new HashSet<>();

	private String mBindPhoneNumber;
	private WuSmsInterface mSmsInterface;
	private CmntyUserInterface mUserInterface;
	private WuSmsPhoneInfo mPhoneInfo;

	/**
	 * Shared by the top bar "buy next package" button and the open button's buy path: it opens the
	 * buy page only when mBindPhoneNumber is a valid phone number, otherwise it shows the unbound
	 * phone dialog.
	 */
	private View.OnClickListener mBuyNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // 如果没有绑定的手机号码，提醒用户要去绑定
            if (SysUtils.Text.isPhoneValid(mBindPhoneNumber)) {
                // 进入购买下一个套餐页面
                SmsPushBuyPageFragment.showThisPage(getContext());
            } else {
                showUnboundPhoneDialog();
            }
		}
	};
	/**
	 * extraObj is set to the home's CmntyUiInfo in refreshHomeList, and the home's name and id are
	 * passed to the configuration page; any other payload only shows a failure toast.
	 */
	private IItemClickListener<WuPushHomeData> mIItemClickListener = new IItemClickListener<WuPushHomeData>() {
		@Override
		public void onItemClick(View v, WuPushHomeData data) {
			if (data.extraObj instanceof CmntyUiInfo) {
				/* Jump to configuration push page */
				CmntyUiInfo uiInfo = (CmntyUiInfo) data.extraObj;
				SmsPushConfigAlarmFragment.showThisPage(getContext(),
						uiInfo.getName(), uiInfo.getId());
			} else {
				AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
			}
		}
	};

	//========================================================================================
	//        初始化方法、资源回收方法等
	//========================================================================================
	@Override
	protected void initField() {
		// mCtrlBarHelper is inherited from BaseListFragment and is also used by refreshPageUi to
		// swap the right-hand bar buttons.
		mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_push_service));
	}

	@Override
	protected void initView() {
		super.initView();

		mTxtUsed = (TextView) findViewById(R.id.txt_used_value);
		mTxtTotal = (TextView) findViewById(R.id.txt_total_value);
		mTxtDesc = (TextView) findViewById(R.id.txt_push_desc);
		mBtnOpen = (Button) findViewById(R.id.btn_open_msg);
		mHgvMsg = (WuSmsHistogramView) findViewById(R.id.hgv_push_msg);
		mLlGraphContainer = (LinearLayout) findViewById(R.id.ll_graph_container);

		// Two columns, so the home items fill the grid two per row.
		setLayoutManager(new GridLayoutManager(getContext(), 2));
		// The histogram bars run from the theme's begin color to the page main color.
		mHgvMsg.setColorShader(ThemeManager.getColor(R.color.smsp_histogram_begin_color),
				mMainColor);

		// Clicks on these views are delivered to baseViewOnClickListerCallBack.
		setOnClickListener(mBtnOpen, mHgvMsg);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.smsp_fragment_push_main);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		// 取消事件监听
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// 添加事件监听器
		ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
		// These registrations pair with the unRegisterEvent call in onCompatPause, so replies are
		// handled only while the page is resumed.
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.PACKAGE_BALANCE_REPLY);
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.HOME_ALARM_LOG_QUERY_REPLY);
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.HOME_PUSH_ONOFF_REPLY);
		ShareData.sKitEventDispatcher.registerEvent(this, 0, WuSmsPushMapper.BIND_PHONE_NAME_QUERY_REPLY);
		ShareData.sKitEventDispatcher.registerEvent(this, 0, 2104);
	}

	@Override
	public void onKitEventReceived(int eventId, int handle, int errCode) {
		UiUtils.Dev.logKitEvent(this, eventId, handle, errCode);
		// Event ids 501, 502 and 2104 fall through into the push on/off reply case; all four
		// reload the data and rebuild only the home list, and only if initDatas reports both phone
		// info and the community interface present.
		switch (eventId) {
			case 501:
			case 502:
			case 2104:
				// 情景变化, 重新查一次
			case WuSmsPushMapper.HOME_PUSH_ONOFF_REPLY:
				if (initDatas()) {
					refreshHomeList();
				}
				break;
			case WuSmsPushMapper.PACKAGE_BALANCE_REPLY:
			case WuSmsPushMapper.HOME_ALARM_LOG_QUERY_REPLY:
				// Package and alarm log replies force a full refresh, which reloads data through
				// initDatas first.
				refreshPageUi(true);
				break;
			case WuSmsPushMapper.BIND_PHONE_NAME_QUERY_REPLY:
				// 绑定手机号码变化, 重新获取号码
				mBindPhoneNumber = WuSmsPhoneManager.getManager().getUserPhoneNumber();
				break;
			default:
				break;
		}
	}

	//========================================================================================
	//        加载和显示数据
	//========================================================================================
	@Override
	protected boolean initDatas() {
		// 从 factory 中获取 sdk 的 interface 接口
		if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
			WuSmsApiFactory wusmsFact = (WuSmsApiFactory) UiShareData.sApiFactory;
			WuSmsInterface smsInterface = wusmsFact.getSmsInterface();
            if (smsInterface != null) {
                // 从套餐管理接口获取手机数据信息
                mSmsInterface = smsInterface;
                mPhoneInfo = smsInterface.getPhoneInfo();
                // 获取绑定手机号码
                mBindPhoneNumber
                        = WuSmsPhoneManager.getManager().getUserPhoneNumber(smsInterface);
            }
			CmntyUserInterface userInterface = wusmsFact.getLnkgInterface();
			if (userInterface != null) {
				mUserInterface = userInterface;
			}
		}
		// Ready only when both phone info and the community interface are set, since the refresh
		// methods dereference both.
		return null != mPhoneInfo && null != mUserInterface;
	}

	@Override
	protected void refreshPageUi(boolean force) {
		// Without force the base refresh runs on the current data; with force the data is reloaded
		// first and the refresh is skipped when initDatas returns false.
		if (!force || initDatas()) {
			super.refreshPageUi(force);
		}
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();

		// 显示短信使用情况
		ClibSmsPackageRemain remain = mPhoneInfo.getPackageRemain();
		// With no remain data yet, both counters show 0.
		if (null != remain) {
			mTxtUsed.setText(String.valueOf(remain.getUsedSmsNums()));
			mTxtTotal.setText(String.valueOf(remain.getTotalSmsNums()));
		} else {
			mTxtUsed.setText("0");
			mTxtTotal.setText("0");
		}

		// Valid package: main color background, histogram shown and a buy-next button in the bar.
		// Otherwise: page background color, histogram hidden and the bottom button changed into
		// the open-service button.
		if (mPhoneInfo.isSmsPackageValid()) {
			//========================================
			// 短信服务状态: 已开通, 有效期内
			//========================================
			mLlGraphContainer.setBackgroundColor(mMainColor);
            // 根据是否有绑定的短信号码区分显示
            if (SysUtils.Text.isPhoneValid(mBindPhoneNumber)) {
                // 已经绑定号码, 不显示底部按钮
                mBtnOpen.setVisibility(View.GONE);
            } else {
                // 未绑定号码, 显示底部按钮
                mBtnOpen.setVisibility(View.VISIBLE);
                mBtnOpen.setTextColor(mMainColor);
                mBtnOpen.setBackgroundResource(UiShareData.sThemeManager.getThemeResId(
                        R.styleable.CustomTheme_selector_item_recyview,
                        R.drawable.bsvw_selecotr_white_gray));
                mBtnOpen.setText(ThemeManager.getString(R.string.smsp_bind_phone_number));
            }

			mHgvMsg.setVisibility(View.VISIBLE);
			// Cleared before adding, so repeated refreshes leave a single right-hand button.
			mCtrlBarHelper.clearRightAdded();
			mCtrlBarHelper.addRightTextButton(ThemeManager.getString(R.string.smsp_buy_next_package),
					mBuyNextListener);
			mTxtDesc.setText(ThemeManager.getString(R.string.smsp_push_has_open_tips));
			// 刷新柱状图
			refreshHgvMsg();
		} else {
			//========================================
			// 短信服务状态: 未开通 或 已开通,但是已经过期
			//========================================
			mLlGraphContainer.setBackgroundColor(UiShareData.sThemeManager.getColor(
					R.styleable.CustomTheme_color_page_background, Color.WHITE));
			mTxtDesc.setText(ThemeManager.getString(R.string.smsp_push_not_open_tips));
			mBtnOpen.setVisibility(View.VISIBLE);
			mBtnOpen.setTextColor(Color.WHITE);
			mBtnOpen.setBackgroundResource(R.drawable.smsp_selector_open_sms_button);
			mBtnOpen.setText(ThemeManager.getString(R.string.smsp_open_sms_alarm_push));
			mHgvMsg.setVisibility(View.GONE);
			mCtrlBarHelper.clearRightAdded();
		}

		// 刷新推送列表
		refreshHomeList();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 清空本地记录
		mQueriedHomeIds.clear();
		// Reads mSmsInterface, which is set only by initDatas, so data must have been initialised
		// before the page starts.
		WuSmsInterface smsInterface = mSmsInterface;
		int userId = smsInterface.getUserId();

		// 查询短信套餐使用情况
		int err = smsInterface.querySmsPackageRemain();
		Log.Fragment.w("query sms package remain, userId = %d, ret = %d.", userId, err);

        // 查询短信套餐的静态信息
        err = smsInterface.querySmsPackageStatic();
        Log.Fragment.w("query sms package static, userId = %d, ret = %d.", userId, err);

		// 查询最近15天的短信推送记录
		int maxDay = 15;
		err = smsInterface.querySmsAlarmLog(maxDay);
		Log.Fragment.w("query sms alarm log, userId = %d, max day = %d, ret = %d.", userId, maxDay, err);

		// 如果没查到绑定的手机号码, 主动查询一次
		if (!SysUtils.Text.isPhoneValid(mBindPhoneNumber)) {
			err = smsInterface.queryUserBindPhone();
			Log.Fragment.w("query user bind phone number, userId = %d, ret = %d.", userId, err);
		}
	}

	/**
	 * 刷新家庭列表, 并查询家庭推送开关状态.
	 * 已查询成功的家庭记录在本地, 只对未查询过的家庭发起查询
	 */
	private void refreshHomeList() {
		List<Integer> needQueryHomeList = new LinkedList<Integer>();
		List<WuPushHomeData> uiHomeList = new LinkedList<WuPushHomeData>();

		List<CmntyUiInfo> cmntyList = mUserInterface.getCmntyList();
		// 遍历家庭列表, 生成界面数据
		if (!SysUtils.Arrays.isEmpty(cmntyList)) {
			for (CmntyUiInfo info : cmntyList) {
				WuPushHomeData uidata = new WuPushHomeData();
				uidata.isHomeOwner = info.isCurrentOwner();

				uidata.title = info.getName();
				// 如果获取不到家庭名，使用默认名称
				if (SysUtils.Text.isEmpty(uidata.title)) {
					uidata.title = ThemeManager.getString(R.string.cmty_default_name);
				}

				// 如果云端告警总开关为打开才显示告警数
				ClibSmsHomeInfo homeInfo = mPhoneInfo.findHomeInfo(info.getId());
                // With the cloud push switch off, alarmNum is set to Integer.MIN_VALUE instead of
                // the home's alarm push count.
                if (homeInfo.isPushOnOff()) {
                    uidata.alarmNum = homeInfo.getDevAlarmPushNum();
                } else {
                    uidata.alarmNum = Integer.MIN_VALUE;
                }
				// 点击响应事件
				uidata.extraObj = info;
				uidata.mItemClickListener = mIItemClickListener;
				uiHomeList.add(uidata);

				// 没有查询过的放入查询队列
				if (!mQueriedHomeIds.contains(info.getId())) {
					needQueryHomeList.add(info.getId());
				}
			}
		}

		// 查询 onoff 状态
		if (!SysUtils.Arrays.isEmpty(needQueryHomeList)) {
			int[] homeIds = SysUtils.Arrays.toIntArray(needQueryHomeList);
			int err = mSmsInterface.queryHomePushOnOff(homeIds);
			// Ids are recorded only when the query call returns 0.
			if (err == 0) {
				mQueriedHomeIds.addAll(needQueryHomeList);
			}
			Log.Fragment.w("query home onoff, homeIds = %s, ret = %d.", needQueryHomeList, err);
		}
		// The list is rebuilt from scratch on every call, so list contents always follow the
		// current community list.
		updateListDatas(uiHomeList);
	}

	/**
	 * 显示短信柱状图
	 */
	private void refreshHgvMsg() {
		// 按天统计的推送次数
		SparseIntArray hgvUsedAry = new SparseIntArray();
		// 处理推送, 计算统计值
		ClibSmsHomeInfo[] allHomes = mPhoneInfo.getHomeInfos();
		if (!SysUtils.Arrays.isEmpty(allHomes)) {
			for (ClibSmsHomeInfo home : allHomes) {
				ClibSmsDevAlarmItem[] homeDevs = home.getDevPushs();
                if (!SysUtils.Arrays.isEmpty(homeDevs)) {
                    for (ClibSmsDevAlarmItem dev : homeDevs) {
                        ClibSmsDevPushItem[] devPush = dev.getPushItems();
                        if (!SysUtils.Arrays.isEmpty(devPush)) {
                            for (ClibSmsDevPushItem item : devPush) {
                                // 每条告警时间戳(秒)转换到天
                                int key = item.getTimestamp() / 86400;
                                int value = hgvUsedAry.get(key);
                                hgvUsedAry.put(key, value + 1);
                            }
                        }
                    }
                }
			}
		}

		Calendar calender = Calendar.getInstance();
		List<String> xAxisDescs = new ArrayList<String>(ConstValue.MAX_SHOW_DATE);
		List<Integer> sectionData = new LinkedList<Integer>();
        // 最近15天的X坐标显示，需要的数据：X坐标描述、近15天每天的告警次数
		for (int i = 0; i < ConstValue.MAX_SHOW_DATE; i ++) {
			// The same day key is derived from the calendar's milliseconds, so each slot picks up
			// the counts bucketed above; the loop starts at today and steps back one day per slot,
			// for ConstValue.MAX_SHOW_DATE slots.
			int key = (int) (calender.getTimeInMillis() / 1000L / 86400L);
			// SparseIntArray.get returns 0 for a missing key, so days without alarms give 0.
			sectionData.add(Math.max(hgvUsedAry.get(key), 0));
			// The X label is the day of the month taken from the calendar.
			xAxisDescs.add(String.valueOf(calender.get(Calendar.DATE)));
			calender.add(Calendar.DATE, -1);
		}
		// Both lists were built newest first; reversing them together puts the oldest day on the
		// left and keeps labels and counts aligned.
		Collections.reverse(xAxisDescs);
		Collections.reverse(sectionData);
        // 最大告警次数，该值影响柱状图的显示高度
		int[] hgvDatas = SysUtils.Arrays.toIntArray(sectionData);
		ArrayList<String> yAxisDescs = new ArrayList<String>();
		// parseYAxisDescs fills yAxisDescs and returns the Y axis maximum, with
		// ConstValue.MAX_Y_AXIS passed as the limit.
		int maxYAxisData = WuSmsUtils.parseYAxisDescs(yAxisDescs, hgvDatas, ConstValue.MAX_Y_AXIS);

        // 设置X坐标描述、Y坐标描述
		mHgvMsg.setAxisDescs(xAxisDescs, yAxisDescs);
        // 设置Y轴最大值
        mHgvMsg.setMaxYAxisData(maxYAxisData);
        // 设置每天的告警次数
		mHgvMsg.setDatas(hgvDatas);
	}

	//========================================================================================
	//        业务逻辑相关操作
	//========================================================================================

	/**
	 * 未绑定手机号码的弹窗提示
	 */
	private void showUnboundPhoneDialog() {
		MsgDialogFragment msgFragment = DialogFactory.buildMsgDialog(ThemeManager.getString(
				R.string.smsp_unbind_phone_tips), 0);
		msgFragment.setTitle(ThemeManager.getString(R.string.smsp_has_unbind_phone));
		// Touching outside does not close the dialog, so it is closed only through its two
		// buttons.
		msgFragment.setTouchCancelEnable(false);
		// The negative button still goes straight to the buy page, even with no phone bound.
		msgFragment.setNegativeMsg(R.string.smsp_direct_to_open, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接跳转到开通套餐界面
				SmsPushBuyPageFragment.showThisPage(getContext());
			}
		});
		msgFragment.setPositiveMsg(R.string.smsp_bind_phone, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到绑定手机号码页面
				UiShareData.sPrivProvider.gotoModifyPhonePage(SmsPushMainFragment.this,
						new Bundle());
			}
		});
		msgFragment.show(this);
	}

	//========================================================================================
	//        点击事件响应函数
	//========================================================================================
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v == mBtnOpen) {
			// With a valid package the button is visible only when no phone is bound, so it opens
			// the bind phone page; otherwise it is the open-service button and takes the buy path,
			// which itself checks the bound phone.
			if (mPhoneInfo.isSmsPackageValid()) {
				// 短信服务有效但未绑定手机号, 跳转到绑定手机号界面
				Bundle bundle = new Bundle();
				UiShareData.sPrivProvider.gotoModifyPhonePage(this, bundle);
			} else {
				// 用户未开通短信服务或已过期, 进入短信购买流程
				mBuyNextListener.onClick(v);
			}
		} else if (v == mHgvMsg || v.getId() == R.id.ll_used_container) {
			// 进入短信使用统计界面
			SmsPushUsedStatFragment.showThisPage(getContext());
		}
	}
}
