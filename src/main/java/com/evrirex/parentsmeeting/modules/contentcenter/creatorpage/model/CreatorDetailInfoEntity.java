/*
 * Plain data model for a creator profile page. The outer object groups the profile header, article
 * and collection lists, one course block, the tab menu entries and a message button, and each
 * nested class models one of those JSON objects. All fields are public and set by field name, with
 * one Gson name mapping where the JSON key cannot be a Java name. Every nested type implements
 * Serializable, as Java serialization of the whole tree requires.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import com.google.gson.annotations.SerializedName;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.io.Serializable;
import java.util.List;

public class CreatorDetailInfoEntity implements Serializable {

    public BaseInfo base;
    public String backUrl;
    public List<ContentInfo> contents;//文章
    public List<AlbumInfo> album;//合集
    public CourseInfo courses;//课程
    public List<CreatorDetailTabEntity> guide;//菜单
    public MessageInfo message;
    public int isExistFace;// 1存在，0不存在
    public int format_contents;

    public static class MessageInfo implements Serializable {
        public String btnName;
        public String jumpUrl;
    }


    public class BaseInfo implements Serializable {
        public int creatorId;
        public int teacherId;
        public int type;
        public int teacherType;
        public int creatorType;
        public String teacherWxId;

        public String fansNum;//粉丝数
        public String creatorName;//创作者名称
        public String nameSpell;//创作者名称 纯字母
        public List<String> tags;//标签
        public String creatorIntroduction;//个人简介
        public String creatorAvatar;//个人头像
        public IdentityBean identities;//个人身份 有teacherType字段判断老师 学生（非老师）
        public ShareInfo share;
        public String creatorShareTitle;
        public boolean isFollowed;//是否关注
        public List<String> certificate;//证书列表
        public CreatorVideoBean creatorVideo;
    }

    public static class CreatorVideoBean implements Serializable {
        public String cover;
        public String url;
    }

    public static class IdentityBean implements Serializable {
        public int teacherType;
        public String text;
    }

    /**
     * isHasMore is an int flag, not a boolean. Together with title it describes the "more" entry
     * that CourseInfo carries in moreInfo.
     */
    public static class MoreInfo implements Serializable {
        public int isHasMore;
        public String title;
    }

    public class ShareInfo implements Serializable {
        public String title;
        /**
         * "abstract" is a reserved Java word, so Gson's SerializedName maps that JSON key onto
         * desc.
         */
        @SerializedName("abstract")
        public String desc;
        public String url;
    }

    public static class AlbumInfo implements Serializable {
        public String albumId;
        public String title;
        /**
         * totalNum, like fansNum, is held as a String, so any arithmetic on it needs parsing first
         * and must cope with non-numeric text.
         */
        public String totalNum;
        public String jumpUrl;
    }

    public static class ContentInfo implements Serializable {
        public int id;
        public String title;
        public String content;
    }

    /**
     * Unlike contents and album, courses is a single object rather than a list: one titled block
     * with its own total, item list and optional more entry.
     */
    public static class CourseInfo implements Serializable {
        public int total;
        public String title;
        public List<CourseListItemEntity> courseList;
        public MoreInfo moreInfo;
    }
}
