/*
 * A content card whose title shows the subject as a tag before the title text, plus a secondary
 * line. Image and author binding come from ContentColumnController. This class then overwrites the
 * title and sets tv_desc.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 知识点卡片（10022）：学科标签加标题，下面是副标题
 */
@Deprecated
public class KnowledgePointsController extends ContentColumnController {
    public static TemplateController.Factory<KnowledgePointsController> FACTORY = new TemplateController.Factory<KnowledgePointsController>() {
        @Override
        public KnowledgePointsController get(Context context, LifecycleOwner lifecycleOwner) {
            return new KnowledgePointsController(context);
        }
    };

    private TextView tvDesc;

    /**
     * Replaces the inherited empty hook to find tv_desc. Without this, tvDesc would stay null and
     * bindContent would throw.
     */
    @Override
    public void onViewCreated(View view) {
        tvDesc = view.findViewById(R.id.tv_desc);
    }

    @Override
    protected void bindContent(NormalItemList listBean, NormalEntity.ContentMsg contentMsg) {
        super.bindContent(listBean, contentMsg);
        // Overwrites the plain title the parent just set, so the tagged form is what remains
        // visible.
        tvTitle.setSingleTagAndContent(contentMsg.getSubject(), contentMsg.getTitle());
        tvDesc.setText(contentMsg.getSecTitle());
    }

    public KnowledgePointsController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_column_card;
    }
}
