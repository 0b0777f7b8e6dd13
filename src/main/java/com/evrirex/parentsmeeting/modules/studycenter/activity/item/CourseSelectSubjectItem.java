/*
 * Renders one subject row in a selectable list. The constructor resolves the two text colours and
 * the divider visibility once, initView caches the row's views, and convert paints each bound
 * entity with red text when it is selected and dark text otherwise.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SubjectEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class CourseSelectSubjectItem implements RItemViewInterface<SubjectEntity> {

    /**
     * Cached by initView and reused by convert, so convert must run only after initView has run
     * for the same holder.
     */
    TextView tvSubjectName;
    View viewLine;
    int lineVisiable = View.VISIBLE;
    Context mContext;
    int redColor;
    int blackColor;

    public CourseSelectSubjectItem(Context context, int lineVisiable) {
        mContext = context;
        this.lineVisiable = lineVisiable;
        blackColor = UIUtil.getColor(R.color.COLOR_333333);
        redColor = UIUtil.getColor(R.color.COLOR_F13232);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sc_course_selelct_subject;
    }

    @Override
    public boolean isShowView(SubjectEntity o, int pos) {
        // Accepts any entity and position without inspecting them.
        return true;
    }

    @Override
    public void initView(ViewHolder holder, int pos) {
        tvSubjectName = (TextView) holder.getView(R.id.tv_sc_subject_name);
        viewLine = holder.getView(R.id.v_sc_subject_line);
        // The divider visibility comes from the constructor argument and is applied once per
        // created view, not on every bind.
        viewLine.setVisibility(lineVisiable);
    }

    @Override
    public void convert(ViewHolder holder, SubjectEntity o, int pos) {
        if (o.isSelected()) {
            tvSubjectName.setTextColor(redColor);
        } else {
            tvSubjectName.setTextColor(blackColor);
        }
        tvSubjectName.setText(o.getName());
    }
}
