/*
 * Collects static helpers for the SMS phone-binding screens and their chart. They convert and
 * check four-digit verification codes, set up the phone-number and code input fields, turn server
 * error codes into themed message strings, mask a phone number and build Y-axis labels for a bar
 * chart. The two message lookups map the integer codes declared at the top of the class to string
 * resources through ThemeManager. parseYAxisDescs fills a list owned by the caller and returns the
 * top of the scale, using averageAddToMultiple to round the step between labels.
 */
package com.galmevo.wusms.utils;

import android.support.annotation.NonNull;
import android.text.InputType;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.ConstValue;
import com.galmevo.wusms.R;

import java.util.List;

/**
 * 短信相关工具集
 */
public final class WuSmsUtils {
    // 异常码
    public static final int ERR_NO_EQUAL_USER_NAME        = 7; // 存在相同的用户名, 但该用户名来源不是对应的厂商.
    public static final int ERR_NO_EQUAL_USER_HAS_BIND    = 8; // 已经存在相同的用户名, 并在该厂商中已绑定.
    private static final int ERR_NO_USERNAME_EXIST        = 12; // 用户名已经被注册, 请使用其他用户名
    private static final int ERR_USER_HAS_BIND            = 4; // 用户名已绑定手机号

    private static final int ERR_NO_NONE               = 0; // 验证码正确
    private static final int ERR_NO_NOT_EXIST          = 1; // 验证码错误或不存在
    private static final int ERR_NO_OVER_TIME          = 2; // 验证码已超时
    private static final int ERR_NO_INPUT_ERR          = 11; // 用户未收到验证码却点击了下一步,请重新输入验证码

    private static final int ERR_SYSTEM_ERR             = 5; // 系统错误
    private static final int ERR_PWD_ERR                = 9; // 密码错误
    private static final int ERR_USER_NOT_EXIST         = 10; // 用户名不存在
    /**
     * ERR_USER_HAS_BIND and ERR_NO_HAS_BIND share the value 4, so each switch below can use only
     * one of them as a case label: the bind lookup uses the former and the code lookup the latter.
     */
    private static final int ERR_NO_HAS_BIND            = 4; // 已经绑定了其他手机号码


    /**
     * Copies each char into one byte by a narrowing cast that keeps only the low eight bits, so
     * the copy is exact only for chars below 256, such as the digits of a code: "1234" gives the
     * bytes 49, 50, 51 and 52.
     */
    public static byte[] transferVerCode(String code) {
        int codeLen = code.length();
        byte[] pass = new byte[codeLen];
        for (int i = 0; i < codeLen; i++) {
            pass[i] = (byte) code.charAt(i);
        }
        return pass;
    }

    /**
     * Passes only text of exactly four digits: "0123" passes, while "123", "12345" and " 1234"
     * fail.
     */
    public static boolean isVerificationCodeValid(String ver) {
        // 四位数字
        return !SysUtils.Text.isEmpty(ver) && ver.matches("^\\d{4}$");
    }

    /**
     * Sets the verification-code field to digits only, capped at MAX_PHONE_CODE_SIZE, with the
     * length counter and the clear button hidden; unlike initPhoneNumberView, it does not request
     * focus.
     */
    public static void initPhoneCodeView(ClearableLinedEditText numV, ClearableLinedEditText.OnTextChangeListener listener) {
        numV.setShowLenLimit(false);
        numV.setShowCrossDel(false);
        numV.setAlwaysShowCrossDel(false);
        numV.setMaxLength(ConstValue.MAX_PHONE_CODE_SIZE);
        numV.getInputEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
        numV.setOnTextChangeListener(listener);
        numV.setHint(ThemeManager.getString(R.string.smsp_verification_code));
    }

    /**
     * Same setup for the phone-number field, capped at MAX_PHONE_NUMBER_SIZE, and then it requests
     * focus so that this field gets the cursor.
     */
    public static void initPhoneNumberView(ClearableLinedEditText numV, ClearableLinedEditText.OnTextChangeListener listener) {
        numV.setShowLenLimit(false);
        numV.setShowCrossDel(false);
        numV.setAlwaysShowCrossDel(false);
        numV.setMaxLength(ConstValue.MAX_PHONE_NUMBER_SIZE);
        numV.getInputEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
        numV.setOnTextChangeListener(listener);
        numV.setHint(ThemeManager.getString(R.string.smsp_phone_number));
        numV.requestEditTextFocus();
    }

    @NonNull
    public static String parseBindPhoneErrMsg(int errCode) {
        int resId;
        switch (errCode) {
            case ERR_SYSTEM_ERR:
                resId = R.string.smsp_bind_phone_system_error;
                break;
            case ERR_USER_HAS_BIND:
                resId = R.string.smsp_bind_phone_has_bind;
                break;
            case ERR_USER_NOT_EXIST:
                resId = R.string.smsp_bind_phone_not_exist;
                break;
            case ERR_PWD_ERR:
                resId = R.string.smsp_bind_phone_pwd_error;
                break;
            default:
                resId = R.string.bsvw_comm_fail;
        }
        return ThemeManager.getString(resId);
    }

    /**
     * Unlike parseBindPhoneErrMsg, this returns an empty string for code 0 (a correct code) and
     * null for any code not listed, so callers must tell success, a known error and an unknown
     * code apart by these three results.
     */
    public static String parsePhoneCodeErrMsg(int errCode) {
        int resId;
        switch (errCode) {
            case ERR_NO_USERNAME_EXIST:
                resId = R.string.cmty_err_account_exist;
                break;
            case ERR_NO_HAS_BIND:
                resId = R.string.smsp_ver_code_err_has_bind;
                break;
            case ERR_NO_OVER_TIME:
                resId = R.string.cmty_err_ver_code_over_time;
                break;
            case ERR_NO_NOT_EXIST:
                resId = R.string.cmty_err_ver_code_not_find;
                break;
            case ERR_NO_INPUT_ERR:
                resId = R.string.cmty_err_ver_code_input_error;
                break;
            case ERR_NO_NONE:
                return "";
            default:
                return null;
        }
        return ThemeManager.getString(resId);
    }

    /**
     * Masks all but the last four characters, so "13812345678" becomes "***5678"; input of four
     * characters or fewer gives an empty string rather than the number itself.
     */
    public static String parsePhoneNumber(String phones) {
        int phoneLen = phones.length();
        int showLen = 4;

        if (phoneLen > showLen) {
            return "***" + phones.substring(phoneLen - showLen);
        }

        return "";
    }

    /**
     * 填充Y轴数据
     * @param yDatas 填充的数据
     * @param totalAxis 最终显示的数据点数.
     * @return 返回最大值.
     */
    public static int parseYAxisDescs(List<String> yDatas, int[] datas, int totalAxis) {

        // The maximum starts at 0, so negative values never raise it and an empty array leaves it
        // at 0.
        int maxData = 0;
        for (int data : datas) {
            maxData = Math.max(maxData, data);
        }
        // Raw step per label, for which totalAxis must be positive because it is the divisor: a
        // maximum of 230 over 5 labels gives 46.
        int avg = maxData / totalAxis;

        // 平均值满足条件, 则转换成倍数
        int average = 0;
        // Rounds the step up to a multiple that grows with its size so the labels come out round:
        // 46 becomes 50, 101 becomes 110 and 2345 becomes 2400.
        if (avg <= 100) {
            average = averageAddToMultiple(avg, 5);
        } else if (avg <= 1000) {
            average = averageAddToMultiple(avg, 10);
        } else if (avg <= 10000) {
            average = averageAddToMultiple(avg, 100);
        } else if (avg <= 100000) {
            average = averageAddToMultiple(avg, 1000);
        } else if (avg <= 1000000) {
            average = averageAddToMultiple(avg, 10000);
        } else if (avg <= 10000000) {
            average = averageAddToMultiple(avg, 100000);
        } else {
            average = averageAddToMultiple(avg, 1000000);
        }

        // A zero step, from all-zero or empty data, becomes 1 so that the labels still rise 1, 2,
        // 3 and the returned top is positive.
        if (average == 0) {
            average = 1;
        }
        // 偏移, 每个取整倍, 用于Y轴文字的填充
        if (average <= 1000) {
            for (int i = 1; i <= totalAxis; ++i) {
                yDatas.add(String.valueOf(i * average));
            }
        } else if (average < 1000000) { // 显示K
            for (int i = 1; i <= totalAxis; ++i) {
                int sum = i * average;
                String asStr = SysUtils.Format.formatFloat("0.#", (sum / 1000f));
                yDatas.add(asStr + "k");
            }
        } else {// 显示W
            for (int i = 1; i <= totalAxis; ++i) {
                int sum = i * average;
                String asStr = SysUtils.Format.formatFloat("0.#", (sum / 10000f));
                yDatas.add(asStr + "w");
            }
        }

        // Returns the step times the label count, so the example gives 50 times 5 = 250 with
        // labels 50 to 250; this is the value that matches the top label.
        return average * totalAxis;
    }

    /**
     * 平均值统一转换成倍数, 有目的的统一.
     */
    private static int averageAddToMultiple(int average, int multiple) {
        // Rounds up to the next multiple when the value is not one already: 23 with multiple 5
        // gives (23 + 5) / 5 * 5 = 25, while 20 stays 20 and 0 stays 0.
        return average % multiple == 0 ? average : (average + multiple) / multiple * multiple;
    }

}
