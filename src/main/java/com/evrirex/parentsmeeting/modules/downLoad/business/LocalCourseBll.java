/*
 * Manages offline course videos. It fetches section lists and download paths from the server
 * through DownLoadHttpManager and parses them with DownLoadHttpResponseParser. It then writes or
 * removes course, chapter and section rows through LocalCourseDao and hands the sections to
 * CourseInstance to download or delete. Most list loaders run an XSAsykTask: doInBack reads the
 * local database, postTask sends the request, and the success callback copies stored download
 * flags onto the server sections before posting a LocalCourseEvent on EventBus. Local course ids
 * carry an "ac" or "lpb" prefix, and chapter and section keys join course, chapter and section ids
 * with dashes.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.LocalCourseConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.config.DownloadConfig;
import com.evrirex.parentsmeeting.modules.downLoad.database.LocalCourseDao;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LargeClassVideoPathEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalQuestionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoChapterEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpResponseParser;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCourseBll extends BaseBll {
    /**
     * Sends every server request made in this class. Each request gets an inline HttpCallBack
     * whose onPmSuccess, onPmFailure and onPmError branches decide what the caller or the view is
     * told.
     */
    private DownLoadHttpManager mDownloadHttpManager;
    /**
     * Turns ResponseEntity payloads into entities. Several loaders replace their working
     * VideoCourseEntity with the parser's return value, so later steps read the parser's result,
     * not the object that was passed in.
     */
    private DownLoadHttpResponseParser mDownloadHttpResponseParser;
    /**
     * Database access for local courses, chapters and sections. Calls that walk chapters pass true
     * as the second argument of findVideoCourse. Calls that read only course-level fields pass
     * false.
     */
    private LocalCourseDao mLocalCourseDao;

    /**
     * All three collaborators are built once here, so every method can use them directly. The DAO
     * is built on the database utilities held by the DBManager singleton.
     */
    public LocalCourseBll(Context context) {
        super(context);
        mDownloadHttpManager = new DownLoadHttpManager(mContext);
        mDownloadHttpResponseParser = new DownLoadHttpResponseParser();
        mLocalCourseDao = new LocalCourseDao(DBManager.getInstance().getDbUtils());
    }

    /**
     * 根据视频播转的id获取播放地址
     *
     * @param type     类型
     * @param courseId 课程ID
     * @param stuCouId 学习中心的课程表ID
     * @param vSecId   视频ID
     * @param callBack
     */
    public void getM3u8DownloadUrl(int type, String courseId, String stuCouId, String vSecId,
                                   AbstractBusinessDataCallBack callBack) {
        // Only the loading state is posted here. Results reach the caller through callBack: status
        // 0 with the message on a transport failure, status 1 with the server message on a server
        // error.
        postDataLoadEvent(new DataLoadEntity(mContext).beginLoading());
        mDownloadHttpManager.getM3u8File(type, courseId, stuCouId, vSecId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The raw ResponseEntity is handed back unparsed, so the caller must read the m3u8
                // address out of it.
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                Loger.e(TAG, "onPmFailure:msg=" + msg);
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                Loger.e(TAG, "onPmError:responseEntity=" + responseEntity.getErrorMsg());
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 获取下载试题信息
     */
    public void getDownloadQuestionInfo(final LocalVideoSectionEntity section, int type, String courseId, String stuCouId,
                                        String vSecId, String subId) {
        // Results are written into the passed section instead of being returned, so the caller
        // must keep that section and read it after the reply arrives. On a failure or server error
        // only a log line is written and the section is left as it was.
        mDownloadHttpManager.getDownloadQuestionInfo(type, courseId, stuCouId, vSecId, subId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    if (responseEntity.getJsonObject() != null) {
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        // interactiveLog is stored even when testList is missing, because
                        // optString returns an empty value for an absent key instead of throwing.
                        section.setInteractiveLog(json.optString("interactiveLog"));
                        JSONArray arrayList = json.optJSONArray("testList");
                        // A missing or empty testList leaves the section's earlier question list
                        // untouched. Only a non-empty array replaces it.
                        if (arrayList != null && arrayList.length() > 0) {
                            ArrayList<VideoQuestionEntity> lstVideoQuestionEntities = new ArrayList<VideoQuestionEntity>();
                            // The new list is attached before it is filled. If a later element
                            // throws, the section already holds the questions added up to that
                            // point.
                            section.setLstVideoQuestionEntity(lstVideoQuestionEntities);

                            for (int i = 0; i < arrayList.length(); i++) {
                                //题目实体类
                                VideoQuestionEntity questionTmp = new VideoQuestionEntity();
                                lstVideoQuestionEntities.add(questionTmp);
                                // Each test element becomes one question tied to this section's
                                // id. For example, an element with test_id "5" and time_point 120
                                // gives vQuestionID "5" and timePoint 120, with interactiveH5 as
                                // its URL.
                                JSONObject object = arrayList.getJSONObject(i);
                                questionTmp.setvSectionID(section.getvSectionID());
                                questionTmp.setvQuestionID(object.optString("test_id"));
                                questionTmp.setTimePoint(object.optLong("time_point"));
                                questionTmp.setUrl(object.optString("interactiveH5"));
                            }
                        }
                    }
                } catch (Exception e) {

                    // Any parse failure, for example a non-object element inside testList, is
                    // printed and swallowed. Questions added before the failure stay on the
                    // section.
                    e.printStackTrace();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                Loger.e(TAG, "onPmFailure:msg=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                Loger.e(TAG, "onPmError:responseEntity=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 下载所有课程
     *
     * @param courseType          课程类型
     * @param isQuality           是否是精品课程
     * @param vCouName            课程名称
     * @param vCouID              课程id
     * @param vCoursePlanRecordID 学习中心的课程表的id
     * @param vCourseTeacherData  授课老师
     * @param isAdditional        是否是加餐课程
     */
    public void getDownLoadList(final int courseType, final boolean isQuality, final String vCouName, final String vCouID,
                                final String vCoursePlanRecordID, final String vCourseTeacherData, final boolean isAdditional) {
        // The loading entity is tagged with the section-list view id, so its loading, success and
        // error states all refer to that list.
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(R.id.rl_download_course_record_section_list,
                1);
        // doInBack fills mCourseEntity from the stored course or from the arguments. postTask
        // sends the list request with the student-course id found there. The success callback
        // merges stored download flags and posts OnGetDownLoadCourseEvent. postTask reads what
        // doInBack set, so it relies on doInBack having run first.
        new XSAsykTask() {
            VideoCourseEntity mCourseEntity = new VideoCourseEntity();
            // Counts merged sections whose stored download flag is 1. Each call builds a new task,
            // so each count starts at 0.
            int downloadingNum = 0;
            // Database key for the course. For an additional course, preTask swaps it to
            // getCourseId(vCouID, true): "123" becomes "ac123". The server request still uses the
            // plain vCouID.
            String localCourseId = vCouID;

            @Override
            public void preTask() {
                mCourseEntity.setCourseType(courseType);
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
                if (isAdditional) {
                    localCourseId = getCourseId(vCouID, true);
                }
            }

            @Override
            public void postTask() {
                MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                mDownloadHttpManager.getDownLoadList(isQuality, vCouID, mCourseEntity.getvStuCourseID(),
                        isAdditional, new HttpCallBack(finaldataLoadEntity) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                // The parser's return value replaces mCourseEntity, so the fields
                                // set in doInBack remain only if the parser carries them onto its
                                // result.
                                mCourseEntity = mDownloadHttpResponseParser
                                        .parseDownloadRecordList(mCourseEntity, responseEntity);

                                // When BaseBll's isEmpty reports the parsed course as empty, no
                                // merge and no course event happen, yet the view still receives
                                // webDataSuccess.
                                if (!isEmpty(mCourseEntity)) {
                                    mergeLocalCourseData();
                                }
                                postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                XesToastUtils.showToast("数据加载失败");
                                // Transport failures and server errors both end the loading state
                                // with webDataError. They differ only in the toast text.
                                postDataLoadEvent(mDataLoadEntity.webDataError());
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                                postDataLoadEvent(mDataLoadEntity.webDataError());
                            }
                        });
            }

            @Override
            public void doInBack() {
                // 显示数据为课程信息的数据
                mCourseEntity.setvCourseID(vCouID);
                // A stored row wins over the arguments. When the course exists under
                // localCourseId, its name, student-course id, teacher data, out-of-days value and
                // course type are all taken from it.
                LocalVideoCourseEntity lve = mLocalCourseDao.findVideoCourse(localCourseId, false, -1);
                if (lve != null) {
                    mCourseEntity.setvCourseName(lve.getvCourseName());// 课程名称
                    mCourseEntity.setvStuCourseID(lve.getvStuCourseID());// 学习中心课程ID
                    mCourseEntity.setvCourseTeacherData(lve.getvCourseTeacherData());// 授课老师
                    mCourseEntity.setvCourseOutOfDays(lve.getvCourseOutOfDays());// 过期天数
                    mCourseEntity.setCourseType(lve.getCourseType());
                } else {
                    // Without a stored row, each argument is applied only when
                    // XesStringUtils.isSpace reports it non-blank. A blank argument leaves the
                    // entity's default in place.
                    if (!XesStringUtils.isSpace(vCouName)) {
                        mCourseEntity.setvCourseName(vCouName);// 课程名称
                    }
                    if (!XesStringUtils.isSpace(vCourseTeacherData)) {
                        mCourseEntity.setvCourseTeacherData(vCourseTeacherData);// 授课老师
                    }
                    if (!XesStringUtils.isSpace(vCoursePlanRecordID)) {
                        mCourseEntity.setvStuCourseID(vCoursePlanRecordID);// 学习中心课程表ID
                    }
                }
            }

            private void mergeLocalCourseData() {
                // 需要显示的chapter数据
                List<VideoChapterEntity> mZvideoChapterList = mCourseEntity.getLstVideoChapter();
                LocalVideoCourseEntity localCourse = mLocalCourseDao.findVideoCourse(localCourseId, true, -1);
                if (localCourse != null) {
                    List<LocalVideoChapterEntity> mBvideoChapterList = localCourse.getLstVideoChapter();
                    // Chapters are matched by vChapterID and then sections by vSectionID in nested
                    // scans. A server chapter with no stored counterpart keeps the flags the
                    // server sent.
                    for (VideoChapterEntity chapter : mZvideoChapterList) {
                        for (LocalVideoChapterEntity localChapter : mBvideoChapterList) {
                            if (chapter.getvChapterID().equals(localChapter.getvChapterID())) {
                                mergeLocalSeticon(chapter.getLstVideoSection(), localChapter.getLstVideoSection());
                            }
                        }
                    }
                }
                // This event carries no show list. The whole course entity is attached afterwards
                // together with the count of stored sections flagged 1. The event is posted even
                // when no local course exists.
                LocalCourseEvent.OnGetDownLoadCourseEvent onGetDownLoadCourseEvent = new LocalCourseEvent.
                        OnGetDownLoadCourseEvent(null, downloadingNum);
                onGetDownLoadCourseEvent.setVideoCourseEntity(mCourseEntity);
                EventBus.getDefault().post(onGetDownLoadCourseEvent);
            }

            // 更改服务器返回数据的isDown，如果本地数据库有
            private void mergeLocalSeticon(List<VideoSectionEntity> mZvideoSectionList,
                                           List<LocalVideoSectionEntity> mBvideoSectionList) {
                // Copies each stored isVDownLoad onto the matching server section. Every match
                // whose stored flag is 1 adds one to downloadingNum: three stored matches flagged
                // 1, 1 and 0 add 2.
                for (VideoSectionEntity section : mZvideoSectionList) {
                    for (LocalVideoSectionEntity localSection : mBvideoSectionList) {
                        if (section.getvSectionID().equals(localSection.getvSectionID())) {
                            section.setIsVDownLoad(localSection.getIsVDownLoad());
                            if (section.getIsVDownLoad() == 1) {
                                downloadingNum++;
                            }
                        }
                    }
                }
            }

        }.execute(true);
    }

    /**
     * 根据课程获取视频
     *
     * @param courseType         课程类型
     * @param vCourseName        课程名称
     * @param vCourseID          课程ID
     * @param vStuCourseID       学习中心课程表ID
     * @param vCourseTeacherData 授课老师
     * @param isAdditional       是否是加餐课程
     */
    public void getLocalShowVideo(final int courseType, final String vCourseName, final String vCourseID, final String vStuCourseID,
                                  final String vCourseTeacherData, final boolean isAdditional) {

        // Same three-stage flow as getDownLoadList. Here the server is asked for the course's
        // video list by course type and the current student's enstuId, and the result is exposed
        // as a show list.
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(R.id.rl_download_course_record_section_list,
                1);
        new XSAsykTask() {
            // 下载中的显示课程列表
            List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;
            // 数据为课程信息的数据
            VideoCourseEntity mCourseEntity = new VideoCourseEntity();
            // 正在下载的video个数
            int downloadingNum = 0;

            String localCourseId = vCourseID;

            @Override
            public void preTask() {
                mCourseEntity.setCourseType(courseType);
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
                if (isAdditional) {
                    localCourseId = getCourseId(vCourseID, true);
                }
            }

            @Override
            public void postTask() {
                MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // The enstuId is read from the current user entity when postTask runs, so a user
                // entity must be available at that time.
                mDownloadHttpManager.getVideoCourseList(courseType, userInfoEntity.getEnstuId(),
                        mCourseEntity.getvStuCourseID(), isAdditional, new HttpCallBack(finaldataLoadEntity) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                // Additional courses are parsed with the give-video parser and
                                // other courses with the regular one. Either result replaces
                                // mCourseEntity.
                                if (isAdditional) {
                                    mCourseEntity = mDownloadHttpResponseParser.videoCourseGiveVideoListParser(mCourseEntity,
                                            responseEntity);
                                } else {
                                    mCourseEntity = mDownloadHttpResponseParser.videoCourseVideoListParser(mCourseEntity,
                                            responseEntity);
                                }
                                if (!isEmpty(mCourseEntity)) {
                                    // The show list must be built before the merge, because
                                    // mergeLocalCourseData reads its first entry.
                                    mLstShowVideo = mCourseEntity.fetchShowVideoCourseList(isAdditional);
                                    mergeLocalCourseData();
                                }
                                postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                XesToastUtils.showToast("数据加载失败");
                                postDataLoadEvent(mDataLoadEntity.webDataError());
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                                postDataLoadEvent(mDataLoadEntity.webDataError());
                            }
                        });
            }

            @Override
            public void doInBack() {
                mCourseEntity.setvCourseID(vCourseID);
                LocalVideoCourseEntity lve = mLocalCourseDao.findVideoCourse(localCourseId, false, -1);
                if (lve != null) {
                    mCourseEntity.setvCourseName(lve.getvCourseName());// 课程名称
                    mCourseEntity.setvStuCourseID(lve.getvStuCourseID());// 学习中心课程ID
                    mCourseEntity.setvCourseTeacherData(lve.getvCourseTeacherData());// 授课老师
                    mCourseEntity.setvCourseOutOfDays(lve.getvCourseOutOfDays());// 过期天数
                    mCourseEntity.setCourseType(lve.getCourseType());
                } else {
                    if (!XesStringUtils.isSpace(vCourseName)) {
                        mCourseEntity.setvCourseName(vCourseName);// 课程名称
                    }
                    if (!XesStringUtils.isSpace(vCourseTeacherData)) {
                        mCourseEntity.setvCourseTeacherData(vCourseTeacherData);// 授课老师
                    }
                    if (!XesStringUtils.isSpace(vStuCourseID)) {
                        mCourseEntity.setvStuCourseID(vStuCourseID);// 学习中心课程表ID
                    }
                }
            }

            private void mergeLocalCourseData() {
                // 需要显示的chapter数据
                List<VideoChapterEntity> mZvideoChapterList = mLstShowVideo.get(0).vCourseEntity.
                        getLstVideoChapter();
                LocalVideoCourseEntity localCourse = mLocalCourseDao.findVideoCourse(localCourseId, true, -1);
                if (localCourse != null) {
                    List<LocalVideoChapterEntity> mBvideoChapterList = localCourse.getLstVideoChapter();
                    for (VideoChapterEntity chapter : mZvideoChapterList) {
                        for (LocalVideoChapterEntity localChapter : mBvideoChapterList) {
                            if (chapter.getvChapterID().equals(localChapter.getvChapterID())) {
                                mergeLocalSeticon(chapter.getLstVideoSection(), localChapter.getLstVideoSection());
                            }
                        }
                    }
                }
                // Unlike getDownLoadList, this event carries the show list itself. The sections
                // just updated in place are reachable through its first entry.
                EventBus.getDefault().post(new LocalCourseEvent.OnGetDownLoadCourseEvent(mLstShowVideo, downloadingNum));
            }

            // 更改服务器返回数据的isDown，如果本地数据库有
            private void mergeLocalSeticon(List<VideoSectionEntity> mZvideoSectionList,
                                           List<LocalVideoSectionEntity> mBvideoSectionList) {
                for (VideoSectionEntity section : mZvideoSectionList) {
                    for (LocalVideoSectionEntity localSection : mBvideoSectionList) {
                        if (section.getvSectionID().equals(localSection.getvSectionID())) {
                            section.setIsVDownLoad(localSection.getIsVDownLoad());
                            if (section.getIsVDownLoad() == 1) {
                                downloadingNum++;
                            }
                        }
                    }
                }
            }

        }.execute(true);
    }

    /**
     * 把视频课程缓存到本地课程表
     *
     * @param lstVideoSectionEntity 课程列表
     * @param type                  修改类型  1.加入缓存   其他.删除缓存
     * @param isAdditional          是否加餐课程
     * @param isQualityCourse       是否是精品课程
     */
    public void editLocalCourseData(final ArrayList<VideoSectionEntity> lstVideoSectionEntity, final int type, final boolean isAdditional, final boolean isQualityCourse) {
        // doInBack turns the selected sections into local course, chapter and section entities and
        // saves or deletes them. postTask hands the same list to CourseInstance to start or remove
        // downloads. type 1 means add; any other value means remove.
        new XSAsykTask() {
            ArrayList<LocalVideoSectionEntity> lstLocalVideoSection;

            @Override
            public void preTask() {

            }

            @Override
            public void doInBack() {
                lstLocalVideoSection = new ArrayList<LocalVideoSectionEntity>();
                // 保存本地课程
                // 课程
                LocalVideoCourseEntity courset = new LocalVideoCourseEntity();

                // The course is read from the first section's chapter, so every section in the
                // list is treated as part of that one course, and the list must hold at least one
                // section. An additional course gets the "ac" prefix on its stored id.
                if (isAdditional) {
                    editVideoCourseEntity(lstVideoSectionEntity.get(0).mVideoChapterEntity.
                            mVideoCourseEntity, courset, "ac");
                } else {
                    editVideoCourseEntity(lstVideoSectionEntity.get(0).mVideoChapterEntity.
                            mVideoCourseEntity, courset, "");
                }
                // localCid is the possibly prefixed id, for example "ac123". It starts every
                // chapter and section key built below.
                String localCid = courset.getvCourseID();
                // Only the add path writes the course row. The remove path touches section rows
                // only.
                if (type == 1) {
                    // 1. 保存课程courset
                    mLocalCourseDao.saveVideoCourse(courset);
                }
                Map<String, List<VideoQuestionEntity>> mapVideoQuesstionEntity = new HashMap<>();
                LocalVideoSectionEntity localSection = null;
                // A fresh chapter entity is built for each section, so two sections of one chapter
                // each produce their own chapter object with the same local id.
                for (VideoSectionEntity section : lstVideoSectionEntity) {
                    // 新建仓库
                    LocalVideoChapterEntity chapt = new LocalVideoChapterEntity();
                    // 数据关联
                    // 章节
                    String localCapId = localCid + "-" + section.mVideoChapterEntity.getvChapterID();
                    // Keys are joined with dashes. With localCid "ac123", chapter "7" gives
                    // chapter key "ac123-7", and section "45" then gives section key "ac123-7-45".
                    editVideoChapterEntity(section.mVideoChapterEntity, chapt, localCapId, localCid);
                    chapt.mLocalVideoCourseEntity = courset;
                    // 小节
                    localSection = new LocalVideoSectionEntity();
                    // The send-play time comes from the first section's course for every section,
                    // in line with the single course chosen above.
                    editVideoSectionEntity(section, localSection, localCapId + "-" + section.getvSectionID(), localCid,
                            lstVideoSectionEntity.get(0).mVideoChapterEntity.mVideoCourseEntity.
                                    getvCourseSendPlayVideoTime());
                    // 保存关联
                    localSection.mLoalVideoChapterEntity = null;
                    localSection.mLoalVideoChapterEntity = chapt;
                    localSection.setQuality(isQualityCourse);
                    lstLocalVideoSection.add(localSection);
                    if (type == 1) {
                        // The map key equals the section's local id, so stored questions can later
                        // be found by vLocalSectionId. A section listed twice overwrites its
                        // earlier entry.
                        mapVideoQuesstionEntity.put(localCapId + "-" + section.getvSectionID(), localSection.getLstVideoQuestion());
                        // 2. 保存章节chapt
                        mLocalCourseDao.saveVideoChapter(chapt);
                        // 3. 保存小节localSection
                        mLocalCourseDao.saveVideoSection(localSection);
                    } else {
                        mLocalCourseDao.delVideoSection(localSection, true, true);
                    }
                }
                // The stored question keys and lists come from the per-section map collected in
                // the loop. saveVideoQuestionData ignores an empty question list.
                if (type == 1 && courset.isLivePlayBack()) {
                    for (Map.Entry<String, List<VideoQuestionEntity>> entry : mapVideoQuesstionEntity.entrySet()) {
                        LocalQuestionEntity localQuestionEntity = new LocalQuestionEntity();
                        localQuestionEntity.setQuestionKey(entry.getKey());
                        localQuestionEntity.setVideoQuestionEntityLst(entry.getValue());
                        saveVideoQuestionData(localQuestionEntity);
                    }
                }
            }

            @Override
            public void postTask() {
                CourseInstance courseInstance = CourseInstance.getInstance();
                // The list is created at the start of doInBack, so null here means doInBack never
                // reached that point, and nothing is handed on.
                if (lstLocalVideoSection == null) {
                    return;
                }
                // The same type value chooses the action here as in doInBack: 1 queues downloads
                // and any other value deletes them.
                if (type == 1) {
                    courseInstance.downloadSection(lstLocalVideoSection);
                } else {
                    courseInstance.deleteSection(lstLocalVideoSection);
                }

            }
        }.execute(false);
    }

    /**
     * 实体类转换
     *
     * @param course
     * @param localCourse
     * @param courseId    "ac":直播补课Id加上 "ac"     "lpb":直播回放id加上  "lpb"
     */
    private void editVideoCourseEntity(VideoCourseEntity course, LocalVideoCourseEntity localCourse, String courseId) {
        // The plain server id is set first and then replaced only for the tags "ac" and "lpb". Any
        // other tag keeps the plain id. For example, tag "lpb" with id "88" gives "lpb88".
        localCourse.setvCourseID(course.getvCourseID());
        if ("ac".equals(courseId)) {
            localCourse.setvCourseID(courseId + course.getvCourseID());
        } else if ("lpb".equals(courseId)) {
            localCourse.setvCourseID(courseId + course.getvCourseID());
        }
        localCourse.setvCourseName(course.getvCourseName());
        localCourse.setvStuCourseID(course.getvStuCourseID());
        localCourse.setvCourseTeacherData(course.getvCourseTeacherData());
        localCourse.setvCourseOutOfDays(course.getvCourseOutOfDays());
        // The chapter count is the size of the server course's chapter list. nextVideoPlayer
        // compares it with the chapter number parsed from a show name to detect the last chapter.
        localCourse.setvCourseChapterCount(course.getLstVideoChapter().size());
        localCourse.setCourseType(course.getCourseType());
        localCourse.setvSubjectID(course.getvSubjectId());
        localCourse.setvSubjectName(course.getvSubjectName());
        localCourse.setvTermID(course.getvTermId());
    }

    /**
     * 实体类转换-章
     *
     * @param chaper
     * @param localChaper
     * @param localChapterId
     * @param vCourseID
     */
    private void editVideoChapterEntity(VideoChapterEntity chaper, LocalVideoChapterEntity localChaper, String localChapterId, String vCourseID) {
        // vChapterID keeps the server chapter id, which the list merges match on, while vCourseID
        // takes the prefixed local course id.
        localChaper.setvChapterID(chaper.getvChapterID());
        localChaper.setvCourseID(vCourseID);
        localChaper.setShowName(chaper.getShowName());
        localChaper.setvChapterName(chaper.getvChapterName());
        // vSectionNum is the server chapter's full section count, not the number chosen for
        // download. nextVideoPlayer uses it to tell whether a section is the last one in its
        // chapter.
        localChaper.setvSectionNum(chaper.getLstVideoSection().size());
        localChaper.setvShowCourseTitle(chaper.getvShowCourseTitle());

    }

    /**
     * @param videoSection
     * @param localSection
     * @param localSectionId vlocal_sectionId 每个小节的本地唯一标识,用于清除视频问题
     * @param vCourseID
     * @param sendPlayVideoTime
     */
    private void editVideoSectionEntity(VideoSectionEntity videoSection, LocalVideoSectionEntity localSection, String localSectionId, String vCourseID, int sendPlayVideoTime) {
        // vLocalSectionId is the dash-joined key built by the caller. It also serves as the key
        // for this section's stored question data.
        localSection.setvLocalSectionId(localSectionId);
        localSection.setvCourseID(vCourseID);
        localSection.setvSectionID(videoSection.getvSectionID());
        localSection.setvChapterID(videoSection.getvChapterID());
        localSection.setvSectionName(videoSection.getvSectionName());
        // The show name is parsed with Integer.valueOf, so a non-numeric show name throws
        // NumberFormatException and stops the conversion.
        localSection.setShowName(Integer.valueOf(videoSection.getShowName()));
        localSection.setvStuCourseID(videoSection.getvStuCourseID());

        localSection.setvLiveVideoTime(videoSection.getvLiveVideoTime());
        localSection.setVideoWebPath(videoSection.getVideoWebPath());
        localSection.setvLiveType(videoSection.getvLiveType());
        localSection.setVteacherId(videoSection.getVteacherId());
        localSection.setvLiveId(videoSection.getvLiveId());
        localSection.setTeamId(videoSection.getTeamId());
        localSection.setClassId(videoSection.getTeamId());
        localSection.setClassId1(videoSection.getClassId());
        localSection.setEducationStage(videoSection.getEducationStage());
        // Every converted section is stored with isVDownLoad 1, the flag value that the list
        // merges count as downloading.
        localSection.setIsVDownLoad(1);
        localSection.setVisitTimeKey(videoSection.getVisitTimeKey());
        localSection.setLstVideoQuestionEntity(videoSection.getLstVideoQuestion());
        localSection.setvCourseSendPlayVideoTime(sendPlayVideoTime);
        localSection.setPlanPattern(videoSection.getPlanPattern());
        // The size is stored only when the whole string is digits. "1048576" is stored, while
        // "1.5M" or null leaves totalsize unset.
        if (videoSection.getvSectionSize() != null && videoSection.getvSectionSize().matches("[0-9]{1,}")) {
            localSection.setTotalsize(Long.valueOf(videoSection.getvSectionSize()));
        }
        localSection.setHaveTutor(videoSection.getHaveTutor());
        localSection.setIsTutor(videoSection.getIsTutor());
        localSection.setPlanPattern(videoSection.getPlanPattern());
        // Each converted section records one download statistic, chosen from the course id's
        // prefix.
        MobAgentStatistics(vCourseID);
    }

    /**
     * 获取本地数据库课程
     *
     * @param vCourseID 课程id
     */
    public void getLocalCourse(final String vCourseID) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_local_course_list, 1);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // doInBack loads the stored course with its chapters and sets back-links from each chapter
        // to the course and from each section to its chapter. postTask posts the show list, or an
        // error when nothing is left.
        new XSAsykTask() {
            // 本地课程
            LocalVideoCourseEntity entity;

            @Override
            public void preTask() {
            }

            @Override
            public void postTask() {
                // A missing course and a course whose show list is empty are both reported to the
                // user as deleted local data.
                if (entity == null || entity.fetchShowLocalVideoCourseList().size() == 0) {
                    XesToastUtils.showToast("本地数据已删除，请重新下载");
                    postDataLoadEvent(dataLoadEntity.webDataError("本地数据已删除，请重新下载"));
                } else {
                    // 显示课程列表
                    EventBus.getDefault().post(new LocalCourseEvent.OnGetLocalCourseEvent(
                            entity.fetchShowLocalVideoCourseList(), 0));
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
            }

            @Override
            public void doInBack() {
                entity = mLocalCourseDao.findVideoCourse(vCourseID, true, 4);
                try {
                    if (entity != null) {
                        List<LocalVideoChapterEntity> list = entity.getLstVideoChapter();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                LocalVideoChapterEntity localVideoChapterEntity = list.get(i);
                                // These back-links are set on the loaded objects in memory only.
                                // Nothing is written back to the database.
                                localVideoChapterEntity.mLocalVideoCourseEntity = entity;
                                List<LocalVideoSectionEntity> sectionEntityList = localVideoChapterEntity
                                        .getLstVideoSection();
                                for (int j = 0; j < sectionEntityList.size(); j++) {
                                    LocalVideoSectionEntity localVideoSectionEntity = sectionEntityList
                                            .get(j);
                                    localVideoSectionEntity.mLoalVideoChapterEntity = localVideoChapterEntity;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while linking is reported through MobclickAgent and not
                    // rethrown. entity keeps whatever was loaded.
                    MobclickAgent.reportError(BaseApplication.getContext(), e);
                }
            }

        }.execute(true);
    }

    /**
     * 删除课程
     *
     * @param mLstVideoSectionCourse 课程列表
     * @param vCourseID              课程ID
     */
    public void delLocalCourse(final List<LocalVideoSectionEntity> mLstVideoSectionCourse, final String vCourseID) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        // doInBack removes each section's row and files and asks CourseInstance to drop them. It
        // then reloads the course so that postTask can post what remains.
        new XSAsykTask() {
            // 本地课程
            LocalVideoCourseEntity localCourseentity;

            @Override
            public void preTask() {
                postDataLoadEvent(dataLoadEntity.beginLoading());
            }

            @Override
            public void postTask() {
                // Once no chapters remain, a null list is posted with status 1 and the view is
                // shown as empty. The non-empty branch also posts with 1, unlike the 0 used by
                // getLocalCourse.
                if (localCourseentity == null || localCourseentity.getLstVideoChapter().size() == 0) {
                    EventBus.getDefault().post(new LocalCourseEvent.OnGetLocalCourseEvent(null, 1));
                    postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                } else {
                    List<LocalVideoCourseEntity.ShowLocalVideoCourseList> list = localCourseentity.fetchShowLocalVideoCourseList();
                    EventBus.getDefault().post(new LocalCourseEvent.OnGetLocalCourseEvent(list, 1));
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
            }

            @Override
            public void doInBack() {
                // 1.删除本地文件和数据库中的数据
                for (LocalVideoSectionEntity section : mLstVideoSectionCourse) {
                    // Each section's row is deleted along with five resource locations derived
                    // from its vSectionID: course resources, the history message file and its
                    // download directory, post data, and signal courseware.
                    mLocalCourseDao.delVideoSection(section, true, true);
                    XesFileUtils.deleteDir(CourseResourceUtil.getCourseResDirByPlanId(section.getvSectionID()));
                    XesFileUtils.deleteFile(CourseResourceUtil.getHisBinaryMsgFileByPlanId(section.getvSectionID()));
                    XesFileUtils.deleteDir(CourseResourceUtil.getHisBinaryMsgDownloadDir(section.getvSectionID()));
                    XesFileUtils.deleteDir(CourseResourceUtil.getPostDataDir(section.getvSectionID()));
                    XesFileUtils.deleteDir(CourseResourceUtil.getSignalCourseWareResDir(section.getvSectionID()));
                }
                // CourseInstance gets one call for the whole list after all rows and files are
                // gone.
                CourseInstance.getInstance().deleteSection(mLstVideoSectionCourse);
                // The course is reloaded only after the deletions, so the posted list shows only
                // what is still stored.
                localCourseentity = mLocalCourseDao.findVideoCourse(vCourseID, true, 4);

            }
        }.execute(true);
    }

    /**
     * 仅删除本地课程数据和文件
     */
    public void onlyDelLocalCourse(List<LocalVideoSectionEntity> mLstVideoSectionCourse, final String vCourseID) {
        // Performs the same deletions as delLocalCourse's doInBack, but directly on the calling
        // thread, with no reload, loading state or event.
        for (LocalVideoSectionEntity section : mLstVideoSectionCourse) {
            mLocalCourseDao.delVideoSection(section, true, true);
            XesFileUtils.deleteDir(CourseResourceUtil.getCourseResDirByPlanId(section.getvSectionID()));
            XesFileUtils.deleteFile(CourseResourceUtil.getHisBinaryMsgFileByPlanId(section.getvSectionID()));
            XesFileUtils.deleteDir(CourseResourceUtil.getHisBinaryMsgDownloadDir(section.getvSectionID()));
            XesFileUtils.deleteDir(CourseResourceUtil.getPostDataDir(section.getvSectionID()));
            XesFileUtils.deleteDir(CourseResourceUtil.getSignalCourseWareResDir(section.getvSectionID()));
        }
        CourseInstance.getInstance().deleteSection(mLstVideoSectionCourse);
    }

    /**
     * 下一个的播放的选取
     */
    public void nextVideoPlayer(LocalVideoCourseEntity lve) {
        // Finds the section whose vLocalSectionId equals the current player section id and posts
        // one OnLocalVideoPlayNext naming what plays next. Its boolean is true only when the next
        // section directly follows by number. Any exception, such as a non-numeric show name, is
        // printed and nothing is posted.
        try {
            String currentPlayerSectionID = lve.getCurrentPlayerSectionID();
            for (int i = 0; i < lve.getLstVideoChapter().size(); i++) {
                LocalVideoChapterEntity videoTmp1 = lve.getLstVideoChapter().get(i);
                // The chapter number comes from removing the chapter name from its show name and
                // trimming. For example, show name "3 Functions" with name "Functions" gives "3",
                // which is later parsed with Integer.valueOf.
                String chapterID1 = videoTmp1.getShowName().replace(videoTmp1.getvChapterName(), "").trim();
                for (int j = 0; j < videoTmp1.getLstVideoSection().size(); j++) {
                    LocalVideoSectionEntity sectionTmp1 = videoTmp1.getLstVideoSection().get(j);
                    if (currentPlayerSectionID.equals(sectionTmp1.getvLocalSectionId()
                    )) {
                        // When the current section is not the chapter's last stored section, the
                        // next stored section is chosen. The flag is true only when its show
                        // number is exactly one more, as with 4 after 3, and false when downloads
                        // skipped numbers, as with 6 after 3.
                        if (j < videoTmp1.getLstVideoSection().size() - 1) {
                            LocalVideoSectionEntity sec = videoTmp1.getLstVideoSection().get(j + 1);
                            if (sectionTmp1.getShowName() == (Integer.valueOf(sec.getShowName()) - 1)) {
                                EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                        lve.fetchShowDownLoadVideoCourseList(), sec, true));
                            } else {
                                EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                        lve.fetchShowDownLoadVideoCourseList(), sec, false));
                            }
                            return;
                        } else if (i < lve.getLstVideoChapter().size() - 1) {
                            // 结束不是最后一个章节
                            if (videoTmp1.getvSectionNum() == Integer.valueOf(sectionTmp1.getShowName())) {
                                // 这个章节是最后一个小节，则从后一个章节选择第一个小节播放
                                for (int y = i + 1; y < lve.getLstVideoChapter().size(); y++) {
                                    // Later chapters with no stored sections are skipped, and the
                                    // first one that has any supplies its first section. If every
                                    // later chapter is empty, nothing is posted from this branch.
                                    if (lve.getLstVideoChapter().get(y).getLstVideoSection().size() > 0) {
                                        LocalVideoChapterEntity videoTmp2 = lve.getLstVideoChapter().get(y);
                                        LocalVideoSectionEntity sec = videoTmp2.getLstVideoSection().get(0);
                                        String chapterID2 = videoTmp2.getShowName()
                                                .replace(videoTmp2.getvChapterName(), "").trim();
                                        // The flag is false when the next stored chapter's number
                                        // is not one more than the current one and the current
                                        // show number is not 1. For example, chapter 2 at section
                                        // 5 followed by chapter 4 gives false. Otherwise it is
                                        // true, and the course's current chapter id moves forward.
                                        if ((Integer.valueOf(chapterID2) - 1 != Integer.valueOf(chapterID1))
                                                && (Integer.valueOf(sectionTmp1.getShowName()) != 1)) {
                                            EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                                    lve.fetchShowDownLoadVideoCourseList(), sec, false));
                                        } else {
                                            lve.setCurrentPlayerChapterID(videoTmp2.getvChapterID());
                                            EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                                    lve.fetchShowDownLoadVideoCourseList(), sec, true));
                                        }
                                        return;
                                    }
                                }
                            } else {
                                // The current section is the last stored one, but its number is
                                // below the chapter's full count, so later sections were not
                                // downloaded. The current section itself is posted with false.
                                EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                        lve.fetchShowDownLoadVideoCourseList(), sectionTmp1, false));
                                return;
                            }
                        } else {
                            // 结束是最后一章节
                            if (lve.getvCourseChapterCount() == Integer.valueOf(chapterID1)) {
                                // In the last stored chapter: if its number equals the course's
                                // chapter count, a null section with true marks the end of the
                                // course. Otherwise the current section is posted with false
                                // because later chapters are not stored.
                                EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                        lve.fetchShowDownLoadVideoCourseList(), null, true));
                                return;
                            } else {
                                EventBus.getDefault().post(new LocalCourseEvent.OnLocalVideoPlayNext(
                                        lve.fetchShowDownLoadVideoCourseList(), sectionTmp1, false));
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置播放过
     */
    public void updatePlayedVideoSection(final LocalVideoSectionEntity mLvse) {
        // doInBack writes the section and reloads its course by vCourseID. postTask posts the
        // refreshed show list with status 0 when the list is non-null.
        new XSAsykTask() {
            // 本地课程
            LocalVideoCourseEntity localCourseentity;

            @Override
            public void preTask() {
            }

            @Override
            public void postTask() {
                // 显示课程列表
                List<LocalVideoCourseEntity.ShowLocalVideoCourseList> list = localCourseentity
                        .fetchShowLocalVideoCourseList();
                if (list != null) {
                    EventBus.getDefault().post(new LocalCourseEvent.OnGetLocalCourseEvent(list, 0));
                }
            }

            @Override
            public void doInBack() {
                // The write comes before the reload, so the posted list already contains the
                // updated section.
                mLocalCourseDao.updateVideoSection(mLvse);
                localCourseentity = mLocalCourseDao.findVideoCourse(mLvse.getvCourseID(), true,
                        4);
            }


        }.execute(true);
    }

    /**
     * 更新小节
     *
     * @param videoSection
     */
    public void updatePlayedVideoSection2(LocalVideoSectionEntity videoSection) {
        // Performs the same write as updatePlayedVideoSection, but on the caller's thread with no
        // reload or event.
        mLocalCourseDao.updateVideoSection(videoSection);
    }

    /**
     * 检查课程是否过期
     *
     * @param type
     * @param vCourseID    课程ID
     * @param vStuCourseID
     * @param callBack
     */
    public void checkCourseOutOfDate(final int type, final String vCourseID, final String vStuCourseID, final AbstractBusinessDataCallBack callBack) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        // On success the response's JSON object is passed back as a string, and parsing it is left
        // to callBack. A transport failure maps to status 0 with its message, and a server error
        // to status 1 with the server message.
        mDownloadHttpManager.checkCourseOutOfDate(type, vCourseID, vStuCourseID, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                if (responseEntity != null) {
                    String outOfDateMsg = responseEntity.getJsonObject().toString();
                    callBack.onDataSucess(outOfDateMsg);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                Loger.e(TAG, "onPmFailure:msg=" + msg);
                postDataLoadEvent(dataLoadEntity.webDataError());
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataError());
                Loger.e(TAG, "onPmError:responseEntity=" + responseEntity.getErrorMsg());
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 更新数据库中的值
     *
     * @param vCourseID 课程ID
     * @param isExpire  课程过期状态
     */
    public void updateCourseOutOfDate(String vCourseID, int isExpire) {
        mLocalCourseDao.updateCourseOutOfDate(vCourseID, isExpire);
    }

    /**
     * 检查数据库中的课程是否过期
     */
    public void updOutOfDateCourse() {
        // doInBack loads every stored course. postTask asks the server which courses the student
        // is learning. On success, each stored course gets an expiry value: the server's value
        // when its line course id is listed, otherwise 1.
        new XSAsykTask() {
            List<LocalVideoCourseEntity> lstLocalCourse;
            Map<String, Integer> studyCourse;

            @Override
            public void preTask() {

            }

            @Override
            public void postTask() {
                MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                mDownloadHttpManager.getStuLearnCourses(userInfoEntity.getEnstuId(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        studyCourse = mDownloadHttpResponseParser.stuLearnCoursesParser(responseEntity);
                        if (lstLocalCourse != null) {
                            for (int i = 0; i < lstLocalCourse.size(); i++) {
                                String vCourseId = lstLocalCourse.get(i).getvCourseID();
                                String lineCourseId = lstLocalCourse.get(i).getLineCourseId();
                                // Matching uses getLineCourseId, but the update is keyed by
                                // vCourseID. A stored course whose line id is absent from the
                                // server map is therefore written with 1.
                                if (studyCourse.containsKey(lineCourseId)) {
                                    mLocalCourseDao.updateCourseOutOfDate(vCourseId,
                                            studyCourse.get(lineCourseId));
                                    Loger.d("outofdateCourse", "inuse=" + lineCourseId);
                                } else {
                                    mLocalCourseDao.updateCourseOutOfDate(vCourseId, 1);
                                    Loger.d("outofdateCourse", "outof=" + lineCourseId);
                                }
                            }
                        }
                    }

                    // Failures and server errors leave every stored expiry value unchanged.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                    }
                });
            }

            @Override
            public void doInBack() {
                lstLocalCourse = mLocalCourseDao.findAllLoalCourse();
            }
        }.execute(true);
    }

    /**
     * 查询本地当前课程是否过期
     */
    public LocalVideoCourseEntity chkCourseIsOutofDate(String vCouID) {
        // Returns the stored course row or null, read on the calling thread. Interpreting its
        // expiry state is left to the caller.
        LocalVideoCourseEntity localEntity = mLocalCourseDao.findVideoCourse(vCouID, false,
                -1);
        return localEntity;
    }

    /**
     * 删除过期课程
     */
    public void delOutofDateCourse(final String vCouID) {
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        // The DAO delete runs in postTask, and doInBack does nothing. The DAO returns the removed
        // sections, and CourseInstance is asked to delete them unless that list is null or empty.
        new XSAsykTask() {
            @Override
            public void preTask() {
                postDataLoadEvent(dataLoadEntity.beginLoading());
            }

            @Override
            public void postTask() {
                CourseInstance courseInstance = CourseInstance.getInstance();
                List<LocalVideoSectionEntity> lstOutOfDateVideo = mLocalCourseDao.delOutofDateCourse(vCouID, true);
                if (lstOutOfDateVideo != null && lstOutOfDateVideo.size() != 0) {
                    courseInstance.deleteSection(lstOutOfDateVideo);
                }
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
            }

            @Override
            public void doInBack() {
            }
        }.execute(true);
    }

    /**
     * 获取数据库对应的课程id
     *
     * @param courseId     课程Id
     * @param isAdditional 是否为直播补课课程
     * @return
     */
    public String getCourseId(String courseId, boolean isAdditional) {
        // Prepends "ac" for additional courses. Otherwise every "ac" in the id is removed, so
        // "ac123" gives "123". Both branches need a non-null id.
        if (isAdditional) {
            return "ac" + courseId;
        } else {
            return courseId.replace("ac", "");
        }
    }

    /**
     * 查询课程回放
     */
    public void getLivePlayBackVideoList(final String vCourseID, VideoCourseEntity entity, final int edu) {
        final VideoCourseEntity videoCourseEntity = entity;
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(R.id.rl_download_liveplayback_section_list,
                1);
        // The caller's entity is updated in place until the parser replaces it. preTask strips
        // "lpb" for the server request, so "lpb88" becomes "88", and the database lookup adds the
        // prefix back.
        new XSAsykTask() {
            // 下载中的显示课程列表
            List<VideoCourseEntity.ShowVideoCourseList> lstShow;
            int downloadingNum = 0;
            // 数据为课程信息的数据
            VideoCourseEntity mCourseEntity = videoCourseEntity;
            String courseId = "";

            @Override
            public void preTask() {
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
                courseId = vCourseID.replace("lpb", "");
            }

            @Override
            public void postTask() {
                // The stripped id is stored on the entity before the request, so the request and
                // the entity use the same plain id.
                mCourseEntity.setvCourseID(courseId);
                MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                mDownloadHttpManager.getLivePlayBackVideoList(userInfoEntity.getEnstuId(),
                        mCourseEntity.getvStuCourseID(), courseId, edu, new HttpCallBack(finaldataLoadEntity) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                mCourseEntity = mDownloadHttpResponseParser.videoLivePlayBackVideoListParser(
                                        mCourseEntity, responseEntity);
                                // The last-played chapter and section from the response become the
                                // current player position, and the show list is built from this
                                // state.
                                mCourseEntity.setCurrentPlayerChapterID(mCourseEntity
                                        .getvCourseLastLivePlayBackChapter());
                                mCourseEntity.setCurrentPlayerSectionID(mCourseEntity
                                        .getvCourseLastLivePlayBackSection());
                                if (!isEmpty(mCourseEntity)) {
                                    lstShow = mCourseEntity.fetchShowVideoCourseList(false);
                                    mergeLocalCourseData();
                                }
                                postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                XesToastUtils.showToast("数据更新失败");
                                postDataLoadEvent(mDataLoadEntity.webDataError());
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                                // Server errors pass their message into the error state, while
                                // transport failures post a plain error.
                                postDataLoadEvent(mDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                            }
                        });
            }

            @Override
            public void doInBack() {
            }

            private void mergeLocalCourseData() {
                // 需要显示的chapter数据
                List<VideoChapterEntity> mZvideoChapterList = lstShow.get(0).vCourseEntity
                        .getLstVideoChapter();
                // The stored live-playback course is looked up under "lpb" plus the stripped id.
                // This matches the key that editVideoCourseEntity builds for the "lpb" tag.
                LocalVideoCourseEntity localCourse = mLocalCourseDao.findVideoCourse("lpb" + courseId,
                        true, -1);
                if (localCourse != null) {
                    List<LocalVideoChapterEntity> mBvideoChapterList = localCourse
                            .getLstVideoChapter();
                    for (VideoChapterEntity chapter : mZvideoChapterList) {
                        for (LocalVideoChapterEntity localChapter : mBvideoChapterList) {
                            if (chapter.getvChapterID().equals(localChapter.getvChapterID())) {
                                mergeLocalSeticon(chapter.getLstVideoSection(), localChapter.getLstVideoSection());
                            }
                        }
                    }
                }
                EventBus.getDefault().post(new LocalCourseEvent.OnGetDownLoadCourseEvent(lstShow, downloadingNum));
            }

            // 更改服务器返回数据的isDown，如果本地数据库有
            private void mergeLocalSeticon(List<VideoSectionEntity> mZvideoSectionList,
                                           List<LocalVideoSectionEntity> mBvideoSectionList) {
                for (VideoSectionEntity section : mZvideoSectionList) {
                    for (LocalVideoSectionEntity localSection : mBvideoSectionList) {
                        if (section.getvSectionID().equals(localSection.getvSectionID())) {
                            section.setIsVDownLoad(localSection.getIsVDownLoad());
                            if (section.getIsVDownLoad() == 1) {
                                downloadingNum++;
                            }
                        }
                    }
                }
            }
        }.execute(true);
    }

    /**
     * 获取下载url
     *
     * @param lstVideoSectionEntity
     * @param tradeIds
     * @param v
     * @param type
     */
    public void getVideoDownloadUrlMix(final ArrayList<VideoSectionEntity> lstVideoSectionEntity,
                                       String[] tradeIds, View v, int type) {
        // Splits the selection by plan version: version 0 sections go to deductStuGold and all
        // others to getVideoPathForLarge. tradeIds needs at least as many slots as the list,
        // because slot i receives section i's trade id.
        ArrayList<VideoSectionEntity> oldSault = null;
        ArrayList<VideoSectionEntity> newSault = null;
        for (int i = 0; i < lstVideoSectionEntity.size(); i++) {
            VideoSectionEntity videoSectionEntity = lstVideoSectionEntity.get(i);
            tradeIds[i] = videoSectionEntity.getvTradeId();
            if (videoSectionEntity.getPlanVersion() == 0) {
                if (oldSault == null) {
                    oldSault = new ArrayList<>();
                }
                oldSault.add(videoSectionEntity);
            } else {
                if (newSault == null) {
                    newSault = new ArrayList<>();
                }
                newSault.add(videoSectionEntity);
            }
        }
        boolean isOldSault = XesEmptyUtils.isNotEmpty(oldSault);
        boolean isNewSault = XesEmptyUtils.isNotEmpty(newSault);
        if (!isOldSault && !isNewSault) {
            return;
        }
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        // The latch starts at the number of requests sent: 2 when both groups exist, otherwise 1.
        // For example, 3 version-0 and 2 newer sections start it at 2. Only successful replies
        // count it down.
        final CountDownLatch countDownLatch = new CountDownLatch(isOldSault & isNewSault ? 2 : 1);
        final List<LocalCourseEvent.OnGoleEnough> onGoleEnoughList = new ArrayList<>();
        // Gathers replies from both requests. A success that is not exactly one OnGoleEnough is
        // routed to onDataFail.
        AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if (objData.length == 1 && objData[0] instanceof LocalCourseEvent.OnGoleEnough) {
                    onGoleEnoughList.add((LocalCourseEvent.OnGoleEnough) objData[0]);
                    countDownLatch.countDown();
                    // The reply that brings the count to 0 merges and posts the combined event. A
                    // failed request never counts down, so after a failure the other group's
                    // success leaves the latch above 0 and no merged event is posted.
                    if (countDownLatch.getCount() == 0) {
                        LocalCourseEvent.OnGoleEnough onGoleEnough = mergeOnGoleEnough(onGoleEnoughList);
                        if (onGoleEnough != null) {
                            EventBus.getDefault().post(onGoleEnough);
                        }
                        postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    }
                } else {
                    onDataFail(0, "");
                }
            }

            // Every failure posts an error state and an OnDeductGoldError for the whole selection,
            // including sections from a group that succeeded.
            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                postDataLoadEvent(dataLoadEntity.webDataError());
                EventBus.getDefault().post(new LocalCourseEvent.OnDeductGoldError(lstVideoSectionEntity));
            }
        };
        // Without a network no request is sent, and the failure path runs at once.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            XesToastUtils.showToast(mContext.getResources().getString(R.string.net_request_error));
            callBack.onDataFail(0, "");
        } else {
            postDataLoadEvent(dataLoadEntity.beginLoading());
            if (isOldSault) {
                deductStuGold(oldSault, tradeIds, v, type, callBack);
            }
            if (isNewSault) {
                getVideoPathForLarge(newSault, tradeIds, v, type, callBack);
            }
        }
    }

    /**
     * Concatenates the section lists in arrival order. View and result come from the last reply
     * that has them. The large-class reply carries a null result, so the deduct reply's result is
     * the one kept. An empty or null input gives null.
     */
    private LocalCourseEvent.OnGoleEnough mergeOnGoleEnough(List<LocalCourseEvent.OnGoleEnough> onGoleEnoughList) {
        if (XesEmptyUtils.isEmpty(onGoleEnoughList)) {
            return null;
        }
        View v = null;
        ArrayList<VideoSectionEntity> data = new ArrayList<>();
        VideoResultEntity result = new VideoResultEntity();
        for (LocalCourseEvent.OnGoleEnough onGoleEnough : onGoleEnoughList) {
            if (onGoleEnough.getView() != null) {
                v = onGoleEnough.getView();
            }
            if (onGoleEnough.getResult() != null) {
                result = onGoleEnough.getResult();
            }
            if (XesEmptyUtils.isNotEmpty(onGoleEnough.getData())) {
                data.addAll(onGoleEnough.getData());
            }
        }
        return new LocalCourseEvent.OnGoleEnough(data, result, v);
    }

    /**
     * 扣取金币获取视频地址
     */
    public void deductStuGold(final ArrayList<VideoSectionEntity> videoSectionList, String[] tradeIds,
                              final View view, final int type, final AbstractBusinessDataCallBack callback) {
        // The first section supplies the student-course id for the whole request. With type 1,
        // every section id is joined by commas, for example "11,12,13"; otherwise only the first
        // id is sent.
        VideoSectionEntity videoSection = videoSectionList.get(0);
        String sessionIds = String.valueOf(videoSection.getvSectionID());
        final String vStuCourseID = videoSection.getvStuCourseID();
        if (1 == type) {//批量操作
            for (int i = 1; i < videoSectionList.size(); i++) {
                sessionIds += "," + videoSectionList.get(i).getvSectionID();
            }
        }
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();

        // tradeIds is sent as a fastjson array string, and the parser receives it in the same
        // form.
        mDownloadHttpManager.deductStuGold(
                userInfoEntity.getEnstuId(), vStuCourseID, JSON.toJSONString(tradeIds), type, sessionIds,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        VideoResultEntity videoResultEntity = mDownloadHttpResponseParser.
                                deductStuGoldParser(vStuCourseID, JSON.toJSONString(tradeIds), responseEntity);
                        // setSectionQueston returns null when the response maps no sections. That
                        // null is still wrapped in OnGoleEnough and reported as a success.
                        ArrayList<VideoSectionEntity> videoSectionEntities = setSectionQueston
                                (videoSectionList, videoResultEntity.getMapVideoSectionEntity());
                        if (callback != null) {
                            callback.onDataSucess(new LocalCourseEvent.OnGoleEnough
                                    (videoSectionEntities, videoResultEntity, view));
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        if (callback != null) {
                            callback.onDataFail(0, "");
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        if (callback != null) {
                            callback.onDataFail(0, "");
                        }
                    }
                });
    }


    public void getVideoPathForLarge(ArrayList<VideoSectionEntity> videoSectionList, String[] tradeIds,
                                     final View view, final int type, final AbstractBusinessDataCallBack callBack) {
        // Section ids that are not numeric are printed and left out of the request, so those
        // sections cannot receive a path.
        ArrayList<Integer> sectionIds = new ArrayList<>();
        for (int i = 0; i < videoSectionList.size(); i++) {
            try {
                sectionIds.add(Integer.parseInt(videoSectionList.get(i).getvSectionID()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The plan version is read from BigLiveConfig each time a request is made.
        final int oclPlanVersionSvideo = BigLiveConfig.getPlanVersion();
        mDownloadHttpManager.getVideoPathForLarge(3, sectionIds, oclPlanVersionSvideo, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Map<String, LargeClassVideoPathEntity> pathMap = mDownloadHttpResponseParser
                        .largeVideoPathParser(responseEntity);
                ArrayList<VideoSectionEntity> videoSectionEntities = new ArrayList<>();
                if (pathMap != null) {
                    // Only sections that received at least one mp4 path are kept. The first path
                    // becomes the video web path, together with the returned plan pattern. For
                    // example, two requested sections with one path returned give a one-section
                    // success.
                    for (VideoSectionEntity videoSectionEntity : videoSectionList) {
                        LargeClassVideoPathEntity largeClassVideoPathEntity
                                = pathMap.get(videoSectionEntity.getvSectionID());
                        if (largeClassVideoPathEntity != null
                                && XesEmptyUtils.isNotEmpty(largeClassVideoPathEntity.getMp4Path())) {
                            String mp4Path = largeClassVideoPathEntity.getMp4Path().get(0);
                            videoSectionEntity.setVideoWebPath(mp4Path);
                            videoSectionEntity.setPlanPattern(largeClassVideoPathEntity.getPlanPattern());
                            videoSectionEntities.add(videoSectionEntity);
                        }
                    }
                }
                // No matched section counts as a failure. The success event has a null result,
                // which mergeOnGoleEnough passes over when it picks one.
                if (XesEmptyUtils.isEmpty(videoSectionEntities)) {
                    if (callBack != null) {
                        callBack.onDataFail(0, "");
                    }
                } else {
                    if (callBack != null) {
                        callBack.onDataSucess(new LocalCourseEvent.OnGoleEnough(videoSectionEntities, null, view));
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                if (callBack != null) {
                    callBack.onDataFail(0, "");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                if (callBack != null) {
                    callBack.onDataFail(0, "");
                }
            }
        });
    }

    /**
     * 扣取金币获取转码
     *
     * @param videoSectionEntity
     * @param tradeIds
     * @param callBack
     */
    public void deductStuGold(final LocalVideoSectionEntity videoSectionEntity, String[] tradeIds, final AbstractBusinessDataCallBack callBack) {
        // Single-section variant. It sends an empty user id argument, type 1 and the one section
        // id, and passes the parsed VideoResultEntity straight to callBack. Status 0 marks a
        // transport failure and 1 a server error.
        final String vStuCourseID = videoSectionEntity.getvStuCourseID();
        mDownloadHttpManager.deductStuGold("", videoSectionEntity.getvStuCourseID(), JSON.toJSONString(tradeIds), 1, videoSectionEntity.getvSectionID(),
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        VideoResultEntity videoResultEntity = mDownloadHttpResponseParser.deductStuGoldParser(vStuCourseID, JSON.toJSONString(tradeIds), responseEntity);
                        callBack.onDataSucess(videoResultEntity);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        Loger.e(TAG, "onPmFailure:msg=" + msg);
                        callBack.onDataFail(0, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        Loger.e(TAG, "onPmError:responseEntity=" + responseEntity.getErrorMsg());
                        callBack.onDataFail(1, responseEntity.getErrorMsg());
                    }
                });
    }

    /**
     * Copies path, questions, exam and speech URLs, visit key, class, team and stage from the
     * parsed map onto the matching input sections, keyed by vSectionID. Sections missing from the
     * map are dropped. A key with "_t" added marks a tutor entry, and a tutor copy is placed right
     * after its main section.
     */
    private ArrayList<VideoSectionEntity> setSectionQueston(ArrayList<VideoSectionEntity> videoSectionList,
                                                            Map<String, VideoSectionEntity> videoSectionEntityMap) {
        if (videoSectionEntityMap == null || videoSectionEntityMap.size() == 0) {
            return null;
        }
        ArrayList<VideoSectionEntity> videoSectionEntities = new ArrayList<>();
        for (int i = 0; i < videoSectionList.size(); i++) {
            VideoSectionEntity videoSectionEntityTmp = videoSectionEntityMap.get(videoSectionList.get(i).getvSectionID());
            VideoSectionEntity section = videoSectionList.get(i);
            if (videoSectionEntityTmp != null && section != null) {
                section.isArts = videoSectionEntityTmp.isArts;
                section.setVideoWebPath(videoSectionEntityTmp.getVideoWebPath());
                section.setLstVideoQuestionEntity(videoSectionEntityTmp.getLstVideoQuestion());
                section.setExamPaperUrl(videoSectionEntityTmp.getExamPaperUrl());
                section.setSpeechEvalUrl(videoSectionEntityTmp.getSpeechEvalUrl());
                // The visit key becomes "3-" plus the mapped section id, so section "45" gets
                // "3-45".
                section.setVisitTimeKey("3-" + videoSectionEntityTmp.getvSectionID());
                section.setClassId(videoSectionEntityTmp.getClassId());
                section.setTeamId(videoSectionEntityTmp.getTeamId());
                section.setEducationStage(videoSectionEntityTmp.getEducationStage());
                videoSectionEntities.add(videoSectionList.get(i));
                VideoSectionEntity tutorVideoSection = videoSectionEntityMap.get(videoSectionList.get(i).getvSectionID() + "_t");
                // For example, map keys "45" and "45_t" produce the output [section 45, tutor
                // section "45_t"], and the main section is marked as having a tutor.
                if (tutorVideoSection != null) {
                    section.setHaveTutor(DownloadConfig.VIDEO_SECTION_HAVE_TUTOR);
                    VideoSectionEntity videoSectionEntity = editDownLoadCourseChaterInfo(section);
                    videoSectionEntity.isArts = tutorVideoSection.isArts;
                    videoSectionEntity.setVideoWebPath(tutorVideoSection.getVideoWebPath());
                    videoSectionEntity.setHaveTutor(DownloadConfig.VIDEO_SECTION_HAVE_TUTOR);
                    videoSectionEntity.setIsTutor(DownloadConfig.VIDEO_SECTION_HAVE_TUTOR);
                    videoSectionEntity.setLstVideoQuestionEntity(tutorVideoSection.getLstVideoQuestion());
                    videoSectionEntity.setExamPaperUrl(tutorVideoSection.getExamPaperUrl());
                    videoSectionEntity.setSpeechEvalUrl(tutorVideoSection.getSpeechEvalUrl());
                    videoSectionEntity.setVisitTimeKey("3-" + section.getvSectionID());
                    // The tutor copy takes class, team and stage from the main section's map
                    // entry, not from the tutor entry.
                    videoSectionEntity.setClassId(videoSectionEntityTmp.getClassId());
                    videoSectionEntity.setTeamId(videoSectionEntityTmp.getTeamId());
                    videoSectionEntity.setEducationStage(videoSectionEntityTmp.getEducationStage());
                    videoSectionEntities.add(videoSectionEntity);
                }
            }
        }
        return videoSectionEntities;
    }

    /**
     * 添加辅导
     *
     * @param videoSection 主讲小节
     * @return 辅导的小节
     */
    public VideoSectionEntity editDownLoadCourseChaterInfo(VideoSectionEntity videoSection) {
        // Builds the tutor counterpart: the id gets the suffix "_t" and the name gets the tutor
        // label prefix. The chapter reference, show name, timing, teacher, live id, path, visit
        // key, questions and size are copied from the main section.
        VideoSectionEntity section = new VideoSectionEntity();
        section.mVideoChapterEntity = videoSection.mVideoChapterEntity;
        section.setvSectionID(videoSection.getvSectionID() + "_t");
        section.setvChapterID(videoSection.getvChapterID());
        section.setvSectionName("辅导：" + videoSection.getvSectionName());
        section.setShowName(videoSection.getShowName());
        section.setvStuCourseID(videoSection.getvStuCourseID());

        section.setvLiveVideoTime(videoSection.getvLiveVideoTime());
        section.setVideoWebPath(videoSection.getVideoWebPath());
        section.setvLiveType(videoSection.getvLiveType());
        section.setVteacherId(videoSection.getVteacherId());
        section.setvLiveId(videoSection.getvLiveId());
        section.setVisitTimeKey(videoSection.getVisitTimeKey());
        section.setLstVideoQuestionEntity(videoSection.getLstVideoQuestion());
        section.setvSectionSize(videoSection.getvSectionSize());
        return section;
    }

    /**
     * 编辑直播课程回放
     *
     * @param videoSection
     * @param type         1：加入缓存 其他：移除缓存
     */
    public void eidtLocalLiveVideo(VideoSectionEntity videoSection, int type) {
        // 文件下载管理
        // 保存本地课程
        ArrayList<LocalVideoSectionEntity> lstLocalVideoSection = new ArrayList<LocalVideoSectionEntity>();
        // 课程
        LocalVideoCourseEntity courset = new LocalVideoCourseEntity();
        // Stores or removes one live-playback section on the calling thread. Ids get the "lpb"
        // prefix: course "88", chapter "2" and section "9" give "lpb88", "lpb88-2" and
        // "lpb88-2-9".
        editVideoCourseEntity(videoSection.mVideoChapterEntity.mVideoCourseEntity, courset,
                "lpb");
        String localCid = courset.getvCourseID();
        // 新建仓库
        LocalVideoChapterEntity chapt = new LocalVideoChapterEntity();
        // 数据关联
        // 章节
        String localCapId = localCid + "-" + videoSection.mVideoChapterEntity.getvChapterID();
        editVideoChapterEntity(videoSection.mVideoChapterEntity, chapt, localCapId, localCid);
        chapt.mLocalVideoCourseEntity = courset;
        // 小节
        LocalVideoSectionEntity localSection = new LocalVideoSectionEntity();
        editVideoSectionEntity(videoSection, localSection, localCapId + "-" + videoSection.getvSectionID(),
                localCid, videoSection.mVideoChapterEntity.mVideoCourseEntity.getvCourseSendPlayVideoTime());
        // 保存关联
        localSection.mLoalVideoChapterEntity = null;
        localSection.mLoalVideoChapterEntity = chapt;
        CourseInstance courseInstance = CourseInstance.getInstance();
        lstLocalVideoSection.add(localSection);
        if (type == 1) {
            // 1. 保存课程courset
            mLocalCourseDao.saveVideoCourse(courset);
            // 2. 保存章节chapt
            mLocalCourseDao.saveVideoChapter(chapt);
            // 3. 保存小节localSection
            mLocalCourseDao.saveVideoSection(localSection);
            // Paths containing ".m3u8" go through downloadSection, and any other path goes through
            // downloadFlv. The path must be non-null at this point.
            if (localSection.getVideoWebPath().contains(".m3u8")) {
                courseInstance.downloadSection(lstLocalVideoSection);
            } else {
                courseInstance.downloadFlv(lstLocalVideoSection);
            }
            // Questions are stored under the local section id only when the section has some. The
            // remove branch clears the same key.
            if (localSection.getLstVideoQuestion().size() != 0) {
                LocalQuestionEntity localQuestionEntity = new LocalQuestionEntity();
                localQuestionEntity.setQuestionKey(localSection.getvLocalSectionId());
                localQuestionEntity.setVideoQuestionEntityLst(localSection.getLstVideoQuestion());
                saveVideoQuestionData(localQuestionEntity);
            }

        } else {
            // Removal deletes the row, then the stored questions, then the CourseInstance entry,
            // all keyed from the same local section.
            mLocalCourseDao.delVideoSection(localSection, true, true);
            removeVideoQuestionData(localSection.getvLocalSectionId());
            courseInstance.deleteSection(lstLocalVideoSection);

        }

    }

    /**
     * 直播回放
     */
    public void saveLocalLivePlayBack(final VideoResultEntity reslut, final ArrayList<VideoSectionEntity> lstVideoSectionEntity, final int type) {
        // Batch form of eidtLocalLiveVideo, run in doInBack. It also records tutor flags, arts and
        // plan-version notes, and the multi-view info from reslut for version 0 sections.
        new XSAsykTask() {
            @Override
            public void preTask() {

            }

            @Override
            public void doInBack() {
                ArrayList<LocalVideoSectionEntity> lstLocalVideoSection = new ArrayList<LocalVideoSectionEntity>();
                LocalVideoSectionEntity localSection = null;
                Map<String, List<VideoQuestionEntity>> mapVideoQuesstionEntity = new HashMap<>();
                // 文件下载管理
                // 保存本地课程
                // 课程
                LocalVideoCourseEntity courset = new LocalVideoCourseEntity();
                editVideoCourseEntity(lstVideoSectionEntity.get(0).mVideoChapterEntity.mVideoCourseEntity, courset,
                        "lpb");
                String localCid = courset.getvCourseID();
                for (int i = 0; i < lstVideoSectionEntity.size(); i++) {
                    VideoSectionEntity videoSection = lstVideoSectionEntity.get(i);
                    // 新建仓库
                    LocalVideoChapterEntity chapt = new LocalVideoChapterEntity();
                    // 数据关联
                    // 章节
                    String localCapId = localCid + "-" + videoSection.mVideoChapterEntity.getvChapterID();
                    editVideoChapterEntity(videoSection.mVideoChapterEntity, chapt, localCapId, localCid);
                    chapt.mLocalVideoCourseEntity = courset;
                    // 小节
                    localSection = new LocalVideoSectionEntity();
                    String localSectionId = localCapId + "-" + videoSection.getvSectionID();
                    // A tutor key such as "lpb88-2-9_t" stores its flag under the key with "_t"
                    // removed. isTutorVideo reads the flag back from that key.
                    if (localSectionId.endsWith("_t")) {
                        String key = "live_play_back_is_tutor_flag" + localSectionId.replace("_t", "");
                        mShareDataManager.put(key,
                                true, 1);
                    }
                    editVideoSectionEntity(videoSection, localSection,
                            localSectionId,
                            localCid, lstVideoSectionEntity.get(0).mVideoChapterEntity.mVideoCourseEntity.
                                    getvCourseSendPlayVideoTime());
                    // 保存关联
                    localSection.mLoalVideoChapterEntity = null;
                    localSection.mLoalVideoChapterEntity = chapt;
                    // isArts and the plan version are kept as text in the addition and remark
                    // fields.
                    localSection.setAddition(videoSection.isArts + "");
                    localSection.setRemark(videoSection.getPlanVersion() + "");
                    // Only version 0 sections take isMul and the info string from reslut. Other
                    // sections keep the values editVideoSectionEntity left.
                    if (reslut != null && videoSection.getPlanVersion() == 0) {
                        localSection.setIsMul(reslut.getIsMul());
                        localSection.setGetInfoStr(reslut.getGetInfoStr());
                    }

                    // A positive plan pattern is merged into the info string under "pattern".
                    // Empty text becomes a new object such as {"pattern":2}. Existing JSON gains
                    // the key unless the text already contains "pattern". Text that is not valid
                    // JSON is printed and kept unchanged.
                    if (videoSection.getPlanPattern() > 0) {
                        String infoStr = localSection.getGetInfoStr();
                        if (TextUtils.isEmpty(infoStr)) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("pattern", videoSection.getPlanPattern());
                                localSection.setGetInfoStr(object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!infoStr.contains("pattern")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(infoStr);
                                    jsonObject.put("pattern", videoSection.getPlanPattern());
                                    localSection.setGetInfoStr(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    CourseInstance courseInstance = CourseInstance.getInstance();
                    lstLocalVideoSection = new ArrayList<LocalVideoSectionEntity>();
                    lstLocalVideoSection.add(localSection);
                    // The course and chapter rows are saved again for every section. The download
                    // or delete call gets a list holding only this pass's section.
                    if (type == 1) {
                        // 1. 保存课程courset
                        mLocalCourseDao.saveVideoCourse(courset);
                        // 2. 保存章节chapt
                        mLocalCourseDao.saveVideoChapter(chapt);
                        // 3. 保存小节localSection
                        mLocalCourseDao.saveVideoSection(localSection);
                        if (localSection.getVideoWebPath().contains(".m3u8")) {
                            courseInstance.downloadSection(lstLocalVideoSection);
                        } else {
                            courseInstance.downloadFlv(lstLocalVideoSection);
                        }
                        if (localSection.getLstVideoQuestion().size() != 0) {
                            LocalQuestionEntity localQuestionEntity = new LocalQuestionEntity();
                            localQuestionEntity.setQuestionKey(localSection.getvLocalSectionId());
                            localQuestionEntity.setVideoQuestionEntityLst(localSection.getLstVideoQuestion());
                            saveVideoQuestionData(localQuestionEntity);
                        }
                    } else {
                        mLocalCourseDao.delVideoSection(localSection, true, true);
                        removeVideoQuestionData(localSection.getvLocalSectionId());
                        courseInstance.deleteSection(lstLocalVideoSection);

                    }
                }

            }

            @Override
            public void postTask() {

            }
        }.execute(false);
    }

    /**
     * Returns each input section followed by its tutor counterpart, so n sections give 2n entries:
     * [45, 46] gives [45, 45_t, 46, 46_t]. The input sections themselves are placed in the result,
     * not copied.
     */
    public ArrayList<VideoSectionEntity> editDownLoadCourseChaterInfo(ArrayList<VideoSectionEntity> mlistVideo) {
        ArrayList<VideoSectionEntity> videoSectionEntityArrayList = new ArrayList<>();
        for (int i = 0; i < mlistVideo.size(); i++) {
            VideoSectionEntity temp = mlistVideo.get(i);
            // 辅导的小节信息
            VideoSectionEntity section1 = new VideoSectionEntity();
            section1.mVideoChapterEntity = temp.mVideoChapterEntity;
            section1.setvSectionID(temp.getvSectionID() + "_t");
            section1.setvChapterID(temp.getvChapterID());
            section1.setvSectionName("辅导：" + temp.getvSectionName());
            section1.setShowName(temp.getShowName());
            section1.setvStuCourseID(temp.getvStuCourseID());
            section1.setvLiveVideoTime(temp.getvLiveVideoTime());
            section1.setVideoWebPath(temp.getVideoWebPath());
            section1.setvLiveType(temp.getvLiveType());
            section1.setVteacherId(temp.getVteacherId());
            section1.setvLiveId(temp.getvLiveId());
            section1.setVisitTimeKey(temp.getVisitTimeKey());
            section1.setLstVideoQuestionEntity(temp.getLstVideoQuestion());
            section1.setvSectionSize(temp.getvSectionSize());
            videoSectionEntityArrayList.add(temp);
            videoSectionEntityArrayList.add(section1);
        }
        return videoSectionEntityArrayList;
    }

    /**
     * 获取试题目
     *
     * @param vCourseId
     * @param vLocalSectionId
     * @param stuCouId
     * @param vSecId
     */
    public List<VideoQuestionEntity> getLocalQuesiton(String vCourseId, String vLocalSectionId, String stuCouId,
                                                      String vSecId) {
        // Reads the stored question JSON for the local section and lets the parser build the list
        // using the given ids.
        JSONObject jsonObject = getVideoQuestionObject(vLocalSectionId);
        AtomicBoolean refresh = new AtomicBoolean(false);
        List<VideoQuestionEntity> lstVideoQuestionEntities = mDownloadHttpResponseParser.
                parseLocalQuesiton(jsonObject, stuCouId, vCourseId, vSecId, refresh);
        // When the parser sets refresh, the returned list is saved back under the same key, so the
        // next read finds the updated data.
        if (refresh.get()) {
            LocalQuestionEntity localQuestionEntity = new LocalQuestionEntity();
            localQuestionEntity.setQuestionKey(vLocalSectionId);
            localQuestionEntity.setVideoQuestionEntityLst(lstVideoQuestionEntities);
            saveVideoQuestionData(localQuestionEntity);
        }
        return lstVideoQuestionEntities;
    }

    /**
     * mob 统计点
     */
    private void MobAgentStatistics(String vCourseId) {
        // Chooses the statistic by substring: an id containing "ac" counts as additional, else one
        // containing "lpb" as live playback, else as recorded. A blank id records nothing.
        if (!XesStringUtils.isSpace(vCourseId)) {
            if (vCourseId.contains("ac")) {
                XesMobAgent.playVideoStatisticsMessage("video_additional",
                        "video_download", "xes_play_video_statistics");
            } else if (vCourseId.contains("lpb")) {
                XesMobAgent.playVideoStatisticsMessage("video_liveplayback",
                        "video_download",
                        "xes_play_video_statistics");
            } else {
                XesMobAgent.playVideoStatisticsMessage("video_recorded", "video_download",
                        "xes_play_video_statistics");
            }
        }
    }


    /**
     * 直播下载的表  查询课程回放
     */
    public void getLivePlayBackVideoLiveList(final String vCourseID, VideoCourseEntity entity) {
        final VideoCourseEntity videoCourseEntity = entity;
        final DataLoadEntity finaldataLoadEntity = new DataLoadEntity(R.id.rl_download_liveplayback_section_list,
                1);
        // Like getLivePlayBackVideoList, but it uses parseLiveCourseList and a fixed last request
        // argument of 1. Its merge also clears the download flag for tutor-linked sections stored
        // without their partner.
        new XSAsykTask() {
            // 下载中的显示课程列表
            List<VideoCourseEntity.ShowVideoCourseList> lstShow;
            int downloadingNum = 0;
            // 数据为课程信息的数据
            VideoCourseEntity mCourseEntity = videoCourseEntity;
            String courseId = "";

            @Override
            public void preTask() {
                postDataLoadEvent(finaldataLoadEntity.beginLoading());
                courseId = vCourseID.replace("lpb", "");
            }

            @Override
            public void postTask() {
                mCourseEntity.setvCourseID(courseId);
                MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                mDownloadHttpManager.getLivePlayBackVideoList(userInfoEntity.getEnstuId(), mCourseEntity.getvStuCourseID()
                        , courseId, 1, new HttpCallBack(finaldataLoadEntity) {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) {
                                mCourseEntity = mDownloadHttpResponseParser.parseLiveCourseList(responseEntity, mCourseEntity);
                                mCourseEntity.setCurrentPlayerChapterID(mCourseEntity
                                        .getvCourseLastLivePlayBackChapter());
                                mCourseEntity.setCurrentPlayerSectionID(mCourseEntity
                                        .getvCourseLastLivePlayBackSection());
                                if (!isEmpty(mCourseEntity)) {
                                    lstShow = mCourseEntity.fetchShowVideoCourseList(false);
                                    mergeLocalCourseData();
                                }
                                postDataLoadEvent(mDataLoadEntity.webDataSuccess());
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                XesToastUtils.showToast("数据更新失败");
                                postDataLoadEvent(mDataLoadEntity.webDataError());
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                                postDataLoadEvent(mDataLoadEntity.webDataError(responseEntity.getErrorMsg()));
                            }
                        });
            }

            @Override
            public void doInBack() {
            }

            private void mergeLocalCourseData() {
                // 需要显示的chapter数据
                List<VideoChapterEntity> mZvideoChapterList = lstShow.get(0)
                        .vCourseEntity.getLstVideoChapter();
                LocalVideoCourseEntity localCourse = mLocalCourseDao.findVideoCourse("lpb" + courseId, true, -1);
                if (localCourse != null) {
                    List<LocalVideoChapterEntity> mBvideoChapterList = localCourse.getLstVideoChapter();
                    for (VideoChapterEntity chapter : mZvideoChapterList) {
                        for (LocalVideoChapterEntity localChapter : mBvideoChapterList) {
                            if (chapter.getvChapterID().equals(localChapter.getvChapterID())) {
                                mergeLocalSeticon(chapter.getLstVideoSection(), localChapter.getLstVideoSection());
                            }
                        }
                    }
                }
                EventBus.getDefault().post(new LocalCourseEvent.OnGetDownLoadCourseEvent(lstShow,
                        downloadingNum));
            }

            // 更改服务器返回数据的isDown，如果本地数据库有；主讲和辅导未成对出现的小节，下载标记置为0
            private void mergeLocalSeticon(List<VideoSectionEntity> mZvideoSectionList,
                                           List<LocalVideoSectionEntity> mBvideoSectionList) {
                // Collects the ids of stored sections whose haveTutor equals
                // VIDEO_SECTION_HAVE_TUTOR. The same loop then copies flags and counts sections
                // flagged 1, as the other merges do.
                List<String> mBvideoSectionTIds = new ArrayList<>();
                for (VideoSectionEntity section : mZvideoSectionList) {
                    for (LocalVideoSectionEntity localSection : mBvideoSectionList) {
                        if (DownloadConfig.VIDEO_SECTION_HAVE_TUTOR.equals(localSection.getHaveTutor())) {
                            mBvideoSectionTIds.add(localSection.getvSectionID());
                        }
                        if (section.getvSectionID().equals(localSection.getvSectionID())) {
                            section.setIsVDownLoad(localSection.getIsVDownLoad());
                            if (section.getIsVDownLoad() == 1) {
                                downloadingNum++;
                            }
                        }
                    }
                }
                List<String> mBvideoSectionTIdTDatas = new ArrayList<>();
                mBvideoSectionTIdTDatas.addAll(mBvideoSectionTIds);
                // Where an id and its "_t" partner are both collected, both are removed from the
                // copy, leaving only unpaired ids. For example, "45", "45_t" and "46" leave "46".
                for (int j = 0; j < mBvideoSectionTIds.size(); j++) {
                    String vConId = mBvideoSectionTIds.get(j);
                    vConId = vConId.replace("_t", "");
                    if (mBvideoSectionTIds.contains(vConId) && mBvideoSectionTIds.contains(vConId + "_t")){
                        mBvideoSectionTIdTDatas.remove(vConId);
                        mBvideoSectionTIdTDatas.remove(vConId + "_t");
                    }
                }
                // Each server section whose id equals an unpaired id with "_t" removed gets
                // isVDownLoad 0, so an incomplete pair shows as not downloaded. downloadingNum was
                // counted earlier and is not reduced.
                for (VideoSectionEntity section : mZvideoSectionList) {
                    for (int i = 0; i < mBvideoSectionTIdTDatas.size(); i++) {
                        String vConId = mBvideoSectionTIdTDatas.get(i);
                        if (section.getvSectionID().equals(vConId.replace("_t", ""))) {
                            section.setIsVDownLoad(0);
                        }
                    }
                }
            }

        }.execute(true);
    }

    /**
     * 写入用户播放记录
     *
     * @param localVideoSectionEntity
     * @param localVideoCourseEntity
     * @param playedTime
     */
    public void setUserRecord(final LocalVideoSectionEntity localVideoSectionEntity,
                              final LocalVideoCourseEntity localVideoCourseEntity, long playedTime) {
        // Builds a VideoLivePlayBackEntity from the section and course, with the played time and
        // the show name as text. Its fastjson form is written to userRecord.txt in a per-student
        // directory under STUDY_RECORD_FILEPATH.
        VideoLivePlayBackEntity videoLivePlayBackEntity = new VideoLivePlayBackEntity();
        videoLivePlayBackEntity.setVideoType(2);
        videoLivePlayBackEntity.setVideoPlayedTime(playedTime);
        videoLivePlayBackEntity.setCourseId(localVideoCourseEntity.getvCourseID());
        videoLivePlayBackEntity.setCourseName(localVideoCourseEntity.getvCourseName());
        videoLivePlayBackEntity.setChapterId(localVideoSectionEntity.getvChapterID());
        videoLivePlayBackEntity.setSectionId(localVideoSectionEntity.getvSectionID());
        videoLivePlayBackEntity.setSectionName(localVideoSectionEntity.getvSectionName());
        videoLivePlayBackEntity.setVideoShowName(String.valueOf(localVideoSectionEntity.getShowName()));
        String userRecordStr = JSON.toJSONString(videoLivePlayBackEntity);
        // The student id from the current user entity names the directory, so a user entity must
        // be available.
        XesFileUtils.writeFileFromString(LocalCourseConfig.STUDY_RECORD_FILEPATH +
                UserBll.getInstance().getMyUserInfoEntity().getStuId() + File.separator + "userRecord.txt", userRecordStr, false);
    }

    /**
     * Any nonzero network state resets the offline counter to 0. When offline and the counter is
     * 40 or more, the dialog asks the user to connect and false is returned. Otherwise the
     * local-course flag is set to true and true is returned.
     */
    public boolean isNetWorkConect(VerifyCancelAlertDialog verifyCancelAlertDialog) {
        if (NetWorkHelper.getNetWorkState(mContext) != 0) {
            saveLoginLocalCourseCount();
        } else if (getLoginLocalCourseCount() >= 40) {
            verifyCancelAlertDialog.initInfo("您的课程有可能已过期，请您连接网络").showDialog();
            return false;
        }
        saveLoginLocalCourse();
        return true;
    }

    private void saveLoginLocalCourse() {
        saveLoginLocalCourse(true);
    }

    private void saveLoginLocalCourseCount() {
        saveLoginLocalCourseCount(0);
    }

    /**
     * The flags, counter, question data and tutor markers in this class are all kept in
     * mShareDataManager under string keys, and each call passes the same trailing argument 1.
     */
    public void saveLoginLocalCourse(boolean loginLocalCourse) {
        mShareDataManager.put("is_login_localcourse", loginLocalCourse,
                1);
    }

    public boolean getLoginLocalCourse() {
        return mShareDataManager.getBoolean("is_login_localcourse", true,
                1);
    }

    public void saveLoginLocalCourseCount(int loginLocalCourseCount) {
        mShareDataManager.put("login_localcourse_count", loginLocalCourseCount,
                1);
    }

    public int getLoginLocalCourseCount() {
        return mShareDataManager.getInt("login_localcourse_count", 0,
                1);
    }

    /**
     * A null or empty question list is not saved, so the key keeps whatever was stored under it
     * before, or stays absent.
     */
    public void saveVideoQuestionData(LocalQuestionEntity localQuestionEntity) {
        if (localQuestionEntity.getVideoQuestionEntityLst() == null
                || localQuestionEntity.getVideoQuestionEntityLst().size() == 0) {
            return;
        }
        mShareDataManager.put(localQuestionEntity.getQuestionKey(), JSON.toJSONString(localQuestionEntity),
                1);

    }

    /**
     * Returns null when nothing is stored or the stored text is blank. Text that fails to parse as
     * JSON is printed and also yields null.
     */
    public JSONObject getVideoQuestionObject(String key) {
        String object = mShareDataManager.getString(key, "", 1);
        if (!XesStringUtils.isSpace(object)) {
            JSONObject response = null;
            try {
                response = new JSONObject(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }
        return null;
    }

    /**
     * Removes a key written by saveVideoQuestionData, using the same trailing argument 1 as every
     * other access.
     */
    public void removeVideoQuestionData(String key) {
        mShareDataManager.remove(1, key);
    }

    /**
     * Removes one trailing "_t", so a main id and its tutor id, such as "lpb88-2-9" and
     * "lpb88-2-9_t", read the same flag. A missing flag reads false.
     */
    public boolean isTutorVideo(String key) {
        if (key.endsWith("_t")) {
            key = key.substring(0, key.length() - 2);
        }
        return mShareDataManager.getBoolean("live_play_back_is_tutor_flag" + key,
                false, 1);
    }

    /**
     * Switches between an id and its partner. An id containing "_t" has every "_t" removed;
     * otherwise "_t" is appended. The partner section is then loaded from the DAO and its JSON is
     * sent to umsAgentDebug.
     */
    public LocalVideoSectionEntity getTutorSetion(String localSectionId) {
        String tutorId = localSectionId;
        if (localSectionId.contains("_t")) {
            tutorId = localSectionId.replace("_t", "");
        } else {
            tutorId = localSectionId + "_t";
        }
        LocalVideoSectionEntity localVideoSection = mLocalCourseDao.findVideoSection(tutorId);
        UmsAgentManager.umsAgentDebug(mContext, "getTutorSetion", JSON.toJSONString(localVideoSection));
        return localVideoSection;
    }
}
