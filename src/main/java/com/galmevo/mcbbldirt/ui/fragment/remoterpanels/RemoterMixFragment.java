/*
 * Runs the mixed remote panel: five buttons for volume minus and plus, page next and last, and
 * back. Each comes from the same include layout. A click stores the matching key code in mKeyId
 * and follows the same three paths as the direction panel. In link mode it highlights the button
 * and forwards the key. In edit state it edits the key. Otherwise it sends the key to the device.
 * Outside link mode the two volume buttons also get the inherited long-press handling.
 */
package com.galmevo.mcbbldirt.ui.fragment.remoterpanels;

import android.view.View;
import android.widget.ImageButton;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.ShadowLayout;

/**
 * 遥控器-复合 界面
 *
 */
public class RemoterMixFragment extends RemoterLongClickBaseFragment {
    private ImageButton mBtnBack;
    private ImageButton mBtnPageLast;
    private ImageButton mBtnPageNext;

    private View mIncludePageLast;
    private ShadowLayout mShadowPageLast;
    private View mIncludePageNext;
    private ShadowLayout mShadowPageNext;
    private View mIncludeVoiceMinus;
    private ShadowLayout mShadowVoiceMinus;
    private View mIncludeBack;
    private ShadowLayout mShadowBack;
    private View mIncludeVoicePlus;
    private ShadowLayout mShadowVoicePlus;

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_remoter_mix);
    }

    @Override
    protected void initView() {
        // Every include holds a shadow and a button with the same ids, so each lookup goes through
        // its own include view.
        mIncludeVoiceMinus = findViewById(R.id.include_voice_minus);
        mShadowVoiceMinus = (ShadowLayout) mIncludeVoiceMinus.findViewById(R.id.shadow_remoter_btn);
        // Assigning the inherited volume fields is what enables long press for these two buttons
        // in the base class.
        mBtnVoiceMinus = (ImageButton) mIncludeVoiceMinus.findViewById(R.id.btn_remoter);
        mBtnVoiceMinus.setImageResource(R.drawable.bld_btn_voice_minus);

        mIncludeVoicePlus = findViewById(R.id.include_voice_plus);
        mShadowVoicePlus = (ShadowLayout) mIncludeVoicePlus.findViewById(R.id.shadow_remoter_btn);
        mBtnVoicePlus = (ImageButton) mIncludeVoicePlus.findViewById(R.id.btn_remoter);
        mBtnVoicePlus.setImageResource(R.drawable.bld_btn_voice_plus);

        mIncludePageNext = findViewById(R.id.include_page_next);
        mShadowPageNext = (ShadowLayout) mIncludePageNext.findViewById(R.id.shadow_remoter_btn);
        mBtnPageNext = (ImageButton) mIncludePageNext.findViewById(R.id.btn_remoter);
        mBtnPageNext.setImageResource(R.drawable.bld_btn_page_next);

        mIncludePageLast = findViewById(R.id.include_page_last);
        mShadowPageLast = (ShadowLayout) mIncludePageLast.findViewById(R.id.shadow_remoter_btn);
        mBtnPageLast = (ImageButton) mIncludePageLast.findViewById(R.id.btn_remoter);
        mBtnPageLast.setImageResource(R.drawable.bld_btn_page_last);


        mIncludeBack = findViewById(R.id.include_back);
        mShadowBack = (ShadowLayout) mIncludeBack.findViewById(R.id.shadow_remoter_btn);
        mBtnBack = (ImageButton) mIncludeBack.findViewById(R.id.btn_remoter);
        mBtnBack.setImageResource(R.drawable.bld_btn_back);

        BldHelper.setViewsShadow(mShadowVoiceMinus, mShadowVoicePlus, mShadowPageNext, mShadowPageLast, mShadowBack);

        // 设置监听
        setOnClickListener(mBtnVoiceMinus, mBtnVoicePlus, mBtnPageNext, mBtnPageLast, mBtnBack);
        // Becomes the inherited list used for the link-mode reset, both here and in the base class
        // doSomeTask.
        mImgBtns = BldHelper.addImgButton(mBtnVoiceMinus, mBtnVoicePlus, mBtnPageNext, mBtnPageLast, mBtnBack);

        if (mIsEditState) {
            BldHelper.setViewsStyle(mBtnVoiceMinus, mBtnVoicePlus, mBtnPageNext, mBtnPageLast, mBtnBack);
        }
        // In link mode the volume buttons get no touch listener and act only as clicks.
        if (!mIsLink) {
            setOnTouchListener(mBtnVoiceMinus, mBtnVoicePlus);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // 声音
        CommSoundHelper.getInstance().playSound(6);

        // 根据id和view对键值进行匹配
        if (v == mBtnBack) {
            // All five buttons share R.id.btn_remoter, so they are matched by reference; an
            // unmatched view leaves mKeyId as it was.
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_BACK.ordinal();
        } else if (v == mBtnVoiceMinus) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal();
        } else if (v == mBtnVoicePlus) {
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal();
        } else if (v == mBtnPageNext) {
            // The page keys are ordinals from the set-top-box key enum, cast to a byte just like
            // the TV keys.
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_UP_PAGE.ordinal();
        } else if (v == mBtnPageLast) {
            mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_DOWN_PAGE.ordinal();
        }

        // Link mode resets all five buttons, highlights the tapped one and forwards the key;
        // nothing is sent to the device.
        if (mIsLink) {
            if (v instanceof ImageButton) {
                // 点亮图标
                BldHelper.setViewsColorFiter(mImgBtns);
                BldHelper.setViewsStyle((ImageButton) v);
                // 调用遥控器界面接口
                BldIrtRemoterFragment._instance.doSomeTask(mKeyId);
            }
            return;
        }

        // Edit state passes the stored key's name, or an empty string when no key is stored.
        if (mIsEditState) {
            // 编辑状态下编辑按键
            RemoterKey key = BldHelper.getRemoterKey(getActivity(), mCategory, mKeyId);
            BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, mKeyId, key != null ? key.name : "");
        } else {
            // 发送命令
            int result = McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId);
            // A non-zero result from jniCtrlIrtKey shows the failure toast.
            if (result != 0) {
                AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
            }
        }
    }



}
