/*
 * Plays a one-shot Lottie thumbs-up animation over the live video region and fills its ${text}
 * layer with the caller's text. For a given type it picks a random downloaded animation from the
 * lottie download directory. Directory listings and resolved paths are cached in two maps. For
 * "praise" and "encourage" it falls back to animations bundled in assets when nothing is
 * downloaded. One view and one animation view are reused across calls: each play detaches the
 * previous view, loads JSON and delegates, re-adds the view and starts once the composition loads.
 * Animation end and onDestroy share one cleanup runnable that cancels and detaches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class YWPraisePager {

    public static final int YW_PRAISE_BUSINESS_TYPE = 4;

    private Context mContext;
    private ILiveRoomProvider liveRoomProvider;
    private LottieAnimationView lottieAnimationView;
    /**
     * Maps a randomly chosen animation folder path to the first usable subdirectory inside it,
     * ending in "/", so repeated picks of the same folder skip listing the file system.
     */
    private HashMap<String, String> lottiesPath;
    /**
     * Maps each folder name under the download root, such as a type name, to the names of its
     * entries; filled from one listing of that root.
     */
    private HashMap<String, String[]> lottieDirs;
    private Random random;
    /**
     * Created once against the animation view and reused; only its ${text} value changes per play.
     */
    private TextDelegate textDelegate;
    private LottieView mLottieView;

    public YWPraisePager(ILiveRoomProvider liveRoomProvider) {
        // The context is read once from the provider's weak reference and held in this field for
        // creating the view.
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.liveRoomProvider = liveRoomProvider;
    }


    /**
     * Example: type "praise" with no downloaded animation gives lottieDir
     * "live_business_thumbup_encourage/thumbup/" and isAssetResource true, so JSON and images are
     * read from assets.
     */
    public void showCommonThumbUp(BaseLivePluginDriver baseLivePluginDriver, String type, String text) {
        boolean isAssetResource = false;
        String lottieDir = getlottieDir(type);
        if (lottieDir == null) {
            // Fall back to the animations bundled in assets
            if ("praise".equals(type)) {
                lottieDir = "live_business_thumbup_encourage/thumbup/";
            } else if ("encourage".equals(type)) {
                lottieDir = "live_business_thumbup_encourage/encourage/";
            }
            isAssetResource = true;
        }
        playLottie(baseLivePluginDriver, text, lottieDir, isAssetResource);
    }


    private void playLottie(BaseLivePluginDriver baseLivePluginDriver, String text, String lottieDir, boolean isAssetResource) {
        // The view is inflated lazily on first play and reused afterwards.
        if (mLottieView == null) {
            mLottieView = new LottieView(mContext);
            lottieAnimationView = mLottieView.findViewById(R.id.lav);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        // A view still attached from an earlier play is stopped and detached here, so the addView
        // below runs again and the new animation starts from a detached state.
        if (mLottieView.getParent() != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
        }
        // lottieDir ends with "/", so "live_business_thumbup_encourage/thumbup/" yields
        // ".../thumbup/images" and ".../thumbup/data.json".
        String imagesDir = lottieDir + "images";
        String jsonPath = lottieDir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesDir, jsonPath);
        String jsonStr;
        if (isAssetResource) {
            jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        } else {
            jsonStr = bubbleEffectInfo.getJsonStr();
        }
        // Missing or empty JSON stops here, leaving the view detached from the step above.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // The directory is passed as Lottie's cache key, so plays from the same folder can reuse a
        // parsed composition.
        lottieAnimationView.setAnimationFromJson(jsonStr, lottieDir);
        // Each image asset is resolved by file name, from assets or from external storage,
        // matching where the JSON came from.
        final ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                Bitmap bitmap;
                if (isAssetResource) {
                    bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                } else {
                    bitmap = bubbleEffectInfo.getBitMapFromSdcard(fileName);
                }
                return bitmap;
            }
        };


        if (textDelegate == null) {
            textDelegate = new TextDelegate(lottieAnimationView);
        }
        textDelegate.setText("${text}", text);
        lottieAnimationView.setTextDelegate(textDelegate);
        lottieAnimationView.setImageAssetDelegate(imageDelegate);
        // Every font the animation asks for gets the default bold-italic typeface, so no font
        // files are needed.
        lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String s) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });

        if (mLottieView.getParent() == null && liveRoomProvider != null) {
            liveRoomProvider.addView(baseLivePluginDriver, mLottieView, "ywPraiseShow", new LiveViewRegion("live_video"));
        }

        // Listeners are cleared before adding new ones because the view is reused; without this,
        // each earlier call's listeners would also fire, replaying or cleaning up more than once.
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.removeAllAnimatorListeners();
        // Playback waits for the composition to finish loading.
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieAnimationView.playAnimation();
            }
        });
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LottieEndRunnable.run();
            }
        });
    }


    /**
     * The null checks let this run safely before any animation has played, as happens when
     * onDestroy comes first.
     */
    private final Runnable LottieEndRunnable = new Runnable() {

        @Override
        public void run() {
            if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
                lottieAnimationView.cancelAnimation();
            }
            if (mLottieView != null && mLottieView.getParent() != null) {
                ((ViewGroup) mLottieView.getParent()).removeView(mLottieView);
            }
        }

    };


    /**
     * Tries the cached listing first; on a miss it re-lists the download root, replaces each
     * folder's entries and retries. It returns null when the root can't be listed or has no usable
     * entry for the type, and it rescans on every such miss.
     */
    private String getlottieDir(final String type) {
        if (lottieDirs == null) {
            lottieDirs = new HashMap<>();
        }
        String dir = getRandomLottie(type, lottieDirs.get(type));
        if (!TextUtils.isEmpty(dir)) {
            return dir;
        }
        File[] files = new File(DownloadFiler.getLottieDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                lottieDirs.put(file.getName(), file.list());
            }
        }
        dir = getRandomLottie(type, lottieDirs.get(type));
        if (!TextUtils.isEmpty(dir)) {
            return dir;
        }

        return null;
    }

    /**
     * Example: type "praise" with entries ["a","b"] and random index 1 gives "<root>/praise/b".
     * Its first subdirectory other than "__MACOSX", say "anim", gives "<root>/praise/b/anim/",
     * which is cached under that folder path. The result is null when there are no entries, the
     * folder can't be listed or no subdirectory qualifies.
     */
    private String getRandomLottie(String type, String[] typelotties) {
        String path = null;
        if (typelotties != null && typelotties.length > 0) {
            int dirPosition = getRandomNum(typelotties.length);
            String dir = DownloadFiler.getLottieDir() + "/" + type + "/" + typelotties[dirPosition];
            if (lottiesPath == null) {
                lottiesPath = new HashMap<>();
            }
            path = lottiesPath.get(dir);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            File[] files = new File(dir).listFiles();
            if (files == null) {
                return null;
            }
            for (File file : files) {
                // "__MACOSX" folders are the resource-fork metadata that macOS adds to zip
                // archives and hold no animation.
                if (file.isDirectory() && !"__MACOSX".equals(file.getName())) {
                    path = dir + "/" + file.getName() + "/";
                    lottiesPath.put(dir, path);
                    break;
                }
            }
        }
        return path;
    }


    private int getRandomNum(int num) {
        if (random == null) {
            random = new Random();
        }
        // nextInt returns 0 to num-1; num is always positive here because the caller checks length
        // > 0.
        return random.nextInt(num);
    }

    /**
     * Stops and detaches the view; the path caches are kept.
     */
    public void onDestroy() {
        LottieEndRunnable.run();
    }

    /**
     * Plugin view whose layout holds the animation view with id lav.
     */
    static class LottieView extends BaseLivePluginView {

        public LottieView(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.live_business_yw_praise_layout;
        }
    }

}
