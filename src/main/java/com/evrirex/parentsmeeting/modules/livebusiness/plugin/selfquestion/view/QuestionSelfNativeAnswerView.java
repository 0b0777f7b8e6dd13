/*
 * Builds the native answering panel for a self-test question in a live room. The constructor
 * inflates the layout, places a question board, a pager with swiping turned off and
 * previous/next/submit buttons inside a container, and sizes that container to the PPT area
 * relative to the video area. createView then builds a choice or fill-in answer view, stores it in
 * a map under the question index, and shows it as the pager's only page. Button presses and
 * submitDataForce read the answer stored at currentIndex and pass it to the registered
 * QuestionNativeAnswerListener with an action code. onDestroy tears down every stored answer view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.CustomViewPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionAnswerBoardView;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionSwitchAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.MyPagerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.interfaces.QuestionSelfNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class QuestionSelfNativeAnswerView extends BaseLivePluginView {

    private Context mContext;
    private boolean isPlayBack;
    private QuestionNativeAnswerListener questionNativeAnswerListener;
    private ViewSizeEntity viewSizeEntity;
    /**
     * When this is exactly 1, each answer view gets questionAnswerListener, so its answer state
     * can turn the submit button on or off.
     */
    private int totalCount;
    /**
     * Key used to look up the active answer view in questionNativeAnswerMap; createView and
     * updateIndex set it.
     */
    private int currentIndex;
    private KeyboardListener keyboardListener;
    protected String interactId;

    protected RelativeLayout rlCourseControl;

    private View rootView;
    protected LiveViewRegion liveViewRegion;

    private QuestionAnswerBoardView questionAnswerBoardView;
    private CustomViewPager questionAnswerViewpager;
    private RelativeLayout questionSwitchAnswerButtonLayout;
    private QuestionSwitchAnswerView questionSwitchAnswerView;
    private QuestionAnswerListener questionAnswerListener;

    /**
     * Keyed by the index passed to createView. A second createView with the same index replaces
     * the earlier entry.
     */
    private Map<Integer, QuestionSelfNativeAnswer> questionNativeAnswerMap = new HashMap<>();
    private DLLoggerToDebug mLogtf;
    private ILiveRoomProvider liveRoomProvider;

    public QuestionSelfNativeAnswerView(Context context, int totalCount,
                                        ViewSizeEntity viewSizeEntity, boolean isPlayBack,
                                        String interactId, DLLoggerToDebug logtf, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mContext = context;
        this.totalCount = totalCount;
        this.viewSizeEntity = viewSizeEntity;
        this.isPlayBack = isPlayBack;
        this.interactId = interactId;

        mLogtf = logtf;
        this.liveRoomProvider = liveRoomProvider;
        // The region name given here is the one setViewLayoutParams uses to fetch the video
        // rectangle.
        liveViewRegion = new LiveViewRegion("live_video");
        // Runs last because initView reads mContext, mLogtf, interactId and liveRoomProvider,
        // which must already be assigned.
        initView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_native2;
    }

    private void initView() {
        rlCourseControl = (RelativeLayout) getInflateView().findViewById(R.id.rl_livevideo_new_course_control);

        //试题&答题器
        questionAnswerBoardView = new QuestionAnswerBoardView(mContext, this::hideInputMode);
        rootView = questionAnswerBoardView.initView();

        // Inflated without a parent; it joins the hierarchy only through addQuestionSubmitView
        // below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_submit_answer_button_new, null, false);
        questionAnswerViewpager = (CustomViewPager) view.findViewById(R.id.vp_live_business_question_answer_viewpager);
        // With paging off, the user cannot swipe to another question; pages change only through
        // updateIndex.
        questionAnswerViewpager.setPagingEnabled(false);

        //上一题下一题提交ui
        questionSwitchAnswerButtonLayout = (RelativeLayout) view.findViewById(R.id.ll_live_business_question_answer_button_layout);
        questionSwitchAnswerView = new QuestionSwitchAnswerView(mContext);
        questionSwitchAnswerButtonLayout.addView(questionSwitchAnswerView.initView());
        questionAnswerBoardView.addQuestionSubmitView(view);
        mLogtf.d("答题器 答题View添加到底板view成功 mInteractId: " + interactId);

        //初始化上一题下一题监听
        initListener();
        rlCourseControl.addView(rootView);
        setViewLayoutParams();

        // Fill-in views receive this listener in initWriteBlankView, so it must exist before
        // createView. It animates the container's margins, with flag 1 for the left animator and 0
        // for the right.
        keyboardListener = (animatorLeft, animatorRight) -> {
            BusinessLiveUtil.setMarginAnimation(animatorLeft,rlCourseControl,1);
            BusinessLiveUtil.setMarginAnimation(animatorRight,rlCourseControl,0);
        };
    }

    /**
     * 设置containerlayout位置
     */
    private void setViewLayoutParams() {
        Rect videoRect = liveRoomProvider.getAnchorPointViewRect(liveViewRegion.getRegion());
        Rect PPTRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each margin is the gap between the PPT and video rectangles. For example, a video left
        // edge of 0 and a PPT left edge of 120 give leftMargin 120. A video right edge of 1920 and
        // a PPT right edge of 1800 give rightMargin 120. The top margin stays 0.
        relParams.leftMargin = PPTRect.left - videoRect.left;
        relParams.rightMargin = videoRect.right - PPTRect.right;
        relParams.bottomMargin = videoRect.bottom - PPTRect.bottom;
        rlCourseControl.setLayoutParams(relParams);
    }

    public void initListener() {
        questionSwitchAnswerView.setTotalCount(totalCount);
        questionSwitchAnswerView.setSwitchButtonVisible();
        questionSwitchAnswerView.setQuestionSwitchListener(new QuestionSwitchListener() {

            @Override
            public void switchPreQuestion() {
                //点击上一题
                mLogtf.d("答题器 切换上一题 mInteractId: " + interactId);
                // The action codes sent to the listener are 1 for previous, 2 for next, 3 for
                // submit and 4 for a forced submit. The answer is null when no view is stored at
                // currentIndex.
                JSONObject isChoosedAnswerJson = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(1, isChoosedAnswerJson);
                }
            }

            @Override
            public void switchNextQuestion() {
                //点击下一题
                mLogtf.d("答题器 切换下一题 mInteractId: " + interactId);
                JSONObject isChoosedAnswerJson = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(2, isChoosedAnswerJson);
                }
            }

            @Override
            public void submit() {
                //点击提交
                mLogtf.d("答题器 点击提交 mInteractId: " + interactId);
                JSONObject isChoosedAnswerJson = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(3, isChoosedAnswerJson);
                }
            }
        });

        //初始化试题回答 提交状态接口回调
        questionAnswerListener = isEnableSubmit -> {
            questionSwitchAnswerView.setQuestionAnswerSubmitButtonEnable(isEnableSubmit);
        };
    }

    /**
     * The adapter always holds exactly one page, and its answer view is stored under
     * currentIndex. A test type other than 1 or 2 gives an empty adapter and no map
     * entry.
     */
    public void createView(int currentIndex, QuestionEntity questionEntity) {
        // Set before the view is built, so later getUserAnswer and isConfirmPostAnswer calls read
        // the new question's view.
        this.currentIndex = currentIndex;
        mLogtf.d("答题器 开始创建答题View mInteractId: " + interactId);
        //答题控件添加viewpager
        ArrayList<View> viewList = new ArrayList<>();
        if (questionEntity.getTestType() == 1) {//创建选择试题
            View chooseView = initChooseView(currentIndex, questionEntity);
            viewList.add(chooseView);
        } else if (questionEntity.getTestType() == 2) {//创建填空试题
            View writeBlankView = initWriteBlankView(currentIndex, questionEntity, "");
            viewList.add(writeBlankView);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(viewList);
        // A new adapter replaces the previous page. Answer views built earlier stay in the map
        // until onDestroy.
        questionAnswerViewpager.setAdapter(adapter);
        //更新上一题下一题状态
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新答题器状态 mInteractId: " + interactId);
    }

    public void updateIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        QuestionSelfNativeAnswer questionNativeAnswer = questionNativeAnswerMap.get(currentIndex);
        // The keyboard is hidden only when the view stored at the new index is a choice question.
        // If no view is stored there, the keyboard is left as it is.
        if (questionNativeAnswer != null && questionNativeAnswer.isChooseQuestion()) {
            //隐藏软键盘
            hideInputMode();
        }
        // Moves the pager without animation to the new index.
        questionAnswerViewpager.setCurrentItem(currentIndex, false);
        //更新试题题号更换需要更新answerview状态
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新试题及答题器状态 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
    }

    /**
     * Sends whatever answer the current view holds with action code 4, without any button press.
     */
    public void submitDataForce() {
        JSONObject isChoosedAnswerJson = getUserAnswer();
        if (questionNativeAnswerListener != null) {
            questionNativeAnswerListener.getQuestionAnswer(4, isChoosedAnswerJson);
        }
    }

    /**
     * Returns null rather than throwing when no answer view exists for currentIndex. Listeners
     * must therefore accept a null answer.
     */
    private JSONObject getUserAnswer() {
        QuestionSelfNativeAnswer questionNativeAnswer = questionNativeAnswerMap.get(currentIndex);
        if (questionNativeAnswer == null) {
            return null;
        }
        return questionNativeAnswer.getAnswer();
    }

    /**
     * Returns false when no answer view exists for currentIndex; otherwise it asks that view.
     */
    public boolean isConfirmPostAnswer() {
        QuestionSelfNativeAnswer questionNativeAnswer = questionNativeAnswerMap.get(currentIndex);
        if (questionNativeAnswer == null) {
            return false;
        }
        return questionNativeAnswer.isConfirmPostAnswer();
    }

    /**
     * Stores the view in the map under index before it is inflated, so getUserAnswer can find it
     * once currentIndex equals index.
     */
    public View initChooseView(int index, QuestionEntity questionEntity) {
        QuestionLiveChooseAnswerView questionLiveChooseAnswerView = new QuestionLiveChooseAnswerView(mContext, questionEntity, viewSizeEntity, mLogtf);
        // Only a single-question set lets the choice view drive the submit button's enabled state.
        if (totalCount == 1) {
            questionLiveChooseAnswerView.setQuestionAnswerListener(questionAnswerListener);
        }
        mLogtf.d("答题器 创建选择题View成功 mInteractId: " + interactId + " ，currentIndex：" + index);
        questionNativeAnswerMap.put(index, questionLiveChooseAnswerView);
        View chooseView = questionLiveChooseAnswerView.initView();
        return chooseView;
    }

    /**
     * The fill-in view also receives the board's keyboard panel layout and keyboardListener, so
     * typing can move the container.
     */
    public View initWriteBlankView(int index, QuestionEntity questionEntity, String correctAnswer) {
        QuestionLiveWriteBlankAnswerView questionLiveWriteBlankAnswerView =
                new QuestionLiveWriteBlankAnswerView(mContext, questionEntity, viewSizeEntity,
                        isPlayBack, questionAnswerBoardView.getKPSwitchFSPanelLinearLayout(), mLogtf, liveRoomProvider);

        if (totalCount == 1) {
            questionLiveWriteBlankAnswerView.setQuestionAnswerListener(questionAnswerListener);
        }

        mLogtf.d("答题器 创建填空题View成功 mInteractId: " + interactId + " ，currentIndex：" + index);
        // keyboardListener is assigned in initView after initListener, so views created through
        // createView always receive a non-null listener.
        questionLiveWriteBlankAnswerView.setKeyboardListener(keyboardListener);
        questionNativeAnswerMap.put(index, questionLiveWriteBlankAnswerView);
        View writeBlankView = questionLiveWriteBlankAnswerView.initView();
        return writeBlankView;
    }

    /**
     * Casts mContext to Activity, so the panel must be created with an Activity context. The
     * keyboard is hidden only when some view has focus, using that view's window token.
     */
    public void hideInputMode() {
        Activity activity = (Activity) mContext;
        // With no focused view there is no window token, so the method does nothing.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }

    }

    /**
     * Until this is set, button presses and submitDataForce still read the answer but send it
     * nowhere.
     */
    public void setQuestionNativeAnswerListener(QuestionNativeAnswerListener questionNativeAnswerListener) {
        this.questionNativeAnswerListener = questionNativeAnswerListener;
    }

    /**
     * Does nothing unless both the container and the board view exist. After removal the container
     * is also set to GONE.
     */
    public void removeRootView() {
        if (null != rlCourseControl) {
            if (null != rootView) {
                rlCourseControl.removeView(rootView);
                rlCourseControl.setVisibility(View.GONE);
            }
        }
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

    /**
     * Calls onDestroy on each stored answer view, then clears the map, so a second call finds it
     * empty and does nothing.
     */
    public void onDestroy() {
        if (questionNativeAnswerMap != null && !questionNativeAnswerMap.isEmpty()) {
            Iterator<Map.Entry<Integer, QuestionSelfNativeAnswer>> entries = questionNativeAnswerMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, QuestionSelfNativeAnswer> questionNativeAnswer = entries.next();
                questionNativeAnswer.getValue().onDestroy();
            }
            questionNativeAnswerMap.clear();
        }
    }


}
