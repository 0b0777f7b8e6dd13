/*
 * Binds mark-type beans to list rows, each showing a name and an icon. A click passes the bean and
 * its bind-time position to the registered listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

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

import java.util.List;

/**
 * Description 标记点选择种类Adapter
 */
public class YwMarkAdapter extends RecyclerView.Adapter<YwMarkAdapter.YwMarkHolder> {

    /**
     * Rows are read from this list as given, at bind time.
     */
    private List<BaseYwMarkBll.YwMarkTypeBean> mList;
    private OnItemClickListener mListener;

    public YwMarkAdapter(List<BaseYwMarkBll.YwMarkTypeBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public YwMarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YwMarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_livebusiness_yw_mark_popup_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull YwMarkHolder holder, final int position) {
        final BaseYwMarkBll.YwMarkTypeBean ywMarkTypeBean = mList.get(position);
        if (!TextUtils.isEmpty(ywMarkTypeBean.name)) {
            holder.tvType.setText(ywMarkTypeBean.name);
        } else {
            // The text is cleared explicitly so a recycled row does not keep the previous name.
            holder.tvType.setText("");
        }
        //自定义标记点没有图，可能返回错误的图，默认图防止报错
        int defaultRes = YwMarkData.getIconByType(ywMarkTypeBean.type);
        // An empty icon loads the type's default drawable resource. The same resource is the
        // placeholder and the error image, so a bad icon URL also falls back to it.
        Object res = TextUtils.isEmpty(ywMarkTypeBean.icon) ? defaultRes : ywMarkTypeBean.icon;
        ImageLoader.with(holder.itemView.getContext())
                .load(res)
                .placeHolder(defaultRes)
                .error(defaultRes)
                .into(holder.ivType);
        // position is captured when the row is bound, so it can be stale if items move without a
        // rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(ywMarkTypeBean, position);
                }
                // The click is tracked after the listener runs, even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class YwMarkHolder extends RecyclerView.ViewHolder {

        public TextView tvType;
        public ImageView ivType;

        public YwMarkHolder(@NonNull final View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every bind.
            tvType = itemView.findViewById(R.id.tv_item_ywmark_list);
            ivType = itemView.findViewById(R.id.iv_item_ywmark_list);
        }

    }

    public interface OnItemClickListener {
        void onClick(BaseYwMarkBll.YwMarkTypeBean ywMarkTypeBean, int position);
    }
}
