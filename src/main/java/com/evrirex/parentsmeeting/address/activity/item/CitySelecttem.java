/*
 * Renders one region name as a list row and reports taps to the city-selection callback, together
 * with the row's position and the level value given at construction. initViews finds the widgets
 * and attaches the click handler at once, which leaves bindListener empty. updateViews records the
 * current entity and position, and the handler reads them when tapped.
 */
package com.evrirex.parentsmeeting.address.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.activity.CitySelectActivity;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class CitySelecttem implements AdapterItemInterface<CityEntity> {
    private TextView tvCityName;
    CityEntity mEntity;
    int position;
    LinearLayout llCitySelect;
    CitySelectActivity.OnCityItemSelectImpl onCityItemSelect;
    private Context mContext;
    /**
     * Fixed per instance and passed back unchanged on every tap, so the callback can tell apart
     * item instances created with different values.
     */
    int cityType;

    public CitySelecttem(Context context, CitySelectActivity.OnCityItemSelectImpl onCityItemSelectImpl,int cityType){
        this.onCityItemSelect = onCityItemSelectImpl;
        this.mContext = context;
        this.cityType = cityType;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.item_city_select;
    }

    @Override
    public void initViews(View convertView) {
        tvCityName = convertView.findViewById(R.id.tv_item_city_select_name);
        llCitySelect = convertView.findViewById(R.id.ll_item_city_select);
        // The listener is registered here because llCitySelect is assigned only just above;
        // calling this earlier would dereference null.
        initListener();
    }

    @Override
    public void updateViews(CityEntity entity, int position, Object item) {
        this.mEntity = entity;
        this.position = position;
        tvCityName.setText(mEntity.getName());
    }

    private void initListener() {
        llCitySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // position and mEntity are read when the tap happens, so they reflect the most
                // recent updateViews call.
                onCityItemSelect.onSelect(position,cityType,mEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindListener() {

    }
}
