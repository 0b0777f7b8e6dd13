/*
 * A LinearLayout that runs initViews once at construction and keeps a course type and a
 * StudyCenterResponse supplied through its setters.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

public class StudyCourseListView extends LinearLayout {

    private Context mContext;
    private int courseType;
    private StudyCenterResponse studyCenterResponse;

    public StudyCourseListView(Context context) {
        this(context, null);
    }

    public StudyCourseListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyCourseListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Only this constructor sets mContext and runs initViews. The other two constructors
        // chain to it.
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {

    }

    /**
     * Only stores the value; no layout refresh follows a change of type.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * Keeps the reference as given, so later changes to that object show through this field;
     * nothing is redrawn on set.
     */
    public void setStudyCenterResponse(StudyCenterResponse studyCenterResponse) {
        this.studyCenterResponse = studyCenterResponse;
    }
}
