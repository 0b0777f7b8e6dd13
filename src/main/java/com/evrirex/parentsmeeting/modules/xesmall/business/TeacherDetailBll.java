/*
 * Sends the teacher-detail requests through one shared BaseHttpBusiness and turns the JSON data of
 * each reply into an entity for the page. The info, dynamic and evaluate requests use the inner
 * Callback. It casts the reply's JSON object, passes it to the parse method each request
 * overrides, and hands the result to the page callback's onDataSucess. The course request uses a
 * plain HttpCallBack and leaves parsing to CourseHttpParser. All four report errors the same way:
 * the server status and message, or -1 for a network failure. parseTabs is shared by the info and
 * evaluate parsers.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailEvaluateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDynamicEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDynamicListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师详情：老师信息（按拼音）、老师的课程、动态和评价，每页请求一页
 */
public class TeacherDetailBll extends BaseBll {
    /** 老师信息 */
    private static final String URL_TEACHER_INFO = AppConfig.HTTP_HOST_MALL + "/app/teacher/detail";
    /** 老师动态 */
    private static final String URL_TEACHER_DYNAMIC = AppConfig.HTTP_HOST_MALL + "/app/teacher/dynamic";
    /** 老师评价，可按标签筛选 */
    private static final String URL_TEACHER_EVALUATE = AppConfig.HTTP_HOST_MALL + "/app/teacher/evaluate";

    /**
     * Created once from the constructor's context, and every request in this class is sent through
     * it.
     */
    private final BaseHttpBusiness mHttpBusiness;

    public TeacherDetailBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * Posts the teacher's pinyin and builds a TeacherDetailInfoEntity from base, guide and
     * contents. A null pinyin is sent as an empty string rather than left out. base, share and
     * contents stay null when their keys are missing, so callers must check them. Missing string
     * keys read as empty strings through optString.
     */
    public void getTeacherInfo(String teacherPinyin, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("teacherPinyin", teacherPinyin == null ? "" : teacherPinyin);
        mHttpBusiness.sendPost(URL_TEACHER_INFO, params, new Callback(callBack) {
            @Override
            Object parse(JSONObject data) {
                TeacherDetailInfoEntity entity = new TeacherDetailInfoEntity();
                JSONObject base = data.optJSONObject("base");
                if (base != null) {
                    entity.base = new TeacherDetailInfoEntity.BaseInfo();
                    entity.base.id = base.optString("id");
                    entity.base.type = base.optString("type");
                    entity.base.name = base.optString("name");
                    JSONObject share = base.optJSONObject("share");
                    if (share != null) {
                        entity.base.share = new TeacherDetailInfoEntity.ShareInfo();
                        entity.base.share.title = share.optString("title");
                        entity.base.share.url = share.optString("url");
                        entity.base.share.desc = share.optString("desc");
                    }
                }
                // guide is null when the array is absent and a possibly empty list otherwise, as
                // parseTabs decides.
                entity.guide = parseTabs(data.optJSONArray("guide"));
                JSONArray contents = data.optJSONArray("contents");
                if (contents != null) {
                    entity.contents = new ArrayList<>();
                    for (int i = 0; i < contents.length(); i++) {
                        JSONObject content = contents.optJSONObject(i);
                        // Array elements that are not objects are skipped, so contents can be
                        // shorter than the JSON array.
                        if (content != null) {
                            TeacherDetailInfoEntity.ContentInfo info = new TeacherDetailInfoEntity.ContentInfo();
                            info.id = content.optString("id");
                            info.title = content.optString("title");
                            info.content = content.optString("content");
                            entity.contents.add(info);
                        }
                    }
                }
                return entity;
            }
        });
    }

    /**
     * 老师的课程，与课程列表同一格式
     */
    public void getTeacherCourse(String teacherId, String curPage, final AbstractBusinessDataCallBack callBack) {
        // teacherId and curPage are sent exactly as given, with no null fallback, unlike the
        // pinyin and labelType. The reply is parsed from the whole ResponseEntity by
        // CourseHttpParser, so this request does not go through Callback.parse.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("teacherId", teacherId);
        params.addBodyParam("curpage", curPage);
        mHttpBusiness.sendPost(XesMallConfig.URL_APP_TEACHER_COURSE_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CourseListEntity entity = new CourseHttpParser().parseCourseListEntity(responseEntity);
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Network failures use -1, the same code Callback uses, so the page can treat all
                // four requests alike.
                callBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Loads one page of the teacher's dynamics. pageIndex is sent as text, so page 2 becomes "2".
     * total is read with optInt and is 0 when missing. The returned list is never null: it is
     * empty when "list" is absent, unlike contents in getTeacherInfo.
     */
    public void getTeacherDynamic(String teacherId, int pageIndex, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("teacherId", teacherId);
        params.addBodyParam("curpage", String.valueOf(pageIndex));
        mHttpBusiness.sendPost(URL_TEACHER_DYNAMIC, params, new Callback(callBack) {
            @Override
            Object parse(JSONObject data) {
                TeacherDynamicEntity entity = new TeacherDynamicEntity();
                entity.setTotal(data.optInt("total"));
                List<TeacherDynamicListEntity> list = new ArrayList<>();
                JSONArray array = data.optJSONArray("list");
                // The null check sits in the loop condition, so a missing array ends the loop at
                // once and leaves the list empty.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    TeacherDynamicListEntity dynamic = new TeacherDynamicListEntity();
                    dynamic.setId(item.optString("id"));
                    dynamic.setContent(item.optString("content"));
                    dynamic.setTeacherName(item.optString("teacherName"));
                    dynamic.setTeacherAvatar(item.optString("teacherAvatar"));
                    dynamic.setTime(item.optString("time"));
                    // Each element is read with optString(j), so the avatar list keeps the JSON
                    // array's length and order.
                    ArrayList<String> avatars = new ArrayList<>();
                    JSONArray images = item.optJSONArray("avatars");
                    for (int j = 0; images != null && j < images.length(); j++) {
                        avatars.add(images.optString(j));
                    }
                    dynamic.setAvatars(avatars);
                    list.add(dynamic);
                }
                entity.setList(list);
                return entity;
            }
        });
    }

    /**
     * pageIndex comes first here but after teacherId in getTeacherDynamic, so callers must mind
     * the order. A null labelType is sent as an empty string. entity.list is never null, but the
     * top-level evaluateTag and each item's evaluateTag may be null because they come from
     * parseTabs.
     */
    public void getTeacherEvaluate(int pageIndex, String teacherId, String labelType, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("teacherId", teacherId);
        params.addBodyParam("curpage", String.valueOf(pageIndex));
        params.addBodyParam("labelType", labelType == null ? "" : labelType);
        mHttpBusiness.sendPost(URL_TEACHER_EVALUATE, params, new Callback(callBack) {
            @Override
            Object parse(JSONObject data) {
                TeacherDetailEvaluateEntity entity = new TeacherDetailEvaluateEntity();
                // evaluateCount and total are separate keys read as ints, each 0 when missing.
                // evaluationRate is kept as a string.
                entity.evaluateCount = data.optInt("evaluateCount");
                entity.evaluationRate = data.optString("evaluationRate");
                entity.total = data.optInt("total");
                entity.evaluateTag = parseTabs(data.optJSONArray("evaluateTag"));
                entity.list = new ArrayList<>();
                JSONArray array = data.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        TeacherDetailEvaluateEntity.EvaluateInfoEntity info = new TeacherDetailEvaluateEntity.EvaluateInfoEntity();
                        info.evaluateType = item.optString("evaluateType");
                        info.content = item.optString("content");
                        info.evaluateTag = parseTabs(item.optJSONArray("evaluateTag"));
                        entity.list.add(info);
                    }
                }
                return entity;
            }
        });
    }

    /**
     * Returns null for a null array and otherwise a new list, which can be empty. Elements that
     * are not objects are skipped. A missing type reads as 0 and a missing name as an empty
     * string.
     */
    private static List<TeacherDetailTabEntity> parseTabs(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<TeacherDetailTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                TeacherDetailTabEntity tab = new TeacherDetailTabEntity();
                tab.setType(item.optInt("type"));
                tab.setName(item.optString("name"));
                tabs.add(tab);
            }
        }
        return tabs;
    }

    /**
     * 成功时把 data 解析后交给页面，失败时报服务端的状态和信息（网络错误为 -1）
     */
    private abstract static class Callback extends HttpCallBack {
        /**
         * The page's callback; every outcome of the request ends in exactly one call on it.
         */
        private final AbstractBusinessDataCallBack callBack;

        /**
         * Passes false to HttpCallBack, the same flag getTeacherCourse uses for its own callback.
         */
        Callback(AbstractBusinessDataCallBack callBack) {
            super(false);
            this.callBack = callBack;
        }

        /**
         * Overridden for each request; it receives the reply's data object and returns the entity
         * handed to onDataSucess.
         */
        abstract Object parse(JSONObject data);

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) {
            // The JSON object is cast to JSONObject before parsing, so each parser gets the data
            // object directly.
            callBack.onDataSucess(parse((JSONObject) responseEntity.getJsonObject()));
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // -1 keeps network failures apart from the server status codes reported by onPmError.
            callBack.onDataFail(-1, msg);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            // The server's status and error message are passed on unchanged.
            callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
        }
    }
}
