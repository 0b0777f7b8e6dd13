/*
 * General page with status 5 whose texts come from an advert. initData copies the config's
 * attributes into a new GeneralPageConfig. When an advert is present, it then overwrites the tip
 * and button text with the advert's title and action text and keeps the advert for getAdvert.
 * setAdClickListener only sets the button's listener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

/**
 * @描述 无课程时的广告页：配置里的广告文案，按钮是广告的行动文案
 */
public class AdvertisementPageView extends BaseGeneralPage {

    private StudyCenterResponse.Advert advert;

    public AdvertisementPageView(Context context) {
        super(context);
        setStatus(5);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig config) {
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        pageConfig.coverAttrByConfig(config);
        if (config != null && config.getAdvert() != null) {
            // When a later config carries no advert, the field keeps the previous advert.
            advert = config.getAdvert();
            pageConfig.setTipText(advert.getTitle());
            pageConfig.setButtonText(advert.getActionText());
        }
        // The advert texts are set after coverAttrByConfig, so they take priority over the
        // config's own tip and button text.
        setAttrByConfig(pageConfig);
        return this;
    }

    public AdvertisementPageView setAdClickListener(OnClickListener listener) {
        setButtonClickListener(listener);
        return this;
    }

    public StudyCenterResponse.Advert getAdvert() {
        return advert;
    }
}
