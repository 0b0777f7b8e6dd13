/*
 * Routes role-play question fetches and result submissions to either a new-arts or an older
 * endpoint, posting them through the shared LiveHttpAction. Each public method takes a boolean
 * that picks a builder; the builder sets body parameters and calls sendPostDefault, passing the
 * caller's HttpCallBack through. The new-arts variants add stuId to question fetches and type to
 * results, and result posts also set a write/read timeout of 5.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class OldLiveBusinessRolePlayerHttpManager {

	LiveHttpAction liveHttpAction;


	public OldLiveBusinessRolePlayerHttpManager(LiveHttpAction liveHttpAction) {
		this.liveHttpAction = liveHttpAction;

	}

	/**
	 * stuId is dropped on the older path, which does not send it.
	 */
	public void requestQuestion(boolean isNewArts, String liveId, String stuCouId, String testId, String stuId, HttpCallBack callBack) {
		if (isNewArts) {
			requestNewArtsRolePlayTestInfos(liveId, stuCouId, testId, stuId, callBack);
		} else {
			requestRolePlayTestInfos(liveId, stuCouId, testId, callBack);
		}
	}

	/**
	 * type is only used on the new-arts path.
	 */
	public void requestResult(boolean isNewArts, String stuCouId, String liveId, String testId,
							  String roler, String data,
							  int type,
							  HttpCallBack callBack) {
		if (isNewArts) {
			requestNewArtsResult(stuCouId, liveId, testId, roler, data, type, callBack);
		} else {
			// This resolves to the private six-argument overload by its parameter list, not back
			// into this method.
			requestResult(stuCouId, liveId, testId, roler, data, callBack);
		}
	}

	private void requestRolePlayTestInfos(String liveId, String stuCouId, String testId, HttpCallBack cb) {
		HttpRequestParams params = new HttpRequestParams();
		params.addBodyParam("liveId", liveId);
		params.addBodyParam("stuCouId", stuCouId);
		params.addBodyParam("testId", testId);
		liveHttpAction.sendPostDefault(LiveHttpConfig.URL_ROLEPLAY_TESTINFOS, params, cb);
	}

	private void requestNewArtsRolePlayTestInfos(String liveId, String stuCouId, String testId, String stuId,
												 HttpCallBack cb) {
		HttpRequestParams params = new HttpRequestParams();
		params.addBodyParam("liveId", liveId);
		params.addBodyParam("stuCouId", stuCouId);
		params.addBodyParam("stuId", stuId);
		params.addBodyParam("testId", testId);
		liveHttpAction.sendPostDefault(LiveHttpConfig.URL_ROLEPLAY_NEWARTS_TESTINFOS, params, cb);
	}

	private void requestResult(String stuCouId, String liveId, String testId, String roler, String data, HttpCallBack callBack) {

		HttpRequestParams params = new HttpRequestParams();
		params.addBodyParam("stuCouId", stuCouId);
		params.addBodyParam("liveId", liveId);
		params.addBodyParam("testId", testId);
		params.addBodyParam("roler", roler);
		params.addBodyParam("data", data);
		// Result posts set a write/read timeout of 5, while question fetches keep the default.
		params.setWriteAndreadTimeOut(5);
		liveHttpAction.sendPostDefault(LiveHttpConfig.URL_ROLEPLAY_RESULT, params, callBack);
	}

	/**
	 * Public, so callers can reach the new-arts endpoint directly without the routing flag.
	 */
	public void requestNewArtsResult(String stuCouId, String liveId, String testId, String roler, String data,
									 int type,
									 HttpCallBack callBack) {
		HttpRequestParams params = new HttpRequestParams();
		params.addBodyParam("stuCouId", stuCouId);
		params.addBodyParam("liveId", liveId);
		params.addBodyParam("testId", testId);
		params.addBodyParam("roler", roler);
		// The int is sent as text by concatenation, e.g. 2 becomes "2".
		params.addBodyParam("type", type + "");
		params.addBodyParam("data", data);
		params.setWriteAndreadTimeOut(5);
		liveHttpAction.sendPostDefault(LiveHttpConfig.URL_ROLEPLAY_NEWARTS_RESULT, params, callBack);
	}

}
