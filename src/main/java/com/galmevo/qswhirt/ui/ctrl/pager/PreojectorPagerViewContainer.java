/*
 * Builds the projector remote page from an oval volume group, six icon-and-text helpers, a
 * direction panel and a number pad, binding keys to one-byte codes in initView. Clicks report
 * through the IndexButtonListener this class implements. Long press is switched on for the volume
 * group in initView and off again when the page enters learn or match state. In match state the
 * pad is hidden, the key groups go to setIndexButton, and the volume group and direction panel
 * then get their alpha from whether they hold mLearnKey.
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

public class PreojectorPagerViewContainer extends BasePagerViewContainer
    implements IndexButtonListener {

    private OvalButtonGroupView mSoundGpView;
    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcHome;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcBack;
    private IcTxvViewGroupHelper mGcLarge;
    private IcTxvViewGroupHelper mGcSmall;
    private NumButtonGroupView mNbGpView;
    private RemotePanelView mRmtView;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_projector;
    }

    @Override
    public byte getCategoryId() {
        return 8;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_pro);
    }

    @Override
    void initView() {
        // 音量区域
        mSoundGpView = (OvalButtonGroupView) findViewById(R.id.wfir_projector_sound);

        // Slot 0 shows the add icon and sends 0x07, while slot 1 shows the subtract icon and sends
        // 0x08.
        mSoundGpView.setCenterText(getString(R.string.wfir_sound));
        mSoundGpView.setIcon(0, R.drawable.wfir_ic_add);
        mSoundGpView.setIcon(1, R.drawable.wfir_ic_sub);
        mSoundGpView.setIndexClickListener(this);
        mSoundGpView.bindValue(0, 0x07);
        mSoundGpView.bindValue(1, 0x08);
        // initLongPressViewEnable(true) at the end of initView sets the same flag, so both calls
        // leave long press on.
        mSoundGpView.setLongClickenable(true);

        // 电源
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(0xFFFF0000);
        mGcPower.bindValue(0, 0x01);

        // 主页
        mGcHome = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_home))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_main)
                .setTvStr(getString(R.string.wfir_home));
        mGcHome.bindValue(0, 0x0d);

        // 菜单
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 0x0a);

        // 返回
        mGcBack = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_back))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_back)
                .setTvStr(getString(R.string.wfir_back));
        mGcBack.bindValue(0, 0x0c);

        // 放大
        mGcLarge = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_large))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_enlarge);
        // Large and small carry an icon but no text, and send 0x09 and 0x0b.
        mGcLarge.bindValue(0, 0x09);

        // 缩小
        mGcSmall = new IcTxvViewGroupHelper(findViewById(R.id.wfir_projector_small))
                .setOnclickListener(this)
                .setStyle(true)
                .setIcRes(R.drawable.wfir_ic_narrow);
        mGcSmall.bindValue(0, 0x0b);

        // 方向
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        // Direction slots 0 to 4 send 0x06, 0x02, 0x05, 0x03 and 0x04.
        mRmtView.bindValue(0, 0x06);
        mRmtView.bindValue(1, 0x02);
        mRmtView.bindValue(2, 0x05);
        mRmtView.bindValue(3, 0x03);
        mRmtView.bindValue(4, 0x04);

        // 数字区
        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        // The pad starts hidden and no digit codes are bound to it here; setNumViewVisible shows
        // it.
        mNbGpView.setVisibility(View.INVISIBLE);
        initLongPressViewEnable(true);
    }

    @Override
    public void setNumViewVisible(boolean isVisible) {
        // Super runs first, then the pad's own show or dismiss.
        super.setNumViewVisible(isVisible);
        if (isVisible) {
            mNbGpView.showNumPanel();
        } else {
            mNbGpView.dismissNumPanel();
        }
    }

    @Override
    protected void setViewToLearnStat() {
        // Learn state keeps the base behaviour and only turns off long press on the volume group.
        super.setViewToLearnStat();
        initLongPressViewEnable(false);
    }

    @Override
    void setViewToMatchStat() {
        // Long press is turned off before the groups are handed to setIndexButton.
        initLongPressViewEnable(false);
        mNbGpView.setVisibility(View.INVISIBLE);

        setIndexButton(mSoundGpView, mGcPower, mGcBack, mGcLarge,
                mGcMenu, mGcHome, mGcSmall, mRmtView);
        // Set after setIndexButton: these two end dimmed at 0.2 unless one of their keys is the
        // target.
        mSoundGpView.setAlpha(mSoundGpView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
        // Example: if mLearnKey is 0x03, a direction code, the panel stays at alpha 1.0 and the
        // volume group drops to 0.2.
        mRmtView.setAlpha(mRmtView.getBindValueIndex(mLearnKey) != -1 ? 1.0f : 0.2f);
    }

    // 开关音量区的长按
    private void initLongPressViewEnable(boolean enable) {
        mSoundGpView.setLongClickenable(enable);
    }

    @Override
    public String getLearnKeyName(byte key) {
        String[] names = ThemeManager.getStringArray(R.array.wfir_keys_pro);
        // Codes start at 1, so code 0x0d reads names[12]; code 0, or any code past the array's
        // end, yields an empty string.
        int idx = key - 1;
        Log.Tools.d("key to idx = %d", idx);
        return (idx < 0 || idx >= names.length) ? "" : names[idx];
    }
}
