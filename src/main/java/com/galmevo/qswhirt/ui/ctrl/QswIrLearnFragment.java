/*
 * Lets the user re-learn the keys of one infrared remote, chosen by the did argument on the
 * device. initDatas finds that remote. When data changes, initPagerAdapter builds the key panel
 * for its category in learn mode, shows it in the pager and configures the sliding drawer. A click
 * on a panel key opens KeyLearnIrtFragment for that key, and a category with no panel or no learn
 * support shows an alert and closes the page.
 */
package com.galmevo.qswhirt.ui.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.comm.KeyLearnIrtFragment;
import com.galmevo.qswhirt.ui.ctrl.pager.BasePagerViewContainer;
import com.galmevo.qswhirt.ui.ctrl.pager.PagerViewContainerFactory;
import com.galmevo.qswhirt.ui.ctrl.pager.PanelPagerAdapter;
import com.galmevo.qswhirt.ui.helper.SlidingDrawerHelper;
import com.galmevo.view.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 红外-重新学习按键
 */

public class QswIrLearnFragment extends BaseFragment implements BasePagerViewContainer.KeyClickListener {
    private ScrollViewPager mSvpView;
    private PanelPagerAdapter mSvpAdapter;
    private SlidingDrawerHelper mSlidHelper;
    private QswIrtDev mIrtDev;
    private ClibQswIrt mTagIrt;
    private byte mDid;
    private List<BasePagerViewContainer> mContainerList = new ArrayList<>(0);

    public static void showThisPage(@NonNull Context context, int handle, byte did) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte("qsw.did", did);
        SimpleActivity.startFragment(context, QswIrLearnFragment.class, bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_control_relearn);
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
        // Defaults to 0 when the argument is missing.
        mDid = mExtra.getByte("qsw.did");
    }

    @Override
    protected void initView() {
        setTitle(R.string.wfir_strip_relearn_key);
        mSlidHelper = new SlidingDrawerHelper(this);
        mSvpView = (ScrollViewPager) findViewById(R.id.wfir_svp);
        mSvpAdapter = new PanelPagerAdapter(mSvpView);
        mSvpView.setAdapter(mSvpAdapter);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) dev;
            mTagIrt = mIrtDev.findIrtById(mDid);
        }
        // False when the device is not a QswIrtDev or has no remote with this id.
        return mTagIrt != null;
    }

    @Override
    protected void refreshPageUi(boolean isDataChanged) {
        super.refreshPageUi(isDataChanged);
        // The panel is built only when data changed, not on every refresh.
        if (isDataChanged) {
            initPagerAdapter();
        }
    }

    private void initPagerAdapter() {
        // setActionLearnKey routes key clicks to onKeyClick with mDid. A null container, or one
        // without learn support, ends the page.
        BasePagerViewContainer container = PagerViewContainerFactory.buildInstance(mIrtDev, mTagIrt.getCategoryId());
        if (container != null) {
            container.setActionLearnKey(this, mDid);
        }
        if (container == null || !container.isSupportLearnKey()) {
            showAlert(getStringSafely(R.string.bsvw_comm_invalid_param));
            finish();
            return;
        }

        // Each call appends to mContainerList before handing the whole list to the adapter.
        mContainerList.add(container);
        mSvpAdapter.updateAndNotify(mContainerList);
        mSlidHelper.setAction(QswIrControlFragment.GLB_ACTION_LEARN_IRT);
        mSlidHelper.setTypeContainer(container);
        // The drawer is shown only when the device qualifies; INVISIBLE keeps its layout space.
        mSlidHelper.setVisible(mSlidHelper.slidingDrawerValid(mIrtDev) ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onKeyClick(BasePagerViewContainer container, byte kid) {
        // Opens the learn page for the clicked key id on this remote, passing the handle and mDid
        // along.
        KeyLearnIrtFragment.showThisPage(getContext(), mHandle, mDid, kid, false);
        return true;
    }
}
