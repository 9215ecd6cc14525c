/*
 * Builds the first animated guide page. It shows a phone frame, phone content, LED, induction,
 * temperature/humidity, door and Wukong images, plus a two-part text, each sized from the screen
 * against the 1440×2560 design. startAnims hides most views, resets time and starts the timer
 * while the LED slides in. Each handler message then raises time by one and reveals views at steps
 * 2, 3, 5 and 11, where the timer stops. GuideFragment2 and GuideFragment3 reuse all of this and
 * only replace resource ids in initResource. The page animates by itself only on its first resume,
 * and only while isFirstStart is true.
 */
package com.galmevo.wujia.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galmevo.wujia.R;
import com.galmevo.wujia.utils.GuideAnimUtils;
import com.galmevo.wujia.utils.GuidePageUtils;
import com.galmevo.wujia.utils.TimeTriggerUtils;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;

/**
 * 系统第一个引导页
 */
public class GuideFragment1 extends BaseGuideFragment {
    /**手机图片显示的尺寸*/
    private int mPhoneSize;
    /**引导页的全局显示图片，手机图片*/
    private ImageView imgPhoneMain;
    /**无人感应图片*/
    private ImageView imgInduction;
    /**显示灯光的效果图片*/
    private ImageView imgLed;
    /**显示房屋环境的图片*/
    private ImageView imgTempHum;
    /**显示悟空的图片*/
    private ImageView imgWukong;

    /**显示房屋门的图片*/
    private ImageView imgDoor;

    /**显示关于说明信息的文本*/
    private TextView tvDesc;

    /**是否是第一次启动，第一次启动的时候进入页面会有动画*/
    protected boolean isFirstStart = true;

    /**每页引导使用的资源图片内容*/
    protected int imgLedId;
    protected int imgPhoneId;
    protected int imgWukongId;
    protected int imgDoorId;
    protected int guideDescId;
    protected int devNameId;
    /**
     * ARGB colour for the device name part of the text, passed to GuidePageUtils.getGuideString.
     */
    protected int devNameColor;

    /**消息的处理回调*/
    private Handler refreshAnimHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Counts messages, not clock time. Increment comes first, so the first message gives
            // 1, and steps without a case (1, 4, 6–10) change nothing.
            time ++;
            switch (time) {
                case 2://如果执行2秒时间
                    imgInduction.setVisibility(View.VISIBLE);
                    imgInduction.startAnimation(GuideAnimUtils.buildInFromLeftAnim());
                    break;
                case 3://如果执行3秒时间
                    imgTempHum.setVisibility(View.VISIBLE);
                    imgTempHum.startAnimation(GuideAnimUtils.buildInFromRightAnim());
                    break;
                case 5://如果执行5秒时间
                    imgDoor.setVisibility(View.VISIBLE);
                    imgDoor.startAnimation(GuideAnimUtils.buildInFromRightAnim());
                    imgWukong.setVisibility(View.VISIBLE);
                    imgWukong.startAnimation(GuideAnimUtils.buildInFromRightAnim());
                    break;
                // Step 11 is the last reveal; stopping the timer here means time never passes 11
                // until startAnims resets it.
                case 11://如果执行11秒时间
                    imgPhoneMain.setVisibility(View.VISIBLE);
                    imgPhoneMain.startAnimation(GuideAnimUtils.buildAlphaAnim());
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.startAnimation(GuideAnimUtils.buildTextViewAnim());
                    //释放定时器资源
                    mCountDownTimer.stop();
                    break;
            }
            return true;
        }
    });

    /**定时器工具，用于控制动画的执行*/
    private TimeTriggerUtils mCountDownTimer = new TimeTriggerUtils(refreshAnimHandler, 100);

    @Override
    public void initResource() {
        //灯光图片
        imgLedId = R.drawable.wujia_guide_led;
        //引导页手机图片
        imgPhoneId = R.drawable.wujia_guide_phone_img;
        //悟空图片id
        imgWukongId = R.drawable.wujia_guide_wukong;
        imgDoorId = R.drawable.wujia_guide_door;
        guideDescId = R.string.wujia_guide_desc_1;
        devNameId = R.string.wujia_wukong_dev_desc;
        // Opaque colour: alpha 0xFF in the top byte.
        devNameColor = 0xFF24CCBB;
    }

    /**添加手机图片*/
    private void addPhone() {
        //根据屏幕的大小,设置手机显示的尺寸
        int sizeX = (int) (screenWidth * 926 / width);
        // screenWidth*926 is an int product divided by a float. On a 1080×2340 screen, sizeX =
        // 1000080/1440 = 694.5 → 694 and sizeY = 2166840/2560 ≈ 846.4 → 846.
        int sizeY = (int) (screenHeight * 926 / height);
        // The smaller side is kept so the square fits both ways; the example gives 694. It is
        // stored because addPhoneImg reuses it.
        mPhoneSize = sizeX > sizeY ? sizeY : sizeX;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = params.height = mPhoneSize;
        //设置距离顶部的位置
        params.topMargin = (int) (screenHeight * (502 / height));
        // 502/height is float division; on a 2340-high screen the top margin is about 458.9 → 458.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView imgPhone = new ImageView(getContext());
        //设置手机图片背景
        imgPhone.setImageResource(R.drawable.wujia_guide_phone);
        imgPhone.setLayoutParams(params);
        mGuideRel.addView(imgPhone);
    }

    /**添加LED灯*/
    private void addLedImg() {
        //根据屏幕的大小,设置图片显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width and height scale on separate axes, so this image is not kept square; 480/1440 of a
        // 1080 width gives 360.
        params.width = (int) (screenWidth * (480 / width));
        params.height = (int) (screenHeight * (711 / height));
        params.topMargin = (int) (screenHeight * (840 / height));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgLed = new ImageView(getContext());
        //设置图片
        imgLed.setImageResource(imgLedId);
        imgLed.setLayoutParams(params);
        mGuideRel.addView(imgLed);
    }

    /**添加人体感应图片*/
    private void addInductionImg() {
        //根据屏幕的大小,设置图片显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) (screenWidth * (480 / width));
        params.height = (int) (screenHeight * (531 / height));
        params.topMargin = (int) (screenHeight * (420 / height));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgInduction = new ImageView(getContext());
        //设置图片
        imgInduction.setImageResource(R.drawable.wujia_guide_induction);
        imgInduction.setLayoutParams(params);
        mGuideRel.addView(imgInduction);
    }

    /**添加悟空图片*/
    private void addWokongImg() {
        //根据屏幕的大小,设置图片显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) (screenWidth * (960 / width));
        params.height = (int) (screenHeight * (398 / height));
        params.topMargin = (int) (screenHeight * (344 / height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgWukong = new ImageView(getContext());
        //设置图片
        imgWukong.setImageResource(imgWukongId);
        imgWukong.setLayoutParams(params);
        mGuideRel.addView(imgWukong);
    }

    /**添加手机图片*/
    private void addPhoneImg() {
        //根据屏幕的大小,设置手机显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Uses the same size and top margin as addPhone so the content lies over the frame; it
        // depends on mPhoneSize already being set by addPhone.
        params.height = params.width = mPhoneSize;
        //设置距离顶部的位置
        params.topMargin = (int) (screenHeight * (502 / height));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imgPhoneMain = new ImageView(getContext());
        //设置手机图片
        imgPhoneMain.setImageResource(imgPhoneId);
        imgPhoneMain.setLayoutParams(params);
        mGuideRel.addView(imgPhoneMain);
    }

    /**添加房屋温湿度资源图片*/
    private void addTempHumImg() {
        //根据屏幕的大小,设置图片显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) (screenWidth * (960 / width));
        params.height = (int) (screenHeight * (380 / height));
        //设置距离顶部的位置
        params.topMargin = (int) (screenHeight * (830 / height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgTempHum = new ImageView(getContext());
        //设置图片
        imgTempHum.setImageResource(R.drawable.wujia_guide_temphum);
        imgTempHum.setLayoutParams(params);
        mGuideRel.addView(imgTempHum);
    }

    /**添加门资源图片*/
    private void addDoorImg() {
        //根据屏幕的大小,设置图片显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) (screenWidth * (960 / width));
        params.height = (int) (screenHeight * (358 / height));
        params.topMargin = (int) (screenHeight * (1240 / height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgDoor = new ImageView(getContext());
        //设置图片
        imgDoor.setImageResource(imgDoorId);
        imgDoor.setLayoutParams(params);
        mGuideRel.addView(imgDoor);
    }

    /**添加关于引导描述的文本*/
    private void addTextView() {
        // Sizes are fractions of the design height, later multiplied by the screen height. On a
        // 1920-high screen, non-Chinese gives 68/2560*1920 = 51 and 120/2560*1920 = 90, while
        // Chinese gives 57 and 96.
        float descSize;
        float nameSize;
        //如果不是中文
        if (ShareData.sLanguageManager.getCurLanguage() != LanguageManager.LanguageId.LANG_ZH) {
            descSize = 68f / height;
            nameSize = 120f / height;
        } else {
            //请根据实际UI控制字体尺寸
            descSize = 76f / height;
            nameSize = 128f / height;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设根据屏幕的高度和图片的高度将图片距离下边的高度设置适当的位置
        params.bottomMargin = (int) (560 / height * screenHeight);
        // Bottom margin is 560/2560 of the screen height, e.g. 420 on a 1920-high screen, measured
        // from the parent's bottom edge.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvDesc = new TextView(getContext());
        //获取文本信息，构建两段式文本
        tvDesc.setText(GuidePageUtils.getGuideString(getContext().getResources().getString(guideDescId), (int)(descSize * screenHeight),
                getContext().getResources().getString(devNameId), (int)(nameSize * screenHeight), devNameColor));
        tvDesc.setLayoutParams(params);
        tvDesc.setGravity(Gravity.CENTER_HORIZONTAL);
        mGuideRel.addView(tvDesc);
    }

    /**
     * An inactive page returns without touching views or time, so any running timeline carries on.
     */
    @Override
    public void startAnims() {
        //如果页面处于不活跃状态时，直接返回，不执行内部动画
        if (!isPageActive()) {
            return;
        }
        //将图片全部设置为隐藏不可见状态
        imgPhoneMain.setVisibility(View.GONE);
        // The LED and the phone frame are not hidden; the LED is only re-animated below.
        tvDesc.setVisibility(View.GONE);
        imgInduction.setVisibility(View.GONE);
        imgTempHum.setVisibility(View.GONE);
        imgDoor.setVisibility(View.GONE);
        imgWukong.setVisibility(View.GONE);
        //归0
        time = 0;
        //开始定时器
        mCountDownTimer.startSecondTimer();
        // The LED animates at once, while every other reveal waits for timer messages.
        imgLed.startAnimation(GuideAnimUtils.buildInFromLeftAnim());
    }

    @Override
    protected void addViews() {
        //添加手机背景图片
        addPhone();
        //添加手机内容图片
        addPhoneImg();
        //添加灯泡图片
        addLedImg();
        //添加无人感应
        addInductionImg();
        //添加房屋温湿度
        addTempHumImg();
        //添加门
        addDoorImg();
        //添加悟空图片
        addWokongImg();
        //添加文本信息
        addTextView();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subclasses set isFirstStart to false in initResource, so only this first page starts by
        // itself. The flag is cleared after that, so later resumes do not restart the animation.
        if (isFirstStart) {
            startAnims();
            isFirstStart = false;
        }
    }
}
