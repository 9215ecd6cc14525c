/*
 * Stand-in for Huawei AppGallery Connect's lazy settings stream (not the real library): the app
 * says in get(Context) how its settings file is opened; nothing is opened until then.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    public LazyInputStream(Context context) {
    }

    /**
     * @return the settings file, opened with the given context; null when it cannot be opened
     */
    public abstract InputStream get(Context context);
}
