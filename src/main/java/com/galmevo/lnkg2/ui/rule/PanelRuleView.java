/*
 * Shows up to eight panel keys whose selection mirrors bits of one packed int value.
 * prepareBindViewDatas reads a line count from bits 8 to 15, shows keys in pairs up to that count,
 * and tags each shown key with its bit index. A click toggles the key and writes its new state
 * back to that bit through onClickView. Callers set the value with setInitData before the first
 * getDisplayView and read the edited result with getValue.
 */
package com.galmevo.lnkg2.ui.rule;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class PanelRuleView extends AbsDevRuleView {
    /**
     * Bits 8 to 15 feed the line count. Bit positions 0 to 7, passed as key tags to checkBinaryBit
     * and setBinaryBit, carry each key's state. The default sets all eight bits of the second
     * byte.
     */
    private int                 mValue = 0x0000ff00;

    private ImageView           mBtnKey1,
                                mBtnKey2,
                                mBtnKey3,
                                mBtnKey4,
                                mBtnKey5,
                                mBtnKey6,
                                mBtnKey7,
                                mBtnKey8;

    PanelRuleView(@NonNull Context context) {
        super(context, R.layout.lnkg_layout_ctrl_rule_panel);

        mBtnKey1 = findViewById(R.id.btn_panel_key_1);
        mBtnKey2 = findViewById(R.id.btn_panel_key_2);
        mBtnKey3 = findViewById(R.id.btn_panel_key_3);
        mBtnKey4 = findViewById(R.id.btn_panel_key_4);
        mBtnKey5 = findViewById(R.id.btn_panel_key_5);
        mBtnKey6 = findViewById(R.id.btn_panel_key_6);
        mBtnKey7 = findViewById(R.id.btn_panel_key_7);
        mBtnKey8 = findViewById(R.id.btn_panel_key_8);

        setOnClickListener(mBtnKey1, mBtnKey2, mBtnKey3, mBtnKey4, mBtnKey5,
                mBtnKey6, mBtnKey7, mBtnKey8);
    }

    private int getMaxLine() {
        // Shifts the second byte down and masks it, so the default 0x0000ff00 gives 0xff, then
        // passes that to countBinaryBit with argument 1.
        return SysUtils.Format.countBinaryBit(((mValue >> 8) & 0x000000ff), 1);
    }

    private boolean isLineOn(int line) {
        return SysUtils.Format.checkBinaryBit(mValue, line);
    }

    public PanelRuleView setInitData(int initValue) {
        mValue = initValue;
        return this;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected void onClickView(View v) {
        super.onClickView(v);
        if(!(v instanceof ImageView)) return;

        Object idx = v.getTag();
        if(!(idx instanceof Integer)) return;
        ImageView key = (ImageView) v;
        key.setSelected(!key.isSelected());
        // The tag was set to a value from 0 to 7 in prepareBindViewDatas, and the selection
        // toggled above decides whether that bit is set or cleared.
        int modifyIdx = (int)idx;
        int preValue = mValue;
        mValue = SysUtils.Format.setBinaryBit(mValue, modifyIdx, key.isSelected());
        Log.Fragment.i("modify value form %d to %d, idx = %d, value = %s.",
                preValue, mValue, modifyIdx, key.isSelected());
    }

    @Override
    protected void prepareBindViewDatas() {
        final int lineCnt = getMaxLine();

        // Keys are revealed in pairs: a count of 7 or 8 shows all eight keys, 5 or 6 shows six, 3
        // or 4 shows four, and a lower count hides keys 3 to 8.
        if(lineCnt > 6) {
            mBtnKey8.setSelected(isLineOn(7));
            mBtnKey8.setVisibility(View.VISIBLE);
            mBtnKey8.setTag(7);
            mBtnKey7.setSelected(isLineOn(6));
            mBtnKey7.setVisibility(View.VISIBLE);
            mBtnKey7.setTag(6);
        }else {
            mBtnKey8.setVisibility(View.GONE);
            mBtnKey7.setVisibility(View.GONE);
        }

        if(lineCnt > 4) {
            mBtnKey6.setSelected(isLineOn(5));
            mBtnKey6.setVisibility(View.VISIBLE);
            mBtnKey6.setTag(5);
            mBtnKey5.setSelected(isLineOn(4));
            mBtnKey5.setVisibility(View.VISIBLE);
            mBtnKey5.setTag(4);
        }else {
            mBtnKey6.setVisibility(View.GONE);
            mBtnKey5.setVisibility(View.GONE);
        }

        if(lineCnt > 2) {
            mBtnKey4.setSelected(isLineOn(3));
            mBtnKey4.setVisibility(View.VISIBLE);
            mBtnKey4.setTag(3);
            mBtnKey3.setSelected(isLineOn(2));
            mBtnKey3.setVisibility(View.VISIBLE);
            mBtnKey3.setTag(2);
        }else {
            mBtnKey4.setVisibility(View.GONE);
            mBtnKey3.setVisibility(View.GONE);
        }

        // The first two keys are never hidden here and always get tags 1 and 0, so they stay
        // clickable even when the line count is below two.
        mBtnKey2.setSelected(isLineOn(1));
        mBtnKey2.setTag(1);

        mBtnKey1.setSelected(isLineOn(0));
        mBtnKey1.setTag(0);
    }
}
