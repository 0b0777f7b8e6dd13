/*
 * Public fields only, with no accessors; time_point defaults to 0 when unset.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 一节中的内置答题：在 time_point（秒）弹出 interactiveH5 页面
 */
public class CtLiteracyVideoQuestionEntity {
    public String test_id;
    public int time_point;
    public String interactiveH5;

}
