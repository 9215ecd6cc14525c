/*
 * Stacks several resource bitmaps centered on top of each other over an optional background
 * bitmap, and tints each with a PorterDuff SRC_IN filter so only its shape takes the color. In
 * level mode, layers below mIndex get the selected tint and the rest the unselected tint. In
 * animation mode, layers 0 through mIndex are drawn selected while a main-thread runnable advances
 * mIndex every mAnimationDexMs, wrapping around, and invalidates; each onDraw reposts it. Bitmaps
 * are decoded lazily in onDraw, scaled down once to fit the inner area, and freed by releaseAll.
 */
package com.galmevo.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

public class CustomMulImageView extends View {
    
    /**
     * 画笔
     */
    private Paint mPaint;
    
    /**
     * 视图的宽度
     */
    private int mViewWidth;
    
    /**
     * 视图的高度
     */
    private int mViewHeight;
    
    /**
     * 填充数目
     */
    private int mIndex = 0;
    
    /**
     * 每一个bitmap
     */
    private Bitmap[] mBitmaps;
    
    /**
     * 背景出bitmap
     */
    private Bitmap mBackBitmap;
    
    /**
     * 背景drawable的id
     */
    private @DrawableRes int mBackRid = 0;
    
    /**
     * 主题色的ColorFilter
     */
    private PorterDuffColorFilter mSeltFilter;
    
    /**
     * 非主题色
     */
    private PorterDuffColorFilter mUnSeltFilter;
    
    /**
     * 背景色的ColorFilter
     */
    private PorterDuffColorFilter mBgColorFilter;
    
    /**
     * 是否显示动画效果，不设置动画效果时，默认用setLevel方法即可
     */
    private boolean mShowAnimation = false;
    
    /**
     * 动画的间隔
     */
    private int mAnimationDexMs = 500;
    
    /**
     * drawable之间的padding，由于图片过大，经常会出现边距离view边距太小的问题，所以需要设置一个边距
     */
    private int mDrawablePadding = 0;
    
    
    /**
     * 是否已经开始动画
     */
    private boolean mStartedAnimation = false;
    
    /**
     * 中间的选中资源
     */
    private int[] mDrawableRids;
    
    /**
     * 构造函数
     */
    public CustomMulImageView(Context context) {
        super(context);
        initView();
    }

    /**
     * 构造函数
     */
    public CustomMulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * 检查是否要进行缩放
     * @param srcBm 源bitmap
     * @return 处理过的bitmap
     */
    private Bitmap checkZoomBitmap(Bitmap srcBm) {
        //判断指定画布的大小和图片的大小
        int viewWidth = srcBm.getWidth();
        int viewHeight = srcBm.getHeight();
        //如果viewWidth <= mViewWidth 则不采用缩放
        if (viewWidth <= mViewWidth && viewHeight <= mViewHeight) {
            return srcBm;
        }
        //先生成新的Bitmap，然后把缩放过后的srcBm重新画在其中
        float scaleWidth = (float) mViewWidth / viewWidth;
        // Bitmaps already inside the area are returned unchanged and never scaled up.
        float scaleHeight = (float) mViewHeight / viewHeight;
        
        //指定长宽缩放比例，构造Matrix
        Matrix matrix = new Matrix();
        // The smaller ratio keeps the aspect, e.g. 200x100 into a 100x100 area gives ratios 0.5
        // and 1.0, so the result is 100x50.
        float scale = Math.min(scaleWidth, scaleHeight);
        matrix.postScale(scale, scale);
        
        //根据Matrix构造新的bitmap
        Bitmap retBm = Bitmap.createBitmap(srcBm, 0, 0, viewWidth, viewHeight, matrix, true);
        
        // The caller stores the result back, so scaling happens on the first draw and later calls
        // return it as is.
        return retBm;
    }
    
    /**
     * 初始化
     */
    private void initView() {
        //画笔初始化
        mPaint = new Paint();
        //创建一个主线程Handler
        mHandler = new Handler(Looper.getMainLooper());
        // SRC_IN keeps the bitmap's alpha and replaces its color, so each image shows as a flat
        // silhouette in the theme color.
        mSeltFilter = new PorterDuffColorFilter(ThemeManager.getColor(R.color.comm_main),
                PorterDuff.Mode.SRC_IN);
        mUnSeltFilter = new PorterDuffColorFilter(ThemeManager.getColor(R.color.comm_black_20),
                PorterDuff.Mode.SRC_IN);
        // The background uses the unselected tint until setBackgroundColorRid replaces it.
        mBgColorFilter = mUnSeltFilter;
        mPaint.setColorFilter(mSeltFilter);
    }


    /**
     * 初始化信息
     */
    private void restoreBitmap() {
        //获取背景图片
        if (mBackRid != 0) {
            // The background is decoded only when a resource id was set, and onDraw calls this
            // only when mBitmaps is null.
            mBackBitmap = BitmapFactory.decodeResource(ThemeManager.getResources(), mBackRid);
        }
        
        //初始化bitmap
        if (mDrawableRids != null && mDrawableRids.length > 0) {
            // With null or empty ids mBitmaps stays null.
            mBitmaps = new Bitmap[mDrawableRids.length];
            for (int i = 0; i < mBitmaps.length; i++) {
                mBitmaps[i] = BitmapFactory.decodeResource(ThemeManager.getResources(), mDrawableRids[i]);
            }
        }
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //第一次进行onDraw的时候才获取一次宽度
        if (mViewWidth == 0) {
            // Inner size is the view size less the drawable padding on both sides, computed while
            // it is still 0, so later resizes do not change it.
            mViewWidth = getWidth() - mDrawablePadding * 2;
        }
        if (mViewHeight == 0) {
            mViewHeight = getHeight() - mDrawablePadding * 2;
        }
        //恢复Bitmap
        if (mBitmaps == null) {
            // Setters and releaseAll set mBitmaps to null, so the next draw decodes everything
            // again.
            restoreBitmap();
        }
        
        //绘制背景
        if (mBackBitmap != null) {
            // Filters are shared paint state, so each layer sets its own before drawing.
            mPaint.setColorFilter(mBgColorFilter);
            //检测是否需要缩放
            mBackBitmap = checkZoomBitmap(mBackBitmap);
            // Centers inside the inner area, then shifts by the padding, e.g. area 100, bitmap 60,
            // padding 10 gives x = 20 + 10 = 30.
            canvas.drawBitmap(mBackBitmap, (mViewWidth - mBackBitmap.getWidth()) / 2 + mDrawablePadding,
                    (mViewHeight - mBackBitmap.getHeight()) / 2 + mDrawablePadding, mPaint);
        }
        
        
        //需要动画显示
        if (mShowAnimation) {
            // Draws layers 0..mIndex inclusive, all in the selected tint, so the stack grows one
            // layer per tick until the index wraps to 0.
            for (int i = 0; i <= mIndex; i++) {
                mBitmaps[i] = checkZoomBitmap(mBitmaps[i]);
                mPaint.setColorFilter(mSeltFilter);
                canvas.drawBitmap(mBitmaps[i], (mViewWidth - mBitmaps[i].getWidth()) / 2 + mDrawablePadding,
                        (mViewHeight - mBitmaps[i].getHeight()) / 2 + mDrawablePadding, mPaint);
            }

            // Removing first keeps at most one pending task, so redraws from other causes do not
            // speed up the animation.
            mHandler.removeCallbacks(mRefreshTask);
            mHandler.postDelayed(mRefreshTask, mAnimationDexMs);
            
            mStartedAnimation = true;
        } else {
            for (int i = 0; i < mDrawableRids.length; i++) {
                // In level mode the number of ids decides how many layers are drawn; with level 2
                // and 4 layers, layers 0 and 1 are selected and 2 and 3 unselected.
                mBitmaps[i] = checkZoomBitmap(mBitmaps[i]);
                //选中的颜色
                mPaint.setColorFilter((i < mIndex) ? mSeltFilter : mUnSeltFilter);
                canvas.drawBitmap(mBitmaps[i], (mViewWidth - mBitmaps[i].getWidth()) / 2 + mDrawablePadding,
                        (mViewHeight - mBitmaps[i].getHeight()) / 2 + mDrawablePadding, mPaint);
            }

        }
    }
    
    /**
     * 刷新绘制任务
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            // A task that runs after animation was turned off changes nothing.
            if (mShowAnimation) {
                // Wraps around the layer count, e.g. with 3 ids the index goes 0, 1, 2, 0.
                mIndex++;
                if (mDrawableRids != null) {
                    //取余
                    mIndex = mIndex % mDrawableRids.length;
                }
                invalidate();
            }
        }
    };
    
    /**
     * 主线程hanlder
     */
    private Handler mHandler;

    /**
     * 设置当前所在的档位
     * @param level 档位数
     */
    public void refreshLevel(int level) {
        //设置刷新级别
        setImageLevel(level);
        // setImageLevel alone only stores the level; this also schedules a redraw.
        invalidate();
    }
    
    /**
     * 释放自身的所有bitmap
     */
    public void releaseAll() {
        // Passing null removes every pending callback, including mRefreshTask.
        mHandler.removeCallbacksAndMessages(null);
        //释放这些图片
        if (mBitmaps != null) {
            // After recycling, mBitmaps is set to null, so a later draw decodes fresh bitmaps.
            for (Bitmap bitmap : mBitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            //先显式设置为空
            mBitmaps = null;
        }

        if (mBackBitmap != null && !mBackBitmap.isRecycled()) {
            mBackBitmap.recycle();
            mBackBitmap = null;
        }
    }
    
    /**
     * 设置选中的资源
     * @param anDrawables
     */
    public void setDrawableRids(int[] anDrawables) {
        mDrawableRids = anDrawables;
        // Clearing mBitmaps makes the next draw decode the new ids.
        mBitmaps = null;
    }    

    /**
     * 设置背景drawable
     * @param anDrawable
     */
    public void setBackgroundDrawable(@DrawableRes int anDrawable) {
        mBackRid = anDrawable;
        // Both are cleared so restoreBitmap decodes the new background as well as the layers.
        mBackBitmap = null;
        mBitmaps = null;
    }

    /**
     * 设置当前选择的颜色
     * @param anColor
     */
    public void setLevelColorRid(@ColorInt int anColor) {
        // Tint setters take effect on the next draw and do not invalidate by themselves.
        mSeltFilter = new PorterDuffColorFilter(anColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 设置未选择的颜色
     * @param anColor
     */
    public void setUnLevelColorRid(@ColorInt int anColor) {
        mUnSeltFilter = new PorterDuffColorFilter(anColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 背景颜色
     * @param anColor
     */
    public void setBackgroundColorRid(@ColorInt int anColor) {
        mBgColorFilter = new PorterDuffColorFilter(anColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 是否显示动画，默认是不显示的
     * @param anAnimation
     */
    public void setShowAnimation(boolean anAnimation) {
        mShowAnimation = anAnimation;
        //如果开启了的话
        if (mShowAnimation) {
            // mStartedAnimation prevents a second chain of posted tasks when this is called
            // repeatedly with true.
            if (!mStartedAnimation) {
                //开始刷新动画的指令
                mHandler.postDelayed(mRefreshTask, mAnimationDexMs);
                mStartedAnimation = true;
            }
        } else {
            // Clearing the flag lets a later call with true post the task again.
            mHandler.removeCallbacks(mRefreshTask);
            mStartedAnimation = false;
        }
    }
    
    /**
     * 设置动画Level的间隔，显示动画的时候，动画的间隔是多少
     * @param animationDexMs 动画ms
     */
    public void setAnimationDexMs(int animationDexMs) {
        // Zero or negative intervals are ignored and the previous value is kept.
        if (animationDexMs > 0) {
            mAnimationDexMs = animationDexMs;
        }
    }
    
    /**
     * 设置drawable之间的padding，由于图片过大，经常会出现边距离view边距太小的问题，所以需要设置一个边距
     * @param paddingRid 资源id
     */
    public void setDrawablePadding(@DimenRes int paddingRid) {
        // The resource id is resolved to pixels now; onDraw uses it for offsets and for the inner
        // size when that is first computed.
        mDrawablePadding = ThemeManager.getDimens(paddingRid);
    }
    
    /**
     * 设置Image的当前的级别
     * @param level 级别
     */
    public void setImageLevel(int level) {
        mIndex = level;
    }
}
