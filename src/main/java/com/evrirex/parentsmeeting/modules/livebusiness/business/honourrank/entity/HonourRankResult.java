/*
 * Holds one parsed ranking response: the viewer's own entry and the ranked entries. RankParse
 * leaves either field null when the response lacks that key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

import java.util.List;

public class HonourRankResult {
    private RankItemEntity myInfo;
    private List<RankItemEntity> rankList;

    public RankItemEntity getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(RankItemEntity myInfo) {
        this.myInfo = myInfo;
    }

    public List<RankItemEntity> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankItemEntity> rankList) {
        this.rankList = rankList;
    }
}
