package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 内容组底部的空卡片（40004）：没有“更多”按钮时只留出卡片底部的圆角空白
 */
public class EmptyMoreCardController extends TemplateController<ContentCardEntity> {
    public static TemplateController.Factory<EmptyMoreCardController> FACTORY = new TemplateController.Factory<EmptyMoreCardController>() {
        @Override
        public EmptyMoreCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new EmptyMoreCardController(context);
        }
    };

    public EmptyMoreCardController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(12)));
        return view;
    }

    @Override
    public void onBindData(View view, ContentCardEntity entity, int position) {
    }
}
