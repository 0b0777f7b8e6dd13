/*
 * Runs a hand-gesture model on camera frames captured by the RTC engine and reports each
 * prediction through CallBack. The constructor first starts model setup with the detection and
 * classification files, then registers a frame listener on the RtcPlayer's engine; either step
 * calls onInitFail when it cannot go on. Frames are processed only after model setup has succeeded
 * and start() has set the flag. stop() clears the flag, detaches the listener and releases the
 * model. The width, height and BGR buffer are changed from the frame callback and reused across
 * frames.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;

public class AiGesture {
    /**
     * Frame rotation in degrees as reported by RTCVideoData, mapped to TalRotate; any other value
     * is treated as no rotation.
     */
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private CallBack mCallBack;
    /**
     * Last seen frame size, compared with each frame so the BGR buffer is resized when the capture
     * resolution changes.
     */
    private int V_WIDTH=112;
    private int V_HEIGHT=192;
    private boolean mInitSuccess;
    private boolean isStart;
    /**
     * True when the engine type differs from EngineType.OMNI; frames are then converted to BGR
     * before prediction, otherwise the raw data is passed as NV21.
     */
    private boolean useBgr;
    private byte[] bgrByteArray;
    private Context mContext;
    private boolean mDeviceUnavailable;

    public AiGesture(Context context, CallBack cb) {
        mContext = context;
        mCallBack = cb;
        init();
        RTCEngine engine = getRTCEngine();
        addProcessCallBack(engine);
    }

    public boolean isDeviceUnavailable() {
        return mDeviceUnavailable;
    }

    public void setDeviceUnavailable(boolean deviceUnavailable) {
        mDeviceUnavailable = deviceUnavailable;
    }

    private void addProcessCallBack(RTCEngine engine) {
        if (engine == null) {
            mCallBack.onInitFail();
            return;
        }

        useBgr = engine.getmEngineType().getValue() != RTCEngine.EngineType.OMNI.getValue();
        engine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
            @Override
            public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
                // Frames that arrive before the model reports success, or while stopped, are
                // dropped without any work.
                if (!mInitSuccess || !isStart) {
                    return;
                }

                // A 640x480 frame, for example, gives a buffer of 640*480*3 = 921600 bytes, one
                // byte for each blue, green and red channel.
                if (V_WIDTH != rtcVideoData.width || V_HEIGHT != rtcVideoData.height) {
                    V_WIDTH = rtcVideoData.width;
                    V_HEIGHT = rtcVideoData.height;
                    if (useBgr) {
                        bgrByteArray = new byte[V_WIDTH * V_HEIGHT * 3];
                    }
                }
                // Conversion and prediction errors are caught and reported, so one bad frame does
                // not throw out of the engine's capture callback.
                try {
                    if (useBgr) {
                        ImageUtilJNI.Iyuv2bgr(rtcVideoData.data, rtcVideoData.height, rtcVideoData.width, V_HEIGHT, V_WIDTH,
                                0, 0, bgrByteArray);
                    }

                    TalGestureResult result;
                    TalPixelFormat type = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    TalRotate rotate = TalRotate.ANGLE_0;
                    if (rtcVideoData.rotation == ROTATION_90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (rtcVideoData.rotation == ROTATION_180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (rtcVideoData.rotation == ROTATION_270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    // The BGR path predicts on the converted buffer and the NV21 path on the
                    // engine's own frame bytes; both pass the stored width and height and the
                    // rotation chosen above.
                    if (useBgr) {
                        result = AlgoGesture.getInstance().predict(
                                bgrByteArray, V_WIDTH, V_HEIGHT, type, rotate);
                    } else {
                        result = AlgoGesture.getInstance().predict(
                                rtcVideoData.data, V_WIDTH, V_HEIGHT, type, rotate);
                    }
                    setResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }

            @Override
            public void didRenderVideoData(long l, RTCEngine.RTCVideoData rtcVideoData) {
            }
        });
    }

    private RTCEngine getRTCEngine() {
        return ProxUtil.getProxUtil().get(mContext, RtcPlayer.class).getRTCEngine();
    }

    /**
     * Both model files must exist before GestureUtil.init is called; a missing file calls
     * onInitFail at once. Success is known only when the init callback fires, so mInitSuccess
     * stays false until then and frames are ignored.
     */
    private void init() {
        File detFile = AiGestureFile.getDetFile();
        if (detFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }
        File clsFile = AiGestureFile.getClsFile();
        if (clsFile == null) {
            mInitSuccess = false;
            mCallBack.onInitFail();
            return;
        }
        GestureUtil.init(mContext, detFile.getPath(), clsFile.getPath(), new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                mInitSuccess = true;
            }

            @Override
            public void onFail(int i, String s) {
                mInitSuccess = false;
                mCallBack.onInitFail();
            }
        });
    }

    /**
     * 解析结果
     */
    private void setResult(TalGestureResult result) {
        // Null results are dropped, so onSuccess only receives the type of a non-null result.
        if (mCallBack == null || result == null) {
            return;
        }
        mCallBack.onSuccess(result.type);
    }

    /**
     * Only enables frame processing; model setup and the listener are done in the constructor.
     */
    public void start() {
        isStart = true;
    }

    /**
     * stop() releases the shared model instance and removes the frame listener. A later start()
     * only sets the flag and does not run init() again.
     */
    public void stop() {
        isStart = false;
        RTCEngine engine = getRTCEngine();
        if (engine != null) {
            engine.setMediaVideoProcessListener(null);
        }
        release();
    }

    private void release() {
        AlgoGesture.getInstance().release();
    }

    /**
     * 手势结果回调
     */
    public interface CallBack {
        /**
         * 标记成功
         */
        void onSuccess(TalGestureType type);

        void onInitFail();

    }
}
