/*
 * Builds one choice-question page and drives it. initView inflates the layout and finds the
 * widgets. initData runs once to fill in the material, title, right answer, analysis, answer
 * history, options and explanation videos. onClick resizes the material box, and onItemClick turns
 * option taps into the sorted userAnswer list. That list is handed to the entity, then
 * onQuestionAnswer and a tracking log fire. snoTraceAnswerQuestion reads publicParams directly, so
 * setPublicParams has to be called before the first option tap.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.HistoryAnswerAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.ExplainVideoItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.SelectOptionAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.NewMyScrollview;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.ExplainVideoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.observer.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择题页面
 */
public class NewSelectQuestionPager extends QuestionPager implements View.OnClickListener, OnItemClickListener {

    private SelectOptionAdapter mAdapter;//选项列表适配器
    private RecyclerView mLvOptions; //选项列表
    private TextView bt_toggle;//展开按钮
    private FrameLayout fl_material;//材料根布局
    private FrameLayout fl_toggle;//展开收起的根布局
    private View vUnderLine;//分割线
    /**
     * False means the material box is collapsed. onClick flips it only after resizing, so it
     * always names the state being left.
     */
    private boolean isExpanded = false;//材料是否展开
    /**
     * Option strings picked on this page, re-sorted after every tap. The first tap replaces the
     * list, so any earlier content is dropped.
     */
    private List<String> userAnswer;// 用户选择的答案
    private HomeworkPublicParams publicParams;
    /**
     * Set at the end of initData so that later calls return at once and the page is filled only
     * one time.
     */
    private boolean hasVisible2User;// 给用户显示过
    /**
     * The right answer texts joined in order, built in setUserAnswer. It is passed to
     * SelectOptionAdapter and compared with the last history entry.
     */
    private String rightAnswer;//正确答案
    private RecyclerView rvHistoryAnswer;//历史作答
    private TextView tvVideoHint;//讲解视频
    RecyclerView rvVideo;
    List<ExplainVideoEntity> listExplanVideo;

    /**
     * Outer scroll view from the constructor. onClick turns off its interception and keeps its
     * scrolling on.
     */
    private NewMyScrollview parentSv;
    /**
     * Inner scroll view around the material. Scrolling is enabled only while the box is expanded.
     */
    private NewMyScrollview sv_material;

    /**
     * sv is used without a null check here, so callers must pass a real scroll view. The video
     * list is read from the entity once, at construction.
     */
    public NewSelectQuestionPager(Context context, QuestionEntity entity, NewMyScrollview sv) {
        super(context, entity);
        this.parentSv = sv;
        this.parentSv.setNestedScrollingEnabled(true);
        this.listExplanVideo = entity.getListExplanVideo();

    }

    @Override
    protected View initView(int position) {
        // Inflated with no parent, so the width and height are set by hand on the next line.
        mView = mInflater.inflate(R.layout.new_page_question_select, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitle = (MTextView) mView.findViewById(R.id.mtv_pager_select_question_title);
        mLvOptions = (RecyclerView) mView.findViewById(R.id.lv_pager_select_question_options);
        mRightAnswer = (MTextView) mView.findViewById(R.id.tv_pager_select_question_right_answer);
        mUserAnswer = (TextView) mView.findViewById(R.id.tv_pager_select_question_user_answer);
        mTvAnalysis = (MTextView) mView.findViewById(R.id.mtv_pager_select_question_analysis_content);
        rlRightAnswer = (RelativeLayout) mView.findViewById(R.id.rl_pager_select_question_user_answer);
        mTvMaterial = (MTextView) mView.findViewById(R.id.mtv_pager_select_question_material);
        tvStatus = (TextView) mView.findViewById(R.id.tv_pager_select_question_user_answer_status);
        mTvAnalysisHint = (TextView) mView.findViewById(R.id.tv_pager_select_question_analysis_title);

        mLvOptions.setLayoutManager(new LinearLayoutManager(mContext));
        mLvOptions.setNestedScrollingEnabled(true);
        vUnderLine = mView.findViewById(R.id.v_peper_select_underline);
        mLvOptions.addItemDecoration(new SelectOptionItemDecoration(XesDensityUtils.dp2px(4), 0, XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(10)));
        rvHistoryAnswer = (RecyclerView) mView.findViewById(R.id.rv_history_paper_select_question_user_answer);

        sv_material = (NewMyScrollview) mView.findViewById(R.id.rl_material_homeworkpapertest);
        // Starts unscrollable to match the collapsed state that isExpanded=false describes.
        sv_material.setScrollAble(false);
        bt_toggle = (TextView) mView.findViewById(R.id.bt_toggle_material_homeworkpapertest);
        fl_material = (FrameLayout) mView.findViewById(R.id.fl_material_homeworkpapertest);
        fl_toggle = (FrameLayout) mView.findViewById(R.id.fl_toggle_material_homeworkpapertest);

        tvVideoHint = mView.findViewById(R.id.tv_homework_test_explain_content_hint);
        rvVideo = mView.findViewById(R.id.rv_homework_test_explain_content);
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        // When the answer did not come from local storage and editing is allowed, the stored picks
        // are cleared so the page opens with nothing selected. initData repeats this check.
        if(!mEntity.isLocalAnswer() && mEntity.getEnableEdit() && mEntity.getUserAnswer() != null) {
            mEntity.getUserAnswer().clear();
        }
        return mView;
    }

    @Override
    public void initData() {
        // Makes every call after the first a no-op, since hasVisible2User is only set to true at
        // the end of this method.
        if(hasVisible2User){
            return;
        }
        // Sets the video list's visibility and adapter before the rest of the page is filled in.
        setExplanVideoData();
        Loger.d("___test  excute  initdata");
        mStatus = mEntity.getQuestionStatus();

        if(!mEntity.isLocalAnswer() && mEntity.getEnableEdit() && mEntity.getUserAnswer() != null) {
            mEntity.getUserAnswer().clear();
        }
        // Fresh selection list. The entity is only updated from it once the user taps an option.
        userAnswer=new ArrayList<>();

        //材料题目
        if (mEntity.getMaterial() != null && mEntity.getMaterial().size() > 0) {
            mTvMaterial.setVisibility(View.VISIBLE);
            mTvMaterial.setMutuallyText(mEntity.getMaterial());
        } else {
            //hide
            fl_material.setVisibility(View.GONE);
        }

        //答题情况
        tvStatus.setText(mEntity.getStatusText());
        tvStatus.setTextColor(mEntity.getStatusColor(mContext));

        //显示题目
        mTitle.setMutuallyText(mEntity.getTitle());
        mRightAnswer.setMutuallyText(mEntity.getRightAnswer());
        mTvAnalysis.setMutuallyText(mEntity.getAnalysis());
        // Must run before the adapter is created, because it fills rightAnswer, which the adapter
        // receives.
        setUserAnswer();

        // 显示选项列表
        if (mAdapter == null) {
            // Without options no adapter is attached and the option list stays empty.
            if(mEntity.getOptions() != null) {
                mAdapter = new SelectOptionAdapter(mContext, mEntity,rightAnswer, this);
                mLvOptions.setAdapter(mAdapter);
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }
        String gradeId = mEntity.getGradeId();

//      「挑战攻略」和「历史挑战」
        if (mTvAnalysisHint != null){
            // Pre-grade users see the challenge wording; everyone else sees the usual analysis and
            // history labels.
            mTvAnalysisHint.setText(PreGradeUtil.isPreGrade(gradeId) ? "挑战攻略" : "题目解析");
        }
        if (mUserAnswer != null){
            mUserAnswer.setText(PreGradeUtil.isPreGrade(gradeId) ? "历史挑战" : "历史作答");
        }

        //显示答题情况
        newAnswerStatus();
        //显示答案
        showAnalysisRightAnswer();
        hasVisible2User = true;
    }

    /**
     * 显示或隐藏解析
     */
    private void showAnalysisRightAnswer() {
        if (mEntity.isAnalysisVisible()) {
            mTvAnalysisHint.setVisibility(View.VISIBLE);
            // When analysis is shown but empty, one text entry of type 1 saying "无解析" is shown
            // instead.
            if (mEntity.getAnalysis() == null || mEntity.getAnalysis().size() <= 0) {
                List<MutuallyTextEntity> ms = new ArrayList<>();
                MutuallyTextEntity m = new MutuallyTextEntity();
                m.setText("无解析");
                m.setType(1);
                ms.add(m);
                mTvAnalysis.setMutuallyText(ms);
            }
        } else {
            mTvAnalysisHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        fl_toggle.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        //材料题
        if (parentSv != null) {
            // Turned off for every click, before the view id is checked.
            parentSv.setInterceptEvent(false);
        }
        if (i == R.id.fl_toggle_material_homeworkpapertest) {
            // Collapsing caps the text at 66dp, sets the container to 85dp and locks the inner
            // scroll. Expanding lifts the cap, grows the container to 400dp and unlocks the inner
            // scroll. Both branches leave the outer scroll enabled.
            if (isExpanded) {
                mTvMaterial.setMaxHeight(XesDensityUtils.dp2px( 66));
                mTvMaterial.invalidate();
                ViewGroup.LayoutParams params = fl_material.getLayoutParams();
                params.height =XesDensityUtils.dp2px( 85);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                fl_material.setLayoutParams(params);
                sv_material.setScrollAble(false);
                if (parentSv != null) {
                    parentSv.setScrollAble(true);
                }
            } else {
                // The analytics event is sent only when the box expands.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.homeworkpapertest_1107007));
                mTvMaterial.setMaxHeight(Integer.MAX_VALUE);
                mTvMaterial.invalidate();
                ViewGroup.LayoutParams params = fl_material.getLayoutParams();
                params.height =XesDensityUtils.dp2px( 400);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sv_material.setScrollAble(true);
                fl_material.setLayoutParams(params);
                if (parentSv != null) {
                    parentSv.setScrollAble(true);
                }
            }

            // Flipped after resizing, so the icon and text below show the new state: expanded gets
            // the close icon and "收起", collapsed gets the open icon and "展开".
            isExpanded = !isExpanded;
            Drawable open = mContext.getResources().getDrawable(
                    R.drawable.icon_open_homeworkpapertest);
            Drawable close = mContext.getResources().getDrawable(
                    R.drawable.icon_close_homeworkpapertest);

            // setCompoundDrawables draws nothing unless bounds are set, which is why the bounds
            // come from the intrinsic width and minimum height.
            open.setBounds(0, 0, open.getIntrinsicWidth(),
                    open.getMinimumHeight());
            close.setBounds(0, 0, close.getIntrinsicWidth(),
                    close.getMinimumHeight());
            // 给bt_toggle按钮设置图标和文字
            bt_toggle.setCompoundDrawables(null, null, isExpanded ? close : open,
                    null);
            bt_toggle.setText(isExpanded ? "收起" : "展开");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void setUserAnswer() {
        StringBuilder sb;
        // Joins the texts in list order. For example, right answers "A" and "C" give rightAnswer
        // "AC". An empty or null list leaves the field as it was.
        if (mEntity.getRightAnswer() != null && mEntity.getRightAnswer().size() > 0) {
            sb = new StringBuilder();
            for (int i = 0; i < mEntity.getRightAnswer().size(); i++) {
                sb.append(mEntity.getRightAnswer().get(i).getText());
                rightAnswer = rightAnswer + mEntity.getRightAnswer().get(i).getText();
            }
            rightAnswer = sb.toString();
        }

        //历史作答记录
        List<List<String>> userAnswerHistory = mEntity.getUserAnswerHistory();
        // Only the last history entry is compared. For example, history [["B"],["A","C"]] joins to
        // "AC", which equals "AC", so isRight becomes true. A mismatch never sets it back to false
        // here.
        if (userAnswerHistory != null && userAnswerHistory.size() != 0) {
            List<String> userAnswer = userAnswerHistory.get(userAnswerHistory.size() - 1);
            String allUserAnswer = "";
            for (int i = 0; i < userAnswer.size(); i++) {
                allUserAnswer = allUserAnswer + userAnswer.get(i);
            }
            if (!TextUtils.isEmpty(rightAnswer) && !TextUtils.isEmpty(allUserAnswer) && rightAnswer.equals(allUserAnswer)) {
                isRight = true;
            }
        }

        // Reverse layout is true, so history rows are laid out starting from the bottom.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true);
        rvHistoryAnswer.setLayoutManager(manager);
        // The history list and its label appear only when analysis is visible and there is at
        // least one answer entry or one time entry.
        if (mEntity.isAnalysisVisible()) {
            if ((mEntity.getUserAnswerHistory() != null && mEntity.getUserAnswerHistory().size() > 0) || ((mEntity.getUserAnswerHistoryTime() != null && mEntity.getUserAnswerHistoryTime().size() > 0))) {
                rvHistoryAnswer.setAdapter(new HistoryAnswerAdapter(mContext, mEntity.getUserAnswerHistory(), mEntity.getUserAnswerHistoryTime()));
                mUserAnswer.setVisibility(View.VISIBLE);
                vUnderLine.setVisibility(View.VISIBLE);
            }
        } else {
            vUnderLine.setVisibility(View.GONE);
            mUserAnswer.setVisibility(View.GONE);
            vUnderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of an exact match in QuestionConfig.SELECT_OPTIONS, or -1 when the string
     * is not there.
     */
    private int getSelectPosition(String selectContent) {
        for (int i = 0; i < QuestionConfig.SELECT_OPTIONS.length; i++) {
            if (QuestionConfig.SELECT_OPTIONS[i].equals(selectContent)) {
                return i;
            }
        }
        return -1;
    }

    private void hideMaterialBg() {
        sv_material.setBackgroundDrawable(new ColorDrawable(0));
        sv_material.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bt_toggle.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(String tag, Object item, int position) {
        // Only taps coming from the option adapter are handled. Nothing happens when editing is
        // disabled.
        if ("SelectOptionAdapter".equals(tag)) {
            String selectStr = item.toString();
            if (mEntity.getEnableEdit()) {
                // userSelect comes from QuestionPager. On the first tap it is false, so every
                // option's highlight is cleared and the selection restarts, dropping any prefilled
                // picks.
                if(!userSelect){
                    for (int i = 0; i < mEntity.getOptions().size(); i++) {
                        selectChange(i, false);
                    }
                    userAnswer = new ArrayList<>();
                }
                userSelect = true;
                if(userAnswer == null){
                    userAnswer = new ArrayList<>();
                }
                // Tapping an option that is already picked unselects it, in both single- and
                // multi-choice modes.
                if (userAnswer.contains(selectStr)) {
                    selectChange(position, false);
                    userAnswer.remove(selectStr);
                } else {
                    // chooseType "1" means single choice. The old pick is un-highlighted by
                    // finding its position in SELECT_OPTIONS. If it is not found (-1), its
                    // highlight stays, but the list still keeps only the new pick.
                    if ("1".equals(mEntity.getChooseType())) {
                        if(userAnswer.size()>0){
                            int i = getSelectPosition(userAnswer.get(0));
                            if(i != -1){
                                selectChange(i, false);
                            }
                        }
                        userAnswer.clear();
                        selectChange(position, true);
                        userAnswer.add(selectStr);
                    } else {
                        // Multi-choice just adds the new pick and highlights it.
                        selectChange(position, true);
                        userAnswer.add(selectStr);
                    }
                }

                // Sorting makes tap order irrelevant. For example, tapping "C" and then "A" stores
                // ["A","C"].
                Collections.sort(userAnswer);
                mEntity.setUserAnswer(userAnswer);
                //回调答题完成
                onQuestionAnswer();
                // Runs after onQuestionAnswer and logs the entity's answer as it stands after
                // setUserAnswer.
                snoTraceAnswerQuestion();

            }
        }
    }

    /**
     * 埋点
     */
    private void snoTraceAnswerQuestion() {
        // Both lists are serialized to JSON strings so they fit in the string-only extras map.
        String userAnswerText = JsonUtil.toJson(mEntity.getUserAnswer());
        String rightAnswerText = JsonUtil.toJson(mEntity.getRightAnswerList());
        Map<String, String> extr = new HashMap<>();
        extr.put("logtype", "selectAnswer");
        extr.put("useranswer", userAnswerText);
        extr.put("rightanswer", rightAnswerText);
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "2", "QuizChoiceAndCompletion",
                mEntity.getId(), mEntity.getQuestionId(), "1", "", extr);
    }


    private void selectChange(int position, boolean isSelect) {
        // Returns null for rows that are not laid out, so only rows on screen are restyled here.
        RecyclerView.ViewHolder viewHolder = mLvOptions.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof SelectOptionAdapter.QuestionItemOptionHolder) {
            SelectOptionAdapter.QuestionItemOptionHolder holder = (SelectOptionAdapter.QuestionItemOptionHolder) viewHolder;
            // Selected rows get the selected shape and a transparent text background. Unselected
            // rows get the unselected shape and a white text background.
            if (isSelect) {
                holder.llSelect.setBackgroundResource(R.drawable.shape_select_question_pager);
                holder.tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            } else {
                holder.llSelect.setBackgroundResource(R.drawable.shape_un_select_question_pager);
                holder.tvContent.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        }
    }

    RCommonAdapter contentAdapter;

    private void setExplanVideoData() {
        // Videos are hidden when is_correct is "1" or the list is null or empty. The adapter below
        // is built either way.
        if ("1".equals(mEntity.getIs_correct()) || listExplanVideo == null || listExplanVideo.size() == 0) {
            //答对了不显示
            tvVideoHint.setVisibility(View.GONE);
            rvVideo.setVisibility(View.GONE);
        } else {
            tvVideoHint.setVisibility(View.VISIBLE);
            rvVideo.setVisibility(View.VISIBLE);
        }
        if (contentAdapter == null) {
            contentAdapter = new RCommonAdapter<ExplainVideoEntity>(mContext, listExplanVideo);
            contentAdapter.addItemViewDelegate(1, new ExplainVideoItem(mContext));
            rvVideo.setAdapter(contentAdapter);
            contentAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The click position is used directly as an index into listExplanVideo.
                    videoSelect(listExplanVideo.get(position));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            contentAdapter.updateData(listExplanVideo);
        }
    }

    private void videoSelect(ExplainVideoEntity entity) {
        // Any exception from opening the player or from logging is caught and printed, so a failed
        // click does not propagate.
        try {
            AppAloneVideoActivity.openAppAloneVideoActivity(mContext, entity.getPath(), entity.getName(), true);
            // Falls back to blank parameters so the click and log calls below still run when
            // setPublicParams was never called.
            if(publicParams==null){
                publicParams = new HomeworkPublicParams("","","","","","");
            }
            // Sends a click event with the class, subject, course and plan ids from publicParams,
            // which are blank when the fallback above was used.
            XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_64_001),publicParams.getClassId(),publicParams.getSubjectId(),
                    publicParams.getCourseId(),publicParams.getPlanId());
            Map<String, String> extr = new HashMap<>();
            extr.put("logtype", "start");
            extr.put("url", entity.getPath());
            SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(), publicParams.getPlanId(), "1", "QuizPlayVideo",
                    mEntity.getId(), mEntity.getQuestionId(), "1", "", extr);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public HomeworkPublicParams getPublicParams() {
        return publicParams;
    }

    /**
     * Also used by snoTraceAnswerQuestion, which needs this to have been called before any option
     * tap.
     */
    public void setPublicParams(HomeworkPublicParams publicParams) {
        this.publicParams = publicParams;
    }
}
