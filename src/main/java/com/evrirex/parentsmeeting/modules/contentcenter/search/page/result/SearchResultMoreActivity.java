/*
 * Shows a full-screen "see more" list of search results, either creators or courses, picked by a
 * page type read from the launching intent. onCreate first reads the keyword, search id and type,
 * then builds the presenter and pager for that type, shows the loading view, requests data and
 * attaches the pager's view. The presenter reports back through showLoading, hideLoading and
 * onLoadDataFailure, which drive one shared DataLoadView on the main thread. They post to a
 * main-looper handler when called from another thread. Tapping the load view repeats the request
 * for the current type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.course.SearchResultCoursePager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.course.SearchResultCoursePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.SearchResultCreatorPager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.SearchResultCreatorPresenter;
import com.evrirex.ui.dataload.DataLoadView;

import org.json.JSONObject;

/**
 * 查看更多页面
 */
@Route(path = "/contentcenter/searchResultList/xrsmodule")
public class SearchResultMoreActivity extends XesActivity implements SearchResultContract.IActivityCallBack {
    private ImageView ivBack;
    private SearchResultCreatorPager searchResultCreatorPager;
    private SearchResultContract.ISearchResultCreatorPresenter iCreatorpresenter;
    private SearchResultContract.ISearchResultCoursePresenter iCoursePresenter;
    /**
     * Defaults to TYPE_CREATOR when the extra is missing. It stays 0 if JSON parsing fails, and 0
     * matches neither branch in onCreate.
     */
    private int viewType; //1 更多创作者  2  更多课程
    /**
     * Bound to the main looper and created in the constructor, so it exists before any presenter
     * callback can post to it.
     */
    private Handler mHandler;
    private RelativeLayout rlLoadingView;
    /**
     * The same three keys are read from the JSON extra and from plain bundle extras.
     */
    public static final String PAGE_FILTER="result_filter";
    public static final String KEY_FILTER="keyword";
    public static final String KEY_SEARCH_ID="key_search_id";
    public static final int TYPE_CREATOR=1;//创作者
    public static final int TYPE_COURSE =2;//课程
    ConstraintLayout rootView;
    String keyWord;
    String searchId;

    public SearchResultMoreActivity(){
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the branch below, because that branch depends on viewType, keyWord and
        // searchId.
        parseH5Param();
        setContentView(R.layout.activity_search_result_more);
        XesBusinessUtils.setSteep(this,true);
        rootView = findViewById(R.id.search_result_more_data_result);
        rlLoadingView = findViewById(R.id.rl_search_result_more_data_loading);
        ivBack = findViewById(R.id.iv_search_result_click_more_back);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Creates and attaches dataLoadView before any showLoading call, because showLoading on
        // the main thread uses it without a null check.
        addViewIfNot();
        if(viewType==TYPE_CREATOR){
            // For creators the pager is built first and handed to the presenter; the course branch
            // below builds them in the opposite order.
            searchResultCreatorPager = new SearchResultCreatorPager(SearchResultMoreActivity.this,null,keyWord);
            iCreatorpresenter = new SearchResultCreatorPresenter(this, keyWord, searchResultCreatorPager, this, searchId);
            showLoading();
            iCreatorpresenter.getMoreData();
            // Adds the view only when it has no parent, since ViewGroup.addView throws
            // IllegalStateException for a child that is already attached.
            if (searchResultCreatorPager.getView().getParent() == null
                    && rootView != null) {
              rootView.addView(searchResultCreatorPager.getView(),params);
            }
        }else if(viewType==TYPE_COURSE){
            iCoursePresenter = new SearchResultCoursePresenter(mContext,keyWord,this,searchId);
            SearchResultCoursePager searchResultCoursePager = new SearchResultCoursePager(mContext, iCoursePresenter, keyWord);
            showLoading();
            // Uses the same arguments as the retry in addViewIfNot, so a retry repeats the first
            // request exactly.
            iCoursePresenter.getMoreData(3,null);
            if (rootView != null) {
                rootView.addView(searchResultCoursePager.getView(),params);
            }
        }else{
            addViewIfNot();
        }
        initListener();
    }

    private void parseH5Param() {
        // When this JSON string extra is present, it takes priority over the plain bundle extras.
        String h5Param = getIntent().getStringExtra("extrakey_jsonparam");
        if(!TextUtils.isEmpty(h5Param))
        {
            try {
                JSONObject h5ParamObj = new JSONObject(h5Param);
                keyWord = h5ParamObj.optString(KEY_FILTER);
                searchId = h5ParamObj.optString(KEY_SEARCH_ID);
                // optString yields "" for a missing key, and optInt falls back to TYPE_CREATOR
                // when the key is missing or not numeric.
                viewType = h5ParamObj.optInt(PAGE_FILTER, TYPE_CREATOR);
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON finishes the activity; onCreate still goes on with the fields
                // left at their defaults.
                finish();
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            keyWord = bundle.getString(KEY_FILTER);
            // Here searchId falls back to "", but keyWord has no fallback.
            searchId = bundle.getString(KEY_SEARCH_ID,"");
            viewType = bundle.getInt(PAGE_FILTER, TYPE_CREATOR);
        }
    }

    void initListener(){
        if(ivBack!=null){
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    DataLoadView dataLoadView;
    /**
     * Idempotent: builds the view and its retry listener once, and attaches it to the loading
     * container only while it has no parent.
     */
    void addViewIfNot() {
        if(dataLoadView==null){
            dataLoadView = new DataLoadView(this);
            dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retry dispatches on viewType and does nothing when that type's presenter was
                    // never built.
                    if (viewType == TYPE_CREATOR) {
                        if(iCreatorpresenter!=null){
                            showLoading();
                            iCreatorpresenter.getMoreData();
                        }
                    }else if(viewType==TYPE_COURSE){
                        if(iCoursePresenter!=null){
                            showLoading();
                            iCoursePresenter.getMoreData(3,null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (dataLoadView.getParent() == null) {
            rlLoadingView.addView(dataLoadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dataLoadView.setShowLoadingBackground(false);
        }
    }

    @Override
    public void clickBack(View logo) {
        finish();
    }

    @Override
    public void showLoading() {
        // On the main thread the view is updated at once; otherwise the update is posted to
        // mHandler and null-checked when it runs.
        if(Looper.getMainLooper() == Looper.myLooper()){
            dataLoadView.showLoadingView();
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(dataLoadView!=null){
                        dataLoadView.showLoadingView();
                    }
                }
            });
        }
    }

    @Override
    public void hideLoading() {
        if(Looper.getMainLooper() == Looper.myLooper()){
            dataLoadView.hideLoadingView();
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(dataLoadView!=null){
                        dataLoadView.hideLoadingView();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadDataFailure(String msg) {
        // The loading state is cleared first, so the error view replaces the spinner rather than
        // sitting under it.
        hideLoading();
        if(Looper.getMainLooper() == Looper.myLooper()){
            dataLoadView.setWebErrorTipResource(msg);
            dataLoadView.showErrorView(1,1);
        }else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(dataLoadView!=null){
                        dataLoadView.setWebErrorTipResource(msg);
                        dataLoadView.showErrorView(1,1);
                    }
                }
            });
        }
    }
}
