/*
 * Contract to register or unregister topic listeners, register notice listeners, and test a notice
 * from given content.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface IrcAction {
    void regTopic(TopicAction topicAction);
    void unregTopic(TopicAction topicAction);
    void regNotice(NoticeAction noticeAction);
    void testNotice(String content);
}
