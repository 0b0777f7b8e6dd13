/*
 * Adds only a constructor and FACTORY to CreatorRankingController, so layout, binding and clicks
 * all come from the parent class.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.teacherrank;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.ranking.CreatorRankingController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 老师排行卡片（10016）：按名次列出老师，点击打开其主页；与创作者排行卡片同样绘制
 */
@Deprecated
public class TeacherRankController extends CreatorRankingController {
    /**
     * Public, static and not final. Each get call returns a new controller, and the LifecycleOwner
     * passed in is ignored.
     */
    public static TemplateController.Factory<TeacherRankController> FACTORY = new TemplateController.Factory<TeacherRankController>() {
        @Override
        public TeacherRankController get(Context context, LifecycleOwner lifecycleOwner) {
            return new TeacherRankController(context);
        }
    };

    public TeacherRankController(Context context) {
        super(context);
    }
}
