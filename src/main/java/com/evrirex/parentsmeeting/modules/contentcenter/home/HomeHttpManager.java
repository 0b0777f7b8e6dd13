/*
 * Builds form-body POST requests for home-feed, reader, address, creator, teacher and follow
 * screens. Each method fills a fresh HttpRequestParams and passes it, with an endpoint, to the
 * inherited sendPost, which delivers results to the caller's HttpCallBack. Endpoints come from
 * AppConfig host constants, AppHostInfo, DefCreatorHttpUrl, or a URL supplied by the caller. The
 * only instance state is the default home URL and a lazily cached screen-size string.
 * getLiveStatus is the one method that parses its own response: it turns it into a LiveStatusBean
 * and forwards it to an ILiveStatusCallBack.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.LiveStatusBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.DefCreatorHttpUrl;

import java.util.Map;

public class HomeHttpManager extends BaseHttpBusiness {
    /**
     * A public, non-final instance field, computed from the mall host when the object is built;
     * callers can reassign it per instance.
     */
    public String DEFAULT_MAIN_PAGE_URL = AppConfig.HTTP_HOST_MALL + "/app/home/index";

    /**
     * The callback receives the same liveId that was requested, so a caller with several status
     * checks in flight can match each result to its item.
     */
    public interface ILiveStatusCallBack {
        void onLoadSuccess(String liveId, LiveStatusBean liveStatusBean);
    }

    public HomeHttpManager(Context context) {
        super(context);
    }

    /**
     * Page 1 always posts to DEFAULT_MAIN_PAGE_URL and ignores url. Later pages use url, falling
     * back to the default when it is empty; for example, page 2 with "" still hits the default.
     * userType is sent only when non-empty, while every other argument is sent as given.
     */
    public void getHomeList(String url, int page, String gradeId,
                            String dataSource, String provinceId,
                            String userType, String isForce, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("dataSource", dataSource);
        requestParams.addBodyParam("page", String.valueOf(page));
        if (!TextUtils.isEmpty(userType)) {
            requestParams.addBodyParam("userType", userType);
        }
        requestParams.addBodyParam("isForce", isForce);
        //屏幕分辨率
        requestParams.addBodyParam("screen", getScreenInfo());
        if (page == 1) {
            sendPost(DEFAULT_MAIN_PAGE_URL, requestParams, callBack);
        } else {
            sendPost(TextUtils.isEmpty(url) ? DEFAULT_MAIN_PAGE_URL : url, requestParams, callBack);
        }
    }

    /**
     * The item id is sent under the key "itemId", and isHome is always "1".
     */
    public void getLiveStatus(final String liveId, final ILiveStatusCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("itemId", liveId);
        requestParams.addBodyParam("isHome", "1");
        String url = AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Feed/Feed/checkIsPlayBack";
        sendPost(url, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The whole JSON object of the response is mapped to LiveStatusBean. Only
                // onPmSuccess is overridden, so failed requests never reach ILiveStatusCallBack. A
                // parse exception propagates out of this method, which declares throws Exception.
                // A null callBack is allowed and simply drops the result.
                LiveStatusBean liveStatusBean = GSONUtil.GsonToBean(responseEntity.getJsonObject().toString(), LiveStatusBean.class);
                if (callBack != null) {
                    callBack.onLoadSuccess(liveId, liveStatusBean);
                }
            }
        });
    }

    /**
     * Cache for getScreenInfo; it is filled on first use and then reused for the life of this
     * instance.
     */
    private String screenInfo;

    private String getScreenInfo() {
        // Once the cache is set, the metrics are not read again, so a later change in screen
        // metrics is not reflected.
        if (!TextUtils.isEmpty(screenInfo)) {
            return screenInfo;
        }
        // mContext is the context held by BaseHttpBusiness from the constructor.
        Point point = XesScreenUtils.getScreenMetrics(mContext);
        StringBuilder screen = new StringBuilder();
        screen.append(point.x);
        screen.append("*");
        screen.append(point.y);
        screenInfo = screen.toString();
        return screenInfo;
    }

    /**
     * 获取首页年级头部信息
     */
    public void getAppHomeGrade(String gradeId, String provinceId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(gradeId)) {
            requestParams.addBodyParam("gradeId", gradeId);
        }
        requestParams.addBodyParam("provinceId", provinceId);
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/home/sift", requestParams, callBack);
    }

    /**
     * 获取科目，版本，书籍信息接口
     */
    public void getSubjectHomeList(String gradeId, String provinceId, String channelId, String versionId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("channelId", channelId);
        requestParams.addBodyParam("versionId", versionId);
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/redisign/subop", requestParams, callBack);
    }

    /**
     * 获取课程包难度列表
     */
    public void getCouseDifficultyList(String gradeId, String provinceId, String channelId, String columnId,
                                       String versionId, String type, String subjectId, HttpCallBack callBack) {
        // Delegates with an empty params string, so the request always carries a "params" key.
        getCouseDifficultyList(gradeId, provinceId, channelId, columnId, versionId, type, subjectId, "", callBack);
    }

    /**
     * 获取课程包难度列表
     */
    public void getCouseDifficultyList(String gradeId, String provinceId, String channelId, String columnId,
                                       String versionId, String type, String subjectId, String params, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("channelId", channelId);
        requestParams.addBodyParam("columnId", columnId);
        requestParams.addBodyParam("versionId", versionId);
        requestParams.addBodyParam("type", type);
        requestParams.addBodyParam("subjectId", subjectId);
        requestParams.addBodyParam("params", params);
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/redisign/pkgInfos", requestParams, callBack);
    }



    /**
     * 首页更多列表获取
     */
    public void getHomeContentMore(String frameId, String provinceId, String gradeId, int page, HttpCallBack callBack) {
        // Served from the HTTP_GALAXY host rather than the mall host used by the other home
        // endpoints.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("frameId", frameId);
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("page", String.valueOf(page));
        sendPost(AppConfig.HTTP_GALAXY + "/Home/frame/contentMore", requestParams, callBack);
    }

    /**
     * Same fields as getHomeContentMore plus rankId, posted to the creatorMore path.
     */
    public void getHomeCreatorMore(String frameId, String provinceId, String gradeId, int page, String rankId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("frameId", frameId);
        requestParams.addBodyParam("rankId", rankId);
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("page", String.valueOf(page));
        sendPost(AppConfig.HTTP_GALAXY + "/Home/frame/creatorMore", requestParams, callBack);
    }


    public void getTopicList(String topicId, int page, String gradeId, String provinceId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("page", String.valueOf(page));
        requestParams.addBodyParam("gradeId", gradeId);
        requestParams.addBodyParam("provinceId", provinceId);
        // Page size is fixed at 20; only the page index varies between calls.
        requestParams.addBodyParam("pagenum", "20");
        sendPost(AppConfig.HTTP_GALAXY + "/feed/topic/feedList", requestParams, callBack);
    }

    /**
     * 获取跟读作品
     */
    public void getReaderWorkDetail(String itemId, String topicId, String commentId, int isMyReciter, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("itemId", itemId);
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("commentId", commentId);
        // The int flag is sent as its decimal string, for example 1 becomes "1".
        requestParams.addBodyParam("isMyReciter", String.valueOf(isMyReciter));
        sendPost(AppConfig.HTTP_HOST_MALL + "/readers/detail", requestParams, callBack);
    }

    /**
     * 获取地址信息
     */
    public void getReaderAddressInfo(String code, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("code", code);
        sendPost(AppConfig.HTTP_HOST_MALL + "/logistics/addrs", requestParams, callBack);
    }

    /**
     * Differs from cancelReaderLike only in the endpoint path (like/like versus like/unlike); both
     * send topicId and commentId.
     */
    public void addReaderLike(String topicId, String commentId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("commentId", commentId);
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v1/like/like", requestParams, callBack);
    }

    public void cancelReaderLike(String topicId, String commentId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("topicId", topicId);
        requestParams.addBodyParam("commentId", commentId);
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v1/like/unlike", requestParams, callBack);
    }

    /**
     * 保存收货地址
     */
    public void saveReaderAddress(String id, String name, String phone, String province, String city, String county, String detail, String code, String isUpdate, HttpCallBack callBack) {
        // id is sent only when non-empty; every other field, including is_update, is sent as
        // given.
        HttpRequestParams requestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(id)) {
            requestParams.addBodyParam("id", id);
        }
        requestParams.addBodyParam("name", name);
        requestParams.addBodyParam("phone", phone);
        requestParams.addBodyParam("province", province);
        requestParams.addBodyParam("city", city);
        requestParams.addBodyParam("county", county);
        requestParams.addBodyParam("detail", detail);
        requestParams.addBodyParam("code", code);
        requestParams.addBodyParam("is_update", isUpdate);
        sendPost(AppConfig.HTTP_HOST_MALL + "/logistics/addrs/save", requestParams, callBack);
    }


    /**
     * 获取名片信息
     */
    public void getBusinessCard(String creatorId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("creatorId", creatorId);
        // The endpoint comes from DefCreatorHttpUrl rather than an AppConfig host.
        sendPost(DefCreatorHttpUrl.SHARE_CREATE_BUSINESS_CARD, requestParams, callBack);
    }

    /**
     * 关注
     *
     * @param type type
     */
    public void getFollowed(String creatorId, String type, String followChannel, HttpCallBack httpCallBack) {
        // Note the snake_case key "follow_channel", unlike the camelCase keys elsewhere.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("creatorId", creatorId);
        requestParams.addBodyParam("type", type);
        requestParams.addBodyParam("follow_channel", followChannel);
        sendPost(AppConfig.HTTP_GALAXY + "/Follow/Follow/follow", requestParams, httpCallBack);
    }

    /**
     * 关注列表
     */
    public void getFollowedList(String url, int page, HttpCallBack httpCallBack) {
        // The URL is chosen by the caller. Page size is fixed at 10, and grade and province are
        // read from the global selections at call time rather than passed in.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("page", String.valueOf(page));
        requestParams.addBodyParam("size", "10");
        requestParams.addBodyParam("gradeId", XesGradeUtils.getSelectGradeId());
        requestParams.addBodyParam("provinceId", XesProvinceUtils.getSelectProvinceId());

        sendPost(url, requestParams, httpCallBack);
    }

    /**
     * 创作者主页头部
     */
    public void getCreatorBaseInfo(int creatorId, int teacherId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The int ids are turned into strings by concatenation, for example 0 becomes "0".
        requestParams.addBodyParam("creatorId", creatorId + "");
        requestParams.addBodyParam("teacherId", teacherId + "");

        sendPost(AppConfig.HTTP_GALAXY + "/Creator/Header/getHeaderInfo", requestParams, httpCallBack);
    }

    /**
     * 学习中心老师信息
     */
    public void getStudyCenterBaseInfo(int teacherId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("teacherId", teacherId + "");

        // The study-center host comes from AppHostInfo, not from AppConfig.
        sendPost(AppHostInfo.getHostStudyCenter() + "/icenter-go/App/StudyCenter/teacherInfo", requestParams, httpCallBack);
    }

    /**
     * 创作者主页动态
     */
    public void getCreatorDynamic(String creatorId, String category, int page, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // category is sent only when non-empty; the page size is fixed at 10.
        requestParams.addBodyParam("creatorId", creatorId + "");
        if (!TextUtils.isEmpty(category)) {
            requestParams.addBodyParam("category", category);
        }
        requestParams.addBodyParam("page", page + "");
        requestParams.addBodyParam("size", "10");
        sendPost(AppConfig.HTTP_GALAXY + "/Creator/Feed/getFeedList", requestParams, httpCallBack);
    }

    /**
     * 创作者课程列表
     */
    public void getCreatorCourse(String teacherId, String creatorId, int page, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("teacherId", teacherId + "");
        requestParams.addBodyParam("creatorId", creatorId + "");
        requestParams.addBodyParam("page", page + "");
        sendPost(AppConfig.HTTP_GALAXY + "/Creator/Course/getCourseList", requestParams, httpCallBack);
    }

    /**
     * 获取创作者评价
     */
    public void getCreatorEvaluate(String teacherIds, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The single string is sent under the array-style key "teacherIds[]".
        requestParams.addBodyParam("teacherIds[]", teacherIds);
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/evaluationentrance", requestParams, httpCallBack);
    }

    /**
     * 获取热词
     */
    public void getHotWords(HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sends an empty body; the response depends only on the endpoint and whatever sendPost
        // adds.
        sendPost(AppConfig.HTTP_HOST_MALL + "/search/homehotwords", requestParams, httpCallBack);
    }

    /**
     * 获取省信息
     */
    public void getProvinceList(HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/base/province", requestParams, httpCallBack);
    }

    /**
     * 获取年级列表
     */
    public void getAccountGradeList(String modifyTime, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The key is snake_case "modify_time"; the value is sent as given.
        requestParams.addBodyParam("modify_time", modifyTime);
        sendPost(AppConfig.HTTP_HOST_ACCOUNT + "/Profile/grade", requestParams, httpCallBack);
    }

    /**
     * 获取父母耐刷资料列表
     */
    public void getBZList(@NonNull String provinceId, @NonNull String gradeId, HttpCallBack callBack) {
        HttpRequestParams lectureParams = new HttpRequestParams();
        HttpRequestParams requestParams = new HttpRequestParams();
        // gradeId is skipped when empty even though it is annotated @NonNull; provinceId is always
        // sent.
        if (!TextUtils.isEmpty(gradeId)) {
            requestParams.addBodyParam("gradeId", gradeId);
        }
        requestParams.addBodyParam("provinceId", provinceId);
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/app/bz/list", requestParams, callBack);
    }

    /**
     * 父母耐刷更感兴趣接口
     */
    public void unlikeHomeContent(@NonNull String unlike,
                                  @NonNull String provinceId,
                                  @NonNull String gradeId,
                                  @NonNull String id,
                                  @NonNull boolean ad,
                                  @NonNull boolean revoke,
                                  HttpCallBack callBack) {
        HttpRequestParams lectureParams = new HttpRequestParams();
        HttpRequestParams requestParams = new HttpRequestParams();
        // Posts to the caller-supplied unlike URL. Booleans become "1" or "0"; for example,
        // ad=true and revoke=false send isAd=1 and isRevoke=0. The item id goes under the key
        // "itemId".
        if (!TextUtils.isEmpty(gradeId)) {
            requestParams.addBodyParam("gradeId", gradeId);
        }
        requestParams.addBodyParam("provinceId", provinceId);
        requestParams.addBodyParam("itemId", id);
        requestParams.addBodyParam("isAd", ad ? "1" : "0");
        requestParams.addBodyParam("isRevoke", revoke ? "1" : "0");
        sendPost(unlike, requestParams, callBack);
    }

    /**
     * 获取创作者表情包
     */
    public void getCreatorEmojiList(int creatorId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The id is sent as a decimal string under "creatorId", on the comment-API host.
        requestParams.addBodyParam("creatorId", creatorId + "");
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v2/memecreator/getList", requestParams, httpCallBack);
    }

    /**
     * 添加表情包到收藏
     */
    public void addCreatorEmoji(int memeId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // memeId is stringified by concatenation; this is the same host as getCreatorEmojiList.
        requestParams.addBodyParam("memeId", memeId + "");
        sendPost(AppConfig.HTTP_HOST_APP + "/commentapi/api/v2/memeuser/add", requestParams, httpCallBack);
    }

    /**
     * 热门老师列表
     */
    public void getPopularTeacherList(Map<String, Object> requestParamsMap, int curpage, int perpage, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Entries with null values are skipped and the rest are stringified. curpage and perpage
        // are added after the map. For example, {subjectId=2, x=null} with pages 1 and 10 sends
        // subjectId=2, curpage=1 and perpage=10.
        if (requestParamsMap != null) {
            for (Map.Entry<String, Object> entry : requestParamsMap.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        requestParams.addBodyParam("curpage", String.valueOf(curpage));
        requestParams.addBodyParam("perpage", String.valueOf(perpage));
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/app/redisign/tealist", requestParams, httpCallBack);
    }

    /**
     * 最热名师
     */
    public void getMostPopularSpeakerList(Map<String, Object> requestParamsMap, int curpage, int perpage, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Built exactly like getPopularTeacherList; only the endpoint /teacher/rank differs.
        if (requestParamsMap != null) {
            for (Map.Entry<String, Object> entry : requestParamsMap.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        requestParams.addBodyParam("curpage", String.valueOf(curpage));
        requestParams.addBodyParam("perpage", String.valueOf(perpage));
        sendPost(AppConfig.HTTP_HOST_BFF_HOME + "/teacher/rank", requestParams, httpCallBack);
    }

    public void getHighSchoolDialogInfo(String gradeId, HttpCallBack callBack){
        HttpRequestParams requestParams = new HttpRequestParams();
        // gradeId is optional; with an empty grade the body is sent with no parameters.
        if (!TextUtils.isEmpty(gradeId)) {
            requestParams.addBodyParam("gradeId", gradeId);
        }
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/home/sift/popup", requestParams, callBack);
    }

    public void getNeedAddressInfo(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sends no parameters to the OCENTER host; the server decides from its own context.
        sendPost(AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/needAddress", requestParams, callBack);
    }

    public void onDestory() {
    }
}
