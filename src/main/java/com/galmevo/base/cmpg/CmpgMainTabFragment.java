/*
 * Hosts the main tab page; its tabs, title, menu fragment and guide image are registered through
 * static methods, so they can be set before any instance exists. Registered MainTabData live in a
 * static list that is sorted after each append; only entries whose isSupport() is true become
 * tabs, and every tab index used by the page refers to that filtered list. Registration changes
 * are announced with an app-wide broadcast, which the page receives only between onCompatResume
 * and onCompatPause and answers by redrawing the title, top buttons and optionally one tab.
 * Selecting a tab refreshes the title bar and top buttons and dispatches the tab's click listener
 * and custom life-cycle callbacks.
 */
package com.galmevo.base.cmpg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.helper.GlobalEventHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseFragmentLifeCycle;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 主TAB Fragment
 *
 */
public class CmpgMainTabFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Used only as an initial list capacity; registration does not cap the number of tabs.
     */
    private static final int MAX_TAB_SIZE = 6;      // tab最大数量
    private static final String KEY_TAB_INDEX = "mf.k.tab_index";
    private static final String ACTION_REFRESH_UI = "com.galmevo.base.cmpg.CmpgMainTabFragment.Refresh_UI";
    /**
     * Compared with the selected tab item's index to switch the speech ball to its stroke style.
     */
    private static final int STROKE_FLOAT_BALL_PAGE_IDX = 2;
    // tab数据列表
    private static List<MainTabData> sMainTabData = new ArrayList<>(MAX_TAB_SIZE);

    // 标题
    private static String sTabTitle = getStringSafely(R.string.app_name);
    // 菜单样式
    private static int sMenuStyle = 1;
    // 菜单的实现
    private static Class<? extends BaseFragment> sMenuFragment = null;
    // 向导页图片资源
    private static @DrawableRes int mGuideImgRes = 0;

    //是否注册了广播
    private boolean mRegisterFlag = false;
    /**
     * Class names whose custom life-cycle callbacks this instance has registered; used to skip
     * duplicates and to unregister them in onDestroyView.
     */
    private List<String> mRegisterList;

    public CmpgMainTabFragment() {
        mRegisterList = new ArrayList<>();
    }

    /**
     * 调用各个子页面的自定义生命周期回调
     */
    private void callCustLifeCycle(Object obj) {
        // Does nothing when no life cycle is attached.
        if (getLifeCycle() != null) {
            // 调用回调功能
            getLifeCycle().onLifeCustomStatues(this, obj);
        }
    }

    @Nullable
    private MainTabData getTabData() {
        return getTabData(getCurrentTabIndex());
    }

    @Nullable
    private MainTabData getTabData(int position) {
        List<MainTabData> dataList = getTabList();
        // The position is an index into the filtered list from getTabList, not into sMainTabData.
        if (position < 0 || position >= dataList.size()) {
            // 下标越界时返回null, 该情况下标题为默认, 顶部菜单无效
            return null;
        }
        return dataList.get(position);
    }

    /**
     * Builds a new filtered list on every call. Example: registered A (supported), B
     * (unsupported), C (supported) gives tab 0 = A and tab 1 = C.
     */
    private static List<MainTabData> getTabList() {
        List<MainTabData> list = new ArrayList<>();
        for (MainTabData data : sMainTabData) {
            if (data.isSupport()) {
                list.add(data);
            }
        }
        return list;
    }


    private void refreshTitle() {
        MainTabData data = getTabData();
        if (data != null) {
            // The bar is tinted with the theme colour only when the tab shows its title; otherwise
            // it is made transparent.
            mCtrlBarHelper.setTitleBarVisibility(data.mTitleVisible);
            if (data.mTitleVisible) {
                mCtrlBarHelper.setBarBackground(UiShareData.sThemeManager
                        .getColor(R.styleable.CustomTheme_color_main_theme_bg, mMainColor));
            } else {
                mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
            }
        }

        // Falls back to the registered app title when the index is out of range or the tab's own
        // title is empty.
        if (data == null || SysUtils.Text.isEmpty(data.mTitle)) {
            mCtrlBarHelper.setTitle(sTabTitle);
        } else {
            mCtrlBarHelper.setTitle(data.mTitle);
        }
    }

    private void refreshTopMenu() {
        // Previously added buttons are cleared first, so repeated refreshes do not stack duplicate
        // buttons.
        mCtrlBarHelper.clearLeftAdded();
        mCtrlBarHelper.clearRightAdded();

        MainTabData data = getTabData();
        if (data == null || SysUtils.Arrays.isEmpty(data.mTopItems)) {
            // 说明没有设置顶部按钮
            return;
        }

        // 保存左右两边按钮的位置信息
        int leftIndex = -1;
        // Both counters advance only for buttons actually added, so each badge index matches the
        // button's position on its side; an item with neither drawable nor text is skipped without
        // counting. Example: left items [empty, icon] give the icon badge index 0.
        int rightIndex = -1;
        for (MainTabData.TopTitleItem item : data.mTopItems) {
            if (item.type == MainTabData.TYPE_LEFT) {
                // 表示是左边按钮
                if (item.drawableId != 0) {
                    leftIndex++;
                    // Clicks arrive at onClick, which finds the matching item by the view's
                    // Integer tag.
                    mCtrlBarHelper.addLeftButton(item.drawableId, this);
                } else if (item.textId != 0) {
                    leftIndex++;
                    mCtrlBarHelper.addLeftTextButton(item.textId, this);
                } else {
                    // 说明2个都没有设置, 不做处理
                    continue;
                }
                mCtrlBarHelper.setBadgeVisible(ControlBarHelper.BarGravity.LEFT, leftIndex, item.mBadgeVisible);
            } else if (item.type == MainTabData.TYPE_RIGHT) {
                // 表示是右边按钮
                if (item.drawableId != 0) {
                    rightIndex++;
                    mCtrlBarHelper.addRightButton(item.drawableId, this);
                } else if (item.textId != 0) {
                    rightIndex++;
                    mCtrlBarHelper.addRightTextButton(item.textId, this);
                } else {
                    // 说明2个都没有设置, 不做处理
                    continue;
                }
                mCtrlBarHelper.setBadgeVisible(ControlBarHelper.BarGravity.RIGHT, rightIndex, item.mBadgeVisible);
            }
        }
    }

    private void registerChildPageCustLifeCycle(MainTabData data) {
        // Nothing is registered for tabs without a custom class or for a class this instance
        // already registered.
        if (data.mCustLifeCycleCls == null
                || mRegisterList.contains(data.mCustLifeCycleCls)) {
            return;
        }

        // 将字符串以 final 的方式复制一份
        final String clsName = data.mCustLifeCycleCls;
        // The callback reacts to the fragment class named by careForFragment and forwards its
        // custom status into this page's own life cycle through callCustLifeCycle.
        registerPageInitCallback(new BaseFragmentLifeCycle() {
            @Override
            protected String careForFragment() {
                return clsName;
            }

            @Override
            public void onLifeCustomStatues(BaseFragment fragment, Object obj) {
                callCustLifeCycle(obj);
            }
        });

        mRegisterList.add(clsName);
    }

    //------------------------------公共静态接口------------------------------//
    /**
     * 注册一个菜单Fragment
     */
    public static void registerMenuFragment(Class<? extends BaseFragment> frag, int style) {
        // Only instances initialised afterwards pick these up, since initField and initView read
        // them.
        sMenuFragment = frag;
        sMenuStyle = style;
    }

    /**
     * 注册一个Tab item, 如果已有相同权重的, 则直接替换
     */
    public static void registerTabItem(@NonNull MainTabData data) {
        // 先找到该tab的位置, 如果该tab的权重是0, 则直接放到后面
        for (int i = 0; i < sMainTabData.size(); i++) {
            // A weight of 0 never matches, so weight-0 tabs are always appended. On a match,
            // adding at i then removing i + 1 swaps the old entry in place without re-sorting, and
            // the broadcast carries the new tab's filtered index, which is -1 when it is
            // unsupported.
            if (data.mWeight != 0 && data.mWeight == sMainTabData.get(i).mWeight) {
                // 如果该tab的位置被占用, 则直接替换, 并发出通知
                sMainTabData.add(i, data);
                sMainTabData.remove(i + 1);
                sendRefreshAction(getTabList().indexOf(data));
                return;
            }
        }

        // A new weight is appended and the whole list re-sorted, and the broadcast with -1
        // refreshes the page without targeting a single tab.
        sMainTabData.add(data);
        Collections.sort(sMainTabData);

        // 刷新通知
        sendRefreshAction(-1);
    }

    /**
     * 注册一个标题
     */
    public static void registerTabTitle(String title) {
        // The broadcast goes out only when the title actually changes.
        if (!SysUtils.Text.equals(sTabTitle, title)) {
            sTabTitle = title;
            sendRefreshAction(-1);
        }
    }

    /**
     * 反注册一个Tab item
     */
    public static boolean unRegisterTabItem(int weight) {
        // Removes only the first entry with this non-zero weight, so weight-0 tabs cannot be
        // removed; no refresh broadcast is sent here.
        Iterator<MainTabData> iter = sMainTabData.iterator();
        while (iter.hasNext()) {
            MainTabData tab = iter.next();
            if (tab.mWeight != 0 && tab.mWeight == weight) {
                iter.remove();
                return true;
            }
        }
        return false;
    }

    private static void sendRefreshAction(int idx) {
        // Without an application context the refresh request is silently dropped.
        if (ShareData.sAppContext != null) {
            Intent intent = new Intent(ACTION_REFRESH_UI);
            intent.putExtra(KEY_TAB_INDEX, idx);
            ShareData.sAppContext.sendBroadcast(intent);
        }
    }

    /**
     * 设置向导页图片
     *
     * @param resId 图片资源ID
     */
    public static void setGuideImgRes(@DrawableRes int resId) {
        // Static, so once the image has been dismissed no later instance shows it again.
        mGuideImgRes = resId;
    }

    /**
     * 设置主页第一个左侧按钮的红点显示状态
     *
     * @param visible 是否可见
     */
    public static void setTabMainPageBadgeVisible(boolean visible) {
        // Targets the first left button of filtered tab 0.
        setTabTitleBadgeVisible(0, ControlBarHelper.BarGravity.LEFT, 0, visible);
    }

    /**
     * 设置顶部红点显示状态, 仅支持左右两边的按钮
     *
     * @param tabIdx tab位置
     * @param align 左右对齐方式
     * @param idx 按钮位置
     * @param visible 是否可见
     */
    public static void setTabTitleBadgeVisible(int tabIdx, ControlBarHelper.BarGravity align
            , int idx, boolean visible) {
        // tabIdx indexes the filtered tab list; idx counts only the items on the requested side,
        // in their list order.
        List<MainTabData> tabList = getTabList();
        // 超出边界, 则不修改
        if (tabIdx < 0 || tabIdx >= tabList.size()) {
            return;
        }

        MainTabData tabData = tabList.get(tabIdx);
        if (tabData.mTopItems == null) {
            // 空指针, 直接跳过
            return;
        }

        MainTabData.TopTitleItem item = null;

        int nowIdx = -1;
        for (MainTabData.TopTitleItem topItem : tabData.mTopItems) {
            if (align == ControlBarHelper.BarGravity.LEFT && topItem.type == MainTabData.TYPE_LEFT) {
                // 说明要设置的是左边
                nowIdx++;
                if (nowIdx == idx) {
                    item = topItem;
                    break;
                }
            } else if (align == ControlBarHelper.BarGravity.RIGHT && topItem.type == MainTabData.TYPE_RIGHT) {
                // 说明要设置的是右边
                nowIdx++;
                if (nowIdx == idx) {
                    item = topItem;
                    break;
                }
            }
        }

        // 仅非空才处理
        if (item != null) {
            // The item is updated either way, but a redraw broadcast is sent only when visibility
            // really changes.
            boolean reDraw = item.mBadgeVisible != visible;
            item.mBadgeVisible = visible;
            // 需要修改UI, 则重新加载菜单
            if (reDraw) {
                sendRefreshAction(-1);
            }
        }
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return ThemeManager.getColorStateList(BsvwThemeProvider.getProvider().getCmpgTabIconColorRes());
    }

    @Override
    protected boolean initDatas() {
        // Shows the registered title before any tab is selected.
        mCtrlBarHelper.setTitle(sTabTitle);
        return true;
    }

    @Override
    protected void initField() {
        super.initField();
        mMoreMenuHelper.setMenuStyle(sMenuStyle);
        // With at most one tab, child pages are forced into immersive mode.
        setChildrenForceTabImmerse(getTabList().size() <= 1);
    }

    @Override
    protected void initView() {
        super.initView();

        if (sMenuFragment != null) {
            mMoreMenuHelper.setMenuFragment(sMenuFragment, mExtra);
        }

        // The tab bar is hidden when there is only a single tab.
        setTabVisible(getTabList().size() > 1);
        showGuideImg();
        setTabLineColor(0);
    }

    @Override
    public boolean onBackPressed() {
        // When nothing else consumes back, the home screen is launched instead; returning true
        // means this page never closes on back.
        if (!super.onBackPressed()) {
            Log.Activity.i("press back key, goto to home page.");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
        return true;
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        List<MainTabData> tabList = getTabList();
        List<TabItemData> res = new ArrayList<>(MAX_TAB_SIZE);
        for (MainTabData dat : tabList) {
            // Under the new UI the label is hidden on the shared tab item object itself.
            if (UiShareData.sThemeManager.isShowNewUI()) {
                dat.mTabItem.setTextVisible(false);
            }
            // 顺便注册子页面的自定义生命周期回调
            registerChildPageCustLifeCycle(dat);
            res.add(dat.mTabItem);
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        MainTabData data = getTabData();
        // Only views carrying an Integer tag are handled, because the tag is matched against item
        // ids.
        if (data == null || SysUtils.Arrays.isEmpty(data.mTopItems)
                || !(v.getTag() instanceof Integer)) {
            return;
        }

        int id = (int) v.getTag();
        // Within each item the text id is checked before the drawable id; the first match wins.
        // Text buttons receive their label string, icon buttons receive null.
        for (MainTabData.TopTitleItem item : data.mTopItems) {
            if (item.textId == id) {
                item.listener.onClick(this, v, id, ThemeManager.getString(id));
                return;
            } else if (item.drawableId == id) {
                item.listener.onClick(this, v, id, null);
                return;
            }
        }
    }

    @Override
    public boolean onTabIntercept(TabItemLayout tabItem) {
        MainTabData data = getTabData(tabItem.getIndex());
        // The tab click is taken over only when the tab asks to intercept and has a listener;
        // otherwise the base behaviour applies.
        if (data == null || !data.mTabIntercept || data.mTabClickListener == null) {
            return super.onTabIntercept(tabItem);
        }

        data.mTabClickListener.onClick(this
                , tabItem, tabItem.getIndex(), tabItem.getText());
        return true;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        MainTabData data = getTabData(tabItem.getIndex());
        // Tab selection also fires the tab listener, after which the title and top menu are
        // rebuilt for the new tab.
        if (data != null && data.mTabClickListener != null) {
            data.mTabClickListener.onClick(this
                    , tabItem, tabItem.getIndex(), tabItem.getText());
        }
        refreshTitle();
        refreshTopMenu();

        // 表示原始页面, 通知生命周期回调
        if (data != null && data.mCustLifeCycleCls == null) {
            callCustLifeCycle(false);
        }
        // 设置浮球状态
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.setStrokeStyle(
                    tabItem.getIndex() == STROKE_FLOAT_BALL_PAGE_IDX);
        }
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 说明需要change 界面
            refreshPageUi();

            // -1 means refresh the page only; any other value also redraws that tab.
            int idx = intent.getIntExtra(KEY_TAB_INDEX, -1);
            if (idx != -1) {
                // 刷新指定的tab
                notifyItemChanged(idx);
            }
        }
    };

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // UI不可见, 解绑接收器
        if (mRegisterFlag) {
            unregisterReceiver(mRefreshReceiver);
            mRegisterFlag = false;
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // UI可见, 重新绑定接收器
        if (!mRegisterFlag) {
            IntentFilter wifiFilter = new IntentFilter(ACTION_REFRESH_UI);
            registerReceiver(mRefreshReceiver, wifiFilter);
            mRegisterFlag = true;
        }

        // 判断如果APP versionName小于预期值则显示提示
        if (GlobalEventHelper.getInstance().isAppVersionLow()) {
            GlobalEventHelper.showAppVersionLowDialog(this);
        }

        // Runs on every resume, after the receiver is registered and the version check.
        ActivityManager.getInstance().recover();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        refreshTitle();
        refreshTopMenu();
    }

    /**
     * 显示向导页图片
     */
    private void showGuideImg() {
        // With no guide image the daily tips dialog is shown instead.
        if (mGuideImgRes == 0) {
            showOtherTipsDialog();
            return;
        }

        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setBackgroundColor(0x99000000);
        img.setImageResource(mGuideImgRes);
        // The top padding keeps the picture below the control bar.
        img.setPadding(0, getDimens(R.dimen.fmwk_control_bar_fit_sys), 0, 0);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap removes the overlay and resets the static resource, so the guide is
                // shown only once.
                mDrawerLayout.removeView(v);
                // 点击过后就移除图片, 不再显示
                mGuideImgRes = 0;
            }
        });

        mDrawerLayout.addView(img);
    }

    /**
     * 其他Tips显示
     */
    private void showOtherTipsDialog() {
        UiUtils.DailyTips.showDialog(this);
    }
    /**
     * 反注册子页面自定义生命周期回调
     */
    private void unregisterChildPageCustLifeCycle() {
        // Unregisters every class recorded by registerChildPageCustLifeCycle, then clears the list
        // so a rebuilt view can register them again.
        for (String callStr : mRegisterList) {
            unregisterPageInitCallback(callStr);
        }
        mRegisterList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterChildPageCustLifeCycle();
    }
}
