/*
 * DVD remote page with power, open and menu buttons, a five-key direction panel and six image keys
 * for transport and volume. Every control carries a key value: the helpers and the panel through
 * bindValue, the image views through a byte tag. Clicks pass that value to onIndexClick. The
 * container also implements IndexButton for the six image keys, so setIndexButton in match state
 * can treat them like the other groups. For those keys index and value are the same number.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.view.View;
import android.widget.ImageView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.RemotePanelView;

public class DvdPagerViewContainer  extends BasePagerViewContainer implements View.OnClickListener, IndexButton {
    private RemotePanelView mRmtView;
    private IcTxvViewGroupHelper mGcPower, mGcMenu, mGcOpen;
    private ImageView mIvPlay, mIvPause, mIvBack, mIvForward, mIvVolDown, mIvVolUp;
    private View mView1, mView2, mView3;

    @Override
    public byte getCategoryId() {
        return 6;
    }

    @Override
    public String getCategoryName() {
        return getString(R.string.wfir_type_dvd);
    }

    @Override
    int getLayoutId() {
        return R.layout.wfir_layout_page_dvd;
    }

    @Override
    public String getLearnKeyName(byte keyValue) {
        // Only the three labelled keys 1, 11 and 14 get a name. Every other value, including the
        // image keys, yields an empty string.
        int resId;
        switch (keyValue) {
            case 1 :
                resId = R.string.wfir_power;
                break;
            case 11 :
                resId = R.string.wfir_dvd_open;
                break;
            case 14 :
                resId = R.string.wfir_menu;
                break;
            default:
                return "";
        }
        return getString(resId);
    }

    @Override
    void initView() {
        mRmtView = (RemotePanelView) findViewById(R.id.wfir_rmt_panel);
        mView1 = findViewById(R.id.v1);
        mView2 = findViewById(R.id.v2);
        mView3 = findViewById(R.id.v3);
        mIvPlay = (ImageView) findViewById(R.id.wfir_dvd_start);
        mIvPause = (ImageView) findViewById(R.id.wfir_dvd_pause);
        mIvBack = (ImageView) findViewById(R.id.wfir_dvd_back);
        mIvForward = (ImageView) findViewById(R.id.wfir_dvd_forward);
        mIvVolDown = (ImageView) findViewById(R.id.wifr_dvd_vol_down);
        mIvVolUp = (ImageView) findViewById(R.id.wfir_dvd_vol_up);
        mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_dvd_power))
            .setIcRes(R.drawable.wfir_ic_power)
            .setImageTint(ThemeManager.getColor(R.color.comm_red)) // 电源键颜色为红色
            .setOnclickListener(this).setTvStr(getString(R.string.wfir_power));
        mGcOpen = new IcTxvViewGroupHelper(findViewById(R.id.wfir_dvd_open))
            .setIcRes(R.drawable.wfir_ic_dvd_open)
            .setOnclickListener(this).setTvStr(getString(R.string.wfir_dvd_open));
        mGcMenu = new IcTxvViewGroupHelper(findViewById(R.id.wfir_dvd_menu))
            .setIcRes(R.drawable.wfir_ic_menu)
            .setOnclickListener(this).setTvStr(getString(R.string.wfir_menu));

        mRmtView.setListener(this);
        // Panel positions 0 to 4 map to key values 6, 2, 5, 3 and 4.
        mRmtView.bindValue(0, 6);
        mRmtView.bindValue(1, 2);
        mRmtView.bindValue(2, 5);
        mRmtView.bindValue(3, 3);
        mRmtView.bindValue(4, 4);

        mGcPower.bindValue(0, 1);
        mGcOpen.bindValue(0, 11);
        mGcMenu.bindValue(0, 14);

        // The tags must be Byte objects, because onClick casts the tag to byte; an Integer tag
        // would throw a ClassCastException there.
        mIvPlay.setTag((byte) 9);
        mIvPause.setTag((byte) 10);
        mIvBack.setTag((byte) 12);
        mIvForward.setTag((byte) 13);
        mIvVolDown.setTag((byte) 8);
        mIvVolUp.setTag((byte) 7);
        mIvPlay.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvForward.setOnClickListener(this);
        mIvVolDown.setOnClickListener(this);
        mIvVolUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the key value from the clicked view's tag, as set on the image keys in initView.
        onIndexClick(this, (byte) v.getTag());
    }

    /**
     * No-op, because the image keys' values are fixed in findImageByValue and their tags.
     */
    @Override
    public void bindValue(int index, int value) {

    }

    @Override
    public int getBindValue(int index) {
        // Identity mapping; getBindValueIndex returns the value itself, so an index here is
        // already a key value.
        return index;
    }

    @Override
    public int getBindValueIndex(byte value) {
        // Returns 9 for value 9, because an image exists for it, and -1 for value 1, which belongs
        // to a helper and not to this group.
        if(findImageByValue(value) != null) {
            return value;
        }
        return -1;
    }

    @Override
    public void setEnable(int index, boolean enable) {
        // -1 表示整个页面变灰
        if(index == -1) {
            // Dims the separators, the six image keys and the panel to 0.2 alpha, then disables
            // the keys and the panel. The separators only change alpha.
            mView1.setAlpha(enable ? 1f : 0.2f);
            mView2.setAlpha(enable ? 1f : 0.2f);
            mView3.setAlpha(enable ? 1f : 0.2f);
            mIvPlay.setAlpha(enable ? 1f : 0.2f);
            mIvPause.setAlpha(enable ? 1f : 0.2f);
            mIvBack.setAlpha(enable ? 1f : 0.2f);
            mIvForward.setAlpha(enable ? 1f : 0.2f);
            mIvVolDown.setAlpha(enable ? 1f : 0.2f);
            mIvVolUp.setAlpha(enable ? 1f : 0.2f);
            mRmtView.setAlpha(enable ? 1f : 0.2f);

            mIvPlay.setEnabled(enable);
            mIvPause.setEnabled(enable);
            mIvBack.setEnabled(enable);
            mIvForward.setEnabled(enable);
            mIvVolDown.setEnabled(enable);
            mIvVolUp.setEnabled(enable);
            mRmtView.setEnabled(enable);
        }
        // When index is -1, the cast gives byte -1, which matches no image, so nothing more
        // happens. For 7 to 10, 12 or 13, only that one image is toggled.
        View icView = findImageByValue((byte) index);
        if(icView != null) {
            icView.setEnabled(enable);
            icView.setAlpha(enable ? 1f : 0.2f);
        }
    }

    @Override
    void setViewToMatchStat() {
        // Passes this container for the six image keys, next to the helpers and the panel.
        setIndexButton(mGcPower, mGcOpen, mGcMenu, mRmtView, this);
    }

    @Override
    protected void startMatchAnim(byte value) {
        // Only image keys animate in this override; values owned by the helpers or the panel do
        // nothing here.
        ImageView targetIv = findImageByValue(value);
        if(targetIv != null) {
            mMarkAnimDrawable.startAnim(targetIv);
        }
    }

    private ImageView findImageByValue(byte value) {
        // This mapping has to mirror the tags set in initView, or clicks and match highlighting
        // would point at different views.
        if(value == 9) {
            return mIvPlay;
        }else if(value == 10) {
            return mIvPause;
        }else if(value == 13) {
            return mIvForward;
        }else if(value == 12) {
            return mIvBack;
        }else if(value == 7) {
            return mIvVolUp;
        }else if(value == 8) {
            return mIvVolDown;
        }
        return null;
    }
}
