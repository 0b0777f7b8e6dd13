/*
 * Backs a photo grid with one square, centre-cropped thumbnail per PhotoEntity. Views are reused,
 * and each cell's image is loaded from the photo's path through ImageLoader.
 */
package com.evrirex.lib.imageprocessor.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageprocessor.album.entity.PhotoEntity;

import java.util.List;

/**
 * 相册网格：每格一张正方形缩略图
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PhotoEntity> mPhotos;

    public GalleryAdapter(Context context, List<PhotoEntity> photos) {
        this.mContext = context;
        this.mPhotos = photos;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public PhotoEntity getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Recycled views are reused as they are; size and scale type are set only when a view is
        // created.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each side is a quarter of the grid width, e.g. 1080 px gives 270 px cells; before
            // layout (width 0) cells wrap their content instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : AbsListView.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Every bind starts a new load into the view, so a recycled cell shows the image for its
        // current position.
        ImageLoader.with(mContext).load(getItem(position).getImageUri()).into(imageView);
        return imageView;
    }
}
