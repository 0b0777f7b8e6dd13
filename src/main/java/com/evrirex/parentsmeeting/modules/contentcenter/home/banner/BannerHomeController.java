/*
 * Uses BannerController for the home banner. The only difference is the true passed to the parent
 * constructor, and FACTORY builds a new instance per call without using the lifecycle owner.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.banner;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.banner.BannerController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 首页 Banner（406）：和 Banner 模板相同的轮播，在首页自动翻页
 */
public class BannerHomeController extends BannerController {

    public static TemplateController.Factory FACTORY = new Factory<BannerHomeController>() {
        @Override
        public BannerHomeController get(Context context, LifecycleOwner owner) {
            return new BannerHomeController(context);
        }
    };

    public BannerHomeController(Context context) {
        super(context, true);
    }
}
