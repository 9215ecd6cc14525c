package com.galmevo.community.api;

import android.support.annotation.Nullable;

import com.galmevo.base.api.ApiFactory;
import com.galmevo.base.api.BaseDev;
import com.galmevo.community.data.ClibCmntyInfo;
import com.galmevo.community.data.CmntyDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The api factory of the community layer: besides the devices it gives the logged-in user and
 * his homes.
 */
public class CmntyApiFactory extends ApiFactory {
    private final CmntyDataManager mDataManager = new CmntyDataManager();

    /** The data of the user and his homes. */
    protected CmntyDataManager getCmntyDataManager() {
        return mDataManager;
    }

    /** The logged-in user. */
    public CmntyUserInterface getLnkgInterface() {
        return mDataManager;
    }

    /** The current home, null when the user has none. */
    @Nullable
    public CmntyInterface getCmntyInterface() {
        return getCmntyInterfacebyHandle(mDataManager.getCurCmntyHandle());
    }

    /** The user's home with the given handle, null when he has none such. */
    @Nullable
    public CmntyInterface getCmntyInterfacebyHandle(int cmntyHandle) {
        if (mDataManager.getCmntyInfo(cmntyHandle) == null) {
            return null;
        }
        return new CmntyImpl(cmntyHandle, mDataManager);
    }

    /** The id of the current home, 0 when the user has none. */
    public int getCurCmntyId() {
        CmntyInterface cmnty = getCmntyInterface();
        return cmnty != null ? cmnty.getId() : 0;
    }

    /**
     * Makes the home with the given handle the current one.
     *
     * @return 0 on success, else a KitRs error code
     */
    public int setCurCmnty(int cmntyHandle) {
        return mDataManager.setCurCmnty(cmntyHandle);
    }

    /** The devices of the user's home with the given handle. */
    public List<BaseDev> getDevsByCmntyHandle(int cmntyHandle) {
        List<BaseDev> devs = new ArrayList<>();
        ClibCmntyInfo info = mDataManager.getCmntyInfo(cmntyHandle);
        if (info == null || info.mDevHandles == null) {
            return devs;
        }
        for (BaseDev dev : getDevs()) {
            for (int handle : info.mDevHandles) {
                if (dev.getHandle() == handle) {
                    devs.add(dev);
                    break;
                }
            }
        }
        return devs;
    }

    /** The device with the serial number in the given home, null when the home has none such. */
    @Nullable
    public BaseDev getDevByCmntyHandle(int cmntyHandle, long sn) {
        for (BaseDev dev : getDevsByCmntyHandle(cmntyHandle)) {
            if (dev.getSn() == sn) {
                return dev;
            }
        }
        return null;
    }

    /** The device with the handle in the given home, null when the home has none such. */
    @Nullable
    public BaseDev getDevByCmntyHandle(int cmntyHandle, int devHandle) {
        for (BaseDev dev : getDevsByCmntyHandle(cmntyHandle)) {
            if (dev.getHandle() == devHandle) {
                return dev;
            }
        }
        return null;
    }
}
