/*
 * Shows a grid of SMS push packages with a pay-type choice, and turns a purchase into an Alipay or
 * WeChat payment. Its interfaces come from initDatas; onCreate requests the package list and
 * onClickBuyNow uploads an order, each behind a wait dialog. Replies arrive as kit events and are
 * acted on only while that dialog is up: 2102 reloads and redraws the list, and 2114 reads the pay
 * config and hands it to PayManager. mGoodId and mPayTypeWxPay keep the user's choice between
 * redraws, and Alipay results come back through mPayHandler.
 */
package com.galmevo.wusms.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.api.WuSmsApiFactory;
import com.galmevo.wusms.api.WuSmsInterface;
import com.galmevo.wusms.data.ClibSmsPackageItem;
import com.galmevo.wusms.data.WuSmsPhoneInfo;
import com.galmevo.wusms.pay.BasePayResp;
import com.galmevo.wusms.pay.PayManager;
import com.galmevo.wusms.pay.WuOrderParams;
import com.galmevo.wusms.ui.data.WuPushPackageData;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SmsPushBuyPageFragment extends BaseListFragment implements KitEventHandler{
    /**
     * 30 s limit, used both by the timeout that every wait dialog arms and by mDelayTask.
     */
    private final static int DELAY_WAITING_MS = 30 * 1000;
    private final static int DEF_DELAY_TIMEOUT_MS = 30 * 1000;

    private CmntyUserInterface mCmntyUserInterface;
    private WuSmsInterface mWuSmsInterface;
    private WuSmsPhoneInfo mWuSmsPhoneInfo;

    /**
     * false selects Alipay and true WeChat Pay; the two pay-type rows toggle it.
     */
    private boolean mPayTypeWxPay = false;
    /**
     * Id of the selected package; while empty, refreshPageUi defaults it to the first package.
     */
    private String mGoodId;

    private LinearLayout mLlPayTypeAlipay;
    private LinearLayout mLlPayTypeWxPay;
    private ImageView mImgVAlipay;
    private ImageView mImgVWxPay;
    private Button mBtnBuyNow;

    /**
     * Runs if a wait dialog stays open for DELAY_WAITING_MS, and closes the page instead of
     * leaving the user waiting.
     */
    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            dismissWaitDialog();
            AlertToast.showAlert(ThemeManager.getString(R.string.smsp_query_timeout_failed));
            finish();
        }
    };

    /**
     * Shared by every grid item: the tapped package becomes the selection and the grid is redrawn
     * so the checked mark moves to it.
     */
    private IItemClickListener<WuPushPackageData> mItemClickListener = new IItemClickListener<WuPushPackageData>() {
        @Override
        public void onItemClick(View view, WuPushPackageData data) {
            mGoodId = data.getPackageId();
            refreshPageUi();
        }
    };

    public static void showThisPage(Context context){
        SimpleActivity.startFragment(context, SmsPushBuyPageFragment.class);
    }

    @Override
    protected void showWaitDialog(String dialogMessage) {
        super.showWaitDialog(dialogMessage);
        // Every wait dialog arms the timeout here, so callers need not post it themselves.
        postDelay(mTimeOutTask, DELAY_WAITING_MS);
    }

    @Override
    protected void dismissWaitDialog() {
        super.dismissWaitDialog();
        // Cancels the timeout so a dialog that is already closed cannot later close the page.
        removePost(mTimeOutTask);
    }

    @Override
    protected void doWaitDialogDismiss(boolean cancel) {
        super.doWaitDialogDismiss(cancel);
        removePost(mTimeOutTask);
        // Also drops mDelayTask, which dismissWaitDialog leaves posted, so neither task runs once
        // the dialog goes.
        removePost(mDelayTask);
    }

    @Override
    protected boolean initDatas() {
        // Only a WuSmsApiFactory provides these interfaces; with any other factory the fields keep
        // their old values.
        if (UiShareData.sApiFactory instanceof WuSmsApiFactory) {
            WuSmsApiFactory factory = (WuSmsApiFactory) UiShareData.sApiFactory;
            mCmntyUserInterface = factory.getLnkgInterface();
            mWuSmsInterface = factory.getSmsInterface();
            mWuSmsPhoneInfo = mWuSmsInterface.getPhoneInfo();
        }

        // refreshPageUi(boolean) uses a false result to skip the redraw.
        return mWuSmsPhoneInfo != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.smsp_msg_push_service));
    }

    @Override
    protected void initView() {
        super.initView();

        mLlPayTypeAlipay = (LinearLayout) findViewById(R.id.ll_pay_type_alipay);
        mLlPayTypeWxPay = (LinearLayout) findViewById(R.id.ll_pay_type_wxpay);
        mBtnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        mImgVAlipay = (ImageView) findViewById(R.id.imgv_pay_type_alipay);
        mImgVWxPay = (ImageView) findViewById(R.id.imgv_pay_type_wxpay);

        // Three packages per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        setLayoutManager(layoutManager);

        setOnClickListener(mLlPayTypeAlipay, mLlPayTypeWxPay, mBtnBuyNow);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.smsp_fragment_bug_page);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are heard only while resumed, and the open dialog is closed, so nothing waits
        // across a pause.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        dismissWaitDialog();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes to the two events this page handles; onCompatPause removes them.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 2102);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 2114);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on mWuSmsInterface from initDatas; a non-zero ret shows no dialog, so the page
        // keeps whatever data it already has.
        int ret = mWuSmsInterface.querySmsPackageList();
        Log.Fragment.w("query package list, ret = %d.", ret);
        if (ret == 0) {
            // 显示等待对话框
            showWaitDialog(ThemeManager.getString(R.string.smsp_query_package_doing));
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int ret) {
        UiUtils.Dev.logKitEvent(this, event, handle, ret);

        // Replies count only while a wait dialog is up, so a repeat reply after the first has
        // closed the dialog is dropped.
        if (!isShowingWaitDialog()) {
            return;
        }

        if (event == 2102) {
            dismissWaitDialog();
            if (ret == 0) {
                // true makes initDatas run again, so the package items are read fresh before the
                // grid is rebuilt.
                refreshPageUi(true);
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.smsp_query_comm_failed));
                finish();
            }
        } else if (event == 2114) {
            dismissWaitDialog();
            String json = mWuSmsInterface.getPayConfig();
            Log.Fragment.i("response pay info, json = %s.", json);
            // Empty JSON and a parse exception both fall through to the generic pay-message toast
            // below.
            if (!SysUtils.Text.isEmpty(json)) {
                try {
                    BasePayResp resp = JSON.parseObject(json, BasePayResp.class);
                    if (resp.isSuccessfully()) {
                        // The raw JSON, not the parsed object, is what the payment starter
                        // receives.
                        prepareToPay(json);
                    } else {
                        AlertToast.showAlert(resp.getErrDesc());
                    }

                    // A reply that parses, successful or not, skips the generic toast.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AlertToast.showAlert(ThemeManager.getString(R.string.wpay_pay_msg_empty));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissWaitDialog();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Exactly one tick is visible; INVISIBLE keeps the rows from shifting.
        mImgVAlipay.setVisibility(mPayTypeWxPay ? View.INVISIBLE : View.VISIBLE);
        mImgVWxPay.setVisibility(mPayTypeWxPay ? View.VISIBLE : View.INVISIBLE);

        List viewDatas = new LinkedList<>();

        ClibSmsPackageItem[] items = mWuSmsPhoneInfo.getPackageItems();
        if (!SysUtils.Arrays.isEmpty(items)) {
            // Example: items with ids A, B, C and no selection give mGoodId = A, so only A is
            // checked; after tapping C, only C is checked.
            if (SysUtils.Text.isEmpty(mGoodId)) {
                mGoodId = items[0].getPackageId();
            }

            for (ClibSmsPackageItem item : items) {
                WuPushPackageData data = new WuPushPackageData(item);
                if (SysUtils.Text.equals(item.getPackageId(), mGoodId)) {
                    data.checked = true;
                }
                data.mItemClickListener = mItemClickListener;
                viewDatas.add(data);
            }
        }

        updateListDatas(viewDatas);
    }

    @Override
    protected void refreshPageUi(boolean updateDataThenUi) {
        // do-while(false) acts as a breakable block: when a reload is asked for and initDatas
        // fails, the base redraw is skipped.
        do {
            if (updateDataThenUi && !initDatas()) {
                break;
            }

            super.refreshPageUi(updateDataThenUi);
        } while (false);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        if (v == mBtnBuyNow) {
            onClickBuyNow();
        } else if (v == mLlPayTypeAlipay) {
            mPayTypeWxPay = false;
            refreshPageUi();
        } else if (v == mLlPayTypeWxPay) {
            mPayTypeWxPay = true;
            refreshPageUi();
        }
    }

    /**
     * Builds an order from the selected package, the community user's id and name, and the pay
     * channel with its app id, then uploads it as JSON; the reply comes back as event 2114.
     */
    private void onClickBuyNow() {
        // 款项请求
        if (SysUtils.Text.isEmpty(mGoodId)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.smsp_chose_no_package));
            return;
        }

        WuOrderParams param = new WuOrderParams(mGoodId);
        param.buildAccount(mCmntyUserInterface.getUserId(), mCmntyUserInterface.getUserName());
        String pay = mPayTypeWxPay ? "WeiXin" : "AliPay";
        String appid = mPayTypeWxPay ? PayManager.getManager().getWxpayAppId() : PayManager.getManager().getAlpayAppId();
        param.buildPayType(pay, appid);
        String json = JSON.toJSONString(param);

        int ret = mWuSmsInterface.uploadPayConfig(json);
        Log.Fragment.d("request pay info, json = %s, ret = %d.", json, ret);
        if (ret == 0) {
            // 显示等待对话框
            showWaitDialog(ThemeManager.getString(R.string.smsp_create_order));
            // A second task with the same delay: it shows the order-failed toast and closes the
            // dialog, while the dialog's own timeout closes the page.
            postDelay(mDelayTask, DELAY_WAITING_MS);
        }
    }

    /**
     * Reports a failed order and closes the dialog without leaving the page.
     */
    private Runnable mDelayTask = new Runnable() {
        @Override
        public void run() {
            AlertToast.showAlert(ThemeManager.getString(R.string.smsp_create_order_failed));
            dismissWaitDialog();
        }
    };


    /**
     * Built during field initialisation, so it delivers on the looper of the thread that creates
     * the fragment; it is the handler passed to startAliPay.
     */
    private Handler mPayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Alipay SDK result message
                case 35071: {
                    // Payloads that are not a Map are ignored.
                    if (msg.obj instanceof Map) {
                        Map<String, String> stringMap = (Map<String, String>) msg.obj;
                        Log.Fragment.w("Alipay Result ："+msg.obj);
                        String resultStatus = stringMap.get("resultStatus");
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            AlertToast.showAlertCenter(ThemeManager.getString(R.string.smsp_pay_succ));
                            // Closes the page one second later so the success toast is seen first.
                            postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // 其它状态值则为支付失败
                            if (TextUtils.equals(resultStatus, "6001")) {
                                // 用户主动取消了
                                AlertToast.showAlertCenter(ThemeManager.getString(R.string.smsp_pay_user_cancel));
                            } else {
                                // Any other status value is shown inside the failure message.
                                AlertToast.showAlertCenter(ThemeManager.getString(R.string.smsp_pay_failed, resultStatus));
                            }
                        }
                    }
                    break;
                }
            }

            // Reports every message as handled, including unknown what values.
            return true;
        }
    });

    /**
     * Picks the channel from mPayTypeWxPay: WeChat needs only a Context, while Alipay needs the
     * Activity and mPayHandler to report its result.
     */
    private boolean prepareToPay(String json) {
        if (mPayTypeWxPay) {
            return PayManager.getManager().startWxPay(getContext(), json);
        } else {
            return PayManager.getManager().startAliPay(getActivity(), mPayHandler, json);
        }
    }
}
