/*
 * Wraps a list of course activities, each with a name, content text and a highlight flag. These
 * are plain getters and setters with no checks.
 */
package com.evrirex.ui.entity.coursecard;

import java.util.List;

/**
 * 课程活动(如2元抢购、小班直播)
 */
public class ActivitiesEntity {

    /**
     * Not initialized here, so it stays null until setList is called.
     */
    private List<ActivityEntity> list;

    public List<ActivityEntity> getList() {
        return list;
    }

    public void setList(List<ActivityEntity> list) {
        this.list = list;
    }

    /**
     * 一个活动
     */
    public static class ActivityEntity {
        private String name;
        private String content;
        /**
         * Defaults to false when never set.
         */
        private boolean highlight;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public void setHighlight(boolean highlight) {
            this.highlight = highlight;
        }
    }
}
