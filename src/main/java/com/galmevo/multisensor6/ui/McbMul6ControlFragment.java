/*
 * Shows the six-in-one sensor's latest readings as one multi-line text, plus an aircon button when
 * the device can supply an IR slave. initDatas binds the page's device as a McbMul6Slave, and
 * initView finds the text and button. refreshPageUi rebuilds the text from the slave's current
 * stat and decides whether the button is visible. Kit events arrive only between resume and pause,
 * and events 1 to 4 trigger a refresh.
 */
package com.galmevo.multisensor6.ui;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * Six-in-one sensor panel tab: each reading and the battery; with IR it opens the aircon remote's
 * shortcut page.
 */
public class McbMul6ControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * Set only in initDatas; every later method uses it without a null check, so they depend on
     * initDatas having returned true.
     */
    private McbMul6Slave mSlave;
    private TextView mTxtValues;
    private View mBtnAircon;

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // instanceof is false for null, so a missing device also returns false.
        if (!(dev instanceof McbMul6Slave)) {
            return false;
        }
        mSlave = (McbMul6Slave) dev;
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mul6_fragment_control);
    }

    @Override
    protected void initView() {
        mTxtValues = findViewById(R.id.mul6_txt_values);
        mBtnAircon = findViewById(R.id.mul6_btn_aircon);
        // The click reaches baseViewOnClickListerCallBack, which recognises this button by
        // comparing the view with mBtnAircon.
        setOnClickListener(mBtnAircon);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnAircon) {
            // Passing true asks the slave to open its control page from this fragment.
            mSlave.showControlPage(this, true);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Paired with the registration in onCompatResume, so events, and with them refreshes, only
        // come while the page is resumed.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        // Only events 1 through 4 refresh the page; any other event is just logged above.
        if (event >= 1 && event <= 4) {
            refreshPageUi(true);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Runs before the stat is read, on every refresh.
        checkDevOffline(mSlave);
        McbMul6Stat stat = mSlave.getDevStat();
        StringBuilder sb = new StringBuilder();
        // A null stat leaves the builder empty, so setText("") clears any earlier readings instead
        // of keeping them.
        if (stat != null) {
            // Temperature and humidity go through the UiUtils formatters; the other readings are
            // appended as raw numbers with a fixed unit, one per line, and the battery line has no
            // trailing newline. For example, mPm25 = 35 gives the line "PM2.5 35 ug/m3".
            sb.append(ThemeManager.getString(R.string.mul6_temp)).append(' ')
                    .append(UiUtils.TempHum.getCentTempDesc(stat.mTemp)).append('\n')
                    .append(ThemeManager.getString(R.string.mul6_humi)).append(' ')
                    .append(UiUtils.TempHum.getHumDesc(stat.mHumi)).append('\n')
                    .append("PM2.5 ").append(stat.mPm25).append(" ug/m3\n")
                    .append("CO2 ").append(stat.mCo2).append(" ppm\n")
                    .append(ThemeManager.getString(R.string.mul6_ch2o)).append(' ')
                    .append(stat.mCh2o).append(" ug/m3\n")
                    .append("TVOC ").append(stat.mTvoc).append(" ug/m3\n")
                    .append(ThemeManager.getString(R.string.mul6_noise)).append(' ')
                    .append(stat.mNoise).append(" dB\n")
                    .append(ThemeManager.getString(R.string.mul6_battery)).append(' ')
                    .append(stat.mBattery).append('%');
        }
        mTxtValues.setText(sb.toString());
        // buildIrrtSlave is called again on every refresh, so the button appears or hides as soon
        // as its result changes between null and non-null.
        mBtnAircon.setVisibility(mSlave.buildIrrtSlave() != null ? View.VISIBLE : View.GONE);
    }
}
