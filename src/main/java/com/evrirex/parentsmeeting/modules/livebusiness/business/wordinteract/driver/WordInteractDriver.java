/*
 * Drives the live word-interaction pager from two message sources: notices of type 190 and the
 * topic's word_interact object, both handled the same way. A published message with a new
 * interaction id starts the pager and logs a start, while a repeated id is ignored. An unpublished
 * or missing message ends the pager through onCloseWordInteractPager, which acts only if something
 * was published. Messages are skipped while the mode is in-training, and switching into that mode
 * clears the stored id and forwards the mode to the pager. Every pager call is posted through
 * LiveMainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager.WordInteractPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

/**
 * Description  直播口令互动
 */
public class WordInteractDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Id of the last started interaction, compared with incoming ids to drop duplicates. It is
     * empty until the first start and again after a switch to in-training.
     */
    public String mInteractId = "";
    private WordInteractPager wordInteractPager;
    /**
     * Set by any published message, including a duplicate, and cleared when the pager is ended, so
     * the end is logged and sent at most once per published run.
     */
    private boolean isHasQuestion = false; //是否包含口令互动问题包

    public WordInteractDriver(Activity context, LiveBll2 liveBll2) {
        super(context, liveBll2);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        wordInteractPager = new WordInteractPager(mContext, getInfo, liveViewAction, mLiveBll.getLiveHttpAction(), false);
    }

    // notice 消息处理
    @Override
    public int[] getNoticeFilter() {
        return new int[]{190};
    }

    @Override
    public void onNotice(String channel, String name, JSONObject jsonObject, int channelType) {
        logger.d("口令互动 topic: " + jsonObject);
        if (jsonObject != null) {
            String mode = jsonObject.optString("mode");
            String interactId = jsonObject.optString("interactId");
            //判断是否辅导
            if ("in-training".equals(mode)) {
                logger.d("口令互动，当前为辅导，不去处理 mInteractId：" + interactId);
                return;
            }
            if (jsonObject.optBoolean("pub")) {
                // Set before the duplicate check, so a repeated publish still lets a later
                // unpublished message close the pager.
                isHasQuestion = true;
                if (TextUtils.equals(interactId, mInteractId)) {
                    logger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + interactId);
                    return;
                }
                // For example, with a current id of "a", an incoming "b" starts the pager for "b".
                // A second "b" returns above without a new start log.
                mInteractId = interactId;
                WordInteractSnoLog.snoStart(contextLiveAndBackDebug, mInteractId);
                if (wordInteractPager != null) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractStart(mInteractId);
                        }
                    });
                }
            } else {
                onCloseWordInteractPager();
            }
        } else {
            logger.d("未找到口令互动信息");
            onCloseWordInteractPager();
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isLive) {
        logger.d("口令互动 topic: " + jsonObject.toString());
        JSONObject wordInteract = jsonObject.optJSONObject("word_interact");
        if (wordInteract != null) {
            // The mode is read from the outer topic object, while the id and pub flag come from
            // word_interact.
            String mode = jsonObject.optString("mode");
            String interactId = wordInteract.optString("interactId");
            //判断是否辅导
            if ("in-training".equals(mode)) {
                logger.d("口令互动，当前为辅导，不去处理 mInteractId：" + interactId);
                return;
            }
            if (wordInteract.optBoolean("pub")) {
                isHasQuestion = true;
                if (TextUtils.equals(interactId, mInteractId)) {
                    logger.d("口令互动 互动id 一样不再继续处理 mInteractId：" + interactId);
                    return;
                }
                mInteractId = interactId;
                WordInteractSnoLog.snoStart(contextLiveAndBackDebug, mInteractId);
                if (wordInteractPager != null) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInteractPager.wordInteractStart(mInteractId);
                        }
                    });
                }
            } else {
                onCloseWordInteractPager();
            }
        } else {
            logger.d("未找到口令互动信息");
            onCloseWordInteractPager();
        }
    }

    private void onCloseWordInteractPager() {
        // Without an earlier publish there is nothing on screen to end, so only a log line is
        // written.
        if (isHasQuestion) {
            isHasQuestion = false;
            logger.d("口令互动 收题 mInteractId：" + mInteractId);
            WordInteractSnoLog.snoEnd(contextLiveAndBackDebug, mInteractId);
            if (wordInteractPager != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordInteractPager.wordInteractEnd();
                    }
                });
            }
        } else {
            logger.d("口令互动 未发题，不处理收题 mInteractId：" + mInteractId);
        }
    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPlay) {
        super.onModeChange(oldMode, mode, isPlay);
        if ("in-training".equals(mode)) {
            //如果是辅导
            logger.d("口令互动 Topic : 切成 辅导");
            // Clearing the id lets the same interaction id start the pager again after returning
            // from tutoring mode.
            mInteractId = "";
            //如果是辅导处理广播事件
            if (wordInteractPager != null) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordInteractPager.onModeChange(mode);
                    }
                });
            }
        } else {
            logger.d("口令互动 Topic : 切成 主讲");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager exists only once onLiveInited has run.
        if (wordInteractPager != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wordInteractPager.onDestroy();
                }
            });
        }
    }
}
