/*
 * Shows a rule icon in an ImageView and starts from a default drawable. On bind, a non-zero
 * resource id takes precedence over the icon path, and nothing is bound unless the inflated root
 * is itself an ImageView.
 */
package com.galmevo.lnkg2.ui.rule;

import android.content.Context;
import android.widget.ImageView;

import com.galmevo.lnkg2.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class ImageRuleView extends AbsDevRuleView {

    ImageRuleView(Context context) {
        super(context, R.layout.lnkg_layout_ctrl_rule_image);
        mIconRid = com.galmevo.lnkg2.R.drawable.lnkg_icon_default;
    }

    @Override
    protected void prepareBindViewDatas() {
        if(!(mRootView instanceof ImageView)) return;

        if(mIconRid != 0) {
            ((ImageView) mRootView).setImageResource(mIconRid);
        }else if(!SysUtils.Text.isEmpty(mIconPath)) {
            SysUtils.Bitmap.display(mRootView, mIconPath);
        }
    }


}
