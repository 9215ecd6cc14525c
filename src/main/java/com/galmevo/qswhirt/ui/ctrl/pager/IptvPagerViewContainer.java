/*
 * Builds the IPTV remote page by binding each on-screen key to a one-byte code in initView. Helper
 * and composite views get their codes through bindValue, while five plain image buttons carry
 * theirs as a Byte view tag. Clicks on those tagged buttons pass the tag to onIndexClick.
 * getBindValueIndex, setEnable and findTagViewByValue map a code back to the tagged buttons only.
 * In match state the number pad is hidden and the key groups plus this page go to setIndexButton,
 * and getLearnKeyName turns a code into a label from a string array indexed from code 1.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.NumButtonGroupView;
import com.galmevo.qswhirt.ui.view.RemotePanelView;
import com.galmevo.wukit.tools.Log;

public class IptvPagerViewContainer extends BasePagerViewContainer
        implements View.OnClickListener, IndexButton {

    private IcTxvViewGroupHelper mGcPower;
    private IcTxvViewGroupHelper mGcSign;
    private IcTxvViewGroupHelper mGcMenu;
    private IcTxvViewGroupHelper mGcMute;
    private ImageButton mImgBtnVoiceDown;
    private ImageButton mImgBtnVoiceUp;
    private RemotePanelView mRmtView;
    private ImageButton mImgBtnPageDown;
    private ImageButton mImgBtnBack;
    private ImageButton mImgBtnPageUp;
    private NumButtonGroupView mNbGpView;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_iptv;
    }

    @Override
    public byte getCategoryId() {
        return 5;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_tv);
    }

    /**
     * Only the five tagged buttons are looked up, so the code itself doubles as the index: 0x09
     * returns 9, while a code bound through a helper view, such as 0x01, returns -1.
     */
    @Override
    public int getBindValueIndex(byte value) {
        View tagView = findTagViewByValue(value);
        return tagView != null ? value : -1;
    }

    /**
     * Index and code are the same number on this page, matching getBindValueIndex above.
     */
    @Override
    public int getBindValue(int index) {
        return index;
    }

    @Override
    public void bindValue(int index, int value) {
        // do nothing
    }

    @Override
    void initView() {
        // Each helper is built fluently and then given a single slot, index 0, holding its code.
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_power))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_power)
                .setTvStr(getString(R.string.wfir_power))
                .setImageTint(0xFFFF0000);
        mGcPower.bindValue(0, 0x01);

        mGcSign = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_sign))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_sign)
                .setTvStr(getString(R.string.wfir_sign));
        mGcSign.bindValue(0, 0x0b);

        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_menu))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_menu)
                .setTvStr(getString(R.string.wfir_menu));
        mGcMenu.bindValue(0, 0x0c);

        mGcMute = new IcTxvViewGroupHelper(findViewById(R.id.wfir_iptv_mute))
                .setOnclickListener(this)
                .setIcRes(R.drawable.wfir_ic_silence)
                .setTvStr(getString(R.string.wfir_mute));
        mGcMute.bindValue(0, 0x02);

        // These tags are what onClick reads, and they must stay in step with the codes tested in
        // findTagViewByValue.
        mImgBtnVoiceDown = (ImageButton) findViewById(R.id.wfir_iptv_voice_down);
        mImgBtnVoiceDown.setTag((byte) 9);
        mImgBtnVoiceUp = (ImageButton) findViewById(R.id.wfir_iptv_voice_up);
        mImgBtnVoiceUp.setTag((byte) 8);

        mImgBtnPageDown = (ImageButton) findViewById(R.id.wfir_iptv_page_down);
        mImgBtnPageDown.setTag((byte) 14);
        mImgBtnBack = (ImageButton) findViewById(R.id.wfir_iptv_back);
        mImgBtnBack.setTag((byte) 10);
        mImgBtnPageUp = (ImageButton) findViewById(R.id.wfir_iptv_page_up);
        mImgBtnPageUp.setTag((byte) 13);

        // The remote panel's slots 0 to 4 carry codes 7, 3, 6, 4 and 5.
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mRmtView.setListener(this);
        mRmtView.bindValue(0, 7);
        mRmtView.bindValue(1, 3);
        mRmtView.bindValue(2, 6);
        mRmtView.bindValue(3, 4);
        mRmtView.bindValue(4, 5);

        mNbGpView = (NumButtonGroupView) findViewById(R.id.wfir_nbgv_num);
        mNbGpView.setIndexClickListener(this);
        // Digit buttons 0 to 9 get codes 15 to 24, so digit i sends 15 + i.
        for (int i = 0; i < 10; i++) {
            mNbGpView.bindValue(i, 15 + i);
        }
        // The five plain buttons get this class as listener here, after their tags are set above,
        // which onClick depends on.
        onClickListener(mImgBtnVoiceDown, mImgBtnVoiceUp,
                mImgBtnPageDown, mImgBtnBack, mImgBtnPageUp);
    }

    @Override
    public void onClick(View v) {
        // The cast expects the Byte tag set in initView, so any view routed here must carry one.
        onIndexClick(this, (Byte) v.getTag());
    }

    @Override
    protected void setViewToLearnStat() {
        super.setViewToLearnStat();
    }

    @Override
    void setViewToMatchStat() {
        // The number pad is hidden before the key groups are handed to setIndexButton, and this
        // page is then passed as its own IndexButton, covering the five tagged buttons.
        mNbGpView.setVisibility(View.INVISIBLE);
        setIndexButton(mGcPower, mGcMenu, mGcSign, mGcMute, mRmtView);
        setIndexButton(this);
    }

    @Override
    public String getLearnKeyName(byte key) {
        String[] names = ThemeManager.getStringArray(R.array.wfir_keys_iptv);
        // Codes start at 1, so code 0x0b reads names[10]; code 0, or any code past the array's
        // end, gives an empty string.
        int idx = key - 1;
        Log.Tools.d("key to idx = %d", idx);
        return (idx < 0 || idx >= names.length) ? "" : names[idx];
    }

    private void onClickListener(ImageButton... views) {
        for (ImageButton v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Reverse of the tags set in initView; any other code, including those bound to helper views,
     * yields null.
     */
    private View findTagViewByValue(byte value) {
        if (value == 0x09) {
            return mImgBtnVoiceDown;
        } else if (value == 0x08) {
            return mImgBtnVoiceUp;
        } else if (value == 0x0e) {
            return mImgBtnPageDown;
        } else if (value == 0x0a) {
            return mImgBtnBack;
        } else if (value == 0x0d) {
            return mImgBtnPageUp;
        }
        return null;
    }

    @Override
    public void setEnable(int index, boolean enable) {
        View tagView = null;
        // Index -1 switches the five tagged buttons and the remote panel together, dimming them to
        // alpha 0.2 when disabled; the lookup below then receives (byte) -1, which matches no
        // code, so nothing more changes.
        if (index == -1) {
            mImgBtnVoiceDown.setAlpha(enable ? 1f : 0.2f);
            mImgBtnVoiceUp.setAlpha(enable ? 1f : 0.2f);
            mImgBtnPageDown.setAlpha(enable ? 1f : 0.2f);
            mImgBtnBack.setAlpha(enable ? 1f : 0.2f);
            mImgBtnPageUp.setAlpha(enable ? 1f : 0.2f);
            mRmtView.setAlpha(enable ? 1f : 0.2f);

            mImgBtnVoiceDown.setEnabled(enable);
            mImgBtnVoiceUp.setEnabled(enable);
            mImgBtnPageDown.setEnabled(enable);
            mImgBtnBack.setEnabled(enable);
            mImgBtnPageUp.setEnabled(enable);
            mRmtView.setEnabled(enable);
        }
        // A single code such as 14 reaches only the page-down button; codes without a tagged
        // button are ignored.
        tagView = findTagViewByValue((byte) index);
        if (tagView != null) {
            tagView.setEnabled(enable);
            tagView.setAlpha(enable ? 1f : 0.2f);
        }
    }

    @Override
    public void setNumViewVisible(boolean isVisible) {
        super.setNumViewVisible(isVisible);
        // Super runs first, then the number pad's own show or dismiss.
        if (isVisible) {
            mNbGpView.showNumPanel();
        } else {
            mNbGpView.dismissNumPanel();
        }
    }
}
