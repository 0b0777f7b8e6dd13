/*
 * Row provider that loads one certificate image URL into the row's ImageView, centre-cropped with
 * rounded corners.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 名师介绍里的一张证书图片
 */
public class CreatorCertificateItem implements RItemViewInterface<String> {
    private final Context mContext;

    public CreatorCertificateItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_creator_certificate;
    }

    /**
     * No per-holder setup is needed, because all binding happens in convert.
     */
    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, String url, int position) {
        ImageView ivCertificate = holder.getView(R.id.iv_item_creator_certificate);
        // Images are loaded through the context passed to the constructor.
        ImageLoader.with(mContext).load(url).scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(4).into(ivCertificate);
    }

    /**
     * Always true, so every string in the list, null or empty included, gets a row.
     */
    @Override
    public boolean isShowView(String url, int position) {
        return true;
    }
}
