/*
 * Builds the no-result recommendation section. It inflates a layout, shows recommended keywords as
 * tags produced by the presenter, and sends tag clicks back to that presenter. A course title is
 * shown or hidden depending on the result's recommendation type. The constructor must finish
 * inflating before it wires the click listener, because the listener is attached to the inflated
 * tag list.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagListView;
import com.evrirex.ui.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 无结果
 */
public class SearchResultRecmdWordPager {
    /**
     * Root of the inflated layout, handed out through getView.
     */
    View mView;
    private Context mContext;
    SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter;
    SearchResultMergeEntity entity;
    private TagListView tlvRecommendKeys;

    private View vRecommendKeys;
    private View vRecommendCourseTitle;
    private String keyWord;

    /**
     * initView must run before initEvent, because the listener is set on the tag list that
     * initView finds.
     */
    public SearchResultRecmdWordPager(Context mContext, ViewGroup viewGroup, String keyWord, SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
        this.mContext = mContext;
        this.searchResultRecmdPresenter = searchResultRecmdPresenter;
        this.keyWord = keyWord;
        initView(mContext, viewGroup);
        initEvent();
    }

    private void initView(Context mContext, ViewGroup viewGroup) {

        // Inflated with attachToRoot false, so the caller must add the returned view to a parent.
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_content_search_no_result_word_recmd, viewGroup, false);
        tlvRecommendKeys = (TagListView) mView.findViewById(R.id.stl_course_search_no_result_recommend_keys);
        vRecommendKeys = mView.findViewById(R.id.ll_course_search_no_result_recommend_keys);
        vRecommendCourseTitle = mView.findViewById(R.id.ll_course_search_no_result_recommend_courses_title);
    }

    public void initEvent() {
        // A tapped tag goes to the presenter, which passes its title on to the bridge and records
        // the click.
        tlvRecommendKeys.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (searchResultRecmdPresenter != null) {
                    searchResultRecmdPresenter.clickTag(tagView, tag);
                }
            }
        });
    }

    /**
     * Expects a non-null entity with a non-null no-result entity. A recType of 0 hides the course
     * title; any other value shows it.
     */
    public void addData(SearchResultMergeEntity searchResultMergeEntity) {
        this.entity = searchResultMergeEntity;
        setRecommendKeys(entity.getNoResultEntity().getWords());
        if (searchResultMergeEntity.getRecType() == 0) {
            vRecommendCourseTitle.setVisibility(View.GONE);
        } else {
            vRecommendCourseTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early if the tag list was not found in the layout. A null or empty list hides the
     * whole keyword block.
     */
    public void setRecommendKeys(final List<String> recommendKeys) {
        if (tlvRecommendKeys == null) {
            return;
        }
        if (recommendKeys != null && !recommendKeys.isEmpty()) {
            vRecommendKeys.setVisibility(View.VISIBLE);
            // Clears the tags from an earlier call before the new set is applied.
            tlvRecommendKeys.removeAllViews();
            List<Tag> tags = null;
            if (searchResultRecmdPresenter != null) {
                tags = searchResultRecmdPresenter.setRecommendKeys(recommendKeys);
            }
            if (tags == null) {
                tags = new ArrayList<>();
            }
            tlvRecommendKeys.setTags(tags);
            String words = "";
            // Loops over the tag count, not the key count, so with no presenter the joined string
            // stays empty. For example, keys ["a","b"] give "a,b".
            for (int i = 0; i < tags.size(); i++) {
                if (i != 0) {
                    words += ",";
                }
                words += recommendKeys.get(i);
            }
            if (searchResultRecmdPresenter != null) {
                // The word id is sent empty, and keyWord is the query that found nothing.
                searchResultRecmdPresenter.buryShowResultRecmdWord(keyWord, "", words);

            }
        } else {
            vRecommendKeys.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return mView;
    }
}
