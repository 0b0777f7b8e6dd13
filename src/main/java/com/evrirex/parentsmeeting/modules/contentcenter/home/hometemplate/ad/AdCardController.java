/*
 * Ad variant of the full-image card. Before the shared binding runs, it passes the item id to
 * setItemId with true. Layout, content and click handling are reused from the parent unchanged.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.BaseFullImgCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 广告卡片（10004）：图片和标题，负反馈按广告上报
 */
@Deprecated
public class AdCardController extends BaseFullImgCardController {
    public static TemplateController.Factory<AdCardController> FACTORY = new TemplateController.Factory<AdCardController>() {
        @Override
        public AdCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new AdCardController(context);
        }
    };

    @Override
    public void onBindData(View view, NormalItemList listBean, int position) {
        // The id is set before super.onBindData is called. When itemMsg is null this step is
        // skipped, and the parent then returns early without binding content.
        if (listBean.getItemMsg() != null) {
            setItemId(listBean.getItemMsg().getItemId(), true);
        }
        super.onBindData(view, listBean, position);
    }

    public AdCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        // Same layout as the parent, so in this class the setItemId call is the only difference in
        // behavior.
        return R.layout.template_home_column_card;
    }
}
