/*
 * Turns a tagged message string into styled text: it strips <...> attribute tags (applying any
 * colour), replaces {...} variables from a param map, converts emoji, and overlays image spans for
 * special bracket tokens. setTagText runs these steps in a fixed order and then hands the result
 * to EmojiLoader. Drawables are scaled to the text size and kept in a static cache shared by every
 * instance until clearCache is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 直播消息TextView，解析文本、表情、变量、颜色、网络图片、本地图片等
 */
public class TextLiveMsgTextView extends AppCompatTextView {

    /**
     * Matches a {name} variable; group() returns the whole placeholder including the braces.
     */
    static Pattern sPatternParam = Pattern.compile("\\{([^}])*\\}");
    /**
     * Matches an <attr> tag such as a colour or click marker.
     */
    static Pattern sPatternAttr = Pattern.compile("\\<([^>])*\\>");
    static Pattern sPatternEmoji = Pattern.compile("\\[([^]])*\\>");
    /**
     * Static map from literal token to drawable resource; it is shared by all instances.
     */
    static Map<String, Integer> localImageMap = new HashMap<>();
    /**
     * Keyed by token, cache key or image URL; being static, it keeps drawables across views until
     * clearCache.
     */
    public static Map<String, Drawable> cacheDrawable = new HashMap<>();

    {
        // Runs on each construction and re-puts the same two keys, so the map never grows beyond
        // them.
        localImageMap.put("[智多星]", R.drawable.icon_livebusiness_title_zdx);//智多星
        localImageMap.put("[金币]", R.drawable.live_business_icon_gold);//金币
    }

    public TextLiveMsgTextView(Context context) {
        super(context);
    }

    public TextLiveMsgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLiveMsgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagText(String content, Map<String, String> paramMap) {
        setIncludeFontPadding(false);
        // Empty content still sets a single space rather than leaving the view blank.
        if (TextUtils.isEmpty(content)) {
            setText(" ");
            return;
        }
        // Tags are stripped before variables are substituted, so the offsets used for image spans
        // come from the final text.
        content = parseAttr(content);
        content = parseParam(content, paramMap);
        // Emoji conversion uses the current text size so that emoji match the glyph height.
        SpannableStringBuilder msgContent = LiveMessageEmojiParser.convertToHtml(content, getContext(), (int) getTextSize());
        // Image span positions are computed on content, so they line up only where msgContent
        // keeps the same character offsets as content.
        parseSpecialEmoji(content, msgContent, paramMap);
        // The UUID is name-based on the content bytes, so identical content yields the same id.
        EmojiLoader.with(getContext()).setUuid(UUID.nameUUIDFromBytes(content.getBytes())).load(msgContent).into(this);
    }

    /**
     * 解析特殊表情，比如智多星、金币，或网络图片
     *
     * @param content
     * @param msgContent
     */
    private void parseSpecialEmoji(String content, SpannableStringBuilder msgContent, Map<String, String> paramMap) {
        parseContiRight(content, msgContent, paramMap);
        parseCommonImage(content, msgContent, paramMap);
        parseLocalImage(content, msgContent);
    }

    /**
     * 解析本地表情，暂时只有智多星和金币
     *
     * @param content    消息内容
     * @param msgContent 待赋值的字符串
     */
    private void parseLocalImage(String content, SpannableStringBuilder msgContent) {
        if (localImageMap == null) {
            return;
        }
        Iterator<Map.Entry<String, Integer>> iterator = localImageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String allName = entry.getKey();
            // Only the first occurrence of each token gets a span.
            int index = content.indexOf(allName);
            if (index != -1) {
                int start = index;
                // end is inclusive, hence the +1 in setSpan; for "[金币]" (4 chars) at index 2, end
                // is 5 and the span covers 2 to 6 exclusive.
                int end = allName.length() + start - 1;
                Drawable mDrawable = null;
                if (cacheDrawable.get(allName) == null) {
                    Drawable drawable = getContext().getDrawable(entry.getValue().intValue());
                    //将图片显示处理与文字一样大小
                    if (drawable != null) {
                        // Scales the icon to the text size once; later lookups reuse the cached
                        // copy.
                        mDrawable = ImageFromUrlSpan.zoom(drawable, (int) getTextSize());
                        cacheDrawable.put(allName, mDrawable);
                    }
                } else {
                    mDrawable = cacheDrawable.get(allName);
                }
                if (mDrawable != null) {
                    AlignImageSpan what = new AlignImageSpan(mDrawable);
                    msgContent.setSpan(what, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 解析网络图片
     *
     * @param content    消息内容
     * @param msgContent 待赋值的字符串
     */
    private void parseCommonImage(String content, SpannableStringBuilder msgContent, Map<String, String> paramMap) {
        String prefix = "[imageUrl:";
        // Handles only the first "[imageUrl:" token, and only if a closing "]" follows it.
        int index = content.indexOf(prefix);
        if (index != -1 && content.indexOf("]", index) != -1) {
            int start = index;
            int end = content.indexOf("]", start);
            // For "[imageUrl:abc]" at index 0, the prefix is 10 chars and "]" is at 13, so key is
            // "abc" and the span covers 0 to 14.
            String key = content.substring(start + prefix.length(), end);
            Drawable mDrawable = null;
            // Caches a scaled placeholder under the URL; the span is given the URL, this view and
            // that placeholder.
            if (cacheDrawable.get(key) == null) {
                Drawable placeHolder = getContext().getResources().getDrawable(R.drawable.image_placeholder);
                mDrawable = ImageFromUrlSpan.zoom(placeHolder, (int) getTextSize());
                cacheDrawable.put(key, mDrawable);
            } else {
                mDrawable = cacheDrawable.get(key);
            }
            ImageFromUrlSpan ss = new ImageFromUrlSpan(key, this, mDrawable);
            msgContent.setSpan(ss, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 解析连对、标签等特殊前缀
     *
     * @param content    消息内容
     * @param msgContent 待赋值的字符串
     */
    private void parseContiRight(String content, SpannableStringBuilder msgContent, Map<String, String> paramMap) {
        Drawable mDrawable = null;
        String prefix = "[contiRight:";
        int index = content.indexOf(prefix);
        if (index != -1 && content.indexOf("]", index) != -1) {
            int start = index;
            int end = content.indexOf("]", start);
            String param = content.substring(start + prefix.length(), end);
            // Reads the streak count between the prefix and "]".
            int contiRight = XesConvertUtils.tryParseInt(param, 0);
            // The cache key includes the count, e.g. "[contiRight:3", so each count keeps its own
            // label drawable.
            prefix += contiRight;
            if (cacheDrawable.get(prefix) == null) {
                Drawable labelDrawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), contiRight);
                if (labelDrawable != null) {
                    mDrawable = ImageFromUrlSpan.zoom(labelDrawable, (int) getTextSize());
                    cacheDrawable.put(prefix, mDrawable);
                } else {
                    mDrawable = null;
                }
            } else {
                mDrawable = cacheDrawable.get(prefix);
            }
            if (mDrawable != null) {
                AlignImageSpan what = new AlignImageSpan(mDrawable);
                msgContent.setSpan(what, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mDrawable = null;
        // Same handling as the contiRight block, under its own prefix and its own cache keys.
        String getActived = "[maxContinue:";
        int getActivedIndex = content.indexOf(getActived);
        if (getActivedIndex != -1 && content.indexOf("]", getActivedIndex) != -1) {
            int start = getActivedIndex;
            int end = content.indexOf("]", start);
            String param = content.substring(start + getActived.length(), end);
            int contiRight = XesConvertUtils.tryParseInt(param, 0);
            getActived += contiRight;
            if (cacheDrawable.get(getActived) == null) {
                Drawable labelDrawable = AchieveLabelUtil.getPsRightLabelDrawable(getContext(), contiRight);
                if (labelDrawable != null) {
                    mDrawable = ImageFromUrlSpan.zoom(labelDrawable, (int) getTextSize());
                    cacheDrawable.put(getActived, mDrawable);
                } else {
                    mDrawable = null;
                }
            } else {
                mDrawable = cacheDrawable.get(getActived);
            }
            if (mDrawable != null) {
                AlignImageSpan what = new AlignImageSpan(mDrawable);
                msgContent.setSpan(what, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mDrawable = null;
        // Any token that starts with "[智多星" and is closed by "]" gets the fixed icon, cached under
        // the single key "[智多星".
        getActived = "[智多星";
        getActivedIndex = content.indexOf(getActived);
        if (getActivedIndex != -1 && content.indexOf("]", getActivedIndex) != -1) {
            int start = getActivedIndex;
            int end = content.indexOf("]", start);
            XesConvertUtils.tryParseInt(content.substring(start + getActived.length(), end), 0);
            if (cacheDrawable.get(getActived) == null) {
                Drawable labelDrawable = getContext().getDrawable(R.drawable.icon_livebusiness_title_zdx);
                if (labelDrawable != null) {
                    mDrawable = ImageFromUrlSpan.zoom(labelDrawable, (int) getTextSize());
                    cacheDrawable.put(getActived, mDrawable);
                } else {
                    mDrawable = null;
                }
            } else {
                mDrawable = cacheDrawable.get(getActived);
            }
            if (mDrawable != null) {
                AlignImageSpan what = new AlignImageSpan(mDrawable);
                msgContent.setSpan(what, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 解析文本中的变量，替换成对应的值
     *
     * @param content
     * @return
     */
    public static String parseParam(String content, Map<String, String> paramMap) {
        // The matcher scans the original string while content is rewritten, which works because
        // replace swaps every copy of a placeholder at once.
        Matcher m = sPatternParam.matcher(content);
        while (m.find()) {
            String param = m.group();
            String attr = param.substring(1, param.length() - 1);
            // A missing key becomes an empty string; paramMap itself must be non-null whenever the
            // content holds a {...}.
            String value = paramMap.get(attr);
            if (value == null) {
                value = "";
            }
            // For "{stuName}同学" with stuName mapped to "X", the result is "X同学".
            content = content.replace(param, value);
        }
        return content;
    }

    /**
     * 解析颜色、点赞等属性
     *
     * @param content
     * @return
     */
    private String parseAttr(String content) {
        // Removes every <...> tag from the text; when several colour tags are present, the last
        // one decides the colour.
        Matcher m = sPatternAttr.matcher(content);
        while (m.find()) {
            String param = m.group();
            content = content.replace(param, "");
            if (param.startsWith("<color:")) {
                param = param.replace("<color:", "");
                param = param.replace(">", "");
                // Color.parseColor throws IllegalArgumentException for a value it cannot parse.
                setTextColor(Color.parseColor(param));
            } else if (param.startsWith("<click:")) {
                param = param.replace("<click:", "");
                param = param.replace(">", "");
                // A praise tag is only removed from the text.
                if ("praise".equals(param)) {
                    //点赞属性只去掉标记，不做处理
                }
            }
        }
        return content;
    }

    public static void clearCache() {
        // Clears the shared cache for all instances; later calls rebuild and rescale drawables on
        // demand.
        cacheDrawable.clear();
    }
}
