/*
 * Maps an integer answer-pager type to a concrete QuestionAnswerBasePager and builds it from the
 * same driver, room provider, page entity and base URL. There are two mappings: a standard one and
 * a 1v6 one. Types 2, 3 and 5 build the same pager classes in both mappings. Types 0, 1 and 4
 * switch to their 1v6 classes in the 1v6 mapping. Any other type yields null, so callers must
 * check the result before using it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.util;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5CourseQuestionAnswer1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.LightChoicePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.LightQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.QuestionAnswerFunctionSwitch1V6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.QuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.SimpleQuestionAnswer1V6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.SimpleQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;

public class FutureCourseFactory {

    /**
     * Log tag shared by both factory methods; its text does not match the class name, so search
     * logs by this string.
     */
    private static final String TAG = "BusinessFactory";

    // 根据类型创建答案器，未知类型返回 null
    public static QuestionAnswerBasePager getQuestionAnswerPager(int type, BaseLivePluginDriver mBusinessDriver, ILiveRoomProvider mLiveRoomProvider, CourseWarePageEntity bean, String baseUrl) {
        // Logs the requested type before the switch, so an unknown type that returns null still
        // leaves a trace of what was asked for.
        Loger.d(TAG, "未来课件 创建答案器：" + type);
        // Stays null unless a case below matches; with no exception path, null is the only signal
        // of an unsupported type.
        QuestionAnswerBasePager answerView = null;
        switch (type) {
            case 0:
                answerView = new H5CourseQuestionAnswerPager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 1:
                answerView = new QuestionAnswerFunctionSwitchPager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 2:
                answerView = new LightQuestionAnswerPager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 3:
                // Voice pager is the only constructor here that takes an extra argument, the
                // literal 3, which is the same as this case's type value; it is passed in both
                // factory methods.
                answerView = new VoiceAnswerQuestionPager(mBusinessDriver, mLiveRoomProvider, bean, 3, baseUrl);
                break;
            case 4:
                answerView = new SimpleQuestionAnswerPager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 5:
                answerView = new LightChoicePager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            // Unknown or negative types fall through and return null instead of throwing.
            default:
                break;
        }
        return answerView;
    }

    /**
     * Same type numbers and arguments as getQuestionAnswerPager, but 0, 1 and 4 build their 1v6
     * pager classes. For example, type 4 gives SimpleQuestionAnswer1V6Pager here and
     * SimpleQuestionAnswerPager there, while type 5 gives LightChoicePager in both. Unknown types
     * return null.
     */
    public static QuestionAnswerBasePager getQuestionAnswer1v6Pager(int type, BaseLivePluginDriver mBusinessDriver, ILiveRoomProvider mLiveRoomProvider, CourseWarePageEntity bean, String baseUrl) {
        Loger.d(TAG, "1v6未来课件 创建答案器：" + type);
        QuestionAnswerBasePager answerView = null;
        switch (type) {
            case 0:
                answerView = new H5CourseQuestionAnswer1v6Pager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 1:
                answerView = new QuestionAnswerFunctionSwitch1V6Pager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 2:
                answerView = new LightQuestionAnswerPager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 3:
                answerView = new VoiceAnswerQuestionPager(mBusinessDriver, mLiveRoomProvider, bean, 3, baseUrl);
                break;
            case 4:
                answerView = new SimpleQuestionAnswer1V6Pager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            case 5:
                answerView = new LightChoicePager(mBusinessDriver, mLiveRoomProvider, bean, baseUrl);
                break;
            default:
                break;
        }
        return answerView;
    }

}
