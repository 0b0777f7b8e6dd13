/*
 * Default statistics callback that writes each page load as one hybrid log line.
 */
package com.garrora.evrirex.hybrid.api.log.statistics;

import com.garrora.evrirex.hybrid.api.TalHybrid;
import com.garrora.evrirex.hybrid.api.log.TalLogType;

/**
 * 页面加载统计，默认把每次加载写进hybrid日志
 */
public class TalSTCallback {
    public void statisticsWebPageLoadData(TalStatisticsWebPageLoadData data) {
        // Example line: page_load:<url> hit:3/10 time:250.
        TalHybrid.log(TalLogType.TalLogTypeInfo, "page_load:" + data.chp_resource_url + " hit:" + data.chp_hit_count
                + "/" + data.chp_total_count + " time:" + data.chp_time_ms);
    }
}
