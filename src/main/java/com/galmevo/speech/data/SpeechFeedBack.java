/*
 * Builds spoken Chinese feedback sentences from templates that hold the markers [XX], [YY] and
 * [ZZ], which are filled with a device name, an action and a parameter. Each public constant holds
 * a list of phrasings, and nextWords hands them out in turn, wrapping to the first after the last.
 * The counter lives in the shared static instance, so the rotation is shared by every caller of
 * that constant. A separate static path maps negative result codes to fixed messages and fills in
 * only the name and action markers.
 */
package com.galmevo.speech.data;

import android.support.annotation.NonNull;

/**
 * 语音反馈语句
 */
public class SpeechFeedBack {
    // 替换项
    private static final String SF_NAME_IDX = "[XX]";   // 设备名称
    /**
     * The markers are replaced as literal substrings with String.replace, so the brackets have no
     * regex meaning.
     */
    private static final String SF_ACTION_IDX = "[YY]";  // 操作内容
    private static final String SF_PARAM_IDX = "[ZZ]";  // 操作参数

    // 没有设备
    private static final String SP_NO_DEV = "当前家庭暂无设备。";
    // 网络错误
    private static final String SP_NET_ERR = "没有检查到网络。";
    // 无法识别
    private static final String SP_ERROR = "抱歉，我会更加努力的学习！";
    // 超时
    private static final String SP_CONNECT_ERR = "连接超时。";
    // 没有语句
    private static final String SP_NO_WORDS = "抱歉，我没有听清楚，请大声一点好吗？";
    // 没有匹配码
    private static final String SP_NO_MATCH = SF_NAME_IDX + "未匹配遥控器编码，请先匹配。";
    // 不支持此控制
    private static final String SP_NOT_SUPPORT = SF_NAME_IDX + "不支持" + SF_ACTION_IDX + "控制。";
    // 设备未授权
    private static final String SP_NOT_AUTH = "设备未授权，不支持控制，请联系供应商！";
    // 设备不在线
    private static final String SP_DEV_OFFLINE = "控制失败，设备不在线。";
    // 所有设备都不在线
    private static final String SP_DEV_ALL_OFFLINE = "控制失败，所有设备都不在线。";
    // 没有麦克风权限
    private static final String SP_NO_PERMISSION = "启动录音失败，请检查是否开启录音权限，或是否有其他应用正在使用麦克风。";
    // 没有情景
    private static final String SP_NO_SCENE = "抱歉，没有找到相关的情景模式";

    // 控制成功
    public static SpeechFeedBack CTRL_OPEN_OK = new SpeechFeedBack(                             // "开" 开关成功
            "好的，已为你" + SF_ACTION_IDX + SF_NAME_IDX + "。" ,
            "好的，" + SF_NAME_IDX + "已成功" + SF_ACTION_IDX + "。", SF_NAME_IDX+"已"+SF_ACTION_IDX+"。",
            "好的，已执行成功。", "收到，主人，已控制成功。");
    /**
     * Three phrasings, so successive nextWords calls return the first, second, third, then the
     * first again, because the counter resets once it reaches the array length.
     */
    public static SpeechFeedBack CTRL_OPEN_FAILED = new SpeechFeedBack(                         // "开" 开关失败
            "抱歉，无法帮你" + SF_ACTION_IDX + SF_NAME_IDX + "。" ,
            "抱歉，" + SF_NAME_IDX + SF_ACTION_IDX + "失败。",
            "抱歉，"+SF_NAME_IDX+"控制失败。");
    /**
     * An anonymous subclass, so only this constant changes how nextWords picks its sentence.
     */
    public static SpeechFeedBack CTRL_EXE_OK = new SpeechFeedBack(                              // "执行" 执行成功
            "好的，已" + SF_ACTION_IDX + "‘" + SF_NAME_IDX+ "’。",
            "‘" + SF_NAME_IDX+ "’执行成功。",
            "好的，已执行成功。",
            "收到，主人，已控制成功。") {
        @Override
        public String nextWords(String name, String action, String param) {
            // A name containing 回家 gets a fixed welcome without calling super, so the counter does
            // not move on that call; a null name skips this check and goes to the normal rotation.
            if(null != name && name.contains("回家")) {
                return "欢迎你回家，已切换到回家模式";
            }
            // Only this path advances the shared counter.
            return super.nextWords(name, action, param);
        }
    };
    /**
     * The last two phrasings use [YY], so callers that pass no action get those sentences with the
     * action left out.
     */
    public static SpeechFeedBack CTRL_EXE_FAILED = new SpeechFeedBack(                          // "执行" 执行失败
            "抱歉，执行‘" + SF_NAME_IDX+ "’失败。",
            "抱歉，‘" + SF_NAME_IDX+ "’执行失败。",
            "抱歉，未能" + SF_ACTION_IDX + SF_NAME_IDX,
            "抱歉，"+SF_ACTION_IDX + SF_NAME_IDX+"失败");
    public static SpeechFeedBack CTRL_NORMAL_OK = new SpeechFeedBack(                           // 一般设备 控制成功
            "好的，已为你设置好" + SF_NAME_IDX + "。" ,
            "好的，" + SF_NAME_IDX + "已设置成功。");
    public static SpeechFeedBack CTRL_NORMAL_FAILED = new SpeechFeedBack(                       // 一般设备 控制失败
            "抱歉，" + SF_NAME_IDX + "设置失败了。" ,
            SF_NAME_IDX + "设置失败。");
    /**
     * For example, nextWords("空调", null, "26") on a fresh constant yields "空调温度已设置为26度".
     */
    public static SpeechFeedBack CTRL_TEMP_VALUE = new SpeechFeedBack(                          // 温控 控制温度
            SF_NAME_IDX + "温度已设置为" + SF_PARAM_IDX + "度",
            "已将"+SF_NAME_IDX+"温度设置为"+SF_PARAM_IDX + "度",
            "已为你将"+SF_NAME_IDX+"温度设置为"+SF_PARAM_IDX + "度");
    public static SpeechFeedBack CTRL_TEMP_TREND = new SpeechFeedBack(                          // 温控 控制温度变化
            SF_NAME_IDX + "已" + SF_PARAM_IDX + "温度",
            "已将"+SF_NAME_IDX+"温度" + SF_PARAM_IDX,
            "已" + SF_PARAM_IDX + SF_NAME_IDX + "温度",
            "已为你" + SF_PARAM_IDX + SF_NAME_IDX + "温度",
            "已为你将"+SF_NAME_IDX+"温度" + SF_PARAM_IDX);
    public static SpeechFeedBack CTRL_AIRCON_MODE = new SpeechFeedBack(                         // 空调 控制模式
            SF_NAME_IDX + "已设置为" + SF_PARAM_IDX + "模式",
            "已将"+SF_NAME_IDX+"设置为"+SF_PARAM_IDX + "模式",
            "已为你将"+SF_NAME_IDX+"设置为"+SF_PARAM_IDX+"模式");
    public static SpeechFeedBack CTRL_LIGHT_COLOR = new SpeechFeedBack(                         // 灯类 控制颜色
            SF_NAME_IDX + "已设置为" + SF_PARAM_IDX,
            "已将"+SF_NAME_IDX+"设置为"+SF_PARAM_IDX,
            "已将"+SF_NAME_IDX+"颜色设置为"+SF_PARAM_IDX,
            "已为你将"+SF_NAME_IDX+"颜色设置为"+SF_PARAM_IDX);
    public static SpeechFeedBack CTRL_LIGHT_VALUE = new SpeechFeedBack(                         // 灯类 控制亮度
            SF_NAME_IDX + "亮度已设置为" + SF_PARAM_IDX + "%",
            "已将"+SF_NAME_IDX+"亮度设置为"+SF_PARAM_IDX+"%",
            "已为你将"+SF_NAME_IDX+"亮度设置为"+SF_PARAM_IDX+"%");
    /**
     * The first phrasing has no [XX], so the device name is dropped on every third call.
     */
    public static SpeechFeedBack CTRL_LIGHT_TREND = new SpeechFeedBack(                         // 灯类 控制亮度变化
            "已为你"+SF_PARAM_IDX+"灯光",
            "已将"+SF_NAME_IDX+"亮度"+SF_PARAM_IDX,
            "已" + SF_PARAM_IDX+SF_NAME_IDX+"亮度");
    public static SpeechFeedBack CTRL_LIGHT_TEMP = new SpeechFeedBack(                          // 灯类 控制色温
            SF_NAME_IDX + "已设置为" + SF_PARAM_IDX,
            "已将"+SF_NAME_IDX+"设置为"+SF_PARAM_IDX,
            "已为你将"+SF_NAME_IDX+"设置为"+SF_PARAM_IDX);
    public static SpeechFeedBack CTRL_LIGHT_DELAY_ON = new SpeechFeedBack(                      // 灯类 延时亮起
            "已亮起" + SF_NAME_IDX,
            SF_NAME_IDX +"已亮起");
    public static SpeechFeedBack CTRL_LIGHT_DELAY_OFF = new SpeechFeedBack(                     // 灯类 延时暗下
            "已逐渐调暗" + SF_NAME_IDX,
            SF_NAME_IDX + "已暗下来");
    /**
     * With a single phrasing, the counter goes to 1 after each call and resets to 0 on the next,
     * so the same template always comes back.
     */
    public static SpeechFeedBack CTRL_CURTAIN_ONOFF = new SpeechFeedBack(                       // 窗帘类 控制开关
            "已为你将" + SF_NAME_IDX + SF_ACTION_IDX + "了" + SF_PARAM_IDX);
    public static SpeechFeedBack CTRL_CURTAIN_PERCENT = new SpeechFeedBack(                     // 窗帘类 控制开度
            SF_NAME_IDX + "已开到" + SF_PARAM_IDX + "%",
            "已将"+SF_NAME_IDX+"开到"+SF_PARAM_IDX + "%",
            "已为你将"+SF_NAME_IDX+"开到"+SF_PARAM_IDX + "%");
    public static SpeechFeedBack CTRL_VOICE = new SpeechFeedBack(                               // 音箱类 音量控制
            SF_NAME_IDX + "音量已" + SF_PARAM_IDX,
            "已将"+SF_NAME_IDX+"音量"+ SF_PARAM_IDX,
            "已为你" + SF_PARAM_IDX + SF_NAME_IDX + "音量");
    public static SpeechFeedBack CTRL_SILENCE_ON = new SpeechFeedBack(                          // 音箱类 静音
            "已将" + SF_NAME_IDX + "设置为静音");
    /**
     * The first phrasing has no markers, so it is returned unchanged.
     */
    public static SpeechFeedBack CTRL_SILENCE_OFF = new SpeechFeedBack(                         // 音箱类 取消静音
            "已取消静音",
            "已恢复" + SF_NAME_IDX+ "声音");
    public static SpeechFeedBack CTRL_CHANEL = new SpeechFeedBack(                              // 音箱类 频道切换
            "已换台",
            "已换到"+SF_PARAM_IDX+"台",
            "已换到"+SF_PARAM_IDX+"频道");
    /**
     * Uses the same text that result code -9998 maps to.
     */
    public static SpeechFeedBack CTRL_NO_SCENE = new SpeechFeedBack(                            // 无此情景
            SP_NO_SCENE);

    // 根据错误码获取语音反馈
    private static String getRcCodeString(int rcCode) {
        // -10000 and -9997 share the generic message, and any code not listed falls back to that
        // same message.
        switch (rcCode) {
        case -9999:
            return SpeechFeedBack.SP_NO_DEV;
        case -9994:
            return SpeechFeedBack.SP_NET_ERR;
        case -10000:
        case -9997:
            return SpeechFeedBack.SP_ERROR;
        case -9996:
            return SpeechFeedBack.SP_CONNECT_ERR;
        case -9993:
            return SpeechFeedBack.SP_NO_WORDS;
        // This template and the next one carry markers, which getFormatRcCodeStr fills with the
        // device and action names.
        case -9990:
            return SpeechFeedBack.SP_NO_MATCH;
        case -9989:
            return SpeechFeedBack.SP_NOT_SUPPORT;
        case -9988:
            return SpeechFeedBack.SP_NOT_AUTH;
        case -9995:
            return SpeechFeedBack.SP_DEV_OFFLINE;
        case -9992:
            return SpeechFeedBack.SP_DEV_ALL_OFFLINE;
        case -9991:
            return SpeechFeedBack.SP_NO_PERMISSION;
        case -9998:
            return SpeechFeedBack.SP_NO_SCENE;
        default:
            return SpeechFeedBack.SP_ERROR;
        }
    }

    // 根据错误码组装语音反馈
    public static String getFormatRcCodeStr(int rcCode, String devName, String actionName) {
        // Only [XX] and [YY] are replaced, and none of the code messages contains [ZZ]; for
        // example, (-9989, "空调", "制冷") gives "空调不支持制冷控制。", and a null name just removes the
        // marker.
        return getRcCodeString(rcCode)
                .replace(SF_NAME_IDX, devName == null ? "" : devName)
                .replace(SF_ACTION_IDX, actionName == null ? "" : actionName);
    }

    // counter
    private int mCountIdx = 0;
    // words list
    private String[] mFeedbackWords;

    /**
     * The counter starts at 0. At least one phrase is needed, because nextWords reads index 0
     * after a reset, and on an empty array that throws ArrayIndexOutOfBoundsException.
     */
    public SpeechFeedBack(@NonNull String... feedbackWords) {
        this.mFeedbackWords = feedbackWords;
    }

    // 获取下一句话， 替换XX为指定字串
    public String nextWords(String name) {
        // Passing nulls makes any [YY] or [ZZ] in the chosen template vanish, not stay as literal
        // markers.
        return nextWords(name, null, null);
    }

    // 获取下一句话，替换XX、YY、ZZ为指定字串
    public String nextWords(String name, String action, String param) {
        // next
        if (mCountIdx >= mFeedbackWords.length) {
            // reset
            mCountIdx = 0;
        }

        // String.replace throws NullPointerException for a null replacement, so all three
        // arguments are turned into empty strings first.
        name = name == null ? "" : name;
        action = action == null ? "" : action;
        param = param == null ? "" : param;
        // replace
        return mFeedbackWords[mCountIdx++].replace(SF_NAME_IDX, name)
                .replace(SF_ACTION_IDX, action)
                .replace(SF_PARAM_IDX, param);
    }
}
