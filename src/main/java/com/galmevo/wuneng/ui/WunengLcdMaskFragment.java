/*
 * Maps the S8 plug's display mask onto check boxes, where box i stands for bit i of the byte in
 * CHECK_IDS order. A redraw reads the mask and ticks the boxes. Any click rebuilds the whole mask
 * from all boxes and sends it at once, with an alert only on failure.
 */
package com.galmevo.wuneng.ui;

import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * 显示屏设置 of an S8 plug: what its display shows, one bit each (time, temperature, humidity,
 * load); each change is sent at once.
 */
public class WunengLcdMaskFragment extends BaseFragment {
    /**
     * The order fixes the bits: time is bit 0, temperature bit 1, humidity bit 2 and load bit 3.
     */
    private static final int[] CHECK_IDS = {R.id.wung_cb_lcd_time, R.id.wung_cb_lcd_temp,
            R.id.wung_cb_lcd_hum, R.id.wung_cb_lcd_power};

    private WunengS8Dev mS8Dev;
    private final CheckBox[] mChecks = new CheckBox[CHECK_IDS.length];

    public static void showThisPage(BaseFragment from, int handle) {
        SimpleActivity.startFragment(from.getContext(), WunengLcdMaskFragment.class, handle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.wung_item_lcd_title);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof WunengS8Dev)) {
            return false;
        }
        mS8Dev = (WunengS8Dev) dev;
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wung_lcd_mask_fragment);
    }

    @Override
    protected void initView() {
        for (int i = 0; i < CHECK_IDS.length; i++) {
            mChecks[i] = (CheckBox) findViewById(CHECK_IDS[i]);
        }
        setOnClickListener(mChecks);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Bits above the four boxes are ignored. For example, mask 0x05 ticks time and humidity.
        byte mask = mS8Dev.getLcdMask();
        for (int i = 0; i < mChecks.length; i++) {
            mChecks[i].setChecked((mask & (1 << i)) != 0);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The mask is rebuilt from every box, not only the clicked one, so the sent value matches
        // the screen. Ticking time and load gives 1|8 = 9.
        int mask = 0;
        for (int i = 0; i < mChecks.length; i++) {
            if (mChecks[i].isChecked()) {
                mask |= 1 << i;
            }
        }
        // The cast keeps the low eight bits, which hold all four boxes. On failure the boxes stay
        // as ticked and are not reset here.
        int ret = mS8Dev.ctrlLcdMask((byte) mask);
        if (ret != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }
}
