/*
 * Models one lock key as a packed int plus an owner id and turns it into display text. mKeyId
 * carries the type in bits 16–23 and the number in bits 0–15. getKeyType and getKeyId split it,
 * and checkCreateIdValid accepts only the six named non-zero types. getDefaultName chooses a
 * string resource by type and formats the number with the pattern "00". getIdName looks up a
 * stored name by device sn and the full packed id.
 */
package com.galmevo.bldlock.data;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.dict.DictUtils;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <pre>
 *  <b>内容：</b>
 *     本地数据，桥连门锁钥匙。
 * </pre>
 */
public class ClibBldLockKey implements Cloneable{
	/** 无 */
	public static final int TYPE_LOCK_NONE = 0x00;
	/** 指纹锁 */
	public static final int TYPE_LOCK_FINGER = 0x0B;
	/** 密码锁 */
	public static final int TYPE_LOCK_PASSWORD = 0x0C;
	/** 门卡 */
	public static final int TYPE_LOCK_CARD = 0x0E;
	/** 遥控钥匙 */
	public static final int TYPE_LOCK_REMOTE = 0x12;
	/** 机械钥匙 */
	public static final int TYPE_LOCK_KEY = 0x2A;
	/** APP */
	public static final int TYPE_LOCK_APP = 0x8A;

	/** 组合ID，高 8bit 为钥匙类型，低 16bit 为钥匙ID */
	public int mKeyId;
	/** 拥有者ID */
	public int mParentId;

    /**
     * 根据钥匙类型获取默认的钥匙名称。
     * @param keyType 钥匙类型
     * @param id 钥匙ID
     * @return 显示在UI上的默认钥匙名称
     */
    public static String getDefaultName(int keyType, int id) {
        int strId;
        Object[] format;
        // Every branch builds the same one-element argument, so the type only selects the
        // resource. TYPE_LOCK_NONE or any unknown type falls back to the user-id format.
        if (keyType == TYPE_LOCK_FINGER) {
            strId = R.string.bldl_lock_type_fp;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        } else if (keyType == TYPE_LOCK_PASSWORD){
            strId = R.string.bldl_lock_type_pwd;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        } else if (keyType == TYPE_LOCK_CARD){
            strId = R.string.bldl_lock_type_card;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        } else if (keyType == TYPE_LOCK_REMOTE){
            strId = R.string.bldl_lock_type_remote;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        } else if (keyType == TYPE_LOCK_KEY){
            strId = R.string.bldl_lock_type_key;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        } else if (keyType == TYPE_LOCK_APP){
            strId = R.string.bldl_lock_type_app;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        } else {
            strId = R.string.bldl_user_id_format;
            format = new Object[1];
            format[0] = SysUtils.Format.formatFloat("00", id);
        }
        return ThemeManager.getString(strId, format);
    }

	/**
	 * Lists the two fields by name. Keep it in step if a field is added or renamed.
	 */
	public static String[] memberSequence() {
		return new String[]{"mKeyId", "mParentId"};
	}

	/**
	 * 检查当前钥匙创建id是否合法。
	 * @return res 当钥匙类型为{@link #TYPE_LOCK_APP}等合法类型的时候返回true
	 */
	public boolean checkCreateIdValid() {
		int keyType = getKeyType();
		// For example, mKeyId 0x0B0003 gives type 0x0B and true. Type 0 or any value outside the
		// six constants gives false.
		return keyType == TYPE_LOCK_FINGER
				|| keyType == TYPE_LOCK_PASSWORD
				|| keyType == TYPE_LOCK_CARD
				|| keyType == TYPE_LOCK_REMOTE
				|| keyType == TYPE_LOCK_KEY
				|| keyType == TYPE_LOCK_APP;
	}

	/**
	 * 获取钥匙名字，从本地字典数据中查找。
	 * @param sn 设备sn
	 * @return 根据sn和钥匙id查到的钥匙名字
	 */
	public String getIdName(long sn) {
		// The dictionary entry id is the whole packed mKeyId, type bits included, not the 16-bit
		// number from getKeyId.
		return ShareData.sExtDataManager.getDictValue(DictUtils.getDefaultKey(sn), mKeyId);
	}

	/**
	 * 获取 ID 数值。
	 * @return ID 数值
	 */
	public int getKeyId() {
		// For example, 0x0C0105 gives 0x0105, which is 261. The type bits and everything above bit
		// 15 are dropped.
		return mKeyId & 0xFFFF;
	}

	/**
	 * 获取钥匙类型。
	 * @return 钥匙类型
	 */
	public int getKeyType() {
		// Masking before the shift keeps only bits 16–23. So 0x0C0105 gives 0x0C, and the result
		// is always 0 to 255, even when mKeyId is negative.
		return (mKeyId & 0xFF0000) >> 16;
	}

	/**
	 * 获取拥有者ID。
	 * @return 拥有者ID
	 */
	public int getParentId() {
		return mParentId;
	}

	/**
	 * 当前钥匙是否作为门锁用户。
	 * @return {@link #mParentId}等于0时返回{@code true}，否则返回{@code false}。
	 */
	public boolean isUserObj() {
		// An owner id of 0 marks the key itself as a lock user. A non-zero value ties it to the
		// owner with that id.
		return mParentId == 0;
	}

	@Override
	protected ClibBldLockKey clone() throws CloneNotSupportedException {
		// A field copy is enough because both fields are ints.
		return (ClibBldLockKey) super.clone();
	}
}
