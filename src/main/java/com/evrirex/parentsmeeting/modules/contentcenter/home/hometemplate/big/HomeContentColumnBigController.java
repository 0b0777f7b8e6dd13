/*
 * A big content card that ignores the requested background style and always applies style 2. It
 * keeps its parents' big layout and author binding.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.big;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 首页大图内容卡片（10017）：占满一行，卡片外不留背景
 */
@Deprecated
public class HomeContentColumnBigController extends ContentColumnBigController {
    public static TemplateController.Factory<HomeContentColumnBigController> FACTORY = new TemplateController.Factory<HomeContentColumnBigController>() {
        @Override
        public HomeContentColumnBigController get(Context context, LifecycleOwner lifecycleOwner) {
            return new HomeContentColumnBigController(context);
        }
    };

    @Override
    public void initBackground(boolean hasBackgroundColor, int position, int style) {
        // Drops the caller's style, so the 1 passed by BaseFullImgCardController becomes 2.
        // hasBackgroundColor and position pass through unchanged.
        super.initBackground(hasBackgroundColor, position, 2);
    }

    public HomeContentColumnBigController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        // Same layout as ContentColumnBigController; in this class only initBackground differs.
        return R.layout.template_home_big_card;
    }
}
