/*
 * Remote page for IR category 4 that binds key ids 1 to 21 across four icon buttons, a two-key
 * volume group, a five-position remote panel and a ten-key number group, all reporting to this
 * container. Key names come from a string array indexed by keyId - 1. Long press is enabled only
 * on the volume group, and only in the normal state. Learn and match states turn it off, and match
 * state also hides the number pad and dims groups that do not hold the key being matched.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;
import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.NumButtonGroupView;
import com.galmevo.qswhirt.ui.view.OvalHorizontalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

public class BoxPagerViewContainer extends BasePagerViewContainer
        implements IndexButtonListener {
    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcHome;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcBack;

    private OvalHorizontalButtonGroupView mVoiceGpView;
    private RemotePanelView mRmtView;

    private NumButtonGroupView mNbGpView;

    private void initLongPressViewEnable(boolean isEnable){
        // The volume group is the only control here whose long press is switched, so only it can
        // raise the long-press events handled by the base class.
        mVoiceGpView.setLongClickenable(isEnable);
    }

    @Override
    public byte getCategoryId() {
        return 4;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_box);
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_box;
    }

    @Override
    public String getLearnKeyName(byte keyId) {
        // The array order must follow the key ids. For example, keyId 1 reads strs[0], while keyId
        // 0 (pos -1) or any id past the array length returns "".
        String[] strs = ThemeManager.getStringArray(R.array.wfir_keys_box);
        int pos = keyId-1;
        Log.Tools.d("key to idx = %d", pos);
        return pos>=0&&pos<strs.length?strs[pos]:"";
    }

    @Override
    void initView() {
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_power))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(Color.RED);
        mGcPower.bindValue(0, 1);

        mGcHome = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_home))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_home)
                .setTvStr(getString(R.string.wfir_home));
        mGcHome.bindValue(0, 11);

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_menu))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu)) ;
        mGcMenu.bindValue(0, 10);

        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_box_back))
                .setOnclickListener(this).setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 9);

        mVoiceGpView = (OvalHorizontalButtonGroupView) findViewById(R.id.wfir_box_sound);
        mVoiceGpView.setCenterText(getString(R.string.wfir_sound));
        mVoiceGpView.setIcon(0, R.drawable.wfir_ic_sub);
        mVoiceGpView.setIcon(1, R.drawable.wfir_ic_add);
        mVoiceGpView.setIndexClickListener(this);
        // Index 0 carries the minus icon and sends key 8, and index 1 carries the plus icon and
        // sends key 7.
        mVoiceGpView.bindValue(0, 8);
        mVoiceGpView.bindValue(1, 7);
        mVoiceGpView.setLongClickenable(true);

        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        // Number button at index n sends key 12 + n, so index 9 sends 21.
        mNbGpView.bindValue(0, 12);
        mNbGpView.bindValue(1, 13);
        mNbGpView.bindValue(2, 14);
        mNbGpView.bindValue(3, 15);
        mNbGpView.bindValue(4, 16);
        mNbGpView.bindValue(5, 17);
        mNbGpView.bindValue(6, 18);
        mNbGpView.bindValue(7, 19);
        mNbGpView.bindValue(8, 20);
        mNbGpView.bindValue(9, 21);

        initLongPressViewEnable(true);
    }

    @Override
    public void setNumViewVisible(boolean isVisible){
        // The base method does nothing; here it shows or dismisses the number panel.
        super.setNumViewVisible(isVisible);
        if(isVisible){
            mNbGpView.showNumPanel();
        }
        else{
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    protected void setViewToLearnStat() {
        super.setViewToLearnStat();
        // Holding a key while learning would start the repeating long-press send, so long press is
        // turned off.
        initLongPressViewEnable(false);
    }

    @Override
    void setViewToMatchStat() {
        // The number pad is hidden and is not passed to setIndexButton, so a learn key from 12 to
        // 21 finds no button and falls through to startMatchAnim, which this page does not
        // override.
        initLongPressViewEnable(false);
        mNbGpView.setVisibility(View.INVISIBLE);
        // Key ids are unique across these controls, so argument order does not change which button
        // becomes the target.
        setIndexButton(mVoiceGpView, mGcPower, mGcBack, mGcHome, mGcMenu, mRmtView);

        // The alpha is set after setIndexButton: these two are dimmed unless one of their keys is
        // the target.
        mRmtView.setAlpha(mRmtView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
        mVoiceGpView.setAlpha(mVoiceGpView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
    }
}
