/*
 * Full-screen study-room preview that shows the user's own camera before they enter the room. The
 * constructor sets up logging, registers for lifecycle events, and builds an RTC room from the
 * stored token. It then lays out the views for the current permission state, records the plan id
 * as entered and asks for permissions; once that request finishes, setupViews runs again and the
 * layout can switch to the live preview. Entering through either control logs the click, removes
 * this view and the RTC room, then calls Callback.goNext. The room is released either on close or
 * on the ON_DESTROY lifecycle event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.preview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.PreviewLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.PreviewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

/**
 * 预览自习室首页
 */
public class PreviewPluginView extends BaseLivePluginView implements LifecycleObserver {
    private RelativeLayout rlSurfaceViewVideo;
    private RelativeLayout rlNoPermissionLayout;
    private TextView tvCenterWaningText;
    private TextView tvEnterLive;
    private Button btOpenCamera;
    private Button btEnterClass;

    /**
     * Nullable: each call through it is guarded, so a null callback only disables the back and
     * enter navigation.
     */
    private final Callback mCallback;
    private final StudyRoomDebugLog mDebugLog;
    private final PreviewLog mBusinessLog;

    private final ILiveRoomProvider mLiveRoomProvider;
    /**
     * Stays null when there is no RTC config or the token is empty; it is nulled again after
     * release.
     */
    private IRtcRoom mRtcRoom;

    public PreviewPluginView(Context context, ILiveRoomProvider provider,
                             Callback callback) {
        super(context);
        mCallback = callback;
        mLiveRoomProvider = provider;

        mDebugLog = StudyRoomDebugLog.get();
        mDebugLog.init(provider.getDLLogger());

        mBusinessLog = new PreviewLog(provider.getDLLogger());
        // Records whether both permissions were already granted when the page opened.
        mBusinessLog.onWarningOpenCamera(hasPermission());
        // Registration is what lets onLifecycleDestroy receive ON_DESTROY; both closePage and that
        // handler undo it.
        mLiveRoomProvider.addObserver(this);

        // The room has to exist before setupViews, because previewMyself only turns on capture
        // when mRtcRoom is non-null.
        createRTCEngine();
        setupViews();

        //自习室进入成功标识
        PreviewUtils.enter(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        //申请权限，预览自己
        requestPermission();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_video_many_people_first_enter;
    }

    @Override
    public void initViews() {
        ImageView imgGoBack = (ImageView) findViewById(R.id.iv_go_back);
        rlSurfaceViewVideo = (RelativeLayout) findViewById(R.id.rl_surface_view_video);

        rlNoPermissionLayout = (RelativeLayout) findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = (TextView) findViewById(R.id.tv_center_waning_text);
        tvEnterLive = (TextView) findViewById(R.id.tv_enter_live);
        btOpenCamera = (Button) findViewById(R.id.bt_open_camera);
        btEnterClass = (Button) findViewById(R.id.bt_enter_class);

        // Both entry controls carry the same label, and both call startLive.
        tvEnterLive.setText(R.string.video_many_people_start_study);
        btEnterClass.setText(R.string.video_many_people_start_study);

        imgGoBack.setOnClickListener(view -> {
            mDebugLog.log("在全屏预览页面点击【返回按钮】");
            // Back is acted on only when the context is an Activity; with any other context the
            // click is just logged and tracked.
            if (mContext instanceof Activity) {
                mBusinessLog.onClickGoBack(hasPermission());
                if (mCallback != null) {
                    mCallback.goBack();
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        btOpenCamera.setOnClickListener(view -> {
            mDebugLog.log("在全屏预览页面点击【打开摄像头】按钮");
            mBusinessLog.onClickOpenCamera(hasPermission());
            // Asks again; when the request finishes, setupViews re-reads the permission state.
            requestPermission();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        btEnterClass.setOnClickListener(view -> {
            mDebugLog.log("在全屏预览页面点击【进入自习室】按钮");
            startLive();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tvEnterLive.setOnClickListener(view -> {
            mDebugLog.log("在全屏预览页面点击【进入自习室】按钮");
            startLive();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * If closePage already ran, destroyRTCEngine finds mRtcRoom null and leaves the room alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        mLiveRoomProvider.removeObserver(this);
        destroyRTCEngine();
    }

    /**
     * Both codes must be granted for the preview layout. For example, camera granted but
     * microphone denied makes hasPermission false, so the no-permission layout shows with the
     * open-camera button.
     */
    private void setupViews() {
        if (hasPermission()) {
            btEnterClass.setVisibility(VISIBLE);
            rlNoPermissionLayout.setVisibility(INVISIBLE);

            rlSurfaceViewVideo.setVisibility(VISIBLE);
            tvEnterLive.setVisibility(INVISIBLE);
            btOpenCamera.setVisibility(INVISIBLE);

            //预览自己
            previewMyself();
            //文案
            tvCenterWaningText.setText("调整摄像头角度，开始学习吧");
        } else {
            btEnterClass.setVisibility(INVISIBLE);
            rlNoPermissionLayout.setVisibility(VISIBLE);

            rlSurfaceViewVideo.setVisibility(INVISIBLE);
            btOpenCamera.setVisibility(VISIBLE);
            tvEnterLive.setVisibility(VISIBLE);

            //文案
            tvCenterWaningText.setText("开启摄像头，让老师看到你努力的样子");
        }
    }

    private void requestPermission() {
        // Requests the same two codes that hasPermission checks. Only onFinish acts: deny and
        // guarantee results are ignored, because setupViews reads the result again.
        XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
                setupViews();
            }

            @Override
            public void onDeny(String s, int position) {
            }

            @Override
            public void onGuarantee(String s, int position) {
            }
        }, 201, 202);
    }

    private void startLive() {
        //点击【开始学习】按钮，进入自习室
        mBusinessLog.onClickEnterLive(hasPermission());
        // The page and RTC room are torn down before goNext, so the next process starts with the
        // preview gone.
        closePage();
        if (mCallback != null) {
            mCallback.goNext();
        }
    }

    private void closePage() {
        mDebugLog.log("全屏预览页面关闭");
        mLiveRoomProvider.removeObserver(this);
        mLiveRoomProvider.removeView(this);
        destroyRTCEngine();
    }

    private void previewMyself() {
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoCapture(true);
            mBusinessLog.onOpenCameraShowUI();
        }
    }

    /**
     * Returns true only when codes 201 and 202 are both granted.
     */
    private boolean hasPermission() {
        boolean hasA = XesPermission.checkPermissionHave(mContext, 202);
        boolean hasV = XesPermission.checkPermissionHave(mContext, 201);
        return hasV && hasA;
    }

    private void createRTCEngine() {
        RtcConfig rtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
        // With no config or an empty token, no room and no renderer surface are created, so the
        // preview area stays empty.
        if (rtcConfig != null) {
            String token = rtcConfig.getToken();
            if (TextUtils.isEmpty(token)) {
                return;
            }
            mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom("study_room", token, new RoomListener() {
                @Override
                public void onRoomCreate() {
                }

                @Override
                public void onJoinRoom(int resultCode) {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    mDebugLog.log("RTCRoom创建失败， code = " + errorCode + " , msg = " + errorMsg);
                }
            });
            // After init, the renderer for the user's own uid is clipped to 8dp corners and added
            // to the preview container set up in initViews.
            mRtcRoom.initWithToken();
            SurfaceView surfaceView = mRtcRoom.obtainRendererView(Util.getMyUidLong());
            ViewCornerUtil.clipViewCornerByDp(surfaceView, 8);
            rlSurfaceViewVideo.addView(surfaceView);
        }
    }

    private void destroyRTCEngine() {
        // Leaves the room before destroying it; nulling the field makes a second call, from close
        // and then from destroy, do nothing.
        if (mRtcRoom != null) {
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
            mRtcRoom = null;
        }
    }

    /**
     * goBack runs on the back click; goNext runs only after this page has removed itself.
     */
    public interface Callback {
        void goBack();

        void goNext();
    }
}
