/*
 * Chooses camera picture and preview sizes from the lists in Camera.Parameters and holds a few
 * small support checks. One shared instance is created lazily by getInstance. The preview path
 * sorts the supported sizes, then getBestSupportedSize matches them against the ratio of
 * previewViewSize, so setPreviewViewSize must run first or the ratio of the largest size is used.
 * The picture path sorts by width and hands the list to getSupportSize, which matches height/width
 * against a target point and falls back to getSize22 for the closest ratio.
 */
package com.evrirex.parentsmeeting.modules.livevideo.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.BitmapUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParamUtil {
    private static CameraParamUtil cameraParamUtil = null;
    /**
     * Sizes with both sides inside 720–2560 are the only ones that can replace the starting best
     * size in getBestSupportedSize.
     */
    private static final int MIN_PREVIEW_WIDTH = 720;
    private static final int MIN_PREVIEW_HEIGHT = 720;
    private static final int MAX_PREVIEW_WIDTH = 2560;
    private static final int MAX_PREVIEW_HEIGHT = 2560;
    /**
     * The ratio of this view size drives getBestSupportedSize; while it is null, the ratio of the
     * largest supported size is used.
     */
    private Point previewViewSize;
    /**
     * When this is non-null and listed, getBestSupportedSize returns it at once, even if it falls
     * outside the min/max bounds.
     */
    private Point specificPreviewSize;
    /**
     * These are the width floor for the getBestSizeV2 fallback, and both floors for getBestSize.
     */
    private static final int PREVIEW_MIN_WIDTH = 1280;
    private static final int PREVIEW_MIN_HEIGHT = 720;

    private CameraParamUtil() {
    }

    public static CameraParamUtil getInstance() {
        if (cameraParamUtil == null) {
            cameraParamUtil = new CameraParamUtil();
            return cameraParamUtil;
        } else {
            return cameraParamUtil;
        }
    }

    /**
     * Linear scan with equals called on focusMode, so focusMode must be non-null; an empty list
     * gives false.
     */
    public boolean isSupportedFocusMode(List<String> focusList, String focusMode) {
        for (int i = 0; i < focusList.size(); i++) {
            if (focusMode.equals(focusList.get(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each Integer is unboxed for ==, so a null element in the list would throw.
     */
    public boolean isSupportedPictureFormats(List<Integer> supportedPictureFormats, int newPictureFormat) {
        for (int i = 0; i < supportedPictureFormats.size(); i++) {
            if (newPictureFormat == (supportedPictureFormats.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据指定的拍照比例来获取最适合的图片大小
     *
     * @param parameters
     * @param deviceSize
     * @return
     */
    public Camera.Size getPictureSizeNew(Camera.Parameters parameters, Camera.Size deviceSize) {
        // Null inputs return null instead of throwing.
        if (deviceSize == null || parameters == null) return null;
        List<Camera.Size> supportList = parameters.getSupportedPictureSizes();
        int size = supportList.size();
        if (size <= 0) {   //无可用图片大小
            return null;
        } else if (size == 1) { //只有一个可用图片大小
            return supportList.get(0);
        }
        Point point = new Point();
        point.x = deviceSize.width;
        point.y = deviceSize.height;
        // Sorts the parameters' list in place, ascending by width; the stable sort keeps equal
        // widths in their old order.
        Collections.sort(supportList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width == rhs.width) {
                    return 0;
                } else if (lhs.width > rhs.width) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        //逐个进行匹配
        return getSupportSize(supportList, point, Double.MAX_VALUE);
    }

    /**
     * 根据指定的拍照比例来获取最适合的预览图片大小
     *
     * @return
     */
    public Camera.Size getPreviewSizeNew(Camera.Parameters parameters, Context context) {
        List<Camera.Size> supportList = parameters.getSupportedPreviewSizes();
        if (supportList == null || supportList.size() <= 0) return null;
        if (supportList.size() == 1) {
            return supportList.get(0);
        }
        Collections.sort(supportList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                if (lhs.width == rhs.width) {
                    return 0;
                } else if (lhs.width > rhs.width) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // The result depends on previewViewSize and specificPreviewSize as they stand at call
        // time.
        return getBestSupportedSize(supportList);
    }

    public void setPreviewViewSize(Point previewViewSize) {
        this.previewViewSize = previewViewSize;
    }

    /**
     * 选择与预览视图比例最接近的预览大小
     *
     * @param sizes
     * @return
     */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
        if (sizes.size() < 1) {
            return null;
        }

        // Sorts a copy by width and then height, both descending, so index 0 is the largest size;
        // the caller's list order is untouched.
        Camera.Size[] tmpSizes = sizes.toArray(new Camera.Size[0]);
        Arrays.sort(tmpSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                if (o1.width > o2.width) {
                    return -1;
                } else if (o1.width == o2.width) {
                    return Integer.compare(o2.height, o1.height);
                } else {
                    return 1;
                }
            }
        });
        sizes = Arrays.asList(tmpSizes);
        Camera.Size bestSize = sizes.get(0);

        float previewRatio = 0;
        if (previewViewSize != null) {
            previewRatio = 1.0f * previewViewSize.x / previewViewSize.y;
        } else {
            previewRatio = 1.0f * bestSize.width / bestSize.height;
        }

        if (previewRatio > 1) {
            // Example: view 1920x1080 gives 1.778, folded to 0.5625.
            previewRatio = 1 / previewRatio;
        }

        for (Camera.Size s : sizes) {
            if (specificPreviewSize != null && specificPreviewSize.x == s.width && specificPreviewSize.y == s.height) {
                return s;
            }
            // Only in-bounds sizes can replace bestSize, so an oversized first entry stays only
            // when nothing in range is closer. Example: start 4000x3000 (0.75), target 0.5625,
            // then 1920x1080 has a difference of 0 and is chosen.
            if ((s.width <= MAX_PREVIEW_WIDTH && s.height <= MAX_PREVIEW_HEIGHT &&
                    s.width >= MIN_PREVIEW_WIDTH && s.height >= MIN_PREVIEW_HEIGHT)) {

                final float ratio = 1.0f * s.height / s.width;
                // The strict < keeps the earlier, larger size when two ratios are equally close.
                if (Math.abs(ratio - previewRatio) < Math.abs(1.0f * bestSize.height / bestSize.width - previewRatio)) {
                    bestSize = s;
                }
            }
        }
        return bestSize;
    }

    private Camera.Size getBestSizeV2(List<Camera.Size> sizes, Context context) {
        if (sizes.size() < 1) {
            return null;
        }
        Camera.Size[] tmpSizes = sizes.toArray(new Camera.Size[0]);
        Arrays.sort(tmpSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                if (o1.width > o2.height) {
                    return -1;
                } else if (o1.width == o2.width) {
                    return o1.height <= o2.height ? 1 : -1;
                } else {
                    return 1;
                }
            }
        });
        Camera.Size bsetSize = sizes.get(0);
        // Default 16:9 target, replaced by the view ratio when one is set.
        float ratio = 16 / 9f;
        if (previewViewSize != null) {
            ratio = 1.0f * previewViewSize.x / previewViewSize.y;
        }
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 获取屏幕宽度
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        Camera.Size rightSize = null;
        // The width window widens by 5 px per round, to at most ±245; k=0 matches nothing because
        // both bounds are strict. In the first round that matches, the height closest to the
        // screen height wins.
        for (int k = 0; k < 50; k++) {
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size s = sizes.get(i);
                if (s.width < widthPixels + k * 5 && s.width > widthPixels - k * 5) {
                    if (rightSize == null) {
                        rightSize = s;
                    } else if (Math.abs(heightPixels - s.height) < Math.abs(heightPixels - rightSize.height)) {
                        rightSize = s;
                    }
                }
            }
            if (rightSize != null) {
                break;
            }
        }
        if (rightSize == null) {
            // If no width lands in any window, the first size wider than 1280 within 0.3 of the
            // ratio is used, or null if there is none.
            rightSize = getMinPreviewSize(sizes, PREVIEW_MIN_WIDTH, ratio);
        }

        return rightSize;
    }

    /**
     * 找出第一个宽度大于最小值且比例相符的图片大小
     *
     * @param sizes
     * @param minWidth 最小宽度
     * @param rate     屏幕比例
     * @return
     */
    public Camera.Size getMinPreviewSize(List<Camera.Size> sizes, int minWidth, float rate) {
        //从最小的开始
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            // The width must be strictly above minWidth; since the list is scanned in its given
            // order, an ascending list yields the smallest qualifying size.
            if (s.width > minWidth) {
                //效验比例
                if (equalRate(s, rate)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * 效验比例
     *
     * @param s    大小
     * @param rate 标准比例
     * @return
     */
    public boolean equalRate(Camera.Size s, float rate) {
        // Float division, so a zero height gives Infinity and fails the check. The tolerance is
        // inclusive: 1920x1080 (1.778) against 16/9 passes, while 1280x960 (1.333) fails.
        float r = (float) (s.width) / (float) (s.height);
        if (Math.abs(r - rate) <= 0.3) {
            return true;
        } else {
            return false;
        }
    }

    // 选择与给定宽高比例最接近的分辨率，比例相符时选择高度最接近的
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> allSizeList, int originWidth, int originHeight) {
        // Double division: originHeight 0 gives Infinity or NaN, no size passes the ratio filter,
        // and the height-only pass decides.
        double targetRatio = (double) originWidth / originHeight;
        if (allSizeList == null)
            return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = originHeight;
        for (Camera.Size size : allSizeList) {
            double ratio = (double) size.width / size.height;
            // Sizes more than 0.1 off the target ratio are skipped, and among the rest the
            // smallest height difference wins, the first one on ties. Example: with a 1280x720
            // target, 640x480 is skipped, 1920x1080 differs by 360, and 1280x720 differs by 0 and
            // wins.
            if (Math.abs(ratio - targetRatio) > 0.1)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null) {
            // If no size passes the ratio filter, the closest height wins regardless of ratio; an
            // empty list still returns null.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : allSizeList) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    private Camera.Size getBestSize(List<Camera.Size> sizeList, Context context) {
        if (sizeList.size() == 1) {
            return sizeList.get(0);
        }
        // The context must be an Activity or the cast throws. Double.MIN_VALUE switches
        // getSupportSize into its preview mode against the screen width and photo height.
        Camera.Size rightSize = getSupportSize(sizeList, getActivityPoint((Activity) context), Double.MIN_VALUE);
        int index = sizeList.indexOf(rightSize);
        // Removes a too-small result from the caller's list and retries, so each call shrinks the
        // list by one, down to the single-element return.
        if (rightSize.height < PREVIEW_MIN_HEIGHT || rightSize.width < PREVIEW_MIN_WIDTH) {
            sizeList.remove(index);
            rightSize = getBestSize(sizeList, context);
        }
        return rightSize;
    }

    private Point getActivityPoint(Activity activity) {
        Point point = new Point();
        // x is the screen width and y is the photo height from getPhotoHeight.
        point.x = getScreenW(activity);
        point.y = getPhotoHeight(activity);
        return point;
    }

    public static int getScreenW(Context context) {
        int w = 0;
        try {
            // Any exception leaves the width at 0.
            w = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
        }
        return w;
    }

    private Camera.Size getSupportSize(List<Camera.Size> list, Point point, double range) {
        int cropWidth = Math.min(point.x, point.y);   //因为图片为横向显示，所以宽高换一下
        int cropHeight = Math.max(point.x, point.y);
        // Shorter side over longer side, so srcRatio is at most 1 and compares directly with
        // height/width of landscape sizes.
        double srcRatio = cropWidth / (double) cropHeight;
        Camera.Size rightSize = null;
        double changeRatio = Double.MAX_VALUE;
        float lastHeight = 0;
        for (Camera.Size size : list) {
            // Only in preview mode: an exact swapped match stops the scan and keeps whatever
            // rightSize held before it.
            if (range == Double.MIN_VALUE && size.width == cropHeight && size.height == cropWidth) {     //如果是取的预览尺寸并且等于相机尺寸，直接退出
                break;
            }
            double cacheRatio = Math.abs(srcRatio - size.height / (double) size.width);
            if (cacheRatio <= 0.1) {
                float cacheHeight = Math.abs(size.height - cropWidth);
                // In preview mode, any nonzero height error is >= Double.MIN_VALUE, so only
                // exact-height sizes reach the ratio step. Here the first size just records
                // lastHeight, and later ones win only if their error is smaller. Example: for
                // cropWidth 1080, height 720 records 360, then 960 (120) is chosen.
                if (cacheHeight >= range) {
                    if (lastHeight != 0 && cacheHeight < lastHeight) {   //高度误差小于上一个时选择
                        rightSize = size;
                    }
                    lastHeight = cacheHeight;
                    continue;
                }
                // The <= lets later, wider sizes win equal ratios.
                if (cacheRatio <= changeRatio) {      //当高度小于时，进行比例匹配，误差小选择小的图片大小
                    rightSize = size;
                    changeRatio = cacheRatio;
                }
            }
        }

        //没有找到时按比例再取一次
        rightSize = getSize22(list, rightSize, srcRatio);
        return rightSize;
    }

    /**
     * When no size was chosen, picks the size whose height/width is closest to srcRatio, the first
     * one on ties.
     */
    private Camera.Size getSize22(List<Camera.Size> list, Camera.Size oldSize, double srcRatio) {
        //如果还是为空，按ratio获取最好的一个
        if (oldSize == null) {
            double newRatio = Double.MAX_VALUE;
            Camera.Size rightSize = null;
            for (Camera.Size size : list) {
                // This compares height/width, as the first pass does.
                double cacheRatio = srcRatio - size.height / (double) size.width;
                if (Math.abs(cacheRatio) < newRatio) {
                    newRatio = Math.abs(cacheRatio);
                    rightSize = size;
                }
            }
            oldSize = rightSize;
        }
        // Null here only when no ratio was comparable, such as an empty list, and then list.get(0)
        // throws on an empty list, so callers must pass a non-empty list.
        if (oldSize == null) {
            oldSize = list.get(0);
        }
        return oldSize;
    }

    public static int getPhotoHeight(Context context) {
        int statusBarHeight = BitmapUtil.getStatusBarHeight(context);
        int screenH = BitmapUtil.getScreenH(context);
        // Screen height minus the status bar minus 50dp in pixels; e.g. 1920 − 72 − 150 = 1698
        // when 50dp comes to 150 px.
        int newHeight = screenH - statusBarHeight - XesDensityUtils.dp2px(50);
        return newHeight;
    }
}
