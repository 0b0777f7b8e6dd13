/*
 * Builds the search landing panel: hot-word tags, recommended tags, a folding search-history tag
 * list and a tabbed hot-search ranking list, and passes user actions to the presenter. Data comes
 * in through getHotKeyword, whose presenter callback caches the hot-word entity and then fills
 * both the hot-word tags and the ranking tabs. History arrives through setHistoryWord from the
 * view contract. setPresenter must run before getHotKeyword, and the views bound in initView are
 * given listeners by initEvent from the constructor. Several getters turn the current state into
 * comma-joined strings for analytics events sent through XrsBury, UmsAgentManager and BuryUtil.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.mvp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.speech.entity.SearchKeyWordEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.ISearchIndexCallback;
import com.evrirex.parentsmeeting.modules.contentcenter.search.item.HotSearchTeacherItem;
import com.evrirex.parentsmeeting.modules.contentcenter.search.item.HotSearchWordItem;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.tagview.ExpandFoldTagListView;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagListView;
import com.evrirex.ui.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchHotWordPager extends BasePager implements SearchHotWordContract.ISearchHotWordView {
    private TagListView tlvSearchDiscoverTag;
    private ExpandFoldTagListView etlvSearchHistoryTag;
    private TagListView tlvRecommendTag;
    private ImageButton imgBtnHistoryClear;
    private TextView vHotTitle, tvHistoryTitle;
    private RelativeLayout rlRecommendWordLayout;
    private NestedScrollView mScrollView;
    private LinearLayout llKeywordContent;
    private EditText etSearchInput;
    private ISearchIndexCallback iSearchIndex;
    TabLayout tlHotSearch;
    /**
     * One adapter serves every tab: it is built with the first group's items, and its data is
     * swapped when a tab is selected.
     */
    private RCommonAdapter<MutiHotWordEntity.HotSearchItemEntity> hotSearchAdapter;
    RecyclerView rvHotSearch;
    private SearchHotWordContract.ISearchHotWordPresenter presenter;
    /**
     * This is the same list instance handed to the history view. While folded it ends with
     * mExpandTag, which the expand click removes in place before setting the list again.
     */
    private List<Tag> mHistoryTags;
    /**
     * A placeholder tag that carries only the expand drawable. The history click listener
     * recognises it by that drawable id, not by identity.
     */
    private Tag mExpandTag;
    @Deprecated
    private SearchKeyWordEntity mHotWords;

    /**
     * Analytics hooks handed to the history tag view. They are built in initExpandFoldTLVobj
     * before setBuryObj, so the view never receives null.
     */
    private ExpandFoldTagListView.IBuryExpandFoldTLV eFTLVBuryObj;
    /**
     * Comma-joined history titles, rebuilt by setHistoryWords and read by buryPageEnd. It stays
     * empty until history arrives.
     */
    String histwords = "";
    private DataLoadEntity loadEntity;
    /**
     * 从SearchHotWordPager页面跳转进来的ActivityClassName
     */
    String fromOldActivityString;
    /**
     * 上个页面发过来的热点词
     */
    String hotWordFromLastActivity;
    List<String> historyWord;
    /**
     * 新的热词列表（热点搜索老师类型）
     */
    MutiHotWordEntity mutiHotWordEntity;
    /**
     * 添加的热点搜索列表项名称
     */
    private List<String> hotSearchItemNameList = new ArrayList<>();
    /**
     * 添加的热点搜索 搜索老师、搜索课程名称
     */
    private List<String> hotSearchWordNameList = new ArrayList<>();

    /**
     * Index into the filtered group list for the selected tab. The item-click listener reads it to
     * find which group is on screen. It starts at 0 to match the first group the adapter is built
     * with.
     */
    private int currentHotIndex = 0;

    /**
     * initEvent reads the view fields, so initView must already have bound them by the time
     * super(context) returns. fromOldActivityString is later sent with the hot-word exposure
     * event.
     */
    public SearchHotWordPager(Context context, String fromOldActivityString) {
        super(context);
        this.fromOldActivityString = fromOldActivityString;
        initEvent();
    }

    /**
     * Without this callback, recommended-tag clicks neither search nor read the query, and the
     * page-end event reports an empty query.
     */
    public void setSearchIndexCallback(ISearchIndexCallback iSearchIndex) {
        this.iSearchIndex = iSearchIndex;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.include_course_search_hot_words, null);
        tlvSearchDiscoverTag = (TagListView) view.findViewById(R.id.tlv_course_search_index_search_discover_list);
        vHotTitle = (TextView) view.findViewById(R.id.tv_course_search_index_hot_word_hint);
        tlvRecommendTag = (TagListView) view.findViewById(R.id.tlv_activity_course_search_index_recommendword);
        etlvSearchHistoryTag = (ExpandFoldTagListView) view.findViewById(R.id.tlv_course_search_index_hot_word_history_list);
        mScrollView = (NestedScrollView) view.findViewById(R.id.sv_course_search_index_hot_word_content);

        // History shows two lines while folded; expanding raises the limit to five.
        etlvSearchHistoryTag.setMaxLines(2);

        etlvSearchHistoryTag.setFoldState(true);
        // This must run before setBuryObj, or eFTLVBuryObj would still be null on the next line.
        initExpandFoldTLVobj();
        etlvSearchHistoryTag.setBuryObj(eFTLVBuryObj);

        imgBtnHistoryClear = (ImageButton) view.findViewById(R.id.imgbtn_course_search_index_clear_history);
        tvHistoryTitle = (TextView) view.findViewById(R.id.tv_course_search_index_hot_word_history_title);

        llKeywordContent = (LinearLayout) view.findViewById(R.id.ll_course_search_index_keyword_content);
        rlRecommendWordLayout = (RelativeLayout) view.findViewById(R.id.rl_activity_course_search_index_recommendword);
        tlHotSearch = (TabLayout) view.findViewById(R.id.tl_course_search_index_hot);
        rvHotSearch = (RecyclerView) view.findViewById(R.id.rv_course_search_index_hot);
        // Unselected tabs get the grey colour and the selected tab the dark one. The custom tab
        // views built in setHotSearch copy this colour list.
        int tabNormalColor = mContext.getResources().getColor(R.color.COLOR_999999);
        int tabSelectColor = mContext.getResources().getColor(R.color.COLOR_333333);
        tlHotSearch.setTabTextColors(tabNormalColor, tabSelectColor);
        return view;
    }

    private void initEvent() {
        imgBtnHistoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clearHistoryWord();
                buryClickDeleteHistory();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Starts a search with the tag title, then logs the click with the set grade, current
        // grade, current input text, tag id and title.
        tlvRecommendTag.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                String keyWord = tag.getTitle();
                if (iSearchIndex != null) {
                    iSearchIndex.search(keyWord);
                }
                String searchTagId = tag.getId() + "";
                String setUserGradeId = getSetUserGradeId();
                String curUserGradeId = getCurUserGradeId();
                String query = "";
                if (iSearchIndex != null) {
                    query = iSearchIndex.searchText();
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getResources().getString(R.string.xesmall_1008006), setUserGradeId, curUserGradeId, query, searchTagId, keyWord);

            }
        });
        tlvSearchDiscoverTag.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (presenter != null) {
                    presenter.clickSearch(tagView, tag, mutiHotWordEntity);
                }
            }
        });
        etlvSearchHistoryTag.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // The expand placeholder is identified by its drawable. Any other tag is a real
                // history entry and goes to the presenter.
                if (tag.getLeftDrawableResId() == R.drawable.ic_ui_component_expand_hint) {
                    etlvSearchHistoryTag.setFoldState(false);
                    etlvSearchHistoryTag.setMaxLines(5);
                    // The fold state is changed first, so a later setHistoryWord does not append
                    // another placeholder. Removing the placeholder and setting the tags again
                    // leaves only real entries on screen.
                    mHistoryTags.remove(mExpandTag);
                    etlvSearchHistoryTag.setTags(mHistoryTags);
                    if (eFTLVBuryObj != null) {
                        eFTLVBuryObj.clickExpandFoldTLVBury();
                    }
                } else {
                    if (presenter != null) {
                        presenter.clickHistory(tagView, tag);
                    }
                }
            }
        });
        llKeywordContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.clickKeyWordContent();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setEtSearchInput(EditText etSearchInput) {
        this.etSearchInput = etSearchInput;
    }

    /**
     * setEtSearchInput must have been called first. The field's window token tells the input
     * manager which window's keyboard to hide.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void initData() {
    }


    /**
     * Fetches only while no entity is cached, so calls after a successful load do nothing. History
     * is requested in the same pass. presenter is used without a null check here.
     */
    public void getHotKeyword(String defword) {
        if (mutiHotWordEntity == null) {
            presenter.getHotWord(new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // The first callback argument is the hot-word entity. It is cached before
                    // rendering so the getters and click handlers can read it.
                    mutiHotWordEntity = (MutiHotWordEntity) objData[0];
                    setHotWords(mutiHotWordEntity);
                    setHotSearch(mutiHotWordEntity);
                }
            });
            presenter.getHistoryWord();
        }
    }

    /**
     * Joins every content name, each followed by a comma; for example, names A and B give "A,B,".
     * Returns an empty string when nothing is loaded.
     */
    public String getMutiHotWord() {
        if (mutiHotWordEntity == null || mutiHotWordEntity.getContents() == null) {
            return new String();
        } else {
            List<MutiHotWordEntity.MutilHotWordContent> contents = mutiHotWordEntity.getContents();
            for (int j = 0; j < contents.size(); j++) {
                int icon = contents.get(j).getIcon();
            }
            String mutiword = "";
            for (int i = 0; i < contents.size(); i++) {
                mutiword = mutiword + contents.get(i).getName() + ",";
            }
            return mutiword;
        }

    }

    /**
     * Same join as getMutiHotWord, but keeps only entries whose icon is 1. For example, A (icon
     * 1), B (icon 0) and C (icon 1) give "A,C,".
     */
    public String getMutiHotRecmdWord() {
        if (mutiHotWordEntity == null || mutiHotWordEntity.getContents() == null) {
            return new String();
        } else {
            List<MutiHotWordEntity.MutilHotWordContent> contents = mutiHotWordEntity.getContents();
            for (int j = 0; j < contents.size(); j++) {
                int icon = contents.get(j).getIcon();
            }
            String mutiword = "";
            for (int i = 0; i < contents.size(); i++) {
                MutiHotWordEntity.MutilHotWordContent mutilHotWordContent = contents.get(i);
                if (mutilHotWordContent.getIcon() == 1) {
                    mutiword = mutiword + mutilHotWordContent.getName() + ",";
                }
            }
            return mutiword;
        }

    }

    /**
     * Keeps only groups that are non-null, have a title and have a non-empty list. It then builds
     * the tabs, the title list and the joined item-name list, all indexed the same way. Both the
     * tab bar and the list are hidden when no group survives.
     */
    private void setHotSearch(MutiHotWordEntity mutiHotWordEntity) {
        if (XesEmptyUtils.isEmpty(mutiHotWordEntity.getHotWordContentList())) {
            tlHotSearch.setVisibility(View.GONE);
            rvHotSearch.setVisibility(View.GONE);
            return;
        }
        // Declared final so the listeners below can capture it. Tab positions and currentHotIndex
        // both index into this filtered list.
        final List<MutiHotWordEntity.HotSearchWordEntity> hotSearchList = new ArrayList<>();
        for (MutiHotWordEntity.HotSearchWordEntity hotGroup : mutiHotWordEntity.getHotWordContentList()) {
            if (hotGroup != null && !TextUtils.isEmpty(hotGroup.getTitle()) && !XesEmptyUtils.isEmpty(hotGroup.getSearchList())) {
                hotSearchList.add(hotGroup);
            }
        }
        if (hotSearchList.isEmpty()) {
            tlHotSearch.setVisibility(View.GONE);
            rvHotSearch.setVisibility(View.GONE);
            return;
        }
        tlHotSearch.setVisibility(View.VISIBLE);
        rvHotSearch.setVisibility(View.VISIBLE);
        final int hotSearchLength = hotSearchList.size();

        //在此处获取并添加burynew里面的item列表名称及搜索老师、搜索课程参数
        for (int i = 0; i < hotSearchLength; i++) {
            // The entries were already filtered, so no group is skipped here, and each title lands
            // at the same index as its group.
            if (hotSearchList.get(i) == null || TextUtils.isEmpty(hotSearchList.get(i).getTitle()) || XesEmptyUtils.isEmpty(hotSearchList.get(i).getSearchList())) {
                continue;
            }
            hotSearchWordNameList.add(hotSearchList.get(i).getTitle());
        }
        // Uses the same filter as setHotSearch, so entry i holds the item names of group i. For
        // example, groups [null, A with items x and y] give ["x,y"] for tab 0.
        hotSearchItemNameList = getHotSearchItemNameList(mutiHotWordEntity);

        hotSearchAdapter = new RCommonAdapter<MutiHotWordEntity.HotSearchItemEntity>(mContext, hotSearchList.get(0).getSearchList());
        // With both the word and teacher delegates registered, one adapter can render both kinds
        // of row.
        hotSearchAdapter.addItemViewDelegate(new HotSearchWordItem(mContext));
        hotSearchAdapter.addItemViewDelegate(new HotSearchTeacherItem(mContext));
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvHotSearch.setLayoutManager(layoutManager);
        rvHotSearch.setAdapter(hotSearchAdapter);

        //默认展示第一个,增加曝光
        burySearchTabShow(0, hotSearchList);

        hotSearchAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (presenter != null) {
                    // Checks both the group index and the tapped position, so a position that is
                    // out of range after a data swap is ignored.
                    if (hotSearchList.size() <= currentHotIndex) {
                        return;
                    }
                    List<MutiHotWordEntity.HotSearchItemEntity> mDataList = hotSearchList.get(currentHotIndex).getSearchList();
                    if (XesEmptyUtils.isEmpty(mDataList) || (mDataList.size() <= position) || position < 0) {
                        return;
                    }
                    // The group title is sent as the tab id, and its rank tab id as the tab
                    // position field.
                    String searchTabId = hotSearchList.get(currentHotIndex).getTitle();
                    String searchTabPos = hotSearchList.get(currentHotIndex).getRankTabId();
                    presenter.clickHotSearchListItem(position, mDataList.get(position), searchTabId, searchTabPos);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Removes tabs left from an earlier call before adding one tab per filtered group.
        tlHotSearch.removeAllTabs();
        for (int i = 0; i < hotSearchLength; i++) {
            if (hotSearchList.get(i) == null || TextUtils.isEmpty(hotSearchList.get(i).getTitle()) || XesEmptyUtils.isEmpty(hotSearchList.get(i).getSearchList())) {
                continue;
            }
            TextView tabTextView = new TextView(mContext);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tabTextView.setText(hotSearchList.get(i).getTitle());
            // A custom view replaces the default tab label, so it must take the tab colour list
            // itself to show the selected state.
            ColorStateList colorStateList = tlHotSearch.getTabTextColors();
            tabTextView.setTextColor(colorStateList);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tabTextView.setTypeface(typeface);
            tabTextView.setSingleLine(true);
            tabTextView.setIncludeFontPadding(false);
            TabLayout.Tab tab = tlHotSearch.newTab();
            if (tab != null) {
                tab.setCustomView(tabTextView);
                tlHotSearch.addTab(tab);
            }
        }

        // Selecting a tab swaps the shared adapter's data to that group, records the index for
        // item clicks, and logs an exposure. A position past the end of the list is only tracked.
        tlHotSearch.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (hotSearchList.size() <= position) {
                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                    return;
                }
                List<MutiHotWordEntity.HotSearchItemEntity> tabData = hotSearchList.get(position).getSearchList();
                hotSearchAdapter.updateData(tabData);
                currentHotIndex = position;
                burySearchTabShow(position, hotSearchList);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 热点搜索Tab tab展示埋点
     */
    private void burySearchTabShow(int curIndex, List<MutiHotWordEntity.HotSearchWordEntity> list) {
        // rank_tab_id is added only when the group has one. query carries the group's joined item
        // names and searchlist_type carries its title, both looked up by the same index.
        Map<String, String> map = new HashMap<>();
        map.put("cur_grade_id", getCurUserGradeId());
        map.put("exp_tag", getMergeEntityExpTag());
        String rankTabId = list.get(curIndex).getRankTabId();
        if (!TextUtils.isEmpty(rankTabId)) {
            map.put("rank_tab_id", rankTabId);
        }

        map.put("query", getHotSearchItemName(curIndex));
        map.put("searchlist_type", getHotSearchWordName(curIndex));

        XrsBury.showBury4id("show_02_22_012", map);

    }

    /*--------------start-------------新神策参数 查询字段名称--------------*/
    private String getHotSearchWordName(int index) {
        // Returns empty text for an empty list or an out-of-range index, so the event is still
        // sent.
        if (XesEmptyUtils.isEmpty(hotSearchWordNameList)) {
            return "";
        }
        if (index < 0 || index >= hotSearchWordNameList.size()) {
            return "";
        }
        return hotSearchWordNameList.get(index);
    }

    /**
     * 获取热点词列表搜索老师课程名称，多个名称以","分隔
     */
    private List<String> getHotSearchItemNameList(MutiHotWordEntity mutiHotWordEntity) {
        // setHotSearch has already returned early in this case, so the null result is not reached
        // from there.
        if (XesEmptyUtils.isEmpty(mutiHotWordEntity.getHotWordContentList())) {
            return null;
        }

        List<String> listName = new ArrayList<>();
        int hotWordContentSize = mutiHotWordEntity.getHotWordContentList().size();
        for (int i = 0; i < hotWordContentSize; i++) {
            if (mutiHotWordEntity.getHotWordContentList().get(i) == null ||
                    TextUtils.isEmpty(mutiHotWordEntity.getHotWordContentList().get(i).getTitle())
                    || XesEmptyUtils.isEmpty(mutiHotWordEntity.getHotWordContentList().get(i).getSearchList())) {
                continue;
            }
            List<MutiHotWordEntity.HotSearchItemEntity> hotSearchItemEntities = mutiHotWordEntity.getHotWordContentList().get(i).getSearchList();
            int hotSearchItemEntitySize = hotSearchItemEntities.size();
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < hotSearchItemEntitySize; j++) {
                if (hotSearchItemEntities.get(j) == null || TextUtils.isEmpty(hotSearchItemEntities.get(j).getName())) {
                    continue;
                }
                sb.append(hotSearchItemEntities.get(j).getName());
                sb.append(",");
            }
            // Drops the final comma, so items x and y give "x,y". A group whose items all lack
            // names still adds an empty string, which keeps the indices aligned.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            listName.add(sb.toString());
        }
        return listName;
    }

    private String getHotSearchItemName(int index) {
        if (XesEmptyUtils.isEmpty(hotSearchItemNameList)) {
            return "";
        }
        if (index < 0 || index >= hotSearchItemNameList.size()) {
            return "";
        }
        return hotSearchItemNameList.get(index);
    }

    /*--------------end-------------新神策参数 查询字段名称--------------*/

    void setHotWords(MutiHotWordEntity mutiHotWordEntity) {
        // Hides the hot-word title and tags when there is no content. Otherwise it shows the
        // column name, lets the presenter build the tags, and logs exposure with the joined hot
        // words.
        if (mutiHotWordEntity.getContents() == null || mutiHotWordEntity.getContents().size() == 0) {
            tlvSearchDiscoverTag.setVisibility(View.GONE);
            vHotTitle.setVisibility(View.GONE);
        } else {
            tlvSearchDiscoverTag.setVisibility(View.VISIBLE);
            vHotTitle.setVisibility(View.VISIBLE);
            vHotTitle.setText(mutiHotWordEntity.getColumnName());
            List<Tag> tags = presenter.getTags(mContext, mutiHotWordEntity);
            tlvSearchDiscoverTag.setTags(tags);
            //增加曝光事件
            presenter.buryShowHotWord(getSetUserGradeId(), getCurUserGradeId(), fromOldActivityString, "", getMutiHotWord(), "");
        }

    }

    /**
     * The history views are hidden at once, without waiting for a result from the presenter.
     */
    private void clearHistoryWord() {
        if (loadEntity == null) {
            loadEntity = new DataLoadEntity(mContext);
            loadEntity.setLoadingTip(R.string.loading_tip_default);
        }
        if (presenter != null) {
            presenter.clearHistory();
        }
        etlvSearchHistoryTag.removeAllViews();
        etlvSearchHistoryTag.setVisibility(View.GONE);
        tvHistoryTitle.setVisibility(View.GONE);
        imgBtnHistoryClear.setVisibility(View.GONE);
    }

    //清空历史回调
    private AbstractBusinessDataCallBack clearHistoryCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            etlvSearchHistoryTag.removeAllViews();
            etlvSearchHistoryTag.setVisibility(View.GONE);
            tvHistoryTitle.setVisibility(View.GONE);
            imgBtnHistoryClear.setVisibility(View.GONE);
        }
    };

    public void setHotWordFromLastActivity(String hotWordFromLastActivity) {
        this.hotWordFromLastActivity = hotWordFromLastActivity;
    }

    @Override
    public void setBuryHistroyWord(List<String> stringList, boolean hasMore) {

        // Stores the raw history strings given by the presenter.
        historyWord = stringList;
        String[] strings = new String[stringList.size()];
        for (int i = 0; i < stringList.size(); i++) {
            strings[i] = stringList.get(i);
        }
    }

    @Override
    public void setHistoryWord(List<Tag> tags) {
        // Null or empty input hides the whole history block, including the clear button.
        if (tags == null || tags.size() == 0) {
            tvHistoryTitle.setVisibility(View.GONE);
            etlvSearchHistoryTag.setVisibility(View.GONE);
            imgBtnHistoryClear.setVisibility(View.GONE);
            return;
        }
        // While folded, the placeholder is appended to the caller's own list, which is then kept
        // as mHistoryTags, so that list must be modifiable.
        if (etlvSearchHistoryTag.isFold()) {
            mExpandTag = new Tag();
            mExpandTag.setLeftDrawableResId(R.drawable.ic_ui_component_expand_hint);
            tags.add(mExpandTag);
        }
        mHistoryTags = tags;
        setHistoryWords(mHistoryTags);
        etlvSearchHistoryTag.setVisibility(View.VISIBLE);
        tvHistoryTitle.setVisibility(View.VISIBLE);
        imgBtnHistoryClear.setVisibility(View.VISIBLE);
        etlvSearchHistoryTag.setTags(mHistoryTags);
    }

    /**
     * Rebuilds histwords from scratch and skips tags with empty titles. For example, titles a and
     * b give "a,b".
     */
    private void setHistoryWords(List<Tag> tags) {
        histwords = "";
        for (int i = 0; i < tags.size(); i++) {
            String title = tags.get(i).getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            } else {
                if (i != 0) {
                    histwords = histwords + "," + title;
                } else {
                    histwords = histwords + title;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private String getSetUserGradeId() {
        // Reads the grade code from the stored user info, so that user entity must be present.
        return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
    }

    private String getCurUserGradeId() {
        return SearchResultCommonUtils.getCurGradeId();
    }


    public void buryPageStart(Class clazz) {
        XrsBury.onFragmentPvStart(clazz);
    }

    /**
     * A failed JSON put is caught and printed, so the page-end event still goes out with the
     * fields added before the failure.
     */
    public void buryPageEnd(Class clazz) {
        String query = "";
        if (iSearchIndex == null) {
            query = "";
        } else {
            query = iSearchIndex.searchText();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("set_grade_id", getSetUserGradeId());
            object.put("cur_grade_id", getCurUserGradeId());
            object.put("default_word_list", "");
            object.put("hot_word_list", getMutiHotWord());
            object.put("history_words_list", histwords);
            object.put("query", query);
            object.put("exp_tag", getMergeEntityExpTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(clazz, object.toString());

    }

    /**
     * Always returns an empty string. Every event's exp_tag field comes from this one method.
     */
    public String getMergeEntityExpTag() {
        return "";
    }

    private void buryClickDeleteHistory() {
        // Logs the history-delete click with both grades and the joined hot words.
        BuryUtil.click(R.string.click_02_22_009, getSetUserGradeId(), getCurUserGradeId(), getMutiHotWord(), "");
    }

    @Override
    public void setPresenter(SearchHotWordContract.ISearchHotWordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed together with the pager.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Both hooks report the current grade and exp tag. The click hook is also called by the expand
     * handler in initEvent.
     */
    private void initExpandFoldTLVobj() {
        eFTLVBuryObj = new ExpandFoldTagListView.IBuryExpandFoldTLV() {
            @Override
            public void clickExpandFoldTLVBury() {
                Map<String, String> map = new HashMap<>();
                map.put("cur_grade_id", getCurUserGradeId());
                map.put("exp_tag", getMergeEntityExpTag());
                XrsBury.clickBury4id("click_02_22_011", map);

            }

            @Override
            public void showExpandFoldTLVBury() {
                Map<String, String> map = new HashMap<>();
                map.put("cur_grade_id", getCurUserGradeId());
                map.put("exp_tag", getMergeEntityExpTag());
                XrsBury.showBury4id("show_02_22_011", map);
            }

        };
    }
}
