/*
 * RecyclerView adapter for the "more courses" page. It keeps no list of its own: item count and
 * binding read the course list inside the shared merge entity, and addList appends later pages
 * into that same list. Each row is a CourseCard created in code. A click first notifies the
 * optional listener, then routes to the course detail module with the course id. addList does not
 * notify the adapter, so the caller must do so for new rows to appear.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.course;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.List;

/**
 * “更多课程”页的列表：每行一张课程卡，点击打开课程详情；加载更多时追加
 */
public class SearchResultCourseAdapter extends RecyclerView.Adapter<SearchResultCourseAdapter.CourseHolder> {
    private final Context context;
    /**
     * Shared with whoever created the adapter. The rows change whenever this entity's course list
     * changes.
     */
    private final SearchResultMergeEntity mergeEntity;
    private final SearchResultMergeAdapter.OnItemClickListener onItemClickListener;
    private final SearchResultContract.ISearchResultCoursePresenter presenter;
    private final String keyWord;

    public SearchResultCourseAdapter(Context context, SearchResultMergeEntity mergeEntity, SearchResultMergeAdapter.OnItemClickListener onItemClickListener,
                                     SearchResultContract.ISearchResultCoursePresenter presenter, String keyWord) {
        this.context = context;
        this.mergeEntity = mergeEntity;
        this.onItemClickListener = onItemClickListener;
        this.presenter = presenter;
        this.keyWord = keyWord;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cards are built in code, with no layout inflated. MATCH_PARENT width makes each card
        // span the list, and WRAP_CONTENT lets its height follow the content.
        CourseCard courseCard = new CourseCard(context);
        courseCard.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CourseHolder(courseCard);
    }

    @Override
    public void onBindViewHolder(@NonNull final CourseHolder holder, final int position) {
        // The position indexes the merge entity's list directly, so that list must not change
        // without notifying the adapter.
        final CourseListItemEntity entity = mergeEntity.getCourseList().get(position);
        holder.courseCard.updateViews(entity, position);
        // Each bind sets a new listener that replaces the card's old one, so a recycled card never
        // opens the course of its earlier row.
        holder.courseCard.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the position captured at bind time, not one re-read when the click
                    // happens.
                    onItemClickListener.onItemClick(v, holder, position);
                }
                Bundle bundle = new Bundle();
                // Only the course id goes to the detail module, under the key vCourseId.
                bundle.putString("vCourseId", entity.getCourseId());
                EvriRexRouter.startModule(context, "/xesmallCourseDetail/xrsmodule", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getListSize();
    }

    public int getListSize() {
        // A null entity or null list counts as zero rows, so the adapter can be attached before
        // any data arrives.
        List<CourseListItemEntity> list = mergeEntity == null ? null : mergeEntity.getCourseList();
        return list == null ? 0 : list.size();
    }

    public void addList(List<CourseListItemEntity> list) {
        // When no list exists yet, the given list object becomes the entity's list, and later
        // pages are added to it in order. For example, 10 rows plus a page of 10 gives
        // getItemCount 20.
        if (mergeEntity.getCourseList() == null) {
            mergeEntity.setCourseList(list);
        } else {
            mergeEntity.getCourseList().addAll(list);
        }
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final CourseCard courseCard;

        CourseHolder(CourseCard courseCard) {
            super(courseCard);
            this.courseCard = courseCard;
        }
    }
}
