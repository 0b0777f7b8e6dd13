/*
 * Shows a fill-in-the-blank question as a horizontal row of text inputs and turns what is typed
 * into a JSON answer. initView builds the list once and hands QuestionWriteBlankAdapter the
 * userAnswer array. The adapter writes into that array as the user types, and getAnswer later
 * reads it. Keyboard visibility changes reach onKeyboardShowing, which resizes the panel under the
 * inputs and passes width animators to the KeyboardListener. The answer and keyboard listeners
 * must be set before input starts for their callbacks to fire. onDestroy releases the keyboard
 * hooks that initView registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.QuestionWriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.WriteBlankHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionWriteBlankAnswerView extends QuestionBaseView implements QuestionNativeAnswer, KeyboardUtil.OnKeyboardShowingListener {

    private static final String TAG = "QuestionWriteBlankAnswerView";
    /**
     * Holds one slot per blank, sized from questionInfo.getNum() in initView. The same array is
     * handed to the adapter, so the entries it writes are exactly what getAnswer reads. Slots stay
     * null until their text has been checked once.
     */
    private String[] userAnswer;
    private KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout;
    private KeyboardListener keyboardListener;
    private QuestionWriteBlankAdapter questionWriteBlankAdapter;
    protected boolean isPlayBack;
    private boolean isH5LoadPage = false;
    private String radio;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Set only in playback mode by KeyboardUtil.attach and stays null in live mode. onDestroy
     * detaches it and then clears it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public QuestionWriteBlankAnswerView(Context context,
                                        QuestionInfo questionInfo,
                                        ViewSizeEntity mViewSize,
                                        boolean isPlayBack,
                                        KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout,
                                        boolean isH5LoadPage,
                                        String radio,
                                        DLLoggerToDebug debug,
                                        ILiveRoomProvider liveRoomProvider) {
        super(context, questionInfo, mViewSize, debug);
        this.kpSwitchFSPanelLinearLayout = kpSwitchFSPanelLinearLayout;
        this.isPlayBack = isPlayBack;
        this.isH5LoadPage = isH5LoadPage;
        this.radio = radio;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public View initView() {
        // Builds the view only on the first call and returns the same view afterwards, so the
        // adapter and keyboard hooks are set up once.
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);
            rvQuestionOption = (RecyclerView) view.findViewById(R.id.rvQuestionOption);
            // Playback attaches a layout listener to the activity, which must later be detached.
            // Live mode only registers this object as a showing listener. Both routes end in
            // onKeyboardShowing, and the cast requires mContext to be an Activity.
            if (isPlayBack) {
                keyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, kpSwitchFSPanelLinearLayout, this);
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            //创建默认的线性LayoutManager;
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(layoutManager);
            setItemDecoration();
            //创建并设置Adapter;
            userAnswer = new String[questionInfo.getNum()];
            // Runs after each checked edit. It counts the blanks with non-empty text and enables
            // submit if at least one is filled; for example, answers "", "5" and null give n = 1,
            // so submit is enabled.
            questionWriteBlankAdapter = new QuestionWriteBlankAdapter(userAnswer, () -> {
                String[] userAnswers = questionWriteBlankAdapter.getUserAnswers();
                int n = 0;
                for (String userAnswer : userAnswers) {
                    if (!TextUtils.isEmpty(userAnswer)) {
                        n++;
                    }
                }
                if (questionAnswerListener != null) {
                    questionAnswerListener.submitButtonEnable(n > 0);
                }
            }, (editText) -> {
                // Runs when a blank is tapped while the panel is hidden. It sets the panel's
                // bottom margin to the stored keyboard height only when the two differ, which
                // avoids a needless layout pass. It then shows the panel and opens the keyboard
                // for the tapped field.
                ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) kpSwitchFSPanelLinearLayout.getLayoutParams();
                int panelHeight = KeyboardUtil.getValidPanelHeight(mContext);
                if (layoutParam.bottomMargin != panelHeight) {
                    layoutParam.bottomMargin = panelHeight;
                    kpSwitchFSPanelLinearLayout.setLayoutParams(layoutParam);
                }
                kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(kpSwitchFSPanelLinearLayout, editText);
            }, kpSwitchFSPanelLinearLayout, liveRoomProvider.getDLLogger());
            rvQuestionOption.setAdapter(questionWriteBlankAdapter);
        }
        return view;
    }

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) kpSwitchFSPanelLinearLayout.getLayoutParams();
        // Compares the two anchor rects to find how much wider and taller the video area is than
        // the slide area; for example, ppt.left 100 and video.left 0 give diffStartWidth 100.
        Rect ppt = liveRoomProvider.getAnchorPointViewRect("ppt");
        Rect video = liveRoomProvider.getAnchorPointViewRect("live_video");
        int diffStartWidth = ppt.left - video.left;
        int diffEndWidth = 0;
        // The right-edge offset stays 0 only for an H5-loaded page whose ratio is not 4:3. Every
        // other case uses the gap between the right edges of the video and the slide.
        if (!(isH5LoadPage && !BusinessLiveUtil.isCourseSize4_3(radio))) {
            diffEndWidth = video.right - ppt.right;
        }
        int panelHeight;
        int diffHeight = video.bottom - ppt.bottom;
        ValueAnimator valueAnimator;
        ValueAnimator valueAnimatorEnd;
        if (isShowing) {
            kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
            // Subtracts the part of the video area that already lies below the slide from the
            // keyboard height. With a 600 px keyboard, video.bottom 1080 and ppt.bottom 1000, the
            // panel gets 600 - 80 = 520 px.
            panelHeight = KeyboardUtil.getValidPanelHeight(mContext) - diffHeight;
            // Showing animates the offsets from the gap down to 0 over 500 ms, and hiding animates
            // them from 0 back to the gap. The animators are only created and handed on here, not
            // started.
            valueAnimator = ValueAnimator.ofInt(diffStartWidth, 0).setDuration(500);
            valueAnimatorEnd = ValueAnimator.ofInt(diffEndWidth, 0).setDuration(500);
        } else {
            panelHeight = 0;
            kpSwitchFSPanelLinearLayout.setVisibility(View.GONE);
            valueAnimator = ValueAnimator.ofInt(0, diffStartWidth).setDuration(500);
            valueAnimatorEnd = ValueAnimator.ofInt(0, diffEndWidth).setDuration(500);
        }
        // Layout params are reapplied only when the height actually changes, so repeated callbacks
        // in the same state cause no relayout.
        if (panelHeight != layoutParam.height) {
            layoutParam.height = panelHeight;
            LayoutParamsUtil.setViewLayoutParams(kpSwitchFSPanelLinearLayout, layoutParam);
        }
        if (keyboardListener != null) {
            keyboardListener.change(valueAnimator, valueAnimatorEnd);
        }
    }

    @Override
    public JSONObject getAnswer() {
        JSONObject answer = new JSONObject();
        int length = userAnswer.length;
        // A question configured with zero blanks shows an error toast and returns an empty JSON
        // object.
        if (length <= 0) {
            XesToastUtils.showToast("题目配置错误");
            return answer;
        }
        for (int i = 0; i < length; i++) {
            // Blanks that were never edited are still null. They are set to an empty string so the
            // filter always receives text.
            if (userAnswer[i] == null) {
                userAnswer[i] = "";
            }
            String result = CommenFunction.getFilterAnswer(userAnswer[i]);
            // Stores only non-empty filtered answers, keyed by the blank index as a string.
            // Answers "3", null and "x" give {"0":"3","2":"x"} if the filter leaves them
            // unchanged.
            if (!TextUtils.isEmpty(result)) {
                try {
                    answer.put(String.valueOf(i), result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        }
        return answer;
    }

    @Override
    public boolean isChooseQuestion() {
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
        if (rvQuestionOption == null) {
            return;
        }
        // The 50 ms delay gives the list time to lay out. If the first holder does not exist yet,
        // nothing is focused and nothing is logged.
        LiveMainHandler.postDelayed(() -> {
            WriteBlankHolder viewHolder = (WriteBlankHolder) rvQuestionOption.findViewHolderForAdapterPosition(0);
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.requestFocus();
                mLogtf.d("填空题获取焦点成功");
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        Loger.d(TAG, "释放资源");
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        // The layout listener exists only if initView ran in playback mode, so detaching is
        // skipped otherwise. Clearing the field prevents a second detach.
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }

}
