/*
 * Drives remote-control code matching for one category and brand. onStart starts a native match,
 * and when event 1736 arrives the match steps are fetched into mMatchItems and getMatchDataShow
 * shows the current key and candidate code. Pressing the key button sends the current candidate
 * RID and key id through jniTryIrtKey and shows a wait dialog after a short delay; event 1737
 * replaces that dialog with the yes/no result view. Yes jumps to the key named by the candidate's
 * next match id, or opens the naming page when there is none, and No moves to the next candidate.
 * mKeyIndex and mTryIndex are the shared cursor into mMatchItems and its try items, and one
 * Handler carries both the delayed show and the timeout.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibBldIrtMatchItem;
import com.galmevo.mcbbldirt.data.ClibBldIrtTryItem;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.view.dialog.fragment.ProgressBarTextDialog;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p>类型:BldIrtMatchCodeFragment</p> <p>说明:遥控器配码</p>
 */
public class BldIrtMatchCodeFragment extends BaseFragment implements KitEventHandler {
    ///<样式>
    /**文本-标题*/
    private TextView mTxtTitle;
    /**文本-百分比*/
    private TextView mTxtpercent;
    /**文本-1*/
    private TextView mTxtTip1;
    /**文本-2*/
    private TextView mTxtTip2;
    /**文本-按键名称*/
    private TextView mTxtKeyname;
    /**按钮-选中功能按键*/
    private ImageButton mBtnKey;
    /**按钮-向左*/
    private ImageButton mBtnLast;
    /**按钮-向右*/
    private ImageButton mBtnNext;
    /**按钮-可以*/
    private Button mBtnYes;
    /**按钮-否*/
    private Button mBtnNo;
    /**视图-检测结果*/
    private View mViewResult;

    ///<逻辑>
    private static final int DELAY_LOADING_DIALOG_MS = 15 * 1000;
    /**
     * Delay between a successful jniTryIrtKey call and showing the wait dialog. The 15 s timeout
     * is armed only once the dialog shows, so an answer counts if it comes within about 15.3 s of
     * the key press.
     */
    private static final int DELAY_LOADING_MS = 300;
    /**弹出框加载动画*/
    private ProgressBarTextDialog mLoadDialog = null;
    /**延时*/
    private Handler mHandler = new Handler();
    /**遥控器类型*/
    private byte mCategory;
    /**品牌*/
    private String mBrand;
    /**匹配数组*/
    private ClibBldIrtMatchItem[] mMatchItems;
    /**尝试项数组*/
    private ClibBldIrtTryItem[] mTryItems;
    /**当前功能键*/
    private byte mCurKeyId;
    /**当前尝试的RID*/
    private int mCurTryRid;
    /**下一次尝试的RID*/
    private int mNextTryRid;
    /**当前“匹配项/功能键列表”索引*/
    private int mKeyIndex = 0;
    /**当前“匹配项/尝试RID”索引*/
    private int mTryIndex = 0;
    /**上一次“匹配项/功能键列表”索引*/
    private int mLastKeyIndex = -1;

    /** 跳转到自定义 */
    private void chooseCustomAlert() {
        // Shows the hint toast and closes this page; onClickNo reaches it when the last candidate
        // of a key is rejected.
        AlertToast.showAlert(getString(R.string.bldirt_remoter_to_custom));
        finish();
    }

    /** 取消确认框 */
    private void dismissConfirmDialog() {
        // INVISIBLE keeps the result view's layout space, so hiding it does not shift the rest of
        // the page.
        mViewResult.setVisibility(View.INVISIBLE);
    }

    /** 取消加载弹出窗*/
    private boolean dismissLoadingDialog() {
        // The handler is shared, so this also drops the pending 15 s timeout and any queued
        // delayed show from the key button, also when the answer comes before the dialog shows.
        mHandler.removeCallbacksAndMessages(null);
        // Returns true only when a visible dialog was actually closed; the callers in this class
        // do not use the value.
        if (null != mLoadDialog && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 通过RID获取 KeyId
     * @param irtRid
     * @return
     */
    private int findKeyIndex(int irtRid) {
        // Returns a key id, not a list position: it scans mMatchItems for the first non-null item
        // whose mMatchId equals irtRid and returns that item's mKeyId. It returns -1 when the list
        // is null or nothing matches.
        ClibBldIrtMatchItem matchItem = null;

        if (null == mMatchItems) {
            return -1;
        }

        for (int i = 0; i < mMatchItems.length; i++) {
            matchItem = mMatchItems[i];
            if (null != matchItem && matchItem.mMatchId == irtRid) {
                return matchItem.mKeyId;
            }
        }
        return -1;
    }

    /**
     * 通过KeyId 获取列表索引
     * @param keyId
     * @return
     */
    private int findKeyIndexById(int keyId) {
        // Returns the position of the first non-null item whose mKeyId equals keyId, or -1.
        // onClickYes calls it after findKeyIndex to turn a next-match RID into a list position.
        if (null == mMatchItems) {
            return -1;
        }

        for (int i = 0; i < mMatchItems.length; i++) {
            ClibBldIrtMatchItem matchItem = mMatchItems[i];
            if (null != matchItem && matchItem.mKeyId == keyId ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取传输过来的参数
     */
    private void getExtras() {
        // Keys match those written by showThisPage; a missing type falls back to 2 and a missing
        // brand to null.
        mHandle = mExtra.getInt("bf.k.handle", 0);
        mCategory = mExtra.getByte("type", (byte) 2);
        mBrand = mExtra.getString("brand");
    }

    /**
     * 获取匹配数据显示----核心代码
     */
    private void getMatchDataShow() {
        // A null list ends the page with a toast. This also happens if an arrow is tapped before
        // event 1736 has filled the list.
        if (null == mMatchItems) {
            AlertToast.showAlert(getString(R.string.bldirt_brand_no_brand));
            finish();
            return;
        } else if (mKeyIndex >= mMatchItems.length || mTryIndex < 0 || mKeyIndex < 0) {
            // 防止获取NULL
            return;
        }

        int tryCount = 0;

        // The key comes from the current match item. If the helper has no RemoterKey for this
        // category and key id, nothing on screen changes and the try fields keep their previous
        // values.
        mCurKeyId = mMatchItems[mKeyIndex].mKeyId;
        RemoterKey remoterKey = BldHelper.getRemoterKey(getContext(), mCategory, mCurKeyId);
        if (null == remoterKey) {
            return;
        }
        mBtnKey.setImageResource(remoterKey.ImgRid);
        mTxtKeyname.setText(String.valueOf(remoterKey.name));

        // mTryItems is swapped for the current item's list. An index past its end leaves the
        // counter and arrows as they were.
        mTryItems = mMatchItems[mKeyIndex].mTryItems;
        if (null == mTryItems || mTryIndex >= mTryItems.length) {
            return;
        }
        tryCount = mTryItems.length;

        if (null != mTryItems && tryCount > 0) {
            // Example: mTryIndex 0 of 3 items shows "(1/3)", hides the left arrow and shows the
            // right one. At mTryIndex 2 it shows "(3/3)" and hides the right arrow.
            mTxtpercent.setText("(" + (mTryIndex + 1) + "/" + tryCount + ")");
            ClibBldIrtTryItem tryItem = mTryItems[mTryIndex];
            if (null != tryItem) {
                // mCurTryRid is what the key button sends, and mNextTryRid decides what Yes does.
                // A null entry leaves both holding the previous candidate's values.
                mCurTryRid = tryItem.mIrId;
                mNextTryRid = tryItem.getNextMatchId();
            }

            if (mTryIndex <= 0) {
                mBtnLast.setVisibility(View.INVISIBLE);
            } else {
                mBtnLast.setVisibility(View.VISIBLE);
            }

            if (mTryIndex >= tryCount - 1) {
                mBtnNext.setVisibility(View.INVISIBLE);
            } else {
                mBtnNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 初始化加载弹出框*/
    private void initProgressdialog() {
        // The dialog is not cancelable, so it closes only through dismissLoadingDialog: on event
        // 1737, on the timeout, or in onStop.
        mLoadDialog = new ProgressBarTextDialog(getContext());
        mLoadDialog.setMsg(getString(R.string.bldirt_wait));
        mLoadDialog.setCancelable(false);
    }

    private void onClickNo() {
        // When the last candidate of the current key is rejected, the page is asked to finish. The
        // later calls still run and, with the index already at the end, only redraw the same
        // candidate.
        if (mTryItems != null && mTryIndex == mTryItems.length - 1) {
            chooseCustomAlert();
        }
        dismissConfirmDialog();
        tryNextIrId();
    }

    private void onClickYes() {
        // A non-zero next match id chains to another key. The RID is resolved to a key id, then to
        // a list position, and trying restarts at that key's first candidate. If either lookup
        // fails, mKeyIndex becomes -1, getMatchDataShow returns without drawing, and the result
        // view is still hidden.
        if (mNextTryRid != 0) {
            int keyId;
            keyId = findKeyIndex(mNextTryRid);
            mKeyIndex = findKeyIndexById(keyId);
            mTryIndex = 0;
            getMatchDataShow();
            dismissConfirmDialog();
        } else {
            // With no next key, the naming page opens with this handle and category, zero for the
            // other ids and a null name.
            BldIrtRemoterNameFragment.showThisPage(getContext(), mHandle, (byte) 0,
                    mCategory, (byte) 0, (short) 0, null);
        }
    }

    /**
     * 设置视图
     */
    private void setViews() {
        TextView title = mTxtTitle;
        TextView tip1 = mTxtTip1;
        TextView tip2 = mTxtTip2;
        // All three texts are format strings filled with the same category description.
        String orig = BldHelper.getRemoterCategoryDesc(getContext(), mCategory);
        title.setText(SysUtils.Format.formatText(ThemeManager.getString(R.string.bldirt_match_tip_title), orig));
        tip1.setText(SysUtils.Format.formatText(ThemeManager.getString(R.string.bldirt_match_tip1), orig));
        tip2.setText(SysUtils.Format.formatText(ThemeManager.getString(R.string.bldirt_match_tip2), orig));
    }

    /**
     * 显示确认框
     */
    private void showConfirmDialog() {
        mViewResult.setVisibility(View.VISIBLE);
    }

    /**
     * 加载弹出框
     */
    private void showLoadDialog() {
        // Clears any earlier dialog and pending callbacks first, so an older timeout cannot fire
        // during this new wait.
        dismissLoadingDialog();
        mLoadDialog.show();
        // If no 1737 event closes the dialog within 15 s, this closes it and shows a time-out
        // toast; the result view stays hidden.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                AlertToast.showAlert(ThemeManager.getString(R.string.bldirt_time_out));
            }
        }, DELAY_LOADING_DIALOG_MS);
    }

    /**
     * 打开指定页面的快捷方法
     * @param context
     * @param handle
     * @param type
     * @param brand
     */
    public static void showThisPage(Context context, int handle, byte type,@NonNull String brand) {
        // The Bundle keys must match getExtras; the fragment is hosted in a SimpleActivity.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte("type", type);
        bundle.putString("brand", brand);
        SimpleActivity.startFragment(context, BldIrtMatchCodeFragment.class, bundle);
    }

    /**
     * 尝试上一个编码
     */
    private void tryLastIrId() {
        // Does nothing at the first candidate, where the left arrow is already hidden.
        if (mTryIndex > 0) {
            mTryIndex--;
            getMatchDataShow();
        }
    }

    /**
     * 尝试下一个编码
     */
    private void tryNextIrId() {
        // The index stops at the last candidate, but the view is redrawn in either case.
        if (null != mTryItems && mTryIndex < mTryItems.length - 1) {
            mTryIndex++;
        }
        getMatchDataShow();
    }

    ///<继承>
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Each navigation first hides the result view, so a yes/no meant for the previous
        // candidate cannot be applied to the new one.
        if (v.getId() == R.id.imgbtn_match_left) {
            dismissConfirmDialog();
            tryLastIrId();
        } else if (v.getId() == R.id.imgbtn_match_right) {
            dismissConfirmDialog();
            tryNextIrId();
        } else if (v.getId() == R.id.btn_match_key) {
            dismissConfirmDialog();
            // Sends the current candidate for the current key. Only a 0 return schedules the wait
            // dialog; any other result gives no feedback here.
            int result = McbBldIrtInfo.jniTryIrtKey(mHandle, mCategory, mCurTryRid, mCurKeyId);
            if (0 == result) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadDialog();
                    }
                }, DELAY_LOADING_MS);
            }
        } else if (v.getId() == R.id.btn_match_yes) {
            onClickYes();
        } else if (v.getId() == R.id.btn_match_no) {
            onClickNo();
        }
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        // getExtras must come before setTitle, because setTitle reads mCategory.
        getExtras();
        initProgressdialog();
        setTitle(BldHelper.getRemoterCategoryDesc(getContext(), mCategory) + getString(R.string.bldirt_remoter_desc));
    }

    @Override
    protected void initView() {
        mTxtTitle = (TextView) findViewById(R.id.txt_match_tip_title);
        mTxtTip1 = (TextView) findViewById(R.id.txt_match_tip_1);
        mTxtTip2 = (TextView) findViewById(R.id.txt_match_tip_2);
        mTxtpercent = (TextView) findViewById(R.id.txt_match_tip_percent);
        mBtnLast = (ImageButton) findViewById(R.id.imgbtn_match_left);
        mBtnNext = (ImageButton) findViewById(R.id.imgbtn_match_right);

        mViewResult = findViewById(R.id.rel_try_result);
        mBtnKey = (ImageButton) findViewById(R.id.btn_match_key);
        mTxtKeyname = (TextView) findViewById(R.id.txt_key_name);
        mBtnYes = (Button) findViewById(R.id.btn_match_yes);
        mBtnNo = (Button) findViewById(R.id.btn_match_no);

        setOnClickListener(mBtnLast, mBtnNext, mBtnKey, mBtnYes, mBtnNo);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens for event 1736 on handle 0 and for 1700–1799 on this page's handle;
        // onKitEventReceived acts only on 1736 and 1737. Registration lasts from resume to pause.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 1736);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onKitEventReceived(int evtid, int ec, int handle) {
        UiUtils.Dev.logKitEvent(this, evtid, ec, handle);
        switch (evtid) {
            case 1736:// 匹配结束
                // Replaces the whole match list and redraws with the current mKeyIndex and
                // mTryIndex, which are not reset here.
                mMatchItems = McbBldIrtInfo.jniGetMatchStep(JniUtil.toJniClassName(ClibBldIrtMatchItem.class));
                getMatchDataShow();
                break;
            case 1737:// 尝试结束
                // 取消加载弹框
                dismissLoadingDialog();
                // 显示确认框
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setViews();
        // The native match is started again on every onStart; its result comes back as event 1736.
        McbBldIrtInfo.jniStartIrtMatch(mCategory, mBrand);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog, or drops its pending show, and its pending timeout when the page stops.
        dismissLoadingDialog();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_code_match_try);
    }
}
