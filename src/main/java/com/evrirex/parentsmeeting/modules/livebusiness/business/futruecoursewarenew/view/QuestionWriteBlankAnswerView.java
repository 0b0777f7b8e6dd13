/*
 * Native answer view for fill-in-the-blank questions: it shows one text input per blank in a
 * horizontal RecyclerView and collects the entries into a JSON answer. initView builds everything
 * once and registers keyboard handling in one of two ways depending on isPlayBack; onDestroy
 * removes both. Each text change counts non-empty entries and tells the QuestionAnswerListener
 * whether submit should be enabled. When the keyboard shows or hides, the panel's height and
 * visibility change and margin animators are handed to the KeyboardListener to run. getAnswer
 * reads the userAnswer array that was passed to the adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.QuestionWriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.WriteBlankHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填空题答题模块
 */
public class QuestionWriteBlankAnswerView extends QuestionBaseView implements QuestionNativeAnswer, KeyboardUtil.OnKeyboardShowingListener {

    private static final String TAG = "QuestionWriteBlankAnswerView";
    /**
     * Chooses the keyboard registration path in initView.
     */
    protected boolean isPlayBack;
    private KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout;
    /**
     * Picks which right-margin calculation onKeyboardShowing uses.
     */
    private boolean isH5LoadPage = false;
    private String radio; // 课件宽高比
    private KeyboardListener keyboardListener;
    /**
     * Set only in playback mode by KeyboardUtil.attach; onDestroy detaches it and clears it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private QuestionWriteBlankAdapter questionWriteBlankAdapter;

    /**
     * One slot per blank; slots may be null, and getAnswer turns nulls into empty strings.
     */
    private String[] userAnswer;

    /**
     * In playback mode mContext is cast to Activity in initView and onDestroy, so the context must
     * then be an Activity.
     */
    public QuestionWriteBlankAnswerView(Context context, QuestionInfo questionInfo, LiveGetInfo getInfo, boolean
            isPlayBack,
                                        KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout, boolean
                                                isH5LoadPage,
                                        String radio, LogToFile logtf) {
        super(context, questionInfo, getInfo, logtf);
        this.kpSwitchFSPanelLinearLayout = kpSwitchFSPanelLinearLayout;
        this.isPlayBack = isPlayBack;
        this.isH5LoadPage = isH5LoadPage;
        this.radio = radio;
    }

    @Override
    public View initView() {
        // Builds once; later calls return the cached view without registering listeners again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);
            rvQuestionOption = view.findViewById(R.id.rvQuestionOption);
            // 注册
            if (isPlayBack) {
                // Playback attaches a layout listener to the activity and forwards its callbacks
                // to onKeyboardShowing, while live mode registers this view directly; onDestroy
                // removes both kinds.
                globalLayoutListener = KeyboardUtil.attach((Activity) mContext, kpSwitchFSPanelLinearLayout,
                        new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                QuestionWriteBlankAnswerView.this.onKeyboardShowing(isShowing);
                            }
                        });
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                    false);
            rvQuestionOption.setLayoutManager(linearLayoutManager);
            // 设置间距
            setItemDecoration();
            // 设置选项个数和adapter
            userAnswer = new String[questionInfo.getNum()];
            // userAnswer was just sized from the blank count; a count of 0 later makes getAnswer
            // show a configuration error toast.
            questionWriteBlankAdapter = new QuestionWriteBlankAdapter(userAnswer,
                    new WriteBlankListener() {
                        @Override
                        public void onTextChanged() {
                            String[] userAnswers = questionWriteBlankAdapter.getUserAnswers();
                            // Submit is allowed when at least one blank is non-empty, e.g. answers
                            // {"", "5", null} give num 1, so enabled.
                            int num = 0;
                            for (String answer : userAnswers) {
                                if (!TextUtils.isEmpty(answer)) {
                                    num++;
                                }
                            }
                            if (questionAnswerListener != null) {
                                questionAnswerListener.submitButtonEnable(num > 0);
                            }
                        }
                    }, new QuestionWriteBlankAdapter.OnInputTouch() {
                @Override
                public void onTouch(EditText editText) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                            kpSwitchFSPanelLinearLayout.getLayoutParams();
                    // Bottom margin = usable panel height minus the layout's bottom margin, e.g.
                    // 600 - 80 = 520 px; params are reassigned only when the value changes.
                    int valid_height = KeyboardUtil.getValidPanelHeight(mContext);
                    int bottom = BusinessLiveUtil.getBottomMargin(mGetInfo);
                    int height = valid_height - bottom;
                    if (layoutParams.bottomMargin != height) {
                        layoutParams.bottomMargin = height;
                        kpSwitchFSPanelLinearLayout.setLayoutParams(layoutParams);
                    }
                    // The panel is made visible before the keyboard is requested for the touched
                    // input.
                    kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
                    KPSwitchConflictUtil.showKeyboard(kpSwitchFSPanelLinearLayout, editText);
                }
            }, kpSwitchFSPanelLinearLayout, null);
            rvQuestionOption.setAdapter(questionWriteBlankAdapter);
        }

        return view;
    }


    /**
     * Resizes the panel and builds margin animators without starting them. Showing: panel visible,
     * height = usable panel height minus bottom margin, left and right margins animate to 0 over
     * 500 ms. Hiding: panel gone, margins animate from 0 back to their computed values.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                kpSwitchFSPanelLinearLayout.getLayoutParams();
        int rightMargin = 0;
        // Pages loaded as H5 use the right-margin calculation that also takes whether radio is
        // 4:3.
        if (isH5LoadPage) {
            rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(radio));
        } else {
            rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        }
        int leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        // Stays 0 when hiding, so a hidden panel has its height reset to 0.
        int h = 0;
        ValueAnimator leftAnimator = null;
        ValueAnimator rightAnimator = null;
        if (isShowing) {
            kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
            int valid_height = KeyboardUtil.getValidPanelHeight(mContext);
            int bottom = BusinessLiveUtil.getBottomMargin(mGetInfo);
            h = valid_height - bottom;
            leftAnimator = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
            rightAnimator = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
        } else {
            kpSwitchFSPanelLinearLayout.setVisibility(View.GONE);
            leftAnimator = ValueAnimator.ofInt(0, leftMargin).setDuration(500);
            rightAnimator = ValueAnimator.ofInt(0, rightMargin).setDuration(500);
        }

        if (h != layoutParams.height) {
            layoutParams.height = h;
            LayoutParamsUtil.setViewLayoutParams(kpSwitchFSPanelLinearLayout, layoutParams);
        }
        //showPanel
        if (keyboardListener != null) {
            keyboardListener.change(leftAnimator, rightAnimator);
        }

    }

    /**
     * Keys are blank indices as strings, and only blanks whose filtered text is non-empty are
     * included; e.g. if blank 1 filters to empty, blanks 0 and 2 give keys "0" and "2" with no
     * "1".
     */
    @Override
    public JSONObject getAnswer() {
        JSONObject json = new JSONObject();
        int length = userAnswer.length;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // Nulls are overwritten with "" in userAnswer itself, so the change outlasts this
                // call.
                if (userAnswer[i] == null) {
                    userAnswer[i] = "";
                }
                String answerTemp = CommenFunction.getFilterAnswer(userAnswer[i]);
                if (!TextUtils.isEmpty(answerTemp)) {
                    try {
                        json.put(String.valueOf(i), answerTemp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
            }
        } else {
            // No blanks configured: the user sees an error toast and an empty JSON object is
            // returned.
            XesToastUtils.showToast("题目配置错误");
        }
        return json;
    }

    @Override
    public boolean isChooseQuestion() {
        // Fill-in-the-blank answers are text input, not a choice.
        return false;
    }

    @Override
    public void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener) {
        this.questionAnswerListener = questionAnswerListener;
    }


    @Override
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public void requestFocus() {
        // Returns without effect if initView has not run yet.
        if (rvQuestionOption == null) {
            return;
        }
        // The delay gives the RecyclerView time to lay out; if the first item still has no view
        // holder, nothing gets focus and no retry follows.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WriteBlankHolder viewHolder = (WriteBlankHolder) rvQuestionOption.findViewHolderForAdapterPosition
                        (0);
                if (viewHolder != null) {
                    View firstItemView = viewHolder.itemView;
                    if (firstItemView != null) {
                        firstItemView.requestFocus();
                        mLogtf.d("填空题获取焦点成功");
                    }

                }
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        Loger.d(TAG, "释放资源");
        // Removes the listener registered in live mode and the layout listener attached in playback mode.
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        // Clearing the field makes a repeated onDestroy skip the detach.
        if (globalLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, globalLayoutListener);
            globalLayoutListener = null;
        }
    }

}
