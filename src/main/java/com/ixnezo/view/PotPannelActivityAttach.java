package com.ixnezo.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.airplug.R;

/**
 * The teapot's banner on its page: the tap over the two pots (left the disinfect pot, right the
 * kettle) with their temperatures. Filling runs the water animation on the tap, turned towards
 * the pot it fills; heating runs the heating animation on a pot; keeping warm makes the pot
 * blink. Stopped, each image shows the layout's own picture again.
 */
public class PotPannelActivityAttach {
    private static final long BLINK_MS = 800;

    public ImageView imgvPotTap;
    public ImageView simgvLeftPot;
    public ImageView simgvRightPot;

    private final Activity mActivity;
    private TextView mLeftTemp;
    private TextView mRightTemp;
    private Drawable mTapImg;
    private Drawable mLeftImg;
    private Drawable mRightImg;
    private int mWaterInjectRes;
    private int mHeatingRes;

    public PotPannelActivityAttach(Activity activity) {
        mActivity = activity;
    }

    /** Finds the banner's views; call after the page's layout is set. */
    public void initSubView() {
        imgvPotTap = (ImageView) mActivity.findViewById(R.id.imgv_pot_tap_action);
        simgvLeftPot = (ImageView) mActivity.findViewById(R.id.simgv_pot_left);
        simgvRightPot = (ImageView) mActivity.findViewById(R.id.simgv_pot_right);
        mLeftTemp = (TextView) mActivity.findViewById(R.id.txt_pot_left_temp);
        mRightTemp = (TextView) mActivity.findViewById(R.id.txt_pot_right_temp);
        mTapImg = imgvPotTap.getDrawable();
        mLeftImg = simgvLeftPot.getDrawable();
        mRightImg = simgvRightPot.getDrawable();
    }

    /** The animation-list drawables of filling and of heating. */
    public void initAnimDrawable(int waterInjectRes, int heatingRes) {
        mWaterInjectRes = waterInjectRes;
        mHeatingRes = heatingRes;
    }

    public void setLeftPotTemp(String temp) {
        mLeftTemp.setText(temp);
    }

    public void setRightPotTemp(String temp) {
        mRightTemp.setText(temp);
    }

    public void startLeftWaterInjectAnim(boolean start) {
        imgvPotTap.setScaleX(-1);
        runAnim(imgvPotTap, start, mWaterInjectRes, mTapImg);
    }

    public void startRightWaterInjectAnim(boolean start) {
        imgvPotTap.setScaleX(1);
        runAnim(imgvPotTap, start, mWaterInjectRes, mTapImg);
    }

    public void startLeftHeatingAnim(boolean start) {
        runAnim(simgvLeftPot, start, mHeatingRes, mLeftImg);
    }

    public void startRightHeatingAnim(boolean start) {
        runAnim(simgvRightPot, start, mHeatingRes, mRightImg);
    }

    /** Keeping warm: the left pot blinks. */
    public void startLeftPotAnim(boolean start) {
        blink(simgvLeftPot, start);
    }

    /** Keeping warm: the right pot blinks. */
    public void startRightPotAnim(boolean start) {
        blink(simgvRightPot, start);
    }

    /** Stops the tap's filling animation. */
    public void setTapStop() {
        runAnim(imgvPotTap, false, mWaterInjectRes, mTapImg);
    }

    public void stopAllAnim() {
        setTapStop();
        startLeftHeatingAnim(false);
        startRightHeatingAnim(false);
        startLeftPotAnim(false);
        startRightPotAnim(false);
    }

    private static void runAnim(ImageView view, boolean start, int animRes, Drawable rest) {
        if (start) {
            view.setImageResource(animRes);
            if (view.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) view.getDrawable()).start();
            }
        } else {
            view.setImageDrawable(rest);
        }
    }

    private static void blink(ImageView view, boolean start) {
        if (start) {
            Animation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(BLINK_MS);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            view.startAnimation(blink);
        } else {
            view.clearAnimation();
        }
    }
}
