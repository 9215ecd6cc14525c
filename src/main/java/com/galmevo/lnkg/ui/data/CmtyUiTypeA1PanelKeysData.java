/*
 * Shows a grid of panel keys and records which key is selected as a key id plus a key state.
 * setExtraBundle loads key items for the devices named in the bundle. updateDataView turns the
 * valid keys into grid items and marks the stored key as selected. When no grid item matches, the
 * first one is selected and saved as the default value.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.LnkgKeyInfo;
import com.galmevo.decouple.lnkg.data.LnkgKeyItem;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CmtyUiTypeA1PanelKeysData extends CmtyUiTypeGridData {
    /**
     * Only these three state values pass checkDataValid.
     */
    private static final int STATE_KEY_NONE = 0;
    private static final int STATE_KEY_ENABLE = 1;
    private static final int STATE_KEY_DISABLE = 2;

    private static final int DEF_KEY_SIZE = 8;

    public int keyId;
    public int keyState;

    /**
     * Filled by setExtraBundle and read on each updateDataView; grid items are rebuilt from it
     * every time.
     */
    private List<LnkgKeyItem> mKeyItems = new ArrayList<>(DEF_KEY_SIZE);

    CmtyUiTypeA1PanelKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Splits a grid item's full id: the key state is taken from bits 8 to 15. Example: a full id
     * of 0x0105 gives keyState 1, while keyId comes from getKeyId. A default selection is saved
     * through invokeSetDefValue, a user selection through invokeSetValue.
     */
    private void selectedGridItem(GridItem gridItem, boolean isDefault) {
        this.keyId = gridItem.getKeyId();
        this.keyState = (gridItem.getFullKeyId() >> 8) & 0XFF;
        if (isDefault) {
            invokeSetDefValue(keyId, keyState);
        } else {
            invokeSetValue(keyId, keyState);
        }
    }

    /**
     * 更新网格按钮选中状态
     * 没有配置过或配置无效, 默认选中第一项
     */
    private void setValueSelected() {
        // Clears the previous selection first, so an unchecked item ends up with nothing selected.
        clearSelectedItem();
        if (!isChecked()) {
            return;
        }
        // Packs state into the high byte and id into the low byte, the reverse of
        // selectedGridItem. Example: keyState 1, keyId 5 gives 0x0105 (261).
        short fullKeyId = (short) ((keyState & 0XFF) << 8 | (keyId & 0XFF));
        boolean isFind = false;
        for (GridItem gridItem : mGridItems) {
            if (gridItem.getFullKeyId() == fullKeyId){
                gridItem.selected = true;
                isFind = true;
                break;
            }
        }
        // Without a match, the first grid item is selected and written back as the default value,
        // so a missing or stale config still ends up with a stored key.
        if (!isFind && !mGridItems.isEmpty()) {
            GridItem gridItem = mGridItems.get(0);
            gridItem.selected = true;
            selectedGridItem(gridItem, true);
        }
    }

    @Override
    protected boolean checkDataValid() {
        // Rejects out-of-range states and negative key ids.
        return (keyState == STATE_KEY_NONE || keyState == STATE_KEY_ENABLE || keyState == STATE_KEY_DISABLE)
                 && keyId >= 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_a1_panel;
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.A1_PANEL_KEY.ordinal();
    }

    @Override
    protected void onSeltPosition(GridItem gridItem) {
        selectedGridItem(gridItem, false);
    }

    @Override
    public boolean setExtraBundle(Bundle content) {
        // Returns true only when the device lookup produced at least one key item. A missing
        // bundle, empty bundle or missing device list gives false.
        super.setExtraBundle(content);
        if (content != null && !content.isEmpty()) {
            long[] devSns = content.getLongArray("k.ui_type.dev_sn");
            if (devSns != null && devSns.length > 0) {
                LnkgUiDataBase uiDataBase = LnkgUiMediator.getInstance().uiDataRequest(SysUtils.Arrays.asList(devSns), this);
                // Results that are not LnkgKeyInfo are ignored, leaving mKeyItems as it was.
                if (uiDataBase != null && uiDataBase instanceof LnkgKeyInfo) {
                    LnkgKeyInfo keyInfo = (LnkgKeyInfo) uiDataBase;
                    mKeyItems.addAll(keyInfo.getKeyItems());
                }
                return !mKeyItems.isEmpty();
            }
        }
        return false;
    }

    @Override
    protected void updateDataView() {
        super.updateDataView();
        // Keys marked invalid get no grid cell, so cell positions follow only the valid keys.
        mGridItems.clear();
        for (LnkgKeyItem keyItem : mKeyItems) {
            if (keyItem.valid) {
                GridItem gridItem = new GridItem(keyItem.name);
                gridItem.setKeyId(keyItem.keyId);
                mGridItems.add(gridItem);
            }
        }
        // 更新按键选中状态
        setValueSelected();
    }

    public static class A1PanelGridAdapter extends GridAdapter {
        @Override
        protected GridViewHolder createGridViewHolder(ViewGroup parent) {
            return new A1PanelGridViewHolder(parent);
        }
    }

    public static class A1PanelGridViewHolder extends GridViewHolder {
        A1PanelGridViewHolder(ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lnkg_item_grid_a1_panel_key, parent, false);
            imageView = itemView.findViewById(R.id.imgv_item_icon);
            imageView.setBackgroundResource(LnkgThemeProvider.getProvider().getA1PanelBgRid());
            textView = itemView.findViewById(R.id.txt_item_key);
            textView.setTextColor(LnkgThemeProvider.getProvider().getTypeGridTextColor());

        }

        @Override
        void bindView(GridItem data) {
            // A zero icon clears the drawable so a recycled cell does not keep an old image.
            if (data.icon != 0 ) {
                imageView.setImageResource(data.icon);
            } else {
                imageView.setImageDrawable(null);
            }
            imageView.setSelected(data.selected);

            if (!SysUtils.Text.isEmpty(data.text)) {
                // Numeric labels use the default font size and other text the small size; the size
                // is set in pixels from the dimen resource.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(
                        SysUtils.Text.isNumeric(data.text) ?
                                R.dimen.bsvw_font_default : R.dimen.bsvw_font_small));
                textView.setVisibility(View.VISIBLE);
                textView.setText(data.text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as the base grid holder except that its cells use the A1 panel cell layout.
     */
    public static class CmtyUiTypeA1PanelKeysHolder extends CmtyUiTypeGridHolder {

        public CmtyUiTypeA1PanelKeysHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected GridAdapter createGridAdapter() {
            return new A1PanelGridAdapter();
        }
    }
}
