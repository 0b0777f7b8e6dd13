/*
 * Loads emoji and hot-word definitions and emoji images. It prefers a preloaded directory under
 * the Lottie download folder and falls back to bundled assets when that directory does not exist.
 * getPreloadFileDir is the switch: getImageBitmap and getExpressionBean each test its result for
 * null to choose the SD-card path or the asset path. getExpressionBean parses the JSON map into an
 * ExpressionBean, which getEmojiList and getHotWordList unpack; every list call re-reads and
 * re-parses the file. getTextLength separately measures text in which each VerticalImageSpan
 * counts as one character.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.ExpressionBean;
import com.evrirex.parentsmeeting.modules.livevideo.widget.VerticalImageSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 *
 * 表情包工具类
 */

public class EmojiHelper {

    /**
     * 根据表情名称获取asset中的表情静态图片路径
     * @param emojiName 表情名称
     * @return asset中的图片路径
     */
    public static String getImageUrlFromAsset(String emojiName){
        XesLog.dt("live_emoji_debug","从asset中读取表情包静态图片地址："+emojiName);
        // The path is relative to the assets root; for example, the name "smile" gives
        // "live_emotions/static/wxlive_expression_smile.png".
        return "live_emotions/static/wxlive_expression_"+emojiName+".png";
    }
    
    /**
     * 根据表情名称获取SD卡中的表情静态图片路径
     * @param emojiName 表情名称
     * @return SD卡中的图片路径
     */
    public static String getImageUrlFromSDCard(String emojiName){
        XesLog.dt("live_emoji_debug","从sd卡中读取表情包静态图片地址："+emojiName);
        // Callers should confirm that getPreloadFileDir is non-null first, as getImageBitmap does,
        // because the null case is not handled here.
        return getPreloadFileDir()+ File.separator +"static/wxlive_expression_"+emojiName+".png";
    }
    
    /**
     * Returns null when decoding fails or the asset cannot be opened, so callers must handle a
     * missing bitmap.
     */
    public static Bitmap getImageBitmap(String emojiName){
        Bitmap bitmap=null;
        // The preload directory is checked here and looked up again inside getImageUrlFromSDCard,
        // so its existence is tested twice per call.
        if(getPreloadFileDir()!=null){
            bitmap= BitmapFactory.decodeFile(getImageUrlFromSDCard(emojiName));
        }else{
            InputStream is = null;
            try {
                is = AssertUtil.open(getImageUrlFromAsset(emojiName));
                bitmap=BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return  bitmap;
    }
    
    
    
    

    public static ArrayList<EmojiBean> getEmojiList(){
        ExpressionBean expressionBean=getExpressionBean();
        if(expressionBean!=null){
            XesLog.dt("live_emoji_debug","读取表情包列表");
            return expressionBean.getEmotions();
        }
        // An empty list is returned rather than null when no ExpressionBean is available, so
        // callers can iterate without a null check.
        return new ArrayList<>();
    }

    public static ArrayList<EmojiBean> getHotWordList(){
        ExpressionBean expressionBean=getExpressionBean();
        if(expressionBean!=null){
            XesLog.dt("live_emoji_debug","读取热词列表");
            return expressionBean.getHotwords();
        }
        return new ArrayList<>();
    }


    private static ExpressionBean getExpressionBean(){
        File expressionsFile=getPreloadFileDir();

        if(expressionsFile!=null){
            XesLog.dt("live_emoji_debug","从sd卡中读取表情包配置文件");
            // File.toString drops the trailing separator of the directory path, so the joined path
            // has a single separator before the file name.
            String content=getJsonStr(expressionsFile+ File.separator +"wxlive_expressionMap.json");
            return JsonUtil.getEntityFromJson(content,ExpressionBean.class);
        }else {
            XesLog.dt("live_emoji_debug","从asset中读取表情包配置文件");
            String content=getJsonStrFromAssets("live_emotions/wxlive_expressionMap.json");
            return JsonUtil.getEntityFromJson(content,ExpressionBean.class);
        }
    }



    public static File getPreloadFileDir(){
        String dirPathOut = DownloadFiler.getLottieDir()
                +File.separator+"live_emotions/live_emotions/live_emotions/";
        File out = new File(dirPathOut);
        if(out.exists()){
            return out;
        }

        // A null return is the signal that makes the other methods fall back to assets.
        return null;
    }

    /**
     * Reads the whole file with the platform default charset and appends "\n" after every line, so
     * non-empty content always ends with a newline. It returns null on any exception, including a
     * missing file.
     */
    private static String getJsonStr(String filePath) {
        String fileContent = null;
        BufferedReader reader = null;
        try {
            FileInputStream is = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            reader.close();
            fileContent = buffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }
    
    /**
     * Reads the same way as getJsonStr but opens the file through AssertUtil, so the result is
     * likewise null on any failure.
     */
    private static String getJsonStrFromAssets(String filePath) {
        String fileContent = null;
        BufferedReader reader = null;
        try {
            InputStream is = AssertUtil.open(filePath);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            reader.close();
            fileContent = buffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }

    /**
     * 计算文本长度，每个表情图片span只算一个字符
     */
    public static int getTextLength(CharSequence sequence){
        // The method starts from the raw char count; for each span it subtracts the chars the span
        // covers and adds one. For example, "hi" plus a span over the seven chars "[smile]" gives
        // 9 - 7 + 1 = 3.
        int length=sequence.length();

        // Only SpannableStringBuilder and SpannableString are inspected; any other CharSequence,
        // such as a plain String, returns its raw length.
        if(sequence instanceof SpannableStringBuilder){
            SpannableStringBuilder spannableStringBuilder=(SpannableStringBuilder)sequence;
            VerticalImageSpan[] spans=spannableStringBuilder.getSpans(0,spannableStringBuilder.length(),VerticalImageSpan.class);
            if(spans.length>0){
                for (VerticalImageSpan span:spans) {
                    length = length - (spannableStringBuilder.getSpanEnd(span) - spannableStringBuilder.getSpanStart(span))+1;
                }
            }
        }else if(sequence instanceof SpannableString){
            SpannableString spannableString=(SpannableString)sequence;
            VerticalImageSpan[] spans=spannableString.getSpans(0,spannableString.length(),VerticalImageSpan.class);
            if(spans.length>0){
                for (VerticalImageSpan span:spans) {
                    length = length - (spannableString.getSpanEnd(span) - spannableString.getSpanStart(span))+1;
                }
            }
        }

        return length;
    }
    
    
}
