/*
 * Builds the community home settings screen as a vertical list of four groups: a user card, common
 * toggles, settings entries and app information entries. initDatas must obtain both community
 * interfaces from the shared API factory. refreshPageUi then refills each group's reused data
 * object in a fixed order and hands the whole list to updateListDatas. Choice rows (temperature
 * unit, language, colour theme) open a wheel dialog through showChoseItemDialog, whose callback
 * applies the chosen value to shared config or the shared managers. The user card also counts
 * rapid taps on its text-setting area and opens a hidden domain-name setting after enough of them.
 */
package com.galmevo.community.ui.home;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.CmtyAppSettingsFragment;
import com.galmevo.community.ui.home.data.CmtyHomeUserItemData;
import com.galmevo.community.ui.menu.CmtyAccountManageFragment;
import com.galmevo.community.ui.menu.CmtyEditCommunityFragment;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.decouple.menu.MenuItemData;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.SimpleSpaceItemDecoration;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.view.recyview.home.SimpleNextEnhData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.LanguageManager.LanguageId;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 移动社区首页设置页面.
 */
public class CmtyHomeSettingFragment extends CmtyAppSettingsFragment {
    /**
     * Delay passed to postDelay when showChoseItemDialog is called with isDelay true; in this
     * class only the theme row asks for it.
     */
    private static final int DELAY_HANDLE_DIALOG = 500;
    /**
     * Number of quick taps that are absorbed before the hidden domain-name item opens: taps one to
     * five return early, and the sixth opens it.
     */
    private static final int DONAME_SETTING_MAX = 5;
    /**
     * Interval handed to BsLogicUtils.IntervalTime.clickInTime. A tap counts toward the hidden
     * item only when that call returns true; otherwise the tap counter resets.
     */
    private static final int DONAME_CLICK_SPACE = 1500;

    /**
     * Both interfaces are set in initDatas. refreshUserItem and the user-card listeners call
     * mCmntyUserInterface directly.
     */
    private CmntyInterface mCmntyInterface;
    private CmntyUserInterface mCmntyUserInterface;

    /** 用户信息 */
    private CmtyHomeUserItemData mUserItemData = new CmtyHomeUserItemData();
    /** 公共设置项, 如声音, 振动 */
    private SimpleVerticalListData mNormalItem = new SimpleVerticalListData();
    /** 设置项 */
    protected SimpleVerticalListData mSettingItem = new SimpleVerticalListData();
    /** 应用信息项, 如关于, 反馈 */
    private SimpleVerticalListData mAppItem = new SimpleVerticalListData();
    /** 当前隐藏域名设置项的点击数 */
    private int mDonameSetEgg = 0;

    /**
     * Succeeds only when the global factory is a CmntyApiFactory and both interfaces it returns
     * are non-null. With any other factory both fields stay null and false is returned.
     */
    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
            mCmntyUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }

        return mCmntyInterface != null && mCmntyUserInterface != null;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);

        // Group cards use the theme's CustomTheme_color_text_set colour, with -1 as the fallback
        // passed to getColor.
        int backgroundColor = UiShareData.sThemeManager.getColor(R.styleable
                        .CustomTheme_color_text_set, -1);

        // One SimpleItemDecoration instance is shared by all three groups. The common and settings
        // groups get no bottom margin, and the app group, which is last on the page, gets a
        // 48-dimen bottom margin.
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        mNormalItem.mBackgroundColor = backgroundColor;
        mNormalItem.mItemDecoration = decoration;
        mNormalItem.mMarginBottom = 0;

        mSettingItem.mBackgroundColor = backgroundColor;
        mSettingItem.mItemDecoration = decoration;
        mSettingItem.mMarginBottom = 0;

        mAppItem.mBackgroundColor = backgroundColor;
        mAppItem.mItemDecoration = decoration;
        mAppItem.mMarginBottom = ThemeManager.getDimens(R.dimen.fmwk_dimen_48);
    }

    @Override
    protected void initView() {
        // Parent setup runs first; then the page background and the outer spacing decoration
        // between groups are applied.
        super.initView();
        int backgroundColor = UiShareData.sThemeManager.getColor(R.styleable
                .CustomTheme_color_bg_icon, -1);
        setBackgroundColor(backgroundColor);
        setItemDecoration(new SimpleSpaceItemDecoration());
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Rebuilds the page in a fixed top-to-bottom order: user card, common toggles, settings,
        // app entries. Each refresh call mutates the same field object before it is added, so
        // repeated refreshes replace group contents and listeners instead of creating new group
        // objects.
        List<BaseHolderData> itemDatas = new LinkedList<>();
        refreshUserItem();
        itemDatas.add(mUserItemData);

        refreshNormalItems();
        itemDatas.add(mNormalItem);

        refreshSettingItems();
        itemDatas.add(mSettingItem);

        refreshAppItems();
        itemDatas.add(mAppItem);

        // The assembled list of four group objects goes to updateListDatas in a single call.
        updateListDatas(itemDatas);
    }

    /** 刷新用户项 */
    private void refreshUserItem() {
        // The nickname is preferred. When it is empty, the account name formatted by CmtyMenuUtils
        // is shown instead.
        String userName = mCmntyUserInterface.getUserNickName();
        if (SysUtils.Text.isEmpty(userName)) {
            userName = CmtyMenuUtils.formatUserName(mCmntyUserInterface.getUserName());
        }
        mUserItemData.userName = userName;
        // A fixed portrait is set first and is then replaced by the role-based one whenever the
        // user interface is present.
        mUserItemData.userPortraitRid = R.drawable.cmty_ic_role_elder_borther;
        if (mCmntyUserInterface != null) {
            mUserItemData.userPortraitRid =
                    CmtyMenuUtils.getMemberPortraitResByRoleId(mCmntyUserInterface.getRoldId());
        }

        // Weak users get the not-logged-in text. Logged-in users whose address fails isEmailValid
        // get the unbound-email text instead of the raw value.
        if (mCmntyUserInterface == null || mCmntyUserInterface.isWeakUser()) {
            mUserItemData.userEmail = getStringSafely(R.string.cmty_unlogin);
        } else {
            String userEmail = mCmntyUserInterface.getEmail();
            if (!SysUtils.Text.isEmailValid(userEmail)) {
                userEmail = getStringSafely(R.string.cmty_unbind_email);
            }
            mUserItemData.userEmail = userEmail;
        }

        // Opens the edit page for the community handle that is current at click time, not at
        // refresh time.
        mUserItemData.homeManageClickListener = new IItemClickListener<CmtyHomeUserItemData>() {
            @Override
            public void onItemClick(View view, CmtyHomeUserItemData itemData) {
                CmtyEditCommunityFragment.showThisPage(getContext(),
                        mCmntyUserInterface.getCurCmntyHandle());
            }
        };

        // Opens the account management page inside a SimpleActivity host.
        mUserItemData.userInfoClickListener = new IItemClickListener<CmtyHomeUserItemData>() {
            @Override
            public void onItemClick(View view, CmtyHomeUserItemData itemData) {
                SimpleActivity.startFragment(getContext(),
                        CmtyAccountManageFragment.class.getName());
            }
        };

        // The SMS push shortcut is filled only if MenuMediator provides a menu.sms entry; its icon
        // and text come from that entry.
        MenuItemData itemData = MenuMediator.getMenuData("menu.sms");
        if (itemData != null) {
            mUserItemData.smsPushIconRid = itemData.mMenuColorDrawableRes;
            mUserItemData.smsPushText = itemData.mMenuDesc;
            mUserItemData.smsPushClickListener = new IItemClickListener<CmtyHomeUserItemData>() {
                @Override
                public void onItemClick(View view, CmtyHomeUserItemData itemData) {
                    // The entry is looked up again at click time, so nothing opens if it is gone
                    // by then.
                    MenuItemData menuItemData = MenuMediator.getMenuData("menu.sms");
                    if (menuItemData != null) {
                        SimpleActivity.startFragment(getContext(), menuItemData.mPage);
                    }
                }
            };
        }

        // The history shortcut follows the same pattern as the SMS one, keyed by menu.history.
        itemData = MenuMediator.getMenuData("menu.history");
        if (itemData != null) {
            mUserItemData.historySetRid = itemData.mMenuColorDrawableRes;
            mUserItemData.historySetText = itemData.mMenuDesc;
            mUserItemData.historySetClickListener = new IItemClickListener<CmtyHomeUserItemData>() {
                @Override
                public void onItemClick(View view, CmtyHomeUserItemData itemData) {
                    MenuItemData menuItemData = MenuMediator.getMenuData("menu.history");
                    if (menuItemData != null) {
                        SimpleActivity.startFragment(getContext(), menuItemData.mPage);
                    }
                }
            };
        }

        // Counts taps that clickInTime accepts. Example: five quick taps raise mDonameSetEgg
        // through 1 to 5, and each of them returns early. A sixth quick tap makes it 6, fetches
        // the hidden item and fires its listener, and then the counter resets. A slow tap skips
        // the block and resets the counter to 0.
        mUserItemData.textSettingClickListener = new IItemClickListener<CmtyHomeUserItemData>() {
            @Override
            public void onItemClick(View view, CmtyHomeUserItemData itemData) {
                if (BsLogicUtils.IntervalTime.clickInTime(
                        DONAME_CLICK_SPACE)) {
                    mDonameSetEgg++;
                    if (mDonameSetEgg <= DONAME_SETTING_MAX) {
                        return;
                    }
                    SimpleNextData donameSettingItem = UiShareData.sPrivProvider.
                            getServerDoNameHideItem(getContext());
                    // When the provider has no such item, the method returns before the reset. The
                    // counter then stays above the limit, so the next quick tap tries again.
                    if (donameSettingItem == null) {
                        return;
                    }
                    // The item is never placed in the list; its own click listener is invoked
                    // directly with the tapped view.
                    donameSettingItem.mItemClickListener.onItemClick(view, donameSettingItem);
                }
                mDonameSetEgg = 0;
            }
        };
    }

    /** 刷新公共设置项 */
    private void refreshNormalItems() {
        // Adds the voice toggle, then the vibrate toggle. A builder that returns null drops its
        // row, so the group can end up with no rows.
        List<BaseHolderData> itemDatas = new ArrayList<>();

        SimpleCheckData itemData = buildVoiceItem();
        if (itemData != null) {
            // Plain check data is wrapped in SimpleCheckEnhData, the row type this page uses for
            // toggles.
            itemDatas.add(new SimpleCheckEnhData(itemData));
        }

        itemData = buildVibrateItem();
        if (itemData != null) {
            itemDatas.add(new SimpleCheckEnhData(itemData));
        }

        mNormalItem.mGroupList = itemDatas;
    }

    /** 刷新设置项 */
    protected void refreshSettingItems() {
        // Overridable. Rows are display toggles, temperature unit, language, theme mode, gesture
        // and network detection, in that order.
        List<BaseHolderData> itemDatas = new ArrayList<>();

        List<BaseHolderData> tmp = buildDisplayItems(false);
        if (!SysUtils.Arrays.isEmpty(tmp)) {
            for (BaseHolderData itemData : tmp) {
                // Only SimpleCheckData entries from the display builder are kept; any other type
                // returned there is dropped.
                if (itemData instanceof SimpleCheckData) {
                    itemDatas.add(new SimpleCheckEnhData((SimpleCheckData)itemData));
                }
            }
        }

        BaseHolderData data = buildTempUnitItem();
        if (data != null) {
            itemDatas.add(new SimpleNextEnhData((SimpleNextData)data));
        }

        data = buildLanguageItem();
        if (data != null) {
            itemDatas.add(new SimpleNextEnhData((SimpleNextData)data));
        }

        data = buildThemeModeItem();
        if (data != null) {
            itemDatas.add(new SimpleNextEnhData((SimpleNextData)data));
        }

        // The builder results here are held as BaseHolderData and cast to SimpleNextData, so a
        // non-null result of any other type throws ClassCastException.
        data = buildGestureItem();
        if (data != null) {
            itemDatas.add(new SimpleNextEnhData((SimpleNextData)data));
        }

        tmp = buildNetworkDetectItems(false);
        // Network items are wrapped according to their type; rows of any other type are added
        // unwrapped.
        if (!SysUtils.Arrays.isEmpty(tmp)) {
            for (BaseHolderData itemData : tmp) {
                if (itemData instanceof SimpleNextData) {
                    itemDatas.add(new SimpleNextEnhData((SimpleNextData)itemData));
                } else if (itemData instanceof SimpleCheckData) {
                    itemDatas.add(new SimpleCheckEnhData((SimpleCheckData)itemData));
                } else {
                    itemDatas.add(itemData);
                }
            }
        }

        // Assigning mGroupList swaps all of the group's rows in one step.
        mSettingItem.mGroupList = itemDatas;
    }

    /** 刷新应用项 */
    private void refreshAppItems() {
        List<BaseHolderData> itemDatas = new ArrayList<>();

        // App entries are added in order: help/FAQ, feedback, praise, about. Builders that return
        // null are skipped.
        SimpleNextData itemData = buildHelpFaqItem();
        if (itemData != null) {
            itemDatas.add(new SimpleNextEnhData(itemData));
        }

        itemData = buildFeedBackItem();
        if (itemData != null) {
            itemDatas.add(new SimpleNextEnhData(itemData));
        }

        itemData = buildPraiseItem();
        if (itemData != null) {
            itemDatas.add(new SimpleNextEnhData(itemData));
        }

        itemData = buildAboutUsItem();
        if (itemData != null) {
            itemDatas.add(new SimpleNextEnhData(itemData));
        }

        mAppItem.mGroupList = itemDatas;
    }

    /**
     * Help row with an empty right-hand description. A click records the help analytics event and
     * opens the help page, passing the inherited mExtra.
     */
    protected SimpleNextData buildHelpFaqItem() {
        SimpleNextData data = buildNextItem(
                ThemeManager.getString(R.string.bsvw_setting_help_faq),
                "",
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View view, SimpleNextData itemData) {
                        UserAnalysisAgent.Click.help(getContext());
                        UiShareData.sCmpgManager.gotoHelpPage(getContext(), mExtra);
                    }
                });
        return data;
    }

    protected SimpleNextData buildLanguageItem() {
        final ArrayList<LanguageId> supportLanguage =
                ShareData.sLanguageManager.getSupportLanguages();
        // The row is omitted unless at least two languages are supported.
        if (SysUtils.Arrays.isEmpty(supportLanguage) || supportLanguage.size() <= 1) {
            return null;
        }

        // The right-hand label names the current language for Chinese, English and French; any
        // other language id shows the default text.
        String currentLanguage = ThemeManager.getString(R.string.bsvw_comm_default);
        LanguageId currentId = ShareData.sLanguageManager.getCurLanguage();
        if (currentId == LanguageId.LANG_ZH) {
            currentLanguage = ThemeManager.getString(R.string.bsvw_setting_chinese);
        } else if (currentId == LanguageId.LANG_EN) {
            currentLanguage = ThemeManager.getString(R.string.bsvw_setting_english);
        } else if (currentId == LanguageId.LANG_FR) {
            currentLanguage = ThemeManager.getString(R.string.bsvw_setting_french);
        }

        // Copied into a final local so the anonymous listener can pass it to the dialog as the
        // initially selected label.
        final String finalCurrentLanguage = currentLanguage;
        SimpleNextData data = buildNextItem(
                ThemeManager.getString(R.string.bsvw_setting_language_short),
                currentLanguage,
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View clickView, final SimpleNextData itemData) {
                        // Wheel options follow a fixed Chinese, English, French order, limited to
                        // the languages in supportLanguage as captured when the row was built.
                        List<String> items = new LinkedList<>();
                        if (supportLanguage.contains(LanguageId.LANG_ZH)) {
                            items.add(ThemeManager.getString(R.string.bsvw_setting_chinese));
                        }
                        if (supportLanguage.contains(LanguageId.LANG_EN)) {
                            items.add(ThemeManager.getString(R.string.bsvw_setting_english));
                        }
                        if (supportLanguage.contains(LanguageId.LANG_FR)) {
                            items.add(ThemeManager.getString(R.string.bsvw_setting_french));
                        }

                        showChoseItemDialog(ThemeManager.getString(
                                        R.string.bsvw_setting_language_short),
                                SysUtils.Arrays.toArray(items),
                                finalCurrentLanguage,
                                false,
                                new OnSelectItemListener<String>() {
                                    @Override
                                    public void onSelectItem(int which, String bean) {
                                        // The selection is matched by its localized label, not by
                                        // index. Picking the language already in use returns
                                        // before anything is stored or restarted.
                                        if (ThemeManager.getString(R.string.bsvw_setting_chinese)
                                                .equals(bean)) {
                                            if (ShareData.sLanguageManager.currentSameLanguage(
                                                    LanguageId.LANG_ZH)) {
                                                return;
                                            }
                                            // The new language is first stored through
                                            // sUserConfigHelper and then applied through the
                                            // language manager.
                                            ShareData.sUserConfigHelper
                                                    .setLanguage(LanguageId.LANG_ZH);
                                            ShareData.sLanguageManager.switchLanguage(getContext(),
                                                    LanguageId.LANG_ZH);
                                        } else if (ThemeManager.getString(
                                                R.string.bsvw_setting_english).equals(bean)) {
                                            if (ShareData.sLanguageManager.currentSameLanguage(
                                                    LanguageId.LANG_EN)) {
                                                return;
                                            }
                                            ShareData.sUserConfigHelper
                                                    .setLanguage(LanguageId.LANG_EN);
                                            ShareData.sLanguageManager.switchLanguage(getContext(),
                                                    LanguageId.LANG_EN);
                                        } else if (ThemeManager.getString(
                                                R.string.bsvw_setting_french).equals(bean)) {
                                            if (ShareData.sLanguageManager.currentSameLanguage(
                                                    LanguageId.LANG_FR)) {
                                                return;
                                            }
                                            ShareData.sUserConfigHelper
                                                    .setLanguage(LanguageId.LANG_FR);
                                            ShareData.sLanguageManager.switchLanguage(getContext(),
                                                    LanguageId.LANG_FR);
                                        }

                                        // After a switch, the start page is opened with
                                        // simple.key.new_stack set and every activity tracked by
                                        // ActivityManager is finished, which rebuilds the UI from
                                        // the start page.
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("simple.key.new_stack", true);
                                        UiShareData.sCmpgManager.gotoStartPage(getContext(), bundle);
                                        ActivityManager.getInstance().finishAllActivity();
                                    }
                                });
                    }
                });
        // Choice rows hide the arrow; both flags are set for this.
        data.showArrow = false;
        data.arrowNotShow = View.GONE;
        return data;
    }

    protected SimpleNextData buildTempUnitItem() {
        // The right-hand text is the current unit from UiUtils, and the same string is the wheel's
        // initial value.
        SimpleNextData data = buildNextItem(
                ThemeManager.getString(R.string.bsvw_setting_temp_unit),
                UiUtils.TempHum.getTempUnit(),
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View clickView, final SimpleNextData itemData) {
                        showChoseItemDialog(ThemeManager.getString(R.string.bsvw_setting_temp_unit),
                                new String[]{
                                        ThemeManager.getString(R.string.common_unit_cent),
                                        ThemeManager.getString(R.string.common_unit_fah)
                                },
                                UiUtils.TempHum.getTempUnit(),
                                false,
                                new OnSelectItemListener<String>() {
                                    @Override
                                    public void onSelectItem(int which, String bean) {
                                        UserConfigHelper.TempUnit unit;
                                        // Any label other than Fahrenheit is treated as Celsius.
                                        // Each branch logs its own analytics event before the unit
                                        // is stored.
                                        if (ThemeManager.getString(R.string.common_unit_fah)
                                                .equals(bean)) {
                                            UserAnalysisAgent.Click.fahSetting(getContext());
                                            unit = UserConfigHelper.TempUnit.TEMP_UNIT_FAH;
                                        } else {
                                            UserAnalysisAgent.Click.centiSetting(getContext());
                                            unit = UserConfigHelper.TempUnit.TEMP_UNIT_CEN;
                                        }
                                        ShareData.sUserConfigHelper.setTempUnit(unit);
                                        // Unlike the language and theme rows, this row is
                                        // refreshed in place from the stored unit and redrawn
                                        // through notifyDataChanged, with no page restart.
                                        itemData.rightDesc = UiUtils.TempHum.getTempUnit();
                                        itemData.notifyDataChanged();
                                    }
                                });
                    }
                });
        data.showArrow = false;
        data.arrowNotShow = View.GONE;
        return data;
    }

    protected SimpleNextData buildThemeModeItem() {
        final List<WuThemeStyle> themeStyles = UiShareData.sThemeManager.getSupportThemes();
        // The row is omitted unless at least two themes are supported.
        if (SysUtils.Arrays.isEmpty(themeStyles) || themeStyles.size() <= 1) {
            return null;
        }

        // The label defaults to light. LIGHT and WHITE count as light, and DARK and BLACK count as
        // dark.
        String currentMode = ThemeManager.getString(R.string.bsvw_setting_color_light);
        // currentTheme is captured when the row is built; the callback later uses it to skip
        // reapplying the theme that was active then.
        final WuThemeStyle currentTheme = UiShareData.sThemeManager.getWuTheme();
        if (currentTheme == WuThemeStyle.LIGHT || currentTheme == WuThemeStyle.WHITE) {
            currentMode = ThemeManager.getString(R.string.bsvw_setting_color_light);
        } else if (currentTheme == WuThemeStyle.DARK || currentTheme == WuThemeStyle.BLACK) {
            currentMode = ThemeManager.getString(R.string.bsvw_setting_color_dark);
        }

        final String finalCurrentMode = currentMode;
        SimpleNextData data = buildNextItem(
                ThemeManager.getString(R.string.bsvw_setting_color_mode),
                currentMode,
                new IItemClickListener<SimpleNextData>() {
                    @Override
                    public void onItemClick(View clickView, final SimpleNextData itemData) {
                        // Passes isDelay true, so the selection is applied DELAY_HANDLE_DIALOG
                        // after the OK click dismisses the dialog.
                        showChoseItemDialog(ThemeManager.getString(R.string.bsvw_setting_color_mode),
                                new String[]{
                                    ThemeManager.getString(R.string.bsvw_setting_color_light),
                                    ThemeManager.getString(R.string.bsvw_setting_color_dark)
                                },
                                finalCurrentMode,
                                true,
                                new OnSelectItemListener<String>() {
                                    @Override
                                    public void onSelectItem(int which, String bean) {
                                        if (ThemeManager.getString(
                                                R.string.bsvw_setting_color_light).equals(bean)) {
                                            // Light uses LIGHT when the supported list contains it
                                            // and otherwise WHITE; the dark branch does the same
                                            // with DARK and BLACK. Example: with support [WHITE,
                                            // BLACK] and current BLACK, choosing light calls
                                            // changeTheme(WHITE).
                                            if (themeStyles.contains(WuThemeStyle.LIGHT)) {
                                                if (currentTheme == WuThemeStyle.LIGHT) {
                                                    return;
                                                }
                                                UiShareData.sThemeManager.changeTheme(
                                                        WuThemeStyle.LIGHT);
                                            } else {
                                                if (currentTheme == WuThemeStyle.WHITE) {
                                                    return;
                                                }
                                                UiShareData.sThemeManager.changeTheme(
                                                        WuThemeStyle.WHITE);
                                            }
                                        } else {
                                            if (themeStyles.contains(WuThemeStyle.DARK)) {
                                                if (currentTheme == WuThemeStyle.DARK) {
                                                    return;
                                                }
                                                UiShareData.sThemeManager.changeTheme(
                                                        WuThemeStyle.DARK);
                                            } else {
                                                if (currentTheme == WuThemeStyle.BLACK) {
                                                    return;
                                                }
                                                UiShareData.sThemeManager.changeTheme(
                                                        WuThemeStyle.BLACK);
                                            }
                                        }
                                    }
                                });
                    }
                });
        data.showArrow = false;
        data.arrowNotShow = View.GONE;
        return data;
    }

    /**
     * 显示选项子项Dialog
     *
     * @param title 标题
     * @param itemArray 选项子项集合
     * @param currentItem 指定当前项名称
     * @param isDelay 点击确定按钮后是否需要延时处理
     * @param l 选中回调
     */
    protected void showChoseItemDialog(String title,
                                       String[] itemArray,
                                       String currentItem,
                                       final boolean isDelay,
                                       final OnSelectItemListener<String> l) {
        // The wheel column is created with key 2 and read back with the same key in the runnable,
        // so those uses must stay in step.
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(title, null);
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        // The wheel is preselected by value, so callers pass one of the option labels as
        // currentItem.
        item.addDataSource(itemArray).currentValue(currentItem);
        dialog.addItems(item);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The selected value and index are read from it
                // later, inside the runnable, and then delivered to l if it is non-null.
                dialog.dismiss();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String selectValue = dialog.getSelectedValue(2);
                        int index = dialog.getSelectedIndex(2);
                        if (l != null) {
                            l.onSelectItem(index, selectValue);
                        }
                    }
                };

                // With isDelay the callback runs after DELAY_HANDLE_DIALOG through postDelay;
                // otherwise it is queued with post.
                if (isDelay) {
                    postDelay(runnable, DELAY_HANDLE_DIALOG);
                } else {
                    post(runnable);
                }
            }
        });
        // Cancel only gets its label and no listener, so l is never called on that path.
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.show(this);
    }
}
