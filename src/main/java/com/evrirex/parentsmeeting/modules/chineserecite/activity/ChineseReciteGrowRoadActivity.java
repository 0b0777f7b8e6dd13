/*
 * Shows a reciting growth overview: it fetches the latest recitation result and cumulative reading
 * stats through ChineseReciteBll, then fills a result card and a stats block from them. initView
 * must run before initData, because the data callback writes into the views that initView looks
 * up. fillData shows either the recent-result card or the empty layout, depending on whether a
 * result came back. The recitation audio plays through the shared AudioPlayerManager, with the
 * SeekBar counting seconds while the player works in milliseconds. Share info is fetched on the
 * first share and then cached, and both the back button and the back key go through quit, so the
 * same exit events are logged.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareInterceptorListener;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.business.ChineseReciteBll;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteResultEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteRoadEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.CustomTextSpan;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.EasyScrollLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @ Des 背诵成长之路:成长总览
 */
public class ChineseReciteGrowRoadActivity extends XesActivity {
    private EasyScrollLayout mEasyScrollLayout;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvScore;
    private TextView tvWrongNumber;
    private TextView tvHintNumber;
    private TextView tvTime;
    private TextView tvPaperTitle;
    private TextView tvAuthor;
    private TextView tvContent;
    private TextView tvPapers;
    private TextView tvDays;
    private TextView tvGoodPapers;
    private TextView tvFirstPaper;
    private TextView tvMost;
    private TextView tvPlayProgress;
    private SeekBar pbPlayProgress;
    private ImageView ivPlayProgress;
    private ImageView ivPlay;
    private Button btShare;
    private ChineseReciteBll mChineseReciteBll;
    /**
     * Audio length in seconds and the SeekBar's maximum. It starts from the result's time and is
     * replaced once the player reports the real duration; 0 means no length is known yet.
     */
    private int mMaxDuration;
    /**
     * URL of the recitation audio, set in fillData and reused when playback restarts after a drag.
     */
    private String mAudioUrl;
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvRecentName;
    /**
     * Grade passed in by open, read from the intent in initData and only used as a page-view
     * parameter.
     */
    private String mGrade;
    private LinearLayout llEmpty;
    private LinearLayout llRecent;
    private TextView tvFirstText;
    private TextView tvMostText;
    private TextView tvPapersText;
    /**
     * Share data cached after the first successful fetch, so later shares skip the request.
     */
    private ShareEntity mShareEntity;
    /**
     * Task id of the latest result for analytics; stays null when the server returned no result.
     */
    private String taskId;

    /**
     * @param activity 上下文
     *                 背诵成长之路:成长总览
     */
    public static void open(Context activity, String grade) {
        // The "grade" extra is the only input; the page loads everything else itself.
        Intent intent = new Intent(activity, ChineseReciteGrowRoadActivity.class);
        intent.putExtra("grade", grade);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChineseReciteUtil.setSteep(this, true);
        setContentView(R.layout.activity_chinese_recite_growroad);
        // Registration is paired with the unregister in onDestroy, so the EventBus does not keep a
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        // Views must exist before initData, whose callback fills them.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the shared player, which would otherwise keep playing this page's audio after
        // it closes.
        AudioPlayerManager.get(mContext).release();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mEasyScrollLayout = (EasyScrollLayout) findViewById(R.id.esl_activity_chinese_recite_grow);
        tvTitle = (TextView) findViewById(R.id.tv_chinese_recite_grow_title);
        ivBack = (ImageView) findViewById(R.id.iv_chinese_recite_grow_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        tvScore = (TextView) findViewById(R.id.tv_chinese_recite_grow_score);
        tvWrongNumber = (TextView) findViewById(R.id.tv_chinese_recite_grow_wrong_number);
        tvHintNumber = (TextView) findViewById(R.id.tv_chinese_recite_grow_hint_number);
        tvTime = (TextView) findViewById(R.id.tv_chinese_recite_grow_time);
        tvPaperTitle = (TextView) findViewById(R.id.tv_chinese_recite_grow_paper_title);
        tvAuthor = (TextView) findViewById(R.id.tv_chinese_recite_grow_author);
        tvContent = (TextView) findViewById(R.id.tv_chinese_recite_grow_content);
        tvPapers = (TextView) findViewById(R.id.tv_chinese_recite_grow_papers);
        tvDays = (TextView) findViewById(R.id.tv_chinese_recite_grow_days);
        tvGoodPapers = (TextView) findViewById(R.id.tv_chinese_recite_grow_good_papers);
        tvFirstPaper = (TextView) findViewById(R.id.tv_chinese_recite_grow_first);
        tvMost = (TextView) findViewById(R.id.tv_chinese_recite_grow_most);
        tvPlayProgress = (TextView) findViewById(R.id.tv_chinese_recite_grow_play_progress);
        pbPlayProgress = (SeekBar) findViewById(R.id.pb_chinese_recite_grow_play_progress);
        pbPlayProgress.setProgressDrawable(ChineseReciteUtil.getProgressDrawable(mContext));
        // Swaps the thumb image's background on press and release. Returning false leaves the
        // event to the SeekBar, so dragging still works.
        pbPlayProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_click);
                }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_nor);
                }
                return false;
            }
        });
        pbPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The bar counts seconds and the player milliseconds, so dragging to 30 seeks
                    // to 30000.
                    AudioPlayerManager.get(mContext).seekTo(progress * 1000);
                    // Unless the player is in state 4 or 5, the position is also stored as the
                    // start position, so a later start uses it.
                    if (AudioPlayerManager.get(mContext).getState() != 4 && AudioPlayerManager.get(mContext).getState() != 5) {
                        AudioPlayerManager.get(mContext).setStartPosition(progress * 1000);
                    }
                }
                // This runs for programmatic changes too, so playback progress and the reset on
                // completion keep the label in sync.
                tvPlayProgress.setText(ChineseReciteUtil.formatTime(progress) + "/" + ChineseReciteUtil.formatTime(mMaxDuration));
                // Guards against dividing by zero before any duration is known.
                if (mMaxDuration != 0) {
                    // Moves the thumb image across a 170dp track. With max 60, progress 30 and
                    // 510px for 170dp, it moves 30*510/60 = 255px; multiplying first keeps the
                    // integer result exact.
                    ivPlayProgress.setTranslationX(progress * XesDensityUtils.dp2px(170) / mMaxDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag that starts in state 4 pauses the player, so the audio does not run on
                // while the user scrubs.
                if (AudioPlayerManager.get(mContext).getState() == 4) {
                    AudioPlayerManager.get(mContext).pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1229004));
                // A drag that ends in state 5 restarts the audio from mAudioUrl. No callback is
                // passed here.
                if (AudioPlayerManager.get(mContext).getState() == 5) {
                    AudioPlayerManager.get(mContext).start(mAudioUrl, 500, null);
                }
            }
        });
        // The listeners above read ivPlayProgress only when they fire, which is after this
        // assignment.
        ivPlayProgress = (ImageView) findViewById(R.id.iv_chinese_recite_grow_play_progress);

        ivPlay = (ImageView) findViewById(R.id.iv_chinese_recite_grow_play);
        btShare = (Button) findViewById(R.id.iv_activity_chinese_recite_grow_share);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_18_001));
                // taskId is null if the page loaded without a recent result.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1229005), taskId);
                share();
            }
        });
        ivAvatar = (ImageView) findViewById(R.id.iv_activity_chinese_recite_grow_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_activity_grow_road_name);
        tvRecentName = (TextView) findViewById(R.id.tv_activity_grow_road_recent_name);
        llEmpty = (LinearLayout) findViewById(R.id.ll_activity_chinese_recite_grow_empty);
        llRecent = (LinearLayout) findViewById(R.id.ll_activity_grow_road_recent);
        tvFirstText = (TextView) findViewById(R.id.tv_activity_chinese_grow_road_first_text);
        tvMostText = (TextView) findViewById(R.id.tv_activity_chinese_grow_road_most_text);
        tvPapersText = (TextView) findViewById(R.id.tv_activity_chinese_grow_road_papers_text);
    }

    private void initData() {
        mGrade = getIntent().getStringExtra("grade");
        mChineseReciteBll = new ChineseReciteBll(this);
        // The loading state covers the view with this id while the request runs.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_activity_chinese_recite_grow_loading, 1);
        mChineseReciteBll.getGrowRoad(dataLoadEntity.setOverrideBackgroundColor(), new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objects) {
                // The callback's array order is result, road stats, name, avatar. Note that
                // fillData takes name before avatar.
                ChineseReciteResultEntity entity = (ChineseReciteResultEntity) objects[0];
                ChineseReciteRoadEntity chineseReciteRoadEntity = (ChineseReciteRoadEntity) objects[1];
                String avatar = (String) objects[3];
                String name = (String) objects[2];
                fillData(entity, chineseReciteRoadEntity, name, avatar);
            }
        });
    }

    private void fillData(ChineseReciteResultEntity entity, ChineseReciteRoadEntity chineseReciteRoadEntity, String name, String avatar) {
        // A null result means nothing has been recited yet. Only the stats block and profile are
        // filled, and the empty layout is shown.
        if (entity != null) {
            taskId = entity.getTaskId();
            llRecent.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            // For score 95 the text is "95分", and the span covers only the unit character at index
            // 2 to 3.
            SpannableString spannableString = new SpannableString(entity.getScore() + "分");
            spannableString.setSpan(new CustomTextSpan(0, XesDensityUtils.dp2px(16)), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvScore.setText(spannableString);
            // One span instance is shared by the wrong-count and hint-count texts. There it covers
            // the digits and leaves out the unit: for 3 wrong it covers index 0 to 1 of "3个".
            CustomTextSpan span = new CustomTextSpan(0, XesDensityUtils.dp2px(20), 2.0F);
            SpannableString spannableString2 = new SpannableString(entity.getWrong().size() + "个");
            spannableString2.setSpan(span, 0, spannableString2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvWrongNumber.setText(spannableString2);
            // The hint count shown is half the note list size, using integer division. Six entries
            // show 3, and five show 2.
            SpannableString spannableString3 = new SpannableString(entity.getNote().size() / 2 + "次");
            spannableString3.setSpan(span, 0, spannableString3.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHintNumber.setText(spannableString3);
            tvTime.setText(ChineseReciteUtil.formatTime(entity.getTime()));
            // Adds the 《》 title brackets only when the name does not already start with one, so
            // titles are never double-bracketed.
            tvRecentName.setText(String.format(entity.getName().startsWith("《") ? "我刚背诵了%s获得：" : "我刚背诵了《%s》获得：", entity.getName()));
            // Initial length from the result. onGetMaxDuration replaces it once playback begins.
            mMaxDuration = entity.getTime();
            pbPlayProgress.setMax(entity.getTime());
            tvPlayProgress.setText("00:00/" + ChineseReciteUtil.formatTime(mMaxDuration));
            tvPaperTitle.setText(entity.getName());
            // The dynasty is prefixed with a space only when present; otherwise only the author
            // shows.
            tvAuthor.setText((TextUtils.isEmpty(entity.getDynasty()) ? "" : entity.getDynasty() + " ") + entity.getAuthor());
            SpannableString contentStr = new SpannableString(entity.getContent());
            // Each wrong index colors exactly one character. Every index must lie within the
            // content length, since setSpan rejects spans past the end.
            for (Integer wrong : entity.getWrong()) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#E71A1A"));
                contentStr.setSpan(foregroundColorSpan, wrong, wrong + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Note indexes that are also wrong are skipped, so a character in both lists keeps the
            // wrong color.
            for (Integer note : entity.getNote()) {
                if (!entity.getWrong().contains(note)) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1F64E3"));
                    contentStr.setSpan(foregroundColorSpan, note, note + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tvContent.setText(contentStr);
            // Only a value of 1 centers the text; any other value keeps the layout's gravity.
            if (entity.getCenter() == 1) {
                tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            mAudioUrl = entity.getUrl();
            // The play button gets a listener only when there is a result, so with no result a tap
            // does nothing.
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event chosen depends on whether the player is in state 4 at
                    // the tap, before start is called.
                    if (AudioPlayerManager.get(mContext).getState() == 4) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1229003), entity.getTaskId());
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1229002), entity.getTaskId());
                    }
                    // Each tap calls start with a new callback bound to this result's URL. The
                    // callbacks drive the play icon, the progress bar and the loading animation.
                    AudioPlayerManager.get(mContext).start(entity.getUrl(), 500, new PlayerCallback() {
                        @Override
                        public void onCompletion(Object tag, AudioPlayerManager audioPlayer) {
                            // Resetting to 0 triggers onProgressChanged with fromUser false, which
                            // rewinds the label and the thumb as well.
                            pbPlayProgress.setProgress(0);
                            ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
                        }

                        @Override
                        public void onProgress(int progress, Object tag, AudioPlayerManager audioPlayer) {
                            super.onProgress(progress, tag, audioPlayer);
                            ChineseReciteUtil.logger(progress + "");
                            // Player progress is in milliseconds; 42500 ms moves the bar to 42
                            // seconds.
                            pbPlayProgress.setProgress(progress / 1000);
                        }

                        @Override
                        public void onGetMaxDuration(int duration) {
                            super.onGetMaxDuration(duration);
                            // The reported duration replaces the length from the result. A
                            // duration of 61800 ms sets the max to 61 seconds.
                            mMaxDuration = duration / 1000;
                            pbPlayProgress.setMax(mMaxDuration);
                        }

                        @Override
                        public void onPlaying(Object tag, AudioPlayerManager audioPlayer) {
                            super.onPlaying(tag, audioPlayer);
                            ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_pause);
                            // Clears the loading animation set in onPreparing and restores the
                            // normal thumb background.
                            ivPlayProgress.setImageResource(0);
                            ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_nor);
                        }

                        @Override
                        public void onPause(Object tag, AudioPlayerManager audioPlayer) {
                            super.onPause(tag, audioPlayer);
                            ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
                        }

                        @Override
                        public void onPreparing(Object tag, AudioPlayerManager audioPlayer) {
                            super.onPreparing(tag, audioPlayer);
                            // The drawable must be an animation-list; the cast on the next line
                            // fails for any other drawable type.
                            ivPlayProgress.setImageResource(R.drawable.animation_chinese_recite_uploading);
                            AnimationDrawable drawable = (AnimationDrawable) ivPlayProgress.getDrawable();
                            drawable.start();
                            ivPlayProgress.setBackgroundResource(R.drawable.voicebar_loading_bg2);
                        }
                    });
                }
            });
        } else {
            // Without a result, the audio views keep their defaults, and mMaxDuration stays 0 so
            // the thumb never moves.
            llRecent.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        // This block runs in both branches, so the road stats entity must be non-null even when
        // the result is null.
        ImageLoader.with(mContext).load(avatar).into(ivAvatar);
        tvNickName.setText(name);
        tvPapers.setText(chineseReciteRoadEntity.getRead());
        tvDays.setText(chineseReciteRoadEntity.getSign());
        tvGoodPapers.setText(chineseReciteRoadEntity.getGood());
        // Reads the papers label's on-screen x position. The first and most rows are padded to
        // line up with it, minus 14dp. The result depends on the label having been laid out by
        // this point.
        int[] location = new int[2];
        tvPapersText.getLocationOnScreen(location);
        int spaceLeft = location[0] - XesDensityUtils.dp2px(14);

        tvFirstText.setPadding(spaceLeft, 0, 0, 0);
        tvMostText.setPadding(spaceLeft, 0, 0, 0);
        // With no first title, a placeholder dash pair is shown in the lighter gray and aligned at
        // the same left padding.
        if (TextUtils.isEmpty(chineseReciteRoadEntity.getFirst())) {
            tvFirstPaper.setPadding(spaceLeft, 0, 0, 0);
            tvFirstPaper.setText("一 一");
            tvFirstPaper.setTextColor(getResources().getColor(R.color.COLOR_999999));
        } else {
            // Bracketed titles are moved 6dp further left than the placeholder, and the opening
            // bracket is added only if missing.
            tvFirstPaper.setPadding(spaceLeft - XesDensityUtils.dp2px(6), 0, 0, 0);
            tvFirstPaper.setText(String.format(chineseReciteRoadEntity.getFirst().startsWith("《") ? "%s" : "《%s》", chineseReciteRoadEntity.getFirst()));
            tvFirstPaper.setTextColor(getResources().getColor(R.color.COLOR_333333));
        }
        // The most-recited title follows the same placeholder, bracket and padding rules as the
        // first title.
        if (TextUtils.isEmpty(chineseReciteRoadEntity.getMost())) {
            tvMost.setPadding(spaceLeft, 0, 0, 0);
            tvMost.setText("一 一");
            tvMost.setTextColor(getResources().getColor(R.color.COLOR_999999));
        } else {
            tvMost.setPadding(spaceLeft - XesDensityUtils.dp2px(6), 0, 0, 0);
            tvMost.setText(String.format(chineseReciteRoadEntity.getMost().startsWith("《") ? "%s" : "《%s》", chineseReciteRoadEntity.getMost()));
            tvMost.setTextColor(getResources().getColor(R.color.COLOR_333333));
        }

    }

    /**
     * 分享
     */
    private void share() {
        // The first share requests share info and opens the panel from the callback. Later shares
        // reuse the cached entity straight away.
        if (mShareEntity == null) {
            mChineseReciteBll.getGrowRoadShareInfo(new DataLoadEntity(mContext), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    String shareTitle = (String) objects[0];
                    String shareDesc = (String) objects[1];
                    String shareUrl = (String) objects[2];
                    mShareEntity = new ShareEntity();
                    mShareEntity.setTitle(shareTitle);
                    mShareEntity.setDescription(shareDesc);
                    mShareEntity.setUrl(shareUrl);
                    mShareEntity.setBusinessId(22);
                    mShareEntity.setShareType(1);
                    // The interceptor returns false, so the share is never stopped here.
                    XesShare.openXesShare(ChineseReciteGrowRoadActivity.this, mShareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareInterceptorListener() {
                        @Override
                        public boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
                            return false;
                        }

                        // Only a successful share gives feedback; cancel and failure do nothing.
                        @Override
                        public void onSuccess(int i) {
                            XesToastUtils.showToast(mContext, "分享成功");

                        }

                        @Override
                        public void onCancel(int i) {

                        }

                        @Override
                        public void onFailed(int i) {

                        }
                    });
                }
            });
        } else {
            // Cached path: same panel and listener as the first share, without a request.
            XesShare.openXesShare(this, mShareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareInterceptorListener() {
                @Override
                public boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
                    return false;
                }

                @Override
                public void onSuccess(int i) {
                    XesToastUtils.showToast(mContext, "分享成功");

                }

                @Override
                public void onCancel(int i) {

                }

                @Override
                public void onFailed(int i) {

                }
            });
        }
    }

    /**
     * 点击退出按钮的逻辑
     */
    private void quit() {
        // Logs the exit click and the analytics event before finishing, so both ways of leaving
        // are recorded.
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_18_002));
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1229001));
        finish();
    }


    @Override
    public void onBackPressed() {
        // Sends the back key through quit instead of the default back handling.
        quit();
    }

    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> params = new HashMap<>();
        // mGrade is null if the intent had no grade extra, and null is stored as the value.
        params.put("grade_type", mGrade);
        return params;
    }
}
