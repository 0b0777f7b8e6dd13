/*
 * Tile for a user who is not yet activated. It inflates the unactivated layout, shows a circular
 * avatar from the status's icon URL with the default head as placeholder, and attaches no remote
 * video because doRenderRemoteUi does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 未激活用户的Item
 */

public class Group3v3UnactivatedItem extends BaseGroup3v3PeopleItem {

    protected ImageView ivHead;

    public Group3v3UnactivatedItem(Context context, UserRTCStatus userRTCStatus, int userId, boolean isLocal) {
        super(context, userRTCStatus, userId, isLocal);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_unactive_video;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        ivHead = view.findViewById(R.id.iv_group3v3_item_video_head);
    }

    @Override
    public void updateViews(UserRTCStatus uiItemStatus, int position, Object message) {
        super.updateViews(uiItemStatus, position, message);
        // The avatar is reloaded on each updateViews call, after the base update.
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(uiItemStatus.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
    }

    /**
     * super is not called, so the base rendering is skipped for unactivated users.
     */
    @Override
    public void doRenderRemoteUi(SurfaceView surfaceView) {

    }
}
