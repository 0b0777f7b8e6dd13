/*
 * Courseware-area cover for audit mode that uses the audit loading layout instead of the plain
 * courseware layout. It always shows the state text "老师不在直播间" (teacher not in the live room).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AuditCourseWareAreaView extends CourseWareAreaView {

    private TextView tvState;

    public AuditCourseWareAreaView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // The base lookup of the courseware image runs first, so this layout must contain that id
        // for the image accessors to work.
        super.initViews();
        tvState = findViewById(R.id.tv_live_business_play_state);
        tvState.setVisibility(VISIBLE);
        tvState.setText("老师不在直播间");
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_play_loading_view;
    }
}
