/*
 * Makes the inherited lite button visible on the create-list screen and sends its taps to the
 * shared page generator as event 1 with no payload.
 */
package com.galmevo.lnkg2.ui.home;

import android.view.View;

import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.ui.home.CmtyLnkgHomeCreateListFragment;

public class LnkgLiteHomeCreateListFragment extends CmtyLnkgHomeCreateListFragment {
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // Taps on the lite button are handled here, and every other view falls through to the
        // parent handler.
        if (v == mImgVLite) {
            LnkgShareData.sLnkgPageGenerator.callbackEvent(1, null);
        } else {
            super.baseViewOnClickListerCallBack(v);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after the parent's initView, then shows the button that the click override above
        // relies on.
        mImgVLite.setVisibility(View.VISIBLE);
    }
}
