/*
 * Acts as an invisible hop between a study-centre list and a live lesson: it decodes either a
 * course or a live-notice entity from the launch intent, opens the lesson, then opens a plan page
 * once the user comes back. The `isFirst` flag links `onCreate` and `onResume`. The first resume
 * only clears the flag, and a later resume runs the follow-up jump. Every follow-up jump posts two
 * messages, one on EventBus and one to the "STUDYCENTER" channel, and then finishes the activity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PromptEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanLiveVideoTransferActivity extends XesActivity {
    /**
     * Stays true until the first `onResume`, so only a resume after returning from the launched
     * lesson triggers the follow-up jump.
     */
    private boolean isFirst = true;
    private CourseInfo mCourseInfo;
    private LiveNoticeEntity mLiveNoticeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XesBusinessUtils.setSteep(this, true);
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(UIUtil.getColor(R.color.transparent));
        setContentView(root);
        Intent intent = getIntent();
        String mCourseInfoStr = intent.getStringExtra("courseInfo");
        String mLiveNoticeEntityStr = intent.getStringExtra("liveNoticeEntity");
        // Course info wins: the notice entity is parsed only when the course extra is null or
        // empty, so at most one of the two fields is set.
        if (!TextUtils.isEmpty(mCourseInfoStr)) {
            mCourseInfo = JsonUtil.getEntityFromJson(mCourseInfoStr, CourseInfo.class);
        } else if(!TextUtils.isEmpty(mLiveNoticeEntityStr)){
            mLiveNoticeEntity = JsonUtil.getEntityFromJson(mLiveNoticeEntityStr, LiveNoticeEntity.class);
        }
        // The root fills the screen, so a tap anywhere closes this pass-through page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Inside `onCreate`, `isFirst` is still true, so this runs only when `openLiveVideo`
        // returns false, meaning there was nothing to open and the page should jump onward at
        // once.
        if (!openLiveVideo() || !isFirst) {
            openActivityFromVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            openActivityFromVideo();
        }
        isFirst = false;
    }

    /**
     * Returns false only when neither entity is set or the course has no prompt. Otherwise it
     * returns true, even when a notice has no action target and nothing is started.
     */
    private boolean openLiveVideo() {
        if (mCourseInfo == null && mLiveNoticeEntity == null) {
            return false;
        }

        if(mCourseInfo != null) {
            PromptEntity promptEntity = mCourseInfo.getPrompt();
            if (promptEntity == null) {
                return false;
            }

            // Copies course and prompt fields into one parameter object, serialised with Gson as
            // the JSON argument for the prompt's action.
            JsonParamAction jsonParamAction = new JsonParamAction();
            jsonParamAction.setPlanId(promptEntity.getPlanId());
            jsonParamAction.setCourseId(mCourseInfo.getCourseId());
            jsonParamAction.setStuCouId(mCourseInfo.getStuCouId());
            jsonParamAction.setClassId(mCourseInfo.getClassId());
            jsonParamAction.setTermId(promptEntity.getTermId());
            jsonParamAction.setStime(mCourseInfo.getStime());
            List<String> teaIds = mCourseInfo.getTeaIds();
            // Only the first teacher id is passed; a null or empty list leaves the teacher id
            // unset.
            if (teaIds != null && teaIds.size() > 0) {
                jsonParamAction.setTeacherId(teaIds.get(0));
            }
            jsonParamAction.setCourseName(mCourseInfo.getCourseName());
            jsonParamAction.setSubjectId(mCourseInfo.getSubjectId());
            jsonParamAction.setPlanVersion(promptEntity.getPlanVersion());
            jsonParamAction.setType(mCourseInfo.getType());
            jsonParamAction.setStatus(promptEntity.getType());
            jsonParamAction.setRstatus(promptEntity.getRstatus());
            MoudleActionMgr.start(promptEntity.getAction(), this, GsonUtil.getGson().toJson(jsonParamAction));
        } else if(mLiveNoticeEntity.getAction() != null && !TextUtils.isEmpty(mLiveNoticeEntity.getAction().getTarget())) {
            Uri uri = Uri.parse(mLiveNoticeEntity.getAction().getTarget());
            JumpBll.getInstance(this).startMoudle(uri);
        }
        return true;
    }

    private void openActivityFromVideo() {
        // Course info is checked first, matching the precedence used when parsing the intent.
        if(mCourseInfo != null && mCourseInfo.getPrompt() != null) {
            Message message = Message.obtain();
            message.what = 1003;
            EventBus.getDefault().post(message);
            // An act value of "4" with a non-empty URL opens that URI. Any other case opens
            // `PlanDetailActivityV2` with ids taken from the course.
            if (mCourseInfo.getPrompt() != null && mCourseInfo.getPrompt().getAction() != null && "4".equals(mCourseInfo.getPrompt().getAction().getAct()) && !TextUtils.isEmpty(mCourseInfo.getPrompt().getAction().getUrl())) {
                Uri uri = Uri.parse(mCourseInfo.getPrompt().getAction().getUrl());
                JumpBll.getInstance(this).startMoudle(uri);
            } else {
                Bundle bundle = new Bundle();
                // The plan page gets the course's `getRetStuCouId` value rather than
                // `getStuCouId`.
                bundle.putString("stuCouId", mCourseInfo.getRetStuCouId());
                bundle.putString("planId", mCourseInfo.getPrompt().getPlanId());
                bundle.putString("code", mCourseInfo.getType());

                Intent intent = new Intent();
                intent.setClass(mContext, PlanDetailActivityV2.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }else if(mLiveNoticeEntity != null){
            Message message = Message.obtain();
            message.what = 1003;
            EventBus.getDefault().post(message);
            if (mLiveNoticeEntity.getAction() != null && !TextUtils.isEmpty(mLiveNoticeEntity.getAction().getUrl())) {
                Uri uri = Uri.parse(mLiveNoticeEntity.getAction().getUrl());
                JumpBll.getInstance(this).startMoudle(uri);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", mLiveNoticeEntity.getStuCouId());
                bundle.putString("planId", mLiveNoticeEntity.getPlanId());
                bundle.putString("code", mLiveNoticeEntity.getLiveType());
                bundle.putString("courseId", mLiveNoticeEntity.getCourseId());
                Intent intent = new Intent();
                intent.setClass(mContext, PlanDetailActivityV2.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
        // Runs even when neither entity is set, so the study centre is always asked to refresh
        // before this page closes.
        sendMsgRefreshData();
        finish();
    }

    private void sendMsgRefreshData(){
        Message message = Message.obtain();
        message.what = 1000;
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
    }

}
