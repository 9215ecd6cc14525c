/*
 * Asks the home interface for a share code and turns it into a QR bitmap. Beside it the page shows
 * the inviter and home names, the expiry time and whether joining needs approval. requestQr sends
 * the request and arms a 30-second timeout. The share-code event calls showQr, which cancels that
 * timeout and arms the expiry task. Either task ends by showing the refresh button, whose click
 * runs requestQr again. The page owns the QR bitmap: it is recycled when replaced and when the
 * page is destroyed.
 */
package com.galmevo.community.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.menu.utils.CmtyMenuUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Page that shares the current home: it asks the cloud for a share code and shows it as a QR code
 * for another user to scan. The code is valid for ten minutes; after that a refresh button asks
 * for a new one.
 */
public class CmtyShareQrFragment extends BaseFragment implements KitEventHandler {
    /** 二维码有效时间 */
    private static final int REFRESH_GAP = 10 * 60 * 1000;
    /** 请求分享码的超时时间 */
    private static final int REQUEST_TIME_OUT = 30 * 1000;
    /** 分享码已更新 */
    private static final int EVENT_SHARE_CODE = 513;

    private CmntyInterface mCmntyInterface;
    private CmntyUserInterface mUserInterface;

    private ImageView mIvQr;
    private TextView mTvApproval;
    private TextView mTvDesc;
    private TextView mTvTime;
    private TextView mTvRefresh;
    private Bitmap mBmQr;

    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
            mUserInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        }
        return mCmntyInterface != null && mUserInterface != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitle(R.string.cmty_share_title);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_share_qr);
    }

    @Override
    protected void initView() {
        mIvQr = (ImageView) findViewById(R.id.cmty_iv_share_qr);
        mTvApproval = (TextView) findViewById(R.id.cmty_tv_share_need_approval);
        mTvDesc = (TextView) findViewById(R.id.cmty_tv_share_invite_desc);
        mTvTime = (TextView) findViewById(R.id.cmty_tv_share_qr_overdue_time);
        mTvRefresh = (TextView) findViewById(R.id.cmty_btn_share_refresh_qr);
        setOnClickListener(mTvRefresh);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        requestQr();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, 0, EVENT_SHARE_CODE);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBmQr != null) {
            mBmQr.recycle();
            mBmQr = null;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mTvRefresh) {
            requestQr();
        }
    }

    @Override
    public void onKitEventReceived(int event, int error, int handle) {
        UiUtils.Dev.logKitEvent(this, event, error, handle);
        // initDatas runs again here, so both interfaces are fetched afresh and must both exist
        // before showQr uses them.
        if (event == EVENT_SHARE_CODE && initDatas()) {
            showQr();
        }
    }

    /** 请求新的分享码，超时未收到则提示 */
    private void requestQr() {
        // Every part is hidden while the request is pending, the refresh button included, so it
        // cannot be pressed again until the timeout or the expiry shows it.
        mIvQr.setVisibility(View.INVISIBLE);
        mTvDesc.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.INVISIBLE);
        mTvRefresh.setVisibility(View.INVISIBLE);
        mTvApproval.setVisibility(View.GONE);
        // Tasks left from an earlier request or code are cancelled first. Otherwise an old timeout
        // could toast over a new request, or an old expiry could hide a fresh time.
        removePost(mRefreshTask);
        removePost(mTimeoutTask);
        // A non-zero return means the request failed. The timeout then runs at once, showing the
        // toast and the refresh button without waiting 30 seconds.
        if (mCmntyInterface.requestShareCode() != 0) {
            mTimeoutTask.run();
            return;
        }
        postDelay(mTimeoutTask, REQUEST_TIME_OUT);
    }

    /** 把分享码显示为二维码 */
    private void showQr() {
        String shareCode = mCmntyInterface.getShareCode();
        // An empty code or a failed encoding returns early and leaves the timeout armed, so the
        // timeout toast still appears if no usable code arrives.
        if (SysUtils.Text.isEmpty(shareCode)) {
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = SysUtils.QRCode.encode(shareCode, null, false);
        } catch (Exception e) {
            return;
        }
        removePost(mTimeoutTask);
        // The old bitmap is recycled only after the new one is built, so a failed encoding keeps
        // the current QR.
        if (mBmQr != null) {
            mBmQr.recycle();
        }
        mBmQr = bitmap;
        mIvQr.setImageBitmap(mBmQr);
        mIvQr.setVisibility(View.VISIBLE);

        String nickName = mUserInterface.getUserNickName();
        if (SysUtils.Text.isEmpty(nickName)) {
            nickName = CmtyMenuUtils.formatUserName(mUserInterface.getUserName());
        }
        String homeName = SysUtils.Text.isEmpty(mCmntyInterface.getName()) ?
                ThemeManager.getString(R.string.cmty_default_name) : mCmntyInterface.getName();
        mTvDesc.setText(SysUtils.Text.format(ThemeManager.getString(R.string.cmty_share_desc),
                SysUtils.Text.stringNotNull(nickName), homeName));
        mTvDesc.setVisibility(View.VISIBLE);
        // The expiry shown is the current time plus REFRESH_GAP, formatted as HH:mm; a code shown
        // at 14:05 reads 14:15.
        mTvTime.setText(SysUtils.Text.format(ThemeManager.getString(R.string.cmty_share_overdue_time),
                SysUtils.Time.getFormatTime("HH:mm", System.currentTimeMillis() + REFRESH_GAP)));
        mTvTime.setVisibility(View.VISIBLE);
        boolean needApproval = mUserInterface.getApprovalEnable(mUserInterface.getCurCmntyHandle());
        mTvApproval.setVisibility(needApproval ? View.VISIBLE : View.GONE);

        // The expiry task is re-armed for each shown code, so only the latest code's ten minutes
        // count.
        removePost(mRefreshTask);
        postDelay(mRefreshTask, REFRESH_GAP);
    }

    /**
     * Runs on a failed or timed-out request. The QR area stays hidden as requestQr left it, and
     * only the refresh button is offered.
     */
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AlertToast.showAlert(ThemeManager.getString(R.string.cmty_share_server_time_out));
            mTvRefresh.setVisibility(View.VISIBLE);
        }
    };

    /**
     * When the code expires, the time line is hidden and the refresh button shown, while the QR
     * itself stays visible.
     */
    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            mTvTime.setVisibility(View.INVISIBLE);
            mTvRefresh.setVisibility(View.VISIBLE);
        }
    };
}
