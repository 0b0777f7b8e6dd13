/*
 * Item type that shows one teacher-note image per URL string, loaded through ImageLoader into the
 * layout's ImageView.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 老师笔记的一张图片
 */
public class TeacherNoteItem implements RItemViewInterface<String> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_teacher_note;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, String imageUrl, int position) {
        ImageView image = holder.getView(R.id.iv_item_teacher_note);
        // The default image is shown as a placeholder until the URL's image has loaded.
        ImageLoader.with(image.getContext()).load(imageUrl).placeHolder(R.drawable.bg_default_image).into(image);
    }

    @Override
    public boolean isShowView(String imageUrl, int position) {
        // Every string is accepted, so no URL is filtered out of the list.
        return true;
    }
}
