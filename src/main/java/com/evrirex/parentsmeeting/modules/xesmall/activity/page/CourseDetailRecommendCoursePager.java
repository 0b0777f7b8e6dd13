/*
 * Loads recommended courses for a course detail page, shows them as a list, and hides itself when
 * there are none. The constructor stores the recommend params and the current course detail, then
 * initData asks CourseDetailBll for the recommendations, and the callback passes the list on to
 * setData and fillData. fillData switches the view's visibility, posts a
 * CourseDetailsRecommendEvent saying whether recommendations are shown, and builds an
 * RCommonAdapter with show and click tracking. It then logs a summary event of the course ids it
 * received. The private helpers pick the first teacher, grade, subject or class id from the
 * entities for these tracking calls, and fall back to an empty string.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailRecommendItem;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendParamsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.CourseDetailsRecommendEvent;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseDetailRecommendCoursePager extends BasePager<VideoCourseEntity> {


    /**
     * 引用参数
     **/
    private RecommendParamsEntity mGuesslikeParams;
    /**
     * Detail of the course whose page hosts this pager; it is read only to build tracking
     * parameters.
     */
    private CourseDetailEntity mCourseDetailEntity;
    private CourseDetailBll mCourseDetailBll;

    /**
     * initData runs inside the constructor, so the request starts as soon as the pager exists. The
     * params and detail must therefore be assigned before that call.
     */
    public CourseDetailRecommendCoursePager(Context mContext, RecommendParamsEntity recommendParamsEntity, CourseDetailEntity courseDetailEntity) {
        super(mContext);
        this.mContext = mContext;
        this.mGuesslikeParams = recommendParamsEntity;
        this.mCourseDetailEntity = courseDetailEntity;
        mCourseDetailBll = new CourseDetailBll(mContext);
        initData();
        initListener();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_course_detail_guesslike, null);
        recyclerView = view.findViewById(R.id.rcy_detail_gl_content);
        // Starts hidden; fillData makes it visible only once a non-empty list arrives.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void initData() {
        mCourseDetailBll.getRecommendCourse(mGuesslikeParams, mCallBack);
    }

    @Override
    public void initListener() {
        super.initListener();
    }


    /**
     * Results that arrive when there is no view (mView null) are dropped. objData[0] is expected
     * to be the list of recommended items.
     */
    private AbstractBusinessDataCallBack mCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            final ArrayList<CourseListItemEntity> teacherItemList = (ArrayList<CourseListItemEntity>) objData[0];
            if (mView != null) {
                setData(teacherItemList);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // On failure the pager hides and tells subscribers through the event bus that no
            // recommendations are shown.
            super.onDataFail(errStatus, failMsg);
            if (mView != null) {
                mView.setVisibility(View.GONE);
                EventBus.getDefault().post(CourseDetailsRecommendEvent.obtion(false));
            }
        }

    };
    private RecyclerView recyclerView;
    private List<CourseListItemEntity> mData;

    public void setData(List<CourseListItemEntity> bean) {
        mData = bean;
        fillData(mData);
    }

    /**
     * 填充数据
     *
     * @param data
     */
    public void fillData(List<CourseListItemEntity> data) {
        // A null or empty list hides the view and posts false; a non-empty list shows the view and
        // posts true before the adapter is set up.
        if (data != null && !data.isEmpty()) {
            mView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(CourseDetailsRecommendEvent.obtion(true));
            // Nested scrolling is turned off, which leaves scrolling to the enclosing container.
            recyclerView.setNestedScrollingEnabled(false);
            RCommonAdapter<CourseListItemEntity> adapter = new RCommonAdapter<CourseListItemEntity>(mContext, data) {
                @Override
                public void itemBuryShow(int position) {
                    super.itemBuryShow(position);
                    // Any exception while building the show event, for example from a null item or
                    // a null mCourseDetailEntity, is caught and ignored, so a tracking failure
                    // never reaches the adapter.
                    try {
                        CourseListItemEntity courseListItemEntity = data.get(position);
                        BuryUtil.show(R.string.xesmall_show_02_06_013, courseListItemEntity.getCourseId(), position, courseListItemEntity.getCourseId(), getRecommendMainTeacherId(courseListItemEntity), getSubjectId(courseListItemEntity), getGradeId(courseListItemEntity), "", CourseTypeConvert.getCourseTypeNameByCourseType("" + mCourseDetailEntity.getBizCourseType()), mCourseDetailEntity.isLiveCourse()?"1":"0");
                    } catch (Exception e) {

                    }
                }
            };
            adapter.addItemViewDelegate(new CourseDetailRecommendItem(mContext));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The bounds check ignores positions outside the list, such as -1 when the
                    // holder is no longer attached to an adapter position.
                    if (position >= 0 && position < data.size()) {
                        CourseListItemEntity courseListItemEntity = data.get(position);
                        if (courseListItemEntity == null) {
                            return;
                        }

                        // The position is sent as a string; the third row gives "2".
                        buryClickRecommendItem(position + "", courseListItemEntity);
                        //商城埋点
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003016),position,courseListItemEntity.getCourseId(),mGuesslikeParams.getCourseId(),mGuesslikeParams.getTeacherIds(), FunnelMallLoger.getInstance().getFunelId(), FunnelMallLoger.getInstance().getPath(), FunnelMallLoger.FUNNEL_FLAG);
                        // Opens the detail page of the chosen course and passes its class id, or
                        // an empty string when the item has no class info.
                        CourseDetailMallActivity.intentTo(mContext, courseListItemEntity.getCourseId(), "",getClassId(courseListItemEntity),"CourseDetailRecommendCoursePager");
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            mView.setVisibility(View.GONE);
            EventBus.getDefault().post(CourseDetailsRecommendEvent.obtion(false));
        }

        // Joins the course ids with commas and no trailing comma, so ids 101, 102 and 103 give
        // "101,102,103". A null list leaves the string empty.
        StringBuilder courseSb = new StringBuilder();
        if (data != null) {
            int activityPosition = 0;
            int total = data.size();
            while (activityPosition < total) {
                courseSb.append(data.get(activityPosition).getCourseId());
                if (activityPosition != total - 1) {
                    courseSb.append(",");
                }
                activityPosition++;
            }
        }
        // potentialConversion becomes "1" whenever the joined string is non-empty, so an empty or
        // null list logs "0".
        String potentialConversion = "0";
        if (!TextUtils.isEmpty(courseSb.toString())){
            potentialConversion = "1";
        }

        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003023),mGuesslikeParams.getGradeId(),mGuesslikeParams.getCourseId(),mGuesslikeParams.getSubjectId(),potentialConversion,courseSb.toString(), FunnelMallLoger.getInstance().getFunelId(), FunnelMallLoger.getInstance().getPath(), FunnelMallLoger.FUNNEL_FLAG);

    }


    /**
     * Id of the current course's first main teacher, or empty when the detail or its list is
     * missing or empty.
     */
    private String getMainTeacherId() {
        List<CourseMallTeacherEntity> lstMainTeacher = mCourseDetailEntity != null ? mCourseDetailEntity.getLstMainTeacher() : null;
        if (lstMainTeacher != null && lstMainTeacher.size() > 0) {
            return lstMainTeacher.get(0).getTeacherId();
        }
        return "";
    }

    /**
     * Id of the first coach teacher of the current course, or empty when there is none.
     */
    private String getCounselorId() {
        List<CourseMallTeacherEntity> lstCoachTeacher = mCourseDetailEntity != null ? mCourseDetailEntity.getLstCoachTeacher() : null;
        if (lstCoachTeacher != null && lstCoachTeacher.size() > 0) {
            return lstCoachTeacher.get(0).getTeacherId();
        }
        return "";
    }

    /**
     * Same coach teacher as getCounselorId, but only when the course is marked as an
     * exclusive-teacher course; otherwise empty.
     */
    private String getExclusiveId() {
        List<CourseMallTeacherEntity> lstCoachTeacher = mCourseDetailEntity != null ? mCourseDetailEntity.getLstCoachTeacher() : null;
        if (lstCoachTeacher != null && lstCoachTeacher.size() > 0 && mCourseDetailEntity.isExcTeacherCourse()) {
            return lstCoachTeacher.get(0).getTeacherId();
        }
        return "";
    }

    private void buryClickRecommendItem(String tabPosition, CourseListItemEntity courseListItemEntity) {
        // The click event combines the clicked item's course and grade ids with the current
        // course's id, subject, teachers, live time, difficulty and type.
        BuryUtil.click(R.string.xesmall_click_02_06_018, tabPosition, courseListItemEntity.getCourseId(), getGradeId(courseListItemEntity), mGuesslikeParams.getCourseId(), mGuesslikeParams.getSubjectId(), getMainTeacherId()
                , getCounselorId(), getExclusiveId(), mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift()
                , CourseTypeConvert.getCourseTypeNameByCourseType(""+mCourseDetailEntity.getBizCourseType()), "");
    }

    /**
     * 获取主讲老师id
     *
     * @return mainTeacherId
     */
    private String getRecommendMainTeacherId(CourseListItemEntity courseListItemEntity) {
        // Prefers the first Chinese teacher and falls back to the first foreign teacher. A null
        // first entry in a list is skipped, so when both are null or empty the result is an empty
        // string.
        if (courseListItemEntity != null) {
            if (XesEmptyUtils.isNotEmpty(courseListItemEntity.getChineseTeacher())) {
                if (courseListItemEntity.getChineseTeacher().get(0) != null) {
                    return courseListItemEntity.getChineseTeacher().get(0).getId();
                }
            }
            if (XesEmptyUtils.isNotEmpty(courseListItemEntity.getForeignTeacher())) {
                if (courseListItemEntity.getForeignTeacher().get(0) != null) {
                    return courseListItemEntity.getForeignTeacher().get(0).getId();
                }
            }
        }
        return "";
    }

    /**
     * First grade id of the item, or empty when the item, its grade list or the first grade is
     * missing.
     */
    private String getGradeId(CourseListItemEntity courseListItemEntity) {
        if (courseListItemEntity == null) {
            return "";
        }

        if (courseListItemEntity != null && XesEmptyUtils.isNotEmpty(courseListItemEntity.getGrades()) && courseListItemEntity.getGrades().get(0) != null) {
            return courseListItemEntity.getGrades().get(0).getId();
        }
        return "";
    }

    /**
     * First subject id of the item, with the same empty fallbacks as getGradeId.
     */
    private String getSubjectId(CourseListItemEntity courseListItemEntity) {
        if (courseListItemEntity == null) {
            return "";
        }

        if (courseListItemEntity != null && XesEmptyUtils.isNotEmpty(courseListItemEntity.getSubjects())) {
            if (courseListItemEntity.getSubjects().get(0) != null) {
                return courseListItemEntity.getSubjects().get(0).getId();
            }
        }

        return "";
    }

    /**
     * Empty when the item or its class info is missing; otherwise the id held by the class info.
     */
    private String getClassId(CourseListItemEntity data) {
        String classId = "";
        if (data != null && data.getClassInfo() != null) {
            classId = data.getClassInfo().getId();
        }
        return classId;
    }
}
