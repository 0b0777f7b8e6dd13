/*
 * Coordinates the study center's course data. Each public method reads the logged-in student from
 * UserBll and sends one request through the shared CourseHttpManager. It then turns the reply into
 * entities with the shared CourseHttpResponseParser and reports back through EventBus events,
 * DataLoadEntity loading states, toasts, or an AbstractBusinessDataCallBack passed in by the
 * caller. The video-list loaders run inside an XSAsykTask whose preTask posts the begin-loading
 * state and whose postTask starts the request, so the loading view shows before any reply. Those
 * loaders also set the course's current chapter and section, which nextVideoPlayer later reads and
 * advances to pick the next video. The play-report interval and the grade/subject filter are kept
 * in mShareDataManager, and the filter is served from that store first and refreshed from the
 * network afterwards.
 */
package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.sharebusiness.config.LocalCourseConfig;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.DelayCourseAlertDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CouStatusEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SCUserInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SubjectEntity;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseInfoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoListEvent;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseHttpManager;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every request method in this class reuses the same HTTP manager and response parser built in the
 * constructor; mContext and mShareDataManager are inherited from BaseBll.
 */
public class CourseBll extends BaseBll {

    private List<VideoCourseEntity> mLstCourseEntity;

    /* 课程信息Http请求 */
    private CourseHttpManager mCourseHttpManager;
    /* 解析Http对象 */
    private CourseHttpResponseParser mCourseHttpResponseParser;
    /* 超出页数页码 */
    private int mOutOfCurrentPage = 1;
    /**
     * Set only by the two-argument constructor, so it stays null when the one-argument form is
     * used.
     */
    private Intent mIntent;

    /**
     * The request helper is built with mContext, inherited from BaseBll; the response parser needs
     * no context.
     */
    public CourseBll(Context context) {
        super(context);
        mLstCourseEntity = new ArrayList<>();
        mCourseHttpManager = new CourseHttpManager(mContext);
        mCourseHttpResponseParser = new CourseHttpResponseParser();
    }

    /**
     * Chains to the one-argument constructor first, so the HTTP helpers exist before the launching
     * Intent is stored.
     */
    public CourseBll(Context context, Intent intent) {
        this(context);
        mIntent = intent;
    }

    /**
     * 获取录播课章节数据列表
     */
    public void getRecordCourseSectionList(int loadingType, final String courseId, final String courseName, final String chapatrId, final String source, final String stuCouId, final String sectionId) {
        // A fresh DataLoadEntity per call ties this request's loading, error and success states to
        // the view given by loadingType; the handlers below report through mDataLoadEntity, the
        // loading entity held by the callback built from it.
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(loadingType, 1);
        // preTask posts the begin-loading state, doInBack has no work, and postTask starts the
        // asynchronous request, so the reply always arrives after the loader is visible, in one of
        // the three HttpCallBack handlers.
        new XSAsykTask() {
            @Override
            public void preTask() {
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
            }

            @Override
            public void doInBack() {

            }

            @Override
            public void postTask() {
                MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // Asks for the sections of one chapter using chapatrId, courseId, source and
                // stuCouId; on success the handler copies stuCouId, courseId and courseName into
                // the entity itself before parsing.
                mCourseHttpManager.getRecordCourseSectionList(chapatrId, courseId, source, stuCouId, new HttpCallBack(finaldataLoadEntity) {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        //通知界面错误
                        EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(false));
                        // A transport failure posts OnWebErrorEvent(false), shows a generic retry
                        // toast and marks the load as failed without a message.
                        XesToastUtils.showToast("出了点意外，请稍后重试");
                        postDataLoadEvent(mDataLoadEntity.webDataError());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A server-side error forwards its status to the list screen, with a
                        // status of 0 replaced by 6, then shows the server's message both as a
                        // toast and as the load error text.
                        EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataErrorEvent(responseEntity.getmStatus() == 0 ? 6 : responseEntity.getmStatus()));
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        postDataLoadEvent(mDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // Seed entity for the parser: it carries the identity the caller already
                        // knows, and the parser fills chapters and sections into it, also
                        // receiving sectionId.
                        VideoCourseEntity courseEntity = new VideoCourseEntity();
                        courseEntity.setvStuCourseID(stuCouId);
                        courseEntity.setvCourseID(courseId);
                        courseEntity.setvCourseName(courseName);
                        //解析视频分集列表数据
                        VideoCourseEntity videoCourseEntity = mCourseHttpResponseParser.parseRecordCourseSectionList(responseEntity, courseEntity, sectionId);
                        // The parser may return an empty result; then no list event is posted, yet
                        // the load is still reported as successful below, so the screen leaves its
                        // loading state either way.
                        if (!isEmpty(videoCourseEntity)) {
                            //记录播放器的播放记录
                            videoCourseEntity.setCurrentPlayerChapterID(videoCourseEntity.getvCourseLastStudyChapter());
                            // The starting position is the last studied chapter and section from
                            // the reply; nextVideoPlayer later advances from exactly these two
                            // IDs, so they must be set before the list is shown.
                            videoCourseEntity.setCurrentPlayerSectionID(videoCourseEntity.getvCourseLastStudySection());
                            //获取正课所有分集视频列表
                            List<VideoCourseEntity.ShowVideoCourseList> lstShowVideoCourseList = videoCourseEntity.fetchShowVideoCourseList(false);
                            // fetchShowVideoCourseList(false) builds the main-course display list;
                            // an empty list also skips the event, and the event's last flag is
                            // false to match.
                            if (!isEmpty(lstShowVideoCourseList)) {
                                //通知视频分集列表界面显示
                                EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataEvent(videoCourseEntity, lstShowVideoCourseList, false));
                            }
                        }
                        //通知界面加载成功
                        postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                    }
                });
            }
        }.execute(true);
    }

    /**
     * 获取课程视频分集列表
     */
    public void getCourseVideoList(int loadingType, final VideoCourseEntity courseEntity, final boolean isAdditional) {
        // Same per-call loading entity as above, bound to the caller's loadingType view.
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(loadingType, 1);
        new XSAsykTask() {
            VideoCourseEntity mCourseEntity;

            {
                // The anonymous task keeps its own mCourseEntity so onPmSuccess can replace it
                // with whatever the parser returns; this instance initializer seeds it with the
                // caller's entity.
                this.mCourseEntity = courseEntity;
            }

            @Override
            public void preTask() {
                // A null course shows a toast and skips the begin-loading event; postTask checks
                // again and returns, so no request is sent and no loading state is posted at all.
                if (courseEntity == null) {
                    XesToastUtils.showToast("课程信息错误");
                    return;
                }
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
            }

            @Override
            public void doInBack() {

            }

            @Override
            public void postTask() {
                if (courseEntity == null) {
                    return;
                }
                // Every request here assumes a logged-in user; getMyUserInfoEntity is dereferenced
                // without a null check.
                MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // Uses the student's enstuId and the course's student-course ID; isAdditional
                // selects the additional-course listing or the main-course listing in the request.
                mCourseHttpManager.getVideoCourseList(myUserInfoEntity.getEnstuId(), courseEntity.getvStuCourseID(), isAdditional, new HttpCallBack(finaldataLoadEntity) {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Additional-course failures only update the loading state; only the main
                        // list posts OnWebErrorEvent(false).
                        if (!isAdditional) {
                            //通知界面错误
                            EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(false));
                        }
                        postDataLoadEvent(mDataLoadEntity.webDataError());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Server errors here neither toast nor post a list error event, unlike the
                        // record-course loaders; only the loading state changes.
                        postDataLoadEvent(mDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // The parser follows isAdditional; both parsers take the current entity
                        // and return the one used from here on, which replaces mCourseEntity.
                        if (isAdditional) {
                            //解析赠课小节播放列表数据
                            mCourseEntity = mCourseHttpResponseParser.videoCourseGiveVideoListParser(mCourseEntity, responseEntity);
                        } else {
                            //解析视频分集列表数据
                            mCourseEntity = mCourseHttpResponseParser.videoCourseVideoListParser(mCourseEntity, responseEntity);
                        }
                        // Only the main-course list resets the player position to the last studied
                        // chapter and section; loading the additional list leaves the current
                        // position as it was.
                        if (!isAdditional) {
                            //记录播放器的播放记录
                            mCourseEntity.setCurrentPlayerChapterID(mCourseEntity.getvCourseLastStudyChapter());
                            mCourseEntity.setCurrentPlayerSectionID(mCourseEntity.getvCourseLastStudySection());
                        }
                        // The list event carries the same isAdditional flag used for the request,
                        // and fetchShowVideoCourseList receives it too, so the list built matches
                        // the list that was requested.
                        if (!isEmpty(mCourseEntity)) {
                            //获取正课所有分集视频列表
                            List<VideoCourseEntity.ShowVideoCourseList> lstShowVideoCourseList = mCourseEntity.fetchShowVideoCourseList(isAdditional);
                            if (!isEmpty(lstShowVideoCourseList)) {
                                //通知视频分集列表界面显示
                                EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataEvent(mCourseEntity, lstShowVideoCourseList, isAdditional));
                            }
                        }
                        //通知界面加载成功
                        postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                    }
                });
            }
        }.execute(true);
    }

    /**
     * 获取录播课程课程视频分集列表
     */
    public void getRecordCourseVideoList(int loadingType, final String stuCouId, final boolean isQuality) {
        // Same per-call loading entity pattern, bound to the caller's loadingType view.
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(loadingType, 1);
        new XSAsykTask() {
            @Override
            public void preTask() {
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
            }

            @Override
            public void doInBack() {

            }

            @Override
            public void postTask() {
                MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // Same flow as the section loader above, but the course is identified only by
                // stuCouId, so the parser builds the VideoCourseEntity from the reply alone;
                // isQuality is passed to the request unchanged.
                mCourseHttpManager.getRecordVideoCourseList(myUserInfoEntity.getEnstuId(), stuCouId, isQuality, new HttpCallBack(finaldataLoadEntity) {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        //通知界面错误
                        EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(false));
                        XesToastUtils.showToast("出了点意外，请稍后重试");
                        postDataLoadEvent(mDataLoadEntity.webDataError());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Same status mapping as the section loader: a 0 status is sent as 6, any
                        // other status as is.
                        EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataErrorEvent(responseEntity.getmStatus() == 0 ? 6 : responseEntity.getmStatus()));
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        postDataLoadEvent(mDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                    }

                    // Here the player position is set before the isEmpty check, so the parser must
                    // return a non-null entity for the position lines to run.
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        //解析视频分集列表数据
                        VideoCourseEntity videoCourseEntity = mCourseHttpResponseParser.videoRecordCourseVideoListParser(responseEntity);
                        //记录播放器的播放记录
                        videoCourseEntity.setCurrentPlayerChapterID(videoCourseEntity.getvCourseLastStudyChapter());
                        videoCourseEntity.setCurrentPlayerSectionID(videoCourseEntity.getvCourseLastStudySection());
                        // An empty course or empty display list posts nothing, but the load still
                        // ends as a success below.
                        if (!isEmpty(videoCourseEntity)) {
                            //获取正课所有分集视频列表
                            List<VideoCourseEntity.ShowVideoCourseList> lstShowVideoCourseList = videoCourseEntity.fetchShowVideoCourseList(false);
                            if (!isEmpty(lstShowVideoCourseList)) {
                                //通知视频分集列表界面显示
                                EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataEvent(videoCourseEntity, lstShowVideoCourseList, false));
                            }
                        }
                        //通知界面加载成功
                        postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                    }
                });
            }
        }.execute(true);
    }

    /**
     * 播放下一视频
     */
    public void nextVideoPlayer(VideoCourseEntity videoCourseEntity, boolean isSwitch, boolean isAllCompleted) {
        //获取当前播放的章节ID
        String CurrentChapterID = videoCourseEntity.getCurrentPlayerChapterID();
        //获取当前播放的小结ID
        String CurrentSectionID = videoCourseEntity.getCurrentPlayerSectionID();
        // Walks chapters and sections in list order to find the pair matching the current player
        // IDs, then chooses what plays next: the following section in the same chapter, else the
        // first section of the next chapter that has any, else the last-position handling driven
        // by isAllCompleted. Each path that moves updates the current IDs and posts
        // OnSectionVideoEvent, then OnVideoPlayNext. If no section matches, nothing is posted and
        // nothing changes.
        for (int i = 0; i < videoCourseEntity.getLstVideoChapter().size(); i++) {
            VideoChapterEntity videoChapterEntity = videoCourseEntity.getLstVideoChapter().get(i);
            for (int j = 0; j < videoChapterEntity.getLstVideoSection().size(); j++) {
                VideoSectionEntity videoSectionEntity = videoChapterEntity.getLstVideoSection().get(j);
                // Both IDs must match; a section ID that also appears under another chapter does
                // not count there.
                if (TextUtils.equals(videoCourseEntity.getCurrentPlayerChapterID(), videoChapterEntity.getvChapterID()) &&
                        TextUtils.equals(videoCourseEntity.getCurrentPlayerSectionID(), videoSectionEntity.getvSectionID())) {
                    //确定当前的章节和小结之后,判断有没有下一小结
                    if (j < videoChapterEntity.getLstVideoSection().size() - 1) {
                        //记录当前播放的章节和小结
                        videoCourseEntity.setCurrentPlayerChapterID(videoChapterEntity.getvChapterID());
                        // Example: chapter A holds a1, a2, a3 and a1 is playing; j=0 is less than
                        // 2, so a2 becomes current and OnVideoPlayNext carries false because the
                        // chapter is unchanged.
                        videoCourseEntity.setCurrentPlayerSectionID(videoChapterEntity.getLstVideoSection().get(j + 1).getvSectionID());
                        //通知界面播放下一小结
                        EventBus.getDefault().post(new CourseVideoListEvent.OnSectionVideoEvent(videoChapterEntity.getLstVideoSection().get(j + 1)));
                        // fetchShowVideoCourseList receives this chapter's additional flag, so the
                        // list sent is the one the new section belongs to; isSwitch is passed
                        // through unchanged.
                        EventBus.getDefault().post(new CourseVideoListEvent.OnVideoPlayNext(videoCourseEntity.fetchShowVideoCourseList(videoChapterEntity.isAdditionalChapter()), false, isSwitch));
                        logger.i("nextVideoPlayer:ChapterID1=" + videoCourseEntity.getCurrentPlayerChapterID() +
                                ",oldChapterID=" + CurrentChapterID + ",SectionID=" + videoCourseEntity.getCurrentPlayerSectionID() + ",oldSectionID=" + CurrentSectionID);
                        // Returning here is required: the comparison above reads the entity's
                        // current IDs, so without it a later iteration would match the section
                        // just chosen and advance a second time.
                        return;
                    }
                    //没有下一小结,判断有没有下一章节
                    if (i < videoCourseEntity.getLstVideoChapter().size() - 1) {
                        //判断下一个章节中有多少小结,大于0则播放第一个小结
                        for (int k = i + 1; k < videoCourseEntity.getLstVideoChapter().size(); k++) {
                            // Chapters with no sections are skipped. Example: chapters A[a1,a2],
                            // B[], C[c1] with a2 playing: k=1 finds B empty, k=2 picks c1, sets
                            // C/c1, and OnVideoPlayNext is sent with true, the only path that
                            // passes true.
                            if (videoCourseEntity.getLstVideoChapter().get(k).getLstVideoSection().size() > 0) {
                                //记录当前播放的章节和小结
                                videoCourseEntity.setCurrentPlayerChapterID(videoCourseEntity.getLstVideoChapter().get(k).getvChapterID());
                                videoCourseEntity.setCurrentPlayerSectionID(videoCourseEntity.getLstVideoChapter().get(k).getLstVideoSection().get(0).getvSectionID());
                                //通知界面播放下一小结
                                EventBus.getDefault().post(new CourseVideoListEvent.OnSectionVideoEvent(videoCourseEntity.getLstVideoChapter().get(k).getLstVideoSection().get(0)));
                                // The display list is built for chapter k's additional flag, so
                                // crossing from a main chapter into an additional one switches the
                                // list sent.
                                EventBus.getDefault().post(new CourseVideoListEvent.OnVideoPlayNext(videoCourseEntity.fetchShowVideoCourseList(videoCourseEntity.getLstVideoChapter().get(k).isAdditionalChapter()), true, isSwitch));
                                logger.i("nextVideoPlayer:ChapterID2=" + videoCourseEntity.getCurrentPlayerChapterID() +
                                        ",oldChapterID=" + CurrentChapterID + ",SectionID=" + videoCourseEntity.getCurrentPlayerSectionID() + ",oldSectionID=" + CurrentSectionID);
                                return;
                            }
                        }
                        //说明没有一个有包含小章节，跳过
                    }
                    //证明是最后一节
                    {
                        // Reached for the last section of the last chapter, or when every later
                        // chapter is empty. With isAllCompleted the position resets to the first
                        // section of the current chapter, not of the course; otherwise the IDs
                        // stay as they are and the same section is posted again.
                        if (isAllCompleted) {
                            //从本章节第一小结开始
                            videoCourseEntity.setCurrentPlayerChapterID(videoChapterEntity.getvChapterID());
                            // This chapter holds at least the matched section, so index 0 exists.
                            videoCourseEntity.setCurrentPlayerSectionID(videoChapterEntity.getLstVideoSection().get(0).getvSectionID());
                            //通知界面播放第一小结
                            EventBus.getDefault().post(new CourseVideoListEvent.OnSectionVideoEvent(videoChapterEntity.getLstVideoSection().get(0)));
                            EventBus.getDefault().post(new CourseVideoListEvent.OnVideoPlayNext(videoCourseEntity.fetchShowVideoCourseList(videoChapterEntity.isAdditionalChapter()), false, isSwitch));
                        } else {
                            // Re-posts the current section and the current chapter's list without
                            // changing any IDs.
                            EventBus.getDefault().post(new CourseVideoListEvent.OnSectionVideoEvent(videoSectionEntity));
                            EventBus.getDefault().post(new CourseVideoListEvent.OnVideoPlayNext(videoCourseEntity.fetchShowVideoCourseList(videoChapterEntity.isAdditionalChapter()), false, isSwitch));
                        }
                        logger.i("nextVideoPlayer:ChapterID3=" + videoCourseEntity.getCurrentPlayerChapterID() + ",SectionID=" + videoCourseEntity.getCurrentPlayerSectionID());
                    }
                    // Stops the walk after the last-position handling, for the same reason as the
                    // early return above.
                    return;
                }
            }
        }
    }

    /**
     * 上传视频的播放进度
     */
    public void updatePlayProgress(VideoSectionEntity sectionEntity, long duration) {
        // A null section sends nothing.
        if (sectionEntity == null) {
            return;
        }
        long residueVideoTime = sectionEntity.getProgress();
        // Sends the section's stored progress together with the caller's duration; no callback is
        // passed, so no outcome is reported.
        mCourseHttpManager.updatePlayProgress(residueVideoTime, duration, null);
    }

    /**
     * 获取m3u8文件的url
     *
     * @param sectionEntity 公开课小节实体类
     */
    public void getM3u8Url(final VideoSectionEntity sectionEntity) {
        // The network check runs before the null check, so with no connection the error event and
        // toast appear even for a null section.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            //通知界面网络请求错误
            EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(true));
            XesToastUtils.showToast(mContext.getResources().getString(R.string.net_request_error));
            return;
        }
        if (sectionEntity == null) {
            return;
        }
        // The section's study URL is the request target; on success the reply's JSON object,
        // turned to text, is passed on as the m3u8 address.
        mCourseHttpManager.getM3u8Url(sectionEntity.getStudyUrl(), new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures and errors are logged for statistics under testinfo_playvideo with a
                // Failure_ or Error_ prefix before the UI is notified.
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_playvideo", "Failure_" + msg);
                //通知界面错误
                EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(true));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_playvideo", "Error_" + responseEntity.getErrorMsg());
                // Same 0-to-6 status mapping as the list loaders.
                EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataErrorEvent(responseEntity.getmStatus() == 0 ? 6 : responseEntity.getmStatus()));
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (responseEntity == null) {
                    return;
                }
                // When the reply has no JSON object, the event still posts, with a null address.
                String m3u8Url = null;
                if (responseEntity.getJsonObject() != null) {
                    m3u8Url = responseEntity.getJsonObject().toString();
                }
                // Stamps the section with the stored report interval, 180 when none was saved,
                // before the player receives it.
                sectionEntity.setvCourseSendPlayVideoTime(getSendPlayVideoTime("send_playvideo_time"));
                EventBus.getDefault().post(new CourseVideoEvent.OnLoadQuestionList(sectionEntity, m3u8Url));
            }
        });
    }

    /**
     * 获取视频播放的问题
     *
     * @param sectionEntity 公开课小节实体类
     */
    public void getQuestionVideo(final VideoSectionEntity sectionEntity) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            //通知界面网络请求错误
            EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(true));
            XesToastUtils.showToast(mContext.getResources().getString(R.string.net_request_error));
            return;
        }
        if (sectionEntity == null) {
            return;
        }
        // The student ID is read once here and used both for the signature and, on success, for
        // the video URL.
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        String vStuCourseID = sectionEntity.getvStuCourseID();
        String vChapterID = sectionEntity.getvChapterID();
        String vSectionID = sectionEntity.getvSectionID();
        // The section must have mVideoChapterEntity set, or this line throws before any request is
        // made.
        boolean isAdditional = sectionEntity.mVideoChapterEntity.isAdditionalChapter();
        //签名
        long t = Long.parseLong(vStuCourseID) + Integer.parseInt(vChapterID) - Integer.parseInt(vSectionID);
        String sign = MD5Utils.disgest(enstuId + t + "SIGN_SALT_PLACEHOLDER");
        // isAdditional tells the request whether the section's chapter is an additional one; the
        // signature travels with the IDs it was computed from.
        mCourseHttpManager.getVideoQuestionList(enstuId, vStuCourseID, vChapterID, vSectionID, sign, isAdditional, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_playvideo", "Failure_" + msg);
                //通知界面错误
                EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(true));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_playvideo", "Error_" + responseEntity.getErrorMsg());
                EventBus.getDefault().post(new CourseVideoListEvent.OnGetDataErrorEvent(responseEntity.getmStatus() == 0 ? 6 : responseEntity.getmStatus()));

            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesMobAgent.httpUrlTestInfoStatistics("testinfo_playvideo", "Success");
                // The parser attaches the questions to the given section; if it returns empty,
                // nothing is posted and no error event is sent either.
                VideoSectionEntity videoSectionEntity = mCourseHttpResponseParser.videoSectionQuestionListParser(sectionEntity, responseEntity);
                if (!isEmpty(videoSectionEntity)) {
                    //解析数据，拼装URL
                    String url = ShareBusinessConfig.URL_STUDY_COURSE_GET_VIDEO + enstuId + "/";
                    String url1 = MD5Utils.disgest(enstuId + "VIDEO_PATH_SALT_PLACEHOLDER");
                    String m3u8_url = "/2/" + vSectionID + "v.m3u8";
                    url1 = url + url1 + m3u8_url;
                    // Same interval stamp as getM3u8Url, so both play paths hand the player the
                    // same setting.
                    videoSectionEntity.setvCourseSendPlayVideoTime(getSendPlayVideoTime("send_playvideo_time"));
                    EventBus.getDefault().post(new CourseVideoEvent.OnLoadQuestionList(videoSectionEntity, url1));
                }
            }
        });
    }

    /**
     * 回答问题
     *
     * @param videoQuestionEntity 视频问题实体类
     * @param answer              答案
     * @param videoSectionEntity  小结实体类
     */
    public void submitQuestion(VideoQuestionEntity videoQuestionEntity, String answer, VideoSectionEntity videoSectionEntity) {
        // Failures and errors are ignored below; only a non-null parsed result reaches the UI.
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String enstuId = myUserInfoEntity.getEnstuId(); // 学生ID
        String questionId = videoQuestionEntity.getvQuestionID(); // 答题题目ID
        // The answer key joins course, chapter and section IDs with hyphens, for example 12-3-7;
        // the course and chapter IDs come from the section's chapter entity.
        String key = videoSectionEntity.mVideoChapterEntity.getvCourseID() + "-" + videoSectionEntity.mVideoChapterEntity.getvChapterID() + "-" + videoSectionEntity.getvSectionID();
        mCourseHttpManager.submitQuestion(enstuId, questionId, answer, key, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                SpannableStringBuilder isScuess = mCourseHttpResponseParser.isVideoQuestionSuccess(responseEntity);
                // A null result from the parser posts nothing, so the screen gets no answer
                // feedback in that case.
                if (isScuess != null) {
                    EventBus.getDefault().post(new CourseVideoEvent.OnQuestionAnswerScuess(isScuess));
                }
            }
        });
    }

    /**
     * 完成课程视频学习相关接口请求
     *
     * @param videoSectionEntity 当前小结实体类
     */
    public void finishLookCourseVideo(VideoSectionEntity videoSectionEntity) {
        // Requires network; with none, it posts OnWebErrorEvent(true) and toasts instead of
        // sending the finish log.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            //通知界面网络请求错误
            EventBus.getDefault().post(new CourseVideoEvent.OnWebErrorEvent(true));
            XesToastUtils.showToast(mContext.getResources().getString(R.string.net_request_error));
            return;
        }
        // Captured as a final local because the callback below must choose the reply handling for
        // main versus additional chapters.
        final boolean isAdditionalCourse = videoSectionEntity.mVideoChapterEntity.isAdditionalChapter();
        // The section's own operate URL is the target; failures and errors are dropped without
        // notice.
        mCourseHttpManager.studyFinishLog(videoSectionEntity.getStudyOperateUrl(), new HttpCallBack(false) {
            @Override
            public void onPmFailure(Throwable error, String msg) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Main-course completion posts the parsed message only when it exists and the gold
                // count is non-zero, so a reply giving 0 gold shows nothing; additional-course
                // completion always posts the no-argument event.
                if (!isAdditionalCourse) {
                    SpannableStringBuilder result = mCourseHttpResponseParser.videoFinishLookCourseParser(responseEntity);
                    int goldNum = mCourseHttpResponseParser.getVideoFinishLookCourseGold(responseEntity);
                    if (result != null && goldNum != 0) {
                        EventBus.getDefault().post(new CourseVideoEvent.OnFinishLookCourseVideoEvent(result));
                    }
                } else {
                    EventBus.getDefault().post(new CourseVideoEvent.OnFinishLookCourseVideoEvent());
                }
            }
        });
    }

    /**
     * 获取直播回放视频列表
     *
     * @param videoCourseEntity 课程实体类
     */
    public void getLivePlayBackVideoList(final VideoCourseEntity videoCourseEntity) {
        // The loading state is bound to the fixed live-playback list view instead of a
        // caller-chosen one.
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(R.id.rl_liveplayback_video_list, 1);
        new XSAsykTask() {
            VideoCourseEntity mCourseEntity;

            @Override
            public void preTask() {
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
            }

            @Override
            public void doInBack() {
            }

            @Override
            public void postTask() {
                MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // Sends both course IDs and 0 as the last list argument.
                mCourseHttpManager.getLivePlayBackVideoList(myUserInfoEntity.getEnstuId(), videoCourseEntity.getvStuCourseID(), videoCourseEntity.getvCourseID(), 0, new HttpCallBack(finaldataLoadEntity) {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast("出了点意外，请稍后重试");
                        postDataLoadEvent(mDataLoadEntity.webDataError());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        postDataLoadEvent(mDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        //解析视频分集列表数据
                        mCourseEntity = mCourseHttpResponseParser.videoLivePlayBackVideoListParser(videoCourseEntity, responseEntity);
                        //记录播放器的播放记录
                        mCourseEntity.setCurrentPlayerChapterID(mCourseEntity.getvCourseLastLivePlayBackChapter());
                        // Playback lists start at the last live-playback chapter and section, not
                        // the last studied ones used by the other loaders.
                        mCourseEntity.setCurrentPlayerSectionID(mCourseEntity.getvCourseLastLivePlayBackSection());
                        // Posts OnLiveBackListEvent with true instead of CourseVideoListEvent; an
                        // empty result still ends the load as a success.
                        if (!isEmpty(mCourseEntity)) {
                            //获取正课所有分集视频列表
                            List<VideoCourseEntity.ShowVideoCourseList> lstShowVideoCourseList = mCourseEntity.fetchShowVideoCourseList(false);
                            if (!isEmpty(lstShowVideoCourseList)) {
                                //通知视频分集列表界面显示
                                EventBus.getDefault().post(new CourseVideoEvent.OnLiveBackListEvent(lstShowVideoCourseList, true));
                            }
                        }
                        //通知界面加载成功
                        postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                    }
                });
            }
        }.execute(true);
    }

    /**
     * 金币支付
     */
    public void deductStuGold(final VideoSectionEntity videoSectionEntity, final String[] goodsIds, final int flag) {
        // All work happens in postTask; preTask and doInBack are empty.
        new XSAsykTask() {
            @Override
            public void preTask() {

            }

            @Override
            public void postTask() {
                // Without network only a toast is shown; no loading state is posted and nothing is
                // sent.
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    //通知界面网络请求错误
                    XesToastUtils.showToast(mContext.getResources().getString(R.string.net_request_error));
                    return;
                }
                // The loading entity is built from mContext rather than from a view id, and the
                // same object is handed to the callback.
                DataLoadEntity loadEntity = new DataLoadEntity(mContext);
                postDataLoadEvent(loadEntity.beginLoading());
                MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // goodsIds are serialised by fastjson into a JSON array string, so {"a","b"} is
                // sent as ["a","b"]; flag and the section ID go along unchanged.
                mCourseHttpManager.deductStuGold(myUserInfoEntity.getEnstuId(), videoSectionEntity.getvStuCourseID(), JSON.toJSONString(goodsIds), flag, videoSectionEntity.getvSectionID(), new HttpCallBack(loadEntity) {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Failures and errors only show a toast; no event is posted, so listeners
                        // hear only about successful replies.
                        XesToastUtils.showToast(msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        VideoResultEntity entity = mCourseHttpResponseParser.deductStuGoldParser(responseEntity);
                        // The parsed result is posted paired with the original section.
                        EventBus.getDefault().post(new CourseVideoEvent.OnGoleEnough(videoSectionEntity, entity));
                    }
                });
            }

            @Override
            public void doInBack() {

            }
        }.execute(true);
    }

    /**
     * 保存用户观看记录到本地文件
     *
     * @param sectionEntity 课程小结实体类
     */
    public void setUserRecord(VideoSectionEntity sectionEntity) {
        // Copies the section's course, chapter and section IDs and names, played time, show name,
        // additional flag and student-course ID into one record, then serialises it to JSON.
        VideoLivePlayBackEntity videoLivePlayBackEntity = new VideoLivePlayBackEntity();
        videoLivePlayBackEntity.setCourseId(sectionEntity.getvCoursseID());
        videoLivePlayBackEntity.setCourseName(sectionEntity.getvCoursseName());
        videoLivePlayBackEntity.setChapterId(sectionEntity.getvChapterID());
        videoLivePlayBackEntity.setChapterName(sectionEntity.getvChapterName());
        videoLivePlayBackEntity.setSectionId(sectionEntity.getvSectionID());
        videoLivePlayBackEntity.setSectionName(sectionEntity.getvSectionName());
        videoLivePlayBackEntity.setIsAdditional(sectionEntity.isAdditional());
        videoLivePlayBackEntity.setVideoPlayedTime(sectionEntity.getVideoPlayedTime());
        videoLivePlayBackEntity.setVideoShowName(sectionEntity.getShowName());
        videoLivePlayBackEntity.setStuCourseId(sectionEntity.getvStuCourseID());
        String json = JSON.toJSONString(videoLivePlayBackEntity);
        // The file sits in a per-student folder, STUDY_RECORD_FILEPATH plus stuId plus the path
        // separator plus userRecord.txt, so records of different students on one device stay
        // apart.
        XesFileUtils.writeFileFromString(LocalCourseConfig.STUDY_RECORD_FILEPATH + UserBll.getInstance().getMyUserInfoEntity().getStuId() + File.separator + "userRecord.txt", json, false);
    }

    /**
     * 保存发送学习时间标准间隔
     *
     * @param time 时间间隔
     */
    public void saveSendPlayVideoTime(int time) {
        // Stored under the same key that getSendPlayVideoTime reads, with the same trailing
        // argument 1.
        mShareDataManager.put("send_playvideo_time", time, 1);
    }

    /**
     * 获取发送学习时间标准间隔
     *
     * @param key 缓存标示
     */
    public int getSendPlayVideoTime(String key) {
        // Returns 180 (3 * 60) when no interval has been saved.
        return mShareDataManager.getInt("send_playvideo_time", 3 * 60, 1);
    }

    /**
     * 请求个人信息
     */
    public void getUserInfo(final AbstractBusinessDataCallBack getDataCallBack) {
        // Only a successful reply reaches the callback; failures and errors are silent, so a
        // caller waiting for onDataFail gets no call.
        String enstuid = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        mCourseHttpManager.requestUserInfo(enstuid, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                SCUserInfoEntity infoEntity = mCourseHttpResponseParser.parseUserInfo(responseEntity);
                if (getDataCallBack != null) {
                    getDataCallBack.onDataSucess(infoEntity);
                }
            }
        });
    }

    /**
     * 根据年级科目id请求正课服务列表
     */
    public void getStudyServiceList(final DataLoadEntity dataLoadEntity, int gradeId, int subjectId, int couType, int couStatus, final AbstractBusinessDataCallBack getDataCallBack) {
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        mCourseHttpManager.requestStudyServiceList(enstuId, gradeId, subjectId, couType, couStatus, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmFailure(Throwable error, String msg) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The parser's result is dereferenced at once; the callback is called only when
                // the task list is non-empty, checked by BaseBll's isEmpty together with the
                // loading entity, and failures never reach it.
                StudyCenterEntity courseTaskEntity = mCourseHttpResponseParser.courseTaskListParser(responseEntity);
                List<StudyCourseTaskEntity> courseTaskList = courseTaskEntity.getLstCourseTaskEntity();
                if (!isEmpty(courseTaskList, dataLoadEntity)) {
                    if (getDataCallBack != null) {
                        getDataCallBack.onDataSucess(courseTaskEntity);
                    }
                }
            }
        });
    }

    /**
     * Paged variant: every outcome reaches the callback; network failures report -1 with the
     * message, server errors report their status, and success forwards the parsed entity with no
     * emptiness check.
     */
    public void getStudyServiceList(final PageDataLoadEntity dataLoadEntity, int gradeId, int subjectId, int couType, int couStatus, final AbstractBusinessDataCallBack getDataCallBack) {
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        mCourseHttpManager.requestStudyServiceList(enstuId, gradeId, subjectId, couType, couStatus, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getDataCallBack != null) {
                    getDataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getDataCallBack != null) {
                    getDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                StudyCenterEntity courseTaskEntity = mCourseHttpResponseParser.courseTaskListParser(responseEntity);
                if (getDataCallBack != null) {
                    getDataCallBack.onDataSucess(courseTaskEntity);
                }

            }
        });
    }

    public void requestDelayCourse(final DelayCourseAlertDialog vDialog, String delayReason, final String couStuId, String delayDay) {
        // The loader and a usage statistic are posted before delayDay is parsed, so non-numeric
        // input throws NumberFormatException after the loader has started.
        DataLoadEntity loadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(loadEntity.beginLoading());
        BaseCacheData.addUmsData("delayCourse", "学习中心课程延期");
        // delayDay arrives as seconds; it is multiplied by 1000 and formatted with the yyyyMMdd
        // pattern, and that text replaces the parameter before the request.
        delayDay = XesTimerUtils.long2String(Long.parseLong(delayDay) * 1000, XesTimerUtils.dateFormatyyyyMMdd);
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        mCourseHttpManager.requestDelayCourse(myUserInfoEntity.getEnstuId(), couStuId, delayReason, delayDay, new HttpCallBack(loadEntity) {
            @Override
            public void onPmFailure(Throwable error, String msg) {

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {

            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Success toasts, closes the dialog passed in and broadcasts the student-course
                // ID; failures and errors leave the dialog open.
                XesToastUtils.showToastLong("延期成功");
                vDialog.cancelDialog();
                EventBus.getDefault().post(new CourseInfoEvent.OnDelayCourseSuccess(couStuId));
            }
        });
    }

    /**
     * 请求学习中心的course列表
     */
    public void getStudyCenterMainData(final PageDataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack getDataCallBack) {
        // Failure codes follow the paged pattern: -1 for network failures, the server status for
        // errors.
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        mCourseHttpManager.requesStudyCenterMainData(enstuId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getDataCallBack != null) {
                    getDataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getDataCallBack != null) {
                    getDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // parseCourseList with false for the study-center main data; getCourseList parses
                // with true.
                StudyCenterMainEntity courseTaskEntity = mCourseHttpResponseParser.parseCourseList(responseEntity, false);
                if (getDataCallBack != null) {
                    getDataCallBack.onDataSucess(courseTaskEntity);
                }
            }
        });
    }

    public void getCourseList(final PageDataLoadEntity dataLoadEntity, String statusNum, String titleId, long couEndTime, String first, final AbstractBusinessDataCallBack getDataCallBack) {
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();
        // statusNum, titleId, couEndTime and first are sent as given, and the reply is parsed with
        // parseCourseList(true).
        mCourseHttpManager.requestCourseList(enstuId, statusNum, titleId, couEndTime, first, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (getDataCallBack != null) {
                    getDataCallBack.onDataFail(-1, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (getDataCallBack != null) {
                    getDataCallBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                StudyCenterMainEntity mainEntity = mCourseHttpResponseParser.parseCourseList(responseEntity, true);
                if (getDataCallBack != null) {
                    getDataCallBack.onDataSucess(mainEntity);
                }
            }
        });
    }

    /**
     * Loads the filter from the stored JSON first: when the grade, subject and status lists are
     * all non-empty it delivers them at once, then always refreshes from the server. The server
     * result is delivered only when no stored data was delivered, so a refreshed filter appears on
     * the next call.
     */
    public void getGradeSubjectList(String selectGradleId, final AbstractBusinessDataCallBack filterCalBack, PageDataLoadEntity dataLoadEntity) {
        String oldSelectorJson = "";
        try {
            // A missing entry gives null, which TextUtils.isEmpty treats like an empty string;
            // read errors are printed and leave the stored data unused.
            oldSelectorJson = mShareDataManager.getString(StudyCenterConfig.SC_COURSE_SELECT_GRADE_SUBJECT_DATA, null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasLocalData = false;
        if (!TextUtils.isEmpty(oldSelectorJson)) {
            List<XesGradeEntity> gradeList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(oldSelectorJson);
                XesGradeEntity gradeEntity = null;
                if (jsonObject.has("grade")) {
                    String gradePage = jsonObject.opt("grade").toString();
                    // The parser fills gradeList as a side effect and returns the grade entity
                    // used as the current selection for selectGradleId.
                    gradeEntity = mCourseHttpResponseParser.parserGradeList(gradePage, selectGradleId, gradeList);
                    // When the returned grade has no name, the first child of the first grade
                    // group becomes the selection and both it and its group are marked selected;
                    // this needs that first group to have at least one child.
                    if (!isEmpty(gradeList) && TextUtils.isEmpty(gradeEntity.getName())) {
                        gradeEntity.setGradeId(gradeList.get(0).getChildGradeList().get(0).getGradeId());
                        gradeEntity.setName(gradeList.get(0).getChildGradeList().get(0).getName());
                        gradeList.get(0).getChildGradeList().get(0).setSelected(true);
                        gradeList.get(0).setSelected(true);
                    }
                }
                List<SubjectEntity> subjectList = null;
                if (jsonObject.has("subject")) {
                    String subjectPage = jsonObject.opt("subject").toString();
                    subjectList = mCourseHttpResponseParser.parseSubjectList(subjectPage);
                    if (subjectList != null && subjectList.size() > 0) {
                        // The first subject is always preselected.
                        subjectList.get(0).setSelected(true);
                    }
                }
                List<CouStatusEntity> statusList = null;
                if (jsonObject.has("couStatus")) {
                    String statusPage = jsonObject.opt("couStatus").toString();
                    statusList = mCourseHttpResponseParser.parseCouStatusEntity(statusPage);
                }
                // All three lists must be non-empty to count as usable stored data; any JSON or
                // parse exception lands in the catch below with hasLocalData still false, so the
                // online result is delivered instead.
                if (!isEmpty(gradeList) && !isEmpty(subjectList) && !isEmpty(statusList)) {
                    filterCalBack.onDataSucess(gradeList, gradeEntity, subjectList, statusList);
                    hasLocalData = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always runs, even after stored data was delivered, so the stored copy is refreshed.
        getGradeSubjectListOnline(selectGradleId, hasLocalData, filterCalBack, dataLoadEntity);
    }

    private void getGradeSubjectListOnline(String selectGradleId, final boolean hasLocalData, final AbstractBusinessDataCallBack filterCalBack, PageDataLoadEntity dataLoadEntity) {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        mCourseHttpManager.getCourseSelectSubjectGradeFilter(myUserInfoEntity.getEnstuId(), new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The reply body is cast to JSONObject, and the grade, subject and status parsing
                // then repeats the steps of the stored path.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                List<XesGradeEntity> gradeList = new ArrayList<>();
                XesGradeEntity gradeEntity = null;
                if (jsonObject.has("grade")) {
                    String gradePage = jsonObject.opt("grade").toString();
                    gradeEntity = mCourseHttpResponseParser.parserGradeList(gradePage, selectGradleId, gradeList);
                    if (!isEmpty(gradeList) && TextUtils.isEmpty(gradeEntity.getName())) {
                        gradeEntity.setGradeId(gradeList.get(0).getChildGradeList().get(0).getGradeId());
                        gradeEntity.setName(gradeList.get(0).getChildGradeList().get(0).getName());
                        gradeList.get(0).getChildGradeList().get(0).setSelected(true);
                        gradeList.get(0).setSelected(true);
                    }
                }
                List<SubjectEntity> subjectList = null;
                if (jsonObject.has("subject")) {
                    String subjectPage = jsonObject.opt("subject").toString();
                    subjectList = mCourseHttpResponseParser.parseSubjectList(subjectPage);
                    if (subjectList != null && subjectList.size() > 0) {
                        subjectList.get(0).setSelected(true);
                    }
                }
                List<CouStatusEntity> statusList = null;
                if (jsonObject.has("couStatus")) {
                    String statusPage = jsonObject.opt("couStatus").toString();
                    statusList = mCourseHttpResponseParser.parseCouStatusEntity(statusPage);
                }
                // The stored copy is overwritten only with a reply whose three lists are all
                // non-empty, so a partial response never replaces a complete one.
                if (!isEmpty(gradeList) && !isEmpty(subjectList) && !isEmpty(statusList)) {
                    mShareDataManager.put(StudyCenterConfig.SC_COURSE_SELECT_GRADE_SUBJECT_DATA, responseEntity.getJsonObject().toString(), 1);
                }
                // When stored data already reached the caller, fresh data is only saved, not
                // delivered, which keeps the caller from receiving two results for one call.
                if (!hasLocalData) {
                    filterCalBack.onDataSucess(gradeList, gradeEntity, subjectList, statusList);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures report code 0 and errors their status, and only when nothing was
                // delivered from the stored copy.
                if (!hasLocalData) {
                    filterCalBack.onDataFail(0, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (!hasLocalData) {
                    filterCalBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
                }
            }
        });
    }

    public void uploadProgressAndRequestBaoxiang(String currentOuterChapterId, String currentSectionId, VideoCourseEntity videoCourseEntity, final AbstractBusinessDataCallBack bxDataCallBack) {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        // Sends stuId, not enstuId, with the outer chapter and section IDs and the course entity;
        // HttpCallBack(false) is used as in the finish log.
        mCourseHttpManager.uploadProgressAndRequestBaoxiang(myUserInfoEntity.getStuId(), currentOuterChapterId, currentSectionId, videoCourseEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                // optInt gives 0 when goldNum is missing, so the callback sees a count of 0 rather
                // than a failure.
                int benxiJmCount = object.optInt("goldNum");
                bxDataCallBack.onDataSucess(benxiJmCount);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handlers run first; then the callback gets code 0 for a network failure
                // or -1 for a server error, each with a fixed text.
                super.onPmFailure(error, msg);
                bxDataCallBack.onDataFail(0, "onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                bxDataCallBack.onDataFail(-1, "onPmError");
            }
        });
    }

    public void syncVideoProgress(String stuCouId, String planId, long progress, long duration) {
        // Builds the report map: planId and stuCouId as given, fixed values for bizId, classId,
        // formType, planStatus, isLive and isSuspend, duration as a number, and progress and the
        // time as text.
        Map<String, Object> map = new HashMap<>();
        map.put("planId", planId);
        map.put("bizId", 3);
        map.put("stuCouId", stuCouId);
        map.put("classId", "-88");
        map.put("isLive", false);
        map.put("formType", "4");
        // currentTimeMillis divided by 1000 truncates to whole seconds before becoming text; for
        // example 1234567 ms gives 1234.
        map.put("dottingTime", System.currentTimeMillis() / 1000 + "");
        map.put("duration", duration);
        map.put("playProgress", progress + "");
        map.put("planStatus", 1);
        map.put("isSuspend", false);
        // Only onPmSuccess is overridden and it does nothing, so the outcome of the upload is not
        // used.
        mCourseHttpManager.uploadVideoProgress(map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }
}
