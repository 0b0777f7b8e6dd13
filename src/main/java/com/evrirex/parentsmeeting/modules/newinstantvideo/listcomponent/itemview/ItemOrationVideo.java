/*
 * Binds one OrationVideo cell: a cover image loaded through ImageLoader, the student name, the
 * thumb-up count and an optional mine badge. The click callback, position callback and badge flag
 * are fields on this shared item-view object. They are read at bind or tap time, so changing one
 * affects the next bind or tap.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationVideo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 一条同学的演讲视频：封面、名字和点赞数，点击交给 ClickCallback
 */
public class ItemOrationVideo implements RItemViewInterface<Object> {
    private ClickCallback clickCallback;
    private PositionCallback positionCallback;
    /**
     * 为 true 时自己的视频标出"我的"
     */
    private boolean showMineVideoFlag;

    public interface PositionCallback {
        void position(int position);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public void setShowMineVideoFlag(boolean showMineVideoFlag) {
        this.showMineVideoFlag = showMineVideoFlag;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.orator_layout_main_rv_item_video;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, Object item, final int position) {
        final OrationVideo video = (OrationVideo) item;
        ImageView ivCover = holder.getView(R.id.orator_layout_main_rv_item_video_cover);
        ImageLoader.with(ivCover.getContext()).load(video.getImgUrl()).into(ivCover);
        ((TextView) holder.getView(R.id.orator_layout_main_rv_item_video_name)).setText(video.getStuName());
        ((TextView) holder.getView(R.id.orator_layout_main_rv_item_video_like)).setText(String.valueOf(video.getThumbUpNum()));
        // The badge shows only when the flag is on and getMe() returns exactly 1. Otherwise it is
        // set to GONE, which also clears a badge left on a recycled holder.
        holder.getView(R.id.orator_layout_main_rv_item_video_mine).setVisibility(showMineVideoFlag && video.getMe() == 1 ? View.VISIBLE : View.GONE);
        if (positionCallback != null) {
            // Reports every bound position, including rebinds of rows already seen.
            positionCallback.position(position);
        }
        // The listener is replaced on each bind and captures this video, so a recycled holder
        // never reports a previous item.
        holder.getView(R.id.orator_layout_main_rv_item_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick(v, video);
                }
            }
        });
    }

    @Override
    public boolean isShowView(Object item, int position) {
        return item instanceof OrationVideo;
    }
}
