package com.galmevo.wujia.ui;

import android.widget.RelativeLayout;

import com.galmevo.base.analysis.IPageNotAnalysis;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wujia.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Base for guide pages whose views are scaled against a 1440×2560 design. initField reads the
 * screen size and then calls the subclass's initResource. initView finds the RelativeLayout
 * container in the inflated layout and calls the subclass's addViews. Because addViews sizes views
 * from screenWidth and screenHeight, and reads ids set in initResource, initField must run before
 * initView. The title bar is hidden, and time is left for subclasses to use as their animation
 * step counter.
 */
public abstract class BaseGuideFragment extends BaseFragment implements IPageNotAnalysis {
    /**屏幕适配时使用的设计图宽度*/
    public final static float width = 1440f;
    /**屏幕适配时使用的设计图高度*/
    public final static float height = 2560f;
    /**屏幕的高度*/
    protected int screenHeight;
    /**屏幕的宽度*/
    protected int screenWidth;
    /**布局容器*/
    protected RelativeLayout mGuideRel;
    /**引导图片播放的时间节点*/
    protected int time;

    @Override
    protected boolean isForbiddenErrInfo() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wujia_guide_frag);
        setTitleVisibility(false);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
        mGuideRel = (RelativeLayout) findViewById(R.id.wujia_guide_rel);

        addViews();
    }

    @Override
    protected void initField() {
        //初始化屏幕的高宽
        screenHeight = SysUtils.Screen.getScreenHeight();
        screenWidth = SysUtils.Screen.getScreenWidth();
        //初始化每页的资源
        initResource();
    }

    /**添加自定义布局*/
    protected abstract void addViews();
    /**初始化每页使用的res资源id*/
    protected abstract void initResource();
    /**启动动画*/
    public abstract void startAnims();
}
