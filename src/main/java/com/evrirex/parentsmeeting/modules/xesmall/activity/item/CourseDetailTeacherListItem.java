/*
 * Binds one teacher row on a course detail page and decides what a tap on it does. initView caches
 * the avatar, name, description and arrow views in fields, and convert fills them from the entity.
 * convert also installs a click handler that can stop early, or notify the optional listener and
 * then open a deep link, a creator page or a browser page. After navigating, the handler logs an
 * analytics event for teacher types 1, 7 and 5. The course detail entity given to the constructor
 * supplies the course, grade and subject ids for two of those events.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnTeacherClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.widget.CircleImageView;

import org.json.JSONObject;

public class CourseDetailTeacherListItem implements RItemViewInterface<CourseMallTeacherEntity> {

    /**
     * Used for string resources, routing calls and analytics, so it has to outlive the list that
     * shows these rows.
     */
    private Context mContext;
    //头像
    private CircleImageView civHeadImg;
    //老师名称
    private TextView tvTeacherName;
    //老师类型描述
    private TextView tvTeacherSchedule;
    // 详情箭头
    private ImageView ivTeacherDescription;

    /**
     * Only the analytics calls for teacher types 1 and 5 read this entity, for its course, grade
     * and subject ids.
     */
    private CourseDetailEntity mCourseDetailEntity;
    /**
     * Optional callback. It may stay null. It is told about a tap only after the tap passes both
     * early-exit checks, and before any navigation starts.
     */
    private OnTeacherClickListener onTeacherClickListener;

    private Logger logger = LoggerFactory.getLogger("CourseDetailTeacherListItem");

    public CourseDetailTeacherListItem(Context context, CourseDetailEntity courseDetailEntity) {
        this.mContext = context;
        this.mCourseDetailEntity = courseDetailEntity;

    }

    public OnTeacherClickListener getOnTeacherClickListener() {
        return onTeacherClickListener;
    }

    public void setOnTeacherClickListener(OnTeacherClickListener onTeacherClickListener) {
        this.onTeacherClickListener = onTeacherClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_coursedetail_teacher_item_view;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        // The four views are stored in fields, so convert depends on initView having run for the
        // same holder first.
        civHeadImg = (CircleImageView) holder.getConvertView().findViewById(R.id.civ_xesmall_detail_teacher_main_headimg);
        tvTeacherName = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_detail_teacher_main_name);
        tvTeacherSchedule = (TextView) holder.getConvertView().findViewById(R.id.tv_xesmall_detail_teacher_main_schedule);
        ivTeacherDescription = (ImageView) holder.getConvertView().findViewById(R.id.iv_item_coursedetail_teacher_main_arrows);
    }

    @Override
    public void convert(ViewHolder holder, final CourseMallTeacherEntity entity, int position) {
        // The application context is used for image loading, and the same placeholder color covers
        // both the loading state and a failed load.
        ImageLoader.with(ContextManager.getApplication())
                .load(entity.getTeacherImg())
                .placeHolder(R.color.avatar_placeholder)
                .error(R.color.avatar_placeholder)
                .into(civHeadImg);
        // type is final because the click handler created below reads it later.
        final int type = entity.getType();
        String typeName = entity.getTypeName();
        // For type 7 or 4 with isExcTeacherCourse true, the string resource replaces the server
        // type name. Every other combination shows getTypeName as sent.
        if ((type == 7 || type == 4) && entity.isExcTeacherCourse()) {
            // 这类课程的老师使用单独的描述文案
            typeName = mContext.getString(R.string.xesmall_exc_teacher_course_teacher_description);
        }
        tvTeacherSchedule.setText(typeName);
        String teacherName = SubjectUtil.subName(entity.getTeacherName(), false);
        tvTeacherName.setText(teacherName);
        // 如果提供描述信息类型则显示箭头，否则不显示
        if (TextUtils.isEmpty(entity.getDescription()) || type == 4) {
            ivTeacherDescription.setVisibility(View.GONE);
        } else {
            ivTeacherDescription.setVisibility(View.VISIBLE);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // With no description there is nothing to open, so the tap is only tracked. This
                // check runs before the scheme check.
                if (TextUtils.isEmpty(entity.getDescription())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                //没有跳转scheme时，类型7、4的老师不能点击
                if (TextUtils.isEmpty(entity.getDetailScheme())) {
                    // This gate applies only when the scheme is empty. With a scheme present,
                    // types 7 and 4 go on to navigation whatever isExcTeacherCourse says.
                    if ((type == 7 || type == 4) && !entity.isExcTeacherCourse()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }

                if (onTeacherClickListener != null) {
                    onTeacherClickListener.onClick(entity);
                }

                // The bundle is read only by the two router targets below. Its url is the
                // description, not the detail scheme.
                Bundle bundle = new Bundle();
                bundle.putString("url", entity.getDescription());
                // 需要带上token
                bundle.putBoolean("isToken", true);
                bundle.putString("whichActivity", "courseDetail");
                bundle.putString("teacherPinyin", entity.getSpell());
                // creatorId is always empty and destination is always "0" here. Only the teacher
                // id varies.
                bundle.putString("extrakey_jsonparam", createCreatorDetailJson(entity.getTeacherId(), "", "0"));

                // A non-empty scheme that does not start with "http" is opened as a Uri through
                // JumpBll. An http scheme falls through to the router branch, which opens the
                // description rather than the scheme.
                if (!TextUtils.isEmpty(entity.getDetailScheme())
                        && !entity.getDetailScheme().startsWith("http")) {
                    //区分APP跳转

                    JumpBll.getInstance(ContextManager.getContext())
                            .startMoudle(Uri.parse(entity.getDetailScheme()));
                } else {
                    // jumpType 1 routes to the creator detail page, and any other value routes to
                    // the browser page. Both routes receive the same bundle.
                    if (entity.getJumpType() == 1) {
                        EvriRexRouter.startModule(mContext, "/contentcenter/creatorDetail", bundle);
                    } else {
                        EvriRexRouter.startModule(mContext, "/module/Browser", bundle);

                    }
                }


                //UMS
                if (entity.getType() == 1) {
                    // Type 1 logs the detail entity's course, grade and subject ids plus the
                    // funnel id and path. Type 7 logs the teacher entity's own course id. Type 5
                    // logs the detail ids without funnel data. Any other type sends no event.
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getResources().getString(R.string.xesmall_1003012),
                            entity.getTeacherId(),
                            mCourseDetailEntity.getCourseID(),
                            mCourseDetailEntity.getGradeId(),
                            Integer.valueOf(mCourseDetailEntity.getSubjectId()),
                            FunnelMallLoger.getInstance().getFunelId(),
                            FunnelMallLoger.getInstance().getPath(),
                            FunnelMallLoger.FUNNEL_FLAG);
                } else if (entity.getType() == 7) {
                    UmsAgentManager.umsAgentCustomerBusiness(
                            mContext,
                            mContext.getResources().getString(R.string.xesmall_1003029),
                            entity.getTeacherId(),
                            entity.getCourseId()
                    );
                } else if (entity.getType() == 5) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            mContext.getResources().getString(R.string.xesmall_1003015),
                            entity.getTeacherId(),
                            mCourseDetailEntity.getCourseID(),
                            mCourseDetailEntity.getGradeId(),
                            Integer.valueOf(mCourseDetailEntity.getSubjectId())
                    );
                }

                // Every exit of this handler, including the two early returns, ends with
                // trackViewOnClick, so each tap is reported whether or not it navigates.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 创建跳转到创作者详情页的json参数
     */
    String createCreatorDetailJson(String teacherId, String creatorId, String destination) {
        // With teacherId "123" the result is {"teacherId":"123","creatorId":"","destination":"0"}.
        // If a put throws, the error is logged and whatever was added so far is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacherId", teacherId);
            jsonObject.put("creatorId", creatorId);
            jsonObject.put("destination", destination);

        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
        return jsonObject.toString();
    }

    @Override
    public boolean isShowView(CourseMallTeacherEntity entity, int position) {
        // Returns true for every entity, so each teacher in the list gets this row type.
        return true;
    }
}
