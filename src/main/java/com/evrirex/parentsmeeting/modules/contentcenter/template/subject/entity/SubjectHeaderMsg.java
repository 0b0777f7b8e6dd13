/*
 * Holds the header shown above a subject section: which title style to draw, the title and
 * subtitle content, an optional list of sift entries, a jump link and a column id. It extends
 * BuryParameterBean, so the controllers in this module read its show id and show parameters from
 * it and report them when the section is attached to the window. The class has no logic of its
 * own; it is filled in through its setters and read through its getters.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncSiftBean;

import java.util.List;

public class SubjectHeaderMsg extends BuryParameterBean {

    /**
     * The style codes are Strings, not ints, because the type field they are compared against is a
     * String.
     */
    public static final String TYPE_TITLE_ONLY = "0";
    public static final String TYPE_TITLE_SECOND_TITLE = "1";
    public static final String TYPE_TITLE_TIMER = "2";
    public static final String TYPE_TITLE_MORE = "3";

    /**
     * A plain id and name pair with no behaviour. No field of SubjectHeaderMsg holds one.
     */
    public static class CourseSift {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Holds the content part of the header: title text, the extended subtitle and a list of
     * SeasonCourseSyncSiftBean entries. Any of the three can be null when that part is absent.
     */
    public static class ItemMsg {
        private TextBean title;
        private SubTitleBean subTitle;
        private List<SeasonCourseSyncSiftBean> sift;

        public List<SeasonCourseSyncSiftBean> getSift() {
            return sift;
        }

        public void setSift(List<SeasonCourseSyncSiftBean> sift) {
            this.sift = sift;
        }

        public TextBean getTitle() {
            return title;
        }

        public void setTitle(TextBean title) {
            this.title = title;
        }

        public SubTitleBean getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(SubTitleBean subTitle) {
            this.subTitle = subTitle;
        }
    }

    /**
     * Adds to TextBean's text the extra values that the subtitle styles need. All of them are kept
     * as Strings, and nothing in this class parses surplusTime or day as a number.
     */
    public static class SubTitleBean extends TextBean {
        private String showMoreIcon;
        private String surplusTime;
        private String day;
        private String suffix;

        public String getShowMoreIcon() {
            return showMoreIcon;
        }

        public void setShowMoreIcon(String showMoreIcon) {
            this.showMoreIcon = showMoreIcon;
        }

        public String getSurplusTime() {
            return surplusTime;
        }

        public void setSurplusTime(String surplusTime) {
            this.surplusTime = surplusTime;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * Holds the title and subtitle content. The jumpMsg and type fields below sit beside it on the
     * outer object rather than inside it.
     */
    private ItemMsg itemMsg;
    /**
     * 跳转链接
     */
    private JumpMsgBean jumpMsg;
    /**
     * 标题样式：0-标题单行；1-标题+副标题；2-标题+倒计时；3-标题+跳转更多
     */
    private String type;

    /**
     * Kept as an opaque String; nothing in this class reads or checks it.
     */
    private String columnId;

    public ItemMsg getItemMsg() {
        return itemMsg;
    }

    public void setItemMsg(ItemMsg itemMsg) {
        this.itemMsg = itemMsg;
    }

    public JumpMsgBean getJumpMsg() {
        return jumpMsg;
    }

    public void setJumpMsg(JumpMsgBean jumpMsg) {
        this.jumpMsg = jumpMsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}
