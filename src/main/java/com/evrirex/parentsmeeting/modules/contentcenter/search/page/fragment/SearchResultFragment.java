/*
 * Shows search results for a keyword taken from the fragment arguments, under a search bar. When
 * the view is created it reads the keyword, wires the loading view, builds the edit and voice bar,
 * and starts a search through a merge presenter. The presenter answers through getData or
 * onLoadDataFailure. getData picks a merge pager or a recommendation pager from the result's
 * recType and swaps that pager's view into the result frame. Search-bar actions and back go to the
 * activity bridge, and analytics clicks go to the merge presenter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergePager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond.NewSearchResultRecmdPager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond.SearchResultRecmdPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePage;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePresenter;
import com.evrirex.ui.dataload.DataLoadView;

public class SearchResultFragment extends Fragment implements SearchResultContract.ISearchResultFragmentCallBack<SearchResultMergeEntity>, SearchResultContract.ISearchVoiceBar {
    /**
     * Read from the "keyword" argument each time the view is created; used for retries, page-view
     * events and new presenters.
     */
    String keyWord;
    ViewGroup rootView;
    DataLoadView dataLoadView;
    private Activity mActivity;
    /**
     * Holds exactly one pager view at a time, because getData empties it before each add.
     */
    private FrameLayout resultFrame;
    SearchEditVoicePage searchEditVoicePage;
    /**
     * Created lazily by either search or createMergePage, whichever runs first, so the search and
     * the merge pager share one instance; released and nulled in onDestroyView.
     */
    SearchResultMergePresenter searchResultMergePresenter;
    /**
     * Reused across every result whose recType is 0, so repeated searches refill the same pager
     * instead of building a new one.
     */
    SearchResultMergePager searchResultMergePager;

    /**
     * May stay null; every use in this class checks for null first, except the recommendation
     * presenter, which receives it as is.
     */
    SearchResultContract.IActivityFragmentBridge iActivityFragmentBridge;

    /**
     * Origin flags for SearchEditVoicePage; this fragment passes FROM_SEARCH_RESULT.
     */
    public static final int FROM_SEARCH_EDIT = 1;
    public static final int FROM_SEARCH_RESULT = 2;

    /**
     * The bundle should carry a "keyword" string, because parseDataFromBundle reads it in
     * onCreateView.
     */
    public static SearchResultFragment getInstance(Bundle bundle) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }


    /**
     * Must be set before the user touches the search bar or presses back; until then those actions
     * do nothing.
     */
    public void setiActivityFragmentBridge(SearchResultContract.IActivityFragmentBridge iActivityFragmentBridge) {
        this.iActivityFragmentBridge = iActivityFragmentBridge;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
    }

    /**
     * Relies on arguments having been set, as getInstance does; if the key is absent, keyWord
     * becomes null.
     */
    void parseDataFromBundle() {
        Bundle bundle = getArguments();
        keyWord = bundle.getString("keyword");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so that the fragment manager, not this call, adds the
        // view to the container.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_content_voice_search_result_merge, container, false);
        initDataAndView(rootView);
        return rootView;
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Started with the same tag and FPS config that onPause uses to end it, so the two calls
        // must stay paired.
        XesMonitor.startMonitor("searchListPage", new XesMonitorConfig().addFps(this));
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.buryPvResultPageStart(this.getClass());
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        XesMonitor.endMonitor("searchListPage", new XesMonitorConfig().addFps(this));
        // The pager exists only after at least one result with recType 0, so the page-end event is
        // skipped when only recommendations were shown.
        if (searchResultMergePresenter != null && searchResultMergePager != null) {
            searchResultMergePresenter.buryPvResultPageEnd(this.getClass(), "", keyWord, "", "", searchResultMergePager.getCourseList(), searchResultMergePager.getCreatorList(), "", "", "");//tags 为空，搜索页没有tags
        }
    }

    void initDataAndView(View view) {
        // Must run first, because every step below uses keyWord.
        parseDataFromBundle();

        resultFrame = view.findViewById(R.id.xesmall_search_result_merge_include_merge_page);
        dataLoadView = view.findViewById(R.id.xesmall_search_result_merge_loading_view);
        if (dataLoadView != null) {
            dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping the load view, for example in its error state, repeats the search
                    // for the same keyword.
                    search(keyWord, rootView);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dataLoadView.setShowLoadingBackground(false);
        }
        // The page is told it sits on the result screen; the presenter built on the next line is
        // not stored in any field of this fragment.
        searchEditVoicePage = new SearchEditVoicePage(mActivity, this, view, keyWord, SearchResultFragment.FROM_SEARCH_RESULT);
        searchEditVoicePage.setEditText(keyWord);
        new SearchEditVoicePresenter(mActivity, this, searchEditVoicePage, keyWord, "", null);
        if (searchEditVoicePage != null) {
            // Shows the back button rather than voice or delete, and hides the soft keyboard so
            // the results are not covered.
            searchEditVoicePage.showVoiceOrDelete(false);
            searchEditVoicePage.showBackOrCancel(true);
            searchEditVoicePage.hideSoftInput();
        }
        // rootView was already assigned in onCreateView, so later hide and error calls can find
        // the loading view.
        search(keyWord, view);
    }

    /**
     * Looks the loading view up in the given view only when the field is still empty; if that view
     * lacks the id, the call throws.
     */
    public void showLoadingView(View view) {
        if (dataLoadView == null) {
            dataLoadView = view.findViewById(R.id.xesmall_search_result_merge_loading_view);
        }
        dataLoadView.showLoadingView();
    }

    void hideLoadingView() {
        if (rootView != null) {
            if (dataLoadView == null) {
                dataLoadView = rootView.findViewById(R.id.xesmall_search_result_merge_loading_view);
            }
            dataLoadView.hideLoadingView();
        }
    }

    /**
     * Called by the merge presenter; result is assumed non-null. The loading view is hidden first
     * so the new pager is visible.
     */
    @Override
    public void getData(SearchResultMergeEntity result, boolean isClickTags) {
        hideLoadingView();
        //口令提示
        if (!TextUtils.isEmpty(result.getMissionToast())) {
            XesToastUtils.showToastCenterWithDuration(result.getMissionToast(), R.drawable.player_shape_mid_toast_bg, 0);
        }
        View view;
        // recType 0 means the merge pager is reused and refilled. Any other value, for example 1,
        // builds a new recommendation pager and presenter on every call.
        if (result.getRecType() == 0) {
            // This local variable shadows the field, but createMergePage also stores the same
            // instance in the field.
            SearchResultMergePager searchResultMergePager = createMergePage(result);
            view = searchResultMergePager.getRootView();
            searchResultMergePager.addData(result, isClickTags);
        } else {
            NewSearchResultRecmdPager newSearchResultRecmdPager = createNoResultRecmdPage(result);
            view = newSearchResultRecmdPager.getRootView();
            newSearchResultRecmdPager.addData(result);
        }
        // Removing first is needed: the reused merge pager's view may already be a child here, and
        // adding a view that still has a parent throws IllegalStateException.
        resultFrame.removeAllViews();
        resultFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Intentionally left as a no-op for this fragment.
     */
    @Override
    public void clear() {

    }

    @Override
    public void onLoadDataFailure(String msg) {
        showLoadingError();
    }

    /**
     * The spinner is hidden before the error view is shown; the load view's click listener then
     * retries the search.
     */
    void showLoadingError() {
        if (rootView != null) {
            if (dataLoadView == null) {
                dataLoadView = rootView.findViewById(R.id.xesmall_search_result_merge_loading_view);
            }
            dataLoadView.hideLoadingView();
            dataLoadView.showErrorView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling rootView turns late hide and error calls into no-ops; the presenter and pager
        // fields are cleared so a recreated view builds new instances.
        rootView = null;
        if (searchResultMergePresenter != null) {
            searchResultMergePresenter.destory();
            searchResultMergePresenter = null;
        }
        if (searchResultMergePager != null) {
            searchResultMergePager.destory();
            searchResultMergePager = null;
        }
    }

    /**
     * Builds the presenter only if search has not already done so, which keeps search and pager on
     * one presenter.
     */
    SearchResultMergePager createMergePage(SearchResultMergeEntity result) {
        if (searchResultMergePager == null) {
            if (searchResultMergePresenter == null) {
                searchResultMergePresenter = new SearchResultMergePresenter(mActivity, keyWord, this);
            }
            searchResultMergePager = new SearchResultMergePager(mActivity, searchResultMergePresenter);
            searchResultMergePager.setKeyWord(keyWord);
        }
        return searchResultMergePager;
    }

    /**
     * Each call gets a fresh presenter that talks to the activity bridge rather than to this
     * fragment.
     */
    NewSearchResultRecmdPager createNoResultRecmdPage(SearchResultMergeEntity result) {
        SearchResultRecmdPresenter presenter = new SearchResultRecmdPresenter(mActivity, keyWord, iActivityFragmentBridge);
        return new NewSearchResultRecmdPager(mActivity, presenter);
    }

    /**
     * 搜索入口.
     */
    public void search(String keyWord, View view) {
        showLoadingView(view);
        if (searchResultMergePresenter == null) {
            searchResultMergePresenter = new SearchResultMergePresenter(mActivity, keyWord, this);
        }
        searchResultMergePresenter.search(keyWord, true);
    }


    /**
     * These bar callbacks are empty here; edits and hot words reach the activity through
     * changeEditText and getHotWord instead.
     */
    @Override
    public void clickHistoryTag(View view, String tag) {
    }

    @Override
    public void search(String keyWord) {
    }

    @Override
    public void search(String keyWord, boolean isEditAble) {
    }

    @Override
    public void simulatedClick(View tempView, String keyWord) {
    }

    @Override
    public void clickBack() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.onUserBack();
        }
    }

    /**
     * Returns null; the activity owns the real edit text, so this fragment supplies neither text
     * nor window token.
     */
    @Override
    public String searchText() {
        return null;
    }

    @Override
    public boolean searchResult(CourseSearchEntity courseSearchEntity, String s) {
        return false;
    }

    @Override
    public void clickEditText() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.softKeyBoardPopup();
        }
    }

    @Override
    public IBinder getEditTextWindowToken() {
        return null;
    }

    @Override
    public void hideVoiceView() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.hideKeyBoard();
        }
    }

    @Override
    public void changeEditText(String keyWord) {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.clickEdit(keyWord);
        }
    }

    /**
     * A tapped hot word is handled like an edited keyword and is passed to the bridge's clickEdit.
     */
    @Override
    public void getHotWord(String hotWord, boolean position) {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.clickEdit(hotWord);
        }
    }

    /**
     * Public so the host can switch the bar to voice input; does nothing before the view is
     * created.
     */
    public void showVoiceSearch() {
        if (searchEditVoicePage != null) {
            searchEditVoicePage.showVoiceSearch();
        }
    }

    /**
     * Every bury method below forwards to the presenter and silently drops the event when it is
     * null, for example after onDestroyView.
     */
    @Override
    public void buryChannelCreatorClick(String creatorCode) {
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryChannelCreatorClick(creatorCode);
        }
    }

    @Override
    public void buryChannelCourseClick(String courseCode, String creatorName) {
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryChannelCourseClick(courseCode,creatorName);
        }
    }

    @Override
    public void buryChannelVideoClick(String lessonCode, String courseCode) {
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryChannelVideoClick(lessonCode, courseCode);
        }
    }

    @Override
    public void buryChannelPackageClick(String packageCode, String creatorName) {
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryChannelPackageClick(packageCode,creatorName);
        }
    }

    @Override
    public void buryChannelBrandClick(String brandCode) {
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryChannelBrandClick(brandCode);
        }
    }

    public void buryChannelMoreClick(String moreType, String moreName) {
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryChannelMoreClick(moreType,moreName);
        }
    }

    public void buryTitleMoreShow(String moreType, String moreName){
        if(searchResultMergePresenter != null){
            searchResultMergePresenter.buryTitleMoreShow(moreType,moreName);
        }
    }

    /**
     * These last overrides only call super and then report the change to the Sensors tracking
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
