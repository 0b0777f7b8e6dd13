/*
 * Chooses the answer pager for big-question interactions. Both methods log the requested type and
 * return a BigQuestionAnswerPager only when the type is 6, passing the arguments through
 * unchanged; for any other type they return null, which callers must handle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.util;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.pager.BigQuestionAnswerPager;

public class BigQuestionFactory {

    private static final String TAG = "BusinessFactory";

    /**
     * For example, type 6 gives a BigQuestionAnswerPager, while type 5 is logged and gives null.
     */
    public static QuestionAnswerBasePager getQuestionAnswerPager(int questionType, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String mInteractId) {
        Loger.d(TAG, "大题互动 创建答案器：" + questionType);
        if (questionType != 6) {
            return null;
        }
        return new BigQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInteractId);
    }

    /**
     * 创建试题创建器
     */
    public static QuestionAnswerBasePager getQuestionAnswer1v6Pager(int questionType, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String mInteractId) {
        Loger.d(TAG, "1v6 大题互动 创建答案器：" + questionType);
        if (questionType != 6) {
            return null;
        }
        return new BigQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInteractId);
    }
}
