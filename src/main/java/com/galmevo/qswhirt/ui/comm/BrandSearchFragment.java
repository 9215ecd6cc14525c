/*
 * Shows a searchable brand list for one category and opens the match page for the brand the user
 * taps. initField starts the query: if a locally configured supported list exists,
 * mQuestListWorker builds the list from it straight away; otherwise the native module is asked to
 * query brands, and kit event 1735 starts the same worker. The worker returns a UiListData holding
 * the display list (common group, A–Z groups, then brands with no letter), the plain brand entries
 * and the letter set; onFinally copies these into fields. doSearch, the side letter bar and item
 * clicks then all read those fields.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultTextWatcher;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacIrtBrands;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.ctrl.QswIrMatchFragment;
import com.galmevo.qswhirt.ui.helper.LocalNameReader;
import com.galmevo.qswhirt.ui.helper.SyncWorkHelper;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.view.custom.SideLetterBar;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.PinyinUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class BrandSearchFragment extends BaseListFragment
                implements IItemClickListener, KitEventHandler {
    /**
     * Bundle key for the category byte: showThisPage writes it and initField reads it.
     */
    private static final String KEY_CATEGORY = "key.brand";

    /**
     * The side letter bar is shown only when there are more than this many brand entries and more
     * than one letter. For example, 31 brands spread over two letters show it, while 30 brands
     * hide it.
     */
    private static final int MIN_SETTER_VISIBLE_NUM = 30;

    /**
     * Bounds, as char codes, of the upper-case letters A to Z; only a first letter in this range
     * gets its own group.
     */
    private static final int ASC_A = 0x41;
    private static final int ASC_Z = 0x5A;

    private byte mCategoryId;

    private EditText mEtInput;
    private View mViewBack, mViewSearch;
    private SideLetterBar mSideLitter;
    private TextView mTvLettDesc;

    /**
     * mStoreListData is the full display list, including group headers. mAllChildData holds only
     * the brand entries from the letter groups and the trailing no-letter part. It leaves out the
     * common-group copies, so a search never returns the same brand twice.
     */
    private List<ExtraButtonData> mStoreListData;
    private List<ExtraButtonData> mAllChildData;

    /**
     * Sorted set, so letters and their groups appear in alphabetical order.
     */
    private Set<String> mLetList;
    /**
     * Set by doStartQueryList; when it is non-empty, the worker uses it instead of the native
     * brand list.
     */
    private List<String> mLocalSupportList;

    /**
     * onWork builds a fresh UiListData without touching the fragment's lists; onFinally then
     * copies the result into the fields and shows the list.
     */
    private SyncWorkHelper.Woker<UiListData> mQuestListWorker = new SyncWorkHelper.Woker<UiListData>() {
        @Override
        public UiListData onWork() {
            UiListData result = new UiListData();

            List<ExtraButtonData> storeListData = new ArrayList<>();
            List<ExtraButtonData> children = new ArrayList<>();

            ClibCmacIrtBrands brands = new ClibCmacIrtBrands();
            String srcName[] = null;

            // A local list keeps its configured order. A native list is sorted in natural String
            // order.
            if (mLocalSupportList != null && mLocalSupportList.size() > 0) {
                srcName = SysUtils.Arrays.toArray(mLocalSupportList);
            } else {
                // 查询子列表
                CommAirconModule.jniCmacGetBrandList(JniUtil.toJniClassName(ClibCmacIrtBrands.class),
                        brands);
                srcName = brands.getBrands();
                // An empty native list returns an empty result, so onFinally sees zero brands,
                // alerts and closes the page.
                if (srcName == null || srcName.length == 0) {
                    return result;
                }
                Arrays.sort(srcName);
            }

            // 构建供UI显示的列表: 第一部分常用列表，第二部分是以ABCD分类的全量列表
            Set<String> letList = new TreeSet<>();

            // tempList receives every non-empty name. missingAbcList receives the subset that has
            // no A–Z first letter.
            List<BrandName> tempList = new ArrayList<>(srcName.length);
            List<BrandName> missingAbcList = new ArrayList<>();
            doBrandNameList(srcName, letList, tempList, missingAbcList);

            // normal 分类列表
            handleNormalList(storeListData, tempList);

            // 分类列表, 例如A/B/C... 分类
            for (String abc : letList) {
                // 按ABCD排序生成列表
                storeListData.add(ExtraButtonData.buildGroupData(abc));
                // Scans every brand for each letter. A brand matches the letter that is the first
                // character of its mAbcName, so each lettered brand lands in exactly one group.
                for (BrandName brandName : tempList) {
                    if (brandName.mAbcName != null && brandName.mAbcName.toUpperCase().startsWith(abc)) {
                        ExtraButtonData unit = ExtraButtonData.buildChildData(brandName.mShowName, brandName.mEnName,
                                BrandSearchFragment.this);
                        // Keeps the BrandName so that onItemClick and doSearch can cast back to
                        // it.
                        unit.mOriData = brandName;
                        storeListData.add(unit);
                        children.add(unit);
                    }
                }
            }

            // 没有字母索引的品牌放在最后
            if (missingAbcList.size() > 0) {
                // These entries follow the last letter group with no header of their own, and they
                // also go into children so that search can find them.
                for (BrandName brandName : missingAbcList) {
                    ExtraButtonData unit = ExtraButtonData.buildChildData(brandName.mShowName, brandName.mEnName,
                            BrandSearchFragment.this);
                    unit.mOriData = brandName;
                    storeListData.add(unit);
                    children.add(unit);
                }
            }

            // 赋值
            result.mLetList = letList;
            result.mStoreListData = storeListData;
            result.mAllChildData = children;

            return result;
        }

        @Override
        public void onFinally(UiListData tag) {
            // Replacing the fields here means doSearch and the letter listener only ever see
            // complete lists.
            mStoreListData = tag.mStoreListData;
            mAllChildData = tag.mAllChildData;
            mLetList = tag.mLetList;
            dismissWaitDialog();
            // An empty result cannot be used, so the user is told the category is unsupported and
            // the page closes.
            if (mAllChildData.size() == 0) {
                showAlert(getStringSafely(R.string.wfir_search_not_support));
                finish();
            } else {
                initUiList();
            }
        }

        // 通过解析原始列表名称构建供显示的名称列表
        private void doBrandNameList(String[] srcName, Set<String> letList,
                                     List<BrandName> tempList, List<BrandName> missingAbcList) {
            // 读取本地品牌名称映射
            Map<String, String> localNameMap = LocalNameReader.readLocalName(getActivity(),
                    mCategoryId);

            // In Chinese, the original name is shown, the local map supplies mEnName as an extra
            // search key, and pinyin gives the index letters. In other languages, the local map
            // supplies mAbcName, which also replaces the shown name when it is non-empty, and
            // mEnName stays null.
            boolean isZh = LanguageManager.LanguageId.LANG_ZH == LanguageManager.getInstance().getCurLanguage();
            for (String oriName : srcName) {
                if (SysUtils.Text.isEmpty(oriName)) {
                    continue;
                }

                BrandName brandName = new BrandName();
                brandName.mShowName = oriName;
                brandName.mSrcName = oriName;
                if (isZh) {
                    // With no local map, mEnName is the empty string rather than null.
                    brandName.mEnName = (localNameMap != null)? localNameMap.get(oriName): "";
                }

                if (isZh) {
                    try {
                        // If conversion fails, mAbcName stays null and the brand falls into
                        // missingAbcList.
                        brandName.mAbcName = PinyinUtils.getUpperCasePinYin(oriName);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                } else {
                    brandName.mAbcName = (localNameMap != null)? localNameMap.get(oriName): null;
                    if (SysUtils.Text.isNotEmpty(brandName.mAbcName)) {
                        brandName.mShowName = brandName.mAbcName;
                    }
                }

                // 获取每个名称的首字母,用于创建字母索引
                boolean mainThemeChar = false;
                // For example, mAbcName "xyz" adds "X" to letList. A name starting with a digit or
                // a symbol fails the range check and goes to missingAbcList, though it is still
                // added to tempList.
                if (SysUtils.Text.isNotEmpty(brandName.mAbcName) && brandName.mAbcName.length() >= 1) {
                    String abc = brandName.mAbcName.substring(0, 1).toUpperCase();
                    char c = abc.charAt(0);
                    if(c >= ASC_A && c <= ASC_Z){
                        letList.add(abc);
                        mainThemeChar = true;
                    }
                }

                if (!mainThemeChar) {
                    missingAbcList.add(brandName);
                }
                tempList.add(brandName);
            }
        }

        // normal 分类列表
        private void handleNormalList(List<ExtraButtonData> storeListData, List<BrandName> tempList) {

            // Each common name is matched against mSrcName and takes only the first matching
            // brand. Names with no match are skipped, but the header is added whenever the list is
            // non-empty. These entries are not added to children.
            List<String> normalList = LocalNameReader.readNormalName(getActivity(), mCategoryId);

            // 查找相同品牌
            if (normalList != null && normalList.size() > 0) {
                ExtraButtonData headUnit = ExtraButtonData.buildGroupData(
                        getStringSafely(R.string.wfir_search_normal));
                storeListData.add(headUnit);

                for (String name: normalList) {
                    for (BrandName brandName: tempList) {
                        if (brandName.mSrcName.equals(name)) {
                            ExtraButtonData norChild = ExtraButtonData.buildChildData(brandName.mShowName, brandName.mEnName,
                                    BrandSearchFragment.this);
                            norChild.mOriData = brandName;
                            storeListData.add(norChild);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * The bundle carries the device handle and the category byte that initField reads back.
     */
    public static void showThisPage(@NonNull Context context, int devHandle, byte category) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putByte(KEY_CATEGORY, category);

        SimpleActivity.startFragment(context, BrandSearchFragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // A tap on vg1 opens the keyboard. Any other click first hides it, then back closes the
        // page and search reruns the filter.
        if (v.getId() == R.id.vg1) {
            UiUtils.View.tryShowSoftInput(getContext(), mEtInput);
        } else {
            UiUtils.View.tryHideSoftInput(getContext(), mEtInput);
            if (v == mViewBack) {
                // 返回键
                finish();
            } else if (v == mViewSearch) {
                // do search action
                doSearch();
            }
        }
    }

    @Override
    protected void initField() {
        // 设置标题栏的风格
        mCtrlBarHelper.setTitleBarNewStyle();
        setTitleVisibility(false);

        // The fields start as empty collections so that doSearch and the letter listener work on
        // empty data before the worker finishes. The query therefore starts only after they are
        // set.
        mCategoryId = mExtra.getByte(KEY_CATEGORY);
        mStoreListData = new ArrayList<>();
        mAllChildData = new ArrayList<>();
        mLetList = new TreeSet<>();

        doStartQueryList();
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wfir_layout_fragment_brand_search);
    }

    @Override
    protected void initView() {
        super.initView();

        // 查找控件
        mViewBack = findViewById(R.id.iv_search_back);
        mViewSearch = findViewById(R.id.tv_search);
        mEtInput = (EditText) findViewById(R.id.et_input);
        mSideLitter = (SideLetterBar) findViewById(R.id.slb_list);
        mTvLettDesc = (TextView) findViewById(R.id.tv_lett_desc);

        // 列表样式的设置
        setLayoutManager(new LinearLayoutManager(getContext()));
        // Line size 1. The theme's divider colour is used, with 20% black as the fallback.
        SimpleItemDecoration decor = new SearchItemDecoration(getContext(), 1);
        decor.setLineColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_divide_line,
                ThemeManager.getColor(R.color.comm_black_20)));
        decor.setVerticalPadding(ThemeManager.getDimens(R.dimen.fmwk_dimen_16));
        setItemDecoration(decor);

        // 控件点击的处理
        setOnClickListener(mViewBack, mViewSearch, findViewById(R.id.vg1));

        mSideLitter.setTextSise(SysUtils.Dimen.dp2px(14.0F));
        mSideLitter.setOnLetterChangedListener(new SideLetterBar.IOnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter, boolean isOver) {
                // The overlay shows the touched letter and hides when isOver is true.
                mTvLettDesc.setText(letter);
                mTvLettDesc.setVisibility(isOver? View.GONE: View.VISIBLE);

                // Scrolls to the first entry whose mDesc equals the letter, which is meant to be
                // that letter's group header.
                for (int ii = 0; ii < mStoreListData.size(); ++ii) {
                    if (mStoreListData.get(ii).mDesc.equals(letter)) {
                        setListHeadPosition(ii);
                        break;
                    }
                }
            }
        });
        mEtInput.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every text change reruns the filter immediately.
                doSearch();
            }
        });
    }

    @Override
    public void onKitEventReceived(int event_id, int error, int sequence) {
        // 1735: 品牌列表查询完成
        if (event_id == 1735) {
            // The isStarting check stops a second worker from starting if the event repeats.
            // Unregistering after the first event makes later events be ignored.
            if (!mQuestListWorker.isStarting()) {
                // 搜索完成, 开启读取列表的工作线程
                SyncWorkHelper.doSyncWork(mQuestListWorker);
            }
            ShareData.sKitEventDispatcher.unRegisterEvent(this);
        }
    }

    @Override
    public void onDestroy() {
        // Also covers a page closed before event 1735 arrives.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, BaseHolderData holderData) {
        // Only brand entries carry a BrandName, so taps on group headers are ignored.
        if (holderData.mOriData instanceof BrandName) {
            Log.Fragment.d("selected=" + holderData.mOriData);
            // The match page gets the original name, not the shown or translated one.
            String srcName = ((BrandName) holderData.mOriData).mSrcName;
            // 跳转到匹配页面
            QswIrMatchFragment.showThisPage(getContext(), mHandle, mCategoryId, srcName);
        }
    }

    private void doSearch() {
        // The input is upper-cased so that the contains checks below ignore case.
        String inputText = mEtInput.getText().toString().toUpperCase();
        if (SysUtils.Text.isEmpty(inputText)) {
            // Empty input restores the full list and reapplies the side bar rule: more than 30
            // brands and more than one letter.
            updateListDatas(mStoreListData);
            mSideLitter.setVisibility((mAllChildData.size() > MIN_SETTER_VISIBLE_NUM && mLetList.size() > 1)
                    ? View.VISIBLE : View.INVISIBLE);
            return;
        }

        List<ExtraButtonData> searchList = new ArrayList<>();
        // Filters only brand entries, so headers and the common group never appear in results. For
        // example, input "ab" becomes "AB" and matches any brand whose shown, abc or English name
        // contains it, regardless of case.
        for (ExtraButtonData data : mAllChildData) {
            BrandName mBrandName = (BrandName) data.mOriData;
            // 包含即添加
            if (mBrandName.mShowName.toUpperCase().contains(inputText)
                    || (mBrandName.mAbcName != null && mBrandName.mAbcName.toUpperCase().contains(inputText))
                    || (mBrandName.mEnName != null && mBrandName.mEnName.toUpperCase().contains(inputText))) {
                searchList.add(data);
            }
        }
        updateListDatas(searchList);
        // Results are not grouped by letter, so the bar is hidden.
        mSideLitter.setVisibility(View.INVISIBLE);
    }

    /**
     * 尝试查询列表.
     * 优先查询本地配置的内置品牌类型, 如果没有则去底层搜索全量的列表
     */
    private void doStartQueryList() {
        // 读取本地支持的列表
        mLocalSupportList = LocalNameReader.readLocalSupport(getActivity(), mCategoryId);
        if (null != mLocalSupportList && mLocalSupportList.size() > 0) {
            // 读取本地列表
            showWaitDialog("");
            SyncWorkHelper.doSyncWork(mQuestListWorker);
            return;
        }

        // 如果本地没查到, 走正常的开启搜索流程
        int errCode = CommAirconModule.jniCmacQueryBrandList(mCategoryId);
        if (KitRs.clibRsMap(errCode) == 0) {
            // 搜索底层列表
            showWaitDialog("");
            ShareData.sKitEventDispatcher.registerEvent(this, 0, 1735);
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            finish();
        }
    }

    private void initLetters() {
        if (null == mLetList) {
            return;
        }

        // 30 or fewer brands hide the bar, as does a single letter. Letters come out of the
        // TreeSet in alphabetical order.
        if (mAllChildData.size() <= MIN_SETTER_VISIBLE_NUM) {
            mSideLitter.setVisibility(View.INVISIBLE);
            return;
        }

        String[] letters = mLetList.toArray(new String[mLetList.size()]);
        if (letters.length > 1) {
            mSideLitter.setLetterDesc(letters);
            mSideLitter.invalidate();
        } else {
            mSideLitter.setVisibility(View.INVISIBLE);
        }
    }

    private void initUiList() {
        initLetters();
        if (mStoreListData != null) {
            updateListDatas(mStoreListData);
        }
    }

    /**
     * The fields default to empty collections, so an early return from onWork still gives
     * onFinally non-null lists.
     */
    private class UiListData {
        private List<ExtraButtonData> mStoreListData = new ArrayList<>(0);
        private List<ExtraButtonData> mAllChildData = new ArrayList<>(0);
        private Set<String> mLetList = new TreeSet<>();
    }

    private class SearchItemDecoration extends SimpleItemDecoration {

        public SearchItemDecoration(@NonNull Context context, float lineSize) {
            super(context, lineSize);
        }

        @Override
        protected void drawChildLine(Canvas c, RecyclerView parent, int position) {
            // Skips the divider after the last visible child and before a group header, so each
            // group starts without a line above it. The cast assumes every row's holder is an
            // ExtraButtonHolder.
            if (position == parent.getChildCount() - 1) {
                // 最后一个不需要画分割线
                return;
            }
            ExtraButtonData.ExtraButtonHolder nextHolder = (ExtraButtonData.ExtraButtonHolder)
                    parent.getChildViewHolder(parent.getChildAt(position + 1));
            if (nextHolder.getBindData() == null) {
                return;
            }
            // 2: 组标题类型
            if (nextHolder.getBindData().mType == ExtraButtonData.STYLE_SEARCH_GROUP) {
                // 组列表标题之前不需要画分割线
                return;
            }
            // 其他情况走默认
            super.drawChildLine(c, parent, position);
        }
    }

    /**
     * Every brand keeps its original name for lookups alongside the forms used for display,
     * indexing and search.
     */
    private class BrandName {
        /**
         * 显示出来的名字.
         */
        public String mShowName;
        /**
         * 原始品牌名字，用于外部查询和查询多语言名称.
         */
        public String mSrcName;

        /**
         * abc名字
         */
        public String mAbcName;

        /**
         * 如果是汉语, 获取其英文名字.
         */
        public String mEnName;

        @Override
        public String toString() {
            // Used by the selection log in onItemClick; mEnName is left out.
            StringBuilder sb = new StringBuilder();
            sb.append("mShowName=").append(mShowName);
            sb.append(", mSrcName=").append(mSrcName);
            sb.append(", mAbcName=").append(mAbcName);

            return sb.toString();
        }
    }
}
