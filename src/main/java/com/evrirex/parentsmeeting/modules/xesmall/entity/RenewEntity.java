package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 续报中心和续报推荐的数据（由 Gson 按字段名读出）
 */
public class RenewEntity implements Serializable {
    private List<RenewalItemEntity> recommmendRenewItemEntities;
    private String remender;
    private MoreRecommendEntity moreRecommendEntity;

    public List<RenewalItemEntity> getRecommmendRenewItemEntities() {
        return recommmendRenewItemEntities;
    }

    public String getRemender() {
        return remender;
    }

    public MoreRecommendEntity getMoreRecommendEntity() {
        return moreRecommendEntity;
    }

    /** 一门可续报的课 */
    public static class RenewalItemEntity implements Serializable {
    }

    /** “更多推荐”的入口 */
    public static class MoreRecommendEntity implements Serializable {
    }
}
