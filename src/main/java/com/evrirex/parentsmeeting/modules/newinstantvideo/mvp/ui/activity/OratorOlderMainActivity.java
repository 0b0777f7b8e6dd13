/*
 * Drives the main screen of the speech-task module. It first runs a resource preload, then fetches
 * the task header and a paged two-column grid of videos through the presenter. Results come back
 * through the contract's update callbacks and are written into a single adapter list whose first
 * rows are fixed header rows. Upload progress for a recorded video arrives as EventBus events and
 * drives a banner with retry and cancel. An animated character plays one-time audio behaviours,
 * gated by flags synced with the server and patched locally. Play and record screens are opened
 * for result, and their outcomes are folded back into the task and video rows.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.HeadMagicState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.HeadTasksState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.HeadVTitleState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationLoadPlace;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPreloadRes;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTaskTopic;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTasks;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasure;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationTreasureInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideos;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorAqiuBehavior;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorAqiuBehaviors;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadFailureEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadProgressEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadStartEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.event.uploadevent.OratorUploadSuccessEvent;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.adapter.OrationRVAdapter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.decoration.VideoDecoration;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemMainHeadTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemMainMagicSpace;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemMainNonePlace;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemMainVideoTitle;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview.ItemOrationVideo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.spanlookup.LectureSpanLookup;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorMainContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.audioprocessor.AudioPlayCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.audioprocessor.AudioPlayManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.audioprocessor.AudioPlayTask;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.preload.PreloadManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorMainPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OrationTaskDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorAqiuProcessor;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorMainGuideDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRVScrollDistanceCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorVisibilityCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.preloadview.OratorPreloadView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.evrirex.ui.widget.unity.UnityControler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the click, audio-playback, grid-position and
 * dialog-visibility callback for the parts it creates, so each of those parts reports straight
 * back into this activity.
 */
public class OratorOlderMainActivity extends OratorActivity<OratorMainContract.View, OratorMainPresenter>
        implements OratorMainContract.View, ClickCallback, AudioPlayCallback,
        ItemOrationVideo.PositionCallback, OratorVisibilityCallback {


    private RecyclerView rvMainContent;
    private ViewGroup viewGroupContent;
    private RelativeLayout rootArchive;
    private ImageView ivBackIcon;

    private RelativeLayout rvTitle;
    private TextView tvTitle;
    private ImageView ivTreasure;
    private SmartRefreshLayout smartRefreshLayout;
    private VideoDecoration videoDecoration;
    private OrationRVAdapter<Object> mRvAdapter;
    private OratorAqiuProcessor aqiuAnimprocessor;
    private ItemMainNonePlace itemNoneVideo;
    private ItemMainHeadTask itemMainHeadTask;
    private ItemOrationVideo itemOrationVideo;
    private ItemMainVideoTitle itemMainHeadVTitle;
    private ItemMainMagicSpace itemMainHeadMagic;
    /**
     * Page number of the last video page shown. Refresh and the first load reset it to 1.
     * Load-more asks for this value plus one and only advances it when that page comes back
     * non-empty.
     */
    private int currentVideoPage=1;
    private OrationTaskDialog taskDialog;
    private int maxVideoPage;
    private OratorParams mainParams;
    private DataLoadEntity dataLoadEntity;
    private DataLoadEntity taskLoadEntity;
    private OrationTasks orationTasks;
    private String shareSelf;
    private String shareElse;
    /**
     * Holds every delayed score-sync runnable posted after an upload success, so onDestroy can
     * remove any still pending from the handler.
     */
    private List<Runnable> syncScoreRunnablePool = new ArrayList<>();
    private RelativeLayout uploadRoot;
    private TextView tvUploadText;
    private ImageView ivUploadClose;
    private ImageView ivUploadRedo;
    private ImageView imgUploadAvatar;
    private ProgressBar pbUpload;
    private OratorTipAlertDialog cancelUploadAlert;
    private UnityControler aqiuControler;
    /**
     * Counts consecutive plays of other students' videos. Opening one's own video resets it to 0.
     * playStatistics reacts when it equals 3.
     */
    private int watchVideoCount=0;
    /**
     * Set by the first video opened from the grid. Once true, the scroll-depth behaviour in
     * position() can no longer fire.
     */
    private boolean hasWatchVideo = false;
    private OratorAqiuBehaviors aqiuBehaviors=new OratorAqiuBehaviors();
    /**
     * Base for the scroll-depth trigger in position(). The behaviour fires once the reported grid
     * position exceeds this plus 4, i.e. past 14.
     */
    private int scorllVideoCount=10;
    /**
     * Taken from the task list when a plan id is present. playStatistics uses it to pick behaviour
     * "3" over behaviour "2".
     */
    private boolean isCurrentTaskRecorded = false;
    private OratorTipAlertDialog fileNonentityAlert;
    private GridLayoutManager mLayoutManager;
    private Handler handler;
    private Runnable cancelTaskDiloagRunnable;
    private OratorPreloadView preloadView;
    private PreloadManager preloadManager;
    private OrationPreloadRes preloadRes;
    /**
     * Remembered when a play screen is opened, so onActivityResult can patch the same object after
     * request 1004 or 1005 returns.
     */
    private OrationTask currentTask;
    private OrationVideo currentVideo;
    /**
     * True only between onResume and onPause. A score that arrives while the screen is in the
     * background shows its toast but queues no comment audio.
     */
    private boolean notifyScore=false;

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_main;
    }

    @Override
    public OratorMainPresenter createPresenter() {
        return new OratorMainPresenter();
    }

    @Override
    protected void initView() {
        // Registers for the upload events before any view work, and onDestroy unregisters.
        // findView must run before the other init steps because they all use the views it looks
        // up.
        EventBus.getDefault().register(this);
        AudioPlayManager.getSingleton().init();
        findView();
        initStatusBar();
        initTitle();
        initRV();
        initSRL();
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar(){
        XesBarUtils.setTranslucentForImageView(this,0,null);
        XesBarUtils.StatusBarLightMode(this);
        ViewGroup.LayoutParams layoutParams = rvTitle.getLayoutParams();
        if(layoutParams==null){
            layoutParams=  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,XesDensityUtils.dp2px(48));
        }
        // The title bar grows by the status-bar height and gets the same top padding, so its 48dp
        // content sits below a translucent status bar. For example, 144px plus a 72px bar gives
        // 216px.
        layoutParams.height= XesDensityUtils.dp2px(48) + XesBarUtils.getStatusBarHeight(this);
        rvTitle.setPadding(0,XesBarUtils.getStatusBarHeight(this),0,0);
    }

    private String teachingVideo;
    /**
     * Returns the stored flag as it was before this call. The first time, it opens the sample
     * screen, saves true and returns false, so callers only run the guide and first-behaviour
     * steps on later loads.
     */
    private boolean showSampleVideo(String teachingVideo){
        this.teachingVideo=teachingVideo;
        // The flag lives in shared data under mode 2 and is written back with the same mode. The
        // read and the write must use the same key and mode.
        boolean showSampleVideo = ShareDataManager.getInstance().getBoolean("orator_show_sample_video",false, 2);
        if(!showSampleVideo){
            OrationSampleActivity.startActivityAutoClose(this,teachingVideo);
            ShareDataManager.getInstance().put("orator_show_sample_video",true,2);
        }
        return showSampleVideo;
    }

    private void initAqiu() {
        // The character's frame resources live in a preload folder named from the base resource.
        // If that folder is missing or empty, no actions are loaded and no tap listener is set.
        String path = OratorFileUtils.getPreloadFrameResPath(preloadRes.getBaseRes().baseResName());
        if(!checkOratorSrc(path)){
            return;
        }
        aqiuControler.loadActions(path);
        aqiuAnimprocessor.stopSpeak();
        // Each tap on the character queues one randomly chosen touch clip. The audio callbacks
        // then start and stop its speaking animation.
        aqiuControler.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                addAqiuSpeakTask();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void addAqiuSpeakTask() {
        // Builds the clip path from the subject folder plus a random touch resource, so repeated
        // taps can play different clips from the same set.
        String path = OratorFileUtils.getPreloadResPath(preloadRes.getAudioRes().subjectResName(),
                preloadRes.getAudioRes().getTouchResRandom());
        AudioPlayTask task = new AudioPlayTask(path);
        AudioPlayManager.getSingleton().addTask(task);
    }

    /**
     * Returns true only for an existing directory that lists at least one entry. A plain file or
     * an empty folder counts as unusable.
     */
    private boolean checkOratorSrc(String path) {
        File file = new File(path);
        if(!file.exists()){
            return false;
        }
        if(!file.isDirectory()){
            return false;
        }
        File[] files = file.listFiles();
        if(files.length==0){
            return false;
        }
        return true;
    }

    private void initSRL() {
        smartRefreshLayout.setEnableRefresh(true);
        // Load-more stays off until the first video page arrives in updateVideo. An empty page
        // turns it off again.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts paging at page 1 and reloads tasks without a load
                // entity. The video reload then follows from updateTasks. Behaviour flags are
                // re-synced in parallel.
                currentVideoPage=1;
                mPresenter.getOrationTasks(mainParams.getStuCouId(),mainParams.getCourseId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(),null);
                mPresenter.syncAqiuBehaviors(mainParams.getCourseId(), mainParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
              // Asks for the next page using the origin plan id. loadMoreVideo advances
              // currentVideoPage only if that page comes back non-empty.
              mPresenter.getOrationVideos(mainParams.getCourseId(),mainParams.getStuCouId(),mainParams.getOriginPlanId(),currentVideoPage+1,UserBll.getInstance().getMyUserInfoEntity().getStuId(),null);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Intent parsing comes before preload because the preload manager and every later request
        // read mainParams.
        getIntentData();
        preload();
    }

    /**
     * 预加载
     */
    private void preload(){
        // Nothing is fetched until the preload view reports finished. The remote data load is
        // chained from that callback, so preloadRes is always set before the character or any
        // behaviour audio uses it.
        preloadManager = new PreloadManager(this, mainParams,preloadView);
        preloadView.setFinishCallback(new OratorPreloadView.PreloadCallback() {
            @Override
            public void preloadFinished(OrationPreloadRes res) {
                // The archive entry becomes visible only after resources are ready. Its tap
                // handler still waits for orationTasks before it navigates.
                rootArchive.setVisibility(View.VISIBLE);
                preloadRes=res;
                initAqiu();
                getData();
            }

            @Override
            public void callRetry() {
                preloadManager.start();
            }
        });
        preloadManager.start();
    }

    private void getData() {
        // Restores the upload banner from the cached upload before the first network request, so a
        // pending or failed upload is visible right away.
        checkUnfinishedUploadTask();
        getRemoteData();
    }

    private void getRemoteData() {
        // Passes dataLoadEntity, unlike pull-to-refresh, so the first load and the retry runnable
        // set in findView show the load state over the main layout.
        currentVideoPage=1;
        mPresenter.getOrationTasks(mainParams.getStuCouId(),mainParams.getCourseId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(),dataLoadEntity);
    }

    private void getIntentData() {
        String orationParams = getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
        // The extra holds JSON for OratorParams. A missing or unparsable value leaves mainParams
        // null and only shows a toast.
        mainParams = JsonUtil.jsonToObject(orationParams, OratorParams.class);
        if(mainParams==null){
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
        }
        if(mainParams!=null&&!TextUtils.isEmpty(mainParams.getPlanId())){
            // Depends on itemMainHeadTask, which initRV creates. Integer.valueOf throws
            // NumberFormatException if the plan id is not numeric.
            itemMainHeadTask.setLockPlan(Integer.valueOf(mainParams.getPlanId()));
        }
    }

    private void initRV() {
        mRvAdapter=new OrationRVAdapter<>(this);
        itemMainHeadTask=new ItemMainHeadTask(this);
        itemMainHeadVTitle=new ItemMainVideoTitle();
        itemOrationVideo= new ItemOrationVideo();
        itemNoneVideo =new ItemMainNonePlace();
        itemOrationVideo.setClickCallback(this);
        itemOrationVideo.setPositionCallback(this);
        itemMainHeadVTitle.setClickCallback(this);
        itemMainHeadTask.setClickCallback(this);
        mRvAdapter.addItemViewDelegate(itemMainHeadTask);
        mRvAdapter.addItemViewDelegate(itemOrationVideo);
        mRvAdapter.addItemViewDelegate(itemMainHeadVTitle);
        mRvAdapter.addItemViewDelegate(itemNoneVideo);
        // Seeds the list with three fixed rows: task header at index 0, video title at 1 and a
        // placeholder at 2. Later updates replace rows by these indexes.
        mRvAdapter.addData(new HeadTasksState());
        mRvAdapter.addData(new HeadVTitleState());
        mRvAdapter.addData(new OrationLoadPlace(""));
        videoDecoration = new VideoDecoration();
        // The decoration and span lookup share one start index. It is 3 while the placeholder
        // fills row 2 and becomes 2 once real videos replace it, as switched in updateVideo.
        videoDecoration.setStartIndex(3);
        rvMainContent.addItemDecoration(videoDecoration);
        mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanSizeLookup(new LectureSpanLookup(3));
        rvMainContent.setLayoutManager(mLayoutManager);
        rvMainContent.setAdapter(mRvAdapter);
        // The presenter turns the total scroll distance into an alpha of 0 to 255. The title
        // background and text fade in together, e.g. 128 gives about 0.5 text opacity.
        rvMainContent.addOnScrollListener(new OratorRVScrollDistanceCallback() {
            @Override
            public void onDistanceChange(int distanceTotal) {
                int titleAlpha = mPresenter.getTitleAlpha(distanceTotal);
                rvTitle.setBackgroundColor(Color.argb(titleAlpha,248,212,134));
                tvTitle.setAlpha(titleAlpha/255f);
            }
        });
    }

    private void initTitle() {
        // The double-tap guard ignores rapid repeat taps. Navigation is skipped until the task
        // list has loaded, because the archive screen is opened with the same params.
        rootArchive.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (orationTasks == null) {
                    return;
                }
                OratorGrowthArchiveActivity.startActivity(OratorOlderMainActivity.this, mainParams);
            }
        });

        ivBackIcon.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                back();
            }
        });

    }

    private void findView() {
        // The task dialog is built before the views are looked up, and this activity is wired as
        // its click and visibility callback.
        taskDialog=new OrationTaskDialog(this);

        viewGroupContent = findViewById(R.id.orator_activity_main_rl);
        smartRefreshLayout = findViewById(R.id.orator_main_srl);
        rvMainContent = findViewById(R.id.orator_main_rv);
        rvMainContent.setItemAnimator(null);
        rootArchive = findViewById(R.id.orator_main_archive_root);
        ivBackIcon = findViewById(R.id.orator_main_back);
        ivTreasure = findViewById(R.id.orator_main_feature_iv);
        aqiuControler = findViewById(R.id.orator_main_aqiu);
        uploadRoot = findViewById(R.id.orator_main_head_upload);
        tvUploadText = findViewById(R.id.orator_main_head_upload_text);
        ivUploadClose = findViewById(R.id.orator_main_head_upload_close);
        imgUploadAvatar = findViewById(R.id.orator_main_head_upload_img);
        ivUploadRedo = findViewById(R.id.orator_main_head_upload_redo);
        pbUpload = findViewById(R.id.orator_main_head_upload_progress);
        rvTitle = findViewById(R.id.orator_activity_main_title);
        tvTitle = findViewById(R.id.orator_main_title_tv);
        preloadView = findViewById(R.id.orator_main_preload);

        taskDialog.setClickCallback(this);
        taskDialog.setVisibilityCallback(this);


        // Two load entities on the same container. The one with the extra argument drives the
        // first load and retry. The other is passed with the topic request when a task is tapped.
        dataLoadEntity = new DataLoadEntity(R.id.orator_activity_main_rl,1);
        taskLoadEntity = new DataLoadEntity(R.id.orator_activity_main_rl);
        // The retry action of the load state reruns the whole task-then-video chain.
        dataLoadEntity.setRunableRefresh(new Runnable() {
            @Override
            public void run() {
                getRemoteData();
            }
        });
        ivUploadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The confirm dialog is built once and reused. Confirming clears the cached upload
                // and hides the banner. Cancelling only closes the dialog.
                if (cancelUploadAlert == null) {
                    cancelUploadAlert = new OratorTipAlertDialog(OratorOlderMainActivity.this, getApplication());
                    cancelUploadAlert.setTitle("确定要退出上传吗")
                            .setSubtitle("已录制的内容将无法保存")
                            .setPositive("确定", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    cancelUploadAlert.cancelDialog();
                                    cancelUpload();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            })
                            .setNegative("取消", new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    cancelUploadAlert.cancelDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                }
                cancelUploadAlert.showDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivUploadRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Close and redo are hidden before the cache is checked, so a missing cache or
                // lost file leaves them hidden until a later failure event shows them again.
                ivUploadClose.setVisibility(View.GONE);
                ivUploadRedo.setVisibility(View.GONE);
                reUpload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers this activity so the shared audio manager reports the start and end of each
        // clip, which drive the character's speaking animation.
        AudioPlayManager.getSingleton().setCallback(this);
        aqiuAnimprocessor=new OratorAqiuProcessor(rvMainContent,aqiuControler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back() and the event is consumed, so the superclass never handles the
        // back key.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        finish();
    }

    private void cancelUpload() {
        OratorUploadCacheUtils.clearCache();
        uploadRoot.setVisibility(View.GONE);
        uploadViewHide();
    }

    private void reUpload() {
        // Restarts the upload service with the cached parameters as JSON under the same key the
        // service is started with elsewhere. A missing cache only shows a toast.
        OratorUploadParam cacheUtil = OratorUploadCacheUtils.getCache();
        if (cacheUtil != null) {
            if (!fileExists(cacheUtil)) {
                return;
            }
            Intent uploadService = new Intent(this, OratorUploadService.class);
            uploadService.putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.toJson(cacheUtil));
            startService(uploadService);
        } else {
            XesToastUtils.showToast("缓存文件信息错误");
        }
    }

    private boolean fileExists(OratorUploadParam oratorUploadParam) {
        File videoFile = new File(oratorUploadParam.getVideoUrl());
        File imgFile = new File(oratorUploadParam.getImgUrl());
        // The video file must always exist. The cover image is required only when the video type
        // is "RECORD".
        if (!videoFile.exists() || (!imgFile.exists() && "RECORD".equals(oratorUploadParam.getVideoType()))) {
            // The alert is created once with the file objects of that first failing call. Its
            // confirm deletes those files and closes the dialog.
            if (fileNonentityAlert == null) {
                fileNonentityAlert = new OratorTipAlertDialog(this, getApplication());
                fileNonentityAlert.setTitle("抱歉录制的视频已丢失，请重新录制")
                        .setPositive("确定", new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                videoFile.delete();
                                imgFile.delete();
                                fileNonentityAlert.cancelDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
            fileNonentityAlert.showDialog();
            return false;
        }
        return true;
    }


    public static void startActivity(Context context, String oratorParams) {
        Intent intent = new Intent(context, OratorOlderMainActivity.class);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", oratorParams);
        context.startActivity(intent);
    }

    @Override
    public void loadMoreVideo(OrationVideos orationVideos) {
        List<Object> newVideoList=new ArrayList<>();
        if(orationVideos!=null&&orationVideos.getList()!=null){
            newVideoList.addAll(orationVideos.getList());
        }
        smartRefreshLayout.finishLoadMore();
        // A null result or an empty page counts as the end. The footer text is a static field of
        // the footer class, so the new text is set for the class as a whole.
        if(orationVideos==null||newVideoList.size()==0){
            ClassicsFooter.REFRESH_FOOTER_NOTHING="没有更多了";
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            currentVideoPage=currentVideoPage+1;
            mRvAdapter.addDatum(newVideoList);
        }
    }

    @Override
    public void updateTreasureState(OrationTreasureInfo orationTreasureInfo) {
        // Ends the refresh spinner, shows the box state, then reloads the task list without a load
        // entity.
        smartRefreshLayout.finishRefresh();
        initTreasureStatus(orationTreasureInfo);
        mPresenter.getOrationTasks(mainParams.getStuCouId(),mainParams.getCourseId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(),null);
    }

    /**
     * 初始化宝箱状态
     * @param orationTreasureInfo
     */
    private void initTreasureStatus(OrationTreasureInfo orationTreasureInfo) {
        // Scans every box. The last box with status 0 and the last with status 2 are kept, and a
        // status-2 box is shown in preference to a status-0 one. With neither, the icon is hidden.
        List<OrationTreasure> orationTreasures = orationTreasureInfo.getBoxDetails();
        OrationTreasure orationTreasureOpenEd=null;
        OrationTreasure orationTreasureOpening=null;
        for (int i = 0; i < orationTreasures.size(); i++) {
            OrationTreasure treasure = orationTreasures.get(i);
            if(treasure.getBoxStatus()== 0){
                orationTreasureOpening=treasure;
                continue;
            }
            if(treasure.getBoxStatus()==2){
                orationTreasureOpenEd=treasure;
                continue;
            }
        }
        if(orationTreasureOpenEd==null&&orationTreasureOpening==null){
            ivTreasure.setVisibility(View.GONE);
            return;
        }
        if(orationTreasureOpenEd!=null){
            ivTreasure.setVisibility(View.VISIBLE);
            setTreasureImage(orationTreasureOpenEd);
        }else if(orationTreasureOpening != null){
            ivTreasure.setVisibility(View.VISIBLE);
            setTreasureImage(orationTreasureOpening);
        }else {
            ivTreasure.setVisibility(View.GONE);
        }
    }

    private void setTreasureImage(OrationTreasure ort) {
        // Levels 1 to 4 map to the four box images. Any other level leaves the icon showing
        // whatever image it had before.
        switch (ort.getBoxLevel()){
            case 1:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang1);
                break;
            case 2:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang2);
                break;
            case 3:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang3);
                break;
            case 4:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang4);
                break;
        }
    }

    private void setTreasureState(OrationTreasure orationTreasure) {
        // Driven by the task list's box detail. Only showBox equal to 1 shows the icon, and then
        // the level picks the image as in setTreasureImage.
        if (orationTreasure.getShowBox() != 1) {
            ivTreasure.setVisibility(View.GONE);
            return;
        } else {
            ivTreasure.setVisibility(View.VISIBLE);
        }
        switch (orationTreasure.getBoxLevel()) {
            case 1:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang1);
                break;
            case 2:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang2);
                break;
            case 3:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang3);
                break;
            case 4:
                ivTreasure.setImageResource(R.drawable.xxyjj_baoxiang4);
                break;
        }
    }

    @Override
    public void updateMagicSpaceState(HeadMagicState headMagicState) {
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void updateTasks(OrationTasks orationTasks, DataLoadEntity dataLoadEntity) {
        // The course id from the task response overwrites the one from the intent, so the
        // behaviour sync and video request below use the server's value.
        mainParams.setCourseId(String.valueOf(orationTasks.getCourseId()));
        mPresenter.syncAqiuBehaviors(mainParams.getCourseId(), mainParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
        smartRefreshLayout.finishRefresh();
        this.orationTasks=orationTasks;
        mainParams.setMaxPlanNum(orationTasks.getMaxPlanNum());
        mainParams.setPlayElementSwitch(orationTasks.getVideoElementSwitch());
        // An empty task list leaves the header, box icon and video grid unchanged and starts no
        // video request.
        if(orationTasks!=null&&orationTasks.getList()!=null&&orationTasks.getList().size()!=0){
            mRvAdapter.replaceData(0,new HeadTasksState(orationTasks.getList(),orationTasks.getTitleIndex()));
            setTreasureState(orationTasks.getBoxDetail());
            // The first video page is chained here with the caller's load entity. It uses the plan
            // id, while load-more uses the origin plan id.
            mPresenter.getOrationVideos(mainParams.getCourseId(),mainParams.getStuCouId(),mainParams.getPlanId(),currentVideoPage, UserBll.getInstance().getMyUserInfoEntity().getStuId(),dataLoadEntity);
            if(!TextUtils.isEmpty(mainParams.getPlanId())){
                // Records whether the locked plan already has a recording. playStatistics uses
                // this to pick between behaviours "3" and "2".
                isCurrentTaskRecorded=this.orationTasks.isTaskHasRecorded(Integer.valueOf(mainParams.getPlanId()));
            }
        }
    }

    @Override
    public void updateVideo(OrationVideos oratorVideos) {
        List<Object> newVideolist=new ArrayList<>();
        if (oratorVideos != null) {
            newVideolist.addAll(oratorVideos.getList());
            shareSelf = oratorVideos.getShareSelf();
            shareElse = oratorVideos.getShareElse();
            tvTitle.setText(oratorVideos.getPageTitle()==null?"":oratorVideos.getPageTitle());
        }
        // Load-more is enabled first and switched back off in the empty branch, so it stays on
        // only when at least one video arrived.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.finishRefresh();
        if(oratorVideos==null||newVideolist.size()==0) {
            String videoEmptyDesc = oratorVideos.getNoneVideoDesc()==null?"":oratorVideos.getNoneVideoDesc();
            if(showSampleVideo(oratorVideos.getTeachingVideo())){
                //引导页面消失后再执行流程
                checkShowDirection();
                checkAqiuFirstBehavior();
            }
            videoDecoration.setStartIndex(3);
            mLayoutManager.setSpanSizeLookup(new LectureSpanLookup(3));
            // An empty first page keeps the placeholder at row 2 with the server's description, or
            // an empty string when none is given.
            mRvAdapter.replaceData(2,new OrationLoadPlace(videoEmptyDesc));
            smartRefreshLayout.setEnableLoadMore(false);
            return;
        }
        // A non-empty first page rebuilds the list as the two header rows plus the new videos. The
        // placeholder and any earlier pages are dropped, which matches currentVideoPage being 1
        // here.
        List<Object> tempList=new ArrayList<>();
        tempList.add(mRvAdapter.getDatas().get(0));
        tempList.add(mRvAdapter.getDatas().get(1));
        videoDecoration.setStartIndex(2);
        mLayoutManager.setSpanSizeLookup(new LectureSpanLookup(2));
        tempList.addAll(newVideolist);
        mRvAdapter.updateData(tempList);
        // Clears any no-more-data state left by an earlier load-more, so paging can continue after
        // a refresh.
        smartRefreshLayout.setNoMoreData(false);
        if(showSampleVideo(oratorVideos.getTeachingVideo())){
            //引导页面消失后再执行流程
            checkShowDirection();
            checkAqiuFirstBehavior();
        }
    }

    /**
     * 检查显示主页面指导页面
     */
    private void checkShowDirection(){
        // Opens the guide dialog while the flag is unset. This method does not write the flag.
        boolean showDirection = ShareDataManager.getInstance().getBoolean("orator_show_main_guide",false, 2);
        if(!showDirection){
            new OratorMainGuideDialog(this).showDialog();
        }
    }

    /**
     * 首次触发流程为，显示行为
     */
    private void checkAqiuFirstBehavior(){
        // A record value of 1 skips the whole check. Otherwise behaviour "1" plays only when its
        // state is exactly "0", so an unknown id with a null state also does nothing.
        if(aqiuBehaviors.getRecord()==1){
            return;
        }else {
            String behaviorState = aqiuBehaviors.getBehaviorStateById("1");
            if("0".equals(behaviorState)){
                String behaviorRes = preloadRes.getAudioRes().getBehaviorResById("1");
                String audioResSubject = preloadRes.getAudioRes().subjectResName();
                String path= OratorFileUtils.getPreloadResPath(audioResSubject,behaviorRes);
                AudioPlayTask apt = new AudioPlayTask(path);
                AudioPlayManager.getSingleton().addTask(apt);
                // Marks the behaviour as done locally before the server confirms, so a second call
                // in the same session finds "1" and does not play the clip again.
                updateLocalBehaviors("1");
                submitAiuBehavior("1");
            }
        }
    }

    private void checkUnfinishedUploadTask() {
        // With no cached upload there is nothing to restore. Every branch below also requires the
        // cached student id to match the logged-in student.
        OratorUploadParam oup = OratorUploadCacheUtils.getCache();
        if (oup == null) {
            return;
        }
        String loginStuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // While the service is still running, the banner shows live progress with no retry or
        // close. It is filled in only if it is hidden, so a visible banner is not reset.
        if (OratorUploadService.isServiceAlive()) {
            if (uploadRoot.getVisibility() == View.GONE && loginStuId.equals(oup.getStuId())) {
                uploadRoot.setVisibility(View.VISIBLE);
                ivUploadRedo.setVisibility(View.GONE);
                ivUploadClose.setVisibility(View.GONE);
                tvUploadText.setText("上传中 " + OratorUploadService.getProgress() + "%...");
                pbUpload.setProgress(OratorUploadService.getProgress());
                ImageLoader.with(this)
                        .load(oup.getImgUrl())
                        .into(imgUploadAvatar);
                uploadViewShow();
            }
            return;
        }
        // A cached upload with no running service is treated as failed, and the banner shows retry
        // and close.
        if (loginStuId.equals(oup.getStuId())) {
            uploadRoot.setVisibility(View.VISIBLE);
            ivUploadRedo.setVisibility(View.VISIBLE);
            ivUploadClose.setVisibility(View.VISIBLE);
            tvUploadText.setText("上传失败");
            ImageLoader.with(this)
                    .load(oup.getImgUrl())
                    .into(imgUploadAvatar);
            uploadViewShow();
        }
    }


    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(OratorUploadService.class.getSimpleName())) {
                Log.e("service", service.service.getClassName());
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadMoreFail(String msg) {
        smartRefreshLayout.finishLoadMore(false);
        XesToastUtils.showToast(msg);
    }

    @Override
    public void refreshFail(String msg) {
        smartRefreshLayout.finishRefresh(false);
        XesToastUtils.showToast(msg);
    }

    @Override
    public void getPlanTopicSuccess(OrationTaskTopic task) {
        taskDialog.showData(task);
    }

    @Override
    public void getPlanTopicFailure(String msg) {
        // The runnable and the main-looper handler are created once and shared with the score-sync
        // posts. The task dialog closes 1000 ms after a topic fetch fails.
        if(cancelTaskDiloagRunnable==null){
            cancelTaskDiloagRunnable=new Runnable() {
                @Override
                public void run() {
                    taskDialog.cancelDialog();
                }
            };
        }
        if(handler==null){
            handler=new Handler(getMainLooper());
        }
        handler.postDelayed(cancelTaskDiloagRunnable,1000);
    }

    @Override
    public void onClick(View view, Object object) {
        // Not part of the else-if chain, so a video click is also checked against the ids below.
        // None of them match the video item id.
        if (view.getId() == R.id.orator_layout_main_rv_item_video) {
            toPlayVideo((OrationVideo) object);
        }
        if (view.getId() == R.id.orator_main_task_all_tv) {
            toAllTask();
        } else if (view.getId() == R.id.orator_main_task_record || view.getId() == R.id.orator_main_task_state) {
            OrationTask ot = (OrationTask) object;
            int recordeStatus = ot.getRecordeStatus();
            // Status 1 opens the recorded video for playback. Status 2 fetches the topic, and
            // getPlanTopicSuccess then fills the task dialog. Any other status does nothing.
            switch (recordeStatus) {
                case 1:
                    toPlayVideo(ot);
                    break;
                case 2:
                    //此处需要拉取任务详情
                    mPresenter.getPlanTopic(mainParams.getCourseId(), ot, taskLoadEntity);
                    break;
            }
        } else if(view.getId()==R.id.orator_main_head_rv_item_sample){
            OrationSampleActivity.startActivity(this,teachingVideo);
        }else if(view.getId()==R.id.orator_task_dialog_record_btn||view.getId()==R.id.orator_layout_topic_dialog_action){
            OrationTaskTopic topic= (OrationTaskTopic) object;
            toRecordVideo(topic);
        }else if(view.getId()==R.id.orator_task_dialog_close_iv||view.getId()==R.id.orator_layout_topic_dialog_title){
            OrationTaskTopic topic= (OrationTaskTopic) object;
        }
    }

    private void toRecordVideo(OrationTaskTopic topic) {
        // Only one upload may be pending at a time. Recording is refused with a toast while the
        // cache holds an unfinished task.
        if (OratorUploadCacheUtils.hasUnfinishedTask()) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_upload_task_unfinished));
            return;
        }
        if(topic==null){
            return;
        }
        RecordParams rp = new RecordParams();
        // Ids are turned into strings by concatenation. The activity fields stay empty on this
        // path, and the record comment comes from the topic.
        rp.setPlanId(""+ topic.getTask().getPlanId());
        rp.setPlanSortId(""+ topic.getTask().getPlanSort());
        rp.setPlanName(topic.getTask().getPlanName());
        rp.setTaskId(""+ topic.getTask().getTaskId());
        rp.setActivityName("");
        rp.setActivityId("");
        rp.setRecordComment(topic.getTopic().getRecord_comment());
        // The dialog is closed only after the record screen has been started.
        OratorVideoRecordActivity.startActivity(this, mainParams, JsonUtil.toJson(rp));
        taskDialog.cancelDialog();
    }

    private void toRecordVideo(OrationTask ot) {
        if (OratorUploadCacheUtils.hasUnfinishedTask()) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_upload_task_unfinished));
            return;
        }
        RecordParams rp = new RecordParams();
        rp.setPlanId(""+ot.getPlanId());
        rp.setPlanSortId(""+ot.getPlanSort());
        rp.setPlanName(ot.getPlanName());
        rp.setTaskId(""+ot.getTaskId());
        rp.setActivityName("");
        rp.setActivityId("");
        // Math.random() is in [0,1), so the value lies in [1,5) and the cast yields 1 to 4. For
        // example, 0.6 × 4 + 1 = 3.4 gives comment 3, so every case is covered.
        double max = 5.0;
        double min = 1.0;
        int choosed = (int) ((Math.random() * (max - min)) + min);
        switch (choosed){
            case 1:
                rp.setRecordComment(getResources().getString(R.string.orator_record_comment_1));
                break;
            case 2:
                rp.setRecordComment(getResources().getString(R.string.orator_record_comment_2));
                break;
            case 3:
                rp.setRecordComment(getResources().getString(R.string.orator_record_comment_3));
                break;
            case 4:
                rp.setRecordComment(getResources().getString(R.string.orator_record_comment_4));
                break;
        }
        OratorVideoRecordActivity.startActivity(this, mainParams, JsonUtil.toJson(rp));
    }

    private void toPlayVideo(OrationTask task) {
        this.currentTask=task;
        // Plays the student's own recording, so the logged-in student id and a me flag of 1 are
        // sent. Request 1004 sends the result back to the task branch of onActivityResult.
        PlayParams pp = new PlayParams();
        pp.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        pp.setStuName(task.getStuName());
        pp.setStuImg(task.getStuImg());
        pp.setPlanId(task.getPlanId()+"");
        pp.setPlanSortId(task.getPlanSort()+"");
        pp.setPlanName(task.getPlanName());
        pp.setPlanSortName(task.getPlanSortName());
        pp.setTaskId(task.getTaskId()+"");
        pp.setMe(1);
        pp.setThumbUp(task.getThumbUp());
        pp.setThumbUpNum(task.getThumbUpNum());
        pp.setVideoUrl(task.getVideoUrl());
        pp.setId(""+task.getVideoId());
        pp.setImgUrl(task.getImgUrl());
        // Request 1005 routes the result to the video branch, and it also runs playStatistics on
        // every return, whatever the result code.
        OratorVideoPlayerActivity.startActivity4Result(this, mainParams, 1004, JsonUtil.objectToJson(pp));
    }

    private void toPlayVideo(OrationVideo ov) {
        this.currentVideo=ov;
        PlayParams pp = new PlayParams();
        pp.setStuId(ov.getStuId()+"");
        pp.setStuName(ov.getStuName());
        pp.setStuImg(ov.getStuImg());
        pp.setPlanId(ov.getPlanId()+"");
        pp.setPlanSortId(ov.getPlanSortId()+"");
        pp.setPlanName(ov.getPlanName());
        pp.setPlanSortName(ov.getPlanSortName());
        pp.setTaskId(ov.getTaskId()+"");
        pp.setMe(ov.getMe());
        pp.setThumbUp(ov.getThumbUp());
        pp.setThumbUpNum(ov.getThumbUpNum());
        pp.setVideoUrl(ov.getVideoUrl());
        pp.setImgUrl(ov.getImgUrl());
        pp.setId(""+ov.getId());
        OratorVideoPlayerActivity.startActivity4Result(this, mainParams, 1005, JsonUtil.objectToJson(pp));
        hasWatchVideo=true;
        // Opening one's own video resets the streak counter, and each other student's video adds
        // one. The count decides when playStatistics fires.
        if(ov.getMe()==1){
            watchVideoCount=0;
        }else {
            watchVideoCount++;
        }
    }

    private void toAllTask() {
        OrationTasksActivity.startActivity(this, mainParams);
    }

    @Override
    protected void onDestroy() {
        // Stops the preload and removes every pending score sync and delayed dialog close, so none
        // can run against a destroyed activity.
        preloadManager.stop();
        if(handler!=null&&syncScoreRunnablePool.size()!=0){
            for (Runnable r : syncScoreRunnablePool) {
                handler.removeCallbacks(r);
            }
            syncScoreRunnablePool.clear();
        }
        if(cancelTaskDiloagRunnable!=null&&handler!=null){
            handler.removeCallbacks(cancelTaskDiloagRunnable);
        }
        // Releases the shared audio manager and unregisters from EventBus before the superclass
        // teardown.
        AudioPlayManager.getSingleton().release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Play statistics run before the result-code check, so backing out of a video still counts
        // toward the streak.
        if(requestCode== 1005){
            playStatistics();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // The guide and first-behaviour checks run only on RESULT_OK for this request code.
        if(requestCode==1006){
            checkShowDirection();
            checkAqiuFirstBehavior();
            return;
        }
        if (requestCode == 1004) {
            // An operate value of 0 or no remembered task means nothing changed.
            int operate = data.getIntExtra("result_data", 0);
            if (operate == 0) {
                return;
            }
            if(currentTask==null){
                return;
            }
            // 2002 clears the video URL, sets record status 2 and refreshes the header task. 2001
            // sets thumbs-up and adds one to its count. Either way the matching grid video is then
            // updated.
            if (operate == 2002) {
                currentTask.setVideoUrl("");
                currentTask.setRecordeStatus(2);
                itemMainHeadTask.setTaskState(currentTask);
            } else if (operate == 2001) {
                currentTask.setThumbUp(1);
                currentTask.setThumbUpNum(currentTask.getThumbUpNum() + 1);
            }
            updateVideoList(currentTask);
        }
        if (requestCode == 1005) {
            int operate = data.getIntExtra("result_data", 0);
            if (operate == 0) {
                return;
            }
            if(currentVideo==null){
                return;
            }
            // The same two codes applied to a grid video. The adapter row is refreshed, and the
            // change is copied into the task header by upTaskList.
            if (operate == 2002) {
                currentVideo.setVideoUrl("");
            } else if (operate == 2001) {
                currentVideo.setThumbUp(1);
                currentVideo.setThumbUpNum(currentVideo.getThumbUpNum() + 1);
            }
            mRvAdapter.updateItem(currentVideo);
            upTaskList(currentVideo);
        }
    }

    /**
     * 更新对应视频列表状态
     * @param video
     */
    private void upTaskList(OrationVideo video) {
        // Matches on the remembered video's id, not on the argument. Only the first task whose
        // video id matches is changed. An empty URL sets status 2, and row 0 is redrawn because
        // all tasks render inside that header row.
        for (OrationTask ot : orationTasks.getList()) {
            if (currentVideo.getId() == ot.getVideoId()) {
                ot.setThumbUp(video.getThumbUp());
                if(TextUtils.isEmpty(video.getVideoUrl())){
                    ot.setRecordeStatus(2);
                }
                mRvAdapter.notifyItemChanged(0);
                break;
            }
        }
    }

    /**
     * 更新视频列表
     * @param orationTask
     */
    private void updateVideoList(OrationTask orationTask) {
        // Walks the whole adapter list, skipping header and placeholder rows by type. The first
        // video with the task's video id gets its URL and thumbs-up copied, and only that row is
        // redrawn.
        List<Object> videoList = mRvAdapter.getDatas();
        for (int i = 0; i < videoList.size(); i++) {
            Object orationVideo = videoList.get(i);
            if(orationVideo instanceof OrationVideo){
                OrationVideo video = (OrationVideo) orationVideo;
                if (video.getId() == orationTask.getVideoId()) {
                    video.setVideoUrl(orationTask.getVideoUrl());
                    video.setThumbUp(orationTask.getThumbUp());
                    mRvAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * 播放统计
     * 观看他人视频满3次时，按当前任务是否已录制播放对应行为
     */
    private void playStatistics() {
        // The counter must equal exactly 3: a fourth play in a row makes it 4 and nothing happens
        // until one's own video resets it.
        if(watchVideoCount != 3){
            return;
        }
        // A recorded current task selects behaviour "3", otherwise "2". Each plays its clip at
        // most once, and only while its state is not "1".
        if(isCurrentTaskRecorded){
            if("1".equals(aqiuBehaviors.getBehaviorStateById("3"))){
                return;
            }else {
                submitAiuBehavior("3");
                String behaviorRes = preloadRes.getAudioRes().getBehaviorResById("3");
                String audioResSubject = preloadRes.getAudioRes().subjectResName();
                String path= OratorFileUtils.getPreloadResPath(audioResSubject,behaviorRes);
                AudioPlayTask apt = new AudioPlayTask(path);
                AudioPlayManager.getSingleton().addTask(apt);
                updateLocalBehaviors("3");
            }
        }else {
            if("1".equals(aqiuBehaviors.getBehaviorStateById("2"))){
                return;
            }else {
                submitAiuBehavior("2");
                String behaviorRes = preloadRes.getAudioRes().getBehaviorResById("2");
                String audioResSubject = preloadRes.getAudioRes().subjectResName();
                String path= OratorFileUtils.getPreloadResPath(audioResSubject,behaviorRes);
                AudioPlayTask apt = new AudioPlayTask(path);
                AudioPlayManager.getSingleton().addTask(apt);
                updateLocalBehaviors("2");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Score comment audio is allowed only while the screen is in the foreground.
        notifyScore=true;
    }

    @Override
    protected void onPause() {
        notifyScore=false;
        // Drops queued character audio when the screen leaves the foreground.
        AudioPlayManager.getSingleton().removeTask();
        super.onPause();
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters fall back to empty strings when the intent params failed to parse.
        Map<String,Object> pvMap=new HashMap<>();
        pvMap.put("plan_id",mainParams!=null?mainParams.getPlanId():"");
        pvMap.put("subject_id",mainParams!=null?mainParams.getSubjectId():"");
        pvMap.put("course_id",mainParams!=null?mainParams.getCourseId():"");
        return pvMap;
    }

    //===================== 上传事件=================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStart(OratorUploadStartEvent startEvent) {
        // A started upload shows the banner at 0% with retry and close hidden, using the cover
        // image from the event.
        OratorUploadParam data = startEvent.getData();
        ImageLoader.with(this)
                .load(data.getImgUrl())
                .into(imgUploadAvatar);
        tvUploadText.setText("上传中 0%...");
        pbUpload.setProgress(0);
        ivUploadRedo.setVisibility(View.GONE);
        ivUploadClose.setVisibility(View.GONE);
        uploadRoot.setVisibility(View.VISIBLE);
        uploadViewShow();
    }

    private boolean showFirstFrame = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(OratorUploadProgressEvent progressEvent) {
        // On the first progress event of each upload, the cover image is reloaded from the cache.
        // The flag is cleared on success or failure, so the next upload reloads it too.
        if(!showFirstFrame){
            showFirstFrame = true;
            OratorUploadParam cache = OratorUploadCacheUtils.getCache();
            if (cache != null) {
                ImageLoader.with(OratorOlderMainActivity.this)
                        .load(cache.getImgUrl())
                        .into(imgUploadAvatar);
            }
        }
        // Each event also forces the banner visible and hides retry and close, in case an earlier
        // failure had shown them.
        pbUpload.setProgress(progressEvent.getPencent());
        ivUploadClose.setVisibility(View.GONE);
        ivUploadRedo.setVisibility(View.GONE);
        uploadRoot.setVisibility(View.VISIBLE);
        tvUploadText.setText("上传中 " + progressEvent.getPencent() + "%...");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(OratorUploadSuccessEvent successEvent) {
        Log.e("upload event", "onUploadSuccess: " + successEvent.getData().getPlanId());
        uploadRoot.setVisibility(View.GONE);
        uploadViewHide();
        XesToastUtils.showToast("演讲视频上传成功");
        // The auto refresh reloads tasks and videos so the new recording appears, while the score
        // is fetched separately after a delay.
        smartRefreshLayout.autoRefresh();
        showFirstFrame = false;
        sendDelaySyncScore(successEvent.getData());
    }

    private void sendDelaySyncScore(OratorUploadParam uploadParam) {
        if(handler==null){
            handler=new Handler(getMainLooper());
        }
        Runnable syncRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("upload", "run: " + uploadParam.toString());
                mPresenter.getVideoScore(uploadParam.getStuId(), uploadParam.getCourseId(), uploadParam.getPlanId());
            }
        };
        // The score is requested 120000 ms (two minutes) after the upload succeeds. Each runnable
        // is kept in the pool so onDestroy can remove it.
        handler.postDelayed(syncRunnable, 120000);
        syncScoreRunnablePool.add(syncRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailure(OratorUploadFailureEvent failureEvent) {
        // The banner stays visible in a failed state with retry and close shown, and a toast
        // appears only when the event carries a message.
        tvUploadText.setText("上传失败");
        ivUploadRedo.setVisibility(View.VISIBLE);
        ivUploadClose.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(failureEvent.getMessage())){
            XesToastUtils.showToast(failureEvent.getMessage());
        }
        showFirstFrame = false;
    }


    private void uploadViewShow(){
    }

    private void uploadViewHide(){
    }

    /**
     * 评分逻辑 播放文件
     */
    @Override
    public void syncVideoScore(OrationScore oratorScore) {
        // A score is acted on only when aiReturn is 1. Otherwise the result is ignored with no
        // toast.
        if(oratorScore.getAiReturn()==1){
            // Level 3 at 85 or more, 2 from 65 up to 85, and 1 below 65. For example, 90 gives 3,
            // 70 gives 2 and 50 gives 2 − 1 = 1.
            int scoreLevel=3;
            if(oratorScore.getTotalScore()<85){
                scoreLevel=2;
            }
            if(oratorScore.getTotalScore()<65){
                scoreLevel-=1;
            }
            if(notifyScore){
                AudioPlayTask task=new AudioPlayTask(2,OratorFileUtils.getOratorAqiuSpeakCommentSrc(scoreLevel));
                AudioPlayManager.getSingleton().addTask(task);
            }
            XesToastUtils.showToast("演讲视频获得了"+oratorScore.getTotalScore()+"分");
        }
    }

    @Override
    public void onSyncAqiuBehaviorSuccess(OratorAqiuBehaviors oratorAqiuBehaviors) {
        // Replaces the whole local set, including entries patched by updateLocalBehaviors. The
        // server copy becomes the source of truth after each sync.
        aqiuBehaviors=oratorAqiuBehaviors;
    }

    @Override
    public void onSyncAqiuBehaviorFailure(String msg) {

    }

    @Override
    public void onSubmitAqiuBehaviorSuccess(String behaviorId) {
        // After each submitted behaviour, the full set is re-synced from the server.
        mPresenter.syncAqiuBehaviors(mainParams.getCourseId(), mainParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
    }

    @Override
    public void onSubmitAqiuBehaviorFailure(String msg) {

    }

    @Override
    public void onStart(AudioPlayTask task) {
        // The character's speaking animation follows each clip played by the shared audio manager,
        // from start to stop.
        aqiuAnimprocessor.startSpeak();
    }

    @Override
    public void onStop(AudioPlayTask task) {
        aqiuAnimprocessor.stopSpeak();
    }

    @Override
    public void position(int position) {
        // The scroll-depth behaviour is skipped once any grid video has been opened in this
        // session.
        if(hasWatchVideo){
            return;
        }
        // Fires once the grid reports a position above 14 and behaviour "4" is still "0". Its clip
        // comes from a fixed watch path, not the preloaded audio set.
        if(position>scorllVideoCount+4){
            if("0".equals(aqiuBehaviors.getBehaviorStateById("4"))){
                submitAiuBehavior("4");
                String path= OratorFileUtils.getOratorAqiuSpeakWatchSrc("4");
                AudioPlayTask apt = new AudioPlayTask(path);
                AudioPlayManager.getSingleton().addTask(apt);
                updateLocalBehaviors("4");
            }
        }
    }

    private void updateLocalBehaviors(String behaviorId){
        // Adds an entry when the id is absent, creating the list if needed, then sets the value to
        // "1" so later checks for "0" fail until a server sync replaces the set.
        OratorAqiuBehavior behaviorById = aqiuBehaviors.getBehaviorById(behaviorId);
        if(behaviorById==null){
            behaviorById=new OratorAqiuBehavior();
            behaviorById.setBehaviorId(behaviorId);
            if(aqiuBehaviors.getBehaviours()==null){
                aqiuBehaviors.setBehaviours(new ArrayList<OratorAqiuBehavior>());
            }
            aqiuBehaviors.getBehaviours().add(behaviorById);
        }
        behaviorById.setValue("1");
    }


    private void submitAiuBehavior(String behaviorId){
        // Every submission reports the behaviour with value "1" for the current course,
        // course-student id and logged-in student.
        mPresenter.submitAqiuBehavior(mainParams.getCourseId(), mainParams.getStuCouId(), UserBll.getInstance().getMyUserInfoEntity().getStuId(), behaviorId,"1");
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }
}
