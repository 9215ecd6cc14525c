/*
 * Decides when the pages of the community home screen refresh. updateFinish bumps a counter, and
 * isNeedUpdate checks that counter modulo the refresh count: every page updates when the counter
 * is a multiple of it, and otherwise only the page recorded as current does. Switching the current
 * page or calling setForceUpdate resets the counter to 0, so the next check passes for every page.
 * All methods synchronize on the instance, so these calls can come from different threads.
 */
package com.galmevo.community.ui.home;

/**
 * 社区主页更新策略控制类
 * 在主页顶部标签切换之后，立即更新一次页面数据，然后根据设置的更新倍数决定刷新的频度，
 * 比如1表示显示该页时，每次都刷新界面
 */
public class CmtyHomeUpdateStrategy {

    private static final int DEFAULT_REFRESH_COUNT = 4;

    /**
     * 更新频率，每4次更新一次
     *
     */
    private int mRefreshCount = DEFAULT_REFRESH_COUNT;
    /**
     * 当前更新次数，在更新显示页之后，更新次数被清0
     */
    private volatile int mUpdateCnt = 0;
    /**
     * 当前的显示页ID
     */
    private int mCurPagerType;

    /**
     * 社区主页的更新策略控制
     * @param curPagerType 当前的社区主页页面ID
     */
    public CmtyHomeUpdateStrategy(int curPagerType) {
        mCurPagerType = curPagerType;
    }

    /**
     * 社区主页的更新策略控制
     * @param curPagerType 当前的社区主页页面ID
     * @param refreshCount 更新倍数
     */
    public CmtyHomeUpdateStrategy(int curPagerType, int refreshCount) {
        this(curPagerType);
        // This must be non-zero, because isNeedUpdate takes the counter modulo this value and 0
        // would throw ArithmeticException.
        this.mRefreshCount = refreshCount;
    }

    /**
     * 获得当前显示的社区界面类型
     */
    synchronized public int getCurPagerType() {
        return mCurPagerType;
    }

    /**
     * 判断指定类型是否为当前的社区主页页面
     */
    synchronized public boolean isCurrentPageType(int type) {
        return mCurPagerType == type;
    }

    /**
     * 判断是否需要更新，依据：
     * 1，当更新次数满足更新倍数时，需要更新
     * 2，否则只有当前显示页需要更新
     *
     * @param newPagerType 期望更新的页面
     */
    synchronized public boolean isNeedUpdate(int newPagerType) {
        // 当更新次数满足更新倍数时，需要更新
        if (mUpdateCnt % mRefreshCount == 0) {
            // With the default of 4, a counter of 0 passes every page, counters 1 to 3 pass only
            // the current page, and 4 passes every page again.
            return true;
        }

        // 否则只有当前显示页才更新
        return mCurPagerType == newPagerType;
    }

    /**
     * 设置当前显示的页面，并自动强制更新
     */
    synchronized public void setCurPagerType(int PagerType) {
        mCurPagerType = PagerType;
        mUpdateCnt = 0;
    }

    /**
     * 设置下一次必须更新
     */
    synchronized public void setForceUpdate() {
        mUpdateCnt = 0;
    }

    /**
     * 当前页更新成功之后，刷新更新倍数
     */
    synchronized public void updateFinish() {
        ++mUpdateCnt;
    }
}
