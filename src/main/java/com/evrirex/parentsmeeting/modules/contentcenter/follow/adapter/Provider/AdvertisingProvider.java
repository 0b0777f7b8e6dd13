/*
 * Binds an advertising row from the first entry of the entity's item list. It loads the entry's
 * image with center-crop and rounded corners, and sets the image's ConstraintLayout aspect ratio
 * from the entry's width and height. Tapping the image follows the entry's jump message and
 * reports its click id. The close button is only registered as a child click, so the owning
 * adapter's child-click listener handles it. The view type 113 must match the template id the
 * adapter returns for advertising rows.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising.AdvertisingEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

public class AdvertisingProvider  extends BaseItemProvider<AdvertisingEntity, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.follow_template_advertising;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, AdvertisingEntity item, int position) {
        // Rows with no entity or no items return before binding, and only the first item is ever
        // shown.
        if (item == null) {
            return;
        }
        if(XesEmptyUtils.isEmpty(item.getItemList())){
            return;
        }

        AdvertisingEntity.ItemListBean itemListBean = item.getItemList().get(0);
        ImageView imageView = helper.getView(R.id.iv_follow_advertising_image);

        String url = itemListBean.getItemMsg().getImage();
        ImageLoader.with(mContext)
                .load(url)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(mContext.getResources().getInteger(R.integer.home_corner_8))
                .into(imageView);
        helper.addOnClickListener(R.id.iv_follow_advertising_notlike);

        // A new listener is set on each bind, so it captures this row's item and a recycled view
        // never jumps to an earlier ad's link.
        imageView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                TemplateUtil.jumpScheme((Activity) mContext, itemListBean.getJumpMsg());
                String id = itemListBean.getItemMsg().getLogMsg().getClickId();
                if (id != null) {

                    XrsBury.clickBury4id(id, itemListBean.getItemMsg().getLogMsg().getClickBusinessInfo().toString());

                }

            }
        });
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // This is the fallback ratio when width or height is absent or not an integer, since the
        // parse error is caught here. For example, width "750" and height "200" give 3.75.
        float dimensionRatio =  4.875f;
        if (itemListBean.getItemMsg().getWidth() != null && itemListBean.getItemMsg().getHeight() != null) {
            try {
                dimensionRatio = (Integer.valueOf(itemListBean.getItemMsg().getWidth()) * 1.0f / Integer.valueOf(itemListBean.getItemMsg().getHeight()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (params != null) {
            // Comparing the string form first skips setLayoutParams, and the layout pass it
            // requests, when a rebind keeps the same ratio.
            if (!TextUtils.equals(params.dimensionRatio, String.valueOf(dimensionRatio))) {
                params.dimensionRatio = String.valueOf(dimensionRatio);
                imageView.setLayoutParams(params);
            }

        }

    }

    @Override
    public int viewType() {
        return 113;
    }
}
