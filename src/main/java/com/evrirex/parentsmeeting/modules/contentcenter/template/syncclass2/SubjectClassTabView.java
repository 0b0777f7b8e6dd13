/*
 * A horizontal strip of selectable filter tabs built from a list of SiftBean. setDataList hands
 * the list to the inner adapter and scrolls to the first selected tab, or else to the tab clicked
 * last. The adapter and the outer view share lastClickItemPostion and onItemClickListener: a tab
 * click writes the position and forwards it to the listener, and the next data load reads the
 * position back. Each bind of a tab also reports an exposure event for that tab.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.widget.drawable.RichDrawableTextView;

import java.util.List;

public class SubjectClassTabView extends LinearLayout {

    private RecyclerView recyclerView;
    private SubjectClassTabAdapter adapter;
    private List<SiftBean> list = null;
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Written by the tab click handler and read by setDataList as the scroll target when no tab is
     * selected. It starts at 0, so a first load with no selection scrolls to the head.
     */
    private int lastClickItemPostion = 0;

    public void setOnItemClickListener(SubjectClassTabView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stays null until setOnItemClickListener is called; until then tab clicks only record the
     * position.
     */
    private OnItemClickListener onItemClickListener = null;

    public SubjectClassTabView(Context context) {
        this(context, null);
    }

    public SubjectClassTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectClassTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout inside this LinearLayout, so
        // rootView is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.content_template_subject_sync_card_tab, this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Keeps the strip from taking focus by either key navigation or touch.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds an 8dp gap after every tab, including the last.
        RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration(XesDensityUtils.dp2px(8));
        recyclerView.addItemDecoration(decoration);
        adapter = new SubjectClassTabAdapter();
        recyclerView.setAdapter(adapter);

    }

    /**
     * Null or empty input is ignored, so the previous tabs and scroll position stay. The adapter
     * keeps this same list reference. The 32dp offset places the target tab away from the leading
     * edge instead of flush against it.
     */
    public void setDataList(List<SiftBean> target) {
        if (XesEmptyUtils.isEmpty(target)) {
            return;
        }
        list = target;
        if (adapter != null) {
            adapter.setData(target);
            int size = target.size();
            boolean isSetSelect = false;
            // The first selected index wins: flags [false, true, true] scroll to index 1.
            for (int i = 0; i < size; i++) {
                if (target.get(i).isSelected()) {
                    linearLayoutManager.scrollToPositionWithOffset(i, XesDensityUtils.dp2px(32));
                    isSetSelect = true;
                    break;
                }
            }
            if (!isSetSelect) {
                linearLayoutManager.scrollToPositionWithOffset(lastClickItemPostion, XesDensityUtils.dp2px(32));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<SubjectClassTabView.NameViewHolder> adapter, View view, int position);
    }


    /**
     * A non-static inner class, so it can read and write the outer view's click position, listener
     * and context.
     */
    public class SubjectClassTabAdapter extends RecyclerView.Adapter<SubjectClassTabView.NameViewHolder> {
        List<SiftBean> mData;

        @Override
        public int getItemCount() {
            // A null or empty list yields 0 items.
            return XesEmptyUtils.isNotEmpty(mData) ? mData.size() : 0;
        }

        public void setData(List<SiftBean> data) {
            this.mData = data;
            // Rebinds every tab, which also repeats each tab's exposure report.
            notifyDataSetChanged();
        }

        @Override
        public SubjectClassTabView.NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubjectClassTabView.NameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_template_subject_sync_card_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
            SiftBean data = mData.get(position);
            // Views are recycled, so both branches set the end icon, background and text colour.
            // Passing 0 removes the end icon left over from a selected tab.
            if (data.isSelected()) {
                holder.nameTV.setDrawableEndVectorId(R.drawable.ic_sync_class_filter_clear);
                holder.nameTV.setBackgroundResource(R.drawable.shape_content_corners_16_1ae02727_solid);
                holder.nameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.COLOR_E02727));
            } else {
                holder.nameTV.setDrawableEndVectorId(0);
                holder.nameTV.setBackgroundResource(R.drawable.shape_content_corners_16_1a999999_solid);
                holder.nameTV.setTextColor(ContextCompat.getColor(getContext(), R.color.COLOR_333333));
            }
            holder.nameTV.setText(data.getName());
            // A new listener replaces the previous one on each bind. The position is read at click
            // time rather than taken from the bind's position, so it stays correct after items
            // shift.
            holder.nameTV.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()){
                @Override
                public void onUnDoubleClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    lastClickItemPostion = adapterPosition;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(SubjectClassTabAdapter.this, v, adapterPosition);
                    }
                }
            });
            // Runs on every bind, so scrolling a tab back into view reports it again.
            XrsBury.showBury4id(data.getShowId(), GSONUtil.GsonString(data.getShowParameter()));

        }
    }

    public static class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
        private int space = 0;

        public RecyclerViewItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Only the right edge gets space; the left, top and bottom offsets stay 0.
            outRect.right = space;

        }
    }

    public class NameViewHolder extends RecyclerView.ViewHolder {
        public RichDrawableTextView nameTV;

        public NameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.tv_tab_name);
        }
    }


}
