/*
 * Carries one flag that HeaderSectionController reads on bind to choose a spacer height of 0 or 12
 * dp. It defaults to false, which gives the gap.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 首页列表第一页最前面的头部（40005），记录下面是否紧跟快捷导航
 */
public class HeaderSectionEntity extends TemplateEntity {
    private boolean hasQuickNavigator;

    public boolean isHasQuickNavigator() {
        return hasQuickNavigator;
    }

    public void setHasQuickNavigator(boolean hasQuickNavigator) {
        this.hasQuickNavigator = hasQuickNavigator;
    }
}
