package com.galmevo.base.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Remembers the names a device (by sn) has had, so that a device configured again can get its
 * earlier name back: the configuration page offers them, and after a configuration the home
 * page's check gives a device that came back without a name its last one.
 * <p>The names are kept per sn in a SharedPreferences file, oldest first.</p>
 */
public final class NickNameHelper {
    private static final String CONFIG_FILE_NAME = "nick_name.wukit";
    private static volatile NickNameHelper sHelper;

    private final ISharedPrf mSharedPrf;
    /** A configuration ran: the next check restores earlier names */
    private boolean mConfigPending = false;

    /**
     * One earlier name of a device.
     */
    public static class NameItem {
        public String devName;

        public NameItem(String devName) {
            this.devName = devName;
        }
    }

    private NickNameHelper() {
        mSharedPrf = StoreManager.getInstance().getCustomSharedPrfInterface(CONFIG_FILE_NAME);
    }

    public static NickNameHelper getHelper() {
        if (sHelper == null) {
            synchronized (NickNameHelper.class) {
                if (sHelper == null) {
                    sHelper = new NickNameHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * A device is being configured (or a slave joined): the next {@link #startCheckOrgName} gives
     * the configured devices that have no name their earlier one.
     */
    public void smartConfigDev() {
        mConfigPending = true;
    }

    /**
     * Records the names of the devices that have one, and after a configuration (see {@link
     * #smartConfigDev()}) gives each device that has no name its last earlier name, when the user
     * keeps that option on.
     *
     * @param fragment the page that runs the check
     * @param devs     the devices of the page
     */
    public void startCheckOrgName(@NonNull BaseFragment fragment, @Nullable List<BaseDev> devs) {
        if (SysUtils.Arrays.isEmpty(devs)) {
            return;
        }
        boolean restore = mConfigPending && ShareData.sUserConfigHelper.getOrgNameEnable();
        for (BaseDev dev : devs) {
            if (dev.hasNickName()) {
                saveName(dev.getSn(), dev.getNickName());
            } else if (restore) {
                NameItem last = findLast(dev.getSn());
                if (last != null) {
                    int ret = dev.modifyDevName(last.devName);
                    Log.Dev.i("restore the earlier name of sn = %d, ret = %d", dev.getSn(), ret);
                    // One try per configuration: the new name shows only once the device reports it.
                    mConfigPending = false;
                }
            }
        }
    }

    /**
     * @return the last name the device had, null when none is known
     */
    @Nullable
    public NameItem findLast(long sn) {
        List<String> names = loadNames(sn);
        return names.isEmpty() ? null : new NameItem(names.get(names.size() - 1));
    }

    /**
     * @param sn          the device
     * @param oldestFirst true lists the names oldest first, false newest first
     * @return the names the device had, empty when none
     */
    @NonNull
    public List<NameItem> findAll(long sn, boolean oldestFirst) {
        List<String> names = loadNames(sn);
        if (!oldestFirst) {
            Collections.reverse(names);
        }
        List<NameItem> items = new ArrayList<>(names.size());
        for (String name : names) {
            items.add(new NameItem(name));
        }
        return items;
    }

    /**
     * Shows the names to pick one from; the listener gets the picked name.
     */
    public void showSeltNameDialog(@NonNull BaseFragment fragment, @NonNull List<NameItem> items,
                                   StripDialogFragment.OnItemClickListener listener) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).devName;
        }
        StripDialogFragment dialog = DialogFactory.buildStripDialog(null, names, null);
        dialog.setItemClickListener(listener);
        dialog.show(fragment);
    }

    /**
     * Appends the name as the device's newest; a name already known moves to the end.
     */
    private void saveName(long sn, String name) {
        if (SysUtils.Text.isEmpty(name)) {
            return;
        }
        List<String> names = loadNames(sn);
        if (!names.isEmpty() && name.equals(names.get(names.size() - 1))) {
            return;
        }
        names.remove(name);
        names.add(name);
        mSharedPrf.save(String.valueOf(sn), JSON.toJSONString(names));
    }

    @NonNull
    private List<String> loadNames(long sn) {
        String json = mSharedPrf.take(String.valueOf(sn), "");
        List<String> names = null;
        if (!SysUtils.Text.isEmpty(json)) {
            try {
                names = JSON.parseArray(json, String.class);
            } catch (Exception e) {
                Log.Dev.e("parse names of sn = %d failed: %s", sn, e);
            }
        }
        return names != null ? names : new ArrayList<String>();
    }
}
