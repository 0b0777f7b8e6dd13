package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http;

import com.evrirex.common.config.AppConfig;

/**
 * 专门管理上课请求地址
 */

public class GroupClassHttpConfig {

    /**
     * 语音测评提交地址
     */
    public static final String LIVE_HTTP_SUBMIT_VOICE_TEST = AppConfig.HTTP_HOST_ARTS + "/v2/onev2/submitSpeechEval";
}
