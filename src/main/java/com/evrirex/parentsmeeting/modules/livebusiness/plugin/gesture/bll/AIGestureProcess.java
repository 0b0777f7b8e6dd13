/*
 * Processes each frame the RTC engine captures, for gesture recognition. The first frame records
 * the frame size and starts loading the gesture models from two files. Frames are dropped until
 * loading succeeds; after a failure, every later frame is ignored. Once loaded, each frame is
 * optionally converted to BGR, rotated according to its metadata and passed to AlgoGesture. A zero
 * result can trigger a rate-limited hint, and a non-zero result sends a message, logs, shows the
 * result and latches startAnim.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.LinearLayout;

import com.midatec.omni.RTCEngine;
import com.garrora.ai.algo.gesture.AlgoGesture;
import com.garrora.ai.algo.gesture.entity.TalGestureResult;
import com.garrora.ai.algo.gesture.entity.TalPixelFormat;
import com.garrora.ai.algo.gesture.entity.TalRotate;
import com.garrora.ai.algo.gesture.interfaces.TalGestureInitCallback;
import com.garrora.ai.util.ImageUtilJNI;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.BaseAiGestureBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.IAiGestureBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.log.AiGestureLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util.AiGestureFile;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GestureUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;
import java.lang.ref.WeakReference;

public class AIGestureProcess implements RTCEngine.IRTCMediaVideoProcess {
    String TAG = "AiGestureBll";
    /**
     * These are static and mutable: the first frame and any later size change overwrite them, so
     * every instance of the class shares the latest size.
     */
    public static int ALGO_WIDTH = 112;
    public static int ALGO_HEIGHT = 192;
    /**
     * Holds 3 bytes per pixel; at 112x192 that is 64512 bytes, and it is reallocated whenever the
     * frame size changes.
     */
    private byte[] bgrByteArray;
    private LinearLayout linearLayout;
    /**
     * The state is -1 before loading finishes, 0 after a failure and 1 when ready; only state 1
     * processes frames.
     */
    private int init = -1;
    /**
     * Set on the first frame, so later frames return early while loading is pending instead of
     * starting a second load.
     */
    private boolean startinit = false;
    private BaseAiGestureBll baseAiGestureBll;
    private final boolean useBgr;
    private int lastRes = 0;
    /**
     * Counts recognized gestures; the first is logged with 1 and every later one with 2.
     */
    private int successTime = 0;
    private WeakReference<Context> mContext;
    private boolean hasSendResult = false;
    private boolean enableVide = true;
    private DLLoggerToDebug mLogtf;
    /**
     * Once set, prediction still runs on each frame, but the result is discarded before any hint
     * or result handling.
     */
    private boolean startAnim = false;

    private  ILiveRoomProvider mLiveRoomProvider;
    private  String interativeId;
    private IAiGestureBll aiGestureBll;
    public AIGestureProcess(boolean useBgr, BaseAiGestureBll baseAiGestureBll, ILiveRoomProvider liveRoomProvider,IAiGestureBll aiGestureBll,String interativeId) {
        this.useBgr = useBgr;
        this.baseAiGestureBll = baseAiGestureBll;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mContext = liveRoomProvider.getWeakRefContext();
        this.aiGestureBll = aiGestureBll;
        mLiveRoomProvider = liveRoomProvider;
        this.interativeId = interativeId;
    }

    /**
     * Remembers the last rotation so that only changes are logged.
     */
    int rotation1 = -1;
    /**
     * The baseline for the no-gesture hint. It is set when loading succeeds and moved only when a
     * hint is shown.
     */
    private long before = 0;

    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {
        long timeCurrent = SystemClock.elapsedRealtime();
        if (init == -1) {
            if (startinit) {
                return;
            }
            startinit = true;
            // The size is stored before loading starts, so the success callback allocates the
            // buffer for this frame size.
            ALGO_WIDTH = rtcVideoData.width;
            ALGO_HEIGHT = rtcVideoData.height;
            init(new TalGestureInitCallback() {
                @Override
                public void onSuccess() {
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                    baseAiGestureBll.onInitSuccess();
                    before = SystemClock.elapsedRealtime();
                    init = 1;
                }

                @Override
                public void onFail(int i, String s) {
                    init = 0;
                    baseAiGestureBll.onInitFail();
                }
            });
        } else {
            if (init == 1) {
                // A frame of a different size replaces the stored size and reallocates the buffer
                // before conversion, so the conversion never writes past a smaller buffer.
                if ((ALGO_WIDTH != rtcVideoData.width) || (ALGO_HEIGHT != rtcVideoData.height)) {
                    XesLog.dt(TAG, "didRenderVideoData:change:w=" + ALGO_WIDTH + "," + rtcVideoData.width + ",h=" + ALGO_HEIGHT + "," + rtcVideoData.height);
                    ALGO_WIDTH = rtcVideoData.width;
                    ALGO_HEIGHT = rtcVideoData.height;
                    if (useBgr) {
                        bgrByteArray = new byte[ALGO_WIDTH * ALGO_HEIGHT * 3];
                    }
                }
                try {
                    if (useBgr) {
                        // Fills bgrByteArray from the frame data; without BGR mode, the raw frame
                        // is passed to predict as NV21.
                        ImageUtilJNI.Iyuv2bgr(rtcVideoData.data, rtcVideoData.height, rtcVideoData.width, ALGO_HEIGHT, ALGO_WIDTH, 0, 0, bgrByteArray);
                    }


                    long timeDecode = SystemClock.elapsedRealtime() - timeCurrent;
                    long timeDecodeEnd = SystemClock.elapsedRealtime();


                    TalPixelFormat format = useBgr ? TalPixelFormat.BGR_888 : TalPixelFormat.NV21;
                    TalRotate rotate = TalRotate.ANGLE_0;
                    // Only 90, 180 and 270 map to a rotation; any other value is treated as 0.
                    if (rtcVideoData.rotation == 90) {
                        rotate = TalRotate.ANGLE_90;
                    } else if (rtcVideoData.rotation == 180) {
                        rotate = TalRotate.ANGLE_180;
                    } else if (rtcVideoData.rotation == 270) {
                        rotate = TalRotate.ANGLE_270;
                    }
                    if (rotation1 != rtcVideoData.rotation) {
                        mLogtf.d("didCapturedVideoData:rotation=" + rtcVideoData.rotation);
                    }
                    rotation1 = rtcVideoData.rotation;
                    TalGestureResult result = null;
                    if (useBgr) {
                        result = AlgoGesture.getInstance().predict(bgrByteArray, ALGO_WIDTH, ALGO_HEIGHT, format, rotate);
                    } else {
                        result = AlgoGesture.getInstance().predict(rtcVideoData.data, ALGO_WIDTH, ALGO_HEIGHT, format, rotate);
                    }
                    if (startAnim) {
                        return;
                    }
                    lastRes = result.type.getValue();
                    // A zero result means no gesture. For example, with the baseline at 10000 ms
                    // and a frame at 12500, the gap of 2500 is at least 2000, so the hint is
                    // shown. The baseline then becomes the current time plus 3000, so the next
                    // hint needs at least another 5000 ms.
                    if (lastRes == 0) {
                        long error = timeDecodeEnd-before;
                        if(AppConfig.DEBUG){
                            XesLog.dt(TAG, "didRenderVideoData:error=" + error+",time="+timeDecode + "," + (SystemClock.elapsedRealtime() - timeDecodeEnd));
                        }
                        if(error>=2000){
                            before = SystemClock.elapsedRealtime()+3000;
                            showErrorTip();
                        }
                    } else {
                        if(AppConfig.DEBUG){
                            XesLog.dt(TAG, "didRenderVideoData:result=" + result.type + "," + result.score + ",time=" + timeDecode + ","
                                    + (SystemClock.elapsedRealtime() - timeDecodeEnd) + ",rot=" + rtcVideoData.rotation);
                        }
                        // A recognized gesture latches startAnim before any callback runs, so
                        // later frames cannot report a second result while it is set.
                        successTime++;
                        startAnim = true;
                        if(aiGestureBll!=null){
                            aiGestureBll.sendMessage();
                        }
                        //成功了几次
                        AiGestureLog.sno_100_2(mLiveRoomProvider,interativeId,successTime==1?1:2);
                        showResult(lastRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(e);
                }
            }
        }
    }

    @Override
    public void didRenderVideoData(long timestamp, RTCEngine.RTCVideoData rtcVideoData) {

    }

    /**
     * Both model files must exist; if either is missing, onFail(-1, ...) is called synchronously
     * and loading never starts.
     */
    private void init(final TalGestureInitCallback callback) {
        String detFilePath = null;
        File detFile = AiGestureFile.getDetFile();
        if (detFile == null) {
            callback.onFail(-1, "detFile=null");
            return;
        }
        File clsFile = AiGestureFile.getClsFile();
        if (clsFile == null) {
            callback.onFail(-1, "clsFile=null");
            return;
        }
        detFilePath = detFile.getPath();
        String clsPath = clsFile.getPath();
        GestureUtil.init(mContext.get(), detFilePath, clsPath, new TalGestureInitCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init Success:");
                callback.onSuccess();
            }

            @Override
            public void onFail(int i, String s) {
                mLogtf.d("AlgoGesture_onFail:code=" + i + ",msg=" + s);
                callback.onFail(i, s);
            }
        });
    }
    /**
     * Delegates the hint text to the owning gesture logic, which decides how to display it.
     */
    private void showErrorTip() {
        baseAiGestureBll.showErrorTip("对准摄像头比手势才能识别到哦~");
    }

    /**
     * Passes the non-zero gesture value straight to the owning gesture logic for display.
     */
    private void showResult(int result) {
        baseAiGestureBll.showResult(result);
    }
    private void sendMsg1v6(){
    }

}
