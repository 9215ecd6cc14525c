package com.galmevo.decouple.lnkg.data;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of a device that a linkage can press.
 */
public class LnkgKeyInfo extends LnkgUiDataBase {
    private final List<LnkgKeyItem> mKeyItems = new ArrayList<>();

    /**
     * @return the keys, never null; generators add to it
     */
    public List<LnkgKeyItem> getKeyItems() {
        return mKeyItems;
    }
}
