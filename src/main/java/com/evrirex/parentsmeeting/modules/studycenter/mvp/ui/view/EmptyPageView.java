/*
 * Status 3 page. It sets a tip and hides the button, then applies the caller's config with
 * coverAttrByConfig before setAttrByConfig.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;

/**
 * @描述 无课程页
 */
public class EmptyPageView extends BaseGeneralPage {

    public EmptyPageView(Context context) {
        super(context);
        setStatus(3);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig config) {
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        pageConfig.setTipText("暂无课程");
        pageConfig.setButtonVisible(GONE);
        pageConfig.coverAttrByConfig(config);
        setAttrByConfig(pageConfig);
        return this;
    }
}
