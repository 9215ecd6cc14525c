/*
 * Second guide page: it keeps GuideFragment1's layout and timeline, swaps image, text and colour
 * ids, and clears isFirstStart so it does not animate on its own at first resume.
 */
package com.galmevo.wujia.ui;

import com.galmevo.wujia.R;

/**
 * 第二个引导页
 */
public class GuideFragment2 extends GuideFragment1 {

    @Override
    public void initResource() {
        isFirstStart = false;
        //灯泡背景图片
        imgLedId = R.drawable.wujia_guide_led_2;
        //手机背景图
        imgPhoneId = R.drawable.wujia_guide_phone_img_2;
        imgWukongId = R.drawable.wujia_guide_wukong_2;
        imgDoorId = R.drawable.wujia_guide_door;
        guideDescId = R.string.wujia_guide_desc_2;
        devNameId = R.string.wujia_led_dev_desc;
        devNameColor = 0xFFFF6D00;
    }
}
