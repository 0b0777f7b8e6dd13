/*
 * Shows one merged search-result list in a RecyclerView: an optional subject header, then creator
 * rows, creator "more" rows, course cards, course "more" rows and finally feed entries, all
 * counted from one shared SearchResultMergeEntity. getItemCount and getItemViewType walk those
 * section sizes in that order, and onBindViewHolder subtracts the same running offsets to turn an
 * adapter position into an index inside each section's list. Each nested holder binds its slice of
 * the entity and installs click handling that opens a route or module. After binding, the adapter
 * reports an exposure event for creator, course and feed rows through the shared presenter. All
 * offsets depend on whether subjectHeader is set, so the header must be set before the list is
 * laid out.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultFollowEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.item.ItemSearchResultCreatorPager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.item.ItemSearchResultCreatorPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.follow.ContentProviderAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.more.ItemSearchResultMorePager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.more.ItemSearchResultMorePresenter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OutlineEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.List;

/**
 * 内容聚合  适配器
 *
 */
public class SearchResultMergeAdapter extends RecyclerView.Adapter<SearchResultMergeAdapter.SearchBaseVH> {
    /**
     * View-type ids returned by getItemViewType; only 1, 2, 3, 4 and 6 are ever produced, and
     * DETAIL_FUTURE has no holder branch in onCreateViewHolder.
     */
    public final static int CREATOR_VIEW_TYPE = 1;
    public final static int COURSE_VIEW_TYPE = 2;
    public final static int MORE_DATA = 3;
    public final static int FOLLOW_TYPE = 4;
    public final static int DETAIL_FUTURE = 5;
    public final static int SUBJECT_HEADER = 6;
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 搜索聚合 包含 博主 课程 动态
     */
    SearchResultMergeEntity searchResultMergeEntity;
    /**
     * 搜索的 key
     */
    String keyWord;

    /**
     * Handed to each CreatorViewHolder when it is created, so replacing it later through the
     * setter only reaches holders created after that.
     */
    OnItemClickListener creatorItemClickListener;

    /**
     * Handed to each CourseViewHolder at creation; the holder calls it with the course-list index,
     * not the adapter position.
     */
    OnItemClickListener courseItemClickListener;

    OnItemClickListener followItemClickListener;

    private static final String TAG = "SearchResultMergeAdapte";

    /**
     * Shared with the creator, course and feed holders, and used here to report row exposures;
     * onBindViewHolder binds but skips all reporting when it is null.
     */
    private SearchResultContract.ISearchResultMergePresenter mPresenter;

    public SearchResultMergeAdapter(
            Context context,
            SearchResultMergeEntity searchResultMergeEntity,
            String keyWord,
            OnItemClickListener creatorItemClickListener,
            OnItemClickListener courseItemClickListener,
            OnItemClickListener followItemClickListener,
            @NonNull SearchResultContract.ISearchResultMergePresenter presenter
    ) {
        this.mContext = context;
        this.searchResultMergeEntity = searchResultMergeEntity;
        this.keyWord = keyWord;
        this.creatorItemClickListener = creatorItemClickListener;
        this.courseItemClickListener = courseItemClickListener;
        this.followItemClickListener = followItemClickListener;
        mPresenter = presenter;
    }

    /**
     * Builds the holder for each type from getItemViewTypeInternal; feed rows reuse the
     * ContentProviderAdapter holder, and the header type wraps the subjectHeader view itself, so
     * only one header holder can hold that view.
     */
    @Override
    public SearchBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchBaseVH viewHolder = null;
        switch (viewType) {
            case CREATOR_VIEW_TYPE:
                viewHolder = CreatorViewHolder.getInstance(mContext, parent, creatorItemClickListener, keyWord, mPresenter);
                break;
            case COURSE_VIEW_TYPE:
                viewHolder = CourseViewHolder.getInstance(mContext, courseItemClickListener, mPresenter);
                break;
            case MORE_DATA:
                viewHolder = MoreViewHolder.getInstance(mContext, keyWord, parent, searchResultMergeEntity);
                break;
            case FOLLOW_TYPE:
                viewHolder = ContentProviderAdapter.getInstance(mContext, parent, mPresenter);
                break;
            case SUBJECT_HEADER:
                viewHolder = new SubjectViewHolder(subjectHeader);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    /**
     * 追加数据
     */
    public void addEntity(SearchResultMergeEntity searchResultMergeEntity) {
        if (searchResultMergeEntity != null) {
            this.searchResultMergeEntity.getSearchResultFollows().addAll(searchResultMergeEntity.getSearchResultFollows());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SearchBaseVH holder, int position) {
        // With a header, every holder receives position - 1, so position 0 inside the entity
        // always means the first creator row, not the header.
        holder.setEntity(searchResultMergeEntity, subjectHeader != null ? position - 1 : position, mContext);
        if (mPresenter == null) {
            return;
        }

        if (holder instanceof CreatorViewHolder) {
            // Exposure indexes come from getAdapterPosition and are shifted by the header the same
            // way; e.g. with a header, adapter position 1 becomes creator index 0.
            int creatoPosition = holder.getAdapterPosition();
            if (subjectHeader != null) {
                creatoPosition -= 1;
            }
            if (creatorEntityNotEmpty(creatoPosition)) {
                // Only the first creator, shown inside SearchIndexActivity with no header, gets an
                // 8dp top margin. Other rows reset a non-zero margin to 0, because a recycled
                // holder may still carry the 8dp from an earlier bind.
                if (mContext instanceof SearchIndexActivity && creatoPosition == 0 && subjectHeader == null) {
                    View view = holder.itemView;
                    RecyclerView.LayoutParams tempParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    tempParams.topMargin = XesDensityUtils.dp2px(8);
                    view.setLayoutParams(tempParams);
                } else {
                    View view = holder.itemView;
                    RecyclerView.LayoutParams tempParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (tempParams != null && tempParams.topMargin != 0) {
                        tempParams.topMargin = 0;
                        view.setLayoutParams(tempParams);
                    }
                }
                // creatorEntityNotEmpty has already checked that this index is below the creator
                // list size.
                SearchResultCreatorEntity.ItemEntity creatorEntity = searchResultMergeEntity.getSearchResultCreatorEntity().getList().get(creatoPosition);
                mPresenter.buryShowResultCreatorPager(
                        creatorEntity.getCreatorId(),
                        creatorEntity.getCreatorName(),
                        keyWord,
                        "",
                        "1",
                        "",
                        creatoPosition + "");
            }
        } else if (holder instanceof CourseViewHolder) {
            int coursePos = holder.getAdapterPosition();
            if (subjectHeader != null) {
                coursePos -= 1;
            }
            // When the header holds exactly one child and the first course card sits right under
            // it in SearchIndexActivity, the card gets a 4dp bottom margin and no other margins.
            if (subjectHeader != null && subjectHeader.getChildCount() == 1 && position == 1 && mContext instanceof SearchIndexActivity) {
                CourseCard courseCard = (CourseCard) holder.itemView;
                if (courseCard != null) {
                    courseCard.setCardMargin(0, 0, 0, XesDensityUtils.dp2px(4));
                }
            }
            // Courses start after all creator and creator-"more" rows. Example: 2 creators, 1 more
            // row and a header put adapter position 5 at 5 - 1 - 3 = course index 1.
            int courseOffet = searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum();
            coursePos = coursePos - courseOffet;
            if (courseEntityNotEmpty(coursePos)) {
                CourseListItemEntity courseListItemEntity =
                        searchResultMergeEntity.getSearchResultCourseEntity().getCourseListItemEntities().get(coursePos);
                mPresenter.buryShowResultCoursePager(
                        "",
                        courseListItemEntity.getCourseId(),
                        "",
                        "2",
                        "",
                        coursePos + ""
                );
            }

        } else if (holder instanceof ContentProviderAdapter) {
            // Feed entries start after all four earlier sections. Example: counts 2, 1, 3, 1 with
            // a header put adapter position 8 at 8 - 7 - 1 = feed index 0.
            int followPos = holder.getAdapterPosition() -
                    searchResultMergeEntity.getCreatorNum() - searchResultMergeEntity.getCreatorMoreDataNum() -
                    searchResultMergeEntity.getCourseNum() - searchResultMergeEntity.getCourseMoreDataNum();
            if (subjectHeader != null) {
                followPos -= 1;
            }
            if (followCartNotEmpty(followPos) && mPresenter != null) {
                // Clears the top margin on the feed row that sits directly under a one-child
                // header in SearchIndexActivity.
                if (mContext instanceof SearchIndexActivity && position == 1 && subjectHeader != null && subjectHeader.getChildCount() == 1) {
                    View view = holder.itemView;
                    RecyclerView.LayoutParams tempParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    tempParams.topMargin = 0;
                }
                // Only the first item of the feed entry is reported; followCartNotEmpty ensures
                // that the item list holds at least one element.
                MomentEntity momentEntity = searchResultMergeEntity.getSearchResultFollows().get(followPos).getItemList().get(0).getItemMsg();
                int businessType = momentEntity.getBusinessType();
                // Business types 1 to 4 are all reported with item type 3; any other business type
                // keeps item type 1.
                int itemType = 1;
                if (businessType == 4)
                    itemType = 3;
                else if (businessType == 1)
                    itemType = 3;
                else if (businessType == 3)
                    itemType = 3;
                else if (businessType == 2)
                    itemType = 3;
                mPresenter.buryShowResultFindPager(
                        itemType + "",
                        keyWord,
                        "",
                        "",
                        businessType + "",
                        momentEntity.getItemId(),
                        followPos + ""
                );
            }
        }
    }

    /**
     * 判断流数据是否为空
     */
    boolean followCartNotEmpty(int followPos) {
        return searchResultMergeEntity != null && searchResultMergeEntity.getSearchResultFollows() != null &&
                searchResultMergeEntity.getSearchResultFollows().size() > followPos &&
                searchResultMergeEntity.getSearchResultFollows().get(followPos).getItemList() != null
                && searchResultMergeEntity.getSearchResultFollows().get(followPos).getItemList().size() > 0;

    }

    /**
     * Same check for the creator list: the entity, the creator wrapper and its list must exist,
     * and the index must be below the list size.
     */
    boolean creatorEntityNotEmpty(int creatoPosition) {
        return searchResultMergeEntity != null && searchResultMergeEntity.getSearchResultCreatorEntity() != null &&
                searchResultMergeEntity.getSearchResultCreatorEntity().getList() != null &&
                searchResultMergeEntity.getSearchResultCreatorEntity().getList().size() > creatoPosition;
    }

    /**
     * Same check for the course list read through the search-result course entity.
     */
    boolean courseEntityNotEmpty(int coursePosition) {
        return searchResultMergeEntity != null && searchResultMergeEntity.getSearchResultCourseEntity() != null &&
                searchResultMergeEntity.getSearchResultCourseEntity().getCourseListItemEntities() != null &&
                searchResultMergeEntity.getSearchResultCourseEntity().getCourseListItemEntities().size() > coursePosition;
    }


    /**
     * Click callback shared by the holders. A subclass must implement the tap, while the long
     * press returns false unless it is overridden.
     */
    public static abstract class OnItemClickListener {
        public abstract void onItemClick(View view, RecyclerView.ViewHolder holder, int pos);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
            return false;
        }
    }

    /**
     * Base holder for every row type. The adapter calls setEntity with the header-adjusted
     * position, and each subclass maps that position into its own section.
     */
    public static abstract class SearchBaseVH<T> extends RecyclerView.ViewHolder {

        OnItemClickListener mOnItemClickListener;

        /**
         * Stores the listener read by the click handlers that subclasses install in setEntity.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public SearchBaseVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Receives the whole merged entity, not one item, so each subclass picks its row by
         * position.
         */
        public abstract void setEntity(SearchResultMergeEntity searchResultMergeEntity, int pos, Context context);
    }

    @Override
    public int getItemViewType(int position) {

        // Logs every type lookup before delegating; RecyclerView calls this for each bound or
        // measured position.
        Loger.d(TAG, "getItemViewType---" + position);
        return getItemViewTypeInternal(position);
    }

    /**
     * Compares the position with cumulative section sizes in order. Example with counts creator 2,
     * creator-more 1, course 3, course-more 1 and a header: position 0 is the header, 1–2
     * creators, 3 more, 4–6 courses, 7 more, 8 and later feed rows. Without a header the same
     * bounds apply to the unshifted position.
     */
    private int getItemViewTypeInternal(int position) {
        if (subjectHeader != null) {
            //增加了头部类型
            if (position == 0)
                return SUBJECT_HEADER;
            // Removes the header slot so the remaining bounds match the branch that has no header.
            position = position - 1;
            if (position < searchResultMergeEntity.getCreatorNum()) {
                return CREATOR_VIEW_TYPE;
            } else if (position < searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum()) {
                return MORE_DATA;
            } else if (position < searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum()
                    + searchResultMergeEntity.getCourseNum()) {
                return COURSE_VIEW_TYPE;
            } else if (position < searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum()
                    + searchResultMergeEntity.getCourseNum() + searchResultMergeEntity.getCourseMoreDataNum()) {
                return MORE_DATA;
            } else {
                return FOLLOW_TYPE;
            }
        } else {
            if (position < searchResultMergeEntity.getCreatorNum()) {
                return CREATOR_VIEW_TYPE;
            } else if (position < searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum()) {
                return MORE_DATA;
            } else if (position < searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum()
                    + searchResultMergeEntity.getCourseNum()) {
                return COURSE_VIEW_TYPE;
            } else if (position < searchResultMergeEntity.getCreatorNum() + searchResultMergeEntity.getCreatorMoreDataNum()
                    + searchResultMergeEntity.getCourseNum() + searchResultMergeEntity.getCourseMoreDataNum()) {
                return MORE_DATA;
            } else {
                return FOLLOW_TYPE;
            }
        }
    }

    /**
     * Wraps the view of an ItemSearchResultCreatorPager; the pager does the actual rendering of
     * one creator.
     */
    public static class CreatorViewHolder extends SearchBaseVH {

        private SearchResultContract.ISearchResultMergePresenter mPresenter;
        ItemSearchResultCreatorPager itemSearchResultCreatorPager;

        /**
         * Each holder gets its own pager and its own ItemSearchResultCreatorPresenter built with
         * the search keyword.
         */
        public static CreatorViewHolder getInstance(Context context,
                                                    ViewGroup parent,
                                                    OnItemClickListener onItemClickListener,
                                                    String keyWord,
                                                    SearchResultContract.ISearchResultMergePresenter presenter) {
            ItemSearchResultCreatorPager itemSearchResultCreatorPager =
                    new ItemSearchResultCreatorPager(context,
                            new ItemSearchResultCreatorPresenter(context, keyWord)
                            , parent);

            return new CreatorViewHolder(itemSearchResultCreatorPager, onItemClickListener, presenter);
        }

        /**
         * Private, so holders are only made through getInstance, which supplies the pager.
         */
        private CreatorViewHolder(ItemSearchResultCreatorPager itemSearchResultCreatorPager, OnItemClickListener listener, SearchResultContract.ISearchResultMergePresenter presenter) {
            super(itemSearchResultCreatorPager.getView());
            this.itemSearchResultCreatorPager = itemSearchResultCreatorPager;
            setOnItemClickListener(listener);
            mPresenter = presenter;
        }

        @Override
        public void setEntity(SearchResultMergeEntity searchResultMergeEntity, int pos, Context context) {
            // pos is already the creator-list index, because creators form the first section.
            if (itemSearchResultCreatorPager != null) {
                itemSearchResultCreatorPager.setEntity(searchResultMergeEntity.getSearchResultCreatorEntity().getList().get(pos), pos);
                // The card shadow is hidden when the list is hosted by SearchIndexActivity.
                if (context instanceof SearchIndexActivity) {
                    itemSearchResultCreatorPager.hideShadow();
                }
                itemSearchResultCreatorPager.getView()
                        .setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                            @Override
                            public void onUnDoubleClick(View v) {
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClick(v, CreatorViewHolder.this, pos);
                                }

                                // After notifying the listener, it opens the creator's jump URL
                                // through StartPath when one is present. This casts context to
                                // Activity, so the adapter's context must be an Activity for
                                // creator taps.
                                SearchResultCreatorEntity.ItemEntity creatorEntity = searchResultMergeEntity.getSearchResultCreatorEntity().getList().get(pos);
                                if (creatorEntity != null && !TextUtils.isEmpty(creatorEntity.getJumpUrl())) {
                                    StartPath.start((Activity) context, creatorEntity.getJumpUrl());
                                }
                            }
                        });

                if (mPresenter != null) {
                }
            }
        }
    }

    /**
     * Renders one course as a CourseCard. Card taps open course detail, and outline taps open the
     * outline link and report the click.
     */
    public static class CourseViewHolder extends SearchBaseVH {
        private CourseCard courseListItem;
        SearchResultContract.ISearchResultMergePresenter mPresenter;

        /**
         * Creates a new CourseCard with no parent; the view type alone selects this holder.
         */
        public static CourseViewHolder getInstance(Context context, OnItemClickListener courseItemClickListener, SearchResultContract.ISearchResultMergePresenter presenter) {
            CourseCard courseListItem = new CourseCard(context);

            return new CourseViewHolder(courseListItem, courseItemClickListener, presenter);
        }

        public CourseViewHolder(CourseCard itemView, OnItemClickListener onItemClickListener, SearchResultContract.ISearchResultMergePresenter presenter) {
            super(itemView);
            courseListItem = itemView;
            mPresenter = presenter;
            setOnItemClickListener(onItemClickListener);
        }

        @Override
        public void setEntity(SearchResultMergeEntity t, int pos, Context context) {
            // Turns the header-adjusted position into a course-list index by removing the creator
            // section. Example: pos 4 with 2 creators and 1 more row gives 1. A negative result is
            // clamped to 0.
            int realPos = pos - t.getCreatorNum() - t.getCreatorMoreDataNum();
            if (realPos < 0) {
                realPos = 0;
            }
            CourseListItemEntity courseListItemEntity = t.getCourseList().get(realPos);
            if (courseListItem != null) {
                // The card receives the position within the whole list, while the listeners below
                // use the course index.
                courseListItem.updateViews(courseListItemEntity, pos);
                int finalRealPos = realPos;
                courseListItem.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, CourseViewHolder.this, finalRealPos);
                        }

                        // Opens the course detail module, passing the course id as the string
                        // extra "vCourseId".
                        Bundle bundle = new Bundle();
                        bundle.putString("vCourseId", courseListItemEntity.getCourseId() + "");
                        EvriRexRouter.startModule(context, "/xesmallCourseDetail/xrsmodule", bundle);
                    }
                });
                courseListItem.setOutLineListener(new CourseCard.OutLineClickListener() {
                    @Override
                    public void outLineClick(View view, String url, List<OutlineEntity> entityList) {
                        // The outline's URL is opened through JumpBll before any reporting, so
                        // navigation happens even when mPresenter is null.
                        Uri uri = Uri.parse(url);
                        JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                        String[] outlineTitleList = null;
                        String courseId = "";
                        if (mPresenter != null) {
                            courseId = courseListItemEntity.getCourseId();
                            // The array is as long as the outline list, but only its first two
                            // slots are filled; any later slots stay null.
                            outlineTitleList = new String[entityList.size()];
                            // 最多取前两个大纲标题
                            for (int i = 0; i < entityList.size() && i < 2; i++) {
                                outlineTitleList[i] = entityList.get(i).getName();
                            }
                            mPresenter.clickCourseOutlineItem(view, courseId, finalRealPos, outlineTitleList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Renders the "more" row that follows the creator section or the course section, using an
     * ItemSearchResultMorePager.
     */
    public static class MoreViewHolder extends SearchBaseVH {
        ItemSearchResultMorePager itemSearchResultMorePager;

        String keyWord;

        public static MoreViewHolder getInstance(
                Context context,
                String keyWord,
                ViewGroup parent,
                SearchResultMergeEntity entity) {
            // The pager's presenter receives the adapter's whole merged entity along with the
            // keyword.
            ItemSearchResultMorePager itemSearchResultMorePager =
                    new ItemSearchResultMorePager(context, keyWord,
                            new ItemSearchResultMorePresenter(context, keyWord, entity)
                            , parent);
            return new MoreViewHolder(itemSearchResultMorePager, keyWord);
        }

        /**
         * Chains to the public view constructor, then keeps the pager and keyword used by
         * setEntity.
         */
        private MoreViewHolder(ItemSearchResultMorePager itemSearchResultMorePager, String keyWord) {
            this(itemSearchResultMorePager.getView());
            this.keyWord = keyWord;
            this.itemSearchResultMorePager = itemSearchResultMorePager;
        }

        public MoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setEntity(SearchResultMergeEntity t, int pos, Context context) {
            // The last row of the creator block gets mode 1, and the last row of the course-more
            // block gets mode 2. Example: counts 2, 1, 3, 1 give pos 2 → 1 and pos 6 → 2. Any
            // other more row falls back to mode 1.
            if (pos == t.getCreatorNum() + t.getCreatorMoreDataNum() - 1) {
                itemSearchResultMorePager.updateView(1, keyWord);
            } else if (pos == t.getCreatorNum() + t.getCreatorMoreDataNum() +
                    t.getCourseNum() + t.getCourseMoreDataNum() - 1)
                itemSearchResultMorePager.updateView(2, keyWord);
            else
                itemSearchResultMorePager.updateView(1, keyWord);

        }
    }

    /**
     * Holds the header RecyclerView as the row view. Binding does nothing, because the header view
     * arrives already built.
     */
    public static class SubjectViewHolder extends SearchBaseVH {

        public SubjectViewHolder(RecyclerView itemView) {
            super(itemView);
        }

        @Override
        public void setEntity(SearchResultMergeEntity searchResultMergeEntity, int pos, Context context) {

        }
    }


    /**
     * The count is recomputed from the entity on each call, so it reflects appended feed entries
     * once the adapter is notified.
     */
    @Override
    public int getItemCount() {
        return getMergeItemCount();
    }

    /**
     * 聚合数据列表条数
     */
    int sum;

    /**
     * Adds the five section sizes and one more for the header. Example: 2 + 1 + 3 + 1 + 5 feed
     * entries plus a header gives 13. The result is also cached in sum.
     */
    int getMergeItemCount() {
        sum = searchResultMergeEntity.getCreatorNum() +
                searchResultMergeEntity.getCreatorMoreDataNum() +
                searchResultMergeEntity.getCourseNum() +
                searchResultMergeEntity.getCourseMoreDataNum() +
                searchResultMergeEntity.getSearchResultFollows().size();
        if (subjectHeader != null) {
            sum += 1;
        }
        return sum;
    }

    public OnItemClickListener getCreatorItemClickListener() {
        return creatorItemClickListener;
    }

    public void setCreatorItemClickListener(OnItemClickListener creatorItemClickListener) {
        this.creatorItemClickListener = creatorItemClickListener;
    }

    public OnItemClickListener getCourseItemClickListener() {
        return courseItemClickListener;
    }

    public void setCourseItemClickListener(OnItemClickListener courseItemClickListener) {
        this.courseItemClickListener = courseItemClickListener;
    }

    /**
     * When this is non-null, it becomes position 0 and shifts every other section down by one in
     * type lookup, binding and exposure indexes.
     */
    private RecyclerView subjectHeader;

    /**
     * Changes every position mapping, so it must be called before the list is laid out or followed
     * by a full data-set notification.
     */
    public void setSubjectHeader(RecyclerView recyclerView) {
        this.subjectHeader = recyclerView;
    }
}
