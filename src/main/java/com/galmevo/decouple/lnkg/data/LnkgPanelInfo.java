package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of a scene panel that a linkage can be bound to.
 */
public class LnkgPanelInfo extends LnkgUiDataBase {
    /** 面板最大按键数 */
    public int mMaxKeys;
    public List<LnkgPanelKey> mKeys = new ArrayList<>();
}
