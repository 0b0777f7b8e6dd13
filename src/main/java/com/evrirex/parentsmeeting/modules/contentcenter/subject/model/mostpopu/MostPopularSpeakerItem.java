/*
 * Describes one ranked teacher as Gson fills it, with every field read through getters. needMoveUp
 * is the only field that can also be set afterwards, so a page can flag an item after the list
 * arrives.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu;

import java.util.List;
import java.util.Map;

/**
 * 最热名师榜的一位老师：头像、名字、简介、评价、标签、名次、跳转和曝光/点击埋点
 */
public class MostPopularSpeakerItem {
    private String img;
    private String title;
    private String desc;
    private String evaluations;
    private List<String> tags;
    /**
     * Gson leaves rank at 0 when the item has no rank field.
     */
    private int rank;
    private String jumpUrl;
    private String showId;
    private Map<String, Object> showParameter;
    private String clickId;
    private Map<String, Object> clickParameter;
    /**
     * 第一位老师上移，压在头图上
     */
    private boolean needMoveUp;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getEvaluations() {
        return evaluations;
    }

    /**
     * tags is null, not empty, when the item has no tags key.
     */
    public List<String> getTags() {
        return tags;
    }

    public int getRank() {
        return rank;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getShowId() {
        return showId;
    }

    public Map<String, Object> getShowParameter() {
        return showParameter;
    }

    public String getClickId() {
        return clickId;
    }

    public Map<String, Object> getClickParameter() {
        return clickParameter;
    }

    public boolean isNeedMoveUp() {
        return needMoveUp;
    }

    public void setNeedMoveUp(boolean needMoveUp) {
        this.needMoveUp = needMoveUp;
    }
}
