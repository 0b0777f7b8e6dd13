/*
 * Shows a list of "about" rows, either through a RecyclerView or by inflating the same rows
 * straight into a LinearLayout with setAboutAdapter. Each row shows its title, content and
 * subtitle only when the text is non-empty. An arrow icon appears only when the entry type is 1.
 * Tapping a row opens the entry's jump URL through StartPath, but only when the URL is non-empty
 * and the adapter was built with an Activity context.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.AboutIllegalEntity;

import java.util.List;

/**
 * @description 关于我们适配器
 */
public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.AboutViewHolder> {

    /**
     * Used both to inflate rows and as the Activity that StartPath needs; a non-Activity context
     * leaves rows unclickable.
     */
    private Context mContext;
    /**
     * May be null; getItemCount then reports 0, so nothing is bound.
     */
    private List<AboutIllegalEntity> aboutIllegalEntities;

    /**
     * Replaces the whole list and redraws every row; setAboutAdapter must be called again for
     * LinearLayout output.
     */
    public void setAboutIllegalEntities(List<AboutIllegalEntity> aboutIllegalEntities) {
        this.aboutIllegalEntities = aboutIllegalEntities;
        notifyDataSetChanged();
    }

    public AboutAdapter(Context context) {
        this.mContext = context;
    }

    public AboutAdapter(Context context, List<AboutIllegalEntity> items) {
        this.mContext = context;
        aboutIllegalEntities = items;
    }

    @NonNull
    @Override
    public AboutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the caller adds the view itself, either RecyclerView or
        // setAboutAdapter.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_about_view,
            parent, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AboutViewHolder holder, int position) {
        // Safe only while the list is non-null, which getItemCount guarantees for RecyclerView
        // binding.
        final AboutIllegalEntity model = aboutIllegalEntities.get(position);

        // A null entry shows an empty row with no click action.
        if (model == null) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.ivRight.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        // The three text fields follow the same rule: hide on null or "", otherwise show and set
        // the text, so recycled rows never keep stale text visible.
        String title = model.getTitle();
        if (TextUtils.isEmpty(title)) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(title);
        }

        String content = model.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content);
        }

        String subTitle = model.getSubTitle();
        if (TextUtils.isEmpty(subTitle)) {
            holder.tvSubTitle.setVisibility(View.GONE);
        } else {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(subTitle);
        }

        int type = model.getType();
        if (type == 1) {
            holder.ivRight.setVisibility(View.VISIBLE);
        } else {
            holder.ivRight.setVisibility(View.GONE);
        }
        // Captured per bind so a recycled holder's listener uses the current entry's URL.
        final String jumpUrl = model.getJumpUrl();
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                if (mContext instanceof Activity) {
                    StartPath.start((Activity)mContext,jumpUrl);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return null == aboutIllegalEntities ? 0 : aboutIllegalEntities.size();
    }

    /**
     * Clears the layout first, so repeated calls do not stack duplicate rows. Unlike the
     * RecyclerView path, null entries are skipped here rather than shown as blank rows. The index
     * is passed as viewType, which onCreateViewHolder ignores.
     */
    public void setAboutAdapter(LinearLayout linearLayout){
        if (linearLayout == null) return;
        linearLayout.removeAllViews();
        for (int i = 0; i < getItemCount(); i++) {
            AboutIllegalEntity childAt = aboutIllegalEntities.get(i);
            if (childAt == null) continue;
            final AboutViewHolder holder = onCreateViewHolder(linearLayout, i);
            onBindViewHolder(holder,i);
            linearLayout.addView(holder.itemView);
        }

    }

    /**
     * Looks up the four child views once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    class AboutViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvSubTitle;
        public ImageView ivRight;

        public AboutViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_about_item_title);
            tvContent = itemView.findViewById(R.id.tv_about_item_content);
            tvSubTitle = itemView.findViewById(R.id.tv_about_item_subtitel);
            ivRight = itemView.findViewById(R.id.iv_about_item_right);
        }
    }
}
