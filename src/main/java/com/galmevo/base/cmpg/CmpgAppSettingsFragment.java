/*
 * Builds the app settings screen as a flat list of row data objects and hands it to the list base
 * class through updateListDatas. refreshPageUi assembles the sections in a fixed order: control
 * feedback (voice, vibrate), an optional color-mode section, temperature unit, an optional
 * language section, then an about row and an exit button. Each builder reads the current value
 * from shared config or managers to decide the checked or selected state, and attaches a listener
 * that writes the new value back. The temperature rows call refreshPageUi again after a change so
 * the selection marks are rebuilt from stored config.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.R;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.PaddingItemDecoration;
import com.galmevo.view.recyview.data.SimpleBtnData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleExpChildData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;
import com.galmevo.wukit.tools.LanguageManager.LanguageId;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CmpgAppSettingsFragment extends BaseListFragment {

    /**
     * Builds one color-mode choice, selected when it matches the active theme. A click changes the
     * theme only when it differs from the active one, but the click sound plays either way.
     */
    private SimpleExpChildData buildThemeModeItem(String title, final WuThemeStyle specialTheme) {
        SimpleExpChildData itemData = buildHookItem(title,
                UiShareData.sThemeManager.getWuTheme() == specialTheme,
                new IItemClickListener<SimpleExpChildData>() {
            @Override
            public void onItemClick(View v, SimpleExpChildData data) {
                if (UiShareData.sThemeManager.getWuTheme() != specialTheme) {
                    UiShareData.sThemeManager.changeTheme(specialTheme);
                }
                CommSoundHelper.getInstance().playSound(4);
            }
        });

        return itemData;
    }

    /**
     * Starts this fragment inside SimpleActivity, so callers need only a Context.
     */
    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, CmpgAppSettingsFragment.class);
    }

    /**
     * Row with a trailing arrow and no right-hand text. A click records an analytics event first
     * and then opens the about page, passing the fragment's mExtra along.
     */
    protected SimpleNextData buildAboutUsItem() {
        SimpleNextData itemData = buildNextItem(
                ThemeManager.getString(R.string.bsvw_about_about_us),
                null, new IItemClickListener<SimpleNextData>() {
            @Override
            public void onItemClick(View v, SimpleNextData data) {
                UserAnalysisAgent.Click.about(getContext());
                UiShareData.sCmpgManager.gotoAboutPage(getContext(), mExtra);
            }
        });
        return itemData;
    }

    /**
     * Plain field copy with no theme lookups. The listener receives the clicked view, and the
     * vibrate and voice builders read the new checked state from that view.
     */
    protected SimpleCheckData buildCheckItem(String title, String desc, boolean isChecked, View.OnClickListener listener) {
        SimpleCheckData checkItem = new SimpleCheckData();
        checkItem.title = title;
        checkItem.desc = desc;
        checkItem.checked = isChecked;
        checkItem.checkListener = listener;
        return checkItem;
    }

    @Nullable
    protected SimpleBtnData buildExitBtnItem() {
        SimpleBtnData exitButton = new SimpleBtnData();
        exitButton.title = ThemeManager.getString(R.string.bsvw_setting_exit_app);
        exitButton.enable = true;
        exitButton.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().appExit();
            }
        };
        return exitButton;
    }

    protected SimpleNextData buildFeedBackItem() {
        // The feedback row comes entirely from the private provider, which also supplies its click
        // behaviour.
        return UiShareData.sPrivProvider.getFeedBackItem(getContext());
    }

    /**
     * Shared builder for single-choice rows: theme, temperature unit and language.
     * useSelfDivideLine is turned off for every row built here.
     */
    protected SimpleExpChildData buildHookItem(String title, boolean isSelected, IItemClickListener<SimpleExpChildData> listener) {
        SimpleExpChildData hookData = new SimpleExpChildData();
        hookData.title = title;
        hookData.selected = isSelected;
        hookData.mItemClickListener = listener;
        hookData.useSelfDivideLine = false;
        return hookData;
    }

    /**
     * Builds the language choices. Chinese is added before the loop, so it comes first whenever it
     * is supported. English and French follow in the order getSupportLanguages returns them. Any
     * other id, including LANG_ZH, reaches the default branch and is skipped, so no row is
     * duplicated. For example, a supported list of [EN, ZH, FR] yields rows ZH, EN, FR.
     */
    protected List<SimpleExpChildData> buildLanguageItems() {
        List<SimpleExpChildData> itemDatas = new ArrayList<>();
        LanguageId curLanguage = ShareData.sLanguageManager.getCurLanguage();
        ArrayList<LanguageId> languages = ShareData.sLanguageManager.getSupportLanguages();

        if (languages.contains(LanguageId.LANG_ZH)) {
            SimpleExpChildData zhData = buildHookItem(ThemeManager.getString(R.string.bsvw_setting_chinese),
                    curLanguage == LanguageId.LANG_ZH,
                    new IItemClickListener<SimpleExpChildData>() {
                        @Override
                        public void onItemClick(View v, SimpleExpChildData data) {
                            // Clicking the language already in use does nothing, so the app is not
                            // restarted for a no-op.
                            if (ShareData.sLanguageManager.currentSameLanguage(LanguageId.LANG_ZH)) {
                                return;
                            }
                            // The choice is persisted before the live switch. The start page is
                            // then opened with the new_stack flag, and finishAllActivity is called
                            // so the UI is rebuilt under the new language.
                            ShareData.sUserConfigHelper.setLanguage(LanguageId.LANG_ZH);
                            ShareData.sLanguageManager.switchLanguage(getContext(), LanguageId.LANG_ZH);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("simple.key.new_stack", true);
                            UiShareData.sCmpgManager.gotoStartPage(getContext(), bundle);
                            ActivityManager.getInstance().finishAllActivity();
                        }
                    });
            itemDatas.add(zhData);
        }
        for (LanguageId item : languages) {
            String title = null;
            boolean isSelect;
            IItemClickListener<SimpleExpChildData> l;
            // In the default case continue skips the add below, so title, isSelect and l are
            // always assigned whenever the add is reached.
            switch (item) {
                case LANG_EN:
                    title = ThemeManager.getString(R.string.bsvw_setting_english);
                    isSelect = curLanguage == item;
                    l = new IItemClickListener<SimpleExpChildData>() {
                        @Override
                        public void onItemClick(View v, SimpleExpChildData data) {
                            // Same restart sequence as the Chinese row: skip if unchanged,
                            // persist, switch, open start page, finish activities.
                            if (ShareData.sLanguageManager.currentSameLanguage(LanguageId.LANG_EN)) {
                                return;
                            }
                            ShareData.sUserConfigHelper.setLanguage(LanguageId.LANG_EN);
                            ShareData.sLanguageManager.switchLanguage(getContext(), LanguageId.LANG_EN);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("simple.key.new_stack", true);
                            UiShareData.sCmpgManager.gotoStartPage(getContext(), bundle);
                            ActivityManager.getInstance().finishAllActivity();
                        }
                    };
                    break;
                case LANG_FR:
                    title = ThemeManager.getString(R.string.bsvw_setting_french);
                    isSelect = curLanguage == item;
                    l = new IItemClickListener<SimpleExpChildData>() {
                        @Override
                        public void onItemClick(View v, SimpleExpChildData data) {
                            if (ShareData.sLanguageManager.currentSameLanguage(LanguageId.LANG_FR)) {
                                return;
                            }
                            ShareData.sUserConfigHelper.setLanguage(LanguageId.LANG_FR);
                            ShareData.sLanguageManager.switchLanguage(getContext(), LanguageId.LANG_FR);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("simple.key.new_stack", true);
                            UiShareData.sCmpgManager.gotoStartPage(getContext(), bundle);
                            ActivityManager.getInstance().finishAllActivity();
                        }
                    };
                    break;
                default:
                    continue;
            }

            itemDatas.add(buildHookItem(title, isSelect, l));
        }

        return itemDatas;
    }

    /**
     * Arrow tint comes from the current theme's next-icon attribute, with comm_gray as the
     * fallback.
     */
    protected SimpleNextData buildNextItem(String title, String desc,
            IItemClickListener<SimpleNextData> listener) {
        SimpleNextData nextItem = new SimpleNextData();
        nextItem.title = title;
        nextItem.rightDesc = desc;
        nextItem.arrowColorRid = UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_next_icon_tint, R.color.comm_gray);
        nextItem.mItemClickListener = listener;
        return nextItem;
    }

    /**
     * Same shape as buildNextItem, but with the arrow hidden and no arrow tint set.
     */
    protected SimpleNextData buildNormalItem(String title, String desc,
            IItemClickListener<SimpleNextData> listener) {
        SimpleNextData nextItem = new SimpleNextData();
        nextItem.title = title;
        nextItem.rightDesc = desc;
        nextItem.showArrow = false;
        nextItem.mItemClickListener = listener;
        return nextItem;
    }

    /**
     * Like the feedback row, the praise row is supplied whole by the private provider.
     */
    protected SimpleNextData buildPraiseItem() {
        return UiShareData.sPrivProvider.getPraiseItem(getContext());
    }

    protected SimpleExpChildData buildTempCenItem() {
        UserConfigHelper.TempUnit unit = ShareData.sUserConfigHelper.getTempUnit();
        // A stored unit of NONE also counts as Celsius, so a user who never chose a unit sees
        // Celsius ticked.
        boolean isCen = unit == UserConfigHelper.TempUnit.TEMP_UNIT_CEN
                || unit == UserConfigHelper.TempUnit.TEMP_UNIT_NONE;
        return buildHookItem(ThemeManager.getString(R.string.bsvw_setting_temp_cen),
                isCen, new IItemClickListener<SimpleExpChildData>() {
                    @Override
                    public void onItemClick(View v, SimpleExpChildData data) {
                        UserAnalysisAgent.Click.centiSetting(getContext());
                        ShareData.sUserConfigHelper.setTempUnit(UserConfigHelper.TempUnit.TEMP_UNIT_CEN);
                        CommSoundHelper.getInstance().playSound(4);

                        // The whole list is rebuilt here so the Celsius and Fahrenheit ticks
                        // reflect the newly stored unit.
                        refreshPageUi();
                    }
                });
    }

    protected SimpleExpChildData buildTempFahItem() {
        UserConfigHelper.TempUnit unit = ShareData.sUserConfigHelper.getTempUnit();
        // Only an explicit FAH value selects this row; NONE leaves it unticked.
        boolean isCen = unit == UserConfigHelper.TempUnit.TEMP_UNIT_FAH;
        return buildHookItem(ThemeManager.getString(R.string.bsvw_setting_temp_fah),
                isCen, new IItemClickListener<SimpleExpChildData>() {
                    @Override
                    public void onItemClick(View v, SimpleExpChildData data) {
                        UserAnalysisAgent.Click.fahSetting(getContext());
                        ShareData.sUserConfigHelper.setTempUnit(UserConfigHelper.TempUnit.TEMP_UNIT_FAH);
                        CommSoundHelper.getInstance().playSound(4);

                        // Rebuilding the list moves the tick from the Celsius row to this one.
                        refreshPageUi();
                    }
                });
    }

    /**
     * Returns null when fewer than two themes are supported, and refreshPageUi then leaves out the
     * whole section. The LIGHT/DARK pair takes priority over WHITE/BLACK. Either pair is shown in
     * full once one member is supported, so [LIGHT, WHITE] produces LIGHT and DARK rows. Two
     * supported themes outside all four values give an empty, non-null list.
     */
    protected List<BaseHolderData> buildThemeModeItems() {
        List<WuThemeStyle> support = UiShareData.sThemeManager.getSupportThemes();
        if (SysUtils.Arrays.isEmpty(support) || support.size() <= 1) {
            return null;
        }
        // The capacity of 3 fits one header plus two choices.
        List<BaseHolderData> items = new ArrayList<>(3);

        if (support.contains(WuThemeStyle.LIGHT) || support.contains(WuThemeStyle.DARK)) {
            items.add(buildTipsItem(ThemeManager.getString(R.string.bsvw_setting_color_mode)));
            items.add(buildThemeModeItem(ThemeManager.getString(R.string.bsvw_setting_color_light),
                    WuThemeStyle.LIGHT));
            items.add(buildThemeModeItem(ThemeManager.getString(R.string.bsvw_setting_color_dark),
                    WuThemeStyle.DARK));

        } else if (support.contains(WuThemeStyle.WHITE) || support.contains(WuThemeStyle.BLACK)) {
            items.add(buildTipsItem(ThemeManager.getString(R.string.bsvw_setting_color_mode)));
            items.add(buildThemeModeItem(ThemeManager.getString(R.string.bsvw_setting_color_light),
                    WuThemeStyle.WHITE));
            items.add(buildThemeModeItem(ThemeManager.getString(R.string.bsvw_setting_color_dark),
                    WuThemeStyle.BLACK));
        }

        return items;
    }

    /**
     * Section header row with themed background and text colors and a fixed 45-dimen height.
     * Setting extraObj to true is what checkRepeatTitleItem in the device setting fragment tests
     * to recognise a title row.
     */
    protected SimpleTextData buildTipsItem(@NonNull String title) {
        SimpleTextData tipsItem = new SimpleTextData();
        tipsItem.title = title;
        tipsItem.mBgColorRid = UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_page_intro_bg, R.color.bsvw_setting_shadow);
        tipsItem.mTxtSizePx = ThemeManager.getDimens(R.dimen.bsvw_font_default);
        tipsItem.itemHeightPx = ThemeManager.getDimens(R.dimen.fmwk_dimen_45);
        tipsItem.mTextGravity = Gravity.CENTER_VERTICAL;
        tipsItem.mTxtColorRid = UiShareData.sThemeManager.getThemeResId(
                R.styleable.CustomTheme_color_page_intro,R.color.comm_black_60);
        tipsItem.extraObj = true;
        return tipsItem;
    }

    protected SimpleCheckData buildVibrateItem() {
        boolean isVibrate = ShareData.sUserConfigHelper.getVibrateEnable();
        return buildCheckItem(ThemeManager.getString(R.string.bsvw_setting_vibrate), null,
                isVibrate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserAnalysisAgent.Click.vibrationFeedback(getContext());
                        // The listener reads the box's state after the toggle. A view that is not
                        // a CheckBox is treated as off.
                        boolean isVibrate = v instanceof CheckBox && ((CheckBox) v).isChecked();
                        // The new state is applied to the live sound helper before it is
                        // persisted, so the change takes effect at once.
                        CommSoundHelper.getInstance().setVibrator(isVibrate);
                        ShareData.sUserConfigHelper.setVibrateEnable(isVibrate);
                    }
                });
    }

    protected SimpleCheckData buildVoiceItem() {
        boolean isVoice = ShareData.sUserConfigHelper.getVoiceEnable();
        return buildCheckItem(ThemeManager.getString(R.string.bsvw_setting_voice), null, isVoice,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserAnalysisAgent.Click.soundFeedback(getContext());
                        boolean isVoice = v instanceof CheckBox && ((CheckBox) v).isChecked();
                        // Same pattern as vibrate: a non-CheckBox view means off, the audio change
                        // is applied live, then persisted.
                        CommSoundHelper.getInstance().setAudio(isVoice);
                        ShareData.sUserConfigHelper.setVoiceEnable(isVoice);
                    }
                });
    }

    @Override
    protected boolean initDatas() {
        // Every row is built in refreshPageUi, so there is nothing to load here.
        return true;
    }

    @Override
    protected void initField() {
        // When the host did not ask for a title bar, one is forced on with a back button. The
        // settings title is set in both cases.
        if (!mShowTitle) {
            mShowTitle = true;
            mCtrlBarHelper.setVisibility(true);
            mCtrlBarHelper.addBackButton();
        }
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_setting_setting));
    }

    @Override
    protected void initView() {
        super.initView();
        // Returning false means the pair is never treated as the same holder, whatever the parent
        // decoration would decide. This holds wherever a text header is on either side, and above
        // every button row.
        setItemDecoration(new PaddingItemDecoration(getContext()) {
            @Override
            protected boolean isSameHolder(BaseHolder<?> prevHolder,
                                           RecyclerView.ViewHolder centerHolder) {
                if (prevHolder instanceof SimpleTextData.SimpleTextHolder
                        || centerHolder instanceof SimpleTextData.SimpleTextHolder) {
                    return false;
                }

                if (centerHolder instanceof SimpleBtnData.SimpleBtnHolder) {
                    return false;
                }

                return super.isSameHolder(prevHolder, centerHolder);
            }
        });
    }

    @Override
    public void refreshPageUi() {
        // A fresh list is built on each call rather than editing the old one, so each row's state
        // is read again from config.
        List<BaseHolderData> itemDatas = new LinkedList<>();
        itemDatas.add(buildTipsItem(ThemeManager.getString(R.string.bsvw_setting_control_feedback)));
        SimpleCheckData voiceData = buildVoiceItem();
        if (voiceData != null) {
            itemDatas.add(voiceData);
        }
        SimpleCheckData vibrateData = buildVibrateItem();
        if (vibrateData != null) {
            itemDatas.add(vibrateData);
        }

        List<BaseHolderData> dataList = buildThemeModeItems();
        if (!SysUtils.Arrays.isEmpty(dataList)) {
            itemDatas.addAll(dataList);
        }

        itemDatas.add(buildTipsItem(ThemeManager.getString(R.string.bsvw_setting_temp_unit)));
        SimpleExpChildData tempCenData = buildTempCenItem();
        if (tempCenData != null) {
            itemDatas.add(tempCenData);
        }
        SimpleExpChildData tempFahData = buildTempFahItem();
        if (tempFahData != null) {
            itemDatas.add(tempFahData);
        }

        List<SimpleExpChildData> languageDatas = buildLanguageItems();
        // The language section appears only when at least two language rows were built. A single
        // option is not offered as a choice.
        if (!SysUtils.Arrays.isEmpty(languageDatas) && languageDatas.size() > 1) {
            itemDatas.add(buildTipsItem(ThemeManager.getString(R.string.bsvw_setting_language)));
            itemDatas.addAll(languageDatas);
        }

        itemDatas.add(buildTipsItem(ThemeManager.getString(R.string.bsvw_setting_other)));
        SimpleNextData aboutData = buildAboutUsItem();
        if (aboutData != null) {
            itemDatas.add(aboutData);
        }

        SimpleBtnData exitItem = buildExitBtnItem();
        if (exitItem != null) {
            itemDatas.add(exitItem);
        }

        // Hands the complete list to the base class to display.
        updateListDatas(itemDatas);
    }

}
