/*
 * Keeps per-device settings in StoreManager's default shared-preference store through a lazily
 * created single instance. It holds the last device id per sn and the last air-conditioner
 * parameters per sn and kid.
 */
package com.galmevo.qswhirt.ui.helper;

import android.support.annotation.NonNull;

import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;

import java.util.Locale;

public class QswIrtStoreHelper {
    /**
     * Key formats: e.g. sn 1001 and kid 3 give "ac_1001_3", and sn 1001 alone gives "dev_1001".
     */
    private final static String AC_KEY_FORMERTOR   = "ac_%d_%d";
    private final static String DEV_FORMERTOR   = "dev_%d";
    private ISharedPrf mStoreImpl;
    private static QswIrtStoreHelper sInstance;

    private QswIrtStoreHelper() {
        mStoreImpl = StoreManager.getInstance().getDefaultSharedPrfInterface();
    }

    public static QswIrtStoreHelper getInstance() {
        if (null == sInstance) {
            // Created on the first call and reused afterwards.
            sInstance = new QswIrtStoreHelper();
        }

        return sInstance;
    }

    public void saveLastDevId(long sn, byte did) {
        // Locale.CHINA fixes how %d is formatted, so save and take build identical keys whatever
        // the device locale.
        String key = String.format(Locale.CHINA, DEV_FORMERTOR, sn);
        boolean success = mStoreImpl.save(key, did);
        Log.Tools.d("save dev done = " + success);
    }

    public byte takeLastDevId(long sn) {
        String key = String.format(Locale.CHINA, DEV_FORMERTOR, sn);
        // (byte) 0 is passed as the default argument of take.
        return mStoreImpl.take(key, (byte) 0);
    }

    public void saveLastAcStatus(long sn, int kid, @NonNull QswControlAcParam param) {
        String key = String.format(Locale.CHINA, AC_KEY_FORMERTOR, sn, kid);
        boolean success = mStoreImpl.save(key, param);
        Log.Tools.d("save ac done = " + success);
    }

    public QswControlAcParam takeLocalAcStatus(long sn, int kid) {
        String key = String.format(Locale.CHINA, AC_KEY_FORMERTOR, sn, kid);
        // QswControlAcParam.buildDefStatus() runs on every lookup to supply the default argument,
        // even when a value is stored.
        return mStoreImpl.take(key, QswControlAcParam.buildDefStatus());
    }
}
