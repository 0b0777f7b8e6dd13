/*
 * One page of the pre-class help. initView inflates the layout and finds the text view, then
 * initData fills it from the Introduce entity passed to the constructor, so initData must run
 * after initView or tvContent is still null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.PreClassPlanEntity;

/**
 * 课前准备帮助页的一页说明
 */
public class PreClassPlanExplainPager extends BasePager<PreClassPlanEntity.Introduce> {

    private TextView tvContent;

    public PreClassPlanExplainPager(Context context, PreClassPlanEntity.Introduce introduce) {
        super(context, introduce, true);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.page_pre_class_plan_explain, null);
        tvContent = view.findViewById(R.id.tv_pre_class_plan_explain_content);
        return view;
    }

    @Override
    public void initData() {
        // mEntity is the Introduce object that the constructor handed to BasePager.
        tvContent.setText(mEntity.getContent());
    }
}
