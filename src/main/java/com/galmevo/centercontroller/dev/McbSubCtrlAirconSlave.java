/*
 * Represents one air-conditioner sub-controller behind a Macbee gateway master and adapts it to
 * the app's device list, swipe menu, shortcut-power, timer, speech and aircon control interfaces.
 * State is read from the McbSubCtrlAirconInfo passed to the constructor and from its
 * ClibAcCtrlDev, which the getters consult after null checks. Commands go through CenterCtrlInfo
 * jni calls keyed by getHandle() plus the sub-controller id, and their codes are mapped by
 * KitRs.clibRsMap. The changeLocal and changeNext methods only edit the cached ClibAcCtrlDev, so
 * the UI can show a value without sending it. Brand and model codes on the info select the wind,
 * mode and temperature ranges that several methods use.
 */
package com.galmevo.centercontroller.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.CenterCtrlInfo;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.McbSubCtrlAirconInfo;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.centercontroller.impl.SubCtrlDevShortcutPowerImpl;
import com.galmevo.centercontroller.impl.SubCtrlDevTimerExtraImpl;
import com.galmevo.centercontroller.impl.SubCtrlDevTimerParser;
import com.galmevo.centercontroller.ui.SubCtrlDevShortFragment;
import com.galmevo.centercontroller.ui.SubCtrlTabFragment;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbSubCtrlAirconSlave extends MacbeeSlave implements AbsSubCtrlDev, AcCtrlInterface, TimerDev,
        WuSpeechController, ShortcutPowerInterface {
    /**
     * One extra-timer helper shared by every instance of this class; getTimerExtraInterface
     * creates it lazily and points it at the calling device's handle on each call.
     */
    private static volatile TimerExtraInterface sTimerExtraImpl;

    /**
     * An unbound slave reports the unbind branch; a bound one reports the sub-controller branch.
     */
    @Override
    public String branchId() {
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        } else {
            return "branch.AbsSubCtrlDev";
        }
    }

    /**
     * getSwipeActions rewrites only bits 12, 13, 16 and 17 and returns this same object each time,
     * so callers holding it see later changes.
     */
    protected EnhBitSet mSwipeBitSet = new EnhBitSet();

    /**
     * Holds the common gateway info, the digest and the brand and model codes; it is null when the
     * constructor got null.
     */
    private McbSubCtrlAirconInfo mInfo;
    /**
     * Cached status of the sub-controller, taken from mInfo.mDev once in the constructor; the
     * local change methods edit this object in place.
     */
    private ClibAcCtrlDev mStat;

    /**
     * The info is cast, so it must be a McbSubCtrlAirconInfo or null; a null info leaves both
     * fields null, and the getters then fall back to defaults.
     */
    public McbSubCtrlAirconSlave(DevInfoInterface info) {
        super(info);
        mInfo = (McbSubCtrlAirconInfo) info;
        if (mInfo != null) {
            mStat = mInfo.mDev;
        }
    }

    /**
     * Returns 0 when the info or its common gateway info is absent.
     */
    @Override
    public int getMasterHandle() {
        if (mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ctrl_sub_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.ctrl_dev_icon_in_gw;
    }

    @Override
    public int getNameRid() {
        return R.string.ctrl_sub_dev_name;
    }

    /**
     * The show-on-main flag lives on the status object; without status it reads false and writes
     * are dropped.
     */
    @Override
    public boolean getIsShowMain() {
        return mStat != null && mStat.mIsShowMain;
    }

    @Override
    public void setIsShowMain(boolean isShowMain) {
        if (mStat != null) {
            mStat.mIsShowMain = isShowMain;
        }
    }

    @Override
    public byte getId() {
        return mStat != null ? mStat.getId() : 0;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_AC_CTRL;
    }

    /**
     * The status object resolves the nickname from the device serial number; without status the
     * result is null.
     */
    @Override
    public String getNickName() {
        return mStat != null ? mStat.getIdName(getSn()) : null;
    }

    /**
     * A result of 0 means there is no status color, so the value falls back to comm_main.
     */
    @Override
    public int getMajorColorRid() {
        int rid = getCommDevStatusRes(true);
        return rid == 0 ? R.color.comm_main : rid;
    }

    /**
     * Status text from getCommDevStatusRes takes priority. Only when that returns 0 is a
     * description built from power, mode, temperature and room temperature, and missing info or
     * status then gives the online string instead. The whole text is colored with
     * getMajorColorRid.
     */
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        String valueStr;

        int stringRid = getCommDevStatusRes(false);
        if (stringRid == 0) {
            if (mInfo != null && mStat != null) {
                // local no err, build current item desc.
                boolean isOnOff = mStat.isOnOff();
                byte modeValue = getMode();
                float temp = getTemp();
                int room = mStat != null ? (int) mStat.mRoomTemp : 0;
                valueStr = ClibAcCtrlDev.buildItemStatDesc(isOnOff, modeValue, temp, room, false);
            } else {
                stringRid = R.string.bsvw_comm_online;
                valueStr = ThemeManager.getString(stringRid);
            }
        } else {
            valueStr = ThemeManager.getString(stringRid);
        }

        desc.append(valueStr);
        int colorRid = getMajorColorRid();
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(colorRid)),
                0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    /**
     * Returns null when the device is offline or lacks info and status, so callers must handle a
     * missing minor line; the second argument is fixed at 0.
     */
    @Override
    public SpannableStringBuilder getMinorDesc(Context context) {
        SpannableStringBuilder desc = null;
        if (isOnline() && mInfo != null && mStat != null) {
            desc = CommAirconModule.generateRoomTempHum(mStat.mRoomTemp, 0);
        }
        return desc;
    }

    /**
     * Rebuilds the swipe menu from power state: online and on offers 13 and 16, online and off
     * offers 12, and offline offers none of the three. Bit 17 is set in every case. Each id
     * matches a branch in doSwipeAction.
     */
    @Override
    public EnhBitSet getSwipeActions() {
        if (isOnline()) {
            if (getPower()) {
                mSwipeBitSet.clear(12);
                mSwipeBitSet.set(13);
                mSwipeBitSet.set(16);
            } else {
                mSwipeBitSet.clear(13);
                mSwipeBitSet.clear(16);
                mSwipeBitSet.set(12);
            }
        } else {
            mSwipeBitSet.clear(12);
            mSwipeBitSet.clear(13);
            mSwipeBitSet.clear(16);
        }

        mSwipeBitSet.set(17);

        return mSwipeBitSet;
    }

    /**
     * Action 17 opens the edit dialog and returns 0 at once. Actions 12 and 13 send power on and
     * off, and 16 sends setEnergy(1); these return the mapped result of the send. Any other id
     * goes to the superclass.
     */
    @Override
    public int doSwipeAction(@NonNull BaseFragment fragment, int actionId) {
        int ret;
        switch (actionId) {
            case 17: {
                SwipeItemHelper.getInstance()
                        .showCustomSwipeEditDialog(fragment, getHandle(), new OnDefaultSwipeEditListener() {
                            @Override
                            public List<SwipeEditItem> getEditItems(int handle) {
                                List<SwipeEditItem> list = new ArrayList<>();
                                if (McbSubCtrlAirconSlave.this.isOnline()) {
                                    list.add(buildModifyName(handle).setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(@NonNull BaseFragment fragment, @NonNull BaseDev dev) {
                                            // 弹一个输入名字的对话框
                                            DialogFactory.showModifyNameDialog(fragment, "",
                                                    ThemeManager.getString(R.string.bsvw_name_desc),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The dialog hands back the entered name through the
                                                            // clicked view's tag; an empty name shows an alert
                                                            // and saves nothing.
                                                            String name = (String) v.getTag();
                                                            if (SysUtils.Text.isEmpty(name)) {
                                                                AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_name_not_empty));
                                                                return;
                                                            }
                                                            // 保存数据
                                                            int ret = ShareData.sExtDataManager.setDictValue(dev.getSn(),
                                                                    ClibAcCtrlDev.getDictId(mStat.mId), name,
                                                                    UiUtils.Dev.getDevResetNum(handle));
                                                            Log.Fragment.d("save user name to dict, user_id = %d, name = %s, ret = %d.",
                                                                    mStat.mId, name, ret);
                                                        }
                                                    });
                                        }
                                    }));
                                }
                                return list;
                            }
                        });
                ret = 0;
                break;
            }
            case 12: {
                ret = setPower(true);
                break;
            }
            case 13: {
                ret = setPower(false);
                break;
            }
            case 16: {
                ret = setEnergy((byte) 1);
                break;
            }
            default: {
                ret = super.doSwipeAction(fragment, actionId);
            }
        }
        return ret;
    }

    /**
     * Shortcut power is offered whenever a status object exists, whether or not the device is
     * online.
     */
    @Override
    public boolean isSupportShortcutPower() {
        return mStat != null;
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        return mStat != null ? mStat.getShortCutPower() : null;
    }

    /**
     * Each call builds a new wrapper around this device.
     */
    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        return new SubCtrlDevShortcutPowerImpl(this);
    }

    /**
     * attr 1 means on and 2 means off, the same values getDevAttr reports; any other attr returns
     * -1 without sending. After the send, the cached power is set to the requested value whatever
     * the result, so the UI shows the target state at once.
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int type) {
        boolean onOff;
        switch (attr) {
            case 1: {
                onOff = true;
                break;
            }
            case 2: {
                onOff = false;
                break;
            }
            default: {
                return -1;
            }
        }
        int ret = setPower(onOff);
        changeLocalPower(onOff);

        return ret;
    }

    @Override
    public int getDevAttr() {
        return isPowerOn() ? 1 : 2;
    }

    /**
     * When there is no status string, a powered device shows its temperature and an unpowered one
     * shows the off power text. The second argument is 0 for whole temperatures and 1 otherwise:
     * 26.0 gives 0 and 25.5 gives 1.
     */
    @NonNull
    @Override
    public CharSequence getShortDesc() {
        int stringRid = getShortDevStatusRes(false);
        SpannableStringBuilder desc = new SpannableStringBuilder();
        String str = null;
        if (stringRid == 0) {
            str = getPower() ?
                    UiUtils.TempHum.getCentTempDesc(getTemp(), getTemp() % 1 == 0 ? 0 : 1) :
                    AcUiUtil.parsePowerDesc(false);
        } else {
            str = ThemeManager.getString(stringRid);
        }

        desc.append(str);
        int colorRid = getShortDevStatusRes(true);
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(colorRid)),
                0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.CENTER_CONTROL;
    }

    /**
     * Without info or status the mode defaults to 1; otherwise AcCtrlUtilHelper.getModeValid
     * checks the raw mode against the brand.
     */
    @Override
    public byte getMode() {
        byte mode = 0;
        if (mInfo != null && mStat != null) {
            mode = AcCtrlUtilHelper.getModeValid(mStat.getMode(), mInfo.mBrandCode);
        } else {
            mode = 1;
        }
        return mode;
    }

    @Override
    public boolean getPower() {
        return mStat != null ? mStat.isOnOff() : false;
    }

    /**
     * The raw temperature is converted to the local scale for the brand; 16.0 is returned when
     * info or status is missing.
     */
    @Override
    public float getTemp() {
        float temp = 16.0F;
        if (mInfo != null && mStat != null) {
            temp = AcCtrlUtilHelper.tempToLocal(mStat.getTemp(), mInfo.mBrandCode);
        }
        return temp;
    }

    /**
     * Maps the raw wind level to the value the UI shows for the brand and model. On
     * TYPE_MODE_DAJIN_OLD, raw 5 or more shows 2 and anything less shows 1: raw 5 gives 2 and raw
     * 3 gives 1. TYPE_BRAND_DONGZHI with TYPE_MODE_DONGZHI is held to 0 to 3, and every other case
     * to 0 to 5, so raw 7 gives 5.
     */
    @Override
    public byte getWind() {
        byte wind = 0;
        if (mStat != null) {
            wind = mStat.getWind();
        }

        if (mInfo != null
                && mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN
                && mInfo.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_OLD) {
            if (wind >= 5) {
                wind = 2;
            } else {
                wind = 1;
            }
        }else if (mInfo != null
                && mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI
                && mInfo.mModeCode == ClibAcCtrlStat.TYPE_MODE_DONGZHI) {
            if (wind > 3) {
                wind = 3;
            } else if (wind < 0){
                wind = 0;
            }
        }else {
            if (wind < 0) {
                wind = 0;
            } else if (wind > 5) {
                wind = 5;
            }
        }

        return wind;
    }

    @Override
    public byte getRoomTemp() {
        return mStat != null ? mStat.getRoomTemp() : 0;
    }

    /**
     * Reads power from mInfo.mDev rather than mStat; the constructor starts both as the same
     * object.
     */
    public boolean isPowerOn() {
        return mInfo != null && mInfo.mDev != null
                ? mInfo.mDev.isOnOff()
                : false;
    }

    /**
     * The set methods read the sub-controller id from mStat, so they need a non-null status. They
     * only send, and leave the cached status unchanged.
     */
    @Override
    public int setPower(final boolean onOff) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlOnOff(getHandle(), mStat.mId, onOff));
    }

    @Override
    public int setEnergy(byte energy) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlPolicy(getHandle(), mStat.mId, energy));
    }

    @Override
    public void changeLocalPower(boolean onOff) {
        if (mStat != null) {
            mStat.setOnOff(onOff);
        }
    }

    @Override
    public int setMode(final byte mode) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlMode(getHandle(), mStat.mId, mode));
    }

    @Override
    public void changeLocalMode(byte mode) {
        if (mStat != null) {
            mStat.setMode(mode);
        }
    }

    /**
     * Advances the cached mode by one and wraps to 1 past the brand limit, which is 5 for
     * TYPE_BRAND_GELI and 4 otherwise. For example, mode 4 on a non-GELI brand becomes 5, which is
     * out of range, so 1 is stored. Nothing is sent to the device, and mInfo must be non-null.
     */
    @Override
    public void changeNextMode() {
        byte modeCode = getMode();
        modeCode += 1;
        if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
            modeCode = modeCode >=1 && modeCode <=5 ? modeCode : 1;
        }else {
            modeCode = modeCode >=1 && modeCode <=4 ? modeCode : 1;
        }
        changeLocalMode(modeCode);
    }

    @Override
    public int setTemp(final byte temp) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlTemp(getHandle(), mStat.mId, temp));
    }

    @Override
    public void changeLocalTemp(byte temp) {
        if (mStat != null) {
            mStat.setTemp(temp);
        }
    }

    @Override
    public int setWind(final byte wind) {
        return KitRs.clibRsMap(CenterCtrlInfo.jniCtrlWind(getHandle(), mStat.mId, wind));
    }

    @Override
    public void changeLocalWind(byte wind) {
        if (mStat != null) {
            mStat.setWind(wind);
        }
    }

    /**
     * Steps the cached wind level and stores it without sending. On the old DAJIN model, getWind
     * shows 1 or 2: from 1 the sum 2 stores raw 5, and from 2 the sum 3 stores 1, so the value
     * toggles between raw 1 and raw 5. The newer DAJIN model and GELI wrap past 5 to 0, and
     * DONGZHI wraps past 3 to 0. Any other case stores the sum unchanged.
     */
    @Override
    public void changeNextWind() {
        int wind = getWind() + 1;
        if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN) {
            if (mInfo.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_OLD) {
                if (wind > 2) {
                    wind = 1;
                } else if (wind > 1) {
                    wind = 5;
                }
            } else if (mInfo.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_NEW) {
                wind = wind >=0 && wind <=5 ? wind : 0;
            }
        } else if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
            wind = wind >=0 && wind <=5 ? wind : 0;
        } else if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
            wind = wind >=0 && wind <=3 ? wind : 0;
        }
        changeLocalWind((byte) wind);
    }

    @Override
    public int setWindDirect(final byte windDirect) {
        return 0;
    }

    @Override
    public String parseModeDesc() {
        return ClibAcCtrlDev.parseModeDesc(getMode());
    }

    /**
     * Icons are returned only when the device is online and powered; otherwise callers get null.
     */
    @Nullable
    @Override
    public int[] getModeIconRids() {
        return isOnline() && isPowerOn() ? ClibAcCtrlDev.parseModeIcon(getMode()) : null;
    }

    /**
     * With security set, opens the short control fragment for this handle and sub-controller id,
     * using id 0 when there is no status. Without security, the superclass handles the page with
     * security false.
     */
    @Override
    public boolean showControlPage(BaseFragment fragment, boolean security) {
        if (security) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putByte("ac.k.subctrl.id", mStat != null ? mStat.getId() : 0);
            CmpgDevShortFragment.showThisPage(fragment, bundle, SubCtrlDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    /**
     * Works like showControlPage but starts the tab fragment as an activity page and also passes
     * bf.k.st as true. Without security nothing opens and false is returned.
     */
    @Override
    public boolean gotoControlPage(Context context, boolean security) {
        if (security) {
            Bundle bundle = new Bundle();
            bundle.putInt("bf.k.handle", getHandle());
            bundle.putByte("ac.k.subctrl.id", mStat != null ? mStat.getId() : 0);
            bundle.putBoolean("bf.k.st", true);
            SimpleActivity.startFragment(context, SubCtrlTabFragment.class.getName(), bundle);
            return true;
        }
        return false;
    }

    /**
     * Stamps the shared timer info with this device's handle and sub-controller id before
     * returning it, so timer calls made through it target this sub-controller. Returns null when
     * there is no status or timer info.
     */
    @Override
    public TimerInterface getTimerInterface() {
        if (mStat != null && mStat.mTimerInfo != null) {
            mStat.mTimerInfo.setDevHandle(getHandle());
            mStat.mTimerInfo.setDevId(getId());
            return mStat.mTimerInfo;
        }
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new SubCtrlDevTimerParser();
    }

    /**
     * Double-checked locking on the volatile field creates the shared helper only once. Its handle
     * is overwritten on every call, so a caller should use the returned helper before another
     * instance asks for it.
     */
    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        if (sTimerExtraImpl == null) {
            synchronized (McbSubCtrlAirconSlave.class) {
                if (sTimerExtraImpl == null) {
                    sTimerExtraImpl = new SubCtrlDevTimerExtraImpl();
                }
            }
        }
        sTimerExtraImpl.setHandle(getHandle());
        return sTimerExtraImpl;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_CENTER_SUB_CTRL;
    }

    /**
     * Runs the power, temperature and mode actions in that order and records each result in data.
     * A power-off request ends the call, so any temperature or mode in the same request is
     * skipped.
     */
    @Override
    public void speechControl(@NonNull SpeechData data) {
        //ACTION_POWER
        if (data.hasAction(ActionType.ACTION_POWER)) {
            int ret = setPower(data.getPower());
            data.addResult(this, ActionType.ACTION_POWER, ret);
            Log.Speech.d("sub control[%d] power[%b] ret=%d", getSn(), data.getPower(), ret);
            if (!data.getPower()) {
                return;
            }
        }
        //ACTION_AIRCON_TEMP
        if (data.hasAction(ActionType.ACTION_AIRCON_TEMP)) {
            // A trend request moves the current whole-degree temperature by one: 25.5 is cut to
            // 25, and "up" gives 26. Otherwise the spoken absolute temperature is used.
            int temp = (int)getTemp();
            if (data.hasTrendTransfor()) {
                temp += data.getTrendTrandforUp() ? 1 : -1;
            }else {
                temp = (int)data.getTemp();
            }
            // The value is passed to SpeechData.rangValue together with the brand bounds from
            // getMinTemp and getMax.
            temp = getSpeechValidTemp(temp);
            // sent in the brand's unit, as the control page sends it (half degrees on DONGZHI)
            int ret = setTemp(AcCtrlUtilHelper.localToTemp(temp, mInfo.mBrandCode));
            // The cached temperature is updated only when the send reports 0.
            if (ret == 0) {
                changeLocalTemp(AcCtrlUtilHelper.localToTemp(temp, mInfo.mBrandCode));
            }
            data.addResult(this, ActionType.ACTION_AIRCON_TEMP, ret);
            Log.Speech.d("sub control[%d] temp[%d] ret=%d", getSn(), temp, ret);
        }
        //ACTION_AIRCON_MODE
        if (data.hasAction(ActionType.ACTION_AIRCON_MODE)) {
            // Speech mode 9 sends setEnergy(1). Other modes go through mapSpeechMode, and an
            // unmapped mode records -2 without sending.
            int speechMode = data.getTempMode();
            int ret = -2;
            if (speechMode == 9) {
                ret = setEnergy((byte) 1);
            }else if (mapSpeechMode(speechMode) != -1) {
                ret = setMode((byte)mapSpeechMode(speechMode));
            }
            data.addResult(this, ActionType.ACTION_AIRCON_MODE, ret);
            Log.Speech.d("sub control[%d] mode[%d] ret=%d", getSn(), speechMode, ret);
        }
    }

    private int getSpeechValidTemp(int temp) {
        return (int)SpeechData.rangValue(temp, getMinTemp(), getMax());
    }

    /**
     * Lowest temperature for speech: 16, or 18 for DONGZHI; 0 when info is missing.
     */
    private int getMinTemp() {
        if (mInfo == null) {
            return 0;
        }

        int min = 16;
        if(mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI){
            min = 18;
        }

        return min;
    }

    /**
     * Highest temperature for speech: 32 for DAJIN, 29 for DONGZHI, and 30 for GELI or any other
     * brand; 0 when info is missing.
     */
    private int getMax() {
        if (mInfo == null) {
            return 0;
        }

        int max = 30;
        if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN){
            max = 32;
        } else if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI){
            max = 30;
        } else if (mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI){
            max = 29;
        }

        return max;
    }

    /**
     * Speech modes 1 to 4 map to the same device mode. Speech mode 0 maps to mode 5 only on GELI,
     * the same fifth mode that changeNextMode allows for that brand. Any other value, and 0 on
     * other brands, gives -1.
     */
    private int mapSpeechMode(int speechMode) {
        int mode = -1;
        switch (speechMode) {
            case 1: {
                mode = 1;
                break;
            }
            case 2: {
                mode = 2;
                break;
            }
            case 3: {
                mode = 3;
                break;
            }
            case 4: {
                mode = 4;
                break;
            }
            case 0: {
                if (mInfo != null && mInfo.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
                    mode = 5;
                }else {
                    //不支持
                    mode = -1;
                }
                break;
            }
        }
        return mode;
    }
}
