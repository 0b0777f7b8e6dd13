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
 * 卡片组底部留白（10009）：12dp
 */
@Deprecated
public class SeparateBottomController extends TemplateController<TemplateEntity> {
    public static TemplateController.Factory<SeparateBottomController> FACTORY = new TemplateController.Factory<SeparateBottomController>() {
        @Override
        public SeparateBottomController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SeparateBottomController(context);
        }
    };

    public SeparateBottomController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(12)));
        view.setBackgroundResource(R.color.HOME_CART_BG);
        return view;
    }

    @Override
    public void onBindData(View view, TemplateEntity templateEntity, int position) {
    }
}
