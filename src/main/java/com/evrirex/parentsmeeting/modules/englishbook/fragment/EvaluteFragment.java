/*
 * Runs the read-aloud evaluation screen for one English picture book: a non-swipeable ViewPager of
 * per-page fragments, a system-voice button that plays the page's reference audio, a record button
 * and a my-voice button that replays the child's recording with its score. The host activity
 * creates it; it reads the book from its arguments, builds the pager, resumes at the page saved in
 * EnglishBookDao and auto-plays that page's audio one second later through MyHandler. Playback and
 * submit results come back from the presenter through the contract callbacks, and other components
 * steer it with EventBus messages addressed to "EvaluteFragment". The field currentState (1 ready,
 * 2 recording, 3 finished) decides what the record button does next. Leaving the last page by a
 * drag triggers the result flow, and a successful submit opens the result activity and closes the
 * host activity.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.activity.PbLandscapeActivity;
import com.evrirex.parentsmeeting.modules.englishbook.activity.PbResultActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.EvaluteFragmentAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.EvaluteFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.EvaluteFragmentPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.FixedSpeedScroller;
import com.evrirex.parentsmeeting.modules.englishbook.widget.NoScrollViewPager;
import com.evrirex.parentsmeeting.modules.englishbook.widget.WhewView;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 跟读
 */
public class EvaluteFragment extends AbstractEnglishbookFragment implements EvaluteFragmentContract.View, ViewPager.OnPageChangeListener, View.OnClickListener {


    private NoScrollViewPager viewPager;
    private ImageView ivMyVoice;
    private TextView tvMySore;
    private LinearLayout llMyVoice;
    private ImageView ivEvalute;
    private TextView tvEvalute;
    private EvaluteFragmentAdapter pagerAdapter;
    private EnglishBookListEntity bookEntity;
    private EvaluteFragmentContract.Presenter mPresenter;
    private FrameLayout flEvaluate;
    private LinearLayout llSystemVoice;
    private FrameLayout flSystemVoice;
    private ImageView ivSystemVoice;
    private WhewView wv;
    private EnglishReadBookActivity mActivity;
    private Bundle argsBundle;
    private MediaPlayer mediaPlayer;
    private String audioPath;
    /**
     * Delayed auto-play of the current page's audio; scheduled one second after the first page is
     * shown and after each page change.
     */
    private static final int EVENT_PLAY = 1;
    /**
     * Posted by MyHandler when the current page has no audio path; cleared by onPageSelected and
     * by a click on the record button.
     */
    private static final int EVENT_NEXT_PAGE = 2;
    private WhewView wvMyVoice;
    private int mType;

    /**
     * True while the selected page is the last one; onPageSelected sets it and showTipAnim reads
     * it.
     */
    private boolean isLastPage = false;
    /**
     * True only while the user is dragging the pager (scroll state 1), so the result flow starts
     * only on a drag past the last page, not on a programmatic page change.
     */
    private boolean isDragPage = false;
    /**
     * Guards goResult so a drag past the last page starts it only once; only the cancel button of
     * cancelDialog sets it back to true.
     */
    private boolean canJumpPage = true;
    private VerifyCancelAlertDialog cancelDialog;
    /**
     * The state last passed to renderControllerView: 1 ready to follow-read, 2 recording, 3
     * finished with a score. onClick dispatches the record button on it.
     */
    private int currentState;

    /**
     * Carries the delayed auto-play message; created in initData and cleared of all messages in
     * onDestroy.
     */
    public MyHandler myHandler;


    @Override
    public void showToast(String content) {
        XesToastUtils.showToast(content);
    }

    /**
     * Chooses the layout before any view exists, so the host activity must already be an
     * EnglishReadBookActivity and initBundle must run first. A screen orientation value of 1
     * selects the vertical layout; any other value selects the horizontal one.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        mActivity = (EnglishReadBookActivity) this.getActivity();
        initBundle();
        if (mActivity.getScreenOritention() == 1) {
            view = inflater.inflate(R.layout.fragment_evalute_vertical, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_evalute_horizental, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
        XrsBury.onFragmentPvStart(EvaluteFragment.class);
    }


    /**
     * Ends the page-view event begun in onResume and attaches the current page's total score, the
     * zero-based page being left, the page count and the fixed reading mode 2. Any exception while
     * filling the JSON is caught, so the end event is sent even with partial data.
     */
    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", XesGradeUtils.getSelectGradeId());
            if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > 0) {
                // Asks the adapter for the fragment at the current position; only an
                // EvalutePagerFragment contributes a page_mark.
                Fragment item = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (item instanceof EvalutePagerFragment) {
                    jsonObject.put("page_mark", ((EvalutePagerFragment) item).getTotalScore());
                }
            }
            if (viewPager != null) {
                jsonObject.put("quit_pagenumber", viewPager.getCurrentItem());
            }
            if (pagerAdapter != null) {
                jsonObject.put("total_page", pagerAdapter.getCount());
            }
            jsonObject.put("picbook_readortalk", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(EvaluteFragment.class, jsonObject.toString());
    }



    /**
     * Binds every view the fragment uses; the record button, both voice buttons and the score text
     * all come from whichever layout onCreateView inflated.
     */
    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.vp_evalute_read_book_englishbook);
        ivMyVoice = view.findViewById(R.id.iv_my_voice_englishbook);
        tvMySore = view.findViewById(R.id.tv_my_score_englishbook);
        llMyVoice = view.findViewById(R.id.ll_my_voice_englishbook);
        ivEvalute = view.findViewById(R.id.iv_evalute_englishbook);
        tvEvalute = view.findViewById(R.id.tv_evalute_englishbook);
        flEvaluate = view.findViewById(R.id.fl_evalute_englishbook);
        llSystemVoice = view.findViewById(R.id.ll_system_voice_englishbook);
        flSystemVoice = view.findViewById(R.id.fl_system_voice_englishbook_bg);
        ivSystemVoice = view.findViewById(R.id.iv_system_voice_englishbook);
        wvMyVoice = view.findViewById(R.id.wv_my_voice_englishbook);
        wvMyVoice.setStrokeWidth(6);
        wvMyVoice.setStartRadius(21);
        wv = view.findViewById(R.id.wv_englishbook);
        // The system-voice icon must hold an AnimationDrawable; frame 2 is used as its idle image
        // here, in renderControllerView and in stopTrumpetAnimation.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivSystemVoice.getDrawable();
        animationDrawable.selectDrawable(2);
    }


    /**
     * Runs after the views exist. The handler must be built before initViewPager, because
     * startPager posts the first EVENT_PLAY, and the presenter must exist before any page plays
     * audio.
     */
    @Override
    protected void initData() {
        myHandler = new MyHandler(this);
        EventBus.getDefault().register(this);
        mPresenter = new EvaluteFragmentPresenter(this);
        mPresenter.initPagerData(bookEntity);
        mPresenter.parseResource(bookEntity);
        // Stores the book on the activity's intent so the activity can read the same entity later.
        mActivity.getIntent().putExtra("bookEntity", bookEntity);
        initViewPager();
        // This MediaPlayer is handed to the presenter on upload and when the result flow starts,
        // and is released in onDestroy.
        mediaPlayer = new MediaPlayer();
        initCommitDialog();
    }

    @Override
    protected void initListener() {
        ivMyVoice.setOnClickListener(this);
        ivEvalute.setOnClickListener(this);
        flSystemVoice.setOnClickListener(this);
    }

    /**
     * Reads the book entity and the evaluation type from the arguments; with no arguments both
     * keep their defaults (null book, type 0).
     */
    @Override
    protected void initBundle() {
        argsBundle = getArguments();
        if (null == argsBundle) {
            return;
        }
        bookEntity = (EnglishBookListEntity) argsBundle.getSerializable("bookEntity");
        mType = argsBundle.getInt("evaluteType", 0);
    }

    /**
     * Builds one EvalutePagerFragment per page of the book, each given the evaluation type, the
     * book and its zero-based index. Clearing the list first keeps a second call from producing
     * duplicate pages.
     */
    private void initPagerAdatper() {
        List<EnglishBookPagesEntity> englishBookPagesEntityList = bookEntity.getEnglishBookPagesEntityList();
        pagerAdapter.fragmentList.clear();
        for (int i = 0; i < englishBookPagesEntityList.size(); i++) {
            pagerAdapter.fragmentList.add(EvalutePagerFragment.newInstance(mType, bookEntity, i));
        }
    }


    /**
     * Resumes at the page stored as evaluteContinuePage in the local database, or at page 0 for a
     * book with no stored record. A stored -1 is reset to 0 both here and in the database.
     * Example: a stored value of 3 for a 12-page book selects index 3, sets the title to "4/12"
     * and plays that page's audio after one second.
     */
    private void startPager() {
        int currentPage = 0;
        if (EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId()) != null) {
            currentPage = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId()).evaluteContinuePage;
            if (currentPage == -1) {
                EnglishBookDao.getInstance().updateSingleProperty(bookEntity.getBookId(), "evaluteContinuePage", 0);
                currentPage = 0;
            }
        }
        // The pager jumps before the page list is checked; if the list turns out empty the method
        // returns without setting controls, title or auto-play.
        viewPager.setCurrentItem(currentPage);
        if (bookEntity.getEnglishBookPagesEntityList() == null) {
            bookEntity = BookParserUtil.initEnglishBookPageData(bookEntity);
        }
        if (bookEntity.getEnglishBookPagesEntityList() == null || bookEntity.getEnglishBookPagesEntityList().size() == 0) {
            return;
        }
        // Pages with orientation 9 or 10 hide the my-voice and record controls; onPageSelected and
        // renderControllerView apply the same test.
        if (bookEntity.getEnglishBookPagesEntityList().get(currentPage).getOrientation() == 9 || bookEntity.getEnglishBookPagesEntityList().get(currentPage).getOrientation() == 10) {
            llMyVoice.setVisibility(View.INVISIBLE);
            flEvaluate.setVisibility(View.INVISIBLE);
        } else {
            llMyVoice.setVisibility(View.VISIBLE);
            flEvaluate.setVisibility(View.VISIBLE);
        }
        mActivity.showScore(bookEntity.getEnglishBookPagesEntityList().get(currentPage).getTotalScore());
        mActivity.setTitle(String.format("%s/%s", currentPage + 1, pagerAdapter.getCount()));
        audioPath = bookEntity.getEnglishBookPagesEntityList().get(currentPage).getAudioFilePath();
        myHandler.sendEmptyMessageDelayed(EVENT_PLAY, 1000);
    }

    /**
     * Swaps ViewPager's private mScroller field by reflection for a FixedSpeedScroller, so each
     * page change animates over 500 ms with a linear-out-slow-in curve. If the reflection fails,
     * the error is printed and the default scroller stays.
     */
    private void initViewPager() {
        try {
            Class clazz = Class.forName("androidx.viewpager.widget.ViewPager");
            Field f = clazz.getDeclaredField("mScroller");
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(mActivity, new LinearOutSlowInInterpolator());
            fixedSpeedScroller.setmDuration(500);
            f.setAccessible(true);
            f.set(viewPager, fixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swiping starts disabled; it is enabled when recording starts from state 1, and the
        // "enableScroll" event can switch it either way.
        viewPager.setNoScroll(true);
        pagerAdapter = new EvaluteFragmentAdapter(mActivity.getSupportFragmentManager());
        // After the activity is recreated, the adapter restores its page fragments from the
        // activity's saved state rather than building new ones.
        if (null != mActivity.mSavedInstanceState) {
            pagerAdapter.restoreFragments(mActivity.mSavedInstanceState);
        } else {
            initPagerAdatper();
        }
        // The listener is added before the adapter is set so the page callbacks cover the jump
        // made in startPager.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        startPager();
    }

    /**
     * Cancels any evaluation on the page at the left edge of the scroll whenever the pager moves.
     * An offset of 0 px while dragging on the last page means the drag could not go further, and
     * that is the trigger for the result flow.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerAdapter.cancelEvalute(position);
        if (isLastPage && isDragPage && (positionOffsetPixels == 0) && canJumpPage) {
            canJumpPage = false;
            goResult(true);
        }
    }

    /**
     * Resets the screen for the newly selected page: hides the activity's slide, submit and score
     * overlays, shows the page's score and "position/count" title, and clears any pending
     * auto-play from the page left behind. It then renders state 1, saves the page index to the
     * database so startPager can resume there, and schedules auto-play of the new page's audio.
     * Example: position 9 of 10 sets isLastPage and the title "10/10".
     */
    @Override
    public void onPageSelected(int position) {
        isLastPage = position == pagerAdapter.getCount() - 1;
        mActivity.hideSlideView();
        mActivity.hideSubmitView();
        mActivity.hideScoreView();
        mActivity.showScore(bookEntity.getEnglishBookPagesEntityList().get(position).getTotalScore());
        mActivity.setTitle(String.format("%s/%s", position + 1, pagerAdapter.getCount()));
        if (null != myHandler) {
            myHandler.removeMessages(EVENT_PLAY);
            myHandler.removeMessages(EVENT_NEXT_PAGE);
        }
        if (bookEntity.getEnglishBookPagesEntityList().get(position).getOrientation() == 9 || bookEntity.getEnglishBookPagesEntityList().get(position).getOrientation() == 10) {
            llMyVoice.setVisibility(View.INVISIBLE);
            flEvaluate.setVisibility(View.INVISIBLE);
        } else {
            llMyVoice.setVisibility(View.VISIBLE);
            flEvaluate.setVisibility(View.VISIBLE);
        }
        renderControllerView(1);
        // Stops the presenter only when the new position is beyond index 1.
        if (position > 1) {
            mPresenter.stop(mActivity);
        }
        bookEntity.evaluteContinuePage = position;
        EnglishBookDao.getInstance().saveEnglishBook(bookEntity);
        audioPath = bookEntity.getEnglishBookPagesEntityList().get(position).getAudioFilePath();
        myHandler.sendEmptyMessageDelayed(EVENT_PLAY, 1000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        isDragPage = state == 1;
    }


    /**
     * Refreshes the my-voice button and score text for the page now shown in the pager.
     */
    public void renderMyVoiceView() {
        renderMyVoiceView(viewPager.getCurrentItem());
    }

    /**
     * A recording exists when the final audio path for this book and page is a file on disk. If it
     * does, the my-voice button is enabled and the page score is shown with "分" appended, the
     * digits at 20 dp and the suffix at 12 dp; for a score of 85 the text is "85分", with spans
     * 0..2 and 2..3. If not, the button uses the disabled image and the score text is cleared and
     * hidden.
     */
    private void renderMyVoiceView(int position) {
        String localFilePath = EnglishBookApiAlls.getInstance(mActivity).getAudioPathFinal(bookEntity.getLocalBookUrl(), position);
        if ((new File(localFilePath)).exists()) {
            ivMyVoice.setBackgroundResource(R.drawable.selector_system_voice_evaluate_englishbook);
            String score = String.valueOf(bookEntity.getEnglishBookPagesEntityList().get(position).getTotalScore());
            SpannableStringBuilder spannableString = new SpannableStringBuilder(score + "分");
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
            spannableString.setSpan(absoluteSizeSpan, 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(12, true);
            spannableString.setSpan(absoluteSizeSpan1, score.length(), score.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMySore.setText(spannableString);
            tvMySore.setVisibility(View.VISIBLE);
        } else {
            ivMyVoice.setBackgroundResource(R.drawable.englishbook_evaluate_my_voice_disable);
            tvMySore.setVisibility(View.INVISIBLE);
            tvMySore.setText("");
        }
    }

    /**
     * Sets the controls for one of three states and records it in currentState. State 1 shows the
     * follow-read button ("跟读") with the sound wave stopped; state 2 hides both voice buttons and
     * runs the wave around the button labelled "结束录音"; state 3 offers a re-read ("重读"). On pages
     * with orientation 9 or 10 all controls are hidden in every state, and state 1 also shows the
     * slide or submit tip.
     */
    private void renderControllerView(int state) {
        currentState = state;
        switch (state) {
            case 1:
                if (bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getOrientation() == 9 ||
                        bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getOrientation() == 10) {
                    llMyVoice.setVisibility(View.INVISIBLE);
                    llSystemVoice.setVisibility(View.INVISIBLE);
                    flEvaluate.setVisibility(View.INVISIBLE);
                    wv.stop();
                    wv.setVisibility(View.GONE);
                    showTipAnim();
                } else {
                    llMyVoice.setVisibility(View.VISIBLE);
                    llSystemVoice.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivSystemVoice.getDrawable();
                    animationDrawable.selectDrawable(2);
                    flEvaluate.setVisibility(View.VISIBLE);
                    if (wv.isStarting()) {
                        wv.stop();
                        wv.setVisibility(View.GONE);
                    }
                    // Undoes the dimmed, unclickable button left by stopping a recording in
                    // onClick.
                    ivEvalute.setClickable(true);
                    ivEvalute.setAlpha(1.0f);
                    ivEvalute.setImageResource(R.drawable.selector_follow_englishbook);
                    tvEvalute.setText("跟读");
                }
                // State 1 also refreshes the my-voice score and resets the speaker animation and
                // the page's text colour.
                renderMyVoiceView();
                stopTrumpetAnimation();
                break;
            case 2:
                llMyVoice.setVisibility(View.INVISIBLE);
                llSystemVoice.setVisibility(View.INVISIBLE);
                if (bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getOrientation() == 9 ||
                        bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getOrientation() == 10) {
                    flEvaluate.setVisibility(View.INVISIBLE);
                    wv.setVisibility(View.INVISIBLE);
                    wv.stop();
                    wv.setVisibility(View.GONE);
                } else {
                    flEvaluate.setVisibility(View.VISIBLE);
                    wv.setVisibility(View.VISIBLE);
                    wv.start();
                    ivEvalute.setImageResource(R.drawable.selector_evaluting_englishbook);
                    tvEvalute.setText("结束录音");
                }
                break;
            case 3:
                if (bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getOrientation() == 9 ||
                        bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getOrientation() == 10) {
                    llMyVoice.setVisibility(View.INVISIBLE);
                    llSystemVoice.setVisibility(View.INVISIBLE);
                    flEvaluate.setVisibility(View.INVISIBLE);
                    wv.stop();
                    wv.setVisibility(View.GONE);
                } else {
                    llMyVoice.setVisibility(View.VISIBLE);
                    llSystemVoice.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivSystemVoice.getDrawable();
                    animationDrawable.selectDrawable(2);
                    flEvaluate.setVisibility(View.VISIBLE);
                    if (wv.isStarting()) {
                        wv.stop();
                        wv.setVisibility(View.GONE);
                    }
                    ivEvalute.setClickable(true);
                    ivEvalute.setAlpha(1.0f);
                    ivEvalute.setImageResource(R.drawable.selector_re_evalute_englishbook);
                    tvEvalute.setText("重读");
                }
                break;
        }
    }

    /**
     * On the last page the activity shows its submit animation; on any other page it shows the
     * slide animation.
     */
    public void showTipAnim() {
        if (isLastPage()) {
            mActivity.showSubmitAnim();
        } else {
            mActivity.showSlideAnim();
        }

    }

    /**
     * Handles events addressed to this fragment on the main thread. "renderView" carries a state
     * number as text, so text that is not an integer throws NumberFormatException. "upload" hands
     * the current page to the presenter, "update" replaces the book with one parsed from JSON, and
     * "enableScroll" passes its boolean to setNoScroll, so "true" locks swiping and any other text
     * unlocks it. A null page name throws NullPointerException in the string switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubscribeEventBean subscribeEventBean) {
        switch (subscribeEventBean.page) {
            case "EvaluteFragment":
                if ("renderView".equals(subscribeEventBean.subject)) {
                    renderControllerView(Integer.parseInt(subscribeEventBean.data));
                } else if ("upload".equals(subscribeEventBean.subject)) {
                    mPresenter.upload(getActivity(), mediaPlayer, argsBundle, bookEntity.getBookId(), viewPager.getCurrentItem());
                } else if ("update".equals(subscribeEventBean.subject)) {
                    bookEntity = JSON.parseObject(subscribeEventBean.data, EnglishBookListEntity.class);
                } else if ("enableScroll".equals(subscribeEventBean.subject)) {
                    viewPager.setNoScroll(Boolean.parseBoolean(subscribeEventBean.data));
                }
        }
    }

    /**
     * Stops and releases the app-wide audio player, unregisters from EventBus so no more events
     * arrive, releases this fragment's MediaPlayer, drops pending handler messages and destroys
     * the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayerManager.get(ContextManager.getApplication()).stop();
        AudioPlayerManager.get(ContextManager.getApplication()).release();
        EventBus.getDefault().unregister(this);
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mPresenter = null;

    }

    /**
     * Routes the three buttons. The my-voice button plays the page recording as type 2, or shows a
     * toast asking for the evaluation to be finished first. The system-voice button plays the
     * page's reference audio as type 1. The record button acts on currentState: from 1 it unlocks
     * swiping and starts evaluation, from 2 it stops the recording and dims the button until it is
     * rendered again, and from 3 it evaluates again.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_my_voice_englishbook) {
            String localFilePath = EnglishBookApiAlls.getInstance(mActivity).getAudioPathFinal(bookEntity.getLocalBookUrl(), viewPager.getCurrentItem());
            if ((new File(localFilePath)).exists()) {
                mPresenter.playAudio(mActivity, 2, localFilePath);
            } else {
                showToast("请先完成测评");
            }
            EnglishBookBuryUtil.click_08_32_003(getContext(), bookEntity);
        } else if (viewId == R.id.iv_evalute_englishbook) {
            // While the page fragment is playing its cue sound, the tap is ignored; it is still
            // reported to the click tracker because the return skips the call at the end.
            if (pagerAdapter.isPlayingDingMusic(viewPager.getCurrentItem())) {//播放音乐时，不能点击测评
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Clears every pending handler message so a delayed auto-play cannot start during
            // recording.
            if (null != myHandler) {
                myHandler.removeCallbacksAndMessages(null);
            }
            if (currentState == 3) {//重读
                pagerAdapter.evalute(viewPager.getCurrentItem());
                EnglishBookBuryUtil.click_08_32_006(getContext(), bookEntity);
            } else if (currentState == 2) {
                if (wv.isStarting()) {
                    wv.stop();
                    wv.setVisibility(View.GONE);
                }
                ivEvalute.setAlpha(0.5f);
                ivEvalute.setClickable(false);
                pagerAdapter.stopEvalute(viewPager.getCurrentItem());
                EnglishBookBuryUtil.click_08_32_005(getContext(), bookEntity);
            } else if (currentState == 1) {//跟读
                viewPager.setNoScroll(false);
                pagerAdapter.evalute(viewPager.getCurrentItem());
                EnglishBookBuryUtil.click_08_32_004(getContext(), bookEntity);
            }
        } else if (viewId == R.id.fl_system_voice_englishbook_bg) {
            mPresenter.playAudio(mActivity, 1, bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath());
            EnglishBookBuryUtil.click_08_32_002(getContext(), bookEntity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Re-reads the host activity if the field is null, then has the presenter decide the result
     * step from the book id and page count. The isForce argument is not passed on.
     */
    private void goResult(boolean isForce) {
        if (null == mActivity) {
            mActivity = (EnglishReadBookActivity) getActivity();
        }
        mPresenter.goResultPage(mActivity, mediaPlayer, argsBundle, bookEntity.getBookId(), pagerAdapter.getCount());
    }


    /**
     * Builds the confirm and cancel dialog whose message says some pages are not yet evaluated.
     * Confirm runs goResult; cancel sets canJumpPage back to true, so dragging past the last page
     * can start the result flow again.
     */
    private void initCommitDialog() {
        cancelDialog = new VerifyCancelAlertDialog(mActivity, null, false, 1);
        cancelDialog.setCancelShowText("取消");
        cancelDialog.setVerifyShowText("确定");
        cancelDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                goResult(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                canJumpPage = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelDialog.initInfo("还有页面没有测评哟，请全部完成后再提交", 3);
    }

    /**
     * Progress may arrive off the main thread, so it is passed to the current page fragment on the
     * UI thread.
     */
    @Override
    public void onPlayProgress(final int current) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.onPlayProgress(viewPager.getCurrentItem(), current);
            }
        });
    }

    @Override
    public void getMaxDuration(int duration) {

    }

    /**
     * A path that differs from the current page's reference audio means the child's recording
     * finished, so the my-voice button returns to idle. When the reference audio finishes, a page
     * already showing "重读" only has its text colour reset, while any other page is prepared for
     * evaluation.
     */
    @Override
    public void onPlayCompleted(final String localFilePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != localFilePath && !localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    togglePlayButton(false);
                } else {
                    if ("重读".equals(tvEvalute.getText().toString())) {//重读
                        pagerAdapter.resetTxtColor(viewPager.getCurrentItem());
                    } else {
                        pagerAdapter.prepareEvalute(viewPager.getCurrentItem());
                    }
                    stopTrumpetAnimation();
                }
            }
        });
    }

    /**
     * Uses the same path test: a paused recording flips the my-voice button from its current
     * selection, and paused reference audio stops the speaker animation.
     */
    @Override
    public void onPlayPause(final String localFilePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != localFilePath && !localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    togglePlayButton(!ivMyVoice.isSelected());
                }
                if (null != localFilePath && localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    stopTrumpetAnimation();
                }
            }
        });
    }

    @Override
    public void onPlayStop(final String localFilePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != localFilePath && !localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    togglePlayButton(false);
                }
                if (null != localFilePath && localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    stopTrumpetAnimation();
                }
            }
        });
    }

    /**
     * The error carries no path, so audioPath, the last page audio set for auto-play, decides
     * which control is reset.
     */
    @Override
    public void onPlayError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != audioPath && !audioPath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    togglePlayButton(false);
                }
                if (null != audioPath && audioPath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    stopTrumpetAnimation();
                }
            }
        });
    }

    /**
     * Each playback clears the page fragment's temporary voice data. A recording selects the
     * my-voice button and starts its wave, and reference audio starts the speaker animation.
     */
    @Override
    public void onPlaying(final String localFilePath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != localFilePath && !localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    togglePlayButton(true);
                }
                pagerAdapter.initVoiceTempArray(viewPager.getCurrentItem());
                if (null != localFilePath && localFilePath.equals(bookEntity.getEnglishBookPagesEntityList().get(viewPager.getCurrentItem()).getAudioFilePath())) {
                    startTrumpetAnimation();
                }
            }
        });
    }

    /**
     * Loops the speaker frames until stopTrumpetAnimation stops them.
     */
    public void startTrumpetAnimation() {
        if (null != ivSystemVoice) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivSystemVoice.getDrawable();
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        }
    }


    /**
     * Stops the speaker animation on idle frame 2 and resets the current page's text colour. The
     * cast requires every adapter item to be an EvalutePagerFragment.
     */
    public void stopTrumpetAnimation() {
        if (null != ivSystemVoice) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivSystemVoice.getDrawable();
            animationDrawable.stop();
            animationDrawable.selectDrawable(2);
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            EvalutePagerFragment evalutePagerFragment = (EvalutePagerFragment) pagerAdapter.getItem(getCurrentItem());
            evalutePagerFragment.resetTxtColor();
        }
    }


    /**
     * After a successful submit, tells the book list and AzFragment to refresh and marks the book
     * complete in the database, then reports the status through the activity. If that report
     * succeeds, the book and source go into the arguments and a result screen opens: the landscape
     * one when the book orientation is 2, otherwise the standard one. Then a chapter-refresh event
     * is posted with "0" and "" standing in for a missing course and chapter id, and the host
     * activity is finished 100 ms later.
     */
    @Override
    public void icSpeechEvaluationSuccess() {//提交成功
        EventBus.getDefault().post(new SubscribeEventBean("BookListFragment", "refresh", null));
        EventBus.getDefault().post(new SubscribeEventBean(AzFragment.class.getSimpleName(), "refresh", null));
        EnglishBookDao.getInstance().updateSingleProperty(bookEntity.getBookId(), "isComplete", 1);
        mActivity.postSubmitStatus(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                argsBundle.putString("sourceFrom", EnglishReadBookActivity.class.getSimpleName());
                argsBundle.putSerializable("bookEntity", bookEntity);
                if (null != bookEntity && bookEntity.getOrientation() == 2) {
                    PbLandscapeActivity.startActivity(getActivity(), argsBundle);
                } else {
                    PbResultActivity.startActivity(getActivity(), argsBundle);
                }
                EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(argsBundle.getString("stuCourseId") == null ? "0" : argsBundle.getString("stuCourseId"), argsBundle.getString("chapterId") == null ? "" : argsBundle.getString("chapterId")));
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                    }
                }, 100);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showToast(msg);
            }
        });

    }

    @Override
    public void icSpeechEvaluationFailure(String msg) {//提交失败
    }

    /**
     * Sets the selected state of the my-voice button and shows and runs its wave while playing, or
     * hides and stops it otherwise.
     */
    public void togglePlayButton(boolean isPlaying) {
        ivMyVoice.setSelected(isPlaying);
        if (isPlaying) {
            if (null != wvMyVoice) {
                wvMyVoice.setVisibility(View.VISIBLE);
                wvMyVoice.start();
            }
        } else {
            if (null != wvMyVoice) {
                wvMyVoice.setVisibility(View.INVISIBLE);
                wvMyVoice.stop();
            }
        }
    }

    /**
     * Leaves a crash-report breadcrumb before the normal state save.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        XrsCrashReport.d("englishbooktoolarge", "EvaluateFragment onsaveinstance");
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the fragment through a SoftReference so queued messages do not keep it alive; a
     * message arriving after the fragment is collected is dropped.
     */
    public static class MyHandler extends Handler {
        SoftReference<EvaluteFragment> mReference;

        MyHandler(EvaluteFragment theFragment) {
            mReference = new SoftReference<>(theFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final EvaluteFragment theFragment = mReference.get();
            if (null == theFragment) {
                return;
            }

            switch (msg.what) {
                case EVENT_PLAY:
                    // Removes every other pending message, including duplicate plays, before
                    // acting.
                    removeCallbacksAndMessages(null);
                    // An empty or null audio path schedules EVENT_NEXT_PAGE after 1.5 s instead of
                    // playing.
                    if (!TextUtils.isEmpty(theFragment.audioPath)) {
                        theFragment.mPresenter.playAudio(theFragment.mActivity, 1, theFragment.audioPath);
                    } else {
                        sendEmptyMessageDelayed(EVENT_NEXT_PAGE, 1500);
                    }
                    break;
                case EVENT_NEXT_PAGE:
                    break;
                default:
                    break;

            }

        }
    }

    public EnglishBookListEntity getBookEntity() {
        return bookEntity;
    }

    /**
     * Returns -1 until the pager is bound, so callers must check before using it as an index.
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * Returns 0 until the adapter exists.
     */
    public int getItemCount() {
        if (pagerAdapter != null) {
            return pagerAdapter.getCount();
        }
        return 0;
    }

    public boolean isLastPage() {
        return isLastPage;
    }
}
