/*
 * Renders one poem or passage in one of three modes, fixed at construction: the original text with
 * an audio bar and score badge, a line-by-line translation with an explanation under each line, or
 * a plain appreciation text. Annotated words in the first two modes become clickable spans, and
 * tapping one places a note bubble above or below the tapped line. Touching anywhere in the
 * content hides the bubble again. Audio goes through AudioPlayerManager, and its callbacks are
 * posted to the main thread to drive a seek bar counted in whole seconds and to swap the play and
 * pause icons. The constructor stores its arguments and builds the views. initData then fills the
 * content. EventBus score events update the badge until onDestroy unregisters the pager and
 * releases the player.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.listener.LinkMovementClickMethod;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteResultActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteDetailEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEvent;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteMarkEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.ChineseReciteSpan;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.UnderLineTextView;
import com.evrirex.ui.widget.EasyScrollLayout;
import com.evrirex.ui.widget.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance shows one entity in one mode, so a screen with several modes needs one pager per
 * mode.
 */
public class ChineseReciteDetailPager extends BasePager {

    /**
     * These are the values accepted as the type argument and switched on in initData. Only
     * TYPE_ORIGIN starts audio and reacts to score commit events.
     */
    public static final int TYPE_ORIGIN = 1;
    public static final int TYPE_TRANS = 2;
    public static final int TYPE_ANALYZE = 3;
    private Handler mHandler;

    /**
     * The fields are assigned before initView because initView inflates with mContext and its
     * click listeners read mDetailEntity and mGrade. Registering with EventBus last means onEvent
     * cannot fire before the views exist.
     */
    public ChineseReciteDetailPager(Context mContext, ChineseReciteDetailEntity detailEntity, int type, String grade) {
        mDetailEntity = detailEntity;
        mType = type;
        this.mContext = mContext;
        mGrade=grade;
        initView();
        mHandler = new Handler();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init(Context mContext) {
    }



    private ImageView ivPlay;
    private ChineseReciteDetailEntity mDetailEntity;
    private int mType;
    private TextView tvTitle;
    private TextView tvAuthor;
    private LinearLayout llContent;
    private TextView tvPlayProgress;
    private ImageView ivPlayProgress;
    private SeekBar pbPlay;
    private TextView tvScore;
    private FrameLayout flPlay;
    /**
     * Is true until the first onPlaying callback. That callback pauses playback at once, so the
     * automatic start from initData loads the audio and its duration but does not keep playing.
     */
    private boolean firstPlay = true;
    private String mGrade;

    @Override
    public void initData() {
        // Set before the switch because every content builder and getNoteSpan read this 15dp
        // spacing.
        mLineSpace = XesDensityUtils.dp2px(15);
        tvTitle.setText(mDetailEntity.getName());
        tvAuthor.setText(ChineseReciteUtil.getDynastyAuthor(mDetailEntity.getDynasty(), mDetailEntity.getAuthor()));
        switch (mType) {
            case TYPE_ORIGIN:
                showOrigin();
                // Audio is loaded only in original mode and only when a URL exists, which matches
                // the rule showOrigin uses to show the play bar.
                if (!TextUtils.isEmpty(mDetailEntity.getUrl())) {
                    playAudio();
                }
                break;
            case TYPE_TRANS:
                showTranslation();
                break;
            // Appreciation mode adds one plain TextView with no note spans, so no bubble can open
            // here. Both the play bar and the score badge are hidden.
            case TYPE_ANALYZE:
                flPlay.setVisibility(View.GONE);
                tvScore.setVisibility(View.GONE);
                TextView textView = new TextView(mContext);
                textView.setTextSize(16f);
                textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                textView.setText(mDetailEntity.getAppreciation());
                textView.setLineSpacing(mLineSpace, 1f);
                llContent.addView(textView);
                break;

        }

    }

    private void showOrigin() {
        if (!TextUtils.isEmpty(mDetailEntity.getUrl())) {
            flPlay.setVisibility(View.VISIBLE);
        } else {
            flPlay.setVisibility(View.GONE);
        }
        // An empty score and the string "0" both count as not yet scored and hide the badge. Any
        // other value is shown with a line break before the unit.
        if (TextUtils.isEmpty(mDetailEntity.getScore()) || "0".equals(mDetailEntity.getScore())) {
            tvScore.setVisibility(View.GONE);
        } else {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(mDetailEntity.getScore() + "\n分");
        }
        UnderLineTextView textView = new UnderLineTextView(mContext);
        textView.setPadding(0, 0, 0, XesDensityUtils.dp2px(3));
        textView.setTextSize(16f);
        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        textView.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
        // A center value of 1 centers the whole text horizontally. Any other value leaves the
        // default start alignment.
        if (mDetailEntity.getCenter() == 1) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Type 1 tells getNoteSpan to place each span at the note's locationInContent.
        textView.setText(getNoteSpan(mDetailEntity.getContent(), mDetailEntity.getNote(), mLineSpace, 1));
        // Collects the same character ranges as the spans, from locationInContent to that offset
        // plus the info length, and hands them to the view through setLstSrc. A note at 4 with a
        // 2-character info gives the range 4 to 6.
        ArrayList<ChineseReciteMarkEntity> lstSrc = new ArrayList<>();
        if (mDetailEntity.getNote() != null) {
            for (ChineseReciteDetailEntity.NoteBean noteBean : mDetailEntity.getNote()) {
                lstSrc.add(new ChineseReciteMarkEntity(noteBean.getLocationInContent(), noteBean.getLocationInContent() + noteBean.getInfo().length()));
            }
        }
        textView.setLstSrc(lstSrc);
        textView.setLineSpacing(mLineSpace, 1f);
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        // This listener runs before the movement method sees the touch and returns false, so the
        // touch still reaches the span. A tap on a note therefore hides the old bubble first, and
        // the span click then shows the new one.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llNoteDown.setVisibility(View.INVISIBLE);
                llNoteUp.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        llContent.addView(textView);
    }

    private void showTranslation() {
        tvScore.setVisibility(View.GONE);
        flPlay.setVisibility(View.GONE);
        // Each explanation entry adds two views: the source line with its note spans, then the
        // grey explanation text with a bottom margin. Entries keep their list order.
        for (int i = 0; i < mDetailEntity.getExplain().size(); i++) {
            ChineseReciteDetailEntity.ExplainBean explainBean = mDetailEntity.getExplain().get(i);
            UnderLineTextView mLineTvContent = new UnderLineTextView(mContext);
            mLineTvContent.setTextSize(16f);
            mLineTvContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            mLineTvContent.setLineSpacing(mLineSpace, 1f);
            mLineTvContent.setMovementMethod(LinkMovementClickMethod.getInstance());
             mLineTvContent.setLinkTextColor(Color.parseColor("#82D899"));
            mLineTvContent.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
            mLineTvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    llNoteDown.setVisibility(View.INVISIBLE);
                    llNoteUp.setVisibility(View.INVISIBLE);
                    return false;
                }
            });
            mLineTvContent.setPadding(0, 0, 0, XesDensityUtils.dp2px(3));
            ArrayList<ChineseReciteMarkEntity> mOriginList = new ArrayList<>();
            List<ChineseReciteDetailEntity.NoteBean> noteBeans = new ArrayList<>();
            // locationInExplain is read as a pair. Element 0 is the index of the explanation line
            // the note belongs to, and element 1 is its character offset inside that line. Only
            // notes whose index equals i get a span on this line.
            if (mDetailEntity.getNote() != null) {
                for (ChineseReciteDetailEntity.NoteBean noteBean : mDetailEntity.getNote()) {
                    if (noteBean.getLocationInExplain().get(0)==i) {
                        noteBeans.add(noteBean);
                        mOriginList.add(new ChineseReciteMarkEntity(noteBean.getLocationInExplain().get(1), noteBean.getLocationInExplain().get(1) + noteBean.getInfo().length()));
                    }
                }
            }
            // Newlines are removed before the spans are set, so element 1 of each note's location
            // counts characters in the text with the newlines already removed.
            mLineTvContent.setText(getNoteSpan(explainBean.getInfo().replace("\n", ""), noteBeans, mLineSpace, 2));
            mLineTvContent.setLstSrc(mOriginList);
            llContent.addView(mLineTvContent);
            TextView mTvContent = new TextView(mContext);
            mTvContent.setTextSize(16f);
            mTvContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            mTvContent.setText(explainBean.getExplain());
            // The explanation's bottom margin equals the line spacing, which visually separates
            // one line-and-explanation pair from the next.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = mLineSpace;
            mTvContent.setLayoutParams(params);
            mTvContent.setMovementMethod(LinkMovementClickMethod.getInstance());

            mTvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    llNoteDown.setVisibility(View.INVISIBLE);
                    llNoteUp.setVisibility(View.INVISIBLE);
                    return false;
                }
            });
            llContent.addView(mTvContent);
        }
    }

    private EasyScrollLayout mEasyScrollLayout;

    @Override
    public View initView() {
        // Runs from the constructor, before initData. Every view field used later is assigned
        // here.
        mView = View.inflate(mContext, R.layout.pager_chinese_recite_detail, null);
        mEasyScrollLayout = (EasyScrollLayout) mView.findViewById(R.id.esl_pager_chinese_recite_detail);
        // The top and bottom indicator views follow whether the content can still scroll up (-1)
        // or down (1). They are recomputed on each scroll.
        mEasyScrollLayout.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY) {
                vTopMore.setVisibility(mEasyScrollLayout.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
                vBottomMore.setVisibility(mEasyScrollLayout.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mEasyScrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llNoteDown.setVisibility(View.INVISIBLE);
                llNoteUp.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // No scroll event fires before the user moves the content, so the indicators are also set
        // once, 300 ms after creation, once the content has had time to lay out.
        mEasyScrollLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                vTopMore.setVisibility(mEasyScrollLayout.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
                vBottomMore.setVisibility(mEasyScrollLayout.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
            }
        }, 300);

        tvTitle = (TextView) mView.findViewById(R.id.tv_pager_chinese_recite_detail_title);
        tvAuthor = (TextView) mView.findViewById(R.id.tv_pager_chinese_recite_detail_author);
        tvScore = (TextView) mView.findViewById(R.id.tv_pager_chinese_recite_detail_score);
        tvScore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The score badge opens the result screen for this entity id and grade, and pauses
                // the audio on the way out.
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_20_004), mGrade);

                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226009), mDetailEntity.getId());
                ChineseReciteResultActivity.open(mContext, mDetailEntity.getId(), mGrade);
                AudioPlayerManager.get(mContext).pause();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivPlay = (ImageView) mView.findViewById(R.id.iv_chinese_recite_detail_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 4：正在播放
                if (AudioPlayerManager.get(mContext).getState() == 4) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226012));
                } else {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.find_click_04_04_003));
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226011));
                }
                // Each tap calls start again with the entity URL and a new callback. Pausing,
                // resuming or restarting is decided inside AudioPlayerManager.
                playAudio();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivPlayProgress = (ImageView) mView.findViewById(R.id.iv_chinese_recite_detail_play_progress);
        tvPlayProgress = (TextView) mView.findViewById(R.id.tv_chinese_recite_detail_play_progress);
        pbPlay = (SeekBar) mView.findViewById(R.id.pb_chinese_recite_detail_play_progress);
        // The seek bar stays disabled until onGetMaxDuration enables it, so it cannot be dragged
        // before its max in seconds is known.
        pbPlay.setEnabled(false);
        pbPlay.setProgressDrawable(ChineseReciteUtil.getProgressDrawable(mContext));
        // Only swaps the thumb's pressed and normal backgrounds. It returns false so the SeekBar
        // still handles the drag itself.
        pbPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_click);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_nor);
                }
                return false;
            }
        });
        pbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar counts whole seconds while the player works in milliseconds, so dragging
                // to 37 seeks to 37000.
                if (fromUser) {
                    AudioPlayerManager.get(mContext).seekTo(progress * 1000);
                    // Outside states 4 and 5, the same millisecond position is also stored with
                    // setStartPosition.
                    if ((AudioPlayerManager.get(mContext).getState() != 4) && (AudioPlayerManager.get(mContext).getState() != 5)) {
                        AudioPlayerManager.get(mContext).setStartPosition(progress * 1000);
                    }
                }
                audioProgress = progress;
                // Both updates are skipped while mMaxDuration is 0, because the thumb offset below
                // divides by it.
                if (mMaxDuration!=0) {
                    tvPlayProgress.setText(ChineseReciteUtil.formatTime(progress) + "/" + ChineseReciteUtil.formatTime(mMaxDuration));
                }
                if (mMaxDuration!=0) {
                    // Multiplication comes before the integer division so precision is kept. At 25
                    // of 125 seconds the thumb moves one fifth of 170dp, which is 34dp in pixels.
                    ivPlayProgress.setTranslationX(XesDensityUtils.dp2px(170) * progress / mMaxDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers the state when the drag begins and pauses only if it was 4, so
                // onStopTrackingTouch can tell whether the drag interrupted playback.
                lastPlayingStatus = AudioPlayerManager.get(mContext).getState();
                if (lastPlayingStatus == 4) {
                    AudioPlayerManager.get(mContext).pause();
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                //进度条拖动
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226013));
                // Calls start with no URL again only when the player is now in state 5 and the
                // drag had begun in state 4. A drag started while not playing leaves playback
                // stopped.
                if ((AudioPlayerManager.get(mContext).getState() == 5) && (lastPlayingStatus == 4)) {
                    AudioPlayerManager.get(mContext).start(null, 500, null);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        flPlay = (FrameLayout) mView.findViewById(R.id.fl_pager_chinese_recite_detail_play);
        llContent = (LinearLayout) mView.findViewById(R.id.ll_pager_chinese_recite_detail_cotent);
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llNoteDown.setVisibility(View.INVISIBLE);
                llNoteUp.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        vBottomMore = mView.findViewById(R.id.v_pager_chinese_recite_bottom_more);
        vTopMore = mView.findViewById(R.id.v_pager_chinese_recite_top_more);
        tvNoteDown = (TextView) mView.findViewById(R.id.tv_pager_chinese_recite_detail_note_down);
        ivNoteDown = (ImageView) mView.findViewById(R.id.iv_pager_chinese_recite_detail_note_down);
        llNoteDown = (LinearLayout) mView.findViewById(R.id.ll_pager_chinese_recite_detail_note_down);
        tvNoteUp = (TextView) mView.findViewById(R.id.tv_pager_chinese_recite_detail_note_up);
        ivNoteUp = (ImageView) mView.findViewById(R.id.iv_pager_chinese_recite_detail_note_up);
        llNoteUp = (LinearLayout) mView.findViewById(R.id.ll_pager_chinese_recite_detail_note_up);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * mMaxDuration is the track length in whole seconds, and 0 means not yet known.
     * lastPlayingStatus holds the player state saved at the start of a seek drag.
     */
    private int mMaxDuration;
    private int audioProgress;
    private int lastPlayingStatus;
    private void playAudio() {
        // Player callbacks are handed to this main-looper Handler before any view is touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        AudioPlayerManager.get(mContext).start(mDetailEntity.getUrl(), 500, new PlayerCallback() {
            @Override
            public void onCompletion(Object tag, AudioPlayerManager audioEntity) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Completion and stop both rewind the bar to 0 and show the play icon.
                        pbPlay.setProgress(0);
                        ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
                    }
                };
                handler.post(runnable);
            }

            @Override
            public void onStop(Object tag, AudioPlayerManager audioEntity) {
                super.onStop(tag, audioEntity);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        pbPlay.setProgress(0);
                        ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
                    }
                };
                handler.post(runnable);
            }

            @Override
            public void onProgress(final int progress, Object tag, AudioPlayerManager audioEntity) {
                super.onProgress(progress, tag, audioEntity);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ChineseReciteUtil.logger(progress+"");
                        // Progress arrives in milliseconds and is truncated to seconds. 61999 ms
                        // sets the bar to 61.
                        pbPlay.setProgress(progress / 1000);
                    }
                };
                handler.post(runnable);
            }

            @Override
            public void onGetMaxDuration(int max) {
                super.onGetMaxDuration(max);
                // Stored in seconds, so 125000 ms becomes 125. The max and the enabled flag are
                // applied on the UI thread.
                mMaxDuration = max / 1000;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbPlay.setMax(mMaxDuration);
                        pbPlay.setEnabled(true);
                    }
                });
            }

            @Override
            public void onPlaying(Object tag, AudioPlayerManager audioEntity) {
                super.onPlaying(tag, audioEntity);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_pause);
                        // Only the first playing report after construction pauses immediately.
                        // Later starts from the play button play normally.
                        if (firstPlay) {
                           AudioPlayerManager.get(mContext).pause();
                            firstPlay = false;
                        }
                        // Clears the loading animation that onPreparing set and restores the
                        // normal thumb background.
                        ivPlayProgress.setImageResource(0);
                        ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_nor);
                    }
                };
                handler.post(runnable);
            }

            @Override
            public void onPause(Object tag, AudioPlayerManager audioEntity) {
                super.onPause(tag, audioEntity);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
                    }
                };
                handler.post(runnable);
            }

            @Override
            public void onPreparing(Object tag, AudioPlayerManager audioEntity) {
                super.onPreparing(tag, audioEntity);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The animation resource is cast to AnimationDrawable and started.
                        // onPlaying replaces it later.
                        ivPlayProgress.setImageResource(R.drawable.animation_chinese_recite_uploading);
                        ((AnimationDrawable) ivPlayProgress.getDrawable()).start();
                        ivPlayProgress.setBackgroundResource(R.drawable.voicebar_loading_bg2);
                    }
                };
                handler.post(runnable);
            }
        });
    }

    /**
     * Created once, on the first getNoteSpan call that has text, and then shared by every note
     * span the pager builds. It is what opens and places the note bubble.
     */
    private ChineseReciteSpan.OnSpanClickListener mOnSpanClickListener;

    public interface OnStartRecord {
        void onStartRecord();
    }

    private int mLineSpace;

    /**
     * Builds a SpannableString where each note's info range carries a ChineseReciteSpan showing
     * that note. type 1 reads offsets from locationInContent, and any other value reads element 1
     * of locationInExplain. The mLineSpace parameter shadows the field with the same value, and
     * the listener captures it.
     */
    private SpannableString getNoteSpan(String orgText, List<ChineseReciteDetailEntity.NoteBean> noteBeans, final int mLineSpace, int type) {
        // Empty or null text returns null, and no spans or listener are made for it.
        if (TextUtils.isEmpty(orgText)) {
            return null;
        }
        if (mOnSpanClickListener == null) {
            mOnSpanClickListener = new ChineseReciteSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(String originText, int start, int lineTop, int locationX, int lineBottom) {
                    int left = XesDensityUtils.dp2px(23);
                    int tvPadding = XesDensityUtils.dp2px(36);
                    int ivPadding = XesDensityUtils.dp2px(19);
                    int mDefaultTvPadding = XesDensityUtils.dp2px(8);
                    // The usable text width inside the bubble is the bubble's current width minus
                    // 36dp of horizontal padding.
                    int expectedWidth = llNoteDown.getWidth() - tvPadding;
                    LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) ivNoteDown.getLayoutParams();
                    LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tvNoteDown.getLayoutParams();
                    EasyScrollLayout.LayoutParams llParams = (EasyScrollLayout.LayoutParams) llNoteDown.getLayoutParams();
                    // 减掉左侧的偏移，才是text实际的指示位置
                    locationX -= left;
                    tvNoteDown.setText(originText);
                    tvNoteUp.setText(originText);
                    // 获取注释文字的长度
                    float measureTextWidth = tvNoteDown.getPaint().measureText(originText);
                    int lineHeight = XesDensityUtils.dp2px(18);
                    // 求文字显示需要的行数
                    int line = 0;
                    float remainWidth = measureTextWidth;
                    // Counts lines by repeatedly subtracting the usable width. A 500 px note in a
                    // 300 px width gives 2 lines, and an empty note gives 0.
                    while (remainWidth > 0) {
                        // 求文字在有限的长度下，能占几行
                        remainWidth -= expectedWidth;
                        line++;
                    }

                /*
                 * 根据前面获得的行数，设置文字需要占用的尺寸，直接设置给TextView，作为它在自适应长度情况下的实际尺寸
                 * （因为在没有约束的情况下，它的最终尺寸是停在一行显示，而在我们计算了尺寸后，约束是给定的，它的尺寸由要显示的内容撑开
                 * */
                    int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
                    // Height is 18dp per line plus 25dp for the arrow and padding. Both bubbles
                    // are measured with a very large width limit and this height limit.
                    int textHeight = lineHeight * line;
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(XesDensityUtils.dp2px(25) + textHeight, View.MeasureSpec.AT_MOST);
                    int measuredHeight = textHeight + XesDensityUtils.dp2px(25);
                    llNoteDown.measure(widthSpec, heightSpec);
                    llNoteUp.measure(widthSpec, heightSpec);
                    int[] location = new int[2];
                    // The top indicator's screen Y is the reference, so both offsets are relative
                    // to the scroll area's top edge.
                    vTopMore.getLocationOnScreen(location);
                    int differHeight = lineTop - location[1];
                    int differLocationY = lineBottom - location[1] - mLineSpace;
                    // With the line top 100 px below the reference and a 120 px bubble, upTop is
                    // -20, so the bubble drops below the line. An exact fit of 0 still shows it
                    // above.
                    int upTop = differHeight - measuredHeight;
                    if (upTop < 0) {
                        // 如果上方空间不足，则向下显示
                        ivParams.leftMargin = locationX - ivPadding / 2;
                        ivParams.rightMargin = 0;
                        llParams.topMargin = differLocationY;
                        llNoteDown.setVisibility(View.VISIBLE);
                        llNoteUp.setVisibility(View.GONE);
                    } else {
                        // 否则，向上显示
                        ivParams.leftMargin = locationX - ivPadding / 2;
                        ivParams.rightMargin = 0;
                        llParams.topMargin = upTop;
                        llNoteDown.setVisibility(View.GONE);
                        llNoteUp.setVisibility(View.VISIBLE);
                    }
                    // 左边距最小为8dp
                    if (ivParams.leftMargin < mDefaultTvPadding) {
                        ivParams.leftMargin = mDefaultTvPadding;
                    }
                    // 右边距最小为8dp
                    if (ivParams.leftMargin > llNoteDown.getWidth() - ivPadding - mDefaultTvPadding) {
                        ivParams.leftMargin = llNoteDown.getWidth() - ivPadding - mDefaultTvPadding;
                    }

                    // Only single-line notes are aligned toward the tap. A tap in the left half of
                    // the screen left-aligns the text, centered on the tap. For example, a tap at
                    // 200 px with a 100 px note and 108 px of padding gives a left margin of 96,
                    // clamped at 0.
                    if (line == 1) {
                        if (locationX * 2 < XesScreenUtils.getScreenWidth()) {
                            // 只有一行且点击位置在屏幕左半边时，居左对齐
                            int leftOffset = locationX - (int) ((measureTextWidth + tvPadding) / 2);
                            // 左边距不小于0
                            if (leftOffset < 0) {
                                leftOffset = 0;
                            }
                            tvParams.gravity = Gravity.LEFT;
                            tvParams.leftMargin = leftOffset;
                            tvParams.rightMargin = 0;
                            tvNoteDown.setLayoutParams(tvParams);
                            tvNoteUp.setLayoutParams(tvParams);
                        } else {
                            // 反之类似
                            int leftOffset = llNoteDown.getWidth() - locationX - (int) ((measureTextWidth + tvPadding) / 2);
                            if (leftOffset < 0) {
                                leftOffset = 0;
                            }
                            tvParams.gravity = Gravity.RIGHT;
                            tvParams.rightMargin = leftOffset;
                            tvParams.leftMargin = 0;
                            tvNoteDown.setLayoutParams(tvParams);
                            tvNoteUp.setLayoutParams(tvParams);
                        }
                    } else {
                        // Multi-line notes drop the side margins so the text uses the full bubble
                        // width.
                        tvParams.leftMargin = 0;
                        tvParams.rightMargin = 0;
                    }
                    // The up and down bubbles receive the same params objects, so their arrow and
                    // position stay identical. Only visibility chooses which one shows.
                    ivNoteUp.setLayoutParams(ivParams);
                    llNoteUp.setLayoutParams(llParams);
                    ivNoteDown.setLayoutParams(ivParams);
                    llNoteDown.setLayoutParams(llParams);
                    // The bubble analytics event is sent only in original and translation modes,
                    // with a different event name for each.
                    if (mType == TYPE_ORIGIN) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226005), mDetailEntity.getId());
                    } else if (mType == TYPE_TRANS) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1226006), mDetailEntity.getId());
                    }

                }
            };
        }


        SpannableString spannableString = new SpannableString(orgText);
        if (XesEmptyUtils.isNotEmpty(noteBeans)) {
            for (ChineseReciteDetailEntity.NoteBean noteBean : noteBeans) {

                // A start of -1 or less skips the note. The span covers start to start plus the
                // info length.
                int start = -1;
                if (type == 1) {
                    start = noteBean.getLocationInContent();
                } else {
                    start = noteBean.getLocationInExplain().get(1);
                }
                if (start > -1) {
                    ChineseReciteSpan span = new ChineseReciteSpan();
                    span.setListener(mOnSpanClickListener);
                    span.setStrNote(noteBean.getNote());
                    // setSpan throws if this range runs past the text, so note offsets and info
                    // lengths must fit inside the string being spanned.
                    spannableString.setSpan(span, start, start + noteBean.getInfo().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }


    private ImageView ivNoteDown;
    private TextView tvNoteDown;
    private LinearLayout llNoteDown;

    private ImageView ivNoteUp;
    private TextView tvNoteUp;
    private LinearLayout llNoteUp;
    private View vBottomMore;
    private View vTopMore;


    private CharSequence getShadowSpan(String orgText, List<ChineseReciteDetailEntity.NoteBean> noteBeans) {
        SpannableStringBuilder sb = new SpannableStringBuilder(orgText);
        if (XesEmptyUtils.isNotEmpty(noteBeans)) {
            for (ChineseReciteDetailEntity.NoteBean noteBean : noteBeans) {
                int start = orgText.indexOf(noteBean.getInfo());
                if (start > -1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(@NonNull View widget) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                        }
                    };
                    sb.setSpan(clickableSpan, start, start + noteBean.getInfo().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }

    /**
     * POSTING mode runs on the poster's thread. Only an original-mode pager whose entity id equals
     * the event's taskId updates.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChineseReciteEvent.OnCommitEvent onCommitEvent) {
        if (mDetailEntity.getId().equals(onCommitEvent.taskId) && mType == TYPE_ORIGIN) {
            // The score is also written into the entity, so later reads of getScore see the
            // committed value.
            mDetailEntity.setScore(onCommitEvent.score);
            tvScore.setText(mDetailEntity.getScore() + "\n分");
            tvScore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and then unregisters, which balances the registration made in the
        // constructor.
        AudioPlayerManager.get(mContext).release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets the host pause playback without tearing the pager down. The seek bar and position stay
     * as they are.
     */
    public void pauseAudio() {
        AudioPlayerManager.get(mContext).pause();

    }
}
