/*
 * Defines what an app-specific provider must supply to shared code: web addresses for help, cloud,
 * upload and ad requests, optional settings-list items, the policy dialog, and navigation into
 * account pages. The string constants are keys, and the int constants are the request codes
 * accepted by getCloudRoomUrl. Getters marked @Nullable may return null, and callers must treat
 * that as nothing to show. getParseScanQrType is declared @NonNull and classifies a scanned code
 * into ScanQrType.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.helper.upload.CommUploadHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.dialog.fragment.PolicyConfirmDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.List;
import java.util.Map;

public interface PrivProvider {

    /**
     * Plain key strings that no method here uses. Any lookup matches on their values, not on the
     * constant names, so editing a value breaks data kept under the old one.
     */
    String KEY_EMAIL_CHANGE = "k.is_change_email";
    String KEY_EMAIL_UNBOUND = "k.is_unbound_email";
    String KEY_NAME_MODIFY = "k.user.name.modify";
    String KEY_SUPPORT_PHONE_RETRIEVE = "k.support.phone.retrieve";
    String KEY_USER_NAME = "k.user.name";

    enum ScanQrType {
        INVALID_UNKNOW,
        JOIN_COMMUNITY,
        SHARE_COMMUNITY,
        AUTU_LNKG_DEV,
        ADD_NORMAL_DEV,
        ADD_4G_GW_DEV,
        ADD_VIRL_DEV_NB,
    }

    /**
     * 各品类上传云平台的url
     */
    int TYPE_CLOUD_ROOM_OBTAIN = 1;
    /**
     * Codes 1 to 6 are passed as the type argument of getCloudRoomUrl to choose the URL, so each
     * code must stay distinct.
     */
    int TYPE_CLOUD_ROOM_UPLOAD = 2;
    int TYPE_CLOUD_DELETE_ROOM = 3;
    int TYPE_CLOUD_PANEL_CATEGORY = 4;
    int TYPE_CLOUD_FLAT_OBTAIN = 5;
    int TYPE_CLOUD_FLAT_UPLOAD = 6;

    String getLiteKnowRootUrl();
    @Nullable
    String getAppFaqUrl(boolean isLite);
    @Nullable
    String getDailyFaqUrl(int type);
    @Nullable
    String getDevFaqUrl(@NonNull BaseDev dev);

    /**
     * Returns a Fragment subclass rather than an instance, so the caller is the one that creates
     * the page.
     */
    Class<? extends BaseFragment> getRankListClass();
    void showPraiseDialog(@NonNull BaseFragment fragment);

    String getCommunityTypeUrl(@NonNull Map<String, String> bodyMap);
    @NonNull
    ScanQrType getParseScanQrType(String code);

    @Nullable
    String getBoundEmail();
    void cleanLocalEmail();
    /**
     * The Bundle may be null here, unlike gotoModifyPhonePage and gotoEmailManagePage, which both
     * require one. curIdx is an int passed through with it.
     */
    void gotoRetrievePwdPage(@NonNull BaseFragment fragment, @Nullable Bundle data, int curIdx);

    @Nullable
    String getUserPhoneNum();
    void gotoModifyPhonePage(@NonNull BaseFragment fragment, @NonNull Bundle data);

    /**
     * 跳转到邮箱管理页面
     * @param fragment      当前fragment对象
     * @param data          跳转携带的数据bundle
     */
    void gotoEmailManagePage(@NonNull BaseFragment fragment, @NonNull Bundle data);

    /**
     * 获取默认的服务器地址
     * @return              服务器地址
     */
    String getDefaultSeverAddress();

    /**
     * 获取隐藏某些云编号的item选项
     * @param context       上下文对象
     * @return              默认为null不显示，需要隐藏某些云编号的需要返回只有对应json的实现
     */
    @Nullable
    SimpleNextData getServerDoNameHideItem(@NonNull Context context);

    /**
     * 获取每日一文提醒的item选项
     * @return              默认为null不显示，需要显示的需要自己返回实现
     */
    @Nullable
    SimpleCheckData getNotifyDailyItem();

    /**
     * 获取隐私协议对话框，用于根据地区显示对应协议并获取同意，可实现默认已同意。
     * @return              默认为null，必须实现逻辑代码
     */
    PolicyConfirmDialogFragment getPolicyDialog();

    /**
     * 获取隐私协议url
     * @return              默认为null不显示，需要显示的需要自己返回实现
     */
    String getPolicyTermsUrl();

    /**
     * 获取检测网络item选项
     * @param context       上下文对象
     * @param listener      监听点击事件
     * @return              默认为null表示不显示，需要显示的需要自己返回包含"检测网络"按钮的list
     */
    @Nullable
    List<BaseHolderData> getDetectNetworkItems(@NonNull Context context, @Nullable View.OnClickListener listener);

    /**
     * 获取意见反馈item选项
     * @param context       上下文对象
     * @return              默认为null不显示，需要显示的需要自己返回实现
     */
    @Nullable
    SimpleNextData getFeedBackItem(@NonNull Context context);

    /**
     * 获取赞赏item选项
     * @param context       上下文对象
     * @return              默认为null不显示，需要显示的需要自己返回实现
     */
    @Nullable
    SimpleNextData getPraiseItem(@NonNull Context context);

    /**
     * 获取请求广告的url的tag
     * @param bodyMap       请求广告的键值对
     * @return              默认为null请求广告对话框直接finish，需要跳转h5页面的需要返回包含广告url的tag
     */
    String getReqAdUrl(@NonNull Map<String, String> bodyMap);

    /**
     * 获取日志上传url
     * @return              日志上传url
     */
    String getUploadCrashUrl();

    /**
     * 获取错误信息的上传地址
     * @param builder       构建上传错误信息参数的builder
     * @return              错误信息的上传地址
     */
    String getUploadFileUrl(@NonNull CommUploadHelper.UrlBuilder builder);

    /**
     * 获取各品类上传云平台的url
     * @param type          对应tag值
     * @param family        数据所在的家庭id
     * @param panels        添加的面板数据可变参数
     * @return              对应的url地址
     */
    String getCloudRoomUrl(int type, String family, @Nullable Object... panels);

    /**
     * 发现设备超时时间内有设备是否要跳转五云对话框
     * @param fragment      展示超时对话框时显示的fragment
     * @param discoverSn    发现的设备sn
     */
    void showWuYunJumpDialog(@NonNull BaseFragment fragment, long discoverSn);
}
