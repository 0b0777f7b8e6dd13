/*
 * Hosts the landscape recording screen: a courseware page in a web view on one side, a rounded
 * camera preview and a record controller on the other. The fragment acts as the view for
 * LandRecordPresenter, forwarding controller actions to it and applying the control states, time
 * and volume it reports back. At startup it reads launch parameters from the activity intent,
 * observes the plan held in the shared OratorPageState, creates the presenter and then checks the
 * QbSdk core. When no usable web core is present it switches the presenter to screen recording and
 * asks the system for screen-capture consent. A service is used from API 26 on, while older
 * devices take the MediaProjection directly in onActivityResult.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.sdk.ScreenRecorder;
import com.garrora.screencast.sdk.preview.options.PreviewOption;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.LandRecordPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state.OratorPageState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.RoundRectOutlineProvider;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoPreviewActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorDialogFactory;
import com.evrirex.parentsmeeting.modules.newinstantvideo.service.ScreenRecordService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.ScreenRecordManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.CoursewareWebView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.TextProgressBar;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.VolumeView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;

import java.util.Map;

import rx.Single;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LandRecordFragment extends Fragment implements LandRecordContract.View, ControllerView.ActionCallback {

    /**
     * Bundle key under which newInstance stores the page state and getPageState reads it back.
     */
    private static final String ARGS_ORATOR_PAGE_STATE = "OratorPageState";

    private static final String TAG = "LandRecordFragment";

    // 预览画布宽
    private static final int PREVIEW_WIDTH = 320;
    // 预览画布高
    private static final int PREVIEW_HEIGHT = 240;

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, and its size
     * is passed as the screen-record frame size.
     */
    private View mView;
    /**
     * Created lazily by getWebView and set back to null in onDestroyView, so every use is
     * null-checked.
     */
    private CoursewareWebView mWebView;
    private ConstraintLayout mContentContainerRl;
    private RelativeLayout mCoursewareContainerRl;
    private ControllerView mRecordCv;
    private TextView mTimeTv;
    private VolumeView mVolumeView;
    private TextView mStudentNameTv;
    private TextView mSolveTipsTv;
    private TextView mRecordTipsTv;
    private RoundRectOutlineProvider mRoundProvider;

    // 录音预览画布
    private CameraPreviewView mPreviewView;
    // 重新加载课件
    private TextView mReloadTv;
    /**
     * Built in initView from mPreviewView; started by startPreview and stopped in onPause and
     * onStop.
     */
    private PreviewOption mPreviewOption;

    /**
     * Each dialog is built on first use and kept, so later shows reuse the same instance and the
     * text it was built with.
     */
    private OratorRecordTipDialog mRecordTipDialog;
    private OratorTipAlertDialog mSolveTipsDialog;
    private OratorTipAlertDialog mUploadFailDialog;
    private OratorTipAlertDialog mRedoAlertDialog;
    private OratorTipAlertDialog mX5ErrorDialog;

    private LandRecordPresenter mRecordPresenter;
    /**
     * Latest plan delivered by the page state observer; null until the first non-null value
     * arrives.
     */
    private OrationPlanEntity mOrationPlan;
    private OratorParams mOratorParams;
    /**
     * True while the QbSdk core is not yet ready. It stays true until onDownloadFinish fires, and
     * it stops showCoursewareWebView from switching to screen recording during that time.
     */
    private boolean mIsDownloadX5;

    private View mX5DownloadView;
    private ProgressBar mX5DownloadPb;
    private TextView mX5DownloadTv;
    private TextProgressBar mProgressContainer;
    private ImageView mSnapshotIv;
    private ConstraintLayout cl_student_layout;
    private MediaProjectionManager projectionManager;
    /**
     * Set just before the screen-capture consent screen opens, so the next onResume skips the
     * courseware reload once and then clears the flag.
     */
    private boolean isScreenRecord = false;
    /**
     * True only after onActivityResult has started ScreenRecordService; onDestroyView stops the
     * service only in that case.
     */
    private boolean isStartRecordService = false;


    /**
     * Adds a new fragment only when the container holds none; otherwise it returns the existing
     * fragment, and the given page state is not applied to it.
     */
    public static Fragment replace(OratorPageState oratorPageState, FragmentManager fragmentManager, @IdRes int containerViewId) {
        Fragment fragment = fragmentManager.findFragmentById(containerViewId);
        if (fragment == null) {
            fragment = newInstance(oratorPageState);
            fragmentManager.beginTransaction()
                    .replace(containerViewId, fragment)
                    .commit();
        }
        return fragment;
    }

    /**
     * Removes whatever fragment sits in the container, of any type; an empty container is a no-op.
     */
    public static void remove(FragmentManager fragmentManager, @IdRes int containerViewId) {
        Fragment fragment = fragmentManager.findFragmentById(containerViewId);
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * The page state travels as a Parcelable argument, so getPageState can read it back in any
     * lifecycle callback.
     */
    public static LandRecordFragment newInstance(OratorPageState oratorPageState) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ORATOR_PAGE_STATE, oratorPageState);

        LandRecordFragment fragment = new LandRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The web view is detached from its container before it is destroyed, and the field is
        // cleared so later callbacks see no view.
        if (mCoursewareContainerRl != null) {
            mCoursewareContainerRl.removeAllViews();
        }

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        // The service and the shared ScreenRecordManager are released only if this fragment
        // started them. The manager callback and the QbSdk listener are cleared every time, so
        // neither keeps calling into a dead fragment.
        if (isStartRecordService && getActivity() != null) {
            Intent intent = new Intent(getActivity(), ScreenRecordService.class);
            getActivity().stopService(intent);
            isStartRecordService = false;
            ScreenRecordManager.getInstance().release();
        }
        ScreenRecordManager.getInstance().setCallback(null);

        QbSdk.setTbsListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPreviewOption != null) {
            mPreviewOption.stopPreview();
        }

        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground discards the current take through the presenter, and the redo
        // confirmation is closed so it cannot act on a reset recording.
        if (mRecordPresenter != null) {
            mRecordPresenter.resetRecord();
        }
        if (mPreviewOption != null) {
            mPreviewOption.stopPreview();
        }
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mRedoAlertDialog != null) {
            mRedoAlertDialog.cancelDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the camera preview, which also posts a presenter reset, on every return to the
        // foreground.
        startPreview();
        if (mWebView != null) {
            mWebView.onResume();

            // 从屏幕录制授权页返回时不重新加载课件
            if (isScreenRecord) {
                isScreenRecord = false;
            } else {
                mWebView.reload();
            }
        }
        // Marks the page as not recording after each resume, including the return from the preview
        // activity that action sets to recording.
        OratorPageState state = getPageState();
        if (state != null) {
            state.setRecording(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.orator_fragment_land_record, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, because initEvent attaches listeners to views that
        // initView looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        mSolveTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolveTipsAlert();
            }
        });
        mRecordTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OratorBuryUtil.clickBuryNew("click_03_124_002", mOratorParams);
                showRecordTipsAlert();
            }
        });
        // The preview is also started when the preview surface becomes available, so startPreview
        // can run both here and from onResume.
        mPreviewView.addCallback(new CameraPreviewView.CameraPreviewViewCallback() {
            @Override
            public void onStartPreview(SurfaceTexture surface) {
                startPreview();
            }

            @Override
            public void onSizeChange() {
            }
        });
        mReloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * The presenter reset is posted to the main thread through a view, while startPreview on the
     * preview option runs on an RxJava io thread so it does not block the caller. The reset is
     * skipped if the presenter does not exist yet.
     */
    private void startPreview() {
        mReloadTv.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordPresenter != null) {
                    mRecordPresenter.resetRecord();
                }
            }
        });
        if (mPreviewOption != null) {
            Single.just(mPreviewOption).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<PreviewOption>() {
                        @Override
                        public void call(PreviewOption previewOption) {
                            if (previewOption != null) {
                                previewOption.startPreview();
                            }
                        }
                    });
        }
    }

    protected void initView() {
        // One outline provider with a radius of 8 is shared by the preview view and the web view,
        // which gives both the same rounded clipping.
        mRoundProvider = new RoundRectOutlineProvider(8);

        mSnapshotIv = mView.findViewById(R.id.iv_snapshot);
        cl_student_layout = mView.findViewById(R.id.cl_student_layout);
        mContentContainerRl = mView.findViewById(R.id.cl_content_container);
        mCoursewareContainerRl = mView.findViewById(R.id.fl_courseware_container);

        mPreviewView = mView.findViewById(R.id.view_preview);
        mPreviewView.setOutlineProvider(mRoundProvider);
        mPreviewView.setClipToOutline(true);
        mReloadTv = mView.findViewById(R.id.tv_reload);

        mRecordCv = mView.findViewById(R.id.cv_record);
        mRecordCv.setDarkStyle(true);
        // Upper bound of the record progress, in the same units as the currentTime that
        // setRecordTime passes to setProgress.
        mRecordCv.setMaxProgress(180000);
        mRecordCv.setActionCallback(this);
        // Runs before mSolveTipsTv and mRecordTipsTv are looked up, so the null checks in
        // setDefaultControlState skip both tip views on this first call.
        setDefaultControlState();

        mTimeTv = mView.findViewById(R.id.tv_time);

        mVolumeView = mView.findViewById(R.id.view_volume);
        mVolumeView.setNormalColor(R.color.ORATOR_COLOR_4DFFFFFF);
        mStudentNameTv = mView.findViewById(R.id.tv_student_name);
        mSolveTipsTv = mView.findViewById(R.id.tv_solve_tips);
        mSolveTipsTv.setVisibility(View.GONE);
        mRecordTipsTv = mView.findViewById(R.id.tv_record_tips);

        mX5DownloadView = mView.findViewById(R.id.view_x5_loading);
        mX5DownloadView.setBackgroundResource(R.color.ORATOR_COLOR_FFE9A0);
        mProgressContainer = mView.findViewById(R.id.container_progress);
        mProgressContainer.setIndicatorImageResource(R.drawable.orator_ic_download_progress_text_bubble);
        mProgressContainer.setTextSize(XesDensityUtils.sp2px(18));
        mX5DownloadPb = mView.findViewById(R.id.orator_layout_download_resource_progress);
        mX5DownloadTv = mView.findViewById(R.id.orator_layout_download_resource_text);
        mX5DownloadTv.setText(R.string.orator_record_web_load_x5);
        // Preview canvas of PREVIEW_WIDTH by PREVIEW_HEIGHT (320 by 240) bound to the rounded
        // preview view.
        mPreviewOption = ScreenRecorder.makePreview(mPreviewView, PREVIEW_WIDTH, PREVIEW_HEIGHT, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters here. Params must exist before the presenter is built, and the presenter
        // must exist before checkX5CoreInit may call setIsScreenRecord on it.
        initIntentData();
        observerPlanInfo();
        initPresenter();
        checkX5CoreInit();

        // From API 26 on, the MediaProjection comes back through ScreenRecordManager after
        // ScreenRecordService starts. A null projection only shows a toast. Otherwise recording
        // starts with the root view's current width and height and the student layout.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            ScreenRecordManager.getInstance().setCallback(new ScreenRecordManager.Callback() {
                @Override
                public void initMediaProjection(MediaProjection mediaProjection) {
                    if (mediaProjection == null) {
                        XesToastUtils.showToast("无法录制，请稍后重试");
                        return;
                    }
                    if (mRecordPresenter != null) {
                        mRecordPresenter.startScreenRecord(mediaProjection, mView.getWidth(), mView.getHeight(), cl_student_layout);
                    }
                }
            });
        }
    }

    /**
     * Launch parameters arrive as a JSON string in the activity intent. A missing or unparsable
     * value leaves mOratorParams null, which is reported by a toast and later makes the Record
     * action refuse to start.
     */
    private void initIntentData() {
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            String paramJson = intent.getStringExtra("ORATOR_JSON_ARGS_KEY");
            mOratorParams = (OratorParams) JsonUtil.jsonToObject(paramJson, OratorParams.class);
        }

        if (mOratorParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
        }
    }

    /**
     * LiveData delivers values only once this fragment is at least started, which happens after
     * onActivityCreated has built the presenter, so setPlanInfo has a target. Null plans are
     * ignored, and the solve-tips entry is shown only when the task has non-empty ideas.
     */
    private void observerPlanInfo() {
        OratorPageState state = getPageState();
        if (state != null) {
            state.getPlanInfo().observe(this, new Observer<OrationPlanEntity>() {
                @Override
                public void onChanged(OrationPlanEntity oralPlan) {
                    if (oralPlan != null) {
                        mOrationPlan = oralPlan;
                        String ideas = mOrationPlan.getTaskInfo() == null ? null : mOrationPlan.getTaskInfo().getIdeas();
                        mSolveTipsTv.setVisibility(TextUtils.isEmpty(ideas) ? View.GONE : View.VISIBLE);
                        mRecordPresenter.setPlanInfo(oralPlan);
                    }
                }
            });
        }
    }

    /**
     * If the plan is already loaded, its AI speech-evaluation setting is copied into the params
     * before the presenter receives them; a plan that arrives later does not update this value
     * here.
     */
    private void initPresenter() {
        if (getPageState() != null && getPageState().getPlanInfo() != null) {
            MutableLiveData<OrationPlanEntity> planLive = getPageState().getPlanInfo();
            if (planLive != null && planLive.getValue() != null && mOratorParams != null) {
                OrationPlanEntity oralPlanBean = planLive.getValue();
                mOratorParams.setAiOralSpeechEval(oralPlanBean.getAiOralSpeechEval());
            }
        }

        mRecordPresenter = new LandRecordPresenter(this, mOratorParams);
        mRecordPresenter.attachView(this);
    }


    // 检测x5
    private void checkX5CoreInit() {
        // When the core is not initialised, a download is assumed and tracked by a listener that
        // clears the flag on finish. When it is initialised but reports a version of 0 or less,
        // the presenter is told to use screen recording at once.
        int localX5CoreVersion = QbSdk.getTbsVersion(getActivity());
        XesLog.dt(TAG, "x5 core version: " + localX5CoreVersion);
        XesLog.dt(TAG, "x5 core inited: " + QbSdk.isTbsCoreInited());
        if (!QbSdk.isTbsCoreInited()) {
            mIsDownloadX5 = true;
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                    XesLog.dt(TAG, "onDownloadFinish: " + i);
                    mIsDownloadX5 = false;
                }

                @Override
                public void onInstallFinish(int i) {
                    XesLog.dt(TAG, "onInstallFinish: " + i);
                }

                @Override
                public void onDownloadProgress(int progress) {
                    XesLog.dt(TAG, "downloadProgress: " + progress);
                    mIsDownloadX5 = true;
                }
            });
        } else if (localX5CoreVersion <= 0) {
            if (mRecordPresenter != null) {
                mRecordPresenter.setIsScreenRecord(true);
            }
        }
    }

    @Override
    public WebView getCoursewareWebView() {
        return mWebView;
    }

    @Override
    public View getRecordControlView() {
        return mContentContainerRl;
    }

    /**
     * Shows the time as current/total, both formatted by XesTimerUtils, and moves the controller
     * progress to the current time cast to int.
     */
    @Override
    public void setRecordTime(long currentTime, long totalTime) {
        String totalTimeStr = XesTimerUtils.generateTime(totalTime);
        String currentTimeStr = XesTimerUtils.generateTime(currentTime);
        mTimeTv.setText(currentTimeStr + "/" + totalTimeStr);

        mRecordCv.setProgress((int) currentTime);
    }

    /**
     * Resets the controller to its idle state at zero progress, with the camera switch and right
     * icon hidden. Those two calls are posted, so they run after this method returns. The
     * solve-tips entry reappears only if the plan has ideas, and the record-tips entry always
     * does.
     */
    @Override
    public void setDefaultControlState() {
        if (mRecordCv != null) {
            mRecordCv.setProgress(0);
            mRecordCv.setRecordState(ControllerView.RecordState.Default);
            mRecordCv.post(new Runnable() {
                @Override
                public void run() {
                    mRecordCv.setSwitchCamVisibility(false);
                    mRecordCv.setRightIconVisibility(false);
                }
            });
        }
        if (mSolveTipsTv != null) {
            boolean hasIdeas = mOrationPlan != null && mOrationPlan.getTaskInfo() != null
                    && !TextUtils.isEmpty(mOrationPlan.getTaskInfo().getIdeas());
            mSolveTipsTv.setVisibility(hasIdeas ? View.VISIBLE : View.GONE);
        }
        if (mRecordTipsTv != null) {
            mRecordTipsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRecordingControlState(int progress) {
        if (mRecordCv != null) {
            mRecordCv.setRecordState(ControllerView.RecordState.Recording);
        }
    }

    @Override
    public void setPauseControlState(boolean canPreview) {
        if (mRecordCv != null) {
            mRecordCv.setRecordState(ControllerView.RecordState.Pause);
            mRecordCv.setPreviewEnable(canPreview);
        }
    }

    @Override
    public void setPreviewControlState() {
        if (mRecordCv != null) {
            mRecordCv.setRecordState(ControllerView.RecordState.Submittable);
            mRecordCv.setPreviewEnable(true);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mVolumeView != null) {
            mVolumeView.setVolume(volume);
        }
    }

    /**
     * A null or empty name is shown as an empty string.
     */
    @Override
    public void setStudentName(String name) {
        if (mStudentNameTv != null) {
            mStudentNameTv.setText(TextUtils.isEmpty(name) ? "" : name);
        }
    }

    @Override
    public void openPreviewPage(OratorParams oratorParams, PreviewParams previewParams) {
        // Opens the preview activity for a result with request code 1003, passing the preview
        // parameters as JSON.
        OratorVideoPreviewActivity.startActivityForResult(getActivity(), oratorParams,
                1003,
                JsonUtil.toJson(previewParams));
    }

    /**
     * The web view is created and configured only once. Every call still resumes it and loads the
     * given URL, so repeated calls reload the courseware in the same view.
     */
    private WebView getWebView(String url) {
        if (mWebView == null) {
            mWebView = new CoursewareWebView(getContext());
            mWebView.setBackgroundColor(Color.WHITE);
            mWebView.setOutlineProvider(mRoundProvider);
            mWebView.setClipToOutline(true);
            mWebView.configLoadPage(R.id.fl_courseware_container);
            mWebView.setWebChromeClient(new XesWebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    XesLog.dt(TAG, "web loading: " + newProgress + "%");
                }
            });
            mWebView.setWebViewClient(new XesWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    XesLog.dt(TAG, "--> onPageFinished");
                }
            });
        }
        mWebView.onResume();
        mWebView.loadUrl(url);
        return mWebView;
    }

    /**
     * A view can have only one parent, so it is taken out of any previous parent before being
     * added full size to the courseware container.
     */
    @Override
    public void showCoursewareWebView(String url) {
        WebView webView = getWebView(url);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mCoursewareContainerRl.addView(webView, frameParams);

        // 无x5内核且未在下载时改用录屏
        if (mWebView.getX5WebViewExtension() == null) {
            if (!mIsDownloadX5) {
                if (mRecordPresenter != null) {
                    mRecordPresenter.setIsScreenRecord(true);
                }
            }
        }

    }

    /**
     * Built once; its button logs the click and finishes the host activity unless it is already
     * finishing.
     */
    private void showX5ErrorDialog() {
        if (mX5ErrorDialog == null) {
            String content = getResources().getString(R.string.orator_record_web_error_x5);
            mX5ErrorDialog = OratorDialogFactory.createX5ErrorDialog(getActivity(), content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OratorBuryUtil.clickX5LoadAlert(mOratorParams);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            });
        }
        OratorBuryUtil.showX5LoadAlert(mOratorParams);
        mX5ErrorDialog.showDialog();
    }

    /**
     * A missing plan or record tip shows a data-error toast. The dialog keeps the title, content
     * and postscript of the plan it was first built with.
     */
    private void showRecordTipsAlert() {
        if (mOrationPlan != null && mOrationPlan.getRecordTip() != null) {
            if (mRecordTipDialog == null) {
                String title = mOrationPlan.getRecordTip().getName();
                String content = mOrationPlan.getRecordTip().getContent();
                String dialogContent = mOrationPlan.getRecordTip().getPostscript();
                mRecordTipDialog = OratorDialogFactory.createRecordTipsDialog(getActivity(), title, content, dialogContent);
            }

            mRecordTipDialog.showDialog();
        } else {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
        }
    }

    /**
     * Empty ideas are treated like missing data: a toast is shown and no dialog is built.
     */
    private void showSolveTipsAlert() {
        if (mOrationPlan != null && mOrationPlan.getTaskInfo() != null) {
            String ideas = mOrationPlan.getTaskInfo().getIdeas();
            if (TextUtils.isEmpty(ideas)) {
                XesToastUtils.showToast(getString(R.string.orator_data_exception));
                return;
            }
            if (mSolveTipsDialog == null) {
                mSolveTipsDialog = OratorDialogFactory.createSolveTipsDialog(getActivity(), ideas);
            }

            mSolveTipsDialog.showDialog();
        } else {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
        }
    }

    /**
     * Clicks that come too fast are dropped. Each handled action sends the analytics code chosen
     * in its case, while Record cases that return early send none.
     */
    @Override
    public void action(ControllerView.ActionType actionType) {
        if (OratorVersionUtils.isFastClick()) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        String code = "";
        switch (actionType) {
            case Back:
                onBack();
                code = "click_03_125_007";
                break;
            case Record:
                if (mOratorParams == null) {
                    XesToastUtils.showToast(getString(R.string.orator_param_is_null));
                    return;
                }
                // A cached unfinished upload for this student blocks a new take: the upload-fail
                // dialog is shown and the cache contents are logged instead.
                if (OratorUploadCacheUtils.userHasUnfinishedTask(mOratorParams.getStuId())) {
                    showUploadFailDialog();
                    logUploadFail();
                    return;
                } else {
                    startRecord();
                }
                code = "click_03_125_001";
                break;
            case Pause:
                mRecordPresenter.pauseRecord();
                code = "click_03_125_003";
                break;
            // Completes the take through the presenter and marks the page as recording; the next
            // onResume sets the flag back to false.
            case Preview:
                mRecordPresenter.recordCompleted();
                OratorPageState pageState = getPageState();
                if (pageState != null) {
                    pageState.setRecording(true);
                }
                code = "click_03_125_004";
                break;
            case Redo:
                showRedoDialog();
                code = "click_03_125_005";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(code)) {
            OratorBuryUtil.clickBuryNew(code, mOratorParams);
        }
    }

    private void onBack() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Called by the presenter when recording actually starts, so the shared page state reflects
     * it.
     */
    @Override
    public void setStartRecordStatus() {
        OratorPageState state = getPageState();
        if (state != null) {
            state.setRecording(true);
        }
    }

    @Override
    public void setSnapshotImage(Bitmap bitmap) {
    }

    /**
     * Without an X5 extension the presenter is switched to screen recording first. Recording
     * starts only when permissions are granted, and the tip entries are then hidden for the take.
     */
    private void startRecord() {
        if (!hasX5Core()) {
            mRecordPresenter.setIsScreenRecord(true);
        }
        if (hasPermissions()) {
            mRecordPresenter.startRecord();
            mSolveTipsTv.setVisibility(View.GONE);
            mRecordTipsTv.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming clears the whole upload cache and goes straight to startRecord, so the
     * unfinished-task check is not run again.
     */
    private void showUploadFailDialog() {
        if (mUploadFailDialog == null) {
            mUploadFailDialog = OratorDialogFactory.createUploadVideoFailDialog(getActivity(), new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    OratorUploadCacheUtils.clearCache();
                    startRecord();
                }
            });
        }

        mUploadFailDialog.showDialog();
    }

    /**
     * Confirming a redo discards the take, reloads the courseware and marks the page as not
     * recording.
     */
    private void showRedoDialog() {
        if (mRedoAlertDialog == null) {
            mRedoAlertDialog = OratorDialogFactory.createRedoAlertDialog(getActivity(), new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    mRecordPresenter.resetRecord();
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                    OratorPageState state = getPageState();
                    if (state != null) {
                        state.setRecording(false);
                    }
                }
            });
        }

        mRedoAlertDialog.showDialog();
    }

    /**
     * Sends the cached upload data as a debug event, tagged with this class name under the
     * RecordVideo key.
     */
    private void logUploadFail() {
        String cacheJson = JsonUtil.toJson(OratorUploadCacheUtils.getCache());
        Map<String, String> map = JsonUtil.jsonToMap(cacheJson);
        map.put("RecordVideo", getClass().getSimpleName());
        UmsAgentManager.umsAgentDebug(getActivity(), "RecordVideo-Cache-land", map);
    }

    /**
     * Checks the listed permission codes without showing a system prompt; if any is missing it
     * shows a toast asking for camera and recording access and returns false.
     */
    private boolean hasPermissions() {
        int[] permissions = {205, 201, 202};
        if (!XesPermission.checkPermissionNoAlert(getActivity(), permissions)) {
            XesToastUtils.showToast(getString(R.string.orator_alert_request_camera_and_record_permissions));
            return false;
        }

        return true;
    }

    /**
     * False both when the web view has not been created yet and when it has no X5 extension.
     */
    private boolean hasX5Core() {
        return (mWebView != null && mWebView.getX5WebViewExtension() != null);
    }

    /**
     * Returns null when the fragment was created without arguments, for example other than through
     * newInstance.
     */
    private OratorPageState getPageState() {
        return getArguments() == null ? null : (OratorPageState) getArguments().getParcelable(ARGS_ORATOR_PAGE_STATE);
    }

    // 发送录制
    @Override
    public void startSendRecordIntent() {
        // Stores the projection manager for the pre-26 branch of onActivityResult and sets
        // isScreenRecord so the return from the consent screen does not reload the courseware. The
        // consent screen is started from the activity with request code 1000.
        if (getActivity() != null) {
            isScreenRecord = true;
            projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            getActivity().startActivityForResult(
                    projectionManager.createScreenCaptureIntent(),
                    1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted consent for request code 1000 is handled; a denial or any other request
        // does nothing here.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // On API 26 and above the result is handed to ScreenRecordService, and recording
                // continues through the ScreenRecordManager callback set in onActivityCreated.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    if (getActivity() != null) {
                        isStartRecordService = true;
                        Intent service = new Intent(getActivity(), ScreenRecordService.class);
                        service.putExtra("code", resultCode);
                        service.putExtra("data", data);
                        getActivity().startService(service);
                    }
                } else {
                    // Below API 26 the projection is taken directly with the manager stored in
                    // startSendRecordIntent. A null projection shows a toast, and any exception is
                    // only logged, so recording silently does not start.
                    try {
                        int resultCodeM = data.getIntExtra("code", -1);
                        MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCodeM, data);
                        if (mediaProjection == null) {
                            XesToastUtils.showToast("无法录制，请稍后重试");
                            return;
                        }
                        if (mRecordPresenter != null) {
                            mRecordPresenter.startScreenRecord(mediaProjection, mView.getWidth(), mView.getHeight(), cl_student_layout);
                        }
                    } catch (Exception e) {
                        Loger.e("获取 MediaProjection失败: ", e.getMessage());
                    }
                }
            }
        }
    }
}
