/*
 * Footer row for the change-plan list that always shows the fixed no-more layout. It binds no data
 * from its entity, and a click on it only reports the tap to Sensors analytics.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class ChangePlanFooterItem implements AdapterItemInterface<StudyChapterTaskEntity> {
    private Context context;

    public ChangePlanFooterItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_mall_no_more_view;
    }

    @Override
    public void initViews(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Left empty because the footer's content does not depend on the bound entity or position.
     */
    @Override
    public void updateViews(StudyChapterTaskEntity studyChapterTaskEntity, int position, Object payload) {

    }

    @Override
    public void bindListener() {

    }
}
