/*
 * Deprecated platform Fragment base. onAttach and onCreate cache the host as an XesBaseActivity
 * when it is one, along with its UIData, the BaseApplication and its ShareDataManager. After the
 * activity is created, it stores the root view and calls the abstract initView and then initData.
 * Resume and pause are passed on to the BasePager objects it holds. Resume, hidden, view-created
 * and visibility-hint changes are reported to SensorsDataAutoTrackHelper.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.log.Loger;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类
 * 
 */
@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public abstract class BaseFragment extends Fragment {

	/**
	 * Log tag used when the simulated back key fails.
	 */
	private static final String TAG = "BaseFragment";
	/** 所有直接或间接包含此实例的实体 */
	protected List<BasePager> mLstPager = new ArrayList<>();
	/** PagerBase */
	protected BasePager mPager = null;
	/** 页面间公共数据 */
	protected UIData mUIData = null;
	/**
	 * Stays null when the host is not an XesBaseActivity; startActivity then does nothing.
	 */
	protected XesBaseActivity mActivity = null;
	protected ShareDataManager mShareDataManager;
	protected BaseApplication mBaseApplication;
	public Context mContext;
	public View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Also set in onAttach, which the framework calls before onCreate, so this repeats the
		// same assignment for the same host.
		if (getActivity() instanceof XesBaseActivity) {
			mActivity = (XesBaseActivity) getActivity();
			mUIData = mActivity.mUIData;
		}
		this.mBaseApplication = BaseApplication.getInstance();
		this.mShareDataManager = this.mBaseApplication.getShareDataManager();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mView is set before initView and initData run, so both can read it; it is null if no
		// view was created.
		mView = this.getView();
		initView();
		initData(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData(Bundle savedInstanceState);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof XesBaseActivity) {
			mActivity = (XesBaseActivity) activity;
			mUIData = mActivity.mUIData;
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onResume() {
		super.onResume();
		// When mPager is set, only it is resumed and mLstPager is skipped; otherwise each list
		// entry is resumed. Both paths report the resume to SensorsDataAutoTrackHelper.
		if (mPager != null) {
			mPager.onResume();
			SensorsDataAutoTrackHelper.trackFragmentResume(this);
		} else {
			if (mLstPager != null) {
				for (BasePager mTempPager : mLstPager) {
					mTempPager.onResume();
				}
			}
			SensorsDataAutoTrackHelper.trackFragmentResume(this);
		}
	}
	@SensorsDataInstrumented
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}
	@SensorsDataInstrumented
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}
	@SensorsDataInstrumented
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pause reaches mPager and then each entry of mLstPager, even when mPager is set.
		if (mPager != null) {
			mPager.onPause();
		}
		if (mLstPager != null) {
			for (BasePager mTempPager : mLstPager) {
				mTempPager.onPause();
			}
		}
	}

	/**
	 * 模拟返回事件
	 */
	protected void onBack() {
		// 在线程池中执行，防止阻塞
		ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {

			// Runs on a pool thread because Instrumentation's synchronous key injection cannot be
			// called from the main thread; failures are logged and dropped.
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Loger.w(TAG, e);
				}
			}
		});
	}

	/**
	 * 页面跳转，mActivity为空时不跳转
	 */
	public void startActivity(Intent intent) {
		// The intent goes to the host activity, so its AppInterceptor routing applies.
		if (mActivity != null) {
			mActivity.startActivity(intent);
		}
	}
}
