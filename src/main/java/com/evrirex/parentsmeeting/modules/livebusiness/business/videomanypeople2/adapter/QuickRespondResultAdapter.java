/*
 * Shows a ranked list of quick-respond results in a RecyclerView, one row per answer user entity,
 * with the user's name, energy gain and round portrait. The adapter keeps the caller's list
 * without copying it. The list's order is therefore the rank order, and any change to the list
 * needs a notify call before the view shows it. The holder looks up its five views once, when it
 * is created. Each bind then resets every view that varies by row, because rows are recycled
 * across positions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.IRCAnswerUserEntity;

import java.util.List;

public class QuickRespondResultAdapter extends RecyclerView.Adapter<QuickRespondResultAdapter.QuickRespondResultHolder> {
    private Context mContext;
    /**
     * Held by reference and read directly by getItemCount and by every bind, so it must not be
     * null.
     */
    private List<IRCAnswerUserEntity> mEntities;

    public QuickRespondResultAdapter(Context context, List<IRCAnswerUserEntity> entities) {
        mContext = context;
        mEntities = entities;
    }

    @NonNull
    @Override
    public QuickRespondResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_live_video_many_people_quick_respond_result, parent, false);
        return new QuickRespondResultHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickRespondResultHolder holder, int position) {
        holder.mTVName.setText(mEntities.get(position).getUserName());
        // The user id string is compared with the own uid turned into a string, so only the own
        // row gets the highlight colour. getUserId must not return null, because equals is called
        // on its result.
        int color = mEntities.get(position).getUserId().equals(String.valueOf(Util.getMyUidLong())) ? R.color.COLOR_fda913 : R.color.COLOR_777777;
        holder.mTVName.setTextColor(mContext.getResources().getColor(color));
        int energy = mEntities.get(position).getEnergy();
        // Energy below 1, such as 0 or a negative value, hides the badge. The text is still set,
        // so a recycled row never keeps another user's number.
        holder.mTVEnergyNum.setVisibility(energy < 1 ? View.GONE : View.VISIBLE);
        holder.mTVEnergyNum.setText("+" + energy);
        ImageLoader.with(mContext).asCircle().load(mEntities.get(position).getPortraitUrl()).into(holder.mIVPortrait);
        // The first three places get their own title and background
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

    public class QuickRespondResultHolder extends RecyclerView.ViewHolder {

        public TextView mTVName;
        public TextView mTVEnergyNum;
        public ImageView mIVTitle;
        public ImageView mIVPortrait;
        public ImageView mIVBg;

        public QuickRespondResultHolder(View rootView) {
            super(rootView);
            mTVName = rootView.findViewById(R.id.tv_name);
            mTVEnergyNum = rootView.findViewById(R.id.tv_energy_num);
            mIVTitle = rootView.findViewById(R.id.iv_title);
            mIVPortrait = rootView.findViewById(R.id.iv_portrait);
            mIVBg = rootView.findViewById(R.id.iv_bg);
        }
    }
}
