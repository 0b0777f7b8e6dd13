/*
 * Binds one honor-title entry of a group photo list to a single image. initView finds the icon
 * view and stores it in a field, and convert loads the entry's icon URL into that stored view.
 * Every entry is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.HonorTitles;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 荣誉称号ItemViewInterface
 */
public class HonorTitleItemViewInterface implements RItemViewInterface<HonorTitles> {

    private Context mContext;
    /**
     * Set by the latest initView call and read by convert, so initView must run before convert for
     * an item, or convert loads into a null view.
     */
    private ImageView imageView;

    public HonorTitleItemViewInterface(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_photo_honor_title;
    }

    @Override
    public void initView(ViewHolder viewHolder, int i) {
        imageView = (ImageView) viewHolder.getView(R.id.iv_item_group_photo_honor_title);
    }

    @Override
    public void convert(ViewHolder viewHolder, HonorTitles entity, int i) {

        ImageLoader.with(mContext).load(entity.getIconUrl()).into(imageView);
    }

    @Override
    public boolean isShowView(HonorTitles entity, int i) {
        return true;
    }
}
