/*
 * Shows a list of cities in one pager page. The constructor stores the list, the row-selection
 * callback, the city type and a position. initView inflates the layout and finds the ListView.
 * initData then wraps the list in an adapter whose rows are CitySelecttem views, each built with
 * the same callback and city type. initView must run before initData and setDefaultPosition, since
 * both use lvCity.
 */
package com.evrirex.parentsmeeting.address.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.activity.CitySelectActivity;
import com.evrirex.parentsmeeting.address.activity.item.CitySelecttem;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class CitySelectPager extends BasePager<CityEntity>{

	ListView lvCity;
	
	List<CityEntity> cityLst = new ArrayList<CityEntity>();
	
	CommonAdapter<CityEntity> cityAdapter;
	
	int mPosition = 0;
	
	CitySelectActivity.OnCityItemSelectImpl onCityItemSelect;
	
	int cityType;
	
	public CitySelectPager(Context mContext,int cityType,List<CityEntity> cityLst,
			CitySelectActivity.OnCityItemSelectImpl onCityItemSelect,int mPosition ) {
		super(mContext);
		this.mPosition = mPosition;
		this.cityLst = cityLst;
		this.onCityItemSelect = onCityItemSelect;
		this.cityType = cityType;
	}

	@Override
	public View initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.pager_city_select, null);
		lvCity = (ListView) mView.findViewById(R.id.lv_page_city_select);
		return mView;
	}

	@Override
	public void initData() {
		// The adapter wraps the same list object passed to the constructor.
		cityAdapter = new CommonAdapter<CityEntity>(cityLst) {
			@Override
			public AdapterItemInterface<CityEntity> getItemView(Object type) {
				// Every row gets the same selection callback and city type.
				return new CitySelecttem(mContext,onCityItemSelect,cityType);
			}
		};

		lvCity.setAdapter(cityAdapter);
	}

	public void setDefaultPosition(int position) {
		// Positions of zero or below are ignored, so only a later row scrolls the list.
		if (position>0) {
			lvCity.setSelection(position);
		}
	}

}
