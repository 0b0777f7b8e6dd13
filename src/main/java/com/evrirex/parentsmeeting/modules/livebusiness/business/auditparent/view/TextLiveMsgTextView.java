/*
 * Renders a message template as styled text in a TextView. setTagText first strips <...> style
 * tags, where a <color:...> tag sets the text colour, then fills {name} placeholders from the
 * params map, converts emoji through LiveMessageEmojiParser, and lays image spans over bracket
 * tags for gestures, streak labels, remote images and two local icons. Drawables for these tags
 * are kept in a static cache shared by all instances until clearCache is called. The finished text
 * goes to EmojiLoader with an id derived from the filled text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.AiGestureBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 需要html富文本样式的TextLiveView
 *
 */
public class TextLiveMsgTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * One pair of braces with no closing brace inside, e.g. {stuName}; only the whole match is
     * read, never the group.
     */
    static Pattern sPatternParam = Pattern.compile("\\{([^}])*\\}");//占位符规则，如{data1}
    /**
     * An angle-bracket tag such as <color:#FF0000>; parseAttr removes every match from the text.
     */
    static Pattern sPatternAttr = Pattern.compile("\\<([^>])*\\>");//样式标签，如<color:red>
    static Pattern sPatternEmoji = Pattern.compile("\\[([^]])*\\>");//emoji标签

    /**
     * Static, so one drawable per tag key is shared by every view until clearCache; each is zoomed
     * to the text size of the view that first created it.
     */
    static Map<String, Drawable> cacheDrawable = new HashMap<>();

    /**
     * Static map from a literal bracket tag to a local drawable; each constructor writes the same
     * two keys, so repeated construction only overwrites them.
     */
    static Map<String, Integer> localImageMap = new HashMap<>();

    public TextLiveMsgTextView(Context context) {
        super(context);
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);
    }

    public TextLiveMsgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);
    }

    public TextLiveMsgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);
    }

    public void setTagText(String template, Map<String, String> params) {
        this.setIncludeFontPadding(false);
        // An empty or null template shows a single space and skips all parsing.
        if (TextUtils.isEmpty(template)) {
            setText(" ");
            return;
        }
        // Style tags are removed before placeholders are filled, so angle brackets that come from
        // parameter values stay as text.
        String afterAttr = parseAttr(template);
        String after = parseParam(afterAttr, params);
        // Span positions below are searched in after and applied to content, which relies on emoji
        // conversion keeping the characters of after at the same indices.
        SpannableStringBuilder content = LiveMessageEmojiParser.convertToHtml(after.toString(), getContext(), (int) getTextSize());
            parseSpecialEmoji(after, content, params);

        // nameUUIDFromBytes is name-based, so the same filled text always gives the same id.
        EmojiLoader.with(getContext()).setUuid(UUID.nameUUIDFromBytes(after.getBytes())).load(content).into(this);
    }

    /**
     * The live info is parsed from the liveGetInfo parameter as JSON; when that yields null, the
     * three parsers that need it skip their tags and only local icons are applied.
     */
    private void parseSpecialEmoji(String after, SpannableStringBuilder content, Map<String, String> params) {
        LiveGetInfo liveGetInfo = JsonUtil.GsonToBean(params.get("liveGetInfo"), LiveGetInfo.class);

        parseGesture(after, content, params, liveGetInfo);

        parseContiRight(after, content, params, liveGetInfo);

        parseCommonImage(after, content, params, liveGetInfo);

        parseLocalImage(after, content);
    }

    /**
     * For each local tag only its first occurrence gets an icon; e.g. [金币] found at index 4 gives
     * end 4 + 4 - 1 = 7, and the span covers 4 to 8 with an exclusive end.
     */
    private void parseLocalImage(String after, SpannableStringBuilder content) {
        if (localImageMap != null) {
            Set<Map.Entry<String, Integer>> rangeLocalImage = localImageMap.entrySet();
            for (Map.Entry<String, Integer> entry : rangeLocalImage
            ) {
                String tag = entry.getKey();
                int start = after.indexOf(tag);
                if (start == -1) {
                    continue;
                }
                int end = start + tag.length() - 1;

                Drawable drawable = null;
                // A cache hit reuses the drawable zoomed earlier; on a miss, a resource that
                // yields no drawable leaves the tag as plain text.
                if (cacheDrawable.get(tag) != null) {
                    drawable = cacheDrawable.get(tag);
                } else {
                    drawable = getContext().getDrawable(entry.getValue());
                    if (drawable != null) {
                        drawable = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                        cacheDrawable.put(tag, drawable);
                    }
                }
                if (drawable == null) {
                    continue;
                }

                AlignImageSpan imageSpan = new AlignImageSpan(drawable);
                content.setSpan(imageSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

    }

    private void parseCommonImage(String after, SpannableStringBuilder content, Map<String, String> params, LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return;
        }

        // Only the first [imageUrl:...] tag is handled; the URL is the text after the 10-character
        // prefix, e.g. [imageUrl:a.png] at 0 gives end 15, URL a.png and a span from 0 to 16.
        int start = after.indexOf("[imageUrl:");
        if (start != -1 && after.indexOf("]", start) != -1) {
            int end = after.indexOf("]", start);
            String imgUrl = after.substring(start + 10, end);

            Drawable drawable = null;
            if (cacheDrawable.get(imgUrl) != null) {
                drawable = cacheDrawable.get(imgUrl);
            } else {
                // The cache holds the zoomed placeholder per URL; ImageFromUrlSpan gets the URL
                // and this view for loading the real image.
                drawable = getContext().getResources().getDrawable(R.drawable.image_placeholder);
                drawable = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                cacheDrawable.put(imgUrl, drawable);
            }
            ImageFromUrlSpan imgSpan = new ImageFromUrlSpan(imgUrl, this, drawable);
            content.setSpan(imgSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void parseGesture(String after, SpannableStringBuilder content, Map<String, String> params, LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return;
        }

        int start = after.indexOf("[gesture_");
        if (start != -1 && after.indexOf("]", start) != -1) {
            int end = after.indexOf("]", start);
            // The id between the 9-character prefix and ] is parsed with 0 as fallback, so any
            // non-numeric id shares the cache key [gesture_0.
            String gestureId = after.substring(start + 9, end);
            int gestureIdInt = XesConvertUtils.tryParseInt(gestureId, 0);
            String cacheName = "[gesture_" + gestureIdInt;
            String gestureImageUrl = AiGestureBll.getGestureImageUrl(gestureIdInt, liveGetInfo);

            Drawable drawable = null;
            if (cacheDrawable.get(cacheName) != null) {
                drawable = cacheDrawable.get(cacheName);
            } else {
                drawable = getContext().getResources().getDrawable(R.drawable.image_placeholder);
                drawable = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                cacheDrawable.put(cacheName, drawable);
            }
            ImageFromUrlSpan gestureImageSpan = new ImageFromUrlSpan(gestureImageUrl, this, drawable);
            content.setSpan(gestureImageSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void parseContiRight(String after, SpannableStringBuilder content, Map<String,String> params, LiveGetInfo liveGetInfo) {
        if (liveGetInfo == null) {
            return;
        }
        Drawable drawable = null;
        int start = after.indexOf("[contiRight:");
        if (start != -1 && after.indexOf("]", start) != -1) {
            int end = after.indexOf("]", start);
            // The number after the 12-character prefix picks the streak label; its drawable is
            // built once per number and then cached, and a null label leaves the tag as text.
            String continiRight = after.substring(start + 12, end);
            int continiRightInt = XesConvertUtils.tryParseInt(continiRight, 0);
            String cacheName = "[contiRight:" + continiRightInt;
            if (cacheDrawable.get(cacheName) != null) {
                drawable = cacheDrawable.get(cacheName);
            } else {
                // On a cache miss the label drawable comes from AchieveLabelUtil, given a
                // CorrectBll built from a fresh parse of the live info parameter.
                Drawable psRightLabelDrawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), continiRightInt, new CorrectBll(getContext(), null, null, JsonUtil.GsonToBean(params.get("liveGetInfo"), LiveGetInfo.class)));
                if (psRightLabelDrawable != null) {
                    drawable = ImageFromUrlSpan.zoom(psRightLabelDrawable, (int) getTextSize());
                    cacheDrawable.put(cacheName, drawable);
                }
            }

            if ( drawable != null) {
                AlignImageSpan imageSpan = new AlignImageSpan(drawable);
                content.setSpan(imageSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }



        // Reset so a drawable from the contiRight tag is not applied to the maxContinue tag.
        drawable = null;
        start = after.indexOf("[maxContinue:");
        if (start != -1 && after.indexOf("]", start) != -1) {
            int end = after.indexOf("]", start);
            // Same steps for [maxContinue:, whose prefix is 13 characters; its cache keys differ
            // from contiRight keys even for the same number.
            String maxContinue = after.substring(start + 13, end);
            int maxContinueInt = XesConvertUtils.tryParseInt(maxContinue, 0);
            String cacheName = "[maxContinue:" + maxContinueInt;
            if (cacheDrawable.get(cacheName) != null) {
                drawable = cacheDrawable.get(cacheName);
            } else {
                Drawable psRightLabelDrawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), maxContinueInt, new CorrectBll(getContext(), null, null, JsonUtil.GsonToBean(params.get("liveGetInfo"), LiveGetInfo.class)));
                if (psRightLabelDrawable != null) {
                    drawable = ImageFromUrlSpan.zoom(psRightLabelDrawable, (int) getTextSize());
                    cacheDrawable.put(cacheName, drawable);
                }
            }

            if ( drawable!= null) {
                AlignImageSpan imageSpan = new AlignImageSpan(drawable);
                content.setSpan(imageSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }



    }

    /**
     * 解析占位符，将占位符替换为实际内容，目前就是一个map取出来，
     * 因为没有其他属性进行处理，如果有其他处理规则，直接在这里加分支处理其他情况
     *
     * @param oriStr 原始字符串
     * @param params 参数map
     * @return 替换之后的字符串
     */
    public static String parseParam(String oriStr, Map<String, String> params) {
        // A null template becomes empty, so the result is never null.
        if (oriStr == null) {
            oriStr = "";
        }
        Matcher m = sPatternParam.matcher(oriStr);
        // The matcher scans the original text while replace works on the new string, so each tag
        // is replaced everywhere; e.g. Hi {name} with name=Tom gives Hi Tom, and a missing key
        // removes the tag.
        while (m.find()) {
            String tag = m.group();
            String name = tag.substring(1, tag.length() - 1);//去掉前后的{ }
            String value = null;
            value = params.get(name);
            if (value == null) {
                value = "";
            }
            oriStr = oriStr.replace(tag, value);
        }
        return oriStr;
    }

    /**
     * 解析样式属性标签，去除标签，颜色标签会设置文字颜色
     */
    private String parseAttr(String str) {
        // Matches come from the original string; each tag is removed everywhere, and when several
        // <color:...> tags appear the last one sets the colour.
        Matcher m = sPatternAttr.matcher(str);
        while (m.find()) {
            String tag = m.group();
            str = str.replace(tag, "");
            if (tag.startsWith("<color:")) {
                // The text after <color: goes to Color.parseColor, which throws
                // IllegalArgumentException on a colour string it cannot parse.
                setTextColor(Color.parseColor(tag.replace("<color:", "").replace(">", "")));
            } else if (tag.startsWith("<click:")) {
                String clickValue = tag.replace("<click:", "").replace(">", "");
                if ("praise".equals(clickValue)) {
                    // 点赞点击暂不处理
                }
            }
        }
        return str;
    }

    /**
     * Empties the shared drawable cache, so the next render of each tag builds and zooms its icon
     * again.
     */
    public static void clearCache() {
        cacheDrawable.clear();
    }
}
