/*
 * Lets the user pick an image through the system content chooser, shows it, and on each touch
 * release sends the color of the touched pixel as the light's RGB value. initField reads the
 * control helper from the page extras, and initDatas gets the RGB interface from it, reporting
 * failure when either is missing. The host page starts picking through showChosePhotoDialog, which
 * finds this fragment among its children. The chosen image is decoded downsampled in
 * onActivityResult and stored in mBitmap, so pickColor does nothing until a picture has loaded.
 */
package com.galmevo.comm.light.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.wukit.tools.Log;

import java.io.InputStream;

/**
 * 图片取色: 在图片上点按, 把该点的颜色设为灯的彩光颜色
 */
public class CommLightPictureFragment extends BaseFragment {
    /**
     * Request code that ties the chooser result back to onActivityResult.
     */
    private static final int REQ_PICK_PHOTO = 0x51;

    private LightControlHelper mCtrlHelper;
    private LightRgbInterface mRgbImpl;
    private ImageView mIvPicture;
    private Bitmap mBitmap;

    /**
     * 显示选择图片的对话框, 选中的图片显示在宿主页面里的取色页面上
     *
     * @param host 灯的标签页面
     */
    public static void showChosePhotoDialog(BaseFragment host) {
        // Only the first matching child is used; with no such child attached, the call does
        // nothing.
        for (Fragment frag : host.getChildFragmentManager().getFragments()) {
            if (frag instanceof CommLightPictureFragment) {
                ((CommLightPictureFragment) frag).chosePhoto();
                return;
            }
        }
    }

    private void chosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getStringSafely(R.string.cmlt_chose_photo)),
                REQ_PICK_PHOTO);
    }

    @Override
    protected void initField() {
        super.initField();
        // A missing key yields null here, which initDatas then rejects.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        if (mCtrlHelper == null) {
            return false;
        }
        // The helper's data is created before the RGB interface is looked up from it.
        mCtrlHelper.createData();
        mRgbImpl = mCtrlHelper.getLightImpl(LightRgbInterface.class);
        return mRgbImpl != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmlt_fragment_picture);
    }

    @Override
    protected void initView() {
        mIvPicture = findViewById(R.id.cmlt_iv_picture);
        mIvPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pickColor(event.getX(), event.getY());
                }
                // Every event is consumed, so the listener keeps receiving the gesture through to
                // ACTION_UP.
                return true;
            }
        });
    }

    /** 取图片上 (x, y) 处的颜色下发 */
    private void pickColor(float x, float y) {
        if (mBitmap == null || mIvPicture.getWidth() <= 0 || mIvPicture.getHeight() <= 0) {
            return;
        }
        // Treats the bitmap as stretched over the whole view; for example, a 1080-wide view over a
        // 540-wide bitmap maps x=300 to px=150.
        int px = (int) (x * mBitmap.getWidth() / mIvPicture.getWidth());
        int py = (int) (y * mBitmap.getHeight() / mIvPicture.getHeight());
        // Clamps to valid pixels: a touch at x equal to the view width gives px equal to the
        // bitmap width, which becomes width-1, and a release outside the view to the left becomes
        // 0.
        px = Math.max(0, Math.min(mBitmap.getWidth() - 1, px));
        py = Math.max(0, Math.min(mBitmap.getHeight() - 1, py));
        int color = mBitmap.getPixel(px, py);
        // Rebuilding the color with Color.rgb drops the alpha, and the mask keeps 24-bit RGB, so
        // 0xFF3366CC is sent as 0x3366CC.
        int ret = mRgbImpl.setRgb(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)) & 0xFFFFFF);
        Log.Fragment.d("picture rgb=%06x ret=%d", color & 0xFFFFFF, ret);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != REQ_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Opens two streams because the bounds-only decode consumes the first one;
        // try-with-resources closes both.
        try (InputStream bounds = getContext().getContentResolver().openInputStream(uri);
             InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            // 先读尺寸, 再按 2 的幂缩小到不小于屏幕 (图片铺满页面) 解码
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            DisplayMetrics screen = getResources().getDisplayMetrics();
            int sample = 1;
            // Doubles the sample while a further halving still leaves both sides at least the
            // screen size: a 4000x3000 image on a 1080x1920 screen stops at sample 2, because
            // 4000/4 = 1000 is below 1080, and decodes at 2000x1500.
            while (options.outWidth / (sample * 2) >= screen.widthPixels
                    && options.outHeight / (sample * 2) >= screen.heightPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // A failed decode keeps the previous picture and bitmap.
            if (bitmap != null) {
                mBitmap = bitmap;
                mIvPicture.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, is only logged.
            Log.Fragment.e("read photo %s failed: %s", uri, e);
        }
    }
}
