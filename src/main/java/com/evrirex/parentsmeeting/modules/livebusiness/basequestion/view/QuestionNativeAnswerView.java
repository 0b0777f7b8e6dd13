/*
 * Shows a native answer panel for courseware questions in the live room. A board view holds a
 * pager that cannot be swiped, one answer view per page, and a bar of switch and submit buttons,
 * all placed over the "ppt" region. createView fills the pager and stores each answer view in a
 * map keyed by page index; updateIndex moves the pager and the bar to that index. Previous, next,
 * submit and forced submit each read the answer at currentIndex and pass it to the registered
 * listener with codes 1, 2, 3 and 4. A "video_full" event re-lays the margins after 200 ms, and
 * onDestroy releases every stored answer view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.MyPagerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plugin view whose inflated layout supplies rlCourseControl, the container that receives the
 * answer board.
 */
public class QuestionNativeAnswerView extends BaseLivePluginView {
    private CustomViewPager questionAnswerViewpager;
    private RelativeLayout questionSwitchAnswerButtonLayout;
    private Context mContext;
    private View rootView;
    protected RelativeLayout rlCourseControl;
    /**
     * totalCount is fixed from the constructor's page list. currentIndex is the page whose answer
     * getUserAnswer reads, so it must be kept in step through createView and updateIndex.
     */
    private int totalCount, currentIndex;
    /**
     * Filled by initChooseView and initWriteBlankView under the page loop index. put overwrites an
     * earlier view for the same index, and a page that yields no view has no entry.
     */
    private Map<Integer, QuestionNativeAnswer> questionNativeAnswerMap = new HashMap<>();
    private List<CourseWarePageEntity.PageListBean> pageListBeanList;
    private QuestionAnswerBoardView questionAnswerBoardView;
    private KeyboardListener keyboardListener;
    private QuestionNativeAnswerListener questionNativeAnswerListener;
    private QuestionAnswerListener questionAnswerListener;
    private QuestionSwitchAnswerView questionSwitchAnswerView;
    private boolean isH5LoadPage, isPlayBack;
    private ViewSizeEntity viewSizeEntity;
    protected String interactId;
    private DLLoggerToDebug mLogtf;
    private ILiveRoomProvider liveRoomProvider;
    protected LiveViewRegion liveViewRegion;

    public QuestionNativeAnswerView(BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider, List<CourseWarePageEntity.PageListBean> pageListBeanList, ViewSizeEntity viewSizeEntity, boolean isH5LoadPage, String interactId, DLLoggerToDebug mLogtf) {
        // Both the superclass and mContext read the weak context. hideInputMode later casts this
        // same context to Activity.
        super(liveRoomProvider.getWeakRefContext().get());
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.pageListBeanList = pageListBeanList;
        // The count decides whether the switch bar is shown and whether answer views get the
        // submit-enable callback.
        this.totalCount = pageListBeanList.size();
        this.viewSizeEntity = viewSizeEntity;
        this.isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.isH5LoadPage = isH5LoadPage;
        this.interactId = interactId;
        this.mLogtf = mLogtf;
        this.liveRoomProvider = liveRoomProvider;
        // The "live_video" region is the parent rect that setViewLayoutParams measures the ppt
        // rect against.
        this.liveViewRegion = new LiveViewRegion("live_video");
        QuestionAnswerInputView questionAnswerInputView = new QuestionAnswerInputView();
        // Subscribes the inner observer to "media_control_bar" events so that full-screen toggles
        // re-lay the panel.
        PluginEventBus.register(pluginDriver, "media_control_bar", questionAnswerInputView);
        // Must come last, because setViewLayoutParams inside it reads isH5LoadPage and
        // pageListBeanList, which are set above.
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_native2;
    }

    private void initView() {
        rlCourseControl = getInflateView().findViewById(R.id.rl_livevideo_new_course_control);
        // The board's callback closes the soft keyboard.
        questionAnswerBoardView = new QuestionAnswerBoardView(mContext, () -> hideInputMode());
        rootView = questionAnswerBoardView.initView();

        // Inflated with no parent, so the button view enters the hierarchy only through
        // addQuestionSubmitView.
        View questionSubmitView = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_submit_answer_button_new, null, false);
        questionAnswerViewpager = questionSubmitView.findViewById(R.id.vp_live_business_question_answer_viewpager);
        // With swiping off, pages change only through setCurrentItem in updateIndex.
        questionAnswerViewpager.setPagingEnabled(false);
        questionSwitchAnswerButtonLayout = questionSubmitView.findViewById(R.id.ll_live_business_question_answer_button_layout);
        questionSwitchAnswerView = new QuestionSwitchAnswerView(mContext);
        questionSwitchAnswerButtonLayout.addView(questionSwitchAnswerView.initView());
        questionAnswerBoardView.addQuestionSubmitView(questionSubmitView);
        mLogtf.d("答题器 答题View添加到底板view成功 mInteractId: " + interactId);
        rlCourseControl.addView(rootView);
        // Runs before any answer view is built, because initChooseView and initWriteBlankView
        // capture questionAnswerListener, which is assigned here.
        initListener();
        setViewLayoutParams(false);
        // Answer views that open the keyboard drive the container's margins through these two
        // animators. initWriteBlankView hands this listener on, so it must exist before
        // createView.
        keyboardListener = (heightAnimator, keyboardHeightAnimator) -> {
            BusinessLiveUtil.setMarginAnimation(heightAnimator, rlCourseControl, 1);
            BusinessLiveUtil.setMarginAnimation(keyboardHeightAnimator, rlCourseControl, 0);
        };
    }

    public void initListener() {
        // The count must be set before setSwitchButtonVisible, which decides visibility from it.
        questionSwitchAnswerView.setTotalCount(totalCount);
        questionSwitchAnswerView.setSwitchButtonVisible();
        questionSwitchAnswerView.setQuestionSwitchListener(new QuestionSwitchListener() {
            @Override
            public void switchPreQuestion() {
                mLogtf.d("答题器 切换上一题 mInteractId: " + interactId);
                // The answer is null when no view is stored for currentIndex, and the listener is
                // still called with that null.
                JSONObject object = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(1, object);
                }
            }

            @Override
            public void switchNextQuestion() {
                mLogtf.d("答题器 切换下一题 mInteractId: " + interactId);
                JSONObject object = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(2, object);
                }
            }

            @Override
            public void submit() {
                mLogtf.d("答题器 点击提交 mInteractId: " + interactId);
                JSONObject object = getUserAnswer();
                if (questionNativeAnswerListener != null) {
                    questionNativeAnswerListener.getQuestionAnswer(3, object);
                }
            }
        });

        // This callback is attached to answer views only when there is a single question. It lets
        // them enable the submit button that setSwitchButtonVisible shows disabled.
        questionAnswerListener = enable -> questionSwitchAnswerView.setQuestionAnswerSubmitButtonEnable(enable);
    }

    /**
     * Margins make rlCourseControl cover the ppt rect inside the live_video rect. For example, a
     * parent at 0..1920 by 0..1080 and a ppt at 240..1680 with bottom 1080 give left 240, right
     * 240 and bottom 0. In full screen all three margins are 0.
     */
    private void setViewLayoutParams(boolean isFull) {
        Rect parentRect = liveRoomProvider.getAnchorPointViewRect(liveViewRegion.getRegion());
        Rect pptRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = isFull ? 0 : pptRect.left - parentRect.left;
        // The right margin is also 0 for H5 pages when isCourseSize4_3 is false for the first
        // page's ratio. Only that branch reads pageListBeanList.get(0), which needs a non-empty
        // list.
        layoutParams.rightMargin = isFull || (isH5LoadPage && !BusinessLiveUtil.isCourseSize4_3(pageListBeanList.get(0).getRatio())) ? 0 : parentRect.right - pptRect.right;
        layoutParams.bottomMargin = isFull ? 0 : parentRect.bottom - pptRect.bottom;
        rlCourseControl.setLayoutParams(layoutParams);
    }

    /**
     * In live mode each page contributes a view for its first interaction. In replay it
     * contributes views only for interactions whose id equals the entity's dotId. Answer types
     * other than 2 and 3 produce no view and no map entry.
     */
    public void createView(int currentIndex, CourseWarePageEntity courseWarePageEntity, boolean isRePlay) {
        this.currentIndex = currentIndex;
        mLogtf.d("答题器 开始创建答题View mInteractId: " + interactId);
        ArrayList<View> viewList = new ArrayList<>();
        List<CourseWarePageEntity.PageListBean> pageListBeanList1 = courseWarePageEntity.getPageList();
        for (int i = 0; i < pageListBeanList1.size(); i++) {
            CourseWarePageEntity.PageListBean pageListBean = pageListBeanList1.get(i);
            List<QuestionInfo> questionInfoList = pageListBean.getInteractList();
            if (isRePlay) {
                for (int j = 0; j < questionInfoList.size(); j++) {
                    QuestionInfo questionInfo = questionInfoList.get(j);
                    if (questionInfo.getId() == courseWarePageEntity.getDotId()) {
                        if (questionInfo.getAnswerType() == 2) {
                            viewList.add(initChooseView(i, questionInfo));
                        } else if (questionInfo.getAnswerType() == 3) {
                            viewList.add(initWriteBlankView(i, questionInfo, pageListBean.getRatio()));
                        }
                    }
                }
            } else {
                // get(0) throws if a page's interaction list is empty.
                QuestionInfo questionInfo = questionInfoList.get(0);
                if (questionInfo.getAnswerType() == 2) {
                    viewList.add(initChooseView(i, questionInfo));
                } else if (questionInfo.getAnswerType() == 3) {
                    viewList.add(initWriteBlankView(i, questionInfo, pageListBean.getRatio()));
                }
            }
        }
        // A new adapter replaces the pager's earlier views. Map entries with the same index are
        // overwritten by the init calls above.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(viewList);
        questionAnswerViewpager.setAdapter(myPagerAdapter);
        // Only the bar is updated here; the pager is not moved, so it shows its first item until
        // updateIndex calls setCurrentItem.
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新答题器状态 mInteractId: " + interactId);
    }

    public void updateIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        QuestionNativeAnswer questionNativeAnswer = questionNativeAnswerMap.get(currentIndex);
        // The keyboard is hidden before switching to a choice question. A write-blank page keeps
        // the keyboard state as it is.
        if (questionNativeAnswer != null && questionNativeAnswer.isChooseQuestion()) {
            hideInputMode();
        }
        // false switches pages without the smooth-scroll animation.
        questionAnswerViewpager.setCurrentItem(currentIndex, false);
        questionSwitchAnswerView.updateQuestionAnswerNum(currentIndex);
        questionSwitchAnswerView.setViewEnable();
        mLogtf.d("答题器 更新试题及答题器状态 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
    }

    public void submitDataForce() {
        JSONObject object = getUserAnswer();
        if (questionNativeAnswerListener != null) {
            // Code 4 marks a submit forced from outside, as opposed to the button codes 1 to 3.
            questionNativeAnswerListener.getQuestionAnswer(4, object);
        }
    }

    private JSONObject getUserAnswer() {
        QuestionNativeAnswer questionNativeAnswer = questionNativeAnswerMap.get(currentIndex);
        if (questionNativeAnswer == null)
            return null;
        return questionNativeAnswer.getAnswer();
    }

    /**
     * 构造选择题答案view
     *
     * @return 答题View
     */
    public View initChooseView(int currentIndex, QuestionInfo questionInfo) {
        QuestionChooseAnswerView questionChooseAnswerView = new QuestionChooseAnswerView(mContext, questionInfo, viewSizeEntity, mLogtf);
        // Only a single-question set starts with a disabled submit button, so only then does the
        // answer view get the callback that enables it.
        if (totalCount == 1) {
            questionChooseAnswerView.setQuestionAnswerListener(questionAnswerListener);
        }
        mLogtf.d("答题器 创建选择题View成功 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
        questionNativeAnswerMap.put(currentIndex, questionChooseAnswerView);
        return questionChooseAnswerView.initView();
    }


    /**
     * 构造填空题答案view
     *
     * @return 答题View
     */
    public View initWriteBlankView(int currentIndex, QuestionInfo questionInfo, String Ratio) {
        // The write-blank view also gets the board's panel layout and the liveRoomProvider.
        // setKeyboardListener below lets its keyboard animate the container's margins.
        QuestionWriteBlankAnswerView questionWriteBlankAnswerView = new QuestionWriteBlankAnswerView(mContext, questionInfo, viewSizeEntity, isPlayBack, questionAnswerBoardView.getKPSwitchFSPanelLinearLayout(), isH5LoadPage, Ratio, mLogtf, liveRoomProvider);
        if (totalCount == 1) {
            questionWriteBlankAnswerView.setQuestionAnswerListener(questionAnswerListener);
        }
        mLogtf.d("答题器 创建填空题View成功 mInteractId: " + interactId + " ，currentIndex：" + currentIndex);
        questionWriteBlankAnswerView.setKeyboardListener(keyboardListener);
        questionNativeAnswerMap.put(currentIndex, questionWriteBlankAnswerView);
        return questionWriteBlankAnswerView.initView();
    }

    public void hideInputMode() {
        // The cast throws ClassCastException if the context is not an Activity. Null reaches the
        // check only when the context itself is null.
        Activity activity = (Activity) mContext;
        if (activity != null) {
            // The keyboard is hidden only when some view has focus, because its window token is
            // needed.
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    public void setQuestionNativeAnswerListener(QuestionNativeAnswerListener questionNativeAnswerListener) {
        this.questionNativeAnswerListener = questionNativeAnswerListener;
    }

    /**
     * Detaches the board and hides the container. Stored answer views stay in the map until
     * onDestroy.
     */
    public void removeRootView() {
        if (rlCourseControl != null) {
            if (rootView != null) {
                rlCourseControl.removeView(rootView);
                rlCourseControl.setVisibility(View.GONE);
            }
        }
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

    public void onDestroy() {
        // Each answer view's own onDestroy runs before the map is cleared. A second call finds the
        // map empty and does nothing.
        if (questionNativeAnswerMap != null && !questionNativeAnswerMap.isEmpty()) {
            for (Map.Entry<Integer, QuestionNativeAnswer> entry : questionNativeAnswerMap.entrySet()) {
                QuestionNativeAnswer questionNativeAnswer = entry.getValue();
                questionNativeAnswer.onDestroy();
            }
            questionNativeAnswerMap.clear();
        }
    }

    /**
     * Receives media control bar events registered in the constructor. It reacts only to the
     * "video_full" operation.
     */
    private class QuestionAnswerInputView implements Observer<PluginEventData> {

        QuestionAnswerInputView() {
        }

        @Override
        public void onChanged(PluginEventData eventData) {
            if ("video_full".equals(eventData.getOperation())) {
                boolean isFull = eventData.getBoolean("video_full");
                // The 200 ms delay on the main handler lets the rects settle after the toggle; the
                // lambda captures that event's isFull value.
                LiveMainHandler.postDelayed(() -> setViewLayoutParams(isFull), 200);
            }
        }
    }

}
