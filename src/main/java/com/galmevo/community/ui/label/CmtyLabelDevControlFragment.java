/*
 * Lists the authorized devices behind one label and opens a device's control page on tap.
 * showThisPage packs the label id and type, initField reads them, and initDatas turns them into a
 * title and a sorted device list. refreshPageUi(true) reloads that data and redraws, while the
 * no-argument refreshPageUi builds one row per device. Between resume and pause the page is
 * registered for kit events, and each event reloads and redraws it.
 */
package com.galmevo.community.ui.label;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.data.CmtyLabel60DevData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The devices of one label: a custom label's devices, or, for label id 0, the devices of a preset
 * type (1 temperature, 2 defence, 3 light, 4 other). A tap opens the device's control page.
 */
public class CmtyLabelDevControlFragment extends BaseListFragment implements KitEventHandler {
    private static final String KEY_LABEL_ID = "ldcf.k.label_id";
    private static final String KEY_LABEL_TYPE = "ldcf.k.label_type";

    private int mLabelId;
    private int mLabelType;
    private String mTitle;
    private List<BaseDev> mDevs = new ArrayList<>();

    public static void showThisPage(BaseFragment fragment, int labelId, int type) {
        Bundle bd = new Bundle();
        bd.putBoolean("bf.k.st", true);
        bd.putInt(KEY_LABEL_ID, labelId);
        bd.putInt(KEY_LABEL_TYPE, type);
        SimpleActivity.startFragment(fragment.getContext(), CmtyLabelDevControlFragment.class, bd);
    }

    @Override
    protected void initField() {
        // showThisPage puts both ints; a label id of 0 selects the preset-type path in initDatas.
        mLabelId = mExtra.getInt(KEY_LABEL_ID);
        mLabelType = mExtra.getInt(KEY_LABEL_TYPE);
    }

    @Override
    protected boolean initDatas() {
        CmntyInterface cmntyInterface = null;
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            cmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        }
        DevRecordData recordData = ShareData.sDataManager.getRecordTypeData();
        // Returning false makes refreshPageUi(true) stop before redrawing, so the list keeps its
        // last rows.
        if (cmntyInterface == null || recordData == null) {
            return false;
        }
        Collection<Long> sns = null;
        if (mLabelId != 0) {
            List<ClibCmntyLabel> labels = cmntyInterface.getLabels();
            if (labels != null) {
                for (ClibCmntyLabel label : labels) {
                    // The first label with a matching id supplies both the title and the serial
                    // numbers.
                    if (label.getId() == mLabelId) {
                        mTitle = label.getName();
                        sns = label.getDevsSn();
                        break;
                    }
                }
            }
            // 标签已被删除
            if (sns == null) {
                // No match leaves sns null; returning here keeps the loop below from reading it.
                return false;
            }
        } else {
            mTitle = getTypeName(mLabelType);
            // Both the title and the devices come from the type: type 2 gives the defence title
            // and SECURITY devices, and an unknown type such as 7 falls to the other title and
            // NONE.
            sns = recordData.getAppliTypeDevs(CmtyLabelHelper.parseLabelAppliType(mLabelType));
        }
        // Cleared first because every kit event reloads; without this, each reload would append
        // the devices again.
        mDevs.clear();
        for (long sn : sns) {
            BaseDev dev = UiShareData.sApiFactory.getDev(sn);
            // Serial numbers with no device object, or with an unauthorized one, are dropped.
            if (dev != null && dev.isAuthorized()) {
                mDevs.add(dev);
            }
        }
        CmtyLabelHelper.sortLabelDevs(mDevs);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
        setEmptyListText(ThemeManager.getString(R.string.cmty_label_no_dev_support));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed on pause, so events only drive reloads while the page
        // is resumed.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 500, 699);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int error, int handle) {
        UiUtils.Dev.logKitEvent(this, event, error, handle);
        // Every received event, whatever its code, causes a full reload and redraw.
        refreshPageUi(true);
    }

    @Override
    protected void refreshPageUi(boolean loadData) {
        // With loadData true, a failed load skips the redraw; with false, initDatas is not called
        // at all.
        if (loadData && !initDatas()) {
            return;
        }
        super.refreshPageUi(loadData);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // stringNotNull guards a title that was never set.
        mCtrlBarHelper.setTitle(SysUtils.Text.stringNotNull(mTitle));
        List<BaseHolderData> datas = new ArrayList<>();
        for (BaseDev dev : mDevs) {
            CmtyLabel60DevData item = new CmtyLabel60DevData();
            item.devName = UiUtils.Dev.getDevShowName(dev);
            item.iconRid = dev.getSmallIconRid();
            item.devDesc = dev.getLabelDesc(getContext());
            item.isOnline = dev.isOnline();
            // The device rides in extraObj so the click listener can reach it from the row.
            item.extraObj = dev;
            item.mItemClickListener = mDevClickListener;
            datas.add(item);
        }
        updateListDatas(datas);
    }

    private IItemClickListener<BaseHolderData> mDevClickListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View view, BaseHolderData data) {
            if (data.extraObj instanceof BaseDev) {
                ((BaseDev) data.extraObj).gotoControlPage(CmtyLabelDevControlFragment.this, true);
            }
        }
    };

    /**
     * Matches CmtyLabelHelper.parseLabelAppliType: 1, 2 and 3 have their own titles, and 4 or any
     * other value gets the other title.
     */
    private String getTypeName(int type) {
        switch (type) {
            case 1:
                return getStringSafely(R.string.cmty_label_default_temp);
            case 2:
                return getStringSafely(R.string.cmty_label_default_defence);
            case 3:
                return getStringSafely(R.string.cmty_label_default_light);
            default:
                return getStringSafely(R.string.cmty_label_default_other);
        }
    }
}
