/*
 * Teacher-area cover for audit mode, inflated from the audit layout, with a status line that
 * AuditLiveLoadingView fills with connection or absence text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AuditTeacherHeadAreaView extends TeacherHeadAreaView {

    private TextView tvStatus;

    public AuditTeacherHeadAreaView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvStatus = findViewById(R.id.tv_live_business_play_teacher_area_status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_teacher_area_view;
    }

    /**
     * Needs initViews to have run first, because until then tvStatus is null and the call throws.
     */
    public void setStatusText(String status) {
        this.tvStatus.setText(status);
    }
}
