/*
 * Handles questions met during playback for the categories that getCategorys lists. After the base
 * driver's onCreate it installs an OldFutureCoursewareDispatcher. showQuestion closes any question
 * still shown, converts the new VideoQuestionEntity into a VideoQuestionLiveEntity, and passes it
 * to the dispatcher's loadX5Pager, loadCourseWare or loadExam according to category and type. For
 * categories 1000 and 1001 the ids and URL come from the question's release infos: the ids are
 * joined into one comma list and placed in an H5 URL built from the playback entity and the
 * student id. The fields videoQuestionEntity and questionStopTime carry the current question
 * between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.entity.ReleaseedInfos;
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
    private CourseWareHttpManager courseWareHttpManager;
    /**
     * Fixed list view over LiveQueConfig.ptTypeFilters. In category 1000 a live-entity type found
     * here is skipped unless the question is a voice question (isVoice "1").
     */
    private List<String> ptTypeFilters = Arrays.asList(LiveQueConfig.ptTypeFilters);

    public OldCourseWareLiveBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> valueMap) {
        super.onCreate(videoEntity, liveGetInfo, valueMap);
        // Runs after super.onCreate, so this dispatcher replaces whatever the base class left in
        // mFutureCoursewareDispatcher. showQuestion only loads anything when the field holds an
        // OldFutureCoursewareDispatcher, checked with instanceof at each call.
        mFutureCoursewareDispatcher = new OldFutureCoursewareDispatcher(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), true, contextLiveAndBackDebug);
    }

    @Override
    public int[] getCategorys() {
        // Each of these six values has a matching case in showQuestion; any other category falls
        // to its default branch and shows nothing.
        int[] categorys = {10, 24, 1000, 35, 4, 1001};
        return categorys;
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);

        videoQuestionEntity.getvCategory();
    }

    @Override
    public void showQuestion(VideoQuestionEntity mVideoQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        // A question still held from an earlier call is closed first, with "showQuestion" as the
        // reason. The field is cleared only when the dispatcher exists, so with a null dispatcher
        // the old entity is overwritten below, or kept if the new one is null.
        if (this.videoQuestionEntity != null) {
            if (mFutureCoursewareDispatcher != null) {
                mFutureCoursewareDispatcher.closeCourseWare("showQuestion");
                this.videoQuestionEntity = null;
            }
        }
        // A null question only closes the previous one and leaves questionStopTime as it was.
        if (videoQuestionEntity == null) {
            return;
        }
        // The end time is recorded before the switch. It is therefore set even for questions that
        // end up showing nothing, such as a filtered 1000 question or a 1001 question whose type
        // is not 0, 1 or 2.
        questionStopTime = videoQuestionEntity.getvEndTime();
        this.videoQuestionEntity = videoQuestionEntity;
        int videoQuestionEntityvCategory = videoQuestionEntity.getvCategory();
        switch (videoQuestionEntityvCategory) {
            case 10:
                // Category 10 goes to the X5 pager. Its entity carries the question's H5 play URL
                // and its vQuestionType as courseware_type, as set by getVideoQuestionLiveEntity
                // for categories other than 1000 and 1001.
                VideoQuestionLiveEntity englishH5Entity = getVideoQuestionLiveEntity(videoQuestionEntity, videoQuestionEntityvCategory);
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(videoQuestionEntity, englishH5Entity);
                }
                break;
            case 24:
            case 35:
                // Categories 24 and 35 share this path; 35 differs only by the tutor flag set in
                // getVideoQuestionLiveEntity. The question is marked answered. Its URL and name,
                // plus the playback entity's student-course, class, team and stage values, are
                // written to static LiveVideoConfig fields, which hold only the latest question.
                videoQuestionEntity.setAnswered(true);
                LiveVideoConfig.LIVEPLAYBACKINFOS = videoQuestionEntity.getUrl();
                LiveVideoConfig.LIVEPLAYBACKSTUID = mVideoEntity.getStuCoulId();
                LiveVideoConfig.LIVEPLAYBACKCLASSID = mVideoEntity.getClassId();
                LiveVideoConfig.LIVEPLAYBACKTEAMID = mVideoEntity.getTeamId();
                LiveVideoConfig.LIVEPLAYBACKSTAGE = mVideoEntity.getEdustage();
                LiveVideoConfig.LIVEPLAYBACKTYPE = videoQuestionEntity.getName();
                XrsCrashReport.d(TAG, "showQuestion:name=" + videoQuestionEntity.getName());
                VideoQuestionLiveEntity zhongWenEntity = getVideoQuestionLiveEntity(videoQuestionEntity, videoQuestionEntityvCategory);
                EnglishH5Entity h5Entity = zhongWenEntity.englishH5Entity;
                h5Entity.setNewEnglishH5(true);

                try {
                    // The question name is parsed as a JSON object with keys ctId, pAttr, pId and
                    // pSrc; optString turns a missing key into an empty string. If the name is not
                    // JSON, the exception is reported and none of these fields, the released page
                    // infos or the education stage are set, but the courseware is still loaded
                    // below.
                    JSONObject jsonObject = new JSONObject(videoQuestionEntity.getName());
                    String classTestId = jsonObject.optString("ctId");
                    String packageAttr = jsonObject.optString("pAttr");
                    String packageId = jsonObject.optString("pId");
                    String packageSource = jsonObject.optString("pSrc");

                    h5Entity.setReleasedPageInfos(videoQuestionEntity.getUrl());
                    h5Entity.setClassTestId(classTestId);
                    h5Entity.setPackageAttr(packageAttr);
                    h5Entity.setPackageId(packageId);
                    h5Entity.setPackageSource(packageSource);
                    zhongWenEntity.setEducationstage(liveGetInfo.getEducationStage());

                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }

                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(zhongWenEntity);
                }
                break;
            case 4:
                // Category 4 does not use getVideoQuestionLiveEntity. It builds a fresh entity
                // with only the question id, insert time and end time, and passes it to loadExam.
                VideoQuestionLiveEntity examEntity = new VideoQuestionLiveEntity();
                examEntity.id = videoQuestionEntity.getvQuestionID();
                examEntity.setvQuestionInsretTime(videoQuestionEntity.getvQuestionInsretTime());
                examEntity.setvEndTime(videoQuestionEntity.getvEndTime());
                if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                    ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadExam(examEntity);
                }
                break;
            case 1000:
                // Marked answered before the type filter runs. A filtered question still counts as
                // answered and stays the current question, though nothing is shown.
                videoQuestionEntity.setAnswered(true);
                VideoQuestionLiveEntity videoQuestionLiveEntity = getVideoQuestionLiveEntity(videoQuestionEntity, videoQuestionEntityvCategory);
                // Passes when the type is outside ptTypeFilters, or when isVoice is "1" whatever
                // the filter holds. Type "17" opens the X5 pager with the URL from
                // buildCourseH5Url; any other passing type sets the arts-new-H5 flag and goes
                // through loadCourseWare.
                if (!ptTypeFilters.contains(videoQuestionLiveEntity.type) || "1".equals(videoQuestionLiveEntity.getIsVoice())) {
                    if ("17".equals(videoQuestionLiveEntity.type) && mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadX5Pager(videoQuestionEntity, videoQuestionLiveEntity);
                    } else {
                        EnglishH5Entity englishH5 = videoQuestionLiveEntity.englishH5Entity;
                        englishH5.setArtsNewH5Courseware(true);
                        if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                            ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionLiveEntity);
                        }
                    }
                } else {
                    // Filtered non-voice types stop here with only a log line.
                    Loger.e("EnglishH5back", "====> return h5back");
                    return;
                }
                break;
            case 1001:
                // Category 1001 loads only types "0", "1" and "2". These are the types for which
                // getVideoQuestionLiveEntity sets id to the joined release ids, num to 1 and
                // speechContent to the answer. Other types are marked answered and show nothing.
                videoQuestionEntity.setAnswered(true);
                VideoQuestionLiveEntity videoQuestionEntity1 = getVideoQuestionLiveEntity(videoQuestionEntity, videoQuestionEntityvCategory);
                if ("0".equals(videoQuestionEntity1.type) || "1".equals(videoQuestionEntity1.type) || "2".equals(videoQuestionEntity1.type)) {
                    EnglishH5Entity englishH5 = videoQuestionEntity1.englishH5Entity;
                    englishH5.setArtsNewH5Courseware(true);
                    if (mFutureCoursewareDispatcher instanceof OldFutureCoursewareDispatcher) {
                        ((OldFutureCoursewareDispatcher) mFutureCoursewareDispatcher).loadCourseWare(videoQuestionEntity1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a playback question to the live entity the dispatcher loads. Category 35 gets the tutor
     * flag. Every category copies the id, EnglishH5Entity, isVoice and assess_ref, and a voice
     * question takes its type from getVoiceQuestiontype. Categories 1000 and 1001 then overwrite
     * type, art type, isVoice, assess_ref and courseware_type with the first release info's
     * values.
     */
    protected VideoQuestionLiveEntity getVideoQuestionLiveEntity(VideoQuestionEntity videoQuestionEntity, int videoQuestionEntityvCategory) {
        VideoQuestionLiveEntity videoQuestionLiveEntity = new VideoQuestionLiveEntity();
        if (videoQuestionEntityvCategory == 35) {
            videoQuestionLiveEntity.setTUtor(true);
        }
        videoQuestionLiveEntity.id = videoQuestionEntity.getvQuestionID();
        videoQuestionLiveEntity.englishH5Entity = videoQuestionEntity.getEnglishH5Entity();
        String isVoice = videoQuestionEntity.getIsVoice();
        videoQuestionLiveEntity.setIsVoice(isVoice);
        if ("1".equals(isVoice)) {
            videoQuestionLiveEntity.type = videoQuestionEntity.getVoiceQuestiontype();
        }
        // 文科类型
        videoQuestionLiveEntity.setArtType(videoQuestionEntity.getVoiceQuestiontype());
        videoQuestionLiveEntity.assess_ref = videoQuestionEntity.getAssess_ref();
        if ((videoQuestionEntity.getvCategory()) != 1000 && (videoQuestionEntity.getvCategory()) != 1001) {
            // Categories other than 1000 and 1001 use the question's own H5 play URL and
            // vQuestionType and never read release infos.
            videoQuestionLiveEntity.setUrl(videoQuestionEntity.getEnglishH5Play_url());
            videoQuestionLiveEntity.courseware_type = videoQuestionEntity.getvQuestionType();

        } else {
            // Each pass adds one release id, while type, isVoice, assess_ref, answer and id are
            // always read from element 0. With releases 101 and 102 the list becomes [101, 102]
            // and the single fields come from 101. With no release infos the strings stay empty,
            // the type matches no branch, and buildCourseUrl gets an empty testIds.
            List<String> releasedPageInfosId = new ArrayList<>();
            if (releasedPageInfosId.size() > 0) releasedPageInfosId.clear();
            String voiceQuestiontype = "";
            String isvoice = "";
            String assess_ref = "";
            String answer = "";
            for (int j = 0; j < videoQuestionEntity.getReleaseInfos().size(); j++) {
                releasedPageInfosId.add(((ReleaseedInfos) videoQuestionEntity.getReleaseInfos().get(j)).getId());
                voiceQuestiontype = ((ReleaseedInfos) videoQuestionEntity.getReleaseInfos().get(0)).getType();
                isvoice = ((ReleaseedInfos) videoQuestionEntity.getReleaseInfos().get(0)).getIsVoice();
                assess_ref = ((ReleaseedInfos) videoQuestionEntity.getReleaseInfos().get(0)).getAssess_ref();
                answer = ((ReleaseedInfos) videoQuestionEntity.getReleaseInfos().get(0)).getAnswer();
                videoQuestionLiveEntity.id = ((ReleaseedInfos) videoQuestionEntity.getReleaseInfos().get(0)).getId();

            }
            // Types 0, 1 and 2 get no URL. Instead id becomes the comma list, for example
            // "101,102", num is 1, and speechContent holds the first release's answer.
            if ("0".equals(voiceQuestiontype) || "1".equals(voiceQuestiontype) || "2".equals(voiceQuestiontype)) {
                videoQuestionLiveEntity.id = getTestIdS(releasedPageInfosId);
                videoQuestionLiveEntity.num = 1;
                videoQuestionLiveEntity.setIsVoice(isvoice);
                videoQuestionLiveEntity.assess_ref = assess_ref;
                videoQuestionLiveEntity.speechContent = answer;
            } else {
                // Type 17 uses the course H5 address with type=17 and isPlayBack=1; every other
                // type uses the arts H5 address with isPlayBack=2.
                if ("17".equals(voiceQuestiontype)) {
                    videoQuestionLiveEntity.setUrl(buildCourseH5Url(getTestIdS(releasedPageInfosId)));
                } else {
                    videoQuestionLiveEntity.setUrl(buildCourseUrl(getTestIdS(releasedPageInfosId)));
                }
            }
            // These overwrite the isVoice and artType set earlier. type is overwritten even for a
            // voice question, so showQuestion checks the release type.
            videoQuestionLiveEntity.setIsVoice(isvoice);
            videoQuestionLiveEntity.setArtType(voiceQuestiontype);
            videoQuestionLiveEntity.assess_ref = assess_ref;
            videoQuestionLiveEntity.type = voiceQuestiontype;
            videoQuestionLiveEntity.courseware_type = voiceQuestiontype;
        }
        // Times, answer day and interact type are copied for every category.
        videoQuestionLiveEntity.setvQuestionInsretTime(videoQuestionEntity.getvQuestionInsretTime());
        videoQuestionLiveEntity.setvEndTime(videoQuestionEntity.getvEndTime());
        videoQuestionLiveEntity.setAnswerDay(videoQuestionEntity.getAnswerDay());
        videoQuestionLiveEntity.setInteractType(videoQuestionEntity.getInteractType());
        return videoQuestionLiveEntity;
    }

    /**
     * Joins the ids with commas and no trailing comma. ["101","102","103"] gives "101,102,103", a
     * single id gives just that id, and null or empty gives an empty string.
     */
    private String getTestIdS(List<String> testIds) {
        StringBuilder ids = new StringBuilder();
        try {
            if (testIds != null) {
                for (int i = 0; i < testIds.size(); i++) {
                    if (i < testIds.size() - 1) {
                        ids.append(testIds.get(i)).append(",");
                    } else {
                        ids.append(testIds.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids.toString();
    }

    /**
     * Builds the query by plain appends, so the comma-joined testIds go into testId as they are.
     * The student id comes from LiveAppUserInfo and the course and live ids from mVideoEntity.
     */
    private String buildCourseH5Url(String testIds) {
        StringBuilder sb = new StringBuilder();
        sb.append(LiveHttpConfig.URL_ARTS_COURSE_H5_URL).append("?");
        sb.append("stuId=").append(LiveAppUserInfo.getInstance().getStuId()).append("&");
        sb.append("stuCouId=").append(mVideoEntity.getStuCoulId()).append("&");
        sb.append("liveId=").append(mVideoEntity.getLiveId()).append("&");
        sb.append("testId=").append(testIds).append("&");
        sb.append("type=17&isPlayBack=1");
        return sb.toString();
    }


    private String buildCourseUrl(String testIds) {
        // The Base64 form of the text "false" is computed once and used for both stuClientPath and
        // fontDir.
        String enPath = XesBase64Utils.encodeBytes("false".getBytes());
        StringBuilder sb = new StringBuilder();
        sb.append(LiveHttpConfig.URL_ARTS_H5_URL);
        sb.append("?liveId=").append(mVideoEntity.getLiveId());
        sb.append("&testIds=").append(testIds);
        sb.append("&isPlayBack=2").append("&stuCouId=").append(mVideoEntity.getStuCoulId());
        sb.append("&stuId=").append(LiveAppUserInfo.getInstance().getStuId());
        sb.append("&stuClientPath=").append(enPath);
        sb.append("&fontDir=").append(enPath);
        return sb.toString();
    }

    /**
     * Clears the pause flag first. It then broadcasts an empty JSON object under the
     * intelligent_recognition_sign extra, on the action ending in the same name.
     */
    private void stopIntelligentActivity() {
        setPauseNotStop(false);
        Intent intent = new Intent("com.evrirex.parentsmeeting.modules.livevideo.intelligent_recognition_sign");
        JSONObject jsonObject = new JSONObject();
        intent.putExtra("intelligent_recognition_sign", jsonObject.toString());
        activity.sendBroadcast(intent);
    }

    /**
     * Looks up the PauseNotStopVideoInter and the BasePlayerFragment through ProxUtil and touches
     * each only if found. The pause flag is passed on as given. The fragment's volume is set to
     * 0,0 when the flag is false, and when it is true only if the left volume is above zero.
     */
    private void setPauseNotStop(boolean pauseNotStop) {
        PauseNotStopVideoInter baseVideoQues = ProxUtil.getProxUtil().get(activity, PauseNotStopVideoInter.class);
        if (baseVideoQues != null) {
            baseVideoQues.setPause(pauseNotStop);
        }
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            if (pauseNotStop) {
                if (basePlayerFragment.getLeftVolume() > 0) {
                    basePlayerFragment.getLeftVolume();
                    basePlayerFragment.getRightVolume();
                    basePlayerFragment.setVolume(0, 0);
                }
            } else {
                basePlayerFragment.setVolume(0, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
