/*
 * Control page for a smart box, with four fixed line buttons plus all-on and all-off buttons.
 * refreshPageUi redraws everything from the slave: which shadows are visible, each line's name and
 * its on/off style. A tap sends a command and shows an alert only if the command could not be
 * sent. The page does not change state itself on a tap; it refreshes whenever a kit event for this
 * handle arrives between resume and pause.
 */
package com.galmevo.smartbox.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.smartbox.theme.SmartBoxThemeProvider;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 智能盒控制页: a button per line (its name, on or off; a tap switches it) and all on / all off.
 */
public class SmartBoxControlFragment extends BaseFragment implements KitEventHandler {
    /**
     * These arrays are parallel, so entry i of each belongs to line i. Their length of 4 bounds
     * every line loop here.
     */
    private static final int[] LINE_IDS = {R.id.sbox_dev_short_1, R.id.sbox_dev_short_2,
            R.id.sbox_dev_short_3, R.id.sbox_dev_short_4};
    private static final int[] SHADOW_IDS = {R.id.sbox_dev_short_shadow_1, R.id.sbox_dev_short_shadow_2,
            R.id.sbox_dev_short_shadow_3, R.id.sbox_dev_short_shadow_4};

    private SmartBoxSlave mSlave;
    private SmartBoxThemeProvider mProvider;
    private final TextView[] mLines = new TextView[LINE_IDS.length];
    private TextView mBtnAllOn;
    private TextView mBtnAllOff;

    @Override
    protected void initField() {
        mProvider = SmartBoxThemeProvider.getProvider();
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof SmartBoxSlave)) {
            return false;
        }
        mSlave = (SmartBoxSlave) dev;
        // Without box data the page does not initialize.
        return mSlave.getSmartBoxInfo() != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.sbox_dev_short_fragment);
    }

    @Override
    protected void initView() {
        for (int i = 0; i < LINE_IDS.length; i++) {
            mLines[i] = (TextView) findViewById(LINE_IDS[i]);
        }
        mBtnAllOn = (TextView) findViewById(R.id.sbox_dev_short_open_all);
        mBtnAllOff = (TextView) findViewById(R.id.sbox_dev_short_close_all);
        setOnClickListener(mLines);
        setOnClickListener(mBtnAllOn, mBtnAllOff);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        byte lineNum = mSlave.getLineNum();
        // All four buttons are always updated, whatever the box's line count.
        for (byte i = 0; i < mLines.length; i++) {
            // Only the shadow views follow the line count: a 2-line box shows shadows 1 and 2 and
            // hides 3 and 4.
            findViewById(SHADOW_IDS[i]).setVisibility(i < lineNum ? View.VISIBLE : View.GONE);
            String name = mSlave.getLineName(i);
            // An unnamed line shows its 1-based number, so index 0 shows "1".
            mLines[i].setText(TextUtils.isEmpty(name) ? String.valueOf(i + 1) : name);
            boolean on = mSlave.isLineOpen(i);
            // An open line uses a fixed background and white text; a closed line takes both its
            // background and its text color from the theme provider.
            mLines[i].setBackgroundResource(on ? R.drawable.sbox_dev_short_back : mProvider.getShortOffBg());
            mLines[i].setTextColor(getColor(on ? R.color.comm_white : mProvider.getShortOffTextBg()));
        }
        // All off is always drawn in the off style, while all on keeps its layout look.
        mBtnAllOff.setBackgroundResource(mProvider.getShortOffBg());
        mBtnAllOff.setTextColor(getColor(mProvider.getShortOffTextBg()));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // sent starts as true, so a click on any other view raises no alert.
        boolean sent = true;
        if (v == mBtnAllOn || v == mBtnAllOff) {
            // True means all on and false means all off.
            sent = mSlave.ctrlSmartBoxAll(v == mBtnAllOn);
        } else {
            for (byte i = 0; i < mLines.length; i++) {
                if (v == mLines[i]) {
                    // The command asks for the opposite of the last reported state, so tapping an
                    // open line sends off.
                    sent = mSlave.ctrlSmartBox(i, !mSlave.isLineOpen(i));
                }
            }
        }
        if (!sent) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers with this handle and the values 0 and 99 on resume and unregisters on pause,
        // so refreshes from events happen only while the page is resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Any event triggers a full refresh, whatever its type or error.
        refreshPageUi(true);
    }
}
