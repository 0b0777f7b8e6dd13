/*
 * Holds the parsed home-page data for one grade: the student's avatar and nickname, the check-in
 * and read counts, and the grade's collections.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗词首页：学生信息、打卡与已背篇数、所选年级的诗集
 */
public class ChineseReciteEntity {
    /**
     * Unlike setinfo, these two have no initializer, so they stay null when the response lacks
     * "stuinfo" or "sign".
     */
    private StuinfoBean stuinfo;
    private SignBean sign;
    /**
     * Starts empty, so a grade with no "setinfo" key yields an empty list.
     */
    private List<SetinfoBean> setinfo = new ArrayList<>();

    public StuinfoBean getStuinfo() {
        return stuinfo;
    }

    public SignBean getSign() {
        return sign;
    }

    public List<SetinfoBean> getSetinfo() {
        return setinfo;
    }

    /**
     * Avatar url and nickname shown at the top of the home page.
     */
    public static class StuinfoBean {
        private String img;
        private String nickname;

        public String getImg() {
            return img;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class SignBean {
        /** 打卡天数 */
        private int sign;
        /** 已背篇数 */
        private int read;

        public int getSign() {
            return sign;
        }

        public int getRead() {
            return read;
        }
    }

    /** 一个诗集 */
    public static class SetinfoBean {
        private String id;
        private String title;
        private String desc;
        private String img;
        /**
         * Poems recited and total poems in the collection; the list item shows them as
         * "read/total" and as progress on a bar whose maximum is total.
         */
        private int read;
        private int total;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public int getRead() {
            return read;
        }

        public int getTotal() {
            return total;
        }
    }
}
