/*
 * Lets the user pick one of the system pictures for a lock user. showThisPage packs the device
 * handle and the user index into the page bundle, initField reads the index back, and initDatas
 * resolves the device from the handle. initView builds one tappable image for each system picture.
 * A tap sends the chosen picture id to the lock, and only a zero reply ends the page, passing that
 * id to setResult.
 */
package com.galmevo.htllock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * Chooses a system picture: a tap sends it to the lock and returns the picture id as the page result.
 */
public class HtlLockChoseIconFragment extends BaseFragment {
    private static final String KEY_USER_INDEX = "hc.k.user.index";

    private HtlLockSlave mSlave;
    private int mUserIndex;

    /**
     * Opens this page for a result. The caller receives the chosen picture id through setResult's
     * first argument rather than a standard OK value.
     */
    public static void showThisPage(BaseFragment fragment, int handle, int userIndex, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_USER_INDEX, userIndex);
        SimpleActivity.startFragmentForResult(fragment, HtlLockChoseIconFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        mUserIndex = mExtra.getInt(KEY_USER_INDEX);
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_system_icon));
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_chose_icon);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // When the handle does not resolve to a lock slave, the page gets false and mSlave stays
        // null. choseIcon depends on this method having returned true.
        if (dev instanceof HtlLockSlave) {
            mSlave = (HtlLockSlave) dev;
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        LinearLayout icons = findViewById(R.id.hlck_llt_icons);
        int[] rids = HtlLockIconManager.getSystemIcons();
        int size = getDimens(R.dimen.hlck_icon_size);
        for (int i = 0; i < rids.length; i++) {
            // Picture ids start at 1, so array index i maps to id i + 1. With the four system
            // pictures the ids run from 1 to 4, which is the range showUserIcon accepts for system
            // pictures.
            final short picId = (short) (i + 1);
            ImageView view = new ImageView(getContext());
            view.setImageResource(rids[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each edge gets a margin of a quarter of the icon side; for example, a 96 px icon
            // gets 24 px on every side.
            lp.setMargins(size / 4, size / 4, size / 4, size / 4);
            icons.addView(view, lp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choseIcon(picId);
                }
            });
        }
    }

    private void choseIcon(short picId) {
        // The user index is narrowed to short for the lock parameter. A reply of 0 counts as
        // success; any other reply keeps the page open and shows the failure toast.
        if (mSlave.ctrlUserPic(new ClibSetPicParam((short) mUserIndex, picId)) == 0) {
            setResult(picId, null);
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
        }
    }
}
