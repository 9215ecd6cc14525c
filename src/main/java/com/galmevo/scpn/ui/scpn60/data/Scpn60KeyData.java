/*
 * Holds the display state of one scene-panel key and binds it to a grid cell. The fragment fills
 * in the name, bound rule ids and style colours before handing the list to the adapter.
 * getItemSpanSize gives each key its grid span from the panel's total key count and the key id.
 * Scpn60KeyHolder sizes the cell from the RecyclerView's current size, shows the icon or the key
 * number, applies the colours and forwards clicks to mItemClickListener.
 */
package com.galmevo.scpn.ui.scpn60.data;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.scpn.ui.scpn60.helper.Scpn60Helper;
import com.galmevo.view.button.ImageTextButton;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

public class Scpn60KeyData extends BaseHolderData {
    /**
     * 1-based key id; used for span choice and as the button text when no icon is set.
     */
    public byte mKeyId;
    // 整个面板的所有按钮个数
    private int mKeyCount;
    // 绑定的规则id
    public ArrayList<Integer> mBindRuleIds;
    /**
     * Bind type copied from the linkage bind info; this class does not read it.
     */
    public int mBindRuleType;
    /**
     * Background given to the shadow layout; null leaves the holder's current background.
     */
    public Drawable mKeyBg;
    /**
     * Used both to tint the icon and as the button text colour; 0 keeps the holder's default white
     * text.
     */
    public int mKeyColor;
    public int mKeyFilterColor;
    public String mDesc;
    public String mRealKeyName;
    /**
     * Drawable resource id; 0 makes the holder show the key number instead.
     */
    public int mKeyIcon;
    public int mKeyDescColor;

    /**
     * 当RecycleView不为空时，通过设置高度和宽度的，否则没有占满屏幕宽高。
     * 不设置宽高适合item高度比较小的布局
     */
    private RecyclerView mRecycleView;
    /**
     * Nothing in this class clears this flag, so span sizing and the half- or third-height rule in
     * the holder always apply.
     */
    private boolean mUseSpanSize = true;

    public Scpn60KeyData(byte keyId, int keyCount, RecyclerView recyclerView) {
        mKeyId = keyId;
        mKeyCount = keyCount;
        mRecycleView = recyclerView;
    }

    /**
     * Spans depend on the total key count and, for 5 and 7 keys, on the key id. With 5 keys, ids
     * 1–3 get 3 and ids 4–5 get 2; with 7 keys, ids 1–4 get 4 and ids 5–7 get 3. Spans follow the
     * id, not the list position, so reordering in the fragment keeps each key's span. Counts
     * outside 1–9 fall back to the base class.
     */
    @Override
    public int getItemSpanSize(int spanCount) {
        if (!mUseSpanSize) {
            return super.getItemSpanSize(spanCount);
        }

        int spanSize = 3;
        switch (mKeyCount) {
            case 1:
            case 2:
            case 3:
            case 9:
                spanSize = 1;
                break;
            case 4:
            case 8:
                spanSize = 3;
                break;
            case 5:
                if (mKeyId <= 3) {
                    spanSize = 3;
                } else {
                    spanSize = 2;
                }
                break;
            case 6:
                spanSize = 2;
                break;
            case 7:
                if (mKeyId <= 4) {
                    spanSize = 4;
                } else {
                    spanSize = 3;
                }
                break;
            default:
                spanSize = super.getItemSpanSize(spanCount);
                break;
        }

        return spanSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scpn_60_item_ctrl;
    }

    /**
     * 设置图标背景以及图标颜色和描所颜色.
     *
     * @param bg 背景
     * @param keyColor  图标颜色
     * @param descColor 描述颜色
     */
    public void setKeyStyle(Drawable bg, int keyColor, int descColor) {
        // keyColor tints the icon and colours the button text, and descColor colours the
        // description text.
        this.mKeyBg = bg;
        this.mKeyColor = keyColor;
        this.mKeyDescColor = descColor;
    }

    /**
     * Drawable 着色接口, 使用v4库.
     *
     * @param srcDrawable 源Drawable.
     * @param tintColor   着色的颜色.
     * @return 着色后的Drawable.
     */
    public static Drawable tintDrawable(@NonNull Drawable srcDrawable, int tintColor) {
        // DrawableCompat.wrap can return a wrapper, so callers must use the returned drawable for
        // the tint to show.
        Drawable drawable = DrawableCompat.wrap(srcDrawable);
        DrawableCompat.setTint(drawable, tintColor);
        return drawable;
    }

    public static class Scpn60KeyHolder extends BaseHolder<Scpn60KeyData> {
        private ImageTextButton mBtn;
        private TextView mTxtKeyDesc;
        private ShadowLayout mShadow;
        private ImageView mImgKeyColor;

        public Scpn60KeyHolder(View itemView) {
            super(itemView);
            mImgKeyColor = (ImageView) findViewById(R.id.img_scpn_key_color);
            mShadow = (ShadowLayout) findViewById(R.id.shadow_scpn_ctrl);
            mBtn = (ImageTextButton) findViewById(R.id.btn_scpn_key);
            mTxtKeyDesc = (TextView) findViewById(R.id.txt_scpn_key_desc);
            // 12 dp padding on all sides. The white text colour is the default that a non-zero
            // mKeyColor replaces at bind time.
            mBtn.setPadding(SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12),
                    SysUtils.Dimen.dp2px(12), SysUtils.Dimen.dp2px(12));
            mBtn.setTextColor(0xffffffff);
        }

        @Override
        public void onBindView(final Scpn60KeyData data, final int positionInAdapter) {
            super.onBindView(data, positionInAdapter);

            // Cell size is set only when a RecyclerView was supplied. Its width and height are
            // read at bind time, and both are 0 before the view has been laid out.
            if (data.mRecycleView != null) {
                LinearLayout.LayoutParams layoutParams = null;
                if (data.mUseSpanSize) {
                    // 超过4键需要指定高度，要不然显示位置不对，显示不下
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            data.mKeyCount >= 9 ? data.mRecycleView.getHeight() / 3 :
                                    data.mKeyCount >= 4 ? data.mRecycleView.getHeight() / 2 :
                                            ViewGroup.LayoutParams.MATCH_PARENT);

                } else {
                    if (data.mKeyCount == 1) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (data.mKeyCount == 2) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                data.mRecycleView.getHeight() / 2);
                    } else if (data.mKeyCount == 3) {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                data.mRecycleView.getHeight() / 3);
                    } else if (data.mKeyCount == 4) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2,
                                data.mRecycleView.getHeight() / 2);
                    } else if (data.mKeyCount <= 6) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2,
                                data.mRecycleView.getHeight() / 3);
                    } else if (data.mKeyCount <= 8) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 2,
                                data.mRecycleView.getHeight() / 4);
                    } else if (data.mKeyCount == 9) {
                        layoutParams = new LinearLayout.LayoutParams(data.mRecycleView.getWidth() / 3,
                                data.mRecycleView.getHeight() / 3);
                    } else {
                        // 默认宽高全屏
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }

                itemView.setLayoutParams(layoutParams);
            }

            // An icon hides the text, and otherwise the image is hidden and the key number shown.
            // Neither path makes the hidden part visible again.
            if (data.mKeyIcon != 0) {
                mBtn.setImgDrawable(tintDrawable(ThemeManager.getDrawable(data.mKeyIcon), data.mKeyColor));
                mBtn.setTextVisible(View.GONE);
            } else {
                mBtn.setImgVisible(View.GONE);
                mBtn.setText(String.valueOf(data.mKeyId));
            }

            // String.valueOf turns a null description into the text "null".
            mTxtKeyDesc.setText(String.valueOf(data.mDesc));
            // With no background set, a recycled holder keeps the background of the key it showed
            // before.
            if (data.mKeyBg != null) {
                mShadow.setShadowBackground(data.mKeyBg);
            }

            if (data.mKeyColor != 0) {
                mBtn.setTextColor(data.mKeyColor);
            }

            if (data.mKeyDescColor != 0) {
                mTxtKeyDesc.setTextColor(data.mKeyDescColor);
            }
            mShadow.setShadowColor(ThemeManager.getColor(BsvwThemeProvider.getProvider().
                    getMainColorShadowColor()));
            // mutate() gives this view its own copy of the background, so changing its colour does
            // not recolour other items sharing the same drawable state.
            GradientDrawable colorGd = (GradientDrawable) mImgKeyColor.getBackground().mutate();
            // The colour strip uses the adapter position, while the fragment's ring colours use
            // the key id minus one.
            colorGd.setColor(ThemeManager.getColor(Scpn60Helper.getKeyColor(positionInAdapter)));

            // The listener is replaced on each bind so it always refers to the data currently
            // shown.
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.mItemClickListener.onItemClick(mBtn, data);
                }
            });
        }
    }
}
