/*
 * Loads the expired-course list with one POST that has no parameters, and publishes it over
 * EventBus rather than through a callback. The optional DataLoadEntity shows loading, empty and
 * success states.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyOutOfCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.event.StudyEvent;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * 学习中心：过期课程
 */
public class StudyBll extends BaseBll {

    /** 过期课程（没有文件给出这个请求的地址） */
    private static final String URL_STUDY_OUT_OF_COURSE_LIST = AppConfig.HTTP_HOST_NEW + "/study/App/MyCourse/getOutOfDateCourseList";

    /**
     * Built once from the constructor's context and used for the single request.
     */
    private final BaseHttpBusiness mHttpBusiness;

    public StudyBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 过期课程按学科分组，以 StudyEvent.OnGetOutOfCourseDataEvent 发出；dataLoadEntity 为 null 时不显示加载
     */
    public void getOutOfCourseList(final DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        mHttpBusiness.sendPost(URL_STUDY_OUT_OF_COURSE_LIST, new HttpRequestParams(), new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The data is expected to be a JSON object. Its list field is read as a string and
                // decoded by JsonUtil into StudyOutOfCourseEntity items.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                List<StudyOutOfCourseEntity> list = JsonUtil.fromJsonList(jsonObject.optString("list"), StudyOutOfCourseEntity.class);
                if (dataLoadEntity != null) {
                    // A null or empty result shows the empty state and posts no event, so
                    // subscribers only ever receive a non-empty list.
                    postDataLoadEvent(list == null || list.isEmpty() ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                }
                if (list != null && !list.isEmpty()) {
                    EventBus.getDefault().post(new StudyEvent.OnGetOutOfCourseDataEvent(list));
                }
            }
        });
    }
}
