/*
 * Builds and drives a native answer panel for a set of course pages. initView inflates a board
 * holding a non-swipeable pager and a switch/submit bar, and createView fills the pager with a
 * choice or fill-in-blank view for each page of those types. Each answer view is kept in a map
 * keyed by page position, and currentIndex selects which one getUserAnswer reads. Button taps and
 * forced submission all end in questionNativeAnswerListener.getQuestionAnswer with an action code
 * and that JSON answer, while moving to another page happens only through updateIndex. Calls run
 * as setKeyboardListener and initView, then createView, then updateIndex as needed, with onDestroy
 * last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.CustomViewPager;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerBoardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.MyPagerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionNativeAnswerView {
    private Context mContext;
    /**
     * Number of questions; a value of 1 puts the bar into single-question mode with its own submit
     * button and wires each answer view to questionAnswerListener.
     */
    private int totalCount;
    private CustomViewPager questionAnswerViewpager;
    private QuestionAnswerBoardView questionAnswerBoardView;
    private QuestionAnswerListener questionAnswerListener;
    private QuestionSwitchAnswerView questionSwitchAnswerView;

    private QuestionNativeAnswerListener questionNativeAnswerListener;
    private RelativeLayout questionSwitchAnswerButtonLayout;
    /**
     * Answer views keyed by page position in the list given to createView; filled there and
     * emptied by onDestroy.
     */
    private Map<Integer, QuestionNativeAnswer> questionNativeAnswerMap = new HashMap<>();
    /**
     * Index of the shown page; getUserAnswer reads the map entry at this key, so it has to match
     * the pager position.
     */
    private int currentIndex;
    private KeyboardListener keyboardListener;
    private LiveGetInfo mGetInfo;
    ViewGroup group;
    private boolean isPlayBack;
    private boolean isH5LoadPage;
    protected String interactId;

    private LogToFile mLogtf;

    public QuestionNativeAnswerView(Context context, int totalCount, LiveGetInfo getInfo, ViewGroup rootView, boolean isPalyBack, boolean isH5LoadPage, String interactId, LogToFile logToFile) {
        this.mContext = context;
        this.totalCount = totalCount;
        this.mGetInfo = getInfo;
        this.group = rootView;
        this.isPlayBack = isPalyBack;
        this.isH5LoadPage = isH5LoadPage;
        this.interactId = interactId;
        this.mLogtf = logToFile;
    }

    /**
     * Returns the board root for the caller to attach, while the answer views come later from
     * createView. It ends by calling initListener, which creates questionAnswerListener, so
     * createView must run after this or single-question views would be handed a null listener.
     */
    public View initView() {
        questionAnswerBoardView = new QuestionAnswerBoardView(mContext, new QuestionAnswerBoardListener() {
            @Override
            public void questionClip() {
                //主观题触发软键盘弹起后点击关闭
                hideInputMode();
            }
        });
        View questionBoardView = questionAnswerBoardView.initView(group);
        // Rounded corners apply only to triple-group classes outside full-screen mode; a null
        // getInfo skips this.
        if (mGetInfo != null && mGetInfo.isTripleGroupClass() && !mGetInfo.isFullScreenMode()) {
            questionAnswerBoardView.setBackgroundCorners();
        }
        // 初始化题目提交View
        View questionSubmitView = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_submit_answer_button, null, false);
        questionAnswerViewpager = questionSubmitView.findViewById(R.id.vp_live_business_question_answer_viewpager);
        // 设置不可滑动
        questionAnswerViewpager.setPagingEnabled(false);
        questionSwitchAnswerButtonLayout = questionSubmitView.findViewById(R.id.ll_live_business_question_answer_button_layout);
        questionSwitchAnswerView = new QuestionSwitchAnswerView(mContext);
        questionSwitchAnswerButtonLayout.addView(questionSwitchAnswerView.initView());
        // 答题器View添加到底板view
        questionAnswerBoardView.addQuestionSubmitView(questionSubmitView);
        mLogtf.d("答题器 答题View添加到底板view成功 mInteractId: " + interactId);
        initListener();
        return questionBoardView;
    }

    /**
     * Wires the switch bar to this class and builds questionAnswerListener. setTotalCount has to
     * precede setSwitchButtonVisible, which reads the count to choose between the switching layout
     * and the lone submit button.
     */
    public void initListener() {
        questionSwitchAnswerView.setTotalCount(totalCount);
        questionSwitchAnswerView.setSwitchButtonVisible();
        // 初始化切换题目监听器
        questionSwitchAnswerView.setQuestionSwitchListener(new QuestionSwitchListener() {
            @Override
            public void switchPreQuestion() {
                mLogtf.d("答题器 切换上一题 mInteractId: " + interactId);
                // Reads the answer of the page still shown, because currentIndex has not changed
                // yet; it is null when no answer view exists at that index. Codes sent on are 1
                // for previous, 2 for next and 3 for submit.
                JSONObject answer = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(1, answer);
                }
            }

            @Override
            public void switchNextQuestion() {
                mLogtf.d("答题器 切换下一题 mInteractId: " + interactId);
                JSONObject answer = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(2, answer);
                }
            }

            @Override
            public void submit() {
                mLogtf.d("答题器 点击提交 mInteractId: " + interactId);
                JSONObject answer = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(3, answer);
                }
            }
        });
        // 初始化题目提交监听器
        questionAnswerListener = new QuestionAnswerListener() {
            @Override
            public void submitButtonEnable(boolean enable) {
                // Lets an answer view wired in single-question mode enable or disable the submit
                // button that setSwitchButtonVisible showed.
                questionSwitchAnswerView.setQuestionAnswerSubmitButtonEnable(enable);
            }
        };
    }

    /**
     * 创建考试题View
     *
     * @param currentIndex 当前试题下标
     * @param pageList:题目数据
     */
    public void createView(int currentIndex, List<CourseWarePageEntity.PageListBean> pageList) {
        // Stored before the views are built so getUserAnswer works right after; the map keys are
        // the list positions i.
        this.currentIndex = currentIndex;
        mLogtf.d("答题器 开始创建答题View mInteractId: " + interactId);
        ArrayList<View> viewList = new ArrayList<>();
        for (int i = 0; i < pageList.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageList.get(i);
            // Only the first interact of each page is used. An empty interact list throws here.
            QuestionInfo info = pageListBean.getInteractList().get(0);
            // Pages whose answer type is neither 2 nor 3 get no view and no map entry.
            if (info.getAnswerType() == 2) {
                // 选择题
                viewList.add(initChooseView(i, info));
            } else if (info.getAnswerType() == 3) {
                // 填空题
                viewList.add(initWriteBlankView(i, info, pageListBean.getRatio()));
            }
        }

        // A new adapter replaces any page set from an earlier call.
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList);
        questionAnswerViewpager.setAdapter(pagerAdapter);
        questionAnswerViewpager.setCurrentItem(currentIndex, false);
        // 更新切换状态
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新答题器状态 mInteractId: " + interactId);
    }

    // 更新切换状态
    public void updateIndex(int currentIndex) {
        // The index is stored first so later getUserAnswer calls read the answer of the newly
        // shown page.
        this.currentIndex = currentIndex;
        QuestionNativeAnswer questionAnswer = questionNativeAnswerMap.get(currentIndex);
        if (questionAnswer != null) {
            // 选择题收起键盘
            if (questionAnswer.isChooseQuestion()) {
                hideInputMode();
            }
        }
        questionAnswerViewpager.setCurrentItem(currentIndex, false);
        // 更新切换状态
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新试题及答题器状态 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
    }

    /**
     * Sends the shown page's answer with code 4 without any button tap; the answer is null when no
     * view exists at currentIndex.
     */
    public void submitDataForce() {
        JSONObject answer = getUserAnswer();
        if (questionNativeAnswerListener != null) {
            questionNativeAnswerListener.getQuestionAnswer(4, answer);
        }
    }

    /**
     * Looks up the answer view for currentIndex and returns its JSON, or null for a missing entry,
     * which includes every index after onDestroy.
     */
    private JSONObject getUserAnswer() {
        QuestionNativeAnswer questionAnswer = questionNativeAnswerMap.get(currentIndex);
        if (questionAnswer == null) {
            return null;
        }
        return questionAnswer.getAnswer();
    }

    // 选择题
    public View initChooseView(int currentIndex, QuestionInfo info) {
        QuestionChooseAnswerView chooseView = new QuestionChooseAnswerView(mContext, info, mGetInfo, mLogtf);
        // 只有一题情况下才有提交按钮,因此需要单独连接提交按钮与答案View
        if (totalCount == 1) {
            // questionAnswerListener already exists here only if initView ran before createView.
            chooseView.setQuestionAnswerListener(questionAnswerListener);
        }
        mLogtf.d("答题器 创建选择题View成功 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
        this.questionNativeAnswerMap.put(currentIndex, chooseView);
        return chooseView.initView();
    }

    // 填空题
    public View initWriteBlankView(int currentIndex, QuestionInfo info, String ratio) {
        // Reads questionAnswerBoardView, so initView must have run; the board's panel layout and
        // the page ratio are passed straight through.
        QuestionWriteBlankAnswerView writeBlankView = new QuestionWriteBlankAnswerView(mContext, info, mGetInfo, isPlayBack, questionAnswerBoardView.getKPSwitchFSPanelLinearLayout(), isH5LoadPage, ratio, mLogtf);
        // 只有一题情况下才有提交按钮,因此需要单独连接提交按钮与答案View
        if (totalCount == 1) {
            writeBlankView.setQuestionAnswerListener(questionAnswerListener);
        }
        mLogtf.d("答题器 创建填空题View成功 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
        // Hands over the listener held at this moment, so a later setKeyboardListener call does
        // not reach this view.
        writeBlankView.setKeyboardListener(keyboardListener);
        this.questionNativeAnswerMap.put(currentIndex, writeBlankView);
        return writeBlankView.initView();
    }

    public void hideInputMode() {
        // mContext must be an Activity or this cast throws ClassCastException, and the null check
        // only covers a null context. Nothing happens when no view in the window has focus, since
        // the focused view supplies the window token.
        Activity activity = (Activity) mContext;
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void setQuestionNativeAnswerListener(QuestionNativeAnswerListener questionNativeAnswerListener) {
        this.questionNativeAnswerListener = questionNativeAnswerListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Releases every answer view and empties the map, after which getUserAnswer returns null and
     * any submission sends a null answer.
     */
    public void onDestroy() {
        if (questionNativeAnswerMap != null && !questionNativeAnswerMap.isEmpty()) {
            for (Map.Entry<Integer, QuestionNativeAnswer> entry : questionNativeAnswerMap.entrySet()) {
                QuestionNativeAnswer value = entry.getValue();
                value.onDestroy();
            }
            questionNativeAnswerMap.clear();
        }
    }

}
