/*
 * Runs the runtime-permission flow for a BaseFragment. requestDynamicPermissions checks each
 * permission and answers at once when all are held or when the page should explain first.
 * Otherwise it adds a viewless RequestFragment as a child of the page; that fragment asks the
 * system, calls the granted or denied listener, then removes itself. defaultSettingDialog builds a
 * SettingDialog whose confirm button opens this app's details page in the system settings for a
 * result. The write-settings helpers check and open the separate grant for changing system
 * settings, which is only checked from API 23.
 */
package com.galmevo.base.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from a page and leads the user to the system settings when they
 * were refused.
 */
public final class WuPermission {
    /**
     * Tag under which the request fragment is added to the page's child fragment manager.
     */
    private static final String TAG_REQUEST = "wu.permission.request";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_CODE = 0x5750;

    private WuPermission() {
    }

    /**
     * 申请动态权限，已全部授予时直接回调grantedListener
     *
     * @param fragment 申请权限的页面
     * @param failTipRid 被拒绝时提示的文字，0为不提示
     * @param grantedListener 全部授予后的回调
     * @param deniedListener 被拒绝后的回调
     * @param rationaleListener 系统建议先说明用途时的回调，非空时由它代替申请
     * @param permissions 要申请的权限，见{@link Permission}
     */
    public static void requestDynamicPermissions(@NonNull BaseFragment fragment, @StringRes int failTipRid,
                                                 @Nullable View.OnClickListener grantedListener,
                                                 @Nullable View.OnClickListener deniedListener,
                                                 @Nullable View.OnClickListener rationaleListener,
                                                 String... permissions) {
        // A page not attached to a host has no context to check against, so nothing is asked and
        // no listener is called.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        // Only the permissions not yet granted are collected and later requested. The rationale
        // flag is set if the system suggests explaining any one of them.
        List<String> denied = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                showRationale |= fragment.shouldShowRequestPermissionRationale(permission);
            }
        }
        // With nothing to ask, for example CAMERA already granted, the granted listener runs at
        // once with a null view and no fragment is added.
        if (denied.isEmpty()) {
            if (grantedListener != null) {
                grantedListener.onClick(null);
            }
            return;
        }
        // A rationale listener takes over the whole flow: no request is made here, so any later
        // request is up to that listener.
        if (showRationale && rationaleListener != null) {
            rationaleListener.onClick(null);
            return;
        }
        // The listeners go onto fields rather than into the arguments because a Bundle cannot hold
        // them. They are lost if the fragment is re-created.
        RequestFragment request = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(RequestFragment.KEY_PERMISSIONS, denied.toArray(new String[0]));
        args.putInt(RequestFragment.KEY_FAIL_TIP, failTipRid);
        request.setArguments(args);
        request.mGrantedListener = grantedListener;
        request.mDeniedListener = deniedListener;
        // commitAllowingStateLoss lets the request start even after the page saved its state. The
        // RequestFragment's onCreate then asks the system.
        fragment.getChildFragmentManager().beginTransaction().add(request, TAG_REQUEST)
                .commitAllowingStateLoss();
    }

    /**
     * 构造引导用户去系统设置中开启权限的弹窗
     *
     * @param fragment 展示弹窗的页面
     * @param requestCode 打开系统设置时的请求码，页面在onActivityResult中收到
     */
    public static SettingDialog defaultSettingDialog(@NonNull BaseFragment fragment, int requestCode) {
        return new SettingDialog(fragment, requestCode);
    }

    /**
     * 是否允许修改系统设置
     */
    public static boolean checkWriteSettings(Context context) {
        // Before API 23 there is no runtime grant to check, so the result is true without a
        // context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.System.canWrite(context);
    }

    /**
     * 打开系统的“修改系统设置”授权页
     */
    public static void openWriteSettings(@NonNull BaseFragment fragment) {
        // Below API 23 nothing is opened. A detached page has no package name to put into the uri,
        // so the call also does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + fragment.getContext().getPackageName()));
        fragment.startActivity(intent);
    }

    /**
     * 是否魅族Flyme系统
     */
    public static boolean isFlymeSystem() {
        // Build.DISPLAY may be null; it is lower-cased so the match ignores case.
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    /**
     * The dialog that leads the user to this app's page in the system settings.
     */
    public static class SettingDialog {
        private final BaseFragment mFragment;
        private final int mRequestCode;
        /**
         * Default message; setMessage replaces it before show().
         */
        private int mMessageRid = R.string.bsvw_permission_setting_tips;

        SettingDialog(BaseFragment fragment, int requestCode) {
            mFragment = fragment;
            mRequestCode = requestCode;
        }

        public SettingDialog setMessage(@StringRes int messageRid) {
            mMessageRid = messageRid;
            return this;
        }

        public void show() {
            // The confirm button uses startActivityForResult, so the page receives mRequestCode in
            // onActivityResult when the user returns from the settings page.
            DialogFactory.showSimpleTipsDialog(mFragment,
                    ThemeManager.getString(R.string.bsvw_permission_setting_title),
                    ThemeManager.getString(mMessageRid), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = mFragment.getContext();
                            // The page may have been detached while the dialog was up; the tap
                            // then does nothing.
                            if (context == null) {
                                return;
                            }
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            mFragment.startActivityForResult(intent, mRequestCode);
                        }
                    });
        }
    }

    /**
     * A fragment without a view that asks for the permissions and reports the answer. It does not
     * survive a re-creation of its page, so the listeners are only called while the page lives.
     */
    public static class RequestFragment extends Fragment {
        static final String KEY_PERMISSIONS = "wp.k.permissions";
        static final String KEY_FAIL_TIP = "wp.k.fail.tip";
        View.OnClickListener mGrantedListener;
        View.OnClickListener mDeniedListener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only a fresh fragment asks. A restored one has lost its listeners, which are not in
            // the arguments, so it removes itself without asking again.
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), REQUEST_CODE);
            } else {
                finish();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Granted only if at least one result came back and every result is
            // PERMISSION_GRANTED. An empty array, which the system delivers when the request is
            // interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                if (mGrantedListener != null) {
                    mGrantedListener.onClick(null);
                }
            } else {
                // A failTipRid of 0 means no toast. The denied listener runs after it either way.
                int failTipRid = getArguments().getInt(KEY_FAIL_TIP);
                if (failTipRid != 0) {
                    AlertToast.showAlert(ThemeManager.getString(failTipRid));
                }
                if (mDeniedListener != null) {
                    mDeniedListener.onClick(null);
                }
            }
            // The fragment removes itself after each matching result, so it answers only once.
            finish();
        }

        private void finish() {
            // getFragmentManager is null once the fragment is detached; there is then nothing to
            // remove it from.
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
