/*
 * Requests course handout file lists from the server, reports loading state through a
 * DataLoadEntity and passes a non-empty parsed list to the caller's callback. Both public methods
 * build the same body parameters, sending planId only when it is non-empty, and differ only in the
 * endpoint they post to. Each passes an anonymous HttpCallback subclass whose type argument tells
 * Gson what to parse the response into. A null parse result, a JSON syntax error or an empty list
 * ends in an error or empty state instead of a callback call.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.modules.studycenter.http.TypeAdapterLong;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 讲义业务类
 *
 *
 */
public class MaterialsBll extends BaseBll {

    /**
     * One HTTP helper per instance, built from the constructor's context, sends both requests.
     */
    private BaseHttpBusiness httpBusiness;

    public MaterialsBll(Context context) {
        super(context);
        httpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 获取讲义文件
     *
     * @param couType
     * @param stuCouId
     * @param planId
     * @param loadEntity
     * @param callBack
     */
    public void getMaterialsDataWithPlan(String couType, String stuCouId, String planId,
                                         final DataLoadEntity loadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("couType", couType);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        // planId is optional: null or empty leaves the parameter out of the body rather than
        // sending it blank.
        if (!TextUtils.isEmpty(planId)) {
            httpRequestParams.addBodyParam("planId", planId);
        }

        // loadEntity may be null; then no loading, empty or success events are posted, though a
        // non-empty result still reaches the callback.
        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }

        httpBusiness.sendPost(StudyCenterConfig.URL_MATERIALS_INFO, httpRequestParams, new HttpCallback<List<MaterialsFileEntity>>(loadEntity) {
            @Override
            protected void onPmSuccess(List<MaterialsFileEntity> result) {
                // An empty result only shows the empty state and never calls callBack, so callers
                // must not rely on onDataSucess arriving.
                if (isEmpty(result)) {
                    if (loadEntity != null) {
                        postDataLoadEvent(loadEntity.dataIsEmpty());
                    }
                } else {
                    if (loadEntity != null) {
                        postDataLoadEvent(loadEntity.webDataSuccess());
                    }
                    // The success event is posted before the callback, so the loading state has
                    // already changed when the caller receives the list.
                    callBack.onDataSucess(result);
                }
            }
        });
    }

    /**
     * 获取讲义文件（按类型）
     *
     * @param couType
     * @param stuCouId
     * @param planId
     * @param loadEntity
     * @param callBack
     */
    public void getMaterialsDataWithType(String couType, String stuCouId, String planId,
                                         final DataLoadEntity loadEntity, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("couType", couType);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        if (!TextUtils.isEmpty(planId)) {
            httpRequestParams.addBodyParam("planId", planId);
        }

        if (loadEntity != null) {
            postDataLoadEvent(loadEntity.beginLoading());
        }
        // Same flow as getMaterialsDataWithPlan; only the endpoint differs.
        httpBusiness.sendPost(StudyCenterConfig.URL_MATERIALS_INFO_TYPE, httpRequestParams, new HttpCallback<List<MaterialsFileEntity>>(loadEntity) {
            @Override
            protected void onPmSuccess(List<MaterialsFileEntity> result) {
                if (isEmpty(result)) {
                    if (loadEntity != null) {
                        postDataLoadEvent(loadEntity.dataIsEmpty());
                    }
                } else {
                    if (loadEntity != null) {
                        postDataLoadEvent(loadEntity.webDataSuccess());
                    }
                    callBack.onDataSucess(result);
                }
            }
        });
    }

    /**
     * 基类，主要封装gson的解析过程
     *
     * @param <T>
     */
    private static abstract class HttpCallback<T> extends HttpCallBack {
        public HttpCallback() {
        }

        public HttpCallback(boolean showProgressMsg) {
            super(showProgressMsg);
        }

        public HttpCallback(DataLoadEntity loadEntity) {
            super(loadEntity);
        }

        public HttpCallback(DataLoadEntity loadEntity, boolean showProgressMsg) {
            super(loadEntity, showProgressMsg);
        }

        /**
         * Typed hook for subclasses, called only with a non-null parsed result by the
         * ResponseEntity override below.
         */
        protected abstract void onPmSuccess(T result);

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            try {
                // A new Gson is built for each response, with TypeAdapterLong registered for both
                // primitive long and boxed Long so fields of either kind go through it.
                Gson gson = new GsonBuilder().registerTypeAdapter(long.class, new TypeAdapterLong())
                        .registerTypeAdapter(Long.class, new TypeAdapterLong())
                        .create();
                // The target type comes from the anonymous subclass: new
                // HttpCallback<List<MaterialsFileEntity>>(loadEntity) {...} yields
                // List<MaterialsFileEntity>, so the response JSON text is parsed into that list.
                T result = gson.fromJson(responseEntity.getJsonObject().toString(), getSuperClassTypeParameter(getClass()));
                // A null result, such as a JSON null body, counts as an error: the message is set
                // on the response, a webDataError event is posted when a load entity exists, then
                // onPmError runs.
                if (result == null) {
                    responseEntity.setErrorMsg("获取数据为空");
                    if (mDataLoadEntity != null) {
                        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mDataLoadEntity.webDataError("获取数据为空")));
                    }
                    onPmError(responseEntity);
                } else {
                    onPmSuccess(result);
                }
            } catch (JsonSyntaxException e) {
                // Only JsonSyntaxException is caught; other exceptions leave through the throws
                // clause. A parse failure posts a webDataError event and is passed to onPmFailure.
                e.printStackTrace();
                if (mDataLoadEntity != null) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mDataLoadEntity.webDataError("数据解析异常")));
                }
                onPmFailure(e, "数据解析异常");
            }
        }


        /**
         * 通过反射来获取该泛型的Type, 需要继承该类.
         *
         * @param subclass
         * @return
         */
        private Type getSuperClassTypeParameter(Class<?> subclass) {
            // Works only on a subclass that names T; a subclass extending the raw type has a plain
            // Class superclass and gets the RuntimeException.
            Type superClass = subclass.getGenericSuperclass();
            if (superClass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superClass;
            // Index 0 is T, the only type parameter; canonicalize turns it into Gson's own Type
            // form before parsing.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }
}
