/*
 * Fetches the advertisement configuration for the current language and caches the JSON response in
 * shared preferences under a language-suffixed key. It downloads the listed images into an
 * internal-storage folder for that language. getAdverInfo starts the request. On a changed
 * response or a failed last download, it either downloads the images through getImgFile and
 * startDownloadFiles or, when ads are disabled, caches the response and removes the folder. The
 * read methods parse mResponse, loading it from the cache when empty. mResponse, mCurLanguage and
 * the store's current directory are shared by every method, so the language last passed in decides
 * which keys and folder they use.
 */
package com.galmevo.base.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.AdvertBean;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IFileStore;
import com.galmevo.wukit.storage.StoreDir;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.https.CallBack;
import com.galmevo.wukit.tools.https.CommHttpsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  广告页面获取网络数据帮助类
 */
public class AdvertismentHelper {
    public static final String TAG = "AdvertismentHelper";

    private static final String JSONPAGEINDEX = "pageindex";		//图片所在的页面
    private static final String JSONIS_ADD_INFO = "is_add_info";   //是否在广告页显示提示信息
    private static final String JSONANIMATION = "animation";				//改图片采用的动画
    private static final String JSONAD_PAGE_URL = "ad_page_url";			//这张广告页的响应链接地址
    private static final String JSONAD_IMGPATH = "ad_imgpath";			//图片保存的文件名
    private static final String JSONAD_LINKURL = "ad_linkurl";			//图片的下载地址
    public static final String JSONVERSION = "version";			//版本

    private static final String JSONAD_SHOWTIME = "ad_showtime"; //广告图片的显示时长
    private static final String JSONAD_LIST = "ad_list";
    private static final String JSONAD_IS_ENABLE = "ad_is_enable";
    private static String advDir = "adv_img"; //保存图片的目录
    private IFileStore mInnerStore;
    private static volatile AdvertismentHelper sInstance;
    private int mCurProgress = 0;
    private boolean isDownSuccess = true;
    private String mCurLanguage; //当前语言
    private String mResponse; //网络响应数据

    /**
     * 获取Advertisment帮助类的单例对象.
     * @return 帮助类的单例对象
     */
    public static AdvertismentHelper getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (sInstance == null) {
            synchronized(AdvertismentHelper.class) {
                if (sInstance == null) {
                    sInstance = new AdvertismentHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取广告页
     */
    public void getAdverInfo(@Nullable String sn, String language, int height) {
        // A language switch drops the in-memory response, so later reads fall back to the cache
        // stored for the new language.
        if (!language.equals(mCurLanguage)) {
            mResponse = null;
        }
        mCurLanguage = language; //更新当前语言

        Map<String, String> params = new HashMap<String, String>();
        // The provider receives the still-empty params map before height, sn and language are
        // added.
        String requestURL = UiShareData.sPrivProvider.getReqAdUrl(params);
        if(TextUtils.isEmpty(requestURL)){
            Log.Tools.e("The advertisement url is empty.");
            return;
        }
        params.put("height", String.valueOf(height));
        if (sn != null) {
            params.put("sn", sn);
        }
        // Only "en" maps to english; every other language code is sent as chinese.
        params.put("language", mCurLanguage.equals("en") ? "english" : "chinese");
        CommHttpsHelper.getInstance().get(requestURL, params, new CallBack<String>() {
            @Override
            public void onSuccess(String responce) {
                Log.Fragment.d("lllyyy Advertisment responce " + responce);
                // Work is skipped when the response equals the cached one and the last download
                // succeeded. A failed download is therefore retried on the next fetch even when
                // the data is unchanged.
                if (isNeedRefresh(responce)) {
                    mResponse = responce;

                    if (getAdvIsEnable()) {
                        getImgFile();
                    } else {
                        // With ads disabled, the response is cached at once and the current folder
                        // removed. isAdvCanShow then returns false because ad_is_enable is not 1.
                        saveAdvResponce(mResponse);
                        deleteAdvSDPath();
                    }
                }
            }
        });
        // mCurLanguage was just set to language, so this tests whether language is empty.
        // Otherwise the store steps up one level and into the new language folder, matching the
        // adv_img/<language> layout the constructor sets up.
        if (TextUtils.isEmpty(mCurLanguage)) {
            mInnerStore.changeDir(language);
        } else {
            mInnerStore.changeDir("..", language);
        }

    }

    private boolean getDownResult() {
        // Defaults to false when nothing was saved for the current language, so a first fetch
        // always counts as needing refresh.
        return StoreManager.getInstance()
                .getDefaultSharedPrfInterface().take("adv_down_result" + mCurLanguage,
                        false).booleanValue();
    }

    private void saveDownResult(boolean result) {
        StoreManager.getInstance()
                .getDefaultSharedPrfInterface().save("adv_down_result" + mCurLanguage,
                        result);
    }

    private String getAdvResponce() {
        // The key is "advResponce" plus the language code; an empty string comes back when none
        // was stored.
        return StoreManager.getInstance()
                .getDefaultSharedPrfInterface().take(("advResponce" + mCurLanguage), "");
    }

    private void saveAdvResponce(String responce) {
        StoreManager.getInstance()
                .getDefaultSharedPrfInterface().save(("advResponce" + mCurLanguage), responce);
    }

    //该函数为私有函数，只保证在有数据的情况下的下载
    private void getImgFile() {
        if (TextUtils.isEmpty(mResponse)) {
            mResponse = getAdvResponce();
        }

        // The two arrays are parallel: index i holds the download URL and the file name of the
        // same ad, which startDownloadFiles relies on.
        List<AdvertBean> advBeans = resolveAdverData(mResponse);
        int size = advBeans.size();
        String[] adLinkUrls = new String[size];
        String[] adImgPaths = new String[size];
        for (int index = 0; index < advBeans.size(); index++) {
            AdvertBean bean = advBeans.get(index);
            adLinkUrls[index] = bean.mAdLinkUrl;
            adImgPaths[index] = bean.mImgPath;
        }
        //开始下载
        startDownloadFiles(adLinkUrls, adImgPaths);
    }

    // 删除暂存path
    private boolean deleteAdvSDPath() {
        String tempPath = mInnerStore.getCurrentFile().getAbsolutePath();
        Log.Fragment.d("AdvertismentHelper lllyyy delete temp path : %s.", tempPath);
        return mInnerStore.remove(tempPath);
    }

    //文件下载
    private void startDownloadFiles(String[] adLinkUrls, String[] adImgPaths) {
        final int total = adLinkUrls.length;
        // 每次下载重新计数
        mCurProgress = 0;
        isDownSuccess = true;
        for (int index = 0; index < total; index++) {
            // File names that resolve outside the folder are not downloaded and mark the batch
            // failed. Since mCurProgress can then never reach total, the response is not cached
            // and the next fetch retries.
            if (!isInCurrentDir(adImgPaths[index])) {
                isDownSuccess = false;
                saveDownResult(isDownSuccess);
                Log.Fragment.d("AdvertismentHelper invalid adv img path : %s.", adImgPaths[index]);
                continue;
            }
            final String absFileName = getAbsolutePath(adImgPaths[index]);
            Log.Fragment.d("AdvertismentHelper lllyyy download file absFilename : %s.", absFileName);
            CommHttpsHelper.getInstance().download(adLinkUrls[index], absFileName, new CallBack<String>() {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    isDownSuccess = false;
                    Log.Fragment.d("AdvertismentHelper download adv img error!");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Each finished download saves the shared flag. One failed download therefore
                    // stays recorded as failed for the whole batch until the next
                    // startDownloadFiles resets it.
                    saveDownResult(isDownSuccess);
                }

                @Override
                public void onSuccess(String responce) {
                    mCurProgress++;
                    // The response is cached only after every download succeeded, which together
                    // with isNeedRefresh keeps the cache tied to a complete image set. An empty ad
                    // list starts no downloads and so caches nothing here.
                    if (mCurProgress == total) {
                        saveAdvResponce(mResponse);
                        Log.Fragment.d("AdvertismentHelper lllyyy download adv img finish!!");
                    }
                    Log.Fragment.d("AdvertismentHelper lllyyy onSuccess : %s", responce);
                }
            });
        }
    }

    //获取该文件的路径
    private String getAbsolutePath(String fileName) {
        StringBuilder sBuilder = new StringBuilder(
                mInnerStore.getCurrentFile().getAbsolutePath());
        sBuilder.append("/");
        sBuilder.append(fileName);
        return sBuilder.toString();
    }

    //判断文件是否位于当前目录内
    private boolean isInCurrentDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            // Both sides are canonicalized, so ".." segments and symbolic links are resolved. For
            // example, "../x.png" resolves to the parent folder and fails the prefix test. The
            // separator suffix also rejects a sibling such as adv_img/en2 when the base is
            // adv_img/en.
            File base = mInnerStore.getCurrentFile().getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean getAdvIsEnable() {
        if (TextUtils.isEmpty(mResponse)) {
            mResponse = getAdvResponce();
        }

        boolean isEnable = false;
        try {
            JSONObject rootJson = new JSONObject(mResponse);
            if (rootJson.has(JSONAD_IS_ENABLE)) {
                int value = rootJson.getInt(JSONAD_IS_ENABLE);
                // Only the integer 1 enables ads; a missing key, another value or unparsable JSON
                // leaves them disabled.
                if (value == 1) {
                    isEnable = true;
                }
            }
        } catch (JSONException e) {
        }

        return isEnable;
    }

    // 获取广告页要展示的path
    public List<AdvertBean> getAdvImgPath() {
        if (TextUtils.isEmpty(mResponse)) {
            mResponse = getAdvResponce();
        }

        List<AdvertBean> datas = resolveAdverData(mResponse);
        List<AdvertBean> localDatas = new ArrayList<>();
        for (AdvertBean bean : datas) {
            // An ad is kept only when its name stays inside the folder and the file exists, so a
            // partly downloaded set still shows the images that arrived.
            if (isInCurrentDir(bean.mImgPath) && mInnerStore.existFile(bean.mImgPath)) {
                bean.mLocalPath = getAbsolutePath(bean.mImgPath);
                localDatas.add(bean);
            }
        }
        return localDatas;
    }

    //获取该广告页的显示时间
    public int getAdvShowTime() {
        if (TextUtils.isEmpty(mResponse)) {
            mResponse = getAdvResponce();
        }

        try {
            JSONObject rootJson = new JSONObject(mResponse);
            if (rootJson.has(JSONAD_SHOWTIME)) {
                return rootJson.getInt(JSONAD_SHOWTIME);
            }
        } catch (JSONException e) {
        }

        // Returns 0 when the key is missing or the response cannot be parsed.
        return 0;
    }

    // 解析数据
    private List<AdvertBean> resolveAdverData(String response) {
        List<AdvertBean> datas = new ArrayList<>();
        try {
            JSONObject rootJson = new JSONObject(response);
            // A missing ad_list or a bad item ends parsing; beans added before the error are still
            // returned.
            JSONArray jsonArray = rootJson.getJSONArray(JSONAD_LIST);
            final int size = jsonArray.length();
            for (int index = 0; index < size; index++) {
                AdvertBean bean = new AdvertBean();
                JSONObject itemJson = jsonArray.getJSONObject(index);
                if (itemJson.has(JSONPAGEINDEX)) {
                    bean.mPageIndex = itemJson.getInt(JSONPAGEINDEX);
                }

                if (itemJson.has(JSONIS_ADD_INFO)) {
                    bean.mIsAddInfo = itemJson.getInt(JSONIS_ADD_INFO);
                }

                if (itemJson.has(JSONANIMATION)) {
                    bean.mAnimation = itemJson.getInt(JSONANIMATION);
                }

                if (itemJson.has(JSONAD_PAGE_URL)) {
                    bean.mPageUrl = itemJson.getString(JSONAD_PAGE_URL);
                }

                if (itemJson.has(JSONAD_IMGPATH)) {
                    bean.mImgPath = itemJson.getString(JSONAD_IMGPATH);
                }

                if (itemJson.has(JSONAD_LINKURL)) {
                    bean.mAdLinkUrl = itemJson.getString(JSONAD_LINKURL);
                }

                datas.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 响应数据有变化或上次下载未成功时需要刷新
     */
    private boolean isNeedRefresh(@NonNull String newResponse) {
        return !newResponse.equals(getAdvResponce()) || !getDownResult();
    }

    /**
     * 判断当前设置是否可以显示广告页
     */
    public boolean isAdvCanShow() {
        // Requires the enable flag, at least one local image and a successful last download.
        // getAdvImgPath parses the response and checks the files on each call.
        return getAdvIsEnable() && getAdvImgPath().size() > 0 && getDownResult();
    }

    //构造函数，保证单例模式
    private AdvertismentHelper() {
        // The store starts in adv_img/<language of the current locale>, the folder getAdverInfo
        // later switches away from.
        mInnerStore = StoreManager.getInstance().getCustomFileInterface(StoreDir.INNER);
        mCurLanguage = ShareData.sLanguageManager.getCurLocale().getLanguage();
        mInnerStore.changeDir(advDir, mCurLanguage);
    }
}
