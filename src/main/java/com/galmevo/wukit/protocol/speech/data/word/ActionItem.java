package com.galmevo.wukit.protocol.speech.data.word;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

public class ActionItem extends SpeechItem {
    private ActionType mActionType;
    /** 动作自带的参数类型, 如"打开"带PARAM_ON; 为null表示不带参数 */
    private ParamType mAttachParamType;

    /**
     * type and attachParam are constant names; valueOf throws IllegalArgumentException for an
     * unknown one. A null or empty attachParam attaches no parameter.
     */
    public static ActionItem buildItem(String keyWord, String type, String attachParam) {
        ActionItem item = new ActionItem(keyWord != null ? keyWord : "", ActionType.valueOf(type));
        if (attachParam != null && !attachParam.isEmpty()) {
            item.mAttachParamType = ParamType.valueOf(attachParam);
        }
        return item;
    }

    private ActionItem(@NonNull String keyWord, @NonNull ActionType type) {
        super(keyWord);
        mActionType = type;
    }

    /**
     * 2000 plus the ordinal ranks every action between the executors (up to 1500) and the
     * parameters (from 3000).
     */
    @Override
    protected int getPriority() {
        return 2000 + mActionType.ordinal();
    }

    @NonNull
    public ActionType getActionType() {
        return mActionType;
    }

    @Nullable
    public ParamType getAttachParamType() {
        return mAttachParamType;
    }

    /**
     * The attached parameter under the action's own word, e.g. "关闭" gives a PARAM_OFF item. Only
     * called when getAttachParamType() is not null.
     */
    @NonNull
    public ParamItem buildAttachParamItem() {
        return ParamItem.buildItem(getKeyWord(), mAttachParamType);
    }

    @Override
    public String toString() {
        return super.toString() + mActionType.name();
    }
}
