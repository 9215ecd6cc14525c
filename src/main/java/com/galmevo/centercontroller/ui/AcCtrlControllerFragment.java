/*
 * Shows one air-conditioner controller's sub devices as a swipeable list under three group buttons
 * that switch all of them on, off or to policy 1. initDatas resolves the controller and caches its
 * sub device list. refreshPageUi uses that list to set each button's clickable state and tint, and
 * rebuilds the rows through createSingleDevData. While resumed and not in group control, the
 * fragment listens for kit events and reruns initDatas and refreshPageUi on events 1 to 4, so each
 * refresh reads the controller's current state. Taps on a row and on its swipe menu are handled
 * per device.
 */
package com.galmevo.centercontroller.ui;

import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AcCtrlBranchDev;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.DevListData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器功能页面
 * <p>
 */

public class AcCtrlControllerFragment extends BaseListFragment
        implements OnSwipeMenuItemClickListener, KitEventHandler {

    /**
     * Receives every group command. It is set only when initDatas finds an AbsAcCtrlDev, and the
     * click and refresh methods use it without a null check, so they depend on initDatas having
     * returned true.
     */
    private AbsAcCtrlDev mAcCtrlDev;
    /**
     * Holds the resolved device even when initDatas fails because it is not an AbsAcCtrlDev;
     * onCompatResume and onKitEventReceived test it for Slave.
     */
    private BaseDev mBaseDev;

    //三联按键：开，关，节能
    private ImageView mImgvOn;
    private ImageView mImgvOff;
    private ImageView mImgvEnergy;
    private RelativeLayout mRelOn;
    private RelativeLayout mRelOff;
    private RelativeLayout mRelEnergy;

    //设备数量统计
    private TextView mTxtDevNum;
    private TextView mTxtOn;
    private TextView mTxtOff;
    private TextView mTxtEnergy;

    // 当前下属设备列表
    private List<BaseDev> mCtrDevs;
    // 公音助手，用于播放点击音效
    private CommSoundHelper mCommSoundHelper;

    /**
     * Row data rebuilt by each refreshPageUi: it is cleared, filled with one row per sub device
     * and handed to updateListDatas, and refreshTitleButton then reads its size.
     */
    private List<BaseHolderData> tempList = new ArrayList<>();
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if (id == R.id.ctrl_rel_all_on) {
            mCommSoundHelper.playSound(3);
            onClickOn();
        } else if (id == R.id.ctrl_rel_all_off) {
            mCommSoundHelper.playSound(2);
            onClickOff();
        } else if (id == R.id.ctrl_rel_all_energy) {
            mCommSoundHelper.playSound(4);
            onClickEnergy();
        }
    }

    private void onClickOn() {
        mAcCtrlDev.ctrlAllDevOnOff(true);
    }

    private void onClickOff() {
        mAcCtrlDev.ctrlAllDevOnOff(false);
    }

    private void onClickEnergy() {
        // Sends policy value 1 to every sub device in one call; this is the energy button's only
        // action.
        mAcCtrlDev.ctrlAllDevPolicy((byte) 1);
    }

    @Override
    protected boolean initDatas() {
        BranchDev branchDev = getBranchDev();
        if (branchDev instanceof AcCtrlBranchDev) {
            mBaseDev = ((AcCtrlBranchDev) branchDev).getPrimeDev();
            if (mBaseDev instanceof AbsAcCtrlDev) {
                mAcCtrlDev = (AbsAcCtrlDev) mBaseDev;
            } else {
                return false;
            }
        } else {
            mBaseDev = getBaseDev();
            if (mBaseDev instanceof AbsAcCtrlDev) {
                mAcCtrlDev = (AbsAcCtrlDev) mBaseDev;
            } else {
                return false;
            }
        }
        mCtrDevs = mAcCtrlDev.getSubCtrlDevs();
        return true;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
    }

    @Override
    protected void initView() {
        super.initView();
        mImgvOn = (ImageView) findViewById(R.id.ctrl_imgv_all_on);
        mImgvOff = (ImageView) findViewById(R.id.ctrl_imgv_all_off);
        mImgvEnergy = (ImageView) findViewById(R.id.ctrl_imgv_all_energy);
        mRelOn = (RelativeLayout) findViewById(R.id.ctrl_rel_all_on);
        mRelOff = (RelativeLayout) findViewById(R.id.ctrl_rel_all_off);
        mRelEnergy = (RelativeLayout) findViewById(R.id.ctrl_rel_all_energy);
        mTxtDevNum = (TextView) findViewById(R.id.ctrl_txt_sub_dev_num);
        mTxtOn = (TextView) findViewById(R.id.ctrl_txt_all_on);
        mTxtOff = (TextView) findViewById(R.id.ctrl_txt_all_off);
        mTxtEnergy = (TextView) findViewById(R.id.ctrl_txt_all_energy);
        // Divider lines take the theme's divide-line color, with comm_grayer passed as the
        // default.
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext());
        decoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line
                ,ThemeManager.getColor(R.color.comm_grayer)));
        setItemDecoration(decoration);
        setEmptyListText(getString(R.string.ctrl_sub_dev_empty));
        // Only the three RelativeLayout containers get click listeners, so refreshPageUi toggles
        // clickability on the containers and only tints the icons and labels inside them.
        setOnClickListener(mRelOn, mRelOff, mRelEnergy);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registrations in onCompatResume, so events arrive only between resume and
        // pause.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        // In group control nothing is registered. Otherwise the fragment registers once with 0, 0,
        // 99, and a Slave registers again with its master's handle, so events reported against the
        // master also refresh this page.
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
            if (mBaseDev instanceof Slave) {
                ShareData.sKitEventDispatcher.registerEvent(this, ((Slave) mBaseDev).getMasterHandle(),
                        0, 99);
            }
        }
        super.onCompatResume();
    }

    @Override
    public void onKitEventReceived(int event, int handle, int errCode) {
        UiUtils.Dev.logKitEvent(this, event, handle, errCode);
        // Community handles always pass. A foreign handle is dropped only when the device is a
        // slave whose master handle differs from the event handle; for a non-slave device foreign
        // handles are not filtered here.
        if (!BsLogicUtils.Business.isCommunityHandle(handle) && handle != this.mHandle) {
            if (mBaseDev instanceof Slave && ((Slave) mBaseDev).getMasterHandle() != handle) {
                return;
            }
        }
        // Events 1 to 4 cause a full reload: initDatas re-resolves the controller and its sub
        // device list, then refreshPageUi redraws the buttons and rows. Every other event is only
        // logged.
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
                initDatas();
                refreshPageUi();
                break;
            default:break;
        }
    }

    /**
     * Clears the right side of the title bar before adding, so repeated refreshes do not stack
     * buttons; the select-all text button appears only when the list has at least one row.
     */
    private void refreshTitleButton() {
        mCtrlBarHelper.clearRightAdded();
        if (tempList.size() > 0) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_select_all, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onMenuItemClick(BaseSwipeHolder holder, int position, int menuIndex, String label) {
        holder.close(true);
        BaseHolderData baseHolderData = holder.getBindData();
        if (baseHolderData == null || !(baseHolderData.extraObj instanceof BaseDev)) {
            return;
        }

        BaseDev baseDev = (BaseDev) baseHolderData.extraObj;
        int result = SwipeItemHelper.getInstance().handleClickSwipeMenu(this, baseDev.getHandle(),
                baseDev, menuIndex);
        Log.Fragment.d("click the swipe_menu : " + baseDev + ",menuIndex = " + menuIndex + ",result = " + result);
        if (result == -32 || result == -31) {
            // 无该设备的操作权限。
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_not_auth_dev_tips));
        }
    }

    @Override
    public void refreshPageUi() {
        tempList.clear();
        if (mCtrDevs != null && mCtrDevs.size() > 0) {
            if (mAcCtrlDev.isAllSubCtrlDevOpen(true)) {
                mRelOn.setClickable(false);
                mRelOff.setClickable(true);
                mRelEnergy.setClickable(true);
                mImgvOn.setColorFilter(getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
                mImgvOff.setColorFilter(getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
                mImgvEnergy.setColorFilter(getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
                mTxtOn.setTextColor(getColor(R.color.comm_white_40));
                mTxtOff.setTextColor(getColor(R.color.comm_white));
                mTxtEnergy.setTextColor(getColor(R.color.comm_white));
            } else if (mAcCtrlDev.isAllSubCtrlDevOpen(false)) {
                mRelOn.setClickable(true);
                mRelOff.setClickable(false);
                mRelEnergy.setClickable(false);
                mImgvOn.setColorFilter(getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
                mImgvOff.setColorFilter(getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
                mImgvEnergy.setColorFilter(getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
                mTxtOn.setTextColor(getColor(R.color.comm_white));
                mTxtOff.setTextColor(getColor(R.color.comm_white_40));
                mTxtEnergy.setTextColor(getColor(R.color.comm_white_40));
            } else {
                mRelOn.setClickable(true);
                mRelOff.setClickable(true);
                mRelEnergy.setClickable(true);
                mImgvOn.setColorFilter(getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
                mImgvOff.setColorFilter(getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
                mImgvEnergy.setColorFilter(getColor(R.color.comm_white), PorterDuff.Mode.SRC_IN);
                mTxtOn.setTextColor(getColor(R.color.comm_white));
                mTxtOff.setTextColor(getColor(R.color.comm_white));
                mTxtEnergy.setTextColor(getColor(R.color.comm_white));
            }
            mTxtDevNum.setText(String.valueOf(mCtrDevs.size()));
            for (BaseDev baseDev : mCtrDevs) {
                DevListData data = createSingleDevData(baseDev);
                tempList.add(data);
            }
        } else {
            // A null or empty sub device list disables and dims all three buttons and sets the
            // count to 0.
            mRelOn.setClickable(false);
            mRelOff.setClickable(false);
            mRelEnergy.setClickable(false);
            mImgvOn.setColorFilter(getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
            mImgvOff.setColorFilter(getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
            mImgvEnergy.setColorFilter(getColor(R.color.comm_white_40), PorterDuff.Mode.SRC_IN);
            mTxtDevNum.setText(String.valueOf(0));
            mTxtOn.setTextColor(getColor(R.color.comm_white_40));
            mTxtOff.setTextColor(getColor(R.color.comm_white_40));
            mTxtEnergy.setTextColor(getColor(R.color.comm_white_40));
        }

        // Runs in both branches, so a controller without sub devices still clears rows shown
        // earlier.
        updateListDatas(tempList);
        refreshTitleButton();
    }

    /**
     * Builds one list row. Swipe actions come from the device's bit set, and extraObj holds the
     * device for the click handlers. The title falls back to the device's name resource when no
     * display name is set. The arrow shows only for valid data, the same test the item click
     * handler uses before it opens the control page.
     */
    private DevListData createSingleDevData(@NonNull BaseDev baseDev) {
        DevListData data = new DevListData();
        data.setSwipeMenuItem(SwipeItemHelper.getInstance().createSwipeMenuByBitSet(baseDev.getSwipeActions(), this));
        data.extraObj = baseDev;
        data.icon = baseDev.getIconRid();
        data.iconColor = baseDev.getIconColorRid();
        String name = UiUtils.Dev.getDevShowName(baseDev);
        data.title = SysUtils.Text.isEmpty(name)
                ? ThemeManager.getString(baseDev.getNameRid())
                : name;
        data.desc = baseDev.getMajorDesc(getContext());
        data.richDesc = baseDev.getMinorDesc(getContext());
        data.showArrow = baseDev.checkDataValid();
        data.mItemClickListener = iItemClickListener;
        data.showLabel = false;
        return data;
    }

    /**
     * Shared by every row. A WifiDev whose last error is -18 and that does not support lnkg gets a
     * password dialog instead of navigation. Otherwise a device with invalid data shows the
     * obtain-data alert, and a valid one opens its own control page.
     */
    private IItemClickListener iItemClickListener = new IItemClickListener() {
        @Override
        public void onItemClick(View view, BaseHolderData baseHolderData) {
            if (baseHolderData.extraObj instanceof BaseDev) {
                BaseDev dev = (BaseDev) baseHolderData.extraObj;
                boolean isLnkg = dev instanceof WifiDev
                        && ((WifiDev) dev).getLastError() == -18;
                if (isLnkg && !dev.isSupportLnkg()) {
                    // 弹出密码输入框
                    final long devSn = dev.getSn();
                    DialogFactory.showModifyPwdDialog(AcCtrlControllerFragment.this,
                            "", ThemeManager.getString(R.string.bsvw_comm_password), new View.OnClickListener() {
                                @Override
                                public void onClick(View focusView) {
                                    // The dialog passes the entered text in the view's tag. An
                                    // empty entry only raises a toast; a non-empty one is sent
                                    // with the serial to addDev.
                                    String newPwd = (String) focusView.getTag();
                                    if (SysUtils.Text.isEmpty(newPwd)) {
                                        AlertToast.showAlert(AcCtrlControllerFragment.this,
                                                ThemeManager.getString(R.string.bsvw_pwd_not_empty));
                                    } else {
                                        UiShareData.sApiFactory.addDev(devSn, newPwd);
                                    }
                                }
                            });
                    return;
                }
                if (!dev.checkDataValid()) {
                    AlertToast.showAlert(AcCtrlControllerFragment.this,
                            ThemeManager.getString(R.string.bsvw_comm_obtain_data));
                } else {
                    boolean result = dev.gotoControlPage(AcCtrlControllerFragment.this, true);
                    Log.Tools.i("control dev go to control page, result = %s", result);
                }
            }
        }
    };

    @Override
    protected void setContent() {
        // The layout must contain every ctrl_ id looked up in initView.
        setContentView(R.layout.ctrl_fragment_control);
    }
}
