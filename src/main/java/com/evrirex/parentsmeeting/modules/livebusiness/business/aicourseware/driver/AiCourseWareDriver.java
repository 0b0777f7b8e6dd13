/*
 * Starts and stops AI courseware during a live class from two signal sources: pushed notices of
 * type 119 and topic snapshots. Both paths read packageId, pageIds, coursewareId, time and
 * interactId from JSON. When pub is true they load the courseware through AiCourseWareBll unless
 * the interactId equals the last one loaded; when pub is false they close it. The interactId field
 * is the shared de-duplication state, so a notice and a topic for the same interaction load only
 * once, and a mode change clears it inside a posted runnable. The helper is created in
 * onLiveInited, and until then both handlers return without loading.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AiCourseWareDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * 主题ai课件标志位
     */
    private static final String TOPIC_KEY_WORD_T = "aisubject";

    /**
     * The training-mode key, chosen in onTopic when isInTraningMode() is true; TOPIC_KEY_WORD_T is
     * read otherwise.
     */
    private static final String TOPIC_KEY_WORD_F = "aisubject_f";

    private AiCourseWareBll aiCourseWareBll;

    /**
     * Last interaction loaded. Because optString yields "" for a missing key, a publish without
     * interactId matches this initial empty value and is skipped as a duplicate.
     */
    private String interactId = "";

    public AiCourseWareDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);

        // Passes false as the last argument, where the playback driver passes true.
        aiCourseWareBll = new AiCourseWareBll(mContext, liveViewAction, getInfo,
                mLiveBll.getLiveHttpAction(), contextLiveAndBackDebug, false);
    }

    @Override
    public void onNotice(final String logtype, String msg, JSONObject dataJson, int dataType) {
        switch (dataType) {
            //主题模式课件
            case 119: {
                if (dataJson != null) {
                    try {
                        // When the check fails, the notice is only logged with its from field and
                        // the current mode.
                        if (noticePermissionCheck(dataJson)) {
                            boolean isPublish = dataJson.optBoolean("pub");
                            int stuCouId = dataJson.optInt("packageId");
                            final String pageId = dataJson.optString("pageIds");
                            int id = dataJson.optInt("coursewareId");
                            int limit = dataJson.optInt("time");
                            //投稿中收起键盘，关闭投稿
                            if (isPublish) {
                                // This block runs before the null check on aiCourseWareBll, so the
                                // keyboard is hidden and the close event is posted even if the
                                // helper does not exist yet.
                                BusinessUtil.setScaleEnable(mContext, false);
                                KeyboardUtils.hideSoftInput((Activity) mContext);

                                ForceCloseContributePageEvent contributePageEvent = new ForceCloseContributePageEvent();
                                contributePageEvent.setNoticeType(112);
                                EventBus.getDefault().post(contributePageEvent);
                            }

                            if (aiCourseWareBll == null) {
                                return;
                            }

                            if (isPublish) {
                                BusinessUtil.setScaleEnable(mContext, false);
                                // A repeated publish with the same interactId, for example one
                                // already loaded from a topic, returns here without reloading.
                                if (TextUtils.equals(interactId, dataJson.optString("interactId"))) {
                                    //重复，跳过
                                    return;
                                } else {
                                    interactId = dataJson.optString("interactId");
                                    AiCourseWareSnoLog.snoReceive(contextLiveAndBackDebug, interactId, "notice");
                                    //发布
                                    aiCourseWareBll.loadCourseWare(stuCouId, pageId, id, limit, interactId);
                                }
                            } else {
                                // On stop, scaling is turned back on and unanswered questions are
                                // submitted under the current interactId before closing.
                                // interactId is not cleared, so a later publish with the same id
                                // is still skipped until a mode change.
                                BusinessUtil.setScaleEnable(mContext, true);
                                //尝试提交未答题目
                                QuestionManager.getInstance().submitUnAnswer(getHttpManager(), interactId);
                                //结束
                                aiCourseWareBll.closeCourseWare();
                            }
                        } else {
                            String from = dataJson.optString("from");
                            mLogtf.d("AiCouresWareDriver_onNotice_permission refuse:from=" + from + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from a malformed notice are reported and swallowed so they do
                        // not reach the notice dispatcher.
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onModeChange(String oldMode, final String mode, final boolean trainModeChange) {
        super.onModeChange(oldMode, mode, trainModeChange);

        if (aiCourseWareBll != null) {
            // The reset and the helper call run later on the posted runnable, after the base class
            // has handled the mode change.
            post(new Runnable() {
                @Override
                public void run() {
                    interactId = "";
                    aiCourseWareBll.onModeChange(oldMode, mode, trainModeChange);
                }
            });
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice type 119 is subscribed, which matches the single case handled in onNotice.
        return new int[]{
                119,
        };
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject topicJson, boolean isNet) {
        try {
            // A topic without the key for the current mode yields null and leaves the courseware
            // untouched.
            JSONObject dataJson = topicJson.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);

            if (dataJson != null) {
                final boolean isPublish = dataJson.optBoolean("pub");
                int stuCouId = dataJson.optInt("packageId");
                final String pageId = dataJson.optString("pageIds");
                int id = dataJson.optInt("coursewareId");
                int limit = dataJson.optInt("time");
                // Unlike the notice path, there is no permission check and no keyboard or close
                // event here, and closing skips the unanswered-question submit and the scale
                // re-enable.
                if (aiCourseWareBll == null) {
                    return;
                }
                if (isPublish) {
                    BusinessUtil.setScaleEnable(mContext, false);
                    if (TextUtils.equals(interactId, dataJson.optString("interactId"))) {
                        return;
                    } else {
                        interactId = dataJson.optString("interactId");
                        AiCourseWareSnoLog.snoReceive(contextLiveAndBackDebug, interactId, "topic");
                        //发布
                        aiCourseWareBll.loadCourseWare(stuCouId, pageId, id, limit, interactId);
                    }
                } else {
                    aiCourseWareBll.closeCourseWare();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        if (aiCourseWareBll != null) {
            aiCourseWareBll.onDestroy();
        }
        super.onDestroy();
    }
}
