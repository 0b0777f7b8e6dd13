/*
 * Shows a tappable voice clip made of a Lottie animation, a seconds label and a
 * VoiceCommentPlayer, all inflated from ct_browser_voice_player_layout. When idle, a tap registers
 * a broadcast receiver and sends STOP_VOICE so other listening instances stop. It then starts its
 * own clip 40 ms later and runs the animation; a tap while playing stops the clip instead. The
 * player's callbacks update the label and, on stop, unregister the receiver and reset the
 * animation. Taps are blocked while a readers recording is shown, a flag set by
 * setReadersRecording or by EventBus events received while attached. Callers supply the clip
 * through setCommentListBean or setVoiceUrl before the first tap.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.Loger;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoicePlayerBrowserLayout extends LinearLayout {

    /**
     * Action shared by every instance; sending it stops any other instance that is playing,
     * because only those have their receiver registered.
     */
    public static String STOP_VOICE = "android.intent.action.stopVoice";
    private static final String TAG = "VoicePlayerBrowserLayout";
    private VoiceCommentPlayer vpVoicePlayer;
    private TextView tvPlayerTimer;
    private LottieAnimationView playerImage;
    /**
     * Clip length in whole seconds; 0 means unknown, which makes isHasTime false and leaves the
     * length to onPrepared.
     */
    private int recordSecond = 0;
    private String voiceUrl;
    private CommentListBean commentListBean;

    /**
     * Held weakly; each use checks get() first, so once the context is gone no toast, broadcast or
     * receiver change happens.
     */
    private WeakReference<Context> mContext;
    private VoiceReceiver receiver;
    private IntentFilter filter;
    /**
     * Together with receiver, prevents registering twice and skips unregistering when nothing was
     * registered.
     */
    private boolean hasRegister;
    /**
     * Set just before this instance broadcasts STOP_VOICE so its own receiver does not stop it;
     * the receiver clears it on the next matching intent.
     */
    private boolean isOwn = false;
    private boolean isReadersRecording;

    public VoicePlayerBrowserLayout(@NonNull Context context) {
        this(context, null);
    }

    public VoicePlayerBrowserLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayerBrowserLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = new WeakReference<>(context);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.ct_browser_voice_player_layout, this);
        playerImage = (LottieAnimationView) findViewById(R.id.iv_comment_player_image);
        vpVoicePlayer = (VoiceCommentPlayer) findViewById(R.id.voice_comment_voice_player);
        tvPlayerTimer = (TextView) findViewById(R.id.tv_comment_player_timer);
        playerImage.setRepeatCount(LottieDrawable.INFINITE);
        playerImage.setRepeatMode(LottieDrawable.RESTART);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a readers recording is shown the tap only shows a toast and nothing else
                // changes.
                if(isReadersIntercepted()){
                    return;
                }
                if (vpVoicePlayer.isPlaying()) {
                    vpVoicePlayer.stopPlayFile();
                    playerImage.cancelAnimation();
                    // Progress 1f leaves the animation on its last frame as the idle look;
                    // onPlayStop does the same reset.
                    playerImage.setProgress(1f);
                } else {
                    isOwn = true;
                    //播放一条语音都要停止其他所有地方的语音，最后播放正在播放的语音。
                    registerReceiverStopVoice(true);
                    // The receiver was registered just before this, so this instance also gets its
                    // own broadcast, which isOwn makes it ignore.
                    if (mContext != null && mContext.get() != null) {
                        mContext.get().sendBroadcast(new Intent(STOP_VOICE));
                    }
                    // sendBroadcast returns before receivers run, so the start is posted 40 ms
                    // later instead of running at once, after the stop request has gone out.
                    XesMainHandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onVoicePlay();
                            }

                            // With a known length the URL is handed over here through setUri;
                            // without one, setVoiceUrl already passed it to the player and
                            // onPrepared fills in the length.
                            if (isHasTime()) {
                                vpVoicePlayer.setUri(voiceUrl);
                                vpVoicePlayer.startPlayFile();
                            } else {
                                vpVoicePlayer.startPlayFile();
                            }
                            playerImage.playAnimation();
                        }
                    },40);

                }
            }
        });
        vpVoicePlayer.setOnPlayListener(new VoiceCommentPlayer.OnPlayListener() {
            @Override
            public void onProgress(int currentPosition, int duration) {
                // Rounds to the nearest second, so 1499 ms shows 1 and 1500 ms shows 2; the label
                // is the number followed by a double quote.
                int round = (int) Math.round(currentPosition / 1000.0);
                Loger.d(TAG,"onProgress--current="+currentPosition+" duration="+duration+" second="+round);
                tvPlayerTimer.setText(round + "\"");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onPlayStop() {
                // Unregistering on every stop keeps only a playing instance listening for
                // STOP_VOICE and screen-off.
                registerReceiverStopVoice(false);
                playerImage.cancelAnimation();
                playerImage.setProgress(1f);
                // Replaces the running count from onProgress with the full clip length.
                tvPlayerTimer.setText(recordSecond + "\"");

                if (mListener != null) {
                    mListener.onVoiceStop();
                }

            }

            @Override
            public void onPrepared(int duration) {
                // Only fills in a length when none was given; integer division truncates, so 2999
                // ms gives 2.
                if (!isHasTime()) {
                    recordSecond = duration / 1000;
                    tvPlayerTimer.setText(recordSecond + "\"");
                }
            }
        });
    }

    public void setReadersRecording(boolean isReadersRecording){
        this.isReadersRecording = isReadersRecording;
    }

    private boolean isReadersIntercepted(){
        if(isReadersRecording){
            if (mContext != null && mContext.get() != null) {
                XesToastUtils.showToastCenterWithDuration(mContext.get().getString(R.string.audio_reader_recording_toast), R.drawable.browser_shape_mid_toast_bg, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Delivered on the main thread while the view is attached; a null event clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent event) {
        if(event != null){
            isReadersRecording = event.isShowing();
        } else {
            isReadersRecording = false;
        }
    }

    public void setCommentListBean(CommentListBean commentListBean) {
        this.commentListBean = commentListBean;
        if (this.commentListBean == null) {
            return;
        }
        // A null bean stores null but keeps the previous URL and length.
        setVoiceUrl(this.commentListBean.voiceUrl, this.commentListBean.voiceTime);
    }

    public void setVoiceUrl(String voiceUrl, int time) {
        // Milliseconds to rounded seconds: 2500 gives 3, and anything under 500 gives 0, which
        // then counts as unknown.
        recordSecond = (int) Math.round(time / 1000.0);
        this.voiceUrl = voiceUrl;
        if (isHasTime()) {
            tvPlayerTimer.setText(recordSecond + "\"");
        } else {
            // Without a length the player gets the URL right away, so its onPrepared callback can
            // supply the duration.
            vpVoicePlayer.setVoiceUrl(voiceUrl);
        }
    }

    private boolean isHasTime() {
        boolean has=false;
        if (recordSecond != 0) {
            has = true;
        }
        return has;
    }

    private void registerReceiverStopVoice(boolean isRegister) {
        if (mContext != null && mContext.get() != null) {
            if (isRegister) {
                if (receiver == null && !hasRegister) {
                    receiver = new VoiceReceiver();
                    filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    filter.addAction(STOP_VOICE);
                    Context context = mContext.get();
                    context.registerReceiver(receiver, filter);
                    hasRegister = true;
                }
            } else {

                // Any exception from unregisterReceiver is swallowed, leaving receiver and
                // hasRegister as they were.
                try {
                    if (receiver != null && hasRegister) {
                        Context context = mContext.get();
                        context.unregisterReceiver(receiver);
                        receiver = null;
                        hasRegister = false;
                    }
                } catch (Exception e) {

                }
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus registration follows window attachment, so recording events arrive only while
        // the view is attached.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    private class VoiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off and STOP_VOICE are handled the same way.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(STOP_VOICE)) {
                // Stops only when another instance sent the broadcast; isOwn is reset either way
                // so the next broadcast is honoured.
                if (vpVoicePlayer != null && vpVoicePlayer.isPlaying() && !isOwn) {
                    vpVoicePlayer.stopPlayFile();
                }
                isOwn = false;
            }
        }
    }

    /**
     * Optional; told when a tap starts playback, after the 40 ms delay, and whenever the player
     * reports a stop.
     */
    private VoiceListener mListener;

    public void setListener(VoiceListener listener) {
        this.mListener = listener;
    }

    public interface VoiceListener {
        void onVoicePlay();
        void onVoiceStop();
    }
}
