/*
 * Base for the multi-step configuration status screen: initView looks up the state icon, state
 * texts, bottom button bar and step indicator, and subclasses then drive the page through the
 * protected setters. The status area holds two stacked image views, a static result image and an
 * animated view whose background is a ProgressDrawable; startRcAnim and setStateImg switch which
 * one is visible. ProgressDrawable draws a ring that fills clockwise over the animation duration
 * while fading its host view in. Every setter dereferences views found in initView, so calls must
 * come after it.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.Colors;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.WuThemeStyle;
import com.galmevo.view.widget.PageIndicatorView;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.view.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 60风格产品配网状态页面的一些公共访问
 */
public abstract class CmpgStyle60CfgBaseStateFragment extends BaseFragment implements SepLinearView.OnItemClickListener {
    /** 界面其它View */
    private TextView mTvState;
    private TextView mTvStateDesc;

    private ImageView mIvAnimState;
    private ImageView mIvState;

    private SepLinearView mSlvView;
    private PageIndicatorView mPivView;

    private ShadowLayout mSlShadow;

    /** 进度动画总时长（秒） */
    protected static final int SF_UPDATE_TOTAL_TOTAL = 180;

    /** 进度绘制 */
    private ProgressDrawable mPgDrawable;

    @Override
    protected void initView() {
        getBarHelper().setTitleBarNewStyle();
        mIvAnimState = (ImageView) findViewById(R.id.sc_iv_anim_state);
        mIvState = (ImageView) findViewById(R.id.sc_iv_state);

        mTvState = (TextView) findViewById(R.id.sc_tv_state);
        mTvStateDesc = (TextView) findViewById(R.id.sc_tv_state_desc);

        mSlvView = (SepLinearView) findViewById(R.id.sc_slv);
        mSlShadow = (ShadowLayout) findViewById(R.id.sc_sl);
        mPivView = (PageIndicatorView) findViewById(R.id.piv_view);

        // Clicks on the bottom button bar go to the subclass's onItemClick, since this class stays
        // abstract.
        mSlvView.setOnItemClickListener(this);

        //创建进度绘制
        mPgDrawable = new ProgressDrawable(mIvAnimState);
    }

    /**
     * 延时1秒后关闭页面
     */
    public void postFinish() {
        postDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_style60_cfg_state);
    }

    /**
     * 设置状态图片失败的状态
     */
    protected void setImgFailed() {
        setStateImg(R.drawable.bsvw_colorful_cfg_no);
    }
    
    /**
     * 设置状态图片成功的状态
     */
    protected void setImgSuccess() {
        int okRes = R.drawable.bsvw_colorful_cfg_ok_light;
        WuThemeStyle curTheme = WuThemeManager.getManager().getWuTheme();
        // Black and dark themes take the dark success image; every other theme keeps the light
        // one.
        if (curTheme == WuThemeStyle.BLACK || curTheme == WuThemeStyle.DARK) {
            okRes = R.drawable.bsvw_colorful_cfg_ok_dark;
        }
        
        setStateImg(okRes);
    }

    /**
     * 设置页面底部按钮的数据
     * <p>
     * 若传入数据为空，则隐藏按钮
     * @param datas 按钮的数据
     */
    protected void setLinearButton(String[] datas) {
        // Null hides the bar with INVISIBLE, so it keeps its layout space; otherwise the array is
        // copied into a new ArrayList before it is handed to the bar.
        if (datas == null) {
            mSlShadow.setVisibility(View.INVISIBLE);
        } else {
            mSlShadow.setVisibility(View.VISIBLE);
            mSlvView.setChildItems(new ArrayList<>(Arrays.asList(datas)));
        }
    }

    /**
     * 设置页面步进指标
     * <p>
     * 若总数为0则整个步进指标将被隐藏掉
     * @param total 步进指标总数
     * @param current 当前所指向的指标
     */
    protected void setPageStep(int total, int current) {
        // Only exactly zero hides the indicator; any other total, negative ones included, is
        // passed on unchecked, as is current.
        if (total == 0) {
            mPivView.setVisibility(View.INVISIBLE);
        } else {
            mPivView.setVisibility(View.VISIBLE);
            mPivView.setTotalIndic(total);
            mPivView.setCurrentIndic(current);
        }
    }

    /** 设置状态描述 */
    protected void setStateDesc(String desc) {
        mTvStateDesc.setText(desc != null ? desc : "");
    }

    /** 设置状态图片 */
    protected void setStateImg(@DrawableRes int imgRes) {
        // Only swaps visibility to the static image; any running animation is left for stopRcAnim
        // to stop.
        mIvAnimState.setVisibility(View.INVISIBLE);
        mIvState.setVisibility(View.VISIBLE);
        mIvState.setImageResource(imgRes);
    }

    /**
     * 设置显示的文字
     * @param text  显示文字内容
     */
    protected void setStateText(String text) {
        mTvState.setText(text != null ? text : "");
    }

    /**
     * 设置循环动画
     */
    protected void startRcAnim() {
        mIvAnimState.setVisibility(View.VISIBLE);
        mIvState.setVisibility(View.INVISIBLE);
        // The ring is the view's background, while the view's own drawable animates on top; that
        // drawable must be an AnimationDrawable or the cast throws.
        mIvAnimState.setBackground(mPgDrawable);
        ((AnimationDrawable) mIvAnimState.getDrawable()).start();

        // 180 seconds times 1000 gives a 180000 ms ring animation.
        mPgDrawable.startAnim(SF_UPDATE_TOTAL_TOTAL * 1000);
    }

    /** 停止动画 */
    protected void stopRcAnim() {
        ((AnimationDrawable) mIvAnimState.getDrawable()).stop();
        mPgDrawable.stopAnim();
    }

    /**
     * Draws a background circle plus an arc whose sweep follows mAnim from 0 to 360 degrees; calls
     * to set alpha or a color filter are ignored.
     */
    private static class ProgressDrawable extends Drawable {
        private Paint mProgressPaint;
        RectF mRectF;

        int mStrokeSize;
        float mSweepAng = 0;
        ValueAnimator mAnim;

        int mBgColor;
        int mStrokeColor;

        private View mView;

        ProgressDrawable(View view) {
            mView = view;

            mBgColor = Colors.getSchemeColor(Colors.UiColorScheme.OtherColor8);
            mStrokeColor = Colors.getSchemeColor(Colors.UiColorScheme.OtherColor1);

            // 设置画笔
            mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mProgressPaint.setStyle(Paint.Style.STROKE);

            //设置描边宽度
            mStrokeSize = ThemeManager.getDimens(R.dimen.dp_10);
            mProgressPaint.setStrokeWidth(mStrokeSize);

            mRectF = new RectF();

            mAnim = ValueAnimator.ofFloat(0, 360);
            mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Alpha follows progress with a 0.4 floor, applied to the whole host view: at
                    // 90 degrees 0.25 becomes 0.4, at 180 degrees it is 0.5, and at 360 it is 1.0.
                    mSweepAng = (float) animation.getAnimatedValue();
                    float value = mSweepAng / 360.f;
                    value = value < 0.4 ? 0.4f : value;
                    mView.setAlpha(value);
                    invalidateSelf();
                }
            });
        }

        @Override
        public void draw(@NonNull Canvas canvas) {

            Rect bounds = getBounds();
            // Insets by the stroke width on every side: with bounds 0,0,200,200 and a stroke of
            // 10, the arc box is 10,10,190,190 and the circle has radius 90 around 100,100.
            mRectF.set(bounds.left + mStrokeSize, bounds.top + mStrokeSize,
                    bounds.right - mStrokeSize, bounds.bottom - mStrokeSize);

            // Bounds smaller than twice the stroke give a negative box, and then nothing is drawn.
            if (mRectF.width() < 0 || mRectF.height() < 0) {
                return;
            }

            // 画背景圆和进度弧
            mProgressPaint.setColor(mBgColor);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.centerX() - mStrokeSize, mProgressPaint);
            mProgressPaint.setColor(mStrokeColor);
            // Starting at -90 puts the arc's origin at twelve o'clock, and it sweeps clockwise.
            canvas.drawArc(mRectF, -90, mSweepAng, false, mProgressPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        public void startAnim(long duration) {
            // Resetting the sweep and cancelling first makes each call restart from 0, even while
            // an earlier pass is running.
            mSweepAng = 0;
            mAnim.cancel();
            mAnim.start();
            mAnim.setDuration(duration);
        }

        public void stopAnim() {
            // Clearing the sweep and redrawing removes the arc; the host view's alpha stays at its
            // last animated value.
            mSweepAng = 0;
            mAnim.cancel();
            invalidateSelf();
        }
    }
}
