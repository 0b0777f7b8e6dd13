/*
 * Converts interactive game courseware JSON into answer, card and extra-info beans, and builds
 * outgoing JSON message strings of type switchTopic and userInfo. The list parsers turn arrays
 * into beans element by element, and adaptInitInfo later re-serialises those beans under its own
 * output key names. Every method is static and keeps no state. The builders catch JSONException,
 * print it and still return whatever was assembled, while resetBaseTimeStamp only rewrites the
 * timestamp inside an already built string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.ExtraInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动游戏课件 JSON 解析类
 */
public class GameCourseParser {

    /**
     * 解析Answer
     */
    public static AnswerBean parseAnswer(JSONObject jsonObject) {
        // Mapping is done by GSON through the JSON text, so the field names of AnswerBean decide
        // which keys are read.
        return GSONUtil.fromJson(jsonObject.toString(), AnswerBean.class);
    }

    /**
     * 解析ExtraInfo
     */
    public static ExtraInfo parseExtraInfo(JSONObject jsonObject) {
        // A fresh object is returned even for null input, so callers always get a non-null
        // ExtraInfo.
        ExtraInfo entity = new ExtraInfo();
        if (jsonObject == null) {
            return entity;
        }
        entity.answerTime = jsonObject.optInt("answerTime");
        entity.aggressivity = jsonObject.optInt("aggressivity");
        entity.contiRightNum = jsonObject.optInt("contiRightNum");
        entity.interactionId = jsonObject.optString("interactionId");
        JSONObject jsonObj = jsonObject.optJSONObject("cardInfo");
        // cardInfo is always set, even when the cardInfo key is absent, and then keeps its field
        // defaults.
        ExtraInfo.CardInfo cardInfo = new ExtraInfo.CardInfo();
        if (jsonObj != null) {
            cardInfo.cardId = jsonObj.optString("cardId");
            cardInfo.cardATK = jsonObj.optString("cardATK");
            cardInfo.cardName = jsonObj.optString("cardName");
            cardInfo.cardRarity = jsonObj.optString("cardRarity");
            // A missing cardState counts as true, matching adaptInitInfo, where any used value
            // other than 1 also gives true.
            cardInfo.cardState = jsonObj.optBoolean("cardState", true);
        }
        entity.cardInfo = cardInfo;
        return entity;
    }

    /**
     * 解析问题答案对象集合
     */
    public static List<AnswerBean> parseAnswerList(JSONArray jsonArray) {
        List<AnswerBean> answerList = new ArrayList<>();
        // Null or empty input yields an empty mutable list rather than null.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return answerList;
        }
        int length = jsonArray.length();
        // Output keeps array order, with one bean per index.
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            AnswerBean answerBean = parseAnswer(jsonObject);
            answerList.add(answerBean);
        }
        return answerList;
    }

    /**
     * 解析卡牌记录对象集合
     */
    public static List<CardBean> parseCardBean(JSONArray jsonArray) {
        List<CardBean> cardList = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return cardList;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Each element goes through GSON, so keys must match CardBean field names such as
            // fightingPoint, not the cardATK name written later.
            cardList.add(GSONUtil.fromJson(jsonObject.toString(), CardBean.class));
        }
        return cardList;
    }

    /**
     * 问题切换,用以初始化各类数据 Model
     *
     * @param testInfo 问题具体信息
     * @param pts      当前时间戳
     */
    public static String adaptTopicData(JSONObject testInfo, long pts) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Result shape is {type: switchTopic, data: {currentTimestamp, topicInfo: {id, testId,
            // interactionId}}}.
            jsonObject.put("type", "switchTopic");

            JSONObject data = new JSONObject();
            // pts is copied unchanged here, unlike the seconds-to-milliseconds scaling in
            // adaptInitInfo and resetBaseTimeStamp.
            data.put("currentTimestamp", pts);

            JSONObject topicInfo = new JSONObject();
            // Input keys are renamed on the way out: testIndex becomes id and interactId becomes
            // interactionId.
            topicInfo.put("id", testInfo.optString("testIndex"));
            topicInfo.put("testId", testInfo.optString("testId"));
            topicInfo.put("interactionId", testInfo.optString("interactId"));

            data.put("topicInfo", topicInfo);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            // On failure the partly filled object is still serialised and returned, so the output
            // may lack data.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 初始化前端数据
     */
    public static String adaptInitInfo(List<AnswerBean> answerList, List<CardBean> cardBeans, JSONArray otherUserInfo, UserInfoProxy proxy, long pts) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "userInfo");

            JSONObject data = new JSONObject();
            data.put("name", proxy.getName());
            data.put("headPortrait", proxy.getAvatar());
            // pts is treated as seconds and scaled, so pts 12 gives a BaseTimestamp of 12000.
            data.put("BaseTimestamp", pts * 1000);

            JSONObject cardMessage = new JSONObject();
            JSONArray cardList = new JSONArray();
            JSONObject dbCardObj;
            // A null or empty card list still emits an empty cardList array.
            if (XesEmptyUtils.isNotEmpty(cardBeans)) {
                for (CardBean card : cardBeans) {
                    dbCardObj = new JSONObject();
                    dbCardObj.put("cardId", card.cardId);
                    dbCardObj.put("cardName", card.cardName);
                    // CardBean fields are renamed to the ExtraInfo card names: fightingPoint
                    // becomes cardATK and cardLevel becomes cardRarity.
                    dbCardObj.put("cardATK", card.fightingPoint);
                    dbCardObj.put("cardRarity", card.cardLevel);
                    // used equal to 1 marks a card as spent (cardState false); any other value,
                    // including 0, gives true.
                    dbCardObj.put("cardState", card.used == 1 ? false : true);
                    cardList.put(dbCardObj);
                }
            }

            cardMessage.put("cardList", cardList);
            data.put("cardMessage", cardMessage);
            JSONArray answerInfo = new JSONArray();
            JSONObject answerObj;
            if (XesEmptyUtils.isNotEmpty(answerList)) {
                for (AnswerBean answer : answerList) {
                    // Each answer is round-tripped through GSON text, so the emitted keys are
                    // AnswerBean's serialised field names.
                    answerObj = new JSONObject(GSONUtil.toJson(answer));
                    answerInfo.put(answerObj);
                }
            }

            data.put("answerInfo", answerInfo);
            // otherUserInfo is inserted as given, without being checked or reshaped.
            data.put("otherUserInfo", otherUserInfo);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 重设 data 中的 BaseTimestamp(秒转毫秒),解析失败返回 null
     */
    public static String resetBaseTimeStamp(String userServerData, long pts) {
        JSONObject jsonObject = null;
        try {
            // A parse failure leaves jsonObject null, which the check below turns into a null
            // return; all other keys of the input are kept.
            jsonObject = new JSONObject(userServerData);
            JSONObject data = jsonObject.optJSONObject("data");
            // Overwrites any existing BaseTimestamp using the same seconds-to-milliseconds scaling
            // as adaptInitInfo.
            data.put("BaseTimestamp", pts * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.toString();
    }
}
