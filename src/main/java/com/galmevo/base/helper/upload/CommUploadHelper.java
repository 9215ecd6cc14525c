package com.galmevo.base.helper.upload;

import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.tools.https.CommHttpsHelper;

import java.io.File;

/**
 * Uploads a file to the app's file server: the url comes from the private provider, built from a
 * {@link UrlBuilder}; the file is POSTed on a worker thread.
 */
public final class CommUploadHelper {
    private static volatile CommUploadHelper sHelper;

    private CommUploadHelper() {
    }

    public static CommUploadHelper getHelper() {
        if (sHelper == null) {
            synchronized (CommUploadHelper.class) {
                if (sHelper == null) {
                    sHelper = new CommUploadHelper();
                }
            }
        }
        return sHelper;
    }

    /**
     * What to upload and where it goes on the server.
     */
    public static class UrlBuilder {
        private final String mAction;
        private File mUploadFile;
        private String[] mFilePaths = new String[0];

        /**
         * @param action the server's action, such as "post"
         */
        public UrlBuilder(String action) {
            mAction = action;
        }

        public UrlBuilder uploadFile(File file) {
            mUploadFile = file;
            return this;
        }

        /** The folders on the server, outermost first. */
        public UrlBuilder filePath(String... dirs) {
            mFilePaths = dirs;
            return this;
        }

        public String getAction() {
            return mAction;
        }

        public File getUploadFile() {
            return mUploadFile;
        }

        public String[] getFilePaths() {
            return mFilePaths;
        }

        /** The name the file gets on the server. */
        public String getFileName() {
            return mUploadFile != null ? mUploadFile.getName() : null;
        }
    }

    /**
     * POSTs the builder's file to the url the private provider builds for it.
     */
    public void upload(@NonNull UrlBuilder builder, @NonNull UploadCallBack callBack) {
        CommHttpsHelper.getInstance().post(UiShareData.sPrivProvider.getUploadFileUrl(builder),
                builder.getUploadFile(), callBack);
    }
}
