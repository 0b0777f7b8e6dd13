/*
 * A full-image card that also shows the author. bindContent first lets the parent fill image and
 * title, then shows or hides the user info view from itemMsg's author data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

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
 * 内容栏目卡片（10013）：图片、标题和作者
 */
@Deprecated
public class ContentColumnController extends BaseFullImgCardController {
    public static TemplateController.Factory<ContentColumnController> FACTORY = new TemplateController.Factory<ContentColumnController>() {
        @Override
        public ContentColumnController get(Context context, LifecycleOwner lifecycleOwner) {
            return new ContentColumnController(context);
        }
    };

    @Override
    protected void bindContent(NormalItemList listBean, NormalEntity.ContentMsg contentMsg) {
        // The parent runs first, so subclasses that overwrite the title, such as
        // KnowledgePointsController, do so after this call.
        super.bindContent(listBean, contentMsg);
        // getItemMsg is non-null here, because onBindData returns before calling bindContent when
        // it is null.
        NormalEntity.AuthorMsg authorMsg = listBean.getItemMsg().getAuthorMsg();
        // userInfoView may be null, so it is guarded. When there is no author the view is hidden,
        // so a recycled card does not keep an earlier author.
        if (userInfoView != null) {
            userInfoView.setVisibility(authorMsg == null ? View.GONE : View.VISIBLE);
            if (authorMsg != null) {
                userInfoView.initData(authorMsg.getCreatorName(), authorMsg.getCreatorAvatar());
            }
        }
    }

    public ContentColumnController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_column_card;
    }
}
