package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy;

/**
 * 打点请求的实体类
 */

public class MarkRequestEntity {
    /**
     * Fields are boxed so each can be left null instead of defaulting to zero.
     */
    public Integer type; //类型
    /**
     * 个人打点相关字段
     */
    public Long id; //个人打点ID
    public String content; //笔记内容
    public Integer isUseOffset;
    public Long offset;


    /**
     * 课程打点相关字段
     */
    public Integer bizId; //课节id
    public Integer planId; //课程id
    public Long videoTime; //视频时间
    public String image; //图片


}
