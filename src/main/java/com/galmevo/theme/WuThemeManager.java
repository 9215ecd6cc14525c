/*
 * Holds the app-wide colour theme as a lazily created singleton: the current WuThemeStyle, the
 * styles allowed and a list of providers that are all told when the style changes. The starting
 * style comes from the saved user setting or, when none is saved, from the system night mode.
 * updateTheme applies the matching style resource to a context and records that context's
 * Resources.Theme, which getThemeResId, getColor and getDrawable read; until then they return
 * their defaults. An interceptor can swap the applied style per call without changing the stored
 * one, and clearing it restores the theme recorded before it was set.
 */
package com.galmevo.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.annotation.StyleableRes;

import com.galmevo.theme.custom.PageThemeProvider;
import com.galmevo.theme.custom.ResourceThemeProvider;
import com.galmevo.theme.custom.WidgetThemeProvider;
import com.galmevo.theme.custom.WuThemeInterceptor;
import com.galmevo.theme.custom.WuThemeProvider;
import com.galmevo.theme.custom.impl.PageThemeImplProvider;
import com.galmevo.theme.custom.impl.ResourceThemeImplProvider;
import com.galmevo.theme.custom.impl.WidgetThemeImplProvider;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 皮肤管理器，单例。
 *
 */
public final class WuThemeManager {
    /**
     * Written once under the class lock; volatile lets the unlocked first check in getManager see
     * a fully built instance.
     */
    private static volatile WuThemeManager sManager;
    private ResourceThemeProvider mResourceProvider;
    private WidgetThemeProvider mWidgetProvider;
    private PageThemeProvider mPageProvider;
    /**
     * Every provider notified on a style change: the three defaults first, then custom ones. A
     * replaced default moves to the end through its setter.
     */
    private List<WuThemeProvider> mThemeProviders = new LinkedList<>();
    private WuThemeStyle mWuTheme = WuThemeStyle.WHITE;
    /**
     * Starts with WHITE only, so changeTheme accepts only WHITE until addSupportThemes is called.
     */
    private List<WuThemeStyle> mSupportThemes = new ArrayList<>();
    private WuThemeInterceptor mThemeInterceptor;
    private Resources.Theme mResTheme = null;
    private Resources.Theme mBakResTheme = null;

    /**
     * 只允许内部创建实例
     */
    private WuThemeManager() {
        mSupportThemes.add(WuThemeStyle.WHITE);
        WuThemeStyle[] styles = WuThemeStyle.values();

        // The saved value is a WuThemeStyle ordinal, as changeTheme stores it. A negative value
        // follows the system night mode (BLACK at night, otherwise WHITE), and a value past the
        // last style keeps the WHITE default.
        int appTheme = ShareData.sUserConfigHelper.getAppTheme();
        if (appTheme < 0) {
            mWuTheme = isDarkMode() ? WuThemeStyle.BLACK : WuThemeStyle.WHITE;
        } else if (appTheme < styles.length) {
            mWuTheme = styles[appTheme];
        }
        // Each default provider is built with the starting style and joins the notification list
        // in this order.
        mResourceProvider = new ResourceThemeImplProvider(mWuTheme);
        mThemeProviders.add(mResourceProvider);

        mWidgetProvider = new WidgetThemeImplProvider(mWuTheme);
        mThemeProviders.add(mWidgetProvider);

        mPageProvider = new PageThemeImplProvider(mWuTheme);
        mThemeProviders.add(mPageProvider);
    }

    /**
     * 获取应用主题
     */
    @StyleRes
    private int getAppThemeRid(WuThemeStyle themeStyle) {
        int appThemeRid = R.style.fmwk_app_theme_white;
        // Any style without its own case falls back to the white app theme.
        switch (themeStyle) {
            case LIGHT:
                appThemeRid = R.style.fmwk_app_theme_light;
                break;
            case DARK:
                appThemeRid = R.style.fmwk_app_theme_dark;
                break;
            case BLACK:
                appThemeRid = R.style.fmwk_app_theme_black;
                break;
            case WHITE:
            default:
                appThemeRid = R.style.fmwk_app_theme_white;
                break;
        }
        return appThemeRid;
    }

    /**
     * 获取单例
     */
    public static WuThemeManager getManager() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (sManager == null) {
            synchronized (WuThemeManager.class) {
                if (sManager == null) {
                    sManager = new WuThemeManager();
                }
            }
        }
        return sManager;
    }

    /**
     * 检查是否为暗黑模式
     * @return true:暗黑模式、false:非暗黑模式
     */
    private boolean isDarkMode() {
        boolean isDarkMode = false;
        if (ShareData.sAppContext != null) {
            Resources resources = ShareData.sAppContext.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    // Only the night bits of uiMode are compared, so other uiMode flags do not
                    // matter. Without an application context, resources or configuration the
                    // result is false.
                    isDarkMode = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                            Configuration.UI_MODE_NIGHT_YES;
                }
            }
        }
        return isDarkMode;
    }

    /**
     * 通知各主题提供者主题发生了变化
     * @param wuTheme 当前主题
     */
    private void notifyThemeChanged(WuThemeStyle wuTheme) {
        for (WuThemeProvider provider : mThemeProviders) {
            provider.updateTheme(wuTheme);
        }
    }

    /**
     * 添加自定义的主题提供者
     * @param provider 自定义主题提供者
     * @return 如果成功添加则返回true，否则返回false
     */
    public boolean addCustomThemeProvider(@NonNull WuThemeProvider provider) {
        // Duplicates are rejected. Custom providers are notified by changeTheme and by the
        // fallback in addSupportThemes.
        if (!mThemeProviders.contains(provider)) {
            mThemeProviders.add(provider);
            return true;
        }
        return false;
    }

    /**
     * 添加支持的皮肤
     * @param wuThemes 支持的皮肤风格
     */
    public void addSupportThemes(@NonNull WuThemeStyle... wuThemes) {
        // An empty call changes nothing; otherwise the list is replaced, not extended. When the
        // current style drops out, the first listed style becomes current and providers are
        // notified. Unlike changeTheme, this new choice is not saved to the user config.
        if (wuThemes.length > 0) {
            mSupportThemes.clear();
            mSupportThemes.addAll(Arrays.asList(wuThemes));
            // 如果当前皮肤不存在于支持列表，则使用第一个支持的皮肤作为当前皮肤
            if (!mSupportThemes.contains(mWuTheme)) {
                mWuTheme = mSupportThemes.get(0);

                // 通知当前主题提供者更改主题
                notifyThemeChanged(mWuTheme);
            }
        }
    }

    /**
     * 更改主题
     * @param wuTheme 指定的主题
     * @return 主题是否被更改
     */
    public boolean changeTheme(WuThemeStyle wuTheme) {
        // An unsupported style is refused with no change of state. A supported one is saved as its
        // ordinal and sent to every provider, even when it equals the current style.
        if (mSupportThemes.contains(wuTheme)) {
            mWuTheme = wuTheme;
            ShareData.sUserConfigHelper.setAppTheme(wuTheme.ordinal());
            // 通知主题各主题提供者主题发生了变化
            notifyThemeChanged(wuTheme);
            return true;
        }
        return false;
    }

    @ColorInt
    public int getColor(@StyleableRes int attrId, @ColorInt int defaultColor) {
        if (ShareData.sAppContext == null) {
            return defaultColor;
        }
        // Zero means the attribute did not resolve, which includes the case where updateTheme has
        // not yet recorded a theme; the default colour is returned then.
        int resId = getThemeResId(attrId, 0);
        if (resId == 0) {
            return defaultColor;
        }
        Resources resources = ShareData.sAppContext.getResources();
        return resources.getColor(resId);
    }

    @Nullable
    public Drawable getDrawable(@StyleableRes int attrId) {
        if (ShareData.sAppContext == null) {
            return null;
        }
        // As in getColor, a missing context or an unresolved attribute yields null rather than a
        // lookup of resource id 0.
        int resId = getThemeResId(attrId, 0);
        if (resId == 0) {
            return null;
        }
        Resources resources = ShareData.sAppContext.getResources();
        return resources.getDrawable(resId);
    }

    @NonNull
    public PageThemeProvider getPageProvider() {
        return mPageProvider;
    }

    @NonNull
    public ResourceThemeProvider getResourceProvider() {
        return mResourceProvider;
    }

    public List<WuThemeStyle> getSupportThemes() {
        // Returns a copy, so callers can change the supported list only through addSupportThemes.
        return new ArrayList<>(mSupportThemes);
    }

    /**
     * get mobile android style's theme resource id
     */
    public int getThemeResId(@StyleableRes int attrId, int defValue) {
        if (mResTheme == null) {
            return defValue;
        }
        // attrId is an index into the CustomTheme styleable, not an attribute id. The TypedArray
        // is recycled before returning because the platform reuses these arrays.
        TypedArray ta = mResTheme.obtainStyledAttributes(R.styleable.CustomTheme);
        int resId = ta.getResourceId(attrId, defValue);
        ta.recycle();
        return resId;
    }

    @NonNull
    public WidgetThemeProvider getWidgetProvider() {
        return mWidgetProvider;
    }

    public WuThemeStyle getWuTheme() {
        return mWuTheme;
    }

    public boolean isDeepColorTheme() {
        return (mWuTheme == WuThemeStyle.BLACK || mWuTheme == WuThemeStyle.DARK);
    }

    public boolean isShowNewUI() {
        // True for any style other than BLACK and WHITE, such as LIGHT and DARK.
        return mWuTheme != WuThemeStyle.BLACK &&
                mWuTheme != WuThemeStyle.WHITE;
    }

    /**
     * 设置页面、布局文件的主题提供者
     * @param pageProvider 页面主题提供者，不能为空。
     */
    public void setPageProvider(@NonNull PageThemeProvider pageProvider) {
        // The old provider leaves the notification list and the new one is appended, so it is
        // notified last. It is not sent the current style here, only on the next change; the
        // resource and widget setters below work the same way.
        if (this.mPageProvider != null) {
            mThemeProviders.remove(this.mPageProvider);
        }
        this.mPageProvider = pageProvider;
        mThemeProviders.add(this.mPageProvider);
    }

    /**
     * 设置资源的主题提供者
     * @param resourceProvider 资源主题提供者，不能为空。
     */
    public void setResourceProvider(@NonNull ResourceThemeProvider resourceProvider) {
        if (this.mResourceProvider != null) {
            mThemeProviders.remove(this.mResourceProvider);
        }
        this.mResourceProvider = resourceProvider;
        mThemeProviders.add(this.mResourceProvider);
    }

    /**
     * 设置当前主题的拦截器
     * @param interceptor 主题拦截器，为空时恢复备份的主题
     */
    public void setThemeInterceptor(@Nullable WuThemeInterceptor interceptor) {
        Log.Tools.d("set current theme interceptor = %s.", interceptor);
        mThemeInterceptor = interceptor;
        // Back up the current theme, restore it when the interceptor is cleared
        if (interceptor != null && mBakResTheme == null) {
            // Only the first interceptor records a backup, so setting another while one exists
            // keeps the theme saved before the first. Clearing when there is no backup only drops
            // the interceptor.
            mBakResTheme = mResTheme;
        } else if (interceptor == null && mBakResTheme != null) {
            mResTheme = mBakResTheme;
            mBakResTheme = null;
        }
    }

    /**
     * 设置控件的主题提供者
     * @param widgetProvider 控件主题提供者，不能为空。
     */
    public void setWidgetProvider(@NonNull WidgetThemeProvider widgetProvider) {
        if (this.mWidgetProvider != null) {
            mThemeProviders.remove(this.mWidgetProvider);
        }
        this.mWidgetProvider = widgetProvider;
        mThemeProviders.add(this.mWidgetProvider);
    }

    /**
     * 更新应用主题
     * @param context 当前的上下文
     */
    public void updateTheme(@NonNull Context context) {
        // The Resources.Theme is recorded from the context before its style is changed below.
        mResTheme = context.getTheme();
        WuThemeStyle wuTheme = mWuTheme;
        // The intercepted style is used only for this call; mWuTheme and the providers keep the
        // stored style.
        if (mThemeInterceptor != null) {
            // interceptor may be change the current theme
            wuTheme = mThemeInterceptor.interceptTheme(wuTheme);
        }
        int appThemeRid = getAppThemeRid(wuTheme);
        context.setTheme(appThemeRid);
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            // The same style is also applied to the application context, when there is one.
            appContext.setTheme(appThemeRid);
        }
    }
}
