/*
 * Renders the title template as a full-width SubjectTitleView inside a RecyclerView and sets its
 * top padding from the item above it. The two-argument bind delegates to the four-argument one
 * with -1 as the previous template id, so that path always gets zero top padding. A caller that
 * knows the previous item's template id can call the four-argument form directly.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.title;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

/**
 * 标题模板（104）：用 SubjectTitleView 显示标题；列表第一项或紧跟另一个标题时不留上边距
 */
public class TitleController extends TemplateController<TitleEntity> {

    /**
     * Declared with the raw Factory type; each call to get builds a new controller and ignores the
     * owner.
     */
    public static TemplateController.Factory FACTORY = new Factory<TitleController>() {
        @Override
        public TitleController get(Context context, LifecycleOwner owner) {
            return new TitleController(context);
        }
    };

    public TitleController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        SubjectTitleView titleView = new SubjectTitleView(context);
        // RecyclerView.LayoutParams, because the view is used as a RecyclerView item.
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return titleView;
    }

    @Override
    public void onBindData(View view, TitleEntity entity, int position) {
        onBindData(view, entity, position, -1);
    }

    public void onBindData(View view, TemplateEntity templateEntity, int position, int prevTemplateId) {
        // Hides the row when the entity has another type or no header, so the cast and setData
        // below never see bad input.
        if (!(templateEntity instanceof TitleEntity) || ((TitleEntity) templateEntity).getHeaderMsg() == null) {
            view.setVisibility(View.GONE);
            return;
        }
        TitleEntity entity = (TitleEntity) templateEntity;
        // Set back to VISIBLE because a recycled view may have been hidden for an earlier item.
        view.setVisibility(View.VISIBLE);
        ((SubjectTitleView) view).setData(entity.getHeaderMsg());
        // Example: a previous id of -1 (first item, or unknown) or a previous title with the same
        // template id gives 0 padding; any other previous template gives 16dp. Left, right and
        // bottom padding are kept.
        boolean noTopSpace = prevTemplateId == -1 || prevTemplateId == entity.getTemplateId();
        view.setPadding(view.getPaddingLeft(), noTopSpace ? 0 : XesDensityUtils.dp2px(16f), view.getPaddingRight(), view.getPaddingBottom());
    }
}
