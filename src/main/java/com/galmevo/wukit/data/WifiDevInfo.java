/*
 * Serves as the base for WiFi device info, pairing a digest with ClibWifiDevInfo common state.
 * Handle, serial, online, login and display lookups go through those two objects. When they are
 * unset, the lookups fall back to 0, false or DISPLAY_STAT_REAL_STAT. jniUpdate refreshes the
 * object through native code. clone deep-copies both parts, so a copy can change without touching
 * the original.
 */
package com.galmevo.wukit.data;

import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class WifiDevInfo implements DevInfoInterface {
	//保存这个设备的esh描述
	public ClibDevDigest mDigest;
	public ClibWifiDevInfo mCommonInfo;

	@Override
	public DevInfoInterface getInfoInterface(long sn) {
		// getSn returns 0 without a digest, so a search for serial 0 then matches this object; the
		// handle lookup below works the same way.
		if (sn == getSn()) {
			return this;
		}
		
		return null;
	}

	@Override
	public DevInfoInterface getInfoInterface(int devHandle) {
		if (devHandle == getHandle()) {
			return this;
		}
		
		return null;
	}

    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        List<DevInfoInterface> infoList = new ArrayList<DevInfoInterface>();
        infoList.add(this);
        return infoList;
    }

    @Override
	public long getSn() {
		if (null != mDigest) {
			return mDigest.getSn();
		}
		
		return 0;
	}

	@Override
	public ClibDevDigest getDigest() {
		return mDigest;
	}

	@Override
	public int getHandle() {
		if (mDigest != null) {
			return mDigest.getHandle();
		}
		
		return 0;
	}

	@Override
	public boolean isCareHandle(int devHandle) {
		return getHandle() == devHandle;
	}

	@Override
	public boolean hasSlave() {
		return false;
	}

	@Override
	public boolean hasEmergencyInfo() {
		return false;
	}

    @Override
    public boolean isActive() {
        return true;
    }

	@Override
	public boolean isSupportLnkg() {
		return null != mDigest && 1 == mDigest.mIsLnkg;
	}

	@Override
	public boolean isSupportLnkgValid() {
		return null !=  mDigest && ClibDevDigest.SUPPORT_LA_UNKOWN != mDigest.mIsLnkg;
	}

	@Override
	public boolean checkLnkgSupportBit(int bitVal) {
		return false;
	}
	
	@Override
	public int getLnkgBindRequire() {
		return 0;
	}
	
	@Override
	public boolean isEmergencyWarning() {
		return false;
	}

	/**
	 * Stores the digest only when none is set: true on the first call, then false on later calls,
	 * which keep the old digest.
	 */
	@Override
	public boolean setProbeDigest(ClibDevDigest digest) {
		if (mDigest == null) {
			mDigest = digest;
			return true;
		}
		
		return false;
	}

	//返回设备是否在线
	@Override
	public boolean isOnline() {
		if (null != mCommonInfo) {
			return mCommonInfo.isOnline();
		}
		
		return false;
	}
	
	public boolean isLogin() {
		if (null != mCommonInfo) {
			return mCommonInfo.isLogin();
		}
		
		return false;
	}

	public byte getDisplayState() {
		if (null != mCommonInfo) {
			return mCommonInfo.getDisplayStat();
		}
		// Without common info, the device is shown by its real state rather than as uninitialized.
		return ClibWifiDevInfo.DISPLAY_STAT_REAL_STAT;
	}
	@Override
	public boolean mergeDevInfo(DevInfoInterface devinfo) {
		return false;
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public int jniUpdate(int devHandle) {
		// Passes this object and the runtime name of its concrete subclass, converted by
		// JniUtil.toJniClassName, to Clib.jniUpdateDevInfo. The native return code is then mapped
		// to a kit result through KitRs.clibErrorMap.
		return KitRs.clibErrorMap(Clib.jniUpdateDevInfo(devHandle, JniUtil.toJniClassName(getClass().getName()), this));
	}

	@Override
	public WifiDevInfo clone() {
		WifiDevInfo devInfo = null;
		try {
			// super.clone copies every field shallowly, subclass fields included. The next two
			// lines replace the shared digest and common info with copies. If cloning fails, the
			// error is logged and null is returned.
			devInfo = (WifiDevInfo) super.clone();
			devInfo.mDigest = mDigest == null ? null : mDigest.clone();
			devInfo.mCommonInfo = mCommonInfo == null ? null : mCommonInfo.clone();
		} catch (CloneNotSupportedException e) {
			Log.Clib.e("clone WifiDevInfo fail, e = " + e.getMessage());
			e.printStackTrace();
		}
		return devInfo;
	}
}
