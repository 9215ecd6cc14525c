package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's detail info page ("bf.k.handle"): the groups its {@link DetailInfoInterface} packs
 * from the state the device reports. A tap on a group opens or closes it; the page refreshes on
 * the device's events.
 */
public class CmpgDevInfoFragment extends BaseListFragment implements KitEventHandler {
    private BaseDev mBaseDev;
    private DetailInfoInterface mDetailInfo;

    public static void showThisPage(@NonNull Context context, @NonNull Bundle data) {
        SimpleActivity.startFragment(context, CmpgDevInfoFragment.class, data);
    }

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        mBaseDev = getBaseDev();
        if (mBaseDev == null) {
            return false;
        }
        mDetailInfo = mBaseDev.getDetailInfoInterface();
        return mDetailInfo != null;
    }

    @Override
    protected void initView() {
        super.initView();
        // The groups' rows are shown under their expanded group.
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        setTitle(R.string.bsvw_dev_setting_dev_info);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        // The answer comes as a device event, which refreshes the page.
        mBaseDev.queryStateInfo();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        refreshPageUi();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<DetailInfoGroupData> groups = new ArrayList<>();
        DevStateInfo state = mBaseDev.getStateInfo();
        // No rows until the device reports its state.
        if (state != null) {
            mDetailInfo.packDetailInfoToListData(state, groups);
        }
        for (int i = 0; i < groups.size(); i++) {
            // The key keeps a group the user closed closed when the list is rebuilt.
            groups.get(i).setGroupHolderDataKey(i + 1);
            groups.get(i).setExpanded(true);
        }
        updateListDatas(groups);
    }
}
