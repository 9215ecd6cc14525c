/*
 * Rename page for one of three things on a smart box: a line, a remote or a remote key. The
 * showThisPage overloads put the handle, type, line index, remote id and key id into a Bundle and
 * start this fragment in a SimpleActivity. initField reads those values back. initDatas binds the
 * slave and a local-name helper, which setDefultName then reads when initView fills in the current
 * name. On OK, a line name goes to the slave after an ADMIN permission check, remote and key names
 * go to the helper, and the page closes.
 */
package com.galmevo.smartbox.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.smartbox.R;
import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.smartbox.ui.data.SboxLocalNameHepler;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

public class SmartBoxRenameFragment extends BaseFragment {
    /* 控件 */
    private ClearableLinedEditText mEtName;
    private Button mBtnOk;

    /* 类型 */
    private static final String KEY_RENAME_TYPE   = "sbox.k.rename.t";      // key
    /**
     * Rename types for the three targets. The type picks the title, where the current name is read
     * from and where the new name is saved.
     */
    public static final byte RENAME_LINE        = 1;                        // 子路
    public static final byte RENAME_RMT         = 2;                        // 遥控
    public static final byte RENAME_KEY         = 3;                        // 遥控按键

    private static final String KEY_RENAME_INDEX    = "sbox.k.index";       // key 下标
    private static final String KEY_RMT_ID          = "sbox.k.remote.id";   // key 遥控ID
    private static final String KEY_KEY_ID          = "sbox.k.key.id";      // key 按键ID

    /* 重命名类型 */
    private byte mType;

    /* 数据区 */
    private SmartBoxSlave mSboxSlave;
    private ClibSmartBox mSbox;
    private int mRmtId;
    private byte mKeyId;
    private byte mLineIndex;
    private String mNewName;
    private SboxLocalNameHepler mLocalNameHepler;

    @Override
    protected void initField() {
        // A missing type reads as 0, which matches no RENAME_ constant. That gives no title and no
        // default name, and pressing OK with a non-empty name only closes the page.
        mType = mExtra.getByte(KEY_RENAME_TYPE, (byte) 0);
        // Bundle.getByte without a default returns 0 when the key is absent, and the same holds
        // for the remote id and key id read next.
        mLineIndex = mExtra.getByte(KEY_RENAME_INDEX);
        mRmtId = mExtra.getInt(KEY_RMT_ID);
        mKeyId = mExtra.getByte(KEY_KEY_ID);
    }

    @Override
    protected void initView() {
        // 标题
        if( mType == RENAME_LINE ) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(
                    R.string.sbox_line_rename_simple));
        } else if (mType == RENAME_RMT){
            mCtrlBarHelper.setTitle(ThemeManager.getString(
                    R.string.sbox_line_rename_remote));
        } else if (mType == RENAME_KEY) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(
                    R.string.sbox_line_rename_key));
        }
        // 控件
        mEtName = (ClearableLinedEditText) findViewById(R.id.sbox_et_rename_page_name);
        mBtnOk = (Button) findViewById(R.id.sbox_btn_rename_page_ok);
        setOnClickListener(mBtnOk);

        // Must come after mEtName and mBtnOk are found, since it writes the name or hint into the
        // field and may disable the button.
        setDefultName();
        mEtName.setInputTextSize(16.0f);
        mEtName.setLimitInputLength(true);// 启用字符长度限制
        mEtName.setAlwaysShowCrossDel(true);// 始终显示右侧删除图标
        mEtName.setShowLenLimit(true);// 显示当前输入文本长度
        // 长度限制的显示颜色
        mEtName.setColorLenText(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_desc, 0x99000000));
        mEtName.setColorInput(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_title, 0xD9000000));
        // 文本初始化后，重新设置光标位置，且显示左对齐和垂直居中
        mEtName.setInputGravity(true, true);
        // mNewName holds the latest text reported here, and the OK handler reads it rather than
        // the field itself.
        mEtName.setOnTextChangeListener(new ClearableLinedEditText.OnTextChangeListener() {
            @Override
            public void onChanged(String oldStr, String newStr) {
                mNewName = newStr;
                mBtnOk.setEnabled(!SysUtils.Text.isEmpty(newStr));
            }
        });
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.sbox_rename_fragment);
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = getBaseDev();
        if (!(baseDev instanceof SmartBoxSlave)) {
            return false;
        }
        mSboxSlave = (SmartBoxSlave) baseDev;
        // 更新的数据，置为最新的智能网关数据对象
        ClibSmartBox sbox = mSboxSlave.getSmartBoxInfo();
        // If the slave returns no info, the previous object is kept, so initDatas fails only when
        // no info has ever been obtained.
        mSbox = sbox == null ? mSbox : sbox;
        // The helper is built only once, from the serial number as a string and the slave's
        // dictionary count, and later calls reuse it.
        if (mLocalNameHepler == null) {
            mLocalNameHepler = new SboxLocalNameHepler("" + mSboxSlave.getSn(),
                    mSboxSlave.getDictValidNum());
        }
        return mSbox != null;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View unique) {
        super.baseViewOnClickListerCallBack(unique);
        if (unique.getId() == R.id.sbox_btn_rename_page_ok) {
            boolean check = true;
            // 修改子路名称，需要判定解除配置等操作标的权限
            if (mType == RENAME_LINE) {
                // Only line renames require ADMIN; if the check fails, the handler returns without
                // saving or closing.
                check = PermissionManager.checkPermission(PermissionLevel.ADMIN);
            }
            if (!check) {
                return;
            }

            // An empty or unset name is ignored and the page stays open.
            if (SysUtils.Text.isEmpty(mNewName)) {
                return;
            }
            if (mType == RENAME_LINE) {
                mSboxSlave.setLineName(mLineIndex, mNewName);
            } else if (mType == RENAME_RMT) {
                // Remote and key names are stored in the local helper, keyed by line index and
                // remote id, plus the key id for keys.
                mLocalNameHepler.setRemoteName(mLineIndex, mRmtId, mNewName);
            } else if (mType == RENAME_KEY) {
                mLocalNameHepler.setKeyName(mLineIndex, mRmtId, mKeyId, mNewName);
            }
            // Every path that passes the permission and empty-name checks closes the page,
            // including one where the type matches none of the three.
            finish();
        }
    }

    //设置默认的名字，若没有名字，显示"未命名"
    private void setDefultName() {
        String defultName = null;
        if (mType == RENAME_LINE) {
            defultName = mSboxSlave.getLineName(mLineIndex);
        } else if (mType == RENAME_RMT) {
            defultName = mLocalNameHepler.getRemoteName(mLineIndex, mRmtId);
        } else if (mType == RENAME_KEY) {
            defultName = mLocalNameHepler.getKeyName(mLineIndex, mRmtId, mKeyId);
        }
        // A null or empty current name shows the unnamed hint and disables OK until the user types
        // something.
        if (!TextUtils.isEmpty(defultName)) {
            mEtName.setInputText(defultName);
        } else {
            mEtName.setHint(R.string.sbox_unnamed);
            mBtnOk.setEnabled(false);
        }
    }

    /************************* 页面跳转实现 ****************************/
    public static void showThisPage(BaseFragment fragment,
                                    int handle,
                                    byte type,
                                    byte index) {
        // The shorter overloads pass 0 for the remote id and key id, so a line rename needs only
        // the type and the index.
        showThisPage(fragment, handle, type, index, 0);
    }

    public static void showThisPage(BaseFragment fragment,
                                    int handle,
                                    byte type,
                                    byte index,
                                    int rmtId) {
        showThisPage(fragment, handle, type, index, rmtId, (byte) 0);
    }

    public static void showThisPage(BaseFragment fragment,
                                    int handle,
                                    byte type,
                                    byte index,
                                    int rmdId,
                                    byte keyId) {
        Bundle bundle = new Bundle();
        // The handle is stored under a key that this class never reads itself.
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_RENAME_TYPE, type);
        bundle.putByte(KEY_RENAME_INDEX, index);
        bundle.putInt(KEY_RMT_ID, rmdId);
        bundle.putByte(KEY_KEY_ID, keyId);
        SimpleActivity.startFragment(fragment.getContext(), SmartBoxRenameFragment.class, bundle);
    }
}
