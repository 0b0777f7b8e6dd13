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
 * 单列与双列卡片之间的分隔（10008）：4dp
 */
@Deprecated
public class Separate1to2Controller extends TemplateController<TemplateEntity> {
    public static TemplateController.Factory<Separate1to2Controller> FACTORY = new TemplateController.Factory<Separate1to2Controller>() {
        @Override
        public Separate1to2Controller get(Context context, LifecycleOwner lifecycleOwner) {
            return new Separate1to2Controller(context);
        }
    };

    public Separate1to2Controller(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(4)));
        view.setBackgroundResource(R.color.HOME_CART_BG);
        return view;
    }

    @Override
    public void onBindData(View view, TemplateEntity templateEntity, int position) {
    }
}
