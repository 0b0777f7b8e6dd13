/*
 * Shows a class honour ranking built from fragment arguments. initBundleParams parses the JSON
 * rank list first, and whether that list is non-empty decides everything else: the full layout
 * with a scaled header image, average score, back button and RecyclerView, or an empty layout that
 * only sets the title. The lifecycle steps run in order: onCreateView reads arguments and picks
 * the layout, onViewCreated binds views, and onActivityCreated fills the adapter and listener.
 * Page start and end analytics events bracket the view's life. The host is cast to
 * CorrectFinishActivity, whose status-bar state the fragment switches on entry and restores on
 * exit.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.CorrectFinishActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.ClassRankAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.base.BaseHomeworkFragment;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;

import java.util.List;

/**
 * 荣誉榜界面
 *
 */

public class ClassRankFragment extends BaseHomeworkFragment implements View.OnClickListener {
    private String classId;
    private String subjetId;
    private int avrScore;
    private ImageView ivHead;
    private TextView tvAvrScore;
    private ImageView ivBack;
    private ClassRankAdapter mAdapter;
    private List<TopRankingEntity> rankList;
    private String courseId;
    private String planId;
    private int multidimensional;
    private int rankNum;
    private int wW;
    /**
     * Header height is this ratio of the screen width. For example, a width of 1080 gives
     * (int)(1080 × 304 / 600) = 547.
     */
    private float headScale = (float) 304 / 600;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the analytics IDs and the layout choice both depend on the
        // parsed fields.
        initBundleParams();
        XrsBury.pageStartBury(mActivity.getResources().getString(R.string.pv_03_85), classId, subjetId, courseId, planId);
        if (rankList != null && rankList.size() > 0) {
            ((CorrectFinishActivity) mActivity).replaceStatus(true);
            XesBarUtils.transparencyBar(mActivity);
            return inflater.inflate(R.layout.fragment_class_rank_homework, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_class_rank_empty, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the same emptiness test as onCreateView, because these view IDs exist only in
        // the full layout.
        if (rankList != null && rankList.size() > 0) {
            initView(view);
        } else {
            ((CorrectFinishActivity) mActivity).setTitleName(getString(R.string.honor_ranking_homework), "");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rankList != null && rankList.size() > 0) {
            initData();
            initListener();
        }
    }

    private void initView(View view) {
        ivHead = view.findViewById(R.id.iv_head_class_rank_homework);
        RecyclerView rvRank = view.findViewById(R.id.rv_class_rank_homework);
        tvAvrScore = view.findViewById(R.id.tv_avrScore_homework);
        ivBack = view.findViewById(R.id.iv_back_rank_homework);
        wW = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        ViewTreeObserver vto1 = ivHead.getViewTreeObserver();
        // Resizes the header once layout has happened, so the image fills the screen width at the
        // fixed ratio.
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so it runs only once, since setLayoutParams triggers
                // another layout pass.
                ivHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast requires the header's parent in the layout to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
                layoutParams.width = wW;
                layoutParams.height = (int) (wW * headScale);
                ivHead.setLayoutParams(layoutParams);
            }
        });
        rvRank.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ClassRankAdapter(multidimensional, rankNum, null);
        rvRank.setAdapter(mAdapter);
    }

    private void initData() {
        if (rankList != null && rankList.size() > 0) {
            mAdapter.addAll(rankList);
            mAdapter.notifyDataSetChanged();
        }
        // A positive multidimensional value labels the average in stars, otherwise in points.
        // avrScore is an int either way.
        if (multidimensional > 0) {
            tvAvrScore.setText(String.format("班级平均%s颗星", avrScore));
        } else {
            tvAvrScore.setText(String.format("班级平均%s分", avrScore));
        }
    }

    private void initBundleParams() {
        Bundle args = this.getArguments();//activity传得值，即暂用fragment存储
        // With no arguments every field keeps its default, rankList stays null, and the empty
        // layout is shown.
        if (args != null) {
            String rankJson = args.getString("rankList");
            classId = args.getString("classId");
            courseId = args.getString("courseId");
            planId = args.getString("planId");
            subjetId = args.getString("subjectId");
            // getInt returns 0 for a missing key, so absent values read as zero.
            avrScore = args.getInt("avrScore");
            multidimensional = args.getInt("multidimensional");
            rankNum = args.getInt("rankNum");
            rankList = JSON.parseArray(rankJson, TopRankingEntity.class);
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the page event with the same IDs that opened it in onCreateView.
        XrsBury.pageEndBury(mActivity.getResources().getString(R.string.pv_03_85), classId, subjetId, courseId, planId);
        ((CorrectFinishActivity) mActivity).replaceStatus(false);
        XesBarUtils.transparencyBar(mActivity);
        XesBarUtils.statusBarLightMode(mActivity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The back button exists only in the full layout; its listener is set only on that path.
        if (v.getId() == R.id.iv_back_rank_homework) {
            mActivity.onBackPressed();
        }
        // Every click is reported to analytics after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
