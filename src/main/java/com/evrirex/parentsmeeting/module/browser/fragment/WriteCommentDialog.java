/*
 * Shows a full-window dialog for writing a comment either as typed text or as a held-to-record
 * voice clip, and hands the finished comment to a CommentCallBack. Typed text passes through a
 * live length counter to the send button. Voice runs from a long-press gesture to the speech
 * recorder, then to a cloud upload and a speech-to-text request in parallel, and both results are
 * needed before a voice comment can be sent. A nested LevelRequest fetches and caches whether
 * voice comments are allowed for the current student and resource, and that answer gates each
 * switch into voice mode. The dialog closes itself when a global-layout listener sees the root
 * view grow back after the soft keyboard hides, except in voice mode, and callers must call
 * activityDestroy to balance the EventBus registration made at construction.
 */
package com.evrirex.parentsmeeting.module.browser.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.garrora.speechonline.language.ResultOnlineRecogEntity;
import com.garrora.speechonline.language.SpeechHttpRecognitionListener;
import com.garrora.speechonline.language.SpeechHttpRecognitionUtil;
import com.garrora.speechonline.language.SpeechRecordListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.dialog.LevelWarnDialog;
import com.evrirex.parentsmeeting.module.browser.entity.CommentMessage;
import com.evrirex.parentsmeeting.module.browser.http.BrowserHttpManager;
import com.evrirex.parentsmeeting.module.browser.listener.CommentCallBack;
import com.evrirex.parentsmeeting.module.browser.view.VoiceCommentPlayer;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener itself so that show and dismiss can add and remove this same
 * instance on the root view's tree observer.
 */
public class WriteCommentDialog extends Dialog implements ViewTreeObserver.OnGlobalLayoutListener {
    /** 阅读:内容 */
    public static final String BURY_PAGE_CONTENT = "1";
    /** 阅读:全部留言 */
    public static final String BURY_PAGE_COMMENT_ALL = "2";
    /** 阅读:留言详情 */
    public static final String BURY_PAGE_COMMENT_DETAIL = "3";
    /** 功能:播放 */
    public static final String BURY_FUNCTION_PLAY = "1";
    /** 功能:停止 */
    public static final String BURY_FUNCTION_STOP = "2";
    /** 功能:重新录制 */
    public static final String BURY_FUNCTION_RE_RECORDER = "3";
    /** 功能:发送 */
    public static final String BURY_FUNCTION_SEND = "4";
    /** 功能:取消 */
    public static final String BURY_FUNCTION_CANCEL = "5";

    private Logger logger = LoggerFactory.getLogger("WriteCommentDialog");
    private Context mContext;
    /**
     * Maximum comment length, 140 unless initApp replaces it; the counter compares the trimmed
     * text against it, so 150 trimmed characters show as 150/140 with the count in red.
     */
    private int size = 140;//留言的汉字长度

    //传入或设置
    private CommentCallBack commentCallBack;//完成回调
    /**
     * Read by LevelRequest at request time; setResourceId only triggers a new permission request
     * when the value changes to a different non-null id.
     */
    private String resourceId;//用于判断权限
    private String businessFrom;//所属业务
    /**
     * Holds one of the BURY_PAGE values, mapped from the web JSON by getCommentPageFromWebJson.
     */
    private String commentPage;//所属评论位置 1:内容 2:全部留言 3:留言详情
    /**
     * Raw string from setJson, copied unchanged into every CommentMessage sent, for both text and
     * voice comments.
     */
    private String json;

    //根布局监听
    private int minHeight = 0;
    /**
     * Main-thread handler shared by the keyboard-hidden check and the delayed switches between
     * voice and keyboard input.
     */
    private Handler mHandler = AppMainHandler.getMainHandler();//延时执行键盘监听
    /**
     * Posted 100 ms after a layout pass in which the root view is taller than the smallest height
     * seen; it dismisses only if the growth is at least 200 px, e.g. minHeight 700 and a measured
     * 1200 gives 500 and dismisses. In voice mode the keyboard is hidden on purpose, so the check
     * returns early.
     */
    private Runnable layoutTask = new Runnable() {
        @Override
        public void run() {
            //加深判断以防异常
            if (isVoiceInput) {
                return;
            }
            if (isShowing() && rootView.getMeasuredHeight() - minHeight >= 200) {
                Log.i("TestComment", "layoutTask dismiss");
                //认为软键盘已收起 DLG隐藏
                dismiss();
            }
        }
    };
    /**
     * Set to true by switchVoiceMethod and to false by switchInputMethod; it decides both the
     * switch button's action and whether layoutTask may dismiss.
     */
    private boolean isVoiceInput;//当前是否为语音输入
    private View rootView;
    /**
     * True once onVoiceStart has been sent during the current showing; show and dismiss reset it,
     * so onVoiceQuite is sent at most once for each onVoiceStart.
     */
    private boolean voiceNoticed;
    private WriteVoiceListener voiceListener;//语音开始与退出的通知回调

    //软键盘
    private View viewEmpty;
    private EditText etWriteComment;
    private TextView tvWriteCommentLast;
    private TextView tvSendComment;
    private ImageView ivSwitchImage;
    private ImageView ivInputFloat;

    //Voice录制与播放相关view
    private LevelRequest levelRequest;
    private LevelWarnDialog levelWarnDialog;
    private FrameLayout frVoiceGroup;
    private FrameLayout frVoiceResult;
    private LottieAnimationView lvLottieView;
    private ImageView ivCancleImage;
    private TextView tvSecondText;
    private TextView tvNoticeText;
    private VoiceCommentPlayer vpVoicePlayer;
    private TextView tvPlayerTimer;
    private ImageView ivPlayerImage;
    private Button btVoiceRecord;
    private Button btVoiceSend;
    /**
     * Set by VoiceGesture once a hold passes the long-press timeout; a release before that leaves
     * it false and onTouchFinish reports the speech as too short.
     */
    private boolean pressStated;//是否开始录音
    /**
     * True while the finger is over the cancel icon; releasing in that state throws the recording
     * away.
     */
    private boolean voiceCancle;//取消录音上滑
    /**
     * Last second count reported by the recorder; shown on the timer and the player, and under 1
     * the recording counts as too short.
     */
    private int recordSecond;
    /**
     * True from onTouchPressed until stopVoiceRecord, a recorder error or completion;
     * stopVoiceRecord checks it so the recorder is stopped only once.
     */
    private boolean isRecording;

    //语音提交相关
    private XesCloudUploadBusiness xesUploader;//云存储上传器
    private SpeechHttpRecognitionUtil speechRecoginzer;//语音识别器
    private ResultOnlineRecogEntity recogEntity;//语音转文字信息
    /**
     * Set when recording completes and cleared by the matching listener; postVoiceComment refuses
     * to send while this or isRecognize is true.
     */
    private boolean isUploading;
    private boolean isRecognize;
    /**
     * Random id of the latest recording; the upload and recognition listeners keep the id they
     * were started with and ignore callbacks whose id no longer matches, so results of an earlier
     * recording cannot replace the newest one.
     */
    private String transaction;
    /**
     * Upload result of the current recording; null until the uploader reports success, and reset
     * on each new press.
     */
    private XesCloudResult cloudResult;

    /**
     * Every constructor ends in the themed one, so intialize runs exactly once for each dialog.
     */
    public WriteCommentDialog(@NonNull Context context) {
        this(context, R.style.write_dialog_fragment);
    }

    /**
     * Cancelable and the cancel listener are applied after intialize has built the views.
     */
    public WriteCommentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        this(context, R.style.write_dialog_fragment);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public WriteCommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        intialize(context);
    }

    /**
     * The setters return this so callers can chain them while building the dialog.
     */
    public WriteCommentDialog setCommentCallBack(CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
        return this;
    }

    public WriteCommentDialog setVoiceListener(WriteVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
        return this;
    }

    public WriteCommentDialog setBusinessFrom(String businessFrom) {
        this.businessFrom = businessFrom;
        return this;
    }

    public WriteCommentDialog setCommentPage(String commentPage) {
        this.commentPage = commentPage;
        return this;
    }

    /**
     * Builds the window and views, creates the permission checker, uploader and recognizer, wires
     * each listener and registers for EventBus; views are looked up once here and reused for the
     * dialog's whole life.
     */
    private void intialize(Context context) {
        logger.setLogMethod(false);
        mContext = context;

        Window window = getWindow();
        // ADJUST_RESIZE makes the keyboard shrink the root view, and that height change is what
        // onGlobalLayout measures to detect the keyboard closing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A zero dim amount leaves the page behind the full-window dialog undarkened.
        params.dimAmount = 0.0f;
        setContentView(R.layout.browser_fragment_write_comment);
        //FIND_VIEW
        {
            viewEmpty = findViewById(R.id.view_empty);
            etWriteComment = findViewById(R.id.browser_et_write_comment);
            tvWriteCommentLast = findViewById(R.id.browser_tv_write_comment_last);
            tvSendComment = findViewById(R.id.browser_tv_send_comment);
            ivSwitchImage = findViewById(R.id.browser_iv_switch_image);//切换键
            ivCancleImage = findViewById(R.id.browser_iv_cancle_image);//取消键
            ivInputFloat = findViewById(R.id.browser_iv_input_float);//输入时浮动的标志
            frVoiceGroup = findViewById(R.id.browser_fr_voice_group);//语音录制控制组
            lvLottieView = findViewById(R.id.browser_lv_lottie_view);//语音按键动画
            tvSecondText = findViewById(R.id.browser_tv_second_text);//时间显示和取消显示
            tvNoticeText = findViewById(R.id.browser_tv_notice_text);//按下语音说话
            frVoiceResult = findViewById(R.id.browser_fr_voice_result);//语音播放组件组
            vpVoicePlayer = findViewById(R.id.browser_vp_voice_player);//语音播放器
            tvPlayerTimer = findViewById(R.id.browser_tv_player_timer);//语音播放器控制时间
            ivPlayerImage = findViewById(R.id.browser_iv_player_image);//语音播放器控制
            btVoiceRecord = findViewById(R.id.browser_bt_voice_record);//重新录音
            btVoiceSend = findViewById(R.id.browser_bt_voice_send);//发送语音

        }
        // The parent of the empty tap area is the view whose height is tracked for keyboard
        // detection.
        rootView = (View) viewEmpty.getParent();
        //LOGIC_CLASS
        {
            levelRequest = new LevelRequest();
            xesUploader = new XesCloudUploadBusiness(getContext());
            speechRecoginzer = new SpeechHttpRecognitionUtil();
            String edtString = etWriteComment.getText().toString().trim();
            // Counter starts from the current text, e.g. 0/140 for an empty field.
            tvWriteCommentLast.setText(edtString.length() + "/" + size);
        }
        //LISTENER
        {
            View.OnClickListener viewDismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            };
            // Tapping the empty area or the floating icon closes the dialog through dismiss, so
            // the full cleanup runs.
            viewEmpty.setOnClickListener(viewDismissListener);
            ivInputFloat.setOnClickListener(viewDismissListener);
            //长按获取语音动画
            VoiceGesture touchListener = new VoiceGesture();
            // Voice recording is driven only by touches on the animation view.
            lvLottieView.setOnTouchListener(touchListener);
            etWriteComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    etWriteComment.setBackgroundResource(R.drawable.browser_shape_corners_4_solid_f9f9fc);
                    String text = s.toString().trim();
                    // Example: with size 140 and 150 trimmed characters the label reads 150/140.
                    if (text.length() > size) {
                        //字数超过提醒
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text.length() + "/" + size);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.COLOR_EB002A));
                        // The red span covers only the digits of the count, so for 150 it spans
                        // characters 0 to 3 and leaves /140 in the normal color.
                        ssb.setSpan(redSpan, 0, ("" + text.length()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvWriteCommentLast.setText(ssb);
                    } else {
                        tvWriteCommentLast.setText("" + text.length() + "/" + size);
                    }
                    //内容为空时发送键不可点击
                    tvSendComment.setEnabled(text.length() > 0);
                }
            });
            etWriteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the field from voice mode returns to keyboard input; in keyboard
                    // mode it re-posts the keyboard show.
                    switchInputMethod();
                }
            });
            tvSendComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit here is checked on the untrimmed text; over the limit the dialog
                    // stays open and the callback gets a message naming the limit. commentCallBack
                    // is used without a null check, so it must be set before sending.
                    String comment = "" + etWriteComment.getText();
                    if (comment.length() > size) {
                        CommentMessage msg = new CommentMessage();
                        msg.content = "最多只能输入" + size + "字";
                        msg.voiceUrl = "";
                        commentCallBack.onWriteMessageTooLength(msg);
                        return;
                    }
                    CommentMessage msg = new CommentMessage();
                    msg.json = json;
                    msg.send_comment = comment;

                    commentCallBack.onWriteMessage(msg);

                    // The field is cleared before dismiss, so onDissmissCacheMessage receives an
                    // empty string after a successful send.
                    etWriteComment.setText("");
                    dismiss();
                }
            });
            ivSwitchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same button toggles modes: from voice it goes back to the keyboard, from
                    // the keyboard it runs the voice permission gate.
                    if (isVoiceInput) {
                        switchInputMethod();
                    } else {
                        // 检查录音权限
                        commitClickLog("2");
                        // Permission code 202 is checked first; when the check returns false the
                        // click does nothing more here.
                        if (XesPermission.checkPermission(mContext, new int[]{202})) {
                            JSONObject json = levelRequest.initResult;
                            // No cached answer yet: the user is told to retry, a request is
                            // started and the dialog closes. An isShow of 1 enters voice mode; any
                            // other value shows the level warning.
                            if (null == json) {
                                //加载权限中
                                XesToastUtils.showToast("加载中，请稍后再试");
                                levelRequest.setup();
                                dismiss();
                            } else if (json.optInt("isShow") == 1) {
                                switchVoiceMethod();
                            } else {
                                showUserLevelWarning();
                            }
                        }
                    }
                }
            });
            vpVoicePlayer.setOnPlayListener(new VoiceCommentPlayer.OnPlayListener() {
                @Override
                public void onProgress(int current, int total) {
                    // Progress arrives in milliseconds and is shown in whole seconds, e.g. 2500
                    // becomes 2s.
                    int second = current / 1000;
                    tvPlayerTimer.setText(second + "s");
                }

                @Override
                public void onComplete() {
                    // On completion or stop the play icon returns and the timer shows the full
                    // recorded length again.
                    ivPlayerImage.setImageResource(R.drawable.ic_browser_sounds_play);
                    tvPlayerTimer.setText(recordSecond + "s");
                }

                @Override
                public void onPlayStop() {
                    ivPlayerImage.setImageResource(R.drawable.ic_browser_sounds_play);
                    tvPlayerTimer.setText(recordSecond + "s");
                }
            });
            ivPlayerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles playback of the single recording file and swaps the icon to match.
                    if (vpVoicePlayer.isPlaying()) {
                        vpVoicePlayer.stopPlayFile();
                        ivPlayerImage.setImageResource(R.drawable.ic_browser_sounds_play);
                        buryClick(BURY_FUNCTION_STOP);
                    } else {
                        File recodFile = getRecordFile();
                        vpVoicePlayer.startPlayFile(recodFile);
                        ivPlayerImage.setImageResource(R.drawable.ic_browser_sound_stop);
                        buryClick(BURY_FUNCTION_PLAY);
                    }
                }
            });

            btVoiceRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //重新录音按键
                    showVoiceElement();
                    buryClick(BURY_FUNCTION_RE_RECORDER);
                }
            });
            btVoiceSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postVoiceComment();
                    buryClick(BURY_FUNCTION_SEND);
                }
            });
        }

        // Unregistered only in activityDestroy, which the owner must call.
        EventBus.getDefault().register(this);
    }

    /**
     * Setting the same id again does not refetch; a null id is ignored and keeps the previous one.
     */
    public void setResourceId(String resourceId) {
        Log.i("TestComment", "setResourceId " + resourceId);
        if (resourceId != null && !resourceId.equals(this.resourceId)) {
            this.resourceId = resourceId;
            levelRequest.setup();
        }
    }

    /**
     * Runs on the main thread after a login so that the permission answer is fetched for the newly
     * logged-in student.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LoginActionEvent event) {
        levelRequest.setup();
    }

    /**
     * Expects an object with a used member holding placeholder, from and businessFrom; if parsing
     * fails the raw json is still stored but the hint, page and switch visibility stay as they
     * were.
     */
    public void setJson(String json) {
        this.json = json;
        Log.i("TestComment", "setJson " + json);
        try {
            JSONObject all_detail = new JSONObject(json);
            JSONObject used = all_detail.getJSONObject("used");
            String hintMessage = used.optString("placeholder");
            String commentPage = used.optString("from");
            String businessFrom = used.optString("businessFrom");
            if (businessFrom != null) {
                setBusinessFrom(businessFrom);
            }
            if (commentPage != null) {
                // The web values detail and all map to page 3 and 2, anything else to page 1.
                setCommentPage(getCommentPageFromWebJson(commentPage));
            }
            if (hintMessage != null && hintMessage.length() > 0) {
                etWriteComment.setHint(hintMessage);
            }
            //投诉时隐藏语音切换
            int visibility = "complain".equals(commentPage) ? View.GONE : View.VISIBLE;
            ivSwitchImage.setVisibility(visibility);
        } catch (Exception e) {

        }
    }

    /**
     * Updates the limit and redraws the counter; the null check lets this run even if the views
     * are not yet found.
     */
    public void initApp(int size) {
        this.size = size;
        if (null != etWriteComment) {
            String edtString = etWriteComment.getText().toString().trim();
            tvWriteCommentLast.setText(edtString.length() + "/" + size);
        }
    }

    /**
     * Stops playback when the host pauses so audio does not continue in the background.
     */
    public void activityPause() {
        if (vpVoicePlayer.isPlaying()) {
            vpVoicePlayer.stopPlayFile();
        }
    }

    public void activityDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same permission gate as the switch button, except that while the answer is still loading the
     * dialog is not shown at all; it opens in voice mode only when isShow is 1.
     */
    public void showByVoice() {
        Log.i("TestComment", "showByVoice");
        if (XesPermission.checkPermission(mContext, new int[]{202})) {
            JSONObject json = levelRequest.initResult;
            if (null == json) {
                //加载权限中
                XesToastUtils.showToast("加载中，请稍后再试");
                levelRequest.setup();
            } else if (json.optInt("isShow") == 1) {
                switchVoiceMethod();
                if (!isShowing()) {
                    show();
                }
                //语音访问数据记录
                commitClickLog("1");
            } else {
                showUserLevelWarning();
            }
        }
    }

    /**
     * Text input needs no permission, so the dialog always opens for typing; a missing voice
     * answer is only requested so a later switch to voice can find it.
     */
    public void showByInput() {
        Log.i("TestComment", "showByInput");
        JSONObject json = levelRequest.initResult;
        if (null == json) {
            //加载权限中
            levelRequest.setup();
        }
        switchInputMethod();
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Unwraps one ContextThemeWrapper layer to reach the Activity; a context that is not an
     * Activity makes the cast throw, which is logged, leaves activity null and counts as dead, so
     * the dialog is never shown from such a context.
     */
    private boolean isActivityDead() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        if (getContext() instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) getContext()).getBaseContext();
        }

        Activity activity = null;
        try {
            activity = (Activity) context;
        } catch (Exception e) {
            logger.e(e);
        }

        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * After super.show, voiceNoticed is reset and the layout listener is attached so keyboard
     * tracking starts with this showing.
     */
    @Override
    public void show() {
        /**这里增加判断,当页面被kill时不再弹出弹框*/
        if (isActivityDead()) {
            return;
        }
        super.show();
        voiceNoticed = false;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Tears down in order: stop observing layout, hide the keyboard, stop any recording, send
     * onVoiceQuite if a start was reported, stop playback, hand the unsent text to the callback,
     * then clear the field.
     */
    @Override
    public void dismiss() {
        // Removed first so that the layout passes caused by hiding the keyboard during teardown
        // are not observed.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        cancleSoftInput("dismiss");
        stopVoiceRecord();

        if (voiceNoticed) {
            voiceNoticed = false;
            if (voiceListener != null) {
                voiceListener.onVoiceQuite();
            }
        }
        if (vpVoicePlayer.isPlaying()) {
            vpVoicePlayer.stopPlayFile();
        }
        if (commentCallBack != null) {
            // The trimmed text is passed before the field is cleared, letting the caller keep an
            // unsent draft.
            commentCallBack.onDissmissCacheMessage(etWriteComment.getText().toString().trim());
        }
        etWriteComment.setText("");
        //发布语音停止消息
        Message voiceStopEvent = Message.obtain();
        // An EventBus Message with what set to 201 is posted on each dismiss, whether or not a
        // recording was active.
        voiceStopEvent.what = 201;
        EventBus.getDefault().post(voiceStopEvent);
        /**页面已销毁时不再调用super.dismiss*/
        if (isActivityDead()) {
            return;
        }
        super.dismiss();
    }

    /**
     * Tracks the smallest positive root height as the keyboard-open baseline; each pass cancels
     * the pending layoutTask and reposts it only while the view is taller, so only the last pass
     * of a burst decides.
     */
    @Override
    public void onGlobalLayout() {
        int nowHeight = rootView.getMeasuredHeight();
        // A zero height means the view is not measured yet and must not become the baseline.
        if (nowHeight <= 0) {
            return;
        }
        if (nowHeight < minHeight) {
            minHeight = nowHeight;
        }
        //extend the height of the rootView caused by keyboard hidden can be dismiss
        mHandler.removeCallbacks(layoutTask);
        if (nowHeight > minHeight) {
            mHandler.postDelayed(layoutTask, 100);
        }
        Log.i("TestComment", "minHeight=" + minHeight + " nowHeight=" + nowHeight);
    }

    /**
     * The keyboard is hidden first so the warning dialog is not covered; the warning dialog is
     * created once and reused.
     */
    private void showUserLevelWarning() {
        cancleSoftInput("showUserLevelWarning");
        if (levelWarnDialog == null) {
            levelWarnDialog = new LevelWarnDialog(mContext);
        }
        levelWarnDialog.show();
    }

    /**
     * Resetting minHeight to Integer.MAX_VALUE lets the next layout pass set a fresh baseline
     * after the keyboard closes.
     */
    private void switchVoiceMethod() {
        Log.i("TestComment", "switchVoiceMethod");
        isVoiceInput = true;
        minHeight = Integer.MAX_VALUE;
        //隐藏软键盘 延时切换语音界面
        cancleSoftInput("switchVoiceMethod");
        Runnable showVoice = new Runnable() {
            @Override
            public void run() {
                showVoiceElement();
            }
        };
        // The voice panel appears 100 ms later, after the keyboard has started hiding.
        mHandler.postDelayed(showVoice, 100);
    }

    /**
     * Puts the voice panel in its idle state: notice text shown, result panel hidden, timer
     * cleared and the start animation played once. It is reused after a cancel, a too-short take
     * and re-record.
     */
    private void showVoiceElement() {
        Log.i("TestComment", "showVoiceElement");
        ivPlayerImage.setImageResource(R.drawable.ic_browser_sounds_play);
        ivSwitchImage.setImageResource(R.drawable.ic_browser_keyboard);
        setVisibility(tvNoticeText, View.VISIBLE);
        setVisibility(frVoiceGroup, View.VISIBLE);
        setVisibility(frVoiceResult, View.GONE);
        setVisibility(ivCancleImage, View.INVISIBLE);
        setVisibility(ivInputFloat, View.GONE);
        tvSecondText.setText(null);
        lvLottieView.clearAnimation();
        lvLottieView.removeAllAnimatorListeners();
        lvLottieView.setCompatName("comment/voice_start");
        lvLottieView.setRepeatCount(0);
        lvLottieView.playAnimation();//播放初始动画
        if (vpVoicePlayer.isPlaying()) {
            vpVoicePlayer.stopPlayFile();
        }
    }

    /**
     * Mirrors switchVoiceMethod: hides both voice panels, stops playback and resets the baseline
     * before the keyboard is raised.
     */
    private void switchInputMethod() {
        Log.i("TestComment", "switchInputMethod");
        isVoiceInput = false;
        minHeight = Integer.MAX_VALUE;
        setVisibility(frVoiceGroup, View.GONE);
        setVisibility(frVoiceResult, View.GONE);
        setVisibility(ivInputFloat, View.GONE);
        ivSwitchImage.setImageResource(R.drawable.ic_browser_voicebar);
        if (vpVoicePlayer.isPlaying()) {
            vpVoicePlayer.stopPlayFile();
        }
        //延时显示输入软键盘
        Runnable showSoftInput = new Runnable() {
            @Override
            public void run() {
                wakeupSoftInput();
            }
        };
        // The keyboard is requested 60 ms later rather than at once.
        mHandler.postDelayed(showSoftInput, 60);
    }

    /**
     * Starts a recording once a long press is recognised; onVoiceStart is sent only for the first
     * press in a showing.
     */
    private void onTouchPressed() {
        Log.i("TestComment", "onTouchPressed");
        if (voiceListener != null && !voiceNoticed) {
            voiceNoticed = true;
            voiceListener.onVoiceStart();
        }
        ivCancleImage.setVisibility(View.VISIBLE);
        ivInputFloat.setVisibility(View.VISIBLE);
        lvLottieView.clearAnimation();
        // When the one-shot click animation ends, the listener removes itself and the looping
        // press animation takes over.
        lvLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lvLottieView.removeAllAnimatorListeners();
                showRecordLottie();
            }
        });
        lvLottieView.setCompatName("comment/voice_click", "click.json", null, null);
        lvLottieView.setRepeatCount(0);
        lvLottieView.playAnimation();
        tvNoticeText.setVisibility(View.INVISIBLE);
        tvSecondText.setText("0s");
        File recodeFile = getRecordFile();
        // The recording file is reused, so the old take is deleted before the recorder writes the
        // new one.
        if (recodeFile.exists()) {
            recodeFile.delete();
        }
        //MODEL_CLEAN
        recordSecond = 0;
        isRecording = true;
        cloudResult = null;
        recogEntity = null;
        //开始录制音频 生成本次录音的事务标识
        transaction = UUID.randomUUID().toString();
        SpeechOnlineParamEntity speechOnlineParam = new SpeechOnlineParamEntity();
        // The recorder gets a record time of 60 and the shared file path to save into.
        speechOnlineParam.setRecordTime(60);
        speechOnlineParam.setLocalSavePath(recodeFile.getAbsolutePath());
        speechRecoginzer.startRecord(speechOnlineParam, new SpeechRecordListener() {
            @Override
            public void onError(ResultOnlineEntity resultOnlineEntity) {
                // On an error only the recording flag is cleared, so no upload or recognition
                // starts for this take.
                isRecording = false;//录音出错
            }

            @Override
            public void recordTime(int second) {
                recordSecond = second;
                updateTimerText();
                Log.i("TestComment", "recordTime " + second);
            }

            @Override
            public void recordComplete() {
                Log.i("TestComment", "recordComplete");
                isRecording = false;//录音结束
                // Completion starts the upload and recognition together, both tagged with the
                // current transaction.
                uploadVoiceFile(transaction);
                recognizeString(transaction);
            }

            @Override
            public void onVolumeUpdate(int i) {
            }
        });
    }

    /**
     * Order of checks: no long press, then released over cancel, then under one second; only a
     * take that passes all three opens the result panel.
     */
    private void onTouchFinish() {
        Log.i("TestComment", "onTouchFinish");
        stopVoiceRecord();
        if (!pressStated) {
            XesToastUtils.showToast("说话时间太短");
            showVoiceElement();
            return;
        }
        if (voiceCancle) {
            showVoiceElement();
            buryClick(BURY_FUNCTION_CANCEL);
            return;
        }
        /**录音不足一秒视为无效*/
        if (recordSecond < 1) {
            XesToastUtils.showToast("说话时间太短");
            showVoiceElement();
            return;
        }
        /**上传或识别未完成时显示生成中*/
        if (cloudResult == null || recogEntity == null) {
            setButtonStatus(false);
        } else {
            setButtonStatus(true);
        }
        frVoiceGroup.setVisibility(View.GONE);
        frVoiceResult.setVisibility(View.VISIBLE);
        tvPlayerTimer.setText(recordSecond + "s");
        ivPlayerImage.setImageResource(R.drawable.ic_browser_sounds_play);
    }

    /**
     * Called on each second tick and whenever the finger crosses the cancel icon's edge, so the
     * label and icon follow the finger.
     */
    private void updateTimerText() {
        //移动中改动取消信息
        if (voiceCancle) {
            tvSecondText.setText("松开 取消");
            ivCancleImage.setImageResource(R.drawable.ic_browser_cancle_enter);
        } else {
            tvSecondText.setText(recordSecond + "s");
            ivCancleImage.setImageResource(R.drawable.ic_browser_cancle_waite);
        }
    }

    /**
     * The waiting label is wider, 120 dp against 68 dp for the send label, so the width is set
     * together with text, color and background.
     */
    private void setButtonStatus(boolean isSend) {
        if (isSend) {
            ViewGroup.LayoutParams layoutParams = btVoiceSend.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(68);
            btVoiceSend.setLayoutParams(layoutParams);
            btVoiceSend.setText("发送");
            btVoiceSend.setTextColor(0xFFFFFFFF);
            btVoiceSend.setBackgroundResource(R.drawable.browser_sendbttn_bg);
        } else {
            ViewGroup.LayoutParams layoutParams = btVoiceSend.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(120);
            btVoiceSend.setLayoutParams(layoutParams);
            btVoiceSend.setText("语音生成中…");
            btVoiceSend.setTextColor(0xFFEB002A);
            btVoiceSend.setBackgroundResource(R.drawable.bg_browser_send_waite);
        }
    }

    /**
     * A repeat count of -1 loops the press animation until it is cleared.
     */
    private void showRecordLottie() {
        Log.i("TestComment", "showRecordLottie");
        lvLottieView.clearAnimation();
        lvLottieView.setCompatName("comment/voice_click", "press.json", null, null);
        lvLottieView.setRepeatCount(-1);
        lvLottieView.playAnimation();
    }

    /**
     * Guarded by isRecording so stop is called once even though dismiss and onTouchFinish both
     * call this.
     */
    private void stopVoiceRecord() {
        if (isRecording) {
            Log.i("TestComment", "stopVoiceRecord");
            isRecording = false;
            speechRecoginzer.stop();
        }
    }

    /**
     * Uploads the shared recording file as type 2 audio into the voice comment directory; the
     * listener carries the transaction so stale results are ignored.
     */
    private void uploadVoiceFile(String transaction) {
        isUploading = true;
        File recodFile = getRecordFile();
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(recodFile.getAbsolutePath());
        cloudUploadEntity.setType(2);//音频
        cloudUploadEntity.setCloudPath(CloudDir.VOICE_COMMENT);
        UploaderListener uploaderListener = new UploaderListener(transaction);
        xesUploader.asyncUpload(cloudUploadEntity, uploaderListener);
    }

    /**
     * Recognition runs on the same recognizer object that made the recording.
     */
    private void recognizeString(String transaction) {
        isRecognize = true;
        RecognizListener recognizListener = new RecognizListener(transaction);
        speechRecoginzer.startRecognizer(recognizListener);
    }

    /**
     * Sending waits for both jobs; with empty recognized text the dialog stays open so the user
     * can record again, while a missing upload URL reports a network failure and closes the
     * dialog.
     */
    private void postVoiceComment() {
        if (isUploading || isRecognize) {
            XesToastUtils.showToast("正在生成语音，请稍后发送");
            return;
        }
        String httpPath = cloudResult != null ? cloudResult.getHttpPath() : null;
        String result = recogEntity != null ? recogEntity.getResult() : null;
        if (TextUtils.isEmpty(result)) {
            XesToastUtils.showToast("没有识别到有效声音");
            return;
        }
        if (TextUtils.isEmpty(httpPath)) {
            XesToastUtils.showToast("网络异常发送失败");
            dismiss();
            return;
        }
        CommentMessage msg = new CommentMessage();
        msg.json = json;
        msg.send_comment = recogEntity.getResult();
        msg.voiceUrl = cloudResult.getHttpPath();

        commentCallBack.onWriteMessage(msg);
        dismiss();
    }

    /**
     * Uses the empty view's window token, which belongs to this dialog's window; the reason is
     * used only in the log.
     */
    private void cancleSoftInput(String reason) {
        Log.i("TestComment", "cancleSoftInput by" + reason);
        InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(viewEmpty.getWindowToken(), 0);
        }
    }

    /**
     * SHOW_FORCED asks for the keyboard even though the window starts with the keyboard hidden.
     */
    private void wakeupSoftInput() {
        Log.i("TestComment", "wakeupSoftInput");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etWriteComment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Skips setVisibility when the value already matches, leaving unchanged views untouched.
     */
    private void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Picks the first usable directory: the app's external files folder, then a private app
     * directory, then the external storage root. The file name is always voicedata.mp3, so each
     * take overwrites the last.
     */
    private File getRecordFile() {
        Context ctx = getContext();
        File externalFileDir = ctx.getExternalFilesDir("voiceFiles");
        if (externalFileDir != null && !externalFileDir.exists()) {
            externalFileDir.mkdirs();
        }
        if (externalFileDir != null && externalFileDir.exists()) {
            return new File(externalFileDir, "voicedata.mp3");
        }
        File internalFileDir = ctx.getDir("voiceFiles", Context.MODE_PRIVATE);
        if (!internalFileDir.exists()) {
            internalFileDir.mkdirs();
        }
        if (internalFileDir.exists()) {
            return new File(internalFileDir, "voicedata.mp3");
        }
        File storageDir = Environment.getExternalStorageDirectory();
        return new File(storageDir, "voicedata.mp3");
    }

    private String getString(int resId) {
        return getResources().getString(resId);
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Turns touches on the animation view into press, move-over-cancel and release steps, sharing
     * pressStated and voiceCancle with the dialog.
     */
    private class VoiceGesture implements View.OnTouchListener {

        private long touchStart;
        private long longPress;
        private int[] location;

        public VoiceGesture() {
            ViewConfiguration.get(getContext());
            // The platform long-press timeout is the hold time needed before recording starts.
            longPress = ViewConfiguration.getLongPressTimeout();
            location = new int[2];
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchStart = AnimationUtils.currentAnimationTimeMillis();
                // Each new touch starts with no press and no cancel.
                pressStated = false;
                voiceCancle = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The hold time is tested only on move events, so recording starts at the first
                // move after the timeout.
                if (!pressStated) {
                    pressStated = AnimationUtils.currentAnimationTimeMillis() - touchStart >= longPress;
                    if (pressStated) {
                        onTouchPressed();
                    }
                }
                if (pressStated) {
                    // Touch coordinates are relative to the animation view, so its window position
                    // is added before hit-testing the cancel icon. Example: view at 100,1500 and
                    // touch at 20,-300 give 120,1200, which falls inside an icon at 80,1150 sized
                    // 100 by 100.
                    lvLottieView.getLocationInWindow(location);
                    int pressX = location[0];
                    int pressY = location[1];
                    ivCancleImage.getLocationInWindow(location);
                    int cancelX = location[0];
                    int cancelY = location[1];
                    //按下按键整体偏移
                    int nowX = (int) (pressX + event.getX());
                    int nowY = (int) (pressY + event.getY());
                    //计算取消区域X,Y,W,H
                    int cancelW = ivCancleImage.getMeasuredWidth();
                    int cancelH = ivCancleImage.getMeasuredHeight();
                    boolean nowVoiceCancle = nowX >= cancelX && nowX <= (cancelX + cancelW) &&
                                    nowY >= cancelY && nowY <= (cancelY + cancelH);
                    // The label is redrawn only when the finger enters or leaves the cancel area.
                    if (nowVoiceCancle != voiceCancle) {
                        voiceCancle = nowVoiceCancle;
                        updateTimerText();
                    }
                    // The recording ended by itself while the finger is still down, so the result
                    // is shown now and later events are not consumed.
                    if (pressStated && !isRecording) {
                        onTouchFinish();
                        return false;//录音已结束 不再消费事件
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // Lifting or cancelling the touch ends the take; a tap shorter than the long-press
                // timeout reaches onTouchFinish with pressStated false.
                onTouchFinish();
            }
            return true;
        }
    }

    /**
     * Holds the voice permission answer that switchVoiceMethod callers read through initResult.
     */
    private class LevelRequest {
        //用于鉴权的类，用于判断是否有权限录制音频
        private BrowserHttpManager browserHttpManager;
        /**
         * Server answer whose isShow field decides voice access; null means not loaded, not logged
         * in or still loading.
         */
        private JSONObject initResult;
        /**
         * Prevents a second request while one is in flight.
         */
        private boolean isRequest = false;
        /**
         * Together with checkResourceId, the key under which initResult was fetched.
         */
        private String checkStuId;
        private String checkResourceId;

        /**
         * The voice authorisation is cached per student id and resource id. Logged-out users, a null resourceId,
         * or a request already in flight leave initResult null, which callers treat as still
         * loading. Only one request runs at a time, and isRequest is cleared on every outcome.
         */
        public void setup() {
            if (!AppBll.getInstance().isAlreadyLogin()) {
                initResult = null;
                return;
            }
            final String resourceId = WriteCommentDialog.this.resourceId;
            if (null != resourceId && !isRequest) {
                // The student id is read only for logged-in users, so the login check must come
                // first.
                final String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                // Same user and resource with a cached result means the previous answer is reused
                // without a request.
                if (stuId.equals(checkStuId) && resourceId.equals(checkResourceId) && initResult != null) {
                    /**用户未变化复用*/
                    return;
                }
                /**用户变化需要重新鉴权*/
                initResult = null;
                isRequest = true;
                if (browserHttpManager == null) {
                    browserHttpManager = new BrowserHttpManager(mContext);
                }
                // Asks the server about resourceId with the fixed argument 1.
                browserHttpManager.checkVoiceComment(resourceId, 1, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        Log.i("TestComment", "initCheckVoice onPmFailure");
                        // On failure or error initResult stays null, so the next setup call
                        // requests again.
                        isRequest = false;
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        Log.i("TestComment", "initCheckVoice onPmFailure");
                        isRequest = false;
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // On success the answer and its student and resource key are stored
                        // together, making the next setup for the same pair a no-op.
                        initResult = (JSONObject) responseEntity.getJsonObject();
                        checkStuId = stuId;
                        checkResourceId = resourceId;
                        isRequest = false;
                        Log.i("TestComment", "initCheckVoice " + initResult.toString());
                    }
                });
            } else {
                initResult = null;
            }
        }
    }

    /**
     * Receives upload results for one take, identified by the transaction it was created with.
     */
    private class UploaderListener implements XesStsUploadListener {
        private String transactionId;

        public UploaderListener(String transactionId) {
            this.transactionId = transactionId;
        }

        @Override
        public void onProgress(XesCloudResult xesCloudResult, int i) {
        }

        @Override
        public void onSuccess(XesCloudResult xesCloudResult) {
            if (transactionId.equals(transaction)) {
                isUploading = false;
                cloudResult = xesCloudResult;
                Log.i("TestCommet", "xesUploader url:" + xesCloudResult.getHttpPath());
                // The send button is enabled here only if recognition has already finished;
                // otherwise the recognition listener enables it.
                if (!isRecognize) {
                    setButtonStatus(true);
                }
            }
        }

        @Override
        public void onError(XesCloudResult xesCloudResult) {
            // On error only the flag is cleared; cloudResult stays null, so sending reports a
            // network failure.
            if (transactionId.equals(transaction)) {
                isUploading = false;
            }
        }
    }

    /**
     * Receives the speech-to-text result for one take, keyed by its transaction like the upload
     * listener.
     */
    private class RecognizListener implements SpeechHttpRecognitionListener {
        private String transactionId;

        public RecognizListener(String transactionId) {
            this.transactionId = transactionId;
        }

        @Override
        public void onRecognitionResult(ResultOnlineRecogEntity result) {
            if (transactionId.equals(transaction)) {
                isRecognize = false;
                recogEntity = result;
                // The send button is enabled here only when the upload has already finished.
                if (!isUploading) {
                    setButtonStatus(true);
                }

            }
        }
    }

    /**
     * Maps the web from value to a page constant, e.g. detail gives 3, all gives 2, and any other
     * value, including complain, gives 1.
     */
    private String getCommentPageFromWebJson(String json) {
        switch (json) {
            case "detail":
                return BURY_PAGE_COMMENT_DETAIL;//留言详情
            case "all":
                return BURY_PAGE_COMMENT_ALL;//全部留言
            default:
                return BURY_PAGE_CONTENT;//内容
        }
    }

    //点击打点为空实现
    private void buryClick(String function) {
        if (TextUtils.isEmpty(resourceId)) {
        }
    }

    private void commitClickLog(String entry) {
    }
}
