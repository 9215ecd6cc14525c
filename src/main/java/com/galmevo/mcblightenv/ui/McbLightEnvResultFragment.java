/*
 * Shows one measurement record, the inherited mCurStatHisItem, as a grid of values with a low or
 * high marker beside seven of them. initView binds the text and image views, and on resume
 * refreshPageUi runs only when initDatas returns true. The showDiffentView and showNoCurData
 * overrides switch between the result layout and the empty view. showDiffentView writes the time
 * and every value, then chooses how the flicker rows read, then runs the seven set...Img helpers.
 * Each helper compares one value with a fixed low and high bound and shows lightenv_low, shows
 * lightenv_hi, or hides the marker.
 */
package com.galmevo.mcblightenv.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.wukit.tools.system.SysUtils;

public class McbLightEnvResultFragment extends McbLightEnvBaseFragment{

    private ImageView mImgZd, mImgSw, mImgXz, mImgUvi, mImgPsDj,
            mImgPsSd, mImgPsPl, mImgPsZs, mImgWd, mImgSd, mImgZy;
    private TextView mTxtZd, mTxtSw, mTxtXz, mTxtUvi, mTxtPsDj,
            mTxtPsSd, mTxtPsPl, mTxtPsZs, mTxtWd, mTxtSd, mTxtZy, mTxtTime;
    /**
     * showDiffentView and showNoCurData show one of these and hide the other.
     */
    private View mViewResult, mViewEmpty;

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {
        mTxtTime = (TextView)findViewById(R.id.txt_time);

        mTxtZd = (TextView)findViewById(R.id.txt_result_desc_zd);
        mTxtSw = (TextView)findViewById(R.id.txt_result_desc_sw);
        mTxtXz = (TextView)findViewById(R.id.txt_result_desc_xz);
        mTxtUvi = (TextView)findViewById(R.id.txt_result_desc_uvi);
        mTxtPsDj = (TextView)findViewById(R.id.txt_result_desc_psdj);
        mTxtPsSd = (TextView)findViewById(R.id.txt_result_desc_pssd);
        mTxtPsPl = (TextView)findViewById(R.id.txt_result_desc_pspl);
        mTxtPsZs = (TextView)findViewById(R.id.txt_result_desc_pszs);
        mTxtWd = (TextView)findViewById(R.id.txt_result_desc_wd);
        mTxtSd = (TextView)findViewById(R.id.txt_result_desc_sd);
        mTxtZy = (TextView)findViewById(R.id.txt_result_desc_zy);

        mImgZd = (ImageView)findViewById(R.id.img_result_zd);
        mImgSw = (ImageView)findViewById(R.id.img_result_sw);
        mImgXz = (ImageView)findViewById(R.id.img_result_xz);
        mImgUvi = (ImageView)findViewById(R.id.img_result_uvi);
        mImgPsDj = (ImageView)findViewById(R.id.img_result_psdj);
        mImgPsSd = (ImageView)findViewById(R.id.img_result_pssd);
        mImgPsPl = (ImageView)findViewById(R.id.img_result_pspl);
        mImgPsZs = (ImageView)findViewById(R.id.img_result_pszs);
        mImgWd = (ImageView)findViewById(R.id.img_result_wd);
        mImgSd = (ImageView)findViewById(R.id.img_result_sd);
        mImgZy = (ImageView)findViewById(R.id.img_result_zy);

        mViewResult = findViewById(R.id.lin_result);
        mViewEmpty = findViewById(R.id.rel_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(initDatas()){
            refreshPageUi();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_result_new);
    }

    @Override
    protected void showDiffentView() {
        super.showDiffentView();

        mViewResult.setVisibility(View.VISIBLE);
        mViewEmpty.setVisibility(View.GONE);

        mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.getTime()));

        // Show decimals only for fractional values up to 9999
        if((mCurStatHisItem.getIlluminance() - (int)mCurStatHisItem.getIlluminance()) != 0 && !(mCurStatHisItem.getIlluminance() > 9999)){
            // Example: 123.5 shows as 123.5, while 12000.5 is over 9999, falls to the else branch
            // and shows as 12000.
            mTxtZd.setText(String.valueOf(mCurStatHisItem.getIlluminance()));
        } else {
            // The int cast drops the fraction and also avoids a trailing .0 on whole values: 400.0
            // shows as 400.
            mTxtZd.setText(String.valueOf((int) mCurStatHisItem.getIlluminance()));
        }

        mTxtSw.setText(String.valueOf(mCurStatHisItem.getColorTemp()));
        mTxtXz.setText(String.valueOf(mCurStatHisItem.getCri()));
        mTxtUvi.setText(String.valueOf(mCurStatHisItem.getUv()));
        mTxtWd.setText(String.valueOf(mCurStatHisItem.getTemp()));
        mTxtSd.setText(String.valueOf(mCurStatHisItem.getHumi()));
        mTxtZy.setText(String.valueOf(mCurStatHisItem.getNoise()));
        // These three flicker values are written first, and the branches below may overwrite them
        // with a dash.
        mTxtPsSd.setText(String.valueOf(mCurStatHisItem.getFlickerDeep()));
        mTxtPsPl.setText(String.valueOf(mCurStatHisItem.getFlickerRate()));
        mTxtPsZs.setText(String.valueOf(mCurStatHisItem.getFlickerIndex()));

        // An error flag takes precedence over the isHuomianFlicker check. The error text is built
        // from getLightErr and getFlickerGrade, and all three flicker numbers are replaced by a
        // dash.
        if(mCurStatHisItem.isFlickErr()){
            mTxtPsDj.setText(LightEnvDataHelper.getFlickerErrDesc(mCurStatHisItem.getLightErr(), mCurStatHisItem.getFlickerGrade()));
            mTxtPsSd.setText("—");
            mTxtPsPl.setText("—");
            mTxtPsZs.setText("—");
        } else if(LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())){
            // Reached only when no flicker error is flagged and isHuomianFlicker accepts the rate.
            // Depth and index become a dash, while mTxtPsPl keeps the rate written above.
            mTxtPsDj.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
            mTxtPsSd.setText("—");
            mTxtPsZs.setText("—");

        } else {
            // In this case the grade is turned into text by getFlickerGradeDesc, and the three
            // flicker numbers stay as written above.
            mTxtPsDj.setText(LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade()));
        }

        // The markers are set after the texts, and each helper reads mCurStatHisItem again instead
        // of taking the value as an argument.
        setZdImg(mImgZd);
        setSWImg(mImgSw);
        setXzImg(mImgXz);
        setUviImg(mImgUvi);
        setWdImg(mImgWd);
        setSdImg(mImgSd);
        setZyImg(mImgZy);
    }

    @Override
    protected void showNoCurData() {
        super.showNoCurData();
        mViewResult.setVisibility(View.GONE);
        mViewEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Illuminance below 300 shows lightenv_low and above 500 shows lightenv_hi; 300 to 500
     * inclusive hides the marker. INVISIBLE rather than GONE keeps the marker's space, so the row
     * does not shift. Example: 250 gives low, 500 hides, 501 gives high.
     */
    private void setZdImg(ImageView view){
        if(mCurStatHisItem.getIlluminance() < 300){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getIlluminance() > 500){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colour temperature bounds are 3300 and 5500, both inside the hidden band: 3299 gives low,
     * 3300 hides, 5501 gives high.
     */
    private void setSWImg(ImageView view){
        if(mCurStatHisItem.getColorTemp() < 3300){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getColorTemp() > 5500){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Colour rendering index below 80 gives low and above 100 gives high; 80 to 100 hides the
     * marker.
     */
    private void setXzImg(ImageView view){
        if(mCurStatHisItem.getCri() < 80){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getCri() > 100){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * UV gives low only on a negative reading; above 2 gives high, so 0 to 2 hides the marker.
     */
    private void setUviImg(ImageView view){
        if(mCurStatHisItem.getUv() < 0){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getUv() > 2){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Temperature below 14 gives low and above 24 gives high; 14 to 24 inclusive hides the marker.
     */
    private void setWdImg(ImageView view){
        if(mCurStatHisItem.getTemp() < 14){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getTemp() > 24){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Humidity below 30 gives low and above 80 gives high; 30 to 80 inclusive hides the marker.
     */
    private void setSdImg(ImageView view){
        if(mCurStatHisItem.getHumi() < 30){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getHumi() > 80){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Noise gives low only on a negative reading; above 50 gives high, so 0 to 50 hides the
     * marker.
     */
    private void setZyImg(ImageView view){
        if(mCurStatHisItem.getNoise() < 0){
            view.setImageResource(R.drawable.lightenv_low);
            view.setVisibility(View.VISIBLE);
        } else if(mCurStatHisItem.getNoise() > 50){
            view.setImageResource(R.drawable.lightenv_hi);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
