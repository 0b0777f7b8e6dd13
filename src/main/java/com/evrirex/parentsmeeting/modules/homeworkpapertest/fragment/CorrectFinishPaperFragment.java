/*
 * Shows the result page for a corrected homework paper: a star rating from the score, the rank
 * list, a grid of answer cards, a teacher voice comment, and buttons to answer again, view gold
 * rewards, open the class rank or start an online test. Arguments are read into fields and
 * publicParams in onViewCreated, views are bound, and then initData in onActivityCreated fills the
 * views from the homework entity and sends the first log. Every click goes through one onClick
 * that branches on the view id. The contract callbacks and EventBus subscribers update the test
 * URL, the operator button, the rank list and the teacher dialog's voice state.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.audio.AudioPlayer;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.AnswerCardItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.SubmitRankItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.GoLiveViewHelper;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectVoiceBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.CorrectFinishPaperFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.HomeWorkTeacherWordAlertDialog;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.GoLiveView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批改完成Fragment
 */
public class CorrectFinishPaperFragment extends BaseHomeworkFragment implements
        HomeWorkTeacherWordAlertDialog.OnDialogClickLinster,
        HomeWorkTeacherWordAlertDialog.OnStopVoiceLinster, View.OnClickListener, CorrectFinishPaperFragmentContract.View, PostLogControllerImp {
    private GridView gvQuestionOrder;
    private TextView tvWebTest, tvOperator, tvTeacherCommit, tvRankNum, tvScoreMark, tvAnswerCardHomework, tvAnswerCardHomeworkTitle;
    private RelativeLayout rlGoldReward;
    private RelativeLayout rlRank;
    /**
     * Created in initData, so playTotalVoice only works after onActivityCreated has run.
     */
    private PaperTestObjectVoiceBll mHomeWorkObjectVoiceBll;
    private NestedScrollView svContent;
    /**
     * Deserialized from the "homeworkEntity" argument. fillData, the click handlers and the
     * teacher dialog all read it directly, so it must be present in the arguments.
     */
    private HomeWorkPaperTestEntity mHomeWorkEntity;
    private FrameLayout flReCommit, flOperator;
    /**
     * Ids copied from the fragment arguments; they are passed unchanged into the bundles and maps
     * of every screen this page launches.
     */
    private String stuCouId, courseId, outlineId, planId, nowPlanId, commitId, homeWorkId, homeWorkName, mTokenId, classId,gradeId;

    /**
     * fillData picks the operator label from this: 6 shows a retry label, and 4 shows the answer
     * or challenge label unless homeworkDeadLineStatus is 3.
     */
    private int homeWorkStatus;
    private int objectiveStatus;
    private int isTest;
    /**
     * Only compared with 3 in fillData, for homework status 4.
     */
    private int homeworkDeadLineStatus;
    /**
     * Reused for every re-answer launch and cleared first, so keys from an earlier click never
     * carry over.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Set by getShareUrlSuccess; while empty, tapping the web test button shows a toast instead of
     * opening the browser.
     */
    private String onlineTestUrl;
    /**
     * Click timestamps for debouncing: the operator button waits more than 2000 ms, the web test
     * button at least 1000 ms.
     */
    private long lastClickTime = 0;
    private long lastClickTestTime = 0;
    private String originParam;
    private ImageView ivScoreStart0;
    private ImageView ivScoreStart1;
    private ImageView ivScoreStart2;
    private ImageView ivScoreStart3;
    private ImageView ivScoreStart4;
    /**
     * Holds star_0 to star_4 in index order; fillData paints indices 0..totalScore gold and the
     * rest normal.
     */
    private ImageView[] ivScoreStartArr;
    private GoLiveView glvLive;
    private HomeworkPublicParams publicParams;
    private RecyclerView rvRank;
    /**
     * Uses a single SubmitRankItem delegate, which is kept in submitRankItem so getRankSuccess can
     * pass in the student's own rank.
     */
    private RCommonAdapter<TopRankingEntity> rankRvAdapter;
    private LinearLayout llRank;
    /**
     * Null until the teacher comment is first tapped, and replaced on each tap. The voice event
     * subscribers forward events only while it is showing.
     */
    private HomeWorkTeacherWordAlertDialog homeWorkTeacherWordAlertDialog;
    /**
     * Event types dispatched by postLogController.
     */
    private final int LOG_EVENT_GOLD_REWARD = 1;
    private final int LOG_EVENT_RANKING = 2;
    private SubmitRankItem submitRankItem;
    private String subjectId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_correct_finish, container, false);
    }

    @Override
    public void onDestroyView() {
        // Closes the page-view event that onViewCreated opened, with the same ids, or with empty
        // strings when publicParams is null.
        if(publicParams == null){
            XrsBury.pageEndBury(mActivity.getResources().getString(R.string.pv_03_68), "", "", "", "");
        }else {
            XrsBury.pageEndBury(mActivity.getResources().getString(R.string.pv_03_68), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so the close and voice subscribers stay
        // active for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        // Arguments must be read before the page-start event below, because that event takes its
        // ids from publicParams.
        initBundleParams();
        initView(view);
        if(publicParams == null){
            XrsBury.pageStartBury(mActivity.getResources().getString(R.string.pv_03_68), "", "", "", "");
        }else {
            XrsBury.pageStartBury(mActivity.getResources().getString(R.string.pv_03_68), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated in the fragment lifecycle, so the views bound in initView and
        // the entity read from the arguments both exist when fillData writes into the views.
        initData();
        initListener();
    }

    private void initBundleParams() {
        Bundle bundle = getArguments();
        // getArguments() must not be null; every value on this page comes from these keys.
        stuCouId = bundle.getString("stuCourseId");
        commitId = bundle.getString("commitId");
        courseId = bundle.getString("courseId");
        outlineId = bundle.getString("outlineId");
        planId = bundle.getString("planId");
        nowPlanId = bundle.getString("nowPlanId");
        homeWorkId = bundle.getString("homeworkId");
        homeWorkName = bundle.getString("homeWorkName");
        homeWorkStatus = bundle.getInt("homeworkStatus");
        objectiveStatus = bundle.getInt("objective_status");
        mTokenId = bundle.getString("tokenId");
        isTest = bundle.getInt("isTest");
        classId = bundle.getString("classId");
        gradeId = bundle.getString("gradeId");
        mHomeWorkEntity = (HomeWorkPaperTestEntity) bundle.getSerializable("homeworkEntity");
        // Defaults to "" so the re-answer params never carry a null originParam.
        originParam = bundle.getString("originParam", "");
        subjectId = bundle.getString("subjectId");
        String traceId = bundle.getString("traceId");
        // Collects the ids used for page and click events and for the bundles of the rank and
        // answer-card screens; the grade is added after construction.
        publicParams = new HomeworkPublicParams(courseId, planId, classId, subjectId, homeWorkId, traceId);
        //增加年级信息
        publicParams.setGradeId(gradeId);
    }


    private void initView(View view) {
        gvQuestionOrder = view.findViewById(R.id.gv_aready_submit_question_order);
        tvWebTest = view.findViewById(R.id.tv_start_web_test_homework);
        tvOperator = view.findViewById(R.id.tv_operator_finish_homework);
        flOperator = view.findViewById(R.id.fl_operator_finish_homework);
        tvTeacherCommit = view.findViewById(R.id.tv_teacher_comment_finish_homework);
        tvRankNum = view.findViewById(R.id.tv_rank_list_index_finish_homework);
        rlGoldReward = view.findViewById(R.id.rl_gold_reward_finish_homeowork);
        rlRank = view.findViewById(R.id.rl_rank_list_finish_homework);
        flReCommit = view.findViewById(R.id.fl_re_commit_finish_homework);
        tvAnswerCardHomework = view.findViewById(R.id.tv_answer_card_homework);
        tvAnswerCardHomeworkTitle = view.findViewById(R.id.tv_answer_card_homework_title);
        tvScoreMark = view.findViewById(R.id.tv_score_mark_finish_homework);
        svContent = view.findViewById(R.id.sv_content_finish_homework);
        ivScoreStart0 = view.findViewById(R.id.iv_score_star_0);
        ivScoreStart1 = view.findViewById(R.id.iv_score_star_1);
        ivScoreStart2 = view.findViewById(R.id.iv_score_star_2);
        ivScoreStart3 = view.findViewById(R.id.iv_score_star_3);
        ivScoreStart4 = view.findViewById(R.id.iv_score_star_4);
        // Groups the five stars so fillData can colour them in one loop by index.
        ivScoreStartArr = new ImageView[5];
        ivScoreStartArr[0] = ivScoreStart0;
        ivScoreStartArr[1] = ivScoreStart1;
        ivScoreStartArr[2] = ivScoreStart2;
        ivScoreStartArr[3] = ivScoreStart3;
        ivScoreStartArr[4] = ivScoreStart4;
        glvLive = view.findViewById(R.id.glv_go_live);
        rvRank = view.findViewById(R.id.layout_homework_rank_rv);
        // The rank list size does not change with its content, so RecyclerView can skip relayout
        // when updateData swaps the items.
        rvRank.setHasFixedSize(true);
        llRank = view.findViewById(R.id.layout_homework_rank_root_ll);
        rvRank.setLayoutManager(new LinearLayoutManager(mActivity));
        rankRvAdapter = new RCommonAdapter<>(mActivity, new ArrayList<>());
        // The delegate is stored in the field during registration so getRankSuccess can later call
        // setMyRank on the same instance.
        rankRvAdapter.addItemViewDelegate(this.submitRankItem = new SubmitRankItem());
        rvRank.setAdapter(rankRvAdapter);
    }


    private void initData() {
        mHomeWorkObjectVoiceBll = new PaperTestObjectVoiceBll(getActivity(), 0);
        fillData();
        //发起日志请求
        Map<String,Object> map = new HashMap<>(7);
        // Builds the ids for the gold reward log sent right after the views are filled.
        map.put("stu_id", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        map.put("plan_id", planId);
        map.put("course_id", courseId);
        map.put("class_id", classId);
        postLogController(LOG_EVENT_GOLD_REWARD,map);

        // Sets up the go-live entry for nowPlanId. The callback records a click event with the
        // current plan id, not planId.
        GoLiveViewHelper.setGoLiveView(mActivity, glvLive, nowPlanId, stuCouId, true, new GoLiveViewHelper.OnGoLiveClickListener() {
            @Override
            public void onGoLiveClick() {
                Map<String, String> paramsBury = new HashMap<>();
                paramsBury.put("class_id", classId);
                paramsBury.put("course_id", courseId);
                paramsBury.put("grade_id", gradeId);
                paramsBury.put("plan_id", nowPlanId);
                paramsBury.put("subject_id", subjectId);
                BuryUtil.click4("click_03_68_018", paramsBury);
            }
        });
    }

    private void initListener() {
        tvWebTest.setOnClickListener(this);
        tvOperator.setOnClickListener(this);
        rlGoldReward.setOnClickListener(this);
        rlRank.setOnClickListener(this);
        tvTeacherCommit.setOnClickListener(this);
    }

    public void playTotalVoice() {
        // Records the red-point flag for this homework before toggling playback of the teacher's
        // audio URL.
        PaperTestObjectiveBll.getInstance(mActivity).saveIsShowRedPoint(homeWorkId, true);
        mHomeWorkObjectVoiceBll.playOrPause(mHomeWorkEntity.getAudioUrl(), 0);
    }

    private void fillData() {
        // The rank string is written as is; the separate numeric rank_num goes to the rank list
        // and the class rank screen.
        tvRankNum.setText(mHomeWorkEntity.rank);
        if (tvAnswerCardHomeworkTitle != null) {
            // Pre-grade users see a different label on the answer-card title.
            tvAnswerCardHomeworkTitle.setText(PreGradeUtil.isPreGrade(gradeId) ? "查看攻略" : "查看解析");
        }
        // Maps the score to the index of the last gold star: 90+ gives 4, 80-89 gives 3, 70-79
        // gives 2, 60-69 gives 1, and below 60 gives 0. For example, 85 gives 3, so stars 0 to 3
        // are gold and star 4 is normal.
        int i = mHomeWorkEntity.getHomeworkScore();
        int totalScore = 4;
        if (i >= 90) {
            totalScore = 4;
        } else if (i >= 80) {
            totalScore = 3;
        } else if (i >= 70) {
            totalScore = 2;
        } else if (i >= 60) {
            totalScore = 1;
        } else {
            totalScore = 0;
        }
        for (int j = 0; j < 5; j++) {
            // Uses <=, so index 0 is always gold: a score of 59 still shows one gold star, and 90+
            // shows all five.
            if (j <= totalScore) {
                ivScoreStartArr[j].setImageResource(R.drawable.ic_score_star_gold);
            } else {
                ivScoreStartArr[j].setImageResource(R.drawable.ic_score_star_normal);
            }
        }

        // The teacher comment button appears only when the entity has a non-blank audio URL, which
        // is what playTotalVoice plays.
        if (!XesStringUtils.isSpace(mHomeWorkEntity.getAudioUrl())) {
            tvTeacherCommit.setVisibility(View.VISIBLE);
        } else {
            tvTeacherCommit.setVisibility(View.GONE);
        }

        // Status 6 hides the re-commit frame and shows the operator with a retry label, whose
        // wording depends on whether the grade is pre-grade.
        if (homeWorkStatus == 6) {
            svContent.setVisibility(View.VISIBLE);
            flReCommit.setVisibility(View.GONE);
            flOperator.setVisibility(View.VISIBLE);
            if(PreGradeUtil.isPreGrade(gradeId)){
                tvOperator.setText("重新挑战");
            }else{
                tvOperator.setText("重新答题");
            }
        } else if (homeWorkStatus == 4) {
            // Status 4 shows the content, and shows the operator only when homeworkDeadLineStatus
            // is not 3; otherwise the operator frame keeps its layout visibility.
            flReCommit.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
            if(homeworkDeadLineStatus != 3){
                flOperator.setVisibility(View.VISIBLE);
                if(PreGradeUtil.isPreGrade(gradeId)){
                    tvOperator.setText("再次挑战");
                }else{
                    tvOperator.setText(getString(R.string.correct_answer_homework));
                }
            }
        } else if(!objectiveQuestionAllCorrect()) {
            // For any other status, the operator is shown only if some question has status 1. If
            // none does, the frame keeps whatever visibility the layout or renderCorrectButton
            // gave it.
            flOperator.setVisibility(View.VISIBLE);
            if(PreGradeUtil.isPreGrade(gradeId)){
                tvOperator.setText("再次挑战");
            }else{
                tvOperator.setText(getString(R.string.correct_answer_homework));
            }
        }
        // Each answer card gets a bundle holding the full question list as JSON along with the
        // ids, so the item can open the paper at any question.
        CommonAdapter adapter = new CommonAdapter<QuestionEntity>(mHomeWorkEntity.getQuestionEntityList()) {
            @Override
            public AdapterItemInterface<QuestionEntity> getItemView(Object type) {
                // A new bundle is built on every getItemView call, so cards always see the current
                // field values.
                Bundle bundle = new Bundle();
                bundle.putString("teacherImage", mHomeWorkEntity.getTeacherImgUrl());
                bundle.putString("questionList", JSON.toJSONString(mHomeWorkEntity.getQuestionEntityList()));
                bundle.putString("commitId", commitId);
                bundle.putString("homeworkId",homeWorkId);
                bundle.putString("homeWorkName", homeWorkName);
                bundle.putString("stuCourseId", stuCouId);
                bundle.putString("courseId", courseId);
                bundle.putString("outlineId", outlineId);
                bundle.putString("planId", planId);
                bundle.putInt("homeworkStatus", homeWorkStatus);
                bundle.putInt("isTest", isTest);
                bundle.putString("tokenId", mTokenId);
                bundle.putString("classId", classId);
                // multidimensional is fixed at 0 here, as it is in the rank screen bundle.
                bundle.putInt("multidimensional", 0);
                bundle.putString("subjectId", publicParams == null ? "" : publicParams.getSubjectId());
                bundle.putString("traceId", publicParams != null ? publicParams.getTraceId() : "");
                bundle.putString("nowPlanId", nowPlanId);
                return new AnswerCardItem(mActivity, bundle);
            }
        };
        // After the grid, fillData feeds the entity's rank data through getRankSuccess, the same
        // path a contract callback would use.
        gvQuestionOrder.setAdapter(adapter);
        //渲染排行榜
        getRankSuccess(mHomeWorkEntity.rank, mHomeWorkEntity.rank_num, mHomeWorkEntity.score_msg, mHomeWorkEntity.getTopRankList());
    }


    //判断题目中是否不存在状态为1的题目
    private boolean objectiveQuestionAllCorrect(){
        // Returns false as soon as any question has status 1. A null entity, a null list or an
        // empty list all return true, so fillData leaves the operator frame untouched.
        if(mHomeWorkEntity != null && mHomeWorkEntity.getQuestionEntityList() != null && mHomeWorkEntity.getQuestionEntityList().size() != 0){
            for (QuestionEntity questionEntity : mHomeWorkEntity.getQuestionEntityList()) {
                if(questionEntity.getStatus() == 1){
                    return false;
                }
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnCloseQuestionPage(QuestionEvent.OnCloseQuestionPage mOnCloseQuestionPage) {
        // Delivered on the posting thread; any OnCloseQuestionPage event posted while registered
        // closes this page.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not in onDestroyView, keeps the subscribers active between view
        // teardown and destruction.
        EventBus.getDefault().unregister(this);
        // Releases the shared question voice player so audio does not keep playing after the page
        // is gone.
        QuestionAudioBusiness.getInstance(ContextManager.getContext()).releasePlayVoice();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The operator button has two paths, chosen by its current label text rather than by
        // homework status.
        if (v.getId() == R.id.tv_operator_finish_homework) {
            // For any label other than these two, the rejected questions are sent back, guarded by
            // a 2-second debounce.
            if (!"再次挑战".equals(tvOperator.getText().toString()) && !"修改错题".equals(tvOperator.getText().toString())) {
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getResources().getString(R.string.homeworkpapertest_1107012));
                // Nothing is launched when the reject list is null or empty.
                List<QuestionEntity> mQuestionRejectList = PaperTestObjectiveBll.getInstance(mActivity).getQuestionRejectList(mHomeWorkEntity.getQuestionEntityList());
                if (mQuestionRejectList != null && mQuestionRejectList.size() > 0) {
                    params.clear();
                    params.put("teacherImage", mHomeWorkEntity.getTeacherImgUrl());
                    // The question list JSON goes through saveLargeBundleData, keyed by course,
                    // plan and homework id, instead of into params; only ids and flags travel in
                    // the map.
                    PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId,
                            planId, homeWorkId, JSON.toJSONString(mQuestionRejectList)));
                    params.put("stuCourseId", stuCouId);
                    params.put("courseId", courseId);
                    params.put("outlineId", outlineId);
                    params.put("planId", planId);
                    params.put("commitId", commitId);
                    params.put("homeworkId",homeWorkId);
                    params.put("homeWorkName", homeWorkName);
                    params.put("homeworkStatus", homeWorkStatus);
                    params.put("commitFlag", true);
                    params.put("isTest", isTest);
                    params.put("isReCommit", true);
                    params.put("tokenId", mTokenId);
                    params.put("source", "CorrectFinishActivity");
                    params.put("classId", classId);
                    params.put("originParam", originParam);
                    params.put("traceId", publicParams != null ? publicParams.getTraceId() : "");
                    params.put("gradeId",gradeId);
                    params.put("nowPlanId", nowPlanId);
                    long clickTime = System.currentTimeMillis();
                    // The timestamp is updated only when the activity actually launches. For
                    // example, taps at 1000 ms and 2500 ms are 1500 ms apart, which is not more
                    // than 2000, so the second tap is ignored.
                    if ((clickTime - lastClickTime) > 2 * 1000) {
                        HomeWorkPaperTestAnswerActivity.startActivity(mActivity, params);
                        lastClickTime = clickTime;
                    }
                }
            } else {
                if(publicParams != null){
                    XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_014), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
                }else {
                    XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_014), "", "", "", "");
                }
                // The challenge and fix-errors labels launch with the correction list instead,
                // with the same params but no debounce.
                List<QuestionEntity> mQuestionRejectList = PaperTestObjectiveBll.getInstance(mActivity).getQuestionCorrectionList(mHomeWorkEntity.getQuestionEntityList());
                if (mQuestionRejectList != null && mQuestionRejectList.size() > 0) {
                    params.clear();
                    params.put("teacherImage", mHomeWorkEntity.getTeacherImgUrl());
                    PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId,
                            planId, homeWorkId, JSON.toJSONString(mQuestionRejectList)));
                    params.put("stuCourseId", stuCouId);
                    params.put("courseId", courseId);
                    params.put("outlineId", outlineId);
                    params.put("planId", planId);
                    params.put("commitId", commitId);
                    params.put("homeworkId",homeWorkId);
                    params.put("homeWorkName", homeWorkName);
                    params.put("homeworkStatus", homeWorkStatus);
                    params.put("commitFlag", true);
                    params.put("isTest", isTest);
                    params.put("isReCommit", true);
                    params.put("tokenId", mTokenId);
                    params.put("source", "CorrectFinishActivity");
                    params.put("classId", classId);
                    params.put("originParam", originParam);
                    params.put("traceId", publicParams != null ? publicParams.getTraceId() : "");
                    params.put("gradeId",gradeId);
                    params.put("nowPlanId", nowPlanId);
                    HomeWorkPaperTestAnswerActivity.startActivity(mActivity, params);
                }
            }
        } else if (v.getId() == R.id.rl_gold_reward_finish_homeowork) {
            // 跳转到金币
            if (publicParams != null) {
                XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_012), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
            } else {
                XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_012), "", "", "", "");
            }
            // Opens the reward history as a child fragment, passing this class's simple name as
            // the source.
            Bundle bundle = new Bundle();
            bundle.putString("source", CorrectFinishPaperFragment.class.getSimpleName());
            bundle.putString("commitId", commitId);
            bundle.putString("tokenId", mTokenId);
            bundle.putString("nowPlanId", nowPlanId);
            bundle.putString("gradeId",gradeId);
            bundle.putString("classId", classId);
            bundle.putString("subjectId", subjectId);
            bundle.putString("stuCourseId", stuCouId);
            startFragment(fragment(RewardHistoryFragment.class, bundle));
        } else if (v.getId() == R.id.tv_start_web_test_homework) {
            long currentTime = System.currentTimeMillis();
            // Returns early on taps within 1000 ms; each early return still reports the click once
            // to the analytics helper.
            if ((currentTime - lastClickTestTime) < 1000) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // When the share URL has not arrived yet, the user sees a toast, and lastClickTestTime
            // stays unchanged so the next tap is not debounced.
            if (TextUtils.isEmpty(onlineTestUrl)) {
                XesToastUtils.showToast("试题还在赶来的路上，换个讲次试试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isH5Land", false);
            bundle.putString("url", onlineTestUrl);
            bundle.putInt("themeStyle", 1);
            // Opens the test URL in the portrait Browser module with theme style 1.
            EvriRexRouter.startModule(mActivity, "/module/Browser", bundle);
            UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1107016),
                    courseId, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(), "", planId, homeWorkId);
            // Updated only after a successful launch, so only real launches start the 1-second
            // window.
            lastClickTestTime = currentTime;
        } else if (v.getId() == R.id.rl_rank_list_finish_homework) {
            // 跳转到排名
            if (mHomeWorkEntity != null && mHomeWorkEntity.getTopRankList() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("rankList", JSON.toJSONString(mHomeWorkEntity.getTopRankList()));
                bundle.putInt("avrScore", mHomeWorkEntity.getHomeworkAverageScore());
                bundle.putInt("rankNum", mHomeWorkEntity.rank_num);
                bundle.putInt("multidimensional", 0);
                bundle.putString("classId", publicParams == null ? "" : publicParams.getClassId());
                bundle.putString("courseId", publicParams == null ? "" : publicParams.getCourseId());
                bundle.putString("planId", publicParams == null ? "" : publicParams.getPlanId());
                bundle.putString("subjectId", publicParams == null ? "" : publicParams.getSubjectId());
                if (publicParams != null) {
                    XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_015), publicParams.getClassId(),
                            publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
                } else {
                    XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_015), "", "", "", "");
                }
                startFragment(fragment(ClassRankFragment.class, bundle));
            }
        } else if (v.getId() == R.id.tv_teacher_comment_finish_homework) {
            UmsAgentManager.umsAgentCustomerBusiness(getActivity(), getActivity().getResources().getString(R.string.homeworkpapertest_1107011));
            if (mHomeWorkEntity != null && !TextUtils.isEmpty(mHomeWorkEntity.getHomeworkID())) {
                UmsAgentManager.umsAgentCustomerBusiness(getActivity(), getActivity().getResources().getString(R.string.homeworkpapertest_1108011),
                        mHomeWorkEntity.getHomeworkID());
            }
            // A new dialog is created on every tap and replaces the field. The stop-voice and
            // click listeners are attached after showDialog.
            homeWorkTeacherWordAlertDialog = new HomeWorkTeacherWordAlertDialog(mActivity, false);
            homeWorkTeacherWordAlertDialog.initInfo(mHomeWorkEntity).showDialog(false, false);
            homeWorkTeacherWordAlertDialog.setOnStopVoice(this);
            homeWorkTeacherWordAlertDialog.setOnDialogClick(this);
        }
        // The single tracking call for every path that does not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onclick() {
        if(publicParams != null){
            XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_017), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
        }else {
            XrsBury.clickBury(mActivity.getResources().getString(R.string.click_03_68_017), "", "", "", "");
        }
        playTotalVoice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVoicePlayStatusEvent(QuestionEvent.OnVoicePlayStatusEvent mOnVoicePlayStatusEvent) {
        // Voice status events are dropped when no dialog exists or it is hidden.
        if (homeWorkTeacherWordAlertDialog != null && homeWorkTeacherWordAlertDialog.isDialogShow()) {
            homeWorkTeacherWordAlertDialog.onVoicePlayStatusEvent(mOnVoicePlayStatusEvent);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVoicePlayingCurrentProgressEvent(QuestionEvent.OnVoicePlayingCurrentProgressEvent mOnVoicePlayingCurrentProgressEvent) {
        if (homeWorkTeacherWordAlertDialog != null && homeWorkTeacherWordAlertDialog.isDialogShow()) {
            homeWorkTeacherWordAlertDialog.onVoicePlayingCurrentProgressEvent(mOnVoicePlayingCurrentProgressEvent);
        }
    }

    @Override
    public void stopVoice() {
        // Stops and releases AudioPlayer only while it is playing; the question voice player is
        // always released.
        if (AudioPlayer.isPlaying()) {
            AudioPlayer.stop();
            AudioPlayer.releaseAudioPlayer(ContextManager.getContext());
        }
        QuestionAudioBusiness.getInstance(ContextManager.getContext()).releasePlayVoice();
    }

    @Override
    public void getObjectiveInfoSuccess(HomeWorkPaperTestEntity mHomeWorkEntity) {

    }

    @Override
    public void getShareUrlSuccess(String test_url) {
        // Shows the web test button only once a URL has arrived; onClick still checks the URL for
        // emptiness.
        tvWebTest.setVisibility(View.VISIBLE);
        onlineTestUrl = test_url;
    }

    @Override
    public void renderCorrectButton(int visible) {
        // Null check because a callback may arrive before initView has bound the views.
        if (flOperator != null) {
            flOperator.setVisibility(visible);
        }
    }

    @Override
    public void getRankSuccess(String rank, int ranK, String score, List<TopRankingEntity> rankListList) {
        // A null or empty list hides the whole rank block. Otherwise the student's own rank is set
        // on the delegate before updateData, so the redrawn rows use it.
        if (rankListList != null && rankListList.size() > 0) {
            llRank.setVisibility(View.VISIBLE);
            submitRankItem.setMyRank(ranK);
            rankRvAdapter.updateData(rankListList);
        } else {
            llRank.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String s) {
        XesToastUtils.showToast(s);
    }

    @Override
    public void postLogController(int type,Object object) {
        // Both event types log the student, plan, course and class ids under different event
        // strings; any other type sends nothing.
        switch (type){
            case LOG_EVENT_GOLD_REWARD:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1108012),
                        UserBll.getInstance().getMyUserInfoEntity().getStuId(), planId, courseId, classId);
                break;
            case LOG_EVENT_RANKING:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1108013),
                        UserBll.getInstance().getMyUserInfoEntity().getStuId(),  planId, courseId, classId);
                break;
            default:
                break;
        }
    }
}
