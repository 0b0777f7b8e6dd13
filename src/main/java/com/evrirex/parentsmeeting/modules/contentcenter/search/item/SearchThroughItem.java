/*
 * Renders a direct-result suggestion, chosen for viewType 2, showing an image, title, subtitle and
 * button text from a SearchThroughEntity. initView caches the four views in fields and convert
 * fills them, so the two calls must pair up for each row.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchThroughEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 输入联想里的直达项（viewType 2）：图、标题、副标题和按钮文字，点击按 jump 打开
 */
public class SearchThroughItem implements RItemViewInterface<SearchThroughEntity> {

    private Context context;
    private ImageView ivImg;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvButton;

    public SearchThroughItem(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_through;
    }

    @Override
    public boolean isShowView(SearchThroughEntity item, int position) {
        // This check complements PrefixesWordItem's viewType 1 check; an entry with any other
        // viewType matches neither item.
        return item.getViewType() == 2;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivImg = holder.getView(R.id.iv_search_through_img);
        tvTitle = holder.getView(R.id.tv_search_through_title);
        tvSubtitle = holder.getView(R.id.tv_search_through_subtitle);
        tvButton = holder.getView(R.id.tv_search_through_button);
    }

    @Override
    public void convert(ViewHolder holder, SearchThroughEntity item, int position) {
        // No placeholder or error image is set here, unlike the teacher avatar.
        ImageLoader.with(context).load(item.getImg()).into(ivImg);
        tvTitle.setText(item.getTitle());
        tvSubtitle.setText(item.getSubtitle());
        tvButton.setText(item.getButtonText());
    }
}
