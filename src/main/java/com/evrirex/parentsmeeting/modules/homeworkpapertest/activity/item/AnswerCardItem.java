/*
 * Binds one question cell in an answer card grid and opens that question's answer page when the
 * cell is tapped. The constructor copies the question list, parsed from JSON, and the homework,
 * course and class ids out of a Bundle once, and updateViews uses them for every question it
 * binds. Each bind sets the two-digit number and a colour and label chosen by the question's
 * status. It also sets a click listener that refreshes the list, saves it as large bundle data,
 * logs analytics and passes the ids on in a new Bundle.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.List;

public class AnswerCardItem implements AdapterItemInterface<QuestionEntity> {
    private Context mContext;
    private List<QuestionEntity> mQuestionEntityList;
    private String mTeacherImageUrl;
    private String mCommitId;
    private String mHomeWorkId;
    private String mHomeWorkName;
    private String mStuCouId;
    private String mOutlineId;
    private String mPlanId;
    private String mCourseId;
    private int mHomeWorkStatus;
    private int mIsTest;
    private String mTokenId;
    private String classId;
    /**
     * Chooses the analytics event sent on click: 1 and 2 each have their own event, and any other
     * value uses the third, including 0 when the key is absent, since Bundle.getInt defaults to 0.
     */
    private int multidimensional;
    private String subjectId;
    private String traceId;
    private String originPlanId;
    private String catalogId;
    private String termId;
    private String nowPlanId;
    private String gradeId;

    /**
     * View references cached by initViews and reused by every updateViews call, so initViews must
     * run first.
     */
    private TextView mAnswerCardTitleNum;
    private TextView mAnswerCardTileStatus;
    private RelativeLayout rlAnswerQuestion;

    public AnswerCardItem(Context context, Bundle bundle) {
        mContext = context;
        mTeacherImageUrl = bundle.getString("teacherImage");
        String entityList = bundle.getString("questionList");
        // The whole list is kept so that a click can refresh it and hand the full card to the
        // answer page, not just the tapped question.
        mQuestionEntityList = JSON.parseArray(entityList, QuestionEntity.class);
        mCommitId = bundle.getString("commitId");
        mHomeWorkId = bundle.getString("homeworkId");
        mHomeWorkName = bundle.getString("mHomeWorkName");
        mStuCouId = bundle.getString("stuCourseId");
        mCourseId = bundle.getString("courseId");
        mOutlineId = bundle.getString("outlineId");
        mPlanId = bundle.getString("planId");
        mHomeWorkStatus = bundle.getInt("homeworkStatus");
        mIsTest = bundle.getInt("isTest");
        mTokenId = bundle.getString("tokenId");
        classId = bundle.getString("classId");
        multidimensional = bundle.getInt("multidimensional");
        subjectId = bundle.getString("subjectId");
        traceId = bundle.getString("traceId");
        originPlanId = bundle.getString("originPlanId");
        catalogId = bundle.getString("catalogId");
        termId = bundle.getString("termId");
        gradeId = bundle.getString("gradeId");
        nowPlanId = bundle.getString("nowPlanId");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_homework_aready_submit_gv;
    }

    @Override
    public void initViews(final View rootView) {
        mAnswerCardTitleNum = rootView.findViewById(R.id.tv_item_homework_aready_submit_title_num);
        mAnswerCardTileStatus = rootView.findViewById(R.id.tv_item_homework_aready_submit_title_status);
        rlAnswerQuestion = rootView.findViewById(R.id.rl_item_homework_aready_submit_gv);
    }


    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(final QuestionEntity entity, int position, Object o) {
        // The question id must be a numeric string, or parseInt throws. Ids from 10 up are shown
        // as they are, and smaller ones get a leading zero, so "7" becomes "07" while "12" stays
        // "12".
        if (Integer.parseInt(entity.getQuestionId()) >= 10) {
            mAnswerCardTitleNum.setText(entity.getQuestionId());
        } else {
            mAnswerCardTitleNum.setText(String.format("%s%s", 0, entity.getQuestionId()));
        }

        // Statuses 0 and 3 show as correct in grey, 1 and 2 as awaiting retry in red, 11 as
        // awaiting evaluation in orange, and 12 and 13 as rejected in red. Any other status leaves
        // the background, colours and label as they were.
        switch (entity.getStatus()) {
            case 0:
            case 3:
                // 正确
                rlAnswerQuestion.setBackgroundResource(R.drawable.shape_topic_type_grey_corners_title_bg);
                mAnswerCardTileStatus.setText("正确");
                mAnswerCardTitleNum.setTextColor(Color.parseColor("#333333"));
                mAnswerCardTileStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                break;
            case 1:
            case 2:
                // 待重试
                rlAnswerQuestion.setBackgroundResource(R.drawable.shape_topic_type_red_corners_title_bg);
                mAnswerCardTileStatus.setText("待重试");
                mAnswerCardTileStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                mAnswerCardTitleNum.setTextColor(Color.parseColor("#f13232"));
                break;
            case 11:
                // 待评价
                rlAnswerQuestion.setBackgroundResource(R.drawable.shape_topic_type_yellow_corners_title_bg);
                mAnswerCardTileStatus.setText("待评价");
                mAnswerCardTileStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_F07737));
                mAnswerCardTitleNum.setTextColor(mContext.getResources().getColor(R.color.COLOR_F07737));
                break;
            case 12:
            case 13:
                // 已驳回
                rlAnswerQuestion.setBackgroundResource(R.drawable.shape_topic_type_red_corners_title_bg);
                mAnswerCardTileStatus.setText("已驳回");
                mAnswerCardTileStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                mAnswerCardTitleNum.setTextColor(Color.parseColor("#f13232"));
                break;
            default:
                break;
        }
        // A non-empty status name from the entity replaces the label text chosen above, while the
        // colours set by the switch stay.
        if (!TextUtils.isEmpty(entity.getStatusName())) {
            mAnswerCardTileStatus.setText(entity.getStatusName());
        }
        // A new listener is set on every bind and replaces the one from the question this view
        // showed before, so the captured entity matches the displayed cell.
        rlAnswerQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击题卡中的题目
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_68_016),classId,subjectId,mCourseId,mPlanId);
                // The refreshed list is stored back in the field, so later taps start from the
                // result of this one.
                mQuestionEntityList = PaperTestObjectiveBll.getInstance(mContext).getQuestionList(mQuestionEntityList);
                Bundle bundle = new Bundle();
                bundle.putString("teacherImage", mTeacherImageUrl);
                // Only the tapped question's id goes in the bundle, as an int, so like the display
                // code it needs a numeric id.
                bundle.putInt("currentQuestionId", Integer.parseInt(entity.getQuestionId()));
                // The full question list is saved as JSON through saveLargeBundleData, together
                // with the course, plan and homework ids, rather than being put into this Bundle.
                PaperTestObjectiveBll.getInstance(mContext).saveLargeBundleData(new HomeworkInfoEntity(mCourseId, mPlanId, mHomeWorkId, JsonUtil.objectToJson(mQuestionEntityList)));
                bundle.putString("stuCourseId", mStuCouId);
                bundle.putString("courseId", mCourseId);
                bundle.putString("outlineId", mOutlineId);
                bundle.putString("planId", mPlanId);
                bundle.putString("commitId", mCommitId);
                bundle.putString("homeworkId", mHomeWorkId);
                bundle.putString("homeWorkName", mHomeWorkName);
                bundle.putInt("homeworkStatus", mHomeWorkStatus);
                bundle.putBoolean("commitFlag", false);
                bundle.putInt("isTest", mIsTest);
                bundle.putBoolean("isReCommit", false);
                bundle.putString("tokenId", mTokenId);
                bundle.putString("source", "AlreadySubmitActivity");
                bundle.putString("classId", classId);
                bundle.putBoolean("FROM_RESULT_ANSWER_CARD",true);
                bundle.putString("subjectId",subjectId);
                bundle.putString("originPlanId",originPlanId);
                bundle.putString("catalogId",catalogId);
                bundle.putString("termId",termId);
                bundle.putString("nowPlanId",nowPlanId);
                bundle.putString("gradeId",gradeId);

                // Each branch logs the same student, plan, course and class ids, and only the
                // event name differs by multidimensional.
                if (multidimensional == 1) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.homeworkpapertest_1108019), UserBll.getInstance().getMyUserInfoEntity().getStuId(), mPlanId, mCourseId, classId);
                } else if (multidimensional == 2) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.homeworkpapertest_1108031), UserBll.getInstance().getMyUserInfoEntity().getStuId(), mPlanId, mCourseId, classId);
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.homeworkpapertest_1108014), UserBll.getInstance().getMyUserInfoEntity().getStuId(), mPlanId, mCourseId, classId);
                }
                // The answer page opens only after the click event and the analytics call have
                // been sent, and it receives the bundle built above.
                HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mContext, bundle);
            }
        });
    }
}
