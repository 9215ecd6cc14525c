/*
 * Shows a dialog pinned to the top of the screen with a QR code for sharing the current community,
 * with a loading spinner until the code is ready. After the view is created, sendRequestQr sets up
 * outside-tap dismissal, registers for kit events 513 and 515, asks the community interface for a
 * share code and starts a 30 s timeout. When event 513 arrives, refreshQr encodes the code with
 * the user's role icon on a worker thread and hands the result to showQrCode on the main thread.
 * showQrCode cancels the timeout and schedules a task that, after 10 minutes, swaps the expiry
 * text for a refresh button that requests a new code. onDestroy undoes the registration, the
 * subscription, the bitmaps and both pending tasks.
 */
package com.galmevo.community.ui.share;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class TopShareDialogFragment extends BaseDialogFragment implements KitEventHandler {

    /**
     * 600 000 ms. It is used both to compute the expiry time shown to the user and as the delay
     * before mRefreshTask offers a refresh, so the two always match.
     */
    private static final int REFRESH_GAP = 10 * 60 * 1000;// 二维码刷新时间间隔
    /**
     * 30 000 ms. If showQrCode has not run within this window, mTimeoutTask shows a toast and
     * closes the dialog.
     */
    private static final int REQUST_TIME_OUT = 30 * 1000;// 服务器请求超时恢复时间

    private View mRoot;
    private View mViewQrBg;
    private ImageView mIvQr;
    private TextView mTvApproval;
    private TextView mTvDesc;
    private TextView mTvTime;
    private TextView mTvRefresh;

    /**
     * Both bitmaps are produced by refreshQr, owned by this fragment and recycled in onDestroy.
     */
    private Bitmap mBmQr;
    private Bitmap mBmIcon;
    private CmntyInterface mCmntyInterface;
    private CmntyUserInterface mCmntyUserInterface;
    /**
     * Holds only the most recent refreshQr subscription, which is the one onDestroy disposes.
     */
    private Disposable mDisposable;
    /**
     * Created with the fragment and tied to the Looper of the constructing thread. It carries
     * mTimeoutTask and mRefreshTask, and both are removed in onDestroy.
     */
    Handler handler = new Handler();

    /**
     * Built lazily by showLoadingAnim. Because getContentView always calls that method, the
     * animator is non-null by the time showQrCode cancels it.
     */
    private ObjectAnimator mAnimator;

    {
        // 设置弹框布局在顶部
        setContentGravity(Gravity.TOP);
        // This instance initializer runs at construction, so these base-class settings are applied
        // before any lifecycle callback.
        setAutoHandleLayout(true);
        setAutoPadding(false); // 在顶部显示，应该禁用自动填充
        setTouchCancelEnable(false);// 点击屏幕和返回键响应window.onTouch事件，内部dialog不响应
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater, ViewGroup parent) {
        // With a non-null parent, inflate attaches the layout to parent and returns parent itself.
        // In that case mRoot, and the height check in sendRequestQr, refer to that container.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.cmty_fragment_share_qr, parent);
        mViewQrBg = mRoot.findViewById(R.id.cmty_view_share_qr_bg);
        mIvQr = (ImageView) mRoot.findViewById(R.id.cmty_iv_share_qr);
        mTvApproval = (TextView) mRoot.findViewById(R.id.cmty_tv_share_need_approval);
        mTvDesc = (TextView) mRoot.findViewById(R.id.cmty_tv_share_invite_desc);
        mTvTime = (TextView) mRoot.findViewById(R.id.cmty_tv_share_qr_overdue_time);
        mTvRefresh = (TextView) mRoot.findViewById(R.id.cmty_btn_share_refresh_qr);
        mTvRefresh.setOnClickListener(mClickListener);
        // The dialog starts in the loading state and stays there until showQrCode replaces the
        // spinner.
        showLoadingAnim();
        return mRoot;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requests a fresh code. The new image is drawn only when event 513 reaches
            // onKitEventReceived and calls refreshQr.
            mCmntyInterface.requestShareCode();
            // Re-arms the timeout for this request; showQrCode cancels it once the image is shown.
            handler.postDelayed(mTimeoutTask, REQUST_TIME_OUT);
        }
    };

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // 获取社区功能接口
        mCmntyUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        // Returns false when either interface is missing. The same method is reused by
        // onKitEventReceived with a null bundle, which it never reads, just to re-fetch the
        // interfaces.
        return mCmntyUserInterface != null && mCmntyInterface != null;
    }

    /**
     * Composites the portrait for the user's role onto the member background, producing a bitmap
     * the size of the background. The result is used as the centre icon of the QR code.
     */
    private Bitmap getUserIcon() {
        Bitmap bmPortrait = BitmapFactory.decodeResource(getResources(),
                CmtyMenuUtils.getMemberPortraitResByRoleId(mCmntyUserInterface.getRoldId()));
        Bitmap bmBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.cmty_member_bg);

        // If either resource fails to decode, the method returns null and the QR is encoded
        // without an icon.
        if (null == bmBg || null == bmPortrait) {
            return null;
        }

        int w = bmBg.getWidth();
        int h = bmBg.getHeight();
        int w1 = bmPortrait.getWidth();
        int h1 = bmPortrait.getHeight();

        // 空Bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 装载画布
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bmBg, 0, 0, paint);// 绘制背景
        // Centres the portrait using integer division. For example, a 120×120 background and an
        // 81×81 portrait give an offset of 39/2 = 19 on each axis.
        canvas.drawBitmap(bmPortrait, (w - w1) / 2, (h - h1) / 2, paint);
        return bitmap;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first so that no late event 513 can start a refreshQr after teardown.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        if (mDisposable != null && !mDisposable.isDisposed()) {
            // Disposing stops the subscriber from assigning mBmQr or mBmIcon after they are
            // recycled below.
            mDisposable.dispose();
            mDisposable = null;
        }
        if (null != mBmIcon) {
            mBmIcon.recycle();
            mBmIcon = null;
        }

        if (null != mBmQr) {
            mBmQr.recycle();
            mBmQr = null;
        }
        // Without removing these callbacks, a pending timeout could call dismiss, or a refresh
        // could touch views, after the fragment is destroyed.
        handler.removeCallbacks(mTimeoutTask);
        handler.removeCallbacks(mRefreshTask);
    }

    @Override
    public void onKitEventReceived(int eventId, int ecode, int handle) {
        switch (eventId) {
             // Re-reads the interfaces before redrawing, because the current community may have
             // changed. Event 515, also registered in sendRequestQr, falls to default and does
             // nothing here.
             case 513:
                // 当前社区信息变化
                if (initArguments(null)) {
                    refreshQr();
                }
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because sendRequestQr needs getDialog() and the decor view of
        // the window, and the touch check reads mRoot.
        sendRequestQr();
    }

    private void refreshQr() {
        final String shareCode = mCmntyInterface.getShareCode();
        // With no code available yet, nothing changes: the spinner keeps turning and the pending
        // timeout may still close the dialog.
        if (SysUtils.Text.isEmpty(shareCode)) {
            return;
        }

        // A one-element array lets the worker-thread function pass the icon to the main-thread
        // consumer, since anonymous classes can only capture final locals.
        final Bitmap[] iconHolder = new Bitmap[1];
        // Each call replaces mDisposable with the new subscription.
        mDisposable = Observable.just(shareCode).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String shareCode) throws Exception {
                iconHolder[0] = getUserIcon();
                // Runs on a new thread. The icon may be null and is passed to encode as is.
                return SysUtils.QRCode.encode(shareCode, iconHolder[0], false);
            }
        }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap shareBm) throws Exception {
                // The fields are assigned on the main thread, so showQrCode and onDestroy see them
                // from the same thread.
                mBmIcon = iconHolder[0];
                mBmQr = shareBm;
                showQrCode();
            }
        });
    }


    private void sendRequestQr() {
        Window window = getDialog().getWindow();
        if (null != window) {
            // 设置点击透明区域，取消对话框
            window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing a touch at or below the content height counts as a tap outside
                        // the dialog. For example, with content 400 px tall, releasing at y = 520
                        // dismisses it.
                        if (event.getY() >= mRoot.getHeight()) {
                            dismiss();
                        }
                    }
                    // Returning false leaves the event for normal handling, so touches inside the
                    // content still work.
                    return false;
                }
            });
        }

        // onDestroy removes this registration.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 513, 515);
        mCmntyInterface.requestShareCode();
        // Arms the timeout for the first request; the refresh button re-arms it for later ones.
        handler.postDelayed(mTimeoutTask, REQUST_TIME_OUT);
    }

    /**
     * Hides all text and the refresh button, then shows a theme-tinted loading image spinning
     * 0→360° every 1200 ms, forever, until showQrCode cancels it.
     */
    private void showLoadingAnim() {
        mViewQrBg.setVisibility(View.VISIBLE);
        mTvApproval.setVisibility(View.INVISIBLE);
        mTvDesc.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.INVISIBLE);
        mTvRefresh.setVisibility(View.INVISIBLE);
        // 显示转动图片
        mIvQr.setScaleType(ImageView.ScaleType.CENTER);
        mIvQr.setImageResource(R.drawable.comm_loading);
        mIvQr.setColorFilter(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_text_1, ThemeManager.getColor(R.color.comm_gray)));
        // The animator is built once and reused on later calls.
        if (null == mAnimator) {
            mAnimator = ObjectAnimator.ofFloat(mIvQr, "rotation", 0f, 360f);
            mAnimator.setDuration(1200);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }
        mAnimator.start();
    }

    private void showQrCode() {
        mTvRefresh.setVisibility(View.INVISIBLE);
        mViewQrBg.setVisibility(View.VISIBLE);
        mTvDesc.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        // Cancelling can leave the image mid-turn, so the rotation is reset to 0 before the QR is
        // shown.
        mAnimator.cancel();
        mIvQr.setRotation(0);
        // FIT_XY stretches the QR to the view bounds, and clearing the filter removes the
        // spinner's tint so the code's own colours show.
        mIvQr.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvQr.clearColorFilter();
        mIvQr.setImageBitmap(mBmQr);
        handleApprovalTips();

        // The name falls back from nickname, to the formatted user name, to an empty string, so
        // format never receives null.
        String nickName = mCmntyUserInterface.getUserNickName();
        if (SysUtils.Text.isEmpty(nickName)) {
            nickName = CmtyMenuUtils.formatUserName(mCmntyUserInterface.getUserName());
        }
        if (null == nickName) {
            nickName = "";
        }
        // A community with an empty name is described using the default name string.
        String shareInfo = SysUtils.Text.format(ThemeManager.getString(R.string.cmty_share_desc), nickName,
                TextUtils.isEmpty(mCmntyInterface.getName()) ?
                        ThemeManager.getString(R.string.cmty_default_name) : mCmntyInterface.getName());
        mTvDesc.setText(shareInfo);

        // The expiry time is now plus REFRESH_GAP as HH:mm. For example, showing the code at 14:55
        // displays 15:05.
        String time = SysUtils.Time.getFormatTime("HH:mm", System.currentTimeMillis() + REFRESH_GAP);
        time = SysUtils.Text.format(ThemeManager.getString(
                R.string.cmty_share_overdue_time), time);
        mTvTime.setText(time);

        // Removing before posting keeps at most one pending refresh when showQrCode runs again.
        handler.removeCallbacks(mRefreshTask);
        handler.postDelayed(mRefreshTask, REFRESH_GAP);
        // The image has arrived, so the server timeout no longer applies.
        handler.removeCallbacks(mTimeoutTask);
    };

    private void handleApprovalTips() {
        boolean needApproval = mCmntyUserInterface.getApprovalEnable(mCmntyUserInterface.getCurCmntyHandle());
        // GONE, unlike the INVISIBLE used elsewhere, also frees the tip's space when the current
        // community needs no approval.
        mTvApproval.setVisibility(needApproval ? View.VISIBLE : View.GONE);
    }

    /**
     * Fires only if no QR was shown within REQUST_TIME_OUT of the last request.
     */
    private Runnable mTimeoutTask = new Runnable() {

        @Override
        public void run() {
            AlertToast.showAlert(ThemeManager.getString(R.string.cmty_share_server_time_out));
            dismiss();
        }
    };

    /**
     * Leaves the QR image in place but hides the expiry line and shows the refresh button, whose
     * click requests a new code.
     */
    private Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            mTvTime.setVisibility(View.INVISIBLE);
            mTvRefresh.setVisibility(View.VISIBLE);
        }
    };

}
