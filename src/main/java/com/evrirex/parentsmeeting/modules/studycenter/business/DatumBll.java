/*
 * Fetches study materials through DatumHttpManager and turns each response into a DatumEntity list
 * for the caller. getDatumData and getMaterialList both mark loading on the optional
 * DataLoadEntity, run the response through parseDatumList, then post an empty or success state
 * before calling back. requestDatumClick only reports a click and does not look at the answer.
 * parseDatumList accepts the data either as an array or as an object holding a list array.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.entity.DatumEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.http.DatumHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 学习资料业务类：资料目录分页、资料点击、按类型的资料列表
 */
public class DatumBll extends BaseBll {

    private DatumHttpManager mHttpManager;

    public DatumBll(Context context) {
        super(context);
        mHttpManager = new DatumHttpManager(context);
    }

    /**
     * 获取一页资料，成功时回调 (isRefresh, 本页资料)
     */
    public void getDatumData(boolean isFirst, int page, String courseId, String datumId, String stuCouId, String perPage,
                             final boolean isRefresh, int courseType, final DataLoadEntity loadEntity,
                             final AbstractBusinessDataCallBack callBack) {
        // Loading is shown only when loadEntity is given; with null the request runs with no load
        // display at all.
        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }
        mHttpManager.getDatumList(courseId, datumId, stuCouId, page, perPage, courseType, new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ArrayList<DatumEntity> list = parseDatumList(responseEntity);
                if (loadEntity != null) {
                    // The empty view is used only on a refresh, so an empty later page still
                    // counts as success and the rows already shown stay. For example, isRefresh
                    // false with 0 items posts webDataSuccess and calls back with an empty list.
                    postDataLoadEvent(list.isEmpty() && isRefresh ? loadEntity.dataIsEmpty() : loadEntity.webDataSuccess());
                }
                callBack.onDataSucess(isRefresh, list);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Here a transport failure reports code 0 and a server error code 1, the reverse
                // of CourseInfoBll, so checks on the code cannot be shared between the two
                // classes.
                super.onPmFailure(error, msg);
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 上报资料点击
     */
    public void requestDatumClick(String datumId) {
        // The response is not examined, and nothing from this call reaches the caller or the UI.
        mHttpManager.datumClick(datumId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }
        });
    }

    /**
     * 按类型获取资料列表，成功时回调 (资料列表)
     */
    public void getMaterialList(String stuCouId, int type, final DataLoadEntity loadEntity, final AbstractBusinessDataCallBack callBack) {
        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }
        mHttpManager.getMaterialList(stuCouId, type, new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ArrayList<DatumEntity> list = parseDatumList(responseEntity);
                // An empty list stops here without calling callBack, so the caller only ever
                // receives non-empty lists. Failures also never reach callBack, since only success
                // is overridden.
                if (list.isEmpty()) {
                    if (loadEntity != null) {
                        postDataLoadEvent(loadEntity.dataIsEmpty());
                    }
                    return;
                }
                if (loadEntity != null) {
                    postDataLoadEvent(loadEntity.webDataSuccess());
                }
                callBack.onDataSucess(list);
            }
        });
    }

    /**
     * 资料数组是 data 本身或 data.list
     */
    private ArrayList<DatumEntity> parseDatumList(ResponseEntity responseEntity) {
        // Any other data shape, or a missing list key, gives an empty list rather than null.
        ArrayList<DatumEntity> list = new ArrayList<>();
        Object data = responseEntity.getJsonObject();
        JSONArray array = data instanceof JSONArray ? (JSONArray) data
                : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped. Missing string keys become "" through
            // optString and missing ints become 0 through optInt.
            if (item == null) {
                continue;
            }
            DatumEntity entity = new DatumEntity();
            entity.setDatumId(item.optString("datumId"));
            entity.setDatumTitle(item.optString("datumTitle"));
            entity.setDatumPath(item.optString("datumPath"));
            entity.setDatumSize(item.optString("datumSize"));
            entity.setDatumCreateTime(item.optString("datumCreateTime"));
            entity.setDatumStatus(item.optString("datumStatus"));
            entity.setDatumType(item.optInt("datumType"));
            entity.setIsFolder(item.optInt("isFolder"));
            list.add(entity);
        }
        return list;
    }
}
