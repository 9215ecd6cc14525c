/*
 * Collects diagnostic logs and packs them for upload. appendText buffers timestamped lines in
 * memory. doZip writes device and system info to extra_log.txt, flushes the buffer to a
 * detect_<time>.log file, copies the SDK log folder into sdk_log, and zips the whole log folder
 * into log_zip. upload sends a given file, while clearDetectLog and clearBuffer drop the stored
 * files and the buffer. Each method that leaves the log folder moves the file store back into it,
 * because the others save, list and zip relative to that current directory.
 */
package com.galmevo.base.helper;

import android.support.annotation.NonNull;

import com.galmevo.base.helper.upload.CommUploadHelper;
import com.galmevo.base.helper.upload.UploadCallBack;
import com.galmevo.wukit.ClibInitHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.FileHelper;
import com.galmevo.wukit.storage.IFileStore;
import com.galmevo.wukit.storage.StoreDir;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukit.tools.system.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DetectUploadHelper {
    /**
     * Initial capacity in bytes of the in-memory log buffer, which grows as lines are appended.
     */
    private static final int SIZE_BUFFER = 10240;
    private static final String PREFIX_LOG_NAME = "detect_";
    /** 日志名文件时间格式 */
    private static final String FORMAT_LOG_FILE = "yyyy_MM_dd_HH_mm_ss";
    /** 日志内时间戳格式 */
    private static final String FORMAT_LOG_TIME = "yyyy-MM-dd HH:mm:ss.SSS";
    /** 日志路径参数 */
    private static final String DF_LOG_PATH[] = new String[]{"iwuhome","log"};
    private static final String DETECT_LOG_PATH = "log";
    private static final String DETECT_DEST_DIR = "log_zip";
    private static final String SDK_LOG_PATH = "/log";
    private static final String EXTRA_LOG_FILE_NAME = "extra_log.txt";

    private SimpleDateFormat mDateFormat;
    private ByteArrayOutputStream mBaoStream;
    private IFileStore mFileStore = null;

    private DetectUploadHelper() {
        mDateFormat = new SimpleDateFormat(FORMAT_LOG_TIME, Locale.getDefault());
        mBaoStream = new ByteArrayOutputStream(SIZE_BUFFER);
        mFileStore = StoreManager.getInstance().getCustomFileInterface(StoreDir.INNER);
        mFileStore.changeDir(DETECT_LOG_PATH);
    }


    private volatile static DetectUploadHelper sHelper = null;
    /**
     * Double-checked locking on the volatile field builds a single helper.
     */
    public static DetectUploadHelper getHelper() {
        if (sHelper == null) {
            synchronized(DetectUploadHelper.class) {
                if (sHelper == null) {
                    sHelper = new DetectUploadHelper();
                }
            }
        }
        return sHelper;
    }


    /**
     * 追加日志文本
     * @param text
     */
    public void appendText(@NonNull String text) {
        try {
            // write(byte[]) is inherited from OutputStream and declares IOException, hence the
            // catch; the bytes use the platform default charset.
            mBaoStream.write(buildLogText(text).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收集各类日志与记录信息，并压缩成ZIP包
     * @param listener
     */
    public void doZip(ZipUtil.CallBack listener) {
        collectExtraDebugInfo();
        flushLogTextToFile();
        // Extra info and the flushed log are written and the SDK logs copied before the folder is
        // captured, so all of them end up in the archive.
        collectSdkLog();

        File srcFile = mFileStore.getCurrentFile();
        // The zip goes into the sibling log_zip folder, outside the folder being zipped, and the
        // store then returns to log for later calls.
        mFileStore.changeDir("..", DETECT_DEST_DIR);
        File zipFile = new File(mFileStore.getCurrentFile(), buildZipFileName());
        mFileStore.changeDir("..", DETECT_LOG_PATH);

        SysUtils.Zip.zip(srcFile, zipFile, listener);
    }

    /**
     * 清除缓存日志
     */
    public void clearDetectLog() {
        // 清除本地日志文件
        File[] files = mFileStore.getCurrentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String fileName) {
                // 只删除检测日志文件
                return fileName.startsWith(PREFIX_LOG_NAME);
            }
        });
        if (!SysUtils.Arrays.isEmpty(files)) {
            for (File cur : files) {
                FileHelper.deleteFile(cur);
            }
        }
        // Only detect_ files are deleted above, so extra_log.txt and sdk_log remain; the zip
        // folder is emptied completely.
        mFileStore.changeDir("..", DETECT_DEST_DIR);
        mFileStore.clearAll();
        mFileStore.changeDir("..", DETECT_LOG_PATH);
    }

    /**
     * 清除缓存日志
     */
    public void clearBuffer() {
        mBaoStream.reset();
    }


    /**
     * 上传调试日志及其记录
     * @param file
     */
    public void upload(File file, UploadCallBack callBack) {
        CommUploadHelper.UrlBuilder builder = new CommUploadHelper.UrlBuilder("post");
        builder.uploadFile(file).filePath(DF_LOG_PATH);
        CommUploadHelper.getHelper().upload(builder, callBack);
    }



    private String buildLogText(@NonNull String text) {
        // One SimpleDateFormat serves both patterns, so the pattern switch and the format run
        // under the same lock. This keeps a concurrent call from formatting with the other
        // pattern.
        synchronized (mDateFormat) {
            mDateFormat.applyPattern(FORMAT_LOG_TIME);
            return mDateFormat.format(new Date()) + ":" + text + "\n";
        }
    }

    private String buildLogFileName() {
        synchronized (mDateFormat) {
            mDateFormat.applyPattern(FORMAT_LOG_FILE);
            // Names have one-second resolution, so two flushes in the same second produce the same
            // name.
            return PREFIX_LOG_NAME + mDateFormat.format(new Date()) + ".log";
        }
    }

    private String buildZipFileName() {
        String name = SysUtils.Phone.getPhoneUUID(ShareData.sAppContext);
        // Falls back to the current time in milliseconds when no phone UUID is available.
        if (SysUtils.Text.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        return  name + ".zip";
    }

    private void collectExtraDebugInfo() {
        StringBuilder builder = new StringBuilder();
        Map<String, Object> infoMap = new HashMap<>();
        // 收集设备与系统信息
        CrashHandler.getInstance().collectDevAndSysInfo(infoMap);
        for (Map.Entry<String, Object> entry : infoMap.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("\n");
        }
        // The old file is removed first so the file holds only this run's entries.
        mFileStore.remove(EXTRA_LOG_FILE_NAME);
        mFileStore.saveBytes(EXTRA_LOG_FILE_NAME, builder.toString().getBytes());
    }

    private void collectSdkLog() {
        String sdkPath = ClibInitHelper.getHelper().getClibWorkPath();
        // java.io.File treats the child's leading slash as a separator, giving <sdk work
        // path>/log.
        File srcDir = new File(sdkPath, SDK_LOG_PATH);

        // Re-enters the detect log folder so that sdk_log is created inside the folder doZip zips.
        mFileStore.changeDir("..", "log");
        File dstDir = new File(mFileStore.getCurrentFile(), "sdk_log");
        // 收集SDK日志
        FileHelper.copyDirFile(srcDir, dstDir);
    }

    private void flushLogTextToFile() {
        String fileName = buildLogFileName();
        // Writes the whole buffer without resetting it, so each doZip rewrites every line appended
        // since the last clearBuffer.
        mFileStore.saveBytes(fileName, mBaoStream.toByteArray());
    }
}
