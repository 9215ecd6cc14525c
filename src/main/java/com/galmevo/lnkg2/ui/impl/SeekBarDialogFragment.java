/*
 * Dialog that lets the user pick a percentage on a CustomHorLightView slider and keeps the chosen
 * value for the caller. newInstance stores the starting percent in the arguments, initArguments
 * copies it into mValue, and getContentView seeds the slider from mValue, so the slider shows the
 * argument only if initArguments has run first. Each slider change overwrites mValue, which
 * getValue returns.
 */
package com.galmevo.lnkg2.ui.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.view.CustomHorLightView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;

public class SeekBarDialogFragment extends BaseDialogFragment implements CustomHorLightView.OnProgChangedListener {

    private CustomHorLightView mHlvSeekBar;
    private int mValue = 0;
    private static final String KEY_VALUE = "key.sdf.value";

    public SeekBarDialogFragment() {
        // Content is centered and laid out automatically, and touch cancel is turned off.
        super();
        setContentGravity(Gravity.CENTER);
        setAutoHandleLayout(true);
        setTouchCancelEnable(false);
    }

    public static SeekBarDialogFragment newInstance(int percent) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VALUE, percent);
        SeekBarDialogFragment fragment = new SeekBarDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.lnkg_layout_dialog_seekbar, parent, false);
        mHlvSeekBar = (CustomHorLightView) rootView.findViewById(R.id.hlv_dialog_seekbar);
        mHlvSeekBar.setCurrentValue(mValue);
        mHlvSeekBar.setOnProgChangedListener(this);
        return rootView;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle bundle) {
        // A missing key yields the Bundle default of 0.
        mValue = bundle.getInt(KEY_VALUE);
        return true;
    }

    @Override
    public void onProgChanged(int percent) {
        mValue = percent;
    }
}
