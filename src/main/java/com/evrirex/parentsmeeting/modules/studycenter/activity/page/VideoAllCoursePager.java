/*
 * Shows a course's video lessons as tabbed pages and handles the list events that drive them. The
 * constructor seeds a course entity from its arguments, registers for events and calls initData,
 * which styles the tab strip, fills the teacher line and asks CourseBll for one of three kinds of
 * section list. When a CourseVideoListEvent arrives, fillData builds one VideoCourseListPager per
 * list entry and binds them to the ViewPager through MyPagerAdapter, and a delayed task then
 * selects a tab and scrolls to the playing section. Which section and tab count as current is read
 * from AppCacheData; initData and onDestroy reset its current section, and onDestroy also clears
 * the current tab.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.data.AppCacheData;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.listener.OnAlphaTouchListener;
import com.evrirex.parentsmeeting.module.videoplayer.entity.CorrectTeacherGroup;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.LivePlayBackActivity;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.DelayCourseAlertDialog;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoEvent;
import com.evrirex.parentsmeeting.modules.studycenter.event.CourseVideoListEvent;
import com.evrirex.parentsmeeting.widget.PagerGroupTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频课列表当前课程
 */
public class VideoAllCoursePager extends BasePager<VideoCourseEntity> {
    /**
     * viewpager控件
     */
    private ViewPager mViewPager;
    /**
     * 指示器
     */
    private PagerGroupTabStrip mPsTab;
    List<BasePager> mLstGiftPager = new ArrayList<>();
    /**
     * 适配器
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * 业务逻辑
     */
    private CourseBll mBllCourse;
    /**
     * 下载
     */
    private ImageView mLinearLayoutDownLoadCourse;
    /**
     * 课程名称
     */
    private TextView mTvCourseTitle;
    private TextView tvCourseTeacher;
    private TextView tvDelayCourse;
    /**
     * 视频课课程
     */
    VideoCourseEntity mCourseEntity;
    /**
     * Last non-empty list passed to fillData; null until the first one arrives. The delayed tab
     * selection, autoScroolToChapter and nextVideoPlay read it.
     */
    public List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;
    private LinearLayout llCourseinfoRecoderLive;
    private RelativeLayout rlCourseVideoVideoListContent;
    private RelativeLayout rlCourseinfoRecoderList;
    /**
     * 视频课程id
     */
    private final String mVCourseId;
    /**
     * Together with the fields below, fixed at construction; a non-empty chapter id selects the
     * chapter-specific request in initData.
     */
    private final String mChapterId;
    private final String mSourceType;
    private final boolean isRecord;
    private final float screenDensity;

    /**
     * Only the name, both ids and the teacher data go into the seed entity, which is later
     * replaced by the entity from an OnGetDataEvent.
     */
    public VideoAllCoursePager(Context context, String vCourseName, String vStuCourseID,
                               String vCourseID, String vCourseTeacherData, boolean isRecord,
                               String chapterId, String sourceType) {
        super(context);
        mVCourseId = vCourseID;
        mChapterId = chapterId;
        mSourceType = sourceType;
        this.isRecord = isRecord;
        mCourseEntity = new VideoCourseEntity();
        mCourseEntity.setvCourseName(vCourseName);
        mCourseEntity.setvStuCourseID(vStuCourseID);
        mCourseEntity.setvCourseID(vCourseID);
        mCourseEntity.setvCourseTeacherData(vCourseTeacherData);
        screenDensity = XesScreenUtils.getScreenDensity();
        // Registers before initData sends its request, so the subscriber below can receive the
        // list events.
        EventBusUtil.register(this);
        // initData uses mPsTab and other views at once, so the views found in initView must
        // already be set at this point.
        initData();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_video_all_course, null);
        mViewPager = mView.findViewById(R.id.vp_page_video_all_course);
        mPsTab = mView.findViewById(R.id.pstab_page_video_all_course_indicator);
        mLinearLayoutDownLoadCourse = mView.findViewById(R.id.iv_page_video_all_course_download);
        rlCourseVideoVideoListContent = mView.findViewById(R.id.rl_course_video_video_list_content);
        rlCourseinfoRecoderList = mView.findViewById(R.id.rl_courseinfo_recoder_list);
        llCourseinfoRecoderLive = mView.findViewById(R.id.ll_courseinfo_recoder_live);
        mTvCourseTitle = mView.findViewById(R.id.tv_page_video_all_course_title);
        tvCourseTeacher = mView.findViewById(R.id.tv_page_video_all_course_teacher);
        tvDelayCourse = mView.findViewById(R.id.tv_study_center_page_video_all_course_delay_course);
        return mView;
    }

    @Override
    public void initData() {
        // Sizes are in dp and scaled by screen density; with density 2.0 the 25 dp tab height
        // becomes 50 px and the 10 dp margin 20 px.
        mPsTab.setDividerColor(Color.TRANSPARENT);
        mPsTab.setTabGroupCount(1);
        mPsTab.setTabBackground(R.drawable.shape_course_live_chapter_unselect);
        mPsTab.setTabSelectBackgroundResId(R.drawable.shape_course_live_chapter_select);
        mPsTab.setTextSize(14);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setTextColorResource(R.color.COLOR_333333);
        mPsTab.setIndicatorColorResource(R.color.white);
        mPsTab.setTabTextHeight((int) (25 * screenDensity));
        mPsTab.setTabSelectTextHeight((int) (25 * screenDensity));
        mPsTab.setTabTextMargin((int) (10 * screenDensity));

        // Builds "授课: " followed by the teacher names joined by commas. For teachers A and B the
        // loop gives "授课: A,B," and the trailing comma is then removed. With a null or empty list
        // the label stays "授课: ".
        List<VideoCourseEntity.TeacherGroupEntity> list =
                CorrectTeacherGroup.getlstCorrectTeacherGroup(mCourseEntity.getvCourseTeacherData());
        StringBuilder sb = new StringBuilder();
        sb.append("授课: ");
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).teacherName + ",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        tvCourseTeacher.setText(sb);
        //跳转到直播回放列表
        llCourseinfoRecoderLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to Activity, so this pager must be created with an Activity
                // context.
                LivePlayBackActivity.intentTo((Activity) mContext,
                        mCourseEntity.getvCourseName(), mCourseEntity.getvCourseID(), mCourseEntity.getvStuCourseID(), mCourseEntity.getvCourseTeacherData());
            }
        });
        //第一次进入获取当前播放视频为null
        AppCacheData.mCurrentSection = null;
        // Exactly one request is sent. A non-empty chapter id wins and also hides the download
        // button; otherwise isRecord chooses between the record list and the normal course list.
        mBllCourse = new CourseBll(mContext);
        if (!TextUtils.isEmpty(mChapterId)) {
            mLinearLayoutDownLoadCourse.setVisibility(View.GONE);
            mBllCourse.getRecordCourseSectionList(R.id.rl_course_video_video_list, mVCourseId, mCourseEntity.getvCourseName(), mChapterId, mSourceType, mCourseEntity.getvStuCourseID(), null);
        } else if (isRecord) {
            // The last argument is false, as it is in the normal-course request below.
            mBllCourse.getRecordCourseVideoList(R.id.rl_course_video_video_list, mCourseEntity.getvStuCourseID(), false);
        } else {
            mBllCourse.getCourseVideoList(R.id.rl_course_video_video_list, mCourseEntity, false);
        }
        tvDelayCourse.setOnTouchListener(new OnAlphaTouchListener());
    }

    /**
     * Does not request data itself; it finds the error page's refresh button in the host activity
     * and clicks it, and does nothing if that button is absent.
     */
    public void onRefresh() {
        //通过错误页的刷新按钮重新请求数据
        Button btn = ((Activity) mContext).findViewById(R.id.btn_error_refresh);
        if (btn != null) {
            btn.performClick();
        }
    }

    /**
     * A null or empty list leaves everything unchanged. Otherwise each call rebuilds every child
     * page, and isChangeTabIndex is not read here.
     */
    public void fillData(final List<VideoCourseEntity.ShowVideoCourseList> lstShowVideo, boolean isAdditional, boolean isChangeTabIndex) {
        final PagerGroupTabStrip mPsTab = this.mPsTab;
        final ViewPager mViewPager = this.mViewPager;
        final List<BasePager> mLstPager = this.mLstPager;
        if (lstShowVideo != null && lstShowVideo.size() > 0) {
            mLstShowVideo = lstShowVideo;
            // The header title is taken from the first list entry's course.
            mTvCourseTitle.setText(lstShowVideo.get(0).vCourseEntity.getvCourseName());
            //初始化章节集合
            mLstPager.clear();
            //第一个课程列表
            VideoCourseEntity.ShowVideoCourseList showVideoCourseList = lstShowVideo.get(0);
            // On a fresh load, a current section id of "0" stands for no section chosen, so the
            // first section of the first chapter becomes the current chapter and section. This
            // expects that chapter and section to exist.
            if (!isAdditional) {
                if ("0".equals(showVideoCourseList.vCourseEntity.getCurrentPlayerSectionID())) {
                    VideoSectionEntity videoSectionEntity = showVideoCourseList.lstVideoChapter.get(0).getLstVideoSection().get(0);
                    showVideoCourseList.vCourseEntity.setCurrentPlayerChapterID(videoSectionEntity.getvChapterID());
                    showVideoCourseList.vCourseEntity.setCurrentPlayerSectionID(videoSectionEntity.getvSectionID());
                }
            }
            // One child page per list entry, so page index i matches list entry i and tab i.
            for (int i = 0; i < lstShowVideo.size(); i++) {
                mLstPager.add(new VideoCourseListPager(mContext, lstShowVideo.get(i), true));
            }

            // Tabs map one to one onto pages, and each tab is a fixed 60 dp wide; with density 3.0
            // that is 180 px.
            PagerGroupTabStrip.GroupTabProvider groupTabProvider = new PagerGroupTabStrip.GroupTabProvider() {

                @Override
                public int getTabCount() {
                    return lstShowVideo.size();
                }

                @Override
                public int getTabWidth(int position, boolean showing) {
                    return (int) (60 * screenDensity);
                }

                @Override
                public String getTabText(int position) {
                    VideoCourseEntity.ShowVideoCourseList showVideo = lstShowVideo.get(position);
                    return showVideo.title;
                }

                @Override
                public int getPagerPosition(int index) {
                    return index;
                }

                @Override
                public int getTabIndex(int position) {
                    return position;
                }
            };
            // The provider is replaced on every fill, so the tab count always follows the latest
            // list.
            mPsTab.setGroupTabProvider(groupTabProvider);
            // The adapter and page listener are set up only once. Later fills swap the adapter's
            // lists and notify it instead of setting a new adapter.
            if (myPagerAdapter == null) {
                myPagerAdapter = new MyPagerAdapter(mLstPager, lstShowVideo);
                mViewPager.setAdapter(myPagerAdapter);
                //建立ViewPager与PagerGroupTabStrip的关联
                mPsTab.setViewPager(mViewPager);
                // Each page change scrolls the relevant child list to its playing section.
                mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int pos) {
                        autoScroolToChapter();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                // The page list passed here is the same list object that was cleared and refilled
                // above.
                myPagerAdapter.setList(lstShowVideo);
                myPagerAdapter.setmLstPager(mLstPager);
                myPagerAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Assumes fillData has already created the adapter.
     */
    public void notifyDataSet() {
        myPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread, so it may touch views directly. Each event subtype gets its own
     * branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseVideoListEvent event) {
        // A full load: refreshes the teacher line, the live-tutor entry and the delay button,
        // fills the pages, and then keeps the received course entity.
        if (event instanceof CourseVideoListEvent.OnGetDataEvent) {
            CourseVideoListEvent.OnGetDataEvent getDataEvent = (CourseVideoListEvent.OnGetDataEvent) event;
            final VideoCourseEntity courseEntity = getDataEvent.getCourseEntity();
            List<VideoCourseEntity.TeacherGroupEntity> list =
                    CorrectTeacherGroup.getlstCorrectTeacherGroup(courseEntity.getvCourseTeacherData());
            StringBuilder sb = new StringBuilder();
            sb.append("授课: ");
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).teacherName + ",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            tvCourseTeacher.setText(sb);

            //是否有直播辅导老师
            if (courseEntity.isHaveLiveTutor()) {
                // The live-replay entry is only ever made visible here, never hidden again.
                View view = mView.findViewById(R.id.ll_courseinfo_recoder_live);
                view.setVisibility(View.VISIBLE);
            }

            //是否显示延期课程
            if (courseEntity.getDelayCourseStatus() == 1) {
                // Status 1 shows the delay button; any other value hides it.
                tvDelayCourse.setVisibility(View.VISIBLE);
                tvDelayCourse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //延期课程弹框
                        DelayCourseAlertDialog delayCourseAlertDialog
                                = new DelayCourseAlertDialog(mContext, mBaseApplication, false);
                        // Uses the ids and the current last-end day count and time of the entity
                        // from this event, not of mCourseEntity.
                        delayCourseAlertDialog.initInfo(courseEntity.getvCourseID(), courseEntity.getvStuCourseID(), courseEntity.getCurrentLastendDayCnt(), courseEntity.getCurrentLastendTime(),
                                new CourseInfoBll(mContext)).showDialog();
                    }
                });

            } else {
                tvDelayCourse.setVisibility(View.GONE);
            }


            // This branch always passes true for the tab-change flag.
            fillData(getDataEvent.getData(), getDataEvent.isAdditional(), true);
            // nextVideoPlay compares against this entity to decide whether the next video changes
            // tabs.
            mCourseEntity = courseEntity;
            // Waits 500 ms before selecting the first entry's first-chapter tab and scrolling. The
            // check returns early if no list has been filled yet.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLstShowVideo == null) {
                        return;
                    }
                    mViewPager.setCurrentItem(mLstShowVideo.get(0).vCourseEntity.getFirstChapterIndex());
                    autoScroolToChapter();
                }
            }, 500);
        } else if (event instanceof CourseVideoListEvent.OnVideoPlayNext) {
            // Refill for play-next, with the event's own additional and tab-change flags.
            CourseVideoListEvent.OnVideoPlayNext onVideoPlayNext = (CourseVideoListEvent.OnVideoPlayNext) event;
            fillData(onVideoPlayNext.getData(), onVideoPlayNext.isAdditional, onVideoPlayNext.isChangeTabIndex());
            // After the same 500 ms delay, the selected page's initData runs again so its list
            // reflects the new current section.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(mLstShowVideo.get(0).vCourseEntity.getFirstChapterIndex());
                    mLstPager.get(mViewPager.getCurrentItem()).initData();
                    autoScroolToChapter();
                }
            }, 500);
        } else if (event instanceof CourseVideoListEvent.OnSectionVideoEvent) {
            // Stores the chosen section and requests its playback address at once.
            mSectionEntity = ((CourseVideoListEvent.OnSectionVideoEvent) event).getData();
            playVideo();
        } else if (event instanceof CourseVideoListEvent.OnGetDataErrorEvent) {
            // Turns the list error into a course-level error event carrying the same error code.
            CourseVideoListEvent.OnGetDataErrorEvent dataErrorEvent = (CourseVideoListEvent.OnGetDataErrorEvent) event;
            EventBus.getDefault().post(new CourseVideoEvent.OnVideoCourseDataErrorEvent(dataErrorEvent.getiError()));
        }
    }

    /**
     * Section from the last OnSectionVideoEvent; null until one arrives.
     */
    VideoSectionEntity mSectionEntity;

    /**
     * With a stored section it asks CourseBll for the playback address; otherwise it shows a toast
     * asking the user to pick a video.
     */
    public void playVideo() {
        if (mSectionEntity != null) {
            mBllCourse.getM3u8Url(mSectionEntity);
        } else {
            XesToastUtils.showToast("请选择要播放的视频");
        }
    }


    /**
     * Pages are the child pagers' root views, and those views also serve as the page keys. Titles
     * come from the list entries.
     */
    class MyPagerAdapter extends PagerAdapter {
        String TAG = "MyPagerAdapter";

        // 子页数据
        private List<BasePager> mLstPager;
        private List<VideoCourseEntity.ShowVideoCourseList> mLstSubject;
        /**
         * Number of upcoming getItemPosition calls that must report POSITION_NONE.
         */
        private int mChildCount = 0;

        public MyPagerAdapter(List<BasePager> LstSubjectPager, List<VideoCourseEntity.ShowVideoCourseList> lstSubject) {
            // 装载子页数据的集合
            mLstPager = LstSubjectPager;
            mLstSubject = lstSubject;
        }

        public void setList(List<VideoCourseEntity.ShowVideoCourseList> lstSubject) {
            mLstSubject = lstSubject;
        }

        public void setmLstPager(List<BasePager> mLstPager) {
            this.mLstPager = mLstPager;
        }

        // 为每个页卡构造标题名字
        @Override
        public CharSequence getPageTitle(int position) {
            return mLstSubject.get(position).title;
        }

        @Override
        public int getCount() {
            // 返回页卡数
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Takes the larger of the page count and the attached child count. Each existing page
            // then reports POSITION_NONE and gets rebuilt; for 3 pages with 2 attached, the next 3
            // calls return POSITION_NONE.
            mChildCount = Math.max(getCount(), mViewPager.getChildCount());
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Counts down once per call; after it reaches zero the default result is used.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        // 将当前的子页(即布局)通过该方法组装到ViewPage控件中
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The child's initData runs each time its page is created, and the root view returned
            // here is the key that destroyItem removes.
            container.addView(mLstPager.get(position).getRootView());
            mLstPager.get(position).initData();
            return mLstPager.get(position).getRootView();
        }

        // 将当前的子页从ViewPage控件的移除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared current section and tab so the next pager starts without them, then
        // stops receiving events.
        AppCacheData.mCurrentSection = null;
        AppCacheData.mCurrentVideoCourseTab = null;
        EventBusUtil.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 自滚到播放章节
     */
    private void autoScroolToChapter() {
        // Does nothing until a list has been filled.
        if (mLstShowVideo == null) {
            return;
        }
        // Set to false once any tab title matches the cached current tab.
        boolean isFirst = true;
        for (int i = 0; i < mLstShowVideo.size(); i++) {
            VideoCourseEntity.ShowVideoCourseList showVideo = mLstShowVideo.get(i);
            // Compares by title. Every matching page scrolls to its section, and a null cached tab
            // matches none.
            if (showVideo.title.equals(AppCacheData.mCurrentVideoCourseTab)) {
                BasePager basePager = mLstPager.get(i);
                if (basePager instanceof VideoQualityCourseListPager) {
                    ((VideoQualityCourseListPager) mLstPager.get(i)).scroolToSection();
                } else {
                    ((VideoCourseListPager) mLstPager.get(i)).scroolToSection();
                }
                isFirst = false;
            }
        }
        // With no match, the first page scrolls instead. Each page is cast to VideoCourseListPager
        // unless it is a VideoQualityCourseListPager.
        if (isFirst) {
            BasePager basePager = mLstPager.get(0);
            if (basePager instanceof VideoQualityCourseListPager) {
                ((VideoQualityCourseListPager) mLstPager.get(0)).scroolToSection();
            } else {
                ((VideoCourseListPager) mLstPager.get(0)).scroolToSection();
            }
        }
    }

    /**
     * 播放下一个视频
     */
    public void nextVideoPlay() {
        // The shared current-section view holds its VideoSectionEntity as its tag, and that entity
        // links back through its chapter to its course.
        View mCurrentSection = AppCacheData.mCurrentSection;
        if (mCurrentSection != null) {
            VideoSectionEntity videoSectionEntity = (VideoSectionEntity) mCurrentSection.getTag();
            if (videoSectionEntity != null) {
                VideoCourseEntity videoCourseEntity
                        = videoSectionEntity.mVideoChapterEntity.mVideoCourseEntity;
                // Compared by reference: a section belonging to any course object other than the
                // loaded one counts as a tab change.
                boolean isChangeTabIndex = videoCourseEntity != mCourseEntity;
                mBllCourse.nextVideoPlayer(videoCourseEntity, isChangeTabIndex, false);
                return;
            }
        }
        // With no usable current section, play-next starts from the first entry's course and no
        // tab change.
        if (mLstShowVideo != null && mLstShowVideo.size() > 0) {
            mBllCourse.nextVideoPlayer(mLstShowVideo.get(0).vCourseEntity, false, false);
        }


    }
}
