/*
 * An ad card that keeps AdCardController's item-id step and full-image binding but uses a
 * horizontal layout.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.expire;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ad.AdCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 横版广告卡片（10005）：图在左、标题在右
 */
@Deprecated
public class HorizontalAdCardController extends AdCardController {
    /**
     * Needed so the template system builds this subclass rather than the parent through the
     * inherited FACTORY.
     */
    public static TemplateController.Factory<HorizontalAdCardController> FACTORY = new TemplateController.Factory<HorizontalAdCardController>() {
        @Override
        public HorizontalAdCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new HorizontalAdCardController(context);
        }
    };

    public HorizontalAdCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        // The horizontal layout must contain clContent and tvTitle, and ivImg when images are
        // present, because the inherited binding uses them without null checks.
        return R.layout.template_home_horizontal_card;
    }
}
