/*
 * Builds the control page for a scene panel whose slave is a ScpnT10Slave, with one tappable item
 * per key and a ring whose colours show the bound keys. Half a second after onStart, mRefreshTask
 * reloads data and calls refreshPageUi. refreshPageUi rebuilds the key list from the slave's key
 * count, key names and linkage bind info, and picks a style for each key. For vertical layouts it
 * reorders the list, then hands it to the adapter and updates the ring. A key tap runs the bound
 * rules, shows a toast, or opens the bind dialog, and the title-bar menu leads to the edit,
 * device-info and help pages.
 */
package com.galmevo.scpn.ui.scpn60;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.CmpgWebViewFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.t10.ScpnT10Slave;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.scpn60.data.Scpn60KeyData;
import com.galmevo.scpn.ui.scpn60.helper.Scpn60Helper;
import com.galmevo.scpn.ui.t10.ScpnT10EditKeyNewFragment;
import com.galmevo.scpn.ui.t10.ScpnT10NameFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Scpn60T10CtrlFragment extends Scpn60BaseCtrlFragment {
    /**
     * Typed view of mSlave, set by getScpnDev; the key count, names and gateway used when
     * refreshing are read through it.
     */
    protected ScpnT10Slave mT10Slave;
    /**
     * Resolved colours of the bound keys only, in key-id order; the list is rebuilt on every
     * refresh and passed to the ring as its colour segments.
     */
    private List<Integer> mBindKeyColor = new ArrayList<>();

    /**
     * Opens this fragment inside SimpleActivity, passing the device handle that identifies the
     * slave.
     */
    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, Scpn60T10CtrlFragment.class, handle);
    }


    /**
     * When mSlave is not a ScpnT10Slave, mT10Slave and mKeyCount keep whatever values they already
     * had.
     */
    @Override
    protected void getScpnDev() {
        if (mSlave instanceof ScpnT10Slave) {
            mT10Slave = (ScpnT10Slave) mSlave;
            mKeyCount = mT10Slave.getKeyCount();
        }
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initTitleMore() {
        // 右侧按钮显示一个菜单
        mCtrlBarHelper.addRightButton(
                R.drawable.bsvw_ic_pop_menu,
                new View.OnClickListener() {
                    @Override
                    public void onClick (View v){
                        PopMenu popMenu = new PopMenu(getActivity());
                        PopMenuItem editItem = new PopMenuItem(R.drawable.bsvw_comm_edit,
                                getString(R.string.scpn_t10_edit_title));
                        popMenu.addItem(editItem);
                        PopMenuItem devCfgItem = new PopMenuItem(R.drawable.bsvw_ic_more_menu_dev_info,
                                getStringSafely(R.string.bsvw_dev_setting_dev_info));
                        popMenu.addItem(devCfgItem);
                        PopMenuItem getHelpItem = new PopMenuItem(R.drawable.bsvw_ic_more_menu_help,
                                getString(R.string.bsvw_dev_setting_faq));
                        popMenu.addItem(getHelpItem);

                        popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                            @Override
                            public void onItemClick(String title) {
                                // Menu items are told apart by their displayed title, so each
                                // title must match the string resource used when the item was
                                // built.
                                if (getStringSafely(R.string.scpn_t10_edit_title).equals(title)) {
                                    // 进入编辑页面
                                    ScpnT10EditKeyNewFragment.showThisPage(getContext(), mHandle);

                                } else if (getStringSafely(R.string.bsvw_dev_setting_faq).equals(title)) {
                                    // 获取帮助信息
                                    if (mSlave != null) {
                                        // The help page uses the menu text as its title; nothing
                                        // opens when no slave is attached.
                                        CmpgWebViewFragment.showThisPage(getContext(), title, mSlave.getFaqUrl());
                                    }
                                } else if (getStringSafely(R.string.bsvw_dev_setting_dev_info).equals(title)) {
                                    // 进入设备详情
                                    Bundle args = new Bundle();
                                    // The device-info page reads the device handle from the
                                    // "bf.k.handle" key.
                                    args.putInt("bf.k.handle", mHandle);
                                    UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), args);
                                }
                            }
                        });
                        popMenu.show(v);
                    }
                });
    }

    @Override
    protected void onClickKey(Scpn60KeyData keyData) {
        // There are three outcomes: with bound rules, the rule ids go to the command handler to
        // run; a named key with no rules gets a toast; an unnamed, unbound key opens the
        // rule-binding dialog.
        if (!SysUtils.Arrays.isEmpty(keyData.mBindRuleIds)) {
            // 已经绑定过场景, 执行控制
            mCommCmdHandler.onHappened(KEY_EXE_RULE, keyData.mBindRuleIds);
        } else if (!TextUtils.isEmpty(keyData.mRealKeyName)){
            AlertToast.showShortAlert(this, getStringSafely(R.string.lnkg_not_bind_rule));
        } else {
            // 未绑定过场景, 显示绑定规则列表
            LnkgRuleBindInfo.showBindRuleDialog(this, mHandle, keyData.mKeyId,
                    null, ScpnT10NameFragment.class.getName());
        }
    }

    /**
     * Reloads the base data before redrawing, so refreshPageUi sees the latest key count, names
     * and bindings.
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            // 刷新页面显示
            initDatas();
            refreshPageUi();
        }
    };

    /**
     * 对数据做处理，适应左右两列显示的UI风格.
     * 两列中，第一列存放奇数，第二列存放偶数
     */
    private void convertScpnKeyDatas() {
        // Reordering applies only to the vertical style with more than three items. Fewer items
        // keep the natural order.
        if (!mT10Slave.controlUiVerticalStyle() || mHolderDataList.size() <= 3) {
            // 上下显示时需要对数据重新处理，3点以下还是横向显示
            return;
        }

        List<Scpn60KeyData> tmpList = new LinkedList<>();
        // After this loop the list holds odd ids first, then even ids in order. For example, keys
        // 1–6 become 1,3,5,2,4,6.
        Iterator<Scpn60KeyData> it = mHolderDataList.iterator();
        while (it.hasNext()) {
            Scpn60KeyData keyData = it.next();
            if (keyData.mKeyId % 2 == 0) {
                // 偶数放到另外一个列表中
                tmpList.add(keyData);
                // Removing through the iterator is needed, because removing from the list while
                // iterating would throw ConcurrentModificationException.
                it.remove();
            }
        }

        mHolderDataList.addAll(tmpList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first refresh is posted 500 ms after the fragment starts instead of running
        // synchronously.
        mCommCmdHandler.postDelayTask(mRefreshTask, 500);
    }

    @Override
    public void refreshPageUi() {
        // The key count is read again on each refresh. When it differs from the count the layout
        // was built for, mKeyCount is updated and the recycler layout is rebuilt before items are
        // made.
        int localKeyCount = mT10Slave.getKeyCount();
        if (mLayoutKeyCount != localKeyCount) {
            // 重建布局
            mKeyCount = localKeyCount;
            initLocRecyclerView(localKeyCount);
        }

        // 重新绑定数据
        mHolderDataList.clear();
        mBindKeyColor.clear();
        int bindCount = 0;
        McbGwDev gateway = mT10Slave.getMaster();
        // With no master gateway, serial 0 is passed as the gateway serial. Entries in the result
        // are indexed by key id minus one.
        List<LnkgRuleBindInfo> keyBindInfos = LnkgRuleBindInfo.getKeyBindInfos(gateway != null ?
                        gateway.getSn() : 0,
                        mT10Slave.getSn(),
                        localKeyCount, true);
        final boolean[] bounds = new boolean[localKeyCount];

        // Key ids are 1-based; key i reads bind entry i-1 and colour index i-1.
        for (byte i = 1; i <= localKeyCount; i++) {
            Scpn60KeyData keyData = new Scpn60KeyData(i, mKeyCount, mRecyclerView);
            // 先设置绑定规则, 有绑定与未绑定的样式区别
            if (keyBindInfos != null &&
                    i - 1 < keyBindInfos.size() &&
                    keyBindInfos.get(i - 1) != null) {
                keyData.mBindRuleIds = keyBindInfos.get(i - 1).getBindRuleIds();
                keyData.mBindRuleType = keyBindInfos.get(i - 1).getBindType();
            }
            keyData.mRealKeyName = mT10Slave.getKeyName(i);
            // An empty real name falls back to the slave's local default name. mRealKeyName still
            // holds the empty value, which is what onClickKey tests.
            keyData.mDesc = !TextUtils.isEmpty(keyData.mRealKeyName) ?
                    keyData.mRealKeyName : mT10Slave.getLocalDefaultKeyName(i);

            ScenePanelThemeProvider.getProvider();
            // Bound keys get the main drawable and name colour and add one ring colour each; named
            // or plain unbound keys share the default style.
            if (!SysUtils.Arrays.isEmpty(keyData.mBindRuleIds)) {
                // 已经绑定过场景, 设置图标与背景
                keyData.setKeyStyle(mDrawableKeyMain, mColorKeyNameMain, mColorKeyDesc);
                bounds[i - 1] = true;
                bindCount++;
                int colorRes = Scpn60Helper.getKeyColor(i - 1);
                mBindKeyColor.add(ThemeManager.getColor(colorRes));
            } else if (!SysUtils.Text.isEmpty(keyData.mRealKeyName)) {
                // 命名过，但未绑定的，显示浅色图标
                keyData.setKeyStyle(mDrawableKeyDefault, mColorKeyNameDefault, mColorKeyDesc);
                bounds[i - 1] = true;
            } else {
                // 正常未绑定过场景,设置浅色的图标样式
                keyData.setKeyStyle(mDrawableKeyDefault, mColorKeyNameDefault, mColorKeyDesc);
            }

            keyData.mItemClickListener = mItemClickListener;
            mHolderDataList.add(keyData);
        }

        // 左右摆放需要重新对数组处理
        convertScpnKeyDatas();

        // 刷新列表数据
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);

        // 刷新外圈颜色
        if (bindCount == 0) {
            // 一个都没有绑定，显示未添加提示
            mRingTopShow.setCenterText(getStringSafely(R.string.scpn_cp_ctrl_not_add));
            // With no bound keys, the ring shows a "not added" centre text in theme text colour 1
            // (0xD9000000 when the theme has none). The text is sp2px(48) for Chinese and
            // sp2px(24) otherwise.
            mRingTopShow.setCenterTextColor(UiShareData.sThemeManager
                    .getColor(R.styleable.CustomTheme_color_ui_text_1, 0xD9000000));
            mRingTopShow.setmCenterTextSize(ShareData.sLanguageManager.currentSameLanguage(
                    LanguageManager.LanguageId.LANG_ZH) ? SysUtils.Dimen.
                    sp2px(16 * 3) : SysUtils.Dimen.sp2px(16 * 3 / 2));
            mRingTopShow.setRingColor(null);
            // Resetting the count makes the next refresh with any bound key recolour the ring.
            mBindRuleCount = 0;
        } else if (mBindRuleCount != bindCount) {
            mRingTopShow.setRingColor(SysUtils.Arrays.toIntArray(mBindKeyColor));
            mRingTopShow.invalidate();
            mBindRuleCount = bindCount;
        }
    }
}
