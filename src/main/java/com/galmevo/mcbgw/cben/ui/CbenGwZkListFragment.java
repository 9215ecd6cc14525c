/*
 * Lists a control gateway's light blocks. initDatas resolves mHandle to a device implementing
 * CbenGwDev. refreshPageUi rebuilds one row per block from that device's gateway info. A tap opens
 * CbenGw60ZkLightFragment for the block id stored in the row.
 */
package com.galmevo.mcbgw.cben.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.mcbgw.cben.ui.helper.CbenHelper;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The cben gateway's light block list; a tap opens the block's light page.
 */
public class CbenGwZkListFragment extends BaseListFragment implements IItemClickListener<SimpleNextData> {

    private CbenGwDev mCbGwDev;

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when the handle does not resolve to a CbenGwDev; refreshPageUi relies on
        // mCbGwDev being set here.
        if (!(dev instanceof CbenGwDev)) {
            return false;
        }
        mCbGwDev = (CbenGwDev) dev;
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyListText(getString(R.string.cbgw_zk_empty));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<SimpleNextData> datas = new ArrayList<>();
        // Missing gateway info or blocks give an empty list, which shows the empty text set in
        // initView.
        ClibScmCb2Info cb2Info = mCbGwDev.getMcbGwInfo() != null ? mCbGwDev.getMcbGwInfo().mScmCb2Info : null;
        if (cb2Info != null && cb2Info.mDevs != null) {
            for (ClibScmCb2Dev zk : cb2Info.mDevs) {
                SimpleNextData item = new SimpleNextData();
                item.title = CbenHelper.getZkName(mCbGwDev.getSn(), zk.mId);
                // The row keeps its block so onItemClick can read mId.
                item.extraObj = zk;
                item.mItemClickListener = this;
                datas.add(item);
            }
        }
        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View view, SimpleNextData data) {
        // The cast holds because every row built in refreshPageUi stores a ClibScmCb2Dev.
        CbenGw60ZkLightFragment.showThisPage(getContext(), mHandle, ((ClibScmCb2Dev) data.extraObj).mId);
    }
}
