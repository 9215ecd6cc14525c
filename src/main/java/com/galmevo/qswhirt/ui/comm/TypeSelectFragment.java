/*
 * Lists the remote types the device supports in a two-column grid, and sends a tapped type to the
 * next step of adding a remote. Type 0 only shows a not-available alert. Type -1 goes straight to
 * the naming page, and every other type opens the brand search for that type.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.holder.IrtTypeData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectFragment extends BaseListFragment implements IItemClickListener {
    private QswIrtDev mIrtDev;

    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, TypeSelectFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (dev instanceof QswIrtDev) {
            mIrtDev = (QswIrtDev) dev;
        }
        // Returns false unless the handle resolves to an infrared device, because refreshPageUi
        // reads its supported types.
        return mIrtDev != null;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.wfir_rmt_add_title);
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        SimpleItemDecoration decoration = new SimpleItemDecoration(getContext(), 1.0F);
        decoration.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_black_20)));
        setItemDecoration(decoration);
    }

    @Override
    protected void refreshPageUi(boolean fromGlobal) {
        super.refreshPageUi(fromGlobal);
        // The list is built only on a global refresh; other refreshes leave it unchanged.
        if (!fromGlobal) {
            return;
        }
        List<BaseHolderData> datas = new ArrayList<>();
        for (QswIrtConst.TypePackage type : mIrtDev.getSupportTypes()) {
            IrtTypeData data = new IrtTypeData();
            data.mTypeIc = type.getIcon();
            data.mTypeDesc = type.getDesc();
            data.mItemClickListener = this;
            // The raw type is stored here and cast back to Byte in onItemClick.
            data.mOriData = type.getType();
            datas.add(data);
        }
        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        byte type = (Byte) data.mOriData;
        if (type == 0) {
            showAlert(getStringSafely(R.string.wfir_developing));
            return;
        }
        // Type -1 skips the brand search. The name page gets -1 as cid, rid 0 and an empty brand,
        // and this page closes behind it.
        if (type == -1) {
            Bundle bundle = IrtNameFragment.buildCreateRmtBundle(mHandle, type, 0, "");
            IrtNameFragment.showThisPage(getContext(), bundle);
            finish();
            return;
        }
        // Any other type goes to the brand search, which receives the handle and the type.
        BrandSearchFragment.showThisPage(getContext(), mHandle, type);
    }
}
