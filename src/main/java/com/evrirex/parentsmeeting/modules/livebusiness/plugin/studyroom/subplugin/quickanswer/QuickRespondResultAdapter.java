/*
 * Binds the ranked quick-answer results into RecyclerView rows: name, energy gain, circular
 * portrait, and a title badge and background that depend on rank. Rows 0 to 2 get distinct first,
 * second and third artwork, and every later row gets the plain background. The local user's name
 * is drawn in a highlight color wherever that row appears.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;

import java.util.List;

/**
 * 抢答结果adapter
 */

public class QuickRespondResultAdapter extends RecyclerView.Adapter<QuickRespondResultAdapter.QuickRespondResultHolder> {
    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show up only after the adapter is
     * notified.
     */
    private List<IRCAnswerUserEntity> mEntities;

    public QuickRespondResultAdapter(Context context, List<IRCAnswerUserEntity> mEntities) {
        this.mContext = context;
        this.mEntities = mEntities;
    }

    @NonNull
    @Override
    public QuickRespondResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_video_many_people_quick_respond_result, parent, false);
        return new QuickRespondResultHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickRespondResultHolder holder, int position) {
        holder.mTVName.setText(mEntities.get(position).getUserName());
        // Matched by comparing the row's user id with the local uid as a decimal string, which is
        // also how parseQuickAnswerResult finds the local user.
        int nameColor = mEntities.get(position).getUserId().equals(String.valueOf(Util.getMyUidLong())) ? R.color.COLOR_fda913 : R.color.COLOR_777777;
        holder.mTVName.setTextColor(mContext.getResources().getColor(nameColor));

        int energy = mEntities.get(position).getEnergy();
        // A gain below 1 hides the label, while the text is still set. For example, energy 0 is
        // bound as "+0" but not shown.
        holder.mTVEnergyNum.setVisibility(energy < 1 ? View.GONE : View.VISIBLE);
        holder.mTVEnergyNum.setText("+" + energy);
        ImageLoader.with(mContext).asCircle().load(mEntities.get(position).getPortraitUrl()).into(holder.mIVPortrait);

        // Each branch sets both the title visibility and the background, because rows are recycled
        // and would otherwise keep a previous row's rank artwork.
        if (position == 0) {
            holder.mIVTitle.setVisibility(View.VISIBLE);
            holder.mIVTitle.setImageResource(R.drawable.live_business_many_people_quick_answer_result_first);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond_first);
        } else if (position == 1) {
            holder.mIVTitle.setVisibility(View.VISIBLE);
            holder.mIVTitle.setImageResource(R.drawable.live_business_many_people_quick_answer_result_second);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond_second);
        } else if (position == 2) {
            holder.mIVTitle.setVisibility(View.VISIBLE);
            holder.mIVTitle.setImageResource(R.drawable.live_business_many_people_quick_answer_result_third);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond_third);
        } else {
            holder.mIVTitle.setVisibility(View.GONE);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond);
        }
    }

    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    /**
     * Caches the row's child views once per inflated item, so binding avoids repeated findViewById
     * lookups.
     */
    public class QuickRespondResultHolder extends RecyclerView.ViewHolder {

        public TextView mTVName;
        public TextView mTVEnergyNum;
        public ImageView mIVTitle;
        public ImageView mIVPortrait;
        public ImageView mIVBg;

        public QuickRespondResultHolder(View itemView) {
            super(itemView);
            mTVName = (TextView) itemView.findViewById(R.id.tv_name);
            mTVEnergyNum = (TextView) itemView.findViewById(R.id.tv_energy_num);
            mIVTitle = (ImageView) itemView.findViewById(R.id.iv_title);
            mIVPortrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
            mIVBg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }
    }
}
