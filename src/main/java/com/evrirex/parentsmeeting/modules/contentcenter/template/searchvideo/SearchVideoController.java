/*
 * Shows a search result section as a two-column grid of video cards, each with a title, a duration
 * and a rounded cover image. onCreateView must run before onBindData, because it inflates the
 * container and keeps the RecyclerView that every later bind uses. Each bind creates a new
 * adapter, sets a fresh grid layout and spacing decoration, and then passes the entity's item list
 * to the adapter. Clicking a card opens the item's jump target and, when the host is the search
 * activity, reports the click there. When the section is attached, an exposure event is sent if
 * the entity carries a show id.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.SearchIndexActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

public class SearchVideoController extends TemplateController<SearchVideoEntity> {
    private RecyclerView recyclerView;
    private CourseToolAdapter courseToolAdapter;

    public SearchVideoController(Context context) {
        super(context);
    }

    /**
     * Adapter for the card grid. It is rebuilt on every controller bind, so none of its state
     * outlives one entity.
     */
    static class CourseToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {
        private List<SearchVideoEntity.ItemListBean> payload;
        private SearchVideoEntity SearchVideoEntity;
        private int itemWidth;
        private final Context context;
        private int templateId;


        public CourseToolAdapter(Context context, int templateId) {
            this.context = context;
            this.templateId = templateId;
        }

        public void setPayload(List<SearchVideoEntity.ItemListBean> payload) {
            this.payload = payload;
            notifyDataSetChanged();
        }

        public void setSearchVideoEntity(SearchVideoEntity courseToolsEntity) {
            this.SearchVideoEntity = courseToolsEntity;
        }
        @Override
        public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = R.layout.content_template_search_video_card;
            return new ToolViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));

        }

        @Override
        public void onBindViewHolder(ToolViewHolder holder, int position) {
            // A null entry returns before anything is bound, so the holder keeps whatever it
            // showed before.
            SearchVideoEntity.ItemListBean itemListBean = payload.get(position);
            if (null == itemListBean) {
                return;
            }
            SearchVideoEntity.ItemListBean.ItemMsgBean itemMsg = itemListBean.getItemMsg();
            // Title and duration are cleared when absent, so a recycled holder does not keep its
            // previous text when the new item has none.
            if (itemMsg.getTitle() != null && !TextUtils.isEmpty(itemMsg.getTitle().text)) {
                holder.tvTitle.setText(itemMsg.getTitle().text);
            } else {
                holder.tvTitle.setText("");
            }
            SearchVideoEntity.ItemListBean.ItemMsgBean.VideoMsgBean videoMsg = itemMsg.getVideoMsg();
            if (videoMsg != null && !TextUtils.isEmpty(videoMsg.getDuration())) {
                holder.tvDuration.setText(videoMsg.getDuration());
            } else {
                holder.tvDuration.setText("");
            }
            // The cover image works the same way: without a URL, the previous image is
            // cleared.
            if (videoMsg != null && !TextUtils.isEmpty(videoMsg.getImgUrl())) {
                ImageLoader.with(context)
                        .load(videoMsg.getImgUrl())
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .rectRoundCorner(8)
                        .into(holder.ivCourseIcon);
            } else {
                holder.ivCourseIcon.setImageDrawable(null);
            }
            // The listener is replaced on every bind, so each click uses the item now bound to
            // this holder and not a recycled one.
            holder.clToolsLayout.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // The card view's context must be an Activity, or this cast throws
                    // ClassCastException.
                    TemplateUtil.jumpScheme((Activity) holder.itemView.getContext(), itemListBean.getJumpMsg());
                    // The click is reported only when the adapter's context is the search
                    // activity; any other host only navigates.
                    if (context instanceof SearchIndexActivity){
                        ((SearchIndexActivity) context).buryChannelVideoClick(itemMsg.getId(),itemMsg.getCardType());
                    }
                }
            });
        }

        /**
         * 添加货币符号
         *
         * @param price 原价
         * @return 添加了货币符号后的结果
         */
        private String addCurrencySymbol(String price) {
            if (TextUtils.isEmpty(price)) {
                return price;
            }
            // Both the half-width and the full-width yen sign count as already prefixed, so
            // neither gets a second symbol.
            if (price.startsWith("¥") || price.startsWith("￥")) {
                return price;
            }
            return "¥" + price;
        }

        private void setTextMsg(TextBean textBean, TextView titleText) {
            if (titleText == null) {
                return;
            }
            // A missing or empty text hides the view with GONE, so it takes no space, instead of
            // showing blank text.
            if (textBean != null && !TextUtils.isEmpty(textBean.getText())) {
                titleText.setVisibility(View.VISIBLE);
                TemplateUtil.setTextInfo(titleText, textBean);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // This stays zero until setPayload runs, and the controller never calls setPayload for
            // an empty list.
            return payload == null ? 0 : payload.size();
        }
    }

    static class ToolViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clToolsLayout;
        ImageView ivCourseIcon;
        TextView tvTitle;
        TextView tvDuration;

        public ToolViewHolder(View itemView) {
            super(itemView);
            clToolsLayout = itemView.findViewById(R.id.cl_tools_layout);
            ivCourseIcon = itemView.findViewById(R.id.iv_course_icon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDuration = itemView.findViewById(R.id.tvDuration);
        }
    }

    /**
     * Builds a controller from the context alone; the lifecycle owner is not used.
     */
    public static TemplateController.Factory FACTORY = new Factory<SearchVideoController>() {
        @Override
        public SearchVideoController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SearchVideoController(context);
        }
    };

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.content_template_search_video, parent, false);
        recyclerView = mView.findViewById(R.id.recyclerView);
        return mView;
    }

    @Override
    public void onBindData(View itemView, SearchVideoEntity data, int position) {
        onBindData(itemView, data, position, false);
    }

    /**
     * Takes the general entity type so that callers can choose the bottom padding; the
     * one-argument override always passes false.
     */
    public void onBindData(View itemView, TemplateEntity data, int position, boolean isSubClass) {
        if (data == null) {
            return;
        }
        // Any entity that is not a SearchVideoEntity makes this cast throw ClassCastException.
        SearchVideoEntity courseToolsEntity = (com.evrirex.parentsmeeting.modules.contentcenter.template.searchvideo.SearchVideoEntity) data;
        // A new adapter is created and set on each bind, so the RecyclerView drops the holders of
        // the previous entity.
        courseToolAdapter = new CourseToolAdapter(mContext, courseToolsEntity.getTemplateId());
        recyclerView.setAdapter(courseToolAdapter);
        List<SearchVideoEntity.ItemListBean> itemList = courseToolsEntity.getItemList();
        // For an empty or missing list the grid is hidden and the new adapter gets no payload, so
        // it reports zero items.
        if (XesEmptyUtils.isNotEmpty(itemList)) {
            recyclerView.setVisibility(View.VISIBLE);
            int spacePx = XesDensityUtils.dp2px(8.0F);
            addGridLayoutManager(spacePx,2);
            // A top-level bind adds 8dp of bottom padding below the grid, while a bind with
            // isSubClass true clears it to zero; the left, top and right padding are kept.
            if (!isSubClass) {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), XesDensityUtils.dp2px(8.0F));
            } else {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), 0);
            }
            // The payload is set after the layout manager and decoration, so the data-change
            // notice lays items out on the new grid.
            courseToolAdapter.setPayload(itemList);
            courseToolAdapter.setSearchVideoEntity(courseToolsEntity);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void addGridLayoutManager(int itemSpacePx, int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The only decoration this method adds is removed again on each rebind before its
        // replacement goes in, so the spacing does not add up over repeated binds.
        int size = recyclerView.getItemDecorationCount();
        int index = 0;
        while (size > 0) {
            recyclerView.removeItemDecorationAt(index++);
            size--;
        }
        recyclerView.addItemDecoration(new SearchVideoGridDecoration(itemSpacePx, spanCount));
    }

    @Override
    public void onViewAttachedToWindow(SearchVideoEntity data, int itemView, int position) {
        super.onViewAttachedToWindow(data, itemView, position);
        // Without a show id no exposure event is sent; otherwise the show parameters are
        // serialised to JSON for the event.
        if (data.getShowId() != null) {
            XrsBury.showBury4id(data.getShowId(), GSONUtil.GsonString(data.getShowParameter()));
        }
    }
}
