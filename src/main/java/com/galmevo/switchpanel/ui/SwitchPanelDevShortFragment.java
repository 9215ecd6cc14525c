/*
 * Builds the quick-control page for a switch panel: one button per line, up to four, plus all-on
 * and all-off buttons. updateDev caches the device, its line data and the theme provider.
 * createDevChildView then inflates the buttons and styles them with that provider, so it relies on
 * updateDev having run first. A click works out the target state, stores a label for the result
 * tip and passes a command to mCommCmdHandler. Its doAction sends the command to the device, shows
 * a success or failure tip and refreshes the page. refreshDevPageUi paints each line's on/off look
 * and shows only as many buttons as the device reports lines.
 */
package com.galmevo.switchpanel.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

/**
 * 开关面板快捷页
 */
public class SwitchPanelDevShortFragment extends CmpgDevShortFragment {
    private SwitchPanelSlave mSlave;
    private ClibSwitchPanel mSlaveInfo;
    private TextView mShort1;
    private TextView mShort2;
    private TextView mShort3;
    private TextView mShort4;
    private TextView mShortOpen;
    private TextView mShortClose;

    private SwitchPanelThemeProvider mProvider;

    private ShadowLayout mShadow1;
    private ShadowLayout mShadow2;
    private ShadowLayout mShadow3;
    private ShadowLayout mShadow4;
    private ShadowLayout mShadowOpen;
    private ShadowLayout mShadowClose;

    /**
     * Zero-based line indexes passed to isLineOpen and controlSwitchPanel, so the button labelled
     * "1" maps to index 0.
     */
    private static final byte LINE_ONE = 0;
    private static final byte LINE_TWO = 1;
    private static final byte LINE_THREE = 2;
    private static final byte LINE_FOUR = 3;
    /**
     * Command codes handled in doAction: CMD_SWPN_ONOFF carries a CmdParam for one line, and
     * CMD_SWPN_ALL_ONOFF carries a Boolean for all lines.
     */
    private static final int CMD_SWPN_ONOFF = 0x11;
    private static final int CMD_SWPN_ALL_ONOFF = 0x14;

    @Override
    protected boolean createDevChildView(@NonNull LinearLayout parent) {
        View view = View.inflate(getContext(), R.layout.swpn_dev_short_fragment, parent);

        mShort1 = view.findViewById(R.id.swpn_dev_short_1);
        mShort2 = view.findViewById(R.id.swpn_dev_short_2);
        mShort3 = view.findViewById(R.id.swpn_dev_short_3);
        mShort4 = view.findViewById(R.id.swpn_dev_short_4);

        mShadow1 = view.findViewById(R.id.swpn_dev_short_shadow_1);
        mShadow2 = view.findViewById(R.id.swpn_dev_short_shadow_2);
        mShadow3 = view.findViewById(R.id.swpn_dev_short_shadow_3);
        mShadow4 = view.findViewById(R.id.swpn_dev_short_shadow_4);
        mShadowOpen = view.findViewById(R.id.swpn_dev_short_open_all_shadow);
        mShadowClose = view.findViewById(R.id.swpn_dev_short_close_all_shadow);
        mShortOpen = view.findViewById(R.id.swpn_dev_short_open_all);
        mShortClose = view.findViewById(R.id.swpn_dev_short_close_all);

        // Only the close-all button is given the theme's off look here; the open-all button keeps
        // the look set by the layout. mProvider is assigned in updateDev, which must run before
        // this.
        mShortClose.setBackgroundResource(mProvider.getShortOffBg());
        mShortClose.setTextColor(getColor(mProvider.getShortOffTextBg()));

        setOnClickListener(mShort1, mShort2, mShort3, mShort4, mShortOpen, mShortClose);

        return true;
    }

    @Override
    protected boolean onClickChildView(View v) {
        if (v == mShort1) {
            boolean toOnOff = !mSlaveInfo.isLineOpen(LINE_ONE);
            // The label is set before the command is queued so doAction can reuse it in the
            // success or failure tip.
            mCurButtonString = getString(R.string.swpn_short_exe_line, "1");
            mCommCmdHandler.onHappened(CMD_SWPN_ONOFF,
                    new CmdParam(LINE_ONE, toOnOff));
            return true;
        } else if (v == mShort2) {
            boolean toOnOff = !mSlaveInfo.isLineOpen(LINE_TWO);
            mCurButtonString = getString(R.string.swpn_short_exe_line, "2");
            mCommCmdHandler.onHappened(CMD_SWPN_ONOFF,
                    new CmdParam(LINE_TWO, toOnOff));
            return true;
        } else if (v == mShort3) {
            boolean toOnOff = !mSlaveInfo.isLineOpen(LINE_THREE);
            mCurButtonString = getString(R.string.swpn_short_exe_line, "3");
            mCommCmdHandler.onHappened(CMD_SWPN_ONOFF,
                    new CmdParam(LINE_THREE, toOnOff));
            return true;
        } else if (v == mShort4) {
            boolean toOnOff = !mSlaveInfo.isLineOpen(LINE_FOUR);
            mCurButtonString = getString(R.string.swpn_short_exe_line, "4");
            mCommCmdHandler.onHappened(CMD_SWPN_ONOFF,
                    new CmdParam(LINE_FOUR, toOnOff));
            return true;
        } else if (v == mShortOpen) {
            mCurButtonString = getString(R.string.swpn_short_exe_all_open);
            // The Boolean payload is true for open-all; doAction maps it to
            // ClibSwitchPanel.ALL_OPEN, and false maps to ALL_CLOSE.
            mCommCmdHandler.onHappened(CMD_SWPN_ALL_ONOFF, true);
            return true;
        } else if (v == mShortClose) {
            mCurButtonString = getString(R.string.swpn_short_exe_all_close);
            mCommCmdHandler.onHappened(CMD_SWPN_ALL_ONOFF, false);
            return true;
        }

        // Returns false for any view that is not one of the six shortcut buttons.
        return false;
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // The provider is refreshed on every update, before the type check, so theme values are
        // set even when dev is not a SwitchPanelSlave.
        mProvider = SwitchPanelThemeProvider.getProvider();
        // For any other device type, the previous mSlave and mSlaveInfo stay in place, so the
        // return value then reflects the earlier device.
        if (dev instanceof SwitchPanelSlave) {
            mSlave = (SwitchPanelSlave) dev;
            mSlaveInfo = mSlave.getWitchPanel();
        }
        return mSlave != null && mSlave.checkDataValid();
    }

    @Override
    protected void refreshDevPageUi() {
        // Returns early until updateDev has cached a switch-panel device and its line data.
        if (mSlave == null || mSlaveInfo == null) {
            return;
        }

        final byte lineNum = mSlave.getLineNum();

        // Each line is drawn one of two ways. An open line gets a shadow, the fixed on background
        // and white text. A closed line gets no shadow and the theme's off background and text
        // colour.
        if (mSlaveInfo.isLineOpen(LINE_ONE)) {
            mShadow1.setIsShadowed(true);
            mShort1.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mShort1.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow1.setIsShadowed(false);
            mShort1.setBackgroundResource(mProvider.getShortOffBg());
            mShort1.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlaveInfo.isLineOpen(LINE_TWO)) {
            mShadow2.setIsShadowed(true);
            mShort2.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mShort2.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow2.setIsShadowed(false);
            mShort2.setBackgroundResource(mProvider.getShortOffBg());
            mShort2.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlaveInfo.isLineOpen(LINE_THREE)) {
            mShadow3.setIsShadowed(true);
            mShort3.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mShort3.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow3.setIsShadowed(false);
            mShort3.setBackgroundResource(mProvider.getShortOffBg());
            mShort3.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlaveInfo.isLineOpen(LINE_FOUR)) {
            mShadow4.setIsShadowed(true);
            mShort4.setBackgroundResource(R.drawable.swpn_dev_short_back);
            mShort4.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow4.setIsShadowed(false);
            mShort4.setBackgroundResource(mProvider.getShortOffBg());
            mShort4.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }

        // Visibility is set on the ShadowLayout wrappers. With 1 line, only wrapper 1 is shown and
        // both all-buttons are hidden. With 3 lines, wrappers 1–3 and both all-buttons are shown.
        // A line count outside 1–4 leaves visibility as it was.
        switch (lineNum) {
            case 1:
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.GONE);
                mShadow3.setVisibility(View.GONE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.GONE);
                mShadowClose.setVisibility(View.GONE);
                break;
            case 2:
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.GONE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
                break;
            case 3:
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.VISIBLE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
                break;
            case 4:
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.VISIBLE);
                mShadow4.setVisibility(View.VISIBLE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Label of the button whose command is in progress; doAction reads it for the tip and then
     * empties it.
     */
    private String mCurButtonString = "";
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int what, boolean isimmediate, Object obj) {
            // ret starts at -1, so an unknown command or a payload of the wrong type is reported
            // as a failure.
            int ret = -1;
            switch (what) {
                case CMD_SWPN_ONOFF:
                    if (obj instanceof CmdParam) {
                        CmdParam param = (CmdParam) obj;
                        // Sends the single-line command with the index and target state carried by
                        // CmdParam.
                        ret = mSlave.controlSwitchPanel(param.index, param.onoff);
                    }
                    break;
                case CMD_SWPN_ALL_ONOFF:
                    if (obj instanceof Boolean) {
                        boolean toOpen = (boolean) obj;
                        if (toOpen) {
                            ret = mSlave.controlSwitchPanel(ClibSwitchPanel.ALL_OPEN);
                        } else {
                            ret = mSlave.controlSwitchPanel(ClibSwitchPanel.ALL_CLOSE);
                        }
                    }
                    break;
                default:
                    break;
            }

            // Only a return of 0 counts as success: the label is shown and the page repainted. Any
            // other value formats the label into the failure message.
            if (ret == 0) {
                showLongMsgTips(mCurButtonString);
                refreshPageUi(false);
            } else {
                showLongMsgTips(getString(R.string.swpn_short_exe_failed, mCurButtonString));
            }
            // Cleared so a later tip cannot reuse this command's label.
            mCurButtonString = "";
        }

        @Override
        public void doRefresh() {
            // Skips the refresh when the data cannot be loaded or the page is not active.
            if (!initDatas() || !isPageActive()) {
                return;
            }
            refreshPageUi(false);
        }
    };

    /**
     * 命令参数实体类，用于命令队列传递参数
     */
    private class CmdParam {
        /**
         * Holds the zero-based line index and the target on/off state for one CMD_SWPN_ONOFF
         * command.
         */
        byte index;
        boolean onoff;

        private CmdParam(byte index, boolean onoff) {
            this.index = index;
            this.onoff = onoff;
        }
    }
}
