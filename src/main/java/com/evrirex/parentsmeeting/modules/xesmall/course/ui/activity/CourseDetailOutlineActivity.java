/*
 * Shows a course outline screen opened through one of two intentTo overloads, each packing its
 * lists into intent extras. onCreate sets the layout and a transparent, light status bar, then
 * initView binds the title, the close control and two containers. initData reads every extra back
 * and adds a pager for each list that is non-empty. The total-list path also carries tracking
 * parameters as a JSON string, which are decoded back into a map and reused for the page-view
 * parameters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailMallPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page.CourseDetailOutlinePager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterParentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Full-screen course outline. The list is built from the total-list extra and the
 * tracking-parameter extra, or from the chapter-list, gift-chapter and course-id extras.
 */
@Route(path = "/mall/coursedetailoutline/xrsmodule")
public class CourseDetailOutlineActivity extends XesActivity {
    /**
     * These keys are written by the intentTo overloads and read by the getters below, so both
     * sides must use the same names.
     */
    private static final String KEY_TOTAL_LIST = "total_list";
    private static final String KEY_LIST = "list";
    private static final String KEY_COURSE_ID = "course_id";
    private static final String KEY_GIVE_CHAPTER_LIST = "give_chapter_list";
    private static final String KEY_BURY_MAP = "bury_map";
    View rlClose;
    TextView tvTitle;
    private CourseDetailOutlinePager mPager;
    private LinearLayout llListContainer;
    FrameLayout flListContainer;
    CourseDetailMallPager pager;
    List<ChapterParentEntity> mLstChapterEntity;
    List<ChapterParentEntity> mGiveChapterList;
    List<CourseOutlineEntity.OutlineChapterEntity> mTotalList;
    Map<String, Object> buryPublicParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_course_detail_outline);
        XesBarUtils.setTransparent(this);
        XesBarUtils.setLightStatusBar(this, true);
        initView();
        initData();
    }

    /**
     * The lists are cast to ArrayList, so each must be an ArrayList or null, or the cast throws
     * ClassCastException.
     */
    public static void intentTo(Context context, List<ChapterParentEntity> list, String courseId, List<ChapterParentEntity> giveChapterList) {
        Intent intent = new Intent(context, CourseDetailOutlineActivity.class);
        intent.putExtra(KEY_LIST, (ArrayList) list);
        intent.putExtra(KEY_GIVE_CHAPTER_LIST, (ArrayList) giveChapterList);
        intent.putExtra(KEY_COURSE_ID, courseId);
        context.startActivity(intent);
    }

    /**
     * Parameters are serialized only when non-empty, so a null or empty map adds no extra and
     * getBuryParamsFromIntent later returns null.
     */
    public static void intentTo(Context context, List<CourseOutlineEntity.OutlineChapterEntity> totalList, Map<String, Object> buryParams) {
        Intent intent = new Intent(context, CourseDetailOutlineActivity.class);
        intent.putExtra(KEY_TOTAL_LIST, (ArrayList) totalList);
        if (!XesEmptyUtils.isEmpty(buryParams)) {
            intent.putExtra(KEY_BURY_MAP, GSONUtil.GsonString(buryParams));
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean needAutoPvBury() {
        return true;
    }

    /**
     * Re-serializes the map decoded in initData, so it yields null until initData has run or when
     * no parameters came in.
     */
    @Override
    protected Object getPvBuryParams() {
        if (!XesEmptyUtils.isEmpty(buryPublicParams)) {
            return GSONUtil.GsonString(buryPublicParams);
        }
        return null;
    }

    public void initView() {
        rlClose = findViewById(R.id.ll_xesmall_coursedetail_outline_bottom_close);
        tvTitle = findViewById(R.id.tv_coursedetail_outline_title);
        // The tracking call comes after finish and still records the click.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flListContainer = findViewById(R.id.fl_list_container);
        // The chapter-list outline goes into this container, the total-list outline into llListContainer.
        flListContainer.removeAllViews();
        llListContainer = findViewById(R.id.ll_list_container);
    }

    /**
     * Both lists may arrive together; each non-empty one gets its own pager, added to its own
     * container.
     */
    public void initData() {
        tvTitle.setText("课程大纲");
        if (getIntent() == null) {
            return;
        }
        mTotalList = getTotalListFromIntent();
        mLstChapterEntity = getListFromIntent();
        mGiveChapterList = getGiveChapterListFromIntent();
        buryPublicParams = getBuryParamsFromIntent();
        llListContainer.removeAllViews();
        // With null or empty lists, the page shows just the title and empty containers.
        if (XesEmptyUtils.isNotEmpty(mTotalList)) {
            // This local pager is distinct from the pager field assigned below, and nothing here
            // keeps a reference to it.
            CourseDetailOutlinePager pager = new CourseDetailOutlinePager(mContext, mTotalList, buryPublicParams);
            llListContainer.addView(pager.getRootView());
        }
        if (XesEmptyUtils.isNotEmpty(mLstChapterEntity)) {
            // The course id comes from its own extra and is null when the caller sent none.
            pager = new CourseDetailMallPager(mContext, getCourseIdFromIntent());
            pager.setLimitData(mLstChapterEntity, mGiveChapterList);
            pager.initData();
            flListContainer.addView(pager.getRootView());
        }
    }

    private String getCourseIdFromIntent() {
        // "" is returned only when there is no intent; a missing extra gives null.
        return getIntent() != null ? getIntent().getStringExtra(KEY_COURSE_ID) : "";
    }

    private List<ChapterParentEntity> getListFromIntent() {
        return getIntent() != null ? getIntent().getParcelableArrayListExtra(KEY_LIST) : null;
    }

    private List<ChapterParentEntity> getGiveChapterListFromIntent() {
        return getIntent() != null ? getIntent().getParcelableArrayListExtra(KEY_GIVE_CHAPTER_LIST) : null;
    }

    private List<CourseOutlineEntity.OutlineChapterEntity> getTotalListFromIntent() {
        return getIntent() != null ? getIntent().getParcelableArrayListExtra(KEY_TOTAL_LIST) : null;
    }

    /**
     * An absent or empty JSON string gives null, which getPvBuryParams treats as having no
     * parameters.
     */
    private Map<String, Object> getBuryParamsFromIntent() {
        if (getIntent() != null) {
            String json = getIntent().getStringExtra(KEY_BURY_MAP);
            if (!TextUtils.isEmpty(json)) {
                return GSONUtil.GsonToMapsObj(json);
            }
        }
        return null;
    }
}
