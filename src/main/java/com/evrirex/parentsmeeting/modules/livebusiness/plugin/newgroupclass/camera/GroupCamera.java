/*
 * Drives the local camera preview for an interactive class: init wires a camera controller, a GL
 * renderer, a face tracker and a preview view, and frames read back from the renderer are pushed
 * to the RTC room and the RTC bridge. Opening is gated in openCamera, which acts only once the
 * surface exists, a room and a nonzero local uid are known, external video is enabled and the
 * camera is not flagged as occupied, so each of those events calls it again. Plugin bus events,
 * the room's local-video status and surface callbacks toggle the camera through shared flags such
 * as openCamera, enableLocalVideo and cameraOccupyClose. A remembered sticker name is reapplied
 * whenever the camera opens and face tracking is on. init must run before anything else, and
 * destory undoes its registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.cyranor.camera.PreviewEngine;
import com.cyranor.camera.camera.CameraXController;
import com.cyranor.camera.model.AspectRatio;
import com.cyranor.camera.render.GLVideoReader;
import com.cyranor.camera.widget.CameraMeasureFrameLayout;
import com.cyranor.camera.widget.CameraTextureView;
import com.cyranor.facedetect.engine.FaceTracker;
import com.cyranor.facedetect.listener.FaceTrackerCallback;
import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;
import com.cyranor.uitls.utils.ContextManager;
import com.cyranor.uitls.widget.RoundOutlineProvider;
import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.LocalVideoStatus;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RTCVideoData;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动直播课,摄像头预览
 */
public class GroupCamera implements GroupPreviewPresenter, FaceTrackerCallback {
    private String TAG = "GroupCamera";
    private ILiveRoomProvider roomProvider;
    private GroupPreviewCallback groupPreviewCallback;
    /**
     * 相机控制类
     */
    private CameraXController mCameraController;
    /**
     * 渲染类
     */
    private GroupCameraRenderer mCameraRenderer;

    private CameraMeasureFrameLayout cameraMeasureFrameLayout;

    private CameraTextureView mCameraTextureView;

    private DLLoggerToDebug dlLoggerToDebug;
    /**
     * 上下文
     */
    private FragmentActivity activity;
    /**
     * Time in milliseconds of the last frame log; reset to 0 whenever the camera closes so the
     * first frame after reopening is logged at once.
     */
    private long before;
    /**
     * True while this class has the camera open; openCamera returns early when it is set, so every
     * path that reopens clears it first.
     */
    private boolean openCamera = false;
    /** 本地视频是否开启 */
    private boolean enableLocalVideo = false;
    /** 是否因摄像头被占用而关闭 */
    private boolean cameraOccupyClose = false;
    /** 是否启用外部视频 */
    private boolean enableExternalVideo = false;
    /** 是否表情识别 */
    private boolean trackFace = true;
    private IRtcBridgeProvider rtcBridgeProvider;
    /** 是否一直开启视频 */
    private boolean videoAlways;

    /**
     * Sticker name to reapply; kept while the camera is closed or tracking is off, and
     * setContinueName only replaces it with a non-empty value.
     */
    private String continueName = null;

    /**
     * 贴纸列表
     */
    private final List<FaceMode> mFaceModeList = new ArrayList<>();

    /**
     * Must run once before any other method, since every handler below uses the controller,
     * renderer, preview callback and logger created here. The preview callback and surface
     * listener share the same controller and renderer, the face list is loaded before addView so
     * debug sticker buttons can be built from it, and the bus observers are registered last, after
     * all state they touch exists.
     */
    public void init(FragmentActivity activity, ILiveRoomProvider roomProvider, BaseLivePluginDriver driver) {
        ContextManager.initContext(activity.getApplication());
        mCameraController = new CameraXController(activity);
        this.activity = activity;
        this.roomProvider = roomProvider;
        rtcBridgeProvider = roomProvider.getRtcBridge();
        dlLoggerToDebug = new DLLoggerToDebug(roomProvider.getDLLogger(), TAG);
        groupPreviewCallback = new GroupPreviewCallback(activity, roomProvider);
        mCameraController.setPreviewCallback(groupPreviewCallback);
        mCameraController.setOnFrameAvailableListener(new GroupOnFrameAvailableListener(activity));
        GroupOnSurfaceTextureListener onSurfaceTextureListener = new GroupOnSurfaceTextureListener(activity);
        mCameraController.setOnSurfaceTextureListener(onSurfaceTextureListener);
        mCameraRenderer = new GroupCameraRenderer(this);
        // With a 320x240 preview, calculateImageSize gives the renderer a 240x320 texture when the
        // controller reports orientation 90 or 270.
        mCameraController.setPreviewWidth(320);
        mCameraController.setPreviewHeight(240);

        onSurfaceTextureListener.setCameraController(mCameraController);
        onSurfaceTextureListener.setmCameraRenderer(mCameraRenderer);
        groupPreviewCallback.setICameraController(mCameraController);
        groupPreviewCallback.setmCameraRenderer(mCameraRenderer);
        // The face tracker loads its models from the sticker download directory and reports to
        // this class, whose onTrackingFinish requests a render.
        FaceTracker.getInstance().setPathModel(DownloadFiler.getStickerDir() + "/android_models/models").setFaceCallback(this).previewTrack(true).initTracker();
        mCameraRenderer.initRenderer();
        PreviewEngine.from(activity)
                .setCameraRatio(AspectRatio.RATIO_4_3)
                .showFacePoints(false)
                .showFps(true)
                .backCamera(false);
        getFaceModeList();
        calculateImageSize();
        addView(driver);
        // Rendered frames reach the RTC side by one of the two callbacks below; the two YUV data
        // objects are reused for every frame, so their fields are overwritten on each call.
        mCameraRenderer.setVideoReceiveListener(new GLVideoReader.VideoReceiveListener() {
            RTCVideoData rtcdata = new RTCVideoData();
            RTCEngine.RTCVideoData rtcdata2 = new RTCEngine.RTCVideoData();

            @Override
            public void onImageReceive(byte[] frame, int width, int height) {
                boolean isSendSuc = false;
                // Frames are not sent until onJoinRtcRoom has supplied a room.
                if (mRtcRoom != null) {
                    isSendSuc = mRtcRoom.sendCustomVideoData(frame, 4, width, height, 0);
                }
                long currentTime = System.currentTimeMillis();
                // Logs at most once per 30 seconds: with before at 0 the first frame logs and sets
                // before to now, and frames within the next 30000 ms skip the log.
                if (currentTime - before > 30 * 1000) {
                    before = currentTime;
                    XesLog.dt(TAG, "onPreviewFrame: width=" + width + ", height=" + height + ",rotation=" + 0 + ",send=" + isSendSuc);
                }
            }

            @Override
            public void onImageReceiveYuv(byte[] yuvBuffer, int width, int height) {
                rtcdata.width = width;
                rtcdata.height = height;
                // The Y stride equals the width, so each luma row is treated as tightly packed.
                rtcdata.yStride = width;
                rtcdata.yuvBuffer = yuvBuffer;
                RtcCutVideo.getInstance().javadidCapturedVideoData(rtcdata);

                // The same buffer goes to the bridge with rotation 0 and the current wall-clock
                // time as its render timestamp.
                rtcdata2.width = width;
                rtcdata2.height = height;
                rtcdata2.data = yuvBuffer;
                rtcdata2.rotation = 0;
                rtcdata2.renderTimeMs = System.currentTimeMillis();
                rtcBridgeProvider.didCapturedVideoData(rtcdata2);
            }
        });
        PluginEventBus.register(driver, "my_video_open", videoObserver);
        PluginEventBus.register(driver, "my_sticker_open", stickerObserver);
        PluginEventBus.register(driver, "device_occupy_event", deviceOccupyObserver);
    }

    /**
     * Handles my_video_open; only type 1 is acted on. Muting an open camera pauses it and unmuting
     * a closed one asks openCamera, which can still refuse; a mute or unmute that matches the
     * current state does nothing.
     */
    private final Observer<PluginEventData> videoObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData o) {
            int type = o.getInt("type");
            boolean mute = o.getBoolean("mute");
            dlLoggerToDebug.d("videoObserver:type=" + type + ",mute=" + mute);
            if (1 == type) {
                if (openCamera && mute) {
                    onPause();
                } else if (!openCamera && !mute) {
                    openCamera();
                }
            }
        }
    };
    /**
     * Turns face tracking and stickers on or off from the event's status flag.
     */
    private final Observer<PluginEventData> stickerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData o) {
            boolean status = o.getBoolean("status");
            dlLoggerToDebug.d("stickerObserver:status=" + status);
            setTrackFace(status);
        }
    };

    /**
     * Closes the camera while the device reports it occupied and reopens it on release.
     * cameraOccupyClose records that this observer did the closing, so a release reopens only a
     * camera it closed; onPause clears the flag, cancelling that reopen.
     */
    private final Observer<PluginEventData> deviceOccupyObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData o) {
            boolean cameraOccupy = o.getBoolean("cameraOccupy");
            if (cameraOccupy) {
                dlLoggerToDebug.d("deviceOccupyObserver:cameraOccupy=" + cameraOccupy + ",openCamera=" + openCamera);
                if (openCamera) {
                    cameraOccupyClose = true;
                    mCameraController.closeCamera();
                    openCamera = false;
                    before = 0;
                }
            } else {
                dlLoggerToDebug.d("deviceOccupyObserver:cameraOccupy=" + cameraOccupy + ",close=" + cameraOccupyClose);
                if (cameraOccupyClose) {
                    // The flag is cleared first because openCamera does nothing while it is set.
                    cameraOccupyClose = false;
                    openCamera();
                }
            }
        }
    };

    /**
     * Fills mFaceModeList once; setContinueName and the debug sticker buttons search this list.
     */
    private void getFaceModeList() {
        FaceModeList.getFaceModeList(mFaceModeList);
    }

    /**
     * Builds the preview as a texture view inside a measuring frame layout, which
     * getCameraTextureView hands to the host; the texture view's surface listener feeds the
     * renderer and retries openCamera.
     */
    private void addView(BaseLivePluginDriver driver) {
        mCameraTextureView = new CameraTextureView(activity);
        mCameraTextureView.setId(R.id.ctv_livebusiness_video_me);
        mCameraTextureView.setHasGesture(false);
        mCameraTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        cameraMeasureFrameLayout = new CameraMeasureFrameLayout(activity);
        cameraMeasureFrameLayout.setId(R.id.cfl_livebusiness_video_me);
        cameraMeasureFrameLayout.addView(mCameraTextureView);

        cameraMeasureFrameLayout.setOnMeasureListener(new CameraMeasureFrameLayout.OnMeasureListener() {
            @Override
            public void onMeasure(int width, int height) {
            }
        });
        // Rounded clipping uses outline APIs that exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraTextureView.setOutlineProvider(
                    new RoundOutlineProvider(activity.getResources().getDimension(R.dimen.dp_7)));
            mCameraTextureView.setClipToOutline(true);
        }
        // Debug builds only: overlays a clickable list of every loaded sticker so any one can be
        // applied directly.
        if (AppConfig.DEBUG) {
            LinearLayout stickerLayout = new LinearLayout(activity);
            stickerLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mFaceModeList.size(); i++) {
                FaceMode faceMode = mFaceModeList.get(i);
                TextView tvSticker = new TextView(activity);
                tvSticker.setPadding(5, 5, 5, 5);
                String name = faceMode.getName();
                // Keeps the part after the first slash and prefixes the source, e.g. a file
                // sticker named a/b/c is shown as file_b/c.
                int index = name.indexOf("/");
                if (index != -1) {
                    name = name.substring(index + 1);
                }
                tvSticker.setText(faceMode.isFromFile() ? "file_" + name : "assets_" + name);
                stickerLayout.addView(tvSticker);
                tvSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShangTangSticker shangTangSticker = new ShangTangSticker();
                        shangTangSticker.faceMode = faceMode;
                        // The face mode is reset before it goes to the renderer, the same as in
                        // setContinueName.
                        faceMode.reset();
                        mCameraRenderer.changeResource(shangTangSticker);
                    }
                });
            }
            EmptyLivePluginView livePluginView = new EmptyLivePluginView(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 40;
            layoutParams.topMargin = 40;
            livePluginView.addView(stickerLayout, layoutParams);
            roomProvider.addView(driver, livePluginView, "roll_speech", new LiveViewRegion("live_video"));
        }
    }

    /**
     * Set by onJoinRtcRoom; until then frames are not sent and openCamera does nothing.
     */
    private IRtcRoom mRtcRoom;

    /**
     * Stores the room and registers the local video listener. The camera is tried only if
     * localUserJoindWithUid has already given a uid; the two calls can come in either order, and
     * whichever comes second triggers openCamera.
     */
    public void onJoinRtcRoom(IRtcRoom mRtcRoom, boolean videoAlways) {
        this.mRtcRoom = mRtcRoom;
        this.videoAlways = videoAlways;
        if (mRtcRoom != null) {
            mRtcRoom.addLocalVideoStatus(localVideoStatus);
        }
        if (uid == 0) {
            return;
        }
        openCamera();
    }

    /**
     * Local RTC user id; 0 means not joined yet and blocks openCamera.
     */
    private long uid;

    /**
     * enableExternalVideo also serves as a joined flag: only the first call after creation or
     * after didOfflineOfUid sets it and tries to open the camera, and later calls just update the
     * uid.
     */
    public void localUserJoindWithUid(long uid) {
        this.uid = uid;
        dlLoggerToDebug.d("localUserJoindWithUid:uid=" + uid + ",rtc=" + mRtcRoom);
        groupPreviewCallback.localUserJoindWithUid(uid);
        if (!enableExternalVideo) {
            enableExternalVideo = true;
            openCamera();
        }
    }

    /**
     * Clearing the flag lets the next localUserJoindWithUid try to open again; the camera is not
     * closed here.
     */
    public void didOfflineOfUid(long uid) {
        dlLoggerToDebug.d("didOfflineOfUid:uid=" + uid);
        enableExternalVideo = false;
        groupPreviewCallback.didOfflineOfUid(uid);
    }

    /**
     * Returns silently unless every gate holds, relying on the next triggering event to call
     * again. With no user status, videoState stays -1, so videoAlways true opens the camera (-1 !=
     * 0); with videoAlways true, a status videoState of 0 and local video off, it stays closed;
     * enableLocalVideo true opens it whatever videoState is.
     */
    private void openCamera() {
        if (openCamera) {
            return;
        }
        int videoState = -1;
        if (enableExternalVideo && surfaceAvailable && mRtcRoom != null && uid != 0) {

            if (!cameraOccupyClose) {
                UserRTCStatus userRTCStatus = roomProvider.getRtcBridge().getUserStatus("", uid,
                        GroupClassUserRtcStatus.class);
                if (userRTCStatus != null) {
                    videoState = userRTCStatus.getUserVideoState();
                    int userStickerState = userRTCStatus.getUserStickerState();
                    // A sticker state of 0 turns face tracking off before opening, so no sticker
                    // is applied.
                    if (userStickerState == 0) {
                        setTrackFace(false);
                    }
                }
                dlLoggerToDebug.d("openCamera:uid=" + uid + ",videoAlways=" + videoAlways + ",videoState=" + videoState + ",local=" + enableLocalVideo);
                if ((videoAlways && videoState != 0) || enableLocalVideo) {
                    // The flag is set before setContinueName is reached, because that method
                    // returns early unless the camera is marked open.
                    openCamera = true;
                    mRtcRoom.enableVideoNetStream(uid, true);
                    mRtcRoom.enableExternalVideo(true);
                    // The texture size is recomputed here so it follows the controller's
                    // orientation at the moment of opening.
                    calculateImageSize();
                    mCameraController.openCamera();
                    if (continueName != null) {
                        setContinueName(continueName);
                    }
                }
            }
        }
    }

    /**
     * Stores the flag and passes it to the preview callback. Turning it on reapplies the
     * remembered sticker, or nothing if no name is stored; turning it off clears the renderer's
     * sticker, but only while the camera is open.
     */
    public void setTrackFace(boolean trackFace) {
        this.trackFace = trackFace;
        groupPreviewCallback.setTrackFace(trackFace);
        if (trackFace) {
            setContinueName(continueName);
        } else {
            if (openCamera) {
                mCameraRenderer.changeResource((ShangTangSticker) null);
            }
        }
    }

    /**
     * Returns the measuring frame layout that wraps the texture view, not the texture view itself.
     */
    public View getCameraTextureView() {
        return cameraMeasureFrameLayout;
    }

    /**
     * Forces a close and a fresh open attempt; cameraOccupyClose is left untouched, so a camera
     * closed for occupancy stays closed.
     */
    public void onResume() {
        mCameraController.closeCamera();
        openCamera = false;
        before = 0;
        openCamera();
    }

    /**
     * 计算图像尺寸
     */
    private void calculateImageSize() {
        int textureWidth;
        int textureHeight;
        // Orientations 90 and 270 swap the axes, e.g. a 320x240 preview becomes a 240x320 texture;
        // any other orientation keeps 320x240.
        if (mCameraController.getOrientation() == 90 || mCameraController.getOrientation() == 270) {
            textureWidth = mCameraController.getPreviewHeight();
            textureHeight = mCameraController.getPreviewWidth();
        } else {
            textureWidth = mCameraController.getPreviewWidth();
            textureHeight = mCameraController.getPreviewHeight();
        }
        mCameraRenderer.setTextureSize(textureWidth, textureHeight);
    }

    /**
     * Closes the camera and resets the open flag, log timer and occupancy flag; the room link and
     * external video stay enabled, so a later openCamera can resume.
     */
    public void onPause() {
        mCameraController.closeCamera();
        openCamera = false;
        before = 0;
        cameraOccupyClose = false;
    }


    /**
     * Tears down in reverse of init: pause, detach from the room and turn external video off, then
     * unregister all three bus observers.
     */
    public void destory() {
        onPause();
        if (mRtcRoom != null) {
            mRtcRoom.removeLocalVideoStatus(localVideoStatus);
            mRtcRoom.enableExternalVideo(false);
        }
        PluginEventBus.unregister("my_video_open", videoObserver);
        PluginEventBus.unregister("my_sticker_open", stickerObserver);
        PluginEventBus.unregister("device_occupy_event", deviceOccupyObserver);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Each finished tracking pass requests a render so the frame is drawn with the latest face
     * data.
     */
    @Override
    public void onTrackingFinish() {
        mCameraRenderer.requestRender();
    }

    @Override
    public void onBindSharedContext(EGLContext sharedContext) {
    }

    @Override
    public void onRecordFrameAvailable(int textureId, long timestamp) {
    }

    /**
     * Follows the room's local video switch and logs only when the value changes. The flag is
     * stored before openCamera runs because openCamera reads it.
     */
    LocalVideoStatus localVideoStatus = new LocalVideoStatus() {
        @Override
        public void enableLocalVideo(boolean enable) {
            if (GroupCamera.this.enableLocalVideo != enable) {
                dlLoggerToDebug.d("enableLocalVideo:enable=" + enable);
            }
            GroupCamera.this.enableLocalVideo = enable;
            if (enable) {
                if (!openCamera) {
                    openCamera();
                }
            } else {
                if (openCamera) {
                    onPause();
                }
            }
        }
    };

    /**
     * Surface availability is one of openCamera's gates, so a new surface retries opening.
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The renderer gets the surface and its size before openCamera runs, so frames have a
            // target.
            mCameraRenderer.onSurfaceCreated(surface);
            mCameraRenderer.onSurfaceChanged(width, height);
            XesLog.dt(TAG, "onSurfaceTextureAvailable:width=" + width + ",height=" + height);
            surfaceAvailable = true;
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mCameraRenderer.onSurfaceChanged(width, height);
            XesLog.dt(TAG, "onSurfaceTextureSizeChanged:width=" + width + ",height=" + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mCameraRenderer.onSurfaceDestroyed();
            surfaceAvailable = false;
            XesLog.dt(TAG, "onSurfaceTextureDestroyed: ");
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private boolean surfaceAvailable;

    /**
     * Stores the name and, if the camera is open, the list is loaded and tracking is on, applies
     * the first face mode named title_ plus the name, e.g. x matches title_x. Null or empty names
     * are ignored and keep the previous name; if no mode matches, the current sticker stays.
     */
    public void setContinueName(String continueName) {
        if (XesStringUtils.isEmpty(continueName)) {
            return;
        }
        this.continueName = continueName;
        dlLoggerToDebug.d("setContinueName:openCamera=" + openCamera + ",continueName=" + continueName + ",trackFace=" + trackFace);
        if (!openCamera || mFaceModeList.isEmpty() || !trackFace) {
            return;
        }
        for (int i = 0; i < mFaceModeList.size(); i++) {
            FaceMode faceMode = mFaceModeList.get(i);
            if (("title_" + continueName).equals(faceMode.getName())) {
                ShangTangSticker shangTangSticker = new ShangTangSticker();
                shangTangSticker.faceMode = faceMode;
                faceMode.reset();
                mCameraRenderer.changeResource(shangTangSticker);
                break;
            }
        }
    }
}
