/*
 * Carries one page of the ranking as Gson maps the whole response onto it in
 * MostPopularSpeakerPresenter. It has getters only, so it stays as parsed, and total defaults to 0
 * when the response omits it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu;

import java.util.List;

/**
 * 最热名师榜（/teacher/rank）一页的数据：标题、头图、总数和老师列表
 */
public class MostPopularSpeakerEntity {
    private String title;
    private String banner;
    private String subBanner;
    private int total;
    private List<MostPopularSpeakerItem> list;

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getSubBanner() {
        return subBanner;
    }

    public int getTotal() {
        return total;
    }

    public List<MostPopularSpeakerItem> getList() {
        return list;
    }
}
