package com.galmevo.wukit.storage;

import android.content.Context;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory helpers.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Creates the directory and its parents when missing.
     * @return true when the directory exists afterwards
     */
    public static boolean makeDirExist(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * The app's external files directory when the external storage is usable, else its private
     * files directory.
     */
    public static File getAutoDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !makeDirExist(dir)) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    /**
     * Deletes a file, or a directory with all it holds.
     * @return true when nothing is left at that path
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies the source directory's files and sub directories into the destination directory,
     * replacing files of the same name.
     * @return true when everything was copied
     */
    public static boolean copyDirFile(File srcDir, File dstDir) {
        File[] children = srcDir.listFiles();
        if (children == null || !makeDirExist(dstDir)) {
            return false;
        }
        boolean result = true;
        for (File child : children) {
            File dst = new File(dstDir, child.getName());
            if (child.isDirectory()) {
                result &= copyDirFile(child, dst);
            } else {
                result &= copyFile(child, dst);
            }
        }
        return result;
    }

    private static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.Storager.e("copy file failed, src = %s, error = %s.", src, e);
            return false;
        } finally {
            SysUtils.Close.closeIO(in);
            SysUtils.Close.closeIO(out);
        }
    }
}
