/*
 * Drives live votes from IRC notices and room topics. Notice 108, or the "vote"/"vote_f" topic
 * entry, carries a VoteArray whose pub flag opens or closes a vote. Opening goes through
 * showChoice, which builds a new LiveVoteBll unless that interaction id is already shown. Notices
 * 10108 and 128 trigger a thumb-up at most once per interaction while statistics are displayed,
 * and 126 pushes answer counts to the open vote's bars. Messages whose "f" prefix doesn't match
 * training mode are ignored, a training-mode switch forgets the current interaction id, and UI
 * work is posted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:  投票  直播
 */
public class LiveVoteIrcDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    public static final String TAG = "LiveVote";
    private static final String TOPIC_KEY_WORD_T = "vote";
    private static final String TOPIC_KEY_WORD_F = "vote_f";
    /**
     * Interaction id of the vote last opened by showChoice; null makes the next incoming vote
     * count as new.
     */
    String mInteractId;
    /**
     * Training mode seen at the last notice or topic, compared with the current mode to detect a
     * switch.
     */
    private boolean isModeTraning = false;
    private LiveVoteBll mLiveVoteBll;
    /**
     * Whether the current thumb-up interaction has already shown its thumb-up; cleared when a
     * different interaction id arrives.
     */
    private boolean isThumbs = false;
    /**
     * Interaction id of the last thumb-up notice, tracked apart from mInteractId.
     */
    private String currentInteractId = "";
    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;
    /**
     * Last pub flag received; notice 126 updates the bars only while it is true.
     */
    private boolean pub;
    /**
     * Stored when a vote opens and read when the close notice builds the result event.
     */
    private boolean hascorrect;

    public LiveVoteIrcDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        mLogtf = new LogToFile(context, TAG);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Looked up once at creation and handed to every bll that showChoice builds.
        baseLiveMediaControllerBottom = getInstance(BaseLiveMediaControllerBottom.class);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        switch (type) {
            case 108:
                mLogtf.d("onNotice type=" + type + ",sourceNick=" + sourceNick + ",data=" + data);
                String from = data.optString("from");
                if (!TextUtils.isEmpty(from)) {
                    // Example: in training mode a from of "t1" is dropped and "f1" passes; outside
                    // it "f1" is dropped. An empty from passes only outside training mode.
                    if ((isInTraningMode() && !from.startsWith("f")) || (!isInTraningMode() && from.startsWith("f"))) {
                        return;
                    }
                } else if (isInTraningMode()) {
                    return;
                }
                // After a mode switch the old id is forgotten, so showChoice shows a vote again
                // even if its id matches the one from the other mode.
                if (isModeTraning != isInTraningMode()) {
                    isModeTraning = isInTraningMode();
                    mInteractId = null;
                }
                isModeTraning = isInTraningMode();
                final VoteArray voteArray = new Gson().fromJson(data.toString(), VoteArray.class);
                if (voteArray != null) {
                    pub = voteArray.isPub();
                    // The flag is copied into a final local so the runnable acts on this notice's
                    // value even if a later notice changes the field first.
                    final boolean isPub = pub;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPub) {
                                BusinessUtil.setScaleEnable(mContext, false);
                                ForceCloseContributePageEvent forceCloseContributePageEvent = new ForceCloseContributePageEvent();
                                forceCloseContributePageEvent.setNoticeType(108);
                                EventBus.getDefault().post(forceCloseContributePageEvent);

                                VoteLog.start(mContext, voteArray.getInteractId(), "notice");
                                showChoice(voteArray);
                                // hascorrect is updated only when a vote opens, so a close uses
                                // the value from the last opening notice.
                                hascorrect = data.optBoolean("hascorrect");
                            } else {
                                BusinessUtil.setScaleEnable(mContext, true);
                                if (mLiveVoteBll != null) {
                                    mLiveVoteBll.closeChoices(false);
                                }
                                // mInteractId is not cleared on close, so a later opening with the
                                // same id returns early in showChoice.
                                if (mInteractId != null) {
                                    VoteLog.end(mContext, mInteractId);
                                }

                                // 投票结束，通知结果页
                                TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                                event.setData(data);
                                event.setPluginId(5);
                                // Type 1 when the opened vote reported a correct answer, 2
                                // otherwise; the event is tagged with plugin id 5.
                                event.setType(hascorrect ? 1 : 2);
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                }
                break;
            // Notices 10108 and 128 take the same thumb-up path.
            case 10108:
                showThumbUp(data);
                break;
            case 128:
                showThumbUp(data);
                break;
            case 126:
                // A missing "optionsAnswer" object throws JSONException, which is only printed.
                if (mLiveVoteBll != null && pub) {
                    try {
                        final JSONObject object = data.getJSONObject("optionsAnswer");
                        // This filter uses sourceNick rather than the "from" field: an "f" sender
                        // is ignored outside training mode, and any other sender inside it.
                        if (!TextUtils.isEmpty(sourceNick)
                                && ((sourceNick.startsWith("f") && !isInTraningMode())
                                || (!sourceNick.startsWith("f") && isInTraningMode()))) {
                            return;
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the bll can be destroyed between posting
                                // and running.
                                if (mLiveVoteBll != null) {
                                    mLiveVoteBll.updateBarProgess(object);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * The thumb-up and the isThumbs flag are set on the posted runnable, while the praise is
     * logged at once under mInteractId.
     */
    private void showThumbUp(JSONObject data) {
        if (!isNoNeedThumbs(data)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.showThumbUp();
                    }
                    isThumbs = true;
                }
            });
            if (mInteractId != null) {
                VoteLog.praise(mContext, mInteractId);
            }
        }
    }


    /**
     * Returns true to skip the thumb-up: when no bll exists, the statistics are hidden, or the
     * same interaction has already thumbed. Example: the first notice for id "a" differs from
     * currentInteractId, so isThumbs is cleared and the thumb-up shows. A second "a" notice then
     * matches while isThumbs is true, so it is skipped. It also records the id, so it must run
     * once per notice.
     */
    private boolean isNoNeedThumbs(JSONObject data) {
        if (mLiveVoteBll == null) {
            return true;
        }
        boolean displayStatics = mLiveVoteBll.isDisplayStatics();
        final VoteArray array = new Gson().fromJson(data.toString(), VoteArray.class);
        boolean sameInteract;
        if (array != null && currentInteractId.equals(array.getInteractId())) {
            sameInteract = true;
        } else {
            isThumbs = false;
            sameInteract = false;
        }

        if (array != null) {
            currentInteractId = array.getInteractId();
        }
        // 同一互动已点过赞，或不显示统计时，不再点赞
        return (sameInteract && isThumbs) || !displayStatics;
    }

    @Override
    public int[] getNoticeFilter() {
        // Must list the notice types handled by the switch in onNotice.
        return new int[]{108, 10108, 128, 126};
    }

    @Override
    public void onDestroy() {
        // The bll is released before the base teardown.
        if (mLiveVoteBll != null) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
        }
        super.onDestroy();
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, boolean change) {
        super.onModeChange(oldMode, mode, change);
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        // The bll is destroyed and the field cleared on the posted runnable.
        if (mLiveVoteBll != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                        mLiveVoteBll = null;
                    }
                }
            });
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean change) {
        try {
            // In training mode the vote is read from "vote_f" instead of "vote".
            String topicKeyWord = TOPIC_KEY_WORD_T;
            if (isInTraningMode()) {
                topicKeyWord = TOPIC_KEY_WORD_F;
            }
            if (isModeTraning != isInTraningMode()) {
                isModeTraning = isInTraningMode();
                mInteractId = null;
            }
            isModeTraning = isInTraningMode();
            // Topics without the key leave any shown vote as it is.
            if (!data.has(topicKeyWord)) {
                return;
            }
            JSONObject object = data.optJSONObject(topicKeyWord);
            if (object != null) {
                final VoteArray voteArray = new Gson().fromJson(object.toString(), VoteArray.class);
                if (voteArray != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike onNotice, pub is set inside the runnable, and closing here
                            // neither logs the end nor posts a result event.
                            pub = voteArray.isPub();
                            if (pub) {
                                BusinessUtil.setScaleEnable(mContext, false);
                                VoteLog.start(mContext, voteArray.getInteractId(), "topic");
                                showChoice(voteArray);
                            } else {
                                if (mLiveVoteBll != null) {
                                    mLiveVoteBll.closeChoices(false);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while reading the topic is only printed.
            e.printStackTrace();
        }

    }

    /**
     * Example: with "a" shown, "a" again returns early; "b" closes a's choices with true, stores
     * "b" and builds a new bll. When mInteractId is null, nothing is closed before the bll is
     * replaced.
     */
    private void showChoice(VoteArray voteArray) {
        if (mInteractId != null) {
            if (mInteractId.equals(voteArray.getInteractId())) {
                return;
            } else {
                if (mLiveVoteBll != null) {
                    mLiveVoteBll.closeChoices(true);
                }
            }
        }
        mInteractId = voteArray.getInteractId();
        mLiveVoteBll = new LiveVoteBll(mContext, liveViewAction, mGetInfo, mLiveBll.getLiveHttpAction(), contextLiveAndBackDebug, false);
        mLiveVoteBll.setBaseLiveMediaControllerBottom(baseLiveMediaControllerBottom);
        mLiveVoteBll.showChoices(voteArray);
    }
}
