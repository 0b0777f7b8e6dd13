/*
 * Shows the result screen after a homework practice or exam is submitted, with a title, a reward
 * count, and entry points to reward history and to the graded result. Launch arguments are read
 * and views are bound in onViewCreated. Text, visibility and listeners are applied in
 * onActivityCreated, so initData can rely on both. Clicking the reward area dismisses any reward
 * dialog and opens RewardHistoryFragment with the commit and token ids. Clicking check-result
 * merges the submit outcome into the original dispatch JSON, hands it to SchoolworkDispatcherMgr
 * and finishes the activity.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.dialog.DialogProduct;
import com.evrirex.common.dialog.DialogProductController;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.dispatcher.Action;
import com.evrirex.parentsmeeting.modules.dispatcher.JsonParamAction;
import com.evrirex.parentsmeeting.modules.dispatcher.SchoolworkDispatcherMgr;
import com.evrirex.parentsmeeting.modules.dispatcher.SchoolworkEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.SubmitSuccessPageActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.CorrectSubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.SubmitSuccessDialogBuilder;

@Deprecated
public class SubmitSuccessPageFragment extends BaseHomeworkFragment implements View.OnClickListener {


    /** 练习 或者考试*/
    private int isTest;

    /** 提交成功是练习还测试的成功信 ; */
    private SubmitSuccessEntity successEntity;
    /**
     * Second source of submit results. initData prefers successEntity when both are set.
     * checkResult applies successEntity first and then this one, so its values win when both are
     * present.
     */
    private CorrectSubmitSuccessEntity correctSuccessEntity;

    /**
     * Starts empty, but initBundleParams replaces it with Bundle.getString, which yields null when
     * the key is missing.
     */
    private String mCommitId="";
    private String mTokenId = "";

    /**
     * Ratio of display height to 2000 px, used to shrink or grow the teacher image; a 1000 px tall
     * display gives 0.5.
     */
    private float scale;

    private TextView tvsubmitSuccess;
    private TextView tvRewardHistory;
    private RelativeLayout rlReward;
    private TextView tvCheckResult;
    private View divider1;
    private ImageView ivTeacherHolder;
    /**
     * Together with a non-null successEntity and practice mode, decides whether showSuccessDialog
     * runs.
     */
    private boolean hasReward;

    private String stuCouId;
    private String planId;

    /**当前planId*/
    private String nowPlanId;

    /**多维解析入口*/
    private int multidimensional;

    /**
     * Stays null unless showSuccessDialog built a dialog; onClick checks for null before
     * dismissing.
     */
    private DialogProduct mDialog;

    /**
     * JSON text of a JsonParamAction whose dataInfo holds a nested SchoolworkEntity JSON; it
     * defaults to "" so checkResult can detect its absence.
     */
    private String originParam;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submit_success_homework, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before views are bound; initData later depends on both isTest and the
        // entities set here.
        initBundleParams();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so every view field used by initData and initListener is
        // already assigned.
        initData();
        initListener();
    }

    private void initView(View view) {
        // Hides the host's back icon while this page is shown; onHiddenChanged turns it back on
        // when another fragment covers the page.
        if(mActivity instanceof  SubmitSuccessPageActivity){
            ((SubmitSuccessPageActivity)mActivity).showBackIcon(false);
        }
        tvsubmitSuccess = (TextView) view.findViewById(R.id.tv_dialog_homework_submit_success_button);
        tvRewardHistory = (TextView) view.findViewById(R.id.tv_reward_history_submit_homework);
        divider1 = view.findViewById(R.id.v_divider_1_homework);
        rlReward = (RelativeLayout) view.findViewById(R.id.rl_reward_area_homework);
        ivTeacherHolder = (ImageView) view.findViewById(R.id.iv_dialog_homework_submit_success);
        scale = mActivity.getWindowManager().getDefaultDisplay().getHeight() / 2000.f;
        ivTeacherHolder.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener is removed first because setLayoutParams below triggers another
                // layout pass, which would otherwise call this listener again in a loop.
                ivTeacherHolder.removeOnLayoutChangeListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTeacherHolder.getLayoutParams();
                // Scaled size: at a density where 160 dp is 480 px and a scale of 0.5, the height
                // becomes 240 px and the width becomes 217 px.
                params.height = (int) (XesDensityUtils.dp2px(160) * scale);
                params.width = (int) (XesDensityUtils.dp2px(145) * scale);
                ivTeacherHolder.setLayoutParams(params);
            }
        });
        tvCheckResult = (TextView)view.findViewById( R.id.tv_check_result);
    }

    private void initData() {
        String str = "";
        if ( isTest==HomeworkConfig.TYPE_TEST[0]) {
            str = mActivity.getResources().getString(R.string.practice_homeworkpapertest);
        }else{
            str = mActivity.getResources().getString(R.string.examination_homeworkpapertest);
        }

        // The title is the practice or exam label chosen above, followed by the fixed success
        // suffix.
        tvsubmitSuccess.setText(String.format( "%s提交成功",str));

        // Reward count source order: successEntity gives total_gold plus ontime_gold (for example
        // 10 + 2 shows 12), correctSuccessEntity gives gold_num, and otherwise 0 is shown.
        if(successEntity != null) {
            tvRewardHistory.setText(String.format("%s枚",
                    successEntity.gold.total_gold + successEntity.gold.ontime_gold));
        }else if(correctSuccessEntity != null){
            tvRewardHistory.setText(String.format("%s枚", correctSuccessEntity.gold_num));
        }else {
            tvRewardHistory.setText(String.format("%s枚", 0));
        }

        // Only practice shows the reward area, so the reward-history click is reachable only in
        // that mode; exam hides both the divider and the area.
        if ( isTest==HomeworkConfig.TYPE_TEST[0]) {//练习
            divider1.setVisibility(View.VISIBLE);
            rlReward.setVisibility(View.VISIBLE);
            if(hasReward && successEntity != null){
                showSuccessDialog();
            }
        } else {
            divider1.setVisibility(View.GONE);
            rlReward.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        rlReward.setOnClickListener(this);
        tvCheckResult.setOnClickListener(this);
    }



    /**
     * 提交成功后的正确率
     */
    private void showSuccessDialog() {
        // Any award value other than 1 builds nothing and leaves mDialog null.
        if(successEntity.award == 1) {
            SubmitSuccessDialogBuilder builder = new SubmitSuccessDialogBuilder(successEntity);
            DialogProductController controller = new DialogProductController();
            mDialog = controller.construct(getActivity(), builder);
        }
    }



    private void initBundleParams() {
        Bundle bundle = getArguments();
        // With no arguments, every field keeps its initializer, so isTest is 0 and originParam
        // stays "".
        if (bundle == null) {
            return;
        }
        isTest = bundle.getInt("isTest", 0); //练习还是考试
        successEntity = (SubmitSuccessEntity) bundle.getSerializable("successEntity");
        correctSuccessEntity =  (CorrectSubmitSuccessEntity) bundle.getSerializable("correctSuccessEntity");
        mCommitId = bundle.getString("commitId");
        mTokenId = bundle.getString("tokenId");
        stuCouId = bundle.getString("stuCourseId");
        planId = bundle.getString("planId");
        nowPlanId = bundle.getString("nowPlanId");
        hasReward = bundle.getBoolean("hasReward", false);
        multidimensional = bundle.getInt("multidimensional");
        // The default applies when the key is missing or mapped to null, which keeps checkResult's
        // empty check meaningful.
        originParam = bundle.getString("originParam","");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_reward_area_homework) {
            //关闭提示框
            if(mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            Bundle bundle = new Bundle();
            // Tells RewardHistoryFragment which screen opened it; commitId and tokenId may be null
            // if they were absent from the arguments.
            bundle.putString("source", SubmitSuccessPageFragment.class.getSimpleName());
            bundle.putString("commitId", mCommitId);
            bundle.putString("tokenId", mTokenId);
            bundle.putString("nowPlanId", nowPlanId);
            bundle.putInt("multidimensional", multidimensional);
            startFragment(fragment(RewardHistoryFragment.class, bundle));
        } else if (id == R.id.tv_check_result) {
            checkResult();
        }
        // Analytics tracking runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void checkResult(){
        // Without the original dispatch JSON there is nothing to forward, so the user gets a toast
        // and stays on the page.
        if(TextUtils.isEmpty(originParam)){
            XesToastUtils.showToast("参数异常");
            return;
        }

        JsonParamAction action = JsonUtil.jsonToObject(originParam, JsonParamAction.class);
        // The inner dataInfo string is parsed separately because it is JSON text embedded inside
        // the outer action JSON.
        SchoolworkEntity entity = JsonUtil.jsonToObject(action.getDataInfo(),SchoolworkEntity.class);
        if(successEntity != null) {
            entity.setCommitId(successEntity.commit_id);
            entity.setGoldNum(successEntity.gold.total_gold);
            entity.setStatus(successEntity.status);
            entity.setObjectiveStatus(successEntity.objective_status);
            // A status below 1 closes the screen without dispatching to the result page.
            if(successEntity.status<1){
                getActivity().finish();
                return;
            }
        }
        if(correctSuccessEntity != null){
            entity.setCommitId(correctSuccessEntity.commit_id);
            entity.setGoldNum(correctSuccessEntity.gold_num);
            entity.setStatus(correctSuccessEntity.status);
            entity.setObjectiveStatus(correctSuccessEntity.objective_status);
            if(correctSuccessEntity.status<1){
                getActivity().finish();
                return;
            }
        }
        // Writes the updated entity back as the nested JSON string, so the forwarded action
        // carries the new commit id, gold and status values.
        action.setDataInfo(JsonUtil.toJson(entity));

        Action act = new Action();
        // These act, target and variety values are fixed for every dispatch from this page.
        act.setAct("1");
        act.setTarget("homework");
        act.setVariety("1");

        SchoolworkDispatcherMgr.start(act, getActivity(), JsonUtil.objectToJson(action));
        // The activity is finished after dispatch, so returning from the result page does not come
        // back to this screen.
        getActivity().finish();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((SubmitSuccessPageActivity)mActivity).showBackIcon(hidden);
    }

}
