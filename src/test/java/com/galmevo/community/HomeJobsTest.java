package com.galmevo.community;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.airplug.AppHost;
import com.galmevo.nativestub.NativeStub;
import com.galmevo.nativestub.SimAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The homes of the user, worked from the home page as a user does: homes made on the create-home
 * page from the home title's menu, and switched there; a home's share code, scanned from its share
 * dialog by the scan page ("+" then "Scan"), joined. A tall screen shows every device of the home
 * page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeJobsTest {
    private AppHost mHost;

    @Before
    public void setUp() {
        SimAccount.reset();
        mHost = new AppHost();
        mHost.startLoggedIn();
    }

    @Test
    public void makesTwoHomesAndSwitchesBetweenThem() {
        String device = SimAccount.devName(SimAccount.devDigests()[0].mHandle);
        makeHome("Flat");
        makeHome("Cabin");
        switchTo("Cabin");
        assertFalse(mHost.texts().contains(device));
        switchTo("Flat");
        assertFalse(mHost.texts().contains(device));
        switchTo("Home");
        assertNotNull(mHost.view(device));
    }

    @Test
    public void renamesTheHomeSwitchedToFromMe() {
        makeHome("Pine Cabin 7");
        switchTo("Pine Cabin 7");
        mHost.tap("Me");
        mHost.tap(R.id.ll_home_manage);
        mHost.tap("Home name");
        mHost.type(R.id.bsvw_dlg_input_edit, "Cedar Lodge");
        mHost.tap("OK");
        AppHost.assertSent("native CmntyUserInfo.jniModifyCmntyName(2, \"Cedar Lodge\")");
        assertNotNull(mHost.view("Cedar Lodge"));
    }

    @Test
    public void joinsAHomeByTheSharedCodeScanned() throws Exception {
        // the code that the home's share dialog shows, as the camera sees it
        mHost.tap(R.id.img_home_share);
        mHost.run(2000);
        View dialog = mHost.view("user invites you to join Home").getRootView();
        Bitmap qr = ((BitmapDrawable) ((ImageView) AppHost.first(dialog, R.id.cmty_iv_share_qr)).getDrawable()).getBitmap();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        mHost.run(1000);
        // the phone has a back camera, which the user lets the program use
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mHost.tap(R.id.img_home_add);
        mHost.tap("Scan");
        // the scan page's preview shows, and its camera sees the code
        SurfaceView preview = (SurfaceView) mHost.top().findViewById(com.galmevo.base.R.id.scan_sv_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Field field = mHost.page().getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(mHost.page());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height));
        // the page decodes the frame on its own thread
        for (int i = 0; i < 50 && !joinSent(); i++) {
            Thread.sleep(100);
            mHost.run(100);
        }
        mHost.run(1000);
        assertTrue(joinSent());
        // the user shared the home himself: he already is in it
        assertTrue(ShadowToast.showedCustomToast("You are already in this home", R.id.bsvw_dlg_toast_text));
    }

    @Test
    public void joinsAHomeScannedOnAPhoneWithAChineseName() throws Exception {
        // the phone's maker and model, sent as the remark: 9 characters, 21 bytes
        ShadowBuild.setManufacturer("小米");
        ShadowBuild.setModel("小米手机 8");
        joinsAHomeByTheSharedCodeScanned();
    }

    private static boolean joinSent() {
        for (String line : NativeStub.sSent) {
            if (line.startsWith("native CmntyUserInfo.jniJoinCmnty(")) {
                return true;
            }
        }
        return false;
    }

    /** A camera frame (NV21) of the image, scaled into its middle on white. */
    private static byte[] frame(Bitmap image, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int side = Math.min(width, height) * 4 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int pixel = image.getPixel(x * image.getWidth() / side, y * image.getHeight() / side);
                frame[(top + y) * width + left + x] = (byte) ((pixel & 0xff) > 127 ? 255 : 0);
            }
        }
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** Makes a home on the create-home page, opened from the home title's menu. */
    private void makeHome(String name) {
        mHost.tap(R.id.tv_home_title);
        mHost.tap("New home");
        mHost.type(R.id.bsvw_wdgt_edt_input, name);
        mHost.tap(R.id.cmty_create_community_ok);
        mHost.run(2000);
    }

    /** Picks the home in the home title's menu: the home page shows it. */
    private void switchTo(String name) {
        mHost.tap(R.id.tv_home_title);
        mHost.tap(name);
        mHost.run(2000);
        TextView title = (TextView) mHost.top().findViewById(R.id.tv_home_title);
        assertEquals(name, title.getText().toString().replace("\uFFFC", "").trim());
    }
}
