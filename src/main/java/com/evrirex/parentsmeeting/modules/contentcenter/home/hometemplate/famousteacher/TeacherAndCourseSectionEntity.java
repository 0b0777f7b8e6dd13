package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

import java.util.List;

/**
 * 名师好课 Section（505，服务内容 502001/502002）：每项是一位老师和他的一门课，或一组服务卡片
 */
public class TeacherAndCourseSectionEntity extends BaseItemListTemplateEntity<
        BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>,
        TeacherAndCourseSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    public static class ItemMsg extends BuryParameterBean {
        private String teacherName;
        private String teacherDesc;
        private String teacherComment;
        private String teacherAvatar;
        private List<String> teacherTag;
        private String subject;
        private String title;
        private String actionText;
        private String oriPrice;
        private String pricePrefix;
        private String salePrice;
        /**
         * "1" is the free-live service card.
         */
        private String serveColumnCardType;
        private List<ServiceCard> mainImgList;
        /**
         * "1" shows the red dot until the page clears it.
         */
        private String toast;

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherDesc() {
            return teacherDesc;
        }

        public String getTeacherComment() {
            return teacherComment;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public List<String> getTeacherTag() {
            return teacherTag;
        }

        public String getSubject() {
            return subject;
        }

        public String getTitle() {
            return title;
        }

        public String getActionText() {
            return actionText;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public String getPricePrefix() {
            return pricePrefix;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public String getServeColumnCardType() {
            return serveColumnCardType;
        }

        public List<ServiceCard> getMainImgList() {
            return mainImgList;
        }

        public String getToast() {
            return toast;
        }

        public void setToast(String toast) {
            this.toast = toast;
        }
    }

    /**
     * 服务卡片中的一张图
     */
    public static class ServiceCard extends BuryParameterBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
