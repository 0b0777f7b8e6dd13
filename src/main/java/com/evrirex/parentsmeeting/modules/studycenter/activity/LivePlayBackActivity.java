/*
 * Lists a course's live-playback videos under a header for its latest live session, and routes
 * taps on them to playback, gold deduction or the live room. intentTo passes course name, id,
 * student course id and teacher data as extras. onCreate registers on EventBus, binds views and
 * asks CourseBll to load the list. Results arrive as CourseVideoEvent subtypes on the main thread:
 * the list event fills the screen, a play event is routed by section status, the gold-enough event
 * opens the player, and a network error shows a toast and closes the screen. The EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.LivePlayBackPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayBackActivity extends XesActivity {

    private String mVCourseId;
    private CourseBll mBllCourse;
    private LivePlayBackPager mLivePlayBackPager;
    private RelativeLayout mRlVideoList;
    private TextView mTvLastSectionName;
    private RelativeLayout mRlPlayLastSection;//最新课时直播
    private ImageView mImgPlay;
    private TextView mPlayHint;//播放回放提示
    /**
     * mVideoCourseEntity is the course entity of the first loaded list item and stays null until a
     * non-empty list arrives. videoCourseEntity is built from the Intent extras and used for the
     * request and the pager.
     */
    VideoCourseEntity mVideoCourseEntity;
    VideoCourseEntity videoCourseEntity;


    List<VideoCourseEntity.ShowVideoCourseList> mShowVideoCourseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveplayback_video);
        // Registration comes before initData, which starts the load whose results are delivered as
        // events.
        EventBus.getDefault().register(this);
        initView();
        initData();
        viewControl();
        MobAgentStatistics("video_page_online_open");
        XesMobAgent.userMarkVideoPage();
    }

    private void initView() {
        mRlVideoList = findViewById(R.id.rl_liveplayback_video_list);
        mTvLastSectionName = findViewById(R.id.tv_liveplayback_video_section_name);
        mRlPlayLastSection = findViewById(R.id.rl_liveplayback_video_play);
        mImgPlay = findViewById(R.id.iv_liveplayback_video_play);
        mPlayHint = findViewById(R.id.tv_liveplayback_video_play_tip);
        // The play icon and hint stay hidden until setHeadTitle finds a live class id.
        mImgPlay.setVisibility(View.GONE);
        mPlayHint.setVisibility(View.GONE);
        findViewById(R.id.imgbtn_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        mBllCourse = new CourseBll(mContext);
        Intent intent = getIntent();
        // Keys match the extras written by intentTo.
        mVCourseId = intent.getStringExtra("vCourseId");
        videoCourseEntity = new VideoCourseEntity();
        videoCourseEntity.setvCourseName(intent.getStringExtra("vCourseName"));
        videoCourseEntity.setvCourseID(mVCourseId);
        videoCourseEntity.setvStuCourseID(intent.getStringExtra("vStuCourseID"));
        videoCourseEntity.setvCourseTeacherData(intent.getStringExtra("vCourseTeacherData"));
        // Clears the shared static current section before a new list is loaded.
        AppCacheData.mCurrentSection = null;
        // No return value is used; the list comes back later as an OnLiveBackListEvent, or an
        // OnWebErrorEvent on failure.
        mBllCourse.getLivePlayBackVideoList(videoCourseEntity);
    }


    /**
     * Builds a new pager on every call and makes its root view the only child of the list area. A
     * null or empty list still shows the pager but leaves the header and mVideoCourseEntity
     * unchanged.
     */
    public void fillData(List<VideoCourseEntity.ShowVideoCourseList> list) {
        if (mRlVideoList != null) {
            mLivePlayBackPager = new LivePlayBackPager(mContext, videoCourseEntity, list);
            mRlVideoList.removeAllViews();
            mRlVideoList.addView(mLivePlayBackPager.getRootView());
            if (list != null && list.size() != 0) {
                //直播回放
                mVideoCourseEntity = list.get(0).vCourseEntity;
                setHeadTitle();
            }
            mRlVideoList.removeAllViews();
            mRlVideoList.addView(mLivePlayBackPager.getRootView());
        }
    }

    private void viewControl() {
        mRlPlayLastSection.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // mVideoCourseEntity is null until a non-empty list has arrived, so this click
                // does nothing before that load.
                if (mVideoCourseEntity != null && !XesStringUtils.isSpace(mVideoCourseEntity.getvLiveClassId())) {
                    startLivePlay(mVideoCourseEntity.getvLiveClassId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseVideoEvent courseVideoEvent) {
        // Dispatches on the concrete event subtype; subtypes not listed are ignored.
        if (courseVideoEvent instanceof CourseVideoEvent.OnPlayLivePlayBack) {
            /** 播放直播回放视频 */
            playLiveBackVideo(((CourseVideoEvent.OnPlayLivePlayBack) courseVideoEvent).getData());
        } else if (courseVideoEvent instanceof CourseVideoEvent.OnGoleEnough) {
            MobAgentStatistics("video_online_play");
            // Course id and name come from mVideoCourseEntity, so a non-empty list must have been
            // loaded before this event.
            CourseVideoEvent.OnGoleEnough data = (CourseVideoEvent.OnGoleEnough) courseVideoEvent;
            VideoResultEntity result = data.getResult();
            VideoSectionEntity item = data.getData();
            // The full section data is looked up in the result's map by the tapped item's section
            // id. It supplies the video id, questions and web path below.
            VideoSectionEntity videoSectionEntity = result.getMapVideoSectionEntity().get(item.getvSectionID());
            /** 金币够用播放视频 */
            VideoLivePlayBackEntity entity = new VideoLivePlayBackEntity();
            entity.setCourseId(mVideoCourseEntity.getvCourseID());
            entity.setCourseName(mVideoCourseEntity.getvCourseName());
            entity.setChapterId(item.getvChapterID());
            entity.setPlayVideoName(item.getvSectionName());
            entity.setVideoCacheKey(item.getvTradeId());
            entity.setSectionId(item.getvSectionID());
            entity.setLiveId(item.getvLiveId());
            entity.setStuCourseId(item.getvStuCourseID());
            entity.setVisitTimeKey(item.getVisitTimeKey());
            entity.setvCourseSendPlayVideoTime(mBllCourse.getSendPlayVideoTime("send_playvideo_time"));
            entity.setPlayVideoId(videoSectionEntity.getvSectionID());
            entity.setLstVideoQuestion(videoSectionEntity.getLstVideoQuestion());
            entity.setVideoPath(videoSectionEntity.getVideoWebPath());
            Bundle mBundle = new Bundle();
            // The entity is passed as a Parcelable under "videoliveplayback", together with this
            // class's simple name, to OtherModuleEnter.
            mBundle.putParcelable("videoliveplayback", entity);
            OtherModuleEnter.intentTo(this, mBundle, LivePlayBackActivity.class.getSimpleName());
        } else if (courseVideoEvent instanceof CourseVideoEvent.OnLiveBackListEvent) {
            //课程录播数据获取正常
            mShowVideoCourseList = ((CourseVideoEvent.OnLiveBackListEvent) courseVideoEvent).getData();
            fillData(mShowVideoCourseList);
        } else if (courseVideoEvent instanceof CourseVideoEvent.OnWebErrorEvent) {
            XesToastUtils.showToast("网络连接超时");
            finish();
        }
    }

    /**
     * Status 1 shows a not-started toast. Status 4 asks CourseBll to deduct gold for a one-element
     * trade id array. Status 2 opens the live room with the section's live id. Status 3 shows a
     * no-replay-uploaded toast. Any other status does nothing.
     */
    private void playLiveBackVideo(VideoSectionEntity data) {
        int status = data.getStatus();
        if (status == 1) {
            XesToastUtils.showToast("课程还未开始");
        } else if (status == 4) {
            String[] tradeIds = new String[1];
            tradeIds[0] = data.getvTradeId();
            mBllCourse.deductStuGold(data, tradeIds, 0);
        } else if (status == 2) {
            startLivePlay(data.getvLiveId());
        } else if (status == 3) {
            XesToastUtils.showToast("老师还没有上传回放视频");
        }
    }

    /**
     * The section name is always shown. A non-blank live class id adds the play icon and the
     * watch-live hint, with the name in red. Otherwise the icon is GONE, the hint is INVISIBLE but
     * keeps its space, and the name is white.
     */
    private void setHeadTitle() {
        mTvLastSectionName.setVisibility(View.VISIBLE);
        if (mVideoCourseEntity != null) {
            if (!XesStringUtils.isSpace(mVideoCourseEntity.getvLiveClassId())) {
                mImgPlay.setVisibility(View.VISIBLE);
                mPlayHint.setText("点击观看直播");
                mPlayHint.setVisibility(View.VISIBLE);
                mTvLastSectionName.setText(mVideoCourseEntity.getvLiveCourseName());
                mTvLastSectionName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF0000));
            } else {
                mImgPlay.setVisibility(View.GONE);
                mPlayHint.setVisibility(View.INVISIBLE);
                mTvLastSectionName.setText(mVideoCourseEntity.getvLiveCourseName());
                mTvLastSectionName.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 跳转到直播
     *
     * @param sectionId
     */
    private void startLivePlay(final String sectionId) {
        // canSeeVideo answers right away and may later call back through the listener. Only an
        // onSelect(true) callback opens the live room in that deferred case.
        boolean canSeeVideo = AppBll.getInstance(this).canSeeVideo(new AppBll.OnSelectListener() {
            @Override
            public void onSelect(boolean isSelect) {
                if (isSelect) {
                    startLivePlayActivity(sectionId);
                }
            }
        });
        /** 跳转到直播 */
        if (!canSeeVideo) {
            AppBll.getInstance(mBaseApplication.getApplication());
            return;
        }
        AppBll.getInstance(mBaseApplication.getApplication());
        startLivePlayActivity(sectionId);
    }

    private void startLivePlayActivity(String sectionId) {
        int screen = 11;
        // Reads mVideoCourseEntity, so it needs a non-empty list to have been loaded. mContext is
        // cast to Activity for the launch.
        OtherModuleEnter.intentToLiveVideoActivityTutorial((Activity) mContext, sectionId, mVideoCourseEntity.getvLiveCourse(), screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED and is ignored. For request 100, result codes 100 to 104
        // show the returned "msg" extra as a toast, and any other code is ignored.
        if (resultCode != 0) {
            if (requestCode == 100) {
                switch (resultCode) {
                    case 100:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 101:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 102:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 103:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                    case 104:
                        XesToastUtils.showToast(data.getStringExtra("msg"));
                        break;
                }
            }
        }
    }

    /***
     * 页面、点击统计
     *
     * @param what
     */
    private void MobAgentStatistics(String what) {
        // Category and event key are fixed; only what changes, for example
        // "video_page_online_open" on create and "video_online_play" when gold is enough.
        XesMobAgent.playVideoStatisticsMessage("video_liveplayback", what, "xes_play_video_statistics");
    }

    /**
     * 一个activity调用的跳转到直播视频回放的activity的方法
     *
     * @param activity
     * @param vCourseName
     * @param vCourseId
     * @param vStuCourseID
     * @param vCourseTeacherData
     */
    public static void intentTo(Activity activity,
                                String vCourseName,
                                String vCourseId,
                                String vStuCourseID,
                                String vCourseTeacherData) {
        // Extra keys must match those read in initData. The screen is started for a result with
        // request code 1.
        Bundle mBundle = new Bundle();
        mBundle.putString("vCourseName", vCourseName);
        mBundle.putString("vCourseId", vCourseId);
        mBundle.putString("vStuCourseID", vStuCourseID);
        mBundle.putString("vCourseTeacherData", vCourseTeacherData);
        Intent intent = new Intent();
        intent.setClass(activity, LivePlayBackActivity.class);
        intent.putExtras(mBundle);
        activity.startActivityForResult(intent, 1);
    }
}
