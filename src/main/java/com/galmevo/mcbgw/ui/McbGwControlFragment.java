/*
 * Builds the gateway control list: a state row, arm and disarm buttons, and one row for each
 * sub-device from getAllMacbeeSlaves. While the page is resumed it listens to kit events and
 * rebuilds on event 4; pause unregisters, so the list is not refreshed while the page is hidden.
 * Row taps and long presses come back to this fragment through its listener interfaces, and each
 * row carries its MacbeeSlave in extraObj for those handlers.
 */
package com.galmevo.mcbgw.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.DevListData;
import com.galmevo.view.recyview.data.SimpleBtnData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway control page: gateway state, arm/disarm all and the sub-device list.
 * <p>Tapping a bound sub-device opens its control page, a long press unbinds it; tapping an unbound one binds it to this gateway.</p>
 */
public class McbGwControlFragment extends BaseListFragment implements KitEventHandler,
        IItemClickListener<DevListData>, IItemLongClickListener<DevListData> {

    /**
     * Set by initDatas; every other method uses it without a null check and relies on initDatas
     * having returned true.
     */
    protected McbGwDev mGwDev;

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbGwDev)) {
            return false;
        }
        mGwDev = (McbGwDev) dev;
        return true;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // sub-device handles differ, so hear every device's state change
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume; each resume registers again.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only event 4 triggers a rebuild; other events and the handle and err arguments are
        // ignored.
        if (event == 4) {
            onRefreshDataAndUiEvent();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();

        SimpleTextData state = new SimpleTextData();
        state.title = getString(R.string.mbgw_gw_state);
        state.rightDesc = mGwDev.getMajorDesc(getContext());
        datas.add(state);

        // 8 arm, 9 disarm, as the gateway's swipe actions
        datas.add(buildDefenceBtn(R.string.mbgw_defence_on, 8));
        datas.add(buildDefenceBtn(R.string.mbgw_defence_off, 9));

        for (MacbeeSlave slave : mGwDev.getAllMacbeeSlaves()) {
            DevListData item = new DevListData();
            item.icon = slave.getIconRidInGwPage();
            item.title = UiUtils.Dev.getDevShowName(slave);
            item.desc = slave.getShortDesc();
            // Unbound sub-devices get a bind label whose tap also goes to onItemClick, which does
            // the binding; bound rows have no right text.
            if (slave.isUnBound()) {
                item.rightDesc = getString(R.string.mbgw_bind_slave);
                item.rightTextClickListener = this;
            }
            // onItemClick and onItemLongClick cast extraObj back to MacbeeSlave, so every
            // DevListData row must carry one.
            item.extraObj = slave;
            item.mItemClickListener = this;
            item.mItemLongClickListener = this;
            datas.add(item);
        }
        updateListDatas(datas);
    }

    private SimpleBtnData buildDefenceBtn(int textRid, final int action) {
        SimpleBtnData btn = new SimpleBtnData();
        btn.title = getString(textRid);
        // The enabled state is read when the button is built, so it only follows the gateway's
        // online state on the next refreshPageUi.
        btn.enable = mGwDev.isOnline();
        btn.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero return shows the failure toast; a zero return shows nothing here.
                if (mGwDev.doSwipeAction(McbGwControlFragment.this, action) != 0) {
                    AlertToast.showAlert(McbGwControlFragment.this, getString(R.string.bsvw_comm_fail));
                }
            }
        };
        return btn;
    }

    @Override
    public void onItemClick(View view, DevListData data) {
        MacbeeSlave slave = (MacbeeSlave) data.extraObj;
        // A bound sub-device opens its control page. An unbound one is bound to this gateway's
        // handle, with a "binding" toast when bound2Master returns true and a failure toast when
        // it returns false.
        if (!slave.isUnBound()) {
            slave.gotoControlPage(getContext(), true);
        } else if (slave.bound2Master(mHandle)) {
            AlertToast.showAlert(this, getString(R.string.bsvw_comm_binding));
        } else {
            AlertToast.showAlert(this, getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * Returns true only when the row is bound and the unbind action returns 0; otherwise the long
     * press is reported as not handled.
     */
    @Override
    public boolean onItemLongClick(View view, DevListData data) {
        MacbeeSlave slave = (MacbeeSlave) data.extraObj;
        // an unbound sub-device can't be unbound; 5: unbind (the sub-device asks to confirm)
        return !slave.isUnBound() && slave.doSwipeAction(this, 5) == 0;
    }
}
