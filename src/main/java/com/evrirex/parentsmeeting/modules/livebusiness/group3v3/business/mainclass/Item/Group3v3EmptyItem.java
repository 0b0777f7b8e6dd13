/*
 * Fills an empty seat in the three-versus-three grid with the empty-video layout, leaving view
 * setup and rendering to BaseGroup3v3Item.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class Group3v3EmptyItem extends BaseGroup3v3Item {

    private boolean enableVideo = true; // 是否开启了视频
    private boolean enableAudio = true; // 是否有声音

    public Group3v3EmptyItem(Context context, UserRTCStatus entity, int position) {
        super(context, entity, position);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_empty_video;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
    }

    // 渲染视频
    @Override
    public void doRenderRemoteUi(SurfaceView surfaceView) {
        // The surface is passed straight to the base and not kept, so this class holds no
        // reference to it.
        super.doRenderRemoteUi(surfaceView);
    }
}
