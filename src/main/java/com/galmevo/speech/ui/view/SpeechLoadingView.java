/*
 * Draws a loading indicator made of two stacked bitmaps spinning in opposite directions around the
 * first bitmap's centre. Two endless linear ValueAnimators produce angles from 0 to 360. Their
 * listeners rebuild mMatrixCW and mMatrixAntiCW through rotateMatrix and invalidate, and onDraw
 * paints both bitmaps with those matrices. startAnim and stopAnim drive both animators together,
 * while releaseData frees the bitmaps and detaches the listeners; onMeasure or onDraw then rebuild
 * everything through checkInit.
 */
package com.galmevo.speech.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.galmevo.speech.R;

public class SpeechLoadingView extends View {

    /**
     * One full clockwise turn takes 8000 ms and one anticlockwise turn takes 6000 ms, so the two
     * layers drift relative to each other.
     */
    private static final int ANIM_DURATION = 8000;
    private static final int ANIM_DURATION_ANTI = 6000;
    private static final int ANGLE_START = 0;
    private static final int ANGLE_END = 360;

    private ValueAnimator mAnimator;
    private ValueAnimator mAnimatorAnti;

    private Context mContext;
    private Bitmap mImage;
    private Bitmap mImageLess;
    private Matrix mMatrixCW;
    private Matrix mMatrixAntiCW;
    private Paint mPaint;

    private ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int val = (Integer) animation.getAnimatedValue();
            mMatrixCW.reset();// 矩阵复位
            rotateMatrix(mMatrixCW, val);
            invalidate();
        }
    };
    private ValueAnimator.AnimatorUpdateListener mUpdateListenerAnti = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int val = (Integer) animation.getAnimatedValue();
            mMatrixAntiCW.reset();// 矩阵复位
            // Inverts the angle so this layer turns the other way: an animated value of 90 gives a
            // rotation of 270.
            rotateMatrix(mMatrixAntiCW, ANGLE_END - val);
            invalidate();
        }
    };
    boolean start = false;

    public SpeechLoadingView(Context context) {
        super(context);
        init(context);
    }

    public SpeechLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeechLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rebuilds every resource when any one is missing, which is how the view recovers after
     * releaseData has set the bitmaps to null.
     */
    private void checkInit() {
        if (mImage == null || mImageLess == null || mAnimator == null
                || mAnimatorAnti == null || mMatrixCW == null || mMatrixAntiCW == null) {
            releaseData();
            init(mContext);
        }
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 顺时针
        mAnimator = ValueAnimator.ofInt(ANGLE_START, ANGLE_END);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The listener fields are initialised before init runs, so they can be attached here;
        // releaseData removes them and a later init attaches them again.
        mAnimator.addUpdateListener(mUpdateListener);

        // 逆时针
        mAnimatorAnti = ValueAnimator.ofInt(ANGLE_START, ANGLE_END);
        mAnimatorAnti.setDuration(ANIM_DURATION_ANTI);
        mAnimatorAnti.setInterpolator(new LinearInterpolator());
        mAnimatorAnti.setRepeatCount(ValueAnimator.INFINITE);
        mAnimatorAnti.setRepeatMode(ValueAnimator.RESTART);
        mAnimatorAnti.addUpdateListener(mUpdateListenerAnti);

        Resources resources = mContext.getResources();
        // load image from resource
        mImage = BitmapFactory.decodeResource(resources, R.drawable.spch_loading_wave);
        mImageLess = BitmapFactory.decodeResource(resources, R.drawable.spch_loading_wave_less);
        mMatrixCW = new Matrix();
        mMatrixAntiCW = new Matrix();
    }

    /**
     * Rotates about the image centre: preTranslate moves the centre to the origin before the
     * rotation and postTranslate moves it back, so for a 200 by 200 bitmap the pivot is (100,
     * 100). mImageLess is also turned about mImage's centre.
     */
    private void rotateMatrix(Matrix matrix, int rotate) {
        matrix.setRotate(rotate);
        // 以图片中心为旋转中心
        matrix.preTranslate(-mImage.getWidth() / 2, -mImage.getHeight() / 2);
        matrix.postTranslate(mImage.getWidth() / 2, mImage.getHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkInit();
        // mImageLess is drawn second, so it sits on top of mImage.
        canvas.drawBitmap(mImage, mMatrixCW, mPaint);
        canvas.drawBitmap(mImageLess, mMatrixAntiCW, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures to exactly the size of mImage and ignores the given specs. The bitmap
        // is rebuilt here first if it was released.
        checkInit();
        setMeasuredDimension(mImage.getWidth(), mImage.getHeight());
    }

    /**
     * Bitmaps are set to null only if they were not already recycled; the animators themselves are
     * kept but lose their update listeners until init runs again.
     */
    public void releaseData() {
        if (mImage != null && !mImage.isRecycled()) {
            mImage.recycle();
            mImage = null;
        }

        if (mImageLess != null && !mImageLess.isRecycled()) {
            mImageLess.recycle();
            mImageLess = null;
        }

        mAnimator.cancel();
        mAnimator.removeAllUpdateListeners();

        mAnimatorAnti.cancel();
        mAnimatorAnti.removeAllUpdateListeners();
    }

    /**
     * Both layers begin again from angle 0, because start runs each animator from its first value.
     */
    public void startAnim() {
        mAnimator.start();
        mAnimatorAnti.start();
    }

    public void stopAnim() {
        mAnimator.cancel();
        mAnimatorAnti.cancel();
    }
}
