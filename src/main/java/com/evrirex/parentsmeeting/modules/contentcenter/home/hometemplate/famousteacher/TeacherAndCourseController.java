/*
 * Hosts a HomeTeacherAndCourseView as a home template section. onCreateView inflates the layout
 * and passes the autoplay flag and lifecycle owner to the view, and onBindData binds the section
 * and shows the header title only when it is non-empty. Pause and resume are forwarded to the
 * view, and resume only goes through while autoplay is enabled. The item count decides the
 * reported autoplay type, and FACTORY builds instances with a lifecycle owner.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

public class TeacherAndCourseController extends TemplateController<TeacherAndCourseSectionEntity> {
    private HomeTeacherAndCourseView teacherCourseView;
    /**
     * Stays null when the one-argument constructor is used; the view uses it to read the page
     * status before reporting exposure.
     */
    private LifecycleOwner lifecycleOwner = null;
    /**
     * Updated only when the bound section has items; otherwise it keeps the value from the
     * previous bind.
     */
    private boolean isLoop = false;
    private TextView tvColumnTitle;

    public TeacherAndCourseController(Context context) {
        super(context);
    }

    public TeacherAndCourseController(Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup) {
        // Inflated with a null root, so viewGroup is not used and the root's layout attributes get
        // no parent LayoutParams.
        View view = LayoutInflater.from(context).inflate(R.layout.content_center_template_home_teacher_course, null);
        teacherCourseView = view.findViewById(R.id.cc_home_controller_teacher_course_view);
        // Copied once at creation; setEnableAutoPlay keeps the view in sync afterwards.
        teacherCourseView.setAutoLoopEnable(isEnableAutoPlay());
        tvColumnTitle = view.findViewById(R.id.tv_column_title);
        teacherCourseView.setLifecycleOwner(lifecycleOwner);
        return view;
    }

    @Override
    public void onBindData(View itemView, TeacherAndCourseSectionEntity sectionEntity, int itemPosition) {
        if (sectionEntity != null && XesEmptyUtils.isNotEmpty(sectionEntity.getItemList())) {
            isLoop = sectionEntity.getItemList().size() > 1;
        }
        teacherCourseView.bindData(sectionEntity);
        if (sectionEntity != null && sectionEntity.getHeaderMsg() != null && !TextUtils.isEmpty(sectionEntity.getHeaderMsg().getTitle())) {
            tvColumnTitle.setText(sectionEntity.getHeaderMsg().getTitle());
            tvColumnTitle.setVisibility(View.VISIBLE);
        } else {
            tvColumnTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttachedToWindow(TeacherAndCourseSectionEntity sectionEntity, int itemPosition, int pageStatus) {
        super.onViewAttachedToWindow(sectionEntity, itemPosition, pageStatus);
    }

    // 多于一项时轮播，类型随之不同
    @Override
    public int getAutoPlayType() {
        return isLoop ? 3 : 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view checks its own enable flag again, so both checks must pass before the carousel
        // resumes.
        if (teacherCourseView != null && isEnableAutoPlay()) {
            teacherCourseView.onResume();
        }
    }

    @Override
    public void setEnableAutoPlay(boolean enableAutoPlay) {
        super.setEnableAutoPlay(enableAutoPlay);
        teacherCourseView.setAutoLoopEnable(isEnableAutoPlay());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing does not depend on the autoplay flag, so a running carousel always stops; the
        // null check covers calls before onCreateView.
        if (teacherCourseView != null) {
            teacherCourseView.onPause();
        }
    }
    @Override
    public boolean isSupportAutoPlay() {
        return true;
    }
    /**
     * Builds each controller with the lifecycle owner, so exposure reporting can read the page
     * status.
     */
    public static Factory FACTORY = new Factory<TeacherAndCourseController>() {
        @Override
        public TeacherAndCourseController get(Context context, LifecycleOwner lifecycleOwner) {
            return new TeacherAndCourseController(context, lifecycleOwner);
        }
    };
}
