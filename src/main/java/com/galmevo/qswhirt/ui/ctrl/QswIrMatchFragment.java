/*
 * Guides the user through matching an infrared remote code: it asks the native matching module for
 * candidate codes for a category and brand, shows a key panel for the current candidate, and moves
 * through the candidates by the user's answer in a bottom dialog. The page opens either to add a
 * remote (no did in the extras) or to change the code of a stored remote (non-zero did), and the
 * two paths split only once a code is confirmed. Progress lives in mMatchItems plus two indexes,
 * one for the candidate group and one for the code within it, and every step updates these before
 * the panel is redrawn. Native results arrive as kit events: 1736 delivers the candidates and 4
 * confirms a saved change.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacIrtMatchItem;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.BrandSearchFragment;
import com.galmevo.qswhirt.ui.comm.IrtNameFragment;
import com.galmevo.qswhirt.ui.comm.TypeSelectFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.ctrl.pager.PagerViewContainerFactory;
import com.galmevo.qswhirt.ui.ctrl.pager.PanelPagerAdapter;
import com.galmevo.qswhirt.ui.helper.RemindBottomDialogHelper;
import com.galmevo.qswhirt.ui.view.drawable.MarkAnimDrawable;
import com.galmevo.view.widget.ScrollViewPager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

public class QswIrMatchFragment extends BaseFragment implements KitEventHandler,
        BasePagerViewContainer.KeyClickListener {
    /**
     * Bundle keys shared by the two launchers and initField; a did of zero in the extras means a
     * new remote is being added.
     */
    public static final String KEY_IRT_DID = "qsw.did";
    public static final String KEY_IRT_CATEGORY_ID = "qsw.category.id";
    public static final String KEY_IRT_TYPE_NAME = "qsw.type.name";

    /**
     * Brand text sent to the native matcher; in modify mode initDatas replaces it with the stored
     * remote's brand.
     */
    private String mTypeName;
    private byte mCategoryId;
    private byte mDid;

    private QswIrtDev mIrtDev;
    private ClibQswIrt mIrt;

    /**
     * Candidate groups read from native code when event 1736 arrives; null until then.
     */
    private ClibCmacIrtMatchItem[] mMatchItems;
    /**
     * Index into mMatchItems of the group being tried.
     */
    private int mCurrentIrtIdx = 0;
    /**
     * Index into the current group's mTryItems of the code on the panel; dialogs show it 1-based
     * as mCurrentKeyIdx + 1.
     */
    private int mCurrentKeyIdx = 0;

    private ClibCmacIrtMatchItem mCurrentMatchItem;

    private ScrollViewPager mSvpView;
    private PanelPagerAdapter mSvpAdapter;

    /**
     * Pager pages; the last entry is the one getCurrentContainer returns and
     * refreshCurrentContainer draws on.
     */
    private List<BasePagerViewContainer> mContainerList = new ArrayList<>(0);

    /**
     * Highlight animation attached to the root view and handed to each panel; stopped in
     * onDestroyView.
     */
    private MarkAnimDrawable mMarkDrawable;
    private RemindBottomDialogHelper mBtDialogHelper;

    public static void showThisPage(@NonNull Context context, int handle, byte category,
                                    String typeName) {
        // Add mode: no did is stored, so initField reads zero and isModifyType is false.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_IRT_CATEGORY_ID, category);
        bundle.putString(KEY_IRT_TYPE_NAME, typeName);
        SimpleActivity.startFragment(context, QswIrMatchFragment.class, bundle);
    }

    /**
     * 修改遥控器的型号
     */
    public static void showModifyDev(@NonNull Context context, int handle, byte did) {
        // Only the did is passed; the category and type name are taken from the stored remote in
        // initDatas.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_IRT_DID, did);
        SimpleActivity.startFragment(context, QswIrMatchFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) dev;
            // In modify mode the remote found by mDid overrides the category and brand read from
            // the extras.
            if (isModifyType()) {
                ClibQswIrt irt = mIrtDev.findIrtById(mDid);
                if (irt != null) {
                    mIrt = irt;
                    mTypeName = mIrt.getBrand();
                    mCategoryId = mIrt.getCategoryId();
                }
            }
        }

        if (isModifyType()) {// 场景1: 修改遥控器的型号
            // Modify mode needs the stored remote, a brand and a non-zero category, because these
            // feed the native matcher; add mode only needs the device to be a QswIrtDev.
            if (mIrt == null || mTypeName == null || mCategoryId == 0) {
                return false;
            }
            return true;
        } else {// 场景2: 新增遥控器
            if (mIrtDev == null) {
                return false;
            }
            return true;
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_control_learn_type);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();

        // A missing key gives null for the name and 0 for the bytes, which is how add mode ends up
        // with mDid == 0.
        Bundle bundle = mExtra;
        mTypeName = bundle.getString(KEY_IRT_TYPE_NAME);
        mCategoryId = bundle.getByte(KEY_IRT_CATEGORY_ID);
        mDid = bundle.getByte(KEY_IRT_DID);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mIrtDev));

        mSvpView = (ScrollViewPager) findViewById(R.id.wfir_svp);
        mMarkDrawable = new MarkAnimDrawable();
        mMarkDrawable.attachToView(mRootView);
        mBtDialogHelper = new RemindBottomDialogHelper(this);

        // The adapter is set before matching starts, since the event handlers later add pages to
        // it.
        mSvpAdapter = new PanelPagerAdapter(mSvpView);
        mSvpView.setAdapter(mSvpAdapter);

        doStartMatch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the mark animation so it does not keep running once the views are gone.
        stopMarkAnim();
    }

    @Override
    protected void refreshPageUi(boolean success) {
        super.refreshPageUi(success);
        // The first panel is built only after a successful page refresh; later panels come from
        // switchUi.
        if (success) {
            initPagerAdapter();
        }
    }

    /**
     * 开始对码
     */
    private void doStartMatch() {
        // A zero mapped result means the native matcher started: the page waits for event 1736,
        // registered with handle 0; any other result ends the page with a failure alert.
        int applyRet = CommAirconModule.jniCmacStartIrtMatch(mCategoryId, mTypeName);
        if (KitRs.clibRsMap(applyRet) == 0) {
            ShareData.sKitEventDispatcher.registerEvent(this, 0, 1736);
            showWaitDialog("");
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            finish();
        }
    }

    private boolean isModifyType() {
        return mDid != 0; // did 不为 0 表示个修改型号
    }

    private boolean isMatchAc() {
        // Prefers the stored remote's category when one was loaded, otherwise the one from the
        // extras.
        byte category = mIrt != null ? mIrt.getCategoryId() : mCategoryId;
        return (category == QswIrtConst.CID_AC);
    }

    private void initPagerAdapter() {
        BasePagerViewContainer container = PagerViewContainerFactory.buildInstance(mIrtDev, mCategoryId);
        // A null container means the factory has no panel for this category, so the page cannot go
        // on.
        if (container == null) {
            showAlert(getStringSafely(R.string.bsvw_comm_invalid_param));
            finish();
            return;
        }
        mContainerList.add(container);
        mSvpAdapter.updateAndNotify(mContainerList);
    }

    private BasePagerViewContainer getCurrentContainer() {
        BasePagerViewContainer container = null;
        // Returns the most recently added panel, or null before initPagerAdapter has added one.
        if (mContainerList.size() > 0) {
            container = mContainerList.get(mContainerList.size() - 1);
        }
        return container;
    }

    /**
     * 对码结束
     */
    private void doMatchEvent() {
        // Matching cannot start unless the first group has at least one code; in that case the
        // alert and finish run 1500 ms later, while the waiting dialog is still shown.
        if (mMatchItems == null || mMatchItems.length == 0
                || mMatchItems[0].mTryItems == null || mMatchItems[0].mTryItems.length == 0) {
            postDelay(new Runnable() {
                @Override
                public void run() {
                    showAlert(getStringSafely(R.string.wfir_search_not_support));
                    finish();
                }
            }, 1500L);
            return ;
        }

        // Starts at the first code of the first group and draws it before showing the AC or
        // general first hint.
        mCurrentIrtIdx = 0;
        mCurrentKeyIdx = 0;
        mCurrentMatchItem = mMatchItems[mCurrentIrtIdx];

        dismissWaitDialog();
        refreshCurrentContainer();

        showAlertCenter(getStringSafely(isMatchAc() ?
                R.string.wfir_page_dialog_first_ac_remind : R.string.wfir_page_dialog_first_remind));
    }

    /**
     * 更新当前容器
     */
    private void refreshCurrentContainer() {
        BasePagerViewContainer container = getCurrentContainer();
        if (container == null) {
            return;
        }
        // Passes this fragment as key listener, the shared animation, the IR id of the code being
        // tried and the group's key id, so the next key press on the panel comes back to
        // onKeyClick.
        container.setActionMatch(this, mMarkDrawable, mCurrentMatchItem.mTryItems[mCurrentKeyIdx].getIrId(), mCurrentMatchItem.mKeyId);
    }

    private void stopMarkAnim() {
        if (mMarkDrawable != null) {
            mMarkDrawable.stopAnim();
        }
    }

    @Override
    public void onKitEventReceived(int type, int hnd, int error) {
        switch (type) {
            case 1736:
                // Reads the candidates from native code as ClibCmacIrtMatchItem objects;
                // unregistering before doMatchEvent keeps a repeated 1736 from starting the flow
                // again.
                ClibCmacIrtMatchItem[] items = CommAirconModule
                        .jniCmacGetMatchStep(JniUtil
                                .toJniClassName(ClibCmacIrtMatchItem.class));
                mMatchItems = items;
                ShareData.sKitEventDispatcher.unRegisterEvent(this);
                doMatchEvent();
                break;
            case 4:// 应用成功
                // Event 4 answers the modify request registered in doMatchSuccess; the page closes
                // after the success alert.
                showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
                dismissWaitDialog();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 点击按键触发：弹出提示框
     * <p>对码成功，跳转下一页</p>
     * <p>测试下一型号</p>
     */
    @Override
    public boolean onKeyClick(final BasePagerViewContainer container, byte key_id) {
        // AC remotes are stepped code by code with a fresh page for each; other categories follow
        // the next-match id held by each tried code.
        if (mCategoryId == QswIrtConst.CID_AC) {
            acMatch(container, key_id);
        } else {
            normalMatch(container, key_id);
        }
        return false;
    }

    private void normalMatch(final BasePagerViewContainer container, byte key_id) {
        mBtDialogHelper.setTitle(String.format(getStringSafely(R.string.wfir_page_dialog_effect_dev), mCurrentKeyIdx + 1));
        mBtDialogHelper.show(RemindBottomDialogHelper.STYLE_BTN_TEST, new RemindBottomDialogHelper.PageDialogListener() {
            @Override
            public void onItemClick(View v, int event) {
                // Event 0 moves to the next code in the same group; any other event follows the
                // current code's mNextMatchId, where zero ends matching as a success.
                if (event == 0) {
                    tryNextKey();
                } else {
                    tryNextMatchItem(mCurrentMatchItem.mTryItems[mCurrentKeyIdx].mNextMatchId);
                }
                // After a step the message shows the new 1-based index, unless the step already
                // finished the page.
                if (!isFinishing()) {
                    mBtDialogHelper.showMsg(String.format(getStringSafely(R.string.wfir_page_dialog_effect_first), mCurrentKeyIdx + 1));
                } else {
                    mBtDialogHelper.dismiss();
                }
            }
        });
    }

    private void acMatch(final BasePagerViewContainer container, byte key_id) {
        mBtDialogHelper.setTitle(String.format(getStringSafely(R.string.wfir_page_dialog_title), mCurrentKeyIdx + 1));
        mBtDialogHelper.show(RemindBottomDialogHelper.STYLE_NEXT_ONE, new RemindBottomDialogHelper.PageDialogListener() {
            @Override
            public void onItemClick(View v, int event) {
                // Event 0 confirms the current code; any other event tries the next code of the
                // same group on a new page.
                if (event == 0) {
                    doMatchSuccess();
                } else {
                    tryAcNextIrt();
                }
                if (!isFinishing()) {
                    mBtDialogHelper.setTitle(String.format(getStringSafely(R.string.wfir_page_dialog_title), mCurrentKeyIdx + 1));
                } else {
                    mBtDialogHelper.dismiss();
                }
            }
        });
    }

    private void tryAcNextIrt() {
        mCurrentKeyIdx++;
        // Example: with 4 codes, indexes 1 to 3 each get a new page, and the step to 4 ends the
        // page with a not-found alert.
        if (mCurrentKeyIdx >= mCurrentMatchItem.mTryItems.length) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            switchUi();
        }
    }

    private void doMatchSuccess() {
        // 对码成功

        // 关闭对话框
        mBtDialogHelper.dismiss();

        // The two indexes point at the code now on the panel, so its IR id is the confirmed code.
        int irtId = mMatchItems[mCurrentIrtIdx].mTryItems[mCurrentKeyIdx].mIrId;
        if (isModifyType()) {// 修改遥控器的型号
            // Modify mode writes the new code to the stored remote under its did, keeping its
            // name, then waits for event 4 on this handle.
            int applyRet = QswIrtInfo.jniQswIrAddOrModifyDev(mHandle, mDid, mCategoryId,
                    mIrt.getName(), mTypeName, irtId);
            if (KitRs.clibRsMap(applyRet) == 0) {
                ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
                showWaitDialog("");
            } else {
                showAlert(getStringSafely(R.string.bsvw_comm_fail));
                finish();
            }
            return ;
        }

        // 跳转到输入遥控器名称的界面
        BasePagerViewContainer container = getCurrentContainer();
        // Add mode saves the panel state, opens the naming page with the chosen code, and closes
        // the type and brand selection pages so going back skips them.
        if (container != null) {
            container.onSavePageStatus();
        }
        Bundle bundle = IrtNameFragment.buildCreateRmtBundle(mHandle, mCategoryId, irtId, mTypeName);
        IrtNameFragment.showThisPage(getContext(), bundle);
        ActivityManager.getInstance().finishSingleFragmentActivity(TypeSelectFragment.class);
        ActivityManager.getInstance().finishSingleFragmentActivity(BrandSearchFragment.class);
        finish();
    }

    /**
     * 换页
     */
    private void switchUi() {
        // Each AC step appends a new panel; scrolling to it and drawing it are posted to run after
        // the current call returns, once the adapter has been notified.
        BasePagerViewContainer container = PagerViewContainerFactory.buildInstance(mIrtDev, mCategoryId);
        mContainerList.add(container);
        mSvpAdapter.updateAndNotify(mContainerList);

        post(new Runnable() {
            @Override
            public void run() {
                mSvpView.setCurrentItem(mSvpAdapter.getCount() - 1);
                refreshCurrentContainer();
            }
        });
    }
    /**
     * 更换下一个IRT
     */
    private void tryNextMatchItem() {
        // Moves to the next group and its first code; running past the end, or reaching a group
        // with no codes, ends the page with a not-found alert.
        mCurrentIrtIdx++;
        if (mCurrentIrtIdx >= mMatchItems.length) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else if (mMatchItems[mCurrentIrtIdx].mTryItems == null
                || mMatchItems[mCurrentIrtIdx].mTryItems.length == 0) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            mCurrentMatchItem = mMatchItems[mCurrentIrtIdx];
            mCurrentKeyIdx = 0;
            refreshCurrentContainer();
        }
    }

    /**
     * 根据指定匹配ID更换IRT
     */
    private void tryNextMatchItem(byte matchId) {
        if (matchId != 0) {
            for (int i = 0; i < mMatchItems.length; i++) {
                if (mMatchItems[i].getMatchId() == matchId) {
                    // The index is set one below the match so the increment in tryNextMatchItem
                    // lands on it: a match at i = 3 sets 2, which becomes 3; a match at 0 passes
                    // through -1.
                    mCurrentIrtIdx = i - 1;
                    tryNextMatchItem();
                    return;
                }
            }
            // An id found in no group ends the page as not found.
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            // A zero id means the current code has no further link, so it is taken as the match.
            doMatchSuccess();
        }
    }

    /**
     * 更换下一个键值
     */
    private void tryNextKey() {
        // Example: with 3 codes, indexes 0, 1 and 2 are tried, and the step to 3 ends the page as
        // not found.
        mCurrentKeyIdx++;
        if (mCurrentKeyIdx >= mCurrentMatchItem.mTryItems.length) {
            showAlert(getStringSafely(R.string.wfir_search_con_not_find));
            finish();
        } else {
            refreshCurrentContainer();
        }
    }
}
