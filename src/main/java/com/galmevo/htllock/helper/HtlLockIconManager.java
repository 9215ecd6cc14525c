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
 * 门锁用户头像：系统头像按头像 id 选取；相册照片裁剪后存在本机，
 * 头像 id 为 {@link #PIC_ID_PHOTO} 时显示该照片。
 */
public class HtlLockIconManager {
    /** 头像 id：使用本机保存的相册照片 */
    public static final short PIC_ID_PHOTO = 0xFF;

    /** 系统头像，头像 id 从 1 开始依次对应 */
    private static final int[] SYSTEM_ICONS = new int[] {
            R.drawable.hlck_user_icon_1,
            R.drawable.hlck_user_icon_2,
            R.drawable.hlck_user_icon_3,
            R.drawable.hlck_user_icon_4,
    };

    /** 系统头像的资源，下标 + 1 即头像 id */
    public static int[] getSystemIcons() {
        return SYSTEM_ICONS.clone();
    }

    /**
     * 显示用户头像：相册照片、系统头像，或没有设置时的默认头像。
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
     * 保存用户的相册照片（PNG）。
     *
     * @return 是否保存成功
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
