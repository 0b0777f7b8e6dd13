/*
 * Finds emoji resources and measures text that contains emoji images. Each lookup first checks for
 * a downloaded emoji directory through getPreloadFileDir. When that directory is absent it falls
 * back to the bundled assets, so the JSON map, the emoji and hot-word lists and the static images
 * all come from the same source. The JSON is read into a string and parsed into an ExpressionBean,
 * whose lists are returned. getTextLength gives a length that counts each image span as one
 * character, and the input filter relies on it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EmojiHelper {

    /**
     * Builds an asset-relative path; for example, name "smile" gives
     * live_emotions/static/wxlive_expression_smile.png. Nothing checks that the asset exists.
     */
    public static String getImageUrlFromAsset(String imgName) {
        XesLog.dt("live_emoji_debug", "从asset中读取表情包静态图片地址：" + imgName);
        return "live_emotions/static/" + "wxlive_expression_" + imgName + ".png";
    }

    /**
     * Uses the same file name as the asset path but under the downloaded directory. getImageBitmap
     * calls it only after getPreloadFileDir has returned non-null.
     */
    public static String getImageUrlFromSDCard(String imgName) {
        XesLog.dt("live_emoji_debug", "从sd卡中读取表情包静态图片地址：" + imgName);
        return getPreloadFileDir() + File.separator + "static/" + "wxlive_expression_" + imgName + ".png";
    }

    /**
     * Returns null when the asset cannot be opened or the image cannot be decoded, because
     * BitmapFactory yields null for missing or undecodable data.
     */
    public static Bitmap getImageBitmap(String imgName) {
        Bitmap bitmap = null;
        if (getPreloadFileDir() != null) { //本地有表情压缩包，则优先读取本地包
            bitmap = BitmapFactory.decodeFile(getImageUrlFromSDCard(imgName));
        } else {
            try {
                InputStream stream = AssertUtil.open(getImageUrlFromAsset(imgName));
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * The list comes straight from the parsed bean. An empty list is returned only when no bean
     * could be built.
     */
    public static ArrayList<EmojiBean> getEmojiList() {
        ExpressionBean expressionBean = getExpressionBean();
        if (expressionBean != null) {
            XesLog.dt("live_emoji_debug", "读取表情包列表");
            return expressionBean.getEmotions();
        } else {
            return new ArrayList<>();
        }
    }

    public static ArrayList<EmojiBean> getHotWordList() {
        ExpressionBean expressionBean = getExpressionBean();
        if (expressionBean != null) {
            XesLog.dt("live_emoji_debug", "读取热词列表");
            return expressionBean.getHotwords();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Chooses the config source by the same directory check as the image methods. If reading
     * fails, the JSON string passed to JsonUtil is null.
     */
    private static ExpressionBean getExpressionBean() {
        ExpressionBean expressionBean = null;
        File file = getPreloadFileDir();
        if (file != null) {
            XesLog.dt("live_emoji_debug", "从sd卡中读取表情包配置文件");
            expressionBean = JsonUtil.getEntityFromJson(getJsonStr(file + File.separator + "wxlive_expressionMap.json"), ExpressionBean.class);
        } else {
            XesLog.dt("live_emoji_debug", "从asset中读取表情包配置文件");
            expressionBean = JsonUtil.getEntityFromJson(getJsonStrFromAssets("live_emotions/" + "wxlive_expressionMap.json"), ExpressionBean.class);
        }
        return expressionBean;
    }

    public static File getPreloadFileDir() {
        // Only existence is tested, and it is re-checked on every call rather than cached.
        String filePath = DownloadFiler.getLottieDir() + File.separator + "live_emotions/live_emotions/live_emotions/";
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Reads the whole file line by line and appends a newline after each line, so the result ends
     * with a newline. Any exception, such as a missing file, leaves the result null.
     */
    private static String getJsonStr(String filePath) {
        String jsonStr = null;
        BufferedReader reader = null;
        try {
            FileInputStream fs = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fs));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            jsonStr = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /**
     * Asset counterpart of getJsonStr, with the same newline handling and null on failure.
     */
    private static String getJsonStrFromAssets(String fileName) {
        String jsonStr = null;
        BufferedReader reader = null;
        try {
            InputStream is = AssertUtil.open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            jsonStr = sb.toString();
            return jsonStr;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /**
     * Counts each VerticalImageSpan as one character. For example, in "ab[ok]" with a span over
     * the four characters of "[ok]", the raw length 6 drops by 3 to give 3. Only
     * SpannableStringBuilder and SpannableString are inspected; any other CharSequence returns its
     * raw length.
     */
    public static int getTextLength(CharSequence charSequence) {
        int length = charSequence.length();
        if (charSequence instanceof SpannableStringBuilder) {
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) charSequence;
            VerticalImageSpan[] spans = stringBuilder.getSpans(0, stringBuilder.length(), VerticalImageSpan.class);
            if (spans.length > 0) {
                for (VerticalImageSpan span : spans) {
                    length -= stringBuilder.getSpanEnd(span) - stringBuilder.getSpanStart(span) - 1;
                }
            }
        } else if (charSequence instanceof SpannableString) {
            SpannableString stringBuilder = (SpannableString) charSequence;
            VerticalImageSpan[] spans = stringBuilder.getSpans(0, stringBuilder.length(), VerticalImageSpan.class);
            if (spans.length > 0) {
                for (VerticalImageSpan span : spans) {
                    length -= stringBuilder.getSpanEnd(span) - stringBuilder.getSpanStart(span) - 1;
                }
            }
        }
        return length;
    }

}
