/*
 * Item presenter for one creator row. It turns the creator's labels into tag chips, opens the
 * creator's jump route on click, and reports an exposure event with the search keyword added. A
 * view can be attached with setView and is cleared by destory; the methods shown do not read it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.ui.widget.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果里的一个创作者：标签和点击打开创作者主页
 */
public class ItemSearchResultCreatorPresenter implements SearchResultContract.ISearchResultCourseItemPresenter {
    private Context context;
    private String keyWord;
    private SearchResultContract.ISearchResultCourseItemView view;

    public ItemSearchResultCreatorPresenter(Context context, String keyWord) {
        this.context = context;
        this.keyWord = keyWord;
    }

    @Override
    public void click(Context context, View view, SearchResultCreatorEntity.ItemEntity itemEntity, int dataSize) {
        // A missing item or an empty jump route makes the click do nothing.
        if (itemEntity == null || TextUtils.isEmpty(itemEntity.getJumpUrl())) {
            return;
        }
        // Uses the context passed to click, not the stored one. That context must be an Activity,
        // or the cast throws ClassCastException.
        StartPath.start((Activity) context, itemEntity.getJumpUrl());
    }

    @Override
    public List<Tag> getTags(List<String> labels) {
        List<Tag> tags = new ArrayList<>();
        if (labels == null) {
            return tags;
        }
        for (int i = 0; i < labels.size(); i++) {
            Tag tag = new Tag();
            // Each tag's id is its index: labels [A, B] give ids 0 and 1. The label fills both the
            // title and the complete text.
            tag.setId(i);
            tag.setTitle(labels.get(i));
            tag.setCompleteText(labels.get(i));
            // Every tag gets text size 11 and the same color, which is passed as a resource id
            // from R.color.
            tag.setTextSize(11);
            tag.setTextColor(R.color.COLOR_999999);
            tags.add(tag);
        }
        return tags;
    }

    @Override
    public void buryShowCreatorItem(String search, String subject, String count, String source, String pos, String creator, String course) {
        // The stored keyword is appended after the caller's seven values as the last event
        // argument.
        BuryUtil.show(R.string.show_02_22_006, search, subject, count, source, pos, creator, course, keyWord);
    }

    @Override
    public void setView(SearchResultContract.ISearchResultCourseItemView view) {
        this.view = view;
    }

    @Override
    public void destory() {
        view = null;
    }
}
