/*
 * Shared base for time-based history curve UIs: it holds the device handle, the device object and
 * the type of the first history query, which defaults to querying all. updateDevInfo reloads the
 * device by handle and reports whether a TmGHistoryRecordDev is available.
 */
package com.galmevo.history.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.TmGHistoryRecordDev;

/**
 * <b>描述:</b>所有涉及时间制历史记录的抽象实现.<br/>
 */
public abstract class BaseHisRecdTmGCurveUI implements IHisRecdTmGCurveUI {

    /**
     * Set only when the device is a TmGHistoryRecordDev; otherwise it stays null.
     */
    protected TmGHistoryRecordDev mTmGHisRecdDev;

    /** 表示查询全部 */
    public static final byte TYPE_QUERY_ALL = 0;
    /** 设备句柄 */
    protected int mHandle = 0;
    /** 设备对象 */
    protected BaseDev mBaseDev = null;
    /** 默认第一次查询历史信息的类型为TYPE_QUERY_ALL，即查询全部 */
    protected byte mFirstQueryType = TYPE_QUERY_ALL;

    public BaseHisRecdTmGCurveUI(int handle) {
        mHandle = handle;
    }

    public BaseHisRecdTmGCurveUI(BaseDev baseDev) {
        // baseDev must not be null, because its handle is read before anything else.
        this(baseDev.getHandle());
        mBaseDev = baseDev;
        if (baseDev instanceof TmGHistoryRecordDev) {
            mTmGHisRecdDev = (TmGHistoryRecordDev) baseDev;
        }
    }

    /**
     * 设置第一次查询历史数据的类型
     */
    @Override
    public void setFirstQueryHisType(byte type) {
        mFirstQueryType = type;
    }


    protected boolean updateDevInfo() {
        // If the factory has no device for the handle, the earlier fields are kept, so the method
        // can still return true from an earlier device. A device that is not a TmGHistoryRecordDev
        // replaces mBaseDev but leaves the old mTmGHisRecdDev in place.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mBaseDev = dev;
            if (dev instanceof TmGHistoryRecordDev) {
                mTmGHisRecdDev = (TmGHistoryRecordDev) dev;
            }
        }
        return mTmGHisRecdDev != null;
    }

}
