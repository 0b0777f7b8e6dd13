package com.evrirex.parentsmeeting.modules.personals.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;

import java.util.HashMap;

import org.xutils.xutils.common.util.MD5;

public class ClassGroupHttpManager extends BaseHttpBusiness {


    public ClassGroupHttpManager(Context context) {
        super(context);
    }


    /**
     * 获取班级群聊 列表信息
     */
    public void getClassList(HttpCallBack callBack) {
        // stuId comes from the signed-in user here and in the other methods that read UserBll.
        // That user info must be loaded before calling.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_LIST, requestParams, callBack);
    }

    /**
     * 获取班级群聊 未读数
     */
    public void getClassCount(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_COUNT, requestParams, callBack);
    }

    /**
     * subjectId goes out under the key "type", and liveSwitch is sent as its decimal string.
     */
    public void getClassRoomInfo(String subjectId, String classId, int liveSwitch, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("classId", classId);
        requestParams.addBodyParam("type", subjectId);
        requestParams.addBodyParam("liveSwitch", String.valueOf(liveSwitch));
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_ROOM, requestParams, callBack);
    }

    /**
     * 去除小红点
     *
     * @param bizId
     * @param badgeId
     * @param redDotPos
     * @param callBack
     */
    public void removeBadgeRed(int bizId, int badgeId, int redDotPos, HttpCallBack callBack) {
        // Sent as a JSON body, so the three ids go out as numbers. The form posts elsewhere send
        // strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizId", bizId);
        map.put("badgeId", badgeId);
        map.put("redDotPos", redDotPos);
        sendJsonPost(PersonalsConfig.URL_REMOVE_BADGE_RED, map, callBack);
    }

    /**
     * 榜单/挑战doTask接口
     *
     * @param classId  班级id
     * @param taskType 1:榜单 2:挑战(0xx)  6:榜单 7:挑战(大班)
     * @param callBack
     */
    public void classroomDoTask(String classId, String taskType, HttpCallBack callBack) {
        // Only taskType and classId are sent, with no stuId. taskType is passed through as given.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("taskType", taskType);
        requestParams.addBodyParam("classId", classId);
        sendPost(PersonalsConfig.URL_GET_CLASS_ROOM_DOTASK, requestParams, callBack);
    }

    public void classRoomMyCard(String classId, String stuId, HttpCallBack callBack) {
        // Uses the stuId passed in, not the signed-in user's.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("classId", classId);
        requestParams.addBodyParam("stuId", stuId);
        sendPost(PersonalsConfig.URL_GET_CLASS_ROOM_MY_CARD, requestParams, callBack);
    }

    public void getReadBlackboard(String classId, String blackboardId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("classId", classId);
        requestParams.addBodyParam("blackboardId", blackboardId);
        sendPost(PersonalsConfig.URL_GET_CLASS_READ_BLOCK_BOARD, requestParams, callBack);
    }

    /**
     * 退出班级群聊
     */
    public void postQuitClassRoom(String classId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("classId", classId);
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_OUT_OF_ROOM, requestParams, callBack);
    }

    /**
     * 订阅直播间
     */
    public void subscribeLiveRoom(long liveId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", String.valueOf(liveId));
        sendPost(PersonalsConfig.URL_GET_CLASS_SUBSCRIBE_LIVE, requestParams, callBack);
    }


    /**
     * 获取聊天信息
     *
     * @param callBack
     */

    public void getChatInfo(String classId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("classId", classId);
        sendPost(PersonalsConfig.URL_GET_CLASS_GROUP_CHAT_INFO, requestParams, callBack);
    }

    /**
     * 获取当前学生所有班级
     *
     * @param callBack
     */
    public void getMineClassList(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sends no body params.
        sendPost(PersonalsConfig.URL_GET_CLASS_LIST_MINE, requestParams, callBack);
    }


    /**
     * 获取房间历史消息
     *
     * @param callBack
     */
    public void chatV3GetRoomHistoryMessage(String appId, String liveId, String businessId, String roomId, final long endTime, HttpCallBack callBack) {
        String host = getClassHistoryHost();
        // An empty host fails at once through onPmFailure and sends nothing.
        if (TextUtils.isEmpty(host)) {
            callBack.onPmFailure(new Throwable(), "host错误");
            return;
        }
        // appId, liveId and businessId are appended as given, without URL encoding, so they must
        // not hold '&', '=' or spaces.
        String urlPrefix = host + "/chat/v4/getRoomHistoryMessage?";
        // One millisecond value serves as both nonce and timestamp. It must be the same value in
        // the query and in the signature.
        long timestamp = System.currentTimeMillis();
        // The signature is the MD5 of appId, nonce, timestamp and the secret key, each followed by
        // "\n". For example, appId "a" at time 1000 hashes "a\n1000\n1000\n" + key + "\n".
        // Changing the order or the separators breaks the signature.
        urlPrefix += "appId=" + appId + "&liveId=" + liveId + "&businessId=" + businessId + "&nonce=" + String.valueOf(timestamp) + "&timestamp=" + String.valueOf(timestamp) + "&signature=" +
                MD5.md5(appId + "\n" + timestamp + "\n" + timestamp + "\n" + AppBaseInfo.getSecretKey() + "\n");
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("roomId", roomId);
        // endTime is in milliseconds. Each call asks for at most 30 messages, with order "1".
        requestParams.addBodyParam("endTime", String.valueOf(endTime));//毫秒
        requestParams.addBodyParam("order", "1");
        requestParams.addBodyParam("limit", String.valueOf(30));
        requestParams.addHeaderParam("accept", "application/vnd.msg.legacy+json");
        sendJsonPost(urlPrefix, requestParams, callBack);
    }

    /**
     * 查询服务器历史记录
     *
     * @param classId
     * @param callBack
     */
    public void chatGetChatMessageForClassroom(String classId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("classId", classId);
        sendPost(PersonalsConfig.URL_GET_CLASS_ROOM_CHAT_HISTORY, requestParams, callBack);
    }

    /**
     * chatV3GetRoomHistoryMessage treats an empty result as a failure. The host is chosen by
     * AppConfig.DEBUG.
     */
    public String getClassHistoryHost() {
        return AppConfig.DEBUG ? AppConfig.HOST_HB_DEBUG : AppConfig.HOST_HB_PROD;
    }

}
