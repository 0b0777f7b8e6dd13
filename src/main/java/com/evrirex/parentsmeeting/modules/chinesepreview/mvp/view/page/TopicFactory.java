/*
 * Maps one step's TopicContent to its page class and hands that page the LocalResMap; callers get
 * null for null content or an unhandled type and must check before using the page.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicContent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.LocalResMap;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

/**
 * 按题型生成一步的页面：有 H5 地址的是 H5 课件，题型 1 选择、2 朗读、3 书写、4 视频讲解；其余不生成
 */
public class TopicFactory {
    public static final String TYPE_OPTION = "1";
    public static final String TYPE_RECITAL = "2";
    public static final String TYPE_WRITING = "3";
    public static final String TYPE_VIDEO = "4";

    /**
     * Returns a new factory on each call; it holds no state, so one instance can serve every step.
     */
    public static TopicFactory newInstance() {
        return new TopicFactory();
    }

    public BaseTopicPage createTopic(Context context, ChiPreviewContainer container, TopicContent content,
                                     UnityControlerPreview unityController, BaseTopicPage.TopicController controller,
                                     LocalResMap resMap) {
        if (content == null) {
            return null;
        }
        BaseTopicPage page;
        // An H5 URL wins over the question type, so type "2" with a non-empty H5 URL still becomes
        // a QuestionH5Topic; types are then compared with the constant first, so a null type falls
        // through to null instead of throwing.
        if (!TextUtils.isEmpty(content.getH5Url())) {
            page = new QuestionH5Topic(context, container, content, unityController, controller);
        } else if (TYPE_OPTION.equals(content.getQuestionType())) {
            page = new QuestionOptionTopic(context, container, content, unityController, controller);
        } else if (TYPE_RECITAL.equals(content.getQuestionType())) {
            page = new QuestionRecitalTopic(context, container, content, unityController, controller);
        } else if (TYPE_WRITING.equals(content.getQuestionType())) {
            page = new QuestionWritingTopic(context, container, content, unityController, controller);
        } else if (TYPE_VIDEO.equals(content.getQuestionType())) {
            page = new VideoExplainTopic(context, container, content, unityController, controller);
        } else {
            return null;
        }
        // Only pages that were actually built get the resource map; the early returns skip this
        // call.
        page.setLocalResMap(resMap);
        return page;
    }
}
