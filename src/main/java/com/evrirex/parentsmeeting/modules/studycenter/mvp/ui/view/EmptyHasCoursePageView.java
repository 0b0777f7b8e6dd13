/*
 * Status 4 page. Its default tip, button text and visible button are set before coverAttrByConfig
 * applies the caller's config, and the result goes to setAttrByConfig.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;

/**
 * @描述 无待上课程页：按钮去选课
 */
public class EmptyHasCoursePageView extends BaseGeneralPage {

    public EmptyHasCoursePageView(Context context) {
        super(context);
        setStatus(4);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig config) {
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        pageConfig.setTipText("暂无待上课程");
        pageConfig.setButtonText("去选课");
        pageConfig.setButtonVisible(VISIBLE);
        pageConfig.coverAttrByConfig(config);
        setAttrByConfig(pageConfig);
        return this;
    }
}
