/*
 * Shows recommended renewal courses for one course and class, and lets the user swap the current
 * choice for one of them. The start helpers put the ids into intent extras, initData reads them
 * and requests the list through CourseDetailBll, and the callback passes the result to fillData.
 * fillData adds a tip row (sale type 11) at the top and a "more" row (sale type 12) at the end,
 * then binds the list to an adapter with three delegates. RenewCourseModItem and
 * RenewCourseRecMoreItem report back through onRecModListener, which returns the picked item as
 * the activity result, reloads the list, or opens the course list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.RenewCourseModItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra.RenewCourseHeaderItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item.extra.RenewCourseRecMoreItem;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.activity.CourseListActivity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 续报推荐列表界面
 */
public class RenewCenterRecommendActivity extends XesActivity {

    private static final String TAG = "RenewRecommendActivity";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * classId and courseId select whose recommendations are requested; cntCourseId and cntClassId
     * name the current choice, which modResult compares each pick against.
     */
    private String classId, courseId;
    /**
     * Defaults to "0" and is replaced only when the intent carries "enterInf"; it is handed to the
     * course delegate as a tracking parameter.
     */
    private String enterInt = "0";
    private String cntCourseId, cntClassId;
    private RecyclerView rcyRecommendCourseList;
    private RCommonAdapter<RenewEntity.RenewalItemEntity> rRecommendCommonAdapter;
    private DataLoadEntity dataLoadEntity;
    private CourseDetailBll courseDetailBll;
    /**
     * A separate load entity given to the course delegate for its pass check, so that check does
     * not share the list's loading container.
     */
    private DataLoadEntity checkDataLoadEntity;

    /**
     * Set by fillData only when a response carries it; recMore does nothing while it is null.
     */
    private RenewEntity.MoreRecommendEntity recommendEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewal_recommend);
        // initView must run before initData, because requestRecommendList uses the RecyclerView
        // and dataLoadEntity created there.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, getString(R.string.xesmall_renew_recommend_title));
        rcyRecommendCourseList = findViewById(R.id.rcy_renewal_recommend_list);
        rcyRecommendCourseList.setLayoutManager(new LinearLayoutManager(this));
        // Binds the loading state to the loading container and sets the tip shown when the list
        // comes back empty.
        dataLoadEntity = new DataLoadEntity(R.id.rl_renewal_recommend_loading, 1)
                .setOverrideBackgroundColor()
                .setDataIsEmptyTip(R.string.xesmall_renew_no_recommend_tip);
    }

    private void initEvent() {
        // Paired with unregister in onDestroy so the bus does not keep a finished activity.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Intent intent = getIntent();
        cntCourseId = intent.getStringExtra("cntCourseId");
        cntClassId = intent.getStringExtra("cntClassId");
        courseId = intent.getStringExtra("courseId");
        classId = intent.getStringExtra("classId");

        // The hasExtra check keeps the "0" default for the start overloads that pass no enterInf,
        // instead of overwriting it with null.
        if (intent.hasExtra("enterInf")) {
            enterInt = intent.getStringExtra("enterInf");
        }

        // Must exist before requestRecommendList, which skips the request while courseDetailBll is
        // null.
        courseDetailBll = new CourseDetailBll(this);
        checkDataLoadEntity = new DataLoadEntity(this);
        requestRecommendList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking starts here and ends in onPause with the same key, so each visible
        // period is measured once.
        BuryUtil.pageStartBury(R.string.renew_pv_144);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.renew_pv_144);
    }

    private void requestRecommendList() {
        // Hides the list during every load, including refreshes; fillData makes it visible again
        // when data arrives.
        rcyRecommendCourseList.setVisibility(View.GONE);
        if (courseDetailBll != null) {
            courseDetailBll.getRenewRecommendList(courseId, classId, dataLoadEntity, dataCallBack);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inserts rows into the given list, so the list must be mutable. Example: three courses with a
     * non-empty tip and a more entity give five rows, with the tip at 0, the courses at 1 to 3 and
     * the more row at 4.
     */
    private void fillData(List<RenewEntity.RenewalItemEntity> list, String tip, RenewEntity.MoreRecommendEntity moreRecommendEntity) {

        rcyRecommendCourseList.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(tip)) {// 添加顶部tip
            RenewEntity.RenewalItemEntity tipData = new RenewEntity.RenewalItemEntity();
            // RenewCourseModItem.isShowView rejects sale types 11 and 12, so these synthetic rows
            // are drawn by the other registered delegates.
            tipData.setSaleType(11);
            tipData.setTip(tip);
            list.add(0, tipData);
        }

        if (moreRecommendEntity != null) {
            // Overwritten only by a non-null value, so a later refresh without the entity keeps
            // the earlier grade, subject and term.
            this.recommendEntity = moreRecommendEntity;
            RenewEntity.RenewalItemEntity moreRec = new RenewEntity.RenewalItemEntity();
            moreRec.setSaleType(12);
            list.add(moreRec);
        }

        // The adapter and its delegates are built on the first load only; a refresh from the check
        // dialog goes through updateData and reuses them.
        if (rRecommendCommonAdapter == null) {
            rRecommendCommonAdapter = new RCommonAdapter<>(this, list);
            RenewCourseModItem itemDL = new RenewCourseModItem(this, courseDetailBll, checkDataLoadEntity);
            itemDL.setEnterInt(enterInt);
            itemDL.setOnRecModListener(onRecModListener);
            RenewCourseRecMoreItem recMoreItem = new RenewCourseRecMoreItem();
            recMoreItem.setOnRecModListener(onRecModListener);

            rRecommendCommonAdapter.addItemViewDelegate(itemDL);
            rRecommendCommonAdapter.addItemViewDelegate(new RenewCourseHeaderItem());
            rRecommendCommonAdapter.addItemViewDelegate(recMoreItem);
            rcyRecommendCourseList.setAdapter(rRecommendCommonAdapter);
        } else {
            rRecommendCommonAdapter.updateData(list);
        }


    }

    /**
     * Expects objData[0] to be the course list, [1] the tip and [2] the more entity; any other
     * order fails at the casts.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            fillData((List<RenewEntity.RenewalItemEntity>) objData[0], (String) objData[1], (RenewEntity.MoreRecommendEntity) objData[2]);
        }
    };

    private RenewCourseModItem.OnRecModListener onRecModListener = new RenewCourseModItem.OnRecModListener() {
        @Override
        public void modResult(int position, RenewEntity.RenewalItemEntity data) {

            // Joins each id pair into one string. Example: current "12" + "34" gives "1234", which
            // matches a row with course "12" and class "34", so a toast appears instead of a
            // result.
            if ((cntCourseId + cntClassId).equals(data.getCntCourseId() + data.getCntClassId())) {
                XesToastUtils.showToast(getString(R.string.xesmall_renew_selected_tip));
            } else {
                Intent intent = new Intent();
                // The picked row goes back as JSON under "mod", together with the caller's
                // "position" extra (0 if it is absent), so the caller knows which slot to replace.
                intent.putExtra("mod", JsonUtil.toJson(data));
                intent.putExtra("position", getIntent().getIntExtra("position", 0));
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void refresh() {
            // Called after the check dialog's confirm; it reloads the list through the same
            // callback.
            requestRecommendList();
        }

        @Override
        public void recMore() {
            if (recommendEntity != null) {
                BuryUtil.click(R.string.renew_click_05_35_011);
                CourseListActivity.start(RenewCenterRecommendActivity.this, "1",
                        XesProvinceUtils.getSelectProvinceId(),
                        recommendEntity.getGradeId(),
                        recommendEntity.getSubjectId(),
                        recommendEntity.getTermId());
            }
        }
    };


    /**
     * Uses plain startActivity and passes no current-choice ids, so a result set in modResult
     * never reaches the caller.
     */
    public static void start(Activity activity, String courseId, String classId) {
        Intent intent = new Intent(activity, RenewCenterRecommendActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        activity.startActivity(intent);
    }

    /**
     * Starts for a result; position is echoed back in the result intent, and
     * cntCourseId/cntClassId mark the current choice.
     */
    public static void start(Activity activity, String cntCourseId, String cntClassId, String courseId, String classId, int position, int requestCode) {
        Intent intent = new Intent(activity, RenewCenterRecommendActivity.class);
        intent.putExtra("cntCourseId", cntCourseId);
        intent.putExtra("cntClassId", cntClassId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the previous overload but also passes enterInf, which becomes enterInt for tracking;
     * the full-gift card calls it with "1" and request code 1.
     */
    public static void start(Activity activity, String cntCourseId, String cntClassId, String courseId, String classId, int position, String enterInf, int requestCode) {
        Intent intent = new Intent(activity, RenewCenterRecommendActivity.class);
        intent.putExtra("cntCourseId", cntCourseId);
        intent.putExtra("cntClassId", cntClassId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        intent.putExtra("position", position);
        intent.putExtra("enterInf", enterInf);
        activity.startActivityForResult(intent, requestCode);
    }
}
