/*
 * Renders bracketed emoji tags in a request's text as Lottie animations inside its TextView.
 * request first binds the request as the view's latest, then counts tags matching an emoji or hot
 * word. With none it shows the plain text. With a cached result for the request's UUID it reuses
 * that. Otherwise it loads one composition per tag from the in-memory map, the preload directory
 * or the app assets. Each finished load goes through onRequestSuccess, which places an animated
 * span over the tag, refreshes the view only for its latest request and caches the text by UUID.
 * All callers share one lazily created instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emoji;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.evrirex.contentcommon.view.AnimatedImageSpan;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

public class EmojiRequestManager {
    private static EmojiRequestManager                instance;
    private        Logger                             logger            = LoggerFactory.getLogger("live_emoji_debug");
    /**
     * Rendered texts keyed by request UUID, at most 50 entries with the least recently used
     * evicted; resetLruCache drops them all.
     */
    private        LruCache<UUID, SpannableStringBuilder> stringBuilders    = new LruCache<>(50);
    /**
     * Parsed compositions keyed by the path they were loaded from; entries are added once and
     * never removed here.
     */
    private        HashMap<String, LottieComposition> compositions      = new HashMap<>();
    /**
     * Both lists are filled from EmojiHelper on first use by the getters below.
     */
    private        ArrayList<EmojiBean>               emojiList;
    private        ArrayList<EmojiBean>               hotWordList;
    /**
     * The latest request bound to each view, so loads finishing for an earlier request leave the
     * view's current text alone.
     */
    private        WeakHashMap<Object, WeakReference<EmojiRequest>>  latestRequests    = new WeakHashMap<>();

    /**
     * The request is held weakly: it holds its view, the map's key, which a strong value would never let go.
     */
    private boolean isLatest(EmojiRequest emojiRequest) {
        WeakReference<EmojiRequest> latest = latestRequests.get(emojiRequest.mTextView);
        return latest != null && latest.get() == emojiRequest;
    }


    public static EmojiRequestManager getInstance() {
        if (instance == null) {
            instance = new EmojiRequestManager();
        }
        return instance;
    }

    public void request(final EmojiRequest emojiRequest) {
        // Registering before any early return means even a plain or empty text supersedes earlier
        // loads still pending for this view.
        latestRequests.put(emojiRequest.mTextView, new WeakReference<>(emojiRequest));
        // Clears the old text, so an empty request leaves the view blank.
        emojiRequest.mTextView.setText("");
        String text = emojiRequest.text.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final int length = text.length();
        int size = 0;
        int start = 0;
        int end = 0;
        // 统计文本中可识别的表情标签数量
        while (end <= length) {
            // Both searches start at end, the position after the last closing bracket. For
            // "a[x]b", start is 1 and end is 3, bumped to 4, giving "[x]"; the next pass finds no
            // "[" and stops. For "]a[b]", the first pass gives start 2 and end 1 and is skipped;
            // the second gives "[b]".
            start = text.indexOf("[", end);
            end = text.indexOf("]", end);
            if (start != -1 && end != -1) {
                end++;
                if (start < end && length >= end) {
                    final String word = text.substring(start, end);
                    final EmojiBean emoji = getEmoji(word);
                    if (emoji != null) {
                        size++;
                    }
                }
            } else {
                break;
            }
        }
        // No known tag: the text is shown as is, and nothing is loaded or cached.
        if (size == 0) {
            emojiRequest.mTextView.setText(emojiRequest.text);
            return;
        }
        if (emojiRequest.uuid != null && stringBuilders.get(emojiRequest.uuid) != null) {
            SpannableStringBuilder stringBuilder = stringBuilders.get(emojiRequest.uuid);
            // The cached drawables still redraw the view of the request that built them, so their
            // listeners are replaced by one that redraws this request's view.
            AnimatedImageSpan[] spans = stringBuilder.getSpans(0, stringBuilder.length(), AnimatedImageSpan.class);
            if (spans.length > 0) {
                for (final AnimatedImageSpan span : spans) {
                    if (span.getDrawable() != null) {
                        span.getDrawable().removeAllUpdateListeners();
                        span.getDrawable().addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                emojiRequest.mTextView.invalidate();
                            }
                        });
                    }
                }
            }
            emojiRequest.mTextView.setText(stringBuilder);
            return;
        }
        // The second scan repeats the first one's tag matching but starts a load for each matched
        // tag, passing the index of its closing bracket.
        start = 0;
        end = 0;

        // 初始化表情小图标
        while (end <= length) {
            start = text.indexOf("[", end);
            end = text.indexOf("]", end);
            if (start != -1 && end != -1) {
                end++;
                if (start < end && length >= end) {
                    final String word = text.substring(start, end);
                    final EmojiBean emoji = getEmoji(word);
                    if (emoji != null) {
                        String emojiRelativePath = getEmojiRelativePath(emoji);
                        // A composition already parsed is reused synchronously; otherwise the
                        // preload directory is preferred over assets whenever EmojiHelper returns
                        // one.
                        if (compositions.containsKey(emojiRelativePath) && compositions.get(emojiRelativePath) != null) {
                            requestFromMemory(emoji, emojiRequest, start, end - 1);
                        } else {
                            final File fileDir = EmojiHelper.getPreloadFileDir();
                            if (fileDir != null) {
                                // sd卡中加载
                                requestFromSDCard(fileDir, emoji, emojiRequest, start, end - 1);
                            } else {
                                // asset中加载
                                requestFromAsset(emoji, emojiRequest, start, end - 1);
                            }
                        }
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * Runs synchronously, so onRequestSuccess happens inside the request call. Images come from
     * the preload directory when it exists, otherwise from the emoji's assets folder, matching the
     * two load paths.
     */
    private void requestFromMemory(final EmojiBean emoji, EmojiRequest emojiRequest, int start, int end) {
        String emojiRelativePath = getEmojiRelativePath(emoji);
        logger.i("从内存中加载lottie动画：" + emoji.text);
        LottieDrawable drawable = new LottieDrawable();
        // The TextView becomes the drawable's Drawable.Callback and receives its invalidation
        // requests.
        drawable.setCallback(emojiRequest.mTextView);
        drawable.setComposition(compositions.get(emojiRelativePath));
        final File fileDir = EmojiHelper.getPreloadFileDir();
        if (fileDir != null) {
            drawable.setImageAssetDelegate(new ImageAssetDelegate() {
                @Nullable
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return BitmapFactory.decodeFile(fileDir + File.separator +"lottie/" + emoji.name + "/images/" + File.separator + asset.getFileName());
                }
            });
        } else {
            drawable.setImagesAssetsFolder("live_emotions/lottie/" + emoji.name + "/images");
        }
        logger.i("lottie动画加载成功：" + emojiRequest.text);
        onRequestSuccess(drawable, emojiRequest, start, end);
    }

    /**
     * Parses the JSON at the preload directory plus the relative path. The listener runs once
     * parsing finishes, which can be after a newer request has taken the view; onRequestSuccess
     * checks for that.
     */
    private void requestFromSDCard(final File fileDir, final EmojiBean emoji, final EmojiRequest emojiRequest, final int start, final int end) {
        logger.i("从sd卡中加载lottie动画：" + emoji.text);
        final String path = getEmojiRelativePath(emoji);
        try {
            LottieCompositionFactory.fromJsonInputStream(new FileInputStream(fileDir + File.separator + path), path).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    LottieDrawable drawable = new LottieDrawable();
                    drawable.setCallback(emojiRequest.mTextView);
                    drawable.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Nullable
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            return BitmapFactory.decodeFile(fileDir + File.separator + "lottie/" + emoji.name + "/images/" + File.separator + asset.getFileName());
                        }
                    });
                    drawable.setComposition(composition);
                    // Only the first composition for a path is kept; later parses of the same file
                    // are used once and dropped.
                    if (!compositions.containsKey(path)) {
                        compositions.put(path, composition);
                    }
                    logger.i("lottie动画加载成功：" + emojiRequest.text);
                    onRequestSuccess(drawable, emojiRequest, start, end);
                }
            });
        } catch (FileNotFoundException e) {
            logger.i("lottie动画加载失败：" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Used when there is no preload directory; the composition is cached under the asset path,
     * which carries the live_emotions/ prefix.
     */
    private void requestFromAsset(final EmojiBean emoji, final EmojiRequest emojiRequest, final int start, final int end) {
        logger.i("从asset中加载lottie动画：" + emoji.text);
        final String path = "live_emotions/" + getEmojiRelativePath(emoji);
        LottieCompositionFactory.fromAsset(ContextManager.getContext(), path).addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                LottieDrawable drawable = new LottieDrawable();
                drawable.setCallback(emojiRequest.mTextView);
                drawable.setImagesAssetsFolder("live_emotions/lottie/" + emoji.name + "/images");
                drawable.setComposition(composition);
                if (!compositions.containsKey(path)) {
                    compositions.put(path, composition);
                }
                logger.i("lottie动画加载成功：" + emojiRequest.text);
                onRequestSuccess(drawable, emojiRequest, start, end);
            }
        });
    }

    private void onRequestSuccess(final LottieDrawable drawable, final EmojiRequest emojiRequest, int start, int end) {
        // From Android O the animation plays and then repeats once more, redrawing the view on
        // each frame; older versions show only the final frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            drawable.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    emojiRequest.mTextView.invalidate();
                }
            });
            drawable.setRepeatCount(1);
            drawable.playAnimation();
        } else {
            drawable.setProgress(1f);
        }
        // Fits the emoji to 60 pixels wide: an intrinsic width of 120 gives scale 0.5.
        drawable.setScale(60f/drawable.getIntrinsicWidth());
        // 用动画表情替换文本中的表情标签
        AnimatedImageSpan imageSpan = new AnimatedImageSpan(drawable);
        // end is the index of the closing bracket, so end + 1 covers the whole tag: "[x]" at 1 to
        // 3 gets a span from 1 to 4. Spans build up on the same text as each tag finishes.
        emojiRequest.text.setSpan(imageSpan, start, end + 1, 33);
        // A request replaced on its view still gets its span and cache entry but does not
        // overwrite the newer text.
        if (isLatest(emojiRequest)) {
            emojiRequest.mTextView.setText(emojiRequest.text);
        }
        if (emojiRequest.uuid != null) {
            stringBuilders.put(emojiRequest.uuid, emojiRequest.text);
        }
    }

    /**
     * Searches the emoji list, then the hot words; the first exact match wins, and an empty or
     * null tag never matches.
     */
    public EmojiBean getEmoji(String str) {
        for (final EmojiBean detail : getEmojiList()) {
            if (!TextUtils.isEmpty(str) && str.equals(detail.text)) {
                return detail;
            }
        }
        for (final EmojiBean detail : getHotWordList()) {
            if (!TextUtils.isEmpty(str) && str.equals(detail.text)) {
                return detail;
            }
        }
        return null;
    }

    private String getEmojiRelativePath(EmojiBean emoji) {
        // Example: name "smile" gives lottie/smile/wxlive_lottie_expression_smile.json, relative
        // to the preload directory or the live_emotions/ asset folder.
        return "lottie/" + emoji.name + "/wxlive_lottie_expression_" + emoji.name + ".json";
    }

    public List<EmojiBean> getEmojiList() {
        if (emojiList == null) {
            emojiList = EmojiHelper.getEmojiList();
        }
        return emojiList;
    }

    public List<EmojiBean> getHotWordList() {
        if (hotWordList == null) {
            hotWordList = EmojiHelper.getHotWordList();
        }
        return hotWordList;
    }


    public void resetLruCache() {
        // A fresh cache replaces the old one, so every rendered text is forgotten; parsed
        // compositions are kept.
        stringBuilders = new LruCache<>(50);
    }

}
