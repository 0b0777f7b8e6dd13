/*
 * Translates between server JSON and the messages a game courseware page consumes. Incoming
 * answers, cards and extra answer info become beans, either through GSON or field by field.
 * Outgoing messages are built as JSON strings with a "type" of "switchTopic" or "userInfo" plus a
 * "data" object. The init message from adaptInitInfo carries a BaseTimestamp, which
 * resetBaseTimeStamp can later recompute on the stored string so a resent copy reflects the
 * corrected clock. All methods are static and keep no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.ExtraInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCourseParser {

    /**
     * Deserializes via GSON from the object's text, so field mapping follows AnswerBean's GSON
     * mapping; adaptInitInfo serializes the same beans back with GSONUtil.toJson.
     */
    public static AnswerBean parseAnswer(JSONObject jsonObject) {
        return GSONUtil.fromJson(jsonObject.toString(), AnswerBean.class);
    }

    public static ExtraInfo parseExtraInfo(JSONObject jsonObject) {
        ExtraInfo extraInfo = new ExtraInfo();
        // A null input yields a fresh ExtraInfo without cardInfo ever being assigned.
        if (jsonObject == null) return extraInfo;
        // optInt gives 0 and optString an empty string for absent keys, so missing fields never
        // throw.
        extraInfo.answerTime = jsonObject.optInt("answerTime");
        extraInfo.aggressivity = jsonObject.optInt("aggressivity");
        extraInfo.contiRightNum = jsonObject.optInt("contiRightNum");
        extraInfo.interactionId = jsonObject.optString("interactionId");

        //解析卡牌
        JSONObject cardJson = jsonObject.optJSONObject("cardInfo");
        // A CardInfo is attached even when cardInfo is absent, so any non-null input produces an
        // ExtraInfo whose cardInfo is set.
        ExtraInfo.CardInfo cardInfo = new ExtraInfo.CardInfo();
        if (cardJson != null) {
            cardInfo.cardId = cardJson.optString("cardId");
            cardInfo.cardATK = cardJson.optString("cardATK");
            cardInfo.cardName = cardJson.optString("cardName");
            cardInfo.cardRarity = cardJson.optString("cardRarity");
            // A missing cardState counts as true, matching what adaptInitInfo sends for a card
            // whose used flag is not 1.
            cardInfo.cardState = cardJson.optBoolean("cardState", true);
        }

        extraInfo.cardInfo = cardInfo;

        return extraInfo;
    }


    public static List<AnswerBean> parseAnswerList(JSONArray answerArray) {
        List<AnswerBean> answerList = new ArrayList<>();
        // Null or empty arrays give an empty, non-null list; otherwise each element maps to one
        // AnswerBean in array order.
        if (answerArray != null && answerArray.length() > 0) {
            for (int i = 0, length = answerArray.length(); i < length; i++) {
                answerList.add(parseAnswer(answerArray.optJSONObject(i)));
            }
        }
        return answerList;
    }

    public static List<CardBean> parseCardBean(JSONArray cardArray) {
        List<CardBean> cardList = new ArrayList<>();
        if (cardArray != null && cardArray.length() > 0) {
            for (int i = 0, length = cardArray.length(); i < length; i++) {
                // Same per-element GSON mapping as parseAnswerList, but into CardBean.
                cardList.add(GSONUtil.fromJson(cardArray.optJSONObject(i).toString(), CardBean.class));
            }
        }
        return cardList;
    }

    /**
     * Builds the switchTopic message, copying testIndex into "id" and interactId into
     * "interactionId" while testId keeps its name.
     */
    public static String adaptTopicData(JSONObject testInfo, long currentTimestamp) {
        JSONObject loadResInfo = new JSONObject();

        try {
            loadResInfo.put("type", "switchTopic");
            JSONObject data = new JSONObject();
            data.put("currentTimestamp", currentTimestamp);
            JSONObject topicInfo = new JSONObject();
            topicInfo.put("id", testInfo.optString("testIndex"));
            topicInfo.put("testId", testInfo.optString("testId"));
            topicInfo.put("interactionId", testInfo.optString("interactId"));
            data.put("topicInfo", topicInfo);
            loadResInfo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loadResInfo.toString();
    }

    public static String adaptInitInfo(List<AnswerBean> answerList, List<CardBean> answerCardList, JSONArray otherUserInfo, LiveGetInfo liveGetInfo) {

        JSONObject loadResInfo = new JSONObject();
        try {
            loadResInfo.put("type", "userInfo");
            JSONObject userInfo = new JSONObject();

            userInfo.put("name", liveGetInfo.getStuName());
            userInfo.put("headPortrait", liveGetInfo.getStuImg());
            // sysTimeOffset is in seconds and is scaled to milliseconds; an offset of 3 adds 3000
            // ms to the local clock.
            userInfo.put("BaseTimestamp", System.currentTimeMillis() + liveGetInfo.getSysTimeOffset() * 1000L);

            JSONObject cardMessage = new JSONObject();
            JSONArray cardList = new JSONArray();

            if (XesEmptyUtils.isNotEmpty(answerCardList)) {
                //添加卡牌数据
                for (CardBean cardBean : answerCardList) {
                    JSONObject cardJson = new JSONObject();
                    // Keys match those parseExtraInfo reads, with fightingPoint sent as cardATK
                    // and cardLevel as cardRarity.
                    cardJson.put("cardId", cardBean.cardId);
                    cardJson.put("cardName", cardBean.cardName);
                    cardJson.put("cardATK", cardBean.fightingPoint);
                    cardJson.put("cardRarity", cardBean.cardLevel);
                    // cardState is true unless used equals 1, so used values of 0 or 2 both give
                    // true.
                    cardJson.put("cardState", cardBean.used != 1);

                    cardList.put(cardJson);
                }
            }

            // cardList is always present, and is empty when there are no cards.
            cardMessage.put("cardList", cardList);


            userInfo.put("cardMessage", cardMessage);

            JSONArray answerInfo = new JSONArray();

            if (XesEmptyUtils.isNotEmpty(answerList)) {
                for (AnswerBean answerBean : answerList) {
                    // Each AnswerBean is round-tripped through GSON text into a JSONObject so it
                    // nests as an object rather than a quoted string.
                    answerInfo.put(new JSONObject(GSONUtil.toJson(answerBean)));
                }
            }

            userInfo.put("answerInfo", answerInfo);

            // otherUserInfo is passed through unchanged.
            userInfo.put("otherUserInfo", otherUserInfo);
            loadResInfo.put("data", userInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loadResInfo.toString();
    }

    /**
     * Recomputes BaseTimestamp inside "data" of a previously built init string, using the same
     * seconds-to-milliseconds scaling as adaptInitInfo, so a cached message can be resent with a
     * fresh time.
     */
    public static String resetBaseTimeStamp(String initData, long sysTimeOffset) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(initData);
            jsonObject.optJSONObject("data")
                    .put("BaseTimestamp", System.currentTimeMillis() + sysTimeOffset * 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If initData cannot be parsed, jsonObject stays null and null is returned rather than the
        // original string.
        return jsonObject == null ? null : jsonObject.toString();
    }
}
