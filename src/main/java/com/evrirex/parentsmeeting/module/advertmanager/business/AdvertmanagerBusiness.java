/*
 * Fetches advert data from the server and turns it into entities for its callers. Each getAdvert
 * overload fills the client version and, where it applies, the user's grade, serialises the info
 * and client entities to JSON, and reports the parsed result or the failure to an
 * AbstractBusinessDataCallBack. getStartAdvertisement uses this to store the splash advert in
 * shared data and starts downloadImage, which stores the cached file name. showAutumnCampaign
 * turns a fetched advert into a priority popup task.
 */
package com.evrirex.parentsmeeting.module.advertmanager.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.TouristUserBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SFAdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpManager;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpResponseParser;
import com.evrirex.parentsmeeting.module.advertmanager.task.AdvertisingTask;

import java.io.File;

public class AdvertmanagerBusiness extends BaseBll {
    AdvertmanagerHttpManager mAdvertmanagerHttpManager;
    AdvertmanagerHttpResponseParser mAdvertmanagerHttpResponseParser;

    public AdvertmanagerBusiness(Context context) {
        super(context);
        mAdvertmanagerHttpManager = new AdvertmanagerHttpManager(mContext);
        mAdvertmanagerHttpResponseParser = new AdvertmanagerHttpResponseParser();
    }

    /**
     * 获取广告
     *
     * @param advert_type 广告位类型
     * @param infoEntity  广告位用户参数
     */
    public void getAdvert(int advert_type, InfoEntity infoEntity, final AbstractBusinessDataCallBack advertisementCallBack) {
        // Uses a fresh ClientEntity, so the advert count and other client fields keep their
        // default values.
        getAdvert(advert_type, infoEntity, new ClientEntity(), advertisementCallBack);
    }

    /**
     * 获取广告
     *
     * @param advert_type 广告位类型
     * @param infoEntity  广告位用户参数
     */
    public void getAdvert(int advert_type, InfoEntity infoEntity, ClientEntity clientEntity, final AbstractBusinessDataCallBack advertisementCallBack) {
        // This changes the caller's ClientEntity in place. The version code is sent as a string,
        // for example "305".
        clientEntity.setVersion("" + AppUtils.getAppVersionCode(mContext));
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        // The grade is rewritten only when user info exists. With no user info, the caller's grade
        // is sent unchanged.
        if (myUserInfoEntity != null) {
            try {
                String gradeCode = myUserInfoEntity.getGradeCode();
                // If the user has a grade code and the requested grade is not "0", the user's
                // grade replaces whatever the caller set. Example: grade "2" with user code "5" is
                // sent as "5". Grade "0", or an empty user code, falls back to the home page
                // initial grade id.
                if (!TextUtils.isEmpty(gradeCode) && !TextUtils.equals(infoEntity.getGrade(), "0")) {
                    infoEntity.setGrade(gradeCode);
                } else {
                    infoEntity.setGrade(TouristUserBll.getHomePageInitGradleId());
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
        String infoString = JSON.toJSONString(infoEntity);
        String clientString = JSON.toJSONString(clientEntity);
        mAdvertmanagerHttpManager.getAdert(advert_type, clientEntity.getAdvert_num(), infoString, clientString, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AdvertEntity advertEntity = AdvertmanagerHttpResponseParser.parserAdvert(responseEntity);
                Loger.d(mContext, "AdvertmanagerBusiness:", JSONObject.toJSONString(advertEntity), false);
                if (null != advertisementCallBack) {
                    // The success callback receives a single AdvertEntity as objData[0].
                    advertisementCallBack.onDataSucess(advertEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (null != advertisementCallBack) {
                    // Transport failures report status -1. Server errors below pass on the
                    // response's own status and error message.
                    advertisementCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (null != advertisementCallBack) {
                    advertisementCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 获取广告
     *
     * @param advert_type
     * @param advertisementCallBack
     */
    public void getAdvert(int advert_type, final AbstractBusinessDataCallBack advertisementCallBack) {
        getAdvert(advert_type, new InfoEntity(), advertisementCallBack);
    }

    public void getStartAdvertisement() {
        // Advert type 7 is the one whose result is stored as the app start advertisement.
        getAdvert(7, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                AdvertEntity advertEntity = (AdvertEntity) objData[0];
                // Only the first detail is used. Its image download starts before the entity is
                // saved, and its id and image id are written into the statistics entity so the
                // stored JSON carries them.
                if (advertEntity.getDetailList() != null && advertEntity.getDetailList().size() > 0) {
                    AdvertDetailEntity advertDetailEntity = advertEntity.getDetailList().get(0);
                    downloadImage(advertDetailEntity.getImageUrl(), advertDetailEntity.getIdentifier());
                    advertEntity.getAdvertUmsEntity().setAd_id(advertDetailEntity.getId()+"");
                    advertEntity.getAdvertUmsEntity().setMaterial_id(advertDetailEntity.getImageId()+"");
                    mShareDataManager.put("app_start_advertisement_entity_info",
                            JsonUtil.toJson(advertEntity), 2);
                } else {
                    // An empty or missing detail list stores an empty string. This clears any
                    // start advert saved earlier.
                    mShareDataManager.put("app_start_advertisement_entity_info", "", 2);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
            }
        });
    }
    /**
     * The cache file name is the id, an underscore and the MD5 of the URL. For example, id "12"
     * gives "12_" followed by that hash. A changed URL for the same id therefore goes to a new
     * file.
     */
    public void downloadImage(String url, final String id) {
        File cacheDir = XesFileUtils.createOrExistsCacheDirForFile(FileConfig.savePathImageDir);
        final String urlMd5 = MD5Utils.md5(url);
        final File imageFile = new File(cacheDir, id + "_" + urlMd5);
        mAdvertmanagerHttpManager.download(url, imageFile.getPath(), new DownloadCallBack() {
            // A failed download stores nothing, so the previously saved file name stays.
            @Override
            public void onDownloadFailed() {
            }

            @Override
            public void onDownloadSuccess() {
                // The file name is recorded only after the download succeeds. This can happen
                // after the entity info has been saved.
                mShareDataManager.put("app_start_advertisement_id", id + "_" + urlMd5, 2);
            }
        });
    }

    /**
     * 展示活动广告弹窗
     *
     * @param activity     弹窗所在页面
     * @param advertEntity 广告数据
     */
    public void showAutumnCampaign(Activity activity, AdvertEntity advertEntity, final AbstractBusinessDataCallBack advertisementCallBack) {
        // Returns without showing anything when the detail list is empty. Only the first detail's
        // image URL is given to the task, together with the whole advert entity.
        if (advertEntity.getDetailList().isEmpty()) {
            return;
        }
        AdvertDetailEntity returnDetailEntity = advertEntity.getDetailList().get(0);
        // The popup is queued through PopupMgr as a priority task rather than being shown here.
        PopupMgr.getInstance().addPriorityTask(new AdvertisingTask(activity, returnDetailEntity.getImageUrl(), advertEntity));
    }

    /**
     * 获取广告
     *
     * @param infoEntity 广告位用户参数
     */
    public void getAdvert(String url, InfoEntity infoEntity, ClientEntity clientEntity, final AbstractBusinessDataCallBack advertisementCallBack) {
        clientEntity.setVersion("" + AppUtils.getAppVersionCode(mContext));
        // Unlike the advert-type overloads, the grade is resolved only when the caller left it
        // empty or "0". A caller-supplied grade such as "4" is sent as is.
        if (TextUtils.isEmpty(infoEntity.getGrade()) || TextUtils.equals(infoEntity.getGrade(), "0")) {
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            if (myUserInfoEntity != null) {
                try {
                    String gradeCode = myUserInfoEntity.getGradeCode();
                    // Inside this branch the check on "0" decides the result. An empty grade takes
                    // the user's grade code if it has one. A grade of "0" always takes the home
                    // page initial grade id.
                    if (!TextUtils.isEmpty(gradeCode) && !TextUtils.equals(infoEntity.getGrade(), "0")) {
                        infoEntity.setGrade(gradeCode);
                    } else {
                        infoEntity.setGrade(TouristUserBll.getHomePageInitGradleId());
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }
        }
        String infoString = JSON.toJSONString(infoEntity);
        String clientString = JSON.toJSONString(clientEntity);
        mAdvertmanagerHttpManager.getAdvert(url, clientEntity.getAdvert_num(), infoString, clientString, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Two parsers run on the same response: one returns the typed SFAdvertEntity, the
                // other returns a raw org.json object.
                SFAdvertEntity sfAdvertEntity = (SFAdvertEntity) AdvertmanagerHttpResponseParser.parserAdvert(responseEntity, "3");
                org.json.JSONObject jsonObject = AdvertmanagerHttpResponseParser.getAdvert(responseEntity, "1");
                Loger.d(mContext, "AdvertmanagerBusiness:", responseEntity.toString(), false);
                if (null != advertisementCallBack) {
                    // The success callback receives two values: objData[0] is the SFAdvertEntity
                    // and objData[1] is the JSONObject.
                    advertisementCallBack.onDataSucess(sfAdvertEntity, jsonObject);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (null != advertisementCallBack) {
                    advertisementCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (null != advertisementCallBack) {
                    advertisementCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }
        });
    }

}
