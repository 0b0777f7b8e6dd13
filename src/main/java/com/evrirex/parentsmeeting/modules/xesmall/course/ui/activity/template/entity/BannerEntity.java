/*
 * Holds the data for one banner section of a course detail template: a list of slides, a list of
 * barrage entries with icon and text, a header-teacher flag, and a show id with parameters for the
 * barrage. isHaveBanner reports whether any slide exists. CourseDetailMallEntity.initState reads
 * that result and the header-teacher flag when it meets template 801. Each slide is a
 * BannerItemEntity that may be a video or an image and may carry a TeacherTag. Equality rests on
 * the template id and the slide list only, so two banners with the same slides but different
 * barrages compare equal.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BannerEntity extends TemplateEntity {
    private List<BannerItemEntity> bannerItemList;
    private List<BarrageEntity> barrageList;
    /**
     * Set from outside, not derived from the slides. CourseDetailMallEntity.initState copies it
     * into its page-level flag.
     */
    private boolean isHaveHeaderTeacher;

    private String barrageShowId;
    private Map<String, Object> barrageShowParams;

    /**
     * Result comes only from the slide list as judged by XesEmptyUtils.isNotEmpty; barrages and
     * the header-teacher flag do not count.
     */
    public boolean isHaveBanner() {
        return XesEmptyUtils.isNotEmpty(bannerItemList);
    }

    public boolean isHaveHeaderTeacher() {
        return isHaveHeaderTeacher;
    }

    public void setHaveHeaderTeacher(boolean haveHeaderTeacher) {
        isHaveHeaderTeacher = haveHeaderTeacher;
    }

    public List<BarrageEntity> getBarrageList() {
        return barrageList;
    }

    public void setBarrageList(List<BarrageEntity> barrageList) {
        this.barrageList = barrageList;
    }

    public List<BannerItemEntity> getBannerItemList() {
        return bannerItemList;
    }

    public void setBannerItemList(List<BannerItemEntity> bannerItemList) {
        this.bannerItemList = bannerItemList;
    }

    public String getBarrageShowId() {
        return barrageShowId;
    }

    public void setBarrageShowId(String barrageShowId) {
        this.barrageShowId = barrageShowId;
    }

    public Map<String, Object> getBarrageShowParams() {
        return barrageShowParams;
    }

    public void setBarrageShowParams(Map<String, Object> barrageShowParams) {
        this.barrageShowParams = barrageShowParams;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(obj instanceof BannerEntity)) {
            return false;
        }
        BannerEntity entity = (BannerEntity) obj;
        // Only templateId and the slide list take part, so changes to barrages, the header-teacher
        // flag or tracking data never make two banners unequal. Objects.equals treats two nulls as
        // equal, and list equality compares the slides pairwise in order through
        // BannerItemEntity.equals.
        return Objects.equals(this.templateId, entity.templateId)
                && Objects.equals(this.bannerItemList, entity.bannerItemList);
    }

    @Override
    public int hashCode() {
        // Hashes only the slide list, which equal banners always share, so the equals/hashCode
        // contract holds even with templateId left out of the hash.
        return Objects.hash(this.bannerItemList);
    }

    /**
     * One barrage entry, an icon URL with a text content. It defines no equals, so it takes no
     * part in banner equality.
     */
    public static class BarrageEntity {
        private String iconUrl;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * One slide. imgType is meant to hold one of the three constants below, while isVideo is a
     * separate flag that equals also compares.
     */
    public static class BannerItemEntity {
        /**
         * 老师肖像
         */
        public static final int TEACHER_PORTRAIT = 1;
        /**
         * 非老师肖像
         */
        public static final int NOT_TEACHER_PORTRAIT = 2;
        /**
         * 视频类型
         */
        public static final int VIDEO_TYPE = 3;
        private boolean isVideo;
        private String videoPreviewImg;
        private String videoUrl;
        private int imgType;
        private String imgUrl;
        private String bgImageUrl;
        private TeacherTag teacherTag;
        private String showId;
        private Map<String, Object> showParams;
        private String clickId;
        private Map<String, Object> clickParams;
        private String teacherTagShowId;
        private Map<String, Object> teacherTagShowParams;

        public boolean isVideo() {
            return isVideo;
        }

        public void setVideo(boolean video) {
            isVideo = video;
        }

        public String getVideoPreviewImg() {
            return videoPreviewImg;
        }

        public void setVideoPreviewImg(String videoPreviewImg) {
            this.videoPreviewImg = videoPreviewImg;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getImgType() {
            return imgType;
        }

        public void setImgType(int imgType) {
            this.imgType = imgType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getBgImageUrl() {
            return bgImageUrl;
        }

        public void setBgImageUrl(String bgImageUrl) {
            this.bgImageUrl = bgImageUrl;
        }

        public TeacherTag getTeacherTag() {
            return teacherTag;
        }

        public void setTeacherTag(TeacherTag teacherTag) {
            this.teacherTag = teacherTag;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public Map<String, Object> getShowParams() {
            return showParams;
        }

        public void setShowParams(Map<String, Object> showParams) {
            this.showParams = showParams;
        }

        public Map<String, Object> getClickParams() {
            return clickParams;
        }

        public void setClickParams(Map<String, Object> clickParams) {
            this.clickParams = clickParams;
        }

        public String getTeacherTagShowId() {
            return teacherTagShowId;
        }

        public void setTeacherTagShowId(String teacherTagShowId) {
            this.teacherTagShowId = teacherTagShowId;
        }

        public Map<String, Object> getTeacherTagShowParams() {
            return teacherTagShowParams;
        }

        public void setTeacherTagShowParams(Map<String, Object> teacherTagShowParams) {
            this.teacherTagShowParams = teacherTagShowParams;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof BannerItemEntity)) {
                return false;
            }
            BannerItemEntity entity = (BannerItemEntity) obj;
            // Compares display fields only: video flag, image type, preview image, video URL,
            // image URL and background image. The teacher tag and every show or click id and
            // parameter map are ignored.
            return this.isVideo == entity.isVideo &&
                    this.imgType == entity.imgType &&
                    Objects.equals(this.videoPreviewImg, entity.videoPreviewImg) &&
                    Objects.equals(this.videoUrl, entity.videoUrl) &&
                    Objects.equals(this.imgUrl, entity.imgUrl) &&
                    Objects.equals(this.bgImageUrl, entity.bgImageUrl);
        }

        @Override
        public int hashCode() {
            // Prefers a non-empty videoUrl. Otherwise it hashes imgUrl through String.valueOf,
            // which turns null into the text "null" and so avoids a NullPointerException. Items
            // equal under equals share videoUrl and imgUrl, so they take the same branch and get
            // the same hash. Example: videoUrl "" and imgUrl null give "null".hashCode().
            if (!TextUtils.isEmpty(this.videoUrl)) {
                return this.videoUrl.hashCode();
            }
            return String.valueOf(this.imgUrl).hashCode();
        }
    }

    /**
     * Teacher name with a list of tag strings attached to a slide, read through
     * BannerItemEntity.getTeacherTag.
     */
    public static class TeacherTag {
        private String teacherName;
        private List<String> tagList;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public List<String> getTagList() {
            return tagList;
        }

        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }
    }

}
