/*
 * Shortcut panel for a smart box slave with up to four switchable lines, plus all-on and all-off
 * buttons. updateDev stores the slave and the theme provider, and createDevChildView inflates the
 * panel and styles it from mProvider, which only updateDev assigns. A click records a label in
 * mCurButtonString and sends a command through mCommCmdHandler. Its doAction calls the slave,
 * shows a success or failure tip built from that label, and clears the label. refreshDevPageUi
 * paints each line button by its open state and shows as many buttons as the slave's line count.
 */
package com.galmevo.smartbox.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.smartbox.theme.SmartBoxThemeProvider;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.common.CommCmdHandler;

public class SmartBoxDevShortFragment extends CmpgDevShortFragment {
    private ClibSmartBox mSlaveInfo;
    private SmartBoxSlave mSlave;

    /**
     * Label of the button just pressed; doAction puts it into the tip text and resets it to empty
     * after every command.
     */
    private String mCurButtonString = "";
    private TextView mShort1;
    private TextView mShort2;
    private TextView mShort3;
    private TextView mShort4;
    private TextView mShortOpen;
    private TextView mShortClose;
    private ShadowLayout mShadow1;
    private ShadowLayout mShadow2;
    private ShadowLayout mShadow3;
    private ShadowLayout mShadow4;
    private ShadowLayout mShadowOpen;
    private ShadowLayout mShadowClose;

    private SmartBoxThemeProvider mProvider;

    /**
     * Zero-based line indices passed to the slave, so the button labelled "1" controls index 0.
     */
    private static final byte LINE_ONE          = 0;
    private static final byte LINE_TWO          = 1;
    private static final byte LINE_THREE        = 2;
    private static final byte LINE_FOUR         = 3;

    /* Command */
    private static final int  CMD_SBOX_ONOFF   = 17;
    private static final int  CMD_SBOX_ALL_ONOFF = 20;
    /**
     * Payload for CMD_SBOX_ONOFF, holding the zero-based line index and the state to set, where
     * true means open.
     */
    private class CmdParam {
        byte index;
        boolean onoff;
        private CmdParam(byte _index, boolean _onoff) {
            index  = _index;
            onoff  = _onoff;
        }
    }

    /**
     *  命令处理类
     */
    private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {
        @Override
        public void doAction(int cmd, boolean failed, Object object) {
            boolean cmdResult = false;

            switch (cmd) {
                case CMD_SBOX_ONOFF :
                    if (object instanceof CmdParam) {
                        CmdParam cmdData = (CmdParam) object;
                        cmdResult = mSlave.ctrlSmartBox(cmdData.index, cmdData.onoff);
                    }
                    break;
                case CMD_SBOX_ALL_ONOFF :
                    if (object instanceof Boolean) {
                        boolean b = (boolean) object;
                        cmdResult = mSlave.ctrlSmartBoxAll(b);
                    }
                    break;
                default : break;
            }
            // On success the tip shows just the label, for example "2", and the page is repainted
            // from the slave's state.
            if (cmdResult) {
                showLongMsgTips(mCurButtonString);
                refreshPageUi(false);
            } else {
                // On failure the label is formatted into the failure string resource, and the page
                // is not refreshed.
                showLongMsgTips(getString(R.string.sbox_short_exe_failed, mCurButtonString));
            }

            // 按钮控制一次即可清空，避免状态变化
            mCurButtonString = "";
        }

        @Override
        public void doRefresh() {
            // If the data can't be reloaded, the refresh stops without repainting.
            if (!initDatas()) {
                return;
            }

            // The UI is repainted only while the page is active, so a refresh in the background
            // only reloads the data.
            if (isPageActive()) {
                refreshPageUi(false);
            }
        }
    };

    /********************* Abstract Implements ************************/
    @Override
    protected boolean createDevChildView(@NonNull LinearLayout mainPanel) {
        View panelView = View.inflate(getContext(), R.layout.sbox_dev_short_fragment, mainPanel);

        // 组件初始化
        mShort1 = (TextView) panelView.findViewById(R.id.sbox_dev_short_1);
        mShort2 = (TextView) panelView.findViewById(R.id.sbox_dev_short_2);
        mShort3 = (TextView) panelView.findViewById(R.id.sbox_dev_short_3);
        mShort4 = (TextView) panelView.findViewById(R.id.sbox_dev_short_4);
        mShadow1 = (ShadowLayout) panelView.findViewById(R.id.sbox_dev_short_shadow_1);
        mShadow2 = (ShadowLayout) panelView.findViewById(R.id.sbox_dev_short_shadow_2);
        mShadow3 = (ShadowLayout) panelView.findViewById(R.id.sbox_dev_short_shadow_3);
        mShadow4 = (ShadowLayout) panelView.findViewById(R.id.sbox_dev_short_shadow_4);
        mShadowOpen = (ShadowLayout) panelView.findViewById(R.id.sbox_dev_short_open_all_shadow);
        mShadowClose = (ShadowLayout) panelView.findViewById(R.id.sbox_dev_short_close_all_shadow);
        mShortOpen = (TextView) panelView.findViewById(R.id.sbox_dev_short_open_all);
        mShortClose = (TextView) panelView.findViewById(R.id.sbox_dev_short_close_all);
        // The close-all button gets its off styling here once, because refreshDevPageUi changes
        // only the visibility of its shadow and never restyles it.
        mShortClose.setBackgroundResource(mProvider.getShortOffBg());
        mShortClose.setTextColor(getColor(mProvider.getShortOffTextBg()));
        // 设置点击监听
        setOnClickListener(mShort1, mShort2, mShort3, mShort4, mShortOpen, mShortClose);
        return true;
    }

    @Override
    protected boolean onClickChildView(View childView) {
        // Each line button toggles its line. It reads the current state from the slave and sends
        // the opposite; for example, if line two is open, it sends CmdParam(1, false).
        boolean onoff = false;
        if (childView == mShort1) {
            onoff = !mSlave.isLineOpen(LINE_ONE);
            mCurButtonString = "1";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_ONE, onoff));
            return true;
        }
        if (childView == mShort2) {
            onoff = !mSlave.isLineOpen(LINE_TWO);
            mCurButtonString = "2";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_TWO, onoff));
            return true;
        }
        if (childView == mShort3) {
            onoff = !mSlave.isLineOpen(LINE_THREE);
            mCurButtonString = "3";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_THREE, onoff));
            return true;
        }
        if (childView == mShort4) {
            onoff = !mSlave.isLineOpen(LINE_FOUR);
            mCurButtonString = "4";
            mCommCmdHandler.onHappened(CMD_SBOX_ONOFF, new CmdParam(LINE_FOUR, onoff));
            return true;
        }

        // All-on and all-off send a Boolean payload instead of a CmdParam, and take their tip
        // label from a string resource.
        if (childView == mShortOpen) {
            mCurButtonString = getString(R.string.sbox_short_exe_all_open);
            mCommCmdHandler.onHappened(CMD_SBOX_ALL_ONOFF, true);
            return true;
        }

        if (childView == mShortClose) {
            mCurButtonString = getString(R.string.sbox_short_exe_all_close);
            mCommCmdHandler.onHappened(CMD_SBOX_ALL_ONOFF, false);
            return true;
        }

        // false tells the caller this view is not one of the panel's buttons.
        return false;
    }

    @Override
    protected void refreshDevPageUi() {
        // Both are set only by updateDev when the device is a SmartBoxSlave, so nothing is painted
        // before that.
        if (mSlave == null || mSlaveInfo == null) {
            return;
        }
        byte lineNum = mSlave.getLineNum();
        // An open line gets a shadow, the shared on-drawable and white text. A closed line loses
        // the shadow and takes its background and text color from the theme provider.
        if (mSlave.isLineOpen(LINE_ONE)) {
            mShadow1.setIsShadowed(true);
            mShort1.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort1.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow1.setIsShadowed(false);
            mShort1.setBackgroundResource(mProvider.getShortOffBg());
            mShort1.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlave.isLineOpen(LINE_TWO)) {
            mShadow2.setIsShadowed(true);
            mShort2.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort2.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow2.setIsShadowed(false);
            mShort2.setBackgroundResource(mProvider.getShortOffBg());
            mShort2.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlave.isLineOpen(LINE_THREE)) {
            mShadow3.setIsShadowed(true);
            mShort3.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort3.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow3.setIsShadowed(false);
            mShort3.setBackgroundResource(mProvider.getShortOffBg());
            mShort3.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }
        if (mSlave.isLineOpen(LINE_FOUR)) {
            mShadow4.setIsShadowed(true);
            mShort4.setBackgroundResource(R.drawable.sbox_dev_short_back);
            mShort4.setTextColor(getColor(R.color.comm_white));
        } else {
            mShadow4.setIsShadowed(false);
            mShort4.setBackgroundResource(mProvider.getShortOffBg());
            mShort4.setTextColor(getColor(mProvider.getShortOffTextBg()));
        }

        // A line count outside 1 to 4 matches no case and leaves every visibility as it was.
        switch (lineNum) {
            case 1:
                // 一路时只显示开关一，其他控制均不显示
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.GONE);
                mShadow3.setVisibility(View.GONE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.GONE);
                mShadowClose.setVisibility(View.GONE);
                break;
            case 2:
                // 两路时显示开关一、二，下方显示全开全闭
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.GONE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 三路时显示开关一、二、三，下方显示全开全闭
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.VISIBLE);
                mShadow4.setVisibility(View.GONE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
                break;
            case 4:
                // 四路时显示开关一、二、三、四，下方显示全开全闭
                mShadow1.setVisibility(View.VISIBLE);
                mShadow2.setVisibility(View.VISIBLE);
                mShadow3.setVisibility(View.VISIBLE);
                mShadow4.setVisibility(View.VISIBLE);
                mShadowOpen.setVisibility(View.VISIBLE);
                mShadowClose.setVisibility(View.VISIBLE);
                break;
            default: break;
        }
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev baseDev) {
        // The provider is fetched on every update, and the first call ever also creates and
        // registers it.
        mProvider = SmartBoxThemeProvider.getProvider();
        if (baseDev instanceof SmartBoxSlave) {
            mSlave = (SmartBoxSlave) baseDev;
            // mSlaveInfo is only stored here and serves as a null guard in refreshDevPageUi.
            mSlaveInfo = mSlave.getSmartBoxInfo();
        }
        // If baseDev is not a SmartBoxSlave, mSlave keeps any earlier value. The result is true
        // only when a slave is held and it reports valid data.
        return mSlave != null && mSlave.checkDataValid();
    }
}
