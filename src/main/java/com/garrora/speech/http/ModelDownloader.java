/*
 * Fetches the speech model through DownloadHelper under the key speechsdk and tells each queued
 * FileDownloadCallback the outcome. checkUpdata queues the callback and starts a download only
 * when none is running, so callers who arrive during a download share its one result. Every
 * outcome handler notifies the queue, clears it and resets the static isStart flag, so the next
 * call starts a fresh download. On failure, a model file already on disk is offered as a fallback
 * before an error is reported.
 */
package com.garrora.speech.http;

import com.garrora.speech.service.SpeechRecogBinder;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声音模型下载
 * 
 */
public class ModelDownloader {
	private static String TAG = "SpeechModelDownloader";
	private static Logger logger = LoggerFactory.getLogger(TAG);
	private static final String eventId = LogerTag.DEBUG_SPEECH_OFFLINE;
	private static ModelDownloader modelDownloader;
	private int language = -1;

	/**
	 * Because this field is static, the class shares one running-download guard. It is true from
	 * the start of a download until its success or failure handler runs.
	 */
	private static boolean isStart = false;
	private static String fileVersion;

	private boolean oldFile = false;

	private File sAssessFile = null;

	File dir = new File(ContextManager.getApplication().getCacheDir(), "speech/record");
	/**
	 * Callbacks waiting for the current download; checkUpdata fills it and each outcome handler
	 * empties it.
	 */
	List<FileDownloadCallback> mCallbacks = new ArrayList<>();

	private ModelDownloader(int language) {
		this.language = language;
	}

	/**
	 * Double-checked locking creates one shared instance, so the language argument only takes
	 * effect on the first call and later values are ignored.
	 */
	public static ModelDownloader getInstance(int language) {
		if (modelDownloader == null) {
			synchronized (ModelDownloader.class) {
				if (modelDownloader == null) {
					modelDownloader = new ModelDownloader(language);
				}
			}
		}
		return modelDownloader;
	}

	/**
	 * 检测下载声音模型
	 * 
	 * @param callback
	 */
	public void checkUpdata(final FileDownloadCallback callback) {
		// The callback is queued even when a download is already running, so it gets that
		// download's result instead of starting another.
		mCallbacks.add(callback);
		if (!isStart) {
			isStart = true;
			logger.d("new speech checkModeupdata start");
			DownloadHelper.getInstance(ContextManager.getContext())
					.downloadNow("speechsdk", new DownloadHelper.Observer() {


						@Override
						public void onPercent(int percent,long rate,long total) {

							// Progress is passed on only when a listener is set, and exceptions
							// from the listener are caught so the observer keeps running.
							if(SpeechRecogBinder.progressListener != null){
								try {
									SpeechRecogBinder.progressListener.onProgress(rate,total);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onSuccess() {
							File file = new File(DownloadFiler.getSpeechModel());
							logger.d("file exists" + file.exists());
							// If the model file is missing, onFailure runs first and notifies and
							// clears the queue itself, so the loop below then finds no callbacks.
							if(!file.exists()){
								onFailure();
							}
							for (FileDownloadCallback callback : mCallbacks) {
								if (callback != null) {
									callback.onFileReady(file,false);
								}
							}
							mCallbacks.clear();
							isStart = false;
							JSONObject object = new JSONObject();
							try {
								object.put("file", file.getPath());
							} catch (JSONException e) {
								logger.e("onDownloadSuccess:version=", e);
							}
						}

						@Override
						public void onFailure() {
							File file = new File(DownloadFiler.getSpeechModel());
							// With no model file on disk every callback gets PM_FAILURE; with an
							// earlier file present they get onOldFileReady, and the logged event
							// records useOldFile along with the file name.
							if(!file.exists()){
								for (FileDownloadCallback callback : mCallbacks) {
									if (callback != null) {
										callback.onFileError(FileDownloadCallback.PM_FAILURE);
									}
								}
								mCallbacks.clear();
								isStart = false;
								Map<String, String> map = new HashMap<>();
								map.put("logtype", "checkvoicebobPmFailure");
								SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
							}else {

								for (FileDownloadCallback callback : mCallbacks) {
									if (callback != null) {
										callback.onOldFileReady(file);

									}
								}
								mCallbacks.clear();
								isStart = false;
								Map<String, String> map = new HashMap<>();
								map.put("logtype", "useOldFile");
								map.put("fileName", DownloadFiler.getSpeechModel() + "");
								SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
							}
						}
					});
		}

	}



}
