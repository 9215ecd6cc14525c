/*
 * Static helpers that read values from the application's Resources and apply view backgrounds and
 * text appearances across API levels. Every getter goes through getResources, which depends on
 * BaseApplication's global context being available. Version checks choose the newer, theme-aware
 * overloads where the platform has them. Several setters find their target method by reflection
 * and, on failure, only print the stack trace.
 */
package com.galmevo.base.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.app.BaseApplication;
import com.galmevo.wukit.tools.system.SysUtils;

import java.lang.reflect.Method;

public final class ThemeManager {

    public static boolean getBoolean(@BoolRes int id) {
        return getResources().getBoolean(id);
    }

    /**
     * On M and later the two-argument overload is called with a null theme, so no theme is applied
     * when resolving the colour.
     */
    @ColorInt
    public static int getColor(@ColorRes int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(id, null);
        } else {
            return getResources().getColor(id);
        }
    }

    @Nullable
    public static ColorStateList getColorStateList(@ColorRes int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColorStateList(id, null);
        } else {
            return getResources().getColorStateList(id);
        }
    }

    /**
     * Returns pixels, as rounded by getDimensionPixelSize.
     */
    @Dimension
    public static int getDimens(@DimenRes int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Converts the rounded pixel size back to dp through SysUtils.
     */
    @Dimension
    public static int getDpDimens(@DimenRes int id) {
        return SysUtils.Dimen.px2dp(getDimens(id));
    }

    @NonNull
    public static Drawable getDrawable(@DrawableRes int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(id, null);
        } else {
            return getResources().getDrawable(id);
        }
    }

    /**
     * 根据不同的版本号通过反射调用对应的getDrawable方法, 失败时使用不带主题的方法
     */
    public static Drawable getDrawable(int id, Resources.Theme theme) {
        // Reflection picks getDrawable(int, Theme) on Lollipop and later, and getDrawable(int)
        // before that. Any failure, including an exception thrown inside the invoked method, falls
        // to the catch.
        Resources resources = getResources();
        Class clazz = resources.getClass();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = clazz.getMethod("getDrawable", int.class, Resources.Theme.class);
                method.setAccessible(true);
                return (Drawable) method.invoke(resources, id, theme);
            }
            Method method = clazz.getMethod("getDrawable", int.class);
            method.setAccessible(true);
            return (Drawable) method.invoke(resources, id);
        } catch (Throwable e) {
            e.printStackTrace();
            // The fallback ignores the theme argument and is outside the try.
            return resources.getDrawable(id);
        }
    }

    public static @NonNull
    int[] getIntArray(@ArrayRes int id) {
        return getResources().getIntArray(id);
    }

    @NonNull
    public static String getQuantityString(@PluralsRes int id, int quantity) {
        return getResources().getQuantityString(id, quantity);
    }

    @NonNull
    public static String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(id, quantity, formatArgs);
    }

    /**
     * The global context is read on every call, so values follow that context's current
     * configuration.
     */
    @NonNull
    public static Resources getResources() {
        return BaseApplication.getGlobalContext().getResources();
    }

    @Dimension
    public static int getSpDimens(@DimenRes int id) {
        return SysUtils.Dimen.px2sp(getDimens(id));
    }

    @NonNull
    public static String getString(@StringRes int id) {
        return getResources().getString(id);

    }

    @NonNull
    public static String getString(@StringRes int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    @NonNull
    public static String[] getStringArray(@ArrayRes int id) {
        return getResources().getStringArray(id);
    }


    /**
     * 根据不同的版本号调用对应的设置背景的方法
     */
    public static void setBackground(View holder, int id) {
        // The id is resolved first, so an invalid id throws from getDrawable before any background
        // change.
        Drawable drawable = getDrawable(id);
        setBackground(holder, drawable);
    }

    /**
     * 根据不同的版本号调用对应的设置背景的方法
     */
    public static void setBackground(View holder, Drawable drawable) {
        String name;
        // Only the method name depends on the API level; the private overload looks it up by
        // reflection on the view's runtime class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            name = "setBackground";
        } else {
            name = "setBackgroundDrawable";
        }
        setBackground(name, holder, drawable);
    }

    /**
     * getMethod finds public methods, including those inherited from View. Any error is printed
     * and swallowed, leaving the previous background in place.
     */
    private static void setBackground(String name, View holder, final Drawable drawable) {
        try {
            final Method method = holder.getClass().getMethod(name, Drawable.class);
            method.setAccessible(true);
            method.invoke(holder, drawable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * ！！！全局使用, 不允许更改这个方法
     *
     * api版本16以上的使用setBackground, 否则使用setBackgroundDrawable
     */
    public static void setBackgroundDrawable(View holder , Drawable drawable) {
        // Calls the methods directly, without reflection, so unlike setBackground any exception
        // reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.setBackground(drawable);
        } else {
            holder.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 根据不同的版本号调用对应的setTextAppearance方法
     */
    public static void setTextAppearance(TextView view, int id) {
        String name;
        Class[] parameterTypes;
        // The name is the same in both branches; only the parameter list differs, (int) on M and
        // later and (Context, int) before, and the invoke arguments follow the list length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            name = "setTextAppearance";
            parameterTypes = new Class[]{int.class};
        } else {
            name = "setTextAppearance";
            parameterTypes = new Class[]{Context.class, int.class};
        }
        try {
            Method method = view.getClass().getMethod(name, parameterTypes);
            method.setAccessible(true);
            if (parameterTypes.length == 1) {
                method.invoke(view, id);
            } else if (parameterTypes.length == 2) {
                method.invoke(view, view.getContext(), id);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
