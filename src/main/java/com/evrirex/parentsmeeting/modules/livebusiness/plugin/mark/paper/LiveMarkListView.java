/*
 * Shows a live-room side panel that lists marks in two tabs, split by getTeacherMark(): the left
 * tab shows teacher marks and the right tab shows the rest. The constructor builds one of three
 * layout variants, chosen by the half-body and primary flags, and pins it to the right edge.
 * updateResult picks the tab from the data, while updateResultList filters by the tab already
 * selected. Both keep the full list in markItemEntityList, switch between the error, empty and
 * data states, and feed an RCommonAdapter that draws rows with MarkItemViewInterface. Retry and
 * outside touches go to OnViewStatusClickListener, row deletes and cover taps go to
 * OnItemClickListener, and LiveMarkLog records tab switches and row actions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.paper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.OnViewStatusClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.log.LiveMarkLog;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记列表视图
 */
public class LiveMarkListView extends BaseLivePluginView implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "LiveMarkListView";
    private View errorLayout;
    private TextView retryView;
    private View loadingLayout;
    private View loadingView;
    private View emptyView;
    private RecyclerView recyclerView;
    private TextView liveBusinessMarkTitleLeft;
    private TextView liveBusinessMarkTitleRight;
    private OnViewStatusClickListener onViewStatusClickListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Tab selection: true means teacher marks (left title), false means the other marks; it
     * decides the filter in updateResultList and the type string logged by cover taps.
     */
    private boolean isLeft = true;

    /**
     * Holds the full, unfiltered list last passed to updateResult or updateResultList; tab clicks
     * re-filter it and row clicks look up indices in it. It starts empty, so a tab click before
     * any data shows the empty view.
     */
    List<MarkItemEntity> markItemEntityList = new ArrayList<>();

    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    private DLLoggerToDebug mDebugLog;
    private LiveMarkLog mLiveMarkLog;
    /**
     * Together with isHalfBodyLive this picks the content layout, row layout, title styling and
     * width; half-body is checked first, so it wins when both are true.
     */
    private boolean isPrimaryLive;
    private boolean isHalfBodyLive;

    /**
     * The flags must be assigned before initMarkViews, because that method reads them to choose
     * the layout and the width.
     */
    public LiveMarkListView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mILiveRoomProvider, boolean isPrimaryLive, boolean isHalfBodyLive) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = mILiveRoomProvider;
        // Both loggers wrap the room provider's logger, so mILiveRoomProvider must not be null
        // here.
        this.mDebugLog = new DLLoggerToDebug(this.mILiveRoomProvider.getDLLogger(), TAG);
        this.mLiveMarkLog = new LiveMarkLog(mILiveRoomProvider.getDLLogger());
        this.isPrimaryLive = isPrimaryLive;
        this.isHalfBodyLive = isHalfBodyLive;
        initMarkViews();
    }

    public void setOnViewStatusClickListener(OnViewStatusClickListener onViewStatusClickListener) {
        this.onViewStatusClickListener = onViewStatusClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_mark_list_layout_content;
    }

    /**
     * 填充标记列表View
     */
    private void initMarkViews() {

        // The root and the empty-area view are looked up in the view built from getLayoutId(); the
        // panel content is then added to this root.
        RelativeLayout rlLivebusinessMarkListRootview = (RelativeLayout) findViewById(R.id.rl_livebusiness_mark_list_rootview);
        View llLivebusinessMarkListLayout = rlLivebusinessMarkListRootview.findViewById(R.id.v_livebusiness_rank_empty);
        // Touches on the area outside the panel are reported as empty clicks, for example so a
        // host can close the panel.
        llLivebusinessMarkListLayout.setOnTouchListener(this::onTouch);
        // The content is inflated against the root, so RelativeLayout params can be resolved, but
        // it is not attached yet; it is added later with explicit params.
        View liveBusinessMarkListLayout = LayoutInflater.from(mContext).inflate(getContentViewLayoutId(), rlLivebusinessMarkListRootview, false);
        this.recyclerView = (RecyclerView) liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_list_rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        this.errorLayout = liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_list_error_layout);
        this.retryView = (TextView) liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_list_error_retry_btn);
        this.loadingLayout = liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_list_loading_layout);
        this.loadingView = liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_list_loading_iv);
        this.emptyView = liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_list_empty_layout);
        this.liveBusinessMarkTitleLeft = (TextView) liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_title_left);
        this.liveBusinessMarkTitleRight = (TextView) liveBusinessMarkListLayout.findViewById(R.id.live_business_mark_title_right);
        this.retryView.setOnClickListener(this);
        liveBusinessMarkTitleLeft.setOnClickListener(this);
        liveBusinessMarkTitleRight.setOnClickListener(this);
        // A click listener makes the panel clickable, so it takes its own touches. In onClick its
        // id matches no branch, so only the tracking call runs.
        liveBusinessMarkListLayout.setOnClickListener(this);

        int viewWidth = getViewWidth();
        // The panel spans the full height at a fixed width (240dp, or 167dp for half-body) and is
        // aligned to the parent's right edge.
        RelativeLayout.LayoutParams markContParams = new RelativeLayout.LayoutParams(viewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        markContParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlLivebusinessMarkListRootview.addView(liveBusinessMarkListLayout, markContParams);
    }


    public View getAnimView() {
        return getInflateView().findViewById(R.id.ll_livebusiness_mark_content);
    }

    /**
     * Hides the empty and error views with INVISIBLE rather than GONE and leaves the RecyclerView
     * as it is, so rows shown earlier stay visible under the loading indicator.
     */
    public void showLoading() {
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the three state methods sets every state view, so exactly one of empty, error or
     * list is visible afterwards.
     */
    private void showEmptyView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showDataView() {
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Retry is forwarded only to the listener; new data must arrive through updateResult or
        // updateResultList.
        if (v.getId() == R.id.live_business_mark_list_error_retry_btn) {
            if (onViewStatusClickListener !=null){
                onViewStatusClickListener.onRetryClick();
            }
        } else if (v.getId() == R.id.live_business_mark_title_left) {
            // A tab switch sets isLeft before re-filtering the stored full list, because
            // updateResultList reads isLeft to choose the filter.
            isLeft = true;
            setTitleSelect(true);
            updateResultList(markItemEntityList);
            if (mLiveMarkLog != null) {
                mLiveMarkLog.teachermark();
            }
        } else if (v.getId() == R.id.live_business_mark_title_right) {
            isLeft = false;
            setTitleSelect(false);
            updateResultList(markItemEntityList);
            if (mLiveMarkLog != null) {
                mLiveMarkLog.studentmark();
            }
        }

        // Tracking runs for every click this class handles, including retry and panel clicks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // This fires for each MotionEvent delivered, not once per tap, so a single gesture can
        // call onEmptyClick several times.
        if (onViewStatusClickListener !=null){
            onViewStatusClickListener.onEmptyClick();
        }
        // Returning false leaves the event unconsumed, so it keeps moving through normal touch
        // dispatch.
        return false;
    }


    /**
     * Chooses the tab from the data: if any mark is a teacher mark, the teacher tab is selected
     * and only teacher marks are shown; otherwise the student tab is selected with all the marks.
     * For example, [teacher, student, student] shows 1 row on the left tab, and [student, student]
     * shows 2 rows on the right tab.
     */
    public void updateResult(List<MarkItemEntity> markItemEntityList) {
        if (markItemEntityList != null) {
            // The field keeps the full list, while the parameter is reassigned below to the
            // filtered one, so tab clicks can re-filter without reloading.
            this.markItemEntityList = markItemEntityList;
            //构建老师数据
            List<MarkItemEntity> leftList = new ArrayList<>();
            for (int i = 0; i < markItemEntityList.size(); i++) {
                if (markItemEntityList.get(i).getTeacherMark()) {
                    isLeft = true;
                    setTitleSelect(true);
                    leftList.add(markItemEntityList.get(i));
                }
            }
            // An empty input leaves both loops without matches, so isLeft and the title styling
            // keep their previous state and the empty view is shown.
            if (leftList.size() == 0) {
                for (int i = 0; i < markItemEntityList.size(); i++) {
                    if (!markItemEntityList.get(i).getTeacherMark()) {
                        isLeft = false;
                        setTitleSelect(false);
                        leftList.add(markItemEntityList.get(i));
                    }
                }
            }
            markItemEntityList = leftList;

        }
        // Null input skips the filtering block and the field, which keeps its old list, and shows
        // the error view.
        if (markItemEntityList == null) {
            showErrorView();
        } else if (markItemEntityList.size() == 0) {
            showEmptyView();
        } else {
            showDataView();
            // The adapter is created only the first time a non-empty list arrives; after that its
            // data is swapped with updateData.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RCommonAdapter) {
                ((RCommonAdapter) adapter).updateData(markItemEntityList);
            } else {
                adapter = new RCommonAdapter<>(mContext, markItemEntityList);
                ((RCommonAdapter) adapter).addItemViewDelegate(new MarkItemViewInterface());
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Filters the given full list by the current isLeft without changing the tab, unlike
     * updateResult. The state handling and adapter reuse below are the same as in updateResult.
     */
    public void updateResultList(List<MarkItemEntity> markItemEntityList) {
        if (markItemEntityList != null) {
            this.markItemEntityList = markItemEntityList;
            List<MarkItemEntity> resultList = new ArrayList<>();
            //老师
            if (isLeft) {
                for (int i = 0; i < markItemEntityList.size(); i++) {
                    if (markItemEntityList.get(i).getTeacherMark()) {
                        resultList.add(markItemEntityList.get(i));
                    }
                }
            } else {
                for (int i = 0; i < markItemEntityList.size(); i++) {
                    if (!markItemEntityList.get(i).getTeacherMark()) {
                        resultList.add(markItemEntityList.get(i));
                    }
                }
            }
            // Only the local parameter now points to the filtered list; the field still holds the
            // unfiltered input.
            markItemEntityList =  resultList;

        }
        if (markItemEntityList == null) {
            showErrorView();
        } else if (markItemEntityList.size() == 0) {
            showEmptyView();
        } else {
            showDataView();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RCommonAdapter) {
                ((RCommonAdapter) adapter).updateData(markItemEntityList);
            } else {
                adapter = new RCommonAdapter<>(mContext, markItemEntityList);
                ((RCommonAdapter) adapter).addItemViewDelegate(new MarkItemViewInterface());
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * 切换老师学生title样式
     * @param isLeft
     */
    private void setTitleSelect(Boolean isLeft) {
        if (isHalfBodyLive) {
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
                liveBusinessMarkTitleRight.setBackground(null);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
                liveBusinessMarkTitleLeft.setBackground(null);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
            }
        } else if(isPrimaryLive){
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setBackground(null);
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setBackground(null);
            }
        } else {
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                liveBusinessMarkTitleRight.setBackground(null);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                liveBusinessMarkTitleLeft.setBackground(null);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
            }
        }
    }

    /**
     * 根据直播类型获取view布局
     * @return
     */
    private int getContentViewLayoutId() {
        if (isHalfBodyLive) {
            return R.layout.live_business_mark_list_layout_halfbody;
        } else if (isPrimaryLive){
            return R.layout.live_business_mark_list_layout_primary;
        }
        return R.layout.live_business_mark_list_layout;
    }

    /**
     * 根据直播类型获取recyclerview item布局
     * @return
     */
    private int getRecyclerViewItemLayoutId() {
        if (isHalfBodyLive) {
            return R.layout.item_live_business_mark_list_halfbody;
        } else if (isPrimaryLive){
            return R.layout.item_live_business_mark_list_primary;
        }
        return R.layout.item_live_business_mark_list;
    }

    /**
     * 根据直播类型获取view宽度
     * @return
     */
    private int getViewWidth() {
        // Both widths pass through dp2px; 240 is the default, and half-body uses 167.
        int viewWidth = XesDensityUtils.dp2px(240);
        if (isHalfBodyLive) {
            viewWidth = XesDensityUtils.dp2px(167);
        }

        return viewWidth;
    }

    /**
     * Does nothing until updateResult or updateResultList has shown a non-empty list, because the
     * adapter is created only then.
     */
    public void notifyDataSetChanged() {
        if (this.recyclerView.getAdapter() != null){
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 列表项目展示
     */
    class MarkItemViewInterface implements RItemViewInterface<MarkItemEntity> {


        @Override
        public int getItemLayoutId() {
            return getRecyclerViewItemLayoutId();
        }

        @Override
        public boolean isShowView(MarkItemEntity item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, final MarkItemEntity markItemEntity, int position) {
            // The shown number is the 1-based adapter position within the filtered list, so the
            // first row reads "1".
            holder.setText(R.id.live_business_mark_list_item_index_tv, String.valueOf(position + 1));
            ImageLoader.with(mContext).load(markItemEntity.getImage()).into(((ImageView) holder.getView(R.id.live_business_mark_list_item_cover_iv)));
            holder.setText(R.id.live_business_mark_list_item_time_tv, markItemEntity.getFormatTimeOffset());
            // Teacher marks hide the delete button; only the other marks can be deleted from the
            // list.
            if (markItemEntity.getTeacherMark()) {
                holder.setVisible(R.id.live_business_mark_list_item_delete, false);
            } else {
                holder.setVisible(R.id.live_business_mark_list_item_delete, true);
            }
            // New listeners are set on each bind, and each captures the item bound at that time.
            holder.setOnClickListener(R.id.live_business_mark_list_item_delete, new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(markItemEntity);
                    }
                    if (mLiveMarkLog != null) {
                        // The logged index is indexOf in the stored full list plus one. For
                        // example, the third item of the full list logs "3", and an item not found
                        // there logs "0".
                        mLiveMarkLog.deleteMarker(String.valueOf(markItemEntity.getVideoTime()),markItemEntity.getFormatTimeOffset(),String.valueOf(markItemEntityList.indexOf(markItemEntity) + 1));
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.setOnClickListener(R.id.live_business_mark_list_item_cover_iv, new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(markItemEntity);
                    }

                    if (mLiveMarkLog != null) {
                        // The type comes from the tab selected when the cover is tapped, not from
                        // the item's own flag.
                        String teacherType = isLeft ? "teacher" : "student";
                        mLiveMarkLog.chooseMarker(String.valueOf(markItemEntity.getVideoTime()),markItemEntity.getFormatTimeOffset(),
                                String.valueOf(markItemEntityList.indexOf(markItemEntity) + 1),teacherType);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * No one-time setup is needed, because convert sets all row content on every bind.
         */
        @Override
        public void initView(ViewHolder holder, int position) {
        }
    }
}
