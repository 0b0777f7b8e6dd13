/*
 * Binds the recommended-video rows on the detail page. Each row inflates the shared recommend
 * layout. Binding sets the title and creator name as text and passes the cover address to
 * CtImageLoadHelper for loading. There is one data type, and the three view lookups run once per
 * holder, not on each bind.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.adpter.CtHFRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.VideoRecommendEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.CtImageLoadHelper;

/**
 * 详情页的推荐视频：封面、标题与创作者
 */
public class CtVideoRecommendAdapter extends CtHFRecyclerViewAdapter<VideoRecommendEntity, CtVideoRecommendAdapter.ViewHolder> {

    public CtVideoRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row to the parent itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.ct_video_item_recommend, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        // position is used as a direct index into mList, so it must fall inside the list's size.
        VideoRecommendEntity entity = mList.get(position);
        holder.title.setText(entity.getTitle());
        holder.creatorName.setText(entity.getCreatorName());
        CtImageLoadHelper.loadVideoPreviewImage(holder.cover, entity.getCoverUrl());
    }

    /**
     * Keeps the cover, title and creator views, found by ids from ct_video_item_recommend, the
     * layout inflated above.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView creatorName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_video_recommend_cover);
            title = itemView.findViewById(R.id.tv_video_recommend_title);
            creatorName = itemView.findViewById(R.id.tv_video_recommend_creator);
        }
    }
}
