/*
 * Holds the badge feature's settings for a live room and the student's badge fetched from the
 * server. The constructor parses the module JSON into isOpen, searchUrl, badgeId and a
 * LecturerConfig (image url and md5). When the feature is open and plan info exists, it then posts
 * a search through LecturerHttpManager, whose callback fills stuBadgeEntity. Callers then use
 * isHasBadge and getLecturerDrawable. The single instance comes from getLecturerBll, and its
 * arguments count only on the first call after clearInstance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.LecturerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.StuBadgeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.http.LecturerHttpManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 勋章相关
 *
 */
public class LecturerBll {
    /**
     * Volatile so the double-checked creation in getLecturerBll hands other threads a fully built
     * object.
     */
    private static volatile LecturerBll instance;
    private LecturerConfig lecturerConfig;
    private String mInitModuleJsonStr;
    private String isOpen;//是否显示勋章功能
    private String searchUrl;
    private String badgeId;
    private DataStorage mDataStorage;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Filled asynchronously by the search callback, so it stays null until a response arrives with
     * a non-empty badge.
     */
    StuBadgeEntity stuBadgeEntity;
    private LecturerHttpManager mLecturerHttpManager;

    protected LecturerBll(ILiveRoomProvider mLiveRoomProvider, String initModuleJsonStr) {
        this.mLiveRoomProvider = mLiveRoomProvider;
        mInitModuleJsonStr = initModuleJsonStr;
        if (mLiveRoomProvider != null) {
            mDataStorage = mLiveRoomProvider.getDataStorage();
        }
        // Parsing must come first, because initData reads isOpen, searchUrl and badgeId, which are
        // set here.
        parserLecturerConfig(mInitModuleJsonStr);
        initData();
    }

    private void initData() {
        if (!getIsOpen()) {
            return;
        }
        // mDataStorage is only set when a provider was given, so passing this check also means the
        // provider tested below is non-null.
        if (mDataStorage == null || mDataStorage.getPlanInfo() == null) {
            return;
        }
        int bizId = mDataStorage.getPlanInfo().getBizId();
        if (mLiveRoomProvider != null) {
            mLecturerHttpManager = new LecturerHttpManager(mLiveRoomProvider.getHttpManager());
        }
        mLecturerHttpManager.searchLecturer(searchUrl, badgeId, bizId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    // optString returns an empty string for a missing key, so a response without
                    // badge leaves stuBadgeEntity unchanged.
                    JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                    String badge = jsonObject.optString("badge");
                    if(!badge.isEmpty()) {
                        stuBadgeEntity = JsonUtil.jsonToObject(badge, StuBadgeEntity.class);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    public static LecturerBll getInstance() {
        if (null == instance) {
            // Builds an instance with no provider and an empty config. Its getIsOpen is false, so
            // no request is sent.
            getLecturerBll(null, "");
        }
        return instance;
    }

    /**
     * Once an instance exists, both arguments are ignored. For example, a second room's JSON has
     * no effect until clearInstance runs.
     */
    public static LecturerBll getLecturerBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        if (null == instance) {
            synchronized (LecturerBll.class) {
                if (null == instance) {
                    instance = new LecturerBll(liveRoomProvider, initModuleJsonStr);
                }
            }
        }
        return instance;
    }

    /**
     * 解析获取图片的url
     *
     * @param initModuleJsonStr
     */
    private void parserLecturerConfig(String initModuleJsonStr) {
        // On null, empty or malformed JSON nothing is assigned, leaving lecturerConfig and isOpen
        // null, which keeps the feature off.
        if (null == initModuleJsonStr || initModuleJsonStr.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(initModuleJsonStr);
            lecturerConfig = new LecturerConfig();
            isOpen=jsonObject.optString("isOpen");
            searchUrl=jsonObject.optString("searchUrl");
            badgeId=jsonObject.optString("badgeId");
            lecturerConfig.setImgUrl(jsonObject.optString("imgUrl"));
            lecturerConfig.setMd5(jsonObject.optString("md5"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地下载过的勋章drawable
     *
     * @param context
     * @return
     */
    public Drawable getLecturerDrawable(Context context) {
        try {
            String imgPath = "";
            // The md5 names the locally downloaded badge file. A missing config or a missing file
            // falls through to the bundled image.
            if (null != lecturerConfig && new File(DownloadFiler.getBadgeDownloaded(lecturerConfig.getMd5())).exists()) {
                imgPath =DownloadFiler.getBadgeDownloaded(lecturerConfig.getMd5());
            }
            if (TextUtils.isEmpty(imgPath)) {
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.livebusiness_mwhd_badge, null);
            } else {
                Bitmap imageBitmap = BitmapFactory.decodeFile(imgPath, getBitmapOption(1));
                return new BitmapDrawable(context.getResources(), imageBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null context, yields null, so callers must handle a null
            // drawable.
            return null;
        }
    }

    public LecturerConfig getLecturerConfig() {
        return lecturerConfig;
    }

    public boolean getIsOpen() {
        // Only the exact string 1 opens the feature; null or any other value, such as true, reads
        // as closed.
        return TextUtils.equals(isOpen,"1");
    }
    public boolean isHasBadge(){
        return getIsOpen()&& stuBadgeEntity!=null;
    }
    public static void clearInstance() {
        // The next getLecturerBll call then builds a fresh instance and sends a new search.
        instance = null;
    }


    /**
     * 对bitmap进行有效的压缩，以优化显示性能
     *
     * @param inSampleSize 缩放比例
     * @return
     */
    private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // A sample size of 1 decodes at full resolution; 2 would halve each side.
        options.inSampleSize = inSampleSize;
        return options;
    }
}
