/*
 * Shows the failure screen of the hotspot setup flow. The style passed as "type" in the start
 * extras picks the title, the description and the button set. The unknown-encoding flag from
 * SmartConfigDataBundle adds a charset-retry button to each set. Buttons are matched by label text
 * to exit, reopen the hotspot page or open the charset-retry page. If the phone is not on Wi-Fi, a
 * wait dialog is shown with SF_DELAY_OPEN_WIFI (10 s) and is dismissed when Wi-Fi returns.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 配置wifi失败页面
 */
public class CmpgStyle60ConfigFailedFragment extends CmpgStyle60CfgBaseStateFragment {

    private static final int SF_DELAY_OPEN_WIFI = 1000 * 10;

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NORMAL_EXIT = 1;
    public static final int STYLE_NORMAL_EXIT_AP_OPEN = 2;
    public static final int STYLE_NORMAL_EXIT_AP_CLOSE = 3;
    public static final int STYLE_TRY_EVERYTHING = 4;
    public static final int STYLE_LOGIN_FAILED = 5;

    private String mTitle = "";
    private String mDesc = "";

    private String mTitleSearchNothing;
    private String mTitleLoginFailed;
    private String mTitleOpenApFailed;
    private String mTitleCloseApFailed;

    private String mDescApPermission;
    private String mDescFailed;
    private int mStyle;

    private boolean isUnknownEncoding;

    public static void showThisPage(@NonNull Context context, int style) {
        Bundle extra = new Bundle();
        // The style is stored under "type", the key initField reads back.
        extra.putInt("type", style);
        SimpleActivity.startFragment(context, CmpgStyle60ConfigFailedFragment.class, extra);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        // An unknown style leaves the title and description empty and adds no buttons; see
        // initViewAction.
        mStyle = mExtra.getInt("type");
        // Read once here, so every button set built later uses the same flag.
        isUnknownEncoding = SmartConfigDataBundle.getInstance().isUnknownEncodingSsid();

        mTitleSearchNothing = getStringSafely(R.string.bsvw_smart_config_no_search_dev);
        mTitleOpenApFailed = getStringSafely(R.string.bsvw_config_open_ap_failed);
        mTitleCloseApFailed = getStringSafely(R.string.bsvw_config_close_ap_failed);
        mTitleLoginFailed = getStringSafely(R.string.bsvw_comm_login_failed);
        mDescApPermission = getStringSafely(R.string.bsvw_config_ap_permission);
        mDescFailed = getStringSafely(R.string.bsvw_smart_config_remind_content);
    }

    @Override
    protected void initView() {
        super.initView();

        initViewAction();

        if (SysUtils.Net.getNetState() != NetUtil.NetState.WIFI) {
            showWaitDialog("", SF_DELAY_OPEN_WIFI);
        }
    }

    @Override
    public void onItemClick(SepLinearView view, String title, int index) {
        // Rows are matched by their displayed string, so each branch must use the same resource as
        // the button arrays below.
        if (getStringSafely(R.string.bsvw_comm_exit).equals(title)) {
            finish();
        } else if (getStringSafely(R.string.bsvw_config_try_ap).equals(title)) {
            CmpgStyle60ConfigApFragment.showThisPage(getContext());
            // The new page opens first, and this one finishes after the delay in postFinish.
            postFinish();
        } else if (getStringSafely(R.string.bsvw_config_anyway).equals(title)) {
            CmpgStyle60ConfigTryCharsetFragment.showThisPage(getContext());
            postFinish();
        }
    }

    @Override
    public void refreshNetWorkStat() {
        // Reaching Wi-Fi closes the wait dialog shown in initView.
        if (SysUtils.Net.getNetState() == NetUtil.NetState.WIFI) {
            dismissWaitDialog();
        }
    }

    private void initViewAction() {
        switch (mStyle) {
            case STYLE_NORMAL:
                mTitle = mTitleSearchNothing;
                mDesc = "";
                initNormalStyle();
                break;
            case STYLE_NORMAL_EXIT:
                mTitle = mTitleSearchNothing;
                mDesc = "";
                initNormalExitStyle();
                break;
            case STYLE_NORMAL_EXIT_AP_OPEN:
                mTitle = mTitleOpenApFailed;
                mDesc = mDescApPermission;
                initNormalExitStyle();
                break;
            case STYLE_NORMAL_EXIT_AP_CLOSE:
                mTitle = mTitleCloseApFailed;
                mDesc = mDescApPermission;
                initNormalExitStyle();
                break;
            case STYLE_TRY_EVERYTHING:
                mTitle = mTitleSearchNothing;
                mDesc = mDescFailed;
                initExitStyle();
                break;
            // This style sets no description, so mDesc keeps its initial empty string.
            case STYLE_LOGIN_FAILED:
                mTitle = mTitleLoginFailed;
                initNormalExitStyle();
                break;
            default:
                break;
        }

        // The failed icon is shown for every style, including unknown ones.
        setImgFailed();
        setStateText(mTitle);
        setStateDesc(mDesc);
    }

    private void initExitStyle() {
        String[] strings_1 = new String[] {
                getStringSafely(R.string.bsvw_comm_exit),
                getStringSafely(R.string.bsvw_config_anyway)
        };

        String[] strings_2 = new String[] {
                getStringSafely(R.string.bsvw_comm_exit),
        };

        // With an unknown-encoding SSID, the 'anyway' button is added; for example,
        // STYLE_TRY_EVERYTHING gives [exit, anyway] instead of just [exit].
        setLinearButton(isUnknownEncoding ? strings_1 : strings_2);
    }

    private void initNormalStyle() {
        String[] strings_1 = new String[] {
                getStringSafely(R.string.bsvw_config_try_ap),
                getStringSafely(R.string.bsvw_config_anyway)
        };

        String[] strings_2 = new String[] {
                getStringSafely(R.string.bsvw_config_try_ap),
        };

        // This set has no exit button: STYLE_NORMAL offers only the hotspot retry, plus 'anyway'
        // when the encoding is unknown.
        setLinearButton(isUnknownEncoding ? strings_1 : strings_2);
    }

    private void initNormalExitStyle() {
        String[] strings_1 = new String[] {
                getStringSafely(R.string.bsvw_comm_exit),
                getStringSafely(R.string.bsvw_config_try_ap),
                getStringSafely(R.string.bsvw_config_anyway)
        };

        String[] strings_2 = new String[] {
                getStringSafely(R.string.bsvw_comm_exit),
                getStringSafely(R.string.bsvw_config_try_ap),
        };

        // Shared by the three exit styles and the login-failed style: exit and hotspot retry, plus
        // 'anyway' when the encoding is unknown.
        setLinearButton(isUnknownEncoding ? strings_1 : strings_2);
    }
}
