/*
 * Lets the user reorder the then-actions of a cached custom linkage rule by dragging rows.
 * initDatas looks the rule up by the uid that initField reads from the extras, prunes scene
 * actions through LnkgUtils and keeps the rule's action list. refreshPageUi turns each action it
 * can display into a row and records in mShownIndexes which action each row stands for. onMove
 * then swaps entries of that action list through this mapping, so actions with no row keep their
 * places.
 */
package com.galmevo.lnkg.ui;

import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgDelay;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgScene;
import com.galmevo.lnkg.ui.data.CmtyLnkgThenSortData;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.OnItemDragListener;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleDragAdapter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联动动作排序页面
 */
public class CmtyLnkgActionSortFragment extends BaseListFragment implements OnItemDragListener {

    /**
     * Handed to every row's data in refreshPageUi, because long-press dragging is switched off and
     * rows have no other route to the drag helper.
     */
    private ItemTouchHelper mItemTouchHelper;

    private SimpleDragAdapter mDragAdapter;
    // 本地规则
    private LnkgCustomRule mLnkgCustomRule;
    // 规则动作集合
    private List<LnkgRuleAction> mRuleActions;
    // 社区联动接口
    private LnkgCmntyInterface mCmntyInterface;

    // 列表中每一行对应的规则动作下标
    private final List<Integer> mShownIndexes = new ArrayList<>();

    /**
     * Read from the extras in initField; while it is 0, initDatas loads no rule and reports
     * failure.
     */
    private long mLnkgUid;

    /**
     * Sort hint, shown only while the list has rows.
     */
    private TextView mTxtTips;

    /**
     * Opens the page in a SimpleActivity, passing the rule uid and the "bf.k.st" flag through the
     * bundle.
     */
    public static void showThisPage(BaseFragment fragment, long lnkgUid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putLong("key.linkage.uid", lnkgUid);
        SimpleActivity.startFragment(fragment.getContext(), CmtyLnkgActionSortFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();

        // A missing rule or a null interface leaves the result false, so the page gets no usable
        // data.
        if (mLnkgUid != 0) {
            mLnkgCustomRule = (LnkgCustomRule) LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);

            if (mLnkgCustomRule != null) {
                LnkgUtils.removeDeletedSceneAction(mLnkgCustomRule, mCmntyInterface);
                mRuleActions = mLnkgCustomRule.getThenActions();
                // A rule without then-actions still yields an empty list, so an empty page counts
                // as valid data.
                if (mRuleActions == null) {
                    mRuleActions = new ArrayList<>();
                }
            }
        }

        return mRuleActions != null && mCmntyInterface != null;
    }

    @Override
    protected void initField() {
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_sort));
        }
        mLnkgUid = mExtra.getLong("key.linkage.uid");
    }

    @Override
    protected void initView() {
        super.initView();

        mTxtTips = (TextView) findViewById(R.id.txt_sort_tips);

        mDragAdapter = SimpleAdapterHelper.dragAdapter();
        // 禁用长按拖动功能
        mDragAdapter.setLongPressDragEnabled(false);
        // 禁用侧滑移除
        mDragAdapter.setItemSwipeEnable(false);
        // 设置拖动回调接口
        mDragAdapter.setItemDragListener(this);
        // 初始化拖动处理帮助类
        mItemTouchHelper = mDragAdapter.getItemTouchHelper();

        setAdapter(mDragAdapter);
    }

    @Override
    public boolean onMove(int srcBindPos, int targetBindPos) {
        // Row positions index mShownIndexes, not mRuleActions; out-of-range positions return false
        // and leave the actions untouched.
        if (srcBindPos < 0 || srcBindPos >= mShownIndexes.size()
                || targetBindPos < 0 || targetBindPos >= mShownIndexes.size()) {
            return false;
        }
        // Swaps the underlying actions. Example: actions [unknown device, delay, scene] give
        // mShownIndexes [1, 2]; moving row 0 to row 1 swaps actions 1 and 2, and the unknown
        // device stays at index 0.
        Collections.swap(mRuleActions, mShownIndexes.get(srcBindPos), mShownIndexes.get(targetBindPos));
        Log.Fragment.d("move sort item, srcPosition[%d]->: targetPosition[%d]", srcBindPos, targetBindPos);
        return true;
    }

    @Override
    public void onSwiped(BaseHolderData bindData) {
    }

    @Override
    protected void refreshPageUi(boolean refresh) {
        super.refreshPageUi(refresh);
        List<BaseHolderData> showDatas = new ArrayList<BaseHolderData>();
        mShownIndexes.clear();
        // Starts at -1 and is incremented before any skip, so it counts every action, including
        // those that get no row.
        int actionIndex = -1;
        for (LnkgRuleAction ruleAction : mRuleActions) {
            actionIndex++;
            String title = null;
            int iconRid = 0;
            String iconPath = null;
            if (ruleAction instanceof LnkgRuleExecDev) {
                LnkgRuleExecDev lnkgRuleExecDev = (LnkgRuleExecDev) ruleAction;
                LnkgDevUiInfo lnkgDevType = mCmntyInterface.getCustomLnkgDevType(lnkgRuleExecDev.getDevId());
                // Actions whose device the interface does not know are left out of the list but
                // stay in the rule.
                if (lnkgDevType == null) {
                    continue;
                }

                // 获取设备图标路径
                iconPath = lnkgDevType.getIconPath();
                // 获取设备名称
                title = lnkgDevType.getName();
            } else if (ruleAction instanceof LnkgDelay) {
                iconRid = R.drawable.bsvw_comm_tab_timer;
                title = SysUtils.Text.format(ThemeManager.getString(R.string.lnkg_delay_desc),
                        UiUtils.TimeEnh.durationFormatSecond(((LnkgDelay) ruleAction).getDelay()));
            } else if (ruleAction instanceof LnkgScene) {
                LnkgScene lnkgScene = (LnkgScene) ruleAction;
                List<Integer> sceneIds = lnkgScene.getExecScenes();
                if (SysUtils.Arrays.isEmpty(sceneIds)) {
                    continue;
                } else {
                    // Holds the name of the first scene id that resolves to a non-empty name; if
                    // none resolves, the action gets no row.
                    title = "";
                    iconRid = R.drawable.lnkg_then_scene_mode;

                    for (int sceneId : sceneIds) {
                        // 只取第一个有效的命令场景
                        title = LnkgShareData.sSceneManager.getSceneNameByRuleId(mCmntyInterface, sceneId);
                        if (!SysUtils.Text.isEmpty(title)) {
                            break;
                        }
                    }

                    if (SysUtils.Text.isEmpty(title)) {
                        continue;
                    }
                }
            } else {
            	// Action types other than device, delay and scene get no row.
            	continue;
            }

            CmtyLnkgThenSortData sortData = new CmtyLnkgThenSortData();
            sortData.mItemTouchHelper = mItemTouchHelper;

            // Delay and scene rows use a drawable resource; device rows leave iconRid at 0 and use
            // the icon path instead.
            if (iconRid > 0) {
                sortData.iconRid = iconRid;
            } else {
                sortData.iconPath = iconPath;
            }
            sortData.title = title;
            showDatas.add(sortData);
            // Added together with the row, so the list index and the row position always match.
            mShownIndexes.add(actionIndex);
        }
        updateListDatas(showDatas);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lnkg_fragment_linkage_sort);
    }

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        super.setEmptyViewVisible(visible);
        // The tips are hidden when the empty view shows and shown otherwise.
        mTxtTips.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
