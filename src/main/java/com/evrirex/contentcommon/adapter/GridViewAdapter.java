/*
 * Backs one page of an emoji grid that is cut from a shared list of faces. The page index and page
 * size choose a window of that list. getCount bounds the window, and getItem and getItemId map a
 * position in the grid back to the full list. getView reuses an ImageView, sets its row height by
 * group, and fills it from a drawable named by pic or from staticUrl through Glide.
 */
package com.evrirex.contentcommon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import java.util.List;

/**
 * One page of an emoji package's grid: the faces from page * pageSize on, at most pageSize; the
 * app's own faces from their drawable (pic), the others from their static image.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmojiBean> list;
    private final int page;
    private final int pageSize;
    private final int group;

    public GridViewAdapter(Context context, List<EmojiBean> list, int page, int pageSize, int group) {
        this.context = context;
        this.list = list;
        this.page = page;
        this.pageSize = pageSize;
        this.group = group;
    }

    @Override
    public int getCount() {
        // Gives the faces left from this page's start, capped at pageSize and never below zero.
        // With 50 faces and pageSize 21, page 2 gets min(21, 50 - 42) = 8, and a page past the end
        // gets 0 instead of a negative count.
        return Math.max(0, Math.min(pageSize, list.size() - page * pageSize));
    }

    @Override
    public EmojiBean getItem(int position) {
        // Positions count from the start of the page, so the page's offset is added; getCount
        // keeps the result inside the list.
        return list.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the face's index in the whole list, so ids differ across pages.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is an ImageView, which is the only kind of view this
        // adapter creates.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // The app's faces (group 0) are small, the stickers of other packages bigger.
        int size = XesDensityUtils.dp2px(group == 0 ? 32 : 64);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        EmojiBean emojiBean = getItem(position);
        // A non-empty pic takes priority and is resolved to a drawable id by EmojiUtils; otherwise
        // Glide loads staticUrl asynchronously.
        if (!TextUtils.isEmpty(emojiBean.pic)) {
            imageView.setImageResource(EmojiUtils.getDrawableID(context, emojiBean.pic));
        } else {
            Glide.with(context).load(emojiBean.staticUrl).into(imageView);
        }
        return imageView;
    }
}
