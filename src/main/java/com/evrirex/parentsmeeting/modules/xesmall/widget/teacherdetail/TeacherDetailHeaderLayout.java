/*
 * The header view of the teacher detail page. It inflates its layout into itself and shows the
 * teacher's name from the BaseInfo passed to fillData.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailInfoEntity;

/**
 * 老师详情的头部：老师的名字
 */
public class TeacherDetailHeaderLayout extends FrameLayout {
    private TextView tvName;

    public TeacherDetailHeaderLayout(Context context) {
        this(context, null);
    }

    public TeacherDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the findViewById below can find the name view.
        LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_header, this, true);
        tvName = findViewById(R.id.tv_teacher_detail_header_name);
    }

    public void fillData(TeacherDetailInfoEntity.BaseInfo baseInfo) {
        // A null baseInfo leaves the name already shown unchanged.
        if (baseInfo == null) {
            return;
        }
        tvName.setText(baseInfo.name);
    }
}
