package com.galmevo.wukit.tools.system;

import com.galmevo.wukit.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or a directory tree, reached through {@link SysUtils#Zip}.
 */
public class ZipUtil {

    /** Told on the zipping thread when a zip is done. */
    public interface CallBack {
        /**
         * @param success whether every file was written
         * @param zipFile the archive
         */
        void onZipResult(boolean success, File zipFile);
    }

    /**
     * Zips src (a file, or a directory with its contents under its own name) into zipFile on a
     * background thread; listener, when given, is told the result there.
     */
    public void zip(final File src, final File zipFile, final CallBack listener) {
        new Thread("Thread-Zip") {
            @Override
            public void run() {
                boolean success = zip(src, zipFile);
                if (listener != null) {
                    listener.onZipResult(success, zipFile);
                }
            }
        }.start();
    }

    private boolean zip(File src, File zipFile) {
        if (src == null || !src.exists()) {
            Log.Tools.w("zip source %s does not exist.", src);
            return false;
        }
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            addEntry(zos, src, src.getName());
            zos.finish();
            return true;
        } catch (IOException e) {
            Log.Tools.e("zip %s to %s failed: %s", src, zipFile, e);
            return false;
        } finally {
            SysUtils.Close.closeIO(zos);
        }
    }

    private void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addEntry(zos, child, name + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }
        } finally {
            fis.close();
        }
        zos.closeEntry();
    }
}
