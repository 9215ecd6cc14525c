/*
 * Lets an admin enter two integer correction values for a light-environment device and send them
 * with setGhjAdjust. initDatas looks up the device by handle and caches its status snapshot.
 * onFirstRefreshPageUi prefills both fields from that snapshot. The OK button parses, checks and
 * sends the pair, and closes the page only when the device call returns 0.
 */
package com.galmevo.mcblightenv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

public class McbLightEnvSettingFragment extends BaseFragment {
    /**
     * Caps each field at five characters, so any text that does parse fits an int and
     * Integer.parseInt cannot overflow.
     */
    public static final int MAX_CORRECT_LENTH = 5;

    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * Snapshot taken once in initDatas; it may be null, in which case showGhjAdjust leaves both
     * fields untouched.
     */
    private ClibLightEnvStat mMcbLightEnvStat;

    private ClearableLinedEditText mEditDesk;
    private ClearableLinedEditText mEditInstall;
    private Button mBtnOk;

    private void showGhjAdjust() {
        if (mMcbLightEnvStat == null) return;

        // A stored value of zero or below shows as an empty field so the hint stays visible; for
        // example, 0 leaves the desk hint showing, while 12 shows "12".
        mEditDesk.setInputText(mMcbLightEnvStat.getKzAdjust() <= 0 ? "" : String.valueOf(mMcbLightEnvStat.getKzAdjust()));
        mEditInstall.setInputText(mMcbLightEnvStat.getAzAdjust() <= 0 ? "" : String.valueOf(mMcbLightEnvStat.getAzAdjust()));
    }

    //--------------------------------------------------------------------------------------------
    //                          启动本页面
    //--------------------------------------------------------------------------------------------

    /**
     * 启动本页面
     */
    public static void showThisPage(BaseFragment frag, int handle) {
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        args.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(frag.getContext(), McbLightEnvSettingFragment.class, args);
    }

    //--------------------------------------------------------------------------------------------
    //                          内部控制方法
    //--------------------------------------------------------------------------------------------
    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        CommSoundHelper.getInstance().playSound(7);
        // The click sound plays on every tap, but without ADMIN permission nothing further
        // happens.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) return;

        if (view == mBtnOk) {
            String descStr = mEditDesk.getInputText().trim();
            String installStr = mEditInstall.getInputText().trim();
            try {
                // An empty or non-numeric field throws NumberFormatException, which the catch
                // below turns into the same error toast as the all-zero case; for example, desk
                // "12" with install "" fails here.
                int desk = Integer.parseInt(descStr);
                int install = Integer.parseInt(installStr);

                // Rejects only the pair where both values are 0; a single zero such as desk 0,
                // install 5 is still sent.
                if (!(desk == 0 && install == 0)) {
                    // A non-zero return from the device call is shown as a communication failure,
                    // and the page stays open so the values can be sent again.
                    if (mMcbLightEnvSlave.setGhjAdjust(desk, install) != 0) {
                        AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
                    } else {
                        this.finish();
                    }
                } else {
                    AlertToast.showAlert(getStringSafely(R.string.lightenv_set_correct_err));
                }
            } catch (NumberFormatException e) {
                AlertToast.showAlert(getStringSafely(R.string.lightenv_set_correct_err));
                e.printStackTrace();
            }
        }
    }


    //--------------------------------------------------------------------------------------------
    //                          继承类必须复写的方法
    //--------------------------------------------------------------------------------------------
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            mMcbLightEnvStat = mMcbLightEnvSlave.getLightEnvStat();
        }
        // Returns false unless the handle resolved to a McbLightEnvSlave; the status snapshot is
        // only loaded together with the slave.
        return (mMcbLightEnvSlave != null);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_correct);
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.lightenv_set_correct));
    }

    @Override
    protected void initView() {
        mEditDesk = (ClearableLinedEditText) findViewById(R.id.lightenv_edit_desk);
        mEditInstall = (ClearableLinedEditText) findViewById(R.id.lightenv_edit_install);
        mBtnOk = (Button) findViewById(R.id.lightenv_btn_ok);

        mEditDesk.setMaxLength(MAX_CORRECT_LENTH);
        mEditDesk.setHint(getStringSafely(R.string.lightenv_set_correct_desk));

        mEditInstall.setMaxLength(MAX_CORRECT_LENTH);
        mEditInstall.setHint(getStringSafely(R.string.lightenv_set_correct_install));

        setOnClickListener(mBtnOk);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        // Fills the edit fields from the cached snapshot; showGhjAdjust does nothing when no
        // snapshot was loaded.
        showGhjAdjust();
    }
}
