/*
 * Binds one unit outline row of a list from a UnitListEntity.OutLines. initViews looks up the
 * name, status and root views in the inflated item_excellent_list layout, and updateViews then
 * fills them and attaches a click handler. updateViews uses the view fields that initViews sets,
 * so initViews must run first. A click opens PlanActivity with the student course id given at
 * construction and reports the click to the Sensors analytics helper.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class ExcellentListItem implements AdapterItemInterface<UnitListEntity.OutLines> {

    private TextView unitName;
    private TextView unitState;
    private RelativeLayout unitRoot;
    private final Context mContext;
    private UnitListEntity mentity;
    private String stucoursId;
    private String classId;
    private String courseId;
    private LayoutInflater mInflater;
    private UnitListEntity.OutLines mDetail;
    private SpannableStringBuilder spannableStringBuilder;

    /**
     * Stores the student course id that every click of this item passes on; courseId and classId
     * stay null with this constructor.
     */
    public ExcellentListItem(Context context, UnitListEntity entity, String stucourId) {
        mContext = context;
        mentity = entity;
        stucoursId = stucourId;
        mInflater = LayoutInflater.from(context);
        spannableStringBuilder = new SpannableStringBuilder();
    }
    /**
     * Same as the three-argument constructor, but also records the course and class ids.
     */
    public ExcellentListItem(Context context, UnitListEntity entity, String stucourId,String courseId,String classId) {
        mContext = context;
        mentity = entity;
        stucoursId = stucourId;
        this.courseId = courseId;
        this.classId = classId;
        mInflater = LayoutInflater.from(context);
        spannableStringBuilder = new SpannableStringBuilder();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.item_excellent_list;
    }

    @Override
    public void initViews(View root) {
        // findViewById returns null for an id missing from the layout, and updateViews would then
        // fail on its first setText call.
        unitName = (TextView) root.findViewById(R.id.excellentlist_item_name);
        unitState = (TextView) root.findViewById(R.id.excellentlist_item_date);
        unitRoot = (RelativeLayout) root.findViewById(R.id.rl_root);
    }

    @Override
    public void updateViews(final UnitListEntity.OutLines detail, int position, Object obj) {
        // Cleared before the null check, so every call resets the builder even when no row is
        // bound.
        spannableStringBuilder.clear();
        // On a null row the method returns early, so the previous text, colors and click listener
        // stay in place.
        if (detail == null) {
            return;
        }
        mDetail = detail;
        unitName.setText(detail.getUnitName());
        unitState.setText(detail.getUnitStatusName());
        unitName.setTextColor(Color.parseColor("#333333"));
        // Status 1 gets the red state color; any other value, including 0, gets grey.
        if (detail.getUnitStatus() == 1) {
            unitState.setTextColor(Color.parseColor("#F13232"));
        } else {
            unitState.setTextColor(Color.parseColor("#999999"));
        }


        // A new listener replaces the old one on each bind. It reads only the constructor's
        // stucoursId, so every row shown through this item opens the same plan.
        unitRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("stuCouId",stucoursId);
                bd.putString("code","1");
                // The cast requires the item to be built with an Activity context; any other
                // Context throws ClassCastException at click time.
                PlanActivity.start((Activity) mContext,bd);
                // Tracking runs after the start call, so it is skipped if starting the activity
                // throws.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindListener(){

    }
}
