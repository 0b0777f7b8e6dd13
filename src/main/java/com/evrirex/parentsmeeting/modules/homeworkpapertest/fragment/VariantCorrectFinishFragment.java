/*
 * Renders the result screen for a corrected homework paper and routes the user from it to
 * follow-up actions. onViewCreated reads the fragment arguments, registers with EventBus and binds
 * views. onActivityCreated then builds the presenter, fills the rank, gold count, three five-star
 * ratings and the answer-card grid, sets the operator button from the homework and objective
 * statuses, and asks the presenter for an online-test URL. Clicks open reward history, the class
 * rank, a teacher voice-comment dialog, a correction or re-answer flow, or a browser test.
 * EventBus voice events are forwarded to that dialog's builder, and onDestroy dismisses the dialog
 * and unregisters.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.dialog.DialogProduct;
import com.evrirex.common.dialog.DialogProductController;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.AnswerCardItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.CorrectFinishPaperFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog.MutiTeacherSpeakDialogBuilder;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter.CorrectFinishPaperFragmentPresenter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.widget.AutohGridview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view through CorrectFinishPaperFragmentContract, but only
 * getShareUrlSuccess has a body; the other contract callbacks and showToast do nothing here.
 */
@Deprecated
public class VariantCorrectFinishFragment extends BaseHomeworkFragment implements View.OnClickListener, PostLogControllerImp, CorrectFinishPaperFragmentContract.View {

    private LinearLayout llKnowledge;
    private TextView tvKnowledge, tvWebTest, tvOperator, tvRankingIndex;
    private FrameLayout flOperator;
    private FrameLayout flReCommit;
    private MutiTeacherSpeakDialogBuilder mDialogBuilder;
    private DialogProduct mDialog;
    private TextView tvTeacherComment;
    private AutohGridview gvAnswerList;
    private TextView tvGoldNum;
    /**
     * Read from the "objective_status" argument and only consulted by renderOperator when
     * homeWorkStatus is neither 6 nor 4.
     */
    private int objectiveStatus;
    private RelativeLayout rlRanking, rlGoldReward;
    /**
     * Deserialized from the "homeworkEntity" argument; initData, renderScore and the click
     * handlers dereference it without a null check, so the arguments must carry it.
     */
    private HomeWorkPaperTestEntity mHomeWorkEntity;
    private CorrectFinishPaperFragmentPresenter mPresenter;
    /*作业规范*/
    private List<ImageView> ivWorkStands = new ArrayList<>(5);
    private ImageView ivWorkStand1, ivWorkStand2, ivWorkStand3, ivWorkStand4, ivWorkStand5;
    /*知识点掌握*/
    private List<ImageView> ivKnowledgeMasterys = new ArrayList<>(5);
    private ImageView ivKnowledgeMastery1, ivKnowledgeMastery2, ivKnowledgeMastery3, ivKnowledgeMastery4, ivKnowledgeMastery5;
    /*递交速度*/
    private List<ImageView> ivCommitSpeeds = new ArrayList<>(5);
    private ImageView ivCommitSpeed1, ivCommitSpeed2, ivCommitSpeed3, ivCommitSpeed4, ivCommitSpeed5;
    /**
     * nowPlanId is read from the arguments and forwarded only by the re-answer flow in onClick;
     * planId is used for logging, the test URL request and both flows.
     */
    private String planId, nowPlanId;
    private String gradeId;

    private String homeWorkId, homeWorkName;
    private int homeWorkStatus;
    private int isTest;
    private String mTokenId;
    private ScrollView svContent;
    private String outlineId;
    private String stuCouId;
    private String courseId, commitId;
    /**
     * Bundle value that selects the event names in postLogController and is forwarded to answer
     * cards and the correction flow; initData instead reads the entity's own multidimensional
     * field.
     */
    private int multidimensional;
    private String classId;

    /**
     * Stays null until the presenter calls getShareUrlSuccess; jumpWebView shows a toast instead
     * of navigating while it is empty.
     */
    private String onlineTestUrl;
    /**
     * Timestamp of the last accepted online-test click, used for a 1000 ms throttle in onClick.
     */
    private long lastClickTestTime;

    /**
     * Step codes passed to postLogController; each maps to one pair of analytics event strings.
     */
    private final int LOG_STATICS_EVENT_CORRECT = 1;
    private final int LOG_STATICS_EVENT_TEACHER_COMMENTS = 2;
    private final int LOG_STATICS_EVENT_GOLD_REWARD = 3;
    private final int LOG_STATICS_EVENT_RANKING = 4;

    /**
     * Starts at 0, so the first re-answer click always passes the 2000 ms guard in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Defaults to an empty string when the argument is absent and is forwarded only by the
     * re-answer flow.
     */
    private String originParam = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_correct_finish_variant,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read before registering and binding views, so the fields exist before
        // onActivityCreated runs initData.
        super.onViewCreated(view, savedInstanceState);
        /*获取activity传进来的参数*/
        initBundleParams();
        // Must stay paired with the unregister in onDestroy; the two @Subscribe voice handlers
        // receive events only while registered.
        EventBus.getDefault().register(this);

        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so every view bound in initView is available; listeners are
        // attached only after the screen has been filled.
        initData();
        initListener();
    }

    public VariantCorrectFinishFragment() {}

    /*获取activity传进来的参数*/
    private void initBundleParams() {
        // Bundle.getString yields null and getInt yields 0 for a missing key, so an absent
        // "homeworkStatus" sends renderOperator to its objectiveStatus branch, and an absent
        // "objective_status" hides the operator frame.
        Bundle mBundle = getArguments();
        stuCouId = mBundle.getString("stuCourseId");
        commitId = mBundle.getString("commitId");
        courseId = mBundle.getString("courseId");
        outlineId = mBundle.getString("outlineId");
        planId = mBundle.getString("planId");
        nowPlanId =  mBundle.getString("nowPlanId");
        homeWorkId = mBundle.getString("homeworkId");
        homeWorkName = mBundle.getString("homeWorkName");
        homeWorkStatus = mBundle.getInt("homeworkStatus");
        objectiveStatus = mBundle.getInt("objective_status");
        gradeId = mBundle.getString("gradeId");
        mTokenId = mBundle.getString("tokenId");
        isTest = mBundle.getInt("isTest");
        classId =  mBundle.getString("classId");
        multidimensional = mBundle.getInt("multidimensional");
        mHomeWorkEntity = (HomeWorkPaperTestEntity) mBundle.getSerializable("homeworkEntity");
        // The two-argument getString returns "" rather than null when the key is missing.
        originParam = mBundle.getString("originParam","");
    }

    private void initView(View view) {
        gvAnswerList = (AutohGridview) view.findViewById(R.id.rv_answer_status_list_variant_homework);
        /*排名跟金币*/
        tvRankingIndex = (TextView) view.findViewById(R.id.tv_ranking_index_variant_homework);
        rlRanking = (RelativeLayout) view.findViewById(R.id.rl_ranking_variant_homework);
        tvGoldNum = (TextView) view.findViewById(R.id.tv_gold_num_reward_variant_homework);
        rlGoldReward =   (RelativeLayout) view.findViewById(R.id.rl_gold_reward_homework);
        tvKnowledge = (TextView) view.findViewById(R.id.tv_knowledge_mastery_variant_homework);
        llKnowledge = (LinearLayout) view.findViewById(R.id.ll_knowledge_mastery_variant_homework);
        tvTeacherComment = (TextView) view.findViewById(R.id.tv_teacher_comment_muti_homework);
        tvOperator = (TextView) view.findViewById(R.id.tv_operator_muti_homework);
        flOperator = (FrameLayout) view.findViewById(R.id.fl_operator_muti_homework);

        ivWorkStand1 = (ImageView) view.findViewById(R.id.iv_work_standard_1_homework);
        ivWorkStand2 = (ImageView) view.findViewById(R.id.iv_work_standard_2_homework);
        ivWorkStand3 = (ImageView) view.findViewById(R.id.iv_work_standard_3_homework);
        ivWorkStand4 = (ImageView) view.findViewById(R.id.iv_work_standard_4_homework);
        ivWorkStand5 = (ImageView) view.findViewById(R.id.iv_work_standard_5_homework);
        // Clearing first keeps each list at exactly five entries if a new view is bound again;
        // otherwise renderScore would also update the previous view's stars.
        ivWorkStands.clear();
        ivWorkStands.add(ivWorkStand1);
        ivWorkStands.add(ivWorkStand2);
        ivWorkStands.add(ivWorkStand3);
        ivWorkStands.add(ivWorkStand4);
        ivWorkStands.add(ivWorkStand5);

        ivKnowledgeMastery1 = (ImageView) view.findViewById(R.id.iv_knowledge_mastery_1_homework);
        ivKnowledgeMastery2 = (ImageView) view.findViewById(R.id.iv_knowledge_mastery_2_homework);
        ivKnowledgeMastery3 = (ImageView) view.findViewById(R.id.iv_knowledge_mastery_3_homework);
        ivKnowledgeMastery4 = (ImageView) view.findViewById(R.id.iv_knowledge_mastery_4_homework);
        ivKnowledgeMastery5 = (ImageView) view.findViewById(R.id.iv_knowledge_mastery_5_homework);
        ivKnowledgeMasterys.clear();
        ivKnowledgeMasterys.add(ivKnowledgeMastery1);
        ivKnowledgeMasterys.add(ivKnowledgeMastery2);
        ivKnowledgeMasterys.add(ivKnowledgeMastery3);
        ivKnowledgeMasterys.add(ivKnowledgeMastery4);
        ivKnowledgeMasterys.add(ivKnowledgeMastery5);

        ivCommitSpeed1 = (ImageView) view.findViewById(R.id.iv_commit_speed_1_homework);
        ivCommitSpeed2 = (ImageView) view.findViewById(R.id.iv_commit_speed_2_homework);
        ivCommitSpeed3 = (ImageView) view.findViewById(R.id.iv_commit_speed_3_homework);
        ivCommitSpeed4 = (ImageView) view.findViewById(R.id.iv_commit_speed_4_homework);
        ivCommitSpeed5 = (ImageView) view.findViewById(R.id.iv_commit_speed_5_homework);
        ivCommitSpeeds.clear();
        ivCommitSpeeds.add(ivCommitSpeed1);
        ivCommitSpeeds.add(ivCommitSpeed2);
        ivCommitSpeeds.add(ivCommitSpeed3);
        ivCommitSpeeds.add(ivCommitSpeed4);
        ivCommitSpeeds.add(ivCommitSpeed5);

        flReCommit  =   (FrameLayout) view.findViewById(R.id.fl_re_commit_multi_homework);
        svContent   =   (ScrollView) view.findViewById(R.id.sv_content_finish_multi_homework);

        /*在线测试按钮*/
        tvWebTest = view.findViewById(R.id.tv_start_web_test_multi_homework);
    }

    private void initData() {
        // The presenter holds this fragment as its view and reports results through the contract
        // callbacks, such as getShareUrlSuccess.
        mPresenter = new CorrectFinishPaperFragmentPresenter(this);
        tvRankingIndex.setText(mHomeWorkEntity.rank);
        // With multidimensional equal to 1 the label becomes two lines and is set to the 12
        // dimension; any other value uses the single-line label at the 14 dimension.
        String knowledgeMastey = mHomeWorkEntity.multidimensional==1 ? "修改错题\n解锁知识掌握" : "知识掌握";
        tvKnowledge.setText(knowledgeMastey);
        if(mHomeWorkEntity.multidimensional==1){
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies that size without a
            // second scaling.
            tvKnowledge.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimension(R.dimen.text_size_12));
        }else {
            tvKnowledge.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimension(R.dimen.text_size_14));
        }
        // %s accepts whatever getGoldNum returns; the unit character is appended after it.
        tvGoldNum.setText(String.format("%s枚", mHomeWorkEntity.getGoldNum()));
        // getItemView builds a fresh bundle on every call, serializing the whole question list to
        // JSON each time; every card receives the same ids plus the fixed traceId
        // "variantCorrect".
        CommonAdapter<QuestionEntity> mAdapter = new CommonAdapter<QuestionEntity>(mHomeWorkEntity.getQuestionEntityList()) {
            @Override
            public AdapterItemInterface<QuestionEntity> getItemView(Object type) {

                Bundle mBundle = new Bundle();
                mBundle.putString("teacherImage", mHomeWorkEntity.getTeacherImgUrl());
                mBundle.putString("questionList", JSON.toJSONString(mHomeWorkEntity.getQuestionEntityList()));
                mBundle.putString("commitId", commitId);
                mBundle.putString("homeworkId", homeWorkId);
                mBundle.putString("homeWorkName", homeWorkName);
                mBundle.putString("stuCourseId", stuCouId);
                mBundle.putString("courseId", courseId);
                mBundle.putString("outlineId", outlineId);
                mBundle.putString("planId", planId);
                mBundle.putInt("homeworkStatus", homeWorkStatus);
                mBundle.putInt("isTest", isTest);
                mBundle.putString("tokenId", mTokenId);
                mBundle.putString("classId", classId);
                mBundle.putInt("multidimensional", multidimensional);

                mBundle.putString("traceId","variantCorrect");
                return new AnswerCardItem(mActivity, mBundle);
            }

        };
        gvAnswerList.setAdapter(mAdapter);
        // The knowledge-mastery row is hidden exactly when the label above reads as the two-line
        // multidimensional text.
        llKnowledge.setVisibility(mHomeWorkEntity.multidimensional==1?View.GONE:View.VISIBLE);

        // The teacher-comment entry is shown only when the entity has a non-empty audio URL.
        if (TextUtils.isEmpty(mHomeWorkEntity.getAudioUrl())) {
            tvTeacherComment.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mHomeWorkEntity.getAudioUrl())) {
            tvTeacherComment.setVisibility(View.VISIBLE);
        }
        renderScore();
        renderOperator();
        // The web-test button is made visible only once this request succeeds and
        // getShareUrlSuccess runs.
        mPresenter.getOnlineTestUrl(mActivity, planId);
    }

    private void initListener() {
        rlRanking.setOnClickListener(this);
        rlGoldReward.setOnClickListener(this);
        tvTeacherComment.setOnClickListener(this);
        tvOperator.setOnClickListener(this);
        tvWebTest.setOnClickListener(this);
    }

    /**
     * 在线测试网页跳转
     */
    private void jumpWebView() {
        // A click before the URL arrives, or after an empty URL arrives, gets a toast and no
        // navigation.
        if (TextUtils.isEmpty(onlineTestUrl)) {
            XesToastUtils.showToast(getString(R.string.test_is_preparing));
            return;
        }
        Bundle bundle = new Bundle();
        // Extras consumed by the "/module/Browser" route, which opens onlineTestUrl.
        bundle.putBoolean("isH5Land", false);
        bundle.putString("url", onlineTestUrl);
        bundle.putInt("themeStyle", 1);
        EvriRexRouter.startModule(mActivity, "/module/Browser", bundle);
        // Logs the test entry with course, the current user's grade code, plan and homework ids;
        // it runs only after navigation was started.
        UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getString(R.string.homeworkpapertest_1107016), courseId, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),"",planId,homeWorkId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        /*金币数量*/
        if (id == R.id.rl_gold_reward_homework) {
            // The reward fragment receives this class name as "source" along with the commit and
            // token ids.
            Bundle mBundle = new Bundle();
            mBundle.putString("source",VariantCorrectFinishFragment.class.getSimpleName());
            mBundle.putString("commitId", commitId);
            mBundle.putString("tokenId", mTokenId);
            RewardHistoryFragment rewardFragment = fragment(RewardHistoryFragment.class, mBundle);

            // Each navigation branch logs its analytics step before starting the next screen.
            postLogController(LOG_STATICS_EVENT_GOLD_REWARD,null);
            startFragment(rewardFragment);
        /*排名*/
        } else if (id == R.id.rl_ranking_variant_homework) {

            Bundle bundle    =    new Bundle();
            // The top-ranking list travels as a JSON string, with the average score,
            // multidimensional flag and rank number as ints.
            bundle.putString("rankList", JSON.toJSONString(mHomeWorkEntity.getTopRankList()));
            bundle.putInt("avrScore", mHomeWorkEntity.getHomeworkAverageScore());
            bundle.putInt("multidimensional", mHomeWorkEntity.multidimensional);
            bundle.putInt("rankNum",mHomeWorkEntity.rank_num);

            postLogController(LOG_STATICS_EVENT_RANKING,null);
            startFragment(fragment(ClassRankFragment.class, bundle));

        /*老师评语*/
        } else if (id == R.id.tv_teacher_comment_muti_homework) {
            showTeacherComment();

        } else if (id == R.id.tv_operator_muti_homework) {
            /*修改错题==去纠错*/
            if ("修改错题".equals(tvOperator.getText().toString())) {
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getResources().getString(R.string.homeworkpapertest_1107010), new Object[0]);
                // PaperTestObjectiveBll picks the questions to correct; a null or empty result
                // makes the click do nothing beyond the analytics event above.
                List<QuestionEntity> errorList = PaperTestObjectiveBll.getInstance(mActivity).getQuestionCorrectionList(mHomeWorkEntity.getQuestionEntityList());
                if (errorList != null && errorList.size() > 0) {
                    Bundle bund = new Bundle();
                    bund.putString("teacherImage", mHomeWorkEntity.getTeacherImgUrl());
                    // The filtered questions are stored through saveLargeBundleData under course,
                    // plan and homework ids, while the bundle itself carries only ids and flags.
                    PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, homeWorkId, JSON.toJSONString(errorList)));
                    bund.putString("stuCourseId", stuCouId);
                    bund.putString("courseId", courseId);
                    bund.putString("outlineId", outlineId);
                    bund.putString("planId", planId);
                    bund.putString("commitId", commitId);
                    bund.putString("homeworkId", homeWorkId);
                    bund.putString("homeWorkName", homeWorkName);
                    bund.putInt("homeworkStatus", homeWorkStatus);
                    // commitFlag and isReCommit are both true, marking the answer screen as a
                    // resubmission.
                    bund.putBoolean("commitFlag", true);
                    bund.putInt("isTest", isTest);
                    bund.putBoolean("isReCommit", true);
                    bund.putString("tokenId", mTokenId);
                    bund.putString("classId", classId);
                    bund.putString("source", "CorrectFinishActivity");
                    bund.putInt("multidimensional", multidimensional);

                    postLogController(LOG_STATICS_EVENT_CORRECT,null);
                    // The host activity is finished right after launching the answer screen, so
                    // this result screen leaves the back stack.
                    HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mActivity, bund);
                    mActivity.finish();
                }
            } else {
                // Re-answer flow: it uses getQuestionRejectList and a parameter map that adds
                // originParam and nowPlanId, and omits classId and multidimensional.
                UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getResources().getString(R.string.homeworkpapertest_1107012), new Object[0]);
                List<QuestionEntity> questionList = PaperTestObjectiveBll.getInstance(mActivity).getQuestionRejectList(mHomeWorkEntity.getQuestionEntityList());
                if (questionList != null && questionList.size() > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("teacherImage", mHomeWorkEntity.getTeacherImgUrl());
                    PaperTestObjectiveBll.getInstance(mActivity).saveLargeBundleData(new HomeworkInfoEntity(courseId, planId, homeWorkId, JSON.toJSONString(questionList)));
                    params.put("stuCourseId", stuCouId);
                    params.put("courseId", courseId);
                    params.put("outlineId", outlineId);
                    params.put("planId", planId);
                    params.put("commitId", commitId);
                    params.put("homeworkId", homeWorkId);
                    params.put("homeWorkName", homeWorkName);
                    params.put("homeworkStatus", homeWorkStatus);
                    params.put("commitFlag", true);
                    params.put("isTest", isTest);
                    params.put("isReCommit", true);
                    params.put("tokenId", mTokenId);
                    params.put("source", "CorrectFinishActivity");
                    params.put("originParam",originParam);
                    params.put("nowPlanId",nowPlanId);
                    long currentTimeMillis  =   System.currentTimeMillis();
                    // Guard against double launches: with lastClickTime at 10,000, a click at
                    // 11,500 (difference 1,500) is ignored, while one at 12,100 launches, stores
                    // the time and finishes.
                    if(currentTimeMillis - lastClickTime>2000){
                        HomeWorkPaperTestAnswerActivity.startActivity(mActivity,params);
                        lastClickTime   =   currentTimeMillis;
                        finish();
                    }
                }
            }
        /*uri跳转地址*/
        } else if (id == R.id.tv_start_web_test_multi_homework) {
            long currentTimeMillis = System.currentTimeMillis();
            // Clicks under 1000 ms apart are dropped: after a click at 10,000, one at 10,600
            // returns early, and one at 11,000 passes because the difference is not less than
            // 1000.
            if (currentTimeMillis - lastClickTestTime < 1000) {
                return;
            }
            jumpWebView();
            // The timestamp updates even when jumpWebView only showed the "preparing" toast.
            lastClickTestTime = currentTimeMillis;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it does not outlive the fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    private void showTeacherComment() {
        // The first event is logged on every open; the entity-specific event below needs a
        // non-empty homework id.
        UmsAgentManager.umsAgentCustomerBusiness(getActivity(), getActivity().getResources().getString(R.string.homeworkpapertest_1107011), new Object[0]);

        postLogController(LOG_STATICS_EVENT_TEACHER_COMMENTS,null);
        if (mHomeWorkEntity != null && !TextUtils.isEmpty(mHomeWorkEntity.getHomeworkID())) {
            UmsAgentManager.umsAgentCustomerBusiness(mActivity, mActivity.getResources().getString(R.string.homeworkpapertest_1108011), mHomeWorkEntity.getHomeworkID());
        }
        // The builder is kept in a field because the voice-event handlers forward playback
        // progress and status to it.
        mDialogBuilder = (MutiTeacherSpeakDialogBuilder) new MutiTeacherSpeakDialogBuilder()
                .setData(mHomeWorkEntity)
                .setClickListener(null);
        mDialog = new DialogProductController().construct(mActivity, mDialogBuilder);
    }

    /**
     * EventBus delivers this on the main thread; it passes playback progress to the builder
     * created by showTeacherComment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVoicePlayingCurrentProgressEvent(QuestionEvent.OnVoicePlayingCurrentProgressEvent event) {
        mDialogBuilder.playProgressEvent(event);
    }

    /**
     * Status 6 and status 4 each set their own button text, show the content and hide the
     * re-commit frame. Any other status leaves the button text from the layout and sets only the
     * operator frame: objectiveStatus 1 shows it; 0, 2 and every other value hide it. For example,
     * status 3 with objectiveStatus 1 shows the frame.
     */
    private void renderOperator() {
        if (6 == homeWorkStatus) {
            tvOperator.setText(getString(R.string.fresh_answer_homework));
            svContent.setVisibility(View.VISIBLE);
            flReCommit.setVisibility(View.GONE);
        } else if (4 == homeWorkStatus) {
            tvOperator.setText(getString(R.string.correct_answer_homework));
            flReCommit.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
        } else {
            switch (objectiveStatus) {
                case 2:
                case 0:
                    flOperator.setVisibility(View.GONE);
                    break;
                case 1:
                    flOperator.setVisibility(View.VISIBLE);
                    break;
                default:
                    flOperator.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Each of the three rows lights stars whose index is below the score: writing_criterion 3
     * selects stars 1–3 and clears 4–5; 0 or less selects none, 5 or more selects all.
     */
    private void renderScore() {
        /*作业规范**/
        for (int index = 0; index < ivWorkStands.size(); index++) {
            ImageView mStand = ivWorkStands.get(index);
            mStand.setSelected(index < mHomeWorkEntity.writing_criterion);
        }
        /*知识点掌握**/
        for (int index = 0; index < ivKnowledgeMasterys.size(); index++) {
            ImageView mStand = ivKnowledgeMasterys.get(index);
            mStand.setSelected(index < mHomeWorkEntity.knowledge_mastery);
        }
        /*递交速度**/
        for (int index = 0; index < ivCommitSpeeds.size(); index++) {
            ImageView mStand = ivCommitSpeeds.get(index);
            mStand.setSelected(index < mHomeWorkEntity.commit_speed);
        }
    }

    /**
     * The main-thread counterpart of the progress handler, passing play-status changes to the same
     * dialog builder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVoicePlayStatusEvent(QuestionEvent.OnVoicePlayStatusEvent event) {
        mDialogBuilder.playStatusEvent(event);
    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * Each known step picks one of two event strings by the bundle's multidimensional value and
     * logs it with the student id, plan, course and class ids; any other step is ignored.
     */
    @Override
    public void postLogController(int step, Object object) {
        switch (step){
            case LOG_STATICS_EVENT_CORRECT:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity,mActivity.getString(multidimensional==1?R.string.homeworkpapertest_1108015:R.string.homeworkpapertest_1108027), UserBll.getInstance().getMyUserInfoEntity().getStuId(),planId,courseId,classId);
                break;
            case LOG_STATICS_EVENT_TEACHER_COMMENTS:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity,mActivity.getString(multidimensional==1?R.string.homeworkpapertest_1108016:R.string.homeworkpapertest_1108028), UserBll.getInstance().getMyUserInfoEntity().getStuId(),planId,courseId,classId);
                break;
            case LOG_STATICS_EVENT_GOLD_REWARD:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity,mActivity.getString(multidimensional==1?R.string.homeworkpapertest_1108017:R.string.homeworkpapertest_1108029), UserBll.getInstance().getMyUserInfoEntity().getStuId(),planId,courseId,classId);
                break;
            case LOG_STATICS_EVENT_RANKING:
                UmsAgentManager.umsAgentCustomerBusiness(mActivity,mActivity.getString(multidimensional==1?R.string.homeworkpapertest_1108018:R.string.homeworkpapertest_1108030), UserBll.getInstance().getMyUserInfoEntity().getStuId(),planId,courseId,classId);
                break;
            default:
                break;
        }
    }

    /**
     * These contract callbacks are accepted but ignored; this screen renders only from the entity
     * passed in the arguments.
     */
    @Override
    public void getObjectiveInfoSuccess(HomeWorkPaperTestEntity entity) {

    }

    @Override
    public void getRankSuccess(String headUrl, int avrScore, String rank, List<TopRankingEntity> rankingEntityList) {

    }

    @Override
    public void renderCorrectButton(int objectiveStatus) {

    }

    /**
     * Reveals the web-test button and stores the URL for jumpWebView; an empty URL still reveals
     * the button, and clicking it then shows the toast.
     */
    @Override
    public void getShareUrlSuccess(String url) {
        tvWebTest.setVisibility(View.VISIBLE);
        onlineTestUrl = url;
    }
}
