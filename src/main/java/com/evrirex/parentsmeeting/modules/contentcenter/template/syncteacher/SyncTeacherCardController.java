/*
 * Controller for the sync-teacher card that reuses FamousTeacherController's views and binding
 * unchanged and adds only a factory.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncteacher;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.famousteacher.FamousTeacherController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 同步名师卡片（209）：与名师卡片同一份数据和样式
 */
public class SyncTeacherCardController extends FamousTeacherController {
    /**
     * Each call to get returns a new controller and ignores the LifecycleOwner; the field is
     * public static but not final, so it can be reassigned.
     */
    public static TemplateController.Factory<SyncTeacherCardController> FACTORY = new TemplateController.Factory<SyncTeacherCardController>() {
        @Override
        public SyncTeacherCardController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SyncTeacherCardController(context);
        }
    };

    public SyncTeacherCardController(Context context) {
        super(context);
    }
}
