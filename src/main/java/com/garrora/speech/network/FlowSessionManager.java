/*
 * Runs session-level reporting on top of FlowRequestSender: it keeps the access token fresh,
 * records session start, each recognition result and session end with timing from SpeechConfig2,
 * and at startup asks the server whether uploads should stop and whether switching is allowed. All
 * server calls are asynchronous, so tokenExpireTime and changeAllowed change later, on background
 * threads, when replies arrive.
 */
package com.garrora.speech.network;

import android.util.Log;

import com.google.gson.Gson;
import com.garrora.speech.Interface.TalHttpCallback;
import com.garrora.speech.Interface.TalHttpCallbackListener;
import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.entity.flow.MonitorInfo;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.util.SessionIdHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowSessionManager {
	
	/**
	 * True until a checkChangeStatus reply with code 2000000 replaces it with the server's
	 * changeStatus value.
	 */
	private static boolean changeAllowed = true;
	/**
	 * token过期时间
	 */
	private static long tokenExpireTime;


	/**
	 * 检查验证权限
	 */
	private static void checkVerification( String appId) {

		// Only a reply with code 2000000 applies the flag, turning uploads off when it is true and
		// on when it is false; any other code, parse error or request failure leaves the upload
		// setting as it was.
		FlowRequestSender.requestByAppId(appId, new TalHttpCallback() {
			@Override
			public void onResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// 验证通过 关闭所有数据上传及云端优化配置
					int code = jsonObject.getInt("code");
					if (code == 2000000) {
						boolean flag = jsonObject.getJSONObject("resultBean").getBoolean("flag");
						TalSpeechLog.i("TalFlowClient", "vrf status:" + flag);
						SpeechConfig2.setUploadEnabled(!flag);
					}
				} catch (JSONException e) {
					Log.d("TalFlowClient", "verify e:" + e);
				}
			}

			@Override
			public void onError(Exception e) {
				Log.d("TalFlowClient", "verify e1:" + e);
			}
		});
	}

	/**
	 * 上送识别结果信息
	 */
	public static void reportRecognizeResult(final String inputJsonStr, final String outputJsonStr, final String requestId, final TalHttpCallbackListener callbackListener) {
		// ensureToken only starts a background refresh, so this report can go out with the token
		// stored before the refresh completes.
		ensureToken();
		SpeechConfig2.markEndTime();

		MonitorInfo monitorInfoBean = new MonitorInfo();
		// langType 0 gives type "11" and any other value "12"; hci is 1 here and 0 in
		// reportSessionEnd.
		monitorInfoBean.type = SpeechConfig2.getLangType() == 0 ? "11" : "12";
		monitorInfoBean.hci = 1;
		// Duration is the time between the latest markStartTime and the markEndTime just above,
		// cast to int.
		monitorInfoBean.duration = (int) SpeechConfig2.getDuration();
		FlowRequestSender.reportData(inputJsonStr, outputJsonStr, new Gson().toJson(monitorInfoBean), "", requestId, callbackListener);

		// Restarting the clock makes each result's duration cover only the time since the previous
		// result or the session start.
		SpeechConfig2.markStartTime();// 重新计时
	}

	/**
	 * 上送会话结束信息
	 */
	public static void reportSessionEnd() {
		ensureToken();
		SpeechConfig2.markEndTime();
		MonitorInfo monitorInfoBean = new MonitorInfo();
		monitorInfoBean.type = SpeechConfig2.getLangType() == 0 ? "11" : "12";
		monitorInfoBean.hci = 0;
		monitorInfoBean.duration = (int) SpeechConfig2.getDuration();

		// Each report gets its own session ID from SessionIdHolder.
		final String requestId = SessionIdHolder.generateSessionId();

		FlowRequestSender.reportData("", "", new Gson().toJson(monitorInfoBean), "", requestId, null);
	}

	/**
	 * 上送会话开始信息并开始计时
	 */
	public static void reportSessionStart() {
		ensureToken();
		MonitorInfo monitorInfoBean = new MonitorInfo();
		// The start record carries only type "1"; timing for later durations begins at
		// markStartTime below.
		monitorInfoBean.type = "1";
		SpeechConfig2.markStartTime();

		final String requestId = SessionIdHolder.generateSessionId();

		FlowRequestSender.reportMonitor(new Gson().toJson(monitorInfoBean), requestId, null);
	}

	/**
	 * 是否允许切换
	 */
	public static boolean getChangeAllowed() {
		return changeAllowed;
	}

	/**
	 * 在初始化时判断改变状态
	 */
	private static void checkChangeStatus( ) {
		final String requestId = SessionIdHolder.generateSessionId();
		ensureToken();
		FlowRequestSender.reportDeviceInfo(SpeechConfig2.getAppId(), requestId, new TalHttpCallback() {
			@Override
			public void onResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int code = jsonObject.getInt("code");
					if (code == 2000000) {
						boolean rtChageStatus = jsonObject.getJSONObject("resultBean").getBoolean("changeStatus");
						Log.i("TalFlowClient", "change status:" + rtChageStatus);
						changeAllowed = rtChageStatus;
					}
				} catch (JSONException e) {
					Log.d("TalFlowClient", "verify e:" + e);
				}
			}

			@Override
			public void onError(Exception e) {
				Log.d("TalFlowClient", "verify e1:" + e);
			}
		});
	}

	/**
	 * Refreshes when no expiry is known yet (0) or when 300000 ms, five minutes, or less remain;
	 * with expiry at now + 400000 the token is kept, at now + 200000 a refresh starts.
	 */
	private static void ensureToken() {
		if (tokenExpireTime == 0) {
			refreshToken();
		} else {
			long curTime = System.currentTimeMillis();
			if (tokenExpireTime - curTime <= 300000L) {
				refreshToken();
			}
		}

	}

	public static void refreshToken() {
		long curTime = System.currentTimeMillis();
		// Repeats the five-minute check, so a direct call while the token has more than five
		// minutes left does nothing.
		if (tokenExpireTime - curTime > 300000L) {
			return;
		} else {
			FlowRequestSender.getConfig(new TalHttpCallback() {
				@Override
				public void onResult(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						int code = jsonObject.getInt("code");
						if (code == 2000000) {
							JSONObject resultObj = jsonObject.getJSONObject("resultBean");

							// The expiry is later compared with System.currentTimeMillis, so it is
							// used as epoch milliseconds.
							tokenExpireTime = resultObj.getLong("expire");
							FlowRequestSender.setToken(resultObj.getString("token"));
						}
					} catch (JSONException e) {
						Log.d("TalFlowClient", "verify e:" + e);
					}
				}

				@Override
				public void onError(Exception e) {
					Log.d("TalFlowClient", "getToken e:" + e);
				}
			});
		}
	}

	public static void initialize( ) {
		// Both checks return before their replies arrive; checkVerification sends whatever token
		// is stored, while checkChangeStatus first calls ensureToken.
		checkVerification(SpeechConfig2.getAppId());
		checkChangeStatus();
	}
}
