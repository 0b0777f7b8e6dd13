/*
 * Fetches home popup adverts and parses them into advert entities. The public getAdvert fills in
 * the app version and a grade, serializes both request objects and posts them. A success response
 * is parsed on a light thread pool, and the result is posted back to the callback on the main
 * handler. Failures and server errors go to the callback directly. The two static parsers can also
 * be used alone on any advert JSON.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.TouristUserBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertNineCourserEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BaseAdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupHttpManager extends BaseHttpBusiness {
    private static final String TAG = "PopupHttpManager";

    public PopupHttpManager(Context context) {
        super(context);
    }

    public void getAdvert(String advertIds, InfoEntity infoEntity, ClientEntity clientEntity,
                          final AbstractBusinessDataCallBack advertisementCallBack) {
        // The version code is sent as its decimal text, e.g. 80001 becomes "80001".
        clientEntity.setVersion(AppUtils.getAppVersionCode(mContext) + "");
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        if (userInfoEntity != null) {
            try {
                String grade = userInfoEntity.getGradeCode();
                boolean isGradeEmpty = TextUtils.isEmpty(grade);
                // The zero check reads the grade already in the request, not the user's grade. For
                // example, a user grade "3" with request grade "2" sends "3", but request grade
                // "0" sends the home-page default grade instead.
                boolean isZeroGrade = TextUtils.equals(infoEntity.getGrade(), "0");
                if (!isGradeEmpty && !isZeroGrade) {
                    infoEntity.setGrade(grade);
                } else {
                    infoEntity.setGrade(TouristUserBll.getHomePageInitGradleId());
                }
            } catch (Exception e) {
                // A failure here is reported and the request goes on with whatever grade
                // infoEntity already held.
                XrsCrashReport.postCatchedException(e);
                e.printStackTrace();
            }
        }
        String info = JSON.toJSONString(infoEntity);
        String client = JSON.toJSONString(clientEntity);
        // An advert_num of 0 is left out of the request body in the overloaded getAdvert.
        int advertNum = clientEntity.getAdvert_num();
        getAdvert(advertIds, advertNum, info, client, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {

                // Parsing runs off the callback's thread, and every callback result is posted to
                // the main handler.
                ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        final AdvertEntity advertisementEntity = new AdvertEntity();
                        // Both outcomes report through onDataSucess; a failed parse uses the
                        // no-argument form, so callers tell the cases apart by which overload
                        // fires.
                        boolean isParseSuccess = parserAdvert(object, advertisementEntity);
                        if (isParseSuccess && advertisementCallBack != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    advertisementCallBack.onDataSucess(advertisementEntity);
                                }
                            });
                        } else if (advertisementCallBack != null) {
                            AppMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    advertisementCallBack.onDataSucess();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (advertisementCallBack != null) {
                    // A transport failure has no server status, so -1 is passed, while server
                    // errors pass the response's own status.
                    advertisementCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (advertisementCallBack != null) {
                    advertisementCallBack.onDataFail(responseEntity.getmStatus(),
                            responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Returns true whenever no exception is thrown, even when "adverts" is missing or empty; in
     * that case the detail list is left as it was. A null jsonObject throws inside the try and
     * yields false.
     */
    public static boolean parserAdvert(JSONObject jsonObject, AdvertEntity advertisementEntity) {
        try {
            //解析之前进行数据预埋
            advertisementEntity.getAdvertUmsEntity().setDnf(jsonObject.optString("dnf"));
            advertisementEntity.getAdvertUmsEntity().setExtra(jsonObject.optString("extra"));
            JSONObject dnfObject = jsonObject.optJSONObject("dnf");
            if (dnfObject != null) {
                advertisementEntity.getAdvertUmsEntity().setGrade_id(dnfObject.optInt("grade"));
                advertisementEntity.getAdvertUmsEntity().setAdslot_id(dnfObject.optInt("adslot_id"));
            }
            //获取广告的数据
            JSONArray array = jsonObject.optJSONArray("adverts");
            if (array != null && array.length() > 0) {
                List<AdvertDetailEntity> detailEntities = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    AdvertDetailEntity detailEntity = new AdvertDetailEntity();
                    parse2AdvertDetailEntity(advertisementEntity, object, detailEntity);

                    // Only the first advert supplies the ad id and material id for the statistics
                    // entity.
                    if (0 == i) {
                        advertisementEntity.getAdvertUmsEntity().setAd_id(detailEntity.getId());
                        advertisementEntity.getAdvertUmsEntity().setMaterial_id(String.valueOf(detailEntity.getImageId()));
                    }
                    detailEntities.add(detailEntity);
                }
                advertisementEntity.setDetailList(detailEntities.isEmpty() ? null : detailEntities);
            }
            return true;
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parserAdvert", e.getMessage());
        }
        return false;
    }

    /**
     * Fills one detail entity from an advert object. Type "1" reads image content, with the scheme
     * preferred over the url. Type "7" reads a list of course items. Other types get only the
     * shared fields. Each call overwrites the parent's full-screen statistics value, so after a
     * loop the last advert's value remains.
     */
    public static void parse2AdvertDetailEntity(@Nonnull BaseAdvertEntity baseAdvertEntity, @Nonnull JSONObject object, @Nonnull AdvertDetailEntity advertDetailEntity) {
        advertDetailEntity.setId(object.optString("id"));
        advertDetailEntity.setType(object.optString("type"));
        advertDetailEntity.setStartTime(object.optString("start_time"));
        advertDetailEntity.setEndTime(object.optString("end_time"));
        advertDetailEntity.setUpdateTime(object.optString("updated_at"));
        advertDetailEntity.setPositionId(object.optInt("order"));
        if ("1".equals( advertDetailEntity.getType())) {
            JSONObject contentObject = object.optJSONObject("content");
            advertDetailEntity.setImageId(contentObject.optInt("id"));
            if (TextUtils.isEmpty(contentObject.optString("scheme"))) {
                advertDetailEntity.setActionUrl(contentObject.optString("url"));
            } else {
                // A non-empty scheme wins over url and is trimmed, e.g. " xyz " becomes "xyz"; the
                // url is used unchanged.
                advertDetailEntity.setActionUrl(contentObject.optString("scheme").trim());
            }
            advertDetailEntity.setImageUrl(contentObject.optString("img_url"));
            advertDetailEntity.setTitle(contentObject.optString("title"));
            advertDetailEntity.setWidth(contentObject.optInt("width", 0));
            advertDetailEntity.setHeight(contentObject.optInt("height", 0));

        }else if (TextUtils.equals("7", advertDetailEntity.getType())) {
            JSONObject contentObject = object.optJSONObject("content");
            advertDetailEntity.setStat(contentObject.optBoolean("stat"));
            JSONArray dataArray = contentObject.optJSONArray("data");
            int itemCount = dataArray.length();
            // An empty data array leaves the item list unset.
            if (itemCount > 0) {
                List<AdvertNineCourserEntity> itemEntities = new ArrayList<>(itemCount);
                for (int i = 0; i < itemCount; i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    AdvertNineCourserEntity advertNineCourserEntity = new AdvertNineCourserEntity();
                    advertNineCourserEntity.setCourse_id(jsonObject.optString("courseId"));
                    advertNineCourserEntity.setCourse_name(jsonObject.optString("courseName"));
                    advertNineCourserEntity.setSchooltime_name(jsonObject.optString("courseTime"));
                    advertNineCourserEntity.setSubject_name(jsonObject.optString("subjectName"));
                    advertNineCourserEntity.setTeacher_name(jsonObject.optString("teacherName"));
                    advertNineCourserEntity.setCourseUrl(jsonObject.optString("courseUrl"));
                    JSONObject infoObject = jsonObject.optJSONObject("logisticsInfo");
                    // Delivery fields are filled only when the item carries a logisticsInfo
                    // object.
                    if (infoObject != null) {
                        advertNineCourserEntity.setOrder_Id(infoObject.optString("orderNum"));
                        advertNineCourserEntity.setStatus(infoObject.optString("status"));
                        advertNineCourserEntity.setStatus_text(infoObject.optString("statusText"));
                        advertNineCourserEntity.setInfo(infoObject.optString("info"));
                        advertNineCourserEntity.setLogisticisUrl(infoObject.optString("logisticisUrl"));
                    }
                    itemEntities.add(advertNineCourserEntity);
                }
                advertDetailEntity.setItemEntities(itemEntities);
            }
        }
        advertDetailEntity.setFullscreen(object.optInt("is_full_screen", 0));
        // Missing fields default to a count-down of 3 and to 0 for full screen.
        advertDetailEntity.setCount_down(object.optInt("count_down", 3));
        JSONObject adExtraObject = object.optJSONObject("ad_extra");
        if (adExtraObject != null) {
            advertDetailEntity.setJumpType(adExtraObject.optInt("jump_type"));
        }
        baseAdvertEntity.getAdvertUmsEntity().setIs_full_screen(advertDetailEntity.getFullscreen());

    }

    /**
     * Builds the POST body from the slot list, an optional advert count, a user id that is "0"
     * when logged out, the serialized info and client objects, and a first-registration flag.
     */
    public void getAdvert(String posIds, int advertNum, String info, String client, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("adslot_list", posIds);

        String userId;
        if (AppBll.getInstance().isAlreadyLogin()) {
            userId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        } else {
            userId = "0";
        }

        if (advertNum != 0) {
            params.addBodyParam("advert_num", advertNum + "");
        }
        params.addBodyParam("user_id", userId);
        params.addBodyParam("info", info);
        params.addBodyParam("client", client);

        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().onlyGetMyUserInfoEntity();
        // The first-registration flag is added only when stored user info exists; it is "1" when
        // the code type equals the register login type and "0" otherwise.
        if (myUserInfoEntity != null) {
            params.addBodyParam("is_first_register", myUserInfoEntity.getCode_type() == LoginEnter.LOGIN_TYPE_REGIST ? "1" : "0");
        }

        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/app/home/windows", params, callBack);
    }

}
