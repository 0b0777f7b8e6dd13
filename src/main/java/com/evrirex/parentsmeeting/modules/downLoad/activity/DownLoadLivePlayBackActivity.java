/*
 * Shows a course's live-playback chapters, lets the user pick which ones to download, and starts
 * those downloads. Each onResume asks LocalCourseBll for the list, and the result arrives on the
 * main thread as a LocalCourseEvent, which fillData flattens into mLstShowChapter for the adapter.
 * In edit mode the select-all bar and the per-row events fill mLstVideoSectionEntity and the
 * parallel flag list mlstcbIsChecked. The download button passes that selection through
 * downloadAll, editVideoCourseData and deductStuGold, and later events mark rows, save them, check
 * storage and run a flying-row animation. SegAction, registered on DownLoadInstance between
 * onCreate and onDestroy, keeps mlstVideoSection in step with unfinished downloads so the bottom
 * button can show their count.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.dialog.SelectDownPathAlertDialog;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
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
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.GroupPaddLeftAnimationUpdate;
import com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview.SpreadView;
import com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog.WarningDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地课程下载 直播回放列表
 */
public class DownLoadLivePlayBackActivity extends XesActivity {
    /**
     * 打印日志
     */
    private static final String TAG = "DownLoadLivePlayBackActivity";
    /**
     * Created once, by the first fillData, over mLstShowChapter and mlstcbIsChecked. Its isEdit
     * flag sets the direction of the spread animation, so every change to this activity's isEdit
     * is copied onto it.
     */
    DownLoadLivePlayBackAdapter mAdapter;
    /**
     * 初始化编辑数据标识
     */
    boolean isEdit;
    /**
     * 课程id
     */
    String mCourseId;
    /**
     * 课程id
     */
    String mVstucourseId;
    int mDownloadingNum;
    /**
     * 可下载总数量
     */
    int mCanDownloadNum;
    /**
     * 当前机型宽
     */
    int mWidth;
    /**
     * 当前机型总高
     */
    int mHeight;
    /**
     * 当前机型系统状态栏高
     */
    int mTop;
    /**
     * 列表展开动画
     */
    DownLoadLivePlayBackSpreadView spreadView;
    /**
     * Screen density, read in onCreate. getLeftPadding uses it when each animation frame runs, not
     * when the spread view is built, so it is already set before any animation starts.
     */
    float density;
    /**
     * 待下载的回放列表
     */
    ArrayList<VideoSectionEntity> mLstVideoSectionEntity;
    /**
     * 课程下载回放列表
     */
    List<VideoCourseEntity.ShowVideoCourseList> mLstShowVideo;
    /**
     * 章节下载回放列表
     */
    List<VideoChapterEntity> mLstShowChapter;
    /**
     * 选择下载列表是否被点击
     */
    List<Boolean> mlstcbIsChecked;
    /**
     * 直播回放类型
     */
    int mLivePlayType = 0;
    
    /**
     * 跳转到直播回放下载页
     *
     * @param activity
     */
    public static void intentTo(Activity activity, int courseType, String courseName,
                                String courseId, int livePlayType, String vStuCourseId, String vCourseTeacherData) {
        // These keys are the exact strings that initData reads back, including "courserId".
        // Renaming a key on only one side leaves the matching field null or 0 in the opened
        // activity.
        Bundle bundle = new Bundle();
        bundle.putInt("courseType", courseType);
        bundle.putString("vCourseName", courseName);
        bundle.putString("courserId", courseId);
        bundle.putInt("livePlayType", livePlayType);
        bundle.putString("vStuCourseID", vStuCourseId);
        bundle.putString("vCourseTeacherData", vCourseTeacherData);
        
        Intent intent = new Intent();
        intent.setClass(activity, DownLoadLivePlayBackActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    /**
     * 标题栏
     */
    View vAppTitle;
    /**
     * 底部下载按钮
     */
    TextView tvDownLoad;
    /**
     * 课程下载列表
     */
    ListView lvChapterList;
    /**
     * 课程下载全选按钮
     */
    LinearLayout llSelectAll;
    /**
     * 课程下载底部条
     */
    RelativeLayout rlBottom;
    /**
     * 课程下载全选按钮
     */
    TextView tvSelectAll;
    /**
     * 课程下载全选选择
     */
    CheckBox cbSelectAll;
    /**
     * 课程下载总布局
     */
    RelativeLayout rlDownloadList;
    /**
     * Bound to the main looper. SegAction callbacks post their label refresh through it, so
     * setTvDownLoadNumText touches the view on the main thread whatever thread the callback came
     * from.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared download manager. mAction is registered with it in onCreate and must be unregistered
     * in onDestroy, or the callbacks would keep reaching this finished activity.
     */
    DownLoadInstance mInstance = DownLoadInstance.getInstance();
    /**
     * Sections the download manager has reported as neither succeeded nor deleted. Its size is the
     * n in "查看下载课程（n）", and only SegAction changes it.
     */
    List<VideoSection> mlstVideoSection = new ArrayList<>();
    private SegmentSetAction<VideoSection> mAction = new SegAction();
    /**
     * Replaced with a new instance on every initData, so each resume loads through a fresh object.
     * The event handlers use whichever instance is current.
     */
    LocalCourseBll mLocalCourseBll;
    /**
     * Set to null before each download batch. checkCanDownload builds and shows the low-storage
     * warning only while this is null, so the warning appears at most once per batch.
     */
    private WarningDialog mNoEnoughDialog;
    
    /**
     * 初始化加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views, and before the listeners
        // in viewControl are attached to them.
        setContentView(R.layout.activity_download_liveplayback);
        // Registers this activity for app events, which reach the @Subscribe methods below.
        // onDestroy undoes this registration.
        AppBll.getInstance().registerAppEvent(this);
        XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                // Runs once the permission flow for code 205 ends. If that permission is still not
                // granted, the activity closes rather than show a list it could not download into.
                if (!XesPermission.checkPermissionHave(mContext, 205)) {
                    if (!DownLoadLivePlayBackActivity.this.isFinishing()) {
                        finish();
                    }
                }
            }
            
            @Override
            public void onDeny(String permission, int position) {
            
            }
            
            @Override
            public void onGuarantee(String permission, int position) {
            
            }
        }, new int[]{205});
        // Registered before any list load, so a batch report through onAddAll can fill
        // mlstVideoSection before the first label refresh.
        mInstance.registAction(mAction);
        initView();
        viewControl();
        mLstVideoSectionEntity = new ArrayList<>();
        mLstShowChapter = new ArrayList<>();
        // Built after initView, because it wraps lvChapterList and animates that list's child
        // rows.
        spreadView = new DownLoadLivePlayBackSpreadView(lvChapterList);
        density = getResources().getDisplayMetrics().density;
    }
    
    /**
     * 绑定视图
     */
    private void initView() {
        rlDownloadList = findViewById(R.id.rl_download_liveplayback_section_list);
        tvDownLoad = findViewById(R.id.tv_layout_bottom_delete);
        lvChapterList = findViewById(R.id.lv_download_liveplayback_section_list);
        vAppTitle = findViewById(R.id.icde_app_title_main);
        llSelectAll = findViewById(R.id.ll_layout_botton_select_all);
        tvSelectAll = findViewById(R.id.tv_layout_bottom_select_all);
        cbSelectAll = findViewById(R.id.cb_layout_bottom_select_all);
        rlBottom = findViewById(R.id.rl_layout_bottom_select);
        // The bottom bar stays hidden until fillData has a list to act on.
        rlBottom.setVisibility(View.GONE);
        tvDownLoad.setTextColor(getResources().getColor(R.color.COLOR_F13232));
    }
    
    /**
     * 初始化加载数据
     */
    private void initData() {
        // Runs on every onResume, so the list is requested again each time the page returns to the
        // foreground. Results come back through onEventMainThread as OnGetDownLoadCourseEvent, not
        // as a return value.
        isEdit = false;
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra("courserId");
        mLivePlayType = intent.getIntExtra("livePlayType", 0);
        mVstucourseId = intent.getStringExtra("vStuCourseID");
        
        int courseType = intent.getIntExtra("courseType", 0);
        String courseName = intent.getStringExtra("vCourseName");
        String vCourseTeacherData = intent.getStringExtra("vCourseTeacherData");
        
        VideoCourseEntity entity = new VideoCourseEntity();
        entity.setCourseType(courseType);
        entity.setvCourseName(courseName);
        entity.setvCourseID(mCourseId);
        entity.setvStuCourseID(mVstucourseId);
        entity.setvCourseTeacherData(vCourseTeacherData);
        mLocalCourseBll = new LocalCourseBll(mContext);
        // Type 0 uses one loader and passes the type along; any other value uses the live-list
        // loader, which takes no type argument.
        if (mLivePlayType == 0) {
            mLocalCourseBll.getLivePlayBackVideoList(mCourseId, entity, mLivePlayType);
        } else {
            mLocalCourseBll.getLivePlayBackVideoLiveList(mCourseId, entity);
        }
    }
    
    /**
     * Flattens every chapter of every course group into mLstShowChapter. Example: two groups
     * holding 3 and 4 chapters give 7 rows in group order.
     */
    private void fillData() {
        rlBottom.setVisibility(View.VISIBLE);
        // Clearing and refilling the same list object keeps the adapter's reference valid, so
        // later loads only need setList and a refresh.
        mLstShowChapter.clear();
        for (VideoCourseEntity.ShowVideoCourseList showVideoCourseList : mLstShowVideo) {
            for (VideoChapterEntity entity : showVideoCourseList.lstVideoChapter) {
                mLstShowChapter.add(entity);
            }
        }
        setBottomShow();
        // The first load creates the adapter with one false flag per chapter. mlstcbIsChecked must
        // be at least as long as mLstShowChapter, because rows index it by chapter position.
        if (mAdapter == null) {
            mlstcbIsChecked = new ArrayList<>();
            for (int i = 0; i < mLstShowChapter.size(); i++) {
                mlstcbIsChecked.add(false);
            }
            mAdapter = new DownLoadLivePlayBackAdapter(this, mLstShowChapter, mlstcbIsChecked);
            mAdapter.isEdit = false;
            lvChapterList.setAdapter(mAdapter);
        } else {
            // Tops up the flag list when a reload brings more chapters. Example: 5 flags and 7
            // chapters append 2 false flags. If the list shrank, the count is negative, the loop
            // does not run, and the extra flags stay.
            int missingCount = mLstShowChapter.size() - mlstcbIsChecked.size();
            for (int i = 0; i < missingCount; i++) {
                mlstcbIsChecked.add(false);
            }
            mAdapter.setList(mLstShowChapter);
        }
    }
    
    private void viewControl() {
        // Both the title text and the back action are set here; back sends an analytics event
        // before finishing.
        mTitleBar = new AppTitleBar(this, "下载课程");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022001));
                finish();
            }
        });
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // isEdit is flipped before the label is read, so the branches below see the new
                // value. The adapter flag is set to match, because the spread animation takes its
                // direction from mAdapter.isEdit.
                isEdit = !isEdit;
                mAdapter.isEdit = isEdit;
                // Both label tests read the text as it was before this click, because the text is
                // only rewritten further down. "取消全选" means everything was selected, so the bottom
                // button is first reset to its view-downloads text.
                if ("取消全选".equals(tvSelectAll.getText().toString())) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022003));
                    setTvDownLoadNumText();
                }
                // Select-all path. It scrolls to the first chapter whose first section has state
                // 0, posted so the scroll runs after the pending layout pass.
                if ("全选".equals(tvSelectAll.getText().toString())) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022002));
                    // 滚动到第一个可下载的章节
                    for (int i = 0; i < mLstShowChapter.size(); i++) {
                        if (mLstShowChapter.get(i).getLstVideoSection().get(0).getIsVDownLoad() == 0) {
                            final int position = i;
                            lvChapterList.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvChapterList.smoothScrollToPositionFromTop(position, 0);
                                }
                            });
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // isEdit has already been flipped. If entering edit mode made it true, the
                    // rows animate open. If the user was already editing, it is now false and the
                    // animation is skipped so rows stay open. Either way edit mode is then forced
                    // on.
                    if (isEdit) {
                        spreadView.cancel();
                        spreadView.start();
                    }
                    isEdit = true;
                    mAdapter.isEdit = true;
                } else {
                    // Reached when the label was "取消全选", or any text other than "全选". The spread
                    // animation restarts in whatever direction mAdapter.isEdit now gives.
                    spreadView.cancel();
                    spreadView.start();
                }
                // Rebuilds the selection from scratch with every section that has state 0 and a
                // non-zero vIsLiveVideoPlay. A chapter's flag is set when any of its sections
                // qualifies. Example: 3 chapters with 2 qualifying sections give "确定下载（2）".
                if (isEdit) {
                    mLstVideoSectionEntity.clear();
                    for (int i = 0; i < mLstShowChapter.size(); i++) {
                        for (VideoSectionEntity sectionEntity : mLstShowChapter.get(i).getLstVideoSection()) {
                            if ((sectionEntity.getIsVDownLoad() == 0) && (sectionEntity.getvIsLiveVideoPlay() != 0)) {
                                mLstVideoSectionEntity.add(sectionEntity);
                                mlstcbIsChecked.set(i, true);
                            }
                        }
                    }
                    selectAll(1);
                    // mCanDownloadNum is set only here. editDownloadList compares against it to
                    // tell whether everything is selected.
                    mCanDownloadNum = mLstVideoSectionEntity.size();
                    tvDownLoad.setText(String.format("确定下载（%d）", mCanDownloadNum));
                    tvSelectAll.setText("取消全选");
                    cbSelectAll.setChecked(true);
                } else {
                    // Deselect path. Every row flag is cleared, but mLstVideoSectionEntity keeps
                    // its old contents until the next select-all rebuilds it or per-row events
                    // edit it.
                    for (int i = 0; i < mlstcbIsChecked.size(); i++) {
                        mlstcbIsChecked.set(i, false);
                    }
                    selectAll(0);
                    tvSelectAll.setText("全选");
                    cbSelectAll.setChecked(false);
                    spreadView.cancel();
                    spreadView.start();
                }
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In edit mode this button confirms the download; otherwise it opens the study
                // center route.
                if (isEdit) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022008));
                    // chkIsWIFIInUse returning true blocks the download. The rows animate closed,
                    // but isEdit and the selection are left as they are, so the user can retry.
                    if (chkIsWIFIInUse() || mLstShowChapter == null) {
                        mAdapter.isEdit = false;
                        spreadView.cancel();
                        spreadView.start();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // With nothing selected the click is only tracked, and edit mode stays on.
                    if (mLstVideoSectionEntity.isEmpty()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Marking sections with state 1 before the request makes setBottomShow and the
                    // row checks treat them as in progress. These are the same objects the chapter
                    // list holds.
                    for (int i = 0; i < mLstVideoSectionEntity.size(); i++) {
                        mLstVideoSectionEntity.get(i).setIsVDownLoad(1);
                    }
                    // A chapter index maps onto an attached child by subtracting the first
                    // visible position. Example: first visible 3 gives chapter 5 child 2.
                    // getChildAt returns null outside the attached children.
                    View view = null;
                    // Finds the first chapter, in list order, whose first section name matches any
                    // selected section. The list scrolls there, and that row becomes the animation
                    // origin. Setting i to the list size ends the outer loop after the first
                    // match.
                    for (int i = 0; i < mLstShowChapter.size(); i++) {
                        for (int j = 0; j < mLstVideoSectionEntity.size(); j++) {
                            if (mLstShowChapter.get(i).getLstVideoSection().get(0).getvSectionName()
                                    .equals(mLstVideoSectionEntity.get(j).getvSectionName())) {
                                mAdapter.notifyDataSetChanged();
                                lvChapterList.setSelection(i);
                                view = lvChapterList.getChildAt(i - lvChapterList.getFirstVisiblePosition());
                                i = mLstShowChapter.size();
                                break;
                            }
                        }
                    }
                    // A new batch starts, so the low-storage warning may appear again.
                    mNoEnoughDialog = null;
                    downloadAll(mLstVideoSectionEntity, view);
                    // Leaves edit mode straight after sending the request, resets the select-all
                    // controls, and animates the rows closed.
                    isEdit = false;
                    tvSelectAll.setText("全选");
                    cbSelectAll.setChecked(false);
                    mAdapter.isEdit = false;
                    spreadView.cancel();
                    spreadView.start();
                } else {
                    // Outside edit mode the button sends two tracking calls and then opens the
                    // downloaded-courses module by route.
                    XrsBury.clickBury(getString(R.string.study_click_03_16_001), "", "", "", "");
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.download_11022006));
                    EvriRexRouter.startModule("/localcourse/studycenter");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    /**
     * Shows the storage chooser only when at least two storage volumes exist and no
     * "download_select" path has been saved yet. In every other case the method does nothing.
     */
    private void selectDownloadPosition() {
        if (XesSDCardUtils.getAvaliableStorageList(DownLoadLivePlayBackActivity.this).size() < 2) {
        
        } else if (!"".equals(mShareDataManager.getString("download_select", "", 1))) {
        
        } else {
            // Posted to the looper of the calling thread, so the dialog opens after the current
            // event handling has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    new SelectDownPathAlertDialog(mContext, mBaseApplication, false)
                            .setConfirmListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The confirm view's tag holds the chosen toggle, and that toggle's
                            // tag holds the StorageInfo. A null toggle means nothing was chosen
                            // and the default storage stays in use.
                            CompoundButton checkBox = (CompoundButton) v.getTag();
                            if (checkBox != null) {
                                XesSDCardUtils.StorageInfo storageInfo = (XesSDCardUtils.StorageInfo) checkBox.getTag();
                                String path = storageInfo.path;
                                // Choosing the path already saved only reports an outcome code. A
                                // new path is saved only if CourseInstance accepts it. Each branch
                                // passes xesDownSelect its own distinct outcome code.
                                if (!mShareDataManager.getString("download_select", "", 1).equals(path)) {
                                    if (CourseInstance.getInstance().onFileSelect(path)) {
                                        // Compares the chosen path with the primary external
                                        // storage path to decide whether the toast names phone
                                        // storage or the SD card.
                                        boolean sel = Environment.getExternalStorageDirectory().getPath()
                                                .equals(storageInfo.path);
                                        XesMobAgent.xesDownSelect(2, sel ? 1 : 2);
                                        XesToastUtils.showToast("当前选择" + (sel ? "手机存储" : "SD卡"));
                                        mShareDataManager.put("download_select", path, 1);
                                    } else {
                                        XesMobAgent.xesDownSelect(2, 3);
                                        XesToastUtils.showToast("您的手机不支持写入外置SD卡");
                                    }
                                } else {
                                    XesMobAgent.xesDownSelect(2, 4);
                                }
                            } else {
                                XesMobAgent.xesDownSelect(2, 5);
                                XesToastUtils.showToast("没有选择，使用默认存储");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).showDialog();
                }
            });
        }
    }
    
    /**
     * 设置底部查看下载课程的数量
     */
    private void setTvDownLoadNumText() {
        // Zero unfinished downloads shows the bare label. A positive count shows "查看下载课程（n）" only
        // outside edit mode. While editing, the button keeps its confirm text. Example: 3
        // unfinished sections outside edit mode give "查看下载课程（3）".
        int size = mlstVideoSection.size();
        if (size <= 0) {
            tvDownLoad.setText("查看下载课程");
            return;
        }
        if (!isEdit) {
            tvDownLoad.setText(String.format("查看下载课程（%d）", size));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, means changes made on other pages show up when the user
        // returns.
        initData();
        XrsBury.pageStartBury(getString(R.string.study_pv_044), mCourseId, "", "");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page-view record that onResume opened, using the same page key and course id.
        XrsBury.pageEndBury(getString(R.string.study_pv_044), mCourseId, "", "");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so neither the event handlers nor SegAction
        // run after the activity is gone.
        AppBll.getInstance().unRegisterAppEvent(this);
        mInstance.unregistAction(mAction);
    }
    
    /**
     * Each LocalCourseEvent subtype is handled in its own branch, on the main thread, so every
     * branch may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalCourseEvent localCourseEvent) {
        if (localCourseEvent instanceof LocalCourseEvent.OnGetDownLoadCourseEvent) {                                 //获取课程数据
            mLstShowVideo = null;
            mLstShowVideo = ((LocalCourseEvent.OnGetDownLoadCourseEvent) localCourseEvent).getData();
            fillData();
            AppBll.getInstance(DownLoadLivePlayBackActivity.this).isNetWorkAlert();
            AppBll.getInstance(ContextManager.getApplication());
            // mIsfirst limits the storage chooser to the first list load of this activity
            // instance, even though each resume loads again.
            if (mIsfirst) {
                mIsfirst = false;
                selectDownloadPosition();
            }
        } else if (localCourseEvent instanceof LocalCourseEvent.OnDownLoadLivePlaybackEvent) {                       //是否下载课程
            // Edit type 1 goes through the download-URL request. Any other type is saved straight
            // through downLivePlayBack.
            LocalCourseEvent.OnDownLoadLivePlaybackEvent event = (LocalCourseEvent.OnDownLoadLivePlaybackEvent) localCourseEvent;
            ArrayList<VideoSectionEntity> data = event.getData();
            int editType = event.getEditType();
            View view = event.getView();
            mNoEnoughDialog = null;
            editVideoCourseData(data, editType, view);
            setBottomShow();
        } else if (localCourseEvent instanceof LocalCourseEvent.OnDownLoadListEvent) {                               //将要下载课程列表编辑
            // A row checkbox change. The position is the chapter index into mlstcbIsChecked.
            LocalCourseEvent.OnDownLoadListEvent event = (LocalCourseEvent.OnDownLoadListEvent) localCourseEvent;
            VideoSectionEntity videoSectionEntity = event.getVideoSectionEntity();
            int isDownLoad = event.getIsDownload();
            int position = event.getPosition();
            editDownloadList(videoSectionEntity, isDownLoad, position);
        } else if (localCourseEvent instanceof LocalCourseEvent.OnDownloadCompleteEvent) {                           //下载完成
            // The visible row is updated first, then the stored section state is set to 4, then
            // the bottom count is refreshed.
            LocalVideoSectionEntity data = ((LocalCourseEvent.OnDownloadCompleteEvent) localCourseEvent).getLocalVideoSectionEntity();
            setDownloadCompleteSectionUI(data);
            setDownloadCompleteSection(data);
            setTvDownLoadNumText();
        } else if (localCourseEvent instanceof LocalCourseEvent.OnNoWIFIInUse) {                                      //没有WIFI
            noWIFIAlert();
        } else if (localCourseEvent instanceof LocalCourseEvent.OnGoleEnough) {                                      //学币充足
            // The exam and speech URLs come only from the first section. An empty string means the
            // value is absent, so nothing is stored. getIsArts() == 1 picks which exam key is
            // written.
            ArrayList<VideoSectionEntity> data = ((LocalCourseEvent.OnGoleEnough) localCourseEvent).getData();
            VideoResultEntity result = ((LocalCourseEvent.OnGoleEnough) localCourseEvent).getResult();
            if (!data.isEmpty()) {
                VideoSectionEntity sectionEntity = data.get(0);
                if (!"".equals(sectionEntity.getExamPaperUrl())) {
                    if (result.getIsArts() == 1) {
                        mShareDataManager.put(ShareBusinessConfig.SP_LIVE_EXAM_URL_LIBARTS, sectionEntity.getExamPaperUrl(), 1);
                    } else {
                        mShareDataManager.put(ShareBusinessConfig.SP_LIVE_EXAM_URL_SCIENCE, sectionEntity.getExamPaperUrl(), 1);
                    }
                }
                if (!"".equals(sectionEntity.getSpeechEvalUrl())) {
                    mShareDataManager.put(ShareBusinessConfig.SP_SPEECH_URL, sectionEntity.getSpeechEvalUrl(), 1);
                }
            }
            // After a successful request the rows are marked state 1, saved with the result,
            // checked against free storage, and animated from the event's view.
            setListSectionStateUI(data, true, 1);
            downLivePlayBack(result, data, 1);
            View view = ((LocalCourseEvent.OnGoleEnough) localCourseEvent).getView();
            propertyAnimation(view, data);
            mAdapter.notifyDataSetChanged();
            setBottomShow();
        } else if (localCourseEvent instanceof LocalCourseEvent.OnDeductGoldError) {                                 //学币不足
            // A failed charge puts the sections back to state 0 and shows their selection icon
            // again.
            ArrayList<VideoSectionEntity> data = ((LocalCourseEvent.OnDeductGoldError) localCourseEvent).getData();
            setListSectionStateUI(data, false, 0);
        } else if (localCourseEvent instanceof LocalCourseEvent.OnLiveBackVideoWebPath) {        // 文件下载
            // Each section in the returned path list is written to local storage with flag 1, one
            // call per section.
            List<VideoSectionEntity> videPathLst = ((LocalCourseEvent.OnLiveBackVideoWebPath) localCourseEvent).getVidePathLst();
            for (int j = 0; j < videPathLst.size(); j++) {
                mLocalCourseBll.eidtLocalLiveVideo(videPathLst.get(j), 1);
            }
        }
    }
    
    /**
     * Adding and removing both check membership first, so a repeated event never duplicates an
     * entry or clears a flag it did not set.
     */
    private void editDownloadList(VideoSectionEntity entity, int isDownLoad, int pos) {
        if (isDownLoad == 1) {
            if (!mLstVideoSectionEntity.contains(entity)) {
                mLstVideoSectionEntity.add(entity);
                mlstcbIsChecked.set(pos, true);
            }
        } else {
            if (mLstVideoSectionEntity.contains(entity)) {
                mLstVideoSectionEntity.remove(entity);
                mlstcbIsChecked.set(pos, false);
            }
        }
        // Example: with mCanDownloadNum 4, unticking one row gives "确定下载（3）", and the bar then
        // shows "全选" unchecked.
        if (!mLstVideoSectionEntity.isEmpty()) {
            tvDownLoad.setText(String.format("确定下载（%d）", mLstVideoSectionEntity.size()));
        } else {
            tvDownLoad.setText("确定下载");
        }
        if (mLstVideoSectionEntity.size() == mCanDownloadNum) {
            tvSelectAll.setText("取消全选");
            cbSelectAll.setChecked(true);
        } else {
            tvSelectAll.setText("全选");
            cbSelectAll.setChecked(false);
        }
    }

    /**
     * Only touches row views that are attached right now. Rows whose downloaded label is showing
     * are skipped. Other rows take their look from mlstcbIsChecked, which callers update before
     * notifyDataSetChanged.
     */
    private void selectAll(int selectStatus) {
        boolean checked;
        if (selectStatus == 1) {
            checked = true;
        } else {
            checked = false;
        }
        int childCount = lvChapterList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = lvChapterList.getChildAt(i);
            DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) view.getTag();
            if (View.INVISIBLE == holder.tvIsDownLoad.getVisibility() || View.GONE == holder.tvIsDownLoad.getVisibility()) {
                holder.cbLiveSelect.setChecked(checked);
            }
        }
    }

    /**
     * Returns early while no list has been loaded.
     */
    private void setBottomShow() {
        if (mLstShowChapter == null) {
            return;
        }

        boolean isClick = false;
        // Only the first section of each chapter is checked, and chapters with no sections are
        // skipped. Select-all shows if any chapter is playable (non-zero vIsLiveVideoPlay) and is
        // in neither state 1 nor state 4.
        for (int i = 0; i < mLstShowChapter.size(); i++) {
            if (mLstShowChapter.get(i).getLstVideoSection().isEmpty()) {
                continue;
            }
            VideoSectionEntity entity = mLstShowChapter.get(i).getLstVideoSection().get(0);
            if ((entity.getvIsLiveVideoPlay() != 0)
                    && (entity.getIsVDownLoad() != 4)
                    && (entity.getIsVDownLoad() != 1)) {
                isClick = true;
                break;
            }
        }
        // With select-all visible, the download button is right-aligned with a 20 px margin and
        // padding. Otherwise it is centred on its own. Both values are raw pixels, not
        // density-scaled.
        if (isClick) {
            @SuppressLint("RtlHardcoded")
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llSelectAll.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = 20;
            tvDownLoad.setLayoutParams(params);
            tvDownLoad.setPadding(0, 0, 20, 0);
        } else {
            @SuppressLint("RtlHardcoded")
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            llSelectAll.setVisibility(View.GONE);
            tvDownLoad.setLayoutParams(params);
        }
    }
    
    /**
     * 全部下载
     */
    private void downloadAll(ArrayList<VideoSectionEntity> lstVideoSection, View view) {
        // Always uses edit type 1, the charged download-request path.
        editVideoCourseData(lstVideoSection, 1, view);
    }
    
    /**
     * 下载课程数据编辑
     */
    private void editVideoCourseData(ArrayList<VideoSectionEntity> lstVideoSection, int isVdownLoad, View view) {
        // An empty list does nothing, so no request or save runs for an empty selection.
        if (lstVideoSection.size() == 0) {
            return;
        }
        if (isVdownLoad == 1) {
            deductStuGold(lstVideoSection, view);
        } else {
            downLivePlayBack(null, lstVideoSection, isVdownLoad);
        }
    }
    
    /**
     * 下载更新数据库
     */
    private void downLivePlayBack(VideoResultEntity entity, ArrayList<VideoSectionEntity> lstVideoSection, int isVdownLoad) {
        // The save runs first; a batch with state 0 then refreshes the bottom count. Free storage
        // is checked on every save.
        mLocalCourseBll.saveLocalLivePlayBack(entity, lstVideoSection, isVdownLoad);
        if (isVdownLoad == 0) {
            setTvDownLoadNumText();
        }
        checkCanDownload(lstVideoSection);
    }
    
    /**
     * 完成下载的课程
     *
     * @param entity
     */
    private void setDownloadCompleteSection(LocalVideoSectionEntity entity) {
        // Returns early while no list has been loaded. Otherwise each chapter with a matching id
        // is searched, and the break ends only that chapter's section loop.
        if (mLstShowVideo == null) {
            return;
        }
        for (VideoCourseEntity.ShowVideoCourseList showVideoCourseList : mLstShowVideo) {
            List<VideoChapterEntity> chapterEntities = showVideoCourseList.lstVideoChapter;
            for (VideoChapterEntity chapterEntity : chapterEntities) {
                if (chapterEntity.getvChapterID().equals(entity.getvChapterID())) {
                    List<VideoSectionEntity> videoSectionEntities = chapterEntity.getLstVideoSection();
                    for (VideoSectionEntity videoSectionEntity : videoSectionEntities) {
                        if (videoSectionEntity.getvSectionID().equals(entity.getvSectionID())) {
                            videoSectionEntity.setIsVDownLoad(4);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 检查WIFI
     */
    public boolean chkIsWIFIInUse() {
        // A true result means the download must not go ahead. Network state 0 returns true with no
        // alert. When the app allows downloads only on WiFi, any state other than 1 shows the
        // no-WiFi alert and also returns true.
        if (0 == NetWorkHelper.getNetWorkState(mContext)) {
            return true;
        } else {
            if (AppBll.getInstance().getAppInfoEntity().isNotificationOnlyWIFI()) {
                if (1 != NetWorkHelper.getNetWorkState(mContext)) {
                    noWIFIAlert();
                    return true;
                }
            }
            return false;
        }
    }
    
    private void noWIFIAlert() {
        // A new dialog is built for each call; nothing is kept to stop two alerts showing at once.
        VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                ContextManager.getApplication(), false, 3);
        mVerifyCancelAlertDialog.initInfo("没有可用的WIFI，请检查网络").showDialog();
    }

    /**
     * Cleared by the first OnGetDownLoadCourseEvent, so the storage chooser is offered once per
     * instance.
     */
    boolean mIsfirst = true;
    
    /**
     * 判断网络
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent nowMobileEvent) {
        // POSTING delivery runs this on whatever thread posted the event. The cancel button closes
        // the whole activity, while "继续" carries on.
        VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                ContextManager.getApplication(), false, 1);
        mVerifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DownLoadLivePlayBackActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mVerifyCancelAlertDialog.setVerifyShowText("继续").initInfo("您当前使用的是3G/4G网络，下载会产生流量费用，是否继续？", 200).showDialog();
    }
    
    /**
     * 下载实现
     */
    private void deductStuGold(ArrayList<VideoSectionEntity> lstVideoSection, View view) {
        // The array has one slot per section and starts with every slot null; it is passed along
        // with the sections, the origin view and the playback type.
        String[] lstVcourseStuID = new String[lstVideoSection.size()];
        mLocalCourseBll.getVideoDownloadUrlMix(lstVideoSection, lstVcourseStuID, view, mLivePlayType);
    }
    
    /**
     * 属性动画
     */
    @SuppressLint("NewApi")
    private void propertyAnimation(View view, final ArrayList<VideoSectionEntity> lstVideoSection) {
        // A missing view or list skips the animation; the download itself is not affected.
        if ((view == null) || (lstVideoSection == null)) {
            return;
        }
        VideoSectionEntity entity = lstVideoSection.get(0);
        // Every match in this loop sets entity to the first element again, so the flying copy
        // always shows the first section's name and time.
        if (lstVideoSection.size() != 1) {
            for (int j = 0; j < mLstShowChapter.size(); j++) {
                for (int i = 0; i < lstVideoSection.size(); i++) {
                    if ((mLstShowChapter.get(j).getLstVideoSection().get(0).getvSectionName())
                            .equals(lstVideoSection.get(i).getvSectionName())) {
                        entity = lstVideoSection.get(0);
                    }
                }
            }
        }
        // getLocationOnScreen gives screen coordinates, but the copy is placed inside
        // rlDownloadList. The top of the visible frame is subtracted to line them up. Example:
        // screen y 600 with mTop 72 starts the copy at y 528.
        Rect outRect = new Rect();
        vAppTitle.getWindowVisibleDisplayFrame(outRect);
        mTop = outRect.top;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // A copy of a row is inflated without being attached, filled in, then added at the size of
        // the source row. Its state label is hidden.
        final View animView = getLayoutInflater().inflate(R.layout.item_download_livepalyback, rlDownloadList, false);
        TextView tvTitle = animView.findViewById(R.id.tv_item_download_liveplayback_section_title);
        TextView tvDate = animView.findViewById(R.id.tv_item_download_liveplayback_section_date);
        TextView tvTag = animView.findViewById(R.id.tv_item_download_liveplayback_section_state);
        tvTag.setVisibility(View.GONE);
        tvTitle.setText(entity.getvSectionName());
        tvDate.setText(entity.getvLiveVideoTime());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(view.getWidth(), view.getHeight());
        animView.setX(location[0]);
        animView.setY(location[1] - mTop);
        rlDownloadList.addView(animView, params);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animView, "scaleX", new float[]{1.0f, 0.1f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animView, "scaleY", new float[]{1.0f, 0.1f});
        // Moves to an x centred over rlBottom and a y half a row above the bottom bar. Example:
        // widths 1080 and 1080 give x 0; screen height 2340, bar 150 and row 200 give y 2090.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(animView, "x", new float[]{location[0],
                (rlBottom.getWidth() - view.getWidth()) / 2});
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(animView, "y", new float[]{location[1] - mTop,
                mHeight - rlBottom.getHeight() - view.getHeight() / 2});
        // Scaling down to 0.1 and moving run at the same time for 600 ms.
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        set.play(animator3).with(animator4);
        set.setDuration(600);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed when the animation ends; a cancel leaves it in place.
                rlDownloadList.removeView(animView);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }
    
    private boolean checkCanDownload(ArrayList<VideoSectionEntity> lstVideoSection) {
        // Free space is in megabytes. The default path uses getFreeSpaceByM. A saved
        // "download_select" path that differs from primary storage is measured directly and
        // converted to match.
        long discount = 501L;
        long freeSpace = XesSDCardUtils.getFreeSpaceByM();
        String path = Environment.getExternalStorageDirectory().getPath();
        String downloadPath = mShareDataManager.getString("download_select", path, 1);
        if (!Environment.getExternalStorageDirectory().getPath().equals(downloadPath)) {
                // 换算成 M，与 getFreeSpaceByM 保持一致
                freeSpace = new File(downloadPath).getFreeSpace() / (1024L * 1024L);
        }
        long size = 0;
        // Only all-digit size strings count; null or non-numeric sizes add nothing. Each size is
        // divided by 1024 with truncation before summing.
        for (VideoSectionEntity entity : lstVideoSection) {
            if (entity.getvSectionSize() != null) {
                if (entity.getvSectionSize().matches("[0-9]{1,}")) {
                    size += (Long.valueOf(entity.getvSectionSize()) / 1024);
                }
            }
        }
        // Example: 1000 free gives (1000-501)*1024 = 510976, so the sum must stay below that. At
        // 501 free or less the check fails and the warning shows once while mNoEnoughDialog is
        // null.
        if (((freeSpace - discount) * 1024) > size && freeSpace > discount) {
            return true;
        } else {
            if (mNoEnoughDialog == null) {
                mNoEnoughDialog = new WarningDialog(this, 2);
                mNoEnoughDialog.setVerifyShowText("我知道了");
                mNoEnoughDialog.setData("内存不足", "请及时清理,否则会影响课程下载哦~");
                mNoEnoughDialog.show();
            }
        }
        return false;
        
    }
    
    /**
     * 更新列表中课程的下载状态
     */
    private void setListSectionStateUI(ArrayList<VideoSectionEntity> lstVideoSection, boolean isDownload, int downloadState) {
        // The model is updated first, matching only each chapter's first section by id, so the
        // state survives rebinding. The attached rows are then matched by the text of their hidden
        // section-id view.
        for (int i = 0; i < lstVideoSection.size(); i++) {
            for (int j = 0; j < mLstShowChapter.size(); j++) {
                VideoSectionEntity sectionEntity = mLstShowChapter.get(j).getLstVideoSection().get(0);
                if (lstVideoSection.get(i).getvSectionID().equals(sectionEntity.getvSectionID())) {
                    sectionEntity.setIsVDownLoad(downloadState);
                    break;
                }
            }
        }
        for (int i = 0; i < lstVideoSection.size(); i++) {
            for (int j = 0; j < lvChapterList.getChildCount(); j++) {
                DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) lvChapterList.getChildAt(j).getTag();
                if (TextUtils.equals(holder.tvSectionId.getText().toString(), lstVideoSection.get(i).getvSectionID())) {
                    // true shows the state label and hides the select icon; false swaps them back,
                    // so the row can be selected again.
                    if (isDownload) {
                        holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                        holder.ivIsDownLoad.setVisibility(View.GONE);
                    } else {
                        holder.ivIsDownLoad.setVisibility(View.VISIBLE);
                        holder.tvIsDownLoad.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    /**
     * 更新下载完成课程的列表显示
     */
    private void setDownloadCompleteSectionUI(LocalVideoSectionEntity entity) {
        // Attached rows with a matching id are greyed and labelled "已下载". Rows off screen get
        // state 4 through the chapter loop and pick it up when rebound.
        for (int i = 0; i < lvChapterList.getChildCount(); i++) {
            DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) lvChapterList.getChildAt(i).getTag();
            if (TextUtils.equals(holder.tvSectionId.getText().toString(), entity.getvSectionID())) {
                holder.tvLiveTitle.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                holder.tvLiveTime.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                holder.ivIsDownLoad.setVisibility(View.GONE);
                holder.tvIsDownLoad.setVisibility(View.VISIBLE);
                holder.tvIsDownLoad.setText("已下载");
            }
        }
        for (VideoChapterEntity chapterEntity : mLstShowChapter) {
            if (chapterEntity.getvChapterID().equals(entity.getvChapterID())) {
                for (VideoSectionEntity videoSectionEntity : chapterEntity.getLstVideoSection()) {
                    if (videoSectionEntity.getvSectionID().equals(entity.getvSectionID())) {
                        videoSectionEntity.setIsVDownLoad(4);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Mirrors unfinished VideoSection downloads into mlstVideoSection. Every change posts a
     * refresh of the bottom label to the main handler.
     */
    class SegAction implements SegmentSetAction<VideoSection> {
        
        @Override
        public boolean acceptType(SegmentSet set) {
            // Filters out other segment-set types, so the casts in the callbacks below always
            // receive a VideoSection.
            return set instanceof VideoSection;
        }
        
        @Override
        public void onStart(VideoSection set) {
        
        }
        
        @Override
        public void onAdd(final VideoSection set) {
            // Sections already succeeded or deleted are not counted, so the label shows only
            // downloads that are still pending.
            if (!set.isSuccess()) {
                if (!set.isDelete()) {
                    mlstVideoSection.add(set);
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            setTvDownLoadNumText();
                        }
                    });
                }
            }
            
        }
        
        @Override
        public void onAddAll(List<VideoSection> sets) {
            // The same filter as onAdd, applied to a whole batch, with a single label refresh
            // after it.
            for (int i = 0; i < sets.size(); i++) {
                if (!sets.get(i).isSuccess() && !sets.get(i).isDelete()) {
                    mlstVideoSection.add(sets.get(i));
                }
            }
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setTvDownLoadNumText();
                }
            });
        }
        
        @Override
        public void onError(VideoSection set, int error) {
        
        }
        
        @Override
        public boolean onDelete(VideoSection set) {
            // Only unfinished, undeleted sections are removed, matching what onAdd added. This
            // callback always returns false.
            if (!set.isSuccess()) {
                if (!set.isDelete()) {
                    mlstVideoSection.remove(set);
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            setTvDownLoadNumText();
                        }
                    });
                }
            }
            return false;
        }
        
        @Override
        public void onSizeChange(long size) {
        
        }
        
        @Override
        public void onFinish(final VideoSection set) {
            // A finished section is removed whatever its flags are, so a completed download always
            // drops out of the count.
            mlstVideoSection.remove(set);
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    setTvDownLoadNumText();
                }
            });
        }
        
        @Override
        public void onRemoteException(DownLoadInstance.ErrorRunnable errorRunnable) {
            
        }
        
        @Override
        public void onPause(VideoSection set) {
        
        }
        
        @Override
        public void prepare(VideoSection set, PrepareCall call) {
        
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            
        }
        
        @Override
        public String toString() {
            return TAG;
        }
        
    }
    
    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Enables a custom status bar in this page's background colour.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }
    
    /**
     * Slides the rows sideways to reveal the checkboxes, or back again, over the list's child
     * views.
     */
    class DownLoadLivePlayBackSpreadView extends SpreadView {
        
        @SuppressLint("NewApi")
        public DownLoadLivePlayBackSpreadView(ViewGroup parentView) {
            super(new GroupPaddLeftAnimationUpdate(parentView) {
                
                @Override
                public View getAnimatorView(View view) {
                    // A row still selectable, with its downloaded label hidden, animates its
                    // section block. A downloaded row animates its section-id view instead.
                    DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) view.getTag();
                    if ((View.GONE == holder.tvIsDownLoad.getVisibility()) || (View.INVISIBLE == holder.tvIsDownLoad.getVisibility())) {
                        return holder.rlSection;
                    } else {
                        return holder.tvSectionId;
                    }
                }
            
                @Override
                public int getLeftPadding(float value) {
                    // Example: value 1 at density 2 gives 8 + 60 = 68 px; value 0 gives 8.
                    return (int) (8 + (value * 30 * density));
                }
            
                @Override
                public void onOtherViewAnimationUpdate(View otherView, float value) {
                    DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder holder = (DownLoadLivePlayBackAdapter.DownLoadLivePlayBackHolder) otherView.getTag();
                    // Only selectable rows show their checkbox and fade it to the current
                    // animation value. Before API 11 a zero-length AlphaAnimation with fillAfter
                    // holds that alpha.
                    if ((View.GONE == holder.tvIsDownLoad.getVisibility()) || (View.INVISIBLE == holder.tvIsDownLoad.getVisibility())) {
                        holder.cbLiveSelect.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT < 11) {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(value, value);
                            alphaAnimation.setDuration(0);
                            alphaAnimation.setFillAfter(true);
                            holder.cbLiveSelect.startAnimation(alphaAnimation);
                        } else {
                            holder.cbLiveSelect.setAlpha(value);
                        }
                    }
                }
            
                @Override
                public boolean isPositiveOrNegative() {
                    // The direction is read from mAdapter.isEdit, which is why click handlers set
                    // that flag before calling start.
                    return mAdapter.isEdit;
                }
            }, 300);
        }
        
        @Override
        public void setAnimatorStart(boolean animatoring) {
            // Copies the running state onto the adapter's isAnimator flag so the adapter can tell
            // when an animation is in progress.
            mAdapter.isAnimator = animatoring;
        }
    }
    
}
