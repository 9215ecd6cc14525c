/*
 * initDatas takes the cached LnkgRuleDev for the aid, the linkage manifest and, when devices are
 * chosen here, one check row per home device of its type. loadCfgItems then fills mCfgItems from
 * the first config group the manifest supports for the chosen sns and seeds mValues from the
 * configs the device already holds. refreshPageUi builds the list rows from mDevDatas and
 * mCfgItems; the row callbacks of CmtyUiTypeItemListener update mValues and the chosen state of
 * items and rebuild the rows. onClickOk turns the chosen items into configs, writes them and the
 * chosen devices into the cached device, and finishes.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgManifestCfgGroup;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestDevV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.ui.data.CmtyUiTypeBaseChildData;
import com.galmevo.lnkg.ui.data.CmtyUiTypeFactory;
import com.galmevo.lnkg.ui.data.CmtyUiTypeItemListener;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleSelectData;
import com.galmevo.view.recyview.data.SimpleTextData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets up one device of a rule, held in {@link LnkgCacheManager} under its aid: which of the
 * home's devices of its type take part (not for the devices of a scene, chosen on the scene page)
 * and the values of its configs, as the linkage manifest lists them for conditions (type 1) or
 * actions (type 2). OK writes them into the cached device and returns RESULT_OK.
 */
public class CmtyLnkgActionConfigFragment extends BaseListFragment implements CmtyUiTypeItemListener {
    /**
     * Read from the extras in initField; when the bundle lacks them the page acts as editing an
     * action.
     */
    private byte mLnkgAction = CommLnkgData.ACTION_EDIT;
    private byte mLnkgType = CommLnkgData.TYPE_EXEC;
    private long mLnkgUid;
    private int mLnkgAid;

    private LnkgCmntyInterface mCmntyInterface;
    /**
     * The cached action itself, not a copy: applyDevs and onClickOk change it in place.
     */
    private LnkgRuleDev mRuleDev;
    private LnkgManifestV2 mManifest;
    private LnkgManifestDevV2 mManifestDev;
    /** Whether the devices are chosen here */
    private boolean mChoseDevs;
    /**
     * One row per home device of the type, each holding its BaseDev in extraObj; filled only when
     * mChoseDevs is true.
     */
    private final List<SimpleSelectData> mDevDatas = new ArrayList<>();
    /** The config items of the device type; the chosen ones are written on OK */
    private final List<LnkgManifestCfgItemV2> mCfgItems = new ArrayList<>();
    /** Current values by config name */
    private final Map<String, int[]> mValues = new HashMap<>();

    /** Edits an action of a scene */
    public static void showThisPage(@NonNull BaseFragment fragment, long uid, int aid) {
        showThisPage(fragment, CommLnkgData.ACTION_EDIT, CommLnkgData.TYPE_EXEC, uid, aid);
    }

    /**
     * Started for result with request code 4094.
     * @param action {@link CommLnkgData#ACTION_ADD} or {@link CommLnkgData#ACTION_EDIT}
     * @param type {@link CommLnkgData#TYPE_TRIGGER} or {@link CommLnkgData#TYPE_EXEC}
     */
    public static void showThisPage(@NonNull BaseFragment fragment, byte action, byte type,
                                    long uid, int aid) {
        Bundle bundle = CommLnkgData.buildLnkgBundle(action, type);
        bundle.putLong(CommLnkgData.KEY_UID, uid);
        bundle.putInt(CommLnkgData.KEY_AID, aid);
        SimpleActivity.startFragmentForResult(fragment, CmtyLnkgActionConfigFragment.class, bundle,
                CommLnkgData.REQUEST_CODE_ACTION);
    }

    @Override
    protected void initField() {
        mLnkgAction = mExtra.getByte(CommLnkgData.KEY_ACTION, CommLnkgData.ACTION_EDIT);
        mLnkgType = mExtra.getByte(CommLnkgData.KEY_TYPE, CommLnkgData.TYPE_EXEC);
        mLnkgUid = mExtra.getLong(CommLnkgData.KEY_UID);
        mLnkgAid = mExtra.getInt(CommLnkgData.KEY_AID);
        // OK is the only path that writes configs; leaving by back keeps the cached device as it
        // was, apart from devices applyDevs wrote before the sub device page opened.
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Any other kind of cached action leaves mRuleDev null, which makes initDatas return
        // false.
        if (LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid) instanceof LnkgRuleDev) {
            mRuleDev = (LnkgRuleDev) LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid);
        }
        mManifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        if (mCmntyInterface == null || mRuleDev == null || mManifest == null) {
            return false;
        }
        mManifestDev = mManifest.findDev(mRuleDev.getDevId());
        LnkgDevUiInfo uiInfo = mCmntyInterface.getCustomLnkgDevType(mRuleDev.getDevId());
        mCtrlBarHelper.setTitle(uiInfo == null ? ThemeManager.getString(R.string.lnkg_action_config)
                : uiInfo.getName());
        // Any rule other than a scene rule, including no rule cached for the uid, lets the user
        // choose devices here.
        mChoseDevs = !(LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid) instanceof LnkgSceneRule);
        if (mChoseDevs) {
            mDevDatas.clear();
            for (BaseDev dev : mCmntyInterface.getLnkgDevs(mRuleDev.getDevId(), false, isTrigger())) {
                SimpleSelectData data = new SimpleSelectData();
                data.title = UiUtils.Dev.getDevShowName(dev);
                data.extraObj = dev;
                // A row starts checked when the cached device already names its sn, either plain
                // or as a slave under a gateway entry.
                data.setChecked(mRuleDev.containDevSn(dev.getSn())
                        ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                data.setCheckListener(mDevCheckListener);
                mDevDatas.add(data);
            }
        }
        // Runs after the rows are built, because getChosenSns reads their checked state.
        loadCfgItems();
        return mManifestDev != null;
    }

    private boolean isTrigger() {
        return mLnkgType == CommLnkgData.TYPE_TRIGGER;
    }

    /**
     * Loads the config items of the first config group the manifest offers for the chosen
     * devices, with the values the device holds; those it holds are chosen.
     */
    private void loadCfgItems() {
        // Both are cleared first, so with no manifest device or no supported group the page shows
        // no config items.
        mCfgItems.clear();
        mValues.clear();
        if (mManifestDev == null) {
            return;
        }
        List<DevInfoInterface> infos = new ArrayList<>();
        for (Long sn : getChosenSns()) {
            // Sns with no device info are left out of the manifest lookup instead of failing the
            // load.
            DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(sn);
            if (info != null) {
                infos.add(info);
            }
        }
        List<LnkgManifestCfgGroup> groups = mManifestDev.getSupportCfg(mManifest, infos, isTrigger());
        if (SysUtils.Arrays.isEmpty(groups)) {
            return;
        }
        // Only the first supported group is shown; any later groups are ignored.
        mCfgItems.addAll(groups.get(0).getCfgItems());
        for (LnkgManifestCfgItemV2 item : mCfgItems) {
            LnkgCfgItemBase cfg = mRuleDev.findCfgItem(item.getName());
            if (cfg != null) {
                mValues.put(item.getName(), toInts(cfg));
                mManifestDev.mutexCfgItems(mCfgItems, item);
            }
        }
    }

    private static int[] toInts(LnkgCfgItemBase cfg) {
        List<Integer> arr = cfg.getArrValue();
        // An array value is kept as it is; a single value becomes a one-element array, e.g. 3
        // gives {3}, which onClickOk turns back into a plain int.
        return arr != null ? SysUtils.Arrays.toIntArray(arr) : new int[]{cfg.getIntValue()};
    }

    /** The sns of the devices chosen on this page, or those the device holds */
    private List<Long> getChosenSns() {
        if (!mChoseDevs) {
            // In a scene the sns come from the cached device, so they are the devices chosen on
            // the scene page.
            return mRuleDev.getSeltDevSn();
        }
        List<Long> sns = new ArrayList<>();
        for (SimpleSelectData data : mDevDatas) {
            // Only fully checked rows count as chosen.
            if (data.getChecked() == CheckState.ALL_CHECKED) {
                sns.add(((BaseDev) data.extraObj).getSn());
            }
        }
        return sns;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        if (mChoseDevs) {
            SimpleTextData devTitle = new SimpleTextData();
            devTitle.title = ThemeManager.getString(R.string.lnkg_chose_devs);
            datas.add(devTitle);
            datas.addAll(mDevDatas);
            // The sub device row appears only when the type needs sub devices and at least one
            // device is checked.
            if (mManifestDev.hasNeedSubDev() && !getChosenSns().isEmpty()) {
                SimpleTextData subDev = new SimpleTextData();
                subDev.title = ThemeManager.getString(R.string.lnkg_chose_sub_dev);
                subDev.mItemClickListener = mSubDevClickListener;
                datas.add(subDev);
            }
        }
        SimpleTextData cfgTitle = new SimpleTextData();
        cfgTitle.title = ThemeManager.getString(R.string.lnkg_action_config);
        datas.add(cfgTitle);
        CmtyUiTypeFactory factory = new CmtyUiTypeFactory(this).setSeltDevSns(getChosenSns());
        for (LnkgManifestCfgItemV2 item : mCfgItems) {
            // Items whose ui type lies outside the open range between NONE and MAX get no row but
            // can still be written on OK if chosen.
            if (item.getUiType() <= LnkgManifestCfgItemV2.UiType.NONE.ordinal()
                    || item.getUiType() >= LnkgManifestCfgItemV2.UiType.MAX.ordinal()) {
                // The factory has no row for an unknown ui type.
                continue;
            }
            int[] values = mValues.get(item.getName());
            // An item with no value yet gets null params, and a default the row reports through
            // onSetDefValue fills it.
            List<Integer> params = values == null ? null : SysUtils.Arrays.asList(values);
            CmtyUiTypeBaseChildData data = factory.manifestCfgItem(item).setValueListener(this)
                    .buildHolderData(params);
            // buildHolderData may return null, and such an item gets no row.
            if (data != null) {
                datas.add(data);
            }
        }
        updateListDatas(datas);
    }

    private final ICheckListener mDevCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet checkSet) {
            // The configs a device type offers depend on the chosen devices.
            loadCfgItemsKeepValues();
            refreshPageUi();
        }
    };

    private final IItemClickListener<SimpleTextData> mSubDevClickListener = new IItemClickListener<SimpleTextData>() {
        @Override
        public void onItemClick(View v, SimpleTextData data) {
            // The current checks are written into the cached device first, so they are in it when
            // the sub device page opens.
            applyDevs();
            CmtyLnkgChoseSubDevFragment.showThisPage(CmtyLnkgActionConfigFragment.this, mLnkgAction,
                    mLnkgType, mLnkgUid, mLnkgAid, (byte) 2);
        }
    };

    /** Reloads the config items, keeping the values and choices made so far. */
    private void loadCfgItemsKeepValues() {
        // A copy is needed because loadCfgItems clears mValues; putting it back afterwards lets
        // edits made on this page win over the values the device holds.
        Map<String, int[]> values = new HashMap<>(mValues);
        // Choices are kept by name, since loadCfgItems builds a new item list.
        List<String> chosen = new ArrayList<>();
        for (LnkgManifestCfgItemV2 item : mCfgItems) {
            if (item.isChoosen()) {
                chosen.add(item.getName());
            }
        }
        loadCfgItems();
        mValues.putAll(values);
        for (LnkgManifestCfgItemV2 item : mCfgItems) {
            if (chosen.contains(item.getName())) {
                mManifestDev.mutexCfgItems(mCfgItems, item);
            }
        }
    }

    private LnkgManifestCfgItemV2 findCfgItem(String configName) {
        for (LnkgManifestCfgItemV2 item : mCfgItems) {
            if (SysUtils.Text.equals(item.getName(), configName)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onCheckMutex(String configName, boolean isClick) {
        LnkgManifestCfgItemV2 item = findCfgItem(configName);
        // An unknown name, or an item already chosen, needs no mutex check and is allowed.
        if (item == null || item.isChoosen()) {
            return true;
        }
        List<LnkgManifestCfgItemV2> chosen = new ArrayList<>();
        for (LnkgManifestCfgItemV2 cfgItem : mCfgItems) {
            if (cfgItem.isChoosen()) {
                chosen.add(cfgItem);
            }
        }
        // The exclude item is cleared before isMutexed, so one left from an earlier check is not
        // read below.
        item.setExcludeItem(null);
        mManifestDev.isMutexed(chosen, item);
        LnkgManifestCfgItemV2 exclude = item.getExcludeItem();
        // Only an exclusion by a prime config blocks the choice; any other exclusion returns true
        // and lets the choice go on.
        if (exclude != null && exclude.isPrimeCfg()) {
            showAlert(ThemeManager.getString(R.string.lnkg_cfg_mutex,
                    SysUtils.Text.stringNotNull(exclude.getTitle())));
            return false;
        }
        return true;
    }

    @Override
    public void onNotifyConfigIndex(String configName, int configIndex) {
        // Items are found by their unique config name, so the index is not needed.
    }

    @Override
    public void onSetDefValue(String configName, int... value) {
        // A default never overwrites a value taken from the device or set by the user.
        if (!mValues.containsKey(configName)) {
            mValues.put(configName, value);
        }
    }

    @Override
    public void onSetValue(String configName, int... value) {
        mValues.put(configName, value);
        LnkgManifestCfgItemV2 item = findCfgItem(configName);
        if (item != null) {
            // Choosing an item drops the items it excludes.
            mManifestDev.mutexCfgItems(mCfgItems, item);
        }
        refreshPageUi();
    }

    @Override
    public void onClickCheck(String configName, int checked) {
        LnkgManifestCfgItemV2 item = findCfgItem(configName);
        if (item == null) {
            return;
        }
        // Unchecking a prime config does nothing: it stays chosen.
        if (checked == CmtyUiTypeBaseChildData.CHECK_OK) {
            mManifestDev.mutexCfgItems(mCfgItems, item);
        } else if (!item.isPrimeCfg()) {
            item.setChoosen(false);
        }
        refreshPageUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CommLnkgData.REQUEST_CODE_ACTION) {
            // The sub-devices were written into the cached device.
            refreshPageUi();
            return;
        }
        // Other request codes come from config rows, which return the config name under
        // "k.ui_type.config"; without it the result is ignored.
        if (data == null || data.getStringExtra("k.ui_type.config") == null) {
            return;
        }
        String configName = data.getStringExtra("k.ui_type.config");
        ArrayList<Integer> list = data.getIntegerArrayListExtra("k.ui_type.list");
        // A list extra takes precedence over a single int.
        if (list != null) {
            onSetValue(configName, SysUtils.Arrays.toIntArray(list));
        } else if (data.hasExtra("k.ui_type.single")) {
            int value = data.getIntExtra("k.ui_type.single", 0);
            // E.g. 0x32001F40 gives {0x001F40, 0x32}, i.e. {8000, 50}; the mask after the shift
            // keeps the light in 0 to 255 even when the top bit makes the int negative.
            if (requestCode == CmtyUiTypeFactory.REQUEST_CODE_WARM) {
                // One int carries the warmth in the low 24 bits and the light in the top byte.
                onSetValue(configName, value & 0xFFFFFF, (value >> 24) & 0xFF);
            } else {
                onSetValue(configName, value);
            }
        }
    }

    /** Writes the chosen devices into the cached device */
    private void applyDevs() {
        if (!mChoseDevs) {
            return;
        }
        // Built fresh from the checked rows in list order, so unchecked devices drop out.
        ArrayList<Object> sns = new ArrayList<>();
        for (SimpleSelectData data : mDevDatas) {
            if (data.getChecked() == CheckState.ALL_CHECKED) {
                addDevSn(sns, (BaseDev) data.extraObj);
            }
        }
        // Sub-device choices of a gateway that stays chosen are kept.
        if (mRuleDev.getSn() != null) {
            // The old entry is put back only when its master matches and its slaves are equal by
            // equals: old slaves [11, 12] and new [11, 12] reuse the old object, whereas new [11]
            // builds a fresh entry and whatever the old one held beyond master and slaves is lost.
            for (int i = 0; i < sns.size(); i++) {
                for (Object old : mRuleDev.getSn()) {
                    if (old instanceof LnkgMcbSn && sns.get(i) instanceof LnkgMcbSn
                            && ((LnkgMcbSn) old).getMasterSn() == ((LnkgMcbSn) sns.get(i)).getMasterSn()
                            && ((LnkgMcbSn) old).getSlaves() != null
                            && ((LnkgMcbSn) old).getSlaves().equals(((LnkgMcbSn) sns.get(i)).getSlaves())) {
                        sns.set(i, old);
                    }
                }
            }
        }
        // The sn list is replaced as a whole; only the entries reused above carry over from the
        // old one.
        mRuleDev.setSeltDevSns(sns);
    }

    /** Adds the sn of a device: a slave joins the entry of its master, others go as their sn. */
    private static void addDevSn(List<Object> sns, BaseDev dev) {
        // A slave whose master handle resolves to no device is added as a plain sn.
        BaseDev master = dev instanceof Slave
                ? UiShareData.sApiFactory.getDev(((Slave) dev).getMasterHandle()) : null;
        if (master == null) {
            sns.add(dev.getSn());
            return;
        }
        for (Object sn : sns) {
            // Slaves of one gateway share one entry: slaves 11 and 12 under master 5 give one
            // LnkgMcbSn(5, 11) with 12 added to it.
            if (sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).getMasterSn() == master.getSn()) {
                ((LnkgMcbSn) sn).addSlaveSn(dev.getSn());
                return;
            }
        }
        sns.add(new LnkgMcbSn(master.getSn(), dev.getSn()));
    }

    private void onClickOk() {
        // With device choosing on, at least one device must be checked before anything is written.
        if (mChoseDevs && getChosenSns().isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_dev_chose_empty));
            return;
        }
        ArrayList<LnkgCfgItemBase> configs = new ArrayList<>();
        for (LnkgManifestCfgItemV2 item : mCfgItems) {
            if (!item.isChoosen()) {
                continue;
            }
            int[] values = mValues.get(item.getName());
            LnkgCfgItemBase cfg = new LnkgCfgItemBase();
            cfg.setName(item.getName());
            // An item with no value on this page writes the manifest item's own value.
            if (values == null) {
                cfg.setValue(item.getValue());
            } else if (values.length == 1 && !(item.getValue() instanceof List)) {
                cfg.setIntValue(values[0]);
            } else {
                cfg.setArrValue(SysUtils.Arrays.asList(values));
            }
            configs.add(cfg);
        }
        // Both checks come before applyDevs, so a failed OK leaves the cached device untouched.
        if (configs.isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_cfg_empty));
            return;
        }
        // Devices and configs are written together, and only after both checks pass.
        applyDevs();
        mRuleDev.setDevConfigs(configs);
        setResult(Activity.RESULT_OK, null);
        finish();
    }
}
