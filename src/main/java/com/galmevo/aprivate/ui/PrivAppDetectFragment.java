/*
 * Shows a read-only list of three rows: the phone's active network, the LA server domain name, and
 * its IPv4 address. Each refreshPageUi rebuilds the rows from the ConnectivityManager and from
 * PrivShareData.sDataManager.
 */
package com.galmevo.aprivate.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmevo.aprivate.PrivShareData;
import com.galmevo.aprivate.R;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络检测页: the phone's network and the server the library talks to, read again on each
 * refresh.
 */
public class PrivAppDetectFragment extends BaseListFragment {

    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, PrivAppDetectFragment.class);
    }

    @Override
    protected void initField() {
        setTitle(ThemeManager.getString(R.string.bsvw_setting_network_detect));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // There are always exactly three rows, and their order fixes the order on screen.
        List<BaseHolderData> items = new ArrayList<>(3);
        items.add(buildRow(R.string.priv_detect_network, getNetworkDesc()));
        items.add(buildRow(R.string.priv_detect_server, PrivShareData.sDataManager.getLaServerDoName()));
        // The raw int from the data manager becomes dotted text here.
        items.add(buildRow(R.string.priv_detect_server_ip, formatIp(PrivShareData.sDataManager.getLaServerIp())));
        updateListDatas(items);
    }

    private String getNetworkDesc() {
        ConnectivityManager manager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ThemeManager.getString(R.string.priv_detect_no_network);
        }
        // Returns the platform's type name of the connected network, such as "WIFI" or "MOBILE".
        return info.getTypeName();
    }

    /** The library gives the IPv4 address with its first byte highest; 0 shows as "-". */
    private static String formatIp(int ip) {
        if (ip == 0) {
            return "-";
        }
        // The unsigned shifts stop the sign bit from leaking into the top byte; for example,
        // 0xC0A80001 gives 192.168.0.1.
        return ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
    }

    private static SimpleNextData buildRow(int titleRid, String desc) {
        SimpleNextData row = new SimpleNextData();
        row.title = ThemeManager.getString(titleRid);
        row.rightDesc = desc;
        // The rows only show values, so their arrow is hidden.
        row.showArrow = false;
        return row;
    }
}
