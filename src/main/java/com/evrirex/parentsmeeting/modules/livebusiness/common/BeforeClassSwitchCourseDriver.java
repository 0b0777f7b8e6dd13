/*
 * Watches for notice 10157 carrying a versionString, logs each new value, and through the base
 * post schedules a delayed reload of the courseware and pre-class questions. The start-time window
 * is checked once, when the reload is scheduled. The delayed task does not check it again, so it
 * may fire up to five minutes after the window closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import org.json.JSONObject;

/**
 * 课前题 课件缓存
 * 收到versionString变化的通知时，如果直播开始未满两分钟，随机延迟后重新加载一次课件以及课前题
 */
public class BeforeClassSwitchCourseDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Last versionString seen. A notice that repeats it is dropped, so each distinct value leads
     * to at most one reload attempt.
     */
    private String versionString = "";

    public BeforeClassSwitchCourseDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }


    @Override
    public void onNotice(String sourceNick, String target, JSONObject jsonObject, int data) {
        switch (data) {
            case 10157:
                String temp = jsonObject.optString("versionString");
                if (versionString.equals(temp)) {
                    return;
                }
                versionString = temp;
                StableLogHashMap logHashMap = new StableLogHashMap("beforeclass");
                logHashMap.put("versionString", versionString);
                umsAgentDebugInter("beforeclass", logHashMap.getData());
                post(new Runnable() {
                    @Override
                    public void run() {
                        reLoadCourse();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10157};
    }

    private void reLoadCourse() {
        //随机延迟0~5分钟
        int deltaTime = (int) (Math.random() * 300 * 1000);
        // sTime is in seconds. Multiplying by 1000L as a long keeps the millisecond value from
        // overflowing int.
        long sTime = mGetInfo.getsTime() * 1000L;
        long current = System.currentTimeMillis();
        mLogtf.d("直播开始的时间" + sTime);
        mLogtf.d("当前的时间" + current);
        // Example: a start of 1,000,000,000 s gives sTime 1,000,000,000,000 ms, so a reload is
        // scheduled only if the current time is before 1,000,000,120,000 ms; later notices do
        // nothing.
        if (current < sTime + 120 * 1000) {
            //直播开始两分钟内有效
            // Posted through the base handler, whose pending tasks onDestroy removes.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Property 98 equal to "1" turns question prefetch on and fetches both
                    // courseware sets; any other value, or none, turns prefetch off.
                    String courseware = mGetInfo.getProperties(98, "preGetCourseware");
                    QuestionManager.getInstance().setContext(mContext);
                    if (!TextUtils.isEmpty(courseware) && "1".equals(courseware)) {
                        QuestionManager.getInstance().setOpenQuestionGet(true);
                        QuestionManager.getInstance().coursewareGet(getHttpManager(), mGetInfo.getId());
                        QuestionManager.getInstance().selfCoursewareGet(getHttpManager(), mGetInfo.getId());
                    } else {
                        QuestionManager.getInstance().setOpenQuestionGet(false);
                    }
                    String coursewareUrl = mGetInfo.getProperties(99, "PreloadCourseware");
                    if (!TextUtils.isEmpty(coursewareUrl)) {
                        String id = mGetInfo.getId();
                        mGetInfo.getStuId();
                        // The live id must be numeric, since Integer.parseInt throws
                        // NumberFormatException otherwise.
                        DownloadHelper.getInstance(mContext).getCourseWare(coursewareUrl, Integer.parseInt(id), true);
                    }
                }
            }, deltaTime);
            // Integer division truncates the shown seconds, so a delay of 123,456 ms is logged as
            // 123 s.
            mLogtf.d(deltaTime / 1000 + "s后触发课件重新下载");
            if (AppConfig.DEBUG && !AppConfig.isPulish) {
                XesToastUtils.showToast(deltaTime / 1000 + "s后触发课件重新下载");
            }
        }
    }
}
