/*
 * Turns bracketed tokens such as "[name]" in a message into animated Lottie emoji inside a text
 * view. request clears the view and counts the known tokens. It then shows plain text, reuses text
 * already cached under the request's uuid, or starts one load per token from the in-memory
 * composition map, the preload directory or app assets. Each finished load reaches
 * onRequestSuccess, which attaches a span over its token, shows the text only while the request is
 * still the latest one for that view, and caches the text. Tokens are matched against the emoji
 * and hot-word lists from EmojiHelper, which are loaded lazily.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView;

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

    /**
     * Single shared instance, created by getInstance on its first call; every cache below lives as
     * long as it does.
     */
    private static EmojiRequestManager instance;

    public static EmojiRequestManager getInstance() {
        if (instance == null) {
            instance = new EmojiRequestManager();
        }
        return instance;
    }

    private Logger logger = LoggerFactory.getLogger("live_emoji_debug");


    private ArrayList<EmojiBean> hotWordList;
    private ArrayList<EmojiBean> emojiList;

    /**
     * Finished message texts keyed by request uuid, at most 50 entries; a hit lets request show a
     * message's spans and drawables again without loading any animation.
     */
    private LruCache<UUID, SpannableStringBuilder> stringBuilders = new LruCache<>(50);

    /**
     * 内存中的动画
     */
    private HashMap<String, LottieComposition> compositions = new HashMap<>();

    /**
     * The latest request bound to each view, so loads finishing for an earlier request leave the
     * view's current text alone.
     */
    private WeakHashMap<Object, WeakReference<EmojiRequest>> latestRequests = new WeakHashMap<>();

    /**
     * The request is held weakly: it holds its view, the map's key, which a strong value would never let go.
     */
    private boolean isLatest(EmojiRequest emojiRequest) {
        // The check compares by identity, so a new request object for the same view makes every
        // older one stale, even when both carry equal text.
        WeakReference<EmojiRequest> latest = latestRequests.get(emojiRequest.mTextView);
        return latest != null && latest.get() == emojiRequest;
    }

    /**
     * 开始请求动画
     *
     * @param emojiRequest
     */
    public void request(final EmojiRequest emojiRequest) {

        // Computed from the raw text before any span is added; it is passed to every load so the
        // all-emoji flag is set on the view only when spans arrive.
        boolean isAllIsEmoji = isAllIsEmoji(emojiRequest.text);
        // Registered before any load starts, so loads still pending from an earlier request for
        // this view fail isLatest and leave the view alone.
        latestRequests.put(emojiRequest.mTextView, new WeakReference<>(emojiRequest));
        // The view is emptied first so a reused view never shows its previous message while this
        // one's animations load; the expandable view also has its width and colour reset to 0.
        if (emojiRequest.mTextView instanceof ExpandableTextView) {
            ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(false);
            ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(0);
            ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(0);
            ((ExpandableTextView) emojiRequest.mTextView).setText("");
        } else {
            emojiRequest.mTextView.setText("");
        }
        final String str = emojiRequest.text.toString();
        if (!TextUtils.isEmpty(str)) {
            final StringBuilder stringBuilder = new StringBuilder(str);
            // Since end never exceeds the string length, start stays below length and the length
            // >= end test always holds; the scan stops only through the break.
            final int length = stringBuilder.length() + 1;
            int start = 0;
            int end = 0;
            int emojiSize = 0;
            while (length > start) {
                // Both searches start at the same offset: for "a]b[c]" the first pass finds "[" at
                // 3 but end at 2 and skips, and the next pass from 2 yields "[c]".
                int temStart = stringBuilder.indexOf("[", start);
                end = stringBuilder.indexOf("]", start) + 1;
                if (temStart == -1 || end == 0) {
                    break;
                }
                if (temStart < end && length >= end) {
                    String emotion = stringBuilder.substring(temStart, end);
                    // Only tokens found in the emoji or hot-word list count; an unknown "[foo]"
                    // leaves emojiSize unchanged.
                    if (getEmoji(emotion) != null) {
                        emojiSize++;
                    }
                }
                start = end;
            }

            // With no known token the raw text is shown and nothing is loaded or cached.
            if (emojiSize == 0) {
                if (emojiRequest.mTextView instanceof ExpandableTextView) {
                    ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(false);
                    ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(0);
                    ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(0);
                    ((ExpandableTextView) emojiRequest.mTextView).setText(emojiRequest.text);
                } else {
                    emojiRequest.mTextView.setText(emojiRequest.text);
                }
                return;
            }

            // A request without a uuid never uses the cache and always loads again.
            if (emojiRequest.uuid != null && stringBuilders.get(emojiRequest.uuid) != null) {
                SpannableStringBuilder spannableStringBuilder = stringBuilders.get(emojiRequest.uuid);

                AnimatedImageSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), AnimatedImageSpan.class);
                // The cached drawables still invalidate whichever view first showed them; their
                // listeners are replaced so each frame redraws the view that now holds the text.
                if (spans.length > 0) {
                    for (AnimatedImageSpan span : spans) {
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
                if (emojiRequest.mTextView instanceof ExpandableTextView) {
                    ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(isAllIsEmoji);
                    ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(emojiRequest.textviewWidth);
                    ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(emojiRequest.moreColor);
                    ((ExpandableTextView) emojiRequest.mTextView).updateForRecyclerView(spannableStringBuilder, 0, emojiRequest.expandState);
                } else {
                    emojiRequest.mTextView.setText(spannableStringBuilder);
                }
                return;
            }

            // Second pass, the same scan as above, now starting one load per known token; a token
            // that appears twice gets two separate drawables.
            start = 0;
            end = 0;
            while (length > start) {
                int temStart = stringBuilder.indexOf("[", start);
                end = stringBuilder.indexOf("]", start) + 1;
                if (temStart == -1 || end == 0) {
                    break;
                }
                if (temStart < end && length >= end) {
                    String emotion = stringBuilder.substring(temStart, end);
                    EmojiBean emoji = getEmoji(emotion);
                    if (emoji != null) {
                        // Memory hits are looked up by the bare relative path, the key
                        // requestFromSDCard stores under.
                        if (compositions.containsKey(getEmojiRelativePath(emoji)) && compositions.get(getEmojiRelativePath(emoji)) != null) {
                            // end-1 is the index of the closing "]"; onRequestSuccess adds the 1
                            // back when setting the span.
                            requestFromMemory(emoji, emojiRequest, temStart, end-1,isAllIsEmoji);
                        } else {
                            // When a preload directory exists the animation is read only from it,
                            // never from assets.
                            File fileDir = EmojiHelper.getPreloadFileDir();
                            if (fileDir != null) {
                                requestFromSDCard(fileDir, emoji, emojiRequest, temStart, end-1,isAllIsEmoji);
                            } else {
                                requestFromAsset(emoji, emojiRequest, temStart, end-1,isAllIsEmoji);
                            }
                        }
                    }
                }
                start = end;
            }
        }
    }

    /**
     * 从内存中加载动画
     *
     * @param emojiBean
     * @param emojiRequest
     * @param start
     * @param end
     */
    private void requestFromMemory(final EmojiBean emojiBean, final EmojiRequest emojiRequest, int start, int end, boolean isAllIsEmoji) {
        final String relativePath = getEmojiRelativePath(emojiBean);
        logger.i("从内存中加载lottie动画：" + emojiBean.text);
        // Runs synchronously, so this token's span is set before request returns.
        final LottieDrawable lottieDrawable = new LottieDrawable();
        // The view is the drawable's callback, so the drawable's invalidations reach it.
        lottieDrawable.setCallback(emojiRequest.mTextView);
        lottieDrawable.setComposition(compositions.get(relativePath));
        final File fileDir = EmojiHelper.getPreloadFileDir();
        // The image source follows the current preload directory: files under it when it exists,
        // otherwise this emoji's asset folder.
        if(fileDir!=null){
            lottieDrawable.setImageAssetDelegate(new ImageAssetDelegate() {
                @Nullable
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return BitmapFactory.decodeFile(fileDir + File.separator +"lottie/"+ emojiBean.name + "/images/" + File.separator + asset.getFileName());
                }
            });
        }else{
            lottieDrawable.setImagesAssetsFolder("live_emotions/lottie/" + emojiBean.name + "/images");

        }
        logger.i("lottie动画加载成功：" + emojiRequest.text);
        onRequestSuccess(lottieDrawable, emojiRequest, start, end,isAllIsEmoji);

    }

    /**
     * 从SDcard中加载动画
     *
     * @param emojiBean
     * @param emojiRequest
     * @param start
     * @param end
     */
    private void requestFromSDCard(final File fileDir, final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int start,
                                   final int end, final boolean isAllIsEmoji) {
        logger.i("从sd卡中加载lottie动画：" + emojiBean.text);
        final String path = getEmojiRelativePath(emojiBean);
        try {
            // Parsing finishes after this call returns and reports through the listener; path also
            // serves as Lottie's cache key.
            FileInputStream input = new FileInputStream(fileDir + File.separator + path);
            LottieCompositionFactory.fromJsonInputStream(input, path)
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition result) {
                            LottieDrawable lottieDrawable = new LottieDrawable();
                            lottieDrawable.setCallback(emojiRequest.mTextView);
                            lottieDrawable.setImageAssetDelegate(new ImageAssetDelegate() {
                                @Nullable
                                @Override
                                public Bitmap fetchBitmap(LottieImageAsset asset) {
                                    return BitmapFactory.decodeFile(fileDir + File.separator +"lottie/" + emojiBean.name + "/images/" + File.separator + asset.getFileName());
                                }
                            });
                            lottieDrawable.setComposition(result);
                            // The first composition stored for a path is kept; later loads of the
                            // same file do not replace it.
                            if (!compositions.containsKey(path)) {
                                compositions.put(path, result);
                            }
                            logger.i("lottie动画加载成功：" + emojiRequest.text);
                            onRequestSuccess(lottieDrawable, emojiRequest, start, end,isAllIsEmoji);
                        }
                    });
        } catch (FileNotFoundException e) {
            logger.i("lottie动画加载失败："+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 从Asset中加载动画
     *
     * @param emojiBean
     * @param emojiRequest
     * @param start
     * @param end
     */
    private void requestFromAsset(final EmojiBean emojiBean, final EmojiRequest emojiRequest, final int start, final int end, final boolean isAllIsEmoji) {
        logger.i("从asset中加载lottie动画："+emojiBean.text);
        // Assets sit under "live_emotions/", and the composition is cached under this prefixed
        // path.
        final String path = "live_emotions/" + getEmojiRelativePath(emojiBean);
        LottieCompositionFactory.fromAsset(ContextManager.getContext(), path)
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        LottieDrawable lottieDrawable = new LottieDrawable();
                        lottieDrawable.setCallback(emojiRequest.mTextView);
                        lottieDrawable.setImagesAssetsFolder("live_emotions/lottie/" + emojiBean.name + "/images");
                        lottieDrawable.setComposition(result);
                        if (!compositions.containsKey(path)) {
                            compositions.put(path, result);
                        }
                        logger.i("lottie动画加载成功："+emojiRequest.text);
                        onRequestSuccess(lottieDrawable, emojiRequest, start, end,isAllIsEmoji);
                    }
                });
    }


    private void onRequestSuccess(final LottieDrawable lottieDrawable, final EmojiRequest emojiRequest, int start, int end,boolean isAllIsEmoji) {
        // From API 26 the emoji plays, with a listener invalidating the view on each frame; on
        // older versions it is drawn once at its last frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lottieDrawable.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    emojiRequest.mTextView.invalidate();
                }
            });
            // A repeat count of 1 runs the animation twice and then stops.
            lottieDrawable.setRepeatCount(1);
            lottieDrawable.playAnimation();
        } else {
            lottieDrawable.setProgress(1);
        }

        /**
         * 设置小动画的宽度
         * */
        float scale = 60 / (float) lottieDrawable.getIntrinsicWidth();
        // The scale fits the emoji to 60 pixels wide: an intrinsic width of 120 gives 0.5, one of
        // 30 gives 2.
        lottieDrawable.setScale(scale);
        AnimatedImageSpan span = new AnimatedImageSpan(lottieDrawable);
        // The span covers the token from "[" through "]" inclusive; the request's own text is
        // changed, so each later load adds to the spans already set.
        emojiRequest.text.setSpan(span, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A stale request still sets its span and caches the text, so a later cache hit for the
        // same uuid can show it.
        if (!isLatest(emojiRequest)) {
            // The view now shows a later message; only the cache below takes this span.
        } else if (emojiRequest.mTextView instanceof ExpandableTextView) {
            ((ExpandableTextView) emojiRequest.mTextView).isAllIsEmoji(isAllIsEmoji);
            ((ExpandableTextView) emojiRequest.mTextView).setTextViewWidth(emojiRequest.textviewWidth);
            ((ExpandableTextView) emojiRequest.mTextView).setMoreColor(emojiRequest.moreColor);
            ((ExpandableTextView) emojiRequest.mTextView).updateForRecyclerView(emojiRequest.text, 0, emojiRequest.expandState);
        } else {
            emojiRequest.mTextView.setText(emojiRequest.text);
        }
        // The same text object is put again after every load, so the cached entry gains later
        // spans too.
        if (emojiRequest.uuid != null) {
            stringBuilders.put(emojiRequest.uuid, emojiRequest.text);
        }
    }

    public EmojiBean getEmoji(String text) {
        // Linear search with the emoji list before hot words, so a text found in both resolves to
        // the emoji entry; empty or null text never matches.
        for (EmojiBean emojiBean : getEmojiList()) {
            if (!TextUtils.isEmpty(text) && text.equals(emojiBean.text)) {
                return emojiBean;
            }
        }
        for (EmojiBean emojiBean : getHotWordList()) {
            if (!TextUtils.isEmpty(text) && text.equals(emojiBean.text)) {
                return emojiBean;
            }
        }
        return null;
    }

    private String getEmojiRelativePath(EmojiBean emojiBean) {
        // For a name "smile" this gives "lottie/smile/wxlive_lottie_expression_smile.json";
        // callers prefix it with the preload directory or "live_emotions/".
        return "lottie/" + emojiBean.name + "/wxlive_lottie_expression_" + emojiBean.name + ".json";
    }

    public List<EmojiBean> getEmojiList() {
        // Loaded from EmojiHelper on first use and then kept for the life of the manager.
        if (emojiList == null) {
            emojiList = EmojiHelper.getEmojiList();
        }
        return emojiList;
    }

    public List<EmojiBean> getHotWordList() {
        // Same lazy load as getEmojiList.
        if (hotWordList == null) {
            hotWordList = EmojiHelper.getHotWordList();
        }
        return hotWordList;
    }

    /**
     * 删除聊天记录缓存
     */
    public void resetLruCache() {
        // A fresh 50-entry cache replaces the old one, so later requests load their animations
        // again; loads still pending put into the new cache when they finish.
        stringBuilders = new LruCache<>(50);
    }

    /**
     * 判断内容是否都是表情。
     */
    private boolean isAllIsEmoji(CharSequence str) {
        // Expects a prefix ending in ": " followed directly by bracketed tokens. "Tom: [a][b]"
        // passes: ": " is at 3 and the first "[" at 5, and each "]" is followed by "[" or the end
        // of the text. "Tom: [a]x" fails on the "x". Token names are not checked against the emoji
        // lists.
        try {
            // 表情表达
            if (str.toString().indexOf(": ") == -1 || str.toString().indexOf(": ") + 2 != str.toString().indexOf("[")) {
                return false;
            }
            // pos 0 marks the first pass, which has no earlier "]" to check after.
            int pos = 0;
            for (int j = 0; j <= str.length(); j++) {
                int start = str.toString().indexOf("[", j);
                if (pos != 0) {
                    // 不连续
                    pos++;
                    // pos now points just past the previous "]"; at the end of the text the check
                    // is skipped.
                    if (pos != str.length() && str.charAt(pos) != '[') {
                        return false;
                    }
                }
                pos = str.toString().indexOf("]", j);
                // The for loop's j++ moves the next search just past this "]".
                j = pos;
                // No further "[" or "]" means every earlier token was contiguous, so the text
                // counts as all emoji.
                if (start == -1 || pos == -1) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a null text, gives false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
