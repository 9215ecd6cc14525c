/*
 * Relays the result of a WeChat pay request back into the app, shows a toast for success, cancel
 * or failure, and then closes itself. Both onCreate and onNewIntent pass the current intent to
 * PayManager's registerWxHandler, with this activity as the IWXAPIEventHandler that receives onReq
 * and onResp. After a successful payment, a task posted on mHandler closes the
 * SmsPushBuyPageFragment page one second later. onPause clears pending posts only while the
 * activity is not finishing.
 */
package com.galmevo.airplug.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wusms.R;
import com.galmevo.wusms.pay.PayManager;
import com.galmevo.wusms.ui.SmsPushBuyPageFragment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Handler bound to the thread that creates the activity. It carries only the delayed close of
     * the buy page.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.Activity.i("WXPayEntryActivity--onCreate()");
        super.onCreate(savedInstanceState);
        // An empty view is set as content, so the page shows nothing while it relays the payment
        // result.
        View view = new View(this);
        setContentView(view);
        PayManager.getManager().registerWxHandler(this, getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.Activity.i("WXPayEntryActivity--onNewIntent()");
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest intent before that intent is handed to
        // PayManager.
        setIntent(intent);
        PayManager.getManager().registerWxHandler(this, intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending posts unless this page is finishing, so the delayed close of the buy page
        // still runs after the finish() that follows a successful payment.
        if (!isFinishing()) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.Activity.i("WXPayEntryActivity--onReq(%s)", baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.Fragment.i("WXPayEntryActivity--onResp, errCode = %d, errStr = %s, openId = %s, transaction = %s, type = %d."
                , baseResp.errCode, baseResp.errStr, baseResp.openId, baseResp.transaction, baseResp.getType());
        // Only responses of the pay type produce a toast. Responses of any other type go straight
        // to finish() with no message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of 0 is treated as a successful payment.
            if (baseResp.errCode == 0){
                AlertToast.showAlertCenter(ThemeManager.getString(R.string.smsp_pay_succ));
                // The buy page is closed by its fragment class through ActivityManager, 1000 ms
                // after the success toast.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager.getInstance().finishSingleFragmentActivity(SmsPushBuyPageFragment.class);
                    }
                }, 1000);
            } else {
                // A user cancel has its own message. Any other code is formatted into the failure
                // string; for example, errCode -1 yields the failure text with -1 filled in.
                AlertToast.showAlertCenter((baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) ?
                        ThemeManager.getString(R.string.smsp_pay_user_cancel) :
                        ThemeManager.getString(R.string.smsp_pay_failed, baseResp.errCode));
            }
        }
        // Runs for every response, whatever its type or code.
        finish();
    }
}
