/*
 * Parses the JSON text carried by a BizPushBean into one or more PushItemMsg items and dispatches
 * each one by its trimmed function id. Id "101" stores the pushed user type through UserBll and
 * copies it into the shared bury public parameter object. The static updateInterface, set through
 * setUpParamInterface, is where that parameter object comes from, so it has to be set before
 * user-type updates can reach anything. handleCuttoInfo forwards the first list element of an item
 * to the default EventBus.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.synevex.bury.xrsbury.BuryPublicParam;
import com.synevex.bury.xrsbury.BuryUpdateParamInterface;
import com.evrirex.common.data.BizPushBean;
import com.evrirex.common.data.PushItemMsg;
import com.evrirex.common.data.PushItemUserTypeBean;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class BizPushDataManager {
    private static Logger logger = LoggerFactory.getLogger(BizPushDataManager.class.getSimpleName());
    public static final String SET_USER_TYPE = "101";
    public static final String SHOW_TASK_COMPLETE = "102";

    /**
     * A null bean or null data string logs a warning and returns, and malformed JSON is caught and
     * logged. An array such as "[{..},{..}]" dispatches each element in order, and a single object
     * "{..}" dispatches once. A JSON primitive or JSON null matches neither branch and is dropped
     * without a log.
     */
    public static void handle(BizPushBean bizPushBean) {
        if (bizPushBean == null || bizPushBean.getData() == null) {
            logger.w("BizPushBean 为空");
            return;
        }
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(bizPushBean.getData());
        } catch (JsonParseException e) {
            logger.w("BizPushBean data parse error.", e);
            return;
        }
        if (jsonElement.isJsonArray()) {
            JsonArray array = jsonElement.getAsJsonArray();
            for (JsonElement innerElement : array) {
                // Each array element is turned back into JSON text and converted on its own, so
                // the items are handled one after another in array order.
                PushItemMsg pushItemMsg = GSONUtil.GsonToBean(innerElement.toString(), PushItemMsg.class);
                handlePushItemMsg(pushItemMsg, bizPushBean);
            }
        } else if (jsonElement.isJsonObject()) {
            PushItemMsg pushItemMsg = GSONUtil.GsonToBean(jsonElement.getAsJsonObject().toString(), PushItemMsg.class);
            handlePushItemMsg(pushItemMsg, bizPushBean);
        }
    }

    /**
     * The id is trimmed before matching, so " 101 " still reaches SET_USER_TYPE. A null or empty
     * id is skipped without any log. An unknown id only produces a warning.
     */
    private static void handlePushItemMsg(PushItemMsg pushItemMsg, BizPushBean bizPushBean) {
        String functionId = pushItemMsg.getFunctionId();
        if (!TextUtils.isEmpty(functionId)) {
            switch (functionId.trim()) {
                case SET_USER_TYPE:
                    logger.d(functionId);
                    handleSetUserType(bizPushBean, pushItemMsg);
                    break;
                case SHOW_TASK_COMPLETE:
                    logger.i(functionId);
                    break;
                default:
                    logger.w("BizPush 中不支持functionid：" + functionId);
                    break;
            }
        }
    }



    /**
     * Only the first element of the item's list is read, and any later elements are ignored. An
     * empty userType leaves both stored values unchanged. The user info is saved before the bury
     * parameter is updated. Any exception thrown by Gson or by the save is caught and logged, so
     * one bad item does not stop the loop in handle.
     */
    private static void handleSetUserType(@NonNull BizPushBean bizPushBean, @Nonnull PushItemMsg pushItemMsg) {
        if (pushItemMsg.getList() == null || pushItemMsg.getList().size() == 0) return;
        JsonElement jsonElement = pushItemMsg.getList().get(0);
        if (jsonElement != null) {
            try {
                PushItemUserTypeBean pushItemUserTypeBean = new Gson().fromJson(jsonElement.toString(), PushItemUserTypeBean.class);
                if (pushItemUserTypeBean != null) {
                    if (!TextUtils.isEmpty(pushItemUserTypeBean.getUserType())) {
                        UserBll.getInstance().saveUserInfoExt(pushItemUserTypeBean.getUserType());
                        updateBuryPublicParams(pushItemUserTypeBean.getUserType());
                    }
                } else {
                    logger.w("handleSetUserType receive error userType." + pushItemUserTypeBean);
                }
            } catch (Exception e) {
                logger.w("handleSetUserType occur error." , e);
            }

        }
    }

    /**
     * Wraps the first list element, still as a raw JsonElement, in AppEvent.HomeCuttoInfo and
     * posts it to the default EventBus. Exceptions raised during posting are caught and logged.
     */
    private static void handleCuttoInfo(@NonNull BizPushBean bizPushBean, @Nonnull PushItemMsg pushItemMsg) {
        if (pushItemMsg.getList() == null || pushItemMsg.getList().size() == 0) return;
        JsonElement jsonElement = pushItemMsg.getList().get(0);
        if (jsonElement != null) {
            try {
                EventBus.getDefault().post(new AppEvent.HomeCuttoInfo(jsonElement));
            } catch (Exception e) {
                logger.w("handleSetUserType occur error." , e);
            }

        }
    }

    /**
     * updateInterface supplies fresh parameter objects. sBuryPublicParam caches the last one it
     * returned, and that cached value (possibly null) is what callers get while no interface is
     * set.
     */
    public static BuryUpdateParamInterface updateInterface;
    public static BuryPublicParam sBuryPublicParam;

    public static void setUpParamInterface(BuryUpdateParamInterface updateParamInterface) {
        updateInterface = updateParamInterface;
    }

    @Nullable
    public static BuryPublicParam getUpParamInterface() {
        if (updateInterface != null) {
            sBuryPublicParam = updateInterface.getBuryPublicParam();
        }
        return sBuryPublicParam;
    }

    /**
     * getUpParamInterface is called twice, and each call fetches from the interface again, so
     * userType is written to the object returned by the second fetch.
     */
    public static void updateBuryPublicParams(String userType) {
        if (getUpParamInterface()!=null) {
            getUpParamInterface().userType=userType;
        }
    }
}
