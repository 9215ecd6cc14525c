/*
 * Base page for quickly controlling one device, shown as its own fragment on top of the caller.
 * showThisPage packs the launch flags into a Bundle and starts the subclass through
 * SimpleActivity. initDatas resolves the device and lets the subclass accept it through updateDev,
 * initView asks the subclass to fill the content container, and refreshPageUi draws the name, the
 * subclass state and the upgrade entry. Clicks go to the subclass through onClickChildView before
 * the base handles the control button and the root view. The speech float ball is hidden while the
 * page is up and shown again on each exit path.
 */
package com.galmevo.base.shortcut;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.exception.BaseUiIllParamException;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p>Description : 设备快捷控制页面基类.</p>
 */
public abstract class CmpgDevShortFragment extends BaseFragment {

    /**
     * Set only by showThisPage when the caller is a tab child page; initField reads it with a
     * default of false.
     */
    private static final String KEY_SHOW_IN_TAB = "k.show.in_tab";

    /**
     * Delays handed to postDelay before the tip text hides again; the short one is used for the
     * upgrade failure tip.
     */
    private static final int DEF_SHOW_TIP_SHORT = 1400;
    private static final int DEF_SHOW_TIP_LONG = 2500;

    protected CommSoundHelper mCommSoundHelper;
    // 用来标记界面是否在标签内展示
    private boolean mShowInTab = true;

    /**
     * Stays null unless the factory finds the device and updateDev accepts it, in which case
     * initDatas returns false.
     */
    protected BaseDev mPrimeDev;

    // UI组件
    private Button mBtnControlPage;
    private TextView mTxtMsgTips;
    private TextView mTxtDevName;
    private LinearLayout mLlContainer;

    private LinearLayout mLlDevState;
    private TextView mTxtDevDesc;
    private SlashBatteryView mSbvBattery;
    private TextView mTxtBatteryDesc;

    private ImageView mImgVUpgrade;
    private TextView mTxtUpgrade;

    /**
     * Wraps the handle in a fresh Bundle under "bf.k.handle" and then goes through the Bundle
     * overload.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, int devHandle
            , @NonNull Class<? extends CmpgDevShortFragment> pageClazz) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        showThisPage(fragment, bundle, pageClazz);
    }

    /**
     * The flags are written into the caller's bundle. A tab child caller is swapped for its root
     * fragment, so the page is launched from the root and marked as shown in a tab.
     */
    public static void showThisPage(@NonNull BaseFragment fragment, @NonNull Bundle bundle
            , @NonNull Class<? extends CmpgDevShortFragment> pageClazz) {
        bundle.putBoolean("bf.k.st", false);
        bundle.putBoolean("bf.k.nest.trans", true);

        if (fragment.isTabChildPage()) {
            bundle.putBoolean(KEY_SHOW_IN_TAB, true);
            fragment = fragment.getRootFragment();
        }

        SimpleActivity.startFragmentInSameTask(fragment, pageClazz, bundle);
    }

    /**
     * Byte is signed, so raw values above 127 arrive negative and give null, as do values above
     * 100; for example 85 gives "85%".
     */
    public static String formatBatteryDesc(byte powerStatus) {
        if (powerStatus < 0 || powerStatus > 100) {
            return null;
        }

        return powerStatus + "%";
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_dev_short);
    }

    @Override
    protected boolean initDatas() {
        // The device is looked up by mHandle, and updateDev may still reject it, which leaves
        // mPrimeDev unchanged.
        BaseDev readDev = UiShareData.sApiFactory.getDev(mHandle);
        if (readDev != null && updateDev(readDev)) {
            mPrimeDev = readDev;
        }
        return mPrimeDev != null;
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();

        // 隐藏标题栏
        mCtrlBarHelper.setTitleBarVisibility(false);
        // This replaces the field's initial true, so a page started without the flag counts as not
        // shown in a tab.
        mShowInTab = mExtra.getBoolean(KEY_SHOW_IN_TAB, false);

        // The floating ball stays hidden while this page is up. The control button, root tap,
        // back and upgrade paths show it again.
        hideFloatBall();
    }

    @Override
    protected void initView() {
        mBtnControlPage = (Button) findViewById(R.id.btn_control_page);
        mTxtMsgTips = (TextView) findViewById(R.id.txt_msg_tips);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_content_container);
        // With no container in the layout the subclass view is never created; a subclass returning
        // false stops the page with BaseUiIllParamException.
        if (mLlContainer != null) {
            if (!createDevChildView(mLlContainer)) {
                throw new BaseUiIllParamException("dev create dev view failed, class = "
                        + getClass());
            }
        }

        mTxtDevName = (TextView) findViewById(R.id.txt_dev_name);

        mLlDevState = (LinearLayout) findViewById(R.id.ll_dev_state);
        mTxtDevDesc = (TextView) findViewById(R.id.txt_dev_desc);
        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_dev_battery);
        mTxtBatteryDesc = (TextView) findViewById(R.id.txt_battery_desc);
        mImgVUpgrade = (ImageView) findViewById(R.id.imgv_click_upgrade);
        mTxtUpgrade = (TextView) findViewById(R.id.txt_click_upgrade);

        // INVISIBLE keeps the row's space. setDevDesc, setDevBattery and setUpgradeListener each
        // make it visible.
        mLlDevState.setVisibility(View.INVISIBLE);
        mSbvBattery.setBatteryLevelRid(R.drawable.bsvw_level_battery_status_short);
        mSbvBattery.setColorfulLevelEnable(true);

        final LinearLayout llControlContainer = (LinearLayout) findViewById(R.id.ll_control_container);
        BsvwThemeProvider themeProvider = BsvwThemeProvider.getProvider();
        // 按主题配置设置背景
        if (llControlContainer != null) {
            llControlContainer.setBackgroundResource(themeProvider.getDevShortBgDialog());
        }

        // 按主题设置文字颜色
        mTxtDevName.setTextColor(ThemeManager.getColor(themeProvider.getDevShortTitleColor()));
        mBtnControlPage.setTextColor(ThemeManager.getColor(themeProvider.getDevShortGotoTextColor()));

        // 设置点击监听
        setOnClickListener(mBtnControlPage, mRootView, mLlContainer);

        Log.Fragment.d("current page show in tab = %s.", mShowInTab);
    }

    /**
     * 刷新页面显示
     */
    @Override
    public final void refreshPageUi() {
        // Order matters: the name is set first, then the subclass draws its own state, then the
        // upgrade entry is added only for a WifiDev that reports canUpgrade.
        super.refreshPageUi();
        setDevName(UiUtils.Dev.getDevShowName(mPrimeDev));

        refreshDevPageUi();

        if (mPrimeDev instanceof WifiDev && mPrimeDev.canUpgrade()) {
            setUpgradeListener(mUpgradeListener);
        }
    }

    //<editor-fold desc="子类实现接口">
    protected abstract boolean updateDev(@NonNull BaseDev dev);

    /**
     * Returning false makes initView throw, so a subclass must return true once its views are in
     * place.
     */
    protected abstract boolean createDevChildView(@NonNull LinearLayout llParent);

    /**
     * Returning true consumes the click: the press sound plays and the base handling is skipped.
     */
    protected abstract boolean onClickChildView(View v);

    protected abstract void refreshDevPageUi();

    /**
     * Default null hides the battery text in setDevBattery; a subclass may return
     * formatBatteryDesc(devBattery) instead.
     */
    protected String getBatteryDesc(byte devBattery) {
        return null;
    }
    //</editor-fold>

    @Override
    protected final void baseViewOnClickListerCallBack(View v) {
        // The subclass sees every click first, including clicks on the control button and the
        // root.
        if (onClickChildView(v)) {
            Log.Fragment.i("child view has handle the onClick event.");
            playPressSound(v);
            return;
        }

        // The ball is shown before navigation because onGotoControlPageClick may finish the page.
        if (mBtnControlPage == v) {
            showFloatBall();
            onGotoControlPageClick();

        } else if (mRootView == v) {
            showFloatBall();
            finish();
        } else if (mLlContainer == v){
            Log.Fragment.d("child view has been click, ignore it.");
        }
    }

    /**
     * 音效播放
     * 子类有定制的需要重写此方法实现自己的音效播放
     * @param v View
     */
    protected void playPressSound(@NonNull View v) {
        // Subclasses with their own sound override this; the default goes through the shared
        // CommSoundHelper.
        mCommSoundHelper.playSound(1);
    }

    /**
     * 前往控制界面(通用, 可重写)
     */
    protected void onGotoControlPageClick() {
        // The page closes only when the device reports that it opened its control page.
        if (mPrimeDev != null && mPrimeDev.gotoControlPage(this, true)) {
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is one of the exit paths that must bring back the float ball hidden in initField.
        showFloatBall();
        return super.onBackPressed();
    }

    /**
     * Both helpers do nothing when no speech ball manager is registered.
     */
    private void hideFloatBall() {
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.hide();
        }
    }

    private void showFloatBall() {
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.show();
        }
    }

    //<editor-fold desc="外部接口方法">
    protected void setControlPageText(@NonNull String text) {
        mBtnControlPage.setText(text);
    }

    protected void setDevName(String devName) {
        mTxtDevName.setText(SysUtils.Text.stringNotNull(devName));
    }

    protected void setDevDesc(String devDesc) {
        mLlDevState.setVisibility(View.VISIBLE);

        mTxtDevDesc.setText(SysUtils.Text.stringNotNull(devDesc));
        mTxtDevDesc.setVisibility(View.VISIBLE);
    }

    protected void setDevDescColor(@ColorInt int color) {
        mTxtDevDesc.setTextColor(color);
    }

    /**
     * The state row shows even when setMacbeeV2Power rejects the value; the battery view and its
     * text change only when it accepts. The value is narrowed to a byte for getBatteryDesc, so 200
     * arrives as -56.
     */
    protected void setDevBattery(int battery) {
        mLlDevState.setVisibility(View.VISIBLE);
        if (mSbvBattery.setMacbeeV2Power(battery)) {
            mSbvBattery.setVisibility(View.VISIBLE);

            String desc = getBatteryDesc((byte) battery);
            if (desc == null) {
                mTxtBatteryDesc.setVisibility(View.GONE);
            } else {
                mTxtBatteryDesc.setText(desc);
                mTxtBatteryDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The whole state row becomes the click target, not just the upgrade icon and text.
     */
    protected void setUpgradeListener(View.OnClickListener upgradeListener) {
        mLlDevState.setVisibility(View.VISIBLE);
        mImgVUpgrade.setVisibility(View.VISIBLE);
        mTxtUpgrade.setVisibility(View.VISIBLE);
        mLlDevState.setOnClickListener(upgradeListener);
    }
    //</editor-fold>

    //<editor-fold desc="内部工具">
    protected void showShortMsgTips(@NonNull String msgTips) {
        showMsgTips(msgTips, DEF_SHOW_TIP_SHORT);
    }

    protected void showLongMsgTips(@NonNull String msgTips) {
        showMsgTips(msgTips, DEF_SHOW_TIP_LONG);
    }

    /**
     * A visible tip gets its text replaced and its pending hide cancelled, so the timer restarts.
     * A short tip followed one second later by a long one hides 2500 after the second call.
     */
    protected void showMsgTips(@NonNull String msgTips, int delay) {
        if (mTxtMsgTips.getVisibility() == View.VISIBLE) {
            // 刷新文字
            mTxtMsgTips.setText(msgTips);
            removePost(mDisShowMsgTipTask);

        } else {
            mTxtMsgTips.setText(msgTips);
            mTxtMsgTips.setVisibility(View.VISIBLE);
        }

        postDelay(mDisShowMsgTipTask, delay);
    }
    //</editor-fold>

    //<editor-fold desc="私有变量">
    private Runnable mDisShowMsgTipTask = new Runnable() {
        @Override
        public void run() {
            mTxtMsgTips.setVisibility(View.INVISIBLE);
        }
    };

    private View.OnClickListener mUpgradeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPrimeDev instanceof WifiDev) {
                playPressSound(v);
                // A return of 0 counts as an upgrade start: the page closes and a toast reports
                // it. Any other value keeps the page open with a short failure tip.
                if (((WifiDev) mPrimeDev).upgrade() == 0) {
                    // 升级开始, 直接关闭界面
                    showFloatBall();
                    finish();
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_config_dev_updating));
                } else {
                    // 升级失败, 直接提示
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        }
    };
    //</editor-fold>
}
