/*
 * Row model and holder for choosing which keys of one device join a union control. The byte field
 * key is a bit mask in which 0x02, 0x04, 0x08 and 0x10 stand for keys 1 to 4. On each bind the
 * holder shows the device name, serial and icon, and prints the chosen keys. It also stores a
 * ClibUnionCtrlDev in extraObj when any key is chosen, so code reading extraObj sees only rows
 * with a selection.
 */
package com.galmevo.switchpanel.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.switchpanel.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbSwitch60UnionData extends BaseHolderData {

    public long sn;
    public int iconId;
    public String name;
    public byte key;
    public int num;

    @Override
    public int getLayoutId() {
        return R.layout.swpn_item_switch_union_60;
    }

    /**
     * Builds the list of chosen keys from the four mask bits, in ascending order, separated by " |
     * ". For example, key 0x0A (0x02 | 0x08) gives "1 | 3". Bit 0x01 and bits above 0x10 are
     * ignored, and a mask with none of the four bits gives an empty string.
     */
    private String getKeyDesc() {
        StringBuilder msg = new StringBuilder();
        if ((key & 0x02) != 0) {
            msg.append("1");
        }

        if ((key & 0x04) != 0) {
            if (msg.length() > 0) {
                msg.append(" | ");
            }
            msg.append("2");
        }

        if ((key & 0x08) != 0) {
            if (msg.length() > 0) {
                msg.append(" | ");
            }
            msg.append("3");
        }

        if ((key & 0x10) != 0) {
            if (msg.length() > 0) {
                msg.append(" | ");
            }
            msg.append("4");
        }

        return msg.toString();
    }

    public static class McbSwitch60UnionHolder extends BaseHolder<McbSwitch60UnionData> {

        private ImageView mImgVIcon = (ImageView) findViewById(R.id.imgv_switch_icon);
        private TextView mTxtName = (TextView) findViewById(R.id.txt_device_name);
        private TextView mTxtSn = (TextView) findViewById(R.id.txt_device_sn);
        private TextView mTxtDesc = (TextView) findViewById(R.id.txt_switch_desc);
        private ImageView mImgVChose = (ImageView) findViewById(R.id.imgv_recv_item_select);

        public McbSwitch60UnionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(McbSwitch60UnionData data, int position) {
            super.onBindView(data, position);

            mTxtName.setText(SysUtils.Text.stringNotNull(data.name));
            mTxtSn.setText(SysUtils.Format.formatSnShow(data.sn));

            mImgVIcon.setImageResource(data.iconId);
            mTxtDesc.setText(data.getKeyDesc());

            // 0x1E is 0x02 | 0x04 | 0x08 | 0x10, so this is true when at least one of keys 1 to 4
            // is chosen. extraObj is rewritten on every bind, and the select marker follows the
            // same test.
            if ((data.key & 0x1E) != 0) {
                ClibUnionCtrlDev dev = new ClibUnionCtrlDev();
                dev.mDevSn = data.sn;
                dev.mKey = data.key;
                data.extraObj = dev;
                mImgVChose.setSelected(true);
            } else {
                data.extraObj = null;
                mImgVChose.setSelected(false);
            }
        }
    }
}
