/*
 * Feeds one SearchResultMergeEntity into a RecyclerView as an optional word row followed by course
 * cards. Row count and row type both test whether the word list is non-null, not whether it has
 * entries, so an empty word list still takes row 0. onBindViewHolder lets each holder bind itself
 * through setEntity and then sends a course exposure report to the presenter. Course cards pass
 * the course index to the click listener and open the course detail module. The entity is held by
 * reference: setSearchResultMergeEntity replaces it and addList appends to its own course list,
 * and the caller must notify the adapter after either.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultCommonUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.List;

/**
 * Row 0 is the recommended-word row whenever the no-result entity has a word list. Every other row
 * is a course, read from the course list at index position - 1 (position when there is no word row).
 */
public class SearchResultRecmdCourseAdapter extends RecyclerView.Adapter<SearchResultMergeAdapter.SearchBaseVH> {
    Context mContext;
    String keyWord;
    /**
     * Read on every count, type and bind call; a null entity gives zero rows.
     */
    SearchResultMergeEntity searchResultMergeEntity;
    OnItemClickListener mOnItemClickListener;
    SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter;

    /**
     * The keyword is fixed here and passed to word rows and exposure reports.
     */
    public SearchResultRecmdCourseAdapter(Context context, SearchResultMergeEntity searchResultMergeEntity, String keyWord, OnItemClickListener mOnItemClickListener, SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
        mContext = context;
        this.keyWord = keyWord;
        this.searchResultMergeEntity = searchResultMergeEntity;
        this.mOnItemClickListener = mOnItemClickListener;
        this.searchResultRecmdPresenter = searchResultRecmdPresenter;
    }

    public void setSearchResultMergeEntity(SearchResultMergeEntity searchResultMergeEntity) {
        this.searchResultMergeEntity = searchResultMergeEntity;
    }

    /**
     * Counts courses only, not the word row; 0 when any link in the chain is null.
     */
    public int getListSize() {
        if (searchResultMergeEntity != null &&
                searchResultMergeEntity.getNoResultEntity() != null &&
                searchResultMergeEntity.getNoResultEntity().getCourseList() != null
        ) {
            return searchResultMergeEntity.getNoResultEntity().getCourseList().size();
        } else {
            return 0;
        }
    }

    /**
     * Appends in place to the entity's list and does nothing when that list is null; no change is
     * notified.
     */
    public void addList(List<CourseListItemEntity> courseList) {
        if (searchResultMergeEntity != null &&
                searchResultMergeEntity.getNoResultEntity() != null &&
                searchResultMergeEntity.getNoResultEntity().getCourseList() != null
        ) {
            searchResultMergeEntity.getNoResultEntity().getCourseList().addAll(courseList);
        }
    }


    @Override
    public SearchResultMergeAdapter.SearchBaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchResultMergeAdapter.SearchBaseVH holder;
        // Unknown view types fall back to a course card.
        switch (viewType) {
            case RecmdType.WORD_TYPE:
                // Each word holder builds its own word pager, given the parent group, keyword and
                // presenter.
                holder = WordRecmdVH.getInstance(mContext, parent, keyWord, searchResultRecmdPresenter);
                break;
            case RecmdType.COURSE_TYPE:
                holder = CourseRecmdVH.getInstance(mContext, this.mOnItemClickListener, searchResultRecmdPresenter);
                break;
            default:
                holder = CourseRecmdVH.getInstance(mContext, this.mOnItemClickListener, searchResultRecmdPresenter);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeIntern(position);
    }

    @RecmdType
    private int getItemViewTypeIntern(int pos) {
        if (searchResultMergeEntity.getNoResultEntity() != null && searchResultMergeEntity.getNoResultEntity().getWords() != null) {
            if (pos == 0) {
                //第一个展示推荐词
                return RecmdType.WORD_TYPE;
            }
        }
        return RecmdType.COURSE_TYPE;
    }

    @Override
    public void onBindViewHolder(SearchResultMergeAdapter.SearchBaseVH holder, int position) {
        // The holder binds first; both holder types work out their own course index from the
        // adapter position.
        holder.setEntity(searchResultMergeEntity, position, mContext);
        int type = getItemViewTypeIntern(position);
        switch (type) {
            case RecmdType.WORD_TYPE:
                break;
            case RecmdType.COURSE_TYPE:
                // With a word row at row 0, course indexes are shifted down by one. For example,
                // position 3 maps to course 2, and 0 is clamped to 0.
                int realPosition = searchResultMergeEntity.getNoResultEntity().getWords() != null ? position - 1 : position;
                if (realPosition < 0) {
                    realPosition = 0;
                }
                // Bounds check before reading, e.g. with 2 courses a realPosition of 2 is skipped
                // and nothing is reported.
                if (noResultCourseEntityEmpty(searchResultMergeEntity, realPosition)) {
                    CourseListItemEntity courseListItemEntity = searchResultMergeEntity.getNoResultEntity().getCourseList().get(realPosition);
                    if (searchResultRecmdPresenter != null) {
                        // The position is sent as text, e.g. course index 2 becomes "2".
                        searchResultRecmdPresenter.buryShowResultRecmdCourse(keyWord, "", courseListItemEntity.getCourseId(), SearchResultCommonUtils.getMergeEntityExpTag(searchResultMergeEntity), "" + realPosition);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A non-null word list adds one row even when empty, e.g. an empty word list and 3 courses
        // give 4 rows.
        int count = 0;
        if (searchResultMergeEntity != null &&
                searchResultMergeEntity.getNoResultEntity() != null) {
            if (searchResultMergeEntity.getNoResultEntity().getWords() != null) {
                //增加了一个Word
                count++;
            }
            if (searchResultMergeEntity != null &&
                    searchResultMergeEntity.getNoResultEntity() != null &&
                    searchResultMergeEntity.getNoResultEntity().getCourseList() != null
            ) {
                count += searchResultMergeEntity.getNoResultEntity().getCourseList().size();
            }
        }
        return count;
    }

    /**
     * True when a course exists at pos, i.e. the list is non-null and longer than pos.
     */
    boolean noResultCourseEntityEmpty(SearchResultMergeEntity searchResultMergeEntity, int pos) {
        return !(searchResultMergeEntity == null ||
                searchResultMergeEntity.getNoResultEntity() == null ||
                searchResultMergeEntity.getNoResultEntity().getCourseList() == null ||
                searchResultMergeEntity.getNoResultEntity().getCourseList().size() <= pos
        );
    }

    /**
     * Only holders created afterwards get this listener; existing course holders keep the one
     * passed at creation.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class WordRecmdVH extends SearchResultMergeAdapter.SearchBaseVH<SearchResultMergeEntity> {

        private SearchResultRecmdWordPager searchResultRecmdWordPager;

        private WordRecmdVH(SearchResultRecmdWordPager searchResultRecmdWordPager) {
            // The holder's item view is the word pager's view, so the pager owns its layout.
            super(searchResultRecmdWordPager.getView());
            this.searchResultRecmdWordPager = searchResultRecmdWordPager;
        }

        public static WordRecmdVH getInstance(Context context, ViewGroup viewGroup, String keyWord, SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
            SearchResultRecmdWordPager searchResultRecmdWordPager = new SearchResultRecmdWordPager(context, viewGroup, keyWord, searchResultRecmdPresenter);
            return new SearchResultRecmdCourseAdapter.WordRecmdVH(searchResultRecmdWordPager);
        }

        @Override
        public void setEntity(SearchResultMergeEntity entity, int position, Context context) {
            // The word pager gets the whole entity; the position is not used.
            if (searchResultRecmdWordPager != null) {
                searchResultRecmdWordPager.addData(entity);
            }
        }
    }


    public static class CourseRecmdVH extends SearchResultMergeAdapter.SearchBaseVH<SearchResultMergeEntity> {

        private CourseCard courseListItem;
        OnItemClickListener mOnItemClickListener;
        SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter;

        public static CourseRecmdVH getInstance(Context context, OnItemClickListener onclickListener, SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
            // The course card is created in code for each holder, not inflated from a layout.
            CourseCard courseListItem = new CourseCard(context);
            return new CourseRecmdVH(courseListItem, onclickListener, searchResultRecmdPresenter);
        }

        private CourseRecmdVH(CourseCard courseListItem, OnItemClickListener onclickListener, SearchResultContract.ISearchResultRecmdPresenter searchResultRecmdPresenter) {
            super(courseListItem);
            this.courseListItem = courseListItem;
            this.searchResultRecmdPresenter = searchResultRecmdPresenter;
            this.setOnclickListener(onclickListener);
        }

        public void setOnclickListener(OnItemClickListener onclickListener) {
            this.mOnItemClickListener = onclickListener;
        }

        @Override
        public void setEntity(SearchResultMergeEntity searchResultMergeEntity, int pos, Context context) {
            // Same mapping as onBindViewHolder: course index pos - 1 after a word row, clamped at 0.
            int realPos = searchResultMergeEntity.getNoResultEntity().getWords() != null ? pos - 1 : pos;
            if (realPos < 0) {
                realPos = 0;
            }
            final int finalRealPos = realPos;
            // In range because getItemCount counts this same list after the word row.
            CourseListItemEntity entity = searchResultMergeEntity.getNoResultEntity().getCourseList().get(finalRealPos);
            if (courseListItem != null) {
                // The card gets the adapter position pos, not the course index.
                courseListItem.updateViews(entity, pos);
                // A new listener is set on every bind so it captures this row's course and index,
                // built with the app's click delay.
                courseListItem.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The listener runs before navigation and receives the course index,
                            // which NewSearchResultRecmdPager clamps again.
                            mOnItemClickListener.onItemClick(v, CourseRecmdVH.this, finalRealPos);
                        }

                        Bundle bundle = new Bundle();
                        // Navigation happens whether or not a listener is set, with the course id
                        // passed as a string under "vCourseId".
                        bundle.putString("vCourseId", "" + entity.getCourseId());

                        EvriRexRouter.startModule(context, "/xesmallCourseDetail/xrsmodule", bundle);
                    }
                });

            }
        }
    }

    /**
     * 推荐类型
     */
    public @interface RecmdType {
        /**
         * 第一行显示推荐词
         */
        int WORD_TYPE = 1;
        /**
         * 其余行显示课程
         */
        int COURSE_TYPE = 2;
    }

    /**
     * For clicks from course rows, pos is the course index, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int pos);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos);
    }
}
