/*
 * Shows a bath heater slave's six shortcut buttons, turns each tap into a control command and
 * paints each button's on or off look from the device's state. updateDev binds the slave and its
 * state object, and createDevChildView finds the buttons. onClickChildView picks a command and a
 * label and passes them to mCommCmdHandler, whose doAction writes the new value into the shared
 * state and sends it to the slave. It then either shows a tip and redraws, or rolls the state back
 * and shows a failure tip. refreshDevPageUi reads that same state: in mode 1, buttons one and four
 * are a heat-level cycle and auto bath, otherwise they are two separate heater toggles.
 */
package com.galmevo.mcbbathheater.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbathheater.R;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.dev.BathHeaterSlave;
import com.galmevo.mcbbathheater.helper.BathHeaterHelper;
import com.galmevo.mcbbathheater.theme.BthhThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class BthhDevShortFragment extends CmpgDevShortFragment {

    /**
     * Command ids shared between onClickChildView and the doAction switch; CMD_BTHH_FAILED has no
     * case there, so it always ends in the failure branch.
     */
    private static final int CMD_BTHH_LIGHT = 18;
    private static final int CMD_BTHH_AIR = 19;
    private static final int CMD_BTHH_WIND = 20;
    private static final int CMD_BTHH_BATH = 21;
    private static final int CMD_BTHH_HEAT_HI = 22;
    private static final int CMD_BTHH_HEAT_LOW = 23;
    private static final int CMD_BTHH_HEAT_OFF = 24;
    private static final int CMD_BTHH_HEAT_1 = 25;
    private static final int CMD_BTHH_FAILED = 80;
    /**
     * Bound only by updateDev when the device is a BathHeaterSlave; stays null until then, which
     * refreshDevPageUi checks.
     */
    private BathHeaterSlave mSlave;
    /**
     * State object taken from mSlave; doAction edits it before sending so a redraw shows the new
     * value, and restores it if sending fails.
     */
    private ClibBathHeaterStat mSlaveInfo;
    private ImageView mShort1, mShort2, mShort3, mShort4, mShort5, mShort6;
    private ShadowLayout mShadow1, mShadow2, mShadow3, mShadow4, mShadow5, mShadow6;
    /**
     * Supplies the off-state background and tint; fetched on every updateDev call.
     */
    private BthhThemeProvider mProvider;
    private static final int CMD_BTHH_ONOFF = 17;
    private static final int CMD_BTHH_HEAT_2 = 32;
    /**
     * Label of the pressed button for the result tip; set by onClickChildView before each command
     * and cleared at the end of doAction, so one action's label never reaches the next tip.
     */
    private String mCurButtonString = "";
    @Override
    protected boolean createDevChildView( @NonNull LinearLayout baseContainer) {
        // Inflates straight into baseContainer; the six buttons and six shadows are looked up in
        // the inflated view.
        View fragView = View.inflate(getContext(), R.layout.bthh_dev_short_fragment, baseContainer);
        mShort1 = fragView.findViewById(R.id.bthh_dev_short_1);
        mShort2 = fragView.findViewById(R.id.bthh_dev_short_2);
        mShort3 = fragView.findViewById(R.id.bthh_dev_short_3);
        mShort4 = fragView.findViewById(R.id.bthh_dev_short_4);
        mShort5 = fragView.findViewById(R.id.bthh_dev_short_5);
        mShort6 = fragView.findViewById(R.id.bthh_dev_short_6);

        mShadow1 = fragView.findViewById(R.id.bthh_dev_short_shadow_1);
        mShadow2 = fragView.findViewById(R.id.bthh_dev_short_shadow_2);
        mShadow3 = fragView.findViewById(R.id.bthh_dev_short_shadow_3);
        mShadow4 = fragView.findViewById(R.id.bthh_dev_short_shadow_4);
        mShadow5 = fragView.findViewById(R.id.bthh_dev_short_shadow_5);
        mShadow6 = fragView.findViewById(R.id.bthh_dev_short_shadow_6);
        // Only the six ImageViews get the click listener; onClickChildView tells them apart by
        // reference.
        setOnClickListener(mShort1, mShort2, mShort3, mShort6, mShort4, mShort5);
        return true;
    }

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {

        @Override
        public void doRefresh() {
            // Redraws only when initDatas() succeeds and the page is active.
            if(initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }

        @Override
        public void doAction(int cmd, boolean executing, Object value) {
            // Starts at -1 so a command with no case, such as CMD_BTHH_FAILED, falls into the
            // rollback branch.
            int result = -1;
            // True becomes 1 and false or null becomes 0, the int form that ctrlSampleSlave takes.
            boolean check = value != null && (boolean) value;
            int val = 0;
            if (check) {
                val = 1;
            }
            // All seven flags are saved before the switch, so the failure branch can restore
            // whatever any case changed without knowing which case ran.
            boolean oldHeat1 = mSlaveInfo.isHeat1();
            boolean oldHeat2 = mSlaveInfo.isHeat2();
            boolean oldLight = mSlaveInfo.isLight();
            boolean oldGas = mSlaveInfo.isGasEnable();
            boolean oldWind = mSlaveInfo.isWind();
            boolean oldBath = mSlaveInfo.isAutoBath();
            boolean oldWait = mSlaveInfo.isSmartWait();
            switch (cmd) {
                // Sends the current heat2 with the new heat1 so the second heater keeps its state,
                // e.g. heat2 on and heat1 turned on sends (true, true).
                case CMD_BTHH_HEAT_1:
                    mSlaveInfo.setHeat1((boolean) value);
                    result = mSlave.ctrlSlaveHeat((boolean) value, mSlaveInfo.isHeat2());
                    break;
                case CMD_BTHH_LIGHT:
                    mSlaveInfo.setLight((boolean) value);
                    // Each single switch sends its own fixed byte selector with val: light 0, wind
                    // 1, gas 3, smart wait 4, auto bath 5.
                    result = mSlave.ctrlSampleSlave((byte) 0, val);
                    break;
                case CMD_BTHH_AIR:
                    mSlaveInfo.setGasEnable((boolean) value);
                    result = mSlave.ctrlSampleSlave((byte) 3, val);
                    break;
                case CMD_BTHH_WIND:
                    mSlaveInfo.setWind((boolean) value);
                    result = mSlave.ctrlSampleSlave((byte)1, val);
                    break;

                case CMD_BTHH_BATH:
                    mSlaveInfo.setAutoBath((boolean) value);
                    result = mSlave.ctrlSampleSlave((byte) 5, val);
                    break;
                // The three heat-level commands ignore value, which onClickChildView passes as
                // null.
                case CMD_BTHH_HEAT_HI:
                    mSlaveInfo.setHeat1(true);
                    mSlaveInfo.setHeat2(true);
                    result = mSlave.ctrlSlaveHeat(true, true);
                    break;
                case CMD_BTHH_HEAT_LOW:
                    mSlaveInfo.setHeat1(true);
                    mSlaveInfo.setHeat2(false);
                    result = mSlave.ctrlSlaveHeat(true, false);
                    break;
                case CMD_BTHH_HEAT_OFF:
                    mSlaveInfo.setHeat1(false);
                    mSlaveInfo.setHeat2(false);
                    result = mSlave.ctrlSlaveHeat(false, false);
                    break;
                // Mirror of CMD_BTHH_HEAT_1: keeps heat1 as it is and sends the new heat2.
                case CMD_BTHH_HEAT_2:
                    mSlaveInfo.setHeat2((boolean) value);
                    result = mSlave.ctrlSlaveHeat(mSlaveInfo.isHeat1(), (boolean) value);
                    break;
                case CMD_BTHH_ONOFF:
                    mSlaveInfo.setSmartWait((boolean) value);
                    result = mSlave.ctrlSampleSlave((byte) 4, val);
                    break;
            }
            // A result of 0 counts as success; the tip then shows the bare label.
            if (result == 0) {
                showLongMsgTips(mCurButtonString);
                refreshPageUi(false);
            }else {
                // Restores the snapshot, undoing the optimistic edit made in the switch.
                mSlaveInfo.setHeat1(oldHeat1);
                mSlaveInfo.setHeat2(oldHeat2);
                mSlaveInfo.setLight(oldLight);
                mSlaveInfo.setGasEnable(oldGas);
                mSlaveInfo.setWind(oldWind);
                mSlaveInfo.setAutoBath(oldBath);
                mSlaveInfo.setSmartWait(oldWait);
                // Failure tip formats the button label into the failed-execution string.
                showLongMsgTips(getString(R.string.bthh_short_exe_failed, mCurButtonString));
            }
            mCurButtonString = "";
        }
    };

    @Override
    protected boolean onClickChildView( View view) {
        // In mode 1 this button steps through off, low and high: both heaters off goes to low
        // (heat1 only), one heater on goes to high, both on goes to off.
        if (view == mShort1) {
            if (mSlaveInfo.getMode() == 1) {
                // 洗浴模式
                if (mSlaveInfo.isHeat1() && mSlaveInfo.isHeat2() ) {
                    // 高温
                    mCurButtonString = getString(R.string.bthh_bath_heater_hot_off);
                    // Both heaters on, so the next step is off.
                    mCommCmdHandler.onHappened(CMD_BTHH_HEAT_OFF, null);
                } else if (!mSlaveInfo.isHeat1() && !mSlaveInfo.isHeat2()) {
                    // 关
                    mCurButtonString = getString(R.string.bthh_bath_heater_hot_weak);
                    // Both heaters off, so the next step is low.
                    mCommCmdHandler.onHappened(CMD_BTHH_HEAT_LOW, null);
                } else {
                    // 低温
                    mCurButtonString = getString(R.string.bthh_bath_heater_hot_strong);
                    // Exactly one heater on, e.g. heat1 true and heat2 false after a low step, so
                    // the next step is high.
                    mCommCmdHandler.onHappened(CMD_BTHH_HEAT_HI, null);
                }
            } else {
                // 面板模式
                boolean check = !mSlaveInfo.isHeat1();
                // Outside mode 1 this button toggles heat1 alone, leaving heat2 to button four.
                mCurButtonString = getString(R.string.bthh_bath_heater_hot_r);
                mCommCmdHandler.onHappened(CMD_BTHH_HEAT_1, check);
            }
            return true;
        }
        boolean check;
        // Toggles smart wait through CMD_BTHH_ONOFF.
        if (view == mShort2) {
            check = !mSlaveInfo.isSmartWait();
            mCurButtonString = getString(R.string.bthh_bath_heater_auto_power);
            mCommCmdHandler.onHappened(CMD_BTHH_ONOFF, check);
            return true;
        }
        if (view == mShort3) {
            check = !mSlaveInfo.isWind();
            // Turning wind off while BathHeaterHelper reports heating is refused by sending
            // CMD_BTHH_FAILED, so the state is unchanged and the failure tip shows the no-wind
            // label; turning wind on is always sent.
            if (!check && BathHeaterHelper.getInstance().isHeat(mSlaveInfo)) {
                mCurButtonString = getString(R.string.bthh_bath_heater_hot_no_wind);
                mCommCmdHandler.onHappened(CMD_BTHH_FAILED, false);
            } else {
                mCurButtonString = getString(R.string.bthh_bath_heater_wind);
                mCommCmdHandler.onHappened(CMD_BTHH_WIND, check);
            }
            return true;
        }
        if (view == mShort4) {
            // Mode 1 makes this button an auto bath toggle; other modes make it the heat2 toggle.
            if (mSlaveInfo.getMode() == 1) {
                check = ! mSlaveInfo.isAutoBath();
                mCurButtonString = getString(R.string.bthh_bath_heater_auto_shower);
                mCommCmdHandler.onHappened(CMD_BTHH_BATH, check);
            } else {
                check = !mSlaveInfo.isHeat2();
                mCurButtonString = getString(R.string.bthh_bath_heater_hot_q);
                mCommCmdHandler.onHappened(CMD_BTHH_HEAT_2, check);
            }
            return true;
        }
        if (view == mShort5) {
            check = !mSlaveInfo.isLight();
            mCurButtonString = getString(R.string.bthh_bath_heater_light);
            mCommCmdHandler.onHappened(CMD_BTHH_LIGHT, check);
            return true;
        }

        if (view == mShort6) {
            check = !mSlaveInfo.isGasEnable();
            mCurButtonString = getString(R.string.bthh_bath_heater_gas);
            mCommCmdHandler.onHappened(CMD_BTHH_AIR, check);
            return true;
        }
        // Views other than the six buttons are reported as not handled.
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        // Nothing is drawn until updateDev has bound the slave and its state; mProvider is set in
        // that same call, so it is non-null past this check.
        if (mSlave == null || mSlaveInfo == null) {
            return;
        }

        // These four buttons keep fixed icons; only their background and tint follow the state.
        mShort2.setImageResource(R.drawable.bthh_dev_short_onoff);
        mShort3.setImageResource(R.drawable.bthh_dev_short_wind);
        mShort5.setImageResource(R.drawable.bthh_dev_short_light);
        mShort6.setImageResource(R.drawable.bthh_dev_short_air);

        // On style is the shared back drawable with white tint, and off style comes from the theme
        // provider; the same pair is used for every button below.
        if (mSlaveInfo.isSmartWait()) {
            mShort2.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort2.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort2.setBackgroundResource(mProvider.getShortOffBg());
            mShort2.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        if (mSlaveInfo.isWind()) {
            mShort3.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort3.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort3.setBackgroundResource(mProvider.getShortOffBg());
            mShort3.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        if (mSlaveInfo.isLight()) {
            mShort5.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort5.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort5.setBackgroundResource(mProvider.getShortOffBg());
            mShort5.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        if (mSlaveInfo.isGasEnable()) {
            mShort6.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort6.setColorFilter(ThemeManager.getColor(R.color.comm_white));
        } else {
            mShort6.setBackgroundResource(mProvider.getShortOffBg());
            mShort6.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
        }

        // Mode 1 shows the heat level on button one and auto bath on button four.
        if (mSlaveInfo.mMode == 1) {
            // 洗浴模式，显示不同的图标
            mShort4.setImageResource(R.drawable.bthh_dev_short_shower);
            // On style is applied first and replaced only when both heaters are off, so any heat
            // level looks active.
            mShort1.setBackgroundResource(R.drawable.bthh_dev_short_back);
            mShort1.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            if (mSlaveInfo.isHeat1() && mSlaveInfo.isHeat2()){
                mShort1.setImageResource(R.drawable.bthh_dev_short_heat_high);
            } else if (!mSlaveInfo.isHeat1() && !mSlaveInfo.isHeat2()) {
                mShort1.setImageResource(R.drawable.bthh_dev_short_heat_1);
                mShort1.setBackgroundResource(mProvider.getShortOffBg());
                mShort1.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            } else {
                // Exactly one heater on shows the low icon, matching the click cycle.
                mShort1.setImageResource(R.drawable.bthh_dev_short_heat_low);
            }
            if (!mSlaveInfo.isAutoBath()) {
                mShort4.setBackgroundResource(mProvider.getShortOffBg());
                mShort4.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            } else {
                mShort4.setBackgroundResource(R.drawable.bthh_dev_short_back);
                mShort4.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            }
        } else {
            // 面板模式，始终显示一个点按钮和双点按钮
            mShort1.setImageResource(R.drawable.bthh_dev_short_heat_1);
            mShort4.setImageResource(R.drawable.bthh_dev_short_heat_2);
            // Outside mode 1 each button reflects only its own heater's flag.
            if (mSlaveInfo.isHeat1()) {
                mShort1.setBackgroundResource(R.drawable.bthh_dev_short_back);
                mShort1.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            } else {
                mShort1.setBackgroundResource(mProvider.getShortOffBg());
                mShort1.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            }
            if (!mSlaveInfo.isHeat2()) {
                mShort4.setBackgroundResource(mProvider.getShortOffBg());
                mShort4.setColorFilter(ThemeManager.getColor(mProvider.getShortOffTextBg()));
            } else {
                mShort4.setBackgroundResource(R.drawable.bthh_dev_short_back);
                mShort4.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            }
        }
    }

    @Override
    protected boolean updateDev( @NonNull BaseDev dev) {
        // The provider is fetched before the type check, so it is set even when dev is not a bath
        // heater slave.
        mProvider = BthhThemeProvider.getProvider();
        // A device of another type leaves the previous slave and state bound.
        if (dev instanceof BathHeaterSlave) {
            mSlave = (BathHeaterSlave) dev;
            mSlaveInfo = mSlave.getBathHeaterStat();
        }
        // False when no slave is bound or its data is not valid.
        return mSlave != null && mSlave.checkDataValid();
    }
}
