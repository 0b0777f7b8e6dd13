package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 学习中心首页或课程列表一页的数据
 */
public class StudyCenterMainEntity {
}
