/*
 * Loads speech vocabulary from three JSON assets (executors, actions, params) plus a regex table
 * into one SpeechItemList, and answers sentence matching against it. The private constructor does
 * all the loading, so the first getInstance call blocks on asset reads. initEngine discards the
 * singleton, rebuilds it, then adds executor items from the registered builders and one cloned
 * executor per controller device. Config executor items are kept in executorsList, keyed by
 * ExecutorType ordinal. Both setExecutorItemExtraData and cloneExecutorItem look up that map, so a
 * type absent from the executor asset gets no extra data and no per-device clone.
 */
package com.galmevo.speech.semantic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.speech.data.RegexConst;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechControllerManager;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechItemBuilderInterface;
import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.data.StringMatchResult;
import com.galmevo.wukit.protocol.speech.data.word.ActionItem;
import com.galmevo.wukit.protocol.speech.data.word.ExecutorItem;
import com.galmevo.wukit.protocol.speech.data.word.ParamItem;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 语义引擎
 */
public class SemanticEngine {
    /**
     * Volatile, so a thread that reads a non-null reference in getInstance also sees every field
     * the constructor set.
     */
    private static volatile SemanticEngine sInstance;

    private Context mContext;
    private SpeechItemList mSpeechList;
    /**
     * Holds the config executor items that have no child types, keyed by ExecutorType ordinal;
     * when several words share a type, the last word's item replaces the earlier ones.
     */
    private SparseArrayCompat<ExecutorItem> executorsList = new SparseArrayCompat<>();
    private List<ActionItem> mAllActions;
    /**
     * Holds the same items in file order, keeping every word rather than one per type.
     */
    private List<ExecutorItem> mInitExecutorItems;
    /**
     * Captured when the engine is built; later device changes show up only after initEngine builds
     * a new engine.
     */
    private List<BaseDev> mAllDevs;

    private static final String SF_EXECUTOR_FILE_NAME = "speech_executor.json";
    private static final String SF_ACTION_FILE_NAME = "speech_action.json";
    private static final String SF_PARAM_FILE_NAME = "speech_param.json";

    private SemanticEngine() {
        mContext = ShareData.sAppContext;
        mSpeechList = new SpeechItemList();
        mAllActions = new ArrayList<>();
        mInitExecutorItems = new ArrayList<>();
        // Must be set before the loading below, because buildExecuteDataByType filters this list
        // while the executor asset is read; null becomes an empty list so getAllDevs can stay
        // non-null.
        mAllDevs = UiShareData.sApiFactory.getDevs();
        if (mAllDevs == null) {
            mAllDevs = new ArrayList<>();
        }
        // 初始化全局执行者语义
        initExecutorSemantic();
        // 初始化动作语义
        initActionSemantic();
        // 初始化参数语义
        initParamSemantic();
        // 初始化正则项
        initRegexSemantic();
    }

    /**
     * 获取语义引擎实例，阻塞方法
     *
     * <p>
     * 在首次调用该方法时，将加载所有语义。
     * 因为需要从 asset 目录读取数据，因此该方法需要放到子线程中调用。
     * </p>
     *
     * @return {@link SemanticEngine}
     */
    public static SemanticEngine getInstance() {
        // The unlocked check skips locking once the engine exists; the second check inside the
        // lock stops two threads that both saw null from loading the assets twice.
        if (sInstance == null) {
            synchronized (SemanticEngine.class) {
                if (sInstance == null) {
                    sInstance = new SemanticEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only drops the reference: callers holding the old engine keep using it, and the next
     * getInstance reloads every asset.
     */
    public static void release() {
        synchronized (SemanticEngine.class) {
            sInstance = null;
        }
    }

    /**
     * 将所有设备语义添加到引擎中，阻塞方法。
     */
    public static void initEngine() {
        // 重置引擎
        SemanticEngine.release();
        // 重新获取引擎并加载本地语义配置
        SemanticEngine engine = SemanticEngine.getInstance();

        SpeechControllerManager manager = SpeechControllerManager.getInstance();
        List<BaseDev> devList = engine.getAllDevs();

        // Widens the element type to DevInterface for the builders.
        List<DevInterface> allDevs = new ArrayList<>(devList.size());
        allDevs.addAll(devList);

        List<WuSpeechItemBuilderInterface> builders = manager.getSpeechItemBuilders();

        List<SpeechItem> availableSpeechItems = new ArrayList<>();
        for (WuSpeechItemBuilderInterface builder : builders) {
            availableSpeechItems.addAll(builder.buildSpeechItems(allDevs));
        }

        // 初始化公共语义
        for (SpeechItem speechItem : availableSpeechItems) {
            // Only ExecutorItem results are kept; other item kinds from builders are dropped.
            // Extra data is applied before adding, and the item is added even when its type is
            // missing from the config.
            if (speechItem instanceof ExecutorItem) {
                ExecutorItem item = (ExecutorItem) speechItem;
                engine.setExecutorItemExtraData(item);
                engine.addExecutorItem(item);
            }
        }

        // 初始化特定设备语义
        for (BaseDev dev : devList) {
            // Only WuSpeechController devices get their own executor, named by getDevName so a
            // single device can be addressed; types with no config entry yield null and are
            // skipped.
            if (dev instanceof WuSpeechController) {
                WuSpeechController controller = (WuSpeechController) dev;

                ExecutorType executorType = controller.getSpeechExecutorType();
                String name = getDevName(dev);
                ExecutorItem executorItem = engine.cloneExecutorItem(name, dev, executorType);
                if (executorItem != null) {
                    engine.addExecutorItem(executorItem);
                }
            }
        }
    }

    /**
     * 初始化执行者语义
     */
    @SuppressWarnings("unchecked")
    private void initExecutorSemantic() {
        //全局执行者语义文本库
        String str = readFile(SF_EXECUTOR_FILE_NAME);
        // 转化为 json 对象
        JSONArray root = (JSONArray) JSON.parse(str);
        // 临时存储有子执行者的语义
        SparseArrayCompat<ExecutorItem> childExeList = new SparseArrayCompat<>();

        // Each entry holds a word array, a type, and optional param_type and action_type arrays;
        // enum valueOf throws IllegalArgumentException for an unknown name, which aborts
        // construction of the engine.
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) root) {
            JSONArray words = jsonObject.getJSONArray("word");
            String typeStr = jsonObject.getString("type");
            JSONArray paramTypes = jsonObject.getJSONArray("param_type");
            ExecutorItem.ParamInfer[] infers = null;
            // A param_type entry is either a plain parameter name, which gets no inferred action,
            // or an object with param_name and infer_action_type.
            if (paramTypes != null) {
                infers = new ExecutorItem.ParamInfer[paramTypes.size()];
                int i = 0;
                for (Object param : paramTypes) {
                    if (param instanceof String) {
                        infers[i++] = new ExecutorItem.ParamInfer((String) param, null);
                        continue;
                    }
                    JSONObject paramInfer = (JSONObject) param;
                    String paramName = paramInfer.getString("param_name");
                    String inferType = paramInfer.getString("infer_action_type");
                    infers[i++] = new ExecutorItem.ParamInfer(paramName, inferType);
                }
            }

            ActionType[] supportAction = null;
            JSONArray jsonActionTypes = jsonObject.getJSONArray("action_type");
            if (jsonActionTypes != null) {
                supportAction = new ActionType[jsonActionTypes.size()];
                int i = 0;
                for (String action : (Iterable<String>) (Iterable) jsonActionTypes) {
                    supportAction[i++] = ActionType.valueOf(action);
                }
            }

            ExecutorType exeType = ExecutorType.valueOf(typeStr);
            // 根据 type 字段，关联执行者数据
            ExecuteData executeData = buildExecuteDataByType(exeType);

            for (String word : (Iterable<String>) (Iterable) words) {
                ExecutorItem item = ExecutorItem.buildItem(word, exeType);
                // 设置数据
                item.setExecuteData(executeData);
                // 设置动作
                item.setSupportAction(supportAction);
                // 设置参数
                item.setSupportParam(infers);
                // 有子执行者
                if (item.hasChildExeType()) {
                    // 有子执行者，保存起来等待初始化
                    childExeList.put(item.getExeType().ordinal(), item);
                    mSpeechList.addItemToList(item);
                } else {
                    // 没子执行者，先保存起来
                    mInitExecutorItems.add(item);
                }
            }
        }

        // Runs after every entry is read, so a child links to its group item even when the group's
        // entry comes later in the file; an item whose group has no entry is still added, just
        // unlinked.
        for (ExecutorItem item : mInitExecutorItems) {
            ExecutorType parentType = ExecutorType.findGroupType(item.getExeType());
            if (parentType != null) {
                ExecutorItem parentExe = childExeList.get(parentType.ordinal());
                if (parentExe != null) {
                    item.initExecutor(parentExe);
                }
            }
            mSpeechList.addItemToList(item);
            executorsList.put(item.getExeType().ordinal(), item);
        }
    }

    /**
     * 初始化动作语义
     */
    @SuppressWarnings("unchecked")
    private void initActionSemantic() {
        String str = readFile(SF_ACTION_FILE_NAME);
        // 转化为 json 对象
        JSONArray root = (JSONArray) JSON.parse(str);
        // attach_param is passed unparsed; each word becomes its own item in both the speech list
        // and mAllActions.
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) root) {
            JSONArray words = jsonObject.getJSONArray("word");
            String typeStr = jsonObject.getString("type");
            String param = jsonObject.getString("attach_param");

            for (String word : (Iterable<String>) (Iterable) words) {
                ActionItem item = ActionItem.buildItem(word, typeStr, param);
                mSpeechList.addItemToList(item);
                mAllActions.add(item);
            }
        }
    }

    /**
     * 初始化参数语义
     */
    @SuppressWarnings("unchecked")
    private void initParamSemantic() {
        String str = readFile(SF_PARAM_FILE_NAME);
        // 转化为 json 对象
        JSONArray root = (JSONArray) JSON.parse(str);
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) root) {
            JSONArray words = jsonObject.getJSONArray("word");
            String typeStr = jsonObject.getString("type");
            // executor_type is optional: when it is empty or missing the attach type stays null.
            // Every word of the entry gets the same value.
            String executorTypeStr = jsonObject.getString("executor_type");
            int value = jsonObject.getIntValue("value");

            ExecutorType attachType = null;
            if (SysUtils.Text.isNotEmpty(executorTypeStr)) {
                attachType = ExecutorType.valueOf(executorTypeStr);
            }

            for (String word : (Iterable<String>) (Iterable) words) {
                ParamItem item = ParamItem.buildItem(word, typeStr);
                item.setAttachExecutorType(attachType);
                item.setValue(value);
                mSpeechList.addItemToList(item);
            }
        }
    }

    /**
     * 初始化正则
     */
    private void initRegexSemantic() {
        // Stores the shared RegexConst array itself, not a copy.
        mSpeechList.setRegexItems(RegexConst.RegexItems);
    }

    /**
     * Joins lines without separators, which JSON tolerates between tokens; any exception is
     * printed and an empty string is returned.
     */
    private String readFile(String filename) {
        try {
            StringBuilder sb = new StringBuilder();
            InputStream is = mContext.getAssets().open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Goes through the same key check, number variant, bucketing and duplicate check as the config
     * items.
     */
    public void addExecutorItem(@NonNull ExecutorItem item) {
        mSpeechList.addItemToList(item);
    }

    public List<SpeechItem> getAllSpeechItem() {
        return mSpeechList.getAllSpeechItem();
    }

    @NonNull
    public List<BaseDev> getAllDevs() {
        return mAllDevs;
    }

    /**
     * A nickname equal to the serial number counts as unset: nickname "12345" on serial 12345
     * falls through to the name resource text plus formatLastSn.
     */
    private static String getDevName(@NonNull BaseDev dev) {
        String nickName = dev.getNickName();
        if (!TextUtils.isEmpty(nickName) && !nickName.equals(String.valueOf(dev.getSn()))) {
            // 昵称不等于 null 且不是 sn
            return nickName;
        }
        return ThemeManager.getString(dev.getNameRid()) + BsLogicUtils.Business.formatLastSn(dev.getSn());
    }

    /**
     * When the type is not configured, the method only logs and leaves the item unlinked, with its
     * devices not merged.
     */
    public void setExecutorItemExtraData(@NonNull ExecutorItem item) {
        ExecutorItem origin = executorsList.get(item.getExeType().ordinal());
        if (origin == null) {
            Log.Speech.d("config file has not contain type->" + item.getExeType().name());
            return;
        }
        item.initExecutor(origin);
        // The type's own words act on the devices that a module's items bring too, such as a
        // center controller's sub air conditioners, which the device list does not hold.
        List<DevInterface> typeDevs = origin.getExecuteData().getDev();
        for (DevInterface dev : item.getExecuteData().getDev()) {
            if (!typeDevs.contains(dev)) {
                typeDevs.add(dev);
            }
        }
    }

    /**
     * Scans mAllDevs in order and keeps the WuSpeechController devices for which type.containType
     * of the device's executor type holds; the result is empty when none qualify.
     */
    public ExecuteData buildExecuteDataByType(@NonNull ExecutorType type) {
        List<DevInterface> devs = new ArrayList<>();
        for (DevInterface dev : mAllDevs) {
            if (dev instanceof WuSpeechController && type.containType(((WuSpeechController) dev).getSpeechExecutorType())) {
                devs.add(dev);
            }
        }
        return new ExecuteData(devs);
    }

    @Nullable
    public ExecutorItem cloneExecutorItem(@NonNull String name, @NonNull DevInterface dev,
                                          @NonNull ExecutorType exeType) {
        // The clone gets the given name, its data is replaced by one holding only this device, and
        // it is flagged as device-specific.
        ExecutorItem origin = executorsList.get(exeType.ordinal());
        if (origin == null) {
            Log.Speech.d("config file has not contain type->" + exeType.name());
            return null;
        }
        ExecutorItem executorItem = origin.clone(name, exeType);
        executorItem.setExecuteData(new ExecuteData(dev));
        executorItem.setSpecificDev(true);
        return executorItem;
    }

    /**
     * Returns the first action in load order with that type, or null when none has it.
     */
    public ActionItem findActionByType(@NonNull ActionType type) {
        for (ActionItem item : mAllActions) {
            if (item.getActionType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Searches only the non-group config items, so a type that has child types always yields null.
     */
    @Nullable
    public ExecutorItem findInitExecutorItem(@NonNull ExecutorType exeType) {
        for (ExecutorItem item : mInitExecutorItems) {
            if (item.getExeType() == exeType) {
                return item;
            }
        }
        return null;
    }

    public List<StringMatchResult> matchObjectByString(String srcStr) {
        return mSpeechList.matchObjectByString(srcStr);
    }
}
