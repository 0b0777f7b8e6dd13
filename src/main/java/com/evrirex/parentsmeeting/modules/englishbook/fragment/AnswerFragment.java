/*
 * Runs a book's quiz as a pager of per-question pages with swiping locked, moved by previous and
 * next buttons. Once the activity exists, the presenter requests the remote answer history, and
 * its success callback merges those answers into the quiz JSON. Only then is the pager built, so
 * the adapter and pages are null until that response arrives. renderBottom recomputes the buttons
 * and swipe flags from the current question's option states. Unless the quiz is opened as already
 * completed, the current page is saved as a resume point, and the last question submits through
 * the activity before closing.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.adapter.AnswerFragmentAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.contract.AnswerContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.RemoteQuizBean;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SubscribeEventBean;
import com.evrirex.parentsmeeting.modules.englishbook.presenter.AnswerPresenter;
import com.evrirex.parentsmeeting.modules.englishbook.utils.EnglishBookBuryUtil;
import com.evrirex.parentsmeeting.modules.englishbook.widget.FixedSpeedScroller;
import com.evrirex.parentsmeeting.modules.englishbook.widget.NoScrollViewPager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AnswerFragment extends AbstractEnglishbookFragment implements AnswerContract.View, ViewPager.OnPageChangeListener, View.OnClickListener {

    private AnswerContract.Presenter mPresenter;

    private EnglishBookListEntity bookEntity;
    private NoScrollViewPager viewPager;
    private AnswerFragmentAdapter pagerAdapter;
    /**
     * Read from the "isCompletedAnswer" argument. When true, the resume page is neither read nor
     * saved, and the last question finishes without submitting.
     */
    private boolean canScroll;

    private EnglishReadBookActivity mActivity;

    /**
     * Read from the "evaluteType" argument (default 0) and passed unchanged to every question
     * page.
     */
    private int mType;

    private TextView tvPrevious;
    private TextView tvNext;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here so that onDestroyView can unregister it. Events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_answer_englishbook, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBundle();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data and listeners are set up here rather than in onViewCreated because initData casts
        // getActivity() and passes it to the presenter.
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
        XrsBury.onFragmentPvStart(AnswerFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");
        // Builds the page-leave analytics payload. Each pager field is added only when its object
        // exists, because the pager is not built until the history response has arrived.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", XesGradeUtils.getSelectGradeId());
            if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > 0) {
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment instanceof AnswerPagerFragment) {
                    AnswerPagerFragment pagerFragment = (AnswerPagerFragment) fragment;
                    jsonObject.put("question_yesorno", pagerFragment.getSelectState());
                }
            }
            if(viewPager != null) {
                // Both keys take the zero-based index of the current page, so leaving on the third
                // question reports 2.
                jsonObject.put("question_number", viewPager.getCurrentItem());
                jsonObject.put("quit_questionnumber", viewPager.getCurrentItem());
            }
            if(pagerAdapter != null) {
                jsonObject.put("total_questionnumber", pagerAdapter.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(AnswerFragment.class, jsonObject.toString());
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.vp_answer_read_book_englishbook);
        tvPrevious = view.findViewById(R.id.tv_previous_answer_englishbook);
        tvNext = view.findViewById(R.id.tv_next_answer_englishbook);

    }

    @Override
    protected void initData() {
        mActivity = (EnglishReadBookActivity) getActivity();
        mPresenter = new AnswerPresenter(this);
        // The quiz JSON is parsed again here only to count its questions, and that count is sent
        // with the history request as "quizCount".
        mPresenter.initPagerData(bookEntity);
        mPresenter.parseResource(bookEntity);
        List<BookQuizEntity> quizEntities = JSON.parseArray(bookEntity.quiz, BookQuizEntity.class);
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookEntity.getBookId());
        params.put("quizCount", String.valueOf(quizEntities.size()));
        mPresenter.getAnswerHistroy(mActivity, params);
        // Writes the entity back into the activity's intent under the same key the fragment
        // argument uses.
        mActivity.getIntent().putExtra("bookEntity", bookEntity);
    }

    @Override
    protected void initListener() {
        tvPrevious.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        // Swiping is already blocked by initViewPager. This listener only reacts to blocked
        // gestures: a left swipe is ignored silently, and a right swipe shows a toast asking the
        // user to finish the question first.
        viewPager.setOnInterceptScrollListener(new NoScrollViewPager.onInterceptScrollListener() {
            @Override
            public void onInterceptScrollLeft() {

            }

            @Override
            public void onInterCeptScrollRight() {
                XesToastUtils.showToast("请完成该题哦");
            }
        });
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getArguments();
        // With no arguments, every field keeps its default value: the entity stays null, the type
        // is 0 and canScroll is false.
        if (bundle == null) {
            return;
        }
        bookEntity = (EnglishBookListEntity) bundle.getSerializable("bookEntity");
        mType = bundle.getInt("evaluteType", 0);
        canScroll = bundle.getBoolean("isCompletedAnswer");
    }

    /**
     * Called only from getAnswerHistorySuccess, on both its branches, so the pager is created
     * after the quiz states have been merged.
     */
    private void initViewPager() {
        // 反射 获取 mScroller
        Field field = null;
        try {
            // Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller. This
            // makes setCurrentItem animate over 500 ms with a decelerating curve. If the field
            // lookup fails, the exception is printed and the default scroller stays in place.
            field = Class.forName("androidx.viewpager.widget.ViewPager").getDeclaredField("mScroller");

            FixedSpeedScroller scroller = new FixedSpeedScroller(mActivity, new LinearOutSlowInInterpolator());
            scroller.setmDuration(500);
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swiping starts fully locked. renderBottom reopens each direction only when the matching
        // button is enabled.
        viewPager.setNoScroll(true);
        viewPager.setScrollLeft(false);
        viewPager.setScrollRight(false);
        pagerAdapter = new AnswerFragmentAdapter(mActivity.getSupportFragmentManager());
        // After a process restore, the adapter is refilled from the activity's saved state.
        // Otherwise a fresh page list is built from the quiz JSON.
        if (mActivity.mSavedInstanceState != null) {
            pagerAdapter.restoreFragments(mActivity.mSavedInstanceState);
        } else {
            initPagerAdatper();
        }
        // The listener is added before setAdapter, so page selections are reported from the first
        // page the pager shows.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        startPager();
    }

    @Override
    public void showToast(String msg) {
        XesToastUtils.showToast(msg);
    }

    private void initPagerAdatper() {
        // If the entity or its quiz JSON is empty, the fragment list is left as it is.
        if (bookEntity != null && !TextUtils.isEmpty(bookEntity.quiz)) {
            List<BookQuizEntity> quizEntities = JSON.parseArray(bookEntity.quiz, BookQuizEntity.class);
            pagerAdapter.fragmentList.clear();
            // A limit of one less than the question count keeps every question page alive. For
            // example, 5 questions give a limit of 4. With a single question the limit is 0, which
            // ViewPager raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(quizEntities.size() - 1);//设置缓存页面
            for (int i = 0; i < quizEntities.size(); i++) {
                pagerAdapter.fragmentList.add(AnswerPagerFragment.newInstance(mType, bookEntity, i));
            }
        }
    }

    /**
     * Picks the first page to show. For a quiz not yet completed that has a stored record, this is
     * the saved answerContinuePage; otherwise it is 0.
     */
    private void startPager() {
        int currentItem = 0;
        if (EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId()) != null && !canScroll) {
            currentItem = EnglishBookDao.getInstance().findEnglishBook(bookEntity.getBookId()).answerContinuePage;
            // A stored value of -1 is reset to 0 in the database, so later reads get a valid
            // index.
            if (currentItem == -1) {
                EnglishBookDao.getInstance().updateSingleProperty(bookEntity.getBookId(), "answerContinuePage", 0);
                currentItem = 0;
            }
        }
        renderBottom(currentItem);
        viewPager.setCurrentItem(currentItem);
        ((AnswerPagerFragment) pagerAdapter.getItem(currentItem)).initTitleAudio();
        // The title shows a one-based position over the total. Resuming at index 2 of 5 questions
        // shows "3/5".
        mActivity.setTitle(String.format("%s/%s", currentItem + 1, pagerAdapter.getCount()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(SubscribeEventBean subscribeEventBean) {
        switch (subscribeEventBean.page) {
            case "ListenFragment":
                if ("nextPage".equals(subscribeEventBean.subject)) {
                    if (viewPager.getCurrentItem() + 1 == pagerAdapter.getCount()) {
                        mActivity.finish();//最后一题结束后结束activity
                        showToast("结果页");
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }
                break;
            case "AnswerPagerFragment":
                if ("render".equals(subscribeEventBean.subject)) {
                    renderBottom(viewPager.getCurrentItem());
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The title uses the pager's current item rather than position, and the two are equal by
        // the time this callback runs.
        mActivity.setTitle(String.format("%s/%s", viewPager.getCurrentItem() + 1, pagerAdapter.getCount()));
        mActivity.hideScoreView();
        renderBottom(position);
        // 继续练习时记录最后停留的题位置
        if (!canScroll) {
            bookEntity.answerContinuePage = position;
            mPresenter.saveBookEntity(bookEntity);
        }
        // Releasing the shared audio player stops any audio still playing from the previous
        // question before the new page starts its title audio.
        AudioPlayerManager.get(ContextManager.getApplication()).release();//切换题目时停止播放
        ((AnswerPagerFragment) pagerAdapter.getItem(position)).initTitleAudio();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Recomputes button state from position and from whether the current question has an answer.
     * "Previous" is disabled only on the first page. "Next" is enabled only when an option is
     * marked; on the last page it shows the finish style and text.
     */
    private void renderBottom(int position) {
        // 上一题按钮状态
        tvPrevious.setBackgroundResource(position == 0 ? R.drawable.englishbook_answer_question_btn_disabled : R.drawable.selector_next_button_englishbook);
        tvPrevious.setEnabled(position == 0 ? false : true);
        if (hasSelected()) {
            tvNext.setBackgroundResource(position == pagerAdapter.getCount() - 1 ? R.drawable.selector_finish_button_englishbook : R.drawable.selector_next_button_englishbook);
            tvNext.setEnabled(true);
        } else {
            tvNext.setBackgroundResource(R.drawable.englishbook_answer_question_btn_disabled);
            tvNext.setEnabled(false);
        }
        tvNext.setText(position == pagerAdapter.getCount() - 1 ? "完成" : "下一题");
        // On the first page, swiping left is allowed even though the previous button is disabled.
        // Elsewhere, swiping left follows the previous button.
        if (position == 0) {
            viewPager.setScrollLeft(true);
        } else {
            viewPager.setScrollLeft(tvPrevious.isEnabled() ? true : false);
        }
        // Swiping right is allowed only when "next" is enabled, so an unanswered question cannot
        // be skipped by swiping.
        viewPager.setScrollRight(tvNext.isEnabled() ? true : false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every return path calls trackViewOnClick first, so the analytics click is recorded on every
     * branch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_previous_answer_englishbook) {
            EnglishBookBuryUtil.click_08_33_004(getContext());
            //上一题按钮
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (id == R.id.tv_next_answer_englishbook) {
            if (pagerAdapter == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // On the last question, "next" acts as finish. The question must be answered, a
            // completed quiz simply closes, and otherwise the result is submitted and the screen
            // closes only when the submission succeeds.
            if (viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                //下一题按钮 最后一题按钮
                EnglishBookBuryUtil.click_08_33_005(getContext(), bookEntity);

                if (!hasSelected()) {
                    showToast("请完善本题作答");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (canScroll) {//复习直接结束
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Error and failure callbacks show the returned message and leave the screen open,
                // so the user can press finish again.
                mActivity.postSubmitStatus(new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        AnswerFragment.this.finish();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        AnswerFragment.this.showToast(responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        AnswerFragment.this.showToast(msg);
                    }
                });
            } else {
                // For other questions, the click is logged with the current page's select state,
                // and then the pager moves one page forward. onPageSelected then updates the
                // title, the buttons and the resume point.
                if (hasSelected()) {
                    if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > viewPager.getCurrentItem()) {
                        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                        if (fragment instanceof AnswerPagerFragment) {
                            AnswerPagerFragment pagerFragment = (AnswerPagerFragment) fragment;
                            int selectState = pagerFragment.getSelectState();
                            EnglishBookBuryUtil.click_08_33_003(getContext(), viewPager.getCurrentItem(), selectState);
                        }
                    }
                    //下一题按钮，非最后一题
                    if (viewPager != null) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } else {
                    showToast("请完善本题作答");
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Merges the remote answers into the local quiz before the pager is built. Each record's
     * quizId is a zero-based question index and its answer is a zero-based option index, and both
     * must be numeric strings. The marked option becomes 1 if it is correct and 2 if it is not.
     * The correct option becomes 1, and every other option becomes 0.
     */
    @Override
    public void getAnswerHistorySuccess(String data) {
        List<RemoteQuizBean> remoteQuizBeans = JSON.parseArray(data, RemoteQuizBean.class);
        if (remoteQuizBeans != null && remoteQuizBeans.size() != 0) {
            List<BookQuizEntity> quizEntities = JSON.parseArray(bookEntity.quiz, BookQuizEntity.class);
            for (int i = 0; i < remoteQuizBeans.size(); i++) {
                int quizs = Integer.parseInt(remoteQuizBeans.get(i).quizId);
                int selects = Integer.parseInt(remoteQuizBeans.get(i).answer);
                // The correct option is the last one whose is_answer is set, or 0 if none is set.
                // For example, with is_answer on option 2 and a stored answer of 1, the states
                // become [0, 2, 1]; with a stored answer of 2 they become [0, 0, 1].
                int rightAnswer = 0;
                for (int j = 0; j < quizEntities.get(quizs).tdata.size(); j++) {
                    if (quizEntities.get(quizs).tdata.get(j).is_answer) {
                        rightAnswer = j;
                    }
                }
                if (selects == rightAnswer) {
                    quizEntities.get(quizs).tdata.get(selects).selectState = 1;
                } else {
                    quizEntities.get(quizs).tdata.get(selects).selectState = 2;
                }
                for (int j = 0; j < quizEntities.get(quizs).tdata.size(); j++) {
                    if (j != selects) {
                        if (rightAnswer == j) {
                            quizEntities.get(quizs).tdata.get(j).selectState = 1;
                        } else {
                            quizEntities.get(quizs).tdata.get(j).selectState = 0;
                        }
                    }
                }
            }
            // The merged states are written back both to the entity's quiz JSON, which the new
            // pages read, and to the database.
            bookEntity.quiz = JSON.toJSONString(quizEntities);
            EnglishBookDao.getInstance().saveQuiz(bookEntity, quizEntities);
            initViewPager();
        } else {
            initViewPager();
        }
    }

    /**
     * A question counts as answered when any of its options has state 1 (correct) or 2 (wrong),
     * and state 0 means untouched. It reads quizList rather than the quiz JSON, at the pager's
     * current index.
     */
    private boolean hasSelected() {
        // 获取选项
        boolean isSelectedState = false;
        BookQuizEntity entity = bookEntity.quizList.get(viewPager.getCurrentItem());
        for (int i = 0; i < entity.tdata.size(); i++) {
            if (entity.tdata.get(i).selectState == 1 || entity.tdata.get(i).selectState == 2) {
                isSelectedState = true;
            }
        }
        return isSelectedState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        XrsCrashReport.d("englishbooktoolarge", "AnswerFragment onsaveinstance");
        super.onSaveInstanceState(outState);
    }

    public EnglishBookListEntity getBookEntity() {
        return bookEntity;
    }

    /**
     * Returns -1 before the view has been created.
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * Returns 0 until the history response has built the adapter.
     */
    public int getItemCount() {
        if (pagerAdapter != null) {
            return pagerAdapter.getCount();
        }
        return 0;
    }
}
