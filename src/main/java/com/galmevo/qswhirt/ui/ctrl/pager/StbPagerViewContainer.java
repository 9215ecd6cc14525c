/*
 * Builds the set-top box remote page. initView finds each button in the stb layout, sets its icon
 * or text, registers this container as the click listener and binds each button index to a fixed
 * key value. getLearnKeyName turns those key values back into labels from the stb key-name array.
 * The learn and match states turn off long-press on the volume group. The match state also hides
 * the number pad, hands the remaining buttons to the base class and dims each group view whose
 * bound keys do not include mLearnKey.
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
 * <p>文件描述 : 机顶盒的容器页面.</p>
 */
public class StbPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {
    private OvalButtonGroupView mChannelGpView;// 频道更换
    private OvalButtonGroupView mSoundGpView;// 声音调节
    private IcTxvViewGroupHelper mGcPower;// 开负关
    private IcTxvViewGroupHelper mGcMenu;// 菜单键
    private IcTxvViewGroupHelper mGcBack;// 返回键
    private IcTxvViewGroupHelper mGcSilence;//静音
    private IcTxvViewGroupHelper mGcExit;// 退出键
    private RemotePanelView mRmtView;// 方向摇杆 & 中心按钮
    /**
     * Number pad; its ten indexes carry key values 15 to 24.
     */
    private NumButtonGroupView mNbGpView;


    @Override
    public byte getCategoryId() {
        // Fixed category id 3; the TV page returns 2 for its own page.
        return 3;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_stb);
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_stb;
    }

    @Override
    public String getLearnKeyName(byte key) {
        String[] keyNames = ThemeManager.getStringArray(R.array.wfir_keys_stb);
        // 机顶盒的KEY从键值1开始, 需要-1
        int keyIdx = key - 1;
        Log.Tools.d("key to idx = %d", keyIdx);
        // Example: key 8, bound to volume-up below, gives index 7. Key 0, a negative byte, or any
        // key past the array's length falls outside, and the method returns an empty name instead
        // of throwing.
        if (keyIdx < 0 || keyIdx >= keyNames.length) {
            return "";
        }
        return keyNames[keyIdx];
    }

    @Override
    void initView() {
        // 频道切换
        mChannelGpView = (OvalButtonGroupView) findViewById(R.id.wfir_stb_channel);
        // Index 0 gets the up arrow and key 13, and index 1 the down arrow and key 14. Clicks come
        // back to this container's onIndexClick with the clicked index.
        mChannelGpView.setCenterText(getString(R.string.wfir_change_page));
        mChannelGpView.setIcon(0, R.drawable.wfir_ic_arrow_up);
        mChannelGpView.setIcon(1, R.drawable.wfir_ic_arrow_down);
        mChannelGpView.setIndexClickListener(this);
        mChannelGpView.bindValue(0, 13);// 频道+
        mChannelGpView.bindValue(1, 14);// 频道-

        // 音量调节
        mSoundGpView = (OvalButtonGroupView) findViewById(R.id.wfir_stb_sound);
        mSoundGpView.setCenterText(getString(R.string.wfir_sound));
        mSoundGpView.setIcon(0, R.drawable.wfir_ic_add);
        mSoundGpView.setIcon(1, R.drawable.wfir_ic_sub);
        mSoundGpView.setIndexClickListener(this);
        mSoundGpView.bindValue(0, 8);// 音量+
        mSoundGpView.bindValue(1, 9);// 音量-

        // 开负关
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(0xFFFF0000);
        // Each helper starts disabled in its constructor. bindValue stores its single key value
        // and enables it, so this call is what makes power clickable; the helper ignores the index
        // argument.
        mGcPower.bindValue(0, 1);

        // 菜单键
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 12);

        // 返回键
        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 10);

        // 静音键
        mGcSilence = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_silence))
                .setOnclickListener(this)
                .setStyle(true)// 单纯ic 样式
                .setIcRes(R.drawable.wfir_ic_silence);
        mGcSilence.bindValue(0, 2);

        // 退出键
        mGcExit = new IcTxvViewGroupHelper(findViewById(R.id.wfir_stb_exit))
                .setOnclickListener(this)
                .setStyle(true)// 单纯tv 样式
                .setTvStr(getString(R.string.wfir_exit));
        // No bindValue follows for exit, so it keeps the disabled state and the 0.2 alpha the
        // helper applies.
        mGcExit.setEnable(false);// 初始不可点击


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

        // Long-press starts enabled on the volume group; the learn and match states switch it off
        // through the same method.
        initLongPressViewEnable(true);
    }

    /**
     * Only the volume group's long-click is toggled; the channel group and the helper buttons are
     * not touched here.
     */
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

    @Override
    void setViewToMatchStat() {
        initLongPressViewEnable(false);
        // INVISIBLE rather than GONE keeps the pad's layout space, so the other buttons do not
        // shift. The pad is also left out of the list handed to setIndexButton below.
        mNbGpView.setVisibility(View.INVISIBLE);
        // 将下面的按钮交给父类处理
        setIndexButton(mSoundGpView,
                mChannelGpView,
                mGcPower,
                mGcMenu,
                mGcBack,
                mGcSilence,
                mGcExit,
                mRmtView);
        // The three group views are dimmed by hand to 0.2, the alpha IcTxvViewGroupHelper uses for
        // disabled buttons, unless one of their keys is the target.
        mSoundGpView.setAlpha(mSoundGpView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
        mRmtView.setAlpha(mRmtView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
        mChannelGpView.setAlpha(mChannelGpView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
    }
}
