/*
 * Data for a teacher-centred course card. teacherInfo describes the teacher (image, title, link,
 * video, rank, tags, evaluations), courseInfos lists the teacher's courses, and courseMore holds
 * the folding settings. CourseInfosDTO implements MultiItemEntity, so a multi-type
 * BaseRecyclerViewAdapterHelper adapter reads getItemType to choose each row's layout. The public
 * type and showType fields let course rows and a more/collapse row share one list. Every class
 * here is a plain holder with no checks.
 */
package com.evrirex.ui.entity.coursecard;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 名师课程卡片：老师信息和老师的课程
 */
public class TeacherCourseEntity {
    /**
     * Holds the teacher block and is null until set. The nested DTOs are static, so they can be
     * created on their own, without an outer instance.
     */
    private TeacherInfoDTO teacherInfo;
    /**
     * Stored by reference. getCourseInfos returns this same list, so rows added or removed through
     * it change this entity.
     */
    private List<CourseInfosDTO> courseInfos;
    /**
     * Null unless set; calling getCourseMore().getShowMoreCount() on an entity without it throws
     * NullPointerException.
     */
    private CourseMore courseMore;
    /**
     * showId is a String while show is an Object, so show holds whatever value was set, and
     * callers have to check its type before casting.
     */
    private String showId;
    private Object show;

    public TeacherInfoDTO getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfoDTO teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public List<CourseInfosDTO> getCourseInfos() {
        return courseInfos;
    }

    public void setCourseInfos(List<CourseInfosDTO> courseInfos) {
        this.courseInfos = courseInfos;
    }

    public CourseMore getCourseMore() {
        return courseMore;
    }

    public void setCourseMore(CourseMore courseMore) {
        this.courseMore = courseMore;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public Object getShow() {
        return show;
    }

    public void setShow(Object show) {
        this.show = show;
    }

    /**
     * 老师信息
     */
    public static class TeacherInfoDTO {
        /**
         * The image and jump target are plain strings; nothing checks that they are well-formed
         * URLs.
         */
        private String img;
        private String title;
        private String jumpUrl;
        /**
         * Video and rank are single objects, while tags and evaluations are lists; each stays null
         * until set.
         */
        private VideoDTO video;
        private RankDTO rank;
        private List<TagsDTO> tags;
        private List<EvaluationsDTO> evaluations;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public VideoDTO getVideo() {
            return video;
        }

        public void setVideo(VideoDTO video) {
            this.video = video;
        }

        public RankDTO getRank() {
            return rank;
        }

        public void setRank(RankDTO rank) {
            this.rank = rank;
        }

        public List<TagsDTO> getTags() {
            return tags;
        }

        public void setTags(List<TagsDTO> tags) {
            this.tags = tags;
        }

        public List<EvaluationsDTO> getEvaluations() {
            return evaluations;
        }

        public void setEvaluations(List<EvaluationsDTO> evaluations) {
            this.evaluations = evaluations;
        }

        /**
         * 老师排行标签
         */
        public static class RankDTO {
            private String text;
            /**
             * Defaults to 0, so an unset rank cannot be told apart from a rank of 0.
             */
            private int rankNum;
            private String jumpUrl;
            private String clickId;
            /**
             * Typed as Object, like click in VideoDTO and show in the outer class; it holds
             * whatever was set.
             */
            private Object click;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getRankNum() {
                return rankNum;
            }

            public void setRankNum(int rankNum) {
                this.rankNum = rankNum;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public String getClickId() {
                return clickId;
            }

            public void setClickId(String clickId) {
                this.clickId = clickId;
            }

            public Object getClick() {
                return click;
            }

            public void setClick(Object click) {
                this.click = click;
            }
        }

        /**
         * 老师介绍视频
         */
        public static class VideoDTO {
            /**
             * The video address is kept as a string; nothing here loads or checks it.
             */
            private String url;
            private String clickId;
            private Object click;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getClickId() {
                return clickId;
            }

            public void setClickId(String clickId) {
                this.clickId = clickId;
            }

            public Object getClick() {
                return click;
            }

            public void setClick(Object click) {
                this.click = click;
            }
        }

        /**
         * 老师标签
         */
        public static class TagsDTO {
            private String text;
            /**
             * Colors are strings. If a caller parses one with Color.parseColor, an unknown format
             * throws IllegalArgumentException.
             */
            private String textColor;
            private String bgColor;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public String getBgColor() {
                return bgColor;
            }

            public void setBgColor(String bgColor) {
                this.bgColor = bgColor;
            }
        }

        /**
         * 老师评价
         */
        public static class EvaluationsDTO {
            /**
             * Each evaluation carries only its text.
             */
            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    /**
     * 老师的一门课；type、showType也用于列表的"查看更多/收起"行
     */
    public static class CourseInfosDTO implements MultiItemEntity {
        /** 条目类型 */
        public int type;
        /** "查看更多"或"收起" */
        public int showType;

        /**
         * Returns the public type field, so the adapter's row layout follows whatever type holds
         * when the adapter asks. Changing type on an item already in a list changes the layout
         * chosen for it.
         */
        @Override
        public int getItemType() {
            return type;
        }

        /**
         * Course fields; they stay null until set, independent of type and showType.
         */
        private String name;
        private String remark;
        private String subName;
        /**
         * Same PriceEntity shape as a course card's price.
         */
        private PriceEntity price;
        private String jumpUrl;
        private String clickId;
        private String showId;
        /**
         * Null until set; PublicDTO carries only a courseId string.
         */
        private PublicDTO publicDTO;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public PriceEntity getPrice() {
            return price;
        }

        public void setPrice(PriceEntity price) {
            this.price = price;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public PublicDTO getPublicDTO() {
            return publicDTO;
        }

        public void setPublicDTO(PublicDTO publicDTO) {
            this.publicDTO = publicDTO;
        }

        /**
         * 课程的公共埋点参数
         */
        public static class PublicDTO {
            /**
             * A String, matching courseId on CourseListItemEntity.
             */
            private String courseId;

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }
        }
    }

    /**
     * 课程多于showMoreCount门时折叠
     */
    public static class CourseMore {
        /**
         * An int switch, 0 when unset; nothing here enforces how it relates to showMoreCount.
         */
        private int showMore;
        /**
         * Defaults to 0; no bound against the size of courseInfos is checked here.
         */
        private int showMoreCount;
        /**
         * Kept as its own string, separate from clickId in RankDTO and VideoDTO.
         */
        private String clickId;

        public int getShowMore() {
            return showMore;
        }

        public void setShowMore(int showMore) {
            this.showMore = showMore;
        }

        public int getShowMoreCount() {
            return showMoreCount;
        }

        public void setShowMoreCount(int showMoreCount) {
            this.showMoreCount = showMoreCount;
        }

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }
    }
}
