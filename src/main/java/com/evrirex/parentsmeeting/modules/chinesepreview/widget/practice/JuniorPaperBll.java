/*
 * A lazily created singleton; getInstance is synchronized, so concurrent first calls still share
 * one instance.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;

/**
 * 预习练习的答题检查：一道题有学生的答案才算做完
 */
public class JuniorPaperBll {
    private static JuniorPaperBll instance;

    public static synchronized JuniorPaperBll getInstance() {
        if (instance == null) {
            instance = new JuniorPaperBll();
        }
        return instance;
    }

    public boolean checkAnswer(String planId, QuestionEntity entity) {
        // A null entity, or a user answer that XesEmptyUtils finds empty, counts as unanswered.
        return entity != null && XesEmptyUtils.isNotEmpty(entity.getUserAnswer());
    }
}
