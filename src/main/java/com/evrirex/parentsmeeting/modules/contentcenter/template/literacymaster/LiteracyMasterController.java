/*
 * Controller for the literacy master card. It inherits all binding from FamousTeacherController
 * and adds only a factory of its own type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.literacymaster;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.famousteacher.FamousTeacherController;

/**
 * 素养名师卡片（20001）：与学科页的名师卡片（202）同一份数据和样式
 */
public class LiteracyMasterController extends FamousTeacherController {
    public static TemplateController.Factory<LiteracyMasterController> FACTORY = new TemplateController.Factory<LiteracyMasterController>() {
        @Override
        public LiteracyMasterController get(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner) {
            return new LiteracyMasterController(context);
        }
    };

    public LiteracyMasterController(@NonNull Context context) {
        super(context);
    }
}
