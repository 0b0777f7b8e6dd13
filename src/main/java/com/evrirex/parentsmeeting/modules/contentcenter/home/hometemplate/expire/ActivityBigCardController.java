/*
 * Keeps all of ActivityCardController's binding and only swaps in a big ad layout.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.expire;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ad.ActivityCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 大图活动卡片（10011）：占满一行的活动卡片
 */
@Deprecated
public class ActivityBigCardController extends ActivityCardController {
    /**
     * Needed so the template system builds this subclass rather than the parent through the
     * inherited FACTORY.
     */
    public static TemplateController.Factory<ActivityBigCardController> FACTORY = new TemplateController.Factory<ActivityBigCardController>() {
        @Override
        public ActivityBigCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new ActivityBigCardController(context);
        }
    };

    public ActivityBigCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        // The layout is the only override; all other behavior comes from the parent.
        return R.layout.template_home_big_ad_card;
    }
}
