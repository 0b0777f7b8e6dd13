/*
 * Implements the heart actions for one item through collect requests: reading the initial state,
 * collecting, and removing the collect. Each method builds a POST body from the login state, the
 * item id and the type, then sends it through the PerHeartHttpManager singleton. init turns a
 * successful JSON reply into a CollectInitEntity for its listener. giveFlower and cancelFlower
 * pass the response, or an error code with a message, to an AbstractBusinessDataCallBack. Calls
 * are independent and share only the two immutable fields.
 */
package com.evrirex.common.widget.personheart;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.CollectInitEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import org.json.JSONObject;

public class VideoCollect implements OnHeartClick {

    private static final String TAG = "VideoCollect";

    private static Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Sent as the "type" body parameter on every request and never changed after construction.
     */
    private String type;

    /**
     * Sent as "itemIds" by init and cancelFlower but as "itemId" by giveFlower.
     */
    private String item_id;

    public VideoCollect(String type, String item_id) {
        this.type = type;
        this.item_id = item_id;
        // Applies to the shared static logger, so each new instance sets it again.
        logger.setLogMethod(false);
    }

    @Override
    public void init(final OnCollectInit onCollectInit) {
        String url = PersonHeartApiEndPoint.USER_COLLECT_INIT;
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The login state becomes 2 when logged in and 1 otherwise, and is sent under the key
        // spelled "stauts" exactly as the code writes it.
        httpRequestParams.addBodyParam("stauts", (AppBll.getInstance().isAlreadyLogin() ? 2 : 1) + "");
        httpRequestParams.addBodyParam("itemIds", item_id);
        httpRequestParams.addBodyParam("type", type + "");
        PerHeartHttpManager.getInstance().sendPost(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                logger.d("init:onPmSuccess=" + responseEntity.getJsonObject());
                // Assumes the success payload is a JSONObject; any other payload type makes this
                // cast throw.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                CollectInitEntity entity = new CollectInitEntity();
                // optInt gives 0 for a missing or non-numeric field, so a partial reply yields
                // zeros instead of an exception.
                entity.setCollectionNum(jsonObject.optInt("collectionNum"));
                entity.setIsCollection(jsonObject.optInt("isCollection"));
                entity.setCanCollection(jsonObject.optInt("canCollection"));
                // Only the success path reaches the listener; on an error reply or a transport
                // failure the call is only logged and onInit never runs.
                onCollectInit.onInit(entity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.d("init:onPmError=" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.d("init:onPmFailure=" + msg);
            }
        });
    }

    @Override
    public void giveFlower(final AbstractBusinessDataCallBack callBack) {
        String url = PersonHeartApiEndPoint.USER_COLLECT_ADD;
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stauts", (AppBll.getInstance().isAlreadyLogin() ? 2 : 1) + "");
        httpRequestParams.addBodyParam("itemId", item_id);
        httpRequestParams.addBodyParam("type", type + "");
        PerHeartHttpManager.getInstance().sendPost(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                logger.d("giveFlower:onPmSuccess=" + responseEntity.getJsonObject());
                if (callBack != null) {
                    callBack.onDataSucess(responseEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.d("giveFlower:onPmError=" + responseEntity.getErrorMsg());
                if (callBack != null) {
                    // A server-reported error is passed on as HTTP_ERROR_ERROR with the server
                    // message; transport failures below use HTTP_ERROR_FAIL, so callers can tell
                    // the two apart.
                    callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.d("giveFlower:onPmFailure=" + msg);
                if (callBack != null) {
                    callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                }
            }
        });
    }

    @Override
    public void cancelFlower(final AbstractBusinessDataCallBack callBack) {
        String url = PersonHeartApiEndPoint.USER_COLLECT_DELECT;
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stauts", (AppBll.getInstance().isAlreadyLogin() ? 2 : 1) + "");
        httpRequestParams.addBodyParam("itemIds", item_id);
        httpRequestParams.addBodyParam("type", type + "");
        PerHeartHttpManager.getInstance().sendPost(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                logger.d("cancelFlower:onPmSuccess=" + responseEntity.getJsonObject());
                if (callBack != null) {
                    callBack.onDataSucess(responseEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.d("cancelFlower:onPmError=" + responseEntity.getErrorMsg());
                if (callBack != null) {
                    callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.d("cancelFlower:onPmFailure=" + msg);
                if (callBack != null) {
                    callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                }
            }
        });
    }

}
