/*
 * Lists a course's chapters and sections so the user can pick the unfinished ones and queue them
 * for download, or open the local course module. On every resume it asks LocalCourseBll for the
 * course. The answer comes back as a LocalCourseEvent, which stores the course entity and rebuilds
 * the list pager. Chapter check boxes in the pager call onSlectedStatusListener, which keeps
 * selectedSections and the bottom button in step. A SegmentSetAction registered with
 * DownLoadInstance tracks unfinished sections, whose count the button shows outside select mode.
 * Completion events mark sections as done and can hide the selection controls.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.dialog.SelectDownPathAlertDialog;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.CourseInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.PrepareCall;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.SegmentSetAction;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.VideoSection;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.page.DownLoadCourseListPager;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the pager's selection listener, so chapter check box changes arrive in
 * onSlectedStatusListener. The selection state lives in this activity, not in the pager.
 */
public class DownLoadCourseActivity extends XesActivity implements DownLoadCourseListPager.OnSlectedStatusListener {
    private static final String TAG = "DownLoadCourseActivity";
    /**
     * Rebuilt by fillData each time a course list arrives and null until the first
     * OnGetDownLoadCourseEvent, which is why the click handlers test it before touching the
     * course.
     */
    DownLoadCourseListPager mDownLoadCoursePager;
    private LocalCourseBll mLocalCourseBll;
    /**
     * Course tree shared with the pager. selectAll, cancelSelectMode, downloadAll and
     * setDownloadCompleteSection change its chapter flags and section download states in place.
     */
    private VideoCourseEntity mVideoCourseEntity;

    /**
     * Cleared after the first course list arrives, so the storage chooser is offered at most once
     * per activity instance even though the list reloads on every resume.
     */
    boolean mIsfirst = true;
    /**
     * Bound to the main looper, so callbacks and completion events that post through it touch
     * views on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 传递参数课程ID
     */
    private String mCourseId;
    /**
     * 学生主课ID,此处取的courseId
     * 主要用途：学生获取学生主课字段
     */
    String mVstucourseId;
    private boolean mIsAdditional;
    /**
     * Read from the intent and passed to the pager and LocalCourseBll. In downloadAll it also
     * causes chapters with status 1 to be skipped.
     */
    private boolean isQuality;

    private VerifyCancelAlertDialog mVerifyDialog;
    private TextView operateView;
    private View rlBottom;
    RelativeLayout rlLocal;
    private View selectLayout;
    private TextView selectAllNameView;
    CheckBox selectAllView;
    /**
     * Keys are the chapter ID and section ID joined by a hyphen; for example, chapter "12" and
     * section "7" give "12-7". The set ignores duplicates, so adding a section twice never
     * inflates the count on the button.
     */
    private LinkedHashSet<String> selectedSections = new LinkedHashSet<>();
    /**
     * Size of the selection right after selectAll. changeSelectMode compares the current size with
     * it to decide whether the select-all box stays checked, and setOperateDisplayText uses it to
     * detect a full selection.
     */
    private int initSelectNum = 0;
    /**
     * 屏幕最上层的距离
     */
    int mTop;
    int mWidth;
    int mHeight;
    /**
     * True while the bottom button means confirm download. False while it shows the count of
     * unfinished downloads and opens the local course module.
     */
    private boolean isSelectMode = false;
    RelativeLayout rlVideoList;
    /**
     * Sections reported by DownLoadInstance that are neither finished nor deleted. Its size is the
     * number shown on the button outside select mode.
     */
    List<VideoSection> mlstVideoSection = new ArrayList<>();
    /**
     * Registered in onCreate and removed in onDestroy, so mlstVideoSection only follows download
     * changes while this activity exists.
     */
    private SegmentSetAction<VideoSection> mAction = new SegAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_courselist);
        // Subscribes this activity to app events; paired with unRegisterAppEvent in onDestroy.
        AppBll.getInstance().registerAppEvent(DownLoadCourseActivity.this);
        // Button text updates triggered by these callbacks are posted to the main looper, so they
        // run only after onCreate has looked up the views.
        DownLoadInstance.getInstance().registAction(mAction);
        /**界面初始化*/
        initView();
        // Must follow initView, because it attaches listeners to the views found there.
        viewControl();
    }

    /**
     * Only looks up views; no data is loaded until onResume.
     */
    private void initView() {
        rlVideoList = (RelativeLayout) findViewById(R.id.rl_download_course_record_section_list);
        selectAllView = findViewById(R.id.cb_layout_bottom_select_all);
        selectAllNameView = findViewById(R.id.tv_layout_bottom_select_all);
        operateView = (TextView) findViewById(R.id.tv_layout_bottom_delete);
        operateView.setTextColor(getResources().getColor(R.color.COLOR_F13232));
        rlBottom = findViewById(R.id.rl_layout_bottom_select);
        selectLayout = findViewById(R.id.ll_layout_botton_select_all);
        rlLocal = (RelativeLayout) findViewById(R.id.rl_download_course_record);
    }

    /**
     * Called from onResume, so every return to the screen resets the selection, creates a new
     * LocalCourseBll and requests the course again. The result arrives later as an
     * OnGetDownLoadCourseEvent, not as a return value.
     */
    private void initData() {
        mVerifyDialog = new VerifyCancelAlertDialog(DownLoadCourseActivity.this,
                ContextManager.getApplication(), false, 1);
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra("vCourseId");
        mVstucourseId = intent.getStringExtra("stuCourseId");
        String courseName = intent.getStringExtra("vCourseName");
        String vCourseTeacherData = intent.getStringExtra("vCourseTeacherData");
        mIsAdditional = intent.getBooleanExtra("mIsAdditional", false);
        isQuality = intent.getBooleanExtra("isQuality", false);
        int mType = intent.getIntExtra("courseType", 0);
        // Clears the selection before the reload. On the first resume mVideoCourseEntity is still
        // null, so only the set, the select-all controls and the button text are reset.
        cancelSelectMode();
        mLocalCourseBll = new LocalCourseBll(mContext);
        mLocalCourseBll.getDownLoadList(mType, isQuality, courseName, mCourseId, mVstucourseId, vCourseTeacherData, mIsAdditional);
    }

    /**
     * Replaces any earlier pager: the old root view is detached and the old pager destroyed before
     * a new one is built on the latest course entity, so only one list is attached at a time.
     */
    private void fillData() {
        if (mDownLoadCoursePager != null) {
            rlVideoList.removeView(mDownLoadCoursePager.getRootView());
            mDownLoadCoursePager.onDestroy();
        }
        mDownLoadCoursePager = new DownLoadCourseListPager(DownLoadCourseActivity.this, mVideoCourseEntity, true, isQuality);
        // Chapter check box changes from this pager come back through onSlectedStatusListener.
        mDownLoadCoursePager.setListener(this);
        rlVideoList.addView(mDownLoadCoursePager.getRootView());
    }

    private void viewControl() {
        mTitleBar = new AppTitleBar(this, "下载课程");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                DownLoadCourseActivity.this.finish();
            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The pager exists only after fillData, which runs after a course entity has been
                // stored, so selectAll can walk the chapters here.
                if (mDownLoadCoursePager != null) {
                    // The box shows the state before this click. Checked means everything is
                    // selected, so the click clears the selection; otherwise every section not yet
                    // downloaded is selected.
                    if (selectAllView.isChecked()) {
                        cancelSelectMode();
                    } else {
                        selectAll();
                    /*
                      统计 所有课程选择全选
                     */
                        XrsBury.clickBury(getString(R.string.study_click_03_33_002), UserBll.getInstance().getMyUserInfoEntity()
                                .getGradeCode(), "", mCourseId);
                    }
                    // Redraws the list so the chapter check boxes show the new selection flags.
                    mDownLoadCoursePager.notifyDataSet();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In select mode the button confirms the download. The click is dropped when
                // chkIsWIFIInUse returns true or the course has not loaded. Outside select mode
                // the button opens the local course module.
                if (isSelectMode) {
                    /**显示确认下载**/
                    /**验证wifi*/
                    if (chkIsWIFIInUse() || mVideoCourseEntity == null) {
                        // Tracked before the early return so the click is still counted.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    downloadAll();
                } else {
                    /**显示已完成*/
                    EvriRexRouter.startModule("/localcourse/studycenter");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Enters select mode and syncs the select-all box. With initSelectNum 5, a selection of 3
     * shows the box unchecked with the select-all label, while 5 shows it checked with the cancel
     * label.
     */
    private void changeSelectMode() {
        isSelectMode = true;
        if (selectedSections.size() < initSelectNum) {
            selectAllView.setChecked(false);
            selectAllNameView.setText("全选");
        } else {
            selectAllView.setChecked(true);
            selectAllNameView.setText("取消全选");
        }
    }

    /**
     * Leaves select mode: clears every chapter's selected flag and the key set, and resets the
     * select-all controls. Because isSelectMode is now false, the button goes back to the
     * unfinished-download count.
     */
    private void cancelSelectMode() {
        isSelectMode = false;
        if (mVideoCourseEntity != null) {
            List<VideoChapterEntity> videoChapterList = mVideoCourseEntity.getLstVideoChapter();
            for (VideoChapterEntity videoChapterEntity : videoChapterList) {
                videoChapterEntity.setSelected(false);
            }
        }
        selectedSections.clear();
        selectAllNameView.setText("全选");
        selectAllView.setChecked(false);
        setTvDownLoadNumText();
    }

    /**
     * Selects every section in download state 0, the only state downloadAll queues. A chapter is
     * flagged only if it has at least one such section; a chapter with section states 0 and 4 is
     * flagged and adds one key.
     */
    private void selectAll() {
        isSelectMode = true;
        selectAllView.setChecked(true);
        selectAllNameView.setText("取消全选");
        List<VideoChapterEntity> videoChapterList = mVideoCourseEntity.getLstVideoChapter();
        for (VideoChapterEntity videoChapterEntity : videoChapterList) {
            List<VideoSectionEntity> videoSectionEntities = videoChapterEntity.getLstVideoSection();
            boolean haveSectionNotDownload = false;
            for (VideoSectionEntity videoSectionEntity : videoSectionEntities) {
                if (videoSectionEntity.getIsVDownLoad() == 0) {
                    haveSectionNotDownload = true;
                    selectedSections.add(videoSectionEntity.getvChapterID() + "-" + videoSectionEntity.getvSectionID());
                }
            }
            videoChapterEntity.setSelected(haveSectionNotDownload);
        }
        // Records the full-selection size. For two chapters with 3 and 2 pending sections, this is
        // 5 and the button reads 确定下载(5).
        initSelectNum = selectedSections.size();
        operateView.setText("确定下载(" + initSelectNum + ")");
    }

    /**
     * Called after an OnDownLoadCourseEvent. When the selection still has its full size the button
     * is refreshed, which only changes the text outside select mode.
     */
    private void setOperateDisplayText() {
        if (selectedSections.size() == initSelectNum) {
            setTvDownLoadNumText();
        }
    }

    /**
     * Offers a storage chooser only when at least two storage locations are available and no path
     * has been saved under download_select yet.
     */
    private void selectDownloadPosition() {
        if (XesSDCardUtils.getAvaliableStorageList(this).size() < 2) {
            return;
        }
        if (!"".equals(mShareDataManager.getString("download_select", "", 1))) {
            return;
        }
        /**在APP上弹窗*/
        new Handler().post(new Runnable() {
            // Posted to the current thread's looper, so the dialog opens after the current event
            // has been handled.
            @Override
            public void run() {
                new SelectDownPathAlertDialog(mContext, mBaseApplication, false).setConfirmListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The confirm view's tag carries the chosen check box, and that box's tag
                        // carries the StorageInfo. A null box means nothing was picked and the
                        // default storage stays in use.
                        final CompoundButton selectedBox = (CompoundButton) v.getTag();
                        if (selectedBox != null) {
                            XesSDCardUtils.StorageInfo storageInfo = (XesSDCardUtils.StorageInfo) selectedBox.getTag();
                            String path = storageInfo.path;
                            String last = mShareDataManager.getString("download_select", "", 1);
                            // Choosing the path that is already saved changes nothing and is only
                            // logged.
                            if (!last.equals(path)) {
                                // The path is saved only when CourseInstance accepts it. Otherwise
                                // the user is told the card cannot be written, and the earlier
                                // choice stays.
                                if (CourseInstance.getInstance().onFileSelect(path)) {

                                    // A path equal to the primary external storage directory
                                    // counts as phone storage. Any other path is treated as an SD
                                    // card in both the toast and the log code.
                                    boolean isInternal = Environment.getExternalStorageDirectory().getPath().equals(storageInfo.path);
                                    XesMobAgent.xesDownSelect(3, isInternal ? 1 : 2);
                                    XesToastUtils.showToast("当前选择" + (isInternal ? "手机存储" : "SD卡"));
                                    mShareDataManager.put("download_select", path, 1);
                                } else {
                                    XesMobAgent.xesDownSelect(3, 3);
                                    XesToastUtils.showToast("您的手机不支持写入外置SD卡");
                                }
                            } else {
                                XesMobAgent.xesDownSelect(3, 4);
                            }
                        } else {
                            XesMobAgent.xesDownSelect(3, 5);
                            XesToastUtils.showToast("没有选择，使用默认存储");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).showDialog();
            }
        });
    }

    /**
     * Only acts outside select mode, so in select mode the button keeps its 确定下载(n) text. For
     * example, three unfinished sections give 查看下载课程(3).
     */
    private void setTvDownLoadNumText() {
        if (!isSelectMode) {
            operateView.setText("查看下载课程" + "(" + mlstVideoSection.size() + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the course on every resume, so download states changed elsewhere are picked up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppBll.getInstance().unRegisterAppEvent(DownLoadCourseActivity.this);
        // Removes the action registered in onCreate, so DownLoadInstance stops calling into this
        // activity after it is destroyed.
        DownLoadInstance.getInstance().unregistAction(mAction);
        if (mDownLoadCoursePager != null) {
            mDownLoadCoursePager.onDestroy();
        }
    }

    /**
     * Listener on DownLoadInstance that keeps mlstVideoSection in sync. Only add, finish and
     * delete callbacks change it, and each change posts a button refresh to the main looper.
     */
    class SegAction implements SegmentSetAction<VideoSection> {

        @Override
        public boolean acceptType(SegmentSet segmentSet) {
            // Limits callbacks to VideoSection sets, matching the generic type.
            return segmentSet instanceof VideoSection;
        }

        @Override
        public void onAddAll(final List<VideoSection> bag) {
            for (int i = 0; i < bag.size(); i++) {
                // Only unfinished, undeleted sections are counted, so the number on the button
                // covers work still pending.
                if (!bag.get(i).isSuccess() && !bag.get(i).isDelete()) {
                    mlstVideoSection.add(bag.get(i));
                }
            }
            // One refresh for the whole batch rather than one per item.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setTvDownLoadNumText();
                }
            });
        }

        @Override
        public void onFinish(VideoSection videoSection) {
            // A section that was never in the list is ignored, because List.remove just returns
            // false.
            mlstVideoSection.remove(videoSection);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    setTvDownLoadNumText();
                }
            });
        }

        @Override
        public void onStart(VideoSection segmentSet) {

        }

        @Override
        public boolean onDelete(final VideoSection videoSection) {
            // Mirrors the filter in onAdd, so only sections that could have been added are
            // removed.
            if (!videoSection.isSuccess() && !videoSection.isDelete()) {
                mlstVideoSection.remove(videoSection);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvDownLoadNumText();
                    }
                });
            }
            // Returns false in every case.
            return false;
        }

        @Override
        public void onPause(VideoSection videoSection) {

        }

        @Override
        public void onError(VideoSection segmentSet, int errno) {

        }

        @Override
        public void onAdd(VideoSection videoSection) {
            // Same filter as onAddAll: finished or deleted sections are not counted.
            if (!videoSection.isSuccess() && !videoSection.isDelete()) {
                mlstVideoSection.add(videoSection);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvDownLoadNumText();
                    }
                });
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onRemoteException(DownLoadInstance.ErrorRunnable errorRunnable) {

        }

        @Override
        public void prepare(VideoSection videoSection, PrepareCall prepareCall) {

        }

        @Override
        public void onSizeChange(long changeSize) {

        }

        @Override
        public String toString() {
            return "DownLoadCourseActivity";
        }

    }

    /**
     * Dispatches every LocalCourseEvent subtype by instanceof. The subscription runs on the
     * posting thread, so the completion branch posts its work to the main looper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(LocalCourseEvent downloadListEvent) {
        if (downloadListEvent instanceof LocalCourseEvent.OnGetDownLoadCourseEvent) {
            // Stored first, because fillData, selectDownloadPosition and
            // checkAllCourseHaveDownloaded all read it.
            mVideoCourseEntity = ((LocalCourseEvent.OnGetDownLoadCourseEvent) downloadListEvent).getVideoCourseEntity();
            fillData();
            /**检查网络**/
            AppBll.getInstance(this).isNetWorkAlert();
            AppBll.getInstance(ContextManager.getApplication());
            if (mIsfirst) {
                mIsfirst = false;
                selectDownloadPosition();
            }
            // Adjusts the bottom bar at once, hiding the selection controls when nothing is left
            // to download.
            checkAllCourseHaveDownloaded();
        } else if (downloadListEvent instanceof LocalCourseEvent.OnDownLoadCourseEvent) {
            LocalCourseEvent.OnDownLoadCourseEvent onDownLoadCourseEvent = (LocalCourseEvent.OnDownLoadCourseEvent) downloadListEvent;
            // Forwards the event's section list and edit type to LocalCourseBll;
            // editVideoCourseData ignores an empty list.
            editVideoCourseData(onDownLoadCourseEvent.getData(), onDownLoadCourseEvent.getEditType(), isQuality);
            onDownLoadCourseEvent.getView();
            List<View> viewLst = onDownLoadCourseEvent.getViewLst();
            // Edit type 1, the same type downloadAll passes, animates a copy of each affected row
            // toward the bottom bar.
            if (viewLst != null && onDownLoadCourseEvent.getEditType() == 1) {
                for (int i = 0; i < viewLst.size(); i++) {
                    propertyAnimation(viewLst.get(i));
                }
            }
            setOperateDisplayText();
        } else if (downloadListEvent instanceof LocalCourseEvent.OnDownloadCoursePageScrollEvent) {
            LocalCourseEvent.OnDownloadCoursePageScrollEvent onDownloadCoursePageScrollEvent = (LocalCourseEvent.OnDownloadCoursePageScrollEvent) downloadListEvent;
        } else if (downloadListEvent instanceof LocalCourseEvent.OnDownloadCompleteEvent) {
            // Posted to the main looper because it changes the course tree and the bottom bar
            // views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LocalVideoSectionEntity localVideoSectionEntity = ((LocalCourseEvent.OnDownloadCompleteEvent) downloadListEvent).getLocalVideoSectionEntity();
                    // Drops the finished section from the selection, using the same
                    // chapter-hyphen-section key format.
                    selectedSections.remove(localVideoSectionEntity.getvChapterID() + "-" + localVideoSectionEntity.getvSectionID());
                    setDownloadCompleteSection(localVideoSectionEntity);
                    checkAllCourseHaveDownloaded();
                }
            });
        } else if (downloadListEvent instanceof LocalCourseEvent.OnNoWIFIInUse) {
            noWIFIAlert();
        }
    }

    /**
     * 下载所有勾中的课程
     */
    private void downloadAll() {
        // Walks the chapter flags, not selectedSections. In each flagged chapter, unless its
        // status is 0, or 1 while isQuality is set, every section in state 0 moves to state 1 and
        // is collected. A flagged chapter with section states 0, 4 and 0 queues two sections.
        ArrayList<VideoSectionEntity> selectSectionList = new ArrayList<>();
        List<VideoChapterEntity> videoChapterList = mVideoCourseEntity.getLstVideoChapter();
        for (VideoChapterEntity videoChapterEntity : videoChapterList) {
            if (videoChapterEntity.isSelected()) {
                // || binds looser than &&, so status 0 is always skipped and status 1 only when
                // isQuality is true.
                if (videoChapterEntity.getStatus() == 0 || videoChapterEntity.getStatus() == 1 && isQuality) {
                    continue;
                }
                List<VideoSectionEntity> videoSectionEntities = videoChapterEntity.getLstVideoSection();
                for (VideoSectionEntity videoSectionEntity : videoSectionEntities) {
                    if (videoSectionEntity.getIsVDownLoad() == 0) {
                        videoSectionEntity.setIsVDownLoad(1);
                        selectSectionList.add(videoSectionEntity);
                    }
                }
            }
        }
        // Redraws the pager so the sections now in state 1 are shown before select mode ends.
        mDownLoadCoursePager.notifyDataSet();
        editVideoCourseData(selectSectionList, 1, isQuality);
        // Clears the selection, so the button falls back to the unfinished-download count.
        cancelSelectMode();
    }

    /**
     * 下载或者删除课程
     *
     * @param data     课程数据
     * @param downType 操作类型
     */
    private void editVideoCourseData(ArrayList<VideoSectionEntity> data, int downType, boolean isQuality) {
        // An empty list sends no request, for example when no flagged chapter had a section in
        // state 0.
        if (data.size() == 0) {
            return;
        }
        mLocalCourseBll.editLocalCourseData(data, downType, mIsAdditional, isQuality);
    }

    // 设置chapterId对应的章节状态为已经下载
    private boolean setDownloadCompleteSection(LocalVideoSectionEntity localVideoSectionEntity) {
        // Finds the chapter by ID, then the section by ID, and stops at the first match. Returns
        // false and leaves the tree unchanged when the course is not loaded or nothing matches.
        boolean isFound = false;

        if (mVideoCourseEntity == null) {
            return false;
        }

        List<VideoChapterEntity> chapters = mVideoCourseEntity.getLstVideoChapter();
        for (VideoChapterEntity chapter : chapters) {
            // 找到章节
            if (chapter.getvChapterID().equals(localVideoSectionEntity.getvChapterID())) {
                // 设置单课
                List<VideoSectionEntity> sections = chapter.getLstVideoSection();
                for (VideoSectionEntity section : sections) {
                    // 找到 sectionId对应的单课, 设置下载完成
                    if (section.getvSectionID().equals(localVideoSectionEntity.getvSectionID())) {
                        section.setIsVDownLoad(4); // 设置下载完成
                        isFound = true;
                        break;
                    }
                }
                if (isFound) { // 找到单课跳出循环
                    break;
                }
            }
        }
        return isFound;
    }

    /**
     * 无网络，或仅限WIFI下载而当前不在WIFI时返回true
     */
    public boolean chkIsWIFIInUse() {
        // Returns true, which makes the click handler skip the download, when the network state is
        // 0. Returns false when the only-WIFI setting is off or the state is 1. In any other state
        // with the setting on, it shows the no-WIFI dialog and returns true.
        if (NetWorkHelper.getNetWorkState(mContext) == 0) {
            return true;
        }
        if (!AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI()) {
            return false;
        }
        if (1 == NetWorkHelper.getNetWorkState(mContext)) {
            return false;
        }
        noWIFIAlert();
        return true;
    }

    private void noWIFIAlert() {
        // A new dialog is built on each call, separate from the mVerifyDialog field.
        VerifyCancelAlertDialog mVerifyDialog = new VerifyCancelAlertDialog(mContext,
                ContextManager.getApplication(), false, 3);
        mVerifyDialog.initInfo("没有可用的WIFI，请检查网络").showDialog();
    }

    /**
     * 监听非wifi 网络
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent event) {
        // Shown when AppEvent reports a mobile connection. Confirming keeps the screen open;
        // cancelling finishes the activity.
        VerifyCancelAlertDialog mVerifyDialog = new VerifyCancelAlertDialog(this, ContextManager.getApplication(),
                false, 1);
        mVerifyDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mVerifyDialog.setVerifyShowText("继续").initInfo("您当前使用的是3G/4G网络，下载会产生流量费用，是否继续？", 200)
                .showDialog();
    }

    @SuppressLint("NewApi")
    private void propertyAnimation(View v) {
        // The top of the visible window frame turns screen coordinates from getLocationOnScreen
        // into coordinates measured from that frame.
        Rect outRect = new Rect();
        operateView.getWindowVisibleDisplayFrame(outRect);
        mTop = outRect.top;
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // Floating copy of the row, sized like the source view. v's tag must be a
        // VideoSectionEntity, because its show name fills the copy.
        View inflate = getLayoutInflater().inflate(R.layout.item_course_video_record_section, rlLocal, false);
        TextView sectionName = inflate.findViewById(R.id.tv_item_course_video_record_section_name);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        sectionName.setText(((VideoSectionEntity) v.getTag()).getShowName());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(v.getWidth(), v.getHeight());
        inflate.setX(location[0]);
        inflate.setY(location[1] - mTop);

        rlLocal.addView(inflate, layoutParams);

        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(inflate, "scaleX", 1.0f, 0.2f);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(inflate, "scaleY", 1.0f, 0.2f);
        int dest = rlBottom.getWidth();
        // Target x centres the row over the bottom bar. With a bar 1080 px wide and a row 1000 px
        // wide, x goes to (1080 - 1000) / 2 = 40, using integer division.
        final ObjectAnimator xAnimator = ObjectAnimator.ofFloat(inflate, "x", location[0], (dest - v.getWidth()) / 2);
        // Target y sits half a row above the bottom bar, measured from the screen height. For a
        // 1920 px screen, a 150 px bar and a 120 px row, y = 1920 - 150 - 60 = 1710.
        final ObjectAnimator yAnimator = ObjectAnimator.ofFloat(inflate, "y", location[1] - mTop, mHeight - rlBottom.getHeight() - v.getHeight() / 2);
        final AnimatorSet set = new AnimatorSet();
        // The two play calls form separate groups that start together, so scaling and movement run
        // at the same time for 600 ms.
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.play(xAnimator).with(yAnimator);
        set.setDuration(600);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed when the animation ends, so repeated downloads do not leave
                // floating views in rlLocal.
                rlLocal.removeView(inflate);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void onSlectedStatusListener(final CheckBox checkBox, VideoChapterEntity videoChapterEntity) {
        // Checking a chapter adds the keys of its sections in state 0; unchecking removes the keys
        // of all its sections. A non-empty selection then enters select mode. An empty one leaves
        // it, which clears every chapter flag and replaces the 确定下载(0) text with the count text.
        List<VideoSectionEntity> videoSectionEntities = videoChapterEntity.getLstVideoSection();
        if (checkBox.isChecked()) {
            for (VideoSectionEntity videoSectionEntity : videoSectionEntities) {
                if (videoSectionEntity.getIsVDownLoad() == 0 && !selectedSections.contains(videoSectionEntity.getvChapterID() + "-" + videoSectionEntity.getvSectionID())) {
                    selectedSections.add(videoSectionEntity.getvChapterID() + "-" + videoSectionEntity.getvSectionID());
                }
            }
        } else {
            for (VideoSectionEntity videoSectionEntity : videoSectionEntities) {
                if (selectedSections.contains(videoSectionEntity.getvChapterID() + "-" + videoSectionEntity.getvSectionID())) {
                    selectedSections.remove(videoSectionEntity.getvChapterID() + "-" + videoSectionEntity.getvSectionID());
                }
            }
        }
        operateView.setText("确定下载(" + selectedSections.size() + ")");
        if (selectedSections.size() > 0) {
            changeSelectMode();
        } else {
            cancelSelectMode();
        }
    }

    /**
     * 判断 所有课程是否已经下载完成
     */
    private void checkAllCourseHaveDownloaded() {
        // Starts true, so a course with no sections counts as fully downloaded. Any section not in
        // state 4 clears it.
        boolean isAllDowned = true;
        if (mVideoCourseEntity != null) {
            List<VideoChapterEntity> videoChapterList = mVideoCourseEntity.getLstVideoChapter();
            for (VideoChapterEntity videoChapterEntity : videoChapterList) {
                List<VideoSectionEntity> videoSectionEntities = videoChapterEntity.getLstVideoSection();
                for (VideoSectionEntity videoSectionEntity : videoSectionEntities) {
                    if (videoSectionEntity.getIsVDownLoad() != 4) {
                        isAllDowned = false;
                    }
                }
            }

            // When everything is done, the button is centred and the select-all controls hidden.
            // Otherwise the button moves back to the right edge and the controls reappear.
            RelativeLayout.LayoutParams operateParams = (RelativeLayout.LayoutParams) operateView.getLayoutParams();
            if (isAllDowned) {
                selectLayout.setVisibility(View.GONE);
                operateParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                operateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                operateView.setLayoutParams(operateParams);
                // Leaves select mode so the button shows the count text instead of a pending
                // confirm.
                cancelSelectMode();
            } else {
                operateParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                operateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                operateView.setLayoutParams(operateParams);
                selectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Turns on a tinted status bar using COLOR_FDFDFF.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

}
