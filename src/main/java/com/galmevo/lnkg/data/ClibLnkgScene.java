/*
 * Represents one scene in a list: a linkage rule shown by name, with its rule id, validity, name,
 * timestamp, list index and sort value. As a LauncherInterface it can also create a home-screen
 * shortcut for the scene and later execute it. Each of the three constructors fills a different
 * subset of fields for its use: list display, a new named scene, or launching by user id, home id
 * and pre-allocated rule id.
 */
package com.galmevo.lnkg.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.ui.helper.CmntyLauncherHelper;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.ui.widget.data.WidgetHelper;

public class ClibLnkgScene implements LauncherInterface, Cloneable {
    public int mRuleId;
    public boolean mIsValid;
    public String mName;
    /** 规则修改时间戳 */
    public int mTimestamp;
    /** 场景在列表中的索引值 */
    private int mIndex;
    /** 场景排序值 */
    private int mSortId;
    private boolean mLastExec;
    /** 用于创建主页开关 **/
    private int mUserId;
    private int mHomeId;

    public static String[] memberSequence() {
        return new String[]{
                "mRuleId",
                "mIsValid",
                "mName",
                "mTimestamp",
        };
    }

    /**
     * Copies only the four fields named in memberSequence and takes a new index; the sort id,
     * last-exec flag, user id and home id stay at their defaults.
     */
    public ClibLnkgScene(@NonNull ClibLnkgScene lnkgScene, int index) {
        mRuleId = lnkgScene.mRuleId;
        mIsValid = lnkgScene.mIsValid;
        mName = lnkgScene.mName;
        mTimestamp = lnkgScene.mTimestamp;
        mIndex = index;
    }

    /**
     * A fresh scene is marked valid, and its rule id stays 0 until something assigns it.
     */
    public ClibLnkgScene(@NonNull String name, int index) {
        mIsValid = true;
        mName = name;
        mIndex = index;
    }

    public ClibLnkgScene(int userId, int homeId, int preAllocRuleId) {
        mUserId = userId;
        mHomeId = homeId;
        mRuleId = preAllocRuleId;
    }

    @Override
    public ClibLnkgScene clone() throws CloneNotSupportedException {
        return (ClibLnkgScene) super.clone();
    }

    @Override
    public void createLauncher(@NonNull String name) {
        // The user and home ids for the shortcut come from the shared API factory, not from
        // mUserId and mHomeId; only loadLauncher reads those two fields.
        CmntyApiFactory apiFactory = (CmntyApiFactory) UiShareData.sApiFactory;
        CmntyLauncherHelper helper = new CmntyLauncherHelper(name,
                R.drawable.lnkg_drawable_launcher_scene_mode,
                new CmntyLauncherHelper.Builder()
                        .setUserId(apiFactory.getLnkgInterface().getUserId())
                        .setHomeId(apiFactory.getCmntyInterface().getId())
                        .setRuleId(mRuleId));
        CmntyLauncherHelper.showCreateToast(helper.create());
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    public int getRuleId() {
        return mRuleId;
    }

    public int getSortId() {
        return mSortId;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public boolean isLastExec() {
        return mLastExec;
    }

    public boolean isValid() {
        return mIsValid;
    }

    @Override
    public void loadLauncher(Context context) {
        WidgetHelper.getInstance().execLauncherScene(mUserId, mHomeId, mRuleId);
    }

    /**
     * The flag can only be raised here; nothing in this class clears it again.
     */
    public void setLastExec() {
        mLastExec = true;
    }

    public void setSortId(int sortId) {
        mSortId = sortId;
    }
}
