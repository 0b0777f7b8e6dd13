package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view;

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
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.QuestionWriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter.WriteBlankHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.interfaces.QuestionSelfNativeAnswer;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View for a fill-in-the-blank question, with one text slot per blank. It follows the soft
 * keyboard to resize the panel and hand slide animations upward.
 */
public class QuestionLiveWriteBlankAnswerView extends QuestionLiveBaseView implements
        QuestionSelfNativeAnswer, KeyboardUtil.OnKeyboardShowingListener {

    private static final String TAG = "QuestionWriteBlankAnswerView";
    private QuestionWriteBlankAdapter questionWriteBlankAdapter;
    private String[] userAnswer;
    private KeyboardListener keyboardListener;
    private KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout;
    protected boolean isPlayBack;
    private ILiveRoomProvider liveRoomProvider;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    public QuestionLiveWriteBlankAnswerView(Context mContext, QuestionEntity questionEntity, ViewSizeEntity viewSizeEntity,
                                            boolean isPlayBack, KPSwitchFSPanelLinearLayout mPanelLayout, DLLoggerToDebug logger, ILiveRoomProvider liveRoomProvider) {
        super(mContext, questionEntity, viewSizeEntity, logger);
        this.kpSwitchFSPanelLinearLayout = mPanelLayout;
        this.isPlayBack = isPlayBack;
        this.liveRoomProvider = liveRoomProvider;
    }

    @Override
    public View initView() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.live_business_question_answer_recyclerview_layout, null);
            rvQuestionOption = (RecyclerView) view.findViewById(R.id.rvQuestionOption);
            //软键盘工具类
            if (isPlayBack) {
                // Playback attaches the keyboard helper to the activity and panel, so mContext
                // must be an Activity here. Live mode only registers the showing listener.
                keyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, kpSwitchFSPanelLinearLayout, this);
            } else {
                KeyboardUtil.registKeyboardShowingListener(this);
            }
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvQuestionOption.setLayoutManager(gridLayoutManager);

            setItemDecoration();
            int itemCount = questionEntity.getBlankCount();
            // One slot per blank. getAnswer and isConfirmPostAnswer read this array, not
            // getUserAnswers().
            userAnswer = new String[itemCount];
            questionWriteBlankAdapter = new QuestionWriteBlankAdapter(userAnswer, () -> {
                // Submit is enabled once at least one blank is non-empty.
                int userAnswerCount = 0;
                String[] userAnswers = questionWriteBlankAdapter.getUserAnswers();
                for (String s : userAnswers) {
                    if (!TextUtils.isEmpty(s)) {
                        userAnswerCount++;
                    }
                }
                if (questionAnswerListener != null) {
                    questionAnswerListener.submitButtonEnable(userAnswerCount > 0);
                }
            }, (editText) -> {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) kpSwitchFSPanelLinearLayout.getLayoutParams();
                int panelHeight = KeyboardUtil.getValidPanelHeight(mContext);
                if (params.bottomMargin != panelHeight) {
                    params.bottomMargin = panelHeight;
                    kpSwitchFSPanelLinearLayout.setLayoutParams(params);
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
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) kpSwitchFSPanelLinearLayout.getLayoutParams();
        //ppt布局的坐标
        Rect pptViewRect = liveRoomProvider.getAnchorPointViewRect("ppt");
        //主布局的坐标
        Rect contentViewRect = liveRoomProvider.getAnchorPointViewRect("live_video");
        int targetHeight = 0;
        ValueAnimator animatorX1 = null;
        ValueAnimator animatorX2 = null;
        // These are the gaps between the ppt area and the live_video area on the left and right.
        // When the keyboard shows they animate from the gap to 0 over 500 ms, and back when it
        // hides. For example, a content left of 0 and a ppt left of 120 give 120→0.
        int distance_two_line = pptViewRect.left - contentViewRect.left;
        int distance_two_line2 = contentViewRect.right - pptViewRect.right;
        if (isShowing) {
            kpSwitchFSPanelLinearLayout.setVisibility(View.VISIBLE);
            // The panel height is the keyboard panel height minus how far the content bottom sits
            // below the ppt bottom. For example, 600 - (1080 - 1000) = 520. When the keyboard is
            // hidden the target stays 0.
            targetHeight = KeyboardUtil.getValidPanelHeight(mContext) - (contentViewRect.bottom - pptViewRect.bottom);
            animatorX1 = ValueAnimator.ofInt(distance_two_line, 0).setDuration(500);
            animatorX2 = ValueAnimator.ofInt(distance_two_line2, 0).setDuration(500);
        } else {
            kpSwitchFSPanelLinearLayout.setVisibility(View.GONE);
            animatorX1 = ValueAnimator.ofInt(0, distance_two_line).setDuration(500);
            animatorX2 = ValueAnimator.ofInt(0, distance_two_line2).setDuration(500);
        }
        // Layout params are re-applied only when the height actually changes.
        if (targetHeight != params.height) {
            params.height = targetHeight;
            LayoutParamsUtil.setViewLayoutParams(kpSwitchFSPanelLinearLayout, params);
        }

        //联动的动画传给上层
        if (null != keyboardListener) {
            keyboardListener.change(animatorX1, animatorX2);
        }
    }

    @Override
    public JSONObject getAnswer() {
        JSONObject jsonObject = new JSONObject();

        int answerCount = userAnswer.length;
        // With zero blanks configured, a toast is shown and an empty object returned.
        if (answerCount <= 0) {
            XesToastUtils.showToast("题目配置错误");
            return jsonObject;
        }
        for (int i = 0; i < answerCount; i++) {
            // Null slots are replaced in place by "", so the filter never receives null.
            if (userAnswer[i] == null) {
                userAnswer[i] = "";
            }

            String curAnswer = CommenFunction.getFilterAnswer(userAnswer[i]);
            if (!TextUtils.isEmpty(curAnswer)) {
                try {
                    // Keys are 1-based blank positions, and blanks that are empty after filtering
                    // are skipped. For example, {"x","","y"} gives {"1":"x","3":"y"}.
                    jsonObject.put((i + 1) + "", curAnswer);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        }

        return jsonObject;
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
        // The first holder is looked up after 50 ms. If it is not laid out yet the lookup returns
        // null and focus is not retried.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WriteBlankHolder writeBlankHolder = (WriteBlankHolder) rvQuestionOption.findViewHolderForAdapterPosition(0);
                if (writeBlankHolder != null && writeBlankHolder.itemView != null) {
                    writeBlankHolder.itemView.requestFocus();
                    mLogtf.d("填空题获取焦点成功");
                }
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        Loger.d(TAG, "释放资源");
        // The showing listener is removed, and the playback attach is undone here.
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
    }

    @Override
    public boolean isConfirmPostAnswer() {
        // True when any blank is null or empty. With zero blanks this is false.
        for (String answer : userAnswer) {
            if (TextUtils.isEmpty(answer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChooseQuestion() {
        return false;
    }
}
