/*
 * Base for linkage rows that show a title, a text describing the current value, an optional second
 * text on the right, and an arrow. Subclasses fill desc and rightDesc in updateViewData. The
 * holder calls it on each bind, but only when checkDataValid passes, then shows whatever desc and
 * rightDesc hold.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 文字描述类联动清单项: 标题, 当前值的描述(左/右), 点击进入配置.
 */
public abstract class CmtyUiTypeTextData extends CmtyUiTypeBaseChildData {
    /** 当前值描述 */
    public String desc;
    /** 右侧描述, 为空时不显示 */
    public String rightDesc;

    public CmtyUiTypeTextData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * 由当前值更新 desc 和 rightDesc. 只在 checkDataValid 通过时调用.
     */
    protected void updateViewData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_child_text;
    }

    public static class CmtyUiTypeTextHolder extends BaseUiTypeChildHolder<CmtyUiTypeTextData> {
        private TextView mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
        private TextView mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
        private ImageView mImgVArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);

        public CmtyUiTypeTextHolder(View itemView) {
            super(itemView);
            mImgVArrow.setColorFilter(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_next_icon_tint, 0x33000000), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(CmtyUiTypeTextData data, int index) {
            super.onBindView(data, index);
            // If the data is not valid, updateViewData is skipped and the row keeps showing the
            // previous desc. A null desc shows as empty text.
            if (data.checkDataValid()) {
                data.updateViewData();
            }
            mTxtDesc.setText(SysUtils.Text.stringNotNull(data.desc));
            // An empty right text is set to GONE, so it takes no space in the layout instead of
            // leaving an empty gap.
            if (SysUtils.Text.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
            }
        }
    }
}
