package com.galmevo.aprivate.data;

import com.galmevo.wukit.tools.LanguageManager;

/**
 * <p>当前登录账号的附加信息, 由 C 库填写.</p>
 */
public class ClibMiscInfo {
    /** C 库的语言编号: 中文 */
    public static final byte LANG_CN = 1;
    /** C 库的语言编号: 英文, 也用于其余语言 */
    public static final byte LANG_EN = 2;

    public String  mUsername;  // 账号名
    public String  mPasswd;    // 账号密码
    public String  mEmail;     // 绑定的邮箱
    public String  mDoname;    // 账号所在服务器域名

    public static String[] memberSequence() {
        return new String[] {"mUsername", "mPasswd", "mEmail", "mDoname"};
    }

    /**
     * The language number the library takes for mails and codes: Chinese, else English.
     */
    public static byte LanguageMap(LanguageManager.LanguageId language) {
        return language == LanguageManager.LanguageId.LANG_ZH ? LANG_CN : LANG_EN;
    }
}
