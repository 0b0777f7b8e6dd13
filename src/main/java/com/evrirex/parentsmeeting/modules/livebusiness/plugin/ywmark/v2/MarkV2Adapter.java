/*
 * Binds a list of mark-type beans to rows that each show a label and an icon, and passes row taps
 * to one listener that can be set at any time. A row's icon is the bean's icon URL when it has
 * one. Otherwise it is the local drawable that MarkV2Data picks for the bean's type, and that
 * drawable is also the placeholder and error image. The adapter keeps a reference to the caller's
 * list rather than a copy, so the caller must notify the adapter after changing that list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkV2Bll;

import java.util.List;

public class MarkV2Adapter extends RecyclerView.Adapter<MarkV2Adapter.MarkHolder> {

    /**
     * May be null; getItemCount then reports zero rows and no bind happens.
     */
    private List<BaseMarkV2Bll.MarkTypeBean> mList;
    private OnItemClickListener mListener;

    public MarkV2Adapter(List<BaseMarkV2Bll.MarkTypeBean> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public MarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livebusiness_yw_mark_popup_list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MarkHolder holder, int position) {
        // Final so the click listener below can capture it; the tap reports this bean, not
        // whatever the row later shows.
        final BaseMarkV2Bll.MarkTypeBean markTypeBean = mList.get(position);
        // Text is reset to "" for a null or empty name because holders are recycled and would
        // otherwise keep the previous row's label.
        if (!TextUtils.isEmpty(markTypeBean.name)) {
            holder.tvType.setText(markTypeBean.name);
        } else {
            holder.tvType.setText("");
        }
        int defRes = MarkV2Data.getIconByType(markTypeBean.type);
        // Example: a type-2 bean with an empty icon loads the customize drawable id itself, while
        // a non-empty icon loads the URL with that same drawable as fallback.
        Object iconUrl = TextUtils.isEmpty(markTypeBean.icon) ? defRes : markTypeBean.icon;
        ImageLoader.with(holder.itemView.getContext())
                .load(iconUrl)
                .placeHolder(defRes)
                .error(defRes)
                .into(holder.ivType);

        // A new listener replaces the recycled holder's old one on every bind; the position passed
        // on is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, a tap still reaches the analytics call below.
                if (mListener != null) {
                    mListener.onClick(markTypeBean, position);
                }
                // Reports the click to the Sensors Data SDK whether or not a listener handled it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Read at tap time, so setting it after the rows are bound still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(BaseMarkV2Bll.MarkTypeBean markTypeBean, int position);
    }

    public static class MarkHolder extends RecyclerView.ViewHolder {
        public TextView tvType;
        public ImageView ivType;

        /**
         * Looks up both child views once per inflated row, so binding only sets their content.
         */
        public MarkHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_item_ywmark_list);
            ivType = itemView.findViewById(R.id.iv_item_ywmark_list);
        }
    }
}
