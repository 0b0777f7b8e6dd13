/*
 * Shows one step of a preview lesson: text lines and an audio player built from JSON passed in the
 * intent, plus bottom buttons that depend on the mode. init parses the data, picks the step at
 * currentIndex and fills the text and player. In review mode (isAgain) it shows previous/next
 * buttons that restart this activity at a neighbouring index; otherwise it shows a go-to-practice
 * button. That button is unlocked at once, by a six-second countdown that also submits the study
 * record through JuniorStudyPresenter, or by audio completion; tapping it posts a
 * JuniorQuestionEvent and finishes.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.JuniorQuestionEvent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorStudyPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.AudioPlayerView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JuniorAudioActivity extends JuniorBaseActivity implements JuniorPaperContract.ViewCallback, AudioPlayerView.IPlayListener {

    private LinearLayout llText;
    private AudioPlayerView audioView;
    private JuniorPreload.StudyBean.ListBean listBean;
    private TextView tvGo;
    private JuniorPreload.StudyBean.ListBean.ContentBean contentBean;
    private String type;
    /**
     * Six-second countdown that locks the practice button; kept so it can be cancelled on a
     * restart and in onDestroy.
     */
    private CountDownTimer mTimer;

    private View vBottomView;
    private View vBottomAgainMain;

    private TextView tvNext;
    private TextView tvPrev;

    /**
     * Starts the screen at index 0 in normal mode, since currentIndex and isAgain fall back to
     * their defaults in init.
     */
    public static void start(Activity activity, String jsonData, String jsonParams) {
        Intent intent = new Intent(activity, JuniorAudioActivity.class);
        intent.putExtra("junior_preparation_data", jsonData);
        intent.putExtra("extrakey_jsonparam", jsonParams);
        activity.startActivity(intent);
    }

    /**
     * Used by the review buttons: index picks the step, and isAgain true filters the steps to
     * study modules and shows previous/next instead of the practice button.
     */
    public static void start2(Activity activity, String jsonData, String jsonParams, int index, boolean isAgain) {
        Intent intent = new Intent(activity, JuniorAudioActivity.class);
        intent.putExtra("junior_preparation_data", jsonData);
        intent.putExtra("extrakey_jsonparam", jsonParams);
        intent.putExtra("currentIndex", index);
        intent.putExtra("isAgain", isAgain);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        llText = (LinearLayout) findViewById(R.id.ll_study_content_text);
        audioView = (AudioPlayerView) findViewById(R.id.audio_view);
        tvGo = (TextView) findViewById(R.id.tv_go_practice);
        vBottomView = findViewById(R.id.rl_bottom_container);
        vBottomAgainMain = findViewById(R.id.rl_bottom_again_container);
        tvNext = (TextView) findViewById(R.id.tv_again_next);
        tvPrev = (TextView) findViewById(R.id.tv_again_prev);
        mTvTitle.setText(getString(R.string.junior_preparation_content));
        mDataLoadEntity.setLoadingTip(R.string.junior_answer_submitting);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mBundleIntent = intent;
        init();
    }

    private void init() {
        // Reads from mBundleIntent, which onNewIntent replaces first, so a re-delivered intent
        // rebuilds the screen with its own index and mode.
        String jsonData = mBundleIntent.getStringExtra("junior_preparation_data");
        int currentIndex = mBundleIntent.getIntExtra("currentIndex", 0);
        boolean isAgain = mBundleIntent.getBooleanExtra("isAgain", false);
        JuniorPreload juniorPreload = JsonUtil.jsonToObject(jsonData, JuniorPreload.class);
        if (mModuleParams != null) {
            type = mModuleParams.getType();
        }

        // Missing or unparseable JSON returns early, so the views keep whatever they already show
        // and no buttons are set up.
        if (juniorPreload == null) {
            return;
        }

        List<JuniorPreload.PreContentBean> beans = new ArrayList<>();
        // In review mode only steps whose isStudyModule is true are kept, so currentIndex counts
        // within that filtered list; otherwise the full list is used as is.
        if (isAgain) {
            for (JuniorPreload.PreContentBean bean : juniorPreload.getPreContentList()) {
                if (bean.isStudyModule()) {
                    beans.add(bean);
                }
            }
        } else {
            beans = juniorPreload.getPreContentList();
        }


        JuniorPreload.PreContentBean nextBean;
        String nextCode = "";
        // currentIndex must lie within beans, as get throws IndexOutOfBoundsException otherwise.
        JuniorPreload.PreContentBean preContentBean = beans.get(currentIndex);
        String currentCode = "";
        // Reset before filling so a step without list data does not keep the previous step's bean,
        // content or text.
        listBean = null;
        contentBean = null;
        llText.removeAllViews();
        if (preContentBean != null && XesEmptyUtils.isNotEmpty(preContentBean.getList())) {
            currentCode = preContentBean.getButtonType();
            // Only the first list entry, and below only its first content entry, are shown.
            listBean = preContentBean.getList().get(0);
            mTvTitle.setText(preContentBean.getTitle());
            if (listBean != null) {
                List<JuniorPreload.StudyBean.ListBean.ContentBean> content = listBean.getContent();
                if (XesEmptyUtils.isNotEmpty(content)) {
                    contentBean = content.get(0);
                }
                initAudioView();
            }
        }

        vBottomAgainMain.setVisibility(View.GONE);
        vBottomView.setVisibility(View.GONE);
        if (isAgain) {
            vBottomAgainMain.setVisibility(View.VISIBLE);
            vBottomView.setVisibility(View.GONE);
            // Worked example: with 3 filtered steps max is 2; at index 0 previous is disabled and
            // greyed, at index 2 next is, and at index 1 both are enabled.
            int max = beans.size() - 1;
            boolean isPreDisable = currentIndex <= 0;
            boolean isNextDisable = currentIndex == max;
            tvPrev.setEnabled(!isPreDisable);
            tvPrev.setTextColor(getResources().getColor(isPreDisable ? R.color.COLOR_66878E9A : R.color.COLOR_333333));
            tvPrev.setBackgroundResource(R.drawable.bg_junior_switch_question_btn_enable);
            tvPrev.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Reopens this activity one step back with empty params; Math.max keeps the
                    // index at 0 or above, and overridePendingTransition(0, 0) suppresses the
                    // switch animation.
                    start2(JuniorAudioActivity.this, jsonData, "", Math.max(currentIndex - 1, 0), true);
                    overridePendingTransition(0, 0);
                }
            });
            tvNext.setEnabled(!isNextDisable);
            tvNext.setTextColor(getResources().getColor(isNextDisable ? R.color.COLOR_66878E9A : R.color.COLOR_333333));
            tvNext.setBackgroundResource(R.drawable.bg_junior_switch_question_btn_enable);
            tvNext.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Math.min keeps the target index at max or below.
                    start2(JuniorAudioActivity.this, jsonData, "", Math.min(currentIndex + 1, max), true);
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            vBottomAgainMain.setVisibility(View.GONE);
            // The last step has no next step, so nextCode stays empty.
            nextBean = currentIndex + 1 < beans.size() ? beans.get(currentIndex + 1) : null;
            if (nextBean != null) {
                nextCode = nextBean.getButtonType();
            }

            boolean showGo = true;
            // When this step and the next both have button type "15", no practice button is shown
            // at all.
            if (TextUtils.equals("15", currentCode) && TextUtils.equals("15", nextCode)) {
                showGo = false;
            }
            vBottomView.setVisibility(showGo ? View.VISIBLE : View.GONE);
            if (showGo) {
                // A "15" step followed by a different type unlocks the button at once and starts
                // no countdown, so no study submit is made from here; every other case goes
                // through countDown.
                if (TextUtils.equals("15", currentCode) && !TextUtils.equals("15", nextCode)) {
                    tvGo.setEnabled(true);
                    tvGo.setText(getString(R.string.junior_go_practice));
                    tvGo.setTextColor(getColor(R.color.white));
                    tvGo.setBackground(getDrawable(R.drawable.shape_corners_solid_30_e02727));
                } else {
                    countDown();
                }
                tvGo.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // Records the click, posts JuniorQuestionEvent(true) for a subscriber to
                        // act on, logs the dispatch, then closes this screen.
                        clickBury(R.string.click_03_133_003);
                        EventBus.getDefault().post(new JuniorQuestionEvent(true));
                        UmsAgentManager.systemLog(mContext, "juniorDispatch", "send_event_bus");
                        finish();
                    }
                });
            }
        }
    }

    /**
     * setupPlayer runs even when there is no content bean, but the URL, listener and text are only
     * set when one exists.
     */
    private void initAudioView() {
        if (contentBean != null) {
            showText();
            audioView.setUrl(contentBean.getAudioUrl());
            audioView.setPlayListener(this);
        }
        audioView.setupPlayer(this);
    }

    /**
     * Builds one TextView per show-text entry, centred horizontally or left-aligned per entry,
     * with 18dp text, 0.1em letter spacing and 0.8dp of added line spacing.
     */
    private void showText() {
        llText.removeAllViews();
        for (JuniorPreload.CenterTextBean bean : contentBean.getShowText()) {
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            textView.setTextColor(getColor(R.color.chipv_color_333333));
            textView.setIncludeFontPadding(false);
            textView.setLineSpacing(XesDensityUtils.dp2px(0.8f), 1.0f);
            textView.setLetterSpacing(0.1f);
            textView.setGravity(bean.isCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            textView.setText(bean.getText());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llText.addView(textView, params);
        }
    }

    @Override
    protected int getLoadingId() {
        return R.id.rl_loading_view;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_junior_audio_layout;
    }

    @Override
    protected BasePresenter getPresenter() {
        return new JuniorStudyPresenter(this);
    }

    /**
     * Stops playback when the screen leaves the foreground, after the base pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioView != null) {
            audioView.pauseVoice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioView != null) {
            audioView.releasePlayer();
        }
        // Cancelling the timer stops a pending onFinish from touching views and submitting after
        // the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void countDown() {
        // Any running timer is cancelled first, so a rerun of init via onNewIntent never leaves
        // two countdowns active.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                tvGo.setEnabled(false);
                tvGo.setTextColor(getColor(R.color.chipv_color_99999999));
                tvGo.setBackground(getDrawable(R.drawable.shape_corners_solid_30_f1f1f1));
                // Shows whole seconds left by integer division, e.g. 4300 ms remaining shows 4.
                tvGo.setText(MessageFormat.format(getString(R.string.junior_go_practice_mills), l / 1000));
            }

            // When the countdown ends the button unlocks and the study record for listBean is
            // submitted with the request body and type; the result comes back through
            // onSubmitSuccess or onSubmitFailure.
            @Override
            public void onFinish() {
                tvGo.setEnabled(true);
                tvGo.setText(getString(R.string.junior_go_practice));
                tvGo.setTextColor(getColor(R.color.white));
                tvGo.setBackground(getDrawable(R.drawable.shape_corners_solid_30_e02727));
                ((JuniorStudyPresenter) mPresenter).studySubmit(listBean, mReqBody, type);
            }
        }.start();
    }

    @Override
    public void onSubmitSuccess(SubmitResult submitResult) {
        stopLoading();
    }

    @Override
    public void onSubmitFailure(String msg) {
        stopLoading();
        // An empty failure message closes the loader without a toast.
        if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    /**
     * Audio reaching its end unlocks the practice button, independent of the countdown.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onPlayComplete() {
        tvGo.setEnabled(true);
        tvGo.setText(getString(R.string.junior_go_practice));
        tvGo.setTextColor(getColor(R.color.white));
        tvGo.setBackground(getDrawable(R.drawable.shape_corners_solid_30_e02727));
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters: each id is an empty string when mModuleParams is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade_id", mModuleParams == null ? "" : mModuleParams.getGradeId());
            jsonObject.put("subject_id", mModuleParams == null ? "" : mModuleParams.getSubjectId());
            jsonObject.put("course_id", mModuleParams == null ? "" : mModuleParams.getCourseId());
            jsonObject.put("class_id", mModuleParams == null ? "" : mModuleParams.getClassId());
            jsonObject.put("plan_id", mModuleParams == null ? "" : mModuleParams.getPlanId());
            return jsonObject.toString();
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(), e.getMessage());
        }
        // Reached only when put throws JSONException, after it has been logged.
        return super.getPvBuryParams();
    }
}
