/*
 * Fetches creator search results page by page and records click and impression events for them.
 * The constructor registers this presenter with its view. getMoreData moves work off the main
 * thread, and the internal loader, under a lock and an in-flight flag, asks the view model for the
 * current page. On success it stores the latest merge entity, hands the items to the view with the
 * page number and advances the counter. On error or failure it clears the flag and informs the
 * activity callback. The tracking methods read the page counter, the stored merge entity and the
 * user's grade.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.AppThreadPool;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.common.util.BuryUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchResultCreatorPresenter implements SearchResultContract.ISearchResultCreatorPresenter {

    private SearchResultContract.ISearchResultCreatorView searchResultView;
    private Context context;
    private final String searchId;
    /**
     * Starts at 1 and only advances on success, so after an error or failure the next request asks
     * for the same page again.
     */
    private AtomicInteger page = new AtomicInteger(1);
    String keyWord;

    SearchResultContract.IActivityCallBack iActivityCallBack;
    SearchResultCreatorViewModel searchResultCreatorViewModel;

    /**
     * Makes the check and set of the in-flight flag one step when calls arrive from several
     * threads.
     */
    private Object mLock = new Object();
    // Set while a load-more request is in flight
    private AtomicBoolean atomicBoolean = new AtomicBoolean(false);

    /**
     * Registers itself with a non-null view so that the view's load-more listener can call
     * getMoreData.
     */
    public SearchResultCreatorPresenter(Context context, String keyword, SearchResultContract.ISearchResultCreatorView
            searchResultView, SearchResultContract.IActivityCallBack searchResultActivity, String searchId) {
        this.keyWord = keyword;
        this.context = context;
        this.searchResultView = searchResultView;
        if (searchResultView != null) {
            this.searchResultView.setPresenter(this);
        }
        this.iActivityCallBack = searchResultActivity;
        this.searchId = searchId;
    }


    @Override
    public void setView(SearchResultContract.ISearchResultCreatorView iSearchResultView) {
        this.searchResultView = iSearchResultView;
    }

    @Override
    public void destory() {
        // After this, the internal loader returns early because the view model is null, and late
        // callbacks skip the activity callback and the view because both are null-checked.
        iActivityCallBack = null;
        searchResultView = null;
        context = null;
        searchResultCreatorViewModel = null;
    }

    SearchResultMergeEntity searchResultMergeEntity;

    @Override
    public void getMoreData() {

        // The view model is created on first use and reused for later pages.
        if (searchResultCreatorViewModel == null) {
            searchResultCreatorViewModel = new SearchResultCreatorViewModel(context);
        }
        // Calls from the main thread are moved to the app thread pool, and calls from other
        // threads run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    getMoreCreatorDataInternal();
                }
            });
        } else {
            getMoreCreatorDataInternal();
        }
    }

    private void getMoreCreatorDataInternal() {
        synchronized (mLock) {
            // A local copy keeps the null check and the request working on the same reference if
            // destory clears the field meanwhile.
            SearchResultCreatorViewModel viewModel = searchResultCreatorViewModel;
            if (viewModel == null) {
                return;
            }

            // While a request is in flight, further calls are dropped instead of queued; each of
            // the three callbacks clears the flag.
            if (atomicBoolean.get()) {
                return;
            }
            atomicBoolean.set(true);

            // Sends the counter's current value, for example "1" on the first load, and does not
            // advance it yet.
            viewModel.getMoreCreatorData(keyWord, String.valueOf(page.get()), getSearchId(), new SearchResultContract.CreatorViewModelCallBack<SearchResultMergeEntity, SearchResultCreatorEntity.ItemEntity>() {

                @Override
                public void dataError(String msg) {
                    atomicBoolean.set(false);
                    if (iActivityCallBack != null) {
                        iActivityCallBack.onLoadDataFailure(msg);
                    }
                }

                @Override
                public void dataFail() {
                    atomicBoolean.set(false);
                    if (iActivityCallBack != null) {
                        // A failure without a message reports a fixed network hint instead.
                        iActivityCallBack.onLoadDataFailure("请检查网络");
                    }
                }

                @Override
                public void dataSuccess(SearchResultMergeEntity searchResultMergeEntityL, List<SearchResultCreatorEntity.ItemEntity> val) {
                    if (iActivityCallBack != null) {
                        iActivityCallBack.hideLoading();
                    }
                    atomicBoolean.set(false);
                    // Kept for the trace id and experiment tag read by the tracking methods.
                    searchResultMergeEntity = searchResultMergeEntityL;
                    if (searchResultView != null) {
                        // getAndIncrement hands the view the page that was requested and then
                        // advances: the first success passes 1 and leaves the counter at 2.
                        searchResultView.addData(searchResultMergeEntityL, val, page.getAndIncrement());
                    }
                }
            });
        }
    }

    @Override
    public void clickBack(View view) {
        if (iActivityCallBack != null) {
            iActivityCallBack.clickBack(view);
        }
    }

    public String getTraceId() {
        // Prefers the merge entity's own trace id, then the nested creator entity's, and returns
        // an empty string if neither is set.
        if (searchResultMergeEntity != null
                && !TextUtils.isEmpty(searchResultMergeEntity.getTraceId())) {
            return searchResultMergeEntity.getTraceId();
        }
        if (searchResultMergeEntity != null &&
                searchResultMergeEntity.getSearchResultCreatorEntity() != null
                && !TextUtils.isEmpty(searchResultMergeEntity.getSearchResultCreatorEntity().getTraceId())) {
            return searchResultMergeEntity.getSearchResultCreatorEntity().getTraceId();
        }
        return "";
    }

    public String getSearchId() {
        return searchId;
    }

    @Override
    public void clickCreatorItem(View view, String creatorId, String creatorName, String extraOne, String extraTwo, String position) {
        // The set grade comes from the stored user info and the current grade from the shared
        // search utils; "2" is passed as the channel argument.
        buryClickCreatorItem(getSetUserGradeId(), getCurUserGradeId(), keyWord, creatorId, creatorName, "", getMergeEntityExpTag(), position + "", "2");
    }

    void buryClickCreatorItem(String setUserGradeId, String curUserGradeId, String keyWord, String creatorId, String creatorName, String extraOne, String mergeEntityExpTag, String position, String expChannel) {
        // The page and experiment tag are read fresh here; once a load has succeeded, page.get()
        // is one past the last page delivered.
        BuryUtil.click(R.string.click_02_91_001, setUserGradeId, curUserGradeId, keyWord, page.get() + "", getMergeEntityExpTag(), position, expChannel, creatorId, getTraceId(), getSearchId());
    }


    public String getMergeEntityExpTag() {
        return SearchResultCommonUtils.getMergeEntityExpTag(searchResultMergeEntity);
    }

    private String getSetUserGradeId() {
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }

    @Override
    public void buryShowCreatorItem(String creatorId, String creatorName, String extraOne, String keyWord, String extraTwo, String extraThree, String position) {
        // The impression event orders its arguments differently from the click event: creator id
        // before keyword, and creator name after position.
        BuryUtil.show(R.string.show_02_91_001, getSetUserGradeId(), getCurUserGradeId(), creatorId, keyWord, getMergeEntityExpTag(), page.get() + "", position, creatorName, getTraceId(), getSearchId());
    }

    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;

}
