/*
 * Binds a moments card on top of BaseFullImgCardController. The base class binds the shared
 * content first; this class then fills the author row and hides the image view when the post has
 * no pictures. It is built through FACTORY and inflates template_home_column_card.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home;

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
 * 动态卡片（10023）：作者、动态文字和第一张配图
 */
@Deprecated
public class HomeMomentsCardController extends BaseFullImgCardController {
    /**
     * Creates a new controller on each call; the LifecycleOwner argument is not passed on.
     */
    public static TemplateController.Factory<HomeMomentsCardController> FACTORY = new TemplateController.Factory<HomeMomentsCardController>() {
        @Override
        public HomeMomentsCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new HomeMomentsCardController(context);
        }
    };

    @Override
    protected void bindContent(NormalItemList listBean, NormalEntity.ContentMsg contentMsg) {
        // The base binding runs first, so the author row and image visibility set below are
        // applied after it.
        super.bindContent(listBean, contentMsg);
        NormalEntity.AuthorMsg authorMsg = listBean.getItemMsg().getAuthorMsg();
        // If userInfoView or authorMsg is null, the author row is left as the base binding left
        // it.
        if (userInfoView != null && authorMsg != null) {
            userInfoView.initData(authorMsg.getCreatorName(), authorMsg.getCreatorAvatar());
        }
        // A null or empty image array gives GONE; one or more images gives VISIBLE.
        ivImg.setVisibility(contentMsg.getImageList() == null || contentMsg.getImageList().length == 0 ? View.GONE : View.VISIBLE);
    }

    public HomeMomentsCardController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_column_card;
    }
}
