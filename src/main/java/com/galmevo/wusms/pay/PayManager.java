/*
 * Starts Alipay and WeChat Pay payments from JSON order replies and routes WeChat callbacks. A
 * lazily built singleton reads both app ids from the manifest meta-data into static fields on the
 * first getManager call. A single IWXAPI is created and registered on first use by either
 * registerWxHandler or startWxPay. Alipay payment runs in AliPayThread off the calling thread, and
 * its result map reaches the caller's Handler as message ALIPAY_MESSAGE_WHAT. WeChat payment is
 * handed to the WeChat app with sendReq.
 */
package com.galmevo.wusms.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.thread.BaseThread;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class PayManager {

    /**
     * The what code of the Message that carries the Alipay result map; handlers compare msg.what
     * against it.
     */
    public static final int ALIPAY_MESSAGE_WHAT = 35071;

    /**
     * Marked volatile so the double-checked locking in getManager never hands another thread a
     * partly built instance.
     */
    private volatile static PayManager sManager;

    private static final String KEY_WXPAY_APP_ID = "wx_app_id";
    private static final String KEY_ALPAY_APP_ID = "al_app_id";

    /**
     * These fields are static but are written by the private constructor, so they hold values only
     * after the first getManager call and are null before it.
     */
    private static String WXPAY_APP_ID;
    private static String ALPAY_APP_ID;
    private IWXAPI mWxApi = null;

    private PayManager() {
        WXPAY_APP_ID = getWebPayAppId(ShareData.sAppContext,KEY_WXPAY_APP_ID);
        ALPAY_APP_ID = getWebPayAppId(ShareData.sAppContext, KEY_ALPAY_APP_ID);
        // Example: a meta-data value "al123" becomes "123". replaceAll removes every occurrence of
        // "al" in the string.
        if(ALPAY_APP_ID.startsWith("al")){
            ALPAY_APP_ID = ALPAY_APP_ID.replaceAll("al","");
        }
    }

    public static PayManager getManager() {
        if (sManager == null) {
            synchronized (PayManager.class) {
                if (sManager == null) {
                    sManager = new PayManager();
                }
            }
        }
        return sManager;
    }

    @NonNull
    private String getWebPayAppId(Context context, String appKey) {
        String packName = context.getPackageName();
        String appId = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Object value = ai.metaData.getString(appKey);
                if (value != null && value instanceof String) {
                    appId = (String) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SysUtils.Text.stringNotNull(appId);
    }

    public String getAlpayAppId() {
        return ALPAY_APP_ID;
    }

    public String getWxpayAppId() {
        return WXPAY_APP_ID;
    }

    /**
     * Creates and registers the shared IWXAPI on the first call, then passes the incoming intent
     * to it so the WeChat SDK can deliver the response to eventHandler.
     */
    public void registerWxHandler(Context context, Intent intent, IWXAPIEventHandler eventHandler) {
        if (null == mWxApi) {
            mWxApi = WXAPIFactory.createWXAPI(context, WXPAY_APP_ID);
            // 将app 注册到微信中
            mWxApi.registerApp(WXPAY_APP_ID);
        }
        mWxApi.handleIntent(intent, eventHandler);
    }

    /**
     * Returns false with a toast when the JSON is empty or its reply fails
     * AlPayResp.isSuccessfully. True only means the background payment was queued, not that it
     * succeeded.
     */
    public boolean startAliPay(Activity activity, Handler handler, String msgJson) {
        if (SysUtils.Text.isEmpty(msgJson)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.wpay_pay_msg_empty));
            return false;
        }

        AlPayResp resp = JSON.parseObject(msgJson, AlPayResp.class);
        if (!resp.isSuccessfully()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.wpay_pay_order_empty));
            return false;
        }
        ThreadManager.getInstance().execute(new AliPayThread(activity, handler, resp.mOrderMsg));
        return true;
    }

    /**
     * The checks run in this order: SDK set-up, installed WeChat app, non-empty JSON, then the
     * WxPayResp field check. The field check fails without a toast. True means the request was
     * sent, not that payment succeeded.
     */
    public boolean startWxPay(Context context, String msgJson) {
        if (null == mWxApi) {
            mWxApi = WXAPIFactory.createWXAPI(context, WXPAY_APP_ID);
            // 将app 注册到微信中
            mWxApi.registerApp(WXPAY_APP_ID);
        }
        if (!mWxApi.isWXAppInstalled()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.wpay_not_install_weixin));
            return false;
        }
        if (SysUtils.Text.isEmpty(msgJson)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.wpay_pay_msg_empty));
            return false;
        }

        WxPayResp resp = JSON.parseObject(msgJson, WxPayResp.class);
        if (!resp.isSuccessfully()) {
            return false;
        }

        PayReq req = resp.createPayReq();
        mWxApi.sendReq(req);
        return true;
    }

    private static class AliPayThread extends BaseThread {

        /**
         * A weak reference, so a queued payment does not keep a closed Activity alive. If the
         * Activity has been collected by the time the task runs, no payment starts and no message
         * is sent.
         */
        private WeakReference<Activity> mWeakAct;
        private Handler mHandler;
        private String mOrder;

        private AliPayThread(Activity act, Handler handler, String order) {
            super("AliPayThread");
            mWeakAct = new WeakReference<>(act);
            mHandler = handler;
            mOrder = order;
        }

        @Override
        public void doTask() throws Exception {
            final Activity act = mWeakAct.get();
            if (act == null || mHandler == null) {
                return;
            }
            PayTask payTask = new PayTask(act);
            // payV2 blocks until the Alipay flow ends, which is why it runs on this worker thread;
            // the second argument asks the SDK to show its loading UI.
            Map<String, String> result = payTask.payV2(mOrder, true);

            // The result map travels in Message.obj, so the caller handles it on the Handler's
            // Looper thread, not on this worker thread.
            Message msg = mHandler.obtainMessage(ALIPAY_MESSAGE_WHAT, result);
            mHandler.sendMessage(msg);
        }
    }
}
