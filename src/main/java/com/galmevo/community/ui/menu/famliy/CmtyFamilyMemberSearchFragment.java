/*
 * Shows a search page that lists the user's communities other than the current one, filtered by
 * name as the user types. initDatas gets the two interfaces from the shared api factory and
 * reports failure if either is missing. The search box's text changes, the delete button and
 * onStart all call getAllFamily, which rebuilds the whole list. Tapping a row makes that community
 * current, then closes the page on success or shows a failure toast otherwise.
 */
package com.galmevo.community.ui.menu.famliy;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.menu.famliy.helper.CmtyFamilyHelper;
import com.galmevo.community.ui.menu.famliy.holder.CmtyFamilySearchHolderData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CmtyFamilyMemberSearchFragment extends BaseFragment implements IItemClickListener {

    private CmntyInterface mCmntyInterface;
    private CmntyUserInterface mUserInterface;

    private EditText mEditSearch;
    private ImageView mBtnDel;
    private TextView mTxtCancel;
    private RecyclerView mRecycleFamily;
    private BaseRecyclerAdapter mFamilyAdapter;

    private List<CmtyFamilySearchHolderData> mFamilyDataList = new ArrayList<>();

    public static void showThisPage(Context context) {
        SimpleActivity.startFragment(context, CmtyFamilyMemberSearchFragment.class);
    }

    /**
     * Cancel closes the page. The delete button empties the box and reloads the unfiltered list.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);
        if(view == mTxtCancel) {
            finish();
        } else if(view == mBtnDel) {
            mEditSearch.setText("");
            getAllFamily("");
        }
    }

    /**
     * Returns false unless the factory is a CmntyApiFactory that provides both interfaces.
     * getAllFamily calls both of them without null checks.
     */
    @Override
    protected boolean initDatas() {
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCmntyInterface = ((CmntyApiFactory)UiShareData.sApiFactory).getCmntyInterface();
            mUserInterface = ((CmntyApiFactory)UiShareData.sApiFactory).getLnkgInterface();
        }
        if (mCmntyInterface == null || mUserInterface == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initField() {
        // Hides the base title bar; this page has its own cancel control in its layout.
        mCtrlBarHelper.setTitleBarVisibility(false);
    }

    @Override
    protected void initView() {
        mEditSearch = (EditText) findViewById(R.id.edit_home_family_search);
        mBtnDel = (ImageView) findViewById(R.id.img_family_search_del);
        mTxtCancel = (TextView) findViewById(R.id.txt_family_search_cancel);
        mRecycleFamily = (RecyclerView) findViewById(R.id.rc_family_all);
        mEditSearch.setBackgroundResource(CmntyThemeProvider.getProvider().getEditBgRid());

        setOnClickListener(mBtnDel, mTxtCancel);
        mEditSearch.clearFocus();
        mFamilyAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecycleFamily.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleFamily.setAdapter(mFamilyAdapter);
        // The watcher is attached last, after the adapter is set, because every text change
        // rebuilds rows through mFamilyAdapter.
        mEditSearch.addTextChangedListener(mSearchWatcher);
    }

    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs the search with the whole current text after each edit; the other two callbacks do
        // nothing.
        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            getAllFamily(str);
        }
    };

    /**
     * Rebuilds the result list from scratch on every call. On an empty community list it clears
     * the adapter's rows and returns.
     */
    private void getAllFamily(String filter) {
        mFamilyDataList.clear();
        List<CmntyUiInfo> cmntyUiInfos = mUserInterface.getCmntyList();
        if (SysUtils.Arrays.isEmpty(cmntyUiInfos)) {
            mFamilyAdapter.updateData(mFamilyDataList);
            mFamilyAdapter.notifyDataSetChanged();
            return;
        }
        for (CmntyUiInfo info: cmntyUiInfos) {
            // Skips null entries and the entry whose handle equals the current community's handle,
            // so the current community is never listed.
            if (info == null || mCmntyInterface.getHandle() == info.getHandle())
                continue;
            // A community with no name is listed under the default name string, and the filter is
            // matched against that displayed name.
            String name = TextUtils.isEmpty(info.getName()) ?
                    getStringSafely(R.string.cmty_default_name) : info.getName();
            // Uses a case-sensitive substring test, and an empty filter keeps every row. For
            // example, the filter "Ho" keeps "Home" but drops "home".
            if (name.contains(filter) || SysUtils.Text.isEmpty(filter)) {
                CmtyFamilySearchHolderData holderData = new CmtyFamilySearchHolderData();
                holderData.mName = name;
                // The CmntyUiInfo is kept in extraObj so that onItemClick can read its handle
                // back.
                holderData.extraObj = info;
                holderData.mItemClickListener = this;
                mFamilyDataList.add(holderData);
            }
        }

        // The order follows the stored sort direction in CmtyFamilyHelper, the same flag that the
        // pop menu's sort button toggles.
        Collections.sort(mFamilyDataList, CmtyFamilyHelper.getHelper().getSearchFamilyComparator());
        mFamilyAdapter.updateData(mFamilyDataList);
        mFamilyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, BaseHolderData baseData) {
        if(baseData.extraObj instanceof CmntyUiInfo) {
            if (null != mUserInterface) {
                CmntyUiInfo cmntyUiInfo = (CmntyUiInfo) baseData.extraObj;
                // A return value of 0 counts as success and closes the page. Any other code keeps
                // the page open and shows a failure toast.
                int errcode = mUserInterface.setCurCmnty(cmntyUiInfo.getHandle());
                if(errcode != 0){
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the page starts, the unfiltered list is loaded.
        getAllFamily("");
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_home_title_family_search);
    }
}
