/*
 * Supplies the list item for this panel in a union-control setup, choosing an older or a newer
 * holder type by the theme's UI mode. Both fill the route count, clamped to 4, and the selected
 * routes, taken from bits 1 to 4 of the union key. Only the newer item gets a click listener,
 * which opens a route chooser and writes the choice back into the clicked holder's key.
 */
package com.galmevo.switchpanel.dev.union;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.dev.McbUnionInterface;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.ui.data.McbSwitch60UnionData;
import com.galmevo.switchpanel.ui.data.McbSwitchUnionHolderData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.home.HomeWeekChoseDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;

public class SwitchPanelUnionSlave extends SwitchPanelSlave implements McbUnionInterface{
    public SwitchPanelUnionSlave(SwitchPanelInfo panelInfo) {
        super(panelInfo);
        // mInfo is inherited from the superclass and is set again after super returns.
        mInfo = panelInfo;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.swpn_colorful_lhx_dev_icon;
    }

    @Override
    public int getUnionType() {
        return 2;
    }

    @Override
    public BaseHolderData getMcbUnionHolderData(@NonNull final BaseFragment fragment, ClibUnionCtrlDev clibUnionCtrlDev) {
        if (!UiShareData.sThemeManager.isShowNewUI()) {
            McbSwitchUnionHolderData holderData = new McbSwitchUnionHolderData();
            holderData.title = ThemeManager.getString(getNameRid());
            holderData.iconId = getIconRid();
            holderData.sn = getSn();
            holderData.name = UiUtils.Dev.getDevShowName(this);

            holderData.num = getLineNum();
            // Counts outside 0 to 4 become 4, so a line number of -1 or 6 yields four routes, and
            // the dialog below never builds more than four labels.
            if (holderData.num < 0 || holderData.num > 4) {
                holderData.num = 4;
            }
            if (null != clibUnionCtrlDev) {
                // Mask 0x1e keeps bits 1 to 4 and drops bit 0 and all higher bits, so mKey 0x1f
                // gives key 0x1e. Without a union device the key keeps its default.
                holderData.key = (byte) (clibUnionCtrlDev.mKey & 0x1e);
            }
            return holderData;
        }

        final McbSwitch60UnionData holderData = new McbSwitch60UnionData();
        holderData.iconId = getSmallIconRid();
        holderData.name = UiUtils.Dev.getDevShowName(this);
        holderData.sn = getSn();

        holderData.num = getLineNum();
        if (holderData.num < 0 || holderData.num > 4) {
            holderData.num = 4;
        }
        if (null != clibUnionCtrlDev) {
            holderData.key = (byte) (clibUnionCtrlDev.mKey & 0x1e);
        }
        // Clicking only edits the holder's key; the device is not touched here.
        holderData.mItemClickListener = new IItemClickListener<McbSwitch60UnionData>() {
            @Override
            public void onItemClick(View view, final McbSwitch60UnionData clickedData) {
                showChoseRouteDialog(fragment, clickedData);
            }
        };
        return holderData;
    }

    private void showChoseRouteDialog(BaseFragment fragment, final McbSwitch60UnionData unionData) {
        // Shifting right moves route bits 1 to 4 down to bits 0 to 3 for the chooser, so key 0x1e
        // preselects value 0x0f.
        final HomeWeekChoseDialogFragment dialogFragment = (HomeWeekChoseDialogFragment) DialogFactory.buildWeekChoseDialog(unionData.key >> 1);
        // One label per route; with num at most 4 every index gets a text, and num 0 gives an
        // empty list.
        int[] texts = new int[unionData.num];
        for(int i = 0; i < unionData.num; ++i) {
            if (i == 0) {
                texts[i] = R.string.bsvw_number_1;
            } else if (i == 1) {
                texts[i] = R.string.bsvw_number_2;
            } else if (i == 2) {
                texts[i] = R.string.bsvw_number_3;
            } else if (i == 3) {
                texts[i] = R.string.bsvw_number_4;
            }
        }
        dialogFragment.setTitle(ThemeManager.getString(R.string.swpn_hk_chose_route));
        dialogFragment.setItemTexts(texts);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int which = dialogFragment.getWeekValue();
                // Shifting left restores the bit 1 to 4 layout that key uses, so a chosen value of
                // 0x05 becomes 0x0a; notifyDataChanged then lets the item refresh.
                unionData.key = (byte) (which << 1);
                unionData.notifyDataChanged();
            }
        });
        dialogFragment.show(fragment);
    }
}
