/*
 * Static Android helpers for screen size, orientation, rotation, screenshots, lock state,
 * navigation bar height, tablet detection and a width-based density override. Most getters read
 * the display metrics of the FrameUtilsContext context, while others take an explicit Context or
 * Activity. Calls share static state: mRealDisplayWH caches the real resolution, mSuggestWidth and
 * startAndLeftXForLand hold a centred content width and its x bounds, and
 * appDensity/appScaleDensity record the original density on the first setDensity call.
 * getSuggestWidth and getContentStartAndEnd compute the suggested width lazily, so callers need
 * not call setPadLandscapeSuggestWidth first.
 */
package com.evrirex.lib.frameutils.screen;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.FrameUtilsContext;

/**
 * 屏幕相关工具类
 */
public class XesScreenUtils {
    private XesScreenUtils() {
    }

    /**
     * 获取屏幕密度
     */
    public static float getScreenDensity() {
        return FrameUtilsContext.getContext().getResources()
                .getDisplayMetrics().density;
    }

    /**
     * 返回屏幕宽和高
     */
    public static Point getScreenMetrics(Context context) {
        // Width and height follow the current orientation, so x is the longer side in landscape
        // and the shorter side in portrait.
        DisplayMetrics dm = getScreenDisplayMetrics(context);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);
    }

    /**
     * 屏幕信息类
     */
    public static DisplayMetrics getScreenDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Falls back to the default display's metrics when resources report a zero or negative
        // size; on an exception the trace is printed and whatever dm holds at that moment is
        // returned.
        if (w_screen <= 0 || h_screen <= 0) {
            try {
                // 获得窗口对象
                WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                dm = new DisplayMetrics();
                // 得到分辨率
                winManager.getDefaultDisplay().getMetrics(dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dm;
    }

    /**
     * Cached {longer side, shorter side} of the real display, set on the first successful lookup
     * and never reset.
     */
    private static int[] mRealDisplayWH;

    /**
     * 获取真实的手机分辨率，W/H
     */
    public static int[] getRealScreenWidth(Context ctx) {
        if (mRealDisplayWH != null) {
            return mRealDisplayWH;
        }
        int w = 0;
        int h = 0;
        WindowManager wm = (WindowManager) ctx.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        try {
            // getRealMetrics is invoked by reflection; any failure returns null without caching,
            // so the next call tries again.
            Class clz = Class.forName("android.view.Display");
            clz.getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, real);
            // Sides are sorted, so a 1080x2400 portrait display gives {2400, 1080}; element 0 is
            // the longer side whatever the orientation.
            w = Math.max(real.widthPixels, real.heightPixels);
            h = Math.min(real.widthPixels, real.heightPixels);
            mRealDisplayWH = new int[]{w, h};
            return mRealDisplayWH;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取屏幕的宽
     */
    public static int getScreenWidth() {
        return getScreenMetrics(FrameUtilsContext.getContext()).x;
    }

    /**
     * 获取屏幕的高
     */
    public static int getScreenHeight() {
        return getScreenMetrics(FrameUtilsContext.getContext()).y;
    }

    /**
     * -1 means not yet computed; the value only ever grows, through
     * setPadLandscapeSuggestWidth(int).
     */
    private static int mSuggestWidth = -1;
    /**
     * {start x, end x} of the centred content area, replaced by a new array each time
     * setPadLandscapeSuggestWidth(Context) runs.
     */
    private static int[] startAndLeftXForLand = {0, 0};

    /**
     * 获得页面合理的宽度，适合pad横屏，屏幕宽高比大于16:9的时候，页面居中分布
     */
    @Deprecated
    public static int getSuggestWidth(Context context) {
        // Always treats the screen as landscape.
        return getSuggestWidth(context, true);
    }
    /**
     * 获得页面合理的宽度，适合pad横屏，屏幕宽高比大于16:9的时候，页面居中分布
     */
    public static int getSuggestWidth(Context context, boolean isLand) {
        //是平板 && 支持动态布局 && 是横屏
        if (isTablet(context) && isSuggestWidthEnable && isLand) {
            Log.d("PAD","Density.getSuggestWidth:" + mSuggestWidth );

            //mSuggestWidth为负数（尚未计算）时，重新计算
            if (mSuggestWidth < 0) {
                // Computed once; later calls return the cached width even if the screen size
                // changes, because it is never reset.
                setPadLandscapeSuggestWidth(context);
            }
            return mSuggestWidth;
        } else {
            Log.d("PAD","Density.getSuggestWidth2:" + getScreenWidth() );
            // Phones, portrait, or a disabled flag all get the full current screen width.
            return getScreenWidth();
        }
    }

    /**
     * 获得页面合理的宽度结束位置，适合pad横屏，屏幕宽高比大于16:9的时候，页面居中分布
     * 开始位置保存位置0
     * 结束位置保存位置1
     */
    @NonNull
    public static int[] getContentStartAndEnd(Context context) {
        // The array itself is returned, so callers holding it from before a recomputation keep the
        // old bounds.
        if (mSuggestWidth <= 0) {
            setPadLandscapeSuggestWidth(context);
        }
        return startAndLeftXForLand;
    }

    /**
     * Read by getSuggestWidth; defaults to false, which makes it return the plain screen width.
     */
    public static boolean isSuggestWidthEnable = false;

    /**
     * 设置页面合理的宽度是否支持动态缩小
     * 默认false不支持，true支持
     */
    public static void setSuggestWidthEnable(boolean enable) {
        XesScreenUtils.isSuggestWidthEnable = enable;
    }

    /**
     * 设置页面合理的宽度
     */
    public static void setPadLandscapeSuggestWidth(Context context) {

        int[] wh = getRealScreenWidth(context);

        // Shorter side of the current app metrics, which may exclude system bars.
        int realScreenHeight = Math.min(getScreenWidth(), getScreenHeight());

        if (wh != null) {
            Log.d("PAD", "realScreenHeight is " + realScreenHeight + " " + wh[1]);
        }

        // Uses the real shorter side when it is at least the app value but below 1.3 times it;
        // e.g. app 2000x1136 and real 2400x1200 give 1136 <= 1200 < 1476.8, so 1200 is used.
        if (wh != null && realScreenHeight <= wh[1] && realScreenHeight * 1.3f > wh[1]) {
            realScreenHeight = wh[1];
        }

        setPadLandscapeSuggestWidth(realScreenHeight);
        Log.d("PAD","setPadLandscapeSuggestWidth:" +  mSuggestWidth);
        int realScreenWidth = Math.max(getScreenWidth(), getScreenHeight());
        // Continuing the example: width 1200*9/16 = 675, longer side 2000, margin (2000-675)/2 =
        // 662, bounds {662, 1338}; integer division drops any odd pixel.
        int width = (realScreenWidth - mSuggestWidth) / 2;
        startAndLeftXForLand = new int[]{width, realScreenWidth - width};
    }

    /**
     * 设置页面合理的宽度
     */
    public static void setPadLandscapeSuggestWidth(int screenWidth) {
        // Integer arithmetic, multiply before divide; 1200 gives 675.
        int suggestWidth = screenWidth * 9 / 16;
        // Keeps the largest value ever passed, so a smaller later value is ignored.
        if (suggestWidth > mSuggestWidth) {
            mSuggestWidth = suggestWidth;
        }
    }

    /**
     * 屏幕高宽比
     */
    public static float getScreenRate() {
        // Height over width in floats; a 1080x2400 portrait screen gives about 2.22, landscape
        // about 0.45.
        Point P = getScreenMetrics(FrameUtilsContext.getContext());
        float H = P.y;
        float W = P.x;
        return (H / W);
    }

    /**
     * 是否是横屏
     */
    public static boolean isLandscape() {
        return FrameUtilsContext.getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否是竖屏
     */
    public static boolean isPortrait() {
        return FrameUtilsContext.getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * 当前屏幕的角度
     */
    public static int getScreenRotation(Activity context) {
        // Maps Surface rotation constants to degrees; any unknown value yields 0.
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0: //竖屏
                return 0;
            case Surface.ROTATION_90: //横屏 头部在左
                return 90;
            case Surface.ROTATION_180: //反向竖屏
                return 180;
            case Surface.ROTATION_270: //横屏 头部在右
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 获取Activity的截屏 - 保留状态栏
     */
    public static Bitmap captureWithStatusBar(Activity act) {
        View view = act.getWindow().getDecorView();//获得DecorView
        // The drawing cache must be built before reading it and is destroyed after createBitmap
        // copies the region out.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The crop starts at the top-left corner and uses the display size, so the region must fit
        // inside the cached bitmap or createBitmap throws.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, dm.widthPixels,
                dm.heightPixels);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 获取Activity的截屏 - 去除状态栏
     */
    public static Bitmap captureWithoutStatusBar(Activity act) {
        View view = act.getWindow().getDecorView();//获得DecorView
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        int statusBarHeight = XesBarUtils.getStatusBarHeight(act);
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Starts statusBarHeight rows down and shortens the height by the same amount, so the
        // bottom edge stays at dm.heightPixels.
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, dm.widthPixels,
                dm.heightPixels - statusBarHeight);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 判断屏幕是否锁定
     */
    public static boolean isScreenLock() {
        KeyguardManager km = (KeyguardManager) FrameUtilsContext.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * 获取真实的屏幕大小
     *
     * @param activity 当前的上下文
     */
    public static DisplayMetrics getRealScreenDisplayMetrics(@NonNull Activity activity) {
        DisplayMetrics realMetrics
                = new DisplayMetrics();
        // Unlike getRealScreenWidth this calls getRealMetrics directly and caches nothing, keeping
        // the current orientation's width and height.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        return realMetrics;
    }

    /**
     * 获取 虚拟按键的高度
     *
     * @param context 当前上下文
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            //获取配置文件信息
            Resources resources = context.getResources();
            //获取 虚拟按键的高度
            int resourcesId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourcesId > 0) {
                result = resources.getDimensionPixelSize(resourcesId);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * appDensity of 0 means setDensity has not run yet; the first call records the unmodified
     * values.
     */
    private static float appDensity;
    private static float appScaleDensity;
    private static DisplayMetrics globalDM = null;

    /**
     * 按屏幕宽度修改density的适配方案
     *
     * @param application 代表application的上下文
     * @param activity    代表当前activity 的上下文
     */
    public static void setDensity(final Application application, Activity activity) {

        DisplayMetrics displayMetrics =
                application.getResources().getDisplayMetrics();
        if (appDensity == 0) {
            appDensity = displayMetrics.density;
            appScaleDensity = displayMetrics.scaledDensity;

            // 监听字体的变化
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // Refreshes the stored scaled density after a font-scale change so later
                    // setDensity calls keep the user's font ratio.
                    if (newConfig != null && newConfig.fontScale > 0) {
                        appScaleDensity =
                                application.getResources().getDisplayMetrics().scaledDensity;
                    }

                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // Scales so the screen width equals 640 dp; e.g. 1080 px gives density 1.6875 and
        // densityDpi (int)(160*1.6875) = 270, and a font ratio of 1.15 gives scaledDensity about
        // 1.94. Landscape width produces a larger density.
        float targetDensity = displayMetrics.widthPixels / WIDTH;
        float targetScaleDensity = targetDensity * (appScaleDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

        globalDM = application.getResources().getDisplayMetrics();
        globalDM.density = targetDensity;
        globalDM.scaledDensity = targetScaleDensity;
        globalDM.densityDpi = targetDensityDpi;
        // A null activity leaves only the application metrics changed.
        if (activity != null) {
            activity.getResources().getDisplayMetrics().density = targetDensity;
            activity.getResources().getDisplayMetrics().scaledDensity = targetScaleDensity;
            activity.getResources().getDisplayMetrics().densityDpi = targetDensityDpi;
        }
    }

    /**
     * Design width in dp used by setDensity.
     */
    private static final float WIDTH = 640f;


    /**
     * True for any orientation other than landscape, including undefined.
     */
    public static boolean checkConfiguration(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The dominant axis decides: x beyond 2 gives 270, below -2 gives 90; y beyond 3 gives 0,
     * below -3 gives 180. Readings under the threshold, such as x=1.5 and y=0.5, return 0, and
     * equal magnitudes use the y branch.
     */
    public static int getSensorAngle(float x, float y) {
        int retAngle = 0;
        //判断加速度大小
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 2) {
                retAngle = 270;
            } else if (x < -2) {
                retAngle = 90;
            }
        } else {
            if (y > 3) {
                retAngle = 0;
            } else if (y < -3) {
                retAngle = 180;
            }
        }
        return retAngle;

    }

    /**
     * 是否是平板
     * 1. 可以根据px计算
     * 2. 可以根据configuration.screenLayout的获取
     *
     * @param context 上下文
     * @return true平板，false手机
     */
    public static boolean isTablet(@NonNull Context context) {
        // Masks the size bits of screenLayout, so large and xlarge layouts both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
