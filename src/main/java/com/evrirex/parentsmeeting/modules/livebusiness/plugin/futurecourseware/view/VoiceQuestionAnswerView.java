/*
 * Builds the voice-answer panel of a live-class plugin. It inflates a layout, sizes the volume
 * waveform strip, the manual-answer button and its tip from a ViewSizeEntity, and passes button
 * and permission-row clicks to a Callback. The host then drives it through public methods for
 * microphone permission state, short tips, volume levels and waveform show or hide. Timed tasks on
 * one shared main-thread Handler hide a short tip after 1.5 s and show a recurring manual-answer
 * tip. That tip first appears after 10 s, then every 13 s until isHasQuestionAnswer is called, and
 * each showing is hidden 3 s later. removeQuestionAnswerTip cancels the pending tasks, and
 * freeWaveview destroys the waveform, after which volume calls and new show or hide tasks do
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceQuestionAnswerView extends BaseLivePluginView implements View.OnClickListener {
    /**
     * 切换手动回答按钮
     */
    private ImageButton btQuestionPost;
    /**
     * 语音波形控件
     */
    private LineWaveVoiceView vwvSpeechVolume;
    /**
     * Supplies resource ids, a line count and sizes in dp; every dp value is multiplied by the
     * screen density before it is used as pixels.
     */
    protected ViewSizeEntity viewSizeEntity;
    /**
     * The waveform visibility last applied. It is read and written only inside tasks posted to
     * mainHandler, so a repeated request for the same state is skipped.
     */
    private boolean hasSpeechVolumn;
    /**
     * 语音回答提示语
     */
    private TextView tv_tip_detail_voice_answer;
    /**
     * 手动回答 提示语
     */
    private RelativeLayout rlQuestionAnswerHandTip;
    /**
     * 波形图Layout
     */
    private RelativeLayout speechVolumewaveMain;
    /**
     * 没有权限的提示
     */
    private TextView tv_PermissionTips;
    /**
     * 麦克风不可用时的提示Layout
     */
    private LinearLayout llSpeechPermission;
    /**
     * 隐藏提示语的延时任务
     */
    private Runnable runnableTipShow;
    /**
     * 切换手动回答周期任务
     */
    protected Runnable mChangeHandAnswerRunnable;
    /**
     * 手动回答提示隐藏
     */
    private Runnable mRunnableHideHandAnswerTip;
    /**
     * May be null, in which case clicks do nothing except the tracking call.
     */
    private Callback callback;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 主线程Handler
     */
    protected Handler mainHandler;
    /**
     * A fixed region named "ppt", handed out unchanged by getLiveViewRegion.
     */
    protected LiveViewRegion liveViewRegion;

    public VoiceQuestionAnswerView(Context context, ViewSizeEntity viewSizeEntity) {
        super(context);
        mainHandler = LiveMainHandler.createMainHandler();
        // viewSizeEntity must be assigned before initView, because every sizing step there reads
        // it.
        this.viewSizeEntity = viewSizeEntity;
        initView();
        liveViewRegion = new LiveViewRegion("ppt");
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_voice_answer_new2;
    }

    /**
     * Child views are looked up before the sizing helpers run. rlQuestionAnswerHandTip in
     * particular must be found before initbtQuestionPost, because that method positions the tip
     * from the button's size and margin.
     */
    private void initView() {
        vwvSpeechVolume = getInflateView().findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        vwvSpeechVolume.setLineCount(viewSizeEntity.getVoiceSpeechViewLineCount());
        tv_tip_detail_voice_answer = getInflateView().findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionAnswerHandTip = getInflateView().findViewById(R.id.rl_live_business_answer_hand_tip);
        speechVolumewaveMain = getInflateView().findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        initSpeechVolumeWaveMain(speechVolumewaveMain);
        btQuestionPost = getInflateView().findViewById(R.id.bt_livebusiness_ques_post);
        initbtQuestionPost(btQuestionPost);
        llSpeechPermission = getInflateView().findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = getInflateView().findViewById(R.id.tv_live_business_speech_permission_tips);

        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);
    }

    /**
     * The strip's height becomes the pixel height of the disabled waveform image, which is decoded
     * only to be measured. Its bottom margin is converted from dp; for example, 20 dp at density
     * 2.0 gives 40 px. The params are rewritten only when either value differs.
     */
    private void initSpeechVolumeWaveMain(RelativeLayout speechVolumewaveMain) {
        int resid = viewSizeEntity.getVoiceSpeechViewResDisable();
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resid);
        int height = bitmap.getHeight();
        int currentMarginBottom = (int) (viewSizeEntity.getVoiceSpeechViewMarginBottom() * XesScreenUtils.getScreenDensity());
        ViewGroup.MarginLayoutParams rllsp = (ViewGroup.MarginLayoutParams) speechVolumewaveMain.getLayoutParams();
        if (rllsp.bottomMargin != currentMarginBottom || rllsp.height != height) {
            rllsp.height = height;
            rllsp.bottomMargin = currentMarginBottom;
            LayoutParamsUtil.setViewLayoutParams(speechVolumewaveMain, rllsp);
        }
    }

    private void initbtQuestionPost(ImageButton btnQuestionPost) {
        btnQuestionPost.setImageResource(viewSizeEntity.getManualAnswerImageViewRes());
        int marginLeft = viewSizeEntity.getManualAnswerImageViewMarginLeft();
        int marginBottom = viewSizeEntity.getManualAnswerImageViewMarginBottom();
        int imageViewWidth = viewSizeEntity.getManualAnswerImageViewWidth();
        int bottomMargin = (int) (marginBottom * XesScreenUtils.getScreenDensity());
        // A positive width is scaled to pixels. Zero or negative values, such as the layout
        // constants -1 and -2, go into the params unscaled.
        if (imageViewWidth > 0) {
            imageViewWidth = (int) (imageViewWidth * XesScreenUtils.getScreenDensity());
        }
        marginLeft = (int) (marginLeft * XesScreenUtils.getScreenDensity());
        ViewGroup.MarginLayoutParams rllsp = (ViewGroup.MarginLayoutParams) btnQuestionPost.getLayoutParams();
        if (rllsp.bottomMargin != bottomMargin || rllsp.width != imageViewWidth || rllsp.height != imageViewWidth
                || rllsp.leftMargin != marginLeft) {
            rllsp.width = imageViewWidth;
            rllsp.height = imageViewWidth;
            rllsp.leftMargin = marginLeft;
            rllsp.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(btnQuestionPost, rllsp);
        }
        // For the tip calculation below, a negative width is replaced by the bitmap width of the
        // button image. The cast requires the button drawable to be a BitmapDrawable.
        if (imageViewWidth < 0) {
            imageViewWidth = ((BitmapDrawable) btnQuestionPost.getDrawable()).getBitmap().getWidth();
        }
        marginBottom = (int) (viewSizeEntity.getManualAnswerTipImageViewMarginBottom() * XesScreenUtils.getScreenDensity());
        rllsp = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        rllsp.bottomMargin = marginBottom;
        Bitmap bitmap = ((BitmapDrawable) rlQuestionAnswerHandTip.getBackground()).getBitmap();
        int bitmapWidth = bitmap.getWidth();
        // The left margin is the button's left margin plus half its width, minus 96/450 of the tip
        // background width, with the multiply done before the integer divide. Example: margin 20
        // px, width 80 px and a tip 300 px wide give 20 + 40 - 28800/450 = 60 - 64 = -4.
        rllsp.leftMargin = marginLeft + imageViewWidth / 2 - bitmapWidth * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, rllsp);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The tracking call after the branches runs for every
        // click, whatever the id.
        int i = v.getId();
        if (i == R.id.bt_livebusiness_ques_post) {
            if (callback != null) {
                callback.changeManualAnswer();
            }

        } else if (i == R.id.ll_live_business_speech_permission) {
            if (callback != null) {
                callback.checkPermission();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Callback {

        /**
         * 切换回手动回答
         **/
        void changeManualAnswer();

        /**
         * 检查权限 麦克风
         */
        void checkPermission();

    }

    /**
     * 没有麦克风权限
     */
    public void permissionDeny() {
        if (viewSizeEntity != null && vwvSpeechVolume != null) {
            int resid = viewSizeEntity.getVoiceSpeechViewResDisable();
            // Shows the disabled waveform image while the microphone is unavailable.
            vwvSpeechVolume.setImage(resid);
        }
        if (llSpeechPermission != null && tv_PermissionTips != null) {
            llSpeechPermission.setVisibility(View.VISIBLE);
            String permission = "麦克风不可用，去设置";
            SpannableStringBuilder builder = new SpannableStringBuilder(permission);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EE264A"));
            // Characters 7 to 10 are the last three of the ten-character message, so only that
            // trailing part is coloured red.
            builder.setSpan(redSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PermissionTips.setText(builder);
        }
    }

    /**
     * 有麦克风权限
     */
    public void permissionGuarantee() {
        // Unlike permissionDeny, this has no null checks and relies on initView having found the
        // permission row.
        if (llSpeechPermission.getVisibility() == View.VISIBLE) {
            llSpeechPermission.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提示语
     *
     * @param tip 提示内容
     */
    public void showTips(final String tip) {
        // On the main thread the text is set at once; from any other thread the update is posted
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(tip);
        } else {
            mainHandler.post(() -> {
                tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                tv_tip_detail_voice_answer.setText(tip);
            });
        }
        if (runnableTipShow == null) {
            runnableTipShow = () -> tv_tip_detail_voice_answer.setVisibility(View.INVISIBLE);
        }
        // Removing before posting restarts the 1500 ms timer. Calls at t=0 and t=1000 ms therefore
        // hide the tip once, at 2500 ms.
        mainHandler.removeCallbacks(runnableTipShow);
        mainHandler.postDelayed(runnableTipShow, 1500);
    }

    /**
     * Set once so that the manual-answer cycle starts only once per view. No method here clears
     * it, so later calls return early even after removeQuestionAnswerTip.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);

    /**
     * 手动回答通知
     */
    public void initChangeHandAnswerTip() {
        if (isInitShowHandTipRunnable.get()) {
            return;
        } else {
            if (null == mChangeHandAnswerRunnable) {
                // Shows the tip and schedules its hiding 3 s later, then re-posts itself 13 s
                // later while no voice answer has arrived. The result is the tip showing at 10 s,
                // hiding at 13 s, showing at 23 s, hiding at 26 s, and so on.
                mChangeHandAnswerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                        hideChangeHandAnswerTip();
                        if (!isHasVoiceAnswer) {
                            mainHandler.postDelayed(this, 13 * 1000);
                        }
                    }
                };
            }
            isInitShowHandTipRunnable.set(true);
            mainHandler.postDelayed(mChangeHandAnswerRunnable, 10 * 1000);

        }
    }

    /**
     * 隐藏手动回答提示语
     */
    public void hideChangeHandAnswerTip() {
        if (null == mRunnableHideHandAnswerTip) {
            // The hide task is created once and reused, so removeQuestionAnswerTip can cancel it
            // by identity.
            mRunnableHideHandAnswerTip = () -> rlQuestionAnswerHandTip.setVisibility(View.GONE);
        }
        mainHandler.postDelayed(mRunnableHideHandAnswerTip, 3 * 1000);
    }

    /**
     * Once true, the recurring tip task stops rescheduling itself on its next run.
     */
    protected boolean isHasVoiceAnswer = false;

    public void isHasQuestionAnswer() {
        // The flag is set before the callbacks are removed, so a tip task that is already running
        // does not post itself again.
        isHasVoiceAnswer = true;
        removeQuestionAnswerTip();
    }

    /**
     * Cancels the pending tasks only and leaves the tip views in whatever visibility they
     * currently have.
     */
    public void removeQuestionAnswerTip() {
        if (null != mChangeHandAnswerRunnable) {
            mainHandler.removeCallbacks(this.mChangeHandAnswerRunnable);
        }
        if (null != mRunnableHideHandAnswerTip) {
            mainHandler.removeCallbacks(this.mRunnableHideHandAnswerTip);
        }
        if (null != runnableTipShow) {
            mainHandler.removeCallbacks(this.runnableTipShow);
        }
    }

    public void onVolumeUpdate(int vol) {
        if (vwvSpeechVolume != null) {
            // Passes the level straight to the waveform; it is ignored once freeWaveview has
            // cleared the field.
            vwvSpeechVolume.setVolume(vol);
        }
    }

    /**
     * 显示或隐藏语音波形图
     *
     * @param show 是否显示
     */
    public void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume != null && mainHandler != null) {
            // The change is posted even when called on the main thread, so it takes effect in
            // order with other posted work. The inner null checks matter because freeWaveview may
            // clear the field before the task runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hasSpeechVolumn != show) {
                        if (show) {
                            if (vwvSpeechVolume != null) {
                                int normalId = viewSizeEntity.getVoiceSpeechViewResNormal();
                                vwvSpeechVolume.setImage(normalId);
                                vwvSpeechVolume.setVisibility(View.VISIBLE);
                                // Switches to the normal image and makes the waveform visible
                                // before recording starts.
                                vwvSpeechVolume.startRecord();
                            }
                            logger.i("showSpeechVolumn true");
                        } else {
                            if (vwvSpeechVolume != null) {
                                vwvSpeechVolume.stopRecord();
                                vwvSpeechVolume.setVisibility(View.INVISIBLE);
                            }
                            logger.i("showSpeechVolumn false");
                        }
                        hasSpeechVolumn = show;
                    }
                }
            });
        }
    }

    public void freeWaveview() {
        if (vwvSpeechVolume != null) {
            // After destroy the field is nulled, so every later waveform call takes its null
            // branch.
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    public void hideButtonView() {
        if (btQuestionPost != null) {
            btQuestionPost.setVisibility(View.GONE);
        }
        if (rlQuestionAnswerHandTip != null) {
            rlQuestionAnswerHandTip.setVisibility(View.GONE);
        }
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

    /**
     * Read at click time, so the callback can be replaced or set to null at any point.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
