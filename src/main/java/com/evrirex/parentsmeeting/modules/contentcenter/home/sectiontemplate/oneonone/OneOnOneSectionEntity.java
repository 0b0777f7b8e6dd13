/*
 * Data model for a one-on-one section that reuses the generic item-list entity and supplies
 * ItemMsg as the per-item payload bound by OneOnOneCardController.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

public class OneOnOneSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg>,
        OneOnOneSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * OneOnOneCardController loads actionImg as the card image and shows actionText as its label.
     */
    public static class ItemMsg extends BuryParameterBean {
        private String actionText;
        private String actionImg;

        public String getActionText() {
            return actionText;
        }

        public String getActionImg() {
            return actionImg;
        }
    }

}
