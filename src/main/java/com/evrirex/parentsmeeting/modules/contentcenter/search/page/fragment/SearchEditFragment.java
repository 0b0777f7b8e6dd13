/*
 * Runs a search input screen made of an edit-and-voice bar, a hot-word and history panel, and a
 * list of prefix suggestions, and hands finished searches to the hosting activity through a
 * bridge. onCreateView builds the voice page and its presenter first, then initData reads the
 * arguments and picks one of three starts: run the passed keyword, show suggestions for a
 * prefilled word, or show hot words. Typed text arrives in changeEditText. Non-empty text asks for
 * prefix suggestions, which come back asynchronously through HotSugDataCallBack and are drawn by
 * setSugWordData, while empty text brings back the hot-word panel. The allowSugShowing flag, set
 * by search and showSugView and cleared whenever the hot-word panel is shown, decides whether a
 * late suggestion result is still drawn. The hot-word presenter and pager are created lazily as a
 * pair and released in onDestroyView.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.http.CourseSearchBll;
import com.evrirex.parentsmeeting.modules.contentcenter.search.item.PrefixesWordItem;
import com.evrirex.parentsmeeting.modules.contentcenter.search.item.SearchThroughItem;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseSearchEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchThroughEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp.SearchHotWordPager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp.SearchHotWordPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp.SearchHotWordViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.CourseSearchHttpParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.HotSugEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePage;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage.SearchEditVoicePresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed as the callback to the voice page, its presenter, and the hot-word presenter and pager,
 * so user input and taps in those parts come back through the interface methods below.
 */
public class SearchEditFragment extends Fragment implements SearchResultContract.ISearchVoiceBar {
    private Logger logger = LoggerFactory.getLogger("SearchEditFragment");
    ConstraintLayout rlSugLayout;
    private RecyclerView rcySugView;
    String from;
    SearchEditVoicePage searchEditVoicePage;
    private SearchHotWordPresenter searchHotWordPresenter;
    private SearchHotWordPager searchHotWordPager;
    SearchEditVoicePresenter searchEditVoicePresenter;
    private FrameLayout flSearchHotWordContainer;
    /**
     * Null until the first suggestion response, then replaced by each response. Items of view type
     * 1 run a search when tapped and items of view type 2 open a jump link.
     */
    private List<SearchThroughEntity> keyWordList;
    private CourseSearchBll courseSearchBll;
    /**
     * Read from the "homeSearchWord" argument. It is used as the edit hint, passed to the pager
     * and presenter, and compared with tapped words in simulatedClick.
     */
    String fromOldActivityString;
    String fromOldPageEditString;
    String schemaFromLastActivity;
    /**
     * Last suggestion response. Its exp tag is read by the suggestion show and click analytics.
     */
    HotSugEntity hotSugEntity;
    String editWord;
    private String inputWord;
    private Activity mActvity;
    /**
     * True only while suggestions for the current text may be drawn. Showing the hot-word panel
     * clears it, so a suggestion response that arrives afterwards is ignored.
     */
    private boolean allowSugShowing = false;
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * The bridge is kept in a field, not in the bundle. Every bridge call is null-guarded, so
     * without a bridge, searches, back presses and keyboard requests do not reach the activity.
     */
    public static SearchEditFragment getInstance(SearchResultContract.IActivityFragmentBridge activityFragmentBridge, Bundle bundle) {
        SearchEditFragment fragment = new SearchEditFragment();
        fragment.setArguments(bundle);
        fragment.setiActivityFragmentBridge(activityFragmentBridge);
        return fragment;
    }

    private SearchResultContract.IActivityFragmentBridge iActivityFragmentBridge;

    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured at attach so that every view, helper and network object created later has a
        // context. onCreateView therefore relies on this having run first.
        mActvity = getActivity();
    }

    public void setiActivityFragmentBridge(SearchResultContract.IActivityFragmentBridge iActivityFragmentBridge) {
        this.iActivityFragmentBridge = iActivityFragmentBridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initItemView must run before initData, because initData calls into searchEditVoicePage.
        // The show event is sent last so that fromOldActivityString has already been read from the
        // arguments.
        View view = inflater.inflate(R.layout.fragment_search_edit_page, container, false);
        initItemView(view);
        initListener();
        initData();
        buryShowSearch(getSetUserGradeId(), getCurUserGradeId(), fromOldActivityString, "");
        return view;
    }


    void initItemView(View view) {
        // fromOldActivityString is still null at this point because initData has not read it yet.
        // initData passes it to the pager afterwards.
        if (searchHotWordPresenter == null) {
            createHotWordContract();
        }
        searchEditVoicePage = new SearchEditVoicePage(mActvity, this, view, fromOldActivityString);
        // The voice presenter shares the hot-word presenter created just above, so this order
        // matters.
        searchEditVoicePresenter = new SearchEditVoicePresenter(mActvity, this, searchEditVoicePage, fromOldActivityString, schemaFromLastActivity, searchHotWordPresenter);
        rcySugView = view.findViewById(R.id.rv_activity_course_search_index_sug);
        rlSugLayout = view.findViewById(R.id.ct_activity_course_search_index_sug);
        flSearchHotWordContainer = view.findViewById(R.id.fl_course_search_hot_words_container);
    }

    void initListener() {
    }

    void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Argument keys: "homeSearchWord" is the suggested word, "hotWordSchema" is its link,
        // "keyword" runs a search at once, and "editWord" prefills the box.
        fromOldActivityString = bundle.getString("homeSearchWord");
        if (fromOldActivityString != null && searchHotWordPager != null) {
            searchHotWordPager.setHotWordFromLastActivity(fromOldActivityString);
        }
        schemaFromLastActivity = bundle.getString("hotWordSchema");
        String searchKeyWord = bundle.getString("keyword");
        from = bundle.getString("from");
        editWord = bundle.getString("editWord");

        if (!TextUtils.isEmpty(fromOldActivityString)) {
            searchEditVoicePage.setHint(fromOldActivityString);
        }
        searchEditVoicePresenter.setFromOldActivityString(fromOldActivityString);//首页热点词汇
        searchEditVoicePresenter.setFromOldActivityScheme(schemaFromLastActivity);//首页跳转
        // For example, keyword "math" searches at once. With no keyword and editWord "ma", the box
        // is filled, suggestions for "ma" are requested and the keyboard is raised. With neither,
        // the hot-word panel loads with the current text and the keyboard is raised.
        if (TextUtils.isEmpty(searchKeyWord)) {
            if (TextUtils.isEmpty(editWord)) {
                setSearchHotWordPagerIfNotExist();
                setEditTextHintFromLastActivity();
                getHotWord(getInputWord(), true);
                searchEditVoicePage.showSoftInput();
            } else {
                searchEditVoicePage.setEditText(editWord);
                showSugView(editWord);
                searchEditVoicePage.requestFocus();
                searchEditVoicePage.showSoftInput();
            }
        } else {
            search(searchKeyWord);
        }
        // Runs after every branch, so in the keyword branch it overrides the value of true that
        // search set.
        searchEditVoicePage.showVoiceOrDelete(false);
    }

    public void requestFocus(){
        if (searchEditVoicePage != null){
            searchEditVoicePage.requestFocus();
        }
    }

    /**
     * Returns "" when the page does not exist yet. It also stores the result in the inputWord
     * field on every call.
     */
    String getInputWord() {
        inputWord = "";
        if (searchEditVoicePage != null) {
            inputWord = searchEditVoicePage.getInputWord();
        }
        return inputWord;
    }

    public void addHistoryWord(String inputWord) {
        if (searchHotWordPresenter != null) {
            searchHotWordPresenter.addHistoryWord(inputWord);
        }
    }

    /**
     * Shows the panel, reloads history, hides the suggestion list, and clears allowSugShowing so
     * that pending suggestion results stay hidden.
     */
    public void showHotWordPager() {
        flSearchHotWordContainer.setVisibility(View.VISIBLE);
        if (searchHotWordPresenter != null) {
            searchHotWordPresenter.getHistroyWord(true);
        }

        allowSugShowing = false;
        rlSugLayout.setVisibility(View.GONE);
    }

    /**
     * Same as showHotWordPager, but asks the presenter to refresh history rather than load it.
     */
    public void refreshHotWordPager() {
        flSearchHotWordContainer.setVisibility(View.VISIBLE);
        if (searchHotWordPresenter != null) {
            searchHotWordPresenter.refreshHistoryWord(true);
        }

        allowSugShowing = false;
        rlSugLayout.setVisibility(View.GONE);
    }

    @Override
    public void changeEditText(String s) {
        if (!TextUtils.isEmpty(s)) {
            showSugView(s);
        } else {
            setSearchHotWordPagerIfNotExist();
            showHotWordPager();
            searchHotWordPager.getHotKeyword("");
        }
        softKeyBoardPopup();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (searchHotWordPager != null) {
            searchHotWordPager.buryPageStart(getClass());
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchHotWordPager != null) {
            searchHotWordPager.buryPageEnd(getClass());
        }
    }

    /**
     * Called from the suggestion callback with the text present when the response arrives, which
     * is not necessarily the text that made the request.
     */
    private void setSugWordData(String inputWord) {
        logger.d("setSugWordData allowSugShowing:" + allowSugShowing);
        if (!allowSugShowing) {
            return;
        }
        // A new adapter and layout manager are built for each response. The prefix item is given
        // the input word, and the through item covers the other row type.
        if (keyWordList != null && !TextUtils.isEmpty(inputWord)) {
            RCommonAdapter<SearchThroughEntity> rCommonAdapter = new RCommonAdapter<>(mActvity, keyWordList);
            PrefixesWordItem prefixesWordItem = new PrefixesWordItem(mActvity, inputWord);
            rCommonAdapter.addItemViewDelegate(prefixesWordItem);
            SearchThroughItem throughItem = new SearchThroughItem(mActvity);
            rCommonAdapter.addItemViewDelegate(throughItem);
            rcySugView.setAdapter(rCommonAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActvity);
            rcySugView.setLayoutManager(linearLayoutManager);
            rlSugLayout.setVisibility(View.VISIBLE);
            rCommonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // keyWordList is read when the click happens, so a newer response may have
                    // replaced it since the adapter was built. The size check keeps the index in
                    // range.
                    if (position < keyWordList.size()) {
                        if (searchHotWordPresenter == null) {
                            createHotWordContract();
                        }
                        // View type 1 searches the title, adds it to history and sends a click
                        // event. View type 2 opens the item's jump and sends the same event id
                        // with a field map. Any other type does nothing.
                        if (keyWordList.get(position).getViewType() == 1) {
                            search(keyWordList.get(position).getTitle());
                            searchHotWordPresenter.addHistoryWord(keyWordList.get(position).getTitle());
                            //Tag: click_02_22_005 name: 联想词点击行为
                            buryClickSug("" + position, keyWordList.get(position).getTitle(), hotSugEntity.getExpTag() + ",", searchText());
                        } else if (keyWordList.get(position).getViewType() == 2) {
                            TemplateUtil.jumpScheme(mActvity, keyWordList.get(position).getJump());
                            //Tag: click_02_22_005 name: 联想词点击行为
                            Map<String, String> map = new LinkedHashMap<>();
                            map.put("query", searchText());
                            map.put("set_grade_id", getSetUserGradeId());
                            map.put("cur_grade_id", getCurUserGradeId());
                            map.put("order_id", "" + position);
                            map.put("exp_tag", hotSugEntity.getExpTag());
                            map.put("zhida", keyWordList.get(position).getTitle());
                            XrsBury.clickBury4id("click_02_22_005", map);
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        // The show event is sent even when the list is null or the input is empty, as long as the
        // flag allowed it. For titles "a" and "b" the candidates string is "a,b,", and a comma is
        // also appended to the exp tag. Any exception is printed and swallowed.
        try {
            //Tag: show_02_22_010 name: 联想词展现
            StringBuilder stringBuilder = new StringBuilder();
            if(keyWordList!=null) {
                for (int i = 0; i < keyWordList.size(); i++) {
                    stringBuilder.append(keyWordList.get(i).getTitle()).append(",");
                }
            }
            buryShowSug(inputWord,stringBuilder.toString(),hotSugEntity.getExpTag()+",");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the pair if it is missing, then always clears the container and re-adds the pager's
     * root view filling it. This runs on every call, even when the pager already exists.
     */
    private void setSearchHotWordPagerIfNotExist() {
        if (searchHotWordPager == null) {
            createHotWordContract();
        }

        flSearchHotWordContainer.removeAllViews();
        flSearchHotWordContainer.addView(searchHotWordPager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    /**
     * Presenter and pager are created together and only once per view, keyed on the presenter. Both report
     * back to this fragment.
     */
    void createHotWordContract() {
        if (searchHotWordPresenter == null) {
            searchHotWordPresenter = new SearchHotWordPresenter(mActvity, createSearchViewModel());
            searchHotWordPresenter.setSearchIndexCallback(this);
            searchHotWordPager = new SearchHotWordPager(mActvity, fromOldActivityString);
            if (fromOldActivityString != null) {
                searchHotWordPager.setHotWordFromLastActivity(fromOldActivityString);
            }
            // The presenter gets the pager as its view only after the pager has been built.
            searchHotWordPresenter.setView(searchHotWordPager);
            searchHotWordPager.setSearchIndexCallback(this);
        }
    }

    /**
     * Builds a new HTTP manager and parser on every call. It is called only when the presenter is
     * created.
     */
    SearchHotWordViewModel createSearchViewModel() {
        return new SearchHotWordViewModel(new SearchHotWordHttpManager(mActvity), new CourseSearchHttpParser());
    }

    @Override
    public void clickBack() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.onUserBack();
        }
    }

    @Override
    public void buryChannelVideoClick(String videoId, String videoName) {

    }

    @Override
    public void buryChannelPackageClick(String id, String name) {

    }

    @Override
    public void buryChannelCourseClick(String id, String name) {

    }

    @Override
    public void buryChannelCreatorClick(String creatorId) {

    }

    @Override
    public void buryChannelBrandClick(String brandId) {

    }

    @Override
    public boolean searchResult(CourseSearchEntity entity, String keyword) {
        return false;
    }

    /**
     * Lets the voice page act on an empty edit box, for example after the activity clears it.
     */
    public void checkEditTextEmpty() {
        if (searchEditVoicePage != null) {
            searchEditVoicePage.perfromIfEditTextEmpty();
        }
    }

    @Override
    public void clickEditText() {
        softKeyBoardPopup();
    }

    @Override
    public void hideVoiceView() {
        softKeyBoardHide();
    }

    private void softKeyBoardHide() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.hideKeyBoard();
        }
    }

    private void softKeyBoardPopup() {
        if (iActivityFragmentBridge != null) {
            iActivityFragmentBridge.softKeyBoardPopup();
        }
    }

    @Override
    public void clickHistoryTag(View view, String text) {

    }

    /**
     * The query is passed first to BuryUtil, although callers give it as the last argument.
     */
    private void buryClickSug(String order, String tag, String contextKey,String query) {
        BuryUtil.click(R.string.click_02_22_005, query, getSetUserGradeId(), getCurUserGradeId(), order, tag, contextKey);
    }

    public void setText(String s) {

    }

    @Override
    public void search(String keyWord) {
        search(keyWord, false);
    }

    public void showVoiceSearch() {
        if (searchEditVoicePage != null) {
            searchEditVoicePage.showVoiceSearch();
        }
    }

    @Override
    public void search(String keyWord, boolean isEditAble) {

        this.allowSugShowing = isEditAble;
        if (searchEditVoicePage != null) {
            searchEditVoicePage.setSelection(keyWord);
            if (!isEditAble) {
                searchEditVoicePage.clearFocus();
            }
        }
        if (!allowSugShowing) {
            if (searchEditVoicePage != null) {
                searchEditVoicePage.hideSoftInput();
            }
        }
        // The panel is built or re-attached before its visibility is changed, because initData can
        // reach this point before any pager exists.
        setSearchHotWordPagerIfNotExist();
        if (!allowSugShowing) {
            rlSugLayout.setVisibility(View.GONE);
        } else {
            rlSugLayout.setVisibility(View.VISIBLE);
        }
        if (allowSugShowing) {
            showHotWordPager();
        } else {
            flSearchHotWordContainer.setVisibility(View.GONE);
        }
        // The keyboard is hidden again and the search is handed to the activity only when a bridge
        // is set.
        if (iActivityFragmentBridge != null) {
            if (searchEditVoicePage != null) {
                searchEditVoicePage.hideSoftInput();
            }
            iActivityFragmentBridge.search(keyWord);
        }
        if (searchEditVoicePage != null) {
            searchEditVoicePage.showVoiceOrDelete(!isEditAble);
            searchEditVoicePage.showBackOrCancel(!isEditAble);
        }
    }

    @Override
    public String searchText() {
        return getInputWord();
    }

    void showSugView(String inputWord) {
        // Null counts as empty. For "ma", the flag is set, the list is shown and a request is
        // sent. Note that it sends the page's current text, not this argument.
        allowSugShowing = !TextUtils.isEmpty(inputWord == null ? "" : inputWord);
        if (!allowSugShowing) {
            showHotWordPager();
            return;
        }

        rlSugLayout.setVisibility(View.VISIBLE);
        if (courseSearchBll == null) {
            // Created once on first use and kept across views.
            courseSearchBll = new CourseSearchBll(mActvity);
        }
        courseSearchBll.getPrefixesWord(searchEditVoicePage.getInputWord(), new HotSugDataCallBack(this));
    }

    @Override
    public void getHotWord(String inputWord, boolean isRefresh) {
        // When isRefresh is true the panel is also shown, which hides suggestions. The pager then
        // loads hot keywords for the given word.
        setSearchHotWordPagerIfNotExist();
        if (isRefresh) {
            showHotWordPager();
        }
        searchHotWordPager.getHotKeyword(inputWord);
    }

    @Override
    public void simulatedClick(View view, String text) {
        if (searchHotWordPresenter != null && !TextUtils.isEmpty(text)) {
            searchHotWordPresenter.addHistoryWord(text);
        }
        if (!TextUtils.isEmpty(text) && text.equals(fromOldActivityString) && !TextUtils.isEmpty(schemaFromLastActivity)) {
            if (searchEditVoicePage != null) {
                searchEditVoicePage.setEditText(text);
            }
            JumpBll.getInstance(mActvity).startMoudle(Uri.parse(schemaFromLastActivity));

        } else {
            search(text);
        }

    }

    public void showSoftBoard() {
        if (searchEditVoicePage != null) {
            searchEditVoicePage.showSoftInput();
        }
    }

    @Override
    public IBinder getEditTextWindowToken() {
        if (searchEditVoicePage != null) {
            return searchEditVoicePage.getEditTextWindowToken();
        }
        return null;
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the fragment
     * alive. If the fragment has been collected, the result is dropped.
     */
    public static class HotSugDataCallBack extends AbstractBusinessDataCallBack {
        private WeakReference<SearchEditFragment> hotSugDataCallBackWeakReference;

        public HotSugDataCallBack(SearchEditFragment fragment) {
            hotSugDataCallBackWeakReference = new WeakReference<SearchEditFragment>(fragment);
        }

        @Override
        public void onDataSucess(Object... objData) {
            if (hotSugDataCallBackWeakReference.get() != null) {
                SearchEditFragment fragment = hotSugDataCallBackWeakReference.get();
                // Expects the first result object to be a HotSugEntity. The list and entity are
                // stored before drawing so that the click and show analytics can read them.
                fragment.hotSugEntity = (HotSugEntity) objData[0];
                fragment.keyWordList = fragment.hotSugEntity.getThroughEntities();
                fragment.setSugWordData(fragment.searchEditVoicePage.getInputWord());
            }
        }
    }

    /**
     * Leaves the hint unchanged when the page or the home word is missing.
     */
    void setEditTextHintFromLastActivity() {
        if (searchEditVoicePage != null) {
            if (!TextUtils.isEmpty(fromOldActivityString)) {
                searchEditVoicePage.setHint(fromOldActivityString);
            }
        }
    }

    /**
     * Sends the candidates before the query, the reverse of this method's argument order.
     */
    private void buryShowSug(String query, String candidates,String expTag) {
        BuryUtil.show(R.string.show_02_22_010, getSetUserGradeId(), getCurUserGradeId(), candidates,query,expTag);
    }

    private String getSetUserGradeId() {
        // The set grade is reported only for a logged-in user and is "" otherwise. The current
        // grade is always reported.
        return AppBll.getInstance().isAlreadyLogin() ? SearchResultCommonUtils.getSetGradeId() : "";
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchEditVoicePage != null) {
            searchEditVoicePage.destory();
        }
        if (searchEditVoicePresenter != null) {
            searchEditVoicePresenter.destory();
        }
        if (searchHotWordPresenter != null) {
            searchHotWordPresenter.destroy();
            searchHotWordPresenter = null;
        }
        if (searchHotWordPager != null) {
            searchHotWordPager.onDestroy();
            searchHotWordPager = null;
        }
    }

    public void clearExitText() {
        if (searchEditVoicePage != null) {
            // Setting "" empties the box for the caller, for example when the activity resets the
            // screen.
            searchEditVoicePage.setEditText("");
        }
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private void buryShowSearch(String setId, String curId, String query,String expTag) {
        // Sent once per view creation with an empty exp tag, and the home word as the query.
        BuryUtil.show(R.string.show_02_22_006, setId, curId, query,expTag);
    }

    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
