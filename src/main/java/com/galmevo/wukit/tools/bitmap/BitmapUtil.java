package com.galmevo.wukit.tools.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

/**
 * Bitmap decoding and display, reached through SysUtils.Bitmap.
 */
public class BitmapUtil {

    /** The smallest size, in px, that a decoded bitmap may be sampled down to. */
    public static class DecodeBitmapSize {
        public int width;
        public int height;
    }

    /**
     * Shows the image file at path in view: as the image of an ImageView, else as the view's
     * background. Nothing changes when the file can't be decoded.
     */
    public void display(View view, String path) {
        if (view == null || TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.Bitmap.w("display: can't decode %s.", path);
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    public Bitmap decodeResBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public BitmapDrawable decodeResDrawable(Context context, int resId) {
        return decodeResDrawable(context, null, resId);
    }

    /** Wraps bitmap, or when it is null the decoded resource resId, in a drawable. */
    public BitmapDrawable decodeResDrawable(Context context, Bitmap bitmap, int resId) {
        Bitmap src = bitmap != null ? bitmap : decodeResBitmap(context, resId);
        return src == null ? null : new BitmapDrawable(context.getResources(), src);
    }

    /**
     * Decodes the resource resId sampled down by the largest power of two that keeps it at
     * least as big as size.
     */
    public Bitmap decodeOptionBitmap(int resId, DecodeBitmapSize size) {
        Resources res = ShareData.sAppContext.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        if (size != null && size.width > 0 && size.height > 0) {
            while (options.outWidth / (sample * 2) >= size.width
                    && options.outHeight / (sample * 2) >= size.height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
