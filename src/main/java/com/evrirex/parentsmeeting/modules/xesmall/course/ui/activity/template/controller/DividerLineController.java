/*
 * Adds a full-width, 8 dp tall View filled with the COLOR_F7F7F8 color resource to separate
 * modules. Its factory needs only the context, and binding changes nothing because the line shows
 * no data.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateConstant;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

/**
 * 模块之间 8dp 的灰色分割线
 */
public class DividerLineController extends TemplateController<TemplateEntity> {

    public static Factory FACTORY = new Factory<DividerLineController>() {
        @Override
        public DividerLineController get(Context context, CourseDetailMallEntity entity, Fragment fragment, LifecycleOwner owner) {
            return new DividerLineController(context);
        }
    };

    public DividerLineController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View line = new View(context);
        // The 8 dp height is converted to pixels, so the gap keeps the same physical size on any
        // screen density.
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(8)));
        line.setBackgroundColor(context.getResources().getColor(R.color.COLOR_F7F7F8));
        setControllerRootView(line);
        return line;
    }

    @Override
    public void onBindData(View view, TemplateEntity templateEntity, int position) {
    }

    @Override
    public int getControllerId() {
        return TemplateConstant.DIVIDER_LINE;
    }
}
