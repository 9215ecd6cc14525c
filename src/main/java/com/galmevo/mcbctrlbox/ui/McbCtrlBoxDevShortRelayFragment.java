/*
 * Shows a shortcut card for a relay slave, with toggles for three paths plus all-on and all-off
 * buttons. A click stores its label in mCurButtonString and queues a command; doAction calls the
 * slave, shows the label or a failure message, refreshes on success, and clears the label.
 * refreshDevPageUi paints each path as on or off from isIndexSelect. createDevChildView reads
 * mProvider, which only updateDev assigns, so updateDev must run before it.
 */
package com.galmevo.mcbctrlbox.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.theme.McbCtrlBoxThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class McbCtrlBoxDevShortRelayFragment extends CmpgDevShortFragment {
    /**
     * Function ids passed to onHappened and switched on in doAction.
     */
    private static final int CMD_ONOFF = 1;
    private static final int CMD_ALL_ONOFF = 2;

    private McbCtrlBoxSlave mcbCtrlBoxSlave;
    private ClibCtrlBoxStat mStat;
    private McbCtrlBoxThemeProvider mProvider;

    private TextView mShort1;
    private TextView mShort2;
    private TextView mShort3;
    private TextView mShortOpen;
    private TextView mShortClose;

    private ShadowLayout mShadow1;
    private ShadowLayout mShadow2;
    private ShadowLayout mShadow3;
    private ShadowLayout mShadowOpen;
    private ShadowLayout mShadowClose;

    /**
     * Holds the label of the most recent click until doAction reports it and resets it to empty.
     */
    private String mCurButtonString = "";

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout linearLayout) {
        View view = View.inflate(getContext(), R.layout.cbox_dev_short_relay_fragment, linearLayout);
        mShort1 = (TextView) view.findViewById(R.id.cbox_dev_short_1);
        mShort2 = (TextView) view.findViewById(R.id.cbox_dev_short_2);
        mShort3 = (TextView) view.findViewById(R.id.cbox_dev_short_3);

        mShadow1 = (ShadowLayout) view.findViewById(R.id.cbox_dev_short_shadow_1);
        mShadow2 = (ShadowLayout) view.findViewById(R.id.cbox_dev_short_shadow_2);
        mShadow3 = (ShadowLayout) view.findViewById(R.id.cbox_dev_short_shadow_3);

        mShadowOpen = (ShadowLayout) view.findViewById(R.id.cbox_dev_short_open_all_shadow);
        mShadowClose = (ShadowLayout) view.findViewById(R.id.cbox_dev_short_close_all_shadow);

        mShortOpen = (TextView) view.findViewById(R.id.cbox_dev_short_open_all);
        mShortClose = (TextView) view.findViewById(R.id.cbox_dev_short_close_all);
        // The close-all button always uses the provider's off style; open-all keeps its layout
        // background.
        mShortClose.setBackgroundResource(mProvider.getShortOffBg());
        mShortClose.setTextColor(getColor(mProvider.getShortOffTextBg()));

        setOnClickListener(mShort1, mShort2, mShort3, mShortOpen, mShortClose);
        return true;
    }

    @Override
    protected boolean onClickChildView(View view) {
        if (view == mShort1) {
            // Toggles: asks for the opposite of the path's current state, so if path 1 is on,
            // index 0 is sent with false.
            boolean onOff = !mStat.isIndexSelect(0);
            mCurButtonString = getString(R.string.cbox_relay_path_one);
            mCommCmdHandler.onHappened(CMD_ONOFF, new CmdParam((byte) 0x0, onOff));
        } else if (view == mShort2) {
            boolean onOff = !mStat.isIndexSelect(1);
            mCurButtonString = getString(R.string.cbox_relay_path_two);
            mCommCmdHandler.onHappened(CMD_ONOFF, new CmdParam((byte) 0x01, onOff));
        } else if (view == mShort3) {
            boolean onOff = !mStat.isIndexSelect(2);
            mCurButtonString = getString(R.string.cbox_relay_path_three);
            mCommCmdHandler.onHappened(CMD_ONOFF, new CmdParam((byte) 0x02, onOff));
        } else if (view == mShortOpen) {
            mCurButtonString = getString(R.string.cbox_relay_all_open);
            // The Boolean picks all-on or all-off in doAction.
            mCommCmdHandler.onHappened(CMD_ALL_ONOFF, true);
        } else if (view == mShortClose) {
            mCurButtonString = getString(R.string.cbox_relay_all_close);
            mCommCmdHandler.onHappened(CMD_ALL_ONOFF, false);
        }
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        // Skips painting until updateDev has cached both the slave and its status.
        if (mcbCtrlBoxSlave == null || mStat == null) return;
        // A selected path gets the shadow, the shared on background and white text; an unselected
        // path gets the provider's off background and text colour.
        if (mStat.isIndexSelect(0)) {
            mShadow1.setIsShadowed(true);
            mShort1.setBackgroundResource(R.drawable.cbox_dev_short_back);
            mShort1.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow1.setIsShadowed(false);
            mShort1.setBackgroundResource(mProvider.getShortOffBg());
            mShort1.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mStat.isIndexSelect(1)) {
            mShadow2.setIsShadowed(true);
            mShort2.setBackgroundResource(R.drawable.cbox_dev_short_back);
            mShort2.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow2.setIsShadowed(false);
            mShort2.setBackgroundResource(mProvider.getShortOffBg());
            mShort2.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mStat.isIndexSelect(2)) {
            mShadow3.setIsShadowed(true);
            mShort3.setBackgroundResource(R.drawable.cbox_dev_short_back);
            mShort3.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow3.setIsShadowed(false);
            mShort3.setBackgroundResource(mProvider.getShortOffBg());
            mShort3.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        // All five buttons are made visible after styling.
        mShadow1.setVisibility(View.VISIBLE);
        mShadow2.setVisibility(View.VISIBLE);
        mShadow3.setVisibility(View.VISIBLE);
        mShadowOpen.setVisibility(View.VISIBLE);
        mShadowClose.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        mProvider = McbCtrlBoxThemeProvider.getProvider();
        if (dev instanceof McbCtrlBoxSlave) {
            this.mcbCtrlBoxSlave = (McbCtrlBoxSlave) dev;
            this.mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
        }
        return mcbCtrlBoxSlave != null && mStat != null;
    }

    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int funcId, boolean query, Object param) {
            // Starts at -1, so an unknown funcId or a param of the wrong type is reported as a
            // failure.
            int result = -1;
            switch (funcId) {
                case CMD_ONOFF:
                    if (param instanceof CmdParam) {
                        CmdParam cmdParam = (CmdParam) param;
                        result = mcbCtrlBoxSlave.controlOnOff(cmdParam.index, cmdParam.onoff);
                    }
                    break;
                case CMD_ALL_ONOFF:
                    if (param instanceof Boolean) {
                        // true sends 0x07 and false sends 0x00 through the one-argument
                        // controlOnOff.
                        result = (Boolean) param ? mcbCtrlBoxSlave.controlOnOff((byte) 0x07) : mcbCtrlBoxSlave.controlOnOff((byte) 0x00);
                    }
                    break;
            }

            if (result == 0) {
                showLongMsgTips(mCurButtonString);
                // Only a result of 0 refreshes the page; on failure the label is inserted into the
                // cbox_short_exe_failed text.
                refreshPageUi(false);
            } else {
                showLongMsgTips(getString(R.string.cbox_short_exe_failed, mCurButtonString));
            }
            mCurButtonString = "";
        }

        @Override
        public void doRefresh() {
            // Redraws only when the data reloads and the page is active.
            if (initDatas() && isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    /**
     * Target of one path toggle: index 0 to 2 and the requested on or off state.
     */
    private class CmdParam {
        byte index;
        boolean onoff;

        private CmdParam(byte index, boolean onoff) {
            this.index = index;
            this.onoff = onoff;
        }
    }
}
