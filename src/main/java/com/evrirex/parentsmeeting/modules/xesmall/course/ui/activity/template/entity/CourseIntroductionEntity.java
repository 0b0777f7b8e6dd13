package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;

import java.io.Serializable;

/**
 * 课程简介模块：itemList 是各个简介项（价格、优惠券、活动、服务……）
 */
public class CourseIntroductionEntity extends TemplateEntity<IntroductionItemBaseEntity> implements Serializable {
}
