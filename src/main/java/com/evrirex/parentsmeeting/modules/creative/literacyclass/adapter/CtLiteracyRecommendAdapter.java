/*
 * Fills a list of recommended courses, each showing a cover image and title from the item's
 * CtLiteracyCourseMsgEntity. Every item uses one view type and reuses the chapter card layout, of
 * which only the image and name views are looked up.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtHFRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseDetailChildEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCourseMsgEntity;

/**
 * 推荐课程：封面与标题
 */
public class CtLiteracyRecommendAdapter extends CtHFRecyclerViewAdapter<CtLiteracyCourseDetailChildEntity, CtLiteracyRecommendAdapter.ViewHolder> {

    public CtLiteracyRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.ct_video_course_presentation_item, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        // getItemMsg may be null. That case clears the title and shows the background drawable, so
        // a recycled holder does not keep another course's cover or text, and the loader is
        // skipped.
        CtLiteracyCourseMsgEntity msgEntity = mList.get(position).getItemMsg();
        if (msgEntity == null) {
            holder.courseName.setText("");
            holder.courseUrlIv.setImageResource(R.drawable.ct_image_background);
            return;
        }
        holder.courseName.setText(msgEntity.getTitle());
        // The background drawable covers both the loading and the failed state.
        ImageLoader.with(mContext).load(msgEntity.getImageUrl())
                .placeHolder(R.drawable.ct_image_background)
                .error(R.drawable.ct_image_background)
                .into(holder.courseUrlIv);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView courseUrlIv;
        private final TextView courseName;

        /**
         * Children are found once here, not on every bind.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            courseUrlIv = itemView.findViewById(R.id.item_course_url_iv);
            courseName = itemView.findViewById(R.id.item_course_name);
        }
    }
}
