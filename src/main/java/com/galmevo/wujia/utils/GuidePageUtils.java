/*
 * Keeps a persisted flag that says whether the guide should be shown, and formats guide text with
 * one highlighted part. The preference store is fetched lazily before each read or write. When the
 * class loads, the flag is saved as false if the compat config turns the splash guide off.
 */
package com.galmevo.wujia.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.storage.helper.CompatConfigHelper;

public class GuidePageUtils {
    private static final String CONFIG_GUIDE_NAME = "config_guide";
	private static final String KEY_IS_SHOW_GUIDE = "is_show_guide";

    private static ISharedPrf sSharedPrf;

    static {
        // Runs once, when the class loads, before any method is used. It only ever writes false,
        // so a stored false is never reset here.
        if (!CompatConfigHelper.getHelper().isShowSplashGuide()) {
            setNeedShowGuide(false);
        }
    }

    private static void checkSharedPrf() {
        if (sSharedPrf == null) {
            sSharedPrf = StoreManager.getInstance().getCustomSharedPrfInterface(CONFIG_GUIDE_NAME);
        }
    }

	/**
	 * 设置引导页文字的颜色和字体大小
	 */
	public static SpannableStringBuilder getGuideString(String string, int defaultTextSize, String subString, int subTextSize, int subColor) {
		StringBuffer sb = new StringBuffer();
		// Every "[@]" is replaced by subString before any span is set, so all lengths refer to the
		// replaced text.
		sb.append(string.replace("[@]", subString));
		int length = sb.length();
		SpannableStringBuilder spb = new SpannableStringBuilder(sb);

		// 设置整段文字的颜色和字体大小
		spb.setSpan(new ForegroundColorSpan(-1), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spb.setSpan(new AbsoluteSizeSpan(defaultTextSize), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置替换文字的字体颜色和大小
		int start = sb.toString().indexOf(subString);
		int end = start + subString.length();
		spb.setSpan(new ForegroundColorSpan(subColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spb.setSpan(new AbsoluteSizeSpan(subTextSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spb;
	}

	/**
	 * 判断是否需要显示引导页，这是针对于所有用户而言的
	 */
	public static boolean isNeedShowGuide() {
        checkSharedPrf();
		// A missing key defaults to true, so the guide shows until false is saved.
		Boolean result = sSharedPrf.take(KEY_IS_SHOW_GUIDE, Boolean.valueOf(true));
		return result.booleanValue();
	}

	/**
	 * 设置是否需要显示引导页(所有用户)
	 */
	public static void setNeedShowGuide(boolean isShowGuide) {
        checkSharedPrf();
		sSharedPrf.save(KEY_IS_SHOW_GUIDE, Boolean.valueOf(isShowGuide));
	}
}
