/*
 * Drives the remote-control page for an infrared air-conditioner device that is looked up by
 * mHandle. initDatas resolves the device, and onFirstRefreshPageUi builds the page in a two-column
 * grid: a status panel, a temperature slider and four buttons. Later refreshes rebuild the same
 * list from the same holder objects. A button click first changes the device's local state and
 * redraws the page, then raises the control through mCmdHandler. The ctrl methods read their
 * values back from that local state. A device that has no matched code gets a delayed prompt to
 * open the code-match page.
 */
package com.galmevo.mcbbldirt.ui.fragment.ui60;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

public class BldIrtCtrl60Fragment extends TmcCtrl60Fragment {
    /**
     * The same object as mIrrtSlave, seen through AcCtrlInterface and set in initDatas. Commands
     * go out through it, while the values they carry are read from mIrrtSlave.
     */
    private AcCtrlInterface mWukongCtrlImpl;
    private McbBldIrtSlave mIrrtSlave;

    /**
     * Custom control types, alongside the built-in types used in this class: 5 for mode, 6 for
     * wind and 7 for temperature. All of them are below 4096, so onItemClick handles them as
     * ordinary clicks.
     */
    private static final int SF_CTRL_TYPE_POWER_ON = 0x0008;
    private static final int SF_CTRL_TYPE_POWER_OFF = 0x0009;
    private static final int SF_CTRL_TYPE_TEMP_UP = 0x000A;
    private static final int SF_CTRL_TYPE_TEMP_DOWN = 0X000B;
    /**
     * Column count of the grid; the slider holder is given this many spans, so it fills a whole
     * row.
     */
    private static final int SF_GRID_NUM = 2;

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    /**
     * Cache of button holders, keyed by their int mOriData, so each refresh reuses the same
     * objects instead of creating new ones.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private CommSoundHelper mCommSoundHelper;

    //<editor-fold desc=" ctrl methods ">

    @Override
    protected void ctrlCustomKey(int customKey, Object extra) {
        // extra is ignored; only the type picks which value is sent.
        ctrlCustomKeyCmd(customKey);
    }

    @Override
    protected void ctrlPower(Object extra) {
        // Reads the slave's current power, so it carries any local change made before the control
        // was raised.
        mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
    }

    @Override
    protected void ctrlTemp(Object extra) {
        // extra must be an Integer or the cast throws; the slider passes its progress as an int.
        // The byte cast keeps only the low 8 bits.
        int temp = (int) extra;
        mWukongCtrlImpl.setTemp((byte) temp);
    }

    @Override
    protected void ctrlMode(Object extra) {
        mWukongCtrlImpl.setMode(mIrrtSlave.getMode());
    }

    @Override
    protected void ctrlWindSpeed(Object extra) {
        mWukongCtrlImpl.setWind(mIrrtSlave.getWind());
    }
    //  ctrl methods
    //</editor-fold>

    //<editor-fold desc=" init methods ">

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when the handle has no device or when the device is of another kind.
        if (null == dev || !(dev instanceof McbBldIrtSlave)) {
            return false;
        }
        mIrrtSlave = (McbBldIrtSlave) dev;
        // The same instance is cast to the control interface; this throws if McbBldIrtSlave does
        // not implement AcCtrlInterface.
        mWukongCtrlImpl = (AcCtrlInterface)mIrrtSlave;
        return null != mWukongCtrlImpl;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        setTitle(ThemeManager.getString(R.string.bldirt_type_air) + getString(R.string.bldirt_remoter_desc));
        // The menu has one item, and a click is matched by its title, so the same string resource
        // serves as both the label and the key.
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = new PopMenu(getActivity());
                popMenu.addItem(new PopMenuItem(com.galmevo.mcbgw.R.drawable.cbgw_ctrl_code, getStringSafely(R.string.bldirt_retry_match)));
                popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                    @Override
                    public void onItemClick(String itemTitle) {
                        if (getStringSafely(R.string.bldirt_retry_match).equals(itemTitle)) {
                            CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
                        }
                    }
                });
                popMenu.show(v);

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        getBarHelper().setTitleBarNewStyle();
        setBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_bg_set, Color.WHITE));

        // SimpleGridSpan looks up each item's span through the adapter, which is how the slider's
        // mItemSpanSize takes effect.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SF_GRID_NUM);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(adapter, SF_GRID_NUM));
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        // Runs after the list is set up; the dialog itself is posted with a delay.
        postShowMatchDialog();
    }
    //    init methods
    //</editor-fold>

    //<editor-fold desc=" overwrite methods ">

    @Override
    public void onCompatResume() {
        super.onCompatResume();

        // The event is registered only when controlling a single device, but onCompatPause
        // unregisters in every case.
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this,
                    mHandle, 1408);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        // The holders are created here; refreshPageUi dereferences mPanelData and mProgressData,
        // so it depends on this method having run first.
        List<BaseHolderData> datas = new ArrayList<>();
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        datas.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.mItemSpanSize = SF_GRID_NUM;
        // Every callback updates the local temperature and the panel, but only a move made by the
        // user plays a sound and sends command type 7. The float is truncated, so 25.7 becomes 25.
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView v, float progress, boolean fromUser) {
                if (fromUser) {
                    // 0xFFFF is neither power type, so this plays sound 4.
                    handleSoundPlay(0xFFFF);
                    // 7: temperature control
                    mCmdHandler.onHappened(7, (int)progress);
                }
                // apply the temperature locally and update the panel
                mIrrtSlave.changeLocalTemp((byte) progress);
                mPanelData.setCurTemp((int)progress);
                mPanelData.notifyDataChanged();
            }
        };

        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);

        updateListDatas(datas);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // A fresh list is built on each refresh, holding the same holder objects in the same
        // order.
        checkDevOffline(mIrrtSlave);
        List<BaseHolderData> datas = new ArrayList<>();

        refreshPanel();
        datas.add(mPanelData);

        refreshProgress();
        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);

        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View v, BaseHolderData holder) {
        // mOriData must be an Integer; the clickable holders built here are Tmc60CtrlData with an
        // int type.
        int ctrlType = (int) holder.mOriData;
        // The sound plays before the range check, so it also plays for types that return early.
        handleSoundPlay(ctrlType);
        if (ctrlType >= 4096) {
            // custom key types are not handled here
            return;
        }
        // The local state changes before the command is raised, so ctrl methods that read from the
        // slave send the new value.
        changeLocalDataAndRefreshUi(ctrlType, holder.extraObj);
        mCmdHandler.onHappened(ctrlType, holder.extraObj);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData holder) {
        return false;
    }
    //  overwrite methods
    //</editor-fold>

    //<editor-fold desc=" handle method ">

    /**
     * applies a control to the local device state and refreshes the page
     */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object extra) {
        // Mode and wind step to their next values. Temp up and down add or subtract one from the
        // current temperature, for example 24 becomes 25.
        switch (ctrlType) {
            case 6: // wind
                mIrrtSlave.changeNextWind();
                break;
            case 5: // mode
                mIrrtSlave.changeNextMode();
                break;
            case SF_CTRL_TYPE_POWER_ON:
                mIrrtSlave.changePower(true);
                break;
            case SF_CTRL_TYPE_POWER_OFF:
                mIrrtSlave.changePower(false);
                break;
            case SF_CTRL_TYPE_TEMP_UP:
                mIrrtSlave.changeLocalTemp((byte) (mIrrtSlave.getTemp() + 1));
                break;
            case SF_CTRL_TYPE_TEMP_DOWN:
                mIrrtSlave.changeLocalTemp((byte) (mIrrtSlave.getTemp() - 1));
                break;
            default:
                return; // illegal value. does not perform a pagerefresh
        }

        // Only reached for the six handled types, so the UI reflects the change right away.
        refreshPageUi();
    }

    /**
     * custom button event
     * SF_CTRL_TYPE_POWER_ON
     * SF_CTRL_TYPE_POWER_OFF
     * SF_CTRL_TYPE_TEMP_UP
     * SF_CTRL_TYPE_TEMP_DOWN
     */
    private void ctrlCustomKeyCmd(int type) {
        // Both power types send whatever power the slave now holds, not a fixed on or off value.
        if (type == SF_CTRL_TYPE_POWER_ON || type == SF_CTRL_TYPE_POWER_OFF) {
            mWukongCtrlImpl.setPower(mIrrtSlave.getPower());

        } else if (type == SF_CTRL_TYPE_TEMP_UP || type == SF_CTRL_TYPE_TEMP_DOWN) {
            mWukongCtrlImpl.setTemp(mIrrtSlave.getTemp());
        }
    }

    /**
     * click button sound
     */
    private void handleSoundPlay(int ctrlType) {
        if (ctrlType == SF_CTRL_TYPE_POWER_ON) {
            mCommSoundHelper.playSound(3);

        } else if (ctrlType == SF_CTRL_TYPE_POWER_OFF) {
            mCommSoundHelper.playSound(2);

        } else {
            mCommSoundHelper.playSound(4);
        }
    }

    /**
     * initialization, refresh control buttons in the order
     * WIND, OFF, MODE, ON
     *
     * @param datas       list of panels data
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        // The order of these calls sets the order of the buttons in the grid, after the panel and
        // the slider.
        Tmc60CtrlData bd;

        bd = getCtrlDataFromList(6);
        bd.setAcState(true, true, false, mIrrtSlave.getMode());
        datas.add(bd);

        bd = getCtrlDataFromList(SF_CTRL_TYPE_POWER_OFF);
        // The off button is the only one with true as its third flag. Both power buttons replace
        // the icon chosen by getCtrlDataFromList with their own.
        bd.setAcState(true, true, true, mIrrtSlave.getMode());
        bd.setIc(R.drawable.irrt_ic_ctrl_off);
        datas.add(bd);

        bd = getCtrlDataFromList(5);
        bd.setAcState(true, true, false, mIrrtSlave.getMode());
        datas.add(bd);

        bd = getCtrlDataFromList(SF_CTRL_TYPE_POWER_ON);
        bd.setAcState(true, true, false, mIrrtSlave.getMode());
        bd.setIc(R.drawable.irrt_ic_ctrl_on);
        datas.add(bd);
    }

    /**
     * returns the cached button for the control type, creating and caching it if it is not in the list
     *
     * @param ctrlType control type
     */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        Tmc60CtrlData bd;
        for (Tmc60CtrlData ctrlData : mCtrlDatas) {
            // A linear search over at most the four types requested by initOrRefreshCtrlItems.
            if ((int) ctrlData.mOriData == ctrlType) {
                bd = ctrlData;
                // The icon is recomputed because it depends on the current wind, which may have
                // changed since the last refresh.
                bd.setIc(getWkCtrlPanelIc(ctrlType));
                bd.notifyDataChanged();

                bd.setAcState(true, true, false, mIrrtSlave.getMode());
                return bd;
            }
        }

        bd = new Tmc60CtrlData();
        // A long-click listener is attached only for types 2 and 3; onItemLongClick returns false.
        if (ctrlType == 2 || ctrlType == 3) {
            bd.mItemLongClickListener = this;
        }
        bd.mOriData = ctrlType;
        bd.setIc(getWkCtrlPanelIc(ctrlType));
        bd.mItemClickListener = this;
        bd.setAcState(true, true, false, mIrrtSlave.getMode());

        // A holder is added only the first time its type is requested, so there are no duplicate
        // types in the cache.
        mCtrlDatas.add(bd);
        return bd;
    }

    /**
     * get ctrl panel pic
     *
     * @return pic id
     */
    private int getWkCtrlPanelIc(int ctrlType) {
        // Passes the slave's current wind, so the icon follows the wind setting.
        return getAcCtrlPanelIc(ctrlType, true, mIrrtSlave.getWind());
    }

    private void postShowMatchDialog() {
        // The prompt is shown only for a single device whose code is not invalid and not yet
        // present.
        if (isGroupControl() || mIrrtSlave.isIrtInvalid() || mIrrtSlave.hasIrtCode()) {
            return;
        }
        // The Handler posts to the calling thread's looper 100 ms later, after initView has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGotoMatchPageDialog();
            }
        }, 100);
    }

    //    handle method
    //</editor-fold>

    //<editor-fold desc=" refresh datas methods ">

    private void refreshPanel() {
        // Three cases. Group control, or a single device with a valid code, shows the power-off
        // text with the panel on, temperature and mode filled in. A single device with no code
        // shows the no-match text with the panel off. An invalid code shows the power-off text
        // with the panel off.
        mPanelData.mStatusDesc = getStringSafely(isGroupControl() || (mIrrtSlave.isIrtInvalid() || mIrrtSlave.hasIrtCode()) ? R.string.cmac_power_off : R.string.irrt_no_match);
        if (!isGroupControl() && (mIrrtSlave.isIrtInvalid() || !mIrrtSlave.hasIrtCode())) {
            mPanelData.setPower(false);
        } else {
            mPanelData.setPower(true);
            mPanelData.setCurTemp(mIrrtSlave.getTemp());
            mPanelData.setAcMode(mIrrtSlave.getMode());
        }


        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        // The slider shows the slave's temperature and mode, so local changes appear on the next
        // refresh.
        mProgressData.setAcState(true, mIrrtSlave.getTemp(), mIrrtSlave.getMode());
        mProgressData.notifyDataChanged();
    }

    private void showGotoMatchPageDialog() {
        // The positive button opens the code-match page for this handle; the negative button only
        // closes the dialog.
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                getStringSafely(com.galmevo.irrt.R.string.bsvw_comm_remind_tips),
                0);
        dialog.setMsgContent(com.galmevo.irrt.R.string.cmac_unmatch_dialog_msg);
        dialog.setNegativeMsg(com.galmevo.irrt.R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(com.galmevo.irrt.R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
            }
        });
        dialog.show(this);
    }

    //    refresh datas methods
    //</editor-fold>

}
