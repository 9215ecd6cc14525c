/*
 * Static helpers for the infrared remote screens. Remote categories arrive as a byte: 2 is TV, 3
 * is set-top box, 4 is box, 5 is IPTV and -1 is custom. Each category maps to a label, an icon and
 * per-key data. getRemoterKey pairs each key index with an icon from one of the public int tables
 * and a name from the themed string array of the same order, so both must stay aligned. The rest
 * styles ImageButtons with theme colours and touch listeners, and opens a strip dialog whose item
 * text decides between relearning a key and calling the native delete.
 */
package com.galmevo.mcbbldirt.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.ClibIrtvConst;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.theme.BldIrtThemeProvider;
import com.galmevo.mcbbldirt.ui.data.RemoterKey;
import com.galmevo.mcbbldirt.ui.fragment.BldIrtLearnWaitFragment;
import com.galmevo.view.button.FreeTintImageButton;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.widget.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

public class BldHelper {
    public static final String KEY_UI_TYPE_LIST = "k.ui_type.list";
    public static final String KEY_UI_TYPE_CONFIG = "k.ui_type.config";
    public static final String KEY_UI_INDEX_CONFIG = "k.ui_index.config";


    /**
     * Bundle argument keys. Readers must use the same string values, so changing a value must be
     * matched wherever that key is read.
     */
    public static final String BUNDLE_KEY_TYPE = "type";
    public static final String BUNDLE_KEY_ACTION = "action";

    public static final String BUNDLE_KEY_DEV_NAME = "dev_name";
    public static final String BUNDLE_KEY_DEV_ID = "dev_id";
    public static final String BUNDLE_KEY_SN = "dev_sn";
    public static final String BUNDLE_KEY_KEY_ID = "key_id";
    public static final String BUNDLE_KEY_KEY_NAME = "key_name";
    public static final String BUNDLE_KEY_CHANNEL_ID = "channel_id";
    public static final String BUNDLE_KEY_CHANNEL_NAME = "channel_name";
    public static final String BUNDLE_KEY_CHANNEL_VAULE = "channel_value";
    /**
     * The stored key is "is_edit", even though the constant is named for remoter state.
     */
    public static final String BUNDLE_KEY_REMOTER_STATE = "is_edit";
    public static final String BUNDLE_KEY_BRAND = "brand";
    public static final String BUNDLE_KEY_REQUEST_CODE = "request_code";
    public static final String BUNDLE_KEY_IS_LNK = "is_lnk";
    public static final String BUNDLE_KEY_VIR_SN = "hotel_vir_dev_sn";
    public static final String BUNDLE_KEY_VIR_DURATION = "hotel_vir_dev_duration";


    public static final int REQUEST_CODE_BLD_IRT = 247;


    /**
     * 遥控器图片
     */
    public static int[] TvImgRid = {
        R.drawable.bld_btn_power,
        R.drawable.bld_btn_power,
        R.drawable.bld_btn_mute,
        R.drawable.bld_btn_up,
        R.drawable.bld_btn_down,
        R.drawable.bld_btn_left,
        R.drawable.bld_btn_right,
        R.drawable.bld_key_broad_ok,
        R.drawable.bld_btn_voice_plus,
        R.drawable.bld_btn_voice_minus,
        R.drawable.bld_btn_back,
        R.drawable.bld_btn_usb,
        R.drawable.bld_btn_menu,
        R.drawable.bld_btn_home,

        R.drawable.bld_btn_power,
        R.drawable.bld_btn_0,
        R.drawable.bld_btn_1,
        R.drawable.bld_btn_2,
        R.drawable.bld_btn_3,
        R.drawable.bld_btn_4,
        R.drawable.bld_btn_5,
        R.drawable.bld_btn_6,
        R.drawable.bld_btn_7,
        R.drawable.bld_btn_8,
        R.drawable.bld_btn_9,
    };

    /**
     * Icon table for category 3, read by getRemoterKey as StbImgRid[key_id]. Position i must be
     * the icon for key i in the same order as bld_remoter_stb_keys.
     */
    public static int[] StbImgRid = {
        R.drawable.bld_btn_power,
        R.drawable.bld_btn_power,
        R.drawable.bld_btn_mute,
        R.drawable.bld_btn_up,
        R.drawable.bld_btn_down,
        R.drawable.bld_btn_left,
        R.drawable.bld_btn_right,
        R.drawable.bld_key_broad_ok,
        R.drawable.bld_btn_voice_plus,
        R.drawable.bld_btn_voice_minus,
        R.drawable.bld_btn_back,
        R.drawable.bld_btn_usb,
        R.drawable.bld_btn_menu,
        R.drawable.bld_btn_page_last,
        R.drawable.bld_btn_page_next,

        R.drawable.bld_btn_0,
        R.drawable.bld_btn_1,
        R.drawable.bld_btn_2,
        R.drawable.bld_btn_3,
        R.drawable.bld_btn_4,
        R.drawable.bld_btn_5,
        R.drawable.bld_btn_6,
        R.drawable.bld_btn_7,
        R.drawable.bld_btn_8,
        R.drawable.bld_btn_9,
    };

    /**
     * Icon table for category 4. With 22 entries it is shorter than the other tables, so a box
     * key_id of 22 or more gets no icon from getRemoterKey.
     */
    public static int[] BoxImgRid = {
        R.drawable.bld_btn_power,
        R.drawable.bld_btn_power,
        R.drawable.bld_btn_up,
        R.drawable.bld_btn_down,
        R.drawable.bld_btn_left,
        R.drawable.bld_btn_right,
        R.drawable.bld_key_broad_ok,
        R.drawable.bld_btn_voice_plus,
        R.drawable.bld_btn_voice_minus,
        R.drawable.bld_btn_back,
        R.drawable.bld_btn_menu,
        R.drawable.bld_btn_home,

        R.drawable.bld_btn_0,
        R.drawable.bld_btn_1,
        R.drawable.bld_btn_2,
        R.drawable.bld_btn_3,
        R.drawable.bld_btn_4,
        R.drawable.bld_btn_5,
        R.drawable.bld_btn_6,
        R.drawable.bld_btn_7,
        R.drawable.bld_btn_8,
        R.drawable.bld_btn_9,
    };

    /**
     * Icon table for category 5. Its content matches StbImgRid entry for entry, but the two tables
     * are separate arrays and each needs its own edit.
     */
    public static int[] IptvImgRid = {
            R.drawable.bld_btn_power,
            R.drawable.bld_btn_power,
            R.drawable.bld_btn_mute,
            R.drawable.bld_btn_up,
            R.drawable.bld_btn_down,
            R.drawable.bld_btn_left,
            R.drawable.bld_btn_right,
            R.drawable.bld_key_broad_ok,
            R.drawable.bld_btn_voice_plus,
            R.drawable.bld_btn_voice_minus,
            R.drawable.bld_btn_back,
            R.drawable.bld_btn_usb,
            R.drawable.bld_btn_menu,
            R.drawable.bld_btn_page_last,
            R.drawable.bld_btn_page_next,

            R.drawable.bld_btn_0,
            R.drawable.bld_btn_1,
            R.drawable.bld_btn_2,
            R.drawable.bld_btn_3,
            R.drawable.bld_btn_4,
            R.drawable.bld_btn_5,
            R.drawable.bld_btn_6,
            R.drawable.bld_btn_7,
            R.drawable.bld_btn_8,
            R.drawable.bld_btn_9,
    };

    public static final int VOICE_KEY_DURATION_MS = 500;

    /**
     * 添加按钮
     * @param btns 按钮
     * @return 按钮列表
     */
    public static List<ImageButton> addImgButton(ImageButton...btns){
        // Copies the varargs into a new mutable list in argument order. No arguments gives an
        // empty list, and null elements are kept as they are.
        List<ImageButton> viewList = new ArrayList<>();
        for (ImageButton btn:btns){
            viewList.add(btn);
        }
        return viewList;
    }

    // 类型: 2 电视, 3 机顶盒, 4 盒子, 5 IPTV, -1 自定义
    public static String getRemoterCategoryDesc(Context context, byte category_id) {
        final Resources res = context.getResources();
        // The TV label is the starting value, so any category outside the five cases, such as 0 or
        // 7, is shown as TV.
        String desc = res.getString(R.string.bldirt_type_tv);
        switch (category_id) {
            case 2:
                desc = res.getString(R.string.bldirt_type_tv);
                break;
            case 3:
                desc = res.getString(R.string.bldirt_type_stb);
                break;
            case 5:
                desc = res.getString(R.string.bldirt_type_iptv);
                break;
            case 4:
                desc = res.getString(R.string.bldirt_type_box);
                break;
            case -1:
                desc = res.getString(R.string.bldirt_type_diy);
                break;
        }
        return desc;
    }


    public static int getRemoterImgIdByCategory(byte category_id) {
        // As with the label, an unmatched category falls back to the TV icon.
        int img_id = R.drawable.bld_type_tv;
        switch (category_id) {
            case 2:
                img_id = R.drawable.bld_type_tv;
                break;
            case 3:
                img_id = R.drawable.bld_type_stb;
                break;
            case 5:
                img_id = R.drawable.bld_type_iptv;
                break;
            case 4:
                img_id = R.drawable.bld_type_box;
                break;
            case -1:
                img_id = R.drawable.bld_type_diy;
                break;
        }
        return img_id;
    }

    public static RemoterKey getRemoterKey(Context context, byte category_id, byte key_id) {
        // The returned key always carries category_id and key_id. ImgRid and name are filled only
        // when the id falls inside the matching table, and callers get an object back, never null.
        RemoterKey remoterKey = new RemoterKey();
        remoterKey.category_id = category_id;
        remoterKey.key_id = key_id;
        String name;
        switch (category_id) {
            case 2:
                // Icon and name are checked separately. For example, TV key 30 against the
                // 25-entry table leaves ImgRid unset and then returns early at the name check.
                if (TvImgRid.length > key_id) {
                    remoterKey.ImgRid = TvImgRid[key_id];
                }
                // Names come from the current theme's string array. Its length can differ from the
                // icon table, so a key can end up with an icon but no name.
                String[] tvNames = ThemeManager.getStringArray(R.array.bld_remoter_tv_keys);
                if (tvNames.length > key_id) {
                    name = tvNames[key_id];
                } else {
                    // Returning here skips the name assignment below, so name keeps whatever
                    // default RemoterKey gives it.
                    return remoterKey;
                }
                break;
            case 3:
                if (StbImgRid.length > key_id) {
                    remoterKey.ImgRid = StbImgRid[key_id];
                }
                String[] stbName = ThemeManager.getStringArray(R.array.bld_remoter_stb_keys);
                if (stbName.length > key_id) {
                    name = stbName[key_id];
                } else {
                    return remoterKey;
                }
                break;
            case 5:
                if (IptvImgRid.length > key_id) {
                    remoterKey.ImgRid = IptvImgRid[key_id];
                }
                String[] iptvNames = ThemeManager.getStringArray(R.array.bld_remoter_iptv_keys);
                if (iptvNames.length > key_id) {
                    name = iptvNames[key_id];
                } else {
                    return remoterKey;
                }
                break;
            case 4:
                if (BoxImgRid.length > key_id) {
                    remoterKey.ImgRid = BoxImgRid[key_id];
                }
                String[] boxNames = ThemeManager.getStringArray(R.array.bld_remoter_box_keys);
                if (boxNames.length > key_id) {
                    name = boxNames[key_id];
                } else {
                    return remoterKey;
                }
                break;
            case -1:
                // Custom keys get no icon. The name is the custom-type label followed by the
                // decimal key id, e.g. key_id 3 gives that label plus "3".
                name = ThemeManager.getString(R.string.bldirt_type_diy) + key_id;
                break;
            default:
                // For an unknown category only the two ids are set.
                return remoterKey;
        }
        remoterKey.name = name;
        return remoterKey;
    }

    public static boolean isNewIPTV(byte category_id){
        // True only for categories 3 and 5, the two whose icon tables share the same layout.
        return  category_id == 3 ||
                category_id == 5;
    }

    /**
     * 是否是音量键
     *
     * @param category_id 遥控器类型
     * @param key_id      按钮id
     * @return 是否为音量加减键
     */
    public static boolean isVoiceBtn(byte category_id, int key_id) {
        // key_id is compared with the ordinal of each category's volume enum constants. Key ids
        // are therefore enum positions, and reordering those enums changes which keys count as
        // volume keys.
        boolean isUp, isDown;
        switch (category_id) {
            case 2: // 电视遥控器情况
                // 上加下减
                isUp = key_id == ClibIrtvConst.TvKey.IV_KEY_VOL_UP.ordinal();
                isDown = key_id == ClibIrtvConst.TvKey.IV_KEY_VOL_DOWN.ordinal();
                return isUp || isDown;
            case 3:// 机顶盒遥控器情况
                // 上加下减
                isUp = key_id == ClibIrtvConst.StbKey.STB_KEY_VOL_UP.ordinal();
                isDown = key_id == ClibIrtvConst.StbKey.STB_KEY_VOL_DOWN.ordinal();
                return isUp || isDown;
            case 5:// IpTv遥控器情况
                // 上加下减
                isUp = key_id == ClibIrtvConst.IptvKey.IPTV_KEY_VOL_UP.ordinal();
                isDown = key_id == ClibIrtvConst.IptvKey.IPTV_KEY_VOL_DOWN.ordinal();
                return isUp || isDown;
            case 4:// Box遥控器情况
                // 上加下减
                isUp = key_id == ClibIrtvConst.BoxKey.BOX_KEY_VOL_UP.ordinal();
                isDown = key_id == ClibIrtvConst.BoxKey.BOX_KEY_VOL_DOWN.ordinal();
                return isUp || isDown;
            // Custom (-1) and unknown categories never report a volume key.
            default:
                return false;
        }
    }

    public static void onClickEditRemoterKey(Fragment fragment, int handle, byte category_id, byte dev_id, byte key_id, String name) {
        // The dialog lists a single relearn item and a cancel button. Its title is null.
        StripDialogFragment dialogFragment = DialogFactory.buildStripDialog(null,
                new String[]{ThemeManager.getString(R.string.irrt_key_relearn)},
                new int[]{ThemeManager.getColor(R.color.bsvw_strip_text)});
        dialogFragment.setShowCancel(true);
        dialogFragment.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String txt) {
                // Dispatch compares the tapped item text with freshly looked-up theme strings. The
                // labels built above and the strings compared here must resolve to identical text.
                if (ThemeManager.getString(R.string.irrt_key_relearn).equals(txt)) {
                    // The context is read from the fragment at click time, not when the dialog is
                    // built. key_id is widened to short for the learn page.
                    BldIrtLearnWaitFragment.showThisPage(fragment.getContext(), handle, dev_id, (short) key_id, name);
                } else if (ThemeManager.getString(com.galmevo.mcbgw.R.string.bsvw_comm_delete).equals(txt)) {
                    // Passes the same handle, device id and key id straight to the native delete.
                    McbBldIrtInfo.jniDeleteIrtKey(handle, dev_id, key_id);
                }
            }
        });
        dialogFragment.show(fragment);
    }

    public static void setLayoutParams(int dev_w, int dev_h, View... viewList) {
        // Edits each view's existing LayoutParams in place, so every view must already have
        // params. The values are pixels or the usual MATCH_PARENT/WRAP_CONTENT constants, and
        // re-setting the params triggers a new layout.
        for (View view : viewList) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = dev_h;
            layoutParams.width = dev_w;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setViewsColorFiter(List<ImageButton> list){
        // Tints every button white and applies the main button selector as its background.
        for (ImageButton btn: list) {
            btn.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            btn.setBackgroundResource(R.drawable.selector_bld_btn_main);
        }
    }

    public static void setViewsOnlyColorFiter(Context context, List<ImageButton> list){
        for (ImageButton btn: list) {
            btn.setColorFilter(ThemeManager.getColor(R.color.comm_white));
            // Resource id 0 removes the background, leaving only the white tint.
            btn.setBackgroundResource(0);
        }
    }

    public static void setViewsShadow(ShadowLayout...shadowLayouts){
        for (ShadowLayout view:shadowLayouts){
            // The shadow colour resource comes from the home theme provider and is resolved for
            // each layout in turn.
            view.setShadowColor(ThemeManager.getColor(BsvwHomeThemeProvider.getProvider().getShadowColor()));
        }
    }

    /**
     * 设置按钮的风格
     *
     * @param whetherBackground 是否设置遥控器普通按钮背景
     * @param viewList 按钮参数
     */
    public static void setViewsStyle(boolean whetherBackground, ImageButton...viewList){
        // FreeTintImageButton instances take a colour state list that handles pressed states
        // themselves. Plain ImageButtons get a fixed filter plus a touch listener that swaps it
        // manually.
        for (ImageButton btn:viewList){
            // When false, the current background is left untouched and only the tint changes.
            if (whetherBackground){
                btn.setBackgroundResource(BldIrtThemeProvider.getProvider().getBldIrtRemoterNormalBtnRes());
            }

            if (btn instanceof FreeTintImageButton){
                FreeTintImageButton freeTintImageButton = (FreeTintImageButton) btn;
                freeTintImageButton.setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_gray_to_main));
            }else{
                // Uses the theme's text colour attribute, with common gray as the fallback value.
                btn.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_5, ThemeManager.getColor(R.color.comm_gray)));
                // The listener replaces any touch listener already set on the button, and each
                // call installs a new one.
                btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                // Pressing or dragging tints the icon white.
                                btn.setColorFilter(Color.WHITE);
                                break;
                            case MotionEvent.ACTION_UP:
                                // On release the filter becomes the main colour, which differs
                                // from the themed gray set before any touch.
                                btn.setColorFilter(ThemeManager.getColor(R.color.comm_main));
                                break;
                        }
                        // Returning false leaves the event unconsumed, so normal press and click
                        // handling on the button still runs.
                        return false;
                    }
                });
            }

        }
    }

    /**
     * 设置按钮的风格
     *
     * @param viewList 按钮参数
     */
    public static void setViewsStyle(ImageButton...viewList){
        // Shorthand that always applies the normal remote-button background.
        setViewsStyle(true, viewList);
    }

    /**
     * White variant of setViewsStyle. The background is never changed, and plain buttons show 60%
     * white while touched.
     */
    public static void setViewsWhiteColor(Context context, ImageButton...viewList){
        for (ImageButton btn:viewList){
            if (btn instanceof FreeTintImageButton){
                FreeTintImageButton freeTintImageButton = (FreeTintImageButton) btn;
                freeTintImageButton.setCustomTintColorList(ThemeManager.getColorStateList(R.color.selector_text_white_to_white60));
            }else{
                // Colours are resolved through the given context's resources instead of
                // ThemeManager, so the context must stay usable for as long as the listener lives.
                btn.setColorFilter(context.getResources().getColor(R.color.comm_white));
                btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                btn.setColorFilter(context.getResources().getColor(R.color.comm_white_60));
                                break;
                            case MotionEvent.ACTION_UP:
                                btn.setColorFilter(context.getResources().getColor(R.color.comm_white));
                                break;
                        }
                        // Again left unconsumed so clicks still fire after the tint swap.
                        return false;
                    }
                });
            }
        }
    }

}
