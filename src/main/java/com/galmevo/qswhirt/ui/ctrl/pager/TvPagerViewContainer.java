/*
 * Builds the television remote page the same way as the set-top box page, but from the tv layout,
 * the tv key-name array and category id 2. initView configures the volume group, six icon-and-text
 * buttons, the direction panel and the number pad, each with this container as click listener and
 * fixed key values. In the learn and match states long-press on the volume group is turned off.
 * The match state also hides the number pad, passes the remaining buttons to the base class and
 * dims the volume group and the panel when mLearnKey is not among their keys.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.qswhirt.ui.view.NumButtonGroupView;
import com.galmevo.qswhirt.ui.view.OvalButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

/**
 * <p>文件描述 : 电视机的容器页面</p>
 */
public class TvPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {
    private OvalButtonGroupView mSoundGpView;// 声音调节
    private IcTxvViewGroupHelper mGcPower;// 开负关
    private IcTxvViewGroupHelper mGcSign;// 信号源
    private IcTxvViewGroupHelper mGcMenu;// 菜单键
    private IcTxvViewGroupHelper mGcBack;// 返回键
    private IcTxvViewGroupHelper mGcMainPage;// 主页
    private IcTxvViewGroupHelper mGcSilence;//静音
    private RemotePanelView mRmtView;// 方向摇杆 & 中心按钮
    /**
     * Number pad; its ten indexes carry key values 15 to 24.
     */
    private NumButtonGroupView mNbGpView;


    @Override
    public byte getCategoryId() {
        // Fixed category id 2; the set-top box page returns 3.
        return 2;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_tv);
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_tv;
    }

    @Override
    public String getLearnKeyName(byte key) {
        String[] keyNames = ThemeManager.getStringArray(R.array.wfir_keys_tv);
        // 电视机的KEY从1开始, 需要-1
        int keyIdx = key - 1;
        Log.Tools.d("key to idx = %d", keyIdx);
        // Example: key 11, bound to the signal-source button, gives index 10. Key 0, negative
        // bytes and keys past the array's end return an empty string.
        if (keyIdx < 0 || keyIdx >= keyNames.length) {
            return "";
        }
        return keyNames[keyIdx];
    }

    @Override
    void initView() {
        // 音量调节
        mSoundGpView = (OvalButtonGroupView) findViewById(R.id.wfir_tv_sound);
        mSoundGpView.setCenterText(getString(R.string.wfir_sound));
        mSoundGpView.setIcon(0, R.drawable.wfir_ic_add);
        mSoundGpView.setIcon(1, R.drawable.wfir_ic_sub);
        mSoundGpView.setIndexClickListener(this);
        mSoundGpView.bindValue(0, 8);// 音量+
        mSoundGpView.bindValue(1, 9);// 音量-
        // The volume group is the only view given long-click; the learn and match states clear it
        // again.
        mSoundGpView.setLongClickenable(true);

        // 开负关
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(0xFFFF0000);
        // Binding enables the helper, which starts disabled. The helper keeps only this one key
        // value and ignores the index.
        mGcPower.bindValue(0, 1);

        // 信号源
        mGcSign = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_sign))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_sign)
                .setTvStr(getString(R.string.wfir_sign));
        // Key 11 is bound only on this page; the set-top box page has no signal-source button.
        mGcSign.bindValue(0, 11);

        // 菜单键
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 12);

        // 返回键
        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 10);

        // 主页
        mGcMainPage = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_main))
                .setOnclickListener(this)
                .setStyle(true)// 单纯ic 样式
                .setIcRes(R.drawable.wfir_ic_main);
        // Key 13 is the home button here, while the set-top box page uses 13 for channel up, so a
        // key value only has meaning together with the category.
        mGcMainPage.bindValue(0, 13);

        // 静音
        mGcSilence = new IcTxvViewGroupHelper(findViewById(R.id.wfir_tv_silence))
                .setOnclickListener(this)
                .setStyle(true)// 单纯ic 样式
                .setIcRes(R.drawable.wfir_ic_silence);
        mGcSilence.bindValue(0, 2);


        // 方向键
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        // Keys are not in index order: index 0 gets 7, 1 gets 3, 2 gets 6, 3 gets 4 and 4 gets 5.
        mRmtView.bindValue(0, 7);
        mRmtView.bindValue(1, 3);
        mRmtView.bindValue(2, 6);
        mRmtView.bindValue(3, 4);
        mRmtView.bindValue(4, 5);

        // 数字键盘
        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        // Index i carries key 15 + i, e.g. index 0 gets 15 and index 9 gets 24.
        mNbGpView.bindValue(0, 15);
        mNbGpView.bindValue(1, 16);
        mNbGpView.bindValue(2, 17);
        mNbGpView.bindValue(3, 18);
        mNbGpView.bindValue(4, 19);
        mNbGpView.bindValue(5, 20);
        mNbGpView.bindValue(6, 21);
        mNbGpView.bindValue(7, 22);
        mNbGpView.bindValue(8, 23);
        mNbGpView.bindValue(9, 24);

        // Re-applies long-press through the same method that the learn and match states use to
        // clear it.
        initLongPressViewEnable(true);
    }

    private void initLongPressViewEnable(boolean enable) {
        mSoundGpView.setLongClickenable(enable);
    }

    @Override
    public void setNumViewVisible(boolean visible) {
        // The base class handles its part first, then the number pad is shown or dismissed to
        // match.
        super.setNumViewVisible(visible);
        if (visible) {
            mNbGpView.showNumPanel();
        } else {
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    protected void setViewToLearnStat() {
        // The base learn-state setup runs first, then long-press on the volume group is switched
        // off.
        super.setViewToLearnStat();
        initLongPressViewEnable(false);
    }

    /**
     * The number pad keeps its space while hidden. Unlike the set-top box, only the volume group
     * and the panel are dimmed, both to the disabled alpha 0.2, unless one of their keys is the
     * target.
     */
    @Override
    void setViewToMatchStat() {
        initLongPressViewEnable(false);
        // The pad is left out of the setIndexButton list below, so the base class gets only the
        // volume group, six helpers and the panel.
        mNbGpView.setVisibility(View.INVISIBLE);
        // 将下面的按钮交给父类处理
        setIndexButton(mSoundGpView,
                mGcPower,
                mGcBack,
                mGcMainPage,
                mGcMenu,
                mGcSign,
                mGcSilence,
                mRmtView);
        // getBindValueIndex returns -1 when mLearnKey is none of a group's keys. For example,
        // mLearnKey 8 gives index 0 for the volume group, so it stays at full alpha, while the
        // panel (keys 3 to 7) drops to 0.2.
        mSoundGpView.setAlpha(mSoundGpView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
        mRmtView.setAlpha(mRmtView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
    }
}
