/*
 * A Student1v6View variant for a student tile that carries an on-duty badge. Each override shown
 * only delegates to the parent, and getIvMonitor returns the inherited ivMonitor view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;

/**
 * @description 带有驻堂标识的学生渲染容器
 */

public class Student1v6MonitorView extends Student1v6View {

    protected boolean isMonitor;

    public Student1v6MonitorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Student1v6MonitorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Student1v6MonitorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus status) {
        super.setUserStatus(status);
    }

    /**
     * 获取驻堂标识视图
     *
     * @return 驻堂标识视图
     */
    @Override
    public ImageView getIvMonitor() {
        // Returns the parent's ivMonitor field as it is, since this class never assigns it.
        return ivMonitor;
    }
}
