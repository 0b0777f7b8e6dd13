/*
 * Requests course-stream metadata and turns playback metadata events into an ordered list of
 * YwRtcCourseBean segments. getMetadataUrl only posts the request, and the caller's HttpCallBack
 * receives the response. parseJson walks the events in order and makes a segment from each event
 * that carries a backUpInfo block. For each of these it runs two forward scans: one finds the next
 * type-50 event that supplies the segment's end, and the other tells whether any later type-50
 * event exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.http;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean.YwRtcCourseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YwRtcCourseHttpManager {

    private final LiveHttpManager mLiveHttpManager;
    private Logger logger = LoggerFactory.getLogger("YwCourseStreamBack");

    public YwRtcCourseHttpManager(LiveHttpManager mLiveHttpManager) {
        this.mLiveHttpManager = mLiveHttpManager;
    }

    /**
     * Sends bizId, a fixed sourceId of 1 and planId as a JSON POST body; the URL comes from the
     * caller and the result arrives only through httpCallBack.
     */
    public void getMetadataUrl(String url, int stuCouId, int liveId, HttpCallBack httpCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", stuCouId);
        map.put("sourceId", 1);
        map.put("planId", liveId);
        mLiveHttpManager.sendJsonPost(url, map, httpCallBack);
    }

    /**
     * Returns beans in the same order as entityList, dropping events that are null or have no
     * properties, events with no backUpInfo, and events that fail the keep test below. entityList
     * must not be null, and only JSONException is caught, so one bad event ends the loop and
     * returns the beans built so far.
     */
    public List<YwRtcCourseBean> parseJson(List<MetaDataEvent> entityList) {
        List<YwRtcCourseBean> list = new ArrayList<>();
        try {
            for (int i = 0; i < entityList.size(); i++) {
                YwRtcCourseBean bean = new YwRtcCourseBean();
                MetaDataEvent dataEvent = entityList.get(i);
                if (dataEvent != null && dataEvent.getProperties() != null) {
                    // The whole event is serialized so category and properties can be read by key,
                    // while beginTime is taken straight from the getter.
                    String toJson = JsonUtil.toJson(dataEvent);
                    JSONObject object = new JSONObject(toJson);
                    bean.beginTime = dataEvent.getBeginTime();
                    bean.category = object.optInt("category");

                    JSONObject propertiesObject = object.optJSONObject("properties");
                    if (propertiesObject != null) {
                        bean.bizId = propertiesObject.optInt("bizId");
                        bean.blackBoardType = propertiesObject.optInt("blackBoardType");
                        bean.coursewareId = propertiesObject.optString("coursewareId");
                        bean.timeStamp = propertiesObject.optLong("timeStamp");

                        bean.imgUrl = propertiesObject.optString("imgUrl");
                        bean.pageId = propertiesObject.optString("pageId");
                        bean.pushStream = propertiesObject.optBoolean("pushStream");

                        bean.planId = propertiesObject.optInt("planId");

                        JSONObject backUpInfoObject = propertiesObject.optJSONObject("backUpInfo");
                        if (backUpInfoObject != null) {
                            bean.rtmpBackUpUrl = backUpInfoObject.optString("rtmpBackUpUrl");
                            bean.backUpUrl = backUpInfoObject.optString("backUpUrl");
                            bean.videobeginTime = backUpInfoObject.optLong("videobeginTime");
                            /**
                             * 获取后面第一个类型为50的节点的时间戳和开始时间
                             */
                            long[] lengthArray = new long[2];
                            // lengthArray is an out-parameter: index 0 gets the next end event's
                            // timeStamp and index 1 its begin time; both stay 0 when no match is
                            // found, and then the bean's end fields are not set.
                            getNextCateGoryEntity(i, entityList, lengthArray);
                            if (lengthArray[0] != 0) {
                                bean.videoEndTime = lengthArray[0];
                                bean.endTime = lengthArray[1];
                            }
                            /**
                             * 后面是否已没有类型为50的节点
                             */
                            if (isLast50Point(i, entityList)) {
                                bean.isLast50Point = true;
                            }
                            // Keep test: the begin times differ by at least 3, or no later type-50
                            // event follows, and at least one backup URL is present. Example:
                            // beginTime 100 with the next end at 105 gives 5 and is kept; an end
                            // at 102 gives 2, so the bean is dropped unless it is the last.
                            if ((bean.endTime - bean.beginTime >= 3 || bean.isLast50Point) && (!TextUtils.isEmpty(bean.backUpUrl) || !TextUtils.isEmpty(bean.rtmpBackUpUrl))) {
                                list.add(bean);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Scans forward from index + 1 and stops at the first type-50 event whose properties parse and
     * carry a non-zero timeStamp; a type-50 event with timeStamp 0 is passed over, and a
     * properties parse failure only skips that event.
     */
    private void getNextCateGoryEntity(int index, List<MetaDataEvent> entityList, long[] lengthArray) {
        for (int i = index + 1; i < entityList.size(); i++) {
            MetaDataEvent dataEvent = entityList.get(i);
            if (dataEvent != null && dataEvent.getProperties() != null) {
                JSONObject propertiesObject = null;
                try {
                    final String toJson = JsonUtil.toJson(dataEvent.getProperties());
                    propertiesObject = new JSONObject(toJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (propertiesObject != null) {
                    if (dataEvent.getIrcType() == 50) {
                        long timeStamp = propertiesObject.optLong("timeStamp");
                        if (timeStamp != 0) {
                            lengthArray[0] = timeStamp;
                            lengthArray[1] = dataEvent.getBeginTime();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first later event with ircType 50 whose properties parse, whatever its
     * timeStamp, so a type-50 event with timeStamp 0 makes this false even though
     * getNextCateGoryEntity passes over it; returns true when index is the last element.
     */
    private boolean isLast50Point(int index, List<MetaDataEvent> entityList) {
        boolean isLast50 = true;
        for (int i = index + 1; i < entityList.size(); i++) {
            MetaDataEvent dataEvent = entityList.get(i);
            if (dataEvent != null && dataEvent.getProperties() != null) {
                JSONObject propertiesObject = null;
                try {
                    final String toJson = JsonUtil.toJson(dataEvent.getProperties());
                    propertiesObject = new JSONObject(toJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (propertiesObject != null) {
                    if (dataEvent.getIrcType() == 50) {
                        return false;
                    }
                }
            }
        }
        return isLast50;
    }

}
