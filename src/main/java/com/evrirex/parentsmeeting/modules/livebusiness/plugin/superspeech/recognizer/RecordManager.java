/*
 * Process-wide singleton that keeps an upload URL and headers and hands recording control to
 * static methods of RecordAndUploadService, always passing the application context. Callers set
 * the URL and headers with setUrlAndHeader, then call start; stop, upload and getState go straight
 * to the service. Listeners are registered on the service itself, so every caller shares them, and
 * they hold whether or not recording has started.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;

import java.util.HashMap;

public class RecordManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile RecordManager instance;
    private String mUrl;
    private HashMap<String, String> mHeader;
    /**
     * Static and set only in the constructor, so it holds the application context from the first
     * getInstance call.
     */
    private static Context mContext;

    private RecordManager(Context context) {
        //防止持有了activity
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static RecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    public void setUrlAndHeader(String url, HashMap<String, String> header) {
        this.mUrl = url;
        this.mHeader = header;
    }

    public void start(DataStorage dataStorage, DLLogger logger, DLLoggerToDebug xesToast, LiveHttpManager liveHttpManager) {
        if (mContext == null) {
            xesToast.d("未进行初始化");
            return;
        }
        // An empty or null URL is only reported; recording still starts with it.
        if (TextUtils.isEmpty(mUrl)) {
            xesToast.d("未设置请求URL");
        }
        RecordAndUploadService.startRecording(mContext, mUrl, mHeader, dataStorage, logger, xesToast, liveHttpManager);
    }

    public void stop() {
        // Same guard as start, but it returns without any message.
        if (mContext == null) return;
        RecordAndUploadService.stopRecording(mContext);
    }

    public void upload(UploadVideoEntity uploadVideoEntity, int sec) {
        // A null entity is dropped silently; sec passes through unchanged.
        if (mContext == null || uploadVideoEntity == null) return;
        RecordAndUploadService.uploadRecord(mContext, uploadVideoEntity, sec);
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        RecordAndUploadService.setRecordStateListener(recordStateListener);
    }

    public void setRecordDataListener(RecordDataListener recordDataListener) {
        RecordAndUploadService.setRecordDataListener(recordDataListener);
    }

    /**
     * 设置录音的音量大小监听。
     */
    public void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        RecordAndUploadService.setRecordSoundSizeListener(recordSoundSizeListener);
    }

    public RecordHelper.RecordState getState() {
        return RecordAndUploadService.getState();
    }
}
