/*
 * Renders a two-level list in which each outer row shows a group title, a bracketed count and a
 * nested, non-scrolling list of child entries. Each child entry has a title, up to three lit
 * stars, an optional cup and an arrow. onBindViewHolder fills the row from dataList but takes the
 * count from dataAllList at the same position, then creates or refreshes a ChildAdapter whose
 * holders are styled by setStars, setCup and setItemTextColor. Tapping a child that has a jump
 * scheme sends a click event through sendBuryMap with the shared buryBean and then opens the
 * scheme through JumpBll. Children without a scheme stay gray and do nothing beyond click
 * tracking.
 */
package com.evrirex.contentcommon.view.knowledgenebula.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaBuryBean;
import com.evrirex.contentcommon.view.knowledgenebula.bean.KnowledgeNebulaListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 知识星云列表
 */
public class KnowledgeNebulaAdapter extends RecyclerView.Adapter<KnowledgeNebulaAdapter.ViewHolder> {
    /** 父类列表数据 */
    private List<KnowledgeNebulaListBean> dataList;
    /** 所有子类列表数据 */
    private List<KnowledgeNebulaListBean> dataAllList;
    /**
     * Used to inflate both the parent and child layouts and to resolve text colors in
     * setItemTextColor.
     */
    public Context mContext;

    public static String SHOW_BURY = "show_12_05_031";
    private String CLICK_BURY = "click_12_05_031";
    /**
     * Shared by every child click; its three fields become the event parameters in sendBuryMap.
     */
    private KnowledgeNebulaBuryBean buryBean;

    /**
     * Precondition: dataAllList must hold at least as many entries as dataList, each with a
     * non-null items list, because onBindViewHolder indexes it by the same position.
     */
    public KnowledgeNebulaAdapter(Context context, List<KnowledgeNebulaListBean> dataList, List<KnowledgeNebulaListBean> dataAllList, KnowledgeNebulaBuryBean buryBean) {
        this.dataList = dataList;
        this.dataAllList = dataAllList;
        this.mContext = context;
        this.buryBean = buryBean;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_moments_knowledge_nebula_list_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KnowledgeNebulaListBean curKnowledgeNebulaListBean = dataList.get(position);
        // The count comes from dataAllList, not from this row's own items, so the number can
        // differ from the children listed; for example, a group with 5 entries in dataAllList and
        // 3 in dataList shows "(5)" above 3 rows.
        int childListSize = dataAllList.get(position).getItems().size();
        holder.tvTitle.setText(curKnowledgeNebulaListBean.getHeader_title());
        holder.tvTitleNum.setText("(" + childListSize + ")");
        // The divider is hidden only on the last row, so groups are separated but nothing trails
        // the final one.
        if (position == dataList.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        // A recycled holder keeps its ChildAdapter, so the nested list is set up once per holder
        // and later binds only swap its data.
        ChildAdapter childAdapter = (ChildAdapter) holder.rcvChild.getAdapter();
        if (childAdapter == null) {
            // 如果没有设置,先设置
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setAutoMeasureEnabled(true);
            holder.rcvChild.setLayoutManager(layoutManager);
            holder.rcvChild.setAdapter(new ChildAdapter(curKnowledgeNebulaListBean.getItems(), position));
        } else {
            // Only the item list is swapped here; notifyDataSetChanged then rebinds every child
            // row for the new group.
            childAdapter.setData(curKnowledgeNebulaListBean.getItems());
            childAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null dataList yields an empty list instead of a crash.
        return dataList == null ? 0 : dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** 标题 */
        public TextView tvTitle;

        /** 数量 */
        public TextView tvTitleNum;

        /** 小标题item */
        public RecyclerView rcvChild;

        public View view;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_list_child_moment_knowledge_nebula_title);
            tvTitleNum = itemView.findViewById(R.id.tv_list_moment_knowledge_nebula_title_num);
            rcvChild = itemView.findViewById(R.id.rv_list_child_moment_knowledge_nebula_list);
            view = itemView.findViewById(R.id.v_list_child_moment_knowledge_nebula_view);
        }
    }

    /**
     * Non-static so that its holders and listeners can reach mContext, buryBean, CLICK_BURY and
     * the outer styling helpers.
     */
    public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildViewHolder> {

        public List<KnowledgeNebulaListBean.Items> childList;
        public int parentIndex;

        public ChildAdapter(List<KnowledgeNebulaListBean.Items> childList, int parentIndex) {
            this.childList = childList;
            this.parentIndex = parentIndex;
        }

        @Override
        public ChildAdapter.ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.content_moments_knowledge_nebula_item, parent,
                    false);
            return new ChildAdapter.ChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
            KnowledgeNebulaListBean.Items childBean = childList.get(position);
            holder.tvTopic.setText(childBean.getTitle());
            // 设置星星展示
            setStars(holder, childList.get(position).getStar_count());
            // 设置奖杯展示
            setCup(holder, childList.get(position).getIs_have_cup() + "");

            // A child counts as clickable only when its jump scheme is non-empty; the same flag
            // drives both the colors and the click listener below.
            boolean isClick = !TextUtils.isEmpty(childBean.getJump_scheme());
            setItemTextColor(isClick, holder.tvTopic, holder.ivArrow);
            // The listener is replaced on every bind, so it always captures the childBean and
            // isClick of the current position.
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // trackViewOnClick runs on both paths, so every tap is recorded by the
                    // auto-tracking SDK, but only clickable entries send the custom event and
                    // navigate.
                    if (!isClick) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // 埋点
                    sendBuryMap(CLICK_BURY, buryBean);

                    Uri uri = Uri.parse(childBean.getJump_scheme());
                    // 通过uri跳转并携带参数
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null child list shows no rows, matching the outer getItemCount.
            return childList == null ? 0 : childList.size();
        }

        /**
         * Does not notify by itself; the caller must follow it with notifyDataSetChanged, as
         * onBindViewHolder does.
         */
        public void setData(List<KnowledgeNebulaListBean.Items> childList) {
            this.childList = childList;
        }

        public class ChildViewHolder extends RecyclerView.ViewHolder {

            /** 点击的item */
            public RelativeLayout rlItem;
            /** 标题 */
            public TextView tvTopic;
            /** 星级 */
            public ImageView star1;
            /** 星级 */
            public ImageView star2;
            /** 星级 */
            public ImageView star3;
            /** 是否有奖杯 */
            public ImageView ivCpu;
            /** 点击箭头·· */
            public ImageView ivArrow;

            /**
             * findViewById returns null for an id missing from the item layout; setStars checks
             * each star for null, but the other helpers use their views directly.
             */
            public ChildViewHolder(View itemView) {
                super(itemView);

                rlItem = itemView.findViewById(R.id.rl_item_moment_knowledge_nebula);
                tvTopic = itemView.findViewById(R.id.tv_item_moment_knowledge_nebula_topic);
                star1 = itemView.findViewById(R.id.iv_item_moment_knowledge_nebula_star1);
                star2 = itemView.findViewById(R.id.iv_item_moment_knowledge_nebula_star2);
                star3 = itemView.findViewById(R.id.iv_item_moment_knowledge_nebula_star3);
                ivCpu = itemView.findViewById(R.id.iv_item_moment_knowledge_nebula_cpu);
                ivArrow = itemView.findViewById(R.id.iv_item_moment_knowledge_nebula_arrow);
            }
        }

    }

    /**
     * 设置星星
     *
     * @param viewHolder
     * @param starCount
     */
    private void setStars(@NonNull ChildAdapter.ChildViewHolder viewHolder, int starCount) {
        // Each star is lit when starCount exceeds its index, so a count of 2 lights star1 and
        // star2 and grays star3. A count of 0 or below grays all three, and counts above 3 look
        // the same as 3.
        if (viewHolder.star1 != null) {
            viewHolder.star1.setImageResource(starCount > 0 ? R.drawable.momments_detail_knowledge_nebula_card_star
                    : R.drawable.momments_detail_knowledge_nebula_card_star_gray);
        }
        if (viewHolder.star2 != null) {
            viewHolder.star2.setImageResource(starCount > 1 ? R.drawable.momments_detail_knowledge_nebula_card_star
                    : R.drawable.momments_detail_knowledge_nebula_card_star_gray);
        }
        if (viewHolder.star3 != null) {
            viewHolder.star3.setImageResource(starCount > 2 ? R.drawable.momments_detail_knowledge_nebula_card_star
                    : R.drawable.momments_detail_knowledge_nebula_card_star_gray);
        }
    }

    /**
     * 设置奖杯展示
     */
    private void setCup(@NonNull ChildAdapter.ChildViewHolder viewHolder, String starCount) {
        if (TextUtils.isEmpty(starCount)) {
            return;
        }

        // The cup flag arrives as text, so an int 1 becomes "1". Only that exact string shows the
        // cup; any other value hides it, which also clears a cup left on a recycled holder.
        if (TextUtils.equals("1", starCount)) {
            viewHolder.ivCpu.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivCpu.setVisibility(View.GONE);
        }
    }

    private void setItemTextColor(boolean isClick, TextView tvTopic, ImageView ivArrow) {
        // Both branches set both the text color and the arrow image, so a recycled holder never
        // keeps the previous entry's style.
        if (isClick) {
            tvTopic.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            ivArrow.setImageResource(R.drawable.momments_detail_knowledge_nebula_card_arrow);
        } else {
            tvTopic.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            ivArrow.setImageResource(R.drawable.momments_detail_knowledge_nebula_card_arrow_gray);
        }
    }

    /**
     * xrs_bury埋点
     *
     * @param eventid
     * @param buryBean
     */
    public void sendBuryMap(String eventid, KnowledgeNebulaBuryBean buryBean) {
        // Any exception, such as one from a null buryBean, is caught and printed, so a failed
        // event never blocks the navigation that follows in the click listener.
        try {
            Map<String, String> infoAll = new HashMap<>();
            infoAll.put("item_id", buryBean.getItem_id());
            infoAll.put("con_type", buryBean.getCon_type());
            infoAll.put("creator_id", buryBean.getCreator_id());
            // Sends the three fields as a click event under the given event id.
            XrsBury.clickBury4id(eventid, infoAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
