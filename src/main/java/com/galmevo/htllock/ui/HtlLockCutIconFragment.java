/*
 * Turns an album photo into a lock user's picture. showThisPage passes the user's create id and
 * the photo path. initField immediately decodes the photo into a square bitmap. initDatas fails
 * the page if that bitmap is null, if the device is not a lock slave, or if no record carries the
 * create id. Confirming saves the bitmap under the device serial number and create id, which is
 * the same file showUserIcon reads, and then tells the lock that the user's picture id is the
 * photo id.
 */
package com.galmevo.htllock.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibSetPicParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockIconManager;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * An album photo as picture: the middle square is scaled down, kept on the phone, and the lock is told the user has a photo.
 */
public class HtlLockCutIconFragment extends BaseFragment {
    private static final String KEY_USER_CREATE_ID = "hu.k.user.create.id";
    private static final String KEY_PHOTO_PATH = "hu.k.photo.path";
    /** Side of a saved picture, pixels */
    private static final int ICON_SIZE = 240;

    private HtlLockSlave mSlave;
    private ClibUserManage mUser;
    private short mUserCreateId;
    /**
     * The icon is decoded in initField before initDatas runs, so an unreadable photo stops the
     * page in initDatas.
     */
    private Bitmap mIcon;

    public static void showThisPage(BaseFragment fragment, int handle, short userCreateId, String photoPath,
                                    int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putShort(KEY_USER_CREATE_ID, userCreateId);
        bundle.putString(KEY_PHOTO_PATH, photoPath);
        SimpleActivity.startFragmentForResult(fragment, HtlLockCutIconFragment.class, bundle, requestCode);
    }

    @Override
    protected void initField() {
        mUserCreateId = mExtra.getShort(KEY_USER_CREATE_ID);
        mIcon = cutCenter(mExtra.getString(KEY_PHOTO_PATH));
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.hlck_album_icon));
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_cut_icon);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof HtlLockSlave) || mIcon == null) {
            return false;
        }
        mSlave = (HtlLockSlave) dev;
        ClibUserManage[] records = mSlave.getUserManages();
        if (records != null) {
            for (ClibUserManage record : records) {
                // The loop has no break: if several records share the create id, the last one is
                // kept.
                if (record.getCreateId() == mUserCreateId) {
                    mUser = record;
                }
            }
        }
        return mUser != null;
    }

    @Override
    protected void initView() {
        ImageView imgv = findViewById(R.id.hlck_imgv_cut);
        imgv.setImageBitmap(mIcon);
        setOnClickListener(findViewById(R.id.hlck_btn_cut_ok));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() != R.id.hlck_btn_cut_ok) {
            return;
        }
        // Because of the short-circuit, the lock is told about the photo only after the file has
        // been written. If the lock then replies non-zero, the written file stays on the phone but
        // the picture id is not changed.
        if (HtlLockIconManager.savePhoto(getContext(), mSlave.getSn(), mUserCreateId, mIcon)
                && mSlave.ctrlUserPic(new ClibSetPicParam((short) mUser.getIndex(),
                        HtlLockIconManager.PIC_ID_PHOTO)) == 0) {
            // Unlike the system picture page, this page returns the standard OK code, not a
            // picture id.
            setResult(Activity.RESULT_OK, null);
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.hlck_icon_change_fail));
        }
    }

    /** Reads the photo, scaling its middle square to {@link #ICON_SIZE}; null when unreadable */
    private static Bitmap cutCenter(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only decode fills outWidth and outHeight without allocating pixels. For an
        // unreadable file both are -1, so the loop below does not run, sample stays 1, and the
        // full decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while the shorter side would still be at least ICON_SIZE after
        // the next halving. For example, with a 3000 x 4000 photo the values 1500, 750 and 375
        // pass but 187 fails. That gives sample 8 and a decode of about 375 x 500, whose short
        // side is never below 240.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= ICON_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return null;
        }
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // Crops the centred square before scaling it to 240 x 240; for example, a 375 x 500 bitmap
        // gives a 375 px side at offset (0, 62).
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
                (photo.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true);
    }
}
