/*
 * Row model and holder that let the user toggle up to four keys of one device for a union control.
 * num sets how many of the four buttons are visible. key is a bit mask in which 0x02, 0x04, 0x08
 * and 0x10 stand for keys 1 to 4. Button clicks only change data.key and call notifyDataChanged.
 * Button selection, the chosen-keys summary and the ClibUnionCtrlDev placed in extraObj are all
 * derived from key inside onBindView, so they change only when the row is bound again.
 */
package com.galmevo.switchpanel.ui.data;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.theme.SwitchPanelThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbSwitchUnionHolderData extends BaseHolderData {

    @Override
    public int getLayoutId() {
        return R.layout.swpn_switch_union_item;
    }

    public String name;
    public int iconId;
    public long sn;
    public int num;
    public String title;
    public byte key;

    public static class McbSwitchUnionHolder extends BaseHolder<McbSwitchUnionHolderData> {

        private TextView mTxtTitle = (TextView) findViewById(R.id.txv_dev_name);
        private TextView mTxtDecs = (TextView) findViewById(R.id.txv_dev_sn);
        private TextView mTxtChose = (TextView) findViewById(R.id.txt_item_chose);

        private ImageView mImgVDev = (ImageView) findViewById(R.id.imv_dev_icon);

        private Button mBtn1 = (Button) findViewById(R.id.btn_item_1);
        private Button mBtn2 = (Button) findViewById(R.id.btn_item_2);
        private Button mBtn3 = (Button) findViewById(R.id.btn_item_3);
        private Button mBtn4 = (Button) findViewById(R.id.btn_item_4);

        /**
         * The provider is read only in the constructor, to set the button backgrounds.
         */
        private SwitchPanelThemeProvider mThemeProvider = SwitchPanelThemeProvider.getProvider();

        public McbSwitchUnionHolder(View itemView) {
            super(itemView);

            // All four buttons start hidden with the themed background. onBindView then shows as
            // many as num asks for: a num of 0 or less hides all four, and a num above 4 shows all
            // four.
            mBtn1.setBackgroundResource(mThemeProvider.getUnionCtrlBg());
            mBtn2.setBackgroundResource(mThemeProvider.getUnionCtrlBg());
            mBtn3.setBackgroundResource(mThemeProvider.getUnionCtrlBg());
            mBtn4.setBackgroundResource(mThemeProvider.getUnionCtrlBg());
            mBtn1.setVisibility(View.GONE);
            mBtn2.setVisibility(View.GONE);
            mBtn3.setVisibility(View.GONE);
            mBtn4.setVisibility(View.GONE);
        }

        @Override
        public void onBindView(final McbSwitchUnionHolderData data, int position) {
            super.onBindView(data, position);

            mTxtTitle.setText(data.title);
            mTxtDecs.setText(data.name);
            mImgVDev.setImageResource(data.iconId);

            // Each button is set up the same way, and only its bit and clear mask differ. The
            // selected state mirrors the bit. A new listener is attached on each bind, so a
            // recycled row always toggles the item it is currently bound to.
            if (data.num >= 1) {
                mBtn1.setVisibility(View.VISIBLE);
                if ((data.key & 0x02) == 0) {
                    mBtn1.setSelected(false);
                } else {
                    mBtn1.setSelected(true);
                }
                mBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((data.key & 0x02) == 0) {
                            data.key |= 0x2;
                        } else {
                            // 0x1C is 0x04 | 0x08 | 0x10, so this clears bit 0x02 and also drops
                            // bit 0x01 and any bit above 0x10. For example, 0x06 becomes 0x04. The
                            // compound assignment narrows the int result back to byte without a
                            // cast.
                            data.key &= 0x1C;
                        }
                        notifyDataChanged();
                    }
                });
            } else {
                // The listener is cleared as well as the button being hidden, so a listener from
                // an earlier bind of this recycled row cannot fire.
                mBtn1.setVisibility(View.GONE);
                mBtn1.setOnClickListener(null);
            }

            if (data.num >= 2) {
                mBtn2.setVisibility(View.VISIBLE);
                if ((data.key & 0x04) == 0) {
                    mBtn2.setSelected(false);
                } else {
                    mBtn2.setSelected(true);
                }

                mBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((data.key & 0x04) == 0) {
                            data.key |= 0x04;
                        } else {
                            // 0x1A is 0x02 | 0x08 | 0x10, so only the key-2 bit is removed among
                            // the four.
                            data.key &= 0x1A;
                        }
                        notifyDataChanged();
                    }
                });

            } else {
                mBtn2.setVisibility(View.GONE);
                mBtn2.setOnClickListener(null);
            }

            if (data.num >= 3) {
                mBtn3.setVisibility(View.VISIBLE);
                if ((data.key & 0x08) == 0) {
                    mBtn3.setSelected(false);
                } else {
                    mBtn3.setSelected(true);
                }

                mBtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((data.key & 0x08) == 0) {
                            data.key |= 0x08;
                        } else {
                            // 0x16 is 0x02 | 0x04 | 0x10, so only the key-3 bit is removed among
                            // the four.
                            data.key &= 0x16;
                        }
                        notifyDataChanged();
                    }
                });
            } else {
                mBtn3.setVisibility(View.GONE);
                mBtn3.setOnClickListener(null);
            }

            if (data.num >= 4) {
                mBtn4.setVisibility(View.VISIBLE);
                if ((data.key & 0x10) == 0) {
                    mBtn4.setSelected(false);
                } else {
                    mBtn4.setSelected(true);
                }

                mBtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((data.key & 0x10) == 0) {
                            data.key |= 0x10;
                        } else {
                            // 0x0E is 0x02 | 0x04 | 0x08, so only the key-4 bit is removed among
                            // the four.
                            data.key &= 0x0E;
                        }
                        notifyDataChanged();
                    }
                });
            } else {
                mBtn4.setVisibility(View.GONE);
                mBtn4.setOnClickListener(null);
            }

            // The summary joins the chosen keys with "|" and no spaces. For example, key 0x16
            // gives "1|2|4". It reads all four bits whatever num is, so a bit set for a hidden
            // button still shows here.
            String choseName = "";
            if ((0x02 & data.key) != 0) {
                choseName = "1";
            }

            if ((data.key & 0x04) != 0) {
                if (!SysUtils.Text.isEmpty(choseName)) {
                    choseName = choseName + "|";
                }
                choseName = choseName + "2";
            }
            if ((data.key & 0x08) != 0) {
                if (!SysUtils.Text.isEmpty(choseName)) {
                    choseName = choseName + "|";
                }
                choseName = choseName + "3";
            }
            if ((data.key & 0x10) != 0) {
                if (!SysUtils.Text.isEmpty(choseName)) {
                    choseName = choseName + "|";
                }
                choseName = choseName + "4";
            }

            mTxtChose.setText(choseName);

            // extraObj is set to null when none of bits 0x1E is set. Otherwise it gets a control
            // object with this row's serial and the full current mask, so callers can collect
            // selections straight from the row data.
            ClibUnionCtrlDev tmpCtrl = null;

            if ((data.key & 0x1E) != 0) {
                tmpCtrl = new ClibUnionCtrlDev();
                tmpCtrl.mDevSn = data.sn;
                tmpCtrl.mKey = data.key;
            }

            data.extraObj = tmpCtrl;

        }
    }
}
