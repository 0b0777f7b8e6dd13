/*
 * Shows the downloaded courses for one course id and lets the user browse, select, delete and play
 * them offline. onResume calls initData, which asks LocalCourseBll to load the local data. Results
 * come back as LocalCourseEvent objects that EventBus delivers on the main thread, and
 * onEventMainThread fills either a LocalCoursePager (when videoType is "tapedVideo") or a ListView
 * adapter of flattened chapters. Edit mode is tracked by the edit button's own label and by
 * mDelLocalVideoSectionMap of selected sections, which together drive the delete count and the
 * select-all state. Playing a section turns the stored section into VideoLivePlayBackEntity
 * objects and passes a Bundle to the live video module through reflection.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.LocalCourseBll;
import com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload.DownloadLogReporter;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalQuestionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoChapterEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.entity.LocalVideoSectionEntity;
import com.evrirex.parentsmeeting.modules.downLoad.event.LocalCourseEvent;
import com.evrirex.parentsmeeting.modules.downLoad.page.LocalCoursePager;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog.WarningDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCourseActivity extends XesActivity {

    /**
     * Container for the pager's root view; it is visible only in "tapedVideo" mode.
     */
    RelativeLayout mRlVideoList;

    //判断加载哪个页面
    String mVideoType;

    /**
     * Rebuilt on every fillData call in pager mode. The previous instance is removed from
     * mRlVideoList and destroyed first.
     */
    LocalCoursePager mLocalCoursePager;
    //编辑按钮
    Button mbtnEdit;
    //编辑底部布局
    RelativeLayout mRlCouserEdit;
    // 全选按钮
    TextView mTvAllselect;

    /**
     * Follows the select-all label: it is checked exactly when the label reads "取消全选".
     */
    CheckBox mCbAllselect;

    LinearLayout mLlAllselect;

    /**
     * The "download more" entry. Its click only navigates while the edit button reads "编辑", so it
     * does nothing in edit mode apart from analytics.
     */
    LinearLayout mllDownloadMore;

    TextView mtvDownloadMore;

    // 删除按钮
    TextView mTvDelete;
    //listView显示
    ListView mLvVideoList;
    // 无数据时显示的页面
    LinearLayout mLlNodata;

    /**
     * Chapters from every course in mshowVideoCourseList, flattened into one list and sorted by
     * the show name of each chapter's first section. In list mode the adapter displays this same
     * list.
     */
    List<LocalVideoChapterEntity> mLstLocalVideoChapter;

    /**
     * Created on the first fillData and then reused through setList. Its isEdit flag also tells
     * spreadView which way to animate.
     */
    LocalLivePlayBackCourseAdapter mAdapter;

    /**
     * Selected sections keyed by local section id, so selecting the same section twice leaves one
     * entry. It stays null until edit mode is first entered and is replaced by a fresh empty map
     * on each entry. Its size is the number shown on the delete button.
     */
    Map<String, LocalVideoSectionEntity> mDelLocalVideoSectionMap;

    /**
     * Created anew in initData on every onResume, so it is null before the first resume.
     */
    private LocalCourseBll mLocalCourseBll;

    /**
     * Confirmation shown before offline playback. Its confirm listener is replaced for each
     * section played.
     */
    VerifyCancelAlertDialog mVerifyDialog;

    //判断是否重复统计
    boolean mIsStatistics = false;
    //直播回放的二级页面
    List<LocalVideoCourseEntity.ShowLocalVideoCourseList> mshowVideoCourseList;

    /**
     * Course page currently shown in pager mode. It is set to the first course on load and updated
     * on page scroll, and the select and delete counts use it.
     */
    LocalVideoCourseEntity.ShowLocalVideoCourseList showVideoCourse;

    /**
     * Animates the checkboxes and left padding of the ListView rows when edit mode is toggled.
     */
    LocalSpreadView spreadView;


    //直播回放课程类型标识
    int mLivePlayType = 0;

    //直播回放课程类型标识-----直播直播回放标识
    int mCourseType = 0;

    String mCourseName;

    //课外视频课程id  课后直播id
    String mVcourseId, mVstucourseId;

    private String stuCouId;
    //名师汇数据
    String mTeacherData;

    /**
     * Screen density, used to scale the row padding during the spread animation.
     */
    float density = 0;

    /**
     * Pager page index, kept across reloads so that a recreated pager opens on the same page.
     */
    private int mVideoChaterPosition = 0;

    /**
     * Taken from the "isQuality" intent extra. It is passed to the pager and selects course type 2
     * for "download more".
     */
    private boolean isQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen before onResume starts the load, because the load results
        // only arrive here as events. onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_local_course);
        mVerifyDialog = new VerifyCancelAlertDialog(this, ContextManager.getApplication(), false, 3);
        // initView must run before viewControl, because the listeners attach to the views it looks
        // up. mTitleBar must also exist before viewControl sets its back listener.
        initView();
        mTitleBar = new AppTitleBar(this);

        viewControl();
        mLstLocalVideoChapter = new ArrayList<LocalVideoChapterEntity>();
        // Needs mLvVideoList, so it can only be built after initView.
        spreadView = new LocalSpreadView(mLvVideoList);
        density = getResources().getDisplayMetrics().density;
        XesMobAgent.userMarkVideoPage();
    }

    private void initView() {
        mRlVideoList = findViewById(R.id.rl_local_course_list);
        mbtnEdit = findViewById(R.id.btn_local_course_eidt);
        mRlCouserEdit = findViewById(R.id.rl_layout_bottom_select);
        mTvAllselect = findViewById(R.id.tv_layout_bottom_select_all);
        mCbAllselect = findViewById(R.id.cb_layout_bottom_select_all);
        mLlAllselect = findViewById(R.id.ll_layout_botton_select_all);
        mllDownloadMore = findViewById(R.id.ll_local_course_download_more);
        mtvDownloadMore = findViewById(R.id.tv_local_course_download_more);
        mTvDelete = findViewById(R.id.tv_layout_bottom_delete);
        mLlNodata = findViewById(R.id.ll_localcourse_nodata);
        mLvVideoList = findViewById(R.id.lv_local_course_list);
        mbtnEdit.setText("编辑");
        // getExtras() is dereferenced directly, so this screen must be started with extras that
        // include "mCourseId".
        mVcourseId = getIntent().getExtras().getString("mCourseId");

        isQuality = getIntent().getBooleanExtra("isQuality",false);

        stuCouId = getIntent().getStringExtra("stuCouId");

        /**
         * 计数下载课程时之前下载情况
         */
        MobAgentStatistics("video_page_local_open");

        //设置本地课程显示哪个view
        mVideoType = getIntent().getExtras().getString("videoType");
        // Only the exact value "tapedVideo" selects the pager layout. Any other value, including a
        // missing extra, uses the list.
        if ("tapedVideo".equals(mVideoType)) {
            mRlVideoList.setVisibility(View.VISIBLE);
            mLvVideoList.setVisibility(View.GONE);
        } else {
            mRlVideoList.setVisibility(View.GONE);
            mLvVideoList.setVisibility(View.VISIBLE);
        }

        // Editing stays disabled until fillData has shown some data.
        mbtnEdit.setEnabled(false);
    }

    private void initData() {
        // Runs on every onResume, so the data reloads whenever the screen returns to the front,
        // for example after coming back from a download screen.
        mTitleBar.setTitle("已下载场次");
        mLocalCourseBll = new LocalCourseBll(mContext);
        // Outdated courses are updated before the local course list is requested.
        mLocalCourseBll.updOutOfDateCourse();
        // No return value is used. The screen is filled only when an OnGetLocalCourseEvent reaches
        // onEventMainThread.
        mLocalCourseBll.getLocalCourse(mVcourseId);
        // In list mode the existing adapter redraws its current rows straight away, before any new
        // data arrives.
        if (mAdapter != null && !"tapedVideo".equals(mVideoType))
            mAdapter.notifyDataSetChanged();
    }

    private void fillData() {
        // A null or empty list only shows a toast. The current views and the edit button state
        // stay as they were.
        if (mshowVideoCourseList == null || mshowVideoCourseList.size() == 0) {
            XesToastUtils.showToast("本地课程数据为空哦...");
            return;
        }

        mllDownloadMore.setVisibility(View.VISIBLE);

        // The play type and student course id come from the first course only. Playback checks and
        // "download more" use them later.
        mLivePlayType = mshowVideoCourseList.get(0).vCourseEntity.getCourseType();
        mVstucourseId = mshowVideoCourseList.get(0).vCourseEntity.getvStuCourseID();

        if ("tapedVideo".equals(mVideoType)) {
            // The old pager is detached and destroyed so that the container only ever holds one
            // pager.
            if (mLocalCoursePager != null) {
                mRlVideoList.removeView(mLocalCoursePager.getRootView());
                mLocalCoursePager.onDestroy();
            }
            mLocalCoursePager = new LocalCoursePager(this, mshowVideoCourseList, isQuality);
            // Restores the page the user last scrolled to.
            mLocalCoursePager.setPagePosition(mVideoChaterPosition);
            mLocalCoursePager.setAllSelectVisiable(false);
            mLocalCoursePager.initData();
            mRlVideoList.addView(mLocalCoursePager.getRootView());
            // Keeps the current page's course across reloads and falls back to the first course
            // only when none has been chosen yet.
            if (showVideoCourse == null) {
                showVideoCourse = mshowVideoCourseList.get(0);
            }
            mRlCouserEdit.setVisibility(View.GONE);
        } else {
            //录播课程单独处理直播回放的显示
            if (mshowVideoCourseList.get(0).vCourseEntity != null) {
                // Name, teacher data and course type are taken from the first course. "Download
                // more" and getPlaySectionInfo read them later.
                mCourseName = mshowVideoCourseList.get(0).vCourseEntity.getvCourseName();
                mTeacherData = mshowVideoCourseList.get(0).vCourseEntity.getvCourseTeacherData();
                mCourseType = mshowVideoCourseList.get(0).vCourseEntity.getCourseType();
            }

            // Cleared first so that a reload does not add the same chapters twice.
            mLstLocalVideoChapter.clear();

            for (LocalVideoCourseEntity.ShowLocalVideoCourseList localVideoCourseEntity : mshowVideoCourseList) {

                List<LocalVideoChapterEntity> lstLocalVideoChapter = localVideoCourseEntity.lstVideoChapter;

                // The same chapter objects are added, not copies, so delete flags set on their
                // sections in pageChanged are seen by the adapter.
                for (LocalVideoChapterEntity localVideoChapter : lstLocalVideoChapter) {
                    mLstLocalVideoChapter.add(localVideoChapter);
                }
            }

            // Sorted before the adapter receives the list, so row order follows the show names.
            insertSortChapter();


            if (mAdapter == null) {

                mAdapter = new LocalLivePlayBackCourseAdapter(this, mLstLocalVideoChapter, mLivePlayType);

                mLvVideoList.setAdapter(mAdapter);

            } else {

                mAdapter.setList(mLstLocalVideoChapter);

            }

            // Keeps the bottom edit bar in step with the adapter's edit flag after a reload.
            if (mAdapter.isEdit) {
                mRlCouserEdit.setVisibility(View.VISIBLE);
            } else {
                mRlCouserEdit.setVisibility(View.GONE);
            }
        }
        // Editing becomes possible only once data has been shown.
        mbtnEdit.setEnabled(true);
    }

    private void viewControl() {

        //返回按钮
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        getResources().getString(R.string.download_11025001));
                finish();
            }
        });

        //编辑，取消按钮
        mbtnEdit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Toggles edit mode. In pager mode the pager also runs its own animation.
                editLayoutState();
                if ("tapedVideo".equals(mVideoType) && mLocalCoursePager != null) {
                    mLocalCoursePager.startAnimation();
                }
            }
        });

        // 全选按钮选全选与取消全选
        mLlAllselect.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                allSelectControl();
            }

        });

        // 选择删除事件
        mTvDelete.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        getResources().getString(R.string.download_11025008));
                // The map is null if edit mode was never entered, and empty if nothing is
                // selected. In both cases a toast is shown and no dialog opens.
                if (mDelLocalVideoSectionMap == null ||
                        mDelLocalVideoSectionMap.size() == 0) {
                    XesToastUtils.showToast("请选择要删除的课程...");
                    return;
                }
                final WarningDialog warningDialog = new WarningDialog(LocalCourseActivity.this, 1);
                warningDialog.setVerifyBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                getResources().getString(R.string.download_11025010));
                        //删除已选的视频
                        List<LocalVideoSectionEntity> listLocalVideoSectionEntity =
                                new ArrayList<LocalVideoSectionEntity>(mDelLocalVideoSectionMap.values());

                        mLocalCourseBll.delLocalCourse(listLocalVideoSectionEntity, mVcourseId);
                    }
                });

                warningDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                getResources().getString(R.string.download_11025009));
                    }
                });

                String prompt = "确定要删除已选课程吗?";

                String sureBtn = "删除操作不可恢复哦~";

                warningDialog.setData(prompt, sureBtn, 200);
                warningDialog.show();
            }
        });

        mllDownloadMore.setOnClickListener(new android.view.View.OnClickListener() {//去选课点击
            @Override
            public void onClick(android.view.View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_06_001), "", "", "");
                XrsBury.clickBury(getString(R.string.study_click_03_33_009), "", "", "");
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        getResources().getString(R.string.download_11025011));

                // The button label acts as the edit state. While editing ("取消"), this click only
                // records analytics.
                if ("编辑".equals(mbtnEdit.getText().toString())) {
                    if ("tapedVideo".equals(mVideoType)) {
                        String courseId = mVcourseId;
                        int courseType = 0;
                        // An id containing "ac" is converted through getCourseId and gets type 1.
                        // Otherwise isQuality gives type 2, and anything else stays 0. Because
                        // "ac" is checked first, an id with "ac" gets type 1 even when isQuality
                        // is true.
                        if (mVcourseId.contains("ac")) {
                            courseId = mLocalCourseBll.getCourseId(mVcourseId, false);
                            courseType = 1;
                        }else if (isQuality){
                            courseType = 2;
                        }

                        DownLoadEnter.openDownLoadCourseActivityRecord(LocalCourseActivity.this, "", courseId, courseType, mVstucourseId, "");
                    } else {
                        //判断是直播回放课程跳转到哪个activity中去的逻辑
                        if (mCourseType == 0) {//授课直播回放跳转
                            DownLoadEnter.intentToDownLoadLivePlayBackActivityRecord((Activity) mContext, mCourseName,
                                    mVcourseId, mLivePlayType, mVstucourseId, mTeacherData);
                        } else {//直播直播回放跳转
                            DownLoadEnter.intentToDownLoadLivePlayBackActivityLive((Activity) mContext, mCourseName,
                                    mVcourseId, mLivePlayType, mVstucourseId, mTeacherData);
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent event) {
        // Events are told apart by their LocalCourseEvent subclass. Each branch handles one kind.
        if (event instanceof LocalCourseEvent.OnGetLocalCourseEvent) {
            LocalCourseEvent.OnGetLocalCourseEvent getLocalCourseEvent = (LocalCourseEvent.OnGetLocalCourseEvent) event;
            mshowVideoCourseList = getLocalCourseEvent.getData();
            // Null data switches to the empty state: both lists hidden, no-data view shown, edit
            // button hidden and reset, and the delete count, select-all state and bottom bar all
            // reset. A non-null empty list instead reaches fillData, which only shows a toast.
            if (null == mshowVideoCourseList) {
                mRlVideoList.setVisibility(View.GONE);
                mLvVideoList.setVisibility(View.GONE);
                mLlNodata.setVisibility(View.VISIBLE);
                mbtnEdit.setVisibility(View.GONE);
                mbtnEdit.setText("编辑");
                setDeleteText(0);
                mTvAllselect.setText("全选");
                mCbAllselect.setChecked(false);
                mRlCouserEdit.setVisibility(View.GONE);
                // setBackground needs API 16. On older devices only the text colour is restored.
                if (Build.VERSION.SDK_INT >= 16) {
                    mllDownloadMore.setBackground(getResources().getDrawable(R.drawable.shape_local_course_downloadmore_bg));
                }
                mtvDownloadMore.setTextColor(getResources().getColor(R.color.COLOR_333333));
            } else {

                // Data type 1 toggles edit mode before the refill. In pager mode it also resets
                // the current course to the first one, because fillData would otherwise keep the
                // previous showVideoCourse.
                if (getLocalCourseEvent.getDataType() == 1) {
                    editLayoutState();
                    if ("tapedVideo".equals(mVideoType)) {
                        showVideoCourse = mshowVideoCourseList.get(0);
                    }
                }
                fillData();
            }
        } else if (event instanceof LocalCourseEvent.OnDeleteLocalCourseEvent) {
            // Selection events are ignored until edit mode has created the map.
            if (null == mDelLocalVideoSectionMap) {
                return;
            }
            LocalCourseEvent.OnDeleteLocalCourseEvent deleteLocalCourseEvent = (LocalCourseEvent.OnDeleteLocalCourseEvent) event;
            // Edit type 1 adds every given section to the selection. Any other value removes them
            // by local section id. The delete count and select-all state are then recomputed.
            if (deleteLocalCourseEvent.getEditType() != 1) {
                for (LocalVideoSectionEntity locallocalVideoSectionEntity : deleteLocalCourseEvent.getData().values()) {
                    mDelLocalVideoSectionMap.remove(locallocalVideoSectionEntity.getvLocalSectionId());
                }
            } else {
                mDelLocalVideoSectionMap.putAll(deleteLocalCourseEvent.getData());
            }
            setDeleteText(mDelLocalVideoSectionMap.size());
            setAllSelcetText();
        } else if (event instanceof LocalCourseEvent.OnLocalCoursePageScrollEvent) {
            // Remembers the scrolled page and its course. This expects the course list to be
            // loaded already.
            mVideoChaterPosition = ((LocalCourseEvent.OnLocalCoursePageScrollEvent) event).getPostion();
            showVideoCourse = mshowVideoCourseList.get(mVideoChaterPosition);

        } else if (event instanceof LocalCourseEvent.OnLiveBackVideoPlay) {

            /**直播回放*/
            LocalVideoSectionEntity localVideoSectionEntity = ((LocalCourseEvent.OnLiveBackVideoPlay) event).getLocalVideoSectionEntity();

            String sectionId = localVideoSectionEntity.getvSectionID();
            // The question metadata is first looked up under "ynet_download_metedata_" plus the
            // section id. If that is empty, the bare section id is used as the key.
            String ynetMetadata = ShareDataManager.getInstance().getString("ynet_download_metedata_" + sectionId, "", 1);
            ynetMetadata = TextUtils.isEmpty(ynetMetadata) ? ShareDataManager.getInstance().getString(localVideoSectionEntity.getvSectionID
                    (), "", 1) : ynetMetadata;
            LocalQuestionEntity localQuestionEntity = new Gson().fromJson(ynetMetadata, LocalQuestionEntity.class);

            // If parsing yields null, the section keeps whatever question list it already had.
            if(localQuestionEntity!=null){

                List<VideoQuestionEntity> videoQuestionEntity = localQuestionEntity.getVideoQuestionEntityLst();
                localVideoSectionEntity.setLstVideoQuestionEntity(videoQuestionEntity);
            }

            String link = localVideoSectionEntity.getRemark();

            //如果是中小学直播回放
            if (!TextUtils.isEmpty(link) && !link.equals("0")) {
                playLivePlayBackVideoLarge(localVideoSectionEntity);
            } else {
                livePlayBackVideo(localVideoSectionEntity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity. The pager is destroyed as
        // well.
        EventBus.getDefault().unregister(this);
        if (mLocalCoursePager != null) {
            mLocalCoursePager.onDestroy();
        }
    }

    /**
     * Counts every section in the current scope: only the shown course's chapters in pager mode,
     * and all flattened chapters in list mode. For example, chapters with 3 and 2 sections give
     * "删除(5)".
     */
    private void setAllDeleteNum() {
        List<LocalVideoChapterEntity> LstLocalVideoChapter;
        int delNum = 0;
        if ("tapedVideo".equals(mVideoType)) {
            LstLocalVideoChapter = showVideoCourse.lstVideoChapter;
        } else {
            LstLocalVideoChapter = mLstLocalVideoChapter;
        }
        for (LocalVideoChapterEntity localVideoChapterEntity : LstLocalVideoChapter) {
            delNum += localVideoChapterEntity.getLstVideoSection().size();
        }
        setDeleteText(delNum);
    }

    /**
     * A selectState of 1 selects everything and any other value clears it. Pager mode tells the
     * pager through an OnLocalCourseSelect event, and list mode ticks the visible row checkboxes
     * itself.
     */
    private void pageChanged(int selectState) {
        List<LocalVideoChapterEntity> LstLocalVideoChapter;
        if ("tapedVideo".equals(mVideoType)) {
            LstLocalVideoChapter = showVideoCourse.lstVideoChapter;
            LocalCourseEvent.OnLocalCourseSelect event = new LocalCourseEvent.OnLocalCourseSelect(selectState);
            EventBus.getDefault().post(event);
        } else {
            LstLocalVideoChapter = mLstLocalVideoChapter;
            selectAll(selectState);
        }
        if (selectState == 1) {
            for (LocalVideoChapterEntity localVideoChapterEntity : LstLocalVideoChapter) {
                for (LocalVideoSectionEntity localVideoSectionEntity : localVideoChapterEntity.getLstVideoSection()) {
                    // The delete flag is set on the shared section objects, so the adapter and the
                    // pager see the change.
                    localVideoSectionEntity.setIsVDelete(1);
                    if (null != mDelLocalVideoSectionMap) {
                        mDelLocalVideoSectionMap.put(localVideoSectionEntity.getvLocalSectionId(), localVideoSectionEntity);
                    }
                }
            }
            // The count comes from the section lists themselves, not from the map size.
            setAllDeleteNum();
        } else {
            for (LocalVideoChapterEntity localVideoChapterEntity : LstLocalVideoChapter) {
                for (LocalVideoSectionEntity localVideoSectionEntity : localVideoChapterEntity.getLstVideoSection()) {
                    // Flags are reset only in the current scope, but the map below is cleared
                    // completely, including entries from other courses.
                    localVideoSectionEntity.setIsVDelete(0);
                }
            }
            if (null != mDelLocalVideoSectionMap) {
                mDelLocalVideoSectionMap.clear();
            }
            setDeleteText(0);
        }
    }

    /**
     * Builds the delete label. For example, 3 gives "删除(3)" in red, while 0 or less gives a plain
     * "删除" in grey.
     */
    private void setDeleteText(int delNum) {
        StringBuffer delStringBuffer = new StringBuffer("删除");
        if (delNum > 0) {
            delStringBuffer.append("(");
            delStringBuffer.append(String.valueOf(delNum));
            delStringBuffer.append(")");
            mTvDelete.setTextColor(getResources().getColor(R.color.COLOR_F13232));
        } else {
            mTvDelete.setTextColor(getResources().getColor(R.color.COLOR_999999));
        }
        mTvDelete.setText(delStringBuffer.toString());
    }

    private void editLayoutState() {
        //进入或退出编辑状态
        if ("编辑".equals(mbtnEdit.getText().toString())) {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11025002));
            mbtnEdit.setText("取消");
            if ("tapedVideo".equals(mVideoType)) {
                if (null != mLocalCoursePager) {
                    mLocalCoursePager.setAllSelectVisiable(true);
                    mLocalCoursePager.setPagerStates(false);
                }
            } else {
                // List mode needs mAdapter to exist, which fillData provides.
                mAdapter.isEdit = true;
                if (Build.VERSION.SDK_INT >= 16) {
                    mllDownloadMore.setBackground(getResources().getDrawable(R.drawable.shape_local_course_downloadmore_unusable_bg));
                }
                mtvDownloadMore.setTextColor(getResources().getColor(R.color.COLOR_999999));
                // The adapter flag is set first because the animation reads it for its direction.
                // Calling cancel before start stops a running animation before the new one begins.
                spreadView.cancel();
                spreadView.start();
            }
            mRlCouserEdit.setVisibility(View.VISIBLE);
            // Each entry into edit mode starts with an empty selection, discarding any earlier
            // one.
            mDelLocalVideoSectionMap = new HashMap<String, LocalVideoSectionEntity>();
            mTvAllselect.setText("全选");
            mCbAllselect.setChecked(false);
        } else {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11025003));
            mbtnEdit.setText("编辑");
            // Clears all flags and selections before the bar is hidden, so leaving edit mode
            // unselects everything.
            pageChanged(0);
            mRlCouserEdit.setVisibility(View.GONE);
            if ("tapedVideo".equals(mVideoType)) {
                if (null != mLocalCoursePager) {
                    mLocalCoursePager.setAllSelectVisiable(false);
                    mLocalCoursePager.setPagerStates(true);
                }
            } else {
                mAdapter.isEdit = false;
                if (Build.VERSION.SDK_INT >= 16) {
                    mllDownloadMore.setBackground(getResources().getDrawable(R.drawable.shape_local_course_downloadmore_bg));
                }
                mtvDownloadMore.setTextColor(getResources().getColor(R.color.COLOR_333333));
                spreadView.cancel();
                spreadView.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the local data every time the screen resumes.
        initData();
        //------------------统计代码--------------
        XrsBury.pageStartBury(getString(R.string.study_pv_034));
    }

    @Override
    protected void onPause() {
        super.onPause();
        //------------------统计代码--------------
        XrsBury.pageEndBury(getString(R.string.study_pv_034));
    }

    //全选按钮处理
    private void allSelectControl() {
        // The label is the select-all state: "全选" means nothing is fully selected yet, so this
        // click selects all.
        if ("全选".equals(mTvAllselect.getText().toString())) {
            UmsAgentManager
                    .umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11025004));
            mTvAllselect.setText("取消全选");
            mCbAllselect.setChecked(true);
            pageChanged(1);
        } else {
            UmsAgentManager
                    .umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11025005));
            mTvAllselect.setText("全选");
            mCbAllselect.setChecked(false);
            pageChanged(0);
        }

    }

    /**
     * Sets the select-all label by comparing the selection size with the total. For example, a
     * total of 5 with 5 selected shows "取消全选" checked, and 4 selected shows "全选". The caller
     * returns early when the map is null.
     */
    private void setAllSelcetText() {
        int selectSize = 0;
        if ("tapedVideo".equals(mVideoType)) {
            if (showVideoCourse == null) {
                return;
            }
            // Pager mode totals the section list sizes of the shown course. List mode below sums
            // getvSectionNum across all chapters.
            int sectionSize = showVideoCourse.lstVideoChapter.size();
            for (int i = 0; i < sectionSize; i++) {
                selectSize += showVideoCourse.lstVideoChapter.get(i).getLstVideoSection().size();
            }
        } else {
            if (mLstLocalVideoChapter == null) {
                return;
            }
            for (LocalVideoChapterEntity localVideoChapterEntity : mLstLocalVideoChapter) {
                selectSize += localVideoChapterEntity.getvSectionNum();
            }
        }

        if (mDelLocalVideoSectionMap.size() == selectSize) {
            mTvAllselect.setText("取消全选");
            mCbAllselect.setChecked(true);
        } else {
            mTvAllselect.setText("全选");
            mCbAllselect.setChecked(false);
        }
    }

    /**
     * Connects SpreadView to the ListView rows. The row checkbox fades with the animation value,
     * the chapter layout's left padding grows, and the adapter is told while the animation runs.
     */
    class LocalSpreadView extends SpreadView {

        @SuppressLint("NewApi")
        public LocalSpreadView(ViewGroup lvKnowledge) {
            super(new GroupPaddLeftAnimationUpdate(lvKnowledge) {
                @Override
                public void onOtherViewAnimationUpdate(View otherView, float value) {
                    LocalLivePlayBackCourseAdapter.LocalChapterViewHolder holder = (LocalLivePlayBackCourseAdapter.LocalChapterViewHolder)
                            otherView.getTag();
                    holder.cbChapterSelect.setVisibility(View.VISIBLE);
                    // Below API 11 setAlpha is not available, so a zero-length AlphaAnimation with
                    // fillAfter holds the fade value instead.
                    if (Build.VERSION.SDK_INT < 11) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(value, value);
                        alphaAnimation.setDuration(0);
                        alphaAnimation.setFillAfter(true);
                        holder.cbChapterSelect.startAnimation(alphaAnimation);
                    } else {
                        holder.cbChapterSelect.setAlpha(value);
                    }
                }

                @Override
                public boolean isPositiveOrNegative() {
                    // The animation direction follows the adapter's edit flag.
                    return mAdapter.isEdit;
                }

                /**
                 * 获取左边距动画
                 */
                @Override
                public int getLeftPadding(float value) {
                    // Padding is 8 plus 30 scaled by the value and density. For example, value 1
                    // at density 2 gives 68 and value 0 gives 8. The 8 is not scaled.
                    return (int) (8 + 30 * value * density);
                }

                /**
                 * 拿取动画的View
                 */
                @Override
                public View getAnimatorView(View parentView) {
                    LocalLivePlayBackCourseAdapter.LocalChapterViewHolder holder =
                            (LocalLivePlayBackCourseAdapter.LocalChapterViewHolder) parentView.getTag();
                    // The row's chapter layout is the view that moves.
                    return holder.llChapter;
                }
            }, 300);
        }

        @Override
        public void setAnimatorStart(boolean isAnimatorStart) {
            // Lets the adapter know whether the spread animation is currently running.
            mAdapter.isAnimator = isAnimatorStart;
        }

    }

    public void playLivePlayBackVideoLarge(LocalVideoSectionEntity entity) {
        // Plays with the large flag set, which adds the big-live extras and uses the large entry
        // point.
        playLivePlayBackVideo(entity, true);
    }

    /**
     * 播放视频前的判段
     *
     * @param sectionEntity
     */
    private void livePlayBackVideo(final LocalVideoSectionEntity sectionEntity) {

        final String courseId = sectionEntity.getvCourseID();

        // When play type is 1, the course id contains "lpb" and addition is empty, coins are
        // deducted before playback. On success the returned isArts value is stored in addition and
        // saved, so later plays of this section skip this branch.
        if (mLivePlayType == 1 && courseId.contains("lpb") && XesStringUtils.isEmpty(sectionEntity.getAddition())) {
            String[] strings = {sectionEntity.getvTradeId()};
            mLocalCourseBll.deductStuGold(sectionEntity, strings,
                    new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            VideoResultEntity videoResultEntity = (VideoResultEntity) objData[0];
                            sectionEntity.setAddition("" + videoResultEntity.getIsArts());
                            mLocalCourseBll.updatePlayedVideoSection2(sectionEntity);
                            //学币扣除成功，播放视频
                            playLivePlayBackVideo(sectionEntity, false);
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            super.onDataFail(errStatus, failMsg);
                            // Error status 0 shows a message asking the user to go online once.
                            // Any other status shows the failure message it came with.
                            if (errStatus == 0) {
                                XesToastUtils.showToast("下载课程更新，需要联网一次");
                            } else {
                                XesToastUtils.showToast(failMsg);
                            }
                        }
                    }
            );
            // Playback in this path starts only from the success callback.
            return;
        }

        // Offline, a warning dialog appears and playback starts only when the user confirms.
        // Online, playback starts immediately.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            mVerifyDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playLivePlayBackVideo(sectionEntity, false);
                }
            });
            mVerifyDialog.initInfo("由于没有联网，所以无法获得红包和做题金币奖励").showDialog();//没联网
        } else {
            playLivePlayBackVideo(sectionEntity, false);
        }
    }

    public void playLivePlayBackVideo(LocalVideoSectionEntity sectionEntity, boolean isLarge) {
        //--------------------------埋点统计类
        MobAgentStatisticsPlayBack("video_local_play");

        VideoLivePlayBackEntity entity = getPlaySectionInfo(sectionEntity);
        LocalVideoSectionEntity tutorSectionEntity = mLocalCourseBll.getTutorSetion(sectionEntity.getvLocalSectionId());
        VideoLivePlayBackEntity teacherEntity = null;
        if (tutorSectionEntity != null) {
            teacherEntity = getPlaySectionInfo(tutorSectionEntity);
        }
        // The return value is not used.
        mLocalCourseBll.isTutorVideo(sectionEntity.getvLocalSectionId());
        Bundle bundle = new Bundle();
        // Starts at 4 and stays 4 only when the tutor flag is "1", a tutor entity exists and the
        // main entity is null. Otherwise a tutor flag other than "1" gives 0, a missing tutor
        // entity gives 3, and both entities present give 1.
        int teacherVideoStatus = 4;
        // When the main play id contains "_t", the two entities swap keys: the tutor entity goes
        // under "videoliveplayback" and this one under "videoTutorEntity". The status rules are
        // the same in both branches.
        if ((entity != null && !TextUtils.isEmpty(entity.getPlayVideoId()) && entity.getPlayVideoId().contains("_t"))) {
            bundle.putParcelable("videoliveplayback", teacherEntity);
            bundle.putParcelable("videoTutorEntity", entity);
            if ("1".equals(sectionEntity.getHaveTutor())) {
                if (null != teacherEntity) {
                    if (null != entity)
                        teacherVideoStatus = 1;
                } else {
                    teacherVideoStatus = 3;
                }
            } else {
                teacherVideoStatus = 0;
            }
        } else {
            bundle.putParcelable("videoliveplayback", entity);
            bundle.putParcelable("videoTutorEntity", teacherEntity);
            if ("1".equals(sectionEntity.getHaveTutor())) {
                if (null != teacherEntity) {
                    if (null != entity)
                        teacherVideoStatus = 1;
                } else {
                    teacherVideoStatus = 3;
                }
            } else {
                teacherVideoStatus = 0;
            }
        }
        // The section is saved as played before the player opens.
        saveSectionState(sectionEntity);
        String pattern = sectionEntity.getGetInfoStr();//课程模式
        // Reads "pattern" from the stored info JSON. For example, {"pattern":13} puts 13 in the
        // bundle, while malformed JSON or a missing key leaves "pattern" out.
        if (pattern != null) {
            try {
                JSONObject getInfoJsonObj = new JSONObject(pattern);
                int pattenr = getInfoJsonObj.getInt("pattern");
                bundle.putInt("pattern", pattenr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bundle.putInt("teacherVideoStatus", teacherVideoStatus);
        bundle.putBoolean("islocal", true);
        // Large playback adds the big-live flag and type 3, and sets the entity's playback type to
        // 3.
        if (isLarge) {
            bundle.putBoolean("isBigLive", true);
            bundle.putInt("type", 3);
            if (null != entity) {
                entity.setvLivePlayBackType(3);
            }
        }
        int addition = 0;
        // Addition holds the isArts value. A null or non-numeric value makes parseInt throw, which
        // is caught, so isArts becomes 0.
        try {
            addition = Integer.parseInt(sectionEntity.getAddition());
        } catch (Exception e) {
        }
        bundle.putInt("isArts", addition);
        // The live video module is reached by reflection through its class and method names. Both
        // branches pass this activity, the bundle and this class's simple name, and differ only in
        // the method called.
        if (isLarge) {
            String activity = LocalCourseActivity.class.getSimpleName();
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentToBigPlayBack",
                    new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{mContext, bundle, activity});
        } else {
            String activity = LocalCourseActivity.class.getSimpleName();
            ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter", "intentTo",
                    new Class[]{Activity.class, Bundle.class, String.class}, new Object[]{mContext, bundle, activity});
        }
    }

    /**
     * Returns null unless the section's download state equals 4. Otherwise it builds a playback
     * entity from the section, mVcourseId and the first course's name.
     */
    private VideoLivePlayBackEntity getPlaySectionInfo(LocalVideoSectionEntity sectionEntity) {
        //视频实体
        VideoLivePlayBackEntity playBackEntity = new VideoLivePlayBackEntity();
        if (sectionEntity.getIsVDownLoad() == 4) {
            playBackEntity.setCourseId(mVcourseId);
            playBackEntity.setCourseName(mshowVideoCourseList.get(0).vCourseEntity.getvCourseName());
            playBackEntity.setPlayVideoId(sectionEntity.getvSectionID());
            playBackEntity.setPlayVideoName(sectionEntity.getvSectionName());
            String mVideoPath = sectionEntity.getvDownLoadPath();
            // A path containing "/evrirex" is taken as the full file path. Any other path is a
            // directory that gets "/<sectionId>.flv" appended. Example: path "dl/a" and section
            // "42" give "dl/a/42.flv".
            if (mVideoPath.contains("/evrirex")) {
                playBackEntity.setVideoPath(sectionEntity.getvDownLoadPath());
            } else {
                playBackEntity.setVideoPath(sectionEntity.getvDownLoadPath() + "/" + sectionEntity.getvSectionID() + ".flv");
            }
            // Reads the shared "send_playvideo_time" value, which defaults to 180.
            playBackEntity.setvCourseSendPlayVideoTime(mShareDataManager.getInt("send_playvideo_time", 180, 1));
            playBackEntity.setVideoCacheKey(sectionEntity.getvLocalSectionId());
            playBackEntity.setFileId(sectionEntity.getvDownLoadPath());
            playBackEntity.setLiveId(sectionEntity.getvLiveId());
            playBackEntity.setStuCourseId(sectionEntity.getvStuCourseID());
            playBackEntity.setVisitTimeKey(sectionEntity.getVisitTimeKey());
            playBackEntity.setTeamId(sectionEntity.getTeamId());
            playBackEntity.setClassId(sectionEntity.getClassId());
            playBackEntity.setClassId1(sectionEntity.getClassId1());
            playBackEntity.setEdustage(sectionEntity.getEducationStage());
            playBackEntity.setStuCoulId(sectionEntity.getvStuCourseID());
            // For course type 1 the live id is replaced by the section id and the playback type is
            // set to 1.
            if (mCourseType == 1) {
                playBackEntity.setvLivePlayBackType(mCourseType);
                playBackEntity.setLiveId(sectionEntity.getvSectionID());
            }

            if (sectionEntity.getIsMul() == 1) {
                playBackEntity.setMul(true);
            } else {
                playBackEntity.setMul(false);
            }

            // Parsed the same way as in playLivePlayBackVideo. The raw string is stored on the
            // entity as well.
            String pattern = sectionEntity.getGetInfoStr();//课程模式

            if (pattern != null) {
                try {
                    JSONObject getInfoJsonObj = new JSONObject(pattern);
                    int pattenr = getInfoJsonObj.getInt("pattern");
                    playBackEntity.setPattern(pattenr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            playBackEntity.setGetInfoStr(pattern);

            try {
                // Uses questions already attached to the section, for example from the event
                // handler's metadata. Otherwise it loads them through LocalCourseBll. Any
                // exception leaves the questions unset.
                List<VideoQuestionEntity> videoQuestionEntityList = sectionEntity.getLstVideoQuestion();
                if (videoQuestionEntityList != null) {
                    playBackEntity.setLstVideoQuestion(videoQuestionEntityList);
                } else {
                    videoQuestionEntityList = mLocalCourseBll.getLocalQuesiton(sectionEntity.getvSectionID(), sectionEntity
                            .getvLocalSectionId(), playBackEntity.getStuCourseId(), sectionEntity.getAddition());
                }
                playBackEntity.setLstVideoQuestion(videoQuestionEntityList);
            } catch (Exception e) {
            }
            //解析xeslide
            if (playBackEntity.getPattern() == 13) {
                parseXeslide(sectionEntity.getvSectionID(), playBackEntity);
            }
            return playBackEntity;
        } else {
            return null;
        }
    }

    /**
     * Reads the cached enter file for the section. If its configs.xeslide object has "secretId",
     * the whole xeslide object is stored as a string on the entity. A missing or empty file
     * changes nothing, and parse errors are reported without changing the entity.
     */
    private void parseXeslide(String vSectionID, VideoLivePlayBackEntity playBackEntity) {
        String enterPath = CourseResourceUtil.getEnterFilePath(vSectionID);
        String msg = XesFileUtils.readFile2String(enterPath, "utf-8");

        if (!TextUtils.isEmpty(msg)) {
            DownloadLogReporter.reportLog(getClass().getSimpleName(), vSectionID, "读取[enter接口]缓存文件成功2");
            //解析msg是否包含讲义id secretId
            try {
                JSONObject enterJson = new JSONObject(msg);

                if (enterJson.has("configs")) {
                    JSONObject configs = enterJson.optJSONObject("configs");
                    if (configs != null) {
                        JSONObject xeslide = configs.optJSONObject("xeslide");
                        if (xeslide != null) {
                            if (xeslide.has("secretId")) {
                                playBackEntity.setXeslide(xeslide.toString());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 保存播放状态
     *
     * @param sectionEntity
     */
    private void saveSectionState(LocalVideoSectionEntity sectionEntity) {
        // Marks the section as played and clears its delete flag, then saves it through
        // LocalCourseBll.
        sectionEntity.setvIsPlayed("1");
        sectionEntity.setIsVDelete(0);
        mLocalCourseBll.updatePlayedVideoSection(sectionEntity);
    }

    /**
     * 课外视频(ac开头)、直播回放(lpb开头)、录播的统计，只统计一次
     * video_additional   video_liveplayback   video_recorded
     */
    private void MobAgentStatistics(String eventId) {
        // A blank course id records nothing. mIsStatistics limits this to one report per activity
        // instance. Because "ac" is checked before "lpb", an id containing both counts as
        // "video_additional".
        if (!XesStringUtils.isSpace(mVcourseId)) {
            if (!mIsStatistics) {
                mIsStatistics = true;

                if (mVcourseId.contains("ac")) {
                    XesMobAgent.playVideoStatisticsMessage("video_additional", eventId, "xes_play_video_statistics");
                } else if (mVcourseId.contains("lpb")) {
                    XesMobAgent.playVideoStatisticsMessage("video_liveplayback", eventId, "xes_play_video_statistics");
                } else {
                    XesMobAgent.playVideoStatisticsMessage("video_recorded", eventId, "xes_play_video_statistics");
                }
            }
        }
    }

    /**
     * Uses the same classification as MobAgentStatistics but has no once-only guard, so every play
     * is recorded.
     */
    private void MobAgentStatisticsPlayBack(String eventId) {
        if (!XesStringUtils.isSpace(mVcourseId)) {
            if (mVcourseId.contains("ac")) {
                XesMobAgent.playVideoStatisticsMessage("video_additional", eventId, "xes_play_video_statistics");
            } else if (mVcourseId.contains("lpb")) {
                XesMobAgent.playVideoStatisticsMessage("video_liveplayback", eventId, "xes_play_video_statistics");
            } else {
                XesMobAgent.playVideoStatisticsMessage("video_recorded", eventId, "xes_play_video_statistics");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the call to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only touches rows currently attached to the ListView, meaning the visible ones. Checking
     * also makes each checkbox visible and fully opaque, while unchecking leaves its visibility
     * and alpha as they are.
     */
    private void selectAll(int selectType) {
        boolean ischecked = true;
        if (selectType == 1) {
            ischecked = true;
        } else {
            ischecked = false;
        }
        int count = mLvVideoList.getChildCount();
        for (int i = 0; i < count; i++) {
            View rowView = mLvVideoList.getChildAt(i);
            LocalLivePlayBackCourseAdapter.LocalChapterViewHolder holder = (LocalLivePlayBackCourseAdapter.LocalChapterViewHolder) rowView.getTag();
            if (ischecked) {
                holder.cbChapterSelect.setAlpha(1f);
                holder.cbChapterSelect.setVisibility(View.VISIBLE);
            }
            holder.cbChapterSelect.setChecked(ischecked);
        }
    }

    /**
     * Insertion sort in ascending order of each chapter's first section show name. For example,
     * show names 3, 1, 2 become 1, 2, 3. Every chapter must have at least one section, and because
     * shifting continues on equal keys, a later chapter with an equal key ends up before the
     * earlier one.
     */
    private void insertSortChapter(){
        //插入排序，按showName升序
        if (mLstLocalVideoChapter.size() > 1) {
            for (int j = 1; j < mLstLocalVideoChapter.size(); j++) {

            LocalVideoChapterEntity chapterEntity = mLstLocalVideoChapter.get(j);
            int key_sort = mLstLocalVideoChapter.get(j).getLstVideoSection().get(0).getShowName();
            int i = j - 1;
            while(i>=0){
                int value_sort = mLstLocalVideoChapter.get(i).getLstVideoSection().get(0).getShowName();
                if(key_sort<=value_sort){
                    mLstLocalVideoChapter.set(i + 1, mLstLocalVideoChapter.get(i));
                }else{
                    break;
                }
                i--;
              }
              mLstLocalVideoChapter.set(i + 1, chapterEntity);
            }
        }
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Turns the status bar on and colours it with this screen's background colour.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }
}
