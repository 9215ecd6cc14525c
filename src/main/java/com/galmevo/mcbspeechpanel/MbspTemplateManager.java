/*
 * Process-wide singleton that fetches and caches speech panel template JSON. requestTemplateJson
 * asks the native library for template info and prefers the Chinese item's URL, falling back to
 * the English one. It downloads that URL over HTTPS, parses the text with fastjson and caches a
 * valid result under the param's hashCode; hasTemplateJson reads that cache. Callers get onStart,
 * then onSuccess or onError, then onFinish; when there is no URL, that sequence runs
 * synchronously.
 */
package com.galmevo.mcbspeechpanel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CallBack;
import com.galmevo.wukit.tools.https.CommHttpsHelper;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 语音面板模板管理：按模板参数（厂商、设备、版本，见 {@link MbspTemplateParam#hashCode()}）缓存模板 JSON。
 * 模板的下载地址由库给出（面板查询模板后，{@link McbSpeechPanelInfo#jniUpdateTemplateInfo}），JSON 从该地址下载。
 */
public class MbspTemplateManager {
    /**
     * volatile lets the double-checked locking in getManager publish a fully built instance to
     * other threads.
     */
    private static volatile MbspTemplateManager sManager;

    /** 已下载的模板，key 为模板参数的 hashCode */
    private final SparseArray<MbspTemplateJson> mTemplateJsons = new SparseArray<>();

    private MbspTemplateManager() {
    }

    /**
     * The first check avoids locking once the instance exists; the second, under the lock, stops
     * two threads from both creating one.
     */
    public static MbspTemplateManager getManager() {
        if (sManager == null) {
            synchronized (MbspTemplateManager.class) {
                if (sManager == null) {
                    sManager = new MbspTemplateManager();
                }
            }
        }
        return sManager;
    }

    /**
     * @return 已缓存的模板，没有时为 null
     */
    @Nullable
    public MbspTemplateJson hasTemplateJson(@NonNull MbspTemplateParam param) {
        // Only reads the cache and never downloads. Params with equal hashCode share one entry.
        return mTemplateJsons.get(param.hashCode());
    }

    /**
     * 下载模板 JSON：取库中该模板的地址（中文优先，否则英文），下载并解析；有效的模板缓存后交给回调。
     * 没有地址或模板无效时回调 onError。
     */
    public void requestTemplateJson(@NonNull final MbspTemplateParam param,
                                    @NonNull final CallBack<MbspTemplateJson> callBack) {
        ClibMbspTemplateInfo info = new ClibMbspTemplateInfo();
        // The native call fills info in place and does not take param. Its return code only goes
        // to the log; the item choice below depends solely on the filled info.
        int ret = McbSpeechPanelInfo.jniUpdateTemplateInfo(
                JniUtil.toJniClassName(ClibMbspTemplateInfo.class), info);
        ClibMbspTemplateItem item = info.findTemplateItem(ClibMbspTemplateState.LANGUAGE_TYPE_CN);
        // Falls back to English when there is no Chinese item or its URL is empty.
        if (item == null || SysUtils.Text.isEmpty(item.getUrl())) {
            item = info.findTemplateItem(ClibMbspTemplateState.LANGUAGE_TYPE_EN);
        }
        Log.Fragment.i("request template json, param = %s, ret = %d, item = %s.", param, ret, item);
        if (item == null || SysUtils.Text.isEmpty(item.getUrl())) {
            // Emits the full onStart, onError, onFinish sequence, so callers see the same
            // lifecycle as on the network path.
            callBack.onStart();
            callBack.onError(new IllegalStateException("no template url for " + param));
            callBack.onFinish();
            return;
        }

        CommHttpsHelper.getInstance().get(item.getUrl(), null, new CallBack<String>() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onSuccess(String result) {
                MbspTemplateJson json = null;
                try {
                    // A parse exception is logged and leaves json null, which is then reported
                    // like an invalid template.
                    json = JSON.parseObject(result, MbspTemplateJson.class);
                } catch (Exception e) {
                    Log.Fragment.e("parse template json failed: %s.", e);
                }
                if (json != null && json.checkValid()) {
                    // Only valid templates are cached; a later success for the same key replaces
                    // the earlier entry.
                    mTemplateJsons.put(param.hashCode(), json);
                    callBack.onSuccess(json);
                } else {
                    callBack.onError(new IllegalStateException("invalid template json for " + param));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callBack.onError(throwable);
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        });
    }
}
