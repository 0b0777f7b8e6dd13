package com.evrirex.common.entity;

import java.io.Serializable;

/**
 * 视频试题实体的公共父类：直播与回放的试题实体都以此类型在答题页、语音测评之间传递
 */
public class BaseVideoQuestionEntity implements Serializable {
}
