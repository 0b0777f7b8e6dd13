/*
 * Runs hand-gesture recognition on locally captured video frames and reports each recognised
 * gesture type through CallBack.onSuccess. Construction checks for the detection and
 * classification model files and starts GestureUtil initialisation; on success this object
 * registers itself as a video-process listener on the room's RTC bridge. Once init has succeeded
 * and start() has been called, each captured frame is converted into a BGR buffer, tagged with its
 * rotation and passed to AlgoGesture.predict. The init failures shown here (missing model file,
 * GestureUtil failure, no RTC bridge) go to onInitFail. stop() unregisters the listener and
 * releases the shared AlgoGesture instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;

/**
 * 手势识别：
 * 1、初始化手势识别，通过callback回调成功或者失败，成功后会绑定采集到的视频监听
 * 2、视频监听回调回回调成功后拿到识别结果
 */
public class AiGesture implements RTCEngine.IRTCMediaVideoProcess {

    /**
     * Degrees as reported in RTCVideoData.rotation; any value other than these three is treated as
     * TalRotate.ANGLE_0.
     */
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private static final int ROTATION_90 = 90;
    /**
     * Size of the last frame seen; when an incoming frame differs, these are updated and the BGR
     * buffer is reallocated to match.
     */
    private int V_WIDTH = 112;
    private int V_HEIGHT = 192;

    private Context mContext;

    private CallBack mCallBack;

    private ILiveRoomProvider mILiveRoomProvider;

    /**
     * Set only from the GestureUtil init callbacks; frames are dropped until it is true.
     */
    private boolean mInitSuccess;
    /**
     * Gate toggled by start() and stop(); frames arriving while it is false are ignored.
     */
    private boolean isStart;
    /**
     * Set to true just before the listener is registered, so frames reaching didCapturedVideoData
     * through that listener take the BGR path.
     */
    private boolean useBgr;

    /**
     * Conversion target reused across frames and sized width * height * 3, so it is only allocated
     * again when the frame size changes.
     */
    private byte[] bgrByteArray;

    public interface CallBack {

        void onSuccess(TalGestureType gestureType);

        void onInitFail();
    }

    /**
     * mCallBack is assigned before init() runs, which matters because init() can call onInitFail
     * synchronously when a model file is missing, before this constructor returns.
     */
    public AiGesture(Context context, ILiveRoomProvider livePreBusinessProvider, CallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        this.mILiveRoomProvider = livePreBusinessProvider;
        init();
    }

    /**
     * Reached from the init success callback; without a bridge no frames can ever arrive, so this
     * is reported as an init failure.
     */
    private void addProcessCallBack(IRtcBridgeProvider rtcBridgeProvider) {
        if (null == rtcBridgeProvider) {
            mCallBack.onInitFail();
            return;
        }
        this.useBgr = true;
        rtcBridgeProvider.addMediaVideoProcessListener(this);
    }

    /**
     * Looked up on every call rather than cached, so release() removes the listener from whatever
     * bridge the room provider returns at that moment.
     */
    private IRtcBridgeProvider getRtcBridge() {
        return mILiveRoomProvider.getRtcBridge();
    }

    /**
     * Detection file is checked first, then the classification file; either missing ends init with
     * onInitFail and GestureUtil is never called.
     */
    private void init() {
        File modelFile = AiGestureFile.getDetFile();
        if (modelFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }
        File modelClassifyFile = AiGestureFile.getClsFile();
        if (modelClassifyFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }

        GestureUtil.init(mContext, modelFile.getPath(), modelClassifyFile.getPath(), new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                mInitSuccess = true;
                addProcessCallBack(getRtcBridge());

            }

            @Override
            public void onFail(int errorCode, String msg) {
                mInitSuccess = false;
                mCallBack.onInitFail();
            }
        });
    }

    /**
     * A null result produces no callback, so frames without a recognised gesture are silent.
     */
    private void setResult(TalGestureResult result) {
        if (null != mCallBack && null != result) {
            mCallBack.onSuccess(result.type);
        }
    }

    /**
     * Only opens the frame gate; listener registration happens when init succeeds, not here.
     */
    public void start() {
        this.isStart = true;
    }

    /**
     * After stop the listener is removed and AlgoGesture is released, so calling start() again on
     * this instance does not resume recognition.
     */
    public void stop() {
        this.isStart = false;
        release();
    }

    private void release() {
        if (null != getRtcBridge()) {
            getRtcBridge().removeMediaVideoProcessListener(this);
        }
        AlgoGesture.getInstance().release();
    }

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
        if (!mInitSuccess || !isStart) {
            return;
        }

        // Example: the first 640x480 frame replaces the stored size and allocates a 640 * 480 * 3
        // = 921600 byte buffer.
        if (V_WIDTH != videoData.width || V_HEIGHT != videoData.height) {
            V_WIDTH = videoData.width;
            V_HEIGHT = videoData.height;
            if (this.useBgr) {
                bgrByteArray = new byte[V_WIDTH * V_HEIGHT * 3];
            }
        }
        try {
            if (this.useBgr) {
                // The conversion takes height before width and writes into bgrByteArray, which
                // predict reads below.
                ImageUtilJNI.Iyuv2bgr(videoData.data, videoData.height, videoData.width, V_HEIGHT, V_WIDTH, 0, 0, bgrByteArray);
            }
            TalPixelFormat format = this.useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
            TalRotate talRotate = TalRotate.ANGLE_0;
            if (videoData.rotation == ROTATION_90) {
                talRotate = TalRotate.ANGLE_90;
            } else if (videoData.rotation == ROTATION_180) {
                talRotate = TalRotate.ANGLE_180;
            } else if (videoData.rotation == ROTATION_270) {
                talRotate = TalRotate.ANGLE_270;
            }
            // Width and height are the values just synced from the frame, so they match the buffer
            // passed in.
            setResult(this.useBgr ? AlgoGesture.getInstance().predict(bgrByteArray, V_WIDTH, V_HEIGHT, format, talRotate)
                    : AlgoGesture.getInstance().predict(videoData.data, V_WIDTH, V_HEIGHT, format, talRotate));
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(e);
        }
    }

    /**
     * Remote rendered frames are not used for recognition.
     */
    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {
    }
}
