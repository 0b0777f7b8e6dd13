/*
 * Keeps all of ContentColumnController's binding (image, title and optional author) and only swaps
 * in the big-card layout.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.big;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content.ContentColumnController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 大图内容栏目卡片（10012）
 */
@Deprecated
public class ContentColumnBigController extends ContentColumnController {
    /**
     * Each subclass needs its own factory, because the inherited static FACTORY would build the
     * parent type.
     */
    public static TemplateController.Factory<ContentColumnBigController> FACTORY = new TemplateController.Factory<ContentColumnBigController>() {
        @Override
        public ContentColumnBigController get(Context context, LifecycleOwner lifecycleOwner) {
            return new ContentColumnBigController(context);
        }
    };

    public ContentColumnBigController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        // The big layout must still provide clContent and tvTitle, which the inherited binding
        // uses without null checks, and ivImg whenever the content has images.
        return R.layout.template_home_big_card;
    }
}
