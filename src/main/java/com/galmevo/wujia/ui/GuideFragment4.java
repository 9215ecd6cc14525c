/*
 * Builds the fourth guide page on a square house base image. The door, TV, air, light and water
 * overlays are placed as fractions of a 1314-unit design house, offset by the house's top and left
 * gaps. startAnims restores the closed door, hides the other overlays and the text, and starts the
 * timer. Each handler message raises this class's own private time, which shadows the inherited
 * field: at 5 the door gets an animated drawable, at 9 the four overlays appear with theirs, and
 * at 11 the text shows and the timer stops. There is no resume hook here, so the timeline runs
 * only when startAnims is called from outside.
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

public class GuideFragment4 extends BaseGuideFragment {
    /*引导中的图片资源，每页不一样，请根据实际情况控制显示*/
    private ImageView mImgWater, mImgAir, mImgLight, mImgDoor, mImgTV;
    /**底部的显示文本信息*/
    private TextView mText;
    /*设备名称的颜色*/
    private int mDevNameColor;

    /**
     * Design size of the house square; every overlay divides its design offsets by this, so
     * positions scale with sizeHouse.
     */
    private static final float DEFALT_HOUSE_SIZE = 1314F;
    /*家的大小*/
    private int sizeHouse;
    /*家的位置*/
    private int sizeHouseToTop, sizeHouseToLeft;

    /**引导图片播放的时间节点*/
    private int time;


    /**消息的处理回调*/
    private Handler refreshAnimHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Raises this class's own time, not BaseGuideFragment's field.
            time ++;
            switch (time) {
                case 5://如果执行5秒时间
                    // The closed image is replaced by a drawable built in GuideAnimUtils;
                    // startAnims puts the closed image back for a replay.
                    mImgDoor.setImageDrawable(GuideAnimUtils.buildDoorAnim(getContext(),15*10));
                    break;
                case 9://如果执行9秒时间
                    mImgWater.setVisibility(View.VISIBLE);
                    mImgAir.setVisibility(View.VISIBLE);
                    mImgTV.setVisibility(View.VISIBLE);
                    mImgLight.setVisibility(View.VISIBLE);
                    // TV, air and water have no image until this step, so making them visible
                    // shows nothing before their drawables are set.
                    mImgLight.setImageDrawable(GuideAnimUtils.buildLightAnim(getContext(), 30*15));
                    mImgWater.setImageDrawable(GuideAnimUtils.buildWaterAnim(getContext(), 30*10));
                    mImgAir.setImageDrawable(GuideAnimUtils.buildAirAnim(getContext(), 30*10));
                    mImgTV.setImageDrawable(GuideAnimUtils.buildTVAnim(getContext(), 30*10));
                    break;
                // Last step: the timer stops here, so time stays at 11 until startAnims resets it.
                case 11://如果执行11秒时间
                    mText.setVisibility(View.VISIBLE);
                    mText.startAnimation(GuideAnimUtils.buildTextViewAnim());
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
    protected void addViews() {
        //先计算图片的尺寸
        int imgSizeX = (int)(screenWidth * (DEFALT_HOUSE_SIZE / width));
        // On a 1080×2340 screen, imgSizeX = 1080*(1314/1440) = 985.5 → 985 and imgSizeY ≈ 1201.1 →
        // 1201.
        int imgSizeY = (int)(screenHeight * (DEFALT_HOUSE_SIZE / height));
        //根据屏幕的尺寸取最小值
        sizeHouseToTop = (int)(screenHeight * 0.10859375f);
        // The smaller value wins so the square fits both ways, e.g. 985. sizeHouseToTop on 2340
        // height is about 254.1 → 254.
        sizeHouse = imgSizeX > imgSizeY ? imgSizeY : imgSizeX;
        // The house is centred, so the gap is split in two: (1080-985)/2 = 47 with integer
        // division.
        sizeHouseToLeft = (screenWidth - sizeHouse) / 2;
        //添加房屋底图
        addHouse();

        addWater();
        addAir();
        addLight();
        addTV();
        addDoor();
        ///添加底部文本信息
        addTextView();
    }

    /**
     * 添加房屋的底图
     */
    private void addHouse() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = params.height = sizeHouse;
        //设置距离顶部的位置
        params.topMargin = sizeHouseToTop;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView img = new ImageView(getContext());
        //设置房屋底图
        img.setImageResource(R.drawable.wujia_guide_new_four_base);
        img.setLayoutParams(params);
        mGuideRel.addView(img);
    }

    /**
     * 添加门
     */
    private void addDoor() {
        //根据房屋的大小,设置门显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With sizeHouse 985, the width is 160/1314*985 ≈ 119.9 → 119. The right margin is
        // 523/1314*985 + 47 ≈ 439, which works because the centred house leaves the same gap on
        // its right as on its left.
        params.width = (int) ((160f/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.height = (int) ((336f/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.topMargin = (int) ((838f/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToTop);
        params.rightMargin = (int) ((523f/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToLeft);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImgDoor = new ImageView(getContext());
        mImgDoor.setImageResource(R.drawable.wujia_guide_anim_door_close);
        mImgDoor.setLayoutParams(params);
        mGuideRel.addView(mImgDoor);
    }

    /**
     * 添加电视
     */
    private void addTV() {
        //根据房屋的大小,设置电视显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // int/float gives float division here. The TV view gets no image until step 9 of the
        // timeline.
        params.width = (int) ((191/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.height = (int) ((98/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.topMargin = (int) ((992/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToTop);
        params.rightMargin = (int) ((220/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToLeft);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImgTV = new ImageView(getContext());
        mImgTV.setLayoutParams(params);
        mGuideRel.addView(mImgTV);
    }

    /**
     *添加空气
     */
    private void addAir() {
        //根据房屋的大小,设置空气显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) ((153/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.height = (int) ((35/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.topMargin = (int) ((450/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToTop);
        params.rightMargin = (int) ((491/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToLeft);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImgAir = new ImageView(getContext());
        mImgAir.setLayoutParams(params);
        mGuideRel.addView(mImgAir);
    }

    /**
     * 添加光线
     */
    private void addLight() {
        //根据房屋的大小,设置灯光显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // No alignment rule is added, so the view sits at the left and is placed by leftMargin
        // instead of rightMargin.
        params.width = (int) ((36/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.height = (int) ((16/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.topMargin = (int) ((840/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToTop);
        params.leftMargin = (int) ((381/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToLeft);
        mImgLight = new ImageView(getContext());
        mImgLight.setImageResource(R.drawable.wujia_guide_anim_light);
        mImgLight.setLayoutParams(params);
        mGuideRel.addView(mImgLight);
    }

    /**
     * 添加水
     */
    private void addWater() {
        //根据房屋的大小,设置水显示的尺寸
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Like the light, the water overlay is placed from the left edge and has no image until
        // step 9.
        params.width = (int) ((50/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.height = (int) ((62/ DEFALT_HOUSE_SIZE) * sizeHouse);
        params.topMargin = (int) ((530/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToTop);
        params.leftMargin = (int) ((158/ DEFALT_HOUSE_SIZE) * sizeHouse + sizeHouseToLeft);
        mImgWater = new ImageView(getContext());
        mImgWater.setLayoutParams(params);
        mGuideRel.addView(mImgWater);
    }

    /**添加关于引导描述的文本*/
    private void addTextView() {
        // Same sizing rule as GuideFragment1: a fraction of the design height times the screen
        // height, larger when the language is Chinese.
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
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mText = new TextView(getContext());
        //获取文本信息，构建两段式文本
        mText.setText(GuidePageUtils.getGuideString(getContext().getResources().getString(R.string.wujia_guide_desc_4), (int)(descSize * screenHeight),
                getContext().getResources().getString(R.string.wujia_link_dev_desc), (int)(nameSize * screenHeight), mDevNameColor));
        mText.setLayoutParams(params);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        mGuideRel.addView(mText);
    }

    @Override
    protected void initResource() {
        // Only the colour is set here; the text ids are fixed in addTextView. This must run before
        // addTextView reads mDevNameColor.
        mDevNameColor = 0xFF28AAE5;
    }

    @Override
    public void startAnims() {
        // An inactive page is left as it is, timer included.
        if (!isPageActive()) {
            return;
        }
        // The next message makes time 1, so the reveals at 5, 9 and 11 replay from the start.
        time = 0;

        // The door's view animation is cleared and its closed image restored. The door stays
        // visible, unlike the images hidden below.
        mImgDoor.clearAnimation();
        mImgDoor.setImageResource(R.drawable.wujia_guide_anim_door_close);

        mImgWater.setVisibility(View.GONE);
        mImgAir.setVisibility(View.GONE);
        mImgTV.setVisibility(View.GONE);
        mText.setVisibility(View.GONE);
        mImgLight.setVisibility(View.GONE);

        // Restarts the message stream that drives handleMessage.
        mCountDownTimer.startSecondTimer();
    }
}
