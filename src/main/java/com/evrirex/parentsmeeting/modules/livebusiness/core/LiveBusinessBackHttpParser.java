/*
 * Turns a playback metadata response into question entities and announces the class start time.
 * Entries of the "event" array are kept only when their "category" is in businessIds, and each
 * match becomes a VideoQuestionEntity with its category, begin and end times and raw JSON. After
 * the loop, gotoClassTime is posted on the default EventBus inside a
 * LiveBackMessageStartTimeEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageStartTimeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveBusinessBackHttpParser {

    private static final String TAG = "LiveBusinessBackHttpParser";

    public List<VideoQuestionEntity> parseLiveBackMetadata(List<Integer> businessIds, ResponseEntity responseEntity) {
        List<VideoQuestionEntity> enties = new ArrayList<>();
        // If the response is not a usable JSONObject, this outer catch skips the start-time post
        // and returns the entities gathered so far.
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            JSONArray eventArray = object.optJSONArray("event");
            if (eventArray != null) {
                for (int i = 0; i < eventArray.length(); i++) {
                    // A malformed entry is logged and skipped, so one bad element does not lose
                    // the rest.
                    try {
                        JSONObject event = eventArray.getJSONObject(i);
                        if (event == null) {
                            continue;
                        }
                        JSONObject jsonObject = eventArray.getJSONObject(i);
                        int category = jsonObject.optInt("category");
                        // A missing category reads as 0, so such an event is kept only when
                        // businessIds contains 0.
                        if (businessIds.contains(category)) {
                            VideoQuestionEntity entity = new VideoQuestionEntity();
                            entity.setvCategory(jsonObject.optInt("category"));
                            entity.setvQuestionInsretTime(jsonObject.optInt("beginTime"));
                            entity.setvEndTime(jsonObject.optInt("endTime", 0));
                            entity.setOrgDataStr(jsonObject.toString());
                            enties.add(entity);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        MobAgent.httpResponseParserError(TAG, "deductStuGoldParser:id=" + ",i=" + "",e.getMessage());
                    }
                }
            }
            // This runs even without an event array, and a missing value posts 0.
            long gotoClassTime = object.optLong("gotoClassTime");
            EventBus.getDefault().post(new LiveBackMessageStartTimeEvent(1,gotoClassTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enties;
    }

}
