/*
 * Voice search popup: show inflates or reuses the content view, opens it in a blur popup anchored
 * to the trigger view, and starts recognition 330 ms later. Speech results come in through
 * SearchEvaluatorListener and go to recognizeSuccess, which shows partial text and finalizes a
 * result, or to recognizeError, which picks an error state. setStatus is the single place that
 * maps the four status values to the visibility and text of the title, wave, searching image, stop
 * button, hot words and permission tip. Hot words are requested once from the constructor and
 * attached to the content view whenever both exist. show casts the context to Activity, so the
 * context must be one.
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
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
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


public class ContentVoiceSearchView {

    private Context mContext;


    /**
     * These values choose a layout in setStatus and decide what a stop-button click does; only
     * RECORDING and RECERROR react to the click.
     */
    public static final int RECORDING = 1;//录音
    public static final int SEARCHING = 2;//搜索中
    public static final int RECERROR = 3;//识别失败
    public static final int NOPERMISSION = 4;

    private View triggerView;
    private View root;

    private TextView tvTitle;
    private VoiceLineView wvWave;
    private ViewPager vpHotWord;
    private Button btStop;
    private ImageView vSearching;
    private LinearLayout llHotWords;
    private TextView tvNoPermission;

    private BlurPopupWindow mBlurPopupWindow;

    /**
     * Current status, written only by setStatus.
     */
    private int status;
    private SearchEvaluatorListener mEvaluatorListener;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private SpeechManager2 speechManager;
    private View vClose;

    private AbstractBusinessDataCallBack recgonizeCallback;
    /**
     * Token for the delayed recording start. It is cleared on dismiss or replaced by a newer show,
     * and the runnable acts only while it is still the current token.
     */
    private Runnable mPendingStart;
    /**
     * Stays null until the hot-word request succeeds; getHotWord sends a request only while it is
     * null.
     */
    private List<HotWordEntity> lstHotWords;
    /**
     * Built from a non-empty hot-word list, which may arrive before or after the content view is
     * inflated, so both initView and the request callback attach it.
     */
    private VoiceSearchHotWordsView vHotWords;

    public void setRecgonizeCallback(AbstractBusinessDataCallBack recgonizeCallback) {
        this.recgonizeCallback = recgonizeCallback;
    }

    public ContentVoiceSearchView(Context context, View triggerView) {
        this.mContext = context;
        this.triggerView = triggerView;
        speechManager = SpeechManager2.getInstance(context);
        getHotWord("");
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.layout_voice_search, null);
        vClose = view.findViewById(R.id.iv_voice_search_close);
        tvTitle = (TextView) view.findViewById(R.id.tv_voice_search_title);
        wvWave = (VoiceLineView) view.findViewById(R.id.wv_voice_search_wave);
        tvNoPermission = (TextView) view.findViewById(R.id.tv_tips_no_permission);
        vSearching = (ImageView)view.findViewById(R.id.iv_voice_searching);
        btStop = (Button) view.findViewById(R.id.bt_voice_search_stop);
        llHotWords = (LinearLayout) view.findViewById(R.id.llHotWords);
        // A view can have only one parent, so the shared hot-words root is removed from the
        // previous content view before it is added to the new one.
        if (vHotWords != null) {
            if (vHotWords.getLlRoot().getParent() instanceof ViewGroup) {
                ((ViewGroup) vHotWords.getLlRoot().getParent()).removeView(vHotWords.getLlRoot());
            }
            llHotWords.addView(vHotWords.getLlRoot());
        }
        btStop.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
               // RECERROR starts a new recording, and RECORDING stops capture and waits for the
               // final result in SEARCHING. The other statuses ignore the click, and in those
               // statuses the button is disabled anyway.
               switch(status){
                   case RECERROR:
                       setStatus(ContentVoiceSearchView.RECORDING);
                       startRecording();
                       break;
                   case RECORDING:
                       if (speechManager != null) {
                           speechManager.stop();
                       }
                       setStatus(ContentVoiceSearchView.SEARCHING);
                       break;
               }
            }
        });
        vClose.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                hide();
            }
        });

        vpHotWord = (ViewPager) view.findViewById(R.id.vp_voice_search_hot_words);
        // A new listener is made for each inflated view, and it holds this object only weakly.
        mEvaluatorListener = new SearchEvaluatorListener(this);
        return view;
    }

    public void show() {
        // The view is built on the first show. Later shows detach the reused root from its old
        // parent, and inflate a fresh one if the root still has a parent that is not a ViewGroup.
        if (root == null) {
            root = initView();
        } else {
            XrsCrashReport.d("ContentVoiceSearchView", "show:parent=" + root.getParent());
            if (root.getParent() instanceof ViewGroup) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            if (root.getParent() != null) {
                root = initView();
            }
        }

        mBlurPopupWindow = new BlurPopupWindow
                .Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the token makes a start runnable that is still scheduled return
                        // without recording. Cancelling stops recognition, and the status reset
                        // means the next show starts from RECORDING.
                        mPendingStart = null;
                        if (speechManager != null) {
                            speechManager.cancel();
                        }
                        setStatus(RECORDING);
                        wvWave.setVisibility(View.GONE);
                    }
                })
                .show(triggerView);
        if (tvTitle != null) {
            // Reset on each show because recognition writes partial text into the title.
            tvTitle.setText("说出你想找什么课程");
        }
        mPendingStart = new Runnable() {
            @Override
            public void run() {
                // Identity check: a runnable from an earlier show, or one whose popup was already
                // dismissed, finds a different or null token and does nothing.
                if (mPendingStart != this) {
                    return;
                }
                mPendingStart = null;
                setStatus(RECORDING);
                startRecording();
            }
        };
        // Recording starts 330 ms after the popup is shown, not at once.
        root.postDelayed(mPendingStart, 330);
    }


    public void hide() {
        if (mBlurPopupWindow != null) {
            mBlurPopupWindow.dismiss();
        }

    }

    /**
     * Requires initView to have run, since every branch touches the inflated views.
     */
    private void setStatus(int status) {
        this.status = status;
        // The timer, when set, is cancelled on every status change; the searching image is hidden
        // first, and only SEARCHING shows it again.
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vSearching.setVisibility(View.GONE);
        switch (status) {
            case RECORDING:
                btStop.setEnabled(true);
                wvWave.setVisibility(View.VISIBLE);
                vpHotWord.setVisibility(View.GONE);
                vSearching.setVisibility(View.GONE);
                btStop.setAlpha(1.0f);
                btStop.setText("按一下停止语音");
                tvNoPermission.setVisibility(View.GONE);
                llHotWords.setVisibility(View.GONE);
                if(vHotWords!=null) {
                    vHotWords.stopScroll();
                }
                break;
            case SEARCHING:
                ImageLoader.with(mContext).load(R.drawable.bg_common_voice_audio_search_recognizing).into(vSearching);
                wvWave.setVisibility(View.GONE);
                vpHotWord.setVisibility(View.GONE);
                vSearching.setVisibility(View.VISIBLE);
                btStop.setAlpha(0.5f);
                btStop.setEnabled(false);
                btStop.setText("正在识别");
                tvNoPermission.setVisibility(View.GONE);
                llHotWords.setVisibility(View.GONE);
                if(vHotWords!=null) {
                    vHotWords.stopScroll();
                }
                break;
            case RECERROR:
                btStop.setEnabled(true);
                tvTitle.setText("没听清，试试说");
                tvNoPermission.setVisibility(View.GONE);
                wvWave.setVisibility(View.GONE);
                vpHotWord.setVisibility(View.VISIBLE);
                vSearching.setVisibility(View.GONE);
                btStop.setAlpha(1.0f);
                btStop.setText("点击说出你想要的课程");
                llHotWords.setVisibility(View.VISIBLE);
                // Scrolling starts on a later pass of the message queue, after the hot-words
                // container has been made visible.
                llHotWords.post(new Runnable() {
                    @Override
                    public void run() {
                        if(vHotWords!=null) {
                            vHotWords.startSroll();
                        }
                    }
                });
                break;
            case NOPERMISSION:
                llHotWords.setVisibility(View.GONE);
                if(vHotWords!=null) {
                    vHotWords.stopScroll();
                }
                tvTitle.setText("麦克风不可用");
                wvWave.setVisibility(View.GONE);
                vpHotWord.setVisibility(View.GONE);
                vSearching.setVisibility(View.GONE);
                btStop.setAlpha(0.5f);
                btStop.setEnabled(false);
                btStop.setText("点击说出你想要的课程");
                // The permission tip includes the app name from SDKInfo.
                tvNoPermission.setText("请在系统设置中允许" + SDKInfo.appName + "获取麦克风权限");
                tvNoPermission.setVisibility(View.VISIBLE);
                break;
        }
    }


    private void startRecording() {
        // Every recording uses the same file path under external storage, and the directory is
        // created when it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/liveSpeech/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = dir + "/search.mp3";
        SpeechOnlineParamEntity paramEntity = new SpeechOnlineParamEntity();
        paramEntity.setLocalSavePath(fileName);
        paramEntity.setEventType("ContentVoiceSearchView");
        paramEntity.setRecogType(3);
        paramEntity.setEnglish(false);
        if (speechManager != null) {
            speechManager.startRecog(paramEntity, mEvaluatorListener);
        }
    }

    private void recognizeError(int errorNo) {
        Loger.i("voice search____", "error");
        if (speechManager != null) {
            speechManager.cancel();
        }
        // A title that is not empty, not the default prompt, not the retry prompt and not the
        // no-microphone title can only be recognized text. So an error that follows partial
        // results finalizes that text instead of showing an error state.
        if (!TextUtils.isEmpty(tvTitle.getText().toString()) && !tvTitle.getText().toString().equals("说出你想找什么课程") && !tvTitle.getText().toString().startsWith("没听清") && !tvTitle.getText().toString().equals("麦克风不可用")) {
            try {
                // The title text is finalized as it is, e.g. 数学 stays 数学.
                recognizeSuccess(tvTitle.getText().toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (errorNo == 1101) {
            setStatus(NOPERMISSION);
        } else {
            // Error 1101 goes to the no-permission layout. Every other number, including the 0
            // passed from recognizeSuccess, ends in RECERROR, and 1131 to 1133 show a network
            // toast first.
            if (errorNo == 1131 || errorNo == 1132 || errorNo == 1133) {
                XesToastUtils.showToast(mContext,"当前网络不可用，请检查网络连接");
            }
            setStatus(RECERROR);
        }
    }

    private void recognizeSuccess(String evalNbest, boolean isFinal) {
        try {
            // Empty text changes nothing: the title and status stay as they were.
            if (TextUtils.isEmpty(evalNbest)) {
                Loger.i("====voice search 没有识别到内容");
                return;
            }
            // Full-width periods are removed, so a result such as 语文。 is shown as 语文.
            evalNbest = evalNbest.replaceAll("。", "");
            if (!TextUtils.isEmpty(evalNbest)) {
                tvTitle.setText(evalNbest);
                Loger.i("====voice search" + evalNbest);
            }
            if (isFinal) {
                if (speechManager != null) {
                    speechManager.cancel();
                }
                // Asterisks are stripped before the check. An empty result, the retry prompt, or a
                // single character such as 数 sends the user back to RECERROR instead of searching.
                String title = tvTitle.getText().toString().replaceAll("\\*", "");
             if (TextUtils.isEmpty(title) || title.startsWith("没听清") || title.length() == 1) {
                 setStatus(RECERROR);
                 return;
             }
                // The callback receives the text without asterisks, and the popup is dismissed
                // only when a callback is set.
                if (recgonizeCallback != null) {
                    recgonizeCallback.onDataSucess(evalNbest.replaceAll("\\*", ""));
                    if (mBlurPopupWindow != null) {
                        mBlurPopupWindow.dismiss();
                    }
                }
                setStatus(SEARCHING);
                Loger.i("voice search____success");
            } else {
                Loger.i("voice search____recording");
            }
        } catch (Exception e) {
            Loger.i("voice search____", e.getMessage());
            // Any exception while handling a result becomes recognizeError with 0, a number that
            // matches none of its special cases.
            recognizeError(0);
        }
    }

    private void getHotWord(String grade) {
        // Runs only while no list has been loaded, and the response's first object must be a
        // SearchKeyWordEntity.
        if (lstHotWords == null) {
            VoiceSearchBll voiceSearchBll = new VoiceSearchBll(mContext);
            voiceSearchBll.getHotKeyword(grade, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    SearchKeyWordEntity searchKeyWordEntity = (SearchKeyWordEntity) objData[0];
                    lstHotWords = searchKeyWordEntity.getLstHotWord();
                    if (lstHotWords != null && lstHotWords.size() != 0) {
                        vHotWords = new VoiceSearchHotWordsView(mContext, lstHotWords);
                        // If the content view is not inflated yet, initView attaches the hot-words
                        // view later.
                        if (llHotWords != null) {
                            llHotWords.addView(vHotWords.getLlRoot());
                        }
                    }
                }
            });
        }
    }

    /**
     * Static and holding only a weak reference, so a listener still held by the speech manager
     * does not keep this object reachable; each callback returns early once the object has been
     * collected.
     */
    static class SearchEvaluatorListener implements EvaluatorOnlineListener {

        WeakReference<ContentVoiceSearchView> mWeakReference;

        public SearchEvaluatorListener(ContentVoiceSearchView contentVoiceSearchView) {
            mWeakReference = new WeakReference<>(contentVoiceSearchView);
        }

        @Override
        public void onBeginOfSpeech() {
            ContentVoiceSearchView contentVoiceSearchView = mWeakReference.get();
            if (contentVoiceSearchView == null) {
                return;
            }
            contentVoiceSearchView.tvTitle.setText("说出你想找什么课程");
        }

        @Override
        public void onResult(ResultOnlineEntity resultOnlineEntity) {
            ContentVoiceSearchView contentVoiceSearchView = mWeakReference.get();
            if (contentVoiceSearchView == null) {
                return;
            }
            Loger.i("voice search____", GSONUtil.toJson(resultOnlineEntity));
            // Status 0 is a final result, or an error when errorNo is positive; -100 is an error;
            // 1 is a partial result; any other status is ignored.
            if (resultOnlineEntity.getStatus() == 0) {
                if (resultOnlineEntity.getErrorNo() > 0) {
                    contentVoiceSearchView.recognizeError(resultOnlineEntity.getErrorNo());
                } else {
                    contentVoiceSearchView.recognizeSuccess(resultOnlineEntity.getCurString(), true);
                }
            } else if (resultOnlineEntity.getStatus() == -100) {
                contentVoiceSearchView.recognizeError(resultOnlineEntity.getErrorNo());
            } else if (resultOnlineEntity.getStatus() == 1) {
                contentVoiceSearchView.recognizeSuccess(resultOnlineEntity.getCurString(), false);
            }
        }

        @Override
        public void onVolumeUpdate(int volume) {
            ContentVoiceSearchView contentVoiceSearchView = mWeakReference.get();
            if (contentVoiceSearchView == null) {
                return;
            }
            Loger.i("voice search____volume", volume + "");
            // Zero is raised to 1 before tripling, so the wave never gets 0 for non-negative
            // input: 0 becomes 3, and 5 becomes 15.
            if (volume == 0) {
                volume = 1;
            }
            volume *= 3;
            contentVoiceSearchView.wvWave.setVolume(volume);
        }
    }
}
