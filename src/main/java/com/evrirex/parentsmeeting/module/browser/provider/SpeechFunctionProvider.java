/*
 * Bridges an H5 page to native audio playback and speech evaluation. The page calls the
 * @JavascriptInterface methods to play, pause or stop a recording and to start or stop an
 * evaluation. Results come back through the *Js methods, which post a javascript: call on
 * xesAppSpeechAssessmentJs to the WebView. translateVoice checks network and permissions, picks an
 * .mp3 path under the speechFunction directory, and hands it to SpeechAiUtils, whose listener
 * forwards begin, volume and result events. saveVideoFile and the static SpeechLog.outLog hook are
 * shared state, and onDestroy releases the player and engine and deletes the recordings.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.module.browser.provider.speech.H5SpeechInterface;
import com.evrirex.parentsmeeting.module.browser.provider.speech.SpeechAiUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * h5语音功能接口
 *
 */

public class SpeechFunctionProvider extends WebFunctionProvider implements H5SpeechInterface {


	String TAG = "speech_provider";
	/**
	 * Starting value only: translateVoice replaces it with the directory returned by XesFileUtils
	 * before each recording.
	 */
	private File dir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/speechFunction/");
	/**
	 * Last file touched: playVoice sets it for an xes: path and translateVoice sets it to the
	 * recording target.
	 */
	private File saveVideoFile;
	private static final String jsNormalPrefix = "xesAppSpeechAssessmentJs";

	public SpeechFunctionProvider(WebView webView) {
		super(webView);
	}

	@Override
	@JavascriptInterface
	public void playVoice(String voicePath) {

		Loger.d(mActivity, TAG, "playVoice:" + voicePath, true);
		if (TextUtils.isEmpty(voicePath)) {
			XesToastUtils.showToast(mActivity, "文件不存在或已删除");
			Loger.d(mActivity, TAG, "playVoice:file not existence 1", true);
			return;
		}
		// A xes: prefix marks a local file, so the prefix is removed and the file must exist. Any
		// other path goes to the player unchanged, without that check.
		if (voicePath.startsWith("xes:")) {
			voicePath = voicePath.replace("xes:", "");
			saveVideoFile = new File(voicePath);
			if (!saveVideoFile.exists()) {
				Loger.d(mActivity, TAG, "playVoice:file not existence 2", true);
				XesToastUtils.showToast(mActivity, "文件损坏或已删除");
				return;
			}
		}

		// Player events map onto the page: playing triggers onPlayJs, completion and stop both
		// trigger onPlayStopJs, and errors only show a toast.
		AudioPlayerManager.get(ContextManager.getApplication()).start(voicePath, new PlayerCallback() {

			@Override
			public void onCompletion(Object o, AudioPlayerManager manager) {
				// 播放结束回调
				onPlayStopJs();
			}

			@Override
			public void onPlaying(Object o, AudioPlayerManager manager) {
				super.onPlaying(o, manager);
				onPlayJs();
			}

			@Override
			public void onStop(Object o, AudioPlayerManager manager) {
				super.onStop(o, manager);
				onPlayStopJs();
			}

			@Override
			public void onError(String error, Object o, AudioPlayerManager manager) {
				super.onError(error, o, manager);
				XesToastUtils.showToast("语音播放失败,请再读一遍吧");
			}
		});
	}

	@Override
	@JavascriptInterface
	public void pauseVoice(String resUrls) {

		// Pauses only when the shared player reports state 4; in any other state the call does
		// nothing. The pause itself is posted to the WebView.
		if (AudioPlayerManager.get(ContextManager.getApplication()).getState() == 4) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					AudioPlayerManager.get(ContextManager.getApplication()).pause();
				}
			});

		}
	}

	@Override
	@JavascriptInterface
	public void stopVoice(String resUrls) {
		AudioPlayerManager.get(ContextManager.getApplication()).release();
	}

	@Override
	@JavascriptInterface
	public String translateVoice(String content, int translateLanguage, boolean IfSavingLocal, final String filePath, int maxSilenceTime) {
		// maxSilenceTime is accepted but not passed on.
		return translateVoice(content, translateLanguage, IfSavingLocal, filePath);
	}

	@Override
	@JavascriptInterface
	public String translateVoice(String content, final int translateLanguage, boolean IfSavingLocal, final String filePath) {
		boolean netWorkAvailable = NetWorkHelper.isNetworkAvailable(mActivity);
		// Each early failure reports a status code and a message through onResultJs. The message
		// is already wrapped in quotes because it is pasted into the JavaScript call as a string
		// literal. The empty return tells the page no file was started.
		if (!netWorkAvailable) {
			Loger.d(mActivity, TAG, "translateVoice1132", true);
			onResultJs(1132, "\"网络连接失败\"");
			return "";
		}
		if (!checkPermission()) {
			Loger.d(mActivity, TAG, "translateVoice1102", true);
			onResultJs(1102, "\"没有存储或麦克风权限\"");
			return "";
		}

		dir = XesFileUtils.createOrExistsSDCardDirForFile("parentsmeeting/speechFunction/");
		String fileName;
		// A name supplied by the page is used as given. Without one, the current millisecond
		// timestamp becomes the file name.
		if (!TextUtils.isEmpty(filePath)) {
			fileName = filePath;
		} else {
			fileName = "" + System.currentTimeMillis();
		}
		File targetFile = new File(dir, fileName + ".mp3");
		// Rejects names that resolve outside dir. For example, filePath "../x" gives dir/../x.mp3,
		// whose canonical path lies beside dir, so nothing is recorded and "" is returned.
		if (!isInsideDir(dir, targetFile)) {
			Loger.d(mActivity, TAG, "translateVoice:invalid filePath", true);
			return "";
		}
		saveVideoFile = targetFile;
		//新语音评测日志打印
		SpeechLog.outLog = new SpeechLog.OutLog() {
			@Override
			public void i(String s, String s1) {
				logger.i(s1);
			}

			@Override
			public void d(String s, String s1) {

			}

			@Override
			public void e(String s, String s1, Exception e) {

			}
		};
		// translateLanguage 1 selects English and any other value clears the flag; the engine
		// records to saveVideoFile.
		SpeechAiUtils.startEnglishEvaluator(mActivity, content, translateLanguage == 1, saveVideoFile.getAbsolutePath(), new EvaluatorDelegateListener() {
			@Override
			public void onBeginOfSpeech() {
				Loger.d(mActivity, TAG, "onBeginOfSpeech", true);
				onBeginOfSpeechJs();
			}

			@Override
			public void onVolumeUpdate(int i) {
				onVolumeUpdateJs(i);
			}

			@Override
			public void onResult(String s) {
				// The result JSON supplies status and curString. When curString is empty, the raw
				// result re-encoded with JsonUtil.toJson is sent to the page instead.
				ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(s, ResultEntityDelegate.class);
				String curStringResult = resultEntityDelegate.getCurString();
				String curString = "";
				if (TextUtils.isEmpty(curStringResult)) {
					curString = JsonUtil.toJson(s);
				} else {
					curString = curStringResult;
				}
				onResultJs(resultEntityDelegate.getStatus(), curString);
				Loger.d(mActivity, "h5speech", "onresult:", false);
				Loger.d(mActivity, "h5speech", "onresult:" + JSON.toJSONString(s), false);

			}
		});
		// Returns the recording path at once; the evaluation itself reports later through the
		// listener.
		return saveVideoFile.getAbsolutePath();
	}

	@Override
	@JavascriptInterface
	public void stopTranslateVoice() {
		SpeechAiUtils.stop();
		Loger.d(mActivity, TAG, "stopTranslateVoice", true);
	}

	@Override
	@JavascriptInterface
	public void reTranslateVoice() {
		SpeechAiUtils.reSubmit();
		Loger.d(mActivity, TAG, "reTranslateVoice", true);
	}

	@JavascriptInterface
	public String getAppVersionJs() {
		return AppUtils.getAppVersionCode(ContextManager.getContext()) + "";
	}

	private void recordError(int errorCode) {
		XesToastUtils.showToast(mActivity, errorCode + "");
	}

	/**
	 * Compares canonical paths so that .. segments are resolved first. The appended separator
	 * stops a sibling such as speechFunction2 from matching speechFunction. An IOException counts
	 * as outside.
	 */
	private static boolean isInsideDir(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onPlayJs() {
		// Each *Js callback does nothing when the WebView is null; otherwise it posts the loadUrl
		// to the WebView instead of calling it directly.
		if (mWebView != null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onPlayJs()");
				}
			});
		}
	}

	@Override
	public void onBeginOfSpeechJs() {
		if (mWebView != null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onBeginOfSpeechJs()");
				}
			});
		}
	}

	@Override
	public void onResultJs(final int status, final String curString) {
		if (mWebView != null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					// status and curString are inserted as raw JavaScript source, so curString
					// must already be a valid expression such as a quoted string or JSON.
					mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onResultJs(" + status + "," + curString + ")");
				}
			});
		}
	}

	@Override
	public void onVolumeUpdateJs(final int volume) {
		if (mWebView != null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onVolumeUpdateJs(" + volume + ")");
				}
			});
		}
	}

	@Override
	public void onPlayStopJs() {
		if (mWebView != null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + jsNormalPrefix + ".onPlayStopJs()");
				}
			});
		}
	}


	private boolean checkPermission() {
		// Checks permission groups 202 and 205 without showing a dialog, and the callbacks are
		// empty. A non-empty returned list fails the check, while null or empty passes.
		List<PermissionItem> permissions = XesPermission.checkPermissionNoAlertUnPerList(mActivity, new PermissionCallback() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onDeny(String permission, int position) {

			}

			@Override
			public void onGuarantee(String permission, int position) {
			}
		}, 202, 205);
		if (permissions != null && permissions.size() > 0) {
			//权限申请不通过
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		// Stops playback, cancels and releases the engine, and drops the log hook before deleting
		// the recordings.
		AudioPlayerManager.get(ContextManager.getApplication()).release();
		SpeechAiUtils.onDestory();
		SpeechLog.outLog = null;
		clearFiles();
	}

	/**
	 * 清理垃圾文件
	 */
	public void clearFiles() {
		try {
			// Empties the same speechFunction directory that recordings are written into. Any
			// exception is printed and ignored, so destruction still completes.
			XesFileUtils.deleteFilesInDir(Environment.getExternalStorageDirectory() + "/parentsmeeting/speechFunction/");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
