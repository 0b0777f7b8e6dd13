/*
 * Shows an energy ranking list. setData copies the entries into the adapter's own list and
 * refreshes every row. Each row shows a name, a "+energy" count and a cheer icon. The own row is
 * coloured and made bold by matching its id against the manager's own uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;

import java.util.ArrayList;
import java.util.List;

public class VideoRankAdapter extends RecyclerView.Adapter<VideoRankAdapter.RankViewHolder>{
    /**
     * Owned by the adapter. setData replaces its contents, so later changes to the caller's list
     * are not seen.
     */
    private List<EnergyEntity> mData = new ArrayList<>();
    public void setData(List<EnergyEntity> energyEntities){
        mData.clear();
        // A null or empty input still clears the old rows and notifies, which leaves an empty
        // list.
        if (XesEmptyUtils.isEmpty(energyEntities)) {
            notifyDataSetChanged();
            return;
        }
        mData.addAll(energyEntities);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_many_people_rank,parent,false);
        return new RankViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class RankViewHolder extends RecyclerView.ViewHolder{
        
        private final TextView mName;
        private final TextView mEnergyCount;
        private final ImageView mCheerIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.video_many_people_rank_name);
            mEnergyCount = itemView.findViewById(R.id.video_many_people_rank_energy_count);
            mCheerIcon = itemView.findViewById(R.id.video_many_people_rank_come_on);
        }

        public void bindData(EnergyEntity data){
            // Both branches set the colour and the typeface, so a recycled row that was the own
            // row loses the bold highlight.
            if (TextUtils.equals(data.id, VideoManyPeopleManger.getMyUid())) {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_F7B500));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_90432B));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            mName.setText(data.name);
            mEnergyCount.setText("+"+data.energy);
            // The cheer icon shows only when energy parses to 0 or less. A value that fails to
            // parse counts as 0, so "abc" also shows the icon. INVISIBLE keeps the icon's space in
            // the layout.
            mCheerIcon.setVisibility(safeParseInt(data.energy)>0?View.INVISIBLE:View.VISIBLE);
        }
        /**
         * Returns 0 for any parse failure, including a null string, since every exception is
         * caught.
         */
        private int safeParseInt(String energy) {
            int i = 0;
            try {
                i = Integer.parseInt(energy);
            } catch (Exception e) {
                // ignore
            }
            return i;
        }
    }
}
