/*
 * Holds account data for the signed-in user, fetched through PrivateModule native calls, and keeps
 * parts of it in the priv.wukit config store inherited from AbsConfigHelper. updateMisc is the
 * single refresh path for the cached ClibMiscInfo and also mirrors its email into local config;
 * getters call it lazily when the cache is empty. Verification-code bookkeeping is stored under
 * keys suffixed with the current user name, so each account keeps its own values. La server info
 * lives in one reused object that each getter refreshes through JNI before reading, and most
 * native results pass through KitRs.clibRsMap.
 */
package com.galmevo.aprivate.event;

import android.support.annotation.NonNull;

import com.galmevo.aprivate.PrivateModule;
import com.galmevo.aprivate.R;
import com.galmevo.aprivate.data.ClibLaServerInfo;
import com.galmevo.aprivate.data.ClibMiscInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.storage.helper.AbsConfigHelper;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class PrivDataManager extends AbsConfigHelper {
    private static final String CONFIG_FILE_NAME = "priv.wukit";
    private static final String SHPR_KEY_LOCAL_EMAIL = "user_bind_email." + CONFIG_FILE_NAME;
    /**
     * volatile lets the double-checked locking in getManager publish the fully built instance to
     * other threads.
     */
    private static volatile PrivDataManager sManager;

    private static final String KEY_EMAIL_LAST_GET_VERI_CODE_TIMESTAMP = "email_last_get_veri_code_timestamp";
    private static final String KEY_EMAIL_LAST_INPUT_NAME = "email_last_input_name";

    private ClibMiscInfo mMiscInfo;
    private ClibLaServerInfo mLaServerInfo = new ClibLaServerInfo();

    private PrivDataManager() {
        super(CONFIG_FILE_NAME);
    }

    public static PrivDataManager getManager() {
        if (sManager == null) {
            synchronized (PrivDataManager.class) {
                if (sManager == null) {
                    sManager = new PrivDataManager();
                }
            }
        }
        return sManager;
    }


    /**
     * Returns empty text before the first updateMisc; afterwards it returns the native mUsername,
     * which Java string concatenation renders as "null" if it is null.
     */
    private String getUserName() {
        if (mMiscInfo == null) {
        	return "";
        }
        return mMiscInfo.mUsername;
    }

    /**
     * Clears both the in-memory email and the config copy; the native binding is left untouched,
     * and the result is always 0.
     */
    public int cleanUserEmail() {
        // 清除运行期缓存对象中的邮箱地址
        if (mMiscInfo != null) {
            mMiscInfo.mEmail = null;
        }

        // 清除本地配置信息
        mSharedPrfHelper.remove(SHPR_KEY_LOCAL_EMAIL);
        return 0;
    }

    public String getDoName() {
        if (mMiscInfo == null) {
            updateMisc();
        }
        return mMiscInfo == null ? null : mMiscInfo.mDoname;
    }

    public String getEmail() {
        // 先从本地配置提取
        String email = mSharedPrfHelper.take(SHPR_KEY_LOCAL_EMAIL, "");

        // 如果没有非初始化获取到数据，远程提取
        if (mMiscInfo == null || SysUtils.Text.isEmpty(mMiscInfo.mEmail)) {
            // Refreshes when nothing is cached or the cached email is empty.
            updateMisc();
        }

        // updateMisc always assigns a new object, so after a refresh this branch is taken and the
        // native email, possibly null or empty, is returned instead of the config value.
        if (mMiscInfo != null) {
            // 远程提取成功，返回远程数据
            return mMiscInfo.mEmail;
        }
        return email;
    }

    public int getEmailLastGetVerCodeTimestamp() {
        String userName = getUserName();
        // For user name user1 the key is email_last_get_veri_code_timestamp_user1; before
        // updateMisc the key ends in a bare underscore. A missing key reads as 0.
        return mSharedPrfHelper.take(KEY_EMAIL_LAST_GET_VERI_CODE_TIMESTAMP + "_" + userName, 0);
    }

    @NonNull
    public String getEmailLastInputName() {
        String userName = getUserName();
        return mSharedPrfHelper.take(KEY_EMAIL_LAST_INPUT_NAME + "_" + userName, "");
    }

    @NonNull
    public String getLaServerDoName() {
        // Each call refreshes the shared mLaServerInfo through JNI; the mapped result is only
        // logged, so after a failure the fields keep their previous values.
        int rs = KitRs.clibRsMap(PrivateModule.jniUpdateLaServerInfo(JniUtil.toJniClassName(ClibLaServerInfo.class),
                mLaServerInfo));
        Log.Tools.d("update la server info = %s, ret = %d.", mLaServerInfo, rs);
        return SysUtils.Text.stringNotNull(mLaServerInfo.mServerName);
    }

    public int getLaServerIp() {
        int rs = KitRs.clibRsMap(PrivateModule.jniUpdateLaServerInfo(JniUtil.toJniClassName(ClibLaServerInfo.class),
                mLaServerInfo));
        Log.Tools.d("update la server info = %s, ret = %d.", mLaServerInfo, rs);
        return mLaServerInfo.mServerIp;
    }

    public String getUserPassword() {
        // Always refreshes before reading, unlike getDoName, which reuses the cache.
        updateMisc();
        return mMiscInfo != null ? mMiscInfo.mPasswd : null;
    }

    int queryUserEmail() {
        return KitRs.clibRsMap(PrivateModule.jniUserBoundInfoQuery((byte) 0));
    }

    public int requestBoundEmailVcode(String email) {
        // Sends the current language converted by ClibMiscInfo.LanguageMap and the app name along
        // with the email; the result is the mapped native status.
        return KitRs.clibRsMap(PrivateModule.jniUserBoundVcodeRequest((byte) 0,
                ClibMiscInfo.LanguageMap(ShareData.sLanguageManager.getCurLanguage()),
                ThemeManager.getString(R.string.app_name), email));
    }

    public int resetLaServerDoname(String doname) {
        return KitRs.clibRsMap(PrivateModule.jniResetLaServerDoname(doname));
    }

    public boolean setEmailLastGetVerCodeTimestamp(int timestamp) {
    	String userName = getUserName();
        return mSharedPrfHelper.save(KEY_EMAIL_LAST_GET_VERI_CODE_TIMESTAMP + "_" + userName,
                timestamp);
    }

    public boolean setEmailLastInputName(String inputName) {
        String userName = getUserName();
        return mSharedPrfHelper.save(KEY_EMAIL_LAST_INPUT_NAME + "_" + userName, inputName);
    }

    public int unboundEmail() {
        return KitRs.clibRsMap(PrivateModule.jniUnboundUserInfo((byte) 0));
    }

    int updateMisc() {
        ClibMiscInfo miscInfo = new ClibMiscInfo();
        // rs is returned unmapped, unlike the other native calls here, and the email sync below
        // runs whatever it holds.
        int rs = PrivateModule.jniGetMiscInfo(JniUtil.toJniClassName(ClibMiscInfo.class), miscInfo);

        // 同步保存邮箱配置
        if (miscInfo.mEmail != null) {
            // Keeps the config email in step with native data: a null email removes the stored
            // key.
            mSharedPrfHelper.save(SHPR_KEY_LOCAL_EMAIL, miscInfo.mEmail);
        } else {
            mSharedPrfHelper.remove(SHPR_KEY_LOCAL_EMAIL);
        }

        // The cache is replaced even when the native call failed.
        mMiscInfo = miscInfo;
        return rs;
    }

    public int validateEmailVcode(int vcode) {
        return KitRs.clibRsMap(PrivateModule.jniUserBoundVcodeValidate(vcode));
    }
}
