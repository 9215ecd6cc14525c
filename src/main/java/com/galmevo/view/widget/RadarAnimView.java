/*
 * Draws a radar sweep made of a centre dot, four faint rings and a tinted sweep image, turned by
 * an endlessly repeating 0–360° animator, plus up to three pulsing points that appear ahead of the
 * sweep and fade as it passes them. Each animator frame goes through setDegree. It recomputes five
 * phase angles offset from the sweep, may add a point, lets every point choose its alpha from
 * where its fixed angle falls among those angles, and then invalidates. onDraw paints the sweep
 * and then the points. A centred, shadowed text child sits on top, and setCircleColor recolours
 * its shadow and the sweep image.
 */
package com.galmevo.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.text.MediumBoldTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 雷达扫描的动画View
 * 一个背景扇形+定点随机出现的扩散点动画
 */
public class RadarAnimView extends FrameLayout
{
	/** 中心视图隐藏时点与中心的最小距离比例 */
	private static final float SF_SCALE_OFFSET = 0.2f;
	/** 最小间距，90度 */
	private static final int SF_MIN_SPACE = 90;
	/** 最大点数量 */
	private static final int SF_MAX_POINT = 3;
	/** 环数量 */
	private static final int SF_RING_NUM = 4;
	/** 最大放大倍率 */
	private static final float MAX_ANIM_RAD_FAC = SF_MAX_POINT;
	/** 背景图相对于点的偏移，开始动画 */
	private static final int SF_DEGREE_OFFSET_ANIM_START = 45;
	/** 背景图相对于点的偏移，可见 */
	private static final int SF_DEGREE_OFFSET_VISIBLE = 90;
	/** 背景图相对于点的偏移，开始消失 */
	private static final int SF_DEGREE_OFFSET_ANIM_STOP = -5;
	/** 背景图相对于点的偏移，不可见 */
	private static final int SF_DEGREE_OFFSET_ANIM_INVISIBLE = -160;
	/** 背景图相对于点的偏移，回收 */
	private static final int SF_DEGREE_OFFSET_ANIM_RECYCLE = -180;

	/** 动画点列表 */
	private List<AnimPoint> mAnimList = new LinkedList<AnimPoint>();
	/** 颜色 */
	private int mMainColor;
	/** 随机数生成器 */
	private Random mRandom;
	/** 驱动动画的mAnimator */
	private ValueAnimator mAnimator;
	/** 雷达图片 */
	private BitmapDrawable mRadarImg;
	/** 背景图的角度 */
	private float mRadDegrees;
	/** 中心文字 */
	private TextView mTvCenter;
	/** 中心视图外层布局 */
	private ShadowLayout mSlCenter;
	/** 中心视图尺寸 */
	private int mCenterViewSize;

	/**
	 * Phase angles recomputed by setDegree from the sweep value plus the matching offset
	 * constants; each AnimPoint compares its own angle against them to pick its fade phase.
	 */
	private int mDgAnimBegin;
	private int mDgAnimEnd;
	private int mDgVisible;
	private int mDgInvisible;
	private int mDgRecycle;
	private int mRingSize;
	private int mPointRad;
	private int mCenterPointRad;
	private Paint mPaint;

	public RadarAnimView(@NonNull Context context) {
		this(context, null);
	}

	public RadarAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout is a ViewGroup, which skips onDraw by default; without this the rings,
		// sweep and points would never be painted.
		setWillNotDraw(false);

		mRandom = new Random();
		mAnimator = new ValueAnimator();
		mCenterViewSize = ThemeManager.getDimens(R.dimen.dp_104);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingSize = ThemeManager.getDimens(R.dimen.dp_1);
		mPointRad = ThemeManager.getDimens(R.dimen.dp_3);
		mCenterPointRad = ThemeManager.getDimens(R.dimen.dp_6);

		// Every frame turns the animated angle into new phase angles, possibly a new point, and a
		// redraw, all through setDegree.
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float value = (float) animator.getAnimatedValue();
				setDegree(value);
			}
		});
		// One linear turn every 6000 ms, restarting forever, so the sweep moves at a constant
		// 0.06° per millisecond.
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setFloatValues(0f, 360f);
		mAnimator.setDuration(6000);
		mAnimator.setRepeatMode(ValueAnimator.RESTART);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);

		mRadarImg = (BitmapDrawable) ThemeManager.getDrawable(R.drawable.bsvw_radar_view_bg);

		// initCenterText must run first, because setCircleColor, reached through initCenterColor,
		// sets the shadow colour on mSlCenter.
		initCenterText();
		initCenterColor();
	}

	/**
	 * 计算差（起点与终点的差）
	 * @param degree 扫描线目前度数
	 * @param currentRad 当前对象的偏移度数
	 */
	private int calcDet(int degree, int currentRad) {
		int det;
		// Clockwise distance in [0, 360) from currentRad up to degree, wrapping through 0; e.g.
		// degree 10 and currentRad 350 give 10 + 360 - 350 = 20.
		if (degree < currentRad) {
			det = degree + 360 - currentRad;
		} else {
			det = degree - currentRad;
		}
		return det;
	}

	/**
	 * 计算目标度数
	 * @param degree  目标度数
	 * @param offset 偏移度数
	 */
	private int calcDg(int degree, int offset) {
		// Wraps once into 0..360, which is enough because the sweep value stays within 0..360 and
		// the offsets lie between -180 and 90; e.g. 300 + 90 = 390 becomes 30, and 0 - 180 becomes
		// 180.
		degree += offset;
		if (degree < 0) {
			degree += 360;
		} else if (degree > 360) {
			degree -= 360;
		}
		return degree;
	}

	/**
	 * 计算透明度
	 * @param degree  扫描线目前度数
	 * @param startDegree  起点的度数
	 * @param endDegree  终点的度数
	 */
	private int calcMainAlpha(int degree, int startDegree, int endDegree) {
		// total is the arc from startDegree to degree and det the arc from endDegree to degree, so
		// the result is 255 when det is 0 and falls linearly to 0 as det reaches total; e.g. total
		// 45 and det 9 give 255 - 51 = 204.
		int total = calcDet(degree, startDegree);
		int det = calcDet(degree, endDegree);
		// 分母为0时直接返回不透明
		return total != 0 ? 255 - (int) (det * 255 * 1f / total) : 255;
	}

	private void drawScanAnim(Canvas canvas) {
		// Half the width serves as the centre on both axes, so the drawing assumes a square view.
		float cx = getMeasuredWidth() / 2f;
		mPaint.setColor(mMainColor);
		// setColor also takes the colour's own alpha, so the alpha is forced afterwards.
		mPaint.setAlpha(255);
		mPaint.setStyle(Paint.Style.FILL);
		// 中心实颜色
		canvas.drawCircle(cx, cx, mCenterPointRad, mPaint);
		float space = cx / SF_RING_NUM;
		mPaint.setAlpha(51);
		mPaint.setStrokeWidth(mRingSize);
		mPaint.setStyle(Paint.Style.STROKE);
		// 环型颜色
		for (int i = 0; i < SF_RING_NUM; i++) {
			// Rings are spaced evenly out to the half width and pulled in by the stroke width so
			// the outer one stays inside; with cx 300 and a 1 px stroke the radii are 74, 149, 224
			// and 299.
			canvas.drawCircle(cx, cx, (i + 1) * space - mRingSize, mPaint);
		}

		if (mRadarImg != null) {
			mRadarImg.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			// 画直角扇形色块
			canvas.save();
			// 旋转时额外偏移90度
			canvas.rotate(90 + mRadDegrees, cx, cx);
			mRadarImg.draw(canvas);
			// Restoring the canvas keeps the rotation off the points that onDraw paints
			// afterwards.
			canvas.restore();
		}
	}

	/**
	 * 随机生成一个位置
	 */
	private void generateAnimPoint() {
		// Before the first layout the width is 0, and no position can be computed.
		if (getMeasuredWidth() == 0) {
			return;
		}
		// A slot frees only when onDegreeChange recycles a point.
		if (mAnimList.size() >= SF_MAX_POINT) {
			return;
		}
		if (mAnimList.size() > 0) {
			int mLastDg = mAnimList.get(mAnimList.size() - 1).mDg;
			// The newest point is the last one appended; no point is added while the spawn angle
			// still lies on the 90° arc just after it, so consecutive points sit at least that far
			// apart.
			if (isInLoopLimit(calcDg(mLastDg, SF_MIN_SPACE), mLastDg, mDgVisible)) {
				return;
			}
		}

		float cx = getMeasuredWidth() / 2f;
		float offset, rad;
		// As a fraction of the half width, the inner limit keeps points outside the centre view
		// while it is visible, or at 20% otherwise.
		if (mSlCenter.getVisibility() == View.VISIBLE) {
			offset = mCenterViewSize / 2.0f / cx;
		} else {
			offset = SF_SCALE_OFFSET;
		}
		// 随机生成的百分比
		rad = mRandom.nextFloat() * (1 - offset) + offset;
		// Takes a uniform fraction in [offset, 1) of the half width, less the largest ring radius,
		// so the rings stay inside; e.g. cx 300, offset 0.52, a random 0.5 and a 9 px point give
		// 0.76 * 300 - 27 = 201.
		rad = rad * cx - mPointRad * MAX_ANIM_RAD_FAC;
		// The angle is measured clockwise from the positive x axis, since screen y grows downward;
		// it is the sweep value plus the same 90° by which drawScanAnim rotates the image.
		double dCos = Math.cos(Math.toRadians(mDgVisible));
		float x = (float) (dCos * rad) + cx;
		double dSin = Math.sin(Math.toRadians(mDgVisible));
		float y = (float) (dSin * rad) + cx;
		mAnimList.add(new AnimPoint(x, y, mDgVisible));
	}

	/**
	 * 初始化中心颜色
	 */
	private void initCenterColor() {
		// Uses the themed colour, falls back to the btn_main resource colour, and applies the
		// result through setCircleColor.
		int color = WuThemeManager.getManager().getColor(R.styleable.CustomTheme_color_ui_other_1,
				ThemeManager.getColor(R.color.btn_main));
		setCircleColor(color);
	}

	/**
	 * 初始化中心文字
	 */
	private void initCenterText() {
		mSlCenter = new ShadowLayout(getContext());
		// mMainColor is still 0 here, so this shadow stays transparent until setCircleColor
		// replaces it.
		mSlCenter.setShadowColor(mMainColor & 0x66FFFFFF);
		mSlCenter.setShadowDistance(ThemeManager.getDimens(R.dimen.fmwk_dimen_4));
		mSlCenter.setShadowRadius(ThemeManager.getDimens(R.dimen.fmwk_dimen_10));
		mSlCenter.setIsShadowed(true);

		mTvCenter = new MediumBoldTextView(getContext());
		mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(R.dimen.sp_30));
		mTvCenter.setTextColor(Colors.getSchemeColor(Colors.UiColorScheme.UiColor2));
		mTvCenter.setGravity(Gravity.CENTER);
		mTvCenter.setBackground(UiUtils.View.buildShapeStrokeCircleDrawable(0,
				Colors.getSchemeColor(Colors.UiColorScheme.OtherColor12), 0));
		// -1 is MATCH_PARENT, so the text fills the shadow layout, a fixed square centred in this
		// view.
		mSlCenter.addView(mTvCenter, -1, -1);
		LayoutParams lp = new LayoutParams(mCenterViewSize, mCenterViewSize);
		lp.gravity = Gravity.CENTER;
		addView(mSlCenter, lp);

	}

	/**
	 * 在范围内
	 */
	private boolean isInLoopLimit(int min, int max, int degree) {
		// 断点在0点
		if (min < max) {
			// True when degree lies on the arc that runs upward from max to min, ends inclusive:
			// when min < max that arc wraps through 0 as [max, 360] plus [0, min]; e.g. min 30 and
			// max 300 contain 350 and 10 but not 100.
			if ((degree <= min && degree >= 0) || (degree >= max && degree <= 360)) {
				return true;
			}
		} else {
			if (degree >= max && degree <= min) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置度数
	 */
	private void setDegree(float value) {
		// Truncated to whole degrees for the phase angles, while mRadDegrees keeps the fraction so
		// the image turns smoothly.
		int round = (int) value;
		mDgVisible = calcDg(round, SF_DEGREE_OFFSET_VISIBLE);
		mDgAnimBegin = calcDg(round, SF_DEGREE_OFFSET_ANIM_START);
		mDgAnimEnd = calcDg(round, SF_DEGREE_OFFSET_ANIM_STOP);
		mDgInvisible = calcDg(round, SF_DEGREE_OFFSET_ANIM_INVISIBLE);
		mDgRecycle = calcDg(round, SF_DEGREE_OFFSET_ANIM_RECYCLE);
		mRadDegrees = value;

		// Spawning before the loop lets a new point get its first phase in the same frame.
		generateAnimPoint();
		for (int i = 0; i < mAnimList.size(); i++) {
			mAnimList.get(i).onDegreeChange();
		}
		// The points' own animators never invalidate, so this redraw is also what shows their ring
		// progress; after stopRtAnim the rings stop advancing on screen unless something else
		// redraws the view.
		invalidate();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A point whose alpha is 0 is skipped by AnimPoint.draw.
		for (AnimPoint item : mAnimList) {
			item.mAnim.cancel();
			item.mainAlpha = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The sweep goes down first and the points over it; the centre child is drawn after onDraw
		// and covers both.
		drawScanAnim(canvas);
		for (int i = 0; i < mAnimList.size(); i++) {
			mAnimList.get(i).draw(canvas);
		}
	}

	/**
	 * 设置中心文字
	 */
	public void setCenterText(String text) {
		if (text != null) {
			mTvCenter.setText(text);
		}
	}

	/**
	 * 设置中心视图可见性
	 */
	public void setCenterViewVisible(boolean visible) {
		// INVISIBLE keeps the child's space, and generateAnimPoint reads this visibility to choose
		// the points' minimum distance from the centre.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		if (mSlCenter.getVisibility() != visibility) {
			mSlCenter.setVisibility(visibility);
		}
	}

	public void setCircleColor(int color) {
		// Points already shown keep the colour their Paint got at creation; only new points take
		// this one.
		mMainColor = color;
		// The mask keeps the RGB and caps the alpha bits, so an opaque colour gives a shadow at
		// alpha 0x66.
		mSlCenter.setShadowColor(mMainColor & 0x66FFFFFF);
		if (mRadarImg != null) {
			// setTint needs API 21; older versions get an SRC_IN colour filter, which also
			// recolours the image's opaque pixels.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mRadarImg.setTint(mMainColor);
			} else {
				mRadarImg.setColorFilter(new PorterDuffColorFilter(mMainColor, PorterDuff.Mode.SRC_IN));
			}
		}
		invalidate();
	}

	public void startRtAnim() {
		// Starts the sweep again from 0°; stopRtAnim cancels it and leaves the sweep at its last
		// angle.
		mAnimator.start();
	}

	public void stopRtAnim() {
		mAnimator.cancel();
	}

	/**
	 * 动画点类
	 */
	private class AnimPoint {
		/** 透明度 */
		int mainAlpha;
		/** 点半径 */
		float mRad;
		/** 扩散动画进度百分比 */
		float mFac;
		/** 圆心坐标 */
		float mCtX;
		float mCtY;
		/** 度数 */
		int mDg;
		/** 是否正在停止 */
		boolean mStopping;
		/** 画笔 */
		Paint mPaint;
		/** 百分比动画属性 */
		ValueAnimator mAnim;
		/** 扩散环列表 */
		List<Float> mPtList;

		/** 扩散环初始进度百分比 */
		private float[] mPtIdx = { 0f, 0.333f, 0.666f };

		/**
		 * Three rings phased a third apart share one 4000 ms animator, so a new ring starts every
		 * third of a cycle.
		 */
		AnimPoint(float ctX, float ctY, int degree) {
			mPtList = new ArrayList<Float>();
			for (float item : mPtIdx) {
				mPtList.add(item);
			}

			// A zero alpha keeps the point hidden until onDegreeChange begins its fade-in.
			mainAlpha = 0;
			mStopping = false;

			this.mCtX = ctX;
			this.mCtY = ctY;
			this.mDg = degree;
			mRad = mPointRad;

			// This Paint shadows the outer view's mPaint.
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mMainColor);

			mAnim = ValueAnimator.ofFloat(0f, 1f);
			mAnim.setInterpolator(new LinearInterpolator());
			mAnim.setDuration(4000);
			mAnim.setRepeatMode(ValueAnimator.RESTART);
			mAnim.setRepeatCount(ValueAnimator.INFINITE);
			mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// Ring progress is its phase plus mFac, wrapped into (0, 1]; while stopping, a
					// ring that has just wrapped below 0.1 is removed, so each ring finishes its
					// current expansion first; e.g. phase 0.666 with mFac 0.4 gives 0.066 and is
					// dropped.
					mFac = (float) animator.getAnimatedValue();
					for (int i = 0; i < mPtList.size(); i++) {
						float pt = mPtList.get(i) + mFac;
						if (pt > 1) {
							pt -= 1;
						}
						// 移除当前点
						if (mStopping) {
							if (pt >= 0 && pt < 0.1) {
								mPtList.remove(i);
								// Stepping back makes the element shifted into slot i get checked
								// too.
								i--;
							}
						}
					}
				}
			});
		}

		/**
		 * 画图
		 */
		void draw(Canvas canvas) {
			if (mainAlpha == 0) {
				return;
			}

			for (int i = 0; i < mPtList.size(); i++) {
				float pt = mPtList.get(i) + mFac;
				if (pt > 1) {
					pt -= 1;
				}
				// Each ring grows from 0 to three point radii while fading from mainAlpha to 0;
				// e.g. progress 0.25 at alpha 255 gives radius 0.75 * mRad at alpha 191.
				mPaint.setAlpha((int) (getMainAlpha() * (1 - pt)));
				canvas.drawCircle(mCtX, mCtY, mRad * MAX_ANIM_RAD_FAC * pt, mPaint);
			}
			// 中心圆自身绘制，alpha单独计算
			mPaint.setAlpha(getMainAlpha());
			canvas.drawCircle(mCtX, mCtY, mRad, mPaint);
		}

		/**
		 * 获取当前透明度
		 */
		int getMainAlpha() {
			return mainAlpha;
		}

		/**
		 * 当度数变化时
		 */
		void onDegreeChange() {
			// mDg minus the sweep value starts at 90 and shrinks as the sweep turns: 90 to 45
			// fades in, 45 to -5 is opaque, -5 to -160 fades out, and -160 to -180 removes the
			// point. Boundaries belong to both neighbouring arcs, so the order of the checks
			// settles them.
			if (isInLoopLimit(mDgAnimBegin, mDgAnimEnd, mDg)) {
				mainAlpha = 255;
				// 在可视范围内
			} else if (isInLoopLimit(mDgVisible, mDgAnimBegin, mDg)) {
				if (!mAnim.isRunning()) {
					mAnim.start();
				}
				// The fade-in arc is 45° long, so alpha is 255 * (mDgVisible minus mDg) / 45; e.g.
				// 9° gives 51.
				mainAlpha = 255 - calcMainAlpha(mDgVisible, mDgAnimBegin, mDg);

			} else if (isInLoopLimit(mDgAnimEnd, mDgInvisible, mDg)) {
				// Fades out over the 155° arc as 255 minus 255 * (mDgAnimEnd minus mDg) / 155, and
				// from now on rings are dropped as they wrap.
				mainAlpha = calcMainAlpha(mDgAnimEnd, mDgInvisible, mDg);
				mStopping = true;
			} else if (isInLoopLimit(mDgInvisible, mDgRecycle, mDg)) {
				mAnim.cancel();
				// Removal frees a slot for generateAnimPoint.
				mAnimList.remove(this);
			}
		}
	}

}
