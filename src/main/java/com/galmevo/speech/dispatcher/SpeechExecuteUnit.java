/*
 * Carries out one recognized command for a single executor. setResultList must run first: it
 * narrows the recognized actions and parameters to what the executor supports and stores them.
 * doControl then packs executor, actions and parameters into a SpeechData, hands it to a
 * controller chosen by executor type or to each online device, and returns the collected result;
 * calling it before setResultList throws.
 */
package com.galmevo.speech.dispatcher;

import android.support.annotation.NonNull;

import com.galmevo.speech.SpeechModule;
import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.speech.utils.ConstUtils;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ParamType;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class SpeechExecuteUnit {

    /**
     * doControl may work on a copy with a narrowed device list, but this field itself is never
     * reassigned.
     */
    private ExecutorItem mExecutor;
    /**
     * Both lists stay null until setResultList runs, which is how doControl detects a wrong call
     * order.
     */
    private List<ActionItem> mSupportActions;
    private List<ParamItem> mSupportParams;

    public SpeechExecuteUnit(@NonNull ExecutorItem executor) {
        mExecutor = executor;
    }

    /**
     * Executors carrying custom data are driven through the controller registered for their type
     * instead of device by device.
     */
    private boolean isExtraExecutor(@NonNull ExecutorItem item) {
        return item.getExecuteData().getCustomData() != null;
    }

    /**
     * Keeps, in their original order, the devices of long_list whose SN appears in int_list; e.g.
     * devices with SNs 1, 2, 3 against SNs [3, 1] give devices 1 and 3.
     */
    private List<DevInterface> retainSnDevImpl(List<DevInterface> long_list, List<Long> int_list) {
        List<DevInterface> retainList = new ArrayList<>();
        for (DevInterface devInterface : long_list) {
            if (int_list.contains(devInterface.getSn())) {
                retainList.add(devInterface);
            }
        }

        return retainList;
    }

    /**
     * 执行控制、组装子设备控制效果
     * 将控制打包成SpeechData、发往不同设备的WuSpecch控制器
     */
    @NonNull
    public ResultData doControl() {
        if (mSupportActions == null || mSupportParams == null) {
            throw new IllegalArgumentException("need call setResultList first");
        }

        // 嵌套执行器：只保留外层执行器设备SN中的嵌套执行器设备
        ExecutorItem executorItem = mExecutor;
        ExecutorItem nestItem = executorItem.getNestExecutor();
        if(nestItem != null) {
            ExecuteData exd = nestItem.getExecuteData();
            ExecuteData execData = executorItem.getExecuteData();
            List<DevInterface> devList = retainSnDevImpl(exd.getDev(), execData.getDevSn());
            // The narrowed device list goes into a copy so mExecutor's own execute data is left as
            // it was; the nested executor stays attached for the controller.
            executorItem = mExecutor.clone(mExecutor.getKeyWord(), mExecutor.getExeType());
            executorItem.setNestExecutor(nestItem);
            executorItem.setExecuteData(new ExecuteData(devList));
        }

        SpeechData speechData = new SpeechData(executorItem, mSupportActions, mSupportParams);
        // In test mode the packed data is returned without reaching any controller or device.
        if(SpeechModule.sSpeechTest) {
            return new ResultData(speechData);
        }

        // 场景类控制
        SpeechControllerManager controllerManager = SpeechControllerManager.getInstance();
        if(executorItem.isSceneItem()) {
            WuSpeechController controller = controllerManager.getController(executorItem.getExeType());
            if(controller != null) {
                controller.speechControl(speechData);
            }
            Log.Speech.d("do scene control, type=" + executorItem.getExeType() + ", ctrler=" + controller);
        } else {
            // 插件及其他控制分发
            if(mSupportActions.size() <= 0) {
                // A non-scene executor with no supported action returns this error result without
                // controlling anything; scene executors skip the check since setResultList appends
                // an execute action for them.
                return new ResultData(-10000);
            }

            if(isExtraExecutor(executorItem)) {
                WuSpeechController controller = controllerManager.getController(executorItem.getExeType());
                if(controller != null) {
                    controller.speechControl(speechData);
                }
                Log.Speech.d("do extra control, type=" + executorItem.getExeType() + ", ctrler=" + controller);
            } else {
                // Each device implementing WuSpeechController is handled in list order and gets
                // the same SpeechData with itself set as target; other devices are skipped.
                for (DevInterface devInterface : executorItem.getExecuteData().getDev()) {
                    if(devInterface instanceof WuSpeechController) {
                        if(devInterface.isOnline()) {
                            speechData.setDevInterface(devInterface);
                            ((WuSpeechController) devInterface).speechControl(speechData);
                            Log.Speech.d("do dev control, sn=" + devInterface.getSn() + ", handle=" + devInterface.getHandle());
                        } else if(!devInterface.isAuthorized()) {
                            Log.Speech.d("dev ctrl failed not auth, sn=" + devInterface.getSn() + ", handle=" + devInterface.getHandle());
                            // An unauthorized offline device ends the loop at once, so later
                            // devices are not controlled, while devices already handled keep their
                            // commands.
                            return new ResultData(-9988);
                        } else {
                            Log.Speech.d("dev offline, sn=" + devInterface.getSn() + ", handle=" + devInterface.getHandle());
                            // An authorized but offline device gets result -14 recorded against
                            // the first action's type, and the loop moves on to the next device.
                            ActionItem action = speechData.getFirstAction();
                            if(action != null) {
                                speechData.addResult(devInterface, action.getActionType(), -14);
                            }
                        }
                    }
                }
            }
        }

        return new ResultData(speechData);
    }

    /**
     * 设置执行单元操作、参数链表
     * 需对结果进行梳理，梳理规则如下：
     * 1、如果没有操作、但有对应参数时，添加操作
     * 2、只保留被执行器支持的操作
     * 3、根据识别结果的参数类型，匹配Action的参数类型、确定目标参数链表内容
     */
    public SpeechExecuteUnit setResultList(@NonNull List<ActionItem> actionResults, @NonNull List<ParamItem> paramResults) {
        List<ActionItem> targetActionList = new ArrayList<>();
        List<ParamItem> targetParamList = new ArrayList<>();

        // 遍历参数，如果操作中没有相应操作，自动添加
        for (ParamItem itemParam : paramResults) {
            // A parameter whose inferred action type is in neither the recognized nor the already
            // added actions gets the engine's action of that type added, once even when several
            // parameters infer the same type; these inferred actions skip the isSupportAction
            // check below.
            ActionType action = mExecutor.inferAction(itemParam);
            if (!ConstUtils.hasActionInList(actionResults, action) && !ConstUtils.hasActionInList(targetActionList, action)) {
                // 没有匹配到相应的操作、智能补充
                ActionItem executeAction = SemanticEngine.getInstance().findActionByType(action);
                if (executeAction != null) {
                    targetActionList.add(executeAction);
                }
            }
        }

        // 遍历操作，保留执行器支持的类型
        for(ActionItem actionItem : actionResults) {
            // Recognized actions are kept only if the executor supports their type, and a type
            // already present, inferred or recognized earlier, is not added again.
            if(mExecutor.isSupportAction(actionItem.getActionType())) {
                if(!ConstUtils.hasActionInList(targetActionList, actionItem.getActionType())) {
                    targetActionList.add(actionItem);
                }
            }
        }

        // A parameter is kept once for each kept action that accepts its type, so two such actions
        // add it twice and a parameter no action accepts is dropped.
        for(ParamItem itemParam : paramResults) {
            ParamType paramType = itemParam.getParamType();
            for (ActionItem actionItem : targetActionList) {
                if(actionItem.getActionType().isSupportParam(paramType)) {
                    targetParamList.add(itemParam);
                }
            }
        }

        // Scene executors get an execute action appended when the engine has one, whatever was
        // spoken.
        if(mExecutor.isSceneItem() && !ConstUtils.hasActionInList(targetActionList, ActionType.ACTION_EXECUTE)) {
            ActionItem actionExecute = SemanticEngine.getInstance().findActionByType(ActionType.ACTION_EXECUTE);
            if(actionExecute != null) {
                targetActionList.add(actionExecute);
            }
        }

        mSupportActions = targetActionList;
        mSupportParams = targetParamList;
        return this;
    }
}
