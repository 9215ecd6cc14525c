/*
 * Screen that adds a fingerprint, password or card credential to a lock, or changes an existing
 * user's password. showThisPage passes the handle, user create id and action type as extras;
 * initField reads them and initDatas resolves the lock and the matching user. A button press
 * builds an add request and, once the lock accepts it, starts a 60-second countdown until event
 * 1119 or timeout reports a result. setResult shows that result for 3 seconds, then closes on
 * success or restores the start screen. mDownTimer serves both phases, and the visibility of the
 * add button and countdown marks the phase for back handling and resume.
 */
package com.galmevo.htllock.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibAddUserParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.htllock.ui.theme.HtlLockThemeProvider;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class HtlLockAddUserFragment extends BaseFragment implements KitEventHandler {
    private HtlLockSlave mHtlLockSlave = null;
    private short mUserCreateId;
    private int mActionType;
    public static final int ACTION_TYPE_FINGER = 1;
    public static final int ACTION_TYPE_PWD = 2;
    public static final int ACTION_TYPE_NFC = 3;
    /**
     * True once the password fields are shown, so the next button press validates and sends
     * instead of only revealing them.
     */
    private boolean isEnterPwd = false;
    private String mPwd = "";

    private static final int RESULT_DEF_TIME = 3;
    private static final int DOWN_DEF_TIMER = 60;

    private static final String KEY_PAGE_ACTION_TYPE = "key.page.action.type";
    private static final String KEY_USER_CREATE_ID = "key.user.create.id";

    // 连续按返回的时间差
    private static final int EXIT_TIME_DURTION = 2000;
    private long lastBackTime = 0;

    // 添加倒计时
    private CountDownTimer mDownTimer;
    /**
     * Seconds left, decremented on each tick and shown in mCountDown.
     */
    private int mCntDownTime;
    /**
     * Last result code, kept so onCompatResume can show it again.
     */
    private int mResultErrno;

    // 组件
    private ImageView mType;

    private TextView mCountDown;
    private Animation mAnimation;
    private TextView mTips;
    private Button mAddUser;
    private ClibUserManage mUserManage;

    private RelativeLayout mAddPwdLayout;
    private EditText mPasswd;
    private EditText mPsdAgain;

    public static void showThisPage(BaseFragment fragment, int handle, short userCreateId, int actionType) {
        Bundle extra = new Bundle();
        extra.putBoolean("bf.k.st", true);
        extra.putInt("bf.k.handle", handle);
        extra.putInt(KEY_PAGE_ACTION_TYPE, actionType);
        extra.putShort(KEY_USER_CREATE_ID, userCreateId);
        SimpleActivity.startFragment(fragment.getContext(), HtlLockAddUserFragment.class, extra);
    }

    @Override
    protected boolean initDatas() {
        boolean result = false;
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev != null) {
            if (baseDev instanceof HtlLockSlave) {
                mHtlLockSlave = (HtlLockSlave) baseDev;
                ClibUserManage[] devsManages = mHtlLockSlave.getUserManages();
                // The match uses mUserCreateId, which initField reads from the extras; with no
                // match mUserManage stays null and addUser treats the request as a new user.
                if (devsManages != null && devsManages.length > 0) {
                    for (ClibUserManage devsManage : devsManages) {
                        if (mUserCreateId == devsManage.getCreateId()) {
                            mUserManage = devsManage;
                            break;
                        }
                    }
                }

                if (mHtlLockSlave != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void initField() {
        mActionType = mExtra.getInt(KEY_PAGE_ACTION_TYPE);
        mUserCreateId = mExtra.getShort(KEY_USER_CREATE_ID);

        // Full turn about the view's centre every 800 ms at constant speed, repeated, used as the
        // spinner while waiting for the lock.
        mAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(800);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        mAnimation.setFillAfter(true);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_add_user);
    }

    @Override
    protected void initView() {
        mType = (ImageView) findViewById(R.id.hlck_iv_add_user_type);
        mCountDown = (TextView) findViewById(R.id.hlck_iv_add_user_count_down);
        mAddUser = (Button) findViewById(R.id.hlck_btn_add_user);
        mTips = (TextView) findViewById(R.id.hlck_tv_add_user_tips);
        mAddPwdLayout = (RelativeLayout) findViewById(R.id.hlck_addUser_pwd_layout);
        mPasswd = (EditText) findViewById(R.id.hlck_add_user_pwd_input);
        mPsdAgain = (EditText) findViewById(R.id.hlck_add_user_pwd_input_again);
        mAddPwdLayout.setVisibility(View.GONE);
        mAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addUser();
            }
        });
        mTips.setTextColor(ThemeManager.getColor(HtlLockThemeProvider.getProvider().getAddTipTextColor()));
        resetText();
    }

    @Override
    public boolean onBackPressed() {
        // A hidden add button means a request is pending or a result is showing. Exiting then
        // needs two presses within 2000 ms: a press at 0 ms shows a toast, one at 1500 ms stops
        // the timer and closes, one at 2500 ms only toasts again.
        if (mAddUser.getVisibility() == View.GONE) {
            if (System.currentTimeMillis() - lastBackTime < EXIT_TIME_DURTION) {
                stopCountDownTimer();
                finish();
            } else {
                lastBackTime = System.currentTimeMillis();
                AlertToast.showAlert(ThemeManager.getString(R.string.hlck_l12_adding_user_press_back));
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private void addUser() {
        ClibAddUserParam addUserParam = new ClibAddUserParam();
        short id;
        // An existing user keeps its own role and real create id; otherwise role 2 and id -1 are
        // sent.
        if (mUserManage != null) {
            addUserParam.setRoll(mUserManage.mIdType);
            id = HtlLockHelper.getRealCreateId(mUserManage);
        } else {
            addUserParam.setRoll((byte) 2);
            id = (short) -1;
        }
        addUserParam.setId(id);
        addUserParam.setType((byte) mActionType);
        // Fingerprint and card requests send an empty key array; only the password type fills it.
        byte[] passwd = new byte[0];
        if (isPwdType()) {
            // First press only swaps the hint and icon for the password inputs and relabels the
            // button; nothing is sent.
            if (!isEnterPwd) {
                isEnterPwd = true;
                mTips.setVisibility(View.GONE);
                mType.setVisibility(View.GONE);
                mAddUser.setText(getString(R.string.bsvw_comm_ok));
                mAddPwdLayout.setVisibility(View.VISIBLE);
                return;
            }

            mPwd = mPasswd.getText().toString();
            String againPwd = mPsdAgain.getText().toString();
            // The password must be non-empty in both fields, exactly 6 characters long, and the
            // same in both before it is sent.
            if (SysUtils.Text.isEmpty(mPwd) || SysUtils.Text.isEmpty(againPwd)) {
                AlertToast.showAlert(getString(R.string.bsvw_null_pwd_msg_desp));
                return;
            }

            if (mPwd.length() != 6) {
                AlertToast.showAlert(getString(R.string.hlck_l12_numb_pwd_no_length));
                return;
            }

            // 验证密码是否一致
            if (!mPwd.equals(againPwd)) {
                AlertToast.showAlert(getString(R.string.bsvw_new_old_pwd_not_equals));
                return;
            }

            passwd = parsePwd2Byte(mPwd);
        }

        addUserParam.setKeys(passwd);
        // 通知设备添加用户
        int ret = mHtlLockSlave.ctrlAddUser(addUserParam);
        if (ret == 0) {
            loadingUI();
        }
    }

    private boolean isPwdType() {
        return mActionType == ACTION_TYPE_PWD;
    }

    private void loadingUI() {
        switch (mActionType) {
            case ACTION_TYPE_PWD:
                mTips.setText(getString(R.string.hlck_l12_adding_user_tips3));
                break;
            case ACTION_TYPE_FINGER:
                mTips.setText(getString(R.string.hlck_l12_adding_user_tips1));
                break;
            case ACTION_TYPE_NFC:
                mTips.setText(getString(R.string.hlck_l12_adding_user_tips2));
                break;
            default:
        }
        startCountDownTimer();
        mCountDown.setVisibility(View.VISIBLE);
        mType.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.VISIBLE);
        mType.setImageResource(R.drawable.hlck_add_user_loading);
        mType.startAnimation(mAnimation);
        // Hiding the button marks the pending phase checked by onBackPressed and onCompatResume.
        mAddUser.setVisibility(View.GONE);
        mAddPwdLayout.setVisibility(View.GONE);
    }


    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        stopCountDownTimer();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events 1100–1199 are received only while resumed. Pause unregisters and cancels the
        // timer, so a result that arrives while paused is never shown. Resume restarts the timer
        // that was running.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
        // When the countdown is hidden a result was showing, so the stored code is replayed to
        // restart its 3-second display before closing or resetting.
        if (mAddUser.getVisibility() == View.GONE) {
            if (mCountDown.getVisibility() == View.VISIBLE) {
                startCountDownTimer();
            } else {
                setResult(mResultErrno);
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int handle, int errId) {
        Log.Fragment.d("htl add user kitevent = %d,kitError=%d", eventId,errId);
        // Only event 1119 is acted on, and its error id becomes the result code.
        if (eventId == 1119) {
            setResult(errId);
        }
    }

    /**
     * 设置添加成功或者失败文字
     *
     * @param errno 错误码
     */
    private void setResult(int errno) {
        mResultErrno = errno;
        // The countdown is cancelled first because the result timer replaces it in mDownTimer.
        stopCountDownTimer();
        mCountDown.setVisibility(View.GONE);
        mDownTimer = new CountDownTimer((1000L * RESULT_DEF_TIME), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Code 0 closes the page; any failure code returns to the start screen so the user
                // can retry.
                if (errno == 0) {
                    finish();
                } else {
                    resetText();
                }
            }
        };

        mAddUser.setVisibility(View.GONE);
        mType.clearAnimation();
        mType.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.VISIBLE);
        mPasswd.setText("");
        mPsdAgain.setText("");
        // Codes 1 to 3 have their own messages; any other code, including 4 from a timeout, gets
        // the generic failure text.
        switch (errno) {
            case 0:
                mType.setImageResource(R.drawable.hlck_add_user_success);
                mTips.setText(getString(R.string.hlck_l12_add_success));
                break;
            case 1:
                mType.setImageResource(R.drawable.hlck_add_user_failed);
                mTips.setText(getString(R.string.hlck_l12_add_failed_1));
                break;
            case 2:
                mType.setImageResource(R.drawable.hlck_add_user_failed);
                mTips.setText(getString(R.string.hlck_l12_add_failed_2));
                break;
            case 3:
                mType.setImageResource(R.drawable.hlck_add_user_failed);
                mTips.setText(getString(R.string.hlck_l12_add_failed_3));
                break;
            default:
                mType.setImageResource(R.drawable.hlck_add_user_failed);
                mTips.setText(getString(R.string.hlck_l12_add_failed_other));
                break;
        }
        mDownTimer.start();
    }

    /**
     * 根据操作类型恢复界面
     */
    private void resetText() {
        // Restores the start screen for the action type; with an existing user, the password type
        // shows modify wording instead of add.
        isEnterPwd = false;
        mType.clearAnimation();
        mTips.setVisibility(View.VISIBLE);
        mAddUser.setVisibility(View.VISIBLE);
        mCountDown.setVisibility(View.GONE);
        int titleResId;
        int imgResId;
        int tipsResId;
        mAddUser.setText(R.string.hlck_l12_add_user);
        switch (mActionType) {
            case ACTION_TYPE_PWD:
                if (mUserManage != null) {
                    titleResId = R.string.hlck_l12_modify_num_psd;
                    imgResId = R.drawable.hlck_type_pwd;
                    tipsResId = R.string.hlck_l12_modify_user_tips3;
                    mAddUser.setText(R.string.bsvw_comm_modify);
                } else {
                    titleResId = R.string.hlck_l12_add_num_psd;
                    imgResId = R.drawable.hlck_type_pwd;
                    tipsResId = R.string.hlck_l12_add_user_tips3;
                }
                break;
            case ACTION_TYPE_FINGER:
                titleResId = R.string.hlck_l12_add_finger_psd;
                imgResId = R.drawable.hlck_type_finger;
                tipsResId = R.string.hlck_l12_add_user_tips1;
                break;
            case ACTION_TYPE_NFC:
                titleResId = R.string.hlck_l12_add_card_psd;
                imgResId = R.drawable.hlck_type_card;
                tipsResId = R.string.hlck_l12_add_user_tips2;
                break;
            default:
                // An unknown action type leaves the title, icon and hint as they are.
                return;
        }
        mCtrlBarHelper.setTitle(getString(titleResId));
        mType.setImageResource(imgResId);
        mTips.setText(getString(tipsResId));
    }

    private byte[] parsePwd2Byte(String pwd) {
        int len = pwd.length();
        byte keys[] = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each char is narrowed to its low 8 bits, so "123456" becomes 49, 50, 51, 52, 53, 54.
            keys[i] = (byte) pwd.charAt(i);
        }

        return keys;
    }

    /**
     * 开始定时器
     */
    private void startCountDownTimer() {
        // Any running timer is cancelled first, so only one countdown or result timer exists at a
        // time.
        stopCountDownTimer();
        mCntDownTime = DOWN_DEF_TIMER;
        mDownTimer = new CountDownTimer((1000 * mCntDownTime),
                1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Decrements before display, so the first tick shows 59.
                mCountDown.setText(String.valueOf(--mCntDownTime));
            }

            @Override
            public void onFinish() {
                mCountDown.setVisibility(View.GONE);
                // Expiry with no event counts as failure code 4.
                setResult(4);
            }
        };
        mDownTimer.start();
    }

    /**
     * 停止定时器
     */
    private void stopCountDownTimer() {
        // Can be called when no timer exists; nulling the field lets later checks see that none is
        // running.
        if (null != mDownTimer) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }
}
