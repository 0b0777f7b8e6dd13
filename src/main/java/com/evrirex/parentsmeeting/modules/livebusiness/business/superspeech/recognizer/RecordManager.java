/*
 * A singleton front end that forwards recording commands and listener registration to static
 * methods of RecordAndUploadService. It keeps the application context, plus the URL and headers
 * that start passes along. setUrlAndHeader is meant to be called before start; start only logs a
 * missing URL and proceeds anyway. The state is read back from the service rather than from
 * RecordHelper directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class RecordManager {

    private static volatile RecordManager instance;

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Static and taken from getApplicationContext, so no Activity is held. It is written only in
     * the constructor.
     */
    private static Context mContext;

    private String mUrl;

    private HashMap<String, String> mHeader;

    /**
     * The context must not be null here, since getApplicationContext is called on it.
     */
    private RecordManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls ignore their argument.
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

    /**
     * The map is stored as given, so later changes by the caller are seen when start runs.
     */
    public void setUrlAndHeader(String url, HashMap<String, String> mHeader) {
        this.mUrl = url;
        this.mHeader = mHeader;
    }

    /**
     * 开始录制
     */
    public void start(LiveGetInfo liveGetInfo) {
        if (mContext == null) {
            logger.e("未进行初始化");
            return;
        }
        // A missing URL is only logged; the service is still started with a null or empty URL.
        if (TextUtils.isEmpty(mUrl)) {
            logger.e("未设置请求URL");
        }
        RecordAndUploadService.startRecording(mContext, mUrl, mHeader, liveGetInfo);
    }

    public void stop() {
        if (mContext == null) {
            return;
        }
        RecordAndUploadService.stopRecording(mContext);
    }

    /**
     * 上传录制
     */
    public void upload(UploadVideoEntity uploadEntity, int type) {
        if (mContext == null) {
            return;
        }
        // A null entity is ignored without a log; type is passed to the service uninterpreted.
        if (uploadEntity != null) {
            RecordAndUploadService.uploadRecord(mContext, uploadEntity, type);
        }
    }

    /**
     * 设置状态监听
     *
     * @param recordStateListener 状态监听接口
     */
    public void setRecordStateListener(RecordStateListener recordStateListener) {
        RecordAndUploadService.setRecordStateListener(recordStateListener);
    }

    /**
     * 设置录音数据监听
     *
     * @param recordDataListener 录音数据回调接口
     */
    public void setRecordDataListener(RecordDataListener recordDataListener) {
        RecordAndUploadService.setRecordDataListener(recordDataListener);
    }

    /**
     * 设置录音音量监听
     *
     * @param recordSoundSizeListener 录音音量回调接口
     */
    public void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        RecordAndUploadService.setRecordSoundSizeListener(recordSoundSizeListener);
    }


    public RecordHelper.RecordState getState() {
        return RecordAndUploadService.getState();
    }
}
