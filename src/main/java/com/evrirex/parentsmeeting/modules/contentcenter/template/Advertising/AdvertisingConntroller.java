/*
 * Renders an advertising section as one image. onCreateView inflates the layout and hides the
 * not-like button, and onBindData loads the first item's image, wires its click and sizes it. The
 * click opens the item's jump target and, when a click id exists, reports it with the click
 * business info. The image height comes from a ConstraintLayout dimension ratio built from the
 * item's width and height strings.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 广告位模板（113）：第一项的广告图，按下发的宽高比显示（默认 4.875），点击跳转并上报点击
 */
public class AdvertisingConntroller extends TemplateController<AdvertisingEntity> {
    /**
     * Width-to-height ratio used when the item has no size, or a size that isn't an integer.
     */
    private static final float DEFAULT_RATIO = 4.875f;

    /**
     * Each call builds a new controller, so every list item keeps its own image view reference.
     */
    public static TemplateController.Factory FACTORY = new Factory<AdvertisingConntroller>() {
        @Override
        public AdvertisingConntroller get(Context context, LifecycleOwner owner) {
            return new AdvertisingConntroller(context);
        }
    };

    /**
     * Set in onCreateView and reused by every bind of that view.
     */
    private ImageView imageView;

    public AdvertisingConntroller(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.follow_template_advertising, parent, false);
        imageView = rootView.findViewById(R.id.iv_follow_advertising_image);
        View notLike = rootView.findViewById(R.id.iv_follow_advertising_notlike);
        // Hidden whenever the layout contains it.
        if (notLike != null) {
            notLike.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onBindData(View view, AdvertisingEntity entity, int position) {
        // Only the first item is shown. A missing entity, an empty list, or a first item without
        // itemMsg leaves the view unbound.
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList()) || entity.getItemList().get(0).getItemMsg() == null) {
            return;
        }
        final AdvertisingEntity.ItemListBean itemListBean = entity.getItemList().get(0);
        final AdvertisingEntity.ItemMsg itemMsg = itemListBean.getItemMsg();
        ImageLoader.with(mContext)
                .load(itemMsg.getImage())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .rectRoundCorner(mContext.getResources().getInteger(R.integer.home_corner_8))
                .into(imageView);
        imageView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // mContext is cast to Activity here, so the controller must be built with an
                // Activity context.
                TemplateUtil.jumpScheme((Activity) mContext, itemListBean.getJumpMsg());
                if (itemMsg.getLogMsg() != null && itemMsg.getLogMsg().getClickId() != null) {
                    XrsBury.clickBury4id(itemMsg.getLogMsg().getClickId(), String.valueOf(itemMsg.getLogMsg().getClickBusinessInfo()));
                }
            }
        });
        // Example: width "390" and height "80" give 390 * 1.0f / 80 = 4.875. The 1.0f forces float
        // division, since integer division would give 4.
        float ratio = DEFAULT_RATIO;
        if (itemMsg.getWidth() != null && itemMsg.getHeight() != null) {
            try {
                ratio = Integer.parseInt(itemMsg.getWidth()) * 1.0f / Integer.parseInt(itemMsg.getHeight());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The ratio applies only when the image sits in a ConstraintLayout; otherwise its layout
        // stays as inflated.
        if (imageView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            // Comparing the string form first avoids a new layout request on every rebind when the
            // ratio is unchanged. String.valueOf(4.875f) gives "4.875".
            if (!TextUtils.equals(params.dimensionRatio, String.valueOf(ratio))) {
                params.dimensionRatio = String.valueOf(ratio);
                imageView.setLayoutParams(params);
            }
        }
    }
}
