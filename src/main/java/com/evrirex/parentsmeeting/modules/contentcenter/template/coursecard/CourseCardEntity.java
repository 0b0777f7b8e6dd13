/*
 * Course card data: an optional SubjectHeaderMsg header and a list of ItemListBean entries. Each
 * entry pairs an ItemMsgBean with a JumpMsgBean and carries its own tracking ids and parameters.
 * All classes expose getters only, so values come from CourseCardDataParser's Gson mapping of the
 * section JSON, and absent fields stay null or false. DifficultyCourseDataParser extends that
 * parser, so its cards map into this same shape.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

/**
 * 课程卡片（203 单行，204 双行，205 三行，206 免费，213 单个课程）：可选的标题头和一组课程
 */
public class CourseCardEntity extends TemplateEntity {
    private SubjectHeaderMsg headerMsg;
    private List<ItemListBean> itemList;

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * This class extends BuryParameterBean, so each course carries click and show tracking apart
     * from the card's own.
     */
    public static class ItemListBean extends BuryParameterBean {
        private ItemMsgBean itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsgBean getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }

    /**
     * 一门课：标题、描述、名称、价格（原价、角标）、封面与背景图、老师，是否含视频
     */
    public static class ItemMsgBean {
        private TextBean title;
        private TextBean description;
        private TextBean name;
        /**
         * price and originalPrice are separate TextBean values, each with its own text and colour
         * string. Neither is parsed as a number here.
         */
        private TextBean price;
        private TextBean originalPrice;
        private TextBean leftMark;
        private String image;
        private String bgImage;
        private TeacherBean teacher;
        /**
         * A plain boolean, so it reads false when the JSON omits it.
         */
        private boolean includeVideo;

        public TextBean getTitle() {
            return title;
        }

        public TextBean getDescription() {
            return description;
        }

        public TextBean getName() {
            return name;
        }

        public TextBean getPrice() {
            return price;
        }

        public TextBean getOriginalPrice() {
            return originalPrice;
        }

        public TextBean getLeftMark() {
            return leftMark;
        }

        public String getImage() {
            return image;
        }

        public String getBgImage() {
            return bgImage;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public boolean isIncludeVideo() {
            return includeVideo;
        }
    }

    /**
     * Holds the teacher's name, head image URL and text colour. Here the colour is a raw string
     * rather than a TextBean, so TemplateUtil.setTextInfo cannot take it directly.
     */
    public static class TeacherBean {
        private String name;
        private String textColor;
        private String headImg;

        public String getName() {
            return name;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
