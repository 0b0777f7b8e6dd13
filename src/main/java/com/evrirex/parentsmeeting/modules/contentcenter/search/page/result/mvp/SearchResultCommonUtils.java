/*
 * Static helpers that gather values for analytics: two grade ids read from different sources, and
 * the experiment tag of a merged search result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;

/**
 * 搜索埋点的公共参数
 */
public class SearchResultCommonUtils {

    /**
     * 当前页面选择的年级（首页切换的年级）
     */
    public static String getCurGradeId() {
        return XesGradeUtils.getSelectGradeId();
    }

    /**
     * 用户资料里设置的年级
     */
    public static String getSetGradeId() {
        // Reads the user info entity afresh on each call and dereferences it, so that entity must
        // be present.
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    /**
     * 搜索结果的实验标记，没有结果时为空
     */
    public static String getMergeEntityExpTag(SearchResultMergeEntity searchResultMergeEntity) {
        // A null result gives an empty string. A non-null result returns its tag unchanged, which
        // may itself be null.
        return searchResultMergeEntity == null ? "" : searchResultMergeEntity.getExpTag();
    }
}
