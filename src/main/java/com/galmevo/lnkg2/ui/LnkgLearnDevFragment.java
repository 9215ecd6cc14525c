/*
 * Shows device-learning tips as a horizontal carousel that snaps to one card at a time. Under the
 * carousel sit a control view for the card in view and an optional web page. initDatas loads the
 * tip list from DevTipsManager, and refreshPageUi turns each tip into a DevLearnData card with an
 * icon path or a default drawable. refreshIndex is the hub: the scroll listener calls it when
 * scrolling settles, and refreshPageUi calls it with the current index. It swaps the control view
 * built by DevKpTipsFactory into mLlDevControl and loads or hides the web view. mPageIndex and
 * mLastPageIndex track the shown page across pauses, and DevTipsManager caches measured web
 * heights by URL, so a page seen again gets its height as soon as it starts loading.
 */
package com.galmevo.lnkg2.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.kp.DevTipItem;
import com.galmevo.lnkg2.kp.DevTipsManager;
import com.galmevo.lnkg2.ui.data.DevLearnData;
import com.galmevo.lnkg2.ui.impl.DivideKpDecoration;
import com.galmevo.lnkg2.ui.kp.AbsDevTipsView;
import com.galmevo.lnkg2.ui.kp.DevKpTipsFactory;
import com.galmevo.view.custom.CustomWebView;
import com.galmevo.view.recyview.layoutmanager.PercentLinearLayoutManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>学习设备的界面</p>
 */
public class LnkgLearnDevFragment extends BaseListFragment {
    /**
     * Loaded to drop the previous page's content; onPageFinished ignores this URL, so it is never
     * measured or cached.
     */
    private static final String URL_EMPTY_TEXT = "about:blank";

    private LnkgCmntyInterface mCmntyInterface;
    private List<DevTipItem> mDevTipItems;
    /**
     * -1 means no tip view is attached; refreshIndex then falls back to mLastPageIndex.
     */
    private int mPageIndex = -1;
    // 记录上一次页面的index, 防止刷新数据的时候用索引为-1的item进行刷新.
    private int mLastPageIndex = 0;
    /**
     * The live control view for mPageIndex, or null after a pause. refreshIndex pauses it before
     * replacing it.
     */
    private AbsDevTipsView mDevTipsView;

    /*-------------------WebView-------------------*/
    private CustomWebView mCustomWebView;

    /*-------------------子view视图-------------------*/
    private LinearLayout mLlDevControl;
    /**
     * Shared params for every control view added to mLlDevControl: full width, wrapped height.
     */
    private LinearLayout.LayoutParams mLayoutParams;


    public static void showThisPage(Context context, Bundle bundle) {
        SimpleActivity.startFragment(context, LnkgLearnDevFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        mDevTipItems = DevTipsManager.getManager().getShowDevTips();
        // Rejecting an empty list matters because getPageTipItem reads index 0 as its fallback.
        return mCmntyInterface != null && !SysUtils.Arrays.isEmpty(mDevTipItems);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_lite_learn_device));
        mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackgroundColor(Color.WHITE);

        mLlDevControl = (LinearLayout) findViewById(R.id.ll_dev_control);
        mCustomWebView = (CustomWebView) findViewById(R.id.lnkg_wbv_webview);

        initCustomWebView();

        // 设置分割线
        setItemDecoration(new DivideKpDecoration(SysUtils.Screen.getScreenWidth() * 0.1f));

        final PercentLinearLayoutManager layoutManager = new PercentLinearLayoutManager(getContext(), 0.9f) ;
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        final PagerSnapHelper snapHelper  = new PagerSnapHelper();
        // Snaps each fling to one item, so a single card settles fully in view.
        snapHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The listener acts only once scrolling stops, so positions passed mid-scroll
                // never rebuild the control view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        final int first = ((LinearLayoutManager) layoutManager)
                                .findFirstCompletelyVisibleItemPosition();
                        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                        // visible; in that case the current page is kept.
                        if (first >= 0) {
                            refreshIndex(first);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lnkg_fragment_learn_device);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Dropping the view and resetting mPageIndex to -1 makes the next refreshIndex call
        // rebuild the view for mLastPageIndex.
        if (mDevTipsView != null) {
            mDevTipsView.onViewPause();
            mDevTipsView = null;
            mPageIndex = -1;
        }
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears what the shared factory holds once this page is destroyed.
        DevKpTipsFactory.getFactory().clearAll();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The whole card list is rebuilt from mDevTipItems in the same order, so an adapter
        // position is also an index into mDevTipItems.
        final List<DevLearnData> pageDatas = new LinkedList<>();
        for (final DevTipItem tipItem : mDevTipItems) {
            final DevLearnData learnData = new DevLearnData();
            learnData.title = tipItem.name;
            learnData.desc = tipItem.desc;
            final LnkgDevUiInfo uiInfo = mCmntyInterface.getCustomLnkgDevType(tipItem.type);
            if (uiInfo != null) {
                learnData.iconPath = uiInfo.getLiteIconPath();
            }

            // When there is no UI info or its path is empty, the card falls back to the default
            // drawable.
            if (SysUtils.Text.isEmpty(learnData.iconPath)) {
                learnData.iconRid = R.drawable.lnkg_icon_default;
            }
            pageDatas.add(learnData);
        }
        updateListDatas(pageDatas);

        // 刷新对应index数据
        refreshIndex(mPageIndex);
    }

    /**
     * 刷新index对应的视图
     */
    private void refreshIndex(final int index) {
        // A negative index forces a rebuild, and so does a newly settled page. Settling again on
        // page 2 while mPageIndex is 2 does nothing.
        if (index < 0 || mPageIndex != index) {
            if (mDevTipsView != null) {
                mDevTipsView.onViewPause();
                mDevTipsView = null;

                // Pauses the old web content and its timers before blanking it, so nothing from
                // the previous page keeps running.
                mCustomWebView.onPause();
                mCustomWebView.pauseTimers();

                // 清除加载的资源
                mCustomWebView.loadUrl(URL_EMPTY_TEXT);
            }

            // A negative index restores the last page that produced a view; after a pause, -1
            // becomes mLastPageIndex.
            mPageIndex = index < 0 ? mLastPageIndex : index;
            final DevTipItem tipItem = getPageTipItem(mPageIndex);
            // When createView returns null, mPageIndex is already updated but nothing is shown,
            // and mLastPageIndex keeps its old value.
            mDevTipsView = DevKpTipsFactory.getFactory().createView(getContext(), tipItem.type);
            if (mDevTipsView != null) {
                // Only a page that produced a view becomes the fallback for later negative
                // indexes.
                mLastPageIndex = mPageIndex;
                // The old control view is removed first, so the container holds only one at a
                // time.
                mLlDevControl.removeAllViews();
                mLlDevControl.addView(mDevTipsView.getDisplayView(), mLayoutParams);
                mDevTipsView.onViewResume(mLlDevControl);

                // 加载WebView的内容
                final String webUrl = tipItem.getWebUrl();
                if (SysUtils.Text.isEmpty(webUrl)) {
                    mCustomWebView.setVisibility(View.GONE);
                    // 计时器为全局设置, 恢复以免影响其他WebView
                    mCustomWebView.resumeTimers();
                } else {
                    // The cached height is applied right after the load starts, so a page seen
                    // before gets its measured height at once; onPageFinished measures it again
                    // and stores the new value.
                    mCustomWebView.loadUrl(webUrl);
                    mCustomWebView.setVisibility(View.VISIBLE);
                    // 设置缓存高度
                    setCustomWebViewHeight(DevTipsManager.getManager().getWebHeight(webUrl));
                    // 恢复WebView
                    mCustomWebView.onResume();
                    mCustomWebView.resumeTimers();
                }
            }
        }
    }

    @NonNull
    private DevTipItem getPageTipItem(int pageIndex) {
        // Out-of-range indexes fall back to the first tip; index 5 with 3 tips returns item 0.
        if (pageIndex < 0 || pageIndex >= mDevTipItems.size()) {
            pageIndex = 0;
        }
        return mDevTipItems.get(pageIndex);
    }

    private void initCustomWebView() {
        mCustomWebView.setWebViewClient(mWebViewClient);
        mCustomWebView.setHorizontalScrollBarEnabled(false);
        mCustomWebView.setHorizontalScrollbarOverlay(false);
        mCustomWebView.setVerticalScrollBarEnabled(false);
        mCustomWebView.setVerticalScrollbarOverlay(false);

        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they are stale and goes to the
        // network only when nothing is cached.
        mCustomWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Turns off the extra drawing layer only when that system check passes on KitKat or later.
        if (WuPermission.isFlymeSystem() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Flyme系统下不使用额外的绘制层
            mCustomWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    private void setCustomWebViewHeight(final int height) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCustomWebView.getLayoutParams();
        // Skips relayout when the height is unchanged; otherwise the width is also set to the
        // screen width.
        if (params.height != height) {
            params.width = SysUtils.Screen.getScreenWidth();
            params.height = height;
            mCustomWebView.setLayoutParams(params);
            Log.Fragment.d("config web view width : %d, height : %d.", params.width, params.height);
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // The blank page is skipped, so its height is never applied or stored.
            if (URL_EMPTY_TEXT.equals(url)) {
                return;
            }

            // Measuring waits 500 ms after load. measure(0,0) passes unspecified specs, so
            // getMeasuredHeight gives the content's natural height, which is applied and cached
            // under the loaded URL.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCustomWebView.measure(0, 0);
                    final int height = mCustomWebView.getMeasuredHeight();
                    Log.Fragment.i("measure webView height url : %s,  measuredHeight: %d.", url, height);
                    setCustomWebViewHeight(height);
                    DevTipsManager.getManager().saveWebHeight(url, height);
                }
            }, 500);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 由用户决定是否继续加载证书无效的页面
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.bsvw_webview_warn);
            builder.setMessage(R.string.bsvw_webview_ssl_invalid);
            builder.setPositiveButton(R.string.bsvw_comm_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.bsvw_comm_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on key-up cancels the handler and dismisses the dialog, so the load is
                    // not left waiting for an answer.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            builder.create().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs containing this host open on a separate web view page with its own title; every
            // other link loads in place.
            if (url.contains("baike.baidu.com")) {
                CmpgWebViewFragment.showThisPage(getContext(), ThemeManager.getString(
                        R.string.lnkg_lite_baike_title), url);
            } else {
                view.loadUrl(url);
            }
            // Returning true means the WebView never navigates on its own; each link goes through
            // one of the branches above.
            return true;
        }
    };
}
