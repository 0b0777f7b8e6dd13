/*
 * Shows a blurred popup that records speech, streams it to an online recognizer and hands the
 * final text to a caller-supplied callback. The constructor takes the shared speech manager and
 * starts fetching hot words. show() builds or reuses the content view, opens the popup over the
 * trigger view and schedules recording 330 ms later. Recognizer events arrive through
 * SearchEvaluatorListener, which holds only a weak reference, and go to recognizeSuccess or
 * recognizeError. The status field is changed only through setStatus; it decides what the stop
 * button does and which of the wave, spinner, hot words and permission hint are visible.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.speech.bll.VoiceSearchBll;
import com.evrirex.common.speech.entity.HotWordEntity;
import com.evrirex.common.speech.entity.SearchKeyWordEntity;
import com.evrirex.common.speech.view.VoiceLineView;
import com.evrirex.common.speech.view.VoiceSearchHotWordsView;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


public class MallVoiceSearchView {
    /**
     * UI states stored in status. setStatus switches on them, and the stop button acts only in
     * RECORDING and RECERROR.
     */
    public static final int RECORDING = 1;
    public static final int SEARCHING = 2;
    public static final int RECERROR = 3;
    public static final int NOPERMISSION = 4;

    private Context mContext;
    private View root;
    private TextView tvTitle;
    private VoiceLineView wvWave;
    private TextView tvNoPermission;
    private ImageView vSearching;
    private Button btStop;
    private ViewPager vpHotWord;
    private View vClose;
    private BlurPopupWindow mBlurPopupWindow;

    private Timer mTimer;
    private TimerTask mTimerTask;

    private VoiceSearchHotWordsView vHotWords;

    /**
     * Starts at 0, which matches no state, so stop-button clicks do nothing until setStatus has
     * run.
     */
    private int status;

    /**
     * 语音识别manager
     */
    private SpeechManager2 speechManager;

    /**
     * Receives the final text as its only argument. When it is null, a final result still moves to
     * SEARCHING but does not dismiss the popup.
     */
    private AbstractBusinessDataCallBack recgonizeCallback;

    private View triggerView;
    private LinearLayout llHotWords;
    /**
     * Stays null until the hot-word request answers. getHotWord checks this field, so a list that
     * has loaded is never fetched again.
     */
    private List<HotWordEntity> lstHotWords;

    /**
     * Holds the start task posted by show(). The task compares itself with this field, so clearing
     * or replacing the field disables a task that is already queued.
     */
    private Runnable mStartRecordRunnable;

    public void setRecgonizeCallback(AbstractBusinessDataCallBack recgonizeCallback) {
        this.recgonizeCallback = recgonizeCallback;
    }

    private SearchEvaluatorListener mEvaluatorListener;

    /**
     * mContext must be an Activity, because show() casts it for the popup builder. Hot words are
     * requested here with an empty filter.
     */
    public MallVoiceSearchView(Context mContext, View triggerView) {
        this.mContext = mContext;
        this.triggerView = triggerView;

        speechManager = SpeechManager2.getInstance(mContext);
        mEvaluatorListener = new SearchEvaluatorListener(this);
        getHotWord("");
    }

    /**
     * Inflates a new content view and rebinds every widget field, so later UI calls act on the new
     * view. Hot words that are already loaded are added here. If they arrive later, getHotWord's
     * callback adds them to llHotWords instead.
     */
    private View initView() {
        View contentView = View.inflate(mContext, R.layout.layout_voice_search, null);
        vClose = contentView.findViewById(R.id.iv_voice_search_close);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_voice_search_title);
        wvWave = (VoiceLineView) contentView.findViewById(R.id.wv_voice_search_wave);
        tvNoPermission = (TextView) contentView.findViewById(R.id.tv_tips_no_permission);
        vSearching = (ImageView) contentView.findViewById(R.id.iv_voice_searching);
        btStop = (Button) contentView.findViewById(R.id.bt_voice_search_stop);
        llHotWords = (LinearLayout) contentView.findViewById(R.id.llHotWords);
        if (lstHotWords != null && lstHotWords.size() != 0) {
            vHotWords = new VoiceSearchHotWordsView(mContext, lstHotWords);
            llHotWords.addView(vHotWords.getLlRoot());
        }
        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In RECORDING a click stops capture and waits for the final result. In RECERROR
                // it restarts recording. SEARCHING and NOPERMISSION disable the button, so no
                // other state reaches this code.
                switch (status) {
                    case RECORDING:
                        if (speechManager != null) {
                            speechManager.stop();
                        }
                        setStatus(SEARCHING);
                        break;
                    case RECERROR:
                        setStatus(RECORDING);
                        startRecording();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //pop被销毁，去掉语音识别相关
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vpHotWord = (ViewPager) contentView.findViewById(R.id.vp_voice_search_hot_words);
        return contentView;
    }



    /**
     * 显示语音搜索弹窗
     */
    public void show() {
        // The view is built once and reused. A reused view is first removed from its old parent.
        // If it still has a parent after that, the case is reported and a new view is inflated, so
        // the popup always gets a view with no parent.
        if (root == null) {
            root = initView();
        } else {
            XrsCrashReport.d("ContentVoiceSearchView", "show:parent=" + root.getParent());
            if (((root.getParent() instanceof ViewGroup))) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            if (root.getParent() != null) {
                XrsCrashReport.postCatchedException(new Exception());
                root = initView();
            }
        }
        // The cast needs an Activity context; any other Context type throws ClassCastException
        // here.
        mBlurPopupWindow = new BlurPopupWindow.Builder((Activity)mContext)
                .setShowAtLocationType(1)
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the field makes a start task still queued by show() return
                        // without recording, for example when the popup closes within 330 ms.
                        mStartRecordRunnable = null;
                        if (speechManager != null) {
                            speechManager.cancel();
                        }
                        // Resets the UI for the next show. The wave stays hidden until the start
                        // task sets RECORDING again.
                        setStatus(RECORDING);
                        MallVoiceSearchView.this.wvWave.setVisibility(View.GONE);
                    }
                })
                .show(triggerView);
        if (tvTitle != null) {
            // The title must be reset here, because recognizeError treats any title other than the
            // fixed prompts as recognized speech.
            tvTitle.setText("说出你想找什么课程");
        }
        mStartRecordRunnable = new Runnable() {
            @Override
            public void run() {
                // Only the latest task runs. A later show() or a dismiss replaces or clears the
                // field, so an older instance exits here.
                if (mStartRecordRunnable != this) {
                    return;
                }
                setStatus(RECORDING);
                startRecording();
            }
        };
        // Posted on the root view's message queue, so it runs on the UI thread.
        root.postDelayed(mStartRecordRunnable, 330);
    }

    /**
     * dismiss popupwindow
     */
    public void hide() {
        // The cancel and the state reset are done by the dismiss listener set up in show().
        if (mBlurPopupWindow != null) {
            mBlurPopupWindow.dismiss();
        }
    }

    /**
     * @param st 设置状态
     */
    private void setStatus(int st) {
        // Any timer is cancelled before the view changes; an exception from cancel is only
        // printed.
        this.status = st;
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The spinner is hidden first, and only SEARCHING shows it again.
        vSearching.setVisibility(View.GONE);
        // initView must have run, because the widget fields are used here without null checks.
        switch (status) {
            case RECORDING:
                btStop.setEnabled(true);
                wvWave.setVisibility(View.VISIBLE);
                vpHotWord.setVisibility(View.GONE);
                vSearching.setVisibility(View.GONE);
                btStop.setAlpha(1f);
                btStop.setText("按一下停止语音");
                tvNoPermission.setVisibility(View.GONE);
                llHotWords.setVisibility(View.GONE);
                if (vHotWords != null) vHotWords.stopScroll();
                break;
            case RECERROR:
                btStop.setEnabled(true);
                tvTitle.setText("没听清，试试说");
                tvNoPermission.setVisibility(View.GONE);
                wvWave.setVisibility(View.GONE);
                vpHotWord.setVisibility(View.VISIBLE);
                vSearching.setVisibility(View.GONE);
                btStop.setAlpha(1f);
                btStop.setText("点击说出你想要的课程");
                llHotWords.setVisibility(View.VISIBLE);
                // Scrolling is deferred to the view's message queue, so it starts after this
                // visibility change has been applied.
                llHotWords.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vHotWords != null) {
                            vHotWords.startSroll();
                        }
                    }
                });
                break;
            case SEARCHING:
                // Loads the recognizing animation drawable into the spinner.
                ImageLoader.with(mContext).load(R.drawable.bg_common_voice_audio_search_recognizing).into(vSearching);
                wvWave.setVisibility(View.GONE);
                vpHotWord.setVisibility(View.GONE);
                vSearching.setVisibility(View.VISIBLE);
                btStop.setAlpha(0.5f);
                btStop.setEnabled(false);
                btStop.setText("正在识别");
                tvNoPermission.setVisibility(View.GONE);
                llHotWords.setVisibility(View.GONE);
                if (vHotWords != null) vHotWords.stopScroll();
                break;
            case NOPERMISSION:
                llHotWords.setVisibility(View.GONE);
                if (vHotWords != null) vHotWords.stopScroll();
                tvTitle.setText("麦克风不可用");
                wvWave.setVisibility(View.GONE);
                vpHotWord.setVisibility(View.GONE);
                vSearching.setVisibility(View.GONE);
                btStop.setAlpha(0.5f);
                btStop.setEnabled(false);
                btStop.setText("点击说出你想要的课程");
                tvNoPermission.setText("请在系统设置中允许" + SDKInfo.appName + "获取麦克风权限");
                tvNoPermission.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void startRecording() {
        // Each session uses the same path: parentsmeeting/liveSpeech/search.mp3 under external
        // storage. The result of mkdirs is not checked.
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "parentsmeeting/liveSpeech/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String localSavePath = dir + "/search.mp3";
        SpeechOnlineParamEntity param = new SpeechOnlineParamEntity();
        param.setLocalSavePath(localSavePath);
        param.setEventType("MallVoiceSearchView");
        param.setRecogType(3);
        param.setEnglish(false);
        if (speechManager != null) {
            // Results and volume updates come back through mEvaluatorListener.
            speechManager.startRecog(param, mEvaluatorListener);
        }
    }

    /**
     * A static class with a weak reference, so whatever holds this listener does not keep the view
     * reachable. Each callback returns early once the view has been collected.
     */
    static class SearchEvaluatorListener implements EvaluatorOnlineListener {

        WeakReference<MallVoiceSearchView> mWeakReference;

        public SearchEvaluatorListener(MallVoiceSearchView searchView) {
            mWeakReference = new WeakReference<>(searchView);
        }

        @Override
        public void onResult(ResultOnlineEntity resultEntity) {
            MallVoiceSearchView searchView = mWeakReference.get();
            if (searchView == null) {
                return;
            }
            Loger.i("voice search____", GSONUtil.toJson(resultEntity));
            // 0 表示识别结束的响应
            if (resultEntity.getStatus() == 0) {
                // A final response with errorNo above 0 is an error. Zero or below counts as
                // success, and the text is passed as final.
                int errorNo = resultEntity.getErrorNo();
                if (errorNo > 0) {
                    //识别出错
                    searchView.recognizeError(errorNo);
                } else {
                    //识别成功
                    searchView.recognizeSuccess(resultEntity.getCurString(), true);
                }
                //-100 表示出错
            } else if (resultEntity.getStatus() == -100) {
                //识别出错
                searchView.recognizeError(resultEntity.getErrorNo());
                // 1: 表示识别过程中的响应
            } else if (resultEntity.getStatus() == 1) {
                // Partial text only updates the title; isSearching false skips submission.
                searchView.recognizeSuccess(resultEntity.getCurString(), false);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            MallVoiceSearchView searchView = mWeakReference.get();
            if (searchView == null) {
                return;
            }
            searchView.tvTitle.setText("说出你想找什么课程");
        }

        @Override
        public void onVolumeUpdate(int volume) {
            MallVoiceSearchView searchView = mWeakReference.get();
            if (searchView == null) {
                return;
            }
            Loger.i("voice search____volume", "" + volume);
            // Volume 0 is raised to 1 before tripling, so the wave never gets 0. For example, 0
            // becomes 3 and 10 becomes 30.
            if (volume == 0) {
                volume = 1;
            }
            int finalVolume = volume * 3;
            searchView.wvWave.setVolume(finalVolume);
        }
    }

    /**
     * 识别失败处理
     */
    private void recognizeError(int errorNo) {
        // The recognizer is cancelled before anything else, so no more events arrive while the
        // error is handled.
        Loger.i("voice search____", "error");
        if (speechManager != null) {
            speechManager.cancel();
        }
        // If the title already shows recognized text, meaning it is not empty and not one of the
        // fixed prompts, an error is treated as a final result with that text. The text is passed
        // as is.
        if (!TextUtils.isEmpty(tvTitle.getText().toString()) && !tvTitle.getText().toString().equals("说出你想找什么课程")
                && !tvTitle.getText().toString().startsWith("没听清") && !tvTitle.getText().toString().equals("麦克风不可用")) {
            //标题中已有识别出的内容时，按识别成功处理
            try {
                recognizeSuccess(tvTitle.getText().toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Code 1101 switches to the no-permission state. Codes 1131 to 1133 show a network
            // toast and then RECERROR, and any other code goes straight to RECERROR.
            if (errorNo == 1101) {
                setStatus(NOPERMISSION);
            } else {
                //错误提示
                if (errorNo == 1131 || errorNo == 1132 || errorNo == 1133) {
                    XesToastUtils.showToast(mContext, "当前网络不可用，请检查网络连接");
                }
                setStatus(RECERROR);
            }
        }
    }

    /**
     * 识别成功处理
     *
     * @param isSearching 是否为识别结束的结果
     */
    private void recognizeSuccess(String result, boolean isSearching) {
        // An empty result returns before any UI change. Full-width full stops are removed before
        // display, so "英语课。" is shown as "英语课".
        try {
            if (TextUtils.isEmpty(result)) {
                Loger.i("====voice search 没有识别到内容");
                return;
            }
            String strShow = result.replaceAll("。", "");
            // If stripping leaves nothing, the previous title stays as it was.
            if (!TextUtils.isEmpty(strShow)) {
                tvTitle.setText(strShow);
                Loger.i("====voice search" + strShow);
            }
            if (isSearching) {
                if (speechManager != null) {
                    speechManager.cancel();
                }
                // The final check reads the title, not result, with asterisks removed. A
                // one-character text such as "课", or a retry prompt still showing, goes back to
                // RECERROR.
                String finish = tvTitle.getText().toString().replaceAll("\\*", "");
                if (TextUtils.isEmpty(finish) || finish.startsWith("没听清") || finish.length() == 1) {
                    setStatus(RECERROR);
                    return;
                } else {
                    if (recgonizeCallback != null) {
                        // The callback receives strShow with asterisks removed, then the popup
                        // closes.
                        recgonizeCallback.onDataSucess(strShow.replaceAll("\\*", ""));
                        if (mBlurPopupWindow != null) {
                            mBlurPopupWindow.dismiss();
                        }
                    }
                }
                setStatus(SEARCHING);
                Loger.i("voice search____success");
            } else {
                Loger.i("voice search____recording");
            }
        } catch (Exception e) {
            Loger.i("voice search____", e.getMessage());
            // Any exception is turned into recognizeError with code 0, which applies the title
            // check first.
            recognizeError(0);
        }
    }

    /**
     * Fetches only while lstHotWords is null. The callback expects a SearchKeyWordEntity as its
     * first argument. When the view is not yet inflated (llHotWords is null), the list is kept for
     * initView to use.
     */
    private void getHotWord(String contain) {
        if (lstHotWords == null) {
            VoiceSearchBll voiceSearchBll = new VoiceSearchBll(mContext);
            voiceSearchBll.getHotKeyword(contain, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    SearchKeyWordEntity searchKeyWordEntity = (SearchKeyWordEntity) objects[0];
                    lstHotWords = searchKeyWordEntity.getLstHotWord();
                    if (lstHotWords != null && lstHotWords.size() != 0 && llHotWords != null) {
                        vHotWords = new VoiceSearchHotWordsView(mContext, lstHotWords);
                        llHotWords.addView(vHotWords.getLlRoot());
                    }
                }
            });
        }
    }



}
