/*
 * Shows role-play questions during lecture playback. showQuestion accepts two kinds: a category 1
 * question that has roles, or a category 1001 question whose release type is "5". showRolPlay then
 * opens the page on a posted task, through an OldRolePlayDrive that is built once and reused, and
 * mutes the player while the page is open. isInQuestion and the stored question entity are shared
 * state. Either the view's close callback or onQuestionEnd for the same entity clears them and
 * restores full volume, so only one question is open at a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayBackDrive;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.HashMap;

import org.json.JSONObject;

public class OldRolePlayBackDriver extends LiveBackBaseBll {

    /**
     * Created on the first question, then reused for later ones of either kind.
     */
    OldRolePlayDrive rolePlayDrive;
    /**
     * Set before the task is posted, so calls that arrive before it runs are dropped too.
     */
    private boolean isInQuestion = false;
    /**
     * Question whose page is open; onQuestionEnd compares against it by reference.
     */
    private VideoQuestionEntity videoQuestionEntity;

    public OldRolePlayBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, final VideoQuestionEntity teacherVideoQuestion, LiveBackBll.ShowQuestion
            showQuestion) {
        super.showQuestion(videoQuestionEntity, teacherVideoQuestion, showQuestion);
        String releaseType = "";
        // The cases match the values returned by getCategorys.
        switch (teacherVideoQuestion.getvCategory()) {
            case 1:
                if (!TextUtils.isEmpty(teacherVideoQuestion.getRoles())) {
                    showRolPlay(teacherVideoQuestion, false);
                }
                break;
            case 1001:/**角色扮演*/

                // Every pass reads element 0, so releaseType ends as the first release info's
                // type. With an empty list it stays "" and no page opens.
                for (int i = 0; i < teacherVideoQuestion.getReleaseInfos().size(); i++) {
                    releaseType = teacherVideoQuestion.getReleaseInfos().get(0).getType();
                }
                // Category 1001 opens in new-arts mode; category 1 opens with isNewArts false.
                if ("5".equals(releaseType)) {
                    showRolPlay(teacherVideoQuestion, true);
                }

                break;

        }

    }

    private void showRolPlay(final VideoQuestionEntity videoQuestionEntity, final boolean isNewArts) {
        // A null entity, or a call while a page is already open, is ignored.
        if (videoQuestionEntity != null && !isInQuestion) {
            this.videoQuestionEntity = videoQuestionEntity;
            isInQuestion = true;
            post(new Runnable() {
                @Override
                public void run() {
                    logger.i("回放进入试题");
                    if (rolePlayDrive == null) {
                        // The close callback resets the same state as onQuestionEnd and restores
                        // volume, without calling closeCurPage.
                        rolePlayDrive = new OldRolePlayDrive(activity, null, 1,
                                getLiveHttpAction(), getLiveViewAction(), isNewArts, new RolePlayBackDrive.ViewListener() {
                            @Override
                            public void close() {
                                setVolume(100, 100);
                                logger.i("回放closePager");
                                logger.i("回放closepager,但是不是这个题目");
                                isInQuestion = false;
                                OldRolePlayBackDriver.this.videoQuestionEntity = null;


                            }
                        });
                    }
                    // Reassigned on every open because the reused driver may serve either mode.
                    rolePlayDrive.mIsNewArts = isNewArts;
                    rolePlayDrive.onLiveInited(liveGetInfo);
                    JSONObject jsonObject;
                    if (isNewArts) {
                        // The stored entity is converted to JSON in the new-arts or the original
                        // layout, chosen by the flag.
                        jsonObject = TransformRolePlayUtils.transformNewArtsOrgDataStr(OldRolePlayBackDriver.this.videoQuestionEntity);
                    } else {
                        jsonObject = TransformRolePlayUtils.transformOrgDataStr(OldRolePlayBackDriver.this.videoQuestionEntity);
                    }
                    // Mutes playback audio while the role-play page is shown.
                    setVolume(0, 0);
                    rolePlayDrive.acceptOpenPager(jsonObject, "");
                }
            });


        }

    }


    /**
     * 题目结束
     */
    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {


        // An end event for any other entity, or one after the page closed itself, does nothing.
        if (rolePlayDrive != null && this.videoQuestionEntity != null && this.videoQuestionEntity == videoQuestionEntity) {
            logger.i("回放onQuestionEnd");
            rolePlayDrive.closeCurPage();
            isInQuestion = false;
            setVolume(100, 100);
            this.videoQuestionEntity = null;
        }
    }


    /**
     * Does nothing when no BasePlayerFragment is found for mContext.
     */
    private void setVolume(float leftVolume, float rightVolume) {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            logger.i("设置声音为" + leftVolume + " " + rightVolume);
            basePlayerFragment.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoLivePlayBackEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> data) {
        super.onCreate(videoLivePlayBackEntity, liveGetInfo, data);

    }

    @Override
    public int[] getCategorys() {
        // Question categories this handler is given.
        return new int[]{1001, 1};
    }


}
