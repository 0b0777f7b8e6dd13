package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 计划列表顶部的学习资料入口，字段与任务相同（名称、图标、code、dataInfo、action）
 */
public class Secondary extends StudyTask {
}
