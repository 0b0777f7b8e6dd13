/*
 * Extends BaseFullImgCardController. bindContent lets the parent fill the shared card content
 * first, then writes the content's topic titles into tvDesc. tvDesc is only looked up in
 * onViewCreated, so a bind must follow view creation.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.topic;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.BaseFullImgCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.common.entity.MomentEntity;

/**
 * 话题卡片（10021）：标题下列出所属话题
 */
@Deprecated
public class HomeContentTopicController extends BaseFullImgCardController {
    public static TemplateController.Factory<HomeContentTopicController> FACTORY = new TemplateController.Factory<HomeContentTopicController>() {
        @Override
        public HomeContentTopicController get(Context context, LifecycleOwner lifecycleOwner) {
            return new HomeContentTopicController(context);
        }
    };

    private TextView tvDesc;

    @Override
    public void onViewCreated(View view) {
        tvDesc = view.findViewById(R.id.tv_desc);
    }

    @Override
    protected void bindContent(NormalItemList listBean, NormalEntity.ContentMsg contentMsg) {
        super.bindContent(listBean, contentMsg);
        // Each title is wrapped as #title# and followed by a space, and trim drops the last space.
        // Example: titles Math and Art give "#Math# #Art#".
        StringBuilder topics = new StringBuilder();
        // With no topic list the text is set to an empty string, which also clears text from an
        // earlier bind.
        if (contentMsg.getTopicList() != null) {
            for (MomentEntity.Topic topic : contentMsg.getTopicList()) {
                topics.append("#").append(topic.getTitle()).append("# ");
            }
        }
        tvDesc.setText(topics.toString().trim());
    }

    public HomeContentTopicController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_column_card;
    }
}
