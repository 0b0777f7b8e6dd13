/*
 * Feeds a RecyclerView from a list of EnergyEntity rows, inflating item_video_many_people_rank for
 * each row and binding a name, an energy count with a plus sign in front, and a cheer icon.
 * Callers replace the whole list through setData, which redraws every row. The view holder
 * highlights the row whose id matches the current user's uid with bold text and its own color.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoRankAdapter extends RecyclerView.Adapter<VideoRankAdapter.RankViewHolder> {
    /**
     * Created once and never reassigned, only cleared and refilled; ArrayList.addAll copies the
     * elements, so later changes to the caller's list do not reach the rows.
     */
    private final List<EnergyEntity> mData;

    public VideoRankAdapter() {
        mData = new ArrayList<>();
    }

    public void setData(List<EnergyEntity> data) {
        mData.clear();
        // When XesEmptyUtils reports the input empty, the cleared list must still be announced so
        // the rows of the previous list disappear.
        if (XesEmptyUtils.isEmpty(data)) {
            notifyDataSetChanged();
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoRankAdapter.RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoRankAdapter.RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_many_people_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoRankAdapter.RankViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final TextView mEnergyCount;
        private final ImageView mCheerIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.video_many_people_rank_name);
            mEnergyCount = itemView.findViewById(R.id.video_many_people_rank_energy_count);
            mCheerIcon = itemView.findViewById(R.id.video_many_people_rank_come_on);
        }

        public void bindData(EnergyEntity energyEntity) {
            // Both branches set the color and the typeface because a recycled holder keeps the
            // style of the row it last showed, so a plain row could stay bold otherwise.
            if (TextUtils.equals(energyEntity.id, Util.getMyUid())) {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_F7B500));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_90432B));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            mName.setText(energyEntity.name);
            mEnergyCount.setText("+" + energyEntity.energy);
            // safeParseInt turns missing or non-numeric energy into 0, so such rows show the cheer
            // icon. For example "5" hides it, and INVISIBLE keeps its space in the layout, while
            // "0" or "-3" shows it.
            mCheerIcon.setVisibility(safeParseInt(energyEntity.energy) > 0 ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Catches any exception and returns 0 instead: "12" gives 12, while null or "abc" gives 0.
         */
        private int safeParseInt(String s) {
            int result = 0;
            try {
                result = Integer.parseInt(s);
            } catch (Exception ignore) {
            }
            return result;
        }
    }
}
