/*
 * Linear scans over parsed speech lists. Three of them return the first executor that is a scene,
 * a non-specific device type or a tag, and two report whether any action or parameter of a given
 * type is present. Each keeps list order, so the earliest match wins, and each returns null or
 * false when the list is empty or nothing matches.
 */
package com.galmevo.speech.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;

import java.util.List;

public final class ConstUtils {

    /**
     * Returns the first executor whose type reports itself as a scene type; for example, in
     * [device, sceneA, sceneB] it returns sceneA.
     */
    @Nullable
    public static ExecutorItem getFirstSceneItem(@NonNull List<ExecutorItem> exes) {
        for (ExecutorItem exe : exes) {
            if (exe.getExeType().isSceneType()) {
                return exe;
            }
        }
        return null;
    }

    /**
     * Returns the first device-type executor that is not marked as a specific device, or null when
     * every device entry is specific.
     */
    @Nullable
    public static ExecutorItem getFirstTypeItem(@NonNull List<ExecutorItem> exes) {
        for (ExecutorItem exe : exes) {
            // Entries tied to one specific device are passed over, so only type-level device
            // entries can be returned.
            if (exe.isSpecificDev()) {
                continue;
            }

            if (exe.getExeType().isDeviceType()) {
                return exe;
            }
        }
        return null;
    }

    /**
     * Matches only by identity with EXE_TAG, unlike the scene and device scans, which ask the type
     * itself.
     */
    @Nullable
    public static ExecutorItem getFirstTagItem(@NonNull List<ExecutorItem> exes) {
        for (ExecutorItem exe : exes) {
            if (exe.getExeType() == ExecutorType.EXE_TAG) {
                return exe;
            }
        }
        return null;
    }

    /**
     * True as soon as one action of the given type is found; a null type matches only actions
     * whose type is null.
     */
    public static boolean hasActionInList(@NonNull List<ActionItem> actions, ActionType type) {
        for (ActionItem action : actions) {
            if (action.getActionType() == type) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasParamInList(@NonNull List<ParamItem> paramItems, ParamType type) {
        for (ParamItem param : paramItems) {
            if (param.getParamType() == type) {
                return true;
            }
        }
        return false;
    }
}
