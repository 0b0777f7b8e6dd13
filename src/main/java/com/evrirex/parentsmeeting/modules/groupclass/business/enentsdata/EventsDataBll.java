/*
 * Turns a server-supplied timeline of classroom events into JSON notices that are handed to the
 * live business object as playback progress passes each event. Once live info is ready, an event
 * list is requested by JSON POST, and the response's "event" array is parsed into EventDataBean
 * items with begin and end times; score settings are copied into the shared LiveGetInfo along the
 * way. Progress from the ProgressAction callbacks is stored in positon. A tick equal to an event's
 * begin time sends an opening notice, and a tick equal to its end time sends a closing one. When
 * the data arrives, or when a recorded-live session enters "in-class", a catch-up pass starts
 * every event whose range covers the current position, and startPositon keeps the next tick from
 * starting that event a second time. Which categories fire depends on isRecordedLive, and nothing
 * fires while a recorded-live session is in "in-training" mode.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.entity.ReleaseedInfos;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity.EventDataBean;
import com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity.EventDataRquestParam;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its base class, it receives playback progress through ProgressAction. All notices leave
 * through mLiveBll.testNotice as JSON strings; nothing here tracks whether an event is currently
 * open.
 */
public class EventsDataBll extends LiveBaseBll implements ProgressAction {
    private int diffBegin;
    /**
     * Stays null until the first successful response, so progress ticks before then start nothing.
     * On success it is replaced by whatever parseEventsData returned, which can be a partial or
     * empty list but is not null.
     */
    private List<EventDataBean> eventList;
    /**
     * False by default and only assigned true in getEventsData, for pattern 7 or 10. Many start
     * and end cases run only when it is true, while categories 1000 and above run only when it is
     * false.
     */
    private boolean isRecordedLive;
    /**
     * Obtained lazily the first time a mode change needs to post the delayed catch-up. It is
     * released in onDestroy so that no catch-up is left pending.
     */
    private Handler mMainHandler;

    public EventsDataBll(Activity activity, LiveBll2 bll) {
        super(activity, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // The base call comes first and the request follows it, because getEventsData reads
        // mGetInfo for the bizId, plan id, pattern and request URL.
        super.onLiveInited(getInfo);
        getEventsData();
    }

    /**
     * Builds the request parameters, picks the properties group that holds the request URL, and
     * posts asynchronously. Only the success callback touches eventList, so a failed or error
     * response leaves the previous list, or null, in place.
     */
    private void getEventsData() {
        mLogtf.d("getEventsData start");
        // Cleared before a new list can arrive, so a begin position recorded against an older list
        // cannot suppress a start in the new one. The value -1 can never equal a tick, because
        // onProgressChanged ignores progress values of zero or less.
        startPositon = -1;
        EventDataRquestParam param = new EventDataRquestParam();
        param.setBizId(mGetInfo.getBizId());
        // Integer.valueOf throws NumberFormatException if the id is not a decimal integer, and
        // that exception is not caught here.
        param.setPlanId(Integer.valueOf(mGetInfo.getId()));
        param.setIsPlayback(0);
        // The properties group defaults to 200 and changes to 198 for pattern 7 or 199 for pattern
        // 10. Those two patterns are also the only ones that mark the session as recorded live.
        int titleId = 200;
        if (mGetInfo.getPattern() == 7) {
            titleId = 198;
            isRecordedLive = true;
        } else if (mGetInfo.getPattern() == 10) {
            titleId = 199;
            isRecordedLive = true;
        }
        // The URL is looked up by group number and key. For example, pattern 10 reads key
        // "getMetadataUrl" from group 199.
        String requestUrl = mGetInfo.getProperties(titleId, "getMetadataUrl");
        getHttpManager().sendJsonPost(requestUrl, param, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("getEvent() -> onPmSuccess : " + responseEntity.getJsonObject().toString());
                    // The list must be assigned before the catch-up pass runs, because
                    // firstInRoomStartQuestion reads eventList. The progress stored in positon by
                    // then decides which events are caught up.
                    eventList = parseEventsData(responseEntity);
                    firstInRoomStartQuestion();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                EventsDataBll.this.logger.d("getEvent() -> onPmFailure : " + msg);
                // After logging, failure and error are left to the base callback; eventList is not
                // touched.
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                EventsDataBll.this.logger.d("getEvent() -> onPmError : " + responseEntity.getErrorMsg());
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Catch-up pass for a viewer who joins mid-timeline. Every event whose half-open range [begin,
     * end) contains positon is started, not only the first one found. If no progress has arrived
     * yet, positon is still 0, so only events that begin at 0 with a positive end qualify. It is
     * called after data arrives and, with a delay, after entering "in-class".
     */
    private void firstInRoomStartQuestion() {
        if (eventList == null) {
            return;
        }
        for (int i = 0; i < eventList.size(); i++) {
            EventDataBean entity = eventList.get(i);
            mLogtf.d("positon=" + positon + ",begintime=" + entity.getBeginTime() + ",endTime=" + entity.getEndTime());
            // Worked example with positon 125: an event 120–180 starts, an event 100–125 does not
            // because the end is exclusive, and an event 125–200 starts. An event parsed without
            // times (0–0) never qualifies.
            if (entity.getBeginTime() <= positon && entity.getEndTime() > positon) {
                // The exact-begin case is recorded because onProgressChanged would start the same
                // event again on a tick of 125. Events that began earlier need no guard, since
                // forward ticks never return to their begin time.
                if (entity.getBeginTime() == positon) {
                    startPositon = positon;
                }
                startQuestion(entity);
            }
        }
    }

    /**
     * Reads score settings from properties group 200 whatever the pattern, writes them into
     * mGetInfo with defaults, and then builds one bean per entry of the "event" array. Any
     * exception is caught and the list built so far is returned. A non-numeric setting such as
     * minToFakeScore "abc" makes Integer.valueOf throw before the array is read, so the result is
     * empty.
     */
    private List<EventDataBean> parseEventsData(ResponseEntity responseEntity) {
        List<EventDataBean> beanList = new ArrayList<>();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // The group is fixed at 200 here, unlike the request URL, which can come from 198 or
            // 199.
            int titleId = 200;
            String fakeScore = mGetInfo.getProperties(titleId, "fakeScore");
            String maxToFakeScore = mGetInfo.getProperties(titleId, "maxToFakeScore");
            String minToFakeScore = mGetInfo.getProperties(titleId, "minToFakeScore");
            String use1v2Sdk = mGetInfo.getProperties(titleId, "use1v2Sdk");

            //获取欺骗分
            if (!TextUtils.isEmpty(minToFakeScore)) {
                // The defaults when a setting is missing or empty are 100 for the minimum and 0
                // for the maximum and the fake score.
                mGetInfo.setMinToFakeScore(Integer.valueOf(minToFakeScore));
            } else {
                mGetInfo.setMinToFakeScore(100);
            }
            if (!TextUtils.isEmpty(maxToFakeScore)) {
                mGetInfo.setMaxToFakeScore(Integer.valueOf(maxToFakeScore));
            } else {
                mGetInfo.setMaxToFakeScore(0);
            }
            //获取欺骗分
            if (!TextUtils.isEmpty(fakeScore)) {
                mGetInfo.setFakeScore(Integer.valueOf(fakeScore));
            } else {
                mGetInfo.setFakeScore(0);
            }
            if (!TextUtils.isEmpty(use1v2Sdk)) {
                // This is true only when the value parses to exactly 1; "0" or "2" gives false,
                // and an absent value gives false.
                mGetInfo.setUse1v2Sdk(Integer.valueOf(use1v2Sdk) == 1);
            } else {
                mGetInfo.setUse1v2Sdk(false);
            }
            // optJSONArray yields null both when "event" is missing and when it is not an array.
            // Either way the loop is skipped and an empty list is returned.
            JSONArray jsonArray = jsonObject.optJSONArray("event");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws if an entry is not an object. The catch below then ends
                    // parsing, keeping the earlier entries and dropping this one and the rest.
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    EventDataBean entity = new EventDataBean();
                    beanList.add(entity);
                    entity.setCategory(itemJson.optInt("category"));
                    // Missing times default to 0 through optInt. An event with begin and end both
                    // 0 is never started: onProgressChanged ignores progress 0, and the catch-up
                    // range [0, 0) is empty.
                    entity.setBeginTime(itemJson.optInt("beginTime"));
                    entity.setEndTime(itemJson.optInt("endTime"));
                    // The raw item JSON is kept because categories 2000 and 2004 forward the whole
                    // event rather than picking out fields.
                    entity.setEventJson(itemJson);
                    // This may be null when the item has no "properties" object. Every notice
                    // builder checks for null and then sends only its fixed keys.
                    entity.setProperties(itemJson.optJSONObject("properties"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }

    private List<VideoQuestionEntity> parseEventsData1(ResponseEntity responseEntity) {
        logger.d("parseEventsData");
        List<VideoQuestionEntity> videoQuestionList = new ArrayList<>();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            mGetInfo.setMinToFakeScore(jsonObject.optInt("minToFakeScore", 100));
            mGetInfo.setMaxToFakeScore(jsonObject.optInt("maxToFakeScore", 0));
            mGetInfo.setFakeScore(jsonObject.optInt("fakeScore", 0));
            mGetInfo.setUse1v2Sdk(jsonObject.optInt("use1v2Sdk", 0) == 1);
            JSONArray events = jsonObject.optJSONArray("events");
            if (events != null) {
                int len = events.length();
                for (int i = 0; i < len; i++) {
                    JSONObject itemJson = events.getJSONObject(i);
                    VideoQuestionEntity videoQuestion = new VideoQuestionEntity();
                    videoQuestion.setvCategory(itemJson.optInt("category"));
                    videoQuestion.setBegintime(itemJson.optInt("begintime"));
                    videoQuestion.setvEndTime(itemJson.optInt("endtime"));
                    videoQuestion.setTimer(itemJson.optInt("timer"));
                    videoQuestion.setvQuestionID(itemJson.optString("id"));
                    videoQuestion.setvQuestionType(itemJson.optString("type"));
                    videoQuestion.setSrcType(itemJson.optString("srcType"));
                    videoQuestion.setOrgDataStr(itemJson.toString());
                    videoQuestion.setInteractType(itemJson.optInt("interactType"));
                    JSONArray releaseInfos = itemJson.optJSONArray("releaseInfos");
                    List<ReleaseedInfos> releaseInfosList = new ArrayList<>();
                    if (releaseInfos != null) {
                        for (int j = 0; j < releaseInfos.length(); j++) {
                            ReleaseedInfos releasee = new ReleaseedInfos();
                            JSONObject info = releaseInfos.getJSONObject(j);
                            releasee.setId(info.optString("id"));
                            releasee.setType(info.optString("type"));
                            releasee.setRole(info.optString("role"));
                            releasee.setAnswer(info.optString("answer"));
                            releasee.setEstimatedTime(info.optString("estimatedTime"));
                            releasee.setAssess_ref(info.optString("assess_ref"));
                            releasee.setIsVoice(info.optString("isVoice"));
                            releasee.setTotalScore(info.optString("totalScore"));
                            if (questiongtype.contains(releaseInfos.getJSONObject(0).optString("type"))) {
                                videoQuestion.setvCategory(1001);
                            }
                            videoQuestion.setvQuestionType(releaseInfos.getJSONObject(0).optString("type"));
                            releaseInfosList.add(releasee);
                        }
                        videoQuestion.setReleaseInfos(releaseInfosList);
                    }
                    videoQuestionList.add(videoQuestion);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoQuestionList;
    }

    /**
     * Last reported playback position, 0 until the first progress callback. The catch-up pass
     * reads it when it runs, not when it is scheduled.
     */
    private int positon;
    private String[] ptTypeFilters = {"4", "0", "1", "2", "8", "5", "6"};
    private List<String> questiongtype = Arrays.asList(ptTypeFilters);
    /**
     * Begin time of an event already started by the catch-up pass at exactly that position, or -1
     * when there is none. It is compared only against the progress value in onProgressChanged.
     */
    private int startPositon = -1;

    /**
     * Only records the position; no event is started here. Starting depends on later ticks or on a
     * catch-up pass.
     */
    @Override
    public void onProgressBegin(int progress) {
        logger.d("onProgressBegin" + " beginProgress=" + progress);
        positon = progress;
    }

    @Override
    public void onProgressChanged(int progress) {
        logger.d("onProgressChanged" + " progress=" + progress);
        // The position is stored before the training check, so a catch-up pass after leaving
        // training uses the latest value.
        positon = progress;
        if (isRecordedLiveTraning()) {
            return;
        }
        // Progress 0 or below is ignored, as is any tick before the list has loaded. Each event is
        // tested on its own, so several events can start or end on the same tick.
        if (progress > 0 && eventList != null) {
            for (int i = 0; i < eventList.size(); i++) {
                EventDataBean entity = eventList.get(i);
                // Matching is by exact equality. A tick sequence 119, 121 never starts an event
                // that begins at 120. Example with startPositon 125 from catch-up: a tick of 125
                // skips the start but still allows ends at 125.
                if (entity.getBeginTime() == progress && startPositon != progress) {
                    startQuestion(entity);
                }
                // This is checked after the start test. An event with equal begin and end, such as
                // 150–150, gets its opening and its closing notice on the same tick, in that
                // order.
                if (entity.getEndTime() == progress) {
                    endQuestion(entity);
                }
            }
        }
    }

    // Sends the opening notice for an event category to the live business
    private void startQuestion(EventDataBean entity) {
        logger.d("category=" + entity.getCategory());
        // The catch-up pass calls in without its own training check, so this guard is what keeps
        // notices from being sent during "in-training" for recorded-live sessions.
        if (isRecordedLiveTraning()) {
            return;
        }
        // There are three gates. Categories 2, 106 and 112 send whatever isRecordedLive holds; 1,
        // 108, 110, 114, 116, 118, 133, 135, 139, 190 and 199 need it to be true; 1000 and above
        // need it to be false. Since nothing follows the switch, return and break have the same
        // effect. The outgoing "type" often differs from the category; for example, category 1
        // sends type 110.
        switch (entity.getCategory()) {
            case 1: {
                if (!isRecordedLive) {
                    return;
                }
                JSONObject properties = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 110);
                    testNotice.put("pub", true);
                    // When properties is absent, only "type" and "pub" are sent. The same holds in
                    // the other cases that guard their property block.
                    if (properties != null) {
                        testNotice.put("interactId", properties.optString("interactionId"));
                        testNotice.put("nonce", properties.optString("nonce"));
                        testNotice.put("gold", properties.optInt("gold"));
                        testNotice.put("testIds", properties.optJSONArray("testIds"));
                        // The duration comes from the event range; an event at 120–180 gives a
                        // time of 60.
                        testNotice.put("time", entity.getEndTime() - entity.getBeginTime());
                    }
                    // Each case catches its own exceptions. A JSON failure drops only this notice
                    // and does not stop the caller's loop over the remaining events.
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends no "pub" flag, and "isRob" is copied as a string. The end switch has no case
            // 2, so no closing notice follows.
            case 2:
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 105);
                    JSONObject lotterProperties = entity.getProperties();
                    if (lotterProperties != null) {
                        testNotice.put("interactId", lotterProperties.optString("interactionId"));
                        testNotice.put("isRob", lotterProperties.optString("isRob"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This case has no recorded-live gate. Its closing counterpart in endQuestion leaves
            // out "aisubject".
            case 106: {
                JSONObject animationAssessProperties = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 112);
                    testNotice.put("pub", true);
                    if (animationAssessProperties != null) {
                        testNotice.put("time", entity.getEndTime() - entity.getBeginTime());
                        testNotice.put("gold", animationAssessProperties.optInt("gold"));
                        // has() separates an absent "dotId" from an explicit 0, so an absent one
                        // is left out of the notice instead of being sent as 0.
                        if (animationAssessProperties.has("dotId")) {
                            testNotice.put("dotId", animationAssessProperties.optInt("dotId"));
                        }
                        testNotice.put("interactType", animationAssessProperties.optInt("interactType"));
                        testNotice.put("loadType", animationAssessProperties.optInt("loadType"));
                        testNotice.put("coursewareId", animationAssessProperties.optInt("coursewareId"));
                        testNotice.put("packageId", animationAssessProperties.optInt("packageId"));
                        testNotice.put("pageIds", animationAssessProperties.optString("pageIds"));
                        testNotice.put("interactId", animationAssessProperties.optString("interactionId"));
                        testNotice.put("aisubject", animationAssessProperties.optInt("aisubject"));
                        testNotice.put("eventtype", animationAssessProperties.optString("eventtype"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // This case has no recorded-live gate. It carries the duration, from end minus begin,
            // and the gold value; the closing notice leaves out both.
            case 112: {
                JSONObject multipPictureSelectionProperties = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 115);
                    testNotice.put("pub", true);
                    if (multipPictureSelectionProperties != null) {
                        testNotice.put("time", entity.getEndTime() - entity.getBeginTime());
                        testNotice.put("gold", multipPictureSelectionProperties.optInt("gold"));
                        testNotice.put("loadType", multipPictureSelectionProperties.optInt("loadType"));
                        testNotice.put("coursewareId", multipPictureSelectionProperties.optInt("coursewareId"));
                        testNotice.put("packageId", multipPictureSelectionProperties.optInt("packageId"));
                        testNotice.put("pageIds", multipPictureSelectionProperties.optString("pageIds"));
                        testNotice.put("interactId", multipPictureSelectionProperties.optString("interactionId"));
                        testNotice.put("interactType", multipPictureSelectionProperties.optInt("interactType"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Courseware event. The same payload is sent on close, with "pub" false.
            case 108: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject coursewareProperties = entity.getProperties();
                try {
                    JSONObject coursewareNotice = new JSONObject();
                    coursewareNotice.put("type", 116);
                    coursewareNotice.put("pub", true);
                    if (coursewareProperties != null) {
                        coursewareNotice.put("experiType", coursewareProperties.optInt("experiType"));
                        coursewareNotice.put("resourceIds", coursewareProperties.optString("resourceIds"));
                        coursewareNotice.put("interactId", coursewareProperties.optString("interactionId"));
                        coursewareNotice.put("packageId", coursewareProperties.optInt("packageId"));
                        coursewareNotice.put("pageIds", coursewareProperties.optString("pageIds"));
                        coursewareNotice.put("coursewareId", coursewareProperties.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(coursewareNotice.toString());
                    logger.d("testNotice = " + coursewareNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends type 108 with the options turned into a numbered object by parseArray.
            case 116: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject support = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 108);
                    testNotice.put("pub", true);
                    if (support != null) {
                        testNotice.put("interactId", support.optString("interactionId"));
                        testNotice.put("pattern", support.optString("pattern"));
                        // getJSONArray throws JSONException when "options" is missing or not an
                        // array. The catch below then drops the whole notice, which is stricter
                        // than the opt lookups used elsewhere.
                        testNotice.put("options", parseArray(support.getJSONArray("options")));
                        testNotice.put("hascorrect", support.optBoolean("hascorrect"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // A numeric "status" is used instead of "pub": 2 here and 3 on close. "time" is read
            // from the properties, not computed from the event range.
            case 114: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject support = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 117);
                    testNotice.put("status", 2);
                    if (support != null) {
                        testNotice.put("from", support.optInt("from"));
                        testNotice.put("interactId", support.optString("interactionId"));
                        testNotice.put("packageId", support.optInt("packageId"));
                        testNotice.put("gold", support.optInt("gold"));
                        testNotice.put("pageIds", support.optString("pageIds"));
                        testNotice.put("coursewareId", support.optInt("coursewareId"));
                        testNotice.put("role", support.optString("role"));
                        testNotice.put("roles", support.optString("roles"));
                        testNotice.put("time", support.optInt("time"));
                        testNotice.put("loadType", support.optInt("loadType"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The timing field here is "timeLimit" from the properties; the closing notice
            // additionally carries a computed "time".
            case 118: {
                if (!isRecordedLive) {
                    return;
                }
                JSONObject support = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 119);
                    testNotice.put("pub", true);
                    if (support != null) {
                        testNotice.put("interactId", support.optString("interactionId"));
                        testNotice.put("packageId", support.optInt("packageId"));
                        testNotice.put("interactType", support.optInt("interactType"));
                        testNotice.put("loadType", support.optInt("loadType"));
                        testNotice.put("packageAttr", support.optInt("packageAttr"));
                        // Writing the same key twice leaves one entry, because JSONObject.put
                        // replaces the earlier value.
                        testNotice.put("packageId", support.optInt("packageId"));
                        testNotice.put("planId", support.optInt("planId"));
                        testNotice.put("gold", support.optInt("gold"));
                        testNotice.put("timeLimit", support.optInt("timeLimit"));
                        testNotice.put("pageIds", support.optString("pageIds"));
                        testNotice.put("resourceId", support.optString("resourceId"));
                        testNotice.put("coursewareId", support.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends type 113. "dotId" is included only when present, as in category 106.
            case 110:
                if (!isRecordedLive) {
                    return;
                }
                JSONObject twoPartyProperties = entity.getProperties();
                try {
                    JSONObject notice = new JSONObject();
                    notice.put("type", 113);
                    notice.put("pub", true);
                    if (twoPartyProperties != null) {
                        notice.put("packageId", twoPartyProperties.optInt("packageId"));
                        notice.put("pageIds", twoPartyProperties.optString("pageIds"));
                        notice.put("coursewareId", twoPartyProperties.optInt("coursewareId"));
                        notice.put("time", entity.getEndTime() - entity.getBeginTime());
                        notice.put("interactId", twoPartyProperties.optString("interactionId"));
                        notice.put("gold", twoPartyProperties.optInt("gold"));
                        notice.put("loadType", twoPartyProperties.optInt("loadType"));
                        if (twoPartyProperties.has("dotId")) {
                            notice.put("dotId", twoPartyProperties.optInt("dotId"));
                        }
                    }
                    mLiveBll.testNotice(notice.toString());
                    logger.d("testNotice = " + notice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // optString with a default falls back to "interactId" only when "interactionId" is
            // absent or null. An empty "interactionId" is kept as it is, unlike the isEmpty
            // fallback used in cases 135 and 199.
            case 190:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject englishProperties = entity.getProperties();
                try {
                    JSONObject englishNotice = new JSONObject();
                    englishNotice.put("type", 190);
                    if (englishProperties != null) {
                        englishNotice.put("interactId", englishProperties.optString("interactionId", englishProperties.optString("interactId")));
                        englishNotice.put("bizId", englishProperties.optString("gold"));
                        englishNotice.put("word_interact", englishProperties.optString("word"));
                        // "pub" is copied from the properties as a string, while the closing
                        // notice always sends the string "false".
                        englishNotice.put("pub", englishProperties.optString("pub"));
                    }
                    mLiveBll.testNotice(englishNotice.toString());
                    logger.d("testNotice = " + englishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 135: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 136);
                    json.put("pub", true);
                    if (properties1 != null) {
                        json.put("loadType", properties1.optInt("loadType"));
                        String interActId = properties1.optString("interactionId");
                        // TextUtils.isEmpty treats both an absent key (optString gives "") and an
                        // empty value as missing. For example, interactionId "" with interactId
                        // "42" sends "42".
                        json.put("interactId", TextUtils.isEmpty(interActId) ?
                                properties1.optString("interactId") : interActId);
                        json.put("time", properties1.optInt("time"));
                        json.put("gold", properties1.optInt("gold"));
                        json.put("coursewareId", properties1.optInt("coursewareId"));
                        json.put("packageId", properties1.optInt("packageId"));
                        json.put("pageIds", properties1.optString("pageIds"));
                        json.put("pageType", properties1.optString("pageType"));
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends type 135. Its "time" comes from "timeLimit", which is also the starting value
            // for "recordTime".
            case 133: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 135);
                    json.put("pub", true);
                    if (properties1 != null) {
                        json.put("interactId", properties1.optString("interactionId"));
                        json.put("packageId", properties1.optInt("packageId"));
                        json.put("pageIds", properties1.optString("pageIds"));
                        json.put("coursewareId", properties1.optInt("coursewareId"));
                        json.put("time", properties1.optInt("timeLimit"));
                        json.put("gold", properties1.optInt("gold"));
                        // recordTime starts as timeLimit and is replaced by group 186's
                        // "maxVideoTime" when that parses. With timeLimit 60 and maxVideoTime
                        // "90", 90 is sent; if the value is missing or "abc", parseInt throws
                        // NumberFormatException, which is caught, so 60 stays.
                        int recordTime = properties1.optInt("timeLimit");
                        try {
                            if (mGetInfo != null) {
                                String str = mGetInfo.getProperties(186, "maxVideoTime");
                                recordTime = Integer.parseInt(str);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        json.put("recordTime", recordTime);
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Uses a boolean "state" instead of "pub": true here and false on close. Type 183 is
            // sent.
            case 199: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 183);
                    json.put("state", true);
                    if (properties1 != null) {
                        json.put("loadType", properties1.optInt("loadType"));
                        String interActId = properties1.optString("interactionId");
                        json.put("interactId", TextUtils.isEmpty(interActId) ?
                                properties1.optString("interactId") : interActId);
                        json.put("time", properties1.optInt("time"));
                        json.put("gold", properties1.optInt("gold"));
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The keys "ratio", "showBack" and "showLoad" are added only when present, so their
            // receiver sees them missing rather than defaulted. The closing notice copies only
            // "ratio" this way.
            case 139: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 137);
                    json.put("pub", true);
                    if (properties1 != null) {
                        json.put("h5Type", properties1.optInt("h5Type"));
                        json.put("h5Url", properties1.optString("h5Url"));
                        json.put("interactId", properties1.optString("interactionId"));
                        if (properties1.has("ratio")) {
                            json.put("ratio", properties1.optInt("ratio"));
                        }
                        json.put("operationId", properties1.optString("operationId"));
                        json.put("forceClose", properties1.optBoolean("forceClose"));
                        if (properties1.has("showBack")) {
                            json.put("showBack", properties1.optBoolean("showBack"));
                        }
                        if (properties1.has("showLoad")) {
                            json.put("showLoad", properties1.optBoolean("showLoad"));
                        }
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Runs only when the session is not recorded live. The interaction id goes out under
            // "interactionId" rather than the "interactId" used by the recorded-live cases.
            case 1000: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject quickStartEnglishNotice = new JSONObject();
                try {
                    quickStartEnglishNotice.put("type", 1145);
                    quickStartEnglishNotice.put("status", "on");
                    JSONObject properties = entity.getProperties();
                    if (properties != null) {
                        quickStartEnglishNotice.put("interactionId", properties.optString("interactionId"));
                        quickStartEnglishNotice.put("interactType", properties.optString("interactType"));
                    }
                    mLiveBll.testNotice(quickStartEnglishNotice.toString());
                    logger.d("testNotice = " + quickStartEnglishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends type 1104 with status "on"; the closing notice uses type 1105.
            case 1001:
                if (isRecordedLive) {
                    return;
                }
                JSONObject quickStartEducationEnglishNotice = new JSONObject();
                try {
                    quickStartEducationEnglishNotice.put("type", 1104);
                    quickStartEducationEnglishNotice.put("status", "on");
                    JSONObject properties = entity.getProperties();
                    if (properties != null) {
                        quickStartEducationEnglishNotice.put("interactionId", properties.optString("interactionId"));
                        quickStartEducationEnglishNotice.put("interactType", properties.optString("interactType"));
                    }
                    mLiveBll.testNotice(quickStartEducationEnglishNotice.toString());
                    logger.d("testNotice = " + quickStartEducationEnglishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Forwards the whole raw event JSON under "events"; the closing notice uses type
            // -10001.
            case 2000: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject primeEnglishNotice = new JSONObject();
                try {
                    primeEnglishNotice.put("type", -10000);
                    primeEnglishNotice.put("events", entity.getEventJson());
                    mLiveBll.testNotice(primeEnglishNotice.toString());
                    logger.d("testNotice = " + primeEnglishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // This notice carries only a type. The end switch has no case 2002, so no closing
            // notice is sent.
            case 2002: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject thankfulExamInteractNotice = new JSONObject();
                try {
                    thankfulExamInteractNotice.put("type", -10004);
                    mLiveBll.testNotice(thankfulExamInteractNotice.toString());
                    logger.d("testNotice = " + thankfulExamInteractNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2004: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject thankfulExamInteractSlideNotice = new JSONObject();
                try {
                    thankfulExamInteractSlideNotice.put("type", -10002);
                    thankfulExamInteractSlideNotice.put("events", entity.getEventJson());
                    mLiveBll.testNotice(thankfulExamInteractSlideNotice.toString());
                    logger.d("testNotice = " + thankfulExamInteractSlideNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;


            // Like 2002, this is a type-only notice that has no closing case in endQuestion.
            case 2003: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject thankfulExamInteractSlideNotice = new JSONObject();
                try {
                    thankfulExamInteractSlideNotice.put("type", -10005);
                    mLiveBll.testNotice(thankfulExamInteractSlideNotice.toString());
                    logger.d("testNotice = " + thankfulExamInteractSlideNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Converts an array into an object keyed by 1-based position strings; for example, ["A","B"]
     * becomes {"1":"A","2":"B"}. An empty array gives an empty object. Each element has its own
     * catch, so a failure on one element does not stop the others.
     */
    private JSONObject parseArray(JSONArray options) {
        JSONObject optionsJson = new JSONObject();
        for (int i = 0; i < options.length(); i++) {
            try {
                optionsJson.put(i + 1 + "", options.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return optionsJson;
    }

    // Sends the closing notice for an event category to the live business
    private void endQuestion(EventDataBean entity) {
        // This mirrors the start guard, so no closing notice goes out during recorded-live
        // training. Events whose end is passed during training stay without a closing notice.
        if (isRecordedLiveTraning()) {
            return;
        }
        // The gates match startQuestion. Categories 2, 2002 and 2003 have no closing case, and
        // closing payloads often carry fewer fields than their openings. Nothing checks that an
        // opening notice was sent first, so an event reached only by its end tick still gets a
        // closing notice.
        switch (entity.getCategory()) {
            case 1: {
                if (!isRecordedLive) {
                    return;
                }
                JSONObject properties = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 110);
                    // The closing payload drops "nonce" compared with the opening one.
                    testNotice.put("pub", false);
                    if (properties != null) {
                        testNotice.put("interactId", properties.optString("interactionId"));
                        testNotice.put("gold", properties.optInt("gold"));
                        testNotice.put("testIds", properties.optJSONArray("testIds"));
                        testNotice.put("time", entity.getEndTime() - entity.getBeginTime());
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 108: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject coursewareProperties = entity.getProperties();
                try {
                    JSONObject coursewareNotice = new JSONObject();
                    coursewareNotice.put("type", 116);
                    coursewareNotice.put("pub", false);
                    if (coursewareProperties != null) {
                        coursewareNotice.put("experiType", coursewareProperties.optInt("experiType"));
                        coursewareNotice.put("resourceIds", coursewareProperties.optString("resourceIds"));
                        coursewareNotice.put("interactId", coursewareProperties.optString("interactionId"));
                        coursewareNotice.put("packageId", coursewareProperties.optInt("packageId"));
                        coursewareNotice.put("pageIds", coursewareProperties.optString("pageIds"));
                        coursewareNotice.put("coursewareId", coursewareProperties.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(coursewareNotice.toString());
                    logger.d("testNotice = " + coursewareNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 106: {
                JSONObject animationAssessProperties = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 112);
                    testNotice.put("pub", false);
                    if (animationAssessProperties != null) {
                        testNotice.put("time", entity.getEndTime() - entity.getBeginTime());
                        testNotice.put("gold", animationAssessProperties.optInt("gold"));
                        if (animationAssessProperties.has("dotId")) {
                            testNotice.put("dotId", animationAssessProperties.optInt("dotId"));
                        }
                        testNotice.put("interactType", animationAssessProperties.optInt("interactType"));
                        testNotice.put("loadType", animationAssessProperties.optInt("loadType"));
                        testNotice.put("coursewareId", animationAssessProperties.optInt("coursewareId"));
                        testNotice.put("packageId", animationAssessProperties.optInt("packageId"));
                        testNotice.put("pageIds", animationAssessProperties.optString("pageIds"));
                        testNotice.put("interactId", animationAssessProperties.optString("interactionId"));
                        testNotice.put("eventtype", animationAssessProperties.optString("eventtype"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The closing payload leaves out "time" and "gold", which the opening notice carried.
            case 112: {
                JSONObject multipPictureSelectionProperties = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 115);
                    testNotice.put("pub", false);
                    if (multipPictureSelectionProperties != null) {
                        testNotice.put("loadType", multipPictureSelectionProperties.optInt("loadType"));
                        testNotice.put("interactType", multipPictureSelectionProperties.optInt("interactType"));
                        testNotice.put("coursewareId", multipPictureSelectionProperties.optInt("coursewareId"));
                        testNotice.put("packageId", multipPictureSelectionProperties.optInt("packageId"));
                        testNotice.put("pageIds", multipPictureSelectionProperties.optString("pageIds"));
                        testNotice.put("interactId", multipPictureSelectionProperties.optString("interactionId"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Only the interaction id and pattern are sent here; the options are not rebuilt, so
            // this close does not depend on "options" being present.
            case 116: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject support = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 108);
                    testNotice.put("pub", false);
                    if (support != null) {
                        testNotice.put("interactId", support.optString("interactionId"));
                        testNotice.put("pattern", support.optString("pattern"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 114: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject support = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 117);
                    testNotice.put("status", 3);
                    if (support != null) {
                        testNotice.put("from", support.optInt("from"));
                        testNotice.put("interactId", support.optString("interactionId"));
                        testNotice.put("packageId", support.optInt("packageId"));
                        testNotice.put("pageIds", support.optString("pageIds"));
                        testNotice.put("coursewareId", support.optInt("coursewareId"));
                        testNotice.put("role", support.optString("role"));
                        testNotice.put("time", support.optInt("time"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 118: {
                if (!isRecordedLive) {
                    return;
                }
                JSONObject support = entity.getProperties();
                try {
                    JSONObject testNotice = new JSONObject();
                    testNotice.put("type", 119);
                    testNotice.put("pub", false);
                    if (support != null) {
                        testNotice.put("packageId", support.optInt("packageId"));
                        testNotice.put("interactType", support.optInt("interactType"));
                        testNotice.put("loadType", support.optInt("loadType"));
                        testNotice.put("packageAttr", support.optInt("packageAttr"));
                        testNotice.put("packageId", support.optInt("packageId"));
                        testNotice.put("planId", support.optInt("planId"));
                        testNotice.put("timeLimit", support.optInt("timeLimit"));
                        testNotice.put("pageIds", support.optString("pageIds"));
                        testNotice.put("resourceId", support.optString("resourceId"));
                        testNotice.put("coursewareId", support.optInt("coursewareId"));
                        // The closing payload adds a computed duration and "from", neither of
                        // which the opening notice carried.
                        testNotice.put("time", entity.getEndTime() - entity.getBeginTime());
                        testNotice.put("from", support.optString("from"));
                        testNotice.put("interactId", support.optString("interactionId"));
                    }
                    mLiveBll.testNotice(testNotice.toString());
                    logger.d("testNotice = " + testNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 110: {
                if (!isRecordedLive) {
                    return;
                }
                JSONObject twoPartyProperties = entity.getProperties();
                try {
                    JSONObject notice = new JSONObject();
                    notice.put("type", 113);
                    notice.put("pub", false);
                    if (twoPartyProperties != null) {
                        notice.put("packageId", twoPartyProperties.optInt("packageId"));
                        notice.put("pageIds", twoPartyProperties.optString("pageIds"));
                        notice.put("coursewareId", twoPartyProperties.optInt("coursewareId"));
                        notice.put("time", entity.getEndTime() - entity.getBeginTime());
                        notice.put("from", twoPartyProperties.optString("from"));
                        notice.put("interactId", twoPartyProperties.optString("interactionId"));
                        notice.put("gold", twoPartyProperties.optInt("gold"));
                        notice.put("loadType", twoPartyProperties.optInt("loadType"));
                        if (twoPartyProperties.has("dotId")) {
                            notice.put("dotId", twoPartyProperties.optInt("dotId"));
                        }
                    }
                    mLiveBll.testNotice(notice.toString());
                    logger.d("testNotice = " + notice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 190:
                if (!isRecordedLive) {
                    break;
                }
                JSONObject englishProperties = entity.getProperties();
                try {
                    JSONObject englishNotice = new JSONObject();
                    englishNotice.put("type", 190);
                    if (englishProperties != null) {
                        // There is no fallback to "interactId" here; an absent "interactionId"
                        // sends an empty string.
                        englishNotice.put("interactId", englishProperties.optString("interactionId"));
                        englishNotice.put("bizId", englishProperties.optString("gold"));
                        englishNotice.put("word_interact", englishProperties.optString("word"));
                        englishNotice.put("pub", "false");
                    }
                    mLiveBll.testNotice(englishNotice.toString());
                    logger.d("testNotice = " + englishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 135: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 136);
                    json.put("pub", false);
                    if (properties1 != null) {
                        json.put("loadType", properties1.optInt("loadType"));
                        String interActId = properties1.optString("interactionId");
                        json.put("interactId", TextUtils.isEmpty(interActId) ?
                                properties1.optString("interactId") : interActId);
                        json.put("time", properties1.optInt("time"));
                        json.put("gold", properties1.optInt("gold"));
                        json.put("coursewareId", properties1.optInt("coursewareId"));
                        json.put("packageId", properties1.optInt("packageId"));
                        json.put("pageIds", properties1.optString("pageIds"));
                        json.put("pageType", properties1.optString("pageType"));
                        json.put("coursewareId", properties1.optInt("coursewareId"));
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // The closing payload reads "time" and "recordTime" straight from the properties,
            // without the "timeLimit" value or the group 186 lookup used when starting.
            case 133: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject Educationproperties = entity.getProperties();
                try {
                    JSONObject teamPkProperties = new JSONObject();
                    teamPkProperties.put("type", 135);
                    teamPkProperties.put("pub", false);
                    if (Educationproperties != null) {
                        teamPkProperties.put("interactId", Educationproperties.optString("interactionId"));
                        teamPkProperties.put("packageId", Educationproperties.optInt("packageId"));
                        teamPkProperties.put("pageIds", Educationproperties.optString("pageIds"));
                        teamPkProperties.put("coursewareId", Educationproperties.optInt("coursewareId"));
                        teamPkProperties.put("time", Educationproperties.optInt("time"));
                        teamPkProperties.put("gold", Educationproperties.optInt("gold"));
                        teamPkProperties.put("recordTime", Educationproperties.optInt("recordTime"));
                    }
                    mLiveBll.testNotice(teamPkProperties.toString());
                    logger.d("testNotice = " + teamPkProperties.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 139: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 137);
                    json.put("pub", false);
                    if (properties1 != null) {
                        json.put("h5Type", properties1.optInt("h5Type"));
                        json.put("h5Url", properties1.optString("h5Url"));
                        json.put("interactId", properties1.optString("interactionId"));
                        if (properties1.has("ratio")) {
                            json.put("ratio", properties1.optInt("ratio"));
                        }
                        json.put("operationId", properties1.optString("operationId"));
                        json.put("forceClose", properties1.optBoolean("forceClose"));
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 199: {
                if (!isRecordedLive) {
                    break;
                }
                JSONObject properties1 = entity.getProperties();
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", 183);
                    json.put("state", false);
                    if (properties1 != null) {
                        json.put("loadType", properties1.optInt("loadType"));
                        String interActId = properties1.optString("interactionId");
                        json.put("interactId", TextUtils.isEmpty(interActId) ?
                                properties1.optString("interactId") : interActId);
                        json.put("time", properties1.optInt("time"));
                        json.put("gold", properties1.optInt("gold"));
                    }
                    mLiveBll.testNotice(json.toString());
                    logger.d("testNotice = " + json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // This mirrors the opening, with status "off".
            case 1000: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject quickStartEnglishNotice = new JSONObject();
                try {
                    quickStartEnglishNotice.put("type", 1145);
                    quickStartEnglishNotice.put("status", "off");
                    JSONObject properties = entity.getProperties();
                    if (properties != null) {
                        quickStartEnglishNotice.put("interactionId", properties.optString("interactionId"));
                        quickStartEnglishNotice.put("interactType", properties.optString("interactType"));
                    }
                    mLiveBll.testNotice(quickStartEnglishNotice.toString());
                    logger.d("testNotice = " + quickStartEnglishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1001:
                if (isRecordedLive) {
                    return;
                }
                JSONObject quickStartEducationEnglishNotice = new JSONObject();
                try {
                    // Type 1105 is the closing counterpart of the 1104 sent when starting.
                    quickStartEducationEnglishNotice.put("type", 1105);
                    quickStartEducationEnglishNotice.put("status", "on");
                    JSONObject properties = entity.getProperties();
                    if (properties != null) {
                        quickStartEducationEnglishNotice.put("interactionId", properties.optString("interactionId"));
                        quickStartEducationEnglishNotice.put("interactType", properties.optString("interactType"));
                    }
                    mLiveBll.testNotice(quickStartEducationEnglishNotice.toString());
                    logger.d("testNotice = " + quickStartEducationEnglishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2000: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject primeEnglishNotice = new JSONObject();
                try {
                    primeEnglishNotice.put("type", -10001);
                    primeEnglishNotice.put("events", entity.getEventJson());
                    mLiveBll.testNotice(primeEnglishNotice.toString());
                    logger.d("testNotice = " + primeEnglishNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Sends type -10003 with the raw event, pairing with the -10002 sent when starting.
            case 2004: {
                if (isRecordedLive) {
                    return;
                }
                JSONObject thankfulExamInteractSlideNotice = new JSONObject();
                try {
                    thankfulExamInteractSlideNotice.put("type", -10003);
                    thankfulExamInteractSlideNotice.put("events", entity.getEventJson());
                    mLiveBll.testNotice(thankfulExamInteractSlideNotice.toString());
                    logger.d("testNotice = " + thankfulExamInteractSlideNotice.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayback) {
        // Only recorded-live session types react to mode changes; other types keep the catch-up
        // that ran when the data arrived.
        if (!mGetInfo.isRecordedLiveType()) {
            return;
        }
        if (!TextUtils.isEmpty(mode)) {
            // Catch-up runs only on an actual transition into "in-class". A repeat of the same
            // mode, or an empty mode, schedules nothing.
            if (!mode.equals(oldMode)) {
                if ("in-class".equals(mode)) {
                    if (mMainHandler == null) {
                        mMainHandler = LiveMainHandler.getMainHandler();
                    }
                    // The pass runs one second later on the main handler and uses whatever positon
                    // holds at that moment. If the event list has not loaded yet, the pass returns
                    // at once and is not retried.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstInRoomStartQuestion();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * True only when both conditions hold: the current mode is "in-training" and the session is a
     * recorded-live type. A plain live session in any mode returns false.
     */
    private boolean isRecordedLiveTraning() {
        return "in-training".equals(mGetInfo.getMode()) && mGetInfo.isRecordedLiveType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainHandler != null) {
            // A null token removes every pending callback and message on this handler object,
            // including a catch-up still waiting out its one-second delay. Clearing the field
            // makes the next mode change obtain the handler again.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
    }
}
