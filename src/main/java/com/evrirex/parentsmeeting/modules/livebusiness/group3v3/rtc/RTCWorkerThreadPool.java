/*
 * Wraps one RTCEngine and runs most engine work as tasks on a single worker thread shared by every
 * instance, so queued calls run one at a time in the order they were submitted. start() or
 * enableLastmileTest() creates and initializes the engine on that thread. joinChannel,
 * leaveChannel, configEngine and preview then act on it, and exit() destroys it; each skips its
 * engine work when no engine exists. initWithToken, enableAllStream, enableRecord and muteLocal
 * run on the caller's thread instead, which is why mRtcEngine is volatile. OnEngineCreate reports
 * the created engine, or null values on failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.Constant;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.EngineConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import io.agora.rtc.RtcEngine;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 专门用于RTC SDK操作的线程池
 * 所有的SDK操作都放在该单线程池中按顺序执行
 */
public class RTCWorkerThreadPool {

    private final static String TAG = "RTCWorkerThreadPool";
    protected static Logger logger = LiveLoggerFactory.getLogger(TAG);

    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010; // quit this thread
    /**
     * 加入房间
     */
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    /**
     * 退出房间
     */
    private static final int ACTION_WORKER_LEAVE_CHANNEL = ACTION_WORKER_JOIN_CHANNEL + 1;
    private static final int ACTION_WORKER_CONFIG_ENGINE = ACTION_WORKER_JOIN_CHANNEL + 2;
    private static final int ACTION_WORKER_PREVIEW = ACTION_WORKER_JOIN_CHANNEL + 4;
    boolean enableLocalVideo = false;
    boolean enableLocalAudio = false;
    MyEngineEventHandler.OnLastmileQuality onLastmileQuality;
    private final Context mContext;

    private OnEngineCreate onEngineCreate;
    private boolean mReady;
    private volatile RTCEngine mRtcEngine;
    private EngineConfig mEngineConfig;
    private final CloudEngineEventHandler mEngineEventHandler;
    private String token;
    /**
     * Static, so every instance queues onto the same executor; only the first constructor call
     * that finds it null creates it.
     */
    private static ThreadPoolExecutor poolExecutor = null;
    private String appid;
    private boolean enableAll = true;
    LogToFile logToFile;

    public RTCWorkerThreadPool(Context context, String token) {
        this.logToFile = new LogToFile(context, "RTCWorkerThreadPool");
        this.mContext = context;
        this.token = token;
        mEngineConfig = new EngineConfig();
        mEngineEventHandler = new CloudEngineEventHandler();
        if (poolExecutor == null) {
            // One core and one maximum thread over an unbounded queue give strict one-at-a-time,
            // first-in-first-out execution. Because core timeout is allowed below, the thread ends
            // after 30 idle seconds and a new one is made for the next task.
            poolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r, "agora-Pool-" + r) {
                        @Override
                        public synchronized void start() {
                            logger.d("newThread:start:id=" + getId());
                            super.start();
                        }
                    };
                    logger.d("newThread:r=" + r);
                    return thread;
                }
            }, new RejectedExecutionHandler() {

                // Rejected tasks are only logged and never run, so the caller gets no exception.
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    logger.d("rejectedExecution:r=" + r);
                }
            });
            poolExecutor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * 前处理检查（仅上麦角色），目前无实际操作
     */
    public final void enablePreProcessor() {
        if (mEngineConfig.mClientRole == 1) {
            if (Constant.PRP_ENABLED) {

            }
        }
    }

    public final void setPreParameters(float lightness, float smoothness) {
        if (mEngineConfig.mClientRole == 1) {
            if (Constant.PRP_ENABLED) {

            }
        }
        // These static defaults are overwritten for every role, outside the role check.
        Constant.PRP_DEFAULT_LIGHTNESS = lightness;
        Constant.PRP_DEFAULT_SMOOTHNESS = smoothness;
    }

    /**
     * 加入频道
     */
    public final void joinChannel(final OnJoinChannel onJoinChannel) {
        WorkRun workRun = new WorkRun("joinChannel", new Runnable() {
            @Override
            public void run() {
                // Without an engine the callback still fires, with -11111 in place of a join
                // result.
                if (mRtcEngine == null) {
                    onJoinChannel.onJoinChannel(-11111);
                    logToFile.d("joinChannel:mRtcEngine=null");
                    return;
                }

                int onResult = mRtcEngine.joinRoom();
                logToFile.d("joinChannel:joinChannel=" + onResult);
                onJoinChannel.onJoinChannel(onResult);
                // Runs after the callback, on the worker thread, so it sees the role set by any
                // configEngine task queued earlier.
                enablePreProcessor();
            }
        });
        poolExecutor.execute(workRun);
    }

    /**
     * 离开频道
     */
    public final void leaveChannel() {
        WorkRun workRun = new WorkRun("leaveChannel", new Runnable() {
            @Override
            public void run() {

                logToFile.d("leaveChannel:mRtcEngine=" + (mRtcEngine == null));

                if (mRtcEngine == null) {
                    return;
                }

                mRtcEngine.leaveRoom();
            }
        });
        poolExecutor.execute(workRun);
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public final void configEngine(final int cRole, final int vProfile) {
        WorkRun workRun = new WorkRun("configEngine", new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine == null) {
                    logToFile.d("configEngine:mRtcEngine=null");
                    return;
                }
                // Only mEngineConfig is updated; this method does not pass the role or profile to
                // the engine. Nothing is stored if no engine exists when the task runs, so the
                // call must be queued after start().
                mEngineConfig.mClientRole = cRole;
                mEngineConfig.mVideoProfile = vProfile;

                logger.d("configEngine " + (cRole) + " " + (mEngineConfig.mVideoProfile));
            }
        });
        poolExecutor.execute(workRun);
    }

    public final void preview(final boolean start, final SurfaceView view) {
        WorkRun workRun = new WorkRun("preview", new Runnable() {
            @Override
            public void run() {

                if (mRtcEngine == null) {
                    logToFile.d("preview:mRtcEngine=null");
                    return;
                }

                // Starting binds the given view as local video before the preview begins; stopping
                // ignores the view.
                if (start) {
                    mRtcEngine.setupLocalVideo(view);
                    mRtcEngine.startPreview();
                } else {
                    mRtcEngine.stopPreview();
                }
            }
        });
        poolExecutor.execute(workRun);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Sets the engine directly, without the worker thread; initWithToken expects this to have been
     * called first.
     */
    public void setRtcEngine(RTCEngine rtcEngine) {
        mRtcEngine = rtcEngine;

    }

    /**
     * 用token初始化已设置的引擎
     */
    public void initWithToken(String channelName) {
        // Runs on the caller's thread, not the worker. A nonzero result clears the engine
        // reference and reports null values to OnEngineCreate.
        int result = mRtcEngine.initWithToken(channelName);
        if (result != 0) {
            mRtcEngine = null;
            if (onEngineCreate != null) {
                onEngineCreate.onEngineCreate(null, null);
            }

            logToFile.d("rtc 加入房间失败 - initWithToken code 0 ");
            return;
        }
        mRtcEngine.setRtcEngineEventListener(mEngineEventHandler.rtcEngineEventListener);

        // The engine is configured only when an OnEngineCreate listener is registered; the
        // callback fires after the encoder, recording and log settings are applied.
        if (onEngineCreate != null) {
            mRtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120,
                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
            String cacheFile = LiveCacheFile.geCacheFile(mContext, "agora").getPath();
            mRtcEngine.setRecordingAudioParameters(16000, 1);
            mRtcEngine.setRtcEngineLog(cacheFile, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
            onEngineCreate.onEngineCreate(mRtcEngine, cacheFile);
        }
    }

    /**
     * Returns the existing engine unchanged if there is one. Otherwise it constructs and
     * initializes one with the constructor's token. On a nonzero result the engine is destroyed,
     * the field cleared, OnEngineCreate told with nulls and null returned. Called from start() and
     * enableLastmileTest(), both on the worker thread.
     */
    private RTCEngine ensureRtcEngineReadyLock() throws Exception {
        if (mRtcEngine == null) {
            mRtcEngine = new RTCEngine(mContext, mEngineEventHandler.rtcEngineEventListener);
            int result = mRtcEngine.initWithToken(token);
            if (result != 0) {
                mRtcEngine.destory();
                mRtcEngine = null;
                if (onEngineCreate != null) {
                    onEngineCreate.onEngineCreate(null, null);
                }
                if (logToFile != null) {
                    logToFile.d("rtc 加入房间失败 - initWithToken code 0 ");
                }

                return null;
            }

            // With a lastmile listener set, only the probe test starts: the encoder, recording and
            // log settings are skipped, and OnEngineCreate is not called.
            if (onLastmileQuality != null) {
                mEngineEventHandler.setOnLastmileQuality(onLastmileQuality);
                mRtcEngine.enableLastmileProbeTest();
                if (logToFile != null) {
                    logToFile.d("start probe");
                }
            } else {
                mRtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120,
                        RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                String cacheFile = LiveCacheFile.geCacheFile(mContext, "agora").getPath();
                // Unlike initWithToken, the callback fires here before the recording parameters
                // and log path are set.
                if (onEngineCreate != null) {
                    onEngineCreate.onEngineCreate(mRtcEngine, cacheFile);
                }
                mRtcEngine.setRecordingAudioParameters(16000, 1);
                mRtcEngine.setRtcEngineLog(cacheFile, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
            }
        }
        return mRtcEngine;
    }

    public void enableAllStream(boolean enable) {
        enableAll = enable;
        enableLocalVideo = enable;
        enableLocalAudio = enable;

        // Reading the volatile field once means a concurrent exit() that clears it between the
        // check and the calls cannot cause a null dereference.
        RTCEngine rtcEngine = mRtcEngine;
        if (rtcEngine != null) {
            // Muting is the inverse of enable: enableAllStream(false) calls
            // muteAllRemoteAudio(true) and muteAllRemoteVideo(true).
            rtcEngine.muteAllRemoteAudio(!enable);
            rtcEngine.muteAllRemoteVideo(!enable);
        }
    }

    /**
     * Sets the same three flags as enableAllStream, but mutes or unmutes the local streams instead
     * of the remote ones.
     */
    public void enableRecord(boolean enable) {
        enableAll = enable;
        enableLocalVideo = enable;
        enableLocalAudio = enable;

        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudio(!enable);
            mRtcEngine.muteLocalVideo(!enable);
        }
    }

    public CloudEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RTCEngine getRtcEngine() {
        return mRtcEngine;
    }

    public RtcEngine getAgoraRtcEngine() {
        try {
            // Reads a private field named mRtcEngine declared on the wrapper's runtime class and
            // casts it to the Agora RtcEngine. Any failure, including a null wrapper, a missing
            // field or a different type, is printed and yields null.
            Field rtcEngineField = mRtcEngine.getClass().getDeclaredField("mRtcEngine");
            rtcEngineField.setAccessible(true);
            return (RtcEngine) rtcEngineField.get(mRtcEngine);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queues arbitrary work behind any pending engine tasks, so it runs after them on the same
     * thread.
     */
    public void execute(Runnable runnable) {
        WorkRun workRun = new WorkRun("execute", runnable);
        poolExecutor.execute(workRun);
    }

    private class WorkRun implements Runnable {
        String method;
        Runnable runnable;

        public WorkRun(String method, Runnable runnable) {
            this.method = method;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            logger.d("start:method=" + method);
            // An exception thrown here skips the end log and ends that worker thread; the executor
            // starts another for later tasks.
            runnable.run();
            logger.d("end:method=" + method);
        }
    }

    /**
     * 销毁引擎
     */
    public final void exit() {
        WorkRun workRun = new WorkRun("exit", new Runnable() {

            @Override
            public void run() {
                logger.d("exit() > start");
                mReady = false;

                if (mRtcEngine != null) {
                    // Destroying the engine is queued, so tasks submitted earlier still run
                    // against it first.
                    mRtcEngine.destory();
                    mRtcEngine = null;
                }

                logger.d("exit() > end");
            }
        });
        poolExecutor.execute(workRun);
    }

    /**
     * These only store the flags; the engine is not touched.
     */
    public void setEnableLocalVideo(boolean enable) {
        enableLocalVideo = enable;
    }

    public void setEnableLocalAudio(boolean enable) {
        enableLocalAudio = enable;
    }

    /**
     * Mutes or unmutes local video and audio immediately on the caller's thread, without changing
     * the enable flags.
     */
    public void muteLocal(boolean mute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalVideo(mute);
            mRtcEngine.muteLocalAudio(mute);
        }
    }

    public void start() {
        WorkRun workRun = new WorkRun("start", new Runnable() {

            @Override
            public void run() {
                try {
                    // A null return needs no handling here, as the failure path already notified
                    // OnEngineCreate. Only thrown exceptions are reported to the crash service and
                    // turned into a null callback.
                    ensureRtcEngineReadyLock();
                } catch (Exception e) {
                    e.printStackTrace();
                    //统计上报异常
                    XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                    if (onEngineCreate != null) {
                        onEngineCreate.onEngineCreate(null, null);
                    }
                }

            }
        });
        poolExecutor.execute(workRun);
    }

    public void setOnEngineCreate(OnEngineCreate onEngineCreate) {
        this.onEngineCreate = onEngineCreate;
    }

    public void enableLastmileTest(MyEngineEventHandler.OnLastmileQuality onLastmileQuality) {
        // Stored before queuing so the task sees it; if an engine already exists, the task changes
        // nothing and no probe is started.
        this.onLastmileQuality = onLastmileQuality;
        WorkRun workRun = new WorkRun("enableLastmileTest", new Runnable() {

            @Override
            public void run() {
                try {
                    ensureRtcEngineReadyLock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        poolExecutor.execute(workRun);
    }

    public void disableLastmileTest() {
        // The listener is told to quit and cleared at once on the caller's thread, before the
        // queued probe stop runs.
        if (onLastmileQuality != null) {
            onLastmileQuality.onQuit();
            onLastmileQuality = null;
        }
        WorkRun workRun = new WorkRun("disableLastmileTest", new Runnable() {
            @Override
            public void run() {
                try {
                    if (mRtcEngine != null) {
                        mRtcEngine.disableLastmileProbeTest();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        poolExecutor.execute(workRun);
        // exit() is queued after the probe stop, so the single worker thread disables the probe
        // before destroying the engine.
        exit();
    }

    public RTCEngine.IRtcEngineEventListener getRtcEngineEventListener() {
        return mEngineEventHandler.getRtcEngineEventListener();
    }

    public interface OnEngineCreate {
        void onEngineCreate(RTCEngine engine, String path);
    }

    public interface OnJoinChannel {
        void onJoinChannel(int onResult);
    }

    public interface OnLeaveChannel {
        void onLeaveChannel(int reason);
    }
}
