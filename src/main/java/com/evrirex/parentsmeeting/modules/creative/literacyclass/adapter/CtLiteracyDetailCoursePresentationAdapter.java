/*
 * Shows the detail page's chapters as a horizontal row of cards, each with a thumbnail and name
 * taken from mList by position. playingIndex, set by callers, picks the one row that gets the
 * highlight colour and the play marker. Every other row gets a colour chosen by cardStatus and a
 * hidden marker. All rows share one view type and one layout.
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
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterDetailEntity;

/**
 * 详情页的横向目录：正在播放的一讲标红并显示播放标记，未开始（cardStatus 1）的一讲置灰
 */
public class CtLiteracyDetailCoursePresentationAdapter extends CtHFRecyclerViewAdapter<CtLiteracyChapterDetailEntity, CtLiteracyDetailCoursePresentationAdapter.ViewHolder> {
    /**
     * -1 matches no position, so nothing is highlighted until setPlayingIndex is called.
     */
    private int playingIndex = -1;

    public CtLiteracyDetailCoursePresentationAdapter(Context context) {
        super(context);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        // Only stores the index; rows already on screen keep their look until they are rebound.
        this.playingIndex = playingIndex;
    }

    @Override
    public int getDataItemType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.ct_video_course_presentation_item, parent, false));
    }

    @Override
    public void onBindDataItemViewHolder(ViewHolder holder, int position) {
        CtLiteracyChapterDetailEntity entity = mList.get(position);
        holder.courseName.setText(entity.getName());
        // The same background drawable shows while loading and when loading fails.
        ImageLoader.with(mContext).load(entity.getThumbnailPath())
                .placeHolder(R.drawable.ct_image_background)
                .error(R.drawable.ct_image_background)
                .into(holder.courseUrlIv);
        // Both branches set colour and marker visibility, so a recycled holder never keeps the
        // previous row's highlight.
        if (position == playingIndex) {
            holder.courseName.setTextColor(0XFFEB002A);
            holder.playView.setVisibility(View.VISIBLE);
        } else {
            holder.courseName.setTextColor(entity.getCardStatus() == 1 ? 0XFF9EA1AC : 0XFF212831);
            holder.playView.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView courseUrlIv;
        private final TextView courseName;
        private final View playView;

        /**
         * Looks each child up once at creation, so binding does no tree search.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            courseUrlIv = itemView.findViewById(R.id.item_course_url_iv);
            courseName = itemView.findViewById(R.id.item_course_name);
            playView = itemView.findViewById(R.id.vpl_course_presentation_play);
        }
    }
}
