/*
 * Third guide page: it keeps GuideFragment1's layout and timeline, swaps image, text and colour
 * ids, and clears isFirstStart so it does not animate on its own at first resume.
 */
package com.galmevo.wujia.ui;

import com.galmevo.wujia.R;

/**
 * 第三个系统引导页
 */
public class GuideFragment3 extends GuideFragment1 {

    @Override
    public void initResource() {
        isFirstStart = false;
        //灯泡背景图
        imgLedId = R.drawable.wujia_guide_led;
        //手机背景图
        imgPhoneId = R.drawable.wujia_guide_phone_img_3;
        imgDoorId = R.drawable.wujia_guide_door_3;
        imgWukongId = R.drawable.wujia_guide_wukong_2;
        guideDescId = R.string.wujia_guide_desc_3;
        devNameId = R.string.wujia_safe_dev_desc;
        devNameColor = 0xFF28AAE5;
    }
}
