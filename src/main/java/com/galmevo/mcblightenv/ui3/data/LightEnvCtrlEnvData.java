/*
 * Row model and view holder for an environment readout of temperature, humidity and noise, drawn
 * with layout v3_ctrl_other. The holder sets the temperature title once, from the user's
 * temperature-unit setting, and each bind writes the three values as text.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.helper.UserConfigHelper;

public class LightEnvCtrlEnvData extends BaseHolderData {
    /**
     * Raw readings. A value of exactly 0 is displayed as a dash instead of a number.
     */
    public float mTemp;
    public float mHumi;
    public float mNoise;

    public LightEnvCtrlEnvData(float temp, float humi, float noise) {
        mTemp = temp;
        mHumi = humi;
        mNoise = noise;
    }

    public static class LightEnvCtrlEnvHolder extends BaseHolder<LightEnvCtrlEnvData> {
        private TextView mTxtTemperTitle;
        private TextView mTxtTemper;
        private TextView mTxtHumidity;
        private TextView mTxtNoise;

        public LightEnvCtrlEnvHolder(View itemView) {
            super(itemView);
            mTxtTemperTitle = (TextView) findViewById(R.id.txt_ctrl_new_temper_title);
            mTxtTemper = (TextView) findViewById(R.id.txt_ctrl_new_temper);
            mTxtHumidity = (TextView) findViewById(R.id.txt_ctrl_new_humidity);
            mTxtNoise = (TextView) findViewById(R.id.txt_ctrl_new_noise);

            // The title is chosen once per holder, so a unit change reaches only holders created
            // after it.
            if (ShareData.sUserConfigHelper.getTempUnit() == UserConfigHelper.TempUnit.TEMP_UNIT_CEN) {
                mTxtTemperTitle.setText(ThemeManager.getString(R.string.lightenv_stat_temper_new));
            } else {
                mTxtTemperTitle.setText(ThemeManager.getString(R.string.lightenv_stat_temper_new2));
            }
        }

        @Override
        public void onBindView(LightEnvCtrlEnvData data, int position) {
            super.onBindView(data, position);

            // Zero counts as no data, so a real reading of 0.0 also shows the dash. For example,
            // mTemp 0.0 gives "—" and 23.5 gives "23.5".
            mTxtTemper.setText(data.mTemp == 0 ? "—" : String.valueOf(data.mTemp));
            mTxtHumidity.setText(data.mHumi == 0 ? "—" : String.valueOf(data.mHumi));
            mTxtNoise.setText(data.mNoise == 0 ? "—" : String.valueOf(data.mNoise));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_other;
    }
}
