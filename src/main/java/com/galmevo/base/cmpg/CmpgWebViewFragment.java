/*
 * Opens a URL in a WebView under a title, both read from the bundle showThisPage builds. initDatas
 * refuses the page when the URL is null or empty, so initView can load it directly. Back first
 * steps through the WebView's history and leaves the page only when none is left. The WebView is
 * destroyed together with the view.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Shows a web page (FAQ, policy terms ...) under a title.
 */
public class CmpgWebViewFragment extends BaseFragment {
    private static final String KEY_URL = "wv.k.url";

    private WebView mWebView;
    private String mUrl;

    /**
     * @param title the page title
     * @param url   the page to show; the page does not open without one
     */
    public static void showThisPage(Context context, String title, String url) {
        Bundle data = new Bundle();
        data.putString("bf.k.title", title);
        data.putString(KEY_URL, url);
        SimpleActivity.startFragment(context, CmpgWebViewFragment.class, data);
    }

    /**
     * Shows the policy terms page.
     */
    public static void showPolicyTermsPage(Context context, String url) {
        // The title is always the policy terms string; the caller supplies only the URL.
        showThisPage(context, ThemeManager.getString(R.string.bsvw_policy_terms), url);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        mUrl = mExtra.getString(KEY_URL);
        if (SysUtils.Text.isEmpty(mUrl)) {
            Log.Fragment.e("web page without url.");
            return false;
        }
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_fragment_web_view);
    }

    @Override
    protected void initView() {
        setTitle(mExtra.getString("bf.k.title"));
        mWebView = findViewById(R.id.bsvw_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller that this back press was handled here.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // destroy frees the WebView; clearing the field makes a later onBackPressed skip it
            // and go straight to the base class.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
