/*
 * Turns server JSON responses into lists of LiveBackMessageEntity: one method reads the replay
 * list array and the other reads the recorded-lesson stuMessageList array. Each method starts an
 * empty list, walks the array, copies fields onto a fresh entity per item and adds it. Both set a
 * from code: 0 when the sender id equals the current student's id, 2 for any other id, and 1 for a
 * sender starting with t or for userType 2. A JSONException is printed, and the list built so far
 * is returned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放互动消息解析
 *
 */
public class LiveBackMessageParser extends HttpResponseParser {

    /**
     * Returns an empty list when the response has no list key. The current student's id comes from
     * LiveAppUserInfo rather than from a parameter.
     */
    public ArrayList<LiveBackMessageEntity> parserBackMessageInfo(ResponseEntity responseEntity) {
        ArrayList<LiveBackMessageEntity> messageLists = new ArrayList<>();
        JSONObject resultObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (resultObject.has("list")) {
                JSONArray jsonArray = resultObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveBackMessageEntity messageEntity = new LiveBackMessageEntity();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    messageEntity.setSender(jsonObject.optString("sender"));
                    messageEntity.setId(jsonObject.optLong("id"));
                    messageEntity.setReceiver(jsonObject.optString("receiver"));
                    messageEntity.setChannel(jsonObject.optInt("channel"));
                    messageEntity.setNotice(jsonObject.optInt("notice"));
                    String sender = messageEntity.getSender();
                    if (sender != null) {
                        // Drops the last two characters first, e.g. s_123ab becomes s_123; a
                        // sender shorter than two characters is kept whole.
                        if (sender.length() >= 2) {
                            sender = sender.substring(0, sender.length() - 2);
                        }
                        // After trimming, a t prefix alone gives from 1; the id is not compared.
                        if (sender.startsWith("t")) {
                            messageEntity.setFrom(1);
                        } else {
                            // Keeps the text after the last underscore, e.g. s_123 gives 123. With
                            // no underscore, lastIndexOf returns -1 and the whole string is
                            // compared.
                            sender = sender.substring(sender.lastIndexOf("_") + 1);
                            if (sender.equals(LiveAppUserInfo.getInstance().getStuId())) {
                                messageEntity.setFrom(0);
                            } else {
                                messageEntity.setFrom(2);
                            }
                        }
                    }
                    if (jsonObject.has("text")) {
                        JSONObject textObj = jsonObject.optJSONObject("text");
                        messageEntity.setText(textObj.optString("msg"));
                        messageEntity.setType(textObj.optString("type"));
                        messageEntity.setName(textObj.optString("name"));
                        messageEntity.setHeadImg(textObj.optString("path"));
                        messageEntity.setEvenNum(textObj.optString("evenexc"));
                        String titleKey = textObj.optString("titleId");
                        messageEntity.setNewTitleId(titleKey);
                        // level and roleType default to -1 when absent, so a real 0 stays distinct
                        // from a missing value.
                        int level = textObj.optInt("level", -1);
                        messageEntity.setXesLevel(level);
                        int roleType = textObj.optInt("roleType", -1);
                        // A present roleType overrides the from value computed from the sender.
                        if (roleType != -1) {
                            messageEntity.setFrom(roleType);
                        }
                    }
                    messageLists.add(messageEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageLists;
    }

    /**
     * stuId is compared with each item's stuId to mark the current student's messages; a response
     * without stuMessageList yields an empty list.
     */
    public ArrayList<LiveBackMessageEntity> parserRecordBackMessageInfo(ResponseEntity responseEntity, String stuId) {
        ArrayList<LiveBackMessageEntity> messageLists = new ArrayList<>();
        JSONObject resultObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (resultObject.has("stuMessageList")) {
                JSONArray jsonArray = resultObject.getJSONArray("stuMessageList");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    LiveBackMessageEntity messageEntity = new LiveBackMessageEntity();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String idStr = jsonObject.optString("stuId");
                    // stuName fills both name and sender, and videoTime is stored in the id field.
                    messageEntity.setName(jsonObject.optString("stuName"));
                    messageEntity.setSender(jsonObject.optString("stuName"));
                    messageEntity.setHeadImg(jsonObject.optString("imgPath"));
                    messageEntity.setId(jsonObject.optLong("videoTime"));
                    messageEntity.setText(jsonObject.optString("message"));
                    int titleId = jsonObject.optInt("titleId");
                    messageEntity.setTitleId(titleId);
                    int continueRights = jsonObject.optInt("continueRights");
                    messageEntity.setContinueRights(continueRights);
                    /* 连击数同样取自continueRights */
                    messageEntity.setEvenNum(jsonObject.optString("continueRights"));
                    // userType 1 gives from 0 for the same stuId or 2 for another, and userType 2
                    // gives 1. Any other value leaves from and type at their defaults. type is
                    // always the string form of from.
                    int roleType = jsonObject.optInt("userType");
                    if (roleType == 1) {
                        // TextUtils.equals also handles a null stuId argument without throwing.
                        if (TextUtils.equals(stuId, idStr)) {
                            messageEntity.setFrom(0);
                            messageEntity.setType("0");
                        } else {
                            messageEntity.setFrom(2);
                            messageEntity.setType("2");
                        }
                    } else if (roleType == 2) {
                        messageEntity.setFrom(1);
                        messageEntity.setType("1");
                    }
                    messageLists.add(messageEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageLists;
    }
}
