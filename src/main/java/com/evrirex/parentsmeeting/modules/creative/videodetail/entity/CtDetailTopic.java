/*
 * Three public strings set directly, with no getters or checks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 视频的话题
 */
public class CtDetailTopic {
    public String topicId;
    public String title;
    public String jumpUrl;

}
