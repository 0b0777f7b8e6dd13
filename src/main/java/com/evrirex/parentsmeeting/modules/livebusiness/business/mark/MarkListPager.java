/*
 * Shows a right-side panel that lists video mark points, with two tabs: the left tab shows teacher
 * marks and the right tab shows student marks, both filtered from the same list. The constructor
 * sets mGetInfo before initView runs, because the panel layout, the panel width and the row layout
 * all depend on whether the live is half-body or primary-school. Callers push data through
 * updateResult, which picks the tab from the data, or through updateResultList, which keeps the
 * current tab. Both methods store the full list in markItemEntityList and hand only the filtered
 * part to an RCommonAdapter, which is created on the first non-empty update. Row clicks and
 * blank-area touches go to listeners that are set from outside.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 在视频右侧打点列表显示界面
 */
public class MarkListPager extends BasePager<Object> {
    /**
     * recyclerView
     */
    private RecyclerView recyclerView;
    /**
     * 错误提示
     */
    private View errorLayout;
    /**
     * 重试按钮
     */
    private TextView retryView;
    /**
     * 加载
     */
    private View loadingLayout;
    /**
     * 空布局
     */
    private View emptyView;
    private View loadingView;

    private TextView liveBusinessMarkTitleRight;
    private TextView liveBusinessMarkTitleLeft;
    /**
     * True while the left (teacher) tab is selected. Both update methods and the click log read
     * it, and updateResult may overwrite it based on the data.
     */
    private Boolean isLeft = true;

    LiveGetInfo mGetInfo;

    public void setLastClickId(String lastClickId) {
        mLastClickId = lastClickId;
    }

    private String mLastClickId;

    /**
     * mGetInfo must be assigned before initView because the view choice reads it.
     * contextLiveAndBackDebug is set afterwards, which works because the listeners read it only
     * when clicked.
     */
    public MarkListPager(Context context, LiveAndBackDebug liveAndBackDebug, LiveGetInfo liveGetInfo) {
        mGetInfo = liveGetInfo;
        init(context);
        mView = initView();
        contextLiveAndBackDebug = liveAndBackDebug;
    }

    /**
     * Does nothing until the first non-empty update has installed an adapter.
     */
    public void notifyDataSetChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        if (retryView != null) {
            retryView.setOnClickListener(onRetryClickListener);
        }
    }

    public View getAnimView() {
        return getRootView().findViewById(R.id.ll_livebusiness_mark_content);
    }

    /**
     * item的点击事件
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 点击空白处
     */
    private OnEmptyClickListener onEmptyClickListener;

    public void setOnEmptyClickListener(OnEmptyClickListener onEmptyClickListener) {
        this.onEmptyClickListener = onEmptyClickListener;
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        // rlContent is the root returned as mView; the mark panel is added into it right-aligned
        // with a fixed width, next to the blank-area view found below.
        RelativeLayout rlContent = (RelativeLayout) View.inflate(mContext, R.layout.live_business_mark_list_layout_content, null);
        //默认 240，半身 167
        int width = XesDensityUtils.dp2px(240);
        View view;
        // Half-body is checked first, so a live that is both half-body and primary-school gets the
        // half-body layout. MarkItemViewInterface uses the same order for rows.
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.live_business_mark_list_layout_halfbody, rlContent, false);
        } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.live_business_mark_list_layout_primary, rlContent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.live_business_mark_list_layout, rlContent, false);
        }
        recyclerView = view.findViewById(R.id.live_business_mark_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        errorLayout = view.findViewById(R.id.live_business_mark_list_error_layout);
        retryView = view.findViewById(R.id.live_business_mark_list_error_retry_btn);
        loadingLayout = view.findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = view.findViewById(R.id.live_business_mark_list_loading_iv);
        emptyView = view.findViewById(R.id.live_business_mark_list_empty_layout);
        liveBusinessMarkTitleLeft = view.findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = view.findViewById(R.id.live_business_mark_title_right);

        // Switching tabs re-filters the stored full list instead of fetching again, so a tab only
        // shows what the last update supplied.
        liveBusinessMarkTitleLeft.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**左面选中，
                     * 老师变为选中状态，切数据为老师打点数据
                     */
                    isLeft = true;
                    setTitleSelect(isLeft);
                    updateResultList(markItemEntityList);
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.teachermark(contextLiveAndBackDebug);
                    }
                }
            });
        liveBusinessMarkTitleRight.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 右侧选中，
                     * 学生变为选中状态，切数据为学生打点数据
                     */
                    isLeft = false;
                    setTitleSelect(isLeft);
                    updateResultList(markItemEntityList);
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.studentmark(contextLiveAndBackDebug);
                    }
                }
            });
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消费点击事件，避免穿透到下层
                }
            });
        //半身
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            width = XesDensityUtils.dp2px(167);
        }
        // The panel gets a fixed pixel width and full parent height and is pinned to the right
        // edge of rlContent.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlContent.addView(view, ll);
        //点击空白处
        View straightline = rlContent.findViewById(R.id.v_livebusiness_rank_empty);
        // This reacts to raw touch events rather than completed clicks. Returning false leaves
        // each event unconsumed, so the view's own handling still runs after onEmptyClick.
        straightline.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (onEmptyClickListener != null) {
                        onEmptyClickListener.onEmptyClick();
                    }
                    return false;
                }
            });
        return rlContent;
    }

    /**
     * Full, unfiltered list from the last non-null update. The tabs re-filter it and the click log
     * indexes into it. It is the caller's list object itself, with no copy taken.
     */
    List<MarkItemEntity> markItemEntityList = new ArrayList<>();

    /**
     * 加载中
     */
    public void showLoading() {
        // Only the loading views change; the recycler view's visibility is left as it was.
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * 更新页面
     *
     * @param result
     */
    public void updateResult(List<MarkItemEntity> result) {
        // A null list means the load failed and shows the error layout. An empty list shows the
        // empty view and leaves the tab selection unchanged.
        if (result != null) {
            markItemEntityList = result;
            List<MarkItemEntity> markItemEntities = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                // Teacher marks take priority: if any exist, the left tab is selected and only
                // those marks are shown. Example: [teacher, student, teacher] shows the two
                // teacher marks. [student, student] finds none, so the second loop selects the
                // right tab and shows both.
                if (result.get(i).getTeacherMark()) {
                    isLeft = true;
                    setTitleSelect(isLeft);
                    markItemEntities.add(result.get(i));
                }
            }
            //如果只有学生的话，就选中学生
            if (markItemEntities.size() == 0) {
                for (int i = 0; i < result.size(); i++) {
                    if (!result.get(i).getTeacherMark()) {
                        isLeft = false;
                        setTitleSelect(isLeft);
                        markItemEntities.add(result.get(i));
                    }
                }
            }
            // From here on, result is the filtered list, while markItemEntityList keeps the full
            // one.
            result = markItemEntities;
        }
        // Loading is hidden in every outcome, including the error case.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (result == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            if (result.size() == 0) {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is built once with its row delegate; later updates only swap its
                // data through updateData.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof RCommonAdapter) {
                    ((RCommonAdapter) adapter).updateData(result);
                } else {
                    RCommonAdapter<MarkItemEntity> adapterTemp = new RCommonAdapter<MarkItemEntity>(mContext, result);
                    MarkItemViewInterface markItemViewInterface = new MarkItemViewInterface();
                    adapterTemp.addItemViewDelegate(markItemViewInterface);
                    recyclerView.setAdapter(adapterTemp);
                }
            }
        }
    }

    /**
     * 这个方法与上面的updateResult方法差别不大，
     * 按当前选中的标签（老师/学生）筛选数据并更新列表
     *
     * @param result
     */
    public void updateResultList(List<MarkItemEntity> result) {
        // Handles outcomes the same way as updateResult, but filters by the current isLeft and
        // never changes the tab. A side with no marks therefore shows the empty view even when the
        // other side has marks.
        if (result != null) {
            markItemEntityList = result;
            List<MarkItemEntity> markItemEntities = new ArrayList<>();
            if (isLeft) {
                //老师数据
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).getTeacherMark()) {
                        markItemEntities.add(result.get(i));
                    }
                }
                //学生的话
            } else {
                for (int i = 0; i < result.size(); i++) {
                    if (!result.get(i).getTeacherMark()) {
                        markItemEntities.add(result.get(i));
                    }
                }
            }
            result = markItemEntities;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (result == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            if (result.size() == 0) {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof RCommonAdapter) {
                    ((RCommonAdapter) adapter).updateData(result);
                } else {
                    RCommonAdapter<MarkItemEntity> adapterTemp = new RCommonAdapter<MarkItemEntity>(mContext, result);
                    MarkItemViewInterface markItemViewInterface = new MarkItemViewInterface();
                    adapterTemp.addItemViewDelegate(markItemViewInterface);
                    recyclerView.setAdapter(adapterTemp);
                }
            }
        }
    }

    /**
     * Single row delegate: isShowView returns true for every item, so all marks use this binding.
     */
    class MarkItemViewInterface implements RItemViewInterface<MarkItemEntity> {

        @Override
        public int getItemLayoutId() {
            // Same branch order as initView, so the rows match the panel variant.
            if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
                return R.layout.item_live_business_mark_list_halfbody;
            } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                return R.layout.item_live_business_mark_list_primary;
            } else {
                return R.layout.item_live_business_mark_list;

            }
        }
        @Override
        public boolean isShowView(MarkItemEntity item, int position) {
            return true;
        }
        @Override
        public void convert(ViewHolder holder, MarkItemEntity markItemEntity, int position) {
            // The number shown is the row position in the filtered list, starting at 1.
            holder.setText(R.id.live_business_mark_list_item_index_tv, String.valueOf(position + 1));
            ImageLoader.with(mContext).load(markItemEntity.getImage()).into(
                (ImageView) holder.getView(R.id.live_business_mark_list_item_cover_iv));
            holder.setText(R.id.live_business_mark_list_item_time_tv, markItemEntity.getFormatTimeOffset());
            //如果是老师打点就不能删除，反之学生的可以删除
            if (markItemEntity.getTeacherMark()) {
                holder.setVisible(R.id.live_business_mark_list_item_delete, false);
            } else {
                holder.setVisible(R.id.live_business_mark_list_item_delete, true);
            }
            //删除
            holder.setOnClickListener(
                R.id.live_business_mark_list_item_delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the listener is told; this class does not remove the mark from its
                        // list.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemDelete(markItemEntity);
                        }
                    }
                });
            //图片
            holder.setOnClickListener(
                R.id.live_business_mark_list_item_cover_iv,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(markItemEntity);
                            if (contextLiveAndBackDebug != null) {
                                // The logged index is the mark's 1-based place in the full list,
                                // not in the tab. With the full list [teacher A, student B], B is
                                // row 1 on the student tab but logs "2". If the mark is not in the
                                // stored list, indexOf gives -1 and "0" is logged. The tag follows
                                // the tab selected at click time.
                                if (isLeft) {
                                    LiveRoomLog.chooseMarker(contextLiveAndBackDebug, String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),
                                        String.valueOf(markItemEntityList.indexOf(markItemEntity) + 1), "teacher");
                                } else {
                                    LiveRoomLog.chooseMarker(contextLiveAndBackDebug, String.valueOf(markItemEntity.getVideoTime()), markItemEntity.getFormatTimeOffset(),
                                        String.valueOf(markItemEntityList.indexOf(markItemEntity) + 1), "student");
                                }
                            }
                        }
                    }
                });
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    /**
     * true highlights the left tab and clears the right tab's background; false does the reverse.
     * Half-body sets the same text color on both tabs, primary-school changes only the
     * backgrounds, and the default style also swaps the text color between selected and
     * unselected.
     */
    public void setTitleSelect(Boolean select) {
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            if (select) {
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
        } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            if (select) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setBackground(null);
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setBackground(null);
            }
        } else {
            if (select) {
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
     * onItemClick fires from a row's cover image and onItemDelete from its delete button.
     */
    public interface OnItemClickListener {
        public void onItemClick(MarkItemEntity markItemEntity);

        public void onItemDelete(MarkItemEntity markItemEntity);
    }

    /**
     * Fired for touch events on the blank-area view in the root layout.
     */
    public interface OnEmptyClickListener {
        public void onEmptyClick();
    }
}
