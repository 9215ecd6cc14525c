/*
 * Turns platform network broadcasts into an app-wide NetUtil.NetState covering hotspot, Wi-Fi and
 * mobile generations. onReceive derives a state from the broadcast. changeNetState drops that
 * state if it equals the one already stored in SysUtils.Net. Otherwise it stores the state, posts
 * it to the optional Handler given through setNetHandler, and passes a numeric type plus the state
 * name to the native Clib layer.
 */
package com.galmevo.wukit.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

public class NetWorkReceiver extends BaseBroadcastReceiver {
	private static final String ACTION_WIFI_STATE 			= "android.net.wifi.WIFI_STATE_CHANGED";
	private static final String ACTION_CONN_CHANGE 			= "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String ACTION_AP_STATE 			= "android.net.wifi.WIFI_AP_STATE_CHANGED";
	private static final String ACTION_STATE_CHANGE 		= "android.net.wifi.STATE_CHANGE";

    /**
     * Subtype codes used in the mobile switch alongside the TelephonyManager constants.
     */
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;

    /**
     * Bundle key under which the state's enum name is carried in the handler message, whose what
     * is NETWORK_STATE_HANDLE_MSG.
     */
    public static final String KEY_NETWORK_STATE = "net_state";
	private Handler mMsgHandler = null;
	public static final int NETWORK_STATE_HANDLE_MSG = 0x00010001;
	
	public NetWorkReceiver() {
		
	}
	
	@NonNull
	@Override
	protected String[] takeActions() {
		// Wi-Fi state and STATE_CHANGE broadcasts are registered too, but onReceive derives a
		// state only for the hotspot and connectivity actions, so those two leave nState null and
		// change nothing.
		return new String[] {ACTION_AP_STATE, ACTION_CONN_CHANGE, ACTION_WIFI_STATE, ACTION_STATE_CHANGE};
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();

        NetUtil.NetState nState = null;
        if(ACTION_AP_STATE.equals(action)){
        	// A hotspot broadcast counts only when the hotspot is currently open; otherwise the
        	// method returns without touching the stored state.
        	if (!SysUtils.Net.isWifiApOpen()) {
        		return;
        	}
        	nState = NetUtil.NetState.AP;
            
        } else if(ACTION_CONN_CHANGE.equals(action)) {
        	// Any type other than Wi-Fi or mobile, including having no connection, maps to
        	// DISABLE.
        	int nType = SysUtils.Net.getCurNetType();
        	if (nType == ConnectivityManager.TYPE_WIFI) {
                nState = NetUtil.NetState.WIFI;
        	} else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int subType = SysUtils.Net.getCurNetSubType();
                // Known subtypes are bucketed into 2G, 3G or 4G, and NETWORK_TYPE_UNKNOWN lands in
                // 2G.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case NETWORK_TYPE_GSM:
                    	nState = NetUtil.NetState.M_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case NETWORK_TYPE_TD_SCDMA:
                    	nState = NetUtil.NetState.M_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case NETWORK_TYPE_IWLAN:
                    	nState = NetUtil.NetState.M_4G;
                        break;
                    default:
                        // 按子类型名称区分3G
                        String mTypeName = SysUtils.Net.getCurNetSubTypeName();
        				// Unlisted subtypes are classified by name: TD-SCDMA, WCDMA or CDMA2000 in
        				// any letter case give 3G, and any other name, including null, gives 2G.
        				if (!("TD-SCDMA".equalsIgnoreCase(mTypeName)	//
        						|| "WCDMA".equalsIgnoreCase(mTypeName)	//
        						|| "CDMA2000".equalsIgnoreCase(mTypeName))) {
        					nState = NetUtil.NetState.M_2G;
        					break;
        				} else {
        					nState = NetUtil.NetState.M_3G;
        				}
                        break;
                }
        	} else {
        		nState = NetUtil.NetState.DISABLE;
        	}
        }
        // 如果网络状态发生改变，则执行回调操作
        if (nState != null) {
        	changeNetState(nState);
        }
	
	}
	
	private void changeNetState(NetUtil.NetState state) {
		
		// Repeated broadcasts for an unchanged state stop here, so the handler and the native
		// layer only see real transitions; for example, two connectivity broadcasts on the same
		// Wi-Fi produce one notification.
		if (SysUtils.Net.getNetState() == state) {
			return;
		}
		Log.Clib.d("net work status changed, state:%s", state.name());
		SysUtils.Net.changeNetState(state);
		// Without a handler the state is still stored and still passed to Clib.
		if (mMsgHandler != null) {

			Message message = mMsgHandler.obtainMessage();
			message.what = NETWORK_STATE_HANDLE_MSG;
			Bundle bundle = new Bundle();
			bundle.putString(KEY_NETWORK_STATE, state.name());
			message.setData(bundle);
			mMsgHandler.sendMessage(message);
		}
		doNotifyClib(state);
	}
	
	private void doNotifyClib(NetUtil.NetState state) {
		// Numeric code for the native layer; any state not listed, such as DISABLE, falls through
		// to 0.
		int type;
		if (state == NetUtil.NetState.WIFI) {
			type = 1;
		} else if (state == NetUtil.NetState.M_2G || state == NetUtil.NetState.M_3G
				|| state == NetUtil.NetState.UNKNOWN) {
			type = 2;
		} else if (state == NetUtil.NetState.M_4G) {
			type = 3;
		} else if (state == NetUtil.NetState.AP) {
			type = 4;
		} else {
			type = 0;
		}

		// Throwable is caught, so a failing native call, including a linkage error, only prints a
		// stack trace and the receiver keeps working.
		try {
			Clib.jniSetNetType(type, state.name());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * May be set or replaced at any time; passing null stops message posting.
	 */
	public void setNetHandler(Handler handler) {
		mMsgHandler = handler;
	}
	
}
