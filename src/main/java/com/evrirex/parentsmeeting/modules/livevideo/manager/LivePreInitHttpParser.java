/*
 * Turns the JSON array returned by the pre-init endpoints into lists of per-plan info, one list
 * type for live classes and one for playback. Each public method walks the array, passes every
 * element to a private per-element parser that copies fields from planInfo and configs, and
 * collects the results. Both public methods return null rather than an empty list when the payload
 * is not an array, is empty, or any exception occurs while walking it. The live parser also drops
 * plans whose pattern LiveVideoConfig reports as 1v6 or recorded danmu.
 */
package com.evrirex.parentsmeeting.modules.livevideo.manager;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigBackPreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigLivePreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LivePreInitHttpParser extends HttpResponseParser {

    /**
     * 直播课课前解析，跳过 1v6 和录播弹幕模式的课程
     */
    public List<BigLivePreInitInfo> parseLivePreInit(ResponseEntity responseEntity){
        try {
            Object object = responseEntity.getJsonObject();
            // A payload that is not an array, including null, returns null here before any cast.
            if (!(object instanceof JSONArray)){
                return null;
            }
            JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
            // An empty array also yields null rather than an empty list, so callers must check for
            // null in every case.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            List<BigLivePreInitInfo> bigLivePreInitInfoList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSONObject makes the cast throw, and the catch below
                // then discards the whole result as null, not just that element.
                BigLivePreInitInfo bigLivePreInitInfo = parseLive((JSONObject) jsonArray.get(i));
                // Only the two pattern checks can drop an entry here, because parseLive returns a
                // new object for every element.
                if (bigLivePreInitInfo != null && !LiveVideoConfig.is1v6(bigLivePreInitInfo.getPattern()) && !LiveVideoConfig.isRecordDanmu(bigLivePreInitInfo.getPattern())){
                    bigLivePreInitInfoList.add(bigLivePreInitInfo);
                }
            }
            return bigLivePreInitInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * If planInfo or configs is absent, the matching fields are simply not set. Absent keys inside
     * them come through as an empty string from optString or 0 from optInt.
     */
    private BigLivePreInitInfo parseLive(JSONObject object) {
        BigLivePreInitInfo bigLivePreInitInfo = new BigLivePreInitInfo();
        JSONObject jsonObject = object.optJSONObject("planInfo");
        if (jsonObject != null) {
            bigLivePreInitInfo.setLiveTypeId(jsonObject.optString("liveTypeId"));
            bigLivePreInitInfo.setMode(jsonObject.optInt("mode"));
            bigLivePreInitInfo.setPattern(jsonObject.optInt("pattern"));
            bigLivePreInitInfo.setPlanId(jsonObject.optString("id"));
        }
        jsonObject = object.optJSONObject("configs");
        if (jsonObject != null) {
            bigLivePreInitInfo.setSkinType(jsonObject.optInt("skinType"));
            bigLivePreInitInfo.setMainTeacherVieo(jsonObject.optString("mainTeacherVideo"));
            bigLivePreInitInfo.setMainTeacherVideoSD(jsonObject.optString("mainTeacherVideoSD"));
            bigLivePreInitInfo.setCounselorTeacherVideo(jsonObject.optString("counselorTeacherVideo"));
            bigLivePreInitInfo.setCourselorTeacherVideoSD(jsonObject.optString("counselorTeacherVideoSD"));
            // Both water marks are read with getLong, so if either is absent or not numeric the
            // JSONException is caught here and no video config is set. The rest of configs is
            // still parsed, and a missing duration alone defaults to 0.
            if (jsonObject.has("reseeding")) {
                try {
                    VideoConfigEntity videoConfigEntity = new VideoConfigEntity();
                    PsIjkParameter psIjkParameter = videoConfigEntity.getPsIjkParameter();
                    JSONObject reseeding = jsonObject.getJSONObject("reseeding");
                    psIjkParameter.setMaxWaterMark(reseeding.getLong("maxWaterMark"));
                    psIjkParameter.setMinWaterMark(reseeding.getLong("minWaterMark"));
                    psIjkParameter.setDuration(reseeding.optLong("duration"));
                    bigLivePreInitInfo.setVideoConfigEntity(videoConfigEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // stuIrcId is always set, as an empty string when absent, whereas the room list is set
            // only when ircRooms is present as an array.
            String stuIrcId = jsonObject.optString("stuIrcId");
            JSONArray ircRooms = jsonObject.optJSONArray("ircRooms");
            if (ircRooms != null) {
                List<String> rooms = new ArrayList<>();
                for (int i = 0; i < ircRooms.length(); i++) {
                    // An element that getString cannot return is skipped, so rooms may end up
                    // shorter than ircRooms.
                    try {
                        rooms.add(ircRooms.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bigLivePreInitInfo.setIrcRooms(rooms);
            }
            bigLivePreInitInfo.setStuIrcId(stuIrcId);
        }
        return bigLivePreInitInfo;
    }

    /**
     * 直播课课回放前解析
     */
    public List<BigBackPreInitInfo> parseBackPreInfo(ResponseEntity responseEntity){
        try {
            // Unlike parseLivePreInit there is no instanceof check, so a payload that is not an
            // array throws on this cast and the catch turns it into null.
            JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
            if (jsonArray == null || jsonArray.length() <= 0) {
                return null;
            }
            List<BigBackPreInitInfo> bigLivePreInitInfoList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                BigBackPreInitInfo bigLivePreInitInfo = parseBack((JSONObject) jsonArray.get(i));
                // parseBack returns a new object for every element, so every element is kept, and
                // no pattern filter is applied to playback.
                if (bigLivePreInitInfo != null){
                    bigLivePreInitInfoList.add(bigLivePreInitInfo);
                }
            }
            return bigLivePreInitInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the same planInfo fields as parseLive, but only skinType, fileId and protocol from
     * configs. Absent keys give empty strings or 0.
     */
    private BigBackPreInitInfo parseBack(JSONObject object) {
        BigBackPreInitInfo bigBackPreInitInfo = new BigBackPreInitInfo();
        JSONObject jsonObject = object.optJSONObject("planInfo");
        if (jsonObject != null) {
            bigBackPreInitInfo.setLiveTypeId(jsonObject.optString("liveTypeId"));
            bigBackPreInitInfo.setMode(jsonObject.optInt("mode"));
            bigBackPreInitInfo.setPattern(jsonObject.optInt("pattern"));
            bigBackPreInitInfo.setPlanId(jsonObject.optString("id"));
        }
        jsonObject = object.optJSONObject("configs");
        if (jsonObject != null) {
            bigBackPreInitInfo.setSkinType(jsonObject.optInt("skinType"));
            bigBackPreInitInfo.setFileId(jsonObject.optString("fileId"));
            bigBackPreInitInfo.setProtocol(jsonObject.optInt("protocol"));
        }
        return bigBackPreInitInfo;
    }
}
