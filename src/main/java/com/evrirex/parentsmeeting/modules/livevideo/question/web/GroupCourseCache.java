/*
 * Course cache for a group interaction: passes the context, plan id and page ids to NewCourseCache
 * and adds nothing of its own.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

/**
 * 小组课件的缓存：一次互动的课件页（pageIds）按讲次从课件缓存里读
 */
public class GroupCourseCache extends NewCourseCache {

    public GroupCourseCache(Context context, String planId, String pageIds, boolean isGroup) {
        super(context, planId, pageIds);
    }
}
