/*
 * Lists four aircon brand and model choices, one row each, and each row's click handler sends its
 * brand and model bytes to the controller through ctrlAcCode. A zero result opens
 * AcCtrlTabFragment for the same device handle and closes this picker. Any other result shows a
 * failure toast and leaves the list open for another pick. The click handlers use mAcCtrlDev, so
 * initDatas must have returned true first.
 */
package com.galmevo.centercontroller.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick the aircon controller's brand and model: a pick sends the brand and model to the controller,
 * then its page opens.
 */
public class AcCtrlSelectTypeFragment extends BaseListFragment {
    /**
     * Set only by initDatas; read by every row's click handler.
     */
    private AbsAcCtrlDev mAcCtrlDev;

    @Override
    protected void initField() {
        setTitle(R.string.ctrl_no_set_type);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        // Any other device type makes the page fail to initialise, and mAcCtrlDev stays null.
        if (!(dev instanceof AbsAcCtrlDev)) {
            return false;
        }
        mAcCtrlDev = (AbsAcCtrlDev) dev;
        return true;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> items = new ArrayList<>();
        // The first two rows share one brand byte and differ only in the model byte; the order of
        // these calls is the order shown.
        items.add(buildItem(R.string.ctrl_type_old_dajin, ClibAcCtrlStat.TYPE_BRAND_DAJIN, ClibAcCtrlStat.TYPE_MODE_DAJIN_OLD));
        items.add(buildItem(R.string.ctrl_type_new_dajin, ClibAcCtrlStat.TYPE_BRAND_DAJIN, ClibAcCtrlStat.TYPE_MODE_DAJIN_NEW));
        items.add(buildItem(R.string.ctrl_type_geli, ClibAcCtrlStat.TYPE_BRAND_GELI, ClibAcCtrlStat.TYPE_MODE_GELI));
        items.add(buildItem(R.string.ctrl_type_dongzhi, ClibAcCtrlStat.TYPE_BRAND_DONGZHI, ClibAcCtrlStat.TYPE_MODE_DONGZHI));
        updateListDatas(items);
    }

    private SimpleNextData buildItem(int titleRid, final byte brand, final byte mode) {
        SimpleNextData item = new SimpleNextData();
        item.title = ThemeManager.getString(titleRid);
        item.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View view, BaseHolderData data) {
                // Any nonzero return counts as failure, so the picker stays open for another try.
                if (mAcCtrlDev.ctrlAcCode(brand, mode) != 0) {
                    AlertToast.showAlert(AcCtrlSelectTypeFragment.this, getStringSafely(R.string.bsvw_comm_fail));
                    return;
                }
                Bundle bundle = new Bundle();
                // The controller page gets the same handle, so it resolves the same device this
                // picker configured.
                bundle.putInt("bf.k.handle", mHandle);
                bundle.putBoolean("bf.k.st", true);
                SimpleActivity.startFragment(getContext(), AcCtrlTabFragment.class, bundle);
                // Runs only after the controller page has been started.
                finish();
            }
        };
        return item;
    }
}
