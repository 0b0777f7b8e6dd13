/*
 * Shows the cross-difficulty rule text and holds the user on it until a five-second countdown ends
 * and the accept box is ticked. It then opens CrossDifficultyAdjustFragment with the same argument
 * bundle. initData reads the course from the arguments and requests the rule list. Once the
 * response arrives, it starts a one-second tick on WeakHandler that counts timeCount down and
 * rewrites the button label. The label text doubles as the finished flag: the checkbox listener
 * enables the button only when the label is exactly "下一步", which the handler writes on its last
 * tick.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.adapter.CrossDifficultyRegularAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyAgreementEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 跨难度规则说明页面
 */

public class CrossDifficultyRuleFragment extends CrossDifficultyBaseFragment {
    /**
     * Filled from the course argument in initData and passed to analytics; these stay empty
     * strings when no course is supplied.
     */
    String courseId = "";
    String subjectId = "";
    String term = "";
    /**
     * Holds only the first teacher's id and is used for the click event; page events use the
     * comma-joined list from getTeacherId instead.
     */
    String teacherId = "";
    String gradleId = "";
    private RelativeLayout rlRoot;
    private PageDataLoadEntity mDataLoadEntity;
    private CheckBox cbAccept;
    private TextView tvAccept;
    private Bundle bundle;
    private CrossDifficultyCourseEntity.ListBean mEntity;
    /**
     * Seconds left before the button can be enabled. Only WeakHandler decrements it and nothing
     * resets it, so the countdown runs once per fragment instance.
     */
    private int timeCount = 5;
    private final int TIME_COUNT = 5;
    private Handler timerHandler;
    private CrossDifficultyRegularAdapter mAdapter;

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_corssdifficulty_rule;
    }

    @Override
    protected void initView(View view) {
        RecyclerView lv = view.findViewById(R.id.lv_regular_crossdifficulty_studycenter);
        cbAccept = view.findViewById(R.id.cb_regular_accept_crossdifficulty_studycenter);
        tvAccept = view.findViewById(R.id.tv_accept_regular_crossdifficulty_studycenter);
        rlRoot = view.findViewById(R.id.rl_root_agreement_crossdifficulty_studycenter);

        lv.setLayoutManager(new LinearLayoutManager(mActivity));
        lv.addItemDecoration(new RecyclerViewDivider(mActivity, LinearLayoutManager.VERTICAL, XesDensityUtils.dp2px(12), 0));

        mAdapter = new CrossDifficultyRegularAdapter(null);
        lv.setAdapter(mAdapter);

        // Starts dimmed and disabled with the full five seconds shown; the handler rewrites the
        // label from 4 downward.
        tvAccept.setAlpha(0.6f);
        tvAccept.setEnabled(false);
        tvAccept.setText("下一步（5s）");
    }

    @Override
    protected void initData() {
        bundle = getArguments();
        // getArguments must be non-null here or this call throws; the same bundle is later
        // forwarded unchanged to the next fragment.
        mEntity = (CrossDifficultyCourseEntity.ListBean) bundle.getSerializable("course");
        if (mEntity != null) {
            courseId = mEntity.courseId;
            subjectId = mEntity.subjectId;
            term = mEntity.term;
            gradleId = mEntity.gradeIds;
            // Guards both an empty list and a null first entry before reading the id.
            if (XesEmptyUtils.isNotEmpty(mEntity.teachers) && mEntity.teachers.get(0) != null) {
                teacherId = mEntity.teachers.get(0).teacherId;
            }
        }

        timerHandler = new WeakHandler(CrossDifficultyRuleFragment.this);
        getChangeCouAgreement();
    }

    @Override
    protected void initListener() {
        cbAccept.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Enables the button only when the box is ticked and the countdown has finished.
            // Ticking earlier leaves it disabled, and the handler's final tick then enables it if
            // the box is still ticked. Unticking after the countdown disables it again.
            tvAccept.setAlpha(isChecked && tvAccept.getText().toString().equals("下一步") ? 1 : 0.6f);
            tvAccept.setEnabled(isChecked && tvAccept.getText().toString().equals("下一步"));
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        tvAccept.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_23_002), courseId, subjectId, "", "", "", term, teacherId);
                // Forwards the original arguments, including the course entry, to the adjust step.
                CrossDifficultyAdjustFragment fragment = fragment(CrossDifficultyAdjustFragment.class, bundle);
                startFragment(fragment);
            }
        });
    }

    static class WeakHandler extends Handler {
        private SoftReference<CrossDifficultyRuleFragment> mSoftReference;

        WeakHandler(CrossDifficultyRuleFragment fragment) {
            this.mSoftReference = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any other queued ticks so only one chain of delayed messages runs, even if a
            // tick was posted twice.
            removeCallbacksAndMessages(null);
            CrossDifficultyRuleFragment fragment = mSoftReference.get();
            if (fragment == null) {
                return;
            }

            // Trace from 5: the first tick shows 4s, later ticks show 3, 2 and 1. The fifth tick
            // reaches 0 and switches to the plain label, about five seconds after the rule text
            // loaded.
            fragment.timeCount--;
            if (fragment.timeCount > 0) {
                fragment.tvAccept.setAlpha(0.6f);
                fragment.tvAccept.setEnabled(false);
                fragment.tvAccept.setText(String.format("下一步（%ss）", fragment.timeCount));

                sendEmptyMessageDelayed(0, 1000);
            } else {
                if (fragment.cbAccept.isChecked()) {
                    fragment.tvAccept.setAlpha(1f);
                    fragment.tvAccept.setEnabled(true);
                }

                fragment.tvAccept.setText("下一步");
            }
        }
    }

    //获取跨难度规则说明
    private void getChangeCouAgreement() {
        CourseHttpManager manager = new CourseHttpManager(mActivity);
        // Built once and reused on later calls, so the loading, error and empty states always
        // target the same root container.
        if (mDataLoadEntity == null) {
            mDataLoadEntity = new PageDataLoadEntity(mView, rlRoot.getId(), 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor(R.color.COLOR_F9F9F9);
        }
        PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.beginLoading());
        HashMap<String, String> map = new HashMap<>();
        manager.getChangeCouAgreement(map, new HttpCallBack(mDataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // With no JSON body the countdown never starts and the button stays disabled; an
                // empty content list still starts it.
                if (responseEntity.getJsonObject() != null) {
                    CrossDifficultyAgreementEntity entity = JSON.parseObject(responseEntity.getJsonObject().toString(), CrossDifficultyAgreementEntity.class);
                    if (entity != null && entity.content != null && entity.content.size() > 0) {
                        mAdapter.addAll(entity.content);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Clears earlier ticks first so a repeated response cannot run two countdowns
                    // side by side.
                    timerHandler.removeCallbacksAndMessages(null);
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_071), courseId, subjectId, "", "", "", term, getTeacherId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the start event, the end event also carries the grade ids.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_071), courseId, subjectId, gradleId, "", "", term, getTeacherId());
    }

    /**
     * Joins the ids of all non-null teachers with commas, so teachers A, null, B give "A,B".
     * Returns an empty string when there is no course or no teacher.
     */
    private String getTeacherId() {
        StringBuilder builder = new StringBuilder();
        if (mEntity != null) {
            if (XesEmptyUtils.isNotEmpty(mEntity.teachers)) {
                for (int i = 0; i < mEntity.teachers.size(); i++) {
                    if (mEntity.teachers.get(i) == null) continue;
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(mEntity.teachers.get(i).teacherId);
                }
            }
        }
        return builder.toString();
    }

}
