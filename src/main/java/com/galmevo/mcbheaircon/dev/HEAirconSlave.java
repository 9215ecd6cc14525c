/*
 * Represents an air-conditioner slave on a gateway, wrapping a McbHEAirconInfo snapshot whose
 * mOnoff flag shapes most answers. Swipe actions, the short and major status text and the device
 * attribute all branch on getPower. Power control goes to the device through a native call whose
 * return code is mapped by KitRs.clibRsMap. Navigation opens HEAirconTabFragment keyed by the
 * device handle, and the settings screen uses a lazily built HEAirconDev60SettingImpl.
 */
package com.galmevo.mcbheaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.mcbheaircon.impl.HEAirconDev60SettingImpl;
import com.galmevo.mcbheaircon.ui.HEAirconTabFragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;

public class HEAirconSlave extends MacbeeSlave implements AcCtrlInterface {
	/**
	 * Snapshot handed in at construction; the getters below guard against null and fall back to
	 * null, 0 or false.
	 */
	private McbHEAirconInfo mInfo;
	/**
	 * Built on the first getDevSettingInterface call and reused after that.
	 */
	private DefaultDevSettingImpl mDevSettingImpl = null;
	public static final String sBranchId = "branch.HEAirconSlave";
	
	/**
	 * Native power command; setPower maps the raw code it returns through KitRs.clibRsMap.
	 */
	public static native int jniHEAirconCtrlPower(int devHandle, boolean on);


	public HEAirconSlave(McbHEAirconInfo mcb_hear_info) {
		super(mcb_hear_info);
		this.mInfo = mcb_hear_info;
	}
	@Override
	public String branchId() {
		// Unbound slaves report the shared unbind branch instead of sBranchId.
		if (isUnBound()) {
			return "branch.MacbeeUnbindSlave";
		}
		return sBranchId;
	}

	public McbHEAirconInfo getMcbHEAirconInfo() {
		return mInfo;
	}

	@Override
	protected ClibDevDigest getDigest() {
		if (mInfo != null) {
			return mInfo.mDigest;
		}
		return null;
	}

	@Override
	public EnhBitSet getSwipeActions() {
		// Bit 12 or 13 is set only while online, chosen by the power flag (on gives 13, off gives
		// 12), while bit 17 is set in every case, so an offline device still has exactly one
		// action.
		EnhBitSet actions = new EnhBitSet();
		if (isOnline()) {
			actions.set(getPower() ? 13 : 12);
		}

		actions.set(17);

		return actions;
	}

	@Override
	public boolean gotoControlPage(Context context, boolean isHome) {
		// Only the home entry navigates, with a bundle holding the handle and a true bf.k.st flag;
		// false tells the caller that nothing was opened.
		if (isHome) {
			Bundle bundle = new Bundle();
			bundle.putInt("bf.k.handle", getHandle());
			bundle.putBoolean("bf.k.st", true);
			SimpleActivity.startFragment(context, HEAirconTabFragment.class.getName(), bundle);
			return true;
		}
		return false;
	}

	@Override
	public int getIconRid() {
		return R.drawable.heac_dev_icon;
	}

	@Override
	public int getIconRidInGwPage() {
		return R.drawable.heac_dev_icon_in_gw;
	}

	@Override
	public int getSmallIconRid() {
		return R.drawable.heac_color_dev_iv;
	}

	@Override
	public int getNameRid() {
		return R.string.heac_device_name;
	}

	@Override
	@NonNull
	public CharSequence getShortDesc() {
		// 获取状态字串的资源id
		int major_rid = getShortDevStatusRes(false);
		// 如果是普通状态，则需要根据功能在动态调整
		if (major_rid == 0) {
			major_rid = getPower() ? R.string.cmac_power_on : R.string.cmac_power_off;
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(ThemeManager.getString(major_rid));
		// 设置颜色
		ForegroundColorSpan span = new ForegroundColorSpan(
				ThemeManager.getColor(getShortDevStatusRes(true)));
		ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}
	
	@Override
	public int getMajorColorRid() {
		// A zero colour resource falls back to R.color.comm_main; getMajorDesc uses this method
		// for its span colour.
		int color_res = getCommDevStatusRes(true);
		if (color_res == 0) {
			color_res = R.color.comm_main;
		}
		return color_res;
	}

	@Override
	public SpannableStringBuilder getMajorDesc(Context context) {
		// 获取状态字串的资源id
		int major_rid = getCommDevStatusRes(false);
		// 如果是普通状态，则需要根据功能在动态调整
		if (major_rid == 0) {
			major_rid = getPower() ? R.string.cmac_power_on : R.string.cmac_power_off;
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(ThemeManager.getString(major_rid));
		// 设置颜色
		ForegroundColorSpan span = new ForegroundColorSpan(
				ThemeManager.getColor(getMajorColorRid()));
		ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	@Override
	public int getDevAttr() {
		// 根据开关状态设置设备属性
		if (getPower())
			return 2;
		else
			return 1;
	}

	@Override
	public int ctrlDevAttr(@NonNull BaseFragment target, int attr, int acid){
		return 0;
	}


	@Override
	@NonNull
	public McbSlaveType getSlaveType(){
		return McbSlaveType.MCB_HE_AIRCON;
	}

	@Override
	public @NonNull DevRanks getDevRank() {
		return DevRanks.NONE;
	}

	@Override
	public int getMasterHandle() {
		// Returns 0 when either the info snapshot or its common info is missing.
		if (mInfo != null && mInfo.mCommonInfo != null) {
			return mInfo.mCommonInfo.getMasterHandle();
		}
		return 0;
	}

	@Override
	public DefaultDevSettingImpl getDevSettingInterface() {
		// The object is created once, but the handle is set again on every call, so the settings
		// object follows the current getHandle value.
		if (mDevSettingImpl == null) {
			mDevSettingImpl = new HEAirconDev60SettingImpl();
		}
		mDevSettingImpl.setHandle(getHandle());
		return mDevSettingImpl;
	}

	@Override
	public ClibMcbCommInfo getCommMcbInfo() {
		if (mInfo != null) {
			return mInfo.mCommonInfo;
		}
		return null;
	}

	public boolean getPower() {
		// False when no snapshot is held; this reads the last known state and does not query the
		// device.
		return mInfo != null && mInfo.mOnoff;
	}

	@Override
	public int setPower(boolean on) {
		// Sends the requested state for this handle; mOnoff is left unchanged here.
		return KitRs.clibRsMap(jniHEAirconCtrlPower(getHandle(), on));
	}

	@Override
	public int setMode(byte mode) {
		return 0;
	}

	@Override
	public int setTemp(byte temp) {
		return 0;
	}

	@Override
	public int setWind(byte wind) {
		return 0;
	}

	@Override
	public int setWindDirect(byte dir) {
		return 0;
	}

	/** 切换下一个电源状态, 此接口只改变本地数据，不会向设备发包 */
	public void changeNextPower() {
		// Dereferences mInfo with no null check, so a snapshot must be held; getPower and
		// everything derived from it change at once.
		mInfo.mOnoff = !mInfo.mOnoff;
	}
}
