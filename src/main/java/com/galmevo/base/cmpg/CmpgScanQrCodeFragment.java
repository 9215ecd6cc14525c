/*
 * Shows the back camera's preview and decodes frames with ZXing until one yields text, which is
 * returned as an OK result. The camera opens only when the surface exists and the decode thread
 * runs. So onCompatResume and surfaceCreated each try to open it once the other condition holds,
 * and a pause or loss of the surface closes it. Each frame comes from a one-shot preview callback
 * and is decoded on the decode thread. The outcome is posted back, where a result ends the page
 * and a miss arms the next one-shot callback. mFinished stops all later frames once a result is
 * taken.
 */
package com.galmevo.base.cmpg;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Scan: previews the back camera and decodes QR codes (bar codes) frame by frame; the text found
 * goes back to the opening page under "RESULT".
 */
public class CmpgScanQrCodeFragment extends BaseFragment
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Key of the decoded text in the result Intent */
    private static final String KEY_RESULT = "RESULT";

    /**
     * Bundle keys for the tip text and the QR-only flag; the title travels under "bf.k.title".
     */
    private static final String SF_KEY_TIPS = "scan.key.tips";
    private static final String SF_KEY_QR_ONLY = "scan.key.qr.only";

    private SurfaceView mSvPreview;
    private TextView mTvTips;

    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onCompatResume open the camera
     * when the surface was made before the resume.
     */
    private boolean mSurfaceReady;
    /** Decoding runs on this thread, off the UI */
    private HandlerThread mDecodeThread;
    /**
     * Null while paused; onPreviewFrame and surfaceCreated read it to tell whether decoding can
     * run.
     */
    private Handler mDecodeHandler;
    /**
     * Its hints are set once in initField; frames reach it one after another because the next
     * frame is asked for only after a decode ends.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /** A result was found; later frames are ignored */
    private boolean mFinished;

    /**
     * @param title the page title
     * @param tips the tip under the preview; empty: the default tip
     * @param onlyQrCode true: QR codes only, false: every supported code
     * @param requestCode the request code the result comes back with
     */
    public static void showThisPageForResult(@NonNull BaseFragment fragment, String title, String tips,
                                             boolean onlyQrCode, int requestCode) {
        Bundle data = new Bundle();
        data.putString("bf.k.title", title);
        data.putString(SF_KEY_TIPS, tips);
        data.putBoolean(SF_KEY_QR_ONLY, onlyQrCode);
        SimpleActivity.startFragmentForResult(fragment, CmpgScanQrCodeFragment.class, data, requestCode);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_scan_qr);
    }

    @Override
    protected void initField() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Without a POSSIBLE_FORMATS hint the reader tries every format it supports; the QR-only
        // flag narrows it to QR_CODE.
        if (mExtra.getBoolean(SF_KEY_QR_ONLY)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        // Text inside codes is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
        setTitle(mExtra.getString("bf.k.title"));
        mSvPreview = (SurfaceView) findViewById(R.id.scan_sv_preview);
        mTvTips = (TextView) findViewById(R.id.scan_tv_tips);

        String tips = mExtra.getString(SF_KEY_TIPS);
        // A null or empty tip falls back to the default tip string.
        mTvTips.setText(SysUtils.Text.isEmpty(tips) ? getStringSafely(R.string.bsvw_scan_qr_tips) : tips);
        mSvPreview.getHolder().addCallback(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // A fresh thread on every resume, since onCompatPause quits and drops the previous one.
        mDecodeThread = new HandlerThread("scan-qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // Covers a surface that already exists; otherwise surfaceCreated opens the camera later.
        if (mSurfaceReady) {
            openCamera(mSvPreview.getHolder());
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Closing first stops further preview frames; a frame that still arrives finds
        // mDecodeHandler null and is dropped.
        closeCamera();
        if (mDecodeThread != null) {
            // quit drops decode jobs that have not started yet.
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // A null handler means the page is paused, and onCompatResume will open the camera when it
        // resumes.
        if (mDecodeHandler != null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The preview is stopped and the camera released before the surface it draws on goes away.
        closeCamera();
    }

    /**
     * Opens the back camera and starts the preview; without a camera the page tells so and closes.
     */
    private void openCamera(SurfaceHolder holder) {
        // Both onCompatResume and surfaceCreated call this, so a camera already open is kept.
        // After a result no camera is opened again.
        if (mCamera != null || mFinished) {
            return;
        }
        try {
            int cameraId = findBackCamera();
            // Camera.open throws when the camera is busy or not allowed; the catch below then ends
            // the page.
            mCamera = Camera.open(cameraId);
            mCamera.setDisplayOrientation(getDisplayOrientation(cameraId));
            Camera.Parameters params = mCamera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the camera's
            // default focus mode stays.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(params);
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame, so frames arrive only as fast as decode
            // finishes and asks for the next.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.Fragment.e("open camera failed: %s", e.toString());
            // Releases a camera that was opened but failed later, before the page closes.
            closeCamera();
            showAlert(getStringSafely(R.string.bsvw_scan_camera_failed));
            finish();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clears the callback so no frame reaches this page after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first back-facing camera; with none, camera 0 is used whatever way it faces,
        // and with no camera at all Camera.open fails into the catch.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Degrees the preview turns to match the screen
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Screen rotation in degrees; ROTATION_0 and any other value stay 0.
        int degrees = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the sum turns the other way: orientation 270 at
            // rotation 90 gives (360 - (360 % 360)) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 gives 90 at rotation 0, and (90 - 270 + 360) % 360 = 180 at
        // rotation 270.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Handler decodeHandler = mDecodeHandler;
        // A null handler means the page is paused; the frame is dropped and no new frame is
        // requested.
        if (data == null || decodeHandler == null || mFinished) {
            return;
        }
        // The preview size tells the decoder how the frame bytes are laid out.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    /**
     * Decodes one frame on the decode thread (NV21, luminance in the first width * height bytes);
     * without a result the next frame is taken.
     */
    private void decode(byte[] data, int width, int height) {
        String text = null;
        try {
            // The whole frame, not mirrored, is the area searched for a code.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame
        } finally {
            // The reader keeps state between decodeWithState calls, so it is reset after every
            // frame, whether a code was found or not.
            mReader.reset();
        }
        final String found = text;
        // The outcome leaves the decode thread through postDelay with no delay; the camera and
        // mFinished are used only inside this runnable.
        postDelay(new Runnable() {
            @Override
            public void run() {
                if (found != null) {
                    onScanResult(found);
                } else if (mCamera != null && !mFinished) {
                    // No code found: asks for one more frame, unless the camera was closed
                    // meanwhile or a result is already in.
                    mCamera.setOneShotPreviewCallback(CmpgScanQrCodeFragment.this);
                }
            }
        }, 0);
    }

    private void onScanResult(String text) {
        // A result already taken makes any later one return here, so the result is set once.
        if (mFinished) {
            return;
        }
        // Set before closing, so a decode still queued cannot ask for another frame or report
        // again.
        mFinished = true;
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT, text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
