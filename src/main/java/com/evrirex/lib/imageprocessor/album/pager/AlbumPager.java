/*
 * Shows one album as a photo grid inside the album picker. Construction inflates the layout and
 * sets the grid's click handler, but the grid adapter is attached only on the first onPageSelected
 * call, so photos for unvisited albums are not loaded. Tapping a photo returns its image uri to
 * the caller as the "imageUrl" extra with result code 1 and finishes the hosting Activity.
 */
package com.evrirex.lib.imageprocessor.album.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.imageprocessor.R;
import com.evrirex.lib.imageprocessor.album.GalleryAdapter;
import com.evrirex.lib.imageprocessor.album.business.AlbumBll;
import com.evrirex.lib.imageprocessor.album.entity.Album;

/**
 * 类描述：一个相册的网格布局页
 */
public class AlbumPager {
    protected AlbumPager mPager = null;
    protected View mView;// 明确一个View对象，作为所有布局的根布局

    public Context mContext;
    /**
     * Set by the first onPageSelected and never cleared, so the adapter is built at most once per
     * page.
     */
    boolean isSelect = false;
    private GridView gvAlbum;

    private Album mAlbum;
    private AlbumBll mBllAlbum;

    public AlbumPager(Context context, Album album, AlbumBll mAlbumBll) {
        mContext = context;
        this.mAlbum = album;
        this.mBllAlbum = mAlbumBll;
        mView = initView();
        initData();
    }

    /**
     * 提供给布局初始化的时候使用
     */
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pager_album,
                null);
        gvAlbum = (GridView) mView.findViewById(R.id.agv_album_pager);

        return mView;
    }

    /**
     * 提供给子类初始化数据的方法
     */
    public void initData() {

        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通过intent传递数据
                Intent intent = new Intent();
                // The grid position indexes the same photo list the adapter was built from.
                // mContext must be an Activity for the casts below.
                intent.putExtra("imageUrl", mAlbum.getPhotos().get(position).getImageUri());
                ((Activity) mContext).setResult(1, intent);
                //结束当前的activity
                ((Activity) mContext).finish();
                // finish only schedules the Activity to close, so this tracking call still runs.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * 页面被选中时，首次加载相册图片
     */
    public void onPageSelected() {
        if (!isSelect) {
            isSelect = true;
            GalleryAdapter mPicAdapter = new GalleryAdapter(mContext, mAlbum.getPhotos());
            gvAlbum.setAdapter(mPicAdapter);
        }
    }

    /**
     * 提供获得视图的方法
     */
    public View getRootView() {
        return mView;
    }

}
