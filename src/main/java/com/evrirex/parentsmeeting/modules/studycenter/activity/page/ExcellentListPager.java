/*
 * Shows a pull-to-refresh list of a plan's outline units, loaded through CourseInfoBll with the
 * plan id parsed as an int. The constructor calls initData, which creates the adapter once, sets
 * up the page load-state entity and starts the first load with the loading style; pulling down
 * reloads without that style. Results arrive in getDataCallBack. It ends the refresh animation and
 * shows the empty style when there are no units. Otherwise it notifies the optional listener,
 * replaces the list contents and scrolls to the unit whose id matches the current unit id.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.ExcellentListOldItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListOldEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ExcellentListPager extends BasePager<UnitListEntity> {

	private static final int TYPE_HEADER = 1;
	private static final int TYPE_NORMAL = 2;

	private CourseInfoBll mCourseInfoBll;
	private View headerview;
	private TextView tvValidity;
	
	private String mStuCourseID;
	private final String mPlanID;

	private PullToRefreshListView mPullToRefreshListView;
	private CommonAdapter<UnitListOldEntity.OutLines> mCourseAdapter;
	private PageDataLoadEntity mPageDataLoadEntity;
	private boolean isRefresh;
	/**
	 * Latest response. Item views receive it when they are created, and getCurrentPosition reads
	 * it after each load.
	 */
	private UnitListOldEntity mData;
	/**
	 * Backing list handed to the adapter. It is refreshed in place by clearing and re-adding, not
	 * replaced.
	 */
	ArrayList<UnitListOldEntity.OutLines> chapterEntities = new ArrayList<>();
	private LoadDataSuccessListener mListener;
	public ExcellentListPager(Context context , String planID, String stuCourseID, CourseInfoBll courseInfoBll) {
		super(context);
		mStuCourseID = stuCourseID;
		mCourseInfoBll = courseInfoBll;
		mPlanID = planID;
		initData();
	}



	public void setLoadDataSuccessListener(LoadDataSuccessListener listener) {
		this.mListener = listener;
	}

	@Override
	public View initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.page_excellent_list, null);
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.ptr_excellent_course_list);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Passing false skips the full-page loading style, so the pull header is the only
				// progress shown.
				loadData(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
		});
		return mView;
	}


	AbstractBusinessDataCallBack getDataCallBack = new AbstractBusinessDataCallBack() {

		@Override
		public void onDataSucess(Object... objData) {
			// Refresh completion comes first so that the header closes on every success path,
			// including the empty one.
			mPullToRefreshListView.onRefreshComplete();
			if (objData.length > 0) {
				mData = (UnitListOldEntity) objData[0];
				// A null response or an empty unit list switches the page to the empty-data style.
				// The old rows stay in place and the listener is not called.
				if (null == mData || mData.getOutlineUnits().isEmpty() ) {
					PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
					return;
				}
				if(null != mListener) {
					mListener.onLoadDataSuccess(mData);
				}
				chapterEntities.clear();
				chapterEntities.addAll(mData.getOutlineUnits());
				mCourseAdapter.updateData(chapterEntities);
				int selectIndex = getCurrentPosition();
				mPullToRefreshListView.setSelection(selectIndex);
			}
			isRefresh = false;
		}

		@Override
		public void onDataFail(int errStatus, String failMsg) {
			super.onDataFail(errStatus, failMsg);
			isRefresh = false;
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	private void loadData(boolean isLoading) {

		if(isLoading) {
			PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
		}

		// mPlanID must be a decimal integer string; Integer.parseInt throws NumberFormatException
		// otherwise.
		mCourseInfoBll.getNumberWork(mPageDataLoadEntity,Integer.parseInt(mPlanID),getDataCallBack);
	}

	private int getCurrentPosition() {
		int result = 0;
		// Returns the first index whose unit id equals the current unit id, or 0 when none
		// matches. For example, ids A, B, C with current id C select row 2.
		for (int i = 0; i < mData.getOutlineUnits().size(); i++) {
			if (mData.getCurrentUnitId().equals(mData.getOutlineUnits().get(i).getUnitId())) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public void initData() {
		if(null == mCourseAdapter) {
			mCourseAdapter = new CommonAdapter<UnitListOldEntity.OutLines>(chapterEntities) {
				@Override
				public AdapterItemInterface<UnitListOldEntity.OutLines> getItemView(Object type) {
					// Each item view gets the mData held at the moment the adapter creates it,
					// plus the plan id.
					return new ExcellentListOldItem(mContext, mData , mPlanID);
				}
			};
			mPullToRefreshListView.setAdapter(mCourseAdapter);

			// The load-state entity must exist before loadData runs, because loadData passes it to
			// the request and to PageDataLoadManager.
			mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.excellent_list_parent , 1).setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.data_is_empty_tip_study_center).setOverrideBackgroundColor();
			loadData(true);
		}
	}

	public interface LoadDataSuccessListener{
		public void onLoadDataSuccess(UnitListOldEntity data);
	}
}
