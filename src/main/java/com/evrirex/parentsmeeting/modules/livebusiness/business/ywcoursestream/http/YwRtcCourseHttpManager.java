/*
 * Sends a JSON POST for course metadata and turns playback question entries into course beans that
 * carry backup stream URLs and a time window. parseJson parses each entry's raw JSON and copies
 * the top-level and "properties" fields. For each entry with a "backUpInfo" object,
 * getNextCateGoryEntity scans forward for the next entry that closes it and supplies its end
 * times. A bean is kept only when its window is at least 3 long and it has at least one backup
 * URL. A JSONException on any entry in the main loop stops parsing, and the beans gathered so far
 * are returned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YwRtcCourseHttpManager {
    //业务id
    private static final String BIZ_ID = "bizId";
    private static final String SOURCE_ID = "sourceId";
    private static final String PLAN_ID = "planId";
    private final LiveHttpAction mLiveHttpManager;
    private Logger logger = LoggerFactory.getLogger("YwRtcCourseBackDriver");

    public YwRtcCourseHttpManager(LiveHttpAction mLiveHttpManager) {
        this.mLiveHttpManager = mLiveHttpManager;
    }

    /**
     * The POST body has three keys: the caller's bizId and planId, and a sourceId that is always
     * sent as the constant 1.
     */
    public void getMetadataUrl(String url, int bizId, int planId, HttpCallBack httpCallBack) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put(BIZ_ID, bizId);
        requestParams.put(SOURCE_ID, 1);
        requestParams.put(PLAN_ID, planId);
        mLiveHttpManager.sendJsonPost(url, requestParams, httpCallBack);
    }

    /**
     * The caller must pass a non-null list, because list.size() is called before anything is
     * caught. The output keeps the input order, but it can be shorter than the input because
     * entries are filtered out.
     */
    public List<YwRtcCourseBean> parseJson(List<VideoQuestionEntity> list) {
        List<YwRtcCourseBean> ywRtcCourseBeanList = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                YwRtcCourseBean ywRtcCourseBean = new YwRtcCourseBean();
                VideoQuestionEntity entity = list.get(i);
                // If an entry's raw string is not valid JSON, the exception escapes the for loop.
                // The remaining entries are then skipped, not just this one.
                JSONObject orgJSONObject = new JSONObject(entity.getOrgDataStr());
                ywRtcCourseBean.beginTime = orgJSONObject.optInt("beginTime");
                ywRtcCourseBean.category = orgJSONObject.optInt("category");
                JSONObject propertiesJSONObject = orgJSONObject.optJSONObject("properties");
                if (propertiesJSONObject != null) {
                    ywRtcCourseBean.bizId = propertiesJSONObject.optInt("bizId");
                    ywRtcCourseBean.blackBoardType = propertiesJSONObject.optInt("blackBoardType");
                    ywRtcCourseBean.coursewareId = propertiesJSONObject.optString("coursewareId");
                    ywRtcCourseBean.timeStamp = propertiesJSONObject.optLong("timeStamp");
                    ywRtcCourseBean.imgUrl = propertiesJSONObject.optString("imgUrl");
                    ywRtcCourseBean.pageId = propertiesJSONObject.optString("pageId");
                    ywRtcCourseBean.pushStream = propertiesJSONObject.optBoolean("pushStream");
                    ywRtcCourseBean.planId = propertiesJSONObject.optInt("planId");
                    JSONObject backUpInfoJSONObject = propertiesJSONObject.optJSONObject("backUpInfo");
                    if (backUpInfoJSONObject != null) {
                        ywRtcCourseBean.rtmpBackUpUrl = backUpInfoJSONObject.optString("rtmpBackUpUrl");
                        ywRtcCourseBean.backUpUrl = backUpInfoJSONObject.optString("backUpUrl");
                        ywRtcCourseBean.videobeginTime = backUpInfoJSONObject.optLong("videobeginTime");
                        // The array lets getNextCateGoryEntity return two values. Slot 0 receives
                        // the closing entry's properties.timeStamp and slot 1 receives its
                        // beginTime. A zero in slot 0 means no closing entry was found.
                        long[] endTimes = new long[]{0, 0, 0};
                        getNextCateGoryEntity(i, list, endTimes);
                        // When nothing closes this entry, videoEndTime and endTime are not
                        // assigned here. They keep whatever values the new bean started with.
                        if (endTimes[0] != 0) {
                            ywRtcCourseBean.videoEndTime = endTimes[0];
                            ywRtcCourseBean.endTime = endTimes[1];

                        }
                        // The bean must span at least 3 units. For example, beginTime 100 and
                        // closing beginTime 104 give 4, so the bean is kept, while a closing
                        // beginTime of 102 gives 2 and the bean is dropped.
                        if (ywRtcCourseBean.endTime - ywRtcCourseBean.beginTime >= 3) {
                            if (!TextUtils.isEmpty(ywRtcCourseBean.backUpUrl) || !TextUtils.isEmpty(ywRtcCourseBean.rtmpBackUpUrl)) {
                                ywRtcCourseBeanList.add(ywRtcCourseBean);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ywRtcCourseBeanList;
    }


    /**
     * Looks only at entries after index and stops at the first entry with category 50 whose
     * properties.timeStamp is non-zero. Entries that fail to parse are skipped inside this loop,
     * so one bad later entry does not stop the search. Each call can scan the rest of the list.
     */
    private void getNextCateGoryEntity(int index, List<VideoQuestionEntity> list, long[] endTimes) {
        for (int i = index + 1; i < list.size(); i++) {
            VideoQuestionEntity entity = list.get(i);
            JSONObject orgObject = null;
            try {
                orgObject = new JSONObject(entity.getOrgDataStr());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (orgObject != null) {
                int itemCategory = orgObject.optInt("category");
                if (itemCategory == 50) {
                    JSONObject propertiesJSONObject = orgObject.optJSONObject("properties");
                    if (propertiesJSONObject != null) {
                        long videoEndTime = propertiesJSONObject.optLong("timeStamp");
                        if (videoEndTime != 0) {
                            endTimes[0] = videoEndTime;
                            endTimes[1] = orgObject.optInt("beginTime");
                            return;
                        }
                    }
                }
            }
        }
    }

}
