/*
 * Describes a target a spoken command can act on, such as a scene, rule, tag or device kind, keyed
 * by its matched word. The static builders and the clones set which actions and parameter types
 * the item accepts, and a null list means everything is accepted. Callers then query these lists
 * to check an action or to infer an action from a parameter. An item may also carry a nested
 * executor whose word is appended to its name.
 */
package com.galmevo.wukit.protocol.speech.data.word;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

import java.util.List;

public class ExecutorItem extends SpeechItem {
    private ExecutorType mExeType; ///< 执行器类型
    /** 支持操作, 如果为null则表示支持所有操作 */
    private ActionType[] mSupportActionType;
    /** 用于推测参数对应的操作类型, 如果为null则表示支持所有参数 */
    private ParamInfer[] mSupportParamType;
    /** 是否为特定的设备, 如指定某个房间 */
    private boolean mSpecificDev;
    /**
     * Shared by reference with copies from simpleClone and compared by identity in equals.
     * getExecuteData hands out a fresh empty instance while this is unset.
     */
    private ExecuteData mExecuteData;
    private ExecutorItem mNestExecutor;

    /**
     * A null key word becomes an empty string because the constructor requires one. No action or
     * parameter limits are set, so every action and parameter is accepted.
     */
    public static ExecutorItem buildItem(String keyWord, ExecutorType exeType) {
        return new ExecutorItem(keyWord != null ? keyWord : "", exeType);
    }

    /**
     * Limits the item to the execute action and to one parameter type paired with no action, so
     * inferAction returns null even for that parameter. The given ids go into the execute data.
     */
    public static ExecutorItem buildSceneItem(String keyWord, ExecutorType exeType, int ...execId) {
        ExecutorItem res = new ExecutorItem(keyWord != null ? keyWord : "", exeType);
        res.setExecuteData(new ExecuteData(execId));
        res.setSupportAction(ActionType.ACTION_EXECUTE);
        res.setSupportParam(new ParamInfer(ParamType.PARAM_DONE, null));
        return res;
    }

    /**
     * Keeps the default of accepting all actions and parameters. The tag value and the id list
     * travel in the execute data.
     */
    public static ExecutorItem buildTagItem(String keyWord, List<Long> hdIds, int tagValue) {
        ExecutorItem res = new ExecutorItem(keyWord != null ? keyWord : "", ExecutorType.EXE_TAG);
        res.setExecuteData(new ExecuteData(tagValue, hdIds));
        return res;
    }

    private ExecutorItem(@NonNull String keyWord, @NonNull ExecutorType type) {
        super(keyWord);
        mExeType = type;
    }


    /**
     * Every device type gets 1500. Other types get 1000 plus their enum position, so EXE_TAG gives
     * 1002 and EXE_HOTEL_PAD_SCENE gives 1003, below any device item.
     */
    @Override
    protected int getPriority() {
        return 1000 + getExePriority();
    }

    private int getExePriority() {
        return mExeType.isDeviceType() ? 500 : mExeType.ordinal();
    }

    /**
     * Null accepts every type. Otherwise the ParamInfer entries are scanned in order for an equal
     * parameter type.
     */
    private boolean isSupportParam(@NonNull ParamType paramType) {
        if (mSupportParamType == null) { // 空表示支持所有参数
            return true;
        }
        for (ParamInfer type : mSupportParamType) {
            if (type.paramType == paramType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws when the requested type differs from this item's type. Only the action and parameter
     * arrays are carried over, by reference; execute data, nested executor and the specific-device
     * flag start unset.
     */
    public ExecutorItem clone(@NonNull String keyWord, ExecutorType type) {
        if (type != mExeType) {
            throw new IllegalArgumentException("error exe type:" +
                    "orig_type is \"" + mExeType + "\", clone to \"" + type + "\"");
        }
        ExecutorItem res = new ExecutorItem(keyWord, type);
        res.setSupportAction(this.mSupportActionType);
        res.setSupportParam(this.mSupportParamType);
        return res;
    }

    @Override
    protected SpeechItem simpleClone() {
        ExecutorItem newItem = new ExecutorItem(this.mKeyStr, this.mExeType);
        newItem.mSupportActionType = this.mSupportActionType;
        newItem.mSupportParamType = this.mSupportParamType;
        newItem.mExecuteData = this.mExecuteData;
        newItem.mSpecificDev = this.mSpecificDev;
        newItem.mNestExecutor = this.mNestExecutor;
        return newItem;
    }

    /**
     * Execute data is compared with ==, so two items holding equal but separate data objects are
     * not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExecutorItem)) {
            return false;
        }

        ExecutorItem other = (ExecutorItem) obj;
        return mExeType == other.mExeType &&
                mKeyStr.equals(other.mKeyStr) &&
                mExecuteData == other.mExecuteData;
    }

    public boolean hasChildExeType() {
        return getChildExeType().length > 0;
    }

    @NonNull
    public ExecutorType[] getChildExeType() {
        return mExeType.getChildType();
    }

    public ExecutorType getExeType() {
        return mExeType;
    }

    @NonNull
    public ExecuteData getExecuteData() {
        return mExecuteData == null ? new ExecuteData() : mExecuteData;
    }

    /**
     * The two key words are joined with no separator, so "bedroom" with a nested "light" gives
     * "bedroomlight".
     */
    public String getExecutorName() {
        return mNestExecutor != null ?
                getKeyWord() + mNestExecutor.getKeyWord() : getKeyWord();
    }

    /**
     * Returns the action of the first entry listing the parameter's type. It returns null when no
     * limits are set, when the type is not listed, or when the matching entry has no action.
     */
    public ActionType inferAction(@NonNull ParamItem to) {
        if (!isSupportParam(to.getParamType())) {
            return null;
        }

        if (mSupportParamType == null) {
            return null;
        }

        for (ParamInfer type : mSupportParamType) {
            if (type.paramType == to.getParamType()) {
                return type.inferActionType;
            }
        }
        return null;
    }

    /**
     * Takes over only the limits this item lacks, sharing the other item's arrays; limits already
     * set are kept.
     */
    public void initExecutor(@NonNull ExecutorItem from) {
        if (this.mSupportActionType == null) {
            this.mSupportActionType = from.mSupportActionType;
        }

        if (this.mSupportParamType == null) {
            this.mSupportParamType = from.mSupportParamType;
        }
    }

    public boolean isSceneItem() {
        return getExeType().isSceneType();
    }

    /** 是否为特定的设备, 如指定某个房间 */
    public boolean isSpecificDev() {
        return mSpecificDev;
    }

    public boolean isSupportAction(@NonNull ActionType type) {
        if (mSupportActionType == null) { // 空表示支持所有操作
            return true;
        }
        for (ActionType actType : mSupportActionType) {
            if (actType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same test as hasChildExeType, so it is true only for the grouping values of
     * ExecutorType.
     */
    public boolean isTypeDev() {
        return getChildExeType().length > 0;
    }

    public void setExecuteData(ExecuteData executeData) {
        mExecuteData = executeData;
    }

    public void setNestExecutor(ExecutorItem nestExecutor) {
        mNestExecutor = nestExecutor;
    }

    public void setSpecificDev(boolean specificDev) {
        mSpecificDev = specificDev;
    }

    /**
     * A call with no arguments stores an empty array, which accepts no action, unlike null, which
     * accepts all.
     */
    public void setSupportAction(ActionType ...type) {
        mSupportActionType = type;
    }

    public void setSupportParam(ParamInfer ...paramType) {
        mSupportParamType = paramType;
    }

    public ExecutorItem getNestExecutor() {
        return mNestExecutor;
    }

    /**
     * Pairs a parameter type with the action it implies. Names are resolved with enum valueOf,
     * which throws IllegalArgumentException for an unknown name; a null action name leaves the
     * action null.
     */
    public static class ParamInfer {
        public ParamType paramType;
        public ActionType inferActionType;

        public ParamInfer(@NonNull String paramType, String inferActionType) {
            this(ParamType.valueOf(paramType), inferActionType);
        }

        public ParamInfer(@NonNull ParamType paramType, String inferActionType) {
            this.paramType = paramType;
            this.inferActionType = inferActionType != null ?
                    ActionType.valueOf(inferActionType) : null;
        }
    }
}
