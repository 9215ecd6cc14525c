/*
 * Holds a parameter word heard in speech together with its type, a numeric value, an optional
 * executor type it is tied to and a flag marking it invalid. Its priority band starts at 3000,
 * above the 1000–1500 range that executor items use.
 */
package com.galmevo.wukit.protocol.speech.data.word;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

public class ParamItem extends SpeechItem {
    /**
     * Wind speed codes, ordered from none (0) to high (3).
     */
    public static final int SP_WIND_NONE = 0;
    public static final int SP_WIND_LOW  = 1;
    public static final int SP_WIND_MID  = 2;
    public static final int SP_WIND_HIGH = 3;

    /**
     * Operating mode codes, numbered 0 to 9.
     */
    public static final int SP_MODE_AUTO          = 0;
    public static final int SP_MODE_COLD          = 1;
    public static final int SP_MODE_HUM           = 2;
    public static final int SP_MODE_WIND          = 3;
    public static final int SP_MODE_HOT           = 4;
    public static final int SP_MODE_RERESH        = 5;
    public static final int SP_MODE_FAN_HOT       = 6;
    public static final int SP_MODE_LAND_HOT      = 7;
    public static final int SP_MODE_FAN_WARM      = 8;
    public static final int SP_MODE_ECO           = 9;


    private ParamType mParamType;
    private ExecutorType mAttachExecutorType;
    /**
     * Stays 0 until setValue is called.
     */
    private float mValue;

    /**
     * 生成时标注无效的参数
     * */
    private boolean mInvalidParam;

    public static ParamItem buildItem(String keyWord, ParamType type) {
        return new ParamItem(keyWord, type);
    }

    /**
     * The type is looked up by name with ParamType.valueOf, which throws IllegalArgumentException
     * for an unknown name.
     */
    public static ParamItem buildItem(String keyWord, String type) {
        return new ParamItem(keyWord, ParamType.valueOf(type));
    }

    private ParamItem(@NonNull String keyWord, @NonNull ParamType type) {
        super(keyWord);
        mParamType = type;
    }


    /**
     * 3000 plus the type's enum position, so the type at position 2 gives 3002.
     */
    @Override
    protected int getPriority() {
        return 3000 + mParamType.ordinal();
    }

    @Nullable
    public ExecutorType getAttachExecutorType() {
        return mAttachExecutorType;
    }

    @NonNull
    public ParamType getParamType() {
        return mParamType;
    }

    public float getValue() {
        return mValue;
    }

    public boolean isInvalid() {
        return mInvalidParam;
    }

    public void setAttachExecutorType(ExecutorType attachExeType) {
        mAttachExecutorType = attachExeType;
    }

    public void setInvalid(boolean invalid) {
        mInvalidParam = invalid;
    }

    public void setValue(float value) {
        mValue = value;
    }

    /**
     * When the inherited text is empty, the type name stands in for it, so the name appears twice.
     * Inherited text "done" with type PARAM_DONE and value 1 gives "donePARAM_DONE1.0".
     */
    @Override
    public String toString() {
        String toStr = super.toString();
        return (!toStr.isEmpty() ? toStr : getParamType().name()) + getParamType().name() + getValue();
    }
}
