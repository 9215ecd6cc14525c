/*
 * Control page for a panel device whose keys trigger linkage rules. It casts the base device to
 * ScpnCpSlave to learn the key count. Half a second after onStart it reloads data and rebuilds one
 * Scpn60KeyData per key, with its bound rules, name and style. Tapping a key with rules runs them;
 * a key without rules opens the rule picker, or a reminder when no rules exist at all. The top
 * ring shows a prompt when no key is bound, and otherwise one colour per bound key.
 */
package com.galmevo.scpn.ui.scpn60;

import android.content.Context;
import android.text.TextUtils;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.scpn.theme.ScenePanelThemeProvider;
import com.galmevo.scpn.ui.cp.ScpnCpNameFragment;
import com.galmevo.scpn.ui.scpn60.data.Scpn60KeyData;
import com.galmevo.scpn.ui.scpn60.helper.Scpn60Helper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Scpn60CpCtrlFragment extends Scpn60BaseCtrlFragment {
    protected ScpnCpSlave mCpSlave;
    /**
     * One theme colour per bound key, in key order. It is rebuilt on each refresh and handed to
     * the ring.
     */
    private List<Integer> mBindKeyColor = new ArrayList<>();

    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs once after the delay posted in onStart: reloads the device and linkage
            // interface, then rebuilds the grid.
            initDatas();
            refreshPageUi();
        }
    };

    /**
     * 将keyList按照底板须对应的顺序进行排列
     */
    private void convertScpnKeyDatas() {
        // Only vertical-style panels with more than 3 keys are reordered. Odd ids keep their order
        // at the front and even ids move to the end, so 6 keys become 1,3,5,2,4,6. Removing
        // through the iterator lets the list be edited while it is walked.
        if (mCpSlave.controlUiVerticalStyle()) {
            if (mHolderDataList.size() > 3) {
                List<Scpn60KeyData> evenList = new LinkedList<>();
                Iterator<Scpn60KeyData> iterator = mHolderDataList.iterator();

                while (iterator.hasNext()) {
                    Scpn60KeyData keyData = iterator.next();
                    //偶数的按钮放到后面
                    if (keyData.mKeyId % 2 == 0) {
                        evenList.add(keyData);
                        iterator.remove();
                    }
                }
                mHolderDataList.addAll(evenList);
            }
        }

    }


    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, Scpn60CpCtrlFragment.class, handle);
    }

    @Override
    protected void getScpnDev() {
        // Only a ScpnCpSlave sets mCpSlave and mKeyCount; any other device leaves both unchanged.
        if(this.mSlave instanceof ScpnCpSlave) {
            this.mCpSlave = (ScpnCpSlave)mSlave;
            this.mKeyCount = this.mCpSlave.getKeyCount();
        }
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void onClickKey(Scpn60KeyData data) {
        // A key with bound rules runs them through KEY_EXE_RULE. Otherwise the user picks rules
        // for this key id, or sees a reminder when no rule exists at all.
        if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
            mCommCmdHandler.onHappened(KEY_EXE_RULE, data.mBindRuleIds);
        } else {
            if (LnkgRuleBindInfo.hasLnkgRule()) {
                ArrayList<Integer> currRuleIds = data.mBindRuleIds;
                LnkgRuleBindInfo.gotoRuleChosePage(this, mHandle, data.mKeyId, currRuleIds,
                        ScpnCpNameFragment.class.getName());
            } else {
                LnkgRuleBindInfo.showNoRuleRemindDialog(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh is posted through mCommCmdHandler to run 500 ms after start.
        mCommCmdHandler.postDelayTask(mRefreshTask, 500);
    }

    @Override
    public void refreshPageUi() {
        // The grid layout is rebuilt only if the key count changed since the last build.
        int keyCount = this.mCpSlave.getKeyCount();
        if (mLayoutKeyCount != keyCount) {
            mKeyCount = keyCount;
            initLocRecyclerView(mKeyCount);
        }

        mHolderDataList.clear();
        mBindKeyColor.clear();
        int bindRuleCount = 0;

        McbGwDev gw = mCpSlave.getMaster();
        // A missing gateway passes 0 as its serial. Bind infos are indexed by key id minus 1, so a
        // short list or a null entry leaves that key without rules.
        List<LnkgRuleBindInfo> keyBindInfos = LnkgRuleBindInfo.getKeyBindInfos(gw != null ? gw.getSn() : 0,
                this.mCpSlave.getSn(), keyCount, true);

        boolean[] keyLabel = new boolean[keyCount];
        for(byte i = 1; i <= keyCount; ++i) {
            Scpn60KeyData data = new Scpn60KeyData(i, this.mKeyCount, this.mRecyclerView);
            if (keyBindInfos != null && i - 1 < keyBindInfos.size()
                    && null != keyBindInfos.get(i-1)) {
                data.mBindRuleIds = keyBindInfos.get(i - 1).getBindRuleIds();
                data.mBindRuleType = keyBindInfos.get(i-1).getBindType();
            }
            data.mKeyIcon = this.mCpSlave.getKeyIconResId(i);
            data.mRealKeyName = this.mCpSlave.getKeyName(i);
            // The device's own key name wins; an empty name falls back to the local default name
            // for that key.
            data.mDesc = !TextUtils.isEmpty(data.mRealKeyName) ? data.mRealKeyName : this.mCpSlave.getLocalDefaultKeyName(i);
            ScenePanelThemeProvider.getProvider();
            // Keys with bound rules get the main style, add to the count and add their colour. All
            // other keys get the line style, whether or not they have a name.
            if (!SysUtils.Arrays.isEmpty(data.mBindRuleIds)) {
                data.setKeyStyle(mDrawableKeyMain, mColorKeyNameMain, mColorKeyDesc);
                keyLabel[i - 1] = true;
                bindRuleCount++;
                mBindKeyColor.add(ThemeManager.getColor(Scpn60Helper.getKeyColor(i - 1)));
            } else {
                if (!SysUtils.Text.isEmpty(data.mRealKeyName)) {
                    data.setKeyStyle(mDrawableKeyDefaultLine, mColorKeyNameDefault, mColorKeyDesc);
                    keyLabel[i - 1] = true;
                } else {
                    data.setKeyStyle(mDrawableKeyDefaultLine, mColorKeyNameDefault, mColorKeyDesc);
                }
            }
            data.mItemClickListener = mItemClickListener;
            mHolderDataList.add(data);
        }

        //根据底板布局方向，重新改造展示的按钮顺序
        convertScpnKeyDatas();

        // The list has already been reordered when it is handed to the adapter.
        mBaseRecyclerAdapter.updateAndNotifyData(mHolderDataList);

        //设置底板显示
        if (bindRuleCount == 0) {
            // With no bound key, the ring shows a prompt with no ring colour, and the stored count
            // is reset to 0. The prompt uses 48sp when the language is Chinese and 24sp otherwise.
            this.mRingTopShow.setCenterText(this.getStringSafely(R.string.scpn_cp_ctrl_not_add_new));
            this.mRingTopShow.setCenterTextColor(UiShareData.sThemeManager
                    .getColor(R.styleable.CustomTheme_color_ui_text_1, 0xD9000000));
            this.mRingTopShow.setmCenterTextSize(ShareData.sLanguageManager
                    .currentSameLanguage(LanguageManager.LanguageId.LANG_ZH) ? SysUtils.Dimen.sp2px(48) : SysUtils.Dimen.sp2px(24));
            this.mRingTopShow.setRingColor(null);
            this.mBindRuleCount = 0;
        } else {
            // Ring colours are pushed only when the bound count differs from the stored count. For
            // example, going from 2 to 3 bound keys updates them.
            if(mBindRuleCount != bindRuleCount){
                this.mRingTopShow.setRingColor(SysUtils.Arrays.toIntArray(this.mBindKeyColor));
                this.mBindRuleCount = bindRuleCount;
            }
        }

    }
}
