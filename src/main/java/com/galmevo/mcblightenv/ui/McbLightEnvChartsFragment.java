/*
 * Hosts three chart pages (spectrum, strobe and other) in a tabbed ViewPager, opened inside a
 * SimpleActivity through showThisPage. initField reads the start page index from the arguments and
 * styles the bar. initView binds the views and builds the pages, and onCompatResume then moves the
 * pager to that index. Each chart fragment gets the inherited mHandle before it is added to the
 * adapter. On resume, the inherited initDatas decides whether refreshPageUi runs, and the
 * showDiffentView and showNoCurData overrides switch between the pager and the empty view.
 */
package com.galmevo.mcblightenv.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.charts.LightEnvChartOtherFragment;
import com.galmevo.mcblightenv.ui.charts.LightEnvChartSpectrumFragment;
import com.galmevo.mcblightenv.ui.charts.LightEnvChartStrobeFragment;

import java.util.ArrayList;
import java.util.List;

public class McbLightEnvChartsFragment extends McbLightEnvBaseFragment{
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FragmentManager fragmentManager;
    /**
     * Tab titles, added in the same order as the fragments in setViews, so title i names page i.
     */
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Holds the same three chart fragments as the pager, in the same order.
     */
    private List<BaseCallbackFragment> mCallbackReceivers = new ArrayList<>();
    private View mViewEmpty;
    private int mPageIndex;

    /**
     * The pager has three pages, so a limit of 3 keeps every chart page alive while swiping, and
     * no page is destroyed and recreated.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 3;

    private void setViews(){
        mTitleList.add(getStringSafely(R.string.lightenv_chart_spectrum));
        mTitleList.add(getStringSafely(R.string.lightenv_chart_strobe));
        mTitleList.add(getStringSafely(R.string.lightenv_chart_other));


        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式
        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(i)));//添加tab选项卡
        }

        List<Fragment> mFragmentList = new ArrayList<>();

        LightEnvChartSpectrumFragment spectrumFragment = new LightEnvChartSpectrumFragment();
        // Each chart page is given the inherited mHandle before it is added, so all three work on
        // the same handle value.
        spectrumFragment.setHandle(mHandle);
        LightEnvChartStrobeFragment strobeFragment = new LightEnvChartStrobeFragment();
        strobeFragment.setHandle(mHandle);
        LightEnvChartOtherFragment otherFragment = new LightEnvChartOtherFragment();
        otherFragment.setHandle(mHandle);
        mFragmentList.add(spectrumFragment);
        mFragmentList.add(strobeFragment);
        mFragmentList.add(otherFragment);

        mCallbackReceivers.add(spectrumFragment);
        mCallbackReceivers.add(strobeFragment);
        mCallbackReceivers.add(otherFragment);

        // The pages go to this fragment's child manager, so they live inside this fragment rather
        // than directly in the activity.
        fragmentManager = getChildFragmentManager();
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(fragmentManager,
                mTitleList, mFragmentList);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle values, so the tabs
        // added above are replaced by the same titles, and selecting a tab pages the ViewPager.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * Opens this page in a SimpleActivity. The idnex value is stored under "index", which
     * initField reads back as the start page, and handle is stored under "bf.k.handle".
     */
    public static void showThisPage(Context context, int handle, int idnex){
        Bundle bd = new Bundle();
        bd.putInt("bf.k.handle", handle);
        bd.putInt("index", idnex);
        SimpleActivity.startFragment(context, McbLightEnvChartsFragment.class, bd);
    }

    /**
     * Builds the same bundle as the Context overload and launches from the given fragment's
     * context.
     */
    public static void showThisPage(BaseFragment baseFragment, int handle, int idnex){
        Bundle bd = new Bundle();
        bd.putInt("bf.k.handle", handle);
        bd.putInt("index", idnex);
        SimpleActivity.startFragment(baseFragment.getContext(), McbLightEnvChartsFragment.class, bd);
    }

    @Override
    protected void initField() {
        Bundle bd = getArguments();
        // A missing "index" key yields page 0, the spectrum chart. Example: showThisPage(ctx, h,
        // 1) opens on the strobe chart.
        mPageIndex = bd.getInt("index", 0);

        mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
        setTitle(getStringSafely(R.string.lightenv_charts_title));
    }

    @Override
    protected void initView() {
        mViewEmpty = findViewById(R.id.rel_empty);
        mViewPager = (ViewPager)findViewById(R.id.vp_charts);
        mTabLayout = (TabLayout)findViewById(R.id.tabs_charts);
        mViewPager.setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
        setViews();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Applied here rather than in initView, after setViews has set the adapter; the same
        // stored index is applied again on every onCompatResume.
        mViewPager.setCurrentItem(mPageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages refresh only when initDatas reports true; otherwise the views are left as they
        // are.
        if(initDatas()){
            refreshPageUi();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_charts_main);
    }

    @Override
    protected void showDiffentView() {
        super.showDiffentView();
        // Data exists, so the pager is shown and rel_empty hidden; showNoCurData does the reverse.
        mViewPager.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void showNoCurData() {
        super.showNoCurData();
        mViewPager.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Serves prebuilt fragments: getItem returns the instance at that position instead of creating
     * one. The two lists must be the same length, because getCount uses views while getPageTitle
     * indexes title.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {

        private List<String> title;
        private List<Fragment> views;

        public MyFragmentPageAdapter(FragmentManager fm,
                                     List<String> title,
                                     List<Fragment> views) {
            super(fm);
            this.title = title;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }

}
