/*
 * Supplies images to a Lottie PK-result animation by extending LottieEffectInfo. For each image
 * fetchTargetBitMap is asked for, it first drops names listed in needHideImgList. It then resolves
 * the badge slot img_8.png from mWinState. Names registered with addLogo are loaded from their URL
 * in the background and pushed into the view later with updateBitmap, and every other name falls
 * back to the inherited local getBitMap. addLogo and setWinState must be called before the
 * animation requests images, because each request reads them at that moment.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.ArrayList;
import java.util.List;

public class PkResultLottieEffectInfo extends LottieEffectInfo {

    private final static String TAG = "PkResultLottieEffectInfo";

    private List<String> targetFileName;

    /**
     * Logo substitutions kept in insertion order; getLogo returns the first match, so adding the
     * same key twice keeps its first URL.
     */
    private List<DetailIfo> logoInfoList = new ArrayList<>();

    private final Context mContext;

    public PkResultLottieEffectInfo(Context context, String jsonFileName, String imgDir, String... targetImgName) {
        super(jsonFileName, imgDir, targetImgName);
        mContext = context;
    }

    /**
     * Appends a file-name-to-URL pair without checking for an existing entry with the same key.
     */
    public void addLogo(String key, String url) {
        DetailIfo logo = new DetailIfo();
        logo.fileName = key;
        logo.value = url;
        logoInfoList.add(logo);
    }

    /**
     * 控制图片可以显示的文件名列表，即在targetFileName范围（new 控制器的list 的String...)内的细化，某些不想显示的图片文件名
     */
    private ArrayList<String> needHideImgList = new ArrayList<>();

    public ArrayList<String> getNeedHideImgList() {
        return needHideImgList;
    }

    public void setNeedHideImgList(ArrayList<String> needHideImgList) {
        this.needHideImgList = needHideImgList;
    }

    /**
     * Read only for the img_8.png slot: 2 selects img_9.png, 3 selects img_10.png, and any other
     * value, including the default 0, keeps img_8.png.
     */
    private int mWinState;

    public void setWinState(int winState) {
        mWinState = winState;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String targetImgName, int width, int height) {
        Bitmap targetBitMap;
        // 过滤掉需要隐藏的动画图片
        if (needHideImgList.contains(fileName)) {
            // Returning null gives this slot no bitmap, so a hidden name is never loaded, either
            // locally or from a URL.
            return null;
        }
        // The badge slot skips the logo lookup, so a logo registered for img_8.png is never used;
        // the slot is always resolved from mWinState.
        if (fileName.equals("img_8.png")) {
            // 显示win，lose，equlog图标
            if (mWinState == 2) {
                targetBitMap = getBitMap("img_9.png");
            } else if (mWinState == 3) {
                targetBitMap = getBitMap("img_10.png");
            } else {
                targetBitMap = getBitMap("img_8.png");
            }
        } else {
            DetailIfo logo = getLogo(fileName);
            if (logo != null) {
                // 网络图片异步加载后替换
                upDateLottieBitmap(lottieAnimationView, targetImgName, logo.value, width, height, false);
                return null;
            }
            // 用本地直接获得的图片
            targetBitMap = getBitMap(fileName);
        }
        return targetBitMap;
    }

    private void upDateLottieBitmap(final LottieAnimationView lottieAnimationView, final String bitmapId, final String url, final int width, final int height,
                                    boolean circle) {
        // A null or empty URL leaves the slot blank, because fetchTargetBitMap has already
        // returned null for it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!circle) {
            ImageLoader.with(lottieAnimationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    if (bitmap != null) {
                        // Scales both axes by the same factor so the width matches the requested
                        // width; for example, a 200-px-wide image for a 100-px slot gets a factor
                        // of 0.5. The height follows the image's aspect ratio, not the height
                        // argument.
                        bitmap = scaleBitmap(bitmap, width / (float) bitmap.getWidth());
                    }
                    Log.d("group3v3", "bitmapId=" + bitmapId + ",url=" + url);
                    // If drawable2bitmap returns null, that null is passed to updateBitmap
                    // unchanged.
                    lottieAnimationView.updateBitmap(bitmapId, bitmap);
                }

                @Override
                public void onFail() {
                    Log.d("group3v3", "onFail bitmapId=" + bitmapId + ",url=" + url);
                }
            });
        } else {
            ImageLoader.with(lottieAnimationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    // The radius is half the smaller requested side; for example, 120x80 gives r =
                    // 40.
                    int r = Math.min(width, height) / 2;
                    bitmap = circleBitmap(bitmap, r);
                    lottieAnimationView.updateBitmap(bitmapId, bitmap);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Linear search by exact file name; returns null when nothing matches, including when the list
     * is empty.
     */
    private DetailIfo getLogo(String fileName) {
        if (logoInfoList.size() > 0) {
            for (int i = 0; i < logoInfoList.size(); i++) {
                if (logoInfoList.get(i).fileName.equals(fileName)) {
                    return logoInfoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Pairs an animation image file name with the URL to load for it; within this class, both
     * fields are filled only by addLogo.
     */
    public static class DetailIfo {
        String fileName;
        String value;
    }
}
