/*
 * Opens the native lecture detail screen for a lecture link when the link's last path segment
 * holds an id.
 */
package com.evrirex.parentsmeeting.modules.publiclive;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveDetailActivity;

/**
 * 公开课模块的入口(其他模块按类名反射调用)：网页里讲座详情的链接(.../Lecturelives/detailH5/讲座id)打开原生的讲座详情页
 */
public class PublicLiveEnter {

    /**
     * @return 已打开讲座详情页；链接里没有讲座id时为 false，由网页自己打开
     */
    public static boolean intentToPublicLiveDetailActivity(Activity activity, String url) {
        // Example: .../Lecturelives/detailH5/123 yields 123 and opens the screen; a link ending in
        // detailH5, or one with no path, returns false.
        String liveId = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(liveId) || "detailH5".equals(liveId)) {
            return false;
        }
        PublicLiveDetailActivity.intentTo(activity, PublicLiveDetailActivity.TYPE_LECTURE, liveId);
        return true;
    }
}
