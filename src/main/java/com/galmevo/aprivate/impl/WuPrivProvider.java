/*
 * Implements the PrivProvider contract with fixed service addresses and URLs. Some URLs are built
 * by filling a caller-supplied map, others by appending query parameters such as theme colour, app
 * version and device types. It also sorts scanned QR text by a fixed list of patterns, and builds
 * settings items and dialogs whose clicks open pages, store user settings or launch another app.
 * The class holds no instance state. Most methods read shared singletons such as ShareData,
 * PrivShareData and ThemeManager, so those must be set up first. Several members return null or do
 * nothing.
 */
package com.galmevo.aprivate.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.aprivate.PrivShareData;
import com.galmevo.aprivate.R;
import com.galmevo.aprivate.ui.PrivAppDetectFragment;
import com.galmevo.aprivate.ui.PrivEmailBindFragment;
import com.galmevo.aprivate.ui.PrivEmailEditFragment;
import com.galmevo.aprivate.ui.PrivRetrievePwdFragment;
import com.galmevo.aprivate.ui.PrivWkRankFragment;
import com.galmevo.aprivate.ui.feedback.PrivFeedBackMainFragment;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.PrivProvider;
import com.galmevo.base.helper.upload.CommUploadHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.PolicyConfirmDialogFragment;
import com.galmevo.view.dialog.fragment.PraiseDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.protocol.channel.CustomMediator;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 *
 * {@link WuPrivProvider} 私有组件对外角色实现
 *
 */
public class WuPrivProvider implements PrivProvider {

	/**
	 * Shared secret mixed into the upload signature in getUploadFileUrl; it never appears in the
	 * URL itself.
	 */
	private static final String UPLOAD_SHARED_PWD = "UPLOAD_SHARED_PWD_PLACEHOLDER";
	/**
	 * Ends in '?', so getUploadFileUrl appends its parameters directly.
	 */
	private static final String UPLOAD_ICON_URL = "https://api.vendorcloud.example:4331/InternalApi/WujiaApp/DataStore?";
	private static final String DEFAULT_LITE_KNOW_URL = "https://www.vendorcloud.example/app_dev_introduction/";
	// 默认 LA server domain
	private static final String DEFAULT_SERVER_DOMAIN = "cn.server.vendor.example";
	// 上传Crash 日志的地址, 非https
	private static final String UPLOAD_CRASH_URL = "http://203.0.113.87/post.php";

	// 扫描二维码添加普通设备的正则串
	private static final String REGEX_ADD_NORMAL_DEV = "^\"v\":\"[\\d]\",\"1E\":\"[\\s\\S]*\",\"1R\":\"[\\s\\S]*\"$";
	// 扫描二维码添加智慧小区的正则串
	private static final String REGEX_JOIN_COMMUNITY = "^\"v\":\"[\\d]\",\"1R\":\"[\\s\\S]*\",\"qa6\":\"[\\s\\S]*\",\"6yEsLH\":\"[\\s\\S]*\"$";
	// 扫描二维码共享智慧小区的正则串
	private static final String REGEX_SHARE_COMMUNITY = "^\"v\":\"[\\d]+\",\"1R\":\"[\\s\\S]*\",\"na6\":\"[\\s\\S]*\",\"6yEsLH\":\"[\\s\\S]*\"$";
	// 扫描12位的数字，添加4G网关转发的设备
	private static final String REGEX_ADD_DEV_BY_SERVER = "\\d{12}";
	// 扫描二维码添加虚拟设备nb的正则串
	private static final String REGEX_ADD_VIRTUAL_DEV_NB = "^\\{\"dev_type\":\"M7201A\",\"sn\":[\\d]{12,},\"imei\":\"[\\d]+\"(,\".+\":.+)*\\}$";
	// 扫描二维码认证绑定设备的正则串：{"type":"433","random":"kjywjahahu","data":"872aad4dq3j..."}
	private static final String REGEX_AUTH_LNKG_DEV = "^\\{\"type\":\"[\\s\\S]*\",\"random\":\"[\\s\\S]*\",\"data\":\"[\\s\\S]*\"\\}$";

	// 获取广告的URL
	private static final String GET_ADV_URL = "https://api.vendorcloud.example:4331/cgi-bin/i8_adinfo";

	@Override
	public String getDefaultSeverAddress() {
		return DEFAULT_SERVER_DOMAIN;
	}

	@Override
	public PolicyConfirmDialogFragment getPolicyDialog() {
		return null;
	}

	@Override
	public String getPolicyTermsUrl() {
		String lang = ShareData.sLanguageManager.getLangString(ShareData.sLanguageManager.getCurLanguage());

		String baseUrl = ThemeManager.getString(R.string.priv_policy_terms_old);
		String langDir = ThemeManager.getString(R.string.priv_policy_terms_new);
		// The language string fills the first slot of the priv_policy_terms_url format, then the
		// language directory and base address, so that resource decides the final layout.
		return ThemeManager.getString(R.string.priv_policy_terms_url, lang, langDir, baseUrl);
	}

	@Override
	public String getUploadCrashUrl() {
		return UPLOAD_CRASH_URL;
	}

	/**
	 * Fills the caller's map in place and returns only the bare endpoint, which carries no
	 * parameters. adid is added only for a non-empty advertisement id, so without one the key is
	 * left out rather than sent empty.
	 */
	@Override
	public String getReqAdUrl(@NonNull Map<String, String> paramMap) {
		paramMap.put("apptype", ShareData.sAppConfigHelper.getAppType());
		paramMap.put("appver", BsLogicUtils.Apk.getAppVersionName());
		paramMap.put("width", String.valueOf(SysUtils.Screen.getScreenWidth()));
		paramMap.put("platform", "android");
		String adId = ShareData.sAppConfigHelper.getAdvertisementId();
		if (!TextUtils.isEmpty(adId)) {
			paramMap.put("adid", adId);
		}
		return GET_ADV_URL;
	}

	/**
	 * Builds a signed upload URL: nonce, timestamp and sign come first, then directory, name and
	 * action parameters. Every pair is joined by '&' except the final action.
	 */
	@Override
	public String getUploadFileUrl(@NonNull CommUploadHelper.UrlBuilder builder) {
		StringBuilder urlBuilder = new StringBuilder(UPLOAD_ICON_URL);
		long timeStamp = System.currentTimeMillis();
		// Seeding with the timestamp ties the nonce to it; nextInt(900000)+100000 keeps it in
		// 100000..999999, so it always has six digits.
		int randNum = new Random(timeStamp).nextInt(900000) + 100000;
		String token = String.valueOf(randNum) + String.valueOf(timeStamp) + UPLOAD_SHARED_PWD;
		// sign is the MD5 of nonce, timestamp and secret concatenated in that order. For example,
		// nonce 123456 and timestamp 42 hash "12345642" followed by the secret.
		token = SysUtils.Crypt.encodeByMd5(token);

		urlBuilder.append("nonce=").append(randNum).append("&");
		urlBuilder.append("timestamp=").append(timeStamp).append("&");
		urlBuilder.append("sign=").append(token).append("&");

		String[] dirs = builder.getFilePaths();
		urlBuilder.append("dircount=").append(dirs.length).append("&");
		// Directories are numbered from 1 and each path is encoded on its own, so {"a", "b c"}
		// gives dircount=2&dir1=a&dir2=b%20c&.
		for (int i = 1; i <= dirs.length; ++i) {
			urlBuilder.append("dir").append(i).append("=").append(Uri.encode(dirs[i-1])).append("&");
		}

		String name = builder.getFileName();
		File uploadFile = builder.getUploadFile();
		// An explicit name wins; the upload file's own name is used only when the builder gave
		// none.
		if (TextUtils.isEmpty(name) && uploadFile != null) {
			name = uploadFile.getName();
		}
		urlBuilder.append("name=").append(Uri.encode(name)).append("&");

		urlBuilder.append("action=").append(builder.getAction());

		return urlBuilder.toString();
	}

	@Override
	public String getLiteKnowRootUrl() {
		return DEFAULT_LITE_KNOW_URL;
	}

	@Override
	@Nullable
	public String getDevFaqUrl(@NonNull BaseDev dev) {
		String baseUrl = ThemeManager.getString(R.string.priv_faq_url);
		String device = ThemeManager.getString(R.string.app_name);
		String version = BsLogicUtils.Apk.getAppVersionName();
		// Sub and extension types go out as lowercase hex without padding, e.g. subtype 26 becomes
		// 1a.
		String subtype = Integer.toHexString(dev.getSubType());
		String exttype = Integer.toHexString(dev.getExtType());
		int rgbaColor = ThemeManager.getColor(R.color.comm_main);
		// Colour components are sent in decimal, and alpha is divided by 255 in integer
		// arithmetic, so it is 1 only for a fully opaque colour. For 0xFF3366CC this gives
		// (51,102,204,1).
		String paramRgba = String.format("(%s,%s,%s,%s)",
				Integer.toString(Color.red(rgbaColor)),
				Integer.toString(Color.green(rgbaColor)),
				Integer.toString(Color.blue(rgbaColor)),
				Integer.toString(Color.alpha(rgbaColor) / 255));
		// Every parameter starts with '&', so the base resource is expected to carry the start of
		// the query.
		return new StringBuilder(baseUrl)
				.append("&platform=android")
				.append("&appname=").append(device)
				.append("&appver=").append(version)
				.append("&subtype=").append(subtype)
				.append("&exttype=").append(exttype)
				.append("&themecolor=rgba").append(paramRgba)
				.toString();
	}

	@Override
	@Nullable
	public String getAppFaqUrl(boolean administrator) {
		// Administrators get a fixed address with no parameters; others get the v3 address plus
		// the device types from getAllDevTypes and the theme colour.
		if (administrator) {
			return ThemeManager.getString(R.string.priv_more_menu_faq_v1);
		}
		String baseUrl = ThemeManager.getString(R.string.priv_more_menu_faq_url_v3);
		String deviceType = PrivShareData.PrivLogic.getAllDevTypes();
		int rgbaColor = ThemeManager.getColor(R.color.comm_main);
		String paramRgba = String.format("(%s,%s,%s,%s)",
				Integer.toString(Color.red(rgbaColor)),
				Integer.toString(Color.green(rgbaColor)),
				Integer.toString(Color.blue(rgbaColor)),
				Integer.toString(Color.alpha(rgbaColor) / 255));
		return new StringBuilder(baseUrl)
				.append("&device=").append(deviceType)
				.append("&themecolor=rgba").append(paramRgba)
				.append("&themecolor=rgba").append(paramRgba)
				.toString();
	}

	@Override
	@Nullable
	public String getDailyFaqUrl(int currIdx) {
		int rgbaColor = ThemeManager.getColor(R.color.comm_main);
		// Here the colour becomes six lowercase hex digits without alpha, e.g. 0xFF3366CC gives
		// 3366cc.
		StringBuilder builder = new StringBuilder()
				.append(String.format("%02x", Color.red(rgbaColor)))
				.append(String.format("%02x", Color.green(rgbaColor)))
				.append(String.format("%02x", Color.blue(rgbaColor)));
		String baseUrl = ThemeManager.getString(R.string.priv_faq_url_daily_tips);
		String[] url = ThemeManager.getStringArray(R.array.priv_daily_tips_to_web_idx);
		// Any index outside the priv_daily_tips_to_web_idx array, negative included, fills the
		// first slot with an empty string instead of throwing.
		return String.format(baseUrl, currIdx >= 0 && currIdx < url.length ? url[currIdx] : "",
				builder.toString());
	}

	@Override
	public String getCloudRoomUrl(int type, String sn, @Nullable Object... args) {
		return null;
	}

	@Override
	public String getCommunityTypeUrl(@NonNull Map<String, String> param) {
		// Chinese is the default; only an English UI switches to code 2, so every other language
		// also sends 1.
		int language = CommunityTypeRequest.LANGUAGE_CN;
		if (!ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
			if (ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_EN)) {
				language = CommunityTypeRequest.LANGUAGE_EN;
			}
		}

		param.put(CommunityTypeRequest.KEY_MODE, CommunityTypeRequest.MODE_HOME_TYPE);
		param.put(CommunityTypeRequest.KEY_LANGUAGE, String.valueOf(language));
		return CommunityTypeRequest.URL;
	}

	@Override
	public void gotoRetrievePwdPage(@NonNull BaseFragment fragment, @Nullable Bundle sendData, int reqCode) {
		PrivRetrievePwdFragment.showThisPage(fragment, sendData, reqCode);
	}

	@Override
	public Class<? extends BaseFragment> getRankListClass() {
		return PrivWkRankFragment.class;
	}

	@Override
	public void cleanLocalEmail() {
		PrivShareData.sDataManager.cleanUserEmail();
	}

	@Override
	public void gotoEmailManagePage(@NonNull BaseFragment fragment, @NonNull Bundle bundle) {
		// Missing keys read as false. An unbound email opens the binding page with the change
		// flag; otherwise the edit page opens.
		boolean unbound = bundle.getBoolean("k.is_unbound_email");
		if (unbound) {
			boolean isChange = bundle.getBoolean("k.is_change_email");
			PrivEmailBindFragment.showThisPage(fragment.getContext(), isChange);
		} else {
			PrivEmailEditFragment.showThisPage(fragment.getContext());
		}
	}

	@Override
	public void gotoModifyPhonePage(@NonNull BaseFragment fragment, @NonNull Bundle bundle) {

	}

	@Override
	@Nullable
	public String getBoundEmail() {
		return PrivShareData.sDataManager.getEmail();
	}

	@Override
	@Nullable
	public String getUserPhoneNum() {
		return null;
	}

	@Override
	@NonNull
	public ScanQrType getParseScanQrType(String content) {
		// Patterns are tried in order and the first match wins, and String.matches needs the whole
		// text to fit. Empty text, or text fitting none, gives INVALID_UNKNOW; 123456789012 fits
		// only the twelve-digit pattern and gives ADD_4G_GW_DEV. Join and share differ in key qa6
		// versus na6, and share allows a multi-digit v.
		if (SysUtils.Text.isEmpty(content))
			return ScanQrType.INVALID_UNKNOW;
		else if (content.matches(REGEX_ADD_NORMAL_DEV))
			return ScanQrType.ADD_NORMAL_DEV;
		else if (content.matches(REGEX_JOIN_COMMUNITY))
			return ScanQrType.JOIN_COMMUNITY;
		else if (content.matches(REGEX_SHARE_COMMUNITY))
			return ScanQrType.SHARE_COMMUNITY;
		else if (content.matches(REGEX_ADD_DEV_BY_SERVER))
			return ScanQrType.ADD_4G_GW_DEV;
		else if (content.matches(REGEX_AUTH_LNKG_DEV))
			return ScanQrType.AUTU_LNKG_DEV;
		else if (content.matches(REGEX_ADD_VIRTUAL_DEV_NB))
			return ScanQrType.ADD_VIRL_DEV_NB;
		return ScanQrType.INVALID_UNKNOW;
	}

	@Override
	@Nullable
	public SimpleNextData getPraiseItem(@NonNull final Context context) {
		return PrivShareData.PrivLogic.buildNextItem(
				ThemeManager.getString(R.string.bsvw_setting_praise),
				new IItemClickListener<SimpleNextData>() {

					@Override
					public void onItemClick(View v, SimpleNextData item) {
						// The channel is read through WalleChannelReader on each click and handed
						// to the market helper.
						String channel = WalleChannelReader.getChannel(context);
						PrivShareData.Market.gotoMarket(context, channel);
					}

				});
	}

	@Override
	@Nullable
	public SimpleNextData getFeedBackItem(@NonNull final Context context) {
		return PrivShareData.PrivLogic.buildNextItem(
				ThemeManager.getString(R.string.bsvw_setting_feedback),
				new IItemClickListener<SimpleNextData>() {

					@Override
					public void onItemClick(View v, SimpleNextData item) {
						PrivFeedBackMainFragment.showThisPage(context,
								ThemeManager.getString(R.string.priv_feedback_title),
								(byte) 1,
								ThemeManager.getString(R.string.priv_feedback_contact_way));
					}

				});
	}

	@Override
	@Nullable
	public SimpleCheckData getNotifyDailyItem() {
		return PrivShareData.PrivLogic.buildCheckItem(
				ThemeManager.getString(R.string.bsvw_notify_everyday),
				ShareData.sUserConfigHelper.getNotifyDailyEnable(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A view that is not a CheckBox counts as unchecked and stores false.
						boolean isChecked = v instanceof CheckBox && ((CheckBox) v).isChecked();
						ShareData.sUserConfigHelper.setNotifyDailyEnable(isChecked);
					}

				});
	}

	@Override
	@Nullable
	public SimpleNextData getServerDoNameHideItem(@NonNull final Context context) {
		return PrivShareData.PrivLogic.buildNextItem(
				ThemeManager.getString(R.string.priv_setting_la_dns),
				new IItemClickListener<SimpleNextData>() {

					@Override
					public void onItemClick(View v, SimpleNextData item) {
						PrivShareData.PrivLogic.showLaServerDonameSetting(context);
					}

				});
	}

	@Override
	@Nullable
	public List<BaseHolderData> getDetectNetworkItems
			(@NonNull final Context context, @Nullable final View.OnClickListener click) {
		// Capacity 2 fits the most this list can hold: the switch and, when detection is on, the
		// detection page entry.
		List<BaseHolderData> dats = new ArrayList<>(2);

		// 网络检测开关
		dats.add(PrivShareData.PrivLogic.buildCheckItem(ThemeManager.getString(R.string.bsvw_setting_detect),
				ShareData.sUserConfigHelper.getDetectEnable(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isChecked = v instanceof CheckBox && ((CheckBox) v).isChecked();

						// Detection is stored as on only if the native call returns 0; any other
						// result stores false even though the box was ticked.
						int ret = Clib.jniSetDevDebug(isChecked);
						if (ret != 0) {
							isChecked = false;
						}
						ShareData.sUserConfigHelper.setDetectEnable(isChecked);
						// The optional caller listener runs after the setting is saved, so it sees
						// the stored value.
						if (click != null) {
							click.onClick(v);
						}
					}
				}));

		// Decided once when the list is built; toggling the switch does not change this list by
		// itself.
		if (ShareData.sUserConfigHelper.getDetectEnable()) {
			dats.add(PrivShareData.PrivLogic.buildNextItem(
					ThemeManager.getString(R.string.bsvw_setting_network_detect),
					new IItemClickListener<SimpleNextData>() {

						@Override
						public void onItemClick(View v, SimpleNextData item) {
							// The click is reported before the page opens.
							UserAnalysisAgent.Click.diagnose(context);
							PrivAppDetectFragment.showThisPage(context);
						}

					}));
		}

		return dats;
	}

	@Override
	public void showPraiseDialog(@NonNull final BaseFragment fragment) {
		final PraiseDialogFragment dialogFragment = DialogFactory.buildPraiseDialog();
		dialogFragment.setOnItemClickListener(new PraiseDialogFragment.OnItemClickListener() {

			@Override
			public void onItemClick(int type) {
				// Item codes: 3 closes and goes to the store, 1 only closes, 2 closes and opens
				// feedback; any other code leaves the dialog open.
				switch (type) {
				case 3:
					// 点击了去评价
					dialogFragment.dismiss();
					UiUtils.Praise.appIgnoreShow();
					String channel = WalleChannelReader.getChannel(fragment.getContext());
					PrivShareData.Market.gotoMarket(fragment, channel);
					break;

				case 1:
					dialogFragment.dismiss();
					break;

				case 2:
					// 点击了意见反馈
					dialogFragment.dismiss();
					PrivFeedBackMainFragment.showThisPage(fragment.getContext(),
							ThemeManager.getString(R.string.priv_feedback_title),
							(byte) 1,
							ThemeManager.getString(R.string.priv_feedback_contact_way));
					break;

				default:
					break;
				}
			}

		});
		dialogFragment.show(fragment);
	}

	@Override
	public void showWuYunJumpDialog(@NonNull final BaseFragment fragment, final long devSn) {
		// Confirmation dialog; the positive button launches the PACKAGE_NAME_NAS app with the
		// stored credentials and the device serial.
		final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
						ThemeManager.getString(R.string.priv_jump_content), 0);
		dialog.setNegativeMsg(R.string.common_cancel);
		dialog.setPositiveMsg(R.string.priv_jump_ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取uak用户信息
				Parcel parcel = CustomMediator.getMediator().getGeneratedData(
						KEY_USER_INFO, null);
				// Both stay null unless the mediator returns a parcel. The parcel is read as two
				// strings in order, name then password, then recycled.
				String username = null;
				String password = null;
				if (parcel != null) {
					username = parcel.readString();
					password = parcel.readString();
					parcel.recycle();
				}
				// 获取无云包名
				Intent intent = v.getContext()
						.getPackageManager()
						.getLaunchIntentForPackage(PACKAGE_NAME_NAS);
				// 暂仅考虑用户手机中安装了无云, 且只交给与本应用同签名的无云
				if (intent != null && username != null && password != null
						&& v.getContext().getPackageManager().checkSignatures(v.getContext().getPackageName(),
								PACKAGE_NAME_NAS) == PackageManager.SIGNATURE_MATCH) {
					// 设置跳转传递用户名、密码、sn参数
					intent.putExtra("username", username);
					intent.putExtra("password", password);
					// The serial travels as a long extra under servicesn.
					intent.putExtra("servicesn", devSn);
					v.getContext().startActivity(intent);
				} else {
					// Reached when the app is missing, a credential is absent or the signatures
					// differ; one message covers all three cases.
					AlertToast.showAlert(ThemeManager.getString(R.string.priv_jump_no_install_app));
				}
				// The dialog closes whether or not the launch happened.
				dialog.dismiss();
			}

		});
		dialog.show(fragment);
	}

	/**
	 * Constants for the query built in getCommunityTypeUrl; the language codes are the values sent
	 * under lang.
	 */
	private static class CommunityTypeRequest {
		private static final String URL = "https://cn.server.vendor.example/cgi-bin/homequery";

		private static final String KEY_MODE = "mode";
		private static final String KEY_LANGUAGE = "lang";

		private static final String MODE_HOME_TYPE = "hometype";

		private static final int LANGUAGE_CN = 1;
		private static final int LANGUAGE_EN = 2;
	}

	/**
	 * Package whose launch intent and signature showWuYunJumpDialog checks.
	 */
	private static final String PACKAGE_NAME_NAS = "com.galaxwind.nas";
	/**
	 * Key passed to CustomMediator to get the parcel holding user name and password.
	 */
	private static final String KEY_USER_INFO = "cmty.genera.userinfo";
}
