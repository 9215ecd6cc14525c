package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextFragment;
import com.galmevo.base.ui.activity.SimpleActivity;

/**
 * The step after a successful config: naming the device (the style-60 naming page).
 */
public class CmpgSmartConfigNextFragment extends CmpgStyle60ConfigNextFragment {

    /**
     * @param data the device handle under "bf.k.handle"
     */
    public static void showThisPage(@NonNull Context context, Bundle data) {
        SimpleActivity.startFragment(context, CmpgSmartConfigNextFragment.class, data);
    }
}
