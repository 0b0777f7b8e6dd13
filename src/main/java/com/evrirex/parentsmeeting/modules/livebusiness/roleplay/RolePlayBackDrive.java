/*
 * Hooks the role-play question into playback. When the playback controller shows a question that
 * has an old entity, it builds a RolePlayDrive on first use, hands it the lesson info and the
 * question's JSON payload, and mutes the player. The question stays open until the drive's close
 * callback fires or onQuestionEnd arrives with the same entity. Both paths restore volume to 100
 * and clear isInQuestion and videoQuestionEntity, which together keep one question active at a
 * time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import android.app.Activity;
import android.util.Log;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RolePlayBackDrive extends LiveBackBaseBll {

    RolePlayDrive rolePlayDrive;
    /**
     * True from the moment a question is accepted until it is closed; while it is set, further
     * showQuestion calls are ignored.
     */
    private boolean isInQuestion = false;
    /**
     * The entity that opened the current question; onQuestionEnd compares against it by reference.
     */
    private VideoQuestionEntity videoQuestionEntity;

    public RolePlayBackDrive(Activity activity, LiveBackBll backBll) {
        super(activity, backBll);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{114};
    }

    @Override
    public void showQuestion(VideoQuestionEntity questionEntity, VideoQuestionEntity oldVideoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(questionEntity, oldVideoQuestionEntity, showQuestion);
        // The payload comes from oldVideoQuestionEntity, not questionEntity, so a call without it
        // does nothing. State is set here, before the posted work runs, so a second call that
        // arrives in between is already rejected.
        if (oldVideoQuestionEntity != null && !isInQuestion) {
            videoQuestionEntity = oldVideoQuestionEntity;
            isInQuestion = true;
            post(new Runnable() {
                @Override
                public void run() {
                    logger.i("回放进入试题");
                    // Created once and reused for later questions; its close callback only resets
                    // volume and state and leaves the drive in place.
                    if (rolePlayDrive == null) {
                        rolePlayDrive = new RolePlayDrive(activity, null, 1, getLiveHttpAction(), getLiveViewAction(), new ViewListener() {
                            @Override
                            public void close() {
                                setVolume(100, 100);
                                logger.i("回放closePager");
                                logger.i("回放closepager,但是不是这个题目");
                                isInQuestion = false;
                                videoQuestionEntity = null;
                            }

                        });

                    }
                    // Refreshed on every question so the drive always gets the current
                    // liveGetInfo.
                    rolePlayDrive.onLiveInited(liveGetInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(oldVideoQuestionEntity.getOrgDataStr());
                        // Muting happens only after the payload parses, so malformed JSON leaves
                        // the volume unchanged and is only logged.
                        setVolume(0, 0);
                        rolePlayDrive.acceptOpenPager(jsonObject, "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logger.i(Log.getStackTraceString(e));
                    }
                }
            });
        }
    }


    @Override
    public void onQuestionEnd(VideoQuestionEntity entity) {
        // Uses reference equality, so only the exact entity saved in showQuestion ends the
        // question; any other entity, or a call with nothing open, is ignored.
        if (rolePlayDrive != null && this.videoQuestionEntity == entity && this.videoQuestionEntity != null) {
            logger.i("回放onQuestionEnd");
            rolePlayDrive.closeCurPage();
            isInQuestion = false;
            setVolume(100, 100);
            try {
                // The end log needs interactId from the payload. A missing payload skips it, and a
                // parse failure is swallowed so the cleanup below still runs.
                if (entity.getOrgDataStr() != null) {
                    JSONObject jsonObject = new JSONObject(entity.getOrgDataStr());
                    RoleplayAssessLog.end(mContext,jsonObject.optString("interactId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoQuestionEntity = null;
        }
    }

    private void setVolume(float left, float right) {
        // The player is found through ProxUtil from the context; when none is registered, the call
        // does nothing.
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            logger.i("设置声音为" + left + " " + right);
            basePlayerFragment.setVolume(left, right);
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo getInfo, HashMap<String, Object> params) {
        super.onCreate(videoLivePlayBackEntity, getInfo, params);
    }

    /**
     * Passed to RolePlayDrive; its close() undoes the muting and forgets the current question.
     */
    public static interface ViewListener {
        public void close();
    }

}
