/*
 * Builds the light remote page from eight plain views, each tagged in initView with a one-byte
 * code from 0x01 to 0x08. Clicks pass that tag to onIndexClick, and findTagViewByValue maps a code
 * back to its view for getBindValueIndex, setEnable and the match animation. isSupportExtKey
 * answers false, learn key names are always empty, and in match state only this page itself goes
 * to setIndexButton.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.view.IndexButton;

public class LightPagerViewContainer extends BasePagerViewContainer
        implements View.OnClickListener, IndexButton {
    // 灯光图标
    private View mPower;
    private View mMd45;
    private View mNight;
    private View mMd6;
    private View mPercent40;
    private View mPercent60;
    private View mTm60;
    private View mTm30;

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_light;
    }

    @Override
    public byte getCategoryId() {
        return 20;
    }

    @Override
    public String getCategoryName() {
        return ThemeManager.getString(R.string.wfir_type_light);
    }

    @Override
    void initView() {
        // Field names and layout ids don't follow the same order: light1 is mMd6 with code 0x02,
        // light3 is mMd45 with 0x03, and light2 is mNight with 0x06.
        mPower = findViewById(R.id.qsw_iv_power);
        mMd6 = findViewById(R.id.qsw_tv_light1);
        mMd45 = findViewById(R.id.qsw_tv_light3);
        mNight = findViewById(R.id.qsw_tv_light2);
        mPercent60 = findViewById(R.id.qsw_tv_light5);
        mPercent40 = findViewById(R.id.qsw_tv_light7);
        mTm60 = findViewById(R.id.qsw_tv_light6);
        mTm30 = findViewById(R.id.qsw_tv_light4);
        mPower.setOnClickListener(this);
        mMd45.setOnClickListener(this);
        mMd6.setOnClickListener(this);
        mNight.setOnClickListener(this);
        mPercent60.setOnClickListener(this);
        mPercent40.setOnClickListener(this);
        mTm60.setOnClickListener(this);
        mTm30.setOnClickListener(this);

        // These tags must match findTagViewByValue; a view whose tag changes here but not there
        // still clicks through, yet can't be found for enabling, indexing or animation.
        mPower.setTag((byte) 0x01);
        mMd45.setTag((byte) 0x03);
        mMd6.setTag((byte) 0x02);
        mNight.setTag((byte) 0x06);
        mPercent60.setTag((byte) 0x04);
        mPercent40.setTag((byte) 0x05);
        mTm60.setTag((byte) 0x08);
        mTm30.setTag((byte) 0x07);
    }

    @Override
    void setViewToMatchStat() {
        setIndexButton(this);
    }

    @Override
    public boolean isSupportExtKey() {
        return false;
    }

    /**
     * No key names for this category: every code gives an empty string.
     */
    @Override
    public String getLearnKeyName(byte key) {
        return "";
    }

    @Override
    public void onClick(View v) {
        onIndexClick(this, (Byte) v.getTag());
    }

    @Override
    public int getBindValueIndex(byte value) {
        View tagView = findTagViewByValue(value);
        return tagView != null ? value : -1;
    }

    @Override
    public int getBindValue(int index) {
        // Index and code are the same number, matching getBindValueIndex above.
        return index;
    }

    @Override
    public void bindValue(int index, int value) {
        // do nothing
    }

    private View findTagViewByValue(byte value) {
        if (value == 0x01) {
            return mPower;
        } else if (value == 0x02) {
            return mMd6;
        } else if (value == 0x03) {
            return mMd45;
        } else if (value == 0x06) {
            return mNight;
        } else if (value == 0x05) {
            return mPercent40;
        } else if (value == 0x04) {
            return mPercent60;
        } else if (value == 0x07) {
            return mTm30;
        } else if (value == 0x08) {
            return mTm60;
        }
        return null;
    }

    @Override
    public void setEnable(int index, boolean enable) {
        View tagView = null;
        // Index -1 switches all eight views at once, at alpha 0.2 when disabled; (byte) -1 then
        // finds no view below, so this block is the whole effect.
        if (index == -1) {
            mPower.setAlpha(enable ? 1f : 0.2f);
            mMd45.setAlpha(enable ? 1f : 0.2f);
            mMd6.setAlpha(enable ? 1f : 0.2f);
            mPercent60.setAlpha(enable ? 1f : 0.2f);
            mPercent40.setAlpha(enable ? 1f : 0.2f);
            mNight.setAlpha(enable ? 1f : 0.2f);
            mTm60.setAlpha(enable ? 1f : 0.2f);
            mTm30.setAlpha(enable ? 1f : 0.2f);

            mPower.setEnabled(enable);
            mMd45.setEnabled(enable);
            mMd6.setEnabled(enable);
            mPercent60.setEnabled(enable);
            mPercent40.setEnabled(enable);
            mNight.setEnabled(enable);
            mTm60.setEnabled(enable);
            mTm30.setEnabled(enable);
        }
        // A single code such as 0x07 reaches only its own view; unknown codes change nothing.
        tagView = findTagViewByValue((byte) index);
        if (tagView != null) {
            tagView.setEnabled(enable);
            tagView.setAlpha(enable ? 1f : 0.2f);
        }
    }

    @Override
    protected void startMatchAnim(byte key) {
        // Codes with no view start no animation; for a matched view the background is cleared
        // before the base class's mMarkAnimDrawable animates it.
        View v = findTagViewByValue(key);
        if (v != null) {
            v.setBackgroundResource(0);
            mMarkAnimDrawable.startAnim(v);
        }
    }
}
