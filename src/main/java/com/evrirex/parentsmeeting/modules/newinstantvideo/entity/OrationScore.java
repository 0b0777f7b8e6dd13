package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 一条演讲视频的综合评分，字段与关卡提交的评分（OratorPlanScore）相同
 */
public class OrationScore extends OratorPlanScore {
}
