/*
 * Defines the update calls for a student-video container: a full list replacement, plus
 * payload-coded partial refreshes for one student by uid or for all shown students.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import androidx.annotation.IntDef;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 学生视频列表容器接口
 */

public interface IStudentViewContainer {
    /**
     * pay load 类型
     */
    int PAY_LOAD_ALL = 0;
    /**
     * In ContainerViewVideoMode, notifyAllItemChange handles only codes 1 to 7, while
     * notifyItemChange handles all codes from 0 to 12.
     */
    int PAY_LOAD_VIDEO = 1;
    int PAY_LOAD_AUDIO = 2;
    int PAY_LOAD_ENERGY = 3;
    int PAY_LOAD_PRIVATE_CALL = 4;
    int PAY_LOAD_MEDAL = 5;
    int PAY_LOAD_STUDY_DURATION = 6;
    int PAY_LOAD_ENERGY_ANIM = 7;
    /**
     * In ContainerViewVideoMode, codes 8 to 12 each start a Lottie animation on one student's cell
     * through showLottie.
     */
    int PAY_LOAD_DYNAMIC_PRAISE = 8;
    int PAY_LOAD_DYNAMIC_TWO = 9;
    int PAY_LOAD_DYNAMIC_THUMB_UP = 10;
    int PAY_LOAD_DYNAMIC_TWO_INCOMPLETE = 11;
    int PAY_LOAD_DYNAMIC_THUMB_UP_INCOMPLETE = 12;

    /**
     * With SOURCE retention this annotation is only checked by tooling at build time; out-of-range
     * ints still reach the implementations at runtime, where unmatched codes are ignored.
     */
    @IntDef( {
            PAY_LOAD_ALL,
            PAY_LOAD_VIDEO,
            PAY_LOAD_AUDIO,
            PAY_LOAD_ENERGY,
            PAY_LOAD_PRIVATE_CALL,
            PAY_LOAD_MEDAL,
            PAY_LOAD_STUDY_DURATION,
            PAY_LOAD_ENERGY_ANIM,
            PAY_LOAD_DYNAMIC_PRAISE,
            PAY_LOAD_DYNAMIC_TWO,
            PAY_LOAD_DYNAMIC_THUMB_UP,
            PAY_LOAD_DYNAMIC_TWO_INCOMPLETE,
            PAY_LOAD_DYNAMIC_THUMB_UP_INCOMPLETE,
    } )
    @Retention( RetentionPolicy.SOURCE )
    @interface ViewPayload {
    }

    /**
     * 配置数据，刷新列表
     *
     * @param studentList 学生列表数据
     */
    void notifyDataSetChange(List<StudentEntity> studentList);

    /**
     * 配置数据，刷新 UI
     *
     * @param uid     学生 uid
     * @param payLoad 刷新类型，见 PAY_LOAD_
     */
    void notifyItemChange(long uid, @ViewPayload int payLoad);

    /**
     * 配置数据，刷新所有 UI
     *
     * @param payLoad 刷新类型，见 PAY_LOAD_
     */
    void notifyAllItemChange(@ViewPayload int payLoad);
}
