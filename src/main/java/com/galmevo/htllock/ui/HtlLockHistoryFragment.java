/*
 * Lock history page built entirely on the shared history record page. showThisPage only opens it
 * for a device handle and does not wait for a result.
 */
package com.galmevo.htllock.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.history.ui.CommHistoryRecordFragment;

/**
 * HTL lock history page (alarm notices and pushes open it).
 */
public class HtlLockHistoryFragment extends CommHistoryRecordFragment {

    public static void showThisPage(@NonNull Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, HtlLockHistoryFragment.class, bundle);
    }
}
