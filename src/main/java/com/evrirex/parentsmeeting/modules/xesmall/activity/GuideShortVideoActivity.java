/*
 * Plays a looping guide short video full screen, with an info panel and one action button whose
 * effect depends on the loaded video info. onCreate binds the views and listeners, reads the video
 * id and URL from the intent, shows a cached first frame, then requests the info and builds the
 * ExoPlayer. A successful info load fills the panel, re-prepares the player if the URL changed,
 * and re-applies the remembered play state. The fields mVideoInfo and playing link the parts:
 * click handlers and tracking read mVideoInfo, and startOrPausePlay is the only writer of playing.
 * The action button leads to login, replay, the live room, a booking flow or the study tab, and
 * the toOrder flag makes later resumes reload the info.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.network.XesNetworkUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.GuideShortVideoBll;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.ExpapiSelectTimeH5Dialog;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.ExpapiSelectTimeNativeDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.expapi.ExpapiSelectTimeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.expapi.GuideShortVideoInfo;
import com.evrirex.parentsmeeting.modules.xesmall.home.business.LiveCourseInfoBll;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.share.business.advert.AdvertSourceUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Opened through the router by this path. It takes either a JSON string under extrakey_jsonparam
 * or plain diversionId and videoUrl extras, plus an optional showAll flag.
 */
@Route(path = "/liveVideo/shortVideo/xrsmodule")
public class GuideShortVideoActivity extends XesActivity {
    //无网络 断网情况
    private View vLoadingRoot;
    /**
     * Error text and retry button on the vLoadingRoot overlay. A failed info load and a playback
     * error both use them, and each failure replaces the retry listener with its own action.
     */
    private TextView tvDataError;
    private TextView tvDataRetry;
    private View vDataRoot;
    /**
     * Video surface. Tapping it toggles playback, and adjustVideoSize sets its transform matrix
     * whenever the player reports a video size.
     */
    private TextureView mPlayerView;
    /**
     * Shows the cached first frame until the player renders its own first frame, then is hidden
     * for good.
     */
    private ImageView ivBackGround;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvTime;
    private TextView tvOrder;
    private TextView tvCourse;
    /**
     * Shown only for type 3 info with the lecture list enabled, and only when the showAll extra
     * was true.
     */
    private TextView tvAllCourses;
    private View vBack;
    private View vPlay;
    private View vVideoLoading;
    private ImageView ivLoading;

    /**
     * Created in initPlayer and released in onDestroy. startOrPausePlay ignores calls while it is
     * null.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Passed to the business layer for both the info request and the class section list.
     */
    private String vId;
    /**
     * Starts as the intent URL. It is replaced when loaded info carries a different URL, and that
     * replacement triggers prepareVideo again.
     */
    private String videoUrl;
    /**
     * Null until the first successful requestData. The click handlers and the tracking-code
     * helpers read it.
     */
    private GuideShortVideoInfo mVideoInfo;
    /**
     * True until the first successful load sends the page start event, so later reloads don't send
     * it again. After that, onResume sends the page start on each resume.
     */
    private boolean isFirst;
    /**
     * Start time of a pending buffering measurement, in milliseconds; 0 means no measurement is
     * pending.
     */
    private long startBufferTime;
    /**
     * Last play state asked for. It starts true, so a successful load plays unless initPlayer,
     * onPause or a tap has already set it false.
     */
    private boolean playing = true;
    /**
     * Set once a booking dialog or booking page has been opened. Nothing here resets it, so from
     * then on every onResume reloads the info.
     */
    private boolean toOrder;
    /**
     * Passed to the booking and gift-class business calls; the info request passes null instead.
     */
    private DataLoadEntity mDataLoadEntity;
    /**
     * Read once from the showAll extra, defaulting to false when absent.
     */
    private boolean isShowAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_short_video);
        // Paired with the unregister in onDestroy; keep the two together if either moves.
        EventBus.getDefault().register(this);
        // FLAG_FULLSCREEN hides the status bar for the full-screen video.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views must be bound before initData, because initData writes to ivBackGround and then
        // reaches the player view through requestData and initPlayer.
        initView();
        initData();
    }

    private void initView() {
        vLoadingRoot = findViewById(R.id.rl_activity_guide_short_loading_root);
        tvDataError = findViewById(R.id.tv_activity_guide_short_video_data_fail);
        tvDataRetry = findViewById(R.id.tv_activity_guide_short_video_data_retry);
        vDataRoot = findViewById(R.id.ll_activity_guide_short_video_data);
        mPlayerView = findViewById(R.id.pv_activity_guide_short_video);
        ivBackGround = findViewById(R.id.iv_activity_guide_short_background);
        tvTitle = findViewById(R.id.tv_activity_guide_short_video_title);
        tvSubTitle = findViewById(R.id.tv_activity_guide_short_video_subtitle);
        tvTime = findViewById(R.id.tv_activity_guide_short_video_time);
        tvOrder = findViewById(R.id.tv_activity_guide_short_video_order);
        tvCourse = findViewById(R.id.tv_activity_guide_short_video_course);
        vBack = findViewById(R.id.iv_activity_guide_short_video_back);
        vPlay = findViewById(R.id.iv_activity_guide_short_video_play);
        vVideoLoading = findViewById(R.id.v_activity_guide_short_video_loading);
        ivLoading = findViewById(R.id.iv_activity_guide_short_video_loading);
        // The loading animation image is set once here. The player listener only toggles the
        // visibility of its container, vVideoLoading.
        ImageLoader.with(this).load(R.drawable.guide_short_video_loading).into(ivLoading);
        mDataLoadEntity = new DataLoadEntity(R.id.rl_activity_guide_short_root);
        tvAllCourses = findViewById(R.id.tv_activity_guide_short_video_all);
        // Listeners are attached before any info exists. The action-button and all-courses
        // handlers read mVideoInfo at tap time, so they expect a load to have succeeded by then.
        initListener();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no video id or URL, so the screen closes after a toast.
        if (bundle == null) {
            XesToastUtils.showToast("参数错误");
            finish();
            return;
        }
        isShowAll = bundle.getBoolean("showAll", false);
        String jsonParam = bundle.getString("extrakey_jsonparam");
        // A JSON parameter wins over plain extras. org.json optString returns an empty string for
        // a missing key, so vId or videoUrl may be empty rather than null on this path.
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                vId = jsonObject.optString("diversionId");
                videoUrl = jsonObject.optString("videoUrl");
            } catch (Exception e) {
                // Any JSON parse error closes the screen, with the exception text in the toast.
                XesToastUtils.showToast("参数错误:" + e);
                finish();
                return;
            }
        } else {
            // On this path getStringExtra returns null for an absent extra.
            vId = getIntent().getStringExtra("diversionId");
            videoUrl = getIntent().getStringExtra("videoUrl");
        }
        //加载本地缓存的视频首帧图
        Bitmap bmp = GuideShortVideoBll.getInstance().getVideoPic(videoUrl);
        // The cached frame is sized by the non-TextureView branch of adjustVideoSize, which fits
        // it to the whole screen rather than to the view.
        if (bmp != null) {
            ImageLoader.with(mContext).load(bmp).into(ivBackGround);
            adjustVideoSize(ivBackGround, bmp.getWidth(), bmp.getHeight());
        }
        //缓存本视频首帧图，供下次进入使用
        GuideShortVideoBll.getInstance().cacheVideoPic(videoUrl);
        // Set before requestData, so the first successful load sends the page start event.
        isFirst = true;
        // The info request is issued before initPlayer runs. Its success path calls prepareVideo
        // and startOrPausePlay, and both work on mPlayer.
        requestData();
        initPlayer();
        startLivevideoService();
    }

    private void initListener() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the click tracking after it still runs.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the remembered play state, not the player's reported state.
                startOrPausePlay(!playing);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 with lecture status 3 or 2 opens replay or the live room without any
                // login check. Every other case goes through the login test below first.
                if (mVideoInfo.getType() == 3 && mVideoInfo.getLectureStatus() == 3) {
                    //跳转回放
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                            , mVideoInfo.getRelationId(), "", mVideoInfo.getLocationUrl(), mVideoInfo.getId(), "", getUmsType());
                    openLiveBackVideo();
                } else if (mVideoInfo.getType() == 3 && mVideoInfo.getLectureStatus() == 2) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                            , mVideoInfo.getRelationId(), "", mVideoInfo.getLocationUrl(), mVideoInfo.getId(), "", getUmsType());
                    openLiveVideo();
                } else if (!AppBll.getInstance().isAlreadyLogin()) {
                    // Not logged in: the login page opens and the click is tracked with result 2.
                    // No booking happens on this tap.
                    LoginEnter.openLogin(mContext, false, null);
                    if (mVideoInfo.getType() == 3 && mVideoInfo.getLectureStatus() == 1) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                                , mVideoInfo.getRelationId(), "", mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 2, getUmsType());
                    } else {
                        // For type 3 the relation id is the third tracking argument and the fourth
                        // is empty. For other types the two swap places, the same split
                        // requestData uses for its show event.
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                                , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 2, getUmsType());
                    }
                    // Type 3 also sends its own login click event.
                    if (mVideoInfo.getType() == 3) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_016),
                                mVideoInfo.getRelationId());
                    }
                } else {
                    // Logged in: the action depends on the type, then on the join and follow
                    // flags. For example, type 1 with isJoinLive 0 and isFollow 0 opens the native
                    // time picker, while isFollow 1 goes to the study tab.
                    switch (mVideoInfo.getType()) {
                        case 1:
                            if (mVideoInfo.getIsJoinLive() == 1) {
                                toGiftClass();
                            } else if (mVideoInfo.getIsFollow() == 0) {
                                orderWithNative();
                            } else {
                                MainEnter.gotoHomeStudyTab(mContext);
                            }
                            break;
                        case 2:
                            if (mVideoInfo.getIsFollow() == 1) {
                                MainEnter.gotoHomeStudyTab(mContext);
                            } else {
                                orderWithH5();
                            }
                            break;
                        // Statuses 2 and 3 of type 3 were handled above, so only status 1 acts
                        // here; any other status does nothing.
                        case 3:
                            if (mVideoInfo.getLectureStatus() == 1) {
                                orderLightVideo();
                            }
                            break;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAllCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lecture list URL goes to both the tracking event and the scheme opener.
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_017), mVideoInfo.getRelationId()
                        , mVideoInfo.getId(), mVideoInfo.getLectureStatus(), mVideoInfo.getLectureListUrl()
                        , AdvertSourceUtils.getInstance().getSourceid(), AdvertSourceUtils.getInstance().getAdvertid());
                SchemeUtils.openScheme((Activity) mContext, v, 1, mVideoInfo.getLectureListUrl());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 预约直播课
     */
    private void orderLightVideo() {
        // The relation id is turned into a string for the request. On success, objects[0] is a
        // result code that is also tracked as the result argument. Codes 1 and 6 mark the info
        // followed and open the location URL in the browser module. Code 5 shows the message in
        // objects[1] and enters the live room. Any other code only shows that message.
        GuideShortVideoBll.getInstance().orderLiveVideo(mVideoInfo.getRelationId() + "", mDataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                int which = (int) objects[0];
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                        , mVideoInfo.getRelationId(), "", mVideoInfo.getLocationUrl(), mVideoInfo.getId(), which, getUmsType());
                if (which == 1 || which == 6) {
                    //预约成功或 已预约
                    mVideoInfo.setIsFollow(1);
                    // The follow flag and button text change locally without a reload. The next
                    // requestData replaces mVideoInfo and the button text with server data.
                    tvOrder.setText("已预约");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mVideoInfo.getLocationUrl());
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                } else if (which == 5) {
                    XesToastUtils.showToast((String) objects[1]);
                    openLiveVideo();
                } else {
                    XesToastUtils.showToast((String) objects[1]);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Failures are tracked with result 8, after the base class's own failure handling.
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                        , mVideoInfo.getRelationId(), "", mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 8, getUmsType());
            }
        });
    }


    /**
     * 预约原生选课
     */
    private void orderWithNative() {
        // Fetches the selectable class sections for vId; objects[0] is the section list.
        GuideShortVideoBll.getInstance().getClassSection(vId, mDataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                List<ExpapiSelectTimeEntity> list = (List<ExpapiSelectTimeEntity>) objects[0];
                // Walks backwards so that a removal doesn't shift indices still to be visited. For
                // example, with null slots at indices 1 and 3 of five entries, index 3 is removed
                // first, and index 1 still points at the right entry.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getTimeSlot() == null) {
                        list.remove(i);
                    }
                }
                // If every entry lacked a time slot, a toast is shown and the dialog is not
                // opened.
                if (XesEmptyUtils.isEmpty(list)) {
                    XesToastUtils.showToast("数据异常");
                    return;
                }
                // objects[0] is the same list object filtered above, so the dialog sees only
                // entries that have a time slot.
                new ExpapiSelectTimeNativeDialog(mContext, (List<ExpapiSelectTimeEntity>) objects[0], new ExpapiSelectTimeNativeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(ExpapiSelectTimeEntity.TimeSlotBean timeSlotBean) {
                        // Choosing a slot books it. On success, objects[0] is appended to the
                        // location URL to form the browser page URL.
                        GuideShortVideoBll.getInstance().orderGiftClass(mDataLoadEntity, timeSlotBean, new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                                        , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 1, getUmsType());
                                Bundle bundle = new Bundle();
                                bundle.putString("url", mVideoInfo.getLocationUrl() + objects[0]);
                                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                                // Set only after the booking succeeded and the page was launched,
                                // so returning to this screen reloads the info.
                                toOrder = true;
                            }

                            @Override
                            public void onDataFail(int errStatus, String failMsg) {
                                super.onDataFail(errStatus, failMsg);
                                XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                                        , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 8, getUmsType());
                            }
                        });
                    }
                }).show();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                        , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 8, getUmsType());
            }
        });
    }

    /**
     * 预约H5选课
     */
    private void orderWithH5() {
        // Tracked with result 1 before the qualification check runs. The native flow, by contrast,
        // tracks only after its booking succeeds.
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 1, getUmsType());
        // The H5 picker dialog with the location URL is shown only on success; failure is left to
        // the base callback.
        GuideShortVideoBll.getInstance().getOrderQualification(mDataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                //H5
                ExpapiSelectTimeH5Dialog dialog = new ExpapiSelectTimeH5Dialog(mContext, mVideoInfo.getLocationUrl());
                dialog.show();
                toOrder = true;
            }
        });
    }

    /**
     * 跳转礼包课，学币抵扣
     */
    private void toGiftClass() {
        // Requests parameters for the target course. The result JSON must hold a liveInfo object
        // with liveId, termId and liveName, which are handed to the gold deduction flow.
        GuideShortVideoBll.getInstance().getGiftClassParam(mVideoInfo.getGotoCourseId(), mDataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                JSONObject jsonObject;
                try {
                    jsonObject = ((JSONObject) objects[0]).getJSONObject("liveInfo");
                    String liveId = jsonObject.getString("liveId");
                    String termId = jsonObject.getString("termId");
                    String liveName = jsonObject.getString("liveName");
                    LiveCourseInfoBll liveCourseInfoBll = new LiveCourseInfoBll(mContext);
                    liveCourseInfoBll.deductStuGolds(liveName, liveId, termId);
                } catch (Exception e) {
                    // getJSONObject and getString throw on a missing key, so any missing field
                    // ends here as a toast and the deduction is not started.
                    XesToastUtils.showToast("数据异常");
                }
            }
        });
        // Tracked right after the request is issued, before its result arrives.
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_009), getUmsType2()
                , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), 1, getUmsType());
    }

    /**
     * 跳转直播
     */
    private void openLiveVideo() {
        // Enters the live room through the module handler with a Bundle; the relation id goes in
        // as a string under vSectionID.
        Module module = new Module();
        module.moduleName = "livepublic";
        Bundle param = new Bundle();
        param.putInt("type", 2);
        param.putString("vSectionID", mVideoInfo.getRelationId() + "");
        param.putInt("liveRoomType", 2);
        ModuleData moduleData = new ModuleData(module, param);
        ModuleHandler.start(this, moduleData);
    }

    /**
     * 跳转回放
     */
    private void openLiveBackVideo() {
        // Replay parameters travel as a JSON string in module.param with moduleType 0, whereas
        // openLiveVideo passes a Bundle inside ModuleData.
        Module module = new Module();
        module.moduleName = "livepublic";
        JSONObject params = new JSONObject();
        // If a put throws, the stack trace is printed and the object is still sent with whatever
        // keys were added before it.
        try {
            params.put("variety", 3);
            params.put("planId", mVideoInfo.getRelationId() + "");
            params.put("planName", mVideoInfo.getLectureName() + "");
            params.put("rstatus", 0);
            params.put("liveRoomType", 2);
            params.put("teacherId", mVideoInfo.getTeacherId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        module.param = params.toString();
        module.moduleType = 0;
        ModuleHandler.start(this, module);
    }

    /**
     * 未登录时启动直播后台服务
     */
    private void startLivevideoService() {
        // Runs only for users not logged in. The service is named by a class-name string, and any
        // exception from startService is caught and logged rather than thrown.
        if (!AppBll.getInstance().isAlreadyLogin()) {
            try {
                logger.d("StudyCenterMainStartBroadCastReceiver");
                Intent intent = new Intent();
                intent.setClassName(mContext.getPackageName(), "com.evrirex.parentsmeeting.modules.livevideo.broadcast.StudyCenterMainStartService");
                mContext.startService(intent);
            } catch (Exception e) {
                logger.d("StudyCenterMainStartBroadCastReceiver", e);
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses through startOrPausePlay, which also records playing as false, so a reload while
        // in the background keeps the video paused.
        super.onPause();
        startOrPausePlay(false);
        // Taps on the surface are ignored while the screen is paused; onResume enables them again.
        mPlayerView.setClickable(false);
        // The page end event is sent only once info exists. It pairs with the page start sent on
        // the first load or on a resume.
        if (mVideoInfo != null) {
            XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_02_81)
                    , mVideoInfo.getRelationId(), mVideoInfo.getRelationId()
                    , AdvertSourceUtils.getInstance().getSourceid(), AdvertSourceUtils.getInstance().getAdvertid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is not resumed here. playing is still false from onPause, so the video stays
        // paused until the user taps it.
        mPlayerView.setClickable(true);
        if (mVideoInfo != null) {
            XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_02_81)
                    , mVideoInfo.getRelationId(), mVideoInfo.getRelationId()
                    , AdvertSourceUtils.getInstance().getSourceid(), AdvertSourceUtils.getInstance().getAdvertid());
        }
        // Reloads only after a booking flow has been started, so the panel shows fresh server
        // data.
        if (toOrder) {
            //刷新数据
            requestData();
        }
    }

    @Override
    protected void requestData() {
        // The error overlay is hidden before the request, so a retry tap clears the old error
        // right away.
        vLoadingRoot.setVisibility(View.GONE);
        GuideShortVideoBll.getInstance().getVideoInfo(vId, null, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                vLoadingRoot.setVisibility(View.GONE);
                vDataRoot.setVisibility(View.VISIBLE);
                // objects[0] replaces the previous info object entirely, dropping local changes
                // such as the setIsFollow in orderLightVideo.
                mVideoInfo = (GuideShortVideoInfo) objects[0];
                // Same argument split as the click events: type 3 puts the relation id third,
                // other types put it fourth.
                if (mVideoInfo.getType() == 3) {
                    XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_015), getUmsType2()
                            , mVideoInfo.getRelationId(), "", mVideoInfo.getLocationUrl(), mVideoInfo.getId(), "", getUmsType());
                } else {
                    XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_015), getUmsType2()
                            , "", mVideoInfo.getRelationId(), mVideoInfo.getLocationUrl(), mVideoInfo.getId(), "", getUmsType());
                }
                //首次打开，上报统计
                if (mVideoInfo != null && isFirst) {
                    // Limits this page start to the first success; later page starts come from
                    // onResume.
                    isFirst = false;
                    XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_02_81)
                            , mVideoInfo.getRelationId(), mVideoInfo.getRelationId()
                            , AdvertSourceUtils.getInstance().getSourceid(), AdvertSourceUtils.getInstance().getAdvertid());
                }
                if (mVideoInfo != null) {
                    // Re-prepares only when the server URL differs from the current one, for
                    // example when the intent URL was empty. An equal URL keeps the current
                    // playback position.
                    if (!TextUtils.equals(mVideoInfo.getVideoUrl(), videoUrl)) {
                        videoUrl = mVideoInfo.getVideoUrl();
                        prepareVideo();
                    }
                }
                // Every successful load re-applies the last requested play state, so a pending
                // data-usage question or a lifecycle pause is kept.
                startOrPausePlay(playing);
                tvTitle.setText(mVideoInfo.getLiveName());
                // The subtitle and time rows collapse when their text is empty, so stale text from
                // an earlier load can't remain visible.
                if (!TextUtils.isEmpty(mVideoInfo.getLiveDescribe())) {
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(mVideoInfo.getLiveDescribe());
                } else {
                    tvSubTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mVideoInfo.getLiveTime())) {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(mVideoInfo.getLiveTime());
                } else {
                    tvTime.setVisibility(View.GONE);
                }
                tvOrder.setText(mVideoInfo.getButtonInfo());
                // The mall button needs both the recommend flag and search keywords. Its label
                // keeps its current text when no mall button text is given.
                if (mVideoInfo.getIsRecommendCourse() == 1 && !TextUtils.isEmpty(mVideoInfo.getMallSearchKeywords())) {
                    //展示推荐按钮
                    XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_002)
                            , mVideoInfo.getRelationId(), mVideoInfo.getId(), mVideoInfo.getLocationUrl());
                    if (!TextUtils.isEmpty(mVideoInfo.getMallButtonInfo())) {
                        tvCourse.setText(mVideoInfo.getMallButtonInfo());
                    }
                    tvCourse.setVisibility(View.VISIBLE);
                    // A new listener is set on every qualifying load, replacing the old one. It
                    // reads mVideoInfo at tap time, so it always uses the latest info.
                    tvCourse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_002),
                                    mVideoInfo.getRelationId(), mVideoInfo.getId()
                                    , mVideoInfo.getMallSearchKeywords());
                            Bundle bundle = new Bundle();
                            bundle.putString("keyword", mVideoInfo.getMallSearchKeywords());
                            bundle.putString("from", "GuideShortVideo");
                            EvriRexRouter.startModule(GuideShortVideoActivity.this,
                                    "/contentcenter/searchList/xrsmodule", bundle);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    tvCourse.setVisibility(View.GONE);
                }
                // This method only ever shows the all-courses button and has no branch that hides
                // it.
                if (mVideoInfo.getType() == 3 && mVideoInfo.getIsShowLectureList() == 1) {
                    if (isShowAll) {
                        XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_017), mVideoInfo.getRelationId()
                                , mVideoInfo.getId(), mVideoInfo.getLectureStatus(), mVideoInfo.getLectureListUrl());
                        tvAllCourses.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // On failure the overlay shows the server message, and its retry button runs
                // requestData again.
                XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_014));
                vLoadingRoot.setVisibility(View.VISIBLE);
                tvDataError.setText(failMsg);
                tvDataRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_010));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
    }

    /**
     * Fits video content to a view in one of two ways. For the player surface it sets a texture
     * transform; for the cover image it resizes the view to screen-based dimensions.
     */
    private void adjustVideoSize(View v, int videoWidth, int videoHeight) {
        if (v instanceof TextureView) {
            //拉伸，裁剪，缩放操作
            float viewWidth = ((TextureView) v).getWidth();
            float viewHeight = ((TextureView) v).getHeight();
            // TextureView stretches each frame to fill the view, so the matrix first undoes that
            // stretch, then centers the frame, then scales it uniformly about the view center.
            // Example: a 1080x1920 view with 1280x720 video is width-based, so scale = 1080/1280 =
            // 0.84375, and the frame shows as 1080x607.5, centered with bands above and below.
            Matrix matrix = new Matrix();
            //手动拉伸,宽度拉伸倍数
            float scaleX = viewWidth / videoWidth;
            float scaleY = viewHeight / videoHeight;
            float scale = scaleX;
            // A height-based fit uses scaleY. For example, 720x1280 video in a 1080x1920 view
            // gives scaleY = 1.5, which fills the view.
            if (checkRadioOnHeight((int) viewWidth, (int) viewHeight, videoWidth, videoHeight)) {
                scale = scaleY;
            }
            //居中处理
            matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2);
            // Both calls are pre-operations, so points are scaled first and translated second, the
            // reverse of their call order; postScale then applies last.
            matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);
            matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            // Posted with runOnUiThread so the transform is applied on the main thread, whichever
            // thread calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextureView) v).setTransform(matrix);
                    v.postInvalidate();
                }
            });
        } else {
            //拉伸，裁剪，缩放操作
            float viewWidth = XesScreenUtils.getScreenWidth();
            // This branch sizes against the full screen, not the view. On a 1080x1920 screen a
            // 720x1280 bitmap is height-based, giving width 1920/1280*720 = 1080 and height 1920;
            // a 1280x720 bitmap is width-based, giving 1080 by 607.
            float viewHeight = XesScreenUtils.getScreenHeight();
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (checkRadioOnHeight((int) viewWidth, (int) viewHeight, videoWidth, videoHeight)) {
                layoutParams.width = (int) (viewHeight / videoHeight * videoWidth);
                layoutParams.height = (int) viewHeight;
            } else {
                layoutParams.width = (int) viewWidth;
                layoutParams.height = (int) (viewWidth / videoWidth * videoHeight);
            }
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the player on the TextureView and picks the starting play state from the network
     * state. It then sets looping, prepares the source, and attaches the size, first-frame, state
     * and error listeners.
     */
    private void initPlayer() {
        mPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this),
                new DefaultTrackSelector(), new DefaultLoadControl());
        mPlayer.setVideoTextureView(mPlayerView);
        // Network state 1 starts playback at once. Any other connected state pauses and asks
        // first: continue resumes playback, and cancel leaves it paused. With no network neither
        // branch runs.
        if (XesNetworkUtils.getNetWorkState(this) == 1) {
            startOrPausePlay(true);
        } else if (XesNetworkUtils.isNetworkAvailable(this)) {
            startOrPausePlay(false);
            VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(this, ContextManager.getApplication(), false, 1);
            dialog.initInfo("您当前使用的是3G/4G网络，是否继续观看");
            dialog.setVerifyShowText("继续观看").setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startOrPausePlay(true);
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_007));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_011));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.showDialog();
        }
        // Repeat-all on the single source makes the video loop endlessly.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        prepareVideo();
        // The timer starts at prepare, so the first STATE_READY reports the time to first
        // readiness.
        startBufferTime = System.currentTimeMillis();
        mPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Called whenever the decoded size changes, so the matrix is recomputed for each
                // new source.
                adjustVideoSize(mPlayerView, width, height);
            }

            @Override
            public void onRenderedFirstFrame() {
                // The cover image stays until real frames are drawn, so there is no blank surface
                // while the video loads.
                ivBackGround.setVisibility(View.GONE);
            }
        });
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Example: prepared at t=1000 ms and ready at t=1800 reports 800 and resets the
                // timer to 0. A later buffering at t=5000 restarts the timer, and ready at t=5300
                // reports 300.
                if (playbackState == Player.STATE_READY && startBufferTime != 0) {
                    XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_013)
                            , (System.currentTimeMillis() - startBufferTime));
                    startBufferTime = 0;
                }
                if (playbackState == Player.STATE_BUFFERING && startBufferTime == 0) {
                    startBufferTime = System.currentTimeMillis();
                }
                // The spinner shows only while buffering with playback intended. A paused player
                // shows the play icon instead, through the check below.
                if (playbackState == Player.STATE_BUFFERING && playWhenReady) {
                    vVideoLoading.setVisibility(View.VISIBLE);
                } else {
                    vVideoLoading.setVisibility(View.GONE);
                }
                if (!playWhenReady) {
                    vPlay.setVisibility(View.VISIBLE);
                } else {
                    vPlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors reuse the shared overlay. Its retry hides the overlay, asks to play, and
                // prepares the same URL again.
                XrsBury.showBury(mContext.getResources().getString(R.string.show_02_81_012));
                vLoadingRoot.setVisibility(View.VISIBLE);
                tvDataError.setText("播放失败，请稍后重试");
                tvDataRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vLoadingRoot.setVisibility(View.GONE);
                        startOrPausePlay(true);
                        prepareVideo();
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_81_008));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * The only writer of playing. When mPlayer is null the request is dropped and playing keeps
     * its old value.
     */
    private void startOrPausePlay(boolean play) {
        if (mPlayer != null) {
            playing = play;
            mPlayer.setPlayWhenReady(playing);
        }
    }

    private void prepareVideo() {
        // With an empty URL nothing is prepared, and the player keeps any earlier source.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "demo"));
        // Reads go through the video cache from the business layer, so later plays can take cached
        // data instead of fetching it again.
        CacheDataSourceFactory cacheSource = new CacheDataSourceFactory(
                GuideShortVideoBll.getInstance().getVideoCache(), dataSourceFactory);
        MediaSource mediaSource = new ExtractorMediaSource.Factory(cacheSource)
                .createMediaSource(Uri.parse(videoUrl));
        // Each call prepares a new source, so playback restarts from the beginning.
        mPlayer.prepare(mediaSource);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers a screen that finished inside initData before initPlayer ran.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }

    /**
     * Tracking type code: type 3 gives 1 and type 2 gives 3. Otherwise isJoinLive 1 gives 4 and
     * anything else 2. With no info loaded it is an empty string.
     */
    private String getUmsType() {
        if (mVideoInfo != null) {
            if (mVideoInfo.getType() == 3) {
                return "1";
            } else if (mVideoInfo.getType() == 2) {
                return "3";
            } else if (mVideoInfo.getIsJoinLive() == 1) {
                return "4";
            } else return "2";
        } else return "";
    }

    /**
     * Second tracking code: type 3 maps lecture status 1, 2 or other to 3, 4 and 5, and type 2
     * gives 2. Other types give 1 when isJoinLive is 1 and 2 otherwise. With no info loaded it is
     * an empty string.
     */
    private String getUmsType2() {
        if (mVideoInfo != null) {
            if (mVideoInfo.getType() == 3) {
                if (mVideoInfo.getLectureStatus() == 1) {
                    return "3";
                } else if (mVideoInfo.getLectureStatus() == 2) {
                    return "4";
                } else {
                    return "5";
                }
            } else if (mVideoInfo.getType() == 2) {
                return "2";
            } else if (mVideoInfo.getIsJoinLive() == 1) {
                return "1";
            } else return "2";
        } else return "";
    }

    /**
     * 判断是否以高度为基准缩放
     *
     * @param vw 屏幕宽度
     * @param vh 屏幕高度
     * @param mw 视频宽度
     * @param mh 视频高度
     * @return 是否以高度为基准缩放
     */
    private boolean checkRadioOnHeight(int vw, int vh, int mw, int mh) {
        // The checks cross-multiply, so no division by the video size happens here. A height/width
        // ratio of at least 16/9 always fits by height; for example, 720x1280 gives 11520 ≥ 11520.
        if (mh * 9 >= mw * 16) {
            return true;
        } else if (mh * 4 <= mw * 3) {
            // A height/width ratio of at most 3/4 always fits by width; for example, 1280x720
            // gives 2880 ≤ 3840.
            return false;
        } else {
            //其他比例的视频，根据屏幕高宽比判断
            if (vh * 9 >= vw * 16 && vh * 9 < vw * 20) {
                // Between those two bounds the screen decides: a screen from 16:9 up to, but not
                // including, 20:9 fits by height. For a 720x960 video on a 1080x1920 screen this
                // test holds, since 17280 ≥ 17280 and 17280 < 21600.
                return true;
            } else if (vh * 9 <= vw * 14) {
                // Screens no taller than 14:9 also fit by height, for example 1080x1500, where
                // 13500 ≤ 15120.
                return true;
            } else {
                // Remaining screens fit by width. For example, 1080x2400 fails both tests: 21600
                // is not below 21600 and not at most 15120.
                return false;
            }
        }
    }
}
