/*
 * Data and view holder for a slider row, such as a temperature setter, drawn with a
 * ColorfulProgressView and a shadow. The owner sets the limits, state and listener on the data.
 * The holder scales the values for the integer view when float mode is on, and scales reported
 * progress back before calling mListener. With float mode each whole step of the view is half a
 * unit. For example, a range of 16..30 becomes 32..60 in the view.
 */
package com.galmevo.commonaircon.ui.holder60;

import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;

public class TmcProgress60Data extends BaseHolderData {
    public interface OnProgressListener {
        void onProgress(ColorfulProgressView view, float progress, boolean pressed);
    }
    // 当前进度值
    public float mProgress;
    // 最低可控值
    public int mLimitMin;
    // 最大可控值
    public int mLimitMax;
    // 是否可编辑（可控）
    public boolean mEnable;
    // 激活状态颜色配置
    public int[] mShaderColor;
    // 阴影颜色
    public int mShadowColor;
    // 进度条改变监听回调
    public OnProgressListener mListener;
    // 是否启动浮点
    public boolean mFloatEnable;

    public TmcProgress60Data() {
        // The default range is 16 to 30. setLimit replaces it, and the holder scales both ends by
        // divFac.
        mLimitMin = 16;
        mLimitMax = 30;
    }

    /**
     * 获取浮点值倍数系数
     * @return 返回1或2
     */
    private float divFac() {
        return mFloatEnable ? 2f : 1f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_60_progress;
    }

    public void setAcState(boolean enable, byte progress, byte mode) {
        mEnable = enable;
        // The byte progress is widened to float. Half steps can only come through the field itself
        // or through the listener.
        mProgress = progress;
        mShadowColor = CommonAirconProvider.getProvider().getModeProgressShadowColor(enable, mode);
        mShaderColor = AcUiUtil.parseModeShaderColor(mode);
    }

    public void setLimit(int min, int max) {
        mLimitMin = min;
        mLimitMax = max;
    }

    public static class TmcProgress60Holder extends BaseHolder<TmcProgress60Data> {
        private ShadowLayout mShadowLayout;

        // 进度条控件
        private ColorfulProgressView mCpv;
        public TmcProgress60Holder(View itemView) {
            super(itemView);
            mShadowLayout = (ShadowLayout) itemView;
            mCpv= findViewById(R.id.cpv_progress);
            // The disabled colours are set once per holder, not on each bind.
            mCpv.setUnableColor(CommonAirconProvider.getProvider().getModeOffShaderColors());
            mCpv.setOnProgressListener(new ColorfulProgressView.OnProgressListener() {
                @Override
                public void onProgress(ColorfulProgressView view, int progress, boolean onTouch) {
                    // The bound data is read when the callback fires, so a recycled holder reports
                    // to the listener of its current item. Before any bind the data is null and
                    // the event is dropped.
                    TmcProgress60Data data = getBindData();
                    if (data != null) {
                        if (data.mListener != null) {
                            // The view's integer progress is divided back. For example, 51 in
                            // float mode reports 25.5, and 25 without float reports 25.0.
                            data.mListener.onProgress(view, progress / data.divFac(), onTouch);
                        }
                    }
                }
            });
        }

        @Override
        public void onBindView(TmcProgress60Data data, int position) {
            super.onBindView(data, position);

            mCpv.setEnabled(data.mEnable);
            mCpv.setLimit((int) (data.mLimitMin * data.divFac()), (int) (data.mLimitMax * data.divFac()));
            // 设置进度条底色
            mCpv.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, -1));
            mCpv.setShaderColors(data.mShaderColor);
            // The progress is cut to an int after doubling. In float mode 25.5 becomes 51 exactly,
            // and without float 25.5 becomes 25.
            mCpv.setProgress((int) (data.mProgress * data.divFac()));

            mShadowLayout.setShadowColor(data.mShadowColor);
        }
    }
}
