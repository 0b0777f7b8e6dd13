/*
 * Class-group business logic that turns each ClassGroupHttpManager request into results for an
 * AbstractBusinessDataCallBack or a ClassGroupMessageListener. Each public method sends one
 * request, parses the success body with JsonUtil or ClassGroupHttpResponseParser, and reports
 * failures as -1 for transport errors or the server status for error responses. Methods given a
 * DataLoadEntity also post loading, success and empty states through postDataLoadEvent. Chat
 * history goes through chatV3GetRoomHistoryMessage, then parserCGHistoryMessage, which falls back
 * to chatGetChatMessageForClassroom when the first endpoint reports no messages. The only shared
 * state is the manager and parser created once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassGroupMessageListener;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupCountEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupListEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassIdolCardEntity;
import com.evrirex.parentsmeeting.modules.personals.http.ClassGroupHttpManager;
import com.evrirex.parentsmeeting.modules.personals.http.ClassGroupHttpResponseParser;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassGroupBll extends BaseBll {

    /**
     * Sends every request in this class. It is built with the constructor's context.
     */
    private ClassGroupHttpManager classGroupHttpManager;
    /**
     * Stateless-looking parser used for room info and for both chat-history formats.
     */
    private ClassGroupHttpResponseParser classGroupHttpResponseParser;

    public ClassGroupBll(Context context) {
        super(context);
        classGroupHttpManager = new ClassGroupHttpManager(context);
        classGroupHttpResponseParser = new ClassGroupHttpResponseParser();
    }

    /**
     * 加载班群列表中的班群
     */
    public void getClassList(final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack dataCallBack) {
        // dataLoadEntity must be non-null here, because beginLoading is called on it before the
        // request is sent.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        classGroupHttpManager.getClassList(new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ClassGroupListEntity entity = JsonUtil.getEntityFromJson(
                        responseEntity.getJsonObject().toString(), ClassGroupListEntity.class
                );
                // Only a non-empty class list reaches the callback. A null entity or an empty list
                // posts the empty state, and dataCallBack is not called at all.
                if (entity != null && entity.getClassGroupEntities() != null && !entity.getClassGroupEntities().isEmpty()) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    dataCallBack.onDataSucess(entity);
                } else {
                    postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * 获取班群消息
     */
    public void getClassCount(final AbstractBusinessDataCallBack dataCallBack) {
        // A private DataLoadEntity is created each call, so callers cannot watch this request's
        // loading state.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        classGroupHttpManager.getClassCount(new HttpCallBack(dataLoadEntity, true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ClassGroupCountEntity entity = JsonUtil.getEntityFromJson(
                        responseEntity.getJsonObject().toString(), ClassGroupCountEntity.class
                );
                // The parsed entity is passed on without a null check. Callers must handle a null
                // count.
                dataCallBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // -1 marks a transport failure. Server-side errors pass the response's own status
                // instead, which lets callers tell the two apart.
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }


    /**
     * @param isClearCache 是否是第一次进入页面
     */
    public void getClassRoomInfo(final DataLoadEntity dataLoadEntity, String classId, int times,
                                 final boolean isClearCache, final AbstractBusinessDataCallBack dataCallBack) {
        // dataLoadEntity is optional here. When it is null, no load events are posted and only the
        // callback reports the result.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // isClearCache is sent as "1" or "0", so a first entry asks the server for fresh data.
        classGroupHttpManager.getClassRoomInfo(isClearCache ? "1" : "0", classId, times, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseObjectResult) throws Exception {
                ClassGroupRoomEntity classGroupRoomEntity = classGroupHttpResponseParser.parserClassGroupRoomEntity(responseObjectResult);
                // A null parse result posts the empty state, but the callback is still invoked
                // with null. Callers see both outcomes through onDataSucess.
                boolean dataIsEmpty = classGroupRoomEntity == null;
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataIsEmpty ? dataLoadEntity.dataIsEmpty() : dataLoadEntity.webDataSuccess());
                }
                dataCallBack.onDataSucess(classGroupRoomEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failures reach the callback only on the first entry (isClearCache true). Later
                // refreshes with isClearCache false fail without telling the callback, so existing
                // data stays on screen.
                if (isClearCache) {
                    dataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isClearCache) {
                    dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * @param classId    班级id
     * @param badgeType  小红点类型
     * @param badgeValue 小红点ID
     */
    public void removeBadgeRed(int classId, int badgeType,
                               int badgeValue, AbstractBusinessDataCallBack back) {

        // The success body is not read, so the caller gets no report of whether the badge was
        // cleared.
        classGroupHttpManager.removeBadgeRed(classId, badgeType, badgeValue, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }

    public void subscribeLiveRoom(final DataLoadEntity dataLoadEntity, long classRoomId, final AbstractBusinessDataCallBack dataCallBack) {
        // dataLoadEntity must be non-null. On failure or error only the base HttpCallBack handles
        // the result, so dataCallBack is called only on success.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        classGroupHttpManager.subscribeLiveRoom(classRoomId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseObjectResult) throws Exception {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                // The body is assumed to be a JSONObject. A missing noticeTxt or button key yields
                // an empty string from optString, while a null body leaves both values null.
                JSONObject response = (JSONObject) responseObjectResult.getJsonObject();
                String msg = null;
                String btnText = null;
                if (response != null) {
                    msg = response.optString("noticeTxt");
                    btnText = response.optString("button");
                }
                dataCallBack.onDataSucess(msg, btnText);
            }
        });
    }

    /**
     * 完成任务
     */
    public void classroomDoTask(String classId, String teacherId) {
        // Fire-and-forget request. Only success is logged, and failures go to the base callback's
        // default handling.
        classGroupHttpManager.classroomDoTask(classId, teacherId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseObjectResult) throws Exception {
                XesLog.d("跳转完成任务接口，长链接下发消息");
            }
        });
    }

    /**
     * 获取偶像卡
     *
     * @param classId 课程ID
     * @param roomId  课程分班ID
     */
    public void classRoomMyCard(String classId, String roomId, final AbstractBusinessDataCallBack dataCallBack) {
        // On success the card is parsed and passed on without a null check. Error and failure both
        // call onDataFail, using the same code convention as getClassCount.
        classGroupHttpManager.classRoomMyCard(classId, roomId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseObjectResult) throws Exception {
                ClassIdolCardEntity cardEntity = JsonUtil.getEntityFromJson(responseObjectResult.getJsonObject().toString(), ClassIdolCardEntity.class);
                dataCallBack.onDataSucess(cardEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }

    public void quitClassRoom(String roomId){
        // No callback is given, so nothing here observes whether leaving the room succeeded.
        classGroupHttpManager.postQuitClassRoom(roomId,null);
    }

    public void getChatInfo(String classId, final AbstractBusinessDataCallBack dataCallBack) {
        classGroupHttpManager.getChatInfo(classId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Every path of this callback ends in exactly one onDataSucess or onDataFail call,
                // apart from an error with a null response.
                if (responseEntity == null) {
                    dataCallBack.onDataFail(-1, "数据异常，请重试");
                    return;
                }
                if (responseEntity.getJsonObject() != null) {
                    String json = responseEntity.getJsonObject().toString();
                    // Bodies shorter than three characters count as no data. For example, "{}" has
                    // length 2 and is reported as a failure with the response status.
                    if (TextUtils.isEmpty(json) || json.length() < 3) {
                        dataCallBack.onDataFail(responseEntity.getmStatus(), "数据异常，请重试");
                        return;
                    }
                    ClassGroupChatInfoEntity classGroupChatInfoEntity = JsonUtil.getEntityFromJson(json, ClassGroupChatInfoEntity.class);
                    // If the body is present but cannot be parsed, control falls through to the
                    // onDataFail below with the server's status and message.
                    if (classGroupChatInfoEntity != null) {
                        dataCallBack.onDataSucess(classGroupChatInfoEntity);
                        return;
                    }

                }
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A null error response is handled by the base class alone. In that case the
                // callback is never told.
                if (responseEntity != null) {
                    dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }
        });
    }

    public void getMineClassList(final AbstractBusinessDataCallBack dataCallBack) {
        classGroupHttpManager.getMineClassList(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (responseEntity == null) {
                    dataCallBack.onDataFail(-1, "数据异常，请重试");
                    return;
                }
                // The body is cast to JSONObject and must hold a "list" array. A missing key or a
                // non-array value makes optJSONArray return null, which is reported as failure.
                JSONObject obj = (JSONObject) responseEntity.getJsonObject();
                JSONArray ary = obj.optJSONArray("list");
                if (ary == null) {
                    dataCallBack.onDataFail(-1, "数据异常，请重试");
                    return;
                }
                List<MineMeClassEntity> entityList = JsonUtil.jsonToList(ary.toString(), MineMeClassEntity.class);
                // An empty class list is treated as a failure with code -1, not as empty success.
                if (entityList == null || entityList.size() == 0) {
                    dataCallBack.onDataFail(-1, "数据异常，请重试");
                    return;
                }
                //排除无数据的班级
                Iterator<MineMeClassEntity> it = entityList.iterator();
                while (it.hasNext()) {
                    MineMeClassEntity classEntity = it.next();
                    if (classEntity == null) {
                        it.remove();
                    }
                }
                dataCallBack.onDataSucess(entityList);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1, msg);
            }
        });
    }

    /**
     * 读黑板
     */
    public void getReadBlackboard(String classId, String sourceId) {
        // Only logs the outcome. Nothing is reported back to the caller.
        classGroupHttpManager.getReadBlackboard(classId, sourceId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt("ReadBlackboard", "黑板点赞 " + "success");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesLog.dt("ReadBlackboard", "黑板点赞 " + "filed");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesLog.dt("ReadBlackboard", "黑板点赞 " + "filed");

            }
        });
    }


    public void chatV3GetRoomHistoryMessage(final String classId, String sessionid, String userid, String teachermsgid,
                                            String encryptedteacherid, long teachermsgtime,
                                            ClassGroupMessageListener groupMessageListener) {
        classGroupHttpManager.chatV3GetRoomHistoryMessage(sessionid, userid, teachermsgid, encryptedteacherid,teachermsgtime, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseObjectResult) throws Exception {
                // On success a null listener means the response is dropped. The failure and error
                // paths below call the listener directly.
                if (groupMessageListener == null) {
                    return;
                }
                // Only an object body is parsed. Any other body reports a null list, the current
                // time and hasMore -1, and -1 is the signal this method uses for an unusable
                // result.
                if (responseObjectResult.getJsonObject() != null
                        && responseObjectResult.getJsonObject() instanceof JSONObject) {
                    JSONObject object = (JSONObject) responseObjectResult.getJsonObject();
                    parserCGHistoryMessage(object, classId, groupMessageListener);
                } else {
                    groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), -1);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error,msg);
                groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(),-1);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // An error response whose raw result is still a JSON object is parsed the same way
                // as a success, so history can load even when the status marks an error.
                // Unparseable text falls to the -1 report below.
                try {
                    String result = responseEntity.getResult();
                    JSONObject object = new JSONObject(result);
                    parserCGHistoryMessage(object, classId, groupMessageListener);
                }catch (JSONException e){
                    groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), -1);
                }catch (Exception e){
                   groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(), -1);
                }
            }
        });
    }

    /**
     * Turns one page of history into the listener call. The defaults are an empty list, the
     * current time and hasMore 0, which are used as they stand when object is null.
     */
    private void parserCGHistoryMessage(JSONObject object, String classId, ClassGroupMessageListener listener){
        ArrayList<ClassGroupMessageEntity> groupMessageEntityArrayList = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        int hasMore = 0;
        if (object != null) {
            int total = object.optInt("total");
            // With no messages the older classroom endpoint is tried instead. The return matters
            // because that request reports to the listener itself, and carrying on would call the
            // listener twice.
            if(total <= 0){
                //没有消息时改用旧接口获取
                chatGetChatMessageForClassroom(classId, listener);
                return;
            }
            // Missing paging fields default to 1 and 1, which means no more pages. For example,
            // page 1 of 3 sets hasMore to 1, while page 3 of 3 leaves it at 0.
            int pages = object.optInt("pages", 1);
            int page = object.optInt("page", 1);
            if(page < pages){
                //还有下一页
                hasMore = 1;
            }
            JSONArray msgArray = object.optJSONArray("messages");
            // The timestamp becomes whatever the parser returns for this batch, replacing the
            // current-time default.
            timestamp = classGroupHttpResponseParser.parserClassRoomChatHistory(msgArray, groupMessageEntityArrayList);
        }
        listener.onClassGroupHistoryMessage(groupMessageEntityArrayList,timestamp,hasMore);
    }

    /**
     * 获取班级历史聊天消息
     */
    public void chatGetChatMessageForClassroom(final String classId, final ClassGroupMessageListener groupMessageListener) {
        // This older endpoint always reports hasMore 0, so callers stop paging after its single
        // result.
        classGroupHttpManager.chatGetChatMessageForClassroom(classId, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseObjectResult) throws Exception {
                if (groupMessageListener == null) {
                    return;
                }
                long timestamp = System.currentTimeMillis();
                ArrayList<ClassGroupMessageEntity> groupMessageEntityArrayList = new ArrayList<>();
                // This endpoint's body is expected to be a JSONArray. Any other shape gives an
                // empty list stamped with the current time instead of a failure.
                if (responseObjectResult.getJsonObject() != null
                        && responseObjectResult.getJsonObject() instanceof JSONArray) {
                    JSONArray object = (JSONArray) responseObjectResult.getJsonObject();
                    timestamp = classGroupHttpResponseParser.parserClassRoomChatHistory(object, groupMessageEntityArrayList);
                }
                groupMessageListener.onClassGroupHistoryMessage(groupMessageEntityArrayList, timestamp,0);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error,msg);
                // Failure and error pass a null list, while a non-array success passes an empty
                // list. Listeners must handle both.
                groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(),0);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                groupMessageListener.onClassGroupHistoryMessage(null, System.currentTimeMillis(),0);
            }
        });
    }

}
