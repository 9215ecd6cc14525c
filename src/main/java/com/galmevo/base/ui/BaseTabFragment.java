/*
 * Hosts a tab bar and a ViewPager of child fragments, both built from the list the subclass
 * returns in getTabItemData. initField reads the default-tab selectors from mExtra and prepares
 * two shared argument bundles for the children. initView then creates one child fragment and one
 * tab item per entry, wires the TabLayout to the pager and selects the starting tab. Each tab
 * selection records the index and, under the new UI, switches the title bar to match that item's
 * TabControlBarStyle before onTabItemSelected runs. The local action LOCAL_ACTION_UPDATE_BS_TAB
 * rebuilds a single tab, and pause and resume are passed on to the children.
 */
package com.galmevo.base.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.adapter.SimpleTabAdapter;
import com.galmevo.base.analysis.IPageNotAnalysis;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.exception.BaseUiIllParamException;
import com.galmevo.base.msg.Message;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.ScrollViewPager;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.view.widget.TabLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Tab页面,
 * <p>默认开启沉浸式</p>
 */
public abstract class BaseTabFragment extends BaseFragment implements IPageNotAnalysis, TabLayout.OnTabSelectedListener {
    /**
     * 本地通知关键字，通知某个child更新了
     * <p>发送方：arg1需要传入item index</p>
     */
    public static final String LOCAL_ACTION_UPDATE_BS_TAB = "base.tab.action.up";

    /**
     * 最多缓存的子页面数量
     */
    private static final int SF_PAGER_CACHE_LIMIT = 5;

    /**
     * 通过index添加默认的展示Page
     */
    public static final String KEY_TAB_DEFAULT_IDX = "key.tab.idx";
    /**
     * 通过pageName添加默认的展示Page
     */
    public static final String KEY_TAB_DEFAULT_PAGE_NAME = "key.tab.idx.name";
    /**
     * 通过Tab项名称添加默认的展示Page
     */
    public static final String KEY_TAB_DEFAULT_ITEM_NAME = "key.tab.idx.item.name";

    /**
     * This starts at mDefaultIdx and is updated by onTabSelected and by setCurrentTab(int).
     */
    private int mCurrentTabIndex;

    private ScrollViewPager mViewPager;
    private TabLayout mTabLayout;

    private SimpleTabAdapter mAdapter;

    /**
     * This is null until initTab has validated every entry, and notifyItemChanged replaces it with
     * a newly fetched list.
     */
    private List<TabItemData> mTabItemDatas;

    private int mDefaultIdx;
    private String mDefaultPageName;
    private String mDefaultItemName;

    /**
     * This bundle is handed to children whose bar style is not STYLE_HIDE, and
     * mChildExtraStyleHide is handed to STYLE_HIDE children. Items without custom data receive
     * these same instances.
     */
    protected Bundle mChildExtraData;
    protected Bundle mChildExtraStyleHide;

    /**
     * This method and both setContentView overloads are final and always load the fixed tab
     * layout, so any layout or view passed in is ignored.
     */
    @Override
    protected final void setContent() {
        setContentView();
    }

    @Override
    public final void setContentView(@LayoutRes int resId) {
        setContentView();
    }

    @Override
    public final void setContentView(@NonNull View view) {
        setContentView();
    }

    public final void setContentView() {
        super.setContentView(R.layout.fmwk_layout_top_tab_page);
    }

    @Override
    protected void initField() {
        // When a key is absent, the index defaults to 0 and the names default to "", and an empty
        // name is skipped when the start tab is chosen.
        mDefaultIdx = mExtra.getInt(KEY_TAB_DEFAULT_IDX, 0);
        mDefaultPageName = mExtra.getString(KEY_TAB_DEFAULT_PAGE_NAME, "");
        mDefaultItemName = mExtra.getString(KEY_TAB_DEFAULT_ITEM_NAME, "");

        mCurrentTabIndex = mDefaultIdx;

        // Each child bundle starts as a copy of mExtra, so the flags added below do not change
        // mExtra itself.
        mChildExtraData = new Bundle(mExtra);
        mChildExtraData.putBoolean("bf.k.tab.child", true);
        mChildExtraData.putBoolean("bf.k.st", false);
        mChildExtraData.putInt("bf.k.soft.input", Integer.MAX_VALUE);

        mChildExtraStyleHide = new Bundle(mExtra);
        mChildExtraStyleHide.putBoolean("bf.k.tab.child", true);
        mChildExtraStyleHide.putBoolean("bf.k.st", true);
        mChildExtraStyleHide.putInt("bf.k.soft.input", Integer.MAX_VALUE);

        // The tab page turns on its immersive title by default.
        setImmerseTitle(true);
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.fmwk_base_tab);
        mViewPager = (ScrollViewPager) findViewById(R.id.fmwk_base_tab_container);
        // Pager tuning is skipped when either view is missing, but initTab still uses both views
        // without a check.
        if (mViewPager != null && mTabLayout != null) {
            // This keeps up to five pages on each side of the current one alive instead of
            // recreating them on swipe.
            mViewPager.setOffscreenPageLimit(SF_PAGER_CACHE_LIMIT);
            mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        mInfoBarHelper.resetDimViewPadding();

        initTab();
    }

    /**
     * When an item has no custom data, this returns the shared bundle for its style. Otherwise it
     * merges a copy of that bundle with the custom data, and the custom keys win because putAll
     * runs last. For example, STYLE_HIDE with custom {"a":1} yields a copy of mChildExtraStyleHide
     * plus "a".
     */
    private Bundle buildChildPageData(@NonNull TabItemData data) {
        Bundle datas;
        if (data.mBarStyle == TabControlBarStyle.STYLE_HIDE) {
            if (data.mCustomData == null) {
                return mChildExtraStyleHide;
            }
            datas = new Bundle(mChildExtraStyleHide);
        } else {
            if (data.mCustomData == null) {
                return mChildExtraData;
            }
            datas = new Bundle(mChildExtraData);
        }
        datas.putAll(data.mCustomData);
        return datas;
    }

    private TabItemLayout buildItemLayout(TabItemData data) {
        return TabItemLayout.build(getContext(), data.mIconRes, data.mTextRes, data.mTextVisible, data.mBgRes);
    }

    /**
     * Only one name selector is tried. If a page name is set but no item matches, the item name is
     * not consulted, and the result falls back to the overridable getInitTabIdx(). The page name
     * "x.Foo" matching item 2 gives 2.
     */
    private int getInitTabIdx(List<TabItemData> datas) {
        if (datas != null) {
            TabItemData find = null;

            if (!SysUtils.Text.isEmpty(mDefaultPageName)) {
                find = getItemByFragmentName(datas, mDefaultPageName);
            } else if (!SysUtils.Text.isEmpty(mDefaultItemName)) {
                find = getItemByItemName(datas, mDefaultItemName);
            }

            if (find != null) {
                return datas.indexOf(find);
            }
        }
        return getInitTabIdx();
    }

    /**
     * This returns the first item whose class name equals fragName, or null.
     */
    private TabItemData getItemByFragmentName(@NonNull List<TabItemData> datas, @NonNull String fragName) {
        for (int i = 0; i < datas.size(); i++) {
            TabItemData data = datas.get(i);
            if (fragName.equals(data.mFragmentName)) {
                return data;
            }
        }
        return null;
    }

    private TabItemData getItemByItemName(@NonNull List<TabItemData> datas, @NonNull String name) {
        for (int i = 0; i < datas.size(); i++) {
            TabItemData data = datas.get(i);
            // The comparison uses the resolved display text of the item's string resource, so
            // KEY_TAB_DEFAULT_ITEM_NAME must match that text exactly.
            String dataName = ThemeManager.getString(data.mTextRes);
            if (name.equals(dataName)) {
                return data;
            }
        }
        return null;
    }

    /**
     * This is true as soon as any item has a non-DEF style, and it gates the title-bar switching
     * in onTabSelected.
     */
    private boolean has60BarStyle() {
        if (mTabItemDatas != null) {
            for (TabItemData tabItemData : mTabItemDatas) {
                if (tabItemData.mBarStyle != TabControlBarStyle.DEF) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This throws on an empty list or on any invalid item before it stores anything. The fragment
     * and tab lists are filled in the same order, so pager page i matches tab i.
     */
    private void initTab() {
        List<TabItemData> datas = getTabItemData();
        if (datas == null || datas.size() == 0) {
            throw new BaseUiIllParamException("BaseTab getTabItemData is empty");
        }

        int count = datas.size();
        List<BaseFragment> childFrags = new ArrayList<>(count);
        List<TabItemLayout> childItems = new ArrayList<>(count);

        TabItemData data;
        for (int i = 0; i < datas.size(); i++) {
            data = datas.get(i);
            if (data.invalidData()) {
                throw new BaseUiIllParamException("BaseTab getTabItemData data is invalid");
            }
            childFrags.add(newInstance(data.mFragmentName, buildChildPageData(data)));
            childItems.add(buildItemLayout(data));
        }
        mTabItemDatas = datas;
        mAdapter = new SimpleTabAdapter(getChildFragmentManager(), childFrags);
        mViewPager.setAdapter(mAdapter);

        // Must run after the tab items exist and before setTabs, because it changes their text
        // visibility.
        theme60TabStyle(childItems);

        mTabLayout.setOnTabSelectedListener(this);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTabs(childItems);
        // The chosen index is not range-checked here, so getInitTabIdx overrides must keep it
        // within the item count.
        mTabLayout.setCurrentTab(getInitTabIdx(datas));
        mTabLayout.setColor(getTabStateColorList());
        mTabLayout.setUp();
        // Called explicitly so the starting tab also gets its title-bar style and the subclass
        // callback.
        onTabSelected(mTabLayout.getCurrentTab());
    }

    private void theme60TabStyle(List<TabItemLayout> childItems) {
        // 60风格底Tab，Item不显示Text
        if (isNotShowTabText()) {
            for (TabItemLayout item : childItems) {
                item.setTextVisible(false);
            }
            setTabLineColor(Color.TRANSPARENT);
        }
    }

    /**
     *  设置首页默认页，默认会打开第一项，
     *  优先级：{@link #KEY_TAB_DEFAULT_PAGE_NAME} > {@link #KEY_TAB_DEFAULT_ITEM_NAME} > {@link #KEY_TAB_DEFAULT_IDX}
     * @return 默认页的索引，范围：0 - getTabItemData().size()-1
     */
    protected int getInitTabIdx() {
        return mDefaultIdx;
    }

    /**
     * 设置页面的子页面集合
     */
    @NonNull
    protected abstract List<TabItemData> getTabItemData();

    /**
     * 获取ColorStateList
     */
    protected ColorStateList getTabStateColorList() {
        // This returns null outside the new UI, leaving TabLayout to handle the missing colours.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            return ThemeManager.getColorStateList(BsvwThemeProvider.getProvider().getCmpgTabIconColorRes());
        } else {
            return null;
        }
    }

    @Override
    public boolean handleLocalMessage(@NonNull Message msg) {
        if (LOCAL_ACTION_UPDATE_BS_TAB.equals(msg.mAction)) {
            // 本地通知关键字，通知上次某个Child更新了, arg1需要带上index
            notifyItemChanged(msg.mArg1);
            return true;
        }

        return super.handleLocalMessage(msg);
    }

    /**
     * 强制更新某个Tab Item的数据
     * @param idx item index
     */
    public void notifyItemChanged(int idx) {
        // Calls that arrive before initTab has built the adapter are ignored.
        if (mAdapter == null) {
            return;
        }

        // The subclass is asked again, so it must already return the updated list. The tab view
        // and child fragment at idx are rebuilt, and onTabSelected reruns so the title bar follows
        // the changed item.
        List<TabItemData> datas = getTabItemData();
        if (datas != null && datas.size() > idx) {
            mTabItemDatas = datas;
            TabItemData data = datas.get(idx);
            mTabLayout.setTabToIdx(buildItemLayout(data), idx);
            mAdapter.updateItem(newInstance(data.mFragmentName, buildChildPageData(data)), idx);
            onTabSelected(mTabLayout.getCurrentTab());
        }
    }

    @Override
    protected void onLifeCyclePause() {
        super.onLifeCyclePause();
        // Pause and resume go to every child the adapter holds (resume to those the pager has added),
        // not just the visible one. initView must have run, since mAdapter is used without a null check.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            BaseFragment fragment = (BaseFragment) mAdapter.getItem(i);
            fragment.onPause();
        }
    }

    @Override
    protected void onLifeCycleResume() {
        // Unlike pause, resume reaches only children the pager has already added.
        super.onLifeCycleResume();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            BaseFragment fragment = (BaseFragment) mAdapter.getItem(i);
            if (fragment.isAdded()) {
                fragment.onResume();
            }
        }
    }

    @Override
    public boolean onTabIntercept(TabItemLayout item) {
        // Returns false, so no tab selection is ever blocked unless a subclass overrides this.
        return false;
    }

    @Override
    public void onTabSelected(TabItemLayout item) {
        mCurrentTabIndex = item.getIndex();
        // Switching happens only if some item has a non-DEF style, the index is in range, the
        // title is shown and the new UI is active. For items [DEF, STYLE_HIDE], choosing tab 1
        // hides the bar, and choosing tab 0 shows it in the old style.
        if (has60BarStyle() && mCurrentTabIndex < mTabItemDatas.size() && mShowTitle
                && UiShareData.sThemeManager.isShowNewUI()) {
            if (mTabItemDatas.get(mCurrentTabIndex).mBarStyle == TabControlBarStyle.STYLE60) {
                getBarHelper().setVisibility(true);
                getBarHelper().setTitleBarNewStyle();
            } else if (mTabItemDatas.get(mCurrentTabIndex).mBarStyle == TabControlBarStyle.STYLE_HIDE) {
                getBarHelper().setVisibility(false);
            } else {
                getBarHelper().setVisibility(true);
                getBarHelper().setTitleBarOldStyle();
            }
        }
        onTabItemSelected(item);
    }

    protected abstract void onTabItemSelected(TabItemLayout item);

    /**
     * Unlike the int overload, this one does not copy the resulting index into mCurrentTabIndex
     * itself.
     */
    protected void setCurrentTab(String pageName) {
        if (mTabLayout != null) {
            mTabLayout.setCurrentTab(pageName);
        }
    }

    protected void setCurrentTab(int tabIndex) {
        if (mTabLayout != null) {
            mTabLayout.setCurrentTab(tabIndex);
            if (mTabLayout.getCurrentTab() != null) {
                // The stored value is read back from the layout, so it records the tab the layout
                // actually selected.
                mCurrentTabIndex = mTabLayout.getCurrentTab().getIndex();
            }
        }
    }

    public int getCurrentTabIndex(){
        return mCurrentTabIndex;
    }

    public void setTabLineColor(@ColorInt int color) {
        if (mTabLayout != null) {
            mTabLayout.setTabLineColor(color);
        }
    }

    public void setTabVisible(boolean visible) {
        if (mTabLayout != null) {
            // INVISIBLE keeps the bar's space in the layout, whereas GONE would collapse it.
            mTabLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setPagerScrollable(boolean scrollable) {
        if (mViewPager != null) {
            mViewPager.setScrollable(scrollable);
        }
    }

    public void setTabBackground(final Drawable background) {
        if (mTabLayout != null){
            mTabLayout.setBackgroundDrawable(background);
        }
    }

    public void setTabBackground(@DrawableRes int resId) {
        if (mTabLayout != null){
            mTabLayout.setBackgroundResource(resId);
        }
    }

    public void setTabBackgroundColor(@ColorInt int color) {
        if (mTabLayout != null){
            mTabLayout.setBackgroundColor(color);
        }
    }

    public void setTabBadgeText(int index, String badgeText) {
        if (mTabLayout != null) {
            TabItemLayout item = mTabLayout.getTabItem(index);
            // An index with no tab item is ignored.
            if (item == null) {
                return;
            }
            item.setBadgeText(badgeText);
        }
    }

    /**
     * 设置 Tab 子页面是否需要沉浸式
     * @param forceImmerse true 强制沉浸式
     */
    public void setChildrenForceTabImmerse(boolean forceImmerse) {
        // Both bundles receive the flag, so it is set whatever bar style a child has. Both exist
        // only after initField, and they feed buildChildPageData, so calling this before initView
        // puts the flag into the initial children's arguments.
        if (mChildExtraData != null) {
            mChildExtraData.putBoolean("bf.k.force.tab.immerse", forceImmerse);
        }
        if (mChildExtraStyleHide != null) {
            mChildExtraStyleHide.putBoolean("bf.k.force.tab.immerse", forceImmerse);
        }
    }

    protected boolean isNotShowTabText() {
        // Overridable; by default tab text is hidden exactly when the new UI is active.
        return UiShareData.sThemeManager.isShowNewUI();
    }

    public enum TabControlBarStyle {
        DEF,        // 默认风格的ControlBar
        STYLE60,    // 60新风格的ControlBar
        STYLE_HIDE, // 隐藏ControlBar的样式
        ;
    }

    /**
     * Describes one tab; each setter returns this so calls can be chained.
     */
    public static final class TabItemData {
        String mFragmentName;
        int mIconRes;
        int mTextRes;
        boolean mTextVisible = true;
        int mBgRes;
        TabControlBarStyle mBarStyle = TabControlBarStyle.DEF; //默认是原来的风格
        Bundle mCustomData;

        /**
         * 子页面的相关信息
         * @param fragCls 子页面的class
         * @param iconRes 子页面的navigator 显示图标的资源
         * @param textRes 显示文本资源
         */
        public TabItemData(@NonNull Class<? extends BaseFragment> fragCls, @DrawableRes int iconRes, @StringRes int textRes) {
            this(fragCls.getName(), iconRes, textRes);
        }

        /**
         * 子页面的相关信息
         * @param fragName 子页面的类名
         * @param iconRes 子页面的navigator 显示图标的资源
         * @param textRes 显示文本资源
         */
        public TabItemData(@NonNull String fragName, @DrawableRes int iconRes, @StringRes int textRes) {
            mFragmentName = fragName;
            mIconRes = iconRes;
            mTextRes = textRes;
        }

        /**
         * 子页面的相关信息，图片、字符串资源内部使用默认值
         * @param fragCls 子页面的class
         */
        public TabItemData(@NonNull Class<? extends BaseFragment> fragCls) {
            this(fragCls.getName(), 0, 0);
        }

        public TabItemData setCustomData(Bundle datas) {
            this.mCustomData = datas;

            return this;
        }

        public TabItemData setTextVisible(boolean visible) {
            this.mTextVisible = visible;

            return this;
        }

        public TabItemData setItemBackgroundRes(int bgRes) {
            this.mBgRes = bgRes;
            return this;
        }

        public TabItemData setCtrlBar60Style() {
            setCtrlBarStyle(TabControlBarStyle.STYLE60);

            return this;
        }

        public TabItemData setCtrlBarDefStyle() {
            setCtrlBarStyle(TabControlBarStyle.DEF);

            return this;
        }

        public TabItemData setCtrlBarHideStyle() {
            setCtrlBarStyle(TabControlBarStyle.STYLE_HIDE);

            return this;
        }

        private TabItemData setCtrlBarStyle(TabControlBarStyle style) {
            this.mBarStyle = style;

            return this;
        }

        boolean invalidData() {
            // An item is invalid when it has no fragment name, or when both its text and icon are
            // 0. The class-only constructor sets both to 0, so such an item counts as invalid.
            return SysUtils.Text.isEmpty(mFragmentName) || (mTextRes == 0 && mIconRes == 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TabItemData)) {
                return false;
            }

            TabItemData data = (TabItemData) o;
            // Equality compares only the icon and text resources, so the fragment name and bar
            // style are ignored. When two items share both resources, indexOf in getInitTabIdx
            // finds the first of them.
            if (mIconRes != data.mIconRes) {
                return false;
            }

            return mTextRes == data.mTextRes;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals; for example, icon 2 and text 3 give 31*2+3
            // = 65.
            int lastCode = mIconRes;
            lastCode = 31 * lastCode + mTextRes;
            return lastCode;
        }
    }
}
