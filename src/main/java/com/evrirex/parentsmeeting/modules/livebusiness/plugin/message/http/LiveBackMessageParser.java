/*
 * Parses replay chat responses into message entity lists. Each of the three parsers walks a JSON
 * array ("list" or "stuMessageList") and gives every message a type: 0 for the current student, 1
 * for senders whose id starts with "t" or whose userType is 2, and 2 for other students. Each
 * parser fills the lightboard name through getLightsName, which reads the lightboard list from the
 * shared LiveDataStorageManager singleton. A JSONException ends the loop, and the parser returns
 * the entries collected before it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放互动消息请求返回
 */
public class LiveBackMessageParser extends HttpResponseParser {

    /**
     * 直播回放消息处理
     */
    public ArrayList<LiveMsgEntity> parserBackMessageInfo(ResponseEntity responseEntity,WeakReference<Context> contextWR,String stuId) {
        // The list is created before parsing so that a JSON failure or a lost context still
        // returns the messages collected so far rather than null.
        ArrayList<LiveMsgEntity> list = new ArrayList<>();
        // The cast assumes the response body was parsed as a JSON object and not as an array.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveMsgEntity messageEntity = new LiveMsgEntity();
                    JSONObject msg = jsonArray.getJSONObject(i);
                    String s = msg.optString("sender");
                    messageEntity.setId(msg.optLong("id"));
                    if (!XesStringUtils.isEmpty(s)) {
                        // The last two characters are dropped before classification, so
                        // "ab_1001xy" becomes "ab_1001" and the id compared below is "1001".
                        s = s.substring(0, s.length() - 2);
                        if (s.startsWith("t")) {
                            messageEntity.setType(1);
                        } else {
                            // lastIndexOf returns -1 when there is no underscore, so the whole
                            // trimmed sender string is compared with stuId.
                            String index = s.substring(s.lastIndexOf("_") + 1);
                            if (index.equals(stuId)) {
                                messageEntity.setType(0);
                            } else {
                                messageEntity.setType(2);
                            }
                        }
                    }
                    // Only a text object whose type is "130" fills the entity; for any other type
                    // the text stays empty and the entry is dropped by the check at the end of the
                    // loop.
                    if (msg.has("text")) {
                        JSONObject textObject = msg.optJSONObject("text");
                        String type = textObject.optString("type");
                        if ("130".equals(type)) {
                            // A cleared context stops parsing in the middle of the array and
                            // returns only the earlier messages, because the HTML conversion below
                            // needs a live Context.
                            if(contextWR == null || contextWR.get() == null){
                                return list;
                            }
                            // The chat content is processed first and then converted to HTML, with
                            // emoji drawn at 12dp converted to pixels.
                            messageEntity.setText(LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(textObject.optString("msg")),contextWR.get(), XesDensityUtils.dp2px(12.0F)));
                            messageEntity.setSenderName(textObject.optString("name"));
                            messageEntity.setHeadUrl(textObject.optString("path"));
                            messageEntity.setEvenNum(textObject.optString("evenexc"));
                            messageEntity.setTitleId(textObject.optString("titleId"));
                            // A value of -1 marks a level that is absent from the message.
                            messageEntity.setXesLevel(textObject.optInt("level",-1));
                            messageEntity.setLightboardLevel(textObject.optInt("lightboardLevel",-1));
                            messageEntity.setLightboardName(getLightsName(textObject.optInt("lightboardLevel",-1)));
                            // A roleType that is present overrides the type taken from the sender
                            // string, so it decides which side the message is shown on.
                            int roleType = textObject.optInt("roleType", -1);
                            if (roleType != -1) {
                                messageEntity.setType(roleType);
                            }
                        }
                    }
                    // Messages with empty text, including those without a "text" key or with a
                    // type other than "130", are never added.
                    if (!XesStringUtils.isEmpty(messageEntity.getText())) {
                        list.add(messageEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 直播回放消息定时数据处理
     */
    public ArrayList<LiveBackMessageEntity> parserRecordBackMessageInfo(ResponseEntity responseEntity,String stuId)  {
        // Parses the timed record list, and unlike the other parsers it keeps every entry, even
        // when its message text is empty.
        ArrayList<LiveBackMessageEntity> list = new ArrayList<>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("stuMessageList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("stuMessageList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveBackMessageEntity messageEntity = new LiveBackMessageEntity();
                    JSONObject msg = jsonArray.getJSONObject(i);
                    String uid = msg.optString("stuId");
                    messageEntity.setName(msg.optString("stuName"));
                    messageEntity.setSender(msg.optString("stuName"));
                    messageEntity.setHeadImg(msg.optString("imgPath"));
                    // The playback position videoTime is stored as the id, so ids here are video
                    // times and not message ids.
                    messageEntity.setId(msg.optLong("videoTime"));
                    messageEntity.setText(msg.optString("message"));
                    messageEntity.setTitleId(msg.optInt("titleId"));
                    // continueRights is stored twice: as a string in evenNum and as an int.
                    messageEntity.setEvenNum(msg.optInt("continueRights")+"");
                    messageEntity.setContinueRights(msg.optInt("continueRights"));
                    messageEntity.setLightboardLevel(msg.optInt("lightboardLevel",-1));
                    messageEntity.setLightboardName(getLightsName(msg.optInt("lightboardLevel", -1)));
                    messageEntity.setMwhdhz(msg.optInt("mwhdhz", -1));
                    // userType 1 is split by comparing ids with TextUtils.equals, which also
                    // handles null. userType 2 becomes type 1, and any other value leaves from and
                    // type at the entity defaults.
                    int sender = msg.optInt("userType");
                    if (sender == 1) {
                        if(TextUtils.equals(stuId,uid)){
                            messageEntity.setFrom(0);
                            messageEntity.setType(0);
                        }else {
                            messageEntity.setFrom(2);
                            messageEntity.setType(2);
                        }
                    } else if (sender == 2) {
                        messageEntity.setFrom(1);
                        messageEntity.setType(1);
                    }
                    list.add(messageEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Overload without a Context, so the text is kept raw instead of converted to HTML, and from
     * is set alongside type in every case.
     */
    public ArrayList<LiveBackMessageEntity> parserBackMessageInfo(ResponseEntity responseEntity,String stuId)  {
        ArrayList<LiveBackMessageEntity> list = new ArrayList<LiveBackMessageEntity>();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LiveBackMessageEntity messageEntity = new LiveBackMessageEntity();
                    JSONObject msg = jsonArray.getJSONObject(i);
                    messageEntity.setId(msg.optLong("id"));
                    messageEntity.setReceiver(msg.optString("receiver"));
                    messageEntity.setChannel(msg.optInt("channel"));
                    messageEntity.setNotice(msg.optInt("notice"));
                    String s = msg.optString("sender");
                    if (!XesStringUtils.isEmpty(s)) {
                        s = s.substring(0, s.length() - 2);
                        if (s.startsWith("t")) {
                            messageEntity.setFrom(1);
                            messageEntity.setType(1);
                        } else {
                            String index = s.substring(s.lastIndexOf("_") + 1);
                            if (index.equals(stuId)) {
                                messageEntity.setFrom(0);
                                messageEntity.setType(0);
                            } else {
                                messageEntity.setFrom(2);
                                messageEntity.setType(2);
                            }
                        }
                    }
                    if (msg.has("text")) {
                        JSONObject textObject = msg.optJSONObject("text");
                        String type = textObject.optString("type");
                        if ("130".equals(type)) {
                            // The raw message text is stored here and not converted to HTML.
                            messageEntity.setText(textObject.optString("msg"));
                            messageEntity.setSender(textObject.optString("name"));
                            messageEntity.setHeadImg(textObject.optString("path"));
                            messageEntity.setEvenNum(textObject.optString("evenexc"));
                            messageEntity.setTitleId(textObject.optInt("titleId"));
                            messageEntity.setXesLevel(textObject.optInt("level",-1));
                            // A roleType that is present overrides both from and type taken from
                            // the sender string.
                            int roleType = textObject.optInt("roleType", -1);
                            if (roleType != -1) {
                                messageEntity.setFrom(roleType);
                                messageEntity.setType(roleType);
                            }
                            messageEntity.setLightboardLevel(textObject.optInt("lightboardLevel",-1));
                            messageEntity.setLightboardName(getLightsName(textObject.optInt("lightboardLevel",-1)));
                        }
                        // The filter sits inside the "text" check, so entries without a "text" key
                        // are skipped, and so are entries whose text is empty.
                        if (!XesStringUtils.isEmpty(messageEntity.getText())) {
                            list.add(messageEntity);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list ;
    }

    /**
     * Scans the whole lightboard list and keeps the name of the last entry whose level matches. It
     * returns "" when nothing matches or when any step of the lookup throws, because every
     * Exception is caught.
     */
    protected String getLightsName(int level){
        String lightboardName = "";
        try {
            List<LightBoard> lightboardList = LiveDataStorageManager.getInstance().getDataStorage().getUserInfo().getLightBoardList();
            for(int j = 0;j<lightboardList.size();j++){
                if(level == lightboardList.get(j).getLightboardLevel()){//等级相等
                    lightboardName = lightboardList.get(j).getLightboardName();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lightboardName;
    }
}
