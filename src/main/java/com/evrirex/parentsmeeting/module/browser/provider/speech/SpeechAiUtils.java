/*
 * Holds one static speech engine delegate and one reusable SpeechParam. startEnglishEvaluator
 * either fakes a failure for empty text or initialises the engine and starts it with the listener.
 * stop and cancel act on the engine from the last start, and onDestory releases it so the next
 * start fetches a new instance.
 */
package com.evrirex.parentsmeeting.module.browser.provider.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.Loger;

public class SpeechAiUtils {
    private static SpeechManagerDelegate speechManagerDelegate;

    /**
     * 开始单词汉语评测
     *
     * @param context
     * @param assessContent
     * @param isEnglish
     * @param localPath
     * @param evaluatorDelegateListener
     */
    public static void startEnglishEvaluator(
            Context context,
            String assessContent,
            boolean isEnglish,
            String localPath,
            final EvaluatorDelegateListener evaluatorDelegateListener
    ) {
        // Empty text never reaches the engine. The listener gets onBeginOfSpeech at once, then a
        // result with status -100 and errorNo 1106, posted to the main looper so that it arrives
        // after this method returns.
        if (TextUtils.isEmpty(assessContent)) {
            Loger.i("startEnglishEvaluator", "评测文本为空");
            evaluatorDelegateListener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            final ResultEntityDelegate resultEntityOne = new ResultEntityDelegate();
            resultEntityOne.setStatus(-100);
            resultEntityOne.setErrorNo(1106);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String jsonOne = GSONUtil.toJson(resultEntityOne);
                    evaluatorDelegateListener.onResult(jsonOne);
                }
            });
            return;
        }
        // Runs on every start: the engine is re-initialised online with business type BrownerH5,
        // the language flag and AppConfig.DEBUG.
        speechManagerDelegate = SpeechManagerDelegate.getInstance(context);
        speechManagerDelegate.setUseNewSpeech(true);
        //设置业务类型为："BrownerH5"
        SpeechInitParam initParam = new SpeechInitParam(
                "BrownerH5", isEnglish, AppConfig.DEBUG
        );
        //初始化语音引擎
        speechManagerDelegate.initSpeechAssessOnline(initParam, null);
        // Created once and then reused. Each call overwrites language, text, business type and
        // path, but stuId is set only when user info exists; otherwise the previous value stays.
        if (null == speechParam) {
            speechParam = new SpeechParam();
        }
        speechParam.setEnglish(isEnglish);
        speechParam.setStrEvaluator(assessContent);
        speechParam.setBusinessType("BrownerH5");
        speechParam.setLocalPath(localPath);
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        if (userInfoEntity != null) {
            speechParam.setStuId(userInfoEntity.getStuId());
        }
        speechManagerDelegate.startSpeechLib(speechParam, evaluatorDelegateListener);
    }

    public static SpeechParam speechParam;

    public static void reSubmit() {

    }

    /**
     * 停止计算发送结果
     */
    public static void stop() {
        // Does nothing before the first start or after onDestory.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }


    /**
     * 停止当前评测，并重置当前评测状态
     */
    public static void cancel() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
    }

    /**
     * 停止当前评测，并销毁所有内容
     */
    public static void onDestory() {
        // Cancels the running evaluation before release. Nulling the field makes stop and cancel
        // no-ops until the next start.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
    }
}
