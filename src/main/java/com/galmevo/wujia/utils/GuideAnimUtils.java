/*
 * Builds the guide pages' animations: frame loops for appliance pictures, and view animations for
 * text and page transitions. Each frame builder adds its drawables with one shared per-frame
 * duration. It then starts the drawable through a shared static Handler and returns it, so the
 * caller only sets it on a view. The view-animation builders return animations that are not
 * started. Each lasts 300 ms except the dismiss fade, which lasts 500 ms.
 */
package com.galmevo.wujia.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.galmevo.wujia.R;

/**
 * 所有动画效果的设置
 */
public class GuideAnimUtils {
	/**
	 * Created lazily by the first builder call, so it is bound to that caller's looper, and every
	 * later builder posts there too.
	 */
	private static Handler mHandler;

	/**
	 * 灯光渐亮渐暗的动画
	 */
	public static AnimationDrawable buildLightAnim(Context context, int duration) {
		final AnimationDrawable mLight = new AnimationDrawable();
		mLight.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_light_none), duration);
		mLight.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_light), duration);
		// Loops between the two frames, each shown for duration ms; for example, 500 gives a 1000
		// ms cycle.
		mLight.setOneShot(false);
		if (null == mHandler) {
			mHandler = new Handler();
		}
		// start() is posted instead of called, so it runs in a later message, after the caller has
		// had the chance to attach the returned drawable to a view.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLight.start();
			}
		});
		return mLight;
	}

	/**
	 * 空调吹风的叶片风吹风的动画
	 */
	public static AnimationDrawable buildAirAnim(Context context, int duration) {
		final AnimationDrawable mAirAnim = new AnimationDrawable();
		mAirAnim.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_air_one), duration);
		mAirAnim.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_air_two), duration);
		mAirAnim.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_air_three), duration);
		// Three frames loop here, so one full cycle takes three times duration.
		mAirAnim.setOneShot(false);
		if (null == mHandler) {
			mHandler = new Handler();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAirAnim.start();
			}
		});
		return mAirAnim;
	}
	
	/**
	 * 加湿器水波效果的动画
	 */
	public static AnimationDrawable buildWaterAnim(Context context, int duration) {
		final AnimationDrawable mWater = new AnimationDrawable();
		mWater.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_water_one), duration);
		mWater.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_water_two), duration);
		mWater.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_water_three), duration);
		mWater.setOneShot(false);
		if (null == mHandler) {
			mHandler = new Handler();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWater.start();
			}
		});
		return mWater;
	}

	/**
	 * 电视闪烁效果的动画
	 */
	public static AnimationDrawable buildTVAnim(Context context, int duration) {
		final AnimationDrawable mTvAnim = new AnimationDrawable();
		mTvAnim.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_tv_one), duration);
		mTvAnim.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_tv_two), duration);
		mTvAnim.setOneShot(false);

		if (null == mHandler) {
			mHandler = new Handler();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mTvAnim.start();
			}
		});
		return mTvAnim;
	}

	/**
	 * 开关门效果
	 */
	public static AnimationDrawable buildDoorAnim(Context context, int duration) {
		final AnimationDrawable mDoor = new AnimationDrawable();
		mDoor.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_door_close), duration);
		mDoor.addFrame(context.getResources().getDrawable(R.drawable.wujia_guide_anim_door_open), duration);
		// One-shot: plays closed then open once, then stays on the open frame.
		mDoor.setOneShot(true);
		if (null == mHandler) {
			mHandler = new Handler();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDoor.start();
			}
		});
		return mDoor;
	}

	/**
	 * 装换文字效果
	 */
	public static Animation buildTextViewAnim() {
		// Passing true makes all three children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);

		// 先从上方移入并略微越过原位置
		TranslateAnimation pInUpAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -0.906f,
				Animation.RELATIVE_TO_SELF, 0.148f);
		// Y offsets are fractions of the view's own height: the move starts 0.906 heights above
		// its place and ends 0.148 heights below it.
		pInUpAnimation.setDuration(200);

		// 接着上一个动画效果,回到原位置
		TranslateAnimation pUpToFlowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.148f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// Starts when the first move ends at 200 ms, so both moves finish together with the fade
		// at 300 ms.
		pUpToFlowAnimation.setStartOffset(200);
		pUpToFlowAnimation.setDuration(100);

		// 同时淡入
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(300);

		set.addAnimation(pInUpAnimation);
		set.addAnimation(pUpToFlowAnimation);
		set.addAnimation(alpha);
		return set;
	}
	
	/**
	 * 从右侧滑入的动画
	 */
	public static Animation buildInFromRightAnim() {
		// Starts one full view width to the right and ends in place; the y position is unchanged.
		TranslateAnimation inFromRightAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		inFromRightAnim.setDuration(300);
		return inFromRightAnim;
	}

	/**
	 * 从左侧滑入的动画
	 */
	public static Animation buildInFromLeftAnim() {
		// Mirror of buildInFromRightAnim: starts one full width to the left.
		TranslateAnimation inFromLeftAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		inFromLeftAnimation.setDuration(300);
		return inFromLeftAnimation;
	}

	/**
	 * 透明渐变动画
	 */
	public static Animation buildAlphaAnim() {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(300);
		return alpha;
	}
	
	/**
     * 圆形大小渐变动画
     */
    public static Animation buildScaleAnim() {
        // Grows from zero to full size about the pivot at half the width and the full height,
        // which is the bottom centre of the view.
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        sa.setDuration(300);
        return sa;
    }
    
    /**
     * 消失渐变动画
     */
    public static Animation buildDissmissAnim() {
        // Reverse of buildAlphaAnim, and longer: 500 ms instead of 300.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        return alpha;
    }
}
