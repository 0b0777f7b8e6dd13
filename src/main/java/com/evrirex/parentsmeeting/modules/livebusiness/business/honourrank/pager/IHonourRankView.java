/*
 * Contract the rank pagers fulfil for their caller: root view access, a loading state, result
 * display with null meaning failure, and retry wiring.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;

public interface IHonourRankView {
    View getRootView();

    void showLoading();

    void updateResult(HonourRankResult result);

    void setOnRetryClickListener(View.OnClickListener listener);
}
