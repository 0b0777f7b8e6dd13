/*
 * Renders one content card: an optional subject header, an optional row of filter tabs and a
 * vertical list of course rows with an optional expand/collapse footer. onBindData stores the
 * entity, fills the header, gives the sift list to the tab view and builds two row lists. somList
 * is the collapsed form, with the first showMoreCount items plus a "see more" footer. allList
 * holds every item plus a "collapse" footer. Tapping the footer swaps the adapter between the two
 * lists. Tapping a course row opens its jump scheme. Tapping an unselected tab posts a
 * SyncClassEvent on EventBus and leaves the refresh to that event's handler.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.MoreEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseItemListBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.seasoncourse.entity.SeasonCourseSyncSiftBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2.SyncClassEvent;
import com.evrirex.ui.widget.GridItemDecoration;
import com.evrirex.ui.widget.tagview.MaxLineFlex;
import com.evrirex.ui.widget.tagview.TeacherTagTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeasonsCourseSyncController extends TemplateController<SeasonCourseSyncEntity> implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {


    /**
     * Builds a controller from the context alone; the lifecycle owner passed in is not used.
     */
    public static Factory FACTORY = new Factory<SeasonsCourseSyncController>() {
        @Override
        public SeasonsCourseSyncController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SeasonsCourseSyncController(context);
        }
    };
    private SubjectTitleView subTitleView;
    private SeasonCourseSyncTabView tabView;
    /**
     * Holds the same bean objects as the entity's sift list, so selection flags set by the tab
     * view also show on the entity's beans.
     */
    private List<SeasonCourseSyncSiftBean> siftBeanList = new ArrayList<>();
    private SeasonCourseListAdapter mAdapter;
    /**
     * The expanded row list. It stays empty unless a "see more" footer is needed.
     */
    private List<SeasonCourseItemListBean> allList = new ArrayList<>();
    /**
     * The collapsed row list that the adapter shows after every bind.
     */
    private List<SeasonCourseItemListBean> somList = new ArrayList<>();
    private ConstraintLayout llRootView;

    public SeasonsCourseSyncController(Context context) {
        super(context);
    }

    private RecyclerView mRecyclerView;
    private SeasonCourseSyncEntity seasonSyncEntity;

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_seasons_course_sync, parent, false);
        subTitleView = view.findViewById(R.id.subTitleView);
        tabView = view.findViewById(R.id.sync_tab_view);
        mRecyclerView = view.findViewById(R.id.rv_sync_course);
        mAdapter = new SeasonCourseListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        GridItemDecoration build = new GridItemDecoration(context, LinearLayout.VERTICAL);
        build.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_h_1dp_1a999));
        mRecyclerView.addItemDecoration(build);
        llRootView = view.findViewById(R.id.ll_root_view);
        return view;
    }

    /**
     * Clears the selected flag on every bean in the given list; nothing else is changed.
     */
    public void clearFilter(List<SeasonCourseSyncSiftBean> sift) {
        for (SeasonCourseSyncSiftBean siftBean : sift) {
            siftBean.setSelected(false);
        }
    }


    @Override
    public void onBindData(View view, SeasonCourseSyncEntity data, final int position) {
        // A null entity or an empty item list returns early, so the card keeps its previous rows
        // and seasonSyncEntity keeps the previous entity.
        if (data == null || XesEmptyUtils.isEmpty(data.getItemList())) return;
        // This is stored before setCourseInfo runs, because getFootBean and the row padding in the
        // adapter read it.
        seasonSyncEntity = data;
        if (data.getHeaderMsg() != null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(data.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        //设置筛选TAB等信息
        setFilterInfo(data, position);
        //设置课程列表
        setCourseInfo(data);
        // 12dp of bottom padding is added only when a footer may appear; otherwise the bottom
        // padding is 0.
        if (!data.isShowMore()) {
            llRootView.setPadding(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12), 0, 0);
        }else{
            llRootView.setPadding(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12));
        }
    }

    private void setFilterInfo(SeasonCourseSyncEntity data, final int position) {
        // The tabs show only when the header, its item message and a non-empty sift list are all
        // present; otherwise the tab row is GONE.
        if (data.getHeaderMsg() != null && data.getHeaderMsg().getItemMsg() != null
                && XesEmptyUtils.isNotEmpty(data.getHeaderMsg().getItemMsg().getSift())) {
            siftBeanList.clear();
            siftBeanList.addAll(data.getHeaderMsg().getItemMsg().getSift());
            tabView.setVisibility(View.VISIBLE);
            tabView.setDataList(siftBeanList);
        } else {
            tabView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it captures this bind's card position.
        tabView.setOnItemClickListener(new SeasonCourseSyncTabView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (!siftBeanList.isEmpty()) {
                    // Positions outside the current sift list are ignored.
                    if (siftBeanList.size() > postion) {
                        SeasonCourseSyncSiftBean bean = siftBeanList.get(postion);
                        // Tapping the already selected tab does nothing. Otherwise the event
                        // carries the tab id, the card position and the constant 1, and the click
                        // is tracked.
                        if (!bean.isSelected()) {
                            EventBus.getDefault().post(new SyncClassEvent(bean.getId(), position, 1));
                            XrsBury.clickBury4id(bean.getClickId(), GSONUtil.GsonString(bean.getClickParameter()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses two row layouts: type 1 is the footer built by getFootBean, and type 0 is a course row.
     */
    public class SeasonCourseListAdapter extends BaseMultiItemQuickAdapter<SeasonCourseItemListBean, BaseViewHolder> {

        public SeasonCourseListAdapter() {
            super(new ArrayList<SeasonCourseItemListBean>());
            addItemType(1, R.layout.content_template_season_course_footer);
            addItemType(0, R.layout.content_template_season_course_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SeasonCourseItemListBean bean) {
            int type = holder.getItemViewType();
            int position = holder.getLayoutPosition();
            SeasonCourseItemListBean.ItemMsg itemMsg = bean.getItemMsg();
            // A show event is sent for every bound row that has a show id, including the footer.
            if (bean != null && bean.getShowId() != null) {
                XrsBury.showBury4id(bean.getShowId(), GSONUtil.GsonString(bean.getShowParameter()));
            }
            switch (type) {
                case 1:
                    // showType 1 means collapsed, so the footer reads "查看更多" with the arrow at 0°.
                    // Any other value means expanded, so it reads "收起" with the arrow turned 180°.
                    holder.setText(R.id.tv_see_more, bean.showType == 1 ? "查看更多" : "收起");
                    AppCompatImageView ivArrow = holder.getView(R.id.iv_arrow);
                    ivArrow.setRotation(bean.showType == 1 ? 0 : 180);
                    // The footer's click goes to onItemChildClick, not onItemClick.
                    holder.addOnClickListener(R.id.cl_more_view);
                    break;
                case 0:
                    // A course row with no item message keeps whatever its recycled view last
                    // showed.
                    if (itemMsg == null) return;
                    holder.setText(R.id.tv_season_course_title, itemMsg.title);
                    holder.setText(R.id.tv_season_course_desc, itemMsg.description);
                    // With an empty description, both the text and the arrow are hidden, and the
                    // arrow keeps its space.
                    holder.setVisible(R.id.tv_season_course_desc, !TextUtils.isEmpty(itemMsg.description));
                    ImageView ivArrowDown = holder.getView(R.id.iv_arrow);
                    ivArrowDown.setVisibility(TextUtils.isEmpty(itemMsg.description) ? View.INVISIBLE : View.VISIBLE);

                    ImageView iconImageView = holder.getView(R.id.iv_season_course_icon);
                    loadImage(itemMsg.icon, iconImageView);
                    MaxLineFlex flex = holder.getView(R.id.teacher_tags);
                    // Holders are recycled, so tag views from an earlier row are removed before
                    // this row's tags are added.
                    if (flex.getChildCount() > 0) {
                        flex.removeAllViews();
                    }
                    flex.setMaxLine(1);
                    if (XesEmptyUtils.isNotEmpty(itemMsg.tags)) {
                        for (int i = 0; i < itemMsg.tags.size(); i++) {
                            SeasonCourseItemListBean.CourseTag tag = itemMsg.tags.get(i);
                            // Tags with empty text are skipped. The flex container limits the tags
                            // to one line.
                            if (!TextUtils.isEmpty(tag.text)) {
                                TeacherTagTextView teacherTagTextView = new TeacherTagTextView(mContext);
                                teacherTagTextView.setData(tag.text, tag.textColor, tag.bgColor);
                                flex.addView(teacherTagTextView);
                            }
                        }
                    }

                    ConstraintLayout constraintLayout = holder.getView(R.id.cl_content);
                    // Padding depends on whether the card has filter tabs. With tabs, every row
                    // gets 10dp on top. Without tabs, row 0 gets 0dp and later rows get 12dp.
                    // Every row gets 16dp at the bottom.
                    if (seasonSyncEntity != null && seasonSyncEntity.getHeaderMsg() != null
                            && seasonSyncEntity.getHeaderMsg().getItemMsg() != null
                            && XesEmptyUtils.isNotEmpty(seasonSyncEntity.getHeaderMsg().getItemMsg().getSift())) {
                        constraintLayout.setPadding(0, XesDensityUtils.dp2px(10), 0
                                , XesDensityUtils.dp2px(16));
                    } else {
                        constraintLayout.setPadding(0, XesDensityUtils.dp2px(position == 0 ? 0 : 12), 0
                                , XesDensityUtils.dp2px(16));

                    }
                    break;
            }

        }

        /**
         * Loads the icon with center crop, 8-radius corners and one shape as both placeholder and
         * error image. When a remotely fetched image reports a length of 400000 or more, a warning
         * log is sent with the URL.
         */
        private void loadImage(final String url, ImageView imageView) {
            ImageLoader.with(mContext)
                    .load(url)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8)
                    .placeHolder(R.drawable.shape_corners_8dp_dcdee2).error(R.drawable.shape_corners_8dp_dcdee2)
                    .setDataLengthListener(new DataLengthListener() {
                        @Override
                        public void onGetDataLength(int length, DataSource dataSource) {
                            if (dataSource == DataSource.REMOTE && length >= 400000) {
                                if (url != null) {
                                    UmsAgentManager.warningLog("subject_big_img", url, "" + length);
                                }
                            }
                        }
                    })
                    .into(imageView);

        }
    }

    /**
     * Splits the items into the two row lists. For example, with 7 items and showMoreCount "3",
     * somList holds items 0–2 plus a showType 1 footer (4 rows), and allList holds all 7 plus a
     * showType 2 footer (8 rows). If the count is 7 or more, somList holds all 7 items, there is
     * no footer, and allList stays empty. An empty count string gives 0, so somList is just the
     * footer. This relies on getMore() being non-null whenever isShowMore is true.
     */
    private void setCourseInfo(SeasonCourseSyncEntity data) {
        allList.clear();
        somList.clear();
        List<SeasonCourseItemListBean> itemList = data.getItemList();
        if (data.isShowMore()) {
            MoreEntity moreDataBean = data.getMore();
            int showSum = TextUtils.isEmpty(moreDataBean.getShowMoreCount()) ? 0 : XesConvertUtils.stringToInt(moreDataBean.getShowMoreCount());
            if (showSum < itemList.size()) {
                for (int i = 0; i < showSum; i++) {
                    somList.add(itemList.get(i));
                }
                somList.add(getFootBean(1));
                allList.addAll(itemList);
                allList.add(getFootBean(2));
            } else {
                somList.addAll(itemList);
            }
        } else {
            somList.addAll(itemList);
        }

        // Every bind starts collapsed, so re-binding an expanded card shows somList again.
        mAdapter.setNewData(somList);
    }

    private SeasonCourseItemListBean getFootBean(int showType) {
        SeasonCourseItemListBean courseItemListBean = new SeasonCourseItemListBean();
        courseItemListBean.type = 1;
        courseItemListBean.showType = showType;
        // The footer takes its tracking ids and parameters from the stored entity's more block, if
        // there is one.
        if (seasonSyncEntity != null && seasonSyncEntity.getMore() != null) {
            courseItemListBean.setClickId(seasonSyncEntity.getMore().getClickId());
            courseItemListBean.setShowId(seasonSyncEntity.getMore().getShowId());
            courseItemListBean.setClickParameter(seasonSyncEntity.getMore().getClickParameter());
            courseItemListBean.setShowParameter(seasonSyncEntity.getMore().getShowParameter());
        }
        return courseItemListBean;
    }

    @Override
    public void onViewAttachedToWindow(SeasonCourseSyncEntity s, int id, int p) {
        super.onViewAttachedToWindow(s, id, p);
        // Unless p is 3, a show event is sent for every item in the entity's list, not just the
        // visible rows, followed by the header's show event.
        if (p != 3) {
            if (s == null || XesEmptyUtils.isEmpty(s.getItemList())) return;
            if (s == null) return;
            for (int i = 0; i < s.getItemList().size(); i++) {
                SeasonCourseItemListBean item = s.getItemList().get(i);
                if (item != null) {
                    SectionBuryHelper.show(item);
                }
            }
            SubjectHeaderMsg headerMsg = s.getHeaderMsg();
            if (headerMsg != null) {
                XrsBury.showBury4id(headerMsg.getShowId(), GSONUtil.GsonString(headerMsg.getShowParameter()));
            }
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        SeasonCourseItemListBean item = (SeasonCourseItemListBean) adapter.getItem(position);
        if (id == R.id.cl_more_view) {
            // Taps within 200 ms of the previous one, as judged by the shared fast-click
            // interceptor, are dropped.
            if (InterceptFastClickSingleton.getInstance().isFastClick(200)) {
                return;
            }

            // The collapsed footer (showType 1) switches the adapter to allList. The expanded
            // footer switches it back to somList. Each list carries its own footer, so the next
            // tap reverses the change.
            if (item.showType == 1) {
                mAdapter.setNewData(allList);
            } else {
                mAdapter.setNewData(somList);
            }
            if (item != null && item.getClickId() != null) {
                XrsBury.clickBury4id(item.getClickId(), GSONUtil.GsonString(item.getClickParameter()));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SeasonCourseItemListBean item = (SeasonCourseItemListBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // mContext is cast to Activity, so this controller must be created with an Activity
        // context for row taps to work.
        TemplateUtil.jumpScheme((Activity) mContext, item.getJumpMsg());
        if (item != null && item.getClickId() != null) {
            XrsBury.clickBury4id(item.getClickId(), GSONUtil.GsonString(item.getClickParameter()));
        }
    }


}
