/*
 * Shows a list of class-group entries as tappable tiles, each with a remote background image, an
 * icon, a name and a dot that marks entries with updates. The adapter keeps the list passed to its
 * constructor by reference, inflates one layout per row and binds each entry by position. Clicks
 * go from the row view through its view holder to the item-click listener that the adapter held
 * when that holder was created. Each click is also reported to the Sensors Data analytics SDK.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

import java.util.ArrayList;

public class GroupRankListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, kept by reference, so changes the caller makes show up after a notify call. It
     * must not be null, since getItemCount reads its size.
     */
    private ArrayList<ClassGroupRoomEntity.ClassList> mEnglishReadRctListEntity;

    private OnItemClickInterface mOnItemClickInterface;

    private Context mContext;

    public GroupRankListAdapter(Context context, ArrayList<ClassGroupRoomEntity.ClassList> englishReadRctListEntity) {
        mContext = context;
        mEnglishReadRctListEntity = englishReadRctListEntity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_class_group_band, parent, false);
        // The holder copies the current listener here, so setOnItemClickListener has to run before
        // rows are first created; later calls don't reach holders that already exist.
        return new GroupRankViewHolder(itemView, mOnItemClickInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupRankViewHolder viewHolder = ((GroupRankViewHolder) holder);
        ClassGroupRoomEntity.ClassList bandEntity = mEnglishReadRctListEntity.get(position);

        // A ViewTarget is used because the image goes onto the background of a plain container
        // view rather than into an ImageView. A null URL is swapped for an empty string before
        // loading.
        Glide.with(mContext)
                .load(bandEntity.getBackImg()==null ? "" : bandEntity.getBackImg())
                .into(new ViewTarget<View, Drawable>(viewHolder.vItem) {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }

                    // Every lifecycle callback writes its drawable to the background, so a
                    // recycled row loses the previous entry's image while the new one loads, fails
                    // or is cleared.
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        view.setBackground(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        view.setBackground(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        view.setBackground(placeholder);
                    }
                });
        Glide.with(mContext).load(bandEntity.getIcon()).into(viewHolder.ivIcon);
        viewHolder.tvItemName.setText(bandEntity.getName());
        //是否有更新
        int isUpdate = bandEntity.getIsUpdate();
        // Only an isUpdate value of 1 shows the dot. INVISIBLE rather than GONE keeps the row
        // layout the same either way.
        viewHolder.vItemDot.setVisibility(isUpdate == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mEnglishReadRctListEntity.size();
    }

    //设置监听
    public void setOnItemClickListener(OnItemClickInterface onItemClickInterface) {
        // Stored for holders created after this call.
        mOnItemClickInterface = onItemClickInterface;
    }

    class GroupRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickInterface onItemClickInterface;
        private View vItem;
        private View vItemDot;
        private ImageView ivIcon;
        private TextView tvItemName;

        // 数据item 构造函数
        public GroupRankViewHolder(View itemView, OnItemClickInterface mItemClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.onItemClickInterface = mItemClickListener;
            vItem = itemView.findViewById(R.id.rl_cg_band_energy);
            ivIcon = (ImageView)itemView.findViewById(R.id.iv_cg_band_energy);
            tvItemName = (TextView) itemView.findViewById(R.id.tv_band_energy_name);
            vItemDot = itemView.findViewById(R.id.iv_cg_band_energy_dot);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (onItemClickInterface != null) {
                // getAdapterPosition gives the row's position at click time, which may be
                // RecyclerView.NO_POSITION while the row is being removed.
                onItemClickInterface.onItemClick(v, getAdapterPosition());
            }
            // The click is reported to the analytics SDK even when no listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    //自定义一个接口用于暴露出去，并对外使用，可以利用它方便的设置点击监听事件
    public interface OnItemClickInterface {
        /**
         * position is the adapter position of the tapped row.
         */
        void onItemClick(View v, int position);
    }



}
