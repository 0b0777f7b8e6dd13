/*
 * A LinearLayout that shows one recorded recitation or morning-read clip and plays it through an
 * embedded VoiceCommentPlayer. Data comes in through setCommentListBean, setReciterInfo or
 * setReadMorningInfo. These fill the title or score, the star level and the timer, and either note
 * the clip length or hand the audio URL to the player so onPrepared can supply it. The play button
 * toggles playback and broadcasts STOP_VOICE so other players stop. Icons, the spinner and the
 * Lottie wave then follow the player's prepared, progress and stop callbacks. A receiver
 * registered from play until stop also stops playback on screen off. Clicks are ignored while a
 * reader-recording flag is set, either directly or through EventBus while the view is attached.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.ReadMorningInfo;
import com.evrirex.contentcommon.comment.entity.ReciteInfo;
import com.evrirex.contentcommon.comment.utils.CommentUtil;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeclaimerVoicePlayerLayout extends LinearLayout {
    private static final String TAG = DeclaimerVoicePlayerLayout.class.getSimpleName();
    private RelativeLayout declaimerTopTitleRl;
    private TextView declaimerTopTitleTv;
    private TextView declaimerVoiceName;
    private TextView declaimerLevelName;
    private TextView tvPlayerTimer;
    private ImageView ivDeclaimerLevel;
    private LinearLayout declaimerJump;
    private ImageView playerImage;
    private ImageView playerImageShow;
    private LottieAnimationView vpVoicePlayer;
    private VoiceCommentPlayer voicePlay;
    private VoiceReceiver receiver;
    private final Context mContext;
    private IntentFilter filter;
    /**
     * Clip length in whole seconds. 0 means the length is unknown: the URL is then given to the
     * player up front and onPrepared fills in the value.
     */
    private long recordSecond = 0;
    private ReciteInfo mReciterInfo;
    private CommentListBean commentListBean;
    //是否背诵
    private boolean isInput;
    private ReadMorningInfo mReadMorningInfo;
    /**
     * Set just before this view broadcasts STOP_VOICE so that its own receiver skips that one
     * broadcast. The receiver and stopPlay clear it again.
     */
    private boolean isOwn = false;
    /**
     * Whether receiver is currently registered with mContext. Play clicks therefore register it at
     * most once, and stop unregisters it only when it is registered.
     */
    private boolean hasRegister;
    private String mCommentId = "";
    /**
     * While true, the play and jump clicks show a toast and do nothing else.
     */
    private boolean isReadersRecording;

    public DeclaimerVoicePlayerLayout(Context context) {
        this(context, null);
    }

    public DeclaimerVoicePlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeclaimerVoicePlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();

    }

    /**
     * Input mode removes the voice name's compound drawables. In the click handlers it selects the
     * recitation tracking event on play and skips tracking on stop and jump.
     */
    public void setInputType(boolean isInput) {
        this.isInput = isInput;
        if (isInput) {
            declaimerVoiceName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
    }

    /**
     * Called once from the constructor. It inflates the layout into this view, binds the children,
     * sets the Lottie wave to loop endlessly from the start, and wires the play button and the
     * player callbacks.
     */
    private void init() {
        View.inflate(getContext(), R.layout.layout_voice_player_declaimer, this);
        declaimerTopTitleRl = findViewById(R.id.rl_declaimer);
        declaimerVoiceName = findViewById(R.id.tv_declaimer_voice_name);
        declaimerLevelName = findViewById(R.id.tv_declaimer_level_name);
        ivDeclaimerLevel = findViewById(R.id.iv_declaimer_level);
        declaimerTopTitleTv = findViewById(R.id.tv_morning_read_score);
        voicePlay = findViewById(R.id.voice_comment_voice_player);
        declaimerJump = findViewById(R.id.ll_declaimer_jump);
        playerImage = findViewById(R.id.iv_comment_player_image);
        playerImageShow = findViewById(R.id.iv_comment_player_show);
        vpVoicePlayer = findViewById(R.id.voice_comment_player);
        vpVoicePlayer.setRepeatCount(-1);
        vpVoicePlayer.setRepeatMode(LottieDrawable.RESTART);
        tvPlayerTimer = findViewById(R.id.tv_comment_player_timer);
        playerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadersIntercepted()) return;
                //这里时播放暂停的逻辑
                if (voicePlay.isPlaying()) {
                    voicePlay.stopPlayFile();
                    playerImage.setImageResource(R.drawable.icon_declaimer_voice_stop);
                    playerImageShow.setVisibility(GONE);
                    playerImageShow.clearAnimation();
                    //埋点
                    if (mReciterInfo != null && !isInput) {
                        Map<String, String> params = new HashMap<>();
                        params.put("con_type", mReciterInfo.sourceType);
                        params.put("item_id", mReciterInfo.itemId);
                        params.put("read_comment", "2");
                        params.put("comment_id", mCommentId);
                        XrsBury.clickBury4id("click_12_08_011", params);
                    }
                    return;
                }
                // Without network a toast is shown and no state changes.
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    XesToastUtils.showToastCenterWithDuration("网络异常，播放失败", R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                    return;
                }
                // isOwn must be true before the broadcast, so this view's receiver ignores its own
                // STOP_VOICE while other registered players receive it and stop.
                isOwn = true;
                //注册广播，发送广播停止其他播放
                registerReceiverStopVoice(true);
                mContext.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
                // The rest of the start sequence runs 40 ms later on the main handler.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onVoicePlay();
                        }
                        // If the length is known, the URL is set now and a rotating loading image
                        // shows until onPrepared swaps in the play icon. If the length is unknown,
                        // the URL was already given through setVoiceUrl, so playback starts and
                        // the play icon and wave show at once.
                        if (isHasTime()) {
                            if (mReciterInfo != null) {
                                voicePlay.setUri(mReciterInfo.audioUrl);
                                voicePlay.startPlayFile();
                            }
                            if (mReadMorningInfo != null) {
                                voicePlay.setUri(mReadMorningInfo.audioUrl);
                                voicePlay.startPlayFile();
                            }
                            // 加载旋转动画
                            Animation  rotateAnim= AnimationUtils.loadAnimation(mContext, R.anim.declaimer_loading);
                             rotateAnim.setInterpolator(new LinearInterpolator()); // 匀速
                            playerImage.setImageResource(R.drawable.icon_declaimer_voice_loading_bg);
                            playerImageShow.startAnimation(rotateAnim);
                            playerImageShow.setVisibility(VISIBLE);
                        } else {
                            voicePlay.startPlayFile();
                            playerImage.setImageResource(R.drawable.icon_declaimer_voice_play);
                            playerImageShow.setVisibility(GONE);
                            playerImageShow.clearAnimation();
                            vpVoicePlayer.playAnimation();
                        }

                        //打通打通  读 背
                        if (mReciterInfo != null) {
                            if (isInput) {
                                //背诵埋点
                                Map<String, String> params = new HashMap<>();
                                params.put("con_type", mReciterInfo.sourceType);
                                params.put("item_id", mReciterInfo.itemId);
                                params.put("read_enter", "8");
                                XrsBury.clickBury4id("click_12_08_010", params);
                            } else {
                                //埋点
                                Map<String, String> params = new HashMap<>();
                                params.put("con_type", mReciterInfo.sourceType);
                                params.put("item_id", mReciterInfo.itemId);
                                params.put("read_comment", "1");
                                params.put("comment_id", mCommentId);
                                XrsBury.clickBury4id("click_12_08_011", params);
                            }
                        }
                    }
                }, 40);
            }
        });
        voicePlay.setOnPlayListener(new VoiceCommentPlayer.OnPlayListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(int progress, int duration) {
                // Progress is in milliseconds and is rounded to the nearest second, e.g. 1499
                // gives 1 and 1500 gives 2.
                int seconds = (int) Math.round(progress / 1000.0);
                tvPlayerTimer.setText(CommentUtil.setDeclaimerTimeFormat(seconds));
            }

            @Override
            public void onPrepared(int duration) {
                // If the length was already known, only the icons change. Otherwise the player's
                // duration fills recordSecond by integer division (2999 ms gives 2), so later
                // clicks take the known-length branch.
                if (isHasTime()) {
                    playerImage.setImageResource(R.drawable.icon_declaimer_voice_play);
                    playerImageShow.setVisibility(GONE);
                    playerImageShow.clearAnimation();
                    vpVoicePlayer.playAnimation();
                } else {
                    recordSecond = duration / 1000;
                    tvPlayerTimer.setText(CommentUtil.setDeclaimerTimeFormat(recordSecond));
                }
            }

            @Override
            public void onPlayStop() {
                // Releases the receiver, resets the icon, spinner and wave, and sets the timer
                // back to the full length instead of the last progress before telling the
                // listener.
                registerReceiverStopVoice(false);
                playerImage.setImageResource(R.drawable.icon_declaimer_voice_stop);
                playerImageShow.setVisibility(GONE);
                playerImageShow.clearAnimation();
                vpVoicePlayer.cancelAnimation();
                tvPlayerTimer.setText(CommentUtil.setDeclaimerTimeFormat(recordSecond));
                if (mListener != null) {
                    mListener.onVoiceStop();
                }
            }
        });
    }

    /**
     * True once a nonzero length has come from the data or from onPrepared.
     */
    private boolean isHasTime() {
        return recordSecond != 0;
    }


    public void setCommentId(String commentId) {
        this.mCommentId = commentId;
    }

    /**
     * typeId 0 selects the recitation data and any other value the morning-read data. A null bean
     * is still stored, but nothing else changes.
     */
    public void setCommentListBean(CommentListBean commentListBean, int typeId) {
        this.commentListBean = commentListBean;
        if (commentListBean == null) return;
        if (typeId == 0) {
            setReciterInfo(commentListBean.reciterInfo);
        } else {
            setReadMorningInfo(commentListBean.readMorningInfo);
        }
        setCommentId(String.valueOf(commentListBean.commentId));
    }

    /**
     * Ignores null. Otherwise it shows the title bar with the title, the tips, the star style and
     * the clip length.
     */
    public void setReciterInfo(ReciteInfo reciterInfo) {
        if (reciterInfo == null) return;
        mReciterInfo = reciterInfo;
        setTopTitle(true);
        declaimerVoiceName.setText(reciterInfo.title);
        int star = reciterInfo.star;
        declaimerLevelName.setText(reciterInfo.tips);
        // Only stars 1 to 3 have styles; any other value leaves the background and icon as they
        // were.
        if (star == 1) {
            declaimerLevelName.setBackgroundResource(R.drawable.shape_declaimer_voice_level_bg_1);
            ivDeclaimerLevel.setImageResource(R.drawable.icon_declaimer_voice_level_1);
        } else if (star == 2) {
            declaimerLevelName.setBackgroundResource(R.drawable.shape_declaimer_voice_level_bg_2);
            ivDeclaimerLevel.setImageResource(R.drawable.icon_declaimer_voice_level_2);
        } else if (star == 3) {
            declaimerLevelName.setBackgroundResource(R.drawable.shape_declaimer_voice_level_bg_3);
            ivDeclaimerLevel.setImageResource(R.drawable.icon_declaimer_voice_level_3);
        }
        // Milliseconds are rounded to seconds, e.g. 2500 gives 3 and 499 gives 0. A 0 result hands
        // the URL to the player so that onPrepared can supply the length.
        recordSecond = (int) Math.round(reciterInfo.duration / 1000.0);
        if (isHasTime()) {
            tvPlayerTimer.setText(CommentUtil.setDeclaimerTimeFormat(recordSecond));
        } else {
            voicePlay.setVoiceUrl(reciterInfo.audioUrl);
        }
        // The jump area is wired only when an H5 URL exists. A click opens that URL through
        // CommentUtil.setActionReport and, outside input mode, sends tracking with read_comment 3.
        if (!TextUtils.isEmpty(reciterInfo.reciterH5Url)) {
            declaimerJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isReadersIntercepted()) return;
                    if (reciterInfo != null) {
                        CommentUtil.setActionReport(mContext, reciterInfo.reciterH5Url);
                        //埋点
                        if (!isInput) {
                            Map<String, String> params = new HashMap<>();
                            params.put("con_type", mReciterInfo.sourceType);
                            params.put("item_id", mReciterInfo.itemId);
                            params.put("read_comment", "3");
                            params.put("comment_id", mCommentId);
                            XrsBury.clickBury4id("click_12_08_011", params);
                        }
                    }
                }
            });

        }
    }

    /**
     * Morning-read counterpart of setReciterInfo: it hides the title bar, shows the average score
     * and derives the length the same way.
     */
    public void setReadMorningInfo(ReadMorningInfo readMorningInfo) {
        if (readMorningInfo == null) return;
        mReadMorningInfo = readMorningInfo;
        setTopTitle(false);
        setTopTitleTv(readMorningInfo.score);
        recordSecond = (int) Math.round(readMorningInfo.duration / 1000.0);
        if (isHasTime()) {
            tvPlayerTimer.setText(CommentUtil.setDeclaimerTimeFormat(recordSecond));
        } else {
            voicePlay.setVoiceUrl(readMorningInfo.audioUrl);
        }
    }

    /**
     * Stops playback on screen off or on a STOP_VOICE broadcast, except the one broadcast this
     * view sent itself (isOwn). isOwn is cleared either way.
     */
    private class VoiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(VoicePlayerBrowserLayout.STOP_VOICE)) {
                if (!isOwn) {
                    stopPlay();
                }
                isOwn = false;
            }
        }
    }

    /**
     * Registers for screen-off and STOP_VOICE when isRegister is true, and unregisters otherwise.
     * The receiver reference and hasRegister make repeated calls in either direction do nothing,
     * and exceptions from unregistering are ignored.
     */
    private void registerReceiverStopVoice(boolean isRegister) {
        if (mContext == null) {
            return;
        }
        if (isRegister) {
            if (receiver == null && !hasRegister) {
                receiver = new VoiceReceiver();
                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(VoicePlayerBrowserLayout.STOP_VOICE);
                mContext.registerReceiver(receiver, filter);
                hasRegister = true;
            }
        } else {
            try {
                if (receiver != null && hasRegister) {
                    mContext.unregisterReceiver(receiver);
                    receiver = null;
                    hasRegister = false;
                }
            } catch (Exception e) {
            }
        }
    }

    public void setReadersRecording(boolean readersRecording) {
        isReadersRecording = readersRecording;
    }

    /**
     * Click handlers call this first and return at once when it reports true, after a toast has
     * been shown.
     */
    private boolean isReadersIntercepted() {
        if (isReadersRecording) {
            if (mContext != null) {
                XesToastUtils.showToastCenterWithDuration(mContext.getString(R.string.audio_reader_recording_toast),
                        R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }

    /**
     * Main-thread EventBus handler, active only while the view is attached. A null event clears
     * the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent readersRecorderEvent) {
        if (readersRecorderEvent != null) {
            isReadersRecording = readersRecorderEvent.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // The player is stopped only when it is playing, but isOwn is cleared in every case.
        if (voicePlay != null && voicePlay.isPlaying()) {
            voicePlay.stopPlayFile();
        }
        isOwn = false;
    }

    /**
     * Optional. Notified when a play starts, after the delay, and on every stop callback.
     */
    private VoiceListener mListener;

    public void setListener(VoiceListener listener) {
        mListener = listener;
    }

    public interface VoiceListener {
        void onVoicePlay();

        void onVoiceStop();
    }

    /**
     * EventBus registration follows window attachment, so recorder events arrive only while the
     * view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    /**
     * The recitation title bar and the score text are shown one at a time, never together.
     */
    private void setTopTitle(boolean isReciter) {
        if(isReciter){
            declaimerTopTitleRl.setVisibility(VISIBLE);
            declaimerTopTitleTv.setVisibility(GONE);
        }else{
            declaimerTopTitleRl.setVisibility(GONE);
            declaimerTopTitleTv.setVisibility(VISIBLE);
        }
    }

    private void setTopTitleTv(int score){
        declaimerTopTitleTv.setText("平均得分："+score+"分");
    }
}
