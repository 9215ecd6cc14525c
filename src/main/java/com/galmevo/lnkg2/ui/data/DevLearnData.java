/*
 * Describes one list row with a title, a description and an icon, and binds it to its views: the
 * row data names its layout, and the nested holder loads the icon with Picasso and fills the two
 * text views.
 */
package com.galmevo.lnkg2.ui.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg2.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class DevLearnData extends BaseHolderData {
    public String title;
    public String desc;
    @DrawableRes
    public int iconRid;
    public String iconPath;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_layout_dev_learn;
    }

    public static final class DevLearnHolder extends BaseHolder<DevLearnData> {
        /**
         * The views are looked up in field initialisers, so they are resolved once per holder and
         * reused for every row bound to it.
         */
        private ImageView mImgVIcon= findViewById(R.id.imgv_item_icon);
        private TextView mTxtTitle = findViewById(R.id.txt_item_title);
        private TextView mTxtDesc = findViewById(R.id.txt_item_desc);

        public DevLearnHolder(View view) {
            super(view);
        }

        @Override
        public void onBindView(DevLearnData data, int position) {
            super.onBindView(data, position);
            RequestCreator creator;
            // A non-zero resource id takes priority over iconPath. When both are unset, any pending
            // load is cancelled and the ImageView is cleared.
            if (data.iconRid != 0) {
                creator = Picasso.get().load(data.iconRid);
                creator.into(mImgVIcon);
            } else if (!SysUtils.Text.isEmpty(data.iconPath)) {
                // A file path is loaded from local storage; the default icon is shown while it
                // loads and when the load fails.
                creator = Picasso.get().load(new File(data.iconPath))
                        .placeholder(R.drawable.lnkg_icon_default)
                        .error(R.drawable.lnkg_icon_default);
                creator.into(mImgVIcon);
            } else {
                Picasso.get().cancelRequest(mImgVIcon);
                mImgVIcon.setImageDrawable(null);
            }
            // Title and description are set on every bind and passed through stringNotNull, so
            // rows with null text fields are handled.
            mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            mTxtDesc.setText(SysUtils.Text.stringNotNull(data.desc));
        }
    }
}
