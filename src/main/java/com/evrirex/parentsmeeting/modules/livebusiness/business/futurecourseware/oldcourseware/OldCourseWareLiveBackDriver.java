/*
 * Shows in-video questions during playback for six categories by handing each one to an
 * OldFutureCoursewareDispatcher that is created in onCreate. showQuestion first closes any
 * courseware that is still on screen. It then switches on the question's category, turns the
 * playback VideoQuestionEntity into a VideoQuestionLiveEntity through getVideoQuestionLiveEntity,
 * and calls the dispatcher's loadCourseWare, loadX5Pager or loadExam. For categories 1000 and
 * 1001, the live entity's id, type and URL come from the released test list: getTestIdS joins the
 * ids, and buildCourseH5Url or buildCourseUrl places them in a URL. The field videoQuestionEntity
 * holds the question now shown, so the next showQuestion call knows it must close it first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareLiveBackDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoInter;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.http.CourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareLiveBackDriver extends FutureCourseWareLiveBackDriver {

    /**
     * Question types listed in LiveQueConfig.ptTypeFilters; in category 1000, a question whose
     * type is in this list is shown only when it is a voice question.
     */
    private List<String> ptTypeFilters = Arrays.asList(LiveQueConfig.ptTypeFilters);

    private CourseWareHttpManager courseWareHttpManager;

    public OldCourseWareLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo data,
                         HashMap<String, Object> stableLogHashMap) {
        super.onCreate(videoEntity, data, stableLogHashMap);
        // Set after super.onCreate has run, so this instance overwrites any dispatcher the
        // superclass assigned; every branch of showQuestion loads content only through this type.
        mFutureCoursewareDispatcher = new OldFutureCoursewareDispatcher(mContext, data, getLiveViewAction(),
                getmHttpManager(), true, contextLiveAndBackDebug);
    }

    @Override
    public int[] getCategorys() {
        // Categories this driver handles; each value has its own case in showQuestion.
        return new int[]{10, 24, 1000, 35, 4, 1001};
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        int vCategory = videoQuestionEntity.getvCategory();
    }

    @Override
    public void showQuestion(VideoQuestionEntity entity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion callBack) {
        //避免同时显示web网页进行h5作答的情况，先停止原来的题；
        if (this.videoQuestionEntity != null && mFutureCoursewareDispatcher != null) {
            mFutureCoursewareDispatcher.closeCourseWare("showQuestion");
            // Cleared here so that, when the incoming question is null, nothing is left marked as
            // shown after the old courseware is closed.
            this.videoQuestionEntity = null;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        // Records the end time of the question now being shown.
        questionStopTime = videoQuestionEntity.getvEndTime();
        this.videoQuestionEntity = videoQuestionEntity;
        int vCategory = videoQuestionEntity.getvCategory();
        switch (vCategory) {
            case 1000:
                // Marked answered before the filter check below, so a filtered question counts as
                // answered even though nothing is loaded.
                videoQuestionEntity.setAnswered(true);
                VideoQuestionLiveEntity videoQuestionLiveEntity = getVideoQuestionLiveEntity(videoQuestionEntity, vCategory);
                // Example: a type found in ptTypeFilters with isVoice "0" or null logs and
                // returns, so videoQuestionEntity stays set but no page opens.
                if (ptTypeFilters.contains(videoQuestionLiveEntity.type)) {
                    if (!"1".equals(videoQuestionLiveEntity.getIsVoice())) {
                        Loger.e("EnglishH5back", "====> return h5back");
                        return;
                    }
                }
                // Type "17" opens the X5 pager with both the playback entity and the built live
                // entity; every other type sets the new-H5 flag and goes through loadCourseWare.
                if ("17".equals(videoQuestionLiveEntity.type)
                        && mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {//X5进行作答
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(videoQuestionEntity, videoQuestionLiveEntity);
                } else {
                    videoQuestionLiveEntity.englishH5Entity.setArtsNewH5Courseware(true);  //开启一个课件开关
                    if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity);
                    }
                }
                break;
            case 1001:
                videoQuestionEntity.setAnswered(true);
                VideoQuestionLiveEntity videoQuestionLiveEntity1 = getVideoQuestionLiveEntity(videoQuestionEntity, vCategory);
                // Only types "0", "1" and "2" load anything; any other type in this category is
                // marked answered, but no page is shown.
                if ("0".equals(videoQuestionLiveEntity1.type)
                        || "1".equals(videoQuestionLiveEntity1.type)
                        || "2".equals(videoQuestionLiveEntity1.type)) {
                    videoQuestionLiveEntity1.englishH5Entity.setArtsNewH5Courseware(true);  //开启一个课件开关
                    if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity1);
                    }
                }

                break;
            // Unlike categories 1000, 1001, 24 and 35, this case does not mark the question
            // answered before it loads the X5 pager.
            case 10:
                VideoQuestionLiveEntity videoQuestionLiveEntity2 = getVideoQuestionLiveEntity(videoQuestionEntity, vCategory);
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(
                            videoQuestionEntity, videoQuestionLiveEntity2);
                }
                break;
            case 24:
            case 35:
                videoQuestionEntity.setAnswered(true);
                // Playback context is written into static LiveVideoConfig fields, which are shared
                // across the process, before the courseware entity is built.
                LiveVideoConfig.LIVEPLAYBACKINFOS = videoQuestionEntity.getUrl();
                LiveVideoConfig.LIVEPLAYBACKSTUID = mVideoEntity.getStuCoulId();
                LiveVideoConfig.LIVEPLAYBACKCLASSID = mVideoEntity.getClassId();
                LiveVideoConfig.LIVEPLAYBACKTEAMID = mVideoEntity.getTeamId();
                LiveVideoConfig.LIVEPLAYBACKSTAGE = mVideoEntity.getEdustage();
                LiveVideoConfig.LIVEPLAYBACKTYPE = videoQuestionEntity.getName();
                XrsCrashReport.d(TAG, "showQuestion:name=" + videoQuestionEntity.getName());
                VideoQuestionLiveEntity videoQuestionLiveEntity3 = getVideoQuestionLiveEntity(videoQuestionEntity, vCategory);
                EnglishH5Entity englishH5Entity = videoQuestionLiveEntity3.englishH5Entity;
                englishH5Entity.setNewEnglishH5(true);
                try {
                    // The question name is parsed as a JSON object with ctId, pAttr, pId and pSrc;
                    // optString gives "" for a missing key. On a JSONException, none of the
                    // setters in this block run, including the education stage, yet loadCourseWare
                    // still runs with the entity only partly filled.
                    JSONObject jsonObject = new JSONObject(videoQuestionEntity.getName());
                    String ctId = jsonObject.optString("ctId");
                    String pAttr = jsonObject.optString("pAttr");//获取包配置信息
                    String pId = jsonObject.optString("pId");
                    String pSrc = jsonObject.optString("pSrc");
                    englishH5Entity.setReleasedPageInfos(videoQuestionEntity.getUrl());
                    englishH5Entity.setClassTestId(ctId);
                    englishH5Entity.setPackageAttr(pAttr);
                    englishH5Entity.setPackageId(pId);
                    englishH5Entity.setPackageSource(pSrc);
                    //设置学段
                    videoQuestionLiveEntity3.setEducationstage(liveGetInfo.getEducationStage());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e2));
                }
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity3);
                }
                break;
            case 4:
                // Builds a bare live entity that carries only the id and the insert and end times,
                // instead of calling getVideoQuestionLiveEntity, and opens it as an exam.
                VideoQuestionLiveEntity liveEntity = new VideoQuestionLiveEntity();
                liveEntity.id = videoQuestionEntity.getvQuestionID();
                liveEntity.setvQuestionInsretTime(videoQuestionEntity.getvQuestionInsretTime());
                liveEntity.setvEndTime(videoQuestionEntity.getvEndTime());
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadExam(liveEntity);
                }
                break;
        }
    }

    /**
     * 根据回放题目信息构建直播题目实体
     */
    protected VideoQuestionLiveEntity getVideoQuestionLiveEntity(VideoQuestionEntity videoQuestionEntity, int vCategory) {
        // Builds the entity in two stages: first the common fields from the playback entity, then
        // either overrides from the release list (categories 1000 and 1001) or the URL and
        // question type from the playback entity (all other categories).
        VideoQuestionLiveEntity entity = new VideoQuestionLiveEntity();
        if (vCategory == 35) {//辅导老师
            entity.setTUtor(true);
        }
        entity.id = videoQuestionEntity.getvQuestionID();
        entity.englishH5Entity = videoQuestionEntity.getEnglishH5Entity();
        String isVoice = videoQuestionEntity.getIsVoice();
        entity.setIsVoice(isVoice);
        if ("1".equals(isVoice)) {
            // The type is taken from the voice question type only when isVoice is "1"; otherwise
            // it stays unset until the 1000/1001 branch assigns it.
            entity.type = videoQuestionEntity.getVoiceQuestiontype();
        }
        entity.setArtType(videoQuestionEntity.getVoiceQuestiontype());
        entity.assess_ref = videoQuestionEntity.getAssess_ref();
        // In this branch, the type, isVoice and assess_ref set above are overwritten after the
        // loop, so the release info takes precedence.
        if (videoQuestionEntity.getvCategory() == 1000
                || videoQuestionEntity.getvCategory() == 1001) {
            List<String> list = new ArrayList<>();
            String type = "";
            String isVoice1 = "";
            String assess_ref = "";
            String speechContent = "";
            if (list.size() > 0) {
                list.clear();
            }
            // Every release id is collected, but type, isVoice, assess_ref, answer and entity.id
            // are read from element 0 on each pass; an empty list leaves all of them "" and keeps
            // the question id set above.
            for (int j = 0; j < videoQuestionEntity.getReleaseInfos().size(); j++) {//循环发布的考题
                String testId = videoQuestionEntity.getReleaseInfos().get(j).getId();//获取每道题的id
                list.add(testId);
                type = videoQuestionEntity.getReleaseInfos().get(0).getType();
                isVoice1 = videoQuestionEntity.getReleaseInfos().get(0).getIsVoice();
                assess_ref = videoQuestionEntity.getReleaseInfos().get(0).getAssess_ref();
                speechContent = videoQuestionEntity.getReleaseInfos().get(0).getAnswer();
                entity.id = videoQuestionEntity.getReleaseInfos().get(0).getId();
            }
            // Example: releases with ids "7" and "9" and type "1" give id "7,9" and num 1 with no
            // URL; type "17" builds a URL with testId=7,9; any other type, including "" from an
            // empty list, uses buildCourseUrl.
            if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
                entity.id = getTestIdS(list);
                entity.num = 1;
                entity.setIsVoice(isVoice1);
                entity.assess_ref = assess_ref;
                entity.speechContent = speechContent;
            } else if ("17".equals(type)) {
                entity.setUrl(buildCourseH5Url(getTestIdS(list)));
            } else {
                entity.setUrl(buildCourseUrl(getTestIdS(list)));
            }
            // These run for every release type, so for categories 1000 and 1001, type, artType and
            // courseware_type always equal the first release's type.
            entity.setIsVoice(isVoice1);
            entity.setArtType(type);
            entity.assess_ref = assess_ref;
            entity.type = type;
            entity.courseware_type = type;
        } else {
            entity.setUrl(videoQuestionEntity.getEnglishH5Play_url());
            entity.courseware_type = videoQuestionEntity.getvQuestionType();
        }
        // Times, answer day and interact type are copied for every category after the branch.
        entity.setvQuestionInsretTime(videoQuestionEntity.getvQuestionInsretTime());
        entity.setvEndTime(videoQuestionEntity.getvEndTime());
        entity.setAnswerDay(videoQuestionEntity.getAnswerDay());
        entity.setInteractType(videoQuestionEntity.getInteractType());
        return entity;
    }

    private String getTestIdS(List<String> testIdsList) {
        // Joins the ids with commas and no trailing separator, so ["7","9"] gives "7,9"; a null or
        // empty list gives "".
        StringBuilder builder = new StringBuilder();
        if (testIdsList != null) {
            try {
                for (int i = 0; i < testIdsList.size(); i++) {
                    if (i < testIdsList.size() - 1) {
                        builder.append(testIdsList.get(i));
                        builder.append(",");
                    } else {
                        builder.append(testIdsList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }


    private String buildCourseH5Url(String testIds) {
        // URL for type "17": the base URL, then stuId, stuCouId, liveId, the comma-joined testId,
        // type=17 and isPlayBack=1; values are appended without URL encoding.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(LiveHttpConfig.URL_ARTS_COURSE_H5_URL);
        stringBuilder.append("?stuId=" + LiveAppUserInfo.getInstance().getStuId());
        stringBuilder.append("&stuCouId=" + mVideoEntity.getStuCoulId());
        stringBuilder.append("&liveId=" + mVideoEntity.getLiveId());
        stringBuilder.append("&testId=" + testIds);
        stringBuilder.append("&type=17");
        stringBuilder.append("&isPlayBack=" + 1);
        return stringBuilder.toString();
    }

    private String buildCourseUrl(String testIds) {
        // The literal "false" is Base64-encoded, and that same value is sent as both stuClientPath
        // and fontDir; isPlayBack is 2 here, where buildCourseH5Url sends 1.
        String stuClientPath = "false";
        stuClientPath = XesBase64Utils.encodeBytes(stuClientPath.getBytes());
        String fontDir = stuClientPath;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(LiveHttpConfig.URL_ARTS_H5_URL);
        stringBuilder.append("?liveId=" + mVideoEntity.getLiveId());
        stringBuilder.append("&testIds=" + testIds);
        stringBuilder.append("&isPlayBack=" + 2);
        stringBuilder.append("&stuCouId=" + mVideoEntity.getStuCoulId());
        stringBuilder.append("&stuId=" + LiveAppUserInfo.getInstance().getStuId());
        stringBuilder.append("&stuClientPath=" + stuClientPath);
        stringBuilder.append("&fontDir=" + fontDir);
        return stringBuilder.toString();
    }

    /**
     * 广播通知关闭智能识别页面
     */
    private void stopIntelligentActivity() {
        setPauseNotStop(false);
        Intent intent2 = new Intent("com.evrirex.parentsmeeting.modules.livevideo.intelligent_recognition_sign");
        JSONObject jsonObject1 = new JSONObject();
        intent2.putExtra("intelligent_recognition_sign", jsonObject1.toString());
        activity.sendBroadcast(intent2);
    }

    private void setPauseNotStop(boolean isPauseNotStop) {
        // Looks up the pause interface and the player fragment for this activity through ProxUtil;
        // either may be absent, and each step is skipped when its lookup returns null.
        PauseNotStopVideoInter pauseNotStopVideoInter = ProxUtil.getProxUtil().get(activity, PauseNotStopVideoInter.class);
        if (pauseNotStopVideoInter != null) {
            pauseNotStopVideoInter.setPause(isPauseNotStop);
        }
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            // Both branches mute the player; when pausing, this happens only if the left volume is
            // above zero.
            if (isPauseNotStop) {
                float leftVolume = basePlayerFragment.getLeftVolume();
                if (leftVolume > 0) {
                    float rightVolume = basePlayerFragment.getRightVolume();
                    basePlayerFragment.setVolume(0f, 0f);
                }
            } else {
                basePlayerFragment.setVolume(0f, 0f);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
