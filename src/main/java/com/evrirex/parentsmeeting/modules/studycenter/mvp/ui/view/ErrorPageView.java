/*
 * Status 2 page with a default tip and a hidden right button. It applies the caller's config and
 * then places a left button, either from the config's left-button settings or a default retry
 * button. The order matters: the right button's visibility must be final before showLeftButton
 * receives it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;

/**
 * @描述 加载失败页：左按钮重新加载，右按钮只在配置给出文案时显示
 */
public class ErrorPageView extends BaseGeneralPage {

    public ErrorPageView(Context context) {
        super(context);
        setStatus(2);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig config) {
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        pageConfig.setTipText("网络开小差了，稍后重试");
        pageConfig.setButtonVisible(GONE);
        pageConfig.coverAttrByConfig(config);
        // Any config with button text shows the right button again after coverAttrByConfig,
        // whatever visibility that config carried.
        if (config != null && config.getButtonText() != null) {
            pageConfig.setButtonVisible(VISIBLE);
        }
        setAttrByConfig(pageConfig);
        // Without a left-button config, a default retry button with COLOR_FFFFFF text and the
        // rounded drawable is used.
        GeneralPageConfig leftConfig = config != null ? config.getLeftButtonConfig() : null;
        if (leftConfig == null) {
            leftConfig = new GeneralPageConfig().setButtonText("重新加载")
                    .setButtonTextColor(com.evrirex.parentsmeeting.modules.studycenter.R.color.COLOR_FFFFFF)
                    .setButtonBackground(com.evrirex.parentsmeeting.modules.studycenter.R.drawable.shape_corners_45dp_solid_eb002a);
        }
        // The second argument is whether the right button ended up visible.
        showLeftButton(leftConfig, pageConfig.getButtonVisible() == VISIBLE);
        return this;
    }
}
