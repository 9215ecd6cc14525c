/*
 * Hosts the light pages as tabs. The static launchers pack the control page class name, flags for
 * the extra picture and scene tabs and for the settings tab, and the control helper into a bundle.
 * initField reads these back, and both flags default to true when absent. getTabItemData builds
 * the tabs in order: control page, picture and scene, then device settings. initDatas needs the
 * helper to set the handle and title, and onTabItemSelected rebuilds the control bar buttons for
 * each selected tab.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LightTab60Fragment extends BaseTabFragment implements QuitInterface {
    private static final String KEY_LIGHT_CTRL = "key.light.ctrl";
    private static final String KEY_LIGHT_EXTRA_RGB = "key.light.extra.rgb";
    /** 额外的设置页面 */
    private static final String KEY_LIGHT_EXTRA_SET = "key.light.extra.setting";

    private String mCtrlPage;
    private boolean mShowExtraPage;
    private boolean mShowSettingPage;

    private LightControlHelper mCtrlHelper;

    /** Tab条目 */
    private List<TabItemData> mTabList = new ArrayList<TabItemData>();

    /**
     * 显示灯光配置页面, 只显示控制页面。
     *
     * @param ctrlPage 对应设备的控制页面
     * @param ctrlHelper 控制器辅助对象
     */
    public static void showSinglePage(Context context, Class<?> ctrlPage, LightControlHelper ctrlHelper) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putString(KEY_LIGHT_CTRL, ctrlPage.getName());
        // A single page turns off both the settings tab and the picture and scene tabs, so only
        // the control tab remains.
        bundle.putBoolean(KEY_LIGHT_EXTRA_SET, false);
        // 不显示rgb页面
        bundle.putBoolean(KEY_LIGHT_EXTRA_RGB, false);
        bundle.putSerializable("key.light.ctrl.helper", ctrlHelper);
        SimpleActivity.startFragment(context, LightTab60Fragment.class, bundle);
    }

    /**
     * 以 SingleTop 方式显示本页面。
     *
     * @param context     Context
     * @param ctrlHelper  控制器辅助对象
     */
    public static void showThisPage(Context context, int devHandle, LightControlHelper ctrlHelper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        bundle.putSerializable("key.light.ctrl.helper", ctrlHelper);
        // No control class or flags are set here, so the defaults apply: LightCtrl60Fragment as
        // the control tab, plus the picture, scene and settings tabs.
        SimpleActivity.startFragmentSingleTop(context, LightTab60Fragment.class, bundle);
    }

    /**
     * 显示灯光配置页面。
     *
     * @param ctrlPage 对应设备的控制页面
     * @param extraRgb 是否显示图片和场景页面
     * @param ctrlHelper 控制器辅助对象
     */
    public static void showThisPage(Context context, int devHandle, Class<?> ctrlPage,
            boolean extraRgb, LightControlHelper ctrlHelper) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putBoolean("bf.k.st", true);
        bundle.putString(KEY_LIGHT_CTRL, ctrlPage.getName());
        bundle.putBoolean(KEY_LIGHT_EXTRA_RGB, extraRgb);
        bundle.putSerializable("key.light.ctrl.helper", ctrlHelper);
        SimpleActivity.startFragmentSingleTop(context, LightTab60Fragment.class, bundle);
    }

    /**
     * 显示本页面, 设置界面不出现。
     *
     * @param context     Context
     * @param ctrlHelper  控制器辅助对象
     */
    public static void showThisPageNoSetting(Context context, Class<?> ctrlPage, LightControlHelper ctrlHelper) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putString(KEY_LIGHT_CTRL, ctrlPage.getName());
        // The extra RGB flag is left unset, so the picture and scene tabs still appear and only
        // the settings tab is hidden.
        bundle.putBoolean(KEY_LIGHT_EXTRA_SET, false);
        bundle.putSerializable("key.light.ctrl.helper", ctrlHelper);
        SimpleActivity.startFragment(context, LightTab60Fragment.class, bundle);
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        // The list is cleared first, so repeated calls do not duplicate tabs.
        mTabList.clear();
        // With no class name in the extras, LightCtrl60Fragment is the control tab.
        if (mCtrlPage == null) {
            mTabList.add(new TabItemData(LightCtrl60Fragment.class,
                    R.drawable.cmlt_tab_color_picker, R.string.cmlt_tab_color_panel)
                    .setCtrlBar60Style());
        } else {
            mTabList.add(new TabItemData(mCtrlPage, R.drawable.cmlt_tab_color_picker,
                    R.string.cmlt_tab_color_panel).setCtrlBar60Style());
        }
        // 需要显示Rgb界面
        if (mShowExtraPage) {
            // show the picture fragment
            mTabList.add(CommLightModule.buildPictureTabItem());
            // show the scene fragment
            mTabList.add(CommLightModule.buildSceneTabItem());
        }
        if (mShowSettingPage) {
            mTabList.add(DefaultDevSettingImpl.buildDevSetTabItem());
        }
        return mTabList;
    }

    @Override
    protected boolean initDatas() {
        // Without a helper, false is returned before createData, the handle or the title are
        // touched.
        if (mCtrlHelper == null) {
            // 没有控制辅助对象, 无法进行控制
            return false;
        }

        // 初始化单设备控制辅助数据
        mCtrlHelper.createData();
        final BaseDev primDev = mCtrlHelper.getPrimDev();
        // The primary device's handle is used only when mHandle is 0, so a handle passed by a
        // launcher wins.
        if (primDev != null && mHandle == 0) {
            // 使用主设备句柄
            mHandle = primDev.getHandle();
        }

        setTitle(mCtrlHelper.getName());
        return true;
    }

    @Override
    protected void initField() {
        super.initField();

        // A missing control class leaves mCtrlPage null, which getTabItemData handles. A missing
        // helper leaves mCtrlHelper null, which makes initDatas fail.
        mCtrlPage = mExtra.getString(KEY_LIGHT_CTRL);
        mShowExtraPage = mExtra.getBoolean(KEY_LIGHT_EXTRA_RGB, true);
        mShowSettingPage = mExtra.getBoolean(KEY_LIGHT_EXTRA_SET, true);
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // 去掉文字的左边按钮
        mCtrlBarHelper.clearLeftAdded();
        // The back button is added only when the tab's text matches the color panel string.
        if (ThemeManager.getString(R.string.cmlt_tab_color_panel).equals(tabItem.getText())) {
            // 添加文字左边按钮
            mCtrlBarHelper.addBackButton();
        }

        // 配置不同图标的控制条按钮
        // 去掉图片右边按钮
        mCtrlBarHelper.clearRightAdded();
        // The picture tab gets an add button that opens the photo chooser with this fragment as
        // the host.
        if (tabItem.isTabText(R.string.cmlt_tab_picture)) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 显示选择图片的对话框
                    CommLightPictureFragment.showChosePhotoDialog(LightTab60Fragment.this);
                }
            });
        }

        // The settings menu is wired only when the helper provides a settings class.
        if (mCtrlHelper.getSettingClass() != null) {
            doSettingAction(tabItem);
        }


    }

    @Override
    public void quit() {
        // 恢复首页
        QuitFragmentHelper.restoreMainPage(getContext());
        // 删除快捷设备的记录
        QuitFragmentHelper.cleanShortcutDev();
    }

    private void doSettingAction(TabItemLayout tabItem) {
        // 去掉文字右边按钮
        getBarHelper().clearRightAdded();
        // Index 0 is the control tab, because getTabItemData always adds it first. The other tabs
        // get no menu.
        switch (tabItem.getIndex()) {
            case 0: // 控制页面, 添加菜单按钮
                getBarHelper().addPopMenuButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopMenu popMenu = new PopMenu(getActivity());
                        popMenu.addItem(new PopMenuItem(R.drawable.cmlt_menu_light,
                                BaseFragment.getStringSafely(R.string.cmlt_power_switch_delay)));
                        popMenu.setOnItemClickListener(new PopMenuItemClickListener() {

                            @Override
                            public void onItemClick(String itemString) {
                                // The clicked menu item is matched by its text, so this comparison
                                // must use the same string as the item added above.
                                if (BaseFragment.getStringSafely(R.string.cmlt_power_switch_delay)
                                        .equals(itemString)) {
                                    // The settings page receives the helper under the same key
                                    // this page reads it from.
                                    Class settingPage = mCtrlHelper.getSettingClass();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("key.light.ctrl.helper", mCtrlHelper);
                                    SimpleActivity.startFragment(getContext(), settingPage, bundle);
                                }
                            }
                        });

                        // 显示
                        popMenu.show(v);
                    }
                });
                break;
            default:
                break;
        }
    }
}
