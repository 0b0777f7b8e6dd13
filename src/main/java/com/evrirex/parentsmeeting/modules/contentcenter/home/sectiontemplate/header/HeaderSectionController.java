/*
 * Draws a blank spacer row. onCreateView makes an empty full-width View of height 0, and every
 * bind sets its real height from the entity, so the gap can change when the row is rebound.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 首页列表头部：搜索栏下的留白；紧跟快捷导航时不留白（导航自己有上边距）
 */
public class HeaderSectionController extends TemplateController<HeaderSectionEntity> {

    public static TemplateController.Factory FACTORY = new Factory<HeaderSectionController>() {
        @Override
        public HeaderSectionController get(Context context, LifecycleOwner owner) {
            return new HeaderSectionController(context);
        }
    };

    public HeaderSectionController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = new View(context);
        // RecyclerView.LayoutParams because the view is a list item. It starts at height 0, so
        // nothing shows until bound.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    public void onBindData(View view, HeaderSectionEntity entity, int position) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A null entity gets the 12 dp gap. dp2px converts it to pixels for the screen density.
        params.height = entity != null && entity.isHasQuickNavigator() ? 0 : XesDensityUtils.dp2px(12f);
        // Setting the changed params back requests a new layout, so the new height takes effect on
        // rebinding.
        view.setLayoutParams(params);
    }
}
