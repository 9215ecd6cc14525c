/*
 * Holds one voice template row and its holder for a recycler list. onBindView picks the row
 * background from the theme provider by state: only state 0 gets the plain item background, while
 * states 1 and 2 share the bound background. It shows the tick image only when
 * selectedItemListener is set. getItemClickListener builds a handler that forwards clicks to
 * selectedItemListener with the bound data, or else falls back to the base class.
 */
package com.galmevo.mcbspeechpanel.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.theme.MbSpThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

/**
 * 语音面板的一个语音模板（命令）：状态 0 未配置，1 已配置（绑定了规则），2 模板中匹配不到的规则。
 * 设置了 {@link #selectedItemListener} 时是多选页的项，点击切换选中并显示勾选。
 */
public class MbspTemplateData extends BaseHolderData {
    public int tempId;
    public String tempName;
    public int tempState;
    /** 绑定的语音面板规则，未配置时为 null */
    public LnkgSpeechPanelRule mVoicePanelRule;
    public boolean selected;
    public IItemClickListener<MbspTemplateData> selectedItemListener;

    /**
     * @return 绑定的语音面板规则的 id，没有规则时为 0
     */
    public int getBindRuleId() {
        // Returns 0 both when no rule is bound and when the bound rule's own id is 0.
        return mVoicePanelRule != null ? mVoicePanelRule.getRuleId() : 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mbsp_item_template;
    }

    public static class MbspTemplateHolder extends BaseHolder<MbspTemplateData> {
        private TextView mTxtName;
        private ImageView mImgVHook;

        public MbspTemplateHolder(View itemView) {
            super(itemView);
            mTxtName = findViewById(R.id.txt_temp_name);
            mImgVHook = findViewById(R.id.imgv_temp_hook);
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            // The handler captures the data bound when this method is called, not the data bound
            // when the click happens.
            final MbspTemplateData data = getBindData();
            if (data != null && data.selectedItemListener != null) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.selectedItemListener.onItemClick(v, data);
                    }
                };
            }
            // Without a select listener, the base class decides the click behaviour.
            return super.getItemClickListener();
        }

        @Override
        public void onBindView(MbspTemplateData data, int position) {
            super.onBindView(data, position);
            mTxtName.setText(data.tempName);
            MbSpThemeProvider provider = MbSpThemeProvider.getProvider();
            // Any state other than 0 takes the bound background, so state 2 looks the same as
            // state 1.
            int bgRid = data.tempState == 0 ? provider.getTempItemBgRid() : provider.getTempBindBgRid();
            itemView.setBackgroundResource(bgRid);
            // Only a non-null selectedItemListener marks a multi-select row; on other rows the
            // tick is GONE and takes no space.
            mImgVHook.setVisibility(data.selectedItemListener != null ? View.VISIBLE : View.GONE);
            // The selected state is set even when the tick is hidden.
            mImgVHook.setSelected(data.selected);
        }
    }
}
