package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 学习中心的学生信息（getStuInfo 的回答，原样交给调用方）
 */
public class SCUserInfoEntity {
}
