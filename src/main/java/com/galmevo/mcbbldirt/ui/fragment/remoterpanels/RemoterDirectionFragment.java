/*
 * Runs the direction remote panel: an OK button and four arrows inside a circle, plus a row of
 * volume minus, back and volume plus. initView sizes the circle from the screen and styles the
 * buttons by edit state. Each click stores a TV key code in mKeyId and then takes one of three
 * paths. In link mode it highlights the tapped button and hands the key to
 * BldIrtRemoterFragment._instance. In edit state it opens key editing. Otherwise it sends the key
 * to the device. Outside link mode the two volume buttons also get the inherited long-press touch
 * handling, and doSomeTask resets the highlight and stores a key.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.theme.BldIrtThemeProvider;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.view.button.FreeTintImageButton;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器-方向 界面
 *
 */
public class RemoterDirectionFragment extends RemoterLongClickBaseFragment {

    private ImageButton     mBtnOk;
    private ImageButton     mBtnUp;
    private ImageButton     mBtnDown;
    private ImageButton     mBtnLeft;
    private ImageButton     mBtnRight;
    private ImageButton     mBtnBack;

    private ShadowLayout    mShadowCenter;
    private RelativeLayout  mRelCircle;
    private View            mIncludeVoiceMinus;
    private ShadowLayout    mShadowVoiceMinus;
    private View            mIncludeBack;
    private ShadowLayout    mShadowBack;
    private View            mIncludeVoicePlus;
    private ShadowLayout    mShadowVoicePlus;

    /**
     * Holds the four arrow buttons apart from mImgBtns because, unlike the lower row, they are
     * reset with setViewsOnlyColorFiter; the OK button is in neither list and is restyled by hand
     * wherever the lists are.
     */
    private List<ImageButton> mImgCenterBtns = new ArrayList<>();

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_direction);
    }

    @Override
    protected void initView() {

        mBtnOk = (ImageButton) findViewById(R.id.bld_dir_ok);
        mBtnUp = (ImageButton) findViewById(R.id.bld_dir_up);
        mBtnDown = (ImageButton) findViewById(R.id.bld_dir_down);
        mBtnLeft = (ImageButton) findViewById(R.id.bld_dir_left);
        mBtnRight = (ImageButton) findViewById(R.id.bld_dir_right);

        mShadowCenter = (ShadowLayout) findViewById(R.id.shadow_remoter_center);

        mIncludeVoiceMinus = findViewById(R.id.include_minus);
        mShadowVoiceMinus = (ShadowLayout) mIncludeVoiceMinus.findViewById(R.id.shadow_remoter_btn);
        // mBtnVoiceMinus and mBtnVoicePlus are inherited fields; assigning them here lets the base
        // class touch handler recognise these buttons for long press.
        mBtnVoiceMinus = (ImageButton) mIncludeVoiceMinus.findViewById(R.id.btn_remoter);
        mBtnVoiceMinus.setImageResource(R.drawable.bld_btn_voice_minus);

        mIncludeBack = findViewById(R.id.include_back);
        mShadowBack = (ShadowLayout) mIncludeBack.findViewById(R.id.shadow_remoter_btn);
        mBtnBack = (ImageButton) mIncludeBack.findViewById(R.id.btn_remoter);
        mBtnBack.setImageResource(R.drawable.bld_btn_back);

        mIncludeVoicePlus = findViewById(R.id.include_plus);
        mShadowVoicePlus = (ShadowLayout) mIncludeVoicePlus.findViewById(R.id.shadow_remoter_btn);
        mBtnVoicePlus = (ImageButton) mIncludeVoicePlus.findViewById(R.id.btn_remoter);
        mBtnVoicePlus.setImageResource(R.drawable.bld_btn_voice_plus);

        BldHelper.setViewsShadow(mShadowCenter, mShadowVoiceMinus, mShadowBack, mShadowVoicePlus);
        // 初始化圆圈大小
        mRelCircle = (RelativeLayout) findViewById(R.id.rel_remoter_dir_circle);

        // Side of the square circle is 35% of screen height, capped at 80% of screen width; for
        // 720 x 2400 that is 840 capped to 576, so the circle is 576 by 576.
        float sw = SysUtils.Screen.getScreenWidth();
        float sh = SysUtils.Screen.getScreenHeight();
        float dimen = sh * 0.35f;
        float widthDimen = sw * 0.8f;
        if (dimen > widthDimen) {
            dimen = widthDimen;
        }
        int size = (int) dimen;
        ViewGroup.LayoutParams params = mRelCircle.getLayoutParams();
        params.height = size;
        params.width = size;
        mRelCircle.setLayoutParams(params);

        setOnClickListener(mBtnUp, mBtnDown, mBtnLeft, mBtnRight, mBtnOk, mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);
        mImgCenterBtns = BldHelper.addImgButton(mBtnUp, mBtnDown, mBtnLeft, mBtnRight);
        // mImgBtns is the inherited list, so the base class doSomeTask resets these three buttons
        // too.
        mImgBtns = BldHelper.addImgButton(mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);

        // Edit state puts the center background on the circle and edit styles on every button;
        // otherwise only the arrows are tinted white.
        if (mIsEditState) {

            mRelCircle.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtDireCenterRes());
            BldHelper.setViewsStyle(false, mBtnUp, mBtnDown, mBtnLeft, mBtnRight);
            BldHelper.setViewsStyle(mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);
        } else {

            BldHelper.setViewsWhiteColor(getContext(), mBtnUp, mBtnDown, mBtnLeft, mBtnRight);
        }

        mBtnOk.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtDireCenterRes());
        ((FreeTintImageButton)mBtnOk).setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_gray_to_main));
        // In link mode the volume buttons get no touch listener, so they act as plain clicks with
        // no long press.
        if (!mIsLink) {
            setOnTouchListener(mBtnVoiceMinus, mBtnVoicePlus);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // 声音
        CommSoundHelper.getInstance().playSound(6);

        // The arrows and OK have their own ids, but the three included buttons all share
        // R.id.btn_remoter, so those are matched by reference further down.
        int viewId = v.getId();
        // 根据id和view对键值进行匹配
        if (viewId == R.id.bld_dir_ok) {
            // The key code is the enum ordinal cast to a byte; if no branch matches, mKeyId keeps
            // whatever value was last written.
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_OK.ordinal();
        } else if (viewId == R.id.bld_dir_up) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_UP.ordinal();
        } else if (viewId == R.id.bld_dir_down) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_DOWN.ordinal();
        } else if (viewId == R.id.bld_dir_left) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_LEFT.ordinal();
        } else if (viewId == R.id.bld_dir_right) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_RIGHT.ordinal();

        } else if (v == mBtnBack) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_BACK.ordinal();
        } else if (v == mBtnVoiceMinus) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal();
        } else if (v == mBtnVoicePlus) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal();
        }

        // Link mode resets every button to its unselected look, then highlights the tapped one.
        // Arrows and OK also get the white circle background. The key is passed on and nothing is
        // sent to the device.
        if (mIsLink) {
            if (v instanceof ImageButton) {
                // 点亮图标
                BldHelper.setViewsColorFiter(mImgBtns);
                BldHelper.setViewsOnlyColorFiter(getContext(), mImgCenterBtns);
                mBtnOk.setBackgroundResource(R.drawable.selector_circle_blue_white);
                mBtnOk.setColorFilter(ThemeManager.getColor(R.color.comm_white));
                BldHelper.setViewsStyle((ImageButton) v);

                if (mImgCenterBtns.contains(v) || v == mBtnOk) {
                    v.setBackgroundResource(R.drawable.selector_circle_white);
                }

                // 调用遥控器界面接口
                BldIrtRemoterFragment._instance.doSomeTask(mKeyId);
            }
            return;
        }

        // Looks up any stored key for this category and key code; when there is none, an empty
        // name is passed to the editor.
        if (mIsEditState) {
            // 编辑状态下编辑按键
            RemoterKey key = BldHelper.getRemoterKey(getActivity(), mCategory, mKeyId);
            BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, mKeyId, key != null ? key.name : "");
        } else {
            int result = McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId);
            // jniCtrlIrtKey returns 0 on success here; any other value shows the failure toast.
            if (result != 0) {
                AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
            }
        }
    }

    /**
     * Does not call super, so it repeats the base reset of mImgBtns and also resets the arrows and
     * OK. The OK tint comes from a theme attribute chosen by edit state, with a fixed color as
     * fallback. keyId is truncated to a byte.
     */
    @Override
    public void doSomeTask(int keyId) {
        // 清理之前设置的样式
        BldHelper.setViewsColorFiter(mImgBtns);
        BldHelper.setViewsOnlyColorFiter(getContext(), mImgCenterBtns);
        mBtnOk.setBackgroundResource(R.drawable.selector_circle_blue_white);
        if (mIsEditState) {
            mBtnOk.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_5, ThemeManager.getColor(R.color.comm_gray)));
        } else {
            mBtnOk.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_page, ThemeManager.getColor(R.color.comm_white)));
        }

        mKeyId = (byte) keyId;
    }

}
