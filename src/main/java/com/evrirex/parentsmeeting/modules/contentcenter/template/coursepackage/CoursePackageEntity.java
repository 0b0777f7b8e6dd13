/*
 * Course package card data: a type string and a list of ItemListBean entries. Each entry has
 * tracking ids and parameters, an ItemMsg to show, and a JumpMsgBean for the tap. ItemMsg nests a
 * Difficulty, a Price and a list of Teacher avatars. Every class has getters only, so values come
 * from CoursePackageDataParser's Gson mapping. Absent objects stay null and absent numbers stay 0.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 课程包卡片（20003）：一组课程包，每个有背景图、图标、标题、难度、价格和老师头像
 */
public class CoursePackageEntity extends TemplateEntity {
    /**
     * A free-form string that nothing in this class interprets.
     */
    private String type;
    private List<ItemListBean> itemList;

    public String getType() {
        return type;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * Each package keeps its own click and show tracking, separate from the card's.
     */
    public static class ItemListBean extends BuryParameterBean {
        private ItemMsg itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public static class ItemMsg {
            private String id;
            private String bgImage;
            private String icon;
            private TextBean title;
            private TextBean subTitle;
            /**
             * Difficulty and Price are nested objects, so either one is null when the JSON omits
             * it, and callers must check before reading its fields.
             */
            private Difficulty difficulty;
            private Price price;
            private List<Teacher> teachers;

            public String getId() {
                return id;
            }

            public String getBgImage() {
                return bgImage;
            }

            public String getIcon() {
                return icon;
            }

            public TextBean getTitle() {
                return title;
            }

            public TextBean getSubTitle() {
                return subTitle;
            }

            public Difficulty getDifficulty() {
                return difficulty;
            }

            public Price getPrice() {
                return price;
            }

            public List<Teacher> getTeachers() {
                return teachers;
            }

            public static class Difficulty {
                private String text;
                private String desc;
                /**
                 * An int that reads 0 when the JSON lacks it, while text and desc are strings that
                 * may be null.
                 */
                private int count;

                public String getText() {
                    return text;
                }

                public String getDesc() {
                    return desc;
                }

                public int getCount() {
                    return count;
                }
            }

            public static class Price {
                /**
                 * prefix and text are held apart, so each can be laid out on its own. Neither is
                 * parsed as a number.
                 */
                private String prefix;
                private String text;

                public String getPrefix() {
                    return prefix;
                }

                public String getText() {
                    return text;
                }
            }

            /**
             * Each teacher carries only an avatar URL, and the teachers list itself may be null or
             * empty.
             */
            public static class Teacher {
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
