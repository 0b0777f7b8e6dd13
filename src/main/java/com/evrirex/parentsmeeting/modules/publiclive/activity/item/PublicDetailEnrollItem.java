/*
 * Binds one enrolled user's avatar URL per list row and loads it as a circular image.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity.item;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 讲座详情页已报名(预约)用户的头像，一个头像一条
 */
public class PublicDetailEnrollItem implements RItemViewInterface<String> {

    private final Context mContext;
    private ImageView ivLogo;

    public PublicDetailEnrollItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_public_detail_enroll;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        // The view is kept in a field, so convert loads into whichever view initView found last
        // and relies on initView having run for this holder.
        ivLogo = holder.getView(R.id.iv_item_public_detail_enroll_logo);
    }

    @Override
    public void convert(ViewHolder holder, String imgUrl, int position) {
        ImageLoader.with(mContext).load(imgUrl).asCircle().into(ivLogo);
    }

    @Override
    public boolean isShowView(String imgUrl, int position) {
        // Every URL gets a row; none are filtered out.
        return true;
    }
}
