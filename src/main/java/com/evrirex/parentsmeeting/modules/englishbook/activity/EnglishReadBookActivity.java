/*
 * Runs the picture-book reading screen, hosting one fragment picked by the bookState extra:
 * EvaluteFragment for 2, AnswerFragment for 3, and ListenFragment for anything else.
 * getContentView runs initBundle, so the intent extras fill bookState, oritention, playType and
 * bookId when the layout is chosen, and initView and initData then rely on them. Fragments call
 * the public showAnim, showSlideAnim and showSubmitAnim methods to play Lottie overlays. The score
 * animation's listener plays an asset MP3 when it starts. When it ends, it reports completion
 * through postSubmitStatus, schedules finish through MyHandler, or chains the slide or submit
 * hint. The shared audio player is paused, resumed and released with the activity lifecycle.
 */
package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.compat.Transformer;
import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseEnglishbookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.AnswerFragment;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.EvaluteFragment;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.ListenFragment;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnglishReadBookActivity extends BaseEnglishbookActivity implements View.OnClickListener {


    /**
     * Asset file names opened with getAssets().openFd when scoreView starts; which one plays
     * depends on bookState and showScore.
     */
    private static String MP3_PATH_HIGH_SCORE = "high_score.mp3";
    private static String MP3_PATH_LOW_SCORE = "low_score.mp3";
    private static String MP3_PATH_FINISH = "finish.mp3";

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivSwitch;
    private LottieAnimationView scoreView;
    /**
     * The only fragment started in initData; onClick and the animation listener cast it to the
     * concrete class matching bookState.
     */
    private AbstractEnglishbookFragment fragment;
    // 1 听读 2 跟读 3 答题
    private int bookState;
    /**
     * Extras of the launching intent; the same Bundle is handed to the fragment, and
     * postSubmitStatus reads the course ids from it.
     */
    private Bundle intentExtras;
    private ConfirmAlertDialog exitDialog;
    /**
     * Created in initData; its only job is the delayed FINISH message sent after a listen
     * session's animation ends away from the result view.
     */
    private MyHandler mHandler;
    private static final int FINISH = 1;
    private String bookId;

    /**
     * Book orientation from bookEntity; the value 2 selects the horizontal layout unless bookState
     * is 3.
     */
    private int oritention;
    /**
     * Set by showAnim; in state 1 it decides whether the end of the animation submits status or
     * just finishes after a delay.
     */
    private boolean isAtResult = false;
    private boolean isFromStudy;

    public int totalScore;
    /**
     * Holds the last bitmap drawn by createBitmap, which is pushed into the "image_5" layer of
     * scoreView in state 2.
     */
    private Bitmap img_7Bitmap;
    private ConstraintLayout clSlide;
    private LottieAnimationView slideView;
    private TextView tvSlide;
    private LottieAnimationView submitView;
    private View shadow;
    private FrameLayout root;
    /**
     * Intent extra with default 0; the value 2 selects the recode auto-switch preference key, and
     * any other value selects the system key.
     */
    private int playType;
    /**
     * Score drawn into the bitmap and compared with 70 to pick the sound.
     */
    private int showScore;
    /**
     * Lottie composition name chosen by bookState in initLotties.
     */
    private String lottiePath;
    /**
     * Read back from the saved state and always written as true by onSaveInstanceState; initBundle
     * also sets it to true.
     */
    private boolean oritentionChanged = false;

    @Override
    protected int fragmentLayoutId() {
        return R.id.fl_content_read_englishbook;
    }

    @Override
    protected int getContentView() {
        initBundle();
        // Answer mode (state 3) always uses the vertical layout, even for books with orientation
        // 2.
        if (oritention == 2 && bookState != 3) {
            return R.layout.activity_english_read_book_horizontal;
        } else {
            return R.layout.activity_english_read_book_vertical;
        }
    }


    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back_read_englishbook);
        tvTitle = findViewById(R.id.tv_score_englishbook);
        ivSwitch = findViewById(R.id.iv_switch_title_englishbook);
        scoreView = findViewById(R.id.score_englishbook);
        clSlide = findViewById(R.id.cl_slide_englishbook);
        slideView = findViewById(R.id.slide_englishbook);
        tvSlide = findViewById(R.id.tv_slide_englishbook);
        submitView = findViewById(R.id.submit_englishbook);
        shadow = findViewById(R.id.shadow_read_book_englishbook);
        root = findViewById(R.id.rl_root_read_englishreadbook);
        // The auto page-turn switch exists only in state 1; the two preference keys have different
        // defaults, true for recode and false for system.
        if (bookState == 1) {
            ivSwitch.setVisibility(View.VISIBLE);
            // Fetched lazily here; onClick's switch branch uses this field later and only acts in
            // state 1, so the assignment has already happened.
            if (this.mShareDataManager == null) {
                this.mShareDataManager = ShareDataManager.getInstance();
            }
            boolean isAutoSwitch;
            if (playType == 2) {
                isAutoSwitch = mShareDataManager.getBoolean("sp_englishbook_auto_switch_recode", true, 1);
            } else {
                isAutoSwitch = mShareDataManager.getBoolean("sp_englishbook_auto_switch_system", false, 1);
            }
            ivSwitch.setSelected(isAutoSwitch);
        }
        // Only state 2 gets an exit dialog, so onBackPressed asks for confirmation there, while
        // other states finish directly.
        if (bookState == 2) {
            initExitDialog();
        }
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        String slideText = "左滑切下一页";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(slideText);
        // The end index is exclusive, so characters 3 to 5 of the six-character hint get the
        // highlight colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FFD478_englishbook)), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSlide.setText(spannableString);
    }


    @Override
    protected void initData() {
        // The handler must exist before any animation can end, because onAnimationEnd posts to it.
        mHandler = new MyHandler(this);
        // State 1, and any value other than 2 or 3, falls to the default ListenFragment.
        switch (bookState) {
            case 2:
                fragment = fragment(EvaluteFragment.class, intentExtras);
                break;
            case 3:
                fragment = fragment(AnswerFragment.class, intentExtras);
                break;
            default:
                fragment = fragment(ListenFragment.class, intentExtras);
                break;
        }
        startFragment(fragment);
        // Runs after startFragment; it reads bookState to pick the composition and attach the
        // transformer.
        initLotties();
    }

    private void initExitDialog() {
        // Confirming closes the whole activity; cancelling only dismisses the dialog.
        exitDialog = new ConfirmAlertDialog(EnglishReadBookActivity.this, null, false, 1);
        exitDialog.setCancelShowText("取消");
        exitDialog.setVerifyShowText("确定");
        exitDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exitDialog.initInfo("确认退出跟读吗？", 3);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        clSlide.setOnClickListener(this);
    }

    /**
     * The caller's bundle must carry a serializable bookEntity and a bookState int; without
     * bookEntity, initBundle shows a toast and finishes.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, EnglishReadBookActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_read_englishbook) {
            // Back handling runs first; the tracking event then reads the current page (and page
            // count, where available) from the concrete fragment.
            onBackPressed();
            if (fragment instanceof ListenFragment) {
                EnglishBookListEntity bookEntity = ((ListenFragment) fragment).getBookEntity();
                int currentItem = ((ListenFragment) fragment).getCurrentItem();
                EnglishBookBuryUtil.click_08_31_001(mContext, bookEntity, currentItem);
            } else if (fragment instanceof EvaluteFragment) {
                EnglishBookListEntity bookEntity = ((EvaluteFragment) fragment).getBookEntity();
                int currentItem = ((EvaluteFragment) fragment).getCurrentItem();
                int itemCount = ((EvaluteFragment) fragment).getItemCount();
                EnglishBookBuryUtil.click_08_32_001(mContext, bookEntity, currentItem, itemCount);
            } else if (fragment instanceof AnswerFragment) {
                int currentItem = ((AnswerFragment) fragment).getCurrentItem();
                int itemCount = ((AnswerFragment) fragment).getItemCount();
                EnglishBookBuryUtil.click_08_33_001(mContext, currentItem, itemCount);
            }
        } else if (id == R.id.iv_switch_title_englishbook) {
            // The state is captured before toggling, so selected == true means the switch is being
            // turned off (event 08_31_003), and false means it is turned on (08_31_002).
            boolean selected = ivSwitch.isSelected();
            if (bookState == 1) {
                ivSwitch.setSelected(!selected);
                if (playType == 2) {
                    // Stored per playType, so recode and system playback each remember their own
                    // auto-switch choice.
                    mShareDataManager.put("sp_englishbook_auto_switch_recode", ivSwitch.isSelected(), 1);
                } else {
                    mShareDataManager.put("sp_englishbook_auto_switch_system", ivSwitch.isSelected(), 1);
                }
                if (ivSwitch.isSelected()) {
                    XesToastUtils.showToast("进入自动翻页模式");
                } else {
                    XesToastUtils.showToast("进入手动翻页模式");
                }
                ((ListenFragment) fragment).onSwitch(ivSwitch.isSelected());
                if (fragment instanceof ListenFragment) {
                    EnglishBookListEntity bookEntity = ((ListenFragment) fragment).getBookEntity();
                    if (selected) {
                        EnglishBookBuryUtil.click_08_31_003(mContext, bookEntity);
                    } else {
                        EnglishBookBuryUtil.click_08_31_002(mContext, bookEntity);
                    }
                }
            }
        }else if (id == R.id.cl_slide_englishbook) {
            hideSlideView();
        }
    }


    /**
     * Fills the mode fields from the intent. A missing bookEntity finishes the activity and
     * returns early, leaving bookState and oritention at 0, which getContentView maps to the
     * vertical layout.
     */
    private void initBundle() {
        intentExtras = getIntent().getExtras();
        if (mSavedInstanceState != null) {
            oritentionChanged = mSavedInstanceState.getBoolean("oritentionChanged", false);
        }
        playType = getIntent().getIntExtra("playType", 0);
        EnglishBookListEntity bookEntity = (EnglishBookListEntity) getIntent().getSerializableExtra("bookEntity");
        if (bookEntity == null) {
            XesToastUtils.showToast("数据异常请重试");
            finish();
            return;
        }
        oritention = bookEntity.getOrientation();
        if (oritention != 1) {
            if (!oritentionChanged) {
            }
        }
        oritentionChanged = true;
        // getInt returns 0 when the key is absent, which initData treats like the default listen
        // mode.
        bookState = intentExtras.getInt("bookState");
        bookId = bookEntity.getBookId();
        isFromStudy = intentExtras.getBoolean("isFromStudy", false);
        // Debug analytics event carrying the whole bookEntity serialized as JSON.
        UmsAgentManager.umsAgentDebug(this, "post_bookinfo_page_readbook", JSON.toJSONString(bookEntity));
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    @Override
    protected void onBackPressedNotice(List<AbstractEnglishbookFragment> fragmentStack) {

    }


    /**
     * A String overload that writes into tvTitle, the score text view found in initView.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public int getScreenOritention() {
        return oritention;
    }

    /**
     * Redraws the score bitmap on every call; in state 2 it is swapped into the composition's
     * "image_5" layer, so each page shows its own score before the animation replays.
     */
    public void showAnim(int score, boolean isAtResult) {
        this.isAtResult = isAtResult;
        this.showScore = score;
        createBitmap();
        if (bookState == 2) {
            scoreView.updateBitmap("image_5", img_7Bitmap);
        }
        scoreView.setVisibility(View.VISIBLE);
        scoreView.playAnimation();
    }

    public void hideScoreView() {
        scoreView.cancelAnimation();
        scoreView.setVisibility(View.GONE);
    }

    /**
     * Shows the swipe hint once per mode. After the flag under the mode's key is stored, later
     * calls return at once. State 1 uses the listen key, and every other state uses the evaluate
     * key.
     */
    public void showSlideAnim() {
        String key = "";
        if (bookState == 1) {
            key = "sp_englishbook_slide_listen";
        } else {
            key = "sp_englishbook_slide_evaluate";
        }
        if (ShareDataManager.getInstance().getBoolean(key, false, 2)) {
            return;
        }
        clSlide.setVisibility(View.VISIBLE);
        slideView.playAnimation();
        // The flag is written as soon as the hint starts, so hiding it early through a tap still
        // counts as shown.
        ShareDataManager.getInstance().put(key, true, 2);
    }

    public void hideSlideView() {
        slideView.cancelAnimation();
        clSlide.setVisibility(View.GONE);
    }

    public void showSubmitAnim() {
        submitView.setVisibility(View.VISIBLE);
        submitView.playAnimation();
    }

    public void hideSubmitView() {
        submitView.cancelAnimation();
        submitView.setVisibility(View.GONE);
    }

    /**
     * Draws the score into a 260×137 bitmap. The digits start at 130 − w/2 and end at 130 + w/2,
     * and the smaller unit character begins right at that end point. For example, with w = 60 the
     * digits span x = 100–160 and the unit starts at 160, raised 2dp above the shared baseline.
     */
    private Bitmap createBitmap() {
        int width = 130;
        Bitmap tempBitmap = Bitmap.createBitmap(width * 2, 137, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(tempBitmap);
        cv.drawBitmap(tempBitmap, 0, 0, null);
        Paint textPaint = new Paint();
        Paint dunwei = new Paint();
        textPaint.setTextSize(XesDensityUtils.dp2px(36f));
        dunwei.setTextSize(XesDensityUtils.dp2px(18f));
        float textWidth = textPaint.measureText(String.format("%s", showScore));
        textPaint.measureText("分");
        textPaint.setColor(getColor(R.color.white));
        dunwei.setColor(getColor(R.color.white));
        textPaint.setFakeBoldText(true);
        dunwei.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        dunwei.setAntiAlias(true);
        // The baseline centres the large text vertically, then shifts it 4dp lower.
        int baseline = getBaseline(tempBitmap.getHeight(), textPaint) + XesDensityUtils.dp2px(4);
        cv.drawText(String.format("%s", showScore), width - textWidth / 2, baseline, textPaint);
        cv.drawText("分", width + textWidth / 2, baseline - XesDensityUtils.dp2px(2), dunwei);
        img_7Bitmap = tempBitmap;
        return img_7Bitmap;
    }

    /**
     * Centres text of the paint's height inside bigheight. For example, height 137 with ascent −80
     * and descent 20 gives (137 − 100)/2 + 80 = 98.5, which is truncated to 98.
     */
    public int getBaseline(float bigheight, Paint painty) {
        return (int) ((bigheight - (painty.descent() - painty.ascent())) / 2 - painty.ascent());
    }

    /**
     * Binds the compat animations. Both orientations resolve to the same composition name in
     * states 1 and 2, and only state 2 attaches a transformer that swaps the img_5.png asset for a
     * freshly drawn score bitmap.
     */
    private void initLotties() {
        slideView.setCompatName("englishbook_slide");
        submitView.setCompatName("englishbook_submit");
        switch (bookState) {
            case 1:
                if (oritention == 1) {
                    lottiePath = "englishbook_finish";
                } else {
                    lottiePath = "englishbook_finish";
                }
                break;
            case 2:
                if (oritention == 1) {
                    lottiePath = "englishbook_score";
                } else {
                    lottiePath = "englishbook_score";
                }
                break;
            case 3:
                lottiePath = "englishbook_praise";
                break;
        }
        if (bookState != 2) {
            scoreView.setCompatName(lottiePath);
        } else {
            scoreView.setCompatName(lottiePath, new Transformer() {
                @Override
                public Bitmap transformBitmap(LottieImageAsset asset, Bitmap originalBitmap) {
                    String fileName = asset.getFileName();
                    if ("img_5.png".equals(fileName)) {
                        return createBitmap();
                    }
                    return originalBitmap;
                }
            });
        }
        scoreView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                String mp3Path;
                // State 1 plays the finish sound and shows the shadow. Other states pick by score:
                // 70 or more is high and 69 or less is low.
                if (bookState == 1) {
                    mp3Path = MP3_PATH_FINISH;
                    shadow.setVisibility(View.VISIBLE);
                } else {
                    if (showScore >= 70) {
                        mp3Path = MP3_PATH_HIGH_SCORE;
                    } else {
                        mp3Path = MP3_PATH_LOW_SCORE;
                    }
                }
                // A missing asset raises IOException, which is only printed, so the animation
                // continues without sound.
                try {
                    AssetFileDescriptor fileDescriptor = getAssets().openFd(mp3Path);
                    AudioPlayerManager.get(ContextManager.getApplication()).start(fileDescriptor);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bookState == 1) {
                    // At the result view, completion is reported to the server first. On success
                    // the activity finishes; on failure or error a toast shows and the screen
                    // stays open.
                    if (isAtResult) {
                        postSubmitStatus(new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                if (!(EnglishReadBookActivity.this.bookState == 3 || EnglishReadBookActivity.this.bookState == 1)) {
                                    return;
                                }
                                EnglishReadBookActivity.this.finish();
                            }

                            @Override
                            public void onPmFailure(Throwable error, String msg) {
                                super.onPmFailure(error, msg);
                                XesToastUtils.showToast(msg);
                            }

                            @Override
                            public void onPmError(ResponseEntity responseEntity) {
                                super.onPmError(responseEntity);
                                XesToastUtils.showToast(responseEntity.getErrorMsg());
                            }
                        });
                    } else {
                        // Outside the result view, FINISH is delivered after 1000 ms through
                        // MyHandler.
                        mHandler.sendEmptyMessageDelayed(FINISH, 1000);
                    }
                } else if (bookState == 2) {
                    // In state 2 the fragment refreshes the learner's recording view, then the
                    // submit hint shows on the last page and the swipe hint on any other page.
                    if ((fragment instanceof EvaluteFragment)) {
                        ((EvaluteFragment) fragment).renderMyVoiceView();
                        if (((EvaluteFragment) fragment).isLastPage()) {
                            showSubmitAnim();
                        } else {
                            showSlideAnim();
                        }
                    }
                }
                // The overlay is hidden after every completed run, whatever the state; in state 3
                // this is the only effect.
                scoreView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void showScore(int score) {
    }

    /**
     * Holds the activity through a SoftReference, so a pending FINISH message does not keep it
     * strongly reachable; if the reference has been cleared, the message is ignored.
     */
    static class MyHandler extends Handler {

        private SoftReference<EnglishReadBookActivity> mReference;

        MyHandler(EnglishReadBookActivity activity) {
            mReference = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EnglishReadBookActivity activity = mReference.get();
            if (msg.what == FINISH && activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Maps bookState 1/2/3 to the request type "0"/"1"/"2", and always sends status "1". When
     * opened from a study plan, it adds the course ids from the extras, sending chapterId under
     * the name planId. isFromStudy is passed on so the API can choose its request.
     */
    public void postSubmitStatus(HttpCallBack httpCallBack) {
        Map<String, Object> arg = new HashMap<>();
        if (bookState == 1) {
            arg.put("type", String.valueOf(0));
        } else if (bookState == 2) {
            arg.put("type", String.valueOf(1));
        } else if (bookState == 3) {
            arg.put("type", String.valueOf(2));
        }
        arg.put("status", String.valueOf(1));
        arg.put("bookId", bookId);
        if (isFromStudy) {
            arg.put("stuCourseId", intentExtras.getString("stuCourseId"));
            arg.put("courseId", intentExtras.getString("courseId"));
            arg.put("planId", intentExtras.getString("chapterId"));
        }
        EnglishBookApiAlls.getInstance(this).postSubmitStatus(arg, isFromStudy, httpCallBack);
    }

    /**
     * The fragment back stack gets the first chance to handle back. If it does not consume the
     * press, state 2 shows the exit dialog (at most one at a time), and every other state finishes
     * at once.
     */
    @Override
    public void onBackPressed() {
        if (!onBackStackFragment()) {
            if (exitDialog != null) {
                if (!exitDialog.isDialogShow()) {
                    exitDialog.showDialog();
                }
            } else {
                finish();
            }
        }
        onBackPressedNotice(mFragmentStack);
    }

    /**
     * Closes an open exit dialog, then stops and releases the application-wide audio player that
     * the animation sounds use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null && exitDialog.isDialogShow()) {
            exitDialog.cancelDialog();
        }
        AudioPlayerManager.get(ContextManager.getApplication()).stop();
        AudioPlayerManager.get(ContextManager.getApplication()).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same shared player is resumed here and paused in onPause, so sounds follow the
        // activity's visibility.
        AudioPlayerManager.get(ContextManager.getApplication()).resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayerManager.get(ContextManager.getApplication()).pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        XrsCrashReport.d("englishbooktoolarge", "EnglishReadBookActivity onsaveinstance");
        super.onSaveInstanceState(outState);
        // Marks the saved state, so a recreated instance reads oritentionChanged as true in
        // initBundle.
        outState.putBoolean("oritentionChanged", true);
    }
}
