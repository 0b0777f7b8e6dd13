package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.separate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

/**
 * 卡片组之间的分隔（10007）：8dp灰色间隔
 */
@Deprecated
public class SeparateBetweenGroupController extends TemplateController<TemplateEntity> {
    public static TemplateController.Factory<SeparateBetweenGroupController> FACTORY = new TemplateController.Factory<SeparateBetweenGroupController>() {
        @Override
        public SeparateBetweenGroupController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SeparateBetweenGroupController(context);
        }
    };

    public SeparateBetweenGroupController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(8)));
        view.setBackgroundResource(R.color.COLOR_F7F7F8);
        return view;
    }

    @Override
    public void onBindData(View view, TemplateEntity templateEntity, int position) {
    }
}
