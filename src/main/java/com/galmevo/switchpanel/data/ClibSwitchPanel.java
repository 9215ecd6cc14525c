/*
 * Holds a switch panel's state: how many lines it has, an on/off bitmask in which bit i is line i,
 * capability flags, a global key mode, per-key modes and per-line names. Every query and toggle
 * reads or writes mOnOffStat one bit at a time, using the LINE_* values 0 to 3 as bit positions.
 */
package com.galmevo.switchpanel.data;

import com.galmevo.wukit.tools.Log;

/**
 * 开关面板信息
 */
public class ClibSwitchPanel implements Cloneable {
    // 开关数
    public byte mLineNum;
    //------------开关状态 int(根据开关数量来)--------------
    public int mOnOffStat;
    //------------是否支持定时--------------
    public boolean mIsSupportTime;
    //------------是否支持名字设置--------------
    public boolean mIsSupportNameSet;
    //------------是否支持分路+总控模式设置--------------
    public boolean mSupportOnMode;
    //------------总控键模式  byte--------------
    public byte mGlobalMode;
    //------------单个按键模式  byte[]--------------
    public byte[] mKeyOnMode;

    //------------- 常量 ---------------
    public static final int MAX_LINES = 4;
    /**
     * Shifting BIT_ONE left by a line index gives that line's mask, for example index 2 gives
     * 0x04.
     */
    public static final int BIT_ONE = 1;
    // 按键分路
    public static final byte LINE_ONE = 0;
    public static final byte LINE_TWO = 1;
    public static final byte LINE_THREE = 2;
    public static final byte LINE_FOUR = 3;

    // 按键模式 可选答案
    public static final byte NUMBER_THREE = 3;
    public static final byte NUMBER_FOUR = 4;
    public static final byte NUMBER_TWO = 2;
    public static final byte NUMBER_ONE = 1;

    /**
     * Sets bits 0 to 3, which turns on all four lines when the panel has MAX_LINES lines.
     */
    public static final byte ALL_OPEN = (byte) 0x0F;
    public static final byte ALL_CLOSE = 0x0;

    /**
     * Lists the field names in a fixed order, ending with mSwitchName, which is declared after
     * this method.
     */
    public static String[] memberSequence() {
        return new String[]{ "mLineNum", "mOnOffStat", "mIsSupportTime", "mIsSupportNameSet", "mSupportOnMode",
                "mGlobalMode", "mKeyOnMode", "mSwitchName" };
    }

    /**
     * 开关名字
     */
    public ClibSwitchName[] mSwitchName;

    public boolean isSupportTimer(){
        return mIsSupportTime;
    }
    public boolean isSupportRename(){
        return mIsSupportNameSet;
    }
    public boolean isSupportOnMode(){
        return mSupportOnMode;
    }
    public byte getGlobalMode(){
        return mGlobalMode;
    }
    public byte[] getKeyOnMode(){
        return mKeyOnMode;
    }

    /**
     * @return 获取开关数量
     */
    public byte getLineNum(){
        return mLineNum;
    }

    /**
     * 判断是否只有一路开关
     * @return
     */
    public boolean isSignleLine(){
        return getLineNum() == 1;
    }

    public int getSwitchStatus(){
        return mOnOffStat;
    }

    /**
     * Checks only the lowest getLineNum() bits, so extra higher bits do not matter. A line count
     * outside 1 to 4 gives false. Example: with 2 lines, a status of 0x03 gives true and 0x01
     * gives false.
     */
    public boolean isAllOpen() {
        switch (getLineNum()) {
            case 1:
                if (isIndexSelect(LINE_ONE)) {
                    return true;
                }
                break;
            case 2:
                if (isIndexSelect(LINE_ONE) && isIndexSelect(LINE_TWO)) {
                    return true;
                }
                break;
            case 3:
                if (isIndexSelect(LINE_ONE) && isIndexSelect(LINE_TWO) && isIndexSelect(LINE_THREE)) {
                    return true;
                }
                break;
            case 4:
                if (isIndexSelect(LINE_ONE) && isIndexSelect(LINE_TWO) && isIndexSelect(LINE_THREE) && isIndexSelect(LINE_FOUR)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isAllClose() {
        // Unlike isAllOpen, this compares the whole mask with zero, so a set bit above the line
        // count makes it false.
        return getSwitchStatus() == ALL_CLOSE;
    }

    public void setIndexEnable(int index, boolean select) {
        // Example with index 1: selecting turns 0x01 into 0x01 | 0x02 = 0x03, and clearing turns
        // 0x03 into 0x03 & ~0x02 = 0x01.
        mOnOffStat = select ? (mOnOffStat | (BIT_ONE << index)) : (mOnOffStat & ~(BIT_ONE << index));
    }

    public int getOnOffStat() {
        return getSwitchStatus();
    }

    public void setIndexSwitch(int index) {
        // Flips one line by writing back the opposite of its current bit.
        setIndexEnable(index, !isIndexSelect(index));
    }

    public boolean isIndexSelect(int index) {
        return (((BIT_ONE << index) & mOnOffStat) != 0);
    }

    /**
     * 判断指定的线是否是开的
     * @param btnOrlineIndex 分控按键取值参考：[LINE_ONE ...]
     */
    public boolean isLineOpen(int btnOrlineIndex) {
        return (((BIT_ONE << btnOrlineIndex) & mOnOffStat) != 0);
    }
    public boolean getLineStat(int btnOrlineIndex) {
        // A negative index returns false here. In isLineOpen, Java would instead use only the low
        // five bits of the shift count. Example: status 0x05 and index 2 give (0x05 >> 2) & 1 = 1,
        // so the result is true.
        return  (btnOrlineIndex >= 0) && (((mOnOffStat >> btnOrlineIndex) & BIT_ONE) == BIT_ONE);
    }
    public boolean isDataValid(){
        // A positive line count is the only sign that panel data has been filled in.
        return mLineNum > 0;
    }

    @Override
    public ClibSwitchPanel clone() throws CloneNotSupportedException {
        ClibSwitchPanel obj = null;
        try{
            // Object.clone copies fields shallowly, so the clone shares mKeyOnMode with this
            // object. Only the names array and each of its elements are copied.
            obj= (ClibSwitchPanel)super.clone();

            if (mSwitchName != null) {
                obj.mSwitchName = mSwitchName.clone();
                for (int i = 0; i < mSwitchName.length; i++) {
                    obj.mSwitchName[i] = mSwitchName[i].clone();
                }
            }
        }catch(CloneNotSupportedException e)
        {
            // On failure the error is logged and null is returned, not thrown.
            Log.Clib.e("clone ClibSwitchPanel fail, e = " + e.getMessage());
            e.printStackTrace();
        }
        return obj;
    }
}
