/*
 * Shows one page of an English picture book for read-aloud evaluation, picking a layout from the
 * page's orientation code and filling it with the page image and HTML text. getContentView runs
 * first and loads the book and page from the hosting activity's intent, so every later step
 * depends on its work. A tap leads to evalute, which plays a short ding sound; when the sound
 * completes, the presenter starts speech assessment, and its callbacks report the score to the
 * activity and recolor words by phoneme score. The last scoring result is kept across recreation
 * through the saved-instance bundle, and view references are dropped in onDestroyView.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EvalutePageContract;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SectionWordEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.EvalutePagePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvalutePagerFragment extends BaseEnglishbookFragment implements EvalutePageContract.View, View.OnClickListener{
    private TextView tvWordText;
    private LinearLayout llScrollContent;
    private EnglishBookPagesEntity mBookPage;
    private List<SectionWordEntity> mVoiceSectionWordEntityList;
    private ImageView  ivImage;
    private EnglishReadBookActivity bookActivity;
    private EnglishBookListEntity bookEntity;
    private int mType;
    private int pageIndex;
    /**
     * Bundle key under which the last scoring result is saved and restored.
     */
    private String EVALUTE_RESULT="evalute_result";
    private int viewType;
    /**
     * Counts how many of the two content parts, the image and the non-empty text, have finished
     * loading; the text area is shown when it reaches 2.
     */
    private int successCount=0;
    private EvalutePageContract.Presenter mPresenter;
    //语音测评model
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Text sent to the presenter for scoring; falls back to the TextView's text when the page has
     * no content.
     */
    private String orignalText="";
    private ImageView ivShadow;
    private LinearLayout llTxtArea;
    /**
     * Layout chosen in getContentView; stays 0 if the orientation code matches none of the cases.
     */
    private int layoutId;
    private View.OnLayoutChangeListener listener;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private ResultEntityDelegate mResultEntity;
    /**
     * True from the start of the ding sound until it completes, stops or fails, so callers can
     * tell evaluation is about to begin.
     */
    private boolean isPlayingDingMusic;
    @Override
    protected int getContentView() {

        // initBundle must run here, before the layout is chosen, because viewType, bookEntity and
        // mBookPage are all set inside it.
        initBundle();
        // viewType is the page's orientation code; for example, code 11 gets the portrait
        // image-over-text layout and code 7 the landscape text-only layout.
        switch (viewType){
            case 1:
            case 2:
            case 11:
            case 12:
                //竖屏单图加文
                layoutId=R.layout.activity_english_read_book_portrait_up_image_downtext_pager;
                break;
            case 3:
            case 4:
                //横屏单图加文
                layoutId=R.layout.activity_english_read_book_landscape_up_image_downtext_pager;
                break;
            case 5:
            case 6:
                //横屏左右排版
                layoutId=R.layout.activity_english_read_book_landscape_left_image_righttext_pager;
                break;
            case 7:
                //横屏纯文字
                layoutId=R.layout.activity_english_read_book_landscape_full_text_pager;
                break;
            case 8:
                //竖屏纯文字
                layoutId=R.layout.activity_english_read_book_portrait_full_text_pager;
                break;
            case 9:
                //竖屏纯图
                layoutId=R.layout.activity_english_read_book_portrait_full_image_pager;
                break;
            case 10:
                //横屏纯图
                layoutId=R.layout.activity_english_read_book_landscape_full_image_pager;
                break;
        }
        return layoutId;
    }

    View mView;

    @Override
    protected void initView(View mView) {
        this.mView=mView;
        tvWordText=(TextView) mView.findViewById(R.id.tv_activity_english_read_book_pagr);
        ivImage=(ImageView) mView.findViewById(R.id.iv_activity_english_read_book_pager);
        llTxtArea = (LinearLayout) mView.findViewById(R.id.ll_txt_area_evalute_englishbook);
        ivShadow = (ImageView) mView.findViewById(R.id.iv_alpha_shadow_englishbook);
        llScrollContent = (LinearLayout) mView.findViewById(R.id.ll_scroll_content_englishbook);
        // Shows the fade shadow only when the scroll content's bottom reaches past the shadow's
        // top and the text spans more than one line; a single line never needs it.
        listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left,
                                                 int top, int right, int bottom, int oldLeft, int oldTop,
                                                 int oldRight, int oldBottom) {
                // Views are nulled in onDestroyView, so a late layout pass must not touch them.
                if (tvWordText == null || ivShadow == null) {
                    return;
                }
                if (bottom > ivShadow.getTop()) {
                    if (tvWordText.getLineCount() != 1) {
                        ivShadow.setVisibility(View.VISIBLE);
                    } else {
                        ivShadow.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ivShadow.setVisibility(View.INVISIBLE);
                }
            }
        };
        if (null != llScrollContent) {
            llScrollContent.addOnLayoutChangeListener(listener);
        }

        // On a tablet showing a landscape image-over-text page, the image is capped at 450dp.
        if ((viewType==3||viewType==4) && DeviceUtils.isTablet(mActivity)) {
            if (DeviceUtils.isTablet(mActivity)) {
                ivImage.setMaxHeight(XesDensityUtils.dp2px(450));
            } else {
                ivImage.setMaxHeight(XesDensityUtils.dp2px(200));
            }
        }
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        // Tells the parent evaluation screen through EventBus to render its state "1"; the result
        // callbacks below send state "3".
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(),"renderView",String.valueOf(1)));
        mPresenter = new EvalutePagePresenter(this);
        // The new speech engine is used when the remote config "aiSpeechEval" equals "1", and
        // always in debug builds.
        boolean ignoreConfig = TextUtils.equals(PzcenterBll.getInstance().getConfigure("aiSpeechEval"),"1");
        if(AppConfig.DEBUG){
            ignoreConfig = true;
        }
        speechManagerDelegate =  SpeechManagerDelegate.getInstance(bookActivity.getApplicationContext());
        speechManagerDelegate.setUseNewSpeech(ignoreConfig);

        SpeechInitParam mParam = new SpeechInitParam("Picture_book",true, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(mParam, null);
        // An image load that fails still counts toward successCount, because onFail calls
        // onSuccess, so the text area is not held hidden by a broken image.
        if(!TextUtils.isEmpty( mBookPage.getBookImagePath())) {
            ImageLoader.with(getActivity()).load(mBookPage.getBookImagePath()).into(ivImage, new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    successCount+=1;
                    if(tvWordText!=null&&!TextUtils.isEmpty(mBookPage.getPageContent())) {
                        // Example: image first gives count 1, then the text block below gives 2
                        // and shows the area; if the text is counted first, this callback makes it
                        // 2.
                        if (successCount == 2) {
                            llTxtArea.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFail() {
                    onSuccess(null);
                }
            });
        }
        orignalText = mBookPage.getPageContent();

        // The line count read right after setText may be 0 until layout runs, so the layout
        // listener also updates the shadow.
        if(null != tvWordText && null != orignalText){
            tvWordText.setText(Html.fromHtml(orignalText));
            if (tvWordText.getLineCount() == 1) {
                ivShadow.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(orignalText)) {
                successCount+=1;
                if(successCount!=2) {
                    // Text-only layouts (7 and 8) have no image to wait for, so the text area
                    // shows as soon as the text is set.
                    if (viewType == 7 || viewType == 8) {
                        llTxtArea.setVisibility(View.VISIBLE);
                    }
                }else{
                    llTxtArea.setVisibility(View.VISIBLE);
                }
            }
        }
        //测评过，刷新分数
       showScore(bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getTotalScore());
        // Prefers the result kept in memory, then one saved before recreation; with neither,
        // wordChangeColor returns at once and the text keeps its plain color.
        ResultEntityDelegate result = mResultEntity != null ? mResultEntity : savedInstanceState != null ?
                (ResultEntityDelegate)savedInstanceState.getParcelable(EVALUTE_RESULT) : null;
        wordChangeColor(bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getTotalScore(), result);
    }

    @Override
    protected void lazyLoad(Bundle savedInstanceState) {
        logger.i("index: "+pageIndex);
        // Resets the counter so a repeat load counts image and text from zero again; otherwise it
        // could pass 2 and the text area would never be shown by the equality checks.
        successCount=0;
        initData(savedInstanceState);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Only the evaluation type and page index go into the arguments; the book itself is read from
     * the hosting activity's intent extra "bookEntity" in initBundle.
     */
    public static EvalutePagerFragment newInstance(int evaluteType,EnglishBookListEntity readEnglishBookEntity,int pageIndex) {
        Bundle args = new Bundle();
        EvalutePagerFragment fragment = new EvalutePagerFragment();
        args.putInt("evaluteType",evaluteType);
        args.putInt("pageIndex",pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments every field stays unset, and the later calls on bookEntity or mBookPage
     * would fail, so the fragment must be built through newInstance.
     */
    private void initBundle() {
        Bundle bundle=getArguments();
        if(bundle==null){
            return;
        }
        bookActivity=(EnglishReadBookActivity) getActivity();
        bookEntity=(EnglishBookListEntity) bookActivity.getIntent().getSerializableExtra("bookEntity");
        pageIndex=bundle.getInt("pageIndex");
        mBookPage=bookEntity.getEnglishBookPagesEntityList().get(pageIndex);
        mType=bundle.getInt("evaluteType");
        // The page's orientation value selects both the layout and the tablet image cap.
        viewType=bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getOrientation();

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void speechBegin() {

    }

    /**
     * Highlights words as audio plays: every pending word whose start time is at or before
     * progress is colored and then removed from the pending copy. Each match builds a fresh span
     * over the plain page content, so only the last matched word stays highlighted. Example:
     * progress 1200 with pending starts 0, 800 and 1500 colors the words at 0 and 800, leaves 800
     * highlighted, and keeps 1500 pending. initVoiceTempArray must have run, or nothing happens.
     */
    public void onPlayProgress(int progress){
        if (tvWordText == null) {
            return;
        }
        List<SectionWordEntity> plist = bookEntity.getEnglishBookPagesEntityList().get(pageIndex).getSectionWordEntityList();
        if (plist == null || mVoiceSectionWordEntityList == null) {
            return;
        }
        String content = mBookPage.getPageContent();
        for (int i = 0; i < mVoiceSectionWordEntityList.size(); i++) {
            SectionWordEntity item = mVoiceSectionWordEntityList.get(i);
            if (progress >= item.getStartTime()) {
                SpannableString span = new SpannableString(content);
                int startPosition = item.getStartPosition();
                int endPosition = item.getEndPosition();
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(bookActivity, R.color.color_64D500_englishbook)), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvWordText.setText(span);
                mVoiceSectionWordEntityList.remove(i);
                // Steps back after removing so the element moved into slot i is not skipped.
                i--;
            }
        }
    }

    @Override
    public void speechSuccess(int totalScore) {
        this.totalScore = totalScore;
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(),"renderView",String.valueOf(3)));
        if (pageIndex == bookEntity.getEnglishBookPagesEntityList().size() - 1) {
            ((EnglishReadBookActivity) mActivity).showAnim(totalScore,true);
        }else {
            ((EnglishReadBookActivity) mActivity).showAnim(totalScore,false);
        }

    }

    @Override
    public void speechError() {
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(),"renderView",String.valueOf(3)));
        showToast("请认真朗读哦");
        if (pageIndex == bookEntity.getEnglishBookPagesEntityList().size() - 1) {
            ((EnglishReadBookActivity)mActivity).showSubmitAnim();
        }else {
            ((EnglishReadBookActivity)mActivity).showSlideAnim();
        }
    }

    @Override
    public void showToast(String msg) {
        XesToastUtils.showToast(msg);
    }

    @Override
    public void speechRefuse() {
        EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(),"renderView",String.valueOf(3)));
        showToast("请认真朗读哦");
        if (pageIndex == bookEntity.getEnglishBookPagesEntityList().size() - 1) {
            ((EnglishReadBookActivity)mActivity).showSubmitAnim();
        }else {
            ((EnglishReadBookActivity)mActivity).showSlideAnim();
        }

    }

    @Override
    public void speechEnd() {

    }
    /**
     * Makes a fresh copy of the page's word timings for onPlayProgress to consume, leaving the
     * page's own list unchanged; call it before each playback.
     */
    public void initVoiceTempArray(){
        mVoiceSectionWordEntityList = new ArrayList<>();
        if (null!=mBookPage&&mBookPage.getSectionWordEntityList()!= null) {
            mVoiceSectionWordEntityList.addAll(mBookPage.getSectionWordEntityList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null!=speechManagerDelegate) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
        }
        if (null != mPresenter) {
            if(mPresenter instanceof EvalutePagePresenter) {
                ((EvalutePagePresenter)mPresenter).onDestroy();
                mPresenter = null;
            }
        }
    }

    /**
     * Starts the ding-then-evaluate flow and sets the text back to plain dark color, clearing any
     * earlier word colors.
     */
    public void prepareEvalute(){
        evalute();
        if(null!=tvWordText&&!TextUtils.isEmpty( mBookPage.getPageContent())) {
            tvWordText.setText(Html.fromHtml(mBookPage.getPageContent()));
            tvWordText.setTextColor(ContextCompat.getColor(bookActivity, R.color.COLOR_333333));
            if (tvWordText.getLineCount() == 1) {
                if (null != ivShadow) {
                    ivShadow.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Evaluation needs live views and page text; otherwise a toast says the page does not support
     * evaluation and the parent is told to allow paging again.
     */
    public void evalute() {

        if(null!=tvWordText&&!XesStringUtils.isEmpty(mBookPage.getPageContent())) {
            isPlayingDingMusic = true;
            // Stops whatever the shared player is playing so the ding is not mixed with page
            // audio.
            AudioPlayerManager.get(ContextManager.getApplication()).stop();
            tvWordText.setText(Html.fromHtml(mBookPage.getPageContent()));
            tvWordText.setTextColor(ContextCompat.getColor(bookActivity, R.color.COLOR_333333));
            AssetFileDescriptor fd = null;
            try {
                fd = mActivity.getAssets().openFd("ding_english.mp3");
            } catch (IOException e) {
                isPlayingDingMusic = false;
                e.printStackTrace();
            }
            AudioPlayerManager.get(ContextManager.getApplication()).start(fd, 100, new PlayerCallback() {
                @Override
                public void onGetMaxDuration(int duration) {
                    super.onGetMaxDuration(duration);
                }

                @Override
                public void onProgress(int p, Object id, AudioPlayerManager apm) {
                    super.onProgress(p, id, apm);
                }

                @Override
                public void onCompletion(Object id, AudioPlayerManager apm) {
                    // A null presenter means the view was torn down while the ding played, so only
                    // the flag is cleared and no assessment starts.
                    if (mPresenter == null) { isPlayingDingMusic = false; return; }
                    orignalText= mBookPage.getPageContent();
                    if(TextUtils.isEmpty(orignalText)) {
                        orignalText = tvWordText.getText().toString();
                    }
                    // Speech assessment starts only after the ding finishes, so the prompt sound
                    // is not picked up in the recording.
                    mPresenter.evalute(speechManagerDelegate, bookEntity, orignalText, pageIndex);
                    isPlayingDingMusic = false;
                }

                @Override
                public void onPause(Object id, AudioPlayerManager apm) {
                    super.onPause(id, apm);
                }

                @Override
                public void onStop(Object id, AudioPlayerManager apm) {
                    super.onStop(id, apm);
                    isPlayingDingMusic = false;
                }

                @Override
                public void onError(String msg, Object id, AudioPlayerManager apm) {
                    super.onError(msg, id, apm);
                    isPlayingDingMusic = false;
                }

                @Override
                public void onPlaying(Object id, AudioPlayerManager apm) {
                    super.onPlaying(id, apm);
                }
            });
        }else {
            XesToastUtils.showToast("本页不支持测评哦！");
            EventBus.getDefault().post(new SubscribeEventBean(EvaluteFragment.class.getSimpleName(),"enableScroll","true"));
        }
    }

    /**
     * Both this and cancelEvalute act on the manager got from the application context, not through
     * the speechManagerDelegate field.
     */
    public void stopEvalute(){
        SpeechManagerDelegate.getInstance(ContextManager.getApplication()).stop();
    }

    public void cancelEvalute(){
      SpeechManagerDelegate.getInstance(ContextManager.getApplication()).cancel();
    }


    /**
     * Puts the page text back in plain dark color with no per-word coloring.
     */
    public void resetTxtColor(){
        if(mBookPage!=null) {
            String content = mBookPage.getPageContent();
            if (content != null) {
                if (tvWordText != null) {
                    tvWordText.setText(Html.fromHtml(content));
                    tvWordText.setTextColor(ContextCompat.getColor(bookActivity, R.color.COLOR_333333));
                }
            }
        }
    }

    /**
     * Last known page score, set both by showScore and by speechSuccess.
     */
    private int totalScore=0;

    public int getTotalScore(){
        return totalScore;
    }


    /**
     * Also copies the score into the hosting activity's totalScore field.
     */
    @Override
    public void showScore(int score) {
        totalScore = score;
        if(mActivity!=null){
            ((EnglishReadBookActivity)mActivity).totalScore = score;
        }
    }

    @Override
    public void wordChangeColor(int totalScore,ResultEntityDelegate resultEntityDelegate) {
        // A null result leaves the current text colors as they are.
        if (resultEntityDelegate == null) {
            return;
        }
        // Kept so onSaveInstanceState can store it and a later initData can reapply it.
        mResultEntity = resultEntityDelegate;
        //词语变色
        List<PhoneScoreDelegate> scoreList = new ArrayList<>();
        if (resultEntityDelegate != null) {
            scoreList = resultEntityDelegate.getLstPhonemeScore();
        }
        String initText = mBookPage.getPageContent();
        String[] arr = initText.split(" ");
        String[] arrTitle = initText.split(":", 2);


        // With no per-word scores the whole text is colored by the total: below 60 red, 60 or more
        // dark.
        if (scoreList.isEmpty()) {
            if (totalScore < 60) {
                tvWordText.setTextColor(mActivity.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvWordText.setTextColor(mActivity.getResources().getColor(R.color.COLOR_333333));
            }
        } else {
            if (arrTitle.length >= 2) {
                String[] cont = arrTitle[1].split(" ");
                changeEvaText(scoreList, arrTitle[0]+":", cont);
            } else {

                changeEvaText(scoreList, "", arr);
            }

        }

    }

    /**
     * Wraps each space-separated token in a font tag: red when a matching word score is below 60,
     * dark otherwise. A token matches when its upper-cased form contains the score's word label,
     * and a later matching score replaces an earlier one because each rebuild starts from the
     * original token. Example: token "like," becomes "LIKE,", which contains "LIKE"; a score of 45
     * makes it red. Tokens with no match stay plain.
     */
    private void changeEvaText(List<PhoneScoreDelegate> scoreList, String title, String[] arr){
        StringBuilder result = new StringBuilder();
        // The elapsed time for the coloring loop is only printed to standard output.
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < arr.length; i++) {
            String de = arr[i];
            for (int j = 0; j < scoreList.size(); j++) {
                PhoneScoreDelegate scoreEntity = scoreList.get(j);
                String label = scoreEntity.getWord();
                if (de.toUpperCase().contains(label)) {
                    if (scoreEntity.getScore()< 60) {
                        arr[i] = "<font color=#f13232>" + de + "</font>";
                    } else {
                        arr[i] = "<font color=#333333>" + de + "</font>";
                    }

                }
            }

            // Rejoining with a single space adds one trailing space to the rebuilt text.
            result.append(arr[i] + " ");
        }
        long lastTime = System.currentTimeMillis() - startTime;
        System.out.print("---------lastTime = "+lastTime);
        tvWordText.setText(Html.fromHtml(title+result.toString()));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the scoring result only when one exists, so a page never scored restores with
        // plain colors.
        if (mResultEntity != null) {
            logger.i("EvalutePagerFragment save resultentity");
            outState.putParcelable(EVALUTE_RESULT, mResultEntity);
        }
        XrsCrashReport.d("englishbooktoolarge","EvaluatePagerFragment onsaveinstance");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The presenter is released here as well as in onDestroy; nulling it makes a ding
        // completion after this point skip the assessment.
        if (null != mPresenter) {
            if (mPresenter instanceof EvalutePagePresenter) {
                ((EvalutePagePresenter) mPresenter).onDestroy();
                mPresenter = null;
            }
        }
        if (null != ivImage) {
            if (null != ivImage.getDrawingCache()) {
                ivImage.getDrawingCache().recycle();
            }
            ivImage = null;
        }

        // The listener is removed while llScrollContent is still referenced; nulling the view
        // fields afterward makes later callbacks such as onPlayProgress stop at their null checks.
        if (null != llScrollContent) {
            llScrollContent.removeOnLayoutChangeListener(listener);
        }
        ivShadow = null;
        llScrollContent = null;
        tvWordText = null;
        llTxtArea = null;
        mView= null;
        super.onDestroyView();
    }

    /**
     * Lets the hosting screen check whether the pre-evaluation ding is still in progress.
     */
    public boolean isPlayingDingMusic() {
        return isPlayingDingMusic;
    }
}
