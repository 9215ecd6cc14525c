/*
 * Lists a gateway's authorized light slaves as checkable rows, sorted with online lights first and
 * then by title. A group id of 0 means a new group is being created; any other id edits that
 * group, and its current members start checked. The right bar button collects the serials of
 * checked rows. When creating, it passes them to GroupCreateNameFragment. When editing, it sends
 * the new membership straight through jniMcbGroupSet. initDatas depends on mGroupId, which
 * initField reads from the extras, so initField must run first. The button listener reads
 * mListData, which is filled on the first refreshPageUi.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleCheckStateData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupCreateListFragment extends BaseListFragment {
    /**
     * Extras key for the group id; 0 selects create mode.
     */
    public static final String KEY_GW_GROUP_LIST_ID = "gw.group.list.id";

    /**
     * extraObj must hold the Boolean online flag set in refreshPageUi, or the unboxing cast fails.
     * Example: an online "Lamp" sorts before an offline "Desk". Two online rows "Desk" and "Lamp"
     * then fall back to case-sensitive String order.
     */
    private static final Comparator<SimpleCheckStateData> SORT_NAME_COMPARATOR = new Comparator<SimpleCheckStateData>() {
        @Override
        public int compare(SimpleCheckStateData o1, SimpleCheckStateData o2) {
            boolean isO1Online = (boolean) o1.extraObj;
            boolean isO2Online = (boolean) o2.extraObj;
            // 优先排在前面的为在线的灯
            if (isO1Online && !isO2Online) {
                return -1;
            } else if (!isO1Online && isO2Online) {
                return 1;
            } else {
                return o1.mTitle.compareTo(o2.mTitle);
            }
        }
    };

    /**
     * Every authorized light on the gateway, filled by initDatas.
     */
    private List<MacbeeSlave> mAllLightList;
    /**
     * The rows shown in the list, kept so the button listener reads the same objects whose check
     * state the user changes.
     */
    private List<SimpleCheckStateData> mListData;
    private byte mGroupId;
    private McbGwDev mMcbGwDev;
    /**
     * Stays null in create mode, and also in edit mode when the gateway has no such group.
     */
    private McbGroupDev mGroupDev;

    private boolean isEdit() {
        return mGroupId != 0;
    }

    /**
     * 显示创建灯分组的页面
     */
    public static void showThisPage(@NonNull Context context, int handle, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_LIST_ID, groupId);
        SimpleActivity.startFragment(context, GroupCreateListFragment.class, bundle);
    }

    /**
     * Same extras as the Context variant, but it starts the page from a fragment in the same task.
     * GroupCreateNameFragment can then close the whole flow with finishTask.
     */
    static void showThisPage(@NonNull BaseFragment context, int handle, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_GW_GROUP_LIST_ID, groupId);
        SimpleActivity.startFragmentInSameTask(context, GroupCreateListFragment.class, bundle);
    }

    /**
     * 完成创建或编辑分组
     */
    protected void doComplete(List<Long> snList) {
        long[] snArr = new long[snList.size()];
        for (int i = 0; i < snList.size(); i++) {
            snArr[i] = snList.get(i);
        }
        if (isEdit()) {
            // If the group has no ClibMcbGwGroup, the comparison is skipped and the update is
            // always sent.
            ClibMcbGwGroup tmpGroup = mGroupDev.getMcbGwGroup();
            if (tmpGroup != null) {
                long[] oldSns = tmpGroup.getSlaveSn();
                if (SysUtils.Arrays.compareLongArray(oldSns, snArr)) {
                    finish();
                    return;
                }
            }
            ClibMcbGwGroup group = new ClibMcbGwGroup();
            group.setName(mGroupDev.getNickName());
            group.setType(groupType());
            group.setId(mGroupId);
            group.setSlaveSn(snArr);
            int ret = setJniGroup(group);
            if (ret == 0) {
                finish();
            } else {
                Log.Fragment.i("group set failed, ret=" + ret);
                showAlert(BaseFragment.getStringSafely(R.string.bsvw_comm_fail));
            }
        } else {
            showGroupNameFragment(mGroupId, snArr);
        }
    }

    /**
     * 获得所有从机
     */
    protected List<MacbeeSlave> getAllSlaveList(McbGwDev dev) {
        List<MacbeeSlave> lightList = new ArrayList<>();
        List<MacbeeSlave> slaves = dev.getAllMacbeeSlaves();
        for (MacbeeSlave slave : slaves) {
            if (slave instanceof McbLightSlave && slave.isAuthorized()) {
                lightList.add(slave);
            }
        }
        return lightList;
    }

    /**
     * 获得分组所属从机
     */
    protected List<MacbeeSlave> getGroupSlaveList(McbGroupDev dev) {
        List<MacbeeSlave> lightList = new ArrayList<>();
        if (dev != null) {
            List<?> groupDevs = dev.getDevList();
            for (Object slave : groupDevs) {
                if (slave instanceof McbLightSlave) {
                    lightList.add((McbLightSlave) slave);
                }
            }
        }
        return lightList;
    }

    /**
     * Type value written into the group record here. It is protected, so subclasses can send a
     * different type.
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
            // 获取要编辑的分组
            McbGroupDev groupDev = mMcbGwDev.getGroup(mGroupId);
            if (groupDev != null) {
                mGroupDev = groupDev;
            }
        }
        // 网关下所有灯
        mAllLightList = getAllSlaveList(mMcbGwDev);
        return (mMcbGwDev != null && mAllLightList.size() > 0)
                && (mGroupId == 0 || mGroupDev != null);
    }

    @Override
    protected void initField() {
        // A missing key makes Bundle.getByte return 0, which opens the page in create mode.
        mGroupId = mExtra.getByte(KEY_GW_GROUP_LIST_ID);
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle(R.string.mlgt_group_select_dev);
        // The button is labelled "complete" when editing and "next" when creating, because
        // creating continues to the name page.
        getBarHelper().addRightTextButton(isEdit()
                        ? R.string.bsvw_comm_complete
                        : R.string.bsvw_comm_next
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Long> snList = new ArrayList<>();
                        for (SimpleCheckStateData data : mListData) {
                            if (data.isChecked()) {
                                // mOriData holds the Long serial set in refreshPageUi, which is
                                // what makes this cast valid.
                                snList.add((Long) data.mOriData);
                            }
                        }
                        // At least one light must be checked; otherwise an alert is shown and
                        // nothing is sent.
                        if (snList.size() > 0) {
                            doComplete(snList);
                        } else {
                            // 没有设备被选中
                            showAlert(getStringSafely(R.string.mlgt_check_one_at_least));
                        }
                    }
                });
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    protected void refreshPageUi(boolean first) {
        super.refreshPageUi(first);
        if (!first) {
            return;
        }

        List<SimpleCheckStateData> dataList = new ArrayList<>();
        List<MacbeeSlave> groupSlaveList = getGroupSlaveList(mGroupDev);

        for (MacbeeSlave light : mAllLightList) {
            SimpleCheckStateData data = new SimpleCheckStateData();
            data.mIconRes = light.getIconRid();
            data.mIconTintColor = mMainColor;
            data.mTitle = UiUtils.Dev.getDevShowName(light);
            data.mDesc = light.getMajorDesc(getContext()).toString();
            // 设置为不显示圆形背景
            data.mShowCircleBg = false;
            data.mOriData = light.getSn();
            data.extraObj = light.isOnline();
            // A light counts as a member when its serial equals the serial of any device in the
            // group. This is a nested scan over both lists.
            for (MacbeeSlave tmpDev : groupSlaveList) {
                if (tmpDev.getSn() == light.getSn()) {
                    // 灯属于当前分组
                    data.setChecked(CheckState.ALL_CHECKED);
                    break;
                }
            }
            dataList.add(data);
        }

        if (dataList.size() > 0) {
            // 进行名称排序
            Collections.sort(dataList, SORT_NAME_COMPARATOR);
        }
        // Kept for the button listener, which reads check states from these same row objects.
        mListData = dataList;
        updateListDatas(dataList);
    }

    /**
     * Sends the group record for this fragment's handle. A return of 0 means success.
     */
    protected int setJniGroup(ClibMcbGwGroup group) {
        return McbGwDev.jniMcbGroupSet(getHandle(), JniUtil.toJniClassName(ClibMcbGwGroup.class), group);
    }

    /**
     * Passes the chosen serials to the name page, which adds the name and sends the group.
     */
    protected void showGroupNameFragment(byte groupId, long[] snArr) {
        GroupCreateNameFragment.showThisPage(this, getHandle(), groupId, snArr);
    }

}
