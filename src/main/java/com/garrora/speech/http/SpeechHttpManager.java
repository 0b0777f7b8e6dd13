/*
 * Sends the model version checks as POST requests through BaseHttpBusiness. Each request has empty
 * parameters and goes to a URL constant from SpeechConfig, and the response comes back through the
 * given HttpCallBack.
 */
package com.garrora.speech.http;

import android.content.Context;

import com.garrora.speech.config.SpeechConfig;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

public class SpeechHttpManager extends BaseHttpBusiness {

	public SpeechHttpManager(Context context) {
		super(context);
	}

	public void checkVoiceBobVersion(HttpCallBack httpCallBack) {
		HttpRequestParams httpRequestParams = new HttpRequestParams();
		sendPost(SpeechConfig.CHECK_VOICE_BOBVERSION, httpRequestParams, httpCallBack);
	}

	/**
	 * Marked deprecated; it differs from checkVoiceBobVersion only in the URL it posts to.
	 */
	@Deprecated
	public void checkChineseBobVersion(HttpCallBack httpCallBack) {
		HttpRequestParams httpRequestParams = new HttpRequestParams();
		sendPost(SpeechConfig.CHECK_CHINESE_BOBVERSION, httpRequestParams, httpCallBack);
	}


}
