/*
 * A screen that shows a phone album by placing an XesAlbumPager's root view inside the layout's
 * main RelativeLayout, under a title bar. Static helpers start it plainly, with a forwarded Intent
 * stored in the "toIntent" extra, or for a result with request code 1.
 */
package com.evrirex.parentsmeeting.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.imageprocessor.album.XesAlbumPager;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;

public class AlbumActivity extends XesActivity {

    XesAlbumPager mAlbumPager;
    RelativeLayout rlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mAlbumPager = new XesAlbumPager(this);
        mTitleBar = new AppTitleBar(this,"手机相册");
        rlMain = (RelativeLayout) findViewById(R.id.rl_page_album_main);
        // The pager builds its own view hierarchy, so its root view must be attached here to
        // become visible.
        rlMain.addView(mAlbumPager.getRootView());
    }

    public static void openAlbumActivity(Context context){
        Intent intent =new Intent(context, AlbumActivity.class);
        context.startActivity(intent);
    }

    public static void openAlbumActivity(Context context, Intent fmIntent){
        Intent intent =new Intent(context, AlbumActivity.class);
        intent.putExtra("toIntent",fmIntent);
        context.startActivity(intent);
    }

    public static void openAlbumActivityForResult(Context context){
        Intent intent =new Intent(context, AlbumActivity.class);
        ((Activity)context).startActivityForResult(intent,1);
    }
}
