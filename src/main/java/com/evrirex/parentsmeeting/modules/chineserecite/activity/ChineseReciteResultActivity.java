/*
 * Shows the outcome of one recitation task: score, wrong and hint counts, the text with marked
 * characters, reading stats and a player for the recorded audio. open() passes the task id and
 * grade as extras; onCreate builds the views, then initData asks ChineseReciteBll for the result,
 * and fillData fills the views from the two returned entities and wires the play button. Playback
 * goes through the shared AudioPlayerManager, whose state codes drive the play icon, the seek bar
 * and the moving thumb image; the bar counts whole seconds while the player counts milliseconds.
 * Share info is fetched on first use and then cached, and scrolling the page moves the background
 * image.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.GrowthSystemBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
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
import com.evrirex.ui.widget.OnScrollListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description:语文背诵结果页
 */
public class ChineseReciteResultActivity extends XesActivity implements OnScrollListener {
    /**
     * Read from the "taskId" extra; used for the result and share requests and as a parameter of
     * several analytics events.
     */
    private String mTaskId;
    /**
     * Read from the "grade" extra; sent with the share click and as the page-view parameter.
     */
    private String mGrade;
    private EasyScrollLayout mEasyScrollLayout;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * 总分
     */
    private TextView tvScore;
    /**
     * 错题数量
     */
    private TextView tvWrongNumber;
    /**
     * 提示次数(note次数/2)
     */
    private TextView tvHintNumber;
    /**
     * 时长
     */
    private TextView tvTime;
    /**
     * 古诗标题
     */
    private TextView tvPaperTitle;
    /**
     * 作者
     */
    private TextView tvAuthor;
    /**
     * 古诗内容
     */
    private TextView tvContent;
    /**
     * 累计阅读
     */
    private TextView tvPapers;
    /**
     * 签到天数
     */
    private TextView tvDays;
    /**
     * Filled from the road entity's good count.
     */
    private TextView tvGoodPapers;
    /**
     * 最早完成
     */
    private TextView tvFirstText;
    /**
     * Title of the first finished piece, wrapped in 《》 by fillData and indented to line up with
     * tvPapersText.
     */
    private TextView tvFirstPaper;
    /**
     * 最多
     */
    private TextView tvMostText;
    /**
     * Same layout rule as tvFirstPaper, for the most-read piece.
     */
    private TextView tvMost;
    /**
     * 音频播放进度(当前时间/总时长)
     */
    private TextView tvPlayProgress;
    /**
     * Max and progress are whole seconds; values crossing to or from the player are multiplied or
     * divided by 1000.
     */
    private SeekBar pbPlayProgress;
    /**
     * 音频最大时长(秒)
     */
    private int mMaxDuration;
    private ImageView ivPlayProgress;
    private ImageView ivBackgroud;
    private ImageView ivPlay;
    /**
     * Null until fillData runs; the first-touch check treats null as a different source and stops
     * the player.
     */
    private String mAudioUrl;
    private Button btShare;
    private ChineseReciteBll mChineseReciteBll;
    /**
     * Built from the first successful share-info response and reused by later share taps, so the
     * request repeats only until one succeeds.
     */
    private ShareEntity mShareEntity;
    private GrowthSystemBll growthSystemBll;
    /**
     * Cleared after the first touch on the seek bar, so the stop-other-audio check runs once per
     * page instance.
     */
    private boolean firstPlay = true;
    private TextView tvPapersText;

    /**
     * These keys must match the ones initData reads; a null argument is passed on as is.
     */
    public static void open(Context context, String taskId, String grade) {
        Intent intent = new Intent(context, ChineseReciteResultActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("grade", grade);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChineseReciteUtil.setSteep(this, true);
        // The layout must be set before initView looks up views, and initView must run before
        // initData because the data callback writes into those views.
        setContentView(R.layout.activity_chinese_recite_result);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the player only if it still holds this page's audio, so leaving the page leaves
        // audio started elsewhere untouched.
        if (mAudioUrl != null && mAudioUrl.equals(AudioPlayerManager.get(mContext)
                .getDataSource())) {
            AudioPlayerManager.get(mContext).stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mEasyScrollLayout = findViewById(R.id.esl_activity_chinese_recite_result);
        // Every scroll of this layout calls onScrollChange, which moves the background.
        mEasyScrollLayout.setOnScrollListener(this);
        tvTitle = findViewById(R.id.tv_chinese_recite_result_title);
        ivBack = findViewById(R.id.iv_chinese_recite_result_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        tvScore = findViewById(R.id.tv_chinese_recite_result_score);
        tvWrongNumber = findViewById(R.id.tv_chinese_recite_result_wrong_number);
        tvHintNumber = findViewById(R.id.tv_chinese_recite_result_hint_number);
        tvTime = findViewById(R.id.tv_chinese_recite_result_time);
        tvPaperTitle = findViewById(R.id.tv_chinese_recite_result_paper_title);
        tvAuthor = findViewById(R.id.tv_chinese_recite_result_author);
        tvContent = findViewById(R.id.tv_chinese_recite_result_content);
        tvPapers = findViewById(R.id.tv_chinese_recite_result_papers);
        tvDays = findViewById(R.id.tv_chinese_recite_result_days);
        tvGoodPapers = findViewById(R.id.tv_chinese_recite_result_good_papers);
        tvFirstPaper = findViewById(R.id.tv_chinese_recite_result_first);
        tvMost = findViewById(R.id.tv_chinese_recite_result_most);
        tvPlayProgress = findViewById(R.id.tv_chinese_recite_result_play_progress);
        pbPlayProgress = findViewById(R.id.pb_chinese_recite_result_play_progress);
        // ivPlayProgress is assigned further down this method; the callbacks only reach it on a
        // progress change.
        pbPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and player updates; only drags move the player, while
                // both update the time text and the thumb.
                if (fromUser) {
                    // Progress is in seconds and the player in milliseconds, so progress 12 seeks
                    // to 12000.
                    AudioPlayerManager.get(mContext).seekTo(progress * 1000);
                    // 4: 播放中, 5: 暂停
                    if (AudioPlayerManager.get(mContext).getState() != 4 &&
                            AudioPlayerManager.get(mContext).getState() != 5) {
                        // When nothing is playing or paused, the same position is also passed to
                        // setStartPosition.
                        AudioPlayerManager.get(mContext).setStartPosition(progress * 1000);
                    }
                }
                ChineseReciteUtil.logger("audio_progress:" + progress);
                tvPlayProgress.setText(ChineseReciteUtil.formatTime(progress) + "/" +
                        ChineseReciteUtil.formatTime(mMaxDuration));
                // The guard avoids division by zero before a duration is known; multiplying first
                // keeps integer precision, e.g. progress 30 of 60 moves the thumb half of 170dp in
                // pixels.
                if (mMaxDuration != 0) {
                    ivPlayProgress.setTranslationX(XesDensityUtils.dp2px(170) * progress / mMaxDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged; onStopTrackingTouch resumes it.
                if (AudioPlayerManager.get(mContext).getState() == 4) {
                    AudioPlayerManager.get(mContext).pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.chinese_recite_1228004));
                // Any paused state restarts here, including a pause made before the drag; this
                // restart passes no callback.
                if (AudioPlayerManager.get(mContext).getState() == 5) {
                    AudioPlayerManager.get(mContext).start(mAudioUrl, 500, null);
                }
            }
        });
        ivPlayProgress = findViewById(R.id.iv_chinese_recite_result_play_progress);
        ivBackgroud = findViewById(R.id.iv_chinese_recite_result_bg);
        ivPlay = findViewById(R.id.iv_chinese_recite_result_play);
        btShare = findViewById(R.id.iv_activity_chinese_recite_result_share);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources()
                        .getString(R.string.click_08_22_001), mGrade);
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.chinese_recite_1228005), mTaskId);
                share();
            }
        });
        pbPlayProgress.setProgressDrawable(ChineseReciteUtil.getProgressDrawable(mContext));
        pbPlayProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the thumb background between pressed and normal images for the length of
                // the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_click);
                    // The player is shared, so the first touch stops audio from another page. This
                    // happens only once per page.
                    if (firstPlay) {
                        if (mAudioUrl == null || !mAudioUrl.equals(AudioPlayerManager.get(mContext)
                                .getDataSource())) {
                            AudioPlayerManager.get(mContext).stop();
                        }
                        firstPlay = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_nor);
                }
                // Returning false leaves the event to the SeekBar, so dragging still works.
                return false;
            }
        });
        tvFirstText = findViewById(R.id.tv_chinese_recite_result_first_text);
        tvMostText = findViewById(R.id.tv_chinese_recite_result_most_text);
        tvPapersText = findViewById(R.id.tv_activity_chinese_recite_papers);
    }

    private void initData() {
        mChineseReciteBll = new ChineseReciteBll(this);
        growthSystemBll = new GrowthSystemBll(this);
        mTaskId = getIntent().getStringExtra("taskId");
        mGrade = getIntent().getStringExtra("grade");
        // The request is tied to the rl_activity_chinese_recite_result_loading view; onDataSucess
        // expects the result entity at index 0 and the road entity at index 1.
        mChineseReciteBll.getResult(mTaskId, new DataLoadEntity(R.id
                .rl_activity_chinese_recite_result_loading, 1)
                .setOverrideBackgroundColor(), new
                AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objArr) {
                        ChineseReciteResultEntity resultEntity = (ChineseReciteResultEntity) objArr[0];
                        ChineseReciteRoadEntity roadEntity = (ChineseReciteRoadEntity) objArr[1];
                        fillData(resultEntity, roadEntity);
                        growthSystemBll.toast("6");
                    }
                });
    }

    private void fillData(ChineseReciteResultEntity resultEntity, ChineseReciteRoadEntity roadEntity) {
        // Only the trailing "分" gets the span, e.g. in "95分" it covers index 2 to 3.
        SpannableString score = new SpannableString(resultEntity.getScore() + "分");
        score.setSpan(new CustomTextSpan(0, XesDensityUtils.dp2px(15),
                        0),
                score.length() - 1, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScore.setText(score);
        // One span instance is applied to both counts; in each it covers the digits and leaves out
        // the unit character, e.g. "12个" spans indexes 0 to 2.
        CustomTextSpan numSpan = new CustomTextSpan(0, XesDensityUtils.dp2px(20),
                2);
        SpannableString wrongNumber = new SpannableString(resultEntity.getWrong().size() + "个");
        wrongNumber.setSpan(numSpan, 0, wrongNumber.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWrongNumber.setText(wrongNumber);
        // Integer division: 5 note entries show as 2 hints.
        SpannableString hintNumber = new SpannableString(resultEntity.getNote().size() / 2 + "次");
        hintNumber.setSpan(numSpan, 0, hintNumber.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHintNumber.setText(hintNumber);
        tvTime.setText(ChineseReciteUtil.formatTime(resultEntity.getTime()));
        // This text-based duration is the first bar max; onGetMaxDuration later replaces it with
        // the player's length. setMax is skipped for zero, leaving the bar's earlier max.
        mMaxDuration = resultEntity.getTime();
        if (mMaxDuration != 0) {
            pbPlayProgress.setMax(mMaxDuration);
        }
        tvPlayProgress.setText("00:00/" + ChineseReciteUtil.formatTime(mMaxDuration));
        tvPaperTitle.setText(resultEntity.getName());
        tvAuthor.setText((TextUtils.isEmpty(resultEntity.getDynasty()) ? "" : (resultEntity.getDynasty() + " "))
                + resultEntity.getAuthor());
        SpannableString content = new SpannableString(resultEntity.getContent());
        // Entries are character offsets into the content, and each must lie inside the text or
        // setSpan throws; wrong characters get the first color.
        for (Integer i : resultEntity.getWrong()) {
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#E71A1A")), i, i + 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (Integer j : resultEntity.getNote()) {
            // Characters listed as both wrong and noted keep only the wrong color.
            if (!resultEntity.getWrong().contains(j)) {
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#1F64E3")), j, j + 1, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvContent.setText(content);
        // A value of 1 centers the text; any other value keeps the layout's gravity.
        if (resultEntity.getCenter() == 1) {
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        tvPapers.setText(roadEntity.getRead());
        tvDays.setText(roadEntity.getSign());
        tvGoodPapers.setText(roadEntity.getGood());
        // Reads the screen x of tvPapersText and uses it as left padding, so the lines below start
        // at that label's x while the quoted titles sit 6dp left of it.
        int[] locations = new int[2];
        tvPapersText.getLocationOnScreen(locations);
        tvFirstText.setPadding(locations[0], 0, 0, 0);
        tvFirstPaper.setPadding(locations[0] - XesDensityUtils.dp2px(6), 0, 0, 0);
        tvMostText.setPadding(locations[0], 0, 0, 0);
        tvMost.setPadding(locations[0] - XesDensityUtils.dp2px(6), 0, 0, 0);
        // Adds 《》 unless the title already begins with 《, so "静夜思" becomes "《静夜思》" and "《静夜思》" is
        // kept as is.
        tvFirstPaper.setText(String.format(roadEntity.getFirst().startsWith("《") ? "%s" : "《%s》",
                roadEntity.getFirst()));
        tvMost.setText(String.format(roadEntity.getMost().startsWith("《") ? "%s" : "《%s》",
                roadEntity.getMost()));
        // Set only here; play, seek and teardown use this URL once data has arrived.
        mAudioUrl = resultEntity.getUrl();
        // Wired only after data arrives, so taps on the play button before that have no effect.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs one event for a tap while playing and another for any other state, then
                // hands the tap to playAudio.
                if (AudioPlayerManager.get(mContext).getState() == 4) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getString(R.string.chinese_recite_1228003), mTaskId);
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getString(R.string.chinese_recite_1228002), mTaskId);
                }
                playAudio();
            }
        });

    }

    private void playAudio() {
        // Each tap passes the same URL and a fresh callback; what start does with a playing or
        // paused source is up to the player, and the callbacks below keep the icons and bar in
        // step.
        AudioPlayerManager.get(mContext).start(mAudioUrl, 500, new PlayerCallback() {
            @Override
            public void onCompletion(Object obj, AudioPlayerManager item) {
                // Resetting the bar also resets the time text and thumb through onProgressChanged.
                pbPlayProgress.setProgress(0);
                ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
            }

            @Override
            public void onProgress(int progress, Object obj, AudioPlayerManager item) {
                super.onProgress(progress, obj, item);
                ChineseReciteUtil.logger(progress + "");
                // Player progress is in milliseconds, so 65400 becomes 65 on the bar.
                pbPlayProgress.setProgress(progress / 1000);
            }

            @Override
            public void onGetMaxDuration(int maxDuration) {
                super.onGetMaxDuration(maxDuration);
                // Replaces the text-based duration with the player's, e.g. 65400 ms gives 65
                // seconds, which then also scales the thumb movement.
                mMaxDuration = maxDuration / 1000;
                pbPlayProgress.setMax(mMaxDuration);
            }

            @Override
            public void onPlaying(Object obj, AudioPlayerManager item) {
                super.onPlaying(obj, item);
                ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_pause);
                // Clears the loading animation set in onPreparing and restores the normal thumb
                // background.
                ivPlayProgress.setImageResource(0);
                ivPlayProgress.setBackgroundResource(R.drawable.voicebar_btn_nor);
            }

            @Override
            public void onPause(Object obj, AudioPlayerManager item) {
                super.onPause(obj, item);
                ivPlay.setImageResource(R.drawable.selector_chinese_recite_read_play);
            }

            @Override
            public void onPreparing(Object obj, AudioPlayerManager item) {
                super.onPreparing(obj, item);
                // The thumb shows an animated loading image while preparing; the cast requires
                // this drawable to be an AnimationDrawable.
                ivPlayProgress.setImageResource(R.drawable.animation_chinese_recite_uploading);
                ((AnimationDrawable) ivPlayProgress.getDrawable()).start();
                ivPlayProgress.setBackgroundResource(R.drawable.voicebar_loading_bg2);
            }
        });
    }

    private void share() {
        // The first tap fetches title, description and URL (indexes 0 to 2) and caches them in
        // mShareEntity; later taps skip the request.
        if (mShareEntity == null) {
            mChineseReciteBll.getResultShareInfo(mTaskId, new DataLoadEntity(mContext), new
                    AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objArr) {
                            String title = (String) objArr[0];
                            String content = (String) objArr[1];
                            String share_url = (String) objArr[2];
                            mShareEntity = new ShareEntity();
                            mShareEntity.setTitle(title);
                            mShareEntity.setDescription(content);
                            mShareEntity.setUrl(share_url);
                            mShareEntity.setBusinessId(22);
                            mShareEntity.setShareType(1);
                            XesShare.openXesShare(ChineseReciteResultActivity.this, mShareEntity,
                                    AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new
                                            XesShareInterceptorListener() {
                                                @Override
                                                public boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity
                                                        shareEntity) {
                                                    return false;
                                                }

                                                @Override
                                                public void onFailed(int i) {

                                                }

                                                @Override
                                                public void onSuccess(int channel) {
                                                    // Only success gives feedback; failure and cancel do
                                                    // nothing.
                                                    XesToastUtils.showToast(mContext, "分享成功");
                                                }

                                                @Override
                                                public void onCancel(int i) {
                                                }
                                            });
                        }
                    });
        } else {
            // Same share listener as above, built from the cached entity.
            XesShare.openXesShare(this, mShareEntity, AppSDkInfo.getWxAppId(),
                    AppSDkInfo.getQQAppId(), new
                            XesShareInterceptorListener() {
                                @Override
                                public boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity
                                        shareEntity) {
                                    return false;
                                }

                                @Override
                                public void onFailed(int i) {

                                }

                                @Override
                                public void onSuccess(int channel) {
                                    XesToastUtils.showToast(mContext, "分享成功");
                                }

                                @Override
                                public void onCancel(int i) {

                                }
                            });
        }
    }

    @Override
    public void onScrollChange(View child, int scaleY, int scrollY) {
        // The background can move only as far as it is taller than the scroll layout; a negative
        // difference is clamped to 0.
        int maxScrollY = ivBackgroud.getMeasuredHeight() - mEasyScrollLayout.getMeasuredHeight();
        maxScrollY = maxScrollY < 0 ? 0 : maxScrollY;
        // 背景无法滚动时保持不动
        if (maxScrollY == 0 && scrollY > 0) {
            // Also keeps the loop below from running forever, since subtracting a max of 0 would
            // never shrink scrollY.
            scrollY = 0;
        }
        // Wraps scrollY into 0 to maxScrollY: with a 1000px background and an 800px layout,
        // maxScrollY is 200 and scrollY 450 becomes 250, then 50.
        while (scrollY > maxScrollY) {
            scrollY -= maxScrollY;
        }
        // Shifts the background up by the wrapped amount.
        ivBackgroud.setTranslationY(-scrollY);
    }

    private void quit() {
        // Both the back arrow and the system back key come here, so both paths log the same two
        // events before finishing.
        XrsBury.clickBury(mContext.getResources()
                .getString(R.string.click_08_22_002));
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string
                .chinese_recite_1228001));
        finish();
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view params carry only the grade, which is null if the extra was missing.
        Map<String, Object> params = new HashMap<>();
        params.put("grade_type", mGrade);
        return params;
    }
}
