/*
 * Shows an edit view of one saved remote: five fixed keys at the top and, below them, a tabbed
 * pager of child panels chosen by category. getExtras reads the page arguments and builds one
 * Bundle, marked is_edit, that every child panel receives. setViews then builds the tab titles and
 * panels and binds them through MyFragmentPageAdapter. A tap on a fixed key plays a sound, turns
 * the button into a TvKey ordinal and passes it, with the key's display name, to
 * BldHelper.onClickEditRemoterKey.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterDirectionFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterMixFragment;
import com.galmevo.mcbbldirt.ui.fragment.remoterpanels.RemoterNumFragment;
import com.galmevo.view.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 类型: BldIrtRemoterEditFragment </p>
 * <p> 说明: 遥控器编辑 </p>
 */
public class BldIrtRemoterEditFragment extends BaseFragment {

    /**
     * Tab titles, appended by setViews; the adapter reads them by position, in step with its
     * fragment list.
     */
    protected List<String> mTitleList = new ArrayList<>();

    /** 遥控器类型 */
    protected byte mCategory;
    /** dev_id */
    protected byte mDevId;
    /** dev_name */
    protected String mDevName;
    /**
     * Child fragment manager, so the panels live inside this fragment rather than in the activity.
     */
    protected FragmentManager mFragmentManager;
    /** 顶部标签导航器*/
    protected TabLayout mTabLayout;
    /** 底部遥控面板*/
    protected ViewPager mViewPager;
    /** 传递给子面板的Bundle */
    protected Bundle mBundle;

    /** 电源键 */
    protected ImageButton mBtnPower;
    /** 菜单键 */
    protected ImageButton mBtnMenu;
    /** Home键 */
    protected ImageButton mBtnHome;
    /** 信源键 */
    protected ImageButton mBtnUsb;
    /** 静音键 */
    protected ImageButton mBtnMute;

    /** 阴影 - 电源键 */
    private ShadowLayout  mShadowPower;
    /** 阴影 - 菜单键 */
    private ShadowLayout  mShadowMenu;
    /** 阴影 - Home键 */
    private ShadowLayout  mShadowHome;
    /** 阴影 - 信源键 */
    private ShadowLayout  mShadowUsb;
    /** 阴影 - 静音键 */
    private ShadowLayout  mShadowMute;

    /** 按钮布局 */
    private View mIncludePower;
    /**
     * Included layouts of the other fixed keys; setViews hides some of them depending on category.
     */
    private View mIncludeMenu;
    private View mIncludeHome;
    private View mIncludeUsb;
    private View mIncludeMute;

    ///<逻辑>
    /**
     * 获取传输过来的参数
     */
    private void getExtras() {
        // Defaults: type 2, dev_id 0, dev_name null.
        mHandle = mExtra.getInt("bf.k.handle", 0);
        mCategory = mExtra.getByte("type", (byte) 2);
        mDevId = mExtra.getByte("dev_id", (byte) 0);
        mDevName = mExtra.getString("dev_name");
        // The same Bundle instance is set as the arguments of all three panels, so they share one
        // set of values; is_edit is set to true only here.
        mBundle = new Bundle();
        mBundle.putInt("bf.k.handle", mHandle);
        mBundle.putByte("type", mCategory);
        mBundle.putByte("dev_id", mDevId);
        mBundle.putString("dev_name", mDevName);
        mBundle.putBoolean("is_edit", true);
    }

    /**
     * 设置视图
     */
    protected void setViews() {
        // String.valueOf turns a null name into the text "null" instead of failing.
        setTitle(String.valueOf(mDevName));
        List<Fragment> list = new ArrayList<>();
        RemoterDirectionFragment remoterDirectionFragment = new RemoterDirectionFragment();
        remoterDirectionFragment.setArguments(mBundle); // 传递到子面板
        RemoterNumFragment remoterNumFragment = new RemoterNumFragment();
        remoterNumFragment.setArguments(mBundle);
        RemoterMixFragment remoterMixFragment = new RemoterMixFragment();
        remoterMixFragment.setArguments(mBundle);
        // Category picks the tabs. Categories 2 and 4 get number and direction panels. Categories
        // 3 and 5 add the mix panel and hide the Home key. Category 4 also hides the input and
        // mute keys. Any other value adds no tabs, so the pager stays empty, and panels that are
        // not added are dropped.
        switch (mCategory) {
            case 2:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                list.add(remoterNumFragment);
                list.add(remoterDirectionFragment);
                break;
            case 3:
            case 5:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTitleList.add(getString(R.string.bldirt_remoter_mix));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
                mIncludeHome.setVisibility(View.GONE);
                list.add(remoterNumFragment);
                list.add(remoterDirectionFragment);
                list.add(remoterMixFragment);
                break;
            case 4:
                mTitleList.add(getString(R.string.bldirt_remoter_num));
                mTitleList.add(getString(R.string.bldirt_remoter_diret));
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
                mIncludeUsb.setVisibility(View.GONE);
                mIncludeMute.setVisibility(View.GONE);
                list.add(remoterNumFragment);
                list.add(remoterDirectionFragment);
                break;
            default:
                break;
        }
        // Titles and fragments go to the adapter in the same order; setupWithViewPager then takes
        // the tab titles from getPageTitle.
        mFragmentManager = getChildFragmentManager();
        MyFragmentPageAdapter myFragmentPageAdapter = new MyFragmentPageAdapter(mFragmentManager, mTitleList, list);
        mViewPager.setAdapter(myFragmentPageAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(myFragmentPageAdapter);
    }

    /**
     * 打开指定页面的快捷方法
     * @param context
     * @param handle
     * @param type
     * @param devId
     * @param devName
     */
    public static void showThisPage(Context context, int handle, byte type, byte devId,@NonNull String devName) {
        // Keys match getExtras; dev_id and dev_name identify the remote being edited.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte("dev_id", devId);
        bundle.putByte("type", type);
        bundle.putString("dev_name", devName);
        SimpleActivity.startFragment(context, BldIrtRemoterEditFragment.class, bundle);
    }

    ///<继承>
    /**
     * 点击事件
     * @param view 点击视图
     */
    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        // The click sound plays for every view routed here, before the key is resolved.
        CommSoundHelper.getInstance().playSound(6);

        ClibIrtvConst.TvKey iv_key = null;
        byte key = 0;

        if (view == mBtnPower) {
            iv_key = ClibIrtvConst.TvKey.IV_KEY_POWER;
        } else if (view == mBtnMenu) {
            iv_key = ClibIrtvConst.TvKey.IV_KEY_MENU;
        } else if (view == mBtnHome) {
            iv_key = ClibIrtvConst.TvKey.IV_KEY_HOME;
        } else if (view == mBtnUsb) {
            iv_key = ClibIrtvConst.TvKey.IV_KEY_INPUT;
        } else if (view == mBtnMute) {
            iv_key = ClibIrtvConst.TvKey.IV_KEY_MUTE;
        }
        // The byte key is the TvKey enum position; a view that is none of the five buttons leaves
        // key at 0.
        if(iv_key!=null)key= (byte) iv_key.ordinal();
        RemoterKey remoterKey = BldHelper.getRemoterKey(getContext(), mCategory, key);
        // A missing RemoterKey gives an empty name instead of null.
        BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, key, remoterKey !=null? remoterKey.name:"");
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        // getExtras builds mBundle and reads mCategory, and setViews needs both before the panels
        // are created.
        getExtras();
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout)findViewById(R.id.remoter_tabs);
        mViewPager  = (ViewPager)findViewById(R.id.vp_remoter_view);
        // 电源键
        mIncludePower = findViewById(R.id.include_power);
        // Each include reuses one button layout, so ids are looked up inside the include rather
        // than across the whole page.
        mShadowPower = (ShadowLayout) mIncludePower.findViewById(R.id.shadow_remoter_btn);
        mBtnPower = (ImageButton) mIncludePower.findViewById(R.id.btn_remoter);
        mBtnPower.setImageResource(R.drawable.bld_btn_power);
        // 菜单键
        mIncludeMenu = findViewById(R.id.include_menu);
        mShadowMenu = (ShadowLayout) mIncludeMenu.findViewById(R.id.shadow_remoter_btn);
        mBtnMenu = (ImageButton)  mIncludeMenu.findViewById(R.id.btn_remoter);
        mBtnMenu.setImageResource(R.drawable.bld_btn_menu);
        // Home 键
        mIncludeHome = findViewById(R.id.include_home);
        mShadowHome = (ShadowLayout) mIncludeHome.findViewById(R.id.shadow_remoter_btn);
        mBtnHome = (ImageButton) mIncludeHome.findViewById(R.id.btn_remoter);
        mBtnHome.setImageResource(R.drawable.bld_btn_home);
        // 信源键
        mIncludeUsb = findViewById(R.id.include_usb);
        mShadowUsb = (ShadowLayout) mIncludeUsb.findViewById(R.id.shadow_remoter_btn);
        mBtnUsb = (ImageButton) mIncludeUsb.findViewById(R.id.btn_remoter);
        mBtnUsb.setImageResource(R.drawable.bld_btn_usb);
        // 静音
        mIncludeMute = findViewById(R.id.include_mute);
        mShadowMute = (ShadowLayout) mIncludeMute.findViewById(R.id.shadow_remoter_btn);
        mBtnMute = (ImageButton) mIncludeMute.findViewById(R.id.btn_remoter);
        mBtnMute.setImageResource(R.drawable.bld_btn_mute);

        BldHelper.setViewsShadow(mShadowPower,mShadowMenu,mShadowHome,mShadowUsb,mShadowMute);
        setOnClickListener(mBtnPower, mBtnMenu, mBtnHome, mBtnUsb, mBtnMute);
        // 缓存页数
        mViewPager.setOffscreenPageLimit(5);
        // Runs after every include has been found, because setViews may hide some of them.
        setViews();
        BldHelper.setViewsStyle(new ImageButton[]{mBtnPower,mBtnMenu,mBtnHome,mBtnUsb,mBtnMute});
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_main);
    }

    /**
     * ViewPager适配器，有标题
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        /**
         * title and views are read by position, so title needs at least as many entries as views;
         * both lists are kept by reference, not copied.
         */
        private List<String> title;
        private List<Fragment> views;

        public MyFragmentPageAdapter(FragmentManager fm, List<String> title, List<Fragment> views) {
            super(fm);
            this.title = title;
            this.views = views;
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone.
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
