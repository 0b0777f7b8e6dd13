/*
 * Carries what is handed along when the PK ranking page is to be closed: the interaction id, a
 * flag saying whether to close the page, the raw PK JSON and a ranking result view. It holds data
 * only, with plain getters and setters and no checks, so every field stays null or false until it
 * is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;

import org.json.JSONObject;

/**
 * pk: 关闭排位页面
 */
public class ClassPkingCloseEvent {
    /**
     * 互动ID
     */
    private String interactionId;
    /**
     * true 关闭排位页面
     */
    private boolean closePkingPager;
    private JSONObject pkData;
    private RankingListResultView rankingListResultView;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public boolean isClosePkingPager() {
        return closePkingPager;
    }

    public void setClosePkingPager(boolean closePkingPager) {
        this.closePkingPager = closePkingPager;
    }

    public JSONObject getPkData() {
        return pkData;
    }

    public void setPkData(JSONObject pkData) {
        this.pkData = pkData;
    }

    public RankingListResultView getRankingListResultView() {
        return rankingListResultView;
    }

    public void setRankingListResultView(RankingListResultView rankingListResultView) {
        this.rankingListResultView = rankingListResultView;
    }
}
