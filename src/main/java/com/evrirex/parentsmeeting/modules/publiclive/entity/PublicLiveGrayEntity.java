package com.evrirex.parentsmeeting.modules.publiclive.entity;

import java.io.Serializable;

/**
 * 讲座详情页的灰度信息
 */
public class PublicLiveGrayEntity implements Serializable {
}
