/*
 * Plugin view for the courseware download screen. After initViews has bound the layout, it starts
 * a looping Lottie animation and shows an empty-state tip. Callers then push progress through
 * setDownloadTips, setTotalProgress or updateTextView, and finish with setCompletedState. The tip
 * text is picked from a string resource chosen by the file suffix of the URL being downloaded.
 * startSlidePublicity rotates promotional lines every three seconds with an Rx interval, and
 * onDestroy stops both the animation and that timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.SourcePriorityComparator;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载过程
 */
public class DownloadBlockLivePluginView extends BaseLivePluginView {

    /**
     * Matched to MAP_TIPS_SUFFIXES by index. newResIdMap loops over the three suffix lists, so
     * only the first three resources get suffixes there.
     */
    private static final int[] ARRAY_TIPS_RESOURCE;
    private static final List<List<String>> MAP_TIPS_SUFFIXES;
    public static final String[] ARRAY_PUBLICITY;

    static {
        ARRAY_TIPS_RESOURCE = new int[]{
                R.string.courseware_download_image,
                R.string.courseware_download_video,
                R.string.courseware_download_audio,
                R.string.courseware_download_resource
        };
        MAP_TIPS_SUFFIXES = Arrays.asList(
                SourcePriorityComparator.SOURCE_IMG,
                SourcePriorityComparator.SOURCE_VIDEO,
                SourcePriorityComparator.SOURCE_AUDIO
        );

        ARRAY_PUBLICITY = new String[]{
                "课上积极答题，在聊天区获得专属连对称号！",
                "参与课堂互动，可以获得能量哦～",
                "悄悄的告诉你，下课的时候老师会发送宝箱哦",
                "金币的用途多种多样，快去金币商城看看吧！",
                "成绩进步的小秘密：课上认真听讲哦~",
        };
    }

    protected ProgressBar pgCourseProg;
    private ImageView liveBusinessDownloadLoadingBack;
    private TextView tvDownloadLoadingTip;
    private TextView tvTotalProgress;
    private LottieAnimationView lavDownloadLoading;
    private ViewGroup rlDownloadRoot;
    private TextView tvPublicity;
    private ArrayMap<String, Integer> tipsResMap;
    private int publicityIndex;
    private Disposable publicityTask;

    public DownloadBlockLivePluginView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_download_loading;
    }

    @Override
    public void initViews() {
        liveBusinessDownloadLoadingBack = (ImageView) getInflateView().findViewById(R.id.live_business_download_loading_back);
        liveBusinessDownloadLoadingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Finishes the host only when the context is an Activity. The click is then
                // reported to the analytics helper.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        pgCourseProg = (ProgressBar) getInflateView().findViewById(R.id.pg_download_loading);
        tvDownloadLoadingTip = (TextView) getInflateView().findViewById(R.id.tv_download_loading_tip);
        tvTotalProgress = (TextView) getInflateView().findViewById(R.id.tv_total_progress);
        lavDownloadLoading = (LottieAnimationView) getInflateView().findViewById(R.id.lav_download_loading);
        rlDownloadRoot = (ViewGroup) getInflateView().findViewById(R.id.rl_download_root);
        tvPublicity = (TextView) getInflateView().findViewById(R.id.tv_publicity);
        startDoLottie();
        // An empty URL selects the script tip, so the screen starts with that tip at zero counts,
        // 0.00% and an empty bar.
        setDownloadTips("", 0, 0, 0, 0);
    }

    public void setViewStatus(int visible) {
        rlDownloadRoot.setVisibility(visible);
    }

    /**
     * The update is posted rather than applied directly, and the null check covers calls made
     * before initViews has bound the bar.
     */
    public void setTotalProgress(final int pro) {
        post(new Runnable() {
            @Override
            public void run() {
                if (pgCourseProg != null) {
                    pgCourseProg.setProgress(pro);
                }
            }
        });
    }

    public void updateTextView(final String txt) {
        post(new Runnable() {
            @Override
            public void run() {
                if (tvDownloadLoadingTip != null) {
                    tvDownloadLoadingTip.setText(txt);
                }
            }
        });
    }

    private void startDoLottie() {
        // Animation JSON and its images are read from assets. The delegate below loads each image
        // the animation references through the same info object.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(
                "live_business_courseware_downdload/images",
                "live_business_courseware_downdload/data.json");
        lavDownloadLoading.setAnimationFromJson(
                bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "courseware_download");
        lavDownloadLoading.useHardwareAcceleration(true);
        final ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset bitmapToDraw) {
                String path = bitmapToDraw.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavDownloadLoading, path, bitmapToDraw.getId(),
                        bitmapToDraw.getWidth(), bitmapToDraw.getHeight(), mContext);
            }
        };
        lavDownloadLoading.setImageAssetDelegate(imageAssetDelegate);
        lavDownloadLoading.loop(true);
        lavDownloadLoading.playAnimation();
    }

    /**
     * Nulling the animation view makes a second call skip it. A disposed publicityTask lets a
     * later startSlidePublicity start a fresh timer.
     */
    public void onDestroy() {
        if (lavDownloadLoading != null) {
            lavDownloadLoading.cancelAnimation();
            lavDownloadLoading.destroyDrawingCache();
            lavDownloadLoading = null;
        }
        if (publicityTask != null) {
            publicityTask.dispose();
        }
    }

    /**
     * A null or empty array falls back to ARRAY_PUBLICITY. While a timer is live, further calls
     * are ignored, including their arrays.
     */
    public void startSlidePublicity(String[] publicity) {
        if (publicity == null || publicity.length == 0) {
            publicity = ARRAY_PUBLICITY;
        }
        if (publicityTask == null || publicityTask.isDisposed()) {
            final int length = publicity.length;
            // Starting at a random index makes each screen show a different first line. With 5
            // lines and a start of 3, the order is 3, 4, 0, 1, 2 and so on.
            publicityIndex = (int) (Math.random() * length);
            final String[] ss = publicity;
            // Emits at once, then every 3 seconds. The text is set on the Android main thread
            // through observeOn.
            publicityTask = Observable.interval(0, 3, TimeUnit.SECONDS)
                    .map(l -> {
                        final String string = ss[publicityIndex++ % length];
                        // Resetting at Integer.MAX_VALUE keeps the next increment from overflowing
                        // into negative indexes.
                        publicityIndex = (publicityIndex >= Integer.MAX_VALUE) ? 0 : publicityIndex;
                        return string;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String text) throws Exception {
                            tvPublicity.setText(text);
                        }
                    });
        }
    }

    /**
     * Formats the chosen tip with documentCount, totalCount and totalSize. The progress appears
     * with two decimals, so 37.456 shows as "37.46%", while the bar gets the truncated 37.
     */
    public void setDownloadTips(final String url,
                                final int documentCount,
                                final int totalCount,
                                final double totalSize,
                                final float progress) {
        int type = getTypeResByUrl(url);
        final String tipsString = getString(type, documentCount, totalCount, totalSize);
        tvDownloadLoadingTip.setText(tipsString);
        tvTotalProgress.setText(String.format(Locale.getDefault(), "%.2f%%", progress));
        pgCourseProg.setProgress((int) progress);
    }

    public void setCompletedState() {
        pgCourseProg.setProgress(100);
        tvTotalProgress.setText("100%");
        tvDownloadLoadingTip.setText(getString(R.string.courseware_download_completed));
    }

    /**
     * Returns the script tip for an empty URL or for any suffix not in the map. The map is built
     * lazily on first use.
     */
    @StringRes
    private int getTypeResByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return R.string.courseware_download_script;
        }
        if (tipsResMap == null) {
            tipsResMap = newResIdMap();
        }
        final String suffix = getSuffix(url);
        Integer resId = tipsResMap.getOrDefault(suffix, R.string.courseware_download_script);
        return resId;
    }

    private ArrayMap<String, Integer> newResIdMap() {
        final ArrayMap<String, Integer> newMap = new ArrayMap<>();
        for (int i = 0; i < MAP_TIPS_SUFFIXES.size(); i++) {
            int resId = ARRAY_TIPS_RESOURCE[i];
            List<String> suffixes = MAP_TIPS_SUFFIXES.get(i);
            for (String suffix : suffixes) {
                newMap.put(suffix, resId);
            }
        }
        return newMap;
    }

    /**
     * For "a/b.mp4?t=1" the last dot comes before the last "?", so "mp4" is returned. Without a
     * "?", everything after the last dot is returned. With no dot at all, start is -1 and the text
     * from the beginning is used.
     */
    private String getSuffix(String url) {
        int start = url.lastIndexOf(".");
        int end = url.lastIndexOf("?");
        return (end > start)? url.substring(start + 1, end) : url.substring(start + 1);
    }

    /**
     * The arguments fill the format placeholders of the string resource.
     */
    private String getString(@StringRes int type, Object... objects) {
        return mContext.getResources().getString(type, objects);
    }

}
