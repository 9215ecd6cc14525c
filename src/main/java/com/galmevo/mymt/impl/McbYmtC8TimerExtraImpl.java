/*
 * Adds C8-specific rows to the timer edit page and edits the timer through wheel dialogs.
 * provideItemData stores the timer and builds an on/off row for non-period timers. When the timer
 * is on, it adds PM2.5 and wind rows for fresh-air C8 slaves, or mode and temperature rows when
 * the handle is not a C8 slave. Each row carries a TYPE_ constant in extraObj, and onItemClick
 * hands it to showSelectDialog. On OK, the dialog writes the choice into the timer and refreshes
 * the page, so the rows are rebuilt. releaseAll clears the timer, and later OK clicks then write
 * nothing.
 */
package com.galmevo.mymt.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mymt.R;
import com.galmevo.mymt.data.ClibYmtC8Stat;
import com.galmevo.mymt.data.ClibYmtC8Timer;
import com.galmevo.mymt.dev.McbYmtC8Slave;
import com.galmevo.mymt.helper.McbYmtC8Util;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.impl.BaseTimerExtraImpl;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class McbYmtC8TimerExtraImpl extends BaseTimerExtraImpl implements IItemClickListener<BaseHolderData> {
    /** 空操作 */
    private static final int TYPE_NONE = 0;
    /** 模式控制 */
    private static final int TYPE_MODE = 1;
    /** 温度控制 */
    private static final int TYPE_TEMP = 2;
    /** PM2.5手动模式 */
    private static final int TYPE_PM25 = 3;
    /** 风量 */
    private static final int TYPE_WIND = 4;

    /** PM2.5数据范围0-255, 步进5 */
    private static final int PM25_SPACE = 5;
    /** 新风定时器数据 */
    private ClibYmtC8Timer mYmtAirconTimer = null;

    /**
     * Returns null when no timer is stored or the handle does not resolve to a C8 slave, and no
     * dialog opens.
     */
    private WheelDialogFragment.Item buildModeItem() {
        if (null == mYmtAirconTimer) {
            return null;
        }
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(baseDev instanceof McbYmtC8Slave)) {
            return null;
        }
        McbYmtC8Slave slave = (McbYmtC8Slave) baseDev;
        WheelDialogFragment.Item mode = WheelDialogFragment.buildItem(2);
        // The wheel index is mode minus 1, so mode 3 preselects the third label from
        // getModeDescs().
        mode.currentIndex(mYmtAirconTimer.getMode() - 1);

        // 模式描述字符串
        mode.setDataSource(slave.getModeDescs());

        return mode;
    }

    /**
     * 构造室温对应的item
     * @return 温度item
     */
    private WheelDialogFragment.Item buildTempItem() {
        if(null == mYmtAirconTimer) {
            return null;
        }
        WheelDialogFragment.Item temp = WheelDialogFragment.buildItem(2);
        // The preselection is the timer's temperature converted to the display unit, matching the
        // text of the list entries.
        temp.currentValue(String.valueOf(UiUtils.TempHum.getDisplayTemp(mYmtAirconTimer.getTemp())));


        temp.label(UiUtils.TempHum.getTempUnit());

        //  (最小-最大)
        List<String> dataSource = new ArrayList<>();
        // The list covers 5 to 35 inclusive, 31 entries, so index 0 means 5 and the OK handler
        // maps back with idx + 5 (index 10 gives 15).
        for(int i = 5; i <= 35; i++) {
            dataSource.add(String.valueOf(UiUtils.TempHum.getDisplayTemp(i)));
        }

        temp.setDataSource(dataSource);
        return temp;
    }

    private WheelDialogFragment.Item buildPm25Item() {
        if(null == mYmtAirconTimer) {
            return null;
        }

        WheelDialogFragment.Item pm25 = WheelDialogFragment.buildItem(2);
        Log.Activity.e("--dbg-mYmtAirconTimer.getPM25():" + mYmtAirconTimer.getPM25());
        // The preselection is matched by text, which lines up only with the multiples of 5 in the
        // list.
        pm25.currentValue(String.valueOf(mYmtAirconTimer.getPM25()));
        pm25.label(ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit));

        //  (最小-最大)
        List<String> dataSource = new ArrayList<>();
        // Keeps 0, 5, …, 255, 52 entries, so index i stands for i * 5; the OK handler uses the
        // same step (index 7 gives 35).
        for(int i = 0; i <= 255; i++) {
            if (i % PM25_SPACE == 0) {
                dataSource.add(String.valueOf(i));
            }
        }

        pm25.setDataSource(dataSource);
        return pm25;
    }

    /**
     * 构造风量对应的item
     * @return 风量item
     */
    private WheelDialogFragment.Item buildWindItem() {
        if(null == mYmtAirconTimer) {
            return null;
        }
        WheelDialogFragment.Item wind = WheelDialogFragment.buildItem(2);
        // Wind level 1 (low) sits at index 0, and the OK handler maps back with idx + 1.
        wind.currentIndex(mYmtAirconTimer.getWind() - 1);
        // sppoortAutoWind returns false, so only the three fixed levels are listed.
        if (sppoortAutoWind()) {
            wind.addDataSource(new String[]{ThemeManager.getString(R.string.cmac_wind_low),
                    ThemeManager.getString(R.string.cmac_wind_middle),
                    ThemeManager.getString(R.string.cmac_wind_high),
                    ThemeManager.getString(R.string.cmac_wind_auto)});
        } else {
            wind.addDataSource(new String[]{ThemeManager.getString(R.string.cmac_wind_low),
                    ThemeManager.getString(R.string.cmac_wind_middle),
                    ThemeManager.getString(R.string.cmac_wind_high)});
        }

        return wind;
    }

    private boolean sppoortAutoWind(){
        return false;
    }

    /**
     * Opens nothing when the type is unknown, the matching builder returns null or the fragment is
     * gone.
     */
    private void showSelectDialog(CharSequence title, final int type) {
        WheelDialogFragment.Item item = null;
        switch (type) {
            case TYPE_MODE:
                item = buildModeItem();
                break;
            case TYPE_TEMP:
                item = buildTempItem();
                break;
            case TYPE_PM25:
                item = buildPm25Item();
                break;
            case TYPE_WIND:
                item = buildWindItem();
                break;
            default:
                break;
        }

        if (null == item || null == mBaseFragment) {
            return;
        }
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                String.valueOf(title), null);
        dialogFragment.addItems(item);

        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel, null);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Column 2 matches the column the item was built for; -1 means nothing is
                // selected, and then the timer is left unchanged.
                int idx = dialogFragment.getSelectedIndex(2);
                if(-1 != idx && null != mYmtAirconTimer) {
                    switch (type) {
                        case TYPE_MODE:
                            String desc = dialogFragment.getSelectedValue(2);
                            mYmtAirconTimer.setMode(McbYmtC8Util.getModeByDesc(desc));
                            break;
                        case TYPE_TEMP:
                            // 温度列表从5度开始
                            mYmtAirconTimer.setTemp((byte) (idx + 5));
                            break;
                        case TYPE_PM25:
                            // The index is scaled by the same step used to build the list, so
                            // index 4 stores 20.
                            mYmtAirconTimer.setPm25((short) (idx * PM25_SPACE));
                            break;
                        case TYPE_WIND:
                            // 风量从1开始
                            mYmtAirconTimer.setWind((byte) (idx + 1));
                            break;
                        default:
                            break;
                    }
                }

                // The page is refreshed even when nothing was written, so the rows re-read the
                // timer.
                if (null != mBaseFragment) {
                    mBaseFragment.refreshPageUi();
                }
            }
        });
        dialogFragment.show(mBaseFragment);

    }

    @Override
    public boolean releaseAll() {
        //参数的释放工作
        mYmtAirconTimer = null;
        return super.releaseAll();
    }

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        return super.initData(baseFragment);
    }

    @Override
    public List<BaseHolderData> provideItemData(ClibTimer clibTimer) {
        List<BaseHolderData> datas = new ArrayList<>();

        if (!(clibTimer instanceof ClibYmtC8Timer)) {
            // A timer of another type gives an empty list and leaves any previously stored timer
            // in place.
            return datas;
        }

        mYmtAirconTimer = (ClibYmtC8Timer) clibTimer;

        // 打开开关
        if (!mYmtAirconTimer.isPeriod()) {
            SimpleCheckData checkData = new SimpleCheckData();
            checkData.title = ThemeManager.getString(R.string.cmtm_edit_switch);
            checkData.checked = mYmtAirconTimer.isOnoff();
            checkData.checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click from any view other than a CheckBox is treated as unchecked.
                    boolean checked = v instanceof CheckBox && ((CheckBox) v).isChecked();
                    mYmtAirconTimer.setOnOff(checked);
                    if (mBaseFragment != null) {
                        mBaseFragment.refreshPageUi();
                    }
                }
            };
            datas.add(checkData);
        }


        // With the timer off, only the switch row (if any) is returned.
        if (!mYmtAirconTimer.isOnoff()) {
            return datas;
        }
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (baseDev instanceof McbYmtC8Slave) {
            McbYmtC8Slave slave = (McbYmtC8Slave) baseDev;
            // A C8 slave that is not a fresh-air device gets no further rows; the mode and
            // temperature rows are built only when the handle is not a C8 slave.
            if (!slave.isXfDev()) {
                return datas;
            }

            // PM2.5选择
            SimpleNextData next = new SimpleNextData();

            {
                ClibYmtC8Stat clibYmtC8Stat = slave.getAirconStat();
                // 若无支持PM2.5则不显示
                if(null != clibYmtC8Stat && McbYmtC8Util.getXfSupportPm25(clibYmtC8Stat.getRoomPm25())) {
                    if(clibYmtC8Stat.isPm25Vaild()) {
                        next.title = ThemeManager.getString(R.string.mymt_fresh_air_pm25);
                        int pm25value = 0;
                        // A negative timer value is shown as 0.
                        if (mYmtAirconTimer.getPM25() >= 0) {
                            pm25value = mYmtAirconTimer.getPM25();
                        }
                        next.rightDesc = pm25value + ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit);
                        next.extraObj = TYPE_PM25;
                        next.mItemClickListener = this;
                        datas.add(next);
                    }
                }
            }

            // 风量选择
            next = new SimpleNextData();
            next.title = ThemeManager.getString(R.string.cmac_timer_wind);
            // getWindStr shows any level outside 1 to 3 as high.
            next.rightDesc = McbYmtC8Util.getWindStr(mYmtAirconTimer.getWind());
            next.extraObj = TYPE_WIND;
            next.mItemClickListener = this;
            datas.add(next);
        } else {
                // 模式选择
                SimpleNextData next = new SimpleNextData();
                next.title = ThemeManager.getString(R.string.cmac_mode);
                // Mode 4, 0 and any other unmatched value show the default hot water plus fan
                // text.
                next.rightDesc = McbYmtC8Util.parseModeDesc(mYmtAirconTimer.getMode());
                next.extraObj = TYPE_MODE;
                next.mItemClickListener = this;
                datas.add(next);

                // 温度选择
                next = new SimpleNextData();
                next.title = ThemeManager.getString(R.string.cmac_temp);
                next.rightDesc = UiUtils.TempHum.getCentTempDesc(mYmtAirconTimer.getTemp());
                next.extraObj = TYPE_TEMP;
                next.mItemClickListener = this;
                datas.add(next);

        }

        return datas;
    }

    @Override
    public void onItemClick(View v, BaseHolderData holderData) {
        // Rows without an Integer extraObj stay TYPE_NONE and are ignored; only SimpleNextData
        // rows open a dialog, titled with the row's title.
        int type = TYPE_NONE;
        if (holderData.extraObj instanceof Integer) {
            type = (Integer) holderData.extraObj;
        }

        if (type != TYPE_NONE && holderData instanceof SimpleNextData) {
            showSelectDialog(((SimpleNextData)holderData).title, type);
        }
    }
}
