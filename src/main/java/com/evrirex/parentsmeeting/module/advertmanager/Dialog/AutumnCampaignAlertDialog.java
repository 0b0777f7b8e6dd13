/*
 * Builds its view in code: a FrameLayout with the advert image across the full width and a
 * half-transparent close label in the top-end corner. Each showDialog logs an exposure for the
 * advert. An image tap logs a click and opens the first detail's action address through JumpBll
 * when that address is set. Either tap then cancels the dialog.
 */
package com.evrirex.parentsmeeting.module.advertmanager.Dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 首页活动广告弹窗：显示广告图片，点图片按广告的跳转地址跳转，点关闭只关闭。
 */
public class AutumnCampaignAlertDialog extends BaseAlertDialog {
    private final AdvertEntity mAdvertEntity;
    private final Drawable mDrawable;

    public AutumnCampaignAlertDialog(Activity context, BaseApplication baseApplication, boolean isSystem, AdvertEntity advertEntity, Drawable drawable, ShareDataManager shareDataManager) {
        // The layout needs the fields below, so the dialog is created after they are set.
        super(context, baseApplication.getApplication(), isSystem, 0, false);
        mAdvertEntity = advertEntity;
        mDrawable = drawable;
        // This override ignores the int passed to initDialogLayout.
        createDialog(initDialogLayout(0), isSystem);
    }

    @Override
    protected View initDialogLayout(int isFillParent) {
        FrameLayout layout = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(mDrawable);
        // Full width with adjustViewBounds lets the height follow the image's aspect ratio.
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertDetailEntity detail = getDetail();
                // Without a detail, or with an empty actionUrl, nothing is logged or opened, but
                // the dialog is still cancelled below.
                if (detail != null && !TextUtils.isEmpty(detail.getActionUrl())) {
                    // mAdvertEntity is non-null here, since getDetail returns a detail only when
                    // the entity exists.
                    AdvertUmsManager.umsAgent(mContext, "click", mAdvertEntity.getAdvertUmsEntity());
                    JumpBll.getInstance(mContext).startMoudle(Uri.parse(detail.getActionUrl()));
                }
                cancelDialog();
            }
        });
        TextView close = new TextView(mContext);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        // Black at alpha 0x80, about half opaque.
        close.setBackgroundColor(Color.parseColor("#80000000"));
        // Padding values are pixels, not dp, so the label's padding looks smaller on denser
        // screens.
        close.setPadding(24, 12, 24, 12);
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        return layout;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Logged after the dialog is shown and on every call, so showing it twice logs two
        // exposures.
        if (mAdvertEntity != null) {
            AdvertUmsManager.umsAgent(mContext, "exposure", mAdvertEntity.getAdvertUmsEntity());
        }
    }

    private AdvertDetailEntity getDetail() {
        if (mAdvertEntity == null || mAdvertEntity.getDetailList() == null || mAdvertEntity.getDetailList().isEmpty()) {
            return null;
        }
        // Only the first detail is used; later entries are ignored.
        return mAdvertEntity.getDetailList().get(0);
    }
}
