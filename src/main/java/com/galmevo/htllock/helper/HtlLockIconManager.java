package com.galmevo.htllock.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.wukit.tools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lock user pictures: a system picture by picture id; an album photo is cropped and kept on the phone,
 * shown when the picture id is {@link #PIC_ID_PHOTO}.
 */
public class HtlLockIconManager {
    /** Picture id: the album photo kept on the phone */
    public static final short PIC_ID_PHOTO = 0xFF;

    /** System pictures, picture ids from 1 in order */
    private static final int[] SYSTEM_ICONS = new int[] {
            R.drawable.hlck_user_icon_1,
            R.drawable.hlck_user_icon_2,
            R.drawable.hlck_user_icon_3,
            R.drawable.hlck_user_icon_4,
    };

    /** System picture resources; index + 1 is the picture id */
    public static int[] getSystemIcons() {
        return SYSTEM_ICONS.clone();
    }

    /**
     * Shows a user's picture: the album photo, a system picture, or the default one when none is set.
     */
    public static void showUserIcon(long sn, @NonNull ClibUserManage user, @NonNull ImageView view) {
        short picId = user.getPicId();
        if (picId == PIC_ID_PHOTO) {
            File file = getPhotoFile(view.getContext(), sn, user.getCreateId());
            Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return;
            }
        }
        if (picId >= 1 && picId <= SYSTEM_ICONS.length) {
            view.setImageResource(SYSTEM_ICONS[picId - 1]);
        } else {
            view.setImageResource(R.drawable.hlck_user_icon_def);
        }
    }

    /**
     * Saves the user's album photo (PNG).
     *
     * @return whether it was saved
     */
    public static boolean savePhoto(@NonNull Context context, long sn, short createId, @NonNull Bitmap bitmap) {
        File file = getPhotoFile(context, sn, createId);
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.Tools.e("save htl lock user photo fail : %s", e.getMessage());
            return false;
        }
    }

    private static File getPhotoFile(Context context, long sn, short createId) {
        return new File(new File(context.getFilesDir(), "hlck_icon"), sn + "_" + createId + ".png");
    }

    private HtlLockIconManager() {
    }
}
