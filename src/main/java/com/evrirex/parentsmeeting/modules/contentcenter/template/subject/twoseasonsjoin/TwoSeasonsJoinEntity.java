/*
 * Holds the data for the two-seasons card: an optional header and a list of items. Each item
 * carries display fields, a jump target, and the tracking fields it inherits from
 * BuryParameterBean. TwoSeaSonsJoinController reads only the first item's ItemMsg and jump
 * message. ItemMsg has getters for every field but a setter only for saleLabel, so its other
 * fields are never set through this class's methods.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.twoseasonsjoin;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;

import java.util.List;

public class TwoSeasonsJoinEntity extends TemplateEntity {

    /**
     * When this is null, the controller hides its title view and sends no header show event.
     */
    private SubjectHeaderMsg headerMsg;

    /**
     * When this is null or empty, the controller binds nothing and sends no item show event;
     * otherwise only index 0 is used.
     */
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(SubjectHeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
    }

    public static class ItemListBean extends BuryParameterBean {

        /**
         * These fields are package-private rather than private, unlike the fields of the enclosing
         * class.
         */
        ItemMsg itemMsg;

        /**
         * When this is null, a tap on the card still reports the click but opens nothing.
         */
        JumpMsgBean jumpMsg;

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

        public static class ItemMsg {

            private String summerCourseName;
            private String summerCourseDesc;
            private String winterCourseName;
            private String winterCourseDesc;
            private String imageUrl;
            private String teacherName;
            /**
             * This is passed together with curPrice to PriceUtil to build the current-price text.
             */
            private String prefix;
            /**
             * The original price is kept as a string and shown as-is with strike-through applied.
             */
            private String oriPrice;
            private String curPrice;
            /**
             * Each entry becomes one sale label in the card; a null or empty array shows no
             * labels.
             */
            private String[] saleLabel;

            public String getSummerCourseName() {
                return summerCourseName;
            }

            public String getSummerCourseDesc() {
                return summerCourseDesc;
            }

            public String getWinterCourseName() {
                return winterCourseName;
            }

            public String getWinterCourseDesc() {
                return winterCourseDesc;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getPrefix() {
                return prefix;
            }

            public String getOriPrice() {
                return oriPrice;
            }

            public String getCurPrice() {
                return curPrice;
            }

            public String[] getSaleLabel() {
                return saleLabel;
            }

            public void setSaleLabel(String[] saleLabel) {
                this.saleLabel = saleLabel;
            }
        }
    }

}
