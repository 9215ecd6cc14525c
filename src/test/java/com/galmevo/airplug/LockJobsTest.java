/*
 * Tests of the lock pages, run under Robolectric through AppHost. setUp only resets the simulated
 * account. Logging in waits for open() or an explicit startLoggedIn(), so a test can first change
 * simulated lock state in SimLocks. Each test taps and types on the page as a user would. It then
 * checks the exact printed native call with assertSent, sometimes followed by the page that the
 * simulated lock's answer leaves open. openSwipeMenu and touch build raw touch sequences for list
 * gestures that a plain tap cannot make.
 */
package com.galmevo.airplug;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.bldlock.ui.McbBldLockInputPwdFragment;
import com.galmevo.hmlock.ui.HmLockCreateUserFragment;
import com.galmevo.htllock.ui.HtlLockTabFragment;
import com.galmevo.htllock.ui.HtlLockUserDetailFragment;
import com.galmevo.nativestub.SimAccount;
import com.galmevo.nativestub.SimLocks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import static com.galmevo.airplug.AppHost.assertSent;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The locks, gateway slaves opened from the home page: each one's state and a control, the users
 * and passwords where a page offers them, and a rename (through the home page: the locks' settings
 * pages offer none). A tall screen shows every device of the home page at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class LockJobsTest {
    /**
     * Ext types of the locks; open() pairs every one with sub type 30, the gateway slaves.
     */
    private static final int BLD_LOCK = 45;
    private static final int BOLT = 1;
    private static final int HM_LOCK = 2;
    private static final int HTL_LOCK = 3;
    private static final int L12_LOCK = 4;
    private static final int YT_LOCK = 5;

    private AppHost mHost;

    @Before
    public void setUp() {
        // Resetting before every test gives each one the same devices, users and passwords to
        // start from.
        SimAccount.reset();
        mHost = new AppHost();
    }

    @Test
    public void bldLockUnlocksWithThePasswordTypedOnItsKeypad() {
        int handle = open(BLD_LOCK);
        assertTrue(mHost.texts().contains("80%"));
        mHost.tap(com.galmevo.bldlock.R.id.bldl_imgv_open);
        // Tapping the keys 1 to 6 in this order is what builds the "123456" the next check
        // expects.
        for (int id : new int[] {com.galmevo.bldlock.R.id.bldl_btn_1, com.galmevo.bldlock.R.id.bldl_btn_2,
                com.galmevo.bldlock.R.id.bldl_btn_3, com.galmevo.bldlock.R.id.bldl_btn_4,
                com.galmevo.bldlock.R.id.bldl_btn_5, com.galmevo.bldlock.R.id.bldl_btn_6}) {
            mHost.tap(id);
        }
        mHost.tap(com.galmevo.bldlock.R.id.bldl_btn_ok);
        assertSent("native McbBldLockInfo.jniRemoteUnlock(" + handle + ", \"123456\")");
        // the lock's answer (opened) closes the keypad
        assertFalse(mHost.page() instanceof McbBldLockInputPwdFragment);
    }

    @Test
    public void bldLockSetsATemporaryPassword() {
        int handle = open(BLD_LOCK);
        mHost.tap(com.galmevo.bldlock.R.id.bldl_imgv_temp_pwd);
        // All four fields must be filled before the set button is tapped; the call carries them in
        // the order temp password, lock password, minutes, times.
        mHost.type(com.galmevo.bldlock.R.id.bldl_ed_temp_pwd, "654321");
        mHost.type(com.galmevo.bldlock.R.id.bldl_ed_lock_pwd, "123456");
        mHost.type(com.galmevo.bldlock.R.id.bldl_ed_temp_minutes, "30");
        mHost.type(com.galmevo.bldlock.R.id.bldl_ed_temp_times, "2");
        mHost.tap(com.galmevo.bldlock.R.id.bldl_btn_set_temp_pwd);
        assertSent("native McbBldLockInfo.jniSetTempPwd(" + handle + ", \"654321\", \"123456\", 30, 2)");
    }

    @Test
    public void bldLockRemovesAKeyFromAUser() {
        int handle = open(BLD_LOCK);
        mHost.tap("Users");
        openSwipeMenu("Unnamed");
        mHost.tap("Remove key");
        // the user's keys come ticked
        mHost.tap("OK");
        // String concatenation prints the key id in decimal, so the expected text holds 720898
        // rather than the hex literal.
        assertSent("native McbBldLockInfo.jniBindLockKey(" + handle + ", " + 0x0B0002 + ", 0)");
    }

    @Test
    public void boltShowsItsStateAndGuards() {
        int handle = open(BOLT);
        // All four texts must be on screen together: door, lock, guard state and battery.
        assertTrue(mHost.texts().containsAll(Arrays.asList("Door closed", "Locked", "Not guarded", "80%")));
        mHost.tap("Guard");
        assertSent("native McbBoltSlave.jniCtrlBolt(" + handle + ", 2, true)");
    }

    @Test
    public void hmLockCreatesAPasswordUser() {
        int handle = open(HM_LOCK);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Locked", "80%", "Alice")));
        mHost.tap("Create user");
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, "Bob");
        mHost.type(com.galmevo.hmlock.R.id.edt_hm_user_pwd, "246810");
        mHost.tap(com.galmevo.hmlock.R.id.btn_hm_create_user);
        // Only the password goes into this call; the typed name "Bob" is not part of the expected
        // line.
        assertSent("native McbHmLockSlave.jniAddPwdUser(" + handle + ", 0, \"246810\")");
        // the lock's answer (created) closes the page
        assertFalse(mHost.page() instanceof HmLockCreateUserFragment);
    }

    @Test
    public void htlLockAsksTheAdminPasswordThenSetsATemporaryPassword() {
        int handle = open(HTL_LOCK);
        // Opening this lock puts up the admin password dialog straight away, so the typing goes
        // into that dialog before any tab page is reached.
        mHost.type(com.galmevo.base.R.id.bsvw_dlg_input_edit, "123456");
        mHost.tap("OK");
        assertSent("native HtlLockSlave.jniLoginAdmin(" + handle + ", \"123456\")");
        assertTrue(mHost.page() instanceof HtlLockTabFragment);
        assertTrue(mHost.texts().containsAll(Arrays.asList("Battery: 80%", "Admin")));
        mHost.tap("Temporary password");
        mHost.type(com.galmevo.base.R.id.bsvw_dlg_input_edit, "654321");
        mHost.tap("OK");
        assertSent("native HtlLockSlave.jniCtrlSetPin(" + handle + ", \"com/galmevo/htllock/data/ClibHtlLockSetPin\", "
                + "ClibHtlLockSetPin{mPin=\"654321\"})");
    }

    @Test
    public void ytLockUnlocksWithThePasswordTypedThenLocks() {
        int handle = open(YT_LOCK);
        mHost.tap("Unlock");
        mHost.type(com.galmevo.base.R.id.bsvw_dlg_input_edit, "123456");
        mHost.tap("OK");
        // The password is typed as text but sent as a number: 123456 with no quotes.
        assertSent("native YtLockSlave.jniYtLockCtrl(" + handle + ", true, 123456)");
        // the lock reports its door open, so the page takes a lock at once
        mHost.tap("Lock");
        // Locking sends 0 where unlocking sent the password.
        assertSent("native YtLockSlave.jniYtLockCtrl(" + handle + ", false, 0)");
    }

    @Test
    public void ytLockWithoutAPasswordUnlocksWithTheOneSetOnTheWay() {
        // This must be set before open(), so the unlock tap finds no saved password and takes the
        // path that first creates one.
        SimLocks.sYtPwdSaved = false;
        int handle = open(YT_LOCK);
        mHost.tap("Unlock");
        mHost.type(com.galmevo.ytlock.R.id.ylck_et_new_pwd, "123456");
        mHost.tap(com.galmevo.ytlock.R.id.ylck_btn_save_pwd);
        assertSent("native YtLockSlave.jniYtCreatePwd(" + handle + ", 123456)");
        assertSent("native YtLockSlave.jniYtLockCtrl(" + handle + ", true, 123456)");
    }

    @Test
    public void htlLockAddsAPasswordUser() {
        int handle = open(HTL_LOCK);
        mHost.type(com.galmevo.base.R.id.bsvw_dlg_input_edit, "123456");
        mHost.tap("OK");
        mHost.tap("Add user");
        mHost.tap("Password");
        // the first tap shows the password fields, the second sends them
        mHost.tap(com.galmevo.htllock.R.id.hlck_btn_add_user);
        mHost.type(com.galmevo.htllock.R.id.hlck_add_user_pwd_input, "135790");
        mHost.type(com.galmevo.htllock.R.id.hlck_add_user_pwd_input_again, "135790");
        mHost.tap(com.galmevo.htllock.R.id.hlck_btn_add_user);
        // mKeys holds the character codes of the typed "135790": '1' is 49, '3' is 51, '5' is 53,
        // '7' is 55, '9' is 57, '0' is 48.
        assertSent("native HtlLockSlave.jniCtrlAddUser(" + handle + ", \"com/galmevo/htllock/data/ClibAddUserParam\", "
                + "ClibAddUserParam{mRoll=2, mId=-1, mType=2, mKeys=[49, 51, 53, 55, 57, 48]})");
    }

    @Test
    public void l12LockOpensWithoutAdminPasswordAndSetsAUsersDoorRemind() {
        int handle = open(L12_LOCK);
        // It reaches the same tab page as the HTL lock, but with no admin password dialog in
        // between.
        assertTrue(mHost.page() instanceof HtlLockTabFragment);
        mHost.tap("Admin");
        mHost.tap(com.galmevo.htllock.R.id.chb_door_notify);
        assertSent("native HtlLockSlave.jniCtrlUserSetRemind(" + handle + ", 1, true)");
    }

    @Test
    public void l12LockUserIconPickedFromDownloadsWithoutAFileKeepsTheUserPage() {
        open(L12_LOCK);
        mHost.tap("Admin");
        // the phone's gallery takes the pick; its Downloads are a documents provider
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The gallery is registered as the activity that answers the pick intent below.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        // Downloads is registered as a documents provider, so its authority resolves when the
        // picked URI is opened.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(pick, gallery);
        pm.addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        mHost.tap(com.galmevo.htllock.R.id.civ_user_icon);
        mHost.tap("Photo from album");
        // the user picks a picture in Downloads, whose document id is not a number on newer systems
        shadowOf(mHost.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:31")));
        mHost.run(1000);
        // After the result has been handled, the user detail page must still be shown.
        assertTrue(mHost.page() instanceof HtlLockUserDetailFragment);
    }

    @Test
    public void aLockIsRenamedFromTheHomePage() {
        // There is no open() here, so the test logs in itself and starts from the home page.
        mHost.startLoggedIn();
        int handle = SimAccount.devDigest(30, BOLT).mHandle;
        mHost.longPress(SimAccount.devName(handle));
        mHost.tap("Rename");
        // The name is typed with spaces around it; the expected call carries it trimmed.
        mHost.type(com.galmevo.base.R.id.bsvw_wdgt_edt_input, " Front door ");
        mHost.tap(com.galmevo.base.R.id.bsvw_ok);
        assertSent("native MacbeeSlave.jniModifySlaveName(" + handle + ", \"Front door\")");
    }

    /** Logs in and opens the lock of the ext type from the home page; its handle. */
    private int open(int extType) {
        // Every call logs in again; open() is called only once per test.
        mHost.startLoggedIn();
        return mHost.openDevice(30, extType);
    }

    /** Drags the list row showing the text to the left, then taps the swipe menu shown. */
    private void openSwipeMenu(String text) {
        // The row is the ancestor whose parent is the RecyclerView. The text must sit inside such
        // a row; otherwise the climb reaches the window root, whose parent is not a View, and the
        // cast throws.
        View row = mHost.view(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // The row's top is relative to the list, so y is the row's middle in the list's own
        // coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        // One less than the width keeps the touch inside the list's last pixel.
        float right = list.getWidth() - 1;
        // Down at the right edge, a move to the middle, then on to x = 1 and up: a drag across the
        // whole width. The middle step gives it an intermediate move.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right / 2, y);
        touch(list, MotionEvent.ACTION_MOVE, 1, y);
        touch(list, MotionEvent.ACTION_UP, 1, y);
        // A second down and up at the right edge taps the menu item revealed there.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        // Running the clock lets the menu's posted work finish before the caller's next tap.
        mHost.run(1000);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both the current uptime, and meta state is 0, for every
        // action passed.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
