/*
 * Logs how long each business took to initialize once live info arrived, as one debug line listing
 * entries from slowest to fastest with their summed total. Callers build BusinessTime name and
 * millisecond pairs and pass the list to onGetInfoEnd.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 直播信息到了以后各业务初始化用的时间：记一条日志，按用时从长到短
 */
public class LiveBllLog {
    private static final Logger logger = LiveLoggerFactory.getLogger("LiveBllLog");

    public static void onGetInfoEnd(LiveGetInfo getInfo, ArrayList<BusinessTime> businessTimes) {
        // A copy is sorted so the caller's list keeps its order; sorting is descending by time, so
        // times 5, 40, 12 become 40, 12, 5.
        ArrayList<BusinessTime> times = new ArrayList<>(businessTimes);
        Collections.sort(times, (o1, o2) -> Long.compare(o2.time, o1.time));
        long total = 0;
        StringBuilder builder = new StringBuilder();
        for (BusinessTime businessTime : times) {
            total += businessTime.time;
            builder.append(businessTime.name).append(':').append(businessTime.time).append(',');
        }
        // Output looks like "onGetInfoEnd:liveid=...,total=57,a:40,b:12,c:5," with a trailing
        // comma; getInfo is dereferenced, so it must not be null.
        logger.d("onGetInfoEnd:liveid=" + getInfo.getId() + ",total=" + total + "," + builder);
    }

    /**
     * 一个业务和它初始化用的毫秒数
     */
    public static class BusinessTime {
        public final String name;
        public final long time;

        public BusinessTime(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }
}
