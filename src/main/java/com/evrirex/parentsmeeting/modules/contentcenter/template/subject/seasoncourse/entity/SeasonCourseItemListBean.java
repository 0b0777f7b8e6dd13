/*
 * One row of the season course list. It implements MultiItemEntity, whose getItemType a multi-type
 * adapter reads to pick the row layout. Here getItemType simply returns type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;

import java.util.List;

/**
 * 季度课程卡片的一行：课程（type 0）或列表加的“查看更多/收起”（type 1，showType 1 为查看更多）
 */
public class SeasonCourseItemListBean extends BuryParameterBean implements MultiItemEntity {
    /**
     * Because type and showType are transient, Gson neither reads nor writes them. Parsed rows
     * therefore start with type 0 (a course row) and showType 0 until code sets other values.
     */
    public transient int type;
    public transient int showType;
    private ItemMsg itemMsg;
    private JumpMsgBean jumpMsg;

    public ItemMsg getItemMsg() {
        return itemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public static class ItemMsg {
        /**
         * Public fields read directly; any of them is null when missing from the JSON.
         */
        public String id;
        public String title;
        public String description;
        public String icon;
        /**
         * Each tag brings its own text and colours as strings.
         */
        public List<CourseTag> tags;
    }

    /**
     * 课程标签：文字和颜色
     */
    public static class CourseTag {
        public String text;
        public String textColor;
        public String bgColor;
    }
}
