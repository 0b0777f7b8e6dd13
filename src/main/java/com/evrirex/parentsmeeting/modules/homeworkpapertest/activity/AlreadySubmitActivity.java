/*
 * Hosts the read-only view of an already submitted homework, with a title bar whose right button
 * opens the reward rules. Intent extras are read first into public fields and a
 * HomeworkPublicParams, and planId is recorded in HomeworkInterceptor's running map under this
 * class's simple name until onDestroy removes it. The same extras bundle, plus gradeId, is handed
 * to the first AlreadySubmitFragment. EventBus is registered from onCreate to onDestroy: two
 * question events close the screen, and a GradeIdEvent supplies the grade later passed to
 * RewardRuleFragment.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.HomeworkInterceptor;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.event.QuestionEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.AlreadySubmitFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.GradeIdEvent;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.RewardRuleFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlreadySubmitActivity extends BaseHomeworkActivity implements PostLogControllerImp {

    public String planId;
    public String stuCouId;
    public String courseId;
    public String mCommitId;
    public String outlineId;
    /**
     * Starts as an empty string but is overwritten by the "homeworkId" extra, which may be null,
     * whenever extras exist.
     */
    public String mHomeWorkId = "";
    public String mHomeWorkName;
    public String mTeacherImage;
    public String subjectId;
    public String rejectReason;
    public String classId;
    private HomeworkPublicParams publicParams;
    public String mTokenId;
    public String originPlanId;
    public String catalogId;
    public String termId;
    public String gradeId;

    /**
     * Holds the intent extras, or a fresh Bundle when there were none, and is reused as the
     * arguments of the first fragment.
     */
    private Bundle bundle;
    private HomeworkTitleView titleView;
    /**
     * Filled only by OnGradeId. It stays null until a GradeIdEvent arrives, and that null is what
     * the reward-rules fragment then receives.
     */
    private String eventGradeId;
    /**
     * Type code passed to postLogController. Only this value produces a log entry.
     */
    private final int LOG_STATICS_EVENT_REWARD_RULE = 1;
    public String nowPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_aready_submit_homework_papertest_new);
        // Must run before initData, which reads mHomeWorkName, gradeId and bundle set here.
        initBuddleParams();
        initView();
        initData();
        initListener();
    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.fragment_content_main_homework;
    }

    @Override
    protected void onBackPressedNotice(List<BaseHomeworkFragment> sizeList) {
        // Exactly two fragments on the stack is treated as the reward-rules page being on top. Any
        // other count restores the homework title and hides the right button.
        if (sizeList.size() == 2) {
            titleView.setTitle(getString(R.string.gold_reward_homework));
            titleView.setRight1Hide(View.VISIBLE);
        } else {
            titleView.setTitle(mHomeWorkName);
            titleView.setRight1Hide(View.GONE);
        }
    }

    private void initView() {
        XesBarUtils.setColor(this, Color.WHITE, 0);
        XesBarUtils.setLightStatusBar(this);
        titleView = findViewById(R.id.titleView_homework);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mHomeWorkName)) {
            titleView.setTitle(mHomeWorkName);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // When extras were present, this adds to the intent's own bundle, so the fragment receives
        // every extra plus gradeId.
        bundle.putString("gradeId", gradeId);
        startFragment(fragment(AlreadySubmitFragment.class, bundle));
    }

    private void initListener() {
        titleView.setRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // publicParams is null when the activity started without extras. The click is then
                // tracked with empty ids.
                if (publicParams != null) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_68_013), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
                } else {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_68_013), "", "", "", "");
                }
                // This is a new Bundle and shadows the field, so reward rules get only these three
                // values.
                Bundle bundle = new Bundle();
                bundle.putString("gradeId", eventGradeId);
                bundle.putString("stuCourseId", stuCouId);
                bundle.putString("nowPlanId", nowPlanId);
                RewardRuleFragment rewardRuleFragment = fragment(RewardRuleFragment.class, bundle);
                startFragment(rewardRuleFragment);
                postLogController(LOG_STATICS_EVENT_REWARD_RULE, null);
                // An empty right text makes setTitleName hide the right button while the rules
                // page is shown.
                setTitleName("奖励规则", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Undoes the put made in initBuddleParams, using the same simple-class-name key.
        HomeworkInterceptor.getRunningMap().remove(getClass().getSimpleName());
    }

    /**
     * EventBus 关闭作业界面
     *
     * @param onCloseQuestionPage
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnCloseQuestionPage(QuestionEvent.OnCloseQuestionPage onCloseQuestionPage) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnUploadObjectHomeWorkEvent(QuestionEvent.OnUploadObjectHomeWorkEvent onUploadObjectHomeWorkEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void OnGradeId(GradeIdEvent onGradeId) {
        // Stores the grade for the next reward-rules click. Events posted before registration in
        // onCreate are not seen.
        eventGradeId = onGradeId.getGradeId();
    }

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AlreadySubmitActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initBuddleParams() {
        // When there are no extras every field keeps its default, and publicParams and the
        // running-map entry are not created.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {

            stuCouId = bundle.getString("stuCourseId");
            courseId = bundle.getString("courseId");
            outlineId = bundle.getString("outlineId");
            planId = bundle.getString("planId");
            mCommitId = bundle.getString("commitId");
            mHomeWorkId = bundle.getString("homeworkId");
            mHomeWorkName = bundle.getString("homeWorkName");
            mTeacherImage = bundle.getString("teacherImage");
            rejectReason = bundle.getString("resetCommit");
            mTokenId = bundle.getString("tokenId");
            classId = bundle.getString("classId");
            subjectId = bundle.getString("subjectId");
            // traceId is kept only inside publicParams, not in a field.
            String traceId = bundle.getString("traceId");
            originPlanId = bundle.getString("originPlanId");
            catalogId = bundle.getString("catalogId");
            termId = bundle.getString("termId");
            gradeId = bundle.getString("gradeId");
            nowPlanId = bundle.getString("nowPlanId");
            publicParams = new HomeworkPublicParams(courseId, planId, classId, subjectId, mHomeWorkId, traceId);
            publicParams.setGradeId(gradeId);
            HomeworkInterceptor.getRunningMap().put(getClass().getSimpleName(), planId);
        }
    }

    /**
     * 设置标题名称
     *
     * @param name
     */
    public void setTitleName(String name, String rightText) {
        if (titleView != null) {
            titleView.setTitle(name);
            // A non-empty rightText shows the right button with that text. Null or empty hides it.
            if (!TextUtils.isEmpty(rightText)) {
                titleView.setRight1Hide(View.VISIBLE);
                titleView.setRight1Text(rightText);
            } else {
                titleView.setRight1Hide(View.GONE);
            }
        }
    }

    @Override
    public void postLogController(int type, Object data) {
        // Only type 1 is logged, with the current student id and this screen's plan, course and
        // class ids. The data argument is ignored.
        if (type == LOG_STATICS_EVENT_REWARD_RULE) {
            UmsAgentManager.umsAgentCustomerBusiness(this, getString(R.string.homeworkpapertest_1108036), UserBll.getInstance().getMyUserInfoEntity().getStuId(), planId, courseId, classId);
        }
    }
}
