/*
 * Binds a NormalItemList card. onBindData first checks that the item and its content exist, then
 * styles the background. It then calls the overridable bindContent hook to fill image and title,
 * and installs a click handler that follows the jump info and records the click. Subclasses swap
 * the layout, extend bindContent or override initBackground. Attaching the view records an
 * exposure for every startTarget except 3.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.utils.NormalItemListUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.live.HomeListBuryHelper;

/**
 * 整图卡片（10001、10018）：一张图和标题，点击按跳转信息打开
 */
@Deprecated
public class BaseFullImgCardController extends BaseCardController<NormalItemList> {
    /**
     * The template system builds one controller per card through this factory. The lifecycle owner
     * is ignored.
     */
    public static TemplateController.Factory<BaseFullImgCardController> FACTORY = new TemplateController.Factory<BaseFullImgCardController>() {
        @Override
        public BaseFullImgCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new BaseFullImgCardController(context);
        }
    };

    public BaseFullImgCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_column_card;
    }

    /**
     * Empty here because clContent, ivImg and tvTitle are not looked up in this class. Subclasses
     * use this hook to find their extra views.
     */
    @Override
    public void onViewCreated(View view) {
    }

    @Override
    public void onBindData(View view, final NormalItemList listBean, int position) {
        super.onBindData(view, listBean, position);
        NormalEntity bean = listBean.getItemMsg();
        // Without itemMsg or contentMsg, only the base class binding runs: no background, content
        // or click handler is set.
        if (bean == null || bean.getContentMsg() == null) {
            return;
        }
        // Passes style 1. HomeContentColumnBigController overrides initBackground to force 2.
        initBackground(NormalItemListUtils.isInColumns(listBean), bean.getLocation(), 1);
        bindContent(listBean, bean.getContentMsg());
        clContent.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Without jump info, a tap does nothing and no click is recorded.
                if (listBean.getJumpMsg() != null) {
                    // The cast requires the controller to have been created with an Activity
                    // context.
                    TemplateUtil.jumpScheme((Activity) mContext, listBean.getJumpMsg());
                    HomeListBuryHelper.clickCard(listBean);
                }
            }
        });
    }

    /**
     * 填充卡片内容，子类按各自的样式覆盖
     */
    protected void bindContent(NormalItemList listBean, NormalEntity.ContentMsg contentMsg) {
        // Shows only the first image. A null or empty array leaves ivImg untouched.
        if (contentMsg.getImageList() != null && contentMsg.getImageList().length > 0) {
            loadContentImg(ivImg, contentMsg.getImageList()[0]);
        }
        tvTitle.setText(contentMsg.getTitle());
    }

    @Override
    public void onViewAttachedToWindow(NormalItemList item, int position, int startTarget) {
        super.onViewAttachedToWindow(item, position, startTarget);
        if (startTarget != 3) {
            HomeListBuryHelper.showCard(item);
        }
    }
}
