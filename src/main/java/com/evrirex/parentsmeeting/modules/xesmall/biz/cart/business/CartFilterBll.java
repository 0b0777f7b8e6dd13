/*
 * Loads the filter options for the promotion add-on page and reports them through one callback.
 * getFilterData posts loading-state events when a DataLoadEntity is given, sends the request, then
 * on success turns the "grades", "subjects" and "filters" arrays into lists and reads
 * "ruleVisible". Errors and network failures post an error state and call onDataFail.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.http.CartFilterHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动凑单页的筛选：年级、学科和其他筛选项，以及是否显示活动规则
 */
public class CartFilterBll extends BaseBll {
    /**
     * Created with the same context in the constructor and reused for every request.
     */
    private final CartFilterHttpManager mHttpManager;

    public CartFilterBll(Context context) {
        super(context);
        mHttpManager = new CartFilterHttpManager(context);
    }

    /** 凑单列表刷新时带的筛选条件 */
    public static class PostBody {
        public String promotionId;
        public String ruleId;
        public String gradeId;
        public String subjectId;
        public String difficultyId;
        public String termId;
        public String timeSlot;
    }

    /**
     * 回调依次得到年级、学科、筛选项三组和活动规则是否显示
     */
    public void getFilterData(Map<String, String> params, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        // The loading state is optional; with a null entity only the callback reports progress.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // callBack is invoked in every outcome without a null check, so callers must supply one.
        mHttpManager.requestFilterData(params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    // The success state is posted before the callback runs, so the page leaves
                    // loading before the lists are used.
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // ruleVisible must equal exactly 1 to give true; 0, any other number or a missing
                // key gives false.
                callBack.onDataSucess(list(data, "grades"), list(data, "subjects"), list(data, "filters"),
                        data.optInt("ruleVisible") == 1);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                }
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataError(msg));
                }
                // A network failure has no response status, so -1 is passed as the code.
                callBack.onDataFail(-1, msg);
            }
        });
    }

    private static List<CourseFilterSetEntity> list(JSONObject data, String key) {
        // A missing or non-array key yields an empty list rather than null, so the callback always
        // receives three lists.
        return data.optJSONArray(key) == null ? new ArrayList<CourseFilterSetEntity>()
                : JsonUtil.fromJsonList(data.optJSONArray(key).toString(), CourseFilterSetEntity.class);
    }
}
