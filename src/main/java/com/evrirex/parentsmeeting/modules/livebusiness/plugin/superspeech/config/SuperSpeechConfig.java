/*
 * Holds the string keys that select super-speech settings from a module's init JSON, plus the
 * default submit URL, the local folder for recorded videos and the shared-preferences key for
 * upload status.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.config;

import android.os.Environment;

import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

public interface SuperSpeechConfig {

    String TAG = "SuperSpeech";

    /**
     * Passed as the default value when the driver reads the speechSubmit key.
     */
    String speechSubmitUrlDefault = LivePluginHttpConfig.baseUrl+"/v1/student/speechshow/submit";

    String speechSubmitUrl = "speechSubmit";

    String reportOpenCameraUrl = "reportOpenCamera";

    /**
     * 视频最大录制和答题时间
     */
    String maxVideoTime = "maxVideoTime";
    /**
     * 自定义视频录制提示文字
     */
    String tipContent = "tipContent";
    /**
     * 评分的权重
     */
    String scoreWeight = "scoreWeight";
    /**
     * 底分
     */
    String baseScore = "baseScore";
    /**
     * 保存视频的路径
     */
    String SUPER_SPEAKER_VIDEO_PATH =Environment.getExternalStorageDirectory()+"/parentsmeeting/livevideo/superSpeaker/";

    String SUPER_SPEAKER_UPLOAD_SP_KEY = "livevideo_super_speaker_upload_status";
}
