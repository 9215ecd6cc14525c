/*
 * Shows a numeric remote-control panel of thirteen keys (digits 0 to 9, volume down, back and
 * volume up) and turns each tap into a one-byte key id that is sent by one of three routes.
 * initView binds each key from its included layout, wires the clicks, and applies shadows to all
 * keys; in edit state it also applies the edit style. On a click, baseViewOnClickListerCallBack
 * picks the id from the clicked button and mCategory, and stores it in the shared field mKeyId. It
 * then forwards the id to the linked remoter screen, opens the key editor, or sends it through the
 * native IR call. The flags mIsLink and mIsEditState choose the route, and mIsLink also decides
 * whether the volume keys get a touch listener.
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
import com.galmevo.wukit.tools.Log;

/**
 * The base class supplies the flags, handle, device id, category, key id, button array and the two
 * volume buttons that are used here but not declared here.
 */
public class RemoterNumFragment extends RemoterLongClickBaseFragment {
    /**
     * Root views of the thirteen included key layouts; each include holds one shadow wrapper and
     * one image button under the same child ids.
     */
    private View mIncludeNum1;
    private View mIncludeNum2;
    private View mIncludeNum3;
    private View mIncludeNum4;
    private View mIncludeNum5;
    private View mIncludeNum6;
    private View mIncludeNum7;
    private View mIncludeNum8;
    private View mIncludeNum9;
    private View mIncludeNum0;
    private View mIncludeVoiceMinus;
    private View mIncludeBack;
    private View mIncludeVoicePlus;
    /**
     * Shadow wrappers, one per key, all passed together to BldHelper.setViewsShadow.
     */
    private ShadowLayout mShadowNum1;
    private ShadowLayout mShadowNum2;
    private ShadowLayout mShadowNum3;
    private ShadowLayout mShadowNum4;
    private ShadowLayout mShadowNum5;
    private ShadowLayout mShadowNum6;
    private ShadowLayout mShadowNum7;
    private ShadowLayout mShadowNum8;
    private ShadowLayout mShadowNum9;
    private ShadowLayout mShadowNum0;
    private ShadowLayout mShadowVoiceMinus;
    private ShadowLayout mShadowBack;
    private ShadowLayout mShadowVoicePlus;
    /**
     * Digit and back buttons only; the volume buttons are inherited fields, so initView assigns
     * them without a declaration here.
     */
    private ImageButton mBtnNum1;
    private ImageButton mBtnNum2;
    private ImageButton mBtnNum3;
    private ImageButton mBtnNum4;
    private ImageButton mBtnNum5;
    private ImageButton mBtnNum6;
    private ImageButton mBtnNum7;
    private ImageButton mBtnNum8;
    private ImageButton mBtnNum9;
    private ImageButton mBtnNum0;
    private ImageButton mBtnBack;

    @Override
    protected void setContent() {
        // Every lookup in initView searches this layout, so the lookups can only succeed after the
        // content is set.
        setContentView(R.layout.bld_remoter_num);
    }

    @Override
    protected void initView() {
        // Each block repeats one pattern: find the include, find its shadow and button by the
        // shared child ids, then set the key's icon. The child ids are the same in every include,
        // so each lookup must go through the include view and not the fragment, or every call
        // would return the same first match.
        mIncludeNum1 = findViewById(R.id.include_1);
        mShadowNum1 = mIncludeNum1.findViewById(R.id.shadow_remoter_btn);
        mBtnNum1 = mIncludeNum1.findViewById(R.id.btn_remoter);
        mBtnNum1.setImageResource(R.drawable.bld_btn_1);

        mIncludeNum2 = findViewById(R.id.include_2);
        mShadowNum2 = mIncludeNum2.findViewById(R.id.shadow_remoter_btn);
        mBtnNum2 = mIncludeNum2.findViewById(R.id.btn_remoter);
        mBtnNum2.setImageResource(R.drawable.bld_btn_2);

        mIncludeNum3 = findViewById(R.id.include_3);
        mShadowNum3 = mIncludeNum3.findViewById(R.id.shadow_remoter_btn);
        mBtnNum3 = mIncludeNum3.findViewById(R.id.btn_remoter);
        mBtnNum3.setImageResource(R.drawable.bld_btn_3);

        mIncludeNum4 = findViewById(R.id.include_4);
        mShadowNum4 = mIncludeNum4.findViewById(R.id.shadow_remoter_btn);
        mBtnNum4 = mIncludeNum4.findViewById(R.id.btn_remoter);
        mBtnNum4.setImageResource(R.drawable.bld_btn_4);

        mIncludeNum5 = findViewById(R.id.include_5);
        mShadowNum5 = mIncludeNum5.findViewById(R.id.shadow_remoter_btn);
        mBtnNum5 = mIncludeNum5.findViewById(R.id.btn_remoter);
        mBtnNum5.setImageResource(R.drawable.bld_btn_5);

        mIncludeNum6 = findViewById(R.id.include_6);
        mShadowNum6 = mIncludeNum6.findViewById(R.id.shadow_remoter_btn);
        mBtnNum6 = mIncludeNum6.findViewById(R.id.btn_remoter);
        mBtnNum6.setImageResource(R.drawable.bld_btn_6);

        mIncludeNum7 = findViewById(R.id.include_7);
        mShadowNum7 = mIncludeNum7.findViewById(R.id.shadow_remoter_btn);
        mBtnNum7 = mIncludeNum7.findViewById(R.id.btn_remoter);
        mBtnNum7.setImageResource(R.drawable.bld_btn_7);

        mIncludeNum8 = findViewById(R.id.include_8);
        mShadowNum8 = mIncludeNum8.findViewById(R.id.shadow_remoter_btn);
        mBtnNum8 = mIncludeNum8.findViewById(R.id.btn_remoter);
        mBtnNum8.setImageResource(R.drawable.bld_btn_8);

        mIncludeNum9 = findViewById(R.id.include_9);
        mShadowNum9 = mIncludeNum9.findViewById(R.id.shadow_remoter_btn);
        mBtnNum9 = mIncludeNum9.findViewById(R.id.btn_remoter);
        mBtnNum9.setImageResource(R.drawable.bld_btn_9);

        mIncludeNum0 = findViewById(R.id.include_0);
        mShadowNum0 = mIncludeNum0.findViewById(R.id.shadow_remoter_btn);
        mBtnNum0 = mIncludeNum0.findViewById(R.id.btn_remoter);
        mBtnNum0.setImageResource(R.drawable.bld_btn_0);

        mIncludeVoiceMinus = findViewById(R.id.include_minus);
        mShadowVoiceMinus = mIncludeVoiceMinus.findViewById(R.id.shadow_remoter_btn);
        // Assigns the inherited volume-down field rather than a field of this class, and the
        // volume-up block below does the same.
        mBtnVoiceMinus = mIncludeVoiceMinus.findViewById(R.id.btn_remoter);
        mBtnVoiceMinus.setImageResource(R.drawable.bld_btn_voice_minus);

        mIncludeBack = findViewById(R.id.include_back);
        mShadowBack = mIncludeBack.findViewById(R.id.shadow_remoter_btn);
        mBtnBack = mIncludeBack.findViewById(R.id.btn_remoter);
        mBtnBack.setImageResource(R.drawable.bld_btn_back);

        mIncludeVoicePlus = findViewById(R.id.include_plus);
        mShadowVoicePlus = mIncludeVoicePlus.findViewById(R.id.shadow_remoter_btn);
        mBtnVoicePlus = mIncludeVoicePlus.findViewById(R.id.btn_remoter);
        mBtnVoicePlus.setImageResource(R.drawable.bld_btn_voice_plus);

        // All thirteen buttons get the same click listener, and the callback below tells them
        // apart by comparing references.
        setOnClickListener(mBtnNum1, mBtnNum2, mBtnNum3, mBtnNum4, mBtnNum5, mBtnNum6, mBtnNum7, mBtnNum8, mBtnNum9, mBtnNum0,
                mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);

        // mImgBtns keeps the full set so that link mode can clear every button's color filter
        // before styling the tapped one.
        mImgBtns = BldHelper.addImgButton(mBtnNum1, mBtnNum2, mBtnNum3, mBtnNum4, mBtnNum5, mBtnNum6, mBtnNum7, mBtnNum8, mBtnNum9, mBtnNum0
                , mBtnVoiceMinus, mBtnBack, mBtnVoicePlus);
        BldHelper.setViewsShadow(mShadowNum1, mShadowNum2, mShadowNum3, mShadowNum4, mShadowNum5, mShadowNum6, mShadowNum7, mShadowNum8, mShadowNum9, mShadowNum0
                , mShadowVoiceMinus, mShadowBack, mShadowVoicePlus);

        // In edit state all thirteen keys get the same style from the start, unlike link mode,
        // where only the tapped key is styled.
        if (mIsEditState){
            BldHelper.setViewsStyle(new ImageButton[]{mBtnNum1, mBtnNum2, mBtnNum3, mBtnNum4, mBtnNum5, mBtnNum6, mBtnNum7, mBtnNum8, mBtnNum9, mBtnNum0
                    , mBtnVoiceMinus, mBtnBack, mBtnVoicePlus});
        }

        // The touch listener goes only on the two volume keys and only when not linked; in link
        // mode a press is just forwarded as a single key.
        if (!mIsLink){
            setOnTouchListener(mBtnVoiceMinus, mBtnVoicePlus);
        }

    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // The base handling and the sound run first for every tapped view, including a view that
        // matches none of the branches below.
        super.baseViewOnClickListerCallBack(v);
        CommSoundHelper.getInstance().playSound(6);
        // categories: 2 = TV, 3 = STB, 4 = box, 5 = IPTV
        if (v == mBtnNum1){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_1.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_1.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_1.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_1.ordinal();
            }
        } else if (v == mBtnNum2){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_2.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_2.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_2.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_2.ordinal();
            }
        } else if (v == mBtnNum3){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_3.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_3.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_3.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_3.ordinal();
            }
        } else if (v == mBtnNum4){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_4.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_4.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_4.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_4.ordinal();
            }
        } else if (v == mBtnNum5){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_5.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_5.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_5.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_5.ordinal();
            }
        } else if (v == mBtnNum6){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_6.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_6.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_6.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_6.ordinal();
            }
        } else if (v == mBtnNum7){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_7.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_7.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_7.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_7.ordinal();
            }
        } else if (v == mBtnNum8){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_8.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_8.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_8.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_8.ordinal();
            }
        } else if (v == mBtnNum9){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_9.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_9.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_9.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_9.ordinal();
            }
        } else if (v == mBtnNum0){
            if (mCategory == 2){
                mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_NUM_0.ordinal();
            } else if (mCategory == 3){
                mKeyId = (byte) ClibIrtvConst.StbKey.STB_KEY_NUM_0.ordinal();
            } else if (mCategory == 4){
                mKeyId = (byte) ClibIrtvConst.BoxKey.BOX_KEY_NUM_0.ordinal();
            } else if (mCategory == 5){
                mKeyId = (byte) ClibIrtvConst.IptvKey.IPTV_KEY_NUM_0.ordinal();
            }
        } else if (v == mBtnBack){
            // Back and both volume keys take TvKey ordinals whatever the category, unlike the
            // digits.
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_BACK.ordinal();
        } else if (v == mBtnVoiceMinus){
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal();
        } else if (v == mBtnVoicePlus){
            mKeyId = (byte) ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal();
        }

        // Link mode skips both edit state and the native send; the key goes to the shared remoter
        // fragment through its static _instance, which must already be set when the tap arrives.
        if (mIsLink){
            if (v instanceof ImageButton){
                // Clears the filter on every key first and then styles only the tapped one, so
                // after each tap only that key carries the style.
                BldHelper.setViewsColorFiter(mImgBtns);
                BldHelper.setViewsStyle(new ImageButton[]{(ImageButton) v});
                BldIrtRemoterFragment._instance.doSomeTask(mKeyId);
            }
        } else {
            if (mIsEditState){
                // Looks up the key's stored name for this category and id; when no key is found,
                // the editor receives an empty name instead of null.
                RemoterKey remoterKey = BldHelper.getRemoterKey(getActivity(), mCategory, mKeyId);
                String keyName = "";
                if (remoterKey != null){
                    keyName = remoterKey.name;
                }
                BldHelper.onClickEditRemoterKey(this, mHandle, mCategory, mDevId, mKeyId, keyName);
            } else {
                // Sends the key through the native call with the handle and device id; any
                // non-zero return is treated as a failure and shown as a toast, while zero shows
                // nothing.
                int ret = McbBldIrtInfo.jniCtrlIrtKey(mHandle, mDevId, mKeyId);
                // Logged at error level on every send, whatever the result.
                Log.Activity.e("do duration test ctl ret=%d, keyId= %d", ret, mKeyId);
                if (ret != 0){
                    AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
                }
            }
        }
    }
}
