/*
 * A horizontal row of tab items kept in step with a ViewPager of fragment pages. Callers pass tab
 * views to setTabs and a pager to setViewPager, then call setUp, which lays the tabs out at equal
 * widths, wires their clicks and registers the page listener. A click first goes through
 * onTabIntercept, then moves the pager and the tab highlight together. A user drag on the pager
 * reaches onPageSelected, which highlights the matching tab. Both paths share mCurrentTabIdx, and
 * on each page change the old and new BaseFragment pages get visibility and pause/resume calls.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.galmevo.base.R;
import com.galmevo.base.adapter.FragmentPagerAdapter;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class TabLayout extends LinearLayout {
	private static final String TAG = TableLayout.class.getName();

	private ColorStateList mColorStateList;
	private TabItemLayout mCurrentTab;
	private int mCurrentTabIdx;
	private List<TabItemLayout> mTabLayouts;
	private OnTabSelectedListener mTabListener;
	private View.OnClickListener mOnItemClick;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	/**
	 * Created once and reused, so setUp can remove this same instance before adding it, and the
	 * pager never holds it twice.
	 */
	private TabLayoutOnPageChangeListener mPageChangeListener	= new TabLayoutOnPageChangeListener();
	private boolean mSmoothSwitch;
	private int mLineColor;
	

	public interface OnTabSelectedListener {
		void onTabSelected(TabItemLayout tabLayout);
		boolean onTabIntercept(TabItemLayout tabLayout);
	}
	
	public interface OnTabVisibleStateListener {
		void onTabVisibleStateChange(boolean visible);
	}

	public TabLayout(Context context) {
		this(context, null);
	}
	
	public TabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * Must run before mCurrentTabIdx is updated, because it treats that index as the page being
	 * left. The old page is hidden and paused, the new one is shown and resumed, and pages not yet
	 * added to their host are skipped.
	 */
	private void callTabLifeCycle(int pagerIndex) {
		BaseFragment current = getItemContent(mCurrentTabIdx);
		BaseFragment target = getItemContent(pagerIndex);
		if (current != null && current.isAdded()) {
			current.onTabVisibleStateChange(false);
			current.onPause();
		}
		if (target != null && target.isAdded()) {
			target.onTabVisibleStateChange(true);
			target.onResume();
		}
	}

	private void callTabListener(@NonNull TabItemLayout tab) {
		if (mTabListener != null) {
			mTabListener.onTabSelected(tab);
		}
	}

	/**
	 * Order matters because ColorStateList uses the first state set that matches, and the empty
	 * set matches every view. A selected tab therefore gets selectedColor and any other tab gets
	 * normalColor.
	 */
	private static ColorStateList createColorStateList(int normalColor, int selectedColor) {
		int[][] states = new int[2][];
		int[] colors = new int[2];
		states[0] = SELECTED_STATE_SET;
		colors[0] = selectedColor;
		states[1] = EMPTY_STATE_SET;
		colors[1] = normalColor;
		return new ColorStateList(states, colors);
	}
	
	/**
	 * Fetches the adapter from the pager on first use if setUp has not stored it. Returns null
	 * when there is no adapter, when the index is at or past getCount, or for any other adapter
	 * type. The fragment from getItem must be a BaseFragment, or the cast throws.
	 */
	private BaseFragment getItemContent(int pagerIndex) {
		if (mAdapter == null && mViewPager != null) {
			mAdapter = mViewPager.getAdapter();
		}
		if (mAdapter == null || mAdapter.getCount() <= pagerIndex) {
			return null;
		}
		Fragment fragment = null;
		if (mAdapter instanceof FragmentPagerAdapter) {
			FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) mAdapter;
			fragment = pagerAdapter.getItem(pagerIndex);
		} else if (mAdapter instanceof FragmentStatePagerAdapter) {
			FragmentStatePagerAdapter statePagerAdapter	= (FragmentStatePagerAdapter) mAdapter;
			fragment = statePagerAdapter.getItem(pagerIndex);
		} else if (mAdapter instanceof android.support.v4.app.FragmentPagerAdapter){
			android.support.v4.app.FragmentPagerAdapter pagerAdapter = (android.support.v4.app.FragmentPagerAdapter) mAdapter;
			fragment = pagerAdapter.getItem(pagerIndex);
		} else {
			return null;
		}
		return (BaseFragment) fragment;
	}

	private void init() {
		// Tabs receive this theme color, or its fallback default, in setUp, and setTabLineColor
		// can replace it.
		mLineColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line, 0x66000000);
		setOrientation(HORIZONTAL);
		// A click on the tab already selected does nothing, and a listener returning true from
		// onTabIntercept cancels the switch. Otherwise the page and tab move first and
		// onTabSelected fires after.
		mOnItemClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TabItemLayout tab = (TabItemLayout) v;
				if (tab == mCurrentTab) {
					return;
				}
				if (mTabListener != null && mTabListener.onTabIntercept(tab)) {
					return;
				}
				setCurrentTabSmooth(tab.getIndex());
				callTabListener(tab);
			}
		};
	}
	
	private void switchPage(int index, boolean animation) {
		if (!validIndex(index) || mViewPager == null || mAdapter == null) {
			return;
		}
		// A drag that left the page in place keeps the flag set; this change is not a drag.
		mPageChangeListener.mNeedNotify = false;
		// The page change can reach onPageSelected. With the flag cleared, that call only runs the
		// fragment lifecycle and records the index, leaving the tab highlight to switchTab.
		mViewPager.setCurrentItem(index, animation);
		int count = mAdapter.getCount();
		// Tells each page the adapter maps to a BaseFragment whether it is now the one shown.
		for (int i = 0; i < count; i++) {
			BaseFragment content = getItemContent(i);
			if (content == null) {
				continue;
			}
			content.onTabVisibleStateChange(index == i);
		}
	}

	/**
	 * Does nothing for an index outside the tab list or for the tab already selected. Otherwise it
	 * deselects the old tab before selecting the new one, so at most one tab is selected.
	 */
	private void switchTab(int index) {
		if (!validIndex(index)) {
			return;
		}
		TabItemLayout tab = mTabLayouts.get(index);
		if (mCurrentTab == tab) {
			return;
		}
		if (mCurrentTab != null) {
			mCurrentTab.setSelected(false);
		}
		tab.setSelected(true);
		mCurrentTab = tab;
		mCurrentTabIdx = index;
	}

	private boolean validIndex(int index) {
		return mTabLayouts != null && index >= 0 && index < mTabLayouts.size();
	}
	
	public TabItemLayout findByTabText(String tabText) {
		int index = indexOfTabText(tabText);
		return index != -1 ? mTabLayouts.get(index) : null;
	}

	public TabItemLayout getCurrentTab() {
		return mCurrentTab;
	}
	
	public TabItemLayout getTabItem(int index) {
		return index >= 0 && index < mTabLayouts.size() ? mTabLayouts.get(index) : null;
	}
	
	/**
	 * Returns the position of the first tab whose text equals tabText. For example, "B" in tabs
	 * "A", "B", "B" gives 1. Returns -1 for null text, no tabs or no match.
	 */
	public int indexOfTabText(String tabText) {
		if (tabText == null || mTabLayouts == null) {
			return -1;
		}
		int index = 0;
		for (TabItemLayout tab : mTabLayouts) {
			if (tabText.equals(tab.getText())) {
				return index;
			}
			index++;
		}
		return -1;
	}
	
	/**
	 * The colors are only stored here and tabs receive them in setUp, so calling this after setUp
	 * leaves existing tabs unchanged until setUp runs again.
	 */
	public void setColor(int normalColor, int selectedColor) {
		mColorStateList = createColorStateList(normalColor, selectedColor);
	}

	public void setColor(ColorStateList colorStateList) {
		if (colorStateList != null) {
			mColorStateList = colorStateList;
		}
	}
	
	/**
	 * Switches the pager without animation, then the tab highlight. With no pager or adapter, the
	 * highlight still changes.
	 */
	public void setCurrentTab(int index) {
		switchPage(index, false);
		switchTab(index);
	}

	public void setCurrentTab(@NonNull String tabText) {
		int index = indexOfTabText(tabText);
		if (index != -1) {
			setCurrentTab(index);
		}
	}
	
	/**
	 * 平稳切换tab项
	 * */
	public void setCurrentTabSmooth(int index) {
		// The page change is animated only after setSmoothSwitch(true).
		switchPage(index, mSmoothSwitch);
		switchTab(index);
	}
	
	public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
		mTabListener = tabSelectedListener;
	}
	
	public void setSmoothSwitch(boolean smoothSwitch) {
		mSmoothSwitch = smoothSwitch;
	}
	
	/**
	 * 设置 tab 线条颜色
	 * */
	public void setTabLineColor(@ColorInt int color) {
		// Kept for tabs laid out by a later setUp, and also applied to the current tabs right
		// away.
		mLineColor = color;
		if (mTabLayouts == null) {
			return;
		}
		for (TabItemLayout tab : mTabLayouts) {
			tab.setLineColor(color);
		}
	}

	/**
	 * Copies the text and icon of tabLayout into the tab at index instead of replacing the view,
	 * so that tab keeps its index, click listener and layout. Indexes past the list, and the same
	 * tab, are ignored.
	 */
	public void setTabToIdx(@NonNull TabItemLayout tabLayout, int index) {
		if (mTabLayouts == null || mTabLayouts.size() <= index) {
			return;
		}
		TabItemLayout tabItemLayout = mTabLayouts.get(index);
		if (tabItemLayout.isThisTab(tabLayout)) {
			return;
		}
		tabItemLayout.setText(tabLayout.getText());
		tabItemLayout.setIcon(tabLayout.getIconRes());
	}
	
	public void setTabs(@NonNull List<TabItemLayout> tabs) {
		// Copies the list so later changes to the caller's list do not change the tabs that setUp
		// lays out.
		mTabLayouts = new ArrayList<>();
		mTabLayouts.addAll(tabs);
	}
	
	public void setUp() {
		if (mTabLayouts != null) {
			removeAllViews();
			if (mTabLayouts.size() > 0) {
				// A weight sum equal to the tab count, with each tab at zero width and weight 1,
				// gives equal widths: with four tabs, each takes a quarter.
				setWeightSum(mTabLayouts.size());
				int index = 0;
				for (TabItemLayout tab : mTabLayouts) {
					tab.setIndex(index++);
					tab.setLineColor(mLineColor);
					tab.setOnClickListener(mOnItemClick);
					addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
					if (mColorStateList != null) {
						tab.setColorStateList(mColorStateList);
					}
				}
				// Restores the highlight at the remembered index, which is 0 if none was chosen.
				switchTab(mCurrentTabIdx);
			}
		}
		if (mViewPager != null) {
			// Removing first keeps the listener from being registered twice when setUp is called
			// again.
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
			mViewPager.addOnPageChangeListener(mPageChangeListener);
			// The adapter is read again here, so an adapter set on the pager after setViewPager is
			// used.
			mAdapter = mViewPager.getAdapter();
			switchPage(mCurrentTabIdx, false);
		}
	}
	
	/**
	 * Detaches the listener from any earlier pager. The new pager only receives the listener when
	 * setUp runs.
	 */
	public void setViewPager(@NonNull ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mViewPager = viewPager;
	}
	
	/**
	 * mNeedNotify turns true only when the user starts dragging, and switchPage clears it. Pages
	 * changed by setCurrentItem therefore do not reselect the tab or fire onTabSelected twice.
	 */
	private class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private boolean mNeedNotify;

		public TabLayoutOnPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once a drag sets the flag, it stays true through the settling and idle states until
			// onPageSelected or switchPage clears it.
			if (!mNeedNotify) {
				mNeedNotify = (state == ViewPager.SCROLL_STATE_DRAGGING);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Runs while mCurrentTabIdx still holds the page being left.
			callTabLifeCycle(position);
			// Only a drag highlights the tab and notifies the listener here, and onTabIntercept is
			// not consulted on this path.
			if (mNeedNotify) {
				if (validIndex(position)) {
					switchTab(position);
					callTabListener(mTabLayouts.get(position));
				}
			}
			mCurrentTabIdx = position;
			mNeedNotify = false;
		}
	}
}
