/*
 * Feeds a RecyclerView with a course list built from up to three kinds of rows: an optional
 * grading advert at position 0, one course card per entry in courseList, and an optional trailing
 * "no more" footer. Callers append pages with addListEntity and then call hasMore with the server
 * total, which decides whether the footer appears; clear resets all three parts. Every adapter
 * position is turned into a list index by subtracting one while the advert is present.
 * getItemCount, getItemViewType, binding, exposure logging and click handling all depend on that
 * shared offset. The presenter supplies the grade, subject and location values used in the
 * analytics calls.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.GradingEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.adapter.viewholder.NoMoreViewHolder;
import com.evrirex.parentsmeeting.modules.xesmall.list.item.CourseAdvertItem;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.CourseListPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.utils.FilterUmsDataUtils;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OutlineEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.ArrayList;
import java.util.List;

/**
 * itemBuryShow below treats its argument as an adapter position, so it has to tell the advert row
 * apart from course rows itself.
 */
public class CourseListAdapter extends XesBuryRecyclerViewAdapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Read in itemBuryShow and in both click handlers, but set only by the two-argument
     * constructor or setListPresenter, so it must be assigned before rows are shown or clicked.
     */
    private CourseListPresenter mListPresenter;

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to pick the holder class.
     */
    public final static int VIEW_TYPE_GRADING = 1;
    public final static int VIEW_TYPE_COURSE = 2;
    public final static int VIEW_TYPE_NO_MORE = 3;

    //数据
    private List<CourseListItemEntity> courseList;
    /**
     * While non-null it takes adapter position 0 and shifts every course row down by one.
     */
    private GradingEntity gradingEntity;
    //是否显示底部没有更多（数据已全部加载且课程数大于2时显示）
    private boolean isShowMore = false;

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    public CourseListAdapter(Context context, CourseListPresenter listPresenter) {
        this.context = context;
        this.mListPresenter = listPresenter;
    }


    public void setListPresenter(CourseListPresenter listPresenter) {
        this.mListPresenter = listPresenter;
    }

    /**
     * 添加课程数据
     */
    public void addListEntity(List<CourseListItemEntity> list) {
        // Created lazily so later calls see an empty list instead of null once any page has been
        // added.
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            courseList.addAll(list);
        }
        // The whole list is refreshed even when the incoming page is null or empty.
        notifyDataSetChanged();
    }

    public List<CourseListItemEntity> getCourseListItems() {
        return courseList;
    }

    /**
     * 添加顶部广告数据
     */
    public void setGradingEntity(GradingEntity entity) {
        this.gradingEntity = entity;
        notifyDataSetChanged();
    }

    /**
     * 获取顶部广告数据
     */
    public GradingEntity getGradingEntity() {
        return this.gradingEntity;
    }

    /**
     * Clearing the footer flag and the advert as well as the courses means the next load starts
     * again at position 0 with no footer. The existing list object is emptied and kept.
     */
    public void clear() {
        isShowMore = false;
        gradingEntity = null;
        if (courseList != null) {
            courseList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 判断是否还有更多的数据
     */
    public boolean hasMore(int total) {
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        boolean isMore = false;
        // A total of 0 counts as "more available". Example: 10 loaded with total 25 gives true; 25
        // loaded with total 25 gives false and turns the footer on because 25 > 2; 2 loaded with
        // total 2 gives false with no footer. Only clear turns the footer back off.
        if (total == 0 || courseList.size() < total) {
            isMore = true;
        } else {
            isMore = false;
            if (courseList.size() > 2) {
                isShowMore = true;
            }
        }
        notifyDataSetChanged();
        return isMore;
    }

    @Override
    public void itemBuryShow(int pos) {
        // Position 0 is the advert only while gradingEntity is set; subject id "2" selects a
        // different exposure event string.
        if (gradingEntity != null && pos == 0) {
            if ("2".equals(mListPresenter.getSubjectId())) {
                XrsBury.showBury(context.getResources().getString(R.string.xesmall_show_02_05_002)
                        , mListPresenter.getGradeId(), mListPresenter.getSubjectId()
                        , mListPresenter.getTypeLocation());
            } else {
                XrsBury.showBury(context.getResources().getString(R.string.xesmall_show_02_05_003)
                        , mListPresenter.getGradeId(), mListPresenter.getSubjectId()
                        , mListPresenter.getTypeLocation());
            }
        } else {
            // item is null when pos is the footer; the adapter position, not the list index, is
            // what gets passed on for logging.
            CourseListItemEntity item = getListItemEntity(pos);
            FilterUmsDataUtils.filterShowLog(context,
                    mListPresenter.getGradeId(), mListPresenter.getSubjectId(), pos, item, mListPresenter.getTypeLocation());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Advert and course views are built in code; the footer is inflated against parent for
        // layout params without being attached to it.
        switch (viewType) {
            case VIEW_TYPE_GRADING:
                return new GradingViewHolder(new CourseAdvertItem(context));
            case VIEW_TYPE_COURSE:
                return new ItemViewHolder(new CourseCard(context));
            case VIEW_TYPE_NO_MORE:
                View view = LayoutInflater.from(context).inflate(R.layout.item_mall_no_more_data_view, parent, false);
                return new NoMoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class; course rows use getPosition to skip the advert offset, and
        // the footer has nothing to bind.
        if (viewHolder instanceof GradingViewHolder) {
            ((GradingViewHolder) viewHolder).advertItem.updateViews(gradingEntity, position);
        } else if (viewHolder instanceof ItemViewHolder) {
            ((ItemViewHolder) viewHolder).courseListItem.updateViews(courseList.get(getPosition(position)), getPosition(position));
        } else if (viewHolder instanceof NoMoreViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Example: advert plus 10 courses with the footer on gives 1 + 10 + 1 = 12. The footer is
        // counted only when courseList exists.
        int count = 0;
        if (gradingEntity != null) {
            count++;
        }
        if (courseList != null) {
            count += courseList.size();
            if (isShowMore) {
                count++;
            }
        }
        return count;
    }

    /**
     * Converts an adapter position to a courseList index: with the advert, position 1 becomes
     * index 0 and position 0 becomes -1.
     */
    public int getPosition(int position) {
        if (gradingEntity != null) {
            return position - 1;
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The advert check runs first, then the last-position footer check, and everything else is
        // a course. Example: advert, 10 courses and footer give count 12, so position 11 is the
        // footer and positions 1 to 10 are courses.
        if (gradingEntity != null && position == 0) {
            return VIEW_TYPE_GRADING;
        }
        if (isShowMore && position == getItemCount() - 1) {
            return VIEW_TYPE_NO_MORE;
        }
        return VIEW_TYPE_COURSE;
    }

    /**
     * The bounds check returns null for the advert row (index -1) and for the footer (index equal
     * to size).
     */
    public CourseListItemEntity getListItemEntity(int position) {
        if (courseList == null) {
            return null;
        }
        int pos = getPosition(position);
        if (pos < 0 || pos >= courseList.size()) {
            return null;
        }
        return courseList.get(pos);
    }

    /**
     * The click handler reads gradingEntity when the click happens, not the value that was bound.
     */
    class GradingViewHolder extends RecyclerView.ViewHolder {

        private CourseAdvertItem advertItem;

        public GradingViewHolder(View itemView) {
            super(itemView);
            advertItem = (CourseAdvertItem) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The auto-track call still runs before this early return, as on every exit
                    // from this handler.
                    if (null == gradingEntity) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", gradingEntity.getUrl());
                    // Opens the browser module with the advert URL under the key "url", then logs
                    // a click event whose name depends on whether the subject id is "2".
                    EvriRexRouter.startModule(context, "/module/Browser", bundle);
                    if ("2".equals(mListPresenter.getSubjectId())) {

                        XrsBury.clickBury(context.getResources().getString(R.string.xesmall_click_02_05_009)
                                , mListPresenter.getGradeId(), mListPresenter.getSubjectId(), gradingEntity.getUrl(), ""
                                , mListPresenter.getTypeLocation());
                    } else {
                        XrsBury.clickBury(context.getResources().getString(R.string.xesmall_click_02_05_010)
                                , mListPresenter.getGradeId(), mListPresenter.getSubjectId(), gradingEntity.getUrl(), ""
                                , mListPresenter.getTypeLocation());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public CourseCard courseListItem;


        public ItemViewHolder(View itemView) {
            super(itemView);
            courseListItem = (CourseCard) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // getListItemEntity removes the advert offset from this adapter position and
                    // returns null for positions outside the course range.
                    int position = getLayoutPosition();
                    CourseListItemEntity entity = getListItemEntity(position);
                    if (entity == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ClassInfo classInfo = entity.getClassInfo();
                    // An empty class id is passed when the course has no class info.
                    CourseDetailMallActivity.intentTo(context, entity.getCourseId(),
                            "", classInfo == null ? "" : classInfo.getId(), "");

                    // Locations "1" and "2" log different events with different argument orders,
                    // both using the adapter position; any other location skips this step and is
                    // logged only through FilterUmsDataUtils.
                    switch (mListPresenter.getTypeLocation()) {
                        case "1":
                            UmsAgentManager.umsAgentCustomerBusiness(context,
                                    context.getResources().getString(R.string.xesmall_1002006),
                                    position,
                                    entity.getCourseId(),
                                    mListPresenter.getGradeId(),
                                    mListPresenter.getSubjectId(),
                                    FunnelMallLoger.getInstance().getFunelId(),
                                    FunnelMallLoger.getInstance().getPath(),
                                    FunnelMallLoger.FUNNEL_FLAG);
                            break;
                        case "2":
                            UmsAgentManager.umsAgentCustomerBusiness(context,
                                    context.getResources().getString(R.string.xesmall_1006003),
                                    mListPresenter.getGradeId(),
                                    mListPresenter.getSubjectId(),
                                    position,
                                    entity.getCourseId());
                            break;
                    }

                    FilterUmsDataUtils.itemClickLog(context, mListPresenter.getGradeId(),
                            mListPresenter.getSubjectId(), position, entity, mListPresenter.getTypeLocation());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Outline clicks parse the given URL into a Uri and route it through JumpBll, with no
            // analytics logged.
            courseListItem.setOutLineListener(new CourseCard.OutLineClickListener() {
                @Override
                public void outLineClick(View view, String url, List<OutlineEntity> list) {
                    Uri uri = Uri.parse(url);
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                }
            });
        }
    }

}
