/*
 * Plays the grouping Lottie animation, which is read from the JSON under subgroup/grouping. Each
 * image the animation asks for is resolved through a SubGroupLottieEffectInfo built from the
 * current SubGroupEntity. getRootView inflates the layout once, finds the Lottie view and then
 * calls upDataData. The order matters because upDataData dereferences lottieView. upDataData
 * rebuilds the effect info and reloads the JSON, then waits for the next global layout to install
 * the image delegate and play.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.utils.SubGroupLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

public class SubGroupingPager implements ISubgroupView {
    public static final String GROUP_GROUPING_JSON_FILE = "subgroup/grouping/data.json";
    public static final String GROUP_GROUPING_JSON_FILE_DIR = "subgroup/grouping";
    /**
     * The image directory is built from the same base directory as the JSON, which gives
     * subgroup/grouping/images.
     */
    public static final String GROUP_GROUPING_JSON_FILE_IMAGES = GROUP_GROUPING_JSON_FILE_DIR + "/images";

    SubGroupLottieEffectInfo lottieEffectInfo;
    private Context mContext;
    private View mRootView;
    LottieAnimationView lottieView;
    SubGroupEntity mSubGroupEntity;
    ImageAssetDelegate imageAssetDelegate;

    public SubGroupingPager(Context context, SubGroupEntity subGroupEntity) {
        mContext = context;
        mSubGroupEntity = subGroupEntity;
    }

    @Override
    public View getRootView() {
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.pager_groupclass_sub_group_loading, null);
        }
        lottieView = mRootView.findViewById(R.id.lav_groupclass_sub_group_loading);
        // The entity from the constructor is applied only here, after lottieView has been found.
        // Calling upDataData before getRootView would find lottieView still null.
        upDataData(mSubGroupEntity);
        lottieView.playAnimation();
        return mRootView;
    }

    @Override
    public void bindData() {

    }

    @Override
    public void bindPresenter() {

    }

    @Override
    public void upDataData(SubGroupEntity entity) {
        mSubGroupEntity = entity;
        // A new effect info is built on every update, so its member lookup follows the latest
        // entity. The three names are image keys and include the slots that
        // SubGroupLottieEffectInfo checks by name.
        lottieEffectInfo = new SubGroupLottieEffectInfo(mSubGroupEntity,GROUP_GROUPING_JSON_FILE_IMAGES,
                GROUP_GROUPING_JSON_FILE,
                "img_1.png",
                "img_21.png",
                "img_16.png");

        // The composition comes from the asset JSON text read by the effect info. Passing null as
        // the cache key leaves the parsed composition out of Lottie's cache.
        lottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        lottieView.useHardwareAcceleration(true);
        imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return getLottieData(asset);
            }
        };

        // The delegate is set and playback restarts on the first layout pass after this update.
        // Each call adds its own one-shot listener.
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lottieView.setImageAssetDelegate(imageAssetDelegate);
                lottieView.playAnimation();
                if(Build.VERSION.SDK_INT >= 16) {
                    lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Passes the asset's file name, id and declared width and height to the effect info, which
     * supplies the bitmap for that image slot.
     */
    private Bitmap getLottieData(LottieImageAsset asset) {
        String fileName = asset.getFileName();
        return lottieEffectInfo.fetchBitmapFromAssets(lottieView,fileName,asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
    }
}
