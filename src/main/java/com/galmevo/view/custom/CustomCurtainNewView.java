/*
 * Draws an animated curtain and sheer over a themed background bitmap and moves them open or
 * closed, either fully or to a percentage, as a left-right pair or as a single up-down layer. Each
 * layer's position is a distance from 0 (closed) to mTotalDistance. That distance is applied as a
 * translation on a Matrix whose scale stretches the bitmap to the measured view size. Public open,
 * close, pause and set calls set run flags and targets, then startAnim posts a runnable that
 * invalidates every POST_REFRESH_DELAY ms and advances the positions until they stop. onMeasure
 * rebuilds scales and matrices, while mTotalDistance is set only by setCurtainType or
 * resetByResume, and the per-frame step is derived from it only during measure. Completed
 * animations and pauses are reported to an optional listener as whole percentages.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wukit.tools.Log;

public class CustomCurtainNewView extends View {
	/**
	 * Source bitmaps: all except mBg are tinted with the theme curtain color at load, and either
	 * the left/right pair or the up-down bitmap is drawn, depending on mCurtainType.
	 */
	private Bitmap mBg;
	private Bitmap mLeftScreen;
	private Bitmap mRightScreen;
	private Bitmap mLeftCurtain;
	private Bitmap mRightCurtain;
	private Bitmap mUpDownCurtain;
	private Bitmap mUpDownScreen;
	/**
	 * The init*Matrixs methods rebuild each matrix as a scale plus a centering translation, and
	 * opening adds translations on top, so a reset followed by init returns a layer to its closed
	 * pose.
	 */
	private Matrix mBgMatrix = new Matrix();
	private Matrix mLeftScreenMatrix = new Matrix();
	private Matrix mRightScreenMatrix = new Matrix();
	private Matrix mLeftCurtainMatrix = new Matrix();
	private Matrix mRightCurtainMatrix = new Matrix();
	private Matrix mUpDownCurtainMatrix = new Matrix();
	private Matrix mUpDownScreenMatrix = new Matrix();
	/**
	 * Subtracted only from left-right travel in recoverDis.
	 */
	private static final int ANIM_OFFSET = 45; // 右边预留出来的距离
	/**
	 * Each scale is view size divided by bitmap size along one axis, recomputed in initScale on
	 * every measure; a 300-pixel-wide bitmap in a 900-pixel view gives 3.0.
	 */
	private float mBgWScale = 1f;
	private float mBgHScale = 1f;
	private float mLsWScale = 1f;
	private float mLsHScale = 1f;
	private float mRsWScale = 1f;
	private float mRsHScale = 1f;
	private float mLcWScale = 1f;
	private float mLcHScale = 1f;
	private float mRcWScale = 1f;
	private float mRcHScale = 1f;
	private float mUdcWScale = 1f;
	private float mUdcHScale = 1f;

	private float mUdsWScale = 1f;
	private float mUdsHScale = 1f;

	/**
	 * Full travel in pixels: the scaled background width minus ANIM_OFFSET for left-right, or the
	 * scaled background height for up-down; set only in recoverDis.
	 */
	private float mTotalDistance = 0; // 总的距离
	/**
	 * Current sheer travel, from 0 when closed to mTotalDistance when fully open; it is kept so
	 * that onMeasure can re-apply it after rebuilding the matrices.
	 */
	private float mScreenDis = 0;
	// 用于控制动画
	private int mTotalStep = 0; // 设计的总步数
	private static final int ANIM_STEP = 10;
	/**
	 * Pixels moved per frame, replaced in init with 2% of mTotalDistance, so 500 pixels of travel
	 * gives 10 per frame and about 50 frames from end to end.
	 */
	private float mAnimStep = ANIM_STEP; // 测量每步的距离
	private static final short SLEEP_TIME = 30; // 动画刷新时间
	@SuppressWarnings("unused")
	private static final int ANIM_DURATION = 3000;
	/**
	 * Delay in ms before the first frame and between frames.
	 */
	private static int POST_REFRESH_DELAY = 30;
	private int backgroundColor = Color.parseColor("#FF28AAE5");
	private float mCurtainDis = 0; // 用于记录当前窗帘位置
	private boolean isCurtainRun = false; // 用于记录当前窗帘运行状态
	private boolean isScreenRun = false; // 用于记录当前窗纱运行状态
	private boolean isOpenCurtain = true; // 用于记录当前窗帘打开或者关闭
	private boolean isOpenScreen = true; // 用于记录当前窗纱打开或者关闭
	private static final int INVALID_POSITION = -1;
	/**
	 * A value of 0..100 puts calCurtainPosition in target mode; INVALID_POSITION selects the plain
	 * open or close animation driven by isOpenCurtain.
	 */
	private int mCurtainPercent = 0; // 用于记录当前窗帘进度
	private int mScreenPercent = 0; // 用于记录当前窗纱进度

	/**
	 * Hidden layers are neither drawn nor advanced from onDraw, although the animation runnable
	 * still advances them.
	 */
	private boolean mShowCurtain = false;
	private boolean mShowScreen = false;

	private OnCurtainChangeListener mCurtainListener;

	public static final int CURTAIN_TYPE_LR = 0;
	public static final int CURTAIN_TYPE_UD = 1;

	private int mCurtainType = CURTAIN_TYPE_LR;
	private ColorFilter mColorFilter;

	private int mMainColor;

	public CustomCurtainNewView(Context context) {
		this(context, null);
	}

	public CustomCurtainNewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomCurtainNewView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setAntiAlias(true);

		// The theme curtain color feeds both the tint in initBitmap and the SRC_ATOP draw filter,
		// so it must be read before initBitmap runs.
		mMainColor = BsvwThemeProvider.getProvider().getCurtainColor();
		mColorFilter = new PorterDuffColorFilter(mMainColor,
				PorterDuff.Mode.SRC_ATOP);
		initBitmap();
	}

	/**
	 * 计算窗帘的位置
	 */
	private boolean calCurtainPosition() {
		// Advances the curtain by one frame and returns whether it is still moving; both onDraw
		// and the animation runnable call it.
		if (!isCurtainRun) {
			return false;
		}

		if (mCurtainPercent != INVALID_POSITION) { // 切换到进度
			float totalDis = mTotalDistance;
			float curDis = mCurtainDis;

			int perCur = mCurtainPercent; // 记录当前需要到的位置
			// The target is truncated to whole pixels; with 500 pixels of travel and 33%, it is
			// 165.
			float disCur = (int) ((mCurtainPercent * 1.0f / 100) * totalDis);

			if (curDis < disCur) { // 目标进度在当前位置之后
				mCurtainDis = curDis + mAnimStep;
				// On reaching or passing the target, the layer snaps to it. With current 160, step
				// 10 and target 165, the distance becomes 165 and the matrices move 5 from the
				// pre-step pose, because no step translation was applied in this frame.
				if (mCurtainDis >= disCur) {
					if (perCur == 100) {
						openCurtainFull(); // 可能出现误差，直接设置为全打开位置
						mCurtainDis = totalDis;
					} else {
						mCurtainDis = totalDis * (perCur * 1.0f / 100);
						moveCurtainOpen(mCurtainDis - curDis);
					}

					// Reaching a target does not notify the listener; only completed open or close
					// animations and pauses call reportCurtainProgress.
					mCurtainPercent = INVALID_POSITION;

					isCurtainRun = false;
				} else {
					openCurtainByStep();
				}

			} else if (curDis > disCur) { // 目标进度位置在当前距离之前

				mCurtainDis = curDis - mAnimStep;
				if (mCurtainDis <= disCur) {
					if (perCur == 0) {
						// The closed pose is restored by rebuilding the matrices rather than by
						// translating, which drops any accumulated float error.
						resetCurtainMatrixs();
						initCurtainMatrixs();
						mCurtainDis = 0;
					} else {
						mCurtainDis = totalDis * (perCur * 1.0f / 100);
						moveCurtainOpen(mCurtainDis - curDis);
					}
					mCurtainPercent = INVALID_POSITION;
					isCurtainRun = false;
				} else {
					closeCurtainByStep();
				}

			} else {
				// Already at the target, so the run finishes without moving.
				mCurtainPercent = INVALID_POSITION;
				isCurtainRun = false;
			}
		} else { // 动画切换
			// In animation mode the distance is advanced before the matrices, so the by-step
			// helpers see the new value.
			if (isOpenCurtain) { // 打开窗帘
				mCurtainDis += mAnimStep;
				if (mCurtainDis >= mTotalDistance) { // 打开完毕
					openCurtainFull(); // 可能出现误差，直接设置为全打开位置
					mCurtainDis = mTotalDistance;
					isCurtainRun = false; // 停止刷新

					// 回调进度
					reportCurtainProgress();

				} else {
					openCurtainByStep();
				}

			} else { // 关闭窗帘

				mCurtainDis -= mAnimStep;
				if (mCurtainDis <= 0) { // 关闭完毕
					mCurtainDis = 0;
					// Rebuilding from scratch puts every curtain matrix at its closed pose.
					resetCurtainMatrixs();
					initCurtainMatrixs();
					isCurtainRun = false; // 停止刷新

					// 回调进度
					reportCurtainProgress();

				} else {
					closeCurtainByStep();
				}
			}
		}
		return isCurtainRun;
	}

	/**
	 * 计算窗纱的位置
	 */
	private boolean calScreenPosition() {
		// Same state machine as calCurtainPosition, applied to the sheer's distance, target and
		// matrices.
		if (!isScreenRun) {
			return false;
		}

		if (mScreenPercent != INVALID_POSITION) {
			float totalDis = mTotalDistance;
			float curDis = mScreenDis;

			int perCur = mScreenPercent; // 记录当前需要到的位置
			float disCur = (int) ((mScreenPercent * 1.0f / 100) * totalDis);

			if (curDis < disCur) { // 目标进度在当前位置之后
				mScreenDis = curDis + mAnimStep;
				if (mScreenDis >= disCur) {
					if (perCur == 100) {
						openScreenFull(); // 可能出现误差，直接设置为全打开位置
						mScreenDis = totalDis;
					} else {
						mScreenDis = totalDis * (perCur * 1.0f / 100);
						moveScreenOpen(mScreenDis - curDis);
					}

					mScreenPercent = INVALID_POSITION;
					isScreenRun = false;
				} else {
					openScreenByStep();
				}
			} else if (curDis > disCur) { // 目标进度位置在当前距离之前

				mScreenDis = curDis - mAnimStep;
				if (mScreenDis <= disCur) {
					if (perCur == 0) {
						resetScreenMatrixs();
						initScreenMatrixs();
						mScreenDis = 0;
					} else {
						mScreenDis = totalDis * (perCur * 1.0f / 100);
						moveScreenOpen(mScreenDis - curDis);
					}
					mScreenPercent = INVALID_POSITION;
					isScreenRun = false;
				} else {
					closeScreenByStep();
				}

			} else {
				mScreenPercent = INVALID_POSITION;
				isScreenRun = false;
			}
		} else { // 动画切换
			if (isOpenScreen) { // 打开窗纱
				mScreenDis += mAnimStep;

				if (mScreenDis >= mTotalDistance) { // 打开完毕
					openScreenFull(); // 可能出现误差，直接设置为全打开位置
					mScreenDis = mTotalDistance;
					isScreenRun = false; // 停止刷新

					// 回调进度
					reportScreenProgress();

				} else {
					openScreenByStep();
				}

			} else { // 关闭窗纱

				mScreenDis -= mAnimStep;
				if (mScreenDis <= 0) { // 关闭完毕

					mScreenDis = 0;
					isScreenRun = false; // 停止刷新
					resetScreenMatrixs();
					initScreenMatrixs();
					// 回调进度
					reportScreenProgress();

				} else {
					closeScreenByStep();
				}
			}
		}
		return isScreenRun;
	}

	/**
	 * Moves the curtain by dis towards open; a negative dis moves it towards closed.
	 */
	private void moveCurtainOpen(float dis) {
		// Re-applies a stored distance after init rebuilds the matrices, and lands exactly on a
		// percent target: the left half moves left and the right half right by the same amount,
		// while the up-down layer moves up.
		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftCurtainMatrix.postTranslate(-dis, 0);
			mRightCurtainMatrix.postTranslate(dis, 0);
		} else {
			mUpDownCurtainMatrix.postTranslate(0, -dis);
		}
	}

	/**
	 * Moves the screen by dis towards open; a negative dis moves it towards closed.
	 */
	private void moveScreenOpen(float dis) {
		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftScreenMatrix.postTranslate(-dis, 0);
			mRightScreenMatrix.postTranslate(dis, 0);
		} else {
			mUpDownScreenMatrix.postTranslate(0, -dis);
		}
	}

	/**
	 * 窗帘的位置复位
	 */
	private void closeCurtainByStep() {
		float tempDis = mAnimStep;
		// If the distance has gone below zero, the step shrinks by the overshoot. For
		// example, a step of 12 that leaves -5 moves 7.
		if (mCurtainDis < 0) {
			tempDis += mCurtainDis;
		}
		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftCurtainMatrix.postTranslate(tempDis, 0);
			mRightCurtainMatrix.postTranslate(-tempDis, 0);
		} else {
			mUpDownCurtainMatrix.postTranslate(0, tempDis);
		}
	}

	/**
	 * 窗纱的位置复位
	 */
	private void closeScreenByStep() {
		// Same overshoot rule as closeCurtainByStep, applied to the sheer.
		float tempDis = mAnimStep;
		if (mScreenDis < 0) {
			tempDis += mScreenDis;
		}
		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftScreenMatrix.postTranslate(tempDis, 0);
			mRightScreenMatrix.postTranslate(-tempDis, 0);
		} else {
			mUpDownScreenMatrix.postTranslate(0, tempDis);
		}
	}

	/**
	 * 释放资源
	 */
	private void destory() {
		if (mBg != null) {
			mBg.recycle();
			mBg = null;
		}
		if (mLeftScreen != null) {
			mLeftScreen.recycle();
			mLeftScreen = null;
		}
		if (mRightScreen != null) {
			mRightScreen.recycle();
			mRightScreen = null;
		}
		if (mLeftCurtain != null) {
			mLeftCurtain.recycle();
			mLeftCurtain = null;
		}
		if (mRightCurtain != null) {
			mRightCurtain.recycle();
			mRightCurtain = null;
		}
		if (mUpDownCurtain != null) {
			mUpDownCurtain.recycle();
			mUpDownCurtain = null;
		}
		if (mUpDownScreen != null) {
			mUpDownScreen.recycle();
			mUpDownScreen = null;
		}
	}

	// 计算缩放
	private float getScale(int bitmapSize, int screenSize) {
		// Float division, so a zero-sized bitmap yields infinity or NaN rather than an exception.
		return (1.0f * screenSize) / bitmapSize;
	}

	/**
	 * 等比例矩阵
	 */
	private void init() {
		// Runs on every measure pass: it recomputes scales, rebuilds all matrices at their closed
		// pose, then re-applies the current distances, so a relayout keeps the visible openness.
		initScale();
		initBgAndTop();
		initScreenMatrixs();
		initCurtainMatrixs();
		moveScreenOpen(mScreenDis);
		moveCurtainOpen(mCurtainDis);

		// A step of 0, as when mTotalDistance was still 0 at measure time, leaves the distances
		// unchanged on every frame.
		mTotalStep = 100;
		// 每步移动总距离的百分之二
		mAnimStep = mTotalDistance / mTotalStep * 2;

	}

	/**
	 * 初始化背景和顶部
	 */
	private void initBgAndTop() {
		// The background is scaled uniformly by the smaller axis scale so it keeps its aspect
		// ratio; its vertical offset is one eighth of the unscaled bitmap height in whole pixels,
		// so 400 gives 50.
		int viewWidth = getMeasuredWidth();
		// 设置控件等比例缩放
		mBgMatrix.setScale(Math.min(mBgWScale, mBgHScale),
				Math.min(mBgWScale, mBgHScale));

		// 获取控制窗帘高度的坐标
		mBgMatrix.postTranslate(viewWidth / 2 - mBg.getWidth() * mBgWScale / 2,
				mBg.getHeight() / 8);

	}

	private void initBitmap() {
		// Every decode except the background goes through tintBitmap, which returns null for a
		// failed decode; the init*Matrixs methods reload whenever any layer bitmap is null.
		mBg = BitmapFactory.decodeResource(getResources(),
				BsvwThemeProvider.getProvider().getCurtainBg());

		mLeftScreen = tintBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.bsvw_curtain_screen_left_new), mMainColor);
		mRightScreen = tintBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.bsvw_curtain_screen_right_new), mMainColor);
		mLeftCurtain = tintBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.bsvw_curtain_left_new), mMainColor);
		mRightCurtain = tintBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.bsvw_curtain_right_new), mMainColor);
		mUpDownCurtain = tintBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.bsvw_curtain_up_down_new), mMainColor);
		mUpDownScreen = tintBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.bsvw_curtain_screen_up_down_new), mMainColor);
	}

	/**
	 * 初始化窗帘
	 */
	private void initCurtainMatrixs() {
		// A reload also recomputes the scales and the background matrix, since the scales come
		// from the bitmap sizes.
		int viewWidth = getMeasuredWidth();
		if (mLeftCurtain == null || mRightCurtain == null
				|| mUpDownCurtain == null) {
			initBitmap();
			initScale();
			initBgAndTop();
		}
		// 设置控件等比例缩放
		mLeftCurtainMatrix.setScale(mLcWScale, mLcHScale);

		// Each curtain is stretched to fill the view on both axes, centered horizontally and
		// pinned to y = 0.
		mLeftCurtainMatrix.postTranslate(viewWidth / 2 - mLeftCurtain.getWidth()
				* mLcWScale / 2, 0);

		mRightCurtainMatrix.setScale(mRcWScale, mRcHScale);

		mRightCurtainMatrix.postTranslate(viewWidth / 2
				- mRightCurtain.getWidth() * mRcWScale / 2, 0);

		mUpDownCurtainMatrix.setScale(mUdcWScale, mUdcHScale);
		mUpDownCurtainMatrix.postTranslate(viewWidth / 2
				- mUpDownCurtain.getWidth() * mUdcWScale / 2, 0);
	}

	/**
	 * 初始化尺寸
	 */
	private void initScale() {
		// Every bitmap, mBg included, is dereferenced here, so all must be loaded; each scale maps
		// one bitmap axis onto the full measured view axis.
		int viewWidth = getMeasuredWidth();
		int viewHeight = getMeasuredHeight();

		// 背景和顶部等比例缩放
		mBgWScale = getScale(mBg.getWidth(), viewWidth);
		mBgHScale = getScale(mBg.getHeight(), viewHeight);

		// 左右窗纱等比例缩放
		mLsWScale = getScale(mLeftScreen.getWidth(), viewWidth);
		mLsHScale = getScale(mLeftScreen.getHeight(), viewHeight);

		mRsWScale = getScale(mRightScreen.getWidth(), viewWidth);
		mRsHScale = getScale(mRightScreen.getHeight(), viewHeight);

		// 窗帘等比例缩放
		mLcWScale = getScale(mLeftCurtain.getWidth(), viewWidth);
		mLcHScale = getScale(mLeftCurtain.getHeight(), viewHeight);

		mRcWScale = getScale(mRightCurtain.getWidth(), viewWidth);
		mRcHScale = getScale(mRightCurtain.getHeight(), viewHeight);

		mUdcWScale = getScale(mUpDownCurtain.getWidth(), viewWidth);
		mUdcHScale = getScale(mUpDownCurtain.getHeight(), viewHeight);

		mUdsWScale = getScale(mUpDownScreen.getWidth(), viewWidth);
		mUdsHScale = getScale(mUpDownScreen.getHeight(), viewHeight);
	}

	/**
	 * 初始化窗纱
	 */
	private void initScreenMatrixs() {
		int viewWidth = getMeasuredWidth();
		// 设置控件等比例缩放
		mLeftScreenMatrix.setScale(mLsWScale, mLsHScale);

		if (mLeftScreen == null || mRightScreen == null
				|| mUpDownScreen == null) {
			initBitmap();
			initScale();
			initBgAndTop();
		}

		mLeftScreenMatrix.postTranslate(viewWidth / 2 - mLeftScreen.getWidth()
				* mLsWScale / 2, 0);

		mRightScreenMatrix.setScale(mRsWScale, mRsHScale);
		mRightScreenMatrix.postTranslate(viewWidth / 2
				- mRightScreen.getWidth() * mRsWScale / 2, 0);

		mUpDownScreenMatrix.setScale(mUdsWScale, mUdsHScale);
		mUpDownScreenMatrix.postTranslate(viewWidth / 2
				- mUpDownScreen.getWidth() * mUdsWScale / 2, 0);
	}

	/**
	 * 窗帘按步打开
	 */
	private void openCurtainByStep() {
		// Limits the move to what remains between the already advanced distance and full travel;
		// with 100 pixels of travel, step 12 and a distance of 95, the layers move 5.
		float tempDis = mAnimStep;

		if (mTotalDistance - mCurtainDis < tempDis) {
			tempDis = mTotalDistance - mCurtainDis;
		}

		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftCurtainMatrix.postTranslate(-tempDis, 0);
			mRightCurtainMatrix.postTranslate(tempDis, 0);
		} else {
			mUpDownCurtainMatrix.postTranslate(0, -tempDis);
		}
	}

	/**
	 * 打开全部
	 */
	private void openCurtainFull() {
		// Rebuilds to closed, then translates by the full travel, so the final pose is exact
		// whatever the earlier frames did.
		resetCurtainMatrixs();
		initCurtainMatrixs();

		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftCurtainMatrix.postTranslate(-mTotalDistance, 0);
			mRightCurtainMatrix.postTranslate(mTotalDistance, 0);
		} else {
			mUpDownCurtainMatrix.postTranslate(0, -mTotalDistance);
		}

	}

	/**
	 * 窗纱按步打开
	 */
	private void openScreenByStep() {
		float tempDis = mAnimStep;
		if (mTotalDistance - mScreenDis < tempDis) {
			tempDis = mTotalDistance - mScreenDis;
		}

		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftScreenMatrix.postTranslate(-tempDis, 0);
			mRightScreenMatrix.postTranslate(tempDis, 0);
		} else {
			mUpDownScreenMatrix.postTranslate(0, -tempDis);
		}
	}

	/**
	 * 打开全部
	 */
	private void openScreenFull() {
		resetScreenMatrixs();

		initScreenMatrixs();

		if (CURTAIN_TYPE_LR == mCurtainType) {
			mLeftScreenMatrix.postTranslate(-mTotalDistance, 0);
			mRightScreenMatrix.postTranslate(mTotalDistance, 0);
		} else {
			mUpDownScreenMatrix.postTranslate(0, -mTotalDistance);
		}
	}

	/**
	 * 根据窗帘类型重新计算总的距离
	 */
	private void recoverDis() {
		if (mBg == null) {
			initBitmap();
			initScale();
			initBgAndTop();
		}
		// For left-right, a 400-pixel background scaled by 1.5 gives 600 - 45 = 555 pixels of
		// travel.
		mTotalDistance = CURTAIN_TYPE_LR == mCurtainType ? (mBg.getWidth()
				* mBgWScale - ANIM_OFFSET) : mBg.getHeight() * mBgHScale;

		// Both layers return to closed with no pending target; callers then rebuild the matrices
		// to match.
		mCurtainDis = 0;
		mScreenDis = 0;
		mScreenPercent = INVALID_POSITION;
		mCurtainPercent = INVALID_POSITION;
	}

	/**
	 * 回调窗帘的进度
	 */
	private void reportCurtainProgress() {
		// Delivery is posted to run after the current frame; the posted runnable reads the run
		// flag and distance when it runs, not when it is posted.
		if (mCurtainListener != null) {
			post(mCurtainRunnable);
		}
		Log.Activity.i("curtainView--reportCurtainProgress");

	}

	/**
	 * 回调窗纱的进度
	 */
	private void reportScreenProgress() {
		if (mCurtainListener != null) {
			post(mScreenRunnable);
		}
		Log.Activity.i("curtainView--reportScreenProgress");
	}

	/**
	 * 重置窗帘矩阵
	 */
	private void resetCurtainMatrixs() {
		mLeftCurtainMatrix.reset();
		mRightCurtainMatrix.reset();
		mUpDownCurtainMatrix.reset();
	}

	/**
	 * 重置窗纱矩阵
	 */
	private void resetScreenMatrixs() {
		mLeftScreenMatrix.reset();
		mRightScreenMatrix.reset();
		mUpDownScreenMatrix.reset();
	}

	public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
		// SRC_IN keeps each source pixel's alpha and replaces its color with tintColor, giving a
		// solid silhouette of the same size and config in a new bitmap; the input is only drawn
		// from.
		if (inBitmap == null) {
			return null;
		}
		Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(),
				inBitmap.getHeight(), inBitmap.getConfig());
		Canvas canvas = new Canvas(outBitmap);
		Paint paint = new Paint();
		ColorFilter filter = new PorterDuffColorFilter(tintColor,
				PorterDuff.Mode.SRC_IN);
		paint.setColorFilter(filter);
		canvas.drawBitmap(inBitmap, 0, 0, paint);
		return outBitmap;
	}

	/**
	 * 关闭窗帘
	 */
	public int closeCurtain() {
		// Clearing the percent puts calCurtainPosition into animation mode; the return value is
		// always 0.
		isCurtainRun = true;
		isOpenCurtain = false;
		mCurtainPercent = INVALID_POSITION;
		Log.Activity.i("curtainView--closeCurtain");
		startAnim();
		return 0;
	}

	public int closeScreen() {
		isScreenRun = true;
		isOpenScreen = false;
		mScreenPercent = INVALID_POSITION;
		Log.Activity.i("curtainView--closeScreen");
		startAnim();
		return 0;
	}

	private Paint mPaint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null == canvas) {
			return;
		}

		// The canvas is cleared, then filled with the theme page color (falling back to
		// comm_main), before the background is drawn without a filter.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		canvas.drawColor(UiShareData.sThemeManager.getColor(
				R.styleable.CustomTheme_color_bg_page,
				ThemeManager.getColor(R.color.comm_main)));

		canvas.drawBitmap(mBg, mBgMatrix, mPaint);

		// The SRC_ATOP filter applies only to the sheer and curtain draws and is removed at the
		// end so the next frame's background is unfiltered; the sheer is drawn first, so the
		// curtain covers it.
		mPaint.setColorFilter(mColorFilter);

		// 画窗纱
		if (mShowScreen) {
			// Positions advance before drawing, so each frame shows the new pose.
			calScreenPosition();
			if (CURTAIN_TYPE_LR == mCurtainType) {
				canvas.drawBitmap(mLeftScreen, mLeftScreenMatrix, mPaint);
				canvas.drawBitmap(mRightScreen, mRightScreenMatrix, mPaint);
			} else {
				canvas.drawBitmap(mUpDownScreen, mUpDownScreenMatrix, mPaint);
			}
		}
		// 画窗帘
		if (mShowCurtain) {
			calCurtainPosition();

			if (CURTAIN_TYPE_LR == mCurtainType) {
				canvas.drawBitmap(mLeftCurtain, mLeftCurtainMatrix, mPaint);
				canvas.drawBitmap(mRightCurtain, mRightCurtainMatrix, mPaint);
			} else {
				canvas.drawBitmap(mUpDownCurtain, mUpDownCurtainMatrix, mPaint);
			}

		}

		mPaint.setColorFilter(null);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Rebuilding depends on the measured size; the state kept in the distance fields survives
		// it.
		init();
	}

	/**
	 * 打开窗帘
	 */
	public int openCurtain() {
		isCurtainRun = true;
		isOpenCurtain = true;
		mCurtainPercent = INVALID_POSITION;
		Log.Activity.i("curtainView--openCurtain");
		startAnim();
		return 0;
	}

	/**
	 * 打开窗纱
	 */
	public int openScreen() {
		isScreenRun = true;
		isOpenScreen = true;
		mScreenPercent = INVALID_POSITION;
		Log.Activity.i("curtainView--openScreen");
		startAnim();
		return 0;
	}

	/**
	 * 暂停窗帘
	 */
	public int pauseCurtain() {
		// Stops motion in place and reports it; since the flag is already false, the posted
		// callback reports onCurtainStop unless a start call sets the flag again first.
		isCurtainRun = false;
		mCurtainPercent = INVALID_POSITION;
		reportCurtainProgress();
		startAnim();
		return 0;
	}

	/**
	 * 暂停窗纱
	 */
	public int pauseScreen() {
		isScreenRun = false;
		mScreenPercent = INVALID_POSITION;
		reportScreenProgress();
		startAnim();
		return 0;
	}

	public void resetByResume() {
		// Travel and both distances go back to closed, and the matrices are rebuilt to match.
		recoverDis();

		resetScreenMatrixs();
		resetCurtainMatrixs();

		initScreenMatrixs();
		initCurtainMatrixs();
	}

	/**
	 * 设置窗帘
	 */
	public int setCurtain(int degress) {
		// Out-of-range values leave the state unchanged but still restart the frame runnable,
		// whereas setScreen starts it only for valid values.
		if (degress >= 0 && degress <= 100) {
			mCurtainPercent = degress;
			isCurtainRun = true;
			isOpenCurtain = true;
		}
		startAnim();

		Log.Activity.i("curtainView--setCurtain");
		return 0;
	}

	public void setCurtainType(int type) {
		if (type != CURTAIN_TYPE_LR && type != CURTAIN_TYPE_UD) {
			return;
		}
		// 重置矩阵
		mCurtainType = type;

		// Switching layout changes which axis and length the travel uses, so both layers restart
		// from closed.
		recoverDis();

		resetScreenMatrixs();
		resetCurtainMatrixs();

		initScreenMatrixs();
		initCurtainMatrixs();

	}

	public void setCurtainVisible(boolean visible) {
		this.mShowCurtain = visible;
	}

	public void setOnCurtainChangeListener(OnCurtainChangeListener curtainListener) {
		this.mCurtainListener = curtainListener;
	}

	/**
	 * 设置窗纱
	 */
	public int setScreen(int degress) {
		if (degress >= 0 && degress <= 100) {
			mScreenPercent = degress;
			isScreenRun = true;
			isOpenScreen = true;
			startAnim();
		}

		Log.Activity.i("curtainView--setScreen");

		return 0;
	}

	public void setScreenVisible(boolean visible) {
		this.mShowScreen = visible;
	}

	/**
	 * 窗帘动画
	 */
	private Runnable mAnimRunnable = new Runnable() {

		@Override
		public void run() {
			// Redraws, then reschedules only while a layer is moving; because of the
			// short-circuit, the sheer is not advanced here in frames where the curtain is still
			// moving.
			invalidate();
			if (calCurtainPosition() || calScreenPosition()) {
				postDelayed(this, POST_REFRESH_DELAY);
			}
		}
	};

	public void startAnim() {
		// Removing any pending post first keeps a single runnable chain.
		stopAnim();
		postDelayed(mAnimRunnable, POST_REFRESH_DELAY);
	}

	/**
	 * 暂停动画
	 */
	public void stopAnim() {
		removeCallbacks(mAnimRunnable);
	}

	/** 窗纱回调运行 */
	private Runnable mScreenRunnable = new Runnable() {

		@Override
		public void run() {
			// Truncated percentage of travel, so 165 of 500 gives 33; with zero travel and zero
			// distance, the division gives NaN and the cast yields 0.
			int progress = (int) (mScreenDis * 1.0f / mTotalDistance * 100);
			if (isScreenRun) {
				mCurtainListener.onScreenChange(progress);
			} else {
				mCurtainListener.onScreenStop(progress);
			}
		}
	};

	/** 窗帘回调运行 */
	private Runnable mCurtainRunnable = new Runnable() {

		@Override
		public void run() {
			int progress = (int) (mCurtainDis * 1.0f / mTotalDistance * 100);
			if (isCurtainRun) {
				mCurtainListener.onCurtainChange(progress);
			} else {
				mCurtainListener.onCurtainStop(progress);
			}
		}
	};

	/**
	 * 窗帘或者窗纱变化监听器
	 */
	public static interface OnCurtainChangeListener {
		/** 窗帘打开或者关闭 */
		public void onCurtainChange(int curValue);

		/** 窗帘停止 */
		public void onCurtainStop(int curValue);

		/** 窗纱打开或者关闭 */
		public void onScreenChange(int curValue);

		/** 窗纱停止 */
		public void onScreenStop(int curValue);
	}
}
