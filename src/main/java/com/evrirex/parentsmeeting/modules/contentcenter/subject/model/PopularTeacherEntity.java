/*
 * Holds one page of the popular-teacher list as Gson fills it from the whole response, and
 * PopularTeacherPresenter passes it to the view's showList. The outer fields have getters only, so
 * they stay as parsed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.model;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker.PopularSpeakerSectionEntity;

import java.util.List;
import java.util.Map;

/**
 * 人气名师列表的一页：老师总数和本页的老师
 */
public class PopularTeacherEntity {
    private int total;
    private List<TeacherEntityWrapper> teacherList;

    public int getTotal() {
        return total;
    }

    public List<TeacherEntityWrapper> getTeacherList() {
        return teacherList;
    }

    /** 列表的一行：老师卡片（itemType 1）或“没有更多”（PopularTeacherAdapter.ITEM_TYPE_NO_MORE），带埋点参数 */
    public static class TeacherEntityWrapper {
        public int itemType;
        /**
         * Reuses the popular-speaker section's item bean, so a teacher card reads the same item
         * shape as that section.
         */
        public BaseItemListTemplateEntity.ItemListBean<PopularSpeakerSectionEntity.ItemMsg> teacher;
        public String showId;
        public String itemClickId;
        public String coureseClickId;
        public Map<String, Object> publicX;
        public Map<String, Object> teacherClick;
        public Map<String, Object> courseClick;
    }
}
