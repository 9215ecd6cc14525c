/*
 * Keeps one AbsDevTipsView per device-type string in a process-wide singleton. createView returns
 * the cached panel for a type, or builds the matching subclass through the switch and caches only
 * a non-null result. An unrecognised type therefore returns null on every call and is never
 * stored. clearAll pauses panels that are still visible, which releases their bitmaps, then
 * empties the cache so the next createView builds fresh panels.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.wukit.tools.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class DevKpTipsFactory {

    /**
     * Each constant is both a switch label and the cache key, so it must equal exactly the string
     * callers pass to createView.
     */
    private final static String DEV_TYPE_LAMP = "rflamp";
    private final static String DEV_TYPE_G1 = "Photmeter";
    private final static String DEV_TYPE_BODY = "body sensor";
    private final static String DEV_TYPE_MAGNET = "magnetometer";
    private final static String DEV_TYPE_LOCK = "hema_lock";
    private final static String DEV_TYPE_CURTAIN = "ZH curtain";
    private final static String DEV_TYPE_CAMERA = "camera";
    private final static String DEV_TYPE_IMMERSION = "water leaching sensor";
    private final static String DEV_TYPE_WUKONG = "wukong";
    private final static String DEV_TYPE_MINI_WUKONG = "i8";
    private final static String DEV_TYPE_WUNENG = "wuneng";
    private final static String DEV_TYPE_SCENE = "linkage panel";
    private final static String DEV_TYPE_TEMPHUM = "temp_humi_sensor";
    private final static String DEV_TYPE_SWITCH = "single_line_fire";


    /** 缓存提示的视图，避免频繁的创建关闭 */
    private Map<String, AbsDevTipsView> mCacheTipViews;
    /** 单例对象 */
    private volatile static DevKpTipsFactory sFactory;

    private DevKpTipsFactory() {
        // Plain HashMap keyed by the raw device-type string; entries are removed only by clearAll.
        mCacheTipViews = new HashMap<>();
    }

    public static DevKpTipsFactory getFactory() {
        // Double-checked locking: the second null check inside the lock stops two threads from
        // both constructing, and the volatile field makes the finished instance visible to threads
        // that skip the lock.
        if (sFactory == null) {
            synchronized (DevKpTipsFactory.class) {
                if (sFactory == null) {
                    sFactory = new DevKpTipsFactory();
                }
            }
        }
        return sFactory;
    }

    public void clearAll() {
        Collection<AbsDevTipsView> views = mCacheTipViews.values();
        for (AbsDevTipsView v : views) {
            // Hidden panels are dropped without a pause call.
            if (v != null && v.isViewVisible()) {
                v.onViewPause();
            }
        }
        mCacheTipViews.clear();
        System.gc();
        Log.Tools.i("clear all cache bitmap.");
    }

    @Nullable
    public AbsDevTipsView createView(@NonNull Context context, String devType) {
        // 存在直接返回
        AbsDevTipsView cacheView = mCacheTipViews.get(devType);
        // A cached panel is returned whatever context is passed later; the context only matters
        // when the panel is first built.
        if (cacheView != null) {
            return cacheView;
        }
        // Matching is exact and case-sensitive, so "photmeter" misses the "Photmeter" case and
        // falls to default. A null devType passes the map lookup but makes the switch throw
        // NullPointerException.
        switch (devType) {
            case DEV_TYPE_LAMP:
                // 灯
                cacheView = new LnkgLampTipsView(context);
                break;
            case DEV_TYPE_G1:
                // 光照
                cacheView = new LnkgLuminG1View(context);
                break;
            case DEV_TYPE_BODY:
                // 人体
                cacheView = new LnkgBodyView(context);
                break;
            case DEV_TYPE_MAGNET:
                // 门磁
                cacheView = new LnkgMagnetView(context);
                break;
            case DEV_TYPE_LOCK:
                // 智能门锁
                cacheView = new LnkgLockView(context);
                break;
            case DEV_TYPE_CURTAIN:
                // 窗帘
                cacheView = new LnkgCurtainView(context);
                break;
            case DEV_TYPE_CAMERA:
                // IPC
                cacheView = new LnkgCameraView(context);
                break;
            case DEV_TYPE_IMMERSION:
                // 浸水
                cacheView = new LnkgImmersionView(context);
                break;
            case DEV_TYPE_WUKONG:
                // 网关悟空
                cacheView = new LnkgWukongView(context);
                break;
            case DEV_TYPE_MINI_WUKONG:
                // 迷你悟空
                cacheView = new LnkgMiniWukongView(context);
                break;
            case DEV_TYPE_WUNENG:
                // 悟能
                cacheView = new LnkgWunengView(context);
                break;
            case DEV_TYPE_SCENE:
                // 联动面板
                cacheView = new LnkgSceneView(context);
                break;
            case DEV_TYPE_TEMPHUM:
                // 温湿度
                cacheView = new LnkgTemphumiView(context);
                break;
            case DEV_TYPE_SWITCH:
                // 火线开关
                cacheView = new LnkgSwitchView(context);
                break;
            default:
                break;
        }

        if (cacheView != null) {
            mCacheTipViews.put(devType, cacheView);
        }
        return cacheView;
    }
}
