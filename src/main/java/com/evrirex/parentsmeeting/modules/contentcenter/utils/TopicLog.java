/*
 * Sends topic-page events for the comment input box and for liking or commenting on a single
 * comment. Each comes in a show and a click version taking the same three strings in the same
 * order. Event keys are string resources resolved against ContextManager's application.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 话题页日志
 */
public class TopicLog {

    /**
     * 曝光 - 话题评论输入框
     *
     * @param comment_id
     * @param topic_id
     * @param topic_name
     */
    public static void show_12_09_001(String comment_id, String topic_id, String topic_name) {
        // Values go out positionally as comment id, topic id, topic name; reordering the arguments
        // shifts which slot each value fills.
        XrsBury.showBury(getString(R.string.show_12_09_001), comment_id, topic_id, topic_name);
    }

    /**
     * 点击 - 话题评论输入框
     */
    public static void click_12_09_001(String comment_id, String topic_id, String topic_name) {
        XrsBury.clickBury(getString(R.string.click_12_09_001), comment_id, topic_id, topic_name);
    }

    /**
     * 曝光 - 单条评论点赞
     */
    public static void show_12_05_014(String comment_id, String comment_name, String topic_id) {
        // The order differs from the input-box events: comment id, comment name, then topic id.
        XrsBury.showBury(getString(R.string.show_12_05_014), comment_id, comment_name, topic_id);
    }

    /**
     * 点击 - 单条评论点赞
     */
    public static void click_12_05_014(String comment_id, String comment_name, String topic_id) {
        XrsBury.clickBury(getString(R.string.click_12_05_014), comment_id, comment_name, topic_id);
    }

    /**
     * 曝光 - 单条评论点击评论
     */
    public static void show_12_05_013(String comment_id, String comment_name, String topic_id) {
        // Uses the same parameter order as the like events; only the resource key differs.
        XrsBury.showBury(getString(R.string.show_12_05_013), comment_id, comment_name, topic_id);
    }

    /**
     * 点击 - 单条评论点击评论
     */
    public static void click_12_05_013(String comment_id, String comment_name, String topic_id) {
        XrsBury.clickBury(getString(R.string.click_12_05_013), comment_id, comment_name, topic_id);
    }

    public static String getString(@StringRes int res) {
        // Performs the same application-context lookup as FollowLog.getString.
        return ContextManager.getApplication().getString(res);
    }
}
