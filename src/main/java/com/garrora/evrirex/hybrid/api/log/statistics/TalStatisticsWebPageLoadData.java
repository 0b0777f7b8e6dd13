/*
 * Fields for one page-load statistic. Both counts are stored as strings.
 */
package com.garrora.evrirex.hybrid.api.log.statistics;

/**
 * 一次页面加载：页面地址，命中离线包的资源数，资源总数，加载用时（毫秒）
 */
public class TalStatisticsWebPageLoadData {
    public String chp_resource_url;
    public String chp_hit_count;
    public String chp_total_count;
    public long chp_time_ms;
}
