/*
 * Drives a word or sentence card that shows the stem, a translation, an optional image, an
 * optional small video player and a five-star score, and colours each scored word by its
 * pronunciation score. initView inflates and caches the views, and bindData fills them from a
 * MaterialInfoEntity. Click listeners and the auto-play hook start playback through
 * EnglishPlayerManager, whose callbacks switch the cover, play button, loading text and pause
 * icon. Playback starts and the end of an auto-play run are posted on EventBus as
 * OnYuanyinPlayingEvent with codes 1 and 2. The flags autoPlay and mIsVideoPlayComplet decide
 * whether a tap replays or toggles, and whether completion is announced.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.TestWordEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.VideoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.event.EnglishMorningReadEvent;
import com.evrirex.parentsmeeting.modules.englishmorningread.manager.EnglishPlayerManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.FiveStarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc: 单词卡片视图
 */
public class EnglishWordItemNew implements EnMorMaterialItemInterface {
    private Context mContext;
    private static final String TAG = "yzl_EnglishWordItem";
    /**
     * autoPlay is true only while a run started by autoPlayYuanVideo is playing, so that its
     * completion posts event 2. mIsVideoPlayComplet starts true, so the first tap on the pause
     * icon builds a player rather than toggling one that does not exist.
     */
    private boolean autoPlay, mIsVideoPlayComplet = true;
    private MaterialInfoEntity materialInfoEntity;
    private View mView;
    private TextView tvWord, tvTranslate;
    private ImageView btPlay;
    private ImageView vMask;
    private VideoEntity videoEntity;
    /**
     * Replaced on each initPlayer call after the previous player is released. It is null before
     * the first playback and after justStopVideoPlay.
     */
    private SimpleExoPlayer player;
    private View smallView;
    private PlayerView playerView;
    private ImageView wordPic, ivVideoPause;
    private TextView tvLoading;
    private FiveStarView fiveStarView;
    /**
     * Layout resource chosen by the caller and returned by getLayoutResId.
     */
    private int layoutId;

    public EnglishWordItemNew(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getLayoutResId() {
        return layoutId;
    }

    @Override
    public View initView(ViewGroup container) {
        // Views are inflated and looked up only on the first call. Later calls return the same
        // view but still run bindListener.
        if (mView == null) {
            mView = LayoutInflater.from(container.getContext()).inflate(getLayoutResId(), null);
            tvWord = mView.findViewById(R.id.tv_item_english_word_sentence_word);
            wordPic = mView.findViewById(R.id.iv_activity_english_morning_read_page_word_image);
            tvTranslate = mView.findViewById(R.id.tv_item_english_word_sentence_translate);
            smallView = mView.findViewById(R.id.small_playview);
            playerView = mView.findViewById(R.id.iv_item_en_mor_word_playview);
            //设置模式为固定宽度
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            ivVideoPause = (ImageView) mView.findViewById(R.id.iv_enmor_video_pause);
            //小显示播放
            btPlay = mView.findViewById(R.id.iv_item_en_mor_word_play_bt_small);
            //设置封面
            vMask = mView.findViewById(R.id.iv_video_mask_en_mor);
            //加载
            tvLoading = mView.findViewById(R.id.tv_loading_video_en_mor);
            //五星Score
            fiveStarView = mView.findViewById(R.id.ll_fivestar);
        }
        // Runs on every call. setOnClickListener replaces the earlier listener, so repeated calls
        // do not stack handlers.
        bindListener();
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Both listeners read materialInfoEntity at click time, so bindData must have run before any
     * click.
     */
    public void bindListener() {
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a recording is in progress, the centre play button will not start the
                // video.
                if (materialInfoEntity.isRecording()) {
                    XesToastUtils.showToast("正在录音中，无法播放视频");
                    return;
                }
                autoPlay = false;
                initVideoPlay(materialInfoEntity);
            }
        });
        ivVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During recording, the pause icon can still pause a playing video but cannot
                // start or resume one. It returns early when there is no player or the player is
                // not set to play.
                if (materialInfoEntity.isRecording()) {
                    if (player == null || !player.getPlayWhenReady()) {//暂停
                        XesToastUtils.showToast("正在录音中，无法播放视频");
                        return;
                    }
                }
                autoPlay = false;
                // After a finished run, or before any run, a tap builds a fresh player and plays
                // from the start. Otherwise it flips play/pause on the existing player and posts
                // event 1 when resuming.
                if (mIsVideoPlayComplet)//播放完成重播播放
                {
                    initVideoPlay(materialInfoEntity);
                } else {//否则切换播放/暂停
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    if (player.getPlayWhenReady())//播放设置正在播放
                    {
                        EventBus.getDefault().post(new EnglishMorningReadEvent.OnYuanyinPlayingEvent(1));
                    }
                }
            }
        });
    }

    @Override
    public void bindData(MaterialInfoEntity entity, int position) {
        this.materialInfoEntity = entity;
        // The image is hidden first and shown again only when hasReadImage finds a non-empty image
        // URL.
        wordPic.setVisibility(View.GONE);
        videoEntity = this.materialInfoEntity.getVideoEntity();
        if (hasReadImage()) {
            wordPic.setVisibility(View.VISIBLE);
            // Loads through the context from ContextManager rather than mContext, using the
            // default page image as both placeholder and error image.
            ImageLoader.with(ContextManager.getContext())
                    .load(this.materialInfoEntity.getImg())
                    .placeHolder(R.drawable.bg_english_morningread_page_default_img)
                    .error(R.drawable.bg_english_morningread_page_default_img)
                    .into(wordPic);
        } else {
            wordPic.setVisibility(View.GONE);
        }
        // The video area shows only when the flag equals 1 and a video entity exists. On rebind,
        // the player is rebuilt only when isHasPlayYuanyin was set by autoPlayYuanVideo, and
        // setPlayWhenReady(true) is not called here.
        if (this.materialInfoEntity.getIsHaveVideo() == 1 && videoEntity != null) {
            //小窗口展示
            smallView.setVisibility(View.VISIBLE);
            if (this.materialInfoEntity.isHasPlayYuanyin()) {
                initPlayer(this.materialInfoEntity);
            }
        } else {
            //隐藏小窗口
            smallView.setVisibility(View.GONE);
            btPlay.setVisibility(View.GONE);
            vMask.setVisibility(View.GONE);
            // Without video, any player left from an earlier binding is released and the
            // completion flag is set back to true.
            justStopVideoPlay();
        }
        // Type 0 shows the stem as plain text, and every other type goes through the score
        // colouring. onSpeechResult, called just below, repeats this step and also updates the
        // stars.
        if (this.materialInfoEntity.getType() == 0) {
            tvWord.setText(this.materialInfoEntity.getStem());
        } else {
            showWordColorOperate();
        }
        onSpeechResult();
        tvTranslate.setText(this.materialInfoEntity.getAnalytic());
    }

    /**
     * Loads the video cover into the mask image, passing an empty string when there is no video
     * entity.
     */
    private void setCover() {
        String cover = "";
        if (videoEntity != null) {
            cover = videoEntity.getCover();
        }
        ImageLoader.with(ContextManager.getContext())
                .load(cover)
                .placeHolder(R.drawable.bg_english_morningread_page_default_img)
                .error(R.drawable.bg_english_morningread_page_default_img)
                .into(vMask);
    }

    @Override
    public void autoPlayYuanVideo() {
        // Does nothing unless an entity with a video is bound. autoPlay is set before
        // initVideoPlay so that the completion callback posts event 2 once and then clears the
        // flag.
        if (materialInfoEntity != null && materialInfoEntity.getVideoEntity() != null) {
            //如果进入这个界面直接开启自动播放功能
            setCover();
            autoPlay = true;
            initVideoPlay(materialInfoEntity);
            //此标记用于界面刷新时是否初始化播放器
            materialInfoEntity.setHasPlayYuanyin(true);
        }
    }

    /**
     * 设置播放器显示
     */
    private void initPlayer(final MaterialInfoEntity entity) {
        // Marked incomplete before the new player exists, so later pause-icon taps toggle it
        // instead of rebuilding it.
        mIsVideoPlayComplet = false;
        if (player != null) {
            //释放流
            player.release();
        }
        // Passes the video URL and 0 to startWithSpeed. The returned player is the one every later
        // toggle, pause and stop acts on.
        player = EnglishPlayerManager.getmInstance().startWithSpeed(mContext
                , videoEntity.getUrl(), 0, new EnglishPlayerManager.OnPlayCallback() {
                    @Override
                    public void onCompletion(boolean playWhenReady) {
                        // The icon is chosen from playWhenReady, and each state callback makes the
                        // same choice.
                        ivVideoPause.setImageResource(playWhenReady ? R.drawable.enmor_icon_zanting_nor : R.drawable.enmor_icon_bofang_nor);
                        //显示中间播放按钮
                        btPlay.setVisibility(View.VISIBLE);
                        //隐藏loading
                        tvLoading.setVisibility(View.GONE);
                        //设置播放状态不开始
                        player.setPlayWhenReady(false);
                        // Completion sets the flag so the next pause-icon tap replays from the
                        // start. Event 2 is posted only for a run started by autoPlayYuanVideo,
                        // and autoPlay is cleared first so it fires once.
                        mIsVideoPlayComplet = true;
                        if (autoPlay) {
                            autoPlay = false;
                            //自动播放完成后发送通知
                            EventBus.getDefault().post(new EnglishMorningReadEvent.OnYuanyinPlayingEvent(2));
                        }
                    }

                    @Override
                    public void onPlayError(ExoPlaybackException error) {
                        // On error, the cover and the centre play button are shown again, and
                        // tapping that button builds a new player.
                        XesToastUtils.showToast("播放出错了");
                        //隐藏loading
                        tvLoading.setVisibility(View.GONE);
                        //显示封面
                        vMask.setVisibility(View.VISIBLE);
                        btPlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReady(boolean playWhenReady) {
                        ivVideoPause.setImageResource(playWhenReady ? R.drawable.enmor_icon_zanting_nor : R.drawable.enmor_icon_bofang_nor);
                        //隐藏loading
                        tvLoading.setVisibility(View.GONE);
                        // Once the player reports ready, the cover and the centre play button are
                        // hidden.
                        if (vMask.getVisibility() == View.VISIBLE) {
                            vMask.setVisibility(View.GONE);
                        }
                        if (btPlay.getVisibility() == View.VISIBLE) {
                            btPlay.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onIdle(boolean playWhenReady) {
                        ivVideoPause.setImageResource(playWhenReady ? R.drawable.enmor_icon_zanting_nor : R.drawable.enmor_icon_bofang_nor);
                        //隐藏loading
                        tvLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBuffering(boolean playWhenReady) {
                        ivVideoPause.setImageResource(playWhenReady ? R.drawable.enmor_icon_zanting_nor : R.drawable.enmor_icon_bofang_nor);
                        // The loading text is shown only while buffering; the ready, idle,
                        // completion and error callbacks hide it.
                        tvLoading.setVisibility(View.VISIBLE);
                    }
                }
        );
        playerView.setPlayer(player);
        // The centre button is hidden as soon as a player is built, and the completion and error
        // callbacks bring it back.
        btPlay.setVisibility(View.GONE);
    }

    /**
     * 初始化视频播放
     */
    private void initVideoPlay(MaterialInfoEntity entity) {
        //发送原声播放事件
        EventBus.getDefault().post(new EnglishMorningReadEvent.OnYuanyinPlayingEvent(1));
        //初始化player
        initPlayer(entity);
        // initPlayer has just assigned a new player, so player is not null here.
        player.setPlayWhenReady(true);
    }

    /**
     * 是否有图片
     */
    private boolean hasReadImage() {
        //如果材料详细信息为空，或者图片内容为空就不显示图片
        return materialInfoEntity != null && !TextUtils.isEmpty(materialInfoEntity.getImg());
    }

    /**
     * Pauses, stops and releases the player but keeps the reference and leaves mIsVideoPlayComplet
     * unchanged, then shows the play button and cover. justStopVideoPlay also clears the reference
     * and marks playback complete, but it does not touch the views.
     */
    public void stopVideoPlay() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();//停止資源加載
            player.release();//釋放資源
        }
        btPlay.setVisibility(View.VISIBLE);
        vMask.setVisibility(View.VISIBLE);
    }

    public void justStopVideoPlay() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();//停止資源加載
            player.release();//釋放資源
            player = null;
        }
        mIsVideoPlayComplet = true;
    }

    /**
     * 针对单词卡的染色显示
     */
    private void showWordColorOperate() {

        // With no phoneme scores, the whole stem is shown in COLOR_333333.
        if (materialInfoEntity.getLstPhonemeScore() == null || materialInfoEntity.getLstPhonemeScore().size() == 0) {
            tvWord.setText(materialInfoEntity.getStem());
            tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        } else {
            wordChangeColor(materialInfoEntity.getScore(), materialInfoEntity.getLstPhonemeScore());
        }

    }

    //单词变色
    private void wordChangeColor(int score, List<TestWordEntity> list) {

        // A stem such as "A:good day" splits into the prefix "A" and the coloured part "good day".
        // Only word[0] and word[1] are used, so any text after a second colon is not shown.
        String[] word = materialInfoEntity.getStem().split(":");
        // Whole-word colouring by the overall score: 75 or more uses COLOR_53C058_enmor, below 30
        // uses COLOR_F13232, and anything else, such as 50, uses COLOR_333333. The text itself is
        // not changed in this branch.
        if (list.isEmpty()) {
            if (score >= 75) {
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_53C058_enmor));
            } else if (score < 30) {
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            }
        } else {
            String ref = word.length >= 2 ? word[1] : materialInfoEntity.getStem();
            // Matching runs against an upper-cased copy, while the spans are placed on the
            // original-case text. A word that indexOf cannot find (-1) is skipped, and index does
            // not move.
            String res = ref.toUpperCase();

            if (word.length >= 2) {
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(word[1]);
                int index = 0;

                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i).getWord();
                    int found = res.indexOf(s);
                    int start = index + found;
                    int end = start + s.length();
                    if (found != -1) {
                        // res is cut at the match end, so start = index + found stays an offset
                        // into the full text. Example: "good day" with [GOOD, DAY]: GOOD gives
                        // 0..4, res becomes " DAY" and index becomes 4; DAY gives 5..8.
                        res = res.substring(found + s.length());
                        // The same thresholds as the whole-word case apply per word: 75 and above,
                        // below 30, and the band between.
                        if (list.get(i).getScore() >= 75) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058_enmor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (list.get(i).getScore() < 30) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        index = end;
                    }
                }
                // The prefix and its colon are added back uncoloured, ahead of the coloured
                // sentence.
                spannable.append(word[0] + ":");
                spannable.append(spannableStringBuilder);
                tvWord.setText(spannable);
            } else {
                // Uses the same matching as the colon branch, but on the whole stem with no
                // prefix. For example, stem "cat" with [CAT scored 80] colours offsets 0..3 with
                // COLOR_53C058_enmor.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ref);
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i).getWord();
                    int found = res.indexOf(s);
                    int start = index + found;
                    int end = start + s.length();
                    if (found != -1) {
                        res = res.substring(found + s.length());
                        if (list.get(i).getScore() >= 75) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources()
                                            .getColor(R.color.COLOR_53C058_enmor)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (list.get(i).getScore() < 30) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        index = end;
                    }
                }
                tvWord.setText(spannableStringBuilder);
            }
        }
    }

    @Override
    public void pauseVoiceAndVideoPlaying() {
        // Only pauses. The player stays built and mIsVideoPlayComplet stays false, so a later
        // pause-icon tap resumes it rather than rebuilding it.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }


    @Override
    public void onSpeechResult() {
        // Called after a speech evaluation to repaint the stem with the new scores, and also
        // called from bindData.
        if (materialInfoEntity.getType() == 0) {
            tvWord.setText(materialInfoEntity.getStem());
        } else {
            showWordColorOperate();
        }

        if (fiveStarView != null) {
            int score = materialInfoEntity.getScore();
            // A score of 0 or below hides the stars, and a positive score shows them with that
            // value. Visibility is changed only when it differs from the current state.
            if (score > 0) {
                if (fiveStarView.getVisibility() != View.VISIBLE) {
                    fiveStarView.setVisibility(View.VISIBLE);
                }

                fiveStarView.setScore(score);
            } else {
                if (fiveStarView.getVisibility() != View.GONE) {
                    fiveStarView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and clears the reference when the card is destroyed; the views are
        // left as they are.
        justStopVideoPlay();
    }
}
