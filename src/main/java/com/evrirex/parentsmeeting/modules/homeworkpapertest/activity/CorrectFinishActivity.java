/*
 * Hosts the screen shown after homework has been corrected. Intent extras are read into fields and
 * a shared Bundle, and the flag multidimensional then picks which result fragment is pushed into
 * the container. That Bundle is the hand-off to fragments. If no homework entity was passed in,
 * one is fetched, written back into the Bundle, and only then is the page started. The title bar's
 * right button opens one of two reward-rule fragments, and back navigation re-syncs the title
 * through onBackPressedNotice.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.HomeworkInterceptor;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.CorrectFinishPaperFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.RewardRuleFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.RewardRuleVariantFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment.VariantCorrectFinishFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.HomeworkTitleView;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.QuestionAudioBusiness;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 作业批改完成
 */
public class CorrectFinishActivity extends BaseHomeworkActivity {


    private HomeWorkPaperTestEntity mHomeWorkEntity;
    private HomeworkTitleView titleView;
    /**
     * Intent extras, handed as-is to the result fragment; getObjectiveInfo writes the fetched
     * entity, flag and status into it before any fragment is created.
     */
    private Bundle extras;
    private HomeworkPublicParams publicParams;
    /**
     * Zero (the Bundle.getInt default when absent) selects the plain result and rule fragments,
     * while 1 or 2 selects the variant ones.
     */
    private int multidimensional;//多维标识
    private String planId;
    private String courseId;
    private String classId;
    private String stuCouId;
    private String gradeId;
    private String subjectId;
    private String nowPlanId;
    private ImageView ivHead;
    private String homeworkName;
    /**
     * Drives the loading, empty and success states of the correct_finish_loading_root view.
     */
    private DataLoadEntity dataLoadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before any view exists because initData and the listener depend on them,
        // and initView must precede initData, which uses titleView and dataLoadEntity.
        super.onCreate(savedInstanceState);
        initBuddleParams();
        setContentView(R.layout.activity_correct_finished_homework_papertest);
        initView();
        EventBus.getDefault().register(this);
        initData();
        initListener();

    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.fragment_content_main_homework;
    }

    /**
     * 后退通知-fragment告诉activity做信息更新
     */
    @Override
    protected void onBackPressedNotice(List<BaseHomeworkFragment> fragments) {
        // Two fragments on the stack means a rule page is still on top of the result, so the
        // gold-reward title and visible right button are restored. Otherwise the homework name
        // returns, and the right button shows only when the variant result is at the bottom (0 is
        // View.VISIBLE, 8 is View.GONE).
        if (fragments.size() == 2) {
            titleView.setTitle(getString(R.string.gold_reward_homework));
            titleView.setRight1Hide(0);
        } else {
            titleView.setTitle(homeworkName);
            if (!XesEmptyUtils.isEmpty(fragments) && fragments.get(0) instanceof VariantCorrectFinishFragment) {
                titleView.setRight1Hide(0);
            } else {
                titleView.setRight1Hide(8);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any question audio so it does not keep playing while the page is in the
        // background.
        QuestionAudioBusiness.getInstance(ContextManager.getContext()).releasePlayVoice();
    }

    private void initView() {
        int statuswithe = 0;
        XesBarUtils.setColor(this, Color.WHITE, statuswithe);//状态栏着色
        XesBarUtils.setLightStatusBar(this);
        titleView = (HomeworkTitleView) findViewById(R.id.titleView_homework);
        ivHead = (ImageView) findViewById(R.id.iv_head_class_rank_homework);
        dataLoadEntity = new DataLoadEntity(R.id.correct_finish_loading_root, 1);
    }

    private void startPage() {
        // For example, multidimensional 2 pushes VariantCorrectFinishFragment and shows the right
        // button labelled 规则, whereas 0 pushes CorrectFinishPaperFragment and leaves the right
        // button as it was.
        if (multidimensional == 1 || multidimensional == 2) {
            VariantCorrectFinishFragment fragmentCorrect = fragment(VariantCorrectFinishFragment.class, extras);
            startFragment(fragmentCorrect);
            setTitleName(homeworkName, "规则");
        } else {//普通作业的情况
            CorrectFinishPaperFragment fragmentCorrect = fragment(CorrectFinishPaperFragment.class, extras);
            startFragment(fragmentCorrect);
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(homeworkName)) {
            titleView.setTitle(homeworkName);
        }
        // Read again from extras, so a null here sends the page down the network path instead of
        // starting it.
        mHomeWorkEntity = (HomeWorkPaperTestEntity) extras.getSerializable("homeworkEntity");
        if (mHomeWorkEntity == null) {
            UmsAgentManager.umsAgentDebug(this, "HomeworkEntityNullPoint", "CorrectFinishActivity column 79");
            //未传入作业实体时从接口获取
            getObjectiveInfo();
        } else {
            startPage();
        }
    }

    private void initListener() {
        titleView.setRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // publicParams exists only when the intent had extras, so the click event falls
                // back to empty ids.
                if (publicParams != null) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_68_013), publicParams.getClassId(), publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());
                } else {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_68_013), "", "", "", "");
                }
                // The plain rule page gets the grade, student-course and current plan ids, whereas
                // the variant rule page below gets only the grade id. Its analytics event name
                // depends on whether the flag is 1 or any other non-zero value.
                if (multidimensional == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gradeId", publicParams != null ? publicParams.getGradeId() : "");
                    bundle.putString("stuCourseId", stuCouId);
                    bundle.putString("nowPlanId", nowPlanId);
                    RewardRuleFragment ruleVariantFragment = fragment(RewardRuleFragment.class, bundle);
                    startFragment(ruleVariantFragment);
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(multidimensional == 1 ? R.string.homeworkpapertest_1108020 : R.string.homeworkpapertest_1108032), UserBll.getInstance().getMyUserInfoEntity().getStuId(), planId, courseId, classId);
                    Bundle bundle = new Bundle();
                    bundle.putString("gradeId", publicParams != null ? publicParams.getGradeId() : "");
                    RewardRuleVariantFragment ruleVariantFragment = fragment(RewardRuleVariantFragment.class, bundle);
                    startFragment(ruleVariantFragment);
                }
                // An empty right text hides the right button while a rule page is showing.
                setTitleName("规则", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 跳转进入
     */
    public static void startActivity(Context context, Bundle buddle) {
        Intent intent = new Intent();
        // The caller's Bundle becomes the intent extras, which initBuddleParams reads back.
        intent.putExtras(buddle);
        intent.setClass(context, CorrectFinishActivity.class);
        context.startActivity(intent);
    }

    private void initBuddleParams() {
        extras = getIntent().getExtras();
        // Without extras every field stays null or zero and publicParams is never built.
        if (extras != null) {
            homeworkName = extras.getString("homeWorkName");
            mHomeWorkEntity = (HomeWorkPaperTestEntity) extras.getSerializable("homeworkEntity");
            multidimensional = extras.getInt("multidimensional");
            planId = extras.getString("planId");
            nowPlanId = extras.getString("nowPlanId");
            courseId = extras.getString("courseId");
            classId = extras.getString("classId");
            stuCouId = extras.getString("stuCourseId");
            String homeworkId = extras.getString("homeworkId");
            gradeId = extras.getString("gradeId");
            subjectId = extras.getString("subjectId");
            String traceId = extras.getString("traceId");
            publicParams = new HomeworkPublicParams(courseId, planId, classId, subjectId, homeworkId, traceId);
            publicParams.setGradeId(gradeId);
            //记录当前运行的页面
            HomeworkInterceptor.getRunningMap().put(this.getClass().getSimpleName(), planId);
        }
    }

    public void setTitleName(String title, String txt) {
        if (titleView != null) {
            titleView.setTitle(title);
            // An empty or null txt hides the right button, so setTitleName(title, "") shows the
            // title alone.
            if (!TextUtils.isEmpty(txt)) {
                titleView.setRight1Hide(0);
                titleView.setRight1Text(txt);
            } else {
                titleView.setRight1Hide(View.GONE);
            }
        }
    }

    public void replaceStatus(boolean inran) {
        // True swaps the title bar for the head image; false restores the title bar.
        if (inran) {
            titleView.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
        } else {
            ivHead.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取客观题批改数据
     */
    public void getObjectiveInfo() {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        Map<String, Object> params = new HashMap<>();
        // Values are copied untyped from extras, so a missing key is sent as null, except tokenId,
        // which defaults to an empty string.
        params.put("isTest", extras.get("isTest"));
        params.put("tokenId", extras.getString("tokenId", ""));
        params.put("homeworkStatus", extras.get("homeworkStatus"));
        params.put("commitId", extras.get("commitId"));
        params.put("planType", extras.get("planType"));

        HomeWorkApis.getInstance(this).getHomeWorkObjectiveInfo(params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                HomeWorkPaperTestEntity homeWorkPaperTestEntity = HomeWorkObjectiveHttpResponseParser.getInstance().parserHomeWorkCorrectedObjectiveInfo(responseEntity);

                // A null parse result shows the empty state, and no fragment is started.
                if (homeWorkPaperTestEntity == null) {
                    XesBaseActivity.postDataLoadEvent(CorrectFinishActivity.this.dataLoadEntity.dataIsEmpty());
                } else {
                    mHomeWorkEntity = homeWorkPaperTestEntity;
                    // The Bundle is updated before startPage because the fragment it creates
                    // receives this same Bundle, entity, flag and status included.
                    extras.putSerializable("homeworkEntity", mHomeWorkEntity);
                    multidimensional = mHomeWorkEntity.multidimensional;
                    extras.putInt("multidimensional", multidimensional);
                    extras.putInt("homeworkStatus", mHomeWorkEntity.getHomeworkState());
                    startPage();
                    // Loading success is posted only after the fragment has been pushed.
                    XesBaseActivity.postDataLoadEvent(CorrectFinishActivity.this.dataLoadEntity.webDataSuccess());
                }
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscription made in onCreate so the bus no longer holds this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removes the running-page entry added in initBuddleParams.
        HomeworkInterceptor.getRunningMap().remove(this.getClass().getSimpleName());
    }

}
