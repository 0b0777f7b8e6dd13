/*
 * Binds one unit outline row from a UnitListOldEntity.OutLines, using the same layout and view ids
 * as the newer list item. initViews must run before updateViews, which sets the name, status text
 * and colors and stores the row in mDetail. A click opens ExcellentDetailActivity with values read
 * from mDetail and the constructor's student course id, then reports the click to the Sensors
 * analytics helper.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.ExcellentDetailActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListOldEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class ExcellentListOldItem implements AdapterItemInterface<UnitListOldEntity.OutLines> {

    private TextView unitName;
    private TextView unitState;
    private RelativeLayout unitRoot;
    private final Context mContext;
    private UnitListOldEntity mentity;
    private String stucoursId;
    private String classId;
    private String courseId;
    private LayoutInflater mInflater;
    private UnitListOldEntity.OutLines mDetail;
    private SpannableStringBuilder spannableStringBuilder;

    /**
     * The student course id kept here is sent with every detail-page click from this item.
     */
    public ExcellentListOldItem(Context context, UnitListOldEntity entity, String stucourId) {
        mContext = context;
        mentity = entity;
        stucoursId = stucourId;
        mInflater = LayoutInflater.from(context);
        spannableStringBuilder = new SpannableStringBuilder();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.item_excellent_list;
    }

    @Override
    public void initViews(View root) {
        unitName = (TextView) root.findViewById(R.id.excellentlist_item_name);
        unitState = (TextView) root.findViewById(R.id.excellentlist_item_date);
        unitRoot = (RelativeLayout) root.findViewById(R.id.rl_root);
    }

    @Override
    public void updateViews(final UnitListOldEntity.OutLines detail, int position, Object obj) {
        spannableStringBuilder.clear();
        // A null row returns early without touching mDetail, so the existing listener keeps
        // opening the previously bound unit.
        if (detail == null) {
            return;
        }
        mDetail = detail;
        unitName.setText(detail.getUnitName());
        unitState.setText(detail.getUnitStatusName());
        unitName.setTextColor(Color.parseColor("#333333"));
        // Status 1 shows the state text in red; every other status value shows it in grey.
        if (detail.getUnitStatus() == 1) {
            unitState.setTextColor(Color.parseColor("#F13232"));
        } else {
            unitState.setTextColor(Color.parseColor("#999999"));
        }


        // The listener reads the mDetail field when the click happens, not the detail parameter,
        // so it always uses the row bound most recently to this instance.
        unitRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes the unit name, the student course id, the unit id and the NonInx value
                // taken from the stored row.
                ExcellentDetailActivity.openExcellentDetailActivity(mContext
                        , mDetail.getUnitName(), stucoursId, mDetail.getUnitId(), mDetail.getNonInx());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindListener(){

    }
}
