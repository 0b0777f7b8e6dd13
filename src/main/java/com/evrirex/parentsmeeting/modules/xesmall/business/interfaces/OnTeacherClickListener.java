/*
 * Single-method listener that receives the tapped teacher's CourseMallTeacherEntity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business.interfaces;

import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;

/**
 * 点击课程详情里的老师
 */
public interface OnTeacherClickListener {

    void onClick(CourseMallTeacherEntity entity);
}
