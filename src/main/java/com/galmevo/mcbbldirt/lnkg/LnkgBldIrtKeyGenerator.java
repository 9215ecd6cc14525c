/*
 * Supplies the linkage UI hooks for this IR remote device. A click on a linkage item opens the
 * remote list page for the device named in the bundle. A stored integer pair is turned back into a
 * "remote-key" label: parseUiValue resolves the pair through getCmacIrKeys, which builds a
 * RemoterKey from the first valid matching remote in the device info, and then looks in that same
 * device info for a custom key name. generatUiData builds no data and returns null.
 */
package com.galmevo.mcbbldirt.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtRemoterListFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

public class LnkgBldIrtKeyGenerator implements LnkgUiDataGenerator {
    @Override
    public LnkgUiDataBase generatUiData(List<Long> devSnList, Object... objs) {
        return null;
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int sourceType) {
        long sn = bundle.getLong("dev_sn");
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(sn);
        // A missing or unknown serial gives no info, so the handle falls back to 0 instead of
        // failing; the config type, index (default -1) and request code are passed through
        // unchanged.
        int handle = info != null ? info.getHandle() : 0;

        BldIrtRemoterListFragment.showThisPage(fragment,
                bundle.getString("k.ui_type.config"), bundle.getInt("k.ui_index.config", -1),
                handle, bundle.getInt("request_code"), 0L);

        return true;
    }

    @Override
    public String parseUiValue(List<Long> devSnList, Integer... values) {

        String value = "";
        // Both a remote id and a key id are required; with fewer values or an empty serial list
        // the method returns the empty string.
        if (values != null && values.length >= 2 && !SysUtils.Arrays.isEmpty(devSnList)) {
            // Masking with 0xffff and then casting to byte keeps only the low 8 bits, e.g. 0x1234
            // becomes remote id 0x34; only the first device serial in the list is used.
            byte remoter_id = (byte)(values[0] & 0xffff);
            byte remoter_key_id = (byte)(values[1] & 0xffff);
            DevInfoInterface devInfo = ShareData.sDataManager.cloneInfoInterface(devSnList.get(0));
            RemoterKey remoterKey = getCmacIrKeys(devInfo, remoter_id, remoter_key_id);
            if (remoterKey != null) {
                // A category id of -1 sends the code back into the device info to look for a name
                // stored on the key itself, instead of using the generic key name from BldHelper.
                if (remoterKey.category_id == -1 && devInfo instanceof McbBldIrtInfo) {
                    McbBldIrtInfo bldIrtInfo = (McbBldIrtInfo)devInfo;
                    if (!SysUtils.Arrays.isEmpty(bldIrtInfo.mDevs)) {
                        for (int i = 0; i < bldIrtInfo.mDevs.length; ++i) {
                            ClibBldIrtDev bldIrtDev = bldIrtInfo.mDevs[i];
                            if (bldIrtDev != null && bldIrtDev.mValid && bldIrtDev.mDevId == remoter_id) {
                                // 能找到遥控器
                                if (bldIrtDev.mCategoryId == -1) {
                                    for (int j = 0; j < bldIrtDev.mKeys.length; ++j) {
                                        ClibCmacIrKey key = bldIrtDev.mKeys[j];
                                        if (key.mValid && key.mId == remoter_key_id) {
                                            // 能找到自定义别名
                                            value = remoterKey.remoter_name + "-" + key.mKeyName;
                                            break;
                                        }
                                    }
                                    // The outer loop stops at the first valid remote with this id
                                    // and category -1, whether or not a key with a matching id was
                                    // found on it.
                                    break;
                                }
                            }
                        }
                    }
                }
                // With no custom name the label falls back to the generic key name, e.g. remote
                // name "TV" and key name "Power" give "TV-Power".
                if (SysUtils.Text.isEmpty(value)) {
                    value = remoterKey.remoter_name + "-" + remoterKey.name;
                }
            }
        }

        return value;
    }

    @Nullable
    private RemoterKey getCmacIrKeys(DevInfoInterface devInfo, byte remoter_id,  byte key_id) {
        // Returns null for other device types, an empty remote list or no valid remote with this
        // id; otherwise the key from BldHelper for that remote's category is tagged with the
        // remote's name and id before being returned.
        if (devInfo instanceof McbBldIrtInfo) {
            McbBldIrtInfo bldIrtInfo = (McbBldIrtInfo)devInfo;
            if (!SysUtils.Arrays.isEmpty(bldIrtInfo.mDevs)) {
                for (ClibBldIrtDev bldDev : bldIrtInfo.mDevs) {
                    if (bldDev.mValid && bldDev.mDevId == remoter_id) {
                        RemoterKey key = BldHelper.getRemoterKey(ShareData.sAppContext, bldDev.mCategoryId, key_id);
                        key.remoter_name = bldDev.getName();
                        key.remoter_id = remoter_id;
                        return key;
                    }
                }
            }
        }
        return null;
    }
}
