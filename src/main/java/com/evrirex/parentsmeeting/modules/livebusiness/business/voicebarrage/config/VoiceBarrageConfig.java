/*
 * Holds the upload and history endpoint URLs for voice messages, each built at class load by
 * appending a fixed path to BusinessHttpConfig.HOST.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

public class VoiceBarrageConfig {

    /** 语音弹幕上传 */
    public static String URL_UPLOAD_VOICE_BARRAGE = BusinessHttpConfig.HOST + "/v1/student/barrage/upload";
    /** 语音弹幕历史拉取 */
    public static String URL_GET_VOICE_BARRAGE_HISTORY = BusinessHttpConfig.HOST + "/v1/student/barrage/history";

}
