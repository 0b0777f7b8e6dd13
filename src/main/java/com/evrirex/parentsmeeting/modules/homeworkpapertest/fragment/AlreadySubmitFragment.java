/*
 * Shows the answer sheet of a submitted homework, practice or test paper, and sends the student on
 * to review, correction, re-answer and reward screens. onViewCreated reads the fragment arguments
 * into many fields, which initView and initData then use to pick label texts and which layout
 * block is visible. initData asks the presenter for the homework, and getHomeworkInfoSuccess
 * stores the question list and builds the question grid from it. Grid item clicks and the
 * correction and re-answer buttons save a question list through PaperTestObjectiveBll before
 * opening the answer activity, while the reward entry opens a reward fragment. The params map is
 * shared by these handlers and is cleared before each use.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.AnswerCardItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.SubmitRankItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.GoLiveViewHelper;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.AlreadySubmitFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.NotScrollableLayoutManager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.AlreadySubmitFragmentPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.GoLiveView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作业——已提交界面
 */
public class AlreadySubmitFragment extends BaseHomeworkFragment implements AlreadySubmitFragmentContract.View, AdapterView.OnItemClickListener, View.OnClickListener, PostLogControllerImp {
    /**
     * 作业ID
     */
    private String mHomeWorkId;
    /**
     * 作业名称
     */
    private String mHomeWorkName;
    /**
     * tokenID
     */
    private String mTokenId;
    /**
     * 提交ID
     */
    private String mCommitId;
    /**
     * 题目集合
     */
    private List<QuestionEntity> mQuestionEntityList;
    /**
     * 作业是否已批改
     */
    private int homeWorkStatus;
    /**
     * 打回原因
     */
    private String rejectReason;
    /**
     * 批改老师头像
     */
    private String mTeacherImage;
    /**
     * 是否是随堂练习、考试
     */
    private int isTest;
    /**
     * 用来传递的参数
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Created in initData with this fragment as its view, so it stays null until onActivityCreated
     * has run.
     */
    private AlreadySubmitFragmentContract.Presenter mPresenter;
    private String courseId;
    private String planId;
    /**
     * 修改错题 or 再次挑战
     */
    private TextView tvCorrect;
    /**
     * 重新答题
     */
    private TextView tvReAnswer;
    /**
     * 已批改的布局
     */
    private RelativeLayout rlAreadyCorrectLayout;
    /**
     * Wraps the correction button. fillData shows it only when the homework is not rejected
     * (status 2) and at least one question has status 1.
     */
    private FrameLayout flCorrect;
    /**
     * 重新作答的布局
     */
    private LinearLayout rlRecommitLayout;
    private GridView gvQuestionOrder;
    private TextView tv_rejectReason;
    private String subjectId;
    private DataLoadEntity rankDataLoadEntity;
    private RecyclerView rvRank;
    private RCommonAdapter<TopRankingEntity> rankRvAdapter;
    private SubmitRankItem submitRankItem;
    /**
     * 答案解析
     */
    private TextView tvAnswerCardHomeworkTitle;
    private HomeworkPublicParams publicParams;
    /**
     * Fragment arguments kept whole so initData can pass them unchanged to the presenter's
     * homework request.
     */
    private Bundle bundle;
    /**
     * Time in ms of the last re-answer launch. Because it starts at 0, the first click always
     * passes the 2000 ms check.
     */
    private long lastClickTime = 0;

    private ImageView ivTeacherHolder;
    private String outlineId;
    private String stuCouId;
    /**
     * 随堂练习的奖励页面入口
     */
    private RelativeLayout rlRewardEnter;
    /**
     * Ratio of screen height to 2000 px, used to size the teacher image. For example, a 2400 px
     * high display gives 1.2 and a 1600 px one gives 0.8.
     */
    private float scale;
    private int multidimensional = 0;
    private GoLiveView glvLive;
    private String classId;
    private String nowPlanId;
    /**
     * Defaults to an empty string when absent from the arguments, unlike the other string fields,
     * which stay null.
     */
    private String originParam;
    private int objectiveStatus;
    private String gradeId;
    private String originPlanId;
    private String catalogId;
    private String termId;
    private LinearLayout llRank;
    /**
     * Loading state for the corrected-answer container, handed to the presenter along with the
     * homework request.
     */
    private DataLoadEntity mDataLoadEntityMain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated, after the arguments have
        // been read.
        return inflater.inflate(R.layout.fragment_already_submit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so EventBus posts reach this fragment
        // between those two calls.
        EventBus.getDefault().register(this);
        // Must run before initView, which reads isTest to pick the tip text and to decide whether
        // the reward entry is shown; if the order were reversed, isTest would still be 0 at that
        // point.
        initBundleParams();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views and argument fields it reads are already set.
        // initListener follows it, so click handlers attach only to views that initView has found.
        initData();
        initListener();
    }

    private void initView(View view) {
        rlAreadyCorrectLayout = view.findViewById(R.id.rl_activity_aready_submit_homework_papertest_answer);
        flCorrect = view.findViewById(R.id.fl_correct_already_submit_homework);
        tvCorrect = view.findViewById(R.id.tv_correct_already_submit_homework);
        tvReAnswer = view.findViewById(R.id.tv_reanswer_already_submit_homework);
        TextView tvTip = view.findViewById(R.id.tv_activity_aready_submit_homework_papertest_tip_one);
        rlRecommitLayout = view.findViewById(R.id.rl_recommit_bottom);
        gvQuestionOrder = view.findViewById(R.id.gv_aready_submit_question_order);
        tv_rejectReason = view.findViewById(R.id.tv_reject_reason_homeworkpapertest);
        tvAnswerCardHomeworkTitle = view.findViewById(R.id.tv_answer_card_homework_title);
        rlRewardEnter = view.findViewById(R.id.rl_reward_history_enter_homework);
        ivTeacherHolder = view.findViewById(R.id.iv_activity_aready_submit_homework_papertest_ok);
        rvRank = view.findViewById(R.id.layout_homework_rank_rv);
        rvRank.setHasFixedSize(true);
        llRank = view.findViewById(R.id.layout_homework_rank_root_ll);
        rvRank.setLayoutManager(new NotScrollableLayoutManager(mActivity));
        // The adapter starts with an empty list; getRankSuccess replaces its data when the rank
        // request returns rows.
        rankRvAdapter = new RCommonAdapter<>(mActivity, new ArrayList<>());
        submitRankItem = new SubmitRankItem();
        // SubmitRankItem is the only view delegate, so every rank row is bound by it and uses the
        // rank passed in through setMyRank.
        rankRvAdapter.addItemViewDelegate(submitRankItem);
        rvRank.setAdapter(rankRvAdapter);
        // Only the first value in HomeworkConfig.TYPE_TEST counts as classroom practice: it gets
        // the practice tip and a visible reward entry. Every other isTest value gets the test tip
        // and a hidden reward entry.
        tvTip.setText(isTest == HomeworkConfig.TYPE_TEST[0] ? "随堂练习提交成功" : "考试卷提交成功");
        rlRewardEnter.setVisibility(isTest == HomeworkConfig.TYPE_TEST[0] ? View.VISIBLE : View.GONE);
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        // d.getHeight() is in pixels, so a 2160 px high display gives a scale of 1.08.
        scale = d.getHeight() / 2000f;
        ivTeacherHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed on the first call because setLayoutParams below requests another layout
                // pass. If it stayed attached, each pass would resize the image again and trigger
                // the next pass.
                ivTeacherHolder.removeOnLayoutChangeListener(this);
                // The cast requires the image's parent to be a LinearLayout; any other parent type
                // would throw ClassCastException here.
                LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) ivTeacherHolder.getLayoutParams();
                // For example, if dp2px(160) returns 480 px and scale is 1.2, the height becomes
                // 576 px. The int cast drops any fraction.
                relativeParams.height = (int) (XesDensityUtils.dp2px(160) * scale);
                relativeParams.width = (int) (XesDensityUtils.dp2px(145) * scale);
                ivTeacherHolder.setLayoutParams(relativeParams);
            }
        });

        glvLive = view.findViewById(R.id.glv_go_live);
    }

    private void initData() {
        mPresenter = new AlreadySubmitFragmentPresenter(this);
        // An empty or null reject reason from the arguments falls back to a fixed message saying
        // that some questions were not photographed.
        tv_rejectReason.setText(TextUtils.isEmpty(rejectReason) ? "答案需要重新上传，你有题目漏拍了" : rejectReason);
        // Status 1 shows the corrected layout and status 2 shows the resubmit layout. Any other
        // value, including the 0 that getInt returns when the key is absent, leaves both as the
        // layout file sets them.
        switch (homeWorkStatus) {
            case 1:
                rlAreadyCorrectLayout.setVisibility(View.VISIBLE);
                rlRecommitLayout.setVisibility(View.GONE);
                break;
            case 2:
                rlAreadyCorrectLayout.setVisibility(View.GONE);
                rlRecommitLayout.setVisibility(View.VISIBLE);
                break;

        }

        // The ids name the containers these loading states cover: type 1 for the main answer area
        // and type 2 for the rank block.
        mDataLoadEntityMain = new DataLoadEntity(R.id.rl_activity_aready_submit_homework_papertest_answer, 1).setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        rankDataLoadEntity = new DataLoadEntity(R.id.layout_homework_rank_root_ll, 2);
        // The request starts before the labels below are set. Those labels depend only on gradeId
        // from the arguments, not on this request's result.
        mPresenter.getHomeworkInfo(mActivity, mDataLoadEntityMain, bundle);
        if (tvCorrect != null) {
            // When PreGradeUtil marks the grade as pre-grade, all three labels use challenge
            // wording; other grades use correction and answer wording.
            tvCorrect.setText(!PreGradeUtil.isPreGrade(gradeId) ? "修改错题" : "再次挑战");
        }
        if (tvAnswerCardHomeworkTitle != null) {
            tvAnswerCardHomeworkTitle.setText(!(PreGradeUtil.isPreGrade(gradeId)) ? "查看解析" : "查看攻略");
        }
        if (tvReAnswer != null) {
            tvReAnswer.setText(!(PreGradeUtil.isPreGrade(gradeId)) ? "重新答题" : "重新挑战");
        }
    }

    private void initListener() {
        // All three views share onClick, which tells them apart by view id.
        tvCorrect.setOnClickListener(this);
        tvReAnswer.setOnClickListener(this);
        rlRewardEnter.setOnClickListener(this);
    }

    @Override
    public void getHomeworkInfoSuccess(int commit, List<QuestionEntity> questionEntityList, String gradeId) {
        // A null list skips fillData, so the grid and the correction button are never set up, but
        // the grade event below is still posted.
        if (questionEntityList != null) {
            mQuestionEntityList = questionEntityList;
            fillData();
        }
        // Posts the gradeId passed into this callback, not the gradeId field read from the
        // arguments.
        EventBus.getDefault().post(new GradeIdEvent(gradeId));
    }

    @Override
    public void getHomeworkInfoFailure(String s) {
        XesToastUtils.showToast(s);
    }

    @Override
    public void getRankSuccess(String rankTitle, int myRank, String rankErrorResult, List<TopRankingEntity> myRankBeans) {
        // setMyRank is called before updateData so that rows bound by the adapter already see the
        // current rank. A null or empty list hides the whole rank block.
        if (myRankBeans != null && myRankBeans.size() > 0) {
            submitRankItem.setMyRank(myRank);
            llRank.setVisibility(View.VISIBLE);
            rankRvAdapter.updateData(myRankBeans);
        } else {
            llRank.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化参数值
     */
    private void initBundleParams() {
        // getArguments must not return null here, because every following line dereferences it.
        // Missing keys read as 0 for ints and null for strings.
        bundle = getArguments();
        stuCouId = bundle.getString("stuCourseId");
        courseId = bundle.getString("courseId");
        outlineId = bundle.getString("outlineId");
        planId = bundle.getString("planId");
        nowPlanId = bundle.getString("nowPlanId");
        mCommitId = bundle.getString("commitId");
        mHomeWorkId = bundle.getString("homeworkId");
        mHomeWorkName = bundle.getString("homeWorkName");
        mTeacherImage = bundle.getString("teacherImage");
        homeWorkStatus = bundle.getInt("homeworkStatus");
        objectiveStatus = bundle.getInt("objective_status");
        rejectReason = bundle.getString("resetCommit");
        mTokenId = bundle.getString("tokenId");
        isTest = bundle.getInt("isTest");
        classId = bundle.getString("classId");
        multidimensional = bundle.getInt("multidimensional");
        originParam = bundle.getString("originParam", "");
        subjectId = bundle.getString("subjectId");
        String traceId = bundle.getString("traceId");
        originPlanId = bundle.getString("originPlanId");
        catalogId = bundle.getString("catalogId");
        termId = bundle.getString("termId");
        gradeId = bundle.getString("gradeId");
        // Built from the values just read, so publicParams is non-null once this method has run.
        publicParams = new HomeworkPublicParams(courseId, planId, classId, subjectId, mHomeWorkId, traceId);
    }


    /**
     * 填充答题卡数据
     */
    private void fillData() {
        // A rejected homework (status 2) hides the correction button and shows the resubmit area.
        // Otherwise this code only ever makes the button visible and never hides it, so the
        // layout's default visibility applies when every answer is correct.
        if (homeWorkStatus == 2) {
            flCorrect.setVisibility(View.GONE);
            rlRecommitLayout.setVisibility(View.VISIBLE);
        } else {
            if (!objectiveQuestionAllCorrect()) {
                flCorrect.setVisibility(View.VISIBLE);
            }
        }
        GoLiveViewHelper.setGoLiveView(mActivity, glvLive, nowPlanId, stuCouId, true);
        gvQuestionOrder.setVisibility(View.VISIBLE);
        // getItemView runs once per item view. Each call builds a new Bundle and serializes the
        // whole question list to JSON, and every AnswerCardItem receives the same identifiers.
        CommonAdapter commonAdapter = new CommonAdapter<QuestionEntity>(mQuestionEntityList) {
            @Override
            public AdapterItemInterface<QuestionEntity> getItemView(Object type) {
                Bundle bundle = new Bundle();
                bundle.putString("teacherImage", mTeacherImage);
                bundle.putString("questionList", JsonUtil.objectToJson(mQuestionEntityList));
                bundle.putString("commitId", mCommitId);
                bundle.putString("homeworkId", mHomeWorkId);
                bundle.putString("homeWorkName", mHomeWorkName);
                bundle.putString("stuCourseId", stuCouId);
                bundle.putString("courseId", courseId);
                bundle.putString("outlineId", outlineId);
                bundle.putString("planId", planId);
                bundle.putInt("homeworkStatus", homeWorkStatus);
                bundle.putInt("isTest", isTest);
                bundle.putString("tokenId", mTokenId);
                bundle.putInt("multidimensional", multidimensional);
                bundle.putString("subjectId", publicParams == null ? "" : publicParams.getSubjectId());
                bundle.putString("traceId", publicParams == null ? "" : publicParams.getTraceId());
                bundle.putString("classId", classId);
                // This second subjectId put overwrites the one taken from publicParams above, so
                // the item receives the field value.
                bundle.putString("subjectId", subjectId);
                bundle.putString("originPlanId", originPlanId);
                bundle.putString("catalogId", catalogId);
                bundle.putString("termId", termId);
                bundle.putString("gradeId", gradeId);
                bundle.putString("nowPlanId", nowPlanId);
                return new AnswerCardItem(mActivity, bundle);
            }
        };
        gvQuestionOrder.setAdapter(commonAdapter);
        /**
         * 对答案
         */
        gvQuestionOrder.setOnItemClickListener(this);
    }

    /**
     * 判断当前用户的客观题是否全部答对（或者该套试卷没有客观题）
     *
     * @return true：当前客观题全部答对或者该套试卷无客观题；false：当前用户的客观题有错题
     */
    private boolean objectiveQuestionAllCorrect() {
        //当客观题不存在的情况下，这里是true
        if (mQuestionEntityList == null || mQuestionEntityList.size() == 0) {
            // A null or empty list counts as all correct, so fillData does not show the correction
            // button.
            return true;
        }
        // Returns false at the first question whose status is 1, and every other status counts as
        // correct. For example, statuses 0, 1, 0 return false at index 1, while statuses 0, 2
        // return true.
        for (int m = 0; m < mQuestionEntityList.size(); m++) {
            QuestionEntity baseEntity = mQuestionEntityList.get(m);
            if (baseEntity.getStatus() == 1) {
                //当前用户的客观题中有错题
                return false;
            }
        }
        return true;
    }


    /**
     * 对答案
     */
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches send the same click event; the else branch passes empty ids in place of
        // those from publicParams.
        if (publicParams != null) {
            XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_016),
                    publicParams.getClassId(),
                    publicParams.getSubjectId(),
                    publicParams.getCourseId(),
                    publicParams.getPlanId());
        } else {
            XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_016),
                    "",
                    "",
                    "",
                    "");
        }
        // The params map is a field reused by several handlers, so it is cleared first to drop
        // keys left by an earlier click.
        params.clear();
        params.put("teacherImage", mTeacherImage);
        // getQuestionId must hold a decimal integer string. Anything else makes parseInt throw
        // NumberFormatException, and the answer screen is not opened.
        params.put("currentQuestionId", Integer.parseInt(mQuestionEntityList.get(position).getQuestionId()));
        // The full question list is passed through saveLargeBundleData rather than in params; the
        // activity started below receives only identifiers and flags.
        PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, mHomeWorkId, JSON.toJSONString(mQuestionEntityList)));

        params.put("stuCourseId", stuCouId);
        params.put("courseId", courseId);
        params.put("outlineId", outlineId);
        params.put("planId", planId);
        params.put("commitId", mCommitId);
        params.put("homeworkId", mHomeWorkId);
        params.put("homeWorkName", mHomeWorkName);
        params.put("homeworkStatus", homeWorkStatus);
        // commitFlag and isReCommit are false here, whereas the correction and re-answer paths
        // below set both to true.
        params.put("commitFlag", false);
        params.put("isTest", isTest);
        params.put("isReCommit", false);
        params.put("source", "AlreadySubmitActivity");
        params.put("originParam", originParam);
        params.put("FROM_RESULT_ANSWER_CARD", true);
        params.put("classId", classId);
        params.put("traceId", publicParams != null ? publicParams.getTraceId() : "");
        params.put("originPlanId", originPlanId);
        params.put("catalogId", catalogId);
        params.put("termId", termId);
        params.put("gradeId", gradeId);
        params.put("nowPlanId", nowPlanId);
        params.put("subjectId", subjectId);
        // Event 2 logs the answer-analysis business event before navigation.
        postLogController(2, null);
        HomeWorkPaperTestAnswerActivity.startActivity(mActivity, params);
        // Recorded last, after the activity launch has been requested.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // One handler serves the reward entry, the correction button and the re-answer button. Any
        // other id reaches only the click tracking at the end.
        int i = view.getId();
        /**
         * 奖励记录
         */
        if (i == R.id.rl_reward_history_enter_homework) {
            if (publicParams != null) {
                XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_012),
                        publicParams.getClassId(),
                        publicParams.getSubjectId(),
                        publicParams.getCourseId(),
                        publicParams.getPlanId());
            } else {
                XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_012),
                        "",
                        "",
                        "",
                        "");
            }
            Bundle bundle = new Bundle();
            bundle.putString("source", AlreadySubmitFragment.class.getSimpleName());
            bundle.putString("commitId", mCommitId);
            bundle.putString("tokenId", mTokenId);
            bundle.putString("nowPlanId", nowPlanId);
            bundle.putString("gradeId", gradeId);
            bundle.putString("classId", classId);
            bundle.putString("subjectId", subjectId);
            bundle.putString("stuCourseId", stuCouId);
            bundle.putInt("multidimensional", multidimensional);
            // Event 3 logs the reward-entry business event before the reward fragment is started
            // with this bundle.
            postLogController(3, null);
            startFragment(fragment(RewardHistoryFragment.class, bundle));
        } else if (i == R.id.tv_correct_already_submit_homework) {
            if (publicParams != null) {
                XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_014),
                        publicParams.getClassId(),
                        publicParams.getSubjectId(),
                        publicParams.getCourseId(),
                        publicParams.getPlanId());
            } else {
                XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_014),
                        "",
                        "",
                        "",
                        "");
            }
            // getQuestionCorrectionList derives the list sent for correction. A null result skips
            // the launch, even though the click event above has already been sent.
            List<QuestionEntity> list = PaperTestObjectiveBll.getInstance(mActivity).getQuestionCorrectionList(mQuestionEntityList);
            if (list != null) {
                params.clear();
                Bundle bundle = new Bundle();
                bundle.putString("teacherImage", mTeacherImage);
                // currentQuestionId is fixed at 0 here, whereas the item-click path puts the
                // parsed id of the tapped question.
                bundle.putInt("currentQuestionId", 0);
                // What gets saved here is the filtered correction list, not the full list that the
                // item-click path saves.
                PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, mHomeWorkId, JSON.toJSONString(list)));
                bundle.putString("stuCourseId", stuCouId);
                bundle.putString("classId", classId);
                bundle.putString("courseId", courseId);
                bundle.putString("outlineId", outlineId);
                bundle.putString("planId", planId);
                bundle.putString("commitId", mCommitId);
                bundle.putString("homeworkId", mHomeWorkId);
                bundle.putString("homeWorkName", mHomeWorkName);
                bundle.putInt("homeworkStatus", homeWorkStatus);
                bundle.putBoolean("commitFlag", true);
                bundle.putInt("isTest", isTest);
                bundle.putBoolean("isReCommit", true);
                bundle.putString("tokenId", mTokenId);
                bundle.putString("source", "AlreadySubmitActivity");
                bundle.putInt("multidimensional", multidimensional);
                bundle.putString("originParam", originParam);
                bundle.putString("traceId", publicParams != null ? publicParams.getTraceId() : "");
                bundle.putString("originPlanId", originPlanId);
                bundle.putString("catalogId", catalogId);
                bundle.putString("termId", termId);
                bundle.putString("gradeId", gradeId);
                bundle.putString("subjectId", subjectId);
                // Event 1 logs the correction business event just before the answer activity
                // opens.
                postLogController(1, null);
                HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mActivity, bundle);
            }
        } else if (i == R.id.tv_reanswer_already_submit_homework && mQuestionEntityList != null) {
            UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getResources().getString(R.string.homeworkpapertest_1107005));
            // getQuestionRejectList picks the questions to answer again. A null result skips the
            // launch after the UMS event above has already been sent.
            List<QuestionEntity> list = PaperTestObjectiveBll.getInstance(mActivity).getQuestionRejectList(mQuestionEntityList);
            if (list != null) {
                params.clear();
                params.put("teacherImage", mTeacherImage);
                params.put("currentQuestionId", 0);
                PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, mHomeWorkId, JSON.toJSONString(list)));
                params.put("classId", classId);
                params.put("stuCourseId", stuCouId);
                params.put("courseId", courseId);
                params.put("outlineId", outlineId);
                params.put("planId", planId);
                params.put("commitId", mCommitId);
                params.put("homeworkId", mHomeWorkId);
                params.put("homeWorkName", mHomeWorkName);
                params.put("homeworkStatus", homeWorkStatus);
                params.put("commitFlag", true);
                params.put("isTest", isTest);
                params.put("isReCommit", true);
                params.put("tokenId", mTokenId);
                params.put("source", "HomeWorkAreadySubmitPaperTestctivityRetry");
                params.put("originParam", originParam);
                params.put("traceId", publicParams.getTraceId());
                params.put("originPlanId", originPlanId);
                params.put("catalogId", catalogId);
                params.put("termId", termId);
                params.put("nowPlanId", nowPlanId);
                params.put("gradeId", gradeId);
                params.put("subjectId", subjectId);
                // Only this branch is throttled. For example, a launch at 10000 ms sets
                // lastClickTime; a click at 11500 ms (a gap of 1500) is ignored, and one at 12100
                // ms (a gap of 2100) opens the screen again.
                long now = System.currentTimeMillis();
                // 防止重复点击
                if (now - lastClickTime > 2000) {
                    HomeWorkPaperTestAnswerActivity.startActivity(mActivity, params);
                    lastClickTime = now;
                }
            }
        }
        // Runs for every click, including ids that match no branch and branches that did not
        // navigate.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetQuestionListEvent(QuestionEvent.OnGetQuestionListEvent event) {

    }

    /**
     * Event codes passed to postLogController: 1 for the correction click, 2 for a grid item click
     * and 3 for the reward entry click.
     */
    private final int LOG_STATICS_EVENT_CORRECT = 1;
    private final int LOG_STATICS_EVENT_VIEW_ANSYS = 2;
    private final int LOG_STATICS_EVENT_GOLD = 3;

    @Override
    public void postLogController(int event, Object obj) {
        // Codes other than 1, 2 or 3 log nothing. Each case sends the student id from UserBll
        // together with planId, courseId and classId; the cases differ only in the event string.
        switch (event) {
            case LOG_STATICS_EVENT_CORRECT:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1108033), UserBll.getInstance().getMyUserInfoEntity().getStuId(), planId, courseId, classId);
                break;
            case LOG_STATICS_EVENT_VIEW_ANSYS:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1108034), UserBll.getInstance().getMyUserInfoEntity().getStuId(), planId, courseId, classId);
                break;
            case LOG_STATICS_EVENT_GOLD:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1108035), UserBll.getInstance().getMyUserInfoEntity().getStuId(), planId, courseId, classId);
                break;

        }
    }
}
