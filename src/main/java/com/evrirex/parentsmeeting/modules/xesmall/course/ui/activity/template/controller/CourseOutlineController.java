/*
 * Shows a course outline section by embedding a CourseDetailOutlinePager's view in a container.
 * The factory needs only the context. onCreateView finds the container, and each onBindData builds
 * a fresh pager from the bound outline entity, swaps its view in, and then reports a show event
 * through buryShow.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page.CourseDetailOutlinePager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;

/**
 * 课程大纲
 */
public class CourseOutlineController extends TemplateController<CourseOutlineEntity> {
    private LinearLayout linearLayout;
    /**
     * Context kept from the constructor and used to build the pager on every bind.
     */
    private Context mContext;

    public CourseOutlineController(Context context) {
        super(context);
        this.mContext = context;
    }

    public static Factory FACTORY = new Factory<CourseOutlineController>() {
        @Override
        public CourseOutlineController get(Context context, CourseDetailMallEntity detailEntity, Fragment fragment, LifecycleOwner lifecycleOwner) {
            return new CourseOutlineController(context);
        }
    };

    @Override
    public View onCreateView(Context context, ViewGroup parentView) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.controller_course_detail_outline, parentView, false);
        linearLayout = rootView.findViewById(R.id.ll_course_detail_outline_controller);
        setControllerRootView(rootView);
        return rootView;
    }

    @Override
    public void onBindData(View rootView, CourseOutlineEntity item, int pos) {
        // Clears the previous pager's view first, so after each bind the container holds exactly
        // one pager.
        linearLayout.removeAllViews();
        // A new pager is built per bind from the current entity instead of updating an existing
        // one.
        CourseDetailOutlinePager courseDetailOutlinePager = new CourseDetailOutlinePager(mContext, item, 1);
        linearLayout.addView(courseDetailOutlinePager.getRootView());
        buryShow(item);
    }

    @Override
    public int getControllerId() {
        // Fixed id for this controller type, distinct from the 803, 804 and 807 used by the
        // sibling controllers.
        return 806;
    }
}
