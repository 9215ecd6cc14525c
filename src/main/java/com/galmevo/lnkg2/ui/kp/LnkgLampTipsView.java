/*
 * Renders a lamp tile with a power toggle and a brightness slider. The lit-lamp image is shown
 * only while powered, with its opacity scaled from the slider value, and the slider is disabled
 * while off. prepareBindViewData decodes the icon bitmaps once, pushes the stored power and
 * brightness into the widgets and sets the two background images. It then calls refreshImage,
 * which the click and slider callbacks also end in.
 */
package com.galmevo.lnkg2.ui.kp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.view.CustomHorLightView;

public class LnkgLampTipsView extends AbsDevTipsView
        implements CustomHorLightView.OnProgChangedListener {
    private ImageView mImgVPower;
    private ImageButton mImgBPower;
    private ImageView mImgVLampBg;
    private CustomHorLightView mHlvLight;
    private ImageView mImgVBg;

    private int[] mIconRids = new int[] {
            R.drawable.lnkg_kp_lamp_on, R.drawable.lnkg_kp_lamp_off,
            R.drawable.lnkg_kp_lamp_bg
    };

    private boolean mPowerOnOff = true;
    /**
     * Brightness that refreshImage reads as a percent of full opacity; it starts at half.
     */
    private int mLampLight = 50;

    LnkgLampTipsView(Context ctx) {
        super(ctx, R.layout.lnkg_layout_kp_dev_light);

        mImgVPower = (ImageView) findViewById(R.id.imgv_lamp_power);
        mImgBPower = (ImageButton) findViewById(R.id.imgB_lamp_power);
        mImgVLampBg = (ImageView) findViewById(R.id.imgv_lamp_bg);
        mHlvLight = (CustomHorLightView) findViewById(R.id.hlv_lamp_light);
        mImgVBg = (ImageView) findViewById(R.id.imgv_item_bg);

        mHlvLight.setOnProgChangedListener(this);
        setOnClickListener(mImgBPower);
    }

    private void refreshImage() {
        mImgVPower.setVisibility(mPowerOnOff ? View.VISIBLE : View.GONE);
        if (mPowerOnOff) {
            mImgVPower.setImageBitmap(getOnOffBitmap(true));
            // Maps the percent to an alpha: 50 gives 0.5 * 255 = 127.5, truncated to 127.
            mImgVPower.setAlpha((int) ((mLampLight / 100f) * 255));
        }

        mHlvLight.setEnabled(mPowerOnOff);
    }

    @Override
    protected void baseOnClickView(View view) {
        super.baseOnClickView(view);

        // Any click toggles power, because the power button is the only view registered for
        // clicks.
        mPowerOnOff = !mPowerOnOff;
        mImgBPower.setSelected(mPowerOnOff);

        refreshImage();
    }

    @Override
    public void onProgChanged(int currValue) {
        // Skips the redraw when the slider reports the same value again.
        if (mLampLight != currValue) {
            mLampLight = currValue;
            refreshImage();
        }
    }

    @Override
    protected void prepareBindViewData() {
        if (mAnimBitmaps == null) {
            mAnimBitmaps = new Bitmap[mIconRids.length];
            for (int i = 0; i < mAnimBitmaps.length; i++) {
                mAnimBitmaps[i] = decodeResDrawable(mIconRids[i]);
            }
        }

        mImgBPower.setSelected(mPowerOnOff);
        mHlvLight.setCurrentValue(mLampLight);

        // The last id is the background; if its decoded bitmap is null, the resource is loaded
        // directly instead.
        Bitmap bitmap = mAnimBitmaps[mAnimBitmaps.length - 1];
        if (bitmap != null) {
            mImgVBg.setImageBitmap(bitmap);
        } else {
            mImgVBg.setImageResource(mIconRids[mIconRids.length - 1]);
        }

        // The unlit image sits under the power image, which is hidden while off.
        bitmap = getOnOffBitmap(false);
        if (bitmap != null) {
            mImgVLampBg.setImageBitmap(bitmap);
        } else {
            mImgVLampBg.setImageResource(R.drawable.lnkg_kp_lamp_off);
        }

        refreshImage();
    }
}
