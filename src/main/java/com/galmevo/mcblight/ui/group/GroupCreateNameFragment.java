/*
 * Text-edit page that names a light group and sends the group record. A group id of 0 creates a
 * new group from the given serials. Any other id renames that group. In that case, if no serials
 * were passed, it reuses the group's current serials. initDatas needs mGroupId and mSns, which
 * initField reads from the extras. initView then fills in the existing name when editing.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class GroupCreateNameFragment extends BaseSingleEditFragment {
    private static final String KEY_GW_GROUP_ID = "gw.group.id";
    private static final String KEY_GW_GROUP_SN = "gw.group.sn";

    private McbGwDev mMcbGwDev;
    private McbGroupDev mGroupDev;
    private ClibMcbGwGroup mGwGroup;
    private byte mGroupId;
    private long[] mSns;

    /**
     * Packs the handle, group id and serial array under the keys that initField reads back.
     */
    public static Bundle getExtraDataBundle(int handle, byte id, long[] snArr) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_ID, id);
        bundle.putLongArray(KEY_GW_GROUP_SN, snArr);
        return bundle;
    }

    /**
     * 显示创建灯分组名称的页面
     * 编辑的时候，可以不传snArr
     */
    public static void showThisPage(@NonNull Context context, int handle, byte id, long[] snArr) {
        // Creating a group with no serials is refused: the error is logged and no page opens.
        // Editing with no serials is allowed because initDatas fills them in from the group.
        if (id == 0 && (snArr == null || snArr.length == 0)) {
            // 不允许0长度的分组
            Log.Fragment.e("GroupCreateNameFragment cannot create empty group!");
            return;
        }
        SimpleActivity.startFragment(context, GroupCreateNameFragment.class,
                getExtraDataBundle(handle, id, snArr));
    }

    static void showThisPage(@NonNull BaseFragment context, int handle, byte id, long[] snArr) {
        if (id == 0 && (snArr == null || snArr.length == 0)) {
            Log.Fragment.e("GroupCreateNameFragment cannot create empty group!");
            return;
        }
        SimpleActivity.startFragmentInSameTask(context, GroupCreateNameFragment.class,
                getExtraDataBundle(handle, id, snArr));
    }

    /**
     * Type value written into the sent record.
     */
    protected byte groupType() {
        return 1;
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        mMcbGwDev = (McbGwDev) dev;
        if (mGroupId != 0) {
            mGroupDev = mMcbGwDev.getGroup(mGroupId);
            if (mGroupDev == null) {
                return false;
            }
            mGwGroup = mGroupDev.getMcbGwGroup();
            if (mGwGroup == null) {
                return false;
            }
            if (mSns == null || mSns.length == 0) {
                mSns = mGwGroup.getSlaveSn();
            }

        }
        return (mMcbGwDev != null) && (mGroupId == 0 || (mSns != null && mSns.length > 0));
    }

    @Override
    protected void initField() {
        super.initField();
        mGroupId = mExtra.getByte(KEY_GW_GROUP_ID);
        mSns = mExtra.getLongArray(KEY_GW_GROUP_SN);
        // The title depends only on the id: 0 shows "set name", anything else shows "modify name".
        setTitle(mGroupId == 0 ? R.string.mlgt_group_set_name : R.string.mlgt_group_modify_name);
    }

    @Override
    protected void initView() {
        super.initView();
        // The input is capped at 32 characters.
        mClearableLinedEditText.setMaxLength(32);
        mClearableLinedEditText.setHint(R.string.mlgt_group_input_name);
        // mGwGroup is set only in edit mode, so only edits start with the current name filled in.
        if (mGwGroup != null) {
            mClearableLinedEditText.setInputText(mGwGroup.getName());
        }
    }

    @Override
    public void onClickOk(String value) {
        if (SysUtils.Text.isEmpty(value)) {
            return;
        }

        if (mGroupDev != null && value.equals(mGroupDev.getNickName())) {
            // 名称没有修改也直接退出
            finishTask();
            return;
        }
        ClibMcbGwGroup group = new ClibMcbGwGroup();
        group.setName(value);
        group.setType(groupType());
        group.setId(mGroupId);
        group.setSlaveSn(mSns);
        int ret = McbGwDev.jniMcbGroupSet(getHandle(), JniUtil.toJniClassName(ClibMcbGwGroup.class), group);
        if (ret == 0) {
            finishTask();
        } else {
            Log.Fragment.i("group set failed, ret=" + ret);
            showAlert(BaseFragment.getStringSafely(R.string.bsvw_comm_fail));
        }
    }

}
