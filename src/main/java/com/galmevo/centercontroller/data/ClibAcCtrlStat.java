/*
 * Carries controller-wide status: brand and mode codes plus the raw policy mode and temperature.
 * Its getters pass those raw values through AcCtrlUtilHelper together with mBrandCode. All fields
 * are primitives, so the plain super.clone copy is complete.
 */
package com.galmevo.centercontroller.data;

import com.galmevo.centercontroller.help.AcCtrlUtilHelper;

public class ClibAcCtrlStat implements Cloneable {
    // 大金
    public static byte TYPE_BRAND_DAJIN = 0x01;
    public static byte TYPE_BRAND_GELI = 0x02;
    public static byte TYPE_BRAND_DONGZHI = 0x03;

    // 大金类型
    public static byte TYPE_MODE_DAJIN_OLD = 0x01;
    public static byte TYPE_MODE_DAJIN_NEW = 0x02;

    public static byte TYPE_MODE_GELI = 0x01;

    public static byte TYPE_MODE_DONGZHI = 0x01;

    // 品牌标识
    public byte mBrandCode;
    // 模式标识
    public byte mModeCode;
    // 微控模式
    public byte mPolicyMode;
    // 微控温度
    public byte mPolicyTemp;

    public static String[] memberSequence() {
        return new String[]{ "mBrandCode", "mModeCode", "mPolicyMode", "mPolicyTemp"};
    }

    @Override
    protected ClibAcCtrlStat clone() throws CloneNotSupportedException {
        return (ClibAcCtrlStat) super.clone();
    }

    public byte getModeCode() {
        return mModeCode;
    }

    public byte getBrandCode() {
        return mBrandCode;
    }

    /**
     * 获取微控模式
     * @return byte
     */
    public byte getPolicyMode()
    {
        // Passes the brand code along with the raw mode, so the result is whatever the helper
        // derives for that brand rather than the stored byte itself.
        return AcCtrlUtilHelper.getModeValid(mPolicyMode,mBrandCode);
    }

    /**
     * 获取微控温度
     * @return 存在半度的情况
     */
    public float getPolicyTemp()
    {
        // Uses the same mBrandCode as getPolicyMode, so both getters change together when the
        // brand is set.
        return AcCtrlUtilHelper.tempToLocal(mPolicyTemp,mBrandCode);
    }
}
