/*
 * Binds one collection from the home page into a list row: its title, description, read and total
 * counts, progress bar and cover image. Tapping the row opens that collection's poem list, passing
 * the collection's fields and the grade given when the item was created.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseRecitePoemListActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 首页的一个诗集：名称、简介、已背/总篇数，点开诗集的篇目列表
 */
public class ChineseReciteListItem implements RItemViewInterface<ChineseReciteEntity.SetinfoBean> {
    /**
     * Used for image loading and to start the poem list page.
     */
    private final Context mContext;
    /**
     * Not shown in the row; it is only passed on to the poem list page.
     */
    private final String mGrade;

    public ChineseReciteListItem(Context context, String grade) {
        mContext = context;
        mGrade = grade;
    }

    @Override
    public int getItemLayoutId() {
        // One layout serves every row, since isShowView accepts every bean.
        return R.layout.item_chinese_recite_collection;
    }

    /**
     * Nothing is prepared per view; all binding happens in convert.
     */
    @Override
    public void initView(ViewHolder viewHolder, int position) {
    }

    @Override
    public void convert(ViewHolder viewHolder, final ChineseReciteEntity.SetinfoBean bean, int position) {
        ((TextView) viewHolder.getView(R.id.tv_chinese_recite_collection_title)).setText(bean.getTitle());
        ((TextView) viewHolder.getView(R.id.tv_chinese_recite_collection_desc)).setText(bean.getDesc());
        ((TextView) viewHolder.getView(R.id.tv_chinese_recite_collection_progress)).setText(bean.getRead() + "/" + bean.getTotal());
        // Max is set before progress so the value is measured against this collection's total,
        // e.g. read 3, total 10 shows "3/10" and a bar filled to 3 of 10.
        ProgressBar pbProgress = viewHolder.getView(R.id.pb_chinese_recite_collection_progress);
        pbProgress.setMax(bean.getTotal());
        pbProgress.setProgress(bean.getRead());
        ImageLoader.with(mContext).load(bean.getImg()).into((ImageView) viewHolder.getView(R.id.iv_chinese_recite_collection_img));
        // The listener is set again on every bind, replacing the old one, so a reused row opens
        // the bean it now shows.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChineseRecitePoemListActivity.open(mContext, bean.getTitle(), bean.getDesc(), bean.getRead(), bean.getTotal(), bean.getId(), mGrade);
            }
        });
    }

    /**
     * Returning true makes this item type match every collection in the list.
     */
    @Override
    public boolean isShowView(ChineseReciteEntity.SetinfoBean bean, int position) {
        return true;
    }
}
