/*
 * Drives the recommendation part of the search result screen. It sends paged search requests
 * through a view model it creates on first use, hands each result entity to the attached view,
 * turns recommended keywords into styled tags, and passes tag clicks to the activity/fragment
 * bridge. The last result entity is shared state: it comes from setEntity or from a successful
 * search, and supplies the exp tag, trace id and search id for every tracking event. Call setView
 * before search so results have somewhere to go. After destory, callbacks still running find no
 * view and discard their data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import android.content.Context;
import android.view.View;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeViewModel;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.widget.tagview.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchResultRecmdPresenter implements SearchResultContract.ISearchResultRecmdPresenter {
    Context mContext;
    SearchResultContract.ISearchResultRecmdView searchResultRecmdView;
    SearchResultContract.IActivityFragmentBridge iSearchIndex;
    /**
     * Page number sent with each request. It starts at 1, and while it is 1 the request carries an
     * empty search id.
     */
    AtomicInteger page = new AtomicInteger(1);
    SearchHotWordHttpManager searchHotWordHttpManager;
    CourseSearchHttpParser courseSearchHttpParser;
    SearchResultMergeViewModel viewModel;
    String keyWord;
    /**
     * Guards the check-and-set of atomicBoolean in search, so two callers cannot both see it as
     * false.
     */
    private Object mLock = new Object();
    /**
     * Null until setEntity or a successful search. While it is null, the trace id and search id
     * getters return an empty string.
     */
    SearchResultMergeEntity searchResultMergeEntity;
    protected BaseApplication mBaseApplication;
    String searchId;
    protected ShareDataManager mShareDataManager;

    /**
     * True while a search request is in flight. It is set in search and cleared in every callback.
     */
    AtomicBoolean atomicBoolean = new AtomicBoolean(false);

    /**
     * The HTTP manager and parser built here are handed to the view model on the first search.
     * keyWord is the original query attached to the course and click events.
     */
    public SearchResultRecmdPresenter(Context mContext, String keyWord, SearchResultContract.IActivityFragmentBridge iSearchIndex) {
        this.mContext = mContext;
        this.iSearchIndex = iSearchIndex;
        searchHotWordHttpManager = new SearchHotWordHttpManager(mContext);
        courseSearchHttpParser = new CourseSearchHttpParser();
        this.keyWord = keyWord;
    }

    public void buryShowResulRecmdWordPager() {

    }

    @Override
    public void setEntity(SearchResultMergeEntity searchResultMergeEntity) {
        this.searchResultMergeEntity = searchResultMergeEntity;
    }

    /**
     * Records that recommended words were shown. Apart from the two grade ids, the other values
     * come from wordInput, recommendWords and the current entity.
     */
    @Override
    public void buryShowResultRecmdWord(String wordInput, String recommendWordsId, String recommendWords) {
        BuryUtil.show(R.string.show_02_24_001,
                getSetUserGradeId(),
                getCurUserGradeId(),
                wordInput,
                getMergeEntityExpTag(),
                recommendWords,
                getTraceId(),
                getSearchId()
        );
    }

    /**
     * Uses the stored keyWord as the query rather than a parameter, together with courseId,
     * recommendWordsId and extra.
     */
    @Override
    public void buryShowResultRecmdCourse(String showPosition, String courseId, String recommendWordsId, String extraInfo, String extra) {
        BuryUtil.show(R.string.show_02_24_002,
                getSetUserGradeId(),
                getCurUserGradeId(),
                keyWord,
                courseId,
                recommendWordsId,
                getMergeEntityExpTag(),
                extra,
                getTraceId(),
                getSearchId());
    }

    /**
     * Records that the no-result page was shown, with the caller's word, type and word id.
     */
    @Override
    public void buryShowResultNoResultPager(String wordInput, String type, String wordsId, String extraInfo) {
        BuryUtil.show(R.string.show_02_24_003,
                getSetUserGradeId(),
                getCurUserGradeId(),
                wordInput,
                type,
                wordsId,
                getMergeEntityExpTag(),
                getTraceId(),
                getSearchId());
    }

    public String getMergeEntityExpTag() {
        return SearchResultCommonUtils.getMergeEntityExpTag(searchResultMergeEntity);
    }

    /**
     * Builds one Tag per keyword, using the list index as the tag id; clickTag later reports that
     * id as the recommended-word id. For example, ["math","art"] gives tags 0 and 1. Padding is
     * 16dp left and right and 1dp top and bottom, converted to pixels. Returns null for a null or
     * empty list, and the caller replaces that with an empty list.
     */
    @Override
    public List<Tag> setRecommendKeys(List<String> recommendKeys) {
        if (recommendKeys != null && !recommendKeys.isEmpty()) {
            List<Tag> tags = new ArrayList<>();
            for (int i = 0; i < recommendKeys.size(); i++) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setBackgroundResId(R.drawable.shape_corners_16_solid_fafafa);
                tag.setChecked(false);
                tag.setTextSize(12);
                tag.setTextColor(R.color.COLOR_858C96);
                tag.setTitle(recommendKeys.get(i));
                tag.setLeftPadding(XesDensityUtils.dp2px(16));
                tag.setRightPadding(XesDensityUtils.dp2px(16));
                tag.setTopPadding(XesDensityUtils.dp2px(1));
                tag.setBottomPadding(XesDensityUtils.dp2px(1));
                tags.add(tag);
            }
            return tags;
        }
        return null;
    }

    /**
     * Only the first view is kept, and later calls are ignored until destory clears it.
     */
    @Override
    public void setView(SearchResultContract.ISearchResultRecmdView searchResultRecmdView) {
        if (this.searchResultRecmdView == null) {
            this.searchResultRecmdView = searchResultRecmdView;
        }
    }

    /**
     * Every callback and click path checks these references for null, so after this call results
     * are dropped and the bridge is skipped.
     */
    @Override
    public void destory() {
        iSearchIndex = null;
        searchResultRecmdView = null;
        mContext = null;
    }

    @Override
    public void search(String content) {
        // Created lazily and reused for every later search.
        if (viewModel == null) {
            viewModel = new SearchResultMergeViewModel(searchHotWordHttpManager, courseSearchHttpParser);
        }
        synchronized (mLock) {
            // A call made while a request is still pending returns here without sending another
            // request.
            if (atomicBoolean.get()) {
                return;
            }
            atomicBoolean.set(true);
            if (searchResultRecmdView != null) {
                searchResultRecmdView.showLoading();
                searchResultRecmdView.setKeyWord(content);
            }
            // The first page sends an empty search id; later pages send the search id of the
            // current entity.
            String searchIdPost = page.get() == 1 ? "" : getSearchId();
            viewModel.getSearResult(content, "" + page.get(), searchIdPost, new AbstractBusinessDataCallBack() {

                @Override
                public void onDataSucess(Object... objData) {
                    // Cleared before the view check, so the next search can start even if the view
                    // has been detached.
                    atomicBoolean.set(false);

                    if (searchResultRecmdView != null) {
                        // Assumes the first callback value is a SearchResultMergeEntity. The
                        // entity is only stored while a view is attached; otherwise the tracking
                        // ids keep the older entity.
                        searchResultMergeEntity = (SearchResultMergeEntity) objData[0];
                        searchResultRecmdView.addData(searchResultMergeEntity);
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    atomicBoolean.set(false);

                    if (searchResultRecmdView != null) {
                        searchResultRecmdView.onLoadDataFailure(failMsg);
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg, int operationSorl) {
                    // This variant clears the flag and defers to the base class, but does not
                    // notify the view.
                    atomicBoolean.set(false);
                    super.onDataFail(errStatus, failMsg, operationSorl);
                }
            });
        }
    }

    /**
     * Passes the tag title to the bridge, which acts on it as a tapped search word. The click is
     * still recorded after destory.
     */
    @Override
    public void clickTag(View content, Tag tag) {
        if (iSearchIndex != null) {
            iSearchIndex.simulatedClickTag(content, tag.getTitle());
        }
        buryClickRecommendTag(tag.getTitle(), "" + tag.getId());
    }

    public String getTraceId() {
        if (searchResultMergeEntity != null) {
            return searchResultMergeEntity.getTraceId();
        }
        return "";
    }

    public String getSearchId() {
        if (searchResultMergeEntity != null) {
            return searchResultMergeEntity.getSearchid();
        }
        return "";
    }

    /**
     * The position is sent to tracking as a decimal string.
     */
    @Override
    public void clickItem(View content, int position, String courseId) {
        buryClickRecommendCourse("" + position, courseId);
    }

    private void buryClickRecommendTag(String word, String recommendWordsId) {
        BuryUtil.click(R.string.click_02_24_001,
                getSetUserGradeId(),
                getCurUserGradeId(),
                keyWord,
                word,
                recommendWordsId,
                getMergeEntityExpTag(),
                getTraceId(),
                getSearchId()
        );
    }

    /**
     * The grade saved on the logged-in user's info, unlike the current grade that
     * SearchResultCommonUtils supplies.
     */
    private String getSetUserGradeId() {
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }

    /**
     * location is the item position from clickItem.
     */
    private void buryClickRecommendCourse(String location, String courseId) {
        BuryUtil.click(R.string.click_02_24_002,
                getSetUserGradeId(),
                getCurUserGradeId(),
                keyWord,
                location,
                courseId,
                getMergeEntityExpTag(),
                getTraceId(),
                getSearchId()


        );
    }
}
