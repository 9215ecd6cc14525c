package com.galmevo.comm.light.ui.realize;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.CommLightBaseFragment;
import com.galmevo.view.custom.light.LightControlView;

/**
 * The extra row of the warm page of a light panel: the warm, neutral and bright presets (mode ids
 * 11, 9 and 10). A tap sets the preset; the preset in force is shown selected.
 */
public class LightExtraViewHelper implements View.OnClickListener {
    private static final byte[] PRESET_MODES = {11, 9, 10};
    private static final int[] PRESET_NAMES = {R.string.cmlt_light_warm, R.string.cmlt_light_nature,
            R.string.cmlt_light_white};
    /** Brightness a preset sets as well, when enabled */
    private static final byte PRESET_LIGHT = 100;

    private final CommLightBaseFragment mFragment;
    private LightWcInterface mWcImpl;
    private TextView[] mPresetViews;
    private boolean mWcModeLightEnable = true;

    /**
     * @param style style of the row; 0 is the plain row of presets
     */
    public LightExtraViewHelper(CommLightBaseFragment fragment, int style) {
        mFragment = fragment;
    }

    public void updateWcInterface(LightWcInterface wcImpl) {
        mWcImpl = wcImpl;
    }

    /**
     * Whether a preset also sets full brightness (true), or keeps the brightness (false).
     */
    public void setWcModeLightEnable(boolean enable) {
        mWcModeLightEnable = enable;
    }

    /**
     * Adds the presets to the panel's extra row.
     */
    public void bindLightView(LightControlView lightView) {
        mPresetViews = new TextView[PRESET_MODES.length];
        for (int i = 0; i < PRESET_MODES.length; i++) {
            TextView view = new TextView(lightView.getContext());
            view.setGravity(Gravity.CENTER);
            view.setMinHeight(ThemeManager.getDimens(R.dimen.fmwk_dimen_48));
            view.setText(PRESET_NAMES[i]);
            view.setTag(PRESET_MODES[i]);
            view.setOnClickListener(this);
            lightView.addExtraView(view);
            mPresetViews[i] = view;
        }
        refresh(lightView);
    }

    /**
     * Shows the preset in force selected.
     */
    public void refresh(LightControlView lightView) {
        if (mPresetViews == null) {
            return;
        }
        byte mode = mWcImpl != null ? mWcImpl.getModeId() : 0;
        for (TextView view : mPresetViews) {
            boolean selected = (Byte) view.getTag() == mode;
            view.setSelected(selected);
            view.setTextColor(ThemeManager.getColor(selected ? R.color.comm_white : R.color.comm_white_50));
            view.setEnabled(lightView.isEnabled());
        }
    }

    @Override
    public void onClick(View v) {
        if (mWcImpl == null) {
            return;
        }
        CommSoundHelper.getInstance().playSound(7);
        mWcImpl.setModeId((Byte) v.getTag());
        if (mWcModeLightEnable) {
            mWcImpl.setColdLight(PRESET_LIGHT);
        }
        mFragment.onCmdHappened();
        mFragment.refreshPageUi();
    }
}
