package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个频道的 RTC 引擎：引擎的创建、加入和离开频道、销毁都在自己的单线程上按提交顺序执行。
 */
public class CloudWorkerThreadPool {
    private static final String TAG = "CloudWorkerThreadPool";
    protected static Logger logger = LiveLoggerFactory.getLogger(TAG);
    private final Context mContext;
    private final String token;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final CloudEngineEventHandler mEngineEventHandler = new CloudEngineEventHandler();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean enableLocalVideo;
    private OnEngineCreate onEngineCreate;
    private RTCEngine mRtcEngine;

    public CloudWorkerThreadPool(Context context, String token, RtcAuditStatusListener rtcAuditStatusListener) {
        this.mContext = context;
        this.token = token;
    }

    public void setEnableLocalVideo(boolean enable) {
        enableLocalVideo = enable;
    }

    public CloudEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public void setOnEngineCreate(OnEngineCreate onEngineCreate) {
        this.onEngineCreate = onEngineCreate;
    }

    /**
     * 创建引擎；失败时 onEngineCreate 收到 null
     */
    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine != null) {
                    return;
                }
                RTCEngine engine = new RTCEngine(mContext, mEngineEventHandler.rtcEngineEventListener);
                if (engine.initWithToken(token) != 0) {
                    logger.d("start:initWithToken failed");
                    if (onEngineCreate != null) {
                        onEngineCreate.onEngineCreate(null, null);
                    }
                    return;
                }
                mRtcEngine = engine;
                mRtcEngine.muteLocalVideo(!enableLocalVideo);
                if (onEngineCreate != null) {
                    onEngineCreate.onEngineCreate(mRtcEngine, LiveCacheFile.geCacheFile(mContext, "agora").getPath());
                }
            }
        });
    }

    /**
     * 只记录角色和视频配置
     */
    public void configEngine(final int cRole, final int vProfile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mEngineConfig.mClientRole = cRole;
                mEngineConfig.mVideoProfile = vProfile;
            }
        });
    }

    /**
     * 加入频道；没有引擎时回调 -11111
     */
    public void joinChannel(final OnJoinChannel onJoinChannel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onJoinChannel.onJoinChannel(mRtcEngine == null ? -11111 : mRtcEngine.joinRoom());
            }
        });
    }

    public void leaveChannel() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine != null) {
                    mRtcEngine.leaveRoom();
                }
            }
        });
    }

    /**
     * 销毁引擎并结束线程
     */
    public void exit() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine != null) {
                    mRtcEngine.destory();
                    mRtcEngine = null;
                }
            }
        });
        executor.shutdown();
    }

    public interface OnEngineCreate {
        void onEngineCreate(RTCEngine engine, String channel);
    }

    public interface OnJoinChannel {
        void onJoinChannel(int onResult);
    }
}
