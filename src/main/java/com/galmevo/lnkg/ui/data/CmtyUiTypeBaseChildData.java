/*
 * Base class for the data behind one child row of a linkage settings list. It keeps the row's
 * state as one of the four CHECK_ values, plus the config name, config index, title and indent. A
 * row click passes through onItemClick: the listener's mutex check comes first, then
 * checkDataValid, then the subclass's onClickItem. When a subclass picks a value it calls
 * invokeSetValue or invokeSetDefValue, which report the index and value to the listener and mark
 * the row CHECK_OK. The nested holder draws the title, check icon and indent from this state, and
 * turns a click on the icon into a state toggle.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 联动清单项布局子项基类
 * @implNote 新增的子项类型必须继承自该抽象基类
 */
public abstract class CmtyUiTypeBaseChildData extends BaseHolderData implements IItemClickListener<BaseHolderData> {

    /** 不需要判断联动值信息状态 */
    public static final int CHECK_GONE = 0;
    /** 联动值信息无效 */
    public static final int CHECK_DISABLE = 1;
    /** 联动值信息有效 */
    public static final int CHECK_OK = 2;
    /** 需要配置, 且未配置 */
    public static final int CHECK_NO = 3;

    /** 所属Ui类型页面对象 */
    protected BaseFragment mFragment;
    /** 联动值监听 */
    private CmtyUiTypeItemListener mUiTypeItemListener;

    /** 选中状态, 不选/有数据不需要选, 有效, 提示点击,默认不选 */
    public int checked = CHECK_GONE;
    /** 联动信息配置项名称 */
    protected String configName;
    /**
     * 当前配置项的下标.<br/>
     * <br/>该下标标签当前配置项位于配置项列表中的位置.
     */
    protected int configIndex = -1;
    /** 标题 */
    public String title;
    /** 子项缩进高度, 单位:px */
    public int indentPx;

    /**
     * The item registers itself as the inherited click listener, so every row click reaches the
     * final onItemClick below rather than going straight to a subclass.
     */
    public CmtyUiTypeBaseChildData(@NonNull BaseFragment fragment) {
        mFragment = fragment;
        mItemClickListener = this;
    }

    /**
     * 选择值是否有效
     */
    protected abstract boolean checkDataValid();

    /**
     * 点击列表子项, 由子类实现
     */
    public abstract void onClickItem(View v);

    /**
     * Only CHECK_OK counts as checked; CHECK_GONE, CHECK_DISABLE and CHECK_NO all return false.
     */
    public boolean isChecked() {
        return checked == CHECK_OK;
    }

    /**
     * Final, so every subclass click follows the same order: the listener can veto through
     * onCheckMutex, then checkDataValid must pass, and only then does onClickItem run. If no
     * listener is set, only the validity check applies.
     */
    @Override
    public final void onItemClick(View v, BaseHolderData data) {
        if (mUiTypeItemListener != null && !mUiTypeItemListener.onCheckMutex(configName, true)) {
            return;
        }
        if (checkDataValid()) {
            onClickItem(v);
        }
    }

    /**
     * 设置联动信息配置项名称
     */
    void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * 设置当前配置项的下标.
     */
    void setConfigIndex(int configIndex) {
        this.configIndex = configIndex;
    }

    /**
     * 设置一个自定义的数据
     * @param bundle 自定义数据内容
     * @return 是否设置成功
     */
    public boolean setExtraBundle(Bundle bundle) {
        return true;
    }

    /**
     * By default any chosen state is accepted; subclasses override this to demand their own
     * values.
     */
    public boolean checkChoseStateValid() {
        return true;
    }

    /**
     * 值监听器
     */
    void setUiTypeItemListener(CmtyUiTypeItemListener uiTypeDataListener) {
        mUiTypeItemListener = uiTypeDataListener;
    }

    /**
     * 设置当前item的选中状态
     * @param checked 选中状态, 取值为CHECK_GONE到CHECK_NO
     * @return 状态值是否有效
     */
    boolean setCheck(int checked) {
        // Only 0 to 3 are accepted; for example setCheck(4) returns false and leaves the state
        // unchanged.
        if (checked < CHECK_GONE || checked > CHECK_NO) {
            return false;
        }

        this.checked = checked;
        return true;
    }

    /**
     * Reports the config index before the default value, and both go under the same configName.
     */
    void invokeSetDefValue(int... value) {
        // 回调通知联动值信息回调
        if (mUiTypeItemListener != null) {
            mUiTypeItemListener.onNotifyConfigIndex(configName, configIndex);
            mUiTypeItemListener.onSetDefValue(configName, value);
        }
        // A disabled row keeps CHECK_DISABLE; every other state, CHECK_GONE included, becomes
        // CHECK_OK, even when no listener is set.
        if (checked != CHECK_DISABLE) {
            setCheck(CHECK_OK);
        }
    }

    /**
     * Same sequence as invokeSetDefValue, but it reports through onSetValue; subclasses call it
     * after the user picks a value.
     */
    protected void invokeSetValue(int... value) {
        // 回调通知联动值信息回调
        if (mUiTypeItemListener != null) {
            mUiTypeItemListener.onNotifyConfigIndex(configName, configIndex);
            mUiTypeItemListener.onSetValue(configName, value);
        }
        if (checked != CHECK_DISABLE) {
            setCheck(CHECK_OK);
        }
    }

    /**
     * 避免直接设置该值
     */
    public void setIndent(@DimenRes int resId) {
        // Resolves the dimension resource to pixels. The holder then uses that number as both the
        // weight and the height of the indent view.
        indentPx = ThemeManager.getDimens(resId);
    }

    /**
     * Binds every child row: title text, check icon state, title colour and indent spacer. It also
     * handles clicks on the check icon.
     */
    public static abstract class BaseUiTypeChildHolder<T extends CmtyUiTypeBaseChildData> extends BaseHolder<T>
            implements View.OnClickListener {

        /**TITLE && STATE */
        private TextView mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
        /**
         * Views are looked up when the field is initialised. A layout may lack any of them, so
         * each use below is null-checked.
         */
        private ImageView mImgVCheck = (ImageView) findViewById(R.id.imgv_ui_type_check);
        private View mViewIndent = findViewById(R.id.view_ui_type_indent);


        public BaseUiTypeChildHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(T data, int index) {
            super.onBindView(data, index);
            if (mTxtTitle != null) {
                mTxtTitle.setText(SysUtils.Text.stringNotNull(data.title));
            }
            if (mImgVCheck != null) {
                // CHECK_NO is the only state that greys the title; CHECK_GONE and any unknown
                // value hide the icon.
                switch (data.checked) {
                    case CmtyUiTypeBaseChildData.CHECK_DISABLE:
                        mImgVCheck.setVisibility(View.VISIBLE);
                        mImgVCheck.setImageResource(R.drawable.lnkg_ui_type_check_disable);
                        setTitleEnable(true);
                        break;
                    case CmtyUiTypeBaseChildData.CHECK_OK:
                        mImgVCheck.setVisibility(View.VISIBLE);
                        mImgVCheck.setImageResource(R.drawable.lnkg_ui_type_check_ok);
                        setTitleEnable(true);
                        break;
                    case CmtyUiTypeBaseChildData.CHECK_NO:
                        mImgVCheck.setVisibility(View.VISIBLE);
                        mImgVCheck.setImageResource(R.drawable.lnkg_ui_type_check_no);
                        setTitleEnable(false);
                        break;
                    default:
                        mImgVCheck.setVisibility(View.GONE);
                        setTitleEnable(true);
                        break;
                }
                // The click listener is attached in every state, including when the icon is
                // hidden; onClick decides what to do.
                mImgVCheck.setOnClickListener(this);
            }
            // 初始化缩进占位view
            if (mViewIndent != null) {
                // The cast needs the indent view's layout params to be LinearLayout.LayoutParams.
                // An indent of 0 or less hides the view instead.
                if (data.indentPx > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mViewIndent.getLayoutParams();
                    lp.weight = data.indentPx;
                    lp.height = data.indentPx;
                    mViewIndent.setLayoutParams(lp);
                    mViewIndent.setVisibility(View.VISIBLE);
                } else {
                    mViewIndent.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the check icon, an ImageView, are handled here.
            if (!(v instanceof ImageView)) {
                return;
            }

            CmtyUiTypeBaseChildData bindData = (CmtyUiTypeBaseChildData) getBindData();
            // A disabled row ignores the click. CHECK_NO calls onClickItem directly so the value
            // can be filled in, which skips the mutex and validity checks in onItemClick.
            if (bindData == null
                    || bindData.checked == CmtyUiTypeBaseChildData.CHECK_DISABLE) {
                return;
            } else if (bindData.checked == CmtyUiTypeBaseChildData.CHECK_NO) {
                // 直接跳转填写联动值
                bindData.onClickItem(itemView);
                return;
            }
            // 只进行联动值需要修改和联动值不需要修改的两种选择
            if (bindData.mUiTypeItemListener != null) {
                // 联动值信息切换
                bindData.checked = bindData.checked == CmtyUiTypeBaseChildData.CHECK_OK ?
                        CmtyUiTypeBaseChildData.CHECK_NO : CmtyUiTypeBaseChildData.CHECK_OK;
                bindData.mUiTypeItemListener.onClickCheck(bindData.configName, bindData.checked);
                // 修改相关的选中状态
                bindData.notifyDataChanged();
            }
        }

        /**
         * The enabled title uses the theme's item-title colour, and the disabled one uses the
         * item-desc colour.
         */
        private void setTitleEnable(boolean enabled) {
            if (mTxtTitle != null) {
                mTxtTitle.setTextColor(enabled ?
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title, 0xD9000000) :
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_desc, 0x99000000));
            }
        }
    }
}
