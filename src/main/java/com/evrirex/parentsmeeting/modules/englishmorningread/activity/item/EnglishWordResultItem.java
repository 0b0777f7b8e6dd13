/*
 * Shows one scored reading item in a result list and plays back the learner's own recording of it.
 * updateViews stores the model and chooses how the stem is drawn: a stem without spaces gets the
 * default color at 18sp, a sentence is colored word by word through wordChangeColor at 16sp, and
 * the star view and optional translation follow. A click on the play icon toggles playback, with
 * playMyVideo either resuming the existing player or creating one through EnglishPlayerManager.
 * The player callbacks and stopPlayAudio keep mIsPlaying, the frame animation and the player field
 * in step.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.bussiness.EnglishMorningReadVoiceBll;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.TestWordEntity;
import com.evrirex.parentsmeeting.modules.englishmorningread.manager.EnglishPlayerManager;
import com.evrirex.parentsmeeting.modules.englishmorningread.view.FiveStarView;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.List;

/**
 * 每个单词view
 */
public class EnglishWordResultItem implements AdapterItemInterface<MaterialInfoEntity> {

    private ImageView ivMyvoice;
    private FiveStarView fiveStarView;
    private TextView tvWord;
    private TextView tvTranslate;
    /**
     * Captured once in initViews, before any binding changes the color, so single-word stems can
     * be put back to the layout's own colors on a reused view.
     */
    private ColorStateList mDefaultWordColors;
    /**
     * Created on the first playMyVideo and null whenever no player is alive; the completion and
     * error callbacks release it and set it back to null so the next click builds a new one.
     */
    private SimpleExoPlayer mSimpleExoPlayer;
    /**
     * Decides what a click on the play icon does: true stops playback, false starts it.
     */
    private boolean mIsPlaying;
    /**
     * Set by updateViews; playMyVideo and wordChangeColor read it, so the item must be bound
     * before the icon is clicked.
     */
    private MaterialInfoEntity materialInfoEntity;
    private OnPlayAudioListener onPlayAudioListener;
    Context mContext;
    /**
     * 动画
     */
    private AnimationDrawable myVoiceAnimationDrawable;

    private EnglishMorningReadVoiceBll mEnglishMorningReadVoiceBll;

    public EnglishWordResultItem(Context context, EnglishMorningReadVoiceBll bll) {
        mContext = context;
        mEnglishMorningReadVoiceBll = bll;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_english_result;
    }

    @Override
    public void initViews(View rootView) {
        ivMyvoice = rootView.findViewById(R.id.iv_item_english_result_play);
        fiveStarView = rootView.findViewById(R.id.ll_fivestar);
        tvWord = rootView.findViewById(R.id.tv_item_english_result_stem);
        // Read before updateViews ever calls setTextColor, so this is the color from the layout
        // rather than a score color.
        mDefaultWordColors = tvWord.getTextColors();
        tvTranslate = rootView.findViewById(R.id.tv_item_english_result_translate);
    }

    @Override
    public void bindListener() {
        ivMyvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mIsPlaying) {
                    stopPlayAudio();
                } else {
                    playMyVideo();
                    // Called without a null check, so addOnPlayAudioListener must run before the
                    // first click that starts playback.
                    onPlayAudioListener.onPlayAudio(EnglishWordResultItem.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * @Description: 播放我的录制语音
     */
    private void playMyVideo() {
        // A player that already exists was only paused by stopPlayAudio, so setting playWhenReady
        // resumes it from where it stopped instead of reloading the file.
        if (mSimpleExoPlayer != null) {
            mIsPlaying = true;
            startMyVoiceAnim();
            mSimpleExoPlayer.setPlayWhenReady(true);
            return;
        }
        // Without a local recording path no player is created and mIsPlaying stays false.
        if (TextUtils.isEmpty(materialInfoEntity.getLocalAudioUrl())) {
            XesToastUtils.showToast("暂无语音文件");
            return;
        }
        mSimpleExoPlayer = EnglishPlayerManager.getmInstance().startWithSpeed(mContext, materialInfoEntity.getLocalAudioUrl(), 0, new EnglishPlayerManager.OnPlayCallback() {
            @Override
            public void onCompletion(boolean play_end) {
                // Only a true play_end tears the player down; other calls to onCompletion leave
                // the state unchanged.
                if (play_end) {
                    mIsPlaying = false;
                    stopMyVoiceAnim();
                    mSimpleExoPlayer.release();
                    mSimpleExoPlayer = null;
                }
            }

            @Override
            public void onPlayError(ExoPlaybackException e) {
                stopMyVoiceAnim();
                mIsPlaying = false;
                // The error path frees the player the same way as completion, so a retry starts
                // from a fresh player.
                mSimpleExoPlayer.release();
                mSimpleExoPlayer = null;
            }

            @Override
            public void onBuffering(boolean b) {

            }

            @Override
            public void onReady(boolean playWhenReady) {
                startMyVoiceAnim();
            }

            @Override
            public void onIdle(boolean playWhenReady) {
                // Going idle stops the animation and clears the flag but keeps the player, so the
                // next click resumes it through the early branch.
                stopMyVoiceAnim();
                mIsPlaying = false;
            }
        });
        mSimpleExoPlayer.setPlayWhenReady(true);
        // The flag is set only after the player exists; if the manager call throws, the state is
        // still "not playing".
        mIsPlaying = true;
    }

    @Override
    public void updateViews(MaterialInfoEntity model, int position, Object item) {
        materialInfoEntity = model;
        //stem是句子，显示评测标色，stem是字母，直接显示文字
        if (!materialInfoEntity.getStem().contains(" ")) {
            tvWord.setText(materialInfoEntity.getStem());
            tvWord.setTextColor(mDefaultWordColors);
            tvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            // With no per-word scores the whole sentence is shown in red.
            if (materialInfoEntity.getLstPhonemeScore() == null || materialInfoEntity.getLstPhonemeScore().size() == 0) {
                tvWord.setText(materialInfoEntity.getStem());
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                wordChangeColor(materialInfoEntity.getScore(), materialInfoEntity.getLstPhonemeScore());
            }
            tvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        fiveStarView.setScore(materialInfoEntity.getScore());
        if (TextUtils.isEmpty(materialInfoEntity.getAnalytic())) {
            tvTranslate.setVisibility(View.GONE);
        } else {
            tvTranslate.setVisibility(View.VISIBLE);
            tvTranslate.setText(materialInfoEntity.getAnalytic());
        }
    }


    /**
     * 单词字体颜色变化
     *
     * @param score
     * @param list
     */
    private void wordChangeColor(int score, List<TestWordEntity> list) {
        // Splits on a newline followed by a colon, so "A\n:Good morning" gives ["A", "Good
        // morning"]: the first part becomes a plain "A:" prefix and only the second part is
        // colored.
        String[] split = materialInfoEntity.getStem().split("\n:");
        SpannableStringBuilder spannableString;
        if (list.isEmpty()) {
            //若本身的score>=75，则指定为绿色
            if (score >= 75) {
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_53C058_enmor));
            } else if (score < 30) {
                //若其本身的score < 30，则为红色
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvWord.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            }
        } else {
            // The uppercase copy is only used for searching, and indexOf is case-sensitive, so a
            // scored word matches only where it equals that uppercase text.
            String str = split.length >= 2 ? split[1] : materialInfoEntity.getStem();
            //需要标色的单词
            String a = str.toUpperCase();
            if (split.length >= 2) {
                SpannableStringBuilder ssba = new SpannableStringBuilder();
                spannableString = new SpannableStringBuilder(split[1]);
                int indexMark = 0;
                for (int i = 0; i < list.size(); i++) {
                    String word = list.get(i).getWord();
                    //单个单词在剩余文本中的位置
                    int index = a.indexOf(word);
                    int lastWordIndex = indexMark + index;
                    int nextWordIndex = lastWordIndex + word.length();
                    // A word that is not found adds no span and leaves indexMark unchanged, so the
                    // following words are still placed correctly.
                    if (index != -1) {
                        a = a.substring(index + word.length());
                        // A score of 75 or more is green, below 30 is red, and anything between is
                        // dark gray.
                        if (list.get(i).getScore() >= 75) {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058_enmor)), lastWordIndex, nextWordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (list.get(i).getScore() < 30) {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), lastWordIndex, nextWordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), lastWordIndex, nextWordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        indexMark = nextWordIndex;
                    }

                }
                // Span offsets were computed against split[1] alone, so the uncolored prefix is
                // appended first and the colored builder is appended after it whole.
                ssba.append(split[0] + ":");
                ssba.append(spannableString);
                tvWord.setText(ssba);
            } else {
                //单词本身
                spannableString = new SpannableStringBuilder(str);
                int indexMark = 0;
                for (int i = 0; i < list.size(); i++) {
                    String word = list.get(i).getWord();
                    //单个单词在剩余文本中的位置
                    int index = a.indexOf(word);
                    int lastWordIndex = indexMark + index;
                    int nextWordIndex = lastWordIndex + word.length();
                    if (index != -1) {
                        a = a.substring(index + word.length());
                        if (list.get(i).getScore() >= 75) {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058_enmor)), lastWordIndex, nextWordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (list.get(i).getScore() < 30) {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), lastWordIndex, nextWordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), lastWordIndex, nextWordIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        indexMark = nextWordIndex;
                    }

                }
                tvWord.setText(spannableString);
            }


        }
    }

    /**
     * @Description: 停止播放音频
     */
    public void stopPlayAudio() {
        // The player is only paused, not released, so its position is kept for the next
        // playMyVideo.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
        stopMyVoiceAnim();
        if (ivMyvoice != null) {
            // The icon is reset here even when no animation was cached, which stopMyVoiceAnim does
            // not do.
            ivMyvoice.setBackgroundResource(R.drawable.english_morningread_readpager_myvoice_result_2);
        }
        mIsPlaying = false;
    }

    /**
     * @Description: 释放player
     */
    public void releasePlayer() {
        // Frees the player and clears the field so a later play creates a new one; mIsPlaying and
        // the animation are left as they are.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }

    public void addOnPlayAudioListener(OnPlayAudioListener listener) {
        onPlayAudioListener = listener;
    }

    /**
     * Invoked with this item each time a click starts playback.
     */
    public interface OnPlayAudioListener {
        void onPlayAudio(EnglishWordResultItem item);
    }

    //开始播放我的语音动画
    private void startMyVoiceAnim() {
        if (ivMyvoice != null) {
            // The animated background is set again on every call, but the drawable is cached only
            // when none is held, so a cached drawable keeps being reused until stopMyVoiceAnim
            // clears it.
            ivMyvoice.setBackgroundResource(R.drawable.anim_english_read_page_myvoice_result_view_anim);
            if (myVoiceAnimationDrawable == null) {
                myVoiceAnimationDrawable = (AnimationDrawable) ivMyvoice.getBackground();
            }

            if (myVoiceAnimationDrawable != null) {
                myVoiceAnimationDrawable.start();
            }
        }
    }

    //停止播放我的语音动画
    private void stopMyVoiceAnim() {
        // Clearing the cache makes the next start read the drawable from the newly set background;
        // the icon is reset only when an animation had been cached.
        if (myVoiceAnimationDrawable != null) {
            myVoiceAnimationDrawable.stop();
            myVoiceAnimationDrawable = null;
            ivMyvoice.setBackgroundResource(R.drawable.english_morningread_readpager_myvoice_result_2);
        }
    }
}
