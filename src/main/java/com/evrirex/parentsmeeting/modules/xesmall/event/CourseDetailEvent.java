/*
 * Groups two immutable event payloads for the course detail page as static nested classes: a cart
 * count and the loaded detail entity. Each payload is fixed in its constructor and read through
 * one getter.
 */
package com.evrirex.parentsmeeting.modules.xesmall.event;

import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;

/**
 * 课程详情页的事件
 */
public class CourseDetailEvent {

    /** 购物车里的课程数 */
    public static class OnGetCartCount {
        private final int count;

        public OnGetCartCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /** 详情数据已取到 */
    public static class OnGetCourseDetailData {
        /**
         * Only the reference is held; the constructor does not copy the entity, so later changes
         * to it are visible to receivers.
         */
        private final CourseDetailEntity courseDetailEntity;

        public OnGetCourseDetailData(CourseDetailEntity courseDetailEntity) {
            this.courseDetailEntity = courseDetailEntity;
        }

        public CourseDetailEntity getCourseDetailEntity() {
            return courseDetailEntity;
        }
    }
}
