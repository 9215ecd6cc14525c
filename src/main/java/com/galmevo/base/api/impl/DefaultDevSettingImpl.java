/*
 * Supplies the default behaviour of a device settings page: it keeps the host fragment, device
 * handle, device and command handler set by the page, and turns the device into list row data. The
 * usual flow is setHandle, then initData, which looks up the device and caches the volume of
 * channel 3, then provideItemData, which builds the device-info rows. mNeedUpdateData is shared
 * between these calls: onFragmentResult and refreshThisDataUi clear it, so the next initData keeps
 * the cached device and volume, and initData then sets it back to true. The protected builders
 * create row objects, wrap click listeners, and put admin checks and confirmation dialogs in front
 * of device actions.
 */
package com.galmevo.base.api.impl;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevSettingInterface;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgDeviceSettingFragment;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.entity.RingItem;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleExpandData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses extend the page by calling the protected builders and may override
 * createSimpleNextData to change the type of every SimpleNextData row built here.
 */
public class DefaultDevSettingImpl implements DevSettingInterface {
	/**
	 * Host page. It is null before setPageFragment and after releaseAll; getContext then falls
	 * back to the application context, and the dialog helpers show nothing.
	 */
	protected BaseFragment mBaseFragment = null;
	/**
	 * Device handle. It is used to look up the device, to test for a Wi-Fi device, as the
	 * "bf.k.handle" bundle value and for the native reboot call.
	 */
	protected int mHandle = 0;
	/**
	 * Device cached by initData. The shortcut, ring and reboot builders read this field, but
	 * provideItemData looks the device up again by handle.
	 */
	protected BaseDev mBaseDev = null;
	/**
	 * Volume of channel 3 read in initData. Each ring preview sets it back on completion after the
	 * slider has raised or lowered that channel for a moment.
	 */
	private int mVolumeMusic = 0; /* 按需设置停止播放递增后媒体音量 */
	/** 是否需要更新数据 */
	private boolean mNeedUpdateData = true;
	/** 传输命令回调 */
	protected CommCmdHandler mCmdHandler = null;

	/**
	 * Command id sent to mCmdHandler.onHappened to ask for device state; Integer.MIN_VALUE is used
	 * as the sentinel.
	 */
	private final static int CMD_INVALID_STATE_INFO = Integer.MIN_VALUE;

	/**
	 * 创建一个设备设置标签的{@link BaseTabFragment.TabItemData}. 使用默认的样式和对应的设备设置Fragment名称.
	 * @return {@link BaseTabFragment.TabItemData}
	 */
	@NonNull
	public static BaseTabFragment.TabItemData buildDevSetTabItem() {
		// Uses CmpgDeviceSettingFragment as the page for the tab.
		return buildDevSetTabItem(CmpgDeviceSettingFragment.class);
	}

	/**
	 * 创建一个设备设置标签的{@link BaseTabFragment.TabItemData}. 使用默认的样式.
	 * @param classz 标签对应的Fragment的{@link Class}
	 * @return {@link BaseTabFragment.TabItemData}
	 */
	@NonNull
	public static BaseTabFragment.TabItemData buildDevSetTabItem(Class<? extends BaseFragment> classz) {
		// Icon and label are fixed; setCtrlBar60Style is chained on the new item, and its result
		// is returned.
		return new BaseTabFragment.TabItemData(classz, R.drawable.bsvw_comm_tab_setting, R.string.bsvw_tab_device_setting)
				.setCtrlBar60Style();
	}

	/**
	 * 是否需要更新数据
	 * @param needUpdateData 是否需要更新数据
	 */
	private void setNeedUpdateData(boolean needUpdateData) {
		mNeedUpdateData = needUpdateData;
	}

	//-----------------------------------------------------------------------------------------------------------------//
	//-----------------------------------------------------------------------------------------------------------------//

	@Override
	public void setPageFragment(@NonNull BaseFragment fragment) {
		mBaseFragment = fragment;
	}

	@Override
	public void setHandle(int handle) {
		mHandle = handle;
	}

	@Override
	public boolean doCmdAction(int actionId, Object ext) {
		// The default handles no command action and always returns false.
		return false;
	}

	@Override
	public boolean setCmdHandler(CommCmdHandler handler) {
		// The handler is later used by refreshThisDataUi and invokedGetStateInfoMethod; it is not
		// released by releaseAll.
		mCmdHandler = handler;
		return true;
	}

	@Override
	public boolean releaseAll() {
		// Only the fragment reference is dropped; the device, handle and handler stay set.
		mBaseFragment = null;
		return true;
	}

	@Override
	public boolean initData(@NonNull BaseFragment fragment) {
		setPageFragment(fragment);
		// The device and volume are fetched only when the flag is set; right after
		// onFragmentResult or refreshThisDataUi this call reuses the values from the previous
		// fetch.
		if (mNeedUpdateData) {
			mBaseDev = UiShareData.sApiFactory.getDev(mHandle);
			mVolumeMusic = CommRingHelper.getInstance().getVolume(3);
		}
		// The flag is set again so that only the one call after a clear skips the fetch.
		setNeedUpdateData(true);
		// Reports whether a device exists for the handle; when the fetch was skipped this reflects
		// the cached device.
		return mBaseDev != null;
	}

	@Override
	public List<BaseHolderData> provideItemData(Void arg) {
		List<BaseHolderData> datas = new ArrayList<BaseHolderData>(4);

		// A device missing for the handle gives an empty list and not null.
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		if (dev != null) {
			/* 设备信息 */
			List<BaseHolderData> devInfos = buildCommDevInfoItems(dev);
			// The rows come in the order section title, FAQ, device info, upgrade, with any
			// optional row left out.
			if (devInfos != null) {
				datas.addAll(devInfos);
			}
		}

		return datas;
	}

	public List<BaseHolderData> callListItemsData(Void paramsArg) {
		// Same as provideItemData; kept as a public entry for callers.
		return provideItemData(paramsArg);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		Log.Fragment.i("Receive Fragment Result,requestCode=" + requestCode +",resultCode="+resultCode);
		// Any returned result, whatever its codes, clears the flag, so the next initData keeps the
		// cached device and volume instead of fetching them again.
		setNeedUpdateData(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKitEventReceived(int event, int serial, int result) {
		/* 控制设备失败 */
		if(event == 1403) {
			AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_ctrl_failure_tips));
			return true;
		}
		return false;
	}

	public void refreshThisDataUi() {
		// The flag is cleared before the handler is asked to refresh, so a following initData
		// reuses the cached state.
		setNeedUpdateData(false);
		mCmdHandler.doRefreshNow();
	}

	/**
	 * 主动查询设备状态信息的方法.
	 */
	protected void invokedGetStateInfoMethod() {
		// Without a handler the state request is dropped.
		if (mCmdHandler != null) {
			mCmdHandler.onHappened(CMD_INVALID_STATE_INFO, null);
		}
	}

	protected Context getContext() {
		// Dialogs and toasts can still get a context after releaseAll through the
		// application-context fallback.
		return mBaseFragment != null ? mBaseFragment.getContext() : ShareData.sAppContext;
	}

	//-----------------------------------------------------------------------------------------------------------------//
	//-----------------------------------------------------------------------------------------------------------------//

	/**
	 * 创建一个模式子项的{@link SimpleCheckData}.
	 * @param title 子项标题
	 * @param desc 子项的描述
	 * @return {@link SimpleCheckData}
	 */
	protected SimpleCheckData buildCheckItem(@NonNull String title, String desc, boolean selected, final View.OnClickListener listener) {
		// Plain copy of the arguments; the listener is stored as is and not wrapped.
		SimpleCheckData data = new SimpleCheckData();
		data.title = title;
		data.rightDesc = desc;
		data.checked = selected;
		data.checkListener = listener;
		return data;
	}

	/**
	 * 创建一个带有检查更新等按钮的子项的{@link SimpleNextData}.
	 * @param dev 设备
	 * @return {@link SimpleNextData}
	 */
	@Nullable
	protected SimpleNextData buildCommCheckUpgradeItem(@NonNull final BaseDev dev) {
		// Only Wi-Fi device handles get this row; for any other handle the method returns null and
		// buildCommDevInfoItems leaves the row out.
		if (BsLogicUtils.Business.isWiFiDevHandle(mHandle)) {
			// Each build of this row also sends the state-info request through the command
			// handler.
			invokedGetStateInfoMethod();

			SimpleNextData data = createSimpleNextData();
			data.title = ThemeManager.getString(R.string.bsvw_dev_setting_check_update);
			String version = null;
			// The device upgrade version wins; the STM version is used only when it is empty. If
			// both are empty, version stays null.
			String devUpgradeVersion = UiUtils.Dev.getDevUpgradeVersion(dev);
			if(!SysUtils.Text.isEmpty(devUpgradeVersion)){
				version = ThemeManager.getString(R.string.bsvw_dev_setting_wifi_newest_version,
						devUpgradeVersion);
			} else {
				String stmUpgradeVersion = UiUtils.Dev.getStmUpgradeVersion(dev);
				if (!SysUtils.Text.isEmpty(stmUpgradeVersion)) {
					version = ThemeManager.getString(R.string.bsvw_dev_setting_stm_newest_version,
							stmUpgradeVersion);
				}
			}

			// The upgrade style (arrow, upgrade icon, green colour, extraObj true) needs both a
			// new version string and dev.canUpgrade(). Otherwise the row shows the current soft
			// version with no arrow and extraObj left unset.
			if (!SysUtils.Text.isEmpty(version) && dev.canUpgrade()) {
				data.showArrow = true;
				data.arrowIconRid = R.drawable.bsvw_comm_upgrade;
				data.arrowColorRid = R.color.comm_green;
				data.extraObj = true;
				data.rightDesc = version;
			} else {
				data.rightDesc = UiUtils.Dev.getDevSoftVersion(dev);
				data.showArrow = false;
			}
			data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View view, BaseHolderData holder) {
					boolean arrowBlnVal = false;
					// A row without a Boolean extraObj counts as not upgradable, and the tap only
					// shows the up-to-date toast.
					if (holder.extraObj instanceof Boolean) {
						arrowBlnVal = (boolean) holder.extraObj;
					}
					int text = R.string.bsvw_dev_setting_update_newest;
					if (arrowBlnVal) {
						// A user without admin permission gets no toast; the tap simply ends.
						if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
							return;
						}
						// Result 0 or -10 shows the updating text, -22 shows the up-to-date text,
						// and any other value shows the failure text.
						int result = dev.upgrade();
						if (result == 0
								|| result == -10) {
							text = R.string.bsvw_dev_setting_updating;
						} else if (result == -22) {
							text = R.string.bsvw_dev_setting_update_newest;
						} else {
							text = R.string.bsvw_comm_fail;
						}
					}
					AlertToast.showAlert(getContext(), ThemeManager.getString(text));
				}
			};
			return data;
		}
		return null;
	}

	/**
	 * 创建一个带设置桌面快捷方式的子项的{@link SimpleNextData}.
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildCommDesktopShortcut() {
		return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_desktop_shortcut),
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a cached device that implements LauncherInterface can create the
						// shortcut, named with its display name; any other device, or none, shows
						// the invalid-shortcut toast.
						if (mBaseDev instanceof LauncherInterface ) {
							((LauncherInterface)mBaseDev).createLauncher(UiUtils.Dev.getDevShowName(mBaseDev));
						} else {
							AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_invalide_desktop_shortcut));
						}
					}
				});
	}

	/**
	 * 创建一些通用的设备信息子项.
	 * @param dev 设备
	 * @return List<BaseHolderData>
	 */
	@NonNull
	protected List<BaseHolderData> buildCommDevInfoItems(@NonNull final BaseDev dev) {
		List<BaseHolderData> items = new ArrayList<>(4);
		items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info),
				null, null));
		SimpleNextData item = buildCommDeviceFaqItem(dev);
		if (item != null) {
			items.add(item);
		}
		// Passing null makes the row open the default device info page.
		item = buildCommDeviceInfoItem(null);
		if (item != null) {
			items.add(item);
		}
		item = buildCommCheckUpgradeItem(dev);
		if (item != null) {
			items.add(item);
		}
		return items;
	}

	/**
	 * 根据设备中的faq url创建一个常见问题子项.
	 * @param dev 设备
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildCommDeviceFaqItem(@NonNull BaseDev dev) {
		// The FAQ row is built only for a non-empty URL; the final local lets the click listener
		// open that URL in the web view page.
		final String mUrl = dev.getFaqUrl();
		if (!SysUtils.Text.isEmpty(mUrl)) {
			return buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_faq),
					null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CmpgWebViewFragment.showThisPage(getContext(),
									ThemeManager.getString(R.string.bsvw_dev_setting_faq), mUrl);
						}
					});
		}
		return null;
	}

	/**
	 * 创建一个查看设备信息的子项.
	 * @param listener 子项点击响应的点击事件
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildCommDeviceInfoItem(@Nullable final View.OnClickListener listener) {
		SimpleNextData data = createSimpleNextData();
		data.title = ThemeManager.getString(R.string.bsvw_dev_setting_dev_info);
		data.showArrow = true;
		data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
					@Override
					public void onItemClick(View view, BaseHolderData holder) {
						// A given listener receives the clicked view tagged with its holder;
						// without one, the handle is passed in a bundle to the device info page.
						if (listener != null) {
							view.setTag(holder);
							listener.onClick(view);
						} else {
							Bundle data1 = new Bundle();
							data1.putInt("bf.k.handle", mHandle);
							UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), data1);
						}
					}
				};
		return data;
	}

	/**
	 * 创建一个重启设备的子项.
	 * @param listener 重启确认按钮点击响应事件
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildCommRemoteReboot(final View.OnClickListener listener) {
		// A tap checks admin permission first and then shows the reboot confirmation; the given
		// listener runs only from that dialog, and nothing shows when the fragment is null.
		return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_remote_reboot),
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
							return;
						}

						showRebootDialog(listener);
					}
				});
	}

	/**
	 * 创建一个远程关机的子项.
	 * @param listener 关机确认按钮点击响应事件
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildCommRemoteShutdown(final View.OnClickListener listener) {
		// Same gate as reboot: admin check, then a shutdown message dialog whose positive button
		// runs the listener, with a cancel button.
		return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_remote_shutdown),
				null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
							return;
						}

						showShutDownDialog(listener);
					}
				});
	}

	/**
	 * 创建一个设置闹铃的子项.
	 * @return {@link SeekBarChoseData}
	 */
	protected SeekBarChoseData buildCommRingItem() {
		// The label stays the system default unless a ring is stored for this device serial and
		// its uri is non-empty.
		String mRingName = ThemeManager.getString(R.string.bsvw_system_default);
		RingItem ring = CommRingHelper.getInstance().getRingItemBySn(mBaseDev.getSn());
		if (ring != null) {
			if (!SysUtils.Text.isEmpty(ring.uri)) {
				mRingName = ring.name;
			}
		}
		// The slider covers channel 5, from its current volume up to its maximum.
		int max = CommRingHelper.getInstance().getMaxVolume(5);
		return buildCommRingItem(mRingName,
				CommRingHelper.getInstance().getVolume(5),
				max,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showRingChoseDialog();
					}
				}, new SeekBarChoseData.OnSeekBarListener(){
					@Override
					public void onTracking(SeekBar seekBar, int progress,
							boolean fromUser) {
					}
					@Override
					public void onStopTrack(SeekBar seekBar, int progress) {
						// On release, channel 5 is set to the progress, and channel 3 is scaled by
						// the same fraction with integer division. For example, a channel 3 max of
						// 15 and progress 4 of 7 gives 15*4/7 = 8.
						CommRingHelper.getInstance().setVolume(
								5, progress);
						/* 同步调整一下媒体音量，临时值，后面播放完会调整回来 */
						int mMusic = CommRingHelper.getInstance().getMaxVolume(3);
						int setVal = mMusic * seekBar.getProgress() / seekBar.getMax();
						CommRingHelper.getInstance().setVolume(3, setVal);

						RingItem ringItem = CommRingHelper.getInstance().getRingItemBySn(mBaseDev.getSn());
						// The preview plays the default rings when no ring is stored or its uri is
						// empty, and the stored uri otherwise. Either way, completion puts channel
						// 3 back to mVolumeMusic.
						if (ringItem == null || SysUtils.Text.isEmpty(ringItem.uri)) {
							CommRingHelper.getInstance()
									.playDefaultRings(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											CommRingHelper.getInstance().setVolume(3,
													mVolumeMusic);
										}
									});
						} else {
							CommRingHelper.getInstance().playNormalRings(ringItem.uri, new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									CommRingHelper.getInstance().setVolume(3,
											mVolumeMusic);
								}
							});
						}

					}});
	}

	/**
	 * 创建一个带进度条的闹铃子项.
	 * @param valueDesc 铃声名称
	 * @param value 当前音量
	 * @param maxValue 最大音量
	 * @param choseListener 子项点击响应事件
	 * @param onSeekBarListener 进度条拖动响应事件
	 * @return {@link SeekBarChoseData}
	 */
	protected SeekBarChoseData buildCommRingItem(String valueDesc, int value, int maxValue,
	                                             final View.OnClickListener choseListener, final SeekBarChoseData.OnSeekBarListener onSeekBarListener) {
		SeekBarChoseData data = new SeekBarChoseData();
		data.title = ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring);
		data.valueDesc = valueDesc;
		data.value = value;
		data.maxValue = maxValue;
		// A null chose listener leaves the row without an item click; the seek bar listener is
		// stored either way.
		if (choseListener != null) {
			data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View view, BaseHolderData holder) {
					view.setTag(holder);
					choseListener.onClick(view);
				}
			};
		}
		data.onSeekBarListener = onSeekBarListener;
		return data;
	}

	/**
	 * 创建一个定时的子项的{@link SimpleNextData}.
	 * @param fragmentName 定时列表界面的Fragment名称
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildCommTimerItem(final String fragmentName) {
		return buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_timer),
				null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty fragment name makes the tap do nothing. Otherwise the timer
						// page starts with the handle, style byte 1 and the "bf.k.st" flag set to
						// true.
						if (!SysUtils.Text.isEmpty(fragmentName)) {
							Bundle data = new Bundle();
							data.putInt("bf.k.handle", mHandle);
							data.putByte("bf.k.style", (byte) 1);
							data.putBoolean("bf.k.st", true);
							SimpleActivity.startFragment(getContext(), fragmentName, data);
						}
					}});
	}

	/**
	 * 创建一个模式展开列表的子项的{@link SimpleExpChildData}.
	 * @param title 子项标题
	 * @param desc 子项的描述
	 * @return {@link SimpleExpChildData}
	 */
	protected SimpleExpChildData buildExpChildItem(@NonNull String title, String desc, boolean selected) {
		SimpleExpChildData data = new SimpleExpChildData();
		data.title = title;
		data.desc = desc;
		data.selected = selected;
		return data;
	}

	/**
	 * 创建一个模式展开列表的父项的{@link SimpleExpandData}.
	 * @param title 子项标题
	 * @param isExpand true：展开，false：收起
	 * @param mItemListener 点击响应
	 * @param mChildItemListener 子项点击响应
	 * @param children 子项
	 * @return {@link SimpleExpandData}
	 */
	protected SimpleExpandData buildExpandItem(@NonNull String title, boolean isExpand,
	                                           @Nullable IItemClickListener<BaseHolderData> mItemListener,
	                                           @Nullable IItemClickListener<SimpleExpChildData> mChildItemListener,
	                                           @Nullable SimpleExpChildData... children) {
		SimpleExpandData data = new SimpleExpandData();
		data.title = title;
		data.isExpand = isExpand;
		data.showChildItem = true;
		data.mItemClickListener = mItemListener;
		data.childClickListener = mChildItemListener;
		// The children varargs may be null and are passed on unchanged.
		data.setChildItems(children);
		return data;
	}

	/**
	 * 创建一个带下一项的通用子项的{@link SimpleNextData}.
	 * @param title 子项标题
	 * @param desc 子项描述
	 * @param listener 子项点击响应事件
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildNextItem(@NonNull String title, String desc, final View.OnClickListener listener) {
		SimpleNextData data = createSimpleNextData();
		data.title = title;
		data.rightDesc = desc;
		data.showArrow = true;
		// As in the other row builders, the view's tag is set to the holder before the listener
		// runs, so the listener can get the row data back through getTag().
		if(listener != null) {
			data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View view, BaseHolderData holder) {
					view.setTag(holder);
					listener.onClick(view);
				}
			};
		}
		return data;
	}

	/**
	 * 创建一个通用的子项的{@link SimpleNextData}.
	 * @param title 子项标题
	 * @param desc 子项描述
	 * @param listener 子项点击响应事件
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildNoneItem(@NonNull String title, String desc, final View.OnClickListener listener) {
		SimpleNextData data = createSimpleNextData();
		data.title = title;
		data.rightDesc = desc;
		// Differs from buildNextItem only in hiding the arrow; used for direct actions such as
		// shortcut, reboot and shutdown.
		data.showArrow = false;
		if (listener != null) {
			data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View view, BaseHolderData holder) {
					view.setTag(holder);
					listener.onClick(view);
				}
			};
		}
		return data;
	}

	/**
	 * 创建带有富文本的通用子项的{@link SimpleNextData}.
	 * @param title 子项标题
	 * @param desc 子项描述，富文本
	 * @param listener 子项点击响应事件
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildRichNextItem(@NonNull String title, SpannableString desc, final View.OnClickListener listener) {
		SimpleNextData data = createSimpleNextData();
		data.title = title;
		// Fills richDesc instead of rightDesc and shows the arrow.
		data.richDesc = desc;
		data.showArrow = true;
		if (listener != null) {
			data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
				@Override
				public void onItemClick(View view, BaseHolderData holder) {
					view.setTag(holder);
					listener.onClick(view);
				}
			};
		}
		return data;
	}

	/**
	 * 创建一个提示的子项的{@link SimpleTextData}.
	 * @param title 提示信息
	 * @return {@link SimpleTextData}
	 */
	protected SimpleTextData buildTipsItems(@NonNull String title) {
		SimpleTextData data = new SimpleTextData();
		data.title = title;
		// Tip rows get the default font size, a fixed height from fmwk_dimen_64, vertical centring
		// and extraObj false.
		data.mTxtSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_default);
		data.itemHeightPx = ThemeManager.getDimens(R.dimen.fmwk_dimen_64);
		data.mTextGravity = Gravity.CENTER_VERTICAL;
		data.extraObj = false;
		return data;
	}

	/**
	 * 创建一个标题的子项的{@link SimpleTextData}.
	 * @param title 子项标题
	 * @param desc 子项的描述
	 * @return {@link SimpleTextData}
	 */
	protected SimpleTextData buildTitleItem(@NonNull String title, String desc, View.OnClickListener listener) {
		SimpleTextData data = new SimpleTextData();
		data.title = title;
		data.rightDesc = desc;
		data.mRightClickListener = listener;
		// Title rows sit at the bottom of their cell with an optional right-side click, and
		// extraObj is true, unlike tip rows.
		data.mTextGravity = Gravity.BOTTOM;
		data.extraObj = true;
		return data;
	}

	/**
	 * 创建一个带重启设备的常用子项的{@link SimpleNextData}.
	 * @return {@link SimpleNextData}
	 */
	protected SimpleNextData buildWiFiRemoteReboot() {
		return buildCommRemoteReboot(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm action checks admin permission again, even though the row tap
				// already checked it.
				if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
					return;
				}
				String text = null;
				// An offline device only gets the offline toast and is not sent the reboot call.
				if (!mBaseDev.isOnline()) {
					text = ThemeManager.getString(R.string.bsvw_comm_device_offline);
				} else {
					int result = Clib.jniRebootWiFiDevice(mHandle);
					Log.Tools.i("remote reboot wifi device,result = " + result);
					// Only result 0 shows the success toast; any other result is logged and the
					// method returns with no toast.
					if (0 == result) {
						text = ThemeManager.getString(R.string.bsvw_comm_reboot_success_desc);
					} else {
						return;
					}
				}
				AlertToast.showAlert(getContext(), text);
			}
		});
	}

	/**
	 * Every SimpleNextData built here comes from this factory.
	 */
	protected SimpleNextData createSimpleNextData() {
		return new SimpleNextData();
	}

	/**
	 * 显示振铃选择对话框.
	 */
	private void showRingChoseDialog() {
		// Without a fragment no dialog can be shown. With no system rings only the default option
		// is offered; otherwise local comes before default.
		if (mBaseFragment == null) return;
		List<RingItem> localList = CommRingHelper.getInstance().getSystemRings();
		String[] items;
		
		if(SysUtils.Arrays.isEmpty(localList)) {
			items = new String[] {
				ThemeManager.getString(R.string.bsvw_default_ring),
				};
		} else {
			items = new String[] {
					ThemeManager.getString(R.string.bsvw_local_ring),
					ThemeManager.getString(R.string.bsvw_default_ring),
					};
		}

		StripDialogFragment dialog = DialogFactory.buildStripDialog(null, items, null);
		dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String flag) {
				// The choice is matched by its label text: the default-ring label opens the ring
				// chooser in mode 1, and anything else in mode 2, both keyed by the device serial.
				if (ThemeManager.getString(R.string.bsvw_default_ring).equals(flag)) {
					CommRingHelper.getInstance().gotoRingChosePage(mBaseFragment, 1, mBaseDev.getSn());
				} else {
					CommRingHelper.getInstance().gotoRingChosePage(mBaseFragment, 2, mBaseDev.getSn());
				}
			}
		});
		dialog.show(mBaseFragment);
	}

	/**
	 * 显示重启确认对话框.
	 * @param listener 确认按钮点击监听器
	 */
	private void showRebootDialog(View.OnClickListener listener) {
		// Skipped when the fragment is null; the listener is handed to the factory dialog.
		if(mBaseFragment != null) {
			DialogFactory.showRebootDialog(mBaseFragment, listener);
		}
	}

	/**
	 * 显示关机确认对话框.
	 * @param listener 确认按钮点击监听器
	 */
	private void showShutDownDialog(View.OnClickListener listener) {
		if(mBaseFragment != null) {
			// The dialog gets the shutdown description, a shutdown title, a positive button
			// running the listener and a cancel button with no listener.
			MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
					ThemeManager.getString(R.string.bsvw_dev_setting_shutdown_desc), 0);
			dialog.setTitle(ThemeManager.getString(R.string.bsvw_dev_setting_remote_shutdown));
			dialog.setPositiveMsg(R.string.bsvw_comm_shutdown, listener);
			dialog.setNegativeMsg(R.string.bsvw_comm_cancel, null);
			dialog.show(mBaseFragment);
		}
	}
}
