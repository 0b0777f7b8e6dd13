/*
 * Has private fields and getters only, with no setters or constructor, so it can be filled only
 * through reflection, as a JSON mapper does. Fields missing from the input keep their defaults: 0
 * for the numbers, and null for pageList and each page's strings. Check pageList before iterating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

import java.util.List;

/**
 * 互动课件的拉题结果：课件包的时间、作答状态和各页（预览地址、版本、预加载内容）
 */
public class GameCourseWarePageEntity {
    private long nowTime;
    private int isAnswer;
    private int packageAttr;
    private List<PageListBean> pageList;

    public long getNowTime() {
        return nowTime;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public static class PageListBean {
        private int isJudge;
        /**
         * Kept as raw JSON text; parsing is left to whoever reads it.
         */
        private String prefetchJson;
        private String previewPath;
        private int version;

        public int getIsJudge() {
            return isJudge;
        }

        public String getPrefetchJson() {
            return prefetchJson;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public int getVersion() {
            return version;
        }
    }
}
